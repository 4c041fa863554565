/*
 * Reads a UTF key, a group byte, then topGateX and bottomGateX as big-endian shorts, five bytes
 * after the string.
 */
package app.data.records;

import java.io.DataInputStream;

public final class KeyedRecord {
    public String key;
    public byte group;
    public short topGateX;
    public short bottomGateX;

    public KeyedRecord(DataInputStream s) throws Exception {
        this.key = s.readUTF();
        this.group = s.readByte();
        this.topGateX = s.readShort();
        this.bottomGateX = s.readShort();
    }
}
