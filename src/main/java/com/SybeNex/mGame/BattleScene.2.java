package com.SybeNex.mGame;
import android.os.SystemClock;

import org.cocos2dx.lib.Cocos2dxSyGame;

final public class BattleScene extends ObjectBase implements Runnable {
	static BattleScene instance;
	static byte blockedCount;
	static byte pendingState;
	public static InventoryPacketHandler hud;
	public static final byte[][] actionTable;
	public static final byte[][][] mapLayout;
	public static final short[][] jumpDirs;
	public static final short[][][] jumpPatterns;
	public static final short[] costTable;
	public static final String[] actionNames;
	static byte[] factionFlags;
	byte routeState;
	byte flagB;
	byte flagF;
	MapEffect mainPanel;
	int mapFlagV;
	short offsetX;
	short offsetY;
	Object actionObject;
	MapObject pendingMapObject;
	public MapObject activeSkill;
	MapObject lastTarget;
	MapObject castTarget;
	TabPanel gameMap;
	ConfigData autoHangMgr;
	BattlePanel battle;
	SkillWindow camera;
	DialogManager camera2;
	long pauseTime;
	long lastLagWarnTime;
	long lastSyncTime;
	byte previousAction;
	long idleTimer;
	long lastWarnTime;
	long lastMoveTime;
	short dragX;
	short dragY;
	public SessionScene curCharacter;
	GameSocketThread inputHandler;
	float moveSpeed;
	byte byteZ;
	boolean dirty;
	byte currentAction;
	long lastCheckTime;
	byte[] castDialogData;
	boolean mainPanelShown;
	int mapId;
	boolean attackFlag;
	short fadeY;
	short baseDelay;
	long userLifeId;
	SessionScene[] charList;
	byte actionKind;
	MapEffect menuPanel;

	private static boolean isNextPosReady() {
		return Cocos2dxSyGame.GetNextPos();
	}

	public static void onTeamMemberLevelChanged(byte[] data) {
		int userId = GameSocketThread.readIntLE(data, 4);
		short level = GameSocketThread.readShortLE(data, 8);
		DialogManager team = hud.team;
		// A level change for the user's own id is ignored here.
		if (userId != team.owner.selfId) {
			for (int i = 0; i < team.members.length; i++) {
				if (team.members[i] != null && team.members[i].userId == userId) {
					TeamMember member = team.members[i];
					member.level = level;
					DialogManager.refreshMemberLevel(member);
					return;
				}
			}
			return;
		}
	}

	private boolean isUserRunning() {
		return Cocos2dxSyGame.IsUserRuning(userLifeId);
	}

	static void onTeamMemberStatus(byte[] data) {
		int i = 0;
		int userId = GameSocketThread.readIntLE(data, 4);
		int hp = GameSocketThread.readIntLE(data, 8);
		int maxHp = GameSocketThread.readIntLE(data, 12);
		int mp = GameSocketThread.readIntLE(data, 16);
		int maxMp = GameSocketThread.readIntLE(data, 20);
		DialogManager team = hud.team;
		// Negative hp is clamped to 0 before storing.
		if (hp < 0) {
			hp = 0;
		}
		// This assumes entries below memberCount are non-null. The user's own row is stored but
		// not refreshed on screen.
		while (i < team.memberCount) {
			if (team.members[i].userId != userId) {
				i++;
				continue;
			}
			team.members[i].hp = hp;
			team.members[i].maxHp = maxHp;
			team.members[i].mp = mp;
			team.members[i].maxMp = maxMp;
			if (userId != team.owner.selfId) {
				DialogManager.refreshMemberStatus(team.members[i]);
			}
			break;
		}
	}

	static void onFamilyJoinedGang(byte[] data) {
		hud.sendSystemMessage("\"" + GameSocketThread.readUnicodeString(data, 8) + "\"\u5bb6\u65cf\u52a0\u5165\u4e86\u6211\u5e2e", 3);
	}

