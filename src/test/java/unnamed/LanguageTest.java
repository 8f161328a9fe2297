/*
 * Checks that the Force-Locale property picks the text table the game loads, comparing entries the
 * game reads with lines of the matching data file, and that an unknown locale falls back to
 * English.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Test;

public class LanguageTest {
    @After
    public void tearDown() throws Exception {
        Emu.stop();
        Emu.setAppProperty("Force-Locale", null);
    }

    /**
     * Returns the part of line index before the first '|'.
     */
    private static String line(String language, int index) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                LanguageTest.class.getResourceAsStream("/res/" + language + ".data"), "UTF-8"));
        for (int i = 0; i < index; i++) {
            reader.readLine();
        }
        return reader.readLine().split("\\|")[0];
    }

    @Test
    public void forceLocalePicksTheTableAndUnknownFallsBackToEnglish() throws Exception {
        String[][] cases = {{"fr", "fr"}, {"it", "it"}, {"de", "de"}, {"es", "es"}, {"pl", "en"}};
        for (String[] c : cases) {
            lanredex.AirHockeyMIDlet.languageIndex = 0; // as at a fresh launch
            Emu.start(c[0], false);
            Emu.toMainMenu(false);
            for (int index : new int[] {0, 65, 152, 256, 72}) {
                assertEquals(line(c[1], index), Emu.text(index));
            }
        }
        // If the two tables matched, the loop could not tell them apart.
        assertNotEquals(line("en", 0), line("fr", 0));
    }
}
