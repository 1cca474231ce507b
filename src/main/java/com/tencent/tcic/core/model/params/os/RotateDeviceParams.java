/*
 * Holds one int home value for a device rotation request, 0 when unset, with a getter, a setter
 * and toString.
 */
package com.tencent.tcic.core.model.params.os;

public class RotateDeviceParams {

    int home;

    public int getHome() {
        return home;
    }

    public void setHome(int home) {
        this.home = home;
    }

    @Override
    public String toString() {
        return "RotateDeviceParams{" +
                "home='" + home + '\'' +
                '}';
    }
}
