/*
 * Shows a paged, searchable list of recorded meeting videos for the lesson id passed in the
 * launching intent, and opens the chosen video's lesson in a live room. onCreate reads the intent
 * extras and wires the views. onResume, the search key, pull-to-refresh and load-more all lead to
 * getMoreVideoList, which requests a page and gives parsed WatchRecordModel items to the adapter,
 * either replacing or appending them. The shared pageNum field holds the last requested page and
 * is reset to 0 on every refresh. Tapping an item builds a LessonBean, may ask for a password,
 * then starts the Zego SDK and launches a host or audience screen once init completes.
 */
package com.draroto.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.draroto.app.R;
import com.draroto.app.ZegoApiManager;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.MessageBean;
import com.draroto.app.model.WatchRecordModel;
import com.draroto.app.ui.Bean.Lesson.LessonBean;
import com.draroto.app.ui.Lesson.LessonLiveMoreActivity;
import com.draroto.app.ui.Lesson.LessonLiveAudienceMoreActivity;
import com.draroto.app.ui.adapter.MeetingVideoAdapter;
import com.draroto.app.ui.fragment.BottomDialogPwdFragment;
import com.draroto.app.utils.Utils;
import com.draroto.app.zego.utils.PreferenceUtil;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * Handles clicks only for the back button; any other view id falls through the switch without
 * effect.
 */
