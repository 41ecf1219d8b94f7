/*
 * Opens a private chat entry for the menu target by key, label and index, then toggles voice on
 * the chat scene.
 */
package com.SybeNex.mGame;

final class OpenChatTask implements Runnable {

    final ChatHelper helper;

    OpenChatTask(ChatHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        ChatScene.openEntry(helper.target.key, helper.target.label, helper.target.index, true);
        ChatScene.instance.toggleVoice();
    }

}
