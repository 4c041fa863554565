package app.data.records;

import java.io.DataInputStream;

public final class HeaderRecord {
    public String name;
    public String type;
    public String label;
    public byte level;
    public byte rank;
    public byte tier;
    public String description;
    public boolean locked;
    public boolean hidden;
    public byte count;
    public byte slot;

    public HeaderRecord(DataInputStream s) throws Exception {
        this.name = s.readUTF();
        this.type = s.readUTF();
        this.label = s.readUTF();
        this.level = s.readByte();
        this.rank = s.readByte();
        this.tier = s.readByte();
        this.description = s.readUTF();
        this.locked = s.readBoolean();
        this.hidden = s.readBoolean();
        this.count = s.readByte();
        this.slot = s.readByte();
    }
}
