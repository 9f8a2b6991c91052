/*
 * Lets the user either pick friends to add to a chat group or pick members to remove from it,
 * chosen by the "type" extra ("add_member" or "remove_member"). initData reads the group and
 * contact models from the intent and starts the first list request, then initView builds the list,
 * title and search box. The search action reloads the same list from page 0. Taps on list rows add
 * or drop contacts in mSelectedModels, and the confirm button turns that selection into a new
 * comma-separated member id string that saveMember sends. On success the group's avatar is
 * regenerated, mGroupModel.member_str is updated and ChatGroupInfoActivity is reopened with both
 * models.
 */
package com.draroto.app.ui.Friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.Friend.FriendListAdapter;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyGroupMemberActivity extends BaseActivity implements View.OnClickListener {
    private OkHttpManager manager;
    private LRecyclerView mRecyclerView;
    private FriendListAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private TextView mTitleText;
    private TextView mConfirmBtnText;
    private SwipeRefreshLayout mSwipeLayout;
    private LinearLayout mBackBtn;
    private LinearLayout mConfirmBtn;
    private LinearLayout mNoData;
    private EditText mSearchKey;
    private ConnectionsModel mFriendModel;
    private ChatGroupModel mGroupModel;

    /**
     * Page index of the current load. Every call in this class passes 0, and getFriendList
     * compares it to 0 to decide whether the empty-state view should appear.
     */
    public int pageNum = 0;
    /**
     * Expected page length: a friend list response with any other non-zero count is treated as the
     * last page.
     */
    public int pageSize = 10;
    /**
     * Set true when a save request is sent and cleared only when the server answers with status 1.
     * While it is true, the confirm button shows a toast instead of sending again.
     */
    public boolean submitStatus = false;

    /**
     * Contacts currently ticked in the list, filled by onItemClickListener and read by
     * addGroupMember and removeGroupMember. It is created in initData before any request is sent.
     */
    ArrayList<ConnectionsModel> mSelectedModels;
    /**
     * Holds "add_member" or "remove_member" from the intent. It selects the adapter setup, the
     * title text, which list is loaded and which action the confirm button runs.
     */
    protected String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.friend_select_list);
        manager = OkHttpManager.getInstance();
        // initData runs before initView, so the first request is sent before the views exist. For
        // that reason getFriendList and getGroupMemberList null-check mSearchKey.
        initData();
        initView();
    }

    protected void initView(){
        mRecyclerView = (LRecyclerView) this.findViewById(R.id.list_friend);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //init adapter
        if(mType.equals("add_member")){
            mAdapter = new FriendListAdapter(this,2,onItemClickListener,mGroupModel.member_str);
        }else{
            mAdapter = new FriendListAdapter(this,2,onItemClickListener,null);
        }
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        // Sets the refresh spinner's end offset to 24dp, converted to pixels for the current
        // screen density.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mNoData = (LinearLayout) findViewById(R.id.no_data);

        mBackBtn = (LinearLayout) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mTitleText = findViewById(R.id.title_text);
        mConfirmBtnText = findViewById(R.id.confirm_btn_text);
        mConfirmBtn = findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(this);
        // Any other type leaves the title and button text as set in the layout.
        if(mType.equals("add_member")){
            mTitleText.setText("选择好友");
            mConfirmBtnText.setText("确定");
        }else if(mType.equals("remove_member")){
            mTitleText.setText("聊天成员");
            mConfirmBtnText.setText("删除");
        }


        mSearchKey = (EditText) findViewById(R.id.search_key);
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchKey.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search always restarts at page 0 and replaces the list, with the
                    // search box text sent as the nickname_or_mobile filter.
                    pageNum = 0;
                    if(mType.equals("remove_member")){
                        getGroupMemberList(pageNum,true);
                    }else{
                        getFriendList(pageNum,true);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.back_btn:
                // Back reopens ChatGroupInfoActivity with the same contact and group models
                // instead of finishing this screen.
                Intent intent = new Intent(ModifyGroupMemberActivity.this,ChatGroupInfoActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("connectionModel", mFriendModel);
                b.putSerializable("groupModel", mGroupModel);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.confirm_btn:
                // mType decides which action confirm runs; any other value does nothing.
                if(mType.equals("add_member")){
                    addGroupMember();
                }else if(mType.equals("remove_member")){
                    removeGroupMember();
                }
                break;
        }
    }

    protected void initData(){
        Bundle bundle = this.getIntent().getExtras();
        // Assumes the extras bundle and its "type" string are present, since mType.equals is
        // called right after and throughout the class.
        mType = bundle.getString("type");
        mFriendModel = (ConnectionsModel) bundle.getSerializable("connectionModel");
        mGroupModel = (ChatGroupModel) bundle.getSerializable("groupModel");
        manager = OkHttpManager.getInstance();
        pageNum = 0;
        mSelectedModels = new ArrayList<>();
        // Any type other than "remove_member" loads the friend list.
        if(mType.equals("remove_member")){
            getGroupMemberList(pageNum,true);
        }else{
            getFriendList(pageNum,true);
        }

    }

    /**
     * Fetches the user's friends in one request with no_paging set to 1, filtered by the search
     * text when it is not empty, and shows them in the adapter. A row that fails to parse is
     * skipped and the rest still load.
     */
    private void getFriendList(final int pageNum, final boolean isRefresh) {
        Map<String, String> pram = new HashMap<>();
        pram.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        pram.put("user_id", String.valueOf(mLoginProfile.id));
        pram.put("status", "2");
        pram.put("no_paging", "1");
        // mSearchKey is still null on the first call from initData, so the filter can only be
        // added on later searches.
        if(mSearchKey != null && !mSearchKey.getText().toString().equals("")){
            pram.put("nickname_or_mobile", mSearchKey.getText().toString());
        }

        String url = "https://api.app.example/app_get_friend_list";
        manager.sendComplexForm( url, pram, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                if(status == 1) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    JSONArray array = dataObj.getJSONArray("list");

                    ArrayList<ConnectionsModel> models = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject modelObj = array.getJSONObject(i);
                            ConnectionsModel model = new ConnectionsModel();
                            model.parse(modelObj);

                            models.add(model);
                        } catch (Exception err) {
                            System.out.println("***Exception================");
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    // An empty result stops load-more and, on page 0, shows the no-data view. The
                    // adapter is not updated here, so rows already shown stay in place.
                    if(models.size() == 0){
                        mRecyclerView.setNoMore(true);
                        if(pageNum == 0){
                            mNoData.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mNoData.setVisibility(View.GONE);
                        // Example: with pageSize 10, a response of 7 friends marks the list as
                        // finished, while exactly 10 leaves load-more enabled.
                        if(models.size() != pageSize){
                            mRecyclerView.setNoMore(true);
                        }
                        // When isRefresh is true the rows are replaced; when it is false they are
                        // appended.
                        mAdapter.update(models,!isRefresh);
                    }
                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Loads the group's members by sending only the group id, the user id and the optional search
     * filter, with no member_str or operate_type. It posts to the same endpoint that saveMember
     * uses.
     */
    private void getGroupMemberList(final int pageNum, final boolean isRefresh) {
        Map<String, String> pram = new HashMap<>();
        pram.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        pram.put("id", String.valueOf(mGroupModel.id));
        pram.put("user_id", String.valueOf(mLoginProfile.id));
        if(mSearchKey != null && !mSearchKey.getText().toString().equals("")){
            pram.put("nickname_or_mobile", mSearchKey.getText().toString());
        }

        String url = "https://api.app.example/app_modify_friend_group";
        manager.sendComplexForm(url, pram, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                if(status == 1) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    JSONArray array = dataObj.getJSONArray("member_list");

                    ArrayList<ConnectionsModel> models = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject modelObj = array.getJSONObject(i);
                            ConnectionsModel model = new ConnectionsModel();
                            model.parse(modelObj);
                            // The logged-in user is left out, so they never appear as a row that
                            // could be selected for removal.
                            if(model.id != mLoginProfile.id){
                                models.add(model);
                            }
                        } catch (Exception err) {
                            System.out.println("***Exception================");
                        }
                    }
                    // An empty result clears the list only for page 0, then stops load-more.
                    // Unlike getFriendList, no no-data view is shown here.
                    if(models.size() == 0){
                        if(pageNum == 0){
                            mAdapter.update(models,false);
                        }
                        mRecyclerView.setNoMore(true);
                    }else{
                        mAdapter.update(models,!isRefresh);
                    }
                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }

    //click listener
    private FriendListAdapter.OnItemClickListener onItemClickListener = new FriendListAdapter.OnItemClickListener() {
        // Ticking appends the model. Unticking removes the entry whose id matches the model's id.
        @Override
        public void onItemClick(View view, ConnectionsModel model,boolean isSelected) {
            if(isSelected){
                mSelectedModels.add(model);
            }else{
                if(mSelectedModels.size() > 0){
                    for(int j= 0;j< mSelectedModels.size();j++){
                        if(mSelectedModels.get(j).id == model.id){
                            mSelectedModels.remove(j);
                        }
                    }
                }
            }
        }

        @Override
        public void onItemShow(View view, ConnectionsModel model) {

        }
    };

    /**
     * Joins the selected contacts' ids with commas and their nicknames with "、", then appends the
     * ids to the group's current member string. Example: member_str "1,2" plus picks 5 and 8 gives
     * "1,2,5,8", and nicknames A and B give nickname_str "A、B".
     */
    public void addGroupMember(){
        if(mSelectedModels.size() > 0){
            if(submitStatus){
                ToastUtil.show(this, "请勿重复提交！", Toast.LENGTH_SHORT, Gravity.CENTER);
            }else{
                String member_str = "";
                String nickname_str = "";
                for(int i =0;i<mSelectedModels.size();i++){
                    // The last selection gets no trailing separator.
                    if(i == mSelectedModels.size() -1){
                        member_str += mSelectedModels.get(i).id;
                        nickname_str += mSelectedModels.get(i).nickname;
                    }else{
                        member_str += mSelectedModels.get(i).id + ",";
                        nickname_str += mSelectedModels.get(i).nickname + "、";
                    }
                }
                member_str.substring(0,member_str.length()-1);
                //save member_str
                submitStatus = true;
                saveMember(mGroupModel.member_str + "," +member_str,"add_member",nickname_str);
            }
        }else{
            ToastUtil.show(this, "请选择好友！", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Rebuilds the member id string from mGroupModel.member_str, leaving out every id that matches
     * a selected contact, and collects the removed contacts' nicknames. Example: for members
     * "1,2,5,8" with contact 5 selected, 1 and 2 each get a trailing comma, 5 is skipped and 8
     * gets none, giving "1,2,8". In that case nickname_str is just 5's nickname.
     */
    public void removeGroupMember(){
        if(mSelectedModels.size() > 0){
            if(submitStatus){
                ToastUtil.show(this, "请勿重复提交！", Toast.LENGTH_SHORT, Gravity.CENTER);
            }else{
                String member_str = "";
                String nickname_str = "";
                String[] memberIds = mGroupModel.member_str.split(",");
                for(int i =0;i<memberIds.length;i++){
                    boolean has = false;
                    for(int j= 0;j< mSelectedModels.size();j++){
                        // Matching is done on strings, so each selected id is converted with
                        // String.valueOf before it is compared with the split member entries.
                        if(memberIds[i].equals(String.valueOf(mSelectedModels.get(j).id))){
                            has = true;
                            // The separator is left off only when the matching contact is the last
                            // one in mSelectedModels, whatever order the member ids come in.
                            if(j == mSelectedModels.size() - 1){
                                nickname_str += mSelectedModels.get(j).nickname;
                            }else{
                                nickname_str += mSelectedModels.get(j).nickname + "、";
                            }
                            break;
                        }
                    }

                    if(!has){
                        member_str += memberIds[i];
                        // A comma follows a kept id while fewer ids have been written than the
                        // expected total, memberIds.length minus the number selected. With 4
                        // members and 1 selected, the third kept id ends the string.
                        if(member_str.split(",").length < memberIds.length - mSelectedModels.size()){
                            member_str += ",";
                        }
                    }

                }
                //save member_str
                submitStatus = true;
                saveMember(member_str,"remove_member",nickname_str);
            }
        }else{
            ToastUtil.show(this, "请选择好友！", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Posts the full new member id string, the operation type and the nicknames for the group. On
     * status 1 it requests a new avatar, clears submitStatus, stores member_str in mGroupModel so
     * the next screen sees it, and reopens ChatGroupInfoActivity. On any other status it only
     * shows the failure toast.
     */
    private void saveMember(final String member_str,String operateType,String nickname_str) {
        Map<String, String> pram = new HashMap<>();
        pram.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        pram.put("id", String.valueOf(mGroupModel.id));
        pram.put("user_id", String.valueOf(mLoginProfile.id));
        pram.put("member_str", member_str);
        pram.put("operate_type", operateType);
        pram.put("nickname_str", nickname_str);

        String url = "https://api.app.example/app_modify_friend_group";
        manager.sendComplexForm(url, pram, new OkHttpManager.Fun4() {

            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                if(status == 1) {
                    // The avatar request is sent without waiting for its reply before the screen
                    // moves on.
                    generateGroupAvatarurl(mGroupModel.id);

                    submitStatus = false;
                    mGroupModel.member_str = member_str;

                    ToastUtil.show(getBaseContext(), "操作成功！", Toast.LENGTH_SHORT, Gravity.CENTER);

                    Intent intent = new Intent(getBaseContext(),ChatGroupInfoActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("connectionModel", mFriendModel);
                    b.putSerializable("groupModel", mGroupModel);
                    intent.putExtras(b);
                    startActivity(intent);
                } else{
                    ToastUtil.show(getBaseContext(), "操作失败！", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Asks the server to regenerate the avatar of group groupId. Only the status field of its
     * reply is read.
     */
    private void generateGroupAvatarurl(int groupId){
        Map<String, String> pram = new HashMap<>();
        pram.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        pram.put("id", String.valueOf(groupId));

        String url = "https://api.app.example/app_generate_group_avatarurl";
        manager.sendComplexForm(url, pram, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");

            }
        });

    }

}
