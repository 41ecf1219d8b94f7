/*
 * A scroll container that owns either a native Cocos2d-x dialog or, when nested, a native item
 * under its parent's node. It routes touches to its child items and tears itself down on reset.
 * The constructor derives sleepFlag from flags and may register the window in the item cache and
 * the event list. Unless defer is true, it also creates the native node. For touch type 3, onPress
 * refreshes the cached geometry from native, splits the point into client and content coordinates,
 * and calls onFinish to pick a hover child. Native show, bring-to-top and close calls either run
 * on the calling thread or are posted to GameNetHandler.backGround.
 */
package com.SybeNex.mGame;

import android.os.Message;
import android.os.SystemClock;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxSyGame;

public class Window extends ScrollContainer {

	Item owner;

	int talkId;
	int talkIdAlt;
	/**
	 * Clip that playTalk last started; reset stops it when it is non-zero and sets it back to 0.
	 */
	int playingTalkId;

	/**
	 * Becomes currentScreen when this window exits, unless it is already in state 1.
	 */
	Item nextDialog;
	/**
	 * Script that onShow runs when it is non-null.
	 */
	byte[] dataBuffer;
	boolean autoShow;

	boolean inFocus;

	ItemNode2 listNode;
	SlotEntry talkSource;
	/**
	 * Native dialog handle. It is 0 for a window nested in a parent container and after reset.
	 * Every method here that calls the native dialog skips the call while it is 0.
	 */
	long dialogHandle;

	public Window(final ActionListener listener, boolean defer, BackGround bgImg, byte[] dataslice, short offsetx,
			short offsety, final short offsetphase, byte src_offset, int resId, short resPhase, short screenWidth,
			int textMode, int bytes, int wStartX, final int selectId, int dirMode, final short cursorWidth,
			final int extraData, final String name, final ScrollContainer parentContainer, byte containerType,
			byte boundValue, byte inQueue, Object obj) {
		super(listener, dataslice, offsetx, screenWidth, offsety, offsetphase, src_offset, textMode, bytes, wStartX,
				selectId, dirMode, cursorWidth, extraData, name, parentContainer, containerType, boundValue, inQueue,
				obj);
		this.background = bgImg;
		this.nextDialog = null;

		dataBuffer = null;

		autoShow = true;
		playingTalkId = 0;

		inFocus = false;

		kind = -100;

		// sleepFlag is 2 for flag 1024, else 3 for flag 16384, else 1. Flag 32 then overrides it
		// to 4. Example: flags holding both 1024 and 32 end with sleepFlag 4.
		if (GameSocketThread.hasFlag(flags, 1024)) {
			sleepFlag = 2;
		} else if (GameSocketThread.hasFlag(flags, 16384)) {
			sleepFlag = 3;
		} else {
			sleepFlag = 1;
		}

		visibleFlag = GameSocketThread.hasFlag(flags, 32);
		if (visibleFlag == true) {
			sleepFlag = 4;
		}

		if (GameSocketThread.hasFlag(flags, 256)) {
			GameNetHandler.gameState.cacheItem.add(this);
		}
		/* DIALOG CREATE STATE */
		if (defer == false) {
			// The creation script is cleared after it runs, so later code sees no pending script.
			if (extraData7 != null) {
				GameNetHandler.valuesS.runScript(this, extraData7, 0, dataSource);
				extraData7 = null;
			}

			// A top-level window gets its own native dialog and uses that dialog's content node as
			// nativeHandle. A nested window becomes a native item under the parent's nativeHandle
			// and keeps dialogHandle at 0.
			if (parentContainer == null) {
				dialogHandle = Cocos2dxSyGame.CreateDialog(resId, offsetx, screenWidth, resPhase, (short) 0, offsety,
						offsetphase, src_offset, textMode, clientOrgX, clientOrgY, clientOrgW, clientOrgH, cursorWidth,
						extraData);
				this.nativeHandle = Cocos2dxSyGame.GetContentNode(dialogHandle);
			} else {
				dialogHandle = 0;
				this.nativeHandle = Cocos2dxSyGame.CreateParentDlgItem(resId, offsetx, screenWidth, resPhase,
						(short) 0, offsety, offsetphase, src_offset, textMode, clientOrgX, clientOrgY, clientOrgW,
						clientOrgH, cursorWidth, extraData, parentContainer.nativeHandle);
			}
		}
		/* DIALOG CREATE END */

		if (GameSocketThread.hasFlag(flags, 8)) {
			GameNetHandler.gameState.addEvent(this);
		}

		listNode = null;
	}

