/*
 * Collects a bank card's details for a user and submits them as the first step of adding a card.
 * initViews fills a shared AddCardRequest with the user id and a fixed id-card type. The radio
 * group then sets the card type, the validity picker stores a date, and the next-step button
 * copies the text fields in before calling addcard. addcard checks the fields in order and, if the
 * server accepts them, opens Set_AddCard2Activity with the returned code. A static reference to
 * the latest instance lets that second screen close this one.
 */
package com.velvatro.yilusfc.activity_set;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.model.AddCardRequest;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.TimeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;

public class Set_AddCard1Activity extends BaseActivity {
    @BindView(R.id.et_cardno)
    EditText etCardno;
    @BindView(R.id.rb_cardtype)
    RadioGroup rb_cardtype;
    @BindView(R.id.et_cardname)
    EditText etCardname;
    @BindView(R.id.tv_IDcardno)
    EditText tvIDcardno;
    @BindView(R.id.et_cardphonenum)
    EditText etCardphonenum;
    @BindView(R.id.et_safeno)
    EditText etSafeno;
    @BindView(R.id.ll_cardtype)
    LinearLayout llCardtype;
    private    TimePickerDialog mDialogYearMonth;//时间选择器
    /**
     * A single request object built up across the listeners: each next-step press overwrites its
     * text fields, while the user id and card type persist from earlier steps.
     */
    private AddCardRequest addcard;
    private APIService netService;
    /**
     * Set in initViews to the most recently created screen, so finishActivity can close it from
     * Set_AddCard2Activity.
     */
    private  static Set_AddCard1Activity instance;
    private String  userid;
    /**
     * The expiry date in format5 form as picked; it stays null until the picker is confirmed, and
     * addcard rejects that for card type 102.
     */
    private String date;
    private TextView tv_validity;
    @Override
    public int getLayout() {
        return R.layout.activity_addcard;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("添加银行卡");
        netService  = createNetService(APIService.class);
         ButterKnife.bind(this);
        instance = this;
        userid = getIntent().getStringExtra("userid");
        addcard = new AddCardRequest();
        addcard.setUser_id(userid);
        addcard.setId_card_type("01");
        // Choosing rb_2 sets type 102 and reveals llCardtype for the expiry and security code;
        // choosing rb_1 sets 101 and hides it.
        rb_cardtype.setOnCheckedChangeListener((radioGroup, checkedId) ->{
            if (checkedId == R.id.rb_1){
                addcard.setCard_type(101);
                llCardtype.setVisibility(View.GONE);
            }else if (checkedId == R.id.rb_2){
                addcard.setCard_type(102);
                llCardtype.setVisibility(View.VISIBLE);

            }
        });
        tv_validity = findViewById(R.id.tv_validity);
        tv_validity.setOnClickListener(view -> {
            // The picker span in milliseconds: 630720000000 ms is 630720000 s, or 7300 days of 24
            // hours, added to now to give the latest selectable date.
            long range=630720000000L;
            Calendar startDate=Calendar.getInstance();
            startDate.setTimeInMillis(System.currentTimeMillis());
            Calendar enddate=Calendar.getInstance();
            enddate.setTimeInMillis(System.currentTimeMillis()+range);
            // A fresh picker is built on each tap. Confirming a date stores the format5 form for
            // the request and shows the format6 form in the view.
            TimePickerView pvTime =new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    Set_AddCard1Activity.this.date  = TimeUtil.format5.format(date.getTime());
                    tv_validity.setText(TimeUtil.format6.format(date.getTime()));
                }
            })
                    .setType(new boolean[]{true, true,false,false,false,false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setContentSize(17)
                    .setTitleSize(15)
                    .setTitleText("请选择信用卡到期时间") //标题
                    .setOutSideCancelable(false)
                    .isCyclic(false)
                    .setTitleColor(getResources().getColor(R.color.gray_666666))//标题文字颜色
                    .setSubmitColor(getResources().getColor(R.color.blue_FF008CE6))//确定按钮文字颜色
                    .setCancelColor(getResources().getColor(R.color.blue_FF008CE6))//取消按钮文字颜色
                    .setTitleBgColor(getResources().getColor(R.color.white_FFFFFFFF))//标题背景颜色
                    .setBgColor(getResources().getColor(R.color.white_FFFFFFFF))//滚轮背景颜色
                    .setTextColorCenter(getResources().getColor(R.color.blue_FF008CE6))
                    .setTextColorOut(getResources().getColor(R.color.gray_999999))
                    .setRangDate(startDate,enddate)
                    .setLabel("年","月","日","时","分","秒")
                    .isCenterLabel(false)
                    .isDialog(false)//是否显示为对话框样式
                    .build();
            // The wheels start at the current moment, which is also the lower bound of the range.
            pvTime.setDate(Calendar.getInstance());

            pvTime.show();
        });
        // Every field is read at press time, so edits made after a failed check are picked up on
        // the next press.
        findViewById(R.id.btn_nextstep).setOnClickListener(view -> {
            addcard.setCard_no(etCardno.getText().toString());
            addcard.setCard_holder(etCardname.getText().toString());
            addcard.setId_card(tvIDcardno.getText().toString());
            addcard.setPhone(etCardphonenum.getText().toString());
            addcard.setValid_date(date);
            addcard.setCvv(etSafeno.getText().toString());
            addcard();
        });
    }
    /**
     * Checks the request in a fixed order and stops at the first failing field with a toast; the
     * request is posted only when all checks pass. Empty text is caught as "". The expiry and
     * security code are required only for card type 102, so a 101 card can be submitted without
     * them.
     */
    private void addcard() {
        if ("".equals(addcard.getCard_no())){
            NewToast.showMyToast(Toast.makeText(this, "请输入银行卡号！", Toast.LENGTH_SHORT),1000);
            return;
        }
        // 0 counts as no type chosen; the radio listener only ever sets 101 or 102.
        if (addcard.getCard_type() == 0){
            NewToast.showMyToast(Toast.makeText(this, "请选择卡类型！", Toast.LENGTH_SHORT),1000);
            return;
        }
        if ("".equals(addcard.getCard_holder())){
            NewToast.showMyToast(Toast.makeText(this, "请输入持卡人姓名！", Toast.LENGTH_SHORT),1000);
            return;
        }
        if ("".equals(addcard.getId_card())){
            NewToast.showMyToast(Toast.makeText(this, "请输入证件号码！", Toast.LENGTH_SHORT),1000);
            return;
        }
        if ("".equals(addcard.getPhone())){
            NewToast.showMyToast(Toast.makeText(this, "请输入银行预留手机号！", Toast.LENGTH_SHORT),1000);
            return;
        }
        if (addcard.getCard_type() == 102) {
            if (addcard.getValid_date()==null){
                NewToast.showMyToast(Toast.makeText(this, "请输入卡有效期!", Toast.LENGTH_SHORT),1000);
                return;
            }
            if ("".equals(addcard.getCvv())){
                NewToast.showMyToast(Toast.makeText(this, "请输入安全码！", Toast.LENGTH_SHORT),1000);
                return;
            }

        }

        // The call runs on the io scheduler and its result is delivered on the main thread, where
        // the toasts and the activity start happen.
        netService.addcard(addcard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request, not only a timeout, shows the same
                        // connection message.
                        NewToast.showMyToast(Toast.makeText(Set_AddCard1Activity.this,"服务器连接超时", Toast.LENGTH_SHORT),1000);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse addbank) {
                        ViseLog.d(addbank);
                        // Code 1 means success. The server message is shown, and the data field,
                        // cast to String, is passed on as unique_code together with the user id
                        // for the SMS step. This screen is not finished here; Set_AddCard2Activity
                        // closes it on success.
                        if (addbank!=null&&addbank.getCode()==1){
                            NewToast.showMyToast(Toast.makeText(Set_AddCard1Activity.this,addbank.getMsg(), Toast.LENGTH_SHORT),1000);
                            Intent intent = new Intent(Set_AddCard1Activity.this,Set_AddCard2Activity.class);
                            intent.putExtra("userid",userid);
                            intent.putExtra("unique_code",(String)addbank.getData());
                            startActivity(intent);
                        }else {
                            NewToast.showMyToast(Toast.makeText(Set_AddCard1Activity.this,addbank.getMsg(), Toast.LENGTH_SHORT),1000);
                        }
                    }

                });

    }

    /**
     * Closes the last instance recorded in initViews unless it is already finishing, and does
     * nothing if no instance was ever created.
     */
    public static void finishActivity(){
        if (instance != null && !instance.isFinishing()){
            instance.finish();
        }

    }
}
