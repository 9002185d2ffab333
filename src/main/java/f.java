/*
 * Builds a screen in steps. a(int, int, int) sizes the row arrays, rows, title and buttons are
 * set, b lays the rows out and wraps kind-1 rows, and a() places the focus; this order must hold
 * because drawing reads the line arrays filled by b. c turns a key into a pending result that a_3
 * hands back once, and a(Graphics, int, int) draws the title, clipped rows and soft-key bar. Kind
 * 0 screens are menus with focusable rows, while other kinds scroll by line height. Static helpers
 * wrap words to a width, fill a vertical gradient and draw a progress bar.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A menu or text screen with a title, rows and two soft keys, and the drawing helpers it shares. */
public class f {
    private static final int MARGIN = 3;

    public int b_2;

    private int kind;
    private int rowAnchor;
    private String title;
    private int titleAnchor;
    /**
     * Index 0 is the left button and 1 the right; -1 means no button on that side.
     */
    private int[] buttons = new int[]{-1, -1};
    private int colour = 0xFFFFFF;

    private String[] rowTexts;
    private int[] rowKinds;
    private int[] rowTargets;
    private boolean[] rowDimmed;
    private String[][] rowLines;
    private String[][] rowValues;
    private int[] rowValue;

    private int width;
    private int contentHeight;
    private int focus;
    private int scroll;
    private int[] result;

