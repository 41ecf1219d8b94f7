package com.SybeNex.mGame;

import android.os.SystemClock;
import java.util.Random;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxSyGame;

// Battle scene: handlers for incoming server packets (chat, shortcuts, objects, family and
// guild, pets, status) and the skill-casting logic.
public final class BattleScene extends ObjectBase implements Runnable {
  static BattleScene instance;
  static byte pendingMode;
  static byte secondaryMode;
  public static long[] cooldownTimes;
  public static GameHud hud;
  public static final byte[][] byteTables;
  public static final short[][] shortTables;
  public static final short[][][] shortTableSets;
  public static final short[] shortValues;
  public static final short[] extraShorts;
  public static final String[] textTable;
  byte sceneFlag;
  byte battleMode;
  byte viewFlag;
  byte moveFlag;
  byte drawFlag;
  byte menuFlag;
  byte tabIndex;
  byte pageIndex;
  byte itemIndex;
  PacketSender mainPanel;
  PacketSender subPanel;
  SceneData sceneData;
  int counter;
  public short familyId;
  public short guildId;
  public Effect2 activeSkill;
  Effect2 lastTarget;
  Effect2 selectedTarget;
  public short mapId2;
  short carryValue;
  byte actionEnabled;
  public byte classIndex;
  byte familyRank;
  byte guildRank;
  byte hasSkillFlag;
  byte petIndex;
  boolean followMode;
  byte autoAttackFlag;
  ConfigData autoHangMgr;
  BattlePanel battle;
  long enemyAddr;
  String statusText;
  long markTime;
  short gridSize;
  boolean chasing;
  long chaseStart;
  short shortCode;
  ShortcutData dataSource;
  public TargetInfo curCharacter;
  GameSocketThread inputHandler;
  Skill defaultSkill;
  SceneUnit[] sceneUnits;
  float scaleFactor;
  byte stepIndex;
  public final int[][] intTables;
  byte layerIndex;
  byte frameIndex;
  boolean escortMode;
  long lastCheckTime;
  PathData pathData;
  boolean isTurnOver;
  long[] actionTimes;
  byte battleState;
  Vector pendingActions;
  Skill[] commands;
  short actionDelay;
  long userLifeId;
  TargetInfo[] charList;
  byte actionIndex;
  SpriteSet firstSprite;
  SpriteSet secondSprite;
  SpriteSet thirdSprite;
  GuardArea guardTarget;
  ListNode2 actionQueue;

  private Skill castSkill(Skill skill, Effect2 effect2)
  {
    int delay = 900;
    Skill skill1 = skill;
    byte byte1 = 0;
    byte byte2 = skill1.castMode;
    if (byte2 == 1)
    {
      if (dialogWait != 1 && actionEnabled != 0)
      {
        byte1 = 1;
      }
    }
    else if (battleMode != 1 && dialogWait != 1 && actionEnabled != 0)
    {
      byte1 = 1;
    }
    if (byte1 == 0)
    {
      BackGround.delay(900);
    }
    else
    {
      if (skill1.id == -1)
      {
        if (skill1.comboIndex >= skill1.comboIds.length)
        {
          skill1.comboIndex = 0;
        }
        // combo skill: take the next skill of the combo in turn
        skill1 = commands[skill1.comboIds[skill1.comboIndex++]];
        if (skill1 == null)
          skill1 = defaultSkill;
      }
      if (hud.hp < skill1.hpCost || hud.mp < skill1.mpCost)
      {
        if (battleState == 0)
        {
          hud.sendSystemMessage("\u4f60\u7684\u6cd5\u672f\u503c\u4e0d\u8db3", 0);
          if (effect2 != selectedTarget)
            refreshState();
          return skill1;
        }
        else if (skill1.category == 3)
        {
          skill1 = commands[0];
        }
        else
        {
          actionIndex = (byte)-1;
          return skill1;
        }
      }
      long l = System.currentTimeMillis();
      if (l - cooldownTimes[skill1.cooldownSlot] < skill1.cooldown)
      {
        if (skill1.typeFlag != 0)
          hud.sendSystemMessage("\u6280\u80fd\u51b7\u5374\u4e2d..", 0);
      }
      else
      {
        if (!BackGround.paused)
          scheduler.post(new UserFightTask(this, skill1, effect2));
        clearTarget(true);
        if (skill1.effectDelay < 0 && skill1.effectDelay != -1)
          delay = -skill1.effectDelay;
        else
          delay = 900;
        if (skill1.effectId != 0)
          if (skill1.effectId > 0)
          {
            EffectPlayer.play(skill1.effectId, (short)0, delay);
          }
          else
          {
            int random = new Random().nextInt();
            EffectPlayer.play(BackGround.skillGroups[classIndex][Math.abs(random) % BackGround.skillGroups[classIndex].length], (short)0, delay);
          }
        cooldownTimes[skill1.cooldownSlot] = l;
        inputHandler.sendAction(skill1.actionType, skill1.id, effect2, sendFlag);
        dataSource.onSkillCast(skill1);
        // keep at least 500 ms (less the action delay) between two casts
        int i = (int)(500L - actionDelay - (System.currentTimeMillis() - l));
        if (i > 0)
          SystemClock.sleep(i);
      }
    }
    return skill1;
  }

