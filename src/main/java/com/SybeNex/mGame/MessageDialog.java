/*
 * Shows message and choice dialogs whose layout is loaded asynchronously. A factory builds the
 * instance, onFinish requests the layout resource, and the load callback fills the title, buttons
 * and coloured body lines before a ViewSyncTask sizes and shows the window. Slotted messages (slot
 * 0 to 4) are tracked in a static array and deduplicated by body text through currentKey, while
 * slot -1 means an untracked dialog. A pressed button either becomes a reply packet to the server
 * or is forwarded to a listener.
 */
package com.SybeNex.mGame;

import java.util.Objects;

import org.cocos2dx.lib.Cocos2dxSyGame;



public final class MessageDialog extends ObjectBase implements ActionListener{
	
	byte[] extraData=null;
	int requestId;
	String title;
	String body;
	
	short channelId;
	short channelSub;
	byte channelFlag;
	byte slot;
	String options;
	short kind5;
	Window view;
	ActionListener listener;
	short[] values;
	
	/**
	 * Set while a layout request is outstanding, so a second onFinish call before the load arrives
	 * does not request again.
	 */
	boolean pending;
	
	/**
	 * On close, clears the slot. If this message's body is the one remembered in currentKey, it is
	 * forgotten so the same text can be shown again.
	 */
	public final int onFinish(Window v,short commandId){
		if(slot!=-1){
			if(instances[slot]!=null&&Objects.equals(instances[slot].body, currentKey)){
				currentKey=null;
			}
			instances[slot]=null;
		}
		view=null;
		return 1;
	}
	public final int onEvent(Item curItem,short result){
		if(curItem==view)return 0;
		// Result 11 produces neither a reply nor a listener call.
		if(result==11){
			return 0;
		}
		if(listener==null){
			byte[] reply;
			// Reply layout: int requestId at 0, short result at 4, then any extraData. With 3
			// extra bytes the reply is 9 bytes long.
			if(extraData==null){
				reply=new byte[6];
				GameSocketThread.writeIntLE(requestId, reply, 0);
				GameSocketThread.writeShortLE(result, reply, 4);
			}else{
				reply=new byte[6+extraData.length];
				GameSocketThread.writeIntLE(requestId, reply, 0);
				GameSocketThread.writeShortLE(result, reply, 4);
				System.arraycopy(extraData, 0, reply, 6, extraData.length);
			}
			
			GameNetHandler.socketThread.sendShortBytesPacket(channelId,channelSub,
						channelFlag,reply);
			// Only buttons whose tag byte array starts with 1 close the dialog after replying.
			if(curItem.tag!=null&&((byte[])curItem.tag)[0]==1){
				view.release();
			}
		}else{
			// A zero result is not passed to the listener, but it can still close the dialog.
			if(result!=0){
				listener.onEvent(curItem, result);
			}
			if(view!=null){
				if(curItem.tag!=null&&((byte[])curItem.tag)[0]==1){
					view.release();
				}
			}
		}
		return 1;
	}
	public final int onHit(Item ty, short range, int hitCount) {
		return 0;
	}
	public final int onHitRange(Item ty, short r0, int r1, int tileId){
		return 0;
	}
	public final void reset() {
	}
	public final int getCost(Item ty) {
		return 0;
	}
	public final int onStart(Item ty, short type2) {
		return 1;
	}
	public final int onEnd(Item ty, short onEnd) {
		return 1;
	}
	public final int onRecover(Item ty, short r0, int r1) {
		return 0;
	}
	public final byte onPress(int r0, int r1, byte r2) {
		return 1;
	}
	public final int getState(int category) {
		return 1;
	}
	
	public final int onRemove(Item ty, short type) {
		return 1;
	}
	
	protected final void onExit() {
	}
	
