/*
 * Reuses the inherited player screen and adds a visible title and a cover image, both taken from
 * the intent's extras.
 */
package com.draroto.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Plays a training-camp video ("videoPath") with its title ("videoTitle") on top and its cover
 * ("coverMap") shown until playback starts.
 */
public class PLVideoPlayActivity extends VideoPlayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This class sets no layout, so the lookups below depend on the layout set by
        // super.onCreate.
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getIntent().getStringExtra("videoTitle"));
        title.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("coverMap"), (ImageView) findViewById(R.id.iv_cover));
    }
}
