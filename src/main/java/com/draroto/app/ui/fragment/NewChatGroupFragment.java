/*
 * Lets the user pick friends from a searchable list and create a group chat with them, then opens
 * the chat screen for the new group. initView wires the list, search field and buttons; initData
 * resets state and loads the friend list; item clicks keep mSelectedModels in step with the
 * checked rows. submitGroup reads that selection to build a member id string and a group name, and
 * gotoChat posts them, asks for a group avatar and starts FriendChatActivity with the returned
 * group. No request is sent while mLoginProfile is null.
 */
package com.draroto.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ChatGroupModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.adapter.Friend.FriendListAdapter;
import com.draroto.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class NewChatGroupFragment extends BaseFragment implements View.OnClickListener {
    private LRecyclerView mRecyclerView = null;
    private SwipeRefreshLayout mSwipeLayout;
    private FriendListAdapter mAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    public int pageNum = 0;
    public int pageSize = 10;
    private OkHttpManager manager;
    /**
     * Filled and emptied by the item click callback; the order of selection sets the order of ids
     * in the member string and of names in the group name.
     */
    ArrayList<ConnectionsModel> mSelectedModels;
    private EditText mSearchKey;
    private LinearLayout mBackBtn;
    private LinearLayout mConfirmBtn;
    private LinearLayout mNoData;

    /**
     * Blocks a second create request while one is pending. Any create response with a status
     * clears it.
     */
    public boolean submitStatus = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friend_select_list, container, false);
        // initView must run before initData, because the fetch reads mSearchKey and its response
        // handler touches the list, spinner and empty-state views.
        initView(view);
        initData();
        return view;
    }

    public void initView(View view){
        mRecyclerView = (LRecyclerView)view.findViewById(R.id.list_friend);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 添加点击事件
        mAdapter = new FriendListAdapter(getActivity(), 1, onItemClickListener, null);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        //使用自带的LoadingView
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mNoData = (LinearLayout) view.findViewById(R.id.no_data);

        mBackBtn = (LinearLayout) view.findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mConfirmBtn = (LinearLayout) view.findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(this);
        mSearchKey = (EditText)view.findViewById(R.id.search_key);
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchKey.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard's search action reloads the list from the first page with the current text;
        // other editor actions return false so their default handling still runs.
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getFriendList(pageNum, true);
                    return true;
                }
                return false;
            }
        });
    }

    private FriendListAdapter.OnItemClickListener onItemClickListener  = new FriendListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, ConnectionsModel model, boolean isSelected) {
            if(isSelected){
                mSelectedModels.add(model);
            }else{
                if(mSelectedModels.size() > 0){
                    for (int i =0; i < mSelectedModels.size(); i++) {
                        // Rows are matched by id rather than by object, so a model parsed again
                        // after a new search still matches the one stored when it was selected.
                        if(mSelectedModels.get(i).id == model.id){
                            mSelectedModels.remove(i);
                        }
                    }
                }
            }
        }
        @Override
        public void onItemShow(View view, ConnectionsModel data) {
        }
    };

    public void initData(){
        manager = OkHttpManager.getInstance();
        pageNum = 0;
        // Created before the first fetch so item clicks never see a null list; building the view
        // again drops earlier selections.
        mSelectedModels =  new ArrayList<ConnectionsModel>();
        getFriendList(pageNum, true);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.back_btn) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // Back opens MainActivity with the extra type "friends".
            intent.putExtra("type", "friends");
            startActivity(intent);
        }else if (i == R.id.confirm_btn) {
            submitGroup();
        }
    }
    /**
     * Sends status "2" and no_paging "1", so one reply holds every match; page and isRefresh only
     * steer how the reply is shown. The search term is added only when jsoup's isBlank is false,
     * so a whitespace-only field lists all friends.
     */
    private void getFriendList(final int page, final boolean isRefresh) {
        // Returns without a request and without stopping the swipe spinner.
        if (mLoginProfile == null) return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("status", "2");
        params.put("no_paging", "1"); //不用分页
        if(!StringUtil.isBlank(mSearchKey.getText().toString()))
            params.put("nickname_or_mobile", mSearchKey.getText().toString());
        manager.sendComplexForm("https://api.app.example/app_get_friend_list", params, new OkHttpManager.Fun4(){
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                int status = response.getInt("status");
                if(1 == status){
                    JSONObject data    = response.getJSONObject("data");
                    JSONArray list  = data.getJSONArray("list");
                    ArrayList<ConnectionsModel> models = new  ArrayList<ConnectionsModel>();

                    for (int i = 0; i < list.length(); i++){
                        try {
                            JSONObject item = list.getJSONObject(i);
                            ConnectionsModel model = new ConnectionsModel();
                            model.parse(item);
                            models.add(model);
                        }catch(Exception e){
                            System.out.println("***Exception================");
                        }
                    }

                    mSwipeLayout.setRefreshing(false);
                    // Because paging is off, the pageSize check compares the whole result: 23
                    // friends marks no more, while exactly 10 leaves the load-more footer active.
                    if(models.size() == 0){
                        mRecyclerView.setNoMore(true);
                        // The empty-state view is shown only for the first page, where the old
                        // rows are cleared as well.
                        if(page == 0) {
                            mNoData.setVisibility(View.VISIBLE);
                            mAdapter.update(models, !isRefresh);
                        }
                        return;
                    }else {
                        // The empty-state view is hidden again once rows come back, e.g. after a
                        // search that earlier found nothing.
                        mNoData.setVisibility(View.GONE);
                        if(models.size() != pageSize){
                            mRecyclerView.setNoMore(true);
                        }
                    }
                    mAdapter.update(models, !isRefresh);
                }else{
                    System.out.println("***fail================");
                    return;
                }
            }
        });
    }
            // 创建群
    public void submitGroup(){
        // At least two friends must be selected besides the current user; one or none only shows a
        // toast.
        if(mSelectedModels.size() > 1){
            if(submitStatus){
                ToastUtil.show(getBaseActivity(), "请勿重复提交！", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            // Example: user id 5 named A with selected ids 8 and 9 named B and C gives memberStr
            // "5,8,9" and groupName "A,B、C"; the creator's name is followed by a comma, the others
            // are joined with "、", and the last entry gets no separator.
            String memberStr = mLoginProfile.id+ ",";
            String groupName = mLoginProfile.nickname + ",";
            for(int i = 0; i < mSelectedModels.size(); i++){
                if(i == mSelectedModels.size() -1){
                    memberStr += mSelectedModels.get(i).id;
                    groupName += mSelectedModels.get(i).nickname;
                }else {
                    memberStr += mSelectedModels.get(i).id+ ",";
                    groupName += mSelectedModels.get(i).nickname + "、";
                }
            }
            memberStr.substring(0, memberStr.length() -1);
            // Set before the request so taps made while it is in flight hit the guard above.
            submitStatus = true;

            gotoChat(memberStr, groupName);
        }else if(mSelectedModels.size() == 1){
            ToastUtil.show(getBaseActivity(), "选择2位以上好友才能发起群聊！", Toast.LENGTH_SHORT, Gravity.CENTER);
        }else{
            ToastUtil.show(getBaseActivity(), "请选择好友！", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Posts the creator id, member list and name; on status 1 it builds a ConnectionsModel from
     * the returned name and avatar and a ChatGroupModel parsed from the same data object, and
     * passes both as serializable extras under "connectionModel" and "groupModel".
     */
    private void gotoChat(String memberStr, final String groupName) {
        if (mLoginProfile == null) return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("member_str", memberStr);
        params.put("name", groupName);
        manager.sendComplexForm("https://api.app.example/app_modify_friend_group", params, new OkHttpManager.Fun4(){
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                int status = response.getInt("status");
                if(1 == status){
                    submitStatus = false;
                    JSONObject data    = response.getJSONObject("data");
                    ConnectionsModel connectionsModel = new ConnectionsModel();

                    connectionsModel.nickname = data.getString("name");
                    connectionsModel.avatarurl = data.getString("avatarurl");
                    ChatGroupModel chatGroupModel = new ChatGroupModel();
                    chatGroupModel.parse(data);
                    // The avatar request uses the id of the new group and its result is not used
                    // here; the chat screen is started right after it is sent.
                    generateGroupAvatarurl(chatGroupModel.id);

                    // If the fragment has lost its activity by the time the reply arrives, no chat
                    // screen opens even though the group was created.
                    if (getActivity() == null) return;
                    Intent intent = new Intent(getActivity(), FriendChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("connectionModel", connectionsModel);
                    bundle.putSerializable("groupModel", chatGroupModel);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }else{
                    submitStatus = false;
                    System.out.println("***fail================");
                    return;
                }
            }
        });
    }
    /**
     * Sends only the group id; the reply's status is read and discarded, and a reply without that
     * key throws JSONException out of the handler.
     */
    private void generateGroupAvatarurl(int id){
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(id));

        manager.sendComplexForm("https://api.app.example/app_generate_group_avatarurl", params, new OkHttpManager.Fun4(){
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                response.getInt("status");
            }
        });
    }
}
