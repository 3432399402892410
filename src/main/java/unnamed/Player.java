package unnamed;

/** The runner: a plain square on the ground line (no art for it in the packs); scores[1..5] are the points won per stat. */
public class Player extends Shape {
    public int[] scores = new int[6];

    public Player() {
        width = 20;
        height = 20;
        filled = true;
        useColor = true;
        color = 0xff4040;
    }
}
