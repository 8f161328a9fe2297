/*
 * A screen state that feeds key states to the engine's input handler and turns the results into
 * navigation: it changes GameEngine's stage, player slots, difficulty and game mode, then shows
 * either the menu or the match screen. reset loads asset group 0, passes the current stage to
 * input.enterStage and calls enableSound on the first entry at stage 0; tick unloads the same
 * group. Most of the work happens in update when input.update returns -66. There, input.lastKey
 * selects an action, and for some keys input.getStage() decides what it means. Drawing is
 * delegated to the input handler.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends InputState {
    /**
     * Clears the restart flag that update sets before returning to the match from stages 6 to 8.
     * The started flag limits the enableSound call to the first reset that happens at stage 0.
     */
    public final int reset() {
        super.reset();
        GameEngine.getInstance().restartPending = false;
        // Loaded here and unloaded in tick, so the two calls must stay paired.
        GameEngine.getInstance().assetGroups[0].load();
        if (GameEngine.getInstance().stage == 0) {
            GameEngine.getInstance().resetIdle();
        }
        // Stage values written by update before showScreen are what this call passes on at the
        // next reset.
        GameEngine.getInstance().input.enterStage(GameEngine.getInstance().stage);
        if (!GameEngine.getInstance().started && GameEngine.getInstance().stage == 0) {
            GameEngine.getInstance().started = true;
            GameEngine.getInstance().enableSound();
        }
        return 0;
    }

    /**
     * Always returns 0. The eight isPressed masks are passed in a fixed order, followed by
     * pressedKeys. A result of -2 opens the menu, and -66 means an item was chosen. The lastKey
     * tests below are separate ifs, but the values they check do not overlap.
     */
    public final int update(final int n) {
        super.update(n);
        
        int result;
        if ((result = GameEngine.getInstance().input.update(n, super.isPressed(9372), super.isPressed(132), super.isPressed(8200), super.isPressed(513), super.isPressed(2050), super.isPressed(1040), super.isPressed(4194304), super.isPressed(2097152), this.pressedKeys)) == -2) {
            GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
        }
        else if (result == -66) {
            // 255 re-applies the current difficulty, resets the round and starts a match in game
            // mode 0.
            if (GameEngine.getInstance().input.lastKey == 255) {
                GameEngine.getInstance().setDifficulty(GameEngine.getInstance().difficulty);
                GameEngine.getInstance().resetRound();
                GameEngine.getInstance().stage = 0;
                GameEngine.getInstance().gameMode = 0;
                GameEngine.getInstance().screenManager.showScreen(GameEngine.getInstance().matchStateId);
            }
            // 29, 30 and 31 pick slot 0, 1 or 2 and go to stage 10, where a later player choice
            // reads selectedSlot.
            if (GameEngine.getInstance().input.lastKey == 29) {
                GameEngine.getInstance().selectedSlot = 0;
                GameEngine.getInstance().stage = 10;
                GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
            }
            if (GameEngine.getInstance().input.lastKey == 30) {
                GameEngine.getInstance().selectedSlot = 1;
                GameEngine.getInstance().stage = 10;
                GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
            }
            if (GameEngine.getInstance().input.lastKey == 31) {
                GameEngine.getInstance().selectedSlot = 2;
                GameEngine.getInstance().stage = 10;
                GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
            }
            // 154 to 161 pick a player index from 0 to 7; for example, 156 makes activePlayer 2.
            // What the choice does depends on the input handler's current stage.
            if (GameEngine.getInstance().input.lastKey >= 154 && GameEngine.getInstance().input.lastKey <= 161) {
                GameEngine.getInstance().activePlayer = GameEngine.getInstance().input.lastKey - 154;
                switch (GameEngine.getInstance().input.getStage()) {
                    case 10: {
                        // At stage 10, an empty player is reset, given selectedSlot as avatar and
                        // difficulty, and sent to stage 9. An occupied player goes to stage 30,
                        // whose confirmation below overwrites it in a similar way.
                        if (GameEngine.getInstance().players[GameEngine.getInstance().activePlayer].empty) {
                            GameEngine.getInstance().resetPlayerName(GameEngine.getInstance().activePlayer);
                            GameEngine.getInstance().players[GameEngine.getInstance().activePlayer].avatar = GameEngine.getInstance().selectedSlot;
                            GameEngine.getInstance().setDifficulty(GameEngine.getInstance().selectedSlot);
                            GameEngine.getInstance().stage = 9;
                        }
                        else {
                            GameEngine.getInstance().stage = 30;
                        }
                        GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
                        break;
                    }
                    case 32: {
                        // At stage 32, an empty player leads to stage 33; otherwise the player's
                        // stored avatar sets the difficulty before stage 12.
                        if (GameEngine.getInstance().players[GameEngine.getInstance().activePlayer].empty) {
                            GameEngine.getInstance().stage = 33;
                        }
                        else {
                            GameEngine.getInstance().setDifficulty(GameEngine.getInstance().players[GameEngine.getInstance().activePlayer].avatar);
                            GameEngine.getInstance().stage = 12;
                        }
                        GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
                        break;
                    }
                }
            }
            // 164 and 165 check the player at selectedIndex, not activePlayer; an empty player
            // leads to stage 35.
            if (GameEngine.getInstance().input.lastKey == 165) {
                if (GameEngine.getInstance().players[GameEngine.getInstance().selectedIndex].empty) {
                    GameEngine.getInstance().stage = 35;
                }
                else {
                    GameEngine.getInstance().stage = 15;
                }
                GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
            }
            if (GameEngine.getInstance().input.lastKey == 164) {
                if (GameEngine.getInstance().players[GameEngine.getInstance().selectedIndex].empty) {
                    GameEngine.getInstance().stage = 35;
                }
                else {
                    GameEngine.getInstance().stage = 16;
                }
                GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
            }
            // 237 resets the round, marks the active player as not empty and starts a match in
            // game mode 1.
            if (GameEngine.getInstance().input.lastKey == 237) {
                GameEngine.getInstance().resetRound();
                GameEngine.getInstance().players[GameEngine.getInstance().activePlayer].empty = false;
                GameEngine.getInstance().stage = 0;
                GameEngine.getInstance().gameMode = 1;
                GameEngine.getInstance().screenManager.showScreen(GameEngine.getInstance().matchStateId);
            }
            if (GameEngine.getInstance().input.lastKey == 92) {
                GameEngine.getInstance().resetPlayerName(GameEngine.getInstance().activePlayer);
                GameEngine.getInstance().stage = 1;
                GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
            }
            // 48 goes to stage 25 only while firstRun is set, and to stage 29 after that.
            if (GameEngine.getInstance().input.lastKey == 48) {
                if (GameEngine.getInstance().firstRun) {
                    GameEngine.getInstance().stage = 25;
                    GameEngine.getInstance().firstRun = false;
                }
                else {
                    GameEngine.getInstance().stage = 29;
                }
                GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
            }
            // 65 and 63 form one key group, and 64, 66 and 55 another. At stages 19 and 37 the two
            // groups give different results; for example, at stage 37 they set soundEnabled to
            // true or false before toggleAudio.
            if (GameEngine.getInstance().input.lastKey == 65 || GameEngine.getInstance().input.lastKey == 63) {
                switch (GameEngine.getInstance().input.getStage()) {
                    case 17: {
                        // The table is released and cleared before the menu is shown; the null
                        // check skips release when no table exists.
                        if (GameEngine.getInstance().table != null) {
                            GameEngine.getInstance().table.release();
                            GameEngine.getInstance().table = null;
                        }
                        GameEngine.getInstance().stage = 0;
                        GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
                        break;
                    }
                    case 19: {
                        GameEngine.getInstance().stage = 0;
                        GameEngine.getInstance().screenManager.showScreen(GameEngine.getInstance().matchStateId);
                        break;
                    }
                    // Stage 21 resets one player's stats and stage 22 resets all of them; each
                    // saves right away.
                    case 21: {
                        GameEngine.getInstance().resetPlayer(GameEngine.getInstance().selectedIndex);
                        GameEngine.getInstance().saveStats();
                        GameEngine.getInstance().stage = 13;
                        GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
                        break;
                    }
                    case 22: {
                        GameEngine.getInstance().resetAllStats();
                        GameEngine.getInstance().saveStats();
                        GameEngine.getInstance().stage = 3;
                        GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
                        break;
                    }
                    // Stage 23 asks the engine to exit and then shows the match screen.
                    case 23: {
                        GameEngine.getInstance().requestExit();
                        GameEngine.getInstance().screenManager.showScreen(GameEngine.getInstance().matchStateId);
                        break;
                    }
                    case 37: {
                        GameEngine.getInstance().soundEnabled = true;
                        GameEngine.getInstance().toggleAudio();
                        GameEngine.getInstance().stage = 0;
                        GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
                        break;
                    }
                    // Stage 20 ignores this key group.
                    case 20: {
                        break;
                    }
                    case 30: {
                        // Overwrites the active player with a fixed name glyph and marks it empty
                        // again, then stores selectedSlot as avatar and difficulty before stage 9.
                        GameEngine.getInstance().players[GameEngine.getInstance().activePlayer].setName(GameEngine.getInstance().textTable.getGlyphs('õ')[0]);
                        GameEngine.getInstance().players[GameEngine.getInstance().activePlayer].empty = true;
                        GameEngine.getInstance().players[GameEngine.getInstance().activePlayer].avatar = GameEngine.getInstance().selectedSlot;
                        GameEngine.getInstance().setDifficulty(GameEngine.getInstance().selectedSlot);
                        GameEngine.getInstance().stage = 9;
                        GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
                        break;
                    }
                }
            }
            if (GameEngine.getInstance().input.lastKey == 64 || GameEngine.getInstance().input.lastKey == 66 || GameEngine.getInstance().input.lastKey == 55) {
                switch (GameEngine.getInstance().input.getStage()) {
                    case 19: {
                        GameEngine.getInstance().stage = 0;
                        GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
                        break;
                    }
                    case 37: {
                        GameEngine.getInstance().soundEnabled = false;
                        GameEngine.getInstance().toggleAudio();
                        GameEngine.getInstance().stage = 0;
                        GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
                        break;
                    }
                    // Stages 6 to 8 return to the match with restartPending set; this screen's
                    // reset clears it again.
                    case 8:
                    case 7:
                    case 6: {
                        GameEngine.getInstance().restartPending = true;
                        GameEngine.getInstance().screenManager.showScreen(GameEngine.getInstance().matchStateId);
                        break;
                    }
                }
            }
            // 243 resets the round and starts a match in game mode 2 at difficulty 1.
            if (GameEngine.getInstance().input.lastKey == 243) {
                GameEngine.getInstance().resetRound();
                GameEngine.getInstance().setDifficulty(1);
                GameEngine.getInstance().stage = 0;
                GameEngine.getInstance().gameMode = 2;
                GameEngine.getInstance().screenManager.showScreen(GameEngine.getInstance().matchStateId);
            }
        }
        return 0;
    }

    public final int paint(final Graphics graphics) {
        GameEngine.getInstance().input.paint(graphics);
        return 0;
    }

    public final int paintOverlay(final Graphics graphics) {
        GameEngine.getInstance().input.paintTitle(graphics);
        return 0;
    }

    /**
     * Releases asset group 0, which reset loads.
     */
    public final int tick() {
        GameEngine.getInstance().assetGroups[0].unload();
        return 0;
    }
}
