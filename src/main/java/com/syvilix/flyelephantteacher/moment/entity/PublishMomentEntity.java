/*
 * Write-only request body: callers fill it through setters and, since there are no getters, a
 * serializer can only read the fields, so their names act as the JSON keys.
 */
package com.syvilix.flyelephantteacher.moment.entity;

import java.util.ArrayList;

/**
 * Body of dynamic/submit (sent as JSON).
 */
public class PublishMomentEntity {
    /**
     * An int that is never set keeps Java's default 0 in the body.
     */
    private int type;
    private int auditId;
    private String thumbnail;
    private String videoUrl;
    private String content;
    private ArrayList<String> pictures;

    public void setType(int type) {
        this.type = type;
    }

    public void setAuditId(int auditId) {
        this.auditId = auditId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }
}
