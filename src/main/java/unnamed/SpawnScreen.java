/*
 * Lays out a wave of five sprites along baseY, spaced by scrollWindow.stepSize, and runs the
 * parent update only while Controller.state is 11. Each sprite uses variant 4 when nextInt(3)
 * returns 0, otherwise a fresh nextInt(4); index picks the resource pair and must be 0 to 2.
 */
package unnamed;

public class SpawnScreen extends GameCore{
	
	protected static final int[] frameIds;
	protected static final int[] tileMapIds;
	static{
		frameIds = new int[]{20483,21507, 22531};
	tileMapIds = new int[]{20481, 21505,22529};
	}

	public int variant;
	public static int spawnCount;
	public void spawnWave(FastRandom fastRandom, int lives, int index) {
		random = fastRandom;
		spawnCount = 0;
		int worldWidth = scrollWindow.stepSize;
		count = 5;
		setCapacity(count);
		for (int i = 0; i < count; i++) {
			variant = fastRandom.nextInt(3);
			if (variant != 0) {
				variant = fastRandom.nextInt(4);
				addSprite(frameIds[index], tileMapIds[index], variant, i * worldWidth, baseY);
				spawnCount++;
			} else {
				addSprite(frameIds[index], tileMapIds[index], 4, i * worldWidth, baseY);
				spawnCount++;
			}
		}
		register(this);
	}

	public void update(){
		if (!isDone()&&Controller.state == 11) {
			super.update();
			onComplete();
		}
	}
}
