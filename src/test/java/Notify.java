/*
 * Runs an HTTP server on a free loopback port that logs each request as method and body and keeps
 * its headers. It answers with a body numbered by the request count and a matching visit cookie.
 * status and chunked are read on each request, so tests can switch them between calls.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

/** A notify server on loopback for the tests: records each request and its headers, and answers with the status set. */
class Notify {
  final List<String> requests = new CopyOnWriteArrayList<String>();
  final List<Headers> headers = new CopyOnWriteArrayList<Headers>();
  volatile int status = 200;
  volatile boolean chunked;
  /** Whether the last request was sent from NineBall.startApp's own thread. */
  volatile boolean fromStartApp;
  private final HttpServer server;

  Notify() throws IOException {
    // Port 0 lets the system pick a free port, which url() reads back.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      requests.add(exchange.getRequestMethod() + " " + read(exchange.getRequestBody()));
      headers.add(exchange.getRequestHeaders());
      fromStartApp = false;
      // fromStartApp is set when any live thread's stack holds both AckHelper.sendAck and
      // NineBall.startApp, checked while the sender still waits for this reply.
      for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
        String frames = java.util.Arrays.toString(stack);
        fromStartApp |= frames.contains("AckHelper.sendAck") && frames.contains("NineBall.startApp");
      }
      byte[] reply = ("  reply " + requests.size() + " \n").getBytes("UTF-8");
      exchange.getResponseHeaders().add("Set-Cookie", "visit=" + requests.size());
      // A length of 0 makes the server send the body chunked; otherwise the exact byte length is
      // sent.
      exchange.sendResponseHeaders(status, chunked ? 0 : reply.length);
      exchange.getResponseBody().write(reply);
      exchange.close();
    });
    server.start();
  }

  String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/notify";
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int b; (b = in.read()) != -1;)
      out.write(b);
    return out.toString("UTF-8");
  }
}
