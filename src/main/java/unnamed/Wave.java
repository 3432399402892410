package unnamed;

public class Wave extends Stage {
	protected static final int[] frameIdsA = new int[]{20483, 21507, 22531};
	protected static final int[] frameIdsB = new int[]{20481, 21505, 22529};
	public int count;
	public int kind;
	public static int spawned;

	public void setup(FastRandom rnd, int frameId, int level) {
		Stage.random = rnd;
		spawned = 0;
		TileRing tileRing = Stage.tileRing;
		count = 5;
		reserve(count);

		for (int i = 0; i < count; ++i) {
			kind = rnd.nextInt(2);

			if (kind == 0) {
				kind = rnd.nextInt(4);
				spawn(frameIdsA[level], frameIdsB[level], kind, i * Stage.tileRing.tileWidth, Stage.baseY);
				++spawned;
			} else {
				spawn(frameIdsA[level], frameIdsB[level], 4, i * Stage.tileRing.tileWidth, Stage.baseY);
				++spawned;
			}
		}

		Stage.register(this);
	}

	public void update() {
		if (!this.isDone()) {
			Game game = Stage.game;
			if (Game.state == 11) {
				super.update();
				this.finish();
			}
		}
	}
}
