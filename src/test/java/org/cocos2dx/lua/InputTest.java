package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Key releases and mouse scrolls on the game's view reach the Lua functions set for them. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
    @Test
    public void keyReleasesAndScrollsReachLuaAndKeyPressesDoNot() {
        GameHost host = GameHost.start();
        AppActivity.setKeyCodeCallBackId(5);
        AppActivity.setMouseScrollCallBackId(6);

        host.key(KeyEvent.KEYCODE_ENTER);
        host.scroll(0f, -1f);

        assertEquals(Arrays.asList("{\"KeyCode\":66}"), GameHost.lua(5));
        assertEquals(Arrays.asList("{\"scrollX\":0,\"scrollY\":-1}"), GameHost.lua(6));
    }
}
