package com.draroto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draroto.app.api.OkHttpManager;
import com.draroto.app.ui.AudioPlayerActivity;
import com.draroto.app.ui.CustomerTrackingActivity;
import com.draroto.app.ui.Friend.FriendInfoActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.AccountUtils;
import com.draroto.backend.Endpoint;
import com.draroto.backend.FriendEndpoints;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The friends tab, new friends, chat, friend info, groups, search, system messages, customers. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends BackendTestSupport {
    private MainActivity main;
    private int me;

    private void start() throws Exception {
        main = startApp();
        me = AccountUtils.readLoginMember(main).id;
    }

    /** Another user's phone: posts as that user. */
    private JSONObject post(String endpoint, Object... kv) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        OkHttpManager.getInstance().sendComplexForm("https://api.app.example/" + endpoint, p, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject json) {
                answer.set(json);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    private int user(String nickname) throws Exception {
        return post("app_modify_user_info", "unique_psuedo_id", "phone-" + nickname, "nickname", nickname)
                .getJSONObject("data").getInt("id");
    }

    private void relation(int a, int b, int friendStatus) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", a);
        r.addProperty("friend_id", b);
        r.addProperty("friend_status", friendStatus);
        r.addProperty("follow_status", "1");
        r.addProperty("unread_msg_count", 0);
        server.db().insert("relations", r);
    }

    private int friend(String nickname) throws Exception {
        int id = user(nickname);
        relation(me, id, 1);
        relation(id, me, 1);
        return id;
    }

    private int rel(String key, int a, int b) {
        for (JsonObject r : server.db().table("relations")) {
            if (r.get("user_id").getAsInt() == a && r.get("friend_id").getAsInt() == b) {
                return r.get(key).getAsInt();
            }
        }
        return -9;
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        boolean found = v instanceof TextView && ((TextView) v).getText().toString().contains(text);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found |= shows(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        settle();
    }

    /** The friend tab: a tap on the tab (type null) or MainActivity's "type" route. */
    private Fragment friendTab(String type) throws Exception {
        if (type == null) {
            click(root(main), R.id.ly_tab_menu_friend);
            return main.getFragmentManager().findFragmentById(R.id.ly_content);
        }
        MainActivity m = Robolectric.buildActivity(MainActivity.class,
                new Intent(main, MainActivity.class).putExtra("type", type)).setup().get();
        settle();
        return m.getFragmentManager().findFragmentById(R.id.ly_content);
    }

    private static View page(Fragment tab) {
        return tab.getChildFragmentManager().findFragmentById(R.id.friend_content).getView();
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void tapRow(RecyclerView rv, String text) throws Exception {
        row(rv, text).performClick();
        settle();
    }

    /** Friends page, then the friend's row. */
    private Activity openChat(String nickname) throws Exception {
        tapRow(list(page(friendTab("friends")), R.id.list_friend), nickname);
        return next(main);
    }

    /** Answers the PictureSelector stand-in's screen with one file, as the user picking it would. */
    private static File pick(Activity a) throws Exception {
        Intent picker = shadowOf(a).getNextStartedActivity();
        File file = File.createTempFile("pick", ".png");
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(media))));
        return file;
    }

    @Test
    public void friendsTabShowsFriendsAndGroupsAndCachesThem() throws Exception {
        start();
        int a = friend("阿明");
        int b = friend("阿华");
        post("app_modify_friend_group", "user_id", me, "member_str", a + "," + b, "name", "跑步群");
        Fragment tab = friendTab(null);
        click(tab.getView(), R.id.tv_friend_contacts);
        assertTrue(shows(list(page(tab), R.id.list_friend), "阿明"));
        assertEquals(2, AccountUtils.readFriendList(main).size());
        click(tab.getView(), R.id.tv_friend_groups);
        assertTrue(shows(list(page(tab), R.id.list_friend), "跑步群"));
        assertEquals("跑步群", AccountUtils.readGroupList(main).get(0).nickname);
    }

    @Test
    public void emptyFriendListShowsNoData() throws Exception {
        start();
        assertEquals(View.VISIBLE, page(friendTab("friends")).findViewById(R.id.no_data).getVisibility());
        assertTrue(AccountUtils.readFriendList(main).isEmpty());
    }

    @Test
    public void friendRequestIsAccepted() throws Exception {
        start();
        int a = user("小李");
        relation(a, me, 0);
        Fragment tab = friendTab("friends");
        click(tab.getView(), R.id.tv_friend_new);
        click(list(page(tab), R.id.list_friend_verification), R.id.add_connection);
        assertEquals(1, rel("friend_status", a, me));
        assertEquals(1, rel("friend_status", me, a));
        assertEquals("接受成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void strangersAndFollowsAreListed() throws Exception {
        start();
        post("app_add_friend_chat_log", "user_id", user("陌生人"), "friend_id", me, "msg_type", "send_text", "msg", "你好");
        relation(me, user("大咖"), 0);
        click(friendTab(null).getView(), R.id.tv_friend_stranger);
        assertTrue(shows(root(next(main)), "陌生人"));
        Fragment tab = friendTab("friends");
        click(tab.getView(), R.id.tv_friend_follow);
        assertTrue(shows(list(page(tab), R.id.list_connections), "大咖"));
    }

    @Test
    public void chatSendsReceivesAndDeletes() throws Exception {
        start();
        int a = friend("阿明");
        Activity chat = openChat("阿明");
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText("晚上跑步吗");
        click(root(chat), R.id.tv_chat_send);
        await(() -> server.db().table("friend_chats").size() == 1);
        post("app_add_friend_chat_log", "user_id", a, "friend_id", me, "msg_type", "send_text", "msg", "好的");
        assertEquals(1, rel("unread_msg_count", me, a));
        Activity again = openChat("阿明");
        RecyclerView rv = list(root(again), R.id.rv_chat_list);
        assertTrue(shows(rv, "好的") && shows(rv, "晚上跑步吗"));
        assertEquals(0, rel("unread_msg_count", me, a));
        rv.getChildAt(0).findViewById(R.id.msg_item_ll).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> server.db().table("friend_chats").size() == 1);
        await(() -> !shows(list(root(again), R.id.rv_chat_list), "晚上跑步吗"));
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        start();
        friend("阿明");
        Activity chat = openChat("阿明");
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText("  ");
        click(root(chat), R.id.tv_chat_send);
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.db().table("friend_chats").isEmpty());
    }

    @Test
    public void pictureIsUploadedAndSent() throws Exception {
        start();
        friend("阿明");
        Activity chat = openChat("阿明");
        click(root(chat), R.id.tv_send_photo);
        File photo = pick(chat);
        await(() -> server.db().table("friend_chats").size() == 1);
        assertEquals("send_photo", server.db().table("friend_chats").get(0).get("msg_type").getAsString());
        assertTrue(new File(uploads, "MRichEditorFiles/" + photo.getName()).isFile());
    }

    @Test
    public void videoAndAudioOpenPlayersAndCardsAreShared() throws Exception {
        start();
        int a = friend("阿明");
        friend("阿华");
        post("app_add_friend_chat_log", "user_id", a, "friend_id", me, "msg_type", "send_video", "msg", "https://v.example/a.mp4");
        post("app_add_friend_chat_log", "user_id", a, "friend_id", me, "msg_type", "send_audio", "msg", "https://v.example/a.mp3");
        Activity chat = openChat("阿明");
        RecyclerView rv = list(root(chat), R.id.rv_chat_list);
        rv.getChildAt(0).findViewById(R.id.photo_img).performClick();
        assertEquals("https://v.example/a.mp4", shadowOf(chat).getNextStartedActivity().getStringExtra("videoPath"));
        rv.getChildAt(1).findViewById(R.id.msg_item_ll).performClick();
        assertEquals(AudioPlayerActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        click(root(chat), R.id.tv_share_friend);
        Activity share = next(chat);
        click(root(share), R.id.confirm_btn);
        assertEquals("请选择好友", ShadowToast.getTextOfLatestToast());
        tapRow(list(root(share), R.id.list_friend), "阿华");
        click(root(share), R.id.confirm_btn);
        chat = next(share);
        click(root(chat), R.id.tv_share_information);
        share = next(chat);
        click(row(list(root(share), R.id.list_information), "每日锻炼建议"), R.id.select_btn_ly);
        click(root(share), R.id.confirm_btn);
        chat = next(share);
        await(() -> server.db().table("friend_chats").size() == 4);
        rv = list(root(openChat("阿明")), R.id.rv_chat_list);
        assertTrue(shows(rv, "阿华") && shows(rv, "每日锻炼建议"));
    }

    @Test
    public void friendsMessageShowsWhenMyReplyComesBeforeThePoll() throws Exception {
        start();
        int a = friend("阿明");
        Activity chat = openChat("阿明");
        post("app_add_friend_chat_log", "user_id", a, "friend_id", me, "msg_type", "send_text", "msg", "好的");
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText("晚上跑步吗");
        click(root(chat), R.id.tv_chat_send);
        await(() -> shows(list(root(chat), R.id.rv_chat_list), "晚上跑步吗"));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        await(() -> shows(list(root(chat), R.id.rv_chat_list), "好的"));
        assertEquals(2, rows(list(root(chat), R.id.rv_chat_list)).getItemCount());
    }

    /** The phone's network while the action runs: the chat list reaches the server first and its answer the app last. */
    private static <T> T listAnswersLast(Callable<T> action) throws Exception {
        Field f = OkHttpManager.class.getDeclaredField("mClient");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(OkHttpManager.getInstance());
        f.set(OkHttpManager.getInstance(), client.newBuilder().addInterceptor(chain -> {
            boolean list = chain.request().url().encodedPath().endsWith("app_get_friend_chat_list");
            LockSupport.parkNanos(list ? 0 : 200_000_000L);
            Response r = chain.proceed(chain.request());
            LockSupport.parkNanos(list ? 600_000_000L : 0);
            return r;
        }).build());
        try {
            return action.call();
        } finally {
            f.set(OkHttpManager.getInstance(), client);
        }
    }

    @Test
    public void sharedCardStaysWhenTheListAnswersLast() throws Exception {
        start();
        int a = friend("阿明");
        post("app_add_friend_chat_log", "user_id", a, "friend_id", me, "msg_type", "send_text", "msg", "在吗");
        Activity chat = openChat("阿明");
        click(root(chat), R.id.tv_share_information);
        Activity share = next(chat);
        click(row(list(root(share), R.id.list_information), "每日锻炼建议"), R.id.select_btn_ly);
        Activity shared = listAnswersLast(() -> {
            click(root(share), R.id.confirm_btn);
            return next(share);
        });
        await(() -> shows(list(root(shared), R.id.rv_chat_list), "在吗"));
        assertTrue(shows(list(root(shared), R.id.rv_chat_list), "每日锻炼建议"));
    }

    @Test
    public void friendInfoAddsFriendAndChatInfoPins() throws Exception {
        start();
        int a = user("新朋友");
        Activity info = Robolectric.buildActivity(FriendInfoActivity.class,
                new Intent(main, FriendInfoActivity.class).putExtra("user_id", a)).setup().get();
        settle();
        click(root(info), R.id.add_friend);
        assertEquals(0, rel("friend_status", me, a));
        int b = friend("老朋友");
        Activity chat = openChat("老朋友");
        click(root(chat), R.id.tv_chat_info);
        click(root(next(chat)), R.id.chat_top_switch);
        assertEquals(1, rel("top_status", me, b));
    }

    @Test
    public void complaintNeedsReasonAndIsSentWithPicture() throws Exception {
        start();
        friend("阿明");
        Activity chat = openChat("阿明");
        click(root(chat), R.id.tv_chat_info);
        Activity info = next(chat);
        click(root(info), R.id.ll_complaint);
        Activity complaint = next(info);
        click(root(complaint), R.id.btn_submit);
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        click(root(complaint), R.id.rb_saorao);
        ((EditText) complaint.findViewById(R.id.et_description)).setText("发广告");
        click(root(complaint), R.id.btn_choose_picture);
        File photo = pick(complaint);
        await(() -> new File(uploads, "MRichEditorFiles/" + photo.getName()).isFile());
        click(root(complaint), R.id.btn_submit);
        await(() -> server.db().table("feedback").size() == 1);
        assertTrue(server.db().table("feedback").get(0).get("picture_str").getAsString().contains(photo.getName()));
    }

    @Test
    public void groupIsCreatedRenamedPinnedAndQuit() throws Exception {
        start();
        friend("阿明");
        friend("阿华");
        Fragment tab = friendTab("friends");
        click(tab.getView(), R.id.tv_friend_new_group);
        tapRow(list(page(tab), R.id.list_friend), "阿明");
        click(page(tab), R.id.confirm_btn);
        assertEquals("选择2位以上好友才能发起群聊！", ShadowToast.getTextOfLatestToast());
        tapRow(list(page(tab), R.id.list_friend), "阿华");
        server.on("app_modify_friend_group", (p, db) -> Endpoint.fail("busy"));
        click(page(tab), R.id.confirm_btn);
        FriendEndpoints.register(server);
        click(page(tab), R.id.confirm_btn);
        assertEquals(1, server.db().table("chat_groups").size());
        JsonObject g = server.db().table("chat_groups").get(0);
        Activity chat = next(main);
        assertTrue(shows(list(root(chat), R.id.rv_chat_list), "邀请"));
        click(root(chat), R.id.tv_chat_info);
        Activity info = next(chat);
        click(root(info), R.id.chat_top_switch);
        assertEquals(String.valueOf(me), g.get("top_user_str").getAsString());
        click(root(info), R.id.edit_name_btn);
        Activity edit = next(info);
        ((EditText) edit.findViewById(R.id.content_et)).setText("晨跑群");
        click(root(edit), R.id.save_btn);
        assertEquals("晨跑群", g.get("name").getAsString());
        click(root(info), R.id.iv_delete);
        assertFalse(g.get("member_str").getAsString().contains(String.valueOf(me)));
    }

    @Test
    public void groupsPageStaysWhenStoragePermissionIsGranted() throws Exception {
        start();
        int a = friend("阿明");
        int b = friend("阿华");
        post("app_modify_user_info", "id", a, "avatarurl", "https://img.example/a.png");
        post("app_modify_friend_group", "user_id", me, "member_str", a + "," + b, "name", "跑步群");
        Fragment tab = friendTab("group");
        assertTrue(shows(list(page(tab), R.id.list_friend), "跑步群"));
        Intent ask = shadowOf(tab.getActivity()).getNextStartedActivity();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        shadowOf(tab.getActivity()).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", storage)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        settle();
        assertTrue(shows(list(page(tab), R.id.list_friend), "跑步群"));
    }

    @Test
    public void groupMembersAreAddedAndRemoved() throws Exception {
        start();
        int a = friend("阿明");
        int b = friend("阿华");
        int c = friend("阿强");
        post("app_modify_friend_group", "user_id", me, "member_str", a + "," + b, "name", "跑步群");
        JsonObject g = server.db().table("chat_groups").get(0);
        tapRow(list(page(friendTab("group")), R.id.list_friend), "跑步群");
        Activity chat = next(main);
        click(root(chat), R.id.tv_chat_info);
        Activity info = next(chat);
        click(root(info), R.id.btn_add);
        Activity add = next(info);
        click(root(add), R.id.confirm_btn);
        assertEquals("请选择好友！", ShadowToast.getTextOfLatestToast());
        tapRow(list(root(add), R.id.list_friend), "阿强");
        click(root(add), R.id.confirm_btn);
        assertEquals(me + "," + a + "," + b + "," + c, g.get("member_str").getAsString());
        click(root(info), R.id.btn_remove);
        Activity remove = next(info);
        tapRow(list(root(remove), R.id.list_friend), "阿华");
        click(root(remove), R.id.confirm_btn);
        assertEquals(me + "," + a + "," + c, g.get("member_str").getAsString());
    }

    @Test
    public void searchSystemMessagesAndCustomerTracking() throws Exception {
        start();
        int a = friend("阿明");
        post("app_add_friend_chat_log", "user_id", a, "friend_id", me, "msg_type", "send_text", "msg", "明天见");
        click(friendTab(null).getView(), R.id.tv_friend_search);
        Activity search = next(main);
        ((EditText) search.findViewById(R.id.et_search)).setText("明");
        click(root(search), R.id.tv_search);
        assertTrue(shows(root(search), "阿明") && shows(root(search), "明天见"));

        post("app_apply_add_friend", "user_id", user("小王"), "friend_id", me);
        click(friendTab(null).getView(), R.id.tv_friend_system);
        assertTrue(shows(root(next(main)), "小王申请添加你为好友"));

        post("app_get_customer_service_chat_info", "user_id", a);
        Activity tracking = Robolectric.buildActivity(CustomerTrackingActivity.class,
                new Intent(main, CustomerTrackingActivity.class)).setup().get();
        settle();
        assertTrue(shows(list(root(tracking), R.id.list_connections), "阿明"));
    }

    @Test
    public void customerTrackingRowHidesStaffAvatarsTheRefreshedUserNoLongerHas() throws Exception {
        start();
        int a = user("阿明");
        String staff = user("客服一") + "," + user("客服二") + "," + user("客服三");
        post("app_modify_customer_basics_info", "user_id", a, "customer_service_str", staff);
        post("app_get_customer_service_chat_info", "user_id", a);
        Activity tracking = Robolectric.buildActivity(CustomerTrackingActivity.class,
                new Intent(main, CustomerTrackingActivity.class)).setup().get();
        settle();
        assertEquals(View.VISIBLE, row(list(root(tracking), R.id.list_connections), "阿明").findViewById(R.id.customer_3).getVisibility());
        post("app_modify_customer_basics_info", "user_id", a, "customer_service_str", staff.split(",")[0]);
        ((LRecyclerView) tracking.findViewById(R.id.list_connections)).forceToRefresh();
        settle();
        View row = row(list(root(tracking), R.id.list_connections), "阿明");
        assertEquals(View.VISIBLE, row.findViewById(R.id.customer_1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.customer_2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.customer_3).getVisibility());
    }

    @Test
    public void systemMessagesStopSpinningWhenTheServerIsBusy() throws Exception {
        start();
        server.on("app_get_system_message_list", (p, db) -> Endpoint.fail("busy"));
        click(friendTab(null).getView(), R.id.tv_friend_system);
        Activity messages = next(main);
        assertFalse(((SwipeRefreshLayout) messages.findViewById(R.id.swipe_container)).isRefreshing());
    }
}
