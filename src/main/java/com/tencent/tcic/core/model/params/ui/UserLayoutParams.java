/*
 * Describes where one user's view of one view type sits on screen. Identity comes from the user id
 * plus the view type: equals, hashCode and getKey all use just these two. The position in
 * PositionInfo is left out of that identity, so a layout moved to a new place still equals the one
 * already stored. Code that looks layouts up relies on this to tell a new view from a moved one.
 */
package com.tencent.tcic.core.model.params.ui;

import com.tencent.tcic.core.model.params.BaseParams;

import java.util.Objects;

public class UserLayoutParams extends BaseParams {

    private String userId;
    private int viewType;
    /**
     * Exposed through getPositionInfo and setPositionInfo rather than under its field name.
     */
    private PositionInfo extInfo;

    public UserLayoutParams.PositionInfo getPositionInfo() {
        return extInfo;
    }

    public String getUserId() {
        return userId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setPositionInfo(UserLayoutParams.PositionInfo extInfo) {
        this.extInfo = extInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserLayoutParams that = (UserLayoutParams) o;
        // Leaves extInfo out, so the same user and view type at two different positions compare
        // equal.
        return viewType == that.viewType &&
                this.userId.equals(that.userId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal layouts give equal hashes.
        return Objects.hash(userId, viewType);
    }

    public String getKey() {
        // Builds the same identity as a string; for example, user "u1" with viewType 0 gives
        // "u1_0".
        return userId + "_" + viewType;
    }

    @Override
    public String toString() {
        // Of the position, only the top offset is printed.
        return "UserLayoutParams{" +
                "userId='" + userId + '\'' +
                ", viewType=" + viewType +
                ", PositionInfo=" + extInfo.top +
                '}';
    }

    /**
     * A rectangle given by its left and top offsets plus its width and height. Two positions are
     * equal only when all four values match.
     */
    public static class PositionInfo {

        private int left;
        private int top;
        private int width;
        private int height;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PositionInfo that = (PositionInfo) o;
            return left == that.left &&
                    top == that.top &&
                    width == that.width &&
                    height == that.height;
        }

        @Override
        public int hashCode() {
            return Objects.hash(left, top, width, height);
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        @Override
        public String toString() {
            return "PositionInfo{" +
                    "left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }

    }
}
