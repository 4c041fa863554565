package app.data.records;

import java.io.DataInputStream;

public final class ExtendedRecord {
    public String name;
    public String description;
    public String note;
    public short[] coords;
    public byte[] parts;
    public byte first;
    public byte second;

    public ExtendedRecord(DataInputStream s) throws Exception {
        this.name = s.readUTF();
        this.description = s.readUTF();
        this.note = s.readUTF();
        this.coords = new short[5];
        for (short i = 0; i < 5; i++) {
            this.coords[i] = s.readShort();
        }
        this.parts = new byte[4];
        for (byte i = 0; i < 4; i++) {
            this.parts[i] = s.readByte();
        }
        this.first = s.readByte();
        this.second = s.readByte();
    }
}