	static void onFriendOnline(byte[] data) {
		byte[] message = new byte[256];
		int userId = GameSocketThread.readIntLE(data, 4);
		String name = GameSocketThread.readUnicodeString(data, 8);
		InventoryPacketHandler.resetMessage(message);
		// The calls nest, so the innermost append writes first, starting at offset 5. Each append
		// returns the offset for the next one.
		InventoryPacketHandler.endMessage(message,
				InventoryPacketHandler.appendText(message, "\u4e0a\u7ebf\u4e86\uff0c\u5feb\u6253\u4e2a\u62db\u547c\u5427\uff01",
				InventoryPacketHandler.appendUser(message, name, userId,
				InventoryPacketHandler.appendText(message, "\u597d\u53cb", (short) 5))));
		hud.postMessage(message, (short) 0);
	}

	public static byte getDirection(int dx, int dy) { // rows dy > 0, dy == 0, dy < 0: 7 0 1; 6 0 2; 5 4 3
		int face = 0;
		if (dx > 0) {
			if (dy > 0) {
				face = 1;
			} else if (dy == 0) {
				face = 2;
			} else if (dy < 0) {
				face = 3;
			}
		} else if (dx == 0) {
			if (dy <= 0 && dy < 0) {
				face = 4;
			}
		} else if (dy > 0) {
			face = 7;
		} else if (dy == 0) {
			face = 6;
		} else if (dy < 0) {
			face = 5;
		}
		return (byte) face;
	}

	private long getRunPath(float x, float y) {
		long path = Cocos2dxSyGame.GetRunPath(x, y);
		// The retry happens only when no path was found and the map is not loaded yet. The wait
		// polls every 10 ms with no upper limit.
		if (path == 0L && !Cocos2dxSyGame.LoadMapOK(mapId)) {
			// wait for the map to finish loading, then ask again
			while (!Cocos2dxSyGame.LoadMapOK(mapId)) {
				SystemClock.sleep(10L);
			}
			return Cocos2dxSyGame.GetRunPath(x, y);
		}
		return path;
	}

	/**
	 * Kinds 0 to 4 select the charList slot of the same index. The result is null when the load
	 * fails or the kind is unknown.
	 */
	private SessionScene useUnit(long sessionId, byte kind, byte buffLevel, short handleCheck, boolean inBattle) {
		SessionScene body = null;

		switch (kind) {
			case 1:
				if (charList[1].loadSession(sessionId, handleCheck, (byte) 1, inBattle) == false) {
					break;
				}

				refreshSlots(charList[1]);

				body = charList[1];
				break;

			case 2:
				if (charList[2].loadSession(sessionId, handleCheck, (byte) 2, inBattle) == false) {
					break;
				}

				refreshSlots(charList[2]);

				body = charList[2];
				break;

			case 3:
				if (charList[3].loadSession(sessionId, handleCheck, (byte) 3, inBattle) == false) {
					break;
				}

				refreshSlots(charList[3]);

				body = charList[3];
				break;

			case 4:
				if (handleCheck == 0) {
					if (charList[kind].loadSession(sessionId, handleCheck, kind, inBattle) == false) {
						break;
					}

					refreshSlots(charList[kind]);

					body = charList[kind];
					break;
				}

				// Kind 4 with a nonzero handle always starts a new session rather than loading
				// one, so a slot is returned.
				charList[kind].startSession(sessionId, handleCheck, kind, buffLevel);

				refreshSlots(charList[kind]);

				body = charList[kind];

				break;

			case 0:
				if (charList[0].loadSession(sessionId, (short) 0, (byte) 0,
						inBattle) == false) {
					break;
				}

				// Switching to a different session drops the previously tracked target.
				if (lastCheckTime != 0 &&
						lastCheckTime != sessionId) {
					lastTarget = null;
					lastCheckTime = 0;
				}

				pauseTime = sessionId;

				activeSkill = charList[0].session;

				body = charList[0];
				break;

			default:
				break;
		}

		return body;
	}

