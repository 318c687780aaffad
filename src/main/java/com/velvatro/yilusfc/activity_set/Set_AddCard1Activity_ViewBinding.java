package com.velvatro.yilusfc.activity_set;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvatro.yilusfc.R;

public class Set_AddCard1Activity_ViewBinding implements Unbinder {
  private Set_AddCard1Activity target;

  @UiThread
  public Set_AddCard1Activity_ViewBinding(Set_AddCard1Activity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Set_AddCard1Activity_ViewBinding(Set_AddCard1Activity target, View source) {
    this.target = target;

    target.etCardno = Utils.findRequiredViewAsType(source, R.id.et_cardno, "field 'etCardno'", EditText.class);
    target.rb_cardtype = Utils.findRequiredViewAsType(source, R.id.rb_cardtype, "field 'rb_cardtype'", RadioGroup.class);
    target.etCardname = Utils.findRequiredViewAsType(source, R.id.et_cardname, "field 'etCardname'", EditText.class);
    target.tvIDcardno = Utils.findRequiredViewAsType(source, R.id.tv_IDcardno, "field 'tvIDcardno'", EditText.class);
    target.etCardphonenum = Utils.findRequiredViewAsType(source, R.id.et_cardphonenum, "field 'etCardphonenum'", EditText.class);
    target.etSafeno = Utils.findRequiredViewAsType(source, R.id.et_safeno, "field 'etSafeno'", EditText.class);
    target.llCardtype = Utils.findRequiredViewAsType(source, R.id.ll_cardtype, "field 'llCardtype'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Set_AddCard1Activity target = this.target;
    // Bindings can be cleared only once; a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call hits the check above.
    this.target = null;

    target.etCardno = null;
    target.rb_cardtype = null;
    target.etCardname = null;
    target.tvIDcardno = null;
    target.etCardphonenum = null;
    target.etSafeno = null;
    target.llCardtype = null;
  }
}
