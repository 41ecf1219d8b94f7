/*
 * Controls the tabbed chat window: eight channel pages, a text or voice input area, and per-page
 * receive, send and block switches. The first onFinish posts HostInitRunnable, which builds the
 * window through initialize, and waits for it; later calls toggle the window. onEvent dispatches
 * on control ids, onStart handles hold-to-talk recording, and onEnd restores a page's switches
 * when the tab changes. The receive and block switches are mirrored into ChatMessageHandler's
 * static arrays. The static quickStage and quickText form a separate shared quick window.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class GameHost extends ObjectBase implements ActionListener {
  /**
   * One label per page, indexed by tab page index; onEnd puts the current page's entry on the
   * block switch.
   */
  public static String[] kindLabels = new String[] {
    (String)"\u5C4F\u853D\u7CFB\u7EDF\u4FE1\u606F", (String)"\u5C4F\u853D\u79C1\u804A\u4FE1\u606F", (String)"\u5C4F\u853D\u961F\u4F0D\u4FE1\u606F", (String)"\u5C4F\u853D\u5BB6\u65CF\u4FE1\u606F",
    (String)"\u5C4F\u853D\u5E2E\u4F1A\u4FE1\u606F", (String)"\u5C4F\u853D\u56FD\u5BB6\u4FE1\u606F", (String)"\u5C4F\u853D\u53CB\u56FD\u4FE1\u606F", (String)"\u5C4F\u853D\u4E16\u754C\u4FE1\u606F"
  };
  public static TextDlgItem quickText;
  public static Window quickStage; 
  /**
   * Time of the last accepted link click, so that at most one link click per second is accepted.
   */
  long lastNotifyTime;
  TabDialog chatChannelGroup; //聊天频道
  Window root;          //当前界面
  TextBox chatContainer; //聊天输入框
  CheckBoxItem receiveReceive; //接收开关
  CheckBoxItem allSend; //发送开关
  CheckBoxItem blockSet;
  BitmapItem chatChannelButton;  //移动语音模式用到的按钮
  BitmapItem worldCheckBox;
  BitmapItem squadCheckBox;
  BitmapItem familyCheckBox;
  BitmapItem nationCheckBox;
  BitmapItem liveButton;
  GameNetHandler gameHub = BackGround.netHandler; //通用方法的集合类
  TextBox[] data_filed = new TextBox[8]; //聊天内容区容器
  /**
   * Message counters per page, compared with GameTables.tierCounts in resetChatWindow.
   */
  short[] holdTimedata = new short[] {
      0, 0, 0, 0, 0, 0, 0, 0
  };
  /**
   * receiveMsg, sendMsg and block hold each page's switch states by page index 0 to 7, so onEnd
   * can restore the check boxes.
   */
  boolean[] receiveMsg = new boolean[] {
      false, false, false, false, false, false, false, false
  };
  boolean[] sendMsg = new boolean[] {
          true, true, true, true, true, true, true, true
  };
  boolean[]  block = new boolean[] {
      false, false, false, false, false, false, false, false
  };
  /**
   * True while the text input is shown; control 10 flips it, and onEnd sets it back to true when
   * it reshows the input controls.
   */
  boolean worldChecked = true;

  public GameHost() {
    quickStage = null;
  }
  
  @Override
  public final int onHit(Item node, short paramShort, int paramInt) {
    return 0;
  }
  
  @Override
  public final int onHitRange(Item node, short paramShort, int point, int range) {
    return 0;
  }
  
  @Override
  protected final byte onFinish() {
    synchronized (this) {
		if (root == null) {
		  // haveInitialized[0] starts at 1; HostInitRunnable sets it to 0 after initialize has run
		  // on the posted thread.
		  final byte[] haveInitialized = new byte[] { 1 };
		  GameNetHandler.backGround.post(new HostInitRunnable(this, haveInitialized));
		  // Polls every 5 ms for at most 200 polls, about one second; this call then returns 0
		  // without showing the window.
		  int overTime = 0;
		  // 等待界面初始化完成，最多约一秒
		  while(haveInitialized[0] == 1){
		       SystemClock.sleep(5L);
		       if(++overTime > 200)break;
		  }
		  return (byte)0;
		}
      try {
		// Once built, each call toggles the window. Showing it also sets tempFlag to 1 and hides
		// chatView. It releases any other active window, so root becomes the active one.
		if(root.isVisibleFlag()){
          root.setVisible(false);
        }else{
		  root.setVisible(true);
		  gameHub.showDialog(root, true);
		  ChatMessageHandler.instance.tempFlag = 1;
		  ChatMessageHandler.instance.chatView.setVisible(false);
		  if(BackGround.netHandler.activeWindow != null && BackGround.netHandler.activeWindow != root)
			BackGround.netHandler.activeWindow.release();
		  BackGround.netHandler.activeWindow = root;
        }
      } catch (Exception exception) {
        System.err.print(exception.getMessage());
      } 
      return (byte)1;
    }
  }
  
  @Override
  protected final void onEvent(int level, int paramInt2, int paramInt3, int paramInt4, Object object) {} 
  
  @Override
  protected final void onExit() {} 
  
  @Override
  public final int onStart(Item node, short paramShort) { 
    // With a null node and the voice button hovered on any page but 1, recording stops. If the
    // cursor is more than 3 pixels above the button's top, the recording is marked failed and a
    // tooltip is shown: with rootY 400, cursorY 396 cancels but 397 does not.
    if (node == null) {
      if (chatChannelGroup.getPageIndex() != 1 && 
        this.root.hoverItem == this.worldCheckBox) {
        this.worldCheckBox.onExit();
        this.worldCheckBox.refreshRootXY();
        if (BackGround.gameThread.cursorY < this.worldCheckBox.rootY - 3) {
          VoiceManager.instance.recordFailed = true;
          this.worldCheckBox.setRectId(3);
          deactivateStage();
          VoiceManager.instance.startedRecording = false;
          this.root.hoverItem = null;
          BackGround.gameThread.showToolTip("已经取消语音"); 
        } else {
          this.worldCheckBox.setRectId(3);
          deactivateStage();
          VoiceManager.instance.startedRecording = false;
          this.root.hoverItem = null;
        } 
      } 
    } else if (paramShort == 11) {
      // Control 11 starts voice recording and makes this host the game thread's active view.
      this.worldCheckBox.setRectId(4);
      BackGround.gameThread.activeView = this;
      byte b = (byte)chatChannelGroup.getPageIndex();
      // Page 1 never records, and page 0 records on channel 7, as text sends do. Pages 0, 6 and 7
      // need playerId at most 1 or level 30 or more. Other pages record on their own index.
      if (b != 1) {
        if (b == 0) {
          if (GameNetHandler.gameState.playerId <= 1 || BattleScene.hud.level >= 30){
            VoiceManager.instance.startRecording((byte)7, GameNetHandler.gameState.playerId);
          }else{
            BattleScene.showMessage("抱歉！30级以下不能在世界频道聊天", 0);
          }
        }else if(chatChannelGroup.pageIndex == 7 || chatChannelGroup.pageIndex == 6){
          if(GameNetHandler.gameState.playerId <= 1 || BattleScene.hud.level >= 30){
            VoiceManager.instance.startRecording(chatChannelGroup.pageIndex, GameNetHandler.gameState.playerId);
          }else{
            BattleScene.showMessage("抱歉！30级以下不能在世界频道聊天", 0);
          }
        }else{
          VoiceManager.instance.startRecording(chatChannelGroup.pageIndex, GameNetHandler.gameState.playerId);
        }
      } 
    } 
    return 0;
  }

  @Override
  public final int onEnd(Item node, short level) { 
    if(node == chatChannelGroup){
      // Restores the new page's switches and block label from the per-page arrays.
      int paramInt = chatChannelGroup.getPageIndex();
      receiveReceive.setChecked(receiveMsg[paramInt]);
      allSend.setChecked(sendMsg[paramInt]);
      blockSet.setChecked(block[paramInt]);
      blockSet.setItemText(kindLabels[paramInt]);
      // Page 1 hides the input controls. On other pages they are reshown only if chatChannelButton
      // is hidden, and the input returns to text mode.
      if(paramInt == 1){
        chatContainer.setVisible(false);
        chatChannelButton.setVisible(false);
        worldCheckBox.setVisible(false);
        squadCheckBox.setVisible(false);
        familyCheckBox.setVisible(false);
        nationCheckBox.setVisible(false);
      }else if(!chatChannelButton.isVisibleFlag()){
        chatContainer.setVisible(true);
        chatChannelButton.setVisible(true);
        worldCheckBox.setVisible(true);
        squadCheckBox.setVisible(true);
        familyCheckBox.setVisible(true);
        nationCheckBox.setVisible(true);
        worldChecked = true;
        worldCheckBox.setRectId(1);
        worldCheckBox.inited = false;
      }
      
    }
    return 0;
  }
  
  @Override
  public final int onRemove(Item node, short paramShort) {
    return 0;
  }
  
  @Override
  public final int onRecover(Item node, short paramShort, int paramInt) {
    return 0;
  }
  
  @Override
  public final int onEvent(Item node, short paramShort) { 
    // Control 15 closes the window; it returns at once, so the link handling below is skipped.
    if (paramShort == 15) {
      syncOnOff(node);
      this.gameHub.removeDialog(this.root);
      this.root.setVisible(false);
      ChatMessageHandler.instance.tempFlag = 0;
      return 0;
    } else if (paramShort == 10) {
      syncOnOff(node);
      // Control 10 switches between text mode (input shown) and voice mode (input hidden),
      // swapping both buttons' images.
      if(worldChecked == true){
        worldChecked = false;
        chatContainer.setVisible(false);
        worldCheckBox.setRectId(3);
        worldCheckBox.inited = true;
        chatChannelButton.setRectId(0);
      }else{
        worldChecked = true;
        chatContainer.setVisible(true);
        worldCheckBox.setRectId(1);
        worldCheckBox.inited = false;
        chatChannelButton.setRectId(2);
      }
    } else if (paramShort == 11) { 
      BackGround.gameThread.showToolTip("长按开始讲话");
    } else if (paramShort == 14) { 
      // Control 14 sends the trimmed input. Empty text returns 1 and page 1 returns 0, neither
      // sending. Page 0 sends on channel 7 and other pages on their own index; the input is
      // cleared only after a send.
      String str = this.chatContainer.getItemText().trim();
      if (str.length() == 0)
        return 1;
      byte b;
      if ((b = (byte)chatChannelGroup.getPageIndex()) == 1) {
        return 0; 
      } else if (b == 0) {
        GameNetHandler.socketThread.sendChatMessage((byte)7, GameNetHandler.gameState.playerId, str);
      } else{
        GameNetHandler.socketThread.sendChatMessage(b, GameNetHandler.gameState.playerId, str);
      }
      this.chatContainer.setItemText("");
    }else if(paramShort == 16){
      // Only items of kind -58 are taken as text boxes and open the text editor with their current
      // text.
      if(node.kind == -58){
        TextBox inputField = (TextBox)node;
        GameNetHandler.backGround.openTextInput(inputField,inputField.getItemText(),inputField.valuesE);
      }
    }else if(paramShort == 20){
      // Controls 20, 21 and 22 store the current page's switch. Block and receive also write
      // ChatMessageHandler's shared arrays, and send enables or disables that page's message
      // container.
      int paramInt = chatChannelGroup.getPageIndex();
      if(((CheckBoxItem)node).isChecked()){
        ChatMessageHandler.blockedTypes[paramInt] = true;
        block[paramInt] = true;
      }else{
        block[paramInt] = false;
        ChatMessageHandler.blockedTypes[paramInt] = false;
      }
    }else if(paramShort == 21){
      int paramInt = chatChannelGroup.getPageIndex();
      if(((CheckBoxItem)node).isChecked()){
        receiveMsg[paramInt] = true;
        ChatMessageHandler.typeFlags[paramInt] = true;
      }else{
        receiveMsg[paramInt] = false;
        ChatMessageHandler.typeFlags[paramInt] = false;
      }
    }else if(paramShort == 22){
      int paramInt = chatChannelGroup.getPageIndex();
      if(((CheckBoxItem)node).isChecked()){
        sendMsg[paramInt] = true;
        data_filed[paramInt].enabled = true;
      }else{
        sendMsg[paramInt] = false;
        data_filed[paramInt].enabled = false;
      }
    }else if(paramShort == 12){
      // Each press builds a new picker bound to chatContainer, so its layout is requested again on
      // every press.
      new FadeAction(chatContainer).onFinish();
    }else if(paramShort == 13){
      new PositionTagPanel(chatContainer).onFinish();
    }
    // Still reached after the control steps above; items of kind 1 or 2 then act as links chosen
    // by event id.
    if (node.kind == 1 || node.kind == 2) {
      switch (paramShort) {
        case 3: 
        case 4: 
          // Clicks within 1000 ms of the last accepted one are refused without moving
          // lastNotifyTime. After an accepted click at 5000 ms, a click at 5600 is refused and one
          // at 6000 is sent.
          if (System.currentTimeMillis() - this.lastNotifyTime < 1000L) {
            BattleScene.showMessage("链接点击太频繁", 0);
            break;
          } 
          this.lastNotifyTime = System.currentTimeMillis();
          ItemRecord2 linkData = (ItemRecord2)node.tag;
          GameNetHandler.socketThread.sendShortBytesPacket(linkData.posX, linkData.posY, linkData.kind, linkData.payload);
          break;
        // Ignores entries with the player's own id or key 1 and binds any other as the chat
        // target.
        case 1: 
          if (((IdEntry)node.tag).key == GameNetHandler.gameState.playerId || ((IdEntry)node.tag).key == 1)
            return 0; 
          ChatMessageHandler.chatHelper.bindTarget((IdEntry)node.tag, null);
          break;
        case 2: 
          ChatMessageHandler.showBubble((SpriteFrame2)node.tag);
          break;
        default:
          break;
      }
    } 
    return 1;
  }

  /**
   * Slot 0 is counted on every call, and the given page too unless it is 0, so page 0 is never
   * counted twice. A counter at its GameTables.tierCounts limit clears that page's container instead
   * of growing.
   */
  public final void resetChatWindow(byte paramByte) { //消息数达到上限时清除聊天栏
    // With a limit of 50, the counter climbs to 50 over 50 calls, and the 51st clears the
    // container and restarts at 0.
    if (this.holdTimedata[0] == GameTables.tierCounts[0]) {
      this.data_filed[0].removeAllChildren();
      this.holdTimedata[0] = 0;
    }else{
      holdTimedata[0]++;
    }
    if (paramByte != 0)
      if (this.holdTimedata[paramByte] == GameTables.tierCounts[paramByte]) {
        this.data_filed[paramByte].removeAllChildren();
        this.holdTimedata[paramByte] = 0;
      }else{
        this.holdTimedata[paramByte]++;
      } 
  }

  @Override
  public final int onFinish(Window window, short field) { return 0; }

  /**
   * Shifts the item 2 pixels right and down and waits 150 ms through BackGround.delay. It then
   * puts the item back at its saved origin, giving a pressed look.
   */
  private static void syncOnOff(Item node) {  //刷新按钮的显示效果
    node.refreshClientXY();
    node.clientOrgX = node.clientX;
    node.clientOrgY = node.clientY;
    node.setPositionByWinPos((short)(node.clientX + 2), (short)(node.clientY + 2));
    BackGround.delay(150);
    node.setPositionByWinPos(node.clientOrgX, node.clientOrgY);
  }

  public static void deactivateStage() {
    if (quickStage != null)
      quickStage.setVisible(false); 
  }
  
  public static void pulseWithDelay(ActionHandler3 paramActionHandler3) { //延时动画
    paramActionHandler3.setActionIndex((byte)1);
    BackGround.delay(150);
    paramActionHandler3.setActionIndex((byte)0);
  }
  
  public static void sendChatText(int level) { //设置快捷窗口文本
    quickText.setItemText(String.valueOf(level));
  }

  public static void showSharedBox() {
    quickText.setVisible(true);
  }
  
  /**
   * The first call loads resource 122 on the calling thread, builds a dialog with no listener and
   * takes text item id 1; later calls just show it. Both paths hide quickText, so showSharedBox
   * must follow to reveal it.
   */
  public static void openStage() { //打开快捷窗口
    if (quickStage == null) {
      byte[] arrayOfByte = BackGround.loadResource(122, (byte)9, new LoadRequest());
      quickStage = BackGround.netHandler.createDialog(arrayOfByte, 0, (ActionListener) null);
      quickText = (TextDlgItem)quickStage.findChildById(1);
      quickStage.showAfterTalk();
      SystemClock.sleep(100L);
    }
    else{
      quickStage.setVisible(true);
    }
    quickText.setVisible(false);
  }
  
  @Override
  public final int getState(int paramInt) { return 1; }
  
  @Override
  public final byte onPress(int paramInt1, int paramInt2, byte paramByte) { return 1; }
  
  @Override
  public final int getCost(Item node) { return 0; }
  
  @Override
  public final void reset()
  {
  }

  /**
   * Does nothing once root exists. Binds each page's container (child id 1) and the controls under
   * the ids that onEvent dispatches on. Registers the window but leaves it hidden.
   */
  protected final void initialize() { //初始化界面
    Item node;
    int paramInt;
    if(root == null){
      byte[] bytes = BackGround.loadResource(116, (byte)9, new LoadRequest());
      root = BackGround.netHandler.createDialog(bytes, 0, (ActionListener) this);
      node = root.findChildById(1);
      chatChannelGroup = (TabDialog)node;
      root.setVisible(false);
      
      for(paramInt = 0; paramInt < 8; paramInt++) { //把八个聊天窗口绑定成数组
        node = chatChannelGroup.pages[paramInt].findChildById(1);
        data_filed[paramInt] = ((TextBox)node);
        data_filed[paramInt].setBgColor(0x64000000);
        data_filed[paramInt].enabled = true;
      } 
      
      node = root.findChildById(16);
      (this.chatContainer = (TextBox)node).enableAutoWidth();
      
      node = root.findChildById(21);
      this.receiveReceive = ((CheckBoxItem)node);
      
      node = root.findChildById(22);
      this.allSend = ((CheckBoxItem)node);
      
      node = root.findChildById(20); //屏蔽选中框
      this.blockSet = ((CheckBoxItem)node);
      
      node = root.findChildById(10);
      this.chatChannelButton = ((BitmapItem)node);
      
      node = root.findChildById(11);
      this.worldCheckBox = ((BitmapItem)node);
      
      node = root.findChildById(15);
      this.liveButton = ((BitmapItem)node);
      
      node = root.findChildById(14);
      this.squadCheckBox = ((BitmapItem)node);
      
      node = root.findChildById(13);
      this.familyCheckBox = ((BitmapItem)node);
      
      node = root.findChildById(12);
      this.nationCheckBox = ((BitmapItem)node);
      
      gameHub.addDialog(root);
      root.hoverItem = null;
    }
  }
}
