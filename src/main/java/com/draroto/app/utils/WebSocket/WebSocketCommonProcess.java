/*
 * Sets up a WebSocketManager for one activity, sends a login message as soon as the handshake
 * completes and routes each incoming JSON message by its "type" field. For "receive_text" the
 * "data" object is stored in msgData and updateMsgThread is posted to the activity's UI thread;
 * every other listed type is matched and ignored.
 */
package com.draroto.app.utils.WebSocket;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.draroto.app.model.MemberModel;

import java.util.List;
import java.util.Map;

/**
 * 暂时用不到
 */
public class WebSocketCommonProcess {

    private WebSocketManager mWsManager;
    Activity mActivity;


    /**
     * Posted through runOnUiThread so that work triggered by a message runs on the UI thread
     * rather than on the socket library's thread.
     */
    Runnable updateMsgThread = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Written on the socket thread and read later on the UI thread; a newer "receive_text"
     * replaces it, so only the latest data is held.
     */
    private JsonObject msgData;
    private void openSocket(Activity activity, MemberModel mLoginProfile, String meetingId, String lessonId) {

        mActivity = activity;
        mWsManager = new WebSocketManager("");
        mWsManager.setWebSocketListener(new WebSocketManager.WebSocketListener() {
            @Override
            public void onConnected(Map<String, List<String>> headers) {

                mWsManager.sendLoginMessage(mLoginProfile, "1", "0", "");
            }

            @Override
            public void onTextMessage(String text) {
                JsonParser jsonParser = new JsonParser();
                // The frame must be a JSON object with a string "type"; getAsJsonObject throws on
                // any other JSON shape, and a missing "type" fails at getAsString.
                JsonObject jsonObject = jsonParser.parse(text).getAsJsonObject();
                String msgType = jsonObject.get("type").getAsString();
                JsonObject data = jsonObject.getAsJsonObject("data");
                switch (msgType) {
                    case "receive_text":
                        msgData = data;
                        mActivity.runOnUiThread(updateMsgThread);
                        break;
                    case "receive_login_user_lists":
                        break;
                    case "receive_new_user_login":
                        break;
                    case "ping":
                        break;
                    case "user_count":
                        break;
                    case "online_list":
                        break;
                }
            }
        });
        mWsManager.connect();
    }


}
