/*
 * Backs a chat-room list for a live lesson. It picks one of three row layouts (text, video, audio)
 * from each message's msgType string, then binds the avatar and content. getItemViewType and
 * onBindViewHolder map the strings the same way, with any unknown type treated as text, so a row
 * is bound by the routine that matches the layout it was inflated from. Binding runs through the
 * shared msgBean and view fields, which hold whichever row was bound last. Video and audio rows
 * open a player activity on tap. Text rows report long presses to an optional listener. The list
 * given to a constructor is held by reference, and the add, remove and rotate methods edit it and
 * redraw everything.
 */
package com.draroto.app.ui.adapter.Lesson;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.draroto.app.R;
import com.draroto.app.model.MessageBean;
import com.draroto.app.ui.AudioPlayerActivity;
import com.draroto.app.ui.VideoPlayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 课程直播聊天室列表
 */
public class LessonLiveMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;

    /**
     * Both constructors replace this empty list with their argument, which may be null.
     * getItemCount guards against that case.
     */
    ArrayList<MessageBean> mMessageList = new ArrayList<MessageBean>();

    /**
     * Set at the start of every bind. The initView methods read it instead of taking the message
     * as a parameter.
     */
    MessageBean msgBean;

    /**
     * The codes getItemViewType returns and onCreateViewHolder reads back to choose a layout.
     */
    final int TYPE_TEXT = 0;
    final int TYPE_VEDIO = 1;
    final int TYPE_AUDIO = 2;

    public LessonLiveMessageAdapter(Context mContext, ArrayList<MessageBean> mMessageList) {
        this.mContext = mContext;
        this.mMessageList = mMessageList;
    }

    /**
     * Stays null unless the three-argument constructor is used. initViewText checks for that
     * before calling it.
     */
    OnItemLongClickListener onItemLongClickListener;

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, MessageBean info);
    }

    public LessonLiveMessageAdapter(Context mContext, ArrayList<MessageBean> mMessageList, OnItemLongClickListener onItemLongClickListener) {
        this.mContext = mContext;
        this.mMessageList = mMessageList;
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty chat instead of failing.
        if (null != mMessageList){
            return mMessageList.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows are inflated without a parent. Any viewType other than the three codes falls
        // through to the text layout at the end.
        if (viewType == TYPE_TEXT) {
            final View view = View.inflate(mContext, R.layout.lesson_live_message_text, null);
            return new MyViewHolderText(view);
        } else if (viewType == TYPE_VEDIO) {
            final View view = View.inflate(mContext, R.layout.lesson_live_message_vedio, null);
            return new MyViewHolderVedio(view);
        } else if (viewType == TYPE_AUDIO) {
            final View view = View.inflate(mContext, R.layout.lesson_live_message_audio, null);
            return new MyViewHolderAudio(view);
        }
        final View view = View.inflate(mContext, R.layout.lesson_live_message_text, null);
        return new MyViewHolderText(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This assignment must come before the initView calls, since they read msgBean rather than
        // the position.
        msgBean = mMessageList.get(position);

        final String msgType = mMessageList.get(position).getMsgType();

        if ("send_text".equals(msgType)) {
            initViewText(holder);
        } else if ("send_video".equals(msgType)) {
            initViewVedio(holder);
        } else if ("send_audio".equals(msgType)) {
            initViewAudio(holder);
        } else {
            initViewText(holder);
        }

    }


    /**
     * The holder classes keep no view references. Each bind finds the row's views again with
     * findViewById.
     */
    class MyViewHolderText extends RecyclerView.ViewHolder {

        public MyViewHolderText(View itemView) {
            super(itemView);
        }
    }

    /**
     * These view fields are overwritten on every bind and only refer to the row currently being
     * bound.
     */
    private LinearLayout msgItemLl;
    private TextView chatMsgTv;
    private ImageView chatAvatarurlIv;

    private TextView chatNameTv;

    private void initViewText(RecyclerView.ViewHolder holder) {
        msgItemLl = (LinearLayout)holder.itemView.findViewById(R.id.msg_item_ll);
        chatMsgTv = (TextView)holder.itemView.findViewById(R.id.txt_chat_message);
        chatAvatarurlIv = (ImageView)holder.itemView.findViewById(R.id.avatarurl);
        chatMsgTv.setText(msgBean.getContent());
        ImageLoader.getInstance().displayImage(msgBean.getIconUrl(), chatAvatarurlIv);

        // A local copy lets the long-click report this row's message rather than whatever msgBean
        // holds when the press happens.
        final MessageBean bean = msgBean;

        msgItemLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, bean);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    class MyViewHolderVedio extends RecyclerView.ViewHolder {

        public MyViewHolderVedio(View itemView) {
            super(itemView);
        }

    }

    private HttpProxyCacheServer mProxy;

    private void initViewVedio(RecyclerView.ViewHolder holder) {

        msgItemLl = (LinearLayout)holder.itemView.findViewById(R.id.msg_item_ll);
        chatAvatarurlIv = (ImageView)holder.itemView.findViewById(R.id.avatarurl);

        ImageLoader.getInstance().displayImage(msgBean.getIconUrl(), chatAvatarurlIv);

        MessageBean bean = msgBean;

        // The message content serves as the video URL and is captured at bind time for the click
        // handler.
        final String VedioUrl = msgBean.content;

        msgItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The URL goes under "videoPath", followed by fixed playback options, all sent as
                // extras.
                Intent intent = new Intent(mContext, VideoPlayActivity.class);

                intent.putExtra("videoPath", VedioUrl);

                intent.putExtra("liveStreaming", 0);
                intent.putExtra("mediaCodec", 0);
                intent.putExtra("cache", false);
                intent.putExtra("loop", false);
                intent.putExtra("video-data-callback", false);
                intent.putExtra("audio-data-callback", false);
                intent.putExtra("disable-log", false);
                mContext.startActivity(intent);
            }
        });

        msgItemLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Video rows do nothing on long press and never reach the long-click listener.
                return false;
            }
        });

    }

    class MyViewHolderAudio extends RecyclerView.ViewHolder {
        public MyViewHolderAudio(View itemView) {
            super(itemView);
        }
    }

    private void initViewAudio(RecyclerView.ViewHolder holder) {
        msgItemLl = (LinearLayout)holder.itemView.findViewById(R.id.msg_item_ll);
        chatAvatarurlIv = (ImageView)holder.itemView.findViewById(R.id.avatarurl);

        ImageLoader.getInstance().displayImage(msgBean.getIconUrl(), chatAvatarurlIv);

        // The audio URL is also sent under the "videoPath" key, with its own fixed options.
        final String AudioUrl = msgBean.content;

        msgItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, AudioPlayerActivity.class);
                intent.putExtra("videoPath", AudioUrl);
                intent.putExtra("mediaCodec", 0);
                intent.putExtra("loop", false);
                intent.putExtra("start-pos", 0);
                mContext.startActivity(intent);

            }
        });

        msgItemLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

    }


    @Override
    public int getItemViewType(int position) {
        // This mapping has to stay in step with the one in onBindViewHolder, or a row could be
        // bound against the wrong layout.
        final String msgType = mMessageList.get(position).getMsgType();
        if ("send_text".equals(msgType))
            return TYPE_TEXT;
        else if ("send_video".equals(msgType))
            return TYPE_VEDIO;
        else if ("send_audio".equals(msgType))
            return TYPE_AUDIO;
        else {
            return TYPE_TEXT;
        }

    }


    /**
     * 模拟从上往下滑，将第一条项最后一个出现，第二条项第一个出现
     */
    public void getFirstToLastItem() {
        // Rotates the first item to the end, for example [A,B,C] becomes [B,C,A]. It needs a
        // non-empty list, because get(0) throws IndexOutOfBoundsException when the list is empty.
        MessageBean bean = mMessageList.get(0);
        mMessageList.remove(0);
        mMessageList.add(bean);
        notifyDataSetChanged();
    }

    /**
     * 模拟从下往上滑，将最后一条项第一个出现，第一条项第二个出现
     */
    public void getLastToFirstItem() {
        // Rotates the last item to the front, for example [A,B,C] becomes [C,A,B]. It needs at
        // least one item.
        MessageBean bean = mMessageList.get(mMessageList.size() - 1);
        mMessageList.remove(mMessageList.size() - 1);
        mMessageList.add(0, bean);
        notifyDataSetChanged();
    }

    /**
     * 新加聊天信息
     *
     * @param bean
     */
    public void addItem(MessageBean bean) {
        // Appends to the end and redraws every row.
        mMessageList.add(bean);
        notifyDataSetChanged();
    }

    /**
     * 根据项下标移除项
     *
     * @param index
     */
    public void removeItemByIndex(int index) {
        // An index outside the list throws IndexOutOfBoundsException from the list.
        mMessageList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * 根据项ID移除项
     *
     * @param id
     */
    public void removeItemById(int id) {
        // Only the first message with a matching id is removed. If no id matches, nothing changes.
        for (int i = 0; i < mMessageList.size(); i++) {
            if (mMessageList.get(i).getId() == id) {
                removeItemByIndex(i);
                break;
            }
        }
    }

    /**
     * 根据项范围移除项
     *
     * @param newStartIndex
     * @param endIndex
     */
    public void removeItemByRange(int newStartIndex, int endIndex) {
        // Removes (size - endIndex - newStartIndex) items from the front and notifies the adapter.
        // Example: size 10, start 2, end 5 gives currentEndIndex 5, so the loop removes 3 head
        // items. Nothing happens unless newStartIndex < endIndex.
        if (newStartIndex < endIndex) {
            int currentEndIndex = mMessageList.size() - endIndex;
            for (int i = newStartIndex; i < currentEndIndex; i++) {
                mMessageList.remove(0);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * With isLoadMore and a non-empty held list, each held message whose mid is missing from the
     * incoming list is inserted at the front of the incoming list, one by one. Example: held [A,B]
     * and incoming [C] give [B,A,C]. The incoming list is then adopted in every case, and all rows
     * are redrawn.
     */
    public void update(ArrayList<MessageBean> mMessageList, boolean isLoadMore) {

        if (isLoadMore && this.mMessageList.size() > 0) {
            boolean hasRepeat = false;
            for (int i = 0; i < this.mMessageList.size(); i++) {
                MessageBean t = this.mMessageList.get(i);
                // The scan covers the incoming list as it grows, so a message already moved over
                // by an earlier step counts as present.
                for (int j = 0; j < mMessageList.size(); j++) {
                    if (mMessageList.get(j).getMid() ==
                            t.getMid()) {
                        hasRepeat = true;
                        break;
                    }
                }
                if (hasRepeat) {
                    hasRepeat = false;
                } else {

                    // This edits the caller's incoming list in place.
                    mMessageList.add(0, t);
                }
            }
        }

        // From here on, the adapter shares the caller's list object.
        this.mMessageList = mMessageList;

        notifyDataSetChanged();
    }
}
