/*
 * Holds the stream id and publish flag that BaseLiveActivity uses to hand out, find and free
 * slots, and shows the view only while a stream id is set.
 */
package com.draroto.app.zego.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * One video slot of a live room: shows a published (own) or played stream on its TextureView.
 * A slot without a stream is free and hidden.
 */
public class ViewLive extends FrameLayout {

    private final TextureView mTextureView;
    private String mStreamID;
    private boolean mIsPublishView;

    public ViewLive(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts hidden and free; setStreamID shows it and setFree hides it again.
        setVisibility(GONE);
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    public String getStreamID() {
        return mStreamID;
    }

    public void setStreamID(String streamID) {
        mStreamID = streamID;
        setVisibility(VISIBLE);
    }

    public boolean isPublishView() {
        return mIsPublishView;
    }

    public void setPublishView(boolean publishView) {
        mIsPublishView = publishView;
    }

    public boolean isFree() {
        // Null and empty ids both count as free, so setStreamID with an empty id still shows the
        // slot yet leaves it free.
        return TextUtils.isEmpty(mStreamID);
    }

    public void setFree() {
        mStreamID = null;
        mIsPublishView = false;
        setVisibility(GONE);
    }
}
