/*
 * Getter/setter bean for a paged album answer. records holds the entries of one page and total
 * holds a separate count; this class never checks one against the other.
 */
package com.syvilix.flyelephantteacher.main.entity;

import java.util.List;

/**
 * One page of the class album. imgs is a JSON array of image URLs as a string; type 0 photos, 1 video.
 */
public class PhtotEntity {
    private List<RecordsBean> records;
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
        /**
         * type decides how the other fields are read, but nothing here keeps it consistent with
         * imgs, thumbnail or videoUrl.
         */
        private int type;
        /**
         * Stays the string as received; this class does no date parsing.
         */
        private String createDate;
        /**
         * Stays a raw string, so each reader parses it itself.
         */
        private String imgs;
        private String thumbnail;
        private String videoUrl;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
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
    }
}
