/*
 * Computes an MD5 digest of a string and returns it as 32 hexadecimal characters. hash resets the
 * chaining state and feeds the text bytes through update, which buffers input and runs
 * transformBlock on each full 64-byte block; it then appends padding and the bit length so the
 * data ends on a block boundary. The round helpers do 32-bit arithmetic in int, and only the low
 * 32 bits of each state word reach the output. An instance holds mutable state, so one object must
 * not hash on two threads at once; md5 uses a fresh instance per call.
 */
package codec;

public final class Md5 {

    /**
     * Only the first byte is set, in the static block, to a value with just the top bit on; the
     * rest stay zero.
     */
    private static byte[] PADDING = new byte[64]; //64字节填充块

    private long[] state = new long[4];

    /**
     * Message length in bits: update adds len * 8 to count[0] and carries into count[1].
     */
    private long[] count = new long[2];

    private byte[] buffer = new byte[64];

    private String hexDigest;//十六进制摘要

    private byte[] digest = new byte[16];//128位摘要

    /**
     * Indexed by a 4-bit value from 0 to 15, giving one output character per nibble.
     */
    private static final char[] hexDigits = new char[] {
                                            0x30, 0x31, 0x32, 0x33, 0x34,
                                            0x35, 0x36, 0x37, 0x38, 0x39,
                                            0x61, 0x62, 0x63, 0x64, 0x65, 0x66
    };

    /**
     * 原文转为摘要
     *
     * @param plain 原文
     * @return 摘要
     */
    public final String hash(String plain) {
        reset();//初始化
        // getBytes uses the platform default encoding, so non-ASCII text can hash differently on
        // devices with different defaults.
        byte[] bytes = plain.getBytes();
        update(bytes, bytes.length);//将原文字节加入计算
        byte bits[] = new byte[8];//原文位长度
        // The length is captured before padding is fed in, because update keeps adding to count;
        // each count word contributes its low 32 bits, little-endian.
        longsToBytes(bits, count, 8);//将位数计数转换为字节,存入bits中
        int index = (int) (count[0] >>> 3 & 63L);//已处理字节数对64取余
        // Pads so the buffered bytes reach 56 modulo 64, leaving room for the 8-byte length. Empty
        // input gives index 0 and padLen 56, one block; 60 bytes give index 60 and padLen 60, so
        // 60 + 60 + 8 = 128 bytes, two blocks.
        int padLen = index < 56 ? 56 - index : 120 - index;//计算需要padding的字节数
        update(PADDING, padLen);//追加补码
        update(bits, 8);//追加原文位长度
        // Packs the four state words as 16 little-endian bytes; any bits above 32 in a state word
        // are dropped here.
        longsToBytes(digest, this.state, 16);//状态数据转换到摘要里
        hexDigest = "";
        for (int i = 0, j; i < 16; i++) {
            // j is signed, but both nibbles are masked with 0xf, so negative bytes still index
            // 0..15.
            j = digest[i];//取出第几个字节
            hexDigest = new StringBuffer(hexDigest).
                         append(hexDigits[(j >>> 4) & 0xf]).
                         append(hexDigits[j & 0xf]).toString();//每个字节转换为两位十六进制字符
        }
        return hexDigest;
    }

    public Md5() {
        reset();
    }

    /**
     * 重置计数和状态
     */
    private void reset() {
        count[0] = 0L;
        count[1] = 0L;

        state[0] = 0x67452301L;//MD5初始链接变量
        state[1] = 0xefcdab89L;//
        state[2] = 0x98badcfeL;//
        state[3] = 0x10325476L;//
    }

    /**
     * F轮运算
     *
     * @param a long
     * @param b long
     * @param c long
     * @param d long
     * @param x long
     * @param s long
     * @param t long
     * @return long
     */
    private long roundF(long a, long b, long c, long d, long x, long s, long t) {
        // Summing in int wraps at 32 bits as the rotate needs; z >>> (32 - s) brings the high bits
        // round, so the shift pair is a left rotate by s.
        int z = (int) (a + ((b & c) | (~b & d)) + x + t);
        return ((z << (int) s) | (z >>> (int) (32L - s))) + b;
    }

    /**
     * G轮运算
     *
     * @param a long
     * @param b long
     * @param c long
     * @param d long
     * @param x long
     * @param s long
     * @param t long
     * @return long
     */
    private long roundG(long a, long b, long c, long d, long x, long s, long t) {
        int z = (int) (a + ((b & d) | (c & ~d)) + x + t);
        return ((z << (int) s) | (z >>> (int) (32L - s))) + b;
    }

