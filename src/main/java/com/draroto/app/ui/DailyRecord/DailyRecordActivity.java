/*
 * Shows and edits one user's daily health record for a date picked on a calendar: morning and
 * night weight, five blood pressure readings, bedtimes, photo galleries for blood pressure, meals
 * and sports, and four free-text notes. getUserInfo loads the record for a date into
 * mUserDailyRecordModel and redraws every section. Its reply also sets mIsToday, the flag that
 * gates most editing. Each edit updates the model and views first, then posts only the changed
 * keys through modifyUserInfo, which stamps them with the user id and the day held in selectDate.
 * Photos travel from the picker through onActivityResult, processResultPhotos and uploadPhotos to
 * object storage, and the resulting URLs are saved as comma-joined strings.
 */
package com.draroto.app.ui.DailyRecord;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.RulerView.WeightSelectorActivity;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.OSSConfigModel;
import com.draroto.app.model.UserDailyRecordModel;
import com.draroto.app.service.OssService;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.BigText.BigTextActivity;
import com.draroto.app.ui.adapter.SportsDataAdapter;
import com.draroto.app.ui.fragment.BottomDialogInputFragment;
import com.draroto.app.ui.widget.PhotoViewPagerDialog;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;
import com.othershe.calendarview.weiget.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * Acts as the click listener for every tappable view wired in initView and as the touch listener
 * for the four note EditTexts. It also exposes public methods taking a View (today, lastMonth,
 * onEditSense and others) that the shown code never calls itself.
 */
