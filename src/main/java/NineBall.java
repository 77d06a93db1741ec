/*
 * Sets up the game as a MIDlet. The constructor builds the canvas, shows it, registers itself as
 * its command listener and starts a thread running the canvas's loop. Commands reach the game only
 * by writing its state through setState, while the canvas swaps which commands are shown as it
 * enters each screen.
 */
import galladex.j2me.util.AckHelper;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class NineBall extends MIDlet implements CommandListener
{
  static NineBall$GameCvs gameCanvas;
  static Display display;
  static Thread gameThread;

  private Command exitCommand = new Command("Exit", Command.BACK, 1);
  private Command playCommand = new Command("Play", Command.SCREEN, 1);
  private Command backCommand = new Command("Back", Command.BACK, 1);
  private Command quitCommand = new Command("Quit", Command.BACK, 1);

  public NineBall()
  {
    gameCanvas = new NineBall$GameCvs(this);
    display = Display.getDisplay(this);
    display.setCurrent(gameCanvas);
    gameCanvas.setCommandListener(this);
    gameThread = new Thread(gameCanvas);
    gameThread.start();
  }

  protected final void destroyApp(boolean unconditional)
  {
  }

  protected final void pauseApp()
  {
  }

  // Blocks until the acknowledgement helper has produced a result.
  private void acknowledge()
  {
    AckHelper ackHelper = new AckHelper();
    if (ackHelper.startAckThread(this) == 0)
      while (ackHelper.getAckResult(this) == null);
  }

  protected final void startApp()
  {
    acknowledge();
  }

  /**
   * Exit writes -1, which ends the canvas loop and destroys the MIDlet. Play starts a new game
   * (40) only while the menu (11) is up. Back and Quit return to menu setup (10).
   */
  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == exitCommand)
      NineBall$GameCvs.setState(gameCanvas, -1);
    if ((command == playCommand) && (NineBall$GameCvs.getState(gameCanvas) == 11))
      NineBall$GameCvs.setState(gameCanvas, 40);
    if ((command == backCommand) || (command == quitCommand))
      NineBall$GameCvs.setState(gameCanvas, 10);
  }

  static final Command getBackCommand(NineBall midlet)
  {
    return midlet.backCommand;
  }

  static final Command getQuitCommand(NineBall midlet)
  {
    return midlet.quitCommand;
  }

  static final Command getPlayCommand(NineBall midlet)
  {
    return midlet.playCommand;
  }

  static final Command getExitCommand(NineBall midlet)
  {
    return midlet.exitCommand;
  }
}
