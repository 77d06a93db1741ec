/*
 * Sends a one-off acknowledgement POST built from MIDlet application properties and records the
 * outcome in a record store. startAckThread runs sendAck either on a new thread
 * (AckHelper$AckThread calls runAck) or inline when MIDlet-Thread is "N" or "n". sendAck skips the
 * request when the store already holds a nonzero AckCount and a Date equal to MIDlet-date;
 * otherwise it writes AckRC and AckResult. getAckResult reads AckResult back only once the static
 * ackAttempted flag is set.
 */
package galladex.j2me.util;

import javax.microedition.midlet.MIDlet;

/**
AckHelper is used to send an acknowledgement post request to the Wap server.
 */

public class AckHelper {

	/**
	 * Volatile because the background thread sets it; it is set at the end of every sendAck call,
	 * even when the store could not be opened.
	 */
	private static volatile boolean ackAttempted = false;

	public final int startAckThread(MIDlet midlet) {
		int rc = 0;
		String usethread = midlet.getAppProperty("MIDlet-Thread");
		AckHelper$AckThread ackThread = new AckHelper$AckThread(this, midlet);
		Thread t = new Thread(ackThread);
		// When the thread starts, rc stays 0 because the send finishes later; only the inline path
		// returns the store's close code.
		if (t != null && (usethread == null || !(usethread.equals("N") || usethread.equals("n")))) {
			//use thread
			t.start();
		}
		else {
			rc = sendAck(midlet);
		}
		ackThread = null;
		return rc;
	}

	public final String getAckResult(MIDlet midlet) {
		String ret = null;
		if (ackAttempted) {
			String rs = midlet.getAppProperty("RS-Name");
			// Same default store name as sendAck, so both read and write the same store.
			if (rs == null || rs.length() == 0) rs = "Fet.Properties";
			RmsHelper rh = new RmsHelper();
			if (rh.openStore(rs) == 0) {
				// Yields "No Ack!" when the key is absent; ret stays null before any attempt or
				// when openStore returns nonzero.
				ret = rh.getString("AckResult", "No Ack!");
			}
			rh.closeStore();
			rh = null;
		}
		return ret;
	}

	private static int sendAck(MIDlet midlet) {
		String ack = null;
		String ackres = null;
		String rs = midlet.getAppProperty("RS-Name");
		if (rs == null || rs.length() == 0) rs = "Fet.Properties";
		RmsHelper rh = new RmsHelper();
		int rc = rh.openStore(rs);
		if (rc == 0) {
			String da = midlet.getAppProperty("MIDlet-date");
			if (da == null) da = "";
			String rda = rh.getString("Date", "");
			int rac = rh.getInt("AckCount", 0);
			// An ack counts as already sent for the current MIDlet-date; a different MIDlet-date
			// triggers another send.
			if (rac != 0 && rda.equals(da)) {
				// Already sent one
			}
			else {
				String url = midlet.getAppProperty("MIDlet-Fet-Notify");
				String uid = midlet.getAppProperty("MIDlet-userID");
				String sid = midlet.getAppProperty("MIDlet-ServiceID");
				String ttk = midlet.getAppProperty("MIDlet-txToken");
				String acn = midlet.getAppProperty("MIDlet-ack");
				int respcode = 0;
				if (url == null || uid == null || sid == null || url.length() == 0 || uid.length() == 0 || sid.length() == 0) {
					// Negative codes mark local failures: -100 for missing configuration, -101 for
					// an exception during the request.
					respcode = -100;
					ack = "Notify-URL, UID, ServiceID empty!";
				}
				else {
					StringBuffer sb = new StringBuffer();
					// The ACKXML= prefix makes the body a single form field named ACKXML.
					sb.append("ACKXML=<ACKXML>");
					sb.append("<userID>"+uid+"</userID>");
					sb.append("<serviceID>"+sid+"</serviceID>");
					if (ttk != null && ttk.length() > 0) {
						sb.append("<txToken>"+ttk+"</txToken>");
					}
					if (acn != null && acn.length() > 0) {
						sb.append("<ack>"+acn+"</ack>");
					}
					sb.append("</ACKXML>");
					String  req = sb.toString();
					HttpConnectionHelper httpConn = null;
					try {
						httpConn = new HttpConnectionHelper(url);
						httpConn.setPostData(req);
						ackres = httpConn.execute();
					}
					catch (Exception e) {
						respcode = -101;
						ack = e.getMessage();
					}
				}
				// AckRC is stored for every attempt, but AckCount and Date only on success, so a
				// failed ack is tried again on the next call.
				rh.setInt("AckRC", respcode);
				if (respcode == 0) {
					rh.setInt("AckCount", 1);
					rh.setString("Date", da);
					rh.setString("AckResult", ackres);
				}
				else {
					rh.setString("AckResult", ack);
				}
			}
			// rc becomes the close result, which the caller receives.
			rc = rh.closeStore();
		} //if rc==OK
		rh = null;
		ack = null;
		ackAttempted = true;
		return rc;
	}

	static final int runAck(MIDlet midlet) {
		return sendAck(midlet);
	}
}
