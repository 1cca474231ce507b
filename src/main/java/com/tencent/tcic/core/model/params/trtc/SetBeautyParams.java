/*
 * Carries a beauty style number and three float levels named beauty, whiteness and ruddy. The
 * constructor sets all four to 0, which is also their Java default, so an unset level reads 0. The
 * setters accept any float without clamping it.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class SetBeautyParams extends BaseParams {

    private int beautyStyle;
    private float beautyLevel;
    private float whitenessLevel;
    private float ruddyLevel;

    public SetBeautyParams() {
        this.beautyStyle = 0;
        this.beautyLevel = 0;
        this.whitenessLevel = 0;
        this.ruddyLevel = 0;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setBeautyStyle(int beautyStyle) {
        this.beautyStyle = beautyStyle;
    }

    public int getBeautyStyle() {
        return beautyStyle;
    }

    public void setRuddyLevel(float ruddyLevel) {
        this.ruddyLevel = ruddyLevel;
    }

    public float getWhitenessLevel() {
        return whitenessLevel;
    }

    public float getRuddyLevel() {
        return ruddyLevel;
    }

    public void setWhitenessLevel(float whitenessLevel) {
        this.whitenessLevel = whitenessLevel;
    }


}
