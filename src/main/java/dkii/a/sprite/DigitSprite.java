/*
 * Renders numbers as fixed-size image cells and holds the floating-number variants. setDigits
 * turns a string into cell indices. paint shifts the start point by the anchor flags and the
 * vertical offset, then calls drawDigit once per cell; subclasses override drawDigit together with
 * the cell size to switch strips. CountingSprite and WideDigitSprite raise their offset on each
 * refresh so the digits drift upward, and FadeSprite does the same with one image. The factories
 * pass anchor 3 for counting and wide sprites, anchor 40 for bold sprites, and frame 3 for the
 * fade sprite.
 */
package dkii.a.sprite;

import app.sprite.MathUtil;
import app.widget.ImageWidget;
import app.widget.Widget;
import game.intro.GameDefs;
import dkii.game.GameImages;
import game.ui.OffsetGraphics;

/**
 * Draws a string of digits as fixed-size cells cut from a horizontal strip image. Subclasses
 * change only the strip and the cell size, so the layout in paint serves them all.
 */
public class DigitSprite extends Widget implements GameDefs {
    private byte reserved; // Always zero
    private int anchorFlags; // Anchor flags controlling horizontal and vertical alignment
    private byte[] digits; // Array of digit indices (0-11) to render
    private int yOffset; // Vertical offset applied to all digits during rendering

    public static final DigitSprite createDigits(String digitString, int anchorFlags, int x, int y, int yOffset) {
        return new DigitSprite(digitString, anchorFlags, x, y, yOffset);
    }

    /**
     * The long factories format the value with String.valueOf before building the sprite.
     */
    public static final DigitSprite createDigitsFromLong(long value, int anchorFlags, int x, int y, int yOffset) {
        return new DigitSprite(String.valueOf(value), anchorFlags, x, y, yOffset);
    }

    public static final BoldDigitSprite createBoldFromLong(long value, int x, int y, int yOffset) {
        return new BoldDigitSprite(String.valueOf(value), x, y, yOffset);
    }

    public static final CountingSprite createCounting(String digitString, int x, int y, int yOffset) {
        return new CountingSprite(digitString, 3, x, y, yOffset);
    }

    public static final WideDigitSprite createWide(String digitString, int x, int y, int yOffset) {
        return new WideDigitSprite(digitString, 3, x, y, yOffset);
    }

    public static final FadeSprite createFade(int x, int y, int animCycle) {
        return new FadeSprite(3, x, y, animCycle);
    }

    public static final NarrowDigitSprite createNarrow(String digitString, int anchorFlags, int x, int y, int yOffset) {
        return new NarrowDigitSprite(digitString, anchorFlags, x, y, yOffset);
    }

    protected DigitSprite(String digitString, int anchorFlags, int x, int y, int yOffset) {
        this.reserved = 0;
        this.anchorFlags = anchorFlags;
        this.setLocation(x, y);
        this.yOffset = yOffset;
        this.setDigits(digitString);
    }

    /**
     * Rebuilds the index array on each call, so the drawn width follows the new string's length.
     * '%' maps to cell 10, '+' maps to 11, and any other character maps to its offset from '0', so
     * "42%" becomes {4, 2, 10}.
     */
    public void setDigits(String digitString) {
        int len = digitString.length();
        this.digits = new byte[len];
        for (int i = 0; i < len; i++) {
            char c = digitString.charAt(i);
            switch (c) {
                case '+':
                    this.digits[i] = 11;
                    break;
                case '%':
                    this.digits[i] = 10;
                    break;
                default:
                    this.digits[i] = (byte) (c - '0');
                    break;
            }
        }
    }

    /**
     * paint and drawDigit both read these getters, so an override resizes both the layout and the
     * source region.
     */
    public int getCellWidth() {
        return 10;
    }

    public int getCellHeight() {
        return 11;
    }

