/*
 * Carries one slice of a snapshot: its snapshot ID and name, the slice data as a string, the
 * slice's index and size, and the totals for slice count and data size. Each field is a plain
 * value with a getter and setter. Nothing here checks that sliceIndex is below totalSlices or that
 * the sizes agree.
 */
package com.tencent.tcic.core.model.params.os;

public class SaveSnapshotParam {

    /**
     * 快照ID
     */
    private String snapId;

    /**
     * 快照名称
     */
    private String snapName;

    /**
     * 切片数据
     */
    private String sliceData;

    /**
     * 总切片数
     */
    private int totalSlices;

    /**
     * 数据总大小
     */
    private int totalSize;

    /**
     * 切图的序号
     */
    private int sliceIndex;

    /**
     * 切片大小
     */
    private int sliceSize;

    public String getSliceData() {
        return sliceData;
    }

    public void setSliceIndex(int sliceIndex) {
        this.sliceIndex = sliceIndex;
    }

    public void setSliceData(String sliceData) {
        this.sliceData = sliceData;
    }

    /**
     * sliceIndex, totalSlices, totalSize and sliceSize are ints that read 0 when unset, and a
     * total size beyond Integer.MAX_VALUE cannot be held.
     */
    public int getSliceIndex() {
        return sliceIndex;
    }

    public void setSliceSize(int sliceSize) {
        this.sliceSize = sliceSize;
    }

    public void setSnapId(String snapId) {
        this.snapId = snapId;
    }

    public String getSnapId() {
        return snapId;
    }

    public void setTotalSlices(int totalSlices) {
        this.totalSlices = totalSlices;
    }

    public int getSliceSize() {
        return sliceSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setSnapName(String snapName) {
        this.snapName = snapName;
    }

    public String getSnapName() {
        return snapName;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getTotalSlices() {
        return totalSlices;
    }

    /**
     * Includes sliceData in full, so logging this object writes out the whole slice payload.
     */
    @Override
    public String toString() {
        return "SaveSnapshotParam{" +
                "snapId='" + snapId + '\'' +
                ", snapName='" + snapName + '\'' +
                ", sliceData='" + sliceData + '\'' +
                ", totalSlices=" + totalSlices +
                ", totalSize=" + totalSize +
                ", sliceIndex=" + sliceIndex +
                ", sliceSize=" + sliceSize +
                '}';
    }
}
