/*
 * Static front end over one shared TIWLogger: one of the initLogger overloads must run first to
 * create and configure it. After that, the level shortcuts d, i, w, e and f build a TIWLogParam
 * through logParam and send it through log. logStart and logEnd open and close a named action. The
 * shortcuts pass fixed numeric levels, from 1 for d up to 5 for f. Null or empty text fields are
 * normalized before sending, and only the top stack frame of a throwable is recorded.
 */
package com.tencent.tcic.common.log;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.core.Config;
import com.tencent.tiw.logger.TIWLogParam;
import com.tencent.tiw.logger.TIWLogger;
import com.tencent.tiw.logger.TIWLoggerConfig;

public class Logger {
    /**
     * 日志记录器
     */
    private static TIWLogger logger;

    /**
     * Opens the named action on the shared logger; logEnd takes the same action string as its
     * first argument.
     */
    public static void logStart(String action) {
        logger.logStart(action);
    }

    public static void logEnd(String action, int level, String module, String actionName, String actionParam,
            String actionExt, int errorCode, String errorDesc, Throwable throwable) {
        TIWLogParam param = new TIWLogParam();
        param.level = level;
        param.module = module;
        param.actionName = actionName;
        // The action parameter is always wrapped in parentheses, so "id=5" becomes "(id=5)" and
        // null or empty becomes "()".
        param.actionParam = "(" + (TextUtils.isEmpty(actionParam) ? "" : actionParam) + ")";
        if (!TextUtils.isEmpty(actionExt)) {
            param.actionExt = actionExt;
        } else {
            // Without explicit extra info, the user agent from the global TCICManager config is
            // recorded instead, so this path also needs TCICManager to be set up.
            param.actionExt = TCICManager.getInstance().getConfig().getUserAgent();
        }
        param.errorCode = errorCode;
        if (!TextUtils.isEmpty(errorDesc)) {
            param.errorDesc = errorDesc;
        }
        // Only the first stack frame is kept; a throwable with an empty trace leaves errorStack
        // unset.
        if (throwable != null && throwable.getStackTrace().length > 0) {
            param.errorStack = throwable.getStackTrace()[0].toString();
        }

        logger.logEnded(action, param);
    }

    /**
     * Keeps an existing logger instance and only replaces its config, so calling it again updates
     * settings without creating a new logger.
     */
    public static void initLogger(Context appContext, TIWLoggerConfig config) {
        if (logger == null) {
            logger = new TIWLogger(appContext);
        }
        logger.setConfig(config);
        logger.enableConsole(false);
    }

    /**
     * Unlike the other overload, this always creates a new logger and fills a default config: zero
     * enter and room ids, an empty user id, and the app's files directory as fileDir.
     */
    public static void initLogger(Context applicationContext) {
        logger = new TIWLogger(applicationContext);
        final TIWLoggerConfig config = new TIWLoggerConfig();
        config.nativeSdkVersion = "null";
        config.webSdkVersion = TCICConstants.CORE_VERSION;
        config.business = Config.BUSINESS;
        config.enterId = 0;
        config.sdkAppId = 1400313729;
        config.roomId = 0;
        config.userId = "";
        config.fileDir = applicationContext.getFilesDir().toString();

        logger.setConfig(config);
        logger.enableConsole(false);
    }

    /**
     * 获取会话id
     */
    public static String sessionId() {
        return logger.getSessionId();
    }

    /**
     * 获取全局会话id
     */
    public static String globalRandom() {
        return logger.getGlobalRandom();
    }

    /**
     * info日志
     */
    public static void i(String module, String action) {
        // Level 2 with an empty action parameter and error code 0; the other shortcuts differ only
        // in level and in which fields they forward.
        log(2, module, action, "", null, 0, null, null);
    }

    /**
     * info日志
     */
    public static void i(String module, String action, String ext) {
        log(2, module, action, ext, null, 0, null, null);
    }

