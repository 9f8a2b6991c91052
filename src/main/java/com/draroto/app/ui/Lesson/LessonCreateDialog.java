/*
 * A dialog form for a lesson whose views are public, so the caller can fill and read them; the
 * close and save buttons use the caller's listener. onCreate binds the views, sizes the window and
 * calls getTeacherList. That loads the meeting's identity-2 users, puts the signed-in user first,
 * fills the teacher spinner and selects either mTeacherId for an edit or the signed-in user.
 * mTeacherSelectId follows the spinner and is what the caller reads as the chosen teacher.
 */
package com.draroto.app.ui.Lesson;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MeetingUserModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form to create (type 0) or edit (type 1) a lesson. The caller reads the fields and handles the
 * clicks on close, save and the banner. The teacher is the signed-in user or one of the meeting's
 * teachers.
 */
public class LessonCreateDialog extends Dialog {
    /**
     * The value 1 titles the dialog as an edit and selects mTeacherId once the teachers load; any
     * other value titles it as a new lesson.
     */
    public int type;
    public ImageView img_banner;
    public EditText text_title, text_pwd, et_cost;
    public RadioGroup rg_open_type, rg_release_status, rg_atmosphere_status, rg_atmosphere_type;
    public RadioButton ys_rb, no_rb, ys_rl, no_rl, ys_as, no_as, comment_as, member_as;
    public Spinner actvChooseTeacher;
    /** The edited lesson's teacher, selected once the teachers are loaded. */
    public int mTeacherId;
    /** The user id of the picked teacher; the signed-in user until the teachers are loaded. */
    public int mTeacherSelectId;

    private final View.OnClickListener mClickListener;
    private final ArrayList<MeetingUserModel> mTeachers = new ArrayList<>();

    public LessonCreateDialog(Context context, int theme, int type, View.OnClickListener clickListener) {
        super(context, theme);
        this.type = type;
        mClickListener = clickListener;
        // Starts as the signed-in user, so a save before the list loads still has a teacher id.
        mTeacherSelectId = AccountUtils.readLoginMember(context).id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lesson_create);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(type == 1 ? "修改课程" : "新建课程");
        // Both buttons share the caller's listener, which tells them apart by view id; nothing
        // here dismisses the dialog.
        findViewById(R.id.dialog_close).setOnClickListener(mClickListener);
        findViewById(R.id.btn_save).setOnClickListener(mClickListener);
        img_banner = (ImageView) findViewById(R.id.lesson_banner);
        text_title = (EditText) findViewById(R.id.text_title);
        text_pwd = (EditText) findViewById(R.id.text_pwd);
        et_cost = (EditText) findViewById(R.id.et_cost);
        rg_open_type = (RadioGroup) findViewById(R.id.rg_open_type);
        rg_release_status = (RadioGroup) findViewById(R.id.rg_release_status);
        rg_atmosphere_status = (RadioGroup) findViewById(R.id.rg_atmosphere_status);
        rg_atmosphere_type = (RadioGroup) findViewById(R.id.rg_atmosphere_type);
        ys_rb = (RadioButton) findViewById(R.id.ys_rb);
        no_rb = (RadioButton) findViewById(R.id.no_rb);
        ys_rl = (RadioButton) findViewById(R.id.ys_rl);
        no_rl = (RadioButton) findViewById(R.id.no_rl);
        ys_as = (RadioButton) findViewById(R.id.ys_as);
        no_as = (RadioButton) findViewById(R.id.no_as);
        comment_as = (RadioButton) findViewById(R.id.comment_as);
        member_as = (RadioButton) findViewById(R.id.member_as);
        actvChooseTeacher = (Spinner) findViewById(R.id.actv_choose_teacher);
        actvChooseTeacher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mTeachers, whose order matches the spinner names built from
                // it.
                mTeacherSelectId = mTeachers.get(position).user_id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is 90% of the screen width, for example 972 pixels on a 1080-pixel screen; the
        // height is left as the window has it.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        getWindow().setAttributes(lp);
        getTeacherList();
    }

    /** The position of the teacher in the spinner; 0 when not listed. */
    public int getTeacherPosition(int teacherId) {
        for (int i = 0; i < mTeachers.size(); i++) {
            if (mTeachers.get(i).user_id == teacherId) {
                return i;
            }
        }
        // Position 0 is the signed-in user's entry once the list has loaded, so an unknown teacher
        // falls back to the signed-in user.
        return 0;
    }

    private void getTeacherList() {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("meeting_id", String.valueOf(AccountUtils.readShareInfo(getContext()).mMeetingId));
        // Asks for the meeting's identity-2 users in one unpaged list.
        map.put("identity", "2");
        map.put("no_paging", "1");
        OkHttpManager.getInstance().sendComplexForm("https://api.lessons.example/app_get_meeting_user_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                // On failure the spinner stays empty and mTeacherSelectId keeps the signed-in
                // user.
                if (obj.getInt("status") != 1) {
                    return;
                }
                JSONArray list = obj.getJSONObject("data").getJSONArray("list");
                // The signed-in user always comes first, marked 我, and is skipped in the server's
                // list, so no one appears twice.
                MemberModel me = AccountUtils.readLoginMember(getContext());
                MeetingUserModel self = new MeetingUserModel();
                self.user_id = me.id;
                self.nickname = me.nickname + "（我）";
                mTeachers.add(self);
                for (int i = 0; i < list.length(); i++) {
                    MeetingUserModel teacher = new MeetingUserModel();
                    teacher.parse(list.getJSONObject(i));
                    if (teacher.user_id != me.id) {
                        mTeachers.add(teacher);
                    }
                }
                ArrayList<String> names = new ArrayList<>();
                for (MeetingUserModel teacher : mTeachers) {
                    names.add(teacher.nickname);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                actvChooseTeacher.setAdapter(adapter);
                // For an edit, the caller must set mTeacherId before this response arrives, or the
                // spinner lands on position 0. The selection also fires the listener, which
                // updates mTeacherSelectId.
                actvChooseTeacher.setSelection(getTeacherPosition(type == 1 ? mTeacherId : me.id));
            }
        });
    }
}
