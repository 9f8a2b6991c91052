/*
 * Shows a form for a training camp: its name, cover, up to three banner pictures, introduction
 * and, for some edited camps, the recommended video switch. It submits the form as a new
 * application or as an update of the TRAINING_CAMP_MODEL extra. onCreate fills the form from that
 * model, turning the stored comma list of banners and the HTML introduction back into editable
 * values. Picked pictures replace mCoverPath or the whole mBanners list. submit checks the form
 * and uploads every local path in one request. After that upload succeeds, saveData maps each path
 * to a server url and posts the form. mIsCommit keeps submissions from overlapping.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampModel;
import com.draroto.app.model.UploadResult;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.ThreePictureAdapter;
import com.draroto.app.utils.MHttpUtils;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.hdl.myhttputils.CommCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies for a training camp of the meeting "MEETING_ID", or edits the camp "TRAINING_CAMP_MODEL":
 * name, cover, up to three banner pictures, introduction and, once recommended videos are linked,
 * whether they are shown. Picked pictures are uploaded first.
 */
public class TrainingCampApplyActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_SELECT_COVER = 1;
    private static final int REQUEST_CODE_SELECT_BANNER = 2;
    /**
     * url() puts this prefix before the bare file name of an uploaded local picture, so the saved
     * url depends on the upload keeping that name.
     */
    private static final String UPLOAD_DIR = "https://api.campapp.example/uploads/MRichEditorFiles/";

    private OkHttpManager manager;
    private ProgressDialog mProgressDialog;
    private EditText etTitle, etIntroduction;
    private ImageView ivCover;
    private GridView gvBanner;
    private CheckBox cbShowRecommend;
    private TrainingCampModel mCampModel;
    private String mMeetingId;
    // local paths of picked pictures, or the urls of the camp being edited
    private String mCoverPath;
    /**
     * Each entry is either a server url from the edited camp or a local path from the picker. The
     * grid adapter and saveData both read this list.
     */
    private List<String> mBanners = new ArrayList<>();
    /**
     * This is cleared while a submission runs and set back after a failed upload or a rejected
     * save.
     */
    private boolean mIsCommit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_camp_apply);
        manager = OkHttpManager.getInstance();

        TextView tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setOnClickListener(this);
        findViewById(R.id.btn_choose_cover).setOnClickListener(this);
        findViewById(R.id.btn_choose_banner).setOnClickListener(this);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        etTitle = (EditText) findViewById(R.id.et_title);
        etIntroduction = (EditText) findViewById(R.id.et_introduction);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        gvBanner = (GridView) findViewById(R.id.gv_banner);
        cbShowRecommend = (CheckBox) findViewById(R.id.cb_show_recommend);

        mMeetingId = getIntent().getStringExtra("MEETING_ID");
        mCampModel = getIntent().getParcelableExtra("TRAINING_CAMP_MODEL");
        // Edit mode: the button turns into "save", and saveData sends the camp id instead of a
        // user and meeting id.
        if (mCampModel != null) {
            tvTopTitle.setText("< 修改训练营信息");
            btnSubmit.setText("保存");
            etTitle.setText(mCampModel.title);
            // An empty or "null" cover leaves mCoverPath null, so submit asks for a cover before
            // it saves.
            if (!TextUtils.isEmpty(mCampModel.cover_map) && !"null".equals(mCampModel.cover_map)) {
                mCoverPath = mCampModel.cover_map;
                Glide.with(this).load(OkHttpManager.toServer(mCoverPath)).into(ivCover);
            }
            if (mCampModel.banner_list != null) {
                // The stored banners are one comma-separated string. Blank and "null" entries are
                // dropped. Example: "a.jpg, ,b.jpg" gives [a.jpg, b.jpg].
                for (String banner : mCampModel.banner_list.split(",")) {
                    if (!banner.trim().isEmpty() && !"null".equals(banner)) {
                        mBanners.add(banner.trim());
                    }
                }
            }
            gvBanner.setAdapter(new ThreePictureAdapter(mBanners, this));
            if (mCampModel.introduction != null) {
                // The introduction is stored as HTML, which saveData writes. Html.fromHtml turns
                // it back into plain text, and its <br> tags become line breaks.
                etIntroduction.setText(Html.fromHtml(mCampModel.introduction).toString().trim());
            }
            // 2 shown, 4 hidden: only a camp whose recommended videos are linked may switch them
            if (mCampModel.recommend_video_status == 2 || mCampModel.recommend_video_status == 4) {
                cbShowRecommend.setVisibility(View.VISIBLE);
                cbShowRecommend.setChecked(mCampModel.recommend_video_status == 2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_title:
                finish();
                break;
            case R.id.btn_choose_cover:
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).maxSelectNum(1)
                        .selectionMode(PictureConfig.SINGLE).forResult(REQUEST_CODE_SELECT_COVER);
                break;
            case R.id.btn_choose_banner:
                // Up to three banners can be picked at once. This is how the banner count stays at
                // three or fewer.
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).maxSelectNum(3)
                        .selectionMode(PictureConfig.MULTIPLE).forResult(REQUEST_CODE_SELECT_BANNER);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
        // A cancelled picker, or one that returns nothing, keeps the current cover and banners.
        if (resultCode != RESULT_OK || media.isEmpty()) {
            return;
        }
        if (requestCode == REQUEST_CODE_SELECT_COVER) {
            mCoverPath = media.get(0).getPath();
            Glide.with(this).load(new File(mCoverPath)).into(ivCover);
        } else if (requestCode == REQUEST_CODE_SELECT_BANNER) {
            // A new pick replaces all banners instead of adding to them, which also drops any
            // server urls of the edited camp.
            mBanners = new ArrayList<>();
            for (LocalMedia m : media) {
                mBanners.add(m.getPath());
            }
            // A new adapter is set because mBanners now points to a different list from the one
            // the old adapter held.
            gvBanner.setAdapter(new ThreePictureAdapter(mBanners, this));
        }
    }

    private void submit() {
        // This ignores taps while a submission is still pending.
        if (!mIsCommit) {
            return;
        }
        if (etTitle.getText().toString().trim().isEmpty()) {
            ToastUtil.show(this, "请填写训练营名称", Gravity.CENTER);
            return;
        }
        // A cover is required. Banners may be empty.
        if (mCoverPath == null) {
            ToastUtil.show(this, "请选择训练营封面", Gravity.CENTER);
            return;
        }
        mIsCommit = false;
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.submit_ing), true, false);
        // The cover and banners go up together in one upload. Only paths that do not start with
        // "http" are sent as files. Every path is non-null here, because the cover was checked and
        // banners come from the picker or the split above.
        List<String> paths = new ArrayList<>(mBanners);
        paths.add(mCoverPath);
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            if (!path.startsWith("http")) {
                files.add(new File(path));
            }
        }
        // With only server urls left, as in an edit that changed only text, the form is posted
        // without an upload.
        if (files.isEmpty()) {
            saveData();
            return;
        }
        new MHttpUtils().url("https://api.campapp.example/app_upload_files")
                .addUploadFiles(files)
                .setJavaBean(UploadResult.class)
                .uploadFileMult(new CommCallback<UploadResult>() {
                    @Override
                    public void onSucess(UploadResult entity) {
                        saveData();
                    }

                    @Override
                    public void onFailed(String msg) {
                        mIsCommit = true;
                        mProgressDialog.dismiss();
                        ToastUtil.show(TrainingCampApplyActivity.this, "文件上传失败", Gravity.CENTER);
                    }
                });
    }

    private static String url(String path) {
        // This has no null check, so it is only called with the required cover and the banner
        // entries, which are never null.
        return path.startsWith("http") ? path : UPLOAD_DIR + Utils.getFileName(path);
    }

    private void saveData() {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // An update sends the camp id. A new application sends the logged-in user and, if given,
        // the meeting it belongs to.
        if (mCampModel != null) {
            map.put("id", String.valueOf(mCampModel.id));
        } else {
            map.put("user_id", String.valueOf(mLoginProfile.id));
            if (mMeetingId != null) {
                map.put("meeting_id", mMeetingId);
            }
        }
        map.put("title", etTitle.getText().toString().trim());
        map.put("cover_map", url(mCoverPath));
        List<String> banners = new ArrayList<>();
        for (String banner : mBanners) {
            // Example: [server url A, /sdcard/b.jpg] becomes "A,UPLOAD_DIR" plus "b.jpg", joined
            // by a comma. This is the same format onCreate splits.
            banners.add(url(banner));
        }
        map.put("banner_list", TextUtils.join(",", banners));
        // The text is HTML-escaped first, so user markup stays literal. Line breaks then become
        // <br> inside one paragraph. Example: "a<b" on one line and "c" on the next gives
        // "<p>a&lt;b<br>c</p>".
        map.put("introduction", "<p>" + TextUtils.htmlEncode(etIntroduction.getText().toString().trim()).replace("\n", "<br>") + "</p>");
        // The switch is only visible when an edited camp had status 2 or 4, so new applications
        // never send this field.
        if (cbShowRecommend.getVisibility() == View.VISIBLE) {
            map.put("recommend_video_status", cbShowRecommend.isChecked() ? "2" : "4");
        }
        manager.sendComplexForm("https://api.campapp.example/app_modify_training_camp_info", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                mProgressDialog.dismiss();
                // This is true only when status is the JSON number 1. A status sent as the string
                // "1" goes to the else branch.
                if (jsonObject.get("status").equals(1)) {
                    // The message differs: an edit is saved at once, while a new application waits
                    // for approval.
                    ToastUtil.show(TrainingCampApplyActivity.this, mCampModel != null ? "保存成功" : "申请已提交，请耐心等待审核", Gravity.CENTER);
                    sendBroadcast(new Intent("action.refreshHomeData"));
                    finish();
                } else {
                    mIsCommit = true;
                    // On failure the server's own info text is shown to the user.
                    ToastUtil.show(TrainingCampApplyActivity.this, jsonObject.getString("info"), Gravity.CENTER);
                }
            }
        });
    }
}
