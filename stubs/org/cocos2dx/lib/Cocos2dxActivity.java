/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity). The engine is a
 * host and is not rebuilt here: this plain Activity keeps only what the game's code calls. It has no
 * GL thread, so runOnGLThread runs the runnable at once; the game's surface is a plain focusable
 * view, and the start view is a plain view laid over it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;

    private View mGLSurfaceView;
    private View mStartView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;

        FrameLayout frameLayout = new FrameLayout(this);
        mGLSurfaceView = new View(this);
        mGLSurfaceView.setBackgroundColor(Color.BLACK);
        mGLSurfaceView.setFocusable(true);
        mGLSurfaceView.setFocusableInTouchMode(true);
        frameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mStartView = new View(this);
        mStartView.setBackgroundColor(Color.rgb(40, 90, 160));
        mStartView.setVisibility(View.GONE);
        frameLayout.addView(mStartView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        setContentView(frameLayout);
        mGLSurfaceView.requestFocus();
    }

    public View getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void setStartView(boolean show) {
        mStartView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
