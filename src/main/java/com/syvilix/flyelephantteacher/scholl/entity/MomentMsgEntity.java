/*
 * Data holder for a page of review items. Each record mixes fields from the answer with two that
 * are filled only in the app, so a fresh record has isOpen false and momentDetailEntity null until
 * the app sets them.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

import com.syvilix.flyelephantteacher.moment.entity.MomentDetailEntity;

import java.util.List;

/**
 * One page of moments to review. status 0/1 waiting, 2 passed, 3 rejected. isOpen and momentDetailEntity are set on the client.
 */
public class MomentMsgEntity {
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
        private int id;
        private String title;
        /**
         * Both 0 and 1 mean waiting, so a filter for pending items must test both.
         */
        private int status;
        /**
         * Accessors are isOpen and setOpen; the boolean default false means a new record starts
         * closed.
         */
        private boolean isOpen;
        /**
         * Holds a whole MomentDetailEntity, so its shape follows that class.
         */
        private MomentDetailEntity momentDetailEntity;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public MomentDetailEntity getMomentDetailEntity() {
            return momentDetailEntity;
        }

        public void setMomentDetailEntity(MomentDetailEntity momentDetailEntity) {
            this.momentDetailEntity = momentDetailEntity;
        }
    }
}
