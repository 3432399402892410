/*
 * Base for objects the engine updates and renders. Each instance takes the shared
 * GameEngine.canvas when built and starts inactive, disabled, not visible, collidable, not hidden
 * and at priority 0. Subclasses supply update, render, onEnter and onExit, while the flags here
 * are only stored and read back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Entity {
	protected Bytes canvas;
	private boolean active;
	private boolean visible;
	protected boolean enabled;
	private int priority = 0;
	private boolean collidable;
	/**
	 * Stored inverted so the default false counts as shown. It is separate from visible, which
	 * only the constructor sets here.
	 */
	private boolean hidden;

	public Entity() {
		this.canvas = GameEngine.canvas;
		this.active = false;
		this.enabled = false;
		this.visible = false;
		this.collidable = true;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean getActive() {
		return this.active;
	}

	public void setCollidable(boolean collidable) {
		this.collidable = collidable;
	}

	public boolean getCollidable() {
		return this.collidable;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// a layer is shown unless setShown(false) hid it
	public void setShown(boolean shown) {
		this.hidden = !shown;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public abstract void update();

	public abstract void render(Graphics g);

	public abstract void onEnter();

	public abstract void onExit();
}
