/*
 * Shows a countdown dialog driven by server data. start() keeps one shared instance and feeds it a
 * packet, and onEvent with responseCode 0 parses two little-endian shorts from offset 4: a value
 * shown as digit images and the remaining seconds. The first packet builds and shows the dialog
 * and schedules this object on GameNetHandler.scheduler. Any other responseCode is treated as a
 * tick that redraws the time left from endTimeMillis. reset() ends the timer and the dialog, and
 * onFinish drops every widget reference so the next packet builds a fresh dialog.
 */
package com.SybeNex.mGame;

public final class BattleCountdown extends ObjectBase implements ActionListener {
	/**
	 * Created on the first start() call and reused afterwards, so all packets go to one countdown.
	 */
	static BattleCountdown instance;
	Window scene;
	TextDlgItem timeLabel;
	BitmapItem digitInput;
	/**
	 * Wall-clock deadline; ticks measure against it rather than counting down totalSeconds.
	 */
	long endTimeMillis;
	short totalSeconds;
	SlotEntry timerTask;
	
	public static void start(byte[] bytes) {
		if(instance==null){
			instance=new BattleCountdown();
			}
		// recvCount carries the payload offset, so the two shorts are read at bytes 4 and 6.
		instance.onEvent(0, 0, 0, 4, bytes);
	}
	/**
	 * Formats seconds as zero-padded minutes and seconds: 125 gives "02:05" and 754 gives "12:34";
	 * minutes of 100 or more are printed in full.
	 */
	private static String formatTime(int seconds) {
		int minutes=seconds/60;
		String text="";
		if(minutes >=10)
			text+=minutes+":";
		else
			text+="0"+minutes+":";
		int remainder;
		remainder=seconds%60;
		if(remainder>=10)
			text+=remainder;
		else
			text+="0"+remainder;
		return text;
	}
	@Override
	public final int onFinish(Window dialog, short flag){
		scene = null;
		timeLabel = null;
		digitInput = null;
		timerTask = null;
		return 0;
	}
	@Override
	public final void reset(){
		// Only acts while a dialog exists; markDone gets the stored timer handle before the dialog
		// itself is reset.
		if (scene != null) {
			AniMovieThread scheduler=GameNetHandler.scheduler;
			scheduler.markDone(timerTask);
			timerTask = null;
			Window dialog = scene;
			dialog.reset();
		}
	}
	@Override
	protected final void onEvent(int clickX, int clickY, int responseCode,
			int recvCount, Object data) {
		if (responseCode == 0) {
			byte[] _params=(byte[]) data;
			int paramIndex=recvCount;
			short endValue=GameSocketThread.readShortLE(_params,paramIndex);
			paramIndex+=2;
			short remainingSeconds=GameSocketThread.readShortLE(_params,paramIndex);
			synchronized (this) {
				// A zero or negative first value closes the countdown instead of showing it.
				if (endValue <= 0) {
					reset();
					return;
				}
				// Each decimal digit becomes an index 0 to 9 and one extra entry of 10 is
				// appended, so 305 gives {3,0,5,10}.
				char[] digits=String.valueOf(endValue).toCharArray();
				byte[] rectIds=new byte[digits.length + 1];
				// remainingSeconds is a short, so the int product stays at most 32,767,000 and
				// cannot overflow.
				endTimeMillis = System.currentTimeMillis() + remainingSeconds * 1000;
				rectIds[rectIds.length - 1] = 10;
				totalSeconds = remainingSeconds;
				for (int i = 0; i < rectIds.length-1; i++) {
					rectIds[i] = (byte) (digits[i] - '0');
				}
				if(scene==null){
					byte[] params = BackGround.loadResource(93, (byte) 9, new LoadRequest());
					scene=BackGround.netHandler.createDialog(params, 0,this);
					timeLabel= (TextDlgItem) scene.findChildById(2);
					digitInput = (BitmapItem) scene.findChildById(1);
					byte[] rectIdArr=rectIds;
					digitInput.setRectIds(rectIdArr.length, rectIdArr);
					timeLabel.setItemText(formatTime(remainingSeconds));
					BackGround.netHandler.showDialog(scene, true);
					timerTask = GameNetHandler.scheduler.enqueue(this, 1000);
				}else{
						byte[] rectIdArr=rectIds;
						digitInput.setRectIds(rectIdArr.length, rectIdArr);
						timeLabel.setItemText(formatTime(remainingSeconds));
				}
		  }
		} else {
			synchronized (this) {
				long currentTime = System.currentTimeMillis();
				if (endTimeMillis <= currentTime) {
					reset();
					return;
				}
				// Whole seconds left are truncated, so 1,999 ms left shows "00:01".
				timeLabel.setItemText(formatTime((int) ((endTimeMillis - currentTime) / 1000)));
			}
		}
	}
	/**
	 * These callbacks do nothing and return 0; the dialog takes no widget input.
	 */
	@Override
	public final int onEvent(Item widget, short eventCode) {
		return 0;
	}
	@Override
	public final int onHit(Item widget, short hitX, int hitY) {
		return 0;
	}
	@Override
	public final int onHitRange(Item widget, short angle, int halfAngle,
			int radius) {
		return 0;
	}
	@Override
	public final int onRemove(Item widget, short removeFlag) {
		return 0;
	}
	@Override
	public final int onRecover(Item widget, short energy, int armor) {
		return 0;
	}
	@Override
	public final int onStart(Item widget, short energy) {
		return 0;
	}
	@Override
	public final int onEnd(Item widget, short dayTime) {
		return 0;
	}
	@Override
	public final int getCost(Item widget) {
		return 0;
	}
	@Override
	public final byte onPress(int idx, int dataType, byte fallback) {
		return 0;
	}
	@Override
	public final int getState(int resRid) {
		return 0;
	}
	@Override
	protected final void onExit() {
	}
	@Override
	protected final byte onFinish() {
		return 0;
	}
}
