/*
 * Binds views from the activity's layout onto fields of a PreStartLiveActivity using Butter Knife
 * lookups. It also sends clicks on the create and back text views to the activity's single onClick
 * method. The constructor does every lookup and wires the listeners in one pass, and unbind undoes
 * it by clearing the fields and detaching both listeners. Each binding can be unbound only once.
 */
package com.draroto.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroto.app.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

public class PreStartLiveActivity_ViewBinding<T extends PreStartLiveActivity> implements Unbinder {
    protected T target;
    /**
     * Keeps the create view so unbind can remove its click listener after the activity's own field
     * is cleared.
     */
    private View view2131297766;
    private View view2131297735;

    @UiThread
    public PreStartLiveActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing id or wrong type throws, and the quoted text names the field in that error.
        target.etLiveName = Utils.findRequiredViewAsType(source, R.id.et_live_name, "field 'etLiveName'", EditText.class);
        // The view is looked up once and reused both for the typed field and for the click
        // listener.
        view = Utils.findRequiredView(source, R.id.tv_creat_live, "field 'tvCreatLive' and method 'onClick'");
        target.tvCreatLive = Utils.castView(view, R.id.tv_creat_live, "field 'tvCreatLive'", TextView.class);
        view2131297766 = view;
        // The debouncing listener ignores rapid repeat taps, so onClick runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        view2131297735 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.spnLiveType = Utils.findRequiredViewAsType(source, R.id.spn_live_type, "field 'spnLiveType'", MaterialSpinner.class);
        target.spnLiveMode = Utils.findRequiredViewAsType(source, R.id.spn_live_mode, "field 'spnLiveMode'", MaterialSpinner.class);
        target.spnLiveDirection = Utils.findRequiredViewAsType(source, R.id.spn_live_direction, "field 'spnLiveDirection'", MaterialSpinner.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because target is set to null at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etLiveName = null;
        target.tvCreatLive = null;
        target.tvBack = null;
        target.spnLiveType = null;
        target.spnLiveMode = null;
        target.spnLiveDirection = null;
        target.ivIcon = null;
        target.tvName = null;

        // The anonymous listeners capture target, so detaching them stops the views from holding
        // onto the activity.
        view2131297766.setOnClickListener(null);
        view2131297766 = null;
        view2131297735.setOnClickListener(null);
        view2131297735 = null;

        this.target = null;
    }
}
