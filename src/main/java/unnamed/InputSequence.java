/*
 * Runs a tutorial that walks through a fixed table of steps, showing each step's text in a
 * PagedText panel and waiting for the player's inputs. nextStep moves through the table and sets
 * up the panel, onKeyEvent feeds elapsed time and key actions in, pressKey records an input, and
 * resolvePending decides whether that input advances the step or starts a pause. The fields
 * expectedKey, lastKey, repeatCount and the two timers are shared by all of these methods, and
 * index 0 switches everything off. Call reset(true) before nextStep, since the constructor leaves
 * the sequence off.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Step-by-step on-screen instruction sequence driven by a fixed step table.
public final class InputSequence {

    public PagedText panel;                  // the instruction strip drawn on screen
    // 0 = sequence over; 1..25 = current position in steps[]
    public int index;
    public boolean loops;        // when set, closing the panel does not advance to the next step
    public boolean keyPending;
    public int expectedKey;
    public int lastKey;
    public int repeatCount;      // 0 = none; otherwise repeats left before moving past the step
    public boolean repeatDone;   // set when the repeat count runs out; selects the 'Y' prefix text
    public boolean timeoutActive;
    public int timeoutTimer;     // ms until input 12 is sent
    public boolean delayActive;  // pause after a step has been resolved
    public int delayTimer;       // ms until input 11 is sent
    public TableScene host;

    public static final Spawn[] steps = new Spawn[26];

    static {
        steps[0] = new Spawn(0, 0, -1, 0, '\uffff', '\uffff', 0, false, 0);
        steps[1] = new Spawn(0, 327680, 0, 0, 'H', '\uffff', 3, false, 0);
        steps[2] = new Spawn(-196608, 327680, 0, 0, 'I', '\uffff', 3, false, 0);
        steps[3] = new Spawn(-196608, 327680, 0, 0, 'J', '\u012a', 3, false, 0);
        steps[4] = new Spawn(-196608, 327680, 0, 0, '\uffff', '\uffff', 1, true, 0);
        steps[5] = new Spawn(0, 327680, -32768, 0, 'K', '\u012b', 3, false, 0);
        steps[6] = new Spawn(0, 327680, 32768, 0, '\uffff', '\uffff', 1, true, 0);
        steps[7] = new Spawn(0, 582542, 32768, 0, 'L', '\u012c', 3, false, 0);
        steps[8] = new Spawn(0, 582542, 32768, 0, '\uffff', '\uffff', 1, true, 0);
        steps[9] = new Spawn(196608, 1146880, 0, 0, 'M', '\u012d', 3, false, 0);
        steps[10] = new Spawn(196608, 1146880, 0, 0, 'N', '\uffff', 3, true, 0);
        steps[11] = new Spawn(196608, 1146880, 0, -32768, '\uffff', '\uffff', 2, true, 0);
        steps[12] = new Spawn(196608, 1146880, 0, 0, 'O', '\uffff', 3, true, 4);
        steps[13] = new Spawn(0, 436906, 0, 0, 'P', '\u012e', 3, false, 0);
        steps[14] = new Spawn(0, 436906, -32768, 0, 'Q', '\uffff', 3, true, 0);
        steps[15] = new Spawn(0, 436906, -32768, 0, '\uffff', '\uffff', 4, true, 0);
        steps[16] = new Spawn(0, 436906, 0, 0, 'V', '\uffff', 3, true, 4);
        steps[17] = new Spawn(0, 436906, 0, 0, 'R', '\u012f', 3, true, 0);
        steps[18] = new Spawn(0, 436906, 32768, 0, '\uffff', '\uffff', 5, true, 0);
        steps[19] = new Spawn(0, 436906, 0, 0, 'W', '\uffff', 3, true, 4);
        steps[20] = new Spawn(0, 491520, 0, 0, 'S', '\u0130', 3, true, 0);
        steps[21] = new Spawn(0, 491520, 32768, 0, '\uffff', '\uffff', 9, true, 0);
        steps[22] = new Spawn(0, 491520, 0, 0, 'X', '\uffff', 3, true, 4);
        steps[23] = new Spawn(0, 491520, 0, 0, 'T', '\u0131', 3, true, 0);
        steps[24] = new Spawn(0, 491520, 0, 0, 'U', '\uffff', 3, true, 0);
        steps[25] = new Spawn(-1, 0, 0, 0, '\uffff', '\uffff', 0, false, 0);
    }

    public InputSequence(TableScene gameCanvas) {
        host = gameCanvas;
        index = 0;
        panel = new PagedText();
        delayActive = false;
        timeoutActive = false;
    }

    /**
     * Passing true restarts at step 1, and passing false switches the sequence off. Both clear any
     * running pause and timeout, so a stale timer cannot fire input 11 or 12 into the new state.
     */
    public final void reset(boolean b) {
        if (b) {
            startSequence();
        } else {
            index = 0;
        }
        delayTimer = 0;
        delayActive = false;
        timeoutTimer = 0;
        timeoutActive = false;
    }

    private void startSequence() {
        index = 1;
        expectedKey = 0;
        lastKey = 0;
        repeatCount = 0;
        repeatDone = false;
        keyPending = false;
        panel.reset();
    }

    /**
     * Shows the step at index and returns it, or returns null when the sequence is off or has just
     * ended. A step with a repeat count makes the sequence alternate with the step before it. For
     * example, from index 12 (repeats 4) it shows 12 and sets index to 11. The next call shows 11
     * and sets index back to 12, and this repeats until the count reaches 0. Then index jumps to
     * 14, step 13 is shown and repeatDone is set.
     */
    public final Spawn nextStep() {
        if (index == 0) {
            return null;
        }
        repeatDone = false;
        int currentIndex = index;
        // Only steps with no repeat count start the 15-second timeout. Repeating steps rely on the
        // step before them to start it.
        if (steps[index].repeats != 0) {
            if (repeatCount != 0) {
                if (--repeatCount == 0) {
                    index += 2;
                    currentIndex = index - 1;
                    repeatDone = true;
                } else {
                    index--;
                }
            } else {
                // On the first visit the count is loaded and index is stepped back, so the next
                // call shows the previous step.
                repeatCount = steps[index].repeats;
                index--;
            }
        } else {
            index++;
            startTimeout();
        }
        // Reaching the end marker turns off the tutorial option in the engine and saves it, so the
        // sequence is not offered again.
        if (steps[currentIndex].x == -1) {
            panel.reset();
            reset(false);
            GameEngine.getInstance().tutorialEnabled = false;
            GameEngine.getInstance().saveOptions();
            return null;
        }
        panel.reset();
        if (steps[currentIndex].textKey != '\uffff') {
            char txtIdx;
            String txt;
            if ((txtIdx = steps[currentIndex].prefixKey) != '\uffff') {
                // Once the repeats have run out, the step's own prefix text is replaced by the 'Y'
                // entry.
                if (repeatDone) txtIdx = 'Y';
                txt = new StringBuffer().append(GameEngine.getInstance().textTable.getGlyphs(txtIdx)[0]).append(GameEngine.getInstance().textTable.getGlyphs(steps[currentIndex].textKey)[0]).toString();
            } else {
                txt = GameEngine.getInstance().textTable.getGlyphs(steps[currentIndex].textKey)[0];
            }
            panel.setup(0, 0, 128, 128, txt, 5, 2, null, GameEngine.getInstance().textTable.getGlyphs('Z')[0], true);
        }
        expectedKey = steps[currentIndex].expectedInput;
        loops = steps[currentIndex].waitsForInput;
        lastKey = 0;
        return steps[currentIndex];
    }

    /**
     * The first argument is elapsed time, not a key. It is subtracted from both timers and also
     * passed to the panel.
     */
    public final boolean onKeyEvent(int idx, int action) {
        if (index == 0) {
            return false;
        }
        // A result of 3 means the panel was closed. A step with waitsForInput set stays current
        // and the event counts as consumed. Any other step moves on to the next one.
        switch (panel.handleInput(idx, (action & 4) != 0, (action & 8) != 0, (action & 1040) != 0, (action & 12582912) != 0, (action & 2097152) != 0)) {
            case 3:
                GameEngine.getInstance().sounds.play(10, false);
                keyPending = false;
                if (!loops) {
                    nextStep();
                    break;
                } else {
                    return true;
                }
            default:
                break;
        }
        if (timeoutActive) {
            // When the step times out, input 12 is sent. pressKey accepts it even while another
            // input is still pending.
            if ((timeoutTimer -= idx) <= 0) {
                timeoutTimer = 0;
                timeoutActive = false;
                return pressKey(12);
            }
        }
        if (delayActive) {
            if ((delayTimer -= idx) <= 0) {
                delayTimer = 0;
                delayActive = false;
                return pressKey(11);
            }
        }
        return resolvePending();
    }

    /**
     * Sets up a pause, or advances index by one past the current value so that the next nextStep
     * call leaves the repeat loop. It returns true only when the pause has ended, which is marked
     * by input 11 arriving while 11 is expected.
     */
    public final boolean resolvePending() {
        if (keyPending) {
            keyPending = false;
            switch (expectedKey) {
                case 1:
                    // Input 1 or 2 cancels any remaining repeats but keeps index, so the next step
                    // is reached through the normal nextStep path.
                    switch (lastKey) {
                        case 1:
                        case 2:
                            repeatCount = 0;
                            startDelay();
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    // Any other input still starts a pause, but index is unchanged, so the same
                    // pair of steps is shown again.
                    if (lastKey == expectedKey) {
                        startDelay();
                        index = index + 1;
                        repeatCount = 0;
                    } else {
                        startDelay();
                    }
                    break;
                case 4:
                    // Inputs for these steps are judged only while the first object's side is 2.
                    // Otherwise the pending input is dropped with no effect.
                    if (host.objects[0].side == 2) {
                        switch (lastKey) {
                            case 1:
                                break;
                            case 4:
                                startDelay();
                                index = index + 1;
                                repeatCount = 0;
                                break;
                            default:
                                startDelay();
                                break;
                        }
                    }
                    break;
                case 5:
                    if (host.objects[0].side == 2) {
                        switch (lastKey) {
                            case 1:
                                break;
                            case 5:
                                startDelay();
                                index = index + 1;
                                repeatCount = 0;
                                break;
                            default:
                                startDelay();
                                break;
                        }
                    }
                    break;
                case 9:
                    switch (lastKey) {
                        // These inputs are ignored with no pause. Any input other than these four
                        // and 9 starts a pause without advancing.
                        case 1:
                            // fall through
                        case 4:
                            // fall through
                        case 5:
                            // fall through
                        case 8:
                            break;
                        case 9:
                            startDelay();
                            index = index + 1;
                            repeatCount = 0;
                            break;
                        default:
                            startDelay();
                            break;
                    }
                    break;
                case 11:
                    if (expectedKey == lastKey) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * While a pause is running (expected input 11), every other input is refused. While an input
     * is still waiting to be resolved, only the timeout input 12 may replace it.
     */
    public final boolean pressKey(int keySym) {
        if (index == 0) {
            return false;
        }
        if (!keyPending) {
            if (expectedKey == 11 && keySym != expectedKey) {
                return false;
            }
        } else if (keySym != 12) {
            return false;
        }
        lastKey = keySym;
        keyPending = true;
        return resolvePending();
    }

    public final void paint(Graphics graphics) {
        if (index != 0) {
            panel.paint(graphics);
        }
    }

    /**
     * Making 11 the expected input means that, during the one-second pause, pressKey refuses every
     * input except the 11 that onKeyEvent sends when the pause ends.
     */
    public final void startDelay() {
        delayActive = true;
        delayTimer = 1000;
        expectedKey = 11;
    }

    private void startTimeout() {
        timeoutActive = true;
        timeoutTimer = 15000;
    }

    /**
     * Reports false while the sequence is off, and also when the current step set no text, so the
     * panel has no lines.
     */
    public final boolean isShowing() {
        if (index == 0 || panel.lines.size() == 0) {
            return false;
        }
        return true;
    }
}
