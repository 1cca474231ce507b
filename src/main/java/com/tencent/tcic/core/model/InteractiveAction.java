/*
 * Decodes one JSON request from the web page into a Head and a typed params object. parse first
 * reads the head string, then the raw params, ext and jscontext strings, and picks the params type
 * by the head's action. It reads nativecb last. The callback classes later read the head and
 * jscontext back through the getters to build replies. Several actions use dedicated params
 * classes filled by initFromJson; every other action is looked up in TypeRegistry.typeMap and
 * decoded by Gson.
 */
package com.tencent.tcic.core.model;

import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.core.model.params.RegisterIncomingCallCallbackParams;
import com.tencent.tcic.core.model.params.custom.SendCustomMsgParams;
import com.tencent.tcic.core.model.params.os.SaveFinishedResultParams;
import com.tencent.tcic.core.model.params.os.SendMsgToWebViewParams;
import com.tencent.tcic.core.model.params.qlive.PlayerParams;
import com.tencent.tcic.TypeRegistry;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveAction {

    private static final String TAG = "InteractiveAction";
    /**
     * Holds the typed params for the action. It stays null on a fresh instance when the action has
     * no registered class.
     */
    Object params;
    /**
     * The raw params JSON. It is an empty string when the request has none, because optString
     * defaults to an empty string.
     */
    String paramsString;
    Head head;
    private String headString;
    private String jsContextString;
    private String jsExtString;
    private String nativecb;
    /**
     * Created on each parse call. The Gson-decoded branches replace it with a Gson that has
     * IntDefaultAdapter registered.
     */
    Gson gson;

    @Override
    public String toString() {
        return "InteractiveAction{" +
                "paramsString='" + paramsString + '\'' +
                ", head=" + head +
                ", headString='" + headString + '\'' +
                ", jsContextString='" + jsContextString + '\'' +
                ", jsExtString='" + jsExtString + '\'' +
                ", nativecb='" + nativecb + '\'' +
                '}';
    }

    public Head getHead() {
        return head;
    }

    /**
     * Needs a head entry, since getString throws JSONException when it is missing. The head must
     * also contain an action, because a switch on a null String throws NullPointerException. The
     * other keys are optional and read as empty strings.
     */
    public InteractiveAction parse(JSONObject jsonObject) throws JSONException {
        this.gson = new Gson();
        this.headString = jsonObject.getString("head");

        this.paramsString = jsonObject.optString("params");
        this.jsExtString = jsonObject.optString("ext");
        this.jsContextString = jsonObject.optString("jscontext");
        this.head = gson.fromJson(this.headString, Head.class);

        switch (head.getAction()) {
            // Gson decodes the params into the registered class, which is then cast to
            // TRTCCloudDef.TRTCVideoEncParam. The page's resMode key, whose name differs from the
            // field videoResolutionMode, is then copied across by hand. For example, {"resMode":1}
            // ends with videoResolutionMode set to 1.
            case "setVideoEncoderParam": {
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(int.class, new IntDefaultAdapter());
                gson = builder.create();
                Class paramsClass = TypeRegistry.typeMap.get(head.getAction());
                if (paramsClass != null) {
                    TRTCCloudDef.TRTCVideoEncParam encParam =
                            (TRTCCloudDef.TRTCVideoEncParam) gson.fromJson(paramsString, paramsClass);
                    JSONObject paramsJson = new JSONObject(paramsString);
                    if (paramsJson.has("resMode")) {
                        encParam.videoResolutionMode = paramsJson.getInt("resMode");
                    }
                    params = encParam;
                }
                break;
            }
            // Both player actions share one params type, filled by its own initFromJson.
            case "createAndStartPlay":
            case "newPlayer": {
                PlayerParams playerParams = new PlayerParams();
                playerParams.initFromJson(paramsString);
                params = playerParams;
                break;
            }
            case "sendMsgToWebView": {
                SendMsgToWebViewParams sendMsgParams = new SendMsgToWebViewParams();
                sendMsgParams.initFromJson(paramsString);
                params = sendMsgParams;
                break;
            }
            case "registerIncomingCallListener": {
                RegisterIncomingCallCallbackParams incomingCallParams = new RegisterIncomingCallCallbackParams();
                incomingCallParams.initFromJson(paramsString);
                params = incomingCallParams;
                break;
            }
            case "registerCallBacks": {
                RegisterCallbackParams callbackParams = new RegisterCallbackParams();
                callbackParams.initFromJson(paramsString);
                params = callbackParams;
                break;
            }
            case "sendCustomMsg": {
                SendCustomMsgParams customMsgParams = new SendCustomMsgParams();
                customMsgParams.initFromJson(paramsString);
                params = customMsgParams;
                break;
            }
            case "saveFinishedResult": {
                SaveFinishedResultParams finishedResultParams = new SaveFinishedResultParams();
                finishedResultParams.initFromJson(paramsString);
                params = finishedResultParams;
                break;
            }
            // Any other action is decoded by Gson into the class registered for it. An
            // unregistered action leaves params unset.
            default: {
                // 反射创建对象
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(int.class, new IntDefaultAdapter());
                gson = builder.create();
                Class paramsClass = TypeRegistry.typeMap.get(head.getAction());
                if (paramsClass != null) {
                    params = gson.fromJson(paramsString, paramsClass);
                }
                break;
            }
        }

        // Read after the params are decoded. It is an empty string when the key is absent.
        nativecb = jsonObject.optString("nativecb");

        return this;
    }

    public String getHeadString() {
        return headString;
    }

    public String getJsExtString() {
        return jsExtString;
    }

    public String getJsContextString() {
        return jsContextString;
    }

    public String getNativecb() {
        return nativecb;
    }

    public Object getParams() {
        return params;
    }

    public String getParamsString() {
        return paramsString;
    }

    // Reads an empty string as 0 when deserializing ints.
    public class IntDefaultAdapter implements JsonDeserializer<Integer> {

        /**
         * Values other than "" go through getAsInt, which also parses numeric strings, so both
         * "12" and 12 give 12. A non-numeric string throws NumberFormatException.
         */
        @Override
        public Integer deserialize(JsonElement jsonElement, Type type,
                JsonDeserializationContext jsonDeserializationContext) {
            return jsonElement.getAsString().equals("") ? 0 : jsonElement.getAsInt();
        }
    }


}