	public static void postEvent(Item target, int extra) {

		final ViewSlot event = new ViewSlot();
		event.view = target;
		event.slot = extra;
	}

	/**
	 * Returns -1 unless the window is visible and inited. Types 1 and 2 end in computeFlag, type 3
	 * hit-tests the geometry and then calls onFinish, and any other type returns 0.
	 */
	@Override
	public final byte onPress(int x, int y, byte type) {
		byte res = -1;
		if (this.isVisibleFlag() && inited) {
			this.lastHitX = (short) x;
			this.lastHitY = (short) y;

			switch (type) {
			case 1:
			case 2:
				// For windows that are neither sleepFlag 1 nor visibleFlag: if the cursor lies
				// over any listed window, this window exits and the press returns -1. The walk
				// starts after the list head and stops at the first node whose item is null.
				if (sleepFlag != 1 && visibleFlag == false) {
					GameNetHandler gameContext = BackGround.netHandler;
					int res2 = -1;
					ItemNode2 windowList = gameContext.windowList;
					ItemNode2 i = windowList.next;
					// The test uses the game thread's cursor position, not the x and y passed in.
					short pointX = BackGround.gameThread.cursorX;
					short pointY = BackGround.gameThread.cursorY;
					// 检查指针是否落在其它窗口上
					while (i.item != null) {
						if (gameContext.hitTestWindow((Window) i.item, pointX, pointY)) {
							res2 = 1;
							break;
						}
						i = i.next;
					}
					if (res2 == 1) {
						this.onExit();
						return -1;
					}
				}
				// visibleFlag windows still run computeFlag but report 0, whatever computeFlag
				// returned.
				if (visibleFlag == true) {
					this.computeFlag(x, y);
					return 0;
				}
				return this.computeFlag(x, y);
			case 3: {
				short[] posInfo = new short[12];
				this.getAllPosInfo(posInfo);
				// Cached geometry is refreshed only when any of the 12 native values changed.
				// Bounds grow by the anchor on both sides. Example: clientX 100, anchorX 4, width
				// 50 gives localX 96 and localRight 96+50+8=154.
				if (clientX != posInfo[0] || clientY != posInfo[1] || width != posInfo[2] || height != posInfo[3]
						|| paddingX != posInfo[4] || paddingY != posInfo[5] || offsetX != posInfo[6]
						|| offsetY != posInfo[7] || clipX != posInfo[8] || clipY != posInfo[9] || clipWidth != posInfo[10]
						|| clipHeight != posInfo[11]) {
					clientX = posInfo[0];
					clientY = posInfo[1];
					width = posInfo[2];
					height = posInfo[3];
					paddingX = posInfo[4];
					paddingY = posInfo[5];
					offsetX = posInfo[6];
					offsetY = posInfo[7];
					clipX = posInfo[8];
					clipY = posInfo[9];
					clipWidth = posInfo[10];
					clipHeight = posInfo[11];
					localX = (short) (this.clientX - this.anchorX);
					localY = (short) (this.clientY - this.anchorY);
					localRight = (short) (localX + this.width + this.anchorX + this.anchorX);
					localBottom = (short) (localY + this.height + this.anchorY + this.anchorY);
				}
				// The bounds test includes the edges: with localX 96 and localRight 154, x 154
				// still hits.
				if (localX > x || localRight < x || localY > y || localBottom < y) {
					return -1;
				}
				// x is relative to the client origin. contentX also subtracts the clip origin and
				// the offset. Example: x 30, clipX 5, offsetX -10 gives contentX 35. The clip
				// test includes both edges.
				this.x = (short) (x - this.clientX);
				this.y = (short) (y - this.clientY);

				if (!(this.x < clipX || this.x > clipX + clipWidth || this.y < clipY || this.y > clipY + clipHeight)) {
					inClip = true;
					contentX = (short) (this.x - clipX - offsetX);
					contentY = (short) (this.y - clipY - offsetY);
				} else {
					inClip = false;
				}
				// Window's own onFinish returns 1, so a touch inside the bounds reports 1 here.
				res = this.onFinish();
			}
				break;
			default:
				res = 0;
				break;
			}
		}
		return res;
	}

