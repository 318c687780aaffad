/*
 * Withdrawal screen that shows the balance passed in the intent and lets the user pick a bank card
 * and submit an amount. At startup getbankcard loads the cards, sets cardno to the first card and
 * builds the picker labels. The card row opens the picker only after those labels exist. Until
 * then cardno is null, and a submit sends it as null. A successful submit opens
 * WithdrawalDetailActivity with the response, which closes this screen through the static instance
 * and finishActivity.
 */
package com.velvatro.yilusfc.activity_common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.CardListResponse;
import com.velvatro.yilusfc.model.WithdrawalResponse;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WithdrawalActivity extends BaseActivity {

    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.et_money)
    EditText etMoney;

    private String userid;

    private APIService netService;
    /**
     * Defaults to -1 when the intent has no balance extra, which then displays as "-1.0".
     */
    private double balancemoney;

    /**
     * Set in initViews; lets WithdrawalDetailActivity finish this screen without holding its own
     * reference.
     */
    private static WithdrawalActivity instance;

    private LinearLayout ll_cardno;
    /**
     * Card number sent with the withdrawal; it defaults to the first card and changes when the
     * user picks another.
     */
    private String cardno;
    /**
     * Labels shown in the picker, built in the same index order as bankcards' data list.
     */
    private String[] cardlist;// 银行卡
    @BindView(R.id.tv_cardno)
    TextView tvCardno;

    private CardListResponse bankcards;

    @Override
    public int getLayout() {
        return R.layout.activity_withdrawal;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("余额提现");
        netService = createNetService(APIService.class);
        ButterKnife.bind(this);
        instance = this;

        userid = getIntent().getStringExtra("userid");
        balancemoney = getIntent().getDoubleExtra("balance", -1);

        ll_cardno = findViewById(R.id.ll_cardno);
        // Taps are ignored until the card list has loaded.
        ll_cardno.setOnClickListener(view -> {
            if (cardlist != null) {
                showMenuDialog();
            }
        });

        tvMoney.setText(String.valueOf(balancemoney));

        etMoney.addTextChangedListener(new TextWatcher() {

            // e.g. "12.345": posDot is 2 and 6 - 2 - 1 = 3 > 2, so the character at index 5 is
            // deleted, giving "12.34".
            public void afterTextChanged(Editable edt) {
                // keep at most two digits after the decimal point
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                // No dot, or a dot at index 0 such as ".123", skips the limit entirely.
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    // Only one character goes per call, but editing the Editable here fires
                    // afterTextChanged again, so pasted "1.23456" shrinks through "1.2356" and
                    // "1.236" to "1.23".
                    edt.delete(posDot + 3, posDot + 4);
                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        });
        getbankcard();
    }

    private void getbankcard() {
        netService.getcardlist(userid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CardListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CardListResponse bankcard) {
                ViseLog.d(bankcard);
                if (bankcard != null) {
                    if (bankcard.getCode() == 1) {
                        bankcards = bankcard;

                        // The first card is the default selection, matching the label shown for
                        // index 0 below.
                        cardno = bankcards.getData().get(0).getCard_no();

                        cardlist = new String[bankcard.getData().size()];
                        for (int i = 0; i < bankcard.getData().size(); i++) {
                            String type = "";
                            // Codes 101 and 102 each get a label; any other code gets none.
                            if (bankcard.getData().get(i).getCard_type() == 101) {
                                type = "储蓄卡";
                            } else if (bankcard.getData().get(i).getCard_type() == 102) {
                                type = "信用卡";
                            }
                            // Only the first card's label is also shown on screen, matching the
                            // default cardno.
                            if (i == 0) {
                                // Label is bank name, type, four spaces, then the last four digits
                                // in parentheses, e.g. a number ending 5678 gives "(5678)".
                                tvCardno.setText(bankcard.getData().get(0).getBelong_bank_name() + type + "    ("
                                        + bankcard.getData().get(0).getCard_no().substring(
                                        bankcard.getData().get(0).getCard_no().length() - 4) + ")");
                            }
                            cardlist[i] = bankcard.getData().get(i).getBelong_bank_name() + type + "    ("
                                    + bankcard.getData().get(i).getCard_no().substring(
                                    bankcard.getData().get(i).getCard_no().length() - 4) + ")";
                        }
                    } else {
                        Toast.makeText(WithdrawalActivity.this, bankcard.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(WithdrawalActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                ViseLog.d(e);
                Toast.makeText(WithdrawalActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Uses cardlist and bankcards, which stay null until getbankcard() has succeeded; the card row
     * opens it only after that.
     */
    private void showMenuDialog() {
        // The picker index which points into both cardlist and bankcards' data list, because both
        // were filled in the same order.
        new QMUIDialog.MenuDialogBuilder(this)
                .addItems(cardlist, (dialog1, which) -> {
                    cardno = bankcards.getData().get(which).getCard_no();

                    String type = "";
                    if (bankcards.getData().get(which).getCard_type() == 101) {
                        type = "储蓄卡";
                    } else if (bankcards.getData().get(which).getCard_type() == 102) {
                        type = "信用卡";
                    }
                    tvCardno.setText(bankcards.getData().get(which).getBelong_bank_name() + type + "    ("
                            + bankcards.getData().get(which).getCard_no().substring(
                            bankcards.getData().get(which).getCard_no().length() - 4) + ")");
                    dialog1.dismiss();
                }).show();
    }

    private void balancemoney(String cardno) {

        // The amount goes as the raw text of the field; its only local check is the non-empty
        // check in onViewClicked.
        netService.balancemoney(userid, etMoney.getText().toString(), cardno).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<WithdrawalResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(WithdrawalResponse bala) {
                ViseLog.d(bala);
                if (bala != null) {
                    if (bala.getCode() == 1) {
                        Toast.makeText(WithdrawalActivity.this, bala.getMsg(), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(WithdrawalActivity.this, WithdrawalDetailActivity.class);
                        // Passed as a Serializable extra, which is how WithdrawalDetailActivity
                        // reads it back.
                        intent.putExtra("withdrawal", bala);
                        // This screen stays open under the detail screen until that screen calls
                        // finishActivity.
                        startActivity(intent);
                    } else {
                        Toast.makeText(WithdrawalActivity.this, bala.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(WithdrawalActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                ViseLog.d(e);
                Toast.makeText(WithdrawalActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so an older instance being
        // destroyed cannot clear a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Does nothing when no instance is registered or it is already finishing.
     */
    public static void finishActivity() {
        if (instance != null) {
            if (!instance.isFinishing()) {
                instance.finish();
            }
        }
    }

    @OnClick({R.id.btn_balance, R.id.tv_allbalance})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_balance:
                // Only an empty field is rejected here; any other text goes to the server as
                // typed.
                if ("".equals(etMoney.getText().toString())) {
                    NewToast.showMyToast(Toast.makeText(WithdrawalActivity.this, "请输入金额！", Toast.LENGTH_SHORT), 1000);
                } else {
                    //提交
                    balancemoney(cardno);
                }
                break;
            case R.id.tv_allbalance:
                // Fills the field with the whole balance as text, e.g. 12.5 becomes "12.5".
                etMoney.setText(String.valueOf(balancemoney));
                break;
        }
    }
}
