package com.tencent.tcic.core.model;

/**
 * Head of a player event pushed to the page: module "qlive", action the event name.
 */
public class QLiveCbHead extends Head {

    public QLiveCbHead(String method) {
        super("qlive", method, 0);
    }
}
