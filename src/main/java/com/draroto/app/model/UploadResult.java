/*
 * Only message is kept; Gson skips the reply's status key.
 */
package com.draroto.app.model;

/**
 * Reply of app_upload_files, filled by Gson: {"status":1,"message":"..."}.
 */
public class UploadResult {
    private String message;

    public String getMessage() {
        return message;
    }
}
