/*
 * Reference-counted cache of sprite frame sets and tile maps keyed by resource id, held in static
 * parallel arrays that share one index. acquire loads on a miss, increments the count and leaves
 * the chosen slots in frameSlot and tileMapSlot for the getters; release decrements by slot and
 * nulls an entry at zero. clear empties everything between scenes but keeps the arrays, while
 * dispose nulls the frame and tile-map arrays, so the constructor has to run again before further
 * use.
 */
package unnamed;

public class TextureCache {

	public static int capacity, growth;
	public static Sprite[][] frames;
	public static int[] frameRefs;
	public static TileMap[] tileMaps;
	public static int[] tileMapRefs;
	public static int[][] keys;
	private static int usedCount;
	private static int frameSlot;
	private static int tileMapSlot;

	public TextureCache() {
		capacity = 5;
		growth = capacity;
		frames = new Sprite[capacity][];
		frameRefs = new int[capacity];
		tileMaps = new TileMap[capacity];
		tileMapRefs = new int[capacity];
		keys = new int[2][capacity];
		frameSlot = -1;
		tileMapSlot = -1;
		usedCount = 0;
		for (int i = 0; i < capacity; i++) {
			frameRefs[i] = 0;
			tileMapRefs[i] = 0;
		}
	}

	/**
	 * Returns the last matching index among the first usedCount entries, or usedCount on a miss,
	 * meaning append there. Released entries are keyed -1 and their slots are not reused.
	 */
	private static int findSlot(int array, int key) {
		int found = -1;
		for (int i = 0; i < usedCount; i++) {
			if (keys[array][i] == key) {
				found = i;
			}
		}
		if (found == -1) {
			found = usedCount;
		}
		return found;
	}

	public static void acquire(int framesId, int tileMapId) {
		if (framesId != -1) {
			frameSlot = findSlot(0, framesId);
			if (frameSlot == usedCount) {
				frames[usedCount] = ResourceLoader.loadFrames(framesId);
				keys[0][usedCount] = framesId;
				ResourceLoader.reset();
			}
			frameRefs[frameSlot] = frameRefs[frameSlot] + 1;
		} else {
			frameSlot = -1;
		}
		if (tileMapId != -1) {
			tileMapSlot = findSlot(1, tileMapId);
			if (tileMapSlot == usedCount) {
				tileMaps[usedCount] = ResourceLoader.loadTileMap(tileMapId);
				// The new tile map gets the frames resolved in this same call, or null when
				// framesId is -1.
				tileMaps[usedCount].setSprites(frameSlot == -1 ? null : frames[frameSlot]);
				keys[1][usedCount] = tileMapId;
				ResourceLoader.reset();
			}
			tileMapRefs[tileMapSlot] = tileMapRefs[tileMapSlot] + 1;
		} else {
			tileMapSlot = -1;
		}
		// Frame and tile-map entries share one index, so a call that appends either kind advances
		// usedCount once. Example: on an empty cache acquire(a, b) fills slot 0 of both and
		// usedCount becomes 1; a later acquire(a, c) hits frame slot 0, appends the tile map at
		// slot 1 and leaves frames[1] null.
		if (frameSlot == usedCount || tileMapSlot == usedCount) {
			usedCount++;
		}
		// Growing as soon as the arrays fill keeps the next append index in bounds.
		if (usedCount == capacity) {
			grow();
		}
	}

	private static void grow() {
		// Growth is capacity/2 held between 5 and 15: capacity 5 gives max(min(15, 2), 5) = 5 for
		// 10 slots, capacity 40 gives 15 for 55.
		growth = Math.max(Math.min(15, capacity / 2), 5);
		Sprite[][] newFrames = new Sprite[capacity + growth][];
		System.arraycopy(frames, 0, newFrames, 0, capacity);
		frames = newFrames;
		int[] newFrameRefs = new int[capacity + growth];
		for (int n = 0; n < capacity + growth; n++) {
			if (n < capacity) {
				newFrameRefs[n] = frameRefs[n];
			} else {
				newFrameRefs[n] = 0;
			}
		}
		frameRefs = newFrameRefs;
		TileMap[] newTileMaps = new TileMap[capacity + growth];
		System.arraycopy(tileMaps, 0, newTileMaps, 0, capacity);
		tileMaps = newTileMaps;
		int[] newTileMapRefs = new int[capacity + growth];
		for (int n = 0; n < capacity + growth; n++) {
			if (n < capacity) {
				newTileMapRefs[n] = tileMapRefs[n];
			} else {
				newTileMapRefs[n] = 0;
			}
		}
		tileMapRefs = newTileMapRefs;
		int[][] newKeys = new int[2][capacity + growth];
		System.arraycopy(keys[0], 0, newKeys[0], 0, capacity);
		System.arraycopy(keys[1], 0, newKeys[1], 0, capacity);
		keys = newKeys;
		capacity += growth;
	}

	/**
	 * Reflects only the most recent acquire call.
	 */
	public static int getFrameSlot() {
		return frameSlot;
	}

	public static int getTileMapSlot() {
		return tileMapSlot;
	}

	/**
	 * Takes slot indexes, not resource ids; usedCount is not lowered, so a freed slot stays empty
	 * until clear.
	 */
	public static void release(int frameSlot, int tileMapSlot) {
		if (frameSlot != -1) {
			frameRefs[frameSlot] = frameRefs[frameSlot] - 1;
			if (frameRefs[frameSlot] == 0) {
				frames[frameSlot] = null;
				keys[0][frameSlot] = -1;
			}
		}
		if (tileMapSlot != -1) {
			tileMapRefs[tileMapSlot] = tileMapRefs[tileMapSlot] - 1;
			if (tileMapRefs[tileMapSlot] == 0) {
				tileMaps[tileMapSlot] = null;
				keys[1][tileMapSlot] = -1;
			}
		}
	}

	public static void clear() {
		frameSlot = -1;
		tileMapSlot = -1;
		for (int n = 0; n < capacity; n++) {
			frames[n] = null;
			frameRefs[n] = 0;
			tileMaps[n] = null;
			tileMapRefs[n] = 0;
		}
		for (int j = 0; j < keys.length; j++) {
			for (int n = 0; n < keys[j].length; n++) {
				keys[j][n] = -1;
			}
		}
		// With every key at -1 nothing matches, and resetting usedCount makes appends restart at
		// slot 0.
		usedCount = 0;
	}

	public static void dispose() {
		if (frames != null) {
			for (int n = 0; n < frames.length; n++) {
				if (frames[n] != null) {
					frames[n] = null;
				}
			}
			frames = null;
		}

		for (int n = 0; n < frameRefs.length; n++) {
			frameRefs[n] = 0;
		}
		if (tileMaps != null) {
			for (int n = 0; n < tileMaps.length; n++) {
				if (tileMaps[n] != null) {
					tileMaps[n] = null;
				}
			}
			tileMaps = null;
		}
		for (int n = 0; n < tileMapRefs.length; n++) {
			tileMapRefs[n] = 0;
		}
		for (int j = 0; j < keys.length; j++) {
			for (int n = 0; n < keys[j].length; n++) {
				keys[j][n] = -1;
			}
		}
		capacity = 5;
		growth = capacity;
		frameSlot = -1;
		tileMapSlot = -1;
		usedCount = 0;
	}
}
