/*
 * Reduces an address to its host name, reads a line-based list from a path resolved against a base
 * URL, and reports through an int whether an entry matches that host. It returns 0 for an empty
 * host or a matching entry, -2 for a null stream and -1 for an I/O failure. From scanLines it
 * returns 1 on any exception, and otherwise 2 plus the number of non-comment lines. Each list line
 * is Base64-decoded, run through the shared XteaCipher and split on spaces.
 */
package app.util;

import app.crypto.XteaCipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

public final class RemoteChecker {
   private static final int[] key = new int[]{0, 0, 0, 0};
   private static final XteaCipher cipher = new XteaCipher(key);
   private static char[] obfuscatedPath = new char[]{'k', 'h', 'b', 'd', 'm', 'r', 'd', '-', 's', 'w', 's'};

   static {
      // each stored character is one below the real one
      for (int index = 0; index < obfuscatedPath.length; ++index) {
         obfuscatedPath[index]++;
      }
   }

   public static int fetchStatus(String address, URL base) {
      String text = address.toString();
      int pos;
      // The character codes are '#', '?', ':', '@' and '/'. The fragment and query are cut only
      // when found past position 1.
      if ((pos = text.indexOf(35)) > 1) {
         text = text.substring(0, pos);
      }

      if ((pos = text.indexOf(63)) > 1) {
         text = text.substring(0, pos);
      }

      // extract the host part of the address
      String host = "";
      if ((pos = text.indexOf(58)) >= 0 && pos < text.length() - 4 && text.charAt(pos + 1) == '/' && text.charAt(pos + 2) == '/') {
         text = text.substring(pos + 3);
         if ((pos = text.indexOf(64)) > 0) {
            text = text.substring(pos + 1);
         }

         if ((pos = text.indexOf(47)) > 0) {
            text = text.substring(0, pos);
         }

         if ((pos = text.indexOf(58)) > 0) {
            text = text.substring(0, pos);
         }

         host = text;
      }

      if ((text = host).length() == 0) {
         return 0;
      } else {
         try {
            InputStream stream;
            // Resolved relative to base after the static block has adjusted the characters.
            if ((stream = (new URL(base, new String(obfuscatedPath))).openStream()) == null) {
               return -2;
            } else {
               BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

               int result;
               try {
                  // The reader is closed in the finally block even when scanning throws.
                  result = scanLines(text, reader);
               } finally {
                  reader.close();
               }

               return result;
            }
         } catch (IOException e) {
            return -1;
         }
      }
   }

   private static int scanLines(String host, BufferedReader reader) {
      int lineCount = 2;

      try {
         String line;
         while((line = reader.readLine()) != null) {
            if (line.length() != 0 && line.charAt(0) != '#') {
               byte[] data;
               // Each line is decoded and then transformed in place over the whole array.
               cipher.encryptBlocks(data = Base64.decode(line), 0, data, 0, data.length);
               String decoded;
               if ((decoded = new String(data)).length() > 0) {
                  StringTokenizer tokenizer;
                  (tokenizer = new StringTokenizer(decoded, " ")).nextToken();
                  String pattern = tokenizer.nextToken();
                  long threshold = Long.parseLong(tokenizer.nextToken());
                  Class<?> targetClass;
                  // A pattern matches the host exactly, or, when it starts with '.', as a suffix
                  // of the host. The threshold is compared with a Long returned by a no-argument
                  // method, called reflectively on a new instance of a class whose names come from
                  // shiftChars.
                  if ((pattern.equals(host) || pattern.startsWith(".") && host.endsWith(pattern.substring(1))) && threshold > (Long)(targetClass = Class.forName(PropertyParser.shiftChars("kbwb/vujm/Ebuf", -1))).getMethod(PropertyParser.shiftChars("hfuUjnf", -1), (Class[])null).invoke(targetClass.newInstance(), (Object[])null)) {
                     return 0;
                  }
               }

               // Only data lines that did not match are counted.
               ++lineCount;
            }
         }
      } catch (Exception e) {
         return 1;
      }

      return lineCount;
   }
}
