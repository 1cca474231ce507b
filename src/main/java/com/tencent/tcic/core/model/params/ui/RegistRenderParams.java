/*
 * Carries two render names in one request: one to add and one to remove. Either may be left unset,
 * and it is then null.
 */
package com.tencent.tcic.core.model.params.ui;

import com.tencent.tcic.core.model.params.BaseParams;

public class RegistRenderParams extends BaseParams {

    private String addRender;
    private String removeRender;

    @Override
    public String toString() {
        // Both names are printed in quotes, so an unset one appears as null in the log text.
        return "RegistRenderParams{" +
                "addRender='" + addRender + '\'' +
                ", removeRender='" + removeRender + '\'' +
                '}';
    }

    public String getAddRender() {
        return addRender;
    }

    public void setAddRender(String addRender) {
        this.addRender = addRender;
    }

    public String getRemoveRender() {
        return removeRender;
    }

    public void setRemoveRender(String removeRender) {
        this.removeRender = removeRender;
    }
}
