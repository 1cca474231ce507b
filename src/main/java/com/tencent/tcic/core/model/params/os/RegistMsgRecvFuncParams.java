package com.tencent.tcic.core.model.params.os;

/**
 * Name of the page function that receives messages sent to this web view.
 */
public class RegistMsgRecvFuncParams {

    private String funcName;

    public String getFuncName() {
        return funcName;
    }
}
