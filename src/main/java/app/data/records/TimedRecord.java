/*
 * Reads a UTF name and then ten bytes: type, duration as a short, start, end, speed as a short,
 * and stepA, stepB, stepC.
 */
package app.data.records;

import java.io.DataInputStream;

public final class TimedRecord {
    public String name;
    public byte type;
    public short duration;
    public byte start;
    public byte end;
    public short speed;
    public byte stepA;
    public byte stepB;
    public byte stepC;

    /**
     * A stream that runs out mid-record stops construction with an EOFException.
     */
    public TimedRecord(DataInputStream s) throws Exception {
        this.name = s.readUTF();
        this.type = s.readByte();
        this.duration = s.readShort();
        this.start = s.readByte();
        this.end = s.readByte();
        this.speed = s.readShort();
        this.stepA = s.readByte();
        this.stepB = s.readByte();
        this.stepC = s.readByte();
    }
}
