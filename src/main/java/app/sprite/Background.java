/*
 * Parses a background definition from a binary stream into layered frames, each made of image
 * parts and named points, and draws them onto an OffsetGraphics. The constructor reads the header
 * and then hands the same stream to each Item in turn, so the read order in Background and Item
 * must match the file layout exactly. Images are not read during parsing: load fetches them by
 * name through ResourceLoader, unload drops the references, and paint draws whatever is loaded,
 * skipping parts whose image is absent.
 */
package app.sprite;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import game.ui.GameConstants;
import game.ui.OffsetGraphics;

/**
 * <p>Title: 背景类</p>
 * <p>Description: 加载并解析背景资源信息</p>
 */
public class Background implements GameConstants{
    private String name;

    private int width;

    private int height;

    private Item[] frames;

    /**
     * 初始化背景类
     *
     * @param dis DataInputStream
     * @throws Exception
     */
    public Background(DataInputStream dis) throws Exception {
        name = dis.readUTF();//背景名称
        width = dis.readShort();
        height = dis.readShort();
        // The count is a signed byte, so the layout allows 0 to 127 frames; a value with the top
        // bit set reads as negative and the allocation throws NegativeArraySizeException.
        frames = new Item[dis.readByte()];//readByte读取数据帧数量,然后新建Item
        for (int i = 0; i < frames.length; i++) {
            // Each Item consumes its own bytes from dis, so frames are read strictly one after
            // another.
            frames[i] = new Item(this, dis);//读取完数据帧后,初始化每个数据帧的数据内容
        }
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return frames.length;
    }

    public Item getFrame(int index) {
        return frames[index];
    }

    public void load() {
        for (int i = 0; i < frames.length; i++) {
            frames[i].loadImages();//加载图片资源到内存
        }
    }

    public void unload() {
        for (int i = 0; i < frames.length; i++) {
            frames[i].unloadImages();
        }
    }