	/**
	 * For a visibleFlag window with the cursor outside it, the result is listener.getCost when
	 * dataSource is non-zero and a listener exists, else 1. That hitTest call also refreshes the
	 * cached geometry. Otherwise flag picks the answer: MAX_VALUE gives calcExtent, keyMain gives
	 * calcOffset, 126 or keyAlt gives calcAmount, and any other value gives calcScale.
	 */
	@Override
	public final int getState(int flag) {
		int res = 0;

		if (this.isVisibleFlag() && inited) {
			if (visibleFlag == true) {
				if (this.hitTest(BackGround.gameThread.cursorX, BackGround.gameThread.cursorY) == false) {
					if (dataSource != 0 && listener != null) {
						res = listener.getCost(this);
					} else {
						res = 1;
					}
					return (int) res;
				}
			}

			if (flag == Integer.MAX_VALUE) {
				return calcExtent(flag, (short) 0);
			} else if (flag == BackGround.keyMain) {
				return calcOffset(flag, (short) 0);
			} else if (flag == 126 || flag == BackGround.keyAlt) {
				return calcAmount(flag, (short) 0);
			} else {
				return calcScale(flag, (short) 0);
			}
		} else {
			return 0;
		}

	}

	/**
	 * Teardown is guarded by state. The first call sets state to 1 and does all the work, and
	 * later calls do nothing while state stays 1.
	 */
	@Override
	public final void reset() {
		if (this.state != 1) {
			this.state = 1;
			BackGround.netHandler.removeDialog(this);
			// A WebView tag is handed to the activity as message 602 rather than handled here, and
			// this window then drops its reference to it.
			if (this.tag != null && this.tag.getClass() == WebView.class) {
				Message msg = new Message();
				msg.what = 602;
				msg.obj = this.tag;
				BackGround.activity.sendMessage(msg);
				this.tag = null;
			}

			if (playingTalkId != 0) {
				EventBus.instance.stopDialogue1(playingTalkId);
				playingTalkId = 0;
			}
			// Focus falls back to the net handler, so currentScreen does not keep pointing at a
			// reset window.
			if (BackGround.gameThread.currentScreen == this) {
				BackGround.gameThread.currentScreen = BackGround.netHandler;
			}
			if (extraData9 != null) {
				GameNetHandler.valuesS.runScript(this, extraData9, 0, dataSource);
			}
			// Only a top-level window notifies its listener's onFinish.
			if (this.listener != null && parent == null) {
				listener.onFinish(this, dataSource);
			}
			visible = false;
			Item reader;

			// Each child list is walked through prev links starting from its head field. The
			// children are reset before the head fields are cleared below.
			reader = topChildren;
			while (reader != null) {
				reader.reset();
				reader = (Item) reader.prev;
			}

			reader = middleChildren;
			while (reader != null) {
				reader.reset();
				reader = (Item) reader.prev;
			}

			reader = bottomChildren;
			while (reader != null) {
				reader.reset();
				reader = (Item) reader.prev;
			}

			if (pendingTask != null) {
				AniMovieThread.markDone(pendingTask);
			}

			pendingTask = null;

			topChildren = null;
			middleChildren = null;
			bottomChildren = null;

			// Under a lock on this window, the close is posted with the current handle. Both
			// handles are then zeroed, so later show, visibility and bring-to-top calls skip the
			// native side.
			synchronized (this) {
				if (this.dialogHandle != 0) {
					GameNetHandler.backGround.post(new CloseDialogTask(this, this.dialogHandle));
					this.nativeHandle = 0;
					this.dialogHandle = 0;
				}
			}
		}
	}

	/**
	 * The switch uses extra, not type. For -31, eventpackage must be a Packet whose payload is a
	 * byte array, or the casts throw. The codes -100, -20, -5, -4 and -1 are swallowed, and any
	 * other code goes to the superclass.
	 */
	@Override
	public void onEvent(int type, int value, int extra, int detail, Object eventpackage) {
		switch (extra) {
		case -31:
			byte[] data = (byte[]) (((Packet) eventpackage).payload);
			BackGround.netHandler.dispatchBytes(data, value, this);
			break;
		case -8:
			if (this.extraData10 != null) {
				GameNetHandler.valuesS.runScript(this, extraData10, 0, dataSource);
			}
			break;
		case -100:
		case -20:
		case -5:
		case -4:
		case -1:
			break;
		default:
			super.onEvent(type, value, extra, detail, eventpackage);
			break;
		}
	}

	public final void setDialogVisible(boolean visible) {
		if (this.dialogHandle != 0) {
			Cocos2dxSyGame.SetDialogVisible(this.dialogHandle, visible);
		}
	}

