/*
 * Hosts the user center pages as fragments inside one full-screen activity. onCreate hides the
 * title, status and navigation bars and locks the orientation to the screen's current landscape or
 * portrait state. It then adds the fragment named by PageUtils.currentFgtName as the first back
 * stack entry. The back key walks that fragment back stack, and every activity result is forwarded
 * to WebViewDialogManager.
 */
package com.velsavik.sdk.ucenter.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.velsavik.sdk.Logger;
import com.velsavik.sdk.base.R;
import com.velsavik.sdk.common.utils.Screen;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.ucenter.ui.fgts.BaseFgt;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.webview.WebViewDialogManager;

public class GoatUserCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Puts the window in sticky immersive mode: the status and navigation bars are hidden, and
        // a swipe shows them only for a moment before they hide again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.setAttributes(params);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //android4.4及以上版本打开沉浸式状态栏功能
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        try {
            //设置屏幕方向
            if (Screen.isScreenLandscape(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
            Logger.print("GoatUserCenterActivity - onCreate", ex.toString());
        }

        try {
            // The same animation pair is applied again in finish, so the page slides in and out
            // the same way.
            overridePendingTransition(R.anim.goat_anim_fgt_from_right, R.anim.goat_anim_fgt_to_right);
            setContentView(R.layout.goat_layout_ui_container);
            // The fragment is created with null arguments. If any step in this block throws, a
            // generic error toast is shown and the activity stays open with an empty container.
            BaseFgt fragment = PageUtils.createByName(PageUtils.currentFgtName, null);
            // The fragment is added, not replaced, and placed on the back stack, so the first page
            // makes a back stack count of 1; onKeyDown finishes the activity at that count.
            // commitAllowingStateLoss lets the commit go ahead even after state has been saved.
            getSupportFragmentManager().beginTransaction().addToBackStack("fragment_stack").add(R.id.flt_place_holder, fragment).commitAllowingStateLoss();

        } catch (Exception ex) {
            Toaster.show(this, getString(R.string.goat_common_error));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this animation takes the place of the default exit
        // transition.
        overridePendingTransition(R.anim.goat_anim_fgt_from_right, R.anim.goat_anim_fgt_to_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity from the root page, or when no page was added, and otherwise
        // pops one page. Every key returns true, so no key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int size = fragmentManager.getBackStackEntryCount();
            if (size <= 1) {
                finish();
            } else {
                fragmentManager.popBackStackImmediate();
            }

        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to WebViewDialogManager, whatever the request code.
        WebViewDialogManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
