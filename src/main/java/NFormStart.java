/*
 * Chooses a camera position. Arrows move curCameraPos alongside the menu label. For 400 ms after a
 * move, paint hides both figures and steps the field animation between neighbouring camera keys,
 * then shows the figures in their saved pose. Select opens the pose form for that position, and
 * Back returns to the main menu.
 */
import javax.microedition.lcdui.Graphics;

public class NFormStart extends NFormMenuScroll
{
    /**
     * Field initializers run after super(), so this copies the item the constructor stored.
     */
    private int curCameraPos = curMenuItem;
    
    public NFormStart(NCanvas parent, int grIndex, int startState, int[] aMenuItems, byte aCurActiveItem)
    {
        super(parent, grIndex, startState, aMenuItems, aCurActiveItem);
    }

    public byte update()
    {
        processSoftsAndFire();
        processKey();

        return state;
    }

    public void paint(Graphics gr)
    {
        paintAttributes(gr);

        gr.setColor(0);
        gr.fillRect(0, BAR_Y, D.W, BAR_H);

        D.drawFrame(D.FRM_ENTER, BORDER, FRAME_SOFT_Y);
        D.drawText(Texts.T_Select, ENTER_TEXT_X, SIGN_ENTER_Y, D.AA_TOPLEFT);
        D.drawFrame(D.FRM_BACK, SIGN_BACK_X, FRAME_SOFT_Y);
        D.drawText(Texts.T_Back, SIGN_BACK_X - BORDER, SIGN_ENTER_Y, D.AA_TOPRIGHT);

        if (System.currentTimeMillis() < startAnimTime + ITEM_ANIM_TIME)
        {
            // move the camera between the neighbouring positions, figures hidden
            int delta = (int) (System.currentTimeMillis() - startAnimTime);
            int curAnimTime = 0;
            
            // Linear step over the window: keys 0 and 1000 with delta 200 give 0 + 1000 * 200 /
            // 400 = 500. Direction 1 reads the previous index, so curCameraPos must be at least 1
            // here.
            if (animDirection == 1)
                curAnimTime = D.cameraPositions[curCameraPos - 1] + (D.cameraPositions[curCameraPos] - D.cameraPositions[curCameraPos - 1]) * delta / ITEM_ANIM_TIME;
            else
                curAnimTime = D.cameraPositions[curCameraPos + 1] - (D.cameraPositions[curCameraPos + 1] - D.cameraPositions[curCameraPos]) * delta / ITEM_ANIM_TIME;
            
            parent.field.animate(curAnimTime);
            D.man.setRenderingEnable(false);
            D.woman.setRenderingEnable(false);

            D.setCamera();
        }
        else
        {
            parent.field.animate(D.cameraPositions[curCameraPos]);
            D.man.animate(D.humanPositions[curCameraPos][D.curPoses[curCameraPos] * 2]);
            D.woman.animate(D.humanPositions[curCameraPos][D.curPoses[curCameraPos] * 2]);

            D.man.setRenderingEnable(true);
            D.woman.setRenderingEnable(true);

            D.setCamera();
        }
    }

    private void processSoftsAndFire()
    {
        if (keys[KEY_LSK] || keys[KEY_FIRE])
        {
            keys[KEY_LSK] = false;
            keys[KEY_FIRE] = false;
            
            // A press during the camera move is dropped, and the return also skips the Back and
            // arrow checks for this update.
            if (System.currentTimeMillis() < startAnimTime + ITEM_ANIM_TIME)
                return;
            
            // If the last paint ran in the move branch, the figures are still hidden, so the final
            // pose is applied here before leaving.
            if (!D.man.isRenderingEnabled() || !D.woman.isRenderingEnabled())
            {
            	parent.field.animate(D.cameraPositions[curCameraPos]);
	            D.man.animate(D.humanPositions[curCameraPos][D.curPoses[curCameraPos] * 2]);
	            D.woman.animate(D.humanPositions[curCameraPos][D.curPoses[curCameraPos] * 2]);
	            
	            D.man.setRenderingEnable(true);
	            D.woman.setRenderingEnable(true);

	            D.setCamera();
            }

            state = parent.STATE_CLEAR;

            D.curItemAtMenu[D.curScrollableMenu] = curMenuItem;
            D.curScrollableMenu = 2;

            setNextForm(parent.FORM_POSES);
        }

        if (keys[KEY_RSK])
        {
            keys[KEY_RSK] = false;

            state = parent.STATE_CLEAR;
            

            D.curItemAtMenu[D.curScrollableMenu] = curMenuItem;
            D.curScrollableMenu = 0;
            setNextForm(parent.FORM_MAIN_MENU);
        }

        // key flags are cleared afterwards by processKey()
        if (keys[KEY_RIGHT] || keys[KEY_DOWN])
        {
            curCameraPos++;
            // Wrapping right to 1 keeps curCameraPos - 1 valid for the forward slide, and wrapping
            // left to length - 2 keeps curCameraPos + 1 in range. With 4 positions, right from 3
            // gives 1 and left from 0 gives 2.
            if (curCameraPos >= D.cameraPositions.length)
                curCameraPos = 1;
        }
        if (keys[KEY_LEFT] || keys[KEY_UP])
        {
            curCameraPos--;
            if (curCameraPos < 0)
                curCameraPos = D.cameraPositions.length - 2;
        }
    }

}
