/*
 * Shows a single training camp information article, identified by an int id from the launching
 * intent. Each time the screen resumes it fetches the article, loads its HTML content into a
 * WebView, and saves the share URL, title and first title picture. The same response shows the
 * edit button to the article's creator and shows or hides the share button from display_status.
 * onEdit opens the create screen with the id, and onShare adds the id to the saved share URL.
 */
package com.draroto.app.ui.TrainingCamp;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 训练营资讯信息
 */
public class TrainingCampInformationInfoActivity extends BaseActivity {
    private int mInformationId;
    private TextView tvShare,tvEditInformation,btnEdit;
    private WebView wvPreiview;
    private OkHttpManager manager;
    private String shareUrl, shareTitle, shareImage;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camp_information_info);
        manager = OkHttpManager.getInstance();

        // btnEdit and tvEditInformation both refer to the same view, btn_edit_information.
        btnEdit = (TextView) findViewById(R.id.btn_edit_information);
        wvPreiview = (WebView) findViewById(R.id.wv_information_content_html);
        tvShare = (TextView) findViewById(R.id.btn_share_information);
        tvEditInformation = (TextView) findViewById(R.id.btn_edit_information);

        // permitAll turns off StrictMode's thread-policy checks, such as disk or network access on
        // this thread, from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // 获取传值
        Intent intent = getIntent();
        // When the extra is missing, mInformationId stays 0 and that value is sent as the id.
        if (intent.hasExtra("information_id")) {
            mInformationId = intent.getIntExtra("information_id", 0);
        }
        // 初始化
        initView();
        initData();
    }

    private void initView() {
        Utils.setAndroidNativeLightStatusBar(TrainingCampInformationInfoActivity.this, true);
    }

    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate reloads the article after returning from the
        // edit screen, so edits show up.
        getInformationInfo();
    }

    private void getInformationInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(mInformationId));
        manager.sendComplexForm("https://api.campserver.example/app_get_training_camp_information_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // 编辑信息
                    if(data.getLong("create_user_id") == mLoginProfile.id){
                        btnEdit.setVisibility(View.VISIBLE);
                    }
                    // 分享图片
                    String titlePicture = data.getString("title_picture");
                    // org.json returns the text "null" for a JSON null, which this skips;
                    // otherwise the first comma-separated entry is used, so "a.png,b.png" gives
                    // "a.png".
                    if (!"null".equals(titlePicture)) {
                        String[] pictureArray = titlePicture.split(",");
                        shareImage = pictureArray[0];
                    }
                    // 是否显示分享按钮
                    if(data.has("display_status")){
                        if (data.getInt("display_status") == 1) {
                            tvShare.setVisibility(View.VISIBLE);
                        } else {
                            tvShare.setVisibility(View.GONE);
                        }
                    }
                    // 显示WebView内容
                    String content = data.getString("content");
                    // Same content rewrite as the camp introduction: any inline style text
                    // "outline: none;" gets display:none added after it.
                    String newContent = content.replace("outline: none;", "outline: none;display:none;"); //隐藏带该样式的元素
                    wvPreiview.loadDataWithBaseURL(null, newContent, "text/html", "UTF-8", null);
                    // The share URL and title are set only after the content loads; if a JSON read
                    // above throws, they stay unset.
                    shareUrl = data.getString("share_url");
                    shareTitle = data.getString("title");
                } else {
                    // A failed status only prints to stdout, and the screen keeps its previous
                    // content.
                    System.out.println("***fail================");
                }
            }
        });
    }


    /**
     * 返回
     * @param v
     */
    public void onBack(View v) {
        // Same as pressing the system back key.
        super.onBackPressed();
        return;
    }

    /**
     * 编辑信息
     *
     * @param v
     */
    public void onEdit(View v) {
        Intent intent = new Intent(TrainingCampInformationInfoActivity.this, TrainingCampCreateInformationActivity.class);
        // Passed as an int extra under camp_information_id, which differs from the key this screen
        // reads.
        intent.putExtra("camp_information_id", mInformationId);
        startActivity(intent);
    }

    /**
     * 点击分享
     * @param v
     */
    public void onShare(View v) {
        String desc = getString(R.string.share_desc);
        // For example, a share URL of ".../info" with id 42 gives ".../info?information_id=42";
        // before the fetch returns, shareUrl is null and the text starts with "null".
        String url = shareUrl + "?information_id=" + mInformationId;
        Utils.shareDialogFragment(getFragmentManager(), this, url, shareTitle, shareImage, desc);
    }
}
