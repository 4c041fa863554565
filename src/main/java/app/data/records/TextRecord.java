/*
 * Reads a kind byte first, then the UTF text, then the two argument bytes arg and arg2.
 */
package app.data.records;

import java.io.DataInputStream;

public final class TextRecord {
    public byte kind;
    public String text;
    public byte arg;
    public byte arg2;

    public TextRecord(DataInputStream s) throws Exception {
        this.kind = s.readByte();
        this.text = s.readUTF();
        this.arg = s.readByte();
        this.arg2 = s.readByte();
    }
}
