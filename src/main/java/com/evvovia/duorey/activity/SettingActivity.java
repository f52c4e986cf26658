/*
 * Runs the settings screen. Each row's indicator view sends clicks to onClick, which logs an
 * analytics event and then opens the about screen, the market page, the share flow, the support
 * email screen or the logout dialog; any other id goes to the superclass handler. The mobile data
 * switch starts from the value AppUtil has stored and writes every toggle back through
 * AppUtil.setMobileDataAllowed.
 */
package com.evvovia.duorey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.AppUtil;

public class SettingActivity extends AbsPlayerStatusOnlyActivity implements CompoundButton.OnCheckedChangeListener {

    public static void start(AbsLogicActivity activity) {
        Intent starter = new Intent(activity, SettingActivity.class);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Passing this as the click listener works because the superclass implements
        // View.OnClickListener, as the super.onClick call in the default case shows.
        findViewById(R.id.settings_item_invite_indicatorView).setOnClickListener(this);
        findViewById(R.id.settings_item_support_indicatorView).setOnClickListener(this);
        findViewById(R.id.settings_item_send_love_indicatorView).setOnClickListener(this);
        findViewById(R.id.settings_item_about_indicatorView).setOnClickListener(this);
        findViewById(R.id.settings_item_logout_indicatorView).setOnClickListener(this);
        SwitchCompat mobileDataSwitchButton = (SwitchCompat) findViewById(R.id.settings_item_mobile_data_switch);
        // The stored value is set before the listener is attached, so filling in the switch does
        // not fire onCheckedChanged or log a network event.
        mobileDataSwitchButton.setChecked(AppUtil.isMobileDataAllowed(getApplicationContext()));
        mobileDataSwitchButton.setOnCheckedChangeListener(this);

        AnalyticsTracker.getInstance().sendEvent("S_set", "in", "S_set_in");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_item_about_indicatorView:
                AnalyticsTracker.getInstance().sendEvent("S_set", "Click_s_set", "about");
                AboutActivity.start(this);
                break;
            case R.id.settings_item_send_love_indicatorView:
                AnalyticsTracker.getInstance().sendEvent("S_set", "Click_s_set", "rate");
                AppUtil.openMarketPage(this);
                break;
            case R.id.settings_item_invite_indicatorView:
                AnalyticsTracker.getInstance().sendEvent("S_set", "Click_s_set", "friend");
                AppUtil.shareApp(this);
                break;
            case R.id.settings_item_support_indicatorView:
                AnalyticsTracker.getInstance().sendEvent("S_set", "Click_s_set", "email");
                SupportInEmailActivity.start(this);
                break;
            case R.id.settings_item_logout_indicatorView:
                AnalyticsTracker.getInstance().sendEvent("S_set", "Click_s_set", "logout");
                AppUtil.showLogoutDialog(this);
                break;
            // Clicks on views other than the five rows, such as those the superclass wires up, are
            // left to its own handler.
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Logged on every toggle, whether the switch was turned on or off.
        AnalyticsTracker.getInstance().sendEvent("S_set", "Click_s_set", "network");
        AppUtil.setMobileDataAllowed(getApplicationContext(), isChecked, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsTracker.getInstance().sendEvent("S_set", "out", "S_set_out");
    }
}
