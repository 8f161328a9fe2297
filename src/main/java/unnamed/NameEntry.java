/*
 * Multi-tap entry box with two modes set by open: name mode (uppercase true) and ten-digit numeric
 * mode, which paint shows as xxx-xxx-xxxx. handleKeys receives a key bitmask on each call. It
 * builds name from the KeyMapping entries and keeps the character still being cycled at cursorPos
 * while mode is 1. It commits that character when another key is pressed or the timer runs out. A
 * confirm key runs validate, and on success save copies the name to the active player.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NameEntry {
  private boolean shifted;

  private int lastKey;

  private int repeatCount;

  private int cursorPos;

  /**
   * True for name entry and false for numeric entry; set from the lower parameter of open.
   */
  private boolean uppercase;

  private int maxLength;

  /**
   * 1 while a character is pending at cursorPos and still cycling, 0 otherwise.
   */
  private int mode;

  /**
   * Countdown, reduced by elapsed, after which the pending character is committed.
   */
  private int timer;

  private Rect box;

  private KeyMapping[] keys;

  public String name;

  public NameEntry() {
    box = new Rect();
    lastKey = -1;
    shifted = false;
    repeatCount = 0;
    name = "";
    cursorPos = 0;
    uppercase = true;
    maxLength = 10;
    timer = 0;
    keys = new KeyMapping[11];
    for (int k = 0; k < 11; k++) {
      keys[k] = new KeyMapping();
    }
    keys[0].init("0", "0", "0", 32);
    keys[1].init("1", "1", "1", 64);
    keys[2].init("abc2", "ABC2", "2", 128);
    keys[3].init("def3", "DEF3", "3", 256);
    keys[4].init("ghi4", "GHI4", "4", 512);
    keys[5].init("jkl5", "JKL5", "5", 1024);
    keys[6].init("mno6", "MNO6", "6", 2048);
    keys[7].init("pqrs7", "PQRS7", "7", 4096);
    keys[8].init("tuv8", "TUV8", "8", 8192);
    keys[9].init("wxyz9", "WXYZ9", "9", 16384);
    // The masks match the bits InputState sets for '0' to '9' and '*'; in name mode the '*' bit
    // also toggles shifted in handleKeys.
    keys[10].init(" ", " ", "", 32768);
    mode = 0;
  }

  public final boolean open(int x, int y, int w, int h, boolean lower) {
    int glyphW;
    uppercase = lower;
    if (lower) {
      maxLength = 10;
      glyphW = GameEngine.getInstance().textRenderer.stringWidth(5, "W");
    }
    else {
      maxLength = 10;
      glyphW = GameEngine.getInstance().textRenderer.stringWidth(5, "8");
    }
    name = "";
    lastKey = -1;
    shifted = false;
    repeatCount = 0;
    cursorPos = 0;
    int pad = glyphW;
    // The width allows one glyph per character plus three glyphs of padding, and two more in
    // numeric mode: a 6-pixel glyph gives 6*10 + 18 = 78, or 90 for numbers. The box is then
    // centred in the given area.
    int boxW = glyphW * maxLength + pad * 3;
    if (!lower) {
      boxW += pad * 2;
    }
    int boxH = GameEngine.getInstance().textRenderer.lineHeight(5) + pad * 2;
    box.x = (w - boxW) / 2 + x;
    box.y = (h - boxH) / 2 + y;
    box.width = boxW;
    box.height = boxH;
    showHint(0);
    return true;
  }

  public final void paint(Graphics g) {
    int i;
    System.out.println("paint uname");
    String str = "";
    if (!uppercase) {
      // numeric entries are shown grouped as xxx-xxx-xxxx
      for (i = 0; i < name.length(); i++) {
        if (i == 3 || i == 6) str = new StringBuffer().append(str).append("-").toString();
        str = new StringBuffer().append(str).append(name.charAt(i)).toString();
      }
    }
    else {
      str = name;
    }
    int strH = GameEngine.getInstance().textRenderer.lineHeight(5);
    Gfx.clipRect(g, 0, 0, 127, 127);
    Gfx.fillRect(g, box, 0x000000);
    Gfx.drawRect(g, box, 0xFFFFFF);
    int textX = box.x + box.width / 2;
    int textY = box.y + (box.height - strH >> 1);
    Rect cursor = new Rect();
    cursor.width = GameEngine.getInstance().textRenderer.singleCharWidth(5);
    // textX is the box centre, so the right edge of the centred text is textX plus half the text
    // width, and the cursor starts there.
    cursor.x = textX + GameEngine.getInstance().textRenderer.stringWidth(5, str) / 2;
    boolean writeCursor = false;
    if (name.length() > 0) {
      // A pending character makes name one longer than cursorPos, so the cursor moves back over
      // that last character and takes its width. Otherwise the cursor sits after the text, and
      // both cursor and text move left by half its width to keep the pair centred.
      if (cursorPos < name.length()) {
        String tail = name.substring(cursorPos, cursorPos + 1);
        cursor.width = GameEngine.getInstance().textRenderer.stringWidth(5, tail);
        cursor.x -= cursor.width;
      }
      else {
        writeCursor = true;
      }
    }
    else {
      writeCursor = true;
    }
    if (writeCursor) {
      cursor.x -= cursor.width / 2;
      textX -= cursor.width / 2;
    }
    cursor.y = textY;
    cursor.height = strH;
    Gfx.clipRect(g, 0, 0, 127, 127);
    Gfx.fillRect(g, cursor, 0x55CC);
    if (name.length() >= 1) {
      GameEngine.getInstance().textRenderer.drawText(g, 5, str, textX, textY, 2);
    }
  }

  public final boolean handleKeys(int elapsed, int keys) {
    System.out.println(new StringBuffer().append("mEntryTimer ").append(timer).toString());
    boolean save = false;
    // multi-tap: pressing the same key again cycles its characters until the timer runs out
    for (int i = 0; i < 11; i++) {
      KeyMapping key = this.keys[i];
      if ((keys & key.mask) == key.mask) {
        boolean writable = false;
        String ch = key.getChar(0, shifted, uppercase);
        // A space is accepted only after some text; any other mapping counts only when its first
        // character is a single non-space character.
        if (ch.equals(" ") && name.length() > 0) {
          writable = true;
        }
        else if (ch.length() == 1 && !ch.equals(" ")) {
          writable = true;
        }
        if (writable) {
          showHint(0);
          // Pressing the same key again advances repeatCount to the next character and restarts
          // the timer. A different key first commits the previous key's pending character and
          // moves cursorPos on; if the box is full, it ends composing and stops scanning keys.
          if (lastKey == i) {
            repeatCount++;
            timer = 2000;
            mode = 1;
          }
          else {
            if (mode == 1) {
              if (cursorPos == maxLength) {
                mode = 0;
                timer = 0;
                break;
              }
              String before = name.substring(0, cursorPos++);
              name = new StringBuffer().append(before).append(this.keys[lastKey].getChar(repeatCount, shifted, uppercase)).toString();
              timer = 2000;
              shifted = false;
              repeatCount = 0;
            }
            else {
              mode = 1;
              timer = 2000;
            }
            lastKey = i;
            repeatCount = 0;
          }
        }
      }
    }
    if (uppercase && (keys & 32768) == 32768) {
      shifted = !shifted;
    }
    // Bit 0x1 deletes. While composing it removes only the pending character, which cursorPos does
    // not count; otherwise it removes the last committed character and steps cursorPos back.
    if ((keys & 1) == 1) {
      lastKey = -1;
      shifted = false;
      if (mode == 1) {
        if (name.length() > 0) {
          name = name.substring(0, name.length() - 1);
          timer = 0;
          mode = 0;
          repeatCount = 0;
        }
      }
      else {
        if (name.length() > 0) {
          name = name.substring(0, name.length() - 1);
        }
        if (cursorPos > 0) {
          cursorPos--;
        }
      }
    }
    switch (mode) {
      case 1:
        if (cursorPos == maxLength) {
          mode = 0;
          timer = 0;
          break;
        }
        // Each call rewrites the pending character from lastKey and repeatCount. In numeric mode,
        // or once timer drops below zero, the character is committed at once: with timer 2000 and
        // elapsed 50 per call, the commit comes on the 41st call.
        String before = name.substring(0, cursorPos);
        name = new StringBuffer().append(before).append(this.keys[lastKey].getChar(repeatCount, shifted, uppercase)).toString();
        timer -= elapsed;
        if (timer < 0 || !uppercase) {
          timer = 0;
          mode = 0;
          cursorPos++;
          repeatCount = 0;
          shifted = false;
          lastKey = -1;
        }
        break;
    }
    // 0x200010 combines the 0x10 and 0x200000 bits, so FIRE, raw -5 or raw -6 confirms; only
    // validate result 0 makes handleKeys return true.
    if ((keys & 2097168) != 0) {
      switch (validate()) {
        case 0:
          save();
          showHint(0);
          save = true;
          GameEngine.getInstance().sounds.play(10, false);
          break;

        case 1:
          GameEngine.getInstance().sounds.play(13, false);
          showHint(2);
          break;

        case 2:
          GameEngine.getInstance().sounds.play(13, false);
          showHint(1);
          break;

        case 3:
          GameEngine.getInstance().sounds.play(13, false);
          showHint(3);
          break;
      }
    }
    return save;
  }

  public final void save() {
    if (uppercase) {
      GameEngine.getInstance().players[GameEngine.getInstance().activePlayer].name = name;
    }
  }

  private boolean sameName(String test) {
    String my = name.toLowerCase();
    test = test.toLowerCase();
    if (my.compareTo(test) == 0) return true;
    return false;
  }

  private int validate() {
    // Returns 0 when valid, 2 when empty, 1 when the name matches another of the eight players
    // ignoring case, and 3 when numeric text is not exactly maxLength digits.
    if (name.length() == 0) return 2;
    if (uppercase) {
      for (int i = 0; i < 8; i++) {
        if (i != GameEngine.getInstance().activePlayer && sameName(GameEngine.getInstance().players[i].name)) return 1;
      }
    }
    else if (name.length() != maxLength) {
      return 3;
    }
    return 0;
  }

  private void showHint(int mode) {
    // Numeric mode shows no hints; mode 3 and any other unlisted mode keep the default string 249.
    if (!uppercase) return;
    int id = 249;
    switch (mode) {
      case 0:
        id = 249;
        break;

      case 1:
        id = 250;
        break;

      case 2:
        id = 248;
        break;
    }
    int sIndex = Keypad.item.itemIndex;
    GameEngine.getInstance().input.items[sIndex].text = GameEngine.getInstance().textTable.getGlyphs((char) id)[0];
  }
}
