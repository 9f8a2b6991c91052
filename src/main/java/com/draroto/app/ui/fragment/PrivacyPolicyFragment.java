/*
 * Shows the privacy policy page in a WebView and offers a back control that starts MainActivity
 * with "setting" under the "type" key. The page address goes through OkHttpManager.toServer before
 * it is loaded.
 */
package com.draroto.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.Utils;

public class PrivacyPolicyFragment extends BaseFragment {

    private LinearLayout llBack;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        WebView webview = (WebView) rootView.findViewById(R.id.wv);
        webview.loadUrl(OkHttpManager.toServer("https://api.service.example/app_privacy_policy"));
        llBack = (LinearLayout) rootView.findViewById(R.id.ll_back);
        // commClick is a field initializer, so it is already assigned when onCreateView runs.
        llBack.setOnClickListener(commClick);
        return rootView;
    }

    private View.OnClickListener commClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only ll_back is handled. Clicks from any other view fall through to default and do
            // nothing.
            switch (v.getId()){
                case R.id.ll_back:
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // This starts a new MainActivity instead of popping this fragment off the back
                    // stack.
                    intent.putExtra("type", "setting");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}
