/*
 * Shows a meeting's lessons and the public lessons in two tabs, loaded a page at a time from the
 * server. For members whose mMeetingIdentify is 1 or 3, it also lets them create or edit lessons
 * and pick and upload banner images. It also manages the points (integral) settings and point
 * purchases, paid from the account balance or through WeChat Pay, and it opens live rooms through
 * the Zego SDK. Tab changes, pull-to-refresh and load-more all set mType and pageNum and then call
 * getLessonList, which fills the adapter. A tap on a lesson passes through status checks, the
 * password dialog and the charge dialog before gotoLessonLiveActivity runs. The create rules use
 * the quota fields filled by getMeetingInfo, and the edit dialog and its listener share the
 * working bean mLessonBean.
 */
package com.draroto.app.ui.Lesson;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hdl.myhttputils.CommCallback;
import com.draroto.app.R;
import com.draroto.app.ZegoApiManager;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.model.IntegralSettingModel;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.MeetingUserModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.MessageBean;
import com.draroto.app.model.UploadResult;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.Bean.Lesson.LessonBean;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.TeamManageActivity;
import com.draroto.app.ui.adapter.Lesson.LessonListAdapter;
import com.draroto.app.ui.fragment.BottomDialogAdminFragment;
import com.draroto.app.ui.fragment.BottomDialogBuyIntegralFragment;
import com.draroto.app.ui.fragment.BottomDialogConfirmPaymentFragment;
import com.draroto.app.ui.fragment.BottomDialogIntegralSettingFragment;
import com.draroto.app.ui.fragment.BottomDialogPwdFragment;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.FileUtils;
import com.draroto.app.utils.MHttpUtils;
import com.draroto.app.utils.MessageUtils;
import com.draroto.app.utils.NetWorkUtil;
import com.draroto.app.utils.PermissionsCheckUtil;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.draroto.app.zego.utils.PreferenceUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * Handles the fixed buttons of the screen itself. Clicks inside the create/edit dialog go to the
 * separate onClickListener field, and list rows report through onItemClickListener.
 */
public class LessonListActivity extends BaseActivity implements View.OnClickListener {

    private LessonListAdapter mAdapter;
    private LRecyclerView mRecyclerView;
    private LinearLayout mBackTv;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeLayout;
    private boolean mIsLoading;
    private List<LessonBean> mLessonList = new ArrayList<>();
    /**
     * Zero-based page index for the current tab. It is reset to 0 on every refresh and incremented
     * before a load-more request. When that request fails, getLessonList decrements it back, so
     * the next attempt asks for the same page again.
     */
    public int pageNum = 0;
    /**
     * These request codes are shared by startActivityForResult and requestPermissions. The code
     * 909 marks results coming back from the PictureSelector gallery.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private static final int CROP_SMALL_BANNER = 3;
    private static final int REQUEST_CODE_CHOOSE_IMG_LIST = 909;


    private Bundle bundle;
    private OkHttpManager manager;

    /**
     * The bitmap decoded from the last crop result. onActivityResult shows it and starts the
     * upload only when it is non-null.
     */
    private Bitmap barnner;
    private ProgressDialog mProgressDialog;
    Intent intent;
    /**
     * Timestamped file name of the saved crop. uploadImage looks for the storage entry with
     * exactly this name.
     */
    private String avatarname;
    /**
     * The crop intent writes its output here, and the CROP_SMALL_BANNER branch reads the image
     * back from here rather than from the returned Intent.
     */
    private Uri uritempFile;

    private BottomDialogPwdFragment bottomDialogPwdFragment;

    private TextView mCreateLessonTv;
    private int mType = 0;  // 0: 会场课程，1：公共课程
    private int mCreateLessonFlay = 0;  // 0:新增，1：修改
    private LinearLayout mLyMeetinBanner;
    /**
     * Taken from the stored share info. submitLesson uses it for new lessons and
     * saveIntegralSetting uses it for new settings, while the list and member requests read
     * mShareModel.mMeetingId instead.
     */
    private int mMeetingId;
    private HistoryMeetingModel mHistoryMeetingModel;
    /**
     * Both this limit and the counter below it are refreshed by getMeetingInfo. When the counter
     * reaches or passes the limit, new lessons go in with lesson_status 0 and need approval.
     */
    private int mMaxLessonCount = 0;  // 可创建的最大课程数
    private int mCurrentLessonCount = 0;  // 已经创建的课程数
    /**
     * Taken from the server's has_auditing_lesson field. A value of 1 makes the create button show
     * only a toast.
     */
    private int mHasAuditingLesson = 0;  // 是否有待审核的课程
    /**
     * Rebuilt from scratch on every gallery result and handed to uploadImgList.
     */
    List<File> fileList = new ArrayList<>();
    private List<LocalMedia> lessonBannerPathList;
    private LinearLayout mMoreFunBtnLy;
    private LinearLayout mMoreFunLy;
    private ScrollView svMain;
    public int adminPageNum = 0;
    private RecyclerView rvAdminTeanmList;
    private LRecyclerView mAdminRecyclerView;
    private ImageView ivAdmin1, ivAdmin2, ivAdmin3, ivAdmin4, ivAdmin5;
    private ImageView ivTeacher1, ivTeacher2, ivTeacher3, ivTeacher4, ivTeacher5;
    private LinearLayout llMoreAdmin, llMoreTeacher;

    private BottomDialogAdminFragment bottomDialogAdminFragment;
    private LinearLayout llTeamManage, llTeam, llAdminTeam, llAdminTeacher;
    /**
     * Filled by getIntegralSettingInfo and again after saveIntegralSetting. Both bottom dialogs
     * receive this same object, so a dialog opened before the first fetch returns sees an unparsed
     * model.
     */
    private IntegralSettingModel integralSettingModel;
    private LinearLayout mIntegralSetting;
    private BottomDialogIntegralSettingFragment integralSettingFragment;
    private LinearLayout mBuyIntegral;
    private BottomDialogBuyIntegralFragment buyIntegralFragment;
    private BottomDialogConfirmPaymentFragment confirmPaymentFragment;
    private TextView tvDiv;
    private LinearLayout mAtmosphereSettingLy;
    private LinearLayout mLeavingMessageLy;
    /**
     * A new dialog is created for each showEditDialog call. Only the dialog's close button sets
     * this back to null, and submitLesson reads the dialog's type and text fields from it.
     */
    private LessonCreateDialog createLessonDialog;
    private ImageView mLessonBanner;
    private LinearLayout mBaseFunLy;
    private View mFunLine;

    /**
     * The working lesson that the dialog's save button writes into. For an edit it is the same
     * object as the list row, not a copy, so the radio choices change the row's bean before the
     * server answers.
     */
    private LessonBean mLessonBean;
    private String mTeacherSelectId;

