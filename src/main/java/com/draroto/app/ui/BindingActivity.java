/*
 * Lets the user link a phone number to an account, or replace it with a new one, by requesting an
 * SMS code and then submitting it. The intent extra "type" chooses the mode: "update_mobile" sends
 * the logged-in member's id from the "model" extra, and any other value sends the base activity's
 * login profile id and also stores meeting share info. phoneSend must succeed before binding can
 * pass, because its response fills mobile and verifyCode, which the bind button checks. Both
 * update paths end in profileHandler, which saves the member, returns RESULT_OK and finishes,
 * before MainActivity is started.
 */
package com.draroto.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.HttpRequestHandler;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.ShareModel;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.CheckUtils;
import com.draroto.app.utils.MessageUtils;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号绑定
 */
@SuppressWarnings("unchecked")
public class BindingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created by each update request and dismissed by profileHandler, by a request's failure
	 * branch, or when the countdown finishes.
	 */
	private ProgressDialog mProgressDialog;
	private OkHttpManager manager;
	private EditText etUniqueCode, mMobile, mVerifyCode;
	private TextView tvCountDown;
	private Button btnPhoneSend, btnBinding;
	private LinearLayout llBack, llUniqueCode;
	private Intent intent;
	/**
	 * mMember comes from the "model" extra and supplies the id in update mode; mProfile is the
	 * member that profileHandler saves.
	 */
	private MemberModel mMember, mProfile;
	/**
	 * Only the exact value "update_mobile" selects update mode; null or any other value selects
	 * binding.
	 */
	private String mType;
	private int userId = 0;
	/**
	 * Seconds left on the resend countdown; it is reset to 60 when a code is sent and when the
	 * timer ends.
	 */
	private int num = 60;
	/**
	 * Filled only by a successful code-send response; both stay null until then.
	 */
	private String mobile;
	private String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.setAndroidNativeLightStatusBar(BindingActivity.this, true);

		manager = OkHttpManager.getInstance();

		setContentView(R.layout.activity_binding);

		etUniqueCode = (EditText) findViewById(R.id.et_unique_code);
		mMobile = (EditText) findViewById(R.id.et_mobile);
		mVerifyCode = (EditText) findViewById(R.id.et_verify_code);
		tvCountDown = (TextView) findViewById(R.id.tv_count_down);

		btnPhoneSend = (Button) findViewById(R.id.btn_phone_send);
		btnBinding = (Button) findViewById(R.id.btn_binding);
		btnPhoneSend.setOnClickListener(this);
		btnBinding.setOnClickListener(this);

		llUniqueCode = (LinearLayout) findViewById(R.id.ll_unique_code);
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);

        intent = getIntent();
		if (intent.hasExtra("model")) {
			mMember = intent.getParcelableExtra("model");
		}
		if (intent.hasExtra("type")) {
			mType = intent.getStringExtra("type");
		}

		initData();

	}

	private void initData() {

        // In update mode the phone field gets the new-number hint and the unique-code row is
        // hidden; binding mode keeps the layout defaults.
        if ("update_mobile".equals(mType)) {
            SpannableString sp = new SpannableString(getString(R.string.login_new_mobile_hint));
            mMobile.setHint(sp);

            llUniqueCode.setVisibility(View.GONE);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_binding:
			// Checks run in order: empty phone, empty code, then a mismatch with the last send
			// response; only when all pass does the request for the current mode run.
			if (mMobile.getText().length() == 0) {
				ToastUtil.show(BindingActivity.this, getString(R.string.txt_phone_number_hint), Gravity.CENTER);
				mMobile.requestFocus();
			} else if (mVerifyCode.getText().length() == 0) {
				ToastUtil.show(BindingActivity.this, getString(R.string.register_error_empty_verify_code), Gravity.CENTER);
				mVerifyCode.requestFocus();
			} else if (!mMobile.getText().toString().trim().equals(mobile) || !mVerifyCode.getText().toString().trim().equals(verifyCode)) {
				ToastUtil.show(BindingActivity.this, getString(R.string.register_error_verify_code), Gravity.CENTER);
				mVerifyCode.requestFocus();
			} else {
				if ("update_mobile".equals(mType)) {
					updateMobile();
				} else {
					updateUserInfo();
				}
			}
			break;
		case R.id.ll_back:
			// In update mode back returns to the previous screen; in binding mode it opens
			// MainActivity and leaves this one on the stack.
			if ("update_mobile".equals(mType)) {
				onBackPressed();
			} else {
				Intent intent = new Intent(BindingActivity.this, MainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_phone_send:
			phoneSend();
			break;
		}
	}

	/**
	 * 修改手机号
	 */
	private void updateMobile() {
		// The last argument makes the dialog cancelable, so the user can dismiss it while the
		// request runs.
		mProgressDialog = ProgressDialog.show(BindingActivity.this, null, getString(R.string.login_updating), true, true);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
		paramsMap.put("id", String.valueOf(mMember.id));
		paramsMap.put("mobile", mMobile.getText().toString().trim());
		manager.sendComplexForm("https://api.backend.example/app_modify_user_info", paramsMap, new OkHttpManager.Fun4() {
			@Override
			public void onResponse(JSONObject jsonObject) throws JSONException {
				// org.json returns a numeric status as an Integer, so this matches a number 1 but
				// not the string "1".
				if (jsonObject.get("status").equals(1)) {
					JSONObject data = jsonObject.getJSONObject("data");
					if (data.get("nickname").toString() != null) {
						ArrayList<MemberModel> m = new ArrayList<MemberModel>();
						MemberModel mMember = new MemberModel();
						mMember.parse(data);
						m.add(mMember);
						// profileHandler dismisses the dialog, saves the member and finishes with
						// a result; the MainActivity launch below still runs after finish has been
						// called.
						profileHandler.onSuccess(m);
						Intent intent = new Intent(BindingActivity.this, MainActivity.class);
						intent.putExtra("model", (Parcelable) mMember);
						startActivity(intent);
					}
				} else {
					ToastUtil.show(BindingActivity.this, getString(R.string.error_update), Gravity.CENTER);
					mProgressDialog.dismiss();
				}
			}
		});
	}

	private HttpRequestHandler<ArrayList<MemberModel>> profileHandler = new HttpRequestHandler<ArrayList<MemberModel>>() {

		@Override
		public void onSuccess(ArrayList<MemberModel> data) {
			mProgressDialog.dismiss();
			// An empty list is reported through onFailure with an empty message; the dialog has
			// already been dismissed above.
			if (data.size() == 0) {
				onFailure("");
				return;
			}
			mProfile = data.get(0);
			// The saved member is also returned to the caller under the "profile" extra with
			// RESULT_OK.
			AccountUtils.writeLoginMember(BindingActivity.this, mProfile);
			Intent intent = new Intent();
			intent.putExtra("profile", (Parcelable) mProfile);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

		@Override
		public void onSuccess(ArrayList<MemberModel> data, int page, int totalRecords) {

		}

		@Override
		public void onFailure(String message) {
			MessageUtils.showErrorMessage(BindingActivity.this, message);
		}
	};

	/**
	 * 1号码绑定，2分享及绑定
	 */
	private void updateUserInfo() {
		mProgressDialog = ProgressDialog.show(BindingActivity.this, null, getString(R.string.txt_certification), true, true);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
		// Binding uses the base activity's login profile id, not the member passed in the intent.
		paramsMap.put("id", String.valueOf(mLoginProfile.id));
		paramsMap.put("mobile", mMobile.getText().toString().trim());
		manager.sendComplexForm("https://api.backend.example/app_modify_user_info", paramsMap, new OkHttpManager.Fun4() {
			@Override
			public void onResponse(JSONObject jsonObject) throws JSONException {
				if (jsonObject.get("status").equals(1)) {
					JSONObject data = jsonObject.getJSONObject("data");
					if (data.get("nickname").toString() != null) {
						ArrayList<MemberModel> m = new ArrayList<MemberModel>();
						MemberModel mMember = new MemberModel();
						mMember.parse(data);
						m.add(mMember);
						profileHandler.onSuccess(m);
						// Old share info is removed before the new meeting fields are written;
						// getInt throws JSONException if any field is missing, after the profile
						// has already been saved.
						AccountUtils.removeShareInfo(BindingActivity.this);
						ShareModel share = new ShareModel();
						share.mMeetingIdentify = data.getInt("meeting_identify");
						share.mMeetingId = data.getInt("meeting_id");
						share.mCreateUserId = data.getInt("meeting_create_user_id");
						share.mMeetingVisitStatus = data.getInt("meeting_visit_status");
						AccountUtils.writeShareInfo(BindingActivity.this, share);
						Intent intent = new Intent(BindingActivity.this, MainActivity.class);
						intent.putExtra("model", (Parcelable) mMember);
						startActivity(intent);
					}
				} else {
					// On failure the server's "info" text is shown, unlike update mode, which
					// shows a fixed string.
					ToastUtil.show(BindingActivity.this, jsonObject.getString("info"), Gravity.CENTER);
					mProgressDialog.dismiss();
				}
            }
        });
    }

	/**
	 * 获取验证码
	 */
	private void phoneSend() {
		// The number must be non-empty and pass CheckUtils.isTelPhoneNumber before any request is
		// sent.
		if (mMobile.getText().length() == 0) {
			ToastUtil.show(BindingActivity.this, getString(R.string.register_error_empty_mobile), Gravity.CENTER);
			mMobile.requestFocus();
		} else if (!CheckUtils.isTelPhoneNumber(mMobile.getText().toString().trim())) {
			ToastUtil.show(BindingActivity.this, getString(R.string.register_error_legal_mobile), Gravity.CENTER);
			mMobile.requestFocus();
		} else {
			Map<String, String> paramsMap1 = new HashMap<>();
			paramsMap1.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
			paramsMap1.put("mobile", mMobile.getText().toString().trim());
			// The server is told whether the code is for changing a number ("updating") or for a
			// first binding ("binding").
			if ("update_mobile".equals(mType)) {
				paramsMap1.put("type", "updating");
			} else {
				paramsMap1.put("type", "binding");
			}

			manager.sendComplexForm("https://api.backend.example/app_phone_send", paramsMap1, new OkHttpManager.Fun4() {
				@Override
				public void onResponse(JSONObject jsonObject) throws JSONException {
					if (jsonObject.get("status").equals(1)) {
						JSONObject data = jsonObject.getJSONObject("data");
						// The returned mobile and code become the values that the bind button
						// later checks the inputs against.
						userId = data.getInt("id");
						mobile = data.getString("mobile");
						verifyCode = data.getString("verify_code");
						num = 60;
						showTimes();
					} else {
						// On failure the server's message is shown as an error on the phone field,
						// not as a toast.
						mMobile.setError(jsonObject.get("info").toString());
						mMobile.requestFocus();
					}
				}
			});
		}
	}

	public void showTimes() {
		// Runs 60 seconds with one-second ticks; each call starts a new timer, so the button stays
		// disabled while it runs.
		CountDownTimer downTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// num is decremented before it is shown, so starting from 60 the first tick shows
				// "59s".
				num--;
				btnPhoneSend.setBackgroundColor(Color.GRAY);
				btnPhoneSend.setTextColor(Color.BLACK);
				btnPhoneSend.setClickable(false);
				tvCountDown.setText(num + "s");
			}

			@Override
			public void onFinish() {
				// The null check covers a timer that ends before any update request has created
				// the dialog.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				num = 60;
				btnPhoneSend.setBackgroundColor(BindingActivity.this.getResources().getColor(R.color.colorPrimary));
				btnPhoneSend.setTextColor(Color.WHITE);
				btnPhoneSend.setClickable(true);
			}
		};
		downTimer.start();
	}

}
