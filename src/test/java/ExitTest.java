/*
 * Opens the exit item of the main menu three times: the left soft key and then fire each lead back
 * to the main menu with item 5 still chosen, and the right soft key ends the MIDlet, its canvas
 * loop and the music.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Exit ends the MIDlet, so it has an emulator start of its own. */
public class ExitTest {

    @Test
    public void exitAsksFirstNoOrFireGoBackAndYesStopsMusicAndEndsTheMIDlet() throws Exception {
        Game.start();
        for (int key : new int[] {-6, -5}) {
            Game.open(5);
            Game.awaitForm(NFormExitConfirmation.class);
            Game.press(key);
            assertEquals(5, Game.awaitForm(NFormMainMenu.class).curMenuItem);
        }
        Game.open(5);
        Game.awaitForm(NFormExitConfirmation.class);
        Game.press(-7);
        // destroyed is a private NMIDlet field read by reflection, and until fails if it is not
        // set within 3 seconds.
        Game.until(() -> (Boolean) Game.get(NMIDlet.instance, "destroyed"));
        assertFalse(Game.canvas.appInProcess);
        assertFalse(Snd.isPlaying);
        assertFalse(Game.musicStarted());
    }
}
