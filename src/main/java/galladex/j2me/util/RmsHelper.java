package galladex.j2me.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
RmsHelper keeps named values in one record store, one record per name
holding the name and the value. A value set is written at once, so it is
read back after the next openStore().
 */

public class RmsHelper {

	private RecordStore store = null;
	private Hashtable values = new Hashtable();
	private Hashtable recordIds = new Hashtable();

	/**
	 * Opens the store, creating it when absent, and reads every name in it.
	 * Returns 0 once open, -1 otherwise.
	 */
	public final int openStore(String name) {
		int rc = 0;
		try {
			store = RecordStore.openRecordStore(name, true);
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				int id = re.nextRecordId();
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
				String key = in.readUTF();
				values.put(key, in.readUTF());
				recordIds.put(key, new Integer(id));
			}
			re.destroy();
		}
		catch (Exception e) {
			rc = -1;
		}
		return rc;
	}

	public final String getString(String key, String def) {
		String value = (String)values.get(key);
		return (value == null) ? def : value;
	}

	public final int getInt(String key, int def) {
		try {
			return Integer.parseInt(getString(key, ""));
		}
		catch (NumberFormatException e) {
			return def;
		}
	}

	public final void setString(String key, String value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(key);
			out.writeUTF(value);
			byte[] data = bytes.toByteArray();
			Integer id = (Integer)recordIds.get(key);
			if (id == null) {
				recordIds.put(key, new Integer(store.addRecord(data, 0, data.length)));
			}
			else {
				store.setRecord(id.intValue(), data, 0, data.length);
			}
			values.put(key, value);
		}
		catch (Exception e) {}
	}

	public final void setInt(String key, int value) {
		setString(key, Integer.toString(value));
	}

	/**
	 * Returns 0 once closed, -1 otherwise.
	 */
	public final int closeStore() {
		int rc = 0;
		try {
			store.closeRecordStore();
		}
		catch (Exception e) {
			rc = -1;
		}
		store = null;
		return rc;
	}
}
