/*
 * Drives the places menu, the poses menu and the 3D arena of the running game through Game's key
 * and pointer calls, and checks D's camera transform, the figures' appearances and the forms'
 * chosen items. place and arena bring the game into a state step by step, waiting for the slide
 * animation and setting the camera. step and holdUntilStill read the camera matrix before and
 * after holding a key. taps reports which key slots each touch band sets.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Places, poses, the 3D view and touch. Each test starts at the main menu and goes back to it.
 */
public class SceneTest extends Game {

    /** Opens the places from the main menu, walks left to the place and waits for the camera. */
    private static NFormStart place(int place) throws Exception {
        Game.open(0);
        final NFormStart start = Game.awaitForm(NFormStart.class);
        while (start.curMenuItem != place) {
            Game.press(-3);
        }
        // This waits until the slide to the place has run for ITEM_ANIM_TIME, so the camera has
        // arrived before the test reads it.
        Game.until(() -> System.currentTimeMillis() >= start.startAnimTime + start.ITEM_ANIM_TIME);
        return start;
    }

    private static float[] camera() {
        float[] matrix = new float[16];
        // The 4×4 matrix is copied row by row, so the camera's position is at m[3], m[7] and
        // m[11].
        D.transform1.get(matrix);
        return matrix;
    }

    private static double distance(float[] m) {
        return Math.sqrt(m[3] * m[3] + m[7] * m[7] + m[11] * m[11]);
    }

    /** Opens the 3D view at the place with the camera 10 away from the origin along z. */
    private static NFormArena arena(int place) throws Exception {
        place(place);
        Game.press(-5);
        Game.awaitForm(NFormPoses.class);
        // the stand-in plays no camera animation, so the camera is placed as a scene file would
        D.cam.setTranslation(0, 0, 10);
        // The translation is applied through setCamera; each arena test then starts 10 from the
        // origin.
        D.setCamera();
        Game.press(-5);
        return Game.awaitForm(NFormArena.class);
    }

    private static float[] step(int key) throws Exception {
        final float[] before = camera();
        // Holding until the matrix changes covers one update pass; hold then waits for that pass
        // to finish before it returns.
        Game.hold(key, () -> !Arrays.equals(before, camera()));
        return camera();
    }

    private static float[] holdUntilStill(int key) throws Exception {
        float[] before, after = camera();
        Game.canvas.keyPressed(key);
        do {
            before = after;
            // Samples 150 ms apart that are equal mean the key has reached a limit. A key that
            // moves nothing returns at once.
            Thread.sleep(150);
            after = camera();
        } while (!Arrays.equals(before, after));
        Game.canvas.keyReleased(key);
        Game.settle();
        return camera();
    }

    @Test
    public void placesMoveTheCameraWithTheFiguresHiddenAndFireOpensThePoses() throws Exception {
        NFormStart start = place(0);
        long pressed = System.currentTimeMillis();
        Game.press(-4);
        // During the slide both figures are hidden, and they are shown again only after at least
        // ITEM_ANIM_TIME.
        Game.until(() -> !D.man.isRenderingEnabled() && !D.woman.isRenderingEnabled());
        Game.until(() -> D.man.isRenderingEnabled() && D.woman.isRenderingEnabled());
        assertTrue(System.currentTimeMillis() - pressed >= start.ITEM_ANIM_TIME);
        assertEquals(1, start.curMenuItem);
        Game.press(-5);
        Game.awaitForm(NFormPoses.class);
        // The place chosen is kept as item 1 of menu 1, and the poses form sets curScrollableMenu
        // to 2.
        assertEquals(1, D.curItemAtMenu[1]);
        assertEquals(2, D.curScrollableMenu);
        Game.press(-7);
        assertEquals(1, Game.awaitForm(NFormStart.class).curMenuItem);
    }

