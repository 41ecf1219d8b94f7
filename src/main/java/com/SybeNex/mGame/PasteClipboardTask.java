/*
 * Copies the clipboard's first item, as text, into field 63 of a CreateRoleLayer's confirmation
 * popup.
 */
package com.SybeNex.mGame;

import android.content.ClipData;
import android.content.ClipboardManager;

final class PasteClipboardTask implements Runnable {
    final CreateRoleLayer owner;

    PasteClipboardTask(CreateRoleLayer createRoleLayer) {
        owner = createRoleLayer;
    }

    @Override
    public final void run() {
        ClipboardManager clipboardManager = (ClipboardManager) BackGround.context.getSystemService("clipboard");
        ClipData clipData = clipboardManager.getPrimaryClip();
        // Nothing happens when the clipboard is empty; coerceToText turns items that are not text
        // into text.
        if (clipData != null && clipData.getItemCount() > 0) {
            String pastedText = clipData.getItemAt(0).coerceToText(BackGround.context).toString();
            ((TextBox) owner.popupRoot.findChildById(63)).setTextAndNotify(pastedText);
        }

    }
}
