package com.company.KatamariMobile;

import game.ui.FontStyle;
import java.util.Hashtable;

public class TextRenderer {
   public GameCanvas host;
   public FontStyle font;
   public int lineHeight;
   public int colorRed;
   public int colorGreen;
   public int colorBlue;
   public int fontOffset;
   public int maxLineWidth;
   public int glyphIndex;
   public char[] glyphData;
   public int glyphCount;
   public Hashtable glyphMap;

   public TextRenderer(GameCanvas host) {
      this.host = host;
   }

   public static void init() {
   }

   // earliest of the break characters ' ', '\u0001', '\n' and '}'
   public int nextBreak(String text, int start, int end) {
      int space = this.host.indexOfChar(text, start, end, ' ');
      int mark = this.host.indexOfChar(text, start, end, '\u0001');
      int newline = this.host.indexOfChar(text, start, end, '\n');
      int brace = this.host.indexOfChar(text, start, end, '}');
      int candidate = space;
      if (space >= (mark < (newline < brace ? newline : brace) ? mark : newline < brace ? newline : brace)) {
         if (mark < (newline < brace ? newline : brace)) {
            candidate = mark;
         } else if (newline < brace) {
            candidate = newline;
         } else {
            candidate = brace;
         }
      }

      return candidate;
   }

   public int wrapHeight(String text, int start, int length, int maxWidth, int lineSpacing) {
      int totalHeight = 0;
      int end = start + length;
      this.maxLineWidth = 0;

      while(true) {
         if (start < end && text.charAt(start) == ' ') {
            ++start;
            continue;
         }

         if (start >= end) {
            return totalHeight;
         }

         int wordEnd;
         int lookaheadEnd;
         // lines end where drawWrapped ends them: at nextBreak's characters, and always at a forced break (1 or '\n')
         for(wordEnd = this.nextBreak(text, start, end); wordEnd < end - 1 && text.charAt(wordEnd) != 1 && text.charAt(wordEnd) != '\n'; wordEnd = lookaheadEnd) {
            lookaheadEnd = this.nextBreak(text, wordEnd + 1, end);
            if (this.measureWidth(text, start, lookaheadEnd - start) > maxWidth) {
               break;
            }
         }

         while(true) {
            int lineWidth = this.measureWidth(text, start, wordEnd - start);
            if (lineWidth <= maxWidth) {
               if (this.maxLineWidth < lineWidth) {
                  this.maxLineWidth = lineWidth;
               }

               totalHeight += this.getLineHeight() + lineSpacing;
               start = wordEnd;
               if (start < end && (text.charAt(start) == '\u0001' || text.charAt(start) == '\n')) {
                  ++start;
               }
               break;
            }

            --wordEnd;
         }
      }
   }

   public int wrapLineCount(String text, int start, int length, int maxWidth, int x, int y, int textFlags, int lineSpacing) {
      int i = 0;
      int end = start + length;
      if ((textFlags & 12) != 0) {
         int totalHeight = this.wrapHeight(text, start, length, maxWidth, lineSpacing);
         if ((textFlags & 4) != 0) {
            y -= totalHeight >> 1;
         } else if ((textFlags & 8) != 0) {
            y -= totalHeight;
         }
      }

      while(true) {
         if (start < end && (text.charAt(start) == '\u0001' || text.charAt(start) == '\n')) {
            ++start;
         }

         while(start < end && text.charAt(start) == ' ') {
            ++start;
         }

         if (start >= end) {
            return i;
         }

         // a word followed by '!', '.' or '?' is kept together with it
         int wordEnd = this.nextBreak(text, start, end);
         if (wordEnd + 1 < end && (text.charAt(wordEnd + 1) == '!' || text.charAt(wordEnd + 1) == '.' || text.charAt(wordEnd + 1) == '?')) {
            wordEnd = this.nextBreak(text, wordEnd + 1, end);
         }

         while(wordEnd < end - 1 && text.charAt(wordEnd) != 1 && text.charAt(wordEnd) != '\n') {
            int lookaheadEnd = this.nextBreak(text, wordEnd + 1, end);
            if (lookaheadEnd + 1 < end && (text.charAt(lookaheadEnd + 1) == '!' || text.charAt(lookaheadEnd + 1) == '.' || text.charAt(lookaheadEnd + 1) == '?')) {
               lookaheadEnd = this.nextBreak(text, lookaheadEnd + 1, end);
            }

            if (this.measureWidth(text, start, lookaheadEnd - start) > maxWidth) {
               break;
            }

            wordEnd = lookaheadEnd;
         }

         while(this.measureWidth(text, start, wordEnd - start) > maxWidth) {
            --wordEnd;
         }

         int end1 = wordEnd;

         while(end1 >= start && text.charAt(end1 - 1) == ' ') {
            --end1;
         }

         y += this.getLineHeight() + lineSpacing;
         ++i;
         start = wordEnd;
      }
   }

