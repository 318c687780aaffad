/*
 * Shows the passenger's saved routes from the static list and lets the passenger run a match or
 * delete an entry. Tapping a row sends it to matchRoute. Success stores the response in
 * MatchingActivity.matchresponse and opens MatchingActivity, while a conflict code shows the
 * clashing booking. A long press stores the row in deleteposition and shows a one-item popup menu.
 * Choosing that item asks for confirmation, and the route leaves the displayed list only after the
 * server confirms the delete.
 */
package com.velvatro.yilusfc.activity_passenger;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.adapter.Travellist_pas_Adapter;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.MatchingResponse;
import com.velvatro.yilusfc.model.Matching_pas;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.PopupMenuView;

public class RoutelistActivity extends BaseActivity {

    /**
     * Static and given to the adapter by reference, so removals made in deleteroute appear once
     * notifyDataSetChanged runs.
     */
    public static List<Matching_pas> list = new ArrayList<>();

    private APIService netService;

    private String userid;

    private Travellist_pas_Adapter travel;





    /**
     * Row index set by the long-click listener and read later by the menu click and by
     * deleteroute.
     */
    private int deleteposition;

    private PopupMenuView menuView;


    @Override
    public int getLayout() {
        return R.layout.activity_travellist_pas;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        base_title.setText("常用路线");
        netService = createNetService(APIService.class);

        userid = getIntent().getStringExtra("userid");

        ListView lv_travel = findViewById(R.id.lv_travel);

        travel = new Travellist_pas_Adapter(this, list,1);
        lv_travel.setAdapter(travel);
        lv_travel.setOnItemClickListener((adapterView, view, i, l) -> {
            match(list.get(i));
            ViseLog.d(list.get(i));
        });
        // menuView is read only when a long press happens, after initViews has created it below.
        // The saved position is used by the menu click that follows.
        lv_travel.setOnItemLongClickListener((adapterView, view, i, l) -> {
            menuView.show(view);
            deleteposition = i;
            return true;
        });
        menuView = new PopupMenuView(this);
        menuView.setMenuItems(Arrays.asList(new OptionMenu("删除")));
        // The menu has a single item, so any click means delete. The route name comes from the
        // stored row.
        menuView.setOnMenuClickListener((position, menu) -> {
            showdeleteDialog(list.get(deleteposition).getRoute_name());
            return true;
        });
    }

    private void match(Matching_pas match){
        // The saved route is stamped with the current user id before it is sent. This same object
        // is then passed on to MatchingActivity.
        match.setUser_id(userid);
        netService.matchRoute(match)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MatchingResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MatchingResponse matching) {
                        // Code 1 hands the response to MatchingActivity through its static field
                        // before starting it. Code 10003 means an existing booking clashes. Other
                        // codes leave the screen as it is.
                        if (matching.getCode() == 1) {
                            MatchingActivity.matchresponse = matching;
                            Intent intent = new Intent(RoutelistActivity.this, MatchingActivity.class);
                            intent.putExtra("userid", userid);
                            intent.putExtra("match", match);
                            startActivity(intent);
                        } else if (matching.getCode() == 10003){
                            // The conflict text is built from the existing booking in extra_data:
                            // its date and time separated by four spaces, followed by its
                            // departure and destination.
                            String contact = matching.getExtra_data().getEstimate_depart_date() + "    " + matching.getExtra_data().getEstimate_depart_time() + ",您已预约行程：" + matching.getExtra_data().getEstimate_departure() + "至" + matching.getExtra_data().getEstimate_destination() + "附近";
                            showconflictDialog(contact,matching.getExtra_data().getOrder_id());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(RoutelistActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * The single action only dismisses the dialog. The passenger stays on the route list.
     */
    private void showconflictDialog(String contact, final String orderid) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("行程冲突提示")
                .setMessage(contact)
                .addAction("重新预约", (dialog, index) -> {
                        dialog.dismiss();
                })
                .show();
    }

    /**
     * Cancel only dismisses the dialog. Confirm dismisses it and then calls deleteroute for the
     * row in deleteposition.
     */
    private void showdeleteDialog(String routename) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("删除行程")
                .setMessage("确定删除您的常用路线<" + routename + ">？")
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("确定", (dialog, index) -> {
                    //删除
                    dialog.dismiss();
                    deleteroute();
                })
                .show();
    }

    private void deleteroute() {
        // The route object is captured now, so the later removal targets this route even if
        // deleteposition changes while the request runs.
        Matching_pas route = list.get(deleteposition);
        netService.deletepasroute(userid, route.getRoute_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse delete) {
                        // The deleted route's row is removed locally only after the server
                        // confirms, so the list matches the server's state.
                        if (delete != null && delete.getCode() == 1) {
                            NewToast.showMyToast(Toast.makeText(RoutelistActivity.this, delete.getMsg(), Toast.LENGTH_SHORT), 1000);
                            ViseLog.d(route);
                            // remove(Object) takes out the first element equal to route, not an
                            // element at an index.
                            list.remove(route);
                            travel.notifyDataSetChanged();
                            ViseLog.d(list);
                        } else {
                            NewToast.showMyToast(Toast.makeText(RoutelistActivity.this, delete.getMsg(), Toast.LENGTH_SHORT), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request failure shows a fixed timeout message and leaves the list
                        // unchanged.
                        NewToast.showMyToast(Toast.makeText(RoutelistActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
}
