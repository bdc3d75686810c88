/*
 * Base for every screen: it turns key and pointer events into a shared boolean array that
 * subclasses poll in update(), computes the soft-key bar and pointer-zone layout from D's screen
 * size and font heights, and carries the lifecycle state. The default hooks return the parent's
 * state codes in sequence: loading() sets canRender and gives STATE_ANIM_ENTER,
 * endAnimationEnter() gives STATE_UPDATE, and endAnimationExit() gives STATE_CLEAR. The animation
 * and clear hooks do nothing unless overridden.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base screen. Subclasses return state from update(), and leave by setting state to STATE_CLEAR
 * and a next form through setNextForm().
 */
public abstract class NForm {
    public NCanvas parent;
    /**
     * Indexed by the KEY_ constants, with 15 entries. An entry stays true from press until
     * release, so a held key acts on every update. Forms that want one action per press reset the
     * entry themselves.
     */
    public boolean[] keys;

    /**
     * Slots in keys, not device key codes; setKeys maps device codes onto them.
     */
    public final byte
            KEY_LSK = 0,
            KEY_RSK = 1,
            KEY_UP = 2,
            KEY_DOWN = 3,
            KEY_LEFT = 4,
            KEY_RIGHT = 5,
            KEY_FIRE = 6,
            KEY_1 = 7,
            KEY_2 = 8,
            KEY_3 = 9,
            KEY_4 = 10,
            KEY_5 = 11,
            KEY_6 = 12,
            KEY_7 = 13,
            KEY_9 = 14;

    /**
     * canPoint decides whether the upper pointer bands press navigation keys or clear them; NForm
     * leaves it false.
     */
    public boolean isPointed, canPoint;
    public final int POINTER_DELAY = 250;
    public long pointerActionTime;

    public long animEndTime;
    public byte state;
    public byte nextForm;
    public byte graphicsSetIndex;
    public boolean canRender;
    
    /**
     * Evaluated once per instance at construction from D.W, D.H and font heights, so a form built
     * before those are set keeps the earlier values. Example with D.H 320, BORDER 2, an enter
     * frame 16 high and a menu font 20 high: SIGN_ENTER_Y = 320-20-2 = 298, FRAME_SOFT_Y = 298 +
     * ((22-16)>>1) = 301, and BAR_Y = 296.
     */
    public final int
        BORDER = 2,
        SIGN_BACK_X = D.W - D.getFrameWidth(D.FRM_BACK) - BORDER,
        SIGN_ENTER_Y = D.H - Math.max(D.getFrameHeight(D.FRM_ENTER), D._FontH[Texts.STYLE_menu]) - BORDER,
        FRAME_SOFT_Y = SIGN_ENTER_Y + (((D.H - SIGN_ENTER_Y) - D.getFrameHeight(D.FRM_ENTER)) >> 1),
        ENTER_TEXT_X = (BORDER << 1) + D.getFrameWidth(D.FRM_ENTER),
        BAR_Y = SIGN_ENTER_Y - BORDER,
        HEADER_Y = (D._FontH[Texts.STYLE_normal] >> 1) + BORDER;

    /**
     * With the same numbers the black bar is 22+2 = 24 high, running from 296 to the bottom edge
     * at 320.
     */
    public int BAR_H = (D.H - SIGN_ENTER_Y) + BORDER;

    /**
     * Split the area above the bar into four pointer bands; with BAR_Y 296 they start at 0, 74,
     * 148 and 222. FIRST_BAR_X and SECOND_BAR_X mark the quarter and three-quarter widths.
     */
    public final int
        TOP_BAR_Y = BAR_Y >> 2,
        SECOND_BAR_Y = BAR_Y >> 1,
        THIRD_BAR_Y = TOP_BAR_Y * 3,
        FIRST_BAR_X = D.W >> 2,
        SECOND_BAR_X = D.W - FIRST_BAR_X;

    public NForm(NCanvas argParent, int argGraphicsSet, int startState) {
        parent = argParent;
        state = (byte) startState;
        graphicsSetIndex = (byte) argGraphicsSet;
        keys = new boolean[15];
    }


    //load texts and other required objects with given graphics set index
    public byte loading() {
        canRender = true;

        return parent.STATE_ANIM_ENTER;
    }


    //start animation, while it works, do not call update()
    public void animationEnter() {
    }

