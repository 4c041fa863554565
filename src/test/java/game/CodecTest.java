package game;

import static org.junit.Assert.*;

import java.security.MessageDigest;

import org.junit.Test;

import codec.Md5;
import codec.XorCodec;

/** Jobs 73-74: the library codecs, plain JUnit without the emulator. */
public class CodecTest {
	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes)
			s.append(String.format("%02x", b & 0xff));
		return s.toString();
	}

	@Test
	public void md5MatchesTheJdkOnAsciiLongAndNonAsciiInput() throws Exception {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5.md5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new Md5().hash("abc"));
		StringBuilder longer = new StringBuilder();
		for (int i = 0; i < 130; i++)
			longer.append((char) ('a' + i % 26));
		// more bytes than chars (the JVM runs with file.encoding UTF-8)
		String chinese = "游戏暂停中 héllo";
		for (String s : new String[] { longer.toString(), chinese })
			assertEquals(s, hex(MessageDigest.getInstance("MD5").digest(s.getBytes())), Md5.md5(s));
	}

	@Test
	public void xorEncodeWritesFourDigitCodesWithARepeatingKey() {
		// 'A'^'B' = 3, 'b'^'C' = 33, then the key starts over: 'c'^'B' = 33, '\u4e2d'^'C' = 20078 (five digits)
		assertEquals("0003" + "0033" + "0033" + "20078", XorCodec.xorEncode("Abc\u4e2d", "BC"));
		assertEquals("", XorCodec.xorEncode("", ""));
		try {
			XorCodec.xorEncode("a", "");
			fail("an empty key with text throws");
		} catch (StringIndexOutOfBoundsException expected) {
		}
	}
}
