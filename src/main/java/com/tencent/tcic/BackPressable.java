/*
 * One method lets a fragment claim the back press; true means it consumed it.
 */
package com.tencent.tcic;

/**
 * A fragment that is told of the activity's back press.
 */
public interface BackPressable {
    boolean handleBackPress();
}
