/*
 * Key compared by the int contents of values, index by index. holder takes no part in equality.
 */
package com.SybeNex.mGame;

public class IntArrayKey {
   int[] values;
   PanelNode holder;

   @Override
   public boolean equals(Object other) {
      IntArrayKey key = (IntArrayKey)other;

      for(int i = 0; i < values.length; ++i) {
         if (values[i] != key.values[i]) {
            return false;
         }
      }

      return true;
   }
}
