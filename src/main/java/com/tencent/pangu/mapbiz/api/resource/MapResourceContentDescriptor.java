package com.tencent.pangu.mapbiz.api.resource;

/**
 * A drawn texture for the map engine: width and height in pixels, 4 bytes a pixel in ABGR ints,
 * and the map density it was drawn for.
 */
public class MapResourceContentDescriptor {
    private short width;
    private short height;
    private byte[] buffer;
    private float scale;

    public short getWidth() {
        return width;
    }

    public void setWidth(short width) {
        this.width = width;
    }

    public short getHeight() {
        return height;
    }

    public void setHeight(short height) {
        this.height = height;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
