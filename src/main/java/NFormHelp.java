/*
 * Shows two help lines over the rendered 3D world, with a Back soft key whose target depends on
 * D.curScrollableMenu.
 */
import javax.microedition.lcdui.Graphics;

public class NFormHelp extends NForm {


    private int[] helpLinesY = new int[2];

    public NFormHelp(NCanvas parent, int grIndex, int startState) {
        super(parent, grIndex, startState);

        // Same layout as the about page, with a block two lines tall. Example: top 40, BAR_Y 296
        // and font height 20 give totalHeight 256, so top becomes 40 + (256-40)/2 = 148 and the
        // lines sit at 148 and 168.
        int top = HEADER_Y + D._FontH[Texts.STYLE_normal] + (D._FontH[Texts.STYLE_normal] >> 1);
        int totalHeight = BAR_Y - top;
        int textAboutHeight = D._FontH[Texts.STYLE_normal] * 2;
        top += (totalHeight - textAboutHeight) >> 1;

        helpLinesY[0] = top;
        helpLinesY[1] = top + D._FontH[Texts.STYLE_normal];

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
        
        D.drawText(Texts.T_MENU_HELP, D.W2, HEADER_Y, D.AA_CENTER);
        // The bar is filled before the soft-key label is drawn so the label stays visible on
        // black.
        gr.setColor(0);
        gr.fillRect(0, BAR_Y, D.W, BAR_H);
        D.drawFrame(D.FRM_BACK, SIGN_BACK_X, FRAME_SOFT_Y);
        D.drawText(Texts.T_Back, SIGN_BACK_X - BORDER, SIGN_ENTER_Y, D.AA_TOPRIGHT);
        D.drawText(Texts.T_HELP_TEXT_1, D.W2, helpLinesY[0], D.AA_CENTER);
        D.drawText(Texts.T_HELP_TEXT_2, D.W2, helpLinesY[1], D.AA_CENTER);
    }

    public void processKey() {

        if (keys[KEY_RSK]) {
            // Cleared at once so one press leaves only once.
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
