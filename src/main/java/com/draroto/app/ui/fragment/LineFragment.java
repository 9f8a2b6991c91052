/*
 * Collects the host's pending line applications in an adapter that lives as long as the fragment
 * object, so HosterActivity can feed it through the LineListener methods while the dialog is
 * closed. AddGuest and AddAudioGuest remember the kit the application came with and add the
 * application, replacing any earlier one from the same peerId. Tapping an item's agree view
 * accepts it and any other child view refuses it. The answer goes through the video kit if one is
 * set, otherwise through the audio kit, and then the row is dropped.
 */
package com.draroto.app.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draroto.app.R;
import com.draroto.app.model.LineBean;
import com.draroto.app.ui.HosterActivity;
import com.draroto.app.ui.adapter.LiveLineAdapter;

import org.anyrtc.rtmpc_hybrid.RTMPCAudioHosterKit;
import org.anyrtc.rtmpc_hybrid.RTMPCHosterKit;

/**
 * The host's list of line applications. It keeps them while it is not shown; agreeing puts the guest
 * on the line through the host's kit, refusing turns the application down.
 */
public class LineFragment extends DialogFragment implements HosterActivity.LineListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Created with the fragment rather than with its view, so the applications survive the dialog
     * being closed and reopened.
     */
    private final LiveLineAdapter mAdapter = new LiveLineAdapter();
    private RTMPCHosterKit mHosterKit;
    private RTMPCAudioHosterKit mAudioHosterKit;

    /**
     * The listener is set in the constructor so it is in place before any view exists.
     */
    public LineFragment() {
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setTitle("连麦申请");
        }
        RecyclerView rvLine = new RecyclerView(getActivity());
        rvLine.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvLine.setAdapter(mAdapter);
        return rvLine;
    }

    @Override
    public void AddGuest(LineBean lineBean, RTMPCHosterKit hosterKit) {
        mHosterKit = hosterKit;
        addLine(lineBean);
    }

    @Override
    public void AddAudioGuest(LineBean lineBean, RTMPCAudioHosterKit hosterKit) {
        mAudioHosterKit = hosterKit;
        addLine(lineBean);
    }

    @Override
    public void RemoveGuest(String peerId) {
        // Linear search that removes only the first match. addLine keeps at most one entry per
        // peer, so one match is all there is.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getItem(i).peerId.equals(peerId)) {
                mAdapter.remove(i);
                return;
            }
        }
    }

    private void addLine(LineBean lineBean) {
        // Removing first means a repeated application from the same peer moves to the end of the
        // list instead of appearing twice.
        RemoveGuest(lineBean.peerId);
        mAdapter.addData(lineBean);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        String peerId = mAdapter.getItem(position).peerId;
        // Any child click other than tv_agree counts as a refusal.
        boolean agree = view.getId() == R.id.tv_agree;
        // The video kit is checked first, so if both kits are set the audio kit is never used. If
        // neither is set, the row is still removed with no answer sent.
        if (mHosterKit != null) {
            if (agree) {
                mHosterKit.acceptRTCLine(peerId);
            } else {
                mHosterKit.rejectRTCLine(peerId);
            }
        } else if (mAudioHosterKit != null) {
            if (agree) {
                mAudioHosterKit.acceptRTCLine(peerId);
            } else {
                mAudioHosterKit.rejectRTCLine(peerId);
            }
        }
        mAdapter.remove(position);
    }
}
