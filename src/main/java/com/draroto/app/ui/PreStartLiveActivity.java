/*
 * Lets the logged-in user create a live and join lives in progress. onCreate sets up the three
 * option spinners and the list, onResume reloads every live from the server, and createLive posts
 * the chosen options. Both the list and the creation answer are turned into a LiveBean by
 * toLiveBean. Both then go through startLive, which packs the live and the user's JSON data into a
 * bundle, with the host flag set for creation and cleared for joining, and hands it to
 * grantAuthorAndStartStream.
 */
package com.draroto.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.LiveBean;
import com.draroto.app.ui.adapter.LiveListAdapter;
import com.draroto.app.utils.ToastUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Starts a line live (video or audio, its quality and direction) and lists the lives going on now;
 * a live of the list opens the viewer's screen.
 */
public class PreStartLiveActivity extends BaseActivity {

    EditText etLiveName;
    TextView tvCreatLive;
    TextView tvBack;
    MaterialSpinner spnLiveType;
    MaterialSpinner spnLiveMode;
    MaterialSpinner spnLiveDirection;
    CircleImageView ivIcon;
    TextView tvName;

    /**
     * Stays null when onCreate ends early for lack of a login; onResume checks it so no list
     * request runs then.
     */
    private LiveListAdapter mLiveListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below reads mLoginProfile, so without a login the screen closes before any
        // view is set up.
        if (mLoginProfile == null) {
            ToastUtil.show(this, "请先登录", Gravity.CENTER);
            finish();
            return;
        }
        setContentView(R.layout.activity_pre_start_live);
        ButterKnife.bind(this);
        tvName.setText(mLoginProfile.nickname);
        ImageLoader.getInstance().displayImage(mLoginProfile.avatar, ivIcon);
        // Index 1 of the type is an audio live; the quality index is LiveBean.liveMode (0 Medium2,
        // 1 Height1, 2 Medium1) and only counts for video; direction 1 is landscape.
        spnLiveType.setItems("视频直播", "音频直播");
        spnLiveMode.setItems("标清", "高清", "流畅");
        spnLiveDirection.setItems("竖屏", "横屏");
        spnLiveType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Hiding the quality spinner does not reset it; createLive still sends its index
                // for an audio live.
                spnLiveMode.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });

        RecyclerView rvLiveList = (RecyclerView) findViewById(R.id.rv_live_list);
        rvLiveList.setLayoutManager(new LinearLayoutManager(this));
        mLiveListAdapter = new LiveListAdapter();
        mLiveListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveBean live = mLiveListAdapter.getItem(position);
                // is_audio_live 1 opens the audio viewer; any other value opens the video viewer.
                Intent intent = new Intent(PreStartLiveActivity.this, live.isAudioLive == 1 ? AudioGuestActivity.class : GuestActivity.class);
                // isHost 0 marks this user as a viewer of someone else's live.
                startLive(intent, live, 0);
            }
        });
        rvLiveList.setAdapter(mLiveListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLiveListAdapter != null) {
            // Reloaded on every resume, so the list is fresh each time the user comes back from a
            // live screen.
            getLiveList();
        }
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_creat_live:
                createLive();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void getLiveList() {
        Map<String, String> map = new HashMap<>();
        // The list is asked for without paging, so each answer replaces the adapter's data as a
        // whole.
        map.put("no_paging", "1");
        OkHttpManager.getInstance().sendComplexForm("https://api.lesson.example/app_get_live_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // A failed status keeps the previous list and shows no message.
                if (jsonObject.getInt("status") != 1) {
                    return;
                }
                JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                // Clearing before adding keeps repeated resumes from listing a live twice; one
                // notify then redraws the whole list.
                mLiveListAdapter.getData().clear();
                for (int i = 0; i < list.length(); i++) {
                    mLiveListAdapter.getData().add(toLiveBean(list.getJSONObject(i)));
                }
                mLiveListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void createLive() {
        String name = etLiveName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, "请输入直播名称", Gravity.CENTER);
            return;
        }
        // Index 1 of the type spinner is an audio live; it is final so the callback can pick the
        // host screen.
        final boolean audio = spnLiveType.getSelectedIndex() == 1;
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("live_topic", name);
        map.put("is_audio_live", audio ? "1" : "0");
        map.put("live_mode", String.valueOf(spnLiveMode.getSelectedIndex()));
        map.put("is_live_landscape", String.valueOf(spnLiveDirection.getSelectedIndex()));
        OkHttpManager.getInstance().sendComplexForm("https://api.lesson.example/app_add_live", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") != 1) {
                    // The server's "info" text is shown as the reason for the failure.
                    ToastUtil.show(PreStartLiveActivity.this, "创建直播失败：" + jsonObject.getString("info"), Gravity.CENTER);
                    return;
                }
                Intent intent = new Intent(PreStartLiveActivity.this, audio ? AudioHosterActivity.class : HosterActivity.class);
                // The live is built from the server's answer, so its stream URLs use the alias the
                // server issued; isHost 1 marks the creator.
                startLive(intent, toLiveBean(jsonObject.getJSONObject("data")), 1);
            }
        });
    }

    /** Opens a live screen with the live and this user's line data, once camera and microphone are allowed. */
    private void startLive(Intent intent, LiveBean live, int isHost) {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("isHost", isHost);
            userInfo.put("userId", mLoginProfile.id);
            userInfo.put("nickName", mLoginProfile.nickname);
            userInfo.put("headUrl", mLoginProfile.avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_bean", live);
        bundle.putString("user_info", userInfo.toString());
        grantAuthorAndStartStream(0, intent, bundle);
    }

    /**
     * Reads one live from a server JSON object. Any missing key makes org.json throw
     * JSONException, which ends the calling callback at that point.
     */
    private static LiveBean toLiveBean(JSONObject obj) throws JSONException {
        LiveBean live = new LiveBean();
        live.setmAnyrtcId(obj.getString("anyrtc_id"));
        live.setmLiveTopic(obj.getString("live_topic"));
        live.setmHostName(obj.getString("host_name"));
        live.setmHostAvatarurl(obj.getString("host_avatarurl"));
        live.isAudioLive = obj.getInt("is_audio_live");
        live.setLiveMode(obj.getInt("live_mode"));
        live.setIsLiveLandscape(obj.getInt("is_live_landscape"));
        live.mMemberNum = obj.getInt("member_num");
        live.setStreamAlias(obj.getString("stream_alias"));
        // Push and pull share one RTMP path; only the server-issued alias varies.
        String streamUrl = "rtmp://203.0.113.4:1935/live/" + live.getStreamAlias();
        live.setmPushUrl(streamUrl);
        live.setmRtmpPullUrl(streamUrl);
        return live;
    }
}
