/*
 * Reads name, two shorts, description, kind and flags in stream order, then tests bits of flags.
 */
package app.data.records;

import java.io.DataInputStream;

public class FlaggedRecord {
    public String name;
    public short minAmount;
    public short maxAmount;
    public String description;
    public byte kind;
    public byte flags;

    public FlaggedRecord(DataInputStream s) throws Exception {
        this.name = s.readUTF();
        this.minAmount = s.readShort();
        this.maxAmount = s.readShort();
        this.description = s.readUTF();
        this.kind = s.readByte();
        this.flags = s.readByte();
    }

    /**
     * True if any mask bit is set in flags: flags 0x05 with mask 0x04 gives true, with mask 0x02
     * false.
     */
    public boolean hasFlag(byte mask) {
        return (this.flags & mask) != 0;
    }
}
