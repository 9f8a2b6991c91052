package com.draroto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.MessageBean;
import com.draroto.app.model.PreliveVideoBean;
import com.draroto.app.model.ShareModel;
import com.draroto.app.ui.*;
import com.draroto.app.ui.Bean.Lesson.HistoryLessonBean;
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.ui.Lesson.*;
import com.draroto.app.utils.AccountUtils;
import com.draroto.backend.Endpoint;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pili.pldroid.player.widget.PLVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** My meeting, history meetings and lessons, the lesson list and its screens, players, watch records. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest extends BackendTestSupport {
    private MainActivity main;
    private int uid;

    private void start() throws Exception {
        main = startApp();
        uid = AccountUtils.readLoginMember(main).id;
    }

    /** MainActivity on a route of the user centre (UserFragment.gotoMain). */
    private MainActivity route(String type) throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(main, MainActivity.class).putExtra("type", type)).setup().get();
        settle();
        return a;
    }

    private static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - rows(list).getItemCount() + i);
    }

    private JsonObject insert(String table, JsonObject r, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            r.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        return server.db().insert(table, r);
    }

    private JsonObject row(String table, Object... kv) {
        return insert(table, new JsonObject(), kv);
    }

    /** A copy of the seed's first row with other values. */
    private JsonObject copy(String table, Object... kv) {
        JsonObject r = server.db().byId(table, 1).deepCopy();
        r.remove("id");
        return insert(table, r, kv);
    }

    /** Answers the picker the screen opened last with one picture. */
    private void pick(Activity a, String name) throws Exception {
        File f = Files.createTempDirectory("phone").resolve(name).toFile();
        Files.write(f.toPath(), "jpeg".getBytes());
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(new LocalMedia(f.getPath(), "image/jpeg"));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
        await(() -> new File(uploads, "MRichEditorFiles/" + name).isFile());
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowDialog.reset();
    }

    @Test
    public void myMeetingIsAppliedForWithCoverAndBannersAndShownUnderReview() throws Exception {
        start();
        MainActivity a = route("my_meeting");
        assertEquals(View.VISIBLE, view(a, R.id.apply).getVisibility());
        view(a, R.id.apply_btn).performClick();
        view(a, R.id.btn_meeting_barnner).performClick();
        pick(a, "cover.jpg");
        view(a, R.id.btn_choose_picture).performClick();
        pick(a, "banner.jpg");
        ((EditText) view(a, R.id.meeting_title)).setText("我的会");
        ((EditText) view(a, R.id.meeting_content)).setText("内容");
        view(a, R.id.submit_btn).performClick();
        await(() -> view(a, R.id.look_info).getVisibility() == View.VISIBLE);
        JsonObject m = server.db().find("meetings", "create_user_id", uid);
        assertTrue(m.get("banner_img").getAsString().endsWith("/uploads/MRichEditorFiles/cover.jpg"));
        assertTrue(m.get("banner_list").getAsString().endsWith("/uploads/MRichEditorFiles/banner.jpg"));
        assertEquals("我的会", ((EditText) view(a, R.id.look_meeting_title)).getText().toString());
    }

    @Test
    public void myMeetingRefusedAfterTheUserLeftLeavesTheHomeShown() throws Exception {
        start();
        CountDownLatch left = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        server.on("app_modify_meeting_info", (p, db) -> {
            left.await(5, TimeUnit.SECONDS); // answers once the user has left the screen
            answered.set(true);
            return Endpoint.fail("busy");
        });
        MainActivity a = route("my_meeting");
        view(a, R.id.apply_btn).performClick();
        ((EditText) view(a, R.id.meeting_title)).setText("我的会");
        ((EditText) view(a, R.id.meeting_content)).setText("内容");
        view(a, R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().onBackPressed(); // the saving spinner
        view(a, R.id.ly_tab_menu_home).performClick();
        settle();
        left.countDown();
        await(answered::get);
        settle();
        assertNotNull(a.getFragmentManager().findFragmentByTag("HomeFragment"));
    }

    @Test
    public void approvedMeetingIsShownAndAnEmptyTitleIsRefused() throws Exception {
        start();
        copy("meetings", "create_user_id", uid, "title", "已开会场", "unique_code", "300001");
        MainActivity a = route("my_meeting");
        assertEquals("已开会场", ((EditText) view(a, R.id.look_meeting_title)).getText().toString());
        view(a, R.id.look_btn).performClick();
        ((EditText) view(a, R.id.meeting_title)).setText("");
        view(a, R.id.submit_btn).performClick();
        assertNotNull(((EditText) view(a, R.id.meeting_title)).getError());
        assertEquals("已开会场", server.db().find("meetings", "create_user_id", uid).get("title").getAsString());
    }

    @Test
    public void historyMeetingsPageAndBuyingIntegralByWeChatPaysNothing() throws Exception {
        start();
        for (int i = 0; i < 11; i++) {
            JsonObject m = copy("meetings", "unique_code", "2000" + i);
            row("meeting_users", "meeting_id", m.get("id").getAsInt(), "user_id", uid, "identity", 0);
        }
        LRecyclerView list = view(route("history_meeting"), R.id.list_connections);
        await(() -> rows(list).getItemCount() == 10);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        row(list, 9);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        await(() -> rows(list).getItemCount() == 11);
        assertTrue(list.isNoMore());

        JsonObject paid = copy("lessons", "title", "付费课", "cost", "50");
        row("lesson_users", "lesson_id", paid.get("id").getAsInt(), "meeting_id", 1, "user_id", uid);
        MainActivity lessons = route("history_lesson");
        row((RecyclerView) view(lessons, R.id.lesson_list), 0).findViewById(R.id.card_container).performClick();
        ok(); // 积分不足: 前往购买
        settle();
        DialogFragment buy = (DialogFragment) lessons.getFragmentManager().findFragmentByTag("BottomDialogBuyIntegralFragment");
        buy.getDialog().findViewById(R.id.btn_confirm_buy).performClick();
        settle();
        DialogFragment pay = (DialogFragment) lessons.getFragmentManager().findFragmentByTag("BottomDialogConfirmPaymentFragment");
        pay.getDialog().findViewById(R.id.rl_pay_by_weixin).performClick();
        pay.getDialog().findViewById(R.id.btn_confirm_buy).performClick();
        await(() -> server.db().table("orders").size() == 1);
        settle();
        assertEquals(0, server.db().table("orders").get(0).get("status").getAsInt());
        assertEquals("0", server.db().byId("users", uid).get("integral").getAsString());
    }

    /** The user hosts the seed's meeting (as the app caches it after signing in) and opens the lessons from the home. */
    private LessonListActivity lessonList() throws Exception {
        start();
        server.db().byId("meetings", 1).addProperty("create_user_id", uid);
        ShareModel share = AccountUtils.readShareInfo(main);
        share.mMeetingIdentify = 1;
        AccountUtils.writeShareInfo(main, share);
        view(main, R.id.ly_lesson).performClick();
        return (LessonListActivity) next(main);
    }

    @Test
    public void lessonListCreatesWithPictureEditsAndOpensTeamAndMessages() throws Exception {
        LessonListActivity list = lessonList();
        RecyclerView rows = view(list, R.id.lesson_list);
        await(() -> rows(rows).getItemCount() == 1);
        view(list, R.id.create_lesson_tv).performClick();
        LessonCreateDialog create = (LessonCreateDialog) ShadowDialog.getLatestDialog();
        create.findViewById(R.id.lesson_banner).performClick();
        pick(list, "lesson.jpg");
        create.text_title.setText("新课");
        create.findViewById(R.id.btn_save).performClick();
        await(() -> rows(rows).getItemCount() == 2);
        JsonObject added = server.db().find("lessons", "title", "新课");
        assertTrue(added.get("banner_url").getAsString().endsWith("/uploads/MRichEditorFiles/lesson.jpg"));
        assertEquals(1, added.get("lesson_status").getAsInt());

        row(rows, 0).findViewById(R.id.lesson_edit_ly).performClick();
        LessonCreateDialog edit = (LessonCreateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新课", edit.text_title.getText().toString());
        edit.text_title.setText("改过的课");
        edit.findViewById(R.id.btn_save).performClick();
        await(() -> "改过的课".equals(added.get("title").getAsString()));

        view(list, R.id.ll_team_manage).performClick();
        assertTrue(next(list) instanceof TeamManageActivity);
        view(list, R.id.ly_leaving_message).performClick();
        assertTrue(next(list) instanceof LeavingMessageActivity);
    }

    @Test
    public void lessonOpenedForEditAndClosedKeepsItsIdAndLendsNothingToANewLesson() throws Exception {
        LessonListActivity list = lessonList();
        RecyclerView rows = view(list, R.id.lesson_list);
        await(() -> rows(rows).getItemCount() == 1);
        row(rows, 0).findViewById(R.id.lesson_edit_ly).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        view(list, R.id.create_lesson_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        row(rows, 0).findViewById(R.id.lesson_edit_ly).performClick();
        LessonCreateDialog edit = (LessonCreateDialog) ShadowDialog.getLatestDialog();
        edit.text_title.setText("改过的课");
        edit.findViewById(R.id.btn_save).performClick();
        JsonObject lesson = server.db().byId("lessons", 1);
        await(() -> "改过的课".equals(lesson.get("title").getAsString()));

        view(list, R.id.create_lesson_tv).performClick();
        LessonCreateDialog create = (LessonCreateDialog) ShadowDialog.getLatestDialog();
        create.text_title.setText("新课");
        create.findViewById(R.id.btn_save).performClick();
        await(() -> server.db().find("lessons", "title", "新课") != null);
        assertFalse(server.db().find("lessons", "title", "新课").get("banner_url").getAsString().endsWith("meeting_banner.png"));
        assertTrue(lesson.get("banner_url").getAsString().endsWith("meeting_banner.png"));
    }

    @Test
    public void auditedLessonBlocksANewOne() throws Exception {
        copy("lessons", "title", "待审课", "lesson_status", 0);
        LessonListActivity list = lessonList();
        view(list, R.id.create_lesson_tv).performClick();
        assertEquals("课程已提交审核，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void atmosphereSettingMarksATeamMemberAndPreliveVideosListAndPlay() throws Exception {
        LessonListActivity list = lessonList();
        row("lesson_users", "lesson_id", 1, "meeting_id", 1, "user_id", uid, "is_member", 0);
        view(list, R.id.ly_atmosphere_setting).performClick();
        RecyclerView users = view(next(list), R.id.list_user);
        await(() -> rows(users).getItemCount() == 1);
        row(users, 0).findViewById(R.id.checkbox_ly).performClick();
        await(() -> server.db().find("lesson_users", "user_id", uid).get("is_member").getAsInt() == 1);

        // PreliveVideoListDialog has no caller yet: it is opened over the lesson list as a live screen would.
        row("prelive_videos", "lesson_id", 1, "video_title", "预热", "video_url", "http://127.0.0.1/p.mp4", "video_duration", 30);
        AtomicReference<String> played = new AtomicReference<>();
        PreliveVideoListDialog prelive = new PreliveVideoListDialog(list, R.style.default_dialog_style, 1,
                new PreliveVideoListDialog.OnPreliveDialogClickListener() {
                    public void OnPreliveClick(PreliveVideoBean model, String videoUrl) {
                        played.set(videoUrl);
                    }

                    public void OnCloseClick(View view) {
                    }
                });
        prelive.show();
        RecyclerView videos = prelive.findViewById(R.id.list_prelive_video);
        await(() -> rows(videos).getItemCount() == 1);
        row(videos, 0).performClick();
        assertEquals("http://127.0.0.1/p.mp4", played.get());
    }

    @Test
    public void integralSettingIsReadAndSavedFromTheLessonList() throws Exception {
        LessonListActivity list = lessonList();
        await(() -> list.getFragmentManager() != null && server.db().byId("integral_settings", 1) != null);
        settle();
        view(list, R.id.ll_integral_setting).performClick();
        list.getFragmentManager().executePendingTransactions();
        View sheet = ((DialogFragment) list.getFragmentManager().findFragmentByTag("BottomDialogIntegralSettingFragment")).getView();
        EditText ratio = sheet.findViewById(R.id.et_exchange_integral);
        assertEquals("10000", ratio.getText().toString());
        ratio.setText("500");
        sheet.findViewById(R.id.btn_confirm).performClick();
        JsonObject setting = server.db().byId("integral_settings", 1);
        await(() -> "500".equals(setting.get("integral_to_money_ratio").getAsString()));
        assertTrue(setting.get("purchase_ratio").getAsString().contains("\"integral\":\"1000\""));
    }

    @Test
    public void enteringALessonSavesTheBrowseAndTheLikeAndPlaysItsPlayback() throws Exception {
        LessonListActivity list = lessonList();
        RecyclerView rows = view(list, R.id.lesson_list);
        await(() -> rows(rows).getItemCount() == 1);
        row(rows, 0).performClick();
        settle();
        Activity room = next(list);
        await(() -> server.db().find("lesson_users", "user_id", uid) != null);
        JsonObject browse = server.db().find("lesson_users", "user_id", uid);
        assertEquals(1, browse.get("browse_count").getAsInt());
        view(room, R.id.ll_like).performClick();
        await(() -> browse.has("is_like"));
        assertEquals(1, browse.get("is_like").getAsInt());

        view(room, R.id.ll_playback).performClick();
        RecyclerView videos = ShadowDialog.getLatestDialog().findViewById(R.id.list_playback);
        await(() -> rows(videos).getItemCount() == 2);
        assertEquals("健康讲座", ((TextView) row(videos, 0).findViewById(R.id.tv_title)).getText().toString());
        row(videos, 0).performClick();
        Intent play = shadowOf(room).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url() + "/uploads/app_file/videos/health.mp4", play.getStringExtra("videoPath"));
    }

    @Test
    public void moreVideosDeleteOneWatchRecordAndWatchRecordsAreCleared() throws Exception {
        start();
        row("video_progress", "user_id", uid, "video_id", 1, "current_duration", 300, "update_time", 1700000001);
        row("video_progress", "user_id", uid, "video_id", 2, "current_duration", 90, "update_time", 1700000002);
        view(main, R.id.tv_hot_video_more).performClick();
        RecyclerView videos = view(next(main), R.id.list_activities);
        await(() -> rows(videos).getItemCount() == 2);
        row(videos, 0).findViewById(R.id.card_container).performLongClick();
        ok();
        await(() -> rows(videos).getItemCount() == 1);
        assertEquals(1, server.db().table("video_progress").size());

        view(route("1"), R.id.tv_watch_record).performClick();  // the user centre, as the app's back buttons open it
        Activity records = next(main);
        RecyclerView list = view(records, R.id.list_activities);
        await(() -> rows(list).getItemCount() == 1);
        view(records, R.id.tv_del_all).performClick();
        ok();
        await(() -> rows(list).getItemCount() == 0);
        assertTrue(server.db().table("video_progress").isEmpty());
        assertEquals(View.VISIBLE, view(records, R.id.no_data).getVisibility());
    }

    @Test
    public void moreVideosLongPressAsksToDeleteWithoutOpeningTheRecord() throws Exception {
        start();
        view(main, R.id.tv_hot_video_more).performClick();
        RecyclerView videos = view(next(main), R.id.list_activities);
        await(() -> rows(videos).getItemCount() > 0);
        View card = row(videos, 0).findViewById(R.id.card_container);
        long down = SystemClock.uptimeMillis();
        int x = card.getWidth() - 20;  // on the title, away from the cover that opens full size
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 20, 0));
        settle();
        assertEquals("确定要删除该视频记录吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private PLVideoView playing(Class<? extends Activity> player, int id, Intent extras) throws Exception {
        PLVideoView video = view(Robolectric.buildActivity(player, new Intent(main, player).putExtras(extras)).setup().get(), id);
        await(video::isPlaying);
        return video;
    }

    @Test
    public void playersPlayWhatTheirCallersPass() throws Exception {
        start();
        String url = server.url() + "/uploads/app_file/videos/opening.mp4";
        PLVideoView video = playing(VideoPlayActivity.class, R.id.video_view, new Intent().putExtra("videoPath", url)
                .putExtra("liveStreaming", 0).putExtra("mediaCodec", 0).putExtra("cache", false).putExtra("loop", false));
        ((View) video.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mc_pause).performClick();
        assertFalse(video.isPlaying());
        playing(PLVideoPlayActivity.class, R.id.video_view, new Intent().putExtra("videoPath", url)
                .putExtra("videoTitle", "热身训练").putExtra("coverMap", ""));
        playing(LiveActivity.class, R.id.VideoView, new Intent().putExtra("videoPath", "rtmp://127.0.0.1/live/1")
                .putExtra("lessonTitle", "开幕课程").putExtra("liveStreaming", 1).putExtra("mediaCodec", 0));

        String audio = server.url() + "/uploads/a.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity player = Robolectric.buildActivity(AudioPlayerActivity.class, new Intent(main, AudioPlayerActivity.class)
                .putExtra("videoPath", audio).putExtra("loop", false).putExtra("start-pos", 0)).setup().get();
        settle();
        assertTrue(((TextView) view(player, R.id.tv_time)).getText().toString().endsWith("/ 01:00"));
    }

    @Test
    public void shareLessonPicksAHistoryLessonIntoTheChat() throws Exception {
        start();
        row("lesson_users", "lesson_id", 1, "meeting_id", 1, "user_id", uid);
        ConnectionsModel friend = new ConnectionsModel();
        friend.id = row("users", "nickname", "小红", "mobile", "13800000000").get("id").getAsInt();
        Bundle models = new Bundle(); // as FriendChatActivity.openWithModels builds it
        models.putSerializable("connectionModel", friend);
        Activity share = Robolectric.buildActivity(ShareLessonListActivity.class,
                new Intent(main, ShareLessonListActivity.class).putExtras(models)).setup().get();
        RecyclerView lessons = view(share, R.id.list_lesson);
        await(() -> rows(lessons).getItemCount() == 1);
        view(share, R.id.confirm_btn).performClick();
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());
        row(lessons, 0).performClick();
        view(share, R.id.confirm_btn).performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FriendChatActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("开幕课程", ((HistoryLessonBean) back.getSerializableExtra("lessonModel")).getmTitle());
    }

    @Test
    public void atmosphereSettingOfAMeetingWithoutLessonsStopsItsSpinner() throws Exception {
        server.db().table("lessons").clear();
        LessonListActivity list = lessonList();
        view(list, R.id.ly_atmosphere_setting).performClick();
        Activity atmosphere = next(list);
        assertFalse(((SwipeRefreshLayout) view(atmosphere, R.id.swipe_container)).isRefreshing());
    }
}
