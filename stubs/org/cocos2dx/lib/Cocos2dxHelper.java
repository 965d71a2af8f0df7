/*
 * Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib.Cocos2dxHelper), with only the
 * members the game's code calls. The emoji calls feed the engine's text input filter, which is not
 * rebuilt: the stand-in logs what it is given.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    public static void runOnGLThread(Runnable runnable) {
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(runnable);
    }

    public static void addEmojiCharacterRange(int rangeIndex, int hideItemIndex) {
        Log.d(TAG, "addEmojiCharacterRange " + rangeIndex + " " + hideItemIndex);
    }

    public static void addEmojiCharacters(String emoji) {
        Log.d(TAG, "addEmojiCharacters " + emoji);
    }
}
