package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Entity {
	protected Bytes style;
	private boolean active;
	private boolean visible;
	protected boolean enabled;
	private int priority = 0;
	private boolean collidable;
	private boolean hidden;

	public Entity() {
		this.style = GameEngine.canvas;
		this.active = false;
		this.enabled = false;
		this.visible = false;
		this.collidable = true;
	}

	public void setActive(boolean type) {
		this.active = type;
	}

	public boolean getActive() {
		return this.active;
	}

	public void setCollidable(boolean type) {
		this.collidable = type;
	}

	public boolean getCollidable() {
		return this.collidable;
	}

	public void setPriority(int type) {
		this.priority = type;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setEnabled(boolean type) {
		this.enabled = type;
	}

	// a layer is shown unless setDisabled(false) hid it
	public void setDisabled(boolean shown) {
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
