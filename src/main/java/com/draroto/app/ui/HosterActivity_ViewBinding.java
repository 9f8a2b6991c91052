/*
 * Binds the views of a HosterActivity layout to the activity's fields and sends clicks on eleven
 * of them to the activity's single onClick(View) method. The constructor resolves each resource id
 * under source, checks and casts the view to the field's declared type, and assigns it to the
 * target. For clickable views it also stores the view in a private field and attaches a debouncing
 * listener that forwards to the target. unbind() then nulls all twenty-five target fields,
 * detaches the eleven listeners through those private fields and finally drops the target, so it
 * can succeed only once. The constructor is marked for the UI thread and needs the layout already
 * inflated under source.
 */
package com.draroto.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroto.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T may be HosterActivity or any subclass; the binding refers to the target only between
 * construction and unbind().
 */
public class HosterActivity_ViewBinding<T extends HosterActivity> implements Unbinder {
  /**
   * Protected so subclass bindings can use it; null after unbind(), which makes a second unbind()
   * throw.
   */
  protected T target;

  /**
   * Holds the view separately from the target's field so unbind() can still remove the listener
   * after it has nulled that field; the same holds for the other ten private View fields.
   */
  private View btnCamareView;

  private View btnAudioView;

  private View btnVideoView;

  private View btnCloseView;

  private View ivMessageView;

  private View btnJingxiangView;

  private View tvLineListView;

  private View tvMode1View;

  private View tvMode2View;

  private View tvFuturesView;

  private View rlMemberView;

