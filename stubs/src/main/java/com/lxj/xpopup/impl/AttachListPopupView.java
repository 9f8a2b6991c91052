// Stand-in for the XPopup 1.x library (not served on Maven Central): only the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/** A list of choices shown next to its anchor view. */
public class AttachListPopupView extends BasePopupView {
    private String[] data;
    private int[] iconIds;
    private int offsetX;
    private int offsetY;
    private OnSelectListener selectListener;

    public AttachListPopupView(Context context) {
        super(context);
    }

    public AttachListPopupView setStringData(String[] data, int[] iconIds) {
        this.data = data;
        this.iconIds = iconIds;
        return this;
    }

    public AttachListPopupView setOffsetXAndY(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    public AttachListPopupView setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    @Override
    protected void onCreate() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * density);
        for (int i = 0; data != null && i < data.length; i++) {
            final int position = i;
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad * 2, pad);
            if (iconIds != null && i < iconIds.length) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(iconIds[i]);
                icon.setPadding(0, 0, pad, 0);
                row.addView(icon);
            }
            TextView text = new TextView(getContext());
            text.setText(data[i]);
            text.setTextColor(0xFF333333);
            text.setTextSize(15);
            row.addView(text);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(position, data[position]);
                    }
                    dismiss();
                }
            });
            list.addView(row);
        }
        addView(list);
    }

    @Override
    protected FrameLayout.LayoutParams getPopupLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        int x = (int) touchX;
        int y = (int) touchY;
        int width = getResources().getDisplayMetrics().widthPixels;
        if (anchorView != null) {
            int[] loc = new int[2];
            anchorView.getLocationOnScreen(loc);
            boolean right = loc[0] + anchorView.getWidth() / 2 > width / 2;
            x = right ? loc[0] + anchorView.getWidth() : loc[0];
            y = loc[1] + anchorView.getHeight();
        }
        if (x > width / 2) {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.rightMargin = Math.max(0, width - x - offsetX);
        } else {
            lp.leftMargin = Math.max(0, x + offsetX);
        }
        // The list always opens below the anchor or touch point plus offsetY, unlike the library's
        // attach popups, which open above when there is not room below.
        lp.topMargin = Math.max(0, y + offsetY);
        return lp;
    }
}
