/*
 * Runs the main screen: a toolbar plus a left navigation drawer whose entries open the patient,
 * transfer, settings, about and personal-center screens, dial a service hotline, or log in and
 * out. Butter Knife wires views and click handlers in onCreate, and the drawer toggle is created
 * right after. The toggle is synced in onPostCreate and receives configuration changes. Each time
 * the screen resumes, the login/logout entry is relabelled from the application's login state.
 */
package com.milevan.medex.doctor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milevan.medex.doctor.R;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_exit)
    TextView exitLoginTv;
    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;

    @OnClick(R.id.btn_drawer)
    void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    @OnClick(R.id.btn_my_patient)
    void goMyPatient() {
        MyPatientActivity.start(this,null,null);
    }
    @OnClick(R.id.btn_transfer_patient)
    void goTransferPatient() {
        TransferPatientActivity.start(this,null);
    }
    @OnClick(R.id.btn_hotline)
    void callHotline() {
    	// The dial intent is only built after the user confirms; the negative button has no
    	// listener, so cancelling just dismisses the dialog.
    	new AlertDialog.Builder(this).setMessage("确认拨打服务热线 400-000-0000 ?")
    	.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        // ACTION_DIAL opens the dialer with the number filled in instead of placing the
		        // call. The resolveActivity check skips startActivity when no app can handle the
		        // intent, which would otherwise throw ActivityNotFoundException.
		        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
		        if (callIntent.resolveActivity(getPackageManager()) != null) {
		            startActivity(callIntent);
		        }
			}
		}).setNegativeButton("取消",null).create().show();
    	
    }

    @OnClick(R.id.tv_home)
    void goHome() {
        // Home is this screen itself, so the entry only closes any open drawer.
        mDrawerLayout.closeDrawers();
    }

    @OnClick(R.id.tv_personal_center)
    void goPersonalCenter() {
        // A user who is not logged in gets a toast and the login screen instead of the personal
        // center.
        if (app.isLogin()) {
            PersonalCenterActivity.start(this);
        } else {
            showLongToast("您尚未登录，请先登录");
            LoginActivity.start(this);
        }

    }

    @OnClick(R.id.tv_settings)
    void goSettings() {
        SettingsActivity.start(this);
    }

    @OnClick(R.id.tv_about)
    void goAbout() {
        AboutActivity.start(this);
    }

    @OnClick(R.id.tv_exit)
    void goExit() {
        // When logged in, the entry reads as logout and asks for confirmation first; when logged
        // out it reads as login and goes straight to the login screen.
        if (app.isLogin()) {
            new AlertDialog.Builder(this).setMessage("确定注销当前账户？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            app.logout();
                            showLongToast("已注销");
                            // initView runs after logout so the entry shows the login label again
                            // before the login screen opens.
                            initView();
                            LoginActivity.start(MainActivity.this);
                        }
                    }).setNegativeButton("取消", null).create().show();
        } else {
            LoginActivity.start(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        // Binding must follow setContentView so the views exist, and must precede
        // initToolbarAndDrawer, which uses mToolbar and mDrawerLayout.
        ButterKnife.bind(this);
        initToolbarAndDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here, not only in onCreate, picks up logins and logouts done on other
        // screens, such as the login screen, when this one returns.
        initView();
    }

    private void initToolbarAndDrawer() {
        setSupportActionBar(mToolbar);
        // The toggle draws the toolbar's drawer icon and opens or closes the drawer when tapped;
        // the same string resource serves as both its open and close description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                mToolbar, R.string.hello_world, R.string.hello_world) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {

            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {

            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void initView() {
        if (app.isLogin()) {
            exitLoginTv.setText("注销");
        } else {
            exitLoginTv.setText("登录");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after the activity has restored its state, so the toolbar icon matches
        // whether the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing the change on lets the toggle reload its icon for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

}
