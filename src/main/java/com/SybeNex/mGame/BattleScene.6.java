package com.SybeNex.mGame;
import android.os.SystemClock;

public final class BattleScene extends BaseActor2 implements Runnable
{

	static BattleScene instance;
	static boolean resetPending;
	static byte resetStage;
	static StageData stageData;
	public static long[] timeStamps;
	public static SpriteNode hud;
	public static final byte actionTable[][];
	public static final byte mapLayout[][][];
	public static final short jumpDirs[][];
	public static final short jumpPatterns[][][];
	public static final short costTable[];
	public static final short rangeTable[];
	public static final byte indexTable[];
	public static final String actionNames[];
	public static final String byteList[];
	public static final String countryNames[];
	int mapFlagU;
	int mapFlagV;
	int ingotCoupons;
	public int gridY;
	public int gridX;
	public MapObject activeSkill;
	MapObject lastTarget;
	MapObject selectedObject;
	short cursorX;
	public short mapId2;
	short gridOffset;
	short gridSize;
	ConfigData autoHangMgr;
	BattlePanel battle;
	SkillWindow camera;
	DialogManager camera2;
	long carryItemAddr;
	long enemyAddr;
	long carryItemKey;
	long lastCheckTime;
	String statusText;
	long glowTime;
	short mapHeight;
	boolean chasing;
	long chaseStart;
	byte sceneMode;
	byte sceneSubMode;
	short dragCount;
	AudioManager3 dataSource;
	public TargetInfo curCharacter;
	GameSocketThread inputHandler;
	Actor defaultSkill;
	public final int dirOffsets[][];
	short npcGridMap[][];
	byte bonusFlag;
	byte bonusIndex;
	boolean escortMode;
	long lastActionTime;
	Item battleLog;
	MapObject activeScreen;
	byte autoMode2;
	Actor commands[];
	int mapId;
	final Object syncLock;
	boolean initialized;
	TargetInfo charList[];
	byte actionType;
	byte actionReady;
	RectData escort;

	final void resetBattleView()
	{
		bonusFlag = 0;
		this.cursorX = hud.level;
		for(int i = 0; i < commands.length; i++)
			commands[i] = null;

		if(BackGround.netHandler.rewardScene.skillTree != null)
		{
			SkillTreePanel tree = BackGround.netHandler.rewardScene.skillTree;
			short level = this.cursorX;
			if(tree.contentView != null)
			{
				short curLevel = hud.level;
				tree.headerLabel.setItemText(String.valueOf(level));
				// Assumes at least 80 bindings. The first byte of each level label's tag is the
				// level needed to unlock that entry.
				for(int i = 0; i < 80; i++)
				{
					ItemBinding binding = tree.bindings[i];
					if(curLevel >= ((byte[])binding.levelLabel.tag)[0])
					{
						binding.nameLabel.setItemTextColor(GameTables.highlightColors[1]);
						binding.upgradeIcon.setVisible(true);
						binding.upgradeIcon.playAnimation(0, 1, 0);
					} else
					{
						binding.iconView.setFrame(0);
					}
					binding.slotButton.setEnabled(true);
				}

			}
		}
		AudioManager3 bar = dataSource;
		for(int i = 0; i < 10; i++)
			bar.cachedItems[i] = null;

		// Slot 0 keeps its icon and count label, and only its bar and name are cleared. Slots 1 to
		// 3 are reset fully.
		for(int i = 0; i < 4; i++)
		{
			if(i > 0)
			{
				bar.slots[i].setIcon(20005, i);
				bar.countLabels[i].setItemText("");
			}
			bar.cooldownBars[i].setProgress(0.0F);
			bar.nameLabels[i].setItemText("");
		}

		if(autoHangMgr != null)
		{
			autoHangMgr.resetConfig();
		} else
		{
			// With no auto-hunt manager, the stored record under sceneName + "_Guaji" + mapId2 is
			// overwritten with null.
			GameSocketThread.saveRecord((new StringBuilder(String.valueOf(sceneName))).append("_Guaji").append(mapId2).toString(), (byte[])null); 
		}
	}