  // Posts the query and waits about 1.5 s at most for its answer; -1 means no result.
  private static long queryLong(long param)
  {
    long l = 0L;
    final long[] longResult = { l };
    instance.scheduler.post(new LongResultTask(longResult, param));
    int i = 0;
    for (;; i++)
    {
      if (longResult[0] != 0L)
        break;
      if (i > 300)
        break;
      SystemClock.sleep(5L);
    }
    if (longResult[0] == -1L)
      longResult[0] = 0L;
    return longResult[0];
  }

  // Posts the query and waits until it is answered; -1 means no result.
  private static long queryLongNoTimeout(long param)
  {
    long result = 0L;
    final long[] longResult = { result };
    instance.scheduler.post(new LongResultTask2(longResult, param));
    for (;;)
    {
      if (longResult[0] != 0L)
        break;
      SystemClock.sleep(5L);
    }
    if (longResult[0] != -1L)
      result = longResult[0];
    return result;
  }

  private Effect2 queryTarget(byte type)
  {
    final long[] targetAddr = { 0 };
    scheduler.post(new TargetQueryTask(this, targetAddr, type));
    for (;;)
    {
      if (targetAddr[0] != 0)
        break;
      SystemClock.sleep(5L);
    }
    Effect2 effect2 = null;
    if (targetAddr[0] != -1L)
      effect2 = activeSkill;
    return effect2;
  }

  private static void logTv(long timestamp)
  {
    Cocos2dxSyGame.MovePath(timestamp);
  }

  static void onTradeError(byte[] args)
  {
    switch (args[4])
    {
    case 1:
      hud.sendSystemMessage("\u6307\u5b9a\u7684\u4ea4\u6613\u7269\u54c1\u4e0d\u5b58\u5728,\u8bf7\u5173\u95ed\u4ea4\u6613", 0);
      break;
    case 2:
      hud.sendSystemMessage("\u7ed1\u5b9a\u7269\u54c1\u4e0d\u80fd\u4ea4\u6613,\u8bf7\u5173\u95ed\u4ea4\u6613", 0);
      break;
    case 3:
      hud.sendSystemMessage("\u7269\u54c1\u5df2\u7ecf\u5728\u4ea4\u6613\u5217\u8868\u4e2d\u4e86,\u8bf7\u5173\u95ed\u4ea4\u6613", 0);
      break;
    case 4:
      hud.sendSystemMessage("\u4f60\u7684\u94b1\u4e0d\u591f\u4e86,\u8bf7\u5173\u95ed\u4ea4\u6613", 0);
      break;
    case 5:
      hud.sendSystemMessage("\u6bcf\u6b21\u53ea\u80fd\u8bbe\u7f6e\u4e00\u6b21\u94b1\u6570,\u8bf7\u5173\u95ed\u4ea4\u6613", 0);
      break;
    default:
      break;
    }
  }

