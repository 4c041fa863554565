package app.data.records;

import java.io.DataInputStream;

public final class PixelBlock {
    public byte width;
    public byte height;
    public byte[] pixels;
    public byte left;
    public byte right;

    public PixelBlock(DataInputStream s) throws Exception {
        this.width = s.readByte();
        this.height = s.readByte();
        this.pixels = new byte[4];
        for (int i = 0; i < this.pixels.length; i++) {
            this.pixels[i] = s.readByte();
        }
        this.left = s.readByte();
        this.right = s.readByte();
    }
}
