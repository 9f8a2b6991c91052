/*
 * Binds each LineBean to a row that shows the user's name followed by a fixed four-character
 * request text. Each row also has agree and refuse buttons, and their clicks go to the adapter's
 * child-click listener.
 */
package com.draroto.app.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.draroto.app.R;
import com.draroto.app.model.LineBean;

/**
 * <p>类描述: 直播连麦用户列表
 */

public class LiveLineAdapter extends BaseQuickAdapter<LineBean, BaseViewHolder> {
   public LiveLineAdapter() {
       super(R.layout.item_line);
   }

   @Override
   protected void convert(BaseViewHolder helper, LineBean item) {
       ForegroundColorSpan blueSpan = new ForegroundColorSpan(helper.itemView.getResources().getColor(R.color.pop_blue));
       SpannableString spText = new SpannableString(item.name + "申请连麦");
       // The span ends four characters before the end, so only the name is coloured. For a
       // three-character name the text is 7 characters long and the span covers 0 to 3.
       spText.setSpan(blueSpan, 0, spText.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

       ((TextView) helper.getView(R.id.tv_name)).setText(spText);

       // Registering both ids with BaseQuickAdapter sends their taps to the listener set through
       // setOnItemChildClickListener, where they are told apart by view id.
       helper.addOnClickListener(R.id.tv_agree);
       helper.addOnClickListener(R.id.tv_refuse);
   }
}
