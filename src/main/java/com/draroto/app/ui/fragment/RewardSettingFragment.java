/*
 * Loads and saves the reward settings of the meeting held in mShareModel. The four rewards live in
 * parallel four-slot arrays of check boxes and amount fields: 0 new people, 1 invitation, 2
 * mentor, 3 listening. showSetting and saveRewardSetting read the model fields and request keys in
 * that same order. onActivityCreated fetches the stored setting into mModel, whose id then decides
 * whether a save creates a setting or updates one. The back row reopens MainActivity with type
 * "1".
 */
package com.draroto.app.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.RewardSettingModel;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * 悬赏设置: the integral rewards of the current meeting (new people, invitation, mentor, listening),
 * each switched on or off with its amount.
 */
public class RewardSettingFragment extends BaseFragment {

    /**
     * Sent as "mstr" with both the load and the save request.
     */
    private static final String MSTR = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";
    /**
     * Slot order here must match the index order used in showSetting and saveRewardSetting.
     */
    private CheckBox[] cbStatus = new CheckBox[4];
    private EditText[] etReward = new EditText[4];
    /**
     * Starts as a fresh model with id 0 until a reply is parsed into it, which makes a save before
     * any load send a create.
     */
    private RewardSettingModel mModel = new RewardSettingModel();
    private ProgressDialog mProgressDialog;
    private OkHttpManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward_setting, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        LinearLayout llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
        cbStatus[0] = (CheckBox) view.findViewById(R.id.cb_new_people_reward);
        cbStatus[1] = (CheckBox) view.findViewById(R.id.cb_invitation_reward);
        cbStatus[2] = (CheckBox) view.findViewById(R.id.cb_mentor_reward);
        cbStatus[3] = (CheckBox) view.findViewById(R.id.cb_listening_reward);
        etReward[0] = (EditText) view.findViewById(R.id.et_new_people_reward);
        etReward[1] = (EditText) view.findViewById(R.id.et_invitation_reward);
        etReward[2] = (EditText) view.findViewById(R.id.et_mentor_reward);
        etReward[3] = (EditText) view.findViewById(R.id.et_listening_reward);
        Button btnSave = (Button) view.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRewardSetting();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a meeting or a login nothing is loaded and the form stays empty. Saving checks
        // the same condition again on its own.
        if (mShareModel == null || mLoginProfile == null) {
            return;
        }
        getRewardSetting();
    }

    /**
     * 获取悬赏设置; none saved yet leaves the form empty.
     */
    private void getRewardSetting() {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        params.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        manager.sendComplexForm("https://api.app.example/app_get_reward_setting_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // equals(1) compares against Integer 1, so a status sent as the text "1" counts as
                // a failure. On failure the form is left as it is.
                if (jsonObject.get("status").equals(1)) {
                    mModel.parse(jsonObject.getJSONObject("data"));
                    showSetting();
                }
            }
        });
    }

    private void showSetting() {
        int[] status = {mModel.new_people_reward_status, mModel.invitation_status, mModel.mentor_status, mModel.listening_status};
        String[] reward = {mModel.new_people_reward_str, mModel.invitation_reward_str, mModel.mentor_reward_str, mModel.listening_reward_str};
        for (int i = 0; i < 4; i++) {
            // Status 1 checks the box and any other value clears it.
            cbStatus[i].setChecked(status[i] == 1);
            // An amount that arrives as the text "null" is shown as an empty field.
            etReward[i].setText("null".equals(reward[i]) ? "" : reward[i]);
        }
    }

    /**
     * 保存悬赏设置
     */
    private void saveRewardSetting() {
        if (mShareModel == null || mLoginProfile == null) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            // Only checked rewards need an amount. For example, if box 2 is checked and its field
            // is blank, the toast shows, the mentor field takes focus and no request is sent.
            if (cbStatus[i].isChecked() && StringUtil.isBlank(etReward[i].getText().toString())) {
                ToastUtil.show(getActivity(), "请输入奖励积分", Gravity.CENTER);
                etReward[i].requestFocus();
                return;
            }
        }
        // Indeterminate and cancelable, and closed in the reply handler.
        mProgressDialog = ProgressDialog.show(getActivity(), null, "正在保存…", true, true);
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        // Id 0 means no stored setting, so the meeting and creator are sent instead. Otherwise the
        // id alone identifies the setting to change.
        if (mModel.id == 0) {
            params.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
            params.put("create_user_id", String.valueOf(mLoginProfile.id));
        } else {
            params.put("id", String.valueOf(mModel.id));
        }
        String[] status = {"new_people_reward_status", "invitation_status", "mentor_status", "listening_status"};
        String[] reward = {"new_people_reward_str", "invitation_reward_str", "mentor_reward_str", "listening_reward_str"};
        for (int i = 0; i < 4; i++) {
            // All four rewards are sent every time, as status "1" or "0" and the raw field text,
            // which may be empty for unchecked ones.
            params.put(status[i], cbStatus[i].isChecked() ? "1" : "0");
            params.put(reward[i], etReward[i].getText().toString());
        }
        manager.sendComplexForm("https://api.app.example/app_modify_reward_setting_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                mProgressDialog.dismiss();
                if (jsonObject.get("status").equals(1)) {
                    // Refreshing mModel from the reply means later saves use whatever id the reply
                    // gave it.
                    mModel.parse(jsonObject.getJSONObject("data"));
                    ToastUtil.show(getActivity(), "保存成功", Gravity.CENTER);
                } else {
                    // On failure the server's "info" text is shown as the message.
                    ToastUtil.show(getActivity(), jsonObject.getString("info"), Gravity.CENTER);
                }
            }
        });
    }
}
