/*
 * Shows a bottom sheet where the logged-in member picks one of several money-to-points purchase
 * tiers and confirms the choice. The caller must call intiData with the ratio model and listener
 * before the view is created, because initData reads ratioModel and the click handlers call
 * listener. initData parses purchase_ratio as a JSON array and fills the layout's pre-built cells,
 * arranged in rows of three. It records each cell, its check mark, its money and its points in
 * four parallel lists that share one index. Tapping a cell runs selectedRatio, which updates money
 * and integral; confirm passes them to the listener, and close passes false with empty strings.
 */
package com.draroto.app.ui.fragment;

import android.app.DialogFragment;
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
import com.draroto.app.model.IntegralSettingModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class BottomDialogBuyIntegralFragment extends DialogFragment {
    private View frView;
    private Window window;
    private MemberModel mLoginProfile;
    public LinearLayout llClose;
    public Button btnConfirm;
    private IntegralSettingModel ratioModel;
    private LinearLayout llContentView;
    /**
     * Parallel lists: entry i of layoutList, hookList, moneyList and integralList all describe the
     * i-th tier of purchase_ratio, and selectedRatio relies on that alignment.
     */
    private List<LinearLayout> layoutList;
    private List<ImageView> hookList;
    private List<String> moneyList;
    private List<String> integralList;
    /**
     * Holds the current selection. It stays empty until initData loads the first tier, so it
     * remains empty when purchase_ratio is blank or "null", or when parsing fails before any tier.
     */
    private String money = "";
    private String integral = "";
    private TextView tvAccountBalance;
    public OnClickListener listener;

    /**
     * One callback serves both buttons: close sends flag false with empty strings, and confirm
     * sends flag true with the selected tier.
     */
    public interface OnClickListener {
        /**
         * 关闭或确认点击监听
         * @param flag 是否是确认
         * @param money 充值金额
         * @param integral 对应积分
         */
        void onClick(boolean flag, String money, String integral);
    }

    /**
     * 初始化
     * @param ratioModel 购买积分配置模型
     * @param listener 事件监听
     */
    public void intiData(IntegralSettingModel ratioModel, OnClickListener listener) {
        // Only stores the references, so it must run before the dialog builds its view.
        this.ratioModel = ratioModel;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read once per view creation; initData shows its account_balance.
        mLoginProfile = AccountUtils.readLoginMember(getActivity());
        frView = inflater.inflate(R.layout.fragment_dialog_bottom_buy_integral, null);
        llClose = (LinearLayout) frView.findViewById(R.id.ll_close);
        btnConfirm = (Button)frView.findViewById(R.id.btn_confirm_buy);
        llContentView = (LinearLayout)frView.findViewById(R.id.content_view);
        tvAccountBalance = (TextView) frView.findViewById(R.id.tv_account_balance);
        // The lists start empty each time the view is built, before initData fills them from the
        // new layout.
        layoutList = new ArrayList<>();
        hookList = new ArrayList<>();
        moneyList = new ArrayList<>();
        integralList = new ArrayList<>();

        // initClick and initData both need the views found above, and initData also needs the
        // fresh lists.
        initClick();
        initData();

        return frView;
    }

    public void initClick() {
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(false, "", "");
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // money is blank only when no tier was loaded; then a toast is shown and the
                // listener is not called.
                if(StringUtil.isBlank(money)) {
                    ToastUtil.show(getActivity(), "");
                } else {
                    listener.onClick(true, money, integral);
                }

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
        // Half the screen height plus 100 pixels, e.g. 100 + 1920 / 2 = 1060 px on a display 1920
        // px tall.
        wlp.height = 100 + getResources().getDisplayMetrics().heightPixels / 2;

        window.setAttributes(wlp);
    }

    private void initData() {
        tvAccountBalance.setText(mLoginProfile.account_balance);
        // The literal text "null" is handled like a blank value, so no tiers are loaded.
        if(!StringUtil.isBlank(ratioModel.purchase_ratio) && !"null".equals(ratioModel.purchase_ratio)) {
            try{
                JSONArray mArray = new JSONArray(ratioModel.purchase_ratio);
                for(int i = 0; i < mArray.length(); i++) {
                    JSONObject jsonObject = mArray.getJSONObject(i);
                    String moneyRatio = jsonObject.getString("money");
                    String integralRatio = jsonObject.getString("integral");
                    // Tier i goes to row i / 3, column i % 3 of content_view; for example i = 4
                    // lands in row 1, column 1. Each cell's first child must be a RelativeLayout
                    // that holds the points text, the money text and the check mark, in that
                    // order.
                    int layoutIndex = (int) Math.floor(i / 3);
                    int itemIndex = i % 3;
                    LinearLayout childRatio = (LinearLayout) llContentView.getChildAt(layoutIndex);
                    LinearLayout ratioMoney = (LinearLayout) childRatio.getChildAt(itemIndex);
                    RelativeLayout rlRatioMoney = (RelativeLayout) ratioMoney.getChildAt(0);
                    rlRatioMoney.setVisibility(View.VISIBLE);
                    TextView ratioIntegral = (TextView) rlRatioMoney.getChildAt(0);
                    ratioIntegral.setText(integralRatio + "积分");
                    TextView ratioMoneyAmount = (TextView) rlRatioMoney.getChildAt(1);
                    ratioMoneyAmount.setText(moneyRatio + "元");
                    final ImageView ratioHook = (ImageView) rlRatioMoney.getChildAt(2);
                    // The click passes the cell itself, which selectedRatio finds by identity in
                    // layoutList.
                    ratioMoney.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedRatio(v);
                        }
                    });
                    layoutList.add(ratioMoney);
                    hookList.add(ratioHook);
                    integralList.add(integralRatio);
                    moneyList.add(moneyRatio);
                    // The first tier is selected by default, so confirm works without a tap.
                    if(i == 0) {
                        money = moneyRatio;
                        integral = integralRatio;
                        ratioHook.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择积分充值档次
     * @param view 点击view
     */
    private void selectedRatio(View view) {
        if(view == null) return;
        int index = -1;
        // This is an identity search. index stays -1 for a view that was never registered, and
        // then nothing changes.
        for (int i = 0; i < layoutList.size(); i++) {
            if(layoutList.get(i) == view) {
                index = i;
                break;
            }
        }
        if(index >= 0) {
            money = moneyList.get(index);
            integral = integralList.get(index);
            // Clears every check mark before showing the chosen one, so only one tier appears
            // selected.
            for(ImageView hook : hookList){
                hook.setVisibility(View.GONE);
            }
            hookList.get(index).setVisibility(View.VISIBLE);
        }
    }
}