    public int getYOffset() {
        return this.yOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * For example, "123" with anchor 1 is 30 px wide and starts 15 px left of x. With 0x20, its
     * top sits 11 px above y minus yOffset. In each pair the first set bit wins, and with neither
     * bit set the point is the top-left.
     */
    public void paint(OffsetGraphics g) {
        int cellWidth = this.getCellWidth();
        int cellHeight = this.getCellHeight();
        int totalWidth = cellWidth * this.digits.length;
        int startX = this.getX();
        int startY = this.getY() - this.yOffset;

        // 1: centred horizontally, 8: right-aligned
        if ((this.anchorFlags & 1) != 0) {
            startX -= totalWidth >> 1;
        } else if ((this.anchorFlags & 8) != 0) {
            startX -= totalWidth;
        }

        // 2: centred vertically, 0x20: bottom-aligned
        if ((this.anchorFlags & 2) != 0) {
            startY -= cellHeight >> 1;
        } else if ((this.anchorFlags & 0x20) != 0) {
            startY -= cellHeight;
        }

        int currentX = startX;
        for (int i = 0, n = this.digits.length; i < n; i++) {
            this.drawDigit(g, currentX, startY, this.digits[i]);
            // Advances one cell per digit, so the cells abut with no spacing.
            currentX += this.getCellWidth();
        }
    }

    public void drawDigit(OffsetGraphics g, int x, int y, int u) {
        // The source x is the index times the cell width, so digit 7 reads a 10 px wide band
        // starting at x 70 from the top of the strip.
        g.drawImageRegion(GameImages.getInstance().numberMedium, u * this.getCellWidth(), 0, this.getCellWidth(), this.getCellHeight(), 0, x, y, 0);
    }

    /**
     * A single-image popup. The constructor stores frameIndex as the clip Y passed to paintRegion
     * and takes a frame count from MathUtil.randomInRange(8, 12). yPos, seeded from animCycle, is
     * how far the image has risen.
     */
    public static class FadeSprite extends ImageWidget {
        private int remainingFrames; // Number of frames remaining before auto-hide
        private int yPos;            // Y position, increased each frame for upward drift

        public FadeSprite(int frameIndex, int x, int y, int animCycle) {
            super(GameImages.getInstance().numberMiss);
            this.setLocation(x, y);
            this.yPos = animCycle;
            this.setClipY(frameIndex);
            this.remainingFrames = MathUtil.randomInRange(8, 12);
        }

        @Override
        public void refresh() {
            // Each frame rises by the frames still left, so the motion slows: with 10 frames the
            // image climbs 10 + 9 + ... + 1 = 55 px. After that, every refresh calls
            // setFocusable(false).
            if (this.remainingFrames > 0) {
                this.yPos += this.remainingFrames;
                this.remainingFrames--;
            } else {
                this.setFocusable(false);
            }
        }

        @Override
        public void paint(OffsetGraphics g) {
            if (this.isVisible()) {
                this.paintRegion(g, 0, 0, this.getWidth(), this.getHeight(), 0, this.getX(), this.getY() - this.yPos, this.getClipY());
            }
        }
    }

    /**
     * Draws from numberLarge with 13 by 15 cells, so it drifts like CountingSprite but with bigger
     * digits.
     */
    public static class WideDigitSprite extends CountingSprite {
        public WideDigitSprite(String digitString, int anchorFlags, int x, int y, int yOffset) {
            super(digitString, anchorFlags, x, y, yOffset);
        }

        public void drawDigit(OffsetGraphics g, int x, int y, int u) {
            g.drawImageRegion(GameImages.getInstance().numberLarge, u * this.getCellWidth(), 0, this.getCellWidth(), this.getCellHeight(), 0, x, y, 0);
        }

        public int getCellWidth() {
            return 13;
        }

        public int getCellHeight() {
            return 15;
        }
    }

    /**
     * A DigitSprite that drifts upward for the number of frames that MathUtil.randomInRange(8, 12)
     * returns.
     */
    public static class CountingSprite extends DigitSprite {
        private int framesLeft; // Number of frames remaining before auto-hide

        public CountingSprite(String digitString, int anchorFlags, int x, int y, int yOffset) {
            super(digitString, anchorFlags, x, y, yOffset);
            this.framesLeft = MathUtil.randomInRange(8, 12);
        }

        @Override
        public void refresh() {
            // As in FadeSprite, a count of 10 lifts the digits 55 px in total before refresh
            // starts calling setFocusable(false).
            if (this.framesLeft > 0) {
                // paint subtracts yOffset, so adding to it moves the digits up.
                this.setYOffset(this.getYOffset() + this.framesLeft);
                this.framesLeft--;
            } else {
                this.setFocusable(false);
            }
        }
    }

    /**
     * The smallest variant, with 8 by 8 cells from numberSmall and the caller's anchor.
     */
    public static class NarrowDigitSprite extends DigitSprite {
        public NarrowDigitSprite(String digitString, int anchorFlags, int x, int y, int yOffset) {
            super(digitString, anchorFlags, x, y, yOffset);
        }

        public void drawDigit(OffsetGraphics g, int x, int y, int u) {
            g.drawImageRegion(GameImages.getInstance().numberSmall, u * this.getCellWidth(), 0, this.getCellWidth(), this.getCellHeight(), 0, x, y, 0);
        }

        public int getCellWidth() {
            return 8;
        }

        public int getCellHeight() {
            return 8;
        }
    }

    /**
     * Draws 13 by 15 cells from numberLarge with anchor 40, which is 8 plus 0x20, so the number's
     * bottom-right corner sits at x and y minus yOffset.
     */
    public static class BoldDigitSprite extends DigitSprite {
        public BoldDigitSprite(String digitString, int x, int y, int yOffset) {
            super(digitString, 40, x, y, yOffset);
        }

        public void drawDigit(OffsetGraphics g, int x, int y, int u) {
            g.drawImageRegion(GameImages.getInstance().numberLarge, u * this.getCellWidth(), 0, this.getCellWidth(), this.getCellHeight(), 0, x, y, 0);
        }

        public int getCellWidth() {
            return 13;
        }

        public int getCellHeight() {
            return 15;
        }
    }
}