   public void drawWrapped(String text, int start, int length, int maxWidth, int x, int y, int textFlags, int lineSpacing, int startLine, int endLine) {
      int numLines = 0;
      int end = start + length;
      if ((textFlags & 12) != 0) {
         int totalHeight = this.wrapHeight(text, start, length, maxWidth, lineSpacing);
         if ((textFlags & 4) != 0) {
            y -= totalHeight >> 1;
         } else if ((textFlags & 8) != 0) {
            y -= totalHeight;
         }

         textFlags &= 3;
      }

      while(true) {
         if (start < end && (text.charAt(start) == '\u0001' || text.charAt(start) == '\n')) {
            ++start;
         }

         while(start < end && text.charAt(start) == ' ') {
            ++start;
         }

         if (start >= end) {
            return;
         }

         int wordEnd = this.nextBreak(text, start, end);
         if (wordEnd + 1 < end && (text.charAt(wordEnd + 1) == '!' || text.charAt(wordEnd + 1) == '.' || text.charAt(wordEnd + 1) == '?')) {
            wordEnd = this.nextBreak(text, wordEnd + 1, end);
         }

         while(wordEnd < end - 1 && text.charAt(wordEnd) != 1 && text.charAt(wordEnd) != '\n') {
            int lookaheadEnd = this.nextBreak(text, wordEnd + 1, end);
            if (lookaheadEnd + 1 < end && (text.charAt(lookaheadEnd + 1) == '!' || text.charAt(lookaheadEnd + 1) == '.' || text.charAt(lookaheadEnd + 1) == '?')) {
               lookaheadEnd = this.nextBreak(text, lookaheadEnd + 1, end);
            }

            if (this.measureWidth(text, start, lookaheadEnd - start) > maxWidth) {
               break;
            }

            wordEnd = lookaheadEnd;
         }

         while(this.measureWidth(text, start, wordEnd - start) > maxWidth) {
            --wordEnd;
         }

         int trimEnd = wordEnd;

         while(trimEnd >= start && text.charAt(trimEnd - 1) == ' ') {
            --trimEnd;
         }

         // lines above the top edge are skipped; -1 for both line limits draws every line
         if (this.getLineHeight() + y < 0) {
            y += this.getLineHeight() + lineSpacing;
         } else if (startLine != -1 && endLine != -1) {
            if (numLines >= startLine && numLines <= endLine) {
               this.drawString(text, start, trimEnd - start, x, y, textFlags);
               y += this.getLineHeight() + lineSpacing;
            }
         } else {
            this.drawString(text, start, trimEnd - start, x, y, textFlags);
            y += this.getLineHeight() + lineSpacing;
         }

         ++numLines;
         if (numLines > endLine && endLine != -1 || y > this.host.screenHeight) {
            return;
         }

         start = wordEnd;
      }
   }

   public void setFont(int tableOffset) {
      if (this.fontOffset >= 0) {
         this.host.unloadItems(this.fontOffset);
      }

      this.font = null;
      this.fontOffset = tableOffset;
      this.host.loadItems(this.fontOffset);
      this.selectGlyph();
      int paletteStart = this.host.openResource(892);
      short paletteSize = (short)((this.host.dataTable[892 + 1] & ~0xffff) >> 16);
      this.glyphData = new char[paletteSize];

      for(int i = 0; i < paletteSize; ++i) {
         this.glyphData[i] = this.host.readByte(paletteStart);
      }

      // header magic; a mismatch is ignored
      if (((this.glyphData[1] & 255) << 8 | this.glyphData[0] & 255) != 117) {
      }

      this.lineHeight = (this.glyphData[3] & 255) << 8 | this.glyphData[2] & 255;
      this.glyphCount = paletteSize;
      this.loadGlyphs();
      this.host.closeResource(892);
   }

   public void setColorRgb(int red, int green, int blue) {
      this.colorRed = red;
      this.colorGreen = green;
      this.colorBlue = blue;
      if (this.fontOffset >= 0) {
         this.selectGlyph();
      }

   }

   public void drawChars(int glyphEntry, int glyphIndex, String text, int offset, int length, int x, int y) {
      short charMap = (short)(this.host.dataTable[glyphIndex + 1] & 0xffff);
      short charData = (short)((this.host.dataTable[charMap + 2] & ~0xffff) >> 16);
      short endOffset = (short)((this.host.dataTable[charData] & ~0xffff) >> 16);
      length += offset;

      for(; offset < length; ++offset) {
         char ch = text.charAt(offset);
         if (ch == ' ') {
            x += 3;
         } else {
            Character key = new Character(ch);
            if (this.glyphMap.containsKey(key)) {
               int[] glyph = (int[]) this.glyphMap.get(key);
               this.host.drawSprite(endOffset, x - glyph[0], y - glyph[1] + glyph[4], x, y + glyph[4], glyph[2], glyph[3], true, false);
               x += glyph[2];
            } else {
               // missing glyph: red placeholder box
               GameCanvas.graphics.setColor(16711680);
               GameCanvas.graphics.fillRect(x, y, 10, 10);
               x += 10;
            }
         }
      }
   }

