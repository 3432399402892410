package unnamed;

/** Marks the fill helpers (GradientFiller); nothing is called through it. */
public interface Paintable {
}
