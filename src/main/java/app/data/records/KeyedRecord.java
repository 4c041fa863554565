package app.data.records;

import java.io.DataInputStream;

public final class KeyedRecord {
    public String key;
    public byte group;
    public short width;
    public short height;

    public KeyedRecord(DataInputStream s) throws Exception {
        this.key = s.readUTF();
        this.group = s.readByte();
        this.width = s.readShort();
        this.height = s.readShort();
    }
}