	final void onOpenSkillPanel(byte abyte0[])
	{
		switch(GameSocketThread.readIntLE(abyte0, 4))
		{
	
		case 30: 
			AdRewardScene scene = BackGround.netHandler.rewardScene;
			if(scene.skillTree == null)
			{
				scene.skillTree = new SkillTreePanel(this);
			}
			scene.skillTree.requestSkillDialog();
			break;
		}
	}

	public final void resetAll()
	{
		if(charList == null)
			return;
		if(charList[0] == null)
			return;
		// Target and action state are cleared only when slot 0 holds a session. Slots 1 and up are
		// released either way.
		if(charList[0].sessionId != 0L)
		{
			clearTarget(true);
			actionType = -1;
			actionReady = -1;
			lastActionTime = 0L;
			lastTarget = null;
			flushPending();
			// Auto mode 1 is moved to 2, the same step flushPending is followed by in the other
			// reset paths.
			if(autoMode2 == 1)
				autoMode2 = 2;
		}
		for(int i = 1; i < charList.length; i++)
			if(charList[i] != null)
				charList[i].release();

		escort = null;
		escortMode = false;
		carryItemAddr = 0L;
		enemyAddr = 0L;
		carryItemKey = 0L;
		lastActionTime = 0L;
		lastCheckTime = 0L;
		if(camera2 != null)
		{
			DialogManager panel = camera2;
			for(int i = 0; i < panel.memberCount; i++)
			{
				panel.members[i].status = 0;
				panel.members[i].progress = 0;
				panel.memberSlots[i][0].setVisible(false);
				panel.memberSlots[0][0].parent.selectedChild = null;
			}

			panel.memberCount = 0;
			panel.resetView();
		}
		for(int i = 0; i < timeStamps.length; i++)
			timeStamps[i] = 0L;

		camera.handleSavedStates(camera.savedIds, 0);
	}

