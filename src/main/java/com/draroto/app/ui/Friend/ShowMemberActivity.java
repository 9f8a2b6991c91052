/*
 * Shows the members of a chat group in a five-column grid, with a search box that reloads the list
 * filtered by nickname or mobile number. onCreate runs initView before initData, so the search box
 * already exists when initData sends the first getGroupMember request for the group passed in the
 * intent. Tapping a member does nothing, and the back button reopens ChatGroupInfoActivity with
 * the same contact and group models.
 */
package com.draroto.app.ui.Friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ChatGroupModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.Friend.FriendShowAdapter;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMemberActivity extends BaseActivity implements View.OnClickListener {
    private OkHttpManager manager;
    private LRecyclerView mRecyclerView;
    private FriendShowAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private LinearLayout mBackBtn;
    private TextView mTitle;
    private EditText mSearchKey;
    private ConnectionsModel mFriendModel;
    private ChatGroupModel mGroupModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.friend_group_member_list);
        manager = OkHttpManager.getInstance();
        // The order matters: getGroupMember reads mSearchKey without a null check, so the views
        // must be created before initData runs.
        initView();
        initData();
    }

    protected void initData(){
        // The intent must carry "groupModel", because getGroupMember reads mGroupModel.id as soon
        // as it runs.
        Bundle bundle = this.getIntent().getExtras();
        mFriendModel = (ConnectionsModel) bundle.getSerializable("connectionModel");
        mGroupModel = (ChatGroupModel) bundle.getSerializable("groupModel");
        getGroupMember(0,true);
    }

    protected void initView(){
        mRecyclerView = (LRecyclerView) this.findViewById(R.id.lesson_list);
        // Uses five columns with vertical scrolling, not reversed.
        mLayoutManager = new GridLayoutManager(this,5,GridLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //init adapter
        mAdapter = new FriendShowAdapter(this,onItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        mBackBtn = (LinearLayout) findViewById(R.id.back_tv);
        mBackBtn.setOnClickListener(this);

        mSearchKey = (EditText) findViewById(R.id.search_key);
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchKey.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Each search starts over at page 0 and replaces the grid contents.
                    getGroupMember(0,true);
                    return true;
                }
                return false;
            }
        });
        mTitle = findViewById(R.id.title);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.back_tv:
                // Back reopens the group info screen with both models rather than finishing this
                // one.
                Intent intent = new Intent(ShowMemberActivity.this,ChatGroupInfoActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("connectionModel", mFriendModel);
                b.putSerializable("groupModel", mGroupModel);
                intent.putExtras(b);
                startActivity(intent);
                break;
        }
    }

    /**
     * Loads the group's member list, including the logged-in user, filtered by the search text
     * when it is not empty. On status 1 it first completes the list's refresh or load-more
     * indicator, and rows that fail to parse are skipped.
     */
    private void getGroupMember(final int pageNum, final boolean isRefresh) {
        Map<String, String> pram = new HashMap<>();
        pram.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        pram.put("id", String.valueOf(mGroupModel.id));
        pram.put("user_id", String.valueOf(mLoginProfile.id));
        if(!mSearchKey.getText().toString().equals("")){
            pram.put("nickname_or_mobile", mSearchKey.getText().toString());
        }

        String url = "https://api.app.example/app_modify_friend_group";

        manager.sendComplexForm(url, pram, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                if(status == 1) {
                    if(isRefresh){
                        mRecyclerView.refreshComplete();
                    }else{
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    JSONArray array = dataObj.getJSONArray("member_list");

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
                    // An empty first page clears the grid, and any empty result disables
                    // load-more. In that case the title keeps its previous value.
                    if(models.size() == 0){
                        if(pageNum == 0){
                            mAdapter.update(models,false);
                        }
                        mRecyclerView.setNoMore(true);
                    }else{
                        // The title count is the number of rows in this response, not a running
                        // total. For example, 12 returned members show "（12）".
                        mTitle.setText("聊天成员（" +models.size() + "）");
                        mAdapter.update(models,!isRefresh);
                        // Scrolls back to the top so a new result is seen from its first member.
                        mRecyclerView.scrollToPosition(0);
                    }
                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }

    //click listener
    private FriendShowAdapter.OnItemClickListener onItemClickListener = new FriendShowAdapter.OnItemClickListener() {
        // The tap handler is empty, so tapping a member has no effect.
        @Override
        public void onItemClick(View view, ConnectionsModel model) {

        }
    };
}
