/*
 * Performs one HTTP request per execute call: a GET when no post data is set, otherwise a
 * form-urlencoded POST. execute opens the connection, applies headers through setCommonHeaders,
 * writes the body, requires status 200 and returns the response body as a trimmed string. The
 * Set-Cookie value of the latest response is kept in a static field shared by all instances and
 * sent back as Cookie on later requests. setCommonHeaders uses the connection field, so it only
 * works after execute has opened it.
 */
package galladex.j2me.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
HttpConnectionHelper is used to send regular GET/POST requests. It follows
2-step (phase) approach:
1. The constructor only stores the url; post data may be set afterwards.
2. A call to method execute() opens the connection, actually executes the
   request and returns a string.
 */

public class HttpConnectionHelper {

  private HttpConnection connection 	= null;
  private String url 			= null;
  private String postData 		= null;

  /**
   * Static, so shared by every instance and thread; overwritten on each response, with null when
   * the response has no Set-Cookie header.
   */
  private static String cookie 		= null;

  public HttpConnectionHelper(String url) {
    this.url = url;
  }

  public final void setPostData(String postData) {
    this.postData = postData;
  }

  public final String execute() throws IOException {

    InputStream inputStream 		= null;
    OutputStream outputStream 		= null;
    StringBuffer satb 			= null;
    String result 			= "";

    try {
      connection = (HttpConnection)Connector.open(url);

      // Must come after Connector.open, because setCommonHeaders uses the connection field.
      setCommonHeaders();
      // set headers for POST
      if(postData != null) {
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type",
                                      "application/x-www-form-urlencoded");
        // Uses the character count, which matches the getBytes byte count only when each character
        // encodes to one byte.
        connection.setRequestProperty("Content-Length",
                  Integer.toString(postData.length()));
        outputStream = connection.openOutputStream();
        outputStream.write(postData.getBytes());
        outputStream.flush();
      }
      else
        connection.setRequestMethod("GET");

      // In MIDP, reading a header moves the connection to the connected state, so all request
      // headers must be set before this line.
      cookie = connection.getHeaderField("Set-Cookie");

      int rc = connection.getResponseCode();
      if (rc != HttpConnection.HTTP_OK) {
        throw new IOException("HTTPConnector Response Code: " +
                                          Integer.toString(rc));
      }
      inputStream = connection.openInputStream();
      // getLength gives -1 when the server sends no content length; the long value is cast to int.
      int length = (int)connection.getLength();
      satb  = new StringBuffer();
      if (length != -1) {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Buffer is capped at 1024 bytes: for length 5000 the loop reads four full chunks, then
        // asks for the remaining 904; length 0 skips the loop.
        byte[] cacheb = new byte[Math.min(length, 1024)];
        // read in chunks until the announced length is complete or the stream ends
        int acutal_bytes = 0;
        int count;
        while (acutal_bytes < length
               && (count = inputStream.read(cacheb, 0,
                       Math.min(cacheb.length, length - acutal_bytes))) != -1) {
          received.write(cacheb, 0, count);
          acutal_bytes += count;
        }
        // Bytes are decoded with the platform's default encoding.
        satb.append(new String(received.toByteArray()));
      }
      else {
        int chr;
        // Unknown length: reads one byte at a time until end of stream and casts each byte
        // straight to char, so multi-byte characters are not decoded.
        while ((chr = inputStream.read()) != -1) {
          if(inputStream.available()==0){
          }
          satb.append((char) chr);
        }
      }
      result = satb.toString().trim();
    } catch (Exception e) {
      // Every failure, including a non-200 status, leaves as an IOException carrying the original
      // message.
      throw new IOException("HTTPConnector Error:"+e.getMessage());
    } finally {
      // Close errors are ignored so they do not replace the result or the pending exception.
      try {
        if (inputStream != null) {
          inputStream.close();
          inputStream = null;
        }
        if (outputStream != null) {
          outputStream.close();
          outputStream = null;
        }
        if (connection != null) {
          connection.close();
          connection = null;
        }
      } catch (IOException e) {}
    }

    return result;
  }

  public final void setCommonHeaders() {
    try {
      connection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
      connection.setRequestProperty("Content-Language", "en-US");
      connection.setRequestProperty("Accept", "application/octet-stream");
      connection.setRequestProperty("Connection", "close");

      // Any IOException from setting headers is swallowed, so a failed header is skipped without
      // notice.
      if(cookie != null)
        connection.setRequestProperty("Cookie", cookie);
    } catch (IOException ioe) {}
  }

}
