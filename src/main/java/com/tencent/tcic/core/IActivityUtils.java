package com.tencent.tcic.core;

/**
 * What the class activity does for the managers.
 */
public interface IActivityUtils {
    void rotateDevice(int orientation);
}
