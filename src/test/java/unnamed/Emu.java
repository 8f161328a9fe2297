/*
 * Runs MicroEmulator headless inside the test JVM and gives the tests a small driver for the game.
 * start() boots the emulator once, ends the previous game, sets the forced locale, may delete the
 * two record stores, and starts a new AirHockeyMIDlet. The static midlet field is shared by every
 * helper and by each test's tearDown, which calls stop(). Key helpers send a press and a release
 * and call flush() after each, so the game has handled one event before the next. waitFor() polls
 * game state until a condition holds.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

import lanredex.AirHockeyMIDlet;

/** Test helper: boots MicroEmulator headless in this JVM and drives the game through its keys. */
final class Emu {
    /**
     * These codes go straight to the display's keyPressed and keyReleased; tests pass digit keys
     * as their character codes, such as '4'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static AirHockeyMIDlet midlet;

    /**
     * Synchronized and guarded by the device check, so setup runs once per JVM; the arguments ask
     * for in-memory record stores and the system class loader.
     */
    static synchronized void boot() {
        if (DeviceFactory.getDevice() == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--quiet"});
        }
    }

    /** Starts the game as the host does, with empty record stores unless keepStores. */
    static AirHockeyMIDlet start(String locale, boolean keepStores) throws Exception {
        boot();
        stop();
        setAppProperty("Force-Locale", locale);
        if (!keepStores) {
            for (String name : new String[] {"LanredexAirHockeyOptions", "LanredexAirHockeyStats"}) {
                // Up to 100 tries per store: when the delete throws, opening with create false
                // either fails, meaning there is no store and the loop stops, or succeeds and the
                // delete is tried again.
                for (int tries = 0; tries < 100; tries++) {
                    try {
                        RecordStore.deleteRecordStore(name);
                        break;
                    } catch (Exception e) {
                        // still opened by the last game, or not there yet
                        try {
                            RecordStore.openRecordStore(name, false).closeRecordStore();
                            RecordStore.openRecordStore(name, false).closeRecordStore();
                        } catch (Exception notThere) {
                            break;
                        }
                    }
                }
            }
        }
        // Clears the MIDlet context left on this thread by the previous game before the new MIDlet
        // is built and made current.
        MIDletBridge.setThreadMIDletContext(null);
        midlet = new AirHockeyMIDlet();
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.startApp();
        flush();
        return midlet;
    }

    static void stop() throws Exception {
        if (midlet != null) {
            midlet.destroyApp(true);
            midlet = null;
        }
    }

    static GameEngine engine() {
        return GameEngine.getInstance();
    }

    /** Skips the splash and answers the sound question, leaving the main menu shown. */
    static void toMainMenu(boolean sound) throws Exception {
        // The 300 ms pause lets stage 37 settle before its answer: FIRE for sound on, the right
        // soft key for off.
        waitFor(() -> engine().screenManager.currentScreen >= 0, 5000);
        key(FIRE);
        waitFor(() -> MenuPanel.currentStage == 37, 10000);
        Thread.sleep(300);
        key(sound ? FIRE : SOFT_RIGHT);
        waitFor(() -> MenuPanel.currentStage == 0, 5000);
    }

    static void flush() throws InterruptedException {
        // callSerially runs the count-down after the display events already queued, so the await
        // returns once they are handled; after 5 seconds it returns anyway, without failing.
        CountDownLatch latch = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(latch::countDown);
        latch.await(5, TimeUnit.SECONDS);
    }

    /** A quick tap, handled at once in the menus and caught by the next frame in a match. */
    static void key(int code) throws Exception {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
        flush();
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(code);
        flush();
        Thread.sleep(30);
    }

    /** Leaves a match for its pause menu. */
    static void pause() throws Exception {
        key(SOFT_RIGHT);
        waitFor(() -> MenuPanel.currentStage >= 6 && MenuPanel.currentStage <= 8, 3000);
    }

    /** From a list's top row, moves down to row and selects it. */
    static void choose(int row) throws Exception {
        // Nine UP presses first move the cursor up to the top row, so row counts DOWN presses from
        // there.
        for (int i = 0; i < 9; i++) {
            key(UP);
        }
        for (int i = 0; i < row; i++) {
            key(DOWN);
        }
        key(FIRE);
    }

    static String text(int index) {
        return engine().textTable.getGlyphs((char) index)[0];
    }

    static void hold(int code, long millis) throws Exception {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
        flush();
        // The key stays down for millis, so several frames see it held; the 150 ms after release
        // lets frames run before the next step.
        Thread.sleep(millis);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(code);
        flush();
        Thread.sleep(150);
    }

    static void keys(int... codes) throws Exception {
        for (int code : codes) {
            key(code);
        }
    }

    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before any sleep, so one that already holds returns at once;
        // otherwise it is polled every 20 ms until millis have passed.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static BufferedImage screen() {
        return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
    }

    static void setAppProperty(String key, String value) throws ReflectiveOperationException {
        // Edits the application descriptor in Common's private jad field; tests set Force-Locale
        // and MIDlet-Version here before start(), and null removes the key.
        Field f = Common.class.getDeclaredField("jad");
        f.setAccessible(true);
        java.util.jar.Attributes attributes = ((java.util.jar.Manifest) f.get(MIDletBridge.getMicroEmulator())).getMainAttributes();
        if (value == null) {
            attributes.remove(new java.util.jar.Attributes.Name(key));
        } else {
            attributes.putValue(key, value);
        }
    }
}
