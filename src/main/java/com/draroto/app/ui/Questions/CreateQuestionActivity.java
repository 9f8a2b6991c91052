/*
 * Collects a question title and body, checks that neither is blank, and posts them with the
 * logged-in user's id to the add-question endpoint through the shared OkHttpManager. onFinished is
 * the entry point. It checks the mIsCommit gate, validates both fields, closes the gate and calls
 * saveData, which shows a progress dialog and sends the form. On success the reply handler
 * broadcasts action.refreshQuestions so a listening list screen reloads, then closes this screen;
 * on failure it reopens the gate so the user can try again.
 */
package com.draroto.app.ui.Questions;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.MessageUtils;
import com.draroto.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class CreateQuestionActivity extends  BaseActivity implements View.OnClickListener {

    private ProgressDialog mProgressDialog;
    private EditText etTitle;
    private EditText etContent;
    /**
     * True while a new submission may start. It is set false just before a request is sent and set
     * back to true only when the server reports failure, so taps during a pending request do
     * nothing.
     */
    private boolean mIsCommit;
    private OkHttpManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_question);
        Utils.setAndroidNativeLightStatusBar(this, true);
        manager = OkHttpManager.getInstance();
        mIsCommit = true;
        initView();
        initData();
    }


    private void initView() {
        etTitle = (EditText) findViewById(R.id.et_main_title);
        etContent = (EditText) findViewById(R.id.tv_content);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public void saveData() {

        // Created on first use and kept in the field. The last argument makes the dialog
        // cancelable, so the user can dismiss it while the request is still running.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null,
                    this.getString(R.string.modify_saving), true, true);
        }

        Map<String,String> maps = new HashMap<>();//携带post参数
        maps.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // The user id comes from the inherited login profile.
        maps.put("user_id", String.valueOf(mLoginProfile.id));
        // Both values are trimmed, the same way onFinished trims them before its blank checks.
        maps.put("title",  etTitle.getText().toString().trim());
        maps.put("content", etContent.getText().toString().trim());

        manager.sendComplexForm("https://api.app-host.example/app_add_question", maps, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject result) throws JSONException {
                // Compares with the Integer 1, so the success branch runs only when the parsed
                // status is an Integer equal to 1. A string "1" or any other type goes to the
                // failure branch.
                if (result.get("status").equals(1)) {
                    mProgressDialog.dismiss();
                    Toast.makeText(CreateQuestionActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    Intent in = new Intent();
                    // This action string must match the filter that MineQuestionsListActivity
                    // registers, or that list will not reload.
                    in.setAction("action.refreshQuestions");
                    sendBroadcast(in);
                    finish();
                } else {
                    // Reopens the gate so the next tap on finish can resubmit.
                    mIsCommit = true;
                    MessageUtils.showErrorMessage(CreateQuestionActivity.this, "提交失败，请稍后再试");
                    mProgressDialog.dismiss();
                }
            }
        });

    }

    private void initData() {
    }

    public void onBack(View v) {
        super.onBackPressed();
    }

    public void onFinished(View v) {
        // Ignores the tap while a submission is still pending.
        if (!mIsCommit)
            return;

        if (StringUtil.isBlank(etTitle.getText().toString().trim())) {
            Toast.makeText(CreateQuestionActivity.this, "请为您的问题添加标题", Toast.LENGTH_LONG).show();
            return;
        }

        if (StringUtil.isBlank(etContent.getText().toString().trim())) {
            Toast.makeText(CreateQuestionActivity.this, "请描述您的问题", Toast.LENGTH_LONG).show();
            return;
        }

        // Closed before the request starts, so a second tap cannot send a duplicate question.
        mIsCommit = false;
        saveData();
    }

}
