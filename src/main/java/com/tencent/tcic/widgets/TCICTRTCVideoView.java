/*
 * Adds a string key to the video view superclass; the classroom container compares that key with
 * layout keys to decide which view to reposition.
 */
package com.tencent.tcic.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.tcic.core.render.ui.ITCICVideoView;

public class TCICTRTCVideoView extends TXCloudVideoView implements ITCICVideoView {
    /**
     * Null until setKey is called; toString includes it.
     */
    private String key;

    @Override
    public String toString() {
        return "TCICTRTCVideoView{" +
                "key='" + key + '\'' +
                '}';
    }

    public TCICTRTCVideoView(Context context) {
        super(context);
    }

    public TCICTRTCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
