/*
 * Adds the anchor's side: the subclass sets the stream id with setmPublishStreamID before
 * startPublish, since the base publishes whatever mPublishStreamID holds. Viewers' join requests
 * arrive in handleJoinLiveRequest and are answered through a dialog, and handleEndJoinLive ends a
 * viewer's joining.
 */
package com.draroto.app.zego.ui.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;

import com.draroto.app.R;
import com.draroto.app.utils.ToastUtil;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/**
 * The anchor's live room: publishes the stream id it is given (setmPublishStreamID, then startPublish),
 * plays the streams of users who joined its live, and accepts or ends their joining.
 * Extras: ROOM_ID, PUBLISH_TITLE, ENABLE_FRONT_CAM.
 */
public abstract class BasePublishActivity extends BaseLiveActivity {

    /**
     * Holds only the latest request's dialog; each new request replaces it.
     */
    protected AlertDialog mDialogHandleRequestPublish;

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_live_publish;
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        super.doBusiness(savedInstanceState);
        mPublishTitle = getIntent().getStringExtra("PUBLISH_TITLE");
        // The front camera is used unless the intent sets ENABLE_FRONT_CAM to false.
        mEnableFrontCam = getIntent().getBooleanExtra("ENABLE_FRONT_CAM", true);
    }

    public void setmPublishStreamID(String streamID) {
        mPublishStreamID = streamID;
    }

    protected void setEnabled(boolean enabled) {
        mTvPublisnControl.setEnabled(enabled);
    }

    protected void handleAnchorLoginRoomSuccess(ZegoStreamInfo[] streamList) {
        recordLog("logged in to " + mRoomID + " as anchor");
        for (ZegoStreamInfo info : streamList) {
            // Each listed stream takes a free slot through startPlay; beyond four, the rest are
            // logged and not shown.
            startPlay(info.streamID);
        }
        initPublishControlText();
    }

    protected void handleAnchorLoginRoomFail(int errorCode) {
        recordLog("login to " + mRoomID + " failed: " + errorCode);
        ToastUtil.show(this, "登录直播间失败", Gravity.CENTER);
    }

    /** A viewer asks to publish too: the anchor allows or refuses it. */
    protected void handleJoinLiveRequest(final int seq, String fromUserID, String fromUserName, String roomID) {
        recordLog(fromUserName + "(" + fromUserID + ") asks to join the live");
        mDialogHandleRequestPublish = new AlertDialog.Builder(this)
                .setTitle("连麦请求")
                .setMessage(fromUserName + " 请求与您连麦，是否同意？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 accepts and 1 refuses; seq ties the answer to this request, so several
                        // open dialogs each answer their own.
                        mZegoLiveRoom.respondJoinLiveReq(seq, 0);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mZegoLiveRoom.respondJoinLiveReq(seq, 1);
                    }
                })
                .create();
        // Not cancelable, so back or an outside tap cannot dismiss it and the request always gets
        // one of the two answers.
        mDialogHandleRequestPublish.setCancelable(false);
        mDialogHandleRequestPublish.show();
    }

    /** Ends the joined publishing of the user userID. */
    protected void handleEndJoinLive(String userID) {
        recordLog("end joined live of " + userID);
        mZegoLiveRoom.endJoinLive(userID);
    }
}
