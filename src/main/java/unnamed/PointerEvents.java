/*
 * A static queue of pointer input. onPointerEvent shifts the raw coordinates by the view offset,
 * clips them to a region and normalises each pointer's press/drag/release sequence. enqueue then
 * writes the events into a 20-slot ring of reused PointerEvent objects, and poll copies the oldest
 * one into the current fields that the getters return. initArrays must run before input arrives,
 * because the per-pointer arrays are indexed on every event, and setEnabled(true) allocates the
 * ring; while the queue is disabled, pressed state is still tracked but nothing is queued.
 * queueLock guards the ring and its counters, and regionLock guards the region rectangle.
 */
package unnamed;

public final class PointerEvents {
   private static final Object queueLock = new Object();
   private static final Object regionLock = new Object();
   private static boolean enabled;
   private static int regionX;
   private static int regionY;
   private static int regionWidth;
   private static int regionHeight;
   /**
    * The requested size is kept here; a negative value means the region follows the view size, and
    * updateRegion uses that to re-derive it.
    */
   private static int fixedWidth;
   private static int fixedHeight;
   /**
    * Event times are stored as int offsets from this class-load time and poll adds it back, so
    * each stored value fits an int.
    */
   private static final long startTime = System.currentTimeMillis();
   private static int readIndex;
   private static int writeIndex;
   /**
    * readIndex is the oldest slot, writeIndex is the slot written last, and count is the number
    * still queued.
    */
   private static PointerEvent[] events;
   private static boolean[] pressed;
   private static long[] pressTimes;
   private static int[] lastX;
   private static int[] lastY;
   private static long[] lastTimes;
   private static boolean[] lastPressed;
   private static boolean allowAll;
   private static boolean paused;
   private static boolean ignoreInput;
   private static int offsetX;
   private static int offsetY;
   private static int count;
   private static int currentX;
   private static int currentY;
   private static byte currentType;
   private static long currentTime;
   private static byte currentPointer;

   private static final int MAX_EVENTS = 20;

   private PointerEvents() {}

   public static boolean setEnabled(boolean value) {
      synchronized(queueLock) {
         if (enabled != value) {
            enabled = value;
            if (value) {
               // The slots are allocated once and overwritten in place, so queuing an event
               // allocates nothing.
               events = new PointerEvent[MAX_EVENTS];

               for(int i = events.length - 1; i >= 0; --i) {
                  events[i] = new PointerEvent(null);
               }

               // clear sets writeIndex to the last slot, so the first enqueue advances it to slot
               // 0, the same slot as readIndex.
               clear();
            } else {
               events = null;
               // Disabling drops any pending events, and poll then returns false because count is
               // zero.
               count = 0;
            }
         }

      return true;
      }
   }

   public static boolean isEnabled() {
      return enabled;
   }

   public static void updateRegion() {
      // The region is re-applied only when one of its dimensions follows the view, so a fixed
      // region stays as it is; the offset is refreshed every time.
      if (fixedWidth < 0 || fixedHeight < 0) {
         setRegion(regionX, regionY, fixedWidth, fixedHeight);
      }

      setOffset(AppCanvas.instance.getViewX(), AppCanvas.instance.getViewY());
   }

   public static void setOffset(int x, int y) {
      offsetX = x;
      offsetY = y;
   }

   // A negative width or height means the full view size.
   public static boolean setRegion(int x, int y, int width, int height) {
      synchronized(regionLock) {
         fixedWidth = width;
         fixedHeight = height;
         regionX = x;
         regionY = y;
         if (width < 0) {
            regionWidth = AppCanvas.instance.getViewWidth();
         } else {
            regionWidth = width;
         }

         if (height < 0) {
            regionHeight = AppCanvas.instance.getViewHeight();
         } else {
            regionHeight = height;
         }

         return true;
      }
   }

   public static boolean poll() {
      // count is read outside the lock as a quick check, and enabled is checked again inside it
      // because disabling nulls the ring.
      if (count > 0 && !paused) {
         boolean polled = false;
         synchronized(queueLock) {
            if (enabled) {
               PointerEvent event = events[readIndex];
               currentX = event.x;
               currentY = event.y;
               currentType = event.type;
               currentTime = event.time + startTime;
               currentPointer = event.pointer;
               --count;
               // Wraps around, so slot 19 is followed by slot 0.
               readIndex = (readIndex + 1) % MAX_EVENTS;
               polled = true;
            }

            return polled;
         }
      } else {
         return false;
      }
   }

   public static void clear() {
      synchronized(queueLock) {
         count = 0;
         writeIndex = MAX_EVENTS - 1;
         readIndex = 0;
         currentX = 0;
         currentY = 0;
         currentType = 0;
         currentTime = -1L;
      }
   }

   public static int getCurrentX() {
      return currentX;
   }

   public static int getCurrentY() {
      return currentY;
   }

   public static byte getCurrentType() {
      return currentType;
   }

   public static byte getCurrentPointer() {
      return currentPointer;
   }

