/*
 * Encodes a string by XORing each character with a key that repeats, and writes each result as
 * decimal digits. Results below 1000 are zero-padded to four digits.
 */
package codec;

public final class XorCodec {
   // XORs each character with the repeating key and joins the results as zero-padded four-digit numbers.
   public static String xorEncode(String text, String key) {
      int[] codes = new int[text.length()];
      String result = "";
      String padded = "";
      int i = 0;

      int keyIndex;
      // keyIndex goes up with i and wraps to 0 when it reaches the key length, so a
      // three-character key is used at positions 0,1,2,0,1 and so on. An empty key with non-empty
      // text makes charAt(0) throw.
      for(keyIndex = 0; i < text.length(); ++keyIndex) {
         if(keyIndex == key.length()) {
            keyIndex = 0;
         }

         codes[i] = text.charAt(i) ^ key.charAt(keyIndex);
         ++i;
      }

      // Example: 'A' (65) XOR 'B' (66) gives 3, which is written as "0003". A result of 1000 or
      // more is added without padding.
      for(i = 0; i < text.length(); ++i) {
         if(codes[i] < 10) {
            padded = "000" + codes[i];
         } else if(codes[i] < 100) {
            padded = "00" + codes[i];
         } else if(codes[i] < 1000) {
            padded = "0" + codes[i];
         } else {
            padded = String.valueOf(codes[i]);
         }

         result += padded;
      }

      return result;
   }
}
