/*
 * Write-only body of an id, a star count and evaluation text; either int left unset stays 0.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

/**
 * Body of home/work/student/work/audit (sent as JSON).
 */
public class SetHomeWorkCommentEntity {
    private int id;
    private int star;
    private String evaluation;

    public void setId(int id) {
        this.id = id;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }
}
