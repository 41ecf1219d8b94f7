package com.SybeNex.mGame;
import android.os.SystemClock;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class BattleScene extends ObjectBase implements Runnable {
	public static byte mapState;

	// Breadth-first search over the map links from the start map to the target map;
	// on success buffs holds the links to walk, ending with keyFragment.
	final void findRoute(Monster keyFragment, int keyCounts, int aimMapId) {
		Monster[] connectors = SceneReadyFlag.mapLinks;
		this.buffs = null;

		TreeNode rootNode = null, currentNode = null, lastNode = null, tailNode = null;
		int iterator = 0;
		// Ids are kept to 16 bits; negative values are left as they are.
		if (keyCounts > 65535) {
			keyCounts = keyCounts & 65535;
		}
		if (aimMapId > 65535) {
			aimMapId = aimMapId & 65535;
		}

		rootNode = new TreeNode();
		rootNode.link = new Monster();
		rootNode.link.fromId = -1;
		rootNode.link.toId = keyCounts;
		tailNode = rootNode;
		currentNode = rootNode;
		while (currentNode != null) {
			iterator = 0;
			int curIdx = currentNode.link.toId;
			for (iterator = 0; iterator < connectors.length; iterator++) {
				if (connectors[iterator].fromId == curIdx) {
					break;
				}
			}
			// 100000 is past any index, so the loop below is skipped when the map has no outgoing
			// link.
			if (iterator >= connectors.length) {
				iterator = 100000;
			}
			// Only the run of links that starts at the first match is taken, so links leaving the
			// same map must sit next to each other in mapLinks.
			while ((iterator < connectors.length)
					&& (connectors[iterator].fromId == currentNode.link.toId)) {
				boolean flag = false;
				TreeNode childNode = new TreeNode();
				childNode.link = connectors[iterator];
				childNode.parent = currentNode;

				// The start map itself is never compared, so a target equal to the start is found
				// only through a link that leads back to it.
				if (childNode.link.toId == aimMapId) {
					TreeNode nextNode = childNode;
					TreeNode lastNode_2 = null;
					int steps = 1;
					// The root is the only node whose link has fromId -1, so a real link with
					// fromId -1 would end this walk back early.
					while (nextNode.link.fromId != -1) {
						nextNode = nextNode.parent;
						steps++;
					}

					// buffs gets one slot per node on the path, root included, and the root's slot
					// holds keyFragment at the end. Example: links 1→2 and 2→3 reaching map 3 give
					// steps 3, so buffs is {1→2, 2→3, keyFragment}.
					this.buffs = new Monster[steps];
					this.buffs[--steps] = keyFragment;
					nextNode = childNode;
					while (nextNode.link.fromId != -1) {
						lastNode_2 = nextNode.parent;
						this.buffs[--steps] = nextNode.link;
						nextNode = lastNode_2;
					}
					routeStep = 0;
					return;
				}

				// A link already in the queue is skipped by identity, so each connector is queued
				// at most once and the search ends even when maps link in a cycle; if the target
				// is never reached, buffs stays null.
				lastNode = rootNode.next;
				flag = false;
				while (lastNode != null) {
					if (lastNode.link == childNode.link) {
						flag = true;
						break;
					}
					lastNode = lastNode.next;
				}
				if (!flag) {
					tailNode.next = childNode;
					tailNode = childNode;
				}
				iterator++;
			}
			currentNode = currentNode.next;
		}
	}

	public static int lastTick;
	public static long[] timeStamps;
	public static InventoryPacketHandler hud;
	public static final byte actionTable[][];
	public static final byte mapLayout[][][];

	public static final short[][] jumpDirs;

	public static final short[][][] jumpPatterns;

	public static final short[] costTable;
	public static final short[] rangeTable;
	public static final byte[] byteList;
	public static final String[] actionNames;
	public static final String countryNames[];
	public static final String countryFullNames[];
	static byte[] factionFlags;
	static HeroAutoMove heroMove;
	byte autoMode;
	byte subMode;
	byte battleMode;
	byte pendingFlag;
	byte optionFlag;
	byte extraFlag;
	byte cursorRow;
	byte cursorCol;
	byte hoverIndex;

	byte autoRouteFlag;
	byte loadingState;
	MapEffect mainPanel;

	MapEffect menuRight;
	int mapIndex;
	int lineIndex;
	int frameCount;
	public int gridX;
	public int gridY;
	public short familyId;
	public short guildId;

	public Effect2 activeSkill;
	Effect2 curMapData;
	short cursorX;
	short cachedX;
	public short mapId2;
	public short prevMapId;
	short hpValue;
	short mapWidth;
	short mapHeight;
	short busyFlag;
	short energyA;
	short energyB;
	short energyC;

	byte aiSide;
	byte aiLevel;
	byte vipLevel;
	byte titleLevel;
	byte pkMode;
	byte awakeState;
	public byte classIndex;
	public byte genderType;
	byte rankLevel;
	byte honorLevel;
	byte hasSkillFlag;
	boolean followMode;
	ActorTarget cityPanel;
	ActorTarget mapView;
	Actor currentScene;
	ConfigData autoHangMgr;
	BattlePanel battle;
	ChatHelper dlgBattle;
	SkillWindow camera;
	DialogManager camera2;
	String mapName;
	String bkName;
	String blName;
	long lastLagWarnTime;
	long lastActionTime;
	short gridSize;
	int expValue;
	ProgressReporter gameRes;
	short panelWidth;
	short panelHeight;
	String hintText;
	byte sceneMode;
	byte loginMode;
	byte sceneSubMode;
	byte comboCount;
	short hitX;
	AudioManager3 dataSource;
	public TargetInfo curCharacter;
	GameSocketThread inputHandler;
	Actor defaultSkill;
	Monster[] buffs;
	float moveSpeed;
	byte routeStep;
	public final int[][] dirOffsets;
	short[][] shortGrid;
	byte bonusFlag;
	byte mountState;
	boolean escortMode;
	boolean loaded;
	boolean dirty;
	long lastCheckTime;
	long battleTime;
	byte[] bufferB;
	String accountName;
	boolean syncEnabled;
	byte syncFlag;
	byte autoMode2;
	Actor[] commands;
	int mapId;
	boolean attackFlag;
	short fadeY;
	short actionDelay;
	long userLifeId;
	TargetInfo[] charList;
	public int combatPower;
	byte pendingActionType;
	byte actionType;
	Thread gameThread;
	Sprite fsMgr;
	ListNode2 effectList;
	ChainNode eventBus;
	static boolean isLoading;
	static byte blockedCount;

	final void showRescueDialog(Actor target, long targetId, String targetName, int cost) {
		// The dialog layout is loaded once and reused by later dialogs.
		if (bufferB == null) {
			bufferB = BackGround.loadResource(189, (byte) 9, new LoadRequest());
		}
		DialogCallback callback = new RescueDialogCallback(this, targetId, cost);
		Window dialog = BackGround.netHandler.createDialog(bufferB, 0, callback);
		callback.target = target;
		DrawDialogItem label = (DrawDialogItem) dialog.getChild(1);
		label.setBackgroundVisible(false);
		label.setCentered(true);
		label.setProgress(0.0F);
		label.setText("正在救起:".concat(String.valueOf(targetName)));
		label.setTextColor(-986896);
		BackGround.netHandler.showDialog(dialog, true);
	}

	public final void handleEvent(Actor actionListener, MemberInfo task3)
	    {
	        // Events for other members are ignored. With no pending action (-1) the scene script
	        // runs; otherwise the pending script handler runs.
	        if (task3.id == userId)
	        {
	            if(actionType==(byte) -1)byteScriptAction(sceneGroup, sceneId,(byte)6,curMapData,actionListener);
	            else scriptHandler(actionListener, curMapData);
	            return;
	            
	        }
	        
	    }
	public final void setMapName(String name) {
		mapName = name;
		camera.setMapTitle(mapName);
	}
	public final void setViewSlot(short val, byte slotIdx) {
		// Only the low four bits choose the slot, while the full slotIdx goes to ChangeView. Slot
		// 0 is energyB, 1 is energyA and 2 is energyC; other values change nothing.
		switch (slotIdx & 0x0F) {
		case 0: {
			energyB = val;
			Cocos2dxSyGame.ChangeView(userLifeId, energyB, slotIdx);
			break;
		}
		case 1: {

			energyA = val;
			Cocos2dxSyGame.ChangeView(userLifeId, energyA, slotIdx);
			break;
		}
		case 2: {
			energyC = val;

			Cocos2dxSyGame.ChangeView(userLifeId, energyC, slotIdx);
			break;
		}
		}
	}
	static byte pendingState;
	public final void moveToPos(short sg, short sid, byte mode, byte facing) {
		int timeout = 0;
		// -1 keeps the current facing.
		if (facing != -1) {
			facingDir = facing;
			CAdditionFuns.SetMapObjDirOnly(userLifeId, facingDir);
		}
		// In the same scene nothing is reset, and only mode 1 re-applies the active skill.
		if (sceneGroup == sg && sceneId == sid) {
			if (mode == 1 && activeSkill != null) {
				applyTarget(activeSkill);
			}
		} else {
			escortMode = false;
			dirty = true;
			flushPendingCommands();
			if (mode == 0) {
				clearTarget(false);
			}
			blockedCount = 0;
			isLoading = true;
			BackGround.gameThread.setCursor((byte) -1, (short) 0, (short) 0);
			pendingActionType = -1;
			actionType = -1;
			flushPending();
			if (mode == 0 && autoMode2 == 1) {
				autoHangMgr.pauseHang();
			}
			ShortRecord r = new ShortRecord();
			r.group = sg;
			r.id = sid;
			r.mode = mode;

			setActionTarget((byte) 7, r);

			// Waits until actionType leaves 7 or about a second (200 × 5 ms) passes, and returns
			// either way.
			while (actionType == 7 && ++timeout <= 200) {
				SystemClock.sleep(5);
			}
		}
	}

	public final void clearTarget(boolean isReset) {

		// Without isReset the target is cleared only while lastCheckTime is still 0.
		if (isReset || this.lastCheckTime == 0) {
			this.lastCheckTime = 0;
			this.charList[0].reset();

			this.attackFlag = false;

			activeSkill = null;
		}
	}

	public final void addNumEffect(boolean num, int x, int y, int z, boolean isOtherObj) {
		Cocos2dxSyGame.UAddNumEffect(userLifeId, num, x, y, z, isOtherObj);
	}

	public final void loadGameData(byte[] dst) {
		int offset = 0;
		boolean switchMode = false;
		int counter = 0;

		EventBus.clear();

		comboCount = 0;
		if (GameConfig.options[3] == 1) {
			Cocos2dxSyGame.SetSkillOnOff(false);
		}
		if (GameConfig.options[5] == 1) {
			inputHandler.setMode((byte) 1);
		}


		SceneReadyFlag.post(new HideAreasTask(this));

		// heroMove is static, so the joystick and battle panel are built once. Later calls set
		// switchMode so the battle panel is refreshed below.
		if (heroMove == null) {
			heroMove = new HeroAutoMove();
			byte[] layout = BackGround.loadResource(3, (byte) 9, new LoadRequest());
			heroMove.window = BackGround.netHandler.createDialog(layout, 0, (UiListener) heroMove);

			heroMove.window.setPosition(0, 0, -5, 0, null);
			heroMove.baseView = (ActionHandler3) heroMove.window.getChild(1);
			heroMove.knobView = (ActionHandler3) heroMove.window.getChild(2);
			// The knob can move half the difference in widths. For example, widths 200 and 80 give
			// radius 60, radiusSquared 3600 and diagonal 42, the per-axis offset at 45 degrees.
			heroMove.radius = (heroMove.baseView.width - heroMove.knobView.width) / 2;
			heroMove.enabled = true;
			heroMove.radiusSquared = heroMove.radius * heroMove.radius;
			heroMove.diagonal = (int) Math.sqrt(heroMove.radiusSquared / 2);

			heroMove.scale = GameNetHandler.joystickScale;
			BackGround.netHandler.showDialog(heroMove.window, true);
			heroMove.knobView.setColor(-1610612737);
			heroMove.target = null;
			heroMove.dragging = false;
			heroMove.knobX = heroMove.knobView.posX;
			heroMove.knobY = heroMove.knobView.posY;
			heroMove.knobView.posX = -1;
			heroMove.touchX = -1;
			heroMove.touchY = -1;

			battle = new BattlePanel(this);
			dlgBattle = new ChatHelper((short) 40, null);
			currentScene = null;

			lastTick = (int) BackGround.textPaint.measureText(actionNames[6]);
		} else {
			switchMode = true;
		}
		// Waits at most about 2 seconds (100 × 20 ms) for the default resources. Loading goes on
		// even if they are not ready.
		while (!Cocos2dxSyGame.IsDefaultResOK() && ++counter <= 100) {
			SystemClock.sleep(20);
		}

		fightState = 0;

		SceneReadyFlag.ready = false;

		loadingState = 1;

		blockedCount = 0;
		// Each read first moves offset past the previous field, so the record starts at byte 4:
		// mapId at 4, sessionKey at 8, the timestamp at 16, mapIndex at 24.
		mapId = GameSocketThread.readIntLE(dst, offset += 4);

		sessionKey = GameSocketThread.readLongLE(dst, offset += 4);
		long ac_timeStamp = GameSocketThread.readLongLE(dst, offset += 8);

		mapIndex = GameSocketThread.readIntLE(dst, offset += 8);
		lineIndex = GameSocketThread.readIntLE(dst, offset += 4);
		gridX = GameSocketThread.readIntLE(dst, offset += 4);
		frameCount = GameSocketThread.readIntLE(dst, offset += 4);
		

		hud.hp = GameSocketThread.readIntLE(dst, offset += 4);

		hud.maxHp = GameSocketThread.readIntLE(dst, offset += 4);
		hud.mp = GameSocketThread.readIntLE(dst, offset += 4);
		hud.maxMp = GameSocketThread.readIntLE(dst, offset += 4);

		hud.exp = GameSocketThread.readLongLE(dst, offset += 4);

		// exp is 8 bytes, so this step and the next together move past it, and userId is read at
		// 64.
		offset += 4;

		userId = GameSocketThread.readIntLE(dst, offset += 4);
		CrashReport.setUserId(String.valueOf(userId));
		combatPower = GameSocketThread.readIntLE(dst, offset += 4);
		gridY = GameSocketThread.readIntLE(dst, offset += 4);
		hud.level = GameSocketThread.readShortLE(dst, offset += 4);
		busyFlag = GameSocketThread.readShortLE(dst, offset += 2);
		energyB = GameSocketThread.readShortLE(dst, offset += 2);
		energyA = GameSocketThread.readShortLE(dst, offset += 2);
		energyC = GameSocketThread.readShortLE(dst, offset += 2);
		cachedX = GameSocketThread.readShortLE(dst, offset += 2);
		sceneGroup = GameSocketThread.readShortLE(dst, offset += 2);

		lastSceneGroup = sceneGroup;
		sceneId = GameSocketThread.readShortLE(dst, offset += 2);
		lastSceneId = sceneId;
		fadeY = GameSocketThread.readShortLE(dst, offset += 2);
		actionDelay = GameSocketThread.readShortLE(dst, offset += 2);
		objName = GameSocketThread.readUnicodeString(dst, offset += 2);

		// Each name sits in a fixed 18-byte slot, whatever its length.
		mapName = GameSocketThread.readUnicodeString(dst, offset += 18);

		// familyId and mapId2 are read at offset+2 and +4 without moving offset; the += 6 below
		// steps past all three shorts.
		guildId = GameSocketThread.readShortLE(dst, offset += 18);
		familyId = GameSocketThread.readShortLE(dst, (short) (offset + 2));
		mapId2 = GameSocketThread.readShortLE(dst, (short) (offset + 4));
		hasSkillFlag = (byte) dst[(offset += 6)];
		honorLevel = (byte) dst[++offset];
		rankLevel = (byte) dst[++offset];
		aiSide = (byte) dst[++offset];
		// aiSide and aiLevel index actionNames, and aiLevel also indexes countryNames later, so
		// the data must keep them in range.
		bkName = actionNames[aiSide];
		aiLevel = (byte) dst[++offset];
		blName = actionNames[aiLevel];
		genderType = (byte) dst[++offset];
		classIndex = (byte) dst[++offset];
		vipLevel = (byte) dst[++offset];
		BackGround.slotCount = (byte) dst[++offset];
		awakeState = (byte) dst[++offset];
		pkMode = (byte) dst[++offset];
		bonusFlag = (byte) dst[++offset];
		mountState = (byte) dst[++offset];
		titleLevel = (byte) dst[++offset];

		byte flagA2=(byte) dst[++offset];
	

		levelByte = (byte) dst[++offset];
		autoMode = (byte) dst[++offset];
		subMode = (byte) dst[++offset];
		battleMode = (byte) dst[++offset];
		optionFlag = (byte) dst[++offset];
		cursorCol = (byte) dst[++offset];
		hoverIndex = (byte) dst[++offset];
		// 0 becomes 3 and anything above 4 becomes 4.
		if (hoverIndex == 0) {
			hoverIndex = 3;
		} else if (hoverIndex > 4) {
			hoverIndex = 4;
		}
		hitX = (byte) dst[++offset];
		System.arraycopy(dst, offset += 1, factionFlags, 0, 7);
		expValue = GameSocketThread.readIntLE(dst, offset += 7);
		hpValue = GameSocketThread.readShortLE(dst, offset += 4);
		panelHeight = GameSocketThread.readShortLE(dst, offset += 2);
		panelWidth = GameSocketThread.readShortLE(dst, offset += 2);
		short cStrt_ShortRecord = GameSocketThread.readShortLE(dst, offset += 2);
		short cStpt_ShortRecord = GameSocketThread.readShortLE(dst, offset += 2);

		// Speed arrives in hundredths, e.g. 150 becomes 1.5.
		moveSpeed = GameSocketThread.readShortLE(dst, offset += 2) / 100.0F;
		sceneMode = (byte) dst[offset += 2];

		sceneSubMode = (byte) dst[offset += 1];
		hintText = GameSocketThread.readUnicodeString(dst, offset += 1);

		// Moves past the hint at two bytes per character plus two, e.g. a 5-character hint takes
		// 12 bytes.
		offset += hintText.length() * 2 + 2;

		byte[] memo = null;
		// The length is one signed byte, so the memo holds 0 to 127 bytes.
		byte len = (byte) dst[offset];
		memo = new byte[len];
		System.arraycopy(dst, (int) (offset + 1), memo, 0, len);
		offset += 1 + len;

		// The windows and helpers below are built only on the first load.
		if (curCharacter == null) {

			HubClan.instance = new HubClan();
			ChatScreen.instance = new ChatScreen();
			CourtScreen.instance = new CourtScreen();
			curCharacter = new TargetInfo((short) 19, (byte) -1);
			curCharacter.init();

			camera = new SkillWindow(this);

			camera.init();
			Cocos2dxSyGame.SetSmallMapDlg(camera.smallMap.handle);

			charList[0] = new TargetInfo(costTable[0], (byte) 0);
			charList[0].effect = new Effect2();
			charList[1] = new TargetInfo(costTable[1], (byte) 1);
			charList[2] = new TargetInfo(costTable[2], (byte) 2);
			charList[3] = new TargetInfo(costTable[3], (byte) 3);
			charList[4] = new TargetInfo(costTable[4], (byte) 4);

			gameRes = new ProgressReporter(this);

			gameRes.window = BackGround.netHandler.createDialog(
					BackGround.loadResource(105, (byte) 9, new LoadRequest()),
					0, (UiListener) null);

			gameRes.label = (DrawDialogItem) gameRes.window.getChild(1);
			gameRes.label.setBackgroundVisible(false);
			gameRes.label.setCentered(true);
			BackGround.netHandler.addDialog(gameRes.window);
			gameRes.window.hide();

			dataSource = new AudioManager3();
			dataSource.init();

			camera2 = new DialogManager(BackGround.netHandler);

			camera2.init();

			SceneReadyFlag.uiReady = true;
			QuickPanelGroup panels = BackGround.netHandler.quickPanels;
			if (panels.menuWindow == null) {
				byte[] layout = BackGround.loadResource(91, (byte) 9, new LoadRequest());
				panels.menuWindow = BackGround.netHandler.createDialog(layout, 0, (UiListener) panels);
				panels.menuWindow.setVisible(false);
				hud.menu.window = panels.menuWindow;
			}
			if (panels.chatWindow == null) {
				byte[] layout = BackGround.loadResource(111, (byte) 9, new LoadRequest());
				panels.chatWindow = BackGround.netHandler.createDialog(layout, 0, (UiListener) panels);
				panels.chatView = (ActionHandler3) panels.chatWindow.getChild(2);
				BackGround.netHandler.showDialog(panels.chatWindow, true);
			}
			if (panels.taskWindow == null) {
				byte[] layout = BackGround.loadResource(163, (byte) 9, new LoadRequest());
				panels.taskWindow = BackGround.netHandler.createDialog(layout, 0, (UiListener) panels);
				BackGround.netHandler.showDialog(panels.taskWindow, true);
				panels.taskView = (ActionHandler3) panels.taskWindow.getChild(12);
				byte[] pending = {1};
				GameNetHandler.backGround.post(new QuickPanelInitTask(panels, pending));
				// wait for the posted task to clear the flag, at most about a second
				int waited = 0;
				while (pending[0] == 1) {
					SystemClock.sleep(5L);
					if (waited++ > 200) {
						break;
					}
				}
			}
		}

		curCharacter.objectId = sessionKey;

		if (hud.members == null) {
			hud.dialogManager = hud.owner.camera2;
			hud.members = new MemberInfo[5];
			for (int ih = 0; ih < 5; ih++) {
				hud.members[ih] = new MemberInfo();
			}
			DialogManager dialogs = hud.dialogManager;
			dialogs.members = hud.members;
			for (int ih = 0; ih < 4; ih++) {
				dialogs.members[ih].view = dialogs.slotViews[ih];
			}
			MemberInfo self = hud.members[4];
			self.id = hud.owner.userId;
			self.online = 0;
			self.job = hud.owner.classIndex;
			self.state = 0;
			self.name = hud.owner.objName;
			self.mapName = hud.owner.mapName;
			self.level = hud.level;
			self.gender = hud.owner.genderType;
			self.hp = hud.hp;
			self.maxHp = hud.maxHp;
			self.mp = hud.mp;
			self.maxMp = hud.maxMp;
			self.status = hud.owner.fightState == 1 ? (byte) 2 : (byte) 1;
		}

		hud.items = new ItemData[BackGround.slotCount];

		curCharacter.setTitle(titleLevel);

		curCharacter.setLevel(hud.level);

		curCharacter.setHpMp(hud.hp, hud.maxHp, hud.mp, hud.maxMp);
		curCharacter.setPower(combatPower);

		hud.setExp(hud.exp);

		defaultSkill = null;
		switch (sceneMode) {
		case 2: {
			loginMode = 2;
			curCharacter.window.setVisible(false);
			camera.smallMap.setVisible(false);
			MapUtil.hide();

			camera2.setActive(false);

			MainUI.hide();

			SidePanel side = hud.sidePanel;
			if (side.popupWindow != null && side.popupWindow.isVisible()) {
				side.windowStack.remove(side.popupWindow);
				side.popupWindow.setVisible(false);
				ShortcutBar.current.selected = 0;
			}
			dataSource.reset();
			battle.active = false;
			if (battle.overlay != null) {
				battle.overlay.enabled = false;
			}

			BackGround.netHandler.quickPanels.setVisible(false);

			Window cpanel = BackGround.netHandler.findDialog((short) 160);
			if (cpanel != null) {
				cpanel.close();
			}

			break;
		}
		default: {

			if (this.autoHangMgr != null) {
				ConfigData hang = this.autoHangMgr;
				hang.settings = GameSocketThread.loadRecord(new StringBuilder(String.valueOf(hang.owner.objName))
						.append("_Guaji").append(hang.owner.mapId2).toString());
				// These defaults apply only when nothing is stored under the role name + "_Guaji"
				// + mapId2.
				if (hang.settings == null) {
					System.err.println("LoadData=null :" + hang.owner.objName + "_Guaji" + (int) hang.owner.mapId2);
					hang.settings = new byte[76];
					hang.settings[2] = 1;
					hang.settings[3] = 0;
					hang.settings[20] = 1;
					hang.settings[21] = 1;
					hang.settings[22] = 2;
					hang.settings[23] = 90;
					hang.settings[24] = 1;
					hang.settings[35] = 1;
					hang.settings[25] = 90;
					// The loop also sets 35 and 36. 37 is set back to 0 right after it, so the
					// later assignments decide the final values.
					for (int ih = 26; ih <= 37; ih++) {
						hang.settings[ih] = 1;
					}
					hang.settings[36] = 1;
					hang.settings[37] = 0;
					hang.settings[41] = 0;
					hang.settings[42] = 0;
					hang.settings[38] = 2;
					hang.settings[39] = 90;
					hang.settings[40] = 1;
					hang.settings[44] = 1;
					hang.settings[43] = 1;
					hang.settingsChanged = true;
				}
			}
			autoMode2 = 0;
			followMode = true;
			battle.active = true;
			if (battle.overlay != null) {
				battle.overlay.enabled = true;
			}
			curCharacter.window.setVisible(true);
			camera.smallMap.setVisible(true);
			camera2.setActive(true);
			if (MapUtil.instance != null) {
				MapUtil.instance.refresh();
			}
			MainUI.show();

			BackGround.netHandler.quickPanels.setVisible(true);
			dataSource.reset();
			loginMode = 1;
			break;
		}

		}

		byte mode = (byte) dst[offset];

		offset++;
		// A full map load runs on the first load, when loaded is set, or when the map id changed.
		// Otherwise only a refresh task is posted.
		if (userLifeId == 0 || loaded || mapId2 != prevMapId) {
			loaded = false;
			SceneReadyFlag.post(new MapLoadTask(this, cStrt_ShortRecord,
					cStpt_ShortRecord, mode, dst, offset, memo));

			int cc = 0;
			// Waits up to about 5 seconds (1000 × 5 ms) for the posted task to set userLifeId. It
			// then shows the error and carries on.
			while (userLifeId == 0) {
				SystemClock.sleep(5);
				if (++cc > 1000) {
					showMessage("加载地图出错,请退出游戏重新登陆!", 0);
					break;
				}
			}
			if (prevMapId != 0 && mapId2 != prevMapId) {
				GameNetHandler.socketThread.sendRefresh((byte) 1);
				GameNetHandler.socketThread.sendRefresh((byte) 0);
				if (sceneMode == 2 && autoHangMgr != null) {
					autoHangMgr.restartHang();
				}
			}
			curMapData = new Effect2();
			curCharacter.effect = curMapData;
			curMapData.ownerId = sessionKey;
			curMapData.mapObjectId = userLifeId;
			curMapData.actionState = 0;
		} else {
			SceneReadyFlag.post(new MapRefreshTask(this));
		}

		if (sceneMode == 1) {

			if (hud.pendingTrade != null) {
				camera2.closeAll();
				camera2.tradeWindow.setVisible(true);
			}
			hud.pendingTrade = null;
			camera2.busy = false;
			camera.setActive(true);

			if (switchMode) {
				battle.refresh(1);
				battle.refresh(2);
				battle.refresh(16);
			}

			if (hasSkillFlag > 0) {

				restoreSkills();
			}

			if (camera2.targetMapId != 0 && camera2.targetMapId != mapId) {
				camera2.showTarget(null, 0, false);

			}
			MapTracker.onEnterMap(mapId);
		} else {

			camera.setActive(false);
			camera2.closeAll();
		}
		int cc = 0;
		prevMapId = 0;

		SceneReadyFlag.loadMap(mapId);
		// Polls for about one second (100 × 10 ms). On timeout the error is shown and loading
		// still continues.
		while (!Cocos2dxSyGame.LoadMapOK(mapId)) {
			SystemClock.sleep(10);
			if (++cc > 100) {
				showMessage("加载地图出错,请退出游戏重新登陆!", 0);
				break;
			}
		}

		if (!gameThread.isAlive()) {
			gameThread.start();
		}

		int[] whs = new int[2];
		CAdditionFuns.GetMapWidthHeight(whs);
		mapWidth = (short) whs[0];
		mapHeight = (short) whs[1];

		camera.setMapTitle(mapName);
		camera.setCountry(countryNames[aiLevel]);
		camera.setPosition(sceneGroup, sceneId);

		refreshView();

		setFade(fadeY);

		short screenHeight = BackGround.screenHeight;

		curCharacter.actionState = 0;
		clearTarget(true);
		if (mainPanel == null) {
			menuRight = new MapEffect(userLifeId, (short) 4414, (short) 0x7531, BackGround.effectParams[BackGround.effectIndex]);
			mainPanel = new MapEffect(userLifeId, (short) 4415, (short) 0x7530, BackGround.effectParams[BackGround.effectIndex]);
		}

		if (autoMode2 == 1) {
			autoHangMgr.pauseHang();
		}

		if (flagA2 == 1) {
			enterBattle((byte) 0);
		}
		// A value of 2 becomes 1 only after the pause check above, so that case is not paused
		// here.
		if (autoMode2 == 2) {
			autoMode2 = 1;
		}

		BackGround.activity.OnGoInGame();
		SceneReadyFlag.ready = true;

		SceneReadyFlag.lastKey = '\0';

		loadingState = 0;

		BackGround.gameThread.currentScreen = BackGround.netHandler;

		// The 0 report is sent only when the role name matches the account name, ignoring case.
		// The 1 report is always sent.
		if (objName.equalsIgnoreCase(accountName)) {

			BackGround.activity.OnSubmitUserData(ac_timeStamp, 0);
		}

		BackGround.activity.OnSubmitUserData(ac_timeStamp, 1);

		if (LoginController.current != null) {
			LoginController.current.dismiss();
		}

		LoadingScreen.release();

		LoginQueueScene.release();

		CreateRoleLayer.release();

		ServerLoginHandler.release();

		Cocos2dxSyGame.SetPlayEffectFlag(EventBus.settings.effectMuted == false
				&& EventBus.settings.soundMuted == false);

		battleTime = System.currentTimeMillis();

		EventBus.playMapMusic(aiLevel, (short) (mapId));

		// The deep-link gift code is redeemed once and then cleared, so a later load does not send
		// it again.
		if ((BackGround.channelId == 0 || BackGround.channelId == 111 || BackGround.channelId == 110)
				&& BackGround.activity.m_strDeepLinkGifCode != null) {

			GameNetHandler.socketThread.redeemGiftCode(BackGround.activity.m_strDeepLinkGifCode);

			BackGround.activity.m_strDeepLinkGifCode = null;
		}
	}
	public final void readNpcData(byte[] data, short start) {

		// Reads three records of 6 bytes each: view, action, a 2-byte camp, flag and one unread
		// byte. For example, start 10 reads records at 10, 16 and 22.
		for (int i = 0; i < 3; i++) {
			byte view = data[start++];
			byte action = data[start++];
			short camp = GameSocketThread.readShortLE(data, start);
			byte flag = (byte) data[start + 2];
			start += 4;

			dataSource.setSlot(view, action, camp, flag);
		}
	}

	public final void onRename(byte[] data) {

		// The new name starts at byte 4.
		objName = GameSocketThread.readUnicodeString(data, 4);
		showMessage("改名成功!", 0);

		inputHandler.playerName = objName;
		Cocos2dxSyGame.SetObjName(userLifeId, objName);

	}
	@Override
	protected final byte onFinish() {
		return 0;
	}
}
