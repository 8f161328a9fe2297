/*
 * Plays a tutorial quick match and a power-up match, steering the game by placing the puck
 * directly and reading private state through reflection. The tutorial test follows the
 * InputSequence flow, closing each text with FIRE and setting up the event each step waits for.
 * The power-up test hits the icon with the puck until a spell is applied, then checks its effect,
 * its countdown and its undoing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

public class TutorialTest {
    @After
    public void tearDown() throws Exception {
        Emu.stop();
    }

    /**
     * Reads a field declared on the object's own class, returning booleans as 1 or 0; any
     * reflection failure fails the test.
     */
    private static int get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(o);
            return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : (Integer) v;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What power-up spell changes, on either side; 0 when it is undone. */
    private static int effect(TableScene t, int spell) {
        Puck p = t.objects[0];
        switch (spell) {
        case 0: return p.guarded ? 1 : 0;
        // Summed over both goals or paddles, so 0 means neither is changed.
        case 1: case 2: case 4: return get(t.goals[0], "mode") + get(t.goals[1], "mode");
        case 3: return get(t.objects[1], "swapped") + get(t.objects[2], "swapped");
        case 5: return get(p, "boostFor") != 0 ? 1 : 0;
        case 6: return t.objects[1].held || t.objects[2].held ? 1 : 0;
        case 7: return get(p, "curveGoal") >= 0 ? 1 : 0;
        default: return get(p, "pull");
        }
    }

    /** Closes the texts and does what each step asks by aiming the puck; lets the first save fail. */
    @Test
    public void tutorialRunsRepeatsAFailedStepAndSwitchesItselfOff() throws Exception {
        MatchTest.quickMatch(true, false);
        TableScene t = MatchTest.table();
        InputSequence flow = t.flow;
        assertTrue(flow.index != 0 && flow.isShowing());
        Puck p = t.objects[0], me = t.objects[2];
        // One unit in the puck's fixed point, since 32768 is speed 8.0 in MatchTest.
        int u = 4096;
        int retries = 0;
        boolean retry = false;
        for (int n = 0; flow.index != 0; n++) {
            assertTrue(n < 200);
            boolean shown = flow.isShowing() && flow.repeatCount == 4; // a "try again" text
            // A run of consecutive loops showing the retry text counts once.
            retries += shown && !retry ? 1 : 0;
            retry = shown;
            if (flow.isShowing()) {
                Emu.key(Emu.FIRE);
                Thread.sleep(150);
                continue;
            }
            int expected = flow.expectedKey;
            switch (expected) {
            case 1: // touch it
                MatchTest.place(p, me.x, me.y + 40 * u, 0, 0);
                break;
            case 2: // save it; the first time it passes beside the paddle and bounces off the end wall
                // The first time nothing is placed, so the step fails; after the retry the puck
                // starts 60 units past the paddle, moving back toward it at 8.
                if (retries > 0) {
                    MatchTest.place(p, me.x, me.y + 60 * u, 0, -8 * u);
                }
                break;
            case 4: // shot off the left wall
            case 5: // off the right wall
                // s is -1 for the left wall and 1 for the right: the puck starts 28 units to that
                // side and 35 units further in y, moving 8 sideways and 4 in y.
                int s = expected == 4 ? -1 : 1;
                MatchTest.place(p, me.x + s * 28 * u, me.y + 35 * u, s * 8 * u, 4 * u);
                break;
            case 9: // score
                MatchTest.place(p, 0, 1310720 - 40960, 0, 32768);
                break;
            default:
                Thread.sleep(100);
                continue;
            }
            // Waits up to 40 × 100 ms for the step to change or a text to appear.
            for (int w = 0; w < 40 && flow.expectedKey == expected && !flow.isShowing(); w++) {
                Thread.sleep(100);
            }
        }
        assertEquals(1, retries);
        assertFalse(Emu.engine().tutorialEnabled);
        Emu.waitFor(() -> t.objects[1].state == 1, 2000);
        int elapsed = t.elapsed;
        Thread.sleep(500);
        assertTrue(t.elapsed > elapsed);
        Emu.start(null, true);
        Emu.toMainMenu(false);
        assertFalse(Emu.engine().tutorialEnabled);
    }

    @Test
    public void powerUpAppearsAppliesAndRunsOut() throws Exception {
        MatchTest.quickMatch(false, true);
        MatchTest.confirm(8);
        TableScene t = MatchTest.table();
        Field f = TableScene.class.getDeclaredField("powerUp");
        f.setAccessible(true);
        SpellController powerUp = (SpellController) f.get(t);
        // the puck at rest mid-half keeps the computer guarding at x = 0, away from the icons
        for (int i = 0; i < 3; i++) {
            MatchTest.place(t.objects[0], 0, 491520, 0, 0);
            Thread.sleep(150);
        }
        for (int n = 0; get(powerUp, "phase") != 3; n++) {
            assertTrue(n < 60);
            Emu.waitFor(() -> get(powerUp, "phase") >= 2, 35000);
            if (get(powerUp, "phase") == 2) {
                // Side 2 marks the shot as the player's; the puck starts 30 units below the icon
                // at speed 8 toward it.
                t.objects[0].side = 2; // shot by the player
                MatchTest.place(t.objects[0], powerUp.x, powerUp.y - 122880, 0, 32768);
            }
            Thread.sleep(300);
        }
        MatchTest.place(t.objects[0], 0, 491520, 0, 0);
        int spell = get(powerUp, "spellIndex");
        // Over both goals, spell 1 should sum to 3 and spell 2 to 2; every other spell to 1.
        assertEquals(new int[] {1, 3, 2, 1, 1, 1, 1, 1, 1}[spell], effect(t, spell));
        int left = get(powerUp, "cooldown");
        assertTrue(left > 0);
        Thread.sleep(1500);
        assertTrue(get(powerUp, "cooldown") < left);
        assertTrue(powerUp.label.startsWith(powerUp.spellName + " : "));
        // Up to 35 s for the spell to end, after which the cooldown and the effect are back at 0.
        Emu.waitFor(() -> get(powerUp, "phase") == 0, 35000);
        assertEquals(0, get(powerUp, "cooldown"));
        assertEquals(0, effect(t, spell));
    }
}
