package app.data.records;

import java.io.DataInputStream;

public final class LevelTable {
    public short[] levels = new short[24];

    public LevelTable(DataInputStream s) throws Exception {
        // entry 0 is not stored in the stream
        for (int i = 1; i < 24; i++) {
            this.levels[i] = s.readShort();
        }
    }
}
