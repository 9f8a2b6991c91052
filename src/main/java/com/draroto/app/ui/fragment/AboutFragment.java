/*
 * Inflates the about screen, turns on a light status bar, and shows the version name after 当前版本 v.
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
 * 关于: the app's logo, name and version. Back returns to the settings.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
        tvVersion.setText("当前版本 v" + CheckCurrentTool.getVersionName(getActivity()));
        // Back does not pop this fragment; it starts MainActivity again with type set to setting.
        view.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", "setting");
                startActivity(intent);
            }
        });
        return view;
    }
}