    @Test
    public void placesWrapTheCameraPositionBesideTheMenu() throws Exception {
        NFormStart start = place(0);
        // Each step is a key, then the item and the camera position expected after it. Item 0 is
        // reached at camera position 6 when coming right from 5 and at position 0 when coming left
        // from 1.
        int[][] steps = {{-3, 5, 5}, {-4, 0, 6}, {-4, 1, 1}, {-3, 0, 0}};
        for (int[] step : steps) {
            Game.press(step[0]);
            assertEquals(step[1], start.curMenuItem);
            assertEquals(step[2], Game.get(start, "curCameraPos"));
        }
    }

    @Test
    public void posesScrollAndTheChoiceIsKeptPerPlace() throws Exception {
        place(2);
        Game.press(-5);
        NFormPoses poses = Game.awaitForm(NFormPoses.class);
        assertSame(D.poseNames[2], poses.MENU_ITEMS);
        // The expected item wraps modulo 4, the number of poses at place 2.
        int pose = (poses.curMenuItem + 1) % 4;
        Game.press(-4);
        assertEquals(pose, poses.curMenuItem);
        Game.press(-7);
        Game.awaitForm(NFormStart.class);
        // The pose is stored per place in curPoses and chosen again when the poses reopen.
        assertEquals(pose, D.curPoses[2]);
        Game.press(-5);
        assertEquals(pose, Game.awaitForm(NFormPoses.class).curMenuItem);
    }

    @Test
    public void posesWrapBackAndTheFirstPlaceSharesItsPoseWithTheLastCameraPosition() throws Exception {
        place(0);
        Game.press(-5);
        NFormPoses poses = Game.awaitForm(NFormPoses.class);
        while (poses.curMenuItem != 0) {
            Game.press(-3);
        }
        Game.press(-3);
        // At place 0, going left from pose 0 wraps to pose 4.
        assertEquals(4, poses.curMenuItem);
        assertEquals(4, Game.get(poses, "curHumanPos"));
        Game.press(-7);
        Game.awaitForm(NFormStart.class);
        assertEquals(4, D.curPoses[0]);
        // Camera position 6 is place 0 reached from the right, so it holds the same pose.
        assertEquals(4, D.curPoses[6]);
    }

    @Test
    public void arenaShowsTheTexturedLookOrbitsTiltsZoomsAndOpensHelp() throws Exception {
        arena(1);
        assertSame(D.colorHumanTexture, D.man.getAppearance(0));
        assertSame(D.colorHumanTexture, D.woman.getAppearance(0));
        // One orbit pass turns the camera 10 degrees about y at distance 10: x = 10·sin 10° ≈
        // 1.736, z = 10·cos 10° ≈ 9.848.
        float[] m = step(-4);
        assertEquals(10 * Math.sin(Math.toRadians(10)), m[3], 1e-3);
        assertEquals(10 * Math.cos(Math.toRadians(10)), m[11], 1e-3);
        // One tilt pass raises the camera 5 degrees, so y = 10·sin 5°.
        m = step(-1);
        assertEquals(10 * Math.sin(Math.toRadians(5)), m[7], 1e-3);
        // NUM7 scales the distance by 1.1 to 11, and NUM9 divides it back to 10.
        assertEquals(11, distance(step(Canvas.KEY_NUM7)), 1e-3);
        assertEquals(10, distance(step(Canvas.KEY_NUM9)), 1e-3);
        Game.press(-6);
        Game.awaitForm(NFormHelp.class);
        Game.press(-7);
        Game.awaitForm(NFormArena.class);
        Game.press(-7);
        Game.awaitForm(NFormPoses.class);
        // Leaving the arena for the poses puts the mask appearance back on both figures.
        assertSame(D.maskaHuman, D.man.getAppearance(0));
        assertSame(D.maskaHuman, D.woman.getAppearance(0));
    }

