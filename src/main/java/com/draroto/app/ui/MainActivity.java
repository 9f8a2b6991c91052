package com.draroto.app.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.draroto.app.R;
import com.draroto.app.api.FinishActivityManager;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.api.V2EXManager;
import com.draroto.app.jpush.LocalBroadcastManager;
import com.draroto.app.model.ChatGroupModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.PhoneModel;
import com.draroto.app.model.ShareModel;
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.ui.fragment.AboutFragment;
import com.draroto.app.ui.fragment.BilDetailsFragment;
import com.draroto.app.ui.fragment.ConnectionsFragment;
import com.draroto.app.ui.fragment.FriendFragment;
import com.draroto.app.ui.fragment.HistoryLessonFragment;
import com.draroto.app.ui.fragment.HistoryMeetingFragment;
import com.draroto.app.ui.fragment.HomeFragment;
import com.draroto.app.ui.fragment.HomeInvitionCodeFragment;
import com.draroto.app.ui.fragment.IntegralDetailsFragment;
import com.draroto.app.ui.fragment.MyMeetingFragment;
import com.draroto.app.ui.fragment.MyProfitFragment;
import com.draroto.app.ui.fragment.PrivacyPolicyFragment;
import com.draroto.app.ui.fragment.RewardSettingFragment;
import com.draroto.app.ui.fragment.SettingFragment;
import com.draroto.app.ui.fragment.SpecialColumnFragment;
import com.draroto.app.ui.fragment.UserFragment;
import com.draroto.app.ui.fragment.UserInfoFragment;
import com.draroto.app.ui.fragment.WithdrawRecordFragment;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.BadgeUtil;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.luck.picture.lib.config.PictureConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static boolean isForeground = false;

    String mRegistrationId;

    //个人中心
    private ImageView tab_menu_center_ic;
    private TextView tab_menu_center;
    private LinearLayout ly_tab_menu_center;

    //首页
    private ImageView tab_menu_home_ic;
    private TextView tab_menu_home;
    private LinearLayout ly_tab_menu_home;

    //大咖
    private ImageView tab_menu_connections_ic;
    private TextView tab_menu_connections;
    private LinearLayout ly_tab_menu_connections;

    //好友
    private ImageView tab_menu_friend_ic;
    private TextView tab_menu_friend;
    private RelativeLayout ly_tab_menu_friend;

    //新消息提示
    private LinearLayout tab_friend_tip;
    private TextView tab_friend_tip_text;

    private RelativeLayout rl_main;

    //我的会议fragment
    private MyMeetingFragment mMyMeetingFragment;

    //我大咖fragment
    private ConnectionsFragment mConnectionsFragment;

    //首页fragment
    private HomeFragment mHomeFragment;

    //首页邀请码
    private HomeInvitionCodeFragment mHomeInvitionCodeFragment;

    //历史会议fragment
    private HistoryMeetingFragment mHistoryMeetingFragment;

    //历史课程fragment
    private HistoryLessonFragment mHistoryLessonFragment;

    //专栏fragment
    private SpecialColumnFragment mSpecialColumnFragment;

    //好友fragment
    private FriendFragment mFriendFragment;

    //我的收益fragment
    private MyProfitFragment mMyProfitFragment;

    //悬赏设置fragment
    private RewardSettingFragment mRewardSettingFragment;

    //账单收入明细fragment
    private BilDetailsFragment mBilDetailsFragment;

    //提现记录fragment
    private WithdrawRecordFragment mWithdrawRecordFragment;

    //积分明细fragment
    private IntegralDetailsFragment mIntegralFragment;

    //更新用户信息fragment
    private UserInfoFragment mUserInfoFragment;

    //关于fragment
    private AboutFragment mAboutFragment;

    //设置fragment
    private SettingFragment mSettingFragment;

    //隐私协议fragment
    private PrivacyPolicyFragment mPrivacyPolicyFragment;

    private Intent intent;

    /**
     * Stays false until checkIsMember runs, so the center tab opens the binding screen until then.
     */
    private boolean mIsMember = false;

    /**
     * Broadcast action that triggers a refresh of the unread-count tip, and the banner when it
     * carries an arrived notification.
     */
    public static final String ALLTALKS = V2EXManager.MSG_UPDATE;

    //    FOR UI Fragment key
    private String mType;

    /**
     * Forwarded only to IntegralDetailsFragment, and only when present.
     */
    private String mFragment;

    private String mInformationId;

    private MyBroadCastReceiverTalk receiverTalk;

    private long exitTime = 0;

    private WindowManager.LayoutParams params;
    private WindowManager wm;
    private View view;
    /**
     * True when no banner view is attached to the window manager.
     */
    private boolean showWm = true;

    private ChatGroupModel mMsgGroup;

    private Integer mMsgToUser;

    private ConnectionsModel mMsgUser;

    private String mMsgype;


    private OkHttpManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();

        setContentView(R.layout.activity_main_v1);

        intent = getIntent();
        Uri data = intent.getData();

        if (intent.hasExtra("type"))
            mType = intent.getStringExtra("type");

        if (intent.hasExtra("fragment")) {
            mFragment = intent.getStringExtra("fragment");
        }

        if (intent.hasExtra("information_id")) {
            mInformationId = intent.getStringExtra("information_id");
        }

        // A "information_id" query parameter on the launch URI overrides the extra of the same
        // name. It also forces the information detail route, whatever "type" said.
        if (data != null && !StringUtil.isBlank(data.getQueryParameter("information_id"))) {
            mInformationId = data.getQueryParameter("information_id");
            mType = "information_info";
        }

        initView();

        // get registrationID
        mRegistrationId = JPushInterface.getRegistrationID(this);

        //获取用户详情
        getUserDetail();
    }

    private void initData() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);


        // The profile passed in the "model" extra is used only when no login is cached yet, and it
        // is then registered as the current login.
        if (mLoginProfile == null && intent.hasExtra("model")) {
            mLoginProfile = intent.getParcelableExtra("model");
            super.onLogin(mLoginProfile);
        }

        if (mType != null) {
            if ("1".equals(mType) && mLoginProfile != null) { //个人信息
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                UserFragment userFragment = new UserFragment();
                Bundle bundle = new Bundle();
                bundle.putString("username", mLoginProfile.nickname);
                bundle.putParcelable("model", mLoginProfile);
                userFragment.setArguments(bundle);
                // This route adds the fragment instead of replacing it, so anything already in
                // ly_content stays underneath.
                ft.add(R.id.ly_content, userFragment, "UserFragment").commit();
            } else if ("fragment_special_column".equals(mType)) {//专栏
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mSpecialColumnFragment = new SpecialColumnFragment();
                ft.replace(R.id.ly_content, mSpecialColumnFragment, "SpecialColumnFragment").commit();
            } else if ("history_meeting".equals(mType)) {//历史会议
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mHistoryMeetingFragment = new HistoryMeetingFragment();
                ft.replace(R.id.ly_content, mHistoryMeetingFragment).commit();
            } else if ("history_lesson".equals(mType)) {//历史课程
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mHistoryLessonFragment = new HistoryLessonFragment();
                ft.replace(R.id.ly_content, mHistoryLessonFragment).commit();
            } else if ("my_meeting".equals(mType)) {//我的会议
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mMyMeetingFragment = new MyMeetingFragment();
                ft.replace(R.id.ly_content, mMyMeetingFragment, "MyMeetingFragment").commit();
            } else if ("connections".equals(mType)) {//我大咖
                tab_menu_connections.setSelected(true);
                tab_menu_connections_ic.setSelected(true);
                mConnectionsFragment = new ConnectionsFragment();
                ft.replace(R.id.ly_content, mConnectionsFragment, "ConnectionsFragment").commit();
            } else if ("friends".equals(mType)) {//好友及联系人
                tab_menu_friend.setSelected(true);
                tab_menu_friend_ic.setSelected(true);
                mFriendFragment = new FriendFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("page_type", 1);
                mFriendFragment.setArguments(bundle);
                ft.replace(R.id.ly_content, mFriendFragment, "FriendFragment").commit();
            } else if ("group".equals(mType)) {//我的群
                tab_menu_friend.setSelected(true);
                tab_menu_friend_ic.setSelected(true);
                mFriendFragment = new FriendFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("page_type", 2);
                mFriendFragment.setArguments(bundle);
                ft.replace(R.id.ly_content, mFriendFragment, "FriendFragment").commit();
            } else if ("all_friend_group".equals(mType)) {//全部好友
                tab_menu_friend.setSelected(true);
                tab_menu_friend_ic.setSelected(true);
                mFriendFragment = new FriendFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("page_type", 0);
                mFriendFragment.setArguments(bundle);
                ft.replace(R.id.ly_content, mFriendFragment, "FriendFragment").commit();
            } else if ("my_profit".equals(mType)) {//我的收益
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mMyProfitFragment = new MyProfitFragment();
                ft.replace(R.id.ly_content, mMyProfitFragment, "MyProfitFragment").commit();
            } else if ("reward_setting".equals(mType)) {//悬赏设置
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mRewardSettingFragment = new RewardSettingFragment();
                ft.replace(R.id.ly_content, mRewardSettingFragment, "RewardSettingFragment").commit();
            } else if ("bill_details".equals(mType)) {//账单收入明细
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mBilDetailsFragment = new BilDetailsFragment();
                ft.replace(R.id.ly_content, mBilDetailsFragment, "BilDetailsFragment").commit();
            } else if ("about".equals(mType)) {//关于
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mAboutFragment = new AboutFragment();
                ft.replace(R.id.ly_content, mAboutFragment, "AboutFragment").commit();
            } else if ("privacy_policy".equals(mType)) {//隐私协议
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mPrivacyPolicyFragment = new PrivacyPolicyFragment();
                ft.replace(R.id.ly_content, mPrivacyPolicyFragment, "PrivacyPolicyFragment").commit();
            } else if ("setting".equals(mType)) {//设置
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mSettingFragment = new SettingFragment();
                ft.replace(R.id.ly_content, mSettingFragment, "SettingFragment").commit();
            } else if ("information_info".equals(mType)) {//资讯详情
                // A mInformationId that is not a decimal integer string leads to the home page.
                // Otherwise it is passed on as an int extra.
                try {
                    intent.putExtra("information_id", Integer.parseInt(mInformationId));
                    startActivity(intent.setClass(this, InformationInfoActivity.class));
                } catch (NumberFormatException e) {
                    gotoHome();
                }
            } else if ("edit_user_info".equals(mType) && mLoginProfile != null) {//更新个人信息
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mUserInfoFragment = new UserInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("username", mLoginProfile.nickname);
                bundle.putParcelable("model", mLoginProfile);
                mUserInfoFragment.setArguments(bundle);
                ft.replace(R.id.ly_content, mUserInfoFragment, "UserInfoFragment").commit();
            } else if ("integral_details".equals(mType)) {
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mIntegralFragment = new IntegralDetailsFragment();
                if (mFragment != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fragment", mFragment);
                    mIntegralFragment.setArguments(bundle);
                }
                ft.replace(R.id.ly_content, mIntegralFragment, "IntegralDetailsFragment").commit();
            } else if ("withdraw_record".equals(mType)) {
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                mWithdrawRecordFragment = new WithdrawRecordFragment();
                ft.replace(R.id.ly_content, mWithdrawRecordFragment, "WithdrawRecordFragment").commit();
            } else {
                gotoHome();
            }
        } else {
            gotoHome();
        }
    }

    @Override
    public void onResume() {
        // True only between onResume and onPause of this activity.
        isForeground = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * 进入首页
     */
    private void gotoHome() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        tab_menu_home.setSelected(true);
        tab_menu_home_ic.setSelected(true);
        if (mShareModel == null) {
            mShareModel = new ShareModel();
        }
        // A positive visit status shows the home page. Any other value shows the invitation-code
        // page. A missing share model is replaced by a default one before the check.
        if (mShareModel.mMeetingVisitStatus > 0) {
            mHomeFragment = new HomeFragment();
            ft.replace(R.id.ly_content, mHomeFragment, "HomeFragment").commit();
        } else {
            mHomeInvitionCodeFragment = new HomeInvitionCodeFragment();
            ft.replace(R.id.ly_content, mHomeInvitionCodeFragment).commit();
        }
    }

    private void initView() {
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        ly_tab_menu_home = (LinearLayout) findViewById(R.id.ly_tab_menu_home);
        tab_menu_home_ic = (ImageView) findViewById(R.id.tab_menu_home_ic);
        tab_menu_home = (TextView) findViewById(R.id.tab_menu_home);

        ly_tab_menu_connections = (LinearLayout) findViewById(R.id.ly_tab_menu_connections);
        tab_menu_connections_ic = (ImageView) findViewById(R.id.tab_menu_connections_ic);
        tab_menu_connections = (TextView) findViewById(R.id.tab_menu_connections);

        ly_tab_menu_friend = (RelativeLayout) findViewById(R.id.ly_tab_menu_friend);
        tab_menu_friend_ic = (ImageView) findViewById(R.id.tab_menu_friend_ic);
        tab_menu_friend = (TextView) findViewById(R.id.tab_menu_friend);

        tab_friend_tip = (LinearLayout) findViewById(R.id.tab_friend_tip);
        tab_friend_tip_text = (TextView) findViewById(R.id.tab_friend_tip_text);
        tab_friend_tip.setVisibility(View.GONE);

        ly_tab_menu_center = (LinearLayout) findViewById(R.id.ly_tab_menu_center);
        tab_menu_center_ic = (ImageView) findViewById(R.id.tab_menu_center_ic);
        tab_menu_center = (TextView) findViewById(R.id.tab_menu_center);

        ly_tab_menu_home.setOnClickListener(this);
        ly_tab_menu_connections.setOnClickListener(this);
        ly_tab_menu_friend.setOnClickListener(this);
        ly_tab_menu_center.setOnClickListener(this);
    }


    /**
     * 更改底部导航图片为选中效果
     *
     * @param viewId 被选中的导航项 id
     */
    public void changeTabPicSelect(int viewId) {
        // All four tabs are cleared first. An id that matches no case leaves every tab unselected.
        tab_menu_home.setSelected(false);
        tab_menu_home_ic.setSelected(false);

        tab_menu_connections.setSelected(false);
        tab_menu_connections_ic.setSelected(false);

        tab_menu_friend.setSelected(false);
        tab_menu_friend_ic.setSelected(false);

        tab_menu_center.setSelected(false);
        tab_menu_center_ic.setSelected(false);

        switch (viewId) {
            case R.id.ly_tab_menu_home:
                tab_menu_home.setSelected(true);
                tab_menu_home_ic.setSelected(true);
                break;
            case R.id.ly_tab_menu_connections:
                tab_menu_connections.setSelected(true);
                tab_menu_connections_ic.setSelected(true);
                break;
            case R.id.ly_tab_menu_friend:
                tab_menu_friend.setSelected(true);
                tab_menu_friend_ic.setSelected(true);
                break;
            case R.id.ly_tab_menu_center:
                tab_menu_center.setSelected(true);
                tab_menu_center_ic.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Any tab tap without a logged-in profile, or with id 0, opens the login screen with type
        // "authorization". The tab highlight is left unchanged.
        if (mLoginProfile == null || mLoginProfile.id == 0) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.putExtra("type", "authorization");
            startActivity(intent);
            return;
        }
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        switch (v.getId()) {
            case R.id.ly_tab_menu_home:
                changeTabPicSelect(R.id.ly_tab_menu_home);
                gotoHome();
                break;
            case R.id.ly_tab_menu_connections:
                changeTabPicSelect(R.id.ly_tab_menu_connections);
                // The connections fragment is created once and reused on later taps. The friend
                // fragment below is rebuilt on every tap, always with page_type 0.
                if (mConnectionsFragment == null) {
                    mConnectionsFragment = new ConnectionsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("attach_main", true);
                    bundle.putBoolean("show_menu", false);
                    mConnectionsFragment.setArguments(bundle);
                }
                ft.replace(R.id.ly_content, mConnectionsFragment).commit();
                break;
            case R.id.ly_tab_menu_friend:
                changeTabPicSelect(R.id.ly_tab_menu_friend);
                mFriendFragment = new FriendFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("page_type", 0);
                mFriendFragment.setArguments(bundle);
                ft.replace(R.id.ly_content, mFriendFragment).commit();
                break;
            case R.id.ly_tab_menu_center:
                changeTabPicSelect(R.id.ly_tab_menu_center);
                // A blank nickname, or the literal text "null", is treated as not logged in.
                if (mLoginProfile == null || StringUtil.isBlank(mLoginProfile.nickname)
                        || "null".equals(mLoginProfile.nickname)) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("type", "authorization");
                    startActivity(intent);
                } else {
                    // Without a bound mobile number the binding screen opens and no fragment is
                    // shown. The center tab still stays highlighted.
                    if (!mIsMember) {
                        startActivity(new Intent(MainActivity.this, BindingActivity.class));
                        break;
                    }
                    UserFragment userFragment = new UserFragment();
                    Bundle bundleUser = new Bundle();
                    bundleUser.putString("username", mLoginProfile.nickname);
                    bundleUser.putParcelable("model", mLoginProfile);
                    userFragment.setArguments(bundleUser);
                    ft.replace(R.id.ly_content, userFragment, "UserFragment").commit();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by fragment tag. Code 369 goes to the fragment tagged "UserFragment",
        // and 188 or 909 go to the one tagged "MyMeetingFragment". Each must be attached under
        // that tag when its result arrives.
        UserFragment userFragment = (UserFragment) getFragmentManager().findFragmentByTag("UserFragment");
        MyMeetingFragment myMeetingFragment = (MyMeetingFragment) getFragmentManager().findFragmentByTag("MyMeetingFragment");

        switch (requestCode) {
            case UserFragment.AVATAR_REQUEST_CODE:
                userFragment.onActivityResult(requestCode, resultCode, data);
                break;

            case PictureConfig.CHOOSE_REQUEST:
            case 909:
                myMeetingFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getFragments().size() > 0) {
            // Two presses within 2000 ms exit the whole app through FinishActivityManager. Because
            // exitTime starts at 0, the first press always shows the hint and starts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, "再按一次退出星河会务", Toast.LENGTH_LONG).show();
                exitTime = System.currentTimeMillis();
            } else {
                FinishActivityManager.getManager().exitApp();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes straight to the default back handling and skips the
        // double-press exit check.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取用户详情
     **/
    private void getUserDetail() {
        mIsVisited = AccountUtils.isVisited(this);
        // Cached data is used only when the profile, share model and registration id are all
        // present. Otherwise the server is asked, and initData runs later from
        // updateUserInfoToCache. A device that has never visited is looked up, and registered when
        // unknown, through checkUserInfo instead.
        if (mIsVisited) {
            if (mLoginProfile == null
                    || mShareModel == null
                    || TextUtils.isEmpty(mLoginProfile.registration_id)) {
                getUserInfo();
            } else {
                // getUserMeetingInfo dereferences mLoginProfile and mShareModel. It is safe to
                // reach here only because this branch has already checked both for null.
                initData();
                checkIsMember();
                getUserMeetingInfo();
                getMsgTipCount();
            }
        } else {
            checkUserInfo();
        }
    }

    private void getMsgTipCount(){
        if (mLoginProfile == null)
            return;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");

        manager.sendComplexForm("https://api.app.example/app_navigation_bar_count", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // get() returns the raw JSON value and equals(1) matches only an Integer 1, so a
                // status sent as the string "1" counts as failure here. Callbacks that use
                // getString("status") accept both forms.
                if (jsonObject.get("status").equals(1)) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    // A count of 0 or less hides the tab tip and resets the launcher badge to 0.
                    if (dataJson.getInt("friend_unread_msg_count") > 0) {
                        tab_friend_tip.setVisibility(View.VISIBLE);
                        tab_friend_tip_text.setText(String.valueOf(dataJson.getInt("friend_unread_msg_count")));
                        BadgeUtil.setBadgeCount(MainActivity.this, dataJson.getInt("friend_unread_msg_count"), R.drawable.logo);
                    } else {
                        BadgeUtil.setBadgeCount(MainActivity.this, 0, R.drawable.logo);
                        tab_friend_tip.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(MainActivity.this, "数据异常，当前用户数据不存在！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 检测是否为会员
     */
    private void checkIsMember() {
        // Membership means the profile has a mobile number that is neither empty nor the literal
        // text "null".
        if (!TextUtils.isEmpty(mLoginProfile.mobile) && !"null".equals(mLoginProfile.mobile)) {
            mIsMember = true;
        } else {
            mIsMember = false;
        }
    }


    /**
     * 首次更新个人信息
     **/
    private void checkUserInfo() {
        final PhoneModel mPhoneModel = new PhoneModel();
        mPhoneModel.unique_psuedo_id = Utils.getUniqueId(getBaseContext());
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // openid is sent only when it is non-blank and not the literal text "null".
        if (mLoginProfile != null && !StringUtil.isBlank(mLoginProfile.openid) && !"null".equals(mLoginProfile.openid)) {
            params.put("openid", mLoginProfile.openid);
        }
        params.put("unique_psuedo_id", mPhoneModel.unique_psuedo_id);
        params.put("registration_id", mRegistrationId);

        manager.sendComplexForm("https://api.app.example/app_get_user_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // On success this device's phone info is stored and marked visited. On any other
                // status the device is registered as a new user instead.
                if ("1".equals(jsonObject.getString("status"))) {
                    AccountUtils.writePhoneInfo(getBaseContext(), mPhoneModel);
                    mIsVisited = true;

                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    updateUserInfoToCache(dataJson);
                } else {
                    newUser();
                }
            }
        });
    }

    /**
     * 更新用户信息
     **/
    private void UpdateUserInfo(int userId, String mRegistrationId) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(userId));
        params.put("registration_id", mRegistrationId);
        // The outcome is only printed. Nothing local changes whether the update succeeds or fails.
        manager.sendComplexForm("https://api.app.example/app_modify_user_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    System.out.println("更新成功");
                } else {
                    System.out.println("新用户数据提交异常，请检查");
                }
            }
        });
    }

    /**
     * 新用户更新信息
     **/
    private void newUser() {
        final PhoneModel mPhoneModel = new PhoneModel();
        mPhoneModel.unique_psuedo_id = Utils.getUniqueId(getBaseContext());
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("unique_psuedo_id", mPhoneModel.unique_psuedo_id);
        manager.sendComplexForm("https://api.app.example/app_modify_user_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Success stores the phone info, marks the device visited and runs the same
                // caching path as a normal user lookup.
                if (jsonObject.get("status").equals(1)) {
                    AccountUtils.writePhoneInfo(getBaseContext(), mPhoneModel);
                    mIsVisited = true;

                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    updateUserInfoToCache(dataJson);
                } else {
                    System.out.println("新用户数据提交异常，请检查");
                }
            }
        });
    }

    /**
     * 更新用户信息缓存
     **/
    private void updateUserInfoToCache(JSONObject dataJson) {
        // Any missing or mistyped key throws JSONException, which is caught below. Every later
        // step then is skipped, including writing the share info, refreshing the badge and
        // initData, so no fragment is shown.
        try {
            MemberModel mMember = new MemberModel();
            mMember.parse(dataJson);
            // The member is cached only when the server returned a non-zero id. The share model
            // below is still written even when id is 0, as for a device that has not logged in
            // yet.
            if (mMember.id != 0) {
                // Pushes this device's push registration id to the server when the stored one is
                // empty or differs. The local copy is patched first, so the cached member already
                // carries the new id.
                if (TextUtils.isEmpty(dataJson.getString("registration_id")) || (!mRegistrationId.equals(dataJson.getString("registration_id")))) {
                    mMember.registration_id = mRegistrationId;
                    UpdateUserInfo(mMember.id, mRegistrationId);
                }
                AccountUtils.writeLoginMember(getBaseContext(), mMember);
                // Re-reads the profile from storage so mLoginProfile matches exactly what was
                // persisted. checkIsMember then runs on that copy.
                mLoginProfile = AccountUtils.readLoginMember(getBaseContext());
                checkIsMember();
            }
            // A fresh ShareModel replaces any cached one. gotoHome, reached through initData,
            // reads mMeetingVisitStatus from it, so this must be set before initData runs.
            mShareModel = new ShareModel();
            mShareModel.mMeetingIdentify = dataJson.getInt("meeting_identify");
            mShareModel.mMeetingId = dataJson.getInt("meeting_id");
            mShareModel.mCreateUserId = dataJson.getInt("meeting_create_user_id");
            mShareModel.mMeetingVisitStatus = dataJson.getInt("meeting_visit_status");
            mShareModel.mHasOpenLesson = dataJson.getInt("meeting_has_open_lesson");
            mShareModel.mMaxLessonCount = dataJson.getInt("meeting_max_lesson_count");
            mShareModel.mCurrentLessonCount = dataJson.getInt("meeting_current_lesson_count");

            // The old share info is removed before the new one is written, so no field survives
            // from the previous meeting.
            AccountUtils.removeShareInfo(this);
            AccountUtils.writeShareInfo(this, mShareModel);

            getMsgTipCount();

            initData();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     **/
    private void getUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("unique_psuedo_id", Utils.getUniqueId(getBaseContext()));
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("registration_id", mRegistrationId);
        manager.sendComplexForm("https://api.app.example/app_get_user_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    updateUserInfoToCache(dataJson);
                } else {
                    Toast.makeText(MainActivity.this, "数据异常，当前用户数据不存在！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取用户的会议信息
     **/
    private void getUserMeetingInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("registration_id", mRegistrationId);
        manager.sendComplexForm("https://api.app.example/app_get_user_meeting_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Only meeting_identify is refreshed from this response. The rest of the share
                // model keeps its cached values.
                if (jsonObject.get("status").equals(1)) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    mShareModel.mMeetingIdentify = dataJson.getInt("meeting_identify");
                    AccountUtils.removeShareInfo(MainActivity.this);
                    AccountUtils.writeShareInfo(MainActivity.this, mShareModel);
                } else {
                    Toast.makeText(MainActivity.this, "数据异常，当前用户数据不存在！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check makes registration happen once per instance, matching the single
        // unregister in onDestroy. Registering again without it would leave an orphaned receiver.
        if (receiverTalk == null) {
            receiverTalk = new MyBroadCastReceiverTalk();
            registerReceiver(receiverTalk, new IntentFilter(ALLTALKS), "com.draroto.app.permission.MSG_UPDATE", null);
            // Custom push messages come through the app's local broadcasts (PushMessageReceiver).
            LocalBroadcastManager.getInstance(this).registerReceiver(receiverTalk, new IntentFilter("com.draroto.app.MESSAGE_RECEIVED_ACTION"));
            // Duration and interval are both 3500 * 10 / 7 = 5000 ms, so onFinish fires once,
            // about 5 s after start(), and the empty onTick adds nothing. The timer is created
            // only here, so initWindowManager and createFloatView depend on onStart having run
            // first.
            myCountDownTimer = new ShowCountDownTimer(3500 * 10 / 7,
                    3500 * 10 / 7);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverTalk != null) {
            unregisterReceiver(receiverTalk);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverTalk);
            receiverTalk = null;
        }
    }

    private ShowCountDownTimer myCountDownTimer ;

    //广播接收者，收到消息后刷新未读数
    private class MyBroadCastReceiverTalk extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMsgTipCount();
            // A notification that arrived (PushMessageReceiver.onNotifyMessageArrived) is also shown
            // as the banner; a tap on it opens its chat.
            if (intent.hasExtra("type")) {
                mMsgype = intent.getStringExtra("type");
                mMsgToUser = intent.getIntExtra("to_user_id", 0);
                mMsgUser = (ConnectionsModel) intent.getSerializableExtra("connectionModel");
                mMsgGroup = (ChatGroupModel) intent.getSerializableExtra("groupModel");
                initWindowManager();
                createFloatView(intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE), intent.getStringExtra(JPushInterface.EXTRA_ALERT));
            }
        }
    }

    /**
     * 初始化WindowMManager
     */
    private void initWindowManager() {
        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        //类型
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.TRANSPARENT;
        //不拦截窗口外的触摸，全屏布局
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        //停靠在屏幕顶部
        params.gravity = Gravity.TOP;

        //宽高设置
        params.width = wm.getDefaultDisplay().getWidth();
        params.height = 300;
        // Starts the 5 s timeout. myCountDownTimer is created in onStart and must exist before
        // this point.
        myCountDownTimer.start();
    }

    public class ShowCountDownTimer extends CountDownTimer {

        public ShowCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {

        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            try {
                // Clears the banner after the 5 s timeout and marks the slot free. A view that is
                // already detached makes removeView throw, and that exception is ignored here.
                if (wm != null && view != null) {
                    wm.removeView(view);
                    showWm = true;
                }
            } catch (Exception e) {
            }
        }
    }

    private void createFloatView(String title, String content) {
        // showWm false means a banner is on screen. Its pending timer is restarted and its view
        // removed before a new view is inflated.
        if (!showWm) {
            if(myCountDownTimer != null){
                myCountDownTimer.cancel();
                myCountDownTimer.start();
            }
            try {
                if (wm != null && view != null) {
                    wm.removeView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showWm = true;
        }

        view = LayoutInflater.from(this).inflate(R.layout.customer_notitfication_layout, null);

        TextView TvTitle = (TextView) view.findViewById(R.id.title);
        TextView TvContent = (TextView) view.findViewById(R.id.content);
        TvTitle.setText(title);
        TvContent.setText(content);
        if (showWm) {
            try {
                wm.addView(view, params);
                showWm = false;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner cancels the timeout, removes the view, frees the slot and
                // then opens the chat.
                if(myCountDownTimer != null){
                    myCountDownTimer.cancel();
                }
                try {
                    if (wm != null && view != null) {
                        wm.removeView(view);
                        showWm = true;
                    }

                    gotoFriendChat();
                } catch (Exception e) {
                }
            }
        });
    }

    private void gotoFriendChat() {
        if (mLoginProfile == null) {
            return;
        }

        Intent intent;
        Bundle bundle = new Bundle();

        // A chat opens only when the message was addressed to the logged-in user. Group messages
        // also carry the group model and open with NEW_TASK and CLEAR_TOP. Any other message type
        // does nothing.
        if ("friend".equals(mMsgype)) {
            if (mLoginProfile != null && mLoginProfile.id == mMsgToUser) {

                intent = new Intent(MainActivity.this, FriendChatActivity.class);
                bundle.putSerializable("connectionModel", mMsgUser);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                ToastUtil.show(MainActivity.this, "当前登录账号与接收消息账号不一致，请切换账号后查看详情", Gravity.CENTER, Toast.LENGTH_LONG);
            }

        } else if ("chat_group".equals(mMsgype)) {
            if (mLoginProfile != null && mLoginProfile.id == mMsgToUser) {
                intent = new Intent(MainActivity.this, FriendChatActivity.class);
                bundle.putSerializable("connectionModel", mMsgUser);
                bundle.putSerializable("groupModel", mMsgGroup);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                ToastUtil.show(MainActivity.this, "当前登录账号与接收消息账号不一致，请切换账号后查看详情", Gravity.CENTER, Toast.LENGTH_LONG);
            }

        }
    }

    private void getInitData(){
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        manager.sendComplexForm("https://api.app.example/app_get_home_init_data", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Used for a device that has never visited. The home payload goes through the same
                // caching path as a user record.
                if ("1".equals(jsonObject.getString("status"))) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    updateUserInfoToCache(dataJson);
                } else {
                    ToastUtil.show(MainActivity.this, "网络异常，请检查您的网络", Gravity.CENTER, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * JPush 广播接收者，记录收到的推送事件
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Exceptions are swallowed, so an intent without extras never crashes the receiver.
            try {
                Bundle bundle = intent.getExtras();
                Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: ");

                if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                    String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                    Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

                } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                    Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

                } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                    Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
                    int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                    Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
                } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                    Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                    boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                    Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
                } else {
                    Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
                }
            } catch (Exception e) {

            }

        }
    }
}
