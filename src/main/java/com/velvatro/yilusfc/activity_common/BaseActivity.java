/*
 * Base for screens that share one header shell. onCreate inflates activity_base, puts the subclass
 * layout from getLayout() into its base_addlayout container, binds the header views, adjusts the
 * system bars and only then calls initViews. Each instance is registered with sfcApplication and
 * ActivityUtils. The most recently resumed instance is kept in a static field that other screens
 * use as a Context.
 */
package com.velvatro.yilusfc.activity_common;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.velvatro.yilusfc.API.HttpControl;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.application.sfcApplication;
import com.velvatro.yilusfc.tools.ActivityUtils;

/**
 * 基类activity，子页面布局加载到统一的头部布局中
 */

public abstract class BaseActivity extends RxAppCompatActivity {
   /**
    * Holds the subclass layout; bottom padding is added here when the device has a navigation bar.
    */
   public  FrameLayout base_addlayout;
    public TextView base_back,base_tv_right;
    public TextView base_title;
    public RelativeLayout base_head;
    private LinearLayout ll_top;
    /**
     * Assigned in onResume, so it holds the last resumed BaseActivity and stays null until one has
     * resumed.
     */
    public static BaseActivity context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the overridden setContentView, so the header views looked up below exist
        // only after this call.
        setContentView(getLayout());
        sfcApplication.getInstance().addActivity(this);
        ActivityUtils.addActivity(this);
        base_back = findViewById(R.id.base_tv_back);
        base_title = findViewById(R.id.base_tv_title);
        base_addlayout = findViewById(R.id.base_addlayout);
        base_head = findViewById(R.id.base_RL_head);
        // Default back action; a subclass may replace it in initViews, as Html5Activity does.
        base_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        base_tv_right=findViewById(R.id.base_tv_right);
        ll_top=findViewById(R.id.ll_top);

        // From API 21 the content is laid out behind a transparent status bar, and ll_top is shown
        // above the header.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.BLACK);
            ll_top.setVisibility(View.VISIBLE);
        }
        if(ActivityUtils.checkDeviceHasNavigationBar(this)){
            // LAYOUT_HIDE_NAVIGATION lets content run under the navigation bar, so padding by that
            // bar's height keeps the bottom of base_addlayout visible.
            base_addlayout.setPadding(0,0,0,ActivityUtils.getNavigationBarHeight(this));
            ll_top.setVisibility(View.VISIBLE);

        }
        // Runs last, so subclasses see every base field already bound and the system bars already
        // set.
        initViews(savedInstanceState);
    }

    protected abstract void initViews(Bundle savedInstanceState);


    /**
     * Wraps any layout in the shared shell: initDefaultView inflates the child and adds it at
     * index 0 of base_addlayout.
     */
    @SuppressLint("InflateParams")
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        //获得总的布局，设置头部
        View view = getLayoutInflater().inflate(R.layout.activity_base, null);
        super.setContentView(view);
        if (Build.VERSION.SDK_INT == 19) {
            view.setFitsSystemWindows(true);
        }
        initDefaultView(layoutResID);
    }



    /**
     * 初始化默认的布局，用户设置子页面的布局
     *
     * @param layoutResID
     */
    private void initDefaultView(int layoutResID) {
        //获得添加布局的父控件
        FrameLayout mLlContainer = findViewById(R.id.base_addlayout);
        //获取子页面布局
        View child = LayoutInflater.from(this).inflate(layoutResID, null);
        //子页面布局添加至父布局中
        mLlContainer.addView(child, 0);
    }

    protected abstract int getLayout();

    /**
     * Delegates to the HttpControl instance for this activity; FavAddressActivity uses it to build
     * its APIService.
     */
    public <T> T createNetService(Class<T> clz) {
        return HttpControl.getInstance(this).createService(clz);
    }



   @Override
   protected void onDestroy() {
       super.onDestroy();
       // Pairs with ActivityUtils.addActivity in onCreate.
       ActivityUtils.removeActivity(this);
   }

    public static BaseActivity getContext() {
        return context;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updated on every resume, so getContext() follows whichever BaseActivity is in front.
        context=this;
    }
}
