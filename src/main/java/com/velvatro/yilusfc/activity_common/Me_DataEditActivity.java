/*
 * Edits one profile field of the user named by the "userid" extra and posts it to the server, with
 * the integer "type" extra choosing the field. setUI sets the field name and the input: free text
 * in tv_edit for types 2, 5, 7 and 8, a single-choice list in lv_industry for 3, 4, 6 and 9 that
 * submits on tap, and a hobby grid for 10 that allows up to three picks. Every path writes the
 * shared EditUser and calls setuserinfo, which rejects an empty value and closes the screen once
 * the server answers with code 1.
 */
package com.velvatro.yilusfc.activity_common;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.adapter.HomeAdapter;
import com.velvatro.yilusfc.adapter.IndustryAdapter;
import com.velvatro.yilusfc.adapter.me_hobby_Adapter;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.EditUser;
import com.velvatro.yilusfc.model.PasDateBean;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Me_DataEditActivity extends BaseActivity {

    private TextView tv_edit;
    private APIService netService;
    private ListView lv_industry;
    /**
     * Request body shared by all handlers: the user id is set once in initViews, the field name by
     * setUI, and the field value just before each setuserinfo call, so after a failed submit the
     * same object is sent again.
     */
    private EditUser edit;
    private GridView gv_hobby;
    private me_hobby_Adapter mehobby;
    /**
     * One bean per entry of R.array.hobby, filled only for type 10; its depart_date holds the
     * hobby text and its ischeck flag holds the pick state that the grid handler toggles.
     */
    private List<PasDateBean> hobbys;
    /**
     * Texts of the picked hobbies in tap order, which is also the order they are joined in; it is
     * kept in step with the ischeck flags, so its size is the pick count checked against the limit
     * of three.
     */
    private List<String> hobby_str;
    private StringBuilder joined;

    @Override
    public int getLayout() {
        return R.layout.activity_meedit;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        joined = new StringBuilder();
        netService = createNetService(APIService.class);
        hobbys = new ArrayList();
        hobby_str = new ArrayList();
        edit=new EditUser();
        edit.setUser_id(getIntent().getStringExtra("userid"));
        base_title.setText(getIntent().getStringExtra("title"));
        tv_edit=findViewById(R.id.tv_edit);
        // Caller-supplied maximum text length; when the "length" extra is absent the limit is 0.
        // Type 2 replaces this filter with a limit of 5 in setUI, while the other text types keep
        // it.
        tv_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getIntent().getIntExtra("length",0))});
        gv_hobby=findViewById(R.id.gv_hobby);
        gv_hobby.setOnItemClickListener((parent, view, position, id) ->{
            // Grid taps are ignored unless the screen was opened for hobbies.
            if (getIntent().getIntExtra("type",-1)==10){
                if (hobbys.get(position).isIscheck()){
                    // Unpicking removes the first equal text from hobby_str and clears the flag;
                    // the size check keeps this branch from working on an empty list.
                    if (hobby_str.size()!=0){
                        hobby_str.remove(hobbys.get(position).getDepart_date());
                        hobbys.get(position).setIscheck(false);
                    }
                }else{
                    // Limit of three picks: with three already chosen, tapping a fourth unpicked
                    // item shows a toast and returns before the list or the flag changes, so the
                    // grid is not redrawn.
                    if (hobby_str.size()>=3){
                        NewToast.showMyToast(Toast.makeText(this,"最多只能选择3个爱好！",Toast.LENGTH_SHORT),1000);
                        return;
                    }else{
                        hobby_str.add(hobbys.get(position).getDepart_date());
                        hobbys.get(position).setIscheck(true);
                    }
                }
                mehobby.notifyDataSetChanged();
            }
        });
        lv_industry=findViewById(R.id.lv_industry);
        lv_industry.setOnItemClickListener((parent, view, position, id) -> {
            // List taps submit at once. The value comes from the same resource array that setUI
            // gave the adapter, so the position indexes the row the user saw; any other type
            // leaves the tap unhandled.
            switch (getIntent().getIntExtra("type",-1)){
                case 3:
                    // Gender is sent as a 1-based number rather than as text: the first row sends
                    // "1" and the second "2".
                    edit.setField_value(String.valueOf(position+1));
                    setuserinfo();
                    break;
                case 4:
                    edit.setField_value(getResources().getStringArray(R.array.age)[position]);
                    setuserinfo();
                    break;
                case 9:
                    edit.setField_value(getResources().getStringArray(R.array.home)[position]);
                    setuserinfo();
                    break;
                case 6:
                    edit.setField_value(getResources().getStringArray(R.array.industry)[position]);
                    setuserinfo();
                    break;
            }
        });
        // The right title button submits. setUI hides it for the list types, where a tap already
        // submits, and leaves it shown for the text types and for hobbies.
        base_tv_right.setText("完成");
        base_tv_right.setTextSize(15);
        base_tv_right.setVisibility(View.VISIBLE);
        base_tv_right.setTextColor(getResources().getColor(R.color.blue_1194E8));
        base_tv_right.setOnClickListener(v -> {
            if (getIntent().getIntExtra("type",-1)==10){
                ViseLog.d(hobby_str);
                // joined is reused across taps, so it must be cleared or the earlier join would be
                // prepended.
                joined.setLength(0);
                // Joins the picks with "|" and no trailing separator, e.g. ["A","B","C"] gives
                // "A|B|C"; with no picks the value is empty and setuserinfo stops with a toast.
                for (int i = 0; i < hobby_str.size(); i++) {
                    if (i==(hobby_str.size()-1)){
                        joined.append(hobby_str.get(i));
                    }else {
                        joined.append(hobby_str.get(i)).append("|");
                    }
                }
                edit.setField_value(joined.toString());
                setuserinfo();
            }else {
                edit.setField_value(tv_edit.getText().toString());
                setuserinfo();
            }
        });
        // This has to run last. It needs the views and list fields above to be set, and it
        // overrides the "length" filter set above.
        setUI(getIntent().getIntExtra("type",-1));
    }

    /**
     * Switches on the same type the click handlers read; an unknown type such as the -1 default
     * sets no field name and changes no view. Type 10 builds hobbys from R.array.hobby before it
     * creates mehobby, so grid positions match indexes into hobbys.
     */
    private void setUI(int type) {
        switch (type){
            case 2://昵称
                edit.setField_name("nick_name");
                tv_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                tv_edit.setHint("请输入昵称");
                tv_edit.setText(getIntent().getStringExtra("data"));
                break;
            case 3://性别
                edit.setField_name("gender");
                tv_edit.setVisibility(View.GONE);
                base_tv_right.setVisibility(View.GONE);
                HomeAdapter home=new HomeAdapter(this,getResources().getStringArray(R.array.gender));
                lv_industry.setAdapter(home);
                break;
            case 4://年龄
                edit.setField_name("age");
                tv_edit.setVisibility(View.GONE);
                base_tv_right.setVisibility(View.GONE);
                IndustryAdapter age=new IndustryAdapter(this,getResources().getStringArray(R.array.age));
                lv_industry.setAdapter(age);
                break;
            case 5://签名
                edit.setField_name("signature");
                tv_edit.setHint("留下一句酷酷的话");
                tv_edit.setText(getIntent().getStringExtra("data"));
                break;
            case 6://行业
                edit.setField_name("industry_code");
                tv_edit.setVisibility(View.GONE);
                base_tv_right.setVisibility(View.GONE);
                IndustryAdapter industry=new IndustryAdapter(this,getResources().getStringArray(R.array.industry));
                lv_industry.setAdapter(industry);
                break;
            case 7://公司名称
                edit.setField_name("company_name");
                tv_edit.setHint("请输入公司名");
                tv_edit.setText(getIntent().getStringExtra("data"));
                break;
            case 8://职业
                edit.setField_name("profession_name");
                tv_edit.setHint("请输入职业");
                tv_edit.setText(getIntent().getStringExtra("data"));
                break;
            case 9://家乡
                edit.setField_name("hometown_code");
                tv_edit.setVisibility(View.GONE);
                base_tv_right.setVisibility(View.GONE);
                HomeAdapter home_hometown=new HomeAdapter(this,getResources().getStringArray(R.array.home));
                lv_industry.setAdapter(home_hometown);
                break;
            case 10 ://爱好
                edit.setField_name("hobby_list");
                tv_edit.setVisibility(View.GONE);
                lv_industry.setVisibility(View.GONE);
                String[] hobby = getResources().getStringArray(R.array.hobby);
                for (String value:hobby){
                    PasDateBean bean=new PasDateBean();
                    bean.setDepart_date(value);
                    hobbys.add(bean);
                }
                mehobby = new me_hobby_Adapter(this,hobbys);
                gv_hobby.setAdapter(mehobby);
                break;

        }
    }

    /**
     * Posts edit on an IO thread and handles the reply on the main thread. Only an exactly empty
     * field value is rejected here, so text made only of spaces still goes to the server.
     */
    private void setuserinfo(){
        if ("".equals(edit.getField_value())){
            NewToast.showMyToast(Toast.makeText(this,"请完善信息！",Toast.LENGTH_SHORT),1000);
            return;
        }
        netService.EditUserInfo(edit).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse userBean) {
                        ViseLog.d(userBean);
                        // Code 1 closes the screen; any other code shows the server's message and
                        // keeps the input for another try, and a null body shows a parse-error
                        // toast.
                        if (userBean!=null){
                            if (userBean.getCode()==1){
                               finish();
                            }else {
                                NewToast.showMyToast(Toast.makeText(Me_DataEditActivity.this,userBean.getMsg(),Toast.LENGTH_SHORT),1000);
                            }
                        }else {
                            NewToast.showMyToast(Toast.makeText(Me_DataEditActivity.this,"数据解析异常",Toast.LENGTH_SHORT),1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Me_DataEditActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
