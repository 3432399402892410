/*
 * Fills a row of five sprites, spaced scrollWindow.stepSize apart at baseY, from the frame and
 * tile map ids for level (0..2), then registers itself. Each sprite is frame 4, or a frame from
 * nextInt(4) when nextInt(2) gives 0. update advances only while unfinished and while Game.state
 * is 11.
 */
package unnamed;

public class Wave extends GameCore {
	protected static final int[] frameIds = new int[]{20483, 21507, 22531};
	protected static final int[] tileMapIds = new int[]{20481, 21505, 22529};
	public int kind;
	public static int spawned;

	public void setup(FastRandom rnd, int frameId, int level) {
		random = rnd;
		spawned = 0;
		count = 5;
		setCapacity(count);

		for (int i = 0; i < count; ++i) {
			kind = rnd.nextInt(2);

			if (kind == 0) {
				kind = rnd.nextInt(4);
				addSprite(frameIds[level], tileMapIds[level], kind, i * scrollWindow.stepSize, baseY);
				++spawned;
			} else {
				addSprite(frameIds[level], tileMapIds[level], 4, i * scrollWindow.stepSize, baseY);
				++spawned;
			}
		}

		register(this);
	}

	public void update() {
		if (!this.isDone()) {
			if (Game.state == 11) {
				super.update();
				this.onComplete();
			}
		}
	}
}
