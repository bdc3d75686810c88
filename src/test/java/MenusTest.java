/*
 * Runs against the single emulator start that Game makes per JVM and checks the start's logos and
 * timing, the main menu's music, keys and wrapping, the settings item with its record store, help,
 * about, hiding and showing the canvas, and text drawn from the bitmap fonts. The menu tests drive
 * the running canvas through Game.open and Game.press and read the forms' fields, private ones
 * through Game.get. The D tests call its static methods directly, and lit draws them onto an image
 * on the display thread. Tests that change shared state, such as D.bSoundOn, the settings store or
 * the font tables, put it back before they end.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The start, the main menu and the screens it opens, pause and resume, and bitmap-font text. Each
 * test starts and ends at the main menu.
 */
public class MenusTest extends Game {

    @Test
    public void startShowsThreeLogosLoadsEverythingAndOpensTheMainMenu() throws Exception {
        // logo.png, logo1.png and zastavka.png, then elements.png for the menus
        assertEquals(4, Game.logos.size());
        // Game.start runs once per JVM, so logos and startMillis describe that single start. The
        // first three images are as wide as the 176-pixel screen, and the menu image is 168 wide.
        for (int i = 0; i < 3; i++) {
            assertEquals(176, Game.logos.get(i).getWidth());
        }
        assertEquals(168, Game.logos.get(3).getWidth());
        // The way from the start to the main menu takes at least 9 seconds.
        assertTrue(Game.startMillis >= 9000);
        assertEquals(176, D.W);
        assertTrue(D._FontH[0] > 0 && D._FontH[1] > 0);
        // The camera D keeps is the node that the loaded field holds under CAMERA_ID.
        assertSame(D.cam, Game.canvas.field.find(D.CAMERA_ID));
        // Both figures start with the mask appearance, and the colour texture is a separate object
        // that the arena swaps in.
        assertSame(D.maskaHuman, D.man.getAppearance(0));
        assertSame(D.maskaHuman, D.woman.getAppearance(0));
        assertNotSame(D.maskaHuman, D.colorHumanTexture);
        assertTrue(D.bSoundOn);
        // the files' byte arrays are filled even from a stream that hands out one byte per read
        InputStream trickle = new ByteArrayInputStream(new byte[] {1, 2, 3}) {
            // Each read hands out at most 1 byte, so readByteArray must keep reading until all 3
            // bytes are in.
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        assertArrayEquals(new byte[] {1, 2, 3}, D.readByteArray(new DataInputStream(trickle), 3));
    }

    @Test
    public void mainMenuPlaysMusicSlidesToTheNextItemAndOpensItWithTheLeftSoftKey() throws Exception {
        NFormMainMenu menu = Game.awaitForm(NFormMainMenu.class);
        assertTrue(Snd.isPlaying);
        assertTrue(Game.musicStarted());
        while (menu.curMenuItem != 0) {
            Game.press(-3);
        }
        // From item 0, one step right sets the item to 1, keeps 0 as the previous item and gives
        // direction 1 for the slide.
        Game.press(-4);
        assertEquals(1, menu.curMenuItem);
        assertEquals(0, menu.prevMenuItem);
        assertEquals(1, menu.animDirection);
        // The left soft key opens the current item, which is item 1 here, the settings.
        Game.press(-6);
        Game.awaitForm(NFormSettings.class);
    }

    @Test
    public void padKeysShareTheArrowSlotsUnknownKeysAreIgnoredAndTheMenuWrapsBothWays() throws Exception {
        NFormMainMenu menu = Game.awaitForm(NFormMainMenu.class);
        while (menu.curMenuItem != 0) {
            Game.press(-4);
        }
        // Each pair is a key and the item expected after it. From item 0, NUM4 wraps back to 5 and
        // NUM6 wraps forward to 0, and -1 and -2 and then NUM2 and NUM8 repeat that.
        int[][] steps = {{Canvas.KEY_NUM4, 5}, {Canvas.KEY_NUM6, 0}, {-1, 5}, {-2, 0}, {Canvas.KEY_NUM2, 5}, {Canvas.KEY_NUM8, 0}};
        for (int[] step : steps) {
            Game.press(step[0]);
            assertEquals(step[1], menu.curMenuItem);
        }
        // The key is pressed without press so that the slots can be read while it is still held:
        // the pound key sets none of them.
        Game.canvas.keyPressed(Canvas.KEY_POUND);
        assertFalse(Game.anyKey(menu));
        Game.canvas.keyReleased(Canvas.KEY_POUND);
    }

    @Test
    public void settingsToggleSoundSaveItAtOnceAndGoBack() throws Exception {
        Game.open(1);
        Game.awaitForm(NFormSettings.class);
        // Fire turns the sound off, stops the music and writes 0 to the store at once, and the
        // left soft key then turns it back on and writes 1.
        Game.press(-5);
        assertFalse(D.bSoundOn);
        assertFalse(Snd.isPlaying);
        assertFalse(Game.musicStarted());
        assertEquals(0, savedSound());
        Game.press(-6);
        assertTrue(D.bSoundOn);
        // Turning the sound back on does not restart the music on the settings form; the music
        // plays again only after the main menu is reached.
        assertFalse(Game.musicStarted());
        assertEquals(1, savedSound());
        Game.press(-7);
        Game.awaitForm(NFormMainMenu.class);
        assertTrue(Snd.isPlaying);
        assertTrue(Game.musicStarted());
    }

    private static int savedSound() throws Exception {
        // Passing false means the store is not created, so a missing store is an error here. The
        // sound flag is the first byte of record 1, with 1 for on and 0 for off.
        RecordStore store = RecordStore.openRecordStore("KAMA_OFFICE", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record[0];
    }

    @Test
    public void settingsLoadAsSoundOnWithoutAStoreAndAsSavedAfterwards() {
        // With no store, loadSettings turns the sound on. After false is saved, loading gives
        // false. The final save of true leaves later tests a store with the sound on.
        D.storeDelete("KAMA_OFFICE");
        D.bSoundOn = false;
        D.loadSettings();
        assertTrue(D.bSoundOn);
        D.bSoundOn = false;
        D.saveSettings();
        D.bSoundOn = true;
        D.loadSettings();
        assertFalse(D.bSoundOn);
        D.bSoundOn = true;
        D.saveSettings();
    }

    @Test
    public void helpFromTheMenuGoesBackToTheMenu() throws Exception {
        Game.open(2);
        Game.awaitForm(NFormHelp.class);
        Game.press(-7);
        // Going back from help keeps item 2 chosen and sets curScrollableMenu to 0.
        assertEquals(2, Game.awaitForm(NFormMainMenu.class).curMenuItem);
        assertEquals(0, D.curScrollableMenu);
    }

    @Test
    public void aboutLaysOutSevenLinesWithTwoGapsAndGoesBack() throws Exception {
        Game.open(4);
        NFormAbout about = Game.awaitForm(NFormAbout.class);
        int[] y = (int[]) Game.get(about, "aboutLinesY");
        int h = D._FontH[0];
        // The offsets from the first line leave one empty line height at 3h and another at 6h;
        // with h = 10 they are 0, 10, 20, 40, 50, 70, 80.
        assertArrayEquals(new int[] {0, h, 2 * h, 4 * h, 5 * h, 7 * h, 8 * h},
            new int[] {0, y[1] - y[0], y[2] - y[0], y[3] - y[0], y[4] - y[0], y[5] - y[0], y[6] - y[0]});
        Game.press(-7);
        assertEquals(4, Game.awaitForm(NFormMainMenu.class).curMenuItem);
    }

    @Test
    public void hidingStopsMusicAndReleasesKeysAndShowingRestartsItOnlyWithSoundOn() throws Exception {
        Game.open(2);
        NFormHelp help = Game.awaitForm(NFormHelp.class);
        // The held key is never released here: hideNotify must clear it as it stops the music.
        Game.canvas.keyPressed(-3);
        Game.canvas.hideNotify();
        assertFalse(Snd.isPlaying);
        assertFalse(Game.musicStarted());
        assertFalse(Game.anyKey(help));
        Game.canvas.showNotify();
        assertTrue(Snd.isPlaying);
        assertTrue(Game.musicStarted());
        // With the sound off, a hide followed by a show leaves the music silent.
        D.bSoundOn = false;
        Game.canvas.hideNotify();
        Game.canvas.showNotify();
        assertFalse(Snd.isPlaying);
        assertFalse(Game.musicStarted());
        // Sound on and a final show restart the music for the tests that follow.
        D.bSoundOn = true;
        Game.canvas.showNotify();
    }

    /**
     * The shipped fonts: font 0 glyphs are 7 wide and 10 high with no gap, font 1 glyphs 5 wide
     * and 7 high with a gap of 1.
     */
    @Test
    public void textIsDrawnFromTheBitmapFontsAtItsAnchorsWidthsAndServiceClip() throws Exception {
        // T_ON is two font 0 glyphs, 14 by 10. At the top-left anchor it lights 50..63 by 50..59,
        // at bottom-right 100-14 = 86..99 by 90..99, and centred 100-7 = 93..106 by 95..104.
        assertArrayEquals(new int[] {50, 50, 63, 59}, lit(() -> D.drawText(Texts.T_ON, 50, 50, D.AA_TOPLEFT)));
        assertArrayEquals(new int[] {86, 90, 99, 99}, lit(() -> D.drawText(Texts.T_ON, 100, 100, D.AA_BOTTOMRIGHT)));
        assertArrayEquals(new int[] {93, 95, 106, 104}, lit(() -> D.drawText(Texts.T_ON, 100, 100, D.AA_CENTER)));
        // The box is 7 high, the height of a font 1 glyph. At the top-right anchor its right edge
        // is 99 and its top is 0.
        assertArrayEquals(new int[] {77, 0, 99, 6}, lit(() -> D.drawText(Texts.T_Back, 100, 0, D.AA_TOPRIGHT)));
        // A clip 55 wide cuts the text that would reach 63 at x = 54.
        assertArrayEquals(new int[] {50, 50, 54, 59}, lit(() -> {
            D.setServiceClip(0, 0, 55, D.H);
            D.servClip = true;
            D.drawText(Texts.T_ON, 50, 50, D.AA_TOPLEFT);
            D.servClip = false;
        }));
        // The three digits of 205 are 3 × 7 = 21 wide, which gives 10..30.
        assertArrayEquals(new int[] {10, 10, 30, 19}, lit(() -> D.drawNumber(0, 205, 10, 10, D.AA_TOPLEFT)));
        // centred at the right end of a centred T_ON: 100 + 14 / 2
        assertArrayEquals(new int[] {104, 95, 110, 104}, lit(() -> D.drawNumberAtTheEnd(0, Texts.T_ON, 7, 100, 100)));
        // An extended glyph byte (-100, glyph 156, here a copy of T_ON's first glyph) is measured
        // with its own width, so the centred text stays where it was.
        int[][] x = (int[][]) get(D.class, "_FontX");
        int[][] y = (int[][]) get(D.class, "_FontY");
        byte[][] w = (byte[][]) get(D.class, "_FontW");
        byte[] texts = (byte[]) get(D.class, "_Texts");
        // The index of T_ON's first glyph byte in _Texts.
        int first = ((short[]) get(D.class, "_TextIndexes"))[Texts.T_ON];
        int[] oldX = x[0];
        int[] oldY = y[0];
        byte[] oldW = w[0];
        byte glyph = texts[first];
        try {
            // The copies extend the tables to 256 entries so that index 156 exists. The shared
            // originals go back in finally, because the running game draws with them.
            x[0] = Arrays.copyOf(oldX, 256);
            y[0] = Arrays.copyOf(oldY, 256);
            w[0] = Arrays.copyOf(oldW, 256);
            x[0][156] = oldX[glyph];
            y[0][156] = oldY[glyph];
            w[0][156] = oldW[glyph];
            texts[first] = -100;
            // Glyph 156 has the same width as the glyph it copies, so the centred box is
            // unchanged.
            assertArrayEquals(new int[] {93, 95, 106, 104}, lit(() -> D.drawText(Texts.T_ON, 100, 100, D.AA_CENTER)));
        } finally {
            x[0] = oldX;
            y[0] = oldY;
            w[0] = oldW;
            texts[first] = glyph;
        }
    }

    @Test
    public void copyNumberWritesDigitGlyphsForZeroAndForSeveralDigits() {
        byte[] text = new byte[10];
        // copyNumber returns the number of digits written, and the digit glyphs run from 33 for 0.
        // So 205 gives 33+2, 33+0, 33+5 = 35, 33, 38.
        assertEquals(1, D.copyNumber(text, 0));
        assertEquals(33, text[0]);
        assertEquals(3, D.copyNumber(text, 205));
        assertArrayEquals(new byte[] {35, 33, 38}, new byte[] {text[0], text[1], text[2]});
    }

    /**
     * Draws through D on a black screen-sized image, in turn with the game's own paints, and
     * returns the box of lit pixels: left, top, right, bottom.
     */
    private static int[] lit(final Runnable drawing) throws Exception {
        // The box starts empty, so a drawing that lights nothing returns MAX_VALUE, MAX_VALUE, -1,
        // -1.
        final int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the drawing on the display's thread, so it cannot interleave with a
        // canvas paint that is using grActive.
        Display.getDisplay(NMIDlet.instance).callSerially(() -> {
            Graphics screen = NCanvas.grActive;
            try {
                Image image = Image.createImage(D.W, D.H);
                NCanvas.grActive = image.getGraphics();
                NCanvas.grActive.setColor(0);
                NCanvas.grActive.fillRect(0, 0, D.W, D.H);
                drawing.run();
                int[] rgb = new int[D.W * D.H];
                image.getRGB(rgb, 0, D.W, 0, 0, D.W, D.H);
                for (int i = 0; i < rgb.length; i++) {
                    // Alpha is masked off, so any nonzero RGB counts as lit. Pixel index i is at x
                    // = i % W, y = i / W: with W = 176, i = 8850 gives 50, 50.
                    if ((rgb[i] & 0xFFFFFF) != 0) {
                        box[0] = Math.min(box[0], i % D.W);
                        box[1] = Math.min(box[1], i / D.W);
                        box[2] = Math.max(box[2], i % D.W);
                        box[3] = Math.max(box[3], i / D.W);
                    }
                }
            } finally {
                NCanvas.grActive = screen;
                done.countDown();
            }
        });
        // This fails if the serial call has not finished within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return box;
    }
}
