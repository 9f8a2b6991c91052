package com.draroto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.draroto.backend.Store.is;
import static com.draroto.backend.Store.num;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.HomeItemViewModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.ui.ConnectionInfoActivity;
import com.draroto.app.ui.InformationInfoActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.NewInformationActivity;
import com.draroto.app.ui.ShareInformationListActivity;
import com.draroto.app.ui.SystemNotice.CreateSystemNoticeActivity;
import com.draroto.app.ui.SystemNotice.SystemNoticeInfoActivity;
import com.draroto.app.ui.SystemNotice.SystemNoticeListActivity;
import com.draroto.app.utils.AccountUtils;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Connections tab, information columns and system notices. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest extends BackendTestSupport {

    private static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The view holding the text, or its nearest ancestor that is clickable (row = false) or a list row (row = true). */
    private static View up(View root, String text, boolean row) {
        View v = byText(root, text);
        assertNotNull("no " + text, v);
        while (row ? !(v.getParent() instanceof RecyclerView) : !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void tap(View root, String text) {
        up(root, text, false).performClick();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private JsonObject row(String table, Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            r.add((String) kv[i], new com.google.gson.Gson().toJsonTree(kv[i + 1]));
        }
        return server.db().insert(table, r);
    }

    /** The device's user with every field the connections gate asks for (as the profile screen saves it). */
    private MemberModel me(Context c, String superman) {
        MemberModel me = AccountUtils.readLoginMember(c);
        me.nickname = "小明"; me.mobile = "13900000000"; me.sex = "1"; me.age = "30"; me.industry = "医疗"; me.health_status = "良好";
        me.identity_describe = "医生"; me.s_province = "广东"; me.s_city = "深圳"; me.is_superman = superman;
        AccountUtils.writeLoginMember(c, me);
        return me;
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return a;
    }

    private static void connectionsTab(MainActivity main) throws Exception {
        main.findViewById(R.id.ly_tab_menu_connections).performClick();
        await(() -> byText(root(main), "张医生") != null);
    }

    // ---- job 1: connections tab -> person -> follow, chat

    @Test
    public void connectionsTabListsPeopleAndInfoFollows() throws Exception {
        final int doctor = num(row("users", "nickname", "张医生", "profile", "心内科", "company", "协和", "position", "主任"), "id");
        MainActivity main = startApp();
        final MemberModel me = me(main, "0");
        connectionsTab(main);
        assertNotNull(byText(root(main), "心内科"));

        tap(root(main), "张医生");
        Activity info = next(main);
        assertTrue(info instanceof ConnectionInfoActivity);
        assertEquals("协和 ● 主任", ((TextView) info.findViewById(R.id.tv_corporate_post)).getText().toString());
        TextView follow = info.findViewById(R.id.tv_follow);
        assertEquals("关注", follow.getText().toString());
        assertFalse(info.findViewById(R.id.tv_chat).isShown());
        follow.performClick();
        await(() -> "已关注".equals(follow.getText().toString()));
        assertFalse(server.db().where("relations", r -> is(r, "user_id", me.id)
                && is(r, "friend_id", doctor)).isEmpty());
    }

    @Test
    public void rowOfMemberNotFollowedOffersFollowAndThenShowsFollowed() throws Exception {
        final int doctor = num(row("users", "nickname", "张医生"), "id");
        MainActivity main = startApp();
        final MemberModel me = me(main, "0");
        connectionsTab(main);
        View follow = up(root(main), "张医生", true).findViewById(R.id.add_connection);
        assertTrue(follow.isShown());
        follow.performClick();
        await(() -> !server.db().where("relations", r -> is(r, "user_id", me.id) && is(r, "friend_id", doctor)).isEmpty());
        settle();
        View row = up(root(main), "张医生", true);
        assertTrue(row.findViewById(R.id.has_added_connection).isShown());
        assertFalse(row.findViewById(R.id.add_connection).isShown());
    }

    @Test
    public void filterPopupNarrowsTheList() throws Exception {
        row("users", "nickname", "张医生", "sex", "0", "age", "45", "industry", "医疗");
        row("users", "nickname", "李老师", "sex", "1", "age", "30", "industry", "教育");
        MainActivity main = startApp();
        connectionsTab(main);
        main.findViewById(R.id.tv_screen).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.rb_sex_female).performClick();
        pop.findViewById(R.id.tv_confirm).performClick();
        await(() -> byText(root(main), "张医生") == null);
        assertNotNull(byText(root(main), "李老师"));

        main.findViewById(R.id.tv_screen).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_age_start)).setText("40");
        pop.findViewById(R.id.tv_confirm).performClick();
        await(() -> main.findViewById(R.id.tv_no_data).isShown());
    }

    @Test
    public void friendsCardOffersChat() throws Exception {
        final int doctor = num(row("users", "nickname", "张医生"), "id");
        MainActivity main = startApp();
        row("relations", "user_id", me(main, "0").id, "friend_id", doctor, "friend_status", 1);
        connectionsTab(main);
        tap(root(main), "张医生");
        Activity info = next(main);
        await(() -> info.findViewById(R.id.tv_chat).isShown());
        info.findViewById(R.id.tv_chat).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.draroto.app.ui.Friend.FriendChatActivity", chat.getComponent().getClassName());
        assertEquals(doctor, ((ConnectionsModel) chat.getSerializableExtra("connectionModel")).id);
    }

    @Test
    public void personLinkOpensConnectionsActivityWithThatPerson() throws Exception {
        final int doctor = num(row("users", "nickname", "张医生", "mobile", "13812345678"), "id");
        MainActivity main = startApp();
        me(main, "0");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app.com/user/" + doctor));
        assertEquals("com.draroto.app.ui.ConnectionsActivity", main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity page = open(com.draroto.app.ui.ConnectionsActivity.class, link);
        await(() -> byText(root(page), "张医生") != null);
        assertNotNull(byText(root(page), "138****5678"));
        tap(root(page), "张医生");
        assertTrue(next(page) instanceof ConnectionInfoActivity);
    }

    @Test
    public void incompleteProfileIsAskedToCompleteAndSearchWithoutMatchShowsNoData() throws Exception {
        row("users", "nickname", "张医生");
        MainActivity main = startApp();
        connectionsTab(main);

        tap(root(main), "张医生");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("请完善【性别】"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        EditText search = main.findViewById(R.id.et_search);
        search.setText("无此人");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> main.findViewById(R.id.tv_no_data).isShown());
        assertNull(byText(root(main), "张医生"));
    }

    // ---- job 2: information columns

    @Test
    public void specialColumnListsOwnArticlesAndOpensOne() throws Exception {
        MainActivity main = startApp();
        row("informations", "create_user_id", AccountUtils.readLoginMember(main).id, "meeting_id", 1,
                "information_type_id", 1, "title", "我的文章", "information_content", "<p>正文一</p>", "create_time", 1700009000);
        Activity column = open(MainActivity.class, new Intent(main, MainActivity.class).putExtra("type", "fragment_special_column"));
        await(() -> byText(root(column), "我的文章") != null);
        assertNull(byText(root(column), "交流会开幕"));
        assertNotNull(byText(root(column), new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(1700009000000L))));

        up(root(column), "我的文章", true).findViewById(R.id.cardView).performClick();
        Activity info = next(column);
        assertTrue(info instanceof InformationInfoActivity);
        await(() -> "正文一".equals(((TextView) info.findViewById(R.id.tv_information_content)).getText().toString().trim()));
        assertEquals("我的文章", ((TextView) info.findViewById(R.id.tv_information_title)).getText().toString());
    }

    @Test
    public void homeTypeListsThatTypeAndBannerOpensItsArticle() throws Exception {
        MainActivity main = startApp();
        main.getFragmentManager().findFragmentByTag("HomeFragment").getView().findViewById(R.id.ly_recommend).performClick();
        await(() -> main.getFragmentManager().findFragmentByTag("SpecialColumnFragment") != null
                && byText(main.getFragmentManager().findFragmentByTag("SpecialColumnFragment").getView(), "每日锻炼建议") != null);
        View column = main.getFragmentManager().findFragmentByTag("SpecialColumnFragment").getView();
        assertNull(byText(column, "交流会开幕"));

        column.findViewById(R.id.tv_information_banner).performClick();
        Activity info = next(main);
        await(() -> "交流会开幕".equals(((TextView) info.findViewById(R.id.tv_information_title)).getText().toString()));
    }

    @Test
    public void launchUriOpensArticle() throws Exception {
        MainActivity main = startApp();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hdyd://api.media.example?information_id=2"));
        android.content.pm.ResolveInfo to = main.getPackageManager().resolveActivity(link, 0);
        assertNotNull("no activity takes the link", to);
        assertEquals(MainActivity.class.getName(), to.activityInfo.name);
        open(MainActivity.class, link.setClass(main, MainActivity.class));
        Activity info = next(main);
        assertTrue(info instanceof InformationInfoActivity);
        await(() -> "每日锻炼建议".equals(((TextView) info.findViewById(R.id.tv_information_title)).getText().toString()));
    }

    @Test
    public void newArticleNeedsTitleThenIsPublished() throws Exception {
        MainActivity main = startApp();
        Activity column = open(MainActivity.class, new Intent(main, MainActivity.class).putExtra("type", "fragment_special_column"));
        column.findViewById(R.id.fbtn_new_special).performClick();
        Activity add = next(column);
        assertTrue(add instanceof NewInformationActivity);
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        int before = server.db().table("informations").size();

        ((EditText) add.findViewById(R.id.et_information_title)).setText("新文章");
        ((EditText) add.findViewById(R.id.et_information_content)).setText("第一行");
        add.findViewById(R.id.btn_submit).performClick();
        await(add::isFinishing);
        assertEquals(before + 1, server.db().table("informations").size());
        assertNotNull(server.db().find("informations", "title", "新文章"));
        assertEquals("fragment_special_column", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void sharePicksAnArticleForTheChat() throws Exception {
        MainActivity main = startApp();
        Activity share = open(ShareInformationListActivity.class, new Intent(main, ShareInformationListActivity.class).putExtras(new android.os.Bundle()));
        await(() -> byText(root(share), "交流会开幕") != null);
        share.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请选择资讯", ShadowToast.getTextOfLatestToast());

        up(root(share), "交流会开幕", true).findViewById(R.id.select_btn_ly).performClick();
        settle();
        // newest first: 交流会开幕 is the last row, 每日锻炼建议 the first; a tap there moves the pick
        up(root(share), "每日锻炼建议", true).findViewById(R.id.select_btn_ly).performClick();
        settle();
        assertTrue(((android.widget.RadioButton) up(root(share), "每日锻炼建议", true).findViewById(R.id.select_btn)).isChecked());
        share.findViewById(R.id.confirm_btn).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("每日锻炼建议", ((HomeItemViewModel) chat.getSerializableExtra("informationModel")).getTitle());
    }

    // ---- job 3: system notices

    private SystemNoticeListActivity notices(boolean superman) throws Exception {
        row("notices", "title", "开会通知", "content", "周一开会", "is_open", 1);
        row("notices", "title", "旧通知", "content", "已关闭", "is_open", 0);
        MainActivity main = startApp();
        me(main, superman ? "1" : "0");
        View flipper = main.getFragmentManager().findFragmentByTag("HomeFragment").getView().findViewById(R.id.vf_notice_scroll);
        tap(flipper, "开会通知");
        SystemNoticeListActivity list = (SystemNoticeListActivity) next(main);
        await(() -> byText(root(list), "周一开会") != null);
        return list;
    }

    @Test
    public void supermanTogglesAndDeletesNotices() throws Exception {
        SystemNoticeListActivity list = notices(true);
        final JsonObject open = server.db().find("notices", "title", "开会通知");
        assertNotNull(byText(root(list), "已关闭"));

        up(root(list), "开会通知", true).performLongClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        await(() -> num(open, "is_open") == 0);

        up(root(list), "开会通知", true).performLongClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> byText(root(list), "开会通知") == null);
        assertNull(server.db().find("notices", "title", "开会通知"));
    }

    @Test
    public void memberSeesOnlyOpenNoticesAndCannotAdd() throws Exception {
        SystemNoticeListActivity list = notices(false);
        assertNull(byText(root(list), "已关闭"));
        assertFalse(list.findViewById(R.id.tv_add).isShown());
        assertFalse(up(root(list), "开会通知", true).performLongClick());
    }

    @Test
    public void noticeIsShownEditedAndCreatedWithTitleAndContent() throws Exception {
        SystemNoticeListActivity list = notices(true);
        tap(root(list), "开会通知");
        Activity info = next(list);
        assertTrue(info instanceof SystemNoticeInfoActivity);
        await(() -> "开会通知".equals(((TextView) info.findViewById(R.id.tv_title)).getText().toString()));

        info.findViewById(R.id.tv_edit).performClick();
        Activity edit = next(info);
        EditText title = edit.findViewById(R.id.et_main_title);
        await(() -> "开会通知".equals(title.getText().toString()));
        title.setText("周二开会");
        edit.findViewById(R.id.tv_finish).performClick();
        await(edit::isFinishing);
        assertEquals("周二开会", server.db().find("notices", "content", "周一开会").get("title").getAsString());
        await(() -> "周二开会".equals(((TextView) info.findViewById(R.id.tv_title)).getText().toString()));

        list.findViewById(R.id.tv_add).performClick();
        CreateSystemNoticeActivity create = (CreateSystemNoticeActivity) next(list);
        int before = server.db().table("notices").size();
        create.findViewById(R.id.tv_finish).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_main_title)).setText("放假通知");
        create.findViewById(R.id.tv_finish).performClick();
        assertEquals("请内容问题", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(before, server.db().table("notices").size());

        ((EditText) create.findViewById(R.id.tv_content)).setText("周五放假");
        create.findViewById(R.id.rb_close).performClick();
        create.findViewById(R.id.tv_finish).performClick();
        await(create::isFinishing);
        assertEquals(0, num(server.db().find("notices", "title", "放假通知"), "is_open"));
        await(() -> byText(root(list), "周五放假") != null);

        info.onBackPressed();
        list.findViewById(R.id.back_btn).performClick();
        for (Activity closed : new Activity[] {info, list}) {
            assertTrue(closed.isFinishing());
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(closed);
        }
        assertTrue("closed notice screens still listen for refreshes", shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction("action.refreshSystemNotice")));
    }
}
