/*
 * Builds the friends tab from one layout whose menu rows are shown or hidden by page type, with a
 * lower area, friend_content, that holds one child fragment at a time. onCreateView wires every
 * row to onClick and calls showPage with the "page_type" argument. Tapping contacts or groups
 * calls showPage again on the same view, while the page 1 rows swap in their pages through
 * showChild. Every tap first requires a logged-in profile and opens the login screen otherwise.
 * Coaches also get a customers row, which opens a dialog filled from the server.
 */
package com.draroto.app.ui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.CustomerModel;
import com.draroto.app.ui.Friend.FriendSearchActivity;
import com.draroto.app.ui.Friend.StrangerListActivity;
import com.draroto.app.ui.LoginActivity;
import com.draroto.app.ui.SystemMessageActivity;
import com.draroto.app.ui.adapter.CustomerAdapter;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The friends tab. "page_type" 0 is the overview (contacts, groups, strangers, system messages),
 * 1 the friends and contacts page (new friends, new group chat, follows above the friend chat
 * list) and 2 the group chat list. The lists and the pages opened from here are child fragments
 * in friend_content.
 */
public class FriendFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Rows that belong only to page 0. showPage toggles this array and PAGE1 as groups, so a new
     * row must be added to the right array or it keeps its layout visibility on every page.
     */
    private static final int[] PAGE0 = {R.id.tv_friend_search, R.id.tv_friend_contacts, R.id.tv_friend_groups,
            R.id.tv_friend_stranger, R.id.tv_friend_system};
    private static final int[] PAGE1 = {R.id.tv_friend_new, R.id.tv_friend_new_group, R.id.tv_friend_follow};

    private View mView;
    /**
     * Menu container. It is hidden on page 2, and also when a page 1 row opens its page in its
     * place.
     */
    private View mMenu;
    private TextView mTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_friend, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        mMenu = mView.findViewById(R.id.ll_friend_menu);
        mTitle = (TextView) mView.findViewById(R.id.tv_friend_title);
        // Every row gets the listener whatever the page, so visibility alone decides which rows
        // can be tapped.
        for (int id : PAGE0) {
            mView.findViewById(id).setOnClickListener(this);
        }
        for (int id : PAGE1) {
            mView.findViewById(id).setOnClickListener(this);
        }
        // The customers row is kept out of both arrays because its visibility also depends on the
        // coach check in showPage.
        mView.findViewById(R.id.tv_friend_customers).setOnClickListener(this);
        // Null arguments and a missing "page_type" key both give page 0.
        showPage(getArguments() == null ? 0 : getArguments().getInt("page_type", 0));
        return mView;
    }

    /**
     * Sets the rows, title and menu, then the child page. For example, pageType 2 hides both row
     * groups and the menu, sets the title 好友 and puts GroupListFragment in friend_content.
     */
    private void showPage(int pageType) {
        for (int id : PAGE0) {
            mView.findViewById(id).setVisibility(pageType == 0 ? View.VISIBLE : View.GONE);
        }
        for (int id : PAGE1) {
            mView.findViewById(id).setVisibility(pageType == 1 ? View.VISIBLE : View.GONE);
        }
        // True only when a profile is loaded and its identity_describe contains 教练. A null profile
        // or a null description hides the customers row.
        boolean coach = mLoginProfile != null && mLoginProfile.identity_describe != null
                && mLoginProfile.identity_describe.contains("教练");
        mView.findViewById(R.id.tv_friend_customers).setVisibility(pageType == 0 && coach ? View.VISIBLE : View.GONE);
        // Every page other than 1 gets 好友, including page types not handled here.
        mTitle.setText(pageType == 1 ? "好友及联系人" : "好友");
        mMenu.setVisibility(pageType == 2 ? View.GONE : View.VISIBLE);
        // Without a login the row visibility is still set, but no child is loaded or removed.
        if (mLoginProfile == null) {
            return;
        }
        if (pageType == 1) {
            showChild(new FriendListFragment(), false);
        } else if (pageType == 2) {
            showChild(new GroupListFragment(), false);
        } else {
            Fragment child = getChildFragmentManager().findFragmentById(R.id.friend_content);
            if (child != null) {
                getChildFragmentManager().beginTransaction().remove(child).commit();
            }
        }
    }

    /**
     * replace drops the previous child, and no back stack entry is added. With hideMenu true the
     * menu stays hidden until showPage runs again.
     */
    private void showChild(Fragment fragment, boolean hideMenu) {
        if (hideMenu) {
            mMenu.setVisibility(View.GONE);
        }
        getChildFragmentManager().beginTransaction().replace(R.id.friend_content, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // The login gate covers every row, including search.
        if (mLoginProfile == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("type", "authorization");
            startActivity(intent);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_friend_search:
                startActivity(new Intent(getActivity(), FriendSearchActivity.class));
                break;
            case R.id.tv_friend_contacts:
                // Switches page inside this same fragment instead of opening a new screen.
                showPage(1);
                break;
            case R.id.tv_friend_groups:
                showPage(2);
                break;
            case R.id.tv_friend_stranger:
                startActivity(new Intent(getActivity(), StrangerListActivity.class));
                break;
            case R.id.tv_friend_system:
                Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                intent.putExtra("type", "all_friend_group");
                startActivity(intent);
                break;
            case R.id.tv_friend_customers:
                showCustomers();
                break;
            case R.id.tv_friend_new:
                showChild(new NewFriendFragment(), true);
                break;
            case R.id.tv_friend_new_group:
                showChild(new NewChatGroupFragment(), true);
                break;
            case R.id.tv_friend_follow:
                showChild(new FriendFollowFragment(), true);
                break;
        }
    }

    /** The coach's customers; tapping one opens that customer's daily records. */
    private void showCustomers() {
        // The dialog's content is a RecyclerView built in code. The dialog shows empty at once and
        // fills when the request answers.
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        final CustomerAdapter adapter = new CustomerAdapter(getActivity());
        list.setAdapter(adapter);
        new AlertDialog.Builder(getActivity()).setTitle("我的客户").setView(list)
                .setPositiveButton("关闭", null).show();

        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // mLoginProfile is non-null here because onClick returns early without it.
        params.put("user_id", String.valueOf(mLoginProfile.id));
        // Sent with no_paging "1" and no page number, so one response fills the whole dialog.
        params.put("no_paging", "1");
        OkHttpManager.getInstance().sendComplexForm("https://api.app.example/app_get_customer_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Status 1 means success. Any other status shows the network error toast and
                // leaves the list empty.
                if (jsonObject.getInt("status") == 1) {
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<CustomerModel> models = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        CustomerModel model = new CustomerModel();
                        model.parse(array.getJSONObject(i));
                        models.add(model);
                    }
                    // Passes the same false flag that TopicsFragment uses on a refresh.
                    adapter.update(models, false);
                    // An empty list still reaches the adapter, and then the 暂无客户 toast is shown.
                    if (models.size() == 0) {
                        ToastUtil.show(getActivity(), "暂无客户");
                    }
                } else {
                    ToastUtil.show(getActivity(), "网络异常，请稍后再试");
                }
            }
        });
    }
}
