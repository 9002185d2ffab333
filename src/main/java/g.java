/*
 * Holds shared text drawing and the tuning table, and runs the falling-toy game. a sizes the field
 * from the screen, and c starts a game at level 1, in the how-to-play phase until that has been
 * dismissed once. The step a(int) slides the basket while a direction is held, spawns and drops up
 * to six toys, scores catches from c_7 and judges the level after 45 s. a_5 moves between the
 * how-to-play, playing, cleared and game-over phases on key presses. c_7 is filled from big-endian
 * ints by a(byte[], int).
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text drawing, the tuning table, and mode 2: toys of seven kinds fall from the top and the
 * basket catches them, one 45 s level after another.
 */
public class g {
    static final int LEVEL_SECONDS = 45;
    private static final int PLAYING = 0;
    private static final int HOW_TO_PLAY = 1;
    private static final int LEVEL_CLEARED = 2;
    private static final int GAME_OVER = 3;
    static final int[] TOY_COLOURS = new int[]{0xE02020, 0xF08000, 0xE0C000, 0x20A020,
            0x2060E0, 0x8030C0, 0xE040A0};

    /**
     * This font size is used for status lines and messages here and for every f screen.
     */
    public static int c = Font.SIZE_MEDIUM;
    public static int d_2 = 0x202020;
    /**
     * Tuning values; this game reads entries 38 to 44 as the point values of the seven toy kinds.
     */
    public static int[] c_7 = new int[45];

    public static boolean b;
    public static boolean a_2;
    public static boolean d_7;
    public static int b_3;
    public static int e_5;
    public static int f_4;

    private static int highestLevel;
    private static int phase;
    private static int levelMillis;
    private static int spawnMillis;
    private static int moveDirection;
    private static Random random = new Random();

    private static int fieldWidth;
    private static int fieldHeight;
    private static int toySize;
    private static int basketWidth;
    private static int basketY;
    private static int basketX;
    private static int[] toyX = new int[6];
    // Toy heights are kept in thousandths of a pixel so that slow falls still move every frame.
    private static int[] toyMilliY = new int[6];
    private static int[] toyKind = new int[6];

    public static final void a() {
        fieldWidth = e.d_3();
        fieldHeight = e.a();
        // Width 176 gives 16 px toys and a 35 px basket whose top is two toy sizes above the
        // bottom.
        toySize = fieldWidth / 11;
        basketWidth = fieldWidth / 5;
        basketY = fieldHeight - 2 * toySize;
    }

    public static final void a(byte[] data, int first) {
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
        try {
            for (int i = first; i < c_7.length; i++) {
                // Reading starts at first and stops at entry 45 or when the data runs out, since
                // EOFException is an IOException. Any later entries keep their old values.
                c_7[i] = input.readInt();
            }
        } catch (IOException ex) {
        }
    }