	final void loadUnitList(byte abyte0[])
	{
		int i = abyte0.length;
		cursorX = GameSocketThread.readShortLE(abyte0, 4);
		int k = 6;
		if(cursorX == 0 && battle != null && battle.slotArray[2] != null)
			battle.slotArray[2].clear();
		// Each record: fixed-size fields followed by the unit's name
		while(k < i)
		{
			Actor actor = new Actor();
			actor.flag = 0;
			actor.rank = 1;
			actor.id = GameSocketThread.readIntLE(abyte0, k);
			k += 4;
			short pos = (short)k;
			actor.x = GameSocketThread.readIntLE(abyte0, pos);
			pos += 4;
			actor.y = GameSocketThread.readIntLE(abyte0, pos);
			pos += 4;
			actor.hp = GameSocketThread.readShortLE(abyte0, pos);
			pos += 2;
			actor.mp = GameSocketThread.readShortLE(abyte0, pos);
			pos += 2;
			actor.attack = GameSocketThread.readShortLE(abyte0, pos);
			pos += 2;
			actor.defense = GameSocketThread.readShortLE(abyte0, pos);
			pos += 2;
			actor.speed = GameSocketThread.readShortLE(abyte0, pos);
			pos += 2;
			actor.accuracy = GameSocketThread.readShortLE(abyte0, pos);
			pos += 2;
			actor.evade = GameSocketThread.readShortLE(abyte0, pos);
			pos += 2;
			actor.slot = abyte0[pos++];
			actor.group = abyte0[pos++];
			actor.kind = abyte0[pos++];
			actor.level = abyte0[pos++];
			actor.camp = abyte0[pos++];
			actor.sex = abyte0[pos++];
			actor.job = abyte0[pos++];
			actor.tier = abyte0[pos++];
			actor.dir = abyte0[pos++];
			actor.state = abyte0[pos++];
			actor.alive = abyte0[pos++];
			actor.rank = abyte0[pos++];
			actor.extra = abyte0[pos++];
			actor.homeSlot = actor.slot;
			actor.stance = abyte0[pos++];
			actor.moveMode = abyte0[pos++];
			actor.moveSpeed = abyte0[pos++];
			actor.aiFlag = abyte0[pos];
			pos += 2;
			actor.name = GameSocketThread.readUnicodeString(abyte0, pos);
			k = (short)(pos + (actor.name.length() * 2 + 2));
			// The offset has already moved past this record, so a record with an out-of-range slot
			// is skipped without desynchronising the ones after it.
			if(actor.slot < 0 || actor.slot >= commands.length)
				continue;
			commands[actor.slot] = actor;
			if(BackGround.netHandler.rewardScene.skillTree != null)
			{
				SkillTreePanel tree = BackGround.netHandler.rewardScene.skillTree;
				if(tree.contentView != null && actor.slot < tree.bindings.length)
				{
					ItemBinding binding = tree.bindings[actor.slot];
					tree.headerLabel.setItemText(String.valueOf(tree.player.cursorX));
					binding.nameLabel.setItemTextColor(GameTables.highlightColors[0]);
					if(actor.level == 10)
					{
						binding.levelLabel.setItemText((new StringBuilder(String.valueOf(String.valueOf(actor.level)))).append("\u7EA7\u3010\u6EE1\u3011").toString());
					} else
					{
						binding.levelLabel.setItemText((new StringBuilder(String.valueOf(String.valueOf(actor.level)))).append("\u7EA7").toString()); 
					}
					// Two levels share one colour. Level 10 uses entry 5, and an index outside the
					// table leaves the colour unchanged.
					int colorIndex = actor.level / 2;
					if(colorIndex >= 0 && colorIndex < GameTables.colorTable.length)
						binding.levelLabel.setItemTextColor(GameTables.colorTable[colorIndex]);
					binding.slotButton.setEnabled(false);
					if(hud.level >= actor.speed)
					{
						binding.upgradeIcon.setVisible(true);
						binding.upgradeIcon.playAnimation(2, 3, 2);
					} else
					{
						binding.upgradeIcon.setVisible(false);
					}
					tree.listView.dirty = true;
				}
			}
		}
		// defaultSkill is built only once. Later calls keep the first one even if bonusFlag or
		// commands[0] change.
		if(sceneMode != 1 && sceneSubMode != 2)
		{
			if(defaultSkill == null)
			{
				defaultSkill = new Actor();
				defaultSkill.slot = -1;
				defaultSkill.cells = new byte[2];
				defaultSkill.cells[0] = bonusFlag;
				defaultSkill.cells[1] = bonusIndex;
				defaultSkill.id = 1200;
				defaultSkill.tier = 64;
				defaultSkill.sex = 0;
				defaultSkill.dir = commands[0].dir;
				defaultSkill.job = 3;
				defaultSkill.layer = 0;
				defaultSkill.aiFlag = commands[0].aiFlag;
				dataSource.slots[0].tag = defaultSkill;
			}
		} else
		if(bonusFlag >= 0 && defaultSkill == null && commands[0] != null)
		{
			defaultSkill = new Actor();
			defaultSkill.slot = -1;
			// A zero bonusFlag copies the unit in slot 0. Any other value uses the fixed id 1200
			// and tier 64 and stores the flag in a second cell.
			if(bonusFlag == 0)
			{
				defaultSkill.cells = new byte[1];
				defaultSkill.cells[0] = 0;
				defaultSkill.id = commands[0].id;
				defaultSkill.tier = commands[0].tier;
			} else
			{
				defaultSkill.cells = new byte[2];
				defaultSkill.cells[0] = 0;
				defaultSkill.cells[1] = bonusFlag;
				defaultSkill.id = 1200;
				defaultSkill.tier = 64;
			}
			defaultSkill.sex = 0;
			defaultSkill.dir = commands[0].dir;
			defaultSkill.job = 3;
			defaultSkill.layer = 0;
			defaultSkill.aiFlag = commands[0].aiFlag;
		}
	}

	final void applyDragRect()
	{
		// Scrolls the tile map only while an escort rectangle is set. With no rectangle this does
		// nothing.
		RectData rect = escort;
		if(rect != null)
		{
			GameNetHandler.tileMap.scrollTo(rect.dstW, rect.padLeft);
		}
	}

