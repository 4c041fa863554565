/*
 * Holds a single level value and writes it to, and reads it from, a data stream as one byte, as
 * part of the system record SaveManager stores.
 */
package dkii.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Warehouse {

	private int level;

	public Warehouse(int level) {
		this.level = level;
	}

	public void save(DataOutputStream os) throws Exception {
		os.writeByte(level);
	}

	public void load(DataInputStream is) throws Exception {
		level = is.readByte();
	}

	public String toString() {
		return new StringBuffer().append("仓库 Level = ").append(level).toString();
	}

}
