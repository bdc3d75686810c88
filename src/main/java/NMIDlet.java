import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class NMIDlet extends MIDlet
{
	public static NMIDlet instance;

	private NCanvas canvasInstance;

	public NMIDlet()
	{
		// Set first, since other classes reach the MIDlet through this field.
		instance = this;
	}

	protected void startApp() throws MIDletStateChangeException
	{
		// The canvas threads load resources at once, which the host serves only after startApp.
		// A resume after pauseApp keeps the canvas made the first time.
		if (canvasInstance == null)
		{
			canvasInstance = new NCanvas();
			Display.getDisplay(instance).setCurrent(canvasInstance);
		}
	}

	protected void pauseApp()
	{
		notifyPaused();
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{

		// Also called directly from the main menu's exit item; clears the canvas run flag and
		// stops music before notifying.
		canvasInstance.appInProcess = false;

		Snd.sndStop();
		
		notifyDestroyed();
	}
}
