/*
 * Timer task that advances the game canvas one frame per run, printing exceptions so the timer
 * keeps firing.
 */
import java.util.TimerTask;

class MyTimer
  extends TimerTask
{
  NineBall$GameCvs gameCvs;
  
  public MyTimer(NineBall$GameCvs gameCvs) {
    this.gameCvs = gameCvs;
  }
  
  public final void run()
  {
  	try
  	{
  		gameCvs.signalFrame();
  	}
  	catch (Exception e) { e.printStackTrace(); }
  }
}
