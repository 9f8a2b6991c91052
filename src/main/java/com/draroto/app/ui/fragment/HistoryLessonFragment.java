/*
 * Shows a paged, searchable list of the user's past lessons and turns a tap on a lesson into a
 * trip to a live-room screen. Pull-to-refresh, search edits and scroll-to-end all call getData,
 * and they share the pageNum field. A tapped row is checked for review or expiry and copied into a
 * LessonBean. It may then pass a password dialog and a points-charge dialog, and that charge
 * dialog can branch into buying points by balance or WeChat Pay. gotoLessonLiveActivity ends the
 * path by initialising the Zego SDK and opening a host or an audience activity.
 * getIntegralSettingInfo must answer before the buy-points dialog opens, or that dialog gets an
 * unfilled integralSettingModel.
 */
package com.draroto.app.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.ZegoApiManager;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.IntegralSettingModel;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.MessageBean;
import com.draroto.app.ui.Bean.Lesson.HistoryLessonBean;
import com.draroto.app.ui.Bean.Lesson.LessonBean;
import com.draroto.app.ui.Lesson.LessonLiveMoreActivity;
import com.draroto.app.ui.Lesson.LessonLiveAudienceMoreActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.adapter.HistoryLessonAdapter;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.SimpleTextWatcher;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.draroto.app.zego.utils.PreferenceUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * Fragment holding the history list and the dialog chain for opening a lesson. The dialog
 * fragments are kept in fields because later callbacks dismiss them.
 */
