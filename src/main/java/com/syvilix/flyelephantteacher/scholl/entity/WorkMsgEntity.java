/*
 * Holds one page of work messages: a list of records plus an int total, each record carrying an
 * id, a title, a status code, an open flag and a detail object. Only plain getters and setters
 * exist, so nothing here checks values or keeps the fields in step. Whatever fills a page is
 * responsible for setting records and total together.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

import java.util.List;

/**
 * One page of leave requests and notices. status 0/1 waiting, 2 done, 3 rejected. isOpen and workMsgDetailEntity are set on the client.
 */
public class WorkMsgEntity {
    private List<RecordsBean> records;
    /**
     * Set only through setTotal; nothing here compares it with the size of records.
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
        private String title;
        private int status;
        /**
         * The accessors are isOpen and setOpen, so a JavaBeans-style mapper sees this property
         * under the name "open".
         */
        private boolean isOpen;
        /**
         * Starts out null, as every Java reference field does, and holds a detail only once one is
         * set.
         */
        private WorkMsgDetailEntity workMsgDetailEntity;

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

        public WorkMsgDetailEntity getWorkMsgDetailEntity() {
            return workMsgDetailEntity;
        }

        public void setWorkMsgDetailEntity(WorkMsgDetailEntity workMsgDetailEntity) {
            this.workMsgDetailEntity = workMsgDetailEntity;
        }
    }
}
