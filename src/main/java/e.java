/*
 * Gathers platform services behind static calls. b caches the canvas size that layout code reads
 * through d_3 and a, so it must run after the canvas exists. Texts are read lazily from one UTF-8
 * resource, one per line, and %0 to %9 in a text are filled from a value array. Numbered resources
 * are read into bytes for images and MIDI players; players are prefetched into eight slots keyed
 * by id, and the last started one is tracked as playing. Each record store holds a single record,
 * and three parallel arrays describe soft-key buttons by id.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/** Engine services: screen size, keys, texts, resources, records, sound and soft-key buttons. */
public class e {
    private static int screenWidth;
    private static int screenHeight;

    private static String[] textTable;

    private static Player[] players = new Player[8];
    private static int[] playerIds = new int[8];
    private static int slotCount;
    private static Player playing;
    private static int soundLevel;
    private static int volumeLevel;

    static int[] buttonTexts = new int[26];
    static Image[] buttonIcons = new Image[26];
    static int[] buttonTypes = new int[26];

    public static final void b() {
        Canvas canvas = c.a().canvas;
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
    }

    public static final int d_3() {
        return screenWidth;
    }

    public static final int a() {
        return screenHeight;
    }

    public static final int b_3() {
        // This gives the height of the status and soft-key bar: font height plus 4 px.
        return f.font(g.c).getHeight() + 4;
    }

    public static final int a_7(int code) {
        // Codes -7 to -1, digits, * and # pass through unchanged so callers can test them
        // directly. Other codes map through game actions to -1 up, -2 down, -3 left, -4 right and
        // -5 fire.
        if (code >= -7 && code <= -1 || code >= '0' && code <= '9' || code == '*' || code == '#') {
            return code;
        }
        try {
            switch (c.a().canvas.getGameAction(code)) {
                case Canvas.UP:
                    return -1;
                case Canvas.DOWN:
                    return -2;
                case Canvas.LEFT:
                    return -3;
                case Canvas.RIGHT:
                    return -4;
                case Canvas.FIRE:
                    return -5;
            }
        } catch (IllegalArgumentException ex) {
        }
        // An unmapped code, or one for which getGameAction throws IllegalArgumentException, gives
        // 0.
        return 0;
    }

    public static final String a_8(int id) {
        if (textTable == null) {
            Vector lines = new Vector();
            StringBuffer line = new StringBuffer();
            try {
                InputStreamReader reader = new InputStreamReader(e.class.getResourceAsStream("/t"), "UTF-8");
                for (int ch = reader.read(); ch != -1; ch = reader.read()) {
                    // Lines end at \n and each \r is dropped, so CRLF files read the same. The
                    // text after the last newline becomes the final entry.
                    if (ch == '\n') {
                        lines.addElement(line.toString());
                        line.setLength(0);
                    } else if (ch != '\r') {
                        line.append((char) ch);
                    }
                }
                reader.close();
            } catch (Exception ex) {
            }
            lines.addElement(line.toString());
            textTable = new String[lines.size()];
            lines.copyInto(textTable);
        }
        // If reading fails, whatever was read is kept. Any id past the table gives an empty
        // string.
        return id < textTable.length ? textTable[id] : "";
    }

    public static final String a(String text, String[] values) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // This looks ahead one character: "%1" with values {"3", "20"} becomes "20". A % at
            // the end, before a non-digit, or with an index beyond the values stays as it is.
            int index = i + 1 < text.length() ? text.charAt(i + 1) - '0' : -1;
            if (ch == '%' && index >= 0 && index <= 9 && index < values.length) {
                result.append(values[index]);
                i++;
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }

    public static final byte[] a_3(int id) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            InputStream input = e.class.getResourceAsStream("/" + id);
            byte[] chunk = new byte[1024];
            // Reads 1 KB chunks until read returns 0 or -1. A missing resource makes
            // getResourceAsStream return null, and the exception that follows is swallowed, giving
            // an empty array.
            for (int count = input.read(chunk); count > 0; count = input.read(chunk)) {
                bytes.write(chunk, 0, count);
            }
            input.close();
        } catch (Exception ex) {
        }
        return bytes.toByteArray();
    }

    public static final Image a_5(int id) {
        byte[] data = a_3(id);
        return Image.createImage(data, 0, data.length);
    }

    public static final void a(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // The first save adds record 1; later saves overwrite record 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public static final byte[] a(String name) {
        try {
            // The store is not created here, so a missing store or record returns null.
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    public static final void b_2(int id) {
        // Slots fill in call order. Id -1 reserves a slot with no player, and a failed load leaves
        // the slot null; play skips both.
        int slot = slotCount++;
        playerIds[slot] = id;
        if (id == -1) {
            return;
        }
        try {
            players[slot] = Manager.createPlayer(new ByteArrayInputStream(a_3(id)), "audio/midi");
            players[slot].prefetch();
            setVolume(players[slot]);
        } catch (Exception ex) {
            players[slot] = null;
        }
    }

    public static final void a(int id, int loops) {
        // The tracked player is stopped first, so only one started track is followed.
        f();
        for (int slot = 0; slot < slotCount; slot++) {
            if (playerIds[slot] == id && players[slot] != null) {
                try {
                    players[slot].setMediaTime(0);
                    // loops 0 becomes -1, which MMAPI treats as endless looping.
                    players[slot].setLoopCount(loops == 0 ? -1 : loops);
                    players[slot].start();
                    // If several slots share an id, each is started and the last one is tracked.
                    playing = players[slot];
                } catch (Exception ex) {
                }
            }
        }
    }

    public static final void c(int id, int loops) {
        // Unlike a(int, int), this plays only when the sound level is not zero.
        if (soundLevel != 0) {
            a(id, loops);
        }
    }

    public static final void f() {
        stop(playing);
        playing = null;
    }

    public static final void g() {
        for (int slot = 0; slot < slotCount; slot++) {
            stop(players[slot]);
        }
        playing = null;
    }

    private static final void stop(Player player) {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception ex) {
        }
    }

    public static final int c() {
        return soundLevel;
    }

    public static final void c(int level) {
        soundLevel = level;
    }

    public static final void a(int level) {
        volumeLevel = level;
        for (int slot = 0; slot < slotCount; slot++) {
            setVolume(players[slot]);
        }
    }

    private static final void setVolume(Player player) {
        if (player != null) {
            VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
            if (volume != null) {
                // Integer scaling: level 3 gives 100 and level 1 gives 33.
                volume.setLevel(volumeLevel * 100 / 3);
            }
        }
    }

    public static final void a(int id, int textId, Image icon, int type) {
        // The button id indexes these 26-entry arrays. The text id is used through a_8 when there
        // is no icon, and type 0 lets fire press the left button in f.
        buttonTexts[id] = textId;
        buttonIcons[id] = icon;
        buttonTypes[id] = type;
    }

    public static final void a_4() {
        System.gc();
    }
}
