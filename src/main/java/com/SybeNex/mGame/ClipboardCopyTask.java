/*
 * Copies a string to the system clipboard as plain text, using the Android context held by
 * owner.background.
 */
package com.SybeNex.mGame;

import android.content.ClipData;
import android.content.ClipboardManager;

// 复制到剪切板
final class ClipboardCopyTask implements Runnable {
	final CommandHandler owner;
	private final String text;

	ClipboardCopyTask(CommandHandler owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	public final void run() {
		try {
			ClipboardManager clipboard = (ClipboardManager) owner.background.context.getSystemService("clipboard");
			ClipData clip = ClipData.newPlainText("1", text);
			clipboard.setPrimaryClip(clip);
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
}
