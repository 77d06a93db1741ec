import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import galladex.j2me.util.RmsHelper;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;

/** Starts NineBall in MicroEmulator's headless mode, once per test JVM, and plays it by keys and commands. */
class Play {
  static NineBall$GameCvs game;
  static NineBall midlet;

  static void start(final String jad) throws Exception {
    // Returns once startApp has returned, which waits for the acknowledgement's result.
    Thread emulator = new Thread(() -> Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "NineBall", "--propertiesjad", jad }));
    emulator.start();
    emulator.join(30000);
    game = NineBall.gameCanvas;
    waitState(11);
    midlet = (NineBall) MIDletBridge.getCurrentMIDlet();
  }

  /** The repo's JAD with the given "Key: value" attributes put in place of its own, as a temporary file. */
  static String jad(String... attributes) throws Exception {
    String text = new String(Files.readAllBytes(Paths.get("src/main/jad/NineBall.jad")), "UTF-8");
    for (String attribute : attributes)
      text = text.replaceAll("(?m)^" + attribute.substring(0, attribute.indexOf(':') + 1) + ".*\n", "") + attribute + "\n";
    File file = File.createTempFile("NineBall", ".jad");
    file.deleteOnExit();
    FileOutputStream out = new FileOutputStream(file);
    out.write(text.getBytes("UTF-8"));
    out.close();
    return file.getPath();
  }

  static void waitState(int state) throws InterruptedException {
    long end = System.currentTimeMillis() + 30000;
    while (NineBall$GameCvs.getState(game) != state && System.currentTimeMillis() < end)
      Thread.sleep(5);
    assertEquals(state, NineBall$GameCvs.getState(game));
  }

  /** One press of a game action (Canvas.UP, FIRE, ...); returns once the game's frame has read it. */
  static void key(int action) throws Exception {
    game.keyPressed(game.getKeyCode(action));
    keyRead();
  }

  /** Waits for the frame that reads the keys and then clears them. */
  static void keyRead() throws Exception {
    long end = System.currentTimeMillis() + 5000;
    while ((value("pressedKey") != 0 || value("repeatedKey") != 0) && System.currentTimeMillis() < end)
      Thread.sleep(1);
  }

  static void keys(int action, int times) throws Exception {
    for (int i = 0; i < times; i++)
      key(action);
  }

  static void waitPower(int level) throws Exception {
    long end = System.currentTimeMillis() + 30000;
    while (value("powerLevel") != level && System.currentTimeMillis() < end)
      Thread.sleep(1);
    assertEquals(level, value("powerLevel"));
  }

  /** From aiming: FIRE starts the gauge, FIRE again once it shows level; then the balls roll. */
  static void shoot(int level) throws Exception {
    key(Canvas.FIRE);
    waitState(53);
    waitPower(level);
    fire();
  }

  /** Presses FIRE between two frames, so the gauge is taken at the level it shows. */
  static void fire() throws Exception {
    Thread.sleep(20);
    key(Canvas.FIRE);
  }

  /** A value that the acknowledgement stored in the record store Fet.Properties, "" when absent. */
  static String ack(String key) {
    RmsHelper store = new RmsHelper();
    assertEquals(0, store.openStore("Fet.Properties"));
    String value = store.getString(key, "");
    assertEquals(0, store.closeStore());
    return value;
  }

  static CHR ball(int i) throws Exception {
    return ((CHR[]) field("balls"))[i];
  }

  static void command(Command command) {
    midlet.commandAction(command, game);
  }

  static Object field(String name) throws Exception {
    Field f = NineBall$GameCvs.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(game);
  }

  static int value(String name) throws Exception {
    return ((Integer) field(name)).intValue();
  }

  static Vector commands() throws Exception {
    Method m = Displayable.class.getDeclaredMethod("getCommands");
    m.setAccessible(true);
    return (Vector) m.invoke(game);
  }
}
