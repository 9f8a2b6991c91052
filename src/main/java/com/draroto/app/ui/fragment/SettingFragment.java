/*
 * Shows the settings menu and sends each row back to MainActivity with a "type" extra naming the
 * screen to open. The version row is the exception: it runs CheckCurrentTool's check in place.
 */
package com.draroto.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.CheckCurrentTool;
import com.draroto.app.utils.Utils;

/**
 * 设置: profile, privacy policy, about and the version check. Back returns to the user centre.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
        // The installed version name is shown with a "v" in front.
        tvVersion.setText("v" + CheckCurrentTool.getVersionName(getActivity()));
        // All five rows share one listener, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.ll_back, R.id.tv_edit_info, R.id.tv_privacy_policy, R.id.tv_about, R.id.ll_check_version}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back uses type "1", the same value RewardSettingFragment's back row sends.
                gotoMain("1");
                break;
            case R.id.tv_edit_info:
                gotoMain("edit_user_info");
                break;
            case R.id.tv_privacy_policy:
                gotoMain("privacy_policy");
                break;
            case R.id.tv_about:
                gotoMain("about");
                break;
            case R.id.ll_check_version:
                // The only row that does not leave this screen.
                CheckCurrentTool.checkVersion(getActivity(), "click");
                break;
        }
    }

    /**
     * Each call starts a new MainActivity intent whose only extra is "type".
     */
    private void gotoMain(String type) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
