/*
 * Describes one entry in a video layout: its type, the user it shows, its whRatio, the user's
 * nickname and an isTeacher value kept as an int. Entries are identified by user id alone, so two
 * items for the same user are equal even when their type or ratio differ. A hash set or map of
 * items therefore holds at most one per user.
 */
package com.tencent.tcic.core.model.params.ui;

import java.util.Objects;

public class LayoutItem {
    private int type;
    private String userId;
    private double whRatio;
    private String userNick;
    private int isTeacher;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LayoutItem)) {
            return false;
        }
        LayoutItem item = (LayoutItem) obj;
        // Equality compares only userId, so type, whRatio, userNick and isTeacher are ignored.
        return this.userId.equals(item.userId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal items always land in the
        // same hash bucket.
        return Objects.hash(this.userId);
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setWhRatio(double whRatio) {
        this.whRatio = whRatio;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserId() {
        return userId;
    }

    public double getWhRatio() {
        return whRatio;
    }

    @Override
    public String toString() {
        return "LayoutItem{" +
                "type=" + type +
                ", userId='" + userId + '\'' +
                ", whRatio=" + whRatio +
                ", userNick='" + userNick + '\'' +
                ", isTeacher=" + isTeacher +
                '}';
    }

}
