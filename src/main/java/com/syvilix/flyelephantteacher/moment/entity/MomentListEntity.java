/*
 * Plain data holder for one page of moments: records carries the page's items and total is a count
 * kept beside them. Each item mixes text, three media strings and one comment object whose type
 * comes from MomentDetailEntity, so the two entity classes share that shape.
 */
package com.syvilix.flyelephantteacher.moment.entity;

import java.util.List;

/**
 * One page of moments; each record has the same fields as MomentDetailEntity.
 */
public class MomentListEntity {
    private List<RecordsBean> records;
    /**
     * Kept apart from records, so it need not equal records.size(); as an int it reads 0 when the
     * answer leaves it out.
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

    /**
     * Static, so list items can be built without an enclosing MomentListEntity.
     */
    public static class RecordsBean {
        private int id;
        private String parentName;
        private String portrait;
        private String createDate;
        private String content;
        /**
         * An int, so a record without type reads 0.
         */
        private int type;
        /**
         * A single String here, while PublishMomentEntity sends pictures as an ArrayList of
         * strings.
         */
        private String pictures;
        private String thumbnail;
        private String videoUrl;
        /**
         * One object, not a List, of MomentDetailEntity's nested DynamicCommentsListBean; changing
         * that class changes what every list record reads.
         */
        private MomentDetailEntity.DynamicCommentsListBean dynamicCommentsList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPictures() {
            return pictures;
        }

        public void setPictures(String pictures) {
            this.pictures = pictures;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public MomentDetailEntity.DynamicCommentsListBean getDynamicCommentsList() {
            return dynamicCommentsList;
        }

        public void setDynamicCommentsList(MomentDetailEntity.DynamicCommentsListBean dynamicCommentsList) {
            this.dynamicCommentsList = dynamicCommentsList;
        }
    }
}
