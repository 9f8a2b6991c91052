/*
 * Lets the user convert loyalty integral into account balance at a fixed ratio. A text watcher
 * swaps the available-integral label for an over-limit warning while typing. The button checks the
 * entry in order (non-blank, not above the available integral, a whole multiple of the ratio,
 * above zero), then disables itself and shows a confirmation dialog. Confirming posts the
 * exchange; on success the stored login member's balance and integral are overwritten with the
 * server's values and MainActivity is opened. The button becomes clickable again on cancel or
 * after any response.
 */
package com.draroto.app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class ExchangeIntegralActivity extends BaseActivity {
    private TextView tvExchangeRule;

    /**
     * Used when the starting intent has no "exchange_ratio" extra; in that case the rule text is
     * left as laid out.
     */
    private int exchange_ratio = 10000;
    private TextView tvAvailableIntegral;

    private TextView tvExceed;
    private EditText etExchangeIntegral;
    private Button btnExchange;
    private ProgressDialog mProgressDialog;
    private OkHttpManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setAndroidNativeLightStatusBar(this, true);

        manager = OkHttpManager.getInstance();

        setContentView(R.layout.activity_exchange_integral);

        Intent intent = getIntent();
        if (intent.hasExtra("exchange_ratio")) {
            // Once the extra is present its value replaces the default, and the rule text is
            // filled with it.
            exchange_ratio = intent.getIntExtra("exchange_ratio", 0);

            tvExchangeRule = (TextView) this.findViewById(R.id.tv_exchange_rule);
            tvExchangeRule.setText(String.format(getResources().getString(R.string.txt_exchange_rule), exchange_ratio));
        }

        etExchangeIntegral = (EditText) this.findViewById(R.id.et_exchange_integral);

        tvAvailableIntegral = (TextView) this.findViewById(R.id.tv_available_integral);
        // mLoginProfile.integral is held as a string, so every comparison below parses it to an
        // int.
        tvAvailableIntegral.setText(String.format(getResources().getString(R.string.txt_available_integral), mLoginProfile.integral));

        tvExceed = (TextView) this.findViewById(R.id.tv_exceed);

        etExchangeIntegral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the entry with the available integral on every edit; e.g. with 5000
                // available, typing 6000 hides the available label and shows the warning, while
                // clearing the box restores the label.
                if (!StringUtil.isBlank(etExchangeIntegral.getText().toString()) && (parseIntegral(etExchangeIntegral.getText().toString()) > Integer.parseInt(mLoginProfile.integral))) {
                    tvAvailableIntegral.setVisibility(View.GONE);
                    tvExceed.setVisibility(View.VISIBLE);
                } else {
                    tvExceed.setVisibility(View.GONE);
                    tvAvailableIntegral.setVisibility(View.VISIBLE);
                }
            }
        });

        btnExchange = (Button) this.findViewById(R.id.btn_exchange);
        btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isBlank(etExchangeIntegral.getText().toString())) {
                    ToastUtil.show(ExchangeIntegralActivity.this, "请输入兑换积分", Gravity.CENTER);

                    // Leaves the confirmation step unopened, so the button stays clickable.
                    etExchangeIntegral.findFocus();
                    return;
                }

                if (parseIntegral(etExchangeIntegral.getText().toString()) > Integer.parseInt(mLoginProfile.integral)) {
                    ToastUtil.show(ExchangeIntegralActivity.this, "兑换积分大于可用积分", Gravity.CENTER);
                    return;
                }

                // The integral must be a whole multiple of the ratio; with 10000, 25000 leaves
                // 5000 and is rejected, while 30000 passes.
                if ((parseIntegral(etExchangeIntegral.getText().toString()) % exchange_ratio) > 0) {
                    ToastUtil.show(ExchangeIntegralActivity.this, "兑换积分必须是" + exchange_ratio + "的整数倍", Gravity.CENTER);
                    return;
                }

                // Zero passes the multiple check because 0 % ratio is 0, so it needs this separate
                // test.
                if (parseIntegral(etExchangeIntegral.getText().toString()) == 0) {
                    ToastUtil.show(ExchangeIntegralActivity.this, "兑换积分必须大于0", Gravity.CENTER);
                    return;
                }

                // The button stays disabled while the dialog and the request are pending, so one
                // entry cannot be submitted twice.
                btnExchange.setClickable(false);

                showConfirmDailog();


            }
        });

    }

    // An entry too long to parse counts as more than any available integral.
    private long parseIntegral(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    public void onBack(View view) {
        super.onBackPressed();
    }

    private void showConfirmDailog() {
        final String exchangeIntegral = etExchangeIntegral.getText().toString();
        // The validated entry divides evenly, so money is exact; e.g. 30000 at a ratio of 10000
        // gives 3.
        final int money = Integer.parseInt(exchangeIntegral) / exchange_ratio;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("确认兑换");
        alertDialogBuilder
                .setMessage("本次兑换：" + exchangeIntegral + "积分,兑换金额为：" + money + "元，兑换后的金额将转到余额，确定要兑换吗？")
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        integralToMoney(exchangeIntegral, money);
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling is the only dialog path that re-enables the button without a
                        // request.
                        btnExchange.setClickable(true);
                    }
                })
        ;

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Non-cancelable, so the dialog can only be closed by one of its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void integralToMoney(String integral, int money) {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_processing), true, true);
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");

        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("integral", integral);
        map.put("money", String.valueOf(money));

        manager.sendComplexForm("https://api.shop.example/app_integral_to_money", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                mProgressDialog.dismiss();
                // Re-enabled whatever the status, so a failed exchange can be retried; failure
                // otherwise shows nothing.
                btnExchange.setClickable(true);

                if (jsonObject.get("status").equals(1)) {

                    JSONObject rspJson = jsonObject.getJSONObject("data");

                    // The stored member is updated from the response rather than computed locally,
                    // so balance and integral follow the server's figures.
                    MemberModel memberModel = AccountUtils.readLoginMember(ExchangeIntegralActivity.this);
                    memberModel.account_balance = rspJson.getString("account_balance");
                    memberModel.integral = rspJson.getString("integral");
                    AccountUtils.writeLoginMember(ExchangeIntegralActivity.this, memberModel);

                    ToastUtil.show(ExchangeIntegralActivity.this, "兑换成功", Gravity.CENTER);

                    // After success the user is sent to MainActivity with a "type" extra of "1"
                    // instead of returning to the previous screen.
                    Intent upIntent = new Intent(ExchangeIntegralActivity.this, MainActivity.class);
                    upIntent.putExtra("type", "1");
                    startActivity(upIntent);
                }
            }
        });
    }
}
