import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** The image store: each resource image is loaded once and kept. */
public class a {
    private static Hashtable images;

    public static final void b_2() {
        images = new Hashtable();
    }

    public static final Image a_6(int id) {
        Integer key = new Integer(id);
        Image image = (Image) images.get(key);
        if (image == null) {
            image = e.a_5(id);
            images.put(key, image);
        }
        return image;
    }
}
