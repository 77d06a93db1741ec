/*
 * Starts NineBall once for the class with MIDlet-Fet-Notify pointing at a Notify server, and
 * checks the acknowledgement that startup posted and stored. It then drives HttpConnectionHelper
 * against the same server. Reply and cookie numbers follow the server's request count, so the
 * second test indexes from the count it finds.
 */
import java.io.IOException;

import galladex.j2me.util.AckHelper;
import galladex.j2me.util.HttpConnectionHelper;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** The download acknowledgement through NineBall started headless against a notify server on loopback, and the HTTP helper. */
public class AckTest {
  static Notify notify;

  @BeforeClass
  public static void start() throws Exception {
    notify = new Notify();
    Play.start(Play.jad("MIDlet-Fet-Notify: " + notify.url()));
  }

  @Test
  public void startPostsTheAcknowledgementOnceAndKeepsTheReply() throws Exception {
    // Startup's acknowledgement was the first request the server saw.
    assertEquals("POST ACKXML=<ACKXML><userID>player1</userID><serviceID>nineball</serviceID>"
        + "<txToken>tx0001</txToken><ack>downloaded</ack></ACKXML>", notify.requests.get(0));
    assertEquals("application/x-www-form-urlencoded", notify.headers.get(0).getFirst("Content-Type"));
    // With the repo JAD's settings, the send did not run inside startApp.
    assertFalse(notify.fromStartApp);
    assertEquals("reply 1", new AckHelper().getAckResult(Play.midlet));
    assertEquals("0", Play.ack("AckRC"));
    assertEquals("1", Play.ack("AckCount"));
    assertEquals("2026-12-17", Play.ack("Date"));
  }

  @Test
  public void httpHelperGetsAndPostsTrimsTheBodyAndSendsTheCookieBack() throws Exception {
    int before = notify.requests.size();
    // Notify pads its reply with spaces and a newline and numbers it by request count, so an exact
    // match shows that execute trims the body.
    assertEquals("reply " + (before + 1), new HttpConnectionHelper(notify.url()).execute());
    assertEquals("GET ", notify.requests.get(before));
    notify.chunked = true;
    HttpConnectionHelper post = new HttpConnectionHelper(notify.url());
    post.setPostData("a=1");
    assertEquals("reply " + (before + 2), post.execute());
    assertEquals("POST a=1", notify.requests.get(before + 1));
    // The cookie from the previous reply, request before + 1, is sent back with this one.
    assertEquals("visit=" + (before + 1), notify.headers.get(before + 1).getFirst("Cookie"));
    notify.status = 404;
    // A non-2xx status comes out as an IOException naming the code; finally restores status and
    // chunked for later use.
    try {
      new HttpConnectionHelper(notify.url()).execute();
      fail();
    } catch (IOException e) {
      assertEquals("HTTPConnector Error:HTTPConnector Response Code: 404", e.getMessage());
    } finally {
      notify.status = 200;
      notify.chunked = false;
    }
  }
}
