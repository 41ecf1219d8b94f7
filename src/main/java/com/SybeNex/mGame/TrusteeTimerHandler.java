/*
 * Runs the automatic boss screen. Opening it (code 0 with a null item) records starting state,
 * looks up the shared labels, keeps the screen on, queues a 120000 ms scheduler entry and requests
 * a boss. The five-argument onEvent acts only on openIndex -7. It sends the selected boss, or
 * waits for a pending boss's start time, or shows an idle state. Closing through code 9 or
 * onFinish cancels the queued entry and restores the screen settings.
 */
package com.SybeNex.mGame;

import java.util.Calendar;

final class TrusteeTimerHandler extends BaseSkill {

	@Override
	protected final void onEvent(int jniA, int code, int openIndex, int extra, Object signature) {
		if (openIndex == -7) {
			if (WorldBossManager.selectedBoss == null) {
				if (WorldBossManager.pendingBoss == null) {
					// retryCount counts consecutive idle ticks. The first tick shows the idle
					// text, resets the active list, sends a packet and sets the count to 1; later
					// ticks only increment it.
					if (WorldBossManager.noticeLabel.text.equals("傻傻发呆中...")) {
						this.retryCount += 1;
					} else {
						WorldBossManager.noticeLabel.setItemText("傻傻发呆中...");
						WorldBossManager.statusLabel.setItemText("--");
						byte[] resetOrder = { (byte) -1, -1 };
						WorldBossManager.applyActiveList(resetOrder, 0);
						GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 0x8f,(byte) 1, -118);
						this.retryCount = 1;
					}
					if (this.retryCount >= 2) {
						Calendar calendar = Calendar.getInstance();
						// Fields 5, 11 and 12 are Calendar.DAY_OF_MONTH, HOUR_OF_DAY and MINUTE.
						// The command is sent only from the second idle tick on, once the day
						// differs from dayOfMonth.
						if (calendar.get(5) != WorldBossManager.dayOfMonth) {
							GameNetHandler.socketThread.sendCharCommand('\u011f');
							this.retryCount = 0;
						}
					}
				} else {
					this.retryCount = 0;
					// width packs hour<<8|minute, so 0x0C1E gives 12 and 30.
					int pendingTime = WorldBossManager.pendingBoss.width;
					int hour = pendingTime >> 8;
					int minute = pendingTime & 0xFF;
					WorldBossManager.noticeLabel
							.setItemText(WorldBossManager.pendingBoss.name
									+ ' ' + '约' + hour + ':' + minute
									+ ((char) 25191) + ((char) 34892));
					WorldBossManager.statusLabel.setItemText("--");
					Calendar calendar = Calendar.getInstance();
					int nowHour = calendar.get(11);
					// A pending boss at 12:30 is sent at 12:31 or on a new day, but not during
					// 12:30 itself.
					if (calendar.get(5) != WorldBossManager.dayOfMonth
							|| nowHour > hour
							|| (nowHour == hour && calendar.get(12) > minute)) {
						WorldBossManager.sendBossSelect(0);
					}
				}
			} else {
				this.retryCount = 0;
				WorldBossManager.sendBossSelect(WorldBossManager.selectedBoss.id);
			}
		}
	}

	int retryCount = 0;
	long startMillis;
	SlotEntry timer;
	int savedIndex;
	short savedSnapshot;

	@Override
	public final int onEvent(Item item, short code) {
		switch (code) {

		case 0:
			if (item == null) {
				this.startMillis = System.currentTimeMillis();
				// Snapshot values taken as the screen opens.
				this.savedSnapshot = BattleScene.hud.level;
				this.savedIndex = GameNetHandler.gameState.mapFlagU;
				WorldBossManager.killedCount = 0;
				BattleScene.hud.totalDelta = 0L;

				WorldBossManager.firstItem = ((BitmapItem) WorldBossManager.rootScene
						.findChildById(100));
				WorldBossManager.noticeLabel = ((TextDlgItem) ((PanelNode) WorldBossManager.rootScene
						.findChildById(1)).findChildById(1));
				WorldBossManager.statusLabel = ((TextDlgItem) ((PanelNode) WorldBossManager.rootScene
						.findChildById(2)).findChildById(1));

				// brightnessState -1 marks the normal screen mode; code 9 and onFinish restore it
				// and set screen-on according to settings[2].
				if (BackGround.gameThread.brightnessState == -1) {
					BackGround.gameThread.brightnessState = 0;
					BackGround.activity.SetScreenONOff(true);
				}
				// The returned entry is kept so code 9 and onFinish can mark it done.
				this.timer = GameNetHandler.scheduler.enqueue(this, 120000);
				WorldBossManager.sendBossSelect(0);
			}
			break;

		case 9:
			if (this.timer != null) {
				GameNetHandler.scheduler.markDone(this.timer);
				this.timer = null;
			}
			if (BackGround.gameThread.brightnessState != -1) {
				BackGround.activity.setBrightness(-1);
				BackGround.gameThread.brightnessState = -1;
				BackGround.activity
						.SetScreenONOff(GameConfig.settings[2] == 0);
			}
			// Sends a zero request before releasing the scene.
			WorldBossManager.sendBossRequest(0, 0);
			WorldBossManager.rootScene.release();
			break;

		case 10:
			if (WorldBossManager.instance != null) {
				WorldBossManager.instance.openBossDialog();
			} else {
				// The manager is created on first use.
				WorldBossManager.instance = new WorldBossManager();
				WorldBossManager.instance.openBossDialog();
			}
			break;

		default:
			break;
		}
		return 0;
	}

	@Override
	public final int onFinish(Window dialog, short result) {
		// Clears the static widget references so nothing writes to the released scene.
		WorldBossManager.rootScene = null;
		WorldBossManager.noticeLabel = null;
		WorldBossManager.statusLabel = null;
		WorldBossManager.firstItem = null;
		WorldBossManager.selectedBoss = null;
		if (this.timer != null) {
			GameNetHandler.scheduler.markDone(this.timer);
			this.timer = null;
		}
		if (BackGround.gameThread.brightnessState != -1) {
			BackGround.activity.setBrightness(-1);
			BackGround.gameThread.brightnessState = -1;
			BackGround.activity.SetScreenONOff(GameConfig.settings[2] == 0);
		}
		return 0;
	}

}
