/*
 * Write-only request body with setters and no getters, so a serializer reads the fields and their
 * names act as the JSON keys; classIds lets one body target several classes.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

import java.util.ArrayList;

/**
 * Body of home/work/put (sent as JSON).
 */
public class PublishHomeWorkEntity {
    private ArrayList<Integer> classIds;
    private int online;
    private ArrayList<String> pictures;
    private String workContent;

    public void setClassIds(ArrayList<Integer> classIds) {
        this.classIds = classIds;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }
}
