/*
 * Shows a paged, searchable list of information items under a tappable banner header, with
 * swipe-to-refresh and load-more. Typing a search, pulling to refresh and the first load after the
 * activity is created all reset pageNum to 0 and call getInformationList. Load-more increments
 * pageNum first. Each JSON reply is parsed into HomeItemViewModel items and passed to
 * InformationAdapter, which LRecyclerViewAdapter wraps below the banner header. The "channel"
 * argument sets both the request filters and where back leads: "home" filters by the shared
 * meeting and returns to HomeFragment, and any other value lists the logged-in user's items and
 * starts MainActivity.
 */
package com.draroto.app.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.draroto.app.R;
import com.draroto.app.api.HttpRequestHandler;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.HomeItemViewModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.InformationInfoActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.NewInformationActivity;
import com.draroto.app.ui.adapter.InformationAdapter;
import com.draroto.app.utils.MessageUtils;
import com.draroto.app.utils.SimpleTextWatcher;
import com.draroto.app.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class SpecialColumnFragment extends BaseFragment implements HttpRequestHandler<ArrayList<HomeItemViewModel>> {
    Intent intent;

    private TextView tvTopTitle;
    private EditText etSearch;
    private FloatingActionButton fabAdd;
    private Button btnAdd;
    private LinearLayout llBack;
    private RelativeLayout rlNoData;
    private TextView tvInformationBanner;

    private SwipeRefreshLayout mSwipeLayout;
    private LRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private InformationAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private boolean mIsLoading;

    /**
     * Zero-based index of the last requested page, sent as "page". It is reset to 0 on every
     * refresh and reduced by one again when a load-more reply has a non-success status.
     */
    public int pageNum = 0;
    /**
     * Requested page size, sent as page_size; a reply whose item count differs from it is treated
     * as the last page.
     */
    public int pageSize = 10;

    private ActionBar actionBar;
    /**
     * Information id opened by tapping the banner; 0 means no banner target has arrived, and taps
     * are then ignored.
     */
    private int gotoInformationId = 0;

    private OkHttpManager manager = OkHttpManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Shared click handler for both add controls, the back row and the banner header; the two add
     * controls open the same NewInformationActivity.
     */
    private View.OnClickListener commClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_new_information:
                case R.id.fbtn_new_special:
                    intent = new Intent(getActivity(), NewInformationActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_back:
                    gotoBack();
                    break;
                case R.id.tv_information_banner:
                    if (gotoInformationId != 0) {
                        intent = new Intent(getActivity(), InformationInfoActivity.class);
                        intent.putExtra("information_id", gotoInformationId);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Each edit restarts from page 0 and sends the current text as search_title, so a search
     * replaces the list rather than appending to it.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            pageNum = 0;
            getInformationList(pageNum, true);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_special_column, container, false);

        Utils.setAndroidNativeLightStatusBar(getActivity(), true);

        pageNum = 0;

        tvTopTitle =(TextView) rootView.findViewById(R.id.tv_top_title);
        etSearch =(EditText) rootView.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(textWatcher);

        fabAdd =(FloatingActionButton) rootView.findViewById(R.id.fbtn_new_special);
        fabAdd.setOnClickListener(commClick);

        btnAdd =(Button) rootView.findViewById(R.id.btn_new_information);
        btnAdd.setOnClickListener(commClick);

        llBack =(LinearLayout) rootView.findViewById(R.id.ll_back);
        llBack.setOnClickListener(commClick);

        rlNoData =(RelativeLayout) rootView.findViewById(R.id.rl_no_data);

        actionBar = ((BaseActivity)getActivity()).getSupportActionBar();

        // The banner is a list header, so it scrolls with the items; its click listener is set
        // before the header is added to the adapter.
        final CommonHeader header = new CommonHeader(getActivity(),R.layout.fragment_special_column_header);

        tvInformationBanner = (TextView)header.findViewById(R.id.tv_information_banner);
        tvInformationBanner.setOnClickListener(commClick);

        mRecyclerView = (LRecyclerView) rootView.findViewById(R.id.list_connections);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new InformationAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);

        mLRecyclerViewAdapter.addHeaderView(header);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        //setup refresh listener which triggers new data loading
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                pageNum = 0;
                getInformationList(pageNum, true);

            }
        });

        // configure the SwipeRefreshLayout
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // Converts 24dp to pixels for the spinner's end offset; on a screen with density 2 this
        // gives 48px.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        mRecyclerView.setLoadingMoreProgressStyle(22);

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before requesting it. A non-success reply decrements it again
                // so the next load-more retries the same page; for example, a failing page 2
                // leaves pageNum at 1.
                pageNum++;
                getInformationList(pageNum, false);

            }
        });

        // The banner request runs once per view creation and does not depend on list paging.
        getInformationBanner();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getArguments();


        // Shows the spinner for the first load; onSuccess, onFailure or the reply handler in
        // getInformationList turns it off.
        mSwipeLayout.setRefreshing(true);
        getInformationList(pageNum, true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty result leaves the adapter untouched, unlike getInformationList's reply handler,
     * which still sends an empty update for an empty first page.
     */
    @Override
    public void onSuccess(ArrayList<HomeItemViewModel> models) {
        mSwipeLayout.setRefreshing(false);
        mIsLoading = false;

            if (models.size() == 0) {

                return;
            }

            mAdapter.update(models, true);

    }
    /**
     * Ignores total and next and treats the list like the one-argument form.
     */
    @Override
    public void onSuccess(ArrayList<HomeItemViewModel> models, int total, int next) {
        onSuccess(models);
    }

    @Override
    public void onFailure(String error) {
        mSwipeLayout.setRefreshing(false);
        mIsLoading = false;
        MessageUtils.showErrorMessage(getActivity(), error);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to receive key events, so that the back key
        // reaches the listener below.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only ACTION_DOWN of BACK is consumed; returning true stops the default back
                // handling, and the matching ACTION_UP is returned as unhandled.
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK )
                    {

                        gotoBack();
                        return true;
                    }
                }
                return false;
            }
        } );
    }

    /**
     * Inside the home tab ("channel" is "home"), this fragment is hidden in place and HomeFragment
     * is shown, both found by tag, so both must have been added under those tags. Otherwise
     * MainActivity is started with type "1".
     */
    private void gotoBack(){
        //切换至home fragment
        //判断如果当前所处的fragment 是tab中的fragement ,则回到主fragment
        if(this.getArguments()!= null && this.getArguments().containsKey("channel") && "home".equals(this.getArguments().getString("channel"))){
            FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
            SpecialColumnFragment specialColumnFragment =(SpecialColumnFragment) getFragmentManager().findFragmentByTag("SpecialColumnFragment");
            HomeFragment homeFragment =(HomeFragment) getFragmentManager().findFragmentByTag("HomeFragment");

            transaction2.hide(specialColumnFragment);
            transaction2.show(homeFragment);

            transaction2.commit();
        }else{

            intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("type","1");
            startActivity(intent);
        }

    }

    /**
     * Builds the list request for one page and applies the reply to the list. The parameter
     * pageNum shadows the field, so the reply handler uses SpecialColumnFragment.this.pageNum
     * where it needs the field.
     */
    private void getInformationList(final int pageNum, final boolean isRefresh){
        // No request is sent until both the shared model and the login profile exist, and in that
        // case no indicator is stopped here.
        if(mShareModel == null || mLoginProfile == null){
            return ;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");

        params.put("search_title",etSearch.getText().toString());
        params.put("page",String.valueOf(pageNum));
        params.put("page_size",String.valueOf(this.pageSize));

        // Home channel: filters by the shared meeting and creator, plus information_type_id from
        // the arguments, which Bundle.getInt gives as 0 when absent. The header title becomes the
        // type title followed by 资讯.
        if(this.getArguments()!= null && this.getArguments().containsKey("channel") && "home".equals(this.getArguments().getString("channel"))){
            params.put("create_user_id", String.valueOf(mShareModel.mCreateUserId));
            params.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
            params.put("information_type_id", String.valueOf(this.getArguments().getInt("information_type_id")));
            if(this.getArguments().containsKey("information_type_title")){
                tvTopTitle.setText(this.getArguments().getString("information_type_title")+"资讯");

            }
        }else{
            // Outside the home channel, only the logged-in user's own items are requested.
            params.put("create_user_id", String.valueOf(mLoginProfile.id));

        }


        manager.sendComplexForm("https://api.app.example/app_get_information_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status")==1){

                    // The refresh or load-more indicator is closed before parsing, matching the
                    // kind of request that was made.
                    if(isRefresh){
                        mRecyclerView.refreshComplete();
                    }else{
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONArray myjsonArray = jsonObject.getJSONObject("data").getJSONArray("list");

                    ArrayList<HomeItemViewModel> models = new ArrayList<>();
                    for (int i = 0; i < myjsonArray.length(); i++) {
                        // An item that fails to parse is logged and dropped, so a server page of
                        // 10 with one bad item yields 9 models and is then treated as the last
                        // page.
                        try {
                            JSONObject jsonobj = myjsonArray.getJSONObject(i);

                            HomeItemViewModel model = new HomeItemViewModel();

                            model.parse(jsonobj);

                            models.add(model);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    mSwipeLayout.setRefreshing(false);

                   // When mMeetingVisitStatus is 1, an empty first page shows the inline add
                   // button and any other result shows the floating one; for other statuses
                   // neither button's visibility is changed here.
                   if(mShareModel != null && mShareModel.mMeetingVisitStatus == 1){
                        if(models.size()==0 && SpecialColumnFragment.this.pageNum == 0){
                            btnAdd.setVisibility(View.VISIBLE);
                            fabAdd.setVisibility(View.GONE);
                        }else{
                            btnAdd.setVisibility(View.GONE);
                            fabAdd.setVisibility(View.VISIBLE);
                        }
                    }
                    // An empty reply ends paging. Only on page 0 is the no-data view shown and an
                    // empty update sent to the adapter.
                    if(models.size()==0){
                        if(SpecialColumnFragment.this.pageNum ==0) {
                            rlNoData.setVisibility(View.VISIBLE);
                            mAdapter.update(models,isRefresh?false:true);//没有获取数据，进行空更新，避免列表出错
                        }
                        mRecyclerView.setNoMore(true);
                        return;
                    }

                    rlNoData.setVisibility(View.GONE);

                    // A short page, for example 7 items of 10, means there are no further pages.
                    if(models.size()!= pageSize){
                        mRecyclerView.setNoMore(true);
                    }

                    // The adapter's second argument is true only for load-more replies and false
                    // for refreshes.
                    mAdapter.update(models, isRefresh?false:true);
                }
            else{
                    // On a non-success status the indicator is still closed, so the list can be
                    // pulled or scrolled again.
                    if(isRefresh){
                        mRecyclerView.refreshComplete();
                    }else{
                        mRecyclerView.loadMoreComplete();
                        SpecialColumnFragment.this.pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Fetches the information_banner setting: sys_value holds the image URL, and path holds the
     * information id to open on tap.
     */
    private void getInformationBanner(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");

        params.put("sys_name","information_banner");

        manager.sendComplexForm("https://api.app.example/app_get_system_setting", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
            // equals(1) matches only when the parsed status is the Integer 1.
            if (jsonObject.get("status").equals(1)){
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                final String url = jsonObjectData.getJSONObject("information_banner").getString("sys_value");

                // A blank value or the literal text null means no banner, so gotoInformationId
                // keeps its value and taps stay ignored while it is 0.
                if (url != null && !StringUtil.isBlank(url) && !"null".equals(url)){
                    gotoInformationId = jsonObjectData.getJSONObject("information_banner").getInt("path");

                    // The image is downloaded on a new thread because Android does not allow
                    // network calls on the main thread; only setBackground is posted back to the
                    // UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputStream is = (InputStream) new URL(url).getContent();
                                final Drawable d = Drawable.createFromStream(is, "src");
                                is.close();

                                // getActivity() returns null once the fragment is detached, and
                                // the downloaded image is then discarded.
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //设置显示Drawable对象
                                            tvInformationBanner.setBackground(d);
                                        }
                                    });
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } else{
                System.out.println("获取异常，请检查");
            }
            }
        });
    }
}
