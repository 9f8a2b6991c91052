package com.draroto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.draroto.app.model.MemberModel;
import com.draroto.app.ui.AudioGuestActivity;
import com.draroto.app.ui.AudioHosterActivity;
import com.draroto.app.ui.GuestActivity;
import com.draroto.app.ui.HosterActivity;
import com.draroto.app.ui.Lesson.LessonLiveAudienceMoreActivity;
import com.draroto.app.ui.Lesson.LessonLiveMoreActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.PreStartLiveActivity;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.zego.ui.widgets.ViewLive;
import com.draroto.backend.Endpoint;
import com.draroto.backend.LiveEndpoints;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live lessons (Zego rooms, the lesson WebSocket) and line lives (anyRTC) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends BackendTestSupport {

    /** The stand-ins keep live rooms JVM-wide: empty them between tests. */
    @After
    public void leaveRooms() throws Exception {
        for (String name : new String[]{"sMembers", "sStreams"}) {
            Field f = ZegoLiveRoom.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
    }

    private static void allowCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Home -> lessons -> the seed's lesson, whose teacher decides host or viewer screen. */
    private Activity openLesson(MainActivity main, boolean host) throws Exception {
        server.db().byId("lessons", 1).addProperty("teacher_id", host ? AccountUtils.readLoginMember(main).id : 999);
        allowCamera();
        main.findViewById(R.id.ly_lesson).performClick();
        Activity list = next(main);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.lesson_list);
        await(() -> rv.getAdapter().getItemCount() > 0);
        shown(rv, rv.getAdapter().getItemCount() - 1).performClick();
        settle();
        return next(list);
    }

    private Activity hostOnVideo(MainActivity main) throws Exception {
        Activity host = openLesson(main, true);
        host.findViewById(R.id.btn_video).performClick();
        await(() -> server.db().table("streams").size() == 1);
        settle();
        return host;
    }

    /** Another phone: a second user whose login the app keeps from now on. */
    private void viewerLogsIn(MainActivity main, String nickname) {
        JsonObject u = new JsonObject();
        u.addProperty("nickname", nickname);
        server.db().insert("users", u);
        MemberModel m = new MemberModel();
        m.id = u.get("id").getAsInt();
        m.nickname = nickname;
        AccountUtils.writeLoginMember(main, m);
    }

    /** The home's live button opens the live lines' start screen. */
    private Activity preStart(MainActivity main) throws Exception {
        allowCamera();
        main.findViewById(R.id.ib_live).performClick();
        return (PreStartLiveActivity) next(main);
    }

    private ActivityController<?> startLine(MainActivity main, boolean audio) throws Exception {
        Activity pre = preStart(main);
        ((EditText) pre.findViewById(R.id.et_live_name)).setText("晨练");
        ((MaterialSpinner) pre.findViewById(R.id.spn_live_type)).setSelectedIndex(audio ? 1 : 0);
        pre.findViewById(R.id.tv_creat_live).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
                .asSubclass(Activity.class), i).setup();
        settle();
        return c;
    }

    private Activity joinLine(MainActivity main) throws Exception {
        viewerLogsIn(main, "小红");
        RecyclerView lives = (RecyclerView) preStart(main).findViewById(R.id.rv_live_list);
        await(() -> lives.getAdapter().getItemCount() == 1);
        shown(lives, 0).performClick();
        return next(lives.getContext());
    }

    /** The row as the laid-out list shows it. */
    private static View shown(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String texts(View v) {
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " " : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Every line of the screen's chat list, as its adapter shows them. */
    private static String chat(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_msg_list);
        RecyclerView.Adapter ad = rv.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder vh = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(vh, i);
            s.append(texts(vh.itemView)).append('\n');
        }
        return s.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types a line in the screen's input bar and sends it. */
    private static void say(Activity a, String line) throws Exception {
        a.findViewById(R.id.iv_message).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_keyboard_msg)).setText(line);
        d.findViewById(R.id.btn_keyboard_send).performClick();
        settle();
    }

    private static void answer(boolean yes) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
    }

    private static void agreeFirstLine(Activity host) throws Exception {
        assertTrue(host.findViewById(R.id.tv_line_list).isSelected());
        host.findViewById(R.id.tv_line_list).performClick();
        settle();
        DialogFragment lines = (DialogFragment) host.getFragmentManager().findFragmentByTag("line");
        shown((RecyclerView) lines.getView(), 0).findViewById(R.id.tv_agree).performClick();
        settle();
    }

    @Test
    public void hostPublishesChatsAndClosesStream() throws Exception {
        MainActivity main = startApp();
        Activity host = hostOnVideo(main);
        assertTrue(host instanceof LessonLiveMoreActivity);
        JsonObject lesson = server.db().byId("lessons", 1);
        assertEquals(1, lesson.get("live_status").getAsInt());
        assertEquals(host.getString(R.string.stop_publishing), text(host, R.id.tv_publish_control));

        say(host, "大家好");
        await(() -> server.db().table("lesson_chat").size() == 1);
        await(() -> chat(host).contains("大家好"));

        host.findViewById(R.id.btn_close).performClick();
        answer(true);
        await(() -> server.db().table("streams").isEmpty());
        await(host::isFinishing);
        assertEquals(0, lesson.get("live_status").getAsInt());

        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(host);
        viewerLogsIn(main, "小红");
        openLesson(main, false);
        settle();
        assertFalse("the closed host screen still hears the lesson socket", text(host, R.id.login_nickname_tv).contains("小红"));
    }

    @Test
    public void videoButtonIsFreedWhenTheServerRefusesTheStreamAndWorksOnTheNextTap() throws Exception {
        Activity host = openLesson(startApp(), true);
        server.on("app_create_stream", (p, db) -> Endpoint.fail("busy"));
        host.findViewById(R.id.btn_video).performClick();
        settle();
        assertFalse(host.findViewById(R.id.btn_video).isSelected());
        assertTrue(server.db().table("streams").isEmpty());

        LiveEndpoints.register(server);
        host.findViewById(R.id.btn_video).performClick();
        await(() -> server.db().table("streams").size() == 1);
        assertTrue(host.findViewById(R.id.btn_video).isSelected());
    }

    @Test
    public void viewerPlaysHostChatsBothWaysAndShares() throws Exception {
        MainActivity main = startApp();
        Activity host = hostOnVideo(main);
        String alias = server.db().table("streams").get(0).get("stream_alias").getAsString();
        viewerLogsIn(main, "小红");
        Activity watch = openLesson(main, false);
        assertTrue(watch instanceof LessonLiveAudienceMoreActivity);
        assertEquals(alias, ((ViewLive) watch.findViewById(R.id.vl_big_view)).getStreamID());
        await(() -> "小红".equals(text(host, R.id.login_nickname_tv)));

        say(host, "大家好");
        say(watch, "老师好");
        await(() -> server.db().table("lesson_chat").size() == 2);
        await(() -> chat(watch).contains("大家好") && chat(host).contains("老师好"));

        watch.findViewById(R.id.iv_share).performClick();
        settle();
        assertTrue(((DialogFragment) watch.getFragmentManager().findFragmentByTag("BottomDialogShareFragment")).getDialog().isShowing());
    }

    @Test
    public void viewerFollowsHostsAudioLiveOverSocketAndLeavesWhenItEnds() throws Exception {
        MainActivity main = startApp();
        Activity host = openLesson(main, true);
        viewerLogsIn(main, "小红");
        Activity watch = openLesson(main, false);
        host.findViewById(R.id.btn_audio).performClick();
        await(() -> "Rtmp连接成功".equals(text(watch, R.id.tv_rtmp_ok)));
        assertEquals(1, server.db().table("streams").size());

        host.findViewById(R.id.btn_audio).performClick();
        await(watch::isFinishing);
        assertEquals("主播已离开", ShadowToast.getTextOfLatestToast());
        await(() -> server.db().table("streams").isEmpty());
    }

    @Test
    public void hostAcceptsAndEndsViewersLine() throws Exception {
        MainActivity main = startApp();
        Activity host = hostOnVideo(main);
        viewerLogsIn(main, "小红");
        openLesson(main, false).findViewById(R.id.tv_apply_line).performClick();
        settle();
        answer(true);
        await(() -> server.db().table("streams").size() == 2);
        ViewLive guest = (ViewLive) host.findViewById(R.id.vl_small_view1);
        await(() -> !guest.isFree());
        assertEquals(server.db().table("streams").get(1).get("stream_alias").getAsString(), guest.getStreamID());

        Dialog before = ShadowDialog.getLatestDialog();
        guest.performClick();
        await(() -> ShadowDialog.getLatestDialog() != before);
        answer(true);
        await(() -> server.db().table("streams").size() == 1);
        await(guest::isFree);
    }

    @Test
    public void refusedLineIsToldToViewer() throws Exception {
        MainActivity main = startApp();
        hostOnVideo(main);
        viewerLogsIn(main, "小红");
        openLesson(main, false).findViewById(R.id.tv_apply_line).performClick();
        settle();
        answer(false);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("拒绝了您的连麦请求"));
        assertEquals(1, server.db().table("streams").size());
    }

    @Test
    public void lineHostAcceptsGuestChatsAndEndsLive() throws Exception {
        MainActivity main = startApp();
        ActivityController<?> hostScreen = startLine(main, false);
        Activity host = hostScreen.get();
        assertTrue(host instanceof HosterActivity);
        assertEquals(1, server.db().table("lives").size());
        Activity guest = joinLine(main);
        assertTrue(guest instanceof GuestActivity);
        await(() -> "1人在线".equals(text(host, R.id.tv_member_num)));

        guest.findViewById(R.id.tv_apply_line).performClick();
        settle();
        agreeFirstLine(host);
        assertEquals(2, ((ViewGroup) host.findViewById(R.id.rl_rtmpc_videos)).getChildCount());
        say(guest, "老师早");
        assertTrue(chat(host).contains("老师早"));

        host.findViewById(R.id.btn_close).performClick();
        answer(true);
        assertTrue(host.isFinishing());
        hostScreen.destroy();
        await(() -> server.db().table("lives").isEmpty());
        await(guest::isFinishing);
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioLineHostTakesGuestOnLine() throws Exception {
        MainActivity main = startApp();
        Activity host = startLine(main, true).get();
        assertTrue(host instanceof AudioHosterActivity);
        Activity guest = joinLine(main);
        assertTrue(guest instanceof AudioGuestActivity);

        guest.findViewById(R.id.tv_apply_line).performClick();
        settle();
        agreeFirstLine(host);
        assertEquals(1, ((RecyclerView) host.findViewById(R.id.rv_line_list)).getAdapter().getItemCount());
        say(guest, "听得见");
        assertTrue(chat(host).contains("听得见"));
    }

    @Test
    public void lineWithoutNameIsNotCreated() throws Exception {
        Activity pre = preStart(startApp());
        pre.findViewById(R.id.tv_creat_live).performClick();
        settle();
        assertEquals("请输入直播名称", ShadowToast.getTextOfLatestToast());
        assertTrue(server.db().table("lives").isEmpty());
    }
}
