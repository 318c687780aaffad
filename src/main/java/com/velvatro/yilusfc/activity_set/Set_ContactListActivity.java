/*
 * Lists the user's emergency contacts, deletes one through a long-press popup, and links to
 * Set_ContactAddActivity. onResume loads the list through getcontact, which stores it in contacts
 * and hides the add link once more than five contacts exist. A long press records deleteposition
 * and shows the popup; its delete item passes that contact's id to deletecontact, which reloads
 * the list on success. Requests run on the io scheduler and replies are handled on the main
 * thread.
 */
package com.velvatro.yilusfc.activity_set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.adapter.ContactAdapter;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.ContactDateBean;
import com.velvatro.yilusfc.model.ContactResponse;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.PopupMenuView;

public class Set_ContactListActivity extends BaseActivity {

    private APIService netService;
    private ListView lv_contact;
    private TextView tv_addcontact;

    @Override
    public int getLayout() {
        return R.layout.activity_set_contact;
    }

    private String userid;
    /**
     * Row of the last long press. It indexes contacts when the popup's delete item is clicked.
     */
    private int deleteposition;
    /**
     * List from the last code-1 response; it backs both the adapter and the id lookup on delete,
     * so a row index matches the same contact until the next successful reload.
     */
    private List<ContactDateBean> contacts;
    private PopupMenuView menuView;

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("紧急联系人");
        netService = createNetService(APIService.class);
        userid = getIntent().getStringExtra("userid");

        lv_contact = findViewById(R.id.lv_contact);
        // The popup is shown before deleteposition is set, but both happen in this one callback,
        // so the field is set before any menu click can run.
        lv_contact.setOnItemLongClickListener((parent, view, position, id) -> {
                 menuView.show(view);
            deleteposition=position;
            return true;
        });
        tv_addcontact = findViewById(R.id.tv_addcontact);
        tv_addcontact.setOnClickListener(view -> {
            Intent intent = new Intent(this, Set_ContactAddActivity.class);
            intent.putExtra("userid", userid);
            startActivity(intent);
        });

        menuView=new PopupMenuView(this);
        menuView.setMenuItems(Arrays.asList(new OptionMenu("删除")));
        // The menu position is ignored because the popup holds a single delete item; the contact
        // comes from contacts at the row last long-pressed.
        menuView.setOnMenuClickListener((position, menu) -> {
            deletecontact(contacts.get(deleteposition).getId());
            return true;
        });

    }

    /**
     * Fetches the contact list for userid; on code 1 it replaces contacts, binds a new
     * ContactAdapter and sets the add link's visibility.
     */
    private void getcontact() {
        netService.getContactlist(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ContactResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ContactResponse contact) {
                        // On any other code the old list, contacts and the add link's visibility
                        // stay unchanged.
                        if (contact != null && contact.getCode() == 1) {
                            ViseLog.d(contact);
                            contacts = contact.getData();
                            ContactAdapter contactAdapter = new ContactAdapter(Set_ContactListActivity.this, contacts);
                            lv_contact.setAdapter(contactAdapter);
                             // Six or more contacts hide the add link; with exactly five, size() >
                             // 5 is false, so the link stays visible and a sixth can still be
                             // added.
                             if(contact.getData().size()>5){
                            tv_addcontact.setVisibility(View.GONE);
                            }else {
                                 tv_addcontact.setVisibility(View.VISIBLE);
                             }
                        } else {

                            NewToast.showMyToast(Toast.makeText(Set_ContactListActivity.this, contact.getMsg(), Toast.LENGTH_SHORT),1000);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure shows the same timeout text and keeps the current list.
                        NewToast.showMyToast(Toast.makeText(Set_ContactListActivity.this,  "服务器连接超时", Toast.LENGTH_SHORT),1000);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Deletes the contact with the given id for userid, then reloads the list when the server
     * replies with code 1.
     */
    private void deletecontact(String id) {
        netService.delContactlist(userid,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse contact) {
                        if (contact != null && contact.getCode() == 1) {
                            // The list is reloaded before the toast, so contacts is replaced only
                            // when that reload succeeds.
                            getcontact();
                            NewToast.showMyToast(Toast.makeText(Set_ContactListActivity.this, contact.getMsg(), Toast.LENGTH_SHORT),1000);
                            ViseLog.d(contact);
                        } else {

                            NewToast.showMyToast(Toast.makeText(Set_ContactListActivity.this, contact.getMsg(), Toast.LENGTH_SHORT),1000);

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        NewToast.showMyToast(Toast.makeText(Set_ContactListActivity.this,  "服务器连接超时", Toast.LENGTH_SHORT),1000);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume also picks up a contact that Set_ContactAddActivity added
        // before it finished.
        getcontact();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
