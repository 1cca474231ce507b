/*
 * Collects how to open a web page: an ID, URL, title, open mode and orientation, embedded-page
 * options in WebConfig, whether to hide the top bar, whether to rotate, a preferred home value and
 * the name of a close callback. Each field has its own getter and setter, and nothing cross-checks
 * them.
 */
package com.tencent.tcic.core.model.params.os;

/**
 * webId ： 页面标识Id
 * openMode: 页面打开模式
 * url: 打开地址
 * title：窗口标题
 * webConfig:内嵌Web配置
 * orientation：页面方向
 * hideNavBar ：	默认为false。 true：隐藏头部bar   false：显示头部bar
 * closeCb:关闭回调
 */
public class OpenWebViewParams {

    /**
     * 页面标识Id
     */
    private String webId;
    /**
     * 打开地址
     */
    private String url;
    /**
     * 窗口标题
     */
    private String title;

    /**
     * 内嵌Web配置
     */
    private WebConfig webConfig;
    /**
     * 页面打开模式
     */
    private String openMode;
    /**
     * 页面方向
     */
    private String orientation;
    /**
     * Both booleans read false unless set, which matches the class note that the bar shows by
     * default.
     */
    private boolean hideNavBar;
    /**
     * Holds a callback name string, which is null when not supplied.
     */
    private String closeCb;

    /**
     * A string here, while RotateDeviceParams keeps its home value as an int.
     */
    private String preferredHome;
    private boolean rotate;

    /**
     * 获取关闭回调
     */
    public String getCloseCb() {
        return closeCb;
    }

    /**
     * Keeps the given WebConfig reference; getWebConfig returns null when this was never called.
     */
    public void setWebConfig(WebConfig webConfig) {
        this.webConfig = webConfig;
    }

    public void setCloseCb(String closeCb) {
        this.closeCb = closeCb;
    }

    public void setHideNavBar(boolean hideNavBar) {
        this.hideNavBar = hideNavBar;
    }

    public String getOpenMode() {
        return openMode;
    }

    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }


    public String getPreferredHome() {
        return preferredHome;
    }

    public void setPreferredHome(String preferredHome) {
        this.preferredHome = preferredHome;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public WebConfig getWebConfig() {
        return webConfig;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getWebId() {
        return webId;
    }

    /**
     * 判断页面是否需要旋转
     *
     * @return true：旋转  false：不旋转
     */
    public boolean isRotate() {
        return rotate;
    }

    public boolean isHideNavBar() {
        return hideNavBar;
    }
}
