/*
 * Starts NineBall once for the class from the repo's JAD and checks the menu rows, the high-score
 * and instruction screens, and the SAVE and TRIAL stores read back through RMS. Each screen test
 * ends with Back and waits for menu state 11.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Start, the menu, high scores and instructions: NineBall started headless from the repo's JAD, played from its menu. */
public class MenuTest {

  @BeforeClass
  public static void start() throws Exception {
    Play.start("src/main/jad/NineBall.jad");
  }

  @Test
  public void startShowsMenuWithCreditsAndCommands() throws Exception {
    assertNotNull(new galladex.j2me.util.AckHelper().getAckResult(Play.midlet));
    // A fresh start has ten credits and the cursor on row 0, with only Exit and Play attached.
    assertEquals(10, ((int[]) Play.field("gamesLeft"))[0]);
    assertEquals(0, Play.value("subState"));
    assertTrue(Play.commands().contains(NineBall.getExitCommand(Play.midlet)));
    assertTrue(Play.commands().contains(NineBall.getPlayCommand(Play.midlet)));
    assertEquals(2, Play.commands().size());
  }

  @Test
  public void upAndDownWrapOverThreeRows() throws Exception {
    // UP from row 0 wraps to row 2, and DOWN from row 2 wraps to 0.
    Play.key(Canvas.UP);
    assertEquals(2, Play.value("subState"));
    Play.key(Canvas.DOWN);
    assertEquals(0, Play.value("subState"));
    Play.keys(Canvas.DOWN, 2);
    assertEquals(2, Play.value("subState"));
    Play.key(Canvas.UP);
    Play.key(Canvas.UP);
    assertEquals(0, Play.value("subState"));
  }

  @Test
  public void highScoresShowFiveStoredScoresAndBackReturns() throws Exception {
    Play.key(Canvas.DOWN);
    Play.key(Canvas.FIRE);
    Play.waitState(21);
    assertArrayEquals(new int[] { 5, 4, 3, 2, 1 }, (int[]) Play.field("highScores"));
    assertTrue(Play.commands().contains(NineBall.getBackCommand(Play.midlet)));
    Play.command(NineBall.getBackCommand(Play.midlet));
    Play.waitState(11);
  }

  @Test
  public void instructionsScrollWithinTheirLinesAndBackReturns() throws Exception {
    Play.key(Canvas.UP);
    Play.key(Canvas.FIRE);
    Play.waitState(31);
    // In the instructions subState is the scroll line: UP stops at 0, and 56 DOWN presses stop at
    // 54, the last line.
    Play.key(Canvas.UP);
    assertEquals(0, Play.value("subState"));
    Play.keys(Canvas.DOWN, 56);
    assertEquals(54, Play.value("subState"));
    Play.key(Canvas.UP);
    assertEquals(53, Play.value("subState"));
    Play.command(NineBall.getBackCommand(Play.midlet));
    Play.waitState(11);
  }

  @Test
  public void storesKeepWhatWasSavedThroughRms() throws Exception {
    SAVE scores = new SAVE("test.scores");
    // isNew gives 1 for a store not yet written and 0 once created; put inserts 42 ahead of the
    // defaults, dropping the last, so a new SAVE reads {42, 5, 4, 3, 2}.
    assertEquals(1, scores.isNew());
    scores.create();
    assertEquals(0, scores.isNew());
    scores.put(42);
    assertEquals(0, scores.save());
    assertArrayEquals(new int[] { 42, 5, 4, 3, 2 }, new SAVE("test.scores").load());
    // TRIAL keeps its count in the first slot, which a new instance reads back as 7.
    TRIAL trial = new TRIAL("test.trial");
    assertEquals(1, trial.isNew());
    trial.put(7);
    trial.save();
    assertEquals(7, new TRIAL("test.trial").load()[0]);
  }
}
