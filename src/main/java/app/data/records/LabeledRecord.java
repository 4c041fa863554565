/*
 * Reads a UTF label followed by three signed bytes for group, heroClass and iconIndex; byte values
 * above 127 arrive negative.
 */
package app.data.records;

import java.io.DataInputStream;

public final class LabeledRecord {
    public String label;
    public byte group;
    public byte heroClass;
    public byte iconIndex;

    public LabeledRecord(DataInputStream s) throws Exception {
        this.label = s.readUTF();
        this.group = s.readByte();
        this.heroClass = s.readByte();
        this.iconIndex = s.readByte();
    }
}
