/*
 * Shows one training camp's introduction, using the camp id passed in the launching intent. On
 * start it fetches the camp from the server and fills in the title, banner images, HTML
 * introduction and the share fields, then picks which of the apply and waiting buttons to show
 * from the user's member status. The apply button opens a confirm dialog; confirming posts a join
 * request and, on success, leaves only the waiting button showing. The share fields stay null
 * until the fetch response arrives, so sharing before then passes nulls.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.widget.GlideImageLoader;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * 训练营简介
 */
public class TrainingCampInfoActivity extends BaseActivity implements View
        .OnClickListener{
    private LinearLayout mBack;
    private ProgressDialog mProgressDialog;
    private TextView tvTitle;
    private WebView wvIntroduction;
    private Button btnApply, btnEnterTrainingCamp, btnWaitProcess;
    /**
     * Reused for each launch of the camp home screen; it holds no state between clicks.
     */
    private Intent intent;
    /**
     * Filled only by the info response and read by onShare.
     */
    private String shareUrl, shareTitle, shareImage;

    // banner
    private Banner banner;

    private OkHttpManager manager;
    /**
     * The camp id comes from the launching intent; the member identity is set only when that extra
     * is present.
     */
    private String mTrainingCampId, mTrainingCampMemberIdentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.training_camp_info);

        manager = OkHttpManager.getInstance();

        // initView must run before initData, because initData sets btnApply's visibility and would
        // fail on an unset field.
        initView();

        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.enter_training_camp_btn:
                // Passes on the same camp id this screen was opened with.
                intent = new Intent(TrainingCampInfoActivity.this, TrainingCampHomeActivity.class);
                intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                startActivity(intent);
                break;
            case R.id.wait_process_btn:
                ToastUtil.show(TrainingCampInfoActivity.this, "验证中，请耐心等待", Gravity.CENTER);
                break;
            case R.id.apply_btn:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("申请加入训练营");
                // Uses whatever text the title view holds at click time, which is the fetched camp
                // title once the info response has arrived.
                dialogBuilder.setMessage("确定要申请加入【" + tvTitle.getText() + "】训练营吗？");
                dialogBuilder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyJoinCamp();
                    }
                });
                dialogBuilder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 什么都不用做
                    }
                });
                dialogBuilder.show();
                break;
            default:
                break;
        }
    }

    private void initView() {
        mBack = findViewById(R.id.back_tv);
        mBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        banner = findViewById(R.id.banner);
        wvIntroduction = findViewById(R.id.wv_introduction);
        btnApply = findViewById(R.id.apply_btn);
        btnApply.setOnClickListener(this);
        btnEnterTrainingCamp = findViewById(R.id.enter_training_camp_btn);
        btnEnterTrainingCamp.setOnClickListener(this);
        btnWaitProcess = findViewById(R.id.wait_process_btn);
        btnWaitProcess.setOnClickListener(this);
    }

    private void initData() {
        // The activity must be launched with extras, because getExtras() returns null otherwise
        // and the next line would throw.
        Bundle bundle = getIntent().getExtras();
        mTrainingCampId = bundle.getString("TRAINING_CAMP_ID");
        // get training camp info
        if (!StringUtil.isBlank(mTrainingCampId)) {
            getTrainingCampInfo(mTrainingCampId);
        }

        // Hide the apply button first so that only an identity of "-1" here, or a matching member
        // status in the response, can show it.
        btnApply.setVisibility(View.GONE);
        // 课程着陆页只显示状态为未申请的按钮
        if (bundle.containsKey("TRAINING_CAMP_MEMBER_IDENTITY")) {
            mTrainingCampMemberIdentity = bundle.getString("TRAINING_CAMP_MEMBER_IDENTITY");
            if (mTrainingCampMemberIdentity != null
                    && mTrainingCampMemberIdentity.equals("-1")) {
                btnApply.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getTrainingCampInfo(String id) {
        // A new cancelable, indeterminate dialog; both branches of the response dismiss it.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_loading), true, true);
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", id);
        // mLoginProfile is inherited from BaseActivity; its id tells the server whose member
        // status to report.
        params.put("user_id", String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.campserver.example/app_get_training_camp_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Success requires the parsed status to be the Integer 1; a string "1" would not
                // be equal and falls into the error branch.
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");

                    tvTitle.setText(data.getString("title"));
                    shareUrl = data.getString("share_url");
                    shareTitle = data.getString("title");
                    shareImage = data.getString("cover_map");

                    // The comma-separated banner string is split in order, so for example
                    // "a.jpg,b.jpg" becomes a two-image banner.
                    if (!TextUtils.isEmpty(data.getString("banner_list")) || data.getString("banner_list") != null) {
                        String[] banners = data.getString("banner_list").split(",");
                        List<String> bannersList = new ArrayList<>();
                        if (banners.length > 0) {
                            for (String str : banners) {
                                bannersList.add(str);
                            }
                            initBanner(bannersList);
                        }
                    }

                    String content = data.getString("introduction");
                    String newContent = content.replace("outline: none;", "outline: none;display:none;"); //隐藏带该样式的元素
                    wvIntroduction.loadDataWithBaseURL(null, newContent, "text/html", "UTF-8", null);

                    int createUserId = data.getInt("user_id");
                    // Not applied, left and disabled (-1, 2, 3) show the apply button unless the
                    // user created the camp; pending (0) shows the waiting button; any other value
                    // leaves the buttons as they are.
                    switch (data.getInt("member_status")) {
                        case -1: // 未申请
                        case 2: // 已退出
                        case 3: // 被禁用
                            if (mLoginProfile.id != createUserId)
                                btnApply.setVisibility(View.VISIBLE);
                            break;
                        case 0: // 待审核
                            // 在加入按钮处显示一个【 待审核】按钮
                            btnWaitProcess.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                    ToastUtil.show(TrainingCampInfoActivity.this, getString(R.string.data_error), Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Sends the join request for mTrainingCampId on behalf of the logged-in user.
     */
    private void applyJoinCamp() {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_loading), true, true);
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("training_camp_id", mTrainingCampId);
        params.put("user_id", String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.campserver.example/app_apply_join_training_camp", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    // The result is not used, but the call still throws JSONException when data is
                    // missing or not an object, so none of the UI updates below happen in that
                    // case.
                    jsonObject.getJSONObject("data");
                    ToastUtil.show(TrainingCampInfoActivity.this, "申请已提交，等待验证中...", Gravity.CENTER);
                    // 按钮去掉，改为一个“等待验证”
                    btnWaitProcess.setVisibility(View.VISIBLE);
                    // Hiding both the apply and enter buttons leaves the waiting button as the
                    // only action shown, so a second request cannot be sent from this screen.
                    btnApply.setVisibility(View.GONE);
                    btnEnterTrainingCamp.setVisibility(View.GONE);
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                    ToastUtil.show(TrainingCampInfoActivity.this, getString(R.string.data_error), Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Modifies the caller's list, adding a placeholder image URL when it is empty so the banner
     * always has at least one page.
     */
    public void initBanner(List<String> list) {
        if (list.size() <= 0)
            list.add("http://api.campserver.example/app_file/images/no_img_loading.png");

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(list);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        // The click listener is set but does nothing, so tapping a banner image has no effect.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });
    }

    /**
     * 点击分享
     * @param v
     */
    public void onShare(View v) {
        // Uses the URL, title and cover image saved from the info response, together with the
        // shared description string.
        String desc = getString(R.string.share_desc);
        Utils.shareDialogFragment(getFragmentManager(), this, shareUrl, shareTitle, shareImage, desc);
    }
}
