/*
 * Drives one attack on the ground. activate places it at an x position and picks either a fixed
 * attack (type 1) or a random one. While the game state is 11, update advances its animated sprite
 * and checks for a hit. attackPlayer scores the hit when the player stands within half the
 * player's width of x.
 */
package unnamed;

public class Enemy extends SpawnScreen
{
	/**
	 * Shared by every Enemy and reset from player.width on each activate.
	 */
	public static int halfWidth = 0;
	public int roll;
	public int attackKind;
	public boolean active = false;
	
	public Enemy()
	{
		setCapacity(1);
		addSprite(8201, 8194, 0, 0, 0);
	}
	
	
	
	public void activate(int type, int xLoc)
	{
		active = true;
		x = xLoc;
		attackKind = 0;
		
		switch (type)
		{
			case 1:
				setFrame(0, 6);
				setPosition(0, x, baseY);
				attackKind = 6;
				
				break;
			default:
				// Random
				rollAttack();
				break;
		}
		
		halfWidth = player.width/2;
		
		refresh();
	}
	
	/**
	 * A roll below 75 out of 0..99 (75 percent) leaves the enemy inactive. Otherwise attack kind 1
	 * to 5 is chosen and shown as that frame on sprite 0.
	 */
	public void rollAttack()
	{
		// We roll first
		roll = random.nextInt(100);
		
		if (roll < 75)
		{
			active = false;
		} else {
			// We launch a random attack 1 -> 5
			roll = random.nextInt(5);
			setFrame(0, roll+1);
			setPosition(0, x, baseY);
			attackKind = roll+1;
		}
	}
	
	public void attackPlayer()
	{
		// Example: player width 20 gives halfWidth 10, so a player at x-10 through x+10 is hit.
		if ((player.x >= x-halfWidth)&&(player.x <= x+halfWidth))
		{
			// Hit 
			controller.counters[4] += 1;
			// Award score
			switch (attackKind)
			{
				case 1:
					player.scores[1] += 10;
					break;
				case 2:
					player.scores[2] += 8;
					break;
				case 3:
					player.scores[3] += 6;
					break;
				case 4:
					player.scores[4] += 4;
					break;
				case 5:
					player.scores[5] += 2;
					break;
				// Kind 6 spreads 15 points over all five score slots.
				case 6:
					player.scores[1]+=5;
					player.scores[2]+=4;
					player.scores[3]+=3;
					player.scores[4]+=2;
					player.scores[5]+=1;
					break;
			}
			controller.commit();
			active = false;
			setFrame(0, 0);
		}
	}
	
	public void update()
	{
		if (!getActive())
		{
			if ((controller.state == 11)&&(active))
			{
				// Each update checks for a hit before advancing the animation. The enemy stops
				// once its sprite has no loops left.
				for (int i = 0; i < count; i++)
				if ((sprites[i] != null)&&(sprites[i].getType() == 2))
				{
					// Check
					attackPlayer();
					if (sprites[i].getLoopsLeft()==0)
					{
						active = false;
						setFrame(0, 0);
					}
					sprites[i].advance(GameManager.screen.frameTime);
					// Rebake
					refresh();
				}
			}
		}
	}
}
