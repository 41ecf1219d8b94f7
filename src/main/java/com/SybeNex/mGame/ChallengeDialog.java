/*
 * Shows a timed item dialog when the server sends a request naming a bag slot of the battle HUD.
 * onChallengeRequest checks the packet and may replace an open dialog of the same kind. onFinish
 * then builds the window from a cached layout resource and starts a scheduler timer, and each
 * timer tick counts down from 20 until the window is released. Button presses send packets built
 * from the item's id and slot, and onFinish(Window, short) stops the timer when the window closes.
 */
package com.SybeNex.mGame;



public final class ChallengeDialog extends ObjectBase implements ActionListener{
	
	/**
	 * Layout bytes are loaded for the first dialog and reused by later ones, because the null
	 * check skips reloading.
	 */
	static byte[] cachedBytes;
	Window window;
	int countdown;
	SlotEntry timer;
	StatusBlock item;
	TextDlgItem countLabel;
	int playerId;
	
	/**
	 * Timer tick. With countdown starting at 20, the ticks show (19) down to (0), and the
	 * twenty-first tick drops it to -1 and releases the window.
	 */
	final protected void onEvent(final int msgWhat,final int lastDs,final int newAtk,final int vId,final Object object){
		countdown--;
		if(countdown<0){
			window.release();
		}else{
			countLabel.setItemText("("+countdown+")");
		}
	}
	/**
	 * Walks the panel layer through prev links until it reaches a node without an item. For each
	 * window whose dataSource equals the short at offset 4, it stops the timer and hides the
	 * count, but the window itself stays open.
	 */
	public static void onCloseNotify(byte[] bytes) {
		short oId=GameSocketThread.readShortLE(bytes,4);
		for(ItemNode2 nd=BackGround.netHandler.panelLayer.head;nd.item!=null;nd=nd.prev){
			if(nd.item.dataSource==oId){
				ChallengeDialog d=(ChallengeDialog)((Window)nd.item).tag;
				if(d.timer!=null){
					AniMovieThread.markDone(d.timer);
					d.timer=null;
				}
				if(d.countLabel!=null){
					d.countLabel.setVisible(false);
				}
			}
		}
	}
	/**
	 * Request layout: int player id at 4, short item id at 8, and bag slot at 10. It is
	 * dropped if that slot no longer holds the same item.
	 */
	public static void onChallengeRequest(byte[] response) {
		ChallengeDialog info=new ChallengeDialog();
		info.playerId=GameSocketThread.readIntLE(response,4);
		short itemId=GameSocketThread.readShortLE(response,8);
		byte sub=response[10];
		info.item=BattleScene.hud.items[sub];
		if(info.item==null||info.item.itemId!=itemId){
			return;
		}
		for(ItemNode2 nd=BackGround.netHandler.panelLayer.head;nd.item!=null;nd=nd.prev){
			if(nd.item.dataSource==26){
				ChallengeDialog shadow=(ChallengeDialog)((Window)nd.item).tag;
				StatusBlock b1=info.item;
				StatusBlock b2=shadow.item;
				// only one dialog per owner stays open; a better new one replaces the old one
				if(b1.category==3&&b2.category==3
						&&b1.subType==b2.subType){
					// Example: a new quality 4 against an old 3 closes the old window and opens
					// the new one. At equal quality, the new one wins when its width is at least
					// the old width.
					if(b1.quality>b2.quality||(b1.quality==b2.quality&&b1.width>=b2.width)){
						shadow.window.release();
						break;
					}
					// Otherwise the new request itself is not opened.
					return;
				}
			}
		}
		info.onFinish();
	}
	protected final byte onFinish(){
		if(cachedBytes!=null||(cachedBytes=BackGround.loadResource(26,(byte)9,new LoadRequest()))!=null){
			window=BackGround.netHandler.createDialog(cachedBytes,0,this);
			window.tag=this;
			ActionHandler3 ni=(ActionHandler3)window.findChildById(1);
			ni.enableIconDraw();
			countLabel=(TextDlgItem)window.findChildById(7);
			// The owner mark is shown only for category 3 items with a positive extraFlag.
			boolean hasOwner=item.category==3?item.extraFlag>0:false;
			ni.setItemInfo(item.itemId,item.quality, true, GameTables.codeIds[item.tierA],(short)0,item.bindType==1,
					hasOwner,true,(short)1,item.baseValue);
			TextDlgItem l=(TextDlgItem)window.findChildById(4);
			l.setItemText(item.name);
			l.setItemTextColor(GameTables.colorTable[item.quality]);
			if(item.category==3){
				BitmapItem btnCount=(BitmapItem)window.findChildById(6);
				// show the player id as digit images
				char[] cs=String.valueOf(playerId).toCharArray();
				// Each character becomes its digit value, so player id 1234 gives the image ids 1,
				// 2, 3, 4.
				btnCount.imgData2=new byte[cs.length];
				for(int i=0;i<cs.length;i++){
					btnCount.imgData2[i]=(byte)(cs[i]-'0');
				}
				btnCount.setRectIds(btnCount.imgData2.length,btnCount.imgData2);
			}else{
				BitmapItem imgbtn=(BitmapItem)window.findChildById(10);
				imgbtn.setRectUpDown(2, 3, 2);
				window.findChildById(5).setVisible(false);
				window.findChildById(6).setVisible(false);
			}
			// Starts the ticks that arrive at onEvent, with the count beginning at 20.
			timer=GameNetHandler.scheduler.enqueue(this, 1000);
			countdown=20;
			BackGround.netHandler.showDialog(window,true);
		}
		return 0;
	}
	protected final void onExit(){
		
	}
	public final int onFinish(Window v,short commandId){
		// Called when the window closes. The timer is marked done so no more ticks reach a
		// released window, and the references are dropped.
		if(timer!=null){
			AniMovieThread.markDone(timer);
			timer=null;
		}
		countLabel=null;
		window=null;
		return 0;
	}
	public final int onEvent(Item curItem, short commandId) {
		// Items already detached from a parent window are ignored.
		if(curItem.parent==null){
			return 0;
		}
		switch(commandId){
		case 1:
			// Command 1: items carrying extraData run a script command instead of sending packet
			// 33, whose body is the item id (short), the slot and a zero byte.
			if(item.extraData!=null){
				new ScriptCommandTask(BackGround.netHandler,(byte)5,item.extraData,4,25,null);
				return 0;
			}
			byte[] msg=new byte[4];
			GameSocketThread.writeShortLE(item.itemId,msg,0);
			msg[2]=item.slot;
			GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)33,(byte)1,msg);
			return 0;
		case 10:
			// Command 10 sends packet 29 with the same item id and slot plus 2 in the last byte,
			// then closes the dialog.
			msg=new byte[4];
			GameSocketThread.writeShortLE(item.itemId,msg,0);
			msg[2]=item.slot;
			msg[3]=2;
			GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)29,(byte)1,msg);
			((Window)curItem.parent).release();
			return 0;
		}
		return 0;
	}
	public final int onHit(Item hitItem, short range, int hitCount) {
		return 0;
	}
	public final int onHitRange(Item curItem, short range, int groupIndex, int groupRow2){
		return 0;
	}
	public final void reset() {
	}
	public final int getCost(Item ty) {
		return 0;
	}
	public final int onStart(Item ty, short type2) {
		return 0;
	}
	public final int onEnd(Item ty, short onEnd) {
		return 0;
	}
	public final int onRecover(Item ty, short r0, int r1) {
		return 0;
	}
	public final byte onPress(int r0, int r1, byte r2) {
		return 0;
	}
	public final int getState(int category) {
		return 0;
	}
	public final int onRemove(Item ty, short type) {
		return 0;
	}
	public ChallengeDialog() {
	}
}
