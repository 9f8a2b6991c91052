/*
 * Shows the signed-in user's follow list, fetched a page at a time from a backend through
 * OkHttpManager, with pull-to-refresh, load-more and a search box that all lead into
 * getFollowList. The pageNum field is the shared paging cursor: refresh and search reset it to 0,
 * load-more increments it, and a failed load-more steps it back. Each list fetch also calls
 * getUserInfo, which asynchronously replaces csModel, read later by jumToConnectionInfo and
 * add_friend. Tapping an item's add button sends a friend request. Tapping its info area opens the
 * profile screen, or for a level-0 account a login or phone-binding screen.
 */
package com.draroto.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.HttpRequestHandler;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ConnectionSeetingModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.BindingActivity;
import com.draroto.app.ui.ConnectionInfoActivity;
import com.draroto.app.ui.LoginActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.adapter.ConnectionsAccessAdapter;
import com.draroto.app.utils.MessageUtils;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class FriendFollowFragment extends BaseFragment implements HttpRequestHandler<ArrayList<ConnectionsModel>>{


    LRecyclerView mRecyclerView;
    ConnectionsAccessAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    /**
     * Page index sent to the server, shared by refresh, load-more and search.
     */
    public int pageNum = 0;
    public int pageSize = 10;
    boolean mIsLoading;
    /**
     * User settings model filled by getUserInfo; null until its first successful response arrives.
     */
    ConnectionSeetingModel csModel;
    SwipeRefreshLayout mSwipeLayout;
    private static final String Tag = MainActivity.class.getSimpleName();

    private LinearLayout llBack,llSearch ;
    private EditText etSearch;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private OkHttpManager manager;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_follow, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);

        // Reset here so a recreated view starts from the first page.
        pageNum = 0;
        llSearch = (LinearLayout) view.findViewById(R.id.ll_search);
        llSearch.setVisibility(View.VISIBLE);
        llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", "friends");
                startActivity(intent);
            }
        });
        // init recycler view
        mRecyclerView = (LRecyclerView)view.findViewById(R.id.list_connections);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ConnectionsAccessAdapter(getActivity(), onItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        //设置下拉刷新响应事件
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always reloads from page 0; passing true makes the response handler end
                // the refresh indicator rather than the load-more one.
                pageNum= 0;
                getFollowList(pageNum,true);

            }
        });


        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Places the spinner 24dp from the top, converted from dip to pixels with the current
        // display metrics.
        mSwipeLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));


        //设置上拉加载响应事件
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request; if the server reports failure, getFollowList's
                // handler decrements it again so the same page is retried.
                pageNum++;
                getFollowList(pageNum,false);
            }
        });
        etSearch = (EditText) view.findViewById(R.id.et_search);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new search from page 0; other actions
                // return false and are left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getFollowList(pageNum,true);
                    return true;
                }
                return false;
            }
        });
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);
        getArguments();
        //获取关注列表
        mSwipeLayout.setRefreshing(true);
        getFollowList(0,true);
    }
    //自定义图标的点击事件
    //1.添加好友按钮、2.查看好友资料
    private ConnectionsAccessAdapter.OnItemClickListener onItemClickListener = new ConnectionsAccessAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, ConnectionsAccessAdapter.ViewHolder viewHolder, ConnectionsModel connectionsModel) {
            // The clicked view's id picks the action, and unmatched ids do nothing.
            switch (view.getId()){
                case R.id.add_connection:
                    // Sends the request from the signed-in user's id to the tapped connection's
                    // id.
                    add_friend(mLoginProfile.id, connectionsModel.id, viewHolder);
                    break;
                case R.id.connection_info_ly:
                    jumToConnectionInfo(connectionsModel,viewHolder);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(ArrayList<ConnectionsModel> response) {
        //隐藏转圈
        mSwipeLayout.setRefreshing(false);
        mIsLoading = false;
        // An empty response leaves the current list untouched.
        if (response.size() == 0) {
            return;
        }
        mAdapter.update(response, true);
    }

    @Override
    public void onSuccess(ArrayList<ConnectionsModel> response, int responseCode, int total) {
        // Response code and total are ignored; handling is the same as the one-argument form.
        onSuccess(response);
    }

    @Override
    public void onFailure(String error) {
        //隐藏转圈
        mSwipeLayout.setRefreshing(false);
        mIsLoading = false;
        MessageUtils.showErrorMessage(getActivity(), error);
    }

    private void getFollowList(final int page, final boolean isRefresh){

        // Returns without any request when no user is signed in.
        if(mLoginProfile ==null ){
            return;
        }
        // Refreshes csModel alongside every list fetch; the two requests run independently, so
        // either may answer first.
        getUserInfo();
        String url = "https://api.app-backend.example/app_get_follow_list";

        Map<String,String> paramsDate= new HashMap<String,String>(); //请求参数
        paramsDate.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        paramsDate.put("user_id",String.valueOf(mLoginProfile.id));
        // Uses the field rather than the page parameter; every caller here passes pageNum itself
        // or 0 after resetting it, so the two agree.
        paramsDate.put("page",String.valueOf(pageNum));  //页
        paramsDate.put("page_size",String.valueOf(pageSize));  //每页条数
        // search_text is sent only when the box holds non-whitespace text, so clearing the box
        // gives the unfiltered list on the next load.
        if(!StringUtil.isBlank(etSearch.getText().toString())){
            paramsDate.put("search_text", etSearch.getText().toString());
        }
        manager.sendComplexForm(url, paramsDate, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // getInt accepts a numeric status or one sent as a numeric string.
                if (jsonObject.getInt("status")==1) {
                    if(isRefresh){
                        mRecyclerView.refreshComplete();
                    }else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONArray data = jsonObject.getJSONArray("data");

                    //显示获取的数据
                    ArrayList<ConnectionsModel> connectionsModels = new ArrayList<ConnectionsModel>();
                    // Items are parsed one at a time; one that throws is logged and skipped while
                    // the rest are kept.
                    for (int i = 0; i<data.length();i++){
                        try{
                            JSONObject jsonB = data.getJSONObject(i);
                            ConnectionsModel model = new ConnectionsModel();
                            model.parse(jsonB);
                            connectionsModels.add(model);
                        }catch (Exception e){
                            System.out.println("***Exception================");
                        }
                    }

                    //隐藏转圈
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    // On page 0 the empty result is still handed to the adapter with the same
                    // refresh flag as other pages; on later pages nothing is added. Either way no
                    // further pages are requested.
                    if (connectionsModels.size() == 0) {
                        if(page==0) {
                            mAdapter.update(connectionsModels, !isRefresh);
                        }
                        mRecyclerView.setNoMore(true);
                    }else{
                        // A short page is taken as the last one: with pageSize 10, a page of 7
                        // items sets no-more, while exactly 10 leaves load-more on, so a total
                        // that is an exact multiple costs one extra empty request.
                        if(connectionsModels.size() != pageSize){
                            mRecyclerView.setNoMore(true);
                        }
                        // The second argument is false on refresh and true on load-more.
                        mAdapter.update(connectionsModels, !isRefresh);

                    }


                } else {
                    System.out.println("***fail================");
                    if(isRefresh){
                        mRecyclerView.refreshComplete();
                    }else {
                        mRecyclerView.loadMoreComplete();
                        // Undoes the increment made by onLoadMore so the next attempt requests the
                        // same page.
                        pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                }

            }
        });

    }
    /**
     * Needs csModel; if it is not loaded yet, a fetch is started and this tap does nothing, so the
     * user must tap again after the response arrives.
     */
    private void jumToConnectionInfo(ConnectionsModel connectionsModel, ConnectionsAccessAdapter.ViewHolder viewHolder){
        String phone_number = mLoginProfile.mobile;
        String nickname = mLoginProfile.nickname;
        if(csModel == null){
            getUserInfo();
            return;
        }
        if(csModel.mLevel ==0){
            // A level-0 account is sent to login if its nickname is blank or the literal text
            // "null", otherwise to phone binding if its phone number is; with both present nothing
            // opens.
            if(StringUtil.isBlank(nickname)||"null".equals(nickname)){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("type", "authorization");
                startActivity(intent);
            } else {
                if(StringUtil.isBlank(phone_number)||"null".equals(phone_number)){
                    startActivity(new Intent(getActivity(), BindingActivity.class));
                }
            }
        }else{
            // Any other level opens the profile screen with both models passed as Serializable
            // extras.
            Intent intent = new Intent(getActivity(), ConnectionInfoActivity.class);
            Bundle bundle    =    new Bundle();
            bundle.putSerializable("connectionModel", connectionsModel);
            bundle.putSerializable("connectionSeetingModel", csModel);
            intent.putExtras(bundle);
            intent.putExtra("type", "go_back");
            startActivity(intent);
        }
    }

    private void add_friend(int user_id, int connection_id, final ConnectionsAccessAdapter.ViewHolder viewHolder){
        String url = "https://api.app-backend.example/app_apply_add_friend";
        Map<String,String> paramsDate= new HashMap<String,String>(); //请求参数
        paramsDate.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        paramsDate.put("user_id",String.valueOf(user_id));
        paramsDate.put("friend_id",String.valueOf(connection_id));
        manager.sendComplexForm(url, paramsDate, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // equals(1) matches only an Integer value of 1; a status sent as a string or long
                // falls through to the else branch.
                if (jsonObject.get("status").equals(1)) {
                    if (csModel != null) {
                        // Counts the added user in the locally held settings model; the count is
                        // lost when getUserInfo next replaces csModel.
                        csModel.mVipAddUserCount +=1;
                    }
                    viewHolder.addConnectionBtn.setVisibility(View.GONE);
                    viewHolder.hasAddedConnection.setVisibility(View.VISIBLE);
                } else {
                    // Both branches hide the add button and show the added marker, so the row
                    // looks the same whatever the status.
                    viewHolder.addConnectionBtn.setVisibility(View.GONE);
                    viewHolder.hasAddedConnection.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void getUserInfo(){
        if(mLoginProfile==null ){
            return;
        }
        String url = "https://api.app-backend.example/app_get_user_info";
        Map<String,String> paramsDate= new HashMap<String,String>(); //请求参数
        paramsDate.put("id", String.valueOf(mLoginProfile.id));
        paramsDate.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        manager.sendComplexForm(url, paramsDate, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // A new model replaces the old one only on success; on failure csModel keeps
                    // its previous value, which may be null.
                    csModel = new ConnectionSeetingModel();
                    csModel.parse(data);
                } else {
                    Toast.makeText(getActivity(), "数据异常，当前用户数据不存在！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
