/*
 * Plays game mode 1 level by level in JUnit's name order, so each step starts where the previous
 * one stopped. The hand and the toy are cells of a three-column grid, row times 3 plus column,
 * read from d's private fields; endLevel forces the level's counters by reflection so a level ends
 * after one more catch or miss.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Mode 1, played level after level in one game: each test goes on from where the last stopped. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ToyBoxesTest {
    @BeforeClass
    public static void startGame() {
        Game.start("memory");
        Game.toMainMenu(Game.LEFT_SOFT);
    }

    /**
     * Negative while no toy is on the grid.
     */
    private static int toyBox() {
        return (Integer) Game.field(d.class, "toyBox");
    }

    private static int hand() {
        return (Integer) Game.field(d.class, "hand");
    }

    private static void waitForPlay(int level) {
        Game.waitFor("play on level " + level, () -> DCToyland.state == 5 && d.a_6 == 4 && d.b_3 == level);
    }

    /** Waits for the next toy, moves the hand to its box with the number keys and catches it. */
    private static void catchNextToy() {
        Game.waitFor("a toy", () -> toyBox() >= 0);
        while (hand() != toyBox()) {
            // Columns are closed first, then rows, one key at a time: hand 0 and toy 5 give '6',
            // '6', then '8', passing cells 1 and 2 on the way to 5.
            int column = toyBox() % 3 - hand() % 3;
            int row = toyBox() / 3 - hand() / 3;
            Game.key(column < 0 ? '4' : column > 0 ? '6' : row < 0 ? '2' : '8');
        }
        Game.key('5');
    }

    /** Lets the level end after its last toy: caught when clear is true, else missed. */
    private static void endLevel(boolean clear) {
        Game.waitFor("an empty grid", () -> toyBox() < 0);
        // The counters are set while the grid is empty; with clear the next toy is caught,
        // otherwise it is left to be missed.
        Game.set(d.class, "pops", 19);
        Game.set(d.class, "catches", clear ? 13 : 0);
        if (clear) {
            catchNextToy();
        }
        Game.waitFor("the level's result", () -> d.a_6 == 11);
    }

    @Test
    public void step1FirstGameStartsLevelOneAndTheHandCatches() {
        Game.keys(Game.DOWN, Game.FIRE);
        Game.waitFor("get ready", () -> DCToyland.state == 5 && d.a_6 == 3);
        assertEquals(0, d.b_3);
        waitForPlay(0);
        // Arrow and number keys both move the hand; after RIGHT and '2' it is on cell 2.
        Game.keys(Game.RIGHT, '2');
        assertEquals(2, hand());
        c.a().a(Game.DOWN, 0);
        // Holding DOWN for 600 ms moves two rows, 2 to 5 to 8, so the move repeats while the key
        // is held.
        Game.sleep(600);
        c.a().a(Game.DOWN, 1);
        assertEquals(8, hand());
        catchNextToy();
        assertEquals(1, Game.field(d.class, "catches"));
    }

    @Test
    public void step2ClearedLevelOpensTheNextAndAFailedOneEndsTheGame() {
        endLevel(true);
        // A cleared first level gives d.f_2 of 2 and d.c of 1; the failed second level then leaves
        // d.f_2 at 1 and FIRE returns to the main menu.
        assertEquals(2, d.f_2);
        assertEquals(1, d.c);
        Game.key(Game.FIRE);
        waitForPlay(1);
        endLevel(false);
        assertEquals(1, d.f_2);
        Game.key(Game.FIRE);
        Game.waitForScreen(3);
        Game.keys(Game.DOWN, Game.DOWN, Game.FIRE, Game.DOWN, Game.FIRE);
        Game.waitForScreen(16);
        assertTrue(Game.text(), Game.text().startsWith("Best scores\n1. " + d.b_5() + "\n"));
        Game.keys(Game.RIGHT_SOFT, Game.RIGHT_SOFT);
        Game.waitForScreen(3);
    }

    @Test
    public void step3LevelChoiceStartsOpenLevelsAndTheCodeOpensAll() {
        // codeEntered is static and outlives this test, so the finally block clears it even when a
        // check fails.
        DCToyland.codeEntered = true;
        try {
            Game.keys(Game.DOWN, Game.FIRE);
            Game.waitForScreen(18);
            Game.key('*');
            Game.waitFor("all levels open", () -> Game.text().endsWith("Level 2\nLevel 3"));
            // After d.j() and reopening the list, the third level reads Locked.
            d.j();
            Game.key(Game.RIGHT_SOFT);
            Game.waitForScreen(3);
            Game.keys(Game.DOWN, Game.FIRE);
            Game.waitForScreen(18);
            assertEquals("Choose a level\nLevel 1\nLevel 2\nLocked", Game.text());
            Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
            waitForPlay(1);
            // With codeEntered set, '0' opens the pause screen the next step starts on.
            Game.key('0');
            Game.waitForScreen(5);
        } finally {
            DCToyland.codeEntered = false;
        }
    }

    @Test
    public void step4PauseContinuesAndMenuKeepsTheLevelUnderWay() {
        // Mode 1's pause screen has no Restart row, unlike mode 2's.
        assertEquals("Paused\nContinue\nSound: On", Game.text());
        Game.key(Game.FIRE);
        Game.waitFor("get ready", () -> DCToyland.state == 5 && d.a_6 == 3);
        waitForPlay(1);
        c.a().a(0);
        Game.waitForScreen(5);
        Game.keys(Game.DOWN, Game.FIRE);
        assertEquals(0, e.c());
        Game.key(Game.RIGHT_SOFT);
        Game.waitForScreen(3);
        assertTrue(Game.text().startsWith("DC Toyland\nResume\n"));
        Game.key(Game.FIRE);
        waitForPlay(1);
        Game.key(Game.LEFT_SOFT);
        Game.waitForScreen(5);
        Game.key(Game.RIGHT_SOFT);
        Game.waitForScreen(3);
        // After leaving through the pause screen, DOWN DOWN FIRE on the main menu returns to level
        // 1 still under way.
        Game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
        waitForPlay(1);
    }

    @Test
    public void step5PauseOnAClearedLevelGoesOnAndLevelThreeEndsTheGame() {
        endLevel(true);
        // Pausing on the cleared level's result keeps d.b_3 at 2, and FIRE goes on into that
        // level.
        c.a().a(0);
        Game.waitForScreen(5);
        assertEquals(2, d.b_3);
        Game.key(Game.FIRE);
        waitForPlay(2);
        endLevel(true);
        // Clearing the level with d.b_3 at 2 ends the game with d.f_2 at 3, and FIRE leads to the
        // main menu.
        assertEquals(3, d.f_2);
        Game.key(Game.FIRE);
        Game.waitForScreen(3);
    }
}
