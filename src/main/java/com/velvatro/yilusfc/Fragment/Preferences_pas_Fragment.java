/*
 * Shows a passenger's ride preferences (two on/off switches and a push-distance spinner), loads
 * their stored values when the view is created and sends each change as soon as the user makes it.
 * onCreateView puts the user id and a fixed identity type into the shared setpre request. Each
 * control's listener then writes its own field name and value into that same object before calling
 * setpre. getPreference copies server values into the controls, and setpre flips a switch back
 * when its change is not accepted. Both requests are bound to DESTROY_VIEW, so their callbacks
 * stop once the view is gone.
 */
package com.velvatro.yilusfc.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.SetPreRequest;
import com.velvatro.yilusfc.model.UserPreferenceLsResponse;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Preferences_pas_Fragment extends RxFragment {
    private View mView;
    private APIService netService;
    private String userid;
    private Switch sw_pas1, sw_pas2;
    /**
     * One request object serves every change; only the field name and value differ between sends,
     * so both must be set right before each setpre call.
     */
    private SetPreRequest setpre=new SetPreRequest();
    private UserPreferenceLsResponse.DataBean.PassengerBean passengerPre;
    private Spinner sp_autopush;
    private int selectCount=0,pushCount=0;

    /**
     * The user id goes into the arguments Bundle, which the system keeps when it re-creates the
     * page (after a rotation or a process restart); onCreate reads it back. onCreateView and both
     * network calls need netService and userid to be set.
     */
    public static Preferences_pas_Fragment getInstance(String userid, APIService netService){
        Preferences_pas_Fragment sf = new Preferences_pas_Fragment();
        Bundle args = new Bundle();
        args.putString("userid", userid);
        sf.setArguments(args);
        sf.netService = netService;
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userid = getArguments().getString("userid");
        // A page the system re-created got no service from getInstance: it makes one as the host does.
        if (netService == null) {
            netService = ((BaseActivity) getActivity()).createNetService(APIService.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in mView and returned again when the view is rebuilt; the
        // lookups and listeners below run each time against the same views.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fr_preferences_pas, null);
        }
        // Reset before the reload, so the selection that getPreference restores is again not sent
        // back to the server.
        selectCount=0;
        // The response arrives later on the main thread, by which time the switch and spinner
        // fields assigned below are set.
        getPreference();
        setpre.setUser_id(userid);
        setpre.setIdentity_type(1);
        sw_pas1=mView.findViewById(R.id.sw_pas1);
        sw_pas2=mView.findViewById(R.id.sw_pas2);
        // Click listeners: loading the values or rolling one back (setChecked) sends nothing.
        sw_pas1.setOnClickListener(view -> { boolean b = sw_pas1.isChecked();
            setpre.setField_name("same_gender_driver");
            // The click fires after the switch has toggled, so b is the new state: turning it on
            // sends "1", turning it off sends "0".
            setpre.setField_value(String.valueOf(b?1:0));
            // The number tells setpre which switch to flip back if the change fails; the spinner
            // passes 3 and is never rolled back.
            setpre(1);
        });
        sw_pas2.setOnClickListener(view -> { boolean b = sw_pas2.isChecked();
            setpre.setField_name("have_profession");
            setpre.setField_value(String.valueOf(b?1:0));
            setpre(2);
        });
        sp_autopush = mView.findViewById(R.id.sp_autopush);
        String[] mItems =getResources().getStringArray(R.array.paspre);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_autopush.setAdapter(adapter);
        sp_autopush.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                // No request goes out until a callback with a nonzero position has been seen, or
                // a stored 0 has been loaded (getPreference raises the count then).
                if (selectCount>0){
                    setpre.setField_name("auth_push_distance");
                    // The list index is sent, not the item text: picking the third entry sends
                    // "2".
                    setpre.setField_value(String.valueOf(position));
                    setpre(3);
                }
                // Trace: a stored 2 is loaded with setSelection(2), and the callback sees count 0,
                // sends nothing and raises the count to 1, so the user's next pick is sent. A
                // position-0 callback while the count is 0 sends nothing and leaves the count at
                // 0.
                if(position !=0){
                    selectCount++;
                }
            }
            public void onNothingSelected(AdapterView<?> parent){
            }
        });
        return mView;
    }
    /**
     * Fetches the saved preferences and copies the passenger part into the controls; an error only
     * logs and shows a toast, leaving the controls unchanged.
     */
    public void getPreference(){
    netService.getPreferencels(userid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.<UserPreferenceLsResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(new Observer<UserPreferenceLsResponse>() {
                @Override
                public void onError(Throwable e) {
                    ViseLog.d(e);
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
                @Override
                public void onComplete() {
                }
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(UserPreferenceLsResponse pre) {
                    if (pre != null) {
                        ViseLog.d(pre);
                        // Only code 1 is applied; any other code leaves the controls as they were
                        // and shows no message.
                        if(pre.getCode()==1){
                            passengerPre=pre.getData().getPassenger();
                            // Only a stored 1 turns a switch on; every other value turns it off.
                            if(passengerPre.getSame_gender_driver()==1){
                                sw_pas1.setChecked(true);
                            }else {
                                sw_pas1.setChecked(false);
                            }
                            if(passengerPre.getHave_profession()==1){
                                sw_pas2.setChecked(true);
                            }else {
                                sw_pas2.setChecked(false);
                            }
                            // The stored distance is used directly as the spinner index, matching
                            // the index that onItemSelected sends.
                            sp_autopush.setSelection(passengerPre.getAuth_push_distance());
                            // A stored 0 fires no callback, so the next one is the user's pick.
                            if (passengerPre.getAuth_push_distance() == 0) selectCount++;
                        }
                    } else {
                        Toast.makeText(getActivity(), "数据解析异常", Toast.LENGTH_LONG).show();
                    }
                }
            });
}

    /**
     * Sends the current contents of setpre. A thrown error, a code other than 1 and a null body
     * each show a message, and for no 1 or 2 they also undo that switch.
     */
    private void setpre(final int no){
        netService.setPreferencels(setpre)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommonResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        NewToast.showMyToast(Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG), 1000);
                        if (no==1){
                            // The click already toggled the switch, so inverting its current state
                            // restores the earlier value: a failed turn-on ends unchecked again.
                            sw_pas1.setChecked(!sw_pas1.isChecked());
                        }else if (no==2){
                            sw_pas2.setChecked(!sw_pas2.isChecked());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse pre) {
                        if (pre != null) {
                            ViseLog.d(pre);
                            if(pre.getCode()==1){
                                // Both branches show the server's message; only a code other than
                                // 1 also undoes the switch.
                                NewToast.showMyToast(Toast.makeText(getActivity(), pre.getMsg(), Toast.LENGTH_LONG), 1000);
                            }else {
                                NewToast.showMyToast(Toast.makeText(getActivity(), pre.getMsg(), Toast.LENGTH_LONG), 1000);
                                if (no==1){
                                    sw_pas1.setChecked(!sw_pas1.isChecked());
                                }else if (no==2){
                                    sw_pas2.setChecked(!sw_pas2.isChecked());
                                }
                            }
                        } else {
                            NewToast.showMyToast(Toast.makeText(getActivity(), "数据解析异常", Toast.LENGTH_LONG), 1000);
                            if (no==1){
                                sw_pas1.setChecked(!sw_pas1.isChecked());
                            }else if (no==2){
                                sw_pas2.setChecked(!sw_pas2.isChecked());
                            }
                        }
                    }
                });
    }
}