	public final void onMoneyUpdate(byte abyte0[])
	{
		// Layout: int amount at 4, int new total at 8, currency type at 12, notify flag at 13.
		// Only a flag of 1 posts the message in case 1.
		int k = GameSocketThread.readIntLE(abyte0, 4);
		int shard = GameSocketThread.readIntLE(abyte0, 8);
		byte b1 = abyte0[12];
		byte b2 = abyte0[13];
		// b1 is reused as the event code passed to the listeners below
		switch(b1)
		{
		default:
			break;

		case 0: // '\0'
			mapFlagV = shard;
			hud.sendSystemMessage("\u91D1\u952D " + k, 0);
			b1 = 2;
			break;

		case 1: // '\001'
			mapFlagU = shard;
			if(instance.sceneMode == 1)
			{
				if(b2 == 1)
					hud.sendSystemMessage("\u94F6\u952D " + k, 0);
				if(!BackGround.paused)
					SceneReadyFlag.post(new MapMoveTask(this, k));
			} else
			{
				if(MainUI.instance != null)
					MainUI.instance.updateCoins(shard);
				if(b2 == 1)
					hud.sendSystemMessage("\u94F6\u952D " + k, 0);
				if(!BackGround.paused)
					SceneReadyFlag.post(new MapEnterTask(this, k));
			}
			b1 = 1;
			break;

		case 2: // '\002'
			gridX = shard;
			hud.sendSystemMessage("\u91D1\u5238 " + k, 0);
			b1 = 16;
			break;
		}
		if(GameSceneBase.activeScene != null)
		{
			GameSceneBase aS = GameSceneBase.activeScene;
			if(aS.contentView != null)
			{
				aS.goldLabel.setItemText("" + GameNetHandler.gameState.mapFlagV);
				aS.stoneLabel.setItemText("" + GameNetHandler.gameState.gridX);
			}
		}
		Item item = battleLog;
		Item prev = null;
		// The list is chained through prev. Items with pendingState 1 are unlinked rather than
		// notified, and prev tracks the last kept item so the chain is spliced around each removed
		// one.
		while(item != null)
		{
			Item next = (Item)item.prev;
			if(item.pendingState != 1)
			{
				item.listener.onEvent(null, b1, 0);
				prev = item;
			}
			else
			if(prev == null)
				battleLog = next;
			else
				prev.prev = next;
			item = next;
		}
	}

	public final void refreshState()
	{
		resetStage = 0;
		resetPending = true;
		// A pointer id of -1 drops any active touch before the reset stage runs.
		BackGround.gameThread.setCursor((byte)-1, (short)0, (short)0);
		actionType = -1;
		actionReady = -1;
	}

	public final void onBuffPacket(byte buffer[])
	{
		int k = GameSocketThread.readIntLE(buffer, 4);
		int shard = GameSocketThread.readIntLE(buffer, 8);
		short type = 8;
		// A positive byte 12 updates gridY and sends event 4. Otherwise ingotCoupons is updated
		// and event 8 is sent. Listeners here are all notified and none are pruned.
		if(buffer[12] > 0)
		{
			gridY = shard;
			hud.sendSystemMessage("\u5143\u5B9D " + k, 0);
			if(k > 0 && RechargeScreen.instance != null)
			{
				// Clears both fields of all three credential rows, but only when the amount is
				// positive.
				for(int i = 0; i < 3; i++)
				{
					RechargeScreen.instance.credentialInputs[i][0].setItemText("");
					RechargeScreen.instance.credentialInputs[i][1].setItemText("");
				}

				if(RechargeScreen.instance.dialog.isShowing())
				{
					RechargeScreen screen = RechargeScreen.instance;
					type = 4;
				} else
				{
					type = 4;
				}
			} else
			{
				type = 4;
			}
		} else
		{
			ingotCoupons = shard;
			hud.sendSystemMessage((new StringBuilder("\u5143\u5B9D\u5238")).append(k).toString(), 0);
		}
		for(Item item = battleLog; item != null; item = (Item)item.prev)
			item.listener.onEvent(null, type, 0);

	}

	public final void markReady()
	{
		// The flag is read without the lock, so a call that finds it already in the wanted state
		// skips synchronising.
		if(initialized)
			return;
		synchronized(syncLock)
		{
			initialized = true;
		}
	}

	public final void onTargetSelect(byte abyte0[])
	{
		// A pending activeSkill takes priority over the session id carried in the packet.
		if(activeSkill != null)
		{
			castSkill(activeSkill);
		} else
		{
			TargetInfo target = useUnit(GameSocketThread.readLongLE(abyte0, 8), (byte)0, abyte0[16], (short)0, true);
			if(target != null)
				castSkill(target.session);
		}
	}

