/*
 * Holds 437 strings for the current text set and fills them through the host, from a position that
 * depends on the saved language.
 */
package com.company.KatamariMobile;

import java.io.IOException;

public class TextCache {
   public GameCanvas host;
   public String[] strings = new String[437];
   public int textSet;

   public TextCache(GameCanvas host) {
      this.host = host;

      for(int i = 0; i < 437; ++i) {
         this.strings[i] = null;
      }

      this.textSet = 0;
   }

   public static void init() {
   }

   public void loadStrings(int index) throws IOException {
      // A negative loadedTextSet marks a load in progress or failed and makes this call do
      // nothing; it becomes index only after loading succeeds.
      if (this.host.loadedTextSet >= 0) {
         this.host.loadedTextSet = -1;
         this.textSet = index;
         if (this.strings == null) {
            this.strings = new String[437];
         }

         this.host.loadStrings(this.strings, this.getOffset(), 437);
         this.strings[38] = "";
         this.strings[39] = "";
         this.host.loadedTextSet = index;

      }
   }

   // each language occupies 38 entries after a base of 88
   public int getOffset() {
      // For example, language 2 starts at 2 * 38 + 88 = 164.
      return IntroScreen.savedLanguage * 38 + 88;
   }

   public void clear() {
      this.strings = null;
   }
}
