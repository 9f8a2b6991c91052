/*
 * Static helpers for several jobs: string and time formatting, screen measures, a full-screen
 * image viewer, random numbers, WeChat link sharing, a per-install id, and sizing a ListView to
 * its rows. Network urls go through OkHttpManager.toServer before they are loaded. Sharing runs in
 * two steps: shareDialogFragment shows the bottom share sheet, and a click there dismisses it and
 * sends a WeChat web-page request for the chosen scene. getUniqueId keeps its fallback id in the
 * same preferences file as AccountUtils.
 */
package com.draroto.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampClockVideoModel;
import com.draroto.app.photoview.OnViewTapListener;
import com.draroto.app.photoview.PhotoView;
import com.draroto.app.ui.fragment.BottomDialogShareFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class Utils {
    private static final String TAG = "Utils";
    private static final String KEY_UNIQUE_ID = "unique_id";
    private static final Random RANDOM = new Random();

    /** null, blank and the text "null" (a JSON null read with getString) count as empty. */
    public static boolean isEmpty(String s) {
        // Differs from ExampleUtil.isEmpty only in treating "null" as empty, and only the exact
        // text: " null " with spaces counts as present.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    /** dark true gives dark status bar icons (for light backgrounds), from Android 6 on. */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // All other flag bits are kept; only the light-status-bar bit is set or cleared.
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void showToastTips(final Activity activity, final String tips) {
        // Can be called from a background thread, because the toast is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The last segment of a path or url. */
    public static String getFileName(String path) {
        // Text with no slash is returned whole; a trailing slash returns "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Shows the image full screen, zoomable; a tap closes it. */
    public static void setFullImage(Context context, String url) {
        // Unlike PhotoViewPagerDialog, this shows a single picture with no index label.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoView photoView = new PhotoView(context);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(photoView);
        Glide.with(context).load(OkHttpManager.toServer(url)).into(photoView);
        dialog.show();
    }

    /** A random value from start to end (both included) in steps of step. */
    public static int getRandomBetween(int start, int end, int step) {
        // A step of zero or less, or an empty or inverted range, returns start.
        if (step <= 0 || end <= start) {
            return start;
        }
        // With start 10, end 25 and step 5 there are (25-10)/5+1 = 4 choices: 10, 15, 20 or 25.
        // With end 22 the count is 12/5+1 = 3, so the largest value is 20 and end is not reached.
        return start + step * RANDOM.nextInt((end - start) / step + 1);
    }

    /** Offers sharing the link to WeChat friends or moments. */
    public static void shareDialogFragment(FragmentManager fm, Activity activity, String url, String title,
                                           String image, String desc) {
        final BottomDialogShareFragment fragment = new BottomDialogShareFragment();
        fragment.intiData(activity, url, title, image, desc, new BottomDialogShareFragment.OnClickListener() {
            @Override
            public void onClick(Context context, String url, String title, String image, String desc, int shareType) {
                // The sheet is dismissed before the request is sent, so it closes whether or not
                // WeChat opens.
                fragment.dismiss();
                shareToWeChat(context, url, title, desc, shareType);
            }
        });
        fragment.show(fm, "BottomDialogShareFragment");
    }

    /** Offers sharing a clock-in video through the same share dialog. */
    public static void shareClockVideo(Activity activity, TrainingCampClockVideoModel video, int position) {
        // The video's url, title and cover become the link, title and image, and the creator's
        // nickname becomes the description.
        shareDialogFragment(activity.getFragmentManager(), activity, video.video_url, video.video_title,
                video.cover_map, video.create_user_nickname);
    }

    /** shareType 0 sends to a WeChat chat, 1 to the moments. */
    private static void shareToWeChat(Context context, String url, String title, String desc, int shareType) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A new transaction text per request, built from the current time in milliseconds, lets
        // the reply be matched to its request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.sendReq(req)) {
            ToastUtil.show(context, "分享失败，请确认已安装微信", Gravity.CENTER);
        }
    }

    /** ANDROID_ID, or else a random id kept for this install. */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null or empty; only then is the stored id used.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = AccountUtils.prefs(context);
        id = prefs.getString(KEY_UNIQUE_ID, null);
        // The random UUID is made once and returned on later calls until the app's data is
        // cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }

    /** Unix seconds as "yyyy年MM月dd日 HH:mm"; text that is no number is returned as it is. */
    public static String timeStampToTimeString(String seconds) {
        try {
            // Seconds times 1000 gives the milliseconds Date expects, formatted in the device's
            // time zone. Null also throws NumberFormatException here, so null comes back as null.
            return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    public static String gainCurrenTime() {
        // Local time down to the second, so two calls within the same second give the same text.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    public static Bitmap getImageTBitmap(String path) {
        // Decodes at full size with no sampling, and returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** Fetches an image synchronously; null when it can't be loaded. */
    public static Drawable loadImageFromNetwork(String url) {
        try {
            // A blocking network read. Any exception, including a malformed url, is logged and
            // gives null.
            InputStream in = new URL(OkHttpManager.toServer(url)).openStream();
            try {
                return Drawable.createFromStream(in, null);
            } finally {
                // The stream is closed whether decoding succeeds or throws.
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "image not loaded: " + url, e);
            return null;
        }
    }

    /** Makes a ListView inside a ScrollView as tall as all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh without a recycled view and measured with an unspecified
            // size (0, 0), so it reports its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Four rows of 50 px with 2 px dividers give 200 + 3 × 2 =
        // 206, and an empty list gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
