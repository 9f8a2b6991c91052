/*
 * Binds the host activity's layout to that activity's fields and sends taps on five views to its
 * onClick method. The constructor finds twenty-seven views by id in the source view, checks their
 * classes and stores them in the target. For each clickable view it also keeps a private reference
 * and attaches a debouncing listener. unbind nulls the fields, detaches the listeners through
 * those references and clears the target, so it can run only once per instance.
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

public class AudioHosterActivity_ViewBinding<T extends AudioHosterActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; unbind treats null as meaning the bindings are
   * gone and throws.
   */
  protected T target;

  /**
   * These five fields keep the clickable views reachable for unbind, which needs them after the
   * target's own fields have already been set to null.
   */
  private View btnAudioClickView;

  private View btnCloseClickView;

  private View ivMessageClickView;

  private View tvLineListClickView;

  private View rlMemberClickView;

  /**
   * Call on the main thread. A missing id or a view of another class aborts construction with an
   * exception whose text contains the quoted field description, so the layout must supply every
   * view listed here.
   */
  @UiThread
  public AudioHosterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rlRtmpcVideos = Utils.findRequiredViewAsType(source, R.id.rl_rtmpc_videos, "field 'rlRtmpcVideos'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Shared by the clickable bindings: each view is fetched once, cast for the target field and
    // then reused for the ...ClickView field and the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_audio, "field 'btnAudio' and method 'onClick'");
    target.btnAudio = Utils.castView(view, R.id.btn_audio, "field 'btnAudio'", ImageButton.class);
    btnAudioClickView = view;
    // Ignores quick repeat taps and forwards the tapped view, so onClick identifies which of the
    // five views fired from its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onClick'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageButton.class);
    btnCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rlToolBtn = Utils.findRequiredViewAsType(source, R.id.rl_tool_btn, "field 'rlToolBtn'", RelativeLayout.class);
    target.tvRtmpOk = Utils.findRequiredViewAsType(source, R.id.tv_rtmp_ok, "field 'tvRtmpOk'", TextView.class);
    target.tvRtmpStatus = Utils.findRequiredViewAsType(source, R.id.tv_rtmp_status, "field 'tvRtmpStatus'", TextView.class);
    target.tvRtcOk = Utils.findRequiredViewAsType(source, R.id.tv_rtc_ok, "field 'tvRtcOk'", TextView.class);
    target.rvMsgList = Utils.findRequiredViewAsType(source, R.id.rv_msg_list, "field 'rvMsgList'", RecyclerView.class);
    // ivMessage is bound to the iv_message_audio id, so the layout must provide that id rather
    // than a plain iv_message.
    view = Utils.findRequiredView(source, R.id.iv_message_audio, "field 'ivMessage' and method 'onClick'");
    target.ivMessage = Utils.castView(view, R.id.iv_message_audio, "field 'ivMessage'", ImageView.class);
    ivMessageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.viewSpace = Utils.findRequiredView(source, R.id.view_space, "field 'viewSpace'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", CircleImageView.class);
    target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_room_id, "field 'tvRoomId'", TextView.class);
    target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_member_num, "field 'tvMemberNum'", TextView.class);
    target.ciHost = Utils.findRequiredViewAsType(source, R.id.ci_host, "field 'ciHost'", CircleImageView.class);
    target.ciHostH = Utils.findRequiredViewAsType(source, R.id.ci_host_h, "field 'ciHostH'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_line_list, "field 'tvLineList' and method 'onClick'");
    // The view with id tv_line_list must be an ImageButton, since the cast checks for that class.
    target.tvLineList = Utils.castView(view, R.id.tv_line_list, "field 'tvLineList'", ImageButton.class);
    tvLineListClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rvLineList = Utils.findRequiredViewAsType(source, R.id.rv_line_list, "field 'rvLineList'", RecyclerView.class);
    target.llVHost = Utils.findRequiredViewAsType(source, R.id.ll_v_host, "field 'llVHost'", LinearLayout.class);
    target.llHorHost = Utils.findRequiredViewAsType(source, R.id.ll_hor_host, "field 'llHorHost'", LinearLayout.class);
    target.ivAnimV = Utils.findRequiredViewAsType(source, R.id.iv_anim_v, "field 'ivAnimV'", ImageView.class);
    target.ivAnimH = Utils.findRequiredViewAsType(source, R.id.iv_anim_h, "field 'ivAnimH'", ImageView.class);
    target.rlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBg'", RelativeLayout.class);
    // Bound like any other view; starting or stopping the Chronometer is left to the activity.
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    target.tvHostV = Utils.findRequiredViewAsType(source, R.id.tv_host_v, "field 'tvHostV'", TextView.class);
    target.tvHostH = Utils.findRequiredViewAsType(source, R.id.tv_host_h, "field 'tvHostH'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_member, "field 'rlMember' and method 'onClick'");
    target.rlMember = Utils.castView(view, R.id.rl_member, "field 'rlMember'", RelativeLayout.class);
    rlMemberClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated call, which would otherwise find every field already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlRtmpcVideos = null;
    target.tvTitle = null;
    target.btnAudio = null;
    target.btnClose = null;
    target.rlToolBtn = null;
    target.tvRtmpOk = null;
    target.tvRtmpStatus = null;
    target.tvRtcOk = null;
    target.rvMsgList = null;
    target.ivMessage = null;
    target.viewSpace = null;
    target.ivIcon = null;
    target.tvRoomId = null;
    target.tvMemberNum = null;
    target.ciHost = null;
    target.ciHostH = null;
    target.tvLineList = null;
    target.rvLineList = null;
    target.llVHost = null;
    target.llHorHost = null;
    target.ivAnimV = null;
    target.ivAnimH = null;
    target.rlBg = null;
    target.chronometer = null;
    target.tvHostV = null;
    target.tvHostH = null;
    target.rlMember = null;

    // Detaching goes through the saved references, as the target fields were cleared just above;
    // each reference is then set to null too.
    btnAudioClickView.setOnClickListener(null);
    btnAudioClickView = null;
    btnCloseClickView.setOnClickListener(null);
    btnCloseClickView = null;
    ivMessageClickView.setOnClickListener(null);
    ivMessageClickView = null;
    tvLineListClickView.setOnClickListener(null);
    tvLineListClickView = null;
    rlMemberClickView.setOnClickListener(null);
    rlMemberClickView = null;

    // Done after all other clearing, leaving the null value that the guard at the start checks.
    this.target = null;
  }
}
