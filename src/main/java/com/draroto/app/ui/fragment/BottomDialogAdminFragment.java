/*
 * Shows a bottom-anchored dialog, half the screen tall, listing the current meeting's members of
 * the identity passed in the arguments. onCreateView sets the title and starts getTeamList, whose
 * callback fills TeamAdapter. onStart then sizes and positions the dialog window once it exists.
 */
package com.draroto.app.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MeetingUserModel;
import com.draroto.app.ui.adapter.TeamAdapter;
import com.draroto.app.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet listing the current meeting's team of one identity, given by the "identity"
 * argument: 2 the teachers, 3 the admins.
 */
public class BottomDialogAdminFragment extends DialogFragment {
    private TeamAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content is set, so that no title bar appears above the
        // layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent; the dialog window's size is set separately in onStart.
        View frView = inflater.inflate(R.layout.fragment_dialog_bottom_admin, null);
        // Arguments are required, because without them getArguments returns null and this line
        // throws. A missing identity key reads as 0, which gets the 讲师团队 title just like 2.
        int identity = getArguments().getInt("identity");
        ((TextView) frView.findViewById(R.id.tv_title)).setText(identity == 3 ? "管理员团队" : "讲师团队");
        RecyclerView recyclerView = (RecyclerView) frView.findViewById(R.id.rv_team);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new TeamAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        getTeamList(identity);
        return frView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window settings go here because the dialog window is ready by onStart. The
        // transparent background lets the layout's own drawing show at the edges.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        // Full width and half height, in pixels: on a 1080x1920 screen the sheet is 1080 by 960.
        wlp.height = getResources().getDisplayMetrics().heightPixels / 2;
        window.setAttributes(wlp);
    }

    private void getTeamList(int identity) {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // The meeting id is read from the saved share info on every request.
        map.put("meeting_id", String.valueOf(AccountUtils.readShareInfo(getActivity()).mMeetingId));
        map.put("identity", String.valueOf(identity));
        // Asks for the whole list in one response, so this dialog has no load-more.
        map.put("no_paging", "1");
        OkHttpManager.getInstance().sendComplexForm("https://api.lessons.example/app_get_meeting_user_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                // On any status other than 1 the list stays as it was, which is empty on first
                // show.
                if (obj.getInt("status") != 1) {
                    return;
                }
                JSONArray list = obj.getJSONObject("data").getJSONArray("list");
                ArrayList<MeetingUserModel> users = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    MeetingUserModel user = new MeetingUserModel();
                    user.parse(list.getJSONObject(i));
                    users.add(user);
                }
                // append false, so the returned users replace whatever the adapter held.
                mAdapter.update(users, false);
            }
        });
    }
}