	private void setAction(byte actionKind, Object actionObject) {
		// This does nothing until selfId is set. The current action moves to previousAction and
		// the step state is reset.
		if (selfId != 0) {
			previousAction = currentAction;
			currentAction = 0;
			flagF = 0;
			this.actionObject = actionObject;
			pendingMapObject = null;
			this.actionKind = actionKind;
		}
	}

	private void applyScale(float v) {
		Cocos2dxSyGame.SetMoveSpeed(userLifeId, v);
	}

	public static void loadMap(int mapId, short wXPos, short wYPos) {
		Cocos2dxSyGame.LoadMap(mapId, wXPos, wYPos);
	}

	public static void showPanel(MapEffect panel) {
		if (GameNetHandler.rootScene == null) {
			panel.show();
		}
	}

	private void updateTilesOne(BitmapLoader record) {
		FrameBitmap[] pixMaps = record.frames;
		FrameInfo2[] tiles = record.sprites;

		// The cell is found by row flag / data[type] and column flag % data[type]. For example,
		// data 8 and flag 19 give row 2, column 3.
		if (cellGrid != null) {
			final var lastTile = tiles[tiles.length - 1];
			final var cell = cellGrid[lastTile.type][lastTile.flag / gameMap.data[lastTile.
															  type]][lastTile.flag
															  % gameMap.data[lastTile.type]];

			int rIndex = lastTile.direction;

			// the stored index may be stale: look the frame up by its group
			if (rIndex >= cell.length || cell[rIndex].groupId != lastTile.group) {
				// The search runs from the end, so the highest index with the matching group wins.
				for (int j = cell.length - 1; j >= 0; j--) {
					if (cell[j].groupId == lastTile.group) {
						rIndex = j;
						break;
					}
				}
			}

			final var gr = cell[rIndex];
			final var gr2 = gameMap.cells[lastTile.type][lastTile.flag /
										  gameMap.data[lastTile.type]][lastTile.flag %
										  gameMap.data[lastTile.type]][rIndex];

			gr.originX = (short) (gr2.originX + lastTile.srcX);
			gr.originY = (short) (gr2.originY + lastTile.srcY);
			gr.anchorX = lastTile.frameWidth;
			gr.anchorY = lastTile.frameHeight;
			gr.width = (short) pixMaps[pixMaps.length - 1].bitmap.getWidth();
			gr.height = (short) pixMaps[pixMaps.length - 1].bitmap.getHeight();
			gr.mirror = pixMaps[lastTile.kind].state;
			gr.setBitmap(pixMaps[lastTile.kind].bitmap);
		}
	}

	private void selectCastTarget(CastSkill skill) {
		// At most four members pass the filter. Slot 4 is always appended last and counted in
		// total, so total == 1 means nobody else qualified.
		TeamMember[] members = new TeamMember[5];
		int count = 0;
		for (int i = 0; i < camera2.memberCount; i++) {
			if (camera2.members[i].state != 2 && Cocos2dxSyGame.GetUserHandleByUserID(camera2.members[i].userId) != 0L) {
				members[count] = camera2.members[i];
				count++;
			}
		}
		int total = count + 1;
		members[count] = camera2.members[4];
		if (total != 1) {
			if (castDialogData == null) {
				castDialogData = BackGround.loadResource(161, (byte) 9, new LoadRequest());
			}
			DialogHandler handler = new CastTargetHandler(this);
			Window dialog = BackGround.netHandler.createDialog(castDialogData, 0, handler);
			handler.skill = skill;
			ListPanel list = (ListPanel) dialog.findView(1);
			dialog.findView(10).setText(skill.name);
			ListRow row = (ListRow) list.firstRow;
			for (int i = 1; i <= total; i++) {
				row.setVisible(true);
				TeamMember member = members[i - 1];
				// An icon of -1 uses frame 0. Otherwise each icon spans 4 frames, so icon 3 starts
				// at frame 12.
				int frame = (member.icon == -1 ? (byte) 0 : member.icon) * 4;
				((ActionHandler3) row.findView(1)).setFrame((byte) frame);
				((NameLabel) row.findView(2)).setText(member.name);
				row.findView(3).setText(String.valueOf(member.level));
				row.findView(51).tag = member;
				row.findView(51).setText("\u65bd\u6cd5");
				row = (ListRow) row.next;
			}
			BackGround.netHandler.showDialog(dialog, true);
			return;
		}
		// With no other eligible member, the skill is cast straight at the current target.
		castSkillAt(targetX, targetY, (byte) 6, castTarget, skill);
	}

