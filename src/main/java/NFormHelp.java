import javax.microedition.lcdui.Graphics;

public class NFormHelp extends NForm {


    private int[] helpLinesY = new int[2];

    public NFormHelp(NCanvas parent, int grIndex, int startState) {
        super(parent, grIndex, startState);

        int top = HEADER_Y + D._FontH[0] + (D._FontH[0] >> 1);
        int totalHeight = BAR_Y - top;
        // Two-line block, centred above the bar the same way as the About text.
        int textAboutHeight = D._FontH[0] * 2;
        top += (totalHeight - textAboutHeight) >> 1;

        helpLinesY[0] = top;
        helpLinesY[1] = top + D._FontH[0];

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
        
        D.drawText(7, D.W2, HEADER_Y, 5);
        gr.setColor(0);
        gr.fillRect(0, BAR_Y, D.W, BAR_H);
        D.drawFrame(4, SIGN_BACK_X, FRAME_SOFT_Y);
        D.drawText(4098, SIGN_BACK_X - BORDER, SIGN_ENTER_Y, 2);
        D.drawText(25, D.W2, helpLinesY[0], 5);
        D.drawText(26, D.W2, helpLinesY[1], 5);
    }

    public void processKey() {

        if (keys[KEY_RSK]) {
            keys[KEY_RSK] = false;

            state = parent.STATE_CLEAR;

            // Goes back to the main menu with the menu reset when curScrollableMenu is 0,
            // otherwise to the 3D view with it left unchanged.
            if (D.curScrollableMenu == 0) {
                D.curScrollableMenu = 0;
                setNextForm(parent.FORM_MAIN_MENU);
            } else {
                setNextForm(parent.FORM_MAIN_SCENE);
            }

        }
    }
}
