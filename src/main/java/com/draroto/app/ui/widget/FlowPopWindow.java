/*
 * Popup filter panel that edits a shared ConnectionScreenModel: sex through a radio group, an age
 * range through two text fields, industry through a spinner, and province and city through two
 * linked spinners filled from the city.json asset. The constructor parses the asset into a
 * province array and a province-to-cities map, wires the views, then loads the model's current
 * values into them. Controls and their unlimited tags write into the model as they change, and
 * confirm re-reads every control into the model, notifies the listener and dismisses. An empty
 * model field means no restriction.
 */
package com.draroto.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ConnectionScreenModel;
import com.draroto.app.utils.SimpleTextWatcher;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * description： 筛选条件pop
 */
public class FlowPopWindow extends PopupWindow {
    private final Activity context;
    private Spinner mIndustryTypeSpinner;
    private Spinner spinner_sheng, spinner_shi;
    private RadioGroup rgSex;
    private EditText etAgeStart, etAgeEnd;
    private ArrayList<String> mIndustryTypeValList;
    private TextView tvAgeUnlimit, tvIndustryUnlimit;
    private TextView tvAreaUnlimit;
    private String provinceName, cityName;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;

    /**
     * Lets the first province callback restore the model's saved city once; later province changes
     * always start at the 全部 city.
     */
    private Boolean isFirstLoad = true;
    private ConnectionScreenModel mScreenModel;
    private OkHttpManager manager;
    private OnConfirmClickListener onConfirmClickListener;
    private TextView tvReset;
    private TextView tvConfirm;
    private View nullView;
    private JSONObject jsonObject;
    private String[] allProv;
    private String[] allSpinList;
    /**
     * Province name to its cities, each array starting with the 全部 entry; filled once by
     * initDatas.
     */
    private Map<String, String[]> cityMap = new HashMap<String, String[]>();

    public FlowPopWindow(Activity context, ConnectionScreenModel mScreenModel) {
        this.context = context;
        this.mScreenModel = mScreenModel;
        // Order matters: the asset must be parsed before initData builds the province spinner from
        // allProv, and the views must exist before initData writes into them.
        initJsonData();
        initPop();
        initData();
    }

