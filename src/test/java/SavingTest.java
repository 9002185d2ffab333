/*
 * Runs the game twice with a file-backed record store: the first run answers no to sound, checks
 * the automatic splash and title timing, turns sound back on, sets d.a_5[0] and exits. The second
 * run, on its own class loader, reads the values back through that loader's classes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class SavingTest {
    @Test
    public void noTurnsSoundOffAndWhatIsSavedComesBackOnTheNextStart() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory(Paths.get("target"), "home").toString());
        Game.start("file");
        MIDlet first = MIDletBridge.getCurrentMIDlet();
        long shown = System.currentTimeMillis();
        Game.key(Game.RIGHT_SOFT);
        assertEquals(0, e.c());
        Game.waitFor("the title", () -> DCToyland.state == 4);
        // No key is pressed after the answer, so the title shows at least 3 s and the main menu at
        // least 11.6 s after the question.
        assertTrue(System.currentTimeMillis() - shown >= 3000);
        Game.waitForScreen(3);
        assertTrue(System.currentTimeMillis() - shown >= 11600);

        d.a_5[0] = 14;
        Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        Game.waitForScreen(6);
        Game.keys(Game.DOWN, Game.FIRE, Game.RIGHT_SOFT);
        Game.waitForScreen(3);
        Game.key(Game.RIGHT_SOFT);
        Game.waitForScreen(4);
        Game.sleep(100);
        // The confirm on the exit screen is only pressed, with no release or input wait, and the
        // test then waits for a different current MIDlet.
        c.a().a(Game.LEFT_SOFT, 0);
        Game.waitFor("the end of the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != first);

        // The next start loads the game's classes anew, so only the record store carries values.
        Headless.main(new String[]{"--rms", "file", "-cp", "target/classes", "DCToyland"});
        // A class differing from the test's DCToyland shows the new start runs on its own loader.
        Game.waitFor("the next start", () -> MIDletBridge.getCurrentMIDlet().getClass() != DCToyland.class);
        ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        Class<?> game = loader.loadClass("DCToyland");
        Class<?> toyBoxes = loader.loadClass("d");
        Game.waitFor("loading", () -> Game.field(game, "state").equals(2));
        assertEquals(1, loader.loadClass("e").getMethod("c").invoke(null));
        assertEquals(14, ((byte[]) Game.field(toyBoxes, "a_5"))[0]);
        assertEquals(140, ((int[][]) Game.field(game, "scores"))[1][0]);
        assertEquals(1, Game.field(toyBoxes, "c"));
    }
}
