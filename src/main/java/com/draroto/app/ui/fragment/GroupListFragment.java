/*
 * Shows the user's chat groups as a paged, pull-to-refresh list, seeded from a locally cached copy
 * and then loaded from the server page by page. Each returned group is read field by field into a
 * row model, with known media and card message types replaced by bracketed labels in the
 * last-message preview, and the same item parsed into a nested group model. Page 0 of each
 * successful load overwrites the cache; refresh resets the page counter, load-more advances it and
 * a failed load-more steps it back. Tapping a row opens the chat screen, and row avatars are
 * combined from member URLs once storage permission is held.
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
import com.draroto.app.model.ChatGroupModel;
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

public  class GroupListFragment extends BaseFragment implements  View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private OkHttpManager manager;
    private MailListAdapter mAdapter;
    private LRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Page counter shared by the refresh, load-more and failure paths; initData does not reset it,
     * so the first fetch uses its current value, 0 on a new instance.
     */
    public int pageNum = 0;
    /**
     * Page size sent to the server and compared with each result to detect the last page.
     */
    public int pageSize = 10;
    private LinearLayout mNoData;
    private LinearLayout mBackTv;



    /**
     * initView must run before initData, which writes to the adapter and sends the first request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.group_mail_list, container, false);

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

        int dataType=0;
        // The adapter's type moves from 0 here to 9 for cached rows and to 2 for fetched ones.
        mAdapter = new MailListAdapter(getActivity(),dataType,onItemClickListener,null);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 0 and replaces the rows.
                pageNum =0;
                getChatGroupList(pageNum ,true);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances before asking; if the server reports failure, the response handler
                // moves it back.
                pageNum ++;
                getChatGroupList(pageNum,false);
            }
        });
        mSwipeLayout.setRefreshing(false);
        mNoData=(LinearLayout) v.findViewById(R.id.no_data);

    }

    public void initData() {
        manager = OkHttpManager.getInstance();

        // Cached groups are shown with type 9 straight away, then replaced when the first page
        // arrives.
        if(AccountUtils.isGroupList(getActivity())){
            ArrayList<ConnectionsModel> models = AccountUtils.readGroupList(getActivity());
            mAdapter.dataType = 9;
            mAdapter.update(models ,false);
        }

        getChatGroupList(pageNum , true);

    }


    private MailListAdapter.OnItemClickListener onItemClickListener = new MailListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view , ConnectionsModel item, boolean isLongClick) {
            Intent intent=new Intent(getBaseActivity(), FriendChatActivity.class);
            Bundle bundle=new Bundle();
            // Opens the chat screen with page type 2, the row model and its nested group model.
            bundle.putInt("prePageType", 2);
            bundle.putSerializable("connectionModel", item);
            bundle.putSerializable("groupModel", item.chat_group);
            intent.putExtras(bundle);

            startActivity(intent);

        }
        @Override
        public void onItemShow(View view ,ConnectionsModel item){
            // Splits the comma-separated member avatar string; a single URL with no comma yields a
            // one-element array.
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
     * Fetches one page of groups; status 1 means success. Inside the callback pageNum is this
     * parameter, which shadows the field, while the failure branch adjusts the field through
     * GroupListFragment.this.
     */
    private void getChatGroupList(int pageNum, final boolean isRefresh){


        Map<String, String>  parameters=new HashMap<>();
        parameters.put("mstr",  "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        parameters.put("user_id", String.valueOf(mLoginProfile.id));
        // Only the user id and paging values are sent; no status filter is added here.
        parameters.put("page", String.valueOf(pageNum));
        parameters.put("page_size", String.valueOf(pageSize));

        manager.sendComplexForm("https://api.sample-app.example/app_get_chat_group_list", parameters,new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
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
                    for(int i=0; i<jsonArray1.length(); i++){
                        try{
                            JSONObject item = jsonArray1.getJSONObject(i);
                            ConnectionsModel mm = new ConnectionsModel();
                            // Any missing key makes getInt or getString throw; the catch below
                            // then drops this group and moves on to the next.
                            mm.id=item.getInt("id");
                            mm.nickname=item.getString("name");
                            mm.avatarurl=item.getString("avatarurl");
                            mm.last_chat=item.getString("last_chat");
                            // Known non-text message types replace the preview text with a
                            // bracketed label, e.g. send_photo gives "[图片]" instead of the stored
                            // last_chat; any other type keeps last_chat as sent.
                            if (item.getString("last_chat_type").equals("send_photo")) {
                                mm.last_chat="[图片]";
                            }else if(item.getString("last_chat_type").equals("send_video")){
                                mm.last_chat="[视频]";
                            }else if(item.getString("last_chat_type").equals("send_audio")){
                                mm.last_chat="[音频]";
                            } else if(item.getString("last_chat_type").equals("send_meeting")){
                                mm.last_chat="[会场]";
                            }else if(item.getString("last_chat_type").equals("send_information")){
                                mm.last_chat="[资讯]";
                            }else if(item.getString("last_chat_type").equals("send_connections")){
                                mm.last_chat="[人脉资源]";
                            }else if(item.getString("last_chat_type").equals("send_friend")){
                                mm.last_chat="[个人名片]";
                            }else if(item.getString("last_chat_type").equals("send_lesson")){
                                mm.last_chat="[课程]";
                            }
                            mm.last_chat_time=item.getString("last_chat_time");
                            mm.unread_msg_count=item.getInt("unread_msg_count");
                            // The same item object is also parsed into a fresh group model, which
                            // the tap handler passes on and onItemShow reads avatar URLs from.
                            mm.chat_group = new ChatGroupModel();
                            mm.chat_group.parse(item);

                            userModels.add(mm);

                        }catch (Exception e){
                            System.out.println("***Exception================" );
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    // Only the first page is written to the group cache that initData reads.
                    if (pageNum == 0) {
                        AccountUtils.writeGroupList(getActivity(), userModels);
                    }
                    // On an empty page, paging ends and the method returns; a refresh first empties
                    // the adapter.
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
                    // Fewer or more rows than pageSize end paging; e.g. 4 of 10 does, 10 of 10
                    // leaves load-more enabled.
                    if(userModels.size() != pageSize){
                        mRecyclerView.setNoMore(true);
                    }

                    mAdapter.dataType=2;
                    // A refresh passes false and replaces the shown rows; a load-more passes true.
                    mAdapter.update(userModels, isRefresh==false);
                }else{
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Undoes the listener's increment so the next load-more retries the same
                        // page; a failed refresh needs no change as it starts from page 0.
                        GroupListFragment.this.pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    System.out.println("***fail================" );
                }

            }
        });

    }

    // request permission by easypermisson
    private void requestStoragePermission(ImageView view, String[] avatarurl) {
        // Combining proceeds only with write storage permission; without it, code 1000 is
        // requested and nothing is drawn for this row yet.
        String[] pers = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), pers)) { //已经申请过权限，做想做的事

            loadWechatBitmap(view, avatarurl);
        } else {//没有申请过权限，现在去申请
            EasyPermissions.requestPermissions(this, "need storage permission", 1000, pers);
        }
    }

    /**
     * Run by EasyPermissions after code 1000 is granted; notifying the wrapper adapter re-binds
     * the visible rows so their avatars are drawn.
     */
    @AfterPermissionGranted(1000)
    private void onStoragePermissionGranted() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }


    /**
     * Forwards the raw result so EasyPermissions can route it to the callbacks below and the
     * annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the grant is handled by the annotated method.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


    }

    /**
     * Only a permanent denial of code 1000 shows the dialog leading to the app settings, the one
     * place the user can still grant it.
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
     * Builds a 60-size combined avatar from the URLs with 3-unit light grey gaps and places it
     * into the given view; sub-image taps are only logged.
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
