package app.data.records;

import java.io.DataInputStream;

public final class RangeRecord {
    public short delay;
    public byte mode;
    public short range;
    public byte flagA;
    public int value;
    public byte tag;
    public byte tagB;

    public RangeRecord(DataInputStream s) throws Exception {
        this.delay = s.readShort();
        this.mode = s.readByte();
        this.range = s.readShort();
        this.flagA = s.readByte();
        this.value = s.readInt();
        this.tag = s.readByte();
        this.tagB = s.readByte();
    }
}
