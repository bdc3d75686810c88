import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Snd
{
    private static Player players;

    public static boolean isPlaying;

    public static void load()
	{
		try
		{
			// Any failure is swallowed; players may then stay null and the empty catches below
			// absorb later calls.
			InputStream is = new DataInputStream(NMIDlet.instance.getClass().getResourceAsStream("/0.mid"));

			players = Manager.createPlayer(is, "audio/midi");

			players.realize();
			players.prefetch();

			VolumeControl vc = (VolumeControl) players.getControl("VolumeControl");
			if (vc != null)
			{
				vc.setLevel(50);
			}

			// -1 loops the track indefinitely.
			players.setLoopCount(-1);
		}
		catch (Exception ignored)
		{
		}
    }

    public static final void sndPlay()
    {
        // Does nothing while sound is off, and stops the player before starting it.
        if (D.bSoundOn)
		{
        	sndStop();

        	try
        	{
        		players.start();
        	}
        	catch (Exception e) {}
			
			isPlaying = true;
		}
    }

    public static final void sndStop()
    {
    	try
    	{
    		players.stop();
    	}
    	catch (Exception e) {}
    	
		isPlaying = false;
    }
}
