/*
 * Getter/setter bean for a single moment together with a page of its comments.
 * MomentFragment.getMomentDetail fetches it after a comment is sent and copies only
 * dynamicCommentsList onto the matching list row. MomentAdapter then passes that page's records to
 * the row's comment list.
 */
package com.syvilix.flyelephantteacher.moment.entity;

import java.util.List;

/**
 * One moment. type -1 text only, 0 photos (pictures is a JSON array of URLs as a string), 1 video.
 */
public class MomentDetailEntity {
    private int id;
    private String parentName;
    private String createDate;
    private String content;
    /**
     * type is a primitive int, so a missing value reads as 0, the photo case, rather than -1.
     */
    private int type;
    /**
     * Here it stays a raw string; MomentAdapter decodes the list row's field of the same name with
     * Gson into a list of URLs.
     */
    private String pictures;
    private String thumbnail;
    private String videoUrl;
    private String refuse;
    /**
     * May be null, and its records may be null too; MomentAdapter treats both cases as no comments
     * and hides the comment list.
     */
    private DynamicCommentsListBean dynamicCommentsList;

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

    public String getRefuse() {
        return refuse;
    }

    public void setRefuse(String refuse) {
        this.refuse = refuse;
    }

    public DynamicCommentsListBean getDynamicCommentsList() {
        return dynamicCommentsList;
    }

    public void setDynamicCommentsList(DynamicCommentsListBean dynamicCommentsList) {
        this.dynamicCommentsList = dynamicCommentsList;
    }

    /**
     * Wraps the comment page, carrying only the records list and no count.
     */
    public static class DynamicCommentsListBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One comment: the sender's display name and the text, both kept as received.
         */
        public static class RecordsBean {
            private String sendName;
            private String content;

            public String getSendName() {
                return sendName;
            }

            public void setSendName(String sendName) {
                this.sendName = sendName;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
