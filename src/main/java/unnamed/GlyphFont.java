/*
 * Measures and draws text with bitmap glyph sprites once setGlyphs has supplied them, and
 * otherwise with a plain medium system font. Glyphs are found by the character code held in
 * offsetX, first through glyphMap when it is set and then by binary search. Sprites 0, 1, 2 and 6
 * also carry font metrics in frameHeight: line height, baseline, the advance for missing
 * characters and the kerning value. String calls first copy text into one static char buffer
 * shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GlyphFont {
	private static char[] charBuffer;
	private Font font;
	private int spacing;
	private boolean useColor;
	private int color;
	private Sprite[] glyphs;
	private int align;
	private IntHashMap glyphMap;

	public GlyphFont() {
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		this.spacing = 1;
	}

	public void setGlyphs(Sprite[] sprites) {
		this.glyphs = sprites;
		// A height of 255 on glyph 3 marks character codes that are still delta-encoded
		if (glyphs != null && sprites[3].frameHeight == 0xff) {
			sprites[3].frameHeight = 0;
			short n = 0;
			for (int i = 0; i < sprites.length; ++i) {
				Sprite glyph = sprites[i];
				// E.g. anchorX 0 and anchorY 65 on the first glyph give code 65, and a next pair
				// of 0 and 1 gives 66. n is a short, so the sum wraps at 16 bits.
				n += (glyph.anchorX << 8) + (glyph.anchorY & 0xFF);
				glyph.anchorX = glyph.offsetX;
				glyph.anchorY = glyph.offsetY;
				glyph.offsetX = n;
			}
		}
	}

	public Sprite getGlyph(char c) {
		Sprite glyph = null;
		if (glyphs != null) {

			if (glyphMap != null) {
				glyph = (Sprite) glyphMap.get(c);
			}

			if (glyph == null) {
				int left = 0;
				int right = glyphs.length - 1;

				// Binary search over the glyphs sorted by character code
				while (left <= right) {
					// Finds a glyph only while offsetX codes ascend, which the decoding in
					// setGlyphs yields for non-negative deltas.
					int mid = (left + right) >> 1;
					char code = (char) glyphs[mid].offsetX;

					if (code < c) {
						left = mid + 1;
					} else if (code > c) {
						right = mid - 1;
					} else {
						return glyphs[mid];
					}
				}
			}

		}
		// Null means no glyph, and callers then advance by glyphs[2].frameHeight instead.
		return glyph;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public int getBaselinePosition() {
		int baseline = 0;
		if (glyphs != null) {
			baseline = glyphs[1].frameHeight;
		} else if (font != null) {
			baseline = font.getBaselinePosition();
		}

		return baseline;
	}

	public boolean hasKerning() {
		return getKerning() != 0;
	}

	private int getKerning() {
		short kerning = 0;
		if (glyphs != null) {
			kerning = glyphs[6].frameHeight;
		}

		return kerning;
	}

	public int getHeight() {
		int height = 0;
		if (glyphs != null) {
			height = glyphs[0].frameHeight;
		} else if (font != null) {
			height = font.getHeight();
		}

		return height;
	}

	public int charWidth(char ch) {
		ensureBuffer(1);
		charBuffer[0] = ch;
		return measure(charBuffer, 0, 1);
	}

	public int stringWidth(String str) {
		return stringWidth(str, 0, str.length());
	}

	public int stringWidth(String str, int offset, int length) {
		copyToBuffer(str, offset, length);
		return measure(charBuffer, 0, length);
	}

	public int measure(char[] ch, int offset, int length) {
		int width = 0;
		if (glyphs != null) {

			int len = length + offset;
			while (offset < len) {
				Sprite glyph = getGlyph(ch[offset]);
				// E.g. a glyph 8 wide followed by an unknown character, with glyphs[2].frameHeight
				// at 5, gives 13.
				width += (glyph != null) ? glyph.frameWidth : glyphs[2].frameHeight;
				++offset;
			}
		} else if (length != 0 && font != null) {
			width = font.charsWidth(ch, offset, length);
		}

		return width;
	}

	private int getLeftBearing(char[] str, int offset) {
		short bearing = 0;
		if (glyphs != null && offset < str.length) {
			Sprite glyph = getGlyph(str[offset]);
			if (glyph != null) {
				bearing = glyph.anchorX;
			}
		}

		return bearing;
	}

	private int measureKerned(char[] ch, int offset, int length, int left) {
		if (glyphs != null) {
			int width = 0;
			int x = 0;
			int len = length + offset;
			while (offset < len) {
				Sprite glyph = getGlyph(ch[offset]);
				if (glyph != null) {
					// width tracks the right ink edge of the last glyph found, not the sum of
					// advances. An advance of 6, then a glyph with anchorX 1 and regionWidth 4,
					// gives 11, and trailing missing characters add nothing.
					width = x + (glyph.anchorX + glyph.regionWidth);
					x += glyph.frameWidth;
				} else {
					x += glyphs[2].frameHeight;
				}

				++offset;
			}

			// A negative left bearing widens the result by its size.
			if (left < 0) {
				width -= left;
			}

			return width;
		} else {
			return measure(ch, offset, length);
		}
	}

	public void drawString(Graphics g, String str, int offset, int length, int x, int y, int anchor) {
		copyToBuffer(str, offset, length);
		drawChars(g, charBuffer, 0, length, x, y, anchor);
	}

	public void drawString(Graphics g, String str, int x, int y, int anchor) {
		int len = str.length();
		copyToBuffer(str, 0, len);
		drawChars(g, charBuffer, 0, len, x, y, anchor);
	}

	public void drawChars(Graphics g, char[] ch, int offset, int length, int x, int y, int anchor) {
		// align goes to Sprite.drawSprite for each glyph, and the system font path forces it to 0.
		// Values 3 and 6 reverse the pen, and isSwapped makes it advance along y.
		int align = (glyphs != null) ? this.align : 0;
		boolean line = Sprite.isSwapped(align);
		boolean reverse = align == 3 || align == 6;

		int adj = 0;
		if ((anchor & Graphics.BASELINE) != 0) {
			adj = getBaselinePosition();
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			adj = getHeight();
		}

		if (align == 3) {
			y += adj;
		} else if (align == 5) {
			x += adj;
		} else if (align == 6) {
			x -= adj;
		} else {
			y -= adj;
		}

		if ((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0) {
			int inset = getLeftBearing(ch, offset);
			// Plain advance widths are used when the kerning value is nonzero, and the ink-edge
			// width from measureKerned otherwise.
			int width = hasKerning() ? measure(ch, offset, length) : measureKerned(ch, offset, length, inset);
			// anchor & 1 is the HCENTER bit, so centring halves the width and RIGHT uses all of
			// it. A centred width of 41 gives 20, and when reversed the dropped odd pixel is added
			// back, giving -21.
			adj = width >> (anchor & 1);
			if (reverse) {
				adj = -(adj + (width & (anchor & 1)));
			}

			if (line) {
				y -= adj;
			} else {
				x -= adj;
			}
		}

		if (glyphs != null) {
			adj = 0;

			int len = length + offset;
			while (offset < len) {
				Sprite glyph = getGlyph(ch[offset]);

				if (glyph != null) {
					glyph.drawSprite(g, x, y, align);
					adj = glyph.frameWidth;
				} else {
					adj = glyphs[2].frameHeight;
				}

				if (reverse) {
					adj = -adj;
				}

				if (line) {
					y += adj;
				} else {
					x += adj;
				}

				++offset;
			}
		} else if (length != 0 && font != null) {
			// The font and colour change only when they differ, and the caller's colour is
			// restored after drawing.
			if (g.getFont() != font) {
				g.setFont(font);
			}

			int argb = 0;
			if (useColor) {
				argb = g.getColor() & 0xffffff;
				if (argb != color) {
					g.setColor(color);
				}
			}

			// Drawn TOP|LEFT because the baseline, bottom and centring offsets are already folded
			// into x and y.
			g.drawChars(ch, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
			if (useColor && argb != color) {
				g.setColor(argb);
			}
		}

	}

	private void ensureBuffer(int length) {
		// Grows only, so the static buffer keeps its largest size and every measuring or drawing
		// call overwrites it.
		if (charBuffer == null || charBuffer.length < length) {
			charBuffer = new char[length];
		}

	}

	private void copyToBuffer(String str, int offset, int length) {
		ensureBuffer(length);
		str.getChars(offset, offset + length, charBuffer, 0);
	}
}