  public static void realseObj()
  {
    Cocos2dxSyGame.RealseLockObj();
  }

  public static long getLockObj()
  {
    return Cocos2dxSyGame.GetLockObj();
  }

  private void flushPendingCommands()
  {
    int count = pendingActions.size();
    if (count > 0)
    {
      for (int i = 0; i < count; i++)
      {
        Window window = (Window)pendingActions.elementAt(i);
        if (window.state != 1)
          window.reset();
      }
      pendingActions.clear();
    }
  }

  // Waits until the engine has run the last command, 200 polls at most.
  private static void resetView()
  {
    int i = 0;
    for (;;)
    {
      if (Cocos2dxSyGame.IsCmdExed())
        break;
      SystemClock.sleep(5L);
      if (++i >= 200)
        break;
    }
  }

  private boolean isTargetMoved()
  {
    boolean moved = false;
    if (guardTarget != null)
    {
      long currentTime = System.currentTimeMillis();
      if (chasing)
      {
        if ((Math.abs(touchX - guardTarget.x) > 2) || (Math.abs(touchY - guardTarget.y) > 2))
        {
          if (currentTime - chaseStart > 10000L)
          {
            chaseStart = currentTime;
            byte[] buf = new byte[4];
            GameSocketThread.writeShortLE((short)4, buf, 0);
            GameSocketThread.writeCharLE('\u0163', buf, 2);
            inputHandler.writeIfConnected(buf);
          }
          moved = true;
        }
        else
        {
          chasing = false;
          chaseStart = currentTime;
        }
      }
      else if ((Math.abs(touchX - guardTarget.x) >= guardTarget.rangeX - 2) || (Math.abs(touchY - guardTarget.y) >= guardTarget.rangeY - 2))
      {
        chasing = true;
        chaseStart = currentTime;
        moved = true;
      }
    }
    else
    {
      escortMode = false;
    }
    return moved;
  }

  private void updateShortcut()
  {
    byte[] arrayOfByte = { 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13 };
    ActionImage localActionImage = ActionHandler.chatHelper;
    int isInBattle = 0;
    int i = 0;
    if (localActionImage != null)
    {
      for (;;)
      {
        if (i >= 11)
          break;
        if (hasSkillFlag == arrayOfByte[i])
        {
          isInBattle = 1;
          break;
        }
        i++;
      }
      if (isInBattle != 0)
      {
        if (localActionImage.type != 44)
        {
          if (localActionImage.entity != null)
            localActionImage.entity.releaseEntity();
          localActionImage.entity = null;
          localActionImage.type = 44;
        }
      }
      else if (localActionImage.type != 41)
      {
        if (localActionImage.entity != null)
          localActionImage.entity.releaseEntity();
        localActionImage.entity = null;
        localActionImage.type = 41;
      }
    }
  }

  private void autoAttackTarget()
  {
    ListNode2 node = actionQueue.prev;
    long l = System.currentTimeMillis();
    while (node != null)
    {
      NpcData localNpcData = node.item;
      if ((localNpcData.alive != 0) && (Math.abs(curX - localNpcData.x) <= localNpcData.rangeX) && (Math.abs(curY - localNpcData.y) <= localNpcData.rangeY))
      {
        if (l - localNpcData.lastTime >= 1000L)
        {
          GameNetHandler.hud.sendNpcAction(localNpcData, localNpcData.flag);
          localNpcData.lastTime = l;
          return;
        }
        if (localNpcData.kind == 6)
        {
          actionIndex = -1;
          autoAttackFlag = 0;
          pendingMode = 0;
          return;
        }
      }
      node = node.prev;
    }
  }

  final void onChatMessage(byte[] packet)
  {
    int i = GameSocketThread.readIntLE(packet, 4);
    String str = GameSocketThread.readUnicodeString(packet, 8);
    boolean flag = packet[2 + (8 + str.length() * 2)] == 1;
    scheduler.post(new ChatTask(this, flag, str, i));
  }

