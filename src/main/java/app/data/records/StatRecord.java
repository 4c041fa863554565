/*
 * Reads a UTF name and then six signed bytes, hp, attack, defense, speed, luck and cost, in that
 * order; values above 127 read as negative.
 */
package app.data.records;

import java.io.DataInputStream;

public final class StatRecord {
    public String name;
    public byte hp;
    public byte attack;
    public byte defense;
    public byte speed;
    public byte luck;
    public byte cost;

    public StatRecord(DataInputStream s) throws Exception {
        this.name = s.readUTF();
        this.hp = s.readByte();
        this.attack = s.readByte();
        this.defense = s.readByte();
        this.speed = s.readByte();
        this.luck = s.readByte();
        this.cost = s.readByte();
    }
}