    /** H轮运算 */
    private long roundH(long a, long b, long c, long d, long x, long s, long t) {
        int z = (int) (a + (b ^ c ^ d) + x + t);
        return ((z << (int) s) | (z >>> (int) (32L - s))) + b;
    }

    /** I轮运算 */
    private long roundI(long a, long b, long c, long d, long x, long s, long t) {
        int z = (int) (a + (c ^ (b | ~d)) + x + t);
        return ((z << (int) s) | (z >>> (int) (32L - s))) + b;
    }

    /**
     * 更新状态
     * @param input byte[]
     * @param len int
     */
    private void update(byte[] input, int len) {
        byte[] x = new byte[64];
        int i = 0;
        // Bytes already waiting in buffer from earlier calls, taken from the bit count before it
        // grows.
        int index = (int) (count[0] >>> 3 & 63L);
        if ((count[0] += len << 3) < len << 3) {//低位溢出时向高位进位
            count[1]++;
        }
        count[1] += len >>> 29;
        int partLen = 64 - index;//缓冲区剩余空间
        // Example: with 10 bytes buffered and len 100, partLen is 54, so 54 bytes complete the
        // buffer and one block is transformed; the loop needs i + 63 < 100 and stops at once,
        // leaving 46 bytes copied to the start of buffer, since 10 + 100 = 64 + 46.
        if (len >= partLen) {
            copyBytes(buffer, input, index, i, partLen);
            transformBlock(buffer);
            // Whole 64-byte blocks are transformed from a scratch copy, so the pending-bytes
            // buffer is not disturbed.
            for (i = partLen; i + 63 < len; i += 64) {
                copyBytes(x, input, 0, i, 64);
                transformBlock(x);
            }
            index = 0;
        }
        copyBytes(buffer, input, index, i, len - i);
    }

    private static void copyBytes(byte[] dest, byte[] source, int dp, int sp, int len) {
        for (int i = 0; i < len; i++) {
            dest[dp + i] = source[sp + i];
        }
    }

    /**
     * 转换分组数据
     * @param source 需要被转换的数据
     */
    private void transformBlock(byte[] source) {
        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];
        long[] x = new long[16];
        // Reads 16 words, each built from four bytes with the lowest address as the least
        // significant byte.
        for (int i = 0, j = 0; j < 64; j += 4) {
            x[i] = unsignedByte(source[j]) | (unsignedByte(source[j + 1]) << 8)
                   | (unsignedByte(source[j + 2]) << 16) |
                   (unsignedByte(source[j + 3]) << 24);
            i++;
        }

        a = roundF(a, b, c, d, x[0], 7L, 3614090360L);
        d = roundF(d, a, b, c, x[1], 12L, 3905402710L);
        c = roundF(c, d, a, b, x[2], 17L, 606105819L);
        b = roundF(b, c, d, a, x[3], 22L, 3250441966L);
        a = roundF(a, b, c, d, x[4], 7L, 4118548399L);
        d = roundF(d, a, b, c, x[5], 12L, 1200080426L);
        c = roundF(c, d, a, b, x[6], 17L, 2821735955L);
        b = roundF(b, c, d, a, x[7], 22L, 4249261313L);
        a = roundF(a, b, c, d, x[8], 7L, 1770035416L);
        d = roundF(d, a, b, c, x[9], 12L, 2336552879L);
        c = roundF(c, d, a, b, x[10], 17L, 4294925233L);
        b = roundF(b, c, d, a, x[11], 22L, 2304563134L);
        a = roundF(a, b, c, d, x[12], 7L, 1804603682L);
        d = roundF(d, a, b, c, x[13], 12L, 4254626195L);
        c = roundF(c, d, a, b, x[14], 17L, 2792965006L);
        b = roundF(b, c, d, a, x[15], 22L, 1236535329L);