	public static void showMessage(String msg, int ty) {
		if (hud == null) {
			System.err.println(msg);
		} else {
			hud.sendSystemMessage(msg, ty);
		}
	}

	private void startAutoHunt(short mode) {
		if (!mainPanelShown) {
			showPanel(mainPanel);
			mainPanelShown = true;
		}
		if (autoHangMgr == null) {
			autoHangMgr = new ConfigData();
		}
		autoHangMgr.start(mode);
	}

	public static void setPosition(short vx, short vy) {
		// This writes through the static instance, so it must be set before any packet calls this.
		instance.targetX = vx;
		instance.targetY = vy;
	}

	public static void setPositionExt(short vnew, short fnew, short opflag) {
		instance.dragX = vnew;
		instance.dragY = fnew;
		instance.dragCount = opflag;
	}

	public static boolean isDirectionValid(byte b) {
		boolean notfound = true;
		int i;

		// Only the first 7 entries of factionFlags are checked.
		for (i = 0; i < 7; i++) {
			if (factionFlags[i] == b) {
				notfound = false;
				break;
			}
		}

		return !notfound;
	}

	/**
	 * A nonzero map value blocks a cell. Pattern entries are tried from index 1, and {0,0} comes
	 * back when none is free.
	 */
	public static short[] findWalkablePos(int t_one, int t_two, int t_three,
			int t_four) {
		final var dir = getDirection(t_three, t_four);
		final var dp = jumpDirs[dir];

		if (Cocos2dxSyGame.GetMapLatMove((short) (dp[0] + t_one), (short) (dp[1] + t_two)) !=
				'\0') {
			final var arp = jumpPatterns[dir];
			int l = arp.length;

			for (int i = 1; i < l; i++) {
				if (Cocos2dxSyGame.GetMapLatMove((short) (arp[i][0] + t_one),
						(short) (arp[i][1] + t_two)) == '\0') {
					return arp[i];
				}
			}

			return new short[2];
		}

		// This returns the shared row of jumpDirs, so callers must not modify it.
		return dp;
	}

