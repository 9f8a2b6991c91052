/*
 * Represents one training camp information article, loaded from server JSON by parse and passed
 * between Android components as a Parcelable. parse copies the optional keys and then derives type
 * and img1 to img3 from the comma-separated title_picture string, so those fields are only set
 * after parse runs. writeToParcel and the Parcel constructor move 6 ints and 9 strings by slot
 * position and must keep the same order. type and img_list are not in the parcel, so a rebuilt
 * copy has type 0 and img_list null. The rest of the class is plain getters and setters.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingCampInformationModel extends V2EXModel implements Parcelable, Serializable {

    private int id;
    private int training_camp_id;
    private int meeting_id;
    private int create_user_id;
    //    内容类型，1.预览文字内容2.完整文字内容（默认）3.图片详情列表
    private int display_status;
    private int sort;

    //    标题
    private String title;
    //    文本内容
    private String content;
    //    网页图片内容
    private String editor_list;

    //    组图片
    private String title_picture;
    //    创建时间
    private String create_time;
    //    详情链接
    private String share_url;
    //    无图，1张，2张，3张
    private int type;

    private String img1;
    private String img2;
    private String img3;
    //    图片列表
    private List<String> img_list;

    public TrainingCampInformationModel() {
    }

    /**
     * Slots are read in the same order writeToParcel writes them; adding a field means adding it
     * to both arrays at the same index and growing both array sizes.
     */
    private TrainingCampInformationModel(Parcel in) {

        int[] i = new int[6];
        in.readIntArray(i);
        id = i[0];
        training_camp_id = i[1];
        meeting_id = i[2];
        create_user_id = i[3];
        //    内容类型，1.预览文字内容2.完整文字内容（默认）3.图片详情列表
        display_status = i[4];
        sort = i[5];

        String[] str = new String[9];
        in.readStringArray(str);
        title = str[0];
        content = str[1];
        editor_list = str[2];
        title_picture = str[3];
        create_time = str[4];
        share_url = str[5];
        img1 = str[6];
        img2 = str[7];
        img3 = str[8];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parse(JSONObject object) throws JSONException {
        // "id" is mandatory: getInt throws JSONException when it is missing, before any other
        // field is set.
        id = object.getInt("id");
        if (object.has("training_camp_id")) {
            training_camp_id = object.getInt("training_camp_id");
        }
        if (object.has("meeting_id")) {
            meeting_id = object.getInt("meeting_id");
        }
        if (object.has("create_user_id")) {
            create_user_id = object.getInt("create_user_id");
        }
        if (object.has("display_status")) {
            display_status = object.getInt("display_status");
        }
        if (object.has("sort")) {
            sort = object.getInt("sort");
        }

        if (object.has("title")) {
            title = object.getString("title");
        }
        if (object.has("content")) {
            content = object.getString("content");
        }
        if (object.has("editor_list")) {
            editor_list = object.getString("editor_list");
        }
        if (object.has("title_picture")) {
            title_picture = object.getString("title_picture");
        }
        if (object.has("create_time")) {
            create_time = object.getString("create_time");
        }
        if (object.has("share_url")) {
            share_url = object.getString("share_url");
        }
        // An empty title_picture and the literal string "null" are both treated as no pictures,
        // giving type 0.
        if (!TextUtils.isEmpty(title_picture) && !"null".equals(title_picture)) {
            // split drops trailing empty pieces, so "a.jpg," counts as one picture, while
            // "a.jpg,,b.jpg" counts three with an empty middle entry.
            String[] pictures_list = title_picture.split(",");
            // The piece count picks the layout: "a.jpg,b.jpg" gives type 2, with img1 "a.jpg" and
            // img2 "b.jpg". Image fields not named in a case keep whatever value they had before,
            // which matters if parse is called again on the same object.
            switch (pictures_list.length) {
                case 1:
                    type = 1;
                    img1 = pictures_list[0];
                    break;
                case 2:
                    type = 2;
                    img1 = pictures_list[0];
                    img2 = pictures_list[1];
                    break;
                case 3:
                    type = 3;
                    img1 = pictures_list[0];
                    img2 = pictures_list[1];
                    img3 = pictures_list[2];
                    break;
                // Four or more pictures fall here, so type becomes 0 and no img field is set even
                // though pictures exist.
                default:
                    type = 0;

                    break;
            }

        }else {
            type = 0;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the constructor's read order exactly; type and img_list are not written.
        int[] i = new int[6];
        i[0] = id;
        i[1] = training_camp_id;
        i[2] = meeting_id;
        i[3] = create_user_id;
        i[4] = display_status;
        i[5] = sort;
        dest.writeIntArray(i);


        String[] str = new String[9];
        str[0] = title;
        str[1] = content;
        str[2] = editor_list;
        str[3] = title_picture;
        str[4] = create_time;
        str[5] = share_url;
        str[6] = img1;
        str[7] = img2;
        str[8] = img3;
        dest.writeStringArray(str);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel; it delegates
     * to the private constructor.
     */
    public static final Parcelable.Creator<TrainingCampInformationModel> CREATOR = new Parcelable.Creator<TrainingCampInformationModel>() {

        @Override
        public TrainingCampInformationModel createFromParcel(Parcel in) {
            return new TrainingCampInformationModel(in);
        }

        @Override
        public TrainingCampInformationModel[] newArray(int size) {
            return new TrainingCampInformationModel[size];
        }

    };

    public int getType() {
        return type;
    }

    /**
     * Setting type by hand does not change img1 to img3, so callers must keep the two consistent
     * themselves.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTraining_camp_id() {
        return training_camp_id;
    }

    public void setTraining_camp_id(int training_camp_id) {
        this.training_camp_id = training_camp_id;
    }

    public int getMeeting_id() {
        return meeting_id;
    }

    public void setMeeting_id(int meeting_id) {
        this.meeting_id = meeting_id;
    }

    public int getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(int create_user_id) {
        this.create_user_id = create_user_id;
    }

    public int getDisplay_status() {
        return display_status;
    }

    public void setDisplay_status(int display_status) {
        this.display_status = display_status;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEditor_list() {
        return editor_list;
    }

    public void setEditor_list(String editor_list) {
        this.editor_list = editor_list;
    }

    public String getTitle_picture() {
        return title_picture;
    }

    public void setTitle_picture(String title_picture) {
        this.title_picture = title_picture;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    /**
     * parse never fills img_list; it stays null unless setImg_list is called.
     */
    public List<String> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<String> img_list) {
        this.img_list = img_list;
    }
}
