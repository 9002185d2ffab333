/*
 * Runs the toy-box game on a 3x3 grid of square cells below a status line. The step a(int) counts
 * down a ready pause in state 3; in state 4 it alternately shows a toy in a random box for
 * showMillis and leaves the boxes empty for waitMillis. a_5 moves the hand or catches on key
 * presses and acts on the result screen in state 11. a_5 keeps the best catch count of each level
 * in entries 0 to 2 and the level plus one in entry 8, which i writes and a_3 reads back.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Mode 1, toy boxes: toys pop up in a 3x3 grid of boxes and the hand catches them. Each of the
 * three levels has 20 pops, faster on each level, and 14 catches clear it.
 */
public class d {
    private static final int POPS = 20;
    private static final int CATCHES_TO_CLEAR = 14;

    public static byte[] a_5 = new byte[13];
    public static int b_3;
    public static int c;
    public static boolean a_7;
    public static boolean b_8;
    public static int a_6;
    public static int f_2;

    private static Random random = new Random();
    private static int showMillis;
    private static int waitMillis;
    private static int readyMillis;
    private static int popMillis;
    private static int moveMillis;
    private static int toyBox;
    private static int toyKind;
    private static int pops;
    private static int catches;
    private static int hand;
    private static int moveX;
    private static int moveY;

    private static int cellSize;
    private static int gridX;
    private static int gridY;

    public static final void a() {
        int hudHeight = f.font(g.c).getHeight() + 4;
        // The cell is the smaller of the width and the height left under the status line, split
        // three ways: 176x208 with a 20 px status line gives min(176, 188) / 3 = 58.
        cellSize = Math.min(e.d_3(), e.a() - hudHeight) / 3;
        // This centres the grid horizontally: (176 - 174) / 2 = 1.
        gridX = (e.d_3() - 3 * cellSize) / 2;
        gridY = hudHeight + (e.a() - hudHeight - 3 * cellSize) / 2;
    }

    public static final void j() {
        c = 0;
        // c counts cleared levels from the first one and stops at 2. Bests {15, 14, 3} give 2, and
        // {15, 9, 0} give 1.
        while (c < 2 && a_5[c] >= CATCHES_TO_CLEAR) {
            c++;
        }
        a_7 = c > 0;
        // A level saved while under way stays under way, so the next save keeps it.
        if (a_3()) {
            a_6 = 3;
        }
    }

    public static final void h() {
        b_3 = 0;
        g_3();
        l();
    }

    public static final void g_3() {
        // Level 0 shows each toy for 1500 ms and waits 700 ms; level 1 uses 1100 and 500; level 2
        // uses 700 and 300.
        showMillis = 1500 - 400 * b_3;
        waitMillis = 700 - 200 * b_3;
    }

    public static final void l() {
        // toyBox -1 means no toy is shown. Hand 4 is the centre box, and the first toy comes after
        // one wait period.
        toyBox = -1;
        pops = 0;
        catches = 0;
        hand = 4;
        popMillis = waitMillis;
        a_6 = 4;
    }

    public static final void c_3() {
        b_3++;
        g_3();
        l();
    }

    public static final boolean a_3() {
        if (a_5[8] == 0) {
            return false;
        }
        // Entry 8 holds the level plus one, so zero means nothing was stored.
        b_3 = a_5[8] - 1;
        g_3();
        return true;
    }

    public static final void k() {
        a_6 = 3;
        readyMillis = 1500;
    }

    public static final void b() {
        b_8 = false;
        // When play is under way, the game drops back into the 1500 ms ready pause before it
        // continues; any held move is dropped.
        if (a_6 == 4) {
            k();
        }
    }

    public static final void i() {
        // The level is stored only while the game is in the ready pause or playing; otherwise 0 is
        // stored, so a_3 then finds nothing.
        a_5[8] = (byte) (a_6 == 3 || a_6 == 4 ? b_3 + 1 : 0);
    }

    public static final int b_5() {
        // The score is ten times the sum of the three bests: 15 + 14 + 3 = 32 gives 320.
        return 10 * (a_5[0] + a_5[1] + a_5[2]);
    }

    public static final void d_3() {
        for (int i = 0; i < a_5.length; i++) {
            a_5[i] = 0;
        }
        c = 0;
        a_7 = false;
        a_6 = 0;
    }

    public static final void f_3() {
        c = 2;
    }

