/*
 * Runs a chat screen for one friend or one group on top of three server calls (a paged list fetch,
 * a send and a delete), all keyed by chatParams. onCreate checks the login and the extras, builds
 * the views, loads page 0 and sends any shared card once. From then on the list grows three ways:
 * older pages go in front on pull-down, newer messages are appended by the poll between onResume
 * and onPause, and this screen's own messages are appended from the send reply. mLastId and
 * mSentIds are shared by the poll and the send path so each message appears once. Media passes
 * through the picker and an upload before it is sent, and staff assignment runs in its own dialog.
 */
package com.draroto.app.ui.Friend;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ChatGroupModel;
import com.draroto.app.model.ChatModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.CustomerBasicsInfoModel;
import com.draroto.app.model.HomeItemViewModel;
import com.draroto.app.model.UploadResult;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.InformationInfoActivity;
import com.draroto.app.ui.LoginActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.ShareFriendListActivity;
import com.draroto.app.ui.ShareInformationListActivity;
import com.draroto.app.ui.ShareLessonListActivity;
import com.draroto.app.ui.adapter.CustomerCoachAdapter;
import com.draroto.app.ui.adapter.Friend.FriendChatListAdapter;
import com.draroto.app.utils.MHttpUtils;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.google.gson.Gson;
import com.hdl.myhttputils.CommCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat with one friend ("connectionModel") or in one group ("groupModel" with an id). Messages
 * come from the server newest first, 20 a page; pulling down loads the older page, and while the
 * screen is shown it asks every 3 seconds for new ones. Text is sent as typed; pictures, videos
 * and audio are uploaded first and sent as their url. A friend, information item or lesson handed
 * back by the share screens ("shareConnectionsModel", "informationModel", "lessonModel") is sent as
 * a card. "prePageType" tells where back leads: 1 the friend list, 2 the group list, none the
 * friends tab, any other value the screen that opened the chat.
 */
