package com.draroto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.ui.LoginActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.MainSearchListActivity;
import com.draroto.app.ui.PhoneRegisterActivity;
import com.draroto.app.ui.SplashActivity;
import com.draroto.app.ui.fragment.ConnectionsFragment;
import com.draroto.app.ui.fragment.FriendFragment;
import com.draroto.app.ui.fragment.HomeFragment;
import com.draroto.app.ui.fragment.HomeInvitionCodeFragment;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.Utils;
import com.draroto.backend.Endpoint;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Start of a known device, tabs, login, invitation code, search, push, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest extends BackendTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A users row; with device set, it is this device's user. */
    private int user(String nickname, int meetingId, boolean device) {
        JsonObject u = new JsonObject();
        u.addProperty("nickname", nickname);
        u.addProperty("meeting_id", meetingId);
        u.addProperty("mobile", "");
        u.addProperty("registration_id", "");
        if (device) {
            u.addProperty("unique_psuedo_id", Utils.getUniqueId(app));
        }
        return server.db().insert("users", u).get("id").getAsInt();
    }

    private void friendRequest(int from, int to) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", from);
        r.addProperty("friend_id", to);
        r.addProperty("friend_status", 0);
        server.db().insert("relations", r);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static Fragment shown(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.ly_content);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static int count(Activity a, int listId) {
        return ((LRecyclerViewAdapter) ((RecyclerView) a.findViewById(listId)).getAdapter()).getInnerAdapter().getItemCount();
    }

    private LoginActivity openLogin(MainActivity main) throws Exception {
        click(main, R.id.ly_tab_menu_center);
        Intent started = shadowOf(app).peekNextStartedActivity();
        assertEquals("authorization", started.getStringExtra("type"));
        return (LoginActivity) next(main);
    }

    @Test
    public void knownDeviceIsNotRegisteredAgainAndFriendsTabShowsUnreadCount() throws Exception {
        int me = user("小明", 1, true);
        friendRequest(user("小红", 1, false), me);
        MainActivity main = startApp();
        assertEquals(2, server.db().table("users").size());
        assertEquals(me, AccountUtils.readLoginMember(main).id);
        await(() -> main.findViewById(R.id.tab_friend_tip).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) main.findViewById(R.id.tab_friend_tip_text)).getText().toString());
    }

    @Test
    public void cachedStartShowsNoErrorAndHomeShowsLiveLessonAndRecommendedLessons() throws Exception {
        startApp();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        JsonObject lesson = server.db().byId("lessons", 1);
        lesson.addProperty("teacher_id", user("王老师", 1, false));
        lesson.addProperty("live_status", 1);
        View home = startApp().getFragmentManager().findFragmentByTag("HomeFragment").getView();
        await(() -> "王老师".equals(((TextView) home.findViewById(R.id.tv_teacher_name)).getText().toString()));
        assertEquals("开幕课程", ((TextView) home.findViewById(R.id.tv_lesson_title)).getText().toString());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rv_recommend_videos)).getAdapter().getItemCount());
        settle();
        assertFalse(ShadowToast.showedToast("数据异常，当前用户数据不存在！"));
    }

    @Test
    public void tabsOpenTheirScreensAndCentreAsksForSignIn() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.ly_tab_menu_connections);
        settle();
        assertTrue(shown(main) instanceof ConnectionsFragment);
        click(main, R.id.ly_tab_menu_friend);
        settle();
        assertTrue(shown(main) instanceof FriendFragment);
        openLogin(main); // a device user has no nickname yet
    }

    @Test
    public void withoutLoginProfileTabsOpenLogin() throws Exception {
        System.setProperty("app.server", "http://127.0.0.1:1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = (MainActivity) next(app);
        assertNull(AccountUtils.readLoginMember(main));
        click(main, R.id.ly_tab_menu_friend);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("authorization", started.getStringExtra("type"));
    }

    @Test
    public void wechatSignInNotSentSignsNobodyIn() throws Exception {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.btn_wechat_login);
        assertEquals("授权失败，请确认已安装微信", toast());
        assertFalse(login.isFinishing());
        assertEquals("null", AccountUtils.readLoginMember(login).nickname);
    }

    @Test
    public void phoneNumberSignInOpensUserCentreOnMainScreen() throws Exception {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.btn_phone_login);
        ShadowActivity.IntentForResult request = shadowOf(login).peekNextStartedActivityForResult();
        PhoneRegisterActivity phone = (PhoneRegisterActivity) next(login);
        type(phone, R.id.et_phone_number, "13800138000");
        click(phone, R.id.btn_send_verify_code);
        await(() -> phone.findViewById(R.id.ll_input_verify_code).getVisibility() == View.VISIBLE);
        String code = server.db().find("phone_codes", "mobile", "13800138000").get("verify_code").getAsString();
        type(phone, R.id.et_verify_code, code);
        click(phone, R.id.btn_input_verify_code);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.ll_set_pwd).getVisibility());
        type(phone, R.id.et_pwd, "secret1");
        click(phone, R.id.btn_set_pwd);
        await(phone::isFinishing);

        assertEquals(1, server.db().findAll("users", "mobile", "13800138000").size());
        shadowOf(login).receiveResult(request.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals("13800138000", AccountUtils.readLoginMember(app).mobile);
        MainActivity main = (MainActivity) next(login);
        click(main, R.id.ly_tab_menu_center);
        await(() -> main.getFragmentManager().findFragmentByTag("UserFragment") != null);
    }

    @Test
    public void phoneRegisterRefusesBadNumberAndWrongCode() throws Exception {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.btn_phone_login);
        PhoneRegisterActivity phone = (PhoneRegisterActivity) next(login);
        type(phone, R.id.et_phone_number, "12345");
        click(phone, R.id.btn_send_verify_code);
        assertEquals(phone.getString(R.string.register_error_legal_mobile), toast());
        assertTrue(server.db().table("phone_codes").isEmpty());

        type(phone, R.id.et_phone_number, "13800138000");
        click(phone, R.id.btn_send_verify_code);
        await(() -> phone.findViewById(R.id.ll_input_verify_code).getVisibility() == View.VISIBLE);
        type(phone, R.id.et_verify_code, "wrong");
        click(phone, R.id.btn_input_verify_code);
        assertEquals(phone.getString(R.string.register_error_verify_code), toast());
        assertEquals(View.GONE, phone.findViewById(R.id.ll_set_pwd).getVisibility());
    }

    @Test
    public void invitationCodeOpensHomeAndWrongCodeIsRefused() throws Exception {
        user("小明", 0, true); // no meeting yet: MainActivity shows the invitation code page
        MainActivity main = startApp();
        Fragment page = shown(main);
        assertTrue(page instanceof HomeInvitionCodeFragment);
        TextView code = (TextView) page.getView().findViewById(R.id.unique_code);

        code.setText("999999");
        page.getView().findViewById(R.id.submit_btn).performClick();
        await(() -> "您输入的邀请码不存在！".equals(toast()));
        assertNull(main.getFragmentManager().findFragmentByTag("HomeFragment"));

        code.setText("100001");
        page.getView().findViewById(R.id.submit_btn).performClick();
        await(() -> main.getFragmentManager().findFragmentByTag("HomeFragment") != null);
        assertEquals(1, AccountUtils.readShareInfo(main).mMeetingId);
    }

    /** Holds the stand-in's own answer to app_get_meeting_info until the returned latch is counted down. */
    private CountDownLatch holdMeetingInfo() {
        Endpoint real = ReflectionHelpers.<Map<String, Endpoint>>getField(server, "endpoints").get("app_get_meeting_info");
        CountDownLatch release = new CountDownLatch(1);
        server.on("app_get_meeting_info", (p, db) -> {
            release.await(5, TimeUnit.SECONDS);
            return real.handle(p, db);
        });
        return release;
    }

    @Test
    public void invitationCodeAnsweredWhileTheAppIsInTheBackgroundOpensHomeOnReturn() throws Exception {
        user("小明", 0, true);
        startApp();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = c.get();
        CountDownLatch backgrounded = holdMeetingInfo(); // answers once the app is in the background
        View page = shown(main).getView();
        ((TextView) page.findViewById(R.id.unique_code)).setText("100001");
        page.findViewById(R.id.submit_btn).performClick();
        c.pause().stop().saveInstanceState(new Bundle());
        backgrounded.countDown();
        await(() -> AccountUtils.readShareInfo(main).mMeetingId == 1);
        c.restart().resume();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void invitationCodeAnsweredAfterTheUserLeftForAnotherTabKeepsThatTab() throws Exception {
        user("小明", 0, true);
        MainActivity main = startApp();
        CountDownLatch left = holdMeetingInfo(); // answers once the user is on another tab
        View page = shown(main).getView();
        ((TextView) page.findViewById(R.id.unique_code)).setText("100001");
        page.findViewById(R.id.submit_btn).performClick();
        click(main, R.id.ly_tab_menu_connections);
        settle();
        left.countDown();
        settle();
        assertTrue(shown(main) instanceof ConnectionsFragment);
    }

    private MainSearchListActivity openSearch() throws Exception {
        MainActivity main = startApp();
        main.getFragmentManager().findFragmentByTag("HomeFragment").getView().findViewById(R.id.et_search).performClick();
        assertEquals("meeting,lesson,videos,information",
                shadowOf(app).peekNextStartedActivity().getStringExtra("search_tab_str"));
        return (MainSearchListActivity) next(main);
    }

    private static void search(MainSearchListActivity s, int tab, String word) {
        ((TabHost) s.findViewById(R.id.tabhost)).setCurrentTab(tab);
        type(s, R.id.et_search, word);
        click(s, R.id.tv_search);
    }

    @Test
    public void searchFindsMeetingsLessonsAndInformationByWord() throws Exception {
        MainSearchListActivity s = openSearch();
        JsonObject entered = new JsonObject();
        entered.addProperty("lesson_id", 1);
        entered.addProperty("user_id", AccountUtils.readLoginMember(s).id);
        server.db().insert("lesson_users", entered);

        search(s, 0, "交流");
        await(() -> count(s, R.id.meeting_list) == 1);
        search(s, 1, "开幕");
        await(() -> count(s, R.id.lesson_list) == 1);
        search(s, 3, "锻炼");
        await(() -> count(s, R.id.information_list) == 1);
    }

    @Test
    public void searchWithoutMatchShowsNoDataAndEmptyWordListsAll() throws Exception {
        MainSearchListActivity s = openSearch();
        search(s, 3, "没有这个词");
        await(() -> count(s, R.id.information_list) == 0);
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_no_data).getVisibility());
        search(s, 3, "");
        await(() -> count(s, R.id.information_list) == 2);
        assertEquals(View.GONE, s.findViewById(R.id.rl_no_data).getVisibility());
    }

    @Test
    @Config(shadows = {TrainingCampTest.RealTabHost.class, TrainingCampTest.RealTabSpec.class}) // TabHost as on a phone
    public void searchWithOneTabOpensThatTab() throws Exception {
        server.db().byId("meetings", 1).addProperty("search_tab_str", "information");
        MainActivity main = startApp();
        main.getFragmentManager().findFragmentByTag("HomeFragment").getView().findViewById(R.id.et_search).performClick();
        MainSearchListActivity s = (MainSearchListActivity) next(main);
        assertEquals(View.VISIBLE, s.findViewById(R.id.swipe_refresh_information).getVisibility());
        search(s, 0, "锻炼");
        await(() -> count(s, R.id.information_list) == 1);
    }

    private void push(String action, int toUserId) {
        String extras = "{\"type\":\"friend\",\"to_user_id\":" + toUserId + ",\"from_user_id\":7,"
                + "\"from_nickname\":\"小红\",\"from_registration_id\":\"r7\",\"from_request_status\":1}";
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "小红").putExtra(JPushInterface.EXTRA_ALERT, "在吗"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedNotificationOpensChatOfLoggedInUserOnly() throws Exception {
        int me = AccountUtils.readLoginMember(startApp()).id;
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, me + 1);
        assertEquals("当前登录账号与接收消息账号不一致，请切换账号后查看详情", toast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, me);
        Intent started = shadowOf(app).peekNextStartedActivity();
        assertEquals(7, ((ConnectionsModel) started.getSerializableExtra("connectionModel")).id);
        assertTrue(next(app) instanceof FriendChatActivity);
    }

    @Test
    public void arrivedNotificationRefreshesUnreadCount() throws Exception {
        MainActivity main = startApp();
        int me = AccountUtils.readLoginMember(main).id;
        assertEquals(View.GONE, main.findViewById(R.id.tab_friend_tip).getVisibility());
        friendRequest(user("小红", 1, false), me);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, me);
        await(() -> main.findViewById(R.id.tab_friend_tip).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) main.findViewById(R.id.tab_friend_tip_text)).getText().toString());
    }

    @Test
    public void arrivedNotificationShowsBannerThatOpensTheChat() throws Exception {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, AccountUtils.readLoginMember(startApp()).id);
        List<View> windows = Shadow.<ShadowWindowManagerImpl>extract(app.getSystemService(Context.WINDOW_SERVICE)).getViews();
        View banner = windows.get(windows.size() - 1);
        assertEquals("在吗", ((TextView) banner.findViewById(R.id.content)).getText().toString());
        banner.findViewById(R.id.layout).performClick();
        assertEquals(7, ((ConnectionsModel) shadowOf(app).peekNextStartedActivity().getSerializableExtra("connectionModel")).id);
        assertTrue(next(app) instanceof FriendChatActivity);
    }

    @Test
    public void secondNotificationShowsItsBannerWhileTheFirstIsUp() throws Exception {
        int me = AccountUtils.readLoginMember(startApp()).id;
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, me);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, me);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, banners(wm.getViews()));
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(0, banners(wm.getViews()));
    }

    private static int banners(List<View> windows) {
        int n = 0;
        for (View w : windows) {
            TextView content = w.findViewById(R.id.content);
            n += content != null && "在吗".equals(content.getText().toString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void linkWithInformationIdThatIsNotANumberOpensHome() throws Exception {
        startApp();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hdyd://x?information_id=abc"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        await(() -> main.getFragmentManager().findFragmentByTag("HomeFragment") != null);
    }

    @Test
    public void customMessageRefreshesUnreadCount() throws Exception {
        MainActivity main = startApp();
        friendRequest(user("小红", 1, false), AccountUtils.readLoginMember(main).id);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "new message").putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        await(() -> main.findViewById(R.id.tab_friend_tip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesApp() throws Exception {
        MainActivity main = startApp();
        main.onBackPressed();
        assertTrue(toast().startsWith("再按一次退出"));
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
