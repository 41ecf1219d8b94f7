/*
 * Shows an info panel for a chosen unit and turns its buttons into lock, companion and escort
 * commands. setTarget records the unit id and mode and sends the id. showInfo parses a unit-info
 * reply, picks layout 153 or 154, fills the fields and labels the buttons, storing a command
 * number in each button's tag. onEvent reads that tag or the event code, then sends pet, follow or
 * escort requests or changes the BattleScene lock state, and closes the panel. onFinish clears
 * panel and targetId when the panel closes, which lets setTarget send again for the same unit.
 */
package com.SybeNex.mGame;

public final class TargetLock extends ObjectBase implements ActionListener
  {
  BattleScene game;
  Window panel;

  /**
   * Id of the unit the panel is for; 0 means none. showInfo ignores replies for any other id,
   * except the player's own escort cart.
   */
  long targetId;
  /**
   * 1 makes showInfo offer the lock/unlock button; showInfo sets 0 when it adopts the escort cart.
   */
  byte mode;
  /**
   * Layout bytes cached after the first load: petLayout holds layout 153 and summonLayout holds
   * 154.
   */
  byte[] petLayout;
  byte[] summonLayout;

  public static TargetLock instance;

  /**
   * Repeated calls with the same nonzero id do nothing until onFinish resets targetId to 0.
   */
  public final void setTarget(long var_target_id, byte var_mode,BattleScene game)
  {
   if (targetId==0||targetId!=var_target_id)
   {
    this.game=game;
    this.targetId=var_target_id;
    mode=var_mode;
    GameNetHandler.socketThread.sendLongOnly(targetId);
   }
  }

  @Override
  public final int onStart(Item src, short userTag)
  { return 0;
  }

  @Override
  public final int onEnd(Item src, short userTag)
  { return 0;
  }

  @Override
  public final byte onPress(int index, int value, byte direction)
  { return 0;
  }

  @Override
  public final int getState(int index)
  { return 0;
  }

  @Override
  public final int onHitRange(Item item, short code, int arg2, int arg3)
  { return 0;
  }

  @Override
  public final int onEvent(Item src, short eventCode)
  {
   // Any event from the panel itself just closes it.
   if (src==panel)
   {
    panel.release();
    return 0;
   }
   switch (eventCode)
   {
    case 10:
    case 11:
    // showInfo sets the tag: 1 lock, 2 unlock, 3 and 4 the follow button, 5 the pet command, 8
    // continue escort, 9 release cart. Tag 10 is handled together with 8.
    int evt = (Integer)src.tag;
     switch (evt)
     {
      case 1:
       if (game.charList[0].sessionId!=0){
       MapObject cur_target = game.charList[0].session;
       // Locking needs the player's current session object to be this unit. Otherwise nothing
       // changes, but the panel still closes.
       if (cur_target==null||cur_target.addr!=targetId){
       }else{
   	   game.lastTarget = cur_target; 
   	   game.lastCheckTime = targetId;
   	   cur_target.interact();
       BattleScene.showMessage("已经【锁定目标】",2);
       }}
    	 panel.release();

       break;
      case 2:
       if (game.charList[0].sessionId!=0){
       MapObject cur_target = game.charList[0].session;
       if (cur_target==null||cur_target.addr!=targetId){
       }else{
   	   game.lastTarget = null; 
   	   game.lastCheckTime = 0;
       BattleScene.showMessage("目标已经解锁！！！",2);
       }}
       panel.release();
       break;
      case 3:
       // Tag 3 (shown when iFollow is not 1) sends flag 1 with the target id, and tag 4 sends flag
       // 0.
       GameNetHandler.socketThread.sendLongByte(targetId, (byte) 1);
       panel.release();
       break;
      case 4:
       GameNetHandler.socketThread.sendLongByte(targetId, (byte) 0);
       panel.release();
       break;
      case 5:
       // Sends the command for whichever companion slot, 1 or 2, holds this unit; any other unit
       // gets nothing.
       if (game.charList[1].sessionId == targetId)
       { GameNetHandler.socketThread.sendFirstPetCommand();
       }
       else if (game.charList[2].sessionId == targetId)
       { GameNetHandler.socketThread.sendSecondPetCommand();
       }
       panel.release();
       break;
      case 10:case 8:
       // Escort commands apply only while charList[3] has a session, the same slot showInfo checks
       // for the player's cart.
       if (game.charList[3].sessionId!=0)
       {
        // away from the escort destination area the request 105 is sent instead of entering auto mode
        if (!(Math.abs(game.posX-game.escort.srcX)<game.escort.srcW-2
              &&Math.abs(game.posY-game.escort.srcY)<game.escort.srcH-2))
        {
     	   // Example: with srcX 100 and srcW 10, auto mode needs |posX-100| < 8, so
     	   // posX runs from 93 to 107. Outside that, a 4-byte zero payload is sent.
     	   byte[] data = new byte[4];
    	 GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)105, (byte)(1), data);
        }
        else
        {
	     BattleScene.showMessage("你已经进入自动押镖模式，这个模式下将自动把镖车押送到目的地", 0);
         // escortMode is already true when applyDragRect runs.
         game.escortMode=true;
         game.applyDragRect();
        }
		}
       panel.release();
       break;
      case 9:
	if (game.charList[3].sessionId!=0){
  	     BattleScene.showMessage("你已经脱离押镖模式，这个模式下你可以自由移动", 0);
         game.escortMode=false;
	}
       panel.release();
       break;
      default:
     }
   break;

   case 20:
	   // Cases 20 to 22 set companion AI. The first argument is 0 for slot 1 and 1 for slot 2. The
	   // mode is 1 for code 20, 0 for code 21 and 2 for code 22, the same pairs showInfo uses when
	   // it ticks checkboxes 20, 21 and 22.
	   if (game.charList[1].sessionId == targetId)
	   {
		   GameNetHandler.socketThread.sendPetAiMode((byte) 0,(byte)1);
	       game.charList[1].setMessageState((byte) 1);
	       game.charList[1].setMessage("主动发起攻击，攻击可见的全部敌人");
	   } else if (game.charList[2].sessionId == targetId) {
		   GameNetHandler.socketThread.sendPetAiMode((byte) 1,(byte)1);
	       game.charList[2].setMessageState((byte) 1);
	       game.charList[2].setMessage("主动发起攻击，攻击可见的全部敌人");
	   }
	   this.panel.release();
	   break;
   case 21:
	   if (game.charList[1].sessionId == targetId)
	   {
		   GameNetHandler.socketThread.sendPetAiMode((byte) 0,(byte)0);
	       game.charList[1].setMessageState((byte) 0);
	       game.charList[1].setMessage("当主人受到攻击的时候，自动发起反击");
	   }else  if (game.charList[2].sessionId == targetId) {
		   GameNetHandler.socketThread.sendPetAiMode((byte) 1,(byte)0);
	       game.charList[2].setMessageState((byte) 0);
	       game.charList[2].setMessage("当主人受到攻击的时候，自动发起反击");
	   }
	   this.panel.release();
	   break;   
   case 22:
	   if (game.charList[1].sessionId == targetId)
	   {
		   GameNetHandler.socketThread.sendPetAiMode((byte) 0,(byte)2);
	       game.charList[1].setMessageState((byte) 2);
	       game.charList[1].setMessage("此状态下不攻击任何敌人");
	   }else  if (game.charList[2].sessionId == targetId) {
		   GameNetHandler.socketThread.sendPetAiMode((byte) 1,(byte)2);
	       game.charList[2].setMessageState((byte) 2);
	       game.charList[2].setMessage("此状态下不攻击任何敌人");
	   }
	   this.panel.release();
	   break;   
   case 50:
       this.panel.release();
	   break;
   default:
      break;
   }
    return 0;
  }

  @Override
  protected final void onEvent(int type, int roleKey, int evtKey, int arg4, Object arg5)
  {
  }

  @Override
  public final int onRemove(Item item, short arg2)
  { return 0;
  }

  @Override
  public final int onHit(Item item, short arg2, int arg3)
  { return 0;
  }

  @Override
  public final int onRecover(Item item, short arg2, int arg3)
  { return 0;
  }

  @Override
  public final int getCost(Item item)
  { return 0;
  }

  @Override
  public final int onFinish(Window src, short tagIndex)
  {   panel=null;
   targetId=0;
      return 0;
  }

  @Override
  protected final byte onFinish()
  {

    return 0;
  }

  @Override
  public final void reset()
  {
  }

  @Override
  protected final void onExit()
  {
  }

  /**
   * Parses a unit-info reply, little-endian: level short at 4, unit type at 6, attack kind at 7,
   * unit id long at 8, four ints from 16 to 32, AI mode at 38, follow flag at 39, name colour
   * index at 40 and the name string from 42. The short at 36 is read but not used.
   */
  public final void showInfo(byte[] data)
  {
   // Only one panel is open at a time; the old one is released before the new one is built.
   if (panel!=null)
     panel.release();

   short iLevel = GameSocketThread.readShortLE(data,4);
   byte unitType=data[6];
   byte attackKind=data[7];
   long infoId = GameSocketThread.readLongLE(data, 8);
   if (infoId!=this.targetId)
   {
    // an untracked escort cart is only accepted when it is the player's own
    if (this.targetId!=0||unitType!=5)
     return;
    game=GameNetHandler.gameState;
    if (game.charList[3].sessionId!=infoId)return;
    targetId=infoId;
    mode=0;
   }

   // layout 153 carries the companion controls, 154 is the plain info view
   int layoutId;
   // Layout 153 goes only to type 3 in slot 2 or type 4 in slot 1; type 4 in slot 2, for example,
   // gets 154.
   switch (unitType)
   {
    case 3:
     if (game.charList[2].sessionId==targetId)
      layoutId=153;
     else
      layoutId=154;
     break;
    case 4:
     if (game.charList[1].sessionId==targetId)
      layoutId=153;
     else
      layoutId=154;
     break;
    default:
     layoutId=154;
     break;
   }

   ScrollContainer infoPanel;
   if (layoutId==153)
   {
    if (petLayout==null)
     petLayout=BackGround.loadResource(153,(byte)9,new LoadRequest());
    panel= BackGround.netHandler.createDialog(petLayout,0,this);
    infoPanel=(ScrollContainer)panel.findChildById(1);
   } else
   {
    if (summonLayout==null)
     summonLayout=BackGround.loadResource(154,(byte)9,new LoadRequest());
    panel=BackGround.netHandler.createDialog(summonLayout,0,this);
    infoPanel=(ScrollContainer)panel.findChildById(1);
   }

   infoPanel.findChildById(3).setItemText(String.valueOf(iLevel));
   switch (attackKind)
   {
    case 0:
     infoPanel.findChildById(8).setItemText("物攻");
     break;
    case 1:
     infoPanel.findChildById(8).setItemText("法攻");
     break;
    case 2:
     infoPanel.findChildById(8).setItemText("混攻");
     break;
    default:
     break;
   }
   // Child 4 shows the ints at 16 and 20 as "a/b": 350 and 500 give "350/500".
   infoPanel.findChildById(4).setItemText(GameSocketThread.readIntLE(data, 16)+"/"+GameSocketThread.readIntLE(data, 20));
   infoPanel.findChildById(5).setItemText(String.valueOf(GameSocketThread.readIntLE(data, 24)));
   infoPanel.findChildById(6).setItemText(String.valueOf(GameSocketThread.readIntLE(data, 28)));
   infoPanel.findChildById(7).setItemText(String.valueOf(GameSocketThread.readIntLE(data, 32)));
   GameSocketThread.readShortLE(data, 36);
   byte iAi=data[38];
   byte iFollow=data[39];
   byte nameColor=data[40];
   TextDlgItem infoName=(TextDlgItem)infoPanel.findChildById(2);
   String name = GameSocketThread.readUnicodeString(data, 42);

   switch(unitType)
   {
    case 3:
     name="宠•"+name;
     break;
    case 4:
     name="召•"+name;
     break;
    case 5:
     name="镖•"+name;
     break;
    default:
     break;
		      }

   infoName.setItemText(name);
   // nameColor indexes GameTables.colorTable directly.
   infoName.setItemTextColor(GameTables.colorTable[nameColor]);

      BitmapItem icon= (BitmapItem)infoPanel.findChildById(10);
      icon.setRectId(0);
      // The buttons are chosen in order: lock mode first, then companion controls, then the
      // player's own escort cart. Any other unit gets a greyed, disabled button.
      if (mode==1)
      {
       if (game.charList[0].sessionId != 0)
       {
        // Shows unlock (tag 2) only when this unit is the player's session and already the locked
        // target; otherwise it shows lock (tag 1).
        if (game.charList[0].sessionId == targetId&&
                game.lastTarget== game.charList[0].session)
        {
         icon.setItemText("解锁");
         icon.tag=2;
        }
        else
        {
         icon.setItemText("锁定");
         icon.tag=1;
        }
       }
      } else
      if (layoutId==153)
      {
       icon.setRectId(0);
       if (iFollow==1)
       {
        icon.tag=4;
        icon.setItemText("跟随");
       }
       else
       {
        icon.tag=3;
        icon.setItemText("驻守");
       }
       BitmapItem icon2= (BitmapItem)infoPanel.findChildById(11);
       icon2.setRectId(0);
       icon2.tag=5;
       CheckBoxItem checkBox;
       ScrollContainer ai=(ScrollContainer)infoPanel.findChildById(9);
       // AI mode 0 ticks checkbox 21, mode 1 ticks 20 and mode 2 ticks 22, the same numbers
       // onEvent handles as event codes.
       switch (iAi)
       {
        case 0:
         checkBox=(CheckBoxItem)ai.findChildById(21);
         checkBox.setChecked(true);
         break;
        case 1:
         checkBox=(CheckBoxItem)ai.findChildById(20);
         checkBox.setChecked(true);
         break;
       
        case 2:
         checkBox=(CheckBoxItem)ai.findChildById(22);
         checkBox.setChecked(true);
         break;
        default:
         break;
       }
      } else
      if (unitType==5&&game.charList[3].sessionId == targetId)
      {
       BitmapItem icon2= (BitmapItem)infoPanel.findChildById(11);
       icon2.setRectId(0);
       icon2.setGrey(false);
       icon2.setItemText("继续押镖");
       icon2.tag=8;
       icon.setItemText("释放镖车");
       icon.tag=9;
      } else
      {
       icon.setGrey(true);
       icon.enabled = false;
      }
     
      BackGround.netHandler.showDialog(panel,true);

  }

  }
