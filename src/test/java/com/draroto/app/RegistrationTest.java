package com.draroto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.registration.CreateRegistrationActivitiesActivity;
import com.draroto.app.ui.registration.RegistrationActivitiesInfoActivity;
import com.draroto.app.ui.registration.SignUpRecordListActivity;
import com.draroto.app.utils.AccountUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration activities, recommended ones, signing up, sign-up records and adding an activity. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends BackendTestSupport {

    private MainActivity main;

    private void activity(String title, int fee) {
        JsonObject a = server.db().byId("activities", 1).deepCopy();
        a.remove("id");
        a.addProperty("title", title);
        a.addProperty("fee", fee);
        server.db().insert("activities", a);
    }

    private Activity home(int entry) throws Exception {
        if (main == null) {
            main = startApp();
        }
        main.getFragmentManager().findFragmentByTag("HomeFragment").getView().findViewById(entry).performClick();
        return next(main);
    }

    private static View item(RecyclerView rv, int i) {
        RecyclerView.ViewHolder h = rows(rv).createViewHolder(rv, rows(rv).getItemViewType(i));
        rows(rv).bindViewHolder(h, i);
        return h.itemView;
    }

    private static int count(Activity a, int list) {
        return rows(a.findViewById(list)).getItemCount();
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Opens the list's operation menu; returns the entry with this label, or null. */
    private static TextView menu(Activity list, String entry) {
        list.findViewById(R.id.ll_operation).performClick();
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
    }

    private static void signUp(Activity info, String name, String phone) throws InterruptedException {
        ((EditText) info.findViewById(R.id.et_name)).setText(name);
        ((EditText) info.findViewById(R.id.et_phone)).setText(phone);
        info.findViewById(R.id.tv_sign_up).performClick();
        settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listPagesRecommendsAndSignsUp() throws Exception {
        for (int i = 2; i <= 31; i++) {
            activity("活动" + i, 0);
        }
        server.db().byId("activities", 1).add("create_time", JsonNull.INSTANCE);
        server.db().byId("activities", 1).add("update_time", JsonNull.INSTANCE);
        Activity list = home(R.id.ll_activities);
        assertEquals(30, count(list, R.id.list_activities));
        java.lang.reflect.Field f = LRecyclerView.class.getDeclaredField("mLoadMoreListener");
        f.setAccessible(true);
        ((OnLoadMoreListener) f.get(list.findViewById(R.id.list_activities))).onLoadMore();
        settle();
        assertEquals(31, count(list, R.id.list_activities));

        RecyclerView recommended = main.getFragmentManager().findFragmentByTag("HomeFragment").getView()
                .findViewById(R.id.rv_recommend_activities);
        assertTrue(recommended.getAdapter().getItemCount() > 0);
        item(recommended, 0).findViewById(R.id.ll_container).performClick();
        Activity info = next(main);
        assertTrue(info instanceof RegistrationActivitiesInfoActivity);
        assertEquals("活动31", text(info, R.id.tv_title));

        signUp(info, "小明", "13800000000");
        assertEquals(1, server.db().table("sign_ups").size());
        assertEquals("已报名", text(info, R.id.tv_sign_up));
        assertFalse(info.findViewById(R.id.tv_sign_up).isEnabled());
        assertEquals("1人已报名", text(info, R.id.tv_registered_count));
        assertEquals(View.GONE, info.findViewById(R.id.ll_sign_up).getVisibility());
    }

    @Test
    public void recordsListSignUpsAndCreatorAddsActivity() throws Exception {
        server.db().byId("meetings", 1).addProperty("create_user_id", 1);
        server.db().byId("activities", 1).addProperty("create_user_id", 1);
        Activity list = home(R.id.ll_activities);
        assertEquals(1, AccountUtils.readLoginMember(main).id);
        item((RecyclerView) list.findViewById(R.id.list_activities), 0).findViewById(R.id.ll_container).performClick();
        signUp(next(list), "小明", "13800000000");

        ((View) menu(list, "报名记录").getParent()).performClick();
        Activity records = next(list);
        assertTrue(records instanceof SignUpRecordListActivity);
        assertEquals(1, count(records, R.id.list_sign_up));
        assertTrue(((TextView) item((RecyclerView) records.findViewById(R.id.list_sign_up), 0).findViewById(R.id.tv_status))
                .getText().toString().startsWith("报名人：小明 13800000000"));

        ((View) menu(list, "添加活动").getParent()).performClick();
        Activity add = next(list);
        assertTrue(add instanceof CreateRegistrationActivitiesActivity);
        ((EditText) add.findViewById(R.id.et_title)).setText("晨跑");
        ((EditText) add.findViewById(R.id.et_place)).setText("操场");
        ((EditText) add.findViewById(R.id.et_start_time)).setText("2030-06-01 07:00");
        find(add.getWindow().getDecorView(), "完成").performClick();
        settle();
        assertTrue(add.isFinishing());
        ((LRecyclerView) list.findViewById(R.id.list_activities)).forceToRefresh();
        settle();
        assertEquals(2, count(list, R.id.list_activities));
        assertEquals("晨跑", ((TextView) item((RecyclerView) list.findViewById(R.id.list_activities), 0)
                .findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void paidSignUpStaysUnpaidAndIncompleteFormsAreRefused() throws Exception {
        activity("付费活动", 30);
        Activity list = home(R.id.ll_activities);
        assertNull(menu(list, "添加活动"));
        item((RecyclerView) list.findViewById(R.id.list_activities), 0).findViewById(R.id.ll_container).performClick();
        Activity info = next(list);
        assertEquals("报名费：30 元", text(info, R.id.tv_fee));
        signUp(info, "小明", "");
        assertEquals("请填写姓名和手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.db().table("sign_ups").isEmpty());
        signUp(info, "小明", "13800000000");
        assertEquals(0, server.db().table("sign_ups").get(0).get("p_status").getAsInt());

        Activity records = home(R.id.ll_sign_up_record);
        assertTrue(((TextView) item((RecyclerView) records.findViewById(R.id.list_sign_up), 0).findViewById(R.id.tv_status))
                .getText().toString().endsWith("待支付"));

        EditText search = list.findViewById(R.id.search_key);
        search.setText("没有这个");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(0, count(list, R.id.list_activities));
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data).getVisibility());
    }
}
