/*
 * Compares values where null is allowed: two nulls are equal, one null is unequal, and otherwise
 * the first value's equals decides. equalArrays applies this rule element by element after the
 * null and length checks.
 */
package app.util;

public final class Equality {
   public static boolean equal(Object first, Object second) {
      if (first != null) {
         return first.equals(second);
      } else {
         return second == null;
      }
   }

   public static boolean equalArrays(Object[] first, Object[] second) {
      if (first == null) {
         return second == null;
      } else if (second == null) {
         // Here first is known to be non-null, so the result is false.
         return first == null;
      } else if (first.length != second.length) {
         return false;
      } else {
         for(int index = 0; index < first.length; ++index) {
            if (!equal(first[index], second[index])) {
               return false;
            }
         }

         return true;
      }
   }
}
