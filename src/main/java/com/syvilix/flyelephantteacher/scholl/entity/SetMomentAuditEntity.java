package com.syvilix.flyelephantteacher.scholl.entity;

/**
 * Body of apply/audit and dynamic/audit (sent as JSON): status 2 pass, 3 reject with the reason in refuse.
 */
public class SetMomentAuditEntity {
    private int id;
    private String refuse;
    private int status;

    public void setId(int id) {
        this.id = id;
    }

    public void setRefuse(String refuse) {
        this.refuse = refuse;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
