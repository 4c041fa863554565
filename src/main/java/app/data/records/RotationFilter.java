/*
 * Reads a name, five item ids and a gemType byte, then checks five cards against the ids slot by
 * slot.
 */
package app.data.records;

import dkii.game.Card;

import java.io.DataInputStream;

public class RotationFilter {
    public String name;
    public short[] itemIds;
    public byte gemType;

    public RotationFilter(DataInputStream s) throws Exception {
        this.name = s.readUTF();
        this.itemIds = new short[5];
        for (short i = 0; i < this.itemIds.length; i++) {
            this.itemIds[i] = s.readShort();
        }
        this.gemType = s.readByte();
    }

    /**
     * Null gives false; otherwise each slot i without a wildcard needs cards[i].getIndex() %
     * Card.GROUP_SIZE to equal itemIds[i].
     */
    public boolean matches(Card[] cards) {
        if (cards == null) {
            return false;
        }
        for (int i = 0; i < 5; i++) {
            // an item id of -1 accepts any card
            if (this.itemIds[i] != -1 && cards[i].getIndex() % Card.GROUP_SIZE != this.itemIds[i]) {
                return false;
            }
        }
        return true;
    }
}
