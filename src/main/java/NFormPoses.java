/*
 * Lets the player pick a pose for the camera position chosen on the start menu. The field
 * initializers run after super(), and they read that position and its saved pose. The constructor
 * then swaps in the pose names for that position and poses both figures. Arrow keys step
 * curHumanPos and re-pose the figures at once, while the inherited processKey moves the label.
 * Select or Back saves the pose, then opens the main scene or returns to the start menu.
 */
import javax.microedition.lcdui.Graphics;

public class NFormPoses extends NFormMenuScroll 
{
    private int curCameraPos = D.curItemAtMenu[1];
    private int curHumanPos = D.curPoses[curCameraPos];
	
	public NFormPoses(NCanvas parent, int grIndex, int startState, int[] aMenuItems, byte aCurActiveItem)
	{
        super(parent, grIndex, startState, aMenuItems, aCurActiveItem);

        curMenuItem = (byte) curHumanPos;
        MENU_ITEMS = D.poseNames[curCameraPos];
        
        parent.field.animate(D.cameraPositions[curCameraPos]);
        D.man.animate(D.humanPositions[curCameraPos][curHumanPos * 2]);
        D.woman.animate(D.humanPositions[curCameraPos][curHumanPos * 2]);
        D.setCamera();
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
    }

    private void processSoftsAndFire()
    {
        if (keys[KEY_LSK] || keys[KEY_FIRE])
        {
            keys[KEY_LSK] = false;
            keys[KEY_FIRE] = false;

            savePose();
            
            state = parent.STATE_CLEAR;
            setNextForm(parent.FORM_MAIN_SCENE);
        }

        if (keys[KEY_RSK])
        {
            keys[KEY_RSK] = false;

            savePose();
            
            // Stores the label index under the current menu index before that index is set back to
            // the start menu.
            D.curItemAtMenu[D.curScrollableMenu] = curMenuItem;
            
            D.curScrollableMenu = 1;
            state = parent.STATE_CLEAR;
            setNextForm(parent.FORM_START);
        }

        // key flags are cleared afterwards by processKey()
        if (keys[KEY_RIGHT] || keys[KEY_DOWN])
        {
            curHumanPos++;
            // Each pose takes two entries in humanPositions, and only the even one is used. With 6
            // entries there are 3 poses, so index 3 wraps to 0.
            if (curHumanPos >= D.humanPositions[curCameraPos].length / 2)
                curHumanPos = 0;

            D.man.animate(D.humanPositions[curCameraPos][curHumanPos * 2]);
            D.woman.animate(D.humanPositions[curCameraPos][curHumanPos * 2]);
        }
        if (keys[KEY_LEFT] || keys[KEY_UP])
        {
            curHumanPos--;
            if (curHumanPos < 0)
                curHumanPos = D.humanPositions[curCameraPos].length / 2 - 1;

            D.man.animate(D.humanPositions[curCameraPos][curHumanPos * 2]);
            D.woman.animate(D.humanPositions[curCameraPos][curHumanPos * 2]);
        }
    }

    private void savePose()
    {
        // The saved pose is only written when the form is left, so stepping through poses leaves
        // it unchanged until Select or Back.
        D.curPoses[curCameraPos] = curHumanPos;

        // the first and last camera positions share the same pose
        if (curCameraPos == 0)
            D.curPoses[D.curPoses.length - 1] = D.curPoses[0];
        else if (curCameraPos == D.curPoses.length - 1)
            D.curPoses[0] = D.curPoses[D.curPoses.length - 1];
    }
    
}
