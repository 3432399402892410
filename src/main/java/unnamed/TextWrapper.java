/*
 * Splits a string into lines that fit a pixel width for a font, storing each line as a start and
 * length pair in lineBounds, which getLineCount and getLineStart read. wrap runs the same scan
 * twice: the first pass only counts entries to size the array, and the second fills it. reset
 * clears the state and restores the default break characters: space, '@' and '-'.
 */
package unnamed;

public class TextWrapper {
   private static final char[] wrapChars =  new char[]{' ', '@', '-'};
   private Bytes canvas;
   private int extraHeight;
   private String text;
   /**
    * Two shorts per line, start then length.
    */
   private short[] lineBounds;
   private char[] breakChars;
   private int maxWidth;
   private GlyphFont font;
   private int lineHeight;
   private int color = 255;

   public TextWrapper(Bytes canvas) {
      this.canvas = canvas;
      reset();
   }

   // First pass counts the lines, second pass fills in start and length of each line.
   public int wrap( final GlyphFont font, final String text, final int maxWidth) {
      this.text = text;
      this.maxWidth = maxWidth;
      final int length = text.length();
      this.font = font;
      this.lineHeight = this.font.getHeight();
      short[] bounds = null;
      for (int i = 0; i < 2; ++i) {
         int n = 0;
         int end;
         boolean hasBreak;
         int skip;
         for (int start = 0; start < length; start = end + (hasBreak ? skip : 0)) {
            end = start;
            hasBreak = false;
            skip = 1;
            int charWidth;
            for (int width = 0; width <= maxWidth && end < length; width += charWidth, ++end) {
               char ch = text.charAt(end);
               // Only one leading space per line is dropped, by moving start past it.
               if (start == end && ch == ' ') {
                  ++start;
                  if (++end >= length) {
                     break;
                  }
                  ch = text.charAt(end);
               }
               // CR, LF or CR LF end the line, and skip (1 or 2) keeps them out of the next line.
               if (ch == '\n' || ch == '\r') {
                  skip = 1;
                  if (ch == '\r' && end + 1 < length && text.charAt(end + 1) == '\n') {
                     skip = 2;
                  }
                  hasBreak = true;
                  break;
               }
               charWidth = this.font.charWidth(ch);
               // The character that would overflow is left out, so end points at it.
               if (width + charWidth > maxWidth) {
                  break;
               }
            }
            if (!hasBreak && end < length) {
               int breakAt = -1;
               for (int k = 0; k < breakChars.length; ++k) {
                  final char breakChar = breakChars[k];
                  final int index = TextUtil.lastIndexOf(text, breakChar, start + 1, end);
                  // A hyphen counts only if it ends the text or is not followed by a digit, so
                  // "10-20" is not split at the hyphen.
                  if (breakAt < index && (breakChar != '-' || index + 1 >= length || !Character.isDigit(text.charAt(index + 1)))) {
                     breakAt = index;
                  }
               }
               if (breakAt != -1 && breakAt > start && breakAt < end) {
                  end = breakAt;
                  // A space break leaves the space out of both lines; for '@' or '-' the character
                  // stays at the end of this line and the next line starts right after it.
                  if (text.charAt(breakAt) == ' ') {
                     hasBreak = true;
                  }
                  else {
                     ++end;
                     hasBreak = false;
                  }
               }
            }
            if (bounds != null) {
               bounds[n] = (short)start;
               bounds[n + 1] = (short)(end - start);
            }
            n += 2;
         }
         // Empty text gives a zero-length table and a line count of 0.
         if (bounds == null) {
            bounds = new short[n];
         }
      }
      this.lineBounds = bounds;
      return this.getLineCount();
   }

   public int getLineCount() {
      return this.lineBounds.length >> 1;
   }

   public int getTotalHeight() {
      // One line's height plus extraHeight, not multiplied by the line count.
      return this.lineHeight + this.extraHeight;
   }

   public void reset() {
      this.text = null;
      this.extraHeight = 0;
      this.lineHeight = 0;
      this.maxWidth = 0;
      this.font = null;
      this.lineBounds = new short[0];
      this.breakChars = wrapChars;
   }

   public int getLineStart(final int n) {
      // n is a line number; each line takes two array slots.
      return this.lineBounds[n << 1];
   }

   public String getText() {
      return this.text;
   }
}
