import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

/** Exit in the menu ends the game loop and destroys the MIDlet. */
public class ExitTest {

  @Test
  public void exitEndsTheMidlet() throws Exception {
    Play.start("src/main/jad/NineBall.jad");
    Play.command(NineBall.getExitCommand(Play.midlet));
    NineBall.gameThread.join(5000);
    assertFalse(NineBall.gameThread.isAlive());
    assertNotSame(Play.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
  }
}