  public final void onSetAction(byte[] packet)
  {
    byte b1 = packet[4];
    byte b2 = packet[5];
    short s = GameSocketThread.readShortLE(packet, 6);
    byte b3 = packet[8];
    dataSource.bindSlot(b1, b2, s, b3);
  }

  public final void onShortcutUpdate(byte[] packet)
  {
    byte b1 = packet[4];
    byte b2 = packet[5];
    if (b2 == 1)
    {
      SkillInfo[] shortcutItems = dataSource.shortcutItems;
      byte b = b1;
      if (b1 > 6)
        b = (byte)6;
      // entries of 6 bytes: slot, value, extra value
      byte b3 = 6;
      for (int i = 0; i < b; i++)
      {
        SkillInfo localSkill = new SkillInfo();
        localSkill.quality = b2;
        byte b5 = packet[b3];
        b3 += 2;
        localSkill.agility = GameSocketThread.readShortLE(packet, b3);
        b3 += 2;
        localSkill.strength = GameSocketThread.readShortLE(packet, b3);
        b3 += 2;
        if (b5 < 0 || b5 >= shortcutItems.length)
          continue;
        if (localSkill.agility == 0)
          shortcutItems[b5] = null;
        else
          shortcutItems[b5] = localSkill;
      }
      dataSource.pendingAction = (byte)1;
      dataSource.flushPending();
    }
    else
    {
      byte b2a = b1;
      if (b1 > 10)
        b2a = 10;
      SkillInfo[] secondaryItems;
      secondaryItems = dataSource.secondaryItems;
      // entries of 6 bytes: slot, skill index
      int b4 = 6;
      byte b5 = 0;
      while (b5 < b2a) {
        int j = packet[b4];
        if (j < 0 || j >= 10 || j >= secondaryItems.length)
          break;
        b4 += 2;
        int k = GameSocketThread.readShortLE(packet, b4);
        if (k < 0)
          k = 0;
        else if (k >= this.commands.length)
          k = 0;
        b4 += 4;
        secondaryItems[j] = this.commands[k];
        if (secondaryItems[j] == null)
          break;
        b5++;
      }

      SkillInfo[] secondaryItems2;
      boolean needReset = false;
      secondaryItems2 = secondaryItems;
      if (!isTurnOver &&
        (secondaryItems2[0] == null ||
        secondaryItems2[5] == null || ((Skill)
        secondaryItems2[0]).typeFlag != 0 || ((Skill)
        secondaryItems2[5]).typeFlag != 0 || (secondaryItems2[1] != null && ((Skill)
        secondaryItems2[1]).typeFlag != 0) ||
        (secondaryItems2[6] != null && ((Skill)
        secondaryItems2[6]).typeFlag != 0)))
      {
        needReset = true;
      }
      if (needReset) {
        System.err.println("!!!!!!!!Reset Skill ShortCut!!!!!!!!!");
        isTurnOver = true;
        inputHandler.sendShortBytesPacket((short)0, (short)183, (byte)1, null);
      } else {
        dataSource.pendingAction = 2;
        dataSource.flushPending();
      }
    }
  }

  final void onObjectInfo(byte[] packet)
  {
    int life = GameSocketThread.readIntLE(packet, 4);
    long sessionId = GameSocketThread.readLongLE(packet, 8);
    int lifemax = GameSocketThread.readIntLE(packet, 16);

    if (charList[4].sessionId == sessionId) {
      Effect2 session = charList[4].session;
      session.lifeMax = lifemax;
      session.life = life;
      charList[4].setProgressDelayed(life, session.lifeMax, session.energy, session.energyMax);
    } else {
      GameNetHandler.hud.setExp(sessionId);
    }
  }

  final void onRefreshBase(byte[] packet)
  {
    if (charList[0] != null)
    {
      charList[0].release();
      lastTarget = null;
      lastCheckTime = 0L;
    }
    scheduler.post(new BagTask(this, packet));
  }

  final void onSceneEnter(byte[] packet)
  {
    scheduler.post(new PacketTask(this, packet));
  }

