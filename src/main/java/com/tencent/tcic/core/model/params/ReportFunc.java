package com.tencent.tcic.core.model.params;

/**
 * Names the action that a report callback answers under.
 */
public class ReportFunc {

    private String action;

    public String getAction() {
        return action;
    }
}
