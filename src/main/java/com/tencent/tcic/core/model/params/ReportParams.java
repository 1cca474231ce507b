/*
 * Holds the user, class and event strings for a report, set together through the constructor and
 * changeable afterwards through setters.
 */
package com.tencent.tcic.core.model.params;

public class ReportParams {
    private String userId;
    private String classId;
    private String event;

    /**
     * There is no no-argument constructor, so all three values must be given, though any may be
     * null.
     */
    public ReportParams(String userId, String classId, String event) {
        this.userId = userId;
        this.classId = classId;
        this.event = event;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
