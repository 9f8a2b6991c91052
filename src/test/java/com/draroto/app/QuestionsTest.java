package com.draroto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.Questions.CreateQuestionActivity;
import com.draroto.app.ui.Questions.MineQuestionsListActivity;
import com.draroto.app.ui.Questions.QuestionInfoActivity;
import com.draroto.app.ui.Questions.QuestionsListActivity;
import com.draroto.app.utils.AccountUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The questions lists, a question's detail with its comments and replies, and asking. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest extends BackendTestSupport {

    private int me;

    private void home() throws Exception {
        main = startApp();
        me = AccountUtils.readLoginMember(main).id;
    }

    private JsonObject row(String table, Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            r.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return server.db().insert(table, r);
    }

    private int question(int user, String title) {
        return row("questions", "create_user_id", user, "title", title, "content", "内容", "browse_count", 0, "is_delete", 0)
                .get("id").getAsInt();
    }

    private MainActivity main;

    /** The home's questions entry. */
    private Activity openList() throws Exception {
        if (main == null) {
            home();
        }
        main.getFragmentManager().findFragmentByTag("HomeFragment").getView().findViewById(R.id.ll_questions).performClick();
        return next(main);
    }

    /** Picks an entry of the list screen's operation menu. */
    private Activity menu(Activity list, String item) throws Exception {
        list.findViewById(R.id.ll_operation).performClick();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) find(popup, item).getParent()).performClick();
        return next(list);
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

    /** Row i of a list as the adapter binds it. */
    private static View item(RecyclerView list, int i) {
        RecyclerView.Adapter a = rows(list);
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** Row i of a list as it is laid out on screen. */
    private static View shown(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - rows(list).getItemCount() + i);
    }

    /** A finger held on a view past the long-press timeout, then lifted. */
    private static void press(View v) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
        settle();
    }

    private static int count(Activity a, int list) {
        return rows(a.findViewById(list)).getItemCount();
    }

    /** What LRecyclerView does when the list is scrolled to its end. */
    private static void loadMore(LRecyclerView list) throws Exception {
        java.lang.reflect.Field f = LRecyclerView.class.getDeclaredField("mLoadMoreListener");
        f.setAccessible(true);
        ((com.github.jdsjlzx.interfaces.OnLoadMoreListener) f.get(list)).onLoadMore();
        settle();
    }

    private void send(Activity info, String text) throws InterruptedException {
        ((EditText) info.findViewById(R.id.et_comment)).setText(text);
        info.findViewById(R.id.tv_send_comment).performClick();
        settle();
    }

    @Test
    public void listsPageAndOpenQuestion() throws Exception {
        home();
        question(me, "我的问题");
        int other = row("users", "nickname", "老王").get("id").getAsInt();
        for (int i = 1; i <= 21; i++) {
            question(other, "问题" + i);
        }
        Activity list = openList();
        assertEquals(20, count(list, R.id.list_questions));
        loadMore((LRecyclerView) list.findViewById(R.id.list_questions));
        assertEquals(22, count(list, R.id.list_questions));
        assertTrue(((LRecyclerView) list.findViewById(R.id.list_questions)).isNoMore());

        item((RecyclerView) list.findViewById(R.id.list_questions), 0).findViewById(R.id.ll_container).performClick();
        Activity info = next(list);
        assertTrue(info instanceof QuestionInfoActivity);
        assertEquals("问题21", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());

        Activity mine = menu(list, "我的提问");
        assertTrue(mine instanceof MineQuestionsListActivity);
        assertEquals(1, count(mine, R.id.list_activities));
    }

    @Test
    public void detailShowsCommentsRepliesLikesAndDeletes() throws Exception {
        int other = row("users", "nickname", "老王").get("id").getAsInt();
        int q = question(other, "怎么报名");
        int c = row("question_comments", "question_id", q, "user_id", other, "comment", "先看看", "master_id", 0, "reply_user_id", 0, "is_delete", 0)
                .get("id").getAsInt();
        for (int i = 0; i < 7; i++) {
            row("question_comments", "question_id", q, "user_id", other, "comment", "回复" + i, "master_id", c, "reply_user_id", other, "is_delete", 0);
        }
        Activity list = openList();
        item((RecyclerView) list.findViewById(R.id.list_questions), 0).findViewById(R.id.ll_container).performClick();
        Activity info = next(list);
        assertEquals("8个评论", ((TextView) info.findViewById(R.id.tv_total_comment_count)).getText().toString());
        RecyclerView comments = info.findViewById(R.id.comments_list);
        View first = item(comments, 0);
        assertEquals(6, ((RecyclerView) first.findViewById(R.id.lrv_sub_list)).getAdapter().getItemCount());
        first.findViewById(R.id.tv_show_all_msg).performClick();
        settle();
        assertEquals(7, ((RecyclerView) item(comments, 0).findViewById(R.id.lrv_sub_list)).getAdapter().getItemCount());

        info.findViewById(R.id.ll_question_like).performClick();
        settle();
        assertEquals("1", ((TextView) info.findViewById(R.id.tv_like_count)).getText().toString());

        info.findViewById(R.id.ll_question_comment).performClick();
        send(info, "我也想知道");
        item(comments, 0).findViewById(R.id.tv_reply).performClick();
        assertEquals("回复 老王:", ((EditText) info.findViewById(R.id.et_comment)).getHint().toString());
        send(info, "谢谢");
        JsonObject reply = server.db().find("question_comments", "comment", "谢谢");
        assertEquals(c, reply.get("master_id").getAsInt());
        assertEquals(other, reply.get("reply_user_id").getAsInt());
        assertEquals("10个评论", ((TextView) info.findViewById(R.id.tv_total_comment_count)).getText().toString());

        assertEquals(2, count(info, R.id.comments_list));
        press(shown(comments, 1).findViewById(R.id.ll_message_item));
        assertEquals(View.GONE, info.findViewById(R.id.ll_bottom_comments).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, count(info, R.id.comments_list));
        assertEquals(1, server.db().find("question_comments", "comment", "我也想知道").get("is_delete").getAsInt());
        assertEquals("9个评论", ((TextView) info.findViewById(R.id.tv_total_comment_count)).getText().toString());
    }

    @Test
    public void refreshedCommentRowOfAnAuthorWithoutAvatarShowsNoAvatarToOpen() throws Exception {
        home();
        servePicture("wang.png");
        int other = row("users", "nickname", "老王", "avatarurl", server.url() + "/uploads/wang.png").get("id").getAsInt();
        int q = question(other, "怎么报名");
        JsonObject his = row("question_comments", "question_id", q, "user_id", other, "comment", "先看看", "master_id", 0, "reply_user_id", 0, "is_delete", 0);
        Activity list = openList();
        item((RecyclerView) list.findViewById(R.id.list_questions), 0).findViewById(R.id.ll_container).performClick();
        Activity info = next(list);
        RecyclerView comments = info.findViewById(R.id.comments_list);
        ImageView avatar = shown(comments, 0).findViewById(R.id.iv_avatarurl);
        await(() -> avatar.getDrawable() != null);
        assertTrue(avatar.hasOnClickListeners());

        his.addProperty("is_delete", 1); // 老王 takes his comment back while the user writes one
        info.findViewById(R.id.ll_question_comment).performClick();
        send(info, "我也想知道");
        View first = shown(comments, 0);
        assertEquals("我也想知道", ((TextView) first.findViewById(R.id.tv_message)).getText().toString());
        ImageView mine = first.findViewById(R.id.iv_avatarurl);
        assertFalse(mine.hasOnClickListeners());
        assertNull(mine.getDrawable());
    }

    @Test
    public void askedQuestionShowsInBothLists() throws Exception {
        Activity list = openList();
        Activity ask = menu(list, "新建提问");
        assertTrue(ask instanceof CreateQuestionActivity);
        ((EditText) ask.findViewById(R.id.et_main_title)).setText("哪里停车");
        ((EditText) ask.findViewById(R.id.tv_content)).setText("会场附近");
        ask.findViewById(R.id.tv_finish).performClick();
        ask.findViewById(R.id.tv_finish).performClick(); // a double tap asks once
        settle();
        assertTrue(ask.isFinishing());
        assertEquals(1, server.db().table("questions").size());
        assertEquals(1, count(list, R.id.list_questions));
        assertEquals(1, count(menu(list, "我的提问"), R.id.list_activities));
    }

    @Test
    public void blankQuestionAndEmptyCommentAreNotSent() throws Exception {
        Activity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data).getVisibility());
        Activity ask = menu(list, "新建提问");
        ((EditText) ask.findViewById(R.id.et_main_title)).setText("  ");
        ask.findViewById(R.id.tv_finish).performClick();
        assertEquals("请为您的问题添加标题", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_main_title)).setText("标题");
        ask.findViewById(R.id.tv_finish).performClick();
        assertEquals("请描述您的问题", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(server.db().table("questions").isEmpty());

        int other = row("users", "nickname", "老王").get("id").getAsInt();
        int q = question(other, "问");
        row("question_comments", "question_id", q, "user_id", other, "comment", "别人的", "master_id", 0, "reply_user_id", 0, "is_delete", 0);
        ((LRecyclerView) list.findViewById(R.id.list_questions)).forceToRefresh();
        settle();
        item((RecyclerView) list.findViewById(R.id.list_questions), 0).findViewById(R.id.ll_container).performClick();
        Activity info = next(list);
        send(info, "");
        assertEquals(1, server.db().table("question_comments").size());
        // Only its author or a superman may delete a comment: no dialog for another's.
        Object before = ShadowDialog.getLatestDialog();
        item((RecyclerView) info.findViewById(R.id.comments_list), 0).findViewById(R.id.ll_message_item).performLongClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
