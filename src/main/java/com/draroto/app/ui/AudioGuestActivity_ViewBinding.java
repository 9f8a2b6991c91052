/*
 * Connects the views of the guest activity's layout to that activity's fields and routes taps on
 * six of them to its onClick method. The constructor finds each view by id inside the source view,
 * checks its class and assigns it to the target. For the clickable views it also keeps its own
 * reference and installs a debouncing listener. unbind undoes all of this, so the pair runs once
 * per binding: construct after the layout exists, unbind once when the views are no longer needed,
 * since a second unbind throws.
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

public class AudioGuestActivity_ViewBinding<T extends AudioGuestActivity> implements Unbinder {
  /**
   * Activity whose fields are filled in; it stays set from construction until unbind, and a null
   * value is how unbind recognises that it already ran.
   */
  protected T target;

  /**
   * Each of the six ...ClickView fields mirrors one clickable view, so unbind can still reach it
   * to remove the listener after the matching target field has been set to null.
   */
  private View btnCloseClickView;

  private View ivMessageClickView;

  private View tvApplyLineClickView;

  private View btnAudioClickView;

  private View btnSpeakerClickView;

  private View rlMemberClickView;

  /**
   * Must run on the main thread because it reads views and sets listeners. Every lookup is
   * required, so the source layout must contain all twenty-six ids with views of the expected
   * classes, or construction stops with an exception.
   */
  @UiThread
  public AudioGuestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The quoted text is used only in the error message when the id is missing or the view has
    // another class; it names the field, and for clickable views also onClick.
    target.rlRtmpcVideos = Utils.findRequiredViewAsType(source, R.id.rl_rtmpc_videos, "field 'rlRtmpcVideos'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // One local is reused for each clickable view: the view is found untyped and then cast, so the
    // same object goes into the target field, the ...ClickView field and the listener call.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onClick'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageButton.class);
    btnCloseClickView = view;
    // The debouncing listener ignores rapid repeat taps and passes the tapped view to onClick, so
    // one handler serves all six buttons and must tell them apart by that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rvMsgList = Utils.findRequiredViewAsType(source, R.id.rv_msg_list, "field 'rvMsgList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'ivMessage' and method 'onClick'");
    target.ivMessage = Utils.castView(view, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    ivMessageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_apply_line, "field 'tvApplyLine' and method 'onClick'");
    target.tvApplyLine = Utils.castView(view, R.id.tv_apply_line, "field 'tvApplyLine'", TextView.class);
    tvApplyLineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // viewSpace only has to exist; it is stored as a plain View with no class check.
    target.viewSpace = Utils.findRequiredView(source, R.id.view_space, "field 'viewSpace'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", CircleImageView.class);
    target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_room_id, "field 'tvRoomId'", TextView.class);
    target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_member_num, "field 'tvMemberNum'", TextView.class);
    target.ciHost = Utils.findRequiredViewAsType(source, R.id.ci_host, "field 'ciHost'", CircleImageView.class);
    target.ciHostH = Utils.findRequiredViewAsType(source, R.id.ci_host_h, "field 'ciHostH'", CircleImageView.class);
    target.llVHost = Utils.findRequiredViewAsType(source, R.id.ll_v_host, "field 'llVHost'", LinearLayout.class);
    target.llHorHost = Utils.findRequiredViewAsType(source, R.id.ll_hor_host, "field 'llHorHost'", LinearLayout.class);
    target.rvLineList = Utils.findRequiredViewAsType(source, R.id.rv_line_list, "field 'rvLineList'", RecyclerView.class);
    target.ivAnimHostV = Utils.findRequiredViewAsType(source, R.id.iv_anim_host_v, "field 'ivAnimHostV'", ImageView.class);
    target.ivAnimHostH = Utils.findRequiredViewAsType(source, R.id.iv_anim_host_h, "field 'ivAnimHostH'", ImageView.class);
    target.rlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBg'", RelativeLayout.class);
    target.tvHostV = Utils.findRequiredViewAsType(source, R.id.tv_host_v, "field 'tvHostV'", TextView.class);
    target.tvHostH = Utils.findRequiredViewAsType(source, R.id.tv_host_h, "field 'tvHostH'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_audio, "field 'btnAudio' and method 'onClick'");
    target.btnAudio = Utils.castView(view, R.id.btn_audio, "field 'btnAudio'", ImageButton.class);
    btnAudioClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_speaker, "field 'btnSpeaker' and method 'onClick'");
    target.btnSpeaker = Utils.castView(view, R.id.btn_speaker, "field 'btnSpeaker'", ImageButton.class);
    btnSpeakerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvRtmpOk = Utils.findRequiredViewAsType(source, R.id.tv_rtmp_ok, "field 'tvRtmpOk'", TextView.class);
    target.tvRtmpStatus = Utils.findRequiredViewAsType(source, R.id.tv_rtmp_status, "field 'tvRtmpStatus'", TextView.class);
    target.tvRtcOk = Utils.findRequiredViewAsType(source, R.id.tv_rtc_ok, "field 'tvRtcOk'", TextView.class);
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
    // A second unbind fails here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlRtmpcVideos = null;
    target.tvTitle = null;
    target.btnClose = null;
    target.rvMsgList = null;
    target.ivMessage = null;
    target.tvApplyLine = null;
    target.viewSpace = null;
    target.ivIcon = null;
    target.tvRoomId = null;
    target.tvMemberNum = null;
    target.ciHost = null;
    target.ciHostH = null;
    target.llVHost = null;
    target.llHorHost = null;
    target.rvLineList = null;
    target.ivAnimHostV = null;
    target.ivAnimHostH = null;
    target.rlBg = null;
    target.tvHostV = null;
    target.tvHostH = null;
    target.btnAudio = null;
    target.btnSpeaker = null;
    target.tvRtmpOk = null;
    target.tvRtmpStatus = null;
    target.tvRtcOk = null;
    target.rlMember = null;

    // Listeners are removed through the saved references because the target fields were nulled
    // above; each reference is then dropped as well.
    btnCloseClickView.setOnClickListener(null);
    btnCloseClickView = null;
    ivMessageClickView.setOnClickListener(null);
    ivMessageClickView = null;
    tvApplyLineClickView.setOnClickListener(null);
    tvApplyLineClickView = null;
    btnAudioClickView.setOnClickListener(null);
    btnAudioClickView = null;
    btnSpeakerClickView.setOnClickListener(null);
    btnSpeakerClickView = null;
    rlMemberClickView.setOnClickListener(null);
    rlMemberClickView = null;

    // Cleared last; this is the state the check at the top of unbind looks for.
    this.target = null;
  }
}
