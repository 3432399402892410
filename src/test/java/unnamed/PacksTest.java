/*
 * Checks the resource helpers against the running MIDlet: frame sets, PNG palette swaps, animated
 * overlays, the message strings with the glyph font and line wrapper, and the gradient filler.
 * Each test starts the shared emulated phone with Phone.start and, apart from the gradient test,
 * works under the canvas lock, which the harness also holds for every key, pointer and tick call,
 * so no game frame runs in between. The expected numbers are those of the packaged resources.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PacksTest {
    @Test
    public void aFrameSetLoadsWithItsImage() throws Exception {
        Phone.start();
        synchronized (Phone.canvas) {
            // The anchor offsets are minus half the region, -200/2 and -120/2.
            Sprite splash = ResourceLoader.loadFrames(4097)[0];
            assertNotNull(splash.image);
            assertArrayEquals(new int[] {-100, -60, 200, 120}, new int[] {splash.anchorX, splash.anchorY, splash.regionWidth, splash.regionHeight});
        }
    }

    @Test
    public void aPaletteSwapExchangesThePngPaletteAndBack() throws Exception {
        Phone.start();
        synchronized (Phone.canvas) {
            // The frame set's stream begins with a 16-bit value that, ORed with 4096, gives the
            // resource id of its image.
            int imageId = 4096 | ResourceLoader.openStream(4097).readChar();
            byte[] png = ResourceLoader.loadBytes(imageId);
            byte[] original = png.clone();
            byte[] palette = {1, 2, 3};
            // With offset 0 the call exchanges the bytes: the PNG gets the given palette and the
            // array gets the PNG's old bytes, as the next two checks show.
            ResourceLoader.swapBytes(png, 0, palette);
            // 8 + 25 + 8 = 41: the IHDR chunk is 4 length + 4 type + 13 data + 4 CRC bytes.
            int plte = 8 + 25 + 8; // signature, IHDR chunk, PLTE length and type
            assertArrayEquals(new byte[] {1, 2, 3}, new byte[] {png[plte], png[plte + 1], png[plte + 2]});
            assertArrayEquals(new byte[] {original[plte], original[plte + 1], original[plte + 2]}, palette);
            // A second swap puts the saved bytes back, so two swaps leave every byte as it was.
            ResourceLoader.swapBytes(png, 0, palette);
            assertArrayEquals(original, png);
        }
    }

    @Test
    public void anAnimationSetGivesBoxesAndPlaysOnce() throws Exception {
        Phone.start();
        synchronized (Phone.canvas) {
            Overlay layer = new Overlay();
            layer.setCapacity(1);
            // setCapacity(1) comes first so the overlay has a slot for this sprite.
            layer.addSprite(8201, 8194, 3, 100, 180);
            // At point (100, 180) the box is 100 - 8 = 92 and 180 - 16 = 164, 16 by 16, so it ends
            // at x 108 and y 180; only the first four values of the rectangle are compared.
            assertArrayEquals(new int[] {92, 164, 16, 16}, java.util.Arrays.copyOf(layer.getRect(0, 0), 4));
            assertTrue(layer.hitTest(0, 0, new int[] {107, 179, 5, 5}));
            // A rectangle starting at (108, 180) only touches the box's right and bottom edges,
            // which counts as no hit.
            assertTrue(!layer.hitTest(0, 0, new int[] {108, 180, 5, 5}));
            AnimatedSprite pickup = layer.sprites[0];
            assertEquals(1, pickup.getLoopsLeft());
            // The single loop outlasts 1400 ms but is done by 2100 ms in all.
            pickup.advance(1400);
            assertEquals(1, pickup.getLoopsLeft());
            pickup.advance(700);
            assertEquals(0, pickup.getLoopsLeft());
            assertEquals(16, layer.getWidth(0));
            layer.setFrame(0, 6); // the special kind is larger
            // The width follows the current frame.
            assertEquals(20, layer.getWidth(0));
        }
    }

    @Test
    public void theStringsAndTheFontMeasureAndWrapText() throws Exception {
        Phone.start();
        synchronized (Phone.canvas) {
            assertEquals("Not enough coins", GameEngine.messages.getString(65));
            GameEngine.instance.selectFont(0);
            GlyphFont font = GameEngine.font;
            // 30 pixels over the five letters.
            assertEquals(30, font.stringWidth("Hello"));
            assertEquals(9, font.getHeight());
            TextWrapper wrapper = new TextWrapper(Phone.canvas);
            assertEquals(3, wrapper.wrap(font, "aa bb cc dd\ne", 40));
            // Lines break at the space at index 5 and the newline at index 11, and each next line
            // starts after the break: "aa bb", "cc dd", "e".
            assertArrayEquals(new int[] {0, 6, 12}, new int[] {wrapper.getLineStart(0), wrapper.getLineStart(1), wrapper.getLineStart(2)});
        }
    }

    @Test
    public void aGradientRunsFromItsStartToItsEndColour() throws Exception {
        Phone.start();
        Image image = Image.createImage(8, 4);
        Graphics g = image.getGraphics();
        // No lock is taken here, since the drawing goes to an off-screen image.
        new GradientFiller().fillGradient(g, 0, 0, 8, 4, 0x000000, 0xf8f0e8, true);
        int[] row = new int[8];
        // Row 2 is read; the masks drop the alpha byte.
        image.getRGB(row, 0, 8, 0, 2, 8, 1);
        assertEquals(0x000000, row[0] & 0xffffff);
        assertEquals(0xf8f0e8, row[7] & 0xffffff);
        // The red channel never falls from left to right.
        for (int x = 1; x < 8; x++) {
            assertTrue((row[x] & 0xff0000) >= (row[x - 1] & 0xff0000));
        }
    }
}
