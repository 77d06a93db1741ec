package galladex.j2me.util;

import javax.microedition.midlet.MIDlet;

/**
Runs the acknowledgement of AckHelper in its own thread.
 */

class AckHelper$AckThread implements Runnable {
		private MIDlet midlet = null;

		public AckHelper$AckThread(AckHelper helper, MIDlet midlet) {
			this.midlet = midlet;
		}

		/**
		 * The return code is dropped. Read the outcome through getAckResult.
		 */
		public final void run() {
			AckHelper.runAck(midlet);
		}
	}
