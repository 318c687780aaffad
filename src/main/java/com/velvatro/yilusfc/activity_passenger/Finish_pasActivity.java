/*
 * Shows one passenger order screen, choosing the body from the "status" intent extra and loading
 * its data in onResume: getpasroute fills the driver card and the status text, and for statuses 2
 * and 3 getpay fills the payment lists. The cashier can pay by WeChat or Alipay through a server
 * token, by balance after a password dialog, or by bank card in two requests joined by an SMS
 * code. Every successful payment path calls setUI(4) and then StartPasActivity.finishActivity().
 * The like, follow and blacklist toggles keep local flags that mirror the trip details and change
 * only after the server answers code 1. Follow and blacklist clear each other, and code 12000
 * opens a dialog that resends with force_add 1.
 */
package com.velvatro.yilusfc.activity_passenger;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.juhe.juhesdk.JuHeAliPay;
import com.juhe.juhesdk.JuHeWxPay;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.Html5Activity;
import com.velvatro.yilusfc.activity_set.Set_AddCard1Activity;
import com.velvatro.yilusfc.adapter.PayCardAdapter;
import com.velvatro.yilusfc.adapter.PayTypeAdapter;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.PasTripResponse;
import com.velvatro.yilusfc.model.PayTypeResponse;
import com.velvatro.yilusfc.tools.AppUtil;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.TimeUtil;
import com.velvatro.yilusfc.tools.ViewUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.Date;

/**
 * Shows one passenger order in a final or payable state: the cashier (2, 3), finished (4), refused
 * (8) or cancelled (9) body, plus the driver card with like, follow and blacklist toggles.
 */
public class Finish_pasActivity extends BaseActivity {

