/*
 * Shows a passed-in string full screen in one TextView at a caller-chosen sp size, and closes when
 * that text is tapped. Callers launch it through startBigTextAct, which packs the text and size
 * into the Intent. onCreate binds the view, attaches the click listener, then reads the extras and
 * sizes the view, so the view lookup must run before the other two steps.
 */
package com.draroto.app.ui.BigText;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.Utils;
import com.luck.picture.lib.tools.ScreenUtils;

public class BigTextActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBigText;
    private int screenWidth;
    private int screenHeight;
    private int contetnSize;
    private String content;

    /**
     * Returns without launching when the context is null or Utils.isEmpty reports the content
     * empty, so the screen is never started without text. The extra keys "content" and
     * "contentSize" must match the ones initData reads.
     */
    public static void startBigTextAct(Context context,String content,int contetnSize){
        if(context == null){
            return;
        }
        if(Utils.isEmpty(content)){
            return;
        }
        Intent intent = new Intent(context,BigTextActivity.class);
        intent.putExtra("content",content);
        intent.putExtra("contentSize",contetnSize);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_text);

        initViews();
        initListener();
        initData(savedInstanceState);
    }

    protected void initViews() {
        tvBigText = (TextView) findViewById(R.id.tv_big_text);
    }

    private void initData(Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        // Falls back to 16 sp when the Intent carries no size, for example when the screen is
        // opened without startBigTextAct.
        contetnSize = intent.getIntExtra("contentSize", 16);

        tvBigText.setTextSize(TypedValue.COMPLEX_UNIT_SP, contetnSize);
        // The minimum height is the display height less 15 dp and the status bar height. For
        // example, a 1920 px display at density 3.0 (15 dp = 45 px) with a 72 px status bar gives
        // 1803 px, so even short text leaves a near full-screen tap area.
        tvBigText.setMinHeight(screenHeight - Utils.dip2px(this,15) - ScreenUtils.getStatusBarHeight(this));

        tvBigText.setText(content);
    }

    private void initListener() {
        tvBigText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_big_text:
                // A tap anywhere on the enlarged text closes the screen.
                finish();
                break;

            default:
                break;
        }
    }
}
