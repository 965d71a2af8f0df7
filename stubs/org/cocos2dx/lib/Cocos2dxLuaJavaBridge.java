/*
 * Stand-in for the cocos2d-x Lua-Java bridge (org.cocos2dx.lib.Cocos2dxLuaJavaBridge). There is no
 * Lua engine here: each call is logged under the tag "LuaBridge" with the function id and the
 * string, so that a run or a test reads what Lua received.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "LuaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
        return 0;
    }
}
