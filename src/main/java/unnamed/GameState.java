/*
 * Play state that works on the engine's table scene: reset builds a new table or keeps the current
 * one, update hands it the key state, and paint and paintOverlay delegate drawing to it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameState extends InputState {
  public final int reset() {
    super.reset();
    GameEngine.getInstance().resuming = false;
    // When restartPending is set, the existing table is kept and only the flag is cleared; in both
    // cases table.reset() runs last.
    if (!GameEngine.getInstance().restartPending) {
      GameEngine.getInstance().table = null;
      GameEngine.getInstance().table = new TableScene();
      if (GameEngine.getInstance().tutorialEnabled && GameEngine.getInstance().gameMode != 2) {
        GameEngine.getInstance().table.flow.reset(true);
      }
      GameEngine.getInstance().table.start(0, GameEngine.getInstance().gameMode);
      GameEngine.getInstance().resetBonuses();
    }
    else {
      GameEngine.getInstance().restartPending = false;
    }
    GameEngine.getInstance().table.reset();
    return 0;
  }

  public final int update(int dt) {
    super.update(dt);
    GameEngine.getInstance().table.onPointer(dt, lastKeys, pressedKeys);
    return 0;
  }

  public final int tick() {
    // Stats are saved from tick only in game mode 1.
    if (GameEngine.getInstance().gameMode == 1) GameEngine.getInstance().saveStats();
    return 0;
  }

  public final int paint(Graphics g) {
    GameEngine.getInstance().table.render(g);
    return 0;
  }

  public final int paintOverlay(Graphics g) {
    GameEngine.getInstance().table.paint(g);
    return 0;
  }
}
