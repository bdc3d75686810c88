/*
 * Runs the top-level scrolling menu. It draws the logo and a Select soft key over the shared
 * scroll-menu scene, and the inherited arrow handling moves curMenuItem. On Select or Fire it
 * opens the form that belongs to the current item. Building it starts the music when sound is on
 * and nothing is playing yet.
 */
import javax.microedition.lcdui.Graphics;

public class NFormMainMenu extends NFormMenuScroll
{
	public NFormMainMenu(NCanvas parent, int grIndex, int startState, int[] aMenuItems, byte aCurActiveItem)
	{
		super(parent, grIndex, startState, aMenuItems, aCurActiveItem);

		if (D.bSoundOn && !Snd.isPlaying)
		{
			Snd.sndPlay();
		}
	}

	public byte update()
	{
		processKey();
		processSoftsAndFire();

		return state;
	}

	public void paint(Graphics gr)
	{
		paintAttributes(gr);

		D.drawFrame(D.FRM_LOGO, LOGO_X, 3);

		gr.setColor(0);
		gr.fillRect(0, BAR_Y, D.W, BAR_H);

		D.drawFrame(D.FRM_ENTER, BORDER, FRAME_SOFT_Y);
		D.drawText(Texts.T_Select, ENTER_TEXT_X, SIGN_ENTER_Y, D.AA_TOPLEFT);
	}

	private void processSoftsAndFire()
	{
		if (keys[KEY_LSK] || keys[KEY_FIRE])
		{
			keys[KEY_LSK] = false;
			keys[KEY_FIRE] = false;

			state = parent.STATE_CLEAR;

			// Remembers the chosen item under the current menu index before case 0 changes that
			// index, so this menu can reopen on the same item.
			D.curItemAtMenu[D.curScrollableMenu] = curMenuItem;

			switch (curMenuItem)
			{
				case 0:
					D.curScrollableMenu = 1;
					setNextForm(parent.FORM_START);
					break;
				case 1:
					setNextForm(parent.FORM_SETTINGS);
					break;
				case 2:
					setNextForm(parent.FORM_HELP);
					break;
				case 3:
					try
					{
						NMIDlet.instance.platformRequest(D.url);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					// The exit call has its own try, so a failed platform request still closes the
					// app.
					try
					{
						NMIDlet.instance.destroyApp(true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					break;
				case 4:
					setNextForm(parent.FORM_ABOUT);
					break;
				case 5:
					setNextForm(parent.FORM_EXIT_CONFIRMATION);
					break;
			}
		}
	}
}
