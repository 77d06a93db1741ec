/*
 * Stand-in for the notify server that receives NineBall's download acknowledgement: the real one
 * is an outside server that can't be had here. Run it with `java stubs/NotifyServer.java PORT`;
 * it listens on 127.0.0.1:PORT. For each POST it reads the form field ACKXML, takes userID,
 * serviceID and the optional txToken and ack out of it, prints one line per acknowledgement and
 * answers 200 with a short body made from what it received, with a cookie; it answers 400 when
 * ACKXML, userID or serviceID is missing, and 405 to anything but a POST.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class NotifyServer {

  public static void main(String[] args) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", NotifyServer::acknowledge);
    server.start();
    System.out.println(new Date() + " notify server listening on " + server.getAddress());
  }

  private static void acknowledge(HttpExchange exchange) throws IOException {
    String xml = null;
    String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String field : form.split("&"))
      if (field.startsWith("ACKXML="))
        xml = URLDecoder.decode(field.substring(7), StandardCharsets.UTF_8);
    String userID = tag(xml, "userID");
    String serviceID = tag(xml, "serviceID");
    int status = 200;
    String reply = "ACK received: userID=" + userID + " serviceID=" + serviceID
        + " txToken=" + tag(xml, "txToken") + " ack=" + tag(xml, "ack");
    if (!exchange.getRequestMethod().equals("POST")) {
      status = 405;
      reply = "POST only";
    } else if (userID == null || serviceID == null) {
      status = 400;
      reply = "ACKXML with userID and serviceID required";
    } else {
      exchange.getResponseHeaders().add("Set-Cookie", "ackUser=" + userID);
    }
    System.out.println(new Date() + " " + exchange.getRemoteAddress() + " " + status + " " + reply);
    byte[] body = reply.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  private static String tag(String xml, String name) {
    int start = xml == null ? -1 : xml.indexOf("<" + name + ">");
    int end = start < 0 ? -1 : xml.indexOf("</" + name + ">", start);
    return end < 0 ? null : xml.substring(start + name.length() + 2, end);
  }
}
