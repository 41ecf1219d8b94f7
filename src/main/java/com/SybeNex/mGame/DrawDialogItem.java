/*
 * Dialog item that draws a bar-shaped progress indicator through a native widget and answers
 * pointer events by running attached scripts or notifying its listener. The constructor decodes
 * layout values from dataBytes according to kind, may schedule a periodic timer, runs an initial
 * script and then creates the native widget. Cut and process-op settings made before the widget
 * exists are buffered in pendingFlags and replayed after creation; the other setters drop such
 * calls. Layout events (-14, -13, -4) fix the bar's size and start value and restart the clock;
 * timer ticks (-7) advance the bar until durationMs has passed, then fire completion and cancel
 * the timer.
 */
package com.SybeNex.mGame;

import android.graphics.Paint;

import org.cocos2dx.lib.Cocos2dxSyGame;

//---------------------------------------------------------------
// 类定义
//---------------------------------------------------------------
/**
 * 条形进度条
 */
public final class DrawDialogItem extends Item {
    //---------------------------------------------------------------
    // 成员变量
    //---------------------------------------------------------------
    short curValue;
    short lastValue;
    /**
     * Full bar length, taken from height or width by sideFlag, or from valueB for kind -56; set on
     * layout events.
     */
    short maxValue;
    int normalType;
    /**
     * Starts as normalType, becomes activeType while pressed, and returns to normalType on exit.
     */
    int currentType;
    int activeType;
    /**
     * Stays -1 unless dataBytes is longer than six bytes.
     */
    int targetId;
    String text6;
    boolean busy;
    int fillColor;
    Paint paint;
    /**
     * Resource id requested once on layout for kinds -65, -64 and -55, then cleared to 0 so later
     * layout events do not request it again.
     */
    short handleId;

    boolean followCursor;
    
	byte[] dataBytes;
	
	/**
	 * -1 means nothing buffered; otherwise value 1 holds the cut-module setting and value 2 the
	 * process-op setting, recorded while nativeHandle is 0.
	 */
	byte pendingFlags;
	byte[] paramBytes;
	/**
	 * Starting fill as a percentage of maxValue.
	 */
	byte percent;
	short lastStep;
	byte modeFlag;
    short durationUnit;
	boolean cutModule;
	boolean processOp;
	boolean hiddenFlag;
	short valueA;
	short valueB;
	/**
	 * Time the bar takes to fill, derived in the constructor from paramBytes.
	 */
	int durationMs;
	long startTime;
	/**
	 * 0 measures the bar along the item's height, any other value along its width.
	 */
	byte sideFlag;
	short timerPeriod;

