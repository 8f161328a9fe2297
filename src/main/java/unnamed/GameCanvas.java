/*
 * Full-screen MIDP canvas that passes platform callbacks to the GameEngine singleton. hideNotify
 * pauses a running match by picking a stage and switching to the menu screen, and showNotify
 * requests redraws and can call showGame again. paint either draws a centred message box over
 * black while GameEngine.skipFrame is set or hands the frame to the engine. Key events go to the
 * engine as raw codes first and then as game actions.
 */
package unnamed;

import lanredex.AirHockeyMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
  /**
   * Set only by the constructor, so the full-screen black fill at the top of paint happens on the
   * first paint only.
   */
  private boolean needsClear;

  public boolean visible;

  /**
   * Copied from the engine's resuming flag when the canvas is hidden; showNotify reads it to
   * decide whether to call showGame.
   */
  public boolean resumePending = false;

  public GameCanvas() {
    setFullScreenMode(true);
    visible = false;
    needsClear = true;
  }

  public final void hideNotify() {
    visible = false;
    // Only a hide during the match screen pauses play: stage starts at 8 and becomes 6 or 7
    // depending on table.state and on whether flow.index is 0, and then the menu screen is shown.
    if (GameEngine.getInstance().screenManager.currentScreen == GameEngine.getInstance().matchStateId) {
      GameEngine.getInstance().stage = 8;
      GameEngine.getInstance().sounds.stopAll();
      switch (GameEngine.getInstance().table.state) {
        case 0:
          if (GameEngine.getInstance().table.flow.index == 0) {
            GameEngine.getInstance().stage = 6;
          }
          break;
        case 1:
          if (GameEngine.getInstance().table.flow.index == 0) {
            GameEngine.getInstance().stage = 7;
          }
          break;
        case 2:
          GameEngine.getInstance().stage = 6;
          break;
      }
      GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
    }
    resumePending = GameEngine.getInstance().resuming;
    if (resumePending) {
      GameEngine.getInstance().showMenu();
    }
  }

  public final void showNotify() {
    AirHockeyMIDlet.forceRedraw = true;
    visible = true;
    if (resumePending) GameEngine.getInstance().showGame();
    GameEngine.getInstance().forceDraw = true;
  }

  public final void paint(Graphics g) {
    if (needsClear) {
      g.setColor(0);
      g.setClip(0, 0, 128, 128);
      g.fillRect(0, 0, 128, 128);
      needsClear = false;
    }
    if (GameEngine.skipFrame) {
      g.setColor(0);
      g.setClip(0, 0, 128, 128);
      g.fillRect(0, 0, 128, 128);
      int msg = 306;
      String txt = GameEngine.getInstance().textTable.getGlyphs((char) msg)[0];
      int w = GameEngine.getInstance().textRenderer.stringWidth(0, txt);
      int h = GameEngine.getInstance().textRenderer.lineHeight(0);
      // Subtraction binds tighter than the shift, so this centres the box: for w = 60, x = (128 -
      // 60) >> 1 = 34.
      int x = 128 - w >> 1;
      int y = 128 - h >> 1;
      // The clip is one pixel wider and taller than the drawRect size because drawRect covers
      // width+1 by height+1 pixels.
      g.setClip(x, y, w + 3, h + 2);
      GameEngine.getInstance().screenManager.clip.addBounds(x, y, x + w + 2, y + h + 1);
      g.setColor(0, 0, 200);
      g.fillRect(x, y, w + 3, h + 2);
      g.setColor(255, 255, 255);
      g.drawRect(x, y, w + 2, h + 1);
      GameEngine.getInstance().textRenderer.drawText(g, 0, txt, x + 2, y + 1, 1);
    }
    else {
      try {
        // Any exception thrown while the engine paints is discarded, so paint always returns
        // normally.
        GameEngine.getInstance().paint(g);
      }
      catch (Exception ex) {
      }
    }
  }

  public final void keyPressed(int key) {
    // The raw key code is tried first, the game action only if the engine rejects the raw code,
    // and Canvas gets the event only if both are rejected.
    boolean handled = GameEngine.getInstance().isKeyPressed(key);
    if (!handled) {
      int game = getGameAction(key);
      handled = GameEngine.getInstance().isKeyPressed(game);
    }
    if (!handled) {
      super.keyPressed(key);
    }
    // On the menu screen, unless skipFrame is set, each key event triggers an immediate update and
    // repaint through the MIDlet.
    if (GameEngine.getInstance().screenManager.currentScreen == GameEngine.menuStateId && !GameEngine.skipFrame) {
      AirHockeyMIDlet.getInstance().updateAndRepaint();
    }
  }

  public final void keyReleased(int key) {
    boolean handled = GameEngine.getInstance().isKeyReleased(key);
    if (!handled) {
      int game = getGameAction(key);
      handled = GameEngine.getInstance().isKeyReleased(game);
    }
    if (!handled) {
      super.keyReleased(key);
    }
    if (GameEngine.getInstance().screenManager.currentScreen == GameEngine.menuStateId && !GameEngine.skipFrame) {
      AirHockeyMIDlet.getInstance().updateAndRepaint();
    }
  }
}
