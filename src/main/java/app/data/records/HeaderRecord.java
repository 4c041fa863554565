/*
 * Decodes one record in stream order: three UTF strings, three signed bytes, a fourth UTF string,
 * two booleans and two more bytes.
 */
package app.data.records;

import java.io.DataInputStream;

public final class HeaderRecord {
    public String name;
    public String type;
    public String description;
    public byte level;
    public byte costBase;
    public byte costGrowth;
    public String nextDescription;
    public boolean locked;
    public boolean hidden;
    public byte prereqSkill;
    public byte prereqLevel;

    public HeaderRecord(DataInputStream s) throws Exception {
        this.name = s.readUTF();
        this.type = s.readUTF();
        this.description = s.readUTF();
        this.level = s.readByte();
        this.costBase = s.readByte();
        this.costGrowth = s.readByte();
        this.nextDescription = s.readUTF();
        // readBoolean treats any nonzero byte as true, so locked and hidden each consume exactly
        // one byte.
        this.locked = s.readBoolean();
        this.hidden = s.readBoolean();
        this.prereqSkill = s.readByte();
        this.prereqLevel = s.readByte();
    }
}