    //---------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------
    /**
     * 构造函数
     */
    public DrawDialogItem(ActionListener listener, byte[] bdata, short iX, short iY, short iW, byte iH,
            short iDirIndex, int normalType, int activeType,
            int actionArrIndex, int paramArrIndex, int param7, 
            int borderType, short clientOrgW, int flags,
            String caption, ScrollContainer parent, String text6,
            byte kind, byte[] paramBytes, byte[] dataBytes, Object extra) {
        super(listener, bdata, iX, iY, iW, iH, actionArrIndex, paramArrIndex, 
        		param7, borderType, clientOrgW, flags, caption, parent, kind, extra);
        this.normalType = normalType;
        this.currentType = this.normalType;
        this.activeType = activeType;
        this.targetId = -1;

        this.text6 = text6;
        this.busy = false;
        this.fillColor = 0xFFF2D828;
        this.paint = null;
        this.handleId = iDirIndex;

        // Bit 0x400 turns on the press nudge in calcAmount.
        this.followCursor = (flags & 0x400) != 0;
        this.dataBytes = dataBytes;
        // The kind comes from the second data byte and drives both the decoding below and the
        // layout handling in onEvent.
        this.kind = dataBytes[1];
        // Set before the initial script runs, because that script may call the buffering setters
        // while no native widget exists yet.
        this.pendingFlags = -1;
        this.paramBytes = paramBytes;
        this.percent = 0;
        this.lastStep = 0;
        this.modeFlag = 0;
        this.durationUnit = 0;
        this.cutModule = GameSocketThread.hasFlag(this.flags, 2048);
        this.processOp = GameSocketThread.hasFlag(this.flags, 4);
        this.hiddenFlag = GameSocketThread.hasFlag(this.flags, 134217728);
        // Bit 33554432 wins over bit 2: with both set, modeFlag is 2.
        if ((this.flags & 33554432) > 0) {
        	this.modeFlag = 2;
        } else if ((this.flags & 2) > 0) {
        	this.modeFlag = 1;
        }

        // Kinds -66, -65 and -54 read nothing past byte 1; -64 reads only the side flag at byte 2.
        switch (this.kind) {
        case -66:
        case -65:
        case -54:
        	break;
        case -64:
        	this.sideFlag = dataBytes[2];
        	break;
        default:
        	// Kind -56 reads two shorts at offsets 2 and 4; every other kind reads single bytes at
        	// 2, 3 and 4.
        	if (this.kind == -56) {
        		this.valueA = GameSocketThread.readShortBE(dataBytes, 2);
        		this.valueB = GameSocketThread.readShortBE(dataBytes, 4);
        	} else {
        		this.valueA = (short) dataBytes[2];
        		this.sideFlag = dataBytes[3];
        		this.valueB = (short) dataBytes[4];
        	}
            // Longer arrays also carry a target id as an int at offset 6 and the percent at byte
            // 10, so they are read up to index 10.
            if (dataBytes.length > 6) {
                this.targetId = GameSocketThread.readIntBE(dataBytes, 6);
                this.percent = dataBytes[10];
            }
            break;
        }

        if (this.itemType > 0) {
            // Example: paramBytes {2, 5} gives timerPeriod 100, durationUnit 50 and durationMs
            // 100*1000/50 = 2000. paramBytes[1] must be nonzero or the integer division throws.
            this.timerPeriod = (short) (paramBytes[0] * 50);
        	this.durationUnit = (short) (paramBytes[1] * 10);
        	this.pendingTask = GameNetHandler.scheduler.enqueue(this, this.timerPeriod);
            this.durationMs = this.timerPeriod * 1000 / this.durationUnit;
            // Each layout event in onEvent restarts this clock.
            this.startTime = System.currentTimeMillis();
        } else {
        	this.timerPeriod = 0;
        }

        // The script runs before the native widget exists, so cut and process-op settings it makes
        // land in pendingFlags; the field is cleared so the script runs once.
        if (this.extraData7 != null) {
        	GameNetHandler.valuesS.runScript(this, this.extraData7, 0, this.dataSource);
            this.extraData7 = null;
        }

        // Created only after the decoding and script above; from here on the setters reach the
        // native widget directly.
        this.nativeHandle = Cocos2dxSyGame.DrawDlgItemsCreate(dataBytes, iX, iY, iW, iH, iDirIndex, 
        		normalType, activeType, this.clientOrgX, this.clientOrgY, this.clientOrgW, this.clientOrgH,
        		clientOrgW, flags, this.text, parent.nativeHandle);

        // 应用本地句柄创建前缓存的设置
        if (this.pendingFlags != -1) {
            // A recorded value is replayed as given. Settings never recorded are replayed as false.
            setCutModule((this.pendingFlags & 1) > 0);
            setProcessOpModule((this.pendingFlags & 2) > 0);
        }

    }
    
    //---------------------------------------------------------------
    // 继承方法
    //---------------------------------------------------------------
    /**
     * 鼠标事件处理
     */
    protected final byte computeFlag(int cx, int cy) {        
        // A point inside the item returns 0; outside, the press is dropped through onExit and -1
        // is returned.
        if (hitTest(cx, cy)) {
            return 0;
        } else {
        	onExit();
            return -1;
        }
    }

    /**
     * 按钮点击事件处理
     */
    protected final int calcAmount(int value, short header) {
        click();
        // With followCursor the item shifts 2 units right and down for 150 ms, then returns to its
        // refreshed client position as press feedback.
        if (this.followCursor) {
        	refreshClientXY();
            this.clientOrgX = this.clientX;
            this.clientOrgY = this.clientY;
            setPositionByWinPos((short) (this.clientX + 2), (short) (this.clientY + 2));
            BackGround.delay(150);
            setPositionByWinPos(this.clientOrgX, this.clientOrgY);
        }

        // The first match wins: a script's own result is returned, while the listener and tooltip
        // paths return 0.
        if (this.imageData != null) {
            return GameNetHandler.valuesS.runScript(this, this.imageData, value, header);
        } else if (this.dataSource != 0 && this.listener != null) {
        	this.listener.onEvent(this, this.dataSource);
        } else if (this.text6 != null && this.text6.length() > 0) {
        	BackGround.gameThread.showToolTip(this.text6);
        }
        return 0;
    }

