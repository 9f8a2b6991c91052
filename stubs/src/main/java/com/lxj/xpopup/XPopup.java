// Stand-in for the XPopup 1.x library (not served on Maven Central): only the members this app calls.
package com.lxj.xpopup;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    public static class Builder {
        private final Context context;
        private View atView;
        private View watchView;
        private float touchX = -1;
        private float touchY = -1;
        private boolean hasShadowBg = true;
        private XPopupCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder atView(View view) {
            atView = view;
            return this;
        }

        /** The popup opens where the view was last touched. */
        public Builder watchView(View view) {
            watchView = view;
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                    }
                    return false;
                }
            });
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            this.callback = callback;
            return this;
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            return asAttachList(data, iconIds, 0, 0, listener);
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds, int offsetX, int offsetY,
                                                OnSelectListener listener) {
            AttachListPopupView popup = new AttachListPopupView(context);
            popup.setStringData(data, iconIds).setOffsetXAndY(offsetX, offsetY).setOnSelectListener(listener);
            return (AttachListPopupView) asCustom(popup);
        }

        public BasePopupView asCustom(BasePopupView popup) {
            View anchor = atView;
            if (anchor == null && touchX < 0) {
                anchor = watchView;
            }
            popup.setPopupInfo(anchor, touchX, touchY, hasShadowBg, callback);
            return popup;
        }
    }
}
