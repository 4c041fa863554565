/*
 * Reads a fixed twelve-byte record in stream order: short baseIndex, byte tier, short range, byte
 * bonusStep, four-byte int value, then bytes dropIndex and tagB.
 */
package app.data.records;

import java.io.DataInputStream;

public final class RangeRecord {
    public short baseIndex;
    public byte tier;
    public short range;
    public byte bonusStep;
    public int value;
    public byte dropIndex;
    public byte tagB;

    public RangeRecord(DataInputStream s) throws Exception {
        this.baseIndex = s.readShort();
        this.tier = s.readByte();
        this.range = s.readShort();
        this.bonusStep = s.readByte();
        this.value = s.readInt();
        this.dropIndex = s.readByte();
        this.tagB = s.readByte();
    }
}
