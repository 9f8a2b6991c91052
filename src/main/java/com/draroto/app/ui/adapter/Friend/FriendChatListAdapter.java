/*
 * Feeds a RecyclerView chat transcript from an in-memory list of ChatModel messages, choosing a
 * layout by message kind and by whether the logged-in member sent it. getItemViewType turns
 * msg_type plus sender into a layout code, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder stores the current message in a shared field, links it to the previous row's
 * timestamp, and hands off to one init method per kind that looks up views, fills them and wires
 * taps. Most taps and long presses go to the optional OnItemLongClickListener; taps on a video
 * preview or an audio bubble start a player activity instead. The list changes through addItem,
 * the remove methods and update, and all but removeItemByRange end with notifyDataSetChanged.
 */
package com.draroto.app.ui.adapter.Friend;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draroto.app.R;
import com.draroto.app.model.ChatModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.model.HomeItemViewModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.ui.AudioPlayerActivity;
import com.draroto.app.ui.Bean.Lesson.HistoryLessonBean;
import com.draroto.app.ui.VideoPlayActivity;
import com.draroto.app.utils.AccountUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

/**
 * The view fields below are reassigned on every bind. After a bind they refer to the last row
 * bound, not to any particular message, and holders keep no per-row state of their own.
 */
public class FriendChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Message currently being bound. onBindViewHolder sets it before calling an init method, and
     * each init method reads only from it. Listeners copy it into a final local (model or bean),
     * because by the time they run this field may hold a later row's message.
     */
    ChatModel Msgmodel;

    /**
     * Handles taps as well as long presses. onItemClick receives taps on the sender avatar, on a
     * photo, or on the whole meeting, information, connections, business-card or lesson bubble;
     * the view argument tells the caller which one was tapped. onItemLongClick receives long
     * presses on text, system, meeting, information, connections, business-card and lesson
     * bubbles.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, ChatModel model);
        void onItemClick(View view, ChatModel model);
    }

    Context mContext;

    /**
     * Logged-in member, read once at construction. getItemViewType compares every message's
     * send_user_id with its id, so it has to be non-null before the first layout pass.
     */
    protected MemberModel mLoginProfile;

    OnItemLongClickListener onItemLongClickListener;

    /**
     * Views of the row being bound. Each init method looks these up again with findViewById on the
     * holder's itemView, because the holder caches nothing.
     */
    private TextView chatMsgTv;
    private ImageView chatAvatarurlIv;
    private TextView chatTime;
    private LinearLayout msgItemLl;
    private RelativeLayout msgItemL2;
    private ImageView photoImg;
    private LinearLayout llTime;

    private ImageView mMeetingBanner;
    private TextView mMeetingTitle;
    private TextView mMeetingUserNickname;
    private TextView mMeetingUserCount;
    private Class clazz;

    int mPosition = 0;
    /**
     * Backing list in display order, with index 0 at the top. update in replace mode swaps this
     * reference for the caller's own list.
     */
    ArrayList<ChatModel> mMessageList = new ArrayList<ChatModel>();

    /**
     * Layout codes returned by getItemViewType. A message from another member gets the
     * single-digit code, one sent by the logged-in member gets that code times ten, and system
     * messages get 0.
     */
    final int TYPE_TEXT_LEFT = 1;
    final int TYPE_TEXT_RIGHT = 10;
    final int TYPE_VEDIO_LEFT = 2;
    final int TYPE_VEDIO_RIGHT = 20;
    final int TYPE_AUDIO_LEFT = 3;
    final int TYPE_AUDIO_RIGHT = 30;
    final int TYPE_PHOTO_LEFT = 4;
    final int TYPE_PHOTO_RIGHT = 40;
    final int TYPE_MEETING_LEFT = 5;
    final int TYPE_MEETING_RIGHT = 50;
    final int TYPE_INFORMATION_LEFT = 6;
    final int TYPE_INFORMATION_RIGHT = 60;
    final int TYPE_CONNECTIONS_LEFT = 7;
    final int TYPE_CONNECTIONS_RIGHT = 70;
    final int TYPE_BUSINESS_CARD_LEFT = 8;
    final int TYPE_BUSINESS_CARD_RIGHT = 80;
    final int TYPE_LESSON_LEFT = 9;
    final int TYPE_LESSON_RIGHT = 90;
    final int TYPE_SYSTEM_CENTER = 0;

    /**
     * The listener stays null with this constructor. The click and long-click handlers check for
     * null before calling it.
     */
    public FriendChatListAdapter(Context context) {
        this.mContext = context;
        this.mLoginProfile = AccountUtils.readLoginMember(mContext);
    }

    /**
     * Use this constructor when taps and long presses should reach a handler. The listener may
     * still be null, and every call site checks for that.
     */
    public FriendChatListAdapter(Context context, OnItemLongClickListener listener) {
        this.mContext = context;
        this.onItemLongClickListener = listener;
        this.mLoginProfile = AccountUtils.readLoginMember(mContext);
    }

    /**
     * Returns 0 while the list reference is null, which update in replace mode sets when it is
     * handed null.
     */
    @Override
    public int getItemCount() {
        if (mMessageList != null) {
            return mMessageList.size();
        }
        return 0;
    }

    /**
     * Maps each code from getItemViewType to its layout: left layouts for others' messages, right
     * layouts for one's own, all wrapped in the same plain holder. The init method that
     * onBindViewHolder picks later assumes the layout carries the view ids it looks up. A type
     * code and its msg_type therefore have to stay paired across getItemViewType, this switch and
     * onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 获取不同的View对应的ViewHolder
        View view = null;
        switch (viewType) {
            case TYPE_SYSTEM_CENTER:
                view = View.inflate(mContext, com.draroto.app.R.layout.friend_chat_system_center, null);
                return new MyViewHolderText(view);
            case TYPE_TEXT_LEFT:
                view = View.inflate(mContext, com.draroto.app.R.layout.friend_chat_text_left, null);
                return new MyViewHolderText(view);
            case TYPE_TEXT_RIGHT:
                view = View.inflate(mContext, com.draroto.app.R.layout.friend_chat_text_right, null);
                return new MyViewHolderText(view);
            case TYPE_VEDIO_LEFT:
                view = View.inflate(mContext, com.draroto.app.R.layout.friend_chat_vedio_left, null);
                return new MyViewHolderText(view);
            case TYPE_VEDIO_RIGHT:
                view = View.inflate(mContext, com.draroto.app.R.layout.friend_chat_vedio_right, null);
                return new MyViewHolderText(view);
            case TYPE_PHOTO_LEFT:
                view = View.inflate(mContext, com.draroto.app.R.layout.friend_chat_photo_left, null);
                return new MyViewHolderText(view);
            case TYPE_PHOTO_RIGHT:
                view = View.inflate(mContext, com.draroto.app.R.layout.friend_chat_photo_right, null);
                return new MyViewHolderText(view);
            case TYPE_MEETING_LEFT:
                view = View.inflate(mContext, com.draroto.app.R.layout.friend_chat_meeting_left, null);
                return new MyViewHolderText(view);
            case TYPE_MEETING_RIGHT:
                view = View.inflate(mContext, com.draroto.app.R.layout.friend_chat_meeting_right, null);
                return new MyViewHolderText(view);
            case TYPE_INFORMATION_LEFT:
                view = View.inflate(mContext, R.layout.friend_chat_information_left, null);
                return new MyViewHolderText(view);
            case TYPE_INFORMATION_RIGHT:
                view = View.inflate(mContext, R.layout.friend_chat_information_right, null);
                return new MyViewHolderText(view);
            case TYPE_CONNECTIONS_LEFT:
                view = View.inflate(mContext, R.layout.friend_chat_connections_left, null);
                return new MyViewHolderText(view);
            case TYPE_CONNECTIONS_RIGHT:
                view = View.inflate(mContext, R.layout.friend_chat_connections_right, null);
                return new MyViewHolderText(view);
            case TYPE_BUSINESS_CARD_LEFT:
                view = View.inflate(mContext, R.layout.friend_chat_business_card_left, null);
                return new MyViewHolderText(view);
            case TYPE_BUSINESS_CARD_RIGHT:
                view = View.inflate(mContext, R.layout.friend_chat_business_card_right, null);
                return new MyViewHolderText(view);
            case TYPE_LESSON_LEFT:
                view = View.inflate(mContext, R.layout.friend_chat_lesson_left, null);
                return new MyViewHolderText(view);
            case TYPE_LESSON_RIGHT:
                view = View.inflate(mContext, R.layout.friend_chat_lesson_right, null);
                return new MyViewHolderText(view);
            default:
                // audio messages fall back to the plain text layout
                view = View.inflate(mContext, com.draroto.app.R.layout.friend_chat_text_left, null);
                return new MyViewHolderText(view);
        }
    }

    /**
     * Binds by msg_type, not by holder type. getItemViewType derives the type from the same
     * msg_type, so the inflated layout matches the init method chosen here. Unknown msg_type
     * values reach initViewText, which fits getItemViewType's default code 1 (text, left).
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //绑定数据
        final ChatModel model = mMessageList.get(position);
        // Copies the previous row's create_time_str into this model so the init method can decide
        // whether to show a time header. "0" marks the first row, which always shows one. The
        // value is recomputed on every bind, so after messages are prepended and the list rebinds,
        // the former first row picks up its new neighbour's time.
        if (position > 0) {
            model.previous_create_time = mMessageList.get(position - 1).create_time_str;
        } else {
            model.previous_create_time = "0";
        }
        // Must be set before the init call below, because the init methods read the message only
        // from this field.
        Msgmodel = model;
        String msgType = mMessageList.get(position).msg_type;
        if ("send_text".equals(msgType)) {
            initViewText(holder);
        } else if ("send_video".equals(msgType)) {
            initViewVedio(holder);
        } else if ("send_audio".equals(msgType)) {
            initViewAudio(holder);
        } else if ("send_photo".equals(msgType)) {
            initViewPhoto(holder);
        } else if ("send_meeting".equals(msgType)) {
            initViewMeeting(holder);
        } else if ("system".equals(msgType)) {
            initViewSystem(holder);
        } else if ("send_information".equals(msgType)) {
            initViewInformation(holder);
        } else if ("send_connections".equals(msgType)) {
            initViewConnections(holder);
        } else if ("send_friend".equals(msgType)) {
            initViewBusinessCard(holder);
        }else if ("send_lesson".equals(msgType)) {
            initViewLesson(holder);
        } else {
            initViewText(holder);
        }

        // Runs after the init call so that chatAvatarurlIv is the avatar of this row. System rows
        // are skipped because initViewSystem looks up no avatar, so the field would still point at
        // another row's avatar.
        if (!"system".equals(msgType)) {
            chatAvatarurlIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemClick(v, model);
                    }
                }
            });
        }
    }


    /**
     * Fills a text bubble, which also serves unknown msg_type values. It sets the time header, the
     * message text and the sender avatar, and forwards long presses on the bubble.
     */
    private void initViewText(RecyclerView.ViewHolder holder) {
        msgItemLl = (LinearLayout) holder.itemView.findViewById(R.id.msg_item_ll);
        chatMsgTv = (TextView) holder.itemView.findViewById(R.id.txt_chat_message);
        chatAvatarurlIv = (ImageView) holder.itemView.findViewById(R.id.avatarurl);
        chatTime = (TextView) holder.itemView.findViewById(R.id.chat_time);
        llTime = ((LinearLayout) holder.itemView.findViewById(R.id.ll_time));

        chatTime.setText(Msgmodel.create_time);

        // Time header rule, repeated in every init method except audio. The header shows for the
        // first row, when either timestamp string is empty, or when this message is more than 60
        // units later than the previous one. Example: "1100" after "1000" gives 100, so the header
        // shows; "1045" after "1000" gives 45, so it hides. A zero or negative gap also hides it.
        // Both strings must parse as long, or Long.valueOf throws NumberFormatException.
        if ("0".equals(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else if(TextUtils.isEmpty(Msgmodel.create_time_str) || TextUtils.isEmpty(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else {
            if ((Long.valueOf(Msgmodel.create_time_str) - Long.valueOf(Msgmodel.previous_create_time)) <= 60) {
                llTime.setVisibility(View.GONE);
            } else {
                llTime.setVisibility(View.VISIBLE);
            }
        }
        chatMsgTv.setText(Msgmodel.msg);
        ImageLoader.getInstance().displayImage(Msgmodel.avatarurl, chatAvatarurlIv);


        final ChatModel bean = Msgmodel;
        msgItemLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, bean);
                }
                return false;
            }
        });
    }

    /**
     * Fills a video bubble with the time header, the avatar and a preview image taken from
     * preview. A tap on that image starts VideoPlayActivity with msg as the video path. The long
     * press on the bubble is not forwarded to the listener.
     */
    private void initViewVedio(RecyclerView.ViewHolder holder) {

        chatTime = (TextView) holder.itemView.findViewById(R.id.chat_time);
        chatTime.setText(Msgmodel.create_time);

        msgItemL2 = (RelativeLayout) holder.itemView.findViewById(R.id.msg_item_ll);
        chatAvatarurlIv = ((ImageView) holder.itemView.findViewById(R.id.avatarurl));
        ImageLoader.getInstance().displayImage(Msgmodel.avatarurl, chatAvatarurlIv);

        llTime = ((LinearLayout) holder.itemView.findViewById(R.id.ll_time));
        if ("0".equals(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else if(TextUtils.isEmpty(Msgmodel.create_time_str) || TextUtils.isEmpty(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else {
            if ((Long.valueOf(Msgmodel.create_time_str) - Long.valueOf(Msgmodel.previous_create_time)) <= 60) {
                llTime.setVisibility(View.GONE);
            } else {
                llTime.setVisibility(View.VISIBLE);
            }
        }

        photoImg = (ImageView) holder.itemView.findViewById(R.id.photo_img);
        // preview must be non-null here, since equals is called on it. The empty string and the
        // literal text "null" both count as no preview, and no image is requested.
        if (!Msgmodel.preview.equals("") && !Msgmodel.preview.equals("null")) {
            ImageLoader.getInstance().displayImage(Msgmodel.preview, photoImg);
        }
        // Copied into a final local so the click handler opens this row's video even after
        // Msgmodel has moved on to other rows.
        final String url = Msgmodel.msg;


        // Passes the path from msg plus player start options, each numeric option 0 and each
        // boolean option false. mContext must be able to start an activity.
        photoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoPlayActivity.class);
                intent.putExtra("videoPath", url);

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

        msgItemL2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return false;
            }
        });
    }

    /**
     * Fills an audio item, which gets the fallback text layout. Only the avatar is set, and a tap
     * on the bubble starts AudioPlayerActivity with msg under the "videoPath" key, starting at
     * position 0. No time header or message text is set here.
     */
    private void initViewAudio(RecyclerView.ViewHolder holder) {
        msgItemLl = (LinearLayout) holder.itemView.findViewById(R.id.msg_item_ll);
        chatAvatarurlIv = ((ImageView) holder.itemView.findViewById(R.id.avatarurl));
        ImageLoader.getInstance().displayImage(Msgmodel.avatarurl, chatAvatarurlIv);

        final String url = Msgmodel.msg;

        msgItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AudioPlayerActivity.class);
                intent.putExtra("videoPath", url);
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

    /**
     * Fills a photo bubble, where msg holds the image URL. A tap on the image goes to the
     * listener's onItemClick with this message; no viewer is opened here.
     */
    private void initViewPhoto(RecyclerView.ViewHolder holder) {
        final ChatModel model = Msgmodel;
        llTime = (LinearLayout) holder.itemView.findViewById(R.id.ll_time);
        chatTime = (TextView) holder.itemView.findViewById(R.id.chat_time);
        chatTime.setText(Msgmodel.create_time);

        msgItemLl = (LinearLayout) holder.itemView.findViewById(R.id.msg_item_ll);
        chatAvatarurlIv = ((ImageView) holder.itemView.findViewById(R.id.avatarurl));
        ImageLoader.getInstance().displayImage(Msgmodel.avatarurl, chatAvatarurlIv);


        if ("0".equals(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else if(TextUtils.isEmpty(Msgmodel.create_time_str) || TextUtils.isEmpty(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else {
            if ((Long.valueOf(Msgmodel.create_time_str) - Long.valueOf(Msgmodel.previous_create_time)) <= 60) {
                llTime.setVisibility(View.GONE);
            } else {
                llTime.setVisibility(View.VISIBLE);
            }
        }

        photoImg = (ImageView) holder.itemView.findViewById(R.id.photo_img);
        // msg must be non-null. The empty string and the literal "null" count as no image, and
        // nothing is loaded.
        if (!Msgmodel.msg.equals("") && !Msgmodel.msg.equals("null")) {
            ImageLoader.getInstance().displayImage(Msgmodel.msg, photoImg);
        }

        photoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemClick(view,model);
                }
            }
        });

        msgItemLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return false;
            }
        });
    }



    /**
     * Fills a shared-meeting card. msg holds a JSON object parsed into HistoryMeetingModel for the
     * title, creator nickname, banner and viewer count. Taps and long presses on the card both go
     * to the listener.
     */
    private void initViewMeeting(RecyclerView.ViewHolder holder) {
        final ChatModel model = Msgmodel;
        llTime = (LinearLayout) holder.itemView.findViewById(R.id.ll_time);
        msgItemLl = (LinearLayout) holder.itemView.findViewById(R.id.msg_item_ll);
        chatAvatarurlIv = ((ImageView) holder.itemView.findViewById(R.id.avatarurl));
        chatTime = (TextView) holder.itemView.findViewById(R.id.chat_time);
        mMeetingTitle = (TextView) holder.itemView.findViewById(R.id.meeting_title);
        mMeetingUserNickname = (TextView) holder.itemView.findViewById(R.id.meeting_user_nickname);
        mMeetingUserCount = (TextView) holder.itemView.findViewById(R.id.meeting_user_count);
        mMeetingBanner = (ImageView) holder.itemView.findViewById(R.id.meeting_banner);

        chatTime.setText(Msgmodel.create_time);
        if ("0".equals(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        }  else if (TextUtils.isEmpty(Msgmodel.create_time_str) || TextUtils.isEmpty(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else {
            if ((Long.valueOf(Msgmodel.create_time_str) - Long.valueOf(Msgmodel.previous_create_time)) <= 60) {
                llTime.setVisibility(View.GONE);
            } else {
                llTime.setVisibility(View.VISIBLE);
            }
        }
        ImageLoader.getInstance().displayImage(Msgmodel.avatarurl, chatAvatarurlIv);

        // bean and model hold the same message; both are final locals taken before Msgmodel
        // changes.
        final ChatModel bean = Msgmodel;
        msgItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemClick(view,model);
                }
            }
        });
        msgItemLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, bean);

                }
                // Returning false leaves the long press unconsumed. By the platform's View
                // behaviour, the click listener set above then also runs when the finger lifts, so
                // the listener sees onItemLongClick followed by onItemClick. The same holds for
                // the other cards that set both listeners.
                return false;
            }
        });

        // msg must hold a JSON object for HistoryMeetingModel. Malformed JSON makes Gson throw
        // JsonSyntaxException out of the bind.
        Gson gson = new Gson();
        HistoryMeetingModel bw;
            bw = gson.fromJson(Msgmodel.msg, HistoryMeetingModel.class);
        mMeetingTitle.setText(bw.title);
        mMeetingUserNickname.setText(bw.create_user_nickname);

        ImageLoader.getInstance().displayImage(bw.banner_img, mMeetingBanner);

        // Prefixes the viewer count with the label 观看人数 (number of viewers).
        mMeetingUserCount.setText("观看人数：" + String.valueOf(bw.meeting_user_count));

    }

    /**
     * Fills a centred system notice with only the time header and text, and forwards long presses.
     */
    private void initViewSystem(RecyclerView.ViewHolder holder) {

        msgItemLl = (LinearLayout) holder.itemView.findViewById(R.id.msg_item_ll);
        chatMsgTv = ((TextView) holder.itemView.findViewById(R.id.txt_chat_message));

        chatTime = (TextView) holder.itemView.findViewById(R.id.chat_time);
        llTime = (LinearLayout) holder.itemView.findViewById(R.id.ll_time);
        chatTime.setText(Msgmodel.create_time);

        if ("0".equals(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(Msgmodel.create_time_str) || TextUtils.isEmpty(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else {
            if ((Long.valueOf(Msgmodel.create_time_str) - Long.valueOf(Msgmodel.previous_create_time)) <= 60) {
                llTime.setVisibility(View.GONE);
            } else {
                llTime.setVisibility(View.VISIBLE);
            }
        }
        chatMsgTv.setText(Msgmodel.msg);


        final ChatModel bean = Msgmodel;
        msgItemLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, bean);
                }
                return false;
            }
        });
    }

    private TextView mInformationTitle;

    private TextView mAuthor;

    private TextView mCreateTime;

    private ImageView mInformationBanner;

    /**
     * Fills a shared-article card. msg is JSON for HomeItemViewModel and supplies the title,
     * author and creation time, shown under the labels 作者 (author) and 时间 (time). Taps and long
     * presses go to the listener.
     */
    private void initViewInformation(RecyclerView.ViewHolder holder) {
        final ChatModel model = Msgmodel;
        msgItemLl = (LinearLayout) holder.itemView.findViewById(R.id.msg_item_ll);
        chatAvatarurlIv = ((ImageView) holder.itemView.findViewById(R.id.avatarurl));
        chatTime = (TextView) holder.itemView.findViewById(R.id.chat_time);
        llTime = (LinearLayout) holder.itemView.findViewById(R.id.ll_time);

        mInformationTitle = (TextView) holder.itemView.findViewById(R.id.tv_imformation_title);
        mAuthor = (TextView) holder.itemView.findViewById(R.id.tv_author);
        mCreateTime = (TextView) holder.itemView.findViewById(R.id.tv_create_time);
        mInformationBanner = (ImageView) holder.itemView.findViewById(R.id.iv_information_banner);


        chatTime.setText(Msgmodel.create_time);
        if ("0".equals(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else if(TextUtils.isEmpty(Msgmodel.create_time_str) || TextUtils.isEmpty(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else {
            if ((Long.valueOf(Msgmodel.create_time_str) - Long.valueOf(Msgmodel.previous_create_time)) <= 60) {
                llTime.setVisibility(View.GONE);
            } else {
                llTime.setVisibility(View.VISIBLE);
            }
        }
        ImageLoader.getInstance().displayImage(Msgmodel.avatarurl, chatAvatarurlIv);

        msgItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemClick(view, model);
                }
            }
        });

        msgItemLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, model);
                }
                return false;
            }
        });


        Gson gson = new Gson();
        HomeItemViewModel bw;
        bw = gson.fromJson(Msgmodel.msg, HomeItemViewModel.class);

        mInformationTitle.setText(bw.getTitle());
        mAuthor.setText("作者：" + bw.getNickname());
        mCreateTime.setText("时间：" + bw.getCreateTime());

        // The title picture is a comma-separated string, and only its first entry becomes the
        // banner. Example: "a.jpg,b.jpg" gives "a.jpg"; a string with no comma is used whole. The
        // value must be non-null, since split is called on it.
        String[] tPictures = bw.getTitlePicture().split(",");
        ImageLoader.getInstance().displayImage(tPictures[0], mInformationBanner);

    }

    private TextView mSharePeople;
    /**
     * Fills a shared-connections card. Unlike the other cards, msg is not parsed here; the card
     * shows only the message's own nickname, under the label 分享人 (sharer). Taps and long presses
     * go to the listener.
     */
    private void initViewConnections(RecyclerView.ViewHolder holder) {
        final ChatModel model = Msgmodel;

        msgItemLl = (LinearLayout) holder.itemView.findViewById(R.id.msg_item_ll);
        chatAvatarurlIv = ((ImageView) holder.itemView.findViewById(R.id.avatarurl));
        chatTime = (TextView) holder.itemView.findViewById(R.id.chat_time);
        llTime = (LinearLayout) holder.itemView.findViewById(R.id.ll_time);
        mSharePeople = (TextView) holder.itemView.findViewById(R.id.tv_share_people);


        chatTime.setText(Msgmodel.create_time);
        if ("0".equals(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        }else if(TextUtils.isEmpty(Msgmodel.create_time_str) || TextUtils.isEmpty(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else {
            if ((Long.valueOf(Msgmodel.create_time_str) - Long.valueOf(Msgmodel.previous_create_time)) <= 60) {
                llTime.setVisibility(View.GONE);
            } else {
                llTime.setVisibility(View.VISIBLE);
            }
        }

        ImageLoader.getInstance().displayImage(Msgmodel.avatarurl, chatAvatarurlIv);

        mSharePeople.setText("分享人：" + Msgmodel.nickname);

        msgItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemClick(view, model);
                }
            }
        });

        msgItemLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, model);
                }
                return false;
            }
        });
    }

    private TextView mFriendNickname;
    private TextView mFriendProfile;
    private ImageView mFriendAvatar;
    /**
     * Fills a friend business card. msg is JSON for ConnectionsModel, whose nickname, profile and
     * avatar describe the shared member. The row's own avatar still shows the sender.
     */
    private void initViewBusinessCard(RecyclerView.ViewHolder holder) {

        final ChatModel model = Msgmodel;
        msgItemLl = (LinearLayout) holder.itemView.findViewById(R.id.msg_item_ll);
        chatAvatarurlIv = ((ImageView) holder.itemView.findViewById(R.id.avatarurl));
        chatTime = (TextView) holder.itemView.findViewById(R.id.chat_time);
        llTime = (LinearLayout) holder.itemView.findViewById(R.id.ll_time);

        mFriendNickname = (TextView) holder.itemView.findViewById(R.id.tv_nickname);
        mFriendProfile = (TextView) holder.itemView.findViewById(R.id.tv_profile);
        mFriendAvatar = (ImageView) holder.itemView.findViewById(R.id.iv_friend_avatar);


        chatTime.setText(Msgmodel.create_time);
        if ("0".equals(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        }else if(TextUtils.isEmpty(Msgmodel.create_time_str) || TextUtils.isEmpty(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else {
            if ((Long.valueOf(Msgmodel.create_time_str) - Long.valueOf(Msgmodel.previous_create_time)) <= 60) {
                llTime.setVisibility(View.GONE);
            } else {
                llTime.setVisibility(View.VISIBLE);
            }
        }

        ImageLoader.getInstance().displayImage(Msgmodel.avatarurl, chatAvatarurlIv);
        msgItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemClick(view, model);
                }
            }
        });

        msgItemLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, model);
                }
                return false;
            }
        });

        Gson gson = new Gson();
        ConnectionsModel connectionsModel;
        connectionsModel = gson.fromJson(Msgmodel.msg, ConnectionsModel.class);
        mFriendNickname.setText(connectionsModel.nickname);
        // A blank profile or the literal text "null" shows the placeholder 暂无简介 (no profile yet)
        // instead.
        if (StringUtil.isBlank(connectionsModel.profile) || "null".equals(connectionsModel.profile)) {
            mFriendProfile.setText("暂无简介");
        } else {
            mFriendProfile.setText(connectionsModel.profile);
        }

        ImageLoader.getInstance().displayImage(connectionsModel.avatarurl, mFriendAvatar);
    }

    private TextView mLessonTitle;
    private ImageView mLessonBanner;
    /**
     * Fills a shared-lesson card from msg parsed as HistoryLessonBean, which supplies the title
     * and banner URL. Taps and long presses go to the listener.
     */
    private void initViewLesson(RecyclerView.ViewHolder holder) {
        final ChatModel model = Msgmodel;
        msgItemLl = (LinearLayout) holder.itemView.findViewById(R.id.msg_item_ll);
        chatAvatarurlIv = ((ImageView) holder.itemView.findViewById(R.id.avatarurl));
        chatTime = (TextView) holder.itemView.findViewById(R.id.chat_time);
        llTime = (LinearLayout) holder.itemView.findViewById(R.id.ll_time);

        mLessonTitle = (TextView) holder.itemView.findViewById(R.id.tv_lesson_title);
        mLessonBanner = (ImageView) holder.itemView.findViewById(R.id.iv_lesson_banner);


        chatTime.setText(Msgmodel.create_time);
        if ("0".equals(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        }else if(TextUtils.isEmpty(Msgmodel.create_time_str) || TextUtils.isEmpty(Msgmodel.previous_create_time)) {
            llTime.setVisibility(View.VISIBLE);
        } else {
            if ((Long.valueOf(Msgmodel.create_time_str) - Long.valueOf(Msgmodel.previous_create_time)) <= 60) {
                llTime.setVisibility(View.GONE);
            } else {
                llTime.setVisibility(View.VISIBLE);
            }
        }

        ImageLoader.getInstance().displayImage(Msgmodel.avatarurl, chatAvatarurlIv);

        msgItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemClick(view, model);
                }
            }
        });

        msgItemLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, model);
                }
                return false;
            }
        });

        Gson gson = new Gson();
        HistoryLessonBean bw;
        bw = gson.fromJson(Msgmodel.msg, HistoryLessonBean.class);
        mLessonTitle.setText(bw.getmTitle());

        ImageLoader.getInstance().displayImage(bw.getmBannerUrl(), mLessonBanner);
    }

    /**
     * Computes the layout code: msg_type picks the kind, and the sender compared with the
     * logged-in member picks left or right. Example: a send_photo whose send_user_id equals
     * mLoginProfile.id gives TYPE_PHOTO_RIGHT (40); from anyone else it gives TYPE_PHOTO_LEFT (4).
     */
    @Override
    public int getItemViewType(int position) {
        // 代表 哪一个界面
        String description = mMessageList.get(position).msg_type;
        // Unknown msg_type values keep 1, the left text layout, which matches onBindViewHolder's
        // fallback to initViewText.
        int type = 1;
        int mSendId = mMessageList.get(position).send_user_id;
        if ("send_text".equals(description)) {
            if (mSendId != mLoginProfile.id) {
                type = TYPE_TEXT_LEFT;
            } else {
                type = TYPE_TEXT_RIGHT;
            }
        } else if ("send_video".equals(description)) {
            if (mSendId != mLoginProfile.id) {
                type = TYPE_VEDIO_LEFT;
            } else {
                type = TYPE_VEDIO_RIGHT;
            }
        } else if ("send_audio".equals(description)) {
            if (mSendId != mLoginProfile.id) {
                type = TYPE_AUDIO_LEFT;
            } else {
                type = TYPE_AUDIO_RIGHT;
            }
        } else if ("send_photo".equals(description)) {
            if (mSendId != mLoginProfile.id) {
                type = TYPE_PHOTO_LEFT;
            } else {
                type = TYPE_PHOTO_RIGHT;
            }
        } else if ("send_meeting".equals(description)) {
            if (mSendId != mLoginProfile.id) {
                type = TYPE_MEETING_LEFT;
            } else {
                type = TYPE_MEETING_RIGHT;
            }
        } else if ("send_information".equals(description)) {
            if (mSendId != mLoginProfile.id) {
                type = TYPE_INFORMATION_LEFT;
            } else {
                type = TYPE_INFORMATION_RIGHT;
            }
        } else if ("send_connections".equals(description)) {
            if (mSendId != mLoginProfile.id) {
                type = TYPE_CONNECTIONS_LEFT;
            } else {
                type = TYPE_CONNECTIONS_RIGHT;
            }
        } else if ("send_friend".equals(description)) {
            if (mSendId != mLoginProfile.id) {
                type = TYPE_BUSINESS_CARD_LEFT;
            } else {
                type = TYPE_BUSINESS_CARD_RIGHT;
            }
        }else if ("send_lesson".equals(description)) {
            if (mSendId != mLoginProfile.id) {
                type = TYPE_LESSON_LEFT;
            } else {
                type = TYPE_LESSON_RIGHT;
            }
        } else if ("system".equals(description)) {
            // System rows get the centred layout whoever sent them.
            type = TYPE_SYSTEM_CENTER;
        }
        return type;
    }

    /**
     * Appends at the bottom, unlike update's append mode, which inserts at the top. No duplicate
     * check by id is done here.
     */
    public void addItem(ChatModel item) {
        mMessageList.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * index must lie within the list, or ArrayList throws IndexOutOfBoundsException.
     */
    public void removeItemByIndex(int index) {
        mMessageList.remove(index);
        this.notifyDataSetChanged();
    }

    /**
     * Removes the first message whose id equals tid and returns the index it had, or -1 when none
     * matches. Later messages with the same id stay.
     */
    public int removeItemById(int tid) {
        for (int i = 0; i < mMessageList.size(); i++) {
            if (mMessageList.get(i).id == tid) {
                removeItemByIndex(i);
                this.notifyDataSetChanged();
                return i;
            }
        }
        return -1;
    }

    /**
     * Only when size exceeds pageCount, removes rows from the top until mMessageList.size() - size
     * - pageCount rows are gone; nothing is removed if that count is zero or less. Example: with
     * 100 rows, pageCount 20 and size 30, temp is 70, so 50 rows go and 50 remain. No notify is
     * sent, so the caller has to refresh the RecyclerView afterwards.
     */
    public void removeItemByRange(int pageCount, int size) {
        if (size > pageCount) {
            int temp = mMessageList.size() - size;
            while (pageCount < temp) {
                mMessageList.remove(0);
                pageCount++;
            }
        }
    }


    /**
     * Replace mode makes userList itself the backing list rather than a copy. Later changes the
     * caller makes to that list therefore show up on the next refresh.
     */
    public void update(ArrayList<ChatModel> userList, boolean isAppend) {
        ArrayList<ChatModel> temp = new ArrayList<ChatModel>();
        // In append mode the new messages go in front of those shown; an empty page changes
        // nothing.
        if (isAppend) {
            for (int i = 0; i < userList.size(); i++) {
                ChatModel item = userList.get(i);
                boolean isHaved = false;
                // Duplicates are checked only against rows already shown, not within the incoming
                // page, so two items with the same id in one page both get added. Example: shown
                // ids [5,6] with page [3,4,5] gives [3,4,5,6].
                for (int j = 0; j < mMessageList.size(); j++) {
                    if (mMessageList.get(j).id == item.id) {
                        isHaved = true;
                        break;
                    }
                }
                if (!isHaved) {
                    temp.add(item);
                }
            }
            temp.addAll(mMessageList);
            mMessageList = temp;
        } else {
            mMessageList = userList;
        }

        this.notifyDataSetChanged();
    }

    /**
     * The only holder onCreateViewHolder creates. It caches no child views, so each init method
     * finds them again on every bind.
     */
    class MyViewHolderText extends RecyclerView.ViewHolder {
        public MyViewHolderText(View itemView) {
            super(itemView);
        }
    }

    class MyViewHolderVedio extends RecyclerView.ViewHolder {
        public MyViewHolderVedio(View itemView) {
            super(itemView);
        }
    }

    class MyViewHolderAudio extends RecyclerView.ViewHolder {
        public MyViewHolderAudio(View itemView) {
            super(itemView);
        }
    }

    class MyViewHolderPhoto extends RecyclerView.ViewHolder {
        public MyViewHolderPhoto(View itemView) {
            super(itemView);
        }
    }

    class MyViewHolderMeeting extends RecyclerView.ViewHolder {
        public MyViewHolderMeeting(View itemView) {
            super(itemView);
        }

    }
}
