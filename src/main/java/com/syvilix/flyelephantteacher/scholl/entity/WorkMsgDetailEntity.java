/*
 * Data holder for one message detail: type chooses between a leave request, read through
 * askOffStartTime, askOffEndTime and askOffType, and a notice, while createDate, parentName, note
 * and refuse sit beside them.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

/**
 * One leave request (type other than 2; askOffType 1 personal leave, else sick leave) or notice (type 2).
 */
public class WorkMsgDetailEntity {
    private String createDate;
    private String parentName;
    /**
     * An int, so a missing type reads 0, which by the class rule is a leave request, not a notice.
     */
    private int type;
    private String note;
    private String askOffStartTime;
    private String askOffEndTime;
    /**
     * Any value but 1 is sick leave, so the 0 from a missing field also reads as sick leave.
     */
    private int askOffType;
    private String refuse;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAskOffStartTime() {
        return askOffStartTime;
    }

    public void setAskOffStartTime(String askOffStartTime) {
        this.askOffStartTime = askOffStartTime;
    }

    public String getAskOffEndTime() {
        return askOffEndTime;
    }

    public void setAskOffEndTime(String askOffEndTime) {
        this.askOffEndTime = askOffEndTime;
    }

    public int getAskOffType() {
        return askOffType;
    }

    public void setAskOffType(int askOffType) {
        this.askOffType = askOffType;
    }

    public String getRefuse() {
        return refuse;
    }

    public void setRefuse(String refuse) {
        this.refuse = refuse;
    }
}
