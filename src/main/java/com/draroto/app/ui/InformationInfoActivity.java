/*
 * Shows one information article. onCreate reads the id from the intent and binds the four text
 * views and the back button. getInformationInfo then posts the id with the fixed mstr field and
 * fills the views from the response's data object, or shows a toast when status is not 1.
 */
package com.draroto.app.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.HomeItemViewModel;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情: the article whose id comes in the int extra "information_id".
 */
public class InformationInfoActivity extends BaseActivity {

    private int mInformationId;
    private TextView tvTitle, tvAuthor, tvTime, tvContent;
    private OkHttpManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_information_info);
        manager = OkHttpManager.getInstance();
        // A missing extra gives id 0, which is still sent, so the server's status decides what
        // shows.
        mInformationId = getIntent().getIntExtra("information_id", 0);

        tvTitle = (TextView) findViewById(R.id.tv_information_title);
        tvAuthor = (TextView) findViewById(R.id.tv_information_author);
        tvTime = (TextView) findViewById(R.id.tv_information_time);
        tvContent = (TextView) findViewById(R.id.tv_information_content);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getInformationInfo();
    }

    @SuppressWarnings("deprecation")
    private void getInformationInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(mInformationId));
        manager.sendComplexForm("https://api.app.example/app_get_information_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Any status other than 1 is treated as missing or deleted, and the views keep
                // their layout text.
                if (jsonObject.getInt("status") == 1) {
                    HomeItemViewModel info = new HomeItemViewModel();
                    info.parse(jsonObject.getJSONObject("data"));
                    tvTitle.setText(info.getTitle());
                    // An empty nickname shows as a blank author line.
                    tvAuthor.setText(Utils.isEmpty(info.getNickname()) ? "" : info.getNickname());
                    // The create time is a timestamp that Utils turns into a readable string.
                    tvTime.setText(Utils.timeStampToTimeString(info.getCreateTime()));
                    // The content is HTML and is rendered as styled text. The single-argument
                    // fromHtml used here is deprecated, which is why the method suppresses
                    // deprecation warnings.
                    tvContent.setText(Html.fromHtml(info.getInformationContent()));
                } else {
                    ToastUtil.show(InformationInfoActivity.this, "资讯不存在或已删除", Gravity.CENTER);
                }
            }
        });
    }
}
