/*
 * When run, removes the entry at the stored index from a list item's native view through
 * ListDlgItemRemoveItem; nothing happens while the item's nativeHandle is 0.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RemoveListItemTask implements Runnable {

    final GameNetHandler owner;

    private final ListDialogItem item;

    private final int index;

    RemoveListItemTask(GameNetHandler handler, ListDialogItem view, int offset) {
        owner = handler;
        item = view;
        index = offset;
    }

    @Override
    public final void run() {
        ListDialogItem listItem = item;
        int itemIndex = index;
        long handle = listItem.nativeHandle;
        if(handle != 0) {
            Cocos2dxSyGame.ListDlgItemRemoveItem(handle, itemIndex);
            return;
        }

    }
}
