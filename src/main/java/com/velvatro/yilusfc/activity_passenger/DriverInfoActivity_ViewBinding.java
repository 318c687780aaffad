package com.velvatro.yilusfc.activity_passenger;

import agency.tango.android.avatarview.views.AvatarView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvatro.yilusfc.R;

/**
 * Binds DriverInfoActivity's views and click handlers. unbind must be called exactly once, because
 * a second call throws.
 */
public class DriverInfoActivity_ViewBinding implements Unbinder {
  private DriverInfoActivity target;

  private View llPreView;

  /**
   * Kept only so unbind can detach the listener. iheclick, heiclick and nowtripclick have no
   * matching field on the activity.
   */
  private View iheclickView;

  private View heiclickView;

  private View nowtripclickView;

  @UiThread
  public DriverInfoActivity_ViewBinding(DriverInfoActivity target) {
    // Binds against the window's decor view, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverInfoActivity_ViewBinding(final DriverInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent or the view has another type, so the
    // layout must contain every id listed here.
    target.imgvHead = Utils.findRequiredViewAsType(source, R.id.imgv_head, "field 'imgvHead'", AvatarView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.imgvSex = Utils.findRequiredViewAsType(source, R.id.imgv_sex, "field 'imgvSex'", ImageView.class);
    target.tvProfessional = Utils.findRequiredViewAsType(source, R.id.tv_professional, "field 'tvProfessional'", TextView.class);
    target.tvIndustry = Utils.findRequiredViewAsType(source, R.id.tv_industry, "field 'tvIndustry'", TextView.class);
    target.imgvF1 = Utils.findRequiredViewAsType(source, R.id.imgv_f1, "field 'imgvF1'", ImageView.class);
    target.imgvF2 = Utils.findRequiredViewAsType(source, R.id.imgv_f2, "field 'imgvF2'", ImageView.class);
    target.tvChuxingcount = Utils.findRequiredViewAsType(source, R.id.tv_chuxingcount, "field 'tvChuxingcount'", TextView.class);
    target.tvZancount = Utils.findRequiredViewAsType(source, R.id.tv_zancount, "field 'tvZancount'", TextView.class);
    target.tvBlackcount = Utils.findRequiredViewAsType(source, R.id.tv_blackcount, "field 'tvBlackcount'", TextView.class);
    target.tvCancelcount = Utils.findRequiredViewAsType(source, R.id.tv_cancelcount, "field 'tvCancelcount'", TextView.class);
    target.imgvFlag1 = Utils.findRequiredViewAsType(source, R.id.imgv_flag1, "field 'imgvFlag1'", ImageView.class);
    target.imgvFlag2 = Utils.findRequiredViewAsType(source, R.id.imgv_flag2, "field 'imgvFlag2'", ImageView.class);
    target.imgvFlag3 = Utils.findRequiredViewAsType(source, R.id.imgv_flag3, "field 'imgvFlag3'", ImageView.class);
    target.tvCount1 = Utils.findRequiredViewAsType(source, R.id.tv_count1, "field 'tvCount1'", TextView.class);
    target.tvCount2 = Utils.findRequiredViewAsType(source, R.id.tv_count2, "field 'tvCount2'", TextView.class);
    target.lvPre = Utils.findRequiredViewAsType(source, R.id.lv_pre, "field 'lvPre'", ListView.class);
    view = Utils.findRequiredView(source, R.id.ll_pre, "field 'llPre' and method 'onViewClicked'");
    target.llPre = Utils.castView(view, R.id.ll_pre, "field 'llPre'", LinearLayout.class);
    llPreView = view;
    // The debouncing listener ignores further clicks until clicking is re-enabled on the main
    // thread, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share onViewClicked, which has to tell them apart by view id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iheclick, "method 'onViewClicked'");
    iheclickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.heiclick, "method 'onViewClicked'");
    heiclickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nowtripclick, "method 'onViewClicked'");
    nowtripclickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the other fields makes any second unbind fail at the check above.
    this.target = null;

    target.imgvHead = null;
    target.tvName = null;
    target.imgvSex = null;
    target.tvProfessional = null;
    target.tvIndustry = null;
    target.imgvF1 = null;
    target.imgvF2 = null;
    target.tvChuxingcount = null;
    target.tvZancount = null;
    target.tvBlackcount = null;
    target.tvCancelcount = null;
    target.imgvFlag1 = null;
    target.imgvFlag2 = null;
    target.imgvFlag3 = null;
    target.tvCount1 = null;
    target.tvCount2 = null;
    target.lvPre = null;
    target.llPre = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    llPreView.setOnClickListener(null);
    llPreView = null;
    iheclickView.setOnClickListener(null);
    iheclickView = null;
    heiclickView.setOnClickListener(null);
    heiclickView = null;
    nowtripclickView.setOnClickListener(null);
    nowtripclickView = null;
  }
}
