/*
 * Binds the views of a GuestActivity layout to the activity's fields and sends clicks on seven of
 * them to the activity's single onClick(View) method. The constructor looks up each view by
 * resource id under source, checks and casts it to the field's type, and assigns it to the target.
 * For each clickable view it also keeps a private reference so the listener can be removed later.
 * unbind() reverses this by nulling all nineteen target fields, detaching the seven listeners and
 * dropping the target, so it works only once per binding.
 */
package com.draroto.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
 * T may be GuestActivity or any subclass of it; the binding holds the target only from
 * construction until unbind().
 */
public class GuestActivity_ViewBinding<T extends GuestActivity> implements Unbinder {
  /**
   * Protected so a subclass binding can reach it; becomes null at the end of unbind(), which is
   * how a repeated unbind() is detected.
   */
  protected T target;

  /**
   * Each view that gets a listener is also kept in one of these fields, because unbind() nulls the
   * target's fields first and still needs the views to detach their listeners.
   */
  private View btnJingxiangView;

  private View btnAudioView;

  private View btnVideoView;

  private View btnCloseView;

  private View ivMessageView;

  private View tvApplyLineView;

  private View rlMemberView;

  @UiThread
  public GuestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws IllegalStateException naming the field when the id is
    // absent under source or the view has another type, so a layout change fails here instead of
    // later with a NullPointerException.
    target.rlRtmpcVideos = Utils.findRequiredViewAsType(source, R.id.rl_rtmpc_videos, "field 'rlRtmpcVideos'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The description names both the field and onClick because this view fills a field and drives
    // a listener; the text shows up in the exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_jingxiang, "field 'btnJingxiang' and method 'onClick'");
    target.btnJingxiang = Utils.castView(view, R.id.btn_jingxiang, "field 'btnJingxiang'", ImageButton.class);
    btnJingxiangView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick; the anonymous
    // class captures target, so the view keeps the activity reachable until unbind() removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view shares this one handler, so the activity has to tell them apart by
        // the view passed in, for example by v.getId().
        target.onClick(v);
      }
    });
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", CircleImageView.class);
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
    view = Utils.findRequiredView(source, R.id.tv_apply_line, "field 'tvApplyLine' and method 'onClick'");
    target.tvApplyLine = Utils.castView(view, R.id.tv_apply_line, "field 'tvApplyLine'", TextView.class);
    tvApplyLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Looked up without a cast because the field is a plain View.
    target.viewSpace = Utils.findRequiredView(source, R.id.view_space, "field 'viewSpace'");
    target.llayoutGuestTools = Utils.findRequiredViewAsType(source, R.id.llayout_guest_tools, "field 'llayoutGuestTools'", RelativeLayout.class);
    target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_room_id, "field 'tvRoomId'", TextView.class);
    target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_member_num, "field 'tvMemberNum'", TextView.class);
    target.llLineFutures = Utils.findRequiredViewAsType(source, R.id.ll_line_futures, "field 'llLineFutures'", LinearLayout.class);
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
    // this.target is cleared only at the very end, so a second call fails here instead of writing
    // through a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.rlRtmpcVideos = null;
    target.tvTitle = null;
    target.btnJingxiang = null;
    target.ivIcon = null;
    target.btnAudio = null;
    target.btnVideo = null;
    target.btnClose = null;
    target.tvRtmpOk = null;
    target.tvRtmpStatus = null;
    target.tvRtcOk = null;
    target.rvMsgList = null;
    target.ivMessage = null;
    target.tvApplyLine = null;
    target.viewSpace = null;
    target.llayoutGuestTools = null;
    target.tvRoomId = null;
    target.tvMemberNum = null;
    target.llLineFutures = null;
    target.rlMember = null;

    // Listeners go after the field writes because the private copies still hold the views;
    // skipping this would leave each view holding a listener that references the activity.
    btnJingxiangView.setOnClickListener(null);
    btnJingxiangView = null;
    btnAudioView.setOnClickListener(null);
    btnAudioView = null;
    btnVideoView.setOnClickListener(null);
    btnVideoView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    ivMessageView.setOnClickListener(null);
    ivMessageView = null;
    tvApplyLineView.setOnClickListener(null);
    tvApplyLineView = null;
    rlMemberView.setOnClickListener(null);
    rlMemberView = null;

    // Cleared last, so from here on any further unbind() throws.
    this.target = null;
  }
}