  final void onUpdateStats(byte[] packet)
  {
    int life = GameSocketThread.readIntLE(packet, 4);
    long sessionId = GameSocketThread.readLongLE(packet, 8);
    int lifemax = GameSocketThread.readIntLE(packet, 16);
    int energy = GameSocketThread.readIntLE(packet, 20);
    int energymax = GameSocketThread.readIntLE(packet, 24);
    byte unitType = packet[28];
    byte actionId = packet[29];
    if (sessionId == userAddr) {
      curCharacter.setProgress(lifemax, life, energymax, energy);
      hud.hp = lifemax;
      hud.maxHp = life;
      hud.mp = energymax;
      hud.maxMp = energy;
      if ((battle.visible) && (battle.active))
        battle.flushPending();
      hud.refreshHpMpPanel();
    } else {
      syncSlotPosition(sessionId, lifemax, life, energymax, energy, unitType, actionId);
    }

    scheduler.post(new ObjectEventTask(this, unitType, sessionId, lifemax, life, energymax, energy));
  }

  final void onFamilyJoin(byte[] packet)
  {
    String familyName;
    familyId = GameSocketThread.readShortLE(packet, 4);
    if (familyId == 0)
    {
      familyRank = 0;
      hud.sendSystemMessage("\u60a8\u5df2\u9000\u51fa\u5bb6\u65cf", 3);
      if(guildId != 0)
      {
        guildId = 0;
        guildRank = 0;
        hud.sendSystemMessage("\u60a8\u5df2\u9000\u51fa\u5e2e\u4f1a", 3);
      }
      ClanManager.instance.clearClanInfo();

    }
    else
    {
      hud.sendSystemMessage("\u60a8\u5df2\u7ecf\u52a0\u5165\u5bb6\u65cf", 3);
      familyRank = packet[6];

      ClanManager clanManager = ClanManager.instance;
      synchronized(clanManager)
      {
        if ((clanManager.session != null) && (clanManager.clanInfo.state == 1))
        {
          if (GameNetHandler.gameState.familyRank > 0)
          {
            if (GameNetHandler.gameState.familyRank == 2)
            {
              clanManager.dialogView.setText(clanManager.gameState.actionNames);
              familyName = "\u89e3\u6563\u5bb6\u65cf";
            }
            else
            {
              familyName ="\u9000\u51fa\u5bb6\u65cf";
            }
            clanManager.messageView.setText(familyName);
            clanManager.toggleView.setSelected(true);
            clanManager.mainView.visible=true;
            clanManager.mainView.enabled=false;
          }
          else
          {
            clanManager.messageView.setText("\u9000\u51fa\u5bb6\u65cf");
            clanManager.toggleView.setSelected(false);
            clanManager.mainView.visible=false;
            clanManager.mainView.enabled=true;
          }
        }
      }
    }
  }

  final void onGuildJoin(byte[] packet)
  {
    guildId = GameSocketThread.readShortLE(packet, 4);
    if(guildId == 0)
    {
      hud.sendSystemMessage("\u60a8\u5df2\u9000\u51fa\u5e2e\u4f1a", 3);
      ChatScreen.instance.refreshGuild();
      guildRank = 0;
    }
    else
    {
      hud.sendSystemMessage("\u60a8\u5df2\u52a0\u5165\u5e2e\u4f1a", 3);
      guildRank = packet[6];
    }
  }

  final void onModeSwitch(byte[] packet)
  {
    switch(packet[4])
    {
      case 0:
        hasSkillFlag = packet[5];
        updateShortcut();
        break;
      case 1:
        guildRank = packet[5];
        break;
      case 2:
        familyRank = packet[5];
        break;
      default:
        break;
    }
  }

