/*
 * Shows a bottom sheet that confirms a payment amount and lets the member choose balance, profit
 * or weixin. Before the view is created, the caller supplies money, integral and the listener
 * through intiData. initData parses the member's account_balance and money as floats. When the
 * balance covers the amount it preselects balance; otherwise it preselects weixin and disables the
 * balance and profit rows. Row taps route through paymentMethod(String), which sets the method and
 * its check mark. Confirm forwards the amount, points and method to the listener, asking first in
 * an AlertDialog when the method is balance; close reports false with empty strings.
 */
package com.draroto.app.ui.fragment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.MemberModel;
import com.draroto.app.utils.AccountUtils;

public class BottomDialogConfirmPaymentFragment extends DialogFragment {
    private View frView;
    private Window window;
    private MemberModel mLoginProfile;
    public LinearLayout llClose;
    public Button btnConfirm;
    private String money = "";
    private String integral = "";
    /**
     * Holds "balance", "profit" or "weixin" once initData has run, and is null before then.
     */
    private String paymentMethod;
    private TextView tvMoney;
    private RelativeLayout rlPayByBalance;
    private RelativeLayout rlPayByProfit;
    private RelativeLayout rlPayByWeixin;
    private ImageView ivBalanceHook;
    private ImageView ivProfitHook;
    private ImageView ivWeixinHook;
    private TextView tvInsufficient;
    private TextView tvBalance;
    private TextView tvProfit;
    private TextView tvProfitInsufficient;
    public OnClickListener listener;

    public interface OnClickListener {
        /**
         * 关闭或确认点击监听
         * @param flag 是否是确认
         * @param money 支付金额
         * @param integral 对应积分
         * @param paymentMethod 支付方式
         */
        void onClick(boolean flag, String money, String integral, String paymentMethod);
    }

    /**
     * 初始化
     * @param money 支付金额
     * @param listener 事件监听
     */
    public void intiData(String money, String integral, OnClickListener listener) {
        // Must run before the view is created, because initData parses money with
        // Float.parseFloat, which throws on null or non-numeric text.
        this.money = money;
        this.integral = integral;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Loaded fresh each time the view is built; initData compares its account_balance with
        // money.
        mLoginProfile = AccountUtils.readLoginMember(getActivity());
        frView = inflater.inflate(R.layout.fragment_dialog_bottom_confirm_payment, null);
        llClose = (LinearLayout) frView.findViewById(R.id.ll_close);
        btnConfirm = (Button)frView.findViewById(R.id.btn_confirm_buy);
        tvMoney = (TextView) frView.findViewById(R.id.tv_money);
        rlPayByBalance = (RelativeLayout) frView.findViewById(R.id.rl_pay_by_balance);
        rlPayByProfit = (RelativeLayout) frView.findViewById(R.id.rl_pay_by_profit);
        rlPayByWeixin = (RelativeLayout) frView.findViewById(R.id.rl_pay_by_weixin);
        ivBalanceHook = (ImageView) frView.findViewById(R.id.iv_balance_hook);
        ivProfitHook = (ImageView) frView.findViewById(R.id.iv_profit_hook);
        ivWeixinHook = (ImageView) frView.findViewById(R.id.iv_weixin_hook);
        tvInsufficient = (TextView) frView.findViewById(R.id.tv_insufficient);
        tvBalance = (TextView) frView.findViewById(R.id.tv_balance);
        tvProfitInsufficient = (TextView) frView.findViewById(R.id.tv_profit_insufficient);
        tvProfit = (TextView) frView.findViewById(R.id.tv_profit);

        initClick();
        initData();

        return frView;
    }

    public void initClick() {
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(false, "", "", "");
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Balance payments need a second confirmation in an AlertDialog that shows the
                // amount; the other methods call the listener at once.
                if(paymentMethod == "balance") {
                    DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onClick(true, money, integral, paymentMethod);
                        }
                    };
                    // Cancel only closes the alert, which dismisses itself on a button press; this
                    // sheet stays open with its selection.
                    DialogInterface.OnClickListener listenerCancel = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    new AlertDialog.Builder(getActivity())
                            .setTitle("本次消费" + money + "元，确定要使用余额支付吗？")
                            .setPositiveButton("确定", listenerOK)
                            .setNegativeButton("取消", listenerCancel)
                            .show();
                } else {
                    listener.onClick(true, money, integral, paymentMethod);
                }


            }
        });

        // Rows disabled in initData do not deliver clicks, so an insufficient balance keeps the
        // balance and profit methods unselectable.
        rlPayByBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod("balance");
            }
        });

        rlPayByProfit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod("profit");
            }
        });

        rlPayByWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod("weixin");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        // 300 px plus half the screen, e.g. 300 + 1920 / 2 = 1260 px on a display 1920 px tall.
        wlp.height = 300 + getResources().getDisplayMetrics().heightPixels / 2;

        window.setAttributes(wlp);
    }

    private void initData() {
        tvMoney.setText(money);
        tvBalance.setText("账户余额：" + mLoginProfile.account_balance);
        tvProfit.setText("收益：" + mLoginProfile.account_balance);
        // Both strings are compared as floats. With a balance of "50.00" and money of "30",
        // balance is preselected. With "20" against "30", weixin is preselected and both other
        // rows are disabled, with their shortfall notes shown.
        if(Float.parseFloat(mLoginProfile.account_balance) >= Float.parseFloat(money)) {
            paymentMethod = "balance";
            ivBalanceHook.setVisibility(View.VISIBLE);
        } else {
            paymentMethod = "weixin";
            ivWeixinHook.setVisibility(View.VISIBLE);
            tvInsufficient.setVisibility(View.VISIBLE);
            rlPayByBalance.setEnabled(false);
            tvProfitInsufficient.setVisibility(View.VISIBLE);
            rlPayByProfit.setEnabled(false);
        }

    }
    /**
     * 支付方式设定
     * @param str 支付方式
     */
    private void paymentMethod(String str) {
        // Each case shows one check mark and hides the other two; any other string matches no case
        // and leaves the selection unchanged.
        switch (str) {
            case "balance":
                paymentMethod = "balance";
                ivBalanceHook.setVisibility(View.VISIBLE);
                ivWeixinHook.setVisibility(View.GONE);
                ivProfitHook.setVisibility(View.GONE);
                break;
            case "profit":
                paymentMethod = "profit";
                ivProfitHook.setVisibility(View.VISIBLE);
                ivBalanceHook.setVisibility(View.GONE);
                ivWeixinHook.setVisibility(View.GONE);
                break;
            case "weixin":
                paymentMethod = "weixin";
                ivWeixinHook.setVisibility(View.VISIBLE);
                ivBalanceHook.setVisibility(View.GONE);
                ivProfitHook.setVisibility(View.GONE);
                break;
        }
    }

}
