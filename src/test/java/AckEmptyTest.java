import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** An acknowledgement without a service ID sends nothing, is stored as -100, and the game still starts. */
public class AckEmptyTest {

  @Test
  public void missingServiceIdSendsNothingAndStoresMinus100() throws Exception {
    Notify notify = new Notify();
    Play.start(Play.jad("MIDlet-Fet-Notify: " + notify.url(), "MIDlet-ServiceID: "));
    assertEquals(11, NineBall$GameCvs.getState(Play.game));
    assertEquals(0, notify.requests.size());
    assertEquals("-100", Play.ack("AckRC"));
    assertEquals("Notify-URL, UID, ServiceID empty!", Play.ack("AckResult"));
  }
}
