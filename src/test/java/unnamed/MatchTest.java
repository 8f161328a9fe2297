package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class MatchTest {
    @After
    public void tearDown() throws Exception {
        Emu.stop();
    }

    private static GameEngine engine() {
        return Emu.engine();
    }

    static TableScene table() {
        return engine().table;
    }

    /** Right soft key opens pause menu stage; Resume goes back to the same table. */
    static void pauseAndResume(int stage) throws Exception {
        TableScene t = table();
        Emu.key(Emu.SOFT_RIGHT);
        Emu.waitFor(() -> MenuPanel.currentStage == stage, 3000);
        Emu.choose(0);
        inMatch();
        assertSame(t, table());
    }

    static void inMatch() throws Exception {
        Emu.waitFor(() -> engine().screenManager.currentScreen == engine().matchStateId, 3000);
    }

    /** Sets the tutorial option in the options menu, then goes back to the main menu. */
    static void tutorial(boolean on) throws Exception {
        Emu.choose(5);
        if (engine().tutorialEnabled != on) {
            Emu.choose(2);
        }
        assertEquals(on, engine().tutorialEnabled);
        Emu.key(Emu.SOFT_RIGHT);
        assertEquals(0, MenuPanel.currentStage);
    }

    /** Main menu, tutorial off unless asked, then a quick match with or without power-ups. */
    static void quickMatch(boolean tutorial, boolean powerUps) throws Exception {
        Emu.start(null, false);
        Emu.toMainMenu(false);
        tutorial(tutorial);
        Emu.choose(0);
        if (powerUps) {
            Emu.key(Emu.RIGHT);
        }
        Emu.choose(2);
        inMatch();
    }

    /** Waits for the banner to stand still and confirms it (both players' keys in mode 2). */
    static void confirm(int type) throws Exception {
        Emu.waitFor(() -> table().indicator.state == type && table().indicator.slide == 0, 5000);
        if (table().state == 2) {
            Emu.key('4');
            Thread.sleep(150);
            Emu.key('6');
        } else {
            Emu.key(Emu.FIRE);
        }
        Emu.waitFor(() -> table().indicator.state != type, 3000);
    }

    static void place(Puck p, int x, int y, int vx, int vy) {
        p.vx = vx;
        p.vy = vy;
        p.x = x;
        p.y = y;
    }

    /** Sends the puck into the far goal until the game credits objects[2]. */
    static void shoot() throws Exception {
        TableScene t = table();
        int goals = t.objects[2].goals;
        for (int i = 0; t.objects[2].goals == goals; i++) {
            assertTrue(i < 10);
            place(t.objects[0], 0, 1310720 - 40960, 0, 32768);
            Thread.sleep(600); // six 100 ms ticks at 8.0 take it past the goal line
        }
    }

    /** Sets objects[2] to 6 goals, scores the seventh and confirms the won banner. */
    static void winningGoal() throws Exception {
        table().objects[2].goals = 6;
        shoot();
        confirm(2);
    }

    /** The winning goal, then the summary banner confirmed. */
    static void win() throws Exception {
        winningGoal();
        confirm(5);
    }

    /** Answers the "play again?" stage once the menu has settled. */
    static void playAgain(int key) throws Exception {
        Emu.waitFor(() -> MenuPanel.currentStage == 19, 3000);
        Thread.sleep(300);
        Emu.key(key);
    }

    @Test
    public void quickMatchGoalWinAndPlayAgain() throws Exception {
        quickMatch(false, false);
        assertEquals(0, engine().gameMode);
        confirm(8);
        TableScene t = table();
        // the paddle moves aside to the left wall; the serve, or the puck at rest on its half, goes over to the computer
        Emu.hold('4', 1500);
        for (long end = System.currentTimeMillis() + 450000; t.objects[1].goals == 0; Thread.sleep(500)) {
            assertTrue(System.currentTimeMillis() < end);
            Puck p = t.objects[0];
            if (p.y < Puck.CENTRE && (p.serving || Math.abs(p.vx) + Math.abs(p.vy) < 4096)) {
                place(p, p.x, p.y, p.vx, 32768);
            }
        }
        confirm(3);
        pauseAndResume(6);
        assertEquals(1, t.objects[1].goals);
        int elapsed = t.elapsed;
        Thread.sleep(500);
        assertTrue(t.elapsed > elapsed);
        win();
        TableScene old = table();
        playAgain(Emu.FIRE);
        inMatch();
        Emu.waitFor(() -> table() != old && table().indicator.state == 8, 3000);
        assertEquals(0, table().objects[2].goals + table().objects[1].goals);
        confirm(8);
        win();
        playAgain(Emu.SOFT_RIGHT);
        Emu.waitFor(() -> MenuPanel.currentStage == 0, 3000);
        assertEquals(engine().menuStateId, engine().screenManager.currentScreen);
    }

    @Test
    public void careerMatchPausesAndSavesStats() throws Exception {
        Emu.start(null, false);
        Emu.toMainMenu(false);
        tutorial(false);
        MenuTest.createProfile(0, new int[] {'2', '3'});
        Emu.waitFor(() -> MenuPanel.currentStage == 31, 3000);
        assertEquals("ad", engine().players[0].name.toLowerCase());
        Emu.keys(Emu.FIRE, Emu.FIRE);
        inMatch();
        assertEquals(1, engine().gameMode);
        assertEquals(1, engine().players[0].avatar);
        assertFalse(engine().players[0].empty);
        confirm(8);
        pauseAndResume(7);
        win();
        Emu.waitFor(() -> MenuPanel.currentStage == 19 || table().indicator.state == 9, 3000);
        if (MenuPanel.currentStage != 19) {
            confirm(9);
            Emu.waitFor(() -> MenuPanel.currentStage == 19, 3000);
        }
        assertEquals(1, engine().players[0].getStat(0));
        Emu.start(null, true);
        Emu.toMainMenu(false);
        assertEquals(1, engine().players[0].getStat(0));
        assertEquals(7, engine().players[0].getStat(8));
        engine().resetRound(); // side 1 wins two shutouts, loses one, wins two: its best run and streak are two
        for (int side0 : new int[] {0, 0, 7, 0, 0}) {
            engine().onGoal(side0, 7 - side0);
        }
        engine().awardBonuses(0, 7);
        assertEquals(2, engine().players[0].getStat(13));
        assertEquals(2, engine().players[0].getStat(14));
    }

    @Test
    public void twoPlayersKeysRematchAndQuit() throws Exception {
        Emu.start(null, false);
        Emu.toMainMenu(false);
        Emu.choose(2);
        Emu.choose(1);
        inMatch();
        assertEquals(2, engine().gameMode);
        confirm(8);
        TableScene t = table();
        int y1 = t.objects[1].y, y2 = t.objects[2].y;
        Emu.hold('4', 300);
        assertTrue(t.objects[1].y < y1);
        Emu.hold('6', 300);
        assertTrue(t.objects[2].y > y2);
        shoot();
        Emu.waitFor(() -> "You scored!".equals(t.indicator.lines[7]), 3000); // the right player's block
        assertEquals("Goal against you!", t.indicator.lines[6]);
        confirm(1);
        winningGoal();
        Emu.waitFor(() -> "You win!".equals(t.indicator.lines[7]), 3000);
        assertEquals("You lose!", t.indicator.lines[6]);
        confirm(5);
        confirm(7);
        Emu.waitFor(() -> table() != t && table().indicator.state == 8, 3000);
        assertEquals(0, table().objects[2].goals);
        confirm(8);
        win();
        Emu.waitFor(() -> table().indicator.state == 7 && table().indicator.slide == 0, 3000);
        Emu.key('0');
        Emu.waitFor(() -> MenuPanel.currentStage == 0, 3000);
        assertEquals(engine().menuStateId, engine().screenManager.currentScreen);
    }
}
