/*
 * Runs a paged, key-driven menu whose screens (stages) are Scene objects from Keypad.scenes, each
 * holding a circular list of Node entries linked by next and by up, down, left and right.
 * enterStage sizes the visible row window and calls loadStage, which records where to return to,
 * builds fresh ItemState entries, fills them per stage and opens any popup text or name prompt.
 * update turns key flags into cursor moves, value changes, checkbox toggles and stage changes,
 * returning -1 to stay, -2 after setting GameEngine.stage, or -66 after storing lastKey. paintMenu
 * draws the highlight bar, scroll arrows and every node in the window. Per-stage cursor and return
 * stage live in slots, indexed by the shared static currentStage.
 */
package unnamed;

import lanredex.AirHockeyMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class MenuPanel {
    /**
     * Scene currently shown; it supplies the node ring, item count, return states and scrollOnly
     * flag.
     */
    private Scene stage;
    /**
     * Node under the highlight; its itemIndex selects the ItemState used for the bar colour and
     * for input checks.
     */
    private Node cursor;
    /**
     * One ItemState per item of the current stage, rebuilt on every loadStage and cleared by
     * reset, so a node's itemIndex must stay below stage.itemCount.
     */
    public ItemState[] items;
    /**
     * Vertical padding that centres the rows inside the 83-pixel list area; added to the base y of
     * 33 for every row.
     */
    private int offset;
    private PagedText activeList;
    private PagedText popup;
    private NameEntry prompt;
    /**
     * One Slot per stage id (0 to 37), keeping the cursor to restore and the stage to return to;
     * getSlot indexes it directly, so a stage id outside that range throws.
     */
    private Slot[] slots;
    /**
     * Static, so every instance shares it; -1 means no stage has been loaded yet, which loadStage
     * treats as a first entry.
     */
    public static int currentStage;
    /**
     * Number of rows that fit in the list area, worked out in enterStage.
     */
    private int rowCount;
    /**
     * Highest non-negative row among the stage's nodes, found in loadStage; it limits scrolling
     * down.
     */
    private int maxIndex;
    /**
     * firstIndex and lastIndex are the inclusive window of visible rows, always rowCount apart
     * once set by loadStage, and shifted together by one row at a time.
     */
    private int firstIndex;
    private int lastIndex;
    /**
     * hasPrev and hasNext decide whether the up and down scroll arrows are drawn.
     */
    private boolean hasPrev;
    private boolean hasNext;
    /**
     * Accumulates elapsed time from update and is zeroed whenever a stage is entered or loaded.
     */
    private int timer;
    /**
     * Advanced by paintMenu and kept within 0 to 4095 by a mask.
     */
    private int phase;
    /**
     * leftX, topY, rightX and bottomY place the two scroll arrows; enterStage sets them.
     */
    private int leftX;
    private int topY;
    private int rightX;
    private int bottomY;
    public char lastKey;
    private int fontIndex = 0;
    /**
     * Passed as the font-width index when indenting a popup and as a parameter to PagedText.setup.
     */
    private int lineHeight = 5;
    public boolean repeatFlag;
    
    /**
     * Creates all 38 slots before resetSlots runs, because resetSlots calls reset on each of them.
     */
    public MenuPanel() {
        this.slots = new Slot[38];
        for (int i = 0; i < 38; ++i) {
            this.slots[i] = new Slot();
        }
        this.prompt = null;
        this.lastKey = 65535;
        this.stage = null;
        this.cursor = null;
        this.items = null;
        this.activeList = null;
        this.popup = null;
        this.prompt = null;
        this.resetSlots();
        this.repeatFlag = false;
        // Writing the static field means building a new panel also makes the next loadStage act as
        // a first entry for every instance.
        currentStage = -1;
        this.timer = 0;
    }
    
    /**
     * Draws in a fixed order: scroll arrows, then the highlight bar, then every node in the ring,
     * so text lands on top of the bar. The repeatFlag argument and the cursor item's enabled flag
     * choose one of four bar colours.
     */
    public final void paintMenu(final Graphics graphics, final Scene stage, final boolean repeatFlag) {
        // Row pitch is one and a half font lines: a font line of 8 gives 8 + 4 = 12 pixels, and
        // halfRow is then 6.
        final int rowHeight = GameEngine.getInstance().textRenderer.lineHeight(this.fontIndex) + (GameEngine.getInstance().textRenderer.lineHeight(this.fontIndex) >> 1);
        final int halfRow = rowHeight >> 1;
        graphics.setColor(16711935);
        final Rect rect = new Rect();
        int barColor;
        // Enabled and disabled items get different bar colours, and the repeat flag switches to a
        // second pair of colours.
        if (!repeatFlag) {
            if (!this.items[this.cursor.itemIndex].enabled) {
                barColor = 9175040;
            }
            else {
                barColor = 3211404;
            }
        }
        else if (!this.items[this.cursor.itemIndex].enabled) {
            barColor = 12582912;
        }
        else {
            barColor = 5832959;
        }
        // 341 is added each paint and the mask wraps it, so 12 paints give 4092 and the 13th wraps
        // to 337.
        this.phase += 341;
        this.phase &= 0xFFF;
        // The arrows are hidden while a popup holds text, since the popup handles its own paging.
        if (this.hasPrev && (this.popup == null || this.popup.lines.size() == 0)) {
            final ImageSet arrow = GameEngine.getInstance().assetGroups[0].get(0);
            Gfx.drawPoint(graphics, arrow, this.leftX - arrow.getOffsetX(0), this.topY, 0);
        }
        if (this.hasNext && (this.popup == null || this.popup.lines.size() == 0)) {
            final ImageSet arrow = GameEngine.getInstance().assetGroups[0].get(0);
            Gfx.drawPoint(graphics, arrow, this.rightX - arrow.getOffsetX(1), this.bottomY, 1);
        }
        // The bar is only drawn when no list, popup or prompt is open and the stage can move its
        // cursor, because scroll-only stages have no selectable row.
        if (this.activeList == null && this.popup == null && this.prompt == null && !this.stage.scrollOnly) {
            Gfx.clipRect(graphics, 0, 0, 128, 127);
            rect.x = 0;
            // The bar starts a quarter row above the text line. With offset 11, a row pitch of 12
            // and the cursor two rows below firstIndex: 11 + 33 + 24 - 3 = 65.
            rect.y = this.offset + 33 + (this.cursor.row - this.firstIndex) * rowHeight - (halfRow >> 1);
            rect.width = 128;
            rect.height = rowHeight;
            Gfx.fillRect(graphics, rect, barColor);
            Gfx.drawLine(graphics, rect.x, rect.y, rect.width, rect.y, 16777215);
            Gfx.drawLine(graphics, rect.x, rect.y + 1, rect.width, rect.y + 1, 5832959);
            Gfx.drawLine(graphics, rect.x, rect.y + rect.height - 1, rect.width, rect.y + rect.height - 1, 5832959);
            Gfx.drawLine(graphics, rect.x, rect.y + rect.height, rect.width, rect.y + rect.height, 16777215);
        }
        // The node ring is circular, so the loop stops on coming back to firstNode; it therefore
        // needs at least one node.
        Node node = this.stage.firstNode;
        do {
            int labelX = 0;
            int textX = 0;
            int textY = 0;
            int drawX = 0;
            boolean draw = true;
            boolean focused = false;
            String string = "<not set>";
            // Picks the text source: types 1, 3 and 5 read a fixed string from the text table by
            // textKey, and the others read their item's current text, which configureItems and
            // handleAction may change.
            switch (node.type) {
                case 9: {
                    string = items[node.itemIndex].text;
                    break;
                }
                case 10: {
                    string = items[node.itemIndex].text;
                    break;
                }
                case 1:
                case 3:
                case 5: {
                    string = GameEngine.getInstance().textTable.getGlyphs(node.textKey)[0];
                    break;
                }
                case 2:
                case 4:
                case 6:
                case 11: {
                    string = this.items[node.itemIndex].text;
                    break;
                }
            }
            // Negative rows are fixed screen positions outside the scrolling list, and
            // non-negative rows are list rows placed relative to firstIndex.
            switch (node.row) {
                // Row -1 sits at the right edge near the top, half a character in from x = 127.
                case -1: {
                    textX = 127 - GameEngine.getInstance().textRenderer.singleCharWidth(this.fontIndex) / 2;
                    textY = (6 - GameEngine.getInstance().textRenderer.lineHeight(this.fontIndex)) / 2 + 26;
                    textY -= 4;
                    drawX = 4;
                    break;
                }
                // Row -2 is the bottom-right corner, one text line above y = 127.
                case -2: {
                    textX = 128 - GameEngine.getInstance().textRenderer.singleCharWidth(this.fontIndex) / 2;
                    textY = 127 - GameEngine.getInstance().textRenderer.lineHeight(this.fontIndex);
                    drawX = 4;
                    break;
                }
                // Row -3 is the bottom-left corner; confirmDefault looks for this row as the
                // default action.
                case -3: {
                    textX = 0 + GameEngine.getInstance().textRenderer.singleCharWidth(this.fontIndex) / 2;
                    textY = 127 - GameEngine.getInstance().textRenderer.lineHeight(this.fontIndex);
                    drawX = 1;
                    break;
                }
                // Row -4 keeps all positions at zero.
                case -4: {
                    break;
                }
                default: {
                    // Rows outside the visible window are skipped but still counted in maxIndex,
                    // which is what enables the down arrow.
                    if (node.row < this.firstIndex || node.row > this.lastIndex) {
                        draw = false;
                        break;
                    }
                    // layouts 4, 5 and 6 are the highlighted variants of 1, 2 and 3
                    switch (node.layout) {
                        case 4: {
                            focused = true;
                        }
                        case 1: {
                            switch (node.type) {
                                case 3:
                                case 4: {
                                    labelX = 0 + GameEngine.getInstance().textRenderer.singleCharWidth(this.fontIndex) * 2;
                                    textX = 0 + GameEngine.getInstance().textRenderer.singleCharWidth(this.fontIndex) * 4;
                                    break;
                                }
                                default: {
                                    labelX = 0;
                                    textX = 0 + GameEngine.getInstance().textRenderer.singleCharWidth(this.fontIndex) * 2;
                                    break;
                                }
                            }
                            drawX = 1;
                            break;
                        }
                        case 5: {
                            focused = true;
                        }
                        case 2: {
                            switch (node.type) {
                                case 3:
                                case 4: {
                                    textX = 32 + GameEngine.getInstance().textRenderer.singleCharWidth(this.fontIndex) * 2;
                                    labelX = 32;
                                    drawX = 1;
                                    break;
                                }
                                default: {
                                    textX = 64;
                                    drawX = 2;
                                    break;
                                }
                            }
                            break;
                        }
                        case 6: {
                            focused = true;
                        }
                        case 3: {
                            labelX = 0;
                            textX = 127 - GameEngine.getInstance().textRenderer.singleCharWidth(this.fontIndex) * 2;
                            drawX = 4;
                            break;
                        }
                        case 7: {
                            labelX = 64;
                            textX = 96;
                            break;
                        }
                        case 8: {
                            labelX = 60;
                            textX = 64;
                            break;
                        }
                        default: {
                            textX = 64;
                            drawX = 2;
                            break;
                        }
                    }
                    // Every list row sits at the same base y as the bar, without its quarter-row
                    // lift, so the text falls inside the bar.
                    textY = this.offset + 33 + (node.row - this.firstIndex) * rowHeight;
                    break;
                }
            }
            // Types 1, 2, 5 and 6 draw plain text in font 3 when focused and font 0 otherwise, and
            // only if the item is visible.
            if (draw) {
                switch (node.type) {
                    case 1:
                    case 2:
                    case 5:
                    case 6: {
                        if (string != null && this.items[node.itemIndex].visible) {
                            if (focused) {
                                GameEngine.getInstance().textRenderer.drawText(graphics, 3, string, textX, textY, drawX);
                                break;
                            }
                            GameEngine.getInstance().textRenderer.drawText(graphics, 0, string, textX, textY, drawX);
                            break;
                        }
                        break;
                    }
                    case 7: {
                        this.popup.paint(graphics);
                        break;
                    }
                    // Checkbox rows draw the label, then a box at labelX whose fill shows the
                    // item's checked state.
                    case 3:
                    case 4: {
                        graphics.setColor(16777215);
                        GameEngine.getInstance().textRenderer.drawText(graphics, 0, string, textX, textY, drawX);
                        Gfx.clipRect(graphics, 0, 0, 127, 127);
                        // The outer box starts one pixel up and left of the text and is one
                        // character plus one pixel wide.
                        rect.x = labelX - 1;
                        rect.y = textY - 1;
                        rect.width = GameEngine.getInstance().textRenderer.singleCharWidth(this.fontIndex) + 1;
                        rect.height = GameEngine.getInstance().textRenderer.lineHeight(this.fontIndex);
                        Gfx.drawRect(graphics, rect, 16777215);
                        int fillColor;
                        if (this.items[node.itemIndex].checked) {
                            fillColor = 16777215;
                        }
                        else {
                            fillColor = 4144959;
                        }
                        // The inner fill is inset by 2 pixels and ends up 3 narrower and 3
                        // shorter: a character width of 6 gives an outer width of 7 and a fill
                        // width of 4.
                        rect.x += 2;
                        rect.y += 2;
                        rect.width -= 4;
                        rect.height -= 4;
                        ++rect.width;
                        ++rect.height;
                        Gfx.fillRect(graphics, rect, fillColor);
                        break;
                    }
                    case 8:
                    case 12: {
                        this.prompt.paint(graphics);
                        break;
                    }
                    // Value-selector rows draw a fixed label at labelX, then the current value,
                    // then a bracket string over the value at the same x.
                    case 9: {
                        if (this.items[node.itemIndex].visible) {
                            GameEngine.getInstance().textRenderer.drawText(graphics, 0, GameEngine.getInstance().textTable.getGlyphs(node.textKey)[0], labelX, textY, 4);
                            GameEngine.getInstance().textRenderer.drawText(graphics, 0, string, textX, textY, 2);
                            GameEngine.getInstance().textRenderer.drawText(graphics, 0, "<             >", textX, textY, 2);
                            break;
                        }
                        break;
                    }
                    // Type 10 draws its item's text alone and honours the focused font like plain
                    // text.
                    case 10: {
                        if (string == null) {
                            break;
                        }
                        graphics.setColor(16777215);
                        if (focused) {
                            GameEngine.getInstance().textRenderer.drawText(graphics, 3, string, textX, textY, drawX);
                            break;
                        }
                        GameEngine.getInstance().textRenderer.drawText(graphics, 0, string, textX, textY, drawX);
                        break;
                    }
                    case 11: {
                        GameEngine.getInstance().textRenderer.drawText(graphics, 0, GameEngine.getInstance().textTable.getGlyphs(node.textKey)[0], labelX, textY, 4);
                        GameEngine.getInstance().textRenderer.drawText(graphics, 0, string, textX, textY, 1);
                        break;
                    }
                }
            }
        } while ((node = node.next) != this.stage.firstNode);
    }
    
    /**
     * Drops the items and all overlays; it is called just before any change of GameEngine.stage,
     * so the panel holds nothing from the stage being left.
     */
    public final void reset() {
        this.items = null;
        this.activeList = null;
        this.popup = null;
        this.prompt = null;
    }
    
    /**
     * Sets the layout for the current font, then loads the stage; it also clears overlays and
     * arrow flags, which loadStage does not do on its own.
     */
    public final boolean enterStage(final int stageId) {
        this.prompt = null;
        this.popup = null;
        this.activeList = null;
        this.hasPrev = false;
        this.hasNext = false;
        this.timer = 0;
        final int fontHeight = GameEngine.getInstance().textRenderer.lineHeight(this.fontIndex);
        this.leftX = 63;
        this.topY = 39;
        this.rightX = this.leftX;
        this.bottomY = 116 - fontHeight - 1;
        // With a font line of 8, the list height is 83 - 16 - 4 = 63, the row pitch is 12 and
        // rowCount is 5.
        final int listHeight = 83 - (fontHeight << 1) - 4;
        final int rowHeight = fontHeight + (fontHeight >> 1);
        this.rowCount = listHeight / rowHeight;
        // The shift applies to the whole difference because it binds more loosely than
        // subtraction: (83 - 5 * 12) >> 1 = 11 for the example above.
        this.offset = 83 - this.rowCount * rowHeight >> 1;
        this.loadStage(stageId);
        this.phase = 0;
        return true;
    }
    
    /**
     * Records the return path, switches the shared currentStage, rebuilds items and the row
     * window, then scans the ring once to find maxIndex, load checkbox states and open any popup
     * or prompt.
     */
    public final boolean loadStage(final int stageId) {
        this.timer = 0;
        final int returnStage;
        // On a first entry the stage counts as its own return stage, so the branch below resets
        // its slot.
        if (MenuPanel.currentStage == -1) {
            returnStage = stageId;
        }
        else {
            returnStage = this.getSlot(MenuPanel.currentStage).returnStage;
        }
        // Moving forward: the new stage's return is either the current stage or, when the current
        // scene passes its return on, the current stage's own return. This lets an intermediate
        // screen be skipped when backing out.
        if (returnStage != stageId) {
            if (Keypad.scenes[MenuPanel.currentStage].passesReturn) {
                this.getSlot(stageId).returnStage = returnStage;
            }
            else {
                this.getSlot(stageId).returnStage = MenuPanel.currentStage;
            }
        }
        else if (stageId != 27) {
            this.getSlot(stageId).returnStage = 0;
        }
        MenuPanel.currentStage = stageId;
        this.stage = Keypad.scenes[stageId];
        this.firstIndex = 0;
        // The window is reset to the top before configureItems and the scan, and the loop further
        // down moves it to the cursor.
        this.lastIndex = this.rowCount - 1;
        // Items are new on every load, so any text set on an earlier visit is lost and
        // configureItems must fill it again.
        this.items = new ItemState[this.stage.itemCount];
        for (int i = 0; i < this.stage.itemCount; ++i) {
            this.items[i] = new ItemState();
        }
        this.configureItems(MenuPanel.currentStage);
        this.maxIndex = 0;
        Node node = this.stage.firstNode;
        do {
            // Fixed-position nodes have negative rows and are ignored when finding maxIndex.
            if (node.row >= 0 && node.row > this.maxIndex) {
                this.maxIndex = node.row;
            }
            switch (node.type) {
                case 3:
                case 4: {
                    // Checkbox state is only read for items that are both visible and enabled; the
                    // others keep the ItemState default.
                    if (this.items[node.itemIndex].visible && this.items[node.itemIndex].enabled) {
                        this.items[node.itemIndex].checked = this.getOption(MenuPanel.currentStage, node.itemIndex);
                    }
                    break;
                }
                case 6: {
                    if (this.items[node.itemIndex].text == "") {
                        final char textKey = node.textKey;
                        if (textKey != '\uffff') {
                            this.items[node.itemIndex].text = GameEngine.getInstance().textTable.getGlyphs(textKey)[0];
                        }
                    }
                    break;
                }
                case 7: {
                    // Layout 1 indents the popup by one character width and uses anchor 1; other
                    // layouts use the full width and anchor 2.
                    int anchor;
                    int left;
                    if (node.layout == 1) {
                        anchor = 1;
                        left = GameEngine.getInstance().textRenderer.singleCharWidth(this.lineHeight);
                    }
                    else {
                        anchor = 2;
                        left = 0;
                    }
                    String text = "";
                    char key;
                    // 'C' takes the title of the entry chosen in the previous stage
                    if (node.textKey == 'C') {
                        // Reads the remembered cursor row of the return stage's slot, so that slot
                        // must have a cursor saved, as confirmSelection does before leaving a
                        // stage.
                        key = Keypad.titleKeys[this.getSlot(this.getSlot(MenuPanel.currentStage).returnStage).cursor.row];
                    }
                    else {
                        key = node.textKey;
                    }
                    final String[] glyphs = GameEngine.getInstance().textTable.getGlyphs(key);
                    for (int j = 0; j < glyphs.length; ++j) {
                        // For this key the application's MIDlet-Version property is inserted just
                        // before the second glyph string.
                        if (node.textKey == '\u008d' && j == 1) {
                            text = new StringBuffer().append(text).append(((MIDlet) AirHockeyMIDlet.getInstance()).getAppProperty("MIDlet-Version")).toString();
                        }
                        text = new StringBuffer().append(text).append(glyphs[j]).toString();
                    }
                    (this.popup = new PagedText()).setup(left, 33, 128 - left, 83, text, this.lineHeight, anchor, null, null, false);
                    break;
                }
                case 8:
                case 12: {
                    (this.prompt = new NameEntry()).open(0, 33, 127, 83, node.type == 8);
                    break;
                }
                default: {
                    break;
                }
            }
        } while ((node = node.next) != this.stage.firstNode);
        // Each scrollToVisible call moves the window one row toward the cursor. With rowCount 5
        // and the cursor on row 7, the window goes from 0..4 through 1..5 and 2..6 to 3..7.
        while (this.cursor.row < this.firstIndex || this.cursor.row > this.lastIndex) {
            this.scrollToVisible();
        }
        this.hasPrev = (this.firstIndex > 0);
        this.hasNext = (this.lastIndex < this.maxIndex);
        return true;
    }
    
    /**
     * Moves the window at most one row so that it heads toward the cursor, unless the stage is
     * scroll-only, and then refreshes the arrow flags from the window bounds.
     */
    public final void scrollToVisible() {
        if (!this.stage.scrollOnly) {
            if (this.cursor.row < this.firstIndex) {
                --this.firstIndex;
                --this.lastIndex;
            }
            else if (this.cursor.row > this.lastIndex) {
                ++this.firstIndex;
                ++this.lastIndex;
            }
        }
        this.hasPrev = (this.firstIndex > 0);
        this.hasNext = (this.lastIndex < this.maxIndex);
    }
    
    /**
     * Follows left links from the cursor and stops on the first visible node. It gives up on a
     * null link or once the walk has looped back to where it began, and then leaves the cursor
     * unchanged.
     */
    public final void moveLeft() {
        for (Node node = this.cursor.left; node != null; node = node.left) {
            if (this.items[node.itemIndex].visible) {
                this.cursor = node;
                break;
            }
            if (node.left == this.cursor.left) {
                break;
            }
        }
    }
    
    /**
     * Mirror of moveLeft along the right links, with the same stop rules.
     */
    public final void moveRight() {
        for (Node node = this.cursor.right; node != null; node = node.right) {
            if (this.items[node.itemIndex].visible) {
                this.cursor = node;
                break;
            }
            if (node.right == this.cursor.right) {
                break;
            }
        }
    }
    
    /**
     * Handles one frame of input in a fixed order: overlays first, then up, down, right, left, and
     * last one of select, back or confirm. Returns -1 to stay, -2 after a stage change, -66 with
     * lastKey set, or a value from handleKey.
     */
    public final int update(final int elapsed, final boolean repeatFlag, final boolean up, final boolean down, final boolean left, final boolean right, final boolean select, boolean back, final boolean confirm, final int keyBits) {
        boolean allowLeft = true;
        this.timer += elapsed;
        this.scrollToVisible();
        this.repeatFlag = repeatFlag;
        // Key bit 0x800000 counts as back unless the prompt holds typed characters, so that key
        // cannot leave the screen while a name is being typed.
        boolean keyBack;
        if (this.prompt == null) {
            keyBack = ((keyBits & 0x800000) != 0x0);
        }
        else {
            if (this.prompt.name.length() == 0) {
                keyBack = ((keyBits & 0x800000) != 0x0);
            }
            else {
                keyBack = false;
            }
        }
        if (keyBack) {
            back = true;
        }
        // Popup and prompt receive input before the cursor keys are handled, and the prompt can
        // end the frame early.
        if (this.popup != null) {
            this.popup.handleInput(elapsed, up, down, select, back, confirm);
        }
        if (this.prompt != null) {
            // while a name is being typed, back does not also move left
            if (this.prompt.name.length() > 0 && back) {
                allowLeft = false;
            }
            // A true result from the prompt finishes it; stage 9 then moves to stage 31, and -2
            // tells the caller the stage was handled.
            if (this.prompt.handleKeys(elapsed, keyBits)) {
                switch (this.getStage()) {
                    case 9: {
                        GameEngine.getInstance().stage = 31;
                        break;
                    }
                }
                return -2;
            }
        }
        // Scroll-only stages move the window directly. Otherwise the cursor follows the up links,
        // skipping hidden items.
        if (up) {
            GameEngine.getInstance().sounds.play(9, false);
            if (this.stage.scrollOnly) {
                if (this.firstIndex > 0) {
                    --this.firstIndex;
                    --this.lastIndex;
                }
            }
            else if (this.activeList == null) {
                Node target = this.cursor.up;
                do {
                    // A missing up link scrolls the window up by one instead, so fixed rows above
                    // the list can still be shown.
                    if (target == null) {
                        if (this.firstIndex > 0) {
                            --this.firstIndex;
                            --this.lastIndex;
                        }
                        break;
                    }
                    if (this.items[target.itemIndex].visible) {
                        this.cursor = target;
                        break;
                    }
                    target = target.up;
                } while (target != this.cursor.up);
            }
            else {
                this.activeList.scrollUp();
            }
        }
        // Same as up but along the down links. A missing link leaves the window alone; the next
        // scrollToVisible call brings the cursor into view.
        if (down) {
            GameEngine.getInstance().sounds.play(9, false);
            if (this.stage.scrollOnly) {
                if (this.lastIndex < this.maxIndex) {
                    ++this.firstIndex;
                    ++this.lastIndex;
                }
            }
            else if (this.activeList == null) {
                Node target = this.cursor.down;
                while (target != null) {
                    if (this.items[target.itemIndex].visible) {
                        this.cursor = target;
                        break;
                    }
                    if ((target = target.down) == this.cursor.down) {
                        break;
                    }
                }
            }
            else {
                this.activeList.scrollDown();
            }
        }
        // Right and left change the value of selector rows (types 9 and 10) by +1 and -1; on other
        // rows they move the cursor sideways.
        if (right) {
            GameEngine.getInstance().sounds.play(9, false);
            switch (this.cursor.type) {
                case 9:
                case 10: {
                    if (this.items[this.cursor.itemIndex].visible && this.items[this.cursor.itemIndex].enabled) {
                        this.handleAction(MenuPanel.currentStage, this.cursor.itemIndex, 1);
                        break;
                    }
                    break;
                }
                default: {
                    this.moveRight();
                    break;
                }
            }
        }
        if (allowLeft && left) {
            GameEngine.getInstance().sounds.play(9, false);
            switch (this.cursor.type) {
                case 9:
                case 10: {
                    if (this.items[this.cursor.itemIndex].visible && this.items[this.cursor.itemIndex].enabled) {
                        this.handleAction(MenuPanel.currentStage, this.cursor.itemIndex, -1);
                        break;
                    }
                    break;
                }
                default: {
                    this.moveLeft();
                    break;
                }
            }
        }
        // Select on a scroll-only stage runs the bottom-left default action, because there is no
        // cursor row to confirm.
        if (select) {
            if (this.stage.scrollOnly) {
                return this.confirmDefault();
            }
            GameEngine.getInstance().sounds.play(10, false);
            return this.confirmSelection();
        }
        else if (back) {
            // Any exception while backing out is swallowed and reported as -1, which keeps the
            // current stage.
            try {
                GameEngine.getInstance().sounds.play(10, false);
                // A back node with a target of zero or more jumps straight to that stage; a
                // negative target is resolved through handleKey with the stage's returnState.
                if (this.stage.backNode.target >= 0) {
                    this.reset();
                    GameEngine.getInstance().stage = this.stage.backNode.target;
                    return -2;
                }
                return this.handleKey(this.stage.backNode.textKey, this.stage.returnState);
            }
            catch (Exception ex) {
                return -1;
            }
        }
        else {
            // Confirm tries the default action first and falls back to the cursor entry only when
            // that gives -1.
            if (confirm) {
                try {
                    final int result = this.confirmDefault();
                    if (result != -1) {
                        return result;
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return this.confirmSelection();
            }
            // Without an action this frame, the window is still moved toward the cursor.
            this.scrollToVisible();
            return -1;
        }
    }
    
    /**
     * Acts on the cursor node. Selectors step their value and checkboxes toggle; both then fall
     * through to set lastKey and return -66, even when the item is hidden or disabled. Other nodes
     * save the cursor and then move or resolve their target.
     */
    private int confirmSelection() {
        switch (this.cursor.type) {
            case 9:
            case 10: {
                if (this.items[this.cursor.itemIndex].visible && this.items[this.cursor.itemIndex].enabled) {
                    this.handleAction(MenuPanel.currentStage, this.cursor.itemIndex, 1);
                    break;
                }
                break;
            }
            // The toggle result is stored back so the next paint shows the new state, and
            // toggleOption has already saved the option.
            case 3:
            case 4: {
                if (this.items[this.cursor.itemIndex].visible && this.items[this.cursor.itemIndex].enabled) {
                    final boolean checked = this.items[this.cursor.itemIndex].checked;
                    this.items[this.cursor.itemIndex].checked = this.toggleOption(MenuPanel.currentStage, this.cursor.itemIndex, checked);
                    break;
                }
                break;
            }
            default: {
                if (this.items[this.cursor.itemIndex].visible && this.items[this.cursor.itemIndex].enabled) {
                    // Saving the cursor in this stage's slot lets a later visit restore it. It is
                    // also what the 'C' popup key and stage 4 read from the return stage.
                    this.getSlot(MenuPanel.currentStage).cursor = this.cursor;
                    // Targets of zero or more are stage ids; -3, -4 and -5 stand for the scene's
                    // returnState, altState and extraState.
                    if (this.cursor.target >= 0) {
                        this.reset();
                        GameEngine.getInstance().stage = this.cursor.target;
                        return -2;
                    }
                    switch (this.cursor.target) {
                        case -3: {
                            return this.handleKey(this.cursor.textKey, this.stage.returnState);
                        }
                        case -4: {
                            return this.handleKey(this.cursor.textKey, this.stage.altState);
                        }
                        case -5: {
                            return this.handleKey(this.cursor.textKey, this.stage.extraState);
                        }
                        default: {
                            return this.handleKey(this.cursor.textKey, this.cursor.target);
                        }
                    }
                }
                else {
                    return -1;
                }
            }
        }
        this.lastKey = this.cursor.textKey;
        return -66;
    }
    
    /**
     * Plays the confirm sound itself, then acts on the first node whose row is -3, or on firstNode
     * when the ring has none. Only targets -3, -4, -5 and -9 do anything; any other target returns
     * -1.
     */
    private int confirmDefault() {
        GameEngine.getInstance().sounds.play(10, false);
        Node node = this.stage.firstNode;
        // The ring is walked at most once; if no row -3 is found the walk stops back on firstNode.
        while (node.row != -3) {
            node = node.next;
            if (node == this.stage.firstNode) {
                break;
            }
        }
        switch (node.target) {
            case -3: {
                return this.handleKey(node.textKey, this.stage.returnState);
            }
            case -4: {
                return this.handleKey(node.textKey, this.stage.altState);
            }
            case -5: {
                return this.handleKey(node.textKey, this.stage.extraState);
            }
            case -9: {
                return this.handleKey(node.textKey, -9);
            }
            default: {
                return -1;
            }
        }
    }
    
    /**
     * Resolves a target code: -1 and -9 store the key and return -66, -2 returns to the current
     * stage's recorded return stage, -10 does nothing, and any other value, negative ones
     * included, becomes the new GameEngine.stage.
     */
    public final int handleKey(final char lastKey, final int target) {
        switch (target) {
            case -1: {
                this.lastKey = lastKey;
                return -66;
            }
            case -2: {
                this.reset();
                // Reads the return stage before the engine moves on; the next loadStage treats
                // this as going back and zeroes that stage's own return.
                GameEngine.getInstance().stage = this.getSlot(MenuPanel.currentStage).returnStage;
                return -2;
            }
            case -9: {
                this.lastKey = lastKey;
                return -66;
            }
            case -10: {
                return -1;
            }
            default: {
                this.reset();
                GameEngine.getInstance().stage = target;
                return -2;
            }
        }
    }
    
    /**
     * Paints with the stage and repeat flag that update last stored.
     */
    public final void paint(final Graphics graphics) {
        this.paintMenu(graphics, this.stage, this.repeatFlag);
    }
    
    /**
     * Clears the clip first so the stage's title image, chosen by its imageIndex, is drawn whole
     * at the origin.
     */
    public final void paintTitle(final Graphics graphics) {
        Gfx.resetClip(graphics);
        final ImageSet title = GameEngine.getInstance().assetGroups[0].get(this.getStageIndex());
        title.drawFrameUnchecked(graphics, 0, 0, 0);
    }
    
    /**
     * Flips one engine setting for the given stage and option, saves the options and returns the
     * new value. Pairs that match nothing return the value unchanged, so the checkbox stays as it
     * was.
     */
    public final boolean toggleOption(final int stageId, final int option, final boolean value) {
        if (stageId != 3) {
            switch (stageId) {
                default: {
                    return value;
                }
                case 6:
                case 7:
                case 8: {
                    switch (option) {
                        default: {
                            return value;
                        }
                        case 1: {
                            GameEngine.getInstance().soundEnabled = !value;
                            if (GameEngine.getInstance().soundEnabled) {
                                GameEngine.getInstance().sounds.play(14, false);
                            }
                            else {
                                GameEngine.getInstance().sounds.stopAll();
                            }
                            GameEngine.getInstance().saveOptions();
                            return !value;
                        }
                        case 2: {
                            GameEngine.getInstance().vibrationEnabled = !value;
                            GameEngine.getInstance().sounds.vibrate(500, GameEngine.getInstance().vibrationEnabled);
                            GameEngine.getInstance().saveOptions();
                            return !value;
                        }
                    }
                }
            }
        }
        else {
            // Stage 3 turns sound on through enableSound rather than a test sound, and also offers
            // option 3, the tutorial setting.
            if (option == 1) {
                GameEngine.getInstance().soundEnabled = !value;
                if (GameEngine.getInstance().soundEnabled) {
                    GameEngine.getInstance().enableSound();
                }
                else {
                    GameEngine.getInstance().sounds.stopAll();
                }
                GameEngine.getInstance().saveOptions();
                return !value;
            }
            if (option == 2) {
                GameEngine.getInstance().vibrationEnabled = !value;
                GameEngine.getInstance().sounds.vibrate(500, GameEngine.getInstance().vibrationEnabled);
                GameEngine.getInstance().saveOptions();
                return !value;
            }
            if (option == 3) {
                GameEngine.getInstance().tutorialEnabled = !value;
                GameEngine.getInstance().saveOptions();
                return GameEngine.getInstance().tutorialEnabled;
            }
            return value;
        }
    }
    
    /**
     * Gives the stored value that a checkbox shows on load; it must cover the same stage and
     * option pairs as toggleOption, and returns false for any others.
     */
    public final boolean getOption(final int stageId, final int option) {
        switch (stageId) {
            default: {
                return false;
            }
            case 6:
            case 7:
            case 8: {
                switch (option) {
                    default: {
                        return false;
                    }
                    case 1: {
                        return GameEngine.getInstance().soundEnabled;
                    }
                    case 2: {
                        return GameEngine.getInstance().vibrationEnabled;
                    }
                }
            }
            case 3: {
                if (option == 1) {
                    return GameEngine.getInstance().soundEnabled;
                }
                if (option == 2) {
                    return GameEngine.getInstance().vibrationEnabled;
                }
                if (option == 3) {
                    return GameEngine.getInstance().tutorialEnabled;
                }
                return false;
            }
        }
    }
    
    /**
     * Maps difficulty 0, 1 or 2 to its text-table string and anything else to an empty string.
     */
    private String getLabel(final int index) {
        final StringTable strings = GameEngine.getInstance().textTable;
        switch (index) {
            default: {
                return "";
            }
            case 0: {
                return strings.getGlyphs('\u001d')[0];
            }
            case 1: {
                return strings.getGlyphs('\u001e')[0];
            }
            case 2: {
                return strings.getGlyphs('\u001f')[0];
            }
        }
    }
    
    /**
     * Applies a +1 or -1 step to a value selector and returns the new value, or -1 when the stage
     * and option pair is not handled; update and confirmSelection ignore the result.
     */
    public final int handleAction(final int stageId, final int option, final int delta) {
        switch (stageId) {
            default: {
                return -1;
            }
            case 13: {
                switch (option) {
                    default: {
                        return -1;
                    }
                    case 4: {
                        // cycles through the eight profiles
                        final int selected = GameEngine.getInstance().selectedIndex;
                        // Masking with 7 wraps in both directions: 7 + 1 = 8 becomes 0, and 0 - 1
                        // = -1 becomes 7.
                        GameEngine.getInstance().selectedIndex = (selected + delta & 0x7);
                        GameEngine.getInstance().loadTargets(GameEngine.getInstance().players[GameEngine.getInstance().selectedIndex].avatar);
                        GameEngine.getInstance().fillPlayerInfo(this.items, GameEngine.getInstance().selectedIndex, 4, 3, 2, 0, 1);
                        GameEngine.getInstance().fillPlayerSummary(this.items, GameEngine.getInstance().selectedIndex, 3);
                        return GameEngine.getInstance().selectedIndex;
                    }
                }
            }
            case 28: {
                switch (option) {
                    default: {
                        return -1;
                    }
                    case 2: {
                        // Difficulty wraps within 0 to 2: 0 with -1 becomes 2, and 2 with +1
                        // becomes 0.
                        final int choice = GameEngine.getInstance().difficulty;
                        final int next = choice + delta;
                        int wrapped;
                        if (next < 0) {
                            wrapped = 2;
                        }
                        else if (next > 2) {
                            wrapped = 0;
                        }
                        else {
                            wrapped = next;
                        }
                        GameEngine.getInstance().difficulty = wrapped;
                        this.items[option].text = this.getLabel(wrapped);
                        GameEngine.getInstance().saveOptions();
                        return GameEngine.getInstance().difficulty;
                    }
                    case 1: {
                        // The power-ups setting flips whatever the sign of delta, and item 1 shows
                        // the matching 'G' or 'F' string.
                        GameEngine.getInstance().powerUpsEnabled = !GameEngine.getInstance().powerUpsEnabled;
                        GameEngine.getInstance().saveOptions();
                        if (GameEngine.getInstance().powerUpsEnabled) {
                            this.items[1].text = GameEngine.getInstance().textTable.getGlyphs('G')[0];
                            return 1;
                        }
                        this.items[1].text = GameEngine.getInstance().textTable.getGlyphs('F')[0];
                        return 0;
                    }
                }
            }
            case 34: {
                switch (option) {
                    default: {
                        return -1;
                    }
                    case 1: {
                        GameEngine.getInstance().twoPlayerPowerUps = !GameEngine.getInstance().twoPlayerPowerUps;
                        GameEngine.getInstance().saveOptions();
                        if (GameEngine.getInstance().twoPlayerPowerUps) {
                            this.items[1].text = GameEngine.getInstance().textTable.getGlyphs('G')[0];
                            return 1;
                        }
                        this.items[1].text = GameEngine.getInstance().textTable.getGlyphs('F')[0];
                        return 0;
                    }
                }
            }
        }
    }
    
    /**
     * Fills stage-specific item texts and sets fixed starting cursors for some stages. The cursor
     * is then taken from this stage's slot, or firstNode when none is saved. It runs after
     * currentStage has been switched, so getSlot(currentStage) is the stage being entered.
     */
    public final void configureItems(final int stageId) {
        final StringTable strings = GameEngine.getInstance().textTable;
        switch (stageId) {
            case 4: {
                // Stage 4 shows, as its header, the string of the entry that was chosen in the
                // stage it returns to.
                final char textKey = this.getSlot(this.getSlot(MenuPanel.currentStage).returnStage).cursor.textKey;
                this.items[0].text = strings.getGlyphs(textKey)[0];
                break;
            }
            case 10:
            case 32: {
                if (stageId == 10) {
                    this.items[0].text = strings.getGlyphs('\u0081')[0];
                }
                else {
                    this.items[0].text = strings.getGlyphs('\u00f0')[0];
                }
                GameEngine.getInstance().fillPlayerNames(this.items, 1);
                // The cursor steps activePlayer times along profileList, so that list must hold
                // more than activePlayer nodes.
                Node entry = Keypad.profileList;
                final int count = GameEngine.getInstance().activePlayer;
                for (int i = 0; i < count; ++i) {
                    entry = entry.next;
                }
                this.getSlot(MenuPanel.currentStage).cursor = entry;
                break;
            }
            case 11: {
                // Stages that set their slot cursor here always start on that node, overriding any
                // cursor saved on an earlier visit.
                this.getSlot(11).cursor = Keypad.profileMenu;
                GameEngine.getInstance().fillPlayerMenu(this.items, GameEngine.getInstance().activePlayer, 1, 2);
                break;
            }
            case 12: {
                this.getSlot(12).cursor = Keypad.profileDetails;
                GameEngine.getInstance().loadTargets(GameEngine.getInstance().players[GameEngine.getInstance().activePlayer].avatar);
                GameEngine.getInstance().fillPlayerStats(this.items, GameEngine.getInstance().activePlayer, 1, 2);
                this.items[17].text = strings.getGlyphs('\u00ed')[0];
                break;
            }
            case 13: {
                // An empty profile is reset before its details are loaded into items.
                if (GameEngine.getInstance().players[GameEngine.getInstance().selectedIndex].empty) {
                    GameEngine.getInstance().resetPlayer(GameEngine.getInstance().selectedIndex);
                }
                this.getSlot(13).cursor = Keypad.profileEditor;
                GameEngine.getInstance().loadTargets(GameEngine.getInstance().players[GameEngine.getInstance().selectedIndex].avatar);
                GameEngine.getInstance().fillPlayerInfo(this.items, GameEngine.getInstance().selectedIndex, 4, 3, 2, 0, 1);
                GameEngine.getInstance().fillPlayerSummary(this.items, GameEngine.getInstance().selectedIndex, 3);
                break;
            }
            case 14: {
                this.getSlot(14).cursor = Keypad.profilePicker;
                GameEngine.getInstance().sortPlayersByRank();
                GameEngine.getInstance().fillRankings(this.items, 1, 2);
                break;
            }
            case 15: {
                this.getSlot(15).cursor = Keypad.profileMenu;
                GameEngine.getInstance().fillPlayerMenu(this.items, GameEngine.getInstance().selectedIndex, 1, 2);
                break;
            }
            case 16: {
                this.getSlot(16).cursor = Keypad.profileDetails;
                GameEngine.getInstance().loadTargets(GameEngine.getInstance().players[GameEngine.getInstance().selectedIndex].avatar);
                GameEngine.getInstance().fillPlayerStats(this.items, GameEngine.getInstance().selectedIndex, 1, 2);
                this.items[17].text = strings.getGlyphs('\u00ef')[0];
                break;
            }
            case 17: {
                this.items[1].text = strings.getGlyphs('\u00bc')[0];
                this.items[2].text = strings.getGlyphs('\u00bd')[0];
                break;
            }
            case 18: {
                this.items[1].text = strings.getGlyphs('\u00b8')[0];
                this.items[2].text = strings.getGlyphs('\u00b9')[0];
                break;
            }
            case 19: {
                this.getSlot(19).cursor = Keypad.stage19Entry;
                this.items[1].text = strings.getGlyphs('\u00ba')[0];
                this.items[2].text = strings.getGlyphs('\u00bb')[0];
                break;
            }
            case 20: {
                this.items[1].text = strings.getGlyphs('\u00be')[0];
                break;
            }
            case 21: {
                // Item 2 joins a text-table string, a space and the selected player's name.
                final String text = new StringBuffer().append(strings.getGlyphs('\u0093')[0]).append(" ").append(GameEngine.getInstance().players[GameEngine.getInstance().selectedIndex].name).toString();
                this.items[1].text = strings.getGlyphs('\u0092')[0];
                this.items[2].text = text;
                break;
            }
            case 22: {
                this.items[1].text = strings.getGlyphs('\u0092')[0];
                this.items[2].text = strings.getGlyphs('\u0094')[0];
                break;
            }
            case 23: {
                this.items[1].text = strings.getGlyphs('<')[0];
                this.items[2].text = strings.getGlyphs('=')[0];
                break;
            }
            case 28: {
                if (GameEngine.getInstance().powerUpsEnabled) {
                    this.items[1].text = strings.getGlyphs('G')[0];
                }
                else {
                    this.items[1].text = strings.getGlyphs('F')[0];
                }
                this.items[2].text = this.getLabel(GameEngine.getInstance().difficulty);
                break;
            }
            case 29: {
                // Stage 29 starts on a different entry depending on the engine's hasLockedPlayer
                // result.
                if (GameEngine.getInstance().hasLockedPlayer()) {
                    this.getSlot(29).cursor = Keypad.progressEntry;
                    break;
                }
                this.getSlot(29).cursor = Keypad.startEntry;
                break;
            }
            case 30: {
                this.items[1].text = strings.getGlyphs('\u00f6')[0];
                this.items[2].text = strings.getGlyphs('\u00f7')[0];
                break;
            }
            case 34: {
                if (GameEngine.getInstance().twoPlayerPowerUps) {
                    this.items[1].text = strings.getGlyphs('G')[0];
                    break;
                }
                this.items[1].text = strings.getGlyphs('F')[0];
                break;
            }
            case 36: {
                this.getSlot(36).cursor = Keypad.profileDetails;
                GameEngine.getInstance().loadTargets(GameEngine.getInstance().players[GameEngine.getInstance().activePlayer].avatar);
                GameEngine.getInstance().fillPlayerStats(this.items, GameEngine.getInstance().activePlayer, 1, 2);
                this.items[17].text = strings.getGlyphs('\u00ef')[0];
                break;
            }
            case 37: {
                this.items[0].text = strings.getGlyphs('\u0129')[0];
                this.items[1].text = strings.getGlyphs('\u0127')[0];
                this.items[2].text = strings.getGlyphs('\u0128')[0];
                break;
            }
            default: {
                break;
            }
        }
        // Stages without a fixed start resume at their saved cursor, and fall back to the first
        // node on a first visit.
        this.cursor = this.getSlot(MenuPanel.currentStage).cursor;
        if (this.cursor == null) {
            this.cursor = this.stage.firstNode;
        }
    }
    
    public final int getStage() {
        return MenuPanel.currentStage;
    }
    
    /**
     * Returns the shared slot record for the given stage id; ids must be within 0 to 37.
     */
    public final Slot getSlot(final int index) {
        return this.slots[index];
    }
    
    /**
     * Clears every stage's saved cursor and return stage through Slot.reset.
     */
    public final void resetSlots() {
        for (int i = 0; i < 38; ++i) {
            this.getSlot(i).reset();
        }
    }
    
    /**
     * Image index of the current scene, used by paintTitle.
     */
    public final int getStageIndex() {
        return this.stage.imageIndex;
    }
}
