/*
 * Holds the name of the function that receives keyboard events.
 */
package com.tencent.tcic.core.model.params.os;

import com.google.gson.annotations.SerializedName;

/**
 * 键盘事件接收函数参数
 */
public class RegistKeyBoardEventFuncParams {

    /**
     * Gson reads and writes this field under the JSON key kbEventRecvFunc rather than under its
     * Java name.
     */
    @SerializedName("kbEventRecvFunc")
    private String keyboardEventMethod;

    @Override
    public String toString() {
        return "RegistKeyBoardEventFuncParams{" +
                "keyboardEventMethod='" + keyboardEventMethod + '\'' +
                '}';
    }

    public String getKeyboardEventMethod() {
        return keyboardEventMethod;
    }

    public void setKeyboardEventMethod(String keyboardEventMethod) {
        this.keyboardEventMethod = keyboardEventMethod;
    }
}
