import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** More games ends the MIDlet, so it has an emulator start of its own. */
public class MoreGamesTest {

    @Test
    public void moreGamesHandsTheSiteUrlToThePlatformAndEndsTheMIDlet() throws Exception {
        // the Headless host reports each platformRequest as a message
        final List<String> messages = new Vector<String>();
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        Game.start();
        assertEquals("http://localhost:8080/", D.url);
        Game.open(3);
        Game.until(() -> messages.toString().contains(D.url) && (Boolean) Game.get(NMIDlet.instance, "destroyed"));
        assertFalse(Game.canvas.appInProcess);
    }
}
