/*
 * Static helpers for sprite code: text wrapping by pixel width, cutting a sheet into equal cells,
 * integer scaling and clamping, shared random numbers, colour luminance and gradients, and
 * degree-based trigonometry on integer tables. sinDegrees(90) returns 1024, and atanFixed scales
 * ratios by 1024 before its table lookup, so angles and distances need no floating point.
 * angleBetween depends on the private atanFixed and distance on sqrtFixed; the other methods stand
 * alone. The private constructor keeps the class from being instantiated.
 */
package app.sprite;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class MathUtil
{
    /**
     * One generator shared by every random helper.
     */
    private static final Random random = new Random();
    public static final long SEED_PRIME = 3217L;
    public static final long FIXED_ONE = 1024L;
    /**
     * Indexed by whole degrees 0 to 90; sinDegrees folds every other angle onto this range.
     */
    private static final int SIN_TABLE[] = {
        0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 
        178, 193, 213, 230, 248, 265, 282, 299, 316, 333, 
        350, 367, 384, 400, 417, 433, 449, 465, 481, 496, 
        512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 
        658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 
        784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 
        887, 896, 904, 912, 920, 928, 936, 943, 949, 956, 
        962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 
        1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 
        1024
    };
    public static final short ATAN_TABLE[] = {
        17, 35, 53, 71, 89, 107, 125, 143, 162, 180, 
        199, 217, 236, 255, 274, 293, 313, 332, 352, 372, 
        393, 413, 434, 455, 477, 499, 521, 544, 567, 591, 
        615, 639, 664, 690, 717, 743, 771, 800, 829, 859, 
        890, 922, 954, 988, 1024
    };

    public static String[] wrapText(String s, Font font, int i)
    {
        return wrapTextWithSeparator(s, font, '|', i);
    }

    /**
     * A separator char ends the current line and is dropped; any other char that would bring the
     * width to i or more starts a new line and goes on it. With 6-pixel chars and i = 20, "abcd"
     * becomes "abc" and "d". The last partial line is always added, so an empty s gives one empty
     * string.
     */
    public static String[] wrapTextWithSeparator(String s, Font font, char c, int i)
    {
        Vector vector = new Vector();
        int j = s.length();
        int k = 0;
        StringBuffer stringbuffer = new StringBuffer();
        for(int l = 0; l < j; l++)
        {
            char c1 = s.charAt(l);
            int i1 = font.charWidth(c1);
            if(k + i1 >= i || c1 == c)
            {
                k = 0;
                vector.addElement(stringbuffer.toString());
                stringbuffer = new StringBuffer();
            }
            if(c1 != c)
            {
                stringbuffer.append(c1);
                k += i1;
            }
        }

        vector.addElement(stringbuffer.toString());
        stringbuffer = null;
        String lines[] = new String[vector.size()];
        for(int j1 = 0; j1 < lines.length; j1++)
            lines[j1] = (String)vector.elementAt(j1);

        return lines;
    }

    /**
     * Cuts image row-major into i-by-j cells, dropping leftover pixels. A 64x32 image with 16x16
     * cells gives 4 per row and 8 in all, and cell 5 starts at (16, 16).
     */
    public static final Image[] splitImage(Image image, int i, int j)
    {
        int k = image.getWidth();
        int l = image.getHeight();
        int i1 = k / i;
        int j1 = (l / j) * (k / i);
        Image images[] = new Image[j1];
        try {
			for(int k1 = 0; k1 < j1; k1++)
			    images[k1] = Image.createImage(image, (k1 % i1) * i, (k1 / i1) * j, i, j, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return images;
    }

    private MathUtil()
    {
    }

    /**
     * A positive j shrinks i by k / (j + k), a negative j grows it by (k - j) / k, and zero
     * returns i unchanged. With i 100 and k 100, j 50 gives 66 and j -50 gives 150.
     */
    public static final int scaleInt(int i, int j, int k)
    {
        int l = i;
        if(j != 0)
        {
            if(j > 0)
                l = l * k / (j + k);
            else
                l = l * (-j + k) / k;
        }
        return l;
    }

    /**
     * Same rule as scaleInt, on longs.
     */
    public static final long scaleLong(long l, long l1, long l2)
    {
        long l3 = l;
        if(l1 != 0L)
        {
            if(l1 > 0L)
                l3 = l3 * l2 / (l1 + l2);
            else
                l3 = l3 * (-l1 + l2) / l2;
        }
        return l3;
    }

    /**
     * Both ends are inclusive: randomInRange(3, 5) yields 3, 4 or 5.
     */
    public static final int randomInRange(int i, int j)
    {
        return i + randomInt(j - i + 1);
    }

    public static final int randomInt(int i)
    {
        // The remainder of a signed random value can be negative, so absInt folds it into 0..i-1
        // for positive i; an i of 0 returns 0.
        return i != 0 ? absInt(nextRandom() % i) : 0;
    }

    public static final int nextRandom()
    {
        return random.nextInt();
    }

    /**
     * The bounds may come in either order; they are swapped, so j = 10, k = 0 clamps like 0..10.
     */
    public static final int clampInt(int i, int j, int k)
    {
        int l = j;
        int i1 = k;
        if(l > i1)
        {
            l = k;
            i1 = j;
        }
        if(i > i1)
            return i1;
        if(i < l)
            return l;
        else
            return i;
    }

    public static final long maxLong(long l, long l1)
    {
        return l >= l1 ? l : l1;
    }

    public static final int maxInt(int i, int j)
    {
        return i >= j ? i : j;
    }

    public static final long minLong(long l, long l1)
    {
        return l <= l1 ? l : l1;
    }

    public static final int minInt(int i, int j)
    {
        return i <= j ? i : j;
    }

    public static final long absLong(long l)
    {
        return l >= 0L ? l : -l;
    }

    public static final int absInt(int i)
    {
        return i >= 0 ? i : -i;
    }

    /**
     * Computes l * l2 / l1. The l == l1 check returns l2 directly, which also covers l and l1 both
     * being zero.
     */
    public static final long scaleProportionLong(long l, long l1, long l2)
    {
        if(l == l1)
            return l2;
        if((l | l1 | l2) == 0L)
            return 0L;
        else
            return (l * l2) / l1;
    }

    public static final int scaleProportionInt(int i, int j, int k)
    {
        if(i == j)
            return k;
        if((i | j | k) == 0)
            return 0;
        else
            return (i * k) / j;
    }

    /**
     * The three weights sum to 65536, so the shift brings the sum back to the input scale: white
     * (255, 255, 255) gives 255.
     */
    public static final int weightedLuminance(int i, int j, int k)
    {
        return (19595 * i + 38469 * j + 7472 * k) >> 16;
    }

    public static final int luminanceOfRgb(int i)
    {
        return weightedLuminance((i & 0xff0000) >> 16, (i & 0xff00) >> 8, (i & 0xff) >> 0);
    }

    /**
     * Builds i colours, stepping each 8-bit channel of the packed ARGB value l toward l1 by delta
     * * index / i. Entry 0 is l and the last entry stops one step short of l1. From 0 to 0xFF with
     * i 4, the low channel runs 0, 63, 127, 191.
     */
    public static int[] interpolateColors(long l, long l1, int i)
    {
        int colors[] = new int[i];
        long l2 = (l & 0xff000000L) >> 24;
        long l3 = (l & 0xff0000L) >> 16;
        long l4 = (l & 0xff00L) >> 8;
        long l5 = (l & 0xffL) >> 0;
        long l6 = (l1 & 0xff000000L) >> 24;
        long l7 = (l1 & 0xff0000L) >> 16;
        long l8 = (l1 & 0xff00L) >> 8;
        long l9 = (l1 & 0xffL) >> 0;
        long l10 = l6 - l2;
        long l11 = l7 - l3;
        long l12 = l8 - l4;
        long l13 = l9 - l5;
        // Each channel sum is masked to 8 bits before shifting, so no channel spills into its
        // neighbour.
        for(int i1 = 0; i1 < i; i1++)
            colors[i1] = (int)((((0xffL & (l2 + scaleProportionLong(i1, i, l10))) << 24) | ((0xffL & (l3 + scaleProportionLong(i1, i, l11))) << 16) | ((0xffL & (l4 + scaleProportionLong(i1, i, l12))) << 8) | ((0xffL & (l5 + scaleProportionLong(i1, i, l13))) << 0)));

        return colors;
    }

    /**
     * Repeated multiplication; a base of zero or less returns 0, and an exponent of zero or less
     * returns 1.
     */
    public static final int power(int i, int j)
    {
        int k;
        if(i <= 0)
            return 0;
        if(j <= 0)
            return 1;
        if(j == 1)
            return i;
        k = i;
        for(int l = 1; l < j; l++)
            k *= i;

        return k;
    }

    /**
     * Reduces i to 0..359, then reflects: 91..180 mirror onto 0..90, while 181..270 and 271..359
     * read the table negated. sinDegrees(210) returns -SIN_TABLE[30], which is -512, and so does
     * sinDegrees(-30).
     */
    public static final int sinDegrees(int i)
    {
        int j = i % 360;
        if(j < 0)
            j = 360 + j;
        if(j <= 90)
            return SIN_TABLE[j];
        if(j <= 180)
            return SIN_TABLE[180 - j];
        return j > 270 ? -SIN_TABLE[360 - j] : -SIN_TABLE[j - 180];
    }

    /**
     * Shifts the angle by 90 degrees, so cosDegrees(0) reads SIN_TABLE[90].
     */
    public static final int cosDegrees(int i)
    {
        return sinDegrees(i + 90);
    }

    // integer square root, bit by bit
    public static long sqrtFixed(long l)
    {
        // Returns the floor of the square root of a non-negative l, so 10 gives 3. l2 walks the
        // even bit positions from the top, and each step fixes one bit of the result.
        long l1 = 0L;
        for(long l2 = 0x4000000000000000L; l2 > 0L; l2 >>= 2)
            if(l >= l1 + l2)
            {
                l -= l1 + l2;
                l1 = (l1 >> 1) + l2;
            } else
            {
                l1 >>= 1;
            }

        return l1;
    }

    public static final long square(long l)
    {
        return l * l;
    }

    /**
     * Floor of the Euclidean distance: points (0, 0) and (3, 4) give 5.
     */
    public static final long distance(int i, int j, int k, int l)
    {
        int i1 = k - i;
        int j1 = l - j;
        return sqrtFixed(i1 * i1 + j1 * j1);
    }

    /**
     * Returns the direction from (i, j) to (k, l) in whole degrees 0..359. Each quadrant is split
     * at its diagonal, so atanFixed always gets a ratio of at most 1, and exact diagonals return
     * 45, 135, 225 or 315. A dx of 10 and dy of 5 gives atanFixed(5, 10), which is 26; dx 5 and dy
     * 10 gives 90 - 26 = 64. Equal points return 0.
     */
    public static final int angleBetween(int i, int j, int k, int l)
    {
        int i1 = k - i;
        int j1 = l - j;
        if(i1 >= 0 && j1 > 0)
            if(i1 < j1)
                return 90 - atanFixed(i1, j1);
            else
            if(i1 > j1)
                return atanFixed(j1, i1);
            else
            if(i1 == j1)
                return 45;
            else
                return 90;
        if(i1 < 0 && j1 >= 0)
            if(absInt(i1) < j1)
                return 90 + atanFixed(i1, j1);
            else
            if(absInt(i1) > j1)
                return 180 - atanFixed(j1, i1);
            else
            if(absInt(i1) == j1)
                return 135;
            else
                return 180;
        if(i1 <= 0 && j1 < 0)
            if(absInt(i1) < absInt(j1))
                return 270 - atanFixed(i1, j1);
            else
            if(absInt(i1) > absInt(j1))
                return 180 + atanFixed(j1, i1);
            else
            if(absInt(i1) == absInt(j1))
                return 225;
            else
                return 270;
        if(i1 > 0 && j1 < 0)
            if(i1 < absInt(j1))
                return 270 + atanFixed(i1, j1);
            else
            if(i1 > absInt(j1))
                return 360 - atanFixed(j1, i1);
            else
                return 315;
        else
            return 0;
    }

    // angle in degrees (0..45) for the ratio |i| / |j|, looked up in the tangent table
    private static final int atanFixed(int i, int j)
    {
        // Scales the ratio by 1024 and returns the first table index whose entry is at least that;
        // a ratio of 1/2 gives 512, first met at index 26.
        int k = (absInt(i) << 10) / absInt(j);
        for(int l = 0; l < ATAN_TABLE.length; l++)
            if(k <= ATAN_TABLE[l])
                return l;

        // Reached only when the scaled ratio exceeds 1024. angleBetween always passes the smaller
        // side first, so its ratios top out at 1024 and match the last entry, 44.
        return 0;
    }

}
