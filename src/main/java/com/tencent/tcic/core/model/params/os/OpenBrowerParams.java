/*
 * Holds only the URL to open in the system browser, with a getter, a setter and a toString that
 * quotes it.
 */
package com.tencent.tcic.core.model.params.os;

/**
 * 系统浏览器参数
 */
public class OpenBrowerParams {
    String url;

    @Override
    public String toString() {
        return "OpenBrowerParams{" +
                "url='" + url + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
