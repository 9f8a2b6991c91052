/*
 * Shows one user's photos in a paged three-column grid, lets the profile owner add photos, and
 * lets the owner or a user whose is_superman is "1" select and delete them or change a photo's
 * is_top flag. initData checks the user_id extra, loads page 0 and fetches OSS credentials early.
 * Picked files go from onActivityResult through uploadPhotos to OSS; each success adds a URL to
 * mPhotosList, and the last one calls doAddPhoto, which reloads the list. selectItems holds one
 * flag per adapter position and must be rebuilt whenever the adapter's contents change. isState
 * switches taps between opening the viewer and toggling selection.
 */
package com.draroto.app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.OSSConfigModel;
import com.draroto.app.model.UserPhotoModel;
import com.draroto.app.service.OssService;
import com.draroto.app.ui.adapter.TrainingCamp.PhotoListAdapter;
import com.draroto.app.ui.widget.PhotoViewPagerDialog;
import com.draroto.app.utils.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class MinePhotosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the user whose photos are shown, read from the "user_id" extra; initData finishes the
     * screen when it is 0 or missing.
     */
    public int mUserId;

    /**
     * Set to false once a page comes back shorter than pageSize; the refresh listener sets it back
     * to true.
     */
    public boolean isLoadMore = true;
    /**
     * Zero-based page index sent as "page"; load-more raises it before the request, and a failed
     * load-more lowers it again.
     */
    public int pageNum = 0;
    /**
     * 21 photos fill seven full rows of the three-column grid.
     */
    public int pageSize = 21;

    /**
     * Public URLs of the files uploaded in the current batch; onActivityResult replaces it with a
     * new list for each pick, and its size is compared with picturePathList to detect the end of
     * the batch.
     */
    List<String> mPhotosList = new ArrayList<>();

    /**
     * A single slot shared by list loading and uploading; each show overwrites the reference, so a
     * later dismiss acts on the most recently shown dialog.
     */
    private ProgressDialog mProgressDialog;
    private OkHttpManager manager;
    /**
     * Temporary OSS credentials from getOSSConfig; null until the first successful response, then
     * reused by every upload.
     */
    private OSSConfigModel mOssConfigModel;

    private LinearLayout llBack;

    private TextView tvAddPhotos;

    /**
     * Files returned by the last picker result; its size is the number of uploads that must
     * succeed before doAddPhoto runs.
     */
    private List<LocalMedia> picturePathList;

    private LRecyclerView mRecyclerView;
    private ArrayList<HashMap<String, Object>> items;
    /**
     * True while selection mode is active; set only through setState.
     */
    private boolean isState;
    private PhotoListAdapter mAdapter;
    /**
     * One flag per adapter position, so index i describes item i. It is replaced on a fresh page
     * load, on entering selection mode and after a delete.
     */
    private ArrayList<Boolean> selectItems;
    private LinearLayout llDel;
    private TextView numText;
    private Button btnCancel;
    private Button btnDel;
    private Button btnSelectAll;
    private Button btnClear;
    /**
     * Wraps PhotoListAdapter so LRecyclerView can add its pull-to-refresh header and load-more
     * footer around the photo items.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RelativeLayout navigationHeaderLayout, headerLayout;

    private String addPhotosStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_user_photo);
        manager = OkHttpManager.getInstance();
        initView();
        initData();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);

        numText = (TextView) findViewById(R.id.number);
        llDel = (LinearLayout) findViewById(R.id.ll_del);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnDel = (Button) findViewById(R.id.btn_del);
        btnSelectAll = (Button) findViewById(R.id.btn_select_all);
        btnClear = (Button) findViewById(R.id.btn_clear);

        btnCancel.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        llDel.setOnClickListener(this);

        navigationHeaderLayout = (RelativeLayout)findViewById(R.id.rl_menu);
        headerLayout = (RelativeLayout)findViewById(R.id.rl_operation_nav);

        tvAddPhotos = (TextView) findViewById(R.id.tv_add_phtotos);
        tvAddPhotos.setOnClickListener(this);

        items = new ArrayList<>();
        selectItems = new ArrayList<>();

        mRecyclerView = findViewById(R.id.photo_list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusable(false);

        mAdapter = new PhotoListAdapter(MinePhotosActivity.this);
        mAdapter.setOnItemClickListener(onItemClickListener);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // Pull-to-refresh resets paging and loads page 0 as a fresh page, which replaces the
        // adapter contents and the selection flags.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                MinePhotosActivity.this.pageNum = 0;
                MinePhotosActivity.this.isLoadMore = true;
                getMinePhotoList(MinePhotosActivity.this.pageNum, true);
            }
        });

        // Below is to load more data
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // Load-more moves to the next page first; if the server answers with a status other than
        // 1, getMinePhotoList lowers pageNum again so the next attempt asks for the same page.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                MinePhotosActivity.this.pageNum++;
                getMinePhotoList(MinePhotosActivity.this.pageNum, false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_cancel:
                selectItems.clear();
                numText.setText("已选择1项");
                mAdapter.setIsState(false);
                setState(false);
                break;
            case R.id.btn_del:
                delSelections();
                break;
            case R.id.btn_select_all:
                setSelectAll(true);
                break;
            case R.id.btn_clear:
                setSelectAll(false);
                break;
            case R.id.ll_del:
                delSelections();
                break;
            case R.id.tv_add_phtotos:
                addPhotos();
                break;
        }
    }

    /**
     * Nothing is loaded without extras holding a nonzero user_id. The add-photos entry is shown
     * only when the shown user is the logged-in user.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        mUserId = extras.getInt("user_id");
        if (mUserId == 0) {
            finish();
            return;
        }

        if (mLoginProfile.id == mUserId) {
            tvAddPhotos.setVisibility(View.VISIBLE);
        } else {
            tvAddPhotos.setVisibility(View.GONE);
        }

        pageNum = 0;
        getMinePhotoList(pageNum, true);

        //提前获取授权
        getOSSConfig(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择相册或相机逻辑处理
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST: {
                mPhotosList = new ArrayList<>();
                picturePathList = PictureSelector.obtainMultipleResult(data);
                // An empty pick returns before the progress dialog is shown and before any upload
                // starts.
                if (picturePathList.size() <= 0) {
                    return;
                }
                mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_uploading), true, true);
                for (LocalMedia i : picturePathList) {
                    String path = i.getPath();
                    uploadPhotos(path);
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the image gallery for 1 to 9 files, with camera capture and compression enabled; the
     * result comes back to onActivityResult under CHOOSE_REQUEST.
     */
    private void addPhotos() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .imageFormat(".png")
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .isGif(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Posts user_id, page and page_size and handles the JSON reply on the callback. When status is
     * 1, each list entry is parsed into a UserPhotoModel and gets a false flag in selectItems.
     * isFreshPage decides whether the page replaces the adapter contents or is appended, since
     * update receives !isFreshPage.
     */
    private void getMinePhotoList(final int pageNum, final boolean isFreshPage) {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mUserId));
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.photoapp.example/app_get_user_photos", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                }
                if (status == 1) {
                    if (isFreshPage) {
                        mRecyclerView.refreshComplete();
                        // A fresh page replaces the adapter contents, so the flags restart at
                        // index 0 to match.
                        selectItems = new ArrayList<>();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<UserPhotoModel> tempList = new ArrayList<UserPhotoModel>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            UserPhotoModel model = new UserPhotoModel();
                            model.parse(jsonObject1);
                            tempList.add(model);
                            // The flag is added in the same try block as the model, so an entry
                            // that fails to parse adds neither and positions stay aligned.
                            selectItems.add(false);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    // An empty page stops load-more and returns without touching the adapter. For
                    // example, 21 rows leave paging open, 8 rows are shown and close it, and 0
                    // rows only close it.
                    if (tempList.size() == 0) {
                        mRecyclerView.setNoMore(true);
                        MinePhotosActivity.this.isLoadMore = false;
                        return;
                    } else if (tempList.size() != MinePhotosActivity.this.pageSize) {
                        mRecyclerView.setNoMore(true);
                        MinePhotosActivity.this.isLoadMore = false;
                    }
                    mAdapter.update(tempList, !isFreshPage);
                    numText.setText("已选择0项");
                } else {
                    // For a failed load-more, this undoes the increment made in onLoadMore.
                    if (isFreshPage) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        MinePhotosActivity.this.pageNum--;
                    }
                    System.out.println("***fail================");
                }

            }
        });
    }

    /**
     * Sends every uploaded URL for the logged-in user as one comma-joined string, e.g. "u1,u2,u3".
     * On status 1 it reloads page 0 so the new photos appear.
     */
    private void doAddPhoto() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("photo_url_str", StringUtil.join(mPhotosList, ","));
        manager.sendComplexForm("https://api.photoapp.example/app_add_user_photos", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                }
                if (status == 1) {
                    pageNum = 0;
                    getMinePhotoList(pageNum, true);
                } else {
                    System.out.println("***fail================");
                }
            }
        });

    }

    /**
     * Sends the comma-joined ids of the photos to delete. The caller has already removed them from
     * the grid before this request starts, and the reply is only checked to log a failure.
     */
    private void delPhotos(String photoIdStr) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("photo_ids_str", photoIdStr);
        manager.sendComplexForm("https://api.photoapp.example/app_del_user_photos", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                if (status != 1) {
                    System.out.println("***fail================");
                }
            }
        });

    }

    /**
     * Returns the field itself, not a copy; the field is replaced by new lists, so callers should
     * fetch it again after a refresh, entering selection mode or a delete.
     */
    public ArrayList<Boolean> getSelectItems(){
        return selectItems;
    }

    /**
     * In selection mode a tap flips both the checkbox and the flag at that position and updates
     * the counter. Otherwise it opens the full-screen viewer with every loaded URL, starting at
     * the tapped position.
     */
    private PhotoListAdapter.OnItemClickListener onItemClickListener = new PhotoListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, UserPhotoModel data, int position) {
            if (isState) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    selectItems.set(position, false);
                } else {
                    checkBox.setChecked(true);
                    selectItems.set(position, true);
                }
                mAdapter.notifyDataSetChanged();
                setSelectNum();
            } else {
                PhotoViewPagerDialog pvd = new PhotoViewPagerDialog(MinePhotosActivity.this, getImageUrls(mAdapter.getModels()), position);
                pvd.show();
            }
        }

        @Override
        public boolean onItemLongClick(View view, UserPhotoModel data, int position) {
            // Only the profile owner or a user whose is_superman is "1" can enter selection mode;
            // anyone else's long-press does nothing.
            if (mLoginProfile.id != mUserId && !"1".equals(mLoginProfile.is_superman)) {
                return false;
            }
            // Entering selection mode rebuilds the flags to the adapter's item count and marks the
            // pressed item. For example, with 30 photos and a long-press at position 4, there are
            // 30 flags, index 4 is true and the counter reads 1.
            if (!isState) {
                selectItems = new ArrayList<>();
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    selectItems.add(false);
                }
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
                checkBox.setChecked(true);
                selectItems.set(position, true);
                setState(true);
                mAdapter.setIsState(true);
                setSelectNum();
            }
            // Returns false on every path.
            return false;
        }

        @Override
        public void onTopPhoto(UserPhotoModel data, int isTop) {
            // isTop is passed on unchanged and is sent as is_top.
            topPhoto(data.id, isTop);
        }
    };

    private void showPhotosDialog(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dlg = builder.create();
        dlg.setContentView(R.layout.preview_photo_dialog);

        ImageView imageView = (ImageView) dlg.findViewById(R.id.iv_photo);
        Glide.with(this)
                .load(url)
                .into(imageView);

        dlg.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.x = 0;
        lp.y = 40;
        dlg.onWindowAttributesChanged(lp);
        dlg.show();
    }

    private String getAddPhotoStr(List<String> ossPathList) {
        String str = "";
        for (int i = 0; i < ossPathList.size(); i++) {
            if (str.length() > 0) {
                str = str + ",https://api.photoapp.example/uploads/MRichEditorFiles/" + Utils.getFileName(ossPathList.get(i));
            } else {
                str = "https://api.photoapp.example/uploads/MRichEditorFiles/" + Utils.getFileName(ossPathList.get(i));
            }
        }
        return str;
    }

    /**
     * Builds the object key from the current time and the file name, e.g.
     * "hdyd_app/images/<time>_a.png", and makes a new OssService for each file. On success the
     * public URL is the image host plus this key.
     */
    private void uploadPhotos(String path) {
        // Without OSS credentials, this requests them and uploads this path once they arrive.
        if (null == mOssConfigModel) {
            getOSSConfig(path);
            return;
        }
        // 上传到阿里云
        final String OSS_OBJECT = "hdyd_app/images/" + Utils.gainCurrenTime() + "_" + Utils.getFileName(path);
        OssService ossService = new OssService(this, mOssConfigModel.AccessKeyId, mOssConfigModel.AccessKeySecret, mOssConfigModel.Endpoint, mOssConfigModel.BucketName, mOssConfigModel.SecurityToken);
        ossService.initOSSClient();
        ossService.beginupload(this, OSS_OBJECT, path);
        ossService.setProgressCallback(new OssService.ProgressCallback() {
            @Override
            public void onProgressCallback(double progress) {
                Log.d("上传进度：", "" + progress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("上传成功", "");
                mPhotosList.add("https://images.photoapp.example/" + OSS_OBJECT);
                // The batch is posted only when the number of uploaded URLs equals the number of
                // picked files. With 3 files, the third success triggers doAddPhoto once.
                if (mPhotosList.size() == picturePathList.size()) {
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }
                    doAddPhoto();
                }
            }

            @Override
            public void onFailure() {
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * On status 1 it parses the credentials into mOssConfigModel, creating it if it is null. When
     * a path is given it calls uploadPhotos again, which now finds the credentials and uploads.
     * Any other status leaves everything unchanged and the path is not uploaded.
     */
    private void getOSSConfig(final String path) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        manager.sendComplexForm("https://api.photoapp.example/app_get_sts_conf", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    if (null == mOssConfigModel) {
                        mOssConfigModel = new OSSConfigModel();
                    }
                    mOssConfigModel.parse(jsonObject1);
                    if (null != path) {
                        uploadPhotos(path);
                    }
                }
            }
        });
    }

    /**
     * Selection mode replaces the navigation header with the operation header and shows the delete
     * bar; leaving it reverses both.
     */
    private void setState(boolean type) {
        isState = type;
        if (type) {
            headerLayout.setVisibility(View.VISIBLE);
            llDel.setVisibility(View.VISIBLE);
            navigationHeaderLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.GONE);
            llDel.setVisibility(View.GONE);
            navigationHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts the true flags and shows the total in the "已选择N项" label.
     */
    private void setSelectNum() {
        int count = 0;
        for (boolean b : selectItems) {
            if (b) count++;
        }
        numText.setText("已选择" + count + "项");
    }

    /**
     * Sets every flag to b and refreshes the grid and counter. It then shows only the opposite
     * action: clear after select-all, and select-all after clear.
     */
    private void setSelectAll(boolean b) {
        for (int i = 0; i < selectItems.size(); i++) {
            selectItems.set(i, b);
            mAdapter.notifyDataSetChanged();
            setSelectNum();
        }
        btnSelectAll.setVisibility(b ? View.GONE : View.VISIBLE);
        btnClear.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * With no flag set, this only shows a notice. Otherwise, after the user confirms, it collects
     * the ids of the selected positions, deletes them on the server and in the grid, and rebuilds
     * the flags, all false, to the new item count. For example, flags [F,T,F,T] send the two ids
     * at positions 1 and 3 and leave two items with flags [F,F].
     */
    private void delSelections() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!selectItems.contains(true)) {
            builder.setTitle("提示").setMessage("当前未选中项目").setPositiveButton("确认", null).create().show();
        } else {
            builder.setTitle("提示");
            builder.setMessage("确认删除所选项目？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i1) {
                    ArrayList<String> ssids = new ArrayList<String>();
                    for (int i2 = 0; i2 < selectItems.size(); i2++) {
                        boolean select = selectItems.get(i2);
                        if (select) {
                            ssids.add("" + mAdapter.getItemModel(i2).id);
                            // Items are only marked here and removed after the loop, so later
                            // positions i2 still line up with selectItems while it runs.
                            mAdapter.setItemNull(i2);
                        }
                    }
                    delPhotos(StringUtil.join(ssids, ","));
                    mAdapter.removeItemNull();
                    selectItems = new ArrayList<>();
                    for (int i3 = 0; i3 < mAdapter.getItemCount(); i3++) {
                        selectItems.add(false);
                    }
                    setSelectNum();
                    mAdapter.notifyDataSetChanged();
                    // Once the grid is empty, selection mode is left because there is nothing left
                    // to select.
                    if (0 == mAdapter.getItemCount()) {
                        mAdapter.setIsState(false);
                        setState(false);
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create().show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isState) {
                selectItems.clear();
                numText.setText("已选择1项");
                mAdapter.setIsState(false);
                setState(false);
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends photo_id and is_top for the logged-in user; on status 1 it reloads page 0 so the list
     * shows the change.
     */
    private void topPhoto(int photoId, final int isTop) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("photo_id", String.valueOf(photoId));
        params.put("is_top", String.valueOf(isTop));
        manager.sendComplexForm("https://api.photoapp.example/app_top_user_photos", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    pageNum = 0;
                    getMinePhotoList(pageNum, true);
                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Maps the models to their photo_url in order, so an index in the viewer equals the adapter
     * position; null or empty input gives an empty list.
     */
    private ArrayList<String> getImageUrls(ArrayList<UserPhotoModel> photoList) {
        ArrayList<String> list = new ArrayList<>();
        if (photoList != null && photoList.size() > 0) {
            for (UserPhotoModel photoModel : photoList) {
                list.add(photoModel.photo_url);
            }
        }
        return list;
    }

}
