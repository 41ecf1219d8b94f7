/*
 * Drives an SMS verification-code button. It becomes the item's listener, and each onEvent(Item,
 * short), including one call from the constructor, disables the item, starts a 60-second count and
 * has BackGround.activity send a code to the stored phone number. Scheduler callbacks enqueued
 * with a 1000 ms delay count down and show "N秒", then re-enable the item at zero. Once the item is
 * reset (state 1), a callback cancels the task, drops the references and releases the SMS SDK.
 */
package com.SybeNex.mGame;

public final class SmsCodeCountdown extends ObjectBase implements ActionListener{
	
	Item target;
	SlotEntry timerTask;
	int remainingSeconds;//剩余秒数
	String phoneNumber;
	
	public SmsCodeCountdown(Item target,String phone){
		phoneNumber=phone;
		this.target=target;
		this.target.listener=this;
		this.target.imageData=null;
		// The first code is sent right away, before the first scheduler callback.
		onEvent(this.target, (short)0);//立即调用一次
		timerTask=GameNetHandler.scheduler.enqueue(this, 1000);//注册1秒钟的回调
	}
	

	@Override
	protected final void onExit() {
		
	}

	@Override
	protected final void onEvent(int param1, int param2, int eventType,
			int target2, Object tag) {
		// After this cleanup target is null, so no later callback may reach this object.
		if(this.target.state==1){
			AniMovieThread sc=GameNetHandler.scheduler;
			sc.markDone(timerTask);
			this.target.tag=null;
			this.timerTask=null;
			phoneNumber=null;
			target=null;
			BackGround.activity.UnInitSMSSDK();//释放
		}else{
			//更新时间
			if(remainingSeconds>0){
				remainingSeconds--;
				showText(remainingSeconds+"秒");
			}else if(remainingSeconds==0){
				target.inited=true;
				// -1 marks the idle state, so later ticks change nothing until the next press sets
				// the count back to 60.
				remainingSeconds=-1;
				showText("重发校验码");
			}
		}
	}
	
	
	
	@Override
	public final int onStart(Item window, short arg){
		return 0;
	}

	@Override
	public final int onEnd(Item window, short arg){
		return 0;
	}

	@Override
	public final int onRemove(Item window, short arg){
		return 0;
	}

	@Override
	public final int onRecover(Item window, short arg, int outIndex){
		return 0;
	}
	
	@Override
	public final void reset(){
		
	}

	@Override
	public final int getState(int bright) {
		return 0;
	}

	@Override
	public final byte onPress(int x, int y, byte type) {
		return 0;
	}

	@Override
	protected final byte onFinish() {
		return 0;
	}

	@Override
	public final int onFinish(Window window, short arg){
		return 0;
	}

	@Override
	public final int getCost(Item window){
		return 0;
	}

	@Override
	public final int onEvent(Item window, short arg){
		target.inited=false;//按钮设置为不能点击的状态
		this.remainingSeconds=60;
		showText(remainingSeconds+"秒");
		BackGround.activity.SendSmsVerificationCode(phoneNumber);
		return 0;
	}

	@Override
	public final int onHit(Item window, short arg, int outIndex){
		return 0;
	}

	@Override
	public final int onHitRange(Item window, short arg, int outIndex, int count){
		return 0;
	}


	
	private void showText(String text){
		// Every branch ends in setItemText; kinds -58 and -51 cast first, so target must be a
		// TextBox or TextDlgItem for them.
		switch(target.kind){
		case -61:
			target.setItemText(text);
			break;
		case -58:{
			TextBox item=(TextBox) target;
			item.setItemText(text);
		}break;
		case -57:
			target.setItemText(text);
			break;
		case -53:
			target.setItemText(text);
			break;
		case -51:{
			TextDlgItem item=(TextDlgItem) target;
			item.setItemText(text);
			switch(item.layoutModeX){
			}
		}break;
		default:
			target.setItemText(text);
		}
	}

}
