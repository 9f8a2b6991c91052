/*
 * Drives the home screen. onCreateView wires the views and adapters and sends one-off requests for
 * information types, meeting info, the feed and points settings. onResume re-requests notices,
 * today's main lesson, the video sections, recommended lessons and activities. Each
 * sendComplexForm callback writes its results into views and into fields that click handlers read
 * later, such as lesson, mLessonList and typeIdList. The inherited mShareModel supplies the
 * current meeting and mLoginProfile the user, and most requests are skipped without a meeting id.
 * Every lesson click runs one chain: status check, password dialog, points charge, then
 * gotoLessonLiveActivity.
 */
package com.draroto.app.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
import com.draroto.app.R;
import com.draroto.app.ZegoApiManager;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ChatGroupModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.model.HomeItemViewModel;
import com.draroto.app.model.HotVideoModel;
import com.draroto.app.model.IntegralSettingModel;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.MessageBean;
import com.draroto.app.model.RegistrationActivitiesModel;
import com.draroto.app.model.ShareModel;
import com.draroto.app.model.SystemNoticeModel;
import com.draroto.app.signdate.SignDateActivity;
import com.draroto.app.ui.Bean.Lesson.LessonBean;
import com.draroto.app.ui.ConnectionInfoActivity;
import com.draroto.app.ui.DailyRecord.DailyRecordActivity;
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.ui.Lesson.LessonListActivity;
import com.draroto.app.ui.Lesson.LessonLiveMoreActivity;
import com.draroto.app.ui.Lesson.LessonLiveAudienceMoreActivity;
import com.draroto.app.ui.LoginActivity;
import com.draroto.app.ui.MainSearchListActivity;
import com.draroto.app.ui.MoreVideoListActivity;
import com.draroto.app.ui.PreStartLiveActivity;
import com.draroto.app.ui.Questions.QuestionsListActivity;
import com.draroto.app.ui.SystemNotice.SystemNoticeListActivity;
import com.draroto.app.ui.TrainingCamp.TrainingCampClockActivity;
import com.draroto.app.ui.TrainingCamp.TrainingCampHomeActivity;
import com.draroto.app.ui.TrainingCamp.TrainingCampInfoActivity;
import com.draroto.app.ui.adapter.HomeItemViewAdapter;
import com.draroto.app.ui.adapter.HotVideoAdapter;
import com.draroto.app.ui.adapter.Lesson.LessonLiveAdapter;
import com.draroto.app.ui.adapter.Registration.RecommendActivitiesAdapter;
import com.draroto.app.ui.registration.RegistrationActivitiesInfoActivity;
import com.draroto.app.ui.registration.RegistrationActivitiesListActivity;
import com.draroto.app.ui.registration.SignUpRecordListActivity;
import com.draroto.app.ui.widget.GlideImageLoader;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.MyNineGridView.MyNineGridView;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.draroto.app.zego.utils.PreferenceUtil;
import com.lzy.ninegrid.NineGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.rtmp.TXLiveBase;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Category entries; onClick maps them to information type ids: ly_hotspot to 1, ly_recommend
     * to 2, ly_health to 3 and ly_product to 4. ly_lesson opens the lesson list instead.
     */
    private LinearLayout mlyProduct, mLyLesson, mlyHotspot, mlyRecommend, mlyHealth;
    /**
     * The activities and training-camp entries come in visible/none pairs. getMeetingInfo always
     * shows exactly one view of each pair, so change both members together.
     */
    private LinearLayout mLlInvitation, mLlClock, mLlActivities, mLlSignUpRecord, mLlActivitiesNone,
            mLlQuestions, mLlTrainingCamp, mLlTrainingCampNone;
    //导航菜单
    private GridView gview;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    //图标
    private int[] icon = {R.mipmap.classfly_bg3, R.mipmap.classfly_bg2, R.mipmap.classfly_bg4, R.mipmap.classfly_bg6, R.mipmap.classfly_bg1,
            R.mipmap.classfly_bg5, R.mipmap.classfly_bg6, R.mipmap.classfly_bg3};
    //图标名称
    private String[] iconName = {"人脉", "课程", "视频", "培训", "通知", "动态", "其他1", "其他2"};
    /**
     * Shared Intent that several onClick branches overwrite before starting an activity. Its value
     * from one click must not be relied on in a later one.
     */
    private Intent intent;
    private Context mContext;

    /**
     * Paging values read only by getParam. onCreateView resets pageNum to 0 each time the view is
     * rebuilt.
     */
    public int pageNum = 0;
    public int pageSize = 10;
    /**
     * Network client taken from OkHttpManager.getInstance() in onCreateView. Every request in this
     * class goes through its sendComplexForm with a Fun4 callback.
     */
    private OkHttpManager manager;
    /**
     * Backing list handed to HomeItemViewAdapter in initRecyclerView. Feed updates go through the
     * adapter's update call, not through this list directly.
     */
    ArrayList<HomeItemViewModel> mList = new ArrayList<>();
    int tabId = 0;
    //扫码请求码
    private static final int REQUEST_CODE = 99;
    /**
     * getParam tests these fields but copies its values from mShareModel. Both start at 0, so
     * create_user_id and meeting_id are added only when the fields are set above zero.
     */
    private int mCreateUserId = 0;
    private int mMeetingId = 0;
    private int mMeetingIdentify = 0;
    /**
     * Last chosen information category. onClick and the small banner set it just before
     * goToInformationList, and getParam sends it as information_type_id.
     */
    private int mInformationTypeId = 0;
    private LRecyclerView mRecyclerView;
    private HomeItemViewAdapter mHomeItemViewAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private LinearLayout mNoInfo;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Today's main lesson block. getMainLivingInfo toggles tvNoLive against llLiveEntrance and
     * fills the title, teacher name and teacher avatar.
     */
    private TextView tvNoLive, tvLessonTitle, tvTeacherName;
    private LinearLayout llLiveEntrance;
    private ImageView ivTeacherAvatarurl;
    private TextView tvRecommendTitle1, tvTxtLiving1, tvRecommendTitle2, tvTxtLiving2, tvRecommendTitle3, tvTxtLiving3, tvRecommendTitle4, tvTxtLiving4;
    private ImageView ivRecommendBanner1, ivRecommendBanner2, ivRecommendBanner3, ivRecommendBanner4;
    private LinearLayout llRecommendLesson1, llRecommendLesson2, llRecommendLesson3, llRecommendLesson4, llRecommend, ll_recommend_lesson_tf;
    /**
     * Two-column grid of recommended lessons, filled from mLessonList by getRecommendLessonList.
     */
    private RecyclerView rvRecommendVideos;//直播课程列表
    private LessonLiveAdapter mlessonAdapter;
    private LinearLayout llActivitiesRecommend;//推荐活动
    private RecyclerView rvRecommendActivities;//活动列表
    private RecommendActivitiesAdapter mActivitiesAdapter;
    private LinearLayout llHotVideo;//热门视频
    private RecyclerView rvHotVideos;
    private HotVideoAdapter mHotVideoAdapter;
    /**
     * "More" link for hot videos. It is shown only when the response carries a non-blank lesson id
     * string that is not the text "null".
     */
    private TextView tvHotVideoMore;
    private LinearLayout llCustomerVideo1;//自定义视频1
    private RecyclerView rvCustomerVideos1;
    private HotVideoAdapter mCustomerVideoAdapter1;
    private TextView tvCustomerVideoTitle1;
    private TextView tvCustomerVideoMore1;
    private LinearLayout llCustomerVideo2;//自定义视频2
    private RecyclerView rvCustomerVideos2;
    private HotVideoAdapter mCustomerVideoAdapter2;
    private TextView tvCustomerVideoTitle2;
    private TextView tvCustomerVideoMore2;
    private LinearLayout llCustomerVideo3;//自定义视频3
    private RecyclerView rvCustomerVideos3;
    private HotVideoAdapter mCustomerVideoAdapter3;
    private TextView tvCustomerVideoTitle3;
    private TextView tvCustomerVideoMore3;
    private ImageView mCustomerServices;

    /**
     * Spinner shown while points are bought from the balance. The response callback dismisses it
     * before checking the status, so it closes on failure too.
     */
    private ProgressDialog mProgressDialog;

    //文字滚动公告
    private CardView cvNoticeRoot;
    private ViewFlipper vfNotice;
    /**
     * Rebuilt on every notice response, then handed to startFlipping to create one ticker item per
     * notice.
     */
    private ArrayList<SystemNoticeModel> mSystemNoticesList;

    private SpecialColumnFragment mSpecialColumnFragment;
    /**
     * Parallel lists filled by getInformationTypeList: the title at index i belongs to the id at
     * index i. Both stay null until that response arrives.
     */
    private ArrayList<String> typeTitleList;
    private ArrayList<String> typeIdList;
    private LinearLayout mWelcomView;
    //邀请码
    private ImageView mInvitationCode;
    //训练营
    private ImageView mTrainingCamp;
    //打卡
    private ImageView mClock;
    //活动列表
    private ImageView ivActivitiesList;
    //签到
    private Button mIbSign;

    private TextView tv_search_home, tv_message_home;

    //直播main
    private ImageView mIbLive;

    /**
     * Invitation-code page, swapped into ly_content with replace when ll_invitation is clicked.
     */
    private HomeInvitionCodeFragment mHomeInvitionCodeFragment;

    /**
     * Holds the password dialog currently on screen. bdPwdClickListener dismisses this field, so
     * it must point at the dialog that produced the callback.
     */
    private BottomDialogPwdFragment bottomDialogPwdFragment;

    /**
     * buyIntegralFragment must still be set when the payment confirmation returns, because
     * confirmClickListener dismisses it after a confirmed purchase.
     */
    private BottomDialogBuyIntegralFragment buyIntegralFragment;
    private BottomDialogConfirmPaymentFragment confirmPaymentFragment;

    private LinearLayout pointGroup;

    /**
     * Today's main lesson, built by getMainLivingInfo. The ll_live_entrance click reads it; that
     * entrance is made visible only after this field has been assigned.
     */
    private LessonBean lesson;

    /**
     * Training-camp id and the user's membership identity from the meeting info. In onClick,
     * identity "-1" opens the camp info page and any other value opens the camp home page.
     */
    private String mTrainingCampId;
    private String mTrainingMemberIdentity;

    /**
     * Last clock_video_status from the recommended-lesson response. The value 1 shows the daily
     * clock entry; any other value hides it.
     */
    private int clockVideoStatus = 0;

    /**
     * 轮播图
     */
    private TextView mMeetingTitle;
    private Banner banner;
    private Banner minBanner;
    private TextView etSearch;
    private ImageView ivScan;
    private CircleImageView mHeadUrl;
    private View mView;
    /**
     * Created empty in onCreateView so the search click can read search_tab_str before
     * getMeetingInfo has filled it.
     */
    private HistoryMeetingModel mHistoryMeetingModel;

    /**
     * Created empty in onCreateView and filled in place by getIntegralSettingInfo. The buy-points
     * dialog receives this same object.
     */
    private IntegralSettingModel integralSettingModel;

    private boolean isSearch;

    /**
     * Replaced wholesale by each recommended-lesson response. Indexes 0 to 3 back the four fixed
     * recommended-lesson slots handled in onClick.
     */
    private List<LessonBean> mLessonList = new ArrayList<>();
    private List<RegistrationActivitiesModel> mActivitiesList = new ArrayList<>();
    private List<HotVideoModel> mHotVideoList = new ArrayList<>();
    private List<HotVideoModel> mCustomerVideoList1 = new ArrayList<>();
    private List<HotVideoModel> mCustomerVideoList2 = new ArrayList<>();
    /**
     * Lists for the three server-titled video sections. getHotVideosList rebuilds each one before
     * passing it to its adapter.
     */
    private List<HotVideoModel> mCustomerVideoList3 = new ArrayList<>();


    //自定义视频1 更多课程id字符串
    private String mCustomerVideoMore1LessonStr;

    //自定义视频2 更多课程id字符串
    private String mCustomerVideoMore2LessonStr;
    //自定义视频3 更多课程id字符串
    private String mCustomerVideoMore3LessonStr;

    //热门视频 更多课程id字符串
    private String mHotVideoMoreLessonStr;

    /**
     * Inflates fragment_home, binds every view and adapter, starts the requests that only need to
     * run once per view, and returns the view. The requests that must refresh on every visit are
     * sent from onResume instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //布局界面
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Asks for dark status-bar icons over the light home header.
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        // Both models start empty so that later clicks and dialogs never find them null while
        // their responses are still pending.
        mHistoryMeetingModel = new HistoryMeetingModel();
        integralSettingModel = new IntegralSettingModel();
        pageNum = 0;
        manager = OkHttpManager.getInstance();
        //会议名称状态栏下
        mMeetingTitle = (TextView) view.findViewById(R.id.tv_meeting_title);
        etSearch = (TextView) view.findViewById(R.id.et_search);
        etSearch.setOnClickListener(this);
        ivScan = (ImageView) view.findViewById(R.id.iv_scan);
        ivScan.setOnClickListener(this);

        //初始化轮播组件
        banner = (Banner) view.findViewById(R.id.banner);
        minBanner = (Banner) view.findViewById(R.id.min_banner);
        mInvitationCode = (ImageView) view.findViewById(R.id.invitation_code);
        mTrainingCamp = (ImageView) view.findViewById(R.id.training_camp);
        mClock = (ImageView) view.findViewById(R.id.ib_clock);
        ivActivitiesList = (ImageView) view.findViewById(R.id.ib_activities_list);
        mIbSign = (Button) view.findViewById(R.id.btn_sign);
        mIbSign.setOnClickListener(this);
        //滚动公告
        cvNoticeRoot = (CardView) view.findViewById(R.id.cv_notice_root);
        vfNotice = (ViewFlipper) view.findViewById(R.id.vf_notice_scroll);
        //直播课程推荐
        ivRecommendBanner1 = (ImageView) view.findViewById(R.id.img_lesson_barnner_1);
        tvTxtLiving1 = (TextView) view.findViewById(R.id.tv_lesson_living_1);
        tvRecommendTitle1 = (TextView) view.findViewById(R.id.tv_lesson_title_1);
        llRecommendLesson1 = (LinearLayout) view.findViewById(R.id.ll_train_recommend_lesson_1);
        ivRecommendBanner2 = (ImageView) view.findViewById(R.id.img_lesson_barnner_2);
        tvTxtLiving2 = (TextView) view.findViewById(R.id.tv_lesson_living_2);
        tvRecommendTitle2 = (TextView) view.findViewById(R.id.tv_lesson_title_2);
        llRecommendLesson2 = (LinearLayout) view.findViewById(R.id.ll_train_recommend_lesson_2);
        llRecommend = (LinearLayout) view.findViewById(R.id.ll_train_recommend);
        ivRecommendBanner3 = (ImageView) view.findViewById(R.id.img_lesson_barnner_3);
        tvTxtLiving3 = (TextView) view.findViewById(R.id.tv_lesson_living_3);
        tvRecommendTitle3 = (TextView) view.findViewById(R.id.tv_lesson_title_3);
        llRecommendLesson3 = (LinearLayout) view.findViewById(R.id.ll_train_recommend_lesson_3);
        ivRecommendBanner4 = (ImageView) view.findViewById(R.id.img_lesson_barnner_4);
        tvTxtLiving4 = (TextView) view.findViewById(R.id.tv_lesson_living_4);
        tvRecommendTitle4 = (TextView) view.findViewById(R.id.tv_lesson_title_4);
        llRecommendLesson4 = (LinearLayout) view.findViewById(R.id.ll_train_recommend_lesson_4);
        ll_recommend_lesson_tf = (LinearLayout) view.findViewById(R.id.ll_recommend_lesson_tf);
        //直播课程列表
        rvRecommendVideos = (RecyclerView) view.findViewById(R.id.rv_recommend_videos);
        // This local GridLayoutManager hides the network-client field of the same name for the
        // rest of this method. The request methods called later read the field, not this local.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        rvRecommendVideos.setLayoutManager(manager);
        // Fixed size plus disabled nested scrolling lets the grid grow to full height inside the
        // page's own scroll, so only the outer container scrolls.
        rvRecommendVideos.setHasFixedSize(true);
        rvRecommendVideos.setNestedScrollingEnabled(false);
        mlessonAdapter = new LessonLiveAdapter(mContext);
        mlessonAdapter.setOnItemClickListener(lessonOnClickListener);
        rvRecommendVideos.setAdapter(mlessonAdapter);
        //活动
        llActivitiesRecommend = (LinearLayout) view.findViewById(R.id.ll_recommend_activities);
        rvRecommendActivities = (RecyclerView) view.findViewById(R.id.rv_recommend_activities);
        GridLayoutManager manager1 = new GridLayoutManager(mContext, 2);
        rvRecommendActivities.setLayoutManager(manager1);
        rvRecommendActivities.setHasFixedSize(true);
        rvRecommendActivities.setNestedScrollingEnabled(false);
        mActivitiesAdapter = new RecommendActivitiesAdapter(mContext);
        mActivitiesAdapter.setOnItemClickListener(activitiesOnClickListener);
        rvRecommendActivities.setAdapter(mActivitiesAdapter);
        //热门视频
        llHotVideo = (LinearLayout) view.findViewById(R.id.ll_hot_video);
        rvHotVideos = (RecyclerView) view.findViewById(R.id.rv_hot_videos);
        tvHotVideoMore = (TextView) view.findViewById(R.id.tv_hot_video_more);
        GridLayoutManager manager2 = new GridLayoutManager(mContext, 2);
        rvHotVideos.setLayoutManager(manager2);
        rvHotVideos.setHasFixedSize(true);
        rvHotVideos.setNestedScrollingEnabled(false);
        // The hot-video grid and the three custom-video grids below share hotVideoOnClickListener,
        // so an item tap behaves the same in all four sections.
        mHotVideoAdapter = new HotVideoAdapter(getActivity());
        mHotVideoAdapter.setOnItemClickListener(hotVideoOnClickListener);
        rvHotVideos.setAdapter(mHotVideoAdapter);
        //自定义视频1
        llCustomerVideo1 = (LinearLayout) view.findViewById(R.id.ll_customer_video_1);
        rvCustomerVideos1 = (RecyclerView) view.findViewById(R.id.rv_customer_videos_1);
        tvCustomerVideoTitle1 = (TextView) view.findViewById(R.id.tv_customer_video_title_1);
        tvCustomerVideoMore1 = (TextView) view.findViewById(R.id.tv_customer_more1);
        GridLayoutManager manager3 = new GridLayoutManager(mContext, 2);
        rvCustomerVideos1.setLayoutManager(manager3);
        rvCustomerVideos1.setHasFixedSize(true);
        rvCustomerVideos1.setNestedScrollingEnabled(false);
        mCustomerVideoAdapter1 = new HotVideoAdapter(getActivity());
        mCustomerVideoAdapter1.setOnItemClickListener(hotVideoOnClickListener);
        rvCustomerVideos1.setAdapter(mCustomerVideoAdapter1);
        //自定义视频2
        llCustomerVideo2 = (LinearLayout) view.findViewById(R.id.ll_customer_video_2);
        rvCustomerVideos2 = (RecyclerView) view.findViewById(R.id.rv_customer_videos_2);
        tvCustomerVideoTitle2 = (TextView) view.findViewById(R.id.tv_customer_video_title_2);
        tvCustomerVideoMore2 = (TextView) view.findViewById(R.id.tv_customer_more2);
        GridLayoutManager manager4 = new GridLayoutManager(mContext, 2);
        rvCustomerVideos2.setLayoutManager(manager4);
        rvCustomerVideos2.setHasFixedSize(true);
        rvCustomerVideos2.setNestedScrollingEnabled(false);
        mCustomerVideoAdapter2 = new HotVideoAdapter(getActivity());
        mCustomerVideoAdapter2.setOnItemClickListener(hotVideoOnClickListener);
        rvCustomerVideos2.setAdapter(mCustomerVideoAdapter2);
        //自定义视频3
        llCustomerVideo3 = (LinearLayout) view.findViewById(R.id.ll_customer_video_3);
        rvCustomerVideos3 = (RecyclerView) view.findViewById(R.id.rv_customer_videos_3);
        tvCustomerVideoTitle3 = (TextView) view.findViewById(R.id.tv_customer_video_title_3);
        tvCustomerVideoMore3 = (TextView) view.findViewById(R.id.tv_customer_more3);
        GridLayoutManager manager5 = new GridLayoutManager(mContext, 2);
        rvCustomerVideos3.setLayoutManager(manager5);
        rvCustomerVideos3.setHasFixedSize(true);
        rvCustomerVideos3.setNestedScrollingEnabled(false);
        mCustomerVideoAdapter3 = new HotVideoAdapter(getActivity());
        mCustomerVideoAdapter3.setOnItemClickListener(hotVideoOnClickListener);
        rvCustomerVideos3.setAdapter(mCustomerVideoAdapter3);

        //初始化页面
        mIbLive = (ImageView) view.findViewById(R.id.ib_live);
        //获取页面主题存储数据控件
        mlyProduct = (LinearLayout) view.findViewById(R.id.ly_product);
        mLyLesson = (LinearLayout) view.findViewById(R.id.ly_lesson);
        mlyHotspot = (LinearLayout) view.findViewById(R.id.ly_hotspot);
        mlyRecommend = (LinearLayout) view.findViewById(R.id.ly_recommend);
        mlyHealth = (LinearLayout) view.findViewById(R.id.ly_health);
        mLlInvitation = (LinearLayout) view.findViewById(R.id.ll_invitation);
        mLlClock = (LinearLayout) view.findViewById(R.id.ll_daily);
        mLlActivities = (LinearLayout) view.findViewById(R.id.ll_activities);
        mLlActivitiesNone = (LinearLayout) view.findViewById(R.id.ll_activities_none);
        mLlSignUpRecord = (LinearLayout) view.findViewById(R.id.ll_sign_up_record);
        mLlTrainingCamp = (LinearLayout) view.findViewById(R.id.ll_training_camp);
        mLlTrainingCampNone = (LinearLayout) view.findViewById(R.id.ll_training_camp_none);
        mLlQuestions = (LinearLayout) view.findViewById(R.id.ll_questions);

        mHeadUrl = (CircleImageView) view.findViewById(R.id.head_url);
        // Shows the avatar only for a logged-in profile with a non-empty avatar URL; otherwise the
        // layout's default image stays.
        if (mLoginProfile != null) {
            if (!TextUtils.isEmpty(mLoginProfile.avatar)) {
                ImageLoader.getInstance().displayImage(mLoginProfile.avatar, mHeadUrl);
            }
        }

        //今日主讲
        tvNoLive = (TextView) view.findViewById(R.id.tv_no_live);
        llLiveEntrance = (LinearLayout) view.findViewById(R.id.ll_live_entrance);
        ivTeacherAvatarurl = (ImageView) view.findViewById(R.id.iv_teacher_avatarurl);
        tvLessonTitle = (TextView) view.findViewById(R.id.tv_lesson_title);
        tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);

        //列表
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.info_recyclerview);
        mNoInfo = (LinearLayout) view.findViewById(R.id.no_info);

        // Must run after mRecyclerView is bound above, because initRecyclerView sets the adapter
        // on it.
        initRecyclerView(view);

        //绑定点击事件
        mInvitationCode.setOnClickListener(this);
        mIbLive.setOnClickListener(this);
        mLyLesson.setOnClickListener(this);
        mlyHotspot.setOnClickListener(this);
        mlyProduct.setOnClickListener(this);
        mlyRecommend.setOnClickListener(this);
        mlyHealth.setOnClickListener(this);
        mLlInvitation.setOnClickListener(this);
        mLlClock.setOnClickListener(this);
        mLlActivities.setOnClickListener(this);
        mLlSignUpRecord.setOnClickListener(this);
        mLlTrainingCamp.setOnClickListener(this);
        mLlQuestions.setOnClickListener(this);
        llLiveEntrance.setOnClickListener(this);

        llRecommendLesson1.setOnClickListener(this);
        llRecommendLesson2.setOnClickListener(this);
        llRecommendLesson3.setOnClickListener(this);
        llRecommendLesson4.setOnClickListener(this);
        mTrainingCamp.setOnClickListener(this);
        // The clock button is found and wired here but kept in no field; onClick routes it to the
        // training-camp clock page.
        view.findViewById(R.id.btn_daka).setOnClickListener(this);
        tvCustomerVideoMore1.setOnClickListener(this);
        tvCustomerVideoMore2.setOnClickListener(this);
        tvCustomerVideoMore3.setOnClickListener(this);
        tvHotVideoMore.setOnClickListener(this);
        mClock.setOnClickListener(this);
        ivActivitiesList.setOnClickListener(this);


        // Empty lists make both carousels fall back to their default images until getMeetingInfo
        // supplies real banner URLs.
        initBanner(new ArrayList<String>());
        initMinBanner(new ArrayList<String>());

        //获取资讯类型
        getInformationTypeList();

        //初始化首页数据
        getMeetingInfo();

        //初始化类目
        getInformationList(true);

        //九宫格图片需要初始化
        MyNineGridView.setImageLoader(new PicassoImageLoader());

        //获取积分设置信息
        getIntegralSettingInfo();

        // Logs the live-streaming SDK version string once per view creation.
        Log.d("liteavsdk", "liteav sdk version is : " + TXLiveBase.getSDKVersionStr());
        return view;
    }


    /**
     * Re-sends the five refresh requests each time the page becomes visible again, so returning
     * from a lesson or activity page shows current data. super.onResume runs after the requests
     * are queued.
     */
    @Override
    public void onResume() {

        //获取公告列表
        getSystemNoticeList();
        //获取主讲
        getMainLivingInfo();
        //获取热门视频
        getHotVideosList();
        //获取推荐课程
        getRecommendLessonList();
        //获取推荐活动
        getRecommendActivitiesList();
        super.onResume();
    }

    /**
     * 初始化数据列表
     */
    public void initRecyclerView(View view) {
        // Wraps HomeItemViewAdapter in LRecyclerViewAdapter. Comment clicks on feed items come
        // back through onItemCommentClick.
        mHomeItemViewAdapter = new HomeItemViewAdapter(getActivity(), mList, onItemCommentClick);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mHomeItemViewAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Vertical scrolling of the list is turned off so the enclosing page scrolls as one piece.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {//禁用列表自身的纵向滚动
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Pull-to-refresh is off. The feed reloads only through getInformationList.
        mRecyclerView.setPullRefreshEnabled(false);//去掉下拉刷新
    }


    /**
     * 轮播图片
     *
     * @param pics
     */
    public void initBanner(List<String> pics) {
        //默认图片
        {
            // An empty list gets one default image. The caller's list is changed in place, so the
            // list passed in ends up holding that URL.
            if (pics.size() <= 0) {
                pics.add("http://api.app-host.example/app_file/images/no_img_loading.png");
            }
        }
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(pics);
        // start() runs before the click listener is attached. The listener here ignores clicks.
        banner.start();
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
    }

    public void initMinBanner(List<String> pics) {
        //默认图片
        {
            // The two default images feed the position checks in the click listener below:
            // position 0 opens questions, position 1 opens the information list.
            if (pics.size() <= 0) {
                pics.add("https://api.app-host.example/uploads/min_question_banner.png");
                pics.add("https://api.app-host.example/uploads/min_information_banner.png");
            }
        }
        minBanner.setImageLoader(new GlideImageLoader());
        minBanner.setImages(pics);
        minBanner.start();
        //设置点击事件
        minBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Positions follow the order of the pictures passed in. With server-supplied
                // pictures the same two actions still apply to the first two slots.
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), QuestionsListActivity.class);
                    getActivity().startActivity(intent);
                } else if (position == 1) {
                    // Type id 2 is the same category the ly_recommend entry opens.
                    mInformationTypeId = 2;
                    goToInformationList(mInformationTypeId);
                }
            }
        });
    }

    //设置Notification
    public void notification() {
        //获取NotificationManager实例
        NotificationManager notiManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        //实例化通知栏构造器Notification.Builder
        Notification.Builder builder = new Notification.Builder(getActivity());
        //设置标题
        builder.setContentTitle("测试标题")
                //设置显示内容
                .setContentText("测试内容")
                //点击跳转PendingIntent
                .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
                .setTicker("测试通知来啦")
                .setWhen(System.currentTimeMillis())
                //优先级
                .setPriority(0)
                .setOngoing(false)
                //振动效果
                .setDefaults(Notification.DEFAULT_VIBRATE)
                //小ICON
                .setSmallIcon(R.drawable.ic_launcher);
        // Builds a notification from fixed texts with vibration and the launcher icon, then posts
        // it under id 0, so each call replaces the previous one.
        Notification notification = builder.build();
        //发起通知
        notiManager.notify(0, notification);
    }

    /**
     * 点击跳转
     *
     * @param flags
     * @return
     */
    public PendingIntent getDefalutIntent(int flags) {
        // Wraps an empty Intent under request code 1 with the caller's flags; notification()
        // passes FLAG_AUTO_CANCEL.
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 1, new Intent(), flags);
        return pendingIntent;
    }

    @Override
    public void onClick(View v) {
        // Login gate for every click. A missing profile or a profile id of 0 sends the user to
        // LoginActivity with type "authorization", and the click is dropped.
        if (!((mLoginProfile != null) && (mLoginProfile.id != 0))) {
            //未登录跳转登录页面
            Intent intent = new Intent(getBaseActivity(), LoginActivity.class);
            intent.putExtra("type", "authorization");
            startActivity(intent);
            return;
        }

        // Set only by the invitation branch, which replaces ly_content with the invitation
        // fragment.
        FragmentTransaction fragmentTransaction = null;
        // 初始化Intent对象
        switch (v.getId()) {
            //直播
            case R.id.ib_live:
                // Starts the pre-live setup screen.
                intent = new Intent(getActivity(), PreStartLiveActivity.class);
                startActivity(intent);
                break;
            //课程
            case R.id.ly_lesson:
                // The lesson list opens only when a meeting share model exists; otherwise the
                // click does nothing.
                if (mLoginProfile != null && mShareModel != null) {
                    intent = new Intent(getActivity(), LessonListActivity.class);
                    startActivity(intent);
                }
                break;
            //热点
            case R.id.ly_hotspot:
                // Each category stores its type id first, so getParam and the list title lookup
                // see the same id.
                mInformationTypeId = 1;
                goToInformationList(mInformationTypeId);
                break;
            //产品
            case R.id.ly_product:
                mInformationTypeId = 4;
                goToInformationList(mInformationTypeId);
                break;
            //推荐
            case R.id.ly_recommend:
                mInformationTypeId = 2;
                goToInformationList(mInformationTypeId);
                break;
            //健康
            case R.id.ly_health:
                mInformationTypeId = 3;
                goToInformationList(mInformationTypeId);
                break;
            //邀请码
            case R.id.ll_invitation:
                // replace removes whatever sits in ly_content. goToInformationList uses add
                // instead, stacking its page on top.
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                mHomeInvitionCodeFragment = new HomeInvitionCodeFragment();
                fragmentTransaction.replace(R.id.ly_content, mHomeInvitionCodeFragment).commit();
                break;
            //打卡
            case R.id.btn_daka:
                intent = new Intent(getActivity(), TrainingCampClockActivity.class);
                // Passes the camp id and identity as loaded by getMeetingInfo. Both are null when
                // the meeting has no training camp.
                intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                intent.putExtra("TRAINING_CAMP_MEMBER_IDENTITY", mTrainingMemberIdentity);
                startActivity(intent);
                break;
            //日打卡
            case R.id.ll_daily:
                intent = new Intent(getActivity(), DailyRecordActivity.class);
                startActivity(intent);
                break;
            //活动列表
            case R.id.ll_activities:
                intent = new Intent(getActivity(), RegistrationActivitiesListActivity.class);
                startActivity(intent);
                break;
            //我的预约
            case R.id.ll_sign_up_record:
                intent = new Intent(getActivity(), SignUpRecordListActivity.class);
                startActivity(intent);
                break;
            //训练营
            case R.id.ll_training_camp:
                // Without a camp id from the meeting info the click does nothing. A null identity
                // also leads to the camp home page.
                if (mTrainingCampId != null) {
                    //未加入训练营的，进入训练营信息页面
                    if (mTrainingMemberIdentity != null && mTrainingMemberIdentity.equals("-1")) {
                        Intent intent = new Intent(getActivity(), TrainingCampInfoActivity.class);
                        intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                        intent.putExtra("TRAINING_CAMP_MEMBER_IDENTITY", mTrainingMemberIdentity);
                        getActivity().startActivity(intent);
                    } else {
                        //进入已经加入训练营的页面
                        Intent intent = new Intent(getActivity(), TrainingCampHomeActivity.class);
                        intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                        intent.putExtra("TRAINING_CAMP_MEMBER_IDENTITY", mTrainingMemberIdentity);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.btn_sign:
                intent = new Intent(getActivity(),SignDateActivity.class);
                startActivity(intent);
                break;
            case R.id.et_search:
                intent = new Intent(getActivity(),MainSearchListActivity.class);
                // search_tab_str comes from the meeting info and may still be unset if that
                // response has not arrived.
                intent.putExtra("search_tab_str", mHistoryMeetingModel.search_tab_str);
                startActivity(intent);
                break;
            case R.id.iv_scan:
                intent = new Intent(getActivity(), CaptureActivity.class);
                // REQUEST_CODE lets onActivityResult pick out the scanner's result.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.ll_questions:
                intent = new Intent(getActivity(), QuestionsListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_live_entrance:
                // Decision for today's lesson. A password that is non-blank and not the text
                // "null", with meeting identity 0 and sign-up status 0, shows the password dialog.
                // Otherwise an unpaid lesson with positive cost charges points. Example: pwd "",
                // isPaid 0, cost "30" gives the charge dialog.
                if ((lesson.getmPwd() != null) && (!StringUtil.isBlank(lesson.getmPwd())) && (!"null".equals(lesson.getmPwd())) && (lesson.getmMeetingIdentify() == 0) && (lesson.getSignUpStatus() == 0)) {
                    bottomDialogPwdFragment = new BottomDialogPwdFragment();
                    bottomDialogPwdFragment.intiData(lesson, bdPwdClickListener);
                    bottomDialogPwdFragment.show(getFragmentManager(), "BottomDialogPwdFragment");
                } else if ((lesson.getIsPaid() == 0) && (Integer.parseInt(lesson.getCost()) > 0) && (lesson.getmMeetingIdentify() == 0) && (lesson.getSignUpStatus() == 0)) {
                    ShowChargeDialog(lesson);
                } else {
                    gotoLessonLiveActivity(lesson);
                }
                break;
            //直播课程
            case R.id.ll_train_recommend_lesson_1:
                // Slot 1 needs mLessonList to hold at least one entry. Lesson status 0 (under
                // review) and status 2 (expired) stop with a toast before any dialog.
                if (mLessonList.get(0).mLessonStatus == 0) {
                    ToastUtil.show(getActivity(), "该课程审核中，请耐心等待！", 0x11);
                    return;
                } else if (mLessonList.get(0).mLessonStatus == 2) {
                    ToastUtil.show(getActivity(), "该课程已过期，请联系您的专属教练续期！", 0x11);
                    return;
                } else {
                    // Same password, then charge, then go-live order as the main-lesson entrance,
                    // applied to recommended lesson 0.
                    if ((mLessonList.get(0).getmPwd() != null) && (!StringUtil.isBlank(mLessonList.get(0).getmPwd())) && (!"null".equals(mLessonList.get(0).getmPwd())) && (mLessonList.get(0).getmMeetingIdentify() == 0) && (mLessonList.get(0).getSignUpStatus() == 0)) {
                        bottomDialogPwdFragment = new BottomDialogPwdFragment();
                        bottomDialogPwdFragment.intiData(mLessonList.get(0), bdPwdClickListener);
                        bottomDialogPwdFragment.show(getFragmentManager(), "BottomDialogPwdFragment");
                    } else if ((mLessonList.get(0).getIsPaid() == 0) && (Integer.parseInt(mLessonList.get(0).getCost()) > 0) && (mLessonList.get(0).getmMeetingIdentify() == 0) && (mLessonList.get(0).getSignUpStatus() == 0)) {
                        ShowChargeDialog(mLessonList.get(0));
                    } else {
                        gotoLessonLiveActivity(mLessonList.get(0));
                    }
                }

                break;
            case R.id.ll_train_recommend_lesson_2:
                // Slot 2 repeats the slot 1 logic on index 1, so mLessonList must hold at least
                // two entries.
                if (mLessonList.get(1).mLessonStatus == 0) {
                    ToastUtil.show(getActivity(), "该课程审核中，请耐心等待！", 0x11);
                    return;
                } else if (mLessonList.get(1).mLessonStatus == 2) {
                    ToastUtil.show(getActivity(), "该课程已过期，请联系您的专属教练续期！", 0x11);
                    return;
                } else {
                    if ((mLessonList.get(1).getmPwd() != null) && (!StringUtil.isBlank(mLessonList.get(1).getmPwd())) && (!"null".equals(mLessonList.get(1).getmPwd())) && (mLessonList.get(1).getmMeetingIdentify() == 0) && (mLessonList.get(1).getSignUpStatus() == 0)) {
                        bottomDialogPwdFragment = new BottomDialogPwdFragment();
                        bottomDialogPwdFragment.intiData(mLessonList.get(1), bdPwdClickListener);
                        bottomDialogPwdFragment.show(getFragmentManager(), "BottomDialogPwdFragment");
                    } else if ((mLessonList.get(1).getIsPaid() == 0) && (Integer.parseInt(mLessonList.get(1).getCost()) > 0) && (mLessonList.get(1).getmMeetingIdentify() == 0) && (mLessonList.get(1).getSignUpStatus() == 0)) {
                        ShowChargeDialog(mLessonList.get(1));
                    } else {
                        gotoLessonLiveActivity(mLessonList.get(1));
                    }
                }

                break;
            case R.id.ll_train_recommend_lesson_3:
                // Slot 3 repeats the logic on index 2; at least three entries are required.
                if (mLessonList.get(2).mLessonStatus == 0) {
                    ToastUtil.show(getActivity(), "该课程审核中，请耐心等待！", 0x11);
                    return;
                } else if (mLessonList.get(2).mLessonStatus == 2) {
                    ToastUtil.show(getActivity(), "该课程已过期，请联系您的专属教练续期！", 0x11);
                    return;
                } else {
                    if ((mLessonList.get(2).getmPwd() != null) && (!StringUtil.isBlank(mLessonList.get(2).getmPwd())) && (!"null".equals(mLessonList.get(2).getmPwd())) && (mLessonList.get(2).getmMeetingIdentify() == 0) && (mLessonList.get(2).getSignUpStatus() == 0)) {
                        bottomDialogPwdFragment = new BottomDialogPwdFragment();
                        bottomDialogPwdFragment.intiData(mLessonList.get(2), bdPwdClickListener);
                        bottomDialogPwdFragment.show(getFragmentManager(), "BottomDialogPwdFragment");
                    } else if ((mLessonList.get(2).getIsPaid() == 0) && (Integer.parseInt(mLessonList.get(2).getCost()) > 0) && (mLessonList.get(2).getmMeetingIdentify() == 0) && (mLessonList.get(2).getSignUpStatus() == 0)) {
                        ShowChargeDialog(mLessonList.get(2));
                    } else {
                        gotoLessonLiveActivity(mLessonList.get(2));
                    }
                }

                break;
            case R.id.ll_train_recommend_lesson_4:
                // Slot 4 uses index 3 and shows its own wording for the review and expired toasts.
                if (mLessonList.get(3).mLessonStatus == 0) {
                    ToastUtil.show(getActivity(), "该课程审核中，暂时无法观看！", 0x11);
                    return;
                } else if (mLessonList.get(3).mLessonStatus == 2) {
                    ToastUtil.show(getActivity(), "该课程已过期，暂时无法观看！", 0x11);
                    return;
                } else {
                    if ((mLessonList.get(3).getmPwd() != null) && (!StringUtil.isBlank(mLessonList.get(3).getmPwd())) && (!"null".equals(mLessonList.get(3).getmPwd())) && (mLessonList.get(3).getmMeetingIdentify() == 0) && (mLessonList.get(3).getSignUpStatus() == 0)) {
                        bottomDialogPwdFragment = new BottomDialogPwdFragment();
                        bottomDialogPwdFragment.intiData(mLessonList.get(3), bdPwdClickListener);
                        bottomDialogPwdFragment.show(getFragmentManager(), "BottomDialogPwdFragment");
                    } else if ((mLessonList.get(3).getIsPaid() == 0) && (Integer.parseInt(mLessonList.get(3).getCost()) > 0) && (mLessonList.get(3).getmMeetingIdentify() == 0) && (mLessonList.get(3).getSignUpStatus() == 0)) {
                        ShowChargeDialog(mLessonList.get(3));
                    } else {
                        gotoLessonLiveActivity(mLessonList.get(3));
                    }
                }
                break;
            // The title shown on the section header becomes the next page's title, together with
            // that section's lesson id string.
            case R.id.tv_customer_more1:
                intent = new Intent(getActivity(), MoreVideoListActivity.class);
                intent.putExtra("title", tvCustomerVideoTitle1.getText().toString());
                intent.putExtra("lesson_id_str", mCustomerVideoMore1LessonStr);
                startActivity(intent);
                break;
            case R.id.tv_customer_more2:
                intent = new Intent(getActivity(), MoreVideoListActivity.class);
                intent.putExtra("title", tvCustomerVideoTitle2.getText().toString());
                intent.putExtra("lesson_id_str", mCustomerVideoMore2LessonStr);
                startActivity(intent);
                break;
            case R.id.tv_customer_more3:
                intent = new Intent(getActivity(), MoreVideoListActivity.class);
                intent.putExtra("title", tvCustomerVideoTitle3.getText().toString());
                intent.putExtra("lesson_id_str", mCustomerVideoMore3LessonStr);
                startActivity(intent);
                break;
            // Hot videos pass a fixed title instead of a server title.
            case R.id.tv_hot_video_more:
                intent = new Intent(getActivity(), MoreVideoListActivity.class);
                intent.putExtra("title", "更多视频");
                intent.putExtra("lesson_id_str", mHotVideoMoreLessonStr);
                startActivity(intent);
                break;
        }


    }


    /**
     * 接收扫描成功的参数
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result under REQUEST_CODE with a qr_scan_result extra is handled;
        // every other result is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("qr_scan_result")) {
                System.out.println(data.getStringExtra("qr_scan_result"));
                String QRCodeData = data.getStringExtra("qr_scan_result");
                try {
                    // The scan text must be a JSON object. Any parse failure, or a missing key
                    // inside a branch, is caught and printed, and nothing else happens.
                    JSONObject jsonObject = new JSONObject(QRCodeData);
                    // A meeting code is recognised by unique_code plus user_id. The two are joined
                    // without a separator, so {"unique_code":"ab","user_id":"7"} sends "ab7"
                    // together with user id "7".
                    if (jsonObject.has("unique_code") && jsonObject.has("user_id")) {
                        String uniqueCode = jsonObject.getString("unique_code");
                        String userId = jsonObject.getString("user_id");
                        //更新会议信息
                        updateInformation(uniqueCode + userId, userId);
                    } else if (jsonObject.has("business_card") && jsonObject.has("user_id")) {
                        // A business card is recognised by business_card plus user_id; only the
                        // user id is used, to load that person's profile.
                        String userId = jsonObject.getString("user_id");
                        //查询名片信息
                        getUserInfo(userId);
                    }
                } catch (Exception e) {
                    // Scan failures are only printed; the user sees no message.
                    System.out.println("====error====");
                    System.out.println(e);
                }
            }
        }
    }

    /**
     * Loads the information feed for the current meeting and hands it to the adapter. The adapter
     * receives !flag as its second argument, so onCreateView's call with true passes false.
     */
    private void getInformationList(final boolean flag) {

        // Sent only when a meeting is selected, that is, a share model with a non-zero meeting id.
        if (mShareModel != null && mShareModel.mMeetingId != 0) {
            Map<String, String> param = new HashMap<>();
            //默认展示会议数据
            param.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
            param.put("create_user_id", String.valueOf(mShareModel.mCreateUserId));
            // Every request in this class sends the same mstr value along with its own parameters.
            param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
            manager.sendComplexForm("https://api.app-host.example/app_get_home_information_list", param, new OkHttpManager.Fun4() {
                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {

                    // Any status other than 1 only logs, leaving the feed and the empty view as
                    // they were.
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray array = data.getJSONArray("list");
                        System.out.println(array.toString());
                        ArrayList<HomeItemViewModel> list = new ArrayList<>();

                        // Each item parses on its own; a bad item is skipped and logged, so the
                        // list can be shorter than the array.
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject object = array.getJSONObject(i);
                                HomeItemViewModel model = new HomeItemViewModel();
                                model.parse(object);
                                list.add(model);
                            } catch (Exception e) {
                                System.out.println("***Exception================");
                            }
                        }
                        // An empty result shows the no-info view and returns before the adapter is
                        // touched.
                        if (list.size() == 0) {
                            mNoInfo.setVisibility(View.VISIBLE);
                            return;
                        }
                        mHomeItemViewAdapter.update(list, !(flag));

                        // Visibility follows the adapter's total count after the update, not the
                        // size of this response.
                        if (mHomeItemViewAdapter.getItemCount() == 0) {
                            mNoInfo.setVisibility(View.VISIBLE);
                        } else {
                            mNoInfo.setVisibility(View.GONE);
                        }
                    } else {
                        System.out.println("***fail================");
                    }
                }
            });
        }
    }

    /**
     * 跳转到列表对应类目
     */
    public void goToInformationList(int informationTypeId) {
        // Logged-out users go to login instead of the list, the same gate that onClick applies.
        if ((mLoginProfile == null) || (mLoginProfile.id == 0)) {
            Intent intent = new Intent(getBaseActivity(), LoginActivity.class);
            intent.putExtra("type", "authorization");
            startActivity(intent);
            return;
        }
        // The list page is added over ly_content rather than replacing it, so the home view stays
        // underneath.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Bundle bundle = new Bundle();
        bundle.putString("channel", "home");
        bundle.putInt("information_type_id", informationTypeId);
        //列表页面的标题
        if (typeIdList != null && typeIdList.indexOf("" + informationTypeId) != -1) {
            // The title is looked up by position in the parallel lists. For example, if typeIdList
            // is ["1","2"] and id 2 is asked for, index 1 of typeTitleList is used. When the id is
            // absent or the lists are not loaded yet, no title is set.
            bundle.putString("information_type_title", typeTitleList.get(typeIdList.indexOf("" + informationTypeId)));
        }
        mSpecialColumnFragment = new SpecialColumnFragment();
        mSpecialColumnFragment.setArguments(bundle);
        // The "SpecialColumnFragment" tag lets others find the page through the fragment manager.
        fragmentTransaction.add(R.id.ly_content, mSpecialColumnFragment, "SpecialColumnFragment").commit();
    }


    /**
     * 初始化页面
     */

    private void getMeetingInfo() {
        // Loads the current meeting's title, banners, training-camp state and activities entry;
        // without a meeting id nothing is requested.
        if (mShareModel != null && mShareModel.mMeetingId != 0) {
            //初始化用户id
            int id = mShareModel.mCreateUserId;
            // camp_user_id defaults to the meeting creator and is replaced by the logged-in user's
            // id whenever one is set.
            if (mLoginProfile != null && mLoginProfile.id != 0) {
                id = mLoginProfile.id;
            }
            Map<String, String> param = new HashMap<>();
            param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
            param.put("id", String.valueOf(mShareModel.mMeetingId));
            param.put("camp_user_id", String.valueOf(id));
            manager.sendComplexForm("https://api.app-host.example/app_get_meeting_info", param, new OkHttpManager.Fun4() {
                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    // get("status").equals(1) holds only when the parsed status is the Integer 1;
                    // a status sent as the text "1" takes the else branch, unlike getInt.
                    if (jsonObject.get("status").equals(1)) {
                        JSONObject MeetingInfo = jsonObject.getJSONObject("data");
                        // Filled in place, so search_tab_str and create_user_id read elsewhere
                        // come from this same object.
                        mHistoryMeetingModel.parse(MeetingInfo);
                        mMeetingTitle.setText(mHistoryMeetingModel.title);
                        //banner_list
                        if (!TextUtils.isEmpty(mHistoryMeetingModel.banner_list) || (mHistoryMeetingModel.banner_list != null)) {
                            // Any non-null banner_list is split on commas; "a.png,b.png" yields
                            // two carousel pictures that replace the defaults.
                            String[] arr = mHistoryMeetingModel.banner_list.split(",");
                            List<String> pics = new ArrayList<>();
                            if (arr.length > 0) {
                                for (String s : arr) {
                                    pics.add(s);
                                }
                                initBanner(pics);
                            }
                        }

                        // A non-blank training_camp_id shows the camp entry and hides its
                        // placeholder; otherwise the placeholder is shown.
                        if (MeetingInfo.has("training_camp_id") && !StringUtil.isBlank(MeetingInfo.getString("training_camp_id"))) {
                            mTrainingCampId = MeetingInfo.getString("training_camp_id");
                            mLlTrainingCamp.setVisibility(View.VISIBLE);
                            mLlTrainingCampNone.setVisibility(View.GONE);

                            // The identity is stored only when present and non-empty. Otherwise
                            // the value from an earlier response stays in the field.
                            if (MeetingInfo.has("training_member_identity") && !MeetingInfo.getString("training_member_identity").isEmpty()) {
                                mTrainingMemberIdentity = MeetingInfo.getString("training_member_identity");
                            }

                        } else {
                            mLlTrainingCamp.setVisibility(View.GONE);
                            mLlTrainingCampNone.setVisibility(View.VISIBLE);
                        }

                        // The activities entry needs two things: the meeting has activities or the
                        // user created it, and the meeting has is_add_activities == 1. Otherwise
                        // the placeholder is shown.
                        if ((MeetingInfo.has("activities_count") && MeetingInfo.getInt("activities_count") > 0) || (mLoginProfile != null && mHistoryMeetingModel.create_user_id == mLoginProfile.id)) {
                            if (mHistoryMeetingModel.is_add_activities == 1) {
                                mLlActivities.setVisibility(View.VISIBLE);
                                mLlActivitiesNone.setVisibility(View.GONE);
                            } else {
                                mLlActivities.setVisibility(View.GONE);
                                mLlActivitiesNone.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mLlActivities.setVisibility(View.GONE);
                            mLlActivitiesNone.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A failed lookup only shows a toast; the views keep their earlier state.
                        Toast.makeText(getBaseActivity(), "您请求的会场不存在", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }


    /**
     * 解析扫码数据
     *
     * @param uniqueCode
     */
    private void updateInformation(final String uniqueCode, String userId) {

        //刷新登录用户信息
        mLoginProfile = AccountUtils.readLoginMember(getBaseActivity());
        // Re-reads the stored profile first, so the code below sees the latest login state. The
        // request then fetches the scanned meeting by its joined unique code.
        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("unique_code", uniqueCode);
        param.put("user_id", userId);
        manager.sendComplexForm("https://api.app-host.example/app_get_meeting_info", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject meetingInfo = jsonObject.getJSONObject("data");
                    // Reads the meeting title before building a share model; a missing title makes
                    // get throw, which ends the callback.
                    if (meetingInfo.get("title").toString() != null) {
                        ShareModel model = new ShareModel();
                        // The new share model takes the creator, meeting id and lesson quota
                        // fields straight from the response.
                        model.mCreateUserId = meetingInfo.getInt("create_user_id");
                        model.mMeetingId = meetingInfo.getInt("id");
                        model.mHasOpenLesson = meetingInfo.getInt("has_open_lesson");
                        model.mMaxLessonCount = meetingInfo.getInt("max_lesson_count");
                        model.mCurrentLessonCount = meetingInfo.getInt("current_lesson_count");
                        if (model.mMeetingIdentify == 1) {
                            model.mMeetingVisitStatus = 1;
                        } else {
                            model.mMeetingVisitStatus = 2;
                        }

                        // Visitor marking: when a stored share exists with a different meeting id,
                        // or no share is stored at all, identity becomes 2. A stored share with
                        // the same meeting id leaves identity at the model's own default.
                        if (AccountUtils.isShared(getBaseActivity()))//如果存在分享
                        {
                            if (AccountUtils.readShareInfo(getBaseActivity()).mMeetingId != model.mMeetingId)//如果会场id与存储的不同，则为访客
                            {
                                model.mMeetingIdentify = 2;//访客
                            }
                        } else {

                            model.mMeetingIdentify = 2;//访客
                        }
                        // The old share info is removed before the new one is written, so later
                        // requests that use mShareModel target the scanned meeting.
                        AccountUtils.removeShareInfo(getBaseActivity());
                        AccountUtils.writeShareInfo(getBaseActivity(), model);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        // A fresh IndexFragment is added over ly_content under tag "HomeFragment",
                        // so the home page reloads for the new meeting; this instance stays
                        // underneath.
                        fragmentTransaction.add(R.id.ly_content, new IndexFragment(), "HomeFragment").commit();
                    }
                } else {
                    // Non-success status means the scanned code did not resolve to a meeting.
                    Toast.makeText(getActivity(), "无法识别", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Builds the paged query for a category list from mInformationTypeId, pageNum and pageSize.
     * The creator and meeting ids are added only when this fragment's own fields are positive.
     */
    public Map<String, String> getParam() {

        Map<String, String> param = new HashMap<>();
        if (mCreateUserId > 0) {
            param.put("create_user_id", "" + mShareModel.mCreateUserId);
        }
        if (mMeetingId > 0) {
            param.put("meeting_id", "" + mShareModel.mMeetingId);
        }
        param.put("information_type_id", "" + mInformationTypeId);
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("page", String.valueOf(pageNum));
        param.put("page_size", String.valueOf(pageSize));
        return param;
    }


    /**
     * 获取主讲信息
     */
    private void getMainLivingInfo() {
        // Loads today's main lesson for the current meeting. The user id falls back to the meeting
        // creator when nobody is logged in.
        if (mShareModel != null && mShareModel.mMeetingId != 0) {
            //初始化用户id
            int id = mShareModel.mCreateUserId;
            if (mLoginProfile != null && mLoginProfile.id != 0) {
                id = mLoginProfile.id;
            }
            Map<String, String> param = new HashMap<>();
            param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
            param.put("user_id", String.valueOf(id));
            param.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
            manager.sendComplexForm("https://api.app-host.example/app_get_main_lesson_info", param, new OkHttpManager.Fun4() {
                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    // Success with a blank title, or the literal text "null", returns without
                    // changing any view. Whatever was shown before stays.
                    if (jsonObject.get("status").equals(1)) {
                        JSONObject lessonInfo = jsonObject.getJSONObject("data");
                        String title = lessonInfo.get("lesson_title").toString();

                        if (title == null || "null".equals(title) || StringUtil.isBlank(title)) {
                            return;
                        }

                        // The assignment to lesson comes before the entrance is shown, so a click
                        // on llLiveEntrance always finds lesson set.
                        lesson = new LessonBean();
                        lesson.mTitle = lessonInfo.getString("lesson_title");
                        lesson.mMeetingId = lessonInfo.getInt("meeting_id");
                        lesson.mId = lessonInfo.getInt("lesson_id");
                        lesson.mLessonIdentify = lessonInfo.getInt("lesson_identify");
                        lesson.setIsLike(lessonInfo.getInt("is_like"));
                        lesson.setIsPaid(lessonInfo.getInt("is_paid"));
                        lesson.setCost(lessonInfo.getString("cost"));
                        lesson.setmMeetingIdentify(lessonInfo.getInt("meeting_identify"));
                        // Sign-up status is optional in the response; when it is absent, the bean
                        // keeps its default.
                        if (lessonInfo.has("sign_up_status")) {
                            lesson.setSignUpStatus(lessonInfo.getInt("sign_up_status"));
                        }
                        ImageLoader.getInstance().displayImage(lessonInfo.getString("teacher_avatarurl"), ivTeacherAvatarurl);
                        tvLessonTitle.setText(lessonInfo.getString("lesson_title"));
                        tvTeacherName.setText(lessonInfo.getString("teacher_name"));

                        llLiveEntrance.setVisibility(View.VISIBLE);
                        tvNoLive.setVisibility(View.GONE);
                        // With a live lesson shown, the small banner is hidden to free the slot.
                        minBanner.setVisibility(View.GONE);
                    } else {
                        llLiveEntrance.setVisibility(View.GONE);
                        // On failure, meeting id 42 shows the small banner in place of the no-live
                        // text; every other meeting shows the no-live text.
                        if (mShareModel.mMeetingId == 42) {
                            tvNoLive.setVisibility(View.GONE);
                            minBanner.setVisibility(View.VISIBLE);
                        } else {
                            minBanner.setVisibility(View.GONE);
                            tvNoLive.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Turns a lesson into a LiveBean and an Intent for the host or the audience screen. The screen
     * starts only when ZegoApiManager reports that its SDK is ready. Logged-out users are sent to
     * login instead.
     */
    public void gotoLessonLiveActivity(LessonBean lesson) {
        if ((mLoginProfile == null) || (mLoginProfile.id == 0)) {
            Intent intent = new Intent(getBaseActivity(), LoginActivity.class);
            intent.putExtra("type", "authorization");
            startActivity(intent);
            return;
        }
        // The LiveBean carries the lesson's title, ids, banner, like state and replay alias, plus
        // the current user as host name and avatar, in portrait (0) and watch (1) mode.
        final LiveBean liveBean = new LiveBean();
        liveBean.setmLiveTopic(lesson.mTitle);
        liveBean.setmLessonId(lesson.mId);
        liveBean.setmLessonBaner(lesson.mBannerUrl);
        liveBean.setmLessonTitle(lesson.mTitle);
        liveBean.setmMeetingId(lesson.mMeetingId);
        liveBean.setmAtmosphereStatus(lesson.mAtmosphereStatus);
        liveBean.setmLessonId(lesson.mId);
        // The anyrtc id joins meeting and lesson ids: meeting 5 and lesson 12 give "5-12". The
        // room id below becomes "#Rid-5-12".
        liveBean.setmAnyrtcId(lesson.mMeetingId + "-" + lesson.mId);
        liveBean.setIsLiveLandscape(0);//竖屏
        liveBean.setLiveMode(1);//观看模式
        liveBean.setmHostName(mLoginProfile.name);
        liveBean.setmHostAvatarurl(mLoginProfile.avatar);
        liveBean.setmLiveMeetingIdentity(lesson.mMeetingIdentify);
        liveBean.setmLessonIdentity(lesson.mLessonIdentify);
        liveBean.setIsLike(lesson.getIsLike());
        liveBean.setStreamAlias(lesson.getStreamAlias());

        //回看url集合
        ArrayList<String> list = new ArrayList<>();
        // The replay list gets the stream alias only when it is non-null, not the text "null", and
        // not blank; otherwise an empty list is passed.
        if ((liveBean.getStreamAlias() != null) && (liveBean.getStreamAlias() != "null") && (!StringUtil.isBlank(liveBean.getStreamAlias()))) {
            list.add(liveBean.getStreamAlias());
        }


        // Carries the chosen replay video when a hot video was tapped.
        liveBean.setAppointPlayVideoBean(lesson.getAppointPlayVideoBean());

        //zego 房间id
        String roomId = "#Rid-" + lesson.mMeetingId + "-" + lesson.mId;

        Bundle bundle = new Bundle();
        bundle.putSerializable("live_bean", liveBean);
        final Intent intent;
        // Lesson identity 2 means presenter. The presenter gets the publishing screen with front
        // camera, no torch, beauty level 3 and filter 0; everyone else gets the audience screen.
        if (lesson.getmLessonIdentify() == 2) {//判断身份是否为主持人，是跳转直播界面，否跳转观众界面
            // isHost 1 goes into the user_info JSON for the presenter and 0 for viewers.
            bundle.putString("user_info", getUserData(1));
            intent = new Intent(getActivity(), LessonLiveMoreActivity.class);
            intent.putExtra("ROOM_ID", roomId);
            intent.putExtra("APP_ORIENTATION", 0);// 选中竖屏
            intent.putExtra("PUBLISH_TITLE", lesson.mTitle);
            intent.putExtra("ENABLE_FRONT_CAM", true);
            intent.putExtra("ENABLE_TORCH", false);
            intent.putExtra("SELECTED_BEAUTY", 3);
            intent.putExtra("SELECTED_FILTER", 0);
            intent.putExtra("APP_ORIENTATION", 0);
        } else {

            bundle.putString("user_info", getUserData(0));
            intent = new Intent(getActivity(), LessonLiveAudienceMoreActivity.class);
            // The audience intent receives the bundle here and again in the SDK callback; both
            // carry the same bundle.
            intent.putExtras(bundle);
            intent.putExtra("ROOM_ID", roomId);
            // The audience screen gets the replay stream list collected above.
            intent.putStringArrayListExtra("LIST_STREAM", list);
        }
        //初始化用户信息
        PreferenceUtil.getInstance().setUserID(String.valueOf(mLoginProfile.id));
        // The user id and nickname are stored in preferences before the SDK starts, so the live
        // screen reads the current user.
        PreferenceUtil.getInstance().setUserName(mLoginProfile.nickname);
        // The callback is registered before initSDK is called, so a completion that arrives
        // quickly is not missed.
        final Intent intent2 = intent;
        //初始化
        ZegoApiManager.getInstance().setZegoInitSDKCompletionCallback(new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int i) {
                // The callback sees the lesson parameter, not the field. A presenter goes through
                // grantAuthorAndStartStream with the bundle; a viewer's activity starts directly.
                if (lesson.getmLessonIdentify() == 2) {
                    grantAuthorAndStartStream(0, intent2, bundle);
                } else {
                    intent2.putExtras(bundle);
                    getActivity().startActivity(intent2);
                }
            }
        });
        //初始化SDK
        ZegoApiManager.getInstance().initSDK();
    }

    /**
     * Returns a JSON string with isHost, userId, nickName (taken from the profile name) and
     * headUrl. A JSONException is only printed, leaving a partial object.
     */
    public String getUserData(int isHost) {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("isHost", isHost);
            userInfo.put("userId", mLoginProfile.id);
            userInfo.put("nickName", mLoginProfile.name);
            userInfo.put("headUrl", mLoginProfile.avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo.toString();
    }

    /**
     * 获取热门视频列表
     */
    private void getHotVideosList() {
        // One request fills four sections: hot videos and three custom sections, each with its own
        // list, title and "more" lesson id string.
        if (mShareModel != null && mShareModel.mMeetingId != 0) {
            //初始化用户id
            int id = mShareModel.mCreateUserId;
            if (mLoginProfile != null && mLoginProfile.id != 0) {
                id = mLoginProfile.id;
            }
            Map<String, String> param = new HashMap<>();
            param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
            param.put("user_id", String.valueOf(id));
            param.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
            manager.sendComplexForm("https://api.app-host.example/app_get_home_hot_video_list", param, new OkHttpManager.Fun4() {
                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray array = data.getJSONArray("list");
                        // When the key is absent, the id string keeps its previous value, and the
                        // more-link visibility below follows that value.
                        if (data.has("home_hot_video_more_lessonid_str")) {
                            mHotVideoMoreLessonStr = data.getString("home_hot_video_more_lessonid_str");
                        }

                        if (mHotVideoMoreLessonStr == null || "null".equals(mHotVideoMoreLessonStr) || StringUtil.isBlank(mHotVideoMoreLessonStr)) {
                            tvHotVideoMore.setVisibility(View.GONE);
                        } else {
                            tvHotVideoMore.setVisibility(View.VISIBLE);
                        }

                        // A new list per response, so the adapter never sees items left over from
                        // a previous load.
                        mHotVideoList = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject object = array.getJSONObject(i);
                                HotVideoModel model = new HotVideoModel();
                                model.parse(object);
                                mHotVideoList.add(model);
                            } catch (Exception e) {
                                System.out.println("***Exception================");
                            }
                        }
                        mHotVideoAdapter.update(mHotVideoList, false);
                        // A non-empty result shows the section. An empty success leaves its
                        // visibility as it was.
                        if (array.length() > 0) {
                            llHotVideo.setVisibility(View.VISIBLE);
                        }


                        // getJSONObject throws when a custom block is missing. The throw ends the
                        // callback after the earlier sections were already updated.
                        JSONObject customerData1 = data.getJSONObject("customer_video_data_1");
                        JSONArray customerArray1 = customerData1.getJSONArray("customer_video_list_1");

                        // The title defaults to an empty string and is written to the header only
                        // when the section has items.
                        String customerTitle1 = "";
                        if (customerData1.has("customer_video_title_1")) {
                            customerTitle1 = customerData1.getString("customer_video_title_1");
                        }
                        // Same rule as the hot-video link: the link shows only for a non-blank id
                        // string that is not the text "null".
                        if (customerData1.has("home_customer_video_1_lessonid_str")) {
                            mCustomerVideoMore1LessonStr = customerData1.getString("home_customer_video_1_lessonid_str");
                        }

                        if (mCustomerVideoMore1LessonStr == null || "null".equals(mCustomerVideoMore1LessonStr) || StringUtil.isBlank(mCustomerVideoMore1LessonStr)) {
                            tvCustomerVideoMore1.setVisibility(View.GONE);
                        } else {
                            tvCustomerVideoMore1.setVisibility(View.VISIBLE);
                        }

                        mCustomerVideoList1 = new ArrayList<>();

                        for (int i = 0; i < customerArray1.length(); i++) {
                            try {
                                JSONObject object = customerArray1.getJSONObject(i);
                                HotVideoModel model = new HotVideoModel();
                                model.parse(object);
                                mCustomerVideoList1.add(model);
                            } catch (Exception e) {
                                System.out.println("***Exception================");
                            }
                        }
                        // Custom section 1 reuses HotVideoAdapter, so its items behave like hot
                        // videos.
                        mCustomerVideoAdapter1.update(mCustomerVideoList1, false);
                        if (customerArray1.length() > 0) {
                            tvCustomerVideoTitle1.setText("" + customerTitle1);
                            llCustomerVideo1.setVisibility(View.VISIBLE);
                        }


                        // Section 2 repeats section 1's steps with keys ending in _2.
                        JSONObject customerData2 = data.getJSONObject("customer_video_data_2");
                        JSONArray customerArray2 = customerData2.getJSONArray("customer_video_list_2");

                        String customerTitle2 = "";
                        if (customerData2.has("customer_video_title_2")) {
                            customerTitle2 = customerData2.getString("customer_video_title_2");
                        }
                        if (customerData2.has("home_customer_video_2_lessonid_str")) {
                            mCustomerVideoMore2LessonStr = customerData2.getString("home_customer_video_2_lessonid_str");
                        }

                        if (mCustomerVideoMore2LessonStr == null || "null".equals(mCustomerVideoMore2LessonStr) || StringUtil.isBlank(mCustomerVideoMore2LessonStr)) {
                            tvCustomerVideoMore2.setVisibility(View.GONE);
                        } else {
                            tvCustomerVideoMore2.setVisibility(View.VISIBLE);
                        }

                        mCustomerVideoList2 = new ArrayList<>();

                        for (int i = 0; i < customerArray2.length(); i++) {
                            try {
                                JSONObject object = customerArray2.getJSONObject(i);
                                HotVideoModel model = new HotVideoModel();
                                model.parse(object);
                                mCustomerVideoList2.add(model);
                            } catch (Exception e) {
                                System.out.println("***Exception================");
                            }
                        }
                        mCustomerVideoAdapter2.update(mCustomerVideoList2, false);
                        if (customerArray2.length() > 0) {
                            tvCustomerVideoTitle2.setText("" + customerTitle2);
                            llCustomerVideo2.setVisibility(View.VISIBLE);
                        }


                        // Section 3 repeats the same steps with keys ending in _3.
                        JSONObject customerData3 = data.getJSONObject("customer_video_data_3");
                        JSONArray customerArray3 = customerData3.getJSONArray("customer_video_list_3");

                        String customerTitle3 = "";
                        if (customerData3.has("customer_video_title_3")) {
                            customerTitle3 = customerData3.getString("customer_video_title_3");
                        }
                        if (customerData3.has("home_customer_video_3_lessonid_str")) {
                            mCustomerVideoMore3LessonStr = customerData3.getString("home_customer_video_3_lessonid_str");
                        }

                        if (mCustomerVideoMore3LessonStr == null || "null".equals(mCustomerVideoMore3LessonStr) || StringUtil.isBlank(mCustomerVideoMore3LessonStr)) {
                            tvCustomerVideoMore3.setVisibility(View.GONE);
                        } else {
                            tvCustomerVideoMore3.setVisibility(View.VISIBLE);
                        }

                        mCustomerVideoList3 = new ArrayList<>();

                        for (int i = 0; i < customerArray3.length(); i++) {
                            try {
                                JSONObject object = customerArray3.getJSONObject(i);
                                HotVideoModel model = new HotVideoModel();
                                model.parse(object);
                                mCustomerVideoList3.add(model);
                            } catch (Exception e) {
                                System.out.println("***Exception================");
                            }
                        }
                        mCustomerVideoAdapter3.update(mCustomerVideoList3, false);
                        if (customerArray3.length() > 0) {
                            tvCustomerVideoTitle3.setText("" + customerTitle3);
                            llCustomerVideo3.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A failed status hides all four sections together.
                        llHotVideo.setVisibility(View.GONE);
                        llCustomerVideo1.setVisibility(View.GONE);
                        llCustomerVideo2.setVisibility(View.GONE);
                        llCustomerVideo3.setVisibility(View.GONE);
                        System.out.println("***fail================");
                    }
                }
            });
        }
    }


    /**
     * 获取推荐课程列表
     */
    private void getRecommendLessonList() {
        // Loads recommended lessons and the clock-entry flag for the current meeting and user.
        if (mShareModel != null && mShareModel.mMeetingId != 0) {
            //初始化用户id
            int id = mShareModel.mCreateUserId;
            if (mLoginProfile != null && mLoginProfile.id != 0) {
                id = mLoginProfile.id;
            }
            Map<String, String> param = new HashMap<>();
            param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
            param.put("user_id", String.valueOf(id));
            param.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
            manager.sendComplexForm("https://api.app-host.example/app_get_recommend_lesson_list", param, new OkHttpManager.Fun4() {
                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray array = data.getJSONArray("list");
                        // The clock entry changes only when clock_video_status is present;
                        // otherwise its visibility stays as before.
                        if (data.has("clock_video_status")) {
                            clockVideoStatus = data.getInt("clock_video_status");
                            if (clockVideoStatus == 1) {
                                mLlClock.setVisibility(View.VISIBLE);
                            } else {
                                mLlClock.setVisibility(View.GONE);
                            }
                        }
                        // Each LessonBean is filled field by field. A missing or mistyped key
                        // skips only that lesson, so list indexes can shift against the response.
                        mLessonList = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject object = array.getJSONObject(i);
                                LessonBean model = new LessonBean();
                                model.setmBannerUrl(object.getString("banner_url"));
                                model.setmTitle(object.getString("title"));
                                model.setmClassType(object.getInt("class_type"));
                                model.setmCreateTime(object.getString("create_time"));
                                model.setmId(object.getInt("id"));
                                model.setmLiveStatus(object.getInt("live_status"));
                                model.setmMeetingId(object.getInt("meeting_id"));
                                model.setmMeetingIdentify(object.getInt("meeting_identify"));
                                model.setmLessonIdentify(object.getInt("lesson_identify"));
                                model.setmTeacherId(object.getInt("teacher_id"));
                                model.setmPwd(object.getString("pwd"));
                                model.setmOpenType(object.getInt("open_type"));
                                model.setmReleaseStatus(object.getInt("release_status"));
                                model.setmAtmosphereStatus(object.getInt("atmosphere_status"));
                                model.setIsLike(object.getInt("is_like"));
                                model.setIsPaid(object.getInt("is_paid"));
                                model.setStreamAlias(object.getString("stream_alias"));
                                model.setCost(object.getString("cost"));
                                model.setmLessonStatus(object.getInt("lesson_status"));
                                // Sign-up status is optional per lesson; the password and charge
                                // checks treat the bean's default as its value.
                                if (object.has("sign_up_status")) {
                                    model.setSignUpStatus(object.getInt("sign_up_status"));
                                }
                                mLessonList.add(model);
                            } catch (Exception e) {
                                System.out.println("***Exception================");
                            }
                        }
                        // The adapter and the four fixed slots read the same mLessonList.
                        mlessonAdapter.update(mLessonList, false);
                        if (array.length() > 0) {
                            llRecommend.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Failure hides the recommendation block. An empty success leaves it as it
                        // was.
                        llRecommend.setVisibility(View.GONE);
                        System.out.println("***fail================");
                    }
                }
            });
        }
    }

    /**
     * 获取推荐活动列表
     */
    private void getRecommendActivitiesList() {
        // Loads recommended activities for the meeting; the user id falls back to the creator when
        // nobody is logged in.
        if (mShareModel != null && mShareModel.mMeetingId != 0) {
            //初始化用户id
            int id = mShareModel.mCreateUserId;
            if (mLoginProfile != null && mLoginProfile.id != 0) {
                id = mLoginProfile.id;
            }
            Map<String, String> param = new HashMap<>();
            param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
            param.put("user_id", String.valueOf(id));
            param.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
            manager.sendComplexForm("https://api.app-host.example/app_get_recommend_activities_list", param, new OkHttpManager.Fun4() {
                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray array = data.getJSONArray("list");
                        // Items that fail to parse are skipped and logged; the rest go to the
                        // adapter.
                        mActivitiesList = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject object = array.getJSONObject(i);
                                RegistrationActivitiesModel model = new RegistrationActivitiesModel();
                                model.parse(object);
                                mActivitiesList.add(model);
                            } catch (Exception e) {
                                System.out.println("***Exception================");
                            }
                        }
                        mActivitiesAdapter.update(mActivitiesList, false);
                        if (array.length() > 0) {
                            llActivitiesRecommend.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Failure hides the activity block. An empty success leaves it as it was.
                        llActivitiesRecommend.setVisibility(View.GONE);
                        System.out.println("***fail================");
                    }
                }
            });
        }
    }

    /**
     * 点击事件
     */
    HomeItemViewAdapter.OnItemCommentClickListener onItemCommentClick = new HomeItemViewAdapter.OnItemCommentClickListener() {
        // A comment tap on a feed item opens that item's information category, with the same login
        // gate as the category entries.
        @Override
        public void onItemCommentClick(HomeItemViewModel entity) {
            goToInformationList(entity.getInformationTypeId());
        }
    };

    /**
     * 购买确认弹框
     *
     * @param lesson
     */
    private void ShowChargeDialog(final LessonBean lesson) {
        // Asks the user to confirm spending points on a lesson, or offers to buy points when the
        // balance is short.
        String title = "消费确认";
        String message = "";
        // Both the user's points and the lesson cost must parse as integers; Integer.parseInt
        // throws otherwise.
        int integral2 = Integer.parseInt(mLoginProfile.integral);
        int payNumber = Integer.parseInt(lesson.getCost());
        boolean sufficient = false;
        // Equal amounts count as enough. With 50 points and a cost of 30 the user is asked to
        // spend; with 10 points the dialog reports a shortfall.
        if (integral2 >= payNumber) {
            title = "消费确认";
            message = "本课程需要消费积分：" + lesson.getCost() + "，当前剩余积分：" + mLoginProfile.integral + "，确定要消费吗？";
            sufficient = true;
        } else {
            title = "积分不足";
            message = "本课程需要消费积分：" + lesson.getCost() + "，当前剩余积分：" + mLoginProfile.integral + "，积分不足！";
            sufficient = false;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        if (sufficient) {
            builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Confirming calls the consumption request; on success that request opens the
                    // lesson.
                    lessonConsumption(lesson);
                }
            });
            builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
        } else {
            // Opens the points package dialog with the settings loaded at start. If that response
            // is still pending, the dialog gets the empty model.
            builder.setPositiveButton("前往购买", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    buyIntegralFragment = new BottomDialogBuyIntegralFragment();
                    buyIntegralFragment.intiData(integralSettingModel, buyIntegralClickListener);
                    buyIntegralFragment.show(getFragmentManager(), "BottomDialogBuyIntegralFragment");
                }
            });
            // With too few points the negative button uses the OK label and only closes the
            // dialog.
            builder.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
        }

        builder.show();//显示弹框
    }

    /**
     * 密码框 点击回调函数
     */
    private BottomDialogPwdFragment.OnClickListener bdPwdClickListener = new BottomDialogPwdFragment.OnClickListener() {
        // Receives the password dialog's result. The stored dialog is dismissed whatever the
        // outcome.
        @Override
        public void onClick(boolean isclick, LessonBean pwdLesson) {
            bottomDialogPwdFragment.dismiss();
            if (isclick) {
                // After the password step, an unpaid lesson with a non-blank positive cost and
                // meeting identity 0 charges points; any other lesson opens directly. Sign-up
                // status is not checked on this path.
                if ((pwdLesson.getIsPaid() == 0) && (!StringUtil.isBlank(pwdLesson.getCost())) && (Integer.parseInt(pwdLesson.getCost()) > 0) && (pwdLesson.getmMeetingIdentify() == 0)) {
                    ShowChargeDialog(pwdLesson);
                } else {
                    gotoLessonLiveActivity(pwdLesson);
                }
            }
        }

        // Replay-video clicks from the password dialog are ignored here.
        @Override
        public void onLessonVideoClick(boolean isclick, MessageBean iMMessage) {

        }
    };

    /**
     * 购买积分弹框 点击回调函数
     */
    private BottomDialogBuyIntegralFragment.OnClickListener buyIntegralClickListener = new BottomDialogBuyIntegralFragment.OnClickListener() {
        // A confirmed package choice opens payment confirmation with the chosen money and points;
        // cancelling closes the package dialog.
        @Override
        public void onClick(boolean isclick, String money, String integral) {
            if (isclick) {
                confirmPaymentFragment = new BottomDialogConfirmPaymentFragment();
                confirmPaymentFragment.intiData(money, integral, confirmClickListener);
                confirmPaymentFragment.show(getFragmentManager(), "BottomDialogConfirmPaymentFragment");
            } else {
                buyIntegralFragment.dismiss();
            }
        }
    };

    /**
     * 确认支付弹框 点击回调函数
     */
    private BottomDialogConfirmPaymentFragment.OnClickListener confirmClickListener = new BottomDialogConfirmPaymentFragment.OnClickListener() {
        // The confirmation dialog closes first. A confirmed payment also closes the package
        // dialog, then the chosen method runs.
        @Override
        public void onClick(boolean isclick, String money, String integral, String payType) {
            confirmPaymentFragment.dismiss();
            if (isclick) {
                buyIntegralFragment.dismiss();//隐藏
                // "balance" pays from the account balance and "weixin" starts WeChat Pay; any
                // other value just closes the dialogs.
                if (payType == "balance") {//余额方式
                    buyIntegralByBalance(money, integral);
                } else if (payType == "weixin") {//微信支付
                    unifiedOorder(money, integral);
                }
            }
        }
    };

    /**
     * 课程列表点击回调函数
     */
    private LessonLiveAdapter.OnItemClickListener lessonOnClickListener = new LessonLiveAdapter.OnItemClickListener() {
        // Handles a tap on a recommended lesson in the grid. After the login gate it follows the
        // same status, password, charge and go-live order as the four fixed slots.
        @Override
        public void onItemClick(View view, LessonBean viewModel) {
            if (!((mLoginProfile != null) && (mLoginProfile.id != 0))) {
                //未登录跳转登录页面
                Intent intent = new Intent(getBaseActivity(), LoginActivity.class);
                intent.putExtra("type", "authorization");
                startActivity(intent);
                return;
            }
            // Lesson status 0 (under review) and status 2 (expired) show a toast; any other status
            // goes on to the entry checks.
            if (viewModel.mLessonStatus == 0) {
                ToastUtil.show(getActivity(), "该课程审核中，请耐心等待！", 0x11);
                return;
            } else if (viewModel.mLessonStatus == 2) {
                ToastUtil.show(getActivity(), "该课程已过期，请联系您的专属教练续期！", 0x11);
                return;
            } else {
                if ((viewModel.getmPwd() != null) && (!StringUtil.isBlank(viewModel.getmPwd())) && (!"null".equals(viewModel.getmPwd())) && (viewModel.getmMeetingIdentify() == 0) && (viewModel.getSignUpStatus() == 0)) {
                    bottomDialogPwdFragment = new BottomDialogPwdFragment();
                    bottomDialogPwdFragment.intiData(viewModel, bdPwdClickListener);
                    bottomDialogPwdFragment.show(getFragmentManager(), "BottomDialogPwdFragment");
                } else if ((viewModel.getIsPaid() == 0) && (Integer.parseInt(viewModel.getCost()) > 0) && (viewModel.getmMeetingIdentify() == 0) && (viewModel.getSignUpStatus() == 0)) {
                    ShowChargeDialog(viewModel);
                } else {
                    gotoLessonLiveActivity(viewModel);
                }
            }

        }
    };

    /**
     * 推荐活动列表点击回调函数
     */
    private RecommendActivitiesAdapter.OnItemClickListener activitiesOnClickListener = new RecommendActivitiesAdapter.OnItemClickListener() {
        // Opens the tapped activity's detail page, passing its id as ACTIVITIES_ID.
        @Override
        public void onItemClick(View view, RegistrationActivitiesModel viewModel) {
            Intent intent = new Intent(getBaseActivity(), RegistrationActivitiesInfoActivity.class);
            intent.putExtra("ACTIVITIES_ID", viewModel.id);
            startActivity(intent);
        }
    };

    /**
     * 热门视频列表点击回调函数
     */
    private HotVideoAdapter.OnItemClickListener hotVideoOnClickListener = new HotVideoAdapter.OnItemClickListener() {
        // Turns a tapped video into a LessonBean and opens it at that video. There is no charge
        // step on this path: a lesson without a password opens directly.
        @Override
        public void onItemClick(View view, HotVideoModel viewModel) {
            if (!((mLoginProfile != null) && (mLoginProfile.id != 0))) {
                //未登录跳转登录页面
                Intent intent = new Intent(getBaseActivity(), LoginActivity.class);
                intent.putExtra("type", "authorization");
                startActivity(intent);
                return;
            }
            // The model is serialised with Gson and parsed back as a LessonBean, so matching JSON
            // keys carry over. The id, banner and title are then set from the video's own fields.
            LessonBean lesson = new LessonBean();
            try {
                //传指定回放视频数据
                String model = new Gson().toJson(viewModel);
                JSONObject modelStr = new JSONObject(model);
                lesson.parse(modelStr);
                // Any exception during the conversion is swallowed, so the lesson may be only
                // partly filled when the checks below run.
                lesson.setmId(viewModel.lesson_id);
                lesson.setmBannerUrl(viewModel.video_cover_map);
                lesson.setmTitle(viewModel.video_title);

                // The MessageBean records which video to play, its current position and its
                // length; gotoLessonLiveActivity copies it into the LiveBean.
                MessageBean messageBean = new MessageBean();
                messageBean.setId(viewModel.id);
                messageBean.setChatTitle(viewModel.chat_title);
                messageBean.setContent(viewModel.msg);
                messageBean.setCurrentDuration(viewModel.current_duration);
                messageBean.setDuration(viewModel.video_duration);
                lesson.setAppointPlayVideoBean(messageBean);
            } catch (Exception e) {
            }
            // Shows the password dialog on the same rule as lesson taps; after a correct password,
            // the dialog callback may still charge points.
            if ((lesson.getmPwd() != null) && (!StringUtil.isBlank(lesson.getmPwd())) && (!"null".equals(lesson.getmPwd())) && (lesson.getmMeetingIdentify() == 0) && (lesson.getSignUpStatus() == 0)) {
                bottomDialogPwdFragment = new BottomDialogPwdFragment();
                bottomDialogPwdFragment.intiData(lesson, bdPwdClickListener);
                bottomDialogPwdFragment.show(getFragmentManager(), "BottomDialogPwdFragment");
            } else {
                gotoLessonLiveActivity(lesson);
            }

        }
    };

    /**
     * 余额购买积分
     */
    private void buyIntegralByBalance(String money, final String integral) {
        // Buys points from the account balance; without a share model or a profile it does
        // nothing.
        if (mShareModel == null || mLoginProfile == null) {
            return;
        }
        // The spinner can be cancelled, but the request keeps running.
        mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.common_processing), true, true);
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("money", money);
        map.put("integral", integral);
        manager.sendComplexForm("https://api.app-host.example/app_buy_integral", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                mProgressDialog.dismiss();
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    MemberModel memberModel = AccountUtils.readLoginMember(getActivity());
                    memberModel.account_balance = data.getString("account_balance");
                    // The new points total is the stored amount plus the amount bought: 40 stored
                    // and 100 bought gives "140". Both must parse as integers.
                    memberModel.integral = String.valueOf(Integer.parseInt(memberModel.integral) + Integer.parseInt(integral));
                    AccountUtils.writeLoginMember(getActivity(), memberModel);
                    // Keeping the in-memory profile in step lets the next charge dialog see the
                    // new total.
                    mLoginProfile.integral = memberModel.integral;
                    ToastUtil.show(getActivity(), "购买成功", 0x11);
                } else {
                    // On failure the server's info message is shown as it came.
                    ToastUtil.show(getActivity(), jsonObject.getString("info"), 0x11);
                }
            }
        });
    }

    /**
     * 微信购买积分
     */
    private void unifiedOorder(String money, String integral) {
        // Creates a WeChat Pay order on the server for the chosen money and points amount, then
        // sends the returned payment request to WeChat.
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("goods", "示例平台购买积分");
        map.put("type", "2");
        map.put("total_fee", money);
        map.put("integral", integral);
        manager.sendComplexForm("https://api.app-host.example/app_unified_order", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The app id is registered with the WeChat SDK before the payment request is
                    // sent.
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), null);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    PayReq request = new PayReq();
                    // Every payment field comes from the server's order response, including the
                    // signature, and none is computed on the device.
                    request.appId = data.getString("appid");
                    request.partnerId = data.getString("partnerid");
                    request.prepayId = data.getString("prepayid");
                    request.nonceStr = data.getString("noncestr");
                    request.timeStamp = data.getString("timestamp");
                    request.packageValue = data.getString("package");
                    request.sign = data.getString("paySign");
                    //将外部订单号传递给原生sdk回调函数
                    if (data.has("out_trade_no")) {
                        // out_trade_no is sent as JSON in extData so the WeChat result callback
                        // can tell which order it belongs to.
                        JSONObject extJson = new JSONObject();
                        extJson.put("out_trade_no", data.getString("out_trade_no"));
                        request.extData = extJson.toString();
                    }
                    // sendReq hands the payment to WeChat; the result comes back through the SDK
                    // callback, not to this fragment.
                    api.sendReq(request);
                } else {
                    ToastUtil.show(getActivity(), "网络异常请稍候再试", 0x11);
                }
            }
        });
    }


    /**
     * 获取购买积分信息
     */
    private void getIntegralSettingInfo() {
        // Loads the points package settings into integralSettingModel for the buy-points dialog.
        Map<String, String> map1 = new HashMap<>();
        map1.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // meeting_id is always sent as 0 here, whatever meeting is selected.
        map1.put("meeting_id", String.valueOf(0));
        manager.sendComplexForm("https://api.app-host.example/app_get_integral_setting_info", map1, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // parse fills the existing object, so a dialog already holding it sees the
                    // update.
                    integralSettingModel.parse(data);
                }
            }
        });
    }


    /**
     * 课程消费接口
     *
     * @param selectLesson 课程信息
     */
    private void lessonConsumption(final LessonBean selectLesson) {
        // Spends points on a lesson. On success it stores the new points total and opens the
        // lesson.
        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("user_id", String.valueOf(mLoginProfile.id));
        param.put("meeting_id", String.valueOf(selectLesson.getmMeetingId()));
        param.put("lesson_id", String.valueOf(selectLesson.getmId()));
        param.put("lesson_title", String.valueOf(selectLesson.getmTitle()));
        // cost is sent as the bean's string, the same one the charge dialog parsed.
        param.put("cost", selectLesson.getCost());
        manager.sendComplexForm("https://api.app-host.example/app_lesson_consumption", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    //更新用户积分
                    MemberModel memberModel = AccountUtils.readLoginMember(getActivity());
                    // The server returns the new points total, and it is written to the stored
                    // profile.
                    memberModel.integral = data.getString("integral");
                    AccountUtils.writeLoginMember(getActivity(), memberModel);
                    //直接播放课程
                    selectLesson.setIsPaid(1);//付费状态修改
                    // The lesson is marked paid before opening, so the bean is not charged again
                    // later.
                    gotoLessonLiveActivity(selectLesson);
                } else {
                    ToastUtil.show(getActivity(), "网络异常请稍候再试", 0x11);
                }
            }
        });
    }

    /**
     * Fetches the support chat for the user and opens it as a friend chat.
     */
    public void gotoCustomerServiceChat() {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("user_id", String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.app-host.example/app_get_customer_service_chat_info", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    ConnectionsModel model = new ConnectionsModel();
                    model.id = data.getInt("id");
                    // The chat is always named with the fixed support label, whatever name the
                    // server sends.
                    model.nickname = "客服咨询";
                    model.avatarurl = data.getString("avatarurl");
                    model.unread_msg_count = data.getInt("unread_msg_count");
                    model.chat_group = new ChatGroupModel();
                    // The group model is parsed from the same data object as the contact fields.
                    model.chat_group.parse(data);
                    Intent intent = new Intent(getBaseActivity(), FriendChatActivity.class);
                    Bundle bundle = new Bundle();
                    // prePageType 3 tells FriendChatActivity which page opened it.
                    bundle.putInt("prePageType", 3);
                    bundle.putSerializable("connectionModel", model);
                    bundle.putSerializable("groupModel", model.chat_group);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    System.out.println("***接口请求失败================");
                }
            }
        });
    }

    /**
     * 根据id获取联系人信息数据
     *
     * @param id
     */
    private void getUserInfo(String id) {
        // Loads the profile whose id came from a scanned business card and opens its info page.
        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("id", id);
        // friend_id is the current user, so the profile is fetched from that user's point of view.
        param.put("friend_id", String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.app-host.example/app_get_user_info", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    ConnectionsModel connectionsModel = new ConnectionsModel();
                    connectionsModel.parse(data);
                    Intent intent = new Intent(getActivity(), ConnectionInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("connectionModel", connectionsModel);
                    intent.putExtras(bundle);
                    // type "go_back" is sent to the info page together with the contact.
                    intent.putExtra("type", "go_back");
                    startActivity(intent);
                } else {
                    ToastUtil.show(getActivity(), getString(R.string.data_error), 0x11);
                }
            }
        });
    }

    /**
     * 获取系统通知
     */
    private void getSystemNoticeList() {
        // Loads the first ten open system notices and builds the ticker from them.
        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("page", String.valueOf(0));
        param.put("page_size", String.valueOf(10));
        param.put("is_open", "1");
        manager.sendComplexForm("https://api.app-host.example/app_get_system_notice_list", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {

                if (jsonObject.getInt("status") == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray array = data.getJSONArray("list");
                    mSystemNoticesList = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject object = array.getJSONObject(i);
                            SystemNoticeModel model = new SystemNoticeModel();
                            model.parse(object);
                            mSystemNoticesList.add(model);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    if (mSystemNoticesList.size() > 0) {
                        cvNoticeRoot.setVisibility(View.VISIBLE);
                        // Existing ticker items are removed first; without this, every onResume
                        // would add another copy of each notice.
                        vfNotice.removeAllViews();
                        startFlipping(getActivity(), vfNotice, mSystemNoticesList);
                    } else {
                        // No notices hide the whole notice card.
                        cvNoticeRoot.setVisibility(View.GONE);
                    }
                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * 公告滚动
     */
    public void startFlipping(final Context context, ViewFlipper vf, ArrayList<SystemNoticeModel> beans) {
        // Adds one ticker item per notice, sets the in and out animations, and starts the
        // flipping. The context must be an Activity because of the cast below.
        vf.setInAnimation(context, R.anim.notice_in);    //进入vf的效果
        vf.setOutAnimation(context, R.anim.notice_out);   //退出vf的效果
        //设置数据
        int viewCount = beans.size();
        // Every item shows a notice's title and update time. Tapping any item opens the full
        // notice list, not that notice.
        for (int i = 0; i < viewCount; i++) {
            final SystemNoticeModel bean = beans.get(i);
            //添加view
            View mView = ((Activity) context).getLayoutInflater().inflate(R.layout.notice_viewflipper_item, null);
            TextView tvTitle = (TextView) mView.findViewById(R.id.tv_notice_item_title);
            tvTitle.setText(bean.title);
            ((TextView) mView.findViewById(R.id.tv_notice_item_time)).setText(bean.update_time);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SystemNoticeListActivity.class);
                    getActivity().startActivity(intent);
                }
            });
            // Items are added in list order, so the ticker shows notices in the order the server
            // sent them.
            vf.addView(mView);
        }
        // Flipping starts only after all items are added.
        vf.startFlipping();//开始轮播
    }

    /**
     * 获取资讯类型列表
     */
    private void getInformationTypeList() {
        // Loads the information type ids and titles that goToInformationList uses for page titles.
        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        manager.sendComplexForm("https://api.app-host.example/app_get_information_type_list", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") == 1) {
                    System.out.println("***success================");
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray array = data.getJSONArray("list");
                    // Both lists are replaced on success and stay as they were on failure.
                    typeTitleList = new ArrayList<>();
                    typeIdList = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject object = array.getJSONObject(i);
                            if (object != null) {
                                typeTitleList.add(object.getString("title"));
                                // Ids are kept as strings so goToInformationList can look them up
                                // with indexOf("" + id).
                                typeIdList.add(String.valueOf(object.getInt("id")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Picasso 加载
     */
    private class PicassoImageLoader implements NineGridView.ImageLoader {
        /**
         * Loads nine-grid images with Picasso, showing the default image while loading and on
         * error.
         */
        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            Picasso.with(context).load(url)
                    .placeholder(R.drawable.ic_default_image)
                    .error(R.drawable.ic_default_image)
                    .into(imageView);
        }

        /**
         * Returns null for every URL, so the nine-grid view gets no cached bitmap from this
         * loader.
         */
        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }
    }
}
