/*
 * Describes a child web view to open: an ID to name it, a URL or inline HTML with its base URL, a
 * rectangle for placement, and a style string plus an int background color. Every field is a plain
 * value with its own getter and setter. Nothing here checks that exactly one of url and
 * htmlContent is set.
 */
package com.tencent.tcic.core.model.params.os;

public class OpenSubWebViewParams {

    /**
     * html页面ID
     */
    private String webId;
    /**
     * 目标html的地址
     */
    private String url;

    /**
     * html内容的baseUrl
     */
    private String htmlContentBaseUrl;

    /**
     * html内容
     */
    private String htmlContent;

    /**
     * 窗口位置和大小
     */
    private int x;
    /**
     * y, width and height share the position-and-size note above x. Unset, they read 0, so a view
     * that is never sized has zero width and height.
     */
    private int y;
    private int width;
    private int height;

    private String style;
    /**
     * Held as a single int, which reads 0 when unset.
     */
    private int styleBackColor;


    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setStyleBackColor(int styleBackColor) {
        this.styleBackColor = styleBackColor;
    }

    public void setHtmlContentBaseUrl(String htmlContentBaseUrl) {
        this.htmlContentBaseUrl = htmlContentBaseUrl;
    }

    public String getStyle() {
        return style;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHtmlContentBaseUrl() {
        return htmlContentBaseUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getStyleBackColor() {
        return styleBackColor;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getUrl() {
        return url;
    }

    public String getWebId() {
        return webId;
    }

    public int getWidth() {
        return width;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }
}