	public final void unlockThread()
	{
		if(!initialized)
			return;
		synchronized(syncLock)
		{
			initialized = false;
			// Wakes every thread waiting on syncLock after the flag is cleared under the same
			// lock.
			syncLock.notifyAll();
		}
	}

	public final void onCombatFlag(byte abyte0[])
	{
		// Only the value 1 enables escort mode. The view jumps only when no action is queued.
		escortMode = abyte0[4] == 1;
		if(escortMode)
		{
			chasing = true;
			chaseStart = System.currentTimeMillis();
			if(actionType == -1)
				applyDragRect();
		} else
		{
			chaseStart = 0L;
		}
	}

	final void clearMessage()
	{
		statusText = null;
	}

	private static boolean isMapTargetValid(byte sceneType, int mapFlag)
	{
		// Bounds both table lookups made when building the map-enter record.
		return sceneType >= 0 && sceneType < actionNames.length
			&& mapFlag >= 0 && mapFlag < GameTables.mapNames.length;
	}

	public final void onTargetGone(byte abyte0[])
	{
		long l1 = GameSocketThread.readLongLE(abyte0, 8);
		// Reads the 8-byte session id at offset 8. Only the target held in slot 0 is dropped.
		if(charList[0].sessionId == l1)
		{
			sendSystemMessage("\u9009\u5B9A\u76EE\u6807\u5DF2\u7ECF\u4E0D\u5B58\u5728\uFF01", 0);
			charList[0].release();
		}
	}

