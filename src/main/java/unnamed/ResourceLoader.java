/*
 * A static front end over one shared ResourceArchive, together with decoding of frame records into
 * Sprite arrays and PNG palette swapping. parseFrames reads a header and expands its two bit masks
 * into the static flags and types arrays, which record which of ten per-frame fields are present
 * and how wide they are. It then decodes each frame's values from a block stored column by column
 * and passes them to Sprite.setData. flags, types and values are static scratch arrays reused by
 * every parse, and touch does nothing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
   private static final ResourceArchive loader = new ResourceArchive();
   static boolean[] flags;
   static byte[] types;
   static short[] values;
   private static char imageId;
   private static int offset;

   private ResourceLoader() {}

   public static Sprite[] loadFrames(int id) {
      return loadFrames(id, null);
   }

   public static Sprite[] loadFrames(int id, byte[] palette) {
      return parseFrames(id, palette, openStream(id), null);
   }
   private static Sprite[]  parseFrames(int id, byte[] palette,  DataInputStream in, DataInputStream in2) {
      Sprite[] frames;
      try {
         // Combines the stored 16-bit image id with the requesting id's part bits, so the image is
         // looked up in the same part; requesting id 0x0805 with stored 0x0003 gives 0x0803.
         ResourceLoader.imageId = (char)(in.readChar() | (id & 0xFC00));
         in.readByte();
         // The packed block is the declared length minus four bytes, matching the two 16-bit masks
         // read next.
         byte[] packedData = new byte[in.readShort() - 4];
         char presentBits = in.readChar();
         char flagBits = in.readChar();
         in.readFully(packedData);
         if (flags == null) {
        	ResourceLoader.touch();
            flags = new boolean[20];
            types = new byte[10];
            values = new short[10];
         }

         int mask = 32768;

         for(int i = 0; i < 4; ++i) {
            // The top four bits of flagBits go to flags[16..19], and the low 12 bits hold the
            // frame count (0..4095).
            flags[16 + i] = (flagBits & mask) != 0;
            mask >>= 1;
         }

         int frameCount = flagBits & 4095;

         for(int i = 0; i < 16; ++i) {
            // A clear bit means present: flags[i] is true when bit i of presentBits is 0.
            flags[i] = (presentBits >> i & 1) == 0;
         }

         int wideFlag = 5;
         int typeIndex = 0;

         // 0 = field absent, 1 = one byte per frame, 2 = two bytes per frame
         for(int group = 0; group < 3; ++group) {
            for(int j = 0; j < (group == 0 ? 2 : 4); ++j) {
               // flags[0..2] gate fields 0-1, 2-5 and 6-9. Width flags from flags[5] onwards are
               // taken only by present groups, so if group 0 is absent and group 1 present, fields
               // 2-5 take their widths from flags[5..8].
               types[typeIndex++] = flags[group] ? (byte)(flags[wideFlag++] ? 2 : 1) : 0;
            }
         }

         touch();
         frames = new Sprite[frameCount];

         for(int i = 0; i < frameCount; ++i) {
            frames[i] = new Sprite();
         }

         Sprite.setImage(frames, ResourceLoader.imageId, palette, in2);

         // Field values are stored column by column for all frames.
         for(int frame = 0; frame < frameCount; ++frame) {
            int base = 0;

            for(int field = 0; field < values.length; ++field) {
               int value = 0;
               int shift = types[field] - 1;
               if (shift >= 0) {
                  // Each column holds frameCount entries of one or two bytes, and base moves to
                  // the start of the next column. With 3 frames, field 0 one byte wide and field 1
                  // two bytes wide, frame 1 reads field 0 at 1, base becomes 3, then reads field 1
                  // at 5, and base becomes 9.
                  int position = base + (frame << shift);
                  if (shift == 0) {
                     value = packedData[position];
                     // Single-byte fields 0, 1, 6 and 7 keep their sign, the others become 0..255;
                     // two-byte fields are read big-endian and cast to short, so 32768 and above
                     // turn negative.
                     if (field > 1 && field != 6 && field != 7) {
                        value &= 255;
                     }
                  } else {
                     value = (packedData[position] & 255) << 8 | packedData[position + 1] & 255;
                  }

                  base = position + (frameCount - frame << shift);
               }

               // Absent fields are stored as 0.
               values[field] = (short)value;
            }

            frames[frame].setData(values);
         }

         return frames;
      } catch (Exception e) {
         // Any read or format error makes the whole result null.
         frames = null;
      }

      return frames;
   }

   public static Image createImage(byte[] data, int offset, int length) {
	  touch();
      Image image = Image.createImage(data, offset, length);
      touch();
      return image;
   }

   public static Image loadImage(int id, byte[] palette) {
      return loader.loadImage(id, palette);
   }

   // Exchanges the PNG palette data at the given offset with the given bytes.
   public static void swapBytes(byte[] data, int start, byte[] palette) {
      if (palette != null) {
         DataInputStream in = openData(data, start, data.length - start);

         try {
            if (findChunk(in) != -1) {
               int i = 0;
               // offset now points past the PLTE length and type, at the palette bytes. The
               // exchange puts the old bytes into the caller's array, so a second call restores
               // both arrays.
               start += offset;

               while(i < palette.length) {
                  byte b = data[start];
                  data[start++] = palette[i];
                  palette[i++] = b;
               }
            }
         } catch (Exception e) {
         }

      }
   }

   // Returns the length of the PLTE chunk, or -1 if IDAT comes first.
   private static int findChunk(DataInputStream in) throws IOException {
      // Skips the 8-byte PNG signature; offset tracks the stream position from start, each chunk
      // taking an 8-byte header, its data and a 4-byte CRC.
      in.skipBytes(8);
      offset = 8;

      while(true) {
         int length = in.readInt();
         int type = in.readInt();
         offset += 8;
         // "PLTE"
         if (1347179589 == type) {
            return length;
         }

         // "IDAT"
         if (1229278788 == type) {
            break;
         }

         in.skipBytes(length + 4);
         offset += length + 4;
      }

      return -1;
   }

   public static byte[] loadBytes(int id) {
      return loader.loadBytes(id);
   }

   public static DataInputStream openStream(int id) {
      DataInputStream in = loader.openStream(id);
      if (in.markSupported()) {
         // Marks the entry start so a caller can reset the stream to it.
         in.mark(0);
      }

      return in;
   }

   public static byte getFlag(int id) {
      return loader.getFlag(id);
   }

   public static int getSize(int id) {
      return loader.getSize(id);
   }

   public static void reset() {
      loader.clear();
   }

   public static TileMap loadTileMap(int id) {
      return TileMap.load(id);
   }

   public static DataInputStream openData(byte[] data, int offset, int length) {
      return new DataInputStream(new ByteArrayInputStream(data, offset, length));
   }

   public static ResourceReader openReader(int id) {
      DataInputStream in = openStream(id);
      // The reader gets the entry's size along with the stream.
      int size = getSize(id);
      return new ResourceReader(in, size);
   }

   public static void touch() {
   }
}