        a = roundG(a, b, c, d, x[1], 5L, 4129170786L);
        d = roundG(d, a, b, c, x[6], 9L, 3225465664L);
        c = roundG(c, d, a, b, x[11], 14L, 643717713L);
        b = roundG(b, c, d, a, x[0], 20L, 3921069994L);
        a = roundG(a, b, c, d, x[5], 5L, 3593408605L);
        d = roundG(d, a, b, c, x[10], 9L, 38016083L);
        c = roundG(c, d, a, b, x[15], 14L, 3634488961L);
        b = roundG(b, c, d, a, x[4], 20L, 3889429448L);
        a = roundG(a, b, c, d, x[9], 5L, 568446438L);
        d = roundG(d, a, b, c, x[14], 9L, 3275163606L);
        c = roundG(c, d, a, b, x[3], 14L, 4107603335L);
        b = roundG(b, c, d, a, x[8], 20L, 1163531501L);
        a = roundG(a, b, c, d, x[13], 5L, 2850285829L);
        d = roundG(d, a, b, c, x[2], 9L, 4243563512L);
        c = roundG(c, d, a, b, x[7], 14L, 1735328473L);
        b = roundG(b, c, d, a, x[12], 20L, 2368359562L);

        a = roundH(a, b, c, d, x[5], 4L, 4294588738L);
        d = roundH(d, a, b, c, x[8], 11L, 2272392833L);
        c = roundH(c, d, a, b, x[11], 16L, 1839030562L);
        b = roundH(b, c, d, a, x[14], 23L, 4259657740L);
        a = roundH(a, b, c, d, x[1], 4L, 2763975236L);
        d = roundH(d, a, b, c, x[4], 11L, 1272893353L);
        c = roundH(c, d, a, b, x[7], 16L, 4139469664L);
        b = roundH(b, c, d, a, x[10], 23L, 3200236656L);
        a = roundH(a, b, c, d, x[13], 4L, 681279174L);
        d = roundH(d, a, b, c, x[0], 11L, 3936430074L);
        c = roundH(c, d, a, b, x[3], 16L, 3572445317L);
        b = roundH(b, c, d, a, x[6], 23L, 76029189L);
        a = roundH(a, b, c, d, x[9], 4L, 3654602809L);
        d = roundH(d, a, b, c, x[12], 11L, 3873151461L);
        c = roundH(c, d, a, b, x[15], 16L, 530742520L);
        b = roundH(b, c, d, a, x[2], 23L, 3299628645L);

        a = roundI(a, b, c, d, x[0], 6L, 4096336452L);
        d = roundI(d, a, b, c, x[7], 10L, 1126891415L);
        c = roundI(c, d, a, b, x[14], 15L, 2878612391L);
        b = roundI(b, c, d, a, x[5], 21L, 4237533241L);
        a = roundI(a, b, c, d, x[12], 6L, 1700485571L);
        d = roundI(d, a, b, c, x[3], 10L, 2399980690L);
        c = roundI(c, d, a, b, x[10], 15L, 4293915773L);
        b = roundI(b, c, d, a, x[1], 21L, 2240044497L);
        a = roundI(a, b, c, d, x[8], 6L, 1873313359L);
        d = roundI(d, a, b, c, x[15], 10L, 4264355552L);
        c = roundI(c, d, a, b, x[6], 15L, 2734768916L);
        b = roundI(b, c, d, a, x[13], 21L, 1309151649L);
        a = roundI(a, b, c, d, x[4], 6L, 4149444226L);
        d = roundI(d, a, b, c, x[11], 10L, 3174756917L);
        c = roundI(c, d, a, b, x[2], 15L, 718787259L);
        b = roundI(b, c, d, a, x[9], 21L, 3951481745L);

        // Adding the round results back into state chains this block onto all earlier ones; only
        // the low 32 bits of each sum are used later.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    /**
     * 将long数组按小端序转换为byte数组
     *
     * @param output byte[]
     * @param input long[]
     * @param len int
     */
    private static void longsToBytes(byte[] output, long[] input, int len) {
        int i = 0, j = 0;
        for (; j < len; i++, j += 4) {
            output[j] = (byte) (input[i] & 255L);//取出最低8位
            output[j + 1] = (byte) (input[i] >>> 8 & 255L);//右移8位再取出8位
            output[j + 2] = (byte) (input[i] >>> 16 & 255L);
            output[j + 3] = (byte) (input[i] >>> 24 & 255L);
        }
    }

    private static long unsignedByte(byte b) {
        // Maps -128..-1 to 128..255 so shifted bytes do not sign-extend into higher bits; for
        // example -1 becomes 255.
        return b < 0 ? b & 255 : b;
    }

    /**
     * 计算原文的MD5摘要
     * @param plain String原文
     * @return 十六进制MD5摘要
     */
    public static String md5(String plain) {
        // A new instance per call keeps callers from sharing state.
        return new Md5().hash(plain);
    }

    static {
        PADDING[0] = -128;
    }

}
