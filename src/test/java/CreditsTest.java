/*
 * Plays ten games from a fresh start, checking after each that the TRIAL record and the gamesLeft
 * field count down from 9 to 0. It then shows that Play with no credits leads to state 100, whose
 * Quit returns to the menu without changing the stored count.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Game credits: each new game uses one of the ten stored credits; with none left the credits screen shows. */
public class CreditsTest {

  @Test
  public void tenGamesUseTheCreditsThenTheExpiredScreenShowsAndQuitReturns() throws Exception {
    Play.start("src/main/jad/NineBall.jad");
    for (int left = 9; left >= 0; left--) {
      Play.key(Canvas.FIRE);
      Play.waitState(43);
      assertEquals(left, new TRIAL("nec.nineballdemo").load()[0]);
      Play.command(NineBall.getQuitCommand(Play.midlet));
      Play.waitState(11);
      assertEquals(left, ((int[]) Play.field("gamesLeft"))[0]);
    }
    Play.command(NineBall.getPlayCommand(Play.midlet));
    Play.waitState(100);
    assertTrue(Play.commands().contains(NineBall.getQuitCommand(Play.midlet)));
    Play.command(NineBall.getQuitCommand(Play.midlet));
    Play.waitState(11);
    assertEquals(0, new TRIAL("nec.nineballdemo").load()[0]);
  }
}
