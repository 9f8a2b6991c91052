/*
 * Shows one points record. onCreate binds the views, and getIntegralInfo runs only when a user is
 * signed in and the intent carries integral_id. It shows a cancelable loading dialog and posts the
 * record id with the user id. From the data object it fills the type label, the signed amount, the
 * remark, the time and the other party's avatar. A non-success status shows the server's info text
 * as a toast.
 */
package com.draroto.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.IntegralModel;
import com.draroto.app.utils.Constans;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * 积分明细详情: the record given by the "integral_id" extra.
 */
public class IntegralInfoActivity extends BaseActivity {
    private TextView tvType, tvIntegral, tvRemark, tvTime;
    private ImageView ivOtherAvatar;
    private ProgressDialog mProgressDialog;
    private OkHttpManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        manager = OkHttpManager.getInstance();
        setContentView(R.layout.activity_integral_info);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvTime = (TextView) findViewById(R.id.time);
        ivOtherAvatar = (ImageView) findViewById(R.id.other_avatar);
        // Without a signed-in profile or the extra, no request is made and the views stay as the
        // layout has them.
        if (mLoginProfile != null && getIntent().hasExtra("integral_id")) {
            getIntegralInfo(getIntent().getIntExtra("integral_id", 0));
        }
    }

    /**
     * 获取积分明细详情
     */
    private void getIntegralInfo(int integralId) {
        // The dialog is indeterminate and cancelable, so the user can dismiss it while waiting;
        // the response dismisses it before anything else.
        mProgressDialog = ProgressDialog.show(this, null, "正在加载…", true, true);
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(integralId));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.app.example/app_get_integral_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                mProgressDialog.dismiss();
                // Compares the raw value with the Integer 1 through equals, so a status that the
                // JSON holds as the string "1" does not match and takes the toast branch.
                if (jsonObject.get("status").equals(1)) {
                    IntegralModel model = new IntegralModel();
                    model.parse(jsonObject.getJSONObject("data"));
                    // The type code is turned into its label through the Constans.IntegralType
                    // map.
                    tvType.setText(Constans.IntegralType.get(model.type));
                    // For example, in_or_out "in" with integral 50 shows "+50"; any other value,
                    // null included, shows "-50".
                    tvIntegral.setText(("in".equals(model.in_or_out) ? "+" : "-") + model.integral);
                    // Both the literal string "null" and a blank remark count as missing and show
                    // 其他.
                    tvRemark.setText(!"null".equals(model.remark) && !StringUtil.isBlank(model.remark) ? model.remark : "其他");
                    tvTime.setText(model.create_time);
                    // The avatar follows the same rule; when there is none, the image view keeps
                    // its layout image.
                    if (!"null".equals(model.other_avatar) && !StringUtil.isBlank(model.other_avatar)) {
                        ImageLoader.getInstance().displayImage(model.other_avatar, ivOtherAvatar);
                    }
                } else {
                    ToastUtil.show(IntegralInfoActivity.this, jsonObject.getString("info"), Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Click handler named in the layout; it goes through the normal back handling.
     */
    public void onBack(View view) {
        super.onBackPressed();
    }
}