    @Test
    public void arenaTiltAndZoomStopAtTheirLimits() throws Exception {
        arena(3);
        float[] level = camera();
        // from level the camera may not tilt down: it must stay above about 18 degrees
        assertArrayEquals(level, holdUntilStill(-2), 0);
        float[] m = holdUntilStill(-1);
        // Tilting up stops at 70 degrees of elevation, and tilting down from there stops at 20.
        assertEquals(70, Math.toDegrees(Math.asin(m[7] / distance(m))), 1e-2);
        m = holdUntilStill(-2);
        assertEquals(20, Math.toDegrees(Math.asin(m[7] / distance(m))), 1e-2);
        // Zooming out stops at 10·1.1³ = 13.31, and zooming in from there stops at 13.31 / 1.1^17
        // = 10 / 1.1^14 ≈ 2.63.
        assertEquals(13.31, distance(holdUntilStill(Canvas.KEY_NUM7)), 1e-2);
        assertEquals(10 / Math.pow(1.1, 14), distance(holdUntilStill(Canvas.KEY_NUM9)), 1e-2);
    }

    @Test
    public void touchBandsActAsKeysAndTheBarAsSoftKeysReleasedAfterAQuarterSecond() throws Exception {
        final NFormMainMenu menu = Game.awaitForm(NFormMainMenu.class);
        while (menu.curMenuItem != 1) {
            Game.press(-4);
        }
        // The right edge just above the bar acts as the right arrow and moves the menu from item 1
        // to 2.
        Game.canvas.pointerPressed(D.W - 1, menu.BAR_Y - 1);
        Game.until(() -> menu.curMenuItem == 2);
        // The bottom-left corner acts as the left soft key, which opens help, item 2.
        Game.canvas.pointerPressed(0, D.H - 1);
        final NFormHelp help = Game.awaitForm(NFormHelp.class);
        long tapped = System.currentTimeMillis();
        Game.canvas.pointerPressed(0, help.BAR_Y - 1);
        // The key slot is set at once and cleared no sooner than POINTER_DELAY later.
        assertTrue(help.keys[help.KEY_LEFT]);
        Game.until(() -> !Game.anyKey(help));
        assertTrue(System.currentTimeMillis() - tapped >= help.POINTER_DELAY);
        Game.canvas.pointerPressed(D.W - 1, D.H - 1);
        Game.awaitForm(NFormMainMenu.class);
    }

    @Test
    public void touchBandsGiveArrowsAnd7Or9OnlyWhereTheFormCanPoint() throws Exception {
        Game.open(2);
        NForm help = Game.awaitForm(NFormHelp.class);
        assertEquals("LEFT LSK", taps(help));
        Game.press(-7);
        NForm arena = arena(0);
        assertEquals("UP LEFT RIGHT DOWN 7 9", taps(arena));
    }

    /** Taps each band (the lowest one at its left and middle) and names the keys set. */
    private static String taps(NForm form) {
        // Six tap points: the top band, both ends of the next band, the next two bands at their
        // left edge, and the lowest band in the middle.
        int[][] points = {{0, 0}, {0, form.TOP_BAR_Y}, {D.W - 1, form.TOP_BAR_Y}, {0, form.SECOND_BAR_Y},
            {0, form.THIRD_BAR_Y}, {D.W2, form.BAR_Y - 1}};
        // The names follow the order of the form's key slots, so the index of a name is the index
        // of its slot.
        String[] names = {"LSK", "RSK", "UP", "DOWN", "LEFT", "RIGHT", "FIRE", "1", "2", "3", "4", "5", "6", "7", "9"};
        StringBuilder result = new StringBuilder();
        for (int[] point : points) {
            // Keys are reset before each tap so that only that tap's slots are read, and after it
            // so that no key is left held.
            form.resetKeys();
            Game.canvas.pointerPressed(point[0], point[1]);
            for (int i = 0; i < names.length; i++) {
                if (form.keys[i]) {
                    result.append(result.length() > 0 ? " " : "").append(names[i]);
                }
            }
            form.resetKeys();
        }
        return result.toString();
    }
}
