/*
 * Binds each LiveBean to a live-room row showing the topic, room id, host name, member count and
 * an audio or video icon.
 */
package com.draroto.app.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.draroto.app.R;
import com.draroto.app.model.LiveBean;

/**
 * <p>类描述: 直播间列表适配器
 */
public class LiveListAdapter extends BaseQuickAdapter<LiveBean, BaseViewHolder> {
   public LiveListAdapter() {
       super(R.layout.item_live);
   }

   @Override
   protected void convert(BaseViewHolder helper, LiveBean item) {
       helper.setText(R.id.tv_live_name, item.mLiveTopic);
       helper.setText(R.id.tv_room_id, item.getmAnyrtcId());
       helper.setText(R.id.tv_host_name, item.getmHostName());
       // Appending an empty string turns the count into text, so it is shown as a number and not
       // looked up as a string resource id.
       helper.setText(R.id.tv_num, item.getmMemberNum() + "");

       // Only the value 1 selects the audio icon; every other value shows the video icon.
       if (item.isAudioLive == 1) {
           helper.setImageResource(R.id.img_live_type, R.drawable.audio_living);
       } else {
           helper.setImageResource(R.id.img_live_type, R.drawable.video_living);
       }
   }
}
