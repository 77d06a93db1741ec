/*
 * Plays NineBall, started once for the class, and reads its state through Play's reflection
 * helpers. All tests share the running game, its credits and its stored high scores, and each
 * returns to menu state 11 so the next can start a game with FIRE. Ball positions carry 8 fraction
 * bits, so x() and y() shift right by 8 to get pixels.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Play, shots, rules and score, game over and Quit: games played by keys in NineBall started headless. */
public class GameTest {

  @BeforeClass
  public static void start() throws Exception {
    Play.start("src/main/jad/NineBall.jad");
  }

  private static int x() throws Exception {
    return Play.ball(0).getX() >> 8;
  }

  private static int y() throws Exception {
    return Play.ball(0).getY() >> 8;
  }

  private static void newGame() throws Exception {
    Play.key(Canvas.FIRE);
    Play.waitState(43);
  }

  private static void quit() throws Exception {
    Play.command(NineBall.getQuitCommand(Play.midlet));
    Play.waitState(11);
  }

  @Test
  public void playStartsAGameOnlyFromTheMenuAndQuitReturns() throws Exception {
    int left = ((int[]) Play.field("gamesLeft"))[0];
    Play.command(NineBall.getPlayCommand(Play.midlet));
    Play.waitState(43);
    assertEquals(left - 1, ((int[]) Play.field("gamesLeft"))[0]);
    assertTrue(Play.commands().contains(NineBall.getQuitCommand(Play.midlet)));
    // Play during a game leaves the state at 43; this is checked at once, with no wait.
    Play.command(NineBall.getPlayCommand(Play.midlet));
    assertEquals(43, NineBall$GameCvs.getState(Play.game));
    quit();
  }

  @Test
  public void legalPocketScoresAndThreeFoulsEndTheGameIntoTheHighScores() throws Exception {
    newGame();
    Play.key(Canvas.FIRE);
    Play.waitState(51);
    // 23040 is a quarter turn, straight up on screen as RulesTest shows, and each RIGHT press
    // takes 720 off it, so two presses give 21600.
    assertEquals(23040, Play.value("cueAngle"));
    Play.keys(Canvas.RIGHT, 2);
    assertEquals(21600, Play.value("cueAngle"));
    Play.shoot(72);
    Play.waitState(51);
    assertEquals(3, Play.value("score"));
    assertEquals(3, Play.value("lives"));
    assertNotEquals(0, Play.ball(3).getPocketed());
    int angle = Play.value("cueAngle");
    // A repeated LEFT turns by 1280; keyRepeated bypasses key(), so keyRead is called to wait for
    // the frame.
    Play.game.keyRepeated(Play.game.getKeyCode(Canvas.LEFT));
    Play.keyRead();
    assertEquals(angle + 1280, Play.value("cueAngle"));
    Play.key(Canvas.FIRE);
    // Waiting for 100, then 96, then 4 shows the gauge falls after its top before FIRE takes it at
    // 4.
    Play.waitPower(100);
    Play.waitPower(96);
    Play.waitPower(4);
    Play.fire();
    Play.waitState(57);
    assertEquals(2, Play.value("lives"));
    // Two more weak shots take lives to 0; the game then ends through states 61 and 91, and its
    // score of 3 joins the top five, dropping the lowest.
    for (int lives = 1; lives >= 0; lives--) {
      Play.waitState(45);
      Play.key(Canvas.FIRE);
      Play.waitState(51);
      Play.shoot(4);
      Play.waitState(57);
      assertEquals(lives, Play.value("lives"));
    }
    Play.waitState(61);
    Play.waitState(91);
    assertArrayEquals(new int[] { 5, 4, 3, 3, 2 }, (int[]) Play.field("highScores"));
    assertArrayEquals(new int[] { 5, 4, 3, 3, 2 }, new SAVE("nec.nineball").load());
    Play.waitState(11);
  }

  @Test
  public void wrongFirstContactIsAFoulThatPutsPocketedBallsBackAndGivesBallInHand() throws Exception {
    newGame();
    Play.keys(Canvas.LEFT, 26);
    assertEquals(7, x());
    // Each press moves the cue ball one pixel: nine RIGHT presses take x from 7 to 16.
    Play.keys(Canvas.RIGHT, 9);
    assertEquals(16, x());
    Play.key(Canvas.FIRE);
    Play.waitState(51);
    Play.keys(Canvas.LEFT, 5);
    Play.shoot(92);
    Play.waitState(57);
    assertEquals(4, Play.value("hitBall"));
    assertEquals(2, Play.value("lives"));
    Play.waitState(45);
    assertEquals(0, Play.value("score"));
    for (int i = 1; i <= 9; i++)
      assertEquals(0, Play.ball(i).getPocketed());
    // After the foul the cue ball comes back in hand at (9, 30); moved onto ball 4 it cannot be
    // placed, so FIRE leaves the state at 45.
    assertEquals(9, x());
    assertEquals(30, y());
    Play.keys(Canvas.UP, 7);
    Play.keys(Canvas.RIGHT, 4);
    assertEquals(Play.ball(4).getX() >> 8, x());
    assertEquals(Play.ball(4).getY() >> 8, y());
    Play.key(Canvas.FIRE);
    assertEquals(45, NineBall$GameCvs.getState(Play.game));
    Play.keys(Canvas.DOWN, 7);
    Play.key(Canvas.LEFT);
    assertEquals(12, x());
    assertEquals(30, y());
    Play.key(Canvas.FIRE);
    Play.waitState(51);
    quit();
  }

  @Test
  public void pocketingTheCueBallIsAFoulAndRespotsIt() throws Exception {
    newGame();
    Play.key(Canvas.FIRE);
    Play.waitState(51);
    Play.keys(Canvas.LEFT, 6);
    Play.shoot(76);
    Play.waitState(57);
    // After this foul the cue ball is back on the table at (32, 81).
    assertEquals(-1, Play.value("hitBall"));
    Play.waitState(45);
    assertEquals(0, Play.ball(0).getPocketed());
    assertEquals(32, x());
    assertEquals(81, y());
    quit();
  }

  @Test
  public void pocketingTheNineClearsTheRackWithABonusAndKeepsTheCappedScore() throws Exception {
    newGame();
    Play.keys(Canvas.RIGHT, 6);
    Play.key(Canvas.FIRE);
    Play.waitState(51);
    Play.key(Canvas.LEFT);
    // score is set to 9990 by reflection so that the 10-point bonus alone passes 9999, where the
    // score is held.
    java.lang.reflect.Field score = NineBall$GameCvs.class.getDeclaredField("score");
    score.setAccessible(true);
    score.setInt(Play.game, 9990);
    Play.shoot(68);
    // 71 is the rack-cleared state; after it, state 43 starts a new rack with all nine balls back.
    Play.waitState(71);
    assertEquals(10, Play.value("bonusPoints"));
    assertEquals(9999, Play.value("score"));
    Play.waitState(43);
    for (int i = 1; i <= 9; i++)
      assertEquals(0, Play.ball(i).getPocketed());
    assertEquals(9999, Play.value("score"));
    // The new rack's first shot is judged on its own: touching nothing is a foul.
    Play.key(Canvas.FIRE);
    Play.waitState(51);
    Play.shoot(4);
    Play.waitState(57);
    assertEquals(-1, Play.value("hitBall"));
    assertEquals(2, Play.value("lives"));
    quit();
  }
}