public class MoreVideoListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llBack;
    private TextView tvTitle;
    private String mTitle;
    private OkHttpManager manager;
    private Intent intent;
    private LinearLayout rlNoData;
    private LRecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView.LayoutManager mLayoutManager;

    private MeetingVideoAdapter mAdapter;

    private EditText mSearchKey;

    /**
     * Lesson id string from the intent; while it is null, getMoreVideoList returns without sending
     * a request, so the list stays empty.
     */
    private String lessonIdStr;

    /**
     * Zero-based index of the most recent page request; refresh paths set it to 0 and load-more
     * increments it before requesting.
     */
    private int pageNum = 0;
    /**
     * Sent to the server as page_size and also used to detect the last page: a page with fewer
     * than 30 items turns load-more off.
     */
    private int pageSize = 30;

    /**
     * Kept in a field so the dialog callback can dismiss the same instance that was shown.
     */
    private BottomDialogPwdFragment bottomDialogPwdFragment;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.activity_more_video_list);

        manager = OkHttpManager.getInstance();
        intent = getIntent();
        // Extras are read before initView so that mTitle is already set when the title view is
        // filled.
        if (intent.hasExtra("lesson_id_str"))
        {
            lessonIdStr = intent.getStringExtra("lesson_id_str");
        }
        if(intent.hasExtra("title")) { mTitle = intent.getStringExtra("title"); }
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                gotoBack();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //刷新列表逻辑
        pageNum=0;

        // Reloads page 0 each time the screen returns to the foreground, including right after
        // onCreate, so the first load happens here and not in initData.
        getMoreVideoList(pageNum, true);
    }

    private void initView() {
        pageNum=0;

        llBack = findViewById(R.id.back_btn);
        llBack.setOnClickListener(this);
        rlNoData = findViewById(R.id.no_data);

        tvTitle = findViewById(R.id.title_text);
        if(mTitle!=null)
        {
            tvTitle.setText(mTitle);
        }

        mSearchKey = findViewById(R.id.search_key);
        // The search IME action with plain text input makes the keyboard show a search key, which
        // fires the listener below.
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchKey.setInputType(InputType.TYPE_CLASS_TEXT);
        //监听输入回车按钮
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts at page 0 with isRefresh true so the current rows are
                // replaced; the query itself is read from this field inside getMoreVideoList.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum=0;
                    getMoreVideoList(pageNum, true);
                    return true;
                }
                return false;
            }
        });

        mRecyclerView = findViewById(R.id.list_activities);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter is wrapped by LRecyclerViewAdapter, which LRecyclerView uses for its refresh
        // header and load-more footer.
        mAdapter = new MeetingVideoAdapter( this,onItemClickListener);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新
                pageNum = 0;

                getMoreVideoList(pageNum, true);
            }
        });


        mSwipeLayout=findViewById(R.id.swipe_container);
        // Offsets the swipe spinner by 24dp converted to pixels with the current display density,
        // e.g. 72 px at density 3.
        mSwipeLayout.setProgressViewOffset(false,0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is raised before the request; if the request fails, the failure
                // branch in getMoreVideoList steps it back so the same page is asked for again.
                pageNum = pageNum + 1;

                getMoreVideoList(pageNum, false);
            }
        });
    }

    /**
     * Only fetches the same OkHttpManager singleton again; no data is loaded here.
     */
    protected void initData() {
        manager = OkHttpManager.getInstance();

    }

    private void gotoBack(){
        finish();
    }

    /**
     * Requests one page of videos for lessonIdStr and applies it to the list. isRefresh decides
     * whether the adapter replaces (true) or appends (false) its rows, and which LRecyclerView
     * completion call ends the loading indicator.
     */
    private void getMoreVideoList(int pageNumber, final boolean isRefresh)
    {
        if(lessonIdStr == null)
        {
            return;
        }

        String url = "https://api.app.example/app_get_meeting_videos";
        Map<String,String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id",String.valueOf(mLoginProfile.id));
        params.put("lesson_id_str", lessonIdStr);

        params.put("page", String.valueOf(pageNumber));
        params.put("page_size", String.valueOf(pageSize));
        // search_text is sent only when the box holds non-blank text, so clearing the box brings
        // back the unfiltered list.
        if(!StringUtil.isBlank(mSearchKey.getText().toString()))
        {
            params.put("search_text", mSearchKey.getText().toString());
        }
        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // Only status 1 counts as success; in both branches the matching refresh or
                // load-more indicator is stopped first.
                if(response.getInt("status")==1)
                {
                    if(isRefresh){
                        mRecyclerView.refreshComplete();
                    }else{
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
                    ArrayList<WatchRecordModel> lessons = new ArrayList<>();
                    // Each entry is parsed separately and an entry that throws is skipped, so a
                    // page can hold fewer items than the server sent.
                    for(int i=0; i < jsonArray.length(); i++){
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            WatchRecordModel lessonBean = new WatchRecordModel();
                            lessonBean.parse(object);


                            lessons.add(lessonBean);

                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }

                    }

                    mSwipeLayout.setRefreshing(false);

                    // An empty page while pageNum is still 0 means there are no results at all:
                    // the empty view is shown and the adapter gets the empty list so old rows are
                    // cleared. On later pages only load-more is switched off.
                    if(lessons.size()==0)
                    {
                        if(pageNum==0)
                        {
                            rlNoData.setVisibility(View.VISIBLE);
                            mAdapter.update(lessons, isRefresh == false);
                        }
                        //没有更多数据了
                        mRecyclerView.setNoMore(true);
                    }
                    else
                    {
                        rlNoData.setVisibility(View.GONE);
                        // A short page marks the end, e.g. 12 items with a page size of 30 stops
                        // further load-more, while a full page of 30 keeps it on.
                        if(lessons.size()!=pageSize)
                        {
                            //没有更多数据了
                            mRecyclerView.setNoMore(true);
                        }

                        // isRefresh==false is the append flag, so a refresh replaces the rows and
                        // load-more adds to them.
                        mAdapter.update(lessons,isRefresh==false);
                    }
                }
                else
                {
                    System.out.println("***fail================");
                    if(isRefresh){
                        mRecyclerView.refreshComplete();
                    }else{
                        mRecyclerView.loadMoreComplete();
                        // A failed load-more rolls pageNum back by one, but only if no other
                        // request has changed it since, so the next scroll retries the same page.
                        if(pageNum == pageNumber) pageNum = pageNum - 1;
                    }
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Converts a tapped WatchRecordModel into a LessonBean by serializing it with Gson into a
     * JSONObject for LessonBean.parse. It then overrides id, banner and title with the video's
     * fields and attaches a MessageBean holding the video's id, title, URL, duration and current
     * playback position. If any step throws, the partly filled lessonBean is still used below.
     */
    private MeetingVideoAdapter.OnItemClickListener onItemClickListener = new MeetingVideoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, WatchRecordModel watchRecordModel) {
            LessonBean lessonBean = new LessonBean();
            try {
                Gson gs=new Gson();
                String jsonStr = gs.toJson(watchRecordModel);
                JSONObject object = new JSONObject(jsonStr);

                lessonBean.parse(object); //解析基类,主要解析课程课节的基础数据内容

                lessonBean.setmId(watchRecordModel.lesson_id);
                lessonBean.setmBannerUrl(watchRecordModel.video_cover_map);
                lessonBean.setmTitle(watchRecordModel.video_title);

                MessageBean messageBean = new MessageBean();

                messageBean.setId(watchRecordModel.video_id);
                messageBean.setChatTitle(watchRecordModel.video_title);
                messageBean.setContent(watchRecordModel.video_url);
                messageBean.setCurrentDuration(watchRecordModel.current_duration);
                messageBean.setDuration(watchRecordModel.video_duration);

                lessonBean.setAppointPlayVideoBean(messageBean);

            }catch ( Exception e)
            {

            }

            // The password dialog is skipped when the lesson has no usable password (null, blank
            // or the text "null"), or when meeting identity or sign-up status is non-zero; only
            // otherwise must the user enter the password first.
            if(lessonBean.getmPwd() == null || StringUtil.isBlank(lessonBean.getmPwd()) || "null".equals(lessonBean.getmPwd())
                    || lessonBean.getmMeetingIdentify() != 0
                    ||  lessonBean.getSignUpStatus() != 0){
                gotoLessonLiveActivity(lessonBean);
            }else {
                //弹出密码
                bottomDialogPwdFragment = new BottomDialogPwdFragment();
                bottomDialogPwdFragment.intiData(lessonBean,bdPwdClickListener);
                bottomDialogPwdFragment.show(getFragmentManager(),"BottomDialogPwdFragment");
            }
        }
    };

    /**
     * Closes the dialog for either button and enters the lesson only on confirm, using the
     * LessonBean the dialog passes back.
     */
    private BottomDialogPwdFragment.OnClickListener bdPwdClickListener = new BottomDialogPwdFragment.OnClickListener() {
        @Override
        public void onClick(final boolean isConfirm, final LessonBean data) {
            bottomDialogPwdFragment.dismiss();
            if(isConfirm){
                gotoLessonLiveActivity(data);
            }
        }

        @Override
        public void onLessonVideoClick(boolean isConfirm, MessageBean messageBean) {

        }
    };

    /**
     * A missing login profile or a profile with id 0 sends the user to LoginActivity with type
     * authorization, and the lesson is not opened.
     */
    public void gotoLessonLiveActivity(LessonBean lesson) {
        Intent intent;
        if(mLoginProfile ==null || mLoginProfile.id==0)
        {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("type","authorization");
            startActivity(intent);
            return;
        }

        LiveBean liveBean = new LiveBean();

        liveBean.setmLiveTopic(lesson.mTitle);
        liveBean.setmLessonId(lesson.mId);
        liveBean.setmLessonBaner(lesson.mBannerUrl);
        liveBean.setmLessonTitle(lesson.mTitle);

        liveBean.setmMeetingId(lesson.mMeetingId);

        liveBean.setmAtmosphereStatus(lesson.mAtmosphereStatus); //用户参与课节观看的气氛状态

        liveBean.setmLessonId(lesson.mId);
        // The room number joins meeting id and lesson id, e.g. meeting 7 and lesson 42 give 7-42
        // here and #Rid-7-42 as ROOM_ID below.
        liveBean.setmAnyrtcId(lesson.mMeetingId+"-"+lesson.mId);//设置直播房间号

        liveBean.setIsLiveLandscape(0);
        liveBean.setLiveMode(1);
        liveBean.setmHostName(mLoginProfile.name);
        liveBean.setmHostAvatarurl(mLoginProfile.avatar);
        liveBean.setmLiveMeetingIdentity(lesson.mMeetingIdentify);
        liveBean.setmLessonIdentity(lesson.mLessonIdentify);
        liveBean.setIsLike(lesson.getIsLike());
        liveBean.setStreamAlias(lesson.getStreamAlias());
        liveBean.setAppointPlayVideoBean(lesson.getAppointPlayVideoBean());

        String ROOM_ID = "#Rid-"+lesson.mMeetingId+"-"+lesson.mId;

        final Bundle bundle = new Bundle();
        bundle.putSerializable("live_bean",liveBean);

        // Lesson identity 2 opens the presenter screen with camera and beauty settings and isHost
        // 1 in user_info; every other value opens the audience screen with isHost 0.
        if(lesson.getmLessonIdentify() == 2){ //主讲
            bundle.putString("user_info",getUserData(1));
            intent = new Intent(this, LessonLiveMoreActivity.class);
            intent.putExtra("ROOM_ID",ROOM_ID);
            intent.putExtra("APP_ORIENTATION",0);
            intent.putExtra("PUBLISH_TITLE",lesson.mTitle);
            intent.putExtra("ENABLE_FRONT_CAM",true);
            intent.putExtra("ENABLE_TORCH",false);
            intent.putExtra("SELECTED_BEAUTY",3);
            intent.putExtra("SELECTED_FILTER",0);
            intent.putExtra("APP_ORIENTATION",0);
        }else{
            bundle.putString("user_info",getUserData(0));
            intent = new Intent(this, LessonLiveAudienceMoreActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("ROOM_ID",ROOM_ID);

            ArrayList<String> listStream = new ArrayList<>() ;

            // The stream alias is passed as a one-item list only when it is set and is neither
            // blank nor the text "null"; otherwise LIST_STREAM is an empty list.
            if(liveBean.getStreamAlias() != null && !"null".equals(liveBean.getStreamAlias()) && !StringUtil.isBlank(liveBean.getStreamAlias()))
            {
                listStream.add(liveBean.getStreamAlias());
            }
            intent.putStringArrayListExtra("LIST_STREAM", listStream);
        }

        //保存登陆的用户名和用户ID
        PreferenceUtil.getInstance().setUserID(String.valueOf( mLoginProfile.id));
        // The logged-in user's id and nickname are stored in PreferenceUtil before SDK
        // initialization starts.
        PreferenceUtil.getInstance().setUserName(mLoginProfile.nickname);

        final Intent intentTmp = intent;
        // The completion callback is registered before initSDK is called, and the next screen is
        // started only from inside it, whatever errorCode is reported. The host path passes the
        // intent and bundle to grantAuthorAndStartStream, while the audience path adds the bundle
        // and starts the activity directly.
        ZegoApiManager.getInstance().setZegoInitSDKCompletionCallback(new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                if(lesson.getmLessonIdentify() == 2) { //主讲
                    grantAuthorAndStartStream(0,intentTmp,bundle);
                }else {
                    intentTmp.putExtras(bundle);
                    startActivity(intentTmp);
                }
            }
        });

        ZegoApiManager.getInstance().initSDK();

    }

    /**
     * Builds the user_info JSON string from the login profile, with isHost 1 for the presenter and
     * 0 for the audience; if a put throws, the fields added so far are still returned.
     */
    public String getUserData(int isHost)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isHost", isHost);
            jsonObject.put("userId", mLoginProfile.id);
            jsonObject.put("nickName",mLoginProfile.name);
            jsonObject.put("headUrl", mLoginProfile.avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
