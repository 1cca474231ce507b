package com.tencent.tcic.core.model;

/**
 * Head of a phone state event pushed to the page: module "os", action the event name.
 */
public class IncomingCallCbHead extends Head {

    public IncomingCallCbHead(String method) {
        super("os", method, 0);
    }
}
