/*
 * Bottom-sheet dialog for editing an IntegralSettingModel: one exchange-ratio field plus a
 * growable list of money/points tier rows, handed back with purchase_ratio rewritten as a JSON
 * array. Callers must pass the model and callback through intiData before showing, because
 * onCreateView reads ratioModel to decide on prefilling. initCtrl wires the fixed first row at
 * index 0, addContent appends rows whose text watchers write into moneyList and integralList at a
 * captured index, and deleteContent only marks a row as "del" so no index ever shifts. Confirm
 * validates, serialises the surviving rows and returns the model through OnClickListener.
 */
package com.draroto.app.ui.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draroto.app.R;
import com.draroto.app.model.IntegralSettingModel;
import com.draroto.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class BottomDialogIntegralSettingFragment extends DialogFragment {
    public Button btnCancel;
    public Button btnConfirm;
    private IntegralSettingModel ratioModel;
    public OnClickListener listener;
    private Window window;
    private View frView;
    private LinearLayout llContentView;
    /**
     * Delete buttons indexed by row; slot 0 holds null because the fixed first row has none, so a
     * row's position here matches its slot in moneyList and integralList, and this list's size is
     * the next row index.
     */
    private LinkedList<ImageButton> listIBTNAdd;
    private LinkedList<ImageButton> listIBTNDel;
    private int btnIDIndex = 1000;
    /**
     * Parallel lists with one slot per row ever created, kept current by text watchers; a deleted
     * row keeps its slot, holding "del" in both lists.
     */
    private List<String> moneyList,integralList;
    private int iETContentHeight = 0,iETContentWidth = 0;
    private float fDimRatio = 1;
    private EditText etExchangeIntegral,etMoney1,etIntegral1;

    /**
     * Must run before the dialog is shown: both buttons call listener without a null check, and
     * confirm writes into ratioModel, so both need to be set.
     */
    public void intiData(IntegralSettingModel model, OnClickListener listener) {
        this.ratioModel = model;
        this.listener = listener;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.fragment_dialog_bottom_integral_setting,null);
        etExchangeIntegral = (EditText) frView.findViewById(R.id.et_exchange_integral);
        btnCancel = (Button)frView.findViewById(R.id.btn_cancel);
        btnConfirm = (Button)frView.findViewById(R.id.btn_confirm);

        // initCtrl must come before initData, which writes slot 0 of the lists and calls
        // addContent, both relying on the lists, row 0 and llContentView set up there.
        initClick();
        initCtrl();
        // Prefill only an existing record, one with a positive id; a null model or id 0 leaves a
        // single empty row.
        if (null != ratioModel && ratioModel.id > 0){
            initData();
        }
        return frView;
    }

    public void initClick() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns the model unchanged with isConfirm false; this class does not
                // dismiss the dialog.
                listener.onClick(false,ratioModel);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty shows its own toast, so returning here simply keeps the dialog open for
                // correction.
                if (isEmpty()){
                    return;
                }
                // Only amounts are checked for duplicates; two rows may share a points value.
                if (isHasSameValue(moneyList)){
                    return;
                }

                // The model is changed in place, so the caller's own reference already holds the
                // edits when the same object is passed back.
                ratioModel.integral_to_money_ratio = etExchangeIntegral.getText().toString();

                // Each kept row becomes one object with keys money and integral; rows 100→10 and
                // 200→25 give a two-element array, the same shape initData parses back.
                List<Map<String,String>> convertList = new ArrayList<>();
                for (int i = 0;i<moneyList.size();i++){
                    if (moneyList.get(i) == "del"){
                        continue;
                    }
                    Map<String,String> map = new HashMap<>();
                    map.put("money",moneyList.get(i));
                    map.put("integral",integralList.get(i));
                    convertList.add(map);
                }
                Gson gson = new Gson();
                ratioModel.purchase_ratio = gson.toJson(convertList);

                listener.onClick(true,ratioModel);
            }
        });
    }

    @Override
    public void onStart() {
        // The window is configured on every start: transparent background so only the inflated
        // layout draws, a bottom slide style, full screen width and three quarters of the height,
        // e.g. a 1920 px tall screen gives 1440 px.
        super.onStart();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = getResources().getDisplayMetrics().widthPixels;
        wl.height = getResources().getDisplayMetrics().heightPixels*3/4;
        window.setAttributes(wl);
    }

    /**
     * Sets up row 0, whose views come from the inflated layout rather than from addContent.
     */
    private void initCtrl(){
        this.llContentView = (LinearLayout) frView.findViewById(R.id.content_view);
        etMoney1 = (EditText) frView.findViewById(R.id.et_money1);
        etIntegral1 = (EditText) frView.findViewById(R.id.et_integral1);
        listIBTNAdd = new LinkedList<>();
        listIBTNDel = new LinkedList<>();

        moneyList = new ArrayList<>();
        integralList = new ArrayList<>();

        ImageButton ibnAdd1 = (ImageButton) frView.findViewById(R.id.ibn_add1);

        ibnAdd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addContent("","");
            }
        });


        etMoney1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Row 0 always writes to slot 0 on every edit.
                moneyList.set(0,etMoney1.getText().toString());
            }
        });
        // The slot is created before any typing can fire the watcher, so set(0, ...) always has an
        // element to replace.
        moneyList.add("");

        etIntegral1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                integralList.set(0,etIntegral1.getText().toString());
            }
        });
        integralList.add("");

        listIBTNAdd.add(ibnAdd1);
        // null keeps listIBTNDel aligned with the row lists; row 0 has no delete button and so can
        // never be removed.
        listIBTNDel.add(null);
        btnIDIndex++;
    }

    private void initData(){
        etExchangeIntegral.setText(ratioModel.integral_to_money_ratio);
        // Blank stored tiers, or the literal text null, leave only the default empty row; the
        // ratio field above is filled either way.
        if (StringUtil.isBlank(ratioModel.purchase_ratio) || "null".equals(ratioModel.purchase_ratio)){

        }else{
            try {
                JSONArray array = new JSONArray(ratioModel.purchase_ratio);
                // The first tier fills the fixed row and each later tier gets a new row, so a
                // three-element array ends with rows 0, 1 and 2 and three slots in each list.
                for (int i=0;i<array.length();i++){
                    JSONObject obj = array.getJSONObject(i);
                    String money = obj.getString("money");
                    String integral = obj.getString("integral");
                    if (i==0) {
                        // setText fires the row-0 watcher, which already stores the value in slot
                        // 0; the explicit set writes the same text again.
                        etMoney1.setText(money);
                        moneyList.set(0,money);
                        etIntegral1.setText(integral);
                        integralList.set(0,integral);
                    }else{
                        addContent(money,integral);
                    }
                }
            } catch (Exception e) {
                // A malformed element stops prefilling there; rows already built stay on screen
                // and the error is only printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one tier row in code: amount label, amount field, points label, points field and a
     * delete button, inside a vertical wrapper added to llContentView.
     */
    private void addContent(String money,String integral){
        iETContentHeight = dip2px(getActivity(),23);
        iETContentWidth =  dip2px(getActivity(),100);
        fDimRatio = dip2px(getActivity(),5);

        // The new row's index is the current size of listIBTNDel, kept final so this row's
        // watchers always write the same slot; with rows 0 and 1 present the new row is 2.
        final int cout = listIBTNDel.size();
        if (cout < 0){
            return;
        }
        LinearLayout llTop = new LinearLayout(getActivity());
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LLParams.setMargins(0,dip2px(getActivity(),5),0,0);
        llTop.setLayoutParams(LLParams);
        llTop.setPadding(dip2px(getActivity(),5),dip2px(getActivity(),5),dip2px(getActivity(),5),dip2px(getActivity(),5));
        llTop.setOrientation(LinearLayout.VERTICAL);

        LinearLayout llMoney = new LinearLayout(getActivity());
        LinearLayout.LayoutParams LLMoneyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llMoney.setLayoutParams(LLParams);
        llMoney.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvCurrencyLabel = new TextView(getActivity());
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvCurrencyLabel.setLayoutParams(tvParams);
        tvCurrencyLabel.setPadding(0,0,0,0);
        tvCurrencyLabel.setText("金额");
        tvCurrencyLabel.setTextColor(getResources().getColor(R.color.text_black));
        tvCurrencyLabel.setTextSize(16);
        llMoney.addView(tvCurrencyLabel);

        final EditText etMoney = new EditText(getActivity());
        LinearLayout.LayoutParams etCurrencyParams = new LinearLayout.LayoutParams(iETContentWidth, iETContentHeight);
        etCurrencyParams.setMargins(dip2px(getActivity(),5),0,dip2px(getActivity(),5),0);
        etMoney.setLayoutParams(etCurrencyParams);
        etMoney.setBackground(getResources().getDrawable(R.drawable.boder));
        etMoney.setTextColor(getResources().getColor(R.color.red));
        etMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
        etMoney.setPadding(dip2px(getActivity(),5),0,dip2px(getActivity(),5),0);
        etMoney.setTextSize(16);
        // Text is set before the watcher is attached, so the initial value never calls set(cout,
        // ...) on a slot that does not yet exist.
        etMoney.setText(money);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                moneyList.set(cout,etMoney.getText().toString());
            }
        });
        // Appending puts the new slot exactly at cout, since each list held cout entries before
        // this call.
        moneyList.add(money);
        llMoney.addView(etMoney);

        TextView tvIntegralLabel = new TextView(getActivity());
        tvIntegralLabel.setLayoutParams(tvParams);
        tvIntegralLabel.setPadding(0,0,0,0);
        tvIntegralLabel.setText("积分");
        tvIntegralLabel.setTextColor(getResources().getColor(R.color.text_black));
        tvIntegralLabel.setTextSize(16);
        llMoney.addView(tvIntegralLabel);

        final EditText etIntegral = new EditText(getActivity());
        // Shares the amount field's layout params, so both fields get the same 100 by 23 dp size
        // and side margins.
        etIntegral.setLayoutParams(etCurrencyParams);
        etIntegral.setBackground(getResources().getDrawable(R.drawable.boder));
        etIntegral.setTextColor(getResources().getColor(R.color.red));
        etIntegral.setInputType(InputType.TYPE_CLASS_NUMBER);
        etIntegral.setPadding(dip2px(getActivity(),5),0,dip2px(getActivity(),5),0);
        etIntegral.setTextSize(16);
        etIntegral.setText(integral);
        etIntegral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                integralList.set(cout,etIntegral.getText().toString());
            }
        });
        integralList.add(integral);
        llMoney.addView(etIntegral);

        ImageButton ibtnDel = new ImageButton(getActivity());
        ibtnDel.setBackgroundResource(R.mipmap.ic_delete);
        RelativeLayout.LayoutParams delParams = new RelativeLayout.LayoutParams
                (dip2px(getActivity(),20), dip2px(getActivity(),20));
        delParams.setMargins(dip2px(getActivity(),10),0,0,0);
        ibtnDel.setLayoutParams(delParams);
        // The button itself is passed on so deleteContent can find its row by identity.
        ibtnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteContent(view);
            }
        });
        llMoney.addView(ibtnDel);


        llTop.addView(llMoney);

        // Inserting at cout equals appending, because cout was the list's size.
        listIBTNDel.add(cout,ibtnDel);

        // The wrapper is placed at child position cout; deleteContent hides getChildAt(position),
        // relying on this match between row index and child position.
        llContentView.addView(llTop,cout);

        btnIDIndex++;
    }

    /**
     * Soft delete: the row is hidden and its slots set to "del" instead of removed, so indices
     * captured by other rows' watchers stay valid; isEmpty treats "del" as filled, isHasSameValue
     * ignores it and confirm leaves it out.
     */
    private void deleteContent(View view){

        if (view == null){
            return;
        }
        int position = -1;
        // Search by identity; slot 0 is null and so never matches, leaving row 0 undeletable.
        for (int i = 0;i<listIBTNDel.size();i++){
            if (listIBTNDel.get(i) == view){
                position = i;
                break;
            }
        }

        if (position >= 0){
            moneyList.set(position,"del");
            integralList.set(position,"del");
            llContentView.getChildAt(position).setVisibility(View.GONE);
        }
    }

    /**
     * Returns true after toasting the first gap found: the ratio first, then for each row in order
     * its amount before its points; deleted rows hold "del" and pass.
     */
    private boolean isEmpty(){

        if (StringUtil.isBlank(etExchangeIntegral.getText().toString())){
            ToastUtil.show(getActivity(),"请输入兑换比例",Gravity.BOTTOM);
            etExchangeIntegral.findFocus();
            return true;
        }

        for (int i=0;i<moneyList.size();i++){
            if (StringUtil.isBlank(moneyList.get(i))){
                ToastUtil.show(getActivity(),"金额不能为空",Gravity.BOTTOM);
                return true;
            }
            if (StringUtil.isBlank(integralList.get(i))){
                ToastUtil.show(getActivity(),"积分不能为空",Gravity.BOTTOM);
                return true;
            }
        }
        return false;
    }

    /**
     * Integer arithmetic truncates; 5 dp at 420 dpi gives 2100 / 160 = 13 px.
     */
    private int getPixelsFromDp(int size) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return size * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; 5 dp at density 1.5 is 7.5 + 0.5,
     * giving 8.
     */
    public static int dip2px( Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Compares every pair of positions and toasts the first repeated amount; matches whose value
     * is "del" are skipped, so ["100","del","100"] reports 100 while ["100","del","del"] passes.
     * Comparison is on raw text, so "100" and "0100" count as different.
     */
    private boolean isHasSameValue(List<String> list){

        if (list == null || list.size() == 0){
            return false;
        }
        List<String> tempList = new ArrayList<>();
        for(int i = 0; i < list.size(); i++ ) {
            for(int j = 0; j < list.size(); j++ ) {
                if ( list.get(j).equals( list.get(i) ) && i != j && !list.get(j).equals("del")) {
                    ToastUtil.show(getActivity(),"金额："+list.get(j)+"已经存在，请设置其他金额",Gravity.CENTER);
                    return true;
                }
            }
        }
        return false;
    }

    private void hideKeyboard(){
    }

    /**
     * isConfirm is false from cancel and true only after validation passes; the same model
     * instance is passed either way.
     */
    public interface OnClickListener {
        void onClick(boolean isConfirm, IntegralSettingModel model);
    }
}