	/**
	 * Always returns 1, even when no child is hit. After choosing the hover child, it activates
	 * the window and runs the extraData5 script; only when there is no such script does it call
	 * listener.onStart (which also needs a non-zero dataSource).
	 */
	@Override
	protected byte onFinish() {

		int res = -1;

		// The hover item keeps the touch if it still claims it. Items with listSide 0 get client
		// coordinates. Others get local ones only inside the clip area, and leaving the area
		// closes them.
		if (this.hoverItem != null) {
			if (hoverItem.listSide == 0) {
				res = hoverItem.computeFlag(this.x, this.y);
			} else {
				if (inClip) {
					res = hoverItem.computeFlag(contentX, contentY);
				} else {
					hoverItem.onExit();
					hoverItem = null;
					res = -1;
				}
			}
		}

		if (res == -1) {
			this.hoverItem = null;
			// tailB children are tested first with client coordinates. The walk follows next
			// links, and the first hit becomes hoverItem and receives onFinish.
			Item item = this.tailB;
			while (item != null) {
				if (item.hitTest(this.x, this.y)) {
					this.hoverItem = item;
					item.onFinish();
					break;
				}
				item = (Item) item.next;
			}
			// 未命中时，在客户区内按本地坐标查找子项
			if (this.hoverItem == null) {
				if (inClip) {
					item = this.tailA;
					while (item != null) {
						if (item.hitTest(contentX, contentY)) {
							this.hoverItem = item;
							item.onFinish();
							break;
						}
						item = (Item) item.next;
					}
				}
			}

		}
		this.activate();

		if (this.extraData5 != null) {
			GameNetHandler.valuesS.runScript(this, extraData5, 0, dataSource);
		} else {
			if (this.dataSource != 0 && listener != null) {
				listener.onStart(this, dataSource);
			}
		}

		// Only a top-level window that is not already currentScreen is moved to the top.
		if (this.parent == null && BackGround.gameThread.currentScreen != this) {
			BackGround.netHandler.moveToTop(this);
		}

		return 1;
	}

	/**
	 * Hiding the current screen hands focus back to the net handler even when nothing native
	 * changes. visible changes only together with the native call, so it stays as it is while
	 * nativeHandle is 0.
	 */
	@Override
	public final void setVisible(boolean paraVisible) {

		if (paraVisible == false && BackGround.gameThread.currentScreen == this) {
			BackGround.gameThread.currentScreen = BackGround.netHandler;
		}

		if (visible != paraVisible && this.nativeHandle != 0) {
			visible = paraVisible;
			Cocos2dxSyGame.SetItemVisible(this.nativeHandle, paraVisible);
		}
	}

	/**
	 * Returns false when the window is hidden, not inited, or the point is outside the
	 * anchor-grown bounds. On a miss, x, y, inClip and the content coordinates keep their previous
	 * values.
	 */
	@Override
	protected boolean hitTest(int x, int y) {
		// Same geometry refresh and coordinate split as touch type 3. It also records lastHitX and
		// lastHitY.
		boolean result = true;
		if (this.isVisibleFlag() && inited) {
			short[] posInfo = null;
			posInfo = new short[12];

			this.getAllPosInfo(posInfo);
			if (clientX != posInfo[0] || clientY != posInfo[1] || width != posInfo[2] || height != posInfo[3]
					|| paddingX != posInfo[4] || paddingY != posInfo[5] || offsetX != posInfo[6]
					|| offsetY != posInfo[7] || clipX != posInfo[8] || clipY != posInfo[9] || clipWidth != posInfo[10]
					|| clipHeight != posInfo[11]) {
				clientX = posInfo[0];
				clientY = posInfo[1];
				width = posInfo[2];
				height = posInfo[3];
				paddingX = posInfo[4];
				paddingY = posInfo[5];
				offsetX = posInfo[6];
				offsetY = posInfo[7];
				clipX = posInfo[8];
				clipY = posInfo[9];
				clipWidth = posInfo[10];
				clipHeight = posInfo[11];
				localX = (short) (this.clientX - this.anchorX);
				localY = (short) (this.clientY - this.anchorY);
				localRight = (short) (localX + this.width + this.anchorX + this.anchorX);
				localBottom = (short) (localY + this.height + this.anchorY + this.anchorY);
			}

			lastHitX = (short) x;
			lastHitY = (short) y;

			if (localX > x || localRight < x || localY > y || localBottom < y) {
				result = false;
			} else {
				this.x = (short) (x - this.clientX);
				this.y = (short) (y - this.clientY);

				if (!(this.x < clipX || this.x > clipX + clipWidth || this.y < clipY || this.y > clipY + clipHeight)) {
					inClip = true;
					contentX = (short) (this.x - clipX - offsetX);
					contentY = (short) (this.y - clipY - offsetY);
				} else {
					inClip = false;
				}
			}

		} else {
			result = false;
		}
		return result;

	}

