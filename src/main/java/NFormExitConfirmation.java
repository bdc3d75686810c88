/*
 * Asks whether to quit, over the rendered 3D world. The left soft key or fire returns to the main
 * menu with its menu reset; the right soft key stops sound and shuts the MIDlet down.
 */
import javax.microedition.lcdui.Graphics;

public class NFormExitConfirmation extends NForm {


    public NFormExitConfirmation(NCanvas parent, int grIndex, int startState) {

        super(parent, grIndex, startState);

    }

    //load resources, process input, return state,
    public byte update() {

        processKey();
        return state;
    }

    //draw everyting
    public void paint(Graphics gr) {


        D.gr3D.bindTarget(gr);
        D.gr3D.render(this.parent.field);

        D.gr3D.releaseTarget();

        D.drawText(Texts.T_EXIT, D.W2, HEADER_Y, D.AA_CENTER);

        D.drawText(Texts.T_SURE, D.W2, D.H2, D.AA_CENTER);

        gr.setColor(0);
        gr.fillRect(0, BAR_Y, D.W, BAR_H);
        // On this screen the left soft key is No and the right is Yes, so the back frame sits on
        // the left and the enter frame on the right.
        D.drawFrame(D.FRM_BACK, BORDER, FRAME_SOFT_Y);
        D.drawText(Texts.T_NO, ENTER_TEXT_X, SIGN_ENTER_Y, D.AA_TOPLEFT);

        D.drawFrame(D.FRM_ENTER, SIGN_BACK_X, FRAME_SOFT_Y);
        D.drawText(Texts.T_YES, SIGN_BACK_X - BORDER, SIGN_ENTER_Y, D.AA_TOPRIGHT);

    }

    public void processKey() {

        if (keys[KEY_LSK] || keys[KEY_FIRE]) {
            keys[KEY_LSK] = false;
            keys[KEY_FIRE] = false;

            state = parent.STATE_CLEAR;
            D.curScrollableMenu = 0;
            setNextForm(parent.FORM_MAIN_MENU);
        }

        if (keys[KEY_RSK]) {
            keys[KEY_RSK] = false;

            // Stops sound, then calls destroyApp(true) and notifyDestroyed. An exception from any
            // of these is drawn as text at 10,10 on NCanvas.grActive and printed.
            try {
                Snd.sndStop();
                NMIDlet.instance.destroyApp(true);
                NMIDlet.instance.notifyDestroyed();

            } catch (Exception e) {
                NCanvas.grActive.drawString(e.toString(), 10, 10, 10);
                e.printStackTrace();
            }

        }

    }
}
