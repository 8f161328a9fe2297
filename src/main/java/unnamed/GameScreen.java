package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends InputState {
    public final int reset() {
        super.reset();
        GameEngine.getInstance().fastForward = false;
        GameEngine.getInstance().screens[0].reset();
        if (GameEngine.getInstance().stage == 0) {
            GameEngine.getInstance().beginRound();
        }
        GameEngine.getInstance().input.setStage(GameEngine.getInstance().stage);
        if (!GameEngine.getInstance().started && GameEngine.getInstance().stage == 0) {
            GameEngine.getInstance().started = true;
            GameEngine.getInstance().startGame();
        }
        return 0;
    }

    public final int update(final int n) {
        super.update(n);
        
        int result;
        if ((result = GameEngine.getInstance().input.processInput(n, super.isPressed(9372), super.isPressed(132), super.isPressed(8200), super.isPressed(513), super.isPressed(2050), super.isPressed(1040), super.isPressed(4194304), super.isPressed(2097152), this.pressedKeys)) == -2) {
            GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
        }
        else if (result == -66) {
            if (GameEngine.getInstance().input.lastKey == 255) {
                GameEngine.getInstance().selectSpell(GameEngine.getInstance().defaultSpell);
                GameEngine.getInstance().clearSelection();
                GameEngine.getInstance().stage = 0;
                GameEngine.getInstance().phase = 0;
                GameEngine.getInstance().navigator.go(GameEngine.getInstance().screenMenu);
            }
            if (GameEngine.getInstance().input.lastKey == 29) {
                GameEngine.getInstance().selectedSlot = 0;
                GameEngine.getInstance().stage = 10;
                GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
            }
            if (GameEngine.getInstance().input.lastKey == 30) {
                GameEngine.getInstance().selectedSlot = 1;
                GameEngine.getInstance().stage = 10;
                GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
            }
            if (GameEngine.getInstance().input.lastKey == 31) {
                GameEngine.getInstance().selectedSlot = 2;
                GameEngine.getInstance().stage = 10;
                GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
            }
            if (GameEngine.getInstance().input.lastKey >= 154 && GameEngine.getInstance().input.lastKey <= 161) {
                GameEngine.getInstance().spellIndex = GameEngine.getInstance().input.lastKey - 154;
                switch (GameEngine.getInstance().input.getAction()) {
                    case 10: {
                        if (GameEngine.getInstance().spells[GameEngine.getInstance().spellIndex].owned) {
                            GameEngine.getInstance().equipSpell(GameEngine.getInstance().spellIndex);
                            GameEngine.getInstance().spells[GameEngine.getInstance().spellIndex].setSlot(GameEngine.getInstance().selectedSlot);
                            GameEngine.getInstance().selectSpell(GameEngine.getInstance().selectedSlot);
                            GameEngine.getInstance().stage = 9;
                        }
                        else {
                            GameEngine.getInstance().stage = 30;
                        }
                        GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
                        break;
                    }
                    case 32: {
                        if (GameEngine.getInstance().spells[GameEngine.getInstance().spellIndex].owned) {
                            GameEngine.getInstance().stage = 33;
                        }
                        else {
                            GameEngine.getInstance().selectSpell(GameEngine.getInstance().spells[GameEngine.getInstance().spellIndex].spellId);
                            GameEngine.getInstance().stage = 12;
                        }
                        GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
                        break;
                    }
                }
            }
            if (GameEngine.getInstance().input.lastKey == 165) {
                if (GameEngine.getInstance().spells[GameEngine.getInstance().selectedSpell].owned) {
                    GameEngine.getInstance().stage = 35;
                }
                else {
                    GameEngine.getInstance().stage = 15;
                }
                GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
            }
            if (GameEngine.getInstance().input.lastKey == 164) {
                if (GameEngine.getInstance().spells[GameEngine.getInstance().selectedSpell].owned) {
                    GameEngine.getInstance().stage = 35;
                }
                else {
                    GameEngine.getInstance().stage = 16;
                }
                GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
            }
            if (GameEngine.getInstance().input.lastKey == 237) {
                GameEngine.getInstance().clearSelection();
                GameEngine.getInstance().spells[GameEngine.getInstance().spellIndex].setEquipped(false);
                GameEngine.getInstance().stage = 0;
                GameEngine.getInstance().phase = 1;
                GameEngine.getInstance().navigator.go(GameEngine.getInstance().screenMenu);
            }
            if (GameEngine.getInstance().input.lastKey == 92) {
                GameEngine.getInstance().equipSpell(GameEngine.getInstance().spellIndex);
                GameEngine.getInstance().stage = 1;
                GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
            }
            if (GameEngine.getInstance().input.lastKey == 48) {
                if (GameEngine.getInstance().hasPendingRound) {
                    GameEngine.getInstance().stage = 25;
                    GameEngine.getInstance().hasPendingRound = false;
                }
                else {
                    GameEngine.getInstance().stage = 29;
                }
                GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
            }
            if (GameEngine.getInstance().input.lastKey == 65 || GameEngine.getInstance().input.lastKey == 63) {
                switch (GameEngine.getInstance().input.getAction()) {
                    case 17: {
                        if (GameEngine.getInstance().dialog != null) {
                            GameEngine.getInstance().dialog.close();
                            GameEngine.getInstance().dialog = null;
                        }
                        GameEngine.getInstance().stage = 0;
                        GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
                        break;
                    }
                    case 19: {
                        GameEngine.getInstance().stage = 0;
                        GameEngine.getInstance().navigator.go(GameEngine.getInstance().screenMenu);
                        break;
                    }
                    case 21: {
                        GameEngine.getInstance().prepareSpell(GameEngine.getInstance().selectedSpell);
                        GameEngine.getInstance().stage = 13;
                        GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
                        break;
                    }
                    case 22: {
                        GameEngine.getInstance().prepareRound();
                        GameEngine.getInstance().beginCountdown();
                        GameEngine.getInstance().stage = 3;
                        GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
                        break;
                    }
                    case 23: {
                        GameEngine.getInstance().quitRequested = true;
                        GameEngine.getInstance().navigator.go(GameEngine.getInstance().screenMenu);
                        break;
                    }
                    case 37: {
                        GameEngine.getInstance().paused = true;
                        GameEngine.getInstance().toggleAudio();
                        GameEngine.getInstance().stage = 0;
                        GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
                        break;
                    }
                    case 20: {
                        GameEngine.getInstance().openMenu();
                        break;
                    }
                    case 30: {
                        GameEngine.getInstance().spells[GameEngine.getInstance().spellIndex].setName(GameEngine.getInstance().strings.getGlyphs('õ')[0]);
                        GameEngine.getInstance().spells[GameEngine.getInstance().spellIndex].setEquipped(true);
                        GameEngine.getInstance().spells[GameEngine.getInstance().spellIndex].setSlot(GameEngine.getInstance().selectedSlot);
                        GameEngine.getInstance().selectSpell(GameEngine.getInstance().selectedSlot);
                        GameEngine.getInstance().stage = 9;
                        GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
                        break;
                    }
                }
            }
            if (GameEngine.getInstance().input.lastKey == 64 || GameEngine.getInstance().input.lastKey == 66 || GameEngine.getInstance().input.lastKey == 55) {
                switch (GameEngine.getInstance().input.getAction()) {
                    case 19: {
                        GameEngine.getInstance().stage = 0;
                        GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
                        break;
                    }
                    case 37: {
                        GameEngine.getInstance().paused = false;
                        GameEngine.getInstance().toggleAudio();
                        GameEngine.getInstance().stage = 0;
                        GameEngine.getInstance().navigator.go(GameEngine.screenPlay);
                        break;
                    }
                    case 8:
                    case 7:
                    case 6: {
                        GameEngine.getInstance().fastForward = true;
                        GameEngine.getInstance().navigator.go(GameEngine.getInstance().screenMenu);
                        break;
                    }
                }
            }
            if (GameEngine.getInstance().input.lastKey == 243) {
                GameEngine.getInstance().clearSelection();
                GameEngine.getInstance().selectSpell(1);
                GameEngine.getInstance().stage = 0;
                GameEngine.getInstance().phase = 2;
                GameEngine.getInstance().navigator.go(GameEngine.getInstance().screenMenu);
            }
        }
        return 0;
    }

    public final int paint(final Graphics graphics) {
        GameEngine.getInstance().input.paint(graphics);
        return 0;
    }

    public final int paintOverlay(final Graphics graphics) {
        GameEngine.getInstance().input.paintOverlay(graphics);
        return 0;
    }

    public final int tick() {
        GameEngine.getInstance().screens[0].tick();
        return 0;
    }
}
