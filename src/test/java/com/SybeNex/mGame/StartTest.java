package com.SybeNex.mGame;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Waits up to Driver.WAIT for a visible node of that kind and id under the given parent. */
    static Cocos2dxSyGame.Node await(String kind, int id, long parent) throws InterruptedException {
        for (long until = System.currentTimeMillis() + Driver.WAIT; System.currentTimeMillis() < until; ) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
                if (node.kind.equals(kind) && node.id == id && (parent == 0 || node.parent == parent)) {
                    return node;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void startOpensTheLoginWindow() throws Exception {
        Cocos2dxSyGame.clear(); // the model of an earlier test in this JVM
        Robolectric.buildActivity(GameActivity.class).setup();
        assertNotNull("login window", await("Dialog", 1, 0));
        // With no saved account the quick-start panel shows, the account panel waits behind it.
        Cocos2dxSyGame.Node quickStart = await("Panel", 50, 0);
        assertTrue(Cocos2dxSyGame.describe(), quickStart.visible);
        assertEquals("账号登录", await("SPGroup", 53, quickStart.handle).text);
        Cocos2dxSyGame.Node account = await("Panel", 4, 0);
        assertNotNull("account field", await("TextBox", 1, account.handle));
        assertNotNull("password field", await("TextBox", 2, account.handle));
        assertEquals("登录", await("SPGroup", 11, account.handle).text);
    }
}
