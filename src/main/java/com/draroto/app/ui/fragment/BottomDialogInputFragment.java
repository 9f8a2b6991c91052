/*
 * Shows a bottom sheet with three inputs, high pressure, low pressure and pulse, that are
 * prefilled from a "high/low/pulse" string and returned in the same slash-joined form. The caller
 * uses one of the two initData overloads before showing it. The one-argument form leaves
 * mModifyKey unset, so the listener then receives a null key. Confirm requires text in all three
 * fields, calls onClickConfirm with the key and the joined value, and then hides the keyboard and
 * dismisses. Cancel only hides the keyboard and dismisses.
 */
package com.draroto.app.ui.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.draroto.app.R;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

public class BottomDialogInputFragment extends DialogFragment{
    private View frView;
    public EditText etHighPressure;
    public EditText etLowPressure;
    public EditText etPulse;
    public Button btnCancel;
    public Button btnConfirm;
    private Window window;
    public OnClickListener listener;
    public String mModifyKey;
    public String mInitVal;

    public interface OnClickListener {
        /**
         * 血压变更监听
         */
        void onClickConfirm(String key, String val);
    }

    public void initData(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The key is not read here; it is returned unchanged to onClickConfirm so the caller can tell
     * which value was edited.
     */
    public void initData(String modifyKey, String initVal, OnClickListener listener){
        this.mModifyKey = modifyKey;
        this.mInitVal = initVal;
        this.listener = listener;}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.fragment_dialog_bottom_blood_pressure, null);
        etHighPressure = (EditText)frView.findViewById(R.id.et_high_pressure);
        etLowPressure = (EditText)frView.findViewById(R.id.et_low_pressure);
        etPulse = (EditText)frView.findViewById(R.id.et_pulse);
        //传入初始值
        if(!Utils.isEmpty(mInitVal)) {
            // Prefills only when the value splits into exactly three parts; for example
            // "120/80/72" fills 120, 80 and 72, and any other count leaves the fields as inflated.
            String[] initArray = mInitVal.split("/");
            if(initArray.length == 3) {
                etHighPressure.setText(initArray[0]);
                etLowPressure.setText(initArray[1]);
                etPulse.setText(initArray[2]);
            }
        }else {
            etHighPressure.setText("");
            etLowPressure.setText("");
            etPulse.setText("");
        }


        btnCancel = (Button)frView.findViewById(R.id.btn_cancel);
        btnConfirm = (Button)frView.findViewById(R.id.btn_confirm);

        initClick();

        return frView;
    }

    public void initClick() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in field order and stop at the first empty field with a centred
                // toast; nothing is sent until all three have text.
                if(Utils.isEmpty(etHighPressure.getText().toString())){
                    ToastUtil.show(getActivity(), "请输入高压", Gravity.CENTER);
                    return;
                }
                if(Utils.isEmpty(etLowPressure.getText().toString())){
                    ToastUtil.show(getActivity(), "请输入低压", Gravity.CENTER);
                    return;
                }
                if(Utils.isEmpty(etPulse.getText().toString())){
                    ToastUtil.show(getActivity(), "请输入脉搏", Gravity.CENTER);
                    return;
                }
                // Without a listener the input is discarded, but the sheet still closes.
                if(listener != null) {
                    // Joined with "/" in the same order that the prefill splits, so a returned
                    // value can be passed back in as initVal.
                    String combination = etHighPressure.getText().toString() + "/" + etLowPressure.getText().toString() + "/" + etPulse.getText().toString();
                    listener.onClickConfirm(mModifyKey, combination);
                }

                hideKeyboard();
                dismiss();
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
        // A third of the screen height, e.g. 640 px on a display 1920 px tall.
        wlp.height = getResources().getDisplayMetrics().heightPixels/3;

        window.setAttributes(wlp);
    }

    //收起键盘
    private void hideKeyboard(){
        // getActivity() must be non-null here, which holds while the dialog is showing and its
        // buttons can be clicked.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is sent with each input's window token in turn, covering whichever
        // field holds focus.
        imm.hideSoftInputFromWindow(etHighPressure.getWindowToken(),0);
        imm.hideSoftInputFromWindow(etLowPressure.getWindowToken(),0);
        imm.hideSoftInputFromWindow(etPulse.getWindowToken(),0);

    }
}
