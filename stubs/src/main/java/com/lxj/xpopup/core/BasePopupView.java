// Stand-in for the XPopup 1.x library (not served on Maven Central): only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.XPopupCallback;

/** A popup shown over the screen in a translucent dialog; a tap outside it dismisses it. */
public class BasePopupView extends FrameLayout {
    protected View anchorView;
    protected float touchX = -1;
    protected float touchY = -1;
    private boolean hasShadowBg = true;
    private XPopupCallback callback;
    private boolean created;
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Set by XPopup.Builder before show(). */
    public void setPopupInfo(View anchor, float x, float y, boolean shadowBg, XPopupCallback xPopupCallback) {
        anchorView = anchor;
        touchX = x;
        touchY = y;
        hasShadowBg = shadowBg;
        callback = xPopupCallback;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    /** Where the popup sits in the full-screen overlay. */
    protected FrameLayout.LayoutParams getPopupLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * The popup appears and disappears at once, unlike the library, whose popups animate their
     * shadow and content in and out.
     */
    public BasePopupView show() {
        if (dialog != null && dialog.isShowing()) {
            return this;
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() > 0) {
                inflate(getContext(), getImplLayoutId(), this);
            }
            onCreate();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        FrameLayout overlay = new FrameLayout(getContext());
        if (hasShadowBg) {
            overlay.setBackgroundColor(0x7F000000);
        }
        overlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickable(true);
        overlay.addView(this, getPopupLayoutParams());
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(overlay);
        final XPopupCallback cb = callback;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (cb != null) {
                    cb.onShow();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (cb != null) {
                    cb.onDismiss();
                }
            }
        });
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