    @BindView(R.id.imgv_head)
    AvatarView imgvHead;
    @BindView(R.id.imgv_sex)
    ImageView imgvSex;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_carband)
    TextView tvCarband;
    @BindView(R.id.tv_carno)
    TextView tvCarno;
    @BindView(R.id.tv_today)
    TextView tvToday;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_addressstart)
    TextView tvAddressstart;
    @BindView(R.id.tv_addressend)
    TextView tvAddressend;
    @BindView(R.id.tv_zan)
    TextView tvZan;
    @BindView(R.id.imgv_zan)
    ImageView imgvZan;
    @BindView(R.id.tv_guanzhu)
    TextView tvGuanzhu;
    @BindView(R.id.imgv_guanzhu)
    ImageView imgvGuanzhu;
    @BindView(R.id.tv_lahei)
    TextView tvLahei;
    @BindView(R.id.imgv_lahei)
    ImageView imgvLahei;
    @BindView(R.id.tv_help)
    TextView tvHelp;
    @BindView(R.id.imgv_help)
    ImageView imgvHelp;
    /**
     * Retrofit-style service created in initViews; every request below goes through it, runs on
     * the io scheduler and delivers its result on the main thread.
     */
    private APIService netService;
    private String userid;
    /**
     * These three flags start false, are overwritten from the trip details in getpasroute and are
     * then flipped only when a toggle request returns code 1, so they follow the server's last
     * answer.
     */
    private boolean iszan = false;
    private boolean isguanzhu = false;
    private boolean islahei = false;
    /**
     * Order id from the intent, sent with the trip, pay-token, balance, bank card and like
     * requests.
     */
    private String orderid;
    //用于判断是否是拒载和取消以及已完成状态
    private int orderstatus;
    /**
     * Extra that only matters to the cashier body: when it is absent (-1), setUI(2 or 3) hides the
     * back button.
     */
    private int status1;
    /**
     * Null until the first trip response with code 1; the follow and blacklist clicks are ignored
     * while it is null because both requests read the driver and passenger ids from it.
     */
    private PasTripResponse.DataBean details;
    /**
     * Only set when setUI(8) inflates the refused body; getpasroute writes to it only when
     * orderstatus is 8, which is the case where initViews has called setUI(8).
     */
    private TextView tv_why;
    /**
     * Only set by setUI(9); getpasroute writes the canceller text into it only when orderstatus is
     * 9.
     */
    private TextView tv_cancel;
    /**
     * The ll_body container, looked up on the first setUI call; later calls reuse it and remove
     * the previous body before adding a new one, so only one status body is shown at a time.
     */
    private LinearLayout mLinearLayout;
    /**
     * Payment options from getpay; the two cashier lists are empty until it is set, so the item
     * click handlers that index into it can only fire afterwards.
     */
    private PayTypeResponse.DataBean pay;
    private ListView lv_pay;
    private ListView lv_card;
    private String driverid;
    /**
     * Belongs to the cashier body; filled with the estimated price by getpasroute when orderstatus
     * is 2 or 3.
     */
    private TextView tv_paymoney;
    /**
     * Belongs to the finished body; filled either by setUI(4) when details already exist or by
     * getpasroute when they arrive later.
     */
    private TextView tv_money;

    @Override
    public int getLayout() {
        return R.layout.activity_finish_pas;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Binding must come first, because setUI below already touches bound views such as tvZan
        // and, through the base class, base_title.
        ButterKnife.bind(this);
        DialogUtil.createLoadDialog(this);
        netService = createNetService(APIService.class);
        userid = getIntent().getStringExtra("userid");
        orderid = getIntent().getStringExtra("orderid");
        // orderstatus keeps this intent value for the whole life of the screen; setUI(4) after a
        // payment does not change it, so later onResume and getpasroute checks still see the
        // status the screen opened with.
        orderstatus = getIntent().getIntExtra("status", -1);
        status1 = getIntent().getIntExtra("status1", -1);
        //确保点赞可见
        tvZan.setVisibility(View.VISIBLE);
        // Only builds the body; no data is loaded here, because onResume runs right after and
        // starts the trip and payment requests.
        setUI(orderstatus);
    }

    private void setUI(int status) {
        // Each status branch swaps the ll_body content. Statuses 2 and 3 share the cashier, 4 is
        // finished, 8 refused, 9 cancelled; any other value, including -1 for a missing extra,
        // leaves the screen as it is.
        switch (status) {
            case 2:
            case 3:
                //待付款
                base_title.setText("收银台");
                if (status1 == -1) {
                    base_back.setVisibility(View.GONE);
                }
                // In cashier mode view1 is shown and the foot area hidden; case 4 reverses both.
                findViewById(R.id.view1).setVisibility(View.VISIBLE);
                findViewById(R.id.foot).setVisibility(View.GONE);
                //添加中间的主视图内容，便于添加其他的布局
                if (mLinearLayout == null) {
                    mLinearLayout = findViewById(R.id.ll_body);
                } else {
                    mLinearLayout.removeAllViews();
                }
                //已完成，待付款状态
                View body = LayoutInflater.from(this).inflate(R.layout.contain_status_payfoot, mLinearLayout, false);
                mLinearLayout.addView(body);
                TextView tv_newpay = body.findViewById(R.id.tv_newpay);
                // Opens the add-card screen; coming back resumes this activity, and onResume calls
                // getpay again for statuses 2 and 3, so a newly added card shows up in lv_card.
                tv_newpay.setOnClickListener(view -> {
                    Intent intent = new Intent(this, Set_AddCard1Activity.class);
                    intent.putExtra("userid", userid);
                    startActivity(intent);
                });
                tv_paymoney = body.findViewById(R.id.tv_paymoney);
                lv_pay = body.findViewById(R.id.lv_pay);
                lv_card = body.findViewById(R.id.lv_card);
                // The click position indexes the same pay type list the adapter was built from.
                // Key 1 needs the WeChat package installed and key 2 the Alipay package, otherwise
                // a toast is shown; key 4 opens the balance password dialog; any other key does
                // nothing.
                lv_pay.setOnItemClickListener((adapterView, view, i, l) -> {
                    switch (pay.getPay_type_list().get(i).getPay_type_key()) {
                        case 1:
                            //微信支付
                            if (AppUtil.isAvilible(this, "com.tencent.mm")) {
                                getpayToken(1);
                            } else {
                                NewToast.showMyToast(Toast.makeText(this, "微信版本太旧或未安装！", Toast.LENGTH_SHORT), 1000);
                            }
                            break;
                        case 2:
                            //支付宝支付
                            if (AppUtil.isAvilible(this, "com.eg.android.AlipayGphone")) {
                                getpayToken(2);
                            } else {
                                NewToast.showMyToast(Toast.makeText(this, "支付宝版本太旧或未安装！", Toast.LENGTH_SHORT), 1000);
                            }

                            break;
                        case 4:
                            //余额支付
                            showmoneypay();

                            break;
                    }

                });
                lv_card.setOnItemClickListener((adapterView, view, i, l) -> {
                    // First step of a bank card payment; the card number of the tapped row is sent
                    // and the reply leads to the SMS code dialog.
                    bankcardpay1(pay.getBank_card_list().get(i).getCard_no());
                });
                break;
            case 4:
                //行程已完成
                base_title.setText("行程已完成");
                // The back button is shown again here because the cashier branch may have hidden
                // it when status1 was -1.
                base_back.setVisibility(View.VISIBLE);
                // Dismissed here because a successful payment that ends in setUI(4) may still have
                // the "paying" load dialog on screen.
                DialogUtil.dismissLoadDialog();
                // tv_unpay is hidden in the finished state; the cashier branch leaves it as the
                // layout defines it.
                findViewById(R.id.tv_unpay).setVisibility(View.GONE);
                findViewById(R.id.view1).setVisibility(View.GONE);
                findViewById(R.id.foot).setVisibility(View.VISIBLE);
                //添加中间的主视图内容，便于添加其他的布局
                if (mLinearLayout == null) {
                    mLinearLayout = findViewById(R.id.ll_body);
                } else {
                    mLinearLayout.removeAllViews();
                }
                //已完成状态
                body = LayoutInflater.from(this).inflate(R.layout.contain_status_finish, mLinearLayout, false);
                mLinearLayout.addView(body);
                tv_money = body.findViewById(R.id.tv_money);
                // details is still null when this runs before the first trip response. In that case
                // getpasroute fills tv_money once the details arrive.
                if (details != null) {
                    tv_money.setText(details.getEstimate_price());
                }
                break;
            case 8:
                //拒载
                base_title.setText("行程已拒载");
                // The refused and cancelled branches only set the title and body; their
                // explanation text arrives later through getpasroute.
                if (mLinearLayout == null) {
                    mLinearLayout = findViewById(R.id.ll_body);
                } else {
                    mLinearLayout.removeAllViews();
                }
                body = LayoutInflater.from(this).inflate(R.layout.contain_status_refused, mLinearLayout, false);
                mLinearLayout.addView(body);
                tv_why = body.findViewById(R.id.tv_why);
                break;
            case 9:
                //已取消
                base_title.setText("行程已取消");
                if (mLinearLayout == null) {
                    mLinearLayout = findViewById(R.id.ll_body);
                } else {
                    mLinearLayout.removeAllViews();
                }
                body = LayoutInflater.from(this).inflate(R.layout.contain_status_cancel, mLinearLayout, false);
                mLinearLayout.addView(body);
                tv_cancel = body.findViewById(R.id.tv_cancel);

                break;
            default:
                // Reached for -1 and any status other than 2, 3, 4, 8 and 9, so title and body
                // keep what the layout provides.
                break;
        }
    }

    private void showmoneypay() {
        // Balance payment password prompt. An empty entry keeps the dialog open and shows a toast;
        // a non-empty one shows the load dialog, sends the password to moneypay and closes the
        // prompt.
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder
                .setTitle("请输入密码")
                .setPlaceholder("在此输入密码")
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    CharSequence text = builder.getEditText().getText();
                    if (text != null && text.length() > 0) {
                        DialogUtil.showLoadDialog("付款中...");
                        moneypay(text.toString());
                        dialog.dismiss();
                    } else {
                        Toast.makeText(this, "请填入密码", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }


    private void showcardpay(String outbizno) {
        // Second step of a bank card payment. outbizno is the string that bankcardpay1 received
        // and links the SMS code to that first request.
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder
                .setTitle("请输入验证码")
                .setPlaceholder("在此输入验证码")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    CharSequence text = builder.getEditText().getText();
                    // Only an entry of exactly six characters is accepted, for example "123456";
                    // five or seven characters keep the dialog open with a toast.
                    if (text != null && text.length() == 6) {
                        DialogUtil.showLoadDialog("付款中...");
                        bankcardpay2(outbizno, text.toString());
                        dialog.dismiss();
                    } else {
                        Toast.makeText(this, "请输入正确验证码！", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    private void bankcardpay1(String cardno) {
        // Starts a bank card payment for the current order. On code 1 the response data is cast to
        // String and carried into the SMS code dialog; any other code only shows the server
        // message.
        netService.cardpay1(userid, orderid, cardno)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse cardpay) {
                        ViseLog.d(cardpay);
                        if (cardpay.getCode() == 1) {
                            showcardpay((String) cardpay.getData());
                        } else {
                            NewToast.showMyToast(Toast.makeText(Finish_pasActivity.this, cardpay.getMsg(), Toast.LENGTH_SHORT), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Finish_pasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        // Any load dialog still open is dismissed on both error and completion, so
                        // a failed request does not leave the screen blocked.
                        DialogUtil.dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }
                });
    }

    private void bankcardpay2(String outbizno, String smscode) {
        // Confirms the bank card payment with the SMS code. The server message is shown for every
        // non-null reply, but only code 1 switches to the finished body and closes the trip
        // screen.
        netService.cardpay2(userid, outbizno, smscode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse payfinish) {
                        ViseLog.d(payfinish);
                        if (payfinish != null) {
                            NewToast.showMyToast(Toast.makeText(Finish_pasActivity.this, payfinish.getMsg(), Toast.LENGTH_SHORT), 1000);
                            if (payfinish.getCode() == 1) {
                                setUI(4);
                                StartPasActivity.finishActivity();
                            }
                        } else {
                            // A null reply dismisses the load dialog at once instead of waiting
                            // for onComplete.
                            DialogUtil.dismissLoadDialog();
                            NewToast.showMyToast(Toast.makeText(Finish_pasActivity.this, "数据解析异常", Toast.LENGTH_SHORT), 1000);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Finish_pasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        DialogUtil.dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }
                });
    }

    /**
     * Loads the payment types and saved bank cards into the two cashier lists. lv_pay and lv_card
     * exist only after setUI(2 or 3) has inflated the cashier body.
     */
    private void getpay() {
        // Both adapters are built from one response. Each height call comes after its setAdapter,
        // since it sizes the list from the rows the adapter provides.
        netService.getpaytype(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayTypeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PayTypeResponse pay1) {
                        if (pay1 != null) {
                            ViseLog.d(pay1);
                            if (pay1.getCode() == 1) {
                                pay = pay1.getData();
                                PayTypeAdapter payadapter = new PayTypeAdapter(Finish_pasActivity.this, pay.getPay_type_list());
                                lv_pay.setAdapter(payadapter);
                                ViewUtil.setListViewHeightBasedOnChildren(lv_pay);
                                PayCardAdapter cardadapter = new PayCardAdapter(Finish_pasActivity.this, pay.getBank_card_list());
                                lv_card.setAdapter(cardadapter);
                                ViewUtil.setListViewHeightBasedOnChildren(lv_card);
                            } else {
                                // A non-1 code leaves pay unset and both lists empty, so no
                                // payment row can be tapped until a later getpay succeeds.
                                Toast.makeText(Finish_pasActivity.this, pay1.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Finish_pasActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Finish_pasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void getpayToken(int type) {
        // Asks the server for a pay token for this order; type 1 is WeChat and type 2 Alipay,
        // matching the keys used in the lv_pay click handler, and the response data is cast to
        // String and passed to the SDK.
        netService.getpayToken(userid, orderid, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse pay1) {
                        if (pay1 != null) {
                            ViseLog.d(pay1);
                            if (pay1.getCode() == 1) {
                                if (type == 1) {
                                    //微信支付
                                    JuHeWxPay juHeWxPay = new JuHeWxPay(Finish_pasActivity.this, (String) pay1.getData(), getString(R.string.wx_appid));
                                    // The WeChat result is not handled in this method; after the
                                    // WeChat app returns, onResume reloads the trip, and
                                    // getpasroute switches to the finished body if the server
                                    // reports status 4.
                                    juHeWxPay.execute();
                                } else if (type == 2) {
                                    //支付宝支付
                                    JuHeAliPay juHeAliPay = new JuHeAliPay(Finish_pasActivity.this, (String) pay1.getData(), R.style.Dialog_Fullscreen) {
                                        @Override
                                        protected void ret(String result) {
                                            ViseLog.d("支付宝返回:" + result);
                                            // Only the result "0000" switches to the finished body
                                            // and closes the trip screen; any other result leaves
                                            // the cashier in place so the user can retry.
                                            switch (result) {
                                                case "0000":
                                                    setUI(4);
                                                    StartPasActivity.finishActivity();
                                                    break;
                                                default:
                                                    break;
                                            }

                                        }
                                    };
                                    juHeAliPay.show();

                                }
                            } else {
                                Toast.makeText(Finish_pasActivity.this, pay1.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Finish_pasActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Finish_pasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        DialogUtil.dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }
                });
    }

    private void moneypay(String pwd) {
        // The password is passed through Encrypt.string2MD5 before sending, so the plain text is
        // never part of the request. Code 1 switches to the finished body; any other code shows
        // the server message.
        netService.moneypay(userid, orderid, Encrypt.string2MD5(pwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse pay) {
                        if (pay != null) {
                            if (pay.getCode() == 1) {
                                setUI(4);
                                StartPasActivity.finishActivity();
                            } else {
                                Toast.makeText(Finish_pasActivity.this, pay.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Finish_pasActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Finish_pasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        DialogUtil.dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }
                });
    }

    private void getpasroute() {
        // Loads the trip details that the driver card, the status texts and the follow and
        // blacklist requests depend on. Only this request is bound to the DESTROY event, so its
        // result is dropped if the activity is destroyed first.
        netService.getpastripdetails(userid, orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<PasTripResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<PasTripResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PasTripResponse trip) {
                        if (trip != null) {
                            if (trip.getCode() == 1) {
                                details = trip.getData();
                                // The placeholder draws an avatar from the driver name while the
                                // head image loads or when it cannot be loaded.
                                Glide.with(Finish_pasActivity.this)
                                        .load(details.getDriver_head_image())
                                        .apply(RequestOptions.circleCropTransform()
                                                .placeholder(new AvatarPlaceholder(details.getDriver_name(), 40, ""))
                                                .fitCenter())
                                        .into(imgvHead);
                                tvName.setText(details.getDriver_name());
                                // Gender 2 shows the girl icon; 1 and every other value, including
                                // missing data, show the boy icon.
                                if (details.getDriver_gender() == 1) {
                                    imgvSex.setImageResource(R.mipmap.icon_boy);
                                } else if (details.getDriver_gender() == 2) {
                                    imgvSex.setImageResource(R.mipmap.icon_girl);
                                } else {
                                    imgvSex.setImageResource(R.mipmap.icon_boy);
                                }
                                tvCarband.setText(details.getVehicle_brand());
                                tvCarno.setText(details.getVehicle_plate_number());
                                // The departure date is parsed with TimeUtil.format1 and turned
                                // into a day label; if parsing fails the label keeps its previous
                                // text and the rest of the card is still filled.
                                try {
                                    Date date1 = TimeUtil.format1.parse(details.getEstimate_depart_date());
                                    String today = TimeUtil.Day(date1.getTime(), details.getEstimate_depart_date());
                                    tvToday.setText(today);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                tvTime.setText(details.getEstimate_depart_time());
                                tvAddressstart.setText(details.getEstimate_departure());
                                tvAddressstart.setMaxEms(8);
                                tvAddressend.setText(details.getEstimate_destination());

                                // Each flag is true only when its field equals 1, and the three
                                // views are repainted straight after so the icons match the
                                // server.
                                iszan = details.getDriver_thumbup_flag() == 1;
                                isguanzhu = details.getPassenger_white_driver() == 1;
                                islahei = details.getPassenger_black_driver() == 1;
                                zan(iszan);
                                lahei(islahei);
                                guanzhu(isguanzhu);
                                if (orderstatus == 8) {
                                    //拒载
                                    tv_why.setText(details.getOrder_note());
                                }
                                if (orderstatus == 9) {
                                    //取消
                                    if (details.getCancel_type() == 1) {
                                        //车主取消
                                        tv_cancel.setText("该行程已被车主取消");
                                    } else {
                                        //乘客取消
                                        tv_cancel.setText("该行程已被您取消");
                                    }
                                }
                                // Because orderstatus is the intent value, this still runs after a
                                // payment has switched the body to finished; tv_paymoney then
                                // refers to the removed cashier view.
                                if (orderstatus == 2 || orderstatus == 3) {
                                    //待付款 从付款界面过来，获取预估价格
                                    tv_paymoney.setText(details.getEstimate_price());
                                }
                                if (orderstatus == 4) {
                                    //已完成
                                    tv_money.setText(details.getEstimate_price());
                                }
                                // Saved for the driver info button, which sends null as driverid
                                // until this point is reached.
                                driverid = details.getDriver_id();
                                //更新为最新状态
                                if (details.getOrder_status() == 4) {
                                    setUI(4);
                                    StartPasActivity.finishActivity();
                                }
                            } else {
                                Toast.makeText(Finish_pasActivity.this, trip.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Finish_pasActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Finish_pasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Paints the like button: liked uses the orange text and filled heart, not liked the gray text
     * and empty heart.
     */
    private void zan(boolean iszan) {
        if (iszan) {
            tvZan.setTextColor(getResources().getColor(R.color.red_FF6000));
            imgvZan.setImageResource(R.mipmap.icon_love_a);
        } else {
            tvZan.setTextColor(getResources().getColor(R.color.gray_999999));
            imgvZan.setImageResource(R.mipmap.icon_love_u);
        }
    }

    /**
     * Paints the follow button: followed uses blue text and the active icon, otherwise gray text
     * and the inactive icon.
     */
    private void guanzhu(boolean isguanzhu) {
        if (isguanzhu) {//已关注的
            tvGuanzhu.setTextColor(getResources().getColor(R.color.blue_FF008CE6));
            imgvGuanzhu.setImageResource(R.mipmap.tripsend_icon_follow_a);
        } else {//没关注的
            tvGuanzhu.setTextColor(getResources().getColor(R.color.gray_999999));
            imgvGuanzhu.setImageResource(R.mipmap.tripsend_icon_follow_u);
        }
    }

    /**
     * Paints the blacklist button: blacklisted uses dark gray text and the active icon, otherwise
     * light gray text and the inactive icon.
     */
    private void lahei(boolean islahei) {
        if (islahei) {
            tvLahei.setTextColor(getResources().getColor(R.color.gray_333333));
            imgvLahei.setImageResource(R.mipmap.tripsend_icon_blacklist_a);
        } else {
            tvLahei.setTextColor(getResources().getColor(R.color.gray_999999));
            imgvLahei.setImageResource(R.mipmap.tripsend_icon_blacklist_u);
        }
    }

    /**
     * Follow and blacklist are first sent with force_add 0. Only the confirmation dialogs resend
     * with 1. Both need the driver from the trip details, so they do nothing until those arrive.
     */
    @OnClick({R.id.tv_zanclick, R.id.tv_guanzhuclick, R.id.ll_laheiclick, R.id.btn_drv, R.id.tv_helpclick})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_laheiclick:
                if (details != null) {
                    getlahei(0);
                }
                break;
            case R.id.tv_guanzhuclick:
                if (details != null) {
                    getguanzhu(0);
                }
                break;
            // Liking needs only the user and order ids, so unlike follow and blacklist it works
            // before the trip details arrive.
            case R.id.tv_zanclick:
                getzan();
                break;
            case R.id.btn_drv:
                // driverid comes from the trip details, so a tap before they load starts the
                // driver screen with a null driver id.
                Intent intent = new Intent(this, DriverInfoActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("driverid", driverid);
                startActivity(intent);
                break;
            case R.id.tv_helpclick://帮助
                // Opens the help page by its relative resource path in the in-app web screen
                // titled with the customer service label.
                Html5Activity.intentActivity(this, "resources/hot-question-zh-carsharing.jsp", "客服");
                break;
        }
    }

    private void getzan() {
        // Sends the opposite of the current state: 0 to remove a like when iszan is true, 1 to add
        // one otherwise. Only code 1 flips the flag and repaints; other codes change nothing and
        // show no message.
        netService.paszan(userid, orderid, iszan ? 0 : 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse dz) {
                        if (dz != null) {
                            if (dz.getCode() == 1) {
                                NewToast.showMyToast(Toast.makeText(Finish_pasActivity.this, dz.getMsg(), Toast.LENGTH_SHORT), 1000);
                                iszan = !iszan;
                                zan(iszan);
                            }
                        } else {
                            NewToast.showMyToast(Toast.makeText(Finish_pasActivity.this, "数据解析异常", Toast.LENGTH_SHORT), 1000);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Finish_pasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void getguanzhu(int force_add) {
        // Sends the target follow state (0 to unfollow, 1 to follow) with the driver and passenger
        // ids from details. Code 12000 opens the confirmation dialog instead of changing state.
        netService.pasguanzhu(userid, details.getDriver_id(), isguanzhu ? 0 : 1, details.getPassenger_id(), force_add)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse gz) {
                        if (gz != null) {
                            if (gz.getCode() == 1) {
                                //操作成功
                                NewToast.showMyToast(Toast.makeText(Finish_pasActivity.this, gz.getMsg(), Toast.LENGTH_SHORT), 1000);
                                isguanzhu = !isguanzhu;
                                guanzhu(isguanzhu);
                                // A followed owner is off the black list (a forced follow takes them off).
                                islahei = islahei && !isguanzhu;
                                // Example: blacklisted and not followed, a forced follow succeeds,
                                // so isguanzhu becomes true, islahei becomes false and both icons
                                // are repainted. An unfollow leaves islahei as it was.
                                lahei(islahei);
                            } else if (gz.getCode() == 12000) {
                                //已在黑名单中
                                guanzhuDialog();
                            }
                        } else {
                            NewToast.showMyToast(Toast.makeText(Finish_pasActivity.this, "数据解析异常", Toast.LENGTH_SHORT), 1000);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Finish_pasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void getlahei(int force_add) {
        // Mirror of getguanzhu for the blacklist: sends 0 to remove or 1 to add, repaints on code
        // 1 and asks for confirmation on code 12000.
        netService.paslahei(userid, details.getDriver_id(), islahei ? 0 : 1, details.getPassenger_id(), force_add)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse lh) {
                        if (lh != null) {
                            if (lh.getCode() == 1) {
                                NewToast.showMyToast(Toast.makeText(Finish_pasActivity.this, lh.getMsg(), Toast.LENGTH_SHORT), 1000);
                                islahei = !islahei;
                                lahei(islahei);
                                // A blacklisted owner is off the white list (a forced blacklist takes them off).
                                isguanzhu = isguanzhu && !islahei;
                                // Example: followed and a blacklist succeeds, so islahei becomes
                                // true and isguanzhu false; removing from the blacklist leaves
                                // isguanzhu unchanged.
                                guanzhu(isguanzhu);
                            } else if (lh.getCode() == 12000) {
                                laheiDialog();
                            }
                        } else {
                            NewToast.showMyToast(Toast.makeText(Finish_pasActivity.this, "数据解析异常", Toast.LENGTH_SHORT), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Finish_pasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void laheiDialog() {
        // Shown when the server answers 12000 to a blacklist request. Confirming resends with
        // force_add 1; cancelling leaves both flags unchanged.
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("该用户已在您的白名单内，是否继续拉黑？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    getlahei(1);
                })
                .show();
    }

    private void guanzhuDialog() {
        // Shown when the server answers 12000 to a follow request. Confirming resends with
        // force_add 1, and the success path in getguanzhu then also clears the blacklist flag.
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("该用户已在您的黑名单内，是否取消拉黑并进行关注？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    getguanzhu(1);
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load dialog is created again on every resume, the same call initViews makes, before
        // the trip request starts.
        DialogUtil.createLoadDialog(this);
        // Reloaded on every resume, so returning from the WeChat app, the add-card screen or the
        // driver screen refreshes the card, the flags and the order status.
        getpasroute();
        // Uses the intent status, so the payment lists are fetched on each resume of a screen
        // opened as 2 or 3, even after it has switched to the finished body.
        if (orderstatus == 2 || orderstatus == 3) {
            getpay();
        }
    }
}
