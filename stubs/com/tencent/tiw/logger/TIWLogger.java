// Stand-in for the outside logging SDK: a small logger that writes each record to android.util.Log
// and appends it to a file under the configured fileDir.
package com.tencent.tiw.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Writes log records. Each logger has its own session id; the global random is shared by every
 * logger of the process. logStart/logEnded measure how long a named action took.
 */
public class TIWLogger {
    private static final String TAG = "TIWLogger";

    private static final String GLOBAL_RANDOM = String.valueOf(100000000L + new Random().nextInt(900000000));

    private final String sessionId = UUID.randomUUID().toString();

    private final Map<String, Long> actionStarts = new HashMap<>();

    private TIWLoggerConfig config = new TIWLoggerConfig();

    private boolean consoleEnabled = true;

    /**
     * The context is not kept: files go under the configured fileDir.
     */
    public TIWLogger(Context context) {
    }

    public synchronized void setConfig(TIWLoggerConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * When disabled, records still go to android.util.Log and the file, but are not printed to
     * standard output.
     */
    public void enableConsole(boolean enable) {
        this.consoleEnabled = enable;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getGlobalRandom() {
        return GLOBAL_RANDOM;
    }

    public synchronized void logStart(String action) {
        actionStarts.put(action, System.currentTimeMillis());
    }

    /**
     * Logs the record with the time since logStart(action) added as "cost"; -1 when it was never
     * started.
     */
    public void logEnded(String action, TIWLogParam param) {
        Long start;
        synchronized (this) {
            start = actionStarts.remove(action);
        }
        long cost = start == null ? -1 : System.currentTimeMillis() - start;
        write(param, cost);
    }

    public void log(TIWLogParam param) {
        write(param, -1);
    }

    private void write(TIWLogParam param, long cost) {
        if (param == null) {
            return;
        }
        String line = format(param, cost);
        switch (param.level) {
            case 1:
                Log.d(TAG, line);
                break;
            case 3:
                Log.w(TAG, line);
                break;
            case 4:
            case 5:
                Log.e(TAG, line);
                break;
            default:
                Log.i(TAG, line);
                break;
        }
        if (consoleEnabled) {
            System.out.println(line);
        }
        writeFile(line);
    }

    private String format(TIWLogParam param, long cost) {
        TIWLoggerConfig cfg = config;
        JSONObject json = new JSONObject();
        try {
            json.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
            json.put("level", param.level);
            json.put("module", param.module);
            json.put("action", param.actionName);
            json.put("param", param.actionParam);
            json.put("ext", param.actionExt);
            json.put("errorCode", param.errorCode);
            json.put("errorDesc", param.errorDesc);
            json.put("errorStack", param.errorStack);
            if (cost >= 0) {
                json.put("cost", cost);
            }
            json.put("sessionId", sessionId);
            json.put("globalRandom", GLOBAL_RANDOM);
            json.put("business", cfg.business);
            json.put("sdkAppId", cfg.sdkAppId);
            json.put("enterId", cfg.enterId);
            json.put("roomId", cfg.roomId);
            json.put("userId", cfg.userId);
            json.put("nativeSdkVersion", cfg.nativeSdkVersion);
            json.put("webSdkVersion", cfg.webSdkVersion);
        } catch (JSONException e) {
            return param.module + " " + param.actionName + " " + param.actionParam;
        }
        return json.toString();
    }

    /**
     * Appends the line to fileDir/tiwlog/<yyyyMMdd>.log. Failures are only reported to android.util.Log.
     */
    private synchronized void writeFile(String line) {
        String dir = config.fileDir;
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File logDir = new File(dir, "tiwlog");
        if (!logDir.exists() && !logDir.mkdirs()) {
            Log.w(TAG, "cannot create " + logDir);
            return;
        }
        File file = new File(logDir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            Log.w(TAG, "write log failed: " + e);
        }
    }
}
