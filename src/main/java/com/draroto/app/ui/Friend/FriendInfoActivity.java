/*
 * Shows another user's profile card. onCreate binds the views, reads the target user id and
 * optional models from the intent extras, then asks the server for that user's data and fills the
 * labels. The returned friend_status decides which of three buttons is shown: add friend, chat, or
 * the verification view. When it is -1, a second request loads the logged-in user's own record
 * into mMy, and a successful add-friend request later updates that record. All responses arrive in
 * OkHttpManager.Fun4 callbacks, and the progress dialog opened by the first request is closed
 * inside them.
 */
package com.draroto.app.ui.Friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ChatGroupModel;
import com.draroto.app.model.ConnectionSeetingModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人名片
 */
public class FriendInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mBack;
    private TextView mTitle;
    private CircleImageView mHeadUrl;
    private TextView mNickname;
    private TextView mMobile;
    private TextView mProfile;
    private TextView mProvinceCity;
    private TextView mCorporatePost;
    private TextView mIndustry;
    /**
     * For each known friend_status value, onResponse makes exactly one of these three visible.
     * mVertify gets no click listener.
     */
    private Button mAddFriend,mToChat,mVertify;

    private OkHttpManager manager;
    /**
     * mFriend is parsed from the server response and is what the chat button forwards.
     * mFriendModel is read from the extras and only stored.
     */
    private ConnectionsModel mFriend,mFriendModel;
    /**
     * The logged-in user's own record, loaded only when friend_status is -1. It can still be null
     * when an add-friend request succeeds, which is why add_friend checks it.
     */
    private ConnectionSeetingModel mMy;
    private ChatGroupModel mGroupModel;
    /**
     * Id of the user whose card is shown, read from the "user_id" extra.
     */
    private int mFriendId;

    /**
     * Kept so that tapping the avatar can open it full size. It stays null until the first
     * successful response.
     */
    private String mAvatarurl;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置沉浸状态栏
        Utils.setAndroidNativeLightStatusBar(this,true);

        // The layout must be inflated before initView, because every findViewById there depends on
        // it.
        setContentView(R.layout.friend_info);

        // The manager must be set before initData, because initData sends the first request
        // straight away.
        manager = OkHttpManager.getInstance();

        initView();
        initData();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mHeadUrl = (CircleImageView) findViewById(R.id.head_url);
        mHeadUrl.setOnClickListener(this);
        mNickname = (TextView) findViewById(R.id.nickname);
        mMobile = (TextView) findViewById(R.id.mobile);
        mProfile = (TextView) findViewById(R.id.profile);
        mProvinceCity = (TextView) findViewById(R.id.province_city);
        mCorporatePost = (TextView) findViewById(R.id.corporate_post);
        mIndustry = (TextView) findViewById(R.id.industry);
        mAddFriend = (Button) findViewById(R.id.add_friend);
        mAddFriend.setOnClickListener(this);
        mToChat = (Button) findViewById(R.id.to_chat);
        mToChat.setOnClickListener(this);
        mVertify = (Button) findViewById(R.id.vertify);
        mBack = (LinearLayout) findViewById(R.id.back_tv);
        mBack.setOnClickListener(this);
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // The extras bundle is used without a null check. getInt returns 0 when "user_id" is
        // absent, so the request would then ask for id 0.
        this.mFriendId = extras.getInt("user_id");
        mFriendModel = (ConnectionsModel) extras.getSerializable("connectionModel");
        mGroupModel = (ChatGroupModel) extras.getSerializable("groupModel");
        getUserInfo(mFriendId);
    }

    private void getUserInfo(final int id) {

        // The dialog is indeterminate and can be cancelled by the user. It is kept in a field so
        // the response callbacks can dismiss it.
        mProgressDialog = ProgressDialog.show(FriendInfoActivity.this, null, getString(R.string.common_loading), true, true);

        Map<String, String> maps = new HashMap<>();
        maps.put("mstr","9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        maps.put("id",String.valueOf(id));
        // The request sends the shown user's id as "id" and the logged-in user's id as
        // "friend_id".
        maps.put("friend_id",String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.sample.example/app_get_user_info", maps, new OkHttpManager.Fun4() {

            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {

                // equals(1) matches only an Integer 1. A status that arrives as the string "1", or
                // any other value, goes to the error branch.
                if (jsonObject.get("status").equals(1)){

                    JSONObject obj = jsonObject.getJSONObject("data");

                    mFriend = new ConnectionsModel();
                    mFriend.parse(obj);

                    mNickname.setText(obj.getString("nickname"));

                    ImageLoader.getInstance().displayImage(obj.getString("avatarurl"), mHeadUrl);
                    mAvatarurl = obj.getString("avatarurl");
                    mTitle.setText(obj.getString("nickname") + "的名片");

                    // The mobile number is filled in only when the logged-in user's level is the
                    // string "2". Otherwise the label keeps whatever the layout gave it.
                    if (mLoginProfile.level.equals("2")){
                        mMobile.setText(obj.getString("mobile"));
                    }


                    // org.json getString turns JSON null into the text "null", so both "" and
                    // "null" count as missing. The placeholder appears only when company and
                    // position are both missing. If only position is missing, the label reads "X ●
                    // ".
                    if ((obj.getString("company").equals("")||obj.getString("company").equals("null"))&&(obj.getString("position").equals("")||obj.getString("position").equals("null"))){
                        mCorporatePost.setText("公司职位：无");
                    }else {
                        mCorporatePost.setText(obj.getString("company") + " ● " + obj.getString("position"));
                    }

                    if (obj.getString("industry").equals("")||obj.getString("industry").equals("null")){
                        mIndustry.setText("岗位：无");
                    }else {
                        mIndustry.setText(obj.getString("industry"));
                    }

                    // The province and city label follows the same rule: the placeholder appears
                    // only when both values are "" or "null".
                    if ((obj.getString("s_province").equals("")||obj.getString("s_province").equals("null"))&&(obj.getString("s_city").equals("")||obj.getString("s_city").equals("null"))){
                        mProvinceCity.setText("省市：无");
                    }else {
                        mProvinceCity.setText(obj.getString("s_province") + " ● " + obj.getString("s_city"));
                    }

                    // -1 shows the add button and loads the user's own record, 1 shows the chat
                    // button, and 0 shows the verification view. A missing key or any other value
                    // leaves the buttons as the layout set them.
                    if (obj.has("friend_status")){
                        if (obj.getInt("friend_status")==-1){
                            mAddFriend.setVisibility(View.VISIBLE);
                            mToChat.setVisibility(View.GONE);
                            mVertify.setVisibility(View.GONE);

                            getMyInfo(mLoginProfile.id);

                        }else if (obj.getInt("friend_status")==1){
                            mAddFriend.setVisibility(View.GONE);
                            mToChat.setVisibility(View.VISIBLE);
                            mVertify.setVisibility(View.GONE);

                        }else if (obj.getInt("friend_status")==0){
                            mAddFriend.setVisibility(View.GONE);
                            mToChat.setVisibility(View.GONE);
                            mVertify.setVisibility(View.VISIBLE);

                        }
                    }
                    mProgressDialog.dismiss();
                }else {
                    mProgressDialog.dismiss();
                    ToastUtil.show(FriendInfoActivity.this,getString(R.string.data_error),Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Fetches the logged-in user's record by mLoginProfile.id. On success it only stores the
     * result in mMy. On failure it shows the same error toast as getUserInfo.
     */
    private void getMyInfo(final int id) {

        Map<String, String> maps = new HashMap<>();
        maps.put("mstr","9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        maps.put("id",String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.sample.example/app_get_user_info", maps, new OkHttpManager.Fun4() {

            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {

                if (jsonObject.get("status").equals(1)){

                    JSONObject obj = jsonObject.getJSONObject("data");
                    mMy = new ConnectionSeetingModel();
                    mMy.parse(obj);

                }else {
                    mProgressDialog.dismiss();
                    ToastUtil.show(FriendInfoActivity.this,getString(R.string.data_error),Gravity.CENTER);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_tv://退出
                finish();
                break;
            case R.id.head_url:
                // Opens the avatar full screen. Before the profile has loaded, mAvatarurl is still
                // null.
                Utils.setFullImage(FriendInfoActivity.this,mAvatarurl);
                break;
            case R.id.add_friend:
                // Sends the logged-in user as the requester and the shown user as the friend, in
                // that order.
                add_friend(mLoginProfile.id,mFriendId);
                break;
            case R.id.to_chat:
                Intent chat_intent = new Intent(FriendInfoActivity.this, FriendChatActivity.class);
                Bundle chat_bundle = new Bundle();
                // Forwards the model parsed from the profile response and sets an explicit null
                // groupModel.
                chat_bundle.putSerializable("connectionModel", mFriend);
                chat_bundle.putSerializable("groupModel", null);
                chat_intent.putExtras(chat_bundle);
                startActivity(chat_intent);
                break;
        }
    }

    /**
     * Sends the friend request. On success it updates the page in place and does not reload the
     * profile.
     */
    private void add_friend(final int user_id,final int friend_id) {

        Map<String, String> maps = new HashMap<>();
        maps.put("mstr","9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        maps.put("user_id",String.valueOf(user_id));
        maps.put("friend_id",String.valueOf(friend_id));
        manager.sendComplexForm("https://api.sample.example/app_apply_add_friend", maps, new OkHttpManager.Fun4() {

            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {

                if (jsonObject.get("status").equals(1)){
                    if (mMy != null) {
                        // Counts the new add against the user's own record in mMy. The count is
                        // skipped when that record was never loaded.
                        mMy.mVipAddUserCount++;
                    }
                    // Hides the add button and shows the chat button straight away, whatever the
                    // profile response had shown.
                    mAddFriend.setVisibility(View.GONE);
                    mToChat.setVisibility(View.VISIBLE);
                    ToastUtil.show(FriendInfoActivity.this,"添加好友成功",Gravity.CENTER);
                }else {
                    ToastUtil.show(FriendInfoActivity.this,"添加好友失败",Gravity.CENTER);
                }
            }
        });
    }
}
