package com.tencent.tcic.common.http;

import java.util.Map;

/**
 * One HTTP request: url, extra headers and, for POST, the body (JSON bytes).
 */
public class HttpRequest {
    private String url;
    private Map<String, String> headers;
    private byte[] data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
