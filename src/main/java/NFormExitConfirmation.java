import javax.microedition.lcdui.Graphics;

public class NFormExitConfirmation extends NForm {


    public NFormExitConfirmation(NCanvas parent, int grIndex, int startState) {

        super(parent, grIndex, startState);

    }

    //load resources, process input, return state,
    public byte update() {

        processKey();
        return (byte) state;
    }

    //draw everyting
    public void paint(Graphics gr) {


        D.gr3D.bindTarget(gr);
        D.gr3D.render(this.parent.field);

        D.gr3D.releaseTarget();

        D.drawText(10, D.W2, HEADER_Y, 5);

        D.drawText(15, D.W2, D.H2, 5);

        gr.setColor(0);
        gr.fillRect(0, BAR_Y, D.W, BAR_H);
        D.drawFrame(4, BORDER, FRAME_SOFT_Y);
        D.drawText(4113, ENTER_TEXT_X, SIGN_ENTER_Y, 0);

        D.drawFrame(1, SIGN_BACK_X, FRAME_SOFT_Y);
        D.drawText(4112, SIGN_BACK_X - BORDER, SIGN_ENTER_Y, 2);

    }

    public void processKey() {

        // Both keys lead back, so both flags are cleared to stop a second trigger on the next
        // update.
        if (keys[KEY_LSK] || keys[KEY_FIRE]) {
            keys[KEY_LSK] = false;
            keys[KEY_FIRE] = false;

            state = parent.STATE_CLEAR;
            D.curScrollableMenu = 0;
            setNextForm(parent.FORM_MAIN_MENU);
        }

        if (keys[KEY_RSK]) {
            keys[KEY_RSK] = false;

            try {
                // Sound stops before the MIDlet is destroyed.
                Snd.sndStop();
                NMIDlet.instance.destroyApp(true);
                NMIDlet.instance.notifyDestroyed();

            } catch (Exception e) {
                // Any failure is drawn on the active canvas graphics as well as printed.
                NCanvas.grActive.drawString(e.toString(), 10, 10, 10);
                e.printStackTrace();
            }

        }

    }
}
