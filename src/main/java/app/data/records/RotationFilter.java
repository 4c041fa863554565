package app.data.records;

import dkii.game.Card;

import java.io.DataInputStream;

public class RotationFilter {
    public String name;
    public short[] angles;
    public byte flag;

    public RotationFilter(DataInputStream s) throws Exception {
        this.name = s.readUTF();
        this.angles = new short[5];
        for (short i = 0; i < this.angles.length; i++) {
            this.angles[i] = s.readShort();
        }
        this.flag = s.readByte();
    }

    public boolean matches(Card[] cards) {
        if (cards == null) {
            return false;
        }
        for (int i = 0; i < 5; i++) {
            // an angle of -1 accepts any card
            if (this.angles[i] != -1 && cards[i].getIndex() % 180 != this.angles[i]) {
                return false;
            }
        }
        return true;
    }
}
