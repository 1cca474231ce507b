package com.tencent.tcic.core.render.ui;

/**
 * A native view that shows one user's stream. The key ("userId_viewType") names the layout it
 * belongs to, so a container can find the view of a layout.
 */
public interface ITCICVideoView {

    String getKey();
}
