/*
 * Binds each chat MessageBean to a row with the sender name plus a trailing colon, the message
 * text, and an avatar loaded through ImageLoader. The colour of the name depends on the message
 * type.
 */
package com.draroto.app.ui.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.draroto.app.R;
import com.draroto.app.model.MessageBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * <p>类描述: 聊天消息列表适配器
 */
public class LiveMessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
   public LiveMessageAdapter() {
       super(R.layout.item_live_chat);
   }

   @Override
   protected void convert(BaseViewHolder helper, MessageBean item) {
       helper.setText(R.id.txt_chat_name, item.name + ":");
       helper.setText(R.id.txt_chat_message, item.content);
       ImageView avatar_view = helper.getView(R.id.avatarurl);
       ImageLoader.getInstance().displayImage(item.iconUrl,avatar_view);
       // Type 0 colours the name blue; any other type colours it red.
       if (item.type == 0) {
           helper.setTextColor(R.id.txt_chat_name, Color.parseColor("#4680FA"));
       } else {
           helper.setTextColor(R.id.txt_chat_name, Color.parseColor("#ff0000"));
       }
   }
}