	/**
	 * Return codes: 1 means the step was taken or needs none, 2 means the move was refused or
	 * failed, 3 means it is waiting on the network, and 4 means it was interrupted. The dirty flag
	 * is cleared whenever 4 is returned, so each interrupt is consumed exactly once.
	 */
	private byte moveOneStep(short t_one, short t_two, short t_three) {
		try {
			if (dirty) {
				dirty = false;
				return 4;
			}

			else if (t_one < 0 || t_two < 0) {
				System.err.println("MoveOneStep Error wXPos =" + t_one + ",wYPos=" + t_two);
				return 2;
			}

			long cur = System.currentTimeMillis();

			//检查是否可以移动
			{
				if ((flagB == 1) || (moveState == 1)) {
					// While moveState is 1, the warning packet goes out at most once every 3000
					// ms. The step is refused either way.
					if (moveState == 1 && cur - lastWarnTime > 3000) {
						GameSocketThread inputHandler = this.inputHandler;

						byte[] bytes = new byte[4];
						GameSocketThread.writeShortLE((short) 4, bytes, 0);
						GameSocketThread.writeCharLE('*', bytes, 2);

						inputHandler.writeIfConnected(bytes);

						lastWarnTime = cur;
					}

					BackGround.delay(fadeY);

					return 2;
				}
			}

			// Before idleTimer the step counts as done without moving, and the blocked counter is
			// reset.
			if (cur < idleTimer) {
				blockedCount = 0;
				return 1;
			} else if (t_one == targetX && t_two == targetY) {
				Cocos2dxSyGame.CheckMovePoint(t_one, t_two);
				return 1;
			} else {
				blockedCount = 1;
				if (Cocos2dxSyGame.GetMapLatMove(t_one, t_two) == 128) {
					return 2;
				}

				// too far from the server position and no recent reply: wait for the server
				if ((Math.abs(targetX - posX) >= 8 || Math.abs(targetY - posY) >= 8)
						&& cur - this.inputHandler.lastRecvTime >= 3000) {
					if (cur - lastLagWarnTime >= 30000) {
						hud.sendSystemMessage("\u7f51\u7edc\u5ef6\u65f6\uff0c\u7b49\u5f85\u56de\u5e94", 0);
						lastLagWarnTime = cur;
						GameSocketThread inputHandler = this.inputHandler;

						byte[] bytes = new byte[4];
						GameSocketThread.writeShortLE((short) 4, bytes, 0);
						GameSocketThread.writeCharLE('\u014B', bytes, 2);

						inputHandler.writeIfConnected(bytes);
					}

					blockedCount = 0;
					return 3;
				}
			}

			//移动
			{
				moveMode = (byte) t_three;
				lastMoveTime = cur;

				// move request: length, command, x, y, time, map id, direction
				GameSocketThread inputHandler = this.inputHandler;
				byte moveMode = this.moveMode;
				// The request is 19 bytes in little-endian order: length at 0, command at 2, x at
				// 4, y at 6, an 8-byte time at 8, the map id at 16 and the mode at 18
				// (2+2+2+2+8+2+1 = 19).
				byte[] bytes = new byte[19];
				GameSocketThread.writeShortLE((short) 19, bytes, 0);
				GameSocketThread.writeCharLE('\f', bytes, 2);
				GameSocketThread.writeShortLE((short) t_one, bytes, 4);
				GameSocketThread.writeShortLE((short) t_two, bytes, 6);
				GameSocketThread.writeLongLE(System.currentTimeMillis(), bytes, 8);
				GameSocketThread.writeShortLE((short) this.mapId, bytes, 16);
				bytes[18] = moveMode;

				if (inputHandler.writeIfConnected(bytes)) {
					Cocos2dxSyGame.MoveToPos(t_one, t_two, t_three, lastCheckTime == 0);
					if (this.moveMode != 0 && this.moveMode != 4) {
						BackGround.delay(fadeY);
					} else {
						// Modes 0 and 4 wait half the delay plus 10. For example, fadeY 300 gives
						// 160 ms instead of 300.
						BackGround.delay(fadeY / 2 + 10);
					}

					flushPendingCommands();

					//移动
					{
						// The client waits about 200 × 5 ms = 1 s for the echoed position to reach
						// the target. After that it snaps the user to the requested cell and
						// carries on.
						int loopCount = 0;
						while (dragX != targetX ||
								dragY != targetY) {
							if (dirty) {
								dirty = false;
								return 4;
							}

							BackGround.delay(5);
							++loopCount;

							if (loopCount > 200) {
								System.err.println("============================Set To Xy ==================x=" + t_one + "y=" + t_two);
								Cocos2dxSyGame.SetUserToPos(t_one, t_two, this.moveMode);
								resetView();
								camera2.disband();

								break;
							}
						}
					}

					//处理移动最终结果
					{
						if (dirty) {
							dirty = false;
							return 4;
						}

						camera2.disband();

						camera.setCoords(targetX, targetY);

						{
							// With no locked target and no attack, the client waits up to about 1
							// s for the engine lock and then posts the move callback. Otherwise it
							// checks that the target still exists and drops it when the query
							// returns 0.
							if ((lastCheckTime == 0) && !attackFlag) {
								int j2 = 0;
								while (Cocos2dxSyGame.GetLockState()) {
									if (j2 > 200) {
										break;
									}

									if (dirty) {
										dirty = false;
										return 4;
									}

									SystemClock.sleep(5);
									j2++;
								}

								SmsCodeCountdown.post(new MoveCallback(this));
							} else {
								long rolePtr = lastCheckTime;
								byte rtype = 0;

								SessionScene bbb = charList[0];

								if (bbb != null) {
									if (attackFlag) {
										// The kind and session of slot 0 replace lastCheckTime
										// only while attacking. Otherwise the lookup uses rtype 0
										// with lastCheckTime.
										rtype = bbb.kind;
										rolePtr = bbb.sessionId;
									}

									if (rolePtr != 0) {
										if (rtype == 0) {
											if (queryLongNoTimeout(rolePtr) == 0) {
												bbb.release();
												lastCheckTime = 0;

												lastTarget = null;
												attackFlag = false;
											}
										} else {
											if (encodeTime(rolePtr) == 0) {
												bbb.release();
												lastCheckTime = 0;

												lastTarget = null;
												attackFlag = false;
											}
										}
									}
								}
							}
						}

						autoAttackTarget();
					}
					return 1;
				} else {
					if (this.inputHandler.connected) {
						// This is the seconds left of a 30000 ms window counted from lostTime. For
						// example, a link lost 12000 ms ago shows 18.
						hud.sendSystemMessage("\u7f51\u7edc\u65e0\u54cd\u5e94!" + "\u6e38\u620f\u5c06\u5728" + ((30000L - System.currentTimeMillis() + NetMonitor.instance.lostTime) / 1000L) + "\u79d2\u540e\u81ea\u52a8\u91cd\u8fde", 0);
					} else {
						hud.sendSystemMessage("\u7f51\u7edc\u5df2\u7ecf\u65ad\u5f00\u4e14\u65e0\u6cd5\u4fee\u590d,\u5efa\u8bae\u91cd\u542f\u6e38\u620f\u5ba2\u6237\u7aef", 0);
					}

					blockedCount = 0;
					BackGround.delay(500);
					return 3;
				}
			}
		} catch (Exception ex) {
			if (BackGround.debugMode) {
				StackTraceElement[] el = ex.getStackTrace();
				String msg2 = "MainUser.MoveOneStep:" + ex.toString() + ":" + "==>";
				for (int j3 = 0; j3 < el.length; j3++) {
					msg2 = msg2 + el[j3].getClassName() + "." +
							el[j3].getMethodName() + "()[" +
							el[j3].getLineNumber() + "]" + ".";
				}

				hud.sendSystemMessage(msg2,
						0);
				System.err.println(msg2);

				GameSocketThread.clearStateB();
			}

			return 2;
		}
	}

