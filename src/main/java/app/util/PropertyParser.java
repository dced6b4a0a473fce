/*
 * Builds a Properties object from text. The text is split on any delimiter character, and each
 * trimmed entry is split at its earliest separator character into a trimmed name and value.
 * shiftChars adds a fixed offset to every character of a string.
 */
package app.util;

import java.util.Properties;
import java.util.StringTokenizer;

public final class PropertyParser {
   public static Properties parse(String text, String delimiters, String separators) {
      Properties properties = new Properties();
      if (text != null) {
         StringTokenizer tokenizer = new StringTokenizer(text, delimiters);

         while(tokenizer.hasMoreTokens()) {
            String entry = tokenizer.nextToken().trim();
            int separatorIndex = -1;

            // The earliest match among all separators wins: "a=b:c" with separators ":=" gives
            // name "a" and value "b:c".
            for(int index = 0; index < separators.length(); ++index) {
               int found;
               if ((found = entry.indexOf(separators.charAt(index))) >= 0 && (separatorIndex < 0 || found < separatorIndex)) {
                  separatorIndex = found;
               }
            }

            if (separatorIndex >= 0) {
               String name = entry.substring(0, separatorIndex);
               entry = entry.substring(separatorIndex + 1);
               properties.setProperty(name.trim(), entry.trim());
            } else {
               // An entry with no separator becomes a key with an empty value. A repeated name
               // overwrites the earlier value, and null text yields an empty result.
               properties.setProperty(entry, "");
            }
         }
      }

      return properties;
   }

   public static String shiftChars(String propertyValue, int offset) {
      char[] charArray = propertyValue.toCharArray();
      for (int index = 0; index < charArray.length; ++index)
    	  charArray[index] += (char) offset;
      return new String(charArray);
   }
}
