/*
 * Shows a list of title strings as RecyclerView rows, each with a title text and an underline
 * view. The row whose index equals selectPosition gets a red underline and every other row a
 * transparent one. Tapping a row stores its index as the selection, rebinds all rows so the
 * highlight moves, and passes the tapped view and title to the listener. The titles come from
 * setNavigations, which replaces the list, or from update, which either replaces it or appends
 * only titles not already present.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;

import java.util.ArrayList;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {
    Context mContext;
    OnItemClickListener mListener;
    /**
     * Starts empty, so getItemCount returns 0 before any titles arrive; setNavigations and update
     * store the caller's list object itself rather than a copy.
     */
    ArrayList<String> mTitles = new ArrayList<>();
    /**
     * Index of the highlighted row; it starts at 0, so the first row is red until another row is
     * tapped.
     */
    private int selectPosition;

    public interface OnItemClickListener {
        void onItemClick(View view, String title);
    }

    public NavigationAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void setNavigations(ArrayList<String> models) {
        this.mTitles = models;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.mTitles.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_navigation, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NavigationAdapter.ViewHolder holder,
                                 final int position) {
        final String title = this.mTitles.get(position);
        holder.title.setText(title);
        if (position == selectPosition) {
            holder.tvLine.setBackgroundColor(Color.RED);
        } else {
            holder.tvLine.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the index this row was bound at; notifyDataSetChanged then rebinds every
                // row, clearing the old red underline and drawing the new one.
                selectPosition = position;
                notifyDataSetChanged();
                // The listener may be null, in which case a tap only moves the highlight.
                if (mListener != null) {
                    mListener.onItemClick(view, title);
                }
            }
        });
    }

    /**
     * With pullOrPull true and titles already present, each incoming title that equals no current
     * title is appended; otherwise the list is replaced by models. Example: current [A, B] and
     * incoming [B, C] give [A, B, C] and report one item inserted at index 2.
     */
    public void update(ArrayList<String> models, boolean pullOrPull) {
        int oldSize = mTitles.size();
        if (pullOrPull && this.mTitles.size() > 0) {// 追加模式且adapter数组大于0
            // newModels is the same list object as mTitles, so appends land in the current list
            // and the inner loop also sees titles added earlier in this call; a title repeated
            // inside models is added once.
            ArrayList<String> newModels = mTitles;
            for (int i = 0; i < models.size(); i++) {
                boolean flag = false;
                String model = models.get(i);// 每个对象
                for (int j = 0; j < mTitles.size(); j++)
                    if (mTitles.get(j).equals(model)) {
                        flag = true;
                        break;
                    }
                if (!flag)
                    newModels.add(model);//把不重复的对象放进mTitles
            }
            this.mTitles = newModels;
        } else {
            this.mTitles = models;
        }

        // Append mode reports only the range that was added, counted from the size before the
        // merge; when the list started empty the replace branch ran, so the range is all of
        // models.
        if (pullOrPull) {
            notifyItemRangeInserted(oldSize, mTitles.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row container, title and underline views from item_navigation, so binding does
     * not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMain;
        public TextView title;
        public TextView tvLine;

        public ViewHolder(View itemView) {
            super(itemView);
            llMain = (LinearLayout) itemView.findViewById(R.id.ll_main);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            tvLine = (TextView) itemView.findViewById(R.id.tv_line);
        }
    }
}
