package unnamed;

public class TextureCache {

	public static int capacity, growth;
	public static Sprite[][] slotData;
	public static int[] slotRefsA;
	public static TileMap[] handles;
	public static int[] slotRefsB;
	public static int[][] keys;
	private static int usedCount;
	private static int slotA;
	private static int slotB;

	public TextureCache() {
		capacity = 5;
		growth = capacity;
		slotData = new Sprite[capacity][];
		slotRefsA = new int[capacity];
		handles = new TileMap[capacity];
		slotRefsB = new int[capacity];
		keys = new int[2][capacity];
		slotA = -1;
		slotB = -1;
		usedCount = 0;
		for (int i = 0; i < capacity; i++) {
			slotRefsA[i] = 0;
			slotRefsB[i] = 0;
		}
	}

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

	public static void acquire(int key1, int key2) {
		if (key1 != -1) {
			slotA = findSlot(0, key1);
			if (slotA == usedCount) {
				slotData[usedCount] = ResourceLoader.loadFrames(key1);
				keys[0][usedCount] = key1;
				ResourceLoader.reset();
			}
			slotRefsA[slotA] = slotRefsA[slotA] + 1;
		} else {
			slotA = -1;
		}
		if (key2 != -1) {
			slotB = findSlot(1, key2);
			if (slotB == usedCount) {
				handles[usedCount] = ResourceLoader.getEntry(key2);
				handles[usedCount].setSprites(slotA == -1 ? null : slotData[slotA]);
				keys[1][usedCount] = key2;
				ResourceLoader.reset();
			}
			slotRefsB[slotB] = slotRefsB[slotB] + 1;
		} else {
			slotB = -1;
		}
		if (slotA == usedCount || slotB == usedCount) {
			usedCount++;
		}
		if (usedCount == capacity) {
			grow();
		}
	}

	private static void grow() {
		growth = Math.max(Math.min(15, capacity / 2), 5);
		Sprite[][] newSlotData = new Sprite[capacity + growth][];
		System.arraycopy(slotData, 0, newSlotData, 0, capacity);
		slotData = newSlotData;
		int[] newSlotRefsA = new int[capacity + growth];
		for (int n = 0; n < capacity + growth; n++) {
			if (n < capacity) {
				newSlotRefsA[n] = slotRefsA[n];
			} else {
				newSlotRefsA[n] = 0;
			}
		}
		slotRefsA = newSlotRefsA;
		TileMap[] newHandles = new TileMap[capacity + growth];
		System.arraycopy(handles, 0, newHandles, 0, capacity);
		handles = newHandles;
		int[] newSlotRefsB = new int[capacity + growth];
		for (int n = 0; n < capacity + growth; n++) {
			if (n < capacity) {
				newSlotRefsB[n] = slotRefsB[n];
			} else {
				newSlotRefsB[n] = 0;
			}
		}
		slotRefsB = newSlotRefsB;
		int[][] newKeys = new int[2][capacity + growth];
		System.arraycopy(keys[0], 0, newKeys[0], 0, capacity);
		System.arraycopy(keys[1], 0, newKeys[1], 0, capacity);
		keys = newKeys;
		capacity += growth;
	}

	public static int getSlotA() {
		return slotA;
	}

	public static int getSlotB() {
		return slotB;
	}

	public static void release(int idxA, int idxB) {
		if (idxA != -1) {
			slotRefsA[idxA] = slotRefsA[idxA] - 1;
			if (slotRefsA[idxA] == 0) {
				slotData[idxA] = null;
				keys[0][idxA] = -1;
			}
		}
		if (idxB != -1) {
			slotRefsB[idxB] = slotRefsB[idxB] - 1;
			if (slotRefsB[idxB] == 0) {
				handles[idxB] = null;
				keys[1][idxB] = -1;
			}
		}
	}

	public static void clear() {
		slotA = -1;
		slotB = -1;
		for (int n = 0; n < capacity; n++) {
			slotData[n] = null;
			slotRefsA[n] = 0;
			handles[n] = null;
			slotRefsB[n] = 0;
		}
		for (int j = 0; j < keys.length; j++) {
			for (int n = 0; n < keys[j].length; n++) {
				keys[j][n] = -1;
			}
		}
		usedCount = 0;
	}

	public static void dispose() {
		if (slotData != null) {
			for (int n = 0; n < slotData.length; n++) {
				if (slotData[n] != null) {
					slotData[n] = null;
				}
			}
			slotData = null;
		}

		for (int n = 0; n < slotRefsA.length; n++) {
			slotRefsA[n] = 0;
		}
		if (handles != null) {
			for (int n = 0; n < handles.length; n++) {
				if (handles[n] != null) {
					handles[n] = null;
				}
			}
			handles = null;
		}
		for (int n = 0; n < slotRefsB.length; n++) {
			slotRefsB[n] = 0;
		}
		for (int j = 0; j < keys.length; j++) {
			for (int n = 0; n < keys[j].length; n++) {
				keys[j][n] = -1;
			}
		}
		capacity = 5;
		growth = capacity;
		slotA = -1;
		slotB = -1;
		usedCount = 0;
	}
}
