package com.draroto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.draroto.app.TXPlayer.SuperPlayerView;
import com.draroto.app.model.TrainingCampClockVideoModel;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.TrainingCamp.*;
import com.draroto.app.utils.AccountUtils;
import com.draroto.backend.Endpoint;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** Training camp: camps, information, videos and the runner's personal centre. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrainingCampTest.RealTabHost.class, TrainingCampTest.RealTabSpec.class})
public class TrainingCampTest extends BackendTestSupport {

    /** Robolectric's TabHost shadow adds no tab views, which the personal centre reads: the real TabHost runs. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private int me;

    private Activity home() throws Exception {
        MainActivity main = startApp();
        me = AccountUtils.readLoginMember(main).id;
        return main;
    }

    private JsonObject row(String table, Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            r.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        return server.db().insert(table, r);
    }

    private int user(String nickname) {
        return row("users", "nickname", nickname).get("id").getAsInt();
    }

    private JsonObject clockVideo(int owner, String title) {
        return row("clock_videos", "create_user_id", owner, "video_title", title, "video_url", server.url() + "/uploads/v.mp4",
                "release_status", 1, "visible_status", 0, "is_top", 0);
    }

    private static Activity click(Activity a, int id) throws Exception {
        tap(a.findViewById(id));
        return a;
    }

    /** Clicks the view or, when it has no listener, its nearest clickable parent. */
    private static void tap(View v) throws Exception {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** Clicks the entry of the latest dialog or popup that shows the label. */
    private static void pick(String label) throws Exception {
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), t -> label.contentEquals(t.getText())));
    }

    /** Confirms the latest alert dialog. */
    private static void ok() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
    }

    private static TextView find(View v, Predicate<TextView> test) {
        if (v instanceof TextView && test.test((TextView) v)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), test);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The laid out text view of the screen that holds the text, or null. */
    private static TextView shown(Activity a, String text) {
        return shown(a.getWindow().getDecorView(), text);
    }

    private static TextView shown(View root, String text) {
        root.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return find(root, t -> String.valueOf(t.getText()).contains(text));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The view of the given id in the list row that shows the text. */
    private static View row(Activity a, String text, int id) {
        return row(a.getWindow().getDecorView(), text, id);
    }

    private static View row(View root, String text, int id) {
        View v = shown(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** Answers the picker the activity opened with one new local file of the given name. */
    private File pickFile(Activity a, String name) throws Exception {
        return pickFile(a, null, name);
    }

    /** The same, for a file of the given MIME type. */
    private File pickFile(Activity a, String type, String name) throws Exception {
        File f = new File(Files.createTempDirectory("phone").toFile(), name);
        Files.write(f.toPath(), "bytes".getBytes(StandardCharsets.UTF_8));
        LocalMedia m = new LocalMedia(f.getPath(), type);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(m))));
        settle();
        return f;
    }

    /** Home, clock-in square. */
    private Activity clock() throws Exception {
        return next(click(home(), R.id.btn_daka));
    }

    /** The user (made a manager of the seed's camp) opens it from the personal centre drawer's "my camps". */
    private Activity campHome() throws Exception {
        Activity centre = next(click(clock(), R.id.tv_personal_center));
        row("camp_members", "training_camp_id", 1, "user_id", me, "status", 2, "identity", 2);
        click(centre, R.id.ll_menu);
        pick("我的训练营");
        Activity list = next(centre);
        tap(row(list, "示例训练营", R.id.card_container));
        return next(list);
    }

    // ---- job 1: camps

    @Test
    public void memberListsCampsAndSeesHomeMembersAndMessages() throws Exception {
        int red = user("小红");
        row("camp_members", "training_camp_id", 1, "user_id", red, "status", 1, "identity", -1);
        Activity camp = campHome();
        assertTrue(camp instanceof TrainingCampHomeActivity);
        assertNotNull(shown(camp, "热身训练"));
        assertNotNull(shown(camp, "训练营开营"));

        click(camp, R.id.tv_manager_camp);
        pick("成员管理");
        assertNotNull(shown(next(camp), "小红"));

        click(camp, R.id.tv_about);
        pick("留言");
        Activity messages = next(camp);
        click(messages, R.id.tv_submit);
        ok();
        assertEquals("请填写留言内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.db().table("camp_messages").isEmpty());
        type(messages, R.id.et_message, "一起加油");
        click(messages, R.id.tv_submit);
        ok();
        assertEquals("一起加油", server.db().table("camp_messages").get(0).get("message").getAsString());
        assertNotNull(shown(next(messages), "一起加油"));
    }

    @Test
    public void replyToAReplyIsAddressedToTheTappedReplysAuthor() throws Exception {
        int red = user("小红");
        int ming = user("小明");
        int top = row("camp_messages", "training_camp_id", 1, "create_user_id", red, "master_id", 0, "reply_id", 0,
                "message", "今天跑了五公里").get("id").getAsInt();
        row("camp_messages", "training_camp_id", 1, "create_user_id", ming, "master_id", top, "reply_id", red, "message", "厉害");
        Activity camp = campHome();
        click(camp, R.id.tv_about);
        pick("留言");
        Activity messages = next(camp);
        tap(shown(messages, "回复 小红：厉害"));
        type(messages, R.id.send_text_et, "一起跑");
        click(messages, R.id.bt_send);
        JsonObject reply = server.db().find("camp_messages", "message", "一起跑");
        assertEquals(top, reply.get("master_id").getAsInt());
        assertEquals(ming, reply.get("reply_id").getAsInt());
    }

    @Test
    public void recommendedVideosPickedForACampThatDidNotLoadDoNothing() throws Exception {
        server.on("app_get_training_camp_videos", (p, db) -> Endpoint.fail("busy"));
        Activity camp = campHome();
        click(camp, R.id.tv_manager_camp);
        Dialog menu = ShadowDialog.getLatestDialog();
        pick("推荐视频");
        assertSame(menu, ShadowDialog.getLatestDialog());
        assertEquals(2, server.db().byId("camps", 1).get("recommend_video_status").getAsInt());
    }

    @Test
    public void nonMemberAppliesFromHomeAndThenWaits() throws Exception {
        Activity info = next(click(home(), R.id.ll_training_camp));
        assertTrue(info instanceof TrainingCampInfoActivity);
        assertNotNull(shown(info, "示例训练营"));
        click(info, R.id.apply_btn);
        ok();
        JsonObject m = server.db().find("camp_members", "user_id", me);
        assertEquals(1, m.get("status").getAsInt());
        assertEquals(View.VISIBLE, info.findViewById(R.id.wait_process_btn).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.apply_btn).getVisibility());
    }

    @Test
    public void userWithoutMeetingIsSentToOpenOneFirst() throws Exception {
        Activity centre = next(click(clock(), R.id.tv_personal_center));
        click(centre, R.id.ll_menu);
        pick("我的训练营");
        Activity list = next(centre);
        assertNull(shown(list, "示例训练营"));
        click(list, R.id.ll_open_now);
        ok();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("my_meeting", main.getStringExtra("type"));
    }

    @Test
    public void userWithMeetingAppliesForCamp() throws Exception {
        Activity centre = next(click(clock(), R.id.tv_personal_center));
        int meeting = row("meetings", "create_user_id", me, "title", "我的会场").get("id").getAsInt();
        click(centre, R.id.ll_menu);
        pick("我的训练营");
        Activity apply = next(click(next(centre), R.id.ll_open_now));
        assertTrue(apply instanceof TrainingCampApplyActivity);
        click(apply, R.id.btn_submit);
        assertEquals("请填写训练营名称", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.db().table("camps").size());
        type(apply, R.id.et_title, "晨跑营");
        click(apply, R.id.btn_choose_cover);
        pickFile(apply, "camp_cover.png");
        click(apply, R.id.btn_submit);
        await(() -> server.db().find("camps", "title", "晨跑营") != null);
        JsonObject camp = server.db().find("camps", "title", "晨跑营");
        assertEquals(me, camp.get("user_id").getAsInt());
        assertEquals(meeting, camp.get("meeting_id").getAsInt());
        assertEquals(0, camp.get("status").getAsInt());
        assertTrue(camp.get("cover_map").getAsString().endsWith("/camp_cover.png"));
        assertTrue(new File(uploads, "MRichEditorFiles/camp_cover.png").isFile());
        settle();
        assertEquals("申请已提交，请耐心等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
    }

    @Test
    public void campWithoutCoverListedWhereOneWithACoverWasShowsNoCover() throws Exception {
        servePicture("app_file/images/meeting_banner.png");
        Activity centre = next(click(clock(), R.id.tv_personal_center));
        row("camp_members", "training_camp_id", 1, "user_id", me, "status", 2, "identity", 2);
        click(centre, R.id.ll_menu);
        pick("我的训练营");
        Activity list = next(centre);
        ImageView cover = (ImageView) row(list, "示例训练营", R.id.cover_map);
        await(() -> cover.getDrawable() != null);
        JsonObject c = server.db().byId("camps", 1);
        c.addProperty("title", "夏季训练营");
        c.addProperty("cover_map", "");
        ((LRecyclerView) list.findViewById(R.id.training_camp_list)).forceToRefresh();
        await(() -> shown(list, "夏季训练营") != null);
        assertNull(((ImageView) row(list, "夏季训练营", R.id.cover_map)).getDrawable());
    }

    @Test
    public void managerEditsCampInformation() throws Exception {
        Activity camp = campHome();
        click(camp, R.id.tv_manager_camp);
        pick("修改训练营信息");
        Activity edit = next(camp);
        assertEquals("示例训练营", ((TextView) edit.findViewById(R.id.et_title)).getText().toString());
        type(edit, R.id.et_title, "示例训练营二期");
        edit.findViewById(R.id.cb_show_recommend).performClick();
        click(edit, R.id.btn_submit);
        JsonObject c = server.db().byId("camps", 1);
        await(() -> "示例训练营二期".equals(c.get("title").getAsString()));
        assertEquals(4, c.get("recommend_video_status").getAsInt());
        assertEquals(1, server.db().table("camps").size());
        assertNotNull(shown(camp, "示例训练营二期"));
    }

    // ---- job 2: camp information

    @Test
    public void managerCreatesAndDeletesInformation() throws Exception {
        new File("sdcard").mkdir(); // the phone's storage, where the editor writes the page it uploads
        Activity camp = campHome();
        Activity list = next(click(camp, R.id.tv_more_information));
        assertNotNull(shown(list, "训练营开营"));
        Activity create = next(click(list, R.id.tv_create_information));
        type(create, R.id.et_main_title, "第二期开营");
        click(create, R.id.btn_choose_picture);
        File picture = pickFile(create, "cover_2.png");
        tap(shown(create, "完成"));
        await(() -> server.db().find("camp_infos", "title", "第二期开营") != null);
        JsonObject info = server.db().find("camp_infos", "title", "第二期开营");
        assertTrue(info.get("title_picture").getAsString().endsWith("/cover_2.png"));
        assertEquals(1, info.get("training_camp_id").getAsInt());
        assertTrue(new File(uploads, "MRichEditorFiles/" + picture.getName()).isFile());
        new File("sdcard").delete();

        row(list, "训练营开营", R.id.cardView).performLongClick();
        pick("删除");
        ok();
        assertEquals(1, server.db().byId("camp_infos", 1).get("is_delete").getAsInt());
    }

    /** The editor reads the test's paused clock (as a fast phone would), so the saved texts it reloads are added in one millisecond. */
    @Test
    @Config(instrumentedPackages = "com.draroto.app.utils.MyMRichEditor")
    public void secondOfTwoSavedTextsIsDeletedAndOnlyTheFirstKept() throws Exception {
        new File("sdcard").mkdir();
        JsonObject info = server.db().byId("camp_infos", 1);
        info.addProperty("editor_list", "{\"editorBean\":[{\"type\":\"CONTENT\",\"content\":\"慢跑十分钟\",\"tag\":1},"
                + "{\"type\":\"CONTENT\",\"content\":\"拉伸五分钟\",\"tag\":2}]}");
        Activity list = next(click(campHome(), R.id.tv_more_information));
        row(list, "训练营开营", R.id.cardView).performLongClick();
        pick("编辑");
        Activity edit = next(list);
        shown(edit, "拉伸五分钟").performLongClick();
        ok();
        type(edit, R.id.et_main_title, "训练营开营（新）");
        tap(shown(edit, "完成"));
        await(() -> "训练营开营（新）".equals(info.get("title").getAsString()));
        new File("sdcard").delete();
        String saved = info.get("editor_list").getAsString();
        assertTrue(saved, saved.contains("慢跑十分钟"));
        assertFalse(saved, saved.contains("拉伸五分钟"));
    }

    @Test
    public void informationWithoutTitlePictureIsEditedAndSaved() throws Exception {
        new File("sdcard").mkdir();
        Activity camp = campHome();
        Activity list = next(click(camp, R.id.tv_more_information));
        row(list, "训练营开营", R.id.cardView).performLongClick();
        pick("编辑");
        Activity edit = next(list);
        type(edit, R.id.et_main_title, "训练营开营（新）");
        click(edit, R.id.tv_custom_edit_insert_img);
        pickFile(edit, "video/mp4", "opening_run.mp4"); // a video with no frame to take
        assertTrue(((ViewGroup) edit.findViewById(R.id.et_custom_editor)).getChildAt(0) instanceof VideoView);
        tap(shown(edit, "完成"));
        JsonObject info = server.db().byId("camp_infos", 1);
        await(() -> "训练营开营（新）".equals(info.get("title").getAsString()));
        new File("sdcard").delete();
        assertTrue(info.get("editor_list").getAsString().contains("/opening_run.mp4"));
        assertTrue(new File(uploads, "MRichEditorFiles/opening_run.mp4").isFile());
    }

    @Test
    public void creatorOpensInformationAndEditsItInPlace() throws Exception {
        new File("sdcard").mkdir();
        Activity camp = campHome();
        JsonObject info = row("camp_infos", "training_camp_id", 1, "create_user_id", me, "title", "装备清单", "content", "<p>跑鞋</p>",
                "editor_list", "", "title_picture", server.url() + "/uploads/kit.png", "share_url", "", "display_status", 1, "is_delete", 0);
        Activity list = next(click(camp, R.id.tv_more_information));
        tap(row(list, "装备清单", R.id.cardView));
        Activity detail = next(list);
        assertTrue(detail instanceof TrainingCampInformationInfoActivity);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_edit_information).getVisibility());
        Activity edit = next(click(detail, R.id.btn_edit_information));
        assertEquals("装备清单", ((TextView) edit.findViewById(R.id.et_main_title)).getText().toString());
        type(edit, R.id.et_main_title, "装备清单（新）");
        tap(shown(edit, "完成"));
        await(() -> "装备清单（新）".equals(info.get("title").getAsString()));
        new File("sdcard").delete();
        assertEquals(2, server.db().table("camp_infos").size());
        assertTrue(info.get("title_picture").getAsString().endsWith("/kit.png"));

        row(list, "装备清单（新）", R.id.cardView).performLongClick();
        pick("编辑");
        assertEquals("装备清单（新）", ((TextView) next(list).findViewById(R.id.et_main_title)).getText().toString());
    }

    // ---- job 3: camp and clock-in videos

    @Test
    public void othersClockVideoIsPlayedLikedAndCommentedButNotManaged() throws Exception {
        int red = user("小红");
        JsonObject v = clockVideo(red, "晨跑打卡");
        Activity clock = clock();
        tap(row(clock, "晨跑打卡", R.id.card_container));
        Activity play = next(clock);
        assertTrue(play instanceof PageSnapPlayActivity);
        tap(shown(play, "点赞 0"));
        assertNotNull(shown(play, "已赞 1"));
        assertEquals(1, server.db().table("video_likes").size());

        tap(shown(play, "评论 0"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tv_send_comment).performClick();
        settle();
        assertTrue(server.db().table("video_comments").isEmpty());
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("真棒");
        dialog.findViewById(R.id.tv_send_comment).performClick();
        settle();
        assertEquals("真棒", server.db().find("video_comments", "video_id", v.get("id").getAsInt()).get("comment").getAsString());
        assertNotNull(shown(play, "评论 1"));

        click(play, R.id.tv_more);
        View ops = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.GONE, ops.findViewById(R.id.ll_delete).getVisibility());
        assertEquals(View.GONE, ops.findViewById(R.id.ll_video_top).getVisibility());
    }

    /** A comment that the server refuses only after the sheet was closed leaves the player running. */
    @Test
    public void commentRefusedAfterTheSheetClosedLeavesThePlayerUsable() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        server.on("app_add_video_comment", (p, db) -> {
            closed.await(5, TimeUnit.SECONDS); // answers once the sheet is closed
            return Endpoint.fail("busy");
        });
        clockVideo(user("小红"), "晨跑打卡");
        Activity clock = clock();
        tap(row(clock, "晨跑打卡", R.id.card_container));
        Activity play = next(clock);
        tap(shown(play, "评论 0"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.et_comment)).setText("真棒");
        sheet.findViewById(R.id.tv_send_comment).performClick();
        sheet.onBackPressed();
        settle();
        closed.countDown();
        settle();
        assertNotNull(shown(play, "评论 0"));
    }

    /** The title of the video that a player of the screen plays, or null. */
    private static String playing(View v) {
        if (v instanceof SuperPlayerView && ((SuperPlayerView) v).isPlaying()) {
            return find(v, t -> true).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String title = playing(((ViewGroup) v).getChildAt(i));
            if (title != null) {
                return title;
            }
        }
        return null;
    }

    @Test
    public void tappingTheSecondClockVideoPlaysTheSecond() throws Exception {
        int red = user("小红");
        clockVideo(red, "晨跑打卡");
        clockVideo(red, "夜跑打卡"); // the newest is listed first
        Activity clock = clock();
        tap(row(clock, "晨跑打卡", R.id.card_container));
        Activity play = next(clock);
        assertEquals("晨跑打卡", playing(play.getWindow().getDecorView()));
    }

    @Test
    public void ownClockVideoIsAddedToppedHiddenAndDeleted() throws Exception {
        Activity clock = clock();
        Activity add = next(click(clock, R.id.ib_add_video));
        click(add, R.id.btn_choose_video);
        pickFile(add, "run_1.mp4");
        type(add, R.id.et_title, "夜跑");
        click(add, R.id.btn_publish);
        await(() -> server.db().find("clock_videos", "video_title", "夜跑") != null);
        JsonObject v = server.db().find("clock_videos", "video_title", "夜跑");
        assertTrue(v.get("video_url").getAsString().endsWith("/run_1.mp4"));
        assertTrue(new File(uploads, "MRichEditorFiles/run_1.mp4").isFile());

        click(clock, R.id.btn_search);
        tap(row(clock, "夜跑", R.id.card_container));
        Activity play = next(clock);
        click(play, R.id.tv_more);
        View ops = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ops.findViewById(R.id.ll_video_top).performClick();
        settle();
        assertEquals(1, v.get("is_top").getAsInt());
        ops.findViewById(R.id.ll_auth).performClick();
        settle();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.ll_visible_self).performClick();
        settle();
        assertEquals(2, v.get("visible_status").getAsInt());
        click(play, R.id.tv_more);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.ll_delete).performClick();
        settle();
        ok();
        assertEquals(2, v.get("release_status").getAsInt());
    }

    @Test
    public void campVideosAreBrowsedAndAdded() throws Exception {
        Activity camp = campHome();
        assertNotNull(shown(next(click(camp, R.id.tv_more_videos)), "热身训练"));
        assertNotNull(shown(next(click(camp, R.id.tv_more_recommend_videos)), "热身训练"));
        click(camp, R.id.tv_manager_camp);
        pick("视频管理");
        Activity list = next(camp);
        assertNotNull(shown(list, "热身训练"));
        Activity add = next(click(list, R.id.tv_add_video));
        type(add, R.id.et_title, "拉伸训练");
        click(add, R.id.btn_choose_video);
        pickFile(add, "stretch.mp4");
        click(add, R.id.btn_save);
        await(() -> server.db().find("camp_videos", "video_title", "拉伸训练") != null);
        JsonObject v = server.db().find("camp_videos", "video_title", "拉伸训练");
        assertEquals(1, v.get("training_camp_id").getAsInt());
        settle();
        assertNotNull(shown(list, "拉伸训练"));
    }

    @Test
    public void managerAppliesToLinkRecommendedVideos() throws Exception {
        JsonObject c = server.db().byId("camps", 1);
        c.addProperty("recommend_video_status", 0);
        Activity camp = campHome();
        assertEquals(View.GONE, camp.findViewById(R.id.rl_recommend_video_area).getVisibility());
        click(camp, R.id.tv_manager_camp);
        pick("推荐视频");
        ok();
        assertEquals(1, c.get("recommend_video_status").getAsInt());
        assertEquals("申请已提交，请耐心等待。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorSeesCommentsAndLikersAndReplies() throws Exception {
        Activity clock = clock();
        int red = user("小红");
        int v = clockVideo(me, "夜跑").get("id").getAsInt();
        int c = row("video_comments", "video_id", v, "user_id", red, "comment", "跑得真快", "master_id", 0, "reply_user_id", 0,
                "is_delete", 0).get("id").getAsInt();
        row("video_likes", "video_id", v, "user_id", red, "is_like", 1);
        click(clock, R.id.btn_search);
        tap(row(clock, "夜跑", R.id.card_container));
        Activity play = next(clock);
        tap(shown(play, "评论 1"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(shown(dialog, "点赞 1"));
        tap(shown(dialog, "跑得真快"));
        assertEquals("回复 小红:", ((TextView) dialog.findViewById(R.id.et_comment)).getHint().toString());
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("谢谢");
        dialog.findViewById(R.id.tv_send_comment).performClick();
        settle();
        JsonObject reply = server.db().find("video_comments", "comment", "谢谢");
        assertEquals(c, reply.get("master_id").getAsInt());
        assertEquals(red, reply.get("reply_user_id").getAsInt());
        assertNotNull(shown(dialog, "评论 2"));
        assertNotNull(shown(play, "评论 2"));

        tap(shown(dialog, "点赞 1"));
        tap(row(dialog.findViewById(R.id.like_list), "小红", R.id.connection_info_ly));
        Activity runner = next(play);
        assertTrue(runner instanceof TrainingCampPersonalCenterActivity);
        assertNotNull(shown(runner, "小红"));
        // not followed (follow_status 0), yet the code hides "follow" on the runner's centre as for every status
        assertEquals(View.GONE, runner.findViewById(R.id.tv_follow).getVisibility());
    }

    @Test
    public void campVideoIsEditedAndDeleted() throws Exception {
        Activity camp = campHome();
        click(camp, R.id.tv_manager_camp);
        pick("视频管理");
        Activity list = next(camp);
        row(list, "热身训练", R.id.card_container).performLongClick();
        pick("编辑");
        Activity edit = next(list);
        assertEquals("热身训练", ((TextView) edit.findViewById(R.id.et_title)).getText().toString());
        type(edit, R.id.et_title, "热身训练（新）");
        click(edit, R.id.btn_save);
        JsonObject v = server.db().byId("camp_videos", 1);
        await(() -> "热身训练（新）".equals(v.get("video_title").getAsString()));
        assertTrue(v.get("video_url").getAsString().endsWith("/opening.mp4"));
        assertEquals(1, server.db().table("camp_videos").size());
        settle();
        assertNotNull(shown(list, "热身训练（新）"));

        row(list, "热身训练（新）", R.id.card_container).performLongClick();
        pick("删除");
        ok();
        assertEquals(1, v.get("is_delete").getAsInt());
        assertNull(shown(list, "热身训练"));
    }

    @Test
    public void campVideoWithoutCoverListedWhereOneWithACoverWasShowsNoCover() throws Exception {
        servePicture("app_file/images/meeting_banner.png");
        Activity camp = campHome();
        click(camp, R.id.tv_manager_camp);
        pick("视频管理");
        Activity list = next(camp);
        ImageView cover = (ImageView) row(list, "热身训练", R.id.iv_cover_map);
        await(() -> cover.getDrawable() != null);
        JsonObject v = server.db().byId("camp_videos", 1);
        v.addProperty("video_title", "拉伸训练");
        v.addProperty("cover_map", "");
        ((LRecyclerView) list.findViewById(R.id.training_camp_list)).forceToRefresh();
        await(() -> shown(list, "拉伸训练") != null);
        assertNull(((ImageView) row(list, "拉伸训练", R.id.iv_cover_map)).getDrawable());
    }

    @Test
    public void emptyClockSquareShowsNoData() throws Exception {
        Activity clock = clock();
        assertEquals(View.VISIBLE, clock.findViewById(R.id.no_data).getVisibility());
    }

    // ---- job 4: personal centre

    @Test
    public void runnerIsFollowedFromVideoAndListedInOwnFollows() throws Exception {
        int red = user("小红");
        clockVideo(red, "晨跑打卡");
        Activity clock = clock();
        tap(row(clock, "晨跑打卡", R.id.card_container));
        Activity play = next(clock);
        click(play, R.id.tv_follow);
        assertEquals(View.GONE, play.findViewById(R.id.tv_follow).getVisibility());

        click(play, R.id.iv_avatar);
        Activity runner = next(play);
        assertNotNull(shown(runner, "小红"));
        assertNotNull(shown(runner, "作品 1"));
        assertEquals(View.GONE, runner.findViewById(R.id.ll_menu).getVisibility());
        assertEquals(View.GONE, runner.findViewById(R.id.tv_follow).getVisibility());

        Activity centre = next(click(clock, R.id.tv_personal_center));
        assertEquals("1", ((TextView) centre.findViewById(R.id.tv_follow_count)).getText().toString());
        assertNotNull(shown(next(click(centre, R.id.ll_follows)), "小红"));
        assertNull(shown(next(click(centre, R.id.ll_fans)), "小红"));
    }

    @Test
    public void likedVideosShowOnTheCentresLikesTabAndPlay() throws Exception {
        Activity clock = clock();
        int v = clockVideo(user("小红"), "晨跑打卡").get("id").getAsInt();
        row("video_likes", "video_id", v, "user_id", me, "is_like", 1);
        Activity centre = next(click(clock, R.id.tv_personal_center));
        assertNull(shown(centre, "作品 0").getRootView().findViewById(R.id.card_container));
        tap(shown(centre, "喜欢 1"));
        tap(shown(centre, "喜欢 1").getRootView().findViewById(R.id.card_container));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("like_video", play.getStringExtra("video_type"));
        assertEquals(v, ((ArrayList<TrainingCampClockVideoModel>) play.getSerializableExtra("clock_videos")).get(0).id);
    }

    @Test
    public void friendsAreListedAndOpenedFromOwnCentre() throws Exception {
        Activity clock = clock();
        int red = user("小红");
        row("relations", "user_id", me, "friend_id", red, "friend_status", 1, "follow_status", "1");
        row("relations", "user_id", red, "friend_id", me, "friend_status", 1, "follow_status", "1");
        Activity centre = next(click(clock, R.id.tv_personal_center));
        assertEquals("1", ((TextView) centre.findViewById(R.id.tv_friend_count)).getText().toString());
        Activity friends = next(click(centre, R.id.ll_friends));
        assertTrue(friends instanceof TrainingCampFriendsListActivity);
        tap(row(friends, "小红", R.id.connection_info_ly));
        Activity runner = next(friends);
        assertNotNull(shown(runner, "小红"));
        assertEquals("1", ((TextView) runner.findViewById(R.id.tv_friend_count)).getText().toString());
    }
}