    /**
     * Frames are drawn in index order with the same origin and area, so a later frame is painted
     * over earlier ones.
     */
    public void paint(OffsetGraphics ga, int x, int y, int width, int height) {
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                frames[i].paint(ga, x, y, width, height);
            }
        }
    }

    /**
     * 背景资源内容类,描述背景资源的数据内容
     */
    public static final class Item {
        /**
         * 背景类引用
         */
        private Background owner;

        private short scaleX;

        private short scaleY;
        /**
         * 这段数据中含有图片的数量
         */
        private int partCount;

        private String[] imageNames;

        /**
         * Parallel to imageNames; entries stay null until loadImages and become null again after
         * unloadImages.
         */
        private Image[] images;//图片实例

        private short[] offsetX;
        /**
         * 偏移坐标
         */
        private short[] offsetY;

        private byte[] transform;

        private boolean[] tileX;
        /**
         * 是否沿x/y轴平铺
         */
        private boolean[] tileY;
        /**
         * 点的数量
         */
        private int pointCount;

        private String[] pointNames;

        private short[] pointX;

        private short[] pointY;

        private byte[] pointDirection;

        private byte[] pointType;

        /**
         * 构造器
         *
         * @param owner 背景引用
         * @param dis 文件流
         * @throws Exception
         */
        public Item(Background owner, DataInputStream dis) throws Exception {
            this.owner = owner;
            scaleX = dis.readShort();
            scaleY = dis.readShort();
            // Counts are unsigned bytes, 0 to 255; each part record is a UTF name, two shorts of
            // offset, a transform byte and two tiling flags, read in that order.
            partCount = dis.readUnsignedByte();//图片块数量
            imageNames = new String[partCount];
            images = new Image[partCount];
            offsetX = new short[partCount];
            offsetY = new short[partCount];
            transform = new byte[partCount];
            tileX = new boolean[partCount];
            tileY = new boolean[partCount];
            for (int i = 0; i < partCount; i++) {
                imageNames[i] = dis.readUTF();
                offsetX[i] = dis.readShort();
                offsetY[i] = dis.readShort();
                transform[i] = dis.readByte();
                tileX[i] = dis.readBoolean();
                tileY[i] = dis.readBoolean();
            }
            // Point records follow all part records: a UTF name, x and y as shorts, then direction
            // and type bytes.
            pointCount = dis.readUnsignedByte();
            pointNames = new String[pointCount];
            pointX = new short[pointCount];
            pointY = new short[pointCount];
            pointDirection = new byte[pointCount];
            pointType = new byte[pointCount];
            for (int i = 0; i < pointCount; i++) {
                pointNames[i] = dis.readUTF();
                pointX[i] = dis.readShort();
                pointY[i] = dis.readShort();
                pointDirection[i] = dis.readByte();
                pointType[i] = dis.readByte();
            }
        }

        public int getPointCount() {
            return pointCount;
        }

        public String getPointName(int index) {
            return pointNames[index];
        }

        public int getPointType(int index) {
            return pointType[index];
        }

        public int getPointX(int index) {
            return pointX[index];
        }

        public int getPointY(int index) {
            return pointY[index];
        }

        public int getPointDirection(int index) {
            return pointDirection[index];
        }

        public int getPartCount() {
            return partCount;
        }

        public short getScaleX() {
            return scaleX;
        }

        public short getScaleY() {
            return scaleY;
        }

        /**
         * 加载图片
         */
        public void loadImages() {
            for (int i = 0; i < imageNames.length; i++) {
                images[i] = ResourceLoader.getImage(imageNames[i]);//将图片内容填入进去
            }
        }

        /**
         * 卸载图片
         */
        public void unloadImages() {
            for (int i = 0; i < imageNames.length; i++) {
                // Only references are dropped; paintPart treats null images as absent and skips
                // them.
                images[i] = null;
            }
        }

        /**
         * 绘图
         *
         * @param graphics OffsetGraphics
         * @param x        绘图点坐标x
         * @param y        绘图点坐标y
         * @param width    绘图宽度
         * @param height   绘图高度
         */
        public void paint(OffsetGraphics graphics, int x, int y, int width,
                          int height) {
            for (int i = 0; i < partCount; i++) {
                paintPart(graphics, x, y, width, height, i);//逐条绘图
            }
        }

        public void paintPart(OffsetGraphics graphics, int x, int y, int width,
                              int height, int index) {
            if (images[index] == null) {
                return;
            }
            int w = images[index].getWidth();
            int h = images[index].getHeight();
            // Offsets are relative to the origin passed by the caller, while width and height
            // bound the visible area measured from 0.
            x += offsetX[index];//对坐标进行偏移
            y += offsetY[index];//
            // Parts flagged for tiling on both axes are never drawn by this method.
            if (tileX[index] && tileY[index]) {//x与y轴同时平铺时不绘制

            } else if (tileX[index]) {//沿x轴平铺绘制
                // Tiling starts at x mod w, and Java keeps the sign of x, so x = -30 with w = 64
                // gives tiles at -30, 34, 98 and so on until tx reaches width; y stays fixed.
                for (int tx = x % w; tx < width; tx += w) {
                    if (transform[index] == Sprite.TRANS_NONE) {
                        graphics.drawImage(images[index], tx, y, 0);
                    } else {
                        graphics.drawImageTransformed(images[index], tx, y, 0,
                                transform[index]);
                    }
                }
            } else if (tileY[index]) {//沿y轴平铺绘制
                // Same scheme vertically: with h = 40 and y = -10, tiles land at -10, 30, 70 and
                // onward until ty reaches height.
                for (int ty = y % h; ty < height; ty += h) {
                    if (transform[index] == Sprite.TRANS_NONE) {
                        graphics.drawImage(images[index], x, ty, 0);
                    } else {
                        graphics.drawImageTransformed(images[index], x, ty, 0,
                                transform[index]);
                    }
                }
            } else if (x <= -w || y <= -h || x >= width || y >= height) { //不平铺,超出绘图区域时不绘制
                return;
            } else {
                // The untiled branch always goes through drawImageTransformed, even when transform
                // is TRANS_NONE.
                graphics.drawImageTransformed(images[index], x, y, 0,
                        transform[index]);
            }

        }
    }
}