    public static final void a(Graphics graphics, String[] lines, int top, int bottom, int fontSize) {
        Font font = f.font(fontSize);
        int lineHeight = font.getHeight();
        // The lines are centred vertically between top and bottom and horizontally on the screen.
        int y = top + (bottom - top - lines.length * lineHeight) / 2;
        graphics.setFont(font);
        graphics.setColor(d_2);
        for (int line = 0; line < lines.length; line++) {
            graphics.drawString(lines[line], e.d_3() / 2, y + line * lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public static final void c() {
        e_5 = 1;
        f_4 = 0;
        a_2 = false;
        phase = b ? PLAYING : HOW_TO_PLAY;
        startLevel();
    }

    private static final void startLevel() {
        b_3 = LEVEL_SECONDS;
        levelMillis = 0;
        spawnMillis = 0;
        d_7 = false;
        basketX = (fieldWidth - basketWidth) / 2;
        for (int toy = 0; toy < toyKind.length; toy++) {
            toyKind[toy] = -1;
        }
        // The highest level reached carries over into new games and is reported by a_3.
        highestLevel = Math.max(highestLevel, e_5);
    }

    public static final int a_3() {
        return highestLevel;
    }

    public static final void e_4() {
        d_7 = false;
    }

    public static final void a(int elapsed) {
        if (phase == GAME_OVER) {
            // a_2 is set on every step while the game is over, until a key press clears it.
            a_2 = true;
            return;
        }
        if (phase != PLAYING) {
            return;
        }

        if (d_7) {
            // The basket crosses the whole field in 1.2 s. At 176 px, a 25 ms step moves 176 * 25
            // / 1200 = 3 px after integer division.
            basketX += moveDirection * fieldWidth * elapsed / 1200;
            basketX = Math.max(0, Math.min(basketX, fieldWidth - basketWidth));
        }

        levelMillis += elapsed;
        // Whole seconds left: 45 at the start and 0 when the level ends.
        b_3 = LEVEL_SECONDS - levelMillis / 1000;
        spawnMillis -= elapsed;
        // The speed is in pixels per second, (3 + level) tenths of the field height, so speed
        // times elapsed ms adds thousandths of a pixel. At height 208 on level 1 this is 83 px/s,
        // and 25 ms adds 2075.
        int fallSpeed = fieldHeight * (3 + e_5) / 10;

        for (int toy = 0; toy < toyKind.length; toy++) {
            if (toyKind[toy] < 0) {
                // At most one toy spawns per step, because the timer is reset after a spawn. The
                // gap is 1200 ms at level 1, shrinking by 100 per level to a floor of 400.
                if (spawnMillis <= 0) {
                    // The lower of two draws makes the toys worth more points the rarer ones.
                    toyKind[toy] = Math.min(random.nextInt(7), random.nextInt(7));
                    // x ranges from 0 to width - toySize - 1, so the whole toy stays on screen.
                    toyX[toy] = random.nextInt(fieldWidth - toySize);
                    toyMilliY[toy] = 0;
                    spawnMillis = Math.max(400, 1300 - 100 * e_5);
                }
                continue;
            }

            toyMilliY[toy] += fallSpeed * elapsed;
            int toyBottom = toyMilliY[toy] / 1000 + toySize;
            int toyCentre = toyX[toy] + toySize / 2;
            // A catch needs the toy's bottom edge within one toy size of the basket top and its
            // centre over the basket. Toys that miss fall on and are dropped once fully below the
            // screen.
            if (toyBottom >= basketY && toyBottom < basketY + toySize
                    && toyCentre >= basketX && toyCentre < basketX + basketWidth) {
                // Points per catch are the kind's tuning value divided by 768, rounded down.
                f_4 += c_7[38 + toyKind[toy]] / 768;
                toyKind[toy] = -1;
            } else if (toyBottom > fieldHeight + toySize) {
                toyKind[toy] = -1;
            }
        }

        if (levelMillis >= LEVEL_SECONDS * 1000) {
            DCToyland.playEffect(65538);
            // Clearing needs 50 points per level number: 50 at level 1, 100 at level 2.
            if (f_4 >= 50 * e_5) {
                phase = LEVEL_CLEARED;
            } else {
                phase = GAME_OVER;
                a_2 = true;
            }
        }
    }

    public static final void a_5(int key, int state) {
        int gameKey = e.a_7(key);
        if (state == 1) {
            d_7 = false;
        } else if (phase == GAME_OVER) {
            a_2 = false;
            DCToyland.changeState(2, 3);
        } else if (phase == HOW_TO_PLAY) {
            b = true;
            phase = PLAYING;
        } else if (phase == LEVEL_CLEARED) {
            // Any press on the cleared screen starts the next level; the score f_4 carries on.
            e_5++;
            phase = PLAYING;
            startLevel();
        } else if (gameKey == -6 || gameKey == -7) {
            DCToyland.openMainMenu();
        } else if (gameKey == -3 || gameKey == '4' || gameKey == -4 || gameKey == '6') {
            // The basket keeps moving in this direction until the key is released.
            moveDirection = gameKey == -3 || gameKey == '4' ? -1 : 1;
            d_7 = true;
        }
    }

    public static final void b(Graphics graphics) {
        graphics.setColor(0xA8DCFF);
        graphics.fillRect(0, 0, fieldWidth, fieldHeight);
        for (int toy = 0; toy < toyKind.length; toy++) {
            if (toyKind[toy] >= 0) {
                graphics.setColor(TOY_COLOURS[toyKind[toy]]);
                graphics.fillArc(toyX[toy], toyMilliY[toy] / 1000, toySize, toySize, 0, 360);
            }
        }
        graphics.setColor(0x8B5A2B);
        graphics.fillRect(basketX, basketY, basketWidth, toySize);

        String[] values = new String[]{Integer.toString(f_4), Integer.toString(b_3), Integer.toString(e_5)};
        drawStatus(graphics, e.a(e.a_8(38), values));

        if (phase != PLAYING) {
            // Each non-playing phase shows its own message, with %0 the score, %1 the seconds left
            // and %2 the level.
            int textId = phase == HOW_TO_PLAY ? 27 : phase == LEVEL_CLEARED ? 39 : 40;
            drawMessage(graphics, e.a(e.a_8(textId), values));
        }
    }

    static final void drawStatus(Graphics graphics, String status) {
        graphics.setFont(f.font(c));
        graphics.setColor(d_2);
        graphics.drawString(status, e.d_3() / 2, 2, Graphics.TOP | Graphics.HCENTER);
    }

    static final void drawMessage(Graphics graphics, String message) {
        // Messages are wrapped 16 px narrower than the field and drawn on a white box inset by 4
        // px.
        String[] lines = f.a(message, c, fieldWidth - 16);
        int blockHeight = lines.length * f.font(c).getHeight() + 8;
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(4, (fieldHeight - blockHeight) / 2, fieldWidth - 8, blockHeight);
        a(graphics, lines, 0, fieldHeight, c);
    }
}
