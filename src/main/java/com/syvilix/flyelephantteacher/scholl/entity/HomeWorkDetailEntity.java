/*
 * Data holder for one homework's detail: its own text, date, pictures string, online flag and
 * auditCount, then two lists that split students by whether they handed in. The lists use
 * different shapes: a finished entry carries an id, date and status, an unfinished one only a
 * name.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

import java.util.List;

/**
 * One homework with the students who handed it in (status 0 not yet rated) and those who did not. pictures is a JSON array of URLs as a string; online 1 means online.
 */
public class HomeWorkDetailEntity {
    private String workContent;
    private String createDate;
    /**
     * Parse as a JSON array to get the URLs: ["u1","u2"] yields two entries, an empty array none.
     */
    private String pictures;
    /**
     * Integer, not int: a missing online stays null, so compare with equals or check for null,
     * since unboxing null throws.
     */
    private Integer online;
    /**
     * A plain count kept apart from both lists, so it need not match their sizes; a missing one
     * reads 0.
     */
    private int auditCount;
    /**
     * Both lists stay null when omitted, so guard before iterating.
     */
    private List<FinishedStudentListVosBean> finishedStudentListVos;
    private List<UnfinishedStudentListVosBean> unfinishedStudentListVos;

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

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public int getAuditCount() {
        return auditCount;
    }

    public void setAuditCount(int auditCount) {
        this.auditCount = auditCount;
    }

    public List<FinishedStudentListVosBean> getFinishedStudentListVos() {
        return finishedStudentListVos;
    }

    public void setFinishedStudentListVos(List<FinishedStudentListVosBean> finishedStudentListVos) {
        this.finishedStudentListVos = finishedStudentListVos;
    }

    public List<UnfinishedStudentListVosBean> getUnfinishedStudentListVos() {
        return unfinishedStudentListVos;
    }

    public void setUnfinishedStudentListVos(List<UnfinishedStudentListVosBean> unfinishedStudentListVos) {
        this.unfinishedStudentListVos = unfinishedStudentListVos;
    }

    public static class FinishedStudentListVosBean {
        private int id;
        private String studentName;
        private String createDate;
        /**
         * An int, so a missing status also reads 0, the not-yet-rated value.
         */
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Only studentName and no id, so an unfinished entry cannot be looked up further from here.
     */
    public static class UnfinishedStudentListVosBean {
        private String studentName;

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }
    }
}
