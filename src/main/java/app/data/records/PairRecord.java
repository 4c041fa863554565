/*
 * Reads x then y as two big-endian shorts, four bytes per record.
 */
package app.data.records;

import java.io.DataInputStream;

public final class PairRecord {
    public short x;
    public short y;

    public PairRecord(DataInputStream s) throws Exception {
        this.x = s.readShort();
        this.y = s.readShort();
    }
}
