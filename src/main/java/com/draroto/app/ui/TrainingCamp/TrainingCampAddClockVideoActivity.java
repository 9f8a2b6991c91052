/*
 * Publishes a clock-in video in two steps. First the chosen file is uploaded in one multi-file
 * request, together with a JPEG of its thumbnail when one can be made. Then the video record is
 * sent with its title, place, visibility and upload URLs. mIsCommit blocks a second publish while
 * a request runs and is set back only when a step fails. The temporary cover file is deleted once
 * the record request answers.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes a clock-in video: the picked video and its first frame as cover are uploaded, then the
 * video is added with its text, place and who may see it.
 */
public class TrainingCampAddClockVideoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddClockVideo";
    private static final int REQUEST_CODE_SELECT_VIDEO = 1;
    /**
     * Prefix for the URLs sent in the record request; each one is this prefix plus a local file
     * name.
     */
    private static final String UPLOAD_DIR = "https://api.app.example/uploads/MRichEditorFiles/";

    private OkHttpManager manager;
    private ProgressDialog mProgressDialog;
    private EditText etTitle, etPosition;
    private TextView tvVideo, tvVisible;
    /**
     * Null until a video is picked; publish refuses to run without it.
     */
    private String mVideoPath;
    /**
     * Visibility code chosen in BottomDialogVisibleFragment, which also receives it back as the
     * preselected value.
     */
    private int mVisibleStatus = 0;
    private boolean mIsCommit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_add_clock_video);
        manager = OkHttpManager.getInstance();

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_choose_video).setOnClickListener(this);
        findViewById(R.id.btn_publish).setOnClickListener(this);
        etTitle = (EditText) findViewById(R.id.et_title);
        etPosition = (EditText) findViewById(R.id.et_position);
        tvVideo = (TextView) findViewById(R.id.tv_video);
        tvVisible = (TextView) findViewById(R.id.tv_visible);
        tvVisible.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_choose_video:
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .maxSelectNum(1)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(REQUEST_CODE_SELECT_VIDEO);
                break;
            case R.id.tv_visible:
                BottomDialogVisibleFragment fragment = new BottomDialogVisibleFragment();
                // The dialog opens on the current choice and reports the new code and its label
                // back.
                fragment.setVisible(mVisibleStatus);
                fragment.setVisibleDismissListener(new BottomDialogVisibleFragment.OnVisibleDismiss() {
                    @Override
                    public void updateVisible(int visible, String visibleStr) {
                        mVisibleStatus = visible;
                        tvVisible.setText("谁可以看：" + visibleStr);
                    }
                });
                fragment.show(getFragmentManager(), "BottomDialogVisibleFragment");
                break;
            case R.id.btn_publish:
                publish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_VIDEO) {
            List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
            // An empty result keeps any video picked before.
            if (!media.isEmpty()) {
                mVideoPath = media.get(0).getPath();
                tvVideo.setText(Utils.getFileName(mVideoPath));
            }
        }
    }

    private void publish() {
        if (!mIsCommit) {
            return;
        }
        if (mVideoPath == null) {
            ToastUtil.show(this, "请选择视频", Gravity.CENTER);
            return;
        }
        // Cleared before the dialog opens, so a second tap during the upload returns at once.
        mIsCommit = false;
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.submit_ing), true, false);
        List<File> files = new ArrayList<>();
        files.add(new File(mVideoPath));
        // The thumbnail can be null, and then the video is uploaded without a cover.
        final Bitmap cover = ThumbnailUtils.createVideoThumbnail(mVideoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        final File coverFile = cover == null ? null : saveCover(cover);
        if (coverFile != null) {
            files.add(coverFile);
        }
        new MHttpUtils().url("https://api.app.example/app_upload_files")
                .addUploadFiles(files)
                .setJavaBean(UploadResult.class)
                .uploadFileMult(new CommCallback<UploadResult>() {
                    @Override
                    public void onSucess(UploadResult entity) {
                        // The upload reply is not read; the next step builds its URLs from the
                        // local file names.
                        addClockVideo(cover, coverFile);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // The flag is set back and the dialog closed, so the user can try again.
                        mIsCommit = true;
                        mProgressDialog.dismiss();
                        ToastUtil.show(TrainingCampAddClockVideoActivity.this, "文件上传失败", Gravity.CENTER);
                    }
                });
    }

    /** The cover as a jpg named after the user and the time, or null when it can't be written. */
    private File saveCover(Bitmap cover) {
        // The user id and the time in milliseconds keep file names from colliding in the cache
        // directory.
        File file = new File(getCacheDir(), mLoginProfile.id + "_clock_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 80 on the 0–100 JPEG scale.
            cover.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "cover not written", e);
            return null;
        }
    }

    private void addClockVideo(Bitmap cover, final File coverFile) {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("create_user_id", String.valueOf(mLoginProfile.id));
        map.put("video_title", etTitle.getText().toString().trim());
        map.put("video_url", UPLOAD_DIR + Utils.getFileName(mVideoPath));
        map.put("position", etPosition.getText().toString().trim());
        map.put("visible_status", String.valueOf(mVisibleStatus));
        // The cover fields are sent only when a cover was written. Its size is the thumbnail
        // bitmap's size in pixels.
        if (coverFile != null) {
            map.put("cover_map", UPLOAD_DIR + coverFile.getName());
            map.put("cover_map_width", String.valueOf(cover.getWidth()));
            map.put("cover_map_height", String.valueOf(cover.getHeight()));
        }
        manager.sendComplexForm("https://api.app.example/app_add_clock_video", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                mProgressDialog.dismiss();
                if (coverFile != null) {
                    // The temporary cover is deleted after either reply, so a retry writes a new
                    // one.
                    coverFile.delete();
                }
                if (jsonObject.get("status").equals(1)) {
                    ToastUtil.show(TrainingCampAddClockVideoActivity.this, "发布成功", Gravity.CENTER);
                    // After a successful publish the screen closes, so mIsCommit is never set back
                    // on this path.
                    finish();
                } else {
                    mIsCommit = true;
                    ToastUtil.show(TrainingCampAddClockVideoActivity.this, getString(R.string.data_error), Gravity.CENTER);
                }
            }
        });
    }
}
