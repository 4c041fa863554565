/*
 * Reads a named tile map from a binary stream: a header of tile size and grid size, then layers
 * whose grids of shorts index tiles in a sheet image. Each layer's sheet and its table of tile
 * source positions are built only by prepareLayers, and paint calls draw nothing until then.
 * releaseLayers, which ResourceLoader.clearAll also calls, drops them again. Painting takes a
 * screen origin and a half-open range of columns and rows, and draws each non-negative tile as one
 * tile-sized region.
 */
package app.sprite;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import game.ui.GameConstants;
import game.ui.OffsetGraphics;

public class TileMap
    implements GameConstants
{
    private String name;
    /**
     * Pixel size of the whole map, tileWidth * columns, fixed at load.
     */
    private int width;
    private int height;
    private int tileWidth;
    private int tileHeight;
    private int columns;
    private int rows;
    private TileLayer layers[];

    public TileMap(DataInputStream datainputstream)
        throws Exception
    {
        // Stream order is name, tileWidth, tileHeight, columns, rows, then an unsigned layer count
        // (0..255). The header must be set before the layers are read, because each layer sizes
        // its grid from it.
        name = datainputstream.readUTF();
        tileWidth = datainputstream.readShort();
        tileHeight = datainputstream.readShort();
        columns = datainputstream.readShort();
        rows = datainputstream.readShort();
        width = tileWidth * columns;
        height = tileHeight * rows;
        layers = new TileLayer[datainputstream.readUnsignedByte()];
        for(int i = 0; i < layers.length; i++)
            layers[i] = new TileLayer(this, datainputstream);

    }

    public String getName()
    {
        return name;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getTileWidth()
    {
        return tileWidth;
    }

    public int getTileHeight()
    {
        return tileHeight;
    }

    public int getColumns()
    {
        return columns;
    }

    public int getRows()
    {
        return rows;
    }

    public void prepareLayers()
    {
        for(int i = 0; i < layers.length; i++)
            layers[i].load();

    }

    public void releaseLayers()
    {
        for(int i = 0; i < layers.length; i++)
            layers[i].unload();

    }

    /**
     * Paints layer k1 alone; an index outside the layer array draws nothing. The range arguments
     * pass unchanged to TileLayer.paint.
     */
    public void paintLayer(OffsetGraphics offsetgraphics, int i, int j, int k, int l, int i1, int j1, int k1)
    {
        if(k1 < 0 || k1 >= layers.length)
            return;
        else
        {
            layers[k1].paint(offsetgraphics, i, j, k, l, i1, j1);
            return;
        }
    }

    /**
     * Paints every layer in array order, so later layers draw over earlier ones.
     */
    public void paintLayers(OffsetGraphics offsetgraphics, int i, int j, int k, int l, int i1, int j1)
    {
        for(int k1 = 0; k1 < layers.length; k1++)
            layers[k1].paint(offsetgraphics, i, j, k, l, i1, j1);

    }

    public void paintLayerFull(OffsetGraphics offsetgraphics, int i, int j, int k)
    {
        // Passes the whole grid: columns 0..getColumns() and rows 0..getRows(), matching the
        // dimensions of each layer's tile array.
        paintLayer(offsetgraphics, i, j, 0, 0, columns, rows, k);
    }

    /**
     * Whole grid of every layer, with the origin at (i, j).
     */
    public void paintAllLayers(OffsetGraphics offsetgraphics, int i, int j)
    {
        paintLayers(offsetgraphics, i, j, 0, 0, columns, rows);
    }

    /**
     * No bounds check, unlike paintLayer.
     */
    public TileLayer getLayer(int i)
    {
        return layers[i];
    }

    // ---------- inner class ----------

    public static class TileLayer
    {
        /**
         * Parent map, read for tile size and grid size.
         */
        private TileMap map;
        private String name;
        private Image image;
        /**
         * Indexed [column][row], as filled by the constructor and read by getTile and paintImage.
         */
        private short tiles[][];
        /**
         * One (x, y) pair per sheet tile; null while unloaded.
         */
        private int sourcePositions[][];
        /**
         * Added to the paint origin in paintImage.
         */
        private int offsetX;
        private int offsetY;

        public TileLayer(TileMap tilemap, DataInputStream datainputstream)
            throws Exception
        {
            map = tilemap;
            name = datainputstream.readUTF();
            int i = tilemap.getColumns();
            int j = tilemap.getRows();
            // The grid has getColumns() columns of getRows() shorts, read column by column.
            tiles = new short[i][j];
            for(int k = 0; k < i; k++)
            {
                for(int l = 0; l < j; l++)
                    tiles[k][l] = datainputstream.readShort();

            }

        }

        public int getOffsetX()
        {
            return offsetX;
        }

        public int getOffsetY()
        {
            return offsetY;
        }

        /**
         * The first index is the column, the second the row.
         */
        public short getTile(int i, int j)
        {
            return tiles[i][j];
        }

        public void setTile(int i, int j, int k)
        {
            // Cast to short, so values outside the short range wrap.
            tiles[i][j] = (short)k;
        }

        /**
         * Returns 0 while the layer is unloaded.
         */
        public int getSourceX(int i)
        {
            return sourcePositions != null ? sourcePositions[i][0] : 0;
        }

        public int getSourceY(int i)
        {
            return sourcePositions != null ? sourcePositions[i][1] : 0;
        }

        public void paint(OffsetGraphics offsetgraphics, int i, int j, int k, int l, int i1, int j1)
        {
            paintImage(offsetgraphics, image, i, j, k, l, i1, j1);
        }

        /**
         * Draws the tiles of columns k to i1 and rows l to j1, ends exclusive, from image1 using
         * this layer's source positions, with tile (k, l) at the origin plus the layer offset.
         */
        public void paintImage(OffsetGraphics offsetgraphics, Image image1, int i, int j, int k, int l, int i1, int j1)
        {
            if(image1 == null)
                return;
            if(sourcePositions == null)
                return;
            // The bitwise OR is zero or negative when both ends are zero or when either is
            // negative; any such range draws nothing.
            if((i1 | j1) <= 0)
                return;
            // An end before its start draws nothing; an end equal to its start passes this check,
            // but the loops then do not run.
            if(i1 < k || j1 < l)
            {
                return;
            } else
            {
                i += offsetX;
                j += offsetY;
                int k1 = 0;
                int l1 = 0;
                int i2 = -1;
                int l2 = map.getTileWidth();
                int i3 = map.getTileHeight();
                for(int k3 = k; k3 < i1; k3++)
                {
                    // Column index k3 steps x by getTileWidth(), and row index i4 steps y by
                    // getTileHeight(). Each cell is drawn as a region of that same width and
                    // height.
                    k1 = (k3 - k) * l2;
                    for(int i4 = l; i4 < j1; i4++)
                    {
                        // With l = 2, row 5 and a tile height of 16, the row lands 48 pixels below
                        // the origin.
                        l1 = (i4 - l) * i3;
                        int l4 = 0;
                        // negative tile indices are empty cells
                        if((l4 = tiles[k3][i4]) >= 0)
                            offsetgraphics.drawImageRegion(image1, sourcePositions[l4][0], sourcePositions[l4][1], l2, i3, 0, i + k1, j + l1, 0);
                    }

                }

                return;
            }
        }

        public void load()
        {
            // Shares ResourceLoader's cache, so after a failed load the blank image's size decides
            // the table.
            image = ResourceLoader.getImage(name);
            int i = image.getWidth();
            int j = image.getHeight();
            // Source positions run row-major across the sheet. For a 128x64 sheet with
            // getTileWidth() 16 and getTileHeight() 16, k = 8, giving 8 * 4 = 32 positions, and index
            // 10 maps to (32, 16).
            int k = i / map.getTileWidth();
            // Pixels left over past the last whole tile on either axis are dropped.
            sourcePositions = new int[k * (j / map.getTileHeight())][2];
            for(int l = 0; l < sourcePositions.length; l++)
            {
                sourcePositions[l][0] = (l % k) * map.getTileWidth();
                sourcePositions[l][1] = (l / k) * map.getTileHeight();
            }

        }

        /**
         * paintImage returns early until load runs again.
         */
        public void unload()
        {
            image = null;
            sourcePositions = null;
        }
    }
}
