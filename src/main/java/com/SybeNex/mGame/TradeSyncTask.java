/*
 * Runs on the background handler to rebuild the session panel from message bytes, then sets a flag
 * for the thread that is polling.
 */
package com.SybeNex.mGame;

final class TradeSyncTask implements Runnable {

	private final int position;

	private final byte[] data;
	private final byte[] isDo;

	final TradeSession session;

	TradeSyncTask(TradeSession session, int tradeRequestCount, byte[] tradeRequestData, byte[] tradeUpdateResult) {
		this.session = session;
		position = tradeRequestCount;
		data = tradeRequestData;
		isDo = tradeUpdateResult;
	}

	@Override
	public final void run() {
		try {
			int pos = position;
			PanelNode dialog = session.tradeData;
			// Clears content and every child-list reference so nothing from an earlier panel remains.
			dialog.clearAllChild();
			dialog.topChildren = null;
			dialog.middleChildren = null;
			dialog.bottomChildren = null;
			dialog.tailA = null;
			dialog.tailB = null;
			dialog.tailC = null;
			// The panel body is read starting six bytes past the position that was handed over.
			if (BackGround.netHandler.readPanelBlock(data, pos + 6, dialog, null) == -1) {}
		} catch (Exception e) {}

		// The flag is set even when parsing throws, so the polling loop in TradeSession.onEvent
		// ends without waiting for its timeout.
		isDo[0] = 1;
	}
}
