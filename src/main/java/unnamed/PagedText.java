/*
 * Word-wraps a string into a Vector of lines and shows a window of them inside a box, with
 * optional captions and scroll markers. setup derives the text area from the box and font.
 * setTextArea then sets the draw anchor, clears the lines, wraps the text and centres short text
 * vertically. handleInput moves the first visible line through scrollUp and scrollDown. paint
 * draws that window, the captions, and up and down markers that appear only when there is more
 * text above or below.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PagedText {
    /**
     * Number of whole rows that fit in height; used by isAtEnd and by the vertical centring.
     */
    private int visibleLines;
    private int fontId;
    private int originX;
    private int originY;
    private int width;
    private int height;
    /**
     * The x passed to drawText for every line, chosen from align in setTextArea.
     */
    private int drawX;
    /**
     * In setTextArea, 4 puts the anchor at the right edge of the area, 2 at its centre and
     * anything else at its left edge; the value is also passed on to drawText.
     */
    public int align;
    public int scroll;
    public Vector lines;
    /**
     * Index of the first visible line; it stays 0 when every line fits.
     */
    private int topLine;
    public String topText;
    public String bottomText;
    public Rect bounds;
    /**
     * textX and textY position the up marker, and centerX and bottomY position the down marker.
     */
    public int textX;
    public int textY;
    public int centerX;
    public int bottomY;

    public PagedText() {
        this.bounds = new Rect();
        this.lines = new Vector();
        this.fontId = 4;
        this.align = 1;
    }

    /**
     * Replaces the list with a new empty Vector; setTextArea then works on the new one.
     */
    public final void reset() {
        this.lines = new Vector();
    }

    /**
     * The text area is one character width narrower than the box and centred horizontally. Its
     * height is the box height minus two line heights and 4, rounded down to whole lines. For
     * example, height 100 with line height 10 gives (100 - 24) / 10 * 10 = 70, with its top at y +
     * 15. The scroll counter restarts at 0.
     */
    public final void setup(int x, int y, int boxWidth, int boxHeight, String s, int fontId, int align, String topText, String bottomText, boolean flag) {
        this.fontId = fontId;
        this.align = align;
        this.topText = topText;
        this.bottomText = bottomText;
        this.scroll = 0;
        int fontWidth = GameEngine.getInstance().textRenderer.singleCharWidth(this.fontId);
        int fontHeight = GameEngine.getInstance().textRenderer.lineHeight(this.fontId);
        this.bounds.x = x;
        this.bounds.y = y;
        this.bounds.width = boxWidth;
        this.bounds.height = boxHeight;
        int textHeight = (this.bounds.height - fontHeight * 2 - 4) / fontHeight * fontHeight;
        this.textX = this.bounds.x + (this.bounds.width >> 1);
        this.textY = this.bounds.y + 6;
        this.centerX = this.textX;
        this.bottomY = (this.bounds.y + this.bounds.height - fontHeight + 3);
        // The shift binds more loosely than the minus, so the last argument is y + ((height -
        // textHeight) >> 1).
        this.setTextArea(s, this.bounds.width - fontWidth, textHeight, this.bounds.x + (fontWidth >> 1), this.bounds.y + (this.bounds.height - textHeight >> 1));
    }

    public final void paint(Graphics graphics) {
        this.paintLines(graphics);
        if (this.topText != null) {
            int width = GameEngine.getInstance().textRenderer.singleCharWidth(this.fontId);
            int height = GameEngine.getInstance().textRenderer.lineHeight(this.fontId);
            // Both captions sit one line height above y 128. The top text uses align 4 near x 128,
            // and the bottom text uses align 1 half a character from x 0.
            GameEngine.getInstance().textRenderer.drawText(graphics, 0, this.topText, 128 - (width >> 1), 128 - height, 4);
        }
        if (this.bottomText != null) {
            int width = GameEngine.getInstance().textRenderer.singleCharWidth(this.fontId);
            int height = GameEngine.getInstance().textRenderer.lineHeight(this.fontId);
            GameEngine.getInstance().textRenderer.drawText(graphics, 0, this.bottomText, width >> 1, 128 - height, 1);
        }
        // Adds 239 and masks to 0..4095; for example, 4000 + 239 = 4239 becomes 143.
        this.scroll = (this.scroll + 239 & 0xFFF);
        // The up marker (frame 0) needs a nonzero percentage, which requires topLine * 100 to
        // reach the line count. The down marker (frame 1) shows until isAtEnd.
        if (this.getScrollPercent() != 0) {
            final ImageSet set = GameEngine.getInstance().assetGroups[0].get(0);
            Gfx.drawPoint(graphics, set, this.textX - set.getOffsetX(0), this.textY, 0);
        }
        if (!this.isAtEnd()) {
            final ImageSet set = GameEngine.getInstance().assetGroups[0].get(0);
            Gfx.drawPoint(graphics, set, this.centerX - set.getOffsetX(1), this.bottomY, 1);
        }
    }

    /**
     * Checks in priority order and returns 1 for up, 2 for down, 3 for either confirm flag, 4 for
     * cancel and 0 otherwise. An empty list returns 0 before any scrolling.
     */
    public final int handleInput(int key, boolean up, boolean down, boolean confirm, boolean cancel, boolean confirmAlt) {
        if (this.lines != null && this.lines.size() == 0) {
            return 0;
        }
        if (up) {
            this.scrollUp();
            return 1;
        }
        if (down) {
            this.scrollDown();
            return 2;
        }
        if (confirm || confirmAlt) {
            return 3;
        }
        if (cancel) {
            return 4;
        }
        return 0;
    }

    public final void setTextArea(String s, int width, int height, int originX, int originY) {
        this.lines.removeAllElements();
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        switch (this.align) {
            case 4: {
                this.drawX = this.originX + this.width;
                break;
            }
            case 2: {
                this.drawX = this.originX + this.width / 2;
                break;
            }
            default: {
                this.drawX = this.originX;
                break;
            }
        }
        this.topLine = 0;
        int fontHeight = GameEngine.getInstance().textRenderer.lineHeight(this.fontId);
        // Rows are counted before wrapping so the centring below can compare them with the line
        // count.
        this.visibleLines = this.height / fontHeight;
        this.wrapText(s, width);
        // When there are fewer lines than rows, the text moves down by half the spare space; for
        // example, 7 rows, 3 lines and height 10 add (4 * 10) >> 1 = 20.
        if (this.lineCount() < this.visibleLines) {
            this.originY += (this.visibleLines - this.lineCount()) * fontHeight >> 1;
        }
    }

    /**
     * Splits s at newlines. A piece that is too wide is broken at the last space that keeps it
     * within maxWidth, and a piece with no usable space is cut by character width. Each pass
     * appends one line and starts the next at end + 1, which skips the space or newline the line
     * ended on. An empty s leaves the list empty.
     */
    public final void wrapText(String s, int maxWidth) {
        if (s.length() == 0) {
            this.lines.removeAllElements();
            return;
        }
        final int length = s.length();
        int end;
        for (int start = 0; start < length; start = end + 1) {
            end = length;
            int newline;
            if ((newline = s.indexOf('\n', start)) != -1) {
                end = newline;
            }
            // step back to the previous space until the line fits
            while (GameEngine.getInstance().textRenderer.substringWidth(this.fontId, s, start, end - start) > maxWidth) {
                end--;
                // Stop when the only space left is at start or there is none; -1 sends the line to
                // the character cut below.
                if ((end = s.lastIndexOf(' ', end)) == start || end == -1) {
                    break;
                }
                if (end < start) {
                    end = -1;
                    break;
                }
            }
            int extra = 0;
            if (end == -1) {
                // no space to break at: cut by single characters
                int lineWidth = 0;
                for (int pos = start; pos < length; pos++) {
                    if ((lineWidth += GameEngine.getInstance().textRenderer.substringWidth(this.fontId, s, pos, 1)) > maxWidth) {
                        // An extra of 1 makes the substring include the last fitting character at
                        // end, so the next start at end + 1 resumes at the first character that
                        // did not fit.
                        extra = 1;
                        break;
                    }
                    end = pos;
                }
            }
            // An empty piece stops wrapping, unless it comes from a newline at start; that case
            // adds an empty line, which keeps a blank row.
            if (end < start || end == start && newline != start) {
                return;
            }
            this.lines.addElement(s.substring(start, end + extra));
        }
    }

    public final void scrollUp() {
        if (this.topLine > 0) {
            --this.topLine;
        }
    }

    public final void scrollDown() {
        // Scrolls only while lines remain below the visible window.
        if (this.topLine + this.height / GameEngine.getInstance().textRenderer.lineHeight(this.fontId) < this.lines.size()) {
            ++this.topLine;
        }
    }

    public final int getScrollPercent() {
        if (this.lines.size() == 0) {
            return 0;
        }
        // Integer percentage of lines above the window; for example, topLine 3 of 12 lines gives
        // 25.
        return this.topLine * 100 / this.lines.size();
    }

    public final boolean isAtEnd() {
        // Also true for an empty list.
        return this.topLine + this.visibleLines >= this.lines.size();
    }

    public final void paintLines(Graphics graphics) {
        final int fontHeight = GameEngine.getInstance().textRenderer.lineHeight(this.fontId);
        // Empty strings still take up a row but are not drawn; drawing stops early when the list
        // runs out.
        for (int i = 0; i < this.height / fontHeight; ++i) {
            if (this.topLine + i >= this.lines.size()) {
                break;
            }
            final String s = (String) this.lines.elementAt(this.topLine + i);
            if (s.length() != 0) {
                GameEngine.getInstance().textRenderer.drawText(graphics, this.fontId, s, this.drawX, this.originY + i * fontHeight, this.align);
            }
        }
    }

    public final int lineCount() { return this.lines.size(); }
}
