/*
 * Settings screen for a chat with one friend, with toggle buttons to pin the chat and to mute its
 * messages, a complaint link and a back control. initData reads the friend and group models from
 * the launching Intent and sets each toggle from the friend's top_status and msg_free_status. Each
 * toggle tap flips the button's selected state at once and sends the new value through
 * operationChat, which only reports the result as a toast. Back opens FriendChatActivity again
 * with both models.
 */
package com.draroto.app.ui.Friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ChatGroupModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFriendInfoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shared OkHttpManager instance, set in onCreate before any click can reach operationChat.
     */
    private OkHttpManager manager;
    /**
     * Rebuilt with a single key on each toggle tap, then handed to operationChat.
     */
    private Map<String, String> params;

    private TextView mTitle;
    private LinearLayout mBackTv;
    private Button mChatTopSwt;
    private Button mMsgFreeSwt;
    private LinearLayout llcomplaint;

    /**
     * Both come from the Intent extras. When mFriendModel is null, both toggles stay unselected.
     */
    private ConnectionsModel mFriendModel;
		private ChatGroupModel mGroupModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.friend_chat_friend_info);
        manager = OkHttpManager.getInstance();
        initView();
        initData();
    }


    protected void initView() {
        mTitle = (TextView) this.findViewById(R.id.title);
        mTitle.setOnClickListener(this);

        mBackTv = (LinearLayout) this.findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(this);
        mChatTopSwt = (Button) this.findViewById(R.id.chat_top_switch);
        mChatTopSwt.setOnClickListener(this);

        mMsgFreeSwt = (Button) this.findViewById(R.id.msg_free_switch);
        mMsgFreeSwt.setOnClickListener(this);

				llcomplaint = (LinearLayout) this.findViewById(R.id.ll_complaint);
				llcomplaint.setOnClickListener(this);

    }

    protected void initData() {
			// getExtras returns null when the launching Intent has no extras, and the
			// getSerializable calls would then throw, so callers must supply a Bundle.
			Bundle bundle0 = getIntent().getExtras();
			mFriendModel = (ConnectionsModel) bundle0.getSerializable("connectionModel");
			mGroupModel = (ChatGroupModel) bundle0.getSerializable("groupModel");

			// Both toggles start cleared, so any status other than 1 shows as off.
			mChatTopSwt.setSelected(false);
			mMsgFreeSwt.setSelected(false);

			if( mFriendModel != null ){
				if( mFriendModel.top_status == 1 ){
						mChatTopSwt.setSelected(true);
				}

				if( mFriendModel.msg_free_status == 1 ){
						mMsgFreeSwt.setSelected(true);
				}
			}
    }

    @Override
    public void onClick(View v) {
					Intent intent;
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.back_tv:
                // Starts FriendChatActivity instead of finishing, passing the same models under
                // the keys initData reads so that screen can rebuild the chat. This activity is
                // not finished here.
                intent = new Intent(this, FriendChatActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("connectionModel",mFriendModel);
								bundle.putSerializable("groupModel",mGroupModel);
                intent.putExtras(bundle);
                this.startActivity(intent);
                break;
            case R.id.chat_top_switch:

                // The button state flips before the request is sent, and a failed response does
                // not change it back. For example, tapping an unselected switch selects it and
                // sends top_status "1".
                if( mChatTopSwt.isSelected() ){
                    mChatTopSwt.setSelected(false);
                    params = new HashMap<String, String>();
                    params.put("top_status","0");
                    operationChat(this.mFriendModel, params );
                }else{
                    mChatTopSwt.setSelected(true);
                    params = new HashMap<String, String>();
                    params.put("top_status","1");
                    operationChat(this.mFriendModel, params );
                }
                break;
            case R.id.msg_free_switch:
                if( mMsgFreeSwt.isSelected() ){
                    mMsgFreeSwt.setSelected(false);
                    params = new HashMap<String, String>();
                    params.put("msg_free_status","0");
                    operationChat(this.mFriendModel, params );
                }else{
                    mMsgFreeSwt.setSelected(true);
                    params = new HashMap<String, String>();
                    params.put("msg_free_status","1");
                    operationChat(this.mFriendModel, params );
                }
                break;
	          case R.id.ll_complaint:
		          intent = new Intent(this, ComplaintActivity.class);
		          this.startActivity(intent);
		          break;

            default:
                break;

        }
    }

    /**
     * Copies only top_status and msg_free_status from the caller's map when they are present, so
     * each call changes just the setting that was tapped. connectionsModel must be non-null
     * because its id is read, and the user id comes from mLoginProfile.
     */
    private void operationChat(ConnectionsModel connectionsModel ,Map<String, String> params){
        Map<String, String> api_params = new HashMap<String, String>();
        api_params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        api_params.put("user_id", String.valueOf(mLoginProfile.id));
        api_params.put("friend_id", String.valueOf(connectionsModel.id));

        if( params.containsKey("top_status")  ){
            api_params.put("top_status", params.get("top_status"));
        }

        if( params.containsKey("msg_free_status")  ){
            api_params.put("msg_free_status", params.get("msg_free_status"));
        }

        manager.sendComplexForm("https://api.app.example/app_modify_friend_info",
                api_params, new OkHttpManager.Fun4() {
                    @Override
                    public void onResponse(JSONObject jResult) throws JSONException {
                        // Only a status of 1 counts as success. Any other value shows the "try
                        // again later" toast, and getInt throws JSONException when status is
                        // missing or not numeric.
                        if( jResult.getInt("status") == 1 ){
                            ToastUtil.show(ChatFriendInfoActivity.this,"操作成功",17);
                        }else{
                            ToastUtil.show(ChatFriendInfoActivity.this,"网络异常，请稍后再试",17);
                        }
                    }
                });
    }

}