    /**
     * info日志
     */
    public static void i(String module, String action, String extraInfo, String userAgent) {
        // The fourth argument is forwarded as the user agent, which logParam stores in actionExt
        // when it is not empty.
        log(2, module, action, extraInfo, userAgent, 0, null, null);
    }

    /**
     * info日志
     */
    public static void i(String module, String action, String ext, int errorCode, String errorMsg) {
        log(2, module, action, ext, null, errorCode, errorMsg, null);
    }

    /**
     * debugInfo日志
     */
    public static void d(String module, String action) {
        log(1, module, action, "", null, 0, null, null);
    }

    /**
     * debugInfo日志
     */
    public static void d(String module, String action, String ext) {
        log(1, module, action, ext, null, 0, null, null);
    }

    /**
     * warnInfo日志
     */
    public static void w(String module, String action, String ext) {
        log(3, module, action, ext, null, 0, null, null);
    }

    /**
     * warnInfo日志
     */
    public static void w(String module, String action, String ext, int errorCode, String errorMsg) {
        log(3, module, action, ext, null, errorCode, errorMsg, null);
    }

    /**
     * errorInfo日志
     */
    public static void e(String module, String action, String ext) {
        // Defaults to error code -1 with an empty message, and the empty message leaves errorDesc
        // unset.
        log(4, module, action, ext, null, -1, "", null);
    }

    /**
     * errorInfo日志
     */
    public static void e(String module, String action, String ext, int errorCode, String errorMsg) {
        log(4, module, action, ext, null, errorCode, errorMsg, null);
    }

    /**
     * errorInfo日志
     */
    public static void e(String module, String action, String ext, int errorCode, String errorMsg,
            Throwable throwable) {
        log(4, module, action, ext, null, errorCode, errorMsg, throwable);
    }

    /**
     * fatalInfo日志
     */
    public static void f(String module, String action, String ext, int errorCode, String errorMsg) {
        log(5, module, action, ext, null, errorCode, errorMsg, null);
    }

    /**
     * fatalInfo日志
     */
    public static void f(String module, String action, String ext, int errorCode, String errorMsg,
            Throwable throwable) {
        log(5, module, action, ext, null, errorCode, errorMsg, throwable);
    }

    /**
     * 上报一条日志
     *
     * @param logParam 日志参数
     */
    public static void report(TIWLogParam logParam) {
        // Sends a caller-built parameter as is, skipping the normalization that logParam applies.
        logger.log(logParam);
    }

    /**
     * 日志上报
     */
    private static void log(int level, String module, String action, String extraInfo,
            String userAgent, int errorCode, String errMsg, Throwable throwable) {
        logger.log(logParam(level, module, action, extraInfo, userAgent, errorCode, errMsg, throwable));
    }

    /**
     * 设置日志参数
     */
    private static TIWLogParam logParam(int level, String module, String action,
            String extraInfo, String userAgent, int errorCode, String errMsg, Throwable throwable) {
        TIWLogParam param = new TIWLogParam();

        param.level = level;
        param.module = module;
        param.actionName = action;
        extraInfo = TextUtils.isEmpty(extraInfo) ? "" : extraInfo;    // 防止extraInfo为null
        param.actionParam = extraInfo;
        // Unlike logEnd, an empty user agent leaves actionExt unset instead of falling back to the
        // config's user agent, and actionParam is not wrapped in parentheses.
        if (!TextUtils.isEmpty(userAgent)) {
            param.actionExt = userAgent;
        }
        param.errorCode = errorCode;
        if (!TextUtils.isEmpty(errMsg)) {
            param.errorDesc = errMsg;
        }

        // Same single-frame rule as logEnd: an empty stack trace leaves errorStack unset.
        if (throwable != null && throwable.getStackTrace().length > 0) {
            param.errorStack = throwable.getStackTrace()[0].toString();
        }
        return param;
    }
}
