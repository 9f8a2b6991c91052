/*
 * Builds one grid cell per day of the current month, preceded by blank day-0 cells so that day 1
 * lands in its weekday column. It keeps three parallel lists (day number, signed flag, points
 * earned) indexed by cell position. getView renders a cell from those lists, and initSign asks the
 * server for this month's sign-in list, marks each matching day with its points, then refreshes
 * the grid.
 */
package com.draroto.app.signdate;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.SignModel;
import com.draroto.app.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期表适配器
 */
public class AdapterDate extends BaseAdapter {

    private Context context;
    private OkHttpManager manager;
    /**
     * Day number for each cell, where 0 marks a leading padding cell; every add touches all three
     * lists, so they always have the same length.
     */
    private List<Integer> days = new ArrayList<>();
    /**
     * Becomes true once the server list contains this cell's day; it starts false for every cell.
     */
    private List<Boolean> status = new ArrayList<>();
    /**
     * Points shown as "+n" on a signed cell; the value stays 0 until a list response supplies one.
     */
    private List<Integer> integrals = new ArrayList<>();
    private OnSignedSuccess onSignedSuccess;

    public AdapterDate(Context context) {
        this.context = context;
        this.manager = OkHttpManager.getInstance();
        int day = DateUtil.getCurrentMonthLastDay();
        // Adds one fewer padding cell than DateUtil.getFirstDayOfMonth() returns; for example, a
        // return of 4 gives three blank cells, so day 1 sits in the fourth column.
        for (int i = 0; i < (DateUtil.getFirstDayOfMonth() - 1); i++) {
            days.add(0);
            status.add(false);
            integrals.add(0);
        }
        // One cell per real day, numbered from 1; a 30-day month after three padding cells gives
        // getCount() of 33.
        for (int i = 0; i < day; i++) {
            days.add(i + 1);
            status.add(false);
            integrals.add(0);
        }
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv, null);
            vh = new ViewHolder();
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The views are looked up again on every call, so the holder only carries the tag and
        // saves no lookups.
        vh.tv = (TextView) convertView.findViewById(R.id.tvWeek);
        vh.tvIntegral = (TextView) convertView.findViewById(R.id.tv_integral);
        vh.rlItem = (RelativeLayout) convertView.findViewById(R.id.rlItem);
        vh.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
        vh.tv.setText(days.get(position) + "");
        vh.tvIntegral.setText("+" + integrals.get(position));
        // Padding cells are hidden with GONE but still take a grid position, which keeps the later
        // days aligned.
        if (days.get(position) == 0) {
            vh.rlItem.setVisibility(View.GONE);
        } else {
            vh.rlItem.setVisibility(View.VISIBLE);
        }
        // Signed cells get red day text plus the status icon and the points label; unsigned cells
        // get grey text and hide both.
        if (status.get(position)) {
            vh.tv.setTextColor(Color.parseColor("#FD0000"));
            vh.ivStatus.setVisibility(View.VISIBLE);
            vh.tvIntegral.setVisibility(View.VISIBLE);
        } else {
            vh.tv.setTextColor(Color.parseColor("#666666"));
            vh.ivStatus.setVisibility(View.GONE);
            vh.tvIntegral.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        TextView tvIntegral;
        RelativeLayout rlItem;
        ImageView ivStatus;
    }

    /**
     * The listener is called here once initData returns, not from the response handler.
     */
    public void initSign(){
        initData();
        if (onSignedSuccess != null) {
            onSignedSuccess.OnSignedSuccess();
        }
    }

    public void setOnSignedSuccess(OnSignedSuccess onSignedSuccess) {
        this.onSignedSuccess = onSignedSuccess;
    }

    private void initData() {
        Map<String, String> hashMap = new HashMap<>();

        hashMap.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        hashMap.put("user_id", String.valueOf(AccountUtils.readLoginMember(context).id));
        hashMap.put("year", DateUtil.getCurrentYear());
        hashMap.put("month", DateUtil.getCurrentMonth());
        manager.sendComplexForm("https://api.signin-app.example/app_get_sign_in_list", hashMap, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry is parsed in its own try, so a malformed entry is logged and
                        // skipped while the later entries are still applied.
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            SignModel signmodel = new SignModel();
                            signmodel.parse(object);
                            if (i == 0) {
                                int day = signmodel.day;
                                DateUtil.getCurrentDay();
                            }

                            // Scans every cell for the entry's day, so a day listed twice ends up
                            // with the integral of its last entry.
                            for (int j = 0; j < days.size(); j++) {
                                if (signmodel.day == days.get(j)) {
                                    status.set(j, true);
                                    integrals.set(j, signmodel.integral);
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    // The grid is refreshed once, after the whole list has been applied.
                    notifyDataSetChanged();
                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }
}
