package app.data.records;

import java.io.DataInputStream;

public final class LabeledRecord {
    public String label;
    public byte mode;
    public byte level;
    public byte slot;

    public LabeledRecord(DataInputStream s) throws Exception {
        this.label = s.readUTF();
        this.mode = s.readByte();
        this.level = s.readByte();
        this.slot = s.readByte();
    }
}
