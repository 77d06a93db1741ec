/*
 * Runs a nine-ball pool game on a 120x110 board centred on the screen. run() first loads the
 * images, racks the balls and opens the high-score and game-count stores. It then loops once per
 * timer tick: it advances the state machine held in state, reading keys through handleInput,
 * clears the keys, waits for frameFlag and repaints. paint() switches on the same state codes, and
 * most play states come in pairs where the first redraws the full table and the second redraws
 * only the balls, gauge or marker over that picture. The physics moves every unpocketed ball with
 * friction, cushion bounces, pocket tests and collisions, and shot results update score, lives and
 * the foul and pocket flags.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas that runs the whole game as a state machine in run() and draws according to the same
 * state in paint(). For balls 0..9, getX/getY hold the position in 1/256 pixel (pixel << 8).
 * Slot 10 holds the aim marker in whole pixels.
 */
public class NineBall$GameCvs extends Canvas
  implements Runnable
{
  /**
   * Scheduled by startTimer with a 100 ms period.
   */
  private Timer timer;
  private MyTimer timerTask;
  /**
   * Set to 1 by signalFrame and cleared by run after each repaint; volatile so run's wait loop
   * sees a write made from another thread.
   */
  private volatile int frameFlag;
  private Random random;
  private Font font;
  /**
   * The state codes below are matched as literal numbers in handleInput, paint, run and
   * NineBall.commandAction, so a value changed here must be changed in those switches too. Most
   * codes ending in 0 do one-time setup and hand over to the code one higher.
   */
  private final int stateLoading;
  private final int stateMenuInit;
  private final int stateMenu;
  private final int stateScoresInit;
  private final int stateScores;
  private final int stateInstructionsInit;
  private final int stateInstructions;
  private final int stateGameInit;
  private final int stateStageStart;
  private final int stateAimWait;
  private final int stateAimIdle;
  private final int stateCuePlace;
  private final int stateCueSelect;
  private final int stateShotReady;
  private final int stateShoot;
  private final int statePowerCharge;
  private final int statePowerStop;
  private final int stateBallsMoving;
  private final int stateBallsRolling;
  private final int stateFoulShow;
  private final int stateFoulPenalty;
  private final int stateLifeLost;
  private final int stateMatchOver;
  private final int stateBonusShow;
  private final int stateBonusCount;
  private final int stateOverDelay;
  private final int stateOverWait;
  private final int stateResultHigh;
  private final int stateResultTable;
  private final int stateNoState;
  private final int stateQuit;
  private final int stateExit;
  /**
   * Written by run and also from the command callback through setState.
   */
  private int state;
  /**
   * Meaning depends on state: menu row (0..2), first instruction line shown (0..54), or a
   * one-frame counter in states 50, 52, 54 and 61.
   */
  private int subState;
  /**
   * Ticks left in a timed pause, set by setDelay and consumed by countdownExpired.
   */
  private int delayCounter;
  /**
   * Capped at 9999 so the four digit images in drawScore always have an index 0..9.
   */
  private int score;
  private int bonusPoints;
  /**
   * Drops by one per foul and goes back to startLives after a legal pocket or a cleared rack; at 0
   * the game ends.
   */
  private int lives;
  /**
   * Game action from the last key press, 0 when none; read through currentKey.
   */
  private int pressedKey;
  private int repeatedKey;
  private int spareCounter;
  private final int powerStepSmall;
  private final int startLives;
  private final int pocketRadius;
  private final int cueOffsetX;
  private final int powerMax;
  private final int cueStepSize;
  private final int friction;
  private final int cushionMargin;
  private final int rowSpacing;
  private final int ballStepSize;
  private final int tableOffsetY;
  /**
   * Gauge value from 0 to powerMax, stepping by 4 each frame while the gauge sweeps.
   */
  private int powerLevel;
  /**
   * 0 while the gauge rises and 4 while it falls; updatePower only compares it with 0.
   */
  private int powerDirection;
  // Angles use 256 units per degree, so 92160 is a full turn.
  private int cueAngle;
  /**
   * First ball the cue ball touched during this shot, or -1 before any contact.
   */
  private int hitBall;
  /**
   * Lowest-numbered ball still on the table, which the cue ball must hit first; -1 when none is
   * left.
   */
  private int activeBall;
  /**
   * Set when the first contact is the wrong ball or the cue ball is pocketed; cleared in state 57.
   */
  private int foulFlag;
  /**
   * Set when an object ball drops during the shot and cleared when the cue ball drops.
   */
  private int pocketFlag;
  private final int digitCount;
  private final int unitStep;
  private final int pocketCount;
  private final int ballPairCount;
  private final int maxStageBalls;
  private final int zeroBase;
  private final int oneBase;
  private final int twoBase;
  private final int threeBase;
  /**
   * Board size in pixels; run centres it on the screen and screenX/screenY add the resulting
   * offsets.
   */
  private int boardWidth;
  private int boardHeight;
  private int screenWidth;
  private int screenHeight;
  private int offsetX;
  private int rightEdge;
  private int offsetY;
  private int bottomEdge;
  private final int slotCue;
  private final int slotOne;
  private final int slotTwo;
  private final int slotThree;
  private final int slotFour;
  private final int slotFive;
  private final int slotSix;
  private final int slotSeven;
  private final int slotEight;
  private final int slotNine;
  private final int slotTen;
  private final int slotEleven;
  private final int tableRow0;
  private final int tableRow1;
  private final int tableRow2;
  private final int tableRow3;
  private final int tableRow4;
  private final int tableRow5;
  private final int tableRow6;
  private final int tableRow7;
  private final int tableRow8;
  private final int tableRow9;
  private final int tableRow10;
  private final int tableCol0;
  private final int tableCol1;
  private final int tableCol2;
  private final int tableCol3;
  private final int tableCol4;
  private final int tableCol5;
  private final int tableCol6;
  private final int tableCol7;
  private final int tableCol8;
  private final int tableCol9;
  private final int tableCol10;
  private final int maxAngle;
  private final int menuRowCount;
  private final int textWidthLimit;
  private final int pocketLimit;
  private final int ballRadius;
  private final int ballRadiusSmall;
  private final int lowerBound;
  private final int upperBound;
  private PNG titleImage;
  private PNG backgroundImage;
  private PNG powerBackgroundImage;
  private PNG powerImage;
  private PNG startImage;
  private PNG clearImage;
  private PNG overImage;
  private PNG cueImage;
  private PNG[] scoreImages;
  private PNG[] pocketImages;
  /**
   * Slots 0 (cue ball) to 9 are balls; slot 10 is the aim marker.
   */
  private CHR[] balls;
  private PNG[] ballImages;
  /**
   * Per-ball velocity in the same 1/256-pixel scale as positions, with y growing downward on
   * screen.
   */
  private int[] velocityX;
  private int[] velocityY;
  /**
   * Pixel position where each ball was last drawn, so drawBalls can erase it there before drawing
   * it at its new place.
   */
  private int[] lastDrawX;
  private int[] lastDrawY;
  /**
   * Snapshot taken at the start of each shot: 1 if the ball was on the table, -1 if it was already
   * pocketed. Scoring and respotting use it to tell which balls dropped during the current shot.
   */
  private int[] ballActive;
  /**
   * Five scores loaded from scoreStore and listed in order by drawHighScores.
   */
  private int[] highScores;
  private SAVE scoreStore;
  /**
   * Element 0 is the number of games left; state 40 refuses a new game when it is 0 or less.
   */
  private int[] gamesLeft;
  private TRIAL trialStore;
  private final NineBall midlet;

  public NineBall$GameCvs(NineBall midlet)
  {
    this.midlet = midlet;
    this.stateLoading = 0;
    this.stateMenuInit = 10;
    this.stateMenu = 11;
    this.stateScoresInit = 20;
    this.stateScores = 21;
    this.stateInstructionsInit = 30;
    this.stateInstructions = 31;
    this.stateGameInit = 40;
    this.stateStageStart = 41;
    this.stateAimWait = 42;
    this.stateAimIdle = 43;
    this.stateCuePlace = 44;
    this.stateCueSelect = 45;
    this.stateShotReady = 50;
    this.stateShoot = 51;
    this.statePowerCharge = 52;
    this.statePowerStop = 53;
    this.stateBallsMoving = 54;
    this.stateBallsRolling = 55;
    this.stateFoulShow = 56;
    this.stateFoulPenalty = 57;
    this.stateLifeLost = 60;
    this.stateMatchOver = 61;
    this.stateBonusShow = 70;
    this.stateBonusCount = 71;
    this.stateOverDelay = 80;
    this.stateOverWait = 81;
    this.stateResultHigh = 90;
    this.stateResultTable = 91;
    this.stateNoState = -1;
    this.stateQuit = 99;
    this.stateExit = 100;

    // powerMax, friction and startLives are read by the methods below, while the table limits (7,
    // 59, 104), pocket zones and the 6-pixel ball spacing appear there as literals.
    this.powerStepSmall = 720;
    this.startLives = 3;
    this.pocketRadius = 6;
    this.cueOffsetX = (128 >>> 3);

    this.powerMax = 100;
    this.cueStepSize = 5;
    this.friction = 250;
    this.cushionMargin = 4;
    this.rowSpacing = 62;
    this.ballStepSize = 4;
    this.tableOffsetY = 107;

    this.cueAngle = 0;
    this.hitBall = 0;
    this.activeBall = 0;
    this.foulFlag = 0;
    this.pocketFlag = 0;
    this.digitCount = 8;
    this.unitStep = 1;
    this.pocketCount = 6;
    this.ballPairCount = 2;
    this.maxStageBalls = 5;
    this.zeroBase = 0;
    this.oneBase = 1;
    this.twoBase = 2;
    this.threeBase = 3;
    this.boardWidth = 120;
    this.boardHeight = 110;
    this.slotCue = 0;
    this.slotOne = 1;
    this.slotTwo = 2;
    this.slotThree = 3;
    this.slotFour = 4;
    this.slotFive = 5;
    this.slotSix = 6;
    this.slotSeven = 7;
    this.slotEight = 8;
    this.slotNine = 9;
    this.slotTen = 10;
    this.slotEleven = 11;
    this.tableRow0 = 0;
    this.tableRow1 = 1;
    this.tableRow2 = 2;
    this.tableRow3 = 3;
    this.tableRow4 = 4;
    this.tableRow5 = 5;
    this.tableRow6 = 6;
    this.tableRow7 = 7;
    this.tableRow8 = 8;
    this.tableRow9 = 9;
    this.tableRow10 = 10;
    this.tableCol0 = 0;
    this.tableCol1 = 1;
    this.tableCol2 = 2;
    this.tableCol3 = 3;
    this.tableCol4 = 4;
    this.tableCol5 = 5;
    this.tableCol6 = 6;
    this.tableCol7 = 7;
    this.tableCol8 = 8;
    this.tableCol9 = 9;
    this.tableCol10 = 10;
    this.maxAngle = 56;
    this.menuRowCount = 10;
    this.textWidthLimit = 53;
    this.pocketLimit = 101;
    this.ballRadius = 4;
    this.ballRadiusSmall = 4;
    this.lowerBound = 57;
    this.upperBound = 102;

    // Each per-ball array has eleven slots: balls 0..9 plus the aim marker in slot 10.
    this.scoreImages = new PNG[10];
    this.pocketImages = new PNG[9];
    this.balls = new CHR[11];
    this.ballImages = new PNG[11];
    this.velocityX = new int[11];
    this.velocityY = new int[11];
    this.lastDrawX = new int[11];
    this.lastDrawY = new int[11];
    this.ballActive = new int[11];
    this.highScores = new int[5];
    this.scoreStore = new SAVE("nec.nineball");
    this.gamesLeft = new int[1];
    this.trialStore = new TRIAL("nec.nineballdemo");
  }

  public final void signalFrame()
  {
    this.frameFlag = 1;
  }

  /**
   * Schedules the frame task at once and then every 100 ms; run takes one state step per tick, so
   * setDelay counts are tenths of a second at this rate.
   */
  public final void startTimer()
  {
    this.timerTask = new MyTimer(this);
    this.timer = new Timer();
    this.timer.schedule(this.timerTask, 0L, 100L);
  }

  private void setDelay(int paramInt)
  {
    this.delayCounter = paramInt;
  }

  /**
   * Decrements before testing, so after setDelay(20) it returns true on the 20th call, and a
   * counter already at 0 or below expires on the first call.
   */
  private boolean countdownExpired()
  {
    this.delayCounter -= 1;
    if (this.delayCounter <= 0)
      return true;
    return false;
  }

  public final void keyPressed(int paramInt)
  {
    // Only one press is kept; a second press before run's next step replaces the first.
    this.pressedKey = getGameAction(paramInt);
  }

  public final void keyRepeated(int paramInt)
  {
    this.repeatedKey = getGameAction(paramInt);
  }

  /**
   * A held-key repeat wins over the last press. Both are cleared every loop iteration, so each key
   * acts for one frame. Values are game actions.
   */
  private int currentKey()
  {
    if (this.repeatedKey != 0)
      return this.repeatedKey;
    return this.pressedKey;
  }

  private void clearKeys()
  {
    this.pressedKey = 0;
    this.repeatedKey = 0;
  }

  /**
   * Applies the current key to whichever screen is active; states without a case ignore keys here.
   */
  private void handleInput()
  {
    int i = currentKey();
    switch (this.state)
    {
    // Menu: DOWN and UP move the highlighted row with wrap-around over 0..2, and FIRE opens the
    // matching screen.
    case 11:
      if (i == DOWN)
        this.subState = (++this.subState % 3);
      else if (i == UP)
      {
        this.subState -= 1;
        if (this.subState < 0)
          this.subState = 2;
      }
      else if (i == FIRE)
        switch (this.subState)
        {
        case 0:
          this.state = this.stateGameInit;
          break;
        case 1:
          this.state = this.stateScoresInit;
          break;
        case 2:
          this.state = this.stateInstructionsInit;
        }
      break;
    // Instructions: each key scrolls one line, clamped to 0..54 so drawInstructions' eight-line
    // window ends at index 61 at most.
    case 31:
      if (i == DOWN)
      {
        this.subState += 1;
        if (this.subState > 54)
          this.subState = 54;
      }
      else if (i == UP)
      {
        this.subState -= 1;
        if (this.subState < 0)
          this.subState = 0;
      }
      break;
    // Opening placement: the cue ball slides one pixel (256 units) left or right on its starting
    // line, kept between pixel 7 and 59, the same x limits keepInBounds uses.
    case 43:
      int j = this.balls[0].getX();
      int k = this.balls[0].getY();
      switch (i)
      {
      case LEFT:
        if (7 < j >> 8)
          this.balls[0].setPosition(j - 256, k);
        break;
      case RIGHT:
        if (59 > j >> 8)
        this.balls[0].setPosition(j + 256, k);
        break;
      }
      break;
    // Ball in hand: the cue ball moves one pixel in any of four directions within the cushion
    // limits, x 7..59 and y 7..104.
    case 45:
      int m = this.balls[0].getX();
      int n = this.balls[0].getY();
      switch (i)
      {
      case LEFT:
        if (7 < m >> 8)
          this.balls[0].setPosition(m - 256, n);
        break;
      case RIGHT:
        if (59 > m >> 8)
        this.balls[0].setPosition(m + 256, n);
        break;
      case UP:
        if (7 < n >> 8)
        this.balls[0].setPosition(m, n - 256);
        break;
      case DOWN:
        if (104 > n >> 8)
        this.balls[0].setPosition(m, n + 256);
      }
      break;
    // Aiming: a held key turns the cue by 1280 units (5 degrees) per frame and a single press by
    // 720 (2.8125 degrees); LEFT raises the angle. The angle wraps into 0..92159, e.g. 91800 + 720
    // becomes 360. FIRE starts the gauge at zero, rising.
    case 51:
      switch (i)
      {
      case LEFT:
        if (repeatedKey != 0)
          this.cueAngle += 1280;
        else
        this.cueAngle += 720;
        if (this.cueAngle >= 92160)
          this.cueAngle -= 92160;
        break;
      case RIGHT:
        if (repeatedKey != 0)
          this.cueAngle -= 1280;
        else
        this.cueAngle -= 720;
        if (this.cueAngle < 0)
          this.cueAngle += 92160;
        break;
      case FIRE:
        this.powerLevel = 0;
        this.powerDirection = 0;
        this.state = this.statePowerCharge;
      }
    }
  }

  /**
   * Digit images are indexed by digit value, so drawScore can use a digit directly.
   */
  private void loadScoreImages()
  {
    for (int i = 0; i < 10; i++)
      this.scoreImages[i] = new PNG("nbs_score" + i + ".png", 8, 16);
  }

  /**
   * pocketImages[i] is the indicator for ball i + 1.
   */
  private void loadPocketImages()
  {
    for (int i = 0; i < 9; i++)
      this.pocketImages[i] = new PNG("nbs_pocket" + (i + 1) + ".png", 8, 8);
  }

  /**
   * Slots 1..9 hold the numbered balls and slot 0 the cue ball, matching the balls array.
   */
  private void loadBallImages()
  {
    for (int i = 1; i <= 9; i++)
      this.ballImages[i] = new PNG("nbs_ball" + i + ".png", 6, 6);
    this.ballImages[0] = new PNG("nbs_myball.png", 6, 6);
  }

  private void loadImages()
  {
    this.titleImage = new PNG("nbs_title.png", 0, 0);
    this.backgroundImage = new PNG("nbs_bg.png", 0, 0);
    this.powerBackgroundImage = new PNG("nbs_powerbg.png", 0, 0);
    this.powerImage = new PNG("nbs_power.png", 6, 2);
    this.startImage = new PNG("nbs_start.png", 88, 16);
    this.clearImage = new PNG("nbs_clear.png", 88, 16);
    this.overImage = new PNG("nbs_over.png", 88, 16);
    this.cueImage = new PNG("nbs_cue.png", 8, 16);
    loadScoreImages();
    loadPocketImages();
    loadBallImages();
  }

  /**
   * Racks balls 1..9 and places the cue ball and marker, then zeroes every velocity and marks all
   * eleven slots active.
   */
  private void resetBalls()
  {
    FIXED localFixed = new FIXED(0);
    // Rack offsets of balls 1..9 relative to the rack centre, in pixels.
    int[] arrayOfInt1 = { 0, 0, 6, 0, -6, 3, -3, 3, -3, 0 };
    // With the rack centre at (32,29), ball 1 lands at (32,41) nearest the cue ball, balls 2, 3
    // and 4 at the other diamond points, and ball 9 in the centre.
    int[] arrayOfInt2 = { 0, 12, 0, -12, 0, 6, 6, -6, -6, 0 };
    // Cue ball start: 8192 is 32 << 8 and 20736 is 81 << 8.
    int i = 8192;
    int j = 20736;
    this.balls[0] = new CHR();
    this.balls[0].setPosition(i, j);
    this.balls[0].setSize(6, 6);
    this.balls[0].setVisible(1);
    // 23040 is 90 degrees, so with cos 0 and sin 1 the marker is placed 4096 (16 << 8) directly
    // above the cue ball, y being subtracted.
    this.cueAngle = 23040;
    localFixed.setValue(4096);
    int k = (this.balls[0].getX() >> 8) + (localFixed.mul(localFixed.cos(this.cueAngle)) >> 8);
    int m = (this.balls[0].getY() >> 8) - (localFixed.mul(localFixed.sin(this.cueAngle)) >> 8);
    this.balls[10] = new CHR();
    this.balls[10].setPosition(k, m);
    this.balls[10].setSize(16, 16);
    // Pocketed 0 means on the table. Visible 1 means still drawn; drawBalls clears it after
    // erasing a pocketed ball.
    for (int n = 1; n <= 9; n++)
    {
      int i1 = 8192;
      // 7424 is 29 << 8, the rack centre's y.
      int i2 = 7424;
      this.balls[n] = new CHR();
      this.balls[n].setPosition(i1 + (arrayOfInt1[n] << 8), i2 + (arrayOfInt2[n] << 8));
      this.balls[n].setSize(6, 6);
      this.balls[n].setVisible(1);
      this.balls[n].setPocketed(0);
    }
    for (int n = 0; n < 11; n++)
    {
      this.velocityX[n] = 0;
      this.velocityY[n] = 0;
    }
    // Seeds lastDrawX/Y with the new positions so the first drawBalls erases where the balls
    // really are.
    for (int n = 0; n < 11; n++)
    {
      this.lastDrawX[n] = (this.balls[n].getX() >> 8);
      this.lastDrawY[n] = (this.balls[n].getY() >> 8);
      this.ballActive[n] = 1;
    }
  }

  /**
   * Sets up a new game; activeBall starts at 1 and hitBall at -1 (no contact yet).
   */
  private void resetStage()
  {
    clearKeys();
    this.score = 0;
    this.bonusPoints = 0;
    this.lives = this.startLives;
    this.powerLevel = 0;
    this.foulFlag = 0;
    this.pocketFlag = 0;
    this.activeBall = 1;
    this.hitBall = -1;
  }

  /**
   * Ten points per pocketed object ball, counted when the 9 drops: nine balls down gives 90, and a
   * rack cleared with only five balls down, the 9 among them, gives 50.
   */
  private void awardPocketBonus()
  {
    int i = 0;
    for (int j = 1; j <= 9; j++)
      if (this.balls[j].getPocketed() != 0)
        i++;
    this.bonusPoints = (i * 10);
    this.score += this.bonusPoints;
    if (this.score > 9999)
      this.score = 9999;
  }

  /**
   * Adds each ball's number for balls that dropped during this shot, picked out by ballActive
   * still being 1 from the shot-start snapshot; sinking balls 1 and 3 adds 4.
   */
  private void addBallPoints()
  {
    for (int i = 1; i <= 9; i++)
      if ((this.balls[i].getPocketed() != 0) && (this.ballActive[i] > 0))
        this.score += i;
    if (this.score > 9999)
      this.score = 9999;
  }

  /**
   * Points the cue straight at activeBall from the cue ball and forces the marker to follow.
   */
  private void aimCue()
  {
    FIXED localFixed = new FIXED(0);
    int i = this.balls[0].getX();
    int j = this.balls[0].getY();
    int k = this.activeBall;
    this.cueAngle = localFixed.angle(this.balls[k].getX() - i, this.balls[k].getY() - j);
    moveMarker(1);
  }

  /**
   * Recomputes the marker only when a key was pressed this frame or paramInt is nonzero. The
   * offset is added to the 1/256-pixel position before the shift, so the marker ends up in whole
   * pixels as slot 10 requires.
   */
  private void moveMarker(int paramInt)
  {
    FIXED localFixed = new FIXED(0);
    if ((currentKey() != 0) || (paramInt != 0))
    {
      localFixed.setValue(4096);
      int i = this.balls[0].getX();
      int j = this.balls[0].getY();
      int k = localFixed.mul(localFixed.cos(this.cueAngle));
      int m = localFixed.mul(localFixed.sin(this.cueAngle));
      this.balls[10].setPosition(i + k >> 8, j - m >> 8);
    }
  }

  /**
   * True when a ball still on the table is within 6 pixels (1536) of the cue ball on both axes;
   * state 45 uses it to refuse placing the ball in hand on another ball.
   */
  private boolean isBallNearCue()
  {
    int i = this.balls[0].getX();
    int j = this.balls[0].getY();
    for (int k = 1; k <= 9; k++)
    {
      if (this.balls[k].getPocketed() != 0) {
        continue;
      }
      int m = this.balls[k].getX();
      int n = this.balls[k].getY();
      if ((Math.abs(m - i) < 1536) && (Math.abs(n - j) < 1536))
        return true;
    }
    return false;
  }

  /**
   * Sweeps 0, 4, ... 96, 100 and back down to 0 by 4 per frame, so one full up-and-down cycle
   * takes 50 frames.
   */
  private void updatePower()
  {
    if (this.powerDirection == 0)
    {
      this.powerLevel += 4;
      if (this.powerLevel >= this.powerMax)
      {
        this.powerLevel = this.powerMax;
        this.powerDirection = 4;
      }
    }
    else
    {
      this.powerLevel -= 4;
      if (this.powerLevel <= 0)
      {
        this.powerLevel = 0;
        this.powerDirection = 0;
      }
    }
  }

  /**
   * The speed is the power scaled by 256, with power 100 lowered to 99 (25344). The y component is
   * negated so that positive sine moves the ball up the screen, matching the marker placement.
   */
  private void setBallVelocity(int paramInt1, int paramInt2, int paramInt3)
  {
    FIXED localFixed = new FIXED(paramInt2 << 8);
    if (paramInt2 >= this.powerMax)
      localFixed.setValue(25344);
    int i = localFixed.mul(localFixed.cos(paramInt3));
    int j = localFixed.mul(localFixed.sin(paramInt3));
    this.velocityX[paramInt1] = i;
    this.velocityY[paramInt1] = (-j);
  }

  /**
   * Resolves contacts between ball paramInt, which just moved, and each other ball still on the
   * table, using a 6-pixel (1536) box test on each axis.
   */
  private void collideBalls(int paramInt)
  {
    FIXED localFixed = new FIXED(0);
    int i = this.balls[paramInt].getX();
    int j = this.balls[paramInt].getY();
    for (int k = 0; k <= 9; k++)
    {
      if (k == paramInt) {
        continue;
      }
      if (this.balls[k].getPocketed() != 0)
        continue;
      int m = this.balls[k].getX();
      int n = this.balls[k].getY();
      if ((Math.abs(m - i) >= 1536) || (Math.abs(n - j) >= 1536))
        continue;
      // Only the cue ball's first contact of the shot is recorded; a first touch on anything but
      // activeBall is a foul.
      if ((paramInt == 0) && (this.hitBall < 0))
      {
        this.hitBall = k;
        if (this.hitBall != this.activeBall)
          this.foulFlag = 1;
      }
      // Step the moving ball back out of the overlap.
      localFixed.setValue(this.velocityX[paramInt]);
      localFixed.setValue(localFixed.mul(1280));
      localFixed.setValue(localFixed.div(25600));
      int i1 = this.balls[paramInt].getX() - localFixed.getValue();
      localFixed.setValue(this.velocityY[paramInt]);
      localFixed.setValue(localFixed.mul(1280));
      localFixed.setValue(localFixed.div(25600));
      int i2 = this.balls[paramInt].getY() - localFixed.getValue();
      this.balls[paramInt].setPosition(i1, i2);
      // Re-reads the position so the direction below is taken from the stepped-back point.
      i = this.balls[paramInt].getX();
      j = this.balls[paramInt].getY();
      // i5 is the direction of the two velocities summed and i6 the direction from the mover to
      // the struck ball, along which the struck ball will leave.
      int i3 = this.velocityX[paramInt] + this.velocityX[k];
      int i4 = this.velocityY[paramInt] + this.velocityY[k];
      int i5 = localFixed.angle(i3, i4);
      int i6 = localFixed.angle(m - i, n - j);
      int i7 = i3 >> 8;
      int i8 = i4 >> 8;
      // Combined speed in whole units, at least 10 so that even a slow touch pushes the other
      // ball.
      int i9 = localFixed.sqrt(i7 * i7 + i8 * i8);
      if (i9 < 10)
        i9 = 10;
      localFixed.setValue(i9);
      localFixed.setValue(localFixed.mul(384));
      if (localFixed.toInt() > this.powerMax)
        localFixed.setValue(25344);
      int i10;
      int i11;
      // The split depends on d = i6 - i5, brought into 0..92159: the struck ball gets cos(d) of
      // the speed and the mover sin(d). At exactly 90 or 270 degrees (23040, 69120) cos is zero,
      // so 78.75 and 281.25 degrees (20160, 72000) are used so the struck ball still moves; at d =
      // 0 sin is zero, so 2.8125 degrees (720) leaves the mover a little speed.
      if (i6 - i5 == 0)
      {
        localFixed.setValue(localFixed.sin(720));
        i10 = localFixed.mul(i9);
        localFixed.setValue(localFixed.cos(720));
        i11 = localFixed.mul(i9);
      }
      else if (i6 - i5 >= 0)
      {
        if (i6 - i5 == 23040)
        {
          localFixed.setValue(localFixed.sin(20160));
          i10 = localFixed.mul(i9);
          localFixed.setValue(localFixed.cos(20160));
          i11 = localFixed.mul(i9);
        }
        else if (i6 - i5 == 69120)
        {
          localFixed.setValue(localFixed.sin(72000));
          i10 = localFixed.mul(i9);
          localFixed.setValue(localFixed.cos(72000));
          i11 = localFixed.mul(i9);
        }
        else
        {
        localFixed.setValue(localFixed.sin(i6 - i5));
        i10 = localFixed.mul(i9);
        localFixed.setValue(localFixed.cos(i6 - i5));
        i11 = localFixed.mul(i9);
        }
      }
      else if (92160 + (i6 - i5) == 69120)
      {
        localFixed.setValue(localFixed.sin(72000));
        i10 = localFixed.mul(i9);
        localFixed.setValue(localFixed.cos(72000));
        i11 = localFixed.mul(i9);
      }
      else
      {
      localFixed.setValue(localFixed.sin(92160 + (i6 - i5)));
      i10 = localFixed.mul(i9);
      localFixed.setValue(localFixed.cos(92160 + (i6 - i5)));
      i11 = localFixed.mul(i9);
      }
      // The struck ball's velocity points along i6 with y negated as in setBallVelocity, and the
      // results are shifted up by 8 into the velocity scale.
      localFixed.setValue(i11);
      this.velocityX[k] = (localFixed.mul(localFixed.cos(i6)) << 8);
      localFixed.setValue(-i11);
      this.velocityY[k] = (localFixed.mul(localFixed.sin(i6)) << 8);
      // For a glancing hit the mover uses sin and cos of i6 swapped, a direction at right angles
      // to the struck ball's; for d = 0 it keeps moving along i6.
      if (i6 - i5 != 0)
      {
        localFixed.setValue(i10);
        this.velocityX[paramInt] = (localFixed.mul(localFixed.sin(i6)) << 8);
        localFixed.setValue(i10);
        this.velocityY[paramInt] = (localFixed.mul(localFixed.cos(i6)) << 8);
      }
      else
      {
        localFixed.setValue(i10);
        this.velocityX[paramInt] = (localFixed.mul(localFixed.cos(i6)) << 8);
        localFixed.setValue(-i10);
        this.velocityY[paramInt] = (localFixed.mul(localFixed.sin(i6)) << 8);
      }
    }
  }

  /**
   * Pocket zones in pixels: the left edge (x <= 10) or right edge (x >= 56) combined with the top
   * (y <= 10), bottom (y >= 101) or middle band (53..59). That makes six pockets. A pocketed value
   * other than 0 marks the ball as pocketed.
   */
  private void checkPocket(int paramInt)
  {
    int i = this.balls[paramInt].getX() >> 8;
    int j = this.balls[paramInt].getY() >> 8;
    if (i <= 10)
    {
      if (j <= 10)
        this.balls[paramInt].setPocketed(1);
      else if (j >= 101)
        this.balls[paramInt].setPocketed(1);
      else if ((j >= 53) && (j <= 59))
        this.balls[paramInt].setPocketed(1);
    }
    else if (i >= 56)
    {
      if (j <= 10)
        this.balls[paramInt].setPocketed(1);
      else if (j >= 101)
        this.balls[paramInt].setPocketed(1);
      else if ((j >= 53) && (j <= 59))
        this.balls[paramInt].setPocketed(1);
    }
    // A pocketed cue ball sets the foul and clears pocketFlag; a pocketed object ball sets
    // pocketFlag. Either way the ball stops at once.
    if (this.balls[paramInt].getPocketed() != 0)
    {
      if (paramInt == 0)
      {
        this.pocketFlag = 0;
        this.foulFlag = 1;
      }
      else
      {
        this.pocketFlag = 1;
      }
      this.velocityX[paramInt] = 0;
      this.velocityY[paramInt] = 0;
    }
  }

  /**
   * Reflects one velocity component when the ball is at or past a cushion (y 7 or 104, x 7 or 59)
   * and still heading outward, so a ball left inside the margin is not flipped back and forth.
   * Only the first matching edge counts, y before x, so in a corner the x bounce waits for a later
   * frame.
   */
  private void keepInBounds(int paramInt)
  {
    if (this.balls[paramInt].getY() >> 8 <= 7)
    {
      if (this.velocityY[paramInt] < 0)
        this.velocityY[paramInt] = (-this.velocityY[paramInt]);
    }
    else if (this.balls[paramInt].getY() >> 8 >= 104)
    {
      if (this.velocityY[paramInt] >= 0)
        this.velocityY[paramInt] = (-this.velocityY[paramInt]);
    }
    else if (this.balls[paramInt].getX() >> 8 <= 7)
    {
      if (this.velocityX[paramInt] < 0)
        this.velocityX[paramInt] = (-this.velocityX[paramInt]);
    }
    else if ((this.balls[paramInt].getX() >> 8 >= 59) && 
      (this.velocityX[paramInt] >= 0))
      this.velocityX[paramInt] = (-this.velocityX[paramInt]);
  }

  /**
   * Advances every unpocketed ball by one frame and returns 1 once all are slow, 0 while any still
   * counts as moving.
   */
  private int moveBalls()
  {
    FIXED localFixed = new FIXED(0);
    int i = 1;
    for (int j = 0; j <= 9; j++)
    {
      if (this.balls[j].getPocketed() != 0) {
        continue;
      }
      int k = 0;
      int m = 0;
      // A component under 256 (one pixel unit) snaps to 0; otherwise friction (250) scales it each
      // frame.
      if (Math.abs(this.velocityX[j] >> 8) < 1)
        this.velocityX[j] = 0;
      else
      {
        localFixed.setValue(this.velocityX[j]);
        localFixed.setValue(localFixed.mul(this.friction));
        this.velocityX[j] = localFixed.getValue();
      }
      if (Math.abs(this.velocityY[j] >> 8) < 1)
        this.velocityY[j] = 0;
      else
      {
        localFixed.setValue(this.velocityY[j]);
        localFixed.setValue(localFixed.mul(this.friction));
        this.velocityY[j] = localFixed.getValue();
      }
      if (this.velocityX[j] != 0)
      {
        // The distance moved is the velocity times 1280/25600, that is one twentieth of it.
        localFixed.setValue(this.velocityX[j]);
        localFixed.setValue(localFixed.mul(1280));
        localFixed.setValue(localFixed.div(25600));
        k = localFixed.getValue();
        localFixed.setValue(this.velocityX[j]);
        // A component of 15 or more in whole units keeps the shot running; below that a ball may
        // still drift, and state 55 zeroes every velocity once all are below.
        if (Math.abs(localFixed.toInt()) >= 15)
          i = 0;
      }
      if (this.velocityY[j] != 0)
      {
        localFixed.setValue(this.velocityY[j]);
        localFixed.setValue(localFixed.mul(1280));
        localFixed.setValue(localFixed.div(25600));
        m = localFixed.getValue();
        localFixed.setValue(this.velocityY[j]);
        if (Math.abs(localFixed.toInt()) >= 15)
          i = 0;
      }
      // A ball that did not move this frame skips cushion, pocket and collision checks, so resting
      // balls react only when a moving ball reaches them.
      if ((k == 0) && (m == 0))
        continue;
      this.balls[j].setPosition(this.balls[j].getX() + k, this.balls[j].getY() + m);
      keepInBounds(j);
      checkPocket(j);
      collideBalls(j);
    }
    return i;
  }

  /**
   * Slot 10 is left alone because the marker never moves by velocity.
   */
  private void clearVelocities()
  {
    for (int i = 0; i <= 9; i++)
    {
      this.velocityX[i] = 0;
      this.velocityY[i] = 0;
    }
  }

  /**
   * Scans 1..9 in order, so the lowest-numbered ball on the table becomes the target; with balls 1
   * and 2 pocketed it picks 3.
   */
  private void selectActiveBall()
  {
    for (int i = 1; i <= 9; i++)
      if (this.balls[i].getPocketed() == 0)
      {
        this.activeBall = i;
        return;
      }
    this.activeBall = -1;
  }

  // Puts a pocketed ball back on the first free spot along the table's centre lines.
  private int placeBall(int paramInt)
  {
    int i = 0;
    int j = 0;
    int k = 0;
    int m = 20736;
    int n = 0;
    // Tries 16 spots: four directions (up, left, right, down from a centre spot) and four steps of
    // 6 pixels each. Object balls use the centre (32,29) and the cue ball (32,81); for ball 5 the
    // first tries are (32,29), (32,23), (32,17) and (32,11).
    for (int i1 = 0; i1 < 4; i1++)
    {
      for (int i2 = 0; i2 < 4; i2++)
      {
        switch (i1)
        {
        case 0:
          i = 8192;
          if (paramInt != 0)
            m = 29 - 6 * i2 << 8;
          else
            m = 81 - 6 * i2 << 8;
          break;
        case 1:
          i = 32 - 6 * i2 << 8;
          if (paramInt != 0)
            m = 7424;
          else
          m = 20736;
          break;
        case 2:
          i = 32 + 6 * i2 << 8;
          if (paramInt != 0)
            m = 7424;
          else
          m = 20736;
          break;
        case 3:
          i = 8192;
          if (paramInt != 0)
            m = 29 + 6 * i2 << 8;
          else
          m = 81 + 6 * i2 << 8;
        }
        // A spot counts as taken if any other ball, pocketed or not, is within 6 pixels on both
        // axes.
        n = 0;
        for (int i3 = 0; i3 <= 9; i3++)
        {
          if (i3 == paramInt)
            continue;
          j = this.balls[i3].getX();
          k = this.balls[i3].getY();
          if ((Math.abs(j - i) >= 1536) || (Math.abs(k - m) >= 1536))
            continue;
          n = 1;
          break;
        }
        if (n == 0)
        {
        this.balls[paramInt].setPosition(i, m);
        this.balls[paramInt].setPocketed(0);
        this.balls[paramInt].setVisible(1);
        return 1;
        }
      }
    }
    // Returns 0 when all 16 spots are taken; the ball then stays pocketed.
    return 0;
  }

  /**
   * After a foul, respots each ball that was on the table at shot start (ballActive 1) but is now
   * pocketed, the cue ball included; balls sunk by earlier legal shots have -1 and stay down.
   */
  private void updateBallActive()
  {
    for (int i = 0; i <= 9; i++)
      if (this.ballActive[i] >= 0)
      {
        if (this.balls[i].getPocketed() != 0)
          placeBall(i);
      }
  }

  /**
   * The count never goes below 0; it is stored, saved and read back so gamesLeft matches the
   * store.
   */
  private void decrementGames()
  {
    this.gamesLeft[0] -= 1;
    if (this.gamesLeft[0] < 0)
      this.gamesLeft[0] = 0;
    this.trialStore.put(this.gamesLeft[0]);
    this.trialStore.save();
    this.gamesLeft = this.trialStore.load();
  }

  /**
   * Takes the shot-start snapshot that addBallPoints and updateBallActive read after the shot.
   */
  private void updateBallFlags()
  {
    for (int i = 0; i <= 9; i++)
      if (this.balls[i].getPocketed() == 0)
        this.ballActive[i] = 1;
      else
      {
        this.ballActive[i] = -1;
      }
  }

  /**
   * Converts board x to screen x using the centring offset computed in run.
   */
  private int screenX(int paramInt)
  {
    return this.offsetX + paramInt;
  }

  private int screenY(int paramInt)
  {
    return this.offsetY + paramInt;
  }

  private void drawLoading(Graphics paramGraphics)
  {
    paramGraphics.setFont(this.font);
    paramGraphics.setColor(255, 255, 255);
    paramGraphics.drawString("Now Loading...", screenX(this.boardWidth / 2), screenY(this.boardHeight / 2), Graphics.BASELINE | Graphics.HCENTER);
  }

  private void drawCredits(Graphics paramGraphics)
  {
    paramGraphics.setFont(this.font);
    paramGraphics.setColor(255, 255, 255);
    // 64 | 0x1 is Graphics.BASELINE | Graphics.HCENTER.
    paramGraphics.drawString("Your game credits has", screenX(this.boardWidth / 2), screenY(this.boardHeight / 2) - 20, 64 | 0x1);
    paramGraphics.drawString("expired! Please download", screenX(this.boardWidth / 2), screenY(this.boardHeight / 2) - 10, 64 | 0x1);
    paramGraphics.drawString("this game again or try", screenX(this.boardWidth / 2), screenY(this.boardHeight / 2), 64 | 0x1);
    paramGraphics.drawString("a new game from", screenX(this.boardWidth / 2), screenY(this.boardHeight / 2) + 10, 64 | 0x1);
    paramGraphics.drawString("Gamebox Mobile.", screenX(this.boardWidth / 2), screenY(this.boardHeight / 2) + 20, 64 | 0x1);
  }

  private void drawTitle(Graphics paramGraphics)
  {
    this.titleImage.draw(paramGraphics, screenX(this.boardWidth / 2), screenY(0), Graphics.TOP | Graphics.HCENTER);
  }

  private void drawMenu(Graphics paramGraphics)
  {
    int i = this.font.getHeight();
    paramGraphics.setColor(255, 0, 0);
    // Red bar behind row subState; rows are one font height apart starting at board y 60.
    paramGraphics.fillRect(screenX(this.boardWidth / 2 - 40), screenY(60 + i * this.subState), 80, i);
    paramGraphics.setColor(255, 255, 255);
    paramGraphics.setFont(this.font);
    paramGraphics.drawString(new StringBuffer().append("New game(").append(this.gamesLeft[0]).append(")").toString(), screenX(this.boardWidth / 2), screenY(60), Graphics.TOP | Graphics.HCENTER);
    paramGraphics.drawString("High scores", screenX(this.boardWidth / 2), screenY(60 + i), Graphics.TOP | Graphics.HCENTER);
    paramGraphics.drawString("Instructions", screenX(this.boardWidth / 2), screenY(60 + i * 2), Graphics.TOP | Graphics.HCENTER);
  }

  private void drawHighScores(Graphics paramGraphics)
  {
    String[] arrayOfString = { "1", "2", "3", "4", "5" };
    int i = 0;
    paramGraphics.setColor(255, 255, 255);
    paramGraphics.setFont(this.font);
    paramGraphics.drawString("High scores", screenX(this.boardWidth / 2), screenY(0), Graphics.TOP | Graphics.HCENTER);
    paramGraphics.setColor(255, 64, 64);
    paramGraphics.drawRoundRect(screenX(4), screenY(20), this.boardWidth - 8, 95, 12, 12);
    for (int j = 0; j < 5; j++)
    {
      paramGraphics.setColor(192, 192, 255);
      if (j == 0)
        paramGraphics.drawString(new StringBuffer().append(arrayOfString[j]).append(" st").toString(), screenX(this.boardWidth / 4), screenY(30 + j * 15), Graphics.TOP | Graphics.HCENTER);
      else if (j == 1)
        paramGraphics.drawString(new StringBuffer().append(arrayOfString[j]).append(" nd").toString(), screenX(this.boardWidth / 4), screenY(30 + j * 15), Graphics.TOP | Graphics.HCENTER);
      else if (j == 2)
        paramGraphics.drawString(new StringBuffer().append(arrayOfString[j]).append(" rd").toString(), screenX(this.boardWidth / 4), screenY(30 + j * 15), Graphics.TOP | Graphics.HCENTER);
      else if (j == 3)
        paramGraphics.drawString(new StringBuffer().append(arrayOfString[j]).append(" th").toString(), screenX(this.boardWidth / 4), screenY(30 + j * 15), Graphics.TOP | Graphics.HCENTER);
      else if (j == 4) {
        paramGraphics.drawString(new StringBuffer().append(arrayOfString[j]).append(" th").toString(), screenX(this.boardWidth / 4), screenY(30 + j * 15), Graphics.TOP | Graphics.HCENTER);
      }
      String str1 = new StringBuffer().append(" ").append(Integer.toString(this.highScores[j])).toString();
      String str2 = new StringBuffer().append(str1).append("pt.").toString();
      // On the result screen the first row equal to the player's score is drawn red; i keeps later
      // equal rows white.
      if ((this.state == this.stateResultTable) && (this.score == this.highScores[j]) && (i == 0))
      {
        i = 1;
        paramGraphics.setColor(255, 0, 0);
      }
      else
      {
        paramGraphics.setColor(255, 255, 255);
      }
      paramGraphics.drawString(str2, screenX(this.boardWidth - this.boardWidth / 8), screenY(30 + j * 15), Graphics.TOP | Graphics.RIGHT);
    }
  }

  private void drawInstructions(Graphics paramGraphics)
  {
    int k = 0;
    int m = this.font.getHeight();
    String[] arrayOfString = new String[62];
    arrayOfString[0] = "You have to pocket all";
    arrayOfString[1] = "the nine balls in the";
    arrayOfString[2] = "correct sequence to";
    arrayOfString[3] = "clear a stage.";
    arrayOfString[4] = "";
    arrayOfString[5] = "There is a ball indicator";
    arrayOfString[6] = "(on the right hand side)";
    arrayOfString[7] = "to show you the color";
    arrayOfString[8] = "and sequence of the ball";
    arrayOfString[9] = "to hit. It will turn black";
    arrayOfString[10] = "when you have pocketed the";
    arrayOfString[11] = "the correct ball. And";
    arrayOfString[12] = "there is a cue indicator";
    arrayOfString[13] = "showing the 'life' of your";
    arrayOfString[14] = "game. You will lose a";
    arrayOfString[15] = "'life' when you violate";
    arrayOfString[16] = "any of the rules like";
    arrayOfString[17] = "hitting any ball not in";
    arrayOfString[18] = "the correct sequence, or";
    arrayOfString[19] = "pocketing the white ball,";
    arrayOfString[20] = "but you are free to place";
    arrayOfString[21] = "the white ball at any";
    arrayOfString[22] = "position when you have";
    arrayOfString[23] = "the 'Ball in hand'.";
    arrayOfString[24] = "Your 'life' will always";
    arrayOfString[25] = "be 'restored' to 3 after";
    arrayOfString[26] = "you have pocketed the";
    arrayOfString[27] = "correct ball.";
    arrayOfString[28] = "";
    arrayOfString[29] = "At the start of the game,";
    arrayOfString[30] = "you can place the white";
    arrayOfString[31] = "ball at your favourite";
    arrayOfString[32] = "position by moving the";
    arrayOfString[33] = "white ball left or right";
    arrayOfString[34] = "using key '4' or '6'. Once";
    arrayOfString[35] = "you have decided on the";
    arrayOfString[36] = "postion, press key '5' to";
    arrayOfString[37] = "make a directional";
    arrayOfString[38] = "curosr visible. You can";
    arrayOfString[39] = "determine the direction";
    arrayOfString[40] = "of the cusor using key";
    arrayOfString[41] = "'4' or '6'. Once you have";
    arrayOfString[42] = "decided the direction,";
    arrayOfString[43] = "press key '5' again. The";
    arrayOfString[44] = "power gauge on the";
    arrayOfString[45] = "right side will start to";
    arrayOfString[46] = "move. Press key '5' to";
    arrayOfString[47] = "stop it at the desired";
    arrayOfString[48] = "'strength', and the white";
    arrayOfString[49] = "ball will be striked";
    arrayOfString[50] = "based on the direction";
    arrayOfString[51] = "and strength.";
    arrayOfString[52] = "Alternatively, you can";
    arrayOfString[53] = "use the joystick.";
    arrayOfString[54] = "";
    arrayOfString[55] = "As long as all the 3 cue";
    arrayOfString[56] = "'lives' is not lost, you";
    arrayOfString[57] = "can play endlessly if you";
    arrayOfString[58] = "are good. A new game";
    arrayOfString[59] = "will be started when";
    arrayOfString[60] = "when all the nine balls";
    arrayOfString[61] = "are pocketed.";
    paramGraphics.setColor(255, 255, 255);
    paramGraphics.setFont(this.font);
    // Shows the eight lines starting at subState, one font height apart.
    for (int i = this.subState; i < this.subState + 8; i++)
    {
      paramGraphics.drawString(arrayOfString[i], screenX(0) - 10, screenY(k * m), Graphics.LEFT | Graphics.BASELINE);
      k++;
    }
  }

  /**
   * Callers usually narrow the clip first, so this repaints only that area and acts as an eraser.
   */
  private void drawBackground(Graphics paramGraphics)
  {
    this.backgroundImage.draw(paramGraphics, screenX(this.boardWidth / 2), screenY(0), Graphics.TOP | Graphics.HCENTER);
    this.powerBackgroundImage.draw(paramGraphics, screenX(106), screenY(30), Graphics.TOP | Graphics.LEFT);
  }

  private void drawScore(Graphics paramGraphics)
  {
    // Splits score into four digits; 1234 draws 1, 2, 3 and 4 at board x 77, 85, 93 and 101.
    int i = this.score / 1000;
    int j = this.score % 1000 / 100;
    int k = this.score % 100 / 10;
    this.scoreImages[i].draw(paramGraphics, screenX(77), screenY(12), Graphics.VCENTER | Graphics.HCENTER);
    this.scoreImages[j].draw(paramGraphics, screenX(85), screenY(12), Graphics.VCENTER | Graphics.HCENTER);
    this.scoreImages[k].draw(paramGraphics, screenX(93), screenY(12), Graphics.VCENTER | Graphics.HCENTER);
    this.scoreImages[(this.score % 10)].draw(paramGraphics, screenX(101), screenY(12), Graphics.VCENTER | Graphics.HCENTER);
  }

  private void drawLives(Graphics paramGraphics)
  {
    int[] arrayOfInt = { 72, 85, 98 };
    int i = 31;
    // Erases the 42-pixel strip holding all three cue icons, then draws one icon per remaining
    // life from the left.
    paramGraphics.setClip(screenX(arrayOfInt[0] - 4), screenY(i - 4), 42, 16);
    drawBackground(paramGraphics);
    for (int j = 0; j < this.lives; j++)
    {
      paramGraphics.setClip(screenX(arrayOfInt[j] - 4), screenY(i - 4), 8, 16);
      drawBackground(paramGraphics);
      this.cueImage.draw(paramGraphics, screenX(arrayOfInt[j]), screenY(i), Graphics.VCENTER | Graphics.HCENTER);
    }
  }

  private void drawPockets(Graphics paramGraphics)
  {
    // The indicators zigzag between two columns, 7 pixels apart vertically. A slot is blacked out
    // once its ball's visible flag is cleared.
    int[] arrayOfInt1 = { 91, 72, 91, 72, 91, 72, 91, 72, 91 };
    int[] arrayOfInt2 = { 46, 53, 60, 67, 74, 81, 88, 95, 102 };
    for (int i = 0; i < 9; i++)
    {
      paramGraphics.setClip(screenX(arrayOfInt1[i] - 4), screenY(arrayOfInt2[i] - 4), 8, 8);
      if (this.balls[(i + 1)].getVisible() != 0)
      {
        this.pocketImages[i].draw(paramGraphics, screenX(arrayOfInt1[i]), screenY(arrayOfInt2[i]), Graphics.VCENTER | Graphics.HCENTER);
      }
      else
      {
        paramGraphics.setColor(0, 0, 0);
        paramGraphics.fillRect(screenX(arrayOfInt1[i] - 4), screenY(arrayOfInt2[i] - 4), 8, 8);
        drawBackground(paramGraphics);
      }
    }
  }

  /**
   * Repaints the gauge, then covers its top 69 - k pixels with black, where k = 69 * powerLevel /
   * 100; power 50 gives k = 34, so 35 pixels go black and 34 stay visible.
   */
  private void drawPowerGauge(Graphics paramGraphics)
  {
    paramGraphics.setClip(screenX(106), screenY(30), 10, 78);
    drawBackground(paramGraphics);
    int k = 69 * this.powerLevel / this.powerMax;
    paramGraphics.setColor(0, 0, 0);
    paramGraphics.setClip(screenX(108), screenY(34), 6, 69 - k);
    paramGraphics.fillRect(screenX(108), screenY(34), 6, 69 - k);
  }

  /**
   * Erases each ball at lastDrawX/Y by repainting the background in its 6x6 box, then draws it at
   * its new pixel position. A pocketed ball is erased once and its visible flag cleared, which
   * stops later drawing and blacks out its pocket indicator. The cue ball is drawn last so it
   * stays on top.
   */
  private void drawBalls(Graphics paramGraphics)
  {
    for (int i = 1; i <= 9; i++)
    {
      if (this.balls[i].getVisible() == 0)
        continue;
      int j = this.balls[i].getX() >> 8;
      int k = this.balls[i].getY() >> 8;
      paramGraphics.setClip(screenX(this.lastDrawX[i] - 3), screenY(this.lastDrawY[i] - 3), 6, 6);
      drawBackground(paramGraphics);
      if (this.balls[i].getPocketed() != 0)
        this.balls[i].setVisible(0);
      else
      {
        paramGraphics.setClip(screenX(j - 3), screenY(k - 3), 6, 6);
        this.ballImages[i].draw(paramGraphics, screenX(j), screenY(k), Graphics.VCENTER | Graphics.HCENTER);
      }
      this.lastDrawX[i] = j;
      this.lastDrawY[i] = k;
    }
    int m = this.balls[0].getX() >> 8;
    int n = this.balls[0].getY() >> 8;
    paramGraphics.setClip(screenX(this.lastDrawX[0] - 3), screenY(this.lastDrawY[0] - 3), 6, 6);
    drawBackground(paramGraphics);
    if (this.balls[0].getPocketed() != 0)
      this.balls[0].setVisible(0);
    else
    {
      paramGraphics.setClip(screenX(m - 3), screenY(n - 3), 6, 6);
      this.ballImages[0].draw(paramGraphics, screenX(m), screenY(n), Graphics.VCENTER | Graphics.HCENTER);
    }
    this.lastDrawX[0] = m;
    this.lastDrawY[0] = n;
  }

  private void drawTable(Graphics paramGraphics)
  {
    // Restores the playing area inside the cushions, 57x102 from board (4,4), wiping the previous
    // aim line and balls.
    paramGraphics.setClip(screenX(4), screenY(4), 57, 102);
    drawBackground(paramGraphics);
  }

  private void drawAimLine(Graphics paramGraphics)
  {
    FIXED localFixed1 = new FIXED(0);
    FIXED localFixed2 = new FIXED(0);
    int i = this.balls[0].getX() >> 8;
    int j = this.balls[0].getY() >> 8;
    int k = this.balls[10].getX();
    int m = this.balls[10].getY();
    // The offsets are the pixel differences from the cue ball to the marker; each step n of the
    // line is drawn in proportion to them, clipped to the playing area.
    localFixed1.setValue(k - i << 6);
    localFixed2.setValue(m - j << 6);
    paramGraphics.setClip(screenX(4), screenY(4), 57, 102);
    paramGraphics.setColor(255, 255, 255);
    // Dashed line: draw every other segment.
    for (int n = 0; n < 20; n++)
    {
      if (n % 2 != 0)
        continue;
      paramGraphics.drawLine(screenX(i + (localFixed1.mul(n << 8) >> 8) - 1), screenY(j + (localFixed2.mul(n << 8) >> 8) - 1), screenX(i + (localFixed1.mul(n + 1 << 8) >> 8) - 1), screenY(j + (localFixed2.mul(n + 1 << 8) >> 8) - 1));
    }
    this.lastDrawX[10] = this.balls[10].getX();
    this.lastDrawY[10] = this.balls[10].getY();
  }

  private void drawStartButton(Graphics paramGraphics)
  {
    int i = this.boardWidth / 2;
    int j = this.boardHeight / 2;
    paramGraphics.setClip(screenX(i - 44), screenY(j - 8), 88, 16);
    this.startImage.draw(paramGraphics, screenX(i), screenY(j), Graphics.VCENTER | Graphics.HCENTER);
  }

  private void drawFoul(Graphics paramGraphics)
  {
    int i = this.font.getHeight();
    String str = "Foul";
    int j = this.boardWidth / 2;
    int k = this.boardHeight / 2;
    // lives is already reduced when this is drawn, so "Ball in hand" appears only if a life
    // remains.
    if (this.lives > 0)
      str = new StringBuffer().append(str).append(": Ball in hand.").toString();
    // The black box is sized to the text so it covers only the message.
    int m = this.font.stringWidth(str);
    paramGraphics.setClip(screenX(j - m / 2), screenY(k - i / 2), m, i);
    paramGraphics.setColor(0, 0, 0);
    paramGraphics.fillRect(screenX(j - m / 2), screenY(k - i / 2), m, i);
    paramGraphics.setColor(255, 255, 255);
    paramGraphics.setFont(this.font);
    paramGraphics.drawString(str, screenX(j), screenY(k - i / 2), Graphics.TOP | Graphics.HCENTER);
  }

  private void drawBonus(Graphics paramGraphics)
  {
    int i = this.font.getHeight();
    String str = new StringBuffer().append("Bonus: ").append(this.bonusPoints).append("pts.").toString();
    int j = this.font.stringWidth(str);
    int k = this.boardWidth / 2;
    int m = this.boardHeight / 2;
    // Shows the clear image at the centre and the bonus text 20 pixels below it.
    paramGraphics.setClip(screenX(k - 44), screenY(m - 8), 88, 16);
    this.clearImage.draw(paramGraphics, screenX(k), screenY(m), Graphics.VCENTER | Graphics.HCENTER);
    paramGraphics.setClip(screenX(k - j / 2), screenY(m + 20 - i / 2), j, i);
    paramGraphics.setColor(0, 0, 0);
    paramGraphics.fillRect(screenX(k - j / 2), screenY(m + 20 - i / 2), j, i);
    paramGraphics.setColor(255, 255, 255);
    paramGraphics.setFont(this.font);
    paramGraphics.drawString(str, screenX(k), screenY(m + 20 - i / 2), Graphics.TOP | Graphics.HCENTER);
  }

  private void drawOver(Graphics paramGraphics)
  {
    int i = this.boardWidth / 2;
    int j = this.boardHeight / 2;
    paramGraphics.setClip(screenX(i - 44), screenY(j - 8), 88, 16);
    this.overImage.draw(paramGraphics, screenX(i), screenY(j), Graphics.VCENTER | Graphics.HCENTER);
  }

  public final void paint(Graphics paramGraphics)
  {
    switch (this.state)
    {
    case 0:
      clearScreen(paramGraphics);
      drawLoading(paramGraphics);
      break;
    case 11:
      clearScreen(paramGraphics);
      drawTitle(paramGraphics);
      drawMenu(paramGraphics);
      break;
    case 21:
      clearScreen(paramGraphics);
      drawHighScores(paramGraphics);
      break;
    case 31:
      clearScreen(paramGraphics);
      drawInstructions(paramGraphics);
      break;
    // Stage start draws the whole board with the start image; the ball states that follow rely on
    // this picture.
    case 41:
      clearScreen(paramGraphics);
      drawBackground(paramGraphics);
      drawScore(paramGraphics);
      drawPockets(paramGraphics);
      drawStartButton(paramGraphics);
      break;
    case 42:
    case 44:
      drawBackground(paramGraphics);
      drawScore(paramGraphics);
      drawLives(paramGraphics);
      drawPockets(paramGraphics);
      drawBalls(paramGraphics);
      break;
    // These states draw only the cue ball moves, over the full picture left by 42 or 44 the frame
    // before.
    case 43:
    case 45:
      drawBalls(paramGraphics);
      break;
    case 50:
      drawBackground(paramGraphics);
      drawScore(paramGraphics);
      drawLives(paramGraphics);
      drawTable(paramGraphics);
      drawBalls(paramGraphics);
      drawPockets(paramGraphics);
      break;
    case 51:
      drawTable(paramGraphics);
      drawBalls(paramGraphics);
      drawPockets(paramGraphics);
      drawLives(paramGraphics);
      drawAimLine(paramGraphics);
      break;
    case 52:
      drawTable(paramGraphics);
      drawBalls(paramGraphics);
      drawPowerGauge(paramGraphics);
      break;
    // Only the gauge changes while power sweeps.
    case 53:
      drawPowerGauge(paramGraphics);
      break;
    case 54:
      drawBackground(paramGraphics);
      drawScore(paramGraphics);
      drawLives(paramGraphics);
      drawPockets(paramGraphics);
      drawPowerGauge(paramGraphics);
      drawBalls(paramGraphics);
      break;
    // While balls roll only they are redrawn, each erased at its last position.
    case 55:
      drawBalls(paramGraphics);
      break;
    case 56:
      drawBackground(paramGraphics);
      drawScore(paramGraphics);
      drawPockets(paramGraphics);
      drawLives(paramGraphics);
      drawBalls(paramGraphics);
      drawFoul(paramGraphics);
      break;
    case 57:
      drawFoul(paramGraphics);
      break;
    case 60:
      drawBackground(paramGraphics);
      drawScore(paramGraphics);
      drawPockets(paramGraphics);
      drawBalls(paramGraphics);
      break;
    case 61:
      drawBackground(paramGraphics);
      drawScore(paramGraphics);
      drawPockets(paramGraphics);
      drawBalls(paramGraphics);
      drawOver(paramGraphics);
      break;
    case 70:
      drawBackground(paramGraphics);
      drawScore(paramGraphics);
      drawPockets(paramGraphics);
      drawBalls(paramGraphics);
      break;
    case 71:
      drawBackground(paramGraphics);
      drawScore(paramGraphics);
      drawPockets(paramGraphics);
      drawBalls(paramGraphics);
      drawBonus(paramGraphics);
      break;
    case 90:
    case 91:
      clearScreen(paramGraphics);
      drawHighScores(paramGraphics);
      break;
    case 100:
      clearScreen(paramGraphics);
      drawCredits(paramGraphics);
    }
    // Resets the clip, since the draw methods leave it narrowed.
    paramGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
  }

  private void clearScreen(Graphics paramGraphics)
  {
    // Fills the screen with black before a full-screen menu or text page.
    paramGraphics.clipRect(0, 0, this.screenWidth, this.screenHeight);
    paramGraphics.setColor(0, 0, 0);
    paramGraphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
  }

  public final void run()
  {
    this.random = new Random();
    this.state = this.stateLoading;
    this.subState = 0;
    clearKeys();
    this.screenWidth = NineBall.gameCanvas.getWidth();
    this.screenHeight = NineBall.gameCanvas.getHeight();
    // Centres the board; on a 128x160 screen offsetX is 4 and offsetY is 25.
    this.offsetX = ((this.screenWidth - this.boardWidth) / 2);
    this.rightEdge = (this.boardWidth + this.offsetX);
    this.offsetY = ((this.screenHeight - this.boardHeight) / 2);
    this.bottomEdge = (this.boardHeight + this.offsetY);
    NineBall.gameCanvas.startTimer();
    this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // Paints the loading text before the image loading that follows.
    repaint(0, 0, this.screenWidth, this.screenHeight);
    serviceRepaints();
    loadImages();
    resetBalls();
    // On first launch each store is created and reset before it is loaded.
    if (this.scoreStore.isNew() != 0)
    {
      this.scoreStore.create();
      this.scoreStore.reset();
      this.highScores = this.scoreStore.load();
    }
    else
    {
      this.highScores = this.scoreStore.load();
    }
    if (this.trialStore.isNew() != 0)
    {
      this.trialStore.create();
      this.trialStore.reset();
      this.gamesLeft = this.trialStore.load();
    }
    else
    {
      this.gamesLeft = this.trialStore.load();
    }
    this.spareCounter = 0;
    this.state = this.stateMenuInit;
    while (this.state != this.stateNoState)
    {
      try
      {
        switch (this.state)
        {
        // Menu setup shows Play and Exit; every screen entry swaps commands in the same way.
        case 10:
          NineBall.gameCanvas.removeCommand(NineBall.getBackCommand(this.midlet));
          NineBall.gameCanvas.removeCommand(NineBall.getQuitCommand(this.midlet));
          NineBall.gameCanvas.addCommand(NineBall.getPlayCommand(this.midlet));
          NineBall.gameCanvas.addCommand(NineBall.getExitCommand(this.midlet));
          this.state = this.stateMenu;
          this.subState = 0;
          break;
        case 11:
          handleInput();
          break;
        case 20:
          NineBall.gameCanvas.removeCommand(NineBall.getPlayCommand(this.midlet));
          NineBall.gameCanvas.removeCommand(NineBall.getExitCommand(this.midlet));
          NineBall.gameCanvas.removeCommand(NineBall.getQuitCommand(this.midlet));
          NineBall.gameCanvas.addCommand(NineBall.getBackCommand(this.midlet));
          this.state = this.stateScores;
          break;
        case 30:
          NineBall.gameCanvas.removeCommand(NineBall.getPlayCommand(this.midlet));
          NineBall.gameCanvas.removeCommand(NineBall.getExitCommand(this.midlet));
          NineBall.gameCanvas.removeCommand(NineBall.getQuitCommand(this.midlet));
          NineBall.gameCanvas.addCommand(NineBall.getBackCommand(this.midlet));
          this.state = this.stateInstructions;
          this.subState = 0;
          break;
        case 31:
          handleInput();
          break;
        // A new game needs a stored game count above 0; otherwise it goes to 99 and then 100,
        // which paints the credits message.
        case 40:
          NineBall.gameCanvas.removeCommand(NineBall.getPlayCommand(this.midlet));
          NineBall.gameCanvas.removeCommand(NineBall.getExitCommand(this.midlet));
          NineBall.gameCanvas.removeCommand(NineBall.getBackCommand(this.midlet));
          NineBall.gameCanvas.addCommand(NineBall.getQuitCommand(this.midlet));
          resetStage();
          resetBalls();
          // The start image stays for 10 ticks in state 41.
          setDelay(10);
          this.subState = 0;
          this.gamesLeft = this.trialStore.load();
          if (this.gamesLeft[0] <= 0)
            this.state = this.stateQuit;
          else
          {
            decrementGames();
            this.state = this.stateStageStart;
          }
          break;
        case 41:
          if (countdownExpired())
          {
            this.subState = 0;
            this.state = this.stateAimWait;
          }
          break;
        case 42:
          this.state = this.stateAimIdle;
          break;
        // FIRE fixes the opening cue position and moves on to aiming.
        case 43:
          handleInput();
          if (currentKey() == FIRE)
          {
            this.subState = 0;
            this.state = this.stateShotReady;
          }
          break;
        case 44:
          this.state = this.stateCueSelect;
          break;
        // Ball in hand is accepted only when the cue ball is clear of the other balls.
        case 45:
          handleInput();
          if ((currentKey() == FIRE) && (!isBallNearCue()))
          {
            this.subState = 0;
            this.state = this.stateShotReady;
          }
          break;
        // The first frame picks the target, aims at it and takes the ballActive snapshot; the next
        // frame moves to aiming, so this fuller redraw is painted twice.
        case 50:
          switch (this.subState)
          {
          case 1:
            this.subState = 0;
            this.state = this.stateShoot;
            break;
          default:
            selectActiveBall();
            aimCue();
            updateBallFlags();
            this.subState += 1;
          }
          break;
        case 51:
          handleInput();
          moveMarker(0);
          break;
        // Holds the charge state one extra frame before the gauge-only state 53.
        case 52:
          switch (this.subState)
          {
          case 1:
            this.subState = 0;
            this.state = this.statePowerStop;
            break;
          default:
            this.subState += 1;
          }
          break;
        // FIRE strikes with the current gauge value; otherwise the gauge keeps sweeping.
        case 53:
          if (currentKey() == FIRE)
          {
            setBallVelocity(0, this.powerLevel, this.cueAngle);
            this.state = this.stateBallsMoving;
            this.subState = 0;
          }
          else
          {
            updatePower();
          }
          break;
        case 54:
          switch (this.subState)
          {
          case 1:
            this.subState = 0;
            this.state = this.stateBallsRolling;
            break;
          default:
            this.subState += 1;
          }
          break;
        // Once all balls are slow, a legal shot (no foul and something was hit) that sank the 9
        // ends the rack, and one that sank other balls restores lives and scores them. A foul or a
        // miss costs a life. If neither moved the state, play returns to 50 with hitBall and
        // pocketFlag cleared.
        case 55:
          if (moveBalls() != 0)
          {
            clearVelocities();
            if ((this.foulFlag == 0) && (this.hitBall >= 0))
            {
              if (this.balls[9].getPocketed() != 0)
              {
                addBallPoints();
                this.subState = 0;
                this.state = this.stateBonusShow;
              }
              else
              {
                if (this.pocketFlag != 0)
                {
                  this.lives = this.startLives;
                  addBallPoints();
                }
              }
            }
            else
            {
              this.lives -= 1;
              this.state = this.stateFoulShow;
            }
            if (this.state == this.stateBallsRolling)
            {
              this.hitBall = -1;
              this.pocketFlag = 0;
              this.state = this.stateShotReady;
            }
          }
          break;
        case 56:
          setDelay(20);
          this.state = this.stateFoulPenalty;
          break;
        // After the 2-second foul message, balls sunk during the foul are respotted; with lives
        // left the player gets ball in hand (44), otherwise the game ends.
        case 57:
          if (countdownExpired())
          {
            updateBallActive();
            if (this.lives <= 0)
            {
              this.state = this.stateLifeLost;
            }
            else
            {
              this.hitBall = -1;
              this.pocketFlag = 0;
              this.state = this.stateCuePlace;
            }
            this.foulFlag = 0;
          }
          break;
        case 60:
          this.subState = 0;
          this.state = this.stateMatchOver;
          break;
        // One extra frame of the game-over picture, then the score is passed to the store, saved,
        // and the table reloaded.
        case 61:
          switch (this.subState)
          {
          case 1:
            this.scoreStore.put(this.score);
            this.scoreStore.save();
            this.highScores = this.scoreStore.load();
            this.subState = 0;
            this.state = this.stateOverDelay;
            break;
          default:
            this.subState += 1;
          }
          break;
        case 70:
          setDelay(20);
          awardPocketBonus();
          this.subState = 0;
          this.state = this.stateBonusCount;
          break;
        // After the bonus shows, a fresh rack starts with full lives while the score carries over.
        case 71:
          if (countdownExpired())
          {
            resetBalls();
            this.lives = this.startLives;
            this.bonusPoints = 0;
            this.hitBall = -1;
            this.pocketFlag = 0;
            this.subState = 0;
            this.state = this.stateAimWait;
          }
          break;
        case 80:
          setDelay(20);
          this.state = this.stateOverWait;
          break;
        case 81:
          if (countdownExpired())
          {
            this.state = this.stateResultHigh;
          }
          break;
        case 90:
          setDelay(20);
          this.state = this.stateResultTable;
          break;
        // The table with the player's score highlighted stays 20 ticks, then the menu returns.
        case 91:
          if (countdownExpired())
          {
            this.state = this.stateMenuInit;
          }
          break;
        // Passes straight to 100, which paints the credits text and stays until a command changes
        // the state.
        case 99:
          this.state = this.stateExit;
          handleInput();
          break;
        case 100:
          handleInput();
        }
        // Cleared after the step and before the wait, so a key pressed during the wait is seen by
        // the next step.
        clearKeys();
        // Wait for the timer to signal the next frame.
        while (this.frameFlag == 0);
        // serviceRepaints blocks until paint has drawn the state just reached, before the next
        // step runs.
        repaint(0, 0, this.screenWidth, this.screenHeight);
        serviceRepaints();
        this.frameFlag = 0;
      }
      catch (Exception localException) {
      }
    }
    // Reached once state becomes -1, which only the Exit command sets.
    this.midlet.destroyApp(true);
    this.midlet.notifyDestroyed();
  }

  /**
   * Lets NineBall change the private state from its command callback.
   */
  static final int setState(NineBall$GameCvs paramGameCvs, int paramInt)
  {
    paramGameCvs.state = paramInt;
    return paramInt;
  }

  static final int getState(NineBall$GameCvs paramGameCvs)
  {
    return paramGameCvs.state;
  }
}
