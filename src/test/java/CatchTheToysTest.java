/*
 * Plays game mode 2 in JUnit's name order, so each step starts where the previous one stopped.
 * Private static fields of g are read and set by reflection to force outcomes quickly, such as a
 * toy placed over the basket or a level clock near its end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Mode 2, played game after game: each test goes on from where the last stopped. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CatchTheToysTest {
    @BeforeClass
    public static void startGame() {
        Game.start("memory");
        Game.toMainMenu(Game.LEFT_SOFT);
    }

    private static int number(String name) {
        return (Integer) Game.field(g.class, name);
    }

    private static void waitForPlay() {
        // Phase 0 is what separates play from the how-to-play phase (1) and the level's end (2)
        // waited on below.
        Game.waitFor("play", () -> DCToyland.state == 5 && DCToyland.gameMode == 2 && number("phase") == 0);
    }

    @Test
    public void step1FirstGameShowsHowToPlayThenTheBasketCatches() {
        Game.key(Game.FIRE);
        Game.waitFor("how to play", () -> DCToyland.state == 5 && number("phase") == 1);
        Game.sleep(1100);
        // More than a second into the how-to-play phase g.b_3 must still be 45, the value the last
        // check of this step waits to see drop.
        assertEquals(45, g.b_3);
        Game.key('5');
        assertTrue(g.b);
        waitForPlay();
        int basketX = number("basketX");
        c.a().a(Game.LEFT, 0);
        Game.sleep(300);
        c.a().a(Game.LEFT, 1);
        assertTrue(number("basketX") < basketX);

        // A long spawnMillis and every toyKind slot set to -1 leave slot 0, set below, as the toy
        // the catch waits for.
        Game.set(g.class, "spawnMillis", 60000);
        int[] kinds = (int[]) Game.field(g.class, "toyKind");
        java.util.Arrays.fill(kinds, -1);
        int score = g.f_4;
        ((int[]) Game.field(g.class, "toyX"))[0] = number("basketX") + number("basketWidth") / 2 - number("toySize") / 2;
        ((int[]) Game.field(g.class, "toyMilliY"))[0] = (number("basketY") - number("toySize")) * 1000;
        // Slot 0 is centred on the basket and sits one toy height above its top, in thousandths:
        // basketX 40, width 30 and toy 10 give x 40 + 15 - 5 = 50. Kind 6 is the seventh toy on
        // the help list, pink, worth 15.
        kinds[0] = 6;
        Game.waitFor("the catch", () -> g.f_4 == score + 15);
        Game.waitFor("the clock", () -> g.b_3 < 45);
    }

    @Test
    public void step2LevelEndOpensTheNextOrEndsTheGame() {
        g.f_4 = 50;
        // With g.f_4 at 50, a levelMillis 100 short of 45000 ends the level almost at once and
        // level 2 opens; the second run-out below ends the game.
        Game.set(g.class, "levelMillis", 44900);
        Game.waitFor("the level's end", () -> number("phase") == 2);
        Game.key(Game.FIRE);
        waitForPlay();
        assertEquals(2, g.e_5);
        assertEquals(2, g.a_3());
        Game.set(g.class, "levelMillis", 44900);
        Game.waitFor("game over", () -> g.a_2);
        c.a().a(0);
        Game.sleep(200);
        assertEquals(5, DCToyland.state);
        Game.key(Game.FIRE);
        Game.waitForScreen(3);
        Game.keys(Game.DOWN, Game.DOWN, Game.FIRE, Game.FIRE);
        Game.waitForScreen(15);
        assertTrue(Game.text().startsWith("Best levels\n1. 2\n"));
        Game.keys(Game.RIGHT_SOFT, Game.RIGHT_SOFT);
        Game.waitForScreen(3);
    }

    @Test
    public void step3PauseLeavesTheClockAndRestartMenuWork() {
        Game.key(Game.FIRE);
        waitForPlay();
        Game.key(Game.RIGHT_SOFT);
        Game.waitForScreen(5);
        int played = number("levelMillis");
        Game.sleep(1200);
        Game.key(Game.FIRE);
        waitForPlay();
        // Across 1.2 s on the pause screen levelMillis must grow by less than a second, so the
        // level clock is held while paused.
        assertTrue(number("levelMillis") - played < 1000);
        g.f_4 = 30;
        Game.key(Game.LEFT_SOFT);
        Game.waitForScreen(5);
        assertEquals("Paused\nContinue\nRestart\nSound: On", Game.text());
        Game.keys(Game.DOWN, Game.FIRE);
        waitForPlay();
        assertEquals(0, g.f_4);
        Game.key(Game.LEFT_SOFT);
        Game.waitForScreen(5);
        Game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
        assertEquals(0, e.c());
        Game.key(Game.RIGHT_SOFT);
        Game.waitForScreen(3);
        assertTrue(Game.text().startsWith("DC Toyland\nResume\n"));
        // Suspending the restarted game must not add a second best-levels entry.
        assertEquals("the same game's level is not listed twice", 0, ((int[][]) Game.field("scores"))[0][1]);
    }

    @Test
    public void step4NewGameOverASuspendedOneAsksFirst() {
        g.f_4 = 100;
        g.b_3 = 44;
        Game.keys(Game.DOWN, Game.FIRE);
        Game.waitForScreen(21);
        Game.key(Game.RIGHT_SOFT);
        Game.waitForScreen(3);
        // With g.b_3 at 45 and g.e_5 at 2 the same keys open screen 22 instead of 21, and its left
        // soft key starts the game anew.
        g.b_3 = 45;
        g.e_5 = 2;
        Game.keys(Game.DOWN, Game.FIRE);
        Game.waitForScreen(22);
        Game.key(Game.LEFT_SOFT);
        waitForPlay();
        assertEquals(0, g.f_4);
        assertEquals(1, g.e_5);
        assertFalse(g.a_2);
        // With codeEntered set, '0' opens the pause screen; the static flag is cleared straight
        // after.
        DCToyland.codeEntered = true;
        Game.key('0');
        Game.waitForScreen(5);
        DCToyland.codeEntered = false;
    }
}
