/*
 * Shows a paged, searchable list of system notices and lets privileged profiles add notices, open
 * or close them, and delete them. getSystemNoticeList is the single loader. The first load,
 * pull-to-refresh, keyboard search and refreshSystemNotice broadcasts all reset pageNum to 0 and
 * request with isRefresh true. Load-more increments pageNum and requests with isRefresh false. The
 * adapter reports toggle and delete taps through onItemClickListener, and the matching requests
 * update only that row on success. pageNum is mutable state shared by these entry points and the
 * response callback, which reads it to decide the empty view and lowers it again when a load-more
 * fails.
 */
package com.draroto.app.ui.SystemNotice;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.SystemNoticeModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.SystemNoticeListAdapter;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class SystemNoticeListActivity extends BaseActivity implements View.OnClickListener{
    private LRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SystemNoticeListAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LinearLayout rlNoData, llBack;
    private OkHttpManager manager;
    private TextView tvAdd;
    private EditText mSearchKey;
    private ProgressDialog mProgressDialog;


    /**
     * Zero-based page index sent to the server. Load-more increments it and every refresh path
     * resets it to 0.
     */
    public int pageNum = 0;
    /**
     * Sent with each request and compared with the returned count to detect the last page.
     */
    public int pageSize = 30;

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Another screen saved a notice, so the list reloads from the first page to show the
            // change.
            if(action.equals("action.refreshSystemNotice")) {
                pageNum = 0;
                getSystemNoticeList(pageNum,true);
            }
        }
    };

    //列表点击事件
    private SystemNoticeListAdapter.OnItemClickListener onItemClickListener = new SystemNoticeListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, SystemNoticeModel info) {
        }

        @Override
        public void onOpenClick(int position, SystemNoticeModel info, int isOpen) {
            openSystemNotice(position, info, isOpen);
        }

        @Override
        public void onDelNoticeClick(SystemNoticeModel info, int position) {
            delSystemNotice(info,position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.activity_system_notice_list);
        manager = OkHttpManager.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshSystemNotice");
        registerReceiver(mRefreshBroadcastReceiver, filter);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                gotoBack();
                break;
            case R.id.tv_add:
                //创建新的公告
                startActivity(new Intent(this, CreateSystemNoticeActivity.class));
                break;
            default:
                break;
        }
    }

    private void initView() {
        pageNum = 0;
        llBack = (LinearLayout) findViewById(R.id.back_btn);
        llBack.setOnClickListener(this);
        rlNoData = (LinearLayout) findViewById(R.id.no_data);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(this);

        // Only a profile whose is_superman is exactly "1" sees the add button. Any other value,
        // including null, hides it.
        if(!"1".equals(mLoginProfile.is_superman)) {
            tvAdd.setVisibility(View.GONE);
        }else {
            tvAdd.setVisibility(View.VISIBLE);
        }

        mSearchKey = (EditText) findViewById(R.id.search_key);
        // Puts a search action on the soft keyboard, so the actionId check below can match.
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchKey.setInputType(InputType.TYPE_CLASS_TEXT);
        //键盘搜索按钮监听
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts at page 0 with the current text. Other editor actions return
                // false and are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getSystemNoticeList(pageNum,true);
                    return true;
                }
                return false;
            }
        });

        mRecyclerView = (LRecyclerView) findViewById(R.id.list_notice);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new SystemNoticeListAdapter(this, onItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        // The recycler view gets the wrapping adapter, while later data changes go directly to
        // mAdapter.
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getSystemNoticeList(pageNum,true);
            }
        });

        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNum is advanced before the request. A failed response lowers it again, so
                // the next attempt retries the same page.
                pageNum = pageNum +1;
                getSystemNoticeList(pageNum,false);
            }
        });
    }

    protected void initData(){
        pageNum = 0;
        getSystemNoticeList(pageNum,true);
    }


    private void gotoBack() {
        finish();
    }

    /**
     * 获取公告列表
     */
    private void getSystemNoticeList(int page, final boolean isRefresh) {
        Map<String, String> parameters = new HashMap<String, String>();
        //必答参数
        parameters.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // The value sent is the current pageNum field. For example, after two load-mores it is 2.
        parameters.put("page", String.valueOf(pageNum));
        parameters.put("page_size", String.valueOf(pageSize));
        // The search text is sent untrimmed, and only when it contains a character other than
        // whitespace.
        if(!StringUtil.isBlank(mSearchKey.getText().toString())) {
            parameters.put("search_text", mSearchKey.getText().toString());
        }
        // Profiles whose is_superman is "1" get notices in every state; all others get a filtered
        // list.
        if(!"1".equals(mLoginProfile.is_superman)) {
            //只显示开启状态的
            parameters.put("is_open", "1");
        }

        manager.sendComplexForm("https://api.notice.example/app_get_system_notice_list", parameters, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Unlike the get("status").equals(1) checks elsewhere, getInt also accepts a
                // status that the JSON holds as a numeric string.
                if ( jsonObject.getInt("status") == 1) {
                    // Stops whichever indicator started this request before the rows are
                    // processed.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    }else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray array = dataObject.getJSONArray("list");
                    ArrayList<SystemNoticeModel> data = new ArrayList<>();
                    for (int i = 0; i < array.length();i++){
                        // An entry that fails to parse is skipped, so data can hold fewer items
                        // than the array.
                        try {
                            JSONObject obj = array.getJSONObject(i);
                            SystemNoticeModel info = new SystemNoticeModel();
                            info.parse(obj);
                            data.add(info);
                        }catch (Exception e){
                            System.out.println("***Exception================");
                        }
                    }
                    // An empty first page hands the empty list to the adapter and shows the
                    // no-data view. An empty later page leaves the existing rows untouched. In
                    // both cases load-more is switched off.
                    if(data.size() == 0) {
                        // This checks the pageNum field, not the page argument.
                        if (pageNum == 0) {
                            rlNoData.setVisibility(View.VISIBLE);
                            mAdapter.update(data, !isRefresh);
                        }
                        //已加载全部
                        mRecyclerView.setNoMore(true);
                    }else {
                        rlNoData.setVisibility(View.GONE);
                        //如果返回的数据少于pageSize，说明只有这些了
                        if(data.size() != pageSize) {
                            mRecyclerView.setNoMore(true);
                        }
                        // The second argument is true for load-more and false for a refresh.
                        mAdapter.update(data, !isRefresh);
                    }

                } else {
                    // On failure the indicators end, and a failed load-more gives back its page.
                    System.out.println("***fail================");
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    }else {
                        mRecyclerView.loadMoreComplete();
                        // For example, a failed load of page 3 leaves pageNum at 2.
                        pageNum--;
                    }
                }
            }
        });
    }

    /**
     * 公告开启或关闭
     */
    public void openSystemNotice(final int position, SystemNoticeModel info, final int is_open) {
        // Each toggle shows a new dialog and overwrites the field's previous instance.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_processing), true, true);
        Map<String, String> parameters = new HashMap<String, String>();
        //必答参数
        parameters.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        parameters.put("id", String.valueOf(info.id));
        // Only the id and the new open state are sent in this request.
        parameters.put("is_open", String.valueOf(is_open));

        manager.sendComplexForm("https://api.notice.example/app_modify_system_notice", parameters, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if ( jsonObject.get("status").equals(1)) {
                    mProgressDialog.dismiss();
                    ToastUtil.show(SystemNoticeListActivity.this,"操作成功",0);
                    //更新数据
                    mAdapter.updateItemOpenState(position, is_open);
                } else {
                    mProgressDialog.dismiss();
                    ToastUtil.show(SystemNoticeListActivity.this,"操作失败",0);
                }
            }
        });
    }

    /**
     * 删除公告
     */
    public void delSystemNotice(SystemNoticeModel info, final int position) {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_processing), true, true);
        Map<String, String> parameters = new HashMap<String, String>();
        //必答参数
        parameters.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        parameters.put("id", String.valueOf(info.id));

        manager.sendComplexForm("https://api.notice.example/app_del_system_notice", parameters, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // The row is removed at the adapter position captured when delete was tapped.
                if ( jsonObject.get("status").equals(1)) {
                    mProgressDialog.dismiss();
                    ToastUtil.show(SystemNoticeListActivity.this,"删除成功",0);
                    //更新数据
                    mAdapter.delSystemNoticeItem(position);
                } else {
                    mProgressDialog.dismiss();
                    ToastUtil.show(SystemNoticeListActivity.this,"删除失败",0);
                }
            }
        });
    }

}
