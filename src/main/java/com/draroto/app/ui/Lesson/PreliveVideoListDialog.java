/*
 * Shows a dialog, sized to 90% of the screen width and 70% of its height, that lists one lesson's
 * pre-live videos in pages of pageSize rows fetched from a server. onCreate wires up the list and
 * the pull-to-refresh and load-more listeners, then calls initData to start the first fetch.
 * Refresh resets pageNum to 0 and load-more increments it before getPreliveVideoList runs. Each
 * reply is parsed into PreliveVideoBean items for the adapter and also ends the matching refresh
 * or load-more spinner. Play taps from the adapter and taps on the close area go to the
 * OnPreliveDialogClickListener given to the constructor.
 */
package com.draroto.app.ui.Lesson;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.PreliveVideoBean;
import com.draroto.app.ui.adapter.Lesson.PreliveVideoListAdapter;
import com.draroto.app.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreliveVideoListDialog extends Dialog{

	private LinearLayout iv_dialog_close;
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private PreliveVideoListAdapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeLayout;

	/**
	 * Handed to the adapter's constructor in onCreate; the dialog never adds to this list directly
	 * and passes new rows through mAdapter.update instead.
	 */
	ArrayList<PreliveVideoBean> rvVideoList = new ArrayList<PreliveVideoBean>();
    private OnPreliveDialogClickListener mClickListener;
    private int lessonId;

	private OkHttpManager manager;

    /**
     * Zero-based page index shared by refresh, load-more and the request; a failed load-more steps
     * it back so the next attempt asks for the same page.
     */
    public int pageNum = 0;
    public int pageSize = 10;
	Activity context;
    /**
     * liveBean and historyMeetingModel are copied into the adapter in onCreate, so they must be
     * set before the dialog is first shown; later assignments do not reach the adapter.
     */
    public LiveBean liveBean;
    public HistoryMeetingModel historyMeetingModel;
	public PreliveVideoListDialog(Activity activity) {
        super(activity);
        context = activity;
    }
	/**
	 * Only this constructor sets the click listener and the lesson id; with the one-argument
	 * constructor lessonId stays 0 and mClickListener stays null.
	 */
	public PreliveVideoListDialog(Activity activity, int theme, int lessonId, OnPreliveDialogClickListener clickListener)
	{
		super(activity, theme);
        context = activity;
        mClickListener = clickListener;
        this.lessonId = lessonId;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prelive_video_list);

        manager = OkHttpManager.getInstance();

		iv_dialog_close = (LinearLayout) findViewById(R.id.dialog_close);

        mRecyclerView = (LRecyclerView) findViewById(R.id.list_prelive_video);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new PreliveVideoListAdapter(context, rvVideoList, preliveClickListener);
        mAdapter.liveBean = liveBean;
        mAdapter.historyMeetingModel = historyMeetingModel;
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getPreliveVideoList(pageNum, true);
            }
        });
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// The refresh spinner travels from offset 0 to 24dp below the top; at a density of 3.0
		// that end offset is 72 pixels.
		mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics()));

        // loading-more progress indicator style id
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNum++;
                getPreliveVideoList(pageNum, false);
            }
        });

		Window dialogWindow = getWindow();
		Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
		lp.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		// For a 1080 by 1920 display the lines above give a 972 by 1344 window; the int casts drop
		// any fraction.
		dialogWindow.setAttributes(lp);

        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the listener is notified here; the dialog does not dismiss itself, so
                // closing is left to the caller.
                mClickListener.OnCloseClick(view);
            }
        });
		setCancelable(true);
        initData();
    }

    private void initData() {
        // The first load shows the swipe spinner by hand; the response clears it.
        mSwipeLayout.setRefreshing(true);
        getPreliveVideoList(pageNum, true);
    }

    private PreliveVideoListAdapter.OnPreliveClickListener preliveClickListener = new PreliveVideoListAdapter.OnPreliveClickListener() {
        @Override
        public void onPlayClick(PreliveVideoBean model, String videoUrl) {
            mClickListener.OnPreliveClick(model, videoUrl);
        }
    };


	/**
	 * Posts the lesson id, page size and current pageNum as a form and rebuilds rows from the JSON
	 * reply. isRefresh picks which LRecyclerView spinner to end and, negated, is passed on to the
	 * adapter.
	 */
	private void getPreliveVideoList(final int page, final boolean isRefresh) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("page", String.valueOf(pageNum));
        map.put("page_size", String.valueOf(pageSize));
        map.put("lesson_id", String.valueOf(lessonId));
        manager.sendComplexForm("https://api.lessonhost.example/app_get_prelive_video_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(final JSONObject jsonObject) throws JSONException {
                // Success needs status to equal the Integer 1; a missing status key makes
                // JSONObject.get throw JSONException out of onResponse.
                if (jsonObject.get("status").equals(1)) {
                    if(isRefresh)
                        mRecyclerView.refreshComplete();
                    else
                        mRecyclerView.loadMoreComplete();

                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = jsonData.getJSONArray("list");
                    ArrayList<PreliveVideoBean> items = new ArrayList<>();
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        // Each element is parsed on its own, so a malformed entry is dropped and
                        // the rest of the page still loads.
                        try {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            PreliveVideoBean model = new PreliveVideoBean();
                            model.parse(obj);
                            items.add(model);
                        }catch (Exception e)
                        {
                            System.out.println("***Exception================");
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    if(items.size() == 0)
                    {
                        mRecyclerView.setNoMore(true);
                    }
                    // A short page means there are no more rows: with pageSize 10, a reply of 7
                    // items turns off further load-more, and so does an empty reply.
                    if(items.size() != pageSize)
                    {
                        mRecyclerView.setNoMore(true);
                    }
                    // The second argument is true only for load-more results, and false for a
                    // refresh or the first load.
                    mAdapter.update(items, !isRefresh);
                } else {
                    if(isRefresh)
                        mRecyclerView.refreshComplete();
                    else {
                        mRecyclerView.loadMoreComplete();
                        // Undoing the increment from onLoadMore keeps pageNum on the last page
                        // that loaded, so the next load-more retries the failed page.
                        pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    System.out.println("***fail================");
                    MessageUtils.showErrorMessage(getContext(), "数据加载异常");
                }
            }
        });
    }

    /**
     * Implemented by the dialog's owner, which receives play requests forwarded from the adapter
     * and taps on the close area.
     */
    public interface OnPreliveDialogClickListener {
        void OnPreliveClick(PreliveVideoBean model, String videoUrl);
        void OnCloseClick(View view);
    }

}