	private static char getMapLatMove(short xx, short yy) {
		return Cocos2dxSyGame.GetMapLatMove(xx, yy);
	}

	public static void showPanelLater(MapEffect panel) {
		if (GameNetHandler.rootScene == null) {
			panel.show(false);
		}
	}

	private void updateTilesAll(BitmapLoader recs) {
		FrameBitmap[] pixMaps = recs.frames;
		FrameInfo2[] tiles = recs.sprites;

		if (cellGrid != null) {
			// Modes 1 and 2 size the last tile from the last bitmap. All other modes take every
			// size from dstX and dstY.
			if (recs.updateMode != 1 && recs.updateMode != 2) {
				for (int i = 0; i < tiles.length; i++) {
					final var record = tiles[i];
					final var cell = cellGrid[record.type][record.flag / gameMap.data[record.type]][record.flag %
												   gameMap.data[record.type]];

					int rIndex = record.direction;

					if (rIndex >= cell.length || cell[rIndex].groupId != record.group) {
						for (int j = cell.length - 1; j >= 0; j--) {
							if (cell[j].groupId == record.group) {
								rIndex = j;
								break;
							}
						}
					}

					// Each tile has its own try block, so one bad entry does not stop the
					// remaining tiles.
					try {
						final var gr = cell[rIndex];
						final var gr2 = gameMap.cells[record.type][record.flag / gameMap.data[record.
												 type]][record.flag % gameMap.data[record.type]][rIndex];

						gr.originX = (short) (gr2.originX + record.srcX);
						gr.originY = (short) (gr2.originY + record.srcY);
						gr.anchorX = record.frameWidth;
						gr.anchorY = record.frameHeight;
						gr.width = record.dstX;
						gr.height = record.dstY;
						gr.mirror = pixMaps[record.kind].state;
						gr.setBitmap(pixMaps[record.kind].bitmap);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			else {
				int i = tiles.length - 1;

				for (int j = 0; j < i; j++) {
					final var record = tiles[j];
					final var cell = cellGrid[record.type][record.flag / gameMap.data[record.type]][record.flag %
												   gameMap.data[record.type]];

					int rIndex = record.direction;

					if (rIndex >= cell.length || cell[rIndex].groupId != record.group) {
						for (int k = cell.length - 1; k >= 0; k--) {
							if (cell[k].groupId == record.group) {
								rIndex = k;
								break;
							}
						}
					}

					try {
						final var gr = cell[rIndex];
						final var gr2 = gameMap.cells[record.type][record.flag / gameMap.data[record.
												 type]][record.flag % gameMap.data[record.type]][rIndex];

						gr.originX = (short) (gr2.originX + record.srcX);
						gr.originY = (short) (gr2.originY + record.srcY);
						gr.anchorX = record.frameWidth;
						gr.anchorY = record.frameHeight;
						gr.width = record.dstX;
						gr.height = record.dstY;
						gr.mirror = pixMaps[record.kind].state;
						gr.setBitmap(pixMaps[record.kind].bitmap);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// the last tile takes its size from the last bitmap
				final var record2 = tiles[i];
				final var cell = cellGrid[record2.type][record2.flag / gameMap.data[record2.type]][record2.flag %
											   gameMap.data[record2.type]];

				int rIndex = record2.direction;

				if (rIndex >= cell.length || cell[rIndex].groupId != record2.group) {
					for (int k = cell.length - 1; k >= 0; k--) {
						if (cell[k].groupId == record2.group) {
							rIndex = k;
							break;
						}
					}
				}

				try {
					final var gr = cell[rIndex];
					final var gr2 = gameMap.cells[record2.type][record2.flag / gameMap.data[record2.
											 type]][record2.flag % gameMap.data[record2.type]][rIndex];

					gr.originX = (short) (gr2.originX + record2.srcX);
					gr.originY = (short) (gr2.originY + record2.srcY);
					gr.anchorX = record2.frameWidth;
					gr.anchorY = record2.frameHeight;
					gr.width = (short) pixMaps[pixMaps.length - 1].bitmap.getWidth();
					gr.height = (short) pixMaps[pixMaps.length - 1].bitmap.getHeight();
					gr.mirror = pixMaps[record2.kind].state;
					gr.setBitmap(pixMaps[record2.kind].bitmap);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			curCharacter.refreshFrame(0, -1, 1, 0, this);

			// The focus panel is refreshed only while the battle panel is loaded, enabled and
			// showing this user.
			if (battle.isLoaded && battle.enabled &&
					battle.currentMode == selfId) {
				battle.focusPanel.target = focusNode;
				battle.focusPanel.refresh((byte) 0);
			}
		}
	}

	private void setMoveDelay(short ssp) {
		// The delay falls as the speed value rises. For example, ssp 100 gives fadeY 300 and a
		// speed scale of 0.3. The offsets are rate × 50.
		fadeY = (short) (400 - ssp);
		applyScale(fadeY / 1000.0F);

		if (focusNode != null) {
			offsetX = (short) (focusNode.rate * 50);
			offsetY = offsetX;
		}
	}

}
