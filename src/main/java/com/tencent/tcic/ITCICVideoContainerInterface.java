/*
 * Callers add a video view with its layout, move it with updateVideoView as the layout changes,
 * and remove it by the view itself; the container owns where each view sits on screen.
 */
package com.tencent.tcic;

import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.tcic.core.render.ui.ITCICVideoView;

/**
 * The native container that holds the video views over the class page. Positions come from the
 * layout's extInfo rectangle (left, top, width, height).
 */
public interface ITCICVideoContainerInterface {

    /** Adds the view at the rectangle of the layout. */
    void addVideoView(ITCICVideoView view, UserLayoutParams layoutParams);

    /** Moves the view of this layout (found by its key) to the layout's rectangle. */
    void updateVideoView(UserLayoutParams layoutParams);

    void removeVideoView(ITCICVideoView view);

    void onKeyboardHeightChanged(int height);
}
