/*
 * Converts between bytes and Base64 text using the alphabet A-Z, a-z, 0-9, + and /. Decoding skips
 * whitespace, packs each four 6-bit values into three bytes and stops at the first '='. Encoding
 * packs three bytes into four characters, adds '=' padding, and appends CRLF after every 19 full
 * groups. Malformed input to decode raises IllegalArgumentException.
 */
package app.util;

import java.io.ByteArrayOutputStream;

public final class Base64 {
   public static byte[] decode(String input) {
      // State runs 1 to 4 and gives the position of the next character within its group of four.
      int state = 1;
      byte[] group = new byte[3];
      // The output never exceeds the input length, which serves as the initial capacity.
      ByteArrayOutputStream out = new ByteArrayOutputStream(input.length());

      char ch;
      int index;
      scan:
      for(index = 0; index < input.length(); ++index) {
         if (!Character.isWhitespace(ch = input.charAt(index))) {
            byte value;
            if (ch >= 'A' && ch <= 'Z') {
               value = (byte)(ch - 65);
            } else if (ch >= 'a' && ch <= 'z') {
               value = (byte)(26 + (ch - 97));
            } else if (ch >= '0' && ch <= '9') {
               value = (byte)(52 + (ch - 48));
            } else if (ch == '+') {
               value = 62;
            } else if (ch == '/') {
               value = 63;
            } else {
               if (ch != '=') {
                  throw new IllegalArgumentException("Illegal BASE64 string");
               }
               break scan;
            }

            // For "TWFu", the values 19, 22, 5 and 46 fill the group as 77, 97 and 110, which is
            // written when the fourth character arrives.
            switch(state) {
            case 1:
               group[0] = (byte)(value << 2);
               break;
            case 2:
               group[0] = (byte)(group[0] | value >>> 4);
               group[1] = (byte)((value & 15) << 4);
               break;
            case 3:
               group[1] = (byte)(group[1] | value >>> 2);
               group[2] = (byte)((value & 3) << 6);
               break;
            case 4:
               group[2] = (byte)(group[2] | value);
               out.write(group, 0, group.length);
            }

            state = state < 4 ? state + 1 : 1;
         }
      }

      // stopped at padding
      if (index < input.length()) {
         // Characters after the padding are not examined. State 3 means two characters were read,
         // which give one byte and need "=="; state 4 means three characters, which give two bytes
         // and need one '='.
         switch(state) {
         case 3:
            out.write(group, 0, 1);
            if (input.charAt(index) == '=' && input.charAt(index + 1) == '=') {
               return out.toByteArray();
            }

            throw new IllegalArgumentException("Illegal BASE64 string");
         case 4:
            out.write(group, 0, 2);
            if (input.charAt(index) == '=') {
               return out.toByteArray();
            }

            throw new IllegalArgumentException("Illegal BASE64 string");
         default:
            throw new IllegalArgumentException("Illegal BASE64 string");
         }
      } else if (state == 1) {
         return out.toByteArray();
      } else {
         throw new IllegalArgumentException("Illegal BASE64 string");
      }
   }

   public static String encode(byte[] data) {
      char[] quad = new char[4];
      int state = 1;
      int carry = 0;
      int groupCount = 0;
      StringBuffer buffer = new StringBuffer();

      for(int index = 0; index < data.length; ++index) {
         int value;
         // Maps a signed byte to 0..255, so -1 becomes 128 + 127 = 255.
         if (data[index] >= 0) {
            value = data[index];
         } else {
            value = 128 + (data[index] & 127);
         }

         switch(state) {
         case 1:
            quad[0] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(value >>> 2);
            carry = value & 3;
            break;
         case 2:
            quad[1] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(carry << 4 | value >>> 4);
            carry = value & 15;
            break;
         case 3:
            quad[2] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(carry << 2 | value >>> 6);
            quad[3] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(value & 63);
            buffer.append(quad);
            ++groupCount;
            // 19 groups are 76 characters. No break follows a padded final group.
            if (groupCount % 19 == 0) {
               buffer.append("\r\n");
            }
            break;
         }

         state = state < 3 ? state + 1 : 1;
      }

      // State 2 leaves one pending byte, which gives two characters and "=="; state 3 leaves two
      // bytes, which give three characters and '='. The single byte 77 encodes as "TQ==".
      switch(state) {
      case 2:
         quad[1] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(carry << 4);
         quad[3] = '=';
         quad[2] = '=';
         buffer.append(quad);
         break;
      case 3:
         quad[2] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(carry << 2);
         quad[3] = '=';
         buffer.append(quad);
      }

      return buffer.toString();
   }
}
