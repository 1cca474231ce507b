/*
 * Carries the module, action and sequence id that identify one message exchanged with the web
 * page. Gson fills it from the head JSON in InteractiveAction.parse and writes it back out as the
 * head of each callback.
 */
package com.tencent.tcic.core.model;

public class Head {

    private String module;
    private String action;
    private long seqid;

    /**
     * Gson uses this no-argument constructor when it decodes a head.
     */
    public Head() {
    }

    public Head(String module, String action, long seqid) {
        this.module = module;
        this.action = action;
        this.seqid = seqid;
    }

    public String getAction() {
        return action;
    }

    public void setSeqid(int seqid) {
        this.seqid = seqid;
    }

    /**
     * Changes this object in place. Any holder of the same reference, such as the
     * InteractiveAction it came from, sees the new action.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public long getSeqid() {
        return seqid;
    }

    @Override
    public String toString() {
        return "Head{" +
                "module='" + module + '\'' +
                ", action='" + action + '\'' +
                ", seqid=" + seqid +
                '}';
    }
}
