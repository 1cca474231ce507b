/*
 * Groups three display flags for an embedded page, scroll, custom and os, each false until set.
 */
package com.tencent.tcic.core.model.params.os;

public class WebConfig {

    /**
     * 滚动条样式
     false ：无滚动条
     true ：有滚动条
     默认为 false
     */
    private boolean scroll;

    /**
     *1、custom:自定义样式
     默认为 false
     */
    private boolean custom;

    /**
     *2、os:OS窗口样式
     true ：采用OS样式
     false：采用默认样式
     默认为 false
     */
    private boolean os;
    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setOs(boolean os) {
        this.os = os;
    }

    public boolean isOs() {
        return os;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }
    /**
     * Returns false unless setScroll(true) was called, which the field note ties to having no
     * scroll bar.
     */
    public boolean isScroll() {
        return scroll;
    }

    /**
     * Prints scroll and os only, so custom does not appear in log output.
     */
    @Override
    public String toString() {
        return "WebConfig{" +
                "scroll=" + scroll +
                ", os=" + os +
                '}';
    }
}
