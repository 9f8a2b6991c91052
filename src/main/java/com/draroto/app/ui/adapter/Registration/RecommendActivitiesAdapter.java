/*
 * Shows the same activity rows as its parent, but overrides the row-click hook so a tap does not
 * open the detail screen. The tap goes only to the listener given through setOnItemClickListener,
 * and nothing happens while none is set.
 */
package com.draroto.app.ui.adapter.Registration;

import android.content.Context;
import android.view.View;

import com.draroto.app.model.RegistrationActivitiesModel;
import com.draroto.app.ui.adapter.RegistrationActivitiesListAdapter;

/**
 * The home's recommended activities: the activity rows, with a tap handed to the listener alone.
 */
public class RecommendActivitiesAdapter extends RegistrationActivitiesListAdapter {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, RegistrationActivitiesModel model);
    }

    public RecommendActivitiesAdapter(Context context) {
        // The parent's listener is null and is never reached, since the override below replaces
        // the parent's click handling.
        super(context, null);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onRowClick(View v, RegistrationActivitiesModel model) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, model);
        }
    }
}
