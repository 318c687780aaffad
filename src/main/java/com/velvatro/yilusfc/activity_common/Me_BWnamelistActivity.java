/*
 * Lists and deletes entries of the user's white list or black list, chosen by the integer type
 * extra: 0 for white, 1 for black. initViews sets the titles and creates a popup menu with one
 * delete item. It also makes a long press on a row remember its position and show that menu. getbw
 * loads the list from onResume, so it reloads whenever the screen returns to the foreground, and a
 * successful deletebw calls getbw again to refresh. bwlist and deleteposition are the state shared
 * between the list, the menu and the delete call.
 */
package com.velvatro.yilusfc.activity_common;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.adapter.BWnamelistAdapter;
import com.velvatro.yilusfc.model.BWListResponse;
import com.velvatro.yilusfc.model.BWlistDate;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.PopupMenuView;

public class Me_BWnamelistActivity extends BaseActivity {

    private APIService netService;
    private String userid;
    private ListView lv_namelist;
    /**
     * 0 selects the white list and 1 the black list; the -1 default leaves the title and
     * explanation unset but is still sent with the request.
     */
    private int type;
    /**
     * Latest list from the server; the menu handler finds the entry to delete here by
     * deleteposition, so it has to match the adapter's rows.
     */
    private List<BWlistDate> bwlist;
    private PopupMenuView menuView;
    /**
     * Row index of the last long press, set before the menu can be clicked.
     */
    private int deleteposition;

    @Override
    public int getLayout() {
        return R.layout.activity_bwnamelist;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        netService = createNetService(APIService.class);
        userid = getIntent().getStringExtra("userid");
        TextView tv_listtitle = findViewById(R.id.tv_listtitle);
        type = getIntent().getIntExtra("type", -1);
        lv_namelist = findViewById(R.id.lv_namelist);
        // Returning true consumes the long press so no click follows. menuView is created further
        // down, but this listener only runs on a later user action, by which time it exists.
        lv_namelist.setOnItemLongClickListener((parent, view, position, id) -> {
            menuView.show(view);
            deleteposition = position;
            return true;
        });

        if (type == 0) {
            base_title.setText("白名单");
            tv_listtitle.setText("作为乘客，你将优先找到白名单司机的行程作为司机，白名单乘客将获得偏好设置里面的特权");
        } else if (type == 1) {
            base_title.setText("黑名单");
            tv_listtitle.setText("黑名单使你不会找到他的车或者他找不到你的车");
        }
        menuView = new PopupMenuView(this);
        menuView.setMenuItems(Arrays.asList(new OptionMenu("删除")));
        // The menu has a single item, so the clicked position is ignored and the row saved on long
        // press is deleted.
        menuView.setOnMenuClickListener((position, menu) -> {
            deletebw(bwlist.get(deleteposition).getId());
            return true;
        });

    }


    /**
     * Each successful load replaces bwlist and sets a new adapter rather than updating the old
     * one.
     */
    private void getbw() {
        netService.getbwlist(userid, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BWListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request error is reported as a server-timeout toast.
                        NewToast.showMyToast(Toast.makeText(Me_BWnamelistActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(BWListResponse bw) {
                        // Code 1 means success; a null body shows the parsing error and any other
                        // code shows the server's message.
                        if (bw != null && bw.getCode() == 1) {
                            bwlist = bw.getData();
                            BWnamelistAdapter bwname = new BWnamelistAdapter(Me_BWnamelistActivity.this, bwlist);
                            lv_namelist.setAdapter(bwname);

                            ViseLog.d(bw);
                        } else {
                            NewToast.showMyToast(Toast.makeText(Me_BWnamelistActivity.this, bw == null ? "数据解析异常" : bw.getMsg(), Toast.LENGTH_SHORT), 1000);
                        }
                    }
                });


    }

    private void deletebw(String bwlitemid) {
        netService.delbwlist(userid, bwlitemid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        NewToast.showMyToast(Toast.makeText(Me_BWnamelistActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(CommonResponse delbw) {
                        if (delbw != null && delbw.getCode() == 1) {
                            NewToast.showMyToast(Toast.makeText(Me_BWnamelistActivity.this, delbw.getMsg(), Toast.LENGTH_SHORT), 1000);
                            ViseLog.d(delbw);
                            // Reloads the list so the deleted entry disappears and bwlist lines up
                            // with the rows again.
                            getbw();
                        } else {
                            NewToast.showMyToast(Toast.makeText(Me_BWnamelistActivity.this, delbw == null ? "数据解析异常" : delbw.getMsg(), Toast.LENGTH_SHORT), 1000);
                        }
                    }
                });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initViews refreshes the list every time the screen comes
        // back to the foreground.
        getbw();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
