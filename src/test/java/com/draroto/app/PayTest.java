package com.draroto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.ui.IntegralInfoActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.WithdrawActivity;
import com.draroto.app.utils.AccountUtils;
import com.draroto.backend.PayEndpoints;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Integral, profit, bills, withdrawal, reward settings and payments (which stay unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends BackendTestSupport {

    private MainActivity main;
    private JsonObject user;

    private void start() throws Exception {
        main = startApp();
        user = server.db().byId("users", AccountUtils.readLoginMember(main).id);
    }

    /** The user centre (MainActivity type "1", as the app's back buttons open it), after its profile refresh. */
    private View centre() throws Exception {
        Intent intent = new Intent(main, MainActivity.class).putExtra("type", "1");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return m.getFragmentManager().findFragmentByTag("UserFragment").getView();
    }

    /** The centre's 积分兑换 entry, which opens the exchange with the platform's ratio once the server answers. */
    private Activity exchange(View centre) throws Exception {
        centre.findViewById(R.id.tv_exchange_integral).performClick();
        settle();
        return next(main);
    }

    private Activity tap(View centre, int id) throws Exception {
        centre.findViewById(id).performClick();
        return next(main);
    }

    private static View item(Activity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        RecyclerView.ViewHolder h = rows(rv).createViewHolder(rv, rows(rv).getItemViewType(i));
        rows(rv).bindViewHolder(h, i);
        return h.itemView;
    }

    /** Row i of a list as it is laid out on screen. */
    private static View shown(RecyclerView list, int i) {
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - rows(list).getItemCount() + i);
    }

    private static int count(Activity a, int list) {
        return rows(a.findViewById(list)).getItemCount();
    }

    /** What LRecyclerView does when the list is scrolled to its end. */
    private static void loadMore(Activity a, int list) throws Exception {
        java.lang.reflect.Field f = LRecyclerView.class.getDeclaredField("mLoadMoreListener");
        f.setAccessible(true);
        ((OnLoadMoreListener) f.get(a.findViewById(list))).onLoadMore();
        settle();
    }

    private static void ok() throws InterruptedException {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void enter(Activity a, int field, String value, int button) {
        ((EditText) a.findViewById(field)).setText(value);
        a.findViewById(button).performClick();
    }

    @Test
    public void integralDetailsPageAndOpenRecord() throws Exception {
        start();
        for (int i = 0; i < 11; i++) {
            PayEndpoints.integral(server.db(), user, 1, 0, 3, 10, "新人奖励");
        }
        Activity list = tap(centre(), R.id.ll_integral);
        assertEquals(10, count(list, R.id.list_connections));
        loadMore(list, R.id.list_connections);
        assertEquals(11, count(list, R.id.list_connections));
        assertTrue(text(list, R.id.tv_total_integral_in).contains("110"));

        item(list, R.id.list_connections, 0).findViewById(R.id.card_container).performClick();
        Activity info = next(list);
        assertTrue(info instanceof IntegralInfoActivity);
        assertEquals("新人奖励", text(info, R.id.tv_type));
        assertEquals("+10", text(info, R.id.tv_integral));
    }

    @Test
    public void exchangeIntegralToBalance() throws Exception {
        start();
        user.addProperty("integral", "25000");
        Activity ex = exchange(centre());
        enter(ex, R.id.et_exchange_integral, "20000", R.id.btn_exchange);
        ok();
        assertEquals("5000", user.get("integral").getAsString());
        assertEquals("2.00", user.get("account_balance").getAsString());
        assertEquals("2.00", AccountUtils.readLoginMember(ex).account_balance);
    }

    @Test
    public void exchangeAndWithdrawRefuseWhatTheirCodeRefuses() throws Exception {
        start();
        user.addProperty("integral", "25000");
        user.addProperty("account_balance", "50.00");
        View centre = centre();
        Activity ex = exchange(centre);
        enter(ex, R.id.et_exchange_integral, "", R.id.btn_exchange);
        assertEquals("请输入兑换积分", ShadowToast.getTextOfLatestToast());
        enter(ex, R.id.et_exchange_integral, "30000", R.id.btn_exchange);
        assertEquals("兑换积分大于可用积分", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, ex.findViewById(R.id.tv_exceed).getVisibility());
        enter(ex, R.id.et_exchange_integral, "15000", R.id.btn_exchange);
        assertEquals("兑换积分必须是10000的整数倍", ShadowToast.getTextOfLatestToast());
        enter(ex, R.id.et_exchange_integral, "0", R.id.btn_exchange);
        assertEquals("兑换积分必须大于0", ShadowToast.getTextOfLatestToast());

        Activity w = tap(centre, R.id.ll_balance);
        enter(w, R.id.et_withdraw_money, "0", R.id.btn_apply_withdraw);
        assertEquals("提现金额必须大于0", ShadowToast.getTextOfLatestToast());
        enter(w, R.id.et_withdraw_money, "60", R.id.btn_apply_withdraw);
        assertEquals("金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
        enter(w, R.id.et_withdraw_money, "9999999999", R.id.btn_apply_withdraw);
        assertEquals("金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("25000", user.get("integral").getAsString());
        assertEquals("50.00", user.get("account_balance").getAsString());
        assertTrue(server.db().table("withdraws").isEmpty());
    }

    @Test
    public void profitAndBillDetailsPage() throws Exception {
        start();
        for (int i = 0; i < 11; i++) {
            JsonObject p = new JsonObject();
            for (String k : new String[]{"meeting_id", "rewman_id", "type", "integral"}) {
                p.addProperty(k, 1);
            }
            p.addProperty("user_id", user.get("id").getAsInt());
            p.addProperty("money", "1.50");
            p.addProperty("rewman_avatar", "");
            p.addProperty("rewman_nickname", "老王");
            server.db().insert("profits", p);
        }
        PayEndpoints.bill(server.db(), user, 5, new BigDecimal("3"), 30000, "integral exchange");
        View centre = centre();
        Activity profit = tap(centre, R.id.tv_my_profit);
        assertEquals(10, count(profit, R.id.list_connections));
        loadMore(profit, R.id.list_connections);
        assertEquals(11, count(profit, R.id.list_connections));
        assertEquals(1, count(tap(centre, R.id.tv_bill_details), R.id.list_bill));
    }

    @Test
    public void refreshedBillRowWithoutOtherPartyShowsNoAvatar() throws Exception {
        start();
        servePicture("wang.png");
        JsonObject reward = PayEndpoints.bill(server.db(), user, 2, new BigDecimal("-5"), 0, "invitation reward");
        reward.addProperty("other_avatar", server.url() + "/uploads/wang.png");
        reward.addProperty("other_nickname", "老王");
        Activity bills = tap(centre(), R.id.tv_bill_details);
        RecyclerView list = bills.findViewById(R.id.list_bill);
        ImageView avatar = shown(list, 0).findViewById(R.id.other_avatar);
        await(() -> avatar.getDrawable() != null);

        PayEndpoints.bill(server.db(), user, 5, new BigDecimal("3"), 30000, "integral exchange"); // the newest, listed first
        ((LRecyclerView) list).forceToRefresh();
        settle();
        View first = shown(list, 0);
        assertEquals("积分兑换", ((TextView) first.findViewById(R.id.type_name)).getText().toString());
        assertNull(((ImageView) first.findViewById(R.id.other_avatar)).getDrawable());
    }

    @Test
    public void withdrawAppliesAndShowsInRecords() throws Exception {
        start();
        user.addProperty("account_balance", "50.00");
        View centre = centre();
        Activity w = tap(centre, R.id.ll_balance);
        assertTrue(w instanceof WithdrawActivity);
        assertEquals("50.00", text(w, R.id.tv_available_money));
        enter(w, R.id.et_withdraw_money, "20", R.id.btn_apply_withdraw);
        ok();
        assertEquals("30.00", user.get("account_balance").getAsString());
        assertEquals("30.00", AccountUtils.readLoginMember(w).account_balance);
        assertEquals(1, server.db().table("withdraws").size());

        w.findViewById(R.id.tv_withdraw_record).performClick();
        Activity records = next(w);
        assertEquals(1, count(records, R.id.list_withdraw));
    }

    @Test
    public void rewardSettingIsReadAndSaved() throws Exception {
        start();
        JsonObject s = new JsonObject();
        s.addProperty("meeting_id", 1);
        s.addProperty("create_user_id", 0);
        for (String k : new String[]{"invitation", "mentor", "listening"}) {
            s.addProperty(k + "_status", 0);
            s.addProperty(k + "_reward_str", "");
        }
        s.addProperty("new_people_reward_status", 1);
        s.addProperty("new_people_reward_str", "50");
        server.db().insert("reward_settings", s);
        Activity a = tap(centre(), R.id.tv_reward_setting);
        assertTrue(((CheckBox) a.findViewById(R.id.cb_new_people_reward)).isChecked());
        assertEquals("50", text(a, R.id.et_new_people_reward));

        ((CheckBox) a.findViewById(R.id.cb_mentor_reward)).setChecked(true);
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入奖励积分", ShadowToast.getTextOfLatestToast());
        enter(a, R.id.et_mentor_reward, "20", R.id.btn_save);
        settle();
        assertEquals("1", s.get("mentor_status").getAsString());
        assertEquals("20", s.get("mentor_reward_str").getAsString());
        assertEquals(1, server.db().table("reward_settings").size());
    }

    @Test
    public void integralBoughtWithBalanceIsCountedByTheLessonCharge() throws Exception {
        server.db().byId("lessons", 1).addProperty("cost", "100");
        start();
        user.addProperty("integral", "0");
        user.addProperty("account_balance", "10.00");
        JsonObject visited = new JsonObject();
        visited.addProperty("meeting_id", 1);
        visited.addProperty("lesson_id", 1);
        visited.addProperty("user_id", user.get("id").getAsInt());
        visited.addProperty("is_paid", 0);
        server.db().insert("lesson_users", visited);
        MainActivity history = (MainActivity) tap(centre(), R.id.tv_history_lesson);
        item(history, R.id.lesson_list, 0).findViewById(R.id.card_container).performClick();
        assertEquals("积分不足", chargeTitle());
        ok();
        fragment(history, "BottomDialogBuyIntegralFragment").findViewById(R.id.btn_confirm_buy).performClick();
        View pay = fragment(history, "BottomDialogConfirmPaymentFragment");
        pay.findViewById(R.id.rl_pay_by_balance).performClick();
        pay.findViewById(R.id.btn_confirm_buy).performClick();
        ok();
        assertEquals("100", user.get("integral").getAsString());
        item(history, R.id.lesson_list, 0).findViewById(R.id.card_container).performClick();
        assertEquals("消费确认", chargeTitle());
    }

    @Test
    public void weChatPaymentsStayUnpaid() throws Exception {
        server.db().byId("lessons", 1).addProperty("cost", "500");
        server.db().byId("lessons", 1).addProperty("pwd", "8888");
        server.db().find("settings", "sys_name", "vip_upgrade_switch").addProperty("sys_value", "1");
        start();
        JsonObject visited = new JsonObject();
        visited.addProperty("meeting_id", 1);
        visited.addProperty("lesson_id", 1);
        visited.addProperty("user_id", user.get("id").getAsInt());
        visited.addProperty("is_paid", 0);
        server.db().insert("lesson_users", visited);
        // A watched lesson with a password and a cost above the user's integral: buy integral by WeChat.
        View centre = centre();
        MainActivity history = (MainActivity) tap(centre, R.id.tv_history_lesson);
        item(history, R.id.lesson_list, 0).findViewById(R.id.card_container).performClick();
        View pwd = fragment(history, "BottomDialogPwdFragment");
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("1111");
        pwd.findViewById(R.id.btn_confirm).performClick();
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("8888");
        pwd.findViewById(R.id.btn_confirm).performClick();
        ok();
        fragment(history, "BottomDialogBuyIntegralFragment").findViewById(R.id.btn_confirm_buy).performClick();
        settle();
        View pay = fragment(history, "BottomDialogConfirmPaymentFragment");
        pay.findViewById(R.id.rl_pay_by_weixin).performClick();
        pay.findViewById(R.id.btn_confirm_buy).performClick();
        settle();
        // VIP upgrade from the user centre, also by WeChat.
        centre().findViewById(R.id.tv_upgrade_vip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade).performClick();
        settle();

        assertEquals(2, server.db().table("orders").size());
        for (JsonObject o : server.db().table("orders")) {
            assertEquals(0, o.get("status").getAsInt());
        }
        assertEquals(0, visited.get("is_paid").getAsInt());
        assertTrue(!user.has("integral") || "0".equals(user.get("integral").getAsString()));
        assertTrue(!user.has("level") || !"2".equals(user.get("level").getAsString()));
    }

    private static String chargeTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    private static View fragment(Activity a, String tag) {
        a.getFragmentManager().executePendingTransactions();
        return a.getFragmentManager().findFragmentByTag(tag).getView();
    }
}
