/*
 * Drives the app's networking helpers end to end: a form post through OkHttpManager, a multipart
 * upload through MHttpUtils and an FTP upload through FileUtils, then checks what came back or
 * what was stored. The private post helper serves the form tests. It sends the parameters, waits
 * until the callback has stored a JSONObject, and asserts that the callback ran on the main looper
 * before returning the answer. The unreachable-server test sets the "app.server" system property
 * before sending and expects no callback at all. The upload test reads files back from the
 * inherited uploads folder to show that both transfers landed.
 */
package com.draroto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.UploadResult;
import com.draroto.app.utils.FileUtils;
import com.draroto.app.utils.MHttpUtils;
import com.hdl.myhttputils.CommCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's HTTP, multipart and FTP paths against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends BackendTestSupport {

    /**
     * Blocks in await until onResponse has stored a non-null answer, then returns that answer to
     * the caller.
     */
    private JSONObject post(String endpoint, Map<String, String> params) throws Exception {
        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        // Records which looper ran the callback, so delivery on the main thread can be asserted
        // rather than assumed.
        final AtomicReference<Looper> looper = new AtomicReference<>();
        OkHttpManager.getInstance().sendComplexForm("https://api.app.example/" + endpoint, params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                looper.set(Looper.myLooper());
                answer.set(jsonObject);
            }
        });
        // The condition waits for a non-null value, so a callback that delivered null would never
        // satisfy it.
        await(() -> answer.get() != null);
        // Fails if onResponse ran on any looper other than the main one.
        assertSame(Looper.getMainLooper(), looper.get());
        return answer.get();
    }

    @Test
    public void formReachesServerAndAnswerArrivesOnMainThread() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("unique_psuedo_id", "device-1");
        params.put("nickname", "小明");
        // The first post stores the nickname under the device id and the second reads it back by
        // the same id, so the write and the read must share server state.
        JSONObject created = post("app_modify_user_info", params);
        assertEquals(1, created.get("status"));

        Map<String, String> lookup = new HashMap<>();
        lookup.put("unique_psuedo_id", "device-1");
        JSONObject found = post("app_get_user_info", lookup);
        assertEquals(1, found.get("status"));
        // The non-ASCII nickname has to survive the round trip through the form encoding
        // unchanged.
        assertEquals("小明", found.getJSONObject("data").getString("nickname"));
    }

    @Test
    public void failedStatusReachesCallback() throws Exception {
        Map<String, String> lookup = new HashMap<>();
        lookup.put("unique_psuedo_id", "unknown-device");
        JSONObject answer = post("app_get_user_info", lookup);
        // An unknown device gets status 0 with a non-empty info message, and that failure still
        // arrives through onResponse.
        assertEquals(0, answer.get("status"));
        assertFalse(answer.getString("info").isEmpty());
    }

    @Test
    public void unreachableServerReachesNoCallback() throws Exception {
        // Points the server at a port that refuses connections; the test then expects the callback
        // never to run.
        System.setProperty("app.server", "http://127.0.0.1:1");
        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        OkHttpManager.getInstance().sendComplexForm("https://api.app.example/app_get_user_info",
                new HashMap<String, String>(), new OkHttpManager.Fun4() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        answer.set(jsonObject);
                    }
                });
        // Gives the failing request time to finish off the main thread, then drains the main
        // looper so any callback posted there would run before the null check.
        Thread.sleep(500);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(answer.get());
    }

    @Test
    public void multipartAndFtpUploadsLandInUploadsFolder() throws Exception {
        // The file name photo_1.jpg is looked up again in both upload paths checked below, so the
        // two must stay in step.
        File photo = Files.createTempDirectory("phone").resolve("photo_1.jpg").toFile();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("jpeg bytes".getBytes(StandardCharsets.UTF_8));
        }
        final AtomicReference<Object> result = new AtomicReference<>();
        new MHttpUtils().url("https://api.app.example/app_upload_files")
                .addUploadFiles(Collections.singletonList(photo))
                .setJavaBean(UploadResult.class)
                .uploadFileMult(new CommCallback<UploadResult>() {
                    // onFailed stores the message string, so the instanceof check below tells
                    // success from failure without a second flag.
                    @Override
                    public void onSucess(UploadResult data) {
                        result.set(data);
                    }

                    @Override
                    public void onFailed(String msg) {
                        result.set(msg);
                    }
                });
        await(() -> result.get() != null);
        assertTrue(result.get() instanceof UploadResult);
        // The multipart upload is expected under MRichEditorFiles with its original file name.
        assertTrue(new File(uploads, "MRichEditorFiles/photo_1.jpg").isFile());

        try (FileInputStream in = new FileInputStream(photo)) {
            // The test expects this remote directory to end up as app_file/images under the
            // uploads folder; uploadFile returns true on success.
            assertTrue(FileUtils.uploadFile("203.0.113.10", 21, "FTP_USER", "FTP_PASSWORD",
                    "/public/uploads/app_file/images", "photo_1.jpg", in));
        }
        // Reading the bytes back checks the content itself, not just that a file exists.
        assertEquals("jpeg bytes", new String(Files.readAllBytes(
                new File(uploads, "app_file/images/photo_1.jpg").toPath()), StandardCharsets.UTF_8));
    }
}
