/*
 * Input sheet pinned to the bottom of the screen with the soft keyboard raised. onCreateView wires
 * the send button and, only when setEffect(true) was called first, builds one tappable label per
 * atmosphere effect. Each action reports through EdittextListener and then dismisses, and
 * onDismiss reports every close.
 */
package com.draroto.app.ui.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.utils.Constans;
import com.draroto.app.utils.ToastUtil;

import java.util.Map;

/**
 * Bottom input bar of the live screens: sends a chat text, or, with setEffect(true), also one of the
 * atmosphere effects (Constans.AtmosphereType) by its key. Closing it reports dismiss.
 */
public class KeyboardDialogFragment extends DialogFragment {

    /**
     * setTextStr receives the trimmed text, setEffectMsg the chosen effect's key, and dismiss is
     * called on every close, whatever caused it.
     */
    public interface EdittextListener {
        void setTextStr(String textStr);

        void setEffectMsg(String textStr);

        void dismiss(DialogFragment dialogFragment);
    }

    private EdittextListener mListener;
    private boolean mEffect;

    public void setEdittextListener(EdittextListener listener) {
        mListener = listener;
    }

    /**
     * Read only in onCreateView, so it must be set before the fragment is shown.
     */
    public void setEffect(boolean effect) {
        mEffect = effect;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_keyboard, container, false);
        final EditText etMsg = (EditText) view.findViewById(R.id.et_keyboard_msg);
        view.findViewById(R.id.btn_keyboard_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etMsg.getText().toString().trim();
                // Text that is empty after trimming shows a toast ("please enter content") and
                // leaves the sheet open.
                if (text.isEmpty()) {
                    ToastUtil.show(getActivity(), "请输入内容", Gravity.CENTER);
                    return;
                }
                if (mListener != null) {
                    mListener.setTextStr(text);
                }
                // Dismissing leads to onDismiss, so the listener hears dismiss after setTextStr.
                dismiss();
            }
        });
        if (mEffect) {
            LinearLayout llEffects = (LinearLayout) view.findViewById(R.id.ll_keyboard_effects);
            llEffects.setVisibility(View.VISIBLE);
            // Labels are added in the map's iteration order; each label shows the value, and a tap
            // sends the key.
            for (final Map.Entry<String, String> effect : Constans.AtmosphereType.entrySet()) {
                TextView tvEffect = new TextView(getActivity());
                tvEffect.setText(effect.getValue());
                tvEffect.setPadding(20, 20, 20, 20);
                tvEffect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.setEffectMsg(effect.getKey());
                        }
                        dismiss();
                    }
                });
                llEffects.addView(tvEffect);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because DialogFragment shows its dialog in super.onStart; the window
        // spans the full width at the bottom, and the keyboard is kept visible.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires for sends, effect taps and any other dismissal, such as the back key.
        if (mListener != null) {
            mListener.dismiss(this);
        }
    }
}