    public byte endAnimationEnter() {
        return parent.STATE_UPDATE;
    }

    //load resources
    public abstract byte update();

    public void animationExit() {
    }

    public byte endAnimationExit() {
        return parent.STATE_CLEAR;
    }

    //release textres and other objects, which is not required anymore
    public void clear() {
    }

    public void setNextForm(byte argNextForm) {
        nextForm = argNextForm;
    }

    public byte getNextForm() {
        return nextForm;
    }

    //draw everyting you need to draw
    public abstract void paint(Graphics gr);

    //just set const-named boolean array when key pressed
    public void keyPressed(int key) {
        setKeys(key, true);
    }

    //just set const-named boolean array when key released
    public void keyReleased(int key) {
        setKeys(key, false);
    }

    /**
     * Number keys 2, 4, 6, 8 and 5 feed the same slots as the direction keys and fire, so both
     * keypads drive one set of flags. Unknown codes are ignored.
     */
    private void setKeys(int key, boolean flag) {
        switch (key) {
            case Canvas.KEY_NUM1:
                keys[KEY_1] = flag;
                break;
            case Canvas.KEY_NUM2:
                keys[KEY_UP] = flag;
                break;
            case Canvas.KEY_NUM3:
                keys[KEY_3] = flag;
                break;
            case Canvas.KEY_NUM4:
                keys[KEY_LEFT] = flag;
                break;
            case Canvas.KEY_NUM5:
                keys[KEY_FIRE] = flag;
                break;
            case Canvas.KEY_NUM6:
                keys[KEY_RIGHT] = flag;
                break;
            case Canvas.KEY_NUM7:
                keys[KEY_7] = flag;
                break;
            case Canvas.KEY_NUM9:
                keys[KEY_9] = flag;
                break;
            case Canvas.KEY_NUM8:
                keys[KEY_DOWN] = flag;
                break;

            case -1: //UP
                keys[KEY_UP] = flag;
                break;
            case -2: //DOWN
                keys[KEY_DOWN] = flag;
                break;

            case -3: //LEFT
                keys[KEY_LEFT] = flag;
                break;
            case -4: //Right
                keys[KEY_RIGHT] = flag;
                break;
            case -5: //FIRE
                keys[KEY_FIRE] = flag;
                break;
            case -6: //LSK
                keys[KEY_LSK] = flag;
                break;
            case -7: //RSK
                keys[KEY_RSK] = flag;
                break;

            default:
                break;
        }
    }

    /**
     * Maps a tap to a key by screen band, testing bands from top to bottom. The first three bands
     * write canPoint, so where it is false a tap there clears the key instead of pressing it.
     */
    public void pointerPressed(int aX, int aY) {
        isPointed = true;
        pointerActionTime = System.currentTimeMillis() + POINTER_DELAY;

        if (aY < TOP_BAR_Y) {
            keys[KEY_UP] = canPoint;
        } else if (aY >= TOP_BAR_Y && aY < SECOND_BAR_Y) {
            if (aX < D.W2) {
                keys[KEY_LEFT] = canPoint;
            } else {
                keys[KEY_RIGHT] = canPoint;
            }
        } else if (aY >= SECOND_BAR_Y && aY < THIRD_BAR_Y) {
            keys[KEY_DOWN] = canPoint;
        } else if (aY >= THIRD_BAR_Y && aY < BAR_Y) {

            if (aX < D.W2) {
                keys[KEY_7] = canPoint;
            } else {
                keys[KEY_9] = canPoint;
            }

            // These branches write the opposite of canPoint. With canPoint true they clear LEFT,
            // LSK or RIGHT; with it false a tap left of D.W/4 presses LEFT.
            if (aX < FIRST_BAR_X) {
                keys[KEY_LEFT] = !canPoint;
            } else if (aX >= FIRST_BAR_X && aX < SECOND_BAR_X) {
                keys[KEY_LSK] = !canPoint;
            } else {
                keys[KEY_RIGHT] = !canPoint;
            }
        } else {
            // Below BAR_Y the soft keys are pressed whatever canPoint holds.
            if (aX < D.W2) {
                keys[KEY_LSK] = true;
            } else {
                keys[KEY_RSK] = true;
            }
        }
    }

    public void resetKeys() {
        for (int i = 0; i < keys.length; i++) {
            keys[i] = false;
        }
    }
}
