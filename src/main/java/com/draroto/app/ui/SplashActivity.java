/*
 * Shows the splash layout, reads a first-use flag that defaults to true, opens MainActivity at
 * once and finishes, then stores the flag as false for later launches.
 */
package com.draroto.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.draroto.app.R;

public class SplashActivity extends BaseActivity {
    private boolean isFirstUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 读取 SharedPreferences 中的数据需要用到 Content 类当中的 getSharedPreferences() 方法
        // 该方法接收两个参数:
        // 第一个参数用于指定该文件的名称
        // 第二个参数用于指定操作模式，MODE_PRIVATE 为默认的操作模式:表示只有当前的应用程序才可以对这个 SharedPreferences 文件进行读写
        SharedPreferences preferences = getSharedPreferences("isFirstUse", MODE_PRIVATE);
        // 第一参数为 key，用于取出内容； 第二个为默认值
        isFirstUse = preferences.getBoolean("isFirstUse", true);

        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // finish takes the splash out of the back stack, and the rest of onCreate still runs, so
        // the flag is written.
        finish();

        // 存入 false，表示已非首次使用
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstUse", false);
        // 提交数据保存数据
        editor.commit();
    }
}
