/*
 * Mirrors one native map object, reached through a reference-counted handle and an address, and
 * turns taps on it into scene commands or network packets. A constructor or init binds the handle,
 * retains it and copies life, energy, name, grade and id from native code. reset marks the object
 * as state 1 and hands the handle to a background ReleaseObjTask. Reads and writes of handle are
 * mostly guarded by the instance lock. Native release, retain and stat pushes are posted to
 * GameNetHandler.backGround instead of running inline. interact branches on kind, enemy and the
 * native subtype, using the shared BattleScene and the current cursor state.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class MapObject extends ObjectBase
{
  int life;
  int lifeMax;
  int energy;
  int energyMax;
  short grade;
  int objId;
  byte soul;

  /**
   * Address used for native lookups and in outgoing packets. It is 0 when unset.
   */
  long addr;
  /**
   * Native handle, where 0 means nothing is bound. Non-zero values are retained, and are later
   * released by ReleaseObjTask or RetainObjTask.
   */
  long handle;
  /**
   * For kind 0 in interact, 1 casts on the object, 0 drops it and 2 records addr on the scene.
   */
  byte enemy;
  /**
   * Mode 0 makes the object the scene's activeSkill on setup and clears it on reset. Modes 1 to 3
   * choose the scene setter that RetainObjTask calls.
   */
  byte mode;
  String objName;
  long lastActTime;
  /**
   * Sent as 1 or 0 in the check packet from activate.
   */
  boolean forced;
  BattleScene scene;
  /**
   * While true, isDead answers false whatever the handle says.
   */
  boolean removed;
  /**
   * Millisecond time of the last throttled request, used to keep such requests about 1000 ms
   * apart.
   */
  long lastUseTime;
  /**
   * Cached position, refreshed from native code by getX.
   */
  short posX;
  short posY;
  /**
   * Shared by every MapObject and created on first use in drop.
   */
  static ChatHelper dropQueue;

  @Override
  protected final byte onFinish()
  {
    return 0;
  }

  @Override
  protected final void onExit()
  {
  }

  @Override
  protected final void onEvent(int paramInt1, int paramInt2, int paramInt3, int paramInt4, Object paramObject)
  {
  }
/**
 * Kind 0 sends a check with objId, and kind 1 sends one with addr and objId. After that, any kind
 * with a bound handle marks the native object active.
 */
