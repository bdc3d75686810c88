/*
 * Holds one looping MIDI player in static state. load builds it, sndPlay restarts it only when
 * sound is enabled, and sndStop halts it. isPlaying records the last call, not the player's real
 * state.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Snd
{
    private static Player player;

    public static boolean isPlaying;

    public static void load()
	{
		try
		{
			// Any failure is swallowed; player may then stay null and the empty catches below
			// absorb later calls.
			InputStream is = new DataInputStream(NMIDlet.instance.getClass().getResourceAsStream("/0.mid"));

			player = Manager.createPlayer(is, "audio/midi");

			player.realize();
			player.prefetch();

			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null)
			{
				vc.setLevel(50);
			}

			// A loop count of -1 makes the player repeat until it is stopped.
			player.setLoopCount(-1);
		}
		catch (Exception ignored)
		{
		}
    }

    public static final void sndPlay()
    {
        if (D.bSoundOn)
		{
        	sndStop();

        	try
        	{
        		player.start();
        	}
        	catch (Exception e) {}
			
			// Set to true even if start threw.
			isPlaying = true;
		}
    }

    public static final void sndStop()
    {
    	try
    	{
    		player.stop();
    	}
    	catch (Exception e) {}
    	
		isPlaying = false;
    }
}
