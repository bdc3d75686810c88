/*
 * Shows an about page over the rendered 3D world: a header, seven text lines spaced by the
 * constructor, and a Back soft key that returns to the main menu.
 */
import javax.microedition.lcdui.Graphics;

public class NFormAbout extends NForm {

    private int[] aboutLinesY = new int[7];

    public NFormAbout(NCanvas parent, int grIndex, int startState) {
        super(parent, grIndex, startState);

        // Starts 1.5 font heights below the header, then centres a block nine lines tall above
        // BAR_Y; the two spare lines become gaps.
        int top = HEADER_Y + D._FontH[Texts.STYLE_normal] + (D._FontH[Texts.STYLE_normal] >> 1);

        int totalHeight = BAR_Y - top;
        int textAboutHeight = D._FontH[Texts.STYLE_normal] * 9;
        top += (totalHeight - textAboutHeight) >> 1;

        aboutLinesY[0] = top;

        for (int i = 1; i < aboutLinesY.length; i++) {
            // Odd lines from 3 on each add one line of offset. With font height 10 and start T,
            // the lines sit at T, T+10, T+20, T+40, T+50, T+70 and T+80, leaving a blank line
            // after the third and fifth.
            if (i > 2 && (i % 2) != 0) {
                top += D._FontH[Texts.STYLE_normal];
            }

            aboutLinesY[i] = top + D._FontH[Texts.STYLE_normal] * i;
        }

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


        D.drawText(Texts.T_ABOUT, D.W2, HEADER_Y, D.AA_CENTER);
        for (int i = 0; i < aboutLinesY.length; i++) {
            // Takes the seven text ids as consecutive from T_ABOUT_TEXT_1.
            D.drawText(Texts.T_ABOUT_TEXT_1 + i, D.W2, aboutLinesY[i], D.AA_CENTER);
        }

        gr.setColor(0);
        gr.fillRect(0, BAR_Y, D.W, BAR_H);
        D.drawFrame(D.FRM_BACK, SIGN_BACK_X, FRAME_SOFT_Y);
        D.drawText(Texts.T_Back, SIGN_BACK_X - BORDER, SIGN_ENTER_Y, D.AA_TOPRIGHT);
    }

    public void processKey() {

        if (keys[KEY_RSK]) {
            keys[KEY_RSK] = false;

            state = parent.STATE_CLEAR;
            // The menu index is reset before returning to the main menu.
            D.curScrollableMenu = 0;
            setNextForm(parent.FORM_MAIN_MENU);
        }
    }
}