    /**
     * 释放定时任务
     */
    public final void reset() {
        // Marks the item finished and cancels its timer so no more -7 ticks advance the bar; a
        // second call finds the task already null.
        super.state = 1;
        if (this.pendingTask != null) {            
        	AniMovieThread.markDone(this.pendingTask);
            this.pendingTask = null;
        }
    }

    /**
     * 鼠标长按事件处理
     */
    protected final int calcExtent(int value, short header) {
        // A script takes precedence; without one the listener's onRemove is called, and only the
        // script path can return nonzero.
        longClick();
        if (this.extraData4 != null) {
            return GameNetHandler.valuesS.runScript(this, this.extraData4, value, header);
        } else if (this.dataSource != 0 && this.listener != null) {
        	this.listener.onRemove(this, this.dataSource);
        }
        return 0;
    }

    //---------------------------------------------------------------
    // 方法 / 函数
    //---------------------------------------------------------------
    //---------------------------------------------------------------
    // 事件引发函数部分
    //---------------------------------------------------------------
    /**
     * 鼠标按下事件
     */
    protected final byte onFinish() {
        activate();
        BackGround.gameThread.showToolTip(this.text6);
        // The active type holds until onExit restores normalType; this handler always returns 1.
        this.currentType = this.activeType;
        if (this.extraData5 != null) {
        	GameNetHandler.valuesS.runScript(this, this.extraData5, 0, this.dataSource);
        } else if (this.dataSource != 0 && this.listener != null) {
        	this.listener.onStart(this, this.dataSource);
        }
        return 1;
    }

    /**
     * 鼠标离开事件
     */
    protected final void onExit() {
        deactivate();
        this.currentType = this.normalType;
        // The exit script runs only while the item is visible, but the type is reset either way.
        if (isVisibleFlag() && this.extraData6 != null) {
        	GameNetHandler.valuesS.runScript(this, this.extraData6, 0, this.dataSource);
        }
    }

    /**
     * 按钮单击事件处理
     */
    protected final int calcScale(int value, short header) {
        return this.textureData != null ? GameNetHandler.valuesS.runScript(this, this.textureData, value, header) : 0;
    }

    /**
     * 鼠标右键事件处理
     */
    protected final int calcOffset(int value, short header) {
        return this.frameData != null ? GameNetHandler.valuesS.runScript(this, this.frameData, value, header) : 0;
    }

    /**
     * 接收事件
     */
    protected final void onEvent(int x, int y, int cmd, int value, Object data) {
    	switch (cmd) {
    	case -14:
    	case -13:
    	case -4:
    		// Base handling runs first; the bar size below then reads the width or height the item
    		// has at that point.
    		super.onEvent(x, y, cmd, value, data);
    		switch (this.kind) {
    		case -65:
    			if (this.handleId != 0) {
    				BackGround.requestResource(this.handleId, (byte) 1, -21, this, (short) -1, (byte) 1, (byte) 3);
    				this.handleId = 0;
    			}
    			break;
    		case -64:
    		case -55:
    			if (this.sideFlag == 0) {
    				this.maxValue = this.height;
    			} else {
    				this.maxValue = this.width;
    			}
    			// Example: sideFlag 0, height 200 and percent 30 give maxValue 200 and curValue =
    			// lastValue = 60.
    			this.lastValue = this.curValue = (short) (this.maxValue * this.percent / 100);
    			if (this.handleId != 0) {
    				BackGround.requestResource(this.handleId, (byte) 1, -21, this, (short) -1, (byte) 1, (byte) 3);
    				this.handleId = 0;
    			}
    			break;
    		case -56:
    			// Kind -56 uses the decoded valueB as its full length instead of the item size.
    			this.maxValue = this.valueB;
    			this.lastValue = this.curValue = (short) (this.maxValue * this.percent / 100);
    			break;
    		}
    		// Every one of these events restarts the fill clock, so timing counts from the latest
    		// layout.
    		this.startTime = System.currentTimeMillis();
    		break;
    	case -12:
    		break;
    	case -21:
    		break;
    	case -11:
    		break;
    	case -10:
    		break;
    	case -7:
    		// 定时刷新进度，到时后结束并取消定时任务
    		if (this.parent.state == 1) {
    			this.state = 1;
    			AniMovieThread.markDone(this.pendingTask);
    			this.pendingTask = null;
    		} else if (isVisibleFlag()) {
    			long now = System.currentTimeMillis();
    			// Only itemType 8 or 9 together with kind -64 advances. Example: durationMs 10000
    			// with 2500 elapsed gives 0.25.
    			switch (this.itemType) {
    			case 8:
    			case 9:
    				if (this.kind == -64) {
    					long elapsed = now - this.startTime;
    					// Completion sets the bar to full, runs the finish script or else tells
    					// the listener, then cancels the timer so this branch runs once.
    					if (elapsed >= this.durationMs) {
    						setProcess(1.0f);
    						if (this.extraData8 != null) {
    							GameNetHandler.valuesS.runScript(this, this.extraData8, 0, this.dataSource);
    						} else if (this.listener != null) {
    							this.listener.onRecover(this, this.dataSource, 0);
    						}
    						AniMovieThread.markDone(this.pendingTask);
    						this.pendingTask = null;
    					} else {
    						setProcess((float) elapsed / ((float) this.durationMs * 1.0f));
    					}
    				}
    			}
    		}
    		break;
    	case -100:
    		break;
    	default:
    		// Commands not listed go to the parent; the empty cases above are consumed here
    		// without effect.
    		this.parent.onEvent(x, y, cmd, value, data);
    	}
    	
    }
    
