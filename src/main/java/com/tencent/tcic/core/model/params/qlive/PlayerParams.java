/*
 * Holds the settings for starting a stream player, filled from a JSON string by initFromJson. The
 * keys userId, viewType and callbacks are read with getString, getInt and getJSONArray, so if one
 * is missing or has the wrong type a JSONException is thrown and parsing stops partway, with
 * earlier fields already set. The remaining keys replace the constructor's values only when
 * present. The getters return the parsed values as stored, and toString prints every field except
 * the callback map.
 */
package com.tencent.tcic.core.model.params.qlive;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.tencent.tcic.core.model.params.BaseParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player parameters, parsed from JSON. Optional values stay at -1 (or null for the url) when absent.
 * callbacks maps the SDK event name (sdkcbName) to the JS callback name (jsRecvcbName).
 */
public class PlayerParams extends BaseParams {
    /**
     * Used by both log calls in initFromJson.
     */
    private static final String TAG = "createAndStartPlay";

    // Actions decoded with Gson (stopPlay, pause/resume) read the same "userId" key.
    @SerializedName("userId")
    private String streamId;
    private int viewType;
    private Map<String, String> callbacks;
    private int rotation;
    private int mode;
    private String url;
    private int interval;
    private int volume;
    private float minTime;
    private float maxTime;

    /**
     * streamId and viewType get no starting value here, so they stay null and 0 until initFromJson
     * reads them.
     */
    public PlayerParams() {
        this.callbacks = new HashMap<>();
        this.rotation = -1;
        this.mode = -1;
        this.url = null;
        this.interval = -1;
        this.volume = -1;
        this.minTime = -1;
        this.maxTime = -1;
    }

    @Override
    public void initFromJson(String paramJsonStr) throws JSONException {
        // The base class parses first, so if it throws, none of this class's fields have been
        // touched yet.
        super.initFromJson(paramJsonStr);
        Log.i(TAG, "createAndStartPlay::initFromJson: " + paramJsonStr);
        JSONObject paramJson = new JSONObject(paramJsonStr);
        streamId = paramJson.getString("userId");
        viewType = paramJson.getInt("viewType");
        JSONArray callbacksArray = paramJson.getJSONArray("callbacks");
        int size = callbacksArray.length();
        // Entries go into the map the constructor created, so a repeated sdkcbName overwrites the
        // earlier one and the last entry wins. An empty array leaves the map empty, and calling
        // initFromJson twice merges both lists.
        for (int i = 0; i < size; i++) {
            JSONObject cb = callbacksArray.getJSONObject(i);
            callbacks.put(cb.getString("sdkcbName"), cb.getString("jsRecvcbName"));
        }
        for (String key : callbacks.keySet()) {
            Log.i(TAG, "initFromJson: " + key + ": " + callbacks.get(key));
        }
        if (paramJson.has("url")) {
            url = paramJson.getString("url");
        }
        if (paramJson.has("rotation")) {
            rotation = paramJson.getInt("rotation");
        }
        if (paramJson.has("mode")) {
            mode = paramJson.getInt("mode");
        }
        if (paramJson.has("interval")) {
            interval = paramJson.getInt("interval");
        }
        if (paramJson.has("volume")) {
            volume = paramJson.getInt("volume");
        }
        // The value is read as a double and narrowed to float, so 0.1 is stored as the nearest
        // float, 0.1f.
        if (paramJson.has("minTime")) {
            minTime = (float) paramJson.getDouble("minTime");
        }
        if (paramJson.has("maxTime")) {
            maxTime = (float) paramJson.getDouble("maxTime");
        }
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * This is the map itself, not a copy, so a caller's changes show up in this object.
     */
    public Map<String, String> getCallbacks() {
        return callbacks;
    }

    public int getInterval() {
        return interval;
    }

    public float getMinTime() {
        return minTime;
    }

    public float getMaxTime() {
        return maxTime;
    }

    public int getMode() {
        return mode;
    }

    public int getRotation() {
        return rotation;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUrl() {
        return url;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        // callbacks is left out of this text.
        return "PlayerParams{" +
                "streamId='" + streamId + '\'' +
                ", viewType=" + viewType +
                ", rotation=" + rotation +
                ", mode=" + mode +
                ", url='" + url + '\'' +
                ", interval=" + interval +
                ", volume=" + volume +
                ", minTime=" + minTime +
                ", maxTime=" + maxTime +
                '}';
    }
}
