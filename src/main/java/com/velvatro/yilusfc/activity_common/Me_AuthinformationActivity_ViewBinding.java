package com.velvatro.yilusfc.activity_common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvatro.yilusfc.R;

public class Me_AuthinformationActivity_ViewBinding implements Unbinder {
  private Me_AuthinformationActivity target;

  @UiThread
  public Me_AuthinformationActivity_ViewBinding(Me_AuthinformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Me_AuthinformationActivity_ViewBinding(Me_AuthinformationActivity target, View source) {
    this.target = target;

    target.tvCarno = Utils.findRequiredViewAsType(source, R.id.tv_carno, "field 'tvCarno'", TextView.class);
    target.tvRealname = Utils.findRequiredViewAsType(source, R.id.tv_realname, "field 'tvRealname'", TextView.class);
    target.tvIDcardno = Utils.findRequiredViewAsType(source, R.id.tv_IDcardno, "field 'tvIDcardno'", TextView.class);
    target.tvPlace = Utils.findRequiredViewAsType(source, R.id.tv_place, "field 'tvPlace'", TextView.class);
    target.tvRegdate = Utils.findRequiredViewAsType(source, R.id.tv_regdate, "field 'tvRegdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Me_AuthinformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCarno = null;
    target.tvRealname = null;
    target.tvIDcardno = null;
    target.tvPlace = null;
    target.tvRegdate = null;
  }
}
