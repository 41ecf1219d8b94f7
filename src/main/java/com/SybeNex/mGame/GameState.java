package com.SybeNex.mGame;
import android.os.SystemClock;
import java.util.Random;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class GameState extends ObjectBase implements Runnable{

	static byte blockedCount;
	static byte modeFlag;
	static BuffEntry menuPanel;
	static BuffEntry infoPanel;
	static BuffEntry helpPanel;
	static BuffEntry defaultTarget;
	public static long[] timeStamps;
	public static Hud hud;
	public final static byte[][] actionTable;
	public final static byte[][][] actionGroups;
	public final static short[][] jumpDirs;
	public final static short[][][] jumpPatterns;
	public final static short[] costTable;
	public final static short[] rangeTable;
	public final static String[] actionNames;
	byte autoMode;
	byte battleMode;
	int frameCount;
	public int gridX;
	public int gridY;
	Object actionTarget;
	Effect2 actionUnit;
	public Effect2 activeSkill;
	Effect2 lastTarget;
	Effect2 curMapData;
	short dialogId;
	short busyFlag;
	byte aiSide;
	byte combatFlag;
	byte awakeState;
	public byte classIndex;
	public byte genderType;
	BuffEntry cityPanel;
	BuffEntry armyPanel;
	BuffEntry mapView;
	Packet cityList;
	Packet armyList;
	Packet extraSlotC;
	Packet eventList;
	AutoHangManager autoHangMgr;
	BattlePanel battle;
	long enemyAddr;
	int petX;
	int petY;
	String sideName;
	long lastActionTime;
	LoadRequest pendingSlotA;
	LoadRequest pendingSlotB;
	LoadRequest pendingSlotC;
	LoadRequest pendingSlotD;
	boolean chasing;
	byte popupFrameA;
	byte sleepTimer;
	short hitY;
	short hitRadius;
	Packet popupItemA;
	Packet popupItemB;
	SlotLayer popupStateA;
	SlotLayer popupStateB;
	long lastActionTime2;
	long cachedTimeA;
	short energyC;
	AudioManager3 dataSource;
	public TargetInfo curCharacter;
	GameSocketThread inputHandler;
	Skill defaultSkill;
	BuffIcon[] buffs;
	byte stage;
	boolean escortMode;
	long lastCheckTime;
	Item battleLog;
	byte autoMode2;
	Vector eventQueue;
	Skill[] commands;
	int mapId;
	short actionDelay;
	long userLifeId;
	TargetInfo[] charList;
	byte skillState;
	byte actionType;
	GridPos actionPos;
	GuardTarget escort;
	ListNode2 effectList;

	/**
	 * Reads a fixed layout: shorts at offsets 4 to 36 and ints at 38 to 50. The buffer must hold
	 * at least 54 bytes.
	 */
	final void enterEscortMode(byte[] data) {
		this.escort=new GuardTarget();
		this.escort.srcX=GameSocketThread.readShortLE(data, 4);
		this.escort.srcY=GameSocketThread.readShortLE(data, 6);
		this.escort.timeStart=GameSocketThread.readLongLE(data, 8);
		short skillId=GameSocketThread.readShortLE(data, 16);
		this.escort.dstX=GameSocketThread.readShortLE(data, 18);
		this.escort.dstY=GameSocketThread.readShortLE(data, 20);
		// Derived from the destination: dstX 200 and dstY 100 give srcW 140 and srcH 50.
		this.escort.srcW=(short)(this.escort.dstX*0.7);
		this.escort.srcH=(short)(this.escort.dstY*0.5);
		this.escort.dstW=GameSocketThread.readShortLE(data, 22);
		this.escort.dstH=GameSocketThread.readShortLE(data, 24);
		this.escort.padLeft=GameSocketThread.readShortLE(data, 26);
		this.escort.padTop=GameSocketThread.readShortLE(data, 28);
		this.escort.padRight=GameSocketThread.readShortLE(data, 30);
		this.escort.padBottom=GameSocketThread.readShortLE(data, 32);
		this.escort.zOrder=GameSocketThread.readShortLE(data, 34);
		short showNumber=GameSocketThread.readShortLE(data, 36);
		int x=GameSocketThread.readIntLE(data, 38);
		int y=GameSocketThread.readIntLE(data, 42);
		int w=GameSocketThread.readIntLE(data, 46);
		int h=GameSocketThread.readIntLE(data, 50);
		TargetInfo unit=useUnit(this.escort.timeStart, (byte)3, (byte)1, skillId,false);
		// Escort mode is set only when useUnit returns a unit; otherwise the new escort object
		// stays without a unit.
		if (unit != null) {
			unit.setMessageState((byte)-1);
			long id = unit.session.handle;
			GameNetHandler.backGround.post(new EscortStartTask(this,id));
			unit.showNumber(showNumber);
			unit.setProgress(x,y,w,h);
			showMessage("你已经进入押镖模式，点击镖车头像可切换为自由模式", 0);
			this.escortMode=true;
			refreshPanels();
		}
	}

	final void onStatusUpdate(byte[] data) {
		int hp = GameSocketThread.readIntLE(data, 4);
		int mp = GameSocketThread.readIntLE(data, 8);
		byte msgCode = data[12];
		byte type = data[13];
		if (msgCode==-5) {
			{
				showMessage("你的法术值不够了", 3);
				if(this.autoHangMgr!=null){
					this.autoHangMgr.useTimedSkillC();
				}
			}
		}
		// The cooling flag is cleared even for -9, which then skips the HP/MP update.
		this.dataSource.setCooling(false, type);
		if (msgCode == -9) {
			return;
		} else {
			hud.hp = hp;
			hud.mp = mp;
			Cocos2dxSyGame.SetUserLifeInfo(this.userLifeId, hp, 0);
			this.curCharacter.setProgress(hp, hud.maxHp, mp, hud.maxMp);
			if(battle.isLoaded&&battle.enabled){
				this.battle.refreshHud();
			}
			hud.refreshHpMpPanel();
			// Server codes are negative; negating gives the table index, so -7 reads messages[7].
			byte code = (byte) (msgCode*-1);
			switch (code) {
			case 2:
				break;
			case 5:
				break;
			// Falls through on purpose so that code 10 also resets skillState.
			case 10:
				if(this.activeSkill!=null){
					this.activeSkill.setEnemy(false);
				}
			case 12:
				this.skillState=-1;
				break;
			default:
				this.skillState=-1;
				hud.sendSystemMessage(SkillErrorMessages.messages[code], 3);
			}
		}
	}
	final void onSkillCast(byte[] data) {
		GameSocketThread.readShortLE(data, 4);
		GameSocketThread.readShortLE(data, 6);
		long targetId = GameSocketThread.readLongLE(data, 8);
		byte msgCode = data[16];
		byte index = data[17];
		byte targetFlag = data[18];
		// A reply for a slot zeroes its cooldown stamp, so that slot can be cast again at once.
		timeStamps[index] = 0;
		this.dataSource.setCooling(false, index);
			if(msgCode==-10){
				Effect2 t = this.activeSkill;
					if (targetId==0) {
						showMessage("没有召唤兽，技能使用失败", 0);
					} else {
						if (t != null && t.addr == targetId) {
							// Skill aimed at the active pet: only skillState is reset and
							// activeSkill is kept.
							if(t.kind==0&&targetId==this.activePetId){
								this.skillState=-1;
								return;
							}
							switch (targetFlag) {
							case 0:
								t.setEnemy(false);
								break;
							case 1:
								t.setEnemy(true);
								break;
							// Falls into the empty default; activeSkill is still cleared below.
							case 2:
								showMessage("没有召唤兽，技能使用失败", 0);
							default:
							}
							this.activeSkill = null;
						}
						this.skillState=-1;
					}
			}
	}
	public final void onLabelUpdate(byte[] data) {
		this.aiSide = data[4];
		this.sideName = actionNames[this.aiSide];
				taskQueue.post(new CountrySyncTask(this));
	}


	@Override
	public final byte onPress(int i, int j, byte byte0) {
		return -1;
	}

	@Override
	public final int getState(int i) {
		// MAX_VALUE and cancelCode are ignored. resumeCode and 126 run a tick, and every other
		// code returns 0.
		if (i != Integer.MAX_VALUE && i != BackGround.keyMain) {
			if (i != BackGround.keyAlt && i != 126) {
				switch (i) {
				case 1:
					showMessage("登录超时,游戏30秒将自动重试", 0);
					return 0;
				case 2:
					showMessage("连接服务器失败,游戏30秒将自动重试", 0);
					break;
				}
				return 0;
			} else {
				return tick();
			}
		} else {
			return 0;
		}
	}
	/**
	 * Every path returns defaultSkill, so callers get no signal of whether the cast went out. A
	 * cast that passes the checks stamps its cooldown slot before sending, then sleeps so the call
	 * lasts about 900 ms minus actionDelay.
	 */
	final Skill trySkill(Skill skill,Effect2 target) {
		if( this.sceneMode==2){
			BackGround.delay(900);
			return this.defaultSkill;
		}
		if (skill.slotIndex == -1) {
			// Wrap before reading, then post-increment, so a cycle of three slots reads 0, 1, 2,
			// 0.
			if (skill.cycleIndex >= skill.cycleSlots.length) {
				skill.cycleIndex = 0;
			}
			skill=this.commands[skill.cycleSlots[skill.cycleIndex++]];
			if (skill == null) skill=this.defaultSkill;
		}
		if (skill.skillTier == 1) {
			if ((this.sceneFlag == 1) || (combatFlag == 0))
			if (skill.category==3) {
				BackGround.delay(900);
				return this.defaultSkill;
			}
		}else if (this.sceneFlag==1||(battleMode==1||combatFlag==0)&&skill.category==3) {
			BackGround.delay(900);
			return this.defaultSkill;
		}
		if(hud.hp<skill.costHp||hud.mp<skill.costMp){
			if (this.autoMode2==0) {
				hud.sendSystemMessage("你的法术值不足", 0);
				if(target!=curMapData){refreshState();}
				return this.defaultSkill;
			}else {
				if(skill.category!=3){
					this.skillState=-1;
					return this.defaultSkill;
				}
				// In auto mode a category-3 skill that cannot be paid for is replaced by
				// commands[0], which then goes through its own cooldown check.
				skill=this.commands[0];
			}
		}
		long l1 = System.currentTimeMillis();
		if ((l1 - timeStamps[skill.cooldownSlot]) < skill.cooldownMs) {
			if(skill.castFlag==0){
				return this.defaultSkill;
			}
			hud.sendSystemMessage("技能冷却中..", 0);
			return this.defaultSkill;
		}
		timeStamps[skill.cooldownSlot] = l1;
		if (!BackGround.paused) {
			taskQueue.post(new SkillCastTask(this, target, skill));
		}

		// Non-negative values and -1 give the default 900 ms; any other negative value is a
		// duration given as its negation, so -1500 plays for 1500 ms.
		int duration = (skill.rangeOverride >= 0 || skill.rangeOverride == -1) ? 900 : -skill.rangeOverride;
		if (skill.effectId != 0) {
			if (skill.effectId > 0) {
				soundPlayer.play(skill.effectId, (short) 0, duration);
			} else {
				short[] ids=BackGround.classSoundIds[classIndex];
				Random r=new Random();
				int k4=r.nextInt();
				if(k4<0)k4*=-1;
				soundPlayer.play(ids[k4%ids.length], (short) 0, duration);
			}
		}
		this.inputHandler.sendSkill(skill.actionKind,skill.slotIndex, target,this.targetFlag);
		this.dataSource.onSkillCast(skill);
		// Pads the call to the pacing interval: with actionDelay 100 and 50 ms already spent, it
		// sleeps 750 ms.
		int time=(int)(900 - this.actionDelay - (System.currentTimeMillis() - l1));
		if (time > 0) {
			SystemClock.sleep(time);
		}
		
	   return this.defaultSkill;
	}

	@Override
	public final void reset() {
	}

	public final void setAction(int gridX, int gridY, byte actionType,
			Effect2 unit, Object target) {
		if (this.loginState == 0) {
			return;
		}
		if (this.sceneFlag == 1) {
			long l = System.currentTimeMillis();
			// Sync requests are throttled to one per 5000 ms.
			if ((l - this.lastActionTime2) >= 5000L) {
				this.lastActionTime2 = l;
				this.inputHandler.requestSync();
			}
			if ((this.actionType != 8)&&(this.actionType!=7)) {
				return;
			}
		}
		// Only replaces an action below 7. A repeated type 6 over type 6 is ignored unless the
		// target is a Skill with a non-zero castFlag. The cast runs only when both types are 6, so
		// the target must then be a Skill.
		if ((this.actionType<7)&& ((actionType != 6) ||(this.actionType != 6)||(target!=null&&((Skill)target).castFlag!=0))) {
			if(unit!=this.curMapData){
				this.buffs = null;
				flushPending();
			}
			this.actionTarget = target;
			 this.actionUnit = unit;
			 this.actionPos.x=(short)gridX;this.actionPos.y=(short)gridY;
			 this.actionType = actionType;
			if(this.autoMode2==1&&actionType!=6){
				this.autoHangMgr.stopAutoHunt();
			}
		}
	}

	@Override
	protected final void onEvent(int i, int j, int k, int l, Object o) {
		switch (k) {
		default:
			break;

		case -38:
			ObjectBase ui1 = (ObjectBase) o;
				// Screens form a stack through prev, and the new screen becomes the top.
				ui1.prev = this.topScreen;
				this.topScreen = ui1;
			break;
		case -101:
			if (this.cityList != null) {
				this.cityList = null;
				// For these two dialogs the list is cleared without a new request.
				if (dialogId==5501||dialogId==5502) {
					return;
				}
				// Marks the superseded request with status 1 before a new one replaces it.
				if (this.pendingSlotD != null) {
					this.pendingSlotD.status = 1;
				}
				this.pendingSlotD = BackGround.requestResource(dialogId, (byte) 1, -21,this, (short) 0, (byte) 6, (byte) -1);
			}
			break;
		case -102:
			switch (l) {
			case 4:
				if (this.armyPanel != null) {
					this.setActionFlags((byte) 1);
				this.releaseSlot(this.armyPanel.sourceId,(byte) 4);
				this.armyPanel = null;
				}
				break;

			case 5:
			 	if (this.cityPanel != null) {
			 	if(this.genderType==1){
					this.updateTilesAll(helpPanel);
				}else{
					this.updateTilesAll(defaultTarget);
				}
					this.releaseSlot(this.cityPanel.sourceId,(byte) 5);
					this.cityPanel = null;
				}
				break;
			case 8:
				if (this.mapView != null) {
					if(this.genderType==1){
					this.updateTilesAll(menuPanel);
					}else{
						this.updateTilesAll(infoPanel);
					}
					this.releaseSlot(this.mapView.sourceId,(byte) 8);
					this.mapView = null;
				}
				break;
			}
			break;
		case 1:
			BackGround.repaint();
			break;

		case -22:
			Packet packet = (Packet) o;
			BuffEntry entry = (BuffEntry)packet.payload;
			switch (entry.slotKind) {
			case 3:
			case 4:
				if (this.eventList != null) {
					this.eventList = null;
				}
				// Replies match requests by packet.length against the pending id. A stale reply
				// still drops the held list but is not installed.
				if (this.pendingSlotA == null
						|| packet.length != this.pendingSlotA.id) {
					return;
				}
				this.pendingSlotA = null;
				this.eventList = packet;
				this.mapView = entry;
				if (this.awakeState==1&&this.busyFlag==-1) {
					this.setActionFlags((byte) 2);
					 if(this.genderType==1){
						 this.applyTiles(helpPanel);
					 }else{
					 this.applyTiles(defaultTarget);
					 }
				}
				break;
			case 1:
			case 2:
				if (this.armyList != null) {
					this.armyList = null;
				}
				if (this.pendingSlotB == null
						|| packet.length != this.pendingSlotB.id) {
					return;
				}
				this.pendingSlotB = null;
				this.armyList = packet;
				this.cityPanel = entry;
				break;
			default:
				if (this.extraSlotC != null) {
					this.extraSlotC = null;
				}
				if (this.pendingSlotC == null
						|| packet.length != this.pendingSlotC.id) {
					return;
				}
				this.pendingSlotC = null;
				this.extraSlotC = packet;
				this.armyPanel = entry;
				break;
			}
			if (this.awakeState==1) {
				this.updateTilesAll(entry);
			}
			BackGround.repaint();
			break;
		case -21:
			switch (j) {
			default:
				if (this.cityList != null) {
					this.cityList = null;
				}
				if (this.pendingSlotD == null) {
					return;
				}
				if (((Packet) o).length != this.pendingSlotD.id) {
					return;
				}
				this.pendingSlotD = null;
				this.cityList = (Packet) o;
				BackGround.repaint();
				break;

			case 101:
				this.popupItemA = (Packet) o;
				SlotLayer layer = (SlotLayer) this.popupItemA.payload;
				// -1 means unset, so the first popup's centred offset is kept for later ones. A
				// viewBox height of 480 and width 200 give 140.
				if (this.hitY == -1) {
					this.hitY = (short) ((viewBox.h - layer.width) / 2);
				}
				this.popupFrameA = 0;
				this.popupStateA = layer;
				this.cachedTimeA = System.currentTimeMillis();
				break;
			case 102:
				this.popupItemB = (Packet) o;
				SlotLayer layer2 = (SlotLayer) this.popupItemB.payload;
				// Unlike popup A, this offset is recomputed on every popup.
				this.hitRadius = (short) ((viewBox.h - layer2.width) / 2);
				this.sleepTimer = 0;
				this.popupStateB = layer2;
				this.cachedTimeA = System.currentTimeMillis();
				break;
			case 100:
				break;
			}
			break;
		}
	}
	
	public final void updateSmallMapIcon(long l) {
		
		// Icon 1 is the own country, 7 when isDirectionValid holds for aiSide, and 6 otherwise.
		if (this.aiSide == Cocos2dxSyGame.GetCountryID(l)) {
			Cocos2dxSyGame.SetSmallMapIcon(l, (byte)1);
		} else if (this.isDirectionValid(this.aiSide)) {
			Cocos2dxSyGame.SetSmallMapIcon(l, (byte)7);
		} else {
			Cocos2dxSyGame.SetSmallMapIcon(l, (byte)6);
		}
	}
	
	final void releaseSlot(final long l, byte slot) {
		
		if (slot == 0) {
			// Slot 0 is checked without a null test, so charList[0] must always exist.
			if (this.charList[0].sessionId == l) {
				this.charList[0].release();
				if (this.lastCheckTime == l) {
					this.lastCheckTime = 0L;
					this.lastTarget = null;
				}
			}
		} else if (this.charList[slot] != null && this.charList[slot].sessionId == l) {
			this.charList[slot].release();
			this.refreshSlots(null);
			// Each slot has its own cleanup: 1 is the call item, 2 the pet, 3 ends escort mode.
			switch (slot) {
			case 1:
				this.setCallItem(0L, 0L);
				break;
			case 2:
				this.dataSource.setExpanded(false);
				this.setPetItemAddr(0L, 0L);
				taskQueue.post(new PetReleaseTask(this,l));
				this.battle.releaseSelection();
				break;
			case 3:
				this.escort = null;
				this.escortMode = false;
				this.chasing = false;
				this.setCarryItem(0L,0L);
				taskQueue.post(new EscortEndTask(this,l));
				break;
			default:
				break;
			}
		}
	}
	protected final void syncSlotPosition(long l, int i, int j, int k, int l1, byte flag, byte kind) {
		if (this.charList[0].sessionId == l) {
			Effect2 unit = this.charList[0].session;
			unit.life = i;
			unit.lifeMax = j;
			unit.energy = k;
			unit.energyMax = l1;
			this.charList[0].setProgress(i, j, k, l1);
		}
		if (flag == 1) {
			// Kind maps to slot: 3 goes to 2 (pet, also copied to petX/petY), 4 to 1, 5 to 3 and 6
			// to 4.
			switch (kind) {
			case 3:
				if (this.charList[2].sessionId == l) {
					Effect2 unit1 = this.charList[2].session;
					unit1.life = i;
					unit1.lifeMax = j;
					unit1.energy = k;
					unit1.energyMax = l1;
					this.petX=unit1.life;this.petY=unit1.lifeMax;
					this.charList[2].setProgress(i, j, k, l1);
				}
				break;
			case 4:
				if (this.charList[1].sessionId == l) {
					Effect2 unit2 = this.charList[1].session;
					unit2.life = i;
					unit2.lifeMax = j;
					unit2.energy = k;
					unit2.energyMax = l1;
					this.charList[1].setProgress(i, j, k, l1);
				}
				break;
			case 5:
				if (this.charList[3].sessionId == l) {
					Effect2 unit3 = this.charList[3].session;
					unit3.life = i;
					unit3.lifeMax = j;
					unit3.energy = k;
					unit3.energyMax = l1;
					this.charList[3].setProgress(i, j, k, l1);
				}
				break;
			case 6:
				if (this.charList[4].sessionId == l) {
					Effect2 unit4 = this.charList[4].session;
					unit4.life = i;
					unit4.lifeMax = j;
					unit4.energy = k;
					unit4.energyMax = l1;
					this.charList[4].setProgress(i, j, k, l1);
				}
				break;
			}
		}
	}

	public final void setPetItemAddr(long l,long l1) {
		this.enemyAddr = l;
		Cocos2dxSyGame.SetPetItemAddr(l, l1);
	}
	public final void addEvent(Window window) {
		this.eventQueue.add(window);
	}
	public final void pushEffect(Item node) {
		// battleLog is the newest node; older nodes are reached through prevNode.
		node.prevNode = this.battleLog;
		this.battleLog = node;
	}

	/**
	 * Stacks the occupied slots 1 to 4 from SCALING_FACTOR downward. The first shown slot gets the
	 * primary button; later loaded slots get the secondary one. If any occupied slot stays hidden,
	 * the first gets button mode 1.
	 */
	final void refreshSlots(TargetInfo activeKz) {
		// Starts at 1 so that an occupied but unloaded slot 2 counts as hidden. Slot 2 clears it
		// whenever it is shown or empty.
		int hiddenCount=1;
		synchronized (charList) {
			try {
				if(activeKz!=null)
				activeKz.waitReady();
			int sum1=TargetInfo.SCALING_FACTOR;
			TargetInfo activeKz2=null;
			// non-zero while no slot has taken the primary button yet
			int noneCount;
			if (this.charList[1].sessionId != 0) {
				this.charList[1].rootNode.setTop((short) sum1);
				sum1+=this.charList[1].rootNode.height;
				activeKz2=this.charList[1];
				this.charList[1].setButton(false, (byte)0);
				noneCount=0;
			}else {
				noneCount=1;
			}
			if (this.charList[2].sessionId != 0) {
				if (noneCount!=0||this.charList[2].loaded) {
					this.charList[2].rootNode.setTop((short) sum1);
					sum1+=this.charList[2].rootNode.height;
					if (noneCount!=0) {
						activeKz2 = this.charList[2];
						this.charList[2].setButton(false, (byte)0);
						noneCount=0;
						hiddenCount=0;
					} else {
						this.charList[2].setButton(true, (byte)0);
						hiddenCount=0;
					}
				}
			} else {
				hiddenCount=0;
			}
			if (this.charList[3].sessionId != 0) {
				if (noneCount!=0||this.charList[3].loaded) {
					this.charList[3].rootNode.setTop((short) sum1);
					sum1+=this.charList[3].rootNode.height;
					if (noneCount!=0) {
						activeKz2 = this.charList[3];
						this.charList[3].setButton(false, (byte)0);
						noneCount=0;
					} else {
						this.charList[3].setButton(true, (byte)0);
					}
				} else {
					hiddenCount++;
				}
			}
			// Slot 4 is last, so its height is not added to the running offset.
			if (this.charList[4].sessionId != 0) {
				if (noneCount!=0||this.charList[4].loaded) {
					this.charList[4].rootNode.setTop((short) sum1);
					if (noneCount!=0) {
						activeKz2 = this.charList[4];
						this.charList[4].setButton(false, (byte)0);
					} else {
						this.charList[4].setButton(true, (byte)0);
					}
				} else {
					hiddenCount++;
				}
			}
			if(hiddenCount>0&&activeKz2!=null) activeKz2.setButton(true, (byte)1);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public final void useItem(ItemData itemData){
		// Checks run in order: cooldown, class, level, gender, type, then fasting. The first
		// failure sends its message and stops.
		if ((System.currentTimeMillis() - timeStamps[itemData.cooldownSlot]) < itemData.cooldownMs) {
			hud.sendSystemMessage("物品冷却中..(还需："+AudioManager3.formatTime(timeStamps[itemData.cooldownSlot]+itemData.cooldownMs-System.currentTimeMillis()),0);
			return;
		}
		if(itemData.requiredClass>0){
			if(this.classIndex!=itemData.requiredClass){
				hud.sendSystemMessage("物品使用失败：职业不符合。",0);
				return;
			}
		}
		if(itemData.requiredLevel>0){
			if(hud.level<itemData.requiredLevel){
				hud.sendSystemMessage("物品使用失败：等级不够。",0);
				return;
			}
		}
		if(itemData.requiredGender>0){
			if(this.genderType!=itemData.requiredGender){
				hud.sendSystemMessage("物品使用失败：性别不符合。",0);
				return;
			}
		}
		if (itemData.itemType==2||itemData.itemType==4||itemData.itemType==0) {
			hud.sendSystemMessage("物品使用失败：不能使用该类型物品。", 0);
			return;
		}
		if(itemData.itemType==1){
			if(this.autoMode==1){
				hud.sendSystemMessage("物品使用失败：目前禁食中", 0);
				return;
			}
		}
		// Stamped before sending, so a second use within cooldownMs is refused.
		timeStamps[itemData.cooldownSlot] = System.currentTimeMillis();
		this.dataSource.onCode(itemData.cooldownSlot);
		short itemId=itemData.itemId;
		byte[] data=new byte[4];
		// Payload: itemId as a short, then slot, then a count of 1.
		GameSocketThread.writeShortLE(itemId, data, 0);data[2] =itemData.slot;data[3] = 1;
		// Refreshes state and waits 100 ms before the use is sent.
		if(itemData.castMode==1&&blockedCount==1){
			refreshState();
			 BackGround.delay(100);
		}
			if(itemData.itemType==1){
				soundPlayer.play((short)80,(short)0,1300);
			}else{
				soundPlayer.play((short)79,(short)0,1300);
			}
			GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)29,(byte)1,data);
	}
	final void castOnTarget(Effect2 target) {
		if (this.sceneMode != 2) {
			if (this.defaultSkill != null) {
				// A null target means a repeat of type 6 does not replace a pending type 6.
				setAction(target.getGridX(), target.gridY, (byte) 6, target, null);
			} else {
				hud.sendSystemMessage("技能没有准备好", 0);
			}
		}
	}
	public final void enqueue(NpcData c) {
		ListNode2 y = new ListNode2();
		y.item= c;
		synchronized(effectList){
			// effectList is a sentinel, and new nodes go just before it, at the tail.
			y.prev=this.effectList.prev;
			if(this.effectList.prev!=null) this.effectList.prev.next=y;
			y.next=this.effectList;
			this.effectList.prev=y;
		}
	}
}
