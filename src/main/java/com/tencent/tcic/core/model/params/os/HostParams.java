/*
 * Wraps a single host string in a package-private field, with getter, setter and a quoted
 * toString.
 */
package com.tencent.tcic.core.model.params.os;

/**
 * Host参数
 */
public class HostParams {
    String host;

    @Override
    public String toString() {
        return "HostParams{" +
                "host='" + host + '\'' +
                '}';
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
