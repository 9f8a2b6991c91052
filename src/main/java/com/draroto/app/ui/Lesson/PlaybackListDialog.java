/*
 * Shows a paged list of a lesson's playback recordings in a dialog sized to 90% of the screen
 * width and 70% of its height. onCreate wires an LRecyclerView to a PlaybackListAdapter, then
 * initData loads the first page. Pull-to-refresh resets pageNum to 0 and load-more increments it.
 * Both go through getAudioVideoList, which posts a form request and turns each returned item into
 * a MessageBean. Play and close clicks are passed to the OnPlaybackDialogClickListener given to
 * the constructor.
 */
package com.draroto.app.ui.Lesson;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.MessageBean;
import com.draroto.app.ui.adapter.Lesson.PlaybackListAdapter;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackListDialog extends Dialog {
    Activity context;

    private LinearLayout iv_dialog_close;
    private OkHttpManager manager;
    private MemberModel mLoginProfile;
    private ProgressDialog mProgressDialog;
    private boolean mIsLoading;
    private PlaybackListAdapter mAdapter;
    /**
     * Zero-based page index sent with each request: refresh resets it to 0, load-more adds 1, and
     * a failed load-more subtracts 1 again.
     */
    public int pageNum = 0;              //当前页
    /**
     * A returned page shorter than this marks the list as having no more data.
     */
    public int pageSize = 10;
    private int lessonId;
    public HistoryMeetingModel historyMeetingModel;
    /**
     * historyMeetingModel and liveBean must be assigned before the dialog is first shown, because
     * onCreate copies them into the adapter once.
     */
    public LiveBean liveBean;

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView mRecyclerView;
    private RelativeLayout rlNoData;
    private LinearLayout llBack;
    private ActionBar actionBar;

    // 设置传递过来的数据集合
    ArrayList<MessageBean> rvMsgList = new ArrayList<>();

    private OnPlaybackDialogClickListener mClickListener;

    public interface OnPlaybackDialogClickListener {
        public void OnPlayClick(MessageBean msg, String videoUrl);

        public void OnCloseClick(View v);
    }

    public PlaybackListDialog(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor sets the login profile, lesson id and click listener that onCreate and
     * the request code read.
     */
    public PlaybackListDialog(Activity context, int theme, int lessonId, OnPlaybackDialogClickListener clickListener) {
        super(context, theme);
        this.context = context;
        mLoginProfile = AccountUtils.readLoginMember(context);
        this.mClickListener = clickListener;
        this.lessonId = lessonId;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_playback_list);

        manager = OkHttpManager.getInstance();

        iv_dialog_close = (LinearLayout) findViewById(R.id.dialog_close);

        mRecyclerView = (LRecyclerView) findViewById(R.id.list_playback);
        // 设置RecyclerView 布局
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 设置RecyclerView 适配器
        mAdapter = new PlaybackListAdapter(context, rvMsgList, playClickListener);
        mAdapter.liveBean = liveBean;
        mAdapter.historyMeetingModel = historyMeetingModel;
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 0, and isRefresh true makes the response end the
                // refresh state and pass false as the adapter's second argument.
                pageNum = 0;
                getAudioVideoList(pageNum, true);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The spinner's end offset is 24dp converted to pixels, for example 72 px at a density of
        // 3.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context
                        .getResources().getDisplayMetrics()));

        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before requesting it, for example from 0 to 1 after the first
                // page.
                pageNum = pageNum + 1;
                getAudioVideoList(pageNum, false);
            }
        });

        // 将dialog的宽高和窗口的宽高联系起来
        Window win = this.getWindow();
        Display dis = context.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
        WindowManager.LayoutParams lp = win.getAttributes();

        // On a 1080 x 1920 display this gives 1344 px high and, below, 972 px wide.
        lp.height = (int) (dis.getHeight() * 0.7); // 高度设置为屏幕的0.7


        lp.width = (int) (dis.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        win.setAttributes(lp);  //设置生效


        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the listener; the dialog does not dismiss itself here.
                mClickListener.OnCloseClick(v);
            }
        });

        this.setCancelable(true);

        initData();
    }


    private PlaybackListAdapter.OnPlaybackClickListener playClickListener = new PlaybackListAdapter.OnPlaybackClickListener() {
        @Override
        public void onPlayClick(MessageBean data, String videoUrl) {
            mClickListener.OnPlayClick(data, videoUrl);
        }
    };

    /**
     * The spinner is switched on by hand because this first load does not come from a pull
     * gesture.
     */
    private void initData() {
        mSwipeLayout.setRefreshing(true);
        getAudioVideoList(pageNum, true);
    }

    /**
     * The request sends the pageNum field rather than the page parameter, so callers update
     * pageNum first. Success requires status to equal the integer 1; any other value, including
     * the string "1", takes the failure branch.
     */
    private void getAudioVideoList(final int page, final boolean isRefresh) {

        final Map<String, String> parms = new HashMap<>();
        parms.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        parms.put("page", String.valueOf(pageNum));
        parms.put("page_size", String.valueOf(pageSize));
        parms.put("lesson_id", String.valueOf(lessonId));
        // Requires the login profile set by the four-argument constructor.
        parms.put("user_id", String.valueOf(mLoginProfile.id));

        String url = "https://api.app.example/app_get_lesson_playback_list";
        manager.sendComplexForm(url, parms, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {

                    // The refresh or load-more state is closed before parsing, so it ends even
                    // when the page turns out empty.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONArray json = jsonObject.getJSONObject("data").getJSONArray("list");

                    ArrayList<MessageBean> messages = new ArrayList<>();
                    // Each item is parsed on its own: a missing required key or a wrong type
                    // throws, and the catch drops only that item. enter_pwd, duration and
                    // current_duration are optional and are set only when present.
                    for (int i = 0; i < json.length(); i++) {
                        try {
                            JSONObject obj = json.getJSONObject(i);

                            MessageBean messageBean = new MessageBean();
                            messageBean.setId(obj.getInt("id"));
                            messageBean.setUserId(obj.getInt("user_id"));
                            messageBean.setMsgType(obj.getString("type"));
                            messageBean.setName(obj.getString("nickname"));
                            messageBean.setIconUrl(obj.getString("avatarurl"));
                            messageBean.setContent(obj.getString("msg"));
                            messageBean.setMid(obj.getString("mid"));
                            messageBean.setUserStatus(obj.getString("user_status"));
                            messageBean.setChatTitle(obj.getString("chat_title"));
                            messageBean.setCoverMap(obj.getString("cover_map"));

                            messageBean.setPwd(obj.getString("pwd"));
                            if (obj.has("enter_pwd")) {
                                messageBean.setEnterPwd(obj.getInt("enter_pwd"));
                            }

                            if (obj.has("duration")) {
                                messageBean.setDuration(obj.getInt("duration"));
                            }
                            if (obj.has("current_duration")) {
                                messageBean.setCurrentDuration(obj.getInt("current_duration"));
                            }

                            messages.add(messageBean);

                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    mSwipeLayout.setRefreshing(false);
                    // An empty page stops further load-more and returns without touching the
                    // adapter.
                    if (null == messages || messages.size() == 0) {
                        // the progress dialog is never created here
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        mRecyclerView.setNoMore(true);
                        return;
                    } else if (messages.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }
                    // The second argument is false for a refresh and true for load-more.
                    mAdapter.update(messages, !isRefresh);

                } else {
                    System.out.println("***fail================");
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Rolling back means the next load-more asks for the same page again: a
                        // failed request for page 2 resets pageNum to 1, and the retry computes 2.
                        pageNum = pageNum - 1;
                    }
                    mSwipeLayout.setRefreshing(false);
                    MessageUtils.showErrorMessage(getContext(), "数据加载异常");
                }
            }
        });
    }
}
