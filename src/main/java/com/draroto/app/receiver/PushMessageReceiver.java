/*
 * Receives JPush callbacks and turns them into in-app navigation or broadcasts. Custom messages go
 * to a local broadcast, but only while MainActivity reports it is in the foreground. For
 * notifications, the extras JSON is parsed and its "type" field ("friend" or "chat_group") picks
 * how ConnectionsModel, and for groups ChatGroupModel, are filled. On arrival the result is
 * rebroadcast as V2EXManager.MSG_UPDATE within this app's package. On open, FriendChatActivity is
 * started only when the logged-in member's id equals to_user_id. Tag, alias and mobile-number
 * results go to TagAliasOperatorHelper.
 */
package com.draroto.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.draroto.app.api.OkHttpManager;
import com.draroto.app.api.V2EXManager;
import com.draroto.app.jpush.LocalBroadcastManager;
import com.draroto.app.jpush.TagAliasOperatorHelper;
import com.draroto.app.model.ChatGroupModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.ExampleUtil;
import com.draroto.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";
    /**
     * Assigned only inside getMsgTipCount, from the OkHttpManager singleton.
     */
    private OkHttpManager manager;

    /**
     * Custom (non-notification) messages are logged and then passed to processCustomMessage, which
     * may drop them.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        processCustomMessage(context, customMessage);
    }

    /*
     * 通知点击回调
     * @param context
     * @param nInfo 通知数据实体
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage nInfo) {
        Log.e(TAG, "[onNotifyMessageOpened] " + nInfo);
        try {
            // May be null when no member is stored; both branches then fall to the mismatch toast
            // instead of opening the chat.
            MemberModel model = AccountUtils.readLoginMember(context);  //登录的用户
            Bundle bundle = new Bundle();
            JSONObject jsonObject = new JSONObject(nInfo.notificationExtras);
            // Any type other than "friend" or "chat_group" does nothing. A missing key or
            // malformed extras throws, and the empty catch below ends the method with no screen
            // and no toast.
            if ("friend".equals(jsonObject.getString("type"))) {
                final int toUserId = jsonObject.getInt("to_user_id");
                if (model != null && model.id == toUserId) {        //当前用户与推送用户相同才做页面跳转
                    Intent intent = new Intent(context, FriendChatActivity.class);
                    ConnectionsModel connectionModel = new ConnectionsModel();
                    connectionModel.id = jsonObject.getInt("from_user_id");
                    connectionModel.nickname = jsonObject.getString("from_nickname");
                    connectionModel.registration_id = jsonObject.getString("from_registration_id");
                    connectionModel.request_status = jsonObject.getInt("from_request_status");
                    // The friend case fills ConnectionsModel from the sender's from_* fields. The
                    // chat screen therefore gets the other party, not the receiver.
                    bundle.putSerializable("connectionModel", connectionModel);
                    // Title and content are copied under JPush's own extra key strings, next to
                    // the serialized model.
                    bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", nInfo.notificationTitle);
                    bundle.putString("cn.jpush.android.ALERT", nInfo.notificationContent);//消息体,
                    intent.putExtras(bundle);
                    // NEW_TASK is needed because the context here is not an Activity. CLEAR_TOP
                    // removes activities above an existing FriendChatActivity in the task rather
                    // than stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    ToastUtil.show(context, "当前登录账号与接收消息账号不一致，请切换账号后查看详情", Gravity.CENTER, Toast.LENGTH_LONG);
                }
            } else if ("chat_group".equals(jsonObject.getString("type"))) {
                final int toUserId = jsonObject.getInt("to_user_id");
                if (model != null && model.id == toUserId) {        //当前用户与推送用户相同才做页面跳转
                    Intent intent = new Intent(context, FriendChatActivity.class);
                    ConnectionsModel connectionModel = new ConnectionsModel();
                    // For groups the group id and name also go into a ConnectionsModel. The same
                    // "connectionModel" extra is filled as in the friend case, and "groupModel" is
                    // added as well.
                    connectionModel.id = jsonObject.getInt("group_id");
                    connectionModel.nickname = jsonObject.getString("group_name");
                    ChatGroupModel groupModel = new ChatGroupModel();
                    groupModel.id = jsonObject.getInt("group_id");
                    groupModel.name = jsonObject.getString("group_name");
                    groupModel.master = jsonObject.getInt("group_master");
                    bundle.putSerializable("connectionModel", connectionModel);
                    bundle.putSerializable("groupModel", groupModel);
                    bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", nInfo.notificationTitle);
                    bundle.putString("cn.jpush.android.ALERT", nInfo.notificationContent);//消息体
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    ToastUtil.show(context, "当前登录账号与接收消息账号不一致，请切换账号后查看详情", Gravity.CENTER, Toast.LENGTH_LONG);
                }
            }
        } catch (Throwable e) {
        }
    }

    /*
     * 通知到达回调
     * @param context
     * @param nInfo 通知数据实体
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage nInfo) {
        Log.e(TAG, "[onNotifyMessageArrived] " + nInfo);
        try {
            JSONObject jsonObject = new JSONObject(nInfo.notificationExtras);
            // The value is discarded, but getInt throws if to_user_id is missing or not an int.
            // That aborts before any broadcast is sent.
            jsonObject.getInt("to_user_id");
            if ("friend".equals(jsonObject.getString("type"))) {
                // Unlike the open handler, arrival does not check the logged-in member. The
                // to_user_id is forwarded in the bundle for receivers to compare themselves.
                String action = V2EXManager.MSG_UPDATE;
                Intent intent = new Intent();
                intent.setAction(action);
                Bundle bundle = new Bundle();
                bundle.putString("type", jsonObject.getString("type"));
                bundle.putInt("to_user_id", jsonObject.getInt("to_user_id"));
                ConnectionsModel connectionModel = new ConnectionsModel();
                connectionModel.id = jsonObject.getInt("from_user_id");
                connectionModel.nickname = jsonObject.getString("from_nickname");
                connectionModel.registration_id = jsonObject.getString("from_registration_id");
                connectionModel.request_status = jsonObject.getInt("from_request_status");

                bundle.putSerializable("connectionModel", connectionModel);
                bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", nInfo.notificationTitle);
                bundle.putString("cn.jpush.android.ALERT", nInfo.notificationContent);//消息体,
                intent.putExtras(bundle);
                // Restricting the broadcast to this app's package means only the app's own
                // receivers registered for MSG_UPDATE get it.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            } else if ("chat_group".equals(jsonObject.getString("type"))) {
                String action = V2EXManager.MSG_UPDATE;
                Intent intent = new Intent();
                intent.setAction(action);
                Bundle bundle = new Bundle();
                ConnectionsModel connectionModel = new ConnectionsModel();
                connectionModel.id = jsonObject.getInt("group_id");
                connectionModel.nickname = jsonObject.getString("group_name");
                ChatGroupModel group = new ChatGroupModel();
                group.id = jsonObject.getInt("group_id");
                group.name = jsonObject.getString("group_name");
                group.master = jsonObject.getInt("group_master");
                bundle.putSerializable("connectionModel", connectionModel);
                bundle.putSerializable("groupModel", group);
                bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", nInfo.notificationTitle);
                bundle.putString("cn.jpush.android.ALERT", nInfo.notificationContent);//消息体
                // The group branch puts the same type and to_user_id keys as the friend branch,
                // only later in the order. Receivers see identical keys for both.
                bundle.putString("type", jsonObject.getString("type"));
                bundle.putInt("to_user_id", jsonObject.getInt("to_user_id"));
                intent.putExtras(bundle);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        } catch (Throwable e) {
        }

    }

    /**
     * The dismiss, register, connect and command callbacks only log at error level. They change no
     * state.
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registerID) {
        Log.e(TAG, "[onRegister] " + registerID);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);

    }

    /**
     * Each operator-result callback hands the result to the shared TagAliasOperatorHelper
     * singleton first and then calls the superclass implementation.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    //send msg to MainActivity
    private void processCustomMessage(Context context, CustomMessage customMessage) {
        // isForeground is a static flag on MainActivity. When it is false the custom message is
        // dropped entirely, not queued.
        if (MainActivity.isForeground) {
            String message = customMessage.message;
            String extras = customMessage.extra;
            // Receivers must register for this exact action string to get the forwarded message.
            Intent msgIntent = new Intent("com.draroto.app.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // Extras are attached only if the string is non-empty and parses to a JSON object with
            // at least one key. For example, "{}" has length 0 and is omitted, while {"k":1} is
            // attached. Text that fails to parse is omitted too, and the message itself is still
            // sent.
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            // Sent through the app's own LocalBroadcastManager from the jpush package, not the
            // system-wide sendBroadcast used for notifications.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }

    private void getMsgTipCount(final Context context) {
        // 获取消息数量提示
        manager = OkHttpManager.getInstance();
        Map<String, String> map = new HashMap<>();
        // readLoginMember must return a member here because its id is read directly. A null would
        // throw before any request is made.
        map.put("user_id", String.valueOf(AccountUtils.readLoginMember(context).id));
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        manager.sendComplexForm("https://api.example/app_navigation_bar_count", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // get returns an Object, so equals(1) matches only when status was parsed as the
                // integer 1, not the string "1" or a long.
                if (jsonObject.get("status").equals(1)) {
                    JSONObject msgObj = jsonObject.getJSONObject("data");
                    msgObj.getInt("friend_unread_msg_count");
                } else {
                    Toast.makeText(context, "数据异常，当前用户数据不存在！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
