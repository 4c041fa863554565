/*
 * Decodes one record from a DataInputStream in stream order: three UTF strings, five big-endian
 * shorts into startEquipment, four signed bytes into baseSkills, then one byte each for baseCrit
 * and baseDodge.
 */
package app.data.records;

import java.io.DataInputStream;

public final class ExtendedRecord {
    public String name;
    public String description;
    public String note;
    public short[] startEquipment;
    public byte[] baseSkills;
    public byte baseCrit;
    public byte baseDodge;

    /**
     * A stream that ends mid-record stops construction with an EOFException.
     */
    public ExtendedRecord(DataInputStream s) throws Exception {
        this.name = s.readUTF();
        this.description = s.readUTF();
        this.note = s.readUTF();
        this.startEquipment = new short[5];
        for (short i = 0; i < 5; i++) {
            this.startEquipment[i] = s.readShort();
        }
        this.baseSkills = new byte[4];
        for (byte i = 0; i < 4; i++) {
            this.baseSkills[i] = s.readByte();
        }
        this.baseCrit = s.readByte();
        this.baseDodge = s.readByte();
    }
}
