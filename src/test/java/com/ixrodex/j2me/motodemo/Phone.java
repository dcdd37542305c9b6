package com.ixrodex.j2me.motodemo;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts MotoDemo in MicroEmulator's headless host, once per test JVM, as the phone starts it.
 * Once loaded, the host's event thread is held, so MIDletController's own frames stop and each
 * test drives the frames itself with update and paint, as MIDletController.run does.
 */
final class Phone {

    static final int LEFT_SOFTKEY = -21;
    static final int RIGHT_SOFTKEY = -22;

    static MainCanvas canvas;

    private Phone() {
    }

    static synchronized MainCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--appclassloader", "system", MIDletController.class.getName()});
            for (int i = 0; i < 1500 && (MainCanvas.instance == null || MainCanvas.instance.isLoading); i++) {
                Thread.sleep(10);
            }
            assertTrue("the MIDlet loaded", MainCanvas.instance != null && !MainCanvas.instance.isLoading);
            canvas = MainCanvas.instance;
            final CountDownLatch held = new CountDownLatch(1);
            MIDletController.display.callSerially(new Runnable() {
                public void run() {
                    held.countDown();
                    try {
                        Thread.sleep(Long.MAX_VALUE);
                    } catch (InterruptedException e) {
                        // the JVM ends
                    }
                }
            });
            held.await();
        }
        return canvas;
    }

    /** Runs frames until the splash has given way to the menu. */
    static void toMenu() throws Exception {
        while (screen() == 0) {
            canvas.update();
        }
        if (screen() == 2) {
            canvas.keyPressed(LEFT_SOFTKEY);
        }
    }

    static int screen() throws Exception {
        return ((Integer) get(canvas, "currentScreen")).intValue();
    }

    /** One frame as MIDletController.run makes it, painted into a fresh image. */
    static Image frame() throws Exception {
        canvas.update();
        return paint();
    }

    /** Frames for the given time, about one every 20 ms; returns the last one painted. */
    static Image play(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Image image = frame();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            image = frame();
        }
        return image;
    }

    /** Presses the key of a game action, such as Canvas.FIRE or Canvas.DOWN. */
    static void press(int gameAction) {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    static Image paint() throws Exception {
        if (screen() == 1) {
            list().repaint();
        }
        Image image = Image.createImage(MainCanvas.CANVAS_WIDTH, MainCanvas.CANVAS_HEIGHT);
        canvas.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static List list() throws Exception {
        return (List) get(canvas, "list");
    }

    static Scene scene() throws Exception {
        return (Scene) get(canvas, "scene");
    }

    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