    /**
     * Builds the tabs, the list and the click targets, then hides or shows the management parts by
     * the member's identity. It ends by firing four independent requests whose answers can arrive
     * in any order. The lesson list itself is first requested from the tab listener and again from
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_list);
        // The models are created before any request is sent, so the response callbacks always have
        // an object to parse into.
        mHistoryMeetingModel = new HistoryMeetingModel();
        integralSettingModel = new IntegralSettingModel();

        Utils.setAndroidNativeLightStatusBar(this, true);
        manager = OkHttpManager.getInstance();
        mMeetingId = AccountUtils.readShareInfo(this).mMeetingId;
        mLessonBean = new LessonBean();

        TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();
        LayoutInflater.from(this).inflate(R.layout.lesson_tab, //xml布局文件，自定义tab样式
                tabHost.getTabContentView());

        //TabHost添加第一个tab时不会触发OnTabChangedListener()监听器，
        //所以先将mCurrentTab强制置为-2,保证添加了第一个tab之后，mCurrentTab能顺利的设为0
        try {
            Field field = tabHost.getClass().getDeclaredField("mCurrentTab");//获取TabHost类型的mCurrentTab字段对象
            field.setAccessible(true);//设置此对象的反射可访问，允许我们修改非公共域变量的值
            field.setInt(tabHost, -2);//将tabHost对象的mCurrentTab字段值修改为-2
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Both tabs point at the same content view, so one list serves both. Switching tabs only
        // changes mType and reloads page 0.
        tabHost.addTab(tabHost.newTabSpec("meeting_lesson").setIndicator("会场课程").setContent(R.id.tab));
        tabHost.addTab(tabHost.newTabSpec("open_lesson").setIndicator("公共课程").setContent(R.id.tab));
        //为TabHost添加监听器
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                updateTab(tabHost);
                if (tabId.equals("meeting_lesson")) {
                    mType = 0;
                    pageNum = 0;
                    getLessonList(mType, 0, true);
                }

                if (tabId.equals("open_lesson")) {
                    mType = 1;
                    pageNum = 0;
                    getLessonList(mType, 0, true);
                }
            }
        });

        // Sets mCurrentTab to the other index so that setCurrentTab(mType) sees a real change.
        // TabHost returns early when the index equals mCurrentTab. For example, with mType 0 the
        // field becomes 1, and setCurrentTab(0) then fires the listener, which styles the tabs and
        // loads the meeting lessons.
        try {
            Field field = tabHost.getClass().getDeclaredField("mCurrentTab");
            field.setAccessible(true);
            if (mType == 0) {
                field.setInt(tabHost, 1);
            } else {
                field.setInt(tabHost, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        tabHost.setCurrentTab(mType);

        mLyMeetinBanner = (LinearLayout) findViewById(R.id.ly_meeting_banner);
        mRecyclerView = (LRecyclerView) findViewById(R.id.lesson_list);
        mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new LessonListAdapter(this, onItemClickListener);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Pull-to-refresh always starts over from page 0 and replaces the rows rather than
        // appending to them.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getLessonList(mType, pageNum,true);
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // The refresh spinner is offset by 24 dp converted to pixels. On a screen with density 3
        // this is 72 px.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // The page number is bumped before the request goes out. If the request fails,
        // getLessonList rolls it back.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNum++;
                getLessonList(mType, pageNum,false);
            }
        });

        mCreateLessonTv = (TextView) findViewById(R.id.create_lesson_tv);
        mCreateLessonTv.setOnClickListener(this);
        mBackTv = (LinearLayout) findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(this);
        svMain = findViewById(R.id.sv_main);
        // Posted so the scroll runs after layout. Before layout the ScrollView has no measured
        // content to scroll over.
        svMain.post(new Runnable() {
            public void run() {
                svMain.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        ivAdmin1 = findViewById(R.id.iv_admin_1);
        ivAdmin2 = findViewById(R.id.iv_admin_2);
        ivAdmin3 = findViewById(R.id.iv_admin_3);
        ivAdmin4 = findViewById(R.id.iv_admin_4);
        ivAdmin5 = findViewById(R.id.iv_admin_5);

        ivTeacher1 = findViewById(R.id.iv_teacher_1);
        ivTeacher2 = findViewById(R.id.iv_teacher_2);
        ivTeacher3 = findViewById(R.id.iv_teacher_3);
        ivTeacher4 = findViewById(R.id.iv_teacher_4);
        ivTeacher5 = findViewById(R.id.iv_teacher_5);

        llTeamManage = findViewById(R.id.ll_team_manage);
        llTeamManage.setOnClickListener(this);
        llTeam = findViewById(R.id.ll_team);

        llAdminTeam = findViewById(R.id.ll_admin_team);
        llAdminTeam.setOnClickListener(this);

        llAdminTeacher = findViewById(R.id.ll_teacher_team);
        llAdminTeacher.setOnClickListener(this);

        tvDiv = findViewById(R.id.tv_div_3);

        mBuyIntegral = findViewById(R.id.ll_buy_integral);
        mBuyIntegral.setOnClickListener(this);
        mIntegralSetting = findViewById(R.id.ll_integral_setting);
        mIntegralSetting.setOnClickListener(this);

        mAtmosphereSettingLy = findViewById(R.id.ly_atmosphere_setting);
        mAtmosphereSettingLy.setOnClickListener(this);

        mLeavingMessageLy = findViewById(R.id.ly_leaving_message);
        mLeavingMessageLy.setOnClickListener(this);

        mBaseFunLy = findViewById(R.id.ly_base_fun);
        mFunLine = findViewById(R.id.fun_line);

        // Members with identity 1 or 3 get the team-management entry. Everyone else sees the plain
        // team row instead.
        if(mShareModel != null && (mShareModel.mMeetingIdentify == 1 || mShareModel.mMeetingIdentify == 3)) {
            llTeamManage.setVisibility(View.VISIBLE);
            llTeam.setVisibility(View.GONE);
        } else {
            llTeamManage.setVisibility(View.GONE);
            llTeam.setVisibility(View.VISIBLE);
        }

        // The same identity test also gates the basic function panel, its divider line and the
        // create button.
        if(mShareModel.mMeetingIdentify ==1 || mShareModel.mMeetingIdentify == 3 ) {
            mBaseFunLy.setVisibility(View.VISIBLE);
            mFunLine.setVisibility(View.VISIBLE);
        } else {
            mBaseFunLy.setVisibility(View.GONE);
            mFunLine.setVisibility(View.GONE);
        }

        if(mShareModel.mMeetingIdentify ==1 || mShareModel.mMeetingIdentify == 3 ) {
            mCreateLessonTv.setVisibility(View.VISIBLE);
        } else {
            mCreateLessonTv.setVisibility(View.GONE);
        }

        getMeetingInfo();
        getThreeAdminList();
        getThreeTeacherList();
        getIntegralSettingInfo();
    }

    /**
     * Applies the same background and 16 sp text size to every tab indicator. Only the tab at
     * getCurrentTab() gets the button_yellow text color, and the rest get fun_text.
     */
    private void updateTab(final TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.menu_selector); //设置背景
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //获取标题
            tv.setTextSize(16);
            if (tabHost.getCurrentTab() == i) {//选中
                tv.setTextColor(this.getResources().getColorStateList(R.color.button_yellow)); //字体色
            } else {//不选中
                tv.setTextColor(this.getResources().getColorStateList(R.color.fun_text)); //字体色
            }
        }
    }
    /**
     * Reloads the first page every time the activity comes to the foreground, for example after
     * returning from a live room. The spinner is shown until getLessonList hears back.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSwipeLayout.setRefreshing(true);
        pageNum = 0;
        getLessonList(mType, pageNum,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.create_lesson_tv:
                // A lesson already waiting for approval blocks any new creation, before the quota
                // is even checked.
                if(mHasAuditingLesson == 1) {
                    ToastUtil.show(LessonListActivity.this, "课程已提交审核，请耐心等待", Gravity.CENTER);
                } else {
                    // Once the quota is used up, the user must confirm first. For example, with a
                    // limit of 5 and 5 lessons created, the dialog appears, and submitLesson will
                    // then send lesson_status 0.
                    if (mMaxLessonCount <= mCurrentLessonCount) {
                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
                        dialog.setMessage("会场直播间名额已使用完，新建的课程需要联系专属教练进行审核，审核通过后才能使用，确定要继续创建吗？");
                        dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Any dialog still open is dismissed first, so only one
                                // create/edit dialog is ever shown.
                                if(createLessonDialog != null) {
                                    createLessonDialog.dismiss();
                                }
                                showEditDialog(0,null);
                            }
                        });
                        dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        dialog.show();
                    } else {
                        if(createLessonDialog != null) {
                            createLessonDialog.dismiss();
                        }
                        showEditDialog(0,null);
                    }
                }

                break;
            case R.id.ll_admin_team:
                // Identity 3 here and identity 2 for the teacher row match the values that
                // getThreeAdminList and getThreeTeacherList request.
                bottomDialogAdminFragment = new BottomDialogAdminFragment();
                bundle = new Bundle();
                bundle.putInt("identity", 3);
                bottomDialogAdminFragment.setArguments(bundle);
                bottomDialogAdminFragment.show(this.getFragmentManager(), "BottomDialogAdminFragment");
                break;
            case R.id.ll_teacher_team:
                bottomDialogAdminFragment = new BottomDialogAdminFragment();
                bundle = new Bundle();
                bundle.putInt("identity", 2);
                bottomDialogAdminFragment.setArguments(bundle);
                bottomDialogAdminFragment.show(this.getFragmentManager(), "BottomDialogAdminFragment");
                break;
            case R.id.ll_team_manage:
                startActivity(new Intent(this, TeamManageActivity.class));
                break;
            case R.id.ll_buy_integral:
                buyIntegralFragment = new BottomDialogBuyIntegralFragment();
                // Hands the shared settings model and the buy listener to the dialog. The payment
                // flow then continues in buyIntegralClickListener.
                buyIntegralFragment.intiData(integralSettingModel, buyIntegralClickListener);
                buyIntegralFragment.show(this.getFragmentManager(), "BottomDialogBuyIntegralFragment");
                break;
            case R.id.ll_integral_setting:
                integralSettingFragment = new BottomDialogIntegralSettingFragment();
                integralSettingFragment.intiData(integralSettingModel, ratioClickListener);
                integralSettingFragment.show(this.getFragmentManager(), "BottomDialogIntegralSettingFragment");
                break;

            case R.id.ly_atmosphere_setting:
                startActivity(new Intent(this, AtmosphereSettingActivity.class));
                break;
            case R.id.ly_leaving_message:
                startActivity(new Intent(this, LeavingMessageActivity.class));
                break;
            case R.id.ly_more_fun_btn:
                if (mMoreFunBtnLy.isSelected()) {
                    mMoreFunBtnLy.setSelected(false);
                    mMoreFunLy.setVisibility(View.GONE);
                } else {
                    mMoreFunBtnLy.setSelected(true);
                    mMoreFunLy.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Page size sent to the server. It is also compared with the number of rows returned to detect
     * the last page.
     */
    public int pageSize = 10;
    /**
     * Posts the paging form, and sends meeting_id only for meeting lessons (type 0). The isRefresh
     * flag decides which loading indicator is closed and whether rows replace or extend the
     * adapter. The parameter pageNum shadows the field of the same name. For example, with 23
     * lessons, pages 0 and 1 each return 10 rows and page 2 returns 3. Since 3 differs from
     * pageSize, no-more is set and page 3 is never requested.
     */
    private void getLessonList(int type, int pageNum, boolean isRefresh) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("type", String.valueOf(type));
        map.put("user_id", String.valueOf(mLoginProfile.id));
        if(type == 0) {
            map.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        }
        map.put("page",  String.valueOf(pageNum));
        map.put("page_size",String.valueOf(pageSize));

        manager.sendComplexForm("https://api.lessons.example/app_get_lesson_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                // Only status 1 counts as success. Every other status goes to the else branch,
                // which closes the indicators without touching the rows.
                if (obj.getInt("status") == 1) {
                    if(isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONObject data = obj.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");
                    ArrayList<LessonBean> tempList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each row is parsed in its own try block. A row missing a required key
                        // makes getString or getInt throw, and only that row is dropped from the
                        // page.
                        try {
                            JSONObject jsonobj = jsonArray.getJSONObject(i);
                            LessonBean lesson = new LessonBean();

                            lesson.setmBannerUrl(jsonobj.getString("banner_url"));
                            lesson.setmTitle(jsonobj.getString("title"));
                            lesson.setmClassType(jsonobj.getInt("class_type"));

                            lesson.setmCreateTime(jsonobj.getString("create_time"));
                            lesson.setmId(jsonobj.getInt("id"));
                            lesson.setmLiveStatus(jsonobj.getInt("live_status"));
                            lesson.setmMeetingId(jsonobj.getInt("meeting_id"));
                            lesson.setmMeetingIdentify(jsonobj.getInt("meeting_identify"));
                            lesson.setmLessonIdentify(jsonobj.getInt("lesson_identify"));
                            lesson.setmTeacherId(jsonobj.getInt("teacher_id"));
                            lesson.setmPwd(jsonobj.getString("pwd"));
                            lesson.setCost(jsonobj.getString("cost"));
                            lesson.setmOpenType(jsonobj.getInt("open_type"));
                            lesson.setmReleaseStatus(jsonobj.getInt("release_status"));
                            lesson.setmAtmosphereStatus(jsonobj.getInt("atmosphere_status"));
                            lesson.setmAtmosphereType(jsonobj.getInt("atmosphere_type"));
                            lesson.setIsLike(jsonobj.getInt("is_like"));
                            lesson.setIsPaid(jsonobj.getInt("is_paid"));
                            lesson.setmLessonStatus(jsonobj.getInt("lesson_status"));
                            // The sign_up_status key is optional. Without it the bean keeps its
                            // default value, which the tap rules in onItemClickListener compare
                            // against 0.
                            if(jsonobj.has("sign_up_status")) {
                                lesson.setSignUpStatus(jsonobj.getInt("sign_up_status"));
                            }

                            tempList.add(lesson);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    // An empty first page clears the adapter. An empty later page leaves the rows
                    // already shown and only stops further loading.
                    if (tempList.size() == 0) {
                        if(pageNum == 0) {
                            mAdapter.update(tempList, false);
                        }

                        mRecyclerView.setNoMore(true);
                        return;
                    }

                    if (tempList.size() != pageSize)
                        mRecyclerView.setNoMore(true);

                    // The second argument is true for load-more, so those rows are appended, while
                    // a refresh replaces the list and scrolls back to the top.
                    mAdapter.update(tempList, !isRefresh);
                    if (isRefresh) {
                        mRecyclerView.scrollToPosition(0);
                    }
                } else {
                    // On failure only the indicators are closed. After a load-more, the field (not
                    // the shadowing parameter) is decremented so the same page is asked for again.
                    if(isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        LessonListActivity.this.pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    System.out.println("***fail================");
                }

            }
        });
    }
    /**
     * Type 0 opens an empty dialog for a new lesson, and type 1 fills it from the given bean for
     * editing. The dialog is shown first and its view fields are read afterwards. Saving goes
     * through the btn_save case of onClickListener and then submitLesson.
     */
    public void showEditDialog(int type, LessonBean lessonBean) {
        createLessonDialog = new LessonCreateDialog(this, R.style.default_dialog_style, type, onClickListener);
        createLessonDialog.show();

        mLessonBanner = createLessonDialog.img_banner;
        // A tap on the banner image goes to the dialog listener, which opens the PictureSelector
        // gallery.
        mLessonBanner.setOnClickListener(onClickListener);

        if(type == 1) {
            mLessonBean = lessonBean;
            createLessonDialog.text_title.setText(lessonBean.mTitle);
            createLessonDialog.text_pwd.setText(lessonBean.mPwd);
            createLessonDialog.et_cost.setText(lessonBean.cost);
            if(!TextUtils.isEmpty(lessonBean.mBannerUrl)) {
                ImageLoader.getInstance().displayImage(lessonBean.mBannerUrl, createLessonDialog.img_banner);
            }
            createLessonDialog.mTeacherId = lessonBean.mTeacherId;

            // Converts the stored teacher id into a row index of the dialog's teacher picker, so
            // the current teacher appears selected.
            int teacherSelectPostion = createLessonDialog.getTeacherPosition(lessonBean.mTeacherId);

            createLessonDialog.actvChooseTeacher.setSelection(teacherSelectPostion);

            // Each radio pair mirrors a 0/1 field of the bean. Value 1 checks the "ys" button and
            // any other value checks the "no" button, and btn_save reads them back the same way.
            if(lessonBean.mOpenType == 1) {
                createLessonDialog.ys_rb.setChecked(true);
                createLessonDialog.no_rb.setChecked(false);
            } else {
                createLessonDialog.ys_rb.setChecked(false);
                createLessonDialog.no_rb.setChecked(true);
            }

            if(lessonBean.mReleaseStatus == 1) {
                createLessonDialog.ys_rl.setChecked(true);
                createLessonDialog.no_rl.setChecked(false);
            } else {
                createLessonDialog.ys_rl.setChecked(false);
                createLessonDialog.no_rl.setChecked(true);
            }

            if(lessonBean.mAtmosphereStatus == 1) {
                createLessonDialog.ys_as.setChecked(true);
                createLessonDialog.no_as.setChecked(false);
            } else {
                createLessonDialog.ys_as.setChecked(false);
                createLessonDialog.no_as.setChecked(true);
            }

            // For this field, 1 checks comment_as and anything else checks member_as. The save
            // handler reverses this, storing 0 when member_as is checked and 1 otherwise.
            if(lessonBean.mAtmosphereType == 1) {
                createLessonDialog.comment_as.setChecked(true);
                createLessonDialog.member_as.setChecked(false);
            } else {
                createLessonDialog.comment_as.setChecked(false);
                createLessonDialog.member_as.setChecked(true);
            }

        } else {
            // A new lesson starts from a fresh bean with id 0. submitLesson sends no id for type 0
            // and sends meeting_id instead.
            mLessonBean = new LessonBean();
            mLessonBean.mId = 0;

        }

    }

    /**
     * Serves the buttons inside the create/edit dialog and the banner image that showEditDialog
     * wires to it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_close:
                    // Cleared so the next create click does not dismiss a dialog that is already
                    // gone.
                    createLessonDialog.dismiss();
                    createLessonDialog = null;
                    break;

                case R.id.lesson_banner:
                    // Opens a single-image gallery with camera and compression enabled. The chosen
                    // file comes back in onActivityResult under REQUEST_CODE_CHOOSE_IMG_LIST.
                    PictureSelector.create(LessonListActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)// 最大图片选择数量
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(3)// 每行显示个数
                            .selectionMode(1)// 单选
                            .previewImage(true)// 是否可预览图片
                            .isCamera(true)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .imageFormat(".png")// 拍照保存图片格式后缀
                            .enableCrop(false)// 是否裁剪
                            .compress(true)// 是否压缩
                            .synOrAsy(true)//同步true或异步false 压缩
                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .isGif(true)// 是否显示gif图片
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(REQUEST_CODE_CHOOSE_IMG_LIST);//结果回调onActivityResult code
                    break;

                case R.id.btn_save:
                    // Copies the four radio groups into mLessonBean as 0/1 flags. submitLesson
                    // reads the text fields straight from the dialog and these flags from the
                    // bean.
                    if(createLessonDialog.rg_open_type.getCheckedRadioButtonId() == R.id.ys_rb) {
                        mLessonBean.mOpenType = 1;
                    } else {
                        mLessonBean.mOpenType = 0;
                    }

                    if(createLessonDialog.rg_release_status.getCheckedRadioButtonId() == R.id.ys_rl) {
                        mLessonBean.mReleaseStatus = 1;
                    } else {
                        mLessonBean.mReleaseStatus = 0;
                    }

                    if(createLessonDialog.rg_atmosphere_status.getCheckedRadioButtonId() == R.id.ys_as) {
                        mLessonBean.mAtmosphereStatus = 1;
                    } else {
                        mLessonBean.mAtmosphereStatus = 0;
                    }

                    if(createLessonDialog.rg_atmosphere_type.getCheckedRadioButtonId() == R.id.member_as) {
                        mLessonBean.mAtmosphereType= 0;
                    } else {
                        mLessonBean.mAtmosphereType = 1;
                    }


                    submitLesson();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Offers the system gallery or the camera as the image source. Both paths feed into cropPhoto
     * through onActivityResult.
     */
    private void showTypeDialog() {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        View view = View.inflate(LessonListActivity.this, R.layout.dialog_select_photo, null);
        TextView tv_select_gallery = (TextView) view.findViewById(R.id.tv_select_gallery);
        TextView tv_select_camera = (TextView) view.findViewById(R.id.tv_select_camera);

        // 从相册中选择事件
        tv_select_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With read permission, the system picker opens under REQUEST_CODE_CHOOSE_PHOTO.
                // Without it, the permission is requested with the same code, whichever way the
                // rationale check goes.
                if (PermissionsCheckUtil.checkContextPermission(getBaseContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
                } else {
                    if (PermissionsCheckUtil.checkIfShowPermissionRationale(LessonListActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(LessonListActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_CODE_CHOOSE_PHOTO);// 自定义的code
                    } else {
                        ActivityCompat.requestPermissions(LessonListActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_CODE_CHOOSE_PHOTO);// 自定义的code
                    }
                }
            }
        });

        // 拍照事件
        tv_select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Asks for CAMERA if it is missing, then launches the capture intent in the same
                // click, writing to head.jpg in the external storage root.
                if (ContextCompat.checkSelfPermission(LessonListActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LessonListActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_TAKE_PHOTO);// 自定义的code
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), "head.jpg")));
                startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            }
        });

        dialog.setView(view);
        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_PHOTO:
                // 相册选择
                if (resultCode == RESULT_OK) {
                    cropPhoto(data.getData());
                }
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                // 拍照选取
                if (resultCode == RESULT_OK) {
                    // The camera result is cropped from a fixed path in the storage root, not from
                    // the returned Intent.
                    File temp = new File(Environment.getExternalStorageDirectory() + "/barnner.jpg");//照片
                    cropPhoto(Uri.fromFile(temp));
                }
                break;

            // The returned Intent only needs to be non-null. The image is read from uritempFile,
            // re-encoded as JPEG at quality 100 under the timestamp name, shown in the dialog, and
            // then uploaded. mBannerUrl is set from the local file name before the upload
            // finishes, and aboutTakePhotoUp sets the same value again on success.
            case CROP_SMALL_BANNER:
                if (data != null) {
                    avatarname = gainCurrenTime() + ".jpg";
                    File file = new File(Environment.getExternalStorageDirectory(), avatarname);
                    InputStream in = null;
                    FileOutputStream outputStream = null;
                    try {
                        in = getContentResolver().openInputStream(uritempFile);
                        barnner = BitmapFactory.decodeStream(in);
                        outputStream = new FileOutputStream(file);
                        barnner.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (outputStream != null) {
                                outputStream.flush();
                                outputStream.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (barnner != null) {
                        mLessonBanner.setImageBitmap(barnner);

                        mLessonBean.mBannerUrl = "https://api.lessons.example/uploads/app_file/images/" + avatarname;

                        uploadImage();//上传
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_IMG_LIST:
                // The list is replaced on each result. An empty selection returns at once and
                // skips the call to super.onActivityResult.
                fileList = new ArrayList<>();
                lessonBannerPathList = PictureSelector.obtainMultipleResult(data);
                if (lessonBannerPathList.size() <= 0) {
                    return;
                }

                // With single selection this loop runs once. The banner URL is built from the
                // local file name, not from the upload response.
                for (LocalMedia media : lessonBannerPathList) {
                    fileList.add(new File(media.getPath()));
                    mLessonBanner.setImageBitmap(Utils.getImageTBitmap(media.getPath()));
                    mLessonBean.mBannerUrl = "https://api.lessons.example/uploads/MRichEditorFiles/" + Utils.getFileName(media.getPath());
                }

                uploadImgList(fileList);

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the image to the crop action with a 1:1 ratio and a 150×150 output. The result is
     * written to small.jpg and returned under CROP_SMALL_BANNER.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");//打开系统自带的裁剪图片的intent
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY : 裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_SMALL_BANNER);
    }

    /**
     * 使用系统时间命名文件
     */
    private String gainCurrenTime() {
        // The pattern yields 14 digits at one-second resolution, so two crops saved within the
        // same second get the same file name.
        Date nowdate = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(nowdate);
    }
    /**
     * 创建存储目录
     */
    public File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStorageDirectory(), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }


    /**
     * Created with the activity on the main thread, so the upload worker thread can post toasts
     * through it. Message 1 means the upload succeeded and 2 means it failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    Toast.makeText(LessonListActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LessonListActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Runs on a worker thread. It uploads the file through FileUtils.uploadFile and reports the
     * result through the handler. After the attempt it deletes the file and the two temporary
     * images whether or not the upload succeeded. A FileNotFoundException skips both the upload
     * and the deletes.
     */
    private void aboutTakePhotoUp(final File photoFile) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(photoFile);
            if (FileUtils.uploadFile("203.0.113.10", 21, "FTP_USER", "FTP_PASSWORD", "/public/uploads/app_file/images", photoFile.getName(), input)) {
                mLessonBean.mBannerUrl = "https://api.lessons.example/uploads/app_file/images/" + photoFile.getName();
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
            FileUtils.deleteSingleFile(photoFile.getPath());
            FileUtils.deleteSingleFile(Environment.getExternalStorageDirectory().getPath() + "/head.jpg");
            FileUtils.deleteSingleFile(Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists the external storage root and starts one upload thread for the entry whose name equals
     * avatarname. Nothing is started when the network is down. When listFiles returns null, for
     * example because the root is unreadable, a toast appears instead.
     */
    private void uploadImage() {
        File appDir = new File(Environment.getExternalStorageDirectory(), "");
        File files[] = appDir.listFiles();
        if (files != null) {
            if (files.length == 0) {
                Toast.makeText(this, "没有图片要上传", Toast.LENGTH_SHORT).show();
            } else {
                for (final File photoFile : files) {
                    if (NetWorkUtil.isNetworkAvailable(this)) {
                        if (photoFile.getName().equals(avatarname)) {
                            //开启上传图片的方法
                            new Thread() {
                                @Override
                                public void run() {
                                    aboutTakePhotoUp(photoFile);
                                }
                            }.start();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(this, "没有图片要上传！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the meeting record, copies its lesson quota and pending-approval flag into the fields
     * that gate lesson creation, and then fetches the banner image off the main thread.
     */
    private void getMeetingInfo() {

        HashMap<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("id", String.valueOf(mShareModel.mMeetingId));

        manager.sendComplexForm("https://api.lessons.example/app_get_meeting_info", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                if (obj.get("status").equals(1)) {
                    JSONObject data = obj.getJSONObject("data");
                    mHistoryMeetingModel.parse(data);

                    mMaxLessonCount = mHistoryMeetingModel.max_lesson_count;
                    mCurrentLessonCount = mHistoryMeetingModel.current_lesson_count;
                    mHasAuditingLesson = data.getInt("has_auditing_lesson");

                    // The download runs for any non-null banner value. A bad URL or a failed fetch
                    // surfaces as an IOException, which is only printed.
                    if (!TextUtils.isEmpty(mHistoryMeetingModel.banner_img) || mHistoryMeetingModel.banner_img != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    URL url = new URL(mHistoryMeetingModel.banner_img);
                                    InputStream is = (InputStream)url.getContent();
                                    final Drawable d = Drawable.createFromStream(is, "src");
                                    is.close();
                                    // The Drawable is decoded on the worker thread but applied
                                    // with runOnUiThread, because views may only be changed on the
                                    // main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLyMeetinBanner.setBackground(d);
                                        }
                                    });

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
                } else {
                    Toast.makeText(LessonListActivity.this, "您请求的会场不存在", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the dialog's fields to a single modify endpoint. An edit (dialog type 1) sends the
     * lesson id. A new lesson sends meeting_id and a lesson_status chosen by the quota: with a
     * limit of 3 and 3 lessons it sends 0, and with 2 of 3 it sends 1. The banner URL goes through
     * String.valueOf, so a null URL is sent as the text "null".
     */
    private void submitLesson() {
        mProgressDialog = ProgressDialog.show(LessonListActivity.this, null, getString(R.string.modify_saving), true, true);

        HashMap<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");

        if(createLessonDialog.type == 1) {
            map.put("id", String.valueOf(mLessonBean.mId));
        } else {
            map.put("meeting_id", String.valueOf(mMeetingId));
            if (mMaxLessonCount <= mCurrentLessonCount) {
                map.put("lesson_status", String.valueOf(0)); // 待审核
            } else {
                map.put("lesson_status", String.valueOf(1));  // 直接启用
            }
        }

        map.put("title", createLessonDialog.text_title.getText().toString().trim());
        map.put("pwd", createLessonDialog.text_pwd.getText().toString().trim());
        map.put("cost", createLessonDialog.et_cost.getText().toString().trim());
        map.put("teacher_id", String.valueOf(createLessonDialog.mTeacherSelectId));
        map.put("banner_url", String.valueOf(mLessonBean.mBannerUrl));
        map.put("open_type", String.valueOf(mLessonBean.mOpenType));
        map.put("atmosphere_status", String.valueOf(mLessonBean.mAtmosphereStatus));
        map.put("release_status", String.valueOf(mLessonBean.mReleaseStatus));
        map.put("atmosphere_type", String.valueOf(mLessonBean.mAtmosphereType));

        manager.sendComplexForm("https://api.lessons.example/app_modify_lesson_info", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                // On success it closes both dialogs and reloads page 0. When the quota is full it
                // also calls getMeetingInfo, so has_auditing_lesson is current for the next create
                // click. New lessons then get an approval notice, and edits get a toast.
                if (obj.get("status").equals(1)) {
                    obj.getJSONObject("data");
                    mProgressDialog.dismiss();
                    createLessonDialog.dismiss();
                    pageNum = 0;
                    getLessonList(mType, 0, true);

                    if (mMaxLessonCount <= mCurrentLessonCount) {
                        getMeetingInfo();
                        if(createLessonDialog.type == 1) {
                            ToastUtil.show(LessonListActivity.this, getString(R.string.submit_success), Gravity.CENTER);
                        } else {
                            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(LessonListActivity.this);
                            dialog.setMessage("已提交审核，请联系您的专属教练进行审核开通。");
                            dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            dialog.show();
                        }
                    } else {
                        ToastUtil.show(LessonListActivity.this, getString(R.string.submit_success), Gravity.CENTER);
                    }
                }  else {
                    // On failure the edit dialog stays open with its input, so the user can retry.
                    MessageUtils.showErrorMessage(LessonListActivity.this, getString(R.string.error_modify));
                    mProgressDialog.dismiss();
                }

            }
        });

    }

    /**
     * Uploads the picked files as one multipart request and only toasts the result. An empty list
     * sends nothing.
     */
    private void uploadImgList(List<File> fileList) {
        if (fileList.size() > 0) {
            new MHttpUtils().url("https://api.lessons.example/app_upload_files")
                    .addUploadFiles(fileList)
                    .setJavaBean(UploadResult.class)
                    .uploadFileMult(new CommCallback<UploadResult>() {
                        @Override
                        public void onSucess(UploadResult uploadResult) {
                            Toast.makeText(LessonListActivity.this, uploadResult.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(String s) {
                            Toast.makeText(LessonListActivity.this, s, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * A tap on a card checks the lesson status first: 0 is awaiting approval and 2 is expired. A
     * lesson with a non-blank password (other than the text "null"), meeting identify 0 and
     * sign-up status 0 asks for the password. An unpaid lesson with a cost above 0 under the same
     * identify and sign-up rules goes to the charge dialog. All other lessons open directly. For
     * example, a lesson with no password, cost "20", is_paid 0, identify 0 and sign-up 0 leads to
     * ShowChargeDialog.
     */
    private LessonListAdapter.OnItemClickListener onItemClickListener = new LessonListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, LessonBean lesson) {
            switch (view.getId()) {
                case R.id.card_view:
                    if(lesson.mLessonStatus == 0) {
                        ToastUtil.show(LessonListActivity.this, "该课程审核中，请耐心等待！", Gravity.CENTER);
                    } else if(lesson.mLessonStatus == 2) {
                        ToastUtil.show(LessonListActivity.this, "该课程已过期，请联系您的专属教练续期！", Gravity.CENTER);
                    } else {
                        if (lesson.getmPwd() != null && !(StringUtil.isBlank(lesson.getmPwd())) && !("null".equals(lesson.getmPwd())) && lesson.getmMeetingIdentify() == 0 && lesson.getSignUpStatus() == 0) {
                            bottomDialogPwdFragment = new BottomDialogPwdFragment();
                            bottomDialogPwdFragment.intiData(lesson, bdPwdClickListener);
                            bottomDialogPwdFragment.show(getFragmentManager(), "BottomDialogPwdFragment");
                        } else if (lesson.getIsPaid() == 0 && Integer.parseInt(lesson.getCost()) > 0 && lesson.getmMeetingIdentify() == 0 && lesson.getSignUpStatus() == 0) {
                            ShowChargeDialog(lesson);
                        } else {
                            gotoLessonLiveActivity(lesson);
                        }
                    }

                    break;
                case R.id.lesson_edit_ly:
                    showEditDialog(1, lesson);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Packs the lesson into a LiveBean and picks the room activity. Lesson identity 2 opens the
     * publishing host screen, and every other identity opens the audience screen with the lesson's
     * stream alias when it has one. The room id joins the meeting and lesson ids: meeting 12 and
     * lesson 34 give "12-34" and "#Rid-12-34".
     */
    public void gotoLessonLiveActivity(LessonBean lesson) {
        LiveBean liveBean = new LiveBean();
        liveBean.setmLiveTopic(lesson.mTitle);
        liveBean.setmLessonId(lesson.mId);
        liveBean.setmLessonBaner(lesson.mBannerUrl);
        liveBean.setmLessonTitle(lesson.mTitle);
        liveBean.setmMeetingId(lesson.mMeetingId);
        liveBean.setmAtmosphereStatus(lesson.mAtmosphereStatus);

        liveBean.setmLessonId(lesson.mId);
        liveBean.setmAnyrtcId(lesson.mMeetingId + "-" + lesson.mId);
        liveBean.setIsLiveLandscape(0); // 默认竖屏
        liveBean.setLiveMode(1);
        liveBean.setmHostName(mLoginProfile.name);
        liveBean.setmHostAvatarurl(mLoginProfile.avatar);
        liveBean.setmLiveMeetingIdentity(lesson.mMeetingIdentify);
        liveBean.setmLessonIdentity(lesson.mLessonIdentify);
        liveBean.setIsLike(lesson.getIsLike());
        liveBean.setStreamAlias(lesson.getStreamAlias());

        String mZegoRoomId = "#Rid-" + lesson.mMeetingId+ "-" + lesson.mId;
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_bean", liveBean);

        Intent intent = null;
        if(lesson.getmLessonIdentify() == 2) {
            // The host screen gets user data with isHost 1 plus the publish settings: front camera
            // on, torch off, beauty level 3 and filter 0.
            bundle.putString("user_info", getUserData(1));
            intent = new Intent(this, LessonLiveMoreActivity.class);
            intent.putExtra("ROOM_ID", mZegoRoomId);
            intent.putExtra("APP_ORIENTATION", 0);
            intent.putExtra("PUBLISH_TITLE", lesson.mTitle);
            intent.putExtra("ENABLE_FRONT_CAM", true);
            intent.putExtra("ENABLE_TORCH", false);
            intent.putExtra("SELECTED_BEAUTY", 3);
            intent.putExtra("SELECTED_FILTER", 0);
            intent.putExtra("APP_ORIENTATION", 0);

        } else {
            bundle.putString("user_info", getUserData(0));
            intent = new Intent(this, LessonLiveAudienceMoreActivity.class);
            intent.putExtra("ROOM_ID", mZegoRoomId);
            ArrayList<String> streamlist = new ArrayList<>();
            if(liveBean.getStreamAlias() != null && liveBean.getStreamAlias() != "null" ) {
                streamlist.add(liveBean.getStreamAlias());
            }

            intent.putStringArrayListExtra("LIST_STREAM", streamlist);
        }

        PreferenceUtil.getInstance().setUserID(String.valueOf(mLoginProfile.id));
        PreferenceUtil.getInstance().setUserName(mLoginProfile.nickname);
        final Intent finalIntent = intent;
        // The activity starts only from this callback, so the callback must be registered before
        // initSDK is called. The SDK's int result is not checked, and hosts go through
        // grantAuthorAndStartStream with the same bundle.
        ZegoApiManager.getInstance().setZegoInitSDKCompletionCallback(new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int i) {
                if (lesson.getmLessonIdentify() == 2) {
                    grantAuthorAndStartStream(0, finalIntent, bundle);
                } else {
                    finalIntent.putExtras(bundle);
                    startActivity(finalIntent);
                }


            }
        });

        ZegoApiManager.getInstance().initSDK();

    }

    /**
     * Builds the JSON user record carried in the live bundle. A JSONException is only printed, and
     * whatever keys were already added are still returned.
     */
    public String getUserData(int isHost) {
        JSONObject userData = new JSONObject();
        try {
            userData.put("isHost", isHost);
            userData.put("userId", mLoginProfile.id);
            userData.put("nickName", mLoginProfile.name);
            userData.put("headUrl", mLoginProfile.avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userData.toString();
    }

    /**
     * After a correct password, the same payment test as on card tap is applied, minus the sign-up
     * condition. A rejected password only closes the dialog.
     */
    private BottomDialogPwdFragment.OnClickListener bdPwdClickListener = new BottomDialogPwdFragment.OnClickListener() {
        @Override
        public void onClick(boolean isOk,LessonBean lessonBean) {
            bottomDialogPwdFragment.dismiss();
            if(isOk) {
                if (lessonBean.getIsPaid() == 0 && Integer.parseInt(lessonBean.getCost()) > 0 && lessonBean.getmMeetingIdentify() == 0) {
                    ShowChargeDialog(lessonBean);
                } else {
                    gotoLessonLiveActivity(lessonBean);
                }
            }
        }

        @Override
        public void onLessonVideoClick(boolean isOk, MessageBean data) {
        }
    };

    /**
     * The settings dialog closes in both cases, and only confirmation saves the edited model.
     */
    private BottomDialogIntegralSettingFragment.OnClickListener ratioClickListener = new BottomDialogIntegralSettingFragment.OnClickListener() {
        @Override
        public void onClick(boolean isOk, IntegralSettingModel model) {
            integralSettingFragment.dismiss();
            if(isOk) {
                saveIntegralSetting(model);
            }
        }
    };

    /**
     * Confirming opens the payment confirmation on top of the buy dialog, which stays open until
     * the confirmation closes it. Cancelling closes the buy dialog.
     */
    private BottomDialogBuyIntegralFragment.OnClickListener buyIntegralClickListener = new BottomDialogBuyIntegralFragment.OnClickListener() {
        @Override
        public void onClick(boolean isOk, String money, String integral) {
            if(isOk) {
                confirmPaymentFragment = new BottomDialogConfirmPaymentFragment();
                confirmPaymentFragment.intiData(money, integral, confirmClickListener);
                confirmPaymentFragment.show(getFragmentManager(), "BottomDialogConfirmPaymentFragment");

            } else {
                buyIntegralFragment.dismiss();
            }
        }
    };

    /**
     * On confirmation both dialogs close and the pay type selects balance or WeChat payment. Any
     * other pay type does nothing.
     */
    private BottomDialogConfirmPaymentFragment.OnClickListener confirmClickListener = new BottomDialogConfirmPaymentFragment.OnClickListener() {
        @Override
        public void onClick(boolean isOk, String money, String integral, String payType) {
            confirmPaymentFragment.dismiss();
            if(isOk) {
                buyIntegralFragment.dismiss();
                if(payType == "balance") {
                    buyIntegralByBalance(money, integral);
                } else if(payType == "weixin") {
                    unifiedOorder(money, integral);
                }
            }
        }
    };

    /**
     * Always asks for the setting with meeting_id 0 and fills the shared model only on status 1.
     * Other answers leave the model as it was.
     */
    private void getIntegralSettingInfo() {

        HashMap<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("meeting_id", String.valueOf(0));

        manager.sendComplexForm("https://api.lessons.example/app_get_integral_setting_info", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                if (obj.get("status").equals(1)) {
                    JSONObject data = obj.getJSONObject("data");
                    integralSettingModel.parse(data);
                }
            }
        });
    }

    /**
     * A model id of 0 means no setting exists yet, so the meeting and creator ids are sent to
     * create one. Otherwise the existing row is updated by id. The progress dialog is dismissed
     * before the status is checked, so it closes on both outcomes.
     */
    private void saveIntegralSetting(IntegralSettingModel model) {
        mProgressDialog = ProgressDialog.show(LessonListActivity.this, null, getString(R.string.modify_saving), true, true);

        HashMap<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        if(StringUtil.isBlank(String.valueOf(model.id)) || model.id ==0) {
            map.put("meeting_id", String.valueOf(mMeetingId));
            map.put("create_user_id", String.valueOf(mLoginProfile.id));
        } else {
            map.put("id", String.valueOf(model.id));
        }

        map.put("integral_to_money_ratio", model.integral_to_money_ratio);
        map.put("purchase_ratio", model.purchase_ratio);

        manager.sendComplexForm("https://api.lessons.example/app_modify_integral_setting_info", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                mProgressDialog.dismiss();
                if (obj.get("status").equals(1)) {
                    JSONObject data = obj.getJSONObject("data");
                    integralSettingModel.parse(data);

                    Toast.makeText(LessonListActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                }  else {
                    MessageUtils.showErrorMessage(LessonListActivity.this, getString(R.string.error_modify));
                }

            }
        });
    }

    /**
     * Fills the teacher avatar slots in list order, one slot per returned entry, up to five. Slots
     * beyond the count keep the visibility set in the layout.
     */
    private void getThreeTeacherList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        map.put("identity", String.valueOf(2));
        map.put("page",  String.valueOf(0));
        map.put("page_size",String.valueOf(3));

        manager.sendComplexForm("https://api.lessons.example/app_get_meeting_user_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                if (obj.getInt("status") == 1) {
                    JSONObject data = obj.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");
                    if(jsonArray.length() >= 1 ) {
                        ivTeacher1.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(0).getString("avatarurl"), ivTeacher1);
                    }
                    if(jsonArray.length() >= 2 ) {
                        ivTeacher2.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(1).getString("avatarurl"), ivTeacher2);
                    }
                    if(jsonArray.length() >= 3 ) {
                        ivTeacher3.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(2).getString("avatarurl"), ivTeacher3);
                    }
                    if(jsonArray.length() >= 4 ) {
                        ivTeacher4.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(3).getString("avatarurl"), ivTeacher4);
                    }
                    if(jsonArray.length() >= 5 ) {
                        ivTeacher5.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(4).getString("avatarurl"), ivTeacher5);
                    }

                } else {
                    System.out.println("***fail================");
                }
            }
        });

    }

    /**
     * Same slot filling as the teacher row, for identity 3, asking for up to five entries.
     */
    private void getThreeAdminList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        map.put("identity", String.valueOf(3));
        map.put("page",  String.valueOf(0));
        map.put("page_size",String.valueOf(5));

        manager.sendComplexForm("https://api.lessons.example/app_get_meeting_user_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                if (obj.getInt("status") == 1) {
                    JSONObject data = obj.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");
                    if(jsonArray.length() >= 1 ) {
                        ivAdmin1.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(0).getString("avatarurl"), ivAdmin1);
                    }
                    if(jsonArray.length() >= 2 ) {
                        ivAdmin2.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(1).getString("avatarurl"), ivAdmin2);
                    }
                    if(jsonArray.length() >= 3 ) {
                        ivAdmin3.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(2).getString("avatarurl"), ivAdmin3);
                    }
                    if(jsonArray.length() >= 4 ) {
                        ivAdmin4.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(3).getString("avatarurl"), ivAdmin4);
                    }
                    if(jsonArray.length() >= 5 ) {
                        ivAdmin5.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(4).getString("avatarurl"), ivAdmin5);
                    }

                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }

    private void getAdminList(boolean isRefresh) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        map.put("identity", String.valueOf(3));
        map.put("page",  String.valueOf(0));
        map.put("page_size",String.valueOf(3));

        manager.sendComplexForm("https://api.lessons.example/app_get_meeting_user_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                if (obj.getInt("status") == 1) {
                    JSONObject data = obj.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");
                    List<MeetingUserModel> tempList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonobj = jsonArray.getJSONObject(i);
                            MeetingUserModel model= new MeetingUserModel();
                            model.parse(jsonobj);

                            tempList.add(model);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    if (tempList.size() == 0) {
                        if(adminPageNum == 0) {
                        }

                        return;
                    }

                    if (tempList.size() != pageSize)
                        mAdminRecyclerView.setNoMore(true);

                } else {
                    System.out.println("***fail================");
                }


            }
        });
    }

    /**
     * Pays for points from the account balance. On success it reloads the stored member, takes the
     * new balance from the server and adds the bought points locally, for example "50" plus "100"
     * gives "150". It saves the member and copies the total into mLoginProfile, so
     * ShowChargeDialog sees the new balance. The local mShareModel here shadows the inherited
     * field.
     */
    private void buyIntegralByBalance(String money, final String inttegral) {
        mProgressDialog = ProgressDialog.show(LessonListActivity.this, null, getString(R.string.common_processing), true, true);

        HashMap<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("money", money);
        map.put("integral", inttegral);

        manager.sendComplexForm("https://api.lessons.example/app_buy_integral", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                mProgressDialog.dismiss();
                if (obj.get("status").equals(1)) {
                    JSONObject data = obj.getJSONObject("data");
                    MemberModel mShareModel = AccountUtils.readLoginMember(LessonListActivity.this);
                    mShareModel.account_balance = data.getString("account_balance");
                    mShareModel.integral = String.valueOf(Integer.parseInt(mShareModel.integral) + Integer.parseInt(inttegral));
                    AccountUtils.writeLoginMember(LessonListActivity.this, mShareModel);
                    mLoginProfile.integral = mShareModel.integral;

                    ToastUtil.show(LessonListActivity.this, "购买成功", Gravity.CENTER);
                }  else {
                    ToastUtil.show(LessonListActivity.this, obj.getString("info"), Gravity.CENTER);
                }

            }
        });
    }
    /**
     * Asks the server to create a payment order. On success it builds a WeChat PayReq entirely
     * from the fields the server returns, including the signature. out_trade_no is passed along in
     * extData as a small JSON object when present.
     */
    private void unifiedOorder(String money, String inttegral)
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("goods", "示例学院购买积分");
        map.put("type", "2");
        map.put("total_fee", money);
        map.put("integral", inttegral);

        manager.sendComplexForm("https://api.lessons.example/app_unified_order", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {

                if (obj.get("status").equals(1)) {
                    JSONObject data = obj.getJSONObject("data");
                    IWXAPI api = WXAPIFactory.createWXAPI(LessonListActivity.this, null);
                    api.registerApp("YOUR_WECHAT_APP_ID");

                    PayReq request = new PayReq();
                    request.appId = data.getString("appid");
                    request.partnerId = data.getString("partnerid");
                    request.prepayId = data.getString("prepayid");
                    request.nonceStr = data.getString("noncestr");
                    request.timeStamp = data.getString("timestamp");
                    request.packageValue = data.getString("package");
                    request.sign = data.getString("paySign");
                    if(data.has("out_trade_no")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("out_trade_no", data.getString("out_trade_no"));
                        request.extData = jsonObject.toString();
                    }
                    // 在支付之前，如果应用没有注册到微信，应该先调用registerApp将应用注册到微信
                    api.sendReq(request);
                }  else {
                    ToastUtil.show(LessonListActivity.this, "网络异常请稍候再试", Gravity.CENTER);
                }

            }
        });
    }

    /**
     * Compares the member's points with the lesson cost as integers. With 30 points and cost 20 it
     * offers to spend them through lessonConsumption. With 10 points and cost 20 it reports the
     * shortfall and offers the buy-points dialog instead.
     */
    private void ShowChargeDialog(LessonBean lessonBean) {
        String dialogTitle;
        String dialogMessage;
        final boolean discount;

        if (Integer.parseInt(mLoginProfile.integral) >= Integer.parseInt(lessonBean.getCost())) {
            discount = true;
            dialogTitle = "消费确认";
            dialogMessage = "本课程需要消费积分：" + lessonBean.getCost() + "，当前剩余积分："+mLoginProfile.integral +"，确定要消费吗？";
        } else {
            discount = false;
            dialogTitle = "积分不足";
            dialogMessage = "本课程需要消费积分：" + lessonBean.getCost() + "，当前剩余积分："+mLoginProfile.integral +"，积分不足！";
        }

        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setTitle(dialogTitle);
        dialog.setMessage(dialogMessage);

        if(discount) {
            dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    lessonConsumption(lessonBean);
                }
            });

            dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
        } else {
            dialog.setPositiveButton("前往购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    buyIntegralFragment = new BottomDialogBuyIntegralFragment();
                    buyIntegralFragment.intiData(integralSettingModel, buyIntegralClickListener);
                    buyIntegralFragment.show(getFragmentManager(), "BottomDialogBuyIntegralFragment");
                }
            });

            dialog.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
        }

        dialog.show();
    }

    /**
     * Spends points on the lesson. On success it stores the server's remaining points in the saved
     * member, marks this bean paid so later taps skip the charge, and enters the room. Failures
     * only show a toast.
     */
    private void lessonConsumption(LessonBean lesson) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("meeting_id", String.valueOf(lesson.getmMeetingId()));
        map.put("lesson_id", String.valueOf(lesson.getmId()));
        map.put("lesson_title", String.valueOf(lesson.getmTitle()));
        map.put("cost", lesson.getCost());

        manager.sendComplexForm("https://api.lessons.example/app_lesson_consumption", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {

                if (obj.get("status").equals(1)) {
                    JSONObject data = obj.getJSONObject("data");
                    MemberModel mShareModel = AccountUtils.readLoginMember(LessonListActivity.this);
                    mShareModel.integral = data.getString("integral");
                    AccountUtils.writeLoginMember(LessonListActivity.this, mShareModel);
                    lesson.setIsPaid(1);
                    gotoLessonLiveActivity(lesson);
                }  else {
                    ToastUtil.show(LessonListActivity.this, "网络异常请稍候再试", Gravity.CENTER);
                }

            }
        });
    }
}
