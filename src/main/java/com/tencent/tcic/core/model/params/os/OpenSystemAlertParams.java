/*
 * Holds a title, a message and a list of action labels for a system alert.
 */
package com.tencent.tcic.core.model.params.os;

import java.util.List;

/**
 * 系统提示框参数
 */
public class OpenSystemAlertParams {

    private String title;
    private String message;
    /**
     * The setter stores the given list reference and the getter returns it, so edits made through
     * either side show in both; it is null until set.
     */
    private List<String> actions;

    public List<String> getActions() {
        return actions;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public String getMessage() {
        return message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
