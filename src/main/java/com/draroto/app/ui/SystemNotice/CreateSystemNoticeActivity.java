/*
 * Lets a user write a new system notice or edit an existing one, then posts it to the notice
 * modify endpoint. When the launching intent carries NOTICE_ID, initData switches the header to
 * edit mode and loads that notice into the title, content and open/closed radio buttons.
 * onFinished checks both text fields and the mIsCommit guard before saveData sends the form. On
 * success a refreshSystemNotice broadcast tells registered screens, such as the info and list
 * screens, to reload, and this screen closes. The load and save requests share one progress dialog
 * field.
 */
package com.draroto.app.ui.SystemNotice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.SystemNoticeModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.MessageUtils;
import com.draroto.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class CreateSystemNoticeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTopTitle;
    private OkHttpManager manager;
    private ProgressDialog mProgressDialog;
    private EditText etTitle, etContent;
    private RadioGroup rgOpen;
    private RadioButton rbOpen, rbClose;

    /**
     * True while a submission may start. onFinished sets it false before saving, and only a failed
     * save response sets it back to true, so repeated taps on the finish button send one request.
     */
    private boolean mIsCommit;
    /**
     * Stays 0 for a new notice. A non-zero value marks edit mode and is sent as the id in both the
     * load and save requests.
     */
    private int mNoticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_system_notice);
        Utils.setAndroidNativeLightStatusBar(this,true);
        manager = OkHttpManager.getInstance();
        // Allows the first submission.
        mIsCommit = true;

        // The views must be looked up before initData, because loading an existing notice writes
        // into them.
        initView();
        initData();
    }

    private void initView() {
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        etTitle = (EditText) findViewById(R.id.et_main_title);
        etContent = (EditText) findViewById(R.id.tv_content);
        rgOpen = (RadioGroup) findViewById(R.id.rg_open);
        rbOpen = (RadioButton) findViewById(R.id.rb_open);
        rbClose = (RadioButton) findViewById(R.id.rb_close);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without this extra the screen stays in create mode and mNoticeId keeps its default
            // of 0.
            if (bundle.containsKey("NOTICE_ID")) {
                mNoticeId = bundle.getInt("NOTICE_ID");
                tvTopTitle.setText("编辑");
                //编辑已有公告时，直接获取详情
                getSystemNoticeInfo();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    /**
     * 保存系统公告, 按下完成按钮并通过校验后执行
     */
    public void saveData() {
        // The dialog is created only while the field is still null, so the load and save requests
        // reuse one instance.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null, getString(R.string.modify_saving), true, true);
        }
        Map<String, String> parameters = new HashMap<String, String>();
        //必答参数
        parameters.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        //系统公告id  新建公告时为空
        if (mNoticeId != 0){
            parameters.put("id", String.valueOf(mNoticeId));
        }
        // The author is the id of the logged-in profile.
        parameters.put("create_user_id", String.valueOf(mLoginProfile.id));
        parameters.put("title", etTitle.getText().toString().trim());
        parameters.put("content", etContent.getText().toString().trim());
        // The open state is read from the radio group; see getOpenState.
        parameters.put("is_open", getOpenState());
        manager.sendComplexForm("https://api.notice.example/app_modify_system_notice", parameters, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // get returns the raw parsed value, so this check passes only when status was
                // parsed as the Integer 1.
                if (jsonObject.get("status").equals(1)) {
                    mProgressDialog.dismiss();
                    Toast.makeText(CreateSystemNoticeActivity.this, "提交成功", 0).show();
                    //刷新系统公告列表
                    Intent intent=new Intent();
                    // The list and info screens register for this action and reload when it
                    // arrives.
                    intent.setAction("action.refreshSystemNotice");
                    sendBroadcast(intent);
                    finish();
                } else {
                    // Re-arms the finish button so the user can retry after a failed save.
                    mIsCommit = true;
                    MessageUtils.showErrorMessage(CreateSystemNoticeActivity.this, "提交失败，请稍后再试");
                    mProgressDialog.dismiss();
                }
            }
        });

    }

    //从详情进编辑，获取详情数据
    public void getSystemNoticeInfo() {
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
                    etTitle.setText(info.title);
                    // Clearing first leaves only the button chosen below checked.
                    rgOpen.clearCheck();
                    // An is_open of 1 checks rbOpen; any other value, including 0, checks rbClose.
                    if (info.is_open == 1){
                        rbOpen.setChecked(true);
                    }else {
                        rbClose.setChecked(true);
                    }
                    etContent.setText(info.content);
                    mProgressDialog.dismiss();
                } else {
                    // On a non-success status the fields keep their current text and only the
                    // dialog closes.
                    mProgressDialog.dismiss();
                }
            }
        });

    }

    public void onBack(View v) {
        super.onBackPressed();
    }

    /**
     * 按下完成的按钮
     */

    public void onFinished(View v) {
        if (mIsCommit == false) {
            //已经提交数据到服务器了
            return;
        }
        // The text is trimmed first, so input of only spaces counts as empty.
        if (StringUtil.isBlank(etTitle.getText().toString().trim())) {
            Toast.makeText(this, "请填写标题", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtil.isBlank(etContent.getText().toString().trim())) {
            Toast.makeText(this, "请内容问题", Toast.LENGTH_LONG).show();
            return;
        }

        // Cleared before the request starts, so a second tap during the save returns early.
        mIsCommit = false;
        saveData();
    }

    /**
     * Reads the radio group's first child by position rather than a named button. It returns "0"
     * when that child is checked and "1" otherwise, including when nothing is checked.
     */
    private String getOpenState(){
        RadioButton rb = (RadioButton) rgOpen.getChildAt(0);
        if(rb.isChecked()) {
            return "0";
        }else {
            return "1";
        }
    }

}
