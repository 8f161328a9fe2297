/*
 * Keeps key input as a bitmask. pressKey and releaseKey set or clear one bit per known key code
 * and report whether they recognised the code. update, called once per frame, turns the held bits
 * into edge-triggered presses. Subclasses such as GameState override reset, update, tick, paint
 * and paintOverlay and call the base versions to keep this bookkeeping.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class InputState {
  /**
   * Live bitmask changed by pressKey and releaseKey; other classes read only the per-frame copies
   * lastKeys and pressedKeys.
   */
  private int keys;

  public int lastKeys;

  public int pressedKeys;

  public int elapsed = 0;

  /**
   * Snapshot of keys taken at each pressKey and cleared by the next update.
   */
  public int pendingKeys = 0;

  public InputState() {
    elapsed = 0;
    lastKeys = 0;
    keys = 0;
    pressedKeys = 0;
  }

  public int reset() {
    elapsed = 0;
    lastKeys = 0;
    keys = 0;
    pressedKeys = 0;
    return 0;
  }

  public int paint(Graphics g) {
    return 0;
  }

  public int paintOverlay(Graphics g) {
    return 0;
  }

  public int tick() {
    return 0;
  }

  public int update(int dt) {
    // Example: with lastKeys = 0x1 and keys = 0x3, keys ^ lastKeys = 0x2 and the AND leaves 0x2,
    // so only the newly held bit counts as pressed; a key held over many updates gives a press
    // only once.
    elapsed += dt;
    // keys that went down since the last update
    pressedKeys = keys & (keys ^ lastKeys);
    lastKeys = keys;
    // a press and release between two updates would otherwise be lost
    if (pendingKeys != 0) {
      // If the key state changed after the last press, as when a key went down and up between
      // updates, the snapshot is used: pressing and releasing 0x10 leaves keys = 0 but pendingKeys
      // = 0x10, so this update reports 0x10 and the next reports nothing.
      if (pendingKeys != keys) {
        lastKeys = pendingKeys;
        pressedKeys = lastKeys;
        pendingKeys = 0;
      }
      else {
        pendingKeys = 0;
      }
    }
    return 0;
  }

  public boolean pressKey(int key) {
    boolean handled = false;
    // Codes -5 to -7 are raw key codes; 1, 2, 5, 6 and 8 to 12 are the Canvas game actions UP,
    // LEFT, RIGHT, DOWN, FIRE and GAME_A to GAME_D; 35, 42 and 48 to 57 are the character codes of
    // '#', '*' and '0' to '9'. Unknown codes change nothing and return false.
    switch (key) {
      case -6:
        keys |= 0x200000;
        handled = true;
        break;
      case -7:
        keys |= 0x400000;
        handled = true;
        break;
      // Raw -5 and FIRE set both 0x10 and 0x200000, the bit that -6 sets, so either one counts as
      // both; releasing them clears both bits even if -6 is still held.
      case -5:
      case 8:
        keys |= 0x10;
        keys |= 0x200000;
        handled = true;
        break;
      case 35:
        keys |= 0x10000;
        handled = true;
        break;
      case 42:
        keys |= 0x8000;
        handled = true;
        break;
      case 1:
        keys |= 0x4;
        handled = true;
        break;
      case 6:
        keys |= 0x8;
        handled = true;
        break;
      case 5:
        keys |= 0x2;
        handled = true;
        break;
      case 2:
        keys |= 0x1;
        handled = true;
        break;
      case 48:
        keys |= 0x20;
        handled = true;
        break;
      case 49:
        keys |= 0x40;
        handled = true;
        break;
      case 50:
        keys |= 0x80;
        handled = true;
        break;
      case 51:
        keys |= 0x100;
        handled = true;
        break;
      case 52:
        keys |= 0x200;
        handled = true;
        break;
      case 53:
        keys |= 0x400;
        handled = true;
        break;
      case 54:
        keys |= 0x800;
        handled = true;
        break;
      case 55:
        keys |= 0x1000;
        handled = true;
        break;
      case 56:
        keys |= 0x2000;
        handled = true;
        break;
      case 57:
        keys |= 0x4000;
        handled = true;
        break;
      case 10:
        keys |= 0x40000;
        handled = true;
        break;
      case 12:
        keys |= 0x100000;
        handled = true;
        break;
      case 9:
        keys |= 0x20000;
        handled = true;
        break;
      case 11:
        keys |= 0x80000;
        handled = true;
        break;
    }
    // Stored even when the code was not recognised.
    pendingKeys = keys;
    return handled;
  }

  public boolean releaseKey(int key) {
    boolean handled = false;
    switch (key) {
      case -6:
        keys &= ~0x200000;
        handled = true;
        break;
      case -7:
        keys &= ~0x400000;
        handled = true;
        break;
      case -5:
      case 8:
        keys &= ~0x10;
        keys &= ~0x200000;
        handled = true;
        break;
      case 35:
        keys &= ~0x10000;
        handled = true;
        break;
      case 42:
        keys &= ~0x8000;
        handled = true;
        break;
      case 1:
        keys &= ~0x4;
        handled = true;
        break;
      case 6:
        keys &= ~0x8;
        handled = true;
        break;
      case 5:
        keys &= ~0x2;
        handled = true;
        break;
      case 2:
        keys &= ~0x1;
        handled = true;
        break;
      case 48:
        keys &= ~0x20;
        handled = true;
        break;
      case 49:
        keys &= ~0x40;
        handled = true;
        break;
      case 50:
        keys &= ~0x80;
        handled = true;
        break;
      case 51:
        keys &= ~0x100;
        handled = true;
        break;
      case 52:
        keys &= ~0x200;
        handled = true;
        break;
      case 53:
        keys &= ~0x400;
        handled = true;
        break;
      case 54:
        keys &= ~0x800;
        handled = true;
        break;
      case 55:
        keys &= ~0x1000;
        handled = true;
        break;
      case 56:
        keys &= ~0x2000;
        handled = true;
        break;
      case 57:
        keys &= ~0x4000;
        handled = true;
        break;
      case 10:
        keys &= ~0x40000;
        handled = true;
        break;
      case 12:
        keys &= ~0x100000;
        handled = true;
        break;
      case 9:
        keys &= ~0x20000;
        handled = true;
        break;
      case 11:
        keys &= ~0x80000;
        handled = true;
        break;
    }
    return handled;
  }

  public final boolean isPressed(int key) {
    // Tests lastKeys, the state as of the last update, not the live mask.
    return (lastKeys & key) != 0;
  }
}
