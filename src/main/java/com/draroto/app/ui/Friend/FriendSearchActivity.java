/*
 * Searches the logged-in user's friends, group chats and chat records by a text term, and shows
 * each kind in its own section. A search starts from the search button or the keyboard's search
 * action. It posts the term to the server and rebuilds three ConnectionsModel lists from the
 * response, hiding any section that comes back empty. Tapping any row opens FriendChatActivity
 * with the row's model and group. When an adapter calls onItemShow for a row, the group's member
 * avatar URLs are merged into one grid image. This needs storage permission, so views still
 * waiting for permission are held in mPendingAvatars and drawn once permission is granted.
 */
package com.draroto.app.ui.Friend;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ChatGroupModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.LoginActivity;
import com.draroto.app.ui.adapter.Friend.SearchFriendListAdapter;
import com.draroto.app.ui.adapter.Friend.SearchFriendRecordAdapter;
import com.draroto.app.utils.Utils;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnSubItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class FriendSearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mBackTv;
    private TextView tvSearchBtn;
    private EditText etSearch;
    private LinearLayout llSearchFriend;
    private RecyclerView rvFriend;
    private SearchFriendListAdapter mFriendAdapter;
    private LinearLayout llSearchGroup;
    private RecyclerView rvGroup;
    private SearchFriendListAdapter mGroupAdapter;
    private LinearLayout llSearchRecord;
    private RecyclerView rvRecord;
    private SearchFriendRecordAdapter mRecordAdapter;

    /**
     * These three lists are null until the first successful search. After that they are replaced
     * with new lists on every successful search.
     */
    private ArrayList<ConnectionsModel> mFriendList;
    private ArrayList<ConnectionsModel> mChatGroupList;
    private ArrayList<ConnectionsModel> mChatRechordList;

    private OkHttpManager manager;

    /**
     * Image views whose combined avatar is waiting for storage permission, each with its URL list.
     * The map is keyed by view, so a view requested twice keeps only its latest list. It is
     * emptied after the views are drawn.
     */
    private final Map<ImageView, String[]> mPendingAvatars = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_search);
        //设置沉浸状态栏
        Utils.setAndroidNativeLightStatusBar(this, true);

        manager = OkHttpManager.getInstance();

        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv://退出
                FriendSearchActivity.this.finish();
                break;
            case R.id.tv_search://查询
                getFriendChatSearch();
                break;
        }
    }

    /**
     * Shared by the friend and group adapters. The adapter's pageType is passed on as
     * "prePageType".
     */
    private SearchFriendListAdapter.OnItemClickListener onItemClickListener = new SearchFriendListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, ConnectionsModel info, int pageType) {

            Intent intent = new Intent(getBaseContext(), FriendChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("prePageType", pageType);
            bundle.putSerializable("connectionModel", info);
            // Group rows always carry a chat_group, because getFriendChatSearch sets one for them.
            // Friend rows carry whatever their parse left.
            bundle.putSerializable("groupModel", info.chat_group);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onItemShow(View view, ConnectionsModel info) {

            // member_avatarurl is a comma-separated string. For example, "a,b,c" gives three URLs.
            // An empty string gives one empty element, not an empty array.
            String memberUrls = info.chat_group.member_avatarurl;
            String[] memberUrlList = memberUrls.split(",");

            requestStoragePermission((ImageView) view, memberUrlList);
        }

    };

    /**
     * Handles record rows. These always open the chat with prePageType 0, and isRefresh is not
     * used.
     */
    private SearchFriendRecordAdapter.OnItemClickListener onRecordItemClickListener = new SearchFriendRecordAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, ConnectionsModel info, boolean isRefresh) {

            Intent intent = new Intent(getBaseContext(), FriendChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("prePageType", 0);
            bundle.putSerializable("connectionModel", info);
            bundle.putSerializable("groupModel", info.chat_group);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        @Override
        public void onItemShow(View view, ConnectionsModel info) {

            // The record row's group field is read without a check. It is set for type 2 records,
            // and for other types it comes from the row's own parse.
            String groupUrls = info.chat_group.member_avatarurl;
            String[] groupUrlList = groupUrls.split(",");

            requestStoragePermission((ImageView) view, groupUrlList);
        }

    };

    private void initView() {

        mBackTv = (LinearLayout) findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(this);

        tvSearchBtn = (TextView) findViewById(R.id.tv_search);
        tvSearchBtn.setOnClickListener(this);

        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // An empty field uses up the keyboard action without searching. The search
                    // button, by contrast, searches even when the field is empty.
                    if (TextUtils.isEmpty(etSearch.getText().toString())){
                        return true;
                    }

                    // 搜索
                    getFriendChatSearch();

                    return true;
                }
                // Returning false for other actions leaves them to the EditText's default
                // handling.
                return false;
            }
        });

        llSearchFriend = (LinearLayout) findViewById(R.id.ll_search_friend);

        rvFriend = (RecyclerView) findViewById(R.id.rv_friend_list);
        rvFriend.setLayoutManager(new LinearLayoutManager(this));

        // The friend and group sections use the same adapter class and the same listener, but each
        // has its own instance, so their data stays separate.
        mFriendAdapter = new SearchFriendListAdapter(this, 0, onItemClickListener, null);
        rvFriend.setAdapter(mFriendAdapter);

        llSearchGroup = (LinearLayout) findViewById(R.id.ll_search_group);

        rvGroup = (RecyclerView) findViewById(R.id.rv_group_chat_list);
        rvGroup.setLayoutManager(new LinearLayoutManager(this));

        mGroupAdapter = new SearchFriendListAdapter(this, 0, onItemClickListener, null);
        rvGroup.setAdapter(mGroupAdapter);

        llSearchRecord = (LinearLayout) findViewById(R.id.ll_search_record);

        rvRecord = (RecyclerView) findViewById(R.id.rv_record_list);
        rvRecord.setLayoutManager(new LinearLayoutManager(this));

        mRecordAdapter = new SearchFriendRecordAdapter(this, 0, onRecordItemClickListener, null);
        rvRecord.setAdapter(mRecordAdapter);

    }

    private void initData() {

    }

    private void getFriendChatSearch() {

        // When no one is logged in, the search opens the login screen with type "authorization"
        // and sends no request.
        if (mLoginProfile == null) {
            Intent loginIntent = new Intent(getBaseContext(), LoginActivity.class);
            loginIntent.putExtra("type", "authorization");
            startActivity(loginIntent);
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("mstr","9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        maps.put("user_id",String.valueOf(mLoginProfile.id));
        // The term is read here for the request. It is read again when the response arrives, so
        // text typed while waiting becomes the adapters' highlight term.
        maps.put("search_text",etSearch.getText().toString());
        manager.sendComplexForm("https://api.sample.example/app_friend_chat_search", maps, new OkHttpManager.Fun4() {

            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {

                // On any status other than Integer 1, nothing changes and the previous results and
                // section visibility stay.
                if (jsonObject.get("status").equals(1)){

                    JSONObject obj = jsonObject.getJSONObject("data");

                    JSONArray friend_list = obj.getJSONArray("friend_list");
                    JSONArray group_list = obj.getJSONArray("group_list");
                    JSONArray record_list = obj.getJSONArray("record_list");

                    mFriendList = new ArrayList();
                    mChatGroupList = new ArrayList();
                    mChatRechordList = new ArrayList();

                    for (int i = 0; i < friend_list.length(); i++) {

                        // Each entry is parsed inside its own try, so a malformed entry is skipped
                        // and the others are still shown.
                        try {

                            JSONObject first_obj = friend_list.getJSONObject(i);

                            ConnectionsModel mModel = new ConnectionsModel();

                            mModel.parse(first_obj);

                            mFriendList.add(mModel);

                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    mFriendAdapter.setmSearchText(etSearch.getText().toString());
                    mFriendAdapter.update(mFriendList, false);

                    // Each section's header and list are hidden when that section found nothing.
                    // The three sections are decided independently.
                    if (mFriendList.size() > 0) {
                        llSearchFriend.setVisibility(View.VISIBLE);
                    } else {
                        llSearchFriend.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < group_list.length(); i++) {

                        try {

                            JSONObject first_obj = group_list.getJSONObject(i);

                            ConnectionsModel mModel = new ConnectionsModel();
                            ChatGroupModel mGroupModel = new ChatGroupModel();

                            mModel.parse(first_obj);

                            // Group rows get a fresh ChatGroupModel that carries only the parsed
                            // id. This guarantees chat_group is set, which the click and
                            // onItemShow handlers read.
                            mGroupModel.id = mModel.id;
                            mModel.chat_group = mGroupModel;

                            mChatGroupList.add(mModel);

                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    mGroupAdapter.setmSearchText(etSearch.getText().toString());
                    mGroupAdapter.update(mChatGroupList, false);

                    if (mChatGroupList.size() > 0) {
                        llSearchGroup.setVisibility(View.VISIBLE);
                    } else {
                        llSearchGroup.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < record_list.length(); i++) {

                        try {

                            JSONObject first_obj = record_list.getJSONObject(i);

                            ConnectionsModel mModel = new ConnectionsModel();
                            ChatGroupModel mGroupModel = new ChatGroupModel();

                            mModel.parse(first_obj);

                            // model_json holds JSON as a string and is parsed separately. If it is
                            // missing or invalid, the catch below drops this record.
                            JSONObject modelJson = new JSONObject(first_obj.getString("model_json"));
                            // For type 1, the friend data in model_json is parsed over the outer
                            // parse, and the id is replaced with "friend_id". For type 2,
                            // model_json fills the group. Any other type keeps only the outer
                            // parse.
                            if (first_obj.getInt("type") == 1) {

                                mModel.parse(modelJson);
                                mModel.id = modelJson.getInt("friend_id");

                            } else if (first_obj.getInt("type") == 2) {
                                mGroupModel.parse(modelJson);
                                mModel.chat_group = mGroupModel;
                            }

                            // The matched message text replaces last_chat, whichever type the
                            // record is.
                            mModel.last_chat = first_obj.getString("msg");

                            mChatRechordList.add(mModel);

                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    }

                    mRecordAdapter.setmSearchText(etSearch.getText().toString());
                    mRecordAdapter.update(mChatRechordList, false);

                    if (mChatRechordList.size() > 0) {
                        llSearchRecord.setVisibility(View.VISIBLE);
                    } else {
                        llSearchRecord.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * EasyPermissions calls this after every permission asked under request code 1000 has been
     * granted. It draws each parked view and then empties the map.
     */
    @AfterPermissionGranted(1000)
    private void loadPendingAvatars() {
        for (Map.Entry<ImageView, String[]> entry : mPendingAvatars.entrySet()) {
            loadWechatBitmap(entry.getKey(), entry.getValue());
        }
        mPendingAvatars.clear();
    }

    private void requestStoragePermission(final ImageView imageView, final String[] memberUrlList) {

        // If WRITE_EXTERNAL_STORAGE is already granted, the image is drawn at once. Otherwise the
        // view is parked and permission is requested.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getBaseContext(), perms)) {

            loadWechatBitmap(imageView, memberUrlList);
        } else {

            // The view is parked before asking for permission. If the user denies, the entry stays
            // in the map until a later grant runs loadPendingAvatars.
            mPendingAvatars.put(imageView, memberUrlList);
            EasyPermissions.requestPermissions(this, "need storage permission", 1000, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what lets it call the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Builds a grid image from up to the given member URLs, with size 60, a gap of 3 and a light
     * grey gap colour, into the given view. Taps on parts of the grid are only logged.
     */
    private void loadWechatBitmap(ImageView imageView, final String[] memberUrlList) {

        CombineBitmap.init(getBaseContext())
                .setLayoutManager(new WechatLayoutManager())
                .setSize(60)
                .setGap(3)
                .setGapColor(Color.parseColor("#E8E8E8"))
                .setUrls(memberUrlList)
                .setImageView(imageView)
                .setOnSubItemClickListener(new OnSubItemClickListener() {
                    @Override
                    public void onSubItemClick(int position) {
                        Log.e("SubItemIndex", "--->" + position);
                    }
                })
                .build();
    }

}