   public static void initArrays() {
      regionWidth = AppCanvas.instance.getViewWidth();
      regionHeight = AppCanvas.instance.getViewHeight();
      fixedWidth = -1;
      fixedHeight = -1;
      // The per-pointer state has one slot, so only pointer 0 is tracked.
      pressTimes = new long[1];
      lastX = new int[1];
      lastY = new int[1];
      lastTimes = new long[1];
      lastPressed = new boolean[1];
      pressed = new boolean[1];
   }

   // Event types: 1 = press, 2 = drag, 3 = release.
   public static void onPointerEvent(byte pointer, int x, int y, byte type, long time) {
      if (!ignoreInput && (allowAll || pointer == 0)) {
         // Converts to view coordinates before the region test.
         x -= offsetX;
         y -= offsetY;
         boolean inside;
         synchronized(regionLock) {
            inside = x >= regionX && y >= regionY && x < regionX + regionWidth && y < regionY + regionHeight;
            // A pressed pointer that leaves the region becomes a release clamped to the nearest
            // edge inside it; with regionX 0 and width 240, x = 250 becomes 239.
            if (!inside && pressed[pointer]) {
               type = 3;
               if (x < regionX) {
                  x = regionX;
               } else if (x >= regionX + regionWidth) {
                  x = regionX + regionWidth - 1;
               }

               if (y < regionY) {
                  y = regionY;
               } else if (y >= regionY + regionHeight) {
                  y = regionY + regionHeight - 1;
               }

               inside = true;
            }
         }

         if (inside) {
            // For a pointer that is not pressed, a stray release is dropped and a drag is turned
            // into a press, so consumers see a press first.
            if (!pressed[pointer]) {
               if (type == 3) {
                  return;
               }

               if (type == 2) {
                  type = 1;
               }
            }

            // A new press while the pointer is still down first queues a release at the last known
            // position and time, keeping presses and releases paired.
            if (type == 1 && pressed[pointer]) {
               enqueue(pointer, lastX[pointer], lastY[pointer], (byte)3, lastTimes[pointer]);
            }

            enqueue(pointer, x, y, type, time);
         }

      }
   }

   public static void setPaused(boolean value) {
      paused = value;
   }

   public static void releaseAll() {
      long now = System.currentTimeMillis();

      // Queues a release at the last known position, stamped with the current time, for each
      // pointer that is still pressed.
      for(int i = 0; i < pressed.length; ++i) {
         if (pressed[i]) {
            enqueue((byte)i, lastX[i], lastY[i], (byte)3, now);
         }
      }

   }

   public static void setIgnoreInput(boolean value) {
      ignoreInput = value;
   }

   private static void enqueue(byte pointer, int x, int y, byte type, long time) {
      synchronized(queueLock) {
         if (enabled) {
            trimQueue();
            // trimQueue has already advanced writeIndex and may have freed slots before count
            // grows.
            ++count;
            PointerEvent event = events[writeIndex];
            event.x = (short)x;
            event.y = (short)y;
            event.type = type;
            event.pointer = pointer;
            // x and y are truncated to short, and the time becomes an int offset from startTime.
            event.time = (int)(time - startTime);
         }
      }

      // Pressed state and the last position are updated even when the queue is disabled and
      // nothing was stored.
      pressed[pointer] = type == 1 || type == 2;
      lastX[pointer] = x;
      lastY[pointer] = y;
      lastTimes[pointer] = time;
   }

   // When the queue is full, drops the oldest events while keeping press/release pairs consistent.
   private static void trimQueue() {
      writeIndex = (writeIndex + 1) % MAX_EVENTS;
      // writeIndex reaching readIndex with events queued means the ring is full. Traced cases:
      // [press, drag] drops the drag; [press, release] drops both; [release, press, drag] drops
      // the drag and keeps the release and press in order; [release, press, release] drops the
      // inner press/release pair and keeps the first release; a leading drag is dropped alone.
      if (count > 0 && writeIndex == readIndex) {
         int removed = 1;
         int index = readIndex;
         byte type = events[index].type;
         boolean startsWithRelease = false;
         if (type == 3) {
            index = (index + 1) % MAX_EVENTS;
            type = events[index].type;
            startsWithRelease = true;
         }
         
         if (type == 1) {
            int next = (index + 1) % MAX_EVENTS;
            if (events[next].type == 3) {
               removed = 2;
            } else {
               swapEvents(index, next);
            }
         }
         
         if (startsWithRelease) {
            if (removed == 2) {
               index = (index + 1) % MAX_EVENTS;
            }
            
            swapEvents(readIndex, index);
         }
         
         readIndex = (readIndex + removed) % MAX_EVENTS;
         count -= removed;
      }

   }

   /**
    * Swaps object references, so each reused slot object stays in the ring exactly once.
    */
   private static void swapEvents(int first, int second) {
      PointerEvent event = events[first];
      events[first] = events[second];
      events[second] = event;
   }
}
