package com.tencent.tcic.core.model.params.qlive;

import com.tencent.tcic.core.model.params.BaseParams;

/**
 * Names one player: the user whose stream it plays and the view type it renders for.
 */
public class PlayerBaseParams extends BaseParams {
    private String userId;
    private int viewType;

    public String getUserId() {
        return userId;
    }

    public int getViewType() {
        return viewType;
    }
}
