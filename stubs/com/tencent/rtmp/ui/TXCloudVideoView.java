// Stand-in for the outside real-time video SDK: the view a video stream renders into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain FrameLayout that remembers which user's stream it shows.
 */
public class TXCloudVideoView extends FrameLayout {
    private String userId;

    /**
     * Nothing here adds the surface that the real view renders video onto.
     */
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
