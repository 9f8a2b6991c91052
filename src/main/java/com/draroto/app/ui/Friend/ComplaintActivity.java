/*
 * Complaint form where the user picks a reason from a RadioGroup, types a description and may
 * attach up to three images. Choosing images opens PictureSelector, and onActivityResult collects
 * the paths, starts an upload of the files and shows thumbnails through ThreePictureAdapter.
 * Submitting first checks that a reason and a non-blank description exist. saveData then posts
 * them, with a comma-separated list of picture URLs built from the local file names, and closes
 * the screen on success. pathList is shared by the picker result, the upload callback and
 * saveData.
 */
package com.draroto.app.ui.Friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hdl.myhttputils.CommCallback;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.UploadResult;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.ThreePictureAdapter;
import com.draroto.app.utils.MHttpUtils;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

	private Button btnSubmit;
	private OkHttpManager manager;
	private RadioGroup rgType;
	private Button btnChoosePicture;
	private GridView lv_grid;
	/**
	 * Reason code sent as "type". It stays null until a radio button is checked, and a null value
	 * blocks submission.
	 */
	private String sType;
	private EditText etDescription;
	private TextView tvPictureNum;
	private TextView tvWordNum;
	private ProgressDialog mProgressDialog;
	/**
	 * Request code passed to forResult and matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_SELECT_IMG = 99;
	private List<LocalMedia> mediaList;
	/**
	 * Local file paths from the latest picker result. It is null until images are chosen, and each
	 * new result replaces the whole list rather than adding to it.
	 */
	private List<String> pathList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		initView();
	}

	private void initView() {

		Utils.setAndroidNativeLightStatusBar(this, true);
		manager = OkHttpManager.getInstance();
		btnSubmit = (Button) this.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		rgType = (RadioGroup) findViewById(R.id.rg_type);
		etDescription = (EditText) findViewById(R.id.et_description);
		btnChoosePicture = (Button) findViewById(R.id.btn_choose_picture);
		btnChoosePicture.setOnClickListener(this);
		lv_grid = (GridView) findViewById(R.id.lv_grid);
		tvWordNum = (TextView) findViewById(R.id.tv_word_num);
		tvPictureNum = (TextView) findViewById(R.id.tv_picture_num);
		rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the six radio buttons to the codes "101" through "106". An id not listed
				// here leaves sType unchanged.
				switch (checkedId){
					case R.id.rb_saorao :
						sType = "101";
						break;
					case R.id.rb_qizha:
						sType = "102";
						break;
					case R.id.rb_beidaoyong:
						sType = "103";
						break;
					case R.id.rb_qinquan:
						sType = "104";
						break;
					case R.id.rb_fangmaopin:
						sType = "105";
						break;
					case R.id.rb_maochong:
						sType = "106";
						break;
				}
			}
		});

		etDescription.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Shows the trimmed length over 240; for example "  hi " shows "2/240". An empty
				// field skips the update, so the counter keeps its previous text.
				if(!TextUtils.isEmpty(etDescription.getText())) {
					tvWordNum.setText(etDescription.getText().toString().trim().length() + "/240");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_submit :
				// The checks run in order, so a missing reason is reported before a blank
				// description. StringUtil.isBlank treats whitespace-only text as blank.
				if(sType == null){
					ToastUtil.show(ComplaintActivity.this,"请选择投诉原因",17);
				}else if(StringUtil.isBlank(etDescription.getText().toString())){
					ToastUtil.show(ComplaintActivity.this,"请输入相关描述",17);
				}else{
					saveData();
				}
				break;
			case R.id.btn_choose_picture :
				// Opens the gallery for images only and allows one to three picks, with the camera
				// and compression on. The result returns through onActivityResult with
				// REQUEST_CODE_SELECT_IMG.
				PictureSelector
						.create(ComplaintActivity.this)
						.openGallery(PictureMimeType.ofImage())
						.maxSelectNum(3)
						.minSelectNum(1)
						.imageSpanCount(3)
						.selectionMode(2)
						.previewImage(true)
						.isCamera(true)
						.isZoomAnim(true)
						.imageFormat(".png")
						.enableCrop(false)
						.compress(true)
						.synOrAsy(true)
						.glideOverride(160, 160)
						.isGif(true)
						.minimumCompressSize(100)
						.forResult(REQUEST_CODE_SELECT_IMG);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 0 is Activity.RESULT_CANCELED, so a cancelled request of any kind only shows
		// the cancel toast.
		if (resultCode == 0)
		{
			Toast.makeText(ComplaintActivity.this, "取消操作",Toast.LENGTH_LONG).show();
		}else if(requestCode == REQUEST_CODE_SELECT_IMG){
			//照片选择活动返回的结果
			List<File> fileList = new ArrayList<File>();
			// Both lists are filled from the same media entries in the same order, so the uploaded
			// files and the paths later turned into URLs match one to one.
			pathList = new ArrayList<String>();
			mediaList = PictureSelector.obtainMultipleResult(data);
			for (LocalMedia media : mediaList) {
				fileList.add(new File(media.getPath()));
				pathList.add(media.getPath());
			}
			// The grid is filled from the local paths right after the upload is started, without
			// waiting for its callback.
			uploadImg(fileList);
			ThreePictureAdapter adapter = new ThreePictureAdapter(pathList,ComplaintActivity.this);
			lv_grid.setAdapter(adapter);
			return;
		}
	}

	private void uploadImg(List<File> files) {
		// An empty list sends no request.
		if(files.size() > 0) {
			MHttpUtils httpUtils = new MHttpUtils();

			httpUtils.url("https://api.app.example/app_upload_files")
					.addUploadFiles(files)
					.setJavaBean(UploadResult.class)
					.uploadFileMult(new CommCallback<UploadResult>() {
						@Override
						public void onFailed(String error) {
							Toast.makeText(ComplaintActivity.this, error, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSucess(UploadResult uploadResult) {
							// The picture count changes only when the upload succeeds; two images,
							// for example, show "2/3". On failure the error text appears as a
							// toast and the count is unchanged.
							tvPictureNum.setText(pathList.size() + "/3");
							Toast.makeText(ComplaintActivity.this, uploadResult.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	public void onBack(View view) {
		super.onBackPressed();
	}

	private void saveData(){
		// The dialog is indeterminate and cancelable, and the response callback dismisses it
		// first, whatever the status.
		mProgressDialog = ProgressDialog.show(ComplaintActivity.this, null, getString(R.string.submit_ing), true, true);
		Map<String, String> params = new HashMap<>();
		params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
		params.put("create_user_id", String.valueOf( mLoginProfile.id ) );
		params.put("type", sType );
		params.put("platform", "Android" );
		params.put("problem_description", etDescription.getText().toString().trim() );
		// picture_str is sent only when images were chosen. Its value holds the URLs that
		// getPicturesPath builds from the file names.
		if( pathList != null && pathList.size()>0 ){
			params.put("picture_str", getPicturesPath(pathList));
		}
		manager.sendComplexForm("https://api.app.example/app_add_feedback",
				params, new OkHttpManager.Fun4() {
					@Override
					public void onResponse(JSONObject jResult) throws JSONException {
						mProgressDialog.dismiss();
						// get returns the raw JSON value, and equals(1) matches only an Integer 1.
						// A status sent as the string "1" or as 1.0 therefore takes the failure
						// branch.
						if( jResult.get("status").equals( 1 )){
							jResult.getJSONObject("data");
							ToastUtil.show(ComplaintActivity.this,"投诉成功",17);
							finish();
						}else{
							ToastUtil.show(ComplaintActivity.this,"网络异常，请稍后再试。",17);
						}
					}
				});
	}

	/**
	 * Joins one URL per path with commas and no trailing comma. For example, paths /a/x.png and
	 * /b/y.png give prefix + "x.png," + prefix + "y.png", each name taken from Utils.getFileName.
	 * An empty list returns "".
	 */
	private String getPicturesPath(List<String> pathList) {
		String sResult = "";
		for(int j = 0;j < pathList.size();j++){
			if( sResult.length() > 0 ){
				sResult =sResult + ",https://api.app.example/uploads/MRichEditorFiles/" + Utils.getFileName(pathList.get(j));
			}else{
				sResult ="https://api.app.example/uploads/MRichEditorFiles/" + Utils.getFileName(pathList.get(j));
			}
		}
		return sResult;
	}
}
