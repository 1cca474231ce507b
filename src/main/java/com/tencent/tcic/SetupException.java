/*
 * A checked IOException for setup failures; the two-argument constructor prefixes the message with
 * "SetupException: " and keeps the cause.
 */
package com.tencent.tcic;

import java.io.IOException;

public class SetupException extends IOException {
    public static final long serialVersionUID = 5408828566884638165L;

    public SetupException(String detailMessage, Throwable throwable) {
        super("SetupException: " + detailMessage, throwable);
    }

    public SetupException(String detailMessage) {
        super(detailMessage);
    }
}
