import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/** Starts the game in MicroEmulator's headless host and plays it through the canvas's key entry. */
final class Game {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    private Game() {
    }

    /** Starts the MIDlet with MicroEmulator's record store kept in memory or in files (rms). */
    static void start(String rms) {
        Headless.main(new String[]{"--rms", rms, "--appclassloader", "system", "DCToyland"});
        waitFor("the sound question", () -> DCToyland.state == 2 && screen() == 2);
    }

    /** Answers the sound question, skips the splash and the title, and waits for the main menu. */
    static void toMainMenu(int answer) {
        key(answer);
        waitFor("the splash", () -> DCToyland.state == 3);
        key(FIRE);
        waitFor("the title", () -> DCToyland.state == 4);
        key(FIRE);
        waitForScreen(3);
    }

    /** Presses and releases a key once the game takes input again, and waits until it is handled. */
    static void key(int code) {
        waitFor("input", () -> ((int[]) field("counters"))[7] <= 0 && !(Boolean) field("inputPending"));
        c.a().a(code, 0);
        c.a().a(code, 1);
        waitFor("key " + code, () -> !(Boolean) field("inputPending"));
        sleep(60);
    }

    static void keys(int... codes) {
        for (int code : codes) {
            key(code);
        }
    }

    static int screen() {
        return (Integer) field("currentScreen");
    }

    static void waitForScreen(int id) {
        waitFor("screen " + id, () -> DCToyland.state == 2 && screen() == id
                && (Integer) field("targetScreen") == 0);
    }

    /** The title and rows of the screen shown, one a line, option rows with their value. */
    static String text() {
        f shown = ((f[]) field("screens"))[screen()];
        StringBuilder text = new StringBuilder(String.valueOf(read(f.class, shown, "title")));
        String[] rows = (String[]) read(f.class, shown, "rowTexts");
        String[][] values = (String[][]) read(f.class, shown, "rowValues");
        for (int row = 0; row < rows.length; row++) {
            if (rows[row] != null) {
                text.append('\n').append(rows[row]);
                if (values[row] != null) {
                    text.append(": ").append(values[row][shown.a_4(row)]);
                }
            }
        }
        return text.toString();
    }

    static Object field(String name) {
        return field(DCToyland.class, name);
    }

    static Object field(Class<?> type, String name) {
        return read(type, null, name);
    }

    static void set(Class<?> type, String name, Object value) {
        try {
            declared(type, name).set(null, value);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    private static Object read(Class<?> type, Object owner, String name) {
        try {
            return declared(type, name).get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    private static Field declared(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
    }
}
