/*
 * Shows the points-rule layout and passes clicks on its close row to a listener supplied by the
 * caller, which decides whether to dismiss the dialog.
 */
package com.draroto.app.signdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class IntegralRuleDialog extends Dialog {

    Context context;
    private LinearLayout iv_dialog_close;

    /**
     * Receives clicks from the close row; SignDate's listener dismisses the dialog when the
     * clicked id is dialog_close.
     */
    private View.OnClickListener mClickListener;

    /**
     * This constructor sets no listener, so onCreate gives the close row null and clicks on it do
     * nothing.
     */
    public IntegralRuleDialog(Activity context) {
        super(context);
        this.context = context;
    }

    public IntegralRuleDialog(Context context, int themeResId, View.OnClickListener mClickListener) {
        super(context, themeResId);
        this.context = context;
        this.mClickListener = mClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_integral_rule);
        iv_dialog_close = (LinearLayout) findViewById(R.id.dialog_close);
        iv_dialog_close.setOnClickListener(mClickListener);
    }

    class ViewHolder {
        CircleImageView mHeadUrl;
        TextView nickname;
    }

}
