/*
 * Lists a driver's saved routes and lets each be edited or deleted from a long-press menu. The
 * list is a public static field handed to the adapter, so the rows shown are whatever it holds
 * when the screen opens, and a delete removes the item from it directly. A long press stores the
 * row index and opens the popup; Edit opens Map_RouteActivity in edit mode for that route, and
 * Delete puts only that route's id into the request and asks for confirmation before deleteroute
 * posts it. The add button opens the same map screen without the edit flag.
 */
package com.velvatro.yilusfc.activity_driver;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.adapter.Travellist_drv_Adapter;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.DeleteRouteRequest;
import com.velvatro.yilusfc.model.DrvRouteResponse;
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
    public static List<DrvRouteResponse.DataBean> list=new ArrayList<>();
    private PopupMenuView menuView;
    private Travellist_drv_Adapter travel;
    private APIService netService;
    /**
     * Row index of the last long press, which the menu actions read.
     */
    private int deleteposition;
    /**
     * One request reused for every delete; the user id is set once in initViews and the id list is
     * refilled for each delete.
     */
    private DeleteRouteRequest deleteroute=new DeleteRouteRequest();

    @Override
    public int getLayout() {
        return R.layout.activity_travellist_drv;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("常用出行");
        netService=createNetService(APIService.class);

        String userid=getIntent().getStringExtra("userid");
        deleteroute.setUser_id(userid);
        ListView lv_travel = findViewById(R.id.lv_travel);
        // The adapter is given the static list itself, so removing from it and calling
        // notifyDataSetChanged updates the rows.
        travel = new Travellist_drv_Adapter(this,list,1,userid);
        lv_travel.setAdapter(travel);
        // Returning true consumes the long press, so it does not also act as a plain click.
        lv_travel.setOnItemLongClickListener((parent, view, position, id) -> {


            deleteposition=position;
            menuView.show(view);
            return true;
        });
        Button btn_addtravel2=findViewById(R.id.btn_addtravel2);
        btn_addtravel2.setOnClickListener(view -> {
            Intent intent1=new Intent(RoutelistActivity.this,Map_RouteActivity.class);
            intent1.putExtra("userid",userid);
            startActivity(intent1);
        });
        // menuView is made after the long-press listener is set, but that listener only runs on a
        // later press, by which time it exists.
        menuView = new PopupMenuView(this);
        menuView.setMenuItems(Arrays.asList(
                new OptionMenu("编辑"),
                new OptionMenu("删除")));
        // Menu position 0 is Edit and 1 is Delete, in the order given to setMenuItems; both act on
        // the row stored in deleteposition.
        menuView.setOnMenuClickListener((position, menu) -> {
            switch (position){
                case 0:
                    Intent intent2=new Intent(RoutelistActivity.this,Map_RouteActivity.class);
                    intent2.putExtra("edit",1);
                    intent2.putExtra("userid",userid);
                    intent2.putExtra("routeid",list.get(deleteposition).getRoute_id());
                    startActivity(intent2);
                    break;
                case 1:
                    // Cleared first so the request carries only this route's id, not one left from
                    // an earlier delete.
                    deleteroute.getRoute_id_list().clear();
                    deleteroute.getRoute_id_list().add(list.get(deleteposition).getRoute_id());
                    showdeleteDialog(list.get(deleteposition).getRoute_name());
                    break;

            }

            return true;
        });
    }
    private void deleteroute(){
        ViseLog.d(deleteroute);
        // The route being deleted, as a long press on another row may come before the reply.
        DrvRouteResponse.DataBean deleted = list.get(deleteposition);
            netService.deleteroute(deleteroute)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(CommonResponse delete) {
                            // Only a non-null reply with code 1 removes the route; a reply with
                            // another code shows its message, and a null reply does nothing.
                            if (delete!=null&&delete.getCode()==1){
                                NewToast.showMyToast(Toast.makeText(RoutelistActivity.this,delete.getMsg(),Toast.LENGTH_SHORT),1000);
                                ViseLog.d(deleteposition);
                                list.remove(deleted);
                                travel.notifyDataSetChanged();
                                ViseLog.d(list);
                            }else if (delete!=null){
                                NewToast.showMyToast(Toast.makeText(RoutelistActivity.this,delete.getMsg(),Toast.LENGTH_SHORT),1000);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every error, whatever its cause, shows the same fixed message and
                            // leaves the list unchanged.
                            NewToast.showMyToast(Toast.makeText(RoutelistActivity.this,"服务器连接超时",Toast.LENGTH_SHORT),1000);

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
    }
    private void showdeleteDialog(String routename){
        new QMUIDialog.MessageDialogBuilder(RoutelistActivity.this)
                .setTitle("删除行程")
                .setMessage("确定删除您的常用出行<"+routename+">？")
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    // The dialog closes before the request is sent; the route leaves the list only
                    // when the reply confirms it.
                    deleteroute();
                })
                .show();
    }


}
