/*
 * Measures the delay to each server line listed in loginUser and lets the user pick one to save.
 * loginUser is split on commas: element 0 is the user name and elements 1..n are hosts, shown as
 * rows 0..n-1. After confirmation, a scheduler timer queued with 2000 drives onEvent ticks that
 * connect to one host and send ten probes, then wait for ten replies through countSample or for
 * fifteen further ticks. recordResult then writes the row and moves to the next host, and after
 * the last host the fastest row is selected.
 */
package com.SybeNex.mGame;



public final class SpeedTestScreen extends ObjectBase implements ActionListener{
	
	/**
	 * -1 marks the row with a timeout text and a cost of 100000, so it loses the fastest-line
	 * search.
	 */
	private void recordResult(int delayed){
		if(delayed==-1){
			new ListItemHolder(listBox.getItemAt(currentIndex-1,1),listBox).setText("超时");
			listBox.tags[currentIndex-1]=100000;
		}else{
			ListItemHolder h=new ListItemHolder(listBox.getItemAt(currentIndex-1,1),listBox);
			// Example: 20000 elapsed gives 20000/9-2000 = 222 ms, and results below 0 are shown as
			// 0.
			delayed=(delayed/9)-2000;
			delayed= delayed<0 ? 0:delayed;
			h.setText(delayed+"ms");
			listBox.tags[currentIndex-1]=delayed;
		}
		currentIndex++;
		GameNetHandler.socketThread.disconnect(true);
		// state -1 makes the next tick connect to the host at the new currentIndex.
		state=-1;
		// all lines measured: select the fastest one
		if(currentIndex==channelNames.length){
			leftToggle.inited=true;
			rightToggle.inited=true;
			panel.setVisible(false);
			GameNetHandler.scheduler.markDone(timer);
			timer=null;
			int min=1000000;
			int dur;
			int idx=-1;
			ListItemHolder holder;
			// Row tags now hold delays and the lowest wins. The first row wins ties, since only a
			// smaller value replaces min.
			for(int i=0,len=listBox.getRowCount();i<len;i++){
				holder=new ListItemHolder(listBox.getItemAt(i,1),listBox);
				dur=(Integer)listBox.tags[i];
				if(dur<min){
					min=dur;
					idx=i;
				}
			}
			if(idx!=-1){
				listBox.setSelectedIndex2((short)idx,(short)0);
				button.setItemText(GameTables.lineNames[idx]);
				// Row idx maps to channelNames[idx+1] because element 0 is not a host.
				button.tag=channelNames[idx+1];
				selectedLabel.setItemText(GameTables.lineNames[idx]);
				selectedLabel.tag=channelNames[idx+1];
			}
		}
	}
	public static SpeedTestScreen instance;
	Window scene;
	ListDialogItem listBox;
	TextDlgItem selectedLabel;
	TextDlgItem button;
	TextDlgItem channelLabel;
	BitmapItem leftToggle;
	BitmapItem rightToggle;
	ActionHandler3 panel;
	SlotEntry timer;
	public final int onFinish(Window v,short commandId){
		// On close, stops any running test timer, sets the connected flag and clears the static
		// instance and scene.
		if(timer!=null){
			GameNetHandler.scheduler.markDone(timer);
			timer=null;
		}
		if(!GameNetHandler.socketThread.connected){
			GameNetHandler.socketThread.connected=true;
		}
		instance=null;scene=null;
		return 0;
		
	}
	String[] channelNames;
	int state;
	int frameCount;
	int currentIndex;
	long startTime;
	boolean busy;
	int sampleCount;
	public final int onEvent(Item curItem, short commandId) {
		if(curItem==scene){
			return 0;
		}
		switch(commandId){
		case 10:
			// Command 10 asks for confirmation with this screen as the listener, so the confirming
			// button's result comes back through this method.
			MessageDialog.showDialogWithListener((short)9,"","提示","测算网络需要断开当前角色的网络连接，"
					+"并且可能需要1-2分钟时间，确认要测算吗？",this);
			return 0;
		case 11:
			// Command 11 applies the selection. Unless it matches the line in use while connected,
			// it disconnects, saves the host under the user name from loginUser and closes the
			// screen.
			if(selectedLabel.tag!=null){
				if(GameNetHandler.socketThread.connected
						&&selectedLabel.getItemText().equalsIgnoreCase(channelLabel.getItemText())){
					MessageDialog.show("提示", "要设置的通道和当期使用的通道一致，无需设置", (byte)1);
					return 0;
				}
				String target=(String)selectedLabel.tag;
				GameNetHandler.socketThread.disconnect(true);
				GameSocketThread.saveRecord(GameSocketThread.loginUser.split(",")[0],GameSocketThread.toAsciiBytes(target));
				GameNetHandler.socketThread.connected=true;
				scene.release();;
			}
			return 0;
		case 1:
			// Command 1 starts the test at the host of row 0 (currentIndex 1), disabling the
			// toggles and queueing ticks with 2000.
			GameNetHandler.socketThread.disconnect(true);
			this.panel.setVisible(true);
			leftToggle.inited=false;
			rightToggle.inited=false;
			timer=GameNetHandler.scheduler.enqueue(this,2000);
			state=-1;
			currentIndex=1;
			break;
		case 4:
			short row=listBox.getSelectedRow();
			if(row!=-1){
				ListItemHolder h=new ListItemHolder(listBox.getItemAt(row,0),listBox);
				selectedLabel.setItemText(h.getText());
				selectedLabel.tag=channelNames[row+1];
			}
			return 0;
		}
		return 0;
	}
	public final int onHit(Item curItem, short children,int hitCount) {
		return 0;
	}
	public final int onHitRange(Item curItem, short children, int tmStamp, int vectorId) {
		return 0;
	}
	public final void reset() {
	}
	public final int getCost(Item ty) {
		return 0;
	}
	public final int onStart(Item ty, short type2) {
		return  0;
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
	
	protected final void onExit() {
	}
	public final void countSample(byte channelId){
		// Replies for a host other than the one under test are ignored, and the tenth reply
		// records the elapsed time.
		if(currentIndex!=channelId)return;
		sampleCount++;
		if(sampleCount==10){
			recordResult((int)(System.currentTimeMillis()-startTime));
		}
	}
	protected final void onEvent(int kind, int type, int subType, int extra, Object loadResult) {
		// -7 is the timer tick that drives the measurement
		if(subType==-7){
			if(state==-1){
				GameNetHandler.socketThread.disconnect(true);
				startTime=System.currentTimeMillis();
				GameNetHandler.socketThread.connectSocket(channelNames[currentIndex]);
				state=sampleCount=0;
			}
			// Ticks 1 to 10 after connecting each send a 5-byte probe: its length, a 2-byte code
			// and the host index.
			if(state<10){
				frameCount=0;
				state++;
				GameSocketThread tsocket=GameNetHandler.socketThread;
					byte[] buffer;
					buffer=new byte[2+3];
					GameSocketThread.writeShortLE((short)buffer.length,buffer,0);
					GameSocketThread.writeCharLE('\u900a',buffer,2);
					buffer[4]=(byte)this.currentIndex;
					tsocket.writeIfConnected(buffer);
			}else{
				frameCount++;
				// After the probes, the fifteenth further tick records the elapsed time, so a host
				// with missing replies still gets a result.
				if(frameCount>=15){
					recordResult((int)(System.currentTimeMillis()-startTime));
				}
			}
		}else{
			// Layout load result: builds one list row per host, with the line name in column 0 and
			// a placeholder in column 1. It also labels the line whose host matches the connected
			// host.
			scene=BackGround.netHandler.createDialog((byte[])((Packet)loadResult).payload, 0, this);
			busy=false;
			listBox=(ListDialogItem)scene.findChildById(4);
			selectedLabel=(TextDlgItem)scene.findChildById(3);
			button=(TextDlgItem)scene.findChildById(2);
			channelLabel=(TextDlgItem)scene.findChildById(1);
			panel=(ActionHandler3)scene.findChildById(5);
			leftToggle=(BitmapItem)scene.findChildById(10);
			rightToggle=(BitmapItem)scene.findChildById(11);
			channelNames=GameSocketThread.loginUser.split(",");
			this.listBox.addRow(channelNames.length-1);
			listBox.tags=new Object[channelNames.length-1];
			for(int i=1;i<channelNames.length;i++){
				if(channelNames[i].equalsIgnoreCase(GameNetHandler.socketThread.connectedHost)){
					channelLabel.setItemText(GameTables.lineNames[i-1]);
				}
				new ListItemHolder(listBox.getItemAt(i-1,0),listBox).setText(GameTables.lineNames[i-1]);
				listBox.tags[i-1]=channelNames[i];
				new ListItemHolder(listBox.getItemAt(i-1,1),listBox).setText("---");
			}
			this.scene.onEvent(0,0,-5,0,null);
			BackGround.netHandler.showDialog(scene,true);
		}
	}
	protected final byte onFinish() {
		
		
		
		synchronized(this){
			// busy blocks a second layout request while one is loading, and an open screen is
			// brought to the front instead.
			if(!busy){
				if(scene==null){
					busy=true;
					BackGround.requestResource(47,(byte)2,-31, this, (short)0,(byte)1,(byte)3);
				}else{
					BackGround.netHandler.bringToFront(scene);
				}
			}
		}
		return 0;
	}
	public SpeedTestScreen() {
	}
}