  @UiThread
  public HosterActivity_ViewBinding(final T target, View source) {
    // Stored first so unbind() has the target even though the lookups below may throw partway,
    // leaving some fields unset.
    this.target = target;

    // Reused for each clickable view: found once, cast into the target field, remembered
    // privately, then given a listener.
    View view;
    // Utils.findRequiredViewAsType throws IllegalStateException that names the field if the id is
    // not found under source or the view is of a different class.
    target.rlRtmpcVideos = Utils.findRequiredViewAsType(source, R.id.rl_rtmpc_videos, "field 'rlRtmpcVideos'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // findRequiredView fetches the untyped view first because the same instance is needed both for
    // the typed field and for the listener.
    view = Utils.findRequiredView(source, R.id.btn_camare, "field 'btnCamare' and method 'onClick'");
    target.btnCamare = Utils.castView(view, R.id.btn_camare, "field 'btnCamare'", ImageButton.class);
    btnCamareView = view;
    // DebouncingOnClickListener drops rapid repeat clicks and then calls doClick; the anonymous
    // class captures target, so the view keeps the activity reachable until its listener is
    // cleared.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same onClick, so the activity must branch on the passed
        // view, for example by v.getId().
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio, "field 'btnAudio' and method 'onClick'");
    target.btnAudio = Utils.castView(view, R.id.btn_audio, "field 'btnAudio'", ImageButton.class);
    btnAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_video, "field 'btnVideo' and method 'onClick'");
    target.btnVideo = Utils.castView(view, R.id.btn_video, "field 'btnVideo'", ImageButton.class);
    btnVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onClick'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageButton.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvRtmpOk = Utils.findRequiredViewAsType(source, R.id.tv_rtmp_ok, "field 'tvRtmpOk'", TextView.class);
    target.tvRtmpStatus = Utils.findRequiredViewAsType(source, R.id.tv_rtmp_status, "field 'tvRtmpStatus'", TextView.class);
    target.tvRtcOk = Utils.findRequiredViewAsType(source, R.id.tv_rtc_ok, "field 'tvRtcOk'", TextView.class);
    target.rvMsgList = Utils.findRequiredViewAsType(source, R.id.rv_msg_list, "field 'rvMsgList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'ivMessage' and method 'onClick'");
    target.ivMessage = Utils.castView(view, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    ivMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_jingxiang, "field 'btnJingxiang' and method 'onClick'");
    target.btnJingxiang = Utils.castView(view, R.id.btn_jingxiang, "field 'btnJingxiang'", ImageButton.class);
    btnJingxiangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // No cast here because viewSpace is declared as a plain View.
    target.viewSpace = Utils.findRequiredView(source, R.id.view_space, "field 'viewSpace'");
    target.rlToolBtn = Utils.findRequiredViewAsType(source, R.id.rl_tool_btn, "field 'rlToolBtn'", RelativeLayout.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'llStatus'", LinearLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", CircleImageView.class);
    target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_room_id, "field 'tvRoomId'", TextView.class);
    target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_member_num, "field 'tvMemberNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_line_list, "field 'tvLineList' and method 'onClick'");
    // castView enforces ImageButton, so the layout must put an ImageButton under tv_line_list,
    // just as for tv_mode_1 and tv_mode_2 below; any other widget class fails at bind time.
    target.tvLineList = Utils.castView(view, R.id.tv_line_list, "field 'tvLineList'", ImageButton.class);
    tvLineListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mode_1, "field 'tvMode1' and method 'onClick'");
    target.tvMode1 = Utils.castView(view, R.id.tv_mode_1, "field 'tvMode1'", ImageButton.class);
    tvMode1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mode_2, "field 'tvMode2' and method 'onClick'");
    target.tvMode2 = Utils.castView(view, R.id.tv_mode_2, "field 'tvMode2'", ImageButton.class);
    tvMode2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_futures, "field 'tvFutures' and method 'onClick'");
    target.tvFutures = Utils.castView(view, R.id.tv_futures, "field 'tvFutures'", TextView.class);
    tvFuturesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llHFutures = Utils.findRequiredViewAsType(source, R.id.ll_h_futures, "field 'llHFutures'", LinearLayout.class);
    // Chronometer is bound like the other views; starting or stopping it is left to the activity.
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.rl_member, "field 'rlMember' and method 'onClick'");
    target.rlMember = Utils.castView(view, R.id.rl_member, "field 'rlMember'", RelativeLayout.class);
    rlMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is set to null only at the end, so a repeated call stops here rather than
    // nulling fields of a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target's fields are cleared before the listeners; the listener removal below relies on
    // the private View copies, not on these fields.
    target.rlRtmpcVideos = null;
    target.tvTitle = null;
    target.btnCamare = null;
    target.btnAudio = null;
    target.btnVideo = null;
    target.btnClose = null;
    target.tvRtmpOk = null;
    target.tvRtmpStatus = null;
    target.tvRtcOk = null;
    target.rvMsgList = null;
    target.ivMessage = null;
    target.btnJingxiang = null;
    target.viewSpace = null;
    target.rlToolBtn = null;
    target.llStatus = null;
    target.ivIcon = null;
    target.tvRoomId = null;
    target.tvMemberNum = null;
    target.tvLineList = null;
    target.tvMode1 = null;
    target.tvMode2 = null;
    target.tvFutures = null;
    target.llHFutures = null;
    target.chronometer = null;
    target.rlMember = null;

    // Removing each listener drops its captured reference to the activity; without this the views
    // would keep the activity alive.
    btnCamareView.setOnClickListener(null);
    btnCamareView = null;
    btnAudioView.setOnClickListener(null);
    btnAudioView = null;
    btnVideoView.setOnClickListener(null);
    btnVideoView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    ivMessageView.setOnClickListener(null);
    ivMessageView = null;
    btnJingxiangView.setOnClickListener(null);
    btnJingxiangView = null;
    tvLineListView.setOnClickListener(null);
    tvLineListView = null;
    tvMode1View.setOnClickListener(null);
    tvMode1View = null;
    tvMode2View.setOnClickListener(null);
    tvMode2View = null;
    tvFuturesView.setOnClickListener(null);
    tvFuturesView = null;
    rlMemberView.setOnClickListener(null);
    rlMemberView = null;

    // Cleared last, so any later unbind() hits the exception above.
    this.target = null;
  }
}
