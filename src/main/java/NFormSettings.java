/*
 * Shows the sound on/off setting over the 3D field. Fire or the left soft key flips D.bSoundOn and
 * saves it, and stops the music when sound is turned off. The right soft key returns to the main
 * menu.
 */
import javax.microedition.lcdui.Graphics;

public class NFormSettings extends NForm {
	
	private final int LEFT_BORDER = D.W2 >> 1;
	private final int RIGHT_BORDER = D.W - LEFT_BORDER;
	private int top = HEADER_Y + D._FontH[Texts.STYLE_normal];

	public NFormSettings(NCanvas parent, int grIndex, int startState) {
		super(parent, grIndex, startState);
		
		// Centres a block two font lines tall between the line below the header and the soft bar.
		// For example, HEADER_Y 10 and font height 20 give top 30. BAR_Y 300 then leaves 270, and
		// 270 minus 40, halved, is 115, so top becomes 145.
		int totalHeight = BAR_Y - top;
		int textAboutHeight = D._FontH[Texts.STYLE_normal] * 2;
		top += (totalHeight - textAboutHeight) >> 1;
	}

    public byte update()
    {
        processKey();
        return state;
    }

    public void paint(Graphics gr) {
		// 3D
		D.gr3D.bindTarget(gr);
		D.gr3D.render(parent.field);
		D.gr3D.releaseTarget();

		// TITLE
		D.drawText(Texts.T_SETTINGS, D.W2, HEADER_Y, D.AA_CENTER);

		// SOUND
		D.drawText(Texts.T_SOUND, LEFT_BORDER, top, D.AA_TOPLEFT);

		if (D.bSoundOn) {
			D.drawText(Texts.T_ON, RIGHT_BORDER, top, D.AA_TOPRIGHT);
		} else {
			D.drawText(Texts.T_OFF, RIGHT_BORDER, top, D.AA_TOPRIGHT);
		}

		// SOFT BAR
		gr.setColor(0);
		gr.fillRect(0, BAR_Y, D.W, BAR_H);

		D.drawFrame(D.FRM_BACK, SIGN_BACK_X, FRAME_SOFT_Y);
		D.drawText(Texts.T_Back, SIGN_BACK_X - BORDER, SIGN_ENTER_Y, D.AA_TOPRIGHT);

		D.drawFrame(D.FRM_ENTER, BORDER, FRAME_SOFT_Y);
		D.drawText(Texts.T_Select, ENTER_TEXT_X, SIGN_ENTER_Y, D.AA_TOPLEFT);
	}

    public void processKey() {
		if (keys[KEY_RSK]) {
			keys[KEY_RSK] = false;

			state = parent.STATE_CLEAR;
			D.curScrollableMenu = 0;
			setNextForm(parent.FORM_MAIN_MENU);
		}

		if (keys[KEY_FIRE] || keys[KEY_LSK]) {
			keys[KEY_FIRE] = false;
			keys[KEY_LSK] = false;

			D.bSoundOn = !D.bSoundOn;
			D.saveSettings();
			if (!D.bSoundOn) {
				Snd.sndStop();
			}
		}
	}
}
