package unnamed;

import lanredex.AirHockeyMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
  private boolean needsClear;

  public boolean visible;

  public boolean resumePending = false;

  public GameCanvas() {
    setFullScreenMode(true);
    visible = false;
    needsClear = true;
  }

  public final void hideNotify() {
    visible = false;
    if (Game.get().screens.current == Game.get().tableScreen) {
      Game.get().nextState = 8;
      Game.get().session.reset();
      switch (Game.get().table.state) {
        case 0:
          if (Game.get().table.flow.phase == 0) {
            Game.get().nextState = 6;
          }
          break;
        case 1:
          if (Game.get().table.flow.phase == 0) {
            Game.get().nextState = 7;
          }
          break;
        case 2:
          Game.get().nextState = 6;
          break;
      }
      Game.get().screens.show(Game.homeScreen);
    }
    resumePending = Game.get().resumeFlag;
    if (resumePending) {
      Game.get().pause();
    }
  }

  public final void showNotify() {
    AirHockeyMIDlet.forceRedraw = true;
    visible = true;
    if (resumePending) Game.get().resume();
    Game.get().ready = true;
  }

  public final void paint(Graphics g) {
    if (needsClear) {
      g.setColor(0);
      g.setClip(0, 0, 128, 128);
      g.fillRect(0, 0, 128, 128);
      needsClear = false;
    }
    if (Game.loading) {
      g.setColor(0);
      g.setClip(0, 0, 128, 128);
      g.fillRect(0, 0, 128, 128);
      int msg = 306;
      String txt = Game.get().strings.getGlyphs((char) msg)[0];
      int w = Game.get().font.stringWidth(0, txt);
      int h = Game.get().font.height(0);
      int x = 128 - w >> 1;
      int y = 128 - h >> 1;
      g.setClip(x, y, w + 3, h + 2);
      Game.get().screens.viewport.setClipBounds(x, y, x + w + 2, y + h + 1);
      g.setColor(0, 0, 200);
      g.fillRect(x, y, w + 3, h + 2);
      g.setColor(255, 255, 255);
      g.drawRect(x, y, w + 2, h + 1);
      Game.get().font.drawString(g, 0, txt, x + 2, y + 1, 1);
    }
    else {
      try {
        Game.get().paint(g);
      }
      catch (Exception ex) {
      }
    }
  }

  public final void keyPressed(int key) {
    boolean handled = Game.get().handleKeyDown(key);
    if (!handled) {
      int game = getGameAction(key);
      handled = Game.get().handleKeyDown(game);
    }
    if (!handled) {
      super.keyPressed(key);
    }
    if (Game.get().screens.current == Game.homeScreen && !Game.loading) {
      AirHockeyMIDlet.getInstance().updateAndRepaint();
    }
  }

  public final void keyReleased(int key) {
    boolean handled = Game.get().handleKeyUp(key);
    if (!handled) {
      int game = getGameAction(key);
      handled = Game.get().handleKeyUp(game);
    }
    if (!handled) {
      super.keyReleased(key);
    }
    if (Game.get().screens.current == Game.homeScreen && !Game.loading) {
      AirHockeyMIDlet.getInstance().updateAndRepaint();
    }
  }
}
