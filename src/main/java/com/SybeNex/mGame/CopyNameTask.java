/*
 * Copies the menu target's name to the Android clipboard as plain text, then closes the menu and
 * posts a system message naming the copied player.
 */
package com.SybeNex.mGame;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

final class CopyNameTask implements Runnable {

    final ChatHelper helper;

    CopyNameTask(ChatHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        ClipboardManager clip = (ClipboardManager) BackGround.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("simple text", helper.target.label));
        helper.reset();
        BattleScene.hud.sendSystemMessage("名称\"" + helper.target.label + "\"已经复制到粘贴板中！", 0);
    }

}
