package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameState extends InputState {
  public final int reset() {
    super.reset();
    Game.get().resumeFlag = false;
    if (!Game.get().restartPending) {
      Game.get().table = null;
      Game.get().table = new TableScene();
      if (Game.get().musicOn && Game.get().mode != 2) {
        Game.get().table.flow.setEnabled(true);
      }
      Game.get().table.start(0, Game.get().mode);
      Game.get().resetLevel();
    }
    else {
      Game.get().restartPending = false;
    }
    Game.get().table.reset();
    return 0;
  }

  public final int update(int dt) {
    super.update(dt);
    Game.get().table.onPointer(dt, lastKeys, pressedKeys);
    return 0;
  }

  public final int tick() {
    if (Game.get().mode == 1) Game.get().advance();
    return 0;
  }

  public final int paint(Graphics g) {
    Game.get().table.render(g);
    return 0;
  }

  public final int paintOverlay(Graphics g) {
    Game.get().table.paint(g);
    return 0;
  }
}
