package com.tencent.tcic.core.model.params.qlive;

/**
 * One player property; the value is passed on as decoded from the page (string, number, boolean
 * or object).
 */
public class PlayerPropertyParams extends PlayerBaseParams {
    private String key;
    private Object value;

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
