package com.SybeNex.mGame;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Waits up to five seconds for a visible node of that kind and id under the given parent. */
    static Cocos2dxSyGame.Node await(String kind, int id, long parent) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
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
        Robolectric.buildActivity(GameActivity.class).setup();
        Cocos2dxSyGame.Node window = await("Dialog", 1, 0);
        assertNotNull("login window", window);
        Cocos2dxSyGame.Node loginPanel = null;
        for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
            if (node.kind.equals("Panel") && node.id == 4) {
                loginPanel = node;
            }
        }
        assertNotNull("account panel", loginPanel);
        assertTrue(loginPanel.visible);
        assertNotNull("account field", await("TextBox", 1, loginPanel.handle));
        assertNotNull("password field", await("TextBox", 2, loginPanel.handle));
        Cocos2dxSyGame.Node login = await("SPGroup", 11, loginPanel.handle);
        assertNotNull("login button", login);
        assertEquals("登录", login.text);
    }
}