public class DailyRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Reused for each weight-picker launch; it holds only the most recent Intent.
     */
    private Intent intent;

    private CalendarView calendarView;
    private TextView chooseDate;
    private TextView tvTitle;
    private LinearLayout llBack;

    /**
     * Captured once, when the activity object is built, so both time pickers open at the hour and
     * minute of that moment rather than the moment of the tap.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Today's date as year, month and day, fixed for the activity's lifetime. getUserInfo compares
     * the requested date with it to decide mIsToday, and today() copies it back into selectDate.
     */
    private int[] cDate = CalendarUtil.getCurrentDate();

    /**
     * The day the screen is working on; modifyUserInfo stamps every save with these three values.
     * The calendar listener and today() update it before calling getUserInfo for a new day.
     */
    private int[] selectDate = CalendarUtil.getCurrentDate();

    private OkHttpManager manager;

    /**
     * Whose record is shown: the user_id extra when present, otherwise the logged-in profile's id,
     * as set in initData.
     */
    private int mUserId = 0;

    private TextView tvMorningWeight;
    private TextView tvNightWeight;

    private ImageView ivMorningWeight;
    private ImageView ivNightWeight;
    private ImageView ivBloodpressureAdd;
    private ImageView ivSleepQuality;
    private ImageView ivBreakfastAdd;
    private ImageView ivLunchAdd;
    private ImageView ivDinnerAdd;
    private ImageView ivSportsDataAdd;

    private ImageView ivMorningWeightAdd;
    private ImageView ivMorningWeightDel;
    private ImageView ivNightWeightAdd;
    private ImageView ivNightWeightDel;
    private ImageView ivSleepQualityAdd;
    private ImageView ivSleepQualityDel;

    private LinearLayout llBloodPressureMorning;
    private TextView tvBloodPressureMorning;

    private LinearLayout llBloodPressureNoon;
    private TextView tvBloodPressureNoon;

    private LinearLayout llBloodPressureNight;
    private TextView tvBloodPressureNight;

    private LinearLayout llBloodPressureBeforSport;
    private TextView tvBloodPressureBeforSport;

    private LinearLayout llBloodPressureAfterSport;
    private TextView tvBloodPressureAfterSport;

    private RecyclerView rvBloodPressure;
    private SportsDataAdapter mBloodPressureAdapter;

    private TextView tvBedtimeNight;

    private LinearLayout llBedtimeNight;

    private TextView tvBedtimeNoon;

    private LinearLayout llBedtimeNoon;

    private RecyclerView rvBreakfast;
    private SportsDataAdapter mBreakfastAdapter;

    private RecyclerView rvLunch;
    private SportsDataAdapter mLunchAdapter;

    private RecyclerView rvDinner;
    private SportsDataAdapter mDinnerAdapter;

    private RecyclerView rvSportsData;
    private SportsDataAdapter mSportsDataAdapter;

    private EditText etSportsSense;
    private TextView tvEditSportsSense;
    private TextView tvFinishedSportsSense;

    private EditText etDrugUtilization;
    private TextView tvEditDrugUtilization;
    private TextView tvFinishedDrugUtilization;

    private EditText etRemark;
    private TextView tvEditRemark;
    private TextView tvFinishedRemark;

    private EditText etCoachAnalysisSuggestions;
    private TextView tvEditCoachAnalysisSuggestions;
    private TextView tvFinishedCoachAnalysisSuggestions;

    /**
     * URLs gathered for the upload batch in progress. uploadPhotos compares its size with
     * picturePathList to tell when the last file of the batch has finished.
     */
    private List<String> mPhotosList = new ArrayList<>();
    /**
     * Files returned by the picker for the current batch.
     */
    private List<LocalMedia> picturePathList;

    /**
     * Per-gallery URL lists that mirror the comma-joined strings in mUserDailyRecordModel.
     * getUserInfo refills them from the server string, uploads append to them and long-press
     * deletions remove from them; after each change the list is joined with commas and saved.
     */
    private List<String> mBloodPressureList = new ArrayList<>();
    private List<String> mBreakfastList = new ArrayList<>();
    private List<String> mLunchList = new ArrayList<>();
    private List<String> mDinnerList = new ArrayList<>();
    private List<String> mSportsDataList = new ArrayList<>();

    /**
     * Whether the shown day may be edited. getUserInfo sets it true for today's date, or for any
     * date when the record reports a non-zero is_coach. The weight pickers, blood pressure dialogs
     * and gallery deletions check it before they act.
     */
    private boolean mIsToday = false;

    /**
     * Record for the day last loaded. Every getUserInfo reply replaces it, with a blank one on
     * failure, and each edit and each modifyUserInfo reply patches it in place.
     */
    private UserDailyRecordModel mUserDailyRecordModel;
    /**
     * Shared by loading and uploading. getUserInfo shows a new one only when none is showing, and
     * every server reply dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Storage credentials from getOSSConfig. It stays null until that request succeeds, and
     * uploadPhotos does not upload while it is null.
     */
    private OSSConfigModel mOssConfigModel;
    /**
     * A new instance is created on each tap of a blood pressure row; only the latest one is kept.
     */
    private BottomDialogInputFragment dialogInputFragment;

    /**
     * Request codes for the weight picker; onActivityResult uses them to tell the morning result
     * from the night result.
     */
    private int WEIGHT_MORNING_RESULT_CODE = 1001;
    private int WEIGHT_NIGHT_RESULT_CODE = 1002;

    /**
     * Request codes handed to the photo picker. In onActivityResult each one maps to the field
     * name that processResultPhotos and uploadPhotos save under, so each code must stay distinct
     * from the others and from the weight codes.
     */
    private int WEIGHT_MORNING_PHOTO_RESULT_CODE = 2001;
    private int WEIGHT_NIGHT_PHOTO_RESULT_CODE = 2002;
    private int BLOOD_PRESSURE_PHOTO_RESULT_CODE = 3001;
    private int SLEEP_QUALITY_PHOTO_RESULT_CODE = 4001;
    private int BREAKFAST_PHOTO_RESULT_CODE = 5001;
    private int LUNCH_PHOTO_RESULT_CODE = 5002;
    private int DINNER_PHOTO_RESULT_CODE = 5003;
    private int SPORTS_DATA_PHOTO_RESULT_CODE = 6001;

    /**
     * The content view must be set before initView looks up views, and manager must exist before
     * initData sends the first requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_daily_record);
        // Shared HTTP client used by every request in the activity.
        manager = OkHttpManager.getInstance();
        initView();
        initData();
    }

    /**
     * Single dispatch for every view registered in initView. Weight values and blood pressure
     * dialogs open only when mIsToday is set, while the photo add buttons rely on their
     * visibility, which getUserInfo ties to mIsToday. The delete buttons on single photos only
     * hide the preview and show the add button again; they change neither the model nor anything
     * on the server.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_weight_morning:
                if(mIsToday){
                    intent = new Intent(this, WeightSelectorActivity.class);
                    // 55.5 is always sent as the picker's starting weight; the stored weight is
                    // not passed in.
                    intent.putExtra("weight", (float)55.5);
                    startActivityForResult(intent, WEIGHT_MORNING_RESULT_CODE);
                }
                break;
            case R.id.tv_weight_night:
                if(mIsToday){
                    intent = new Intent(this, WeightSelectorActivity.class);
                    intent.putExtra("weight", (float)55.5);
                    startActivityForResult(intent, WEIGHT_NIGHT_RESULT_CODE);
                }
                break;
            case R.id.iv_morning_weight_add:
                // Single-photo fields allow one picture per pick.
                addPhotos(WEIGHT_MORNING_PHOTO_RESULT_CODE, 1);
                break;
            case R.id.iv_morning_weight_del:
                ivMorningWeight.setVisibility(View.GONE);
                ivMorningWeightDel.setVisibility(View.GONE);
                ivMorningWeightAdd.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_night_weight_add:
                addPhotos(WEIGHT_NIGHT_PHOTO_RESULT_CODE, 1);
                break;
            case R.id.iv_night_weight_del:
                ivNightWeight.setVisibility(View.GONE);
                ivNightWeightDel.setVisibility(View.GONE);
                ivNightWeightAdd.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_blood_pressure_add:
                // Galleries take up to 3 pictures per pick. The limit of 9 is checked against the
                // count already stored in the model: 8 stored URLs still open the picker, while 9
                // show the limit toast. The toast also shows when no record is loaded.
                if(mUserDailyRecordModel != null && getImageCount(mUserDailyRecordModel.blood_pressure) < 9){
                    addPhotos(BLOOD_PRESSURE_PHOTO_RESULT_CODE, 3);
                }else{
                    ToastUtil.show(this, "图片数量已达上限！", Gravity.CENTER);
                }
                break;
            case R.id.iv_sleep_quality:
                // Opens the viewer at this photo's place among all of the record's images.
                if(!Utils.isEmpty(mUserDailyRecordModel.sleep_quality)){
                    viewImage(mUserDailyRecordModel.sleep_quality);
                }
                break;
            case R.id.iv_sleep_quality_add:
                addPhotos(SLEEP_QUALITY_PHOTO_RESULT_CODE, 1);
                break;
            case R.id.iv_sleep_quality_del:
                ivSleepQuality.setVisibility(View.GONE);
                ivSleepQualityDel.setVisibility(View.GONE);
                ivSleepQualityAdd.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_breakfast_add:
                if(mUserDailyRecordModel != null && getImageCount(mUserDailyRecordModel.breakfast) < 9){
                    addPhotos(BREAKFAST_PHOTO_RESULT_CODE, 3);
                }else{
                    ToastUtil.show(this, "图片数量已达上限！", Gravity.CENTER);
                }
                break;
            case R.id.iv_lunch_add:
                if(mUserDailyRecordModel != null && getImageCount(mUserDailyRecordModel.lunch) < 9){
                    addPhotos(LUNCH_PHOTO_RESULT_CODE, 3);
                }else{
                    ToastUtil.show(this, "图片数量已达上限！", Gravity.CENTER);
                }
                break;
            case R.id.iv_dinner_add:
                if(mUserDailyRecordModel != null && getImageCount(mUserDailyRecordModel.dinner) < 9){
                    addPhotos(DINNER_PHOTO_RESULT_CODE, 3);
                }else{
                    ToastUtil.show(this, "图片数量已达上限！", Gravity.CENTER);
                }
                break;
            case R.id.iv_sports_data_add:
                if(mUserDailyRecordModel != null && getImageCount(mUserDailyRecordModel.sports_data) < 9){
                    addPhotos(SPORTS_DATA_PHOTO_RESULT_CODE, 3);
                }else{
                    ToastUtil.show(this, "图片数量已达上限！", Gravity.CENTER);
                }
                break;
            case R.id.iv_morning_weight:
                if(mUserDailyRecordModel != null && !Utils.isEmpty(mUserDailyRecordModel.weight_morning)){
                    viewImage(mUserDailyRecordModel.weight_morning);
                }
                break;
            case R.id.iv_night_weight:
                if(mUserDailyRecordModel != null && !Utils.isEmpty(mUserDailyRecordModel.weight_night)){
                    viewImage(mUserDailyRecordModel.weight_night);
                }
                break;

            // Blood pressure readings are edited in a bottom input dialog keyed by the field name.
            // The same key comes back to bloodPressureListener, which uses it to pick the field to
            // update. The stored value, or an empty string, fills the input in advance. On a
            // locked day the return simply ends onClick.
            case R.id.ll_blood_pressure_morning:
                if(!mIsToday){
                    return;
                }

                dialogInputFragment = new BottomDialogInputFragment();
                if(mUserDailyRecordModel != null && !Utils.isEmpty(mUserDailyRecordModel.txt_blood_pressure_morning)){
                    dialogInputFragment.initData("txt_blood_pressure_morning", mUserDailyRecordModel.txt_blood_pressure_morning, bloodPressureListener);
                }else {
                    dialogInputFragment.initData("txt_blood_pressure_morning", "", bloodPressureListener);
                }

                dialogInputFragment.show(getFragmentManager(), "BottomDialogInputFragment");
                break;
            case R.id.ll_blood_pressure_noon:
                if(!mIsToday){
                    return;
                }
                dialogInputFragment = new BottomDialogInputFragment();
                if(mUserDailyRecordModel != null && !Utils.isEmpty(mUserDailyRecordModel.txt_blood_pressure_noon)){
                    dialogInputFragment.initData("txt_blood_pressure_noon", mUserDailyRecordModel.txt_blood_pressure_noon, bloodPressureListener);
                }else {
                    dialogInputFragment.initData("txt_blood_pressure_noon", "", bloodPressureListener);
                }
                dialogInputFragment.show(getFragmentManager(), "BottomDialogInputFragment");
                break;
            case R.id.ll_blood_pressure_night:
                if(!mIsToday){
                    return;
                }
                dialogInputFragment = new BottomDialogInputFragment();
                if(mUserDailyRecordModel != null && !Utils.isEmpty(mUserDailyRecordModel.txt_blood_pressure_night)){
                    dialogInputFragment.initData("txt_blood_pressure_night", mUserDailyRecordModel.txt_blood_pressure_night, bloodPressureListener);
                }else {
                    dialogInputFragment.initData("txt_blood_pressure_night", "", bloodPressureListener);
                }
                dialogInputFragment.show(getFragmentManager(), "BottomDialogInputFragment");
                break;
            case R.id.ll_blood_pressure_befor_sport:
                if(!mIsToday){
                    return;
                }
                dialogInputFragment = new BottomDialogInputFragment();
                if(mUserDailyRecordModel != null && !Utils.isEmpty(mUserDailyRecordModel.txt_blood_pressure_befor_sport)){
                    dialogInputFragment.initData("txt_blood_pressure_befor_sport", mUserDailyRecordModel.txt_blood_pressure_befor_sport, bloodPressureListener);
                }else {
                    dialogInputFragment.initData("txt_blood_pressure_befor_sport", "", bloodPressureListener);
                }
                dialogInputFragment.show(getFragmentManager(), "BottomDialogInputFragment");
                break;
            case R.id.ll_blood_pressure_after_sport:
                if(!mIsToday){
                    return;
                }
                dialogInputFragment = new BottomDialogInputFragment();
                if(mUserDailyRecordModel != null && !Utils.isEmpty(mUserDailyRecordModel.txt_blood_pressure_after_sport)){
                    dialogInputFragment.initData("txt_blood_pressure_after_sport", mUserDailyRecordModel.txt_blood_pressure_after_sport, bloodPressureListener);
                }else {
                    dialogInputFragment.initData("txt_blood_pressure_after_sport", "", bloodPressureListener);
                }
                dialogInputFragment.show(getFragmentManager(), "BottomDialogInputFragment");
                break;
            // Bedtime rows rely on the setClickable calls in getUserInfo rather than on mIsToday.
            // The stored text is passed along so that cancelling the second picker can restore it,
            // and 3 is passed on as the dialog's theme argument.
            case R.id.ll_bedtime_night:
                if(mUserDailyRecordModel != null && !Utils.isEmpty(mUserDailyRecordModel.bedtime_night)){
                    showTimePickerDialog(this, 3, tvBedtimeNight, calendar, "bedtime_night", mUserDailyRecordModel.bedtime_night);
                }else {
                    showTimePickerDialog(this, 3, tvBedtimeNight, calendar, "bedtime_night", "");
                }
                break;
            case R.id.ll_bedtime_noon:
                if(mUserDailyRecordModel != null && !Utils.isEmpty(mUserDailyRecordModel.bedtime_noon)){
                    showTimePickerDialog(this, 3, tvBedtimeNoon, calendar, "bedtime_noon", mUserDailyRecordModel.bedtime_noon);
                }else {
                    showTimePickerDialog(this, 3, tvBedtimeNoon, calendar, "bedtime_noon", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lets the four note EditTexts scroll their own text inside a scrolling parent. While the
     * touched field can scroll, the parent is told not to intercept the gesture. On ACTION_UP that
     * request is released so the outer page scrolls normally again. Returning false leaves the
     * event to the EditText itself, so cursor placement and text scrolling still happen.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_sports_sense && canVerticalScroll(etSportsSense)) {
            //此处注意：requestDisallowInterceptTouchEvent 的调用顺序
            //请根据自己的实际业务需要去调用
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        if (v.getId() == R.id.et_drug_utilization && canVerticalScroll(etDrugUtilization)) {
            //此处注意：requestDisallowInterceptTouchEvent 的调用顺序
            //请根据自己的实际业务需要去调用
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        if (v.getId() == R.id.et_remark && canVerticalScroll(etRemark)) {
            //此处注意：requestDisallowInterceptTouchEvent 的调用顺序
            //请根据自己的实际业务需要去调用
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        if (v.getId() == R.id.et_coach_analysis_suggestions && canVerticalScroll(etCoachAnalysisSuggestions)) {
            //此处注意：requestDisallowInterceptTouchEvent 的调用顺序
            //请根据自己的实际业务需要去调用
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    //EditText竖直方向是否可以滚动
    //@param editText  需要判断的EditText
    //@return true：可以滚动   false：不可以滚动
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // A zero difference means the content exactly fills the view. When the content is shorter
        // than the view the difference is negative, and with scrollY at 0 the test below also
        // yields false.
        if(scrollDifference == 0) {
            return false;
        }

        // True when the text is scrolled down at all, or when it has not yet reached the bottom.
        // Example: content 600 px in a 400 px view with 20 px padding top and bottom gives an
        // extent of 360 and a difference of 240. At scrollY 0 the test 0 < 239 is true, and any
        // scrollY above 0 is true by the first test.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }


    /**
     * Closes the screen with finish(), the same action as the back button in the title bar.
     */
    @Override
    public void onBackPressed() {
        finish();
    }



    /**
     * Looks up and wires every view. It must run before initData, because the callbacks of
     * initData's requests write to these fields.
     */
    private void initView(){
        tvTitle = (TextView) findViewById(R.id.title_text);
        llBack = (LinearLayout) findViewById(R.id.back_btn);
        llBack.setOnClickListener(this);

        calendarView = (CalendarView) findViewById(R.id.calendar);
        final TextView title = (TextView) findViewById(R.id.title);
        chooseDate = (TextView)findViewById(R.id.choose_date);
        // The calendar is bounded by the fixed start and end strings and opens on the current
        // month with today selected. The dotted strings are built from cDate as "year.month" and
        // "year.month.day".
        calendarView
                .setStartEndDate("2020.1", "2049.11")
                .setInitDate(cDate[0] + "." + cDate[1])
                .setSingleDate(cDate[0] + "." + cDate[1] + "." + cDate[2])
                .init();

        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                // Retitles the header to the month shown as the user pages through the calendar.
                title.setText(date[0] + "年" + date[1] + "月");
            }
        });

        title.setText(cDate[0] + "年" + cDate[1] + "月");

        chooseDate.setText("当前选中的日期：" + cDate[0] + "年" + cDate[1] + "月" + cDate[2] + "日");

        // Every tap copies the date into selectDate and retitles the month. Only a date whose type
        // is 1 reloads the record and updates the selected-date label; for other types only
        // selectDate and the title change.
        calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, DateBean date) {
                selectDate[0] = date.getSolar()[0];
                selectDate[1] = date.getSolar()[1];
                selectDate[2] = date.getSolar()[2];

                title.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月");

                if(date.getType() == 1){
                    getUserInfo(date.getSolar()[0], date.getSolar()[1], date.getSolar()[2]);
                    chooseDate.setText("当前选中的日期：" + date.getSolar()[0] + "年" + date.getSolar()[1] + "月" + date.getSolar()[2] + "日");
                }
            }
        });

        tvMorningWeight = (TextView)findViewById(R.id.tv_weight_morning);
        tvMorningWeight.setOnClickListener(this);
        tvMorningWeight.setVisibility(View.VISIBLE);

        tvNightWeight = (TextView)findViewById(R.id.tv_weight_night);
        tvNightWeight.setOnClickListener(this);
        tvNightWeight.setVisibility(View.VISIBLE);

        ivMorningWeight = (ImageView)findViewById(R.id.iv_morning_weight);
        ivMorningWeight.setOnClickListener(this);
        ivMorningWeightAdd = (ImageView)findViewById(R.id.iv_morning_weight_add);
        ivMorningWeightAdd.setOnClickListener(this);
        ivMorningWeightDel = (ImageView)findViewById(R.id.iv_morning_weight_del);
        ivMorningWeightDel.setOnClickListener(this);

        ivNightWeight = (ImageView)findViewById(R.id.iv_night_weight);
        ivNightWeight.setOnClickListener(this);
        ivNightWeightAdd = (ImageView)findViewById(R.id.iv_night_weight_add);
        ivNightWeightAdd.setOnClickListener(this);
        ivNightWeightDel = (ImageView)findViewById(R.id.iv_night_weight_del);
        ivNightWeightDel.setOnClickListener(this);

        llBloodPressureMorning = (LinearLayout) findViewById(R.id.ll_blood_pressure_morning);
        llBloodPressureMorning.setOnClickListener(this);
        tvBloodPressureMorning = (TextView)findViewById(R.id.tv_blood_pressure_morning);

        llBloodPressureNoon = (LinearLayout) findViewById(R.id.ll_blood_pressure_noon);
        llBloodPressureNoon.setOnClickListener(this);
        tvBloodPressureNoon = (TextView)findViewById(R.id.tv_blood_pressure_noon);

        llBloodPressureNight = (LinearLayout) findViewById(R.id.ll_blood_pressure_night);
        llBloodPressureNight.setOnClickListener(this);
        tvBloodPressureNight = (TextView)findViewById(R.id.tv_blood_pressure_night);

        llBloodPressureBeforSport = (LinearLayout) findViewById(R.id.ll_blood_pressure_befor_sport);
        llBloodPressureBeforSport.setOnClickListener(this);
        tvBloodPressureBeforSport = (TextView)findViewById(R.id.tv_blood_pressure_befor_sport);

        llBloodPressureAfterSport = (LinearLayout) findViewById(R.id.ll_blood_pressure_after_sport);
        llBloodPressureAfterSport.setOnClickListener(this);
        tvBloodPressureAfterSport = (TextView)findViewById(R.id.tv_blood_pressure_after_sport);

        ivBloodpressureAdd = (ImageView)findViewById(R.id.iv_blood_pressure_add);
        ivBloodpressureAdd.setOnClickListener(this);

        rvBloodPressure = (RecyclerView)findViewById(R.id.rv_blood_pressure);
        // Each gallery is a three-column grid with nested scrolling turned off, so it lays out
        // fully inside the page's scrolling parent instead of scrolling on its own. This local
        // variable shadows the OkHttpManager field also named manager, but only inside initView.
        // All five galleries share SportsDataAdapter and differ only in their item listener.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvBloodPressure.setLayoutManager(manager);
        rvBloodPressure.setHasFixedSize(true);
        rvBloodPressure.setNestedScrollingEnabled(false);
        mBloodPressureAdapter = new SportsDataAdapter(DailyRecordActivity.this);
        mBloodPressureAdapter.setOnItemClickListener(onBloodItemClickListener);
        rvBloodPressure.setAdapter(mBloodPressureAdapter);
        
        ivSleepQuality = (ImageView)findViewById(R.id.iv_sleep_quality);
        ivSleepQuality.setOnClickListener(this);

        ivSleepQualityAdd = (ImageView)findViewById(R.id.iv_sleep_quality_add);
        ivSleepQualityAdd.setOnClickListener(this);
        ivSleepQualityDel = (ImageView)findViewById(R.id.iv_sleep_quality_del);
        ivSleepQualityDel.setOnClickListener(this);

        tvBedtimeNight = (TextView)findViewById(R.id.tv_bedtime_night);
        llBedtimeNight = (LinearLayout) findViewById(R.id.ll_bedtime_night);
        llBedtimeNight.setOnClickListener(this);

        tvBedtimeNoon = (TextView)findViewById(R.id.tv_bedtime_noon);
        llBedtimeNoon = (LinearLayout) findViewById(R.id.ll_bedtime_noon);
        llBedtimeNoon.setOnClickListener(this);

        ivBreakfastAdd = (ImageView)findViewById(R.id.iv_breakfast_add);
        ivBreakfastAdd.setOnClickListener(this);

        rvBreakfast = (RecyclerView)findViewById(R.id.rv_breakfast);
        GridLayoutManager managerBreakfast = new GridLayoutManager(this, 3);
        rvBreakfast.setLayoutManager(managerBreakfast);
        rvBreakfast.setHasFixedSize(true);
        rvBreakfast.setNestedScrollingEnabled(false);
        mBreakfastAdapter = new SportsDataAdapter(DailyRecordActivity.this);
        mBreakfastAdapter.setOnItemClickListener(onBreakfastItemClickListener);
        rvBreakfast.setAdapter(mBreakfastAdapter);

        ivLunchAdd = (ImageView)findViewById(R.id.iv_lunch_add);
        ivLunchAdd.setOnClickListener(this);

        rvLunch = (RecyclerView)findViewById(R.id.rv_lunch);
        GridLayoutManager managerLunch = new GridLayoutManager(this, 3);
        rvLunch.setLayoutManager(managerLunch);
        rvLunch.setHasFixedSize(true);
        rvLunch.setNestedScrollingEnabled(false);
        mLunchAdapter = new SportsDataAdapter(DailyRecordActivity.this);
        mLunchAdapter.setOnItemClickListener(onLunchItemClickListener);
        rvLunch.setAdapter(mLunchAdapter);

        ivDinnerAdd = (ImageView)findViewById(R.id.iv_dinner_add);
        ivDinnerAdd.setOnClickListener(this);

        rvDinner = (RecyclerView)findViewById(R.id.rv_dinner);
        GridLayoutManager managerDinner = new GridLayoutManager(this, 3);
        rvDinner.setLayoutManager(managerDinner);
        rvDinner.setHasFixedSize(true);
        rvDinner.setNestedScrollingEnabled(false);
        mDinnerAdapter = new SportsDataAdapter(DailyRecordActivity.this);
        mDinnerAdapter.setOnItemClickListener(onDinnerItemClickListener);
        rvDinner.setAdapter(mDinnerAdapter);

        ivSportsDataAdd = (ImageView)findViewById(R.id.iv_sports_data_add);
        ivSportsDataAdd.setOnClickListener(this);

        rvSportsData = (RecyclerView)findViewById(R.id.rv_sports_data);
        GridLayoutManager managerSportsData = new GridLayoutManager(this, 3);
        rvSportsData.setLayoutManager(managerSportsData);
        rvSportsData.setHasFixedSize(true);
        rvSportsData.setNestedScrollingEnabled(false);
        mSportsDataAdapter = new SportsDataAdapter(DailyRecordActivity.this);
        // The sports gallery uses the listener named onItemClickListener.
        mSportsDataAdapter.setOnItemClickListener(onItemClickListener);
        rvSportsData.setAdapter(mSportsDataAdapter);

        etSportsSense = (EditText)findViewById(R.id.et_sports_sense);
        // Only the four note EditTexts get the touch listener; onTouch matches them by id.
        etSportsSense.setOnTouchListener(this);
        tvEditSportsSense = (TextView)findViewById(R.id.tv_edit_sports_sense);
        tvFinishedSportsSense = (TextView)findViewById(R.id.tv_finished_sports_sense);

        etDrugUtilization = (EditText)findViewById(R.id.et_drug_utilization);
        etDrugUtilization.setOnTouchListener(this);
        tvEditDrugUtilization = (TextView)findViewById(R.id.tv_edit_drug_utilization);
        tvFinishedDrugUtilization = (TextView)findViewById(R.id.tv_finished_drug);

        etRemark = (EditText)findViewById(R.id.et_remark);
        etRemark.setOnTouchListener(this);
        tvEditRemark = (TextView)findViewById(R.id.tv_edit_remark);
        tvFinishedRemark = (TextView)findViewById(R.id.tv_finished_remark);

        etCoachAnalysisSuggestions = (EditText)findViewById(R.id.et_coach_analysis_suggestions);
        etCoachAnalysisSuggestions.setOnTouchListener(this);
        tvEditCoachAnalysisSuggestions = (TextView)findViewById(R.id.tv_edit_coach_analysis_suggestions);
        tvFinishedCoachAnalysisSuggestions = (TextView)findViewById(R.id.tv_finished_coach_analysis_suggestions);
    }

    /**
     * Chooses whose record to show and sets the title from the nickname extra if one is present.
     * It then sends two requests one after the other without waiting for either: the storage
     * config and today's record.
     */
    private void initData(){
        if(getIntent().hasExtra("user_id")){
            mUserId = getIntent().getIntExtra("user_id", 0);
        }else {
            // mLoginProfile is inherited from BaseActivity.
            mUserId = mLoginProfile.id;
        }

        if(getIntent().hasExtra("nickname")){
            tvTitle.setText(getIntent().getStringExtra("nickname") + "的日常数据");
        }

        getOSSConfig();
        getUserInfo(cDate[0], cDate[1], cDate[2]);
    }

    /**
     * resultCode is not checked; results are routed by requestCode only. A weight result arrives
     * as a string extra and is shown with a "kg" suffix, written into the model and saved under
     * txt_weight_morning or txt_weight_night. For example "60.2" shows "60.2kg" and posts
     * txt_weight_morning=60.2. Photo results go to processResultPhotos along with the field name
     * the upload saves under.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == WEIGHT_MORNING_RESULT_CODE){
            // A result without a weight extra is ignored.
            if(data != null && data.hasExtra("weight")){
                tvMorningWeight.setText(data.getStringExtra("weight")+"kg");

                Map<String, String> map = new HashMap<>();
                mUserDailyRecordModel.txt_weight_morning = data.getStringExtra("weight");
                map.put("txt_weight_morning", data.getStringExtra("weight"));
                modifyUserInfo(map);
            }
        }else if(requestCode == WEIGHT_NIGHT_RESULT_CODE){
            if(data != null && data.hasExtra("weight")){
                tvNightWeight.setText(data.getStringExtra("weight")+"kg");

                Map<String, String> map = new HashMap<>();
                mUserDailyRecordModel.txt_weight_night = data.getStringExtra("weight");
                map.put("txt_weight_night", data.getStringExtra("weight"));
                modifyUserInfo(map);
            }
        }else if(requestCode == WEIGHT_MORNING_PHOTO_RESULT_CODE){
            processResultPhotos(data, "weight_morning");
        }else if(requestCode == WEIGHT_NIGHT_PHOTO_RESULT_CODE){
            processResultPhotos(data, "weight_night");
        }else if(requestCode == BLOOD_PRESSURE_PHOTO_RESULT_CODE){
            processResultPhotos(data, "blood_pressure");
        }else if(requestCode == SLEEP_QUALITY_PHOTO_RESULT_CODE){
            processResultPhotos(data, "sleep_quality");
        }else if(requestCode == BREAKFAST_PHOTO_RESULT_CODE){
            processResultPhotos(data, "breakfast");
        }else if(requestCode == LUNCH_PHOTO_RESULT_CODE){
            processResultPhotos(data, "lunch");
        }else if(requestCode == DINNER_PHOTO_RESULT_CODE){
            processResultPhotos(data, "dinner");
        }else if(requestCode == SPORTS_DATA_PHOTO_RESULT_CODE){
            processResultPhotos(data, "sports_data");
        }
    }

    /**
     * Moves the calendar back to the current date and reloads that day. selectDate is reset before
     * getUserInfo runs, so later saves are stamped with today.
     */
    public void today(View view) {
        calendarView.today();

        selectDate[0] = cDate[0];
        selectDate[1] = cDate[1];
        selectDate[2] = cDate[2];

        getUserInfo(cDate[0], cDate[1], cDate[2]);

        chooseDate.setText("当前选中的日期：" + cDate[0] + "年" + cDate[1] + "月" + cDate[2] + "日");
    }

    /**
     * These navigation methods only move the calendar page. The page-change listener retitles the
     * month, and the shown record changes only when a date is tapped.
     */
    public void lastMonth(View view) {
        calendarView.lastMonth();
    }

    public void nextMonth(View view) {
        calendarView.nextMonth();
    }

    public void start(View view) {
        calendarView.toStart();
    }

    public void end(View view) {
        calendarView.toEnd();
    }

    public void lastYear(View view) {
        calendarView.lastYear();
    }

    public void nextYear(View view) {
        calendarView.nextYear();
    }

    /**
     * Opens the note's trimmed text in BigTextActivity, passing 20 as the third argument; an empty
     * note opens nothing.
     */
    public void onEnlargeSense(View view){
        if(!Utils.isEmpty(etSportsSense.getText().toString().trim())){
            BigTextActivity.startBigTextAct(this, etSportsSense.getText().toString().trim(), 20);
        }
    }

    public void onEnlargeDrugUtilization(View view){
        if(!Utils.isEmpty(etDrugUtilization.getText().toString().trim())){
            BigTextActivity.startBigTextAct(this, etDrugUtilization.getText().toString().trim(), 20);
        }
    }

    public void onEnlargeRemark(View view){
        if(!Utils.isEmpty(etRemark.getText().toString().trim())){
            BigTextActivity.startBigTextAct(this, etRemark.getText().toString().trim(), 20);
        }
    }

    public void onEnlargeCoachAnalysis(View view){
        if(!Utils.isEmpty(etCoachAnalysisSuggestions.getText().toString().trim())){
            BigTextActivity.startBigTextAct(this, etCoachAnalysisSuggestions.getText().toString().trim(), 20);
        }
    }

    /**
     * Unlocks the note for typing. Passing false is the editing state: the Finished label shows
     * and the field is enabled.
     */
    public void onEditSense(View view){
        setIsEditSense(false);
    }

    /**
     * Locks the note again, then saves its trimmed text under sports_sense. The model's
     * sports_sense changes only if the server echoes it back in modifyUserInfo's reply.
     */
    public void onFinishedSense(View view){
        setIsEditSense(true);

        Map<String, String> map = new HashMap<>();
        map.put("sports_sense", etSportsSense.getText().toString().trim());
        modifyUserInfo(map);
    }

    /**
     * Passing true means read-only: the Edit label shows, Finished is hidden and the field is
     * disabled; false does the reverse. On editable days getUserInfo calls it with true, so each
     * note starts out locked.
     */
    private void setIsEditSense(boolean isEdit){
        if(isEdit){
            tvEditSportsSense.setVisibility(View.VISIBLE);
            tvFinishedSportsSense.setVisibility(View.GONE);
            etSportsSense.setEnabled(false);
        }else {
            tvEditSportsSense.setVisibility(View.GONE);
            tvFinishedSportsSense.setVisibility(View.VISIBLE);
            etSportsSense.setEnabled(true);
        }
    }

    public void onEditDrugUtilization(View view){
        setIsEditDrugUtilization(false);
    }

    /**
     * Same flow as onFinishedSense, saved under drug_utilization.
     */
    public void onFinishedDrugUtilization(View view){
        setIsEditDrugUtilization(true);

        Map<String, String> map = new HashMap<>();
        map.put("drug_utilization", etDrugUtilization.getText().toString().trim());
        modifyUserInfo(map);
    }

    private void setIsEditDrugUtilization(boolean isEdit){
        if(isEdit){
            tvEditDrugUtilization.setVisibility(View.VISIBLE);
            tvFinishedDrugUtilization.setVisibility(View.GONE);
            etDrugUtilization.setEnabled(false);
        }else {
            tvEditDrugUtilization.setVisibility(View.GONE);
            tvFinishedDrugUtilization.setVisibility(View.VISIBLE);
            etDrugUtilization.setEnabled(true);
        }
    }

    public void onEditRemark(View view){
        setIsEditRemark(false);
    }

    /**
     * Same flow as onFinishedSense, saved under remark.
     */
    public void onFinishedRemark(View view){
        setIsEditRemark(true);

        Map<String, String> map = new HashMap<>();
        map.put("remark", etRemark.getText().toString().trim());
        modifyUserInfo(map);
    }

    private void setIsEditRemark(boolean isEdit){
        if(isEdit){
            tvEditRemark.setVisibility(View.VISIBLE);
            tvFinishedRemark.setVisibility(View.GONE);
            etRemark.setEnabled(false);
        }else {
            tvEditRemark.setVisibility(View.GONE);
            tvFinishedRemark.setVisibility(View.VISIBLE);
            etRemark.setEnabled(true);
        }
    }

    public void onEditCoachAnalysisSuggestions(View view){
        setIsEditCoachAnalysitSuggestions(false);
    }

    /**
     * Same flow as onFinishedSense, saved under coach_analysis_suggestions.
     */
    public void onFinishedCoachAnalysisSuggestions(View view){
        setIsEditCoachAnalysitSuggestions(true);

        Map<String, String> map = new HashMap<>();
        map.put("coach_analysis_suggestions", etCoachAnalysisSuggestions.getText().toString().trim());
        modifyUserInfo(map);
    }

    /**
     * Uses the same convention, where true means read-only. getUserInfo calls it only when
     * is_coach is 1; for everyone else both labels are hidden.
     */
    private void setIsEditCoachAnalysitSuggestions(boolean isEdit){
        if(isEdit){
            tvEditCoachAnalysisSuggestions.setVisibility(View.VISIBLE);
            tvFinishedCoachAnalysisSuggestions.setVisibility(View.GONE);
            etCoachAnalysisSuggestions.setEnabled(false);
        }else {
            tvEditCoachAnalysisSuggestions.setVisibility(View.GONE);
            tvFinishedCoachAnalysisSuggestions.setVisibility(View.VISIBLE);
            etCoachAnalysisSuggestions.setEnabled(true);
        }
    }

    /**
     * Opens the PictureSelector gallery for images with the camera button and compression on,
     * allowing from 1 up to maxPictureCount picks. The chosen files come back to onActivityResult
     * under requestCode. Any new caller must use a code that onActivityResult routes.
     */
    public void addPhotos(int requestCode, int maxPictureCount) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxPictureCount)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .imageFormat(".png")// 拍照保存图片格式后缀
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(true)// 是否显示gif图片 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(requestCode);//结果回调onActivityResult code
    }

    /**
     * Fetches the storage credentials. On status 1 the data object is parsed into mOssConfigModel,
     * reusing the existing instance if there is one; any other status leaves the previous config,
     * or null, in place. initData calls it, and uploadPhotos calls it again whenever the config is
     * still missing.
     */
    private void getOSSConfig(){
        Map<String, String> map = new HashMap<>();
        // The same fixed mstr value goes with every request in this class. The literal appears
        // here, in modifyUserInfo and in getUserInfo, so a change must be made in all three
        // places.
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        manager.sendComplexForm("https://api.example/app_get_sts_conf", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int code = jsonObject.getInt("status");
                if(code == 1){
                    JSONObject data = jsonObject.getJSONObject("data");

                    if(mOssConfigModel == null){
                        mOssConfigModel = new OSSConfigModel();
                    }
                    mOssConfigModel.parse(data);
                }
            }
        });
    }

    /**
     * Starts one upload per picked file and, for the three single-photo fields, shows the picked
     * file straight away. mPhotosList is replaced with a fresh list first, so the completion count
     * in uploadPhotos starts at zero for this batch. An empty pick returns before the progress
     * dialog appears.
     */
    private void processResultPhotos(Intent data, final String param_name){
        mPhotosList = new ArrayList<>();
        picturePathList = PictureSelector.obtainMultipleResult(data);
        if (picturePathList.size() <= 0) {
            return;
        }

        String picPath = "";

        // One cancelable progress dialog covers the whole batch. uploadPhotos dismisses it when
        // the last file finishes or when any file fails, and modifyUserInfo dismisses it again
        // when the save reply arrives.
        mProgressDialog = ProgressDialog.show(DailyRecordActivity.this, null, getString(R.string.common_uploading), true, true);
        // picPath ends up as the path of the last file; with a one-picture limit that is the only
        // file.
        for (LocalMedia media :
                picturePathList) {
            picPath = media.getPath();
            uploadPhotos(media.getPath(), param_name);
        }

        // Single-photo fields get an immediate local preview: Glide loads the local path, the
        // model field is set to that path, and the delete button replaces the add button. Gallery
        // fields are not touched here; their grids redraw when modifyUserInfo's reply arrives.
        switch (param_name){
            case "weight_morning":
                if(!StringUtil.isBlank(picPath)){
                    Glide.with(this).load(picPath).into(ivMorningWeight);
                    mUserDailyRecordModel.weight_morning = picPath;
                    ivMorningWeight.setVisibility(View.VISIBLE);
                    ivMorningWeightDel.setVisibility(View.VISIBLE);
                    ivMorningWeightAdd.setVisibility(View.GONE);
                }
                break;
            case "weight_night":
                if(!StringUtil.isBlank(picPath)){
                    Glide.with(this).load(picPath).into(ivNightWeight);
                    mUserDailyRecordModel.weight_night = picPath;
                    ivNightWeight.setVisibility(View.VISIBLE);
                    ivNightWeightDel.setVisibility(View.VISIBLE);
                    ivNightWeightAdd.setVisibility(View.GONE);
                }
                break;
            case "sleep_quality":
                if(!StringUtil.isBlank(picPath)){
                    Glide.with(this).load(picPath).into(ivSleepQuality);
                    mUserDailyRecordModel.sleep_quality = picPath;
                    ivSleepQuality.setVisibility(View.VISIBLE);
                    ivSleepQualityDel.setVisibility(View.VISIBLE);
                    ivSleepQualityAdd.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads one file to object storage. Once every file of the batch has succeeded, it saves the
     * URLs. A null or blank field name ends it at once.
     */
    private void uploadPhotos(String filePath, final String param_name){
        if(param_name == null){
            return;
        }

        if(StringUtil.isBlank(param_name)){
            return;
        }

        // Without a config, nothing is uploaded for this file; the config request is sent so that
        // a later pick can upload.
        if(mOssConfigModel == null){
            getOSSConfig();
            return;
        }

        mPhotosList.clear();

        // The object key is a fixed folder, then the current time from Utils.gainCurrenTime, an
        // underscore and the file's own name, so photo.png becomes folder + time + "_photo.png".
        // The public URL saved later is a fixed base followed by this key.
        String filename = "hdyd_app/images/" + Utils.gainCurrenTime() + "_" + Utils.getFileName(filePath);

        // A new OssService is built for each file from the stored credentials, and its client is
        // initialised before beginupload.
        OssService ossService = new OssService(this, mOssConfigModel.AccessKeyId, mOssConfigModel.AccessKeySecret, mOssConfigModel.Endpoint, mOssConfigModel.BucketName, mOssConfigModel.SecurityToken);
        ossService.initOSSClient();

        ossService.beginupload(this, filename, filePath);

        // Progress values are only logged; nothing on screen changes.
        ossService.setProgressCallback(new OssService.ProgressCallback() {
            @Override
            public void onProgressCallback(double progress) {
                Log.d("上传进度：", progress + "");
                DailyRecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("上传成功","");

                // Each success adds the file's URL to mPhotosList, which counts the batch. For
                // gallery fields it is also added to that gallery's own list, which still holds
                // the URLs already stored.
                mPhotosList.add("https://media.example/" + filename);

                if(param_name.equals("sports_data")){
                    mSportsDataList.add("https://media.example/" + filename);
                }else if(param_name.equals("blood_pressure")){
                    mBloodPressureList.add("https://media.example/" + filename);
                }else if(param_name.equals("breakfast")){
                    mBreakfastList.add("https://media.example/" + filename);
                }else if(param_name.equals("lunch")){
                    mLunchList.add("https://media.example/" + filename);
                }else if(param_name.equals("dinner")){
                    mDinnerList.add("https://media.example/" + filename);
                }

                // When the count reaches the batch size, the dialog closes and one save is sent. A
                // gallery saves its whole list joined by commas, and the model field is set to the
                // same string: two stored URLs plus one new one give "u1,u2,u3". Single-photo
                // fields fall to the else branch and save this batch's URLs only.
                if(mPhotosList.size() == picturePathList.size()){
                    if(mProgressDialog != null){
                        mProgressDialog.dismiss();
                    }

                    Map<String, String> map = new HashMap<>();
                    if(param_name.equals("sports_data")){
                        mUserDailyRecordModel.sports_data = StringUtil.join(mSportsDataList, ",");
                        map.put(param_name, StringUtil.join(mSportsDataList, ","));
                    }else if(param_name.equals("blood_pressure")){
                        mUserDailyRecordModel.blood_pressure = StringUtil.join(mBloodPressureList, ",");
                        map.put(param_name, StringUtil.join(mBloodPressureList, ","));
                    }else if(param_name.equals("breakfast")){
                        mUserDailyRecordModel.breakfast = StringUtil.join(mBreakfastList, ",");
                        map.put(param_name, StringUtil.join(mBreakfastList, ","));
                    }else if(param_name.equals("lunch")){
                        mUserDailyRecordModel.lunch = StringUtil.join(mLunchList, ",");
                        map.put(param_name, StringUtil.join(mLunchList, ","));
                    }else if(param_name.equals("dinner")){
                        mUserDailyRecordModel.dinner = StringUtil.join(mDinnerList, ",");
                        map.put(param_name, StringUtil.join(mDinnerList, ","));
                    }else {
                        map.put(param_name, StringUtil.join(mPhotosList, ","));
                    }

                    modifyUserInfo(map);
                }
            }

            // A failure only closes the dialog; no save is sent for that file.
            @Override
            public void onFailure() {
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts a partial update of the record for the day in selectDate and folds the server's reply
     * back into the model. The base parameters identify the user and the day. The keys in map are
     * added last, so a key in map replaces a base parameter with the same name.
     */
    private void modifyUserInfo(Map<String, String> map){
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mUserId));
        params.put("year", String.valueOf(selectDate[0]));
        params.put("month", String.valueOf(selectDate[1]));
        params.put("day", String.valueOf(selectDate[2]));
        params.putAll(map);

        manager.sendComplexForm("https://api.example/app_modify_user_daily_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // The dialog is dismissed whatever the status, so this also ends the dialogs of
                // uploads and bedtime saves.
                int code = jsonObject.getInt("status");
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
                if(code == 1){
                    JSONObject data = jsonObject.getJSONObject("data");

                    // A reply can arrive before any record is loaded, so a blank model is created
                    // to give the copying below a target.
                    if(mUserDailyRecordModel == null){
                        mUserDailyRecordModel = new UserDailyRecordModel();
                    }

                    // Only keys present in data are copied; fields the server leaves out keep
                    // their local values. The returned weight photo URLs replace any local path
                    // that processResultPhotos set.
                    if(data != null && data.has("weight_night")){
                        mUserDailyRecordModel.weight_night = data.getString("weight_night");
                    }

                    if(data != null && data.has("weight_morning")){
                        mUserDailyRecordModel.weight_morning = data.getString("weight_morning");
                    }

                    // For galleries the adapter is refreshed from the local list, not from the
                    // returned string; the local list already holds the change made before the
                    // save.
                    if(data != null && data.has("blood_pressure")){
                        mUserDailyRecordModel.blood_pressure = data.getString("blood_pressure");
                        mBloodPressureAdapter.update(mBloodPressureList, false);
                    }

                    if(data != null && data.has("bedtime_night")){
                        mUserDailyRecordModel.bedtime_night = data.getString("bedtime_night");
                    }

                    if(data != null && data.has("bedtime_noon")){
                        mUserDailyRecordModel.bedtime_noon = data.getString("bedtime_noon");
                    }

                    if(data != null && data.has("sleep_quality")){
                        mUserDailyRecordModel.sleep_quality = data.getString("sleep_quality");
                    }

                    if(data != null && data.has("breakfast")){
                        mUserDailyRecordModel.breakfast = data.getString("breakfast");
                        mBreakfastAdapter.update(mBreakfastList, false);
                    }

                    if(data != null && data.has("lunch")){
                        mUserDailyRecordModel.lunch = data.getString("lunch");
                        mLunchAdapter.update(mLunchList, false);
                    }

                    if(data != null && data.has("dinner")){
                        mUserDailyRecordModel.dinner = data.getString("dinner");
                        mDinnerAdapter.update(mDinnerList, false);
                    }

                    if(data != null && data.has("sports_data")){
                        mUserDailyRecordModel.sports_data = data.getString("sports_data");
                        mSportsDataAdapter.update(mSportsDataList, false);
                    }

                    if(data != null && data.has("sports_sense")){
                        mUserDailyRecordModel.sports_sense = data.getString("sports_sense");
                    }

                    if(data != null && data.has("remark")){
                        mUserDailyRecordModel.remark = data.getString("remark");
                    }

                    if(data != null && data.has("coach_analysis_suggestions")){
                        mUserDailyRecordModel.coach_analysis_suggestions = data.getString("coach_analysis_suggestions");
                    }
                }else{
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Loads the record for one day and redraws the whole screen from it; the three parameters are
     * ints despite their names. Besides user_id, the logged-in id is sent as current_user_id, and
     * the reply's is_coach decides what may be edited.
     */
    private void getUserInfo(final int yearStr, final int monthStr, final int dayStr){

        // Reuses a dialog that is already showing, such as one left by an upload, instead of
        // stacking a second one.
        if(mProgressDialog == null || !mProgressDialog.isShowing()){
            mProgressDialog = ProgressDialog.show(DailyRecordActivity.this, null, getString(R.string.common_loading), true, true);
        }

        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mUserId));
        params.put("current_user_id", String.valueOf(mLoginProfile.id));
        params.put("year", String.valueOf(yearStr));
        params.put("month", String.valueOf(monthStr));
        params.put("day", String.valueOf(dayStr));

        manager.sendComplexForm("https://api.example/app_get_user_daily_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int code = jsonObject.getInt("status");
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                }

                // mIsToday is decided when the reply arrives, by comparing the requested date with
                // cDate. This happens before status is checked, so a failed load still sets it.
                if(yearStr == cDate[0] && monthStr == cDate[1] && dayStr == cDate[2]){
                    mIsToday = true;
                }else {
                    mIsToday = false;
                }

                if(code == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");

                    // A fresh model is built for each reply, so nothing from the previously shown
                    // day stays in the model.
                    mUserDailyRecordModel = new UserDailyRecordModel();
                    mUserDailyRecordModel.parse(data);

                    // Any non-zero is_coach makes every day editable, while the remark and
                    // coach-suggestion checks below test for is_coach equal to 1.
                    if(mUserDailyRecordModel.is_coach != 0){
                        mIsToday = true;
                    }

                    // Weight text falls back to "0kg" when empty.
                    if(!Utils.isEmpty(mUserDailyRecordModel.txt_weight_night)){
                        tvNightWeight.setText(mUserDailyRecordModel.txt_weight_night + "kg");
                    }else {
                        tvNightWeight.setText("0kg");
                    }
                    // Photo fields follow one pattern. A stored URL shows the photo, with its
                    // delete button only on editable days. No URL hides the photo and shows the
                    // add button only on editable days. The morning weight and sleep quality
                    // sections below repeat this.
                    if(!Utils.isEmpty(mUserDailyRecordModel.weight_night)){
                        Glide.with(DailyRecordActivity.this).load(mUserDailyRecordModel.weight_night).into(ivNightWeight);
                        ivNightWeight.setVisibility(View.VISIBLE);
                        if(mIsToday){
                            ivNightWeightDel.setVisibility(View.VISIBLE);
                        }else {
                            ivNightWeightDel.setVisibility(View.GONE);
                        }
                        ivNightWeightAdd.setVisibility(View.GONE);
                    }else {
                        ivNightWeight.setVisibility(View.GONE);
                        ivNightWeightDel.setVisibility(View.GONE);
                        if(mIsToday){
                            ivNightWeightAdd.setVisibility(View.VISIBLE);
                        }else {
                            ivNightWeightAdd.setVisibility(View.GONE);
                        }
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.txt_weight_morning)){
                        tvMorningWeight.setText(mUserDailyRecordModel.txt_weight_morning + "kg");
                    }else {
                        tvMorningWeight.setText("0kg");
                    }
                    if(!Utils.isEmpty(mUserDailyRecordModel.weight_morning)){
                        Glide.with(DailyRecordActivity.this).load(mUserDailyRecordModel.weight_morning).into(ivMorningWeight);
                        ivMorningWeight.setVisibility(View.VISIBLE);
                        if(mIsToday){
                            ivMorningWeightDel.setVisibility(View.VISIBLE);
                        }else {
                            ivMorningWeightDel.setVisibility(View.GONE);
                        }
                        ivMorningWeightAdd.setVisibility(View.GONE);
                    }else {
                        ivMorningWeight.setVisibility(View.GONE);
                        ivMorningWeightDel.setVisibility(View.GONE);
                        if(mIsToday){
                            ivMorningWeightAdd.setVisibility(View.VISIBLE);
                        }else {
                            ivMorningWeightAdd.setVisibility(View.GONE);
                        }
                    }

                    // Each blood pressure reading is shown as stored, or cleared when empty.
                    if(!Utils.isEmpty(mUserDailyRecordModel.txt_blood_pressure_morning)){
                        tvBloodPressureMorning.setText("" + mUserDailyRecordModel.txt_blood_pressure_morning);
                    }else {
                        tvBloodPressureMorning.setText("");
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.txt_blood_pressure_noon)){
                        tvBloodPressureNoon.setText("" + mUserDailyRecordModel.txt_blood_pressure_noon);
                    }else {
                        tvBloodPressureNoon.setText("");
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.txt_blood_pressure_night)){
                        tvBloodPressureNight.setText("" + mUserDailyRecordModel.txt_blood_pressure_night);
                    }else {
                        tvBloodPressureNight.setText("");
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.txt_blood_pressure_befor_sport)){
                        tvBloodPressureBeforSport.setText("" + mUserDailyRecordModel.txt_blood_pressure_befor_sport);
                    }else {
                        tvBloodPressureBeforSport.setText("");
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.txt_blood_pressure_after_sport)){
                        tvBloodPressureAfterSport.setText("" + mUserDailyRecordModel.txt_blood_pressure_after_sport);
                    }else {
                        tvBloodPressureAfterSport.setText("");
                    }

                    // Each gallery string is split on commas into its shared list, which is
                    // cleared first so that URLs from the previous day do not remain; "u1,u2"
                    // fills the list with two entries. An empty string gives the adapter a new
                    // empty list.
                    if(!Utils.isEmpty(mUserDailyRecordModel.blood_pressure)){
                        String[] bloodpressureStr = mUserDailyRecordModel.blood_pressure.split(",");
                        mBloodPressureList.clear();
                        for (String item :
                                bloodpressureStr) {
                            mBloodPressureList.add(item);
                        }
                        mBloodPressureAdapter.update(mBloodPressureList, false);
                    }else {
                        mBloodPressureAdapter.update(new ArrayList<String>(), false);
                    }
                    // The add button follows mIsToday whatever the count; the limit of 9 is
                    // enforced in onClick.
                    if(mIsToday){
                        ivBloodpressureAdd.setVisibility(View.VISIBLE);
                    }else {
                        ivBloodpressureAdd.setVisibility(View.GONE);
                    }

                    // Bedtime rows show the stored range text or "--", and are clickable only on
                    // editable days.
                    if(!Utils.isEmpty(mUserDailyRecordModel.bedtime_night)){
                        tvBedtimeNight.setText("" + mUserDailyRecordModel.bedtime_night);
                    }else {
                        tvBedtimeNight.setText("--");
                    }
                    if(mIsToday){
                        llBedtimeNight.setClickable(true);
                    }else {
                        llBedtimeNight.setClickable(false);
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.bedtime_noon)){
                        tvBedtimeNoon.setText("" + mUserDailyRecordModel.bedtime_noon);
                    }else {
                        tvBedtimeNoon.setText("--");
                    }
                    if(mIsToday){
                        llBedtimeNoon.setClickable(true);
                    }else {
                        llBedtimeNoon.setClickable(false);
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.sleep_quality)){
                        Glide.with(DailyRecordActivity.this).load(mUserDailyRecordModel.sleep_quality).into(ivSleepQuality);
                        ivSleepQuality.setVisibility(View.VISIBLE);
                        if(mIsToday){
                            ivSleepQualityDel.setVisibility(View.VISIBLE);
                        }else {
                            ivSleepQualityDel.setVisibility(View.GONE);
                        }
                        ivSleepQualityAdd.setVisibility(View.GONE);
                    }else {
                        ivSleepQuality.setVisibility(View.GONE);
                        ivSleepQualityDel.setVisibility(View.GONE);
                        if(mIsToday){
                            ivSleepQualityAdd.setVisibility(View.VISIBLE);
                        }else {
                            ivSleepQualityAdd.setVisibility(View.GONE);
                        }
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.breakfast)){
                        String[] breakfastStr = mUserDailyRecordModel.breakfast.split(",");
                        mBreakfastList.clear();
                        for (String item :
                                breakfastStr) {
                            mBreakfastList.add(item);
                        }
                        mBreakfastAdapter.update(mBreakfastList, false);
                    }else {
                        mBreakfastAdapter.update(new ArrayList<String>(), false);
                    }
                    if(mIsToday){
                        ivBreakfastAdd.setVisibility(View.VISIBLE);
                    }else {
                        ivBreakfastAdd.setVisibility(View.GONE);
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.lunch)){
                        String[] lunchStr = mUserDailyRecordModel.lunch.split(",");
                        mLunchList.clear();
                        for (String item :
                                lunchStr) {
                            mLunchList.add(item);
                        }
                        mLunchAdapter.update(mLunchList, false);
                    }else {
                        mLunchAdapter.update(new ArrayList<String>(), false);
                    }
                    if(mIsToday){
                        ivLunchAdd.setVisibility(View.VISIBLE);
                    }else {
                        ivLunchAdd.setVisibility(View.GONE);
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.dinner)){
                        String[] dinnerStr = mUserDailyRecordModel.dinner.split(",");
                        mDinnerList.clear();
                        for (String item :
                                dinnerStr) {
                            mDinnerList.add(item);
                        }
                        mDinnerAdapter.update(mDinnerList, false);
                    }else {
                        mDinnerAdapter.update(new ArrayList<String>(), false);
                    }
                    if(mIsToday){
                        ivDinnerAdd.setVisibility(View.VISIBLE);
                    }else {
                        ivDinnerAdd.setVisibility(View.GONE);
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.sports_data)){
                        String[] sportsDataStr = mUserDailyRecordModel.sports_data.split(",");
                        mSportsDataList.clear();
                        for (String item :
                                sportsDataStr) {
                            mSportsDataList.add(item);
                        }
                        mSportsDataAdapter.update(mSportsDataList, false);
                    }else {
                        mSportsDataAdapter.update(new ArrayList<String>(), false);
                    }
                    if(mIsToday){
                        ivSportsDataAdd.setVisibility(View.VISIBLE);
                    }else {
                        ivSportsDataAdd.setVisibility(View.GONE);
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.sports_sense)){
                        etSportsSense.setText(mUserDailyRecordModel.sports_sense);
                    }else {
                        etSportsSense.setText("");
                    }
                    // On editable days each note starts locked with its Edit label shown; on other
                    // days both labels are hidden.
                    if(mIsToday){
                        setIsEditSense(true);
                    }else {
                        tvEditSportsSense.setVisibility(View.GONE);
                        tvFinishedSportsSense.setVisibility(View.GONE);
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.drug_utilization)){
                        etDrugUtilization.setText(mUserDailyRecordModel.drug_utilization);
                    }else {
                        etDrugUtilization.setText("");
                    }
                    if(mIsToday){
                        setIsEditDrugUtilization(true);
                    }else {
                        tvEditDrugUtilization.setVisibility(View.GONE);
                        tvFinishedDrugUtilization.setVisibility(View.GONE);
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.remark)){
                        etRemark.setText(mUserDailyRecordModel.remark);
                    }else {
                        etRemark.setText("");
                    }
                    if(mIsToday || mUserDailyRecordModel.is_coach == 1){
                        setIsEditRemark(true);
                    }else {
                        tvEditRemark.setVisibility(View.GONE);
                        tvFinishedRemark.setVisibility(View.GONE);
                    }

                    if(!Utils.isEmpty(mUserDailyRecordModel.coach_analysis_suggestions)){
                        etCoachAnalysisSuggestions.setText(mUserDailyRecordModel.coach_analysis_suggestions);
                    }else {
                        etCoachAnalysisSuggestions.setText("");
                    }
                    // Coach suggestions can be edited only when is_coach is exactly 1, whatever
                    // the date.
                    if(mUserDailyRecordModel.is_coach == 1){
                        setIsEditCoachAnalysitSuggestions(true);
                    }else {
                        tvEditCoachAnalysisSuggestions.setVisibility(View.GONE);
                        tvFinishedCoachAnalysisSuggestions.setVisibility(View.GONE);
                    }
                }else{
                    // Any status other than success resets to a blank model and empty galleries.
                    // Editable days then show only the add buttons and Edit labels, and other days
                    // hide every control.
                    mUserDailyRecordModel = new UserDailyRecordModel();

                    mBloodPressureAdapter.update(new ArrayList<String>(), false);
                    mBreakfastAdapter.update(new ArrayList<String>(), false);
                    mLunchAdapter.update(new ArrayList<String>(), false);
                    mDinnerAdapter.update(new ArrayList<String>(), false);
                    mSportsDataAdapter.update(new ArrayList<String>(), false);

                    if(mIsToday){
                        showAddButtons();
                    }else {
                        hiddenAll();
                    }
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Builds the layout for an empty record on an editable day. hiddenAll first hides and clears
     * everything; then the add buttons, clickable bedtime rows and the Edit labels of three notes
     * are shown. The coach-suggestion Edit label stays hidden.
     */
    private void showAddButtons(){
        hiddenAll();
        ivNightWeightAdd.setVisibility(View.VISIBLE);
        ivMorningWeightAdd.setVisibility(View.VISIBLE);
        ivBloodpressureAdd.setVisibility(View.VISIBLE);
        ivSleepQualityAdd.setVisibility(View.VISIBLE);
        llBedtimeNight.setClickable(true);
        tvBedtimeNight.setText("--");
        llBedtimeNoon.setClickable(true);
        tvBedtimeNoon.setText("--");
        ivBreakfastAdd.setVisibility(View.VISIBLE);
        ivLunchAdd.setVisibility(View.VISIBLE);
        ivDinnerAdd.setVisibility(View.VISIBLE);
        ivSportsDataAdd.setVisibility(View.VISIBLE);
        tvEditSportsSense.setVisibility(View.VISIBLE);
        tvEditDrugUtilization.setVisibility(View.VISIBLE);
        tvEditRemark.setVisibility(View.VISIBLE);
        tvEditCoachAnalysisSuggestions.setVisibility(View.GONE);
    }

    /**
     * Hides every photo, add and delete control, makes the bedtime rows unclickable and shows "--"
     * in them, and empties the four notes with their labels hidden. Gallery adapters are not
     * touched here; the failure branch in getUserInfo empties them before calling it.
     */
    private void hiddenAll(){
        ivNightWeight.setVisibility(View.GONE);
        ivNightWeightDel.setVisibility(View.GONE);
        ivNightWeightAdd.setVisibility(View.GONE);
        ivMorningWeight.setVisibility(View.GONE);
        ivMorningWeightDel.setVisibility(View.GONE);
        ivMorningWeightAdd.setVisibility(View.GONE);
        ivBloodpressureAdd.setVisibility(View.GONE);
        ivSleepQuality.setVisibility(View.GONE);
        ivSleepQualityDel.setVisibility(View.GONE);
        ivSleepQualityAdd.setVisibility(View.GONE);
        llBedtimeNight.setClickable(false);
        tvBedtimeNight.setText("--");
        llBedtimeNoon.setClickable(false);
        tvBedtimeNoon.setText("--");
        ivBreakfastAdd.setVisibility(View.GONE);
        ivLunchAdd.setVisibility(View.GONE);
        ivDinnerAdd.setVisibility(View.GONE);
        ivSportsDataAdd.setVisibility(View.GONE);

        etSportsSense.setText("");
        tvEditSportsSense.setVisibility(View.GONE);
        tvFinishedSportsSense.setVisibility(View.GONE);
        etDrugUtilization.setText("");
        tvEditDrugUtilization.setVisibility(View.GONE);
        tvFinishedDrugUtilization.setVisibility(View.GONE);
        etRemark.setText("");
        tvEditRemark.setVisibility(View.GONE);
        tvFinishedRemark.setVisibility(View.GONE);
        etCoachAnalysisSuggestions.setText("");
        tvEditCoachAnalysisSuggestions.setVisibility(View.GONE);
        tvFinishedCoachAnalysisSuggestions.setVisibility(View.GONE);
    }

    /**
     * First of two chained 24-hour pickers, both opening at the hour and minute held in calendar.
     * Picking a bedtime writes it into tv as zero-padded HH:mm, so hour 7 and minute 5 give
     * "07:05". It then opens the wake-up picker, which reads that text back. Cancelling this
     * picker leaves tv as it was.
     */
    public void showTimePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar, final String paramKey, final String paramVal) {
        final TimePickerDialog dialog = new TimePickerDialog(activity, themeResId,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String hourStr = hourOfDay+"";
                        String minuteStr = minute+"";

                        if (hourOfDay < 10) {
                            hourStr = "0" + hourStr;
                        }

                        if (minute < 10) {
                            minuteStr = "0" + minuteStr;
                        }
                        tv.setText(hourStr + ":" + minuteStr);

                        // The wake-up picker must open only after tv holds the bedtime, because it
                        // parses tv.
                        showWakeUpTimePickerDialog(activity, themeResId, tv, calendar, paramKey, paramVal);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setTitle("睡觉时间");
        dialog.show();
    }

    /**
     * Second picker. It combines the bedtime already in tv with the chosen wake-up time into
     * "bed-wake   duration" and saves the result under paramKey. On cancel, tv is restored to
     * paramVal, or to "--" when paramVal is empty.
     */
    public void showWakeUpTimePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar, final String paramKey, final String paramVal) {
        final TimePickerDialog dialog = new TimePickerDialog(activity, themeResId,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String beidTime = tv.getText().toString();

                        String[] times = beidTime.split(":");
                        // At this point tv holds "HH:mm" from the first picker, so times[0] and
                        // times[1] are the bedtime hour and minute.
                        int sleepHour = Integer.valueOf(times[0]);
                        int sleepMin = Integer.valueOf(times[1]);

                        String hourStr = hourOfDay+"";
                        String minuteStr = minute+"";

                        if (hourOfDay < 10) {
                            hourStr = "0" + hourStr;
                        }

                        if (minute < 10) {
                            minuteStr = "0" + minuteStr;
                        }

                        // Three spaces separate the time range from the duration text.
                        String timeStr = beidTime + "-" + hourStr + ":" + minuteStr + "   ";

                        // Duration is wake time minus bedtime, wrapping past midnight by adding 24
                        // hours; the three branches on minutes handle borrowing. With more wake
                        // minutes, 22:15 to 06:45 gives 6-22+24 = 8 hours and 30 minutes. With
                        // equal minutes, 23:00 to 07:00 gives 8 hours with no minute part, and
                        // identical times give 0 minutes.
                        if(minute > sleepMin){
                            if(hourOfDay > sleepHour){
                                timeStr += (hourOfDay - sleepHour) + "小时" + (minute - sleepMin) + "分钟";
                            }else if(hourOfDay == sleepHour){
                                timeStr += (minute - sleepMin) + "分钟";
                            }else {
                                timeStr += (hourOfDay - sleepHour + 24) + "小时" + (minute - sleepMin) + "分钟";
                            }
                        }else if(minute == sleepMin){
                            if(hourOfDay > sleepHour){
                                timeStr += (hourOfDay - sleepHour) + "小时";
                            }else if(hourOfDay == sleepHour){
                                timeStr += "0分钟";
                            }else {
                                timeStr += (hourOfDay - sleepHour + 24) + "小时";
                            }
                        }else {
                            // With fewer wake minutes, one hour is borrowed and 60 minutes added.
                            // 23:30 to 07:10 gives 7-23-1+24 = 7 hours and 10-30+60 = 40 minutes.
                            // 06:50 to 07:10 leaves an hour difference of 0, so only 20 minutes.
                            // 07:50 to 07:10 wraps to 23 hours 20 minutes.
                            if((hourOfDay - sleepHour - 1) > 0){
                                timeStr += (hourOfDay - sleepHour - 1) + "小时" + (minute - sleepMin + 60) + "分钟";
                            } else if((hourOfDay - sleepHour - 1) == 0){
                                timeStr += (minute - sleepMin + 60) + "分钟";
                            }else {
                                timeStr += (hourOfDay - sleepHour - 1 + 24) + "小时" + (minute - sleepMin + 60) + "分钟";
                            }
                        }

                        // The full string is both shown and saved; the model's bedtime field is
                        // updated only from modifyUserInfo's reply.
                        tv.setText(timeStr);

                        Map<String, String> map = new HashMap<>();
                        map.put(paramKey, timeStr);
                        modifyUserInfo(map);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setTitle("起床时间");
        dialog.show();
        // Attached after show(). Cancelling restores the value passed in, because tv already shows
        // the bedtime written by the first picker.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(Utils.isEmpty(paramVal)){
                    tv.setText("--");
                }else {
                    tv.setText(paramVal);
                }
            }
        });
    }

    /**
     * A tap opens the viewer on that image among all of the record's images. A long press works
     * only on editable days: it asks for confirmation and then removes the image.
     */
    private SportsDataAdapter.OnItemClickListener onBloodItemClickListener = new SportsDataAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, String url) {
            viewImage(url);
        }

        @Override
        public void onItemLongClick(View view, final String imgPath) {
            if(!mIsToday){// 只有当天可编辑
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(DailyRecordActivity.this);
            builder.setTitle("删除");
            builder.setMessage("确定要删除该图片吗？");
            builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes the first matching URL from the shared list, rewrites the model
                    // string from what remains, refreshes the grid and saves the joined list;
                    // removing u2 from u1,u2,u3 saves "u1,u3". A URL that is no longer in the list
                    // does nothing.
                    if(mBloodPressureList.indexOf(imgPath) != -1){
                        mBloodPressureList.remove(mBloodPressureList.indexOf(imgPath));
                        mUserDailyRecordModel.blood_pressure = StringUtil.join(mBloodPressureList, ",");
                        mBloodPressureAdapter.update(mBloodPressureList, false);
                        Map<String, String> map = new HashMap<>();
                        map.put("blood_pressure", StringUtil.join(mBloodPressureList, ","));
                        modifyUserInfo(map);
                    }
                }
            });
            // Cancel just closes the dialog.
            builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        }
    };

    /**
     * Same behaviour as the blood pressure listener, acting on mBreakfastList and saving under
     * breakfast.
     */
    private SportsDataAdapter.OnItemClickListener onBreakfastItemClickListener = new SportsDataAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, String url) {
            viewImage(url);
        }

        @Override
        public void onItemLongClick(View view, final String imgPath) {
            if(!mIsToday){// 只有当天可编辑
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(DailyRecordActivity.this);
            builder.setTitle("删除");
            builder.setMessage("确定要删除该图片吗？");
            builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mBreakfastList.indexOf(imgPath) != -1){
                        mBreakfastList.remove(mBreakfastList.indexOf(imgPath));
                        mUserDailyRecordModel.breakfast = StringUtil.join(mBreakfastList, ",");
                        mBreakfastAdapter.update(mBreakfastList, false);
                        Map<String, String> map = new HashMap<>();
                        map.put("breakfast", StringUtil.join(mBreakfastList, ","));
                        modifyUserInfo(map);
                    }
                }
            });
            builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        }
    };

    /**
     * Same behaviour as the blood pressure listener, acting on mLunchList and saving under lunch.
     */
    private SportsDataAdapter.OnItemClickListener onLunchItemClickListener = new SportsDataAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, String url) {
            viewImage(url);
        }

        @Override
        public void onItemLongClick(View view, final String imgPath) {
            if(!mIsToday){// 只有当天可编辑
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(DailyRecordActivity.this);
            builder.setTitle("删除");
            builder.setMessage("确定要删除该图片吗？");
            builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mLunchList.indexOf(imgPath) != -1){
                        mLunchList.remove(mLunchList.indexOf(imgPath));
                        mUserDailyRecordModel.lunch = StringUtil.join(mLunchList, ",");
                        mLunchAdapter.update(mLunchList, false);
                        Map<String, String> map = new HashMap<>();
                        map.put("lunch", StringUtil.join(mLunchList, ","));
                        modifyUserInfo(map);
                    }
                }
            });
            builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        }
    };

    /**
     * Same behaviour as the blood pressure listener, acting on mDinnerList and saving under
     * dinner.
     */
    private SportsDataAdapter.OnItemClickListener onDinnerItemClickListener = new SportsDataAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, String url) {
            viewImage(url);
        }

        @Override
        public void onItemLongClick(View view, final String imgPath) {
            if(!mIsToday){// 只有当天可编辑
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(DailyRecordActivity.this);
            builder.setTitle("删除");
            builder.setMessage("确定要删除该图片吗？");
            builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mDinnerList.indexOf(imgPath) != -1){
                        mDinnerList.remove(mDinnerList.indexOf(imgPath));
                        mUserDailyRecordModel.dinner = StringUtil.join(mDinnerList, ",");
                        mDinnerAdapter.update(mDinnerList, false);
                        Map<String, String> map = new HashMap<>();
                        map.put("dinner", StringUtil.join(mDinnerList, ","));
                        modifyUserInfo(map);
                    }
                }
            });
            builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        }
    };

    /**
     * Sports variant of the same listener, acting on mSportsDataList and saving under sports_data.
     */
    private SportsDataAdapter.OnItemClickListener onItemClickListener = new SportsDataAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, String url) {
            viewImage(url);
        }

        @Override
        public void onItemLongClick(View view, final String imgPath) {
            if(!mIsToday){// 只有当天可编辑
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(DailyRecordActivity.this);
            builder.setTitle("删除");
            builder.setMessage("确定要删除该图片吗？");
            builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mSportsDataList.indexOf(imgPath) != -1){
                        mSportsDataList.remove(mSportsDataList.indexOf(imgPath));
                        mUserDailyRecordModel.sports_data = StringUtil.join(mSportsDataList, ",");
                        mSportsDataAdapter.update(mSportsDataList, false);
                        Map<String, String> map = new HashMap<>();
                        map.put("sports_data", StringUtil.join(mSportsDataList, ","));
                        modifyUserInfo(map);
                    }
                }
            });
            builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        }
    };

    /**
     * Receives the field key set in onClick together with the entered text. The matching model
     * field and text view are updated at once, and the value is saved under the same key. An
     * unknown key leaves the map empty, so the request carries only the user and the day.
     */
    private BottomDialogInputFragment.OnClickListener bloodPressureListener = new BottomDialogInputFragment.OnClickListener() {
        @Override
        public void onClickConfirm(String key, String val) {
            Map<String, String> map = new HashMap<>();
            switch (key){
                case "txt_blood_pressure_morning":
                    mUserDailyRecordModel.txt_blood_pressure_morning = val;
                    tvBloodPressureMorning.setText("" + val);
                    map.put("txt_blood_pressure_morning", val);
                    break;
                case "txt_blood_pressure_noon":
                    mUserDailyRecordModel.txt_blood_pressure_noon = val;
                    tvBloodPressureNoon.setText("" + val);
                    map.put("txt_blood_pressure_noon", val);
                    break;
                case "txt_blood_pressure_night":
                    mUserDailyRecordModel.txt_blood_pressure_night = val;
                    tvBloodPressureNight.setText("" + val);
                    map.put("txt_blood_pressure_night", val);
                    break;
                case "txt_blood_pressure_befor_sport":
                    mUserDailyRecordModel.txt_blood_pressure_befor_sport = val;
                    tvBloodPressureBeforSport.setText("" + val);
                    map.put("txt_blood_pressure_befor_sport", val);
                    break;
                case "txt_blood_pressure_after_sport":
                    mUserDailyRecordModel.txt_blood_pressure_after_sport = val;
                    tvBloodPressureAfterSport.setText("" + val);
                    map.put("txt_blood_pressure_after_sport", val);
                    break;
                default:
                    break;
            }

            modifyUserInfo(map);
        }
    };

    /**************************************** start 图片预览 大图浏览****************************/
    /**
     * 获取所有图片地址
     */
    private ArrayList<String> getImageUrls(){
        // Collects every image URL of the record in a fixed order: night weight, morning weight,
        // blood pressure, sleep quality, breakfast, lunch, dinner, sports. The viewer pages
        // through this list, and getImagePosition depends on the same order.
        ArrayList<String> imageUrls = new ArrayList<>();

        // With no record loaded, the list is empty.
        if(mUserDailyRecordModel != null){
            if(!Utils.isEmpty(mUserDailyRecordModel.weight_night)){
                imageUrls.add(mUserDailyRecordModel.weight_night);
            }
            if(!Utils.isEmpty(mUserDailyRecordModel.weight_morning)){
                imageUrls.add(mUserDailyRecordModel.weight_morning);
            }
            if(!Utils.isEmpty(mUserDailyRecordModel.blood_pressure)){
                String[] bloodpressureStr = mUserDailyRecordModel.blood_pressure.split(",");
                for (String item : bloodpressureStr) {
                    imageUrls.add(item);
                }
            }
            if(!Utils.isEmpty(mUserDailyRecordModel.sleep_quality)){
                imageUrls.add(mUserDailyRecordModel.sleep_quality);
            }
            if(!Utils.isEmpty(mUserDailyRecordModel.breakfast)){
                String[] breakfastStr = mUserDailyRecordModel.breakfast.split(",");
                for (String item : breakfastStr) {
                    imageUrls.add(item);
                }
            }
            if(!Utils.isEmpty(mUserDailyRecordModel.lunch)){
                String[] lunchStr = mUserDailyRecordModel.lunch.split(",");
                for (String item : lunchStr) {
                    imageUrls.add(item);
                }
            }
            if(!Utils.isEmpty(mUserDailyRecordModel.dinner)){
                String[] dinnerStr = mUserDailyRecordModel.dinner.split(",");
                for (String item : dinnerStr) {
                    imageUrls.add(item);
                }
            }
            if(!Utils.isEmpty(mUserDailyRecordModel.sports_data)){
                String[] sportsDataStr = mUserDailyRecordModel.sports_data.split(",");
                for (String item : sportsDataStr) {
                    imageUrls.add(item);
                }
            }
        }
        return imageUrls;
    }

    /**
     * Opens the pager on all of the record's images, starting at the one tapped. The list is built
     * twice per call, once here and once inside getImagePosition.
     */
    private void viewImage(String imgUrl){
        PhotoViewPagerDialog dialog = new PhotoViewPagerDialog(DailyRecordActivity.this, getImageUrls(), getImagePosition(imgUrl));
        dialog.show();
    }

    /**
     * Returns the index of the first URL equal to imgUrl, or 0 when imgUrl is empty or not found.
     * With a night weight photo and blood pressure u1,u2, tapping u2 gives 2. A duplicated URL
     * resolves to its first position.
     */
    private int getImagePosition(String imgUrl){
        if(Utils.isEmpty(imgUrl)){
            return 0;
        }

        ArrayList<String> images = getImageUrls();
        if(images != null && images.size()>0){
            for(int i = 0; i < images.size(); i++){
                if(images.get(i).equals(imgUrl)){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 根据url字符串获取图片的数量
     */
    private int getImageCount(String url){
        // Counts comma-separated entries: "u1,u2,u3" gives 3 and an empty value gives 0.
        // String.split drops trailing empty pieces, so "u1," counts as 1.
        if(!Utils.isEmpty(url)){
            String[] urls = url.split(",");
            return urls.length;
        }
        return 0;
    }
    /*************************************** end 图片预览 大图浏览*****************************/

}
