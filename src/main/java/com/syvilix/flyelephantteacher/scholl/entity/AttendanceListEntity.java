/*
 * Flat row of a class's daily attendance list: an int id, a name and two check times, without the
 * photos, temperature or parents that AttendanceDetailEntity carries.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

/**
 * One student in the attendance list of a class and day; times are "yyyy-MM-dd HH:mm:ss".
 */
public class AttendanceListEntity {
    private int id;
    private String name;
    /**
     * No default: an omitted time stays null, so test before parsing.
     */
    private String checkStartTime;
    private String checkEndTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
