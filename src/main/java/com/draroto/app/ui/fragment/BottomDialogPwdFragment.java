/*
 * Bottom-sheet password prompt that checks the typed text against the password carried by a
 * LessonBean or a MessageBean and reports the result through OnClickListener. Callers set the bean
 * and listener before showing; onCreateView only inflates the layout and wires the two buttons. A
 * LessonBean, when set, takes priority for the confirm callback, while a MessageBean result goes
 * to onLessonVideoClick instead.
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
import com.draroto.app.model.MessageBean;
import com.draroto.app.ui.Bean.Lesson.LessonBean;
import com.draroto.app.utils.ToastUtil;

public class BottomDialogPwdFragment extends DialogFragment {
    public Button btnCancel;
    public Button btnConfirm;
    public EditText etPwd;
    private LessonBean lessonBean;
    private MessageBean messageBean;
    public OnClickListener listener;
    private Window window;
    private View frView;

    protected String mPwd; //密码


    /**
     * Sets only the listener; with neither bean set, confirm accepts any non-empty input yet calls
     * no listener method.
     */
    public void initData(OnClickListener listener) {
        this.listener = listener;
    }

    public void intiData(LessonBean bean, OnClickListener listener) {
        this.lessonBean = bean;
        this.listener = listener;
    }

    public void setmPwd(String mPwd) {
        this.mPwd = mPwd;
    }

    public void setMessageBean(MessageBean messageBean) {
        this.messageBean = messageBean;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.fragment_dialog_bottom_pwd, null);
        etPwd = (EditText) frView.findViewById(R.id.et_pwd);
        btnCancel = (Button) frView.findViewById(R.id.btn_cancel);
        btnConfirm = (Button) frView.findViewById(R.id.btn_confirm);

        initClick();

        return frView;
    }

    public void initClick() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Cancel always hands back a non-null LessonBean, creating an empty one if none
                // was given, and never calls onLessonVideoClick.
                if (lessonBean == null) {
                    lessonBean = new LessonBean();
                }

                listener.onClick(false, lessonBean);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: empty input, then the lesson password, then the message
                // password; a bean whose password is null skips its check. Input is trimmed before
                // comparing, while the empty test counts untrimmed length.
                if (etPwd.getText().length() == 0) {
                    ToastUtil.show(getActivity(), "请输入密码", Gravity.CENTER);
                    return;
                } else if (lessonBean != null && lessonBean.getmPwd() != null && !lessonBean.getmPwd().equals(etPwd.getText().toString().trim())) {
                    // A wrong password clears the field so the user retypes from scratch and the
                    // dialog stays open.
                    etPwd.setText("");
                    etPwd.findFocus();
                    ToastUtil.show(getActivity(), "密码错误，请重新输入", Gravity.CENTER);
                    return;
                } else if (messageBean != null && messageBean.getPwd() != null && !messageBean.getPwd().equals(etPwd.getText().toString().trim())) {
                    etPwd.setText("");
                    etPwd.findFocus();
                    ToastUtil.show(getActivity(), "密码错误，请重新输入", Gravity.CENTER);
                    return;
                }

                hideKeyboard();
                if (lessonBean != null) {
                    listener.onClick(true, lessonBean);
                } else if (messageBean != null) {
                    listener.onLessonVideoClick(true, messageBean);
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
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = getResources().getDisplayMetrics().widthPixels;
        // Pinned to the bottom at full width and one third of the screen height, e.g. 1920 px tall
        // gives 640 px.
        wl.height = getResources().getDisplayMetrics().heightPixels / 3;
        window.setAttributes(wl);
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPwd.getWindowToken(), 0);
    }

    public interface OnClickListener {
        void onClick(boolean isConfirm, LessonBean bean);

        void onLessonVideoClick(boolean isConfirm, MessageBean bean);
    }
}