  public final void onFamilyMemberJoin(byte[] packet)
  {
    int sessionId = GameSocketThread.readIntLE(packet, 4);
    String name = GameSocketThread.readUnicodeString(packet, 0x10).trim();
    short fId = GameSocketThread.readShortLE(packet, 34);
    short gId = GameSocketThread.readShortLE(packet, 36);
    String msg;
    if(sessionId == familyKey)
    {
      hud.sendSystemMessage("\u4f60\u52a0\u5165\u4e86\u5bb6\u65cf", 3);
      guildId = gId;
      familyId = fId;
      guildRank = 0;
      familyRank = 0;
    }
    else
    {
      if(fId == familyId) {
        msg = "\u5bb6\u65cf";
      } else {
        msg = "\u5e2e\u4f1a";
      }
      hud.sendSystemMessage("\"" + name + "\"" + "\u52a0\u5165" + msg, 3);
    }
  }

  final void onNameChanged(byte[] packet)
  {
    statusText = "\u2605" + GameSocketThread.readUnicodeString(packet, 4) + "\u2605";
    gridSize = (short)(int)BackGround.textPaint.measureText(actionNames);
  }

  final void onSummonSpawn(byte[] packet)
  {
    short dir = GameSocketThread.readShortLE(packet, 4);
    short x = GameSocketThread.readShortLE(packet, 6);
    long sessionId = GameSocketThread.readLongLE(packet, 8);
    int life = GameSocketThread.readIntLE(packet, 16);
    int energy = GameSocketThread.readIntLE(packet, 20);
    int lifemax = GameSocketThread.readIntLE(packet, 24);
    int energymax = GameSocketThread.readIntLE(packet, 0x1c);
    short y = GameSocketThread.readShortLE(packet, 32);
    byte slot = packet[34] == 5 ? (byte)3:(byte)4;
    TargetInfo  targetInfo = useUnit(sessionId, slot,(byte)1, x, false);
    if (targetInfo != null)
    {
      targetInfo.setMessageState((byte)-1);
      targetInfo.session.setLife(life, energy, lifemax, energymax);
      targetInfo.dataSource = dir;
      targetInfo.showNumber(y);
      targetInfo.setProgress(life, energy, lifemax, energymax);
    }
  }

  final void onSkillBarUpdate(byte[] packet)
  {
    int done = 0;
    byte actionId = packet[5];
    if(commands[actionId] != null)
    {
      if(autoHangMgr == null)
        autoHangMgr = new ConfigData();
      switch (this.commands[actionId].hangType)
      {
        case 0:
        {
          if (this.commands[actionId].typeFlag == 0)
          {
            Skill[] commd = this.commands;
            int counter = 0;
            for (int counter2 = 0; counter2 < commd.length; counter2++)
            {
              if ((commd[counter2] == null)
                      || (commd[counter2].typeFlag != 0))
                continue;
              if (commd[counter2].id == actionId)
              {
                break;
              }

              counter++;
            }

            for (int counter2 = 3; counter2 <= 19; counter2++)
              autoHangMgr.config[counter2] = 0;
            autoHangMgr.config[(counter + 3)] = 1;
            if (counter > 0)
              autoHangMgr.config[(counter + 3 - 1)] = 1;
            this.followMode = true;
          }

          break;
        }
        case 1:
        case 2:
          this.followMode = true;
          break;
        case 3:
        {
          int i2;
          if(autoHangMgr.passiveSkillCount != 0)
          {
            for(i2 = 0; i2 < autoHangMgr.timedSkillCount; i2++)
            {
              if (autoHangMgr.timedSkills[i2] != commands[actionId])
                continue;
              autoHangMgr.config[37] = (byte)(i2 + 1);
              done = 1;
              break;
            }
            if(done == 0)
            {
              autoHangMgr.timedSkills[autoHangMgr.timedSkillCount - 1] = commands[actionId];
              autoHangMgr.config[37] = autoHangMgr.timedSkillCount;
              autoHangMgr.timedSkillCount = (byte)(autoHangMgr.timedSkillCount + 1);
            }
          }
          else
          {
            Skill[] commd = this.commands;
            int counter = 0;
            for (int counter2 = 0; counter2 < commd.length; counter2++)
            {
              if ((commd[counter2] == null)
                      || (commd[counter2].hangType != 3))
                continue;
              if (commd[counter2].id == actionId)
              {
                break;
              }

              counter++;
            }

            autoHangMgr.config[37] = (byte)(counter + 1);
          }
          break;
        }
        default:
          break;
      }
      GameSocketThread.saveRecord(this.actionNames + "_Guaji" + mapId2, this.autoHangMgr.config);
    }
  }

