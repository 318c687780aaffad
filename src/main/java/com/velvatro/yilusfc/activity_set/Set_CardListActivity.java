/*
 * Shows the user's cards in a list, offers unbinding a card through a long-press popup, and opens
 * Set_AddCard1Activity to add one. The userid extra from the launching intent goes to every
 * request and to the add screen. onResume fetches the list, so it reloads on first show and on
 * each return to this screen. A long press stores the row in deleteposition and shows the popup;
 * its item opens a confirm dialog that reads the card from bankcards, and confirming calls
 * deletecard, which refetches the list on success. Requests run on the io scheduler and replies
 * are handled on the main thread.
 */
package com.velvatro.yilusfc.activity_set;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.adapter.CardlistAdapter;
import com.velvatro.yilusfc.model.CardListResponse;
import com.velvatro.yilusfc.model.CommonResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.PopupMenuView;

public class Set_CardListActivity extends BaseActivity {

    private APIService netService;
    private ListView lv_bankcard;
    private CardlistAdapter cardadapter;
    private String userid;
    private PopupMenuView menuView;
    /**
     * Holds the last response with code 1. The unbind dialog reads the card at deleteposition from
     * this response, not from the adapter.
     */
    private CardListResponse bankcards;
    /**
     * Row of the last long press, set before the popup shows; the dialog reads it twice: once when
     * building its message and again when confirm is pressed.
     */
    private int deleteposition;

    @Override
    public int getLayout() {
        return R.layout.activity_set_bank;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("银行卡配置");
        netService = createNetService(APIService.class);
        userid = getIntent().getStringExtra("userid");
        lv_bankcard = findViewById(R.id.lv_bankcard);
        // Returning true marks the long press as consumed by this listener.
        lv_bankcard.setOnItemLongClickListener((parent, view, position, id) -> {
            deleteposition=position;
            menuView.show(view);
            return true;
        });
        LinearLayout click_addclick = findViewById(R.id.click_addclick);
        click_addclick.setOnClickListener(view -> {
            Intent intent = new Intent(this, Set_AddCard1Activity.class);
            intent.putExtra("userid", userid);
            startActivity(intent);
        });

        // The popup is created after the long-press listener that uses it, which only touches
        // menuView when a press happens, after initViews has returned.
        menuView=new PopupMenuView(this);
        menuView.setMenuItems(Arrays.asList(new OptionMenu("删除")));
        // The clicked menu position is ignored because the menu holds the single delete item.
        menuView.setOnMenuClickListener((position, menu) -> {
            deletecardDialog();
            return true;
        });
    }
    private void deletecardDialog() {

        // The message shows the bank name and the last four characters of card_no; for a card_no
        // of 6222000011112222, substring(length - 4) gives 2222.
        new QMUIDialog.MessageDialogBuilder(Set_CardListActivity.this)
                .setTitle("解绑银行卡")
                .setMessage("确定解绑："+bankcards.getData().get(deleteposition).getBelong_bank_name()+ "（" + bankcards.getData().get(deleteposition).getCard_no().substring(bankcards.getData().get(deleteposition).getCard_no().length() - 4)+"）？")
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    // The card number is looked up again in bankcards at deleteposition when
                    // confirm is pressed, and deletecard sends it with userid.
                    deletecard(bankcards.getData().get(deleteposition).getCard_no());
                })
                .show();
    }

    /**
     * Only a response with code 1 replaces bankcards and the adapter. Any other code only toasts
     * the server message and leaves the shown list and bankcards as they were.
     */
    private void getcardlist() {
        netService.getcardlist(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CardListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CardListResponse card) {
                        ViseLog.d(card);
                        if (card != null) {
                            if (card.getCode() == 1) {
                                bankcards = card;
                                // A new adapter is built on each successful fetch instead of
                                // updating the old one, so the rows always come from the same
                                // response as bankcards.
                                cardadapter = new CardlistAdapter(Set_CardListActivity.this, card.getData());
                                lv_bankcard.setAdapter(cardadapter);
                                ViseLog.d(card);
                            } else {
                                Toast.makeText(Set_CardListActivity.this, card.getMsg(), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // A null response is reported as a parse failure and the current list
                            // stays.
                            Toast.makeText(Set_CardListActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        // Network or parsing errors show the exception message and leave bankcards
                        // unchanged.
                        Toast.makeText(Set_CardListActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void deletecard(String cardno) {
        netService.deletecard(userid, cardno)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse card) {
                        ViseLog.d(card);
                        if (card != null) {
                            if (card.getCode() == 1) {
                                // After a successful unbind the whole list is fetched again rather
                                // than removing the row locally, so bankcards and the rows stay
                                // aligned.
                                getcardlist();
                            } else {
                                Toast.makeText(Set_CardListActivity.this, card.getMsg(), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(Set_CardListActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Set_CardListActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initViews reloads the list whenever the screen comes back
        // to the foreground, such as after the add-card screen.
        getcardlist();
    }
}
