/*
 * Builds a vertical list of text, title, image, video and audio views inside an inflated
 * LinearLayout, and keeps a matching list of EditorBean records that is later turned into a
 * standalone HTML page. The text and title buttons open a shared InputDialog whose confirm handler
 * creates the view; the media buttons open a picker whose result goes to the host Activity's
 * onActivityResult, so media only arrives through the public insert methods, while the addInit and
 * addContent methods rebuild an editor from stored values. Each view and its bean share a numeric
 * tag, which is the only way edits and long-press deletes find the record to change. The
 * create*HtmlStr builders walk the bean list in order and leave the page in the html field, which
 * getHtmlStr, getHtmlFile and getHtmlStream read, so a builder must run before any of those. For a
 * newly inserted video, one frame is saved to external storage and uploaded on a background
 * thread, and its future server URL is stored in the bean at once.
 */
package com.draroto.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.hdl.mricheditor.bean.TitleType;
import com.hdl.mricheditor.utils.TakePhotoUtils;
import com.hdl.mricheditor.utils.TitleTypeUtils;
import com.draroto.app.R;
import com.draroto.app.api.ContentType;
import com.draroto.app.model.EditorBean;
import com.draroto.app.model.RegistrationActivitiesModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view keeps two parallel structures that must change together: the child views of editor,
 * which the user sees, and editorList, which the HTML builders read. Every insert adds one of each
 * under the same tag, and every delete removes both, so code that touches one without the other
 * makes the page differ from the screen.
 */
public class MyMRichEditor extends RelativeLayout
{

    /**
     * 编辑器
     */
    private LinearLayout editor;
    /**
     * 插入文本
     */
    private TextView tvInsertContent;
    /**
     * 插入标题
     */
    private TextView tvInsertTitle;
    /**
     * 插入图片
     */
    private TextView tvInsertImg;
    /**
     * 插入声音
     */
    private TextView tvInsertPhoto;
    /**
     * 输入内容的对话框
     */
    private InputDialog dialog;
    /**
     * 标签TAG
     */
    private static final String TAG = "MyRichEditor";
    /**
     * 最终的HTML字符串
     */
    private StringBuilder html;
    /**
     * 用于存储第一次编辑器里面插入的图片的路径,以后通常会把它们上传至服务器
     */
    private List<String> imgPath;
    /**
     * HTML的title
     */
    private String htmlTitle = "";
    /**
     * HTML内容
     */
    private List<EditorBean> editorList = new CopyOnWriteArrayList<>();
    /**
     * 内容的字号
     */
    private static int contentSize = 16;
    /**
     * 内容的颜色
     */
    private static int contentColor = Color.GRAY;
    /**
     * 标题的字号
     */
    private static int titleSize = 18;
    /**
     * 标题的颜色
     */
    private static int titleColor = Color.BLACK;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 上下文，用于打开相机
     */
    private Activity mActivity;
    /**
     * 照片uri
     */
    private Uri photoUri;
    /**
     * 底部的按钮
     */
    private TextView tvPreview;
    /**
     * base图片地址
     */
    private String baseImgUrl;
    /**
     * 修改图片清晰度的值
     */
    private int imgQuality = 20;
    /**
     * 标题类型
     */
    private TitleType titleType = TitleType.H3;
    /**
     * 标题类型所需要展示的类型
     */
    private String titleTypeStr = "h3";

    /**
     * Stored by its setter and written into the hidden invite-code paragraph of the pages that
     * show the author header.
     */
    private String htmlUniqueCode = "";//邀请码
    /**
     * Set through setHtmlMeetingName; none of the HTML builders shown here reads it.
     */
    private String htmlMeetingName = "";//会议名称
    /**
     * Used as the src of the round avatar image in the page headers; it is escaped but not
     * checked, so an empty value gives an image with no source.
     */
    private String htmlAvatarurl = "";//头像
    /**
     * Written into the ellipsized name paragraph, whose width is 170px in createHtmlStr and 130px
     * in createCampInformationHtmlStr.
     */
    private String htmlNickname = "";//昵称

    /**
     * Filled once in the constructor from the default display size in pixels; it is not refreshed
     * on rotation.
     */
    private int screenWidth = 0;//屏幕宽
    /**
     * Also read only in the constructor, where it is used to derive videoHeight.
     */
    private int screenHeight = 0;//屏幕长
    /**
     * Screen height minus 200 pixels, used as the fixed height of every video view; on a
     * 1920-pixel-high screen each video is 1720 pixels tall.
     */
    private int videoHeight = 0;//视频显示高度
    /**
     * Told the height of each view as it is added, and, for images added by insertImg(Uri), the
     * negative height when one is deleted; it may stay null, and every call site checks for that.
     */
    private EditorListener editorListener;

    /**
     * Both shorter constructors pass through to the three-argument one, so all setup happens in
     * one place whether the view is built in code or inflated from XML.
     */
    public MyMRichEditor(Context context)
    {
        this(context, null);
    }

