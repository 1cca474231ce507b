// Stand-in for the outside browser-engine SDK: the answer to its licence request.
package com.tencent.smtt.export.external.interfaces;

public interface IAuthRequestCallback {

    /**
     * @param license the licence granted
     */
    void onResponse(String license);

    void onFailed(int errCode, String errMsg);
}
