import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Starts the real NMIDlet once per test JVM in MicroEmulator's Headless host and drives its canvas
 * the way the phone does. Test classes that extend it start and end each test at the main menu.
 */
public class Game {

    static NCanvas canvas;
    /** The thread that runs NCanvas.run. */
    static Thread loop;
    /** Milliseconds from the start to the main menu, and each D.imgLogo shown on the way. */
    static long startMillis;
    static final List<Image> logos = new ArrayList<Image>();

    static synchronized void start() throws Exception {
        if (canvas != null) {
            return;
        }
        long begin = System.currentTimeMillis();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "NMIDlet", "--propertiesjad", "src/main/midlet/MANIFEST.MF"});
        canvas = (NCanvas) get(NMIDlet.instance, "canvasInstance");
        awaitForm(NFormMainMenu.class);
        startMillis = System.currentTimeMillis() - begin;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals("NCanvas") && frame.getMethodName().equals("run")) {
                    loop = thread;
                }
            }
        }
    }

    static NForm form() throws Exception {
        return (NForm) get(canvas, "curForm");
    }

    /** Waits for a form of the type to take keys (STATE_UPDATE), noting the logos seen meanwhile. */
    static <T extends NForm> T awaitForm(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (D.imgLogo != null && !logos.contains(D.imgLogo)) {
                logos.add(D.imgLogo);
            }
            NForm form = form();
            if (type.isInstance(form) && form.state == 0) {
                return type.cast(form);
            }
            Thread.sleep(5);
        }
        fail("no " + type.getName() + " taking keys, but " + form());
        return null;
    }

    /** Presses a key and releases it once the form has acted on it. */
    static void press(int key) throws Exception {
        final NForm form = form();
        hold(key, () -> form() != form || form.state != 0 || !anyKey(form));
    }

    /** Holds a key until the condition holds, then releases it once that loop pass is over. */
    static void hold(int key, Callable<Boolean> condition) throws Exception {
        canvas.keyPressed(key);
        until(condition);
        canvas.keyReleased(key);
        settle();
    }

    /**
     * Waits for the canvas loop to finish its pass: it sleeps in flushGraphics only after its update
     * and paint (stopping the music's sequencer waits timed too).
     */
    static void settle() throws Exception {
        until(() -> {
            if (!canvas.appInProcess) {
                return true;
            }
            StackTraceElement[] stack = loop.getStackTrace();
            for (int i = 1; i < stack.length; i++) {
                if (stack[i].getMethodName().equals("flushGraphics")) {
                    return stack[i - 1].getMethodName().equals("sleep") && loop.getState() == Thread.State.TIMED_WAITING;
                }
            }
            return false;
        });
    }

    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static boolean anyKey(NForm form) {
        for (int i = 0; i < form.keys.length; i++) {
            if (form.keys[i]) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void atMainMenu() throws Exception {
        start();
        awaitForm(NFormMainMenu.class);
    }

    /** Goes back with the right soft key until the main menu, so that a failed test leaves no other form. */
    @After
    public void backToMainMenu() throws Exception {
        while (!(awaitForm(NForm.class) instanceof NFormMainMenu)) {
            press(-7);
        }
    }

    /** Scrolls the current menu form right to the item and opens it with fire. */
    static void open(int item) throws Exception {
        NFormMenuScroll menu = awaitForm(NFormMenuScroll.class);
        while (menu.curMenuItem != item) {
            press(-4);
        }
        press(-5);
    }

    /** Whether Snd's player is playing (it must exist: the tests have an ALSA null device for a sound card). */
    static boolean musicStarted() throws Exception {
        return ((Player) get(Snd.class, "player")).getState() == Player.STARTED;
    }

    /** A static field of the class, private ones too. */
    static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static Object get(Object target, String name) throws Exception {
        for (Class<?> type = target.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                if (type == Object.class) {
                    throw e;
                }
            }
        }
    }
}
