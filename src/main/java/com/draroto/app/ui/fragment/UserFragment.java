/*
 * Shows the logged-in member's profile screen. onCreate takes the profile from the "model"
 * argument. onCreateView binds the views, paints whatever the profile already holds through
 * showUser and, when a profile exists, starts getUserInfo and getPhotos, whose responses refill
 * the profile, mSetting and the photo strip. A click either opens another activity, hands a screen
 * key to MainActivity, or starts one of three server flows: the integral exchange check, the
 * avatar chain of pick, upload and save that runs through onActivityResult and modifyAvatar, or
 * the VIP upgrade dialog that ends in a WeChat Pay request. Every server callback first checks
 * isAdded, because a response can arrive after the fragment has left its activity.
 */
package com.draroto.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ConnectionSeetingModel;
import com.draroto.app.model.IntegralSettingModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.UploadResult;
import com.draroto.app.model.UserPhotoModel;
import com.draroto.app.signdate.SignDateActivity;
import com.draroto.app.ui.CustomerTrackingActivity;
import com.draroto.app.ui.DailyRecord.DailyRecordActivity;
import com.draroto.app.ui.ExchangeIntegralActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.MinePhotosActivity;
import com.draroto.app.ui.PhotoViewPagerActivity;
import com.draroto.app.ui.SystemMessageActivity;
import com.draroto.app.ui.WatchRecordListActivity;
import com.draroto.app.ui.User.UpgradeVipDialog;
import com.draroto.app.ui.WithdrawActivity;
import com.draroto.app.ui.adapter.TrainingCamp.PhotoAdapter;
import com.draroto.app.ui.widget.PhotoViewPagerDialog;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.MHttpUtils;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.hdl.myhttputils.CommCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心: the login's profile, integral and balance, a strip of its photos and the entries to the
 * other personal screens. MainActivity hands it the request code 369 (avatar picked).
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code given to PictureSelector and the only code onActivityResult acts on. The
     * selector is opened from the activity, so the result has to be routed back here, which the
     * class comment says MainActivity does.
     */
    public static final int AVATAR_REQUEST_CODE = 369;
    /**
     * Sent unchanged as the mstr parameter of every request this fragment makes.
     */
    private static final String MSTR = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";

    private OkHttpManager manager;
    /**
     * Stays null until getUserInfo succeeds. showUser shows the upgrade entry only once it is set,
     * and showUpgradeVipDialog reads the fee and months from it.
     */
    private ConnectionSeetingModel mSetting;
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvLevel;
    private TextView tvIntegral;
    private TextView tvBalance;
    private TextView tvUpgradeVip;
    private TextView tvCustomerTracking;
    private TextView tvRewardSetting;
    private PhotoAdapter mPhotoAdapter;
    /**
     * Replaced as a whole by each getPhotos response and handed to the adapter, so an adapter
     * position is also an index into getPhotoUrls.
     */
    private ArrayList<UserPhotoModel> mPhotos = new ArrayList<>();
    /**
     * Kept in a field so the dialog's own click listener can read its type and dismiss it.
     */
    private UpgradeVipDialog mVipDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();
        // The profile arrives as a Parcelable under "model". Without it the fragment shows only
        // the optional username and sends no requests.
        if (getArguments() != null && getArguments().containsKey("model")) {
            mLoginProfile = getArguments().getParcelable("model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), false);
        ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        tvLevel = (TextView) view.findViewById(R.id.tv_level);
        tvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        tvUpgradeVip = (TextView) view.findViewById(R.id.tv_upgrade_vip);
        tvCustomerTracking = (TextView) view.findViewById(R.id.tv_customer_tracking);
        tvRewardSetting = (TextView) view.findViewById(R.id.tv_reward_setting);
        // Every listed view goes to the one onClick below, which switches on the view id. An id
        // added here needs a matching case there, or its click does nothing.
        for (int id : new int[]{R.id.rl_header, R.id.iv_avatar, R.id.tv_edit_info, R.id.ll_integral, R.id.ll_balance,
                R.id.tv_sign_in, R.id.tv_photos, R.id.tv_daily_record, R.id.tv_my_meeting, R.id.tv_history_meeting,
                R.id.tv_history_lesson, R.id.tv_special_column, R.id.tv_watch_record, R.id.tv_my_profit,
                R.id.tv_bill_details, R.id.tv_withdraw_record, R.id.tv_exchange_integral, R.id.tv_reward_setting,
                R.id.tv_system_message, R.id.tv_customer_tracking, R.id.tv_upgrade_vip, R.id.tv_setting}) {
            view.findViewById(id).setOnClickListener(this);
        }

        RecyclerView rvPhotos = (RecyclerView) view.findViewById(R.id.rv_photos);
        rvPhotos.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mPhotoAdapter = new PhotoAdapter(getActivity());
        // A tapped photo opens the pager dialog at the same position, which relies on mPhotos and
        // the adapter holding the same list in the same order.
        mPhotoAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                new PhotoViewPagerDialog(getActivity(), getPhotoUrls(), i).show();
            }
        });
        rvPhotos.setAdapter(mPhotoAdapter);

        // The username argument is only a first value for the name; showUser replaces it whenever
        // the profile has a non-empty nickname.
        if (getArguments() != null && getArguments().containsKey("username")) {
            tvNickname.setText(getArguments().getString("username"));
        }
        showUser();
        // Both requests send the profile id, so they run only when a profile was passed in.
        if (mLoginProfile != null) {
            getUserInfo();
            getPhotos();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_header:
                startActivity(new Intent(getActivity(), PhotoViewPagerActivity.class));
                break;
            case R.id.iv_avatar:
                // Opens the gallery, with the camera allowed, for exactly one compressed image.
                // The chosen file comes back through onActivityResult with AVATAR_REQUEST_CODE.
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .compress(true)
                        .forResult(AVATAR_REQUEST_CODE);
                break;
            case R.id.tv_edit_info:
                gotoMain("edit_user_info");
                break;
            case R.id.ll_integral:
                gotoMain("integral_details");
                break;
            case R.id.ll_balance:
                startActivity(new Intent(getActivity(), WithdrawActivity.class));
                break;
            case R.id.tv_sign_in:
                startActivity(new Intent(getActivity(), SignDateActivity.class));
                break;
            case R.id.tv_photos:
                intent = new Intent(getActivity(), MinePhotosActivity.class);
                intent.putExtra("user_id", mLoginProfile.id);
                startActivity(intent);
                break;
            case R.id.tv_daily_record:
                startActivity(new Intent(getActivity(), DailyRecordActivity.class));
                break;
            case R.id.tv_my_meeting:
                gotoMain("my_meeting");
                break;
            case R.id.tv_history_meeting:
                gotoMain("history_meeting");
                break;
            case R.id.tv_history_lesson:
                gotoMain("history_lesson");
                break;
            case R.id.tv_special_column:
                gotoMain("fragment_special_column");
                break;
            case R.id.tv_watch_record:
                startActivity(new Intent(getActivity(), WatchRecordListActivity.class));
                break;
            case R.id.tv_my_profit:
                gotoMain("my_profit");
                break;
            case R.id.tv_bill_details:
                gotoMain("bill_details");
                break;
            case R.id.tv_withdraw_record:
                gotoMain("withdraw_record");
                break;
            case R.id.tv_exchange_integral:
                exchangeIntegral();
                break;
            case R.id.tv_reward_setting:
                gotoMain("reward_setting");
                break;
            case R.id.tv_system_message:
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                break;
            case R.id.tv_customer_tracking:
                startActivity(new Intent(getActivity(), CustomerTrackingActivity.class));
                break;
            case R.id.tv_upgrade_vip:
                showUpgradeVipDialog();
                break;
            case R.id.tv_setting:
                gotoMain("setting");
                break;
        }
    }

    /**
     * 积分兑换: 按平台的兑换比例打开兑换页
     */
    private void exchangeIntegral() {
        // Asks for the integral settings with meeting_id "0" and decides from the returned ratio
        // whether exchange is open.
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        params.put("meeting_id", "0");
        manager.sendComplexForm("https://api.app.example/app_get_integral_setting_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (!isAdded()) {
                    return;
                }
                // A status other than 1 skips parsing and leaves a freshly built model for the
                // ratio check below.
                IntegralSettingModel setting = new IntegralSettingModel();
                if (jsonObject.get("status").equals(1)) {
                    setting.parse(jsonObject.getJSONObject("data"));
                }
                // Only 1 to 9 digits are accepted, which keeps the value below 2^31 so parseInt
                // cannot throw. "100" gives 100, while null, "", "-5", "1.5" or a ten-digit string
                // give 0.
                int ratio = setting.integral_to_money_ratio == null || !setting.integral_to_money_ratio.matches("\\d{1,9}")
                        ? 0 : Integer.parseInt(setting.integral_to_money_ratio);
                // Zero, whether sent or produced by a rejected value, means exchange is closed.
                // The exchange activity opens only with a positive ratio in "exchange_ratio".
                if (ratio <= 0) {
                    ToastUtil.show(getActivity(), "暂未开放积分兑换", Gravity.CENTER);
                    return;
                }
                Intent intent = new Intent(getActivity(), ExchangeIntegralActivity.class);
                intent.putExtra("exchange_ratio", ratio);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens MainActivity with the screen key in the "type" extra; every key string used in onClick
     * passes through here.
     */
    private void gotoMain(String type) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Can be called repeatedly, and getUserInfo calls it again after each refresh. It does nothing
     * while there is no profile.
     */
    private void showUser() {
        if (mLoginProfile == null) {
            return;
        }
        if (!Utils.isEmpty(mLoginProfile.nickname)) {
            tvNickname.setText(mLoginProfile.nickname);
        }
        if (!Utils.isEmpty(mLoginProfile.avatar)) {
            Glide.with(this).load(OkHttpManager.toServer(mLoginProfile.avatar)).into(ivAvatar);
        }
        // Level "2" is shown as VIP, with the end date when vip_end_time is present. Any other
        // level, null included, shows the ordinary member label.
        if ("2".equals(mLoginProfile.level)) {
            tvLevel.setText(Utils.isEmpty(mLoginProfile.vip_end_time) ? "VIP会员"
                    : "VIP会员 " + Utils.timeStampToTimeString(mLoginProfile.vip_end_time) + "到期");
        } else {
            tvLevel.setText("普通会员");
        }
        // An empty integral shows "0" and an empty balance shows "0.00" instead of a blank field.
        tvIntegral.setText(Utils.isEmpty(mLoginProfile.integral) ? "0" : mLoginProfile.integral);
        tvBalance.setText(Utils.isEmpty(mLoginProfile.account_balance) ? "0.00" : mLoginProfile.account_balance);
        tvCustomerTracking.setVisibility("1".equals(mLoginProfile.is_customer) ? View.VISIBLE : View.GONE);
        // The reward setting entry appears only when mShareModel exists and its creator id equals
        // the login's id.
        tvRewardSetting.setVisibility(mShareModel != null && mShareModel.mCreateUserId == mLoginProfile.id
                ? View.VISIBLE : View.GONE);
        // The upgrade entry needs the server switch at 1 and a level other than "2". It stays
        // hidden until mSetting arrives.
        tvUpgradeVip.setVisibility(mSetting != null && mSetting.mVipUpgradeSwitch == 1
                && !"2".equals(mLoginProfile.level) ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新个人信息（积分、余额、VIP设置）
     */
    private void getUserInfo() {
        // One response feeds both the profile and a new ConnectionSeetingModel. The profile is
        // written back through AccountUtils, and only then does showUser repaint.
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        params.put("id", String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.app.example/app_get_user_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (!isAdded()) {
                    return;
                }
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    mLoginProfile.parse(data);
                    AccountUtils.writeLoginMember(getActivity(), mLoginProfile);
                    mSetting = new ConnectionSeetingModel();
                    mSetting.parse(data);
                    showUser();
                } else {
                    ToastUtil.show(getActivity(), "数据异常，当前用户数据不存在！", Gravity.CENTER);
                }
            }
        });
    }

    /**
     * 个人相册（置顶的排在前面）
     */
    private void getPhotos() {
        // Requests page 0 with nine items, the only page this strip ever loads.
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("page", "0");
        params.put("page_size", "9");
        manager.sendComplexForm("https://api.photoapp.example/app_get_user_photos", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // getInt also accepts a numeric string for status, whereas the equals(1) checks
                // elsewhere need a parsed number.
                if (!isAdded() || jsonObject.getInt("status") != 1) {
                    return;
                }
                JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                ArrayList<UserPhotoModel> models = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    // Each item is parsed on its own, so a malformed entry is dropped and the rest
                    // still show.
                    try {
                        UserPhotoModel model = new UserPhotoModel();
                        model.parse(list.getJSONObject(i));
                        models.add(model);
                    } catch (Exception e) {
                        System.out.println("***Exception================");
                    }
                }
                // The list is swapped rather than appended to, which keeps click positions and
                // getPhotoUrls aligned.
                mPhotos = models;
                mPhotoAdapter.setData(mPhotos);
            }
        });
    }

    /**
     * Builds the URL list in mPhotos order for PhotoViewPagerDialog. An empty strip gives an empty
     * list.
     */
    private ArrayList<String> getPhotoUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (UserPhotoModel photo : mPhotos) {
            urls.add(photo.photo_url);
        }
        return urls;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored; this method acts only on the avatar pick.
        if (requestCode != AVATAR_REQUEST_CODE) {
            return;
        }
        List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
        // An empty selection list changes nothing.
        if (media.size() <= 0) {
            return;
        }
        final File file = new File(media.get(0).getPath());
        // The picked file is shown at once, before the upload and the save have finished.
        Glide.with(this).load(file).into(ivAvatar);
        new MHttpUtils().url("https://api.app.example/app_upload_files")
                .addUploadFiles(Arrays.asList(file))
                .setJavaBean(UploadResult.class)
                .uploadFileMult(new CommCallback<UploadResult>() {
                    @Override
                    public void onSucess(UploadResult result) {
                        // The avatar URL is formed from the fixed uploads path plus the local file
                        // name. modifyAvatar then stores it on the profile.
                        modifyAvatar("https://api.app.example/uploads/MRichEditorFiles/" + file.getName());
                    }

                    @Override
                    public void onFailed(String msg) {
                        ToastUtil.show(getActivity(), "头像上传失败", Gravity.CENTER);
                    }
                });
    }

    /**
     * Saves the new avatar URL. On success the returned data overwrites the profile and is
     * persisted, while the header keeps the image already loaded from the local file.
     */
    private void modifyAvatar(String avatarUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        params.put("id", String.valueOf(mLoginProfile.id));
        params.put("avatarurl", avatarUrl);
        manager.sendComplexForm("https://api.app.example/app_modify_user_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (!isAdded()) {
                    return;
                }
                if (jsonObject.get("status").equals(1)) {
                    mLoginProfile.parse(jsonObject.getJSONObject("data"));
                    AccountUtils.writeLoginMember(getActivity(), mLoginProfile);
                    ToastUtil.show(getActivity(), "头像修改成功", Gravity.CENTER);
                } else {
                    ToastUtil.show(getActivity(), "头像修改失败", Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Reached only through the upgrade entry, which showUser shows only once mSetting is set. The
     * fee and months therefore come from the last getUserInfo response.
     */
    private void showUpgradeVipDialog() {
        mVipDialog = new UpgradeVipDialog(getActivity(), R.style.hc_dialog, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the upgrade button starts an order, using the Android fee and the dialog's
                // type. Every click, that one included, closes the dialog.
                if (v.getId() == R.id.btn_upgrade) {
                    unifiedOrder(String.valueOf(mSetting.mVipUpgradeFeeAndroid), String.valueOf(mVipDialog.type));
                }
                mVipDialog.dismiss();
            }
        });
        mVipDialog.show();
        // Labels are filled after show(), from the same mSetting values the order will charge.
        mVipDialog.tv_upgrade_money.setText("¥" + mSetting.mVipUpgradeFeeAndroid);
        mVipDialog.tv_upgrade_months.setText("有效期" + mSetting.mVipUpgradeMonthsAndroid + "个月");
    }

    /**
     * 微信支付升级VIP
     */
    private void unifiedOrder(String money, String type) {
        // The order is paid in money only: integral is fixed at "0" and total_fee is the fee
        // string shown in the dialog.
        Map<String, String> map = new HashMap<>();
        map.put("mstr", MSTR);
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("goods", "示例平台VIP升级");
        map.put("type", type);
        map.put("total_fee", money);
        map.put("integral", "0");
        manager.sendComplexForm("https://api.app.example/app_unified_order", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (!isAdded()) {
                    return;
                }
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Builds a WeChat Pay request from the signed fields the server returns and
                    // hands it to the WeChat app. getString throws JSONException for a missing
                    // field, which ends the callback before sendReq.
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), null);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    PayReq request = new PayReq();
                    request.appId = data.getString("appid");
                    request.partnerId = data.getString("partnerid");
                    request.prepayId = data.getString("prepayid");
                    request.nonceStr = data.getString("noncestr");
                    request.timeStamp = data.getString("timestamp");
                    request.packageValue = data.getString("package");
                    request.sign = data.getString("paySign");
                    // The order number, when present, is attached as a small JSON object in
                    // extData.
                    if (data.has("out_trade_no")) {
                        JSONObject extJson = new JSONObject();
                        extJson.put("out_trade_no", data.getString("out_trade_no"));
                        request.extData = extJson.toString();
                    }
                    api.sendReq(request);
                } else {
                    ToastUtil.show(getActivity(), "网络异常请稍候再试", Gravity.CENTER);
                }
            }
        });
    }
}
