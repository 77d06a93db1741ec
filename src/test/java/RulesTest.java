/*
 * Checks FIXED's angle, sqrt, div and mul, and SAVE's insertion of scores into its sorted top
 * five, with no emulator needed.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The arithmetic and the high-score ordering that the game rests on. */
public class RulesTest {

  @Test
  public void angleCoversAxesAndQuadrantsWithScreenYDown() {
    FIXED f = new FIXED(0);
    assertEquals(0, f.angle(5, 0));
    // Angles run counterclockwise on screen with a full turn of 92160; y grows downward, so (0,
    // -5), straight up, is a quarter turn at 23040.
    assertEquals(23040, f.angle(0, -5));
    assertEquals(46080, f.angle(-5, 0));
    assertEquals(69120, f.angle(0, 5));
    assertEquals(11520, f.angle(256, -256));
    assertEquals(34560, f.angle(-256, -256));
    assertEquals(57600, f.angle(-256, 256));
    assertEquals(80640, f.angle(256, 256));
  }

  @Test
  public void sqrtFloorsAndDivisionByZeroGivesZero() {
    FIXED f = new FIXED(768);
    assertEquals(3, f.sqrt(10));
    assertEquals(4, f.sqrt(16));
    assertEquals(0, f.sqrt(0));
    assertEquals(-1, f.sqrt(-4));
    // Values are 8.8 fixed point: 768 / 512 is 3 / 2 = 1.5, stored as 384, and 1.5 × 2 gives 768
    // again.
    assertEquals(384, f.div(512));
    assertEquals(0, f.div(0));
    assertEquals(768, new FIXED(384).mul(512));
  }

  @Test
  public void highScoresStaySortedAndKeepTheTopFive() {
    SAVE s = new SAVE("unused");
    s.put(3);
    assertArrayEquals(new int[] { 5, 4, 3, 3, 2 }, s.getScores());
    s.put(9);
    assertArrayEquals(new int[] { 9, 5, 4, 3, 3 }, s.getScores());
    s.put(0);
    assertArrayEquals(new int[] { 9, 5, 4, 3, 3 }, s.getScores());
  }
}
