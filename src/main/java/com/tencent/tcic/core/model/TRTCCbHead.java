package com.tencent.tcic.core.model;

/**
 * Head of a room event pushed to the page: module "trtc", action the event name.
 */
public class TRTCCbHead extends Head {

    public TRTCCbHead(String method) {
        super("trtc", method, 0);
    }
}
