/*
 * Data holder for a page of camera records, each a name and url pair, with total as a count kept
 * beside the list.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

import java.util.List;

/**
 * One page of class cameras.
 */
public class LiveVideoEntity {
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

    /**
     * Also the teacher type in ContactsEntity, so a field added here changes both mappings.
     */
    public static class RecordsBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
