/*
 * Fills a rectangle with a linear two-colour gradient at five bits per channel, ordered-dithered
 * from a threshold table loaded once. One strip of at most four lines is computed into an ARGB
 * buffer and stamped repeatedly across the rectangle with drawRGB, under a clip narrowed to the
 * rectangle and restored afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GradientFiller implements Paintable {
    /**
     * Shared by all instances; for vertical fills the index reaches 59, so the table needs at
     * least 60 entries.
     */
    private static byte[] ditherTable;
//-----------------------------------------------------------------------------
    public void fillGradient(Graphics graphics, int localX, int localY, int width, int height, int startColor, int endColor, boolean horizontal) {
        if (width != 0 && height != 0) {
            if (ditherTable == null) {
                ditherTable = Bytes.load("/dither.bin");
            }
            int length;
            int targetSize;
            if (horizontal) {
                length = width;
                targetSize = height;
            } else {
                length = height;
                targetSize = width;
            }
            int rowsPerPass = Math.min(4, targetSize);
            int[] gradient = new int[rowsPerPass * length];
            // Masking keeps the top five bits, so the low three bits of each interpolated value
            // become the dither fraction.
            int startR =  (startColor >> 16) & 0xf8;
            int startG = (startColor >> 8) & 0xf8;
            int startB = startColor & 0xf8;
            int deltaR = ((endColor >> 16) & 0xf8) - startR;
            int deltaG = ((endColor >> 8) & 0xf8) - startG;
            int deltaB = (endColor & 0xf8) - startB;
            for (int ditherRow = 0; ditherRow < length; ditherRow++) {
                // Keeps a one-pixel length from dividing by zero; that single column gets the
                // start colour.
                int divisor = Math.max(1, length - 1);
                // Example: red from 0 to 248 over length 5: column 1 gives 62, fraction 6, base
                // 56, threshold 192; a table byte below 192 yields 64, otherwise 56.
                int curR = startR + (deltaR * ditherRow) / divisor;
                int curG = startG + (deltaG * ditherRow) / divisor;
                int curB = startB + (deltaB * ditherRow) / divisor;
                int fracR = curR & 0x07;
                int fracG = curG & 0x07;
                int fracB = curB & 0x07;
                int baseR = curR - fracR;
                int baseG = curG - fracG;
                int baseB = curB - fracB;
                int thrR = fracR << 5;
                int thrG = fracG << 5;
                int thrB = fracB << 5;

                // ordered dithering: round each channel up by 8 where its fraction beats the table threshold
                for (int k = 0; k < rowsPerPass; k++) {
                    // The column modulo 8 and the strip line pick the threshold, transposed for
                    // vertical fills so the pattern turns with the gradient.
                    int tkIndx = horizontal ? (ditherRow & 0x07) + (k << 3) : k + ((ditherRow & 0x07) << 3);
                    int threshold = ditherTable[tkIndx] & 0xff;
                    int outR = baseR + (thrR > threshold ? 8 : 0);
					int outG = baseG + (thrG > threshold ? 8 : 0);
					int outB = baseB + (thrB > threshold ? 8 : 0);
                    // Horizontal strips are stored row by row with stride length, vertical ones
                    // with stride rowsPerPass, matching the scan lengths given to drawRGB below.
                    gradient[horizontal ? k * length + ditherRow : k + ditherRow * rowsPerPass] = 0xff000000 | (outR > 255 ? 255 : outR) << 16
                            | (outG > 255 ? 255 : outG) << 8 | (outB > 255 ? 255 : outB);
                }
            }
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            // clipRect intersects the caller's clip, so a last strip that overhangs the rectangle
            // when targetSize is not a multiple of rowsPerPass is cut at its edge.
            graphics.clipRect(localX, localY, width, height);
 
            while (targetSize > 0) {
                if (horizontal) {
                    graphics.drawRGB(gradient, 0, length, localX, localY, length, rowsPerPass, false);
                } else {
                    graphics.drawRGB(gradient, 0, rowsPerPass, localX, localY, rowsPerPass, length, false);
                }
                targetSize -= rowsPerPass;
                if (horizontal) {
                    localY += rowsPerPass;
                } else {
                    localX += rowsPerPass;
                }
            }
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            ResourceLoader.touch();
        }
    } //endp
//-----------------------------------------------------------------------------
} //endclass GradientFiller
