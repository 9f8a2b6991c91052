// Stand-in for PictureSelector 2.x (not served on Maven Central): the picker screen, a plain list of the
// device's media of the asked type; it returns the chosen items under PictureConfig.EXTRA_RESULT_SELECTION.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain checkable list of names stands in for the library's thumbnail grid, and only the media
 * type and the max and min counts are read from the intent. Preview, camera, crop and compression,
 * which the library's picker offers, are absent here.
 */
public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MIME_TYPE = "picture_mime_type";
    static final String EXTRA_MAX = "picture_max_select";
    static final String EXTRA_MIN = "picture_min_select";

    private final List<LocalMedia> mMedia = new ArrayList<>();
    private final List<Uri> mUris = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ListView mListView;
    private int mMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mimeType = getIntent().getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofAll());
        mMax = Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 9));
        final int min = getIntent().getIntExtra(EXTRA_MIN, 0);

        List<Uri> sources = new ArrayList<>();
        if (mimeType == PictureMimeType.ofAll() || mimeType == PictureMimeType.ofImage()) {
            sources.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        if (mimeType == PictureMimeType.ofAll() || mimeType == PictureMimeType.ofVideo()) {
            sources.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        if (mimeType == PictureMimeType.ofAudio()) {
            sources.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        }
        for (Uri source : sources) {
            loadMedia(source);
        }

        mListView = new ListView(this);
        mListView.setChoiceMode(mMax == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, mMax == 1 ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, mNames));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListView.getCheckedItemCount() > mMax) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(PictureSelectorActivity.this, "最多选择" + mMax + "个", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LocalMedia> chosen = new ArrayList<>();
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                for (int i = 0; i < mMedia.size(); i++) {
                    LocalMedia media = mMedia.get(i);
                    if (checked.get(i) && media.getPath() == null) {
                        media.setPath(copyToCache(mUris.get(i), mNames.get(i)));
                    }
                    if (checked.get(i) && media.getPath() != null) {
                        chosen.add(media);
                    }
                }
                if (chosen.size() < Math.max(1, min)) {
                    Toast.makeText(PictureSelectorActivity.this, "请选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }

    private void loadMedia(Uri source) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(source, columns, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                String name = cursor.getString(3);
                if (path != null && new File(path).canRead()) {
                    name = new File(path).getName();
                } else {
                    path = null;
                }
                mMedia.add(new LocalMedia(path, cursor.getString(2)));
                mUris.add(ContentUris.withAppendedId(source, cursor.getLong(0)));
                mNames.add(name != null ? name : String.valueOf(cursor.getLong(0)));
            }
        } catch (Exception e) {
            Log.e("PictureSelector", "cannot list " + source, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Chosen media with no readable file path is copied to the picker's cache folder. */
    private String copyToCache(Uri uri, String name) {
        File dir = PictureFileUtils.getCacheDir(this);
        File file = new File(dir, name);
        dir.mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("PictureSelector", "cannot copy " + uri, e);
            return null;
        }
    }
}
