// Stand-in for the outside logging SDK: one log record.
package com.tencent.tiw.logger;

/**
 * One log record. level: 1 debug, 2 info, 3 warn, 4 error, 5 fatal.
 */
public class TIWLogParam {
    public int level;
    public String module;
    public String actionName;
    public String actionParam;
    public String actionExt;
    public int errorCode;
    public String errorDesc;
    public String errorStack;
}
