/*
 * Drives the menus with Emu key presses and checks MenuPanel.currentStage after each step, along
 * with engine fields for options, profiles and match settings. Several tests restart with
 * keepStores true to show that a choice was written to the record stores. createProfile walks the
 * career screens up to name entry and is shared with MatchTest; playNewProfileAndQuit builds on it
 * to leave a saved profile behind and return to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

public class MenuTest {
    @After
    public void tearDown() throws Exception {
        Emu.stop();
    }

    private static GameEngine engine() {
        return Emu.engine();
    }

    /**
     * Reads MenuPanel's private popup from the engine's input panel and joins its lines, each
     * followed by a space, so tests can search the whole text.
     */
    private static String popupText() throws Exception {
        Field f = MenuPanel.class.getDeclaredField("popup");
        f.setAccessible(true);
        PagedText popup = (PagedText) f.get(engine().input);
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < popup.lines.size(); i++) {
            all.append(popup.lines.elementAt(i)).append(' ');
        }
        return all.toString();
    }

    @Test
    public void soundQuestionSetsSound() throws Exception {
        Emu.start(null, false);
        Emu.toMainMenu(true);
        assertTrue(engine().soundEnabled);
        // The store is kept, but the sound question comes again on each start, and answering no
        // turns sound off.
        Emu.start(null, true);
        Emu.toMainMenu(false);
        assertFalse(engine().soundEnabled);
    }

    @Test
    public void optionsSurviveARestart() throws Exception {
        Emu.start(null, false);
        Emu.toMainMenu(true);
        Emu.choose(5);
        assertEquals(3, MenuPanel.currentStage);
        // DOWN, FIRE, DOWN, FIRE toggles the second and third rows, clearing vibration and
        // tutorial; two UPs return to the first row to switch sound off.
        Emu.keys(Emu.DOWN, Emu.FIRE, Emu.DOWN, Emu.FIRE);
        assertFalse(engine().vibrationEnabled);
        assertFalse(engine().tutorialEnabled);
        Emu.keys(Emu.UP, Emu.UP, Emu.FIRE);
        assertFalse(engine().soundEnabled);
        // Only sound is asked at start, so vibration and tutorial still being off shows they were
        // stored.
        Emu.start(null, true);
        Emu.toMainMenu(true);
        assertFalse(engine().vibrationEnabled);
        assertFalse(engine().tutorialEnabled);
    }

    @Test
    public void helpPagesAndAboutWithVersion() throws Exception {
        Emu.setAppProperty("MIDlet-Version", "1.0.0");
        Emu.start(null, false);
        Emu.toMainMenu(false);
        Emu.choose(6);
        assertEquals(27, MenuPanel.currentStage);
        Emu.choose(1);
        assertEquals(4, MenuPanel.currentStage);
        assertEquals(Emu.text(23), engine().input.items[0].text);
        assertTrue(popupText().startsWith(Emu.text(257).substring(0, 5)));
        Emu.keys(Emu.SOFT_RIGHT, Emu.SOFT_RIGHT);
        assertEquals(0, MenuPanel.currentStage);
        Emu.choose(7);
        assertEquals(26, MenuPanel.currentStage);
        assertTrue(popupText().indexOf("1.0.0") >= 0);
    }

    /** Career: intro, new profile at Normal in slot 1, name entry, then Play starts a career match. */
    static void createProfile(int slot, int[] nameKeys) throws Exception {
        Emu.choose(1);
        // Stage 25 does not always appear; when it does, FIRE passes it.
        if (MenuPanel.currentStage == 25) {
            Emu.key(Emu.FIRE);
        }
        assertEquals(29, MenuPanel.currentStage);
        Emu.choose(0);
        assertEquals(24, MenuPanel.currentStage);
        Emu.choose(1);
        assertEquals(10, MenuPanel.currentStage);
        Emu.choose(slot);
        // Stage 30 may likewise follow the slot choice and is passed with FIRE.
        if (MenuPanel.currentStage == 30) {
            Emu.key(Emu.FIRE);
        }
        assertEquals(9, MenuPanel.currentStage);
        // Name entry starts on the row showing entry 249; after FIRE the test waits for the row
        // showing entry 250, where digit keys type the name, '2' then '3' giving "ad" in
        // MatchTest.
        Emu.waitFor(() -> engine().input.items[Keypad.item.itemIndex].text.equals(Emu.text(249)), 2000);
        Emu.key(Emu.FIRE);
        Emu.waitFor(() -> engine().input.items[Keypad.item.itemIndex].text.equals(Emu.text(250)), 2000);
        for (int key : nameKeys) {
            Emu.key(key);
            Thread.sleep(300);
        }
        Emu.key(Emu.FIRE);
    }

    /** Creates profile "ad" in a slot, starts its career match and quits it from pause menu 7. */
    private static void playNewProfileAndQuit(int slot) throws Exception {
        MatchTest.tutorial(false);
        createProfile(slot, new int[] {'2', '3'});
        Emu.waitFor(() -> MenuPanel.currentStage == 31, 3000);
        Emu.keys(Emu.FIRE, Emu.FIRE);
        Emu.waitFor(() -> engine().screenManager.currentScreen == engine().matchStateId, 3000);
        Emu.pause();
        // Row 4 of the pause menu, then FIRE to confirm, ends the match; the callers then expect
        // the main menu.
        Emu.choose(4);
        Emu.key(Emu.FIRE);
    }

    @Test
    public void sameNameIsRefusedAndExistingProfileIsPlayed() throws Exception {
        Emu.start(null, false);
        Emu.toMainMenu(false);
        playNewProfileAndQuit(0);
        assertEquals(0, MenuPanel.currentStage);
        createProfile(1, new int[] {'2', '3'});
        // A second profile named "ad" is refused: the row switches to entry 248 and the stage
        // stays at name entry.
        Emu.waitFor(() -> engine().input.items[Keypad.item.itemIndex].text.equals(Emu.text(248)), 3000);
        assertEquals(9, MenuPanel.currentStage);
        Emu.key(Emu.SOFT_RIGHT);
        // Backs out one stage per press until the main menu.
        while (MenuPanel.currentStage != 0) {
            Emu.key(Emu.SOFT_RIGHT);
        }
        Emu.choose(1);
        Emu.choose(1);
        assertEquals(32, MenuPanel.currentStage);
        Emu.choose(0);
        assertEquals(12, MenuPanel.currentStage);
        // The left soft key on stage 12 starts the match for the profile made in slot 0, as
        // activePlayer shows.
        Emu.key(Emu.SOFT_LEFT);
        Emu.waitFor(() -> engine().screenManager.currentScreen == engine().matchStateId, 3000);
        assertEquals(0, engine().activePlayer);
        assertEquals(1, engine().gameMode);
    }

    @Test
    public void profileBrowserRankingsDeleteAndResetAll() throws Exception {
        Emu.start(null, false);
        Emu.toMainMenu(false);
        playNewProfileAndQuit(2);
        Emu.choose(3);
        assertEquals(13, MenuPanel.currentStage);
        // Two RIGHT presses move the browser to slot 2, where the profile was made; its rank row
        // has the length of "1/13".
        Emu.keys(Emu.RIGHT, Emu.RIGHT);
        assertEquals(2, engine().selectedIndex);
        assertEquals("1/13".length(), engine().input.items[3].text.length());
        Emu.keys(Emu.DOWN, Emu.FIRE);
        assertEquals(15, MenuPanel.currentStage);
        assertEquals(Emu.text(218) + "0", engine().input.items[2].text);
        Emu.key(Emu.SOFT_RIGHT);
        Emu.choose(3);
        assertEquals(21, MenuPanel.currentStage);
        // Confirming at stage 21 returns to the browser with slot 2 emptied, and the restart shows
        // the empty slot was saved.
        Emu.key(Emu.FIRE);
        assertEquals(13, MenuPanel.currentStage);
        assertTrue(engine().players[2].empty);
        Emu.start(null, true);
        Emu.toMainMenu(false);
        assertTrue(engine().players[2].empty);
        Emu.choose(4);
        assertEquals(14, MenuPanel.currentStage);
        Emu.key(Emu.SOFT_RIGHT);
        Emu.choose(5);
        Emu.choose(3);
        // Stage 22 is reached through options row 3; confirming it returns to options and leaves
        // no locked player.
        assertEquals(22, MenuPanel.currentStage);
        Emu.key(Emu.FIRE);
        assertEquals(3, MenuPanel.currentStage);
        assertFalse(engine().hasLockedPlayer());
    }

    @Test
    public void quickAndTwoPlayerSettingsStartMatches() throws Exception {
        Emu.start(null, false);
        Emu.toMainMenu(false);
        MatchTest.tutorial(false);
        Emu.choose(0);
        assertEquals(28, MenuPanel.currentStage);
        // RIGHT on the first row turns power-ups on and sets its text to entry 71; DOWN and RIGHT
        // then raise difficulty to 2.
        Emu.key(Emu.RIGHT);
        assertTrue(engine().powerUpsEnabled);
        assertEquals(Emu.text(71), engine().input.items[1].text);
        Emu.keys(Emu.DOWN, Emu.RIGHT);
        assertEquals(2, engine().difficulty);
        Emu.keys(Emu.DOWN, Emu.FIRE);
        Emu.waitFor(() -> engine().screenManager.currentScreen == engine().matchStateId, 3000);
        assertEquals(0, engine().gameMode);
        assertEquals(1, engine().reactionDelay);
        Emu.pause();
        Emu.choose(4);
        Emu.key(Emu.FIRE);
        Emu.choose(2);
        assertEquals(34, MenuPanel.currentStage);
        Emu.key(Emu.LEFT);
        assertTrue(engine().twoPlayerPowerUps);
        Emu.keys(Emu.DOWN, Emu.FIRE);
        Emu.waitFor(() -> engine().screenManager.currentScreen == engine().matchStateId, 3000);
        assertEquals(2, engine().gameMode);
    }

    @Test
    public void exitAsksAndEndsTheMidlet() throws Exception {
        Emu.start(null, false);
        Emu.toMainMenu(false);
        Emu.key(Emu.SOFT_RIGHT);
        assertEquals(23, MenuPanel.currentStage);
        Emu.key(Emu.SOFT_RIGHT);
        assertEquals(0, MenuPanel.currentStage);
        Emu.choose(8);
        assertEquals(23, MenuPanel.currentStage);
        // Only a press is sent; flush waits for the frame that handles it to end.
        org.microemu.MIDletBridge.getMIDletAccess(Emu.midlet).getDisplayAccess().keyPressed(Emu.FIRE);
        Emu.flush(); // the key's frame ends before the next test builds a new engine
        // The midlet's private timer becomes null once the game has ended; the test polls it
        // through reflection.
        Field timer = lanredex.AirHockeyMIDlet.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Emu.waitFor(() -> {
            try {
                return timer.get(Emu.midlet) == null;
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 3000);
        assertNull(timer.get(Emu.midlet));
        // Already destroyed, so tearDown's stop must not call destroyApp again.
        Emu.midlet = null;
    }
}