	/**
	 * Scale queries go to the hover item when it is inited; otherwise the answer is 0.
	 */
	@Override
	protected final int calcScale(int flag, short x) {
		if (this.hoverItem != null && hoverItem.inited) {
			return hoverItem.calcScale(flag, x);
		} else {
			return 0;
		}
	}

	/**
	 * With flag 128 the window resets itself and skips both the exit script and the hand-off.
	 * Otherwise it runs extraData6, and if nextDialog is not in state 1 it becomes currentScreen
	 * and its listener gets onRemove with -1000.
	 */
	@Override
	protected void onExit() {
		this.deactivate();

		if (GameSocketThread.hasFlag(flags, 128)) {
			this.reset();
			return;
		}
		if (this.extraData6 != null) {
			GameNetHandler.valuesS.runScript(this, extraData6, 0, dataSource);
		}

		if (this.nextDialog != null && this.nextDialog.state != 1) {
			BackGround.gameThread.currentScreen = this.nextDialog;
			if (this.nextDialog.listener != null) {
				this.nextDialog.listener.onRemove(this.nextDialog, (short) -1000);
			}
		}
	}

	protected final void onShow() {
		if (this.dataBuffer != null) {
			GameNetHandler.valuesS.runScript(this, dataBuffer, 0, dataSource);
		}
	}

	/** How far from where it stands the window starts its next slide (AdRewardScene). */
	short slideOffset;

	public final void setSlideOffset(short offset) {
		this.slideOffset = offset;
	}

	/** Moves the window slideOffset along x from where it stands: the start of a slide back. */
	public final void startSlide() {
		// clientX is refreshed first, so the offset is added to the current position rather than a
		// stale cached one.
		refreshClientXY();
		setPositionX((short) (clientX + slideOffset));
	}

	/**
	 * Plays the talk clip, then shows the native dialog directly on the calling thread.
	 */
	public final void show() // 设置视图对话框显示
	{
		if (this.dialogHandle != 0) {
			playTalk();
			Cocos2dxSyGame.ShowDialog(this.dialogHandle);
		}
	}

	public final void playTalk() {
		try {
			// talkIdAlt is used only when positive and genderType is 2. playingTalkId records the
			// clip so reset can stop it.
			if (talkIdAlt > 0) {
				if (GameNetHandler.gameState.genderType == 2) {
					EventBus.instance.playDialogue1(talkIdAlt);
					playingTalkId = talkIdAlt;
				} else {
					EventBus.instance.playDialogue1(talkId);
					playingTalkId = talkId;
				}
			} else if (talkId > 0) {
				EventBus.instance.playDialogue1(talkId);
				playingTalkId = talkId;
			}
		} catch (Exception e) {
			System.err.println("Dialog.PlayTalk 发生异常");
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Like show, except that the native show runs later through a posted ShowDialogTask, which
	 * captures the handle as it is now.
	 */
	public final void showAfterTalk() // 设置视图对话框显示
	{
		if (this.dialogHandle != 0) {
			playTalk();
			GameNetHandler.backGround.post(new ShowDialogTask(this, this.dialogHandle));
		}
	}

	public final void bringToTopAndWait() {
		if (this.dialogHandle != 0) {

			// 等待置顶任务执行完毕，最多约1秒
			boolean[] pending = new boolean[1];
			pending[0] = true;
			GameNetHandler.backGround.post(new BringToTopTask(this, this.dialogHandle, pending));
			int i = 0;
			// ++i < 200 allows 199 sleeps of 5 ms, 995 ms in all. After that the method returns
			// whether or not the posted task has run.
			while (pending[0] != false && ++i < 200) {
				SystemClock.sleep(5);
			}
		}
	}

	/**
	 * Unlike bringToTopAndWait, this calls the native side directly on the current thread and does
	 * not post or wait.
	 */
	public final void bringToTop() {
		if (this.dialogHandle != 0) {
			Cocos2dxSyGame.BringToTop(this.dialogHandle);
		}
	}

	/**
	 * Same as reset, including its one-time guard on state.
	 */
	public final void release() {
		this.reset();
	}

}
