package com.draroto.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.draroto.app.RulerView.WeightSelectorActivity;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.ui.BindingActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.User.UpgradeVipDialog;
import com.draroto.app.ui.fragment.BottomDialogInputFragment;
import com.draroto.app.ui.widget.PhotoViewPagerDialog;
import com.draroto.backend.Endpoint;
import com.draroto.backend.UserCentreEndpoints;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** User centre, edit info and settings, my photos, daily record, sign-in calendar. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends BackendTestSupport {
    private JsonObject user;

    /** Starts the app on a device whose user row has a nickname and this mobile number, and taps the centre tab. */
    private MainActivity startAs(String mobile) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-c");
        user = new JsonObject();
        for (String[] kv : new String[][]{{"unique_psuedo_id", "device-c"}, {"nickname", "小明"}, {"mobile", mobile},
                {"registration_id", ""}, {"level", "1"}, {"integral", "5"}, {"account_balance", "0.00"}, {"meeting_id", "1"}}) {
            user.addProperty(kv[0], kv[1]);
        }
        server.db().insert("users", user);
        MainActivity main = startApp();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.ly_tab_menu_center).performClick();
        settle();
        return main;
    }

    /** The user centre of a member, opened from the centre tab. */
    private Fragment centre() throws Exception {
        Fragment f = startAs("13800000000").getFragmentManager().findFragmentByTag("UserFragment");
        assertNotNull(f);
        return f;
    }

    private Activity open(Fragment centre, int entry) throws Exception {
        centre.getView().findViewById(entry).performClick();
        return next(centre.getActivity());
    }

    private static View fragment(Activity a, String tag) {
        return a.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the clickable view that holds the given text. */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Picks an item of the popup menu shown last. */
    private static void menu(String item) throws Exception {
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
        settle();
    }

    /** Answers the activity's last request for a result with one picked picture. */
    private static void pick(Activity a) throws Exception {
        File f = File.createTempFile("pic", ".png");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(new LocalMedia(f.getAbsolutePath(), "image/png"));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
        settle();
    }

    /** The bytes the app's own URL gives when it loads it (app.server points it at the stand-in). */
    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(OkHttpManager.toServer(url)).openStream()) {
            return in.readAllBytes();
        }
    }

    private JsonObject row(String table, Object... kv) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", user.get("id").getAsInt());
        for (int i = 0; i < kv.length; i += 2) {
            r.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return server.db().insert(table, r);
    }

    @Test
    public void centreShowsProfileEntriesAndAvatarResult() throws Exception {
        Fragment centre = centre();
        await(() -> "5".equals(text(centre.getView(), R.id.tv_integral)));
        assertEquals("小明", text(centre.getView(), R.id.tv_nickname));
        assertNotNull(open(centre, R.id.tv_my_meeting).getFragmentManager().findFragmentByTag("MyMeetingFragment"));
        // result 369 (the avatar picked) reaches the centre through MainActivity
        centre.getView().findViewById(R.id.iv_avatar).performClick();
        pick(centre.getActivity());
        await(() -> user.has("avatarurl") && user.get("avatarurl").getAsString().endsWith(".png"));
        assertEquals(1, new File(uploads, "MRichEditorFiles").list().length);
    }

    @Test
    public void editUserInfoSavesAndCentreShowsIt() throws Exception {
        Activity edit = open(centre(), R.id.tv_edit_info);
        View form = fragment(edit, "UserInfoFragment");
        form.findViewById(R.id.rb_female).performClick();
        for (int id : new int[]{R.id.et_nickname, R.id.et_industry, R.id.et_province, R.id.et_city, R.id.et_health_status, R.id.et_identity_describe}) {
            ((EditText) form.findViewById(id)).setText("小红");
        }
        ((EditText) form.findViewById(R.id.et_age)).setText("30");
        form.findViewById(R.id.btn_save).performClick();
        await(() -> "小红".equals(user.get("nickname").getAsString()));
        assertEquals("1", user.get("sex").getAsString());
        settle();
        assertEquals("小红", text(fragment(next(edit), "UserFragment"), R.id.tv_nickname));
    }

    @Test
    public void settingsShowVersionAndOpenAboutAndPrivacyPolicy() throws Exception {
        Activity setting = open(centre(), R.id.tv_setting);
        assertEquals("v1.0", text(fragment(setting, "SettingFragment"), R.id.tv_version));
        fragment(setting, "SettingFragment").findViewById(R.id.ll_check_version).performClick();
        await(() -> "当前已经是最新的版本".equals(ShadowToast.getTextOfLatestToast()));
        fragment(setting, "SettingFragment").findViewById(R.id.tv_about).performClick();
        assertNotNull(next(setting).getFragmentManager().findFragmentByTag("AboutFragment"));
        fragment(setting, "SettingFragment").findViewById(R.id.tv_privacy_policy).performClick();
        WebView page = (WebView) fragment(next(setting), "PrivacyPolicyFragment").findViewById(R.id.wv);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.url() + "/app_privacy_policy", url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(c.getResponseCode() == 200 && c.getContentType().startsWith("text/html"));
    }

    private View card(Activity photos, int position) {
        RecyclerView list = (RecyclerView) photos.findViewById(R.id.photo_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i).findViewById(R.id.card_container);
            if (c != null && position-- == 0) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void photosListAddPinDeleteAndPager() throws Exception {
        Fragment centre = centre();
        JsonObject first = row("photos", "photo_url", server.url() + "/uploads/p.png", "is_top", 0, "is_delete", 0);
        row("photos", "photo_url", server.url() + "/uploads/q.png", "is_top", 0, "is_delete", 0);
        Activity photos = open(centre, R.id.tv_photos);
        card(photos, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoViewPagerDialog);
        ShadowDialog.getLatestDialog().dismiss();
        card(photos, 1).performLongClick();
        menu("置顶");
        await(() -> first.get("is_top").getAsInt() == 1);
        // a picked picture goes to the OSS stand-in, then app_add_user_photos
        photos.findViewById(R.id.tv_add_phtotos).performClick();
        pick(photos);
        await(() -> server.db().table("photos").size() == 3);
        assertArrayEquals(new byte[]{1, 2, 3}, served(server.db().table("photos").get(2).get("photo_url").getAsString()));
        settle();
        card(photos, 0).performLongClick();
        menu("删除");
        photos.findViewById(R.id.ll_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.db().table("photos").size() == 2);
        assertNull(server.db().byId("photos", first.get("id").getAsInt()));
    }

    @Test
    public void photoPickedBeforeOssCredentialsUploadsOnceTheyArriveAndFailedUploadClosesDialog() throws Exception {
        Fragment centre = centre();
        server.on("app_get_sts_conf", (p, db) -> Endpoint.fail("busy"));
        Activity photos = open(centre, R.id.tv_photos);
        UserCentreEndpoints.register(server);
        photos.findViewById(R.id.tv_add_phtotos).performClick();
        pick(photos);
        await(() -> server.db().table("photos").size() == 1);
        settle();
        assertNotNull(card(photos, 0));
        // credentials naming a bucket the OSS stand-in refuses: the upload fails
        server.on("app_get_sts_conf", (p, db) -> Endpoint.ok(JsonParser.parseString("{\"Endpoint\":\"" + server.url()
                + "\",\"BucketName\":\"uploads\",\"AccessKeyId\":\"k\",\"AccessKeySecret\":\"k\"}")));
        Activity again = open(centre, R.id.tv_photos);
        again.findViewById(R.id.tv_add_phtotos).performClick();
        pick(again);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.db().table("photos").size());
    }

    @Test
    public void dailyRecordSavesRulerWeightAndBloodPressure() throws Exception {
        Activity daily = open(centre(), R.id.tv_daily_record);
        daily.findViewById(R.id.tv_weight_morning).performClick();
        Intent ruler = shadowOf(daily).getNextStartedActivityForResult().intent;
        Activity weight = Robolectric.buildActivity(WeightSelectorActivity.class, ruler).setup().get();
        weight.findViewById(R.id.btn_confirm).performClick();
        shadowOf(daily).receiveResult(ruler, shadowOf(weight).getResultCode(), shadowOf(weight).getResultIntent());
        await(() -> server.db().table("daily_records").size() == 1);
        JsonObject row = server.db().table("daily_records").get(0);
        assertEquals("55.5", row.get("txt_weight_morning").getAsString());
        assertEquals(LocalDate.now().getDayOfMonth(), row.get("day").getAsInt());
        daily.findViewById(R.id.ll_blood_pressure_morning).performClick();
        settle();
        BottomDialogInputFragment input = (BottomDialogInputFragment) daily.getFragmentManager().findFragmentByTag("BottomDialogInputFragment");
        input.etHighPressure.setText("120");
        input.etLowPressure.setText("80");
        input.etPulse.setText("70");
        input.getView().findViewById(R.id.btn_confirm).performClick();
        await(() -> row.has("txt_blood_pressure_morning"));
        assertTrue(row.get("txt_blood_pressure_morning").getAsString().contains("120"));
    }

    @Test
    public void dailyRecordLoadsDaySavesTextAndPictureThroughOss() throws Exception {
        Fragment centre = centre();
        LocalDate d = LocalDate.now();
        JsonObject row = row("daily_records", "year", d.getYear(), "month", d.getMonthValue(), "day", d.getDayOfMonth(),
                "txt_weight_morning", "60.1", "sports_sense", "轻松");
        Activity daily = open(centre, R.id.tv_daily_record);
        assertEquals("60.1kg", text(daily.getWindow().getDecorView(), R.id.tv_weight_morning));
        // the sense opens in BigTextActivity, and is edited and saved
        clickText(daily.getWindow().getDecorView(), "放大");
        assertEquals("轻松", next(daily).getIntent().getStringExtra("content"));
        daily.findViewById(R.id.tv_edit_sports_sense).performClick();
        ((EditText) daily.findViewById(R.id.et_sports_sense)).setText("很累");
        daily.findViewById(R.id.tv_finished_sports_sense).performClick();
        await(() -> "很累".equals(row.get("sports_sense").getAsString()));
        daily.findViewById(R.id.iv_morning_weight_add).performClick();
        pick(daily);
        await(() -> row.has("weight_morning"));
        assertArrayEquals(new byte[]{1, 2, 3}, served(row.get("weight_morning").getAsString()));
        assertEquals(1, server.db().table("daily_records").size());
    }

    @Test
    public void signInAddsTodayOnceAndShowsRules() throws Exception {
        Fragment centre = centre();
        Activity sign = open(centre, R.id.tv_sign_in);
        await(() -> server.db().table("sign_ins").size() == 1);
        await(() -> "+1".equals(text(sign.getWindow().getDecorView(), R.id.tv_sign_integral)));
        assertEquals("6", text(sign.getWindow().getDecorView(), R.id.tv_my_integral));
        assertTrue(ShadowToast.showedToast("签到成功"));
        sign.findViewById(R.id.ll_integral_rule).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // signing again the same day adds nothing
        open(centre, R.id.tv_sign_in);
        settle();
        assertEquals(1, server.db().table("sign_ins").size());
        assertEquals("6", user.get("integral").getAsString());
    }

    @Test
    public void upgradeVipOrderStaysUnpaid() throws Exception {
        server.db().find("settings", "sys_name", "vip_upgrade_switch").addProperty("sys_value", "1");
        View upgrade = centre().getView().findViewById(R.id.tv_upgrade_vip);
        await(() -> upgrade.getVisibility() == View.VISIBLE);
        upgrade.performClick();
        UpgradeVipDialog dialog = (UpgradeVipDialog) ShadowDialog.getLatestDialog();
        assertEquals("¥198 有效期12个月", dialog.tv_upgrade_money.getText() + " " + dialog.tv_upgrade_months.getText());
        dialog.findViewById(R.id.btn_upgrade).performClick();
        await(() -> server.db().table("orders").size() == 1);
        settle();
        assertEquals(0, server.db().table("orders").get(0).get("status").getAsInt());
        assertEquals("1", user.get("level").getAsString());
    }

    @Test
    public void centreTabWithoutMobileOpensBinding() throws Exception {
        MainActivity main = startAs("");
        assertEquals(BindingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(main.getFragmentManager().findFragmentByTag("UserFragment"));
    }

    @Test
    public void editUserInfoRefusesMissingAge() throws Exception {
        View form = fragment(open(centre(), R.id.tv_edit_info), "UserInfoFragment");
        form.findViewById(R.id.rb_male).performClick();
        form.findViewById(R.id.btn_save).performClick();
        settle();
        assertEquals("请填写年龄，年龄需大于0", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", user.get("nickname").getAsString());
    }

    @Test
    public void pinningIsRefusedBeyondThreeAndEmptyListShowsNothing() throws Exception {
        Fragment centre = centre();
        assertNull(card(open(centre, R.id.tv_photos), 0));
        for (int i = 0; i < 4; i++) {
            row("photos", "photo_url", "p" + i, "is_top", i < 3 ? 1 : 0, "is_delete", 0);
        }
        card(open(centre, R.id.tv_photos), 3).performLongClick();
        menu("置顶");
        assertEquals("已经置顶3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.db().where("photos", r -> r.get("is_top").getAsInt() == 1).size());
    }
}
