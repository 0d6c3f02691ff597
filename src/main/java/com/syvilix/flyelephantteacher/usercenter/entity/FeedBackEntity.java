/*
 * Carries the feedback text in concant and a numeric type. It has setters only, so it is written
 * and then serialized, never read back here.
 */
package com.syvilix.flyelephantteacher.usercenter.entity;

/**
 * Body of version/feedBack (sent as JSON).
 */
public class FeedBackEntity {
    private String concant;
    private int type;

    public void setConcant(String concant) {
        this.concant = concant;
    }

    public void setType(int type) {
        this.type = type;
    }
}
