// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
// The engine keeps the RTC lines of this JVM: a guest joining a line id reaches the hoster that created it.
// Line applications, opened and closed lines and chat messages pass between the hoster and its guests there.
package org.anyrtc.rtmpc_hybrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.webrtc.ContextUtils;
import org.webrtc.EglBase;

import java.util.HashMap;
import java.util.Map;

public class RTMPCHybrid {
    private static final RTMPCHybrid sInstance = new RTMPCHybrid();
    static final Map<String, RTMPCHoster> sLines = new HashMap<>();
    private final EglBase mEgl = new EglBase();

    public static RTMPCHybrid Inst() {
        return sInstance;
    }

    public void Init(Context context) {
        ContextUtils.initialize(context);
    }

    public void InitEngineWithAnyrtcInfo(String developerId, String appId, String appKey, String appToken) {
        Log.d("RTMPCHybrid", "engine for app " + appId);
    }

    public EglBase egl() {
        return mEgl;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
