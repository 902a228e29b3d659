/*
 * Starts the game headless in MicroEmulator, keeps the canvas the emulator shows, and drives it
 * from the test thread. Key and pointer events are sent by calling the canvas's public handlers,
 * with pauses between them; state is read or written by field name through reflection. Every game
 * class is loaded through the canvas's own class loader, because the test classpath's copies would
 * be separate classes with separate statics. The waits poll a condition every 15 ms and fail on
 * timeout, naming the current screenState.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real GameMidlet in MicroEmulator without a window and drives it with key codes. The
 * game's classes come from the emulator's own class loader, so its state is read and set through
 * reflection on the canvas the emulator shows.
 */
final class GameDriver {
    /**
     * Typed Object because its class comes from the emulator's loader and cannot be cast to the
     * test's GameCanvas.
     */
    final Object canvas;
    private final ClassLoader loader;

    private GameDriver(final Object canvas) {
        this.canvas = canvas;
        this.loader = canvas.getClass().getClassLoader();
    }

    static GameDriver start() throws Exception {
        // Set before the emulator starts so that AWT opens no window.
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[]{"GameMidlet"});
        final long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            // The class is compared by name for the same class-loader reason. The loop also waits
            // until the canvas is shown, which happens inside GameMidlet's first startApp.
            if (midlet != null && midlet.getClass().getName().equals("GameMidlet") && Display.getDisplay(midlet).getCurrent() != null) {
                return new GameDriver(Display.getDisplay(midlet).getCurrent());
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the game did not start");
    }

    private static Field field(final Class<?> type, final String name) throws Exception {
        // getDeclaredField sees only the fields declared by that exact class, private ones
        // included.
        final Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A static field of the named game class. */
    Object get(final String className, final String name) throws Exception {
        return field(this.loader.loadClass(className), name).get(null);
    }

    void set(final String className, final String name, final Object value) throws Exception {
        field(this.loader.loadClass(className), name).set(null, value);
    }

    int game(final String name) throws Exception {
        // Read as a Number, so byte, short and int fields all come back as int.
        return ((Number) this.get("GameCanvas", name)).intValue();
    }

    void setGame(final String name, final Object value) throws Exception {
        this.set("GameCanvas", name, value);
    }

    /** An instance field of the canvas. */
    Object own(final String name) throws Exception {
        return field(this.canvas.getClass(), name).get(this.canvas);
    }

    void setOwn(final String name, final Object value) throws Exception {
        field(this.canvas.getClass(), name).set(this.canvas, value);
    }

    int state() throws Exception {
        return this.game("screenState");
    }

    /** Actor index of level, from LevelMap.actors. */
    Object actor(final int level, final int index) throws Exception {
        // Reflective Array.get is needed because the element type belongs to the game's loader.
        return Array.get(Array.get(this.get("LevelMap", "actors"), level), index);
    }

    static Object of(final Object target, final String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    static void put(final Object target, final String name, final Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    private void call(final String method, final int code) throws Exception {
        // getMethod finds public methods, inherited ones included.
        this.canvas.getClass().getMethod(method, int.class).invoke(this.canvas, code);
    }

    /** Presses and releases a key, each held for a couple of frames. */
    void key(final int code) throws Exception {
        this.call("keyPressed", code);
        Thread.sleep(160);
        this.call("keyReleased", code);
        Thread.sleep(160);
    }

    /**
     * There is no sleep and no release here; the caller must call release.
     */
    void hold(final int code) throws Exception {
        this.call("keyPressed", code);
    }

    void release(final int code) throws Exception {
        this.call("keyReleased", code);
    }

    void touch(final int x, final int y) throws Exception {
        this.canvas.getClass().getMethod("pointerPressed", int.class, int.class).invoke(this.canvas, x, y);
        Thread.sleep(160);
        this.canvas.getClass().getMethod("pointerReleased", int.class, int.class).invoke(this.canvas, x, y);
        Thread.sleep(160);
    }

    void waitUntil(final String what, final long millis, final Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        // The condition is tested before the clock, so one that turns true at the deadline still
        // passes.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; screenState " + this.state());
            }
            Thread.sleep(15);
        }
    }

    void waitForState(final int state, final long millis) throws Exception {
        this.waitUntil("state " + state, millis, () -> this.state() == state);
        assertEquals(state, this.state());
    }

    /** Back to the title the way the game does it (resetGameState), then waits for the menu. */
    void toMenu() throws Exception {
        this.waitUntil("the end of loading", 30000, () -> this.game("loadStep") == 16);
        // getDeclaredMethod reaches a private method, and invoke with null works because
        // resetGameState is static.
        final java.lang.reflect.Method reset = this.canvas.getClass().getDeclaredMethod("resetGameState");
        reset.setAccessible(true);
        reset.invoke(null);
        this.waitForMenu();
    }

    /** Waits for the main menu, which comes after the splash, loading and title. */
    void waitForMenu() throws Exception {
        this.waitForState(5, 30000);
    }

    /** From the main menu: a new game up to the end of the level's intro dialog. */
    void playLevel(final int level) throws Exception {
        // With the cursor on entry 0, key -6 starts a new game, which reaches play in level 0.
        this.setGame("menuIndex", 0);
        this.key(-6);
        this.waitForState(7, 15000);
        if (level != 0) {
            this.enterLevel(level);
        }
        this.skipIntro();
    }

    /** Loads the level's images and map the way a cleared level does (state 24), then waits for play. */
    void enterLevel(final int level) throws Exception {
        // The level is set before the state, so the loading for state 24 sees the new level.
        this.setGame("currentLevel", level);
        this.setGame("screenState", 24);
        this.waitForState(7, 15000);
    }

    void skipIntro() throws Exception {
        this.waitUntil("the intro", 30000, () -> {
            // own boxes the field and equals(31) compares it with an Integer, so this matches only
            // while transitionCounter is an int field holding 31.
            if ((Boolean) this.get("GameCanvas", "introShowing") && this.own("transitionCounter").equals(31)) {
                this.key(-5);
            }
            // The condition both presses the key and reports; each press uses 320 ms of the
            // 30-second wait.
            return !(Boolean) this.get("GameCanvas", "introShowing");
        });
    }
}
