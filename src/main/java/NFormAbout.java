import javax.microedition.lcdui.Graphics;

public class NFormAbout extends NForm {

    private int[] aboutLinesY = new int[7];

    public NFormAbout(NCanvas parent, int grIndex, int startState) {
        super(parent, grIndex, startState);

        // Text starts one and a half header lines below the header.
        int top = HEADER_Y + D._FontH[0] + (D._FontH[0] >> 1);

        int totalHeight = BAR_Y - top;
        // Nine lines are budgeted: seven texts plus the gaps added before lines 3 and 5. With font
        // 16 the offsets are 0,16,32,64,80,112,128.
        int textAboutHeight = D._FontH[0] * 9;
        // Centres the block above the bar. If it does not fit, the shift is negative and the text
        // moves up.
        top += (totalHeight - textAboutHeight) >> 1;

        aboutLinesY[0] = top;

        for (int i = 1; i < aboutLinesY.length; i++) {
            if (i > 2 && (i % 2) != 0) {
                top += D._FontH[0];
            }

            aboutLinesY[i] = top + D._FontH[0] * i;
        }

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


        D.drawText(9, D.W2, HEADER_Y, 5);
        for (int i = 0; i < aboutLinesY.length; i++) {
            D.drawText(18 + i, D.W2, aboutLinesY[i], 5);
        }

        gr.setColor(0);
        gr.fillRect(0, BAR_Y, D.W, (BAR_H));
        D.drawFrame(4, SIGN_BACK_X, FRAME_SOFT_Y);
        D.drawText(4098, SIGN_BACK_X - BORDER, SIGN_ENTER_Y, 2);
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