public class FriendChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes given to the picker in pick; onActivityResult maps them back to a message type
     * and ignores any other code.
     */
    private static final int REQUEST_PHOTO = 201;
    private static final int REQUEST_VIDEO = 202;
    private static final int REQUEST_AUDIO = 203;
    /**
     * Page size asked of the server; a page shorter than this means the start of the conversation
     * was reached and sets mNoMore.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Delay in milliseconds before the first poll after onResume and between later polls.
     */
    private static final long POLL_INTERVAL = 3000;

    private OkHttpManager manager;
    private ConnectionsModel mFriendModel;
    private ChatGroupModel mGroupModel;
    private int mPrePageType;
    private boolean mIsGroup;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private FriendChatListAdapter mAdapter;
    private EditText mMsgEt;
    private View mMoreLy;

    /**
     * Index of the oldest page loaded; page 0 holds the newest messages and each pull-down asks
     * for the next index.
     */
    private int mPage = 0;
    /**
     * Set when a page came back shorter than PAGE_SIZE; later pull-downs then only stop the
     * spinner and show a toast.
     */
    private boolean mNoMore = false;
    /**
     * Highest message id the poll has passed. The first load sets it to the largest id shown and
     * addMessage moves it forward; sendMessage never changes it.
     */
    private int mLastId = 0;
    /**
     * Ids shown from a send reply that the poll has not reached yet; addMessage removes an id when
     * the poll gets there instead of showing that message a second time.
     */
    private final Set<Integer> mSentIds = new HashSet<>();
    private final Handler mHandler = new Handler();
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            // Page 0 without replace appends only messages newer than mLastId. The next tick is
            // posted right after the request is sent, not after its reply, so ticks keep a fixed
            // rhythm whether or not the last reply has arrived.
            getChatList(0, false);
            mHandler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_friend_chat);
        manager = OkHttpManager.getInstance();
        // Every request needs the profile id, so without a login profile the login screen opens
        // with type "authorization" and this screen closes before any view is built.
        if (mLoginProfile == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("type", "authorization");
            startActivity(intent);
            finish();
            return;
        }
        // An intent with no extras falls back to an empty bundle, so the reads below return
        // defaults instead of failing; prePageType then becomes -1.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mPrePageType = bundle.getInt("prePageType", -1);
        mFriendModel = (ConnectionsModel) bundle.getSerializable("connectionModel");
        mGroupModel = (ChatGroupModel) bundle.getSerializable("groupModel");
        // A group model whose id is 0 or less counts as a one-to-one chat, so chatParams sends
        // friend_id.
        mIsGroup = mGroupModel != null && mGroupModel.id > 0;
        // A group opened without a friend model gets one made from the group's id and name. The
        // null check below then passes, and the screens reached through openWithModels and
        // openUser still receive a friend model.
        if (mFriendModel == null && mIsGroup) {
            mFriendModel = new ConnectionsModel();
            mFriendModel.id = mGroupModel.id;
            mFriendModel.nickname = mGroupModel.name;
            mFriendModel.chat_group = mGroupModel;
        }
        // With neither a friend nor a valid group there is nothing to load, so a toast shows and
        // the screen closes.
        if (mFriendModel == null) {
            ToastUtil.show(this, "数据异常，请稍后再试");
            finish();
            return;
        }
        initView();
        getChatList(0, true);
        // Cards are sent only on a first creation: a screen re-created after a configuration
        // change carries the same extras and would otherwise send the card again.
        if (savedInstanceState == null) {
            sendShared(bundle);
        }
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_chat_title);
        // Example: a group named "Team" shows "Team"; a friend chat with an empty nickname shows
        // an empty title.
        title.setText(mIsGroup && !Utils.isEmpty(mGroupModel.name) ? mGroupModel.name
                : Utils.isEmpty(mFriendModel.nickname) ? "" : mFriendModel.nickname);
        int[] ids = {R.id.tv_chat_back, R.id.tv_chat_info, R.id.tv_chat_customer, R.id.tv_chat_more, R.id.tv_chat_send,
                R.id.tv_send_photo, R.id.tv_send_video, R.id.tv_send_audio, R.id.tv_share_friend,
                R.id.tv_share_information, R.id.tv_share_lesson};
        // All these views share onClick, which tells them apart by id.
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Customer-service staff in a customer's service chat may assign the customer's coaches
        // and service staff; the group's master is the customer.
        boolean serviceChat = mIsGroup && (mPrePageType == 4 || mGroupModel.type == 1);
        // The button is shown only when the chat counts as a service chat and the profile's
        // is_customer is "1"; otherwise it is removed from the layout.
        findViewById(R.id.tv_chat_customer).setVisibility(serviceChat && "1".equals(mLoginProfile.is_customer)
                ? View.VISIBLE : View.GONE);
        mMoreLy = findViewById(R.id.ll_chat_more);
        mMsgEt = (EditText) findViewById(R.id.et_chat_msg);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_chat_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports taps and long presses through onItemLongClickListener, defined
        // further down.
        mAdapter = new FriendChatListAdapter(this, onItemLongClickListener);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_chat);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull starts the spinner itself. It is stopped either here or, after a fetch,
                // in getChatList's reply whatever its status.
                if (mNoMore) {
                    mSwipeLayout.setRefreshing(false);
                    ToastUtil.show(FriendChatActivity.this, "没有更多消息了");
                } else {
                    // mPage advances before the request, so each pull asks for the page after the
                    // oldest one loaded: page 1 after the first load, then page 2 on the next
                    // pull.
                    mPage++;
                    getChatList(mPage, false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the poll chain. The first tick runs after 3 seconds, because onCreate already
        // requested the first page.
        mHandler.postDelayed(mPoll, POLL_INTERVAL);
    }

    @Override
    protected void onPause() {
        // Removing the pending tick stops polling while the screen is hidden, so a later onResume
        // starts exactly one new chain.
        mHandler.removeCallbacks(mPoll);
        super.onPause();
    }

    /** Sends, once, the card a share screen handed back. */
    private void sendShared(Bundle bundle) {
        Gson gson = new Gson();
        // Each of the three extras is sent as its own card, so a bundle carrying several sends
        // several messages. The card body is the model as Gson JSON, which onItemClick parses
        // back.
        Serializable friend = bundle.getSerializable("shareConnectionsModel");
        Serializable information = bundle.getSerializable("informationModel");
        Serializable lesson = bundle.getSerializable("lessonModel");
        if (friend != null) {
            sendMessage("send_friend", gson.toJson(friend), "");
        }
        if (information != null) {
            sendMessage("send_information", gson.toJson(information), "");
        }
        if (lesson != null) {
            sendMessage("send_lesson", gson.toJson(lesson), "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chat_back:
                onBackPressed();
                break;
            case R.id.tv_chat_info:
                // Group chats open the group settings and other chats the friend settings; in both
                // cases this screen closes through openWithModels.
                openWithModels(mIsGroup ? ChatGroupInfoActivity.class : ChatFriendInfoActivity.class);
                break;
            case R.id.tv_chat_customer:
                // Item 0 assigns coaches and item 1 service staff; the chosen label also decides
                // which list is loaded and which field is saved in showCoachDialog.
                new AlertDialog.Builder(this).setItems(new String[]{"分配教练", "分配客服"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showCoachDialog(which == 0 ? "教练" : "客服");
                    }
                }).show();
                break;
            case R.id.tv_chat_more:
                mMoreLy.setVisibility(mMoreLy.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_chat_send:
                String text = mMsgEt.getText().toString();
                // Blank or whitespace-only input is refused, but a valid message is sent as typed,
                // spaces included. The field is cleared before the server answers, so on a failed
                // send only a toast appears.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtil.show(this, "请输入消息内容");
                } else {
                    mMsgEt.setText("");
                    sendMessage("send_text", text, "");
                }
                break;
            case R.id.tv_send_photo:
                pick(PictureMimeType.ofImage(), REQUEST_PHOTO);
                break;
            case R.id.tv_send_video:
                pick(PictureMimeType.ofVideo(), REQUEST_VIDEO);
                break;
            case R.id.tv_send_audio:
                pick(PictureMimeType.ofAudio(), REQUEST_AUDIO);
                break;
            case R.id.tv_share_friend:
                openWithModels(ShareFriendListActivity.class);
                break;
            case R.id.tv_share_information:
                openWithModels(ShareInformationListActivity.class);
                break;
            case R.id.tv_share_lesson:
                openWithModels(ShareLessonListActivity.class);
                break;
        }
    }

    /** The settings and share screens come back by starting a new chat screen, so this one closes. */
    private void openWithModels(Class<?> target) {
        Intent intent = new Intent(this, target);
        Bundle bundle = new Bundle();
        // Both models are passed, and the group one may be null, so the target screen can start
        // the chat again with the same extras.
        bundle.putSerializable("connectionModel", mFriendModel);
        bundle.putSerializable("groupModel", mGroupModel);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Example: prePageType 2 opens MainActivity with type "group"; -1 (no extra) gives
        // "all_friend_group"; 4 gives null, so the screen only finishes and the one below it shows
        // again.
        String type = mPrePageType == 1 ? "friends" : mPrePageType == 2 ? "group"
                : mPrePageType == -1 ? "all_friend_group" : null;
        if (type != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
        finish();
    }

    private Map<String, String> chatParams() {
        Map<String, String> params = new HashMap<>();
        // The same fixed mstr value goes with every request of this screen.
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        // Exactly one of group_id and friend_id is sent, chosen by mIsGroup.
        if (mIsGroup) {
            params.put("group_id", String.valueOf(mGroupModel.id));
        } else {
            params.put("friend_id", String.valueOf(mFriendModel.id));
        }
        return params;
    }

    /**
     * Page 0 with replace shows the newest messages; a later page goes in front of the list; page
     * 0 without replace (the poll) adds the messages newer than the last one shown.
     */
    private void getChatList(final int page, final boolean replace) {
        Map<String, String> params = chatParams();
        // chatParams builds a fresh map on each call, so page and page_size never carry over
        // between requests.
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        manager.sendComplexForm("https://api.app.example/app_get_friend_chat_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // The spinner is stopped on every reply, poll replies included, and before the
                // status check, so a failed pull never leaves it turning.
                mSwipeLayout.setRefreshing(false);
                if (jsonObject.getInt("status") != 1) {
                    ToastUtil.show(FriendChatActivity.this, "网络异常，请稍后再试");
                    return;
                }
                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                ArrayList<ChatModel> models = new ArrayList<>();
                // A message that fails to parse is skipped, so one bad item does not lose the rest
                // of the page.
                for (int i = 0; i < array.length(); i++) {
                    try {
                        ChatModel model = new ChatModel();
                        model.parse(array.getJSONObject(i));
                        models.add(model);
                    } catch (Exception e) {
                        System.out.println("***Exception================");
                    }
                }
                // The server list runs newest first. Reversing it puts the oldest first, so the
                // list reads top to bottom in time order and addMessage meets ids in rising order.
                Collections.reverse(models);
                // An older page goes in front and leaves mLastId alone; there is no scroll to the
                // bottom here.
                if (page > 0) {
                    mNoMore = models.size() < PAGE_SIZE;
                    if (models.size() > 0) {
                        mAdapter.update(models, true);
                    }
                    return;
                }
                if (replace) {
                    mNoMore = models.size() < PAGE_SIZE;
                    // In front of the messages already shown: a card sent with this request may
                    // have come back first.
                    if (models.size() > 0) {
                        mAdapter.update(models, true);
                    }
                    // mLastId becomes the newest id shown; for example ids 21 to 40 give 40, so
                    // the next poll adds only ids above 40.
                    for (ChatModel model : models) {
                        mLastId = Math.max(mLastId, model.id);
                    }
                    scrollToBottom();
                } else {
                    // Poll reply: addMessage drops ids at or below mLastId, so the repeated newest
                    // page adds nothing twice.
                    for (ChatModel model : models) {
                        addMessage(model);
                    }
                }
            }
        });
    }

    private void addMessage(ChatModel model) {
        // Worked example with mLastId 40: another user sends 41, and this screen sends 42, which
        // is already shown and sits in mSentIds. The poll brings 41 then 42. Id 41 moves mLastId
        // to 41 and is shown; 42 moves it to 42, is removed from mSentIds and is not added again.
        if (model.id > mLastId) {
            mLastId = model.id;
            if (!mSentIds.remove(model.id)) {
                mAdapter.addItem(model);
                scrollToBottom();
            }
        }
    }

    private void scrollToBottom() {
        // An empty list has no last position to scroll to.
        if (mAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    private void sendMessage(String msgType, String msg, String preview) {
        Map<String, String> params = chatParams();
        params.put("msg_type", msgType);
        params.put("msg", msg);
        // preview is an empty string in every caller shown.
        params.put("preview", preview);
        manager.sendComplexForm("https://api.app.example/app_add_friend_chat_log", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") == 1) {
                    // The reply's data is the stored message with its server id, which the check
                    // below compares.
                    ChatModel model = new ChatModel();
                    model.parse(jsonObject.getJSONObject("data"));
                    // Shown now, but the poll still moves past it so earlier messages are not skipped.
                    if (model.id > mLastId && mSentIds.add(model.id)) {
                        // Reached only when the poll has not yet passed this id. If the poll got
                        // there first, the message is already on screen and this reply adds
                        // nothing.
                        mAdapter.addItem(model);
                        scrollToBottom();
                    }
                } else {
                    // The server's info text is shown when present; otherwise a generic failure
                    // message appears.
                    ToastUtil.show(FriendChatActivity.this, jsonObject.has("info") ? jsonObject.getString("info") : "发送失败");
                }
            }
        });
    }

    private void pick(int mimeType, int requestCode) {
        // Only one file can be picked, so onActivityResult reads just the first entry and uses
        // requestCode to tell which message type it was.
        PictureSelector.create(this).openGallery(mimeType).maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE).forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result sends nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String type = requestCode == REQUEST_PHOTO ? "send_photo" : requestCode == REQUEST_VIDEO ? "send_video"
                : requestCode == REQUEST_AUDIO ? "send_audio" : null;
        List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
        // Unknown request codes and empty selections are ignored.
        if (type != null && media.size() > 0) {
            uploadAndSend(media.get(0).getPath(), type);
        }
    }

    /** Uploads the file, then sends its url, where the server keeps uploads under their own name. */
    private void uploadAndSend(final String path, final String msgType) {
        List<File> files = new ArrayList<>();
        // A single-file list, matching the picker's one-item limit.
        files.add(new File(path));
        new MHttpUtils().url("https://api.app.example/app_upload_files")
                .addUploadFiles(files)
                .setJavaBean(UploadResult.class)
                .uploadFileMult(new CommCallback<UploadResult>() {
                    @Override
                    public void onSucess(UploadResult result) {
                        // The UploadResult itself is not read. msgType is the one chosen in
                        // onActivityResult, so a video goes out as send_video carrying its url.
                        sendMessage(msgType, "https://api.app.example/uploads/MRichEditorFiles/" + Utils.getFileName(path), "");
                    }

                    @Override
                    public void onFailed(String error) {
                        // On failure nothing is sent and the upload helper's error text is shown.
                        ToastUtil.show(FriendChatActivity.this, "上传失败：" + error);
                    }
                });
    }

    private FriendChatListAdapter.OnItemLongClickListener onItemLongClickListener = new FriendChatListAdapter.OnItemLongClickListener() {
        /** Own messages may be deleted; another's text may be copied. */
        @Override
        public void onItemLongClick(View view, final ChatModel model) {
            // Ownership is decided by comparing the sender id with the logged-in id. Another
            // user's non-text message has no long-press action.
            if (model.send_user_id == mLoginProfile.id) {
                new AlertDialog.Builder(FriendChatActivity.this).setMessage("删除这条消息？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delMessage(model);
                            }
                        }).setNegativeButton(R.string.str_cancel, null).show();
            } else if ("send_text".equals(model.msg_type)) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the raw msg field, which for send_text is the text as it was sent.
                clipboard.setPrimaryClip(ClipData.newPlainText("msg", model.msg));
                ToastUtil.show(FriendChatActivity.this, "已复制");
            }
        }

        /** An avatar opens its sender; a picture is shown full screen; cards open what they show. */
        @Override
        public void onItemClick(View view, ChatModel model) {
            Gson gson = new Gson();
            // The avatar check comes first, so tapping the avatar on a photo or card message opens
            // the sender rather than the content.
            if (view.getId() == R.id.avatarurl) {
                openUser(model.send_user_id);
            } else if ("send_photo".equals(model.msg_type)) {
                // For send_photo the msg field holds the uploaded image's url, as sent by
                // uploadAndSend.
                Utils.setFullImage(FriendChatActivity.this, model.msg);
            } else if ("send_information".equals(model.msg_type)) {
                Intent intent = new Intent(FriendChatActivity.this, InformationInfoActivity.class);
                // The card body is the Gson JSON made in sendShared, so it parses back into the
                // shared model. A lesson card has no branch, so tapping it does nothing.
                intent.putExtra("information_id", gson.fromJson(model.msg, HomeItemViewModel.class).getId());
                startActivity(intent);
            } else if ("send_friend".equals(model.msg_type)) {
                openUser(gson.fromJson(model.msg, ConnectionsModel.class).id);
            }
        }
    };

    private void openUser(int userId) {
        Intent intent = new Intent(this, FriendInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", userId);
        // Unlike openWithModels, this screen stays open underneath, and the chat models travel
        // along with the user id.
        bundle.putSerializable("connectionModel", mFriendModel);
        bundle.putSerializable("groupModel", mGroupModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void delMessage(final ChatModel model) {
        Map<String, String> params = chatParams();
        // chatParams supplies the user and chat ids alongside the message id.
        params.put("id", String.valueOf(model.id));
        manager.sendComplexForm("https://api.app.example/app_del_friend_chat_log", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") == 1) {
                    // The row leaves the list only after the server confirms, so a failed delete
                    // keeps it and shows a toast.
                    mAdapter.removeItemById(model.id);
                } else {
                    ToastUtil.show(FriendChatActivity.this, "删除失败");
                }
            }
        });
    }

    /** Ticks the staff ("教练" or "客服") assigned to the customer and saves the new choice. */
    private void showCoachDialog(final String identity) {
        // The group's master is read once so the save and both loads below use the same customer
        // id.
        final int customerId = mGroupModel.master;
        final CustomerCoachAdapter adapter = new CustomerCoachAdapter(this);
        adapter.setmIdentityDescribe(identity);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The dialog opens at once with an empty list, which the two requests below fill in as
        // they answer.
        new AlertDialog.Builder(this).setTitle("分配" + identity).setView(list)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The identity decides which ticked list is saved and under which field.
                        // For example, coaches with ids 3 and 8 are sent as coach_str "3,8", and
                        // no ticks send an empty string.
                        List<String> ids = "教练".equals(identity) ? adapter.getCoachArr() : adapter.getCustomerServiceArr();
                        Map<String, String> params = new HashMap<>();
                        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
                        params.put("user_id", String.valueOf(customerId));
                        params.put("教练".equals(identity) ? "coach_str" : "customer_service_str", TextUtils.join(",", ids));
                        manager.sendComplexForm("https://api.app.example/app_modify_customer_basics_info", params, new OkHttpManager.Fun4() {
                            @Override
                            public void onResponse(JSONObject jsonObject) throws JSONException {
                                // Only a toast follows; the dialog closes on the button either
                                // way.
                                ToastUtil.show(FriendChatActivity.this, jsonObject.getInt("status") == 1 ? "保存成功" : "保存失败");
                            }
                        });
                    }
                }).setNegativeButton(R.string.str_cancel, null).show();

        final Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(customerId));
        // The customer's current assignments load first, so the adapter has them before the staff
        // list arrives.
        manager.sendComplexForm("https://api.app.example/app_get_customer_basics_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") == 1) {
                    CustomerBasicsInfoModel info = new CustomerBasicsInfoModel();
                    info.parse(jsonObject.getJSONObject("data"));
                    adapter.setmCustomerBasicsInfoModel(info);
                }
                // The same params map is reused with identity_describe added, and the staff list
                // is requested even when the customer info failed.
                params.put("identity_describe", identity);
                manager.sendComplexForm("https://api.app.example/app_get_customer_staff_list", params, new OkHttpManager.Fun4() {
                    @Override
                    public void onResponse(JSONObject jsonObject) throws JSONException {
                        if (jsonObject.getInt("status") == 1) {
                            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                            ArrayList<ConnectionsModel> staff = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                ConnectionsModel model = new ConnectionsModel();
                                model.parse(array.getJSONObject(i));
                                staff.add(model);
                            }
                            // A failed status leaves the dialog's list empty.
                            adapter.update(staff, false);
                        }
                    }
                });
            }
        });
    }
}
