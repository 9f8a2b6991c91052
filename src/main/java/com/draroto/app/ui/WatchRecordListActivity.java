/*
 * Shows the signed-in user's lesson-video watch history in a paged pull-to-refresh list, fetched
 * one page at a time from a server form endpoint with an optional search text. Refresh, search,
 * resume and clear-all each reset pageNum to 0 and call getWatchRecordList with isRefresh true,
 * while load-more advances pageNum and appends. Tapping a record rebuilds a LessonBean from it and
 * asks for a lesson password through BottomDialogPwdFragment when one applies.
 * gotoLessonLiveActivity then initializes the Zego SDK and starts the host or audience live screen
 * from the init callback. pageNum is shared mutable state, and the response callback reads it to
 * choose the empty-state view.
 */
package com.draroto.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import com.draroto.app.ui.adapter.WatchRecordAdapter;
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

public class WatchRecordListActivity extends BaseActivity implements View.OnClickListener {
    private WatchRecordAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView mRecyclerView = null;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private OkHttpManager manager;
    /**
     * Zero-based index of the last requested page. Every full reload resets it to 0, load-more
     * increments it, and the response callback reads it to tell a first page from a later one.
     */
    public int pageNum = 0;
    /**
     * Sent as page_size. A page that parses to fewer rows than this marks the list as having no
     * more pages.
     */
    public int pageSize = 30;
    private LinearLayout rlNoData;
    private LinearLayout llBack;
    private EditText mSearchKey;
    private TextView tvDelAll;
    /**
     * Kept so the password callback can dismiss the dialog it opened. Every password-protected tap
     * replaces it with a new fragment.
     */
    private BottomDialogPwdFragment bottomDialogPwdFragment;

