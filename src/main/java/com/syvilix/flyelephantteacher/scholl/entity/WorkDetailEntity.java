/*
 * Data holder for one handed-in homework: the student's note, date and pictures string beside
 * status, evaluation and star. status and star are Integer, so either can be null when the answer
 * omits it.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

/**
 * One student's handed-in homework. status 0 not yet rated; pictures is a JSON array of URLs as a string.
 */
public class WorkDetailEntity {
    private String note;
    private String createDate;
    private String pictures;
    /**
     * Compare status with 0 using equals or check for null first, since unboxing null throws
     * NullPointerException.
     */
    private Integer status;
    private String evaluation;
    private Integer star;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public Integer getStar() {
        return star;
    }

    public void setStar(Integer star) {
        this.star = star;
    }
}
