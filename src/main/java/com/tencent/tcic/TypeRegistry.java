package com.tencent.tcic;

import com.tencent.tcic.core.model.params.custom.CustomMsgParams;
import com.tencent.tcic.core.model.params.os.GetClassInfoParams;
import com.tencent.tcic.core.model.params.os.HostParams;
import com.tencent.tcic.core.model.params.os.OpenBrowerParams;
import com.tencent.tcic.core.model.params.os.OpenSubWebViewParams;
import com.tencent.tcic.core.model.params.os.OpenSystemAlertParams;
import com.tencent.tcic.core.model.params.os.PageFinishedParams;
import com.tencent.tcic.core.model.params.os.RegistKeyBoardEventFuncParams;
import com.tencent.tcic.core.model.params.os.RegistMsgRecvFuncParams;
import com.tencent.tcic.core.model.params.os.RotateDeviceParams;
import com.tencent.tcic.core.model.params.os.SaveSnapshotParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Action name -> params class, for the actions whose params InteractiveAction decodes with Gson.
 */
public class TypeRegistry {

    public static final Map<String, Class> typeMap = new HashMap<>();

    static {
        // os, custom
        typeMap.put("getHostAddress", HostParams.class);
        typeMap.put("openOSBrowser", OpenBrowerParams.class);
        typeMap.put("onPageFinished", PageFinishedParams.class);
        typeMap.put("onGetClassInfo", GetClassInfoParams.class);
        typeMap.put("registerMsgRecvFunc", RegistMsgRecvFuncParams.class);
        typeMap.put("rotateDevice", RotateDeviceParams.class);
        typeMap.put("openSubWebView", OpenSubWebViewParams.class);
        typeMap.put("saveSnapshot", SaveSnapshotParam.class);
        typeMap.put("openSystemAlert", OpenSystemAlertParams.class);
        typeMap.put("registerKeyBoardEventFunc", RegistKeyBoardEventFuncParams.class);
        typeMap.put("registerCustomRecvCb", CustomMsgParams.class);

    }
}
