/*
 * Read-only data holder for one attendance detail: the student fields, two checks that each pair a
 * time with a photo, a temperature string, and parentList with one ParentListBean per entry
 * holding name, relation and account.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

import java.util.List;

/**
 * One student's attendance on one day; times are "yyyy-MM-dd HH:mm:ss".
 */
public class AttendanceDetailEntity {
    private String name;
    private String studentIcon;
    /**
     * Kept as strings; in the class pattern, string order matches time order, but they must be
     * parsed before any arithmetic such as a difference.
     */
    private String checkStartTime;
    private String checkEndTime;
    /**
     * checkStartPhoto belongs with checkStartTime, and checkEndPhoto with checkEndTime.
     */
    private String checkStartPhoto;
    private String checkEndPhoto;
    /**
     * A String, so the value comes as sent; no unit or number is parsed here.
     */
    private String temperature;
    /**
     * No initializer, so it stays null unless the answer sets it; guard before iterating.
     */
    private List<ParentListBean> parentList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudentIcon() {
        return studentIcon;
    }

    public void setStudentIcon(String studentIcon) {
        this.studentIcon = studentIcon;
    }

    public String getCheckStartTime() {
        return checkStartTime;
    }

    public void setCheckStartTime(String checkStartTime) {
        this.checkStartTime = checkStartTime;
    }

    public String getCheckEndTime() {
        return checkEndTime;
    }

    public void setCheckEndTime(String checkEndTime) {
        this.checkEndTime = checkEndTime;
    }

    public String getCheckStartPhoto() {
        return checkStartPhoto;
    }

    public void setCheckStartPhoto(String checkStartPhoto) {
        this.checkStartPhoto = checkStartPhoto;
    }

    public String getCheckEndPhoto() {
        return checkEndPhoto;
    }

    public void setCheckEndPhoto(String checkEndPhoto) {
        this.checkEndPhoto = checkEndPhoto;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public List<ParentListBean> getParentList() {
        return parentList;
    }

    public void setParentList(List<ParentListBean> parentList) {
        this.parentList = parentList;
    }

    /**
     * Static nested so each list entry is built on its own; account stays a String.
     */
    public static class ParentListBean {
        private String name;
        private String relation;
        private String account;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
