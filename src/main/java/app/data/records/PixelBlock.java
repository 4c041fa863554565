/*
 * Reads a fixed eight-byte record: mapSize, layoutId, four monsterIds, rangeStart and rangeEnd,
 * each one signed byte.
 */
package app.data.records;

import java.io.DataInputStream;

public final class PixelBlock {
    public byte mapSize;
    public byte layoutId;
    public byte[] monsterIds;
    public byte rangeStart;
    public byte rangeEnd;

    public PixelBlock(DataInputStream s) throws Exception {
        this.mapSize = s.readByte();
        this.layoutId = s.readByte();
        this.monsterIds = new byte[4];
        // monsterIds.length sets how many bytes this loop reads.
        for (int i = 0; i < this.monsterIds.length; i++) {
            this.monsterIds[i] = s.readByte();
        }
        this.rangeStart = s.readByte();
        this.rangeEnd = s.readByte();
    }
}
