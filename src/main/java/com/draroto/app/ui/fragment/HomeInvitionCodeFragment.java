/*
 * Lets a user enter an invitation code to open a meeting, or skip straight to the home screen. The
 * submit button sends the code only for a stored login with a usable nickname, and otherwise opens
 * the login screen. A reply with status 1 is turned into a ShareModel, stored as the current share
 * info, and the home fragment is then added over this one. A reply with any other status shows a
 * toast saying the code does not exist.
 */
package com.draroto.app.ui.fragment;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ShareModel;
import com.draroto.app.ui.LoginActivity;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class HomeInvitionCodeFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mMoreLy;
    private Button mSubmitBtn;
    private OkHttpManager manager;
    /**
     * Holds the last HomeFragment added, whether by the skip link or after a valid code.
     */
    private HomeFragment mHomeFragment;
    private EditText mUniqueCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_new_user, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        manager = OkHttpManager.getInstance();
        //读取登录用户，用于判断是否已登录
        mLoginProfile = AccountUtils.readLoginMember(getBaseActivity());
        mSubmitBtn = (Button) view.findViewById(R.id.submit_btn);
        mMoreLy = (LinearLayout) view.findViewById(R.id.more_ly);
        mUniqueCode = (EditText) view.findViewById(R.id.unique_code);
        mSubmitBtn.setOnClickListener(this);
        mMoreLy.setOnClickListener(this);
        mUniqueCode.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // A transaction is begun for every click but is committed only by the skip branch.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        switch (view.getId()) {
            case R.id.more_ly:
                mHomeFragment = new HomeFragment();
                // Adds rather than replaces, so this fragment stays underneath the home fragment
                // in ly_content.
                ft.add(R.id.ly_content, mHomeFragment, "HomeFragment").commit();
                break;
            case R.id.submit_btn:
                // No stored login, a blank nickname or the literal text "null" all count as not
                // logged in; such users go to the login screen with type "authorization".
                if (mLoginProfile != null && !StringUtil.isBlank(mLoginProfile.nickname) && !"null".equals(mLoginProfile.nickname)) {
                    updateInformation();
                } else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    intent1.putExtra("type", "authorization");
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * 用户输入邀请码时，判断及更新
     */
    private void updateInformation() {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("unique_code", mUniqueCode.getText().toString());
        // mLoginProfile is the login read when the view was built; submit reaches this only when
        // it is non-null.
        map.put("user_id", String.valueOf(mLoginProfile.id));

        manager.sendComplexForm("https://api.meeting-app.example/app_get_meeting_info", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jo) throws JSONException {
                // A screen left before the answer has no activity to store to or show on.
                if (!isAdded()) {
                    return;
                }
                // get returns the stored JSON value, so this matches only a numeric 1; a string
                // "1" or any other value falls through to the toast.
                if (jo.get("status").equals(1)) {
                    JSONObject joo = jo.getJSONObject("data");
                    if (joo.get("title").toString() == null) {
                        return;
                    }
                    ShareModel shareModel = new ShareModel();
                    // getInt throws JSONException when a field is missing or not numeric, which
                    // leaves onResponse before anything is stored.
                    shareModel.mCreateUserId = joo.getInt("create_user_id");
                    shareModel.mMeetingId = joo.getInt("id");
                    shareModel.mHasOpenLesson = joo.getInt("has_open_lesson");
                    shareModel.mMaxLessonCount = joo.getInt("max_lesson_count");
                    shareModel.mCurrentLessonCount = joo.getInt("current_lesson_count");
                    // The visit status is chosen from mMeetingIdentify as it stands here, before
                    // the block below may change it.
                    if (shareModel.mMeetingIdentify == 1) {
                        shareModel.mMeetingVisitStatus = 1;
                    } else {
                        shareModel.mMeetingVisitStatus = 2;
                    }
                    // The identify value is kept only when a share is already stored for this same
                    // meeting id; a different meeting or no stored share sets it to 2.
                    if (AccountUtils.isShared(getBaseActivity())) {
                        if (AccountUtils.readShareInfo(getBaseActivity()).mMeetingId == shareModel.mMeetingId) {
                        } else {
                            shareModel.mMeetingIdentify = 2;
                        }
                    } else {
                        shareModel.mMeetingIdentify = 2;
                    }
                    // Clears the stored share before writing this one in its place.
                    AccountUtils.removeShareInfo(getBaseActivity());
                    AccountUtils.writeShareInfo(getBaseActivity(), shareModel);
                    // A fresh transaction is needed because this callback runs after the click,
                    // and a transaction can be committed only once. The answer may come after the
                    // activity saved its state, so the commit allows that.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    mHomeFragment = new HomeFragment();
                    ft.add(R.id.ly_content, mHomeFragment, "HomeFragment").commitAllowingStateLoss();
                } else {
                    Toast.makeText(getActivity(), "您输入的邀请码不存在！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
