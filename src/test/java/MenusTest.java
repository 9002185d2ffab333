import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenusTest {
    @BeforeClass
    public static void startGame() {
        Game.start();
        Game.toMainMenu(Game.LEFT_SOFT);
    }

    @Test
    public void yesTurnsSoundOnAndTheMusicPlaysFromTheTitle() {
        assertEquals(3, e.c());
        assertEquals(65537, DCToyland.activeKey);
    }

    @Test
    public void helpTopicsOpenAndBackReturns() {
        Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        Game.waitForScreen(9);
        System.out.println(Game.text());
        Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        Game.waitForScreen(19);
        System.out.println(Game.text());
        Game.key(Game.RIGHT_SOFT);
        Game.waitForScreen(9);
        Game.key(Game.RIGHT_SOFT);
        Game.waitForScreen(3);
    }
}
