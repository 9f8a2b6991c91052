/*
 * Lets a user write or edit a news item for a training camp in a rich-text editor, pick up to
 * three title pictures, and save it to a backend. onCreate wires up the views. It then reads the
 * launch extras to load the camp and, in edit mode, the stored item, whose title, display flag,
 * title pictures and editor blocks are pushed back into the views. Media picked by the user
 * returns through onActivityResult into the editor or the title grid. onFinished checks the form,
 * writes the editor HTML to a file and uploads it with the local images in one multipart request;
 * saveData then posts the form fields, broadcasts a refresh action and closes the screen.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hdl.myhttputils.CommCallback;
import com.draroto.app.R;
import com.draroto.app.api.ContentType;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.EditorBean;
import com.draroto.app.model.TrainingCampModel;
import com.draroto.app.model.UploadResult;
import com.draroto.app.permissons.PermissionsManager;
import com.draroto.app.permissons.PermissionsResultAction;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.ThreePictureAdapter;
import com.draroto.app.utils.FileUtils;
import com.draroto.app.utils.MHttpUtils;
import com.draroto.app.utils.MessageUtils;
import com.draroto.app.utils.MyMRichEditor;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class TrainingCampCreateInformationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private TextView mTitleEditor;
    private EditText etTitle;
    private MyMRichEditor editor;

    /**
     * Zero means a new item. A positive value, read from the "camp_information_id" extra, switches
     * the screen to edit mode and makes saveData send it as "id".
     */
    private int mInformationId = 0;
    /**
     * Blocks a second submit. onFinished clears it once the checks pass. It is set back to true
     * when the upload fails or the save returns a status other than 1.
     */
    private boolean mIsCommit;

    /**
     * Font sizes and ARGB colours passed to editor.addContent when showEditroData rebuilds TITLE
     * and CONTENT blocks from saved data.
     */
    private static int titleColor = 0xff000000;
    private static int titleSize = 18;
    private static int contentColor = 0xFF888888;
    private static int contentSize = 16;

    private OkHttpManager manager;
    private String mTrainingCampId;
    private TrainingCampModel mCampModel;
    private ProgressDialog mProgressDialog;

    /**
     * Receives the blocks parsed by showEditroData. saveData serialises editor.getEditorList()
     * instead, so this list is not read when saving.
     */
    private List<EditorBean> editorList = new CopyOnWriteArrayList<>();
    private List<LocalMedia> selectList = new ArrayList<>();
    private static final int REQUEST_CODE_SELECT_IMG = 1;
    /**
     * Set from the picker result in onActivityResult for REQUEST_CODE_SELECT_IMG.
     */
    private List<LocalMedia> titlePathList;//选择的标题图片
    /**
     * Title picture entries shown in the grid and sent by saveData. After a pick they are local
     * file paths; after loading an existing item they are the server strings from "title_picture".
     * onFinished refuses to save while the list is empty.
     */
    private List<String> path;

    private RadioButton rbDisplayStatusYes;
    private RadioButton rbDisplayStatusNo;
    private RadioGroup rgDisplayStatus;
    /**
     * 屏幕宽度
     */
    public static int screenWidth;
    private Button btnChoosePicture;
    /**
     * Also passed as maxSelectNum, so one pick returns at most three title pictures.
     */
    private static final int MAX_SELECT_COUNT = 3;//最大选择的图片数量

    private GridView lv_grid; // 标题图片GridView控件
    private EditText etSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_camp_information);
        manager = OkHttpManager.getInstance();
        mIsCommit = true;
        path = new ArrayList<>();

        mTitleEditor = (TextView) findViewById(R.id.tv_top_title);

        // The width goes into the static screenWidth field, so every instance and any other reader
        // sees the last value written.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        Utils.setAndroidNativeLightStatusBar(this, true);

        // Both callbacks are empty, so the screen goes on the same way whether or not the
        // permissions are granted.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this,
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });

        // The order matters. initMRichEditor and initView find etTitle, the editor, the radio
        // buttons and the grid, and the callbacks started by initData write into all of them.
        initMRichEditor();
        initView();
        initListener();
        initData();
    }

    private void initListener() {
    }

    private void initView() {
        btnChoosePicture = (Button) findViewById(R.id.btn_choose_picture);
        btnChoosePicture.setOnClickListener(this);
        lv_grid = (GridView) findViewById(R.id.lv_grid);

        etSort = (EditText) findViewById(R.id.et_sort);
        rgDisplayStatus = (RadioGroup) findViewById(R.id.rg_display_status);
        rbDisplayStatusYes = (RadioButton) findViewById(R.id.ys_rl);
        rbDisplayStatusNo = (RadioButton) findViewById(R.id.no_rl);
    }

    /**
     * Reads the launch extras. A non-empty camp id starts a fetch of the camp whose meeting_id
     * saveData sends later. The presence of the information-id key alone turns on edit mode: it
     * changes the header text and loads the stored item.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        mTrainingCampId = extras.getString("TRAINING_CAMP_ID");
        if (mTrainingCampId != null && !mTrainingCampId.isEmpty()) {
            getTrainingCampInfo();
        }

        if (extras.containsKey("camp_information_id")) {
            mInformationId = extras.getInt("camp_information_id");
            mTitleEditor.setText("编辑资讯");
            getCampInformationInfo();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the title-picture button is registered with this listener in initView.
        switch (view.getId()) {
            case R.id.btn_choose_picture:
                // Opens the image picker for title pictures. The selection of 1 to
                // MAX_SELECT_COUNT images comes back to onActivityResult under
                // REQUEST_CODE_SELECT_IMG.
                PictureSelector.create(TrainingCampCreateInformationActivity.this)
                        .openGallery(PictureMimeType.ofImage())// 仅图片
                        .maxSelectNum(MAX_SELECT_COUNT)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(2)// 多选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .imageFormat(".png")// 拍照保存图片格式
                        .enableCrop(false)// 是否强制裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .glideOverride(160, 160)// glide 加载宽高
                        .isGif(true)// 是否显示gif图片
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(REQUEST_CODE_SELECT_IMG);//结果回调onActivityResult code
                break;
        }
    }

    private void initMRichEditor() {
        etTitle = (EditText) findViewById(R.id.et_main_title);
        editor = (MyMRichEditor) findViewById(R.id.mre_editor);
        // Hands the editor the server directory. getTitlePictures, changeArrayToJson and share_url
        // build their strings on the same base.
        editor.setServerImgDir("https://api.app-backend.example/uploads/MRichEditorFiles");
        editor.setOnPreviewBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priview();
            }
        });
    }

    /**
     * 预览
     */
    private void priview() {
        //预览前先上传编辑器中的本地图片
        List<File> wantImages = new ArrayList<>();
        // An editor path containing "http" anywhere counts as already on the server. Only the
        // other paths are wrapped as files and uploaded.
        List<String> imagePaths = editor.getImgPath();
        for (String item : imagePaths) {
            if (item.indexOf("http") != -1) {
                continue;
            }
            wantImages.add(new File(item));
        }
        // The upload runs asynchronously and its result is only shown as a toast. The preview
        // below is built immediately from the editor's current HTML.
        uploadImg(wantImages);
        // The title is set first so that the generated HTML includes the text currently typed in
        // etTitle.
        editor.setHtmlTitle(etTitle.getText().toString().trim());
        String htmlStr = editor.createCampInformationHtmlStr();
        AlertDialog.Builder builder = new AlertDialog.Builder(TrainingCampCreateInformationActivity.this);
        View view = View.inflate(TrainingCampCreateInformationActivity.this, R.layout.dialog_preiview_html, null);
        final WebView wvPreiview = (WebView) view.findViewById(R.id.wv_dialog_preiview_html);

        ImageView closeButton = (ImageView) view.findViewById(R.id.iv_dialog_close);
        ImageView refreshButton = (ImageView) view.findViewById(R.id.iv_dialog_refresh);
        // loadDataWithBaseURL is given the HTML string directly, so the preview needs no file on disk.
        wvPreiview.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
        builder.setView(view);
        // The dialog is created before the button listeners are attached, because both listeners
        // capture this final reference.
        final AlertDialog finalDialog = builder.create();
        finalDialog.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.dismiss();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the WebView's current content without rebuilding the HTML, so edits made
                // after opening the preview do not appear until preview is opened again.
                wvPreiview.reload();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancellation is checked before the request code, so any cancelled pick only shows a
        // toast and data is never read.
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(TrainingCampCreateInformationActivity.this, "取消操作", Toast.LENGTH_LONG).show();
        } else if (requestCode == 1221) {
            // 编辑器插入相册图片
            editor.insertImg(data.getData());
        } else if (requestCode == 12321) {
            // 编辑器插入拍照图片
            editor.insertImg(data);
        } else if (requestCode == REQUEST_CODE_SELECT_IMG) {
            //标题图片选择结果回调
            List<File> pictures = new ArrayList<>();
            // A new list replaces the earlier one, so a second pick discards the previous title
            // pictures instead of adding to them.
            path = new ArrayList<>();
            titlePathList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : titlePathList
            ) {
                pictures.add(new File(media.getPath()));
                path.add(media.getPath());
            }
            // The title pictures are uploaded as soon as they are picked. onFinished sends these
            // local paths again together with the HTML file.
            uploadImg(pictures);
            // The grid is given the local paths, so it shows the files just picked.
            ThreePictureAdapter adapter = new ThreePictureAdapter(path, this);
            lv_grid.setAdapter(adapter);
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片、视频、音频选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : selectList) {
                // Results other than the three handled values fall through and insert nothing into
                // the editor.
                switch (PictureMimeType.pictureToVideo(media.getPictureType())) {
                    case 1:
                        // 图片
                        editor.insertImg(Uri.fromFile(new File(media.getPath())));
                        Log.i("图片-----》", media.getPath());
                        break;
                    case 2:
                        // 视频
                        editor.insertVideo(media.getPath());
                        Log.i("视频-----》", media.getPath());
                        break;
                    case 3:
                        // 音频
                        editor.insertAudio(media.getPath());
                        Log.i("音频-----》", media.getPath());
                        break;
                }
            }
        }
    }

    /**
     * The checks run in order: a submit already in progress, a blank title, then no title
     * pictures. Each failing check returns before a dialog appears or anything is sent.
     */
    public void onFinished(View v) {
        if (!mIsCommit) {
            return;
        }
        if (StringUtil.isBlank(etTitle.getText().toString().trim())) {
            Toast.makeText(this, "请填写资讯标题", Toast.LENGTH_LONG).show();
            return;
        }
        if (path.size() == 0) {
            Toast.makeText(this, "请上传资讯标题图片", Toast.LENGTH_LONG).show();
            return;
        }
        // The last argument makes the saving dialog cancelable by the user.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.modify_saving),
                true, true);
        // The flag is cleared only after the checks pass, so a rejected form can be submitted
        // again right away.
        mIsCommit = false;
        // The title, nickname and avatar are set before the HTML is generated so that all three go
        // into the page.
        editor.setHtmlTitle(etTitle.getText().toString().trim());
        editor.setHtmlNickname(mLoginProfile.nickname);
        editor.setHtmlAvatarurl(mLoginProfile.avatar);
        editor.createCampInformationHtmlStr();
        // The name joins the user id and the current millisecond clock. For example, user 42 at a
        // clock value of 1234 gives "42_information_1234.html". saveData reuses htmlName for
        // share_url and to delete the file.
        htmlName = mLoginProfile.id + "_information_" + System.currentTimeMillis() + ".html";
        File HtmlFile = editor.getHtmlFile("sdcard/" + htmlName);
        //将本地图片过滤，本地图片上传
        List<File> wantImages = new ArrayList<>();
        // The HTML file goes into the same multipart upload as the local editor and title images.
        // saveData runs only after that whole upload succeeds.
        wantImages.add(HtmlFile);
        //如果是本地图片，那么上传到服务器
        List<String> imagePaths = editor.getImgPath();
        for (String item : imagePaths) {
            if (item.indexOf("http") != -1) {
                //当前是服务器图片
                continue;
            }
            wantImages.add(new File(item));
        }
        //本地标题图片一同上传
        for (String item : path) {
            // Skips blank entries and entries containing "http", such as those loaded from an
            // existing item, so only local title files are uploaded.
            if (StringUtil.isBlank(item) || item.indexOf("http") != -1) {
                continue;
            }
            wantImages.add(new File(item));
        }
        MHttpUtils mHttpUtils = new MHttpUtils();
        mHttpUtils.url("https://api.app-backend.example/app_upload_files")
                .addUploadFiles(wantImages)
                .setJavaBean(UploadResult.class)
                .uploadFileMult(new CommCallback<UploadResult>() {
                    @Override
                    public void onSucess(UploadResult entity) {
                        // The form is posted only from the success callback, after the server has
                        // the HTML and image files that saveData's URLs refer to.
                        saveData();//调用上传额外信息接口
                    }

                    @Override
                    public void onFailed(String msg) {
                        //失败
                        mIsCommit = true;
                        Toast.makeText(TrainingCampCreateInformationActivity.this, "文件上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 将编辑过程生成的图片文件上传到服务器
     *
     * @param files 本地图片文件列表(File类型)
     */
    private void uploadImg(List<File> files) {
        // An empty list sends no request. In both outcomes the only effect is a toast; no field is
        // changed.
        if (files.size() > 0) {
            MHttpUtils mHttpUtils = new MHttpUtils();
            mHttpUtils.url("https://api.app-backend.example/app_upload_files").addUploadFiles(files).setJavaBean(UploadResult.class)
                    .uploadFileMult(new CommCallback<UploadResult>() {
                        @Override
                        public void onSucess(UploadResult entity) {
                            Toast.makeText(TrainingCampCreateInformationActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(String msg) {
                            Toast.makeText(TrainingCampCreateInformationActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Takes a View so it can act as a click handler. It shows a centred usage tip through
     * ToastUtil.
     */
    public void onHelp(View view) {
        ToastUtil.show(this, "操作手册：\n点击-->修改(图片除外)\n长按-->删除", Gravity.CENTER, 1);
    }

    /**
     * Written by onFinished and read by saveData for share_url and for deleting the local file, so
     * saveData depends on onFinished having run first.
     */
    private String htmlName;

    /**
     * Builds the save form. Optional keys are added only when known: "id" in edit mode,
     * "meeting_id" once the camp fetch has filled mCampModel, and "training_camp_id" when one was
     * passed in.
     */
    public void saveData() {
        Map<String, String> requestMap = new HashMap<>();
        // All three requests in this class send the same fixed mstr value.
        requestMap.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        if (mInformationId > 0) {
            requestMap.put("id", String.valueOf(mInformationId));
        }
        if (mCampModel != null) {
            requestMap.put("meeting_id", String.valueOf(mCampModel.meeting_id));
        }
        if (mTrainingCampId != null) {
            requestMap.put("training_camp_id", mTrainingCampId);
        }
        requestMap.put("create_user_id", String.valueOf(mLoginProfile.id));
        requestMap.put("title", etTitle.getText().toString().trim());
        // Title pictures are sent as a comma-joined list of server locations built by
        // getTitlePictures.
        requestMap.put("title_picture", getTitlePictures(path));
        // The HTML is generated again here, so "content" reflects the editor as it is when the
        // upload finishes.
        requestMap.put("content", editor.createCampInformationHtmlStr());
        // An editor with no blocks yields an empty string, not a JSON object.
        requestMap.put("editor_list", changeArrayToJson(editor.getEditorList()));
        requestMap.put("share_url", "https://api.app-backend.example/uploads/MRichEditorFiles/" + htmlName);
        requestMap.put("display_status", getDisplayStatus());
        // "sort" is sent as typed and only when the field is not empty; the server's default
        // applies otherwise.
        if (!etSort.getText().toString().isEmpty())
            requestMap.put("sort", etSort.getText().toString());

        manager.sendComplexForm("https://api.app-backend.example/app_modify_training_camp_information", requestMap, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // The status is compared with the Integer 1, so success requires it to arrive as a
                // JSON number. On success the dialog closes, a refresh broadcast goes out and the
                // screen finishes.
                if (jsonObject.get("status").equals(1)) {
                    mProgressDialog.dismiss();
                    Toast.makeText(TrainingCampCreateInformationActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    // Broadcast with no extras, so receivers registered for this action can reload
                    // their list of items.
                    intent.setAction("action.refreshInformations");
                    sendBroadcast(intent);
                    finish();
                } else {
                    // The flag is reset so the user can retry. The retry writes and uploads a new
                    // HTML file under a new name.
                    mIsCommit = true;
                    MessageUtils.showErrorMessage(TrainingCampCreateInformationActivity.this, "保存失败，请稍后再试");
                    mProgressDialog.dismiss();
                }
                //删除html。图片文件
                FileUtils.deleteSingleFile("sdcard/" + htmlName);
                PictureFileUtils.deleteCacheDirFile(TrainingCampCreateInformationActivity.this);
            }
        });
    }

    // 加载已有资讯内容用于编辑
    private void getCampInformationInfo() {
        // Shows a loading dialog. It is dismissed on both status branches of the response.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_loading),
                true, true);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        requestMap.put("id", String.valueOf(mInformationId));
        manager.sendComplexForm("https://api.app-backend.example/app_get_training_camp_information_info", requestMap, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // getInt also accepts a numeric string, unlike the equals(1) test used in saveData
                // and getTrainingCampInfo.
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    System.out.println("***success================");
                    JSONObject data = jsonObject.getJSONObject("data");
                    etTitle.setText(data.getString("title"));
                    // The group is cleared first so that exactly one of the two buttons ends up
                    // checked. A display_status of 1 checks "yes"; any other value checks "no".
                    rgDisplayStatus.clearCheck();
                    if (data.getInt("display_status") == 1) {
                        rbDisplayStatusYes.setChecked(true);
                    } else {
                        rbDisplayStatusNo.setChecked(true);
                    }
                    List<String> mlist = new ArrayList<>();
                    // The comma-separated server string becomes the title list. For example,
                    // "a.png,b.png" gives two entries. These entries contain "http" if the server
                    // stored full URLs, in which case onFinished does not upload them again but
                    // still passes its empty-list check.
                    String[] imgList = data.getString("title_picture").split(",");
                    for (int i = 0; i < imgList.length; i++) {
                        mlist.add(imgList[i]);
                    }

                    path = mlist;
                    ThreePictureAdapter adapter = new ThreePictureAdapter(mlist, TrainingCampCreateInformationActivity.this);
                    lv_grid.setAdapter(adapter);

                    // The stored editor layout is rebuilt block by block through showEditroData.
                    showEditroData(data.getString("editor_list"));
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                    System.out.println("***fail================");
                }

            }
        });
    }

    public void onBack(View v) {
        super.onBackPressed();
    }

    /**
     * Joins a server location for each entry with commas, using only what Utils.getFileName
     * returns for it. If the names were a.png and b.png, the result is "DIR/a.png,DIR/b.png",
     * where DIR is the upload directory. An empty list gives "".
     */
    private String getTitlePictures(List<String> titlePictures) {
        String result = "";
        for (int i = 0; i < titlePictures.size(); i++) {
            if (result.length() > 0) {
                result += "," + "https://api.app-backend.example/uploads/MRichEditorFiles/" + Utils.getFileName(titlePictures.get(i));
            } else {
                result = "https://api.app-backend.example/uploads/MRichEditorFiles/" + Utils.getFileName(titlePictures.get(i));
            }
        }
        return result;
    }

    /**
     * The response fills mCampModel asynchronously. If a save happens before it arrives, saveData
     * leaves out meeting_id.
     */
    private void getTrainingCampInfo() {
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        requestBody.put("id", mTrainingCampId);
        requestBody.put("user_id", String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.app-backend.example/app_get_training_camp_info", requestBody, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    mCampModel = new TrainingCampModel();
                    mCampModel.parse(data);
                } else {
                    Toast.makeText(TrainingCampCreateInformationActivity.this, "训练营信息不存在！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 显示已保存的排版数据
     *
     * @param jsonData 排版数据json
     */
    public void showEditroData(String jsonData) {
        // Expects an object holding an "editorBean" array, in the format changeArrayToJson writes.
        // Any exception, such as an unknown type name in ContentType.valueOf, stops the loop;
        // blocks added before that point stay in the editor.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("editorBean");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                EditorBean eb = new EditorBean();
                eb.setTag(temp.getLong("tag"));
                eb.setType(ContentType.valueOf(temp.getString("type")));
                eb.setContent(temp.getString("content"));
                // opt lets "posterurl" be absent from an element without throwing.
                eb.setPosterurl((String) temp.opt("posterurl"));
                editorList.add(eb);
                // Each block is re-added by type. Text blocks use the fixed sizes and colours, and
                // media blocks keep their tag so the editor can match them to their entries.
                switch (eb.getType()) {
                    case CONTENT:
                        editor.addContent(contentSize, contentColor, ContentType.CONTENT, eb.getContent());
                        break;

                    case TITLE:
                        editor.addContent(titleSize, titleColor, ContentType.TITLE, eb.getContent());
                        break;
                    case IMG:
                        editor.addInitImg(eb.getContent(), eb.getTag());
                        break;
                    case VIDEO:
                        editor.addInitVideo(eb.getContent(), eb.getTag(), eb.getPosterurl());
                        break;
                    case AUDIO:
                        editor.addInitAudio(eb.getContent(), eb.getTag());
                        break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将List<EditorBean>转换成json
     */
    public String changeArrayToJson(List<EditorBean> data) {
        // An empty list returns "" instead of an object with an empty array.
        if (data.size() <= 0) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < data.size(); i++) {
            jsonObject = new JSONObject();
            try {
                // Each element gets type, content, tag and posterurl, the keys showEditroData
                // reads back.
                jsonObject.put("type", data.get(i).getType());
                // Image, video and audio content is rewritten to the upload directory plus the
                // file name, so saved data points at the uploaded copies rather than at local
                // paths. Text content is stored as it is.
                if (ContentType.IMG == data.get(i).getType() || ContentType.VIDEO == data.get(i).getType() || ContentType.AUDIO == data.get(i).getType()) {
                    //将上传到服务器的图片路径一同保存

                    jsonObject.put("content", "https://api.app-backend.example/uploads/MRichEditorFiles/" + Utils.getFileName(data.get(i).getContent()));
                } else {
                    jsonObject.put("content", data.get(i).getContent());
                }
                jsonObject.put("tag", data.get(i).getTag());
                jsonObject.put("posterurl", data.get(i).getPosterurl());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // The variable is reused to wrap the finished array under "editorBean", the key
            // showEditroData looks for.
            jsonObject = new JSONObject();
            jsonObject.put("editorBean", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    private String getDisplayStatus() {
        // Reads the first child of the group as the "yes" button. It returns "1" when that button
        // is checked and "0" otherwise, including when neither is checked.
        RadioButton ysRadioButton = (RadioButton) rgDisplayStatus.getChildAt(0);
        if (ysRadioButton.isChecked()) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Required by AdapterView.OnItemSelectedListener. This method and onNothingSelected do
     * nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    class ViewHolder {
        TextView itemText;
    }

}
