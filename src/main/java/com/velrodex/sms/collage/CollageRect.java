package com.velrodex.sms.collage;

/**
 * One cell of a group avatar collage: where a member's avatar is drawn, in pixels of the collage.
 */
public class CollageRect {
    private final float left;
    private final float top;
    private final float width;
    private final float height;

    public CollageRect(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
