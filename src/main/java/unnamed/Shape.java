/*
 * Holds a rectangle (type 3) or a circle (type 4) that can hit-test points and rectangles and
 * paint itself with MIDP Graphics. contains and paint read the same x, y, width and height fields,
 * and paintAt draws the shape shifted by moving them for the duration of the call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Shape extends Drawable {
    public int x;
    public int y;
    public int width;
    public int height;
    public int shapeType;
    public int group;
    public boolean filled;
    public boolean useColor;
    public int color;
    public static final Shape DEFAULT = new Shape();

    public Shape() {
        shapeType = 3;
    }

    public Shape(int x, int y, int width, int height, int shapeType) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.shapeType = shapeType;
    }

    /**
     * filled, useColor and color are not copied.
     */
    public void copyTo(Shape target) {
        target.x = x;
        target.y = y;
        target.width = width;
        target.height = height;
        target.group = group;
        target.shapeType = shapeType;
    }

    public boolean contains(int px, int py) {
        // Right and bottom edges are excluded: a 10x10 box at 0,0 contains 9,9 but not 10,0.
        if (shapeType == 3) {
            if (width > 0 && height > 0 && px >= x && py >= y && px < x + width && py < y + height) {
                return true;
            }

            return false;
        } else {
            // Circle test: width is taken as the diameter.
            int radius = width >> 1;
            int centerX = x + radius;
            int centerY = y + radius;
            int dx = px - centerX;
            int dy = py - centerY;
            // With x 0 and width 10, point 10,5 gives 25 < 25, false; height is not read.
            return dx * dx + dy * dy < radius * radius;
        }
    }

    public boolean containsRect(int rx, int ry, int rw, int rh) {
        return rx >= x && ry >= y && x + width >= rx + rw && y + height >= ry + rh && rw > 0 && rh > 0 && width > 0 && height > 0;
    }

    public String toString() {
        return new StringBuffer().append("x,y:").append(x).append(",").append(y).append(", WxH:").append(width).append(",").append(height).toString();
    }

    /**
     * anchor is not read.
     */
    public void paintAt(Graphics g, int dx, int dy, int anchor) {
        x += dx;
        y += dy;
        paint(g);
        x -= dx;
        y -= dy;
    }

    public void paint(Graphics g) {
        if (width > 0 && height > 0) {
            int savedColor = 0;
            if (useColor) {
                savedColor = g.getColor();
                g.setColor(color);
            }

            if (shapeType == 4) {
                if (filled) {
                    g.fillArc(x, y, width - 1, height - 1, 0, 360);
                } else {
                    g.drawArc(x, y, width - 1, height - 1, 0, 360);
                }
            } else if (filled) {
                g.fillRect(x, y, width, height);
            } else {
                // MIDP drawRect covers width+1 pixels, so width-1 matches the fillRect size.
                g.drawRect(x, y, width - 1, height - 1);
            }

            if (useColor) {
                g.setColor(savedColor);
            }
        }

    }

    public int getWidth(int index) {
        return width;
    }

    public int getHeight(int index) {
        return height;
    }

    public int getShapeType() {
        return shapeType;
    }

    /**
     * A negative filterGroup matches any group; 1 is returned for a match even when out is empty.
     */
    public int copyToMatching(int index, Shape[] out, int filterGroup) {
        boolean matches = width > 0 && height > 0 && (filterGroup < 0 || filterGroup == group);
        if (matches && out.length >= 1) {
            copyTo(out[0]);
        }

        return matches ? 1 : 0;
    }
}
