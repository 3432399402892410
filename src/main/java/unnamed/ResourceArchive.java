/*
 * Reads resources packed into numbered part files. An id holds the part in the bits above its low
 * ten and the entry index in the low ten. Each public accessor first calls selectPart, which loads
 * the part's index (entry sizes, one flag byte per entry and, because openPart sets inMemory and
 * hasExtra, the whole data blob) when the part differs from the loaded one. An entry's offset in
 * the blob is the sum of the sizes before it. loadedPart is static, while the index arrays belong
 * to each instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceArchive {
   protected static int loadedPart = -1;
   protected boolean hasExtra;
   protected boolean inMemory;
   protected int[] sizes;
   protected byte[] memData;
   protected byte[] flagsData;
   private static StringBuffer nameBuffer = new StringBuffer(8);

   public Image loadImage(int id, byte[] palette) {
      selectPart(id);
      // For example, id 2053 is part 2, index 5.
      int index = id & 1023;
      byte[] data = getData(index);
      int offset = getOffset(index);
      // The palette is swapped into the shared data before decoding and swapped back afterwards,
      // so both the data and the caller's palette end up as they were.
      ResourceLoader.swapBytes(data, offset, palette);
      Image image = ResourceLoader.createImage(data, offset, sizes[index]);
      ResourceLoader.swapBytes(data, offset, palette);
      return image;
   }

   public byte[] loadBytes(int id) {
      selectPart(id);
      int index = id & 1023;
      ResourceLoader.touch();
      byte[] bytes = new byte[sizes[index]];
      // When the blob is in memory the entry is copied out of it; otherwise its own file is read.
      if (inMemory) {
         System.arraycopy(memData, getOffset(index), bytes, 0, bytes.length);
      } else {
         readEntry(index, bytes);
      }

      return bytes;
   }

   protected void readEntry(int index, byte[] bytes) {
      // The entry file is named from the loaded part and the index, for example "/RP2part5.rp".
      DataInputStream in = openResource(partName(loadedPart, index));

      try {
         in.readFully(bytes, 0, bytes.length);
      } catch (Exception e) {
         // Read errors are rethrown unchecked, carrying only the exception's text.
         throw new RuntimeException(e.toString());
      } finally {
         try {
            in.close();
         } catch (Exception e) {
         }

      }

   }

   public DataInputStream openStream(int id) {
      selectPart(id);
      int index = id & 1023;
      return ResourceLoader.openData(getData(index), getOffset(index), sizes[index]);
   }

   /**
    * Callers pass either a full id or a bare index; a bare index has part 0, which selectPart
    * ignores. For example, sizes 10, 20, 30 give index 2 an offset of 30; without the blob the
    * offset is 0, because getData then returns the entry's own bytes.
    */
   public int getOffset(int id) {
      selectPart(id);
      int index = id & 1023;
      int offset = 0;
      if (inMemory) {
         while(--index >= 0) {
            offset += sizes[index];
         }
      }

      return offset;
   }

   public byte getFlag(int id) {
      selectPart(id);
      return flagsData[id & 1023];
   }

   public int getSize(int id) {
      selectPart(id);
      return sizes[id & 1023];
   }

   public byte[] getData(int id) {
      selectPart(id);
      return inMemory ? memData : loadBytes(id);
   }

   // The part number is stored above the low 10 bits of an id.
   public void selectPart(int id) {
      int part = id >> 10;
      // Part 0 never triggers a load and the current part is not reloaded; a negative part only
      // clears.
      if (part != 0 && part != loadedPart) {
         clear();
         if (part > 0) {
            try {
            	ResourceLoader.touch();
               DataInputStream in = openPart(part);
               if (in != null) {
                  // readIndex sets loadedPart to 0, and the assignment below restores it to this
                  // part.
                  readIndex(in);
                  in.close();
               }

               ResourceLoader.touch();
               ResourceLoader.touch();
            } catch (Exception e) {
            }

            // This is set even when opening or parsing failed, so a failed part is not retried
            // until another part is selected.
            loadedPart = part;
         }

      }
   }

   void onClear() {
   }

   public boolean readIndex(DataInputStream in) {
      this.clear();
      loadedPart = 0;

      try {
         // Addition binds before the shift: a header byte with low bit 0 gives 2 bytes per size,
         // and low bit 1 gives 4.
         int sizeBytes = 1 + (in.read() & 1) << 1;
         char entryCount = in.readChar();
         byte[] packedSizes = new byte[sizeBytes * entryCount];
         in.readFully(packedSizes);
         sizes = new int[entryCount];
         int total = 0;
         int position = 0;

         for(int entry = 0; entry < entryCount; ++entry) {
            for(int shift = sizeBytes - 1; shift >= 0; --shift) {
               // Sizes are big-endian; the 2-byte pair 0x01, 0x2C gives 300.
               sizes[entry] |= (255 & packedSizes[position++]) << (shift << 3);
            }

            total += sizes[entry];
         }

         flagsData = new byte[entryCount];
         in.readFully(flagsData);
         if (hasExtra) {
            // The blob is prefixed by its int length.
            memData = new byte[in.readInt()];
            in.readFully(memData);
         }

         return true;
      } catch (Exception e) {
         // Any parse failure clears all index arrays and resets loadedPart to -1.
         this.clear();
         return false;
      }
   }

   public void clear() {
      sizes = null;
      flagsData = null;
      memData = null;
      loadedPart = -1;
      onClear();
      ResourceLoader.touch();
   }

   public DataInputStream openResource(String name) {
      InputStream stream = this.getClass().getResourceAsStream(name);
      return stream != null ? new DataInputStream(stream) : null;
   }

   public DataInputStream openPart(int part) {
      this.inMemory = true;
      this.hasExtra = true;
      return this.openResource(this.partName(part, -1));
   }

   protected String partName(int part, int index) {
      return this.buildName(part, index, null);
   }

   protected String buildName(int part, int index, String extension) {
      nameBuffer.setLength(0);
      nameBuffer.append('/');
      // For example, part 3 with index -1 gives "/RP3.rp", and index 7 gives "/RP3part7.rp".
      nameBuffer.append("RP");
      nameBuffer.append(part);
      if (index != -1) {
         nameBuffer.append("part");
         nameBuffer.append(index);
      }

      nameBuffer.append('.');
      if (extension == null) {
         extension = "rp";
      }

      nameBuffer.append(extension);
      return nameBuffer.toString();
   }
}
