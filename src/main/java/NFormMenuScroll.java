/*
 * Shared base for horizontal carousel menus. The constructor lays out the arrows, the logo and the
 * item slot from the screen size, and clips item text to a strip. processKey moves curMenuItem
 * with wraparound and starts a timed slide. paintAttributes renders the 3D field, the arrows and
 * the current item, sliding it in while the 400 ms window since startAnimTime is open.
 */
import javax.microedition.lcdui.Graphics;

public abstract class NFormMenuScroll extends NForm
{
	final public int LOGO_X;
	final public int ITEM_Y;
	final public int ARROW_LEFT_X;
	final public int ARROW_RIGHT_X;
	final public int ARROW_Y;

	final public short ITEM_ANIM_TIME = 400;

	public long startAnimTime;

	public byte animDirection;

	public byte curMenuItem, prevMenuItem;

	public int[] MENU_ITEMS;

	public int shift;

	public NFormMenuScroll(NCanvas parent, int grIndex, int startState, int[] aMenuItems, byte aCurItem)
	{
		super(parent, grIndex, startState);

		MENU_ITEMS = aMenuItems;
		curMenuItem = aCurItem;

		ARROW_Y = D.H * 4 / 5;
		// With D.W at 240, 240 >> 3 is 30, and minus 20 gives 10. On a 128-wide screen, 16 - 20 is
		// -4, so the floor of 2 applies.
		ARROW_LEFT_X = Math.max((D.W >> 3) - 20, 2);
		ARROW_RIGHT_X = D.W - ARROW_LEFT_X - D.getFrameWidth(D.FRM_ARR_RIGHT) - 1;

		// Subtraction binds tighter than the shift, so this is (D.W - logo width) / 2, which
		// centres the logo.
		LOGO_X = D.W - D.imgLogo.getWidth() >> 1;
		ITEM_Y = ARROW_Y + (D.getFrameHeight(D.FRM_ARR_LEFT) >> 1);

		// clip the item text to the area between the arrows
		D.setServiceClip(
				ARROW_LEFT_X + D.getFrameWidth(D.FRM_ARR_LEFT),
				ITEM_Y - (D._FontH[Texts.STYLE_normal] >> 1),
				ARROW_RIGHT_X - (ARROW_LEFT_X + D.getFrameWidth(D.FRM_ARR_LEFT)),
				D._FontH[Texts.STYLE_normal]);

		canRender = true;
	}

	public void paintAttributes(Graphics gr)
	{
		if (canRender)
		{
			D.gr3D.bindTarget(gr);
			D.gr3D.render(parent.field);
			D.gr3D.releaseTarget();

			D.drawFrame(D.FRM_ARR_LEFT, ARROW_LEFT_X, ARROW_Y);
			D.drawFrame(D.FRM_ARR_RIGHT, ARROW_RIGHT_X, ARROW_Y);

			if (System.currentTimeMillis() < startAnimTime + ITEM_ANIM_TIME)
			{
				// slide the new item in and the previous one out
				D.servClip = true;
				// shift falls from D.W2 to 0 over the window. For example, with D.W2 at 120 and
				// 200 ms left it is 60, so for direction 1 the new item is at 180 and the old one
				// at 60.
				shift = (int) ((startAnimTime + ITEM_ANIM_TIME - System.currentTimeMillis()) * D.W2 / ITEM_ANIM_TIME);

				D.drawText(MENU_ITEMS[curMenuItem], D.W2 + shift * animDirection, ITEM_Y, D.AA_CENTER);
				D.drawText(MENU_ITEMS[prevMenuItem], D.W2 + (shift - D.W2) * animDirection, ITEM_Y, D.AA_CENTER);

				D.servClip = false;
			}
			else
			{
				D.drawText(MENU_ITEMS[curMenuItem], D.W2, ITEM_Y, D.AA_CENTER);
			}
		}
	}

	public void processKey()
	{
		if (keys[KEY_LEFT] || keys[KEY_UP])
		{
			keys[KEY_LEFT] = false;
			keys[KEY_UP] = false;

			animDirection = -1;
			startAnimTime = System.currentTimeMillis();

			prevMenuItem = curMenuItem;

			curMenuItem--;
			if (curMenuItem < 0)
				curMenuItem = (byte) (MENU_ITEMS.length - 1);
		}

		if (keys[KEY_RIGHT] || keys[KEY_DOWN])
		{
			keys[KEY_RIGHT] = false;
			keys[KEY_DOWN] = false;

			animDirection = 1;
			startAnimTime = System.currentTimeMillis();

			prevMenuItem = curMenuItem;

			curMenuItem++;

			curMenuItem %= MENU_ITEMS.length;
		}
	}
}