    static final Font font(int size) {
        return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, size);
    }

    public final void a(int screenKind, int rows, int anchor) {
        kind = screenKind;
        rowAnchor = anchor;
        rowTexts = new String[rows];
        rowKinds = new int[rows];
        rowTargets = new int[rows];
        rowDimmed = new boolean[rows];
        rowLines = new String[rows][];
        rowValues = new String[rows][];
        rowValue = new int[rows];
    }

    public final void a(String titleText, Image icon, int anchor) {
        title = titleText;
        titleAnchor = anchor;
    }

    public final void a(int buttonId, int side) {
        buttons[side] = buttonId;
    }

    public final void a(int textColour) {
        colour = textColour;
    }

    public final void a(int row, int rowKind, String text, int target) {
        setRow(row, rowKind, text, target, false);
    }

    public final void b(int row, int rowKind, String text, int target) {
        setRow(row, rowKind, text, target, true);
    }

    public final void a(int row, String label, a adapter, String[] values, Image[] icons, int target) {
        setRow(row, 0, label, target, false);
        // A row with a value list shows its label with the current value, and choosing it advances
        // the value.
        rowValues[row] = values;
    }

    private final void setRow(int row, int rowKind, String text, int target, boolean dimmed) {
        rowTexts[row] = text;
        rowKinds[row] = rowKind;
        rowTargets[row] = target;
        rowDimmed[row] = dimmed;
    }

    public final void d(int row, int value) {
        rowValue[row] = value;
    }

    public final int a_4(int row) {
        return rowValue[row];
    }

    private final String rowText(int row) {
        if (rowValues[row] == null) {
            return rowTexts[row];
        }
        // A label "Sound" with values {"Off", "On"} and value 1 shows "Sound: On".
        return rowTexts[row] + ": " + rowValues[row][rowValue[row]];
    }

    private final int titleHeight() {
        return title == null ? 0 : font(g.c).getHeight() + MARGIN;
    }

    public final void b(int screenWidth, int bottom) {
        width = screenWidth;
        contentHeight = 0;
        for (int row = 0; row < rowTexts.length; row++) {
            if (rowTexts[row] != null) {
                // Kind-1 rows are wrapped to the width less both margins. Other rows get a
                // one-entry array that only sets their line count; their text comes from rowText
                // when drawn.
                rowLines[row] = rowKinds[row] == 1 ? a(rowTexts[row], g.c, width - 2 * MARGIN) : new String[1];
                contentHeight += rowLines[row].length * font(g.c).getHeight();
            }
        }
        // b_2 is the height used, capped at bottom; it bounds the clip and the scroll room.
        b_2 = Math.min(titleHeight() + contentHeight, bottom);
    }

    public final void a() {
        focus = -1;
        // Scanning upward leaves the focus on the first selectable row, one with text and a target
        // of 0 or more. Screens of other kinds never get focus.
        for (int row = rowTexts.length; --row >= 0;) {
            if (kind == 0 && rowTexts[row] != null && rowTargets[row] >= 0) {
                focus = row;
            }
        }
        scroll = 0;
    }

    public final void c(int key, int state) {
        if (state == 1) {
            return;
        }

        int gameKey = e.a_7(key);
        if (gameKey == -1 || gameKey == -2) {
            int step = gameKey == -1 ? -1 : 1;
            if (kind == 0) {
                // Up or down moves to the next selectable row in that direction. At either end the
                // focus stays put.
                for (int row = focus + step; row >= 0 && row < rowTexts.length; row += step) {
                    if (rowTexts[row] != null && rowTargets[row] >= 0) {
                        focus = row;
                        break;
                    }
                }
            } else {
                int room = b_2 - titleHeight();
                // The scroll clamps between 0 and the overflow: with content 120, room 80 and
                // lines of 20, it stops at 40. Content that fits keeps 0.
                scroll = Math.max(0, Math.min(scroll + step * font(g.c).getHeight(), contentHeight - room));
            }
        } else if (focus >= 0 && (gameKey == -5 || gameKey == -6)) {
            if (rowValues[focus] != null) {
                // The value wraps around: with two values, 1 goes back to 0.
                rowValue[focus] = (rowValue[focus] + 1) % rowValues[focus].length;
            }
            result = new int[]{1, rowTargets[focus]};
        } else if (buttons[0] >= 0 && (gameKey == -6 || gameKey == -5 && e.buttonTypes[buttons[0]] == 0)) {
            result = new int[]{0, buttons[0]};
        } else if (buttons[1] >= 0 && gameKey == -7) {
            result = new int[]{0, buttons[1]};
        }
    }

    public final int[] a_3(int elapsed) {
        // Each press leaves at most one result. It is returned once and cleared, so the next call
        // gives null.
        int[] pending = result;
        result = null;
        return pending;
    }

    public final void a(Graphics graphics, int x, int y) {
        Font font = font(g.c);
        int lineHeight = font.getHeight();
        graphics.setFont(font);
        if (title != null) {
            graphics.setColor(colour);
            drawText(graphics, title, x, y, titleAnchor);
        }

        int top = y + titleHeight();
        // Rows are clipped between the title and y + b_2, so scrolled rows cannot draw over the
        // title or the bar.
        graphics.setClip(x, top, width, y + b_2 - top);
        int rowY = top - scroll;
        for (int row = 0; row < rowTexts.length; row++) {
            if (rowTexts[row] == null) {
                continue;
            }
            int rowHeight = rowLines[row].length * lineHeight;
            if (row == focus) {
                graphics.setColor(0x1E4614);
                graphics.fillRect(x, rowY, width, rowHeight);
            }
            // Dimmed rows mix the text colour with grey; the focused row keeps the full colour.
            graphics.setColor(rowDimmed[row] && row != focus ? (colour & 0xFEFEFE) / 2 + 0x404040 : colour);
            for (int line = 0; line < rowLines[row].length; line++) {
                String text = rowKinds[row] == 1 ? rowLines[row][line] : rowText(row);
                drawText(graphics, text, x, rowY + line * lineHeight, rowAnchor);
            }
            rowY += rowHeight;
        }

        // The bar sits at the bottom of the screen and is drawn after the clip is reset to the
        // full screen.
        int barY = e.a() - e.b_3();
        graphics.setClip(0, 0, e.d_3(), e.a());
        graphics.setColor(0);
        graphics.fillRect(0, barY, e.d_3(), e.b_3());
        graphics.setColor(0xFFFFFF);
        for (int side = 0; side < 2; side++) {
            int buttonId = buttons[side];
            if (buttonId >= 0) {
                int buttonX = side == 0 ? MARGIN : e.d_3() - MARGIN;
                int anchor = Graphics.TOP | (side == 0 ? Graphics.LEFT : Graphics.RIGHT);
                if (e.buttonIcons[buttonId] != null) {
                    graphics.drawImage(e.buttonIcons[buttonId], buttonX, barY + 2, anchor);
                } else {
                    graphics.drawString(e.a_8(e.buttonTexts[buttonId]), buttonX, barY + 2, anchor);
                }
            }
        }
    }

    private final void drawText(Graphics graphics, String text, int x, int y, int anchor) {
        // Anchor 0 draws from the left margin; any other value centres the text in the screen's
        // width.
        if (anchor == 0) {
            graphics.drawString(text, x + MARGIN, y, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawString(text, x + width / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public static final String[] a(String text, int fontSize, int lineWidth) {
        Font font = font(fontSize);
        Vector lines = new Vector();
        String line = "";
        // Using <= lets a trailing space add one empty final word. Empty text yields a single
        // empty line.
        for (int start = 0; start <= text.length();) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // A word starts a new line only when the current line is not empty, so one word wider
            // than lineWidth stays whole on its own line.
            if (line.length() > 0 && font.stringWidth(joined) > lineWidth) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        lines.addElement(line);
        String[] wrapped = new String[lines.size()];
        lines.copyInto(wrapped);
        return wrapped;
    }

    public static final void a(Graphics graphics, int y, int top, int bottom, int band) {
        int height = e.a();
        for (int bandY = y; bandY < height; bandY += band) {
            // part runs from 0 at y towards 256 at the bottom, and each 8-bit channel is blended.
            // Top 0x000000 and bottom 0xFF0000 give 0x7F0000 halfway. Math.max avoids division by
            // zero when y is the screen height.
            int part = (bandY - y) * 256 / Math.max(1, height - y);
            int colour = 0;
            for (int shift = 0; shift <= 16; shift += 8) {
                int from = top >> shift & 255;
                int to = bottom >> shift & 255;
                colour |= from + (to - from) * part / 256 << shift;
            }
            graphics.setColor(colour);
            graphics.fillRect(0, bandY, e.d_3(), band);
        }
    }

    public static final void a(Graphics graphics, int percent, boolean frame) {
        // The bar is three quarters of the screen wide and 8 px high, centred; at width 176,
        // percent 50 fills 66 of 132 px.
        int barWidth = e.d_3() * 3 / 4;
        int barHeight = 8;
        int barX = (e.d_3() - barWidth) / 2;
        int barY = (e.a() - barHeight) / 2;
        graphics.setColor(g.d_2);
        graphics.fillRect(barX, barY, barWidth * percent / 100, barHeight);
        if (frame) {
            // The frame lies 2 px outside the fill on each side.
            graphics.drawRect(barX - 2, barY - 2, barWidth + 3, barHeight + 3);
        }
    }
}
