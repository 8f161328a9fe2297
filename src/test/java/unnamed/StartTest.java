/*
 * Starts a fresh game and follows it from the title screen through the sound question to the main
 * menu, then reads screen pixels to see the cursor bar move with the keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

public class StartTest {
    @After
    public void tearDown() throws Exception {
        Emu.stop();
    }

    /** Top row of the cursor bar in the screen's left column, -1 when none is drawn. */
    private static int barTop() {
        // Scans pixel column 1 from row 33 to 119 for the bar's colour, ignoring alpha, and
        // returns the first matching row.
        BufferedImage screen = Emu.screen();
        for (int y = 33; y < 120; y++) {
            if ((screen.getRGB(1, y) & 0xFFFFFF) == 0x31008C) {
                return y;
            }
        }
        return -1;
    }

    @Test
    public void splashThenSoundQuestionThenMainMenuWhoseBarMoves() throws Exception {
        Emu.start(null, false);
        GameEngine engine = Emu.engine();
        Emu.waitFor(() -> engine.screenManager.currentScreen == engine.titleStateId, 5000);
        Emu.key(Emu.FIRE);
        Emu.waitFor(() -> MenuPanel.currentStage == 37, 10000);
        assertNotNull(engine.textTable);
        assertEquals(GameEngine.menuStateId, engine.screenManager.currentScreen);
        // The pause lets the sound question settle before FIRE answers yes; the later one lets the
        // main menu draw before pixels are read.
        Thread.sleep(300);
        Emu.key(Emu.FIRE);
        Emu.waitFor(() -> MenuPanel.currentStage == 0, 5000);
        Thread.sleep(300);
        int first = barTop();
        Emu.key(Emu.DOWN);
        int second = barTop();
        assertTrue(first > 0 && second > first);
        Emu.key(Emu.UP);
        assertEquals(first, barTop());
    }
}
