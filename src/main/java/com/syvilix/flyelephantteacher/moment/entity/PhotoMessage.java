package com.syvilix.flyelephantteacher.moment.entity;

/**
 * EventBus message of a finished capture: taget is the screen that asked (the "from" extra),
 * path the file, type 0 photo or 1 video.
 */
public class PhotoMessage {
    private String taget;
    private String path;
    private int type;
    private boolean isTakeDone;

    public PhotoMessage(String taget, String path, int type, boolean isTakeDone) {
        this.taget = taget;
        this.path = path;
        this.type = type;
        this.isTakeDone = isTakeDone;
    }

    public String getTaget() {
        return taget;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public boolean isTakeDone() {
        return isTakeDone;
    }
}
