/*
 * Builds a scrollable tab strip bound to a view pager whose pages come from a category list
 * fetched from the server. onCreateView inflates the layout, looks up the tab layout and pager,
 * and calls initView, which starts the category request and then creates the pager adapter and
 * links the tabs to the pager. When the response reports status 1, each entry of data.list is
 * parsed into a TabManyModel and the resulting list is handed to the adapter, which the tab strip
 * is bound to.
 */
package com.draroto.app.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TabManyModel;
import com.draroto.app.ui.adapter.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabManyFragment extends Fragment {

    private TabLayout tabLayout = null;
    private ViewPager vp_pager;
    private OkHttpManager manager;
    //定义tab标题栏名称数据
    private ArrayList<TabManyModel> mTabTitles = new ArrayList<>();
    private TabFragmentAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout, container, false);
        manager = OkHttpManager.getInstance();
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        vp_pager = (ViewPager) view.findViewById(R.id.tab_viewpager);
        initView();

        return view;
    }
    private  void  initView(){
        // The response handler writes into pagerAdapter, which is only created a few lines below,
        // so the adapter has to exist before any response is handled.
        getInformationClassList();

        // Scrollable mode lets the tabs run wider than the strip instead of being squeezed to fit
        // it.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        pagerAdapter = new TabFragmentAdapter(getActivity().getFragmentManager());
        vp_pager.setAdapter(pagerAdapter);
        // Tab titles are taken from the pager adapter rather than being added here one by one.
        tabLayout.setupWithViewPager(vp_pager);

    }

    /**
     * 获取资讯分类列表
     */
    private void getInformationClassList() {
        Map<String, String> map = new HashMap<String, String>();
        String mstr  = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";
        map.put("mstr", mstr);
        // Posts the fixed mstr form field to the category endpoint; the parsed JSON reply arrives
        // in onResponse.
        manager.sendComplexForm("https://api.app-service.example/app_get_information_type_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jo) throws JSONException {
                // Any status other than 1 only logs a message and leaves the adapter untouched.
                if(jo.getInt("status") == 1) {
                    JSONArray jsonArray = jo.getJSONObject("data").getJSONArray("list");
                    System.out.println(jsonArray.toString());
                    ArrayList<TabManyModel> models = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A malformed entry is logged and skipped, so one bad item does not drop
                        // the rest; with five entries and the third failing, four models reach the
                        // adapter.
                        try {
                            //将json数据变成我们自己在Model中设置的格式
                            JSONObject object = jsonArray.getJSONObject(i);
                            TabManyModel tabone = new TabManyModel();
                            tabone.parse(object);
                            models.add(tabone);

                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    pagerAdapter.setList(models);
                }
                else {
                    System.out.println("***fail================");
                }

            }
        });

    }

}
