/*
 * Describes one frame piece: a region of a shared Image, drawn at an anchor offset, plus a
 * separate bounding frame that is reported as a Shape or as an int array. Transform values are
 * MIDP Sprite transform codes as passed to Graphics.drawRegion. Throughout the class, the bit with
 * value 4 swaps the axes, and the bits 2 and 1 mirror the x and y offsets before any swap. The
 * static helpers change transform codes, and the instance methods turn the anchor, region and
 * frame into positions for those codes.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Drawable
{
   public short anchorX;
   public short anchorY;
   public short regionWidth;
   public short regionHeight;
   public short offsetX;
   public short offsetY;
   public short frameWidth;
   public short frameHeight;
   public byte flags;
   short regionX;
   short regionY;
   private static int tag = 55524;
   private static byte[] rotateTable;
   private static byte[] inverseRotateTable;
   Image image;

   // Applies quarter-turn rotations to a transform value via lookup tables.
   public static int rotateTransform(int transform, int turns)
   {
      int steps;
      if(turns > 0)
      {
         steps = turns & 3;
         if(rotateTable == null)
         {
            byte[] table = new byte[8];
            table[0] = 5;
            table[1] = 4;
            table[2] = 7;
            table[3] = 6;
            table[4] = 2;
            table[5] = 3;
            table[7] = 1;
            rotateTable = table;
         }

         while(steps > 0)
         {
            --steps;
            transform = rotateTable[transform];
         }
      }
      else if(turns < 0)
      {
         steps = -turns & 3;
         if(inverseRotateTable == null)
         {
            inverseRotateTable = new byte[]{6, 7, 4, 5, 1, 0, 3, 2};
         }

         while(steps > 0)
         {
            --steps;
            transform = inverseRotateTable[transform];
         }
      }

      return transform;
   }

   public static int flipTransform(int transform, int flip)
   {
      // & binds tighter than ^, so only the two low bits of flip toggle the transform and the
      // axis-swap bit is kept.
      return transform ^ flip & 3;
   }

   public static boolean isSwapped(int transform)
   {
      return (transform & 4) != 0;
   }

   public int drawOffsetX(int transform)
   {
      // A mirrored axis moves the offset to the far side of the region. With anchorX -4 and
      // regionWidth 16 the plain offset is -4, covering x - 4 to x + 12, while mirroring gives
      // -(-4 + 16) = -12, covering x - 12 to x + 4.
      return (transform & 4) != 0?((transform & 1) == 0?this.anchorY:-(this.anchorY + this.regionHeight)):((transform & 2) == 0?this.anchorX:-(this.anchorX + this.regionWidth));
   }

   public int drawOffsetY(int transform)
   {
      return (transform & 4) != 0?((transform & 2) == 0?this.anchorX:-(this.anchorX + this.regionWidth)):((transform & 1) == 0?this.anchorY:-(this.anchorY + this.regionHeight));
   }

   public int drawWidth(int transform)
   {
      return (transform & 4) == 0?this.regionWidth:this.regionHeight;
   }

   public int drawHeight(int transform)
   {
      return (transform & 4) == 0?this.regionHeight:this.regionWidth;
   }

   public final int boundsX(int transform)
   {
      // These use the same rule as the draw offsets but apply it to the bounding frame, which adds
      // offsetX and offsetY to the anchor and uses frameWidth and frameHeight.
      return (transform & 4) != 0?((transform & 1) == 0?this.anchorY + this.offsetY:-(this.anchorY + this.offsetY + this.frameHeight)):((transform & 2) == 0?this.anchorX + this.offsetX:-(this.anchorX + this.offsetX + this.frameWidth));
   }

   public final int boundsY(int transform)
   {
      return (transform & 4) != 0?((transform & 2) == 0?this.anchorX + this.offsetX:-(this.anchorX + this.offsetX + this.frameWidth)):((transform & 1) == 0?this.anchorY + this.offsetY:-(this.anchorY + this.offsetY + this.frameHeight));
   }

   public final int boundsWidth(int transform)
   {
      return (transform & 4) == 0?this.frameWidth:this.frameHeight;
   }

   public final int boundsHeight(int transform)
   {
      return (transform & 4) == 0?this.frameHeight:this.frameWidth;
   }

   /**
    * The rectangle is filled even when the frame is empty; the return value tells whether the
    * width and height are both positive. Transform 0 takes a direct path that gives the same
    * result as the general branches.
    */
   public boolean getBounds(Shape bounds, int x, int y, int transform)
   {
      if(transform == 0)
      {
         bounds.x = this.anchorX + this.offsetX;
         bounds.y = this.anchorY + this.offsetY;
         bounds.width = this.frameWidth;
         bounds.height = this.frameHeight;
      }
      else if((transform & 4) == 0)
      {
         bounds.x = (transform & 2) == 0?this.anchorX + this.offsetX:-(this.anchorX + this.offsetX + this.frameWidth);
         bounds.y = (transform & 1) == 0?this.anchorY + this.offsetY:-(this.anchorY + this.offsetY + this.frameHeight);
         bounds.width = this.frameWidth;
         bounds.height = this.frameHeight;
      }
      else
      {
         bounds.x = (transform & 1) == 0?this.anchorY + this.offsetY:-(this.anchorY + this.offsetY + this.frameHeight);
         bounds.y = (transform & 2) == 0?this.anchorX + this.offsetX:-(this.anchorX + this.offsetX + this.frameWidth);
         bounds.width = this.frameHeight;
         bounds.height = this.frameWidth;
      }

      bounds.group = -1;
      // A nonzero flags value, taken from the top bit of the packed width in setData, selects
      // shape type 4 instead of 3.
      bounds.shapeType = this.flags == 0?3:4;
      bounds.x += x;
      bounds.y += y;
      return this.frameWidth > 0 && this.frameHeight > 0;
   }

   /**
    * Only the first element is filled, and only when the frame is non-empty; the return value is
    * the number of shapes written, 1 or 0.
    */
   public int collectBounds(int transform, Shape[] shapes, int offset)
   {
      boolean hasBounds = this.frameWidth > 0 && this.frameHeight > 0;
      if(hasBounds && shapes.length >= 1)
      {
         this.getBounds(shapes[0], 0, 0, transform);
      }

      return hasBounds?1:0;
   }

   public int collectBoundsArray(int transform, int[] values, int offset)
   {
      boolean hasBounds = this.frameWidth > 0 && this.frameHeight > 0;
      if(hasBounds && values.length >= 5)
      {
         values[0] = this.boundsX(transform);
         values[1] = this.boundsY(transform);
         values[2] = this.boundsWidth(transform);
         values[3] = this.boundsHeight(transform);
         // The fifth value is -1, matching the group that getBounds sets.
         values[4] = -1;
      }

      return hasBounds?1:0;
   }

   public int getPriority()
   {
      return 0;
   }

   public void drawSprite(Graphics graphics, int x, int y, int transform)
   {
      int drawX = x + this.drawOffsetX(transform);
      int drawY = y + this.drawOffsetY(transform);
      // The position is computed first, but nothing is drawn when the region is empty; otherwise
      // the region is placed by its top-left corner at that point.
      if(this.regionWidth > 0 && this.regionHeight > 0)
      {
         graphics.drawRegion(this.image, this.regionX, this.regionY, this.regionWidth, this.regionHeight, transform, drawX, drawY, Graphics.TOP | Graphics.LEFT);
      }

   }

   static void setImage(Sprite[] sprites, int id, byte[] palette, DataInputStream stream)
   {
      // One image is loaded and shared by every sprite in the array.
      Image loaded = ResourceLoader.loadImage(id, palette);

      for(int i = 0; i < sprites.length; ++i)
      {
         sprites[i].image = loaded;
      }

   }

   void setData(short[] values)
   {
      this.anchorX = values[0];
      this.anchorY = values[1];
      this.regionX = values[2];
      this.regionY = values[3];
      this.regionWidth = values[4];
      this.regionHeight = values[5];
      this.offsetX = values[6];
      this.offsetY = values[7];
      // values[8] packs two fields: the low 15 bits give frameWidth and the sign bit makes flags
      // nonzero. So a raw 0x8010 gives frameWidth 16 and a nonzero flags value.
      this.frameWidth = (short)(values[8] & 32767);
      this.frameHeight = values[9];
      this.flags = (byte)(values[8] >>> 15);
   }

   Sprite()
   {
   }
}
