/*
 * Runs the acknowledgement with MIDlet-Thread N against a notify server that answers 500. It
 * checks that the single send came from startApp's thread and that its failure was stored, then
 * resends through AckHelper directly once the server answers 200.
 */
import galladex.j2me.util.AckHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MIDlet-Thread N: the acknowledgement is sent in startApp's thread; a failed one is retried, a sent one is not. */
public class AckRetryTest {

  @Test
  public void failedAcknowledgementIsKeptRetriedThenNotSentAgain() throws Exception {
    Notify notify = new Notify();
    notify.status = 500;
    Play.start(Play.jad("MIDlet-Fet-Notify: " + notify.url(), "MIDlet-Thread: N"));
    assertEquals(1, notify.requests.size());
    assertTrue(notify.fromStartApp);
    assertEquals("-101", Play.ack("AckRC"));
    assertEquals("HTTPConnector Error:HTTPConnector Response Code: 500", Play.ack("AckResult"));
    // A failed send leaves AckCount unset, so ack returns its empty default.
    assertEquals("", Play.ack("AckCount"));
    notify.status = 200;
    assertEquals(0, new AckHelper().startAckThread(Play.midlet));
    assertEquals(2, notify.requests.size());
    assertEquals("0", Play.ack("AckRC"));
    assertEquals("reply 2", Play.ack("AckResult"));
    // After a successful send, another startAckThread call leaves the request count unchanged.
    assertEquals(0, new AckHelper().startAckThread(Play.midlet));
    assertEquals(2, notify.requests.size());
  }
}
