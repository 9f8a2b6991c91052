/*
 * Shows one system notice's title, content and update time, fetched by id from the notice info
 * endpoint. The id arrives as the NOTICE_ID extra. The edit link, visible only to profiles whose
 * is_superman is "1", opens the create screen with that same id. A receiver registered in onCreate
 * and removed in onDestroy reloads the notice whenever a refreshSystemNotice broadcast arrives,
 * such as after a successful save on the edit screen.
 */
package com.draroto.app.ui.SystemNotice;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.SystemNoticeModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvEdit;
    private TextView tvTitle, tvContent , tvUpdateTime;
    private OkHttpManager manager;
    private ProgressDialog mProgressDialog;
    /**
     * Stays 0 when no NOTICE_ID extra was given, and then nothing is fetched at start.
     */
    private int mNoticeId;

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Fetches again with the same mNoticeId, so edits saved on another screen appear here.
            if(action.equals("action.refreshSystemNotice")) {
                getSystemNoticeInfo();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice_info);
        Utils.setAndroidNativeLightStatusBar(this,true);
        manager = OkHttpManager.getInstance();
        //注册通知广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshSystemNotice");
        // The registration lasts for the activity's whole lifetime; the matching unregister is in
        // onDestroy.
        registerReceiver(mRefreshBroadcastReceiver, filter);
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    private void initView() {
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvUpdateTime = (TextView) findViewById(R.id.tv_update_time);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("NOTICE_ID")){
                mNoticeId = bundle.getInt("NOTICE_ID");
                getSystemNoticeInfo();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Nothing happens for this id here; back navigation goes through onBack.
            case R.id.ll_back:
                break;
            case R.id.tv_edit:
                Intent intent = new Intent(this,CreateSystemNoticeActivity.class);
                // Passing the id makes the create screen open in edit mode.
                intent.putExtra("NOTICE_ID",mNoticeId);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取公告详情
     */
    public void getSystemNoticeInfo() {
        // The dialog is created only once and then reused by every later reload.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, true);
        }
        Map<String, String> parameters = new HashMap<String, String>();
        //必答参数
        parameters.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        parameters.put("id", String.valueOf(mNoticeId));

        manager.sendComplexForm("https://api.notice.example/app_get_system_notice_info", parameters, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    SystemNoticeModel info = new SystemNoticeModel();
                    info.parse(dataObject);
                    // The edit link's visibility is set after each successful load. "1".equals
                    // keeps a null is_superman on the hidden branch.
                    if("1".equals(mLoginProfile.is_superman)){
                        tvEdit.setVisibility(View.VISIBLE);
                    }else {
                        tvEdit.setVisibility(View.GONE);
                    }
                    tvTitle.setText(info.title);
                    tvContent.setText(info.content);
                    tvUpdateTime.setText(info.update_time);

                    mProgressDialog.dismiss();
                } else {
                    // On failure the texts from any earlier load stay on screen.
                    mProgressDialog.dismiss();
                }
            }
        });

    }

    public void onBack(View v) {
        super.onBackPressed();
    }
}
