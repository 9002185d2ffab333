/*
 * Checks the main menu and the screens it opens, reading each screen's text through Game.text.
 * Setup types 7 2 6 8 2 on the sound question, which sets codeEntered and opens screen 20, then
 * returns and answers yes. Every test starts and ends on the main menu, so their order does not
 * matter.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenusTest {
    @BeforeClass
    public static void startGame() {
        Game.start("memory");
        Game.keys('7', '2', '6', '8', '2');
        Game.waitForScreen(20);
        assertTrue(DCToyland.codeEntered);
        Game.key(Game.RIGHT_SOFT);
        Game.waitForScreen(2);
        Game.toMainMenu(Game.LEFT_SOFT);
    }

    @Test
    public void yesKeepsSoundOnAndTheMusicPlaysFromTheTitle() {
        assertEquals(3, e.c());
        // The title's music must still be the active one on the main menu.
        assertEquals(65537, DCToyland.activeMusic);
    }

    @Test
    public void mainMenuRowsOpenTheirScreens() {
        int[] screens = new int[]{14, 6, 9, 10};
        for (int row = 0; row < screens.length; row++) {
            // Row index plus two DOWN presses from the top reach each row, so the cursor must be
            // back at the top whenever the menu shows again.
            for (int down = 0; down < row + 2; down++) {
                Game.key(Game.DOWN);
            }
            Game.key(Game.LEFT_SOFT);
            Game.waitForScreen(screens[row]);
            Game.key(Game.RIGHT_SOFT);
            Game.waitForScreen(3);
        }
        // Six DOWN presses and FIRE open screen 10 as well, so FIRE opens a row as the left soft
        // key does.
        Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        Game.waitForScreen(10);
        assertEquals("About\n" + e.a_8(18) + "\nVersion 1.0", Game.text());
        Game.key(Game.RIGHT_SOFT);
        Game.waitForScreen(3);
    }

    @Test
    public void exitAsksAndNoReturns() {
        Game.key(Game.RIGHT_SOFT);
        Game.waitForScreen(4);
        assertEquals("Exit\nDo you want to leave the game?", Game.text());
        Game.key(Game.RIGHT_SOFT);
        Game.waitForScreen(3);
    }

    @Test
    public void optionsToggleSoundAndResetStartsANewPlayer() {
        // A nonzero d.a_5[0] is set first so the reset below can be seen clearing it.
        d.a_5[0] = 14;
        Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        Game.waitForScreen(6);
        Game.keys(Game.DOWN, Game.FIRE);
        assertEquals(0, e.c());
        assertTrue(Game.text().endsWith("Sound: Off"));
        // FIRE again with the cursor left on the sound row switches sound back on.
        Game.key(Game.FIRE);
        assertEquals(1, e.c());
        Game.keys(Game.UP, Game.FIRE);
        Game.waitForScreen(8);
        Game.key(Game.LEFT_SOFT);
        Game.waitForScreen(3);
        // Confirming the reset on screen 8 raises runCount to 2 and zeroes d.a_5[0].
        assertEquals(2, Game.field("runCount"));
        assertEquals(0, d.a_5[0]);
    }

    @Test
    public void helpTopicsOpenAndShowTheToyPoints() {
        int[] topics = new int[]{11, 12, 13, 19};
        Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        Game.waitForScreen(9);
        for (int topic = 0; topic < topics.length; topic++) {
            // The help menu puts its cursor back on the first row each time, so topic index DOWN
            // presses reach each topic.
            for (int down = 0; down < topic; down++) {
                Game.key(Game.DOWN);
            }
            Game.key(Game.FIRE);
            Game.waitForScreen(topics[topic]);
            Game.key(Game.RIGHT_SOFT);
            Game.waitForScreen(9);
        }
        Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        Game.waitForScreen(19);
        assertTrue(Game.text(), Game.text().endsWith("red 1, orange 2, yellow 3, green 5, blue 7, purple 10, pink 15."));
        Game.keys(Game.RIGHT_SOFT, Game.RIGHT_SOFT);
        Game.waitForScreen(3);
    }

    @Test
    public void highScoresListFiveRankedRows() {
        int[][] scores = (int[][]) Game.field("scores");
        // The arrays are replaced in place through the field's reference; row 0 holds best levels,
        // row 1 best scores, and the two equal levels at the bottom are both listed.
        scores[0] = new int[]{4, 3, 2, 1, 1};
        scores[1] = new int[]{90, 70, 50, 30, 10};
        Game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
        Game.waitForScreen(14);
        Game.key(Game.FIRE);
        Game.waitForScreen(15);
        assertEquals("Best levels\n1. 4\n2. 3\n3. 2\n4. 1\n5. 1", Game.text());
        Game.keys(Game.RIGHT_SOFT, Game.DOWN, Game.FIRE);
        Game.waitForScreen(16);
        assertEquals("Best scores\n1. 90\n2. 70\n3. 50\n4. 30\n5. 10", Game.text());
        Game.keys(Game.RIGHT_SOFT, Game.RIGHT_SOFT);
        Game.waitForScreen(3);
    }
}
