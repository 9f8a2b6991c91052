/*
 * Groups three file helpers: deleting one local file, sending a stream to an FTP server, and
 * queuing a download through the system download manager. The upload logs in, switches to binary
 * passive mode, walks or creates the remote folder path, then stores the file. The finally block
 * disconnects the client on every path. A download resolves its url through
 * OkHttpManager.toServer, saves under the url's last segment, and shows a toast when it starts.
 */
package com.draroto.app.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;

import com.draroto.app.api.OkHttpManager;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;

public class FileUtils {
    private static final String TAG = "FileUtils";

    public static boolean deleteSingleFile(String path) {
        File file = new File(path);
        // Returns false for a folder or a missing path, because isFile is checked before delete.
        return file.isFile() && file.delete();
    }

    /**
     * Stores the stream as remotePath/fileName on the FTP server, creating missing folders of
     * remotePath one by one. With the app.server property set, its host and port + 1 are used.
     * Runs synchronously, so call it off the main thread.
     */
    public static boolean uploadFile(String host, int port, String user, String password,
                                     String remotePath, String fileName, FileInputStream input) {
        String server = System.getProperty("app.server");
        if (server != null && !server.isEmpty()) {
            URI uri = URI.create(server);
            host = uri.getHost();
            port = uri.getPort() + 1;
        }
        FTPClient ftp = new FTPClient();
        try {
            ftp.connect(host, port);
            if (!ftp.login(user, password)) {
                Log.e(TAG, "ftp login refused: " + ftp.getReplyString());
                return false;
            }
            // Binary type keeps image and media bytes unchanged. Passive mode has the client open
            // the data connection to a port the server names.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            ftp.enterLocalPassiveMode();
            // An absolute path starts from the server root; a relative one starts from the folder
            // the login lands in.
            if (remotePath.startsWith("/")) {
                ftp.changeWorkingDirectory("/");
            }
            // Empty segments from leading, trailing or doubled slashes are skipped. For example,
            // "/a//b/" visits "a" and then "b".
            for (String dir : remotePath.split("/")) {
                if (!dir.isEmpty() && !ftp.changeWorkingDirectory(dir)) {
                    // The result of makeDirectory is not checked. The second
                    // changeWorkingDirectory is the real test, and it also passes if the folder
                    // already existed.
                    ftp.makeDirectory(dir);
                    if (!ftp.changeWorkingDirectory(dir)) {
                        Log.e(TAG, "ftp folder not made: " + dir);
                        return false;
                    }
                }
            }
            // The stream is not closed here, so the caller still owns it. Logout runs only after a
            // store attempt.
            boolean stored = ftp.storeFile(fileName, input);
            ftp.logout();
            return stored;
        } catch (IOException e) {
            Log.e(TAG, "ftp upload failed: " + fileName, e);
            return false;
        } finally {
            try {
                if (ftp.isConnected()) {
                    ftp.disconnect();
                }
            } catch (IOException e) {
                Log.e(TAG, "ftp disconnect failed", e);
            }
        }
    }

    /**
     * Downloads the file into the public Download folder through the system download manager.
     */
    public static void downloadFile(Activity activity, String url) {
        // Takes the text after the last slash; for example, ".../img/pic.jpg" saves as "pic.jpg".
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(OkHttpManager.toServer(url)));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once. The system carries out the download and shows its completion
        // notification.
        manager.enqueue(request);
        ToastUtil.show(activity, "开始下载：" + fileName, Gravity.CENTER);
    }
}