    /**
     * The content view must be set before initView looks up views. The manager is fetched here and
     * again in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_watch_record_list);
        manager = OkHttpManager.getInstance();
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                gotoBack();
                break;
            case R.id.tv_del_all:
                delAllWatchRecordConfirm();
                break;
        }
    }

    /**
     * Reloads the first page every time the screen returns to the foreground, including right
     * after onCreate. The list therefore shows the server's current records after coming back from
     * a lesson.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.pageNum = 0;
        getWatchRecordList(pageNum,true);
    }
    private void initView() {
        pageNum = 0;
        llBack = (LinearLayout) findViewById(R.id.back_btn);
        llBack.setOnClickListener(this);
        rlNoData = (LinearLayout) findViewById(R.id.no_data);
        tvDelAll = (TextView)findViewById(R.id.tv_del_all);
        tvDelAll.setOnClickListener(this);
        mSearchKey = (EditText)findViewById(R.id.search_key);
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchKey.setInputType(InputType.TYPE_CLASS_TEXT);
        // Only the keyboard's search action starts a fresh first-page query. Returning true
        // consumes that action, and any other action returns false for default handling.
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getWatchRecordList(pageNum,true);
                    return true;
                }
                return false;
            }
        });
        mRecyclerView = (LRecyclerView) findViewById(R.id.list_activities);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // onItemClickListener is declared further down, but as a field initializer it is assigned
        // before onCreate runs, so it is non-null here.
        mAdapter = new WatchRecordAdapter(this,onItemClickListener);
        // Wraps the row adapter for LRecyclerView, which drives the refresh and load-more
        // indicators used below.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getWatchRecordList(pageNum,true);
            }
        });

        // Offset the refresh indicator by 24dp
        mSwipeLayout = (android.support.v4.widget.SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Converts 24dp to pixels for the screen density and uses it as the spinner's end offset.
        // For example, at density 3.0 this gives 72 px.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        // Load-more progress style id
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before it is requested. On a non-success status the
                // callback steps pageNum back, so the next attempt asks for the same page.
                pageNum++;
                getWatchRecordList(pageNum,false);
            }
        });

    }

    protected void initData() {
        manager = OkHttpManager.getInstance();
    }

    private void gotoBack(){
        finish();
    }
    /**
     * Serializes the tapped WatchRecordModel with Gson and lets LessonBean.parse read that JSON.
     * It then overrides id, banner and title from the record and attaches a MessageBean carrying
     * the video id, title, url, current position and duration. If any step throws, the bean keeps
     * whatever was set before the failure and the tap still continues.
     */
    private WatchRecordAdapter.OnItemClickListener onItemClickListener = new WatchRecordAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, WatchRecordModel model) {
            LessonBean lessonBean = new LessonBean();
            try{
                Gson gson = new Gson();
                String jsonStr = gson.toJson(model);
                lessonBean.parse(new JSONObject(jsonStr));
                lessonBean.setmId(model.lesson_id);
                lessonBean.setmBannerUrl(model.video_cover_map);
                lessonBean.setmTitle(model.video_title);
                MessageBean appointPlayVideoBean = new MessageBean();
                appointPlayVideoBean.setId(model.video_id);
                appointPlayVideoBean.setChatTitle(model.video_title);
                appointPlayVideoBean.setContent(model.video_url);
                appointPlayVideoBean.setCurrentDuration(model.current_duration);
                appointPlayVideoBean.setDuration(model.video_duration);
                lessonBean.setAppointPlayVideoBean(appointPlayVideoBean);
            }catch (Exception e){

            }
            // The password dialog appears only when the password is non-blank and not the literal
            // text "null", and both meeting identity and sign-up status are 0. Every other case
            // opens the lesson directly. For example, a password "1234" with signUpStatus 1 skips
            // the dialog.
            if (lessonBean.getmPwd()==null||StringUtil.isBlank(lessonBean.getmPwd())||"null".equals(lessonBean.getmPwd())||lessonBean.getmMeetingIdentify()!=0|| lessonBean.getSignUpStatus()!=0) {
                gotoLessonLiveActivity(lessonBean);
            }else{
                bottomDialogPwdFragment  = new BottomDialogPwdFragment();
                bottomDialogPwdFragment.intiData(lessonBean,bdPwdClickListener);
                bottomDialogPwdFragment.show(getFragmentManager(), "BottomDialogPwdFragment");
            }
        }

    };
    /**
     * Always dismisses the dialog first, then opens the lesson only when isYes is true.
     */
    private BottomDialogPwdFragment.OnClickListener bdPwdClickListener = new BottomDialogPwdFragment.OnClickListener() {
        @Override
        public void onClick(boolean isYes, LessonBean lessonBean) {
            bottomDialogPwdFragment.dismiss();
            if(isYes==true){
                gotoLessonLiveActivity(lessonBean);
            }
        }

        @Override
        public void onLessonVideoClick(boolean isYes, MessageBean appointPlayVideoBean) {

        }
    };

    /**
     * Posts a form request for one page of watch records. isRefresh selects which LRecyclerView
     * indicator to stop, and its inverse is passed to mAdapter.update.
     */
    private void getWatchRecordList(int currentPage,boolean isRefresh){
          Map<String, String> params = new HashMap<String, String>();
          params.put("mstr","9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
          params.put("user_id", String.valueOf(mLoginProfile.id));
          params.put("page", String.valueOf(currentPage));
          params.put("page_size",String.valueOf(pageSize));
          // search_text is sent only when the box holds non-whitespace text, so blank input sends
          // no filter.
          if (!StringUtil.isBlank(mSearchKey.getText().toString())) {
            params.put("search_text", mSearchKey.getText().toString());
          }
          String url = "https://api.service.example/app_get_lesson_video_progress";
          manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
              // Only status 1 counts as success. Any other value takes the failure branch without
              // reading data.
              int status = jsonObject.getInt("status");
              if (status == 1) {
                  if(isRefresh){
                      mRecyclerView.refreshComplete();
                  }else {
                      mRecyclerView.loadMoreComplete();
                  }
                  JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                  final ArrayList<WatchRecordModel> mRowsList = new ArrayList<WatchRecordModel>();
                  // Rows that fail to parse are skipped, so mRowsList can be shorter than the
                  // server's list. The size checks below work on the parsed count.
                  for (int i = 0; i < list.length(); i++) {
                      WatchRecordModel model = null;
                      try {
                          JSONObject item = list.getJSONObject(i);
                          model = new WatchRecordModel();
                          model.parse(item);
                          mRowsList.add(model);
                      } catch (Exception e) {
                          System.out.println("***Exception================");
                      }
                  }
                  mSwipeLayout.setRefreshing(false);
                  // An empty page always ends paging. The no-data view is shown and the adapter
                  // gets the empty list only when pageNum is 0. An empty later page leaves the
                  // existing rows untouched.
                  if(mRowsList.size()==0){
                      if(pageNum==0){
                          rlNoData.setVisibility(View.VISIBLE);
                          mAdapter.update(mRowsList, !isRefresh);
                      }
                      mRecyclerView.setNoMore(true);
                      return;
                  }
                  rlNoData.setVisibility(View.GONE);
                  // With pageSize 30, a page of 12 rows sets no-more, while exactly 30 rows leaves
                  // load-more on. In that case a final page of exactly 30 leads to one further
                  // request that comes back empty.
                  if(mRowsList.size() != pageSize){
                      mRecyclerView.setNoMore(true);
                  }
                  mAdapter.update(mRowsList, !isRefresh);
              } else {
                  if(isRefresh){
                      mRecyclerView.refreshComplete();
                  }else {
                      mRecyclerView.loadMoreComplete();
                      // Undoes the increment from onLoadMore so the failed page is requested again
                      // next time. A failed refresh leaves pageNum at 0.
                      pageNum--;
                  }
                  mSwipeLayout.setRefreshing(false);
                  System.out.println("***fail================");
              }
            }
          });
    }

    /**
     * Without a signed-in profile (null or id 0), sends the user to LoginActivity with type
     * "authorization" and stops. Otherwise it copies the lesson into a serializable LiveBean,
     * fills the host name and avatar from the profile, and picks the host or audience screen by
     * lesson identity.
     */
    public void gotoLessonLiveActivity(LessonBean lessonBean){
        if (mLoginProfile == null || mLoginProfile.id == 0) {
            Intent it = new Intent(WatchRecordListActivity.this, LoginActivity.class);
            it.putExtra("type", "authorization");
            startActivity(it);
            return;
        } else {
            LiveBean liveBean = new LiveBean();
            liveBean.setmLiveTopic(lessonBean.mTitle);
            liveBean.setmLessonId(lessonBean.mId);
            liveBean.setmLessonBaner(lessonBean.mBannerUrl);
            liveBean.setmLessonTitle(lessonBean.mTitle);
            liveBean.setmMeetingId(lessonBean.mMeetingId);
            liveBean.setmAtmosphereStatus(lessonBean.mAtmosphereStatus);
            liveBean.setmLessonId(lessonBean.mId);
            liveBean.setmAnyrtcId(String.valueOf(lessonBean.mMeetingId)+"-"+String.valueOf(lessonBean.mId));
            liveBean.setIsLiveLandscape(0);
            liveBean.setLiveMode(1);
            liveBean.setmHostName(mLoginProfile.name);
            liveBean.setmHostAvatarurl(mLoginProfile.avatar);
            liveBean.setmLiveMeetingIdentity(lessonBean.mMeetingIdentify);
            liveBean.setmLessonIdentity(lessonBean.mLessonIdentify);
            liveBean.setIsLike(lessonBean.getIsLike());
            liveBean.setStreamAlias(lessonBean.getStreamAlias());
            liveBean.setAppointPlayVideoBean(lessonBean.getAppointPlayVideoBean());

            Bundle b = new Bundle();
            b.putSerializable("live_bean", liveBean);
            Intent it = null;
            // Joins the meeting and lesson ids. For example, meeting 8 and lesson 42 give
            // "#Rid-8-42", and the same pair without the prefix, "8-42", is the anyrtc id set
            // above.
            String roomID = "#Rid-"+lessonBean.mMeetingId+"-"+lessonBean.mId;
            // Lesson identity 2 takes the host path with camera, torch, beauty and filter extras
            // and isHost 1. Every other value joins as audience with isHost 0.
            if (lessonBean.getmLessonIdentify() == 2) {
                //讲师
                b.putString("user_info", getUserData(1));
                it = new Intent(WatchRecordListActivity.this, LessonLiveMoreActivity.class);
                it.putExtra("ROOM_ID", roomID);
                it.putExtra("APP_ORIENTATION", 0);
                it.putExtra("PUBLISH_TITLE", lessonBean.mTitle);
                it.putExtra("ENABLE_FRONT_CAM", true);
                it.putExtra("ENABLE_TORCH", false);
                it.putExtra("SELECTED_BEAUTY", 3);
                it.putExtra("SELECTED_FILTER", 0);
                it.putExtra("APP_ORIENTATION", 0);
            } else {
                //观众
                b.putString("user_info", getUserData(0));
                it = new Intent(WatchRecordListActivity.this, LessonLiveAudienceMoreActivity.class);
                // The audience intent gets the bundle here and again in the SDK callback. The host
                // intent's bundle is passed to grantAuthorAndStartStream instead.
                it.putExtras(b);
                it.putExtra("ROOM_ID", roomID);
                ArrayList<String> arrayList = new ArrayList<>();
                // The stream alias is added only when it is non-null, non-blank and not the
                // literal text "null", so LIST_STREAM can be an empty list.
                if(liveBean.getStreamAlias()!=null&&!"null".equals(liveBean.getStreamAlias())&&!StringUtil.isBlank(liveBean.getStreamAlias())){
                    arrayList.add(liveBean.getStreamAlias());
                }
                it.putStringArrayListExtra("LIST_STREAM", (ArrayList<String>) arrayList);
            }
            // Stores the user id and nickname in PreferenceUtil before the SDK is initialized.
            PreferenceUtil.getInstance().setUserID(String.valueOf(mLoginProfile.id));
            PreferenceUtil.getInstance().setUserName(mLoginProfile.nickname);
            Intent finalIt = it;
            // Registered before initSDK is called. The live screen is launched only from this
            // callback, and it is launched for any errorCode.
            ZegoApiManager.getInstance().setZegoInitSDKCompletionCallback(new IZegoInitSDKCompletionCallback() {
                @Override
                public void onInitSDK(int errorCode) {
                    if(lessonBean.getmLessonIdentify()==2) {
                        grantAuthorAndStartStream(0, finalIt, b);
                    }else{
                        finalIt.putExtras(b);
                        startActivity(finalIt);
                    }
                }
            });
            ZegoApiManager.getInstance().initSDK();
        }
    }
    /**
     * Builds the user_info JSON string from isHost plus the profile id, name and avatar. A
     * JSONException is only printed, and the partly filled object is still returned.
     */
    public String getUserData(int ishost) {
        JSONObject data = new JSONObject();
        try {
            data.put("isHost", ishost);
            data.put("userId", mLoginProfile.id);
            data.put("nickName", mLoginProfile.name);
            data.put("headUrl", mLoginProfile.avatar);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }



    /**
     * Asks for confirmation before clearing all watch history. Only the positive button calls
     * delAllWatchRecord, and the negative button just closes the dialog.
     */
    private void delAllWatchRecordConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("清除全部");
        builder.setMessage("确定要清除全部观看记录吗？");
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                delAllWatchRecord();
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                return;
            }
        });
        builder.show();

    }

    /**
     * Asks the server to delete every watch record for the user. On status 1 it reloads from page
     * 0 so the list reflects the deletion. Other statuses are only printed.
     */
    private void delAllWatchRecord(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr","9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        String url = "https://api.service.example/app_del_all_lesson_video_progress";
        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    pageNum = 0;
                    getWatchRecordList(pageNum,true);
                } else {
                    System.out.println("***fail================");
                }
            }
        });

    }
}