	public static final MessageDialog[] instances=new MessageDialog[5];
	public static String currentKey;
	public static final void show(String title,String body,byte slot){
		// A slotted message whose body equals currentKey is skipped as a duplicate. Untracked
		// messages with slot -1 always pass this test.
		if(slot==-1||!Objects.equals(currentKey, body)){
			if(slot!=-1)
				currentKey=body;
			// Reusing a slot's instance updates its text and calls onFinish, which releases its
			// current view before reloading the layout.
			if(slot!=-1&&instances[slot]!=null&&instances[slot]!=null){
				MessageDialog v=instances[slot];
				v.title=title;
				v.body=body;
				v.slot=slot;
				v.options=null;
				v.onFinish();
			}else{
				MessageDialog md=new MessageDialog((short)10,title, null,body,null,0, (short)0,(short)0,(byte)0,slot);
			}
		}
	}
	public static final void showDialog(short kind5,String title,String options,String body,
			int requestId,short channelId,short channelSub,byte channelFlag){
		new MessageDialog(kind5,title,options,body,null,requestId,channelId,channelSub,channelFlag,(byte)-1);
	}
	public static final void showDialogWithData(short kind5,String title,String options,String body,
			int requestId,short channelId,short channelSub,byte channelFlag,byte[] extraData){
		MessageDialog md=new MessageDialog(kind5,title,options,body,null,requestId,channelId,channelSub,channelFlag,(byte)-1);
		md.extraData=extraData;
	}
	public static final void showDialogWithListener(short kind5,String title,String options,String body,ActionListener listener){
		MessageDialog md=new MessageDialog(kind5,title,options,body,null,0,(short)0,(short)0,(byte)0,(byte)-1);
		md.listener=listener;
	}
	public static final void showListDialog(short kind5,String title,String options,String body,
			short[] values,ActionListener listener){
		MessageDialog md=new MessageDialog(kind5,title,options,body,values,0,(short)0,(short)0,(byte)0,(byte)-1);
		md.listener=listener;
	}
	private MessageDialog(short kind5,String title,String options,String body,short[] values,
			int requestId,short channelId,short channelSub,byte channelFlag,byte slot) {
		this.requestId=requestId;
		this.title=title;
		this.body=body;
		this.channelId=channelId;
		this.channelSub=channelSub;
		this.channelFlag=channelFlag;
		this.options=options;
		this.kind5=kind5;
		this.slot=slot;
		this.view=null;
		this.listener=null;
		this.values=values;
		this.onFinish();
		pending=false;
	}
	protected final byte onFinish(){
		synchronized(this){
			if(!pending){
				// a slotted dialog that is still shown gets closed before reloading
				if(slot!=-1&&view!=null&&view.state!=1){
					view.release();
				}
				pending=true;
				BackGround.requestResource(kind5,(byte)2,0, this, (short)0,(byte)1,(byte)3);
				return 1;
			}
			return 0;
		}
	}
	/**
	 * Load callback: the payload is the dialog layout. Child 10 is the title, children 1..n are
	 * option buttons, and child 11 holds the body lines.
	 */
	protected final void onEvent(int kind, int type, int subType, int extra, Object loadResult) {
		Packet ed=(Packet)loadResult;
		byte[] bytes=(byte[])ed.payload;
		view=BackGround.netHandler.createDialog(bytes,0,this);
		pending=false;
		TextDlgItem lbTitle=(TextDlgItem)view.findChildById(10);
		lbTitle.setItemText(title);
		lbTitle.setFontSize(Cocos2dxSyGame.GetDefaultFontSize()+6f);
		lbTitle.setItemColor(0xfffffac3);
		lbTitle.setOutline(-12581113,1);
		lbTitle.clientOrgW=(short)BackGround.textPaint.measureText(title);
		// Options are separated by ';' and fill buttons 1, 2, and so on. When values is given,
		// values[i] becomes the dataSource of button i+1.
		if(options!=null){
			char sep=';';
			String[] pOptions=options.split(String.valueOf(sep));
			for(int i=0;i<pOptions.length;i++){
				BitmapItem btn;
				btn=(BitmapItem)view.findChildById(i+1);
				btn.setItemText(pOptions[i]);
				if(values!=null){
					btn.dataSource=values[i];
				}
			}
		}else if(values!=null){
			for(int i=0;i<values.length;i++){
				BitmapItem btn=(BitmapItem)view.findChildById(i+1);
				btn.dataSource=values[i];
			}
		}
		PanelNode lv=(PanelNode)view.findChildById(11);
		char c=';';
		String[] body=this.body.split(String.valueOf(c));
		for(int i=0;i<body.length;i++){
			int color;
			// a leading #RRGGBB sets the colour of the line
			if(body[i].charAt(0)=='#'){
				// Example: "#ff8000Done" gives colour 0xffff8000 and text "Done", while lines
				// without '#' use 0xfff0f0f0.
				color=Integer.parseInt(body[i].substring(1,7),16)|0xff000000;
				body[i]=body[i].substring(7);
			}else{
				color=0xfff0f0f0;
			}
			TextDlgItem tdi;
			// The first line gets 0 in the third constructor argument and later lines get 10.
			if(i==0){
				tdi=new TextDlgItem(null,null,(short)0,(short)0,(short)000,
					(byte)1, color,0,0,0,0,(short)0,0,
					body[i],lv,(byte)0,null);
			}else{
				tdi=new TextDlgItem(null,null,(short)10,(short)0,(short)000,
						(byte)1, color,0,0,0,0,(short)0,0,
						body[i],lv,(byte)0,null);
			}
			lv.addChild(tdi);
		}
		// Sizing and showing are posted to the background handler, which runs ViewSyncTask after
		// the body items have been added.
		GameNetHandler.backGround.post(new ViewSyncTask(this,lv));
		// The slot is registered only once the view exists, so onFinish(Window, short) has an
		// entry to clear.
		if(slot!=-1)
			instances[slot]=this;
		EventBus.addSound((short)998,(short)0,1400);
	}
	
}
