/*
 * Manages the logged-in user's single meeting venue. On view creation it asks the server whether
 * the user already has a meeting, and the reply picks one of three panels: an apply prompt, an
 * editable form, or a read-only view. Submitting the form posts the title, content, cover URL and
 * a comma-joined carousel URL list, and the server's reply picks the next panel. Picked images go
 * up as multipart lists, while the crop path saves a JPEG to external storage and sends it by FTP
 * on a worker thread, reporting back through a Handler.
 */
package com.draroto.app.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hdl.myhttputils.CommCallback;
import com.draroto.app.R;
import com.draroto.app.api.HttpRequestHandler;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.model.UploadResult;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.FileUtils;
import com.draroto.app.utils.MHttpUtils;
import com.draroto.app.utils.MessageUtils;
import com.draroto.app.utils.MyNineGridView.MyNineGridView;
import com.draroto.app.utils.MyNineGridView.MyNineGridViewClickAdapter;
import com.draroto.app.utils.NetWorkUtil;
import com.draroto.app.utils.PermissionsCheckUtil;
import com.draroto.app.utils.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.ninegrid.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class MyMeetingFragment extends BaseFragment{
    private RelativeLayout mApplyLayout;
    private Button mApplyBtn;
    private RelativeLayout mAddInfo;
    private ImageView mMeetingBarnner;
    private Button mSubmitBtn;
    private EditText mMeetingTitle;
    private EditText mMeetingContent;
    private RelativeLayout mLookInfo;
    private ImageView mLookMeetingBarnner;
    private TextView mRemainingTime;
    private EditText mLookMeetingTitle;
    private EditText mLookMeetingContent;
    private TextView mLookUniqueCode;
    private TextView mLookUniqueCodeTip;
    private Button mLookBtn;
    private LinearLayout llBack;
    private OkHttpManager manager;
    private ProgressDialog mProgressDialog;

    private HistoryMeetingModel historyMeetingModel;
    private Button btnChoosePicture;
    private MyNineGridView nineGrid;
    private MyNineGridView lookNineGrid;

    /**
     * Bitmap decoded from the crop output in request 3; its null check decides whether the cropped
     * cover is shown and uploaded.
     */
    private Bitmap barnner;

    /**
     * Timestamped file name of the saved crop JPEG; uploadImage uploads only the storage-root file
     * whose name equals this.
     */
    private String avatarname;

    /**
     * Cap on carousel images, passed as maxSelectNum to the multi-select picker.
     */
    private static final int MAX_SELECT_COUNT = 9;
    private List<LocalMedia> bannerPathList;
    private List<LocalMedia> lessonBannerPathList;
    private Button btnAddBannaer;
    /**
     * Rebuilt on each picker result so earlier picks are not sent again; handed to uploadImgList.
     */
    List<File> fileList=new ArrayList<>();
    private static final int REQUEST_CODE_SINGLE = 11;

    /**
     * Grid items for the editable carousel, replaced on each multi-select result, so the grid
     * shows only the latest pick.
     */
    private ArrayList<ImageInfo> imageInfo;
    /**
     * Comma-joined carousel URLs from the last pick; while blank, submitMeeting leaves banner_list
     * out of the request.
     */
    private String bannerListStr="";

    /** 用户点击事件 */
    private View.OnClickListener commClick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.getId();
            switch (view.getId()){
                case R.id.apply_btn:
                    // Opens the editable form in its "submit application" state, using the model
                    // created in onCreate or the last one parsed.
                    showLayout(1,historyMeetingModel);
                    break;
                case R.id.submit_btn:
                    // Title is checked before content, and only the first empty field gets the
                    // error and focus; returning here sends nothing.
                    if(mMeetingTitle.getText().length()==0) {
                        mMeetingTitle.setError(getString(R.string.error_empty_meeting_title));
                        mMeetingTitle.requestFocus();
                        return;
                    }else if(mMeetingContent.getText().length()==0) {
                        mMeetingContent.setError(getString(R.string.error_empty_meeting_content));
                        mMeetingContent.requestFocus();
                        return;
                    }else{
                        submitMeeting();
                    }

                    break;
                case R.id.look_btn:
                    // Switches from the read-only view to the editable form (state 3), prefilled
                    // from the parsed model; in the pending state 2 this button is disabled.
                    showLayout(3,historyMeetingModel);
                    break;
                case R.id.btn_meeting_barnner:
                    // Single-image cover pick; the result arrives under request code 909.
                    PictureSelector.create(MyMeetingFragment.this.getActivity())
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)// 最大图片选择数量 int
                            .minSelectNum(1)// 最小选择数量 int
                            .imageSpanCount(3)// 每行显示个数 int
                            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                            .previewImage(true)// 是否可预览图片 true or false
                            .isCamera(true)// 是否显示拍照按钮 true or false
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .imageFormat(".png")// 设置自定义格式
                            .enableCrop(false)// 是否裁剪 true or false
                            .compress(true)// 是否压缩 true or false
                            .synOrAsy(true)//同步true或异步false 压缩
                            .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .isGif(true)
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(909);//结果回调onActivityResult code
                    break;

                case R.id.btn_choose_picture:
                    // Multi-image carousel pick of up to MAX_SELECT_COUNT images; the result
                    // arrives under PictureConfig.CHOOSE_REQUEST.
                    PictureSelector.create(MyMeetingFragment.this.getActivity())
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(MAX_SELECT_COUNT)// 最大图片选择数量 int
                            .minSelectNum(1)// 最小选择数量 int
                            .imageSpanCount(3)// 每行显示个数 int
                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                            .previewImage(true)// 是否可预览图片 true or false
                            .isCamera(true)// 是否显示拍照按钮 true or false
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .imageFormat(".png")// 设置自定义格式
                            .enableCrop(false)// 是否裁剪 true or false
                            .compress(true)// 是否压缩 true or false
                            .synOrAsy(true)//同步true或异步false 压缩
                            .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .isGif(true)
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                    break;
                case R.id.ll_back:
                    Intent intent=new Intent(getActivity(), MainActivity.class);
                    // MainActivity receives the string extra type = "1" with this navigation.
                    intent.putExtra("type","1");
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model starts empty, so its id stays 0 until a server reply is parsed, and
        // submitMeeting then omits the id.
        manager=OkHttpManager.getInstance();
        historyMeetingModel=new HistoryMeetingModel();
        // The login profile is read before onCreateView, because getMyMeeting needs its id.
        mLoginProfile = AccountUtils.readLoginMember(getBaseActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_my_meeting, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(),true);//白底黑色状态栏

        mApplyLayout=(RelativeLayout) contentView.findViewById(R.id.apply);
        mApplyBtn=(Button) contentView.findViewById(R.id.apply_btn);
        mApplyBtn.setOnClickListener(commClick);
        mAddInfo=(RelativeLayout) contentView.findViewById(R.id.add_info);
        mMeetingBarnner=(ImageView) contentView.findViewById(R.id.meeting_barnner);
        mMeetingBarnner.setOnClickListener(commClick);
        btnAddBannaer=(Button) contentView.findViewById(R.id.btn_meeting_barnner);
        btnAddBannaer.setOnClickListener(commClick);

        mSubmitBtn=(Button) contentView.findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(commClick);
        mMeetingTitle=(EditText) contentView.findViewById(R.id.meeting_title);
        mMeetingContent=(EditText) contentView.findViewById(R.id.meeting_content);

        mLookInfo=(RelativeLayout) contentView.findViewById(R.id.look_info);
        mLookMeetingBarnner=(ImageView) contentView.findViewById(R.id.look_meeting_barnner);
        mLookMeetingTitle=(EditText) contentView.findViewById(R.id.look_meeting_title);
        mLookMeetingContent=(EditText) contentView.findViewById(R.id.look_meeting_content);
        mLookUniqueCode=(TextView) contentView.findViewById(R.id.look_unique_code);
        mLookUniqueCodeTip=(TextView) contentView.findViewById(R.id.look_unique_code_tip);
        mRemainingTime=(TextView) contentView.findViewById(R.id.tv_remaining_time);
        mLookBtn=(Button) contentView.findViewById(R.id.look_btn);
        mLookBtn.setOnClickListener(commClick);
        llBack=(LinearLayout) contentView.findViewById(R.id.ll_back);
        llBack.setOnClickListener(commClick);

        btnChoosePicture=(Button) contentView.findViewById(R.id.btn_choose_picture);
        btnChoosePicture.setOnClickListener(commClick);
        nineGrid= (MyNineGridView) contentView.findViewById(R.id.nineGrid);
        lookNineGrid= (MyNineGridView) contentView.findViewById(R.id.look_nineGrid);

        // All three panels stay hidden until the server reply from getMyMeeting picks one through
        // showLayout.
        mApplyLayout.setVisibility(View.GONE);
        mAddInfo.setVisibility(View.GONE);
        mLookInfo.setVisibility(View.GONE);
        //1、当前会议是否已存在
        getMyMeeting();
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Panel states: 0 apply prompt, 1 blank form, 2 read-only while under review, 3 form prefilled
     * for editing, 4 read-only approved view; any other value changes nothing.
     */
    private void showLayout(int showType,HistoryMeetingModel historyMeetingModel){
        if(showType==0){
            mApplyLayout.setVisibility(View.VISIBLE);
            mAddInfo.setVisibility(View.GONE);
            mLookInfo.setVisibility(View.GONE);

        }else if(showType==1){
            mApplyLayout.setVisibility(View.GONE);
            mAddInfo.setVisibility(View.VISIBLE);
            mLookInfo.setVisibility(View.GONE);

            mSubmitBtn.setText("提交申请");
        }else if(showType==2){
            //申请中，不可以修改
            mApplyLayout.setVisibility(View.GONE);
            mAddInfo.setVisibility(View.GONE);
            mLookInfo.setVisibility(View.VISIBLE);
            // Under review the button is greyed and disabled, so the user cannot reach the edit
            // form from this state.
            mLookBtn.setText("会场审核中，请耐心等候");
            mLookBtn.setBackgroundColor(Color.GRAY);
            mLookBtn.setEnabled(false);
            mLookMeetingTitle.setText(historyMeetingModel.title);
            mLookMeetingContent.setText(historyMeetingModel.content);
            mLookUniqueCodeTip.setText("");

            ImageLoader.getInstance().displayImage(historyMeetingModel.banner_img,mLookMeetingBarnner);
            showBannerList(historyMeetingModel.banner_list,lookNineGrid);

        }else if(showType==3){
            mApplyLayout.setVisibility(View.GONE);
            mAddInfo.setVisibility(View.VISIBLE);
            mLookInfo.setVisibility(View.GONE);

            mSubmitBtn.setText("保存");
            mMeetingTitle.setText(historyMeetingModel.title);
            mMeetingContent.setText(historyMeetingModel.content);
            // The shown code is the meeting's unique_code with the user id appended as text.
            mLookUniqueCode.setText(historyMeetingModel.unique_code+ mLoginProfile.id);
            // remaining_time is shown as seconds below 60, minutes below 3600 and hours otherwise,
            // to two decimals: 45 gives "约45秒", 150 gives 150/60 = 2.50 minutes, and 5400 gives
            // 5400/3600 = 1.50 hours.
            if(historyMeetingModel.remaining_time<60){
                mRemainingTime.setText("约" + historyMeetingModel.remaining_time + "秒");
            }else if(historyMeetingModel.remaining_time<3600) {
                mRemainingTime.setText("约" + String.format("%.2f" , Float.valueOf(historyMeetingModel.remaining_time/60f))  + "分钟");
            }else{
                mRemainingTime.setText("约" +String.format("%.2f" , Float.valueOf(historyMeetingModel.remaining_time/3600f))+ "小时");
            }
            //修改会场页面，使用添加图片展示
            ImageLoader.getInstance().displayImage(historyMeetingModel.banner_img,mMeetingBarnner);
            showBannerList(historyMeetingModel.banner_list,nineGrid);
        }else if(showType==4){
            //正常展示修改会场页面，不可以修改，使用已存在图片展示
            mApplyLayout.setVisibility(View.GONE);
            mAddInfo.setVisibility(View.GONE);
            mLookInfo.setVisibility(View.VISIBLE);
            mSubmitBtn.setText("编辑");
            mLookMeetingTitle.setText(historyMeetingModel.title);
            mLookMeetingContent.setText(historyMeetingModel.content);
            mLookUniqueCode.setText(historyMeetingModel.unique_code + mLoginProfile.id);
            if(historyMeetingModel.remaining_time<60){
                mRemainingTime.setText("约" +  historyMeetingModel.remaining_time + "秒");
            }else if(historyMeetingModel.remaining_time<3600) {
                mRemainingTime.setText("约" + String.format("%.2f" , Float.valueOf(historyMeetingModel.remaining_time/60f))  + "分钟");
            }else{
                mRemainingTime.setText("约" + String.format("%.2f" , Float.valueOf(historyMeetingModel.remaining_time/3600f)) + "小时");
            }
            ImageLoader.getInstance().displayImage(historyMeetingModel.banner_img,mLookMeetingBarnner);
            showBannerList(historyMeetingModel.banner_list,lookNineGrid);
        }
    }

    private void submitMeeting() {
        // The dialog is indeterminate and cancelable; the response callback dismisses it.
        mProgressDialog = ProgressDialog.show(getActivity(), null,
                getString(R.string.modify_saving), true, true);
        Map<String, String> params = new HashMap<String, String>();
        String str = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";
        params.put("mstr", str);
        // An id is sent only once a server reply has given the model a positive id, so a request
        // without it creates the meeting.
        if(historyMeetingModel.id>0) {
            params.put("id", historyMeetingModel.id+"");
        }
        params.put("title", mMeetingTitle.getText().toString().trim());
        params.put("content", mMeetingContent.getText().toString().trim());
        params.put("create_user_id", String.valueOf(mLoginProfile.id));

        // Cover and carousel keys are sent only when a pick set them, so an edit with no new
        // images sends neither.
        if(!StringUtil.isBlank(barnnerUrl)) {
            params.put("banner_img", barnnerUrl);
        }
        if(!StringUtil.isBlank(bannerListStr)) {
            params.put("banner_list", bannerListStr);
        }

        manager.sendComplexForm("https://api.meeting-app.example/app_modify_meeting_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // The status is compared with an Integer 1 through equals, so only a numeric
                // status of 1 counts as success, not the string "1".
                if(jsonObject.get("status").equals( 1)){
                    JSONObject data = jsonObject.getJSONObject("data");
                    if(data.get("title").toString()!=null){
                        // Parsing into the shared model means a later look or submit works on the
                        // values the server returned.
                        historyMeetingModel.parse(data);
                        // A data status of "1" gives the approved read-only view; any other value
                        // gives the read-only "under review" view.
                        if("1".equals(data.get("status").toString())){
                            //正常展示修改会场页面，不可以修改
                            showLayout(4,historyMeetingModel);
                        }else{
                            //申请中，不可以修改
                            showLayout(2,historyMeetingModel);
                        }
                    }
                    mProgressDialog.dismiss();
                    // isAdded guards the toast because the response can arrive after the fragment
                    // has left its activity.
                    if (isAdded())
                        Toast.makeText(getActivity(),getString(R.string.submit_success),Toast.LENGTH_SHORT).show();
                }else{
                    if (isAdded())
                        MessageUtils.showErrorMessage(getActivity(),getString(R.string.error_modify));
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Startup query for the user's meeting: success parses it and shows view 4 or 2, and any other
     * status shows the apply prompt.
     */
    private void getMyMeeting() {
        Map<String, String> params = new HashMap<String, String>();
        String str = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";
        params.put("mstr", str);
        params.put("create_user_id", String.valueOf(mLoginProfile.id));

        manager.sendComplexForm("https://api.meeting-app.example/app_get_meeting_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if(jsonObject.get("status").equals( 1)){
                    JSONObject data = jsonObject.getJSONObject("data");
                    if(data.get("title").toString()!=null){
                        historyMeetingModel.parse(data);
                        if("1".equals(data.get("status").toString())){
                            //正常展示修改会场页面，不可以修改
                            showLayout(4,historyMeetingModel);
                        }else{
                            //申请中，不可以修改
                            showLayout(2,historyMeetingModel);
                        }
                    }
                }else{
                    showLayout(0,historyMeetingModel);
                }
            }
        });
    }

    /**
     * Two-choice dialog: the gallery goes to request 1 and the camera to request 2, and
     * onActivityResult sends both into cropPhoto.
     */
    private void showTypeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View v = View.inflate(getActivity(), R.layout.dialog_select_photo, null);
        TextView tv_select_gallery = (TextView) v.findViewById(R.id.tv_select_gallery);
        TextView tv_select_camera = (TextView) v.findViewById(R.id.tv_select_camera);
        tv_select_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The gallery opens only when read permission is already held; otherwise the
                // permission is requested and the user must choose again.
                if (PermissionsCheckUtil.checkContextPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1);
                } else if (PermissionsCheckUtil.checkIfShowPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    //提示用户权限说明
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1
                    );
                } else {
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1
                    );

                }
            }
        });
        tv_select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            2);

                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android的相机
                // The camera writes to barnner.jpg in the external-storage root, the same path
                // case 2 below reads back.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "barnner.jpg")));// 指定调用相机拍照后照片的储存路径
                startActivityForResult(intent, 2);
            }
        });
        dialog.setView(v);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery reply's data URI is passed straight to the cropper.
                    cropPhoto(data.getData());// 裁剪图片
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    File temp = new File(Environment.getExternalStorageDirectory() + "/barnner.jpg");
                    cropPhoto(Uri.fromFile(temp));// 裁剪图片
                }

                break;
            case 3:
                // Case 3 checks only that data is non-null, not the result code, and reads the
                // image from uritempFile rather than from data.
                if (data != null) {
                    // The name is the 14-digit timestamp from gainCurrenTime plus ".jpg", written
                    // to the external-storage root where uploadImage looks for it.
                    avatarname = this.gainCurrenTime() + ".jpg";
                    File file = new File(Environment.getExternalStorageDirectory(), avatarname);
                    // 建立输入流，用于将裁剪后的图片存储到本地
                    InputStream is = null;
                    FileOutputStream outStream = null;
                    try {
                        is = getActivity().getContentResolver().openInputStream(
                                uritempFile);
                        barnner = BitmapFactory.decodeStream(is);
                        outStream = new FileOutputStream(file);
                        // The cropped bitmap is saved again as a JPEG at quality 100 under the new
                        // timestamp name.
                        barnner.compress(Bitmap.CompressFormat.JPEG, 100, outStream);// 将图片压缩成流写进输出流
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (outStream != null) {
                                outStream.flush();
                                outStream.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only a decoded bitmap is shown and uploaded; barnnerUrl is set at once,
                    // before the upload result, and aboutTakePhotoUp sets the same URL on success.
                    if (null != barnner) {
                        mMeetingBarnner.setImageBitmap(barnner);
                        barnnerUrl="https://api.meeting-app.example/uploads/app_file/images/"+avatarname;
                        uploadImage();
                    }
                }
                break;
            case 909://会场封面图
                // The picker is limited to one image, so this loop runs once; if it ran more, the
                // last image would set the preview and barnnerUrl.
                fileList=new ArrayList<>();
                lessonBannerPathList = PictureSelector.obtainMultipleResult(data);
                // An empty result returns here and skips the super call at the end.
                if (lessonBannerPathList.size() <= 0) return;

                for (LocalMedia localMedia : lessonBannerPathList) {
                    fileList.add(new File(localMedia.getPath()));
                    mMeetingBarnner.setImageBitmap(Utils.getImageTBitmap(localMedia.getPath()));
                    // The cover URL is built from the local file name under MRichEditorFiles, the
                    // same pattern getBannerListStr uses for the carousel.
                    barnnerUrl="https://api.meeting-app.example/uploads/MRichEditorFiles/"+ Utils.getFileName(localMedia.getPath());
                }

                uploadImgList(fileList);
                break;
            case PictureConfig.CHOOSE_REQUEST://轮播图列表
                fileList=new ArrayList<>();
                List<String> list=new ArrayList<>();
                bannerPathList = PictureSelector.obtainMultipleResult(data);
                if (bannerPathList.size() <= 0) return;

                imageInfo = new ArrayList<>();

                for (LocalMedia localMedia : bannerPathList) {
                    fileList.add(new File(localMedia.getPath()));

                    list.add(localMedia.getPath());

                    ImageInfo imgInfo = new ImageInfo();

                    // Each grid item points at the remote URL built from the file name, not at the
                    // local file, so it can only display once the upload has stored that name.
                    String url="https://api.meeting-app.example/uploads/MRichEditorFiles/"+ Utils.getFileName(localMedia.getPath());
                    imgInfo.setThumbnailUrl(url);
                    imgInfo.setBigImageUrl(url);
                    imageInfo.add(imgInfo);
                }

                // The same file names are joined into bannerListStr, which submitMeeting sends as
                // banner_list.
                bannerListStr=getBannerListStr(list);

                uploadImgList(fileList);
                nineGrid.setAdapter(new MyNineGridViewClickAdapter(getActivity(), imageInfo));
                break;
        }

        // Every handled code except the two early empty-result returns reaches the super call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the system cropper for a 1:1 crop scaled to 150x150, written as a JPEG to small.jpg in
     * the external-storage root.
     */
    public void cropPhoto(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);

        // Kept in a field because case 3 of onActivityResult reads the cropped image from this
        // URI, not from the result intent.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        // 开启一个带有返回值的Activity，请求码为3
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }

    /**
     * Builds a 14-digit local-time stamp (year through seconds), so two crops in the same second
     * get the same file name.
     */
    private String gainCurrenTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    public File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStorageDirectory(), albumName);
        // mkdirs also returns false when the directory already exists, so this log does not always
        // mean failure; the File is returned either way.
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /** 裁剪后图片的Uri */
    private Uri uritempFile;

    /**
     * Cover URL sent as banner_img; null until a cover is picked or cropped, and jsoup's isBlank
     * treats null as blank, so the key is then left out.
     */
    private String barnnerUrl;

    /** 上传结果回到主线程后的提示 */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), "上传成功！", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), "上传失败！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs on the worker thread started by uploadImage: it uploads the file by FTP to the images
     * directory and, on success, rewrites barnnerUrl from the file name.
     */
    private void aboutTakePhotoUp(final File fo){
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(fo);
            //上传到指定目录  /public/uploads/app_file/images
            if(FileUtils.uploadFile("203.0.113.10", 21, "YOUR_FTP_USER", "YOUR_FTP_PASSWORD", "/public/uploads/app_file/images", fo.getName(), fis)){
                barnnerUrl="https://api.meeting-app.example/uploads/app_file/images/"+ fo.getName();
                handler.sendEmptyMessage(1);
            }else{
                handler.sendEmptyMessage(2);
            }

            //上传后删除本地临时文件
            FileUtils.deleteSingleFile(fo.getPath());
            // barnner.jpg is the camera output and small.jpg the crop output; both are used only
            // once per crop.
            FileUtils.deleteSingleFile(Environment.getExternalStorageDirectory().getPath()+"/barnner.jpg");
            FileUtils.deleteSingleFile(Environment.getExternalStorageDirectory().getPath()+"/small.jpg");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Lists the external-storage root and uploads only the file named avatarname, each match on
     * its own thread; with no network nothing is uploaded and no message is shown.
     */
    private void uploadImage(){
        File imgDir = new File (Environment.getExternalStorageDirectory(), "");
        File[] fs = imgDir.listFiles();
        if(fs != null) {
            // Both the empty listing and the null listing below tell the user there is nothing to
            // upload.
            if(fs.length == 0) {
                Toast.makeText(getActivity(), "没有图片要上传",Toast.LENGTH_SHORT).show();
            } else {
                for (File file : fs) {
                    if (NetWorkUtil.isNetworkAvailable(getActivity())&& file.getName().equals(avatarname)) {
                        final File photoFile = file;
                        new Thread(){
                            public void run() {
                                aboutTakePhotoUp(photoFile);
                            };
                        }.start();
                    }
                }
            }
        } else {
            Toast.makeText(getActivity(), "没有图片要上传！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * An empty list sends no request; otherwise all files go in one multipart upload, and the
     * callbacks only toast the server message or error.
     */
    private void uploadImgList(List<File> fileList){
        if(fileList.size()>0){
            new MHttpUtils().url("https://api.meeting-app.example/app_upload_files")
                    .addUploadFiles(fileList)
                    .setJavaBean(UploadResult.class)
                    .uploadFileMult(new CommCallback<UploadResult>() {
                        @Override
                        public void onSucess(UploadResult data) {
                            // The upload result is only shown; the URLs used on submit were
                            // already built from the local file names.
                            Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onFailed(String errorMsg) {
                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
    /**
     * Turns local paths into the remote carousel string: each file name from Utils.getFileName is
     * put after the base URL, and entries are joined by single commas with none at the end; an
     * empty list gives "".
     */
    private String getBannerListStr(List<String> list){
        String bannerListStr="";
        for(int i=0;i<list.size();i++){
            if(bannerListStr.length()>0) {
                bannerListStr += ",https://api.meeting-app.example/uploads/MRichEditorFiles/" + Utils.getFileName(list.get(i));
            }else{
                bannerListStr = "https://api.meeting-app.example/uploads/MRichEditorFiles/" + Utils.getFileName(list.get(i));
            }
        }
        return bannerListStr;
    }

    /**
     * 展示banner列表
     */
    public void showBannerList(String bannerList, MyNineGridView lookNineGrid) {
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        if(!StringUtil.isBlank(bannerList)){
            String[] bannerArray=(bannerList.split(","));
            // Splitting a string made only of commas, such as ",,", gives an empty array, so this
            // check skips setting an empty adapter.
            if(bannerArray.length>0){
                for (String localMedia : bannerArray) {
                    ImageInfo imgInfo = new ImageInfo();
                    imgInfo.setThumbnailUrl(localMedia);
                    imgInfo.setBigImageUrl(localMedia);
                    imageInfo.add(imgInfo);
                }
                lookNineGrid.setAdapter(new MyNineGridViewClickAdapter(getActivity(), imageInfo));
            }
        }
    }

    /**
     * Handler for a list of meetings: an empty list goes to onFailure with an empty message, and
     * every path dismisses the progress dialog.
     */
    private HttpRequestHandler<ArrayList<HistoryMeetingModel>> profileHandler = new HttpRequestHandler<ArrayList<HistoryMeetingModel>>() {

        @Override
        public void onSuccess(ArrayList<HistoryMeetingModel> data) {
            mProgressDialog.dismiss();
            if(data.size()==0) {
                onFailure("");
                return;
            }
            mProgressDialog.dismiss();
        }

        @Override
        public void onFailure(String error) {
            mProgressDialog.dismiss();
            MessageUtils.showErrorMessage(getActivity(), error);
        }

        @Override
        public void onSuccess(ArrayList<HistoryMeetingModel> t, int totalPage, int totalRecord) {
        }
    };

}