void activate(){
	switch(this.kind)
    {
  	case 0:
  		GameNetHandler.socketThread.sendLongCheck(this.objId, 0, (byte)0, this.forced?(byte)1:(byte)0);
  		break;
  	case 1:
  		GameNetHandler.socketThread.sendLongCheck(this.addr, this.objId, (byte)1, this.forced?(byte)1:(byte)0);
  		break;
  	default:
  		break;
    }
	// The handle is read under the lock, so a concurrent reset cannot zero it between the check
	// and the native call.
	synchronized(this){
		long h=this.handle;
	    if(h!=0L)
	    {
	      Cocos2dxSyGame.MapLatObjActive(h);
	    }
	}
  }
  /**
   * Returns 0 when the point lies on the bound native object. Returns -1 otherwise, including when
   * no handle is bound.
   */
  public final byte onPress(int paramInt1, int paramInt2, byte paramByte)
  {
    synchronized (this)
    {
      if ((this.handle != 0L) && (Cocos2dxSyGame.MapLatObjIsMouseOnMe(this.handle, paramInt1, paramInt2)))
        return 0;
    }
    return -1;
  }
  /**
   * Only codes equal to BackGround.keyAlt or 126 reach interact. Integer.MAX_VALUE and every other
   * code return 0 at once.
   */
  public final int getState(int i){
	  if( i== Integer.MAX_VALUE || !(i==BackGround.keyAlt||i==126)){
		  return 0;
		}
	  return this.interact();
  }
  /**
   * Calling this again is harmless, because state 1 marks an object that is already reset.
   */
  public final void reset()
  {
    if (this.state == 1) return;
    this.state = 1;
    this.objId = 0;
    long h = 0L;
    long l = 0L;
    boolean bool = false;
    synchronized (this)
    {
      h = this.handle;
      if (this.handle != 0L)
      {
        // A mode 0 object was registered on the scene at setup, so the scene's bookkeeping is
        // cleared. The release task is also told to deactivate the native object.
        if (this.mode == 0)
        {
          bool = true;
          GameNetHandler.gameState.lastCheckTime = 0L;
          GameNetHandler.gameState.activeSkill = null;
          GameNetHandler.gameState.attackFlag = false;
        }
        h = this.handle;
        l = this.addr;
        if (h != 0L)
        {
          // The native release runs later on the background thread with the captured handle and
          // addr, which is why handle can be cleared straight after posting.
          GameNetHandler.backGround.post(new ReleaseObjTask(this, bool, h, l));
        }
        this.handle = 0L;
        this.soul = 0;
      }
      // addr is cleared even when no handle was bound.
      this.addr = 0L;
    }
  }

  /**
   * Stores the four stats under the lock and, if a handle is bound, posts a SyncLifeTask. That
   * task reads the stats only when it runs, so values from a later setLife can be the ones pushed.
   */
  public final void setLife(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    synchronized (this)
    {
      this.life = paramInt1;
      this.lifeMax = paramInt2;
      this.energy = paramInt3;
      this.energyMax = paramInt4;
      long l = this.handle;
      if (l != 0L)
      {
        GameNetHandler.backGround.post(new SyncLifeTask(this, l));
      }
    }
  }

  /**
   * The old handle is swapped out under the lock. The posted RetainObjTask releases it and retains
   * the handle that is current when the task runs.
   */
  public final void setHandle(long paramLong)
  {
    if (this.handle != paramLong)
    {
      synchronized (this)
      {
        long l = this.handle;
        this.handle = paramLong;
        GameNetHandler.backGround.post(new RetainObjTask(this, l));
      }
    }
  }

  /**
   * Removed objects never count as dead. Objects with no handle or in state 1 always do, and the
   * rest ask native code.
   */
  final boolean isDead()
  {
    boolean bool = true;
    if (this.removed) return false;
    synchronized (this)
    {
      long l = this.handle;
      if ((l == 0L) || (this.state == 1)) return bool;
      bool = Cocos2dxSyGame.ObjIsDie(l);
    }
    return bool;
  }

  /**
   * Maps the native color id through GameTables.colorTable, falling back to entry 0 when no handle
   * is bound.
   */
  final int getColor()
  {
    synchronized (this)
    {
      if (this.handle != 0L) {
        return GameTables.colorTable[Cocos2dxSyGame.GetColorId(this.handle)];
      }
      return GameTables.colorTable[0];
    }
  }

  /**
   * Refreshes both cached coordinates and returns x, or returns the cached x when no handle is
   * bound. For example, a packed value of 0x00120034 gives posX 18 and posY 52.
   */
  public final short getX()
  {
    long l;
    synchronized (this)
    {
      if (this.handle == 0L) return this.posX;
      // x is packed into the high 16 bits, y into the low 16 bits
      int i = Cocos2dxSyGame.GetMapLatObjXYPos(this.handle);
      this.posX = (short)(i >> 16 & 0xFFFF);
      this.posY = (short)(i & 0xFFFF);
      l = this.posX;
    }
    return (short)l;
  }

  /**
   * Returns only the cached y, which is current only after getX has run.
   */
  public final short getY()
  {
    return this.posY;
  }

  /**
   * Performs the tap action under this object's lock. It returns 0 on every path except one: 1
   * when a kind other than 0 or 1 meets a position-targeted cursor. An object in state 1 does
   * nothing.
   */
  public final int interact() {
	    MapObject localObject;
	    synchronized (this)
	    {if (this.state == 1) {
	        return 0;
	      }
	      // Objects built from an address, kind and mode have no scene, so it is taken from
	      // GameNetHandler.gameState on first use.
	      if (this.scene == null)
	        this.scene = GameNetHandler.gameState;
	      long l;
	      StateSnapshot localMoveData3;
	      switch (this.kind)
	      {
	      case 0:
	    	  // Refreshes posX and posY before they are copied into a command.
	    	  getX();
		        if (BackGround.gameThread.cursorState != null)
		          if (BackGround.gameThread.cursorState.targetType == 4)
		          {
		        	  // Cursor target type 4 takes a position, so a throwaway kind 10 MapObject
		        	  // carries this object's coordinates in place of the object itself.
		        	  localObject = new MapObject();
		              localObject.kind = 10;
		              localObject.posX = this.posX;
		              localObject.posY = this.posY;
		              this.scene.executeCommand(BackGround.gameThread.cursorState, localObject);
		          }
		          else
		          {
		        	  this.scene.executeCommand(BackGround.gameThread.cursorState, this); 
		          }
		        else
		          switch (this.enemy)
		          {
		          case 1:
		        	  this.scene.castOnTarget(this);
		            break;
		          case 0:
		            // Dropping is allowed only while the scene's actionState is 8 or below.
		            if (this.scene.actionState <= 8)
		            	this.drop();
		            break;
		          case 2:
		        	  this.scene.lastActionTime = this.addr;
		            break;
		          }
		        // Every kind 0 path ends by setting attackFlag and resetting the cursor to type
		        // -1.
		        this.scene.attackFlag = true;
		        BackGround.gameThread.setCursor((byte)-1,(short)0,(short)0);
		        return 0;
	      case 1:
	        this.scene.resumeMove();
	        // A live previous target other than this object blocks the action and only shows a
	        // hint.
	        if (this.scene.lastTarget != null)
	        {
	          if (this.scene.lastTarget.state != 1) {
	            if (this.scene.lastTarget != this)
	            {
	              BattleScene.heroMove.showHint();
	              return 0;
	            }
	          }
	        }
	        l = this.handle;
	        if (l == 0L)
	          return 0;
	        // The native subtype picks the early checks. Subtypes 3 and 4 stop when the scene
	        // already tracks this addr as its enemy or carried item.
	        byte b1 = Cocos2dxSyGame.GetMapLatObjSubType(l);
	        switch (b1)
	        {
	        case 3:
	          if (this.scene.enemyAddr == this.addr)
	            return 0;
	          break;
	        case 8:
	        case 2:
	        case 6:
	          // For subtypes 8, 2 and 6, a non-enemy sends one request and returns. The request is
	          // skipped while autoMode2 is 1 or within 1000 ms of the last one. For example, taps
	          // at 0, 600 and 1100 ms send only at 0 and 1100.
	          if (this.enemy == 0)
	          {
	            long now = System.currentTimeMillis();
	            // at most one request per second
	            if ((this.scene.autoMode2 != 1) && (now - this.lastUseTime >= 1000L))
	            {
	              this.lastUseTime = now;
	              // The 10-byte payload is objId as a little-endian short at offset 0, then addr
	              // as a little-endian long at offset 2.
	              byte[] arrayOfByte = new byte[10];
	              GameSocketThread.writeShortLE((short)this.objId, arrayOfByte, 0);
	              GameSocketThread.writeLongLE(this.addr, arrayOfByte, 2);
	              GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)150, (byte)1, arrayOfByte);
	            }
	            return 0;
	          }
	          break;
	        case 4:
	          if (this.scene.carryItemAddr == this.addr)
	            return 0;
	          break;
	        }
	        // From here the flow mirrors kind 0, except that enemy values 0 and 2 get no handling
	        // and subtype 5 sends its own request.
	        getX();
	        if (BackGround.gameThread.cursorState != null)
	          if (BackGround.gameThread.cursorState.targetType == 4)
	          {
	        	  localObject = new MapObject();
	              localObject.kind = 10;
	              localObject.posX = this.posX;
	              localObject.posY = this.posY;
	              this.scene.executeCommand(BackGround.gameThread.cursorState, localObject);
	          }
	          else
	          {
	        	  this.scene.executeCommand(BackGround.gameThread.cursorState, this); 
	          }
	        else if (this.enemy == 1)
	        {
	        	this.scene.castOnTarget(this);
	        }
	        else if (b1 == 5)
	        {
	          // The 12-byte payload is the little-endian int 2 at offset 0, then addr at offset 4.
	          byte[] arrayOfByte = new byte[12];
	          GameSocketThread.writeIntLE(2, arrayOfByte, 0);
	          GameSocketThread.writeLongLE(this.addr, arrayOfByte, 4);
	          GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)105, (byte)1, arrayOfByte);
	        }
	        this.scene.attackFlag = true;
	        BackGround.gameThread.setCursor((byte)-1,(short)0,(short)0);
	        return 0;
	      default:
	        GameNetHandler.gameState.resumeMove();
	        // Here any live previous target blocks the action, even when it is this object.
	        if ((GameNetHandler.gameState.lastTarget != null) && (GameNetHandler.gameState.lastTarget.state != 1))
	        {
	          BattleScene.heroMove.showHint();
	          return 0;
	        }
	        getX();
	        if ((BackGround.gameThread.cursorState != null) && (BackGround.gameThread.cursorState.targetType == 4))
	        {
	          MapObject localXkSpriteWrapper = new MapObject();
	          localXkSpriteWrapper.kind = 10;
	          localXkSpriteWrapper.posX = this.posX;
	          localXkSpriteWrapper.posY = this.posY;
	          this.scene.executeCommand(BackGround.gameThread.cursorState, localXkSpriteWrapper);
	          BackGround.gameThread.setCursor((byte)-1,(short)0,(short)0);
	          this.scene.attackFlag = true;
	          // The only path in interact that returns 1.
	          return 1;
	        }
	        l = this.handle;
	        if (l == 0L)
	          return 0;
	        // The snapshot is handed to setAction when the object is out of reach. It carries the
	        // check area, the target position, kind, id, addr and the last request time.
	        localMoveData3 = new StateSnapshot();
	        // check area is packed as width in the high 16 bits, height in the low 16 bits
	        int m = Cocos2dxSyGame.GetNpcCheckWH(l);
	        localMoveData3.rangeX = (short)(m >> 16);
	        localMoveData3.rangeY = (short)(m & 0xFFFF);
	        localMoveData3.x = this.posX;
	        localMoveData3.y = this.posY;
	        localMoveData3.kind = this.kind;
	        localMoveData3.npcId = (short)this.objId;
	        localMoveData3.addr = this.addr;
	        localMoveData3.lastTime = this.lastUseTime;
	        // With addr 0 the snapshot's data stays null, and requestTalk receives null.
	        if (this.addr != 0L)
	        {
	          localMoveData3.data = new byte[8];
	          GameSocketThread.writeLongLE(this.addr, localMoveData3.data, 0);
	        }
	        // Being out of reach on either axis means walking first. For example, tileX 10, posX
	        // 14 and rangeX 3 give 4 > 3, so setAction is called with 2 and nothing is sent.
	        if ((Math.abs(this.scene.tileX - this.posX) > localMoveData3.rangeX) || (Math.abs(this.scene.tileY - this.posY) > localMoveData3.rangeY))
	        {
	        	this.scene.setAction(this.posX, this.posY, (byte)2, null, localMoveData3);
	        }
	        else
	        {
	          // Kind 4 sends its position and addr at once, without throttling. Other kinds talk
	          // at most once per 1000 ms.
	          if (this.kind == 4)
	          {
	        	  GameNetHandler.socketThread.sendShortShortLong(this.posX, this.posY, this.addr);
	          }
	          else if (System.currentTimeMillis() - this.lastUseTime > 1000L)
	          {
	            this.lastUseTime = System.currentTimeMillis();
	            GameNetHandler.socketThread.requestTalk(localMoveData3.npcId, (short) 0, (byte) 0, localMoveData3.data);
	          }
	        }
	        BackGround.gameThread.setCursor((byte)-1,(short)0,(short)0);
	        this.scene.attackFlag = true;
	      }
	      return 0;
	    }
  }
  
  /**
   * Only kind 0 objects with a handle send anything. A soul value of 1 sends objId, a higher value
   * sends addr, and the unused bytes stay zero. A non-soul user is queued with id and name
   * instead.
   */
  final void drop()
  {
    if (this.soul > 0)
    {
      if ((this.kind == 0) && (this.handle != 0L))
        if (this.soul == 1)
        {
          byte[] arrayOfByte = new byte[9];
          arrayOfByte[0] = 89;
          GameSocketThread.writeIntLE(this.objId, arrayOfByte, 1);
          GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)246, (byte)1, arrayOfByte);
        }
        else
        {
          byte[] arrayOfByte = new byte[18];
          arrayOfByte[0] = 90;
          GameSocketThread.writeLongLE(this.addr, arrayOfByte, 1);
          GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)246, (byte)1, arrayOfByte);
        }
    }
    else if ((this.kind == 0) && (this.handle != 0L))
    {
      IdEntry localX = new IdEntry();
      localX.key = this.objId;
      localX.label = this.objName;
      // The queue is built once with 40 and then reused. bindTarget receives the id-and-name entry
      // together with this object.
      if (dropQueue == null)
        dropQueue = new ChatHelper((short)40, null);
      dropQueue.bindTarget(localX, this);
    }
  }

  /**
   * Rebinds the object. reset first releases any held handle. Then either the given handle is
   * retained and queried, or a handle is looked up from addr for kinds 0, 1 and 2.
   */
  final void init(long paramLong1, long paramLong2, byte paramByte1, boolean paramBoolean, byte paramByte2)
  {
    reset();
    this.objId = 0;
    this.forced = 
    paramBoolean;
    this.mode = paramByte2;
    this.enemy = 0;
    if (paramLong2 != 0L)
    {
      this.addr = paramLong1;
      this.handle = paramLong2;
      Cocos2dxSyGame.Retain(paramLong2);
      if (this.addr == 0L)
        this.addr = Cocos2dxSyGame.GetAddrByHandle(paramLong2);
      // Kind -1 asks native code for the kind.
      if (paramByte1 == -1)
        this.kind = Cocos2dxSyGame.GetMapLatObjType(paramLong2);
      if (this.kind == 0)
      {
        this.life = Cocos2dxSyGame.UserGetLife(paramLong2);
        this.lifeMax = Cocos2dxSyGame.UserGetLifeMax(paramLong2);
        this.energy = Cocos2dxSyGame.UserGetEnergy(paramLong2);
        this.energyMax = Cocos2dxSyGame.UserGetEnergyMax(paramLong2);
        this.enemy = Cocos2dxSyGame.IsEnemy(paramLong2);
        this.soul = Cocos2dxSyGame.GetIsUserSoul(paramLong2);
      }
      else if (this.kind == 1)
      {
        this.life = Cocos2dxSyGame.GetEnemyLife(paramLong2);
        this.lifeMax = Cocos2dxSyGame.GetEnemyLifeMax(paramLong2);
        this.enemy = Cocos2dxSyGame.IsEnemy(paramLong2);
        this.energy = 100;
        this.energyMax = 100;
      }
      else
      {
        // Kinds other than 0 and 1 read no stats from native code, so life and energy are both set
        // to 100 of 100.
        this.life = 100;
        this.lifeMax = 100;
        this.energy = 100;
        this.energyMax = 100;
      }
      this.objName = Cocos2dxSyGame.GetObjName(paramLong2);
    }
    else
    {
      this.addr = paramLong1;
      this.kind = paramByte1;
      if (this.kind == 0)
        this.handle = Cocos2dxSyGame.GetUserHandleByAddr(paramLong1);
      else if (this.kind == 1)
        this.handle = Cocos2dxSyGame.EGetHandleByAddr(paramLong1);
      else
        if (this.kind == 2)
          this.handle = Cocos2dxSyGame.GetNpcHandleByAddr(paramLong1);
        else
          return;
      // Kinds other than 0, 1 and 2 have already returned, and a failed lookup returns here. In
      // both cases state stays 1 from reset and objId stays 0.
      if (this.handle == 0L) return;
      Cocos2dxSyGame.Retain(this.handle);
      if (this.kind == 0)
      {
        this.life = Cocos2dxSyGame.UserGetLife(this.handle);
        this.lifeMax = Cocos2dxSyGame.UserGetLifeMax(this.handle);
        this.energy = Cocos2dxSyGame.UserGetEnergy(this.handle);
        this.energyMax = Cocos2dxSyGame.UserGetEnergyMax(this.handle);
        this.enemy = Cocos2dxSyGame.IsEnemy(this.handle);
        this.soul = Cocos2dxSyGame.GetIsUserSoul(this.handle);
      }
      else if (this.kind == 1)
      {
        this.life = Cocos2dxSyGame.GetEnemyLife(this.handle);
        this.lifeMax = Cocos2dxSyGame.GetEnemyLifeMax(this.handle);
        this.enemy = Cocos2dxSyGame.IsEnemy(this.handle);
        this.energy = 100;
        this.energyMax = 100;
      }
      else
      {
        this.life = 100;
        this.lifeMax = 100;
        this.energy = 100;
        this.energyMax = 100;
      }
      this.objName = Cocos2dxSyGame.GetObjName(this.handle);
    }
    this.grade = Cocos2dxSyGame.GetObjGrade(this.handle);
    this.objId = Cocos2dxSyGame.GetObjID(this.handle);
    this.state = 0;
    // A mode 0 object becomes the scene's activeSkill, with its addr in lastCheckTime, and then
    // sends its check through activate. reset undoes the scene part.
    if (this.mode == 0)
    {
      GameNetHandler.gameState.lastCheckTime = this.addr;
      GameNetHandler.gameState.activeSkill = this;
      this.activate();
    }
  }

  /**
   * Changes the native enemy flag only for kinds 0 and 1 with a bound handle. The cached enemy
   * field is left as it was.
   */
  final void setEnemy(boolean paramBoolean)
  {
    synchronized (this)
    {
      long l = this.handle;
      if ((l != 0L) && ((this.kind == 1) || (this.kind == 0)))
      {
        Cocos2dxSyGame.SetIsEnemy(l, paramBoolean);
      }
    }
  }

  /**
   * Unbound default object, with all stats at 100 of 100, grade 60, forced true and the shared
   * scene.
   */
  public MapObject()
  {
    this.addr = 0;
    this.lastUseTime = 0;
    this.handle = 0;
    this.forced = true;
    this.state = 0;
    this.mode = 0;
    this.enemy = 0;
    this.scene = GameNetHandler.gameState;
    this.objId = 0;
    this.life = 100;
    this.lifeMax = 100;
    this.energy = 100;
    this.energyMax = 100;
    this.grade = 60;
    this.removed = false;
  }

  /**
   * Records only addr, kind and mode. No handle is looked up, and scene stays unset until interact
   * fills it.
   */
  public MapObject(long paramLong, byte paramByte1, byte paramByte2)
  {
    this.removed = false;
    this.objId = 0;

    this.addr = paramLong;
    this.kind = paramByte1;
    this.handle = 0L;
    this.state = 0;
    this.forced = false;
    this.mode = paramByte2;
  }

  /**
   * Binds like init but without a prior reset. From addr alone only kinds 0 and 1 get a lookup, so
   * other kinds return with no handle.
   */
  public MapObject(long paramLong1, long paramLong2, byte paramByte1, boolean paramBoolean, byte paramByte2)
  {
    this.objId = 0;

    this.forced = paramBoolean;
    this.mode = paramByte2;
    this.enemy = 0;
    this.removed = false;
    this.addr = paramLong1;
    if (paramLong2 != 0L)
    {
      this.handle = paramLong2;
      Cocos2dxSyGame.Retain(paramLong2);
      if (this.addr == 0L)
        this.addr = Cocos2dxSyGame.GetAddrByHandle(paramLong2);
      if (paramByte1 == -1)
        this.kind = Cocos2dxSyGame.GetMapLatObjType(paramLong2);
      if (this.kind == 0)
      {
        this.life = Cocos2dxSyGame.UserGetLife(paramLong2);
        this.lifeMax = Cocos2dxSyGame.UserGetLifeMax(paramLong2);
        this.energy = Cocos2dxSyGame.UserGetEnergy(paramLong2);
        this.energyMax = Cocos2dxSyGame.UserGetEnergyMax(paramLong2);
        this.enemy = Cocos2dxSyGame.IsEnemy(paramLong2);
        this.soul = Cocos2dxSyGame.GetIsUserSoul(paramLong2);
      }
      else if (this.kind == 1)
      {
        this.life = Cocos2dxSyGame.GetEnemyLife(paramLong2);
        this.lifeMax = Cocos2dxSyGame.GetEnemyLifeMax(paramLong2);
        this.enemy = Cocos2dxSyGame.IsEnemy(paramLong2);
        this.energy = 100;
        this.energyMax = 100;
      }
      else
      {
        this.life = 100;
        this.lifeMax = 100;
        this.energy = 100;
        this.energyMax = 100;
      }
    }
    else
    {
      this.addr = paramLong1;
      this.kind = paramByte1;
      if (paramByte1 == 0)
        this.handle = Cocos2dxSyGame.GetUserHandleByAddr(paramLong1);
      else if (this.kind == 1)
        this.handle = Cocos2dxSyGame.EGetHandleByAddr(paramLong1);
      if (this.handle == 0L) return;
      Cocos2dxSyGame.Retain(this.handle);
      if (paramByte1 == 0)
      {
        this.life = Cocos2dxSyGame.UserGetLife(this.handle);
        this.lifeMax = Cocos2dxSyGame.UserGetLifeMax(this.handle);
        this.energy = Cocos2dxSyGame.UserGetEnergy(this.handle);
        this.energyMax = Cocos2dxSyGame.UserGetEnergyMax(this.handle);
        this.enemy = Cocos2dxSyGame.IsEnemy(this.handle);
        this.soul = Cocos2dxSyGame.GetIsUserSoul(this.handle);
      }
      else if (paramByte1 == 1)
      {
        this.life = Cocos2dxSyGame.GetEnemyLife(this.handle);
        this.lifeMax = Cocos2dxSyGame.GetEnemyLifeMax(this.handle);
        this.enemy = Cocos2dxSyGame.IsEnemy(this.handle);
        this.energy = 100;
        this.energyMax = 100;
      }
      else
      {
        this.life = 100;
        this.lifeMax = 100;
        this.energy = 100;
        this.energyMax = 100;
      }
    }

    this.state = 0;
    this.objId = Cocos2dxSyGame.GetObjID(this.handle);
    this.objName = Cocos2dxSyGame.GetObjName(this.handle);
    this.grade = Cocos2dxSyGame.GetObjGrade(this.handle);
    // Unlike init, this also sets dataSource to objId truncated to a short; for example, 70000
    // becomes 4464.
    this.dataSource = (short)this.objId;
    if (this.mode == 0)
    {
      GameNetHandler.gameState.lastCheckTime = this.addr;
      GameNetHandler.gameState.activeSkill = this;
      this.activate();
    }
  }
}
