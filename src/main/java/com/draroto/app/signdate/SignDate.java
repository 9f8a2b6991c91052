/*
 * A custom LinearLayout that builds the sign-in page. On construction it inflates its layout,
 * wires the back, points and rule rows, fills the week and date grids, and sends today's sign-in
 * for the logged-in member. A successful reply shows today's points and streak, reloads the
 * month's marks through AdapterDate.initSign, and saves the new points total into the stored
 * member record. With no logged-in member the grids are still filled but no request is sent.
 */
package com.draroto.app.signdate;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.SignModel;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.AccountUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignDate extends LinearLayout {
    private TextView tvYear;
    /**
     * 周表格
     */
    private InnerGridView gvWeek;
    /**
     * 日期表格
     */
    private InnerGridView gvDate;

    /**
     * 日期表格适配器
     */
    private AdapterDate adapterDate;

    private TextView tvMyIntegral;
    private TextView tvSignIntegral;
    private LinearLayout mBackTv;
    private TextView tvContinuousDays;
    private IntegralRuleDialog integralRuleDialog;
    private OkHttpManager manager;

    public SignDate(Context context) {
        super(context);
        init();
    }

    public SignDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private LinearLayout llMyIntegral;
    private LinearLayout llIntegralRule;

    private void init() {
        // With this as root, View.inflate attaches the layout to this view and returns it, so
        // view.findViewById and plain findViewById below search the same tree.
        View view = View.inflate(getContext(), R.layout.layout_signdate, this);
        manager = OkHttpManager.getInstance();
        tvYear = (TextView) view.findViewById(R.id.tvYear);
        tvMyIntegral = (TextView) view.findViewById(R.id.tv_my_integral);
        tvSignIntegral = (TextView) view.findViewById(R.id.tv_sign_integral);
        tvContinuousDays = (TextView) view.findViewById(R.id.tv_continous_days);
        gvWeek = (InnerGridView) view.findViewById(R.id.gvWeek);
        gvDate = (InnerGridView) view.findViewById(R.id.gvDate);
        mBackTv = (LinearLayout) findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity with no extras.
                Intent intent = new Intent(getContext(), MainActivity.class);
                getContext().startActivity(intent);
            }
        });
        llMyIntegral = (LinearLayout) view.findViewById(R.id.ll_my_integral);
        llMyIntegral.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                // Opens the same activity as the back row; these two string extras are the only
                // difference.
                intent.putExtra("type", "integral_details");
                intent.putExtra("fragment", "sign_in");
                getContext().startActivity(intent);
            }
        });
        llIntegralRule = (LinearLayout) findViewById(R.id.ll_integral_rule);
        llIntegralRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap; the shared onClickListener dismisses it and
                // clears this field.
                integralRuleDialog = new IntegralRuleDialog(getContext(), R.style.default_dialog_style, onClickListener);
                integralRuleDialog.show();
            }
        });
        initData();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // With no stored member, the points label keeps the text from the layout.
        if (AccountUtils.readLoginMember(getContext()) != null) {
            tvMyIntegral.setText(AccountUtils.readLoginMember(getContext()).integral);
        }
        tvYear.setText(DateUtil.getCurrentYearAndMonth());
        gvWeek.setAdapter(new AdapterWeek(getContext()));
        // The adapter must exist before addSignInData runs, because its success handler calls
        // adapterDate.initSign.
        adapterDate = new AdapterDate(getContext());
        gvDate.setAdapter(adapterDate);
        addSignInData();
    }

    /*提交签到数据，返回签到到了第几天*/
    private void addSignInData() {
        // Without a member there is no user id, so the request is skipped and every day in the
        // grid stays unsigned.
        if (AccountUtils.readLoginMember(getContext()) == null) {
            return;
        }
        Map<String, String> hashMap = new HashMap();

        hashMap.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        hashMap.put("user_id", String.valueOf(AccountUtils.readLoginMember(getContext()).id));
        hashMap.put("year", DateUtil.getCurrentYear());
        hashMap.put("month", DateUtil.getCurrentMonth());
        // Unlike the list request, this one also sends today's day and weekday.
        hashMap.put("day", DateUtil.getCurrentDay() + "");
        hashMap.put("week", DateUtil.getCurrentDayOfWeek() + "");
        manager.sendComplexForm("https://api.signin-app.example/app_add_sign_in", hashMap, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") == 1) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    tvSignIntegral.setText("+" + object.getString("integral") + "");
                    tvContinuousDays.setText(object.getString("continuous_days") + "");
                    // Reloads the month's marks and fires the OnSignedSuccess callback, if one is
                    // set.
                    adapterDate.initSign();

                    // The stored member is read again, its integral is replaced with the server
                    // total and written back, and the label is set from the same value.
                    MemberModel mode = AccountUtils.readLoginMember(getContext());
                    mode.integral = object.getString("user_integral");
                    AccountUtils.writeLoginMember(getContext(), mode);
                    tvMyIntegral.setText(object.getString("user_integral"));
                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }

    /*获取今天签到数据*/
    private void getTodayRecord() {
        Map<String, String> hashMap = new HashMap();

        hashMap.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        hashMap.put("user_id", String.valueOf(AccountUtils.readLoginMember(getContext()).id));
        hashMap.put("year", DateUtil.getCurrentYear());
        hashMap.put("month", DateUtil.getCurrentMonth());
        hashMap.put("day", DateUtil.getCurrentDay() + "");
        manager.sendComplexForm("https://api.signin-app.example/app_get_sign_in_list", hashMap, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    // Each entry overwrites the two labels, so the points and streak of the last
                    // entry are the ones left on screen.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            SignModel signmodel = new SignModel();
                            signmodel.parse(object);
                            tvSignIntegral.setText("+" + signmodel.integral + "");
                            tvContinuousDays.setText(signmodel.continuous_days + "");
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Only forwards the listener to the adapter; adapterDate is created during construction, so
     * this can be called any time after the constructor returns.
     */
    public void setOnSignedSuccess(OnSignedSuccess signedSuccess) {
        adapterDate.setOnSignedSuccess(signedSuccess);
    }

    /**
     * Field initializers run before the constructor body calls init, so this listener exists
     * before any dialog is built; setting the field to null makes the next tap create a fresh
     * dialog.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.dialog_close) {
                integralRuleDialog.dismiss();
                integralRuleDialog = null;
            }
        }
    };
}