    //---------------------------------------------------------------
    // 功能函数部分
    //---------------------------------------------------------------
    /**
     * 设置字体大小
     */
    public final void setFontHeight(short height) {
        // Calls made before the native widget exists are dropped, since font height is not
        // buffered like the cut and process-op modes.
        if (this.nativeHandle != 0L) {	        	
        	Cocos2dxSyGame.DrawDlgItemsSetFontHeight(this.nativeHandle, height);
        }
    }

    /**
     * 设置剪切模式
     */
    public final void setCutModule(boolean enabled) {
        // Before creation the passed value is recorded in bit 1.
        if (this.nativeHandle == 0L) {
        	// Example: from -1, true gives 1; a later setProcessOpModule(true) gives 3, and
        	// setCutModule(false) then clears value 1, leaving 2.
        	if (this.pendingFlags == -1) {
        		this.pendingFlags = (byte) (enabled ? 1 : 0);
        	} else {
        		this.pendingFlags = (byte) (enabled ? this.pendingFlags | 1 : this.pendingFlags & ~1);
        	}
        } else {        	
        	Cocos2dxSyGame.DrawDlgItemsSetCutModule(this.nativeHandle, enabled);        	
        }
    }

    /**
     * 设置扩展信息
     */
    public final void setExtInfo(boolean enabled, float p1, float p2, float p3, float p4) {
        if (this.nativeHandle != 0L) {
        	CAdditionFuns.DrawsItemSetExtInfo(this.nativeHandle, enabled, p1, p2, p3, p4);
        }
    }

    /**
     * 设置进度
     */
    public final void setProcess(float process) {
        // The timer path passes fractions up to 1.0; calls made before creation are dropped.
        if (this.nativeHandle != 0L) {	        	
        	Cocos2dxSyGame.DrawDlgItemsSetProcess(this.nativeHandle, process);
        }
    }

    /**
     * 设置进度条颜色
     */
    public final void setFillColor(int color) {
        if (this.nativeHandle != 0L) {	        	
        	Cocos2dxSyGame.DrawDlgItemsSetFillColor(this.nativeHandle, color);
        }
    }

    /**
     * 设置进度图形ID
     */
    public final void setProcessGid() {
        if (this.nativeHandle != 0L) {	        	
        	// Passes a fixed graphic id; it does nothing before creation.
        	CAdditionFuns.SetDrawItemsProcessGID(this.nativeHandle, (short) 167);
        }
    }

    /**
     * 设置进度操作模式
     */
    public final void setProcessOpModule(boolean open) {
        if (this.nativeHandle == 0L) {
        	// Mirrors setCutModule using value 2, so both settings share one byte and neither
        	// overwrites the other.
        	if (this.pendingFlags == -1) {
        		this.pendingFlags = (byte) (open ? 2 : 0);
        	} else {
        		this.pendingFlags = (byte) (open ? this.pendingFlags | 2 : this.pendingFlags & ~2);
        	}
        } else {        	
        	Cocos2dxSyGame.DrawDlgItemsSetProcessOpModule(this.nativeHandle, open);        	
        }
    }
}
