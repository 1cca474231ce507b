// Stand-in for the outside browser-engine SDK: the engine extension of its web view.
package com.tencent.smtt.export.external.extension.interfaces;

/**
 * Only offered by an engine core; {@code WebView.getX5WebViewExtension()} returns null here.
 */
public interface IX5WebViewExtension {

    /**
     * Registers native widgets for the given page tags.
     *
     * @param tags    tag names the page uses
     * @param factory builds the native widget of each tag
     * @return true when registered
     */
    boolean registerEmbeddedWidget(String[] tags, Object factory);
}