    public MyMRichEditor(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The view needs an Activity as its context: the picker calls, the MediaController and the
     * path lookups in the HTML builders all use mActivity.
     */
    public MyMRichEditor(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // A plain Context that is not an Activity makes this cast throw ClassCastException, so the
        // editor cannot be built from an application context.
        mActivity = (Activity) context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        // Display.getSize fills the Point with the usable size in pixels, which may exclude system
        // decorations such as the navigation bar.
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Derived once here; later changes in screen size do not resize videos already added or
        // added afterwards.
        videoHeight = screenHeight - 200;
        // initView must come first because initListener attaches click handlers to the TextViews
        // it finds; initInputDialog only has to run before the first click, since the handlers
        // read dialog at click time.
        initView();
        initInputDialog();
        initListener();

    }

    /**
     * Can be set at any time, but views added before it is set are never reported, so set it
     * before loading content if the caller tracks total height.
     */
    public void setEditorListener(EditorListener editorListener)
    {
        this.editorListener = editorListener;
    }

    private void initView()
    {
        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout, and the returned view is this, so the findViewById calls below search
        // the editor's own subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_custom_eidt, this);
        editor = (LinearLayout) view.findViewById(R.id.et_custom_editor);
        tvInsertContent = (TextView) view.findViewById(R.id.tv_custom_edit_insert_content);
        tvInsertTitle = (TextView) view.findViewById(R.id.tv_custom_edit_insert_title);
        tvInsertImg = (TextView) view.findViewById(R.id.tv_custom_edit_insert_img);
        tvInsertPhoto = (TextView) view.findViewById(R.id.tv_custom_edit_insert_photo);
        // The fourth button is relabelled in code, so whatever text the layout gives it is
        // replaced here; its click handler below opens the audio picker.
        tvInsertPhoto.setText("音频");
        tvPreview = (TextView) view.findViewById(R.id.tv_custom_edit_insert_preview);
    }

    /**
     * 设置监听
     */
    private void initListener()
    {
        // Opens the picker for every media type, allowing one to five items with the camera
        // shortcut; the chosen files are delivered to the host Activity's onActivityResult under
        // PictureConfig.CHOOSE_REQUEST, and nothing in this view receives them.
        tvInsertImg.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(5)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .isGif(true)// 是否显示gif图片
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

            }
        });
        // Opens the picker filtered to audio. It uses the same request code as the image button,
        // so the host Activity cannot tell the two apart by code and has to look at the returned
        // media themselves.
        tvInsertPhoto.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofAudio())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(5)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .openClickSound(true)// 是否开启点击声音
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

            }
        });
        tvInsertContent.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The type passed to show is read back through dialog.getType() when the user
                // confirms, which is how the one shared dialog knows whether to insert body text
                // or a title.
                dialog.show(ContentType.CONTENT);
            }
        });
        tvInsertTitle.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.show(ContentType.TITLE);
            }
        });

    }

    /**
     * 初始化从Dialog
     */
    private void initInputDialog()
    {
        // One InputDialog serves both text and title insertion; its confirm handler dispatches on
        // the type given to show and then builds the view through insertContent.
        dialog = new InputDialog(context);
        dialog.setPositiveButton("确定", new OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // A type other than CONTENT or TITLE matches no case, so nothing is inserted, but
                // the dialog is still closed and cleared below.
                switch (dialog.getType())
                {
                    case CONTENT:
                        // insertContent reads dialog.getContent() itself, so this call must run
                        // before clearText; swapping the order would insert empty text.
                        insertContent(contentSize, contentColor, ContentType.CONTENT);
                        break;
                    case TITLE:
                        // Titles use the static titleSize and titleColor, body text uses
                        // contentSize and contentColor, so setter changes apply only to inserts
                        // made afterwards.
                        insertContent(titleSize, titleColor, ContentType.TITLE);
                        break;
                }
                dialog.dismiss();
                // Clearing after dismiss leaves the dialog empty for the next show, whether it was
                // confirmed or cancelled.
                dialog.clearText();
            }
        });
        dialog.setNegativeButton("取消", new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                dialog.clearText();
            }
        });
    }

    /**
     * Holds only the most recent change: the measured height of the last view added, or the
     * negative height of the last image deleted through insertImg(Uri); earlier values are
     * overwritten, not summed.
     */
    private int lastViewHeight = 0;

    /**
     * The last tag handed out. Each new item gets a later one, so items made in the same
     * millisecond never share a tag.
     */
    private long lastTag = 0;

    /**
     * Tags come from the wall clock but are strictly increasing within one editor. If two items
     * are made at clock value 1000, the first gets max(1000, 1) = 1000 and the second max(1000,
     * 1001) = 1001; a later call at 1001 gets max(1001, 1002) = 1002. If the clock goes backwards
     * the counter still moves up by one. Tags passed into the addInit methods do not pass through
     * here, so callers must supply ones that do not clash with these.
     */
    private long nextTag()
    {
        lastTag = Math.max(System.currentTimeMillis(), lastTag + 1);
        return lastTag;
    }

    /**
     * measure(0, 0) passes unspecified specs for both width and height, so the result is the
     * height the list would take with no limits, not the height it currently has on screen.
     */
    public int getEditotHeight()
    {
        editor.measure(0, 0);
        return editor.getMeasuredHeight();
    }

    /**
     * Lets a caller that did not install an EditorListener read the same value after the fact.
     */
    public int getLastViewHeight()
    {
        return lastViewHeight;
    }
    /**
     * 创建HTML字符串
     *
     * @return
     */
    public String createHtmlStr()
    {
        // Each builder replaces the html field with a fresh builder, so the page from any earlier
        // build is discarded and getHtmlStr, getHtmlFile and getHtmlStream read only the last one
        // built.
        html = new StringBuilder("");
        // The fixed head gives images full width and video and audio elements 96% width at 180px
        // high, then a header with the escaped title, avatar, nickname, build time, an open-app
        // link and a hidden invite-code paragraph that the script below may overwrite.
        html.append("<!DOCTYPE html>\n" +
                "<html>\n" +
                "	<head>\n" +
                "		<meta charset=\"UTF-8\">\n" +
                "		<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />\n" +
                "		<title>" + htmlEscape(htmlTitle) + "</title>\n" +
                "		<style>\n" +
                "			body {\n" +
                "				width: 100%;\n" +
                "				height: 100%;\n" +
                "				margin:0px;\n" +
                "			}\n" +
                "			img {\n" +
                "				width: 100%;//height:180px;\n" +
                "			}\n" +
                "			video {\n" +
                "				width: 96%;height:180px;\n" +
                "			}\n" +
                "			audio {\n" +
                "				width: 96%;height:180px;\n" +
                "			}\n" +
                "			.sel_btn{\n" +
                "				height: 25px;\n" +
                "				line-height: 25px;\n" +
                "				padding: 0 11px;\n" +
                "				background: #E4191C;\n" +
                "				border: 1px #FC050A solid;\n" +
                "				border-radius: 3px;\n" +
                "				color: #fff;\n" +
                "				display: inline-block;\n" +
                "				text-decoration: none;\n" +
                "				font-size: 12px;\n" +
                "				outline: none;\n" +
                "			}\n" +
                "			.sel_line{\n" +
                "				margin-right:15px;\n" +
                "				text-align:right;\n" +
                "				/*background: #4A4A4A;*/\n" +
                "			}" +
                "			.round_icon{\n" +
                "				width: 45px;\n" +
                "				height: 45px;\n" +
                "				display: flex;\n" +
                "				border-radius: 50%;\n" +
                "				align-items: center;\n" +
                "				justify-content: center;\n" +
                "				overflow: hidden;\n" +
                "			}\n" +
                "			.line-limit-length {\n" +
                "				font-size:12px;\n" +
                "				width: 170px;\n" +
                "				overflow: hidden;\n" +
                "				text-overflow: ellipsis;\n" +
                "				white-space: nowrap; //文本不换行，这样超出一行的部分被截取，显示...\n" +
                "			}\n" +
                "		</style>\n" +
                "	</head>\n" +
                "\n" +
                "	<body>	\n" +
                "		<h3 style='margin-left:10px;'>" + htmlEscape(htmlTitle) + "</h3>\n" +
                "		<div style='margin-top:-10px;margin-left:10px;'>\n" +
                "			<div style='display:inline-block;'>\n" +
                "				<img src='" + htmlEscape(htmlAvatarurl) + "' class='round_icon'  alt=''>\n" +
                "			</div>\n" +
                "			<div style='display:inline-block;margin-left:10px;'>\n" +
                "				<p class='line-limit-length'>" + htmlEscape(htmlNickname) + "</p>\n" +
                "				<p style='font-size:12px;color:#CCCCCC'>" + getStringDate() + "</p>\n" +
                "			</div>\n" +
                "			<div style='display:inline-block;float:right;'>\n" +
                "				<p class='sel_line' ><a class='sel_btn' href='javascript:;' id='openApp'>打开APP</a></p>" +
                "			</div>\n" +
                "			<div style='display:none;font-size:12px;margin-left:5px;'>\n" +
                "				<p id='uniqueCode'>邀请码：" + htmlEscape(htmlUniqueCode) + "</p>\n" +
                "				<P>&nbsp;</p>\n" +
                "			</div>\n" +
                "		</div>\n" +
                "<hr color='#f8f8f8' />\n");

        // CopyOnWriteArrayList iterates over a snapshot taken when the loop starts, so a delete
        // from the UI during a build neither throws nor changes this pass; beans are written in
        // insertion order, which matches the on-screen order because views are only ever appended.
        for (EditorBean bean : editorList)
        {
            switch (bean.getType())
            {
                case CONTENT:
                    // The four non-breaking spaces give the paragraph the same indent that the
                    // four plain spaces give it on screen; the bean holds the text without them.
                    html.append("<p style='margin:0px 10px 0px 10px;'>&nbsp;&nbsp;&nbsp;&nbsp;" + htmlEscape(bean.getContent()) + "</p>\n");
                    break;
                case TITLE:
                    // The tag name comes from titleTypeStr, so changing the title type re-tags
                    // every title on the next build, including those added earlier.
                    html.append("<" + titleTypeStr + " style='margin:0px 10px 0px 10px;'>" + htmlEscape(bean.getContent()) + "</" + titleTypeStr + ">\n");
                    break;
                case IMG:
                    // A bean counts as remote if "http" appears anywhere in its content, not only
                    // at the start, so a local file whose path contains those letters would be
                    // written with its path as the src unchanged.
                    if (bean.getContent().indexOf("http") != -1)
                    {
                        html.append("<center><img  src='" + htmlEscape(bean.getContent()) + "' /></center><br/>\n");
                    }
                    else
                    {
                        // Local media are written as baseImgUrl, a slash and the file name that
                        // TakePhotoUtils gives for the bean's absolute path; if that name is b.jpg
                        // the src becomes baseImgUrl/b.jpg. setServerImgDir must be called first,
                        // since string concatenation turns a null base into the text null.
                        html.append("<center><img  src='" + htmlEscape(baseImgUrl + "/" + TakePhotoUtils.getImageName(
                                TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent())))) + "' /></center><br/>\n");
                    }
                    break;
                case VIDEO:
                    if (bean.getContent().indexOf("http") != -1)
                    {
                        // The poster comes from the bean, so remote videos keep the poster URL
                        // they were loaded with.
                        html.append("<center><video src='" + htmlEscape(bean.getContent()) + "' controls='controls' controlsList='nodownload' poster='" + htmlEscape(bean.getPosterurl()) + "' /></center><br/>\n");
                    }
                    else
                    {
                        // A locally inserted video already carries a poster URL that points to
                        // where uploadPoster puts its frame, so the page can be built before that
                        // upload finishes.
                        html.append("<center><video src='" + htmlEscape(baseImgUrl + "/" + TakePhotoUtils.getImageName(
                                TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent()))))
                                + "' controls='controls' controlsList='nodownload' poster='" + htmlEscape(bean.getPosterurl()) + "' /></center><br/>\n");
                    }
                    break;
                case AUDIO:
                    if (bean.getContent().indexOf("http") != -1)
                    {
                        // Audio is written as a video element with a fixed poster image; the
                        // playVideo, pauseVideo and changePoster functions in the script swap that
                        // poster to show the playing or stopped state.
                        html.append("<center><video src='" + htmlEscape(bean.getContent()) + "' onwaiting='pauseVideo(this)' onended='pauseVideo(this)' onplay='playVideo(this)' onpause='pauseVideo(this)' controls='controls' controlsList='nodownload' poster='https://api.media.example/uploads/app_file/images/material/audio_stop.jpg' onclick='changePoster(this)' /></center><br/>\n");
                    }
                    else
                    {
                        html.append("<center><video src='" + htmlEscape(baseImgUrl + "/" + TakePhotoUtils.getImageName(
                                TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent()))))
                                            + "' onwaiting='pauseVideo(this)' onended='pauseVideo(this)' onplay='playVideo(this)' onpause='pauseVideo(this)' controls='controls' controlsList='nodownload' poster='https://api.media.example/uploads/app_file/images/material/audio_stop.jpg' onclick='changePoster(this)'/></center><br/>\n");
                    }
                    break;
            }
        }

        // A second open-app link at the foot of the page; the script binds one handler to both
        // ids, so removing either link from the markup would make that statement fail.
        html.append("<p class='sel_line' ><a class='sel_btn' href='javascript:;' id='openApp2'>打开APP</a></p>\n");
        // The script defines the poster-swapping functions, reads uniqueCode and information_id
        // from the page's query string, splitting on & and then on =, and makes both links try the
        // app's custom scheme with that id before navigating to a download page 2000 ms later. A
        // query of ?uniqueCode=A1&information_id=7 shows the invite code A1 and opens the app with
        // id 7.
        html.append("<script type='text/javascript'> \n" +

                "function playVideo(obj){\n" +
                "	obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_poster.gif');\n" +
                "}\n" +
                "function pauseVideo(obj){\n" +
                "	obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_stop.jpg');\n" +
                "}\n" +
                "function changePoster(obj){\n" +
                "	var currentPoster = obj.getAttribute('poster');\n" +
                "	if (currentPoster.indexOf('audio_poster') != -1) {\n" +
                "		obj.pause();\n" +
                "		obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_stop.jpg');\n" +
                "	} else {\n" +
                "		obj.play();\n" +
                "		obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_poster.gif');\n" +
                "	}\n" +
                "}\n" +

                "	var obj = document.getElementById('uniqueCode');\n" +
                "	var url = location.search; //获取url中'?'符后的字串\n" +
                "	var information_id = 0;\n" +
                "	if (url.indexOf('?') != -1) {  \n" +
                "		var str = url.substr(1);  \n" +
                "		var strs = str.split('&');\n" +
                "		for(var i = 0; i < strs.length; i ++) {\n" +
                "		switch (strs[i].split('=')[0]){\n" +
                "			case 'uniqueCode':\n" +
                "				obj.textContent = '邀请码：' + strs[i].split('=')[1];\n" +
                "				break;\n" +
                "			case 'information_id':\n" +
                "				information_id = strs[i].split('=')[1];\n" +
                "				break;\n" +
                "		}\n" +
                "		}\n" +
                "		}\n" +
                "document.getElementById('openApp').onclick = document.getElementById('openApp2').onclick = function(e){\n" +
                "		window.location.href = 'hdyd://api.media.example?information_id=' + information_id;\n" +
                "		window.setTimeout(function(){\n" +
                "				window.location.href = 'https://www.pgyer.com/hdyd';//打开app下载地址，由app开发人员提供\n" +
                "		},2000)\n" +
                "};\n" +
                "</script>\n");

        html.append("</body>\n" +
                "</html>");
        // The result also stays in html for the getters; calling another builder later overwrites
        // it.
        return html.toString();
    }
    /**
     * 创建培训会HTML字符串
     *
     * @return
     */
    public String createCampInformationHtmlStr()
    {
        // Same page structure as createHtmlStr, but images, video and audio fill 100% width with
        // no fixed height, the name column is 130px wide, and the first open-app link sits above
        // the title instead of beside the author line.
        html = new StringBuilder("");
        html.append("<!DOCTYPE html>\n" +
                "<html>\n" +
                "	<head>\n" +
                "		<meta charset=\"UTF-8\">\n" +
                "		<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />\n" +
                "		<title>" + htmlEscape(htmlTitle) + "</title>\n" +
                "		<style>\n" +
                "			body {\n" +
                "				width: 100%;\n" +
                "				height: 100%;\n" +
                "				margin:0px;\n" +
                "			}\n" +
                "			img {\n" +
                "				width: 100%;\n" +
                "			}\n" +
                "			video {\n" +
                "				width: 100%;\n" +
                "			}\n" +
                "			audio {\n" +
                "				width: 100%;\n" +
                "			}\n" +
                "			.sel_btn{\n" +
                "				height: 25px;\n" +
                "				line-height: 25px;\n" +
                "				padding: 0 11px;\n" +
                "				background: #E4191C;\n" +
                "				border: 1px #FC050A solid;\n" +
                "				border-radius: 3px;\n" +
                "				color: #fff;\n" +
                "				display: inline-block;\n" +
                "				text-decoration: none;\n" +
                "				font-size: 12px;\n" +
                "				outline: none;\n" +
                "			}\n" +
                "			.sel_line{\n" +
                "				text-align:right;\n" +
                "				padding: 0 10px;\n" +
                "				/*background: #4A4A4A;*/\n" +
                "			}" +
                "			.round_icon{\n" +
                "				width: 45px;\n" +
                "				height: 45px;\n" +
                "				display: flex;\n" +
                "				border-radius: 50%;\n" +
                "				align-items: center;\n" +
                "				justify-content: center;\n" +
                "				overflow: hidden;\n" +
                "			}\n" +
                "			.line-limit-length {\n" +
                "				font-size:12px;\n" +
                "				width: 130px;\n" +
                "				overflow: hidden;\n" +
                "				text-overflow: ellipsis;\n" +
                "				white-space: nowrap; //文本不换行，这样超出一行的部分被截取，显示...\n" +
                "			}\n" +
                "		</style>\n" +
                "	</head>\n" +
                "\n" +
                "	<body>	\n" +
                "		<p class='sel_line' ><a class='sel_btn' href='javascript:;' id='openApp'>打开APP</a></p>\n" +
                "		<h3 style='margin-left:10px;'>" + htmlEscape(htmlTitle) + "</h3>\n" +
                "		<div style='margin-top:-10px;margin-left:10px;'>\n" +
                "			<div style='display:inline-block;'>\n" +
                "				<img src='" + htmlEscape(htmlAvatarurl) + "' class='round_icon'  alt=''>\n" +
                "			</div>\n" +
                "			<div style='display:inline-block;margin-left:10px;'>\n" +
                "				<p class='line-limit-length'>" + htmlEscape(htmlNickname) + "</p>\n" +
                "				<p style='font-size:12px;color:#CCCCCC'>" + getStringDate() + "</p>\n" +
                "			</div>\n" +
                "			<div style='display:none;font-size:12px;margin-left:5px;'>\n" +
                "				<p id='uniqueCode'>邀请码：" + htmlEscape(htmlUniqueCode) + "</p>\n" +
                "				<P>&nbsp;</p>\n" +
                "			</div>\n" +
                "		</div>\n" +
                "<hr color='#f8f8f8' />\n");


        // The bean rendering is the same in all four builders, so a change to how one type is
        // written has to be made in each of them to keep the pages consistent.
        for (EditorBean bean : editorList)
        {
            switch (bean.getType())
            {
                case CONTENT:
                    html.append("<p style='margin:0px 10px 0px 10px;'>&nbsp;&nbsp;&nbsp;&nbsp;" + htmlEscape(bean.getContent()) + "</p>\n");
                    break;
                case TITLE:
                    html.append("<" + titleTypeStr + " style='margin:0px 10px 0px 10px;'>" + htmlEscape(bean.getContent()) + "</" + titleTypeStr + ">\n");
                    break;
                case IMG:
                    if (bean.getContent().indexOf("http") != -1)
                    {
                        html.append("<center><img  src='" + htmlEscape(bean.getContent()) + "' /></center><br/>\n");
                    }
                    else
                    {
                        html.append("<center><img  src='" + htmlEscape(baseImgUrl + "/" + TakePhotoUtils.getImageName(
                                TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent())))) + "' /></center><br/>\n");
                    }
                    break;
                case VIDEO:
                    if (bean.getContent().indexOf("http") != -1)
                    {
                        html.append("<center><video src='" + htmlEscape(bean.getContent()) + "' controls='controls' controlsList='nodownload' poster='" + htmlEscape(bean.getPosterurl()) + "' /></center><br/>\n");
                    }
                    else
                    {
                        html.append("<center><video src='" + htmlEscape(baseImgUrl + "/" + TakePhotoUtils.getImageName(
                                TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent()))))
                                + "' controls='controls' controlsList='nodownload' poster='" + htmlEscape(bean.getPosterurl()) + "' /></center><br/>\n");
                    }
                    break;
                case AUDIO:
                    if (bean.getContent().indexOf("http") != -1)
                    {
                        html.append("<center><video src='" + htmlEscape(bean.getContent()) + "' onwaiting='pauseVideo(this)' onended='pauseVideo(this)' onplay='playVideo(this)' onpause='pauseVideo(this)' controls='controls' controlsList='nodownload' poster='https://api.media.example/uploads/app_file/images/material/audio_stop.jpg' onclick='changePoster(this)' /></center><br/>\n");
                    }
                    else
                    {
                        html.append("<center><video src='" + htmlEscape(baseImgUrl + "/" + TakePhotoUtils.getImageName(
                                TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent()))))
                                            + "' onwaiting='pauseVideo(this)' onended='pauseVideo(this)' onplay='playVideo(this)' onpause='pauseVideo(this)' controls='controls' controlsList='nodownload' poster='https://api.media.example/uploads/app_file/images/material/audio_stop.jpg' onclick='changePoster(this)'/></center><br/>\n");
                    }
                    break;
            }
        }

        html.append("<p class='sel_line' ><a class='sel_btn' href='javascript:;' id='openApp2'>打开APP</a></p>\n");
        // The query-string and open-app code here depends on the openApp and openApp2 ids written
        // in this page's header and footer.
        html.append("<script type='text/javascript'> \n" +

                "function playVideo(obj){\n" +
                "	obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_poster.gif');\n" +
                "}\n" +
                "function pauseVideo(obj){\n" +
                "	obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_stop.jpg');\n" +
                "}\n" +
                "function changePoster(obj){\n" +
                "	var currentPoster = obj.getAttribute('poster');\n" +
                "	if (currentPoster.indexOf('audio_poster') != -1) {\n" +
                "		obj.pause();\n" +
                "		obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_stop.jpg');\n" +
                "	} else {\n" +
                "		obj.play();\n" +
                "		obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_poster.gif');\n" +
                "	}\n" +
                "}\n" +

                "	var obj = document.getElementById('uniqueCode');\n" +
                "	var url = location.search; //获取url中'?'符后的字串\n" +
                "	var information_id = 0;\n" +
                "	if (url.indexOf('?') != -1) {  \n" +
                "		var str = url.substr(1);  \n" +
                "		var strs = str.split('&');\n" +
                "		for(var i = 0; i < strs.length; i ++) {\n" +
                "		switch (strs[i].split('=')[0]){\n" +
                "			case 'uniqueCode':\n" +
                "				obj.textContent = '邀请码：' + strs[i].split('=')[1];\n" +
                "				break;\n" +
                "			case 'information_id':\n" +
                "				information_id = strs[i].split('=')[1];\n" +
                "				break;\n" +
                "		}\n" +
                "		}\n" +
                "		}\n" +
                "document.getElementById('openApp').onclick = document.getElementById('openApp2').onclick = function(e){\n" +
                "		window.location.href = 'hdyd://api.media.example?information_id=' + information_id;\n" +
                "		window.setTimeout(function(){\n" +
                "				window.location.href = 'https://www.pgyer.com/hdyd';//打开app下载地址，由app开发人员提供\n" +
                "		},2000)\n" +
                "};\n" +
                "</script>\n");

        html.append("</body>\n" +
                "</html>");

        return html.toString();
    }

    /**
     *  创建训练会简介 html
     * @return
     */
    public String createTrainingCampIntrodutionHtmlStr()
    {
        // Builds a page from the bean list alone: it has no author header, no invite code and no
        // open-app links, and uses the same media sizes as createHtmlStr.
        html = new StringBuilder("");
        html.append("<!DOCTYPE html>\n" +
                "<html>\n" +
                "	<head>\n" +
                "		<meta charset=\"UTF-8\">\n" +
                "		<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />\n" +
                "		<title>" + htmlEscape(htmlTitle) + "</title>\n" +
                "		<style>\n" +
                "			body {\n" +
                "				width: 100%;\n" +
                "				height: 100%;\n" +
                "				margin:0px;\n" +
                "			}\n" +
                "			img {\n" +
                "				width: 100%;//height:180px;\n" +
                "			}\n" +
                "			video {\n" +
                "				width: 96%;height:180px;\n" +
                "			}\n" +
                "			audio {\n" +
                "				width: 96%;height:180px;\n" +
                "			}\n" +
                "			.sel_btn{\n" +
                "				height: 25px;\n" +
                "				line-height: 25px;\n" +
                "				padding: 0 11px;\n" +
                "				background: #E4191C;\n" +
                "				border: 1px #FC050A solid;\n" +
                "				border-radius: 3px;\n" +
                "				color: #fff;\n" +
                "				display: inline-block;\n" +
                "				text-decoration: none;\n" +
                "				font-size: 12px;\n" +
                "				outline: none;\n" +
                "			}\n" +
                "			.sel_line{\n" +
                "				text-align:right;\n" +
                "				padding: 0 10px;\n" +
                "				/*background: #4A4A4A;*/\n" +
                "			}" +
                "			.round_icon{\n" +
                "				width: 45px;\n" +
                "				height: 45px;\n" +
                "				display: flex;\n" +
                "				border-radius: 50%;\n" +
                "				align-items: center;\n" +
                "				justify-content: center;\n" +
                "				overflow: hidden;\n" +
                "			}\n" +
                "			.line-limit-length {\n" +
                "				font-size:12px;\n" +
                "				width: 130px;\n" +
                "				overflow: hidden;\n" +
                "				text-overflow: ellipsis;\n" +
                "				white-space: nowrap; //文本不换行，这样超出一行的部分被截取，显示...\n" +
                "			}\n" +
                "		</style>\n" +
                "	</head>\n" +
                "\n" +
                "	<body>	\n");


        // With no header, the first bean is the first thing in the body, so an empty editor gives
        // a page with only its head and the script.
        for (EditorBean bean : editorList)
        {
            switch (bean.getType())
            {
                case CONTENT:
                    html.append("<p style='margin:0px 10px 0px 10px;'>&nbsp;&nbsp;&nbsp;&nbsp;" + htmlEscape(bean.getContent()) + "</p>\n");
                    break;
                case TITLE:
                    html.append("<" + titleTypeStr + " style='margin:0px 10px 0px 10px;'>" + htmlEscape(bean.getContent()) + "</" + titleTypeStr + ">\n");
                    break;
                case IMG:
                    if (bean.getContent().indexOf("http") != -1)
                    {
                        html.append("<center><img  src='" + htmlEscape(bean.getContent()) + "' /></center><br/>\n");
                    }
                    else
                    {
                        html.append("<center><img  src='" + htmlEscape(baseImgUrl + "/" + TakePhotoUtils.getImageName(
                                TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent())))) + "' /></center><br/>\n");
                    }
                    break;
                case VIDEO:
                    if (bean.getContent().indexOf("http") != -1)
                    {
                        html.append("<center><video src='" + htmlEscape(bean.getContent()) + "' controls='controls' controlsList='nodownload' poster='" + htmlEscape(bean.getPosterurl()) + "' /></center><br/>\n");
                    }
                    else
                    {
                        html.append("<center><video src='" + htmlEscape(baseImgUrl + "/" + TakePhotoUtils.getImageName(
                                TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent()))))
                                + "' controls='controls' controlsList='nodownload' poster='" + htmlEscape(bean.getPosterurl()) + "' /></center><br/>\n");
                    }
                    break;
                case AUDIO:
                    if (bean.getContent().indexOf("http") != -1)
                    {
                        html.append("<center><video src='" + htmlEscape(bean.getContent()) + "' onwaiting='pauseVideo(this)' onended='pauseVideo(this)' onplay='playVideo(this)' onpause='pauseVideo(this)' controls='controls' controlsList='nodownload' poster='https://api.media.example/uploads/app_file/images/material/audio_stop.jpg' onclick='changePoster(this)' /></center><br/>\n");
                    }
                    else
                    {
                        html.append("<center><video src='" + htmlEscape(baseImgUrl + "/" + TakePhotoUtils.getImageName(
                                TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent()))))
                                            + "' onwaiting='pauseVideo(this)' onended='pauseVideo(this)' onplay='playVideo(this)' onpause='pauseVideo(this)' controls='controls' controlsList='nodownload' poster='https://api.media.example/uploads/app_file/images/material/audio_stop.jpg' onclick='changePoster(this)'/></center><br/>\n");
                    }
                    break;
            }
        }

        // Only the audio poster functions are included; the query-string and open-app code from
        // the other builders would fail here because the elements it looks up by id do not exist
        // in this page.
        html.append("<script type='text/javascript'> \n" +

                "function playVideo(obj){\n" +
                "	obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_poster.gif');\n" +
                "}\n" +
                "function pauseVideo(obj){\n" +
                "	obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_stop.jpg');\n" +
                "}\n" +
                "function changePoster(obj){\n" +
                "	var currentPoster = obj.getAttribute('poster');\n" +
                "	if (currentPoster.indexOf('audio_poster') != -1) {\n" +
                "		obj.pause();\n" +
                "		obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_stop.jpg');\n" +
                "	} else {\n" +
                "		obj.play();\n" +
                "		obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_poster.gif');\n" +
                "	}\n" +
                "}\n" +

                "</script>\n");

        html.append("</body>\n" +
                "</html>");

        return html.toString();
    }

    /**
     *  创建活动html
     * @return
     */
    public String createActivitiesHtmlStr(RegistrationActivitiesModel model)
    {
        // The header comes from the model's fields instead of the editor's author fields, while
        // htmlTitle is still used for the browser title; a null model throws NullPointerException
        // on the first field read.
        html = new StringBuilder("");
        html.append("<!DOCTYPE html>\n" +
                "<html>\n" +
                "	<head>\n" +
                "		<meta charset=\"UTF-8\">\n" +
                "		<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />\n" +
                "		<title>" + htmlEscape(htmlTitle) + "</title>\n" +
                "		<style>\n" +
                "			body {\n" +
                "				width: 100%;\n" +
                "				height: 100%;\n" +
                "				margin:0px;\n" +
                "			}\n" +
                "			img {\n" +
                "				width: 100%;\n" +
                "			}\n" +
                "			video {\n" +
                "				width: 100%;\n" +
                "			}\n" +
                "			audio {\n" +
                "				width: 100%;\n" +
                "			}\n" +
                "			.sel_btn{\n" +
                "				height: 25px;\n" +
                "				line-height: 25px;\n" +
                "				padding: 0 11px;\n" +
                "				background: #E4191C;\n" +
                "				border: 1px #FC050A solid;\n" +
                "				border-radius: 3px;\n" +
                "				color: #fff;\n" +
                "				display: inline-block;\n" +
                "				text-decoration: none;\n" +
                "				font-size: 12px;\n" +
                "				outline: none;\n" +
                "			}\n" +
                "			.sel_line{\n" +
                "				text-align:right;\n" +
                "				padding: 0 10px;\n" +
                "				/*background: #4A4A4A;*/\n" +
                "			}" +
                "			.round_icon{\n" +
                "				width: 45px;\n" +
                "				height: 45px;\n" +
                "				display: flex;\n" +
                "				border-radius: 50%;\n" +
                "				align-items: center;\n" +
                "				justify-content: center;\n" +
                "				overflow: hidden;\n" +
                "			}\n" +
                "			.line-limit-length {\n" +
                "				font-size:12px;\n" +
                "				width: 130px;\n" +
                "				overflow: hidden;\n" +
                "				text-overflow: ellipsis;\n" +
                "				white-space: nowrap; //文本不换行，这样超出一行的部分被截取，显示...\n" +
                "			}\n" +
                "			.p-laber {\n" +
                "				font-size:14px;\n" +
                "				margin-left:10px;\n" +
                "			}\n" +
                "			.p-text {\n" +
                "				font-size:14px;\n" +
                "				color:#909090;\n" +
                "			}\n" +
                "		</style>\n" +
                "	</head>\n" +
                "\n" +
                "	<body>	\n" +
                "		<h3 style='margin-left:10px;'>" + htmlEscape(model.title) + "</h3>\n" +
        "		<p class='p-laber'>活动类型：<font class='p-text'>"+htmlEscape(model.type)+"</font></p>\n" +
        "		<p class='p-laber'>报名费用：<font class='p-text'>"+htmlEscape(model.fee)+"元</font></p>\n" +
        "		<p class='p-laber'>活动开始时间：<font class='p-text'>"+htmlEscape(model.activities_start_time)+"</font></p>\n" +
        "		<p class='p-laber'>活动结束时间：<font class='p-text'>"+htmlEscape(model.activities_end_time)+"</font></p>\n" +
        "		<p class='p-laber'>活动地点：<font class='p-text'>"+htmlEscape(model.place)+"</font></p>\n" +
        "		<p class='p-laber'>报名开始时间：<font class='p-text'>"+htmlEscape(model.registration_start_time)+"</font></p>\n" +
        "		<p class='p-laber'>报名结束时间：<font class='p-text'>"+htmlEscape(model.registration_end_time)+"</font></p>\n" +
                "<hr color='#f8f8f8' />\n");


        // The body is rendered exactly as in the other builders, after the activity details and a
        // divider.
        for (EditorBean bean : editorList)
        {
            switch (bean.getType())
            {
                case CONTENT:
                    html.append("<p style='margin:0px 10px 0px 10px;'>&nbsp;&nbsp;&nbsp;&nbsp;" + htmlEscape(bean.getContent()) + "</p>\n");
                    break;
                case TITLE:
                    html.append("<" + titleTypeStr + " style='margin:0px 10px 0px 10px;'>" + htmlEscape(bean.getContent()) + "</" + titleTypeStr + ">\n");
                    break;
                case IMG:
                    if (bean.getContent().indexOf("http") != -1)
                    {
                        html.append("<center><img  src='" + htmlEscape(bean.getContent()) + "' /></center><br/>\n");
                    }
                    else
                    {
                        html.append("<center><img  src='" + htmlEscape(baseImgUrl + "/" + TakePhotoUtils.getImageName(
                                TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent())))) + "' /></center><br/>\n");
                    }
                    break;
                case VIDEO:
                    if (bean.getContent().indexOf("http") != -1)
                    {
                        html.append("<center><video src='" + htmlEscape(bean.getContent()) + "' controls='controls' controlsList='nodownload' poster='" + htmlEscape(bean.getPosterurl()) + "' /></center><br/>\n");
                    }
                    else
                    {
                        html.append("<center><video src='" + htmlEscape(baseImgUrl + "/" + TakePhotoUtils.getImageName(
                                TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent()))))
                                + "' controls='controls' controlsList='nodownload' poster='" + htmlEscape(bean.getPosterurl()) + "' /></center><br/>\n");
                    }
                    break;
                case AUDIO:
                    if (bean.getContent().indexOf("http") != -1)
                    {
                        html.append("<center><video src='" + htmlEscape(bean.getContent()) + "' onwaiting='pauseVideo(this)' onended='pauseVideo(this)' onplay='playVideo(this)' onpause='pauseVideo(this)' controls='controls' controlsList='nodownload' poster='https://api.media.example/uploads/app_file/images/material/audio_stop.jpg' onclick='changePoster(this)' /></center><br/>\n");
                    }
                    else
                    {
                        html.append("<center><video src='" + htmlEscape(baseImgUrl + "/" + TakePhotoUtils.getImageName(
                                TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent()))))
                                            + "' onwaiting='pauseVideo(this)' onended='pauseVideo(this)' onplay='playVideo(this)' onpause='pauseVideo(this)' controls='controls' controlsList='nodownload' poster='https://api.media.example/uploads/app_file/images/material/audio_stop.jpg' onclick='changePoster(this)'/></center><br/>\n");
                    }
                    break;
            }
        }

        // As in the introduction page, only the poster functions are emitted, because this page
        // has no open-app links or invite-code element.
        html.append("<script type='text/javascript'> \n" +

                "function playVideo(obj){\n" +
                "	obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_poster.gif');\n" +
                "}\n" +
                "function pauseVideo(obj){\n" +
                "	obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_stop.jpg');\n" +
                "}\n" +
                "function changePoster(obj){\n" +
                "	var currentPoster = obj.getAttribute('poster');\n" +
                "	if (currentPoster.indexOf('audio_poster') != -1) {\n" +
                "		obj.pause();\n" +
                "		obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_stop.jpg');\n" +
                "	} else {\n" +
                "		obj.play();\n" +
                "		obj.setAttribute('poster', 'https://api.media.example/uploads/app_file/images/material/audio_poster.gif');\n" +
                "	}\n" +
                "}\n" +

                "</script>\n");

        html.append("</body>\n" +
                "</html>");

        return html.toString();
    }

    /**
     * 插入图片
     */
    public void insertImg()
    {
        // Delegates with the stored photoUri, so whatever that field holds when this is called
        // decides what is inserted.
        insertImg(photoUri);
    }

    /**
     * 插入图片
     */

    public void insertImg(Intent data)
    {
        // The Intent's own data URI wins; photoUri is used only when the Intent is null or carries
        // no data and photoUri is set. With neither available, null is passed on.
        Uri uri = null;
        if (data != null && data.getData() != null)
        {
            uri = data.getData();
        }
        insertImg(uri == null && photoUri != null ? photoUri : uri);
    }

    /**
     * 插入图片
     */
    public void insertImg(final Uri uri)
    {
        // The tag is the only link between a view and its bean.
        final long tag = nextTag();

        // The image is shown from the recompressed copy and the bean stores that copy's file URI,
        // so the HTML builders and getImgPath work with the copy, not the file the user picked.
        final ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setPadding(30, 0, 30, 20);
        // A long press asks for confirmation before deleting; cancelling does nothing, since the
        // negative handler is empty.
        imageView.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除");
                builder.setIcon(R.mipmap.delete);
                builder.setMessage("您确定要删除这张图片吗?");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // View and bean are removed together by tag, then the listener is told the
                        // negative height so a caller keeping a running total can subtract it; the
                        // other delete handlers do not report a height.
                        editor.removeView(imageView);
                        removeEditorBeanByTag(tag);
                        // getHeight is the laid-out height, which can differ from the
                        // unconstrained measured height reported when the image was added, so a
                        // running total built from both may drift.
                        lastViewHeight = -imageView.getHeight();
                        if (editorListener != null)
                        {
                            editorListener.addViewHeight(lastViewHeight);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                builder.create().show();
                return true;
            }
        });
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Turns the chosen URI into a file-system path, because BitmapFactory.decodeFile and
        // saveFile below need a path, not a URI.
        String path = TakePhotoUtils.getRealFilePathByUri(context, uri);

        // 按设定的画质重新保存图片
        try
        {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded; any exception
            // from decoding or saving is caught and path keeps the original file, so the image is
            // still inserted, only not recompressed.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // Saved at imgQuality, which defaults to 20 and can be changed with setImgQuality; the
            // returned path replaces the original for display and for the bean.
            path = TakePhotoUtils.saveFile(context, bitmap, path, imgQuality);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Parsing a bare path gives a URI with no scheme, which ImageView treats as a file path.
        imageView.setImageURI(Uri.parse(path));
        editor.addView(imageView);
        // measure(0, 0) sizes the view with unspecified limits before any layout pass, so the
        // reported height is its natural height at the image's own size plus padding.
        imageView.measure(0, 0);
        lastViewHeight = imageView.getMeasuredHeight();
        if (editorListener != null)
        {
            editorListener.addViewHeight(lastViewHeight);
        }
        // The bean is added last, after the view is attached, so the bean list order follows the
        // view order; its content is a file URI, which the HTML builders parse back to an absolute
        // path.
        editorList.add(new EditorBean(ContentType.IMG, Uri.fromFile(new File(path)).toString(), tag));
    }

    /**
     * 首次加载 图片
     */
    public void addInitImg(String imgurl, final long tag)
    {
        // Rebuilds an image from a stored URL and a tag supplied by the caller; the tag does not
        // go through nextTag, so it must be unique among the editor's beans for delete to find the
        // right one.
        final ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setPadding(30, 0, 30, 20);
        imageView.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除");
                builder.setIcon(R.mipmap.delete);
                builder.setMessage("您确定要删除这张图片吗?");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Unlike insertImg(Uri), this delete does not update lastViewHeight or
                        // call the listener, so a caller's height total is not reduced.
                        editor.removeView(imageView);
                        removeEditorBeanByTag(tag);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                builder.create().show();
                return true;
            }
        });
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Universal Image Loader loads and sets the image asynchronously, so the measurement just
        // below may run before the bitmap is present and report only the padding.
        ImageLoader.getInstance().displayImage(imgurl, imageView);
        editor.addView(imageView);
        imageView.measure(0, 0);
        lastViewHeight = imageView.getMeasuredHeight();
        if (editorListener != null)
        {
            editorListener.addViewHeight(lastViewHeight);
        }
        // The URL is stored unchanged; if it contains "http" the HTML builders use it directly
        // instead of rewriting it under baseImgUrl.
        editorList.add(new EditorBean(ContentType.IMG, imgurl, tag));
    }

    /**
     * 插入视频
     */
    public void insertVideo(final String path)
    {
        // The poster name comes from the current time to the second, so two videos inserted within
        // the same second get the same name and the second frame overwrites the first in the
        // upload folder.
        final long tag = nextTag();
        final VideoView videoView = new VideoView(context);
        videoView.setPadding(30, 0, 30, 20);
        String posterName = gainCurrenTime() + ".jpg";
        // The poster's server URL is decided before any upload and stored in the bean, so the HTML
        // can reference it immediately; it only works once aboutTakePhotoUp has uploaded a file
        // with that name into the matching server folder.
        final String posterUrl = "https://api.media.example/uploads/app_file/images/" + posterName;
        videoView.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除");
                builder.setIcon(R.mipmap.delete);
                builder.setMessage("您确定要删除这个视频吗?");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        editor.removeView(videoView);
                        removeEditorBeanByTag(tag);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                builder.create().show();
                return true;
            }
        });
        // A tap toggles playback; with no MediaController on this view, tapping is the only
        // playback control.
        videoView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (videoView.isPlaying())
                {
                    videoView.pause();
                }
                else
                {
                    videoView.start();
                }
            }
        });
        // The info listener can only be set on the MediaPlayer, which exists only once the view
        // has prepared, so it is installed here; when the first video frame renders the background
        // is made transparent so a poster set as background no longer covers the picture.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {

            @Override
            public void onPrepared(MediaPlayer mp)
            {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener()
                {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra)
                    {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                        {
                            videoView.setBackgroundColor(0x00000000);
                        }
                        return true;
                    }
                });
            }
        });
        // Full width at the fixed videoHeight, with the same margins as the padding, so each video
        // takes nearly a whole screen in the editor.
        LinearLayout.LayoutParams vvLLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, videoHeight);
        vvLLayoutParams.gravity = Gravity.CENTER;
        vvLLayoutParams.setMargins(30, 0, 30, 20);
        videoView.setLayoutParams(vvLLayoutParams);
        // setVideoURI gets Uri.parse of the path, while the bean below stores Uri.fromFile of the
        // same path; the bean's form is what the HTML builders and getImgPath later resolve.
        videoView.setVideoURI(Uri.parse(path));

        // VideoView records the request to play and starts once the view is attached and prepared,
        // so calling start before addView still plays the video.
        videoView.start();
        editor.addView(videoView);
        videoView.measure(0, 0);
        lastViewHeight = videoView.getMeasuredHeight();
        if (editorListener != null)
        {
            editorListener.addViewHeight(lastViewHeight);
        }
        editorList.add(new EditorBean(ContentType.VIDEO, Uri.fromFile(new File(path)).toString(), tag, posterUrl));
        // Frame extraction and the file write in uploadPoster run on the calling thread; only the
        // network upload moves to a background thread, inside uploadImage.
        uploadPoster(path, posterName);
    }

    /**
     * 首次加载 视频
     */
    public void addInitVideo(String videourl, final long tag, final String posterurl)
    {
        // Rebuilds a video from a stored URL, a caller-supplied tag and a poster URL; unlike
        // insertVideo it does not start playback and uploads nothing.
        final VideoView videoView = new VideoView(context);
        videoView.setPadding(30, 0, 30, 20);
        videoView.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除");
                builder.setIcon(R.mipmap.delete);
                builder.setMessage("您确定要删除这个视频吗?");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        editor.removeView(videoView);
                        removeEditorBeanByTag(tag);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                builder.create().show();
                return true;
            }
        });
        videoView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (videoView.isPlaying())
                {
                    videoView.pause();
                }
                else
                {
                    videoView.start();
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {

            @Override
            public void onPrepared(MediaPlayer mp)
            {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener()
                {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra)
                    {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                        {
                            videoView.setBackgroundColor(0x00000000);
                        }
                        return true;
                    }
                });
            }
        });
        LinearLayout.LayoutParams vvLLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, videoHeight);
        vvLLayoutParams.gravity = Gravity.CENTER;
        vvLLayoutParams.setMargins(30, 0, 30, 20);
        videoView.setLayoutParams(vvLLayoutParams);
        // Streaming from the remote URL begins when the view prepares; until the first frame
        // renders, the poster loaded below is shown as the background.
        videoView.setVideoPath(videourl);
        // The poster is fetched off the UI thread and stays as the background until onInfo
        // reports that rendering has started.
        new Thread()
        {
            @Override
            public void run()
            {
                final Drawable poster = Utils.loadImageFromNetwork(posterurl);
                // The background must be set on the UI thread, so the loaded drawable is posted
                // back to the view instead of being set from the worker thread.
                videoView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        videoView.setBackground(poster);
                    }
                });
            }
        }.start();
        editor.addView(videoView);
        videoView.measure(0, 0);
        lastViewHeight = videoView.getMeasuredHeight();
        if (editorListener != null)
        {
            editorListener.addViewHeight(lastViewHeight);
        }
        // The bean keeps the poster URL it was given, which the HTML builders write as the video's
        // poster.
        editorList.add(new EditorBean(ContentType.VIDEO, videourl, tag, posterurl));
    }

    /**
     * 插入声音
     */
    public void insertAudio(final String path)
    {
        // Audio is played through a VideoView so it can sit in the same list and use the same
        // playback calls; the background drawable stands in for a picture and is swapped between
        // the stopped and playing images.
        final long tag = nextTag();
        final VideoView videoView = new VideoView(context);
        videoView.setPadding(30, 10, 30, 20);
        videoView.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除");
                builder.setIcon(R.mipmap.delete);
                builder.setMessage("您确定要删除这个视频吗?");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        editor.removeView(videoView);
                        removeEditorBeanByTag(tag);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                builder.create().show();
                return true;
            }
        });
        videoView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The background swap follows the play state seen at tap time: pausing shows the
                // stopped image, starting shows the playing image.
                if (videoView.isPlaying())
                {
                    videoView.pause();
                    videoView.setBackgroundResource(R.drawable.audio_stop);
                }
                else
                {
                    videoView.start();
                    videoView.setBackgroundResource(R.drawable.audio_poster);
                }
            }
        });
        // A fixed 1020 by 500 pixel box, not scaled to the screen, so on a display narrower than
        // 1020 pixels it may be clipped.
        LinearLayout.LayoutParams vvLLayoutParams = new LinearLayout.LayoutParams(
                1020, 500);
        vvLLayoutParams.gravity = Gravity.CENTER;
        vvLLayoutParams.bottomMargin = 30;
        videoView.setLayoutParams(vvLLayoutParams);
        videoView.setVideoPath(path);
        videoView.setBackgroundResource(R.drawable.audio_stop);

        // The MediaController adds seek and pause controls; pausing through it does not run the
        // tap handler, so the background can show the playing image while paused.
        videoView.setMediaController(new MediaController(mActivity));
        // Local audio starts playing as soon as it is inserted, while addInitAudio leaves restored
        // audio stopped.
        videoView.start();

        editor.addView(videoView);
        videoView.measure(0, 0);
        lastViewHeight = videoView.getMeasuredHeight();
        if (editorListener != null)
        {
            editorListener.addViewHeight(lastViewHeight);
        }
        // No poster is extracted or uploaded for audio; the HTML uses a fixed poster image for
        // every audio element.
        editorList.add(new EditorBean(ContentType.AUDIO, Uri.fromFile(new File(path)).toString(), tag));
    }

    /**
     * 首次加载 声音
     */
    public void addInitAudio(String audiourl, final long tag)
    {
        // Same view setup as insertAudio, with a larger bottom padding, a caller-supplied tag and
        // no autoplay.
        final VideoView videoView = new VideoView(context);
        videoView.setPadding(30, 10, 30, 30);
        videoView.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除");
                builder.setIcon(R.mipmap.delete);
                builder.setMessage("您确定要删除这个视频吗?");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        editor.removeView(videoView);
                        removeEditorBeanByTag(tag);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                builder.create().show();
                return true;
            }
        });
        videoView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (videoView.isPlaying())
                {
                    videoView.pause();
                    videoView.setBackgroundResource(R.drawable.audio_stop);
                }
                else
                {
                    videoView.start();
                    videoView.setBackgroundResource(R.drawable.audio_poster);
                }
            }
        });
        LinearLayout.LayoutParams vvLLayoutParams = new LinearLayout.LayoutParams(
                1020, 500);
        vvLLayoutParams.gravity = Gravity.CENTER;
        vvLLayoutParams.bottomMargin = 30;
        videoView.setLayoutParams(vvLLayoutParams);
        videoView.setVideoPath(audiourl);
        //设置初始显示的背景图片
        videoView.setBackgroundResource(R.drawable.audio_stop);
        videoView.setMediaController(new MediaController(mActivity));
        editor.addView(videoView);
        videoView.measure(0, 0);
        lastViewHeight = videoView.getMeasuredHeight();
        if (editorListener != null)
        {
            editorListener.addViewHeight(lastViewHeight);
        }
        // The URL is stored unchanged, so a remote URL is written as-is by the HTML builders and
        // skipped by getImgPath.
        editorList.add(new EditorBean(ContentType.AUDIO, audiourl, tag));
    }
    /**
     * 删除当前列表中指定的列表
     *
     * @param tag
     */
    private void removeEditorBeanByTag(long tag)
    {
        // Removes only the first bean with this tag; an unknown tag removes nothing. Removing
        // inside the for-each is allowed because CopyOnWriteArrayList iterates over a snapshot,
        // and the break stops after one removal.
        for (EditorBean bean : editorList)
        {
            if (bean.getTag() == tag)
            {
                editorList.remove(bean);
                break;
            }
        }
    }

    /**
     * 插入文本
     *
     * @param size  字号
     * @param color 颜色
     */
    private void insertContent(int size, int color, final ContentType contentType)
    {
        // Each text view gets its own InputDialog for later edits, kept alive by the listener
        // closures, separate from the shared insert dialog.
        final long tag = nextTag();
        final TextView tvContent = new TextView(context);
        tvContent.setPadding(30, 0, 30, 30);
        final InputDialog updateDialog = new InputDialog(context);
        updateDialog.setNegativeButton("取消", new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                updateDialog.dismiss();
                updateDialog.clearText();
            }
        });
        updateDialog.setPositiveButton("确定", new OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // The text is read before clearText, because clearing first would make every edit
                // look empty.
                String content = updateDialog.getContent();
                updateDialog.clearText();
                updateDialog.dismiss();
                // Confirming an edit with empty text deletes the paragraph: view and bean are
                // removed by tag just as a long-press delete would.
                if (TextUtils.isEmpty(content)) {
                    editor.removeView(tvContent);
                    removeEditorBeanByTag(tag);
                    return;
                }
                // The four leading spaces are added only to the displayed text of body paragraphs;
                // the bean keeps the raw text, and the HTML adds its own indent.
                tvContent.setText(contentType == ContentType.CONTENT?"    " + content:content);
                // The bean is found by tag and changed in place, so its position in the list, and
                // so in the page, stays the same.
                for (EditorBean bean : editorList)
                {
                    if (bean.getTag() == tag)
                    {
                        bean.setContent(content);
                        break;
                    }
                }
            }
        });
        tvContent.setTextSize(size);
        tvContent.setTextColor(color);
        tvContent.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The edit dialog is always shown as CONTENT; the confirm handler above never
                // reads getType, so this does not change the bean's stored type.
                updateDialog.show(ContentType.CONTENT);
                // replace removes every run of four spaces, not just the leading indent, so
                // displayed text "    a    b" is put in the dialog as "ab".
                updateDialog.setText(tvContent.getText().toString().replace("    ",""));
            }
        });
        tvContent.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除");
                builder.setIcon(R.mipmap.delete);
                // The confirmation repeats the visible text, including the leading spaces of body
                // paragraphs.
                builder.setMessage("您确定要删除  " + tvContent.getText().toString() + "  吗?");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        editor.removeView(tvContent);
                        removeEditorBeanByTag(tag);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                builder.create().show();
                return true;
            }
        });
        // The shared dialog's text is read twice, here and for the bean, so both see the same
        // value only because nothing clears the dialog between the two reads.
        tvContent.setText((contentType == ContentType.CONTENT)?"    " + dialog.getContent():dialog.getContent());
        editor.addView(tvContent);
        tvContent.measure(0, 0);
        lastViewHeight = tvContent.getMeasuredHeight();
        if (editorListener != null)
        {
            editorListener.addViewHeight(lastViewHeight);
        }
        // The bean holds the text without the indent, and its type decides whether the builders
        // write it as a paragraph or a title.
        editorList.add(new EditorBean(contentType, dialog.getContent(), tag));
    }
    /**
     * 插入文本
     *
     * @param size  字号
     * @param color 颜色
     */
    public void addContent(int size, int color, final ContentType contentType, String content)
    {
        // Rebuilds a text or title from stored content; unlike the addInit methods, the tag comes
        // from nextTag, so callers do not manage it.
        final long tag = nextTag();
        final TextView tvContent = new TextView(context);
        tvContent.setPadding(30, 0, 30, 30);
        final InputDialog updateDialog = new InputDialog(context);
        updateDialog.setNegativeButton("取消", new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                updateDialog.dismiss();
                updateDialog.clearText();
            }
        });
        updateDialog.setPositiveButton("确定", new OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                String content = updateDialog.getContent();
                updateDialog.clearText();
                updateDialog.dismiss();

                if (TextUtils.isEmpty(content)) {
                    editor.removeView(tvContent);
                    removeEditorBeanByTag(tag);
                    return;
                }
                // After an edit the text is set without the four-space prefix that the initial
                // display adds to body paragraphs.
                tvContent.setText(content);
                for (EditorBean bean : editorList)
                {
                    if (bean.getTag() == tag)
                    {
                        bean.setContent(content);
                        break;
                    }
                }
            }
        });
        tvContent.setTextSize(size);
        tvContent.setTextColor(color);
        tvContent.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The edit dialog is shown with the item's own type, unlike the edit path in
                // insertContent.
                updateDialog.show(contentType);
                updateDialog.setText(tvContent.getText().toString().replace("    ",""));
            }
        });
        tvContent.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除");
                builder.setIcon(R.mipmap.delete);
                builder.setMessage("您确定要删除  " + tvContent.getText().toString() + "  吗?");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        editor.removeView(tvContent);
                        removeEditorBeanByTag(tag);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                builder.create().show();
                return true;
            }
        });
        // The initial display adds the indent only for CONTENT; the bean below stores the content
        // exactly as passed.
        tvContent.setText((contentType == ContentType.CONTENT)?"    " + content:content);
        editor.addView(tvContent);
        tvContent.measure(0, 0);
        lastViewHeight = tvContent.getMeasuredHeight();
        if (editorListener != null)
        {
            editorListener.addViewHeight(lastViewHeight);
        }
        editorList.add(new EditorBean(contentType, content, tag));
    }

    /**
     * 设置文本的字号
     *
     * @param contentSize
     */
    public void setContentSize(int contentSize)
    {
        // The four size and colour fields are static, so these setters change the values for every
        // editor in the process, and only for items inserted afterwards through the shared dialog.
        MyMRichEditor.contentSize = contentSize;
    }

    /**
     * 设置标题的字号
     *
     * @param titleSize
     */
    public void setTitleSize(int titleSize)
    {
        MyMRichEditor.titleSize = titleSize;
    }

    /**
     * 设置文本的颜色
     *
     * @param contentColor
     */
    public void setContentColor(int contentColor)
    {
        MyMRichEditor.contentColor = contentColor;
    }

    /**
     * 设置文本的颜色
     *
     * @param contentColor
     */
    public void setContentColor(String contentColor)
    {
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB or a colour name, and
        // throws IllegalArgumentException for anything else, leaving the previous colour in place.
        MyMRichEditor.contentColor = Color.parseColor(contentColor);
    }

    /**
     * 设置标题的颜色
     *
     * @param titleColor
     */
    public void setTitleColor(int titleColor)
    {
        MyMRichEditor.titleColor = titleColor;
    }

    /**
     * 设置标题的颜色
     *
     * @param titleColor
     */
    public void setTitleColor(String titleColor)
    {
        MyMRichEditor.titleColor = Color.parseColor(titleColor);
    }

    /**
     * 获取内容对话框
     *
     * @return
     */
    public InputDialog getDialog()
    {
        // Gives callers the shared insert dialog, for example to change its appearance; its
        // confirm and cancel handlers are already set in initInputDialog.
        return dialog;
    }

    /**
     * 获取 HTML字符串
     *
     * @return
     */
    public String getHtmlStr()
    {
        // html stays null until one of the create methods has run, so calling this first throws
        // NullPointerException.
        return html.toString();
    }

    /**
     * 获取 HTML文件
     *
     * @param filePath
     * @return
     */
    public File getHtmlFile(String filePath)
    {
        // Creates or overwrites the file with the last built page; write errors are only printed,
        // and the File is returned either way, so a returned file may be empty or partial.
        File file = new File(filePath);
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(file);
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // meta tag in the page.
            fos.write(html.toString().getBytes());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 获取 HTML字符流
     *
     * @return
     */
    public InputStream getHtmlStream()
    {
        // Wraps a copy of the current page bytes, so a later build does not change a stream
        // already returned; like getHtmlStr it needs a prior build.
        return new ByteArrayInputStream(html.toString().getBytes());
    }

    /**
     * 设置服务器的图片路径，示例：https://img.example（填写基础路径）
     */
    public void setServerImgDir(String baseImgUrl)
    {
        // Expected without a trailing slash, because the builders insert one: a base of X yields
        // src values of the form X/name.
        this.baseImgUrl = baseImgUrl;
    }

    /**
     * 获取图片路径列表
     *
     * @return
     */
    public List<String> getImgPath()
    {
        // Builds a new list on every call and also stores it in imgPath; it holds the absolute
        // paths of local image, video and audio beans in document order, leaving out text, titles
        // and any content containing "http".
        imgPath = new CopyOnWriteArrayList<>();
        for (EditorBean bean : editorList)
        {
            if (bean.getContent().indexOf("http") == -1) {
                if (bean.getType() == ContentType.IMG || bean.getType() == ContentType.VIDEO || bean.getType() == ContentType.AUDIO) {
                    imgPath.add(TakePhotoUtils.getImageAbsolutePath(mActivity, Uri.parse(bean.getContent())));
                }
            }
        }
        return imgPath;
    }

    /**
     * 设置html标题
     *
     * @param htmlTitle
     */
    public void setHtmlTitle(String htmlTitle)
    {
        // The title and author setters only affect the next build; a page already built keeps the
        // old values.
        this.htmlTitle = htmlTitle;
    }

    /**
     * 设置html邀请码
     *
     * @param htmlUniqueCode
     */
    public void setHtmlUniqueCode(String htmlUniqueCode)
    {
        this.htmlUniqueCode = htmlUniqueCode;
    }

    /**
     * 设置html会议名称
     *
     * @param htmlMeetingName
     */
    public void setHtmlMeetingName(String htmlMeetingName)
    {
        this.htmlMeetingName = htmlMeetingName;
    }
    /**
     * 设置html昵称
     *
     * @param htmlNickname
     */
    public void setHtmlNickname(String htmlNickname)
    {
        this.htmlNickname = htmlNickname;
    }
    /**
     * 设置html头像
     *
     * @param htmlAvatarurl
     */
    public void setHtmlAvatarurl(String htmlAvatarurl)
    {
        this.htmlAvatarurl = htmlAvatarurl;
    }
    /**
     * 设置底部按钮的显示文本
     *
     * @param content
     */
    public void setSaveBtnText(CharSequence content)
    {
        tvPreview.setText(content);
    }

    /**
     * 设置底部图片
     */
    public void setPreviewBtnImageResource(Drawable drawable)
    {
        // setCompoundDrawables uses the drawable's bounds as they are, so the caller must call
        // setBounds first or the icon will not appear; the drawable is placed above the button
        // text.
        tvPreview.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 设置底部按钮的监听
     *
     * @param listener
     */
    public void setOnPreviewBtnClickListener(OnClickListener listener)
    {
        tvPreview.setOnClickListener(listener);
    }

    /**
     * 设置底部按钮的显示状态
     *
     * @param visibility
     */
    public void setPreviewBtnVisibility(int visibility)
    {
        tvPreview.setVisibility(visibility);
    }

    /**
     * 获取EditorList，用于判断状态
     *
     * @param
     */
    public List<EditorBean> getEditorList()
    {
        // Returns the live list, not a copy, so changes a caller makes show up in the next HTML
        // build without any matching view change.
        return editorList;
    }

    /**
     * 修改图片画质
     */
    public void setImgQuality(int imgQuality)
    {
        // Passed to TakePhotoUtils.saveFile when images are inserted, so it only affects images
        // inserted after it is set.
        this.imgQuality = imgQuality;
    }

    /**
     * 设置标题格式
     */
    public void setTitleType(TitleType titleType)
    {
        // titleType itself is only stored; the builders read the derived titleTypeStr.
        this.titleType = titleType;
        titleTypeStr = TitleTypeUtils.valueOf(titleType);
    }

    /**
     * TextUtils.htmlEncode escapes <, >, &, double quote and single quote, which matters because
     * the builders put values inside single-quoted attributes; String.valueOf turns a null value
     * into the text null.
     */
    private static String htmlEscape(Object value)
    {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Uses the device's default time zone and the yyyy-MM-dd HH:mm pattern; it gives the time the
     * page is built, not when its content was written.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 视频封面处理：截取视频一帧保存为图片并上传
     */
    public void uploadPoster(String videoName,String posterName) {
        // The parameter holds the local file path of the video, which is what setDataSource below
        // needs.
        String filePath = videoName;
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever(); // 视频缩略图的创建需要用到MediaMetadataRetriever这个类。本质都是通过此回来截图
        try {
            // setDataSource throws IllegalArgumentException for a path it cannot open; that is
            // caught below, so no poster is written and the stored poster URL will have no file
            // behind it.
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
            // A video with no frame to take gets no poster, as with a bad path.
            if (bitmap == null) {
                return;
            }
            // The frame is saved at full JPEG quality into the upload folder on external storage,
            // under the name already used in the bean's poster URL.
            File f = new File(getAlbumStorageDir("upload"),
                    posterName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Called even if writing the file failed; uploadImage looks the file up by name, so a
            // missing file simply means nothing is uploaded.
            uploadImage(posterName);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // The finally block releases the retriever on every path, including the early
                // return for a missing frame and the caught exception.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取外部存储下的指定目录，不存在时创建
     *
     * @param albumName
     * @return
     */
    public File getAlbumStorageDir(String albumName) {
        // mkdirs returns false both on failure and when the folder already exists, so the log line
        // appears on every call after the first; the File is returned either way.
        File file = new File(Environment.getExternalStorageDirectory(),
                albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * 获取当前时间字符串
     *
     * @return
     */
    private String gainCurrenTime() {
        // Second resolution only, which is why two calls in the same second produce the same
        // poster name.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        return sDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     *   上传图片
     */
    private void uploadImage(String posterName) {
        // Lists the upload folder and starts one background thread for the file whose name equals
        // posterName; the network check runs per file, so with no network nothing is uploaded and
        // no message is shown. A missing or empty folder shows a toast, and since this runs on the
        // calling thread, that thread must be able to show one.
        File[] files = new File(Environment.getExternalStorageDirectory(),
                "upload").listFiles();
        if (files != null) {
            if (files.length != 0) {
                for (final File f : files) {
                    if (NetWorkUtil.isNetworkAvailable(mActivity)) {
                        if (f.getName().equals(posterName)) {
                            new Thread() {

                                @Override
                                public void run() {
                                    aboutTakePhotoUp(f);
                                }
                            }.start();
                            // Stops at the first match, so one call starts at most one upload
                            // thread.
                            break;
                        }
                    }
                }
            } else {
                Toast.makeText(mActivity, "没有图片要上传", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "没有图片要上传！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 上传封面图片，成功后删除本地文件
     */
    private void aboutTakePhotoUp(File f) {
        // Uploads the file with FileUtils.uploadFile to a fixed server folder and deletes the
        // local copy only when the upload reports success, so failed posters stay in the upload
        // folder.
        FileInputStream input = null;
        try {
            input = new FileInputStream(f);
            boolean success = FileUtils.uploadFile("203.0.113.10", 21, "ftp_user",
                    "FTP_PASSWORD", "/public/uploads/app_file/images", f.getName(),
                    input);
            if (success) {
                FileUtils.deleteSingleFile(f.getPath());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The caller learns the height change after each insert and each insertImg(Uri) delete, with
     * negative values for deletions, and can use it to resize or scroll its container.
     */
    public interface EditorListener
    {
        void addViewHeight(int addHeight);
    }
}
