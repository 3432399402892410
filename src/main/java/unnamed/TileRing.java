package unnamed;

/**
 * TileRing - scrolling ground made of a fixed ring of tiles that are
 * recycled around the player.
 */
public class TileRing extends GameCore 
{
    public int tileWidth;
    public int leftBound;  // where to recycle
    public int rightBound; // where to recycle
    public int[] tileX = null;
	
	// The ground tile sprite
	protected final static int[] frameIds = new int[] { 20482, 21506, 22530 }; 
	protected final static int[] tileMapIds = new int[] { 20480, 21504, 22528 };
	public final static int fixedCount = 5;

	public TileRing(FastRandom random, int type)
	{
		GameCore.random = random;
		x = 0;
		
		setCapacity(fixedCount);
		
		// We create a single tile , get the width and save it
		// for template
		addSprite(frameIds[type], tileMapIds[type], 0, 0, 
				baseY);
		tileWidth = getWidth(0);
		
		// We add others
		tileX = new int[fixedCount];
		tileX[0] = 0;
		for (int i = 1; i < fixedCount; i++)
		{
			// Add earth
			addSprite(frameIds[type], tileMapIds[type], 0, i * tileWidth, 
					baseY);
			tileX[i] = i * tileWidth;
		}
		
		// Create boundaries
		leftBound = 2*tileWidth;
		rightBound = 3*tileWidth;
		
		register(this);
	}
	
	public void scroll()
	{
		// Moves one tile per call. Crossing rightBound shifts both bounds by a tile and moves the
		// leftmost tile to the new rightBound + tileWidth. With tiles at 0..4w, passing 3w moves
		// the tile at 0 to 5w. A jump of several tiles needs several calls.
		if (player.x > rightBound) 
		{
			rightBound+=tileWidth;
			leftBound+=tileWidth;
			// Add another tile
			int tile = findMinTile();
			moveTile(tile, rightBound+tileWidth);
			setPosition(tile, (rightBound+tileWidth), baseY);
			tileX[tile] = rightBound+tileWidth;
		} else if (player.x < leftBound)
		{
			rightBound-=tileWidth;
			leftBound-=tileWidth;
			int tile = findMaxTile();
			moveTile(tile, leftBound-2*tileWidth);
			setPosition(tile, (leftBound-2*tileWidth), baseY);
			tileX[tile] = leftBound-2*tileWidth;
		}
	}
	
	public int findMinTile()
	{
		int min = 0;
		// The bound 5 matches fixedCount.
		for (int i = 1; i < 5; i++)
		{
			if (tileX[i] < tileX[min]) min = i;
		}
		return min;
	}
	
	public int findMaxTile()
	{
		int max = 0;
		for (int i = 1; i < 5; i++)
		{
			if (tileX[i] > tileX[max]) max = i;
		}
		return max;
	}
	
	/**
	 * Spawned objects in the tile's sprite group move with it to the tile's new x.
	 */
	public void moveTile(int tile, int newX)
	{
		int objectTile = getSpriteGroup(tile);
		for (int i = 0; i < spawner.spawnCount; i++)
		{
			if (spawner.getSpriteGroup(i) == objectTile)
			{
				spawner.setPosition(i, newX, baseY);
			}
		}
	}
	
	public void update()
	{
		if (!getActive())
		{
			if (controller.state == 11)
			{
				scroll();
				super.update();
				// Rebake
				refresh();
			}
		}
	}
	
}
