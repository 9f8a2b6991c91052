/*
 * Lets the signed-in user request a withdrawal from their account balance. On creation it shows
 * the cached balance from mLoginProfile, then overwrites that label with the server's available
 * amount. Typing compares the entered amount with the cached balance and swaps the available hint
 * for the over-limit hint. The apply button validates the amount, confirms in a dialog and posts
 * it, and on success writes the returned balance into the stored login member before showing the
 * server's message.
 */
package com.draroto.app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MemberModel;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class WithdrawActivity extends BaseActivity {
    private EditText etWithdrawMoney;
    private TextView tvAvailableMoney;
    private TextView tvWithdrawRecord;
    private TextView tvExceedMoney;
    /**
     * Shared by both requests. Each request replaces it with a new dialog, and each callback
     * dismisses whatever dialog the field holds at that moment.
     */
    private ProgressDialog mProgressDialog;
    private Button btWithdraw;
    private OkHttpManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        manager = OkHttpManager.getInstance();
        setContentView(R.layout.activity_withdraw);
        etWithdrawMoney = (EditText) findViewById(R.id.et_withdraw_money);
        tvAvailableMoney = (TextView) findViewById(R.id.tv_available_money);
        // Shows the locally cached balance until getWthdrawMoney's response replaces the whole
        // label text.
        tvAvailableMoney.setText("可提现金额" + mLoginProfile.account_balance+"元");
        getWthdrawMoney();
        tvExceedMoney = (TextView) findViewById(R.id.tv_exceed_money);
        tvWithdrawRecord = (TextView) findViewById(R.id.tv_withdraw_record);
        tvWithdrawRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(WithdrawActivity.this, MainActivity.class);
                it.putExtra("type", "withdraw_record");
                startActivity(it);
            }
        });
        etWithdrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Compares against the cached account_balance, not the server amount shown in the
                // label. For example, with a balance of "50.00", typing 60 hides the available
                // label and shows the exceed label, and clearing the box restores it.
                if (!StringUtil.isBlank(etWithdrawMoney.getText().toString()) && Float.parseFloat(etWithdrawMoney.getText().toString()) > Float.parseFloat(mLoginProfile.account_balance)) {
                    tvAvailableMoney.setVisibility(View.GONE);
                    tvExceedMoney.setVisibility(View.VISIBLE);
                } else {
                    tvExceedMoney.setVisibility(View.GONE);
                    tvAvailableMoney.setVisibility(View.VISIBLE);
                }
            }
        });
        btWithdraw = (Button) findViewById(R.id.btn_apply_withdraw);
        btWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects blank input or an amount of exactly 0 before the balance check runs.
                if (StringUtil.isBlank(etWithdrawMoney.getText().toString()) || Float.parseFloat(etWithdrawMoney.getText().toString()) == 0) {
                    ToastUtil.show(WithdrawActivity.this, "提现金额必须大于0", Gravity.CENTER);
                    etWithdrawMoney.findFocus();
                    return;
                }
                // The same limit as the text watcher, checked again at submit time, because the
                // watcher only toggles hint visibility.
                if (Float.parseFloat(etWithdrawMoney.getText().toString()) > Float.parseFloat(mLoginProfile.account_balance)) {
                    ToastUtil.show(WithdrawActivity.this, "金额不能大于可提现金额", Gravity.CENTER);
                    etWithdrawMoney.findFocus();
                    return;
                }
                // The request is sent only from the positive button. The negative button just
                // closes the dialog.
                new AlertDialog.Builder(WithdrawActivity.this)
                        .setTitle("确定要申请提现吗？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        applyWithdraw();
                                    }
                                })
                        .setNegativeButton("返回",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).show();
            }
        });
    }

    /**
     * Sends the field's raw text as money rather than the parsed float, so the server receives
     * exactly what was typed, e.g. "12.50".
     */
    private void applyWithdraw() {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_processing), true, true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("money", etWithdrawMoney.getText().toString());
        String url = "https://api.service.example/app_apply_withdraw";
        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // org.json returns the parsed value, so equals(1) matches only an Integer 1. A
                // string "1" takes the failure branch.
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Writes the balance returned by the server into the stored login member, so
                    // later reads through AccountUtils see the new value.
                    MemberModel memberInfo = AccountUtils.readLoginMember(WithdrawActivity.this);
                    memberInfo.account_balance = data.getString("account_balance");
                    AccountUtils.writeLoginMember(WithdrawActivity.this, memberInfo);
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(WithdrawActivity.this);
                    builder.setMessage(jsonObject.getString("info"));
                    builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent it = new Intent(WithdrawActivity.this, MainActivity.class);
                            it.putExtra("type", "1");
                            startActivity(it);
                            // The progress dialog stays up behind the result dialog. It is
                            // dismissed only when OK is pressed, after MainActivity has been
                            // started with type "1".
                            mProgressDialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    ToastUtil.show(WithdrawActivity.this, jsonObject.getString("info"), Gravity.CENTER);
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the available amount and sets it as the entire label text, replacing the wording set
     * in onCreate.
     */
    private void getWthdrawMoney() {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_loading), true, true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        String url = "https://api.service.example/app_get_available_money";
        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    tvAvailableMoney.setText(data.getString("available_money"));
                    mProgressDialog.dismiss();
                } else {
                    Toast.makeText(WithdrawActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens MainActivity with type "1", the same target as after a successful withdrawal, without
     * finishing this activity.
     */
    public void onBack(View v) {
        Intent it = new Intent(this, MainActivity.class);
        it.putExtra("type", "1");
        startActivity(it);
    }
}