    private void initPop() {
        View view = View.inflate(context, R.layout.flow_pop, null);
        setContentView(view);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the age fields can take keyboard input; with a background drawable set,
        // touches outside the window dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x33000000));
        manager = OkHttpManager.getInstance();

        tvReset = (TextView) view.findViewById(R.id.tv_reset);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        nullView = view.findViewById(R.id.view_null);
        mIndustryTypeSpinner = (Spinner) view.findViewById(R.id.s_industry);
        spinner_sheng = (Spinner) view.findViewById(R.id.spinner_sheng);
        spinner_shi = (Spinner) view.findViewById(R.id.spinner_shi);
        rgSex = (RadioGroup) view.findViewById(R.id.sex_group);
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sex codes in the model are "0" for male, "1" for female and an empty string for
                // no restriction.
                switch (checkedId) {
                    case R.id.rb_sex_male:
                        mScreenModel.sex = "0";
                        break;
                    case R.id.rb_sex_female:
                        mScreenModel.sex = "1";
                        break;
                    case R.id.rb_sex_unlimit:
                        mScreenModel.sex = "";
                        break;
                    default:
                        break;
                }
            }
        });

        etAgeStart = (EditText) view.findViewById(R.id.et_age_start);
        etAgeStart.addTextChangedListener(ageWatcher);
        etAgeEnd = (EditText) view.findViewById(R.id.et_age_end);
        etAgeEnd.addTextChangedListener(ageWatcher);

        tvAgeUnlimit = (TextView) view.findViewById(R.id.tv_age_unlimit);
        tvAgeUnlimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAgeUnlimit(true);
            }
        });

        tvIndustryUnlimit = (TextView) view.findViewById(R.id.tv_industry_unlimit);
        tvIndustryUnlimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleIndustryUnlimit(true);
            }
        });

        tvAreaUnlimit = (TextView) view.findViewById(R.id.tv_area_unlimit);
        tvAreaUnlimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAreaUnlimit(true);
            }
        });

        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetScreen();
            }
        });


        // Re-reads every control, so the model matches the screen even if a listener has not fired
        // yet; onConfirmClickListener must be set before this button is pressed.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view.getWindowToken());
                getSex();
                getAge();
                getIndustry();
                getArea();
                onConfirmClickListener.onConfirmClick();
                dismiss();
            }
        });
        nullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initData() {
        if (mScreenModel == null) {
            return;
        }

        if (mScreenModel.sex != null) {
            setSex(mScreenModel.sex);
        }

        // setText below fires ageWatcher, which also sets the unlimited tag from the new field
        // contents.
        if (StringUtil.isBlank(mScreenModel.age_start) && StringUtil.isBlank(mScreenModel.age_end)) {
            tvAgeUnlimit.setSelected(true);
        } else {
            tvAgeUnlimit.setSelected(false);
            etAgeStart.setText(mScreenModel.age_start);
            etAgeEnd.setText(mScreenModel.age_end);
        }

        initAreaData();
    }

    /**
     * 设置行业
     *
     * @param mIndustryTypeValList
     */
    public void setIndustryTypeList(ArrayList<String> mIndustryTypeValList) {
        // Needs to be called before confirm unless the industry unlimited tag is selected, because
        // getIndustry reads from this list by spinner position.
        this.mIndustryTypeValList = mIndustryTypeValList;
        initIndustryData();
    }

    /**
     * 确定时获取所有条件
     */
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * 设置性别
     *
     * @param sex
     */
    private void setSex(String sex) {
        // Accepts either the stored code or the displayed character, so a model holding "男" still
        // checks the male button; anything else, including an empty string, selects unlimited.
        if (sex.equals("0") || sex.equals("男")) {
            rgSex.check(R.id.rb_sex_male);
        } else if (sex.equals("1") || sex.equals("女")) {
            rgSex.check(R.id.rb_sex_female);
        } else {
            rgSex.check(R.id.rb_sex_unlimit);
        }
    }

    private void getSex() {
        switch (rgSex.getCheckedRadioButtonId()) {
            case R.id.rb_sex_male:
                mScreenModel.sex = "0";
                break;
            case R.id.rb_sex_female:
                mScreenModel.sex = "1";
                break;
            default:
                mScreenModel.sex = "";
                break;
        }
    }


    private void getAge() {
        if (tvAgeUnlimit.isSelected()) {
            mScreenModel.age_start = "";
            mScreenModel.age_end = "";
        } else {
            mScreenModel.age_start = etAgeStart.getText().toString();
            mScreenModel.age_end = etAgeEnd.getText().toString();
        }
    }

    private void getIndustry() {
        if (tvIndustryUnlimit.isSelected()) {
            mScreenModel.industry = "";
        } else {
            mScreenModel.industry = mIndustryTypeValList.get(mIndustryTypeSpinner.getSelectedItemPosition());
        }
    }

    private void getArea() {
        if (tvAreaUnlimit.isSelected()) {
            mScreenModel.s_province = "";
            mScreenModel.s_city = "";
        } else {
            // The 全部 entry and an unset name both become an empty string, meaning no area
            // restriction.
            mScreenModel.s_province = provinceName == null || provinceName.equals("全部") ? "" : provinceName;
            mScreenModel.s_city = cityName == null || cityName.equals("全部") ? "" : cityName;
        }

    }

    /**
     * 初始化行业spinner
     */
    private void initIndustryData() {
        if (mIndustryTypeValList == null) {
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, mIndustryTypeValList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mIndustryTypeSpinner.setAdapter(adapter);
        mIndustryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                mScreenModel.industry = mIndustryTypeValList.get(position);
                // Position 0 is the list's first entry and is treated as no industry restriction,
                // so the model gets an empty string instead of that entry's text.
                if (position == 0) {
                    mScreenModel.industry = "";
                    tvIndustryUnlimit.setSelected(true);
                } else {
                    tvIndustryUnlimit.setSelected(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        if (mScreenModel == null || StringUtil.isBlank(mScreenModel.industry)) {
            tvIndustryUnlimit.setSelected(true);
        } else {
            // Matches the stored industry by exact text against the list entries.
            int index = mIndustryTypeValList.indexOf(mScreenModel.industry);
            mIndustryTypeSpinner.setSelection(index);
            tvIndustryUnlimit.setSelected(false);
        }
    }

    /**
     * 初始化地区spinner
     */
    private void initAreaData() {
        // 省级
        provinceAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        // Stays 0, the 全部 entry, unless the model's province matches one of the names; for example
        // a stored province equal to allProv[3] selects position 3.
        int index = 0;
        for (int i = 0; i < allProv.length; i++) {
            if (mScreenModel != null && mScreenModel.s_province != null && mScreenModel.s_province.equals(allProv[i])) {
                index = i;
                tvAreaUnlimit.setSelected(false);
            } else {
                tvAreaUnlimit.setSelected(true);
            }
            provinceAdapter.add(allProv[i]);
        }
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_sheng.setAdapter(provinceAdapter);
        // The province listener fires for this selection, and that callback fills the city spinner
        // and sets the area tag.
        spinner_sheng.setSelection(index);

        // 市级
        cityAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_shi.setAdapter(cityAdapter);

        setAreaListener();
    }

    private void setAreaListener() {
        spinner_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // String concatenation turns the selected item into its text.
                provinceName = adapterView.getSelectedItem() + "";
                mScreenModel.s_province = provinceName;
                // 选中省，才显示市
                if (StringUtil.isBlank(mScreenModel.s_province) || mScreenModel.s_province.equals("全部")) {
                    spinner_shi.setVisibility(View.GONE);
                    tvAreaUnlimit.setSelected(true);
                    mScreenModel.s_province = "";
                    mScreenModel.s_city= "";
                } else {
                    tvAreaUnlimit.setSelected(false);
                    spinner_shi.setVisibility(View.VISIBLE);
                    // Passing null selects the 全部 city; this does not touch mScreenModel.s_city,
                    // so the saved city is still there for the first-load check below.
                    updateCityAndArea(provinceName, null);
                }

                if (isFirstLoad) {
                    isFirstLoad = false;
                    // Only on the first callback, and only for a saved city, refill the list with
                    // that city preselected.
                    if (mScreenModel != null && !StringUtil.isBlank(mScreenModel.s_city)) {
                        updateCityAndArea(provinceName, mScreenModel.s_city);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinner_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                cityName = adapterView.getSelectedItem() + "";
                mScreenModel.s_city = cityName;
                tvAreaUnlimit.setSelected(false);
                // Position 0 is the 全部 entry, stored as an empty string.
                if (position == 0) {
                    mScreenModel.s_city = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void updateCityAndArea(Object provinceName, Object cityName) {
        // The key is the province name text; the returned array always begins with 全部.
        String[] citys = cityMap.get(provinceName);
        int index = 0;

        cityAdapter.clear();
        for (int i = 0; i < citys.length; i++) {
            // Example: cities [全部, A, B] and a wanted city B give index 2; no match or a null city
            // leaves index 0.
            if (cityName != null && cityName.toString().equals(citys[i])) {
                index = i;
            }
            cityAdapter.add(citys[i]);
        }
        // 适配器数据改变
        cityAdapter.notifyDataSetChanged();
        // With no preferred city, the leading 全部 entry is selected.
        spinner_shi.setSelection(index);
        // Keeps cityName in step with the spinner so getArea has a value even before the city
        // listener runs.
        this.cityName = citys[index];
    }

    private void initDatas() {
        try {
            // 解析出省的数组
            JSONArray array = jsonObject.getJSONArray("provinces");
            // One extra slot so 全部 sits at index 0 and the JSON province at i is stored at i + 1.
            allProv = new String[array.length() + 1];
            allProv[0] = "全部";
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String province = object.getString("province");// 获取该省名

                allProv[i + 1] = province;

                // 解析出市的数据,并放到map里
                JSONArray array2 = object.getJSONArray("cities");
                // The same shift applies to cities: JSON city j lands at j + 1 behind 全部.
                String[] citys = new String[array2.length() + 1];
                citys[0] = "全部";
                for (int j = 0; j < array2.length(); j++) {
                    citys[j + 1] = array2.getString(j);
                }
                cityMap.put(province, citys);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parsed tree is no longer needed once the array and map are built.
        jsonObject = null;
    }

    private void initJsonData() {
        try {
            StringBuffer sb = new StringBuffer();
            // 读取assets目录下的json文件
            InputStream is = context.getAssets().open("city.json");
            // Sizes the buffer from available() and reads the whole asset in one read call before
            // decoding it as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "utf-8");
            jsonObject = new JSONObject(json);
            initDatas();
        } catch (Exception e) {
            // Any read or parse failure is only logged, leaving allProv and cityMap empty or
            // partly filled.
            e.printStackTrace();
        }
    }

    /**
     * A field initializer runs before the constructor body, so this watcher already exists when
     * initPop attaches it to both age fields.
     */
    private SimpleTextWatcher ageWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // The tag is selected only while both fields are blank; typing into either one clears
            // it.
            if (StringUtil.isBlank(etAgeStart.getText().toString())
                    && StringUtil.isBlank(etAgeEnd.getText().toString())) {
                tvAgeUnlimit.setSelected(true);
            } else {
                tvAgeUnlimit.setSelected(false);
            }
        }
    };

    /**
     * 年龄是否无限制
     */
    private void toggleAgeUnlimit(boolean unlimit) {
        if (unlimit) {
            tvAgeUnlimit.setSelected(true);
            mScreenModel.age_start = "";
            mScreenModel.age_end = "";
            // Clearing the fields also fires ageWatcher, which selects the tag again.
            etAgeStart.setText("");
            etAgeEnd.setText("");
        } else {
            tvAgeUnlimit.setSelected(false);
        }
    }

    /**
     * 行业是否无限制
     *
     * @param unlimit
     */
    private void toggleIndustryUnlimit(boolean unlimit) {
        if (unlimit) {
            // The spinner callback for position 0 would set the same state, but it fires later, so
            // the tag and model are updated here right away.
            mIndustryTypeSpinner.setSelection(0);
            tvIndustryUnlimit.setSelected(true);
            mScreenModel.industry = "";
        } else {
            tvIndustryUnlimit.setSelected(false);
        }
    }

    /**
     * 地区是否无限制
     *
     * @param unlimit
     */
    private void toggleAreaUnlimit(boolean unlimit) {
        if (unlimit) {
            // The province listener does the rest: it hides the city spinner, selects the tag and
            // clears province and city in the model.
            spinner_sheng.setSelection(0);
        } else {
            tvAreaUnlimit.setSelected(false);
        }
    }

    /**
     * 重置筛选条件
     */
    private void resetScreen() {
        // Also fires the radio group listener, which writes the same empty sex code.
        rgSex.check(R.id.rb_sex_unlimit);
        mScreenModel.sex = "";
        toggleAgeUnlimit(true);
        toggleIndustryUnlimit(true);
        toggleAreaUnlimit(true);
    }

    private void hideKeyboard(IBinder token) {
        // Without a window token there is no keyboard to hide, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
