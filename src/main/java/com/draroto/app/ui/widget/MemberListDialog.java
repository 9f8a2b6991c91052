/*
 * Shows a title made of "online members", the id, then server and room. setParams stores the three
 * ids and, once the dialog exists, retitles it. onCreateDialog uses whatever was stored before
 * creation.
 */
package com.draroto.app.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Dialog naming the live line room whose members are online. The live screens keep it current
 * with setParams each time the room's member count changes.
 */
public class MemberListDialog extends DialogFragment {

    private String mAnyrtcId;
    private String mServerId;
    private String mRoomId;

    public void setParams(String anyrtcId, String serverId, String roomId) {
        mAnyrtcId = anyrtcId;
        mServerId = serverId;
        mRoomId = roomId;
        if (getDialog() != null) {
            getDialog().setTitle(title());
        }
    }

    private String title() {
        return "在线成员 " + mAnyrtcId + " (" + mServerId + "/" + mRoomId + ")";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A single close button with no listener, which just dismisses the dialog.
        return new AlertDialog.Builder(getActivity()).setTitle(title()).setPositiveButton("关闭", null).create();
    }
}