	final void abortTarget()
	{
		// Locks on charList, as updateBuffs does, so layout changes to the list are not
		// interleaved.
		synchronized(charList)
		{
			try
			{
				int i = TargetInfo.startY;
				if(charList[0].sessionId != 0L)
				{
					charList[0].rootNode.setY((short)i);
				}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}

	final void onMapChange(byte abyte0[])
	{
		short preMapX = GameSocketThread.readShortLE(abyte0, 4);
		short preMapY = GameSocketThread.readShortLE(abyte0, 6);
		byte preDir = abyte0[8];
		if(curX == preMapX && curY == preMapY)
			return;
		byte mapSceneTypeId = abyte0[9];
		int mapFlag = GameSocketThread.readIntLE(abyte0, 12);
		// Tables are indexed only for a move to another map. A move within the current map skips
		// this check because it reads neither table.
		if(mapFlag != mapId && !isMapTargetValid(mapSceneTypeId, mapFlag))
			return;
		pendingDir = preDir;
		actionType = -1;
		actionReady = -1;
		activeScreen = null;
		refreshState();
		SceneReadyFlag.stepCount = 0;
		flushPending();
		if(autoMode2 == 1)
			autoHangMgr.stopAutoHunt();
		if(mapFlag == mapId)
		{
			ShortRecord mapMoveInfo = new ShortRecord();
			mapMoveInfo.x = preMapX;
			mapMoveInfo.y = preMapY;
			mapMoveInfo.dir = 1;
			setActionTarget((byte)7, mapMoveInfo);
			int j = 0;
			// Polls every 5 ms for at most 200 rounds, so about one second, until the type-7
			// action has been consumed. The caller's thread is blocked meanwhile.
			do
			{
				if(actionReady != 7 || ++j > 200)
					break;
				SystemClock.sleep(5L);
			} while(true);
		} else
		{
			ItemRecord mapEnterInfo = new ItemRecord();
			mapEnterInfo.code = mapFlag;
			mapEnterInfo.time = sceneTypeId;
			mapEnterInfo.count = sceneLevel;
			mapEnterInfo.level = preMapX;
			mapEnterInfo.max = preMapY;
			mapEnterInfo.type = mapSceneTypeId;
			mapEnterInfo.name = actionNames[mapSceneTypeId];
			mapEnterInfo.desc = GameTables.mapNames[mapFlag];
			clearTarget(true);
			// Cleared before the request so the wait below cannot end early on a value left over
			// from an earlier load.
			SceneReadyFlag.ready = false;
			setActionTarget((byte)8, mapEnterInfo);
			int k = 0;
			// Waits up to about one second (200 × 5 ms) for the new scene to report ready.
			do
			{
				if(SceneReadyFlag.ready || ++k > 200)
					break;
				SystemClock.sleep(5L);
			} while(true);
		}
		// A pending auto-hunt NPC target is re-armed after any map change that got past the checks
		// above.
		if(autoHangMgr != null && autoHangMgr.npcId != 0)
			autoHangMgr.waitingTarget = true;
	}

	final void updateBuffs()
	{
		// Stacks slots 1 to 4 downward from startY in order. The first occupied slot gets
		// setButton(false) and later ones true. Slot 4's height is not added because nothing
		// follows it.
		synchronized(charList)
		{
			try
			{
				int i = TargetInfo.startY;
				boolean flag = true;
				if(charList[1].sessionId != 0L)
				{
					charList[1].rootNode.setY((short)i);
					i += charList[1].rootNode.height;
					charList[1].setButton(false, (byte)0);
					flag = false;
				}
				if(charList[2].sessionId != 0L)
				{
					charList[2].rootNode.setY((short)i);
					i += charList[2].rootNode.height;
					if(flag == true)
					{
						charList[2].setButton(false, (byte)0);
						flag = false;
					} else
					{
						charList[2].setButton(true, (byte)0);
					}
					if(charList[2].loaded == false)
					{
						charList[2].loaded = true;
						charList[2].rootNode.setVisible(true);
					}
				}
				if(charList[3].sessionId != 0L)
				{
					charList[3].rootNode.setY((short)i);
					i += charList[3].rootNode.height;
					if(flag == true)
					{
						charList[3].setButton(false, (byte)0);
						flag = false;
					} else
					{
						charList[3].setButton(true, (byte)0);
					}
					if(charList[3].loaded == false)
					{
						charList[3].loaded = true;
						charList[3].rootNode.setVisible(true);
					}
				}
				if(charList[4].sessionId != 0L)
				{
					charList[4].rootNode.setY((short)i);
					if(flag == true)
					{
						charList[4].setButton(false, (byte)0);
					} else
					{
						charList[4].setButton(true, (byte)0);
					}
					if(charList[4].loaded == false)
					{
						charList[4].loaded = true;
						charList[4].rootNode.setVisible(true);
					}
				}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}

	final void onMapEnterRequest(byte abyte0[])
	{
		short preMapX = GameSocketThread.readShortLE(abyte0, 4);
		short preMapY = GameSocketThread.readShortLE(abyte0, 6);
		if(curX == preMapX && curY == preMapY)
			return;
		byte preDir = abyte0[8];
		byte mapSceneTypeId = abyte0[9];
		int mapFlag = GameSocketThread.readIntLE(abyte0, 12);
		if(mapFlag != mapId && !isMapTargetValid(mapSceneTypeId, mapFlag))
			return;
		refreshState();
		pendingDir = preDir;
		flushPending();
		if(autoMode2 == 1)
			autoHangMgr.stopAutoHunt();
		if(mapFlag == mapId)
		{
			ShortRecord mapMoveInfo = new ShortRecord();
			mapMoveInfo.x = preMapX;
			mapMoveInfo.y = preMapY;
			mapMoveInfo.dir = 1;
			setActionTarget((byte)7, mapMoveInfo);
			int j = 0;
			do
			{
				if(actionReady != 7 || ++j > 200)
					break;
				SystemClock.sleep(5L);
			} while(true);
		} else
		{
			ItemRecord mapEnterInfo = new ItemRecord();
			mapEnterInfo.code = mapFlag;
			mapEnterInfo.time = sceneTypeId;
			mapEnterInfo.count = sceneLevel;
			mapEnterInfo.level = preMapX;
			mapEnterInfo.max = preMapY;
			mapEnterInfo.type = mapSceneTypeId;
			mapEnterInfo.name = actionNames[mapSceneTypeId];
			mapEnterInfo.desc = GameTables.mapNames[mapFlag];
			clearTarget(true);
			setActionTarget((byte)8, mapEnterInfo);
			int k = 0;
			do
			{
				// Unlike onMapChange, this waits for actionReady to leave 8 rather than for
				// SceneReadyFlag.ready.
				if(actionReady != 8 || ++k > 200)
					break;
				SystemClock.sleep(5L);
			} while(true);
		}
	}

}
