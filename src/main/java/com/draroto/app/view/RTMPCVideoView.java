/*
 * Keeps one FrameLayout window per peer, keyed by peer id in insertion order, inside the given
 * RelativeLayout, and recomputes every window's position after each open, remove or layout change.
 * The OnRtc* entry points map the local side to a fixed key and remote peers to their ids, then
 * share openWindow and removeWindow, which both end in relayout. Buttons on the windows only
 * forward clicks to the BtnVideoCloseEvent set with setBtnCloseEvent; a window goes away only when
 * the owner calls a remove method.
 */
package com.draroto.app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.anyrtc.common.utils.ScreenUtils;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The video windows of a live line in a RelativeLayout. The first window opened fills the layout; with
 * RTMPC_V_1X3 the later ones stand in a column of small windows on the right, with RTMPC_V_3X3_auto all
 * windows share a grid of three columns. The host gets a close button on each guest's window, a guest on
 * its own window; the local window has a switch camera button.
 */
public class RTMPCVideoView {

    public enum RTMPCVideoLayout {
        RTMPC_V_1X3, RTMPC_V_3X3_auto
    }

    public interface BtnVideoCloseEvent {
        void CloseVideoRender(View view, String strPeerId);

        void OnSwitchCamera(View view);
    }

    /**
     * Map key of the local window; a remote peer whose id equals this text would be treated as the
     * local one.
     */
    private static final String LOCAL = "RTMPC_Local";
    private final Context mContext;
    private final RelativeLayout mVideoLayout;
    private final boolean mIsHost;
    private RTMPCVideoLayout mLayout;
    /**
     * Insertion order decides each window's index in relayout, so the first window still open is
     * the full-size one, and removing it moves the next one up.
     */
    private final LinkedHashMap<String, FrameLayout> mWindows = new LinkedHashMap<>();
    private BtnVideoCloseEvent mBtnCloseEvent;

    public RTMPCVideoView(Context context, RelativeLayout videoLayout, EglBase eglBase, boolean isHost, RTMPCVideoLayout layout) {
        mContext = context;
        mVideoLayout = videoLayout;
        mIsHost = isHost;
        mLayout = layout;
    }

    public void setBtnCloseEvent(BtnVideoCloseEvent event) {
        mBtnCloseEvent = event;
    }

    public VideoRenderer OnRtcOpenLocalRender(RendererCommon.ScalingType scalingType) {
        return openWindow(LOCAL);
    }

    public VideoRenderer OnRtcOpenRemoteRender(String strPeerId, RendererCommon.ScalingType scalingType) {
        return openWindow(strPeerId);
    }

    public void OnRtcRemoveLocalRender() {
        removeWindow(LOCAL);
    }

    public void OnRtcRemoveRemoteRender(String strPeerId) {
        removeWindow(strPeerId);
    }

    public void setVideoLayout(RTMPCVideoLayout layout) {
        mLayout = layout;
        relayout();
    }

    /** Shows the local window mirrored or not. */
    public void setLocalMirror(boolean mirror) {
        FrameLayout window = mWindows.get(LOCAL);
        if (window != null) {
            window.setScaleX(mirror ? -1 : 1);
        }
    }

    /** A new window for the peer, or null when it has one already. */
    private VideoRenderer openWindow(final String peerId) {
        if (mWindows.containsKey(peerId)) {
            return null;
        }
        final FrameLayout window = new FrameLayout(mContext);
        // Black marks the window opened into an empty layout, dark gray all later ones; the colour
        // is set once here and does not change when earlier windows close.
        window.setBackgroundColor(mWindows.isEmpty() ? Color.BLACK : Color.DKGRAY);
        boolean local = LOCAL.equals(peerId);
        if (local) {
            addButton(window, android.R.drawable.ic_menu_camera, Gravity.LEFT | Gravity.TOP, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBtnCloseEvent != null) {
                        mBtnCloseEvent.OnSwitchCamera(v);
                    }
                }
            });
        }
        // The first window never gets a close button. Later ones get it when exactly one of host
        // and local holds: a host sees it on remote windows, a guest on its own local window.
        if (!mWindows.isEmpty() && mIsHost != local) {
            addButton(window, android.R.drawable.ic_menu_close_clear_cancel, Gravity.RIGHT | Gravity.TOP, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBtnCloseEvent != null) {
                        // Passes the whole window rather than the button, together with the peer
                        // id, so the listener can tell which window to remove through
                        // OnRtcRemoveRemoteRender or OnRtcRemoveLocalRender.
                        mBtnCloseEvent.CloseVideoRender(window, peerId);
                    }
                }
            });
        }
        mWindows.put(peerId, window);
        mVideoLayout.addView(window);
        relayout();
        return new VideoRenderer();
    }

    private void addButton(FrameLayout window, int icon, int gravity, View.OnClickListener listener) {
        ImageButton button = new ImageButton(mContext);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        window.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
    }

    private void removeWindow(String peerId) {
        FrameLayout window = mWindows.remove(peerId);
        if (window != null) {
            mVideoLayout.removeView(window);
            relayout();
        }
    }

    private void relayout() {
        int width = ScreenUtils.getScreenWidth(mContext);
        List<FrameLayout> windows = new ArrayList<>(mWindows.values());
        for (int i = 0; i < windows.size(); i++) {
            RelativeLayout.LayoutParams params;
            if (mLayout == RTMPCVideoLayout.RTMPC_V_3X3_auto) {
                // Grid cells are a third of the screen width wide and 4/9 of it tall, a 3:4 shape.
                // With width 1080, window 4 gets a 360x480 cell at left (4%3)*1080/3 = 360 and top
                // (4/3)*1080*4/9 = 480.
                params = new RelativeLayout.LayoutParams(width / 3, width * 4 / 9);
                params.leftMargin = i % 3 * width / 3;
                params.topMargin = i / 3 * width * 4 / 9;
            } else if (i == 0) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            } else {
                // Small windows are a quarter wide and a third tall, pinned bottom-right and
                // stacked upward by one height each: with width 1080 they are 270x360, window 1 at
                // bottom margin 0, window 2 at 360, window 3 at 720. There is no cap, so further
                // windows keep climbing.
                params = new RelativeLayout.LayoutParams(width / 4, width / 3);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = (i - 1) * width / 3;
            }
            windows.get(i).setLayoutParams(params);
        }
    }
}
