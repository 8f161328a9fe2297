/*
 * Drives an overlay that a caller starts with begin, advances each frame with tick and draws with
 * paint while state is nonzero. begin fills the eleven-slot lines array from the engine's
 * StringTable according to the overlay type and layout mode, plays a sound for some types and
 * parks slide at 128. tick adds speed to slide, so slide reaches 0 on the first tick and waits
 * there for input. Once input flips speed, the next tick brings slide back to the limit, clears
 * state and returns a code picked by the type. paint offsets every line by a multiple of slide.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameHud {
    /**
     * Otherwise holds the type passed to begin, 1 to 10; tick turns it into its return code when
     * the overlay leaves and resets it to 0.
     */
    public int state; // 0 = hidden
    /**
     * Picks which glyphs setLabels writes into slots 1 and 2 (values 1 to 6); any other value
     * leaves those slots as begin cleared them.
     */
    public int kind;
    /**
     * Added to slide on each tick: begin sets -128, and input negates it to +128.
     */
    public int speed;
    /**
     * Multiplied per line in paint as an offset from the resting position: 128 at begin and again
     * at the limit, 0 while waiting for input.
     */
    public int slide;
    /**
     * tick ends the overlay once slide reaches this value; begin sets it equal to the starting
     * slide, 128.
     */
    public int limit;
    /**
     * Only used to read the line height that spaces rows in paint; the text itself is drawn with
     * fixed font ids.
     */
    public int fontId;
    public ImageSet sprite;
    /**
     * Set per type: 1 by setLabels (types 1 to 4), 0 for type 5, 2 for 6, 3 for 8, 5 for 9 and 4
     * for 10; type 7 keeps whatever the previous overlay left.
     */
    public int frameIndex; // frame drawn from sprite
    /**
     * Slots 0, 2, 8 and 3 are painted in modes 0 and 1. In mode 2, one column paints 6, 1, 8, 3
     * and 4 and the other paints 7, 2, 8, 3 and 5. Slots 9 and 10 are only ever cleared.
     */
    public String[] lines;
    /**
     * Modes 0 and 1 share one label set and one paint layout; mode 2 uses the two-column layout
     * and two-key confirmation in tick; any other value leaves the labels empty, and paint draws
     * nothing.
     */
    public int mode;
    /**
     * Label pairs for each side, filled by begin from mode: index 0 names the side in setSummary
     * and in types 9 and 10, index 1 starts slot 0 in setLabels.
     */
    private String[] leftLabels;
    private String[] rightLabels;
    /**
     * Supplies the elapsed time and the goals of objects[1] and objects[2], which pair with the
     * left and right labels respectively.
     */
    public TableScene game;

    /**
     * lines holds nulls until begin runs; this is harmless because tick and paint return at once
     * while state is 0.
     */
    public GameHud(TableScene game) {
        this.game = game;
        this.lines = new String[11];
        this.state = 0;
        this.sprite = null;
        this.leftLabels = new String[2];
        this.rightLabels = new String[2];
        for (int i = 0; i < 2; ++i) {
            this.leftLabels[i] = "";
            this.rightLabels[i] = "";
        }
    }

    /**
     * Starts an overlay of the given type and always returns true. The labels are chosen from mode
     * before the type switch, because setLabels, setSummary and types 9 and 10 read them. Type 0
     * leaves the overlay hidden, so tick returns 0 at once.
     */
    public final boolean begin(int type, int kind, int fontId, ImageSet sprite, final int mode) {
        this.state = type;
        this.kind = kind;
        this.fontId = fontId;
        this.sprite = sprite;
        this.mode = mode;
        // Clear every slot so text from a previous overlay never shows in this one.
        for (int j = 0; j < 11; ++j) {
            this.lines[j] = "";
        }
        final StringTable strings = GameEngine.getInstance().textTable;
        // Slots 4 and 5 get a glyph pair wrapped around the digits 4 and 6. In mode 2, tick
        // replaces them once a side has pressed, and type 7 rewraps them with another pair.
        this.lines[4] = "" + strings.getGlyphs('À')[0] + "4" + strings.getGlyphs('À')[1];
        this.lines[5] = "" + strings.getGlyphs('À')[0] + "6" + strings.getGlyphs('À')[1];
        switch (this.mode) {
            case 0:
            case 1:
                this.leftLabels[0] = strings.getGlyphs('g')[0];
                this.rightLabels[0] = strings.getGlyphs('h')[0];
                this.leftLabels[1] = strings.getGlyphs('e')[0];
                this.rightLabels[1] = strings.getGlyphs('f')[0];
                break;
            case 2:
                this.leftLabels[0] = strings.getGlyphs('`')[0];
                this.rightLabels[0] = strings.getGlyphs('a')[0];
                this.leftLabels[1] = strings.getGlyphs('`')[0];
                this.rightLabels[1] = strings.getGlyphs('a')[0];
                break;
            default:
                for (int k = 0; k < 2; ++k) {
                    this.leftLabels[k] = "";
                    this.rightLabels[k] = "";
                }
                break;
        }
        // Each type fills its own slots; a type not listed here keeps only the mode labels and
        // slots 4 and 5.
        switch (type) {
            default: break;
            case 1:
            case 2:
                // In mode 2, slots 6 and 7 head the two columns; types 1–2 and 3–4 put the same
                // two glyphs into opposite columns.
                if (this.mode == 2) {
                    this.lines[6] = strings.getGlyphs('Â')[0];
                    this.lines[7] = strings.getGlyphs('\u0088')[0];
                }
                // Types 1 and 2 use the right labels and types 3 and 4 the left ones. The flag
                // makes setLabels split kinds 3 to 6 across the two columns.
                this.setLabels(this.rightLabels, this.mode == 2);
                break;
            case 3:
            case 4:
                if (this.mode == 2) {
                    this.lines[7] = strings.getGlyphs('Â')[0];
                    this.lines[6] = strings.getGlyphs('\u0088')[0];
                }
                this.setLabels(this.leftLabels, this.mode == 2);
                break;
            // Types 5 and 6 swap the glyphs in slots 6 and 7 and use frames 0 and 2; only type 6
            // picks its sound by mode.
            case 5:
                GameEngine.getInstance().sounds.play(22, false);
                this.frameIndex = 0;
                this.lines[7] = strings.getGlyphs('\u0086')[0];
                this.lines[6] = strings.getGlyphs('\u0087')[0];
                this.setIdleLabels();
                this.setSummary();
                break;
            case 6:
                if (this.mode == 2) {
                    GameEngine.getInstance().sounds.play(22, false);
                } else {
                    GameEngine.getInstance().sounds.play(21, false);
                }
                this.frameIndex = 2;
                this.lines[7] = strings.getGlyphs('\u0087')[0];
                this.lines[6] = strings.getGlyphs('\u0086')[0];
                this.setIdleLabels();
                this.setSummary();
                break;
            // Type 7 sets text only, with no sound and no frame change. tick later returns 5 if
            // the 0x20 key ended it in mode 2, and 4 otherwise.
            case 7:
                this.lines[1] = strings.getGlyphs('º')[0];
                this.lines[2] = strings.getGlyphs('º')[0];
                this.lines[8] = strings.getGlyphs('»')[0];
                this.lines[4] = "" + strings.getGlyphs('\u008a')[0] + "4" + strings.getGlyphs('\u008a')[1];
                this.lines[5] = "" + strings.getGlyphs('\u008a')[0] + "6" + strings.getGlyphs('\u008a')[1];
                break;
            case 8:
                GameEngine.getInstance().sounds.play(23, false);
                this.frameIndex = 3;
                // Writes slot 0 in modes 0 and 1 but slots 6 and 7 in mode 2, matching the slots
                // each layout paints.
                switch (this.mode) {
                    case 0:
                    case 1:
                        this.lines[0] = strings.getGlyphs('\u0098')[0];
                        break;
                    case 2:
                        this.lines[7] = strings.getGlyphs('\u0099')[0];
                        this.lines[6] = strings.getGlyphs('\u0099')[0];
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                this.frameIndex = 5;
                // Wraps rightLabels[0] in a glyph pair.
                this.lines[0] = "" + strings.getGlyphs('Æ')[0] + this.rightLabels[0] + strings.getGlyphs('Æ')[1];
                this.lines[2] = strings.getGlyphs('Ç')[0];
                GameEngine.getInstance().sounds.play(24, false);
                break;
            case 10:
                this.frameIndex = 4;
                // Equal goals take the else branch. Otherwise the left label is used only when
                // objects[1] has exactly 6, and the right label in every other case. For example,
                // 6 to 4 names the left side and lowercases slot 6, while 3 to 6 names the right
                // side and lowercases slot 7.
                if (this.game.objects[1].goals != this.game.objects[2].goals) {
                    this.lines[0] = "" + strings.getGlyphs('Ä')[0] + ((this.game.objects[1].goals == 6) ? this.leftLabels[0] : this.rightLabels[0]) + strings.getGlyphs('Ä')[1];
                    this.lines[7] = strings.getGlyphs('Ã')[0];
                    this.lines[6] = strings.getGlyphs('Ã')[0];
                    if (this.game.objects[1].goals == 6) {
                        this.lines[6] = this.lines[6].toLowerCase();
                    }
                    else {
                        this.lines[7] = this.lines[7].toLowerCase();
                    }
                } else {
                    this.lines[0] = strings.getGlyphs('Å')[0];
                }
                // Mode 2 paints slot 8 in both columns instead of slot 0, so the result text is
                // copied there.
                if (this.mode == 2) {
                    this.lines[8] = this.lines[0];
                }
                break;
        }
        // slide in from 128 towards 0, then back out to the limit
        this.slide = 128;
        // With speed -128, the first tick lands slide exactly on 0. After reversal to +128, a
        // single further tick brings it back to 128.
        this.speed = -128;
        // limit equals the start, so the exit check in tick fires exactly when slide returns to
        // 128.
        this.limit = this.slide;
        // Clear the mode 2 ready flags and the type 7 finish flag left over from a previous
        // overlay.
        this.finished = (this.firstReady = (this.secondReady = false));
        return true;
    }
    /**
     * Set when the 0x800 key comes first in mode 2; a later 0x200 press then flips speed.
     */
    public boolean firstReady;
    /**
     * Set when the 0x200 key comes first in mode 2; a later 0x800 press then flips speed.
     */
    public boolean secondReady;
    /**
     * Set by the 0x20 key during type 7 in mode 2; it turns tick's exit code from 4 into 5.
     */
    public boolean finished;

    /**
     * Fills the header in slot 0 (starting with labels[1]), the two kind-dependent slots 1 and 2,
     * the elapsed time and the summary, and sets frameIndex to 1. When isReversed is true, kinds 3
     * to 6 put different glyphs in slots 1 and 2, one per mode 2 column; in all other cases both
     * slots get the same glyph.
     */
    public final void setLabels(String[] labels, boolean isReversed) {
        final StringTable strings = GameEngine.getInstance().textTable;
        this.lines[0] = labels[1] + " " + strings.getGlyphs('i')[0];
        this.frameIndex = 1;
        switch (this.kind) {
            case 1:
                this.lines[2] = (this.lines[1] = strings.getGlyphs('b')[0]);
                break;
            case 2:
                this.lines[2] = (this.lines[1] = strings.getGlyphs('d')[0]);
                break;
            case 3:
                if (isReversed) {
                    this.lines[1] = strings.getGlyphs('}')[0];
                    this.lines[2] = strings.getGlyphs('c')[0];
                    break;
                }
                this.lines[2] = (this.lines[1] = strings.getGlyphs('c')[0]);
                break;
            case 4:
                if (isReversed) {
                    this.lines[1] = strings.getGlyphs('c')[0];
                    this.lines[2] = strings.getGlyphs('}')[0];
                    break;
                }
                this.lines[2] = (this.lines[1] = strings.getGlyphs('}')[0]);
                break;
            case 5:
                if (isReversed) {
                    this.lines[1] = strings.getGlyphs('\u007f')[0];
                    this.lines[2] = strings.getGlyphs('~')[0];
                    break;
                }
                this.lines[2] = (this.lines[1] = strings.getGlyphs('~')[0]);
                break;
            case 6:
                if (isReversed) {
                    this.lines[1] = strings.getGlyphs('~')[0];
                    this.lines[2] = strings.getGlyphs('\u007f')[0];
                    break;
                }
                this.lines[2] = (this.lines[1] = strings.getGlyphs('\u007f')[0]);
                break;
        }
        // elapsed is split as milliseconds. For example, 125000 gives 125000 / 60000 = 2 minutes
        // and 125000 / 1000 % 60 = 5 seconds, which is passed to Gfx.padZeros with width 2.
        this.lines[3] = "" + this.game.elapsed / 60000 + ":" + Gfx.padZeros(this.game.elapsed / 1000 % 60, 2) + " " + strings.getGlyphs('k')[0];
        this.setSummary();
    }

    /**
     * Used by types 5 and 6: sets a fixed header in slot 0 and the same elapsed-time line as
     * setLabels in slot 3, leaving slots 1 and 2 empty.
     */
    public final void setIdleLabels() {
        final StringTable strings = GameEngine.getInstance().textTable;
        this.lines[0] = strings.getGlyphs('l')[0];
        this.lines[3] = "" + this.game.elapsed / 60000 + ":" + Gfx.padZeros(this.game.elapsed / 1000 % 60, 2) + " " + strings.getGlyphs('k')[0];
    }

    /**
     * Builds the score line in slot 8, pairing leftLabels[0] with objects[1] and rightLabels[0]
     * with objects[2]. Mode 2 lists the left side first; every other mode lists the right side
     * first.
     */
    private void setSummary() {
        if (this.mode == 2) {
            this.lines[8] = "" + this.leftLabels[0] + " " + this.game.objects[1].goals + " " + this.rightLabels[0] + " " + this.game.objects[2].goals;
            return;
        }
        this.lines[8] = "" + this.rightLabels[0] + " " + this.game.objects[2].goals + " " + this.leftLabels[0] + " " + this.game.objects[1].goals;
    }

    /**
     * Returns 0 while the overlay is hidden or still showing. On the tick where slide reaches the
     * limit, it drops state to 0 and returns a code once. Input is a bit mask and is read only
     * while slide rests at 0.
     */
    public final int tick(int dt, int input) {
        StringTable strings = GameEngine.getInstance().textTable;
        if (state == 0) return 0; // not in hud mode
        this.slide += this.speed;
        // Exit codes by type: 1 and 3 give 6, 2 gives 1, 4 gives 2, 5 and 6 give 3, 7 gives 4 or
        // 5, and 9 gives 7. Types 8 and 10 fall through to 0, so the caller can only notice them
        // through isActive.
        if (this.slide >= limit) {
            switch (this.state) {
                case 1:
                    this.state = 0;
                    return 6;
                case 2:
                    this.state = 0;
                    return 1;
                case 3:
                    this.state = 0;
                    return 6;
                case 4:
                    this.state = 0;
                    return 2;
                case 5:
                    this.state = 0;
                    return 3;
                case 6:
                    this.state = 0;
                    return 3;
                case 7:
                    this.state = 0;
                    if (this.finished) {
                        return 5;
                    }
                    return 4;
                case 8:
                    this.state = 0;
                    break;
                case 9:
                    this.state = 0;
                    return 7;
                case 10:
                    this.state = 0;
                    break;
            }
        }
        else if (this.slide <= 0) {
            // Clamp at 0, then wait for input; nothing moves until speed is negated.
            this.slide = 0;
            switch (this.mode) {
                case 2:
                    // Mode 2 needs both the 0x200 and the 0x800 key. The first press only marks
                    // its side ready and relabels slot 4 or 5, and the other key then flips speed;
                    // pressing the same key again changes nothing more. If both keys arrive in one
                    // tick, the 0x200 branch runs first and the 0x800 branch completes the pair.
                    if ((input & 0x200) != 0x0) {
                        if (this.firstReady) {
                            this.speed = -this.speed;
                        }
                        else {
                            this.secondReady = true;
                            this.lines[4] = "" + strings.getGlyphs('Á')[0] + strings.getGlyphs('a')[0] + strings.getGlyphs('Á')[1];
                        }
                        GameEngine.getInstance().sounds.play(10, false);
                    }
                    if ((input & 0x800) != 0x0) {
                        if (this.secondReady) {
                            this.speed = -this.speed;
                        }
                        else {
                            this.firstReady = true;
                            this.lines[5] = "" + strings.getGlyphs('Á')[0] + strings.getGlyphs('`')[0] + strings.getGlyphs('Á')[1];
                        }
                        GameEngine.getInstance().sounds.play(10, false);
                    }
                    // During type 7, the 0x20 key ends the overlay on its own and marks it
                    // finished.
                    if (this.state == 7 && (input & 0x20) != 0x0) {
                        this.finished = true;
                        this.speed = -this.speed;
                        GameEngine.getInstance().sounds.play(10, false);
                        break;
                    }
                    break;
                default:
                    // Other modes leave on any key in the mask 0x200410.
                    if ((input & 0x200410) != 0x0) {
                        this.speed = -this.speed;
                        break;
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * Nothing is drawn while hidden, nor in modes other than 0, 1 and 2; the colour is set to
     * white, 0xFFFFFF.
     */
    public final void paint(Graphics graphics) {
        if (this.state == 0) return;
        int fontHeight = GameEngine.getInstance().textRenderer.lineHeight(this.fontId);
        graphics.setColor(16777215);
        switch (this.mode) {
            case 1:
            case 0: {
                int n = 0;
                // The sprite's x follows slide directly; its y is minus twice getFirstHeight(),
                // since n is still 0.
                this.sprite.drawFrame(graphics, this.slide, n - 2 * this.sprite.getFirstHeight(), this.frameIndex);
                // Rows step down one line height from y 51 (64 - 13), with a blank row before slot
                // 3. Alternate rows move left and right by 2 or 3 times slide. At slide 128, slot
                // 0 sits at x 64 - 256 = -192 and slot 2 at 320, and all rows meet at x 64 when
                // slide is 0.
                GameEngine.getInstance().textRenderer.drawText(graphics, 0, this.lines[0], 64 - this.slide * 2, 64 + n - 13, 2);
                n += fontHeight;
                GameEngine.getInstance().textRenderer.drawText(graphics, 0, this.lines[2], 64 + this.slide * 2, 64 + n - 13, 2);
                n += fontHeight;
                GameEngine.getInstance().textRenderer.drawText(graphics, 0, this.lines[8], 64 - this.slide * 3, 64 + n - 13, 2);
                n += 2 * fontHeight;
                GameEngine.getInstance().textRenderer.drawText(graphics, 0, this.lines[3], 64 + this.slide * 3, 64 + n - 13, 2);
                break;
            }
            case 2: {
                graphics.translate(0, 0);
                int n = 0;
                // Mode 2 stacks rows along x instead of y. The font 2 column steps up from x 0 by
                // line heights, and the font 1 column mirrors it down from x 128. slide moves each
                // row along y away from 64, by 2 to 4 times its value, with slots 4 and 5 moving
                // fastest.
                GameEngine.getInstance().textRenderer.drawText(graphics, 2, this.lines[6], n + 5 * fontHeight, 64 - this.slide * 2, 2);
                GameEngine.getInstance().textRenderer.drawText(graphics, 2, this.lines[1], n + 4 * fontHeight, 64 + this.slide * 2, 2);
                GameEngine.getInstance().textRenderer.drawText(graphics, 2, this.lines[8], n + 3 * fontHeight, 64 - this.slide * 3, 2);
                GameEngine.getInstance().textRenderer.drawText(graphics, 2, this.lines[3], n + 1 * fontHeight, 64 + this.slide * 3, 2);
                GameEngine.getInstance().textRenderer.drawText(graphics, 2, this.lines[4], n + 0 * fontHeight, 64 - this.slide * 4, 2);
                n = 128;
                GameEngine.getInstance().textRenderer.drawText(graphics, 1, this.lines[7], n - 5 * fontHeight, 64 - this.slide * 2, 2);
                GameEngine.getInstance().textRenderer.drawText(graphics, 1, this.lines[2], n - 4 * fontHeight, 64 + this.slide * 2, 2);
                GameEngine.getInstance().textRenderer.drawText(graphics, 1, this.lines[8], n - 3 * fontHeight, 64 - this.slide * 3, 2);
                GameEngine.getInstance().textRenderer.drawText(graphics, 1, this.lines[3], n - 1 * fontHeight, 64 + this.slide * 3, 2);
                GameEngine.getInstance().textRenderer.drawText(graphics, 1, this.lines[5], n - 0 * fontHeight, 64 - this.slide * 4, 2);
                graphics.translate(0, 0);
                break;
            }
        }
    }

    public final boolean isActive() { return this.state != 0; }
}
