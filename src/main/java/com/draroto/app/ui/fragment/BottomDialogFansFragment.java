/*
 * Shows the fans in a bottom sheet, all on one page, while the FansAdapter keeps the list of
 * forbidden user IDs. Before the sheet is shown, the host passes the fans through initData and the
 * current forbidden IDs through setForbiddenUserIDs. onCreateView then hands both to the adapter.
 * When the sheet is dismissed, the adapter's forbidden IDs are copied back into this fragment and
 * passed to the optional OnFandFragmentDismiss listener.
 */
package com.draroto.app.ui.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.ui.Bean.Lesson.UserBean;
import com.draroto.app.ui.adapter.FansAdapter;

import java.util.ArrayList;

public class BottomDialogFansFragment extends DialogFragment{
    private View frView;
    private TextView tvFansCount;
    private LRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private FansAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private ArrayList<UserBean> mFansList = new ArrayList<>();
    private ArrayList<Integer> forbiddenUserIDs = new ArrayList<Integer>();
    private Window window;

    private OnFandFragmentDismiss mOnFansFragmentDismiss;

    /**
     * Keeps the caller's list reference without copying; its size becomes the count text when the
     * view is created.
     */
    public void initData(ArrayList<UserBean> fansList) {
        mFansList = fansList;
    }

    public ArrayList<Integer> getForbiddenUserIDs() {
        return forbiddenUserIDs;
    }

    /**
     * Copies the IDs one by one into a new list, so later changes to the caller's list do not
     * reach this fragment; a null argument is ignored and the current list is kept.
     */
    public void setForbiddenUserIDs(ArrayList<Integer> forbiddenUserIDs) {
        if(forbiddenUserIDs != null) {
            this.forbiddenUserIDs = new ArrayList<>();
            for (int i = 0; i < forbiddenUserIDs.size(); i++) {
                this.forbiddenUserIDs.add(forbiddenUserIDs.get(i));
            }
        }
    }

    public void setmOnFansFragmentDismiss(OnFandFragmentDismiss mOnFansFragmentDismiss) {
        this.mOnFansFragmentDismiss = mOnFansFragmentDismiss;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.fragment_dialog_bottom_fans, null);
        tvFansCount = (TextView)frView.findViewById(R.id.tv_fans_count);
        // The count is set once, from the list size at view creation.
        tvFansCount.setText(String.valueOf(mFansList.size()));
        mRecyclerView = (LRecyclerView)frView.findViewById(R.id.fans_list);

        //设置LinearLayout样式
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setPullRefreshEnabled(false);

        //创建adapter
        mAdapter = new FansAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // With pull refresh off and load-more marked complete with no more pages, the whole list
        // is shown at once.
        mRecyclerView.loadMoreComplete();
        mRecyclerView.setNoMore(true);

        // The adapter gets this fragment's forbidden ID list first and then the fans.
        mAdapter.setForbiddenUsers(getForbiddenUserIDs());
        mAdapter.update(mFansList);

        return frView;
    }

    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        // Half the screen height, e.g. 960 px on a display 1920 px tall.
        wlp.height = getResources().getDisplayMetrics().heightPixels/2;

        window.setAttributes(wlp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal: this fragment keeps its own copy of the adapter's IDs, while
        // the listener receives the adapter's list itself.
        setForbiddenUserIDs(mAdapter.getForbiddenUsers());
        
        if(mOnFansFragmentDismiss != null) {
            mOnFansFragmentDismiss.updateForbiddenUsers(mAdapter.getForbiddenUsers());
        }
    }

    /**
     * Notified once for each dismissal, with the adapter's forbidden IDs.
     */
    public interface OnFandFragmentDismiss {
        void updateForbiddenUsers(ArrayList<Integer> forbiddenUsers);
    }
}
