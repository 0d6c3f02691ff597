/*
 * Getter/setter bean for the teacher's profile: name, portrait, school name, and two nested lists,
 * one of school access entries and one of classes. A list that was never set stays null, so
 * readers must check before iterating.
 */
package com.syvilix.flyelephantteacher.main.entity;

import java.util.List;

/**
 * The logged-in teacher. ClassIdsBean.isAdd is set only on the client (the "add class" cell of PublishHomeWorkActivity).
 */
public class UserInfoEntity {
    private String name;
    private String portrait;
    private String schoolName;
    /**
     * Each entry pairs a numeric id with a linkName, in the order received.
     */
    private List<SchoolAccessesBean> schoolAccesses;
    private List<ClassIdsBean> classIds;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public List<SchoolAccessesBean> getSchoolAccesses() {
        return schoolAccesses;
    }

    public void setSchoolAccesses(List<SchoolAccessesBean> schoolAccesses) {
        this.schoolAccesses = schoolAccesses;
    }

    public List<ClassIdsBean> getClassIds() {
        return classIds;
    }

    public void setClassIds(List<ClassIdsBean> classIds) {
        this.classIds = classIds;
    }

    public static class SchoolAccessesBean {
        /**
         * id is an int that reads 0 when unset, while linkName stays null.
         */
        private int id;
        private String linkName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLinkName() {
            return linkName;
        }

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }
    }

    public static class ClassIdsBean {
        /**
         * classId is a primitive int, so an entry whose id was never set reads as 0.
         */
        private int classId;
        private String className;
        /**
         * Defaults to false, so entries filled from server data count as ordinary classes until
         * setAdd(true) marks one.
         */
        private boolean isAdd;

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        /**
         * The getter is named isAdd and the setter setAdd, which follows the JavaBean rule for a
         * boolean property "add".
         */
        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean isAdd) {
            this.isAdd = isAdd;
        }
    }
}
