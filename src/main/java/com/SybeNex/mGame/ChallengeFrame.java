/*
 * Runs one shared challenge-token list window for one of two scopes held in worldType: 1 shows the
 * world list and any other value shows the home-country list. show() stores the scope and calls
 * onFinish(). onFinish() either asks BackGround for layout resource 75 or focuses the panel that
 * is already open. The loaded layout comes back to onEvent with item2 -31, which builds the dialog
 * and sends the first list request. Server replies go to applyListData, which fills or extends the
 * table, and Item events drive selection, paging, refresh and challenge packets. lastRefreshTime
 * is shared by every list request and limits the refresh and paging buttons to one use per 10
 * seconds.
 */
package com.SybeNex.mGame;

public final class ChallengeFrame extends ObjectBase implements ActionListener
  {
   /**
    * Daily usage counters from the last list reply that carried them. They are static, so they
    * survive the window being closed and reopened. applyListData leaves them unchanged when the
    * reply's first counter is -1.
    */
   public static byte freeWorld, paidWorld,freeLocal,paidLocal;

  /**
   * Only one window exists at a time. onFinish with event 75 clears this, so the next show()
   * builds a fresh window.
   */
  public static ChallengeFrame instance;
  public static void show(byte type)
    {
    if (instance == null)
      instance = new ChallengeFrame();
    // Clearing loading makes onFinish act even if an earlier resource request is still marked as
    // pending.
    instance.loading=false;
    // set before the load: its callback reads it
    instance.worldType=type;
    instance.onFinish();
     }

   /**
    * Re-requests the first page of the open window, and does nothing when no window exists.
    */
   public static void refreshStatic()
   {
      if (instance!=null)
        instance.requestRefresh();
   }
  
  public static void dismiss(){
      if (instance!=null)
        instance.panel.release();
  }

  Window panel;
  Window selectPanel;
  Window confirmPanel;
  byte worldType;

  LinkDlgItem titleLabel;
  TextDlgItem scoreLabel;
  ActionHandler3 refreshButton;

  TextDlgItem paidCountLabel;
  TextDlgItem freeCountLabel;
  ListDialogItem listView;
  /**
   * Time in milliseconds of the last list request; cases 14 and 15 compare against it.
   */
  long lastRefreshTime;

  /**
   * Start position sent with the next-page request. It is 0 after a fresh load or refresh,
   * otherwise the intA of the last record applyListData received.
   */
  int rowIndex;
  boolean loading;

  /**
   * Starts over from the first page. The refresh button stays visible until applyListData hides
   * it, the time stamp restarts the 10-second throttle, and rowIndex goes back to 0.
   */
  private void requestRefresh()
  {
  this.refreshButton.setVisible(true);
  lastRefreshTime = System.currentTimeMillis();
  {
    GameNetHandler.socketThread.requestChallengeList(0, worldType );
  }
  rowIndex = 0;
 }

  @Override
  protected final void onEvent(int index, int item1, int item2, int item3, Object item4)
  {
   // -31 is the event id passed to requestResource in onFinish, so only this window's loaded
   // layout is handled here; item4 carries the Packet with its bytes.
   if (item2 == -31)
      {
       byte[] data = (byte[]) ( (Packet) item4).payload;
          panel=BackGround.netHandler.createDialog(data,0,this);
         // The load is done, so a later onFinish focuses the panel instead of requesting it again.
         loading=false;
       ScrollContainer svcont=(ScrollContainer)panel.findChildById(1);
       TextDlgItem title=(TextDlgItem)svcont.findChildById(1);
      
       if(worldType == 1){ 
    	title.setItemText(title.getItemText()+"世界");
      }else{
       title.setItemText(title.getItemText()+"本国");
       }
       
       listView = (ListDialogItem)svcont.findChildById(12);
         freeCountLabel = (TextDlgItem)svcont.findChildById(10);
         paidCountLabel = (TextDlgItem)svcont.findChildById(11);
         this.refreshButton = (ActionHandler3)svcont.findChildById(104);
         this.panel.onEvent(0,0,-5,0,null);

       {
          // The first page is requested at position 0 before the dialog is shown.
          GameNetHandler.socketThread.requestChallengeList(0, worldType );
       }

     lastRefreshTime = System.currentTimeMillis();
     rowIndex = 0;
     BackGround.netHandler.showDialog(panel,true);
      }
   }

  /**
   * Parses one list reply. The counters and the record count are read at fixed offsets 4 to 8
   * whatever index is, while records start at index + 5. Each record is 18 fixed bytes (three
   * little-endian ints, a short, four bytes) followed by a string that takes 2 bytes plus 2 per
   * character, so a 3-character name makes a 26-byte record.
   */
  public final void applyListData(byte[] data,int index)
 {
     byte freeWorld = data[4];
     byte paidWorld = data[5];
     byte freeLocal = data[6];
     byte paidLocal = data[7];
     index += 5;
     byte itemCount = data[8];

     this.refreshButton.setVisible(false);
     // A first counter of -1 keeps the labels and statics and appends the new rows; any other
     // value clears the table and starts a fresh list.
     if (freeWorld!=-1)
      {
       this.freeWorld=freeWorld;
       this.paidWorld=paidWorld;
       this.freeLocal=freeLocal;
       this.paidLocal=paidLocal;
       // Example: freeWorld 1 and paidWorld 4 show "免费:1/3 擂金:4/7". The first label always gets
       // the world counts and the second the local ones.
       freeCountLabel.setItemText("免费:"+freeWorld+"/3 擂金:"+paidWorld+"/7");
       paidCountLabel.setItemText("免费:"+freeLocal+"/3 擂金:"+paidLocal+"/7");
       listView.clearAllItems();
    }

    // rows is the index of the first new row. After addRow grows the table, tags is reallocated
    // and the old entries are copied, so earlier records stay selectable.
    int rows = listView.getRowCount();
    listView.addRow(itemCount);
    Object[] tags = listView.tags;
    listView.tags = new Object[listView.getItemCount()];
    if (tags != null)
       System.arraycopy(tags, 0, listView.tags, 0, rows);

    for (int i = 0; i < itemCount; i++)
    {
       ItemInfo3 skill = new ItemInfo3 ();
       skill.intA = GameSocketThread.readIntLE(data, index);
       index += 4;
       skill.intB = GameSocketThread.readIntLE(data, index);
       index += 4;
       skill.intC = GameSocketThread.readIntLE(data, index);
       index += 4;
       skill.shortA = GameSocketThread.readShortLE(data, index);
       index += 2;
       skill.byteA = data[index++];
       skill.byteB = data[index++];
       skill.byteC = data[index++];
       skill.byteD = data[index++];
       skill.text = GameSocketThread.readUnicodeString(data, index);
       index += 2 + skill.text.length() * 2;
       listView.tags[rows] = skill;
       ListItemHolder baseLabelExt = new ListItemHolder(listView.getItemAt(rows, 0), this.listView);
       // Names longer than 5 characters are cut: a 7-character name shows its first 5 characters
       // plus "..".
       if (skill.text.length()>5)
           baseLabelExt.setText(skill.text.substring(0,5)+"..");
       else
       baseLabelExt.setText(skill.text);
       baseLabelExt = new ListItemHolder(listView.getItemAt(rows, 1), this.listView);
       baseLabelExt.setText(String.valueOf(skill.shortA));
       baseLabelExt = new ListItemHolder(listView.getItemAt(rows, 2), this.listView);
       baseLabelExt.setText(skill.byteB + "/" + skill.byteC);
       baseLabelExt = new ListItemHolder(listView.getItemAt(rows, 3), this.listView);
       // The range column is shortA plus or minus byteD: shortA 40 with byteD 5 shows "35-45".
       baseLabelExt.setText((skill.shortA-skill.byteD) + "-" + (skill.shortA+skill.byteD));
       baseLabelExt = new ListItemHolder(listView.getItemAt(rows, 4), this.listView);
       baseLabelExt.setText(String.valueOf(skill.intC));
       // alternate row colours
       if (rows%2==0)
       {
        for (int j=0; j<5; j++)
        {
         baseLabelExt = new ListItemHolder(listView.getItemAt(rows, j), this.listView);
         baseLabelExt.setActiveTextColor(-2302756);
         baseLabelExt.setUnActiveTextColor(-2302756);
        }
       }else
       {
        for (int j=0; j<5; j++)
        {
         baseLabelExt = new ListItemHolder(listView.getItemAt(rows, j), this.listView);
         baseLabelExt.setActiveTextColor(-4128832);
         baseLabelExt.setUnActiveTextColor(-4128832);
        }
       }
       // Each record overwrites rowIndex, so after the loop it holds the last record's intA for
       // the next-page request.
       this.rowIndex = skill.intA;
       rows++;
    }
 }


 @Override
 protected final byte onFinish()
  {
  // loading blocks a second request while one is pending. The else belongs to the panel check, so
  // an open panel is focused only when no load is running.
  synchronized (this)
   {
   if ( ! loading)
      if (panel == null)
      {
      loading = true;
       BackGround.requestResource(75,(byte)2,-31,this,(short)0,(byte)1,(byte)3);
       }
      else
      BackGround.netHandler.focusDialog(panel);
   return 0;
    }
   }

  @Override
  public final byte onPress(int code, int arg1, byte arg2)
  {
   return 0;
  }

  @Override
  public final int getState(int index)
    {
     return 0;
     }

  @Override
  public final int getCost(Item item)
    {
     return 0;
     }

  @Override
  public final int onEnd(Item item, short eventCode)
    {
     return 0;
     }

  @Override
  public final int onStart(Item item, short eventCode)
    {
     return 0;
     }

  @Override
  public final int onRecover(Item item, short eventCode, int arg2)
    {
     return 0;
     }

  @Override
  public final int onRemove(Item item, short eventCode)
    {
     return 0;
     }

  @Override
  public final int onFinish(Window src, short eventCode)
    {
      // 75 is the main window closing: the instance is dropped and the selection panel is
      // released. A confirm panel, if open, is released and its field is cleared after the switch.
      // 78 and 81 are the selection and confirm panels closing on their own.
      switch (eventCode)
     {
       case 75:
          instance = null;
          if (this.selectPanel!=null)
          {
           this.selectPanel.release();
           this.selectPanel=null;
          }
   if (confirmPanel != null)
          {
           confirmPanel.release();
           break;
          } else return 0;
      case 78:
        selectPanel = null;
        return 0;
      case 81:
        break;
     default:
           return 0;
     }
   confirmPanel = null;
   return 0;
    }

  @Override
  public final int onHitRange(Item item, short eventCode, int arg2, int arg3)
    {
     return 0;
     }

  @Override
  public final int onHit(Item item, short eventCode, int arg2)
    {
     return 0;
     }

  @Override
  protected final void onExit()
    {

     }

  @Override
  public final void reset()
    {
     }

  @Override
  public final int onEvent(Item src, short eventCode)
  {
  switch (eventCode)
   {
     case 12:
       short focus=listView.getSelectedRow();
       // Only a selected row is treated as a token, and the player's own token cannot be challenged.
       if (focus >= 0)
       {
        // tags[focus] holds the ItemInfo3 that applyListData stored for that row.
        ItemInfo3 skill = (ItemInfo3)listView.tags[focus];
        if (skill.intB == GameNetHandler.gameState.playerId)
         {
          MessageDialog.show("提示", "这个是你本人的挑战令", (byte) 1);
          break;
         }
        // The selection panel is created once and reused. Each selection rewrites its labels and
        // stores the record in tag for cases 20 and 22.
        if (selectPanel == null)
        {
          selectPanel = BackGround.netHandler.openPanel((short)78, this);
          titleLabel = (LinkDlgItem)selectPanel.findChildById(1);
          scoreLabel = (TextDlgItem)selectPanel.findChildById(2);
        }
        if (selectPanel != null)
        {
          titleLabel.setItemText(skill.text);
          scoreLabel.setItemText(String.valueOf(skill.shortA));
          scoreLabel.setItemText(scoreLabel.getItemText());
          BackGround.netHandler.focusDialog(selectPanel);
          selectPanel.tag = skill;
         }
       }
       break;
    case 13:
      // Levels up to and including 30 are refused, so level 31 is the first level allowed.
      if (BattleScene.hud.level <= 30)
      {
         MessageDialog.show("提示", "30级以上才能参加本活动", (byte) 1);
         break;
      }
       ChallengeRules.show(worldType);
       break;
    case 14:
       long l=System.currentTimeMillis();
       // Example: a request at 1000 ms and a press at 8000 ms gives 7000 < 10000, so only the
       // warning shows. This time stamp is shared with case 15, requestRefresh and the first load.
       if (l - lastRefreshTime < 10000)
         {
          MessageDialog.show("提示", "刷新频率太快了，请稍后再刷新", (byte) 1);
          break;
         }
        requestRefresh();
       break;
    case 15:
       l=System.currentTimeMillis();
       if ( (l - lastRefreshTime) < 10000)
       {
        MessageDialog.show("提示", "刷新频率太快了，请稍后再刷新", (byte) 1);
        break;
       }
       this.refreshButton.setVisible(true);
       lastRefreshTime = System.currentTimeMillis();
       // Requests the next page from rowIndex without clearing the table. If the reply's first
       // counter is -1, applyListData appends to the current rows.
       GameNetHandler.socketThread.requestChallengeList(rowIndex, worldType );
       break;
    case 16:
       if (confirmPanel == null)
          confirmPanel = BackGround.netHandler.openPanel((short)81,
                                            this);
       else
         BackGround.netHandler.focusDialog(confirmPanel);
       break;
    case 17:
       byte[] data = new byte[1];
       data[0] = worldType;
       // Sends packet 80 carrying only the scope byte, then closes the confirm panel.
       GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)80, (byte)(1), data);
       if (confirmPanel != null)
          confirmPanel.release();
       break;
    case 20:
     if (selectPanel!=null){
      // Uses the selected record's intB, the value that case 12 compares with the player's id.
      GameNetHandler.gameState.battle.currentMode=((ItemInfo3)selectPanel.tag).intB;
      GameNetHandler.gameState.battle.onFinish();}
     break;
    case 22:
     if (selectPanel!=null)
     {
      // 9-byte payload: intB in bytes 0-3 and intA in bytes 4-7, both little-endian, then
      // worldType in byte 8.
      byte[] data1 = new byte[9];      
      
      GameSocketThread.writeIntLE(((ItemInfo3)selectPanel.tag).intB, data1, 0);
      GameSocketThread.writeIntLE(((ItemInfo3)selectPanel.tag).intA, data1, 4);
      data1[8] = worldType;

      GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)81, (byte)(1), data1);
      selectPanel.release();
      }
     break;
     case 50:
          panel.release();
       break;
    default:
       ;
   }
   return 0;
  }


  /**
   * Scans the shown rows for a record whose intB is the player's id, and refreshes the list only
   * if one is found. The withdrawal message is posted either way.
   */
  public final void recycleToken()
  {
    boolean hasToken = false;
    int size = listView.getRowCount();
    for (int i = 0; i < size; i++){
      if ( ( (ItemInfo3) listView.tags[i]).intB ==
  	  GameNetHandler.gameState.playerId){
        hasToken = true;
        break;
      }
    }
    if (hasToken){
        requestRefresh();
    }
    BattleScene.hud.sendSystemMessage("你已经成功收回了你的挑战令", 0);
  }

  }
