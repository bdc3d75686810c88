/*
 * Shared static state and helpers for a MIDP canvas app. It loads a packed text table and two
 * bitmap fonts from resources, and draws text, numbers and sprite frames onto NCanvas.grActive by
 * clipping to one glyph or frame rectangle and offsetting a sheet image. It also holds M3G camera,
 * mesh and transform scratch objects and saves a sound flag in a record store. loadTextAndFonts
 * must run before any text drawing or width call, since those index its arrays, and W and H must
 * be set before drawing, since each draw call ends by resetting the clip to W by H.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.Transform;
import javax.microedition.rms.RecordStore;

public class D {

    public final static byte OTHER = 0;
    public final static byte NOK6111 = 1;
    public final static byte SERM600 = 2;

    public final static byte PORT = 0;

    /**
     * W and H are the full-screen size that every drawing helper restores as the clip when it
     * finishes.
     */
    public static int W;
    public static int H;
    public static int W2;
    public static int H2;

    /**
     * Evaluated when D is first loaded, so NMIDlet.instance must already exist by then or class
     * initialization fails.
     */
    public static String url = NMIDlet.instance.getAppProperty("SiteURL");

    /**
     * Sprite sheet that drawFrame cuts frames out of.
     */
    public static Image imgLogo;
    public static Image imgLogoSmall;
    /**
     * Text i spans _Texts from _TextIndexes[i] up to, but not including, _TextIndexes[i + 1], so
     * the index table needs one entry more than the number of texts.
     */
    private static short[] _TextIndexes;
    private static byte[] _Texts;


    //*************************************************************************
    private final static byte[] __anchorShift = {
        31, 1, 0
    };

    /**
     * Glyph bytes from -128 up to this value are read as unsigned indexes 128 to 243 (for example
     * -20 becomes 236), while -12 to -1 stay negative and count as a space.
     */
    private final static byte CHAR_LAST = -13;


    private final static byte FNT_COUNT = 2;
    public final static byte FNT_MAIN = 0;





    /**
     * Per font and per glyph: X and Y give the glyph's top-left corner in fontImage, and W gives
     * its width. H, Space and InterChar are per font: line height, the advance of a space, and the
     * gap added after each glyph.
     */
    private static final int _FontX[][] = new int[FNT_COUNT][];
    private static final int _FontY[][] = new int[FNT_COUNT][];
    private static final byte _FontW[][] = new byte[FNT_COUNT][];
    public static final byte _FontH[] = new byte[FNT_COUNT];
    private static final byte _FontSpace[] = new byte[FNT_COUNT];
    private static final byte _FontInterChar[] = new byte[FNT_COUNT];
    private static final Image fontImage[] = new Image[FNT_COUNT];

    /**
     * The low two bits pick the horizontal anchor (0 left, 1 center, 2 right) and the next two
     * pick the vertical one, so AA_BOTTOMRIGHT is 2 << 2 | 2 = 10.
     */
    public static final byte AA_TOPLEFT = 0;
    public static final byte AA_LEFT = 4;
    public static final byte AA_BOTTOMLEFT = 8;
    public static final byte AA_TOP = 1;
    public static final byte AA_CENTER = 5;
    public static final byte AA_BOTTOM = 9;
    public static final byte AA_TOPRIGHT = 2;
    public static final byte AA_RIGHT = 6;
    public static final byte AA_BOTTOMRIGHT = 10;


    /**
     * When true, drawChar also intersects each glyph clip with the SERV_CLIP rectangle, which
     * limits text to a region such as a scrolling box.
     */
    public static boolean servClip;
    public static int SERV_CLIP_X;
    public static int SERV_CLIP_Y;
    public static int SERV_CLIP_W;
    public static int SERV_CLIP_H;


    // 3D
    public static Camera cam;
    public static int CAMERA_ID = 50;

    public static SkinnedMesh man;
    public final static int MAN_ID = 30;
    public static SkinnedMesh woman;
    public final static int WOMAN_ID = 20;

    public static Appearance maskaHuman;
    public final static int MASKA_ID = 1;
    public static Appearance colorHumanTexture;

    public static Graphics3D gr3D;

    /**
     * transform1 is the work matrix for setCamera. The rest are shared scratch objects, so callers
     * must not rely on their contents across calls.
     */
    public static Transform transform1 = new Transform();
    public static Transform transform2 = new Transform();
    public static Transform transform3 = new Transform();
    public static Transform trTemp = new Transform();

    /**
     * Filled from the camera's components by setCamera.
     */
    public static float[] translation = new float[3];
    public static float[] scale = new float[3];
    public static float[] orient = new float[4];
    /**
     * Written by findNormal with the unnormalised cross product of its two arguments.
     */
    public static float[] newVec = new float[3]; // вектор нормали
    public static float[] yVec = {0.0f, 1.0f, 0.0f};
    public static float[] trVec = new float[16];
    public static float[] tempVec = new float[3];

    public static int[] curPoses = {0, 0, 0, 0, 0, 0, 0};
    /**
     * Seven rows of values rising in steps of 500; the last row repeats the first row's values.
     */
    public static int[][] humanPositions = {
        // love
        {  7000,  7500,  8000,  8500,  9000,  9500,
          10000, 10500, 11000, 11500,},
        // start
        { 12000, 12500, 13000, 13500, 14000, 14500,
          15000, 15500,},
        // dance
        { 16000, 16500, 17000, 17500, 18000, 18500,
          19000, 19500,},
        // judge
        { 20000, 20500, 21000, 21500, 22000, 22500,
          23000, 23500,},
        // sport
        { 24000, 24500, 25000, 25500, 26000, 26500,
          27000, 27500, 28000, 28500, 29000, 29500,},
        // magic
        { 30000, 30500, 31000, 31500, 32000, 32500,
          33000, 33500,},

        // center on woman
        {  7000,  7500,  8000,  8500,  9000,  9500,
          10000, 10500, 11000, 11500,},
    };
    public static int[] cameraPositions = {
//      center on man
       0, 1000, 2000, 3000, 4000, 5000,
//      center on woman
       6000,
    };
    public static int[][] poseNames = {
        { 33, 34, 35, 36, 37}, {38, 39, 40, 41}, {42, 43, 44, 45},
        { 46, 47, 48, 49}, {50, 51, 52, 53, 54, 55}, {56, 57, 58, 59},
    };
    //*************************************************************************





    private static final int frameData[][] = {
        {0, 47, 168, 74},// 0 - лого
        {16, 34, 8, 8},  // 1 - нефритовая лампадка
        {55, 26, 20, 21},// 2 - левая стрелка активная
        {77, 25, 20, 21},// 3 - правая стрелка активная
        {26, 35, 8, 8},  // 4 - красная лампадка
        {37, 34, 8, 8},  // 5 - золотая лампадка
    };
    // indexes to frame ID's
    public static final byte FRM_LOGO = 0;
    /**
     * Each FRM_ value indexes a frameData row laid out as {sourceX, sourceY, width, height} inside
     * imgLogo, in the order drawFrame reads it.
     */
    public static final byte FRM_ENTER = 1;
    public static final byte FRM_ARR_LEFT = 2;
    public static final byte FRM_ARR_RIGHT = 3;
    public static final byte FRM_BACK = 4;
    public static final byte FRM_HELP = 5;

    //* main menu
    public static final int[][] SCROLL_MENUS = {
        { 5, 6, 7, 8, 9, 10},
        {12, 11, 31, 30, 32, 13},
        {},
    };
    /**
     * Parallel to SCROLL_MENUS: one remembered focus index per menu. NCanvas passes both entries
     * at curScrollableMenu to the menu forms it builds, so curScrollableMenu must stay within 0 to
     * 2.
     */
    public static byte[] curItemAtMenu = {0, 0, 0};     // current menu focus
    public static int curScrollableMenu;             // current menu ID

    //* numbers
    private static final int ENGLISH_FONT_NUMBER_SHIFT = 26;
    /**
     * Glyph index of digit 0 used by copyNumber, so digit d becomes glyph 33 + d.
     */
    private static final int RUSSIAN_FONT_NUMBER_SHIFT = 33;
    /**
     * Ten bytes hold the longest non-negative int, 2147483647. The buffer is shared, so a drawn
     * number is only valid until the next drawNumber call.
     */
    private static final byte[] numberBuffer = new byte[10];

    // * animation constants
    public final static float NAV_SPEED = 10.0f;
    public final static float UP_SPEED = 5.0f;


    // config file
    private final static String FILE_SETTINGS = "KAMA_OFFICE";
    /**
     * Persisted by saveSettings; loadSettings falls back to true when nothing can be read.
     */
    public static boolean bSoundOn;


    // methods
    public static void setCamera() {
        // Reads the camera's translation, scale and orientation and composes them into transform1
        // in the order translate, rotate, scale.
        cam.getTranslation(translation);
        cam.getScale(scale);
        cam.getOrientation(orient);
        transform1.setIdentity();
        transform1.postTranslate(translation[0], translation[1], translation[2]);
        transform1.postRotate(orient[0], orient[1], orient[2], orient[3]);
        transform1.postScale(scale[0], scale[1], scale[2]);
        // An axis-angle orientation with angle 0 is the identity rotation. Zeroing translation and
        // orientation keeps them from being applied a second time on top of the matrix set next.
        cam.setOrientation(0, 0, 0, 0);
        cam.setTranslation(0, 0, 0);
        cam.setTransform(transform1);
    }


    /**
     * "/t" holds an unsigned-short count, that many index shorts, an unsigned-short byte count and
     * the text bytes. Each "/fN.def" holds a glyph count, the X, Y and width arrays, then height,
     * space and spacing, with the glyphs in "/fN.png". A missing resource surfaces as an exception
     * here.
     */
    public static void loadTextAndFonts() throws Exception {
        DataInputStream _dis = null;
        int _iCount;

        // read texts
        _dis = new DataInputStream(NMIDlet.instance.getClass().getResourceAsStream("/t"));
        _TextIndexes = readShortArray(_dis, _dis.readUnsignedShort());
        _Texts = readByteArray(_dis, _dis.readUnsignedShort());
        _dis.close();
        _dis = null;

        // load fonts
        for (int i = 0; i < FNT_COUNT; i++) {
            _dis = new DataInputStream(NMIDlet.instance.getClass().getResourceAsStream("/f" + i + ".def"));
            _iCount = _dis.readUnsignedByte();
            _FontX[i] = readUnsignedByteArray(_dis, _iCount);
            _FontY[i] = readUnsignedByteArray(_dis, _iCount);
            _FontW[i] = readByteArray(_dis, _iCount);
            _FontH[i] = _dis.readByte();
            _FontSpace[i] = _dis.readByte();
            _FontInterChar[i] = _dis.readByte();
            _dis.close();
            fontImage[i] = Image.createImage("/f" + i + ".png");
        }
        // Font 0's glyph spacing is forced to 0 after loading, overriding whatever its definition
        // file says.
        _FontInterChar[0] = 0;
        _dis = null;
    }

    public final static byte[] readByteArray(DataInputStream a_dis, int a_iSize) throws Exception {
        byte[] _result = new byte[a_iSize];
        // readFully throws EOFException if the stream ends before the array is full, so a short
        // resource fails instead of leaving zeros.
        a_dis.readFully(_result);
        return _result;
    }

    public final static short[] readShortArray(
            DataInputStream a_dis, int a_iSize) throws Exception {
        short[] _result = new short[a_iSize];
        for (int i = 0; i < a_iSize; i++) {
            // Shorts are big-endian and signed, so stored offsets above 32767 would read back
            // negative.
            _result[i] = a_dis.readShort();
        }
        return _result;
    }

    public final static int[] readUnsignedByteArray(
            DataInputStream a_dis, int a_iSize)
            throws IOException {
        int[] _result = new int[a_iSize];
        for (int i = 0; i < a_iSize; i++) {
            // Each value is 0 to 255, which limits glyph positions in the font image to that
            // range.
            _result[i] = a_dis.readUnsignedByte();
        }
        return _result;
    }

    //#############################################################################
    //## Draw numbers
    public final static int copyNumber(byte[] aText, int a_iNumber) {
        // Counts the digits first, then fills them right to left. For example, 407 counts 3 and
        // writes glyphs 37, 33 and 40 into slots 0, 1 and 2; the count returned becomes the end
        // index for drawText.
        int _iCharNum = 0;
        int n = a_iNumber;
        // at least one digit, so zero is written as "0"
        do {
            _iCharNum++;
        } while ((n /= 10) != 0);
        n = a_iNumber;
        for (int i = _iCharNum; i > 0;) {
            aText[--i] = (byte) (n % 10 + RUSSIAN_FONT_NUMBER_SHIFT);
            n /= 10;
        }
        return _iCharNum;
    }

    public final static void drawNumber(int a_iFontId, int aNumber, int a_iX, int a_iY, int a_iAkimAnchor) {
        drawText(a_iFontId, numberBuffer, 0, copyNumber(numberBuffer, aNumber), a_iX, a_iY, a_iAkimAnchor);
    }

    //## Draw text
    public static void drawText(int a_iTextId, int a_iX, int a_iY, int a_iAkimAnchor) {
        // upper bits of the text id select the font
        int a_iFntId = a_iTextId >> 12;
        // The low 12 bits are the text index. For example, id 0x1005 (4101) selects font 1, text
        // 5.
        a_iTextId = a_iTextId & 4095;

        // x
        if ((a_iAkimAnchor & 3) != 0) {
            // Only a center or right anchor moves x, by minus half or minus the whole measured
            // width.
            a_iX += __anchorOffset(a_iAkimAnchor & 3, textWidthTotal(a_iFntId, _TextIndexes[a_iTextId], _TextIndexes[a_iTextId + 1]));
        }
        // y
        if (a_iAkimAnchor > 3) {
            // Any anchor above 3 has vertical bits set, and shifting by 2 yields 1 (center) or 2
            // (bottom), applied to the font height.
            a_iY += __anchorOffset(a_iAkimAnchor >>> 2, _FontH[a_iFntId]);
        }

        for (int i = _TextIndexes[a_iTextId]; i < _TextIndexes[a_iTextId + 1]; i++) {
            a_iX += drawChar(a_iFntId, _Texts[i], a_iX, a_iY);
        }

        // drawChar leaves the clip on the last glyph, so the full screen is restored here before
        // other drawing.
        NCanvas.grActive.setClip(0, 0, W, H);	// возможна придомка
    }

    public static void drawNumberAtTheEnd(int a_iFntId, int a_iTextId, int a_iNumber, int a_iX, int a_iY) {
        // The number is centered at x plus half the text's width, which is the middle of that text
        // when it is drawn left-anchored at x. The text id is used as a raw index, without the
        // font bits that the other drawText strips.
        drawNumber(a_iFntId, a_iNumber, a_iX + (textWidthTotal(a_iFntId, _TextIndexes[a_iTextId], _TextIndexes[a_iTextId + 1]) >> 1), a_iY, AA_CENTER);
    }

    //## Draw text
    public static final void drawText(int a_iFntId, byte[] a_Text, int a_iIndexFrom, int a_iIndexTo, int a_iX, int a_iY, int a_iAkimAnchor) {
        // x
        if ((a_iAkimAnchor & 3) != 0) {
            a_iX += __anchorOffset(a_iAkimAnchor & 3, textWidthTotal(a_iFntId, a_Text, a_iIndexFrom, a_iIndexTo));
        }
        // y
        if (a_iAkimAnchor > 3) {
            a_iY += __anchorOffset(a_iAkimAnchor >>> 2, _FontH[a_iFntId]);
        }

        for (int i = a_iIndexFrom; i < a_iIndexTo; i++) {
            a_iX += drawChar(a_iFntId, a_Text[i], a_iX, a_iY);
        }

        NCanvas.grActive.setClip(0, 0, W, H);	// возможна придомка
    }

    public final static int textWidthTotal(int a_iFntId, byte[] aText, int a_iIndexFrom, int a_iIndexTo) {
        // Drops the trailing gap after the last glyph. For example, widths 5 and 6 with spacing 1
        // give an advance of 13 and a total of 12; an empty range gives minus the spacing.
        return textWidthAdvance(a_iFntId, aText, a_iIndexFrom, a_iIndexTo) - _FontInterChar[a_iFntId];
    }

    public final static int textWidthAdvance(int a_iFntId, byte[] a_iText, int a_iIndexFrom, int a_iIndexTo) {
        int result = 0;
        for (int i = a_iIndexFrom; i < a_iIndexTo; i++) {
            result += charWidthAdvance(a_iFntId, a_iText[i]);
        }
        return result;
    }

    public final static int charWidthAdvance(int a_iFntId, int a_iCharId) {
        // Uses the same byte-to-glyph mapping as drawChar, so measured and drawn widths agree.
        if (a_iCharId <= CHAR_LAST) {
            a_iCharId &= 255;
        }
        return ((a_iCharId < 0) ? _FontSpace[a_iFntId] : _FontW[a_iFntId][a_iCharId]) + _FontInterChar[a_iFntId];
    }

    public static int __anchorOffset(int a_iAnchor, int a_iSize) {
        // __anchorShift is {31, 1, 0}. For a size of 60, anchor 0 shifts by 31 and gives 0, anchor
        // 1 halves it to -30, and anchor 2 gives -60.
        return -(a_iSize >>> __anchorShift[a_iAnchor]);
    }

    public static int textWidthTotal(int a_iFntId, int a_iIndexFrom, int a_iIndexTo) {
        // Same as the byte-array version but reads the shared _Texts table.
        int _iResultWidth = 0;
        for (int i = a_iIndexFrom; i < a_iIndexTo; i++) {
            _iResultWidth += charWidthAdvance(a_iFntId, _Texts[i]);
        }
        return _iResultWidth - _FontInterChar[a_iFntId];
    }

    public static int drawChar(int a_iFntId, int a_iCharId, int a_iX, int a_iY) {
        if (a_iCharId <= CHAR_LAST) {
            a_iCharId &= 255;
        }
        if (a_iCharId >= 0) {
            // Clipping to the glyph cell lets the whole font sheet be drawn while only this glyph
            // shows.
            NCanvas.grActive.setClip(a_iX, a_iY, _FontW[a_iFntId][a_iCharId], _FontH[a_iFntId]);

            if (servClip) {
                NCanvas.grActive.clipRect(SERV_CLIP_X, SERV_CLIP_Y, SERV_CLIP_W, SERV_CLIP_H);
            }

            // x = a_iX, y = a_iY
            NCanvas.grActive.drawImage(fontImage[a_iFntId], a_iX - _FontX[a_iFntId][a_iCharId], a_iY - _FontY[a_iFntId][a_iCharId], 0);
        }
        // Spaces draw nothing but still advance by the font's space width plus spacing.
        return ((a_iCharId < 0) ? _FontSpace[a_iFntId] : _FontW[a_iFntId][a_iCharId]) + _FontInterChar[a_iFntId];
    }



    //#############################################################################
    //## Draw frame
    public static void drawFrame(int aFrameID, int aX, int aY) {
        // Example: FRM_ARR_LEFT {55, 26, 20, 21} drawn at (100, 50) clips a 20 by 21 box there and
        // places imgLogo at (45, 24), so the frame's source corner lands on the target point.
        NCanvas.grActive.setClip(aX, aY, frameData[aFrameID][2], frameData[aFrameID][3]);
        NCanvas.grActive.drawImage(imgLogo, aX - frameData[aFrameID][0], aY - frameData[aFrameID][1], 0);
        NCanvas.grActive.setClip(0, 0, W, H);	// возможна придомка
    }

    public static int getFrameHeight(int aFrameID) {
        return frameData[aFrameID][3];
    }

    public static int getFrameWidth(int aFrameID) {
        return frameData[aFrameID][2];
    }

    public static void setServiceClip(int aX, int aY, int aW, int aH) {
        // Only stores the rectangle; servClip must be set separately before drawChar applies it.
        D.SERV_CLIP_X = aX;
        D.SERV_CLIP_Y = aY;
        D.SERV_CLIP_W = aW;
        D.SERV_CLIP_H = aH;
    }



    //#############################################################################
    //## Find Normal
    public static void findNormal(float[] first, float[] second) {
        // Example: (1, 0, 0) crossed with (0, 1, 0) gives (0, 0, 1). The result is not normalised.
        newVec[0] = first[1] * second[2] - first[2] * second[1];
        newVec[1] = first[2] * second[0] - first[0] * second[2];
        newVec[2] = first[0] * second[1] - first[1] * second[0];
    }



    //#############################################################################
    //## Config file
    public final static void saveSettings() {
        // Saves one boolean. Any failure is silently dropped, leaving the previous record or none.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeBoolean(bSoundOn);
            // DataOutputStream writes straight through to baos, so the byte is already there
            // before the streams are closed.
            storeSet(FILE_SETTINGS, baos);
            dos.close();
            baos.close();
        } catch (Exception e) {
        }
    }

    public final static void loadSettings() {
        try {
            DataInputStream dis = storeGet(FILE_SETTINGS);
            // With no saved store, storeGet returns null and this read throws, which the catch
            // turns into the default of sound on.
            bSoundOn = dis.readBoolean();
            dis.close();
        } catch (Exception e) {
            bSoundOn = true;
        }
    }

    // **** Save\Load data ****
    public final static DataInputStream storeGet(String a_sName) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(a_sName, false);
            // Only record 1 is read, matching storeSet, which always writes into a freshly created
            // store.
            byte[] record = rs.getRecord(1);
            rs.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(record));
        } catch (Exception e) {
            try {
                // If opening failed, rs is still null and this call throws, which the empty inner
                // catch absorbs.
                rs.closeRecordStore();
            } catch (Exception e2) {
            }
            return null;
        }
    }

    public static void storeSet(String a_sName, ByteArrayOutputStream aBaos) {
        RecordStore rs = null;
        try {
            // Deleting first makes the new record the only one, with ID 1 in the fresh store,
            // which is what storeGet reads. Failures are ignored, but leave the store closed.
            storeDelete(a_sName);
            rs = RecordStore.openRecordStore(a_sName, true);
            // Writes the whole buffer as the store's only record.
            rs.addRecord(aBaos.toByteArray(), 0, aBaos.size());
            rs.closeRecordStore();
        } catch (Exception e) {
            try {
                rs.closeRecordStore();
            } catch (Exception e2) {
            }
        }
    }

    public static void storeDelete(String a_sName) {
        try {
            // Errors such as the store not existing are ignored, so the first save also works.
            RecordStore.deleteRecordStore(a_sName);
        } catch (Exception e) {
        }
    }
}
