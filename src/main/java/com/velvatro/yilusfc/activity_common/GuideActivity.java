package com.velvatro.yilusfc.activity_common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

/**
 * 首次安装的引导页，WelComeActivity 在 "first" 为 true 时打开。
 * Going on marks the guide as seen ("first" = false), so later starts go through the splash,
 * and opens LoginActivity.
 */
public class GuideActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_head.setVisibility(View.GONE);
        findViewById(R.id.btn_enter).setOnClickListener(view -> {
            SharedPreferencesUtils.setParam(GuideActivity.this, "first", false);
            startActivity(new Intent(GuideActivity.this, LoginActivity.class));
            finish();
        });
    }
}
