/*
 * Wraps an LCDUI Graphics with a translation: drawing calls add offsetX and offsetY, built up by
 * translate, to their coordinates before passing them on, so callers can draw in local
 * coordinates. Clip rectangles are read and written relative to the same offset, while the plain
 * clip getters return the raw values of the wrapped Graphics. Text calls given VCENTER become TOP
 * calls. Untransformed image regions are drawn by clipping and shifting the whole image.
 * Subclasses such as RotatedGraphics reach the wrapped Graphics and the offset directly through
 * the protected fields.
 */
package game.ui;

import app.geometry.Point;
import app.geometry.Rectangle;
import app.geometry.Size;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class OffsetGraphics {
    public OffsetGraphics(Image target) {
        this(target.getGraphics());
    }

    /**
     * The default font is set on the wrapped Graphics at once, so text drawn before any setFont
     * uses it.
     */
    public OffsetGraphics(Graphics target)  {
        this.graphics = target;
        this.graphics.setFont(GameConstants.Fonts.defaultFont);
    }

    /**
     * Drops the wrapped Graphics; any later call that uses it throws NullPointerException.
     */
    public void release() {
        this.graphics = null;
    }

    public Graphics getGraphics() {
        return graphics;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Raw clip of the wrapped Graphics, not adjusted for the offset, unlike getClipOrigin and
     * getClipRect.
     */
    public int getClipX() {
        return graphics.getClipX();
    }

    public int getClipY() {
        return graphics.getClipY();
    }

    public int getClipWidth() {
        return graphics.getClipWidth();
    }

    public int getClipHeight() {
        return graphics.getClipHeight();
    }

    /**
     * Fills out when one is given, to avoid an allocation, and allocates only for null; the origin
     * is relative to the offset.
     */
    public Point getClipOrigin(Point out) {
        if (out == null) {
            return new Point(graphics.getClipX() - offsetX, graphics.getClipY() - offsetY);
        } else {
            out.x = graphics.getClipX() - offsetX;
            out.y = graphics.getClipY() - offsetY;
            return out;
        }
    }

    public Size getClipSize(Size out) {
        if (out == null) {
            return new Size(graphics.getClipWidth(), graphics.getClipHeight());
        } else {
            out.width = graphics.getClipWidth();
            out.height = graphics.getClipHeight();
            return out;
        }
    }

    /**
     * Pairs with setClipRect: the offset is subtracted here and added back there, so a saved
     * rectangle restores the same absolute clip even after translate.
     */
    public Rectangle getClipRect(Rectangle out) {
        if (out == null) {
            return new Rectangle(graphics.getClipX() - offsetX,
                        graphics.getClipY() - offsetY,
                        graphics.getClipWidth(),
                        graphics.getClipHeight());
        } else {
            out.x = graphics.getClipX() - offsetX;
            out.y = graphics.getClipY() - offsetY;
            out.width = graphics.getClipWidth();
            out.height = graphics.getClipHeight();
            return out;
        }
    }

    public void setClipRect(Rectangle rect) {
        this.setClip(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Replaces the clip; intersectClip below narrows it instead.
     */
    public void setClip(int x, int y, int width, int height) {
        graphics.setClip(x + offsetX, y + offsetY, width, height);
    }

    public void intersectClipRect(Rectangle rect) {
        this.intersectClip(rect.x, rect.y, rect.width, rect.height);
    }

    public void intersectClip(int x, int y, int width, int height) {
        graphics.clipRect(x + offsetX, y + offsetY, width, height);
    }

    /**
     * Offsets accumulate and nothing resets them, so callers undo a translate with the negated
     * values. Example: after translate(10, 5), fillRect(0, 0, 4, 4) fills from (10, 5).
     */
    public void translate(int x, int y) {
        offsetX += x;
        offsetY += y;
    }


    public int getColor() {
        return graphics.getColor();
    }

    public int getRed() {
    	return graphics.getRedComponent();
    }

    public int getGreen() {
    	return graphics.getGreenComponent();
    }

    public int getBlue() {
    	return graphics.getBlueComponent();
    }

    public int getGray() {
    	return graphics.getGrayScale();
    }

    public void setColor(int red, int green, int blue) {
        graphics.setColor(red, green, blue);
    }

    /**
     * Takes a packed 0xRRGGBB value such as the COLOR_ constants.
     */
    public void setColorValue(int RGB) {
        graphics.setColor(RGB);
    }

    public void setGrayScale(int value) {
        graphics.setGrayScale(value);
    }

    public Font getFont() {
        return graphics.getFont();
    }

    public void setStrokeStyle(int style) {
        graphics.setStrokeStyle(style);
    }

    public int getStrokeStyle() {
        return graphics.getStrokeStyle();
    }

    public void setFont(Font font) {
        graphics.setFont(font);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        x1 += offsetX;
        y1 += offsetY;
        x2 += offsetX;
        y2 += offsetY;
        graphics.drawLine(x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int width, int height) {
        x += offsetX;
        y += offsetY;
        graphics.fillRect(x, y, width, height);
    }

    public void drawRect(int x, int y, int width, int height) {
        x += offsetX;
        y += offsetY;
        graphics.drawRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        x += offsetX;
        y += offsetY;
        graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        x += offsetX;
        y += offsetY;
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        x += offsetX;
        y += offsetY;
        graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        x += offsetX;
        y += offsetY;
        graphics.drawArc(x, y, width, height, startAngle, arcAngle);    
    }

    /**
     * Graphics.drawString does not accept VCENTER, so it is swapped for TOP and y is raised by
     * half the font height. Example: with a 14-pixel font, y 50 and VCENTER, the text is drawn
     * top-anchored at 43.
     */
    public void drawText(String text, int x, int y, int aligns) {
        x += offsetX;
        y += offsetY;
        if ((aligns & Graphics.VCENTER) != 0) {
            aligns = aligns & ~(Graphics.VCENTER) | Graphics.TOP;
            y -= (graphics.getFont().getHeight() >> 1);
        }
        graphics.drawString(text, x, y, aligns);
    }

    public void drawOutlinedText(String text,
            int x, int y, int aligns,
            int outlineRGB, int textRGB) {
        x += offsetX;
        y += offsetY;
        if ((aligns & Graphics.VCENTER) != 0) {
            aligns = aligns & ~(Graphics.VCENTER) | Graphics.TOP;
            y -= (graphics.getFont().getHeight() >> 1);
        }
        // The outline is the text stamped one pixel left, right, up and down in outlineRGB, then
        // overdrawn in textRGB. The Graphics keeps textRGB as its colour afterwards.
        if (GameConstants.Options.drawTextOutline) {
            graphics.setColor(outlineRGB);
            graphics.drawString(text, x - 1, y, aligns);
            graphics.drawString(text, x + 1, y, aligns);
            graphics.drawString(text, x, y - 1, aligns);
            graphics.drawString(text, x, y + 1, aligns);
        }
        graphics.setColor(textRGB);
        graphics.drawString(text, x, y, aligns);
    }

    public void drawSubstring(String text, int offset, int len, int x, int y, int aligns) {
        x += offsetX;
        y += offsetY;
        graphics.drawSubstring(text, offset, len, x, y, aligns);
    }

    public void drawChar(char chr, int x, int y, int aligns) {
        x += offsetX;
        y += offsetY;
        graphics.drawChar(chr, x, y, aligns);
    }

    public void drawChars(char[] chars, int offset, int len, int x, int y, int aligns) {
        x += offsetX;
        y += offsetY;
        graphics.drawChars(chars, offset, len, x, y, aligns);
    }

    public void drawImage(Image img, int x, int y, int aligns) {
        x += offsetX;
        y += offsetY;
        graphics.drawImage(img, x, y, aligns);
    }

    /**
     * Draws the whole image as one region, so it follows drawImageRegion's rules.
     */
    public void drawImageTransformed(Image img, int x, int y, int aligns, int transformation) {
    	drawImageRegion(img, 0, 0, img.getWidth(), img.getHeight(), transformation, x, y, aligns);
    }
    
    /**
     * TRANS_NONE is drawn by hand: the anchor is resolved against w and h, the clip narrows to the
     * destination rectangle, and the whole image is drawn shifted by the source corner, after
     * which the saved clip returns. Example: sx 16, sy 8, w 16, h 16 at (100, 40) top-left clips
     * to 16x16 at (100, 40) and draws the image at (84, 32). Other transforms go to
     * Graphics.drawRegion with the anchor unchanged.
     */
    public void drawImageRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
    	x += offsetX;
    	y += offsetY;
    	if (transform == Sprite.TRANS_NONE) {
            if ((anchor & Graphics.HCENTER) != 0) {
                x -= (w >> 1);
            } else if ((anchor & Graphics.RIGHT) != 0) {
                x -= w;
            }

            if ((anchor & Graphics.VCENTER) != 0) {
                y -= (h >> 1);
            } else if ((anchor & Graphics.BOTTOM) != 0) {
                y -= h;
            }
            final Rectangle originalClipRect = getClipRect(null);
            graphics.clipRect(x, y, w, h);
            graphics.drawImage(image, x - sx, y - sy, Graphics.LEFT | Graphics.TOP);
            setClipRect(originalClipRect);
    	} else {
    		graphics.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
    	}
    }
    
    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        x += offsetX;
        y += offsetY;
        graphics.drawRGB(rgbData, offset, scanlength, x, y, width, height, processAlpha);
    }

    /**
     * Both the source and the destination corners are shifted by the offset, so the copy stays
     * within local coordinates.
     */
    public void copyArea(int src_x, int src_y, int w, int h, int dest_x, int dest_y, int anchor) {
        src_x += offsetX;
        src_y += offsetY;
        dest_x += offsetX;
        dest_y += offsetY;
        graphics.copyArea(src_x, src_y, w, h, dest_x, dest_y, anchor);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        x1 += offsetX;
        y1 += offsetY;
        x2 += offsetX;
        y2 += offsetY;
        x3 += offsetX;
        y3 += offsetY;
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);      
    }
    
    public void remapPalette(int[] from, int[] to) {
    }

    public int getDisplayColor(int color) {
        return graphics.getDisplayColor(color);
    }	


    /**
     * Protected so subclasses draw through the same Graphics and offset; null after release.
     */
    protected Graphics graphics;
    /**
     * Running translation added to every drawing coordinate; starts at 0.
     */
    protected int offsetX;
    protected int offsetY;
}
