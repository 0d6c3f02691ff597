/*
 * Data holder for a page of homework summaries: records holds the page's items and total a
 * separate count. Each item keeps finishCount and unfinishedCount where HomeWorkDetailEntity keeps
 * student lists, plus the same text, date, online and pictures fields.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

import java.util.List;

/**
 * One page of homework. pictures is a JSON array of URLs as a string; online 1 means online.
 */
public class HomeWorkEntity {
    private List<RecordsBean> records;
    /**
     * Kept apart from records, so it need not equal records.size(); a missing value reads 0.
     */
    private int total;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class RecordsBean {
        private int id;
        private String workContent;
        private String createDate;
        /**
         * Integer, so a missing online stays null; unboxing it to int then throws
         * NullPointerException.
         */
        private Integer online;
        /**
         * Plain ints read as sent; nothing here ties them to total or to each other, and a missing
         * one reads 0.
         */
        private int finishCount;
        private int unfinishedCount;
        private String pictures;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getWorkContent() {
            return workContent;
        }

        public void setWorkContent(String workContent) {
            this.workContent = workContent;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public Integer getOnline() {
            return online;
        }

        public void setOnline(Integer online) {
            this.online = online;
        }

        public int getFinishCount() {
            return finishCount;
        }

        public void setFinishCount(int finishCount) {
            this.finishCount = finishCount;
        }

        public int getUnfinishedCount() {
            return unfinishedCount;
        }

        public void setUnfinishedCount(int unfinishedCount) {
            this.unfinishedCount = unfinishedCount;
        }

        public String getPictures() {
            return pictures;
        }

        public void setPictures(String pictures) {
            this.pictures = pictures;
        }
    }
}
