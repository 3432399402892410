package unnamed;

/** Base of the drawable pieces (Sprite, SpriteFrame, AnimatedSprite, Shape); nothing is called through it. */
public abstract class Drawable {
}
