/*
 * Shows the signed-in user's friends as a paged, pull-to-refresh list. The list is first filled
 * from a locally cached copy and then replaced by page 0 from the server. Refresh resets the page
 * counter and reloads page 0, while reaching the end asks for the next page and appends it. A
 * failed load-more steps the counter back so the same page is asked for again. Only page 0 of a
 * successful load overwrites the cache, and each row's group avatar is combined from several URLs
 * once storage permission is held.
 */
package com.draroto.app.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.adapter.Friend.MailListAdapter;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.Utils;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnSubItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public  class FriendListFragment extends BaseFragment implements  View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private OkHttpManager manager;
    private MailListAdapter mAdapter;
    private LRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Index of the last page requested; the refresh listener sets it to 0, the load-more listener
     * increments it before each request, and a failed load-more decrements it again.
     */
    public int pageNum = 0;
    /**
     * Rows asked for per request; a page that comes back with a different count is taken as the
     * last one.
     */
    public int pageSize = 10;
    private LinearLayout mNoData;
    private LinearLayout mBackTv;



    /**
     * Runs initView before initData because initData fills the adapter that initView creates and
     * then starts the first fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.friend_mail_list, container, false);

        Utils.setAndroidNativeLightStatusBar(getActivity(),true);
        mBackTv=(LinearLayout)v.findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(this);

        initView( v);
        initData();
        return v;
    }


    public void initView(View v) {


        mRecyclerView = (LRecyclerView) v.findViewById(R.id.list_friend);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter starts with type 0, is switched to 9 while cached rows are shown and to 1
        // once fetched rows replace them.
        int dataType=0;
        mAdapter = new MailListAdapter(getActivity(),dataType,onItemClickListener,null);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum =0;
                getFriendList(pageNum ,true);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // Offsets the refresh spinner's end position by 24dp converted to pixels, e.g. 48 px on a
        // screen with a density of 2.0.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the field before the request; the failure branch undoes this so that a
                // retry asks for the same page.
                pageNum ++;
                getFriendList(pageNum,false);
            }
        });
        mSwipeLayout.setRefreshing(false);
        mNoData=(LinearLayout) v.findViewById(R.id.no_data);

    }

    public void initData() {
        manager = OkHttpManager.getInstance();
        pageNum = 0;

        // Shows the cached list at once, if one was stored, so the screen is not empty while page
        // 0 loads; the fetch below then replaces it.
        if(AccountUtils.isFriendList(getActivity())){
            ArrayList<ConnectionsModel> models = AccountUtils.readFriendList(getActivity());
            mAdapter.dataType = 9;
            mAdapter.update(models ,false);
        }
        getFriendList(pageNum , true);

    }


    private MailListAdapter.OnItemClickListener onItemClickListener = new MailListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view , ConnectionsModel item, boolean isLongClick) {
            // Opens the chat screen, passing page type 1 and both the row model and its group
            // model as serializable extras.
            Intent intent=new Intent(getBaseActivity(), FriendChatActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("prePageType", 1);
            bundle.putSerializable("connectionModel", item);
            bundle.putSerializable("groupModel", item.chat_group);
            intent.putExtras(bundle);

            startActivity(intent);
        }
        @Override
        public void onItemShow(View view ,ConnectionsModel item){
            // The group's member avatars arrive as one comma-separated string; e.g. "a,b,c"
            // becomes three URLs drawn into one combined image.
            String avatarurl =item.chat_group.member_avatarurl;
            String avatarUrlarr []=avatarurl.split(",");
            requestStoragePermission((ImageView)view,avatarUrlarr );
        }
    };


    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_tv:
                Intent intentcash=new Intent(getActivity(), MainActivity.class);
                intentcash.putExtra("type","all_friend_group");
                startActivity(intentcash);
                break;


        }

    }

    /**
     * Requests one page of friends and, on a status of 1, parses it and updates the list; the
     * parameter pageNum shadows the field, so checks inside the callback use the page asked for,
     * while the failure branch changes the field itself.
     */
    private void getFriendList(int pageNum, final boolean isRefresh){


        Map<String, String>  parameters=new HashMap<>();
        parameters.put("mstr",  "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        parameters.put("user_id", String.valueOf(mLoginProfile.id));
        // Fixed filter values sent with every request, alongside the user's id and the paging
        // values.
        parameters.put("status", "2");
        parameters.put("page", String.valueOf(pageNum));
        parameters.put("page_size", String.valueOf(pageSize));
        parameters.put("follow_status", "1");

        manager.sendComplexForm("https://api.sample-app.example/app_get_friend_list", parameters,new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Any status other than 1 takes the failure branch; a missing key makes getInt
                // throw a JSONException out of the callback.
                int  satus = jsonObject.getInt("status");

                if(satus ==1){
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONObject data =jsonObject.getJSONObject("data");
                    JSONArray jsonArray1 = data.getJSONArray("list");
                    ArrayList<ConnectionsModel> userModels  = new ArrayList<ConnectionsModel>();
                    // An item that fails to parse is skipped with a printed message, so the page
                    // can hold fewer models than the server sent.
                    for(int i=0; i<jsonArray1.length(); i++){
                        try{
                            JSONObject item = jsonArray1.getJSONObject(i);
                            ConnectionsModel mm = new ConnectionsModel();
                            mm.parse(item);
                            userModels.add(mm);

                        }catch (Exception e){
                            System.out.println("***Exception================" );
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    // Only page 0 is written, so the stored copy that initData shows is the first
                    // page of the last successful load from page 0.
                    if (pageNum == 0) {
                        AccountUtils.writeFriendList(getActivity(), userModels);
                    }
                    // An empty page ends paging and returns; a refresh first empties the adapter.
                    if(userModels.size()==0){
                        mRecyclerView.setNoMore(true);
                        if (isRefresh) {
                            mAdapter.update(userModels, false);
                        }
                        if(pageNum==0){
                            mNoData.setVisibility(View.VISIBLE);
                        }
                        return;
                    }else{
                        mNoData.setVisibility(View.GONE);
                    }
                    // A short page means no more pages: e.g. 7 rows with a page size of 10 turn
                    // load-more off, while exactly 10 leave it on.
                    if(userModels.size() != pageSize){
                        mRecyclerView.setNoMore(true);
                    }

                    mAdapter.dataType=1;
                    // The second argument is false for a refresh and true for a load-more, so a
                    // refresh replaces the cached or earlier rows.
                    mAdapter.update(userModels, isRefresh==false);
                }else{
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Uses the field, not the shadowing parameter, to undo the increment made
                        // by the load-more listener.
                        FriendListFragment.this.pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    System.out.println("***fail================" );
                }

            }
        });

    }

    // Re-binds the shown rows once storage permission is granted, so their avatars load.
    @AfterPermissionGranted(1000)
    private void onStoragePermissionGranted() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    // request permission by easypermisson
    private void requestStoragePermission(ImageView view, String[] avatarurl) {
        // Avatars are combined only while write storage permission is held; otherwise the request
        // uses code 1000, the same code the annotated method handles.
        String[] pers = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), pers)) { //已经申请过权限，做想做的事

            loadWechatBitmap(view, avatarurl);
        } else {//没有申请过权限，现在去申请
            EasyPermissions.requestPermissions(this, "need storage permission", 1000, pers);
        }
    }


    /**
     * Hands the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied and runs the method annotated with the matching code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


    }

    /**
     * When storage is permanently denied for code 1000, it can only be granted from the app
     * settings screen, so a dialog leading there is shown; a plain denial does nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        if (1000 == requestCode && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("tip")
                    .setRationale("need storage permission")
                    .build()
                    .show();
        }
    }

    /**
     * Combines the URLs into one 60-size image with 3-unit light grey gaps and sets it on the
     * row's view; tapping a part only logs its index.
     */
    private void loadWechatBitmap(ImageView imageView, String[] urls) {
        CombineBitmap.init(getActivity())
                .setLayoutManager(new WechatLayoutManager())
                .setSize(60)
                .setGap(3)
                .setGapColor(Color.parseColor("#E8E8E8"))
                .setUrls(urls)
                .setImageView(imageView)
                .setOnSubItemClickListener(new OnSubItemClickListener() {
                    @Override
                    public void onSubItemClick(int index) {
                        Log.e("SubItemIndex", "--->" + index);
                    }
                })
                .build();
    }

}