public class HistoryLessonFragment extends BaseFragment {
    private LinearLayout llBack;
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private HistoryLessonAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private boolean mIsLoading;
    /**
     * Zero-based page index shared by refresh, search and load-more. Refresh and search reset it
     * to 0, load-more raises it before the request, and a failed load-more lowers it again.
     */
    public int pageNum = 0;
    /**
     * Rows asked for per page. A reply with fewer rows than this marks the list as ended.
     */
    public int pageSize = 10;
    private OkHttpManager manager;
    private EditText etSearch;
    private BottomDialogPwdFragment bottomDialogPwdFragment;
    private ProgressDialog mProgressDialog;
    private BottomDialogBuyIntegralFragment buyIntegralFragment;
    private BottomDialogConfirmPaymentFragment confirmPaymentFragment;
    /**
     * Created empty and filled only when getIntegralSettingInfo succeeds; it is then handed to the
     * buy-points dialog.
     */
    private IntegralSettingModel integralSettingModel = new IntegralSettingModel();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The HTTP manager is fetched here so it exists before onActivityCreated sends the first
        // requests.
        manager = OkHttpManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history_lesson, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(),true);
        // Reset because the view can be rebuilt while this fragment instance and its old page
        // number live on.
        pageNum = 0;
        mRecyclerView = (LRecyclerView) rootView.findViewById(R.id.lesson_list);
        etSearch = (EditText)rootView.findViewById(R.id.et_search);
        // Every edit starts a fresh page-0 request, so typing three characters sends three
        // requests.
        etSearch.addTextChangedListener(textWatcher);

        // 布局管理器
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        llBack = (LinearLayout)rootView.findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens MainActivity with type "1" instead of popping this fragment.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        // 适配器
        mAdapter = new HistoryLessonAdapter(getActivity(), onItemClickListener);
        // The wrapper adapter supplies the refresh header and the load-more footer around
        // mAdapter's rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 0, and flag true makes getData close the refresh
                // header when it is done.
                pageNum = 0;
                getData(pageNum, true);
            }
        });

        // 下拉刷新栏
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // Moves the swipe spinner down by 24dp turned into pixels for the screen, so on a density
        // of 3.0 it ends 72 px down.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // 上滑加载
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so the next page is fetched; getData's failure branch
                // lowers it again so a retry asks for the same page.
                pageNum = pageNum + 1;
                getData(pageNum, false);
            }
        });
        return rootView;
    }

    /**
     * Built as a field initializer, so it already exists when onCreateView attaches it to the
     * search box.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            pageNum = 0;
            getData(pageNum,true);

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getArguments();
        // Shows the spinner for the first load. Both branches of getData's callback turn it off.
        mSwipeLayout.setRefreshing(true);
        getData(pageNum, true);
        // Fetched alongside the list so the buy-points dialog has prices if the user later runs
        // short of points.
        getIntegralSettingInfo();
    }

    /**
     * Posts one page request and feeds the reply to the adapter. The page sent is read from the
     * pageNum field. flag is true for refresh or search and false for load-more, and it decides
     * which indicator is closed.
     */
    private void getData(int index, final boolean flag) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // The user id comes from the login member stored by AccountUtils.
        params.put("user_id", String.valueOf(AccountUtils.readLoginMember(getBaseActivity()).id));
        params.put("search_title", etSearch.getText().toString());
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.lesson.example/app_get_history_lesson_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Only status 1 counts as success. Any other value takes the failure branch and
                // shows a network toast.
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    if (flag) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    ArrayList<HistoryLessonBean> recomData = new ArrayList<>();
                    // Each row is parsed on its own, and a row that throws is logged and dropped.
                    // So a full page of 10 with one bad row yields 9, and that trips the setNoMore
                    // check below.
                    for (int n = 0; n < list.length(); n++) {
                        try {
                            JSONObject obj = list.getJSONObject(n);
                            HistoryLessonBean tmp = new HistoryLessonBean();
                            tmp.parse(obj);
                            recomData.add(tmp);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    // An empty page ends loading. On page 0 the adapter still gets the empty list
                    // so that old rows are cleared; on a later page nothing is added.
                    if (recomData.size() == 0) {
                        if (pageNum == 0) {
                            //清空视图
                            mAdapter.update(recomData, !flag);
                        }
                        mRecyclerView.setNoMore(true);
                        return;
                    }
                    // A short page, for example 7 rows when pageSize is 10, is the last one. Its
                    // rows are still passed on below.
                    if (recomData.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }
                    // The second argument is !flag, so refresh and search pass false, which
                    // replaces the rows, and load-more passes true.
                    mAdapter.update(recomData, !flag);
                } else {
                    System.out.println("***fail================");
                    if (flag) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Undoes the increment made in onLoadMore, so the next scroll asks for the
                        // same page again.
                        pageNum = pageNum - 1;
                    }
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    ToastUtil.show(getBaseActivity(), "网络异常请稍候再试", Gravity.CENTER);
                }
            }
        });
    }

    private HistoryLessonAdapter.OnItemClickListener onItemClickListener = new HistoryLessonAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, HistoryLessonBean obj) {
            // Only taps on the card container act; other view ids fall through.
            switch (view.getId()) {
                case R.id.card_container:
                    // Status 0 means under review and status 2 means expired, as the toasts say.
                    // Any other status goes on to open the lesson.
                    if (obj.mLessonStatus == 0) {
                        ToastUtil.show(getBaseActivity(), "该课程审核中，请耐心等待！", Gravity.CENTER);
                    } else if (obj.mLessonStatus == 2) {
                        ToastUtil.show(getBaseActivity(), "该课程已过期，无法观看！", Gravity.CENTER);
                    } else {
                        // The row is copied into a LessonBean because the password dialog, the
                        // charge dialog and the launcher all work on that type.
                        LessonBean item = new LessonBean();
                        item.setmId(obj.getmLessonId());
                        item.setmTeacherId(obj.getmTeacherId());
                        item.setmMeetingId(obj.getmMeetingId());
                        item.setmOpenType(obj.getmOpenType());
                        item.setmClassType(obj.getmClassType());
                        item.setmReleaseStatus(obj.getmReleaseStatus());
                        item.setmAtmosphereStatus(obj.getmAtmosphereStatus());
                        item.setmSort(obj.getmSort());
                        item.setmLessonIdentify(obj.getmLessonIdentify());
                        item.setmMeetingIdentify(obj.getmMeetingIdentify());
                        item.setmLiveStatus(obj.getmLiveStatus());
                        item.setmBannerUrl(obj.getmBannerUrl());
                        item.setmTitle(obj.getmTitle());
                        item.setmPwd(obj.getmPwd());
                        item.setmCreateTime(obj.getmCreateTime());
                        item.setIsLike(obj.getIsLike());
                        item.setIsPaid(obj.getIsPaid());
                        item.setCost(obj.getmCost());
                        item.setEnterPwd(obj.getEnterPwd());
                        item.setSignUpStatus(obj.getSignUpStatus());
                        //判断是否需要输入口令
                        if(obj.getmPwd() != null && !StringUtil.isBlank(obj.getmPwd()) && !"null".equals(obj.getmPwd()) && obj.getmMeetingIdentify() == 0 && obj.getSignUpStatus() == 0){
                            bottomDialogPwdFragment = new BottomDialogPwdFragment();
                            bottomDialogPwdFragment.intiData(item, bdPwdClickListener);
                            bottomDialogPwdFragment.show(getFragmentManager(), "BottomDialogPwdFragment");
                            return;
                        }
                        //判断是否需要扣费
                        if(obj.getIsPaid() == 0 && Integer.parseInt(obj.getmCost()) > 0 && obj.getmMeetingIdentify() == 0 && obj.getSignUpStatus() == 0){
                            ShowChargeDialog(item);
                        }
                        else{
                            gotoLessonLiveActivity(item);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Runs when the password dialog closes. On cancel it only dismisses; on commit it repeats the
     * charge check.
     */
    private BottomDialogPwdFragment.OnClickListener bdPwdClickListener = new BottomDialogPwdFragment.OnClickListener() {
        @Override
        public void onClick(boolean commit, LessonBean item) {
            bottomDialogPwdFragment.dismiss();
            if (commit) {
                // The sign-up test is left out here because this point is reached only through the
                // password gate, which already required signUpStatus 0.
                if(item.getIsPaid() == 0 && Integer.parseInt(item.getCost()) > 0 && item.getmMeetingIdentify() == 0){
                    ShowChargeDialog(item);
                }
                else{
                    gotoLessonLiveActivity(item);
                }
            }
        }
        @Override
        public void onLessonVideoClick(boolean commit, MessageBean item) {

        }
    };

    /**
     * Builds the LiveBean and the Intent, then opens the activity only after the Zego SDK reports
     * that it has initialised. Lesson identity 2 means the user is the teacher and opens the host
     * screen; any other value opens the audience screen.
     */
    public void gotoLessonLiveActivity(final LessonBean lesson){
        final LiveBean live = new LiveBean();
        live.setmLiveTopic(lesson.mTitle);
        live.setmLessonId(lesson.mId);
        live.setmLessonBaner(lesson.mBannerUrl);
        live.setmLessonTitle(lesson.mTitle);
        live.setmMeetingId(lesson.mMeetingId);
        live.setmAtmosphereStatus(lesson.mAtmosphereStatus);
        live.setmLessonId(lesson.mId);
        // The id joins the meeting and lesson ids, so meeting 12 and lesson 345 give "12-345"; the
        // room id below becomes "#Rid-12-345".
        live.setmAnyrtcId(lesson.mMeetingId + "-" + lesson.mId);
        live.setIsLiveLandscape(0);
        live.setLiveMode(1);

        live.setmHostName(mLoginProfile.name);
        live.setmHostAvatarurl(mLoginProfile.avatar);
        live.setmLiveMeetingIdentity(lesson.mMeetingIdentify);
        live.setmLessonIdentity(lesson.mLessonIdentify);
        live.setIsLike(lesson.getIsLike());
        live.setStreamAlias(lesson.getStreamAlias());

        final Intent intent;
        String liveId = "#Rid-" + lesson.mMeetingId + "-" + lesson.mId;

        final Bundle bundle = new Bundle();
        bundle.putSerializable("live_bean", live);
        if (lesson.getmLessonIdentify() == 2) {
            // 当前登录用户为讲师，默认身份为主播
            bundle.putString("user_info", getUserData(1));
            // 初始化参数
            intent = new Intent(getActivity(), LessonLiveMoreActivity.class);
            intent.putExtra("ROOM_ID", liveId);
            intent.putExtra("APP_ORIENTATION", 0);

            intent.putExtra("PUBLISH_TITLE", lesson.mTitle);

            intent.putExtra("ENABLE_FRONT_CAM", true);
            intent.putExtra("ENABLE_TORCH", false);
            intent.putExtra("SELECTED_BEAUTY", 3);
            intent.putExtra("SELECTED_FILTER", 0);
            intent.putExtra("APP_ORIENTATION", 0);
        } else {
            // 设置为观众身份
            bundle.putString("user_info", getUserData(0));
            // 初始化参数
            intent = new Intent(getActivity(), LessonLiveAudienceMoreActivity.class);
            intent.putExtra("ROOM_ID", liveId);
            ArrayList<String> list=new ArrayList<String>();
            // The alias is added only when present and not the literal "null", so the audience
            // screen may get an empty stream list.
            if(live.getStreamAlias()!=null && !"null".equals(live.getStreamAlias())){
                list.add(live.getStreamAlias());
            }
            intent.putStringArrayListExtra("LIST_STREAM", list);
        }
        // The user id and nickname are stored before initSDK so the SDK can read them during
        // setup.
        PreferenceUtil.getInstance().setUserID(String.valueOf(mLoginProfile.id));
        PreferenceUtil.getInstance().setUserName(mLoginProfile.nickname);

        // The callback is registered before initSDK is called, so the completion cannot arrive
        // before the listener is in place.
        ZegoApiManager.getInstance().setZegoInitSDKCompletionCallback(new IZegoInitSDKCompletionCallback() {

            @Override
            public void onInitSDK(int errorCode) {
                if (lesson.getmLessonIdentify() == 2) {
                    // The host path hands the bundle to grantAuthorAndStartStream; the audience
                    // path attaches it and starts the activity directly.
                    grantAuthorAndStartStream(0,intent, bundle);
                } else {
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }

            }
        });
        ZegoApiManager.getInstance().initSDK();
    }

    /**
     * On commit the confirm-payment dialog opens on top and the buy dialog stays open beneath it.
     * On cancel only the buy dialog closes.
     */
    private BottomDialogBuyIntegralFragment.OnClickListener buyIntegralClickListener = new BottomDialogBuyIntegralFragment.OnClickListener() {
        @Override
        public void onClick(boolean commit, String buyAmount, String buyIntegral) {
            if (commit) {
                confirmPaymentFragment = new BottomDialogConfirmPaymentFragment();
                confirmPaymentFragment.intiData(buyAmount, buyIntegral, confirmClickListener);
                confirmPaymentFragment.show(getFragmentManager(), "BottomDialogConfirmPaymentFragment");
            } else {
                buyIntegralFragment.dismiss();
            }
        }
    };

    /**
     * The confirm dialog always closes. On commit the buy dialog closes too, and the pay method
     * chooses the route: "balance" or "weixin". Any other value does nothing.
     */
    private BottomDialogConfirmPaymentFragment.OnClickListener confirmClickListener = new BottomDialogConfirmPaymentFragment.OnClickListener() {
        @Override
        public void onClick(boolean commit, String buyAmount, String buyIntegral,String payMethod) {
            confirmPaymentFragment.dismiss();
            if (commit) {
                buyIntegralFragment.dismiss();
                if("balance".equals(payMethod)){
                    buyIntegralByBalance(buyAmount,buyIntegral);
                }
                else if("weixin".equals(payMethod)){
                    unifiedOorder(buyAmount,buyIntegral);
                }
            }
        }
    };

    /**
     * Builds the user JSON the live screens read from the "user_info" extra. isHost is 1 for a
     * teacher and 0 for an audience member.
     */
    public String getUserData(int teacher) {
        JSONObject userData = new JSONObject();
        try {
            userData.put("isHost", teacher);// 0观众，1主播
            userData.put("userId", mLoginProfile.id);
            userData.put("nickName", mLoginProfile.name);
            userData.put("headUrl", mLoginProfile.avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userData.toString();
    }

    /**
     * Parses the user's points and the lesson cost as ints and compares them. For example, 50
     * points against a cost of 30 gives a confirm dialog whose OK calls lessonConsumption. 20
     * against 30 gives an insufficient-points dialog that offers the buy-points sheet.
     */
    private void ShowChargeDialog(final LessonBean lesson){
        String title;
        String msg;
        boolean bEnable;

        int currPoint = Integer.parseInt(mLoginProfile.integral);
        int needPoint = Integer.parseInt(lesson.getCost());
        if(currPoint >= needPoint){
            title = "消费确认";
            msg = "本课程需要消费积分：" + lesson.getCost() + "，当前剩余积分：" + mLoginProfile.integral+"，确定要消费吗？";
            bEnable = true;
        }
        else{
            title = "积分不足";
            msg = "本课程需要消费积分：" + lesson.getCost() + "，当前剩余积分：" + mLoginProfile.integral+"，积分不足！";
            bEnable = false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);

        if(bEnable){
            builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    lessonConsumption(lesson);
                }
            });
            builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {}
            });
        }
        else{
            builder.setPositiveButton("前往购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buyIntegralFragment = new BottomDialogBuyIntegralFragment();
                    buyIntegralFragment.intiData(integralSettingModel, buyIntegralClickListener);
                    buyIntegralFragment.show(getFragmentManager(), "BottomDialogBuyIntegralFragment");
                }
            });
            // The OK label here only closes the dialog; nothing is charged.
            builder.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {}
            });
        }
        builder.show();
    }

    /**
     * Buys points from the account balance. The progress dialog can be cancelled by the user, and
     * the reply dismisses it.
     */
    private void buyIntegralByBalance(String buyAmount,final String buyIntegral){
        mProgressDialog = ProgressDialog.show(getActivity(),
                null, getString(R.string.common_processing), true, true);
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("money", buyAmount);
        params.put("integral", buyIntegral);
        manager.sendComplexForm("https://api.lesson.example/app_buy_integral", params,  new OkHttpManager.Fun4(){
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                mProgressDialog.dismiss();
                // Compares the raw value with the Integer 1, so it matches only when the status is
                // parsed as the number 1.
                if(jsonObject.get("status").equals(1)){
                    JSONObject data = jsonObject.getJSONObject("data");
                    //更新用户信息
                    MemberModel model = AccountUtils.readLoginMember(getActivity());
                    model.account_balance = data.getString("account_balance");
                    // The new total is worked out on the device by adding the bought points, so 20
                    // plus 100 stores "120", while the balance is taken from the server.
                    model.integral = String.valueOf(Integer.parseInt(model.integral) + Integer.parseInt(buyIntegral));
                    AccountUtils.writeLoginMember(getActivity(),model);
                    // Copied into the in-memory profile so the next ShowChargeDialog sees the new
                    // total. The lesson is not reopened; the user taps it again.
                    mLoginProfile.integral = model.integral;

                    ToastUtil.show(getActivity(), "购买成功", Gravity.CENTER);
                }
                else{
                    ToastUtil.show(getActivity(), jsonObject.getString("info"), Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Asks the server to create a WeChat Pay order, copies the reply into a PayReq and sends it to
     * the WeChat app. Points are not updated in this method.
     */
    private void unifiedOorder(String buyAmount,String buyIntegral){
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("goods", "示例商城购买积分");
        params.put("type", "2");
        params.put("total_fee", buyAmount);
        params.put("integral", buyIntegral);
        manager.sendComplexForm("https://api.lesson.example/app_unified_order", params,  new OkHttpManager.Fun4(){
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if(jsonObject.get("status").equals(1)){
                    JSONObject data = jsonObject.getJSONObject("data");

                    IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
                    msgApi.registerApp("YOUR_WECHAT_APP_ID");

                    PayReq request = new PayReq();
                    request.appId = data.getString("appid");
                    request.partnerId = data.getString("partnerid");
                    request.prepayId= data.getString("prepayid");//预支付交易会话ID
                    request.nonceStr= data.getString("noncestr");//随机字符串
                    request.timeStamp= data.getString("timestamp");//时间戳
                    request.packageValue = data.getString("package");
                    request.sign= data.getString("paySign");
                    // The order number is wrapped as JSON, for example {"out_trade_no":"..."}, and
                    // put in extData so it travels with the pay request.
                    if(data.has("out_trade_no")){
                        JSONObject  shadow = new JSONObject ();
                        shadow.put("out_trade_no",data.getString("out_trade_no"));
                        String shadowStr = shadow.toString();
                        request.extData = shadowStr;
                    }
                    msgApi.sendReq(request);
                }
                else{
                    ToastUtil.show(getActivity(), "网络异常请稍候再试", Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Loads the point-purchase settings into integralSettingModel. A reply with any status other
     * than 1 leaves the model as it was, with no message.
     */
    private void getIntegralSettingInfo(){
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("meeting_id", String.valueOf(0));
        manager.sendComplexForm("https://api.lesson.example/app_get_integral_setting_info", params,  new OkHttpManager.Fun4(){
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if(jsonObject.get("status").equals(1)){
                    JSONObject data = jsonObject.getJSONObject("data");
                    integralSettingModel.parse(data);
                }
            }
        });
    }

    /**
     * Asks the server to deduct the lesson cost. On success the integral total returned by the
     * server is saved to the stored member, and the lesson opens at once.
     */
    private void lessonConsumption(final LessonBean lesson){
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("meeting_id", String.valueOf(lesson.getmMeetingId()));
        params.put("lesson_id", String.valueOf(lesson.getmId()));
        params.put("lesson_title", String.valueOf(lesson.getmTitle()));
        params.put("cost", lesson.getCost());
        manager.sendComplexForm("https://api.lesson.example/app_lesson_consumption", params,  new OkHttpManager.Fun4(){
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if(jsonObject.get("status").equals(1)){
                    JSONObject data = jsonObject.getJSONObject("data");
                    //更新用户信息
                    MemberModel model = AccountUtils.readLoginMember(getActivity());
                    model.integral = data.getString("integral");
                    AccountUtils.writeLoginMember(getActivity(),model);

                    //扣费更新状态购买状态
                    lesson.setIsPaid(1);
                    gotoLessonLiveActivity(lesson);
                }
                else{
                    ToastUtil.show(getActivity(), "网络异常请稍候再试", Gravity.CENTER);
                }
            }
        });

    }

}
