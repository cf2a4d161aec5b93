package com.elvario.taoanservice.entity;

import java.util.HashMap;

/**
 * Account state of the worker: register, apply, paused, reject, normal or archive. auditResult
 * holds the latest change audit, with the keys "state" and "lastAuditComment".
 */
public class WorkerStatusModel {
    private String state;
    private String lastAuditComment;
    private HashMap<String, String> auditResult;

    public String getState() {
        return state;
    }

    public String getLastAuditComment() {
        return lastAuditComment;
    }

    public HashMap<String, String> getAuditResult() {
        return auditResult;
    }
}
