// Stands in for the video player service's view (the player SDK is not rebuilt here): playWithModel "plays" the
// model's url the way the player stand-in of the lessons does, with nothing decoded or rendered.
package com.draroto.app.TXPlayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A black surface with the playing video's title on top.
 */
public class SuperPlayerView extends FrameLayout {
    private static final String TAG = "SuperPlayerView";

    private final TextView mTitle;
    /**
     * The last played model; onResume plays from it again and resetPlayer clears it.
     */
    private SuperPlayerModel mModel;
    /**
     * The only play state; isPlaying reports it, and only the methods of this class change it.
     */
    private boolean mPlaying;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The title view is created and added once here, so it stays on top of the black background
     * for every model.
     */
    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /** Opens the model's url and plays it; a model without url plays nothing. */
    public void playWithModel(SuperPlayerModel model) {
        mModel = model;
        // model must not be null; its title is shown even when the url is empty.
        mTitle.setText(model.title);
        mPlaying = model.url != null && !model.url.isEmpty();
        Log.d(TAG, "play " + model.url);
    }

    public void onPause() {
        // Keeps mModel, so onResume can play the same url again.
        mPlaying = false;
    }

    /** Goes on with the video that was paused. */
    public void onResume() {
        // Playing again needs a kept model with a url; after resetPlayer, or before any play, the
        // view stays stopped.
        mPlaying = mModel != null && mModel.url != null && !mModel.url.isEmpty();
    }

    /** Stops and forgets the video. */
    public void resetPlayer() {
        mModel = null;
        mPlaying = false;
        mTitle.setText("");
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
