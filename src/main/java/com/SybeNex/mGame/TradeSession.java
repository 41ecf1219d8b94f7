/*
 * Shows server-driven panels for a trade session through one lazily created shared instance.
 * dispatch passes each message to onEvent, which stores the session id and the posX/posY pair,
 * rebuilds the panel when its resource id changes and hands the panel body to TradeSyncTask on the
 * background handler, then polls until that task finishes. Any press on the panel sends a packet
 * built from the stored pair, and closing the panel clears the session and refreshes the game
 * state and view.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class TradeSession extends ObjectBase implements ActionListener {
	public static int tradeId;
	public static TradeSession instance;
	Window tradeScreen;
	PanelNode tradeData;
	short posX;
	short posY;

	/**
	 * The shared instance is created on first use, and each message is parsed starting at offset
	 * 4.
	 */
	public static void dispatch(byte[] message) {
		if (instance == null) {
			instance = new TradeSession();
		}
		instance.onEvent(0, 0, 0, 4, message);
	}

	/**
	 * A request with a different id resets the current session's panel; a tradeId of 0 means no
	 * session is open.
	 */
	public static void cancelOtherTrade(int requestId) {
		if (tradeId > 0 && tradeId != requestId) {
			instance.reset();
		}
	}

	/** Hides the open panel while the world client is in a battle scene (sceneMode 2). */
	public static void hide() {
		if (instance != null && instance.tradeScreen != null) {
			instance.tradeScreen.setVisible(false);
		}
	}

	/** Shows the open panel again when the world client leaves the battle scene. */
	final void refresh() {
		if (tradeScreen != null) {
			tradeScreen.setVisible(true);
		}
	}

	@Override
	public byte onPress(int event, int index, byte param) {
		return 0;
	}

	@Override
	public int getState(int event) {
		return 0;
	}

	@Override
	protected byte onFinish() {
		return 0;
	}

	/**
	 * Close callback: forgets the panel, the position pair and the session id, clears the sound id
	 * and refreshes state and view.
	 */
	@Override
	public int onFinish(Window dialog, short code) {
		tradeScreen = null;
		tradeData = null;
		posX = 0;
		posY = 0;
		tradeId = 0;
		SessionScene.soundId = 0;
		GameNetHandler.gameState.refreshState();
		GameNetHandler.gameState.refreshView();
		return 0;
	}

	@Override
	public int getCost(Item item) {
		return 0;
	}

	/**
	 * Any press sends an empty-payload packet whose two header shorts are posX and posY from the
	 * last message.
	 */
	@Override
	public int onEvent(Item item, short event) {
		GameNetHandler.socketThread.sendShortBytesPacket(posX, posY, (byte) 0, null);
		return 0;
	}

	@Override
	public int onHit(Item item, short event, int value) {
		return 0;
	}

	@Override
	public int onHitRange(Item item, short event, int value, int extra) {
		return 0;
	}


	@Override
	protected void onEvent(int field1, int value, int type, int pos, Object flag) {
		byte[] data = (byte[]) flag;
		short msg_len = GameSocketThread.readShortLE(data, pos);
		pos += 2;
		tradeId = GameSocketThread.readIntLE(data, pos);
		pos += 4;
		posX = GameSocketThread.readShortLE(data, pos);
		pos += 2;
		posY = GameSocketThread.readShortLE(data, pos);
		pos += 2;
		// Truncated messages stop here, but tradeId, posX and posY have already been stored.
		if (msg_len < 0 || pos + msg_len + 2 > data.length) {
			return;
		}
		pos += msg_len;
		short len = GameSocketThread.readShortLE(data, pos);
		pos += 2;
		if (len != 0) {
			// A different resource id resets the open panel before a new one is built.
			if (tradeScreen != null && tradeScreen.dataSource != len) {//不同界面
				tradeScreen.reset();
			}
			if (tradeScreen == null) {
				byte[] data_ = BackGround.loadResource(len, (byte) 9, new LoadRequest());
				tradeScreen = BackGround.netHandler.createDialog(data_, 0, this);
				tradeScreen.dataSource = len;
				tradeData = (PanelNode) tradeScreen.findChildById(1);
				BackGround.netHandler.showDialog(tradeScreen, true);
				SessionScene.soundId = (short) tradeScreen.talkId;
				GameNetHandler.gameState.refreshState();
				GameNetHandler.gameState.refreshView();
			}

			// isDo is a one-element flag that the task sets to 1 when it finishes, which lets this
			// thread poll it.
			final byte[] isDo = new byte[1];
			GameNetHandler.backGround.post(new TradeSyncTask(this, pos, data, isDo));
			// wait up to about two seconds for the panel to be loaded
			for (int time = 0; isDo[0] == 0; time++) {
				if (time > 200) {
					return;
				}
				SystemClock.sleep(10);
			}
		}
	}

	@Override
	public void reset() {
		if (tradeScreen != null) {
			tradeScreen.reset();
		}
	}

	@Override
	public int onRemove(Item item, short event) {
		return 0;
	}

	@Override
	public int onRecover(Item item, short event, int value) {
		return 0;
	}

	@Override
	public int onStart(Item item, short event) {
		return 0;
	}
	@Override
	protected void onExit() {
	}

	@Override
	public int onEnd(Item item, short event) {
		return 0;
	}


}
