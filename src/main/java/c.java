/*
 * Runs the game as a MIDlet. On first start it records itself as the running instance, shows a
 * full-screen canvas and starts a loop thread; on later starts it only shows the canvas again. The
 * canvas forwards paint, key presses, releases, repeats and hide events to the abstract methods.
 * The loop calls b with the milliseconds since the previous step, then repaints and waits for the
 * paint, with a 25 ms sleep each turn, until b_2 is set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet base: a full-screen canvas that forwards paint, keys and interruptions to the game,
 * and the loop thread that steps and repaints it until b_2 is set.
 */
public abstract class c extends MIDlet implements Runnable {
    private static c running;

    public boolean b_2;

    Canvas canvas;
    private long frameStart;

    public static final c a() {
        return running;
    }

    public abstract void a(int key, int state);

    public abstract void a(int command);

    public abstract void b(int step);

    public abstract void b(Graphics g);

    /**
     * Restarts the frame clock, so the next step's elapsed time is counted from now rather than
     * including any earlier delay.
     */
    public void d() {
        frameStart = System.currentTimeMillis();
    }

    protected void startApp() {
        if (canvas == null) {
            running = this;
            canvas = new GameCanvas();
            canvas.setFullScreenMode(true);
            Display.getDisplay(this).setCurrent(canvas);
            a(2);
            new Thread(this).start();
        } else {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
        a(0);
    }

    protected void destroyApp(boolean unconditional) {
        b_2 = true;
    }

    public void run() {
        d();
        while (!b_2) {
            long frameTime = System.currentTimeMillis();
            // On the first turn the elapsed time is measured from the reset in d(), not from zero.
            b((int) (frameTime - frameStart));
            frameStart = frameTime;
            canvas.repaint();
            // serviceRepaints blocks until paint has run, so a step never overlaps drawing.
            canvas.serviceRepaints();
            try {
                Thread.sleep(25);
            } catch (InterruptedException ex) {
            }
        }
        notifyDestroyed();
    }

    private static final class GameCanvas extends Canvas {
        protected void paint(Graphics g) {
            running.b(g);
        }

        protected void keyPressed(int code) {
            running.a(code, 0);
        }

        protected void keyReleased(int code) {
            running.a(code, 1);
        }

        protected void keyRepeated(int code) {
            running.a(code, 2);
        }

        protected void hideNotify() {
            running.a(0);
        }
    }
}
