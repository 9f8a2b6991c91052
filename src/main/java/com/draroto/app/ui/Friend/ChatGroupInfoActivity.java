package com.draroto.app.ui.Friend;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ChatGroupModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.adapter.Friend.FriendShowAdapter;
import com.draroto.app.utils.FileUtils;
import com.draroto.app.utils.NetWorkUtil;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnSubItemClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ChatGroupInfoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks{

    private TextView mTitle;
    private LinearLayout mBackTv;
    private Button mChatTopSwt;
    private Button mMsgFreeSwt;
    private LinearLayout mEditNameBtn;
    private TextView mGroupName;
    private LinearLayout mDeleteBtn;
    private Button mAddMemberBtn;
    private Button mRemoveMemberBtn;
    private TextView mLookAllMemberText;
    private LinearLayout llcomplaint;

    private ConnectionsModel mFriendModel;
    private ChatGroupModel mGroupModel;

    private RecyclerView.LayoutManager mLayoutManager;
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private FriendShowAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private OkHttpManager manager;
    ArrayList<ConnectionsModel> mFriendList = new ArrayList<ConnectionsModel>();

    ImageView imageView1, imageView2,imageView3, imageView4, imageView5,
            imageView6, imageView7, imageView8, imageView9;

    private String[] IMG_URL_ARR = {
            "http://img.hb.aicdn.com/eca438704a81dd1fa83347cb8ec1a49ec16d2802c846-laesx2_fw658",
            "http://img.hb.aicdn.com/729970b85e6f56b0d029dcc30be04b484e6cf82d18df2-XwtPUZ_fw658",
            "http://img.hb.aicdn.com/85579fa12b182a3abee62bd3fceae0047767857fe6d4-99Wtzp_fw658",
            "http://img.hb.aicdn.com/2814e43d98ed41e8b3393b0ff8f08f98398d1f6e28a9b-xfGDIC_fw658",
            "http://img.hb.aicdn.com/a1f189d4a420ef1927317ebfacc2ae055ff9f212148fb-iEyFWS_fw658",
            "http://img.hb.aicdn.com/69b52afdca0ae780ee44c6f14a371eee68ece4ec8a8ce-4vaO0k_fw658",
            "http://img.hb.aicdn.com/9925b5f679964d769c91ad407e46a4ae9d47be8155e9a-seH7yY_fw658",
            "http://img.hb.aicdn.com/e22ee5730f152c236c69e2242b9d9114852be2bd8629-EKEnFD_fw658",
            "http://img.hb.aicdn.com/73f2fbeb01cd3fcb2b4dccbbb7973aa1a82c420b21079-5yj6fx_fw658"};

    private int[] getResourceIds(int count) {
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = R.mipmap.cat;
        }
        return ids;
    }

    private String[] getUrls(int count) {
        String[] urls = new String[count];
        System.arraycopy(IMG_URL_ARR, 0, urls, 0, count);
        return urls;
    }

    private Bitmap[] getBitmaps(int count) {
        Bitmap[] bitmaps = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(getResources(), R.mipmap.cat);
        }
        return bitmaps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);

        setContentView(R.layout.friend_chat_group_info);
        manager = OkHttpManager.getInstance();

        initData();
        initView();

        // 取到图片列表
        imageView1 = (ImageView) findViewById(R.id.iv1);
        imageView2 = (ImageView) findViewById(R.id.iv2);
        imageView3 = (ImageView) findViewById(R.id.iv3);
        imageView4 = (ImageView) findViewById(R.id.iv4);
        imageView5 = (ImageView) findViewById(R.id.iv5);
        imageView6 = (ImageView) findViewById(R.id.iv6);
        imageView7 = (ImageView) findViewById(R.id.iv7);
        imageView8 = (ImageView) findViewById(R.id.iv8);
        imageView9 = (ImageView) findViewById(R.id.iv9);
        // 申请存储权限，已有权限时加载拼接头像
        requestStoragePermission();

    }

    protected void initView() {
        mRecyclerView = (LRecyclerView) findViewById(R.id.lesson_list);
        mLayoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new FriendShowAdapter(this, onItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getGroupMember(0,true);
            }
        });

        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setOnClickListener(this);

        mBackTv = (LinearLayout)findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(this);

        mEditNameBtn = (LinearLayout) findViewById(R.id.edit_name_btn);
        mEditNameBtn.setOnClickListener(this);

        mChatTopSwt = (Button) findViewById(R.id.chat_top_switch);
        mChatTopSwt.setOnClickListener(this);

        mMsgFreeSwt = (Button) findViewById(R.id.msg_free_switch);
        mMsgFreeSwt.setOnClickListener(this);

        mGroupName = (TextView) findViewById(R.id.group_name_tv);
        mGroupName.setText(mGroupModel.name);

        llcomplaint = (LinearLayout) findViewById(R.id.ll_complaint);
        llcomplaint.setOnClickListener(this);

        mDeleteBtn = (LinearLayout) findViewById(R.id.iv_delete);
        mDeleteBtn.setOnClickListener(this);

        mAddMemberBtn = (Button)findViewById(R.id.btn_add);
        mAddMemberBtn.setOnClickListener(this);
        mRemoveMemberBtn = (Button)findViewById(R.id.btn_remove);
        mRemoveMemberBtn.setOnClickListener(this);
        if (mLoginProfile.id==mGroupModel.master)
            mRemoveMemberBtn.setVisibility(View.VISIBLE);
        else
            mRemoveMemberBtn.setVisibility(View.GONE);

        mLookAllMemberText = (TextView)findViewById(R.id.look_all);
        mLookAllMemberText.setOnClickListener(this);
    }

    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        mFriendModel = (ConnectionsModel)bundle.getSerializable("connectionModel");
        mGroupModel = (ChatGroupModel)bundle.getSerializable("groupModel");
        getGroupMember(0,true);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()){

            case R.id.back_tv:
                Intent intentBack = new Intent(this, FriendChatActivity.class);
                bundle.putSerializable("connectionModel", mFriendModel);
                bundle.putSerializable("groupModel", mGroupModel);
                intentBack.putExtras(bundle);
                startActivity(intentBack);
                break;
            case R.id.chat_top_switch:
                if(mChatTopSwt.isSelected()){
                    mChatTopSwt.setSelected(false);
                    modifyGroupMember("top_status", "0");
                }
                else{
                    mChatTopSwt.setSelected(true);
                    modifyGroupMember("top_status", "1");
                }
                break;
            case R.id.msg_free_switch:
                if(mMsgFreeSwt.isSelected()){
                    mMsgFreeSwt.setSelected(false);
                    modifyGroupMember("msg_free_status", "0");
                }
                else{
                    mMsgFreeSwt.setSelected(true);
                    modifyGroupMember("msg_free_status", "1");
                }
                break;
            case R.id.edit_name_btn:
                Intent intent2 = new Intent(this, EditInfoActivity.class);
                bundle.putSerializable("connectionModel",mFriendModel);
                bundle.putSerializable("model",mGroupModel);
                bundle.putString("type","group_name");
                bundle.putString("title","更改群名称");
                bundle.putString("content",mGroupModel.name);
                bundle.putString("remarks","好的群名更能形象表述你的朋友圈作用");
                intent2.putExtras(bundle);
                startActivity(intent2);
                break;
            case R.id.iv_delete:
                signOutGroup();
                break;
            case R.id.ll_complaint:
                startActivity(new Intent(this, ComplaintActivity.class));
                break;
            case R.id.btn_add:
                Intent intent3 = new Intent(this, ModifyGroupMemberActivity.class);
                bundle.putString("type","add_member");
                bundle.putSerializable("connectionModel", mFriendModel);
                bundle.putSerializable("groupModel", mGroupModel);
                intent3.putExtras(bundle);
                startActivity(intent3);
                break;
            case R.id.btn_remove:
                Intent intent5 = new Intent(this, ModifyGroupMemberActivity.class);
                bundle.putString("type","remove_member");
                bundle.putSerializable("connectionModel", mFriendModel);
                bundle.putSerializable("groupModel", mGroupModel);
                intent5.putExtras(bundle);
                startActivity(intent5);
                break;
            case R.id.look_all:
                Intent intent4 = new Intent(this, ShowMemberActivity.class);
                bundle.putSerializable("connectionModel", mFriendModel);
                bundle.putSerializable("groupModel", mGroupModel);
                intent4.putExtras(bundle);
                startActivity(intent4);
                break;
        }
    }

    private void signOutGroup() {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(mGroupModel.id));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.groupchat.example/app_sign_out_group", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if(jsonObject.getInt("status") == 1){
                    Intent intent = new Intent(ChatGroupInfoActivity.this, MainActivity.class);
                    intent.putExtra("type","group");
                    startActivity(intent);
                    ToastUtil.show(getBaseContext(),"操作成功！", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                else{
                    ToastUtil.show(getBaseContext(),"操作失败！",Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        });
    }

    private void modifyGroupMember(String param, String s){
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(mGroupModel.id));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put(param,s);

        manager.sendComplexForm("https://api.groupchat.example/app_modify_friend_group", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if(jsonObject.getInt("status") != 1){
                    System.out.println("***fail================");
                }
            }
        });
    }

    private void getGroupMember(int page,final boolean clear){

        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(mGroupModel.id));
        params.put("user_id", String.valueOf(mLoginProfile.id));

        manager.sendComplexForm("https://api.groupchat.example/app_modify_friend_group", params, new OkHttpManager.Fun4() {

            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if(jsonObject.getInt("status") == 1){
                    if(clear){
                        mRecyclerView.refreshComplete();
                    }
                    else{
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = jsonData.getJSONArray("member_list");
                    ArrayList<ConnectionsModel> mList = new ArrayList<ConnectionsModel>();

                    mChatTopSwt.setSelected(false);
                    if(jsonData.has("top_user_str") && !jsonData.getString("top_user_str").isEmpty()){
                        String[] top_user_str = jsonData.getString("top_user_str").split(",");
                        for(int i=0;i < top_user_str.length;i++){
                            if( top_user_str[i].equals(String.valueOf(mLoginProfile.id)))
                                mChatTopSwt.setSelected(true);
                        }
                    }
                    mMsgFreeSwt.setSelected(false);
                    if(jsonData.has("msg_free_user_str") && !jsonData.getString("msg_free_user_str").isEmpty()){
                        String[] msg_free_user_str = jsonData.getString("msg_free_user_str").split(",");

                        for(int i=0;i < msg_free_user_str.length;i++){
                            if( msg_free_user_str[i].equals(String.valueOf(mLoginProfile.id)))
                                mMsgFreeSwt.setSelected(true);
                        }
                    }

                    // 最多显示44个成员
                    int size = jsonArray.length()>44?44:jsonArray.length();

                    for (int idx=0;idx<size;idx++)
                    {
                        try {
                            JSONObject obj = jsonArray.getJSONObject(idx);
                            ConnectionsModel model = new ConnectionsModel();
                            model.parse(obj);
                            mList.add(model);

                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    if(mList.size()==0){
                        // nothing is returned in this page
                        if(page == 0)
                            mAdapter.update(mList, false);
                        mRecyclerView.setNoMore(true);
                    }else {
                        if(jsonArray.length()>44)
                            mLookAllMemberText.setVisibility(View.VISIBLE);
                        mTitle.setText("聊天信息("+ mList.size()+")");
                        mAdapter.update(mList, !clear);
                        mRecyclerView.scrollToPosition(0);
                    }
                }
                else{
                    if(clear){
                        mRecyclerView.refreshComplete();
                    }
                    else{
                        mRecyclerView.loadMoreComplete();
                    }
                    System.out.println("***fail================");
                }
            }
        });
    }

    //Adapter的点击事件
    private FriendShowAdapter.OnItemClickListener onItemClickListener = new FriendShowAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, ConnectionsModel mModel) {
            Intent intent0 = new Intent(ChatGroupInfoActivity.this, FriendInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("user_id",mModel.id);
            bundle.putSerializable("connectionModel", mFriendModel);
            bundle.putSerializable("groupModel", mFriendModel.chat_group);
            intent0.putExtras(bundle);
            startActivity(intent0);
        }
    };

    /////////////////////////////////////////////////////////////////////////
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @AfterPermissionGranted(1000)
    private void requestStoragePermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(this, perms)) {// 有权限

            loadWechatBitmap(imageView1, 1);
            loadWechatBitmap(imageView2, 2);
            loadWechatBitmap(imageView3, 3);
            loadWechatBitmap(imageView4, 4);
            loadWechatBitmap(imageView5, 5);
            loadWechatBitmap(imageView6, 6);
            loadWechatBitmap(imageView7, 7);
            loadWechatBitmap(imageView8, 8);
            loadWechatBitmap(imageView9, 9);
        } else { // 没有申请过权限，现在去申请
            /**
             *@param host Context对象
             *@param rationale  权限弹窗上的提示语。
             *@param requestCode 请求权限的唯一标识码
             *@param perms 一个或多个权限，类型为String。
             */
            EasyPermissions.requestPermissions(this, "need storage permission", 1000, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //把申请权限的回调交由EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        /**
         * 若是在权限弹窗中，用户勾选了'NEVER ASK AGAIN.'或者'不在提示'，且拒绝权限。
         * 这时候，需要跳转到设置界面去，让用户手动开启。
         */
        if (1000 == requestCode && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("tip")
                    .setRationale("need storage permission")
                    .build()
                    .show();
        }

    }

    /////////////////////////////////////////////////////////////////////////

    private void loadWechatBitmap(ImageView imageView, int size) {

        CombineBitmap.init(this)
                .setLayoutManager(new WechatLayoutManager())
                .setSize(60)
                .setGap(3)
                .setGapColor(Color.parseColor("#E8E8E8"))
                .setUrls(getUrls(size))
                .setImageView(imageView)
                .setOnSubItemClickListener(new OnSubItemClickListener() {
                    @Override
                    public void onSubItemClick(int index) {
                        Log.e("SubItemIndex", "--->" + index);
                    }
                })
                .build();
    }

    /**
     *
     * @effect view 生成bitmap
     * @return bitmap
     */
    public Bitmap viewConversionBitmap(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明  */
        v.layout(0, 0, w, h);
        v.draw(c);

        return bmp;
    }

    /**
     *
     * @effect view save to png
     */
    public void viewSaveToImage(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);

        /** 把一个View转换成图片  */
        Bitmap cachebmp = loadBitmapFromView(view);

        FileOutputStream fos;
        String imagePath = mGroupModel.id + "-avatarname.PNG";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sd = Environment.getExternalStorageDirectory();
                File dest = new File(sd, imagePath);
                fos = new FileOutputStream(dest);
                cachebmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                /** 上传图片  */
                uploadImage(imagePath);
            } else {
                throw new Exception("创建文件失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.destroyDrawingCache();
    }
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明  */
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }
    /**
     *
     * @effect 为生成bitmap 添加水印
     *
     * @param src
     *            needWriter bitmap
     * @param watermark
     *            waterWriter
     * @return bitmap bmp
     */
    private Bitmap createWatermarkBitmap(Bitmap src, String watermark) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        /** 水印文字大小  */
        paint.setTextSize(16);
        paint.setAntiAlias(true);
        canvas.drawBitmap(src, 0, 0, paint);
        /**  绘制text（content）到指定位置   */
        canvas.drawText(watermark, w / 2, h / 2, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bmp;
    }
    /**
     *
     * @effect  上传png
     */
    private void uploadImage(final String file_name)
    {

        File sd = Environment.getExternalStorageDirectory();
        File[] libs = sd.listFiles();
        if(libs!= null)
        {
            if (libs.length== 0) {
                Toast.makeText(ChatGroupInfoActivity.this, "没有图片要上传", Toast.LENGTH_SHORT).show();
            } else {
                for (File file : libs) {
                    if (!NetWorkUtil.isNetworkAvailable(this)) {
                    } else {
                        final File picFile = file;
                        if(picFile.getName().equals(file_name))
                        {
                            new Thread() {
                                public void run() {
                                    aboutTakePhotoUp(picFile);
                                }
                            }.start();
                        }
                    }
                }
            }
        }
        else
            Toast.makeText(ChatGroupInfoActivity.this, "没有图片要上传！", Toast.LENGTH_SHORT).show();
    }

    private void aboutTakePhotoUp(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            FileUtils.uploadFile("203.0.113.10", 21, "ftpuser", "FTP_PASSWORD_PLACEHOLDER", "/public/uploads/app_file/images", file.getName(), fis);
            FileUtils.deleteSingleFile(file.getPath());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



}
