/*
 * Builds the upgrade-to-VIP popup: on first creation it inflates its layout, sizes its window
 * against the default display, looks up the price, months and upgrade views and attaches the
 * caller's click listener to the upgrade button and to the close area. The public TextView and
 * Button fields are filled only in onCreate, so callers must show the dialog before setting their
 * text.
 */
package com.draroto.app.ui.User;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;

public class UpgradeVipDialog extends Dialog {

    Activity context;
    private View.OnClickListener mClickListener;
    private OkHttpManager manager;

    public int type=0;

    public TextView tv_upgrade_money;
    public TextView tv_upgrade_months;
    public Button btn_upgrade;
    private LinearLayout ly_dialog_close;

    public UpgradeVipDialog(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * The given listener serves both the upgrade button and the close area, so it must tell them
     * apart by view id.
     */
    public UpgradeVipDialog(Activity context, int themeResId,int type, View.OnClickListener mClickListener) {
        super(context, themeResId);
        this.context = context;
        this.mClickListener = mClickListener;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade_vip);

        manager = OkHttpManager.getInstance();

        Window dialogWindow = this.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, a 1920 by 1080 display gives a window 480 pixels high and 864 wide, with
        // each result truncated by the int cast.
        p.height = (int) (d.getHeight() * 0.25); // 高度设置为屏幕的0.25
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);

        tv_upgrade_money = (TextView)findViewById(R.id.upgrade_money);
        tv_upgrade_months = (TextView)findViewById(R.id.tv_valid_months);

        btn_upgrade = (Button)findViewById(R.id.btn_upgrade);
        btn_upgrade.setOnClickListener(mClickListener);

        ly_dialog_close = (LinearLayout)findViewById(R.id.dialog_close);
        ly_dialog_close.setOnClickListener(mClickListener);


        // Lets the back key and taps outside dismiss the dialog, besides the close area.
        setCancelable(true);
        initData();
    }

    private void initData() {

    }
}