  final void onPetLevelUp(byte[] data)
  {
    short level = GameSocketThread.readShortLE(data, 4);
    if (data[7] == 1 && enemyAddr != 0L)
    {
      if (charList[2].sessionId == enemyAddr)
      {
        showMessage("\u606d\u559c\u4f60\u7684\u5ba0\u7269-" + Cocos2dxSyGame.GetObjNameByEnemyAddr(enemyAddr) + "\u5df2\u7ecf\u5347\u5230" + level + "\u7ea7\u4e86", 0);
        charList[2].session.grade = level;
        charList[2].showNumber(level);
      }
      else
      {
        showMessage("\u606d\u559c\u4f60\u7684\u5ba0\u7269-" + Cocos2dxSyGame.GetObjNameByEnemyAddr(enemyAddr) + "\u5df2\u7ecf\u5347\u5230" + level + "\u7ea7\u4e86", 0);
      }
      carryValue = level;
    }
  }

  final void onPetStateChange(byte[] data)
  {
    byte type = data[4];
    byte action = data[5];

    if (type == 1) {
      if (charList[2] != null)
        charList[2].setMessageState(action);
    } else {
      if (charList[1] != null) {
        charList[1].setMessageState(action);
      }
    }
  }

  final void onObjectMove(byte[] data)
  {
    int life = GameSocketThread.readIntLE(data, 4);
    long sessionId = GameSocketThread.readLongLE(data, 8);
    int energy = GameSocketThread.readIntLE(data, 16);
    int energymax = GameSocketThread.readIntLE(data, 20);
    int state = GameSocketThread.readIntLE(data, 24);
    byte unitType =data[0x1d];
    if (unitType >= 0) {
      if (charList[unitType].sessionId == sessionId) {
        if (life < 0) {
          releaseSlot(sessionId, unitType);
        } else {
          charList[unitType].session.setLife(life, energy, energymax, state);
          charList[unitType].setProgress(life, energy, energymax, state);
        }
      }
    }
    else if (this.userAddr == sessionId) {
      if (life <= 0) {
        if (deathState != 8)
          enterMode((byte)0);
      }
      else {
        Cocos2dxSyGame.SetUserLifeInfo(userLifeId, life, energy);
        this.curCharacter.setProgress(life, energy, energymax, state);
        this.hud.hp = life;
        this.hud.maxHp = energy;
        this.hud.mp = energymax;
        this.hud.maxMp = state;
        if ((this.battle.visible) && (this.battle.active)) {
          this.battle.flushPending();
        }
        this.hud.refreshHpMpPanel();
      }
    }

  }

  final void onStatusChange(byte[] data)
  {
    byte type = data[7];
    long sessionId = GameSocketThread.readLongLE(data, 8);
    if ((activeSkill != null) && (activeSkill.addr == sessionId))
      charList[0].release();
    switch (type)
    {
      default:
        break;
      case 3:
        if (charList[2].sessionId == sessionId){
          releaseSlot(sessionId, (byte)2);
          if (dialogWait != 1)
            actionTimes[petIndex] = System.currentTimeMillis();
        }
        break;
      case 4:
        if (charList[1].sessionId == sessionId) {
          releaseSlot(sessionId, (byte)1);
          if (autoHangMgr != null)
            autoHangMgr.burstPending = true;
        }
        break;
      case 5:
      case 6:
        if (charList[3].sessionId == sessionId) {
          releaseSlot(sessionId, (byte)3);
        } else if ((charList[4].busy) && ((charList[4].sessionId == sessionId) || (sessionId == 0L))) {
          charList[4].release();
          refreshSlots(null);
        }
        break;
    }
  }
}
