/*
 * Publishes a new information article. On creation it loads the article categories into the
 * spinner and keeps their server ids in a parallel list. The submit button checks the title,
 * content and category, then posts them with the logged-in user's id and the current meeting id.
 * On success the main screen opens on the special column and this screen closes; on failure
 * submitting is allowed again. A flag keeps a second post from going out while one is pending.
 */
package com.draroto.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * 发布资讯: title, type and text of a new information article of the logged-in user in the current
 * meeting. After saving, the user's column opens with the new article.
 */
public class NewInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fixed value sent as "mstr" with both requests of this screen.
     */
    private static final String MSTR = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";

    private EditText etTitle, etContent;
    private Spinner spType;
    /**
     * Server ids of the categories, in the same order as the adapter's titles, so one spinner
     * position indexes both.
     */
    private ArrayList<Integer> mTypeIds = new ArrayList<>();
    private ArrayAdapter<String> mTypeAdapter;
    /**
     * True while no post is pending. It is cleared when a request is sent and set again only after
     * a failed answer, so repeated taps post once.
     */
    private boolean mIsCommit = true;
    private OkHttpManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_new_information);
        manager = OkHttpManager.getInstance();

        etTitle = (EditText) findViewById(R.id.et_information_title);
        etContent = (EditText) findViewById(R.id.et_information_content);
        spType = (Spinner) findViewById(R.id.sp_information_type);
        mTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        mTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(mTypeAdapter);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // Loaded once per creation; until the answer arrives the spinner is empty and saveData
        // refuses to post.
        getInformationTypeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_submit:
                saveData();
                break;
        }
    }

    private void getInformationTypeList() {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        manager.sendComplexForm("https://api.app.example/app_get_information_type_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Any other status leaves the spinner empty and shows no message.
                if (jsonObject.getInt("status") == 1) {
                    JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject type = list.getJSONObject(i);
                        mTypeIds.add(type.getInt("id"));
                        mTypeAdapter.add(type.getString("title"));
                    }
                }
            }
        });
    }

    private void saveData() {
        // Without a logged-in profile the tap does nothing and shows no message.
        if (!mIsCommit || mLoginProfile == null) {
            return;
        }
        String title = etTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        if (StringUtil.isBlank(title)) {
            ToastUtil.show(this, "请填写标题", Gravity.CENTER);
            return;
        }
        if (StringUtil.isBlank(content)) {
            ToastUtil.show(this, "请填写内容", Gravity.CENTER);
            return;
        }
        // An empty id list means the category request has not succeeded; the position check covers
        // a spinner with nothing selected, which reports -1.
        if (spType.getSelectedItemPosition() < 0 || mTypeIds.isEmpty()) {
            ToastUtil.show(this, "请选择资讯分类", Gravity.CENTER);
            return;
        }
        mIsCommit = false;
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        params.put("create_user_id", String.valueOf(mLoginProfile.id));
        // 0 is sent as the meeting id when no share model is present.
        params.put("meeting_id", String.valueOf(mShareModel == null ? 0 : mShareModel.mMeetingId));
        params.put("information_type_id", String.valueOf(mTypeIds.get(spType.getSelectedItemPosition())));
        params.put("title", title);
        // Articles from this screen never carry a title picture.
        params.put("title_picture", "");
        // The article is shown as html, so the plain text is escaped and keeps its line breaks.
        params.put("information_content", "<p>" + TextUtils.htmlEncode(content).replace("\n", "<br>") + "</p>");
        manager.sendComplexForm("https://api.app.example/app_add_information", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Success closes the screen, so mIsCommit stays false; only the failure branch
                // turns submitting back on.
                if (jsonObject.get("status").equals(1)) {
                    ToastUtil.show(NewInformationActivity.this, "发布成功", Gravity.CENTER);
                    Intent intent = new Intent(NewInformationActivity.this, MainActivity.class);
                    // This "type" extra tells the main screen to show its special column fragment.
                    intent.putExtra("type", "fragment_special_column");
                    startActivity(intent);
                    finish();
                } else {
                    mIsCommit = true;
                    ToastUtil.show(NewInformationActivity.this, "发布失败，请稍后再试", Gravity.CENTER);
                }
            }
        });
    }
}