    public static final void a(int elapsed) {
        if (a_6 == 3) {
            readyMillis -= elapsed;
            if (readyMillis <= 0) {
                a_6 = 4;
            }
            return;
        }
        if (a_6 != 4) {
            return;
        }

        // While a direction key is held, the hand takes another step every 250 ms.
        if (b_8) {
            moveMillis -= elapsed;
            if (moveMillis <= 0) {
                moveHand();
            }
        }

        popMillis -= elapsed;
        // When the timer runs out, a shown toy is hidden as a miss. If no toy is shown, a new one
        // appears in one of the nine boxes with one of seven kinds.
        if (popMillis <= 0) {
            if (toyBox >= 0) {
                hideToy();
            } else {
                toyBox = random.nextInt(9);
                toyKind = random.nextInt(7);
                pops++;
                popMillis = showMillis;
            }
        }
    }

    private static final void hideToy() {
        toyBox = -1;
        popMillis = waitMillis;
        // The round ends only once the 20th toy has been hidden, whether it was caught or timed
        // out.
        if (pops < POPS) {
            return;
        }

        if (catches > a_5[b_3]) {
            a_5[b_3] = (byte) catches;
        }
        // f_2 chooses the result: 1 for too few catches, 2 for a cleared level with another to
        // follow, 3 for the last level cleared. c is raised, so the next level counts as open.
        if (catches < CATCHES_TO_CLEAR) {
            f_2 = 1;
        } else if (b_3 < 2) {
            f_2 = 2;
            c = Math.max(c, b_3 + 1);
            a_7 = true;
        } else {
            f_2 = 3;
        }
        a_6 = 11;
        DCToyland.playEffect(65538);
    }

    private static final void moveHand() {
        // Clamps to the grid. Hand 5 (row 1, column 2) moved right stays 5; moved down it becomes
        // 8.
        int column = Math.max(0, Math.min(2, hand % 3 + moveX));
        int row = Math.max(0, Math.min(2, hand / 3 + moveY));
        hand = row * 3 + column;
        moveMillis = 250;
    }

    public static final void a_5(int key, int state) {
        int gameKey = e.a_7(key);
        // A release stops held movement, whatever the state.
        if (state == 1) {
            b_8 = false;
        } else if (a_6 == 11) {
            // On the result screen, any press starts the next level only after a clear; otherwise
            // it calls changeState(2, 3).
            if (f_2 == 2) {
                c_3();
                k();
            } else {
                DCToyland.changeState(2, 3);
            }
        } else if (gameKey == -6 || gameKey == -7) {
            DCToyland.openMainMenu();
        } else if (a_6 == 4 && (gameKey == -5 || gameKey == '5')) {
            // A catch counts only when the toy is in the hand's box. hideToy then starts the wait
            // and may end the round.
            if (toyBox >= 0 && toyBox == hand) {
                catches++;
                hideToy();
            }
        } else if (a_6 == 4) {
            // Arrow game keys and the digits 4, 6, 2 and 8 map to one-box steps. The first step is
            // taken at once and then repeats while the key is held.
            moveX = gameKey == -3 || gameKey == '4' ? -1 : gameKey == -4 || gameKey == '6' ? 1 : 0;
            moveY = gameKey == -1 || gameKey == '2' ? -1 : gameKey == -2 || gameKey == '8' ? 1 : 0;
            if (moveX != 0 || moveY != 0) {
                b_8 = true;
                moveHand();
            }
        }
    }

    public static final void a(Graphics graphics) {
        graphics.setColor(0xFFE8B0);
        graphics.fillRect(0, 0, e.d_3(), e.a());

        // These fill %0 and %1 in the status text with the catches and pops so far.
        String[] values = new String[]{Integer.toString(catches), Integer.toString(pops)};
        g.drawStatus(graphics, e.a(e.a_8(32), values));

        for (int box = 0; box < 9; box++) {
            int boxX = gridX + box % 3 * cellSize;
            int boxY = gridY + box / 3 * cellSize;
            graphics.setColor(0x8B5A2B);
            graphics.fillRect(boxX + 3, boxY + 3, cellSize - 6, cellSize - 6);
            if (box == toyBox) {
                graphics.setColor(g.TOY_COLOURS[toyKind]);
                // The toy is a circle half a cell wide, centred in its box.
                graphics.fillArc(boxX + cellSize / 4, boxY + cellSize / 4, cellSize / 2, cellSize / 2, 0, 360);
            }
            if (box == hand) {
                graphics.setColor(0xFFFFFF);
                graphics.drawRect(boxX + 1, boxY + 1, cellSize - 3, cellSize - 3);
                graphics.drawRect(boxX + 2, boxY + 2, cellSize - 5, cellSize - 5);
            }
        }

        if (a_6 == 3) {
            g.drawMessage(graphics, e.a_8(126 + b_3));
        } else if (a_6 == 11) {
            g.drawMessage(graphics, e.a(e.a_8(34 + f_2), values));
        }
    }
}
