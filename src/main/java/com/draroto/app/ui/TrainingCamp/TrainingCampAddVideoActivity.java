/*
 * Shows a form for one training camp video: its title, sort, display flag, video and cover. It
 * saves the form as a new video of the camp in the TRAINING_CAMP_ID extra, or as an update when a
 * TRAINING_CAMP_VIDEO_MODEL extra is passed. onCreate fills the form from that model, and onClick
 * opens the gallery picker. onActivityResult stores the picked local paths in mVideoPath and
 * mCoverPath. save checks the form, then uploads every path that is not yet an http url in one
 * request. Only after that upload succeeds does saveVideo turn each path into a server url and
 * post the form. mIsCommit blocks a second save while one is running.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampVideoModel;
import com.draroto.app.model.UploadResult;
import com.draroto.app.ui.BaseActivity;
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
 * Adds a video to the training camp "TRAINING_CAMP_ID", or edits "TRAINING_CAMP_VIDEO_MODEL":
 * title, video, cover, whether it is shown and its sort. Picked files are uploaded first.
 */
public class TrainingCampAddVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two request codes must differ, because onActivityResult uses them to tell a picked video
     * from a picked cover.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 1;
    private static final int REQUEST_CODE_SELECT_COVER = 2;
    /**
     * url() puts this prefix before the name Utils.getFileName gives for an uploaded local file.
     * The saved url therefore depends on the upload keeping that file name.
     */
    private static final String UPLOAD_DIR = "https://api.campvideo.example/uploads/MRichEditorFiles/";

    private OkHttpManager manager;
    private ProgressDialog mProgressDialog;
    private EditText etTitle, etSort;
    private TextView tvVideo;
    private ImageView ivCover;
    private RadioButton rbDisplayYes;
    private String mTrainingCampId;
    private TrainingCampVideoModel mVideoModel;
    // local paths of picked files, or the urls of the video being edited
    private String mVideoPath, mCoverPath;
    /**
     * This is true while no save is running. save clears it. An upload failure or a rejected save
     * sets it back. On success the activity finishes, so the flag stays false.
     */
    private boolean mIsCommit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_camp_add_video);
        manager = OkHttpManager.getInstance();

        TextView tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setOnClickListener(this);
        findViewById(R.id.btn_choose_video).setOnClickListener(this);
        findViewById(R.id.btn_choose_cover).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        etTitle = (EditText) findViewById(R.id.et_title);
        etSort = (EditText) findViewById(R.id.et_sort);
        tvVideo = (TextView) findViewById(R.id.tv_video);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        rbDisplayYes = (RadioButton) findViewById(R.id.rb_display_yes);

        mTrainingCampId = getIntent().getStringExtra("TRAINING_CAMP_ID");
        mVideoModel = getIntent().getParcelableExtra("TRAINING_CAMP_VIDEO_MODEL");
        // Edit mode: the fields come from the passed model, and saveVideo later sends its id
        // instead of a creator id.
        if (mVideoModel != null) {
            tvTopTitle.setText("< 编辑视频");
            etTitle.setText(mVideoModel.video_title);
            etSort.setText(String.valueOf(mVideoModel.sort));
            mVideoPath = mVideoModel.video_url;
            tvVideo.setText(mVideoPath);
            // The text "null" or an empty cover means there is no cover. mCoverPath stays null,
            // and saveVideo then sends an empty cover_map.
            mCoverPath = "null".equals(mVideoModel.cover_map) || "".equals(mVideoModel.cover_map) ? null : mVideoModel.cover_map;
            // The stored cover is a server value, so it is resolved through
            // OkHttpManager.toServer, unlike a picked cover, which loads as a local File.
            Glide.with(this).load(OkHttpManager.toServer(mCoverPath)).into(ivCover);
            ((RadioButton) findViewById(mVideoModel.display_status == 1 ? R.id.rb_display_yes : R.id.rb_display_no)).setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_title:
                finish();
                break;
            case R.id.btn_choose_video:
                PictureSelector.create(this).openGallery(PictureMimeType.ofVideo()).maxSelectNum(1)
                        .selectionMode(PictureConfig.SINGLE).forResult(REQUEST_CODE_SELECT_VIDEO);
                break;
            case R.id.btn_choose_cover:
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).maxSelectNum(1)
                        .selectionMode(PictureConfig.SINGLE).forResult(REQUEST_CODE_SELECT_COVER);
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
        // A cancelled picker, or one that returns nothing, leaves the current video and cover as
        // they are.
        if (resultCode != RESULT_OK || media.isEmpty()) {
            return;
        }
        if (requestCode == REQUEST_CODE_SELECT_VIDEO) {
            // A local path replaces the url from the edited model, so the next save uploads it.
            mVideoPath = media.get(0).getPath();
            tvVideo.setText(Utils.getFileName(mVideoPath));
        } else if (requestCode == REQUEST_CODE_SELECT_COVER) {
            mCoverPath = media.get(0).getPath();
            Glide.with(this).load(new File(mCoverPath)).into(ivCover);
        }
    }

    private void save() {
        // This ignores repeated taps while an upload or save request is still pending.
        if (!mIsCommit) {
            return;
        }
        if (etTitle.getText().toString().trim().isEmpty()) {
            ToastUtil.show(this, "请填写视频标题", Gravity.CENTER);
            return;
        }
        // A video is required. A cover is optional and is skipped in the upload when it is null.
        if (mVideoPath == null) {
            ToastUtil.show(this, "请选择视频", Gravity.CENTER);
            return;
        }
        mIsCommit = false;
        // The dialog cannot be cancelled. It stays up until the upload fails or the save response
        // arrives.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.modify_saving), true, false);
        List<File> files = new ArrayList<>();
        // Only local paths are uploaded. Paths that start with "http" came from the edited model
        // and are already on the server. Example: editing with the old video and a newly picked
        // cover uploads one file.
        for (String path : new String[]{mVideoPath, mCoverPath}) {
            if (path != null && !path.startsWith("http")) {
                files.add(new File(path));
            }
        }
        // Nothing is local, as when only the title or sort changed, so the form is posted
        // directly.
        if (files.isEmpty()) {
            saveVideo();
            return;
        }
        new MHttpUtils().url("https://api.campvideo.example/app_upload_files")
                .addUploadFiles(files)
                .setJavaBean(UploadResult.class)
                .uploadFileMult(new CommCallback<UploadResult>() {
                    // The returned UploadResult is not read. saveVideo builds the urls itself from
                    // the local file names.
                    @Override
                    public void onSucess(UploadResult entity) {
                        saveVideo();
                    }

                    @Override
                    public void onFailed(String msg) {
                        // The flag is reset so the user can try again after the failed upload.
                        mIsCommit = true;
                        mProgressDialog.dismiss();
                        ToastUtil.show(TrainingCampAddVideoActivity.this, "文件上传失败", Gravity.CENTER);
                    }
                });
    }

    private static String url(String path) {
        // A null path gives an empty string, an http url is kept as it is, and a local path
        // becomes UPLOAD_DIR plus its file name.
        return path == null ? "" : path.startsWith("http") ? path : UPLOAD_DIR + Utils.getFileName(path);
    }

    private void saveVideo() {
        Map<String, String> map = new HashMap<>();
        // Every request in these screens sends this fixed mstr value.
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // An update is identified by the model's id. A new video instead records the logged-in
        // user from mLoginProfile as creator.
        if (mVideoModel != null) {
            map.put("id", String.valueOf(mVideoModel.id));
        } else {
            map.put("create_user_id", String.valueOf(mLoginProfile.id));
        }
        map.put("training_camp_id", mTrainingCampId);
        map.put("video_title", etTitle.getText().toString().trim());
        map.put("video_url", url(mVideoPath));
        map.put("cover_map", url(mCoverPath));
        // The checked radio button becomes "1". Anything else, including neither being checked,
        // becomes "0".
        map.put("display_status", rbDisplayYes.isChecked() ? "1" : "0");
        // A blank sort field is left out of the form rather than sent as an empty value.
        if (!etSort.getText().toString().trim().isEmpty()) {
            map.put("sort", etSort.getText().toString().trim());
        }
        manager.sendComplexForm("https://api.campvideo.example/app_modify_training_camp_video", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                mProgressDialog.dismiss();
                // Only status 1 counts as saved. Any other value keeps the screen open for another
                // try.
                if (jsonObject.getInt("status") == 1) {
                    ToastUtil.show(TrainingCampAddVideoActivity.this, "保存成功", Gravity.CENTER);
                    // These broadcasts let the video list and home screens that listen for these
                    // actions reload their data.
                    sendBroadcast(new Intent("action.refreshVideos"));
                    sendBroadcast(new Intent("action.refreshHomeData"));
                    finish();
                } else {
                    // The dialog was already dismissed above, so resetting the flag is enough to
                    // allow a retry.
                    mIsCommit = true;
                    ToastUtil.show(TrainingCampAddVideoActivity.this, "保存失败，请稍后再试", Gravity.CENTER);
                }
            }
        });
    }
}
