/*
 * Gives subclasses the login profile and share info, both read in onCreate, plus a typed handle to
 * the hosting activity.
 */
package com.draroto.app.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.draroto.app.model.MemberModel;
import com.draroto.app.model.ShareModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.AccountUtils;

/** Base of the app's fragments: the cached login profile and share model, and the hosting BaseActivity. */
public class BaseFragment extends Fragment {
    /**
     * Set in onCreate, so subclasses must call super.onCreate before using it. BilDetailsFragment
     * and ConnectionsFragment check it for null before sending list requests.
     */
    protected MemberModel mLoginProfile;
    protected ShareModel mShareModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginProfile = AccountUtils.readLoginMember(getActivity());
        mShareModel = AccountUtils.readShareInfo(getActivity());
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    public void grantAuthorAndStartStream(int requestCode, Intent intent, Bundle bundle) {
        // Forwards all three arguments to the host activity unchanged.
        getBaseActivity().grantAuthorAndStartStream(requestCode, intent, bundle);
    }
}
