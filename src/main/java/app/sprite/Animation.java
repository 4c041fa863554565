/*
 * Holds one sprite animation read from a binary stream as three tables. Frames name image files
 * and cut them into rectangular parts; cells place a list of those parts at offsets with a drawing
 * transform; sequences list cells with values for each entry. The constructor reads all three
 * tables in one pass, so the stream must hold them in that order. preload then fetches the frame
 * images through ResourceLoader, and paintCell and paintSequence need that done first, since
 * frames stay null until then. unload drops the images but keeps the tables, so preload can
 * restore them.
 */
package app.sprite;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import game.ui.GameConstants;
import game.ui.OffsetGraphics;

public class Animation
    implements GameConstants
{
    private String name;
    private boolean loaded;
    /**
     * Indexed like frameNames; entries stay null until preload runs.
     */
    private Image frames[];
    private String frameNames[];
    /**
     * Per frame, a flat run of four shorts per part: source x, y, width and height, so part p
     * starts at index p * 4.
     */
    private short frameParts[][];
    /**
     * Per cell, five shorts per placed part: frame index, part index within that frame, transform,
     * x offset and y offset. The first three come from signed bytes.
     */
    private short cells[][];
    /**
     * Per sequence, three shorts per entry: cell index, the value returned by getEntryDuration,
     * and a signed byte.
     */
    private short sequences[][];

    public Animation(DataInputStream datainputstream)
        throws Exception
    {
        name = datainputstream.readUTF();
        frames = new Image[datainputstream.readUnsignedByte()];
        frameNames = new String[frames.length];
        frameParts = new short[frames.length][];
        for(int i = 0; i < frames.length; i++)
        {
            frameNames[i] = datainputstream.readUTF();
            // The count byte gives parts, so a count of 3 allocates 12 shorts.
            int j = datainputstream.readUnsignedByte() * 4;
            frameParts[i] = new short[j];
            for(int k = 0; k < j; k += 4)
            {
                frameParts[i][k] = datainputstream.readShort();
                frameParts[i][k + 1] = datainputstream.readShort();
                frameParts[i][k + 2] = datainputstream.readShort();
                frameParts[i][k + 3] = datainputstream.readShort();
            }

        }

        cells = new short[datainputstream.readUnsignedByte()][];
        for(int l = 0; l < cells.length; l++)
        {
            int i1 = datainputstream.readUnsignedByte() * 5;
            cells[l] = new short[i1];
            for(int j1 = 0; j1 < i1; j1 += 5)
            {
                cells[l][j1] = (short)datainputstream.readByte();
                cells[l][j1 + 1] = (short)datainputstream.readByte();
                cells[l][j1 + 2] = (short)datainputstream.readByte();
                cells[l][j1 + 3] = datainputstream.readShort();
                cells[l][j1 + 4] = datainputstream.readShort();
            }

        }

        sequences = new short[datainputstream.readUnsignedByte()][];
        for(int k1 = 0; k1 < sequences.length; k1++)
        {
            int l1 = datainputstream.readUnsignedByte() * 3;
            sequences[k1] = new short[l1];
            for(int i2 = 0; i2 < l1; i2 += 3)
            {
                sequences[k1][i2] = (short)datainputstream.readUnsignedByte();
                sequences[k1][i2 + 1] = datainputstream.readShort();
                sequences[k1][i2 + 2] = (short)datainputstream.readByte();
            }

        }

    }

    public int getFrameCount()
    {
        return frameNames.length;
    }

    public int getCellCount()
    {
        return cells.length;
    }

    public int getSequenceCount()
    {
        return sequences.length;
    }

    /**
     * Entry j of sequence i starts at j * 3 and this value sits one past that, so entry 2 reads
     * index 7.
     */
    public int getEntryDuration(int i, int j)
    {
        return sequences[i][1 + j * 3];
    }

    public int getSequenceFrame(int i, int j)
    {
        return sequences[i][j * 3];
    }

    /**
     * Uses >=, so any index past the end also counts as last.
     */
    public boolean isLastFrame(int i)
    {
        return i >= frameNames.length - 1;
    }

    public boolean isLastCell(int i)
    {
        return i >= cells.length - 1;
    }

    public boolean isLastSequence(int i)
    {
        return i >= sequences.length - 1;
    }

    /**
     * Divides the flat length by three to get the entry count; with 4 entries, any j of 3 or more
     * returns true.
     */
    public boolean isLastInSequence(int i, int j)
    {
        return j >= sequences[i].length / 3 - 1;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Guarded by loaded, so repeated calls skip the image lookups; ResourceLoader caches images by
     * name, so frames naming the same file share one Image.
     */
    public void preload()
    {
        if(!loaded)
        {
            for(int i = 0; i < frameNames.length; i++)
                frames[i] = ResourceLoader.getImage(frameNames[i]);

            loaded = true;
        }
    }

    public void unload()
    {
        for(int i = 0; i < frameNames.length; i++)
            frames[i] = null;

        loaded = false;
    }

    /**
     * Draws every part of cell i at position (j, k). The mode l is combined with each part's
     * transform through composeTransform, and values 1 and 2 also mirror part positions; other
     * values leave positions unchanged.
     */
    public void paintCell(OffsetGraphics offsetgraphics, int i, int j, int k, int l)
    {
        int i1 = cells[i].length;
        for(int j1 = 0; j1 < i1; j1 += 5)
        {
            short frameIndex = cells[i][j1];
            int k1 = cells[i][j1 + 1] * 4;
            short partTransform = cells[i][j1 + 2];
            short partX = cells[i][j1 + 3];
            short partY = cells[i][j1 + 4];
            short srcX = frameParts[frameIndex][k1];
            short srcY = frameParts[frameIndex][k1 + 1];
            short srcWidth = frameParts[frameIndex][k1 + 2];
            short srcHeight = frameParts[frameIndex][k1 + 3];
            int l1 = GameConstants.Transform.composeTransform(partTransform, l);
            int i2 = partX;
            int j2 = partY;
            // mirror the part position for flipped drawing
            switch(l)
            {
            case 1:
                // Transforms 4 and up are treated as swapping the part's width and height, so the
                // drawn vertical extent is the source width.
                if(partTransform < 4)
                    j2 = -partY - srcHeight;
                else
                    j2 = -partY - srcWidth;
                break;

            case 2:
                // Reflects the part about x = 0: with partX 5 and srcWidth 10 under transform 0,
                // i2 becomes -15, so the part spans -15..-5 instead of 5..15.
                if(partTransform < 4)
                    i2 = -partX - srcWidth;
                else
                    i2 = -partX - srcHeight;
                break;
            }
            offsetgraphics.drawImageRegion(frames[frameIndex], srcX, srcY, srcWidth, srcHeight, l1, i2 + j, j2 + k, 0);
        }

    }

    /**
     * Draws the cell named by entry j of sequence i; the other fields of the entry are not read
     * here.
     */
    public void paintSequence(OffsetGraphics offsetgraphics, int i, int j, int k, int l, int i1)
    {
        paintCell(offsetgraphics, sequences[i][j * 3], k, l, i1);
    }
}
