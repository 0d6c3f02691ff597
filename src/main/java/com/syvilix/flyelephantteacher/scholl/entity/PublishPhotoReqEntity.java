/*
 * Write-only request body read through its fields, since it has no getters. type and classId are
 * ints that stay 0 when unset; imgs is a list, while thumbnail and videoUrl are single strings.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

import java.util.ArrayList;

/**
 * Body of images/put (sent as JSON).
 */
public class PublishPhotoReqEntity {
    private int type;
    private int classId;
    private String thumbnail;
    private String videoUrl;
    private ArrayList<String> imgs;
    private String createDate;

    public void setType(int type) {
        this.type = type;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
