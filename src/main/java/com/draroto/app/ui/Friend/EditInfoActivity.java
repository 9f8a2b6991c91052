/*
 * Single-field edit screen that saves a new chat group name. initData reads type, title, content
 * and remarks from the Intent, and reads the friend and group models only when type is
 * "group_name". initView then fills the title, the editable text and the remark label, so initData
 * must run first. On a status of 1, saving updates the group model's name and opens
 * ChatGroupInfoActivity with both models.
 */
package com.draroto.app.ui.Friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

public class EditInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mSaveTv;
    private LinearLayout mBackTv;
    private TextView mTitleTv;
    private EditText mContentEt;
    private TextView mRemarkTv;

    /**
     * The four strings are read from the Intent extras in initData, before the views exist.
     */
    private String content;
    private String remarks;
    private String type;
    private String title;

		/**
		 * Both models are set only when type is "group_name" and stay null otherwise. Because
		 * saveEdit reads mGroupModel.id, saving needs that type.
		 */
		private ConnectionsModel mFriendModel;
    private ChatGroupModel mGroupModel;

		private OkHttpManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.common_edit_info);
        initData();
        initView();
    }

    protected void initData() {
				manager = OkHttpManager.getInstance();
        Bundle bundle = getIntent().getExtras();
        // getExtras must return a Bundle and "type" must be present, otherwise the equals call
        // below throws NullPointerException.
        type = bundle.getString("type");
        title = bundle.getString("title");
        content = bundle.getString("content");
        remarks = bundle.getString("remarks");

				if( type.equals("group_name") ){
						mFriendModel = (ConnectionsModel)bundle.getSerializable("connectionModel");
						mGroupModel = (ChatGroupModel)bundle.getSerializable("model");
				}
    }

    protected void initView() {

        mBackTv = (LinearLayout) this.findViewById(R.id.back_btn);
        mBackTv.setOnClickListener(this);

        mSaveTv = (LinearLayout) this.findViewById(R.id.save_btn);
        mSaveTv.setOnClickListener(this);

        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setOnClickListener(this);
        mTitleTv.setText(title);

        mContentEt = (EditText) this.findViewById(R.id.content_et);
        mContentEt.setOnClickListener(this);
        mContentEt.setText(content);
        // Plain text input without the multi-line flag, with a Done action key, so the name is a
        // single line.
        mContentEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mContentEt.setInputType(InputType.TYPE_CLASS_TEXT);

        mRemarkTv = (TextView) findViewById(R.id.remark_tv);
        mRemarkTv.setOnClickListener(this);
        mRemarkTv.setText(remarks);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.save_btn:
                saveEdit();
                break;
            case R.id.back_btn:
								this.finish();
		            break;
            default:
                break;
        }
    }

    public void saveEdit(){
        // Only an exactly empty string is refused, with a toast. Whitespace-only text passes and
        // is sent as the name.
        if( mContentEt.getText().toString().equals("") ) {
	          ToastUtil.show(getBaseContext(),"请勿重复提交！",0, 17);
        } else {
		        Map<String, String> params = new HashMap<String, String>();
		        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
		        params.put("id", String.valueOf(mGroupModel.id));
		        params.put("user_id", String.valueOf(mLoginProfile.id));
		        // The name is sent exactly as typed, without trimming.
		        params.put("name", mContentEt.getText().toString());

		        manager.sendComplexForm("https://api.app.example/app_modify_friend_group",
		                params, new OkHttpManager.Fun4() {
		                    @Override
		                    public void onResponse(JSONObject jResult) throws JSONException {
		                        // getInt throws JSONException when status is missing or not
		                        // numeric.
		                        if (jResult.getInt("status") == 1) {
					                      ToastUtil.show(getBaseContext(), "保存成功！", 0, 17);

		                            // The group model's name is set from the field only after the
		                            // server confirms. The updated model goes on under
		                            // "groupModel" and the friend model under "connectionModel".
		                            // This activity is not finished here.
		                            Intent intent = new Intent(getBaseContext(),ChatGroupInfoActivity.class);
					                    Bundle bundle = new Bundle();
					                    mGroupModel.name = mContentEt.getText().toString();
					                    bundle.putSerializable("connectionModel",mFriendModel);
					                    bundle.putSerializable("groupModel",mGroupModel);
					                    intent.putExtras(bundle);
					                    startActivity(intent);

		                        }else {
		                            ToastUtil.show(getBaseContext(),"保存失败！",0, 17);
		                        }
		                    }
		                });

        }
    }

}
