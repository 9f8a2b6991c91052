/*
 * Binds LineBean entries into rows of item_audio_line, each showing the name, an animated circle
 * image and a hang-up control whose clicks go to the adapter's child-click listener. The host sees
 * hang-up on every row, while other users see it only on their own.
 */
package com.draroto.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.draroto.app.R;
import com.draroto.app.model.LineBean;
import com.draroto.app.ui.widget.MultiCircleDrawable;

public class AudioLineAdapter extends BaseQuickAdapter<LineBean, BaseViewHolder> {
    boolean isHost;

    public AudioLineAdapter(boolean isHost) {
        super(R.layout.item_audio_line);
        this.isHost = isHost;
    }

    @Override
    protected void convert(BaseViewHolder helper, LineBean item) {
        // The holder is kept from being recycled, so its views are not handed to another position
        // while it is shown.
        helper.setIsRecyclable(false);
        ImageView ivAnim = helper.getView(R.id.iv_anim);
        TextView tvHangup = helper.getView(R.id.tv_hangup);
        // Each bind sets a fresh MultiCircleDrawable rather than reusing the previous one.
        ivAnim.setImageDrawable(new MultiCircleDrawable());
        helper.setText(R.id.tv_name, item.name);
        helper.addOnClickListener(R.id.tv_hangup);

        if (isHost) {
            tvHangup.setVisibility(View.VISIBLE);
        } else {
            if (item.isSelf) {
                tvHangup.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the hang-up slot's space, so names stay aligned across rows.
                tvHangup.setVisibility(View.INVISIBLE);
            }

        }
        // GONE removes the animation image from the layout entirely when the line is not
        // animating.
        if (item.isStartAnim()) {
            ivAnim.setVisibility(View.VISIBLE);
        } else {
            ivAnim.setVisibility(View.GONE);
        }
    }
}