   public void drawString(String text, int offset, int length, int x, int y, int textFlags) {
      int width = this.measureWidth(text, offset, length);
      int height = this.getLineHeight();
      if ((textFlags & 1) != 0) {
         x -= width >> 1;
      } else if ((textFlags & 2) != 0) {
         x -= width;
      }

      if ((textFlags & 4) != 0) {
         y -= height >> 1;
      } else if ((textFlags & 8) != 0) {
         y -= height;
      }

      if (this.font != null) {
         GameCanvas.graphics.setFont(this.font);
         GameCanvas.graphics.setClip(this.host.clipX, this.host.clipY, this.host.clipWidth, this.host.clipHeight);
         GameCanvas.graphics.setRGB(this.colorRed, this.colorGreen, this.colorBlue);
         GameCanvas.graphics.drawSubstring(text, offset, length, x, y, 20);
      } else {
         this.drawChars(this.fontOffset, this.glyphIndex, text, offset, length, x, y);
      }

   }

   public int measureWidth(String text, int offset, int length) {
      int width;
      if (this.font != null) {
         width = this.font.measureSubstring(text, offset, length);
      } else {
         width = 0;
         length += offset;

         for(; offset < length; ++offset) {
            char ch = text.charAt(offset);
            if (ch == ' ') {
               width += 3;
            } else {
               Character key = new Character(ch);
               if (this.glyphMap.containsKey(key)) {
                  int[] glyphData = (int[]) this.glyphMap.get(key);
                  width += glyphData[2];
               } else {
                  width += 10;
               }
            }
         }
      }

      return width;
   }

   public void reset() {
      this.font = null;
      this.fontOffset = -1;
      this.glyphIndex = -1;
      this.colorRed = 0;
      this.colorGreen = 0;
      this.colorBlue = 0;
      this.maxLineWidth = 0;
   }

   public void setColor(int color) {
      this.colorRed = color >> 16 & 255;
      this.colorGreen = color >> 8 & 255;
      this.colorBlue = color & 255;
      if (this.fontOffset >= 0) {
         this.selectGlyph();
      }

   }

   // glyph records of 10 bytes start after a 6-byte header
   public void loadGlyphs() {
      this.glyphMap = new Hashtable();

      for(int i = 6; i < this.glyphData.length; i += 10) {
         int character = (this.glyphData[i + 1] & 255) << 8 | this.glyphData[i + 0] & 255;
         int x = (this.glyphData[i + 2 + 1] & 255) << 8 | this.glyphData[i + 2] & 255;
         int y = (this.glyphData[i + 4 + 1] & 255) << 8 | this.glyphData[i + 4] & 255;
         char width = this.glyphData[i + 6];
         char height = this.glyphData[i + 7];
         int xoffset = ((this.glyphData[i + 8 + 1] & 255) << 8 | this.glyphData[i + 8] & 255) - 3;
         this.glyphMap.put(new Character((char)character), new int[]{x, y, width, height, xoffset});
      }

   }

   public void release() {
      if (this.glyphData != null) {
         this.glyphData = null;
      }

      if (this.fontOffset >= 0) {
         this.host.unloadItems(this.fontOffset);
      }

      this.fontOffset = -1;
      this.font = null;
   }

   // picks the entry whose color is closest to the current color; entries above 255 are a fallback
   public void selectGlyph() {
      short dataOffset = (short)(this.host.dataTable[this.fontOffset + 1] & 0xffff);
      short count = (short)((this.host.dataTable[dataOffset] & ~0xffff) >> 16);
      int bestIndex = -1;
      int bestScore = Integer.MAX_VALUE;

      for(int i = 0; i < count; ++i) {
         int glyphOffset = this.host.readShort(dataOffset, i);
         short targetRed = (short)((this.host.dataTable[glyphOffset] & ~0xffff) >> 16);
         short targetGreen = (short)(this.host.dataTable[glyphOffset] & 0xffff);
         short targetBlue = (short)((this.host.dataTable[glyphOffset + 1] & ~0xffff) >> 16);
         if (targetRed > 255) {
            if (bestIndex == -1) {
               bestIndex = glyphOffset;
            }
         } else {
            int dr = targetRed - this.colorRed;
            int diff1 = dr * (targetRed - this.colorRed);
            dr = targetGreen - this.colorGreen;
            int diff2 = diff1 + dr * (targetGreen - this.colorGreen);
            dr = targetBlue - this.colorBlue;
            int totalDiff = diff2 + dr * (targetBlue - this.colorBlue);
            if (totalDiff < bestScore) {
               bestScore = totalDiff;
               bestIndex = glyphOffset;
            }
         }
      }

      this.glyphIndex = bestIndex;
   }

   public int getLineHeight() {
      return this.font != null ? this.font.getTextSize() : (int)(short)(this.host.dataTable[this.fontOffset] & 0xffff);
   }
}
