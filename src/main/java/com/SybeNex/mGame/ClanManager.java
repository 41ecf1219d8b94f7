/*
 * Runs the family (clan) dialog: the no-argument onFinish builds a three-page tab dialog from a
 * cached layout resource and keeps references to its labels, and later calls to onFinish only
 * re-show and focus it. Server packets arrive through onClanUpdate, onMemberRoleChange and
 * onMemberLeave, which fill those labels and the member slots in clanInfo, while member-list
 * packets are handed to loader tasks posted on the background queue. Taps, tab switches and list
 * scrolling come back through the ActionListener callbacks and become outgoing packets or popup
 * menus held in helpers. The session field is the shared switch: most handlers lock on this and
 * return early while it is null, and onFinish(Window, short) tears everything down so the next
 * open rebuilds it.
 */
package com.SybeNex.mGame;

public final class ClanManager extends ObjectBase
  implements ActionListener
{
  /**
   * Static handle read by refresh(), so it must be assigned before refresh is called.
   */
  public static ClanManager instance;
  /**
   * Indexed by a member's role value in onMemberRoleChange: 0 is member, 1 is deputy leader and 2
   * is leader, which matches familyRank 2 being the only rank offered dissolution in onEvent.
   */
  public static final String[] ROLE_NAMES = { "成员", "副族长", "族长" };
  TextDlgItem onlineLabel;
  TextDlgItem statLabel1;
  TextDlgItem statLabel2;
  TextDlgItem statLabel3;
  TextDlgItem statLabel4;
  TextDlgItem statLabel5;
  TextDlgItem statLabel6;
  TextDlgItem statLabel7;
  TextDlgItem extraLabel;
  TextBox noticeBox;
  LinkDlgItem createdLabel;
  BitmapItem quitButton;
  BitmapItem actionButton;
  BitmapItem createButton;
  /**
   * Layout bytes are loaded once and kept after the dialog closes, so every rebuild after the
   * first reuses them.
   */
  byte[] layoutData;
  int pageOffset;
  /**
   * Reset to 0 on close; member-list paging at the scroll end in onHit only runs while it is
   * nonzero.
   */
  byte roleFlag;
  /**
   * Non-null exactly while the dialog is built; the synchronized handlers return early when it is
   * null.
   */
  Window session;
  TabDialog tabDialog;
  int labelWidth;
  /**
   * Background of the template row, taken from infoPanel.layerIndex when the dialog opens, and
   * used to un-highlight a row when another row is selected.
   */
  int normalColor;
  PanelNode rootPanel;
  PanelNode infoPanel;
  /**
   * Highlighted row on page 1; selectedPanel2 plays the same role on page 2.
   */
  PanelNode selectedPanel;
  PanelNode rootPanel2;
  PanelNode listPanel;
  PanelNode selectedPanel2;
  ActionHandler3 iconItem;
  ActionHandler3 inputPanel;
  ActionHandler3 statusIcon;
  TextDlgItem memberLabel;
  TextDlgItem roleLabel;
  TextDlgItem dateLabel;
  TextDlgItem cityLabel;
  TextDlgItem countLabel;
  TextDlgItem headLabel;
  TextDlgItem footLabel;
  LinkDlgItem listLink;
  TextDlgItem nameLabel;
  TextDlgItem leaderLabel;
  TextDlgItem levelLabel;
  TextDlgItem rankLabel;
  /**
   * Holds the parsed family record plus up to 100 member slots in buttons; columns is used as the
   * number of filled slots.
   */
  DialogData clanInfo = new DialogData();
  /**
   * Both flags are set when onClanUpdate reports no family, and they stop tab switches from
   * requesting page 1 or page 2 data; both are cleared on close.
   */
  boolean lockedA;
  boolean lockedB;
  /**
   * Continuation bytes for paging page 2: cleared on each switch to that tab, and appended to the
   * request sent at the scroll end once dataReady is true.
   */
  byte[] pendingData;
  byte dataLength;
  boolean dataReady;
  /**
   * Five popup menus, created on first use: slot 0 for unranked viewers, slot 1 for ranked
   * viewers, slots 2 and 3 for follow-up menus, slot 4 for name-only targets.
   */
  ChatHelper[] helpers;
  BattleScene gameState;

  public ClanManager()
  {
    // The slot array has a fixed size of 100; onMemberLeave shifts entries inside this length and
    // clearClanInfo clears all of it.
    this.clanInfo.buttons = new TaskButton[100];
    this.lockedA = false;
    this.lockedB = false;
    this.pendingData = new byte[0];
    this.dataLength = 0;
    this.dataReady = false;
    this.helpers = new ChatHelper[5];
    this.gameState = GameNetHandler.gameState;
  }

  private void handleClanEvent(IdEntry entry, short code)
  {
    // Resets each visible popup first, so only the menu opened below is on screen.
    for (int i = 0; i < this.helpers.length; i++)
    {
      if ((this.helpers[i] != null) && (this.helpers[i].entity != null) && (this.helpers[i].entity.isVisibleFlag()))
        this.helpers[i].reset();
    }

    switch (code)
    {
    case 0:
      // Tapping your own row opens no menu.
      if (this.gameState.playerId != entry.key)
      {
        int menuId;
        int slot;
        // Example: familyRank 2 picks menu 54 in slot 1 with button 100 enabled, rank 1 picks the
        // same menu but greys that button, and rank 0 picks menu 53 in slot 0.
        if (this.gameState.familyRank > 0)
        {
          menuId = 54;
          slot = 1;
        }
        else
        {
          menuId = 53;
          slot = 0;
        }

        if (this.helpers[slot] == null)
          this.helpers[slot] = new ChatHelper((short)menuId, this);

        // The entry is cast to TaskButton here, so code 0 needs a member row; code 102 never reads
        // online and works with a plain IdEntry.
        this.helpers[slot].online = (((TaskButton)entry).online != 0);
        this.helpers[slot].bindTarget(entry, null);
        if (slot == 1)
        {
          BitmapItem button = (BitmapItem)this.helpers[slot].entity.findChildById(100);
          if (button != null)
          {
            if (this.gameState.familyRank == 1)
            {
              button.inited = false;
              button.setGrey(true);
              // This break leaves the whole switch, not only the if.
              break;
            }
            button.inited = true;
            button.setGrey(false);
          }
        }
      }
      break;
    case 100:
      if (this.gameState.playerId != entry.key)
      {
        if (this.helpers[2] == null)
          this.helpers[2] = new ChatHelper((short)57, this);

        this.helpers[2].online = (((TaskButton)entry).online != 0);
        this.helpers[2].bindTarget(entry, null);
      }
      break;
    case 101:
      if (this.gameState.playerId != entry.key)
      {
        if (this.helpers[3] == null)
          this.helpers[3] = new ChatHelper((short)59, this);

        this.helpers[3].online = (((TaskButton)entry).online != 0);
        this.helpers[3].bindTarget(entry, null);
      }
      break;
    case 102:
      // No self check here, because the entry built in onEvent case 3 always has key 0.
      if (this.helpers[4] == null)
        this.helpers[4] = new ChatHelper((short)17, this);

      this.helpers[4].bindTarget(entry, null);
      this.helpers[4].updatePosition();
      break;
    default:
      break;
    }
  }

  public static void refresh()
  {
    instance.onFinish();
  }

  @Override
  public final byte onPress(int paramInt1, int paramInt2, byte paramByte)
  {
    return 0;
  }

  @Override
  public final int getState(int paramInt)
  {
    return 0;
  }

  @Override
  public final int onFinish(Window paramDialog, short paramShort)
  {
    // Undoes the open: it releases reward item 8, drops every widget reference so the next
    // onFinish() call rebuilds the dialog, and resets paging and family state.
    BackGround.netHandler.rewardScene.releaseItem(8);
    this.session = null;
    this.tabDialog = null;
    this.rootPanel = null;
    this.infoPanel = null;
    this.selectedPanel = null;
    this.iconItem = null;
    this.inputPanel = null;
    this.memberLabel = null;
    this.roleLabel = null;
    this.dateLabel = null;
    this.cityLabel = null;
    this.countLabel = null;
    this.nameLabel = null;
    this.leaderLabel = null;
    this.levelLabel = null;
    this.rankLabel = null;
    this.onlineLabel = null;
    this.statLabel1 = null;
    this.statLabel2 = null;
    this.statLabel3 = null;
    this.statLabel4 = null;
    this.statLabel5 = null;
    this.statLabel6 = null;
    this.statLabel7 = null;
    this.extraLabel = null;
    this.noticeBox = null;
    this.createdLabel = null;
    this.quitButton = null;
    this.createButton = null;
    this.actionButton = null;
    this.headLabel = null;
    this.footLabel = null;
    this.rootPanel2 = null;
    this.listPanel = null;
    this.selectedPanel2 = null;
    this.lockedA = false;
    this.lockedB = false;
    this.dataReady = false;
    this.dataLength = 0;
    this.pendingData = new byte[0];
    this.clanInfo.spacing = 0;
    this.roleFlag = 0;
    // Only the first clanInfo.alpha slots are cleared, and alpha is then zeroed.
    for (int i = 0; i < this.clanInfo.alpha; i++)
      this.clanInfo.buttons[i] = null;

    this.clanInfo.alpha = 0;
    this.clanInfo.columns = 0;
    // Only popups whose entity is visible are reset and discarded; hidden ones keep their object
    // for reuse.
    for (int i = 0; i < this.helpers.length; i++)
    {
      if ((this.helpers[i] == null) || (this.helpers[i].entity == null) || (!this.helpers[i].entity.isVisibleFlag()))
        continue;
      this.helpers[i].reset();
      this.helpers[i] = null;
    }
    return 0;
  }

  @Override
  public final int getCost(Item item)
  {
    return 0;
  }

  @Override
  public final int onEvent(Item item, short paramShort)
  {
    switch (paramShort)
    {
    // -1 and -3 are the confirm choices of the dissolve and quit dialogs opened by case 15
    // (packets 22 and 24); the cancel codes -2 and -4 fall through to default.
    case -3:
      GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)24, (byte)1, null);
      break;
    case -1:
      GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)22, (byte)1, null);
      break;
    case 2:
      // Row taps: on page 1 the row is highlighted and its member menu is opened again even if
      // that row was already selected; on page 2 the row is only highlighted.
      if ((item.kind == -102) && (item.tag != null))
      {
        if (this.tabDialog.pageIndex == 1)
        {
          if (this.selectedPanel != item)
          {
            if (this.selectedPanel != null)
              this.selectedPanel.setBgColor(this.normalColor);
            this.selectedPanel = (PanelNode)item;
            // Fixed highlight colour, undone with normalColor when another row is chosen.
            this.selectedPanel.setBgColor(-1304664707);
          }
          handleClanEvent((TaskButton)this.selectedPanel.tag, (short)0);
          break;
        }
        if ((this.tabDialog.pageIndex == 2) && (this.selectedPanel2 != item))
        {
          if (this.selectedPanel2 != null)
            this.selectedPanel2.setBgColor(this.normalColor);
          this.selectedPanel2 = (PanelNode)item;
          this.selectedPanel2.setBgColor(-1304664707);
        }
      }
      break;
    case 3:
      if (item.kind == -57)
      {
        // A link whose parent has no tag only has a name, so it opens the name-only menu;
        // otherwise the parent tag must be an Integer id, sent with packet 310.
        if (item.parent.tag == null)
        {
          IdEntry entry = new IdEntry();
          entry.key = 0;
          entry.label = (String)item.tag;
          handleClanEvent(entry, (short)102);
          break;
        }
        Integer targetId = (Integer)item.parent.tag;
        GameNetHandler.socketThread.sendShortIntPacket((short)0, (short)310, (byte)1, targetId.intValue());
      }
      break;
    case 14:
      if (GameNetHandler.gameState.familyRank > 0)
      {
        String text = this.noticeBox.getItemText();
        // The new notice is sent only if it differs from the stored one, ignoring case.
        if ((this.clanInfo != null) && (text.compareToIgnoreCase(this.clanInfo.message) != 0))
        {
          // Two bytes per character plus two; for example a 3-character notice gives an 8-byte
          // buffer.
          byte[] data = new byte[text.length() * 2 + 2];
          GameSocketThread.writeUnicodeString(text, data, 0);
          // The stored message is replaced only when the send reports success, so a failed send
          // leaves the next attempt comparing against the old text.
          if (GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)72, (byte)1, data))
          {
            MessageDialog.show("提示", "新公告已经发布", (byte)0);
            this.clanInfo.message = text;
          }
          break;
        }
        MessageDialog.show("提示", "请先修改公告内容然后再点发布!", (byte)1);
      }
      break;
    case 15:
      if (GameNetHandler.gameState.familyId != 0)
      {
        if (GameNetHandler.gameState.familyRank == 2)
        {
          // Dialog 9 reports back to this listener with the choice codes given in the array.
          MessageDialog.showListDialog((short)9, "提示", "确定;取消", "你确定要解散家族吗?", new short[] { -1, -2 }, this);
          break;
        }
        MessageDialog.showListDialog((short)9, "提示", "确定;取消", "你确定要退出家族吗?", new short[] { -3, -4 }, this);
      }
      break;
    case 22:
      GameNetHandler.socketThread.sendShortIntPacket((short)0, (short)284, (byte)1, 28);
      this.session.release();
      break;
    case 50:
      synchronized (this)
      {
        this.session.release();
        break;
      }
    // Both codes rely on helpers[1] already existing, because they come from that menu; they close
    // it and open the follow-up menu for the same target.
    case 100:
      this.helpers[1].reset();
      handleClanEvent(this.helpers[1].target, (short)100);
      break;
    case 101:
      this.helpers[1].reset();
      handleClanEvent(this.helpers[1].target, (short)101);
      break;
    case 104:
    {
      this.helpers[2].reset();
      // Five bytes: the target key as a little-endian int, then one action byte, which is 2, 1 or
      // 0 in cases 104, 105 and 106.
      byte[] data = new byte[5];
      GameSocketThread.writeIntLE(this.helpers[2].target.key, data, 0);
      data[4] = 2;
      GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)25, (byte)1, data);
      break;
    }
    case 105:
    {
      this.helpers[2].reset();
      byte[] data = new byte[5];
      GameSocketThread.writeIntLE(this.helpers[2].target.key, data, 0);
      data[4] = 1;
      GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)25, (byte)1, data);
      break;
    }
    case 106:
    {
      this.helpers[2].reset();
      byte[] data = new byte[5];
      GameSocketThread.writeIntLE(this.helpers[2].target.key, data, 0);
      data[4] = 0;
      GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)25, (byte)1, data);
      break;
    }
    case 112:
      this.helpers[3].reset();
      GameNetHandler.socketThread.sendShortIntPacket((short)0, (short)23, (byte)1, this.helpers[3].target.key);
      break;
    default:
      break;
    }
    return 0;
  }

  @Override
  public final int onHit(Item paramItem, short paramShort, int paramInt)
  {
    if (paramItem.kind == -102)
    {
      // Paging only starts when the hit value is -5 or lower, and only when the list sits at its
      // scroll end.
      if (paramInt <= -5)
      {
        if (this.tabDialog.pageIndex == 1)
        {
          // Code 2 means a row was hit, so the scroll end is checked on its parent list; otherwise
          // the hit item is the list itself.
          if (paramShort == 2)
          {
            if ((paramItem.parent.isScrollEnd()) && (this.roleFlag != 0))
            {
              // Asks for members starting at clanInfo.alpha and shows the waiting panel, which
              // onClanUpdate hides again.
              GameNetHandler.socketThread.requestMembers((short)this.clanInfo.alpha);
              this.inputPanel.setVisible(true);
            }
          }
          else if ((((PanelNode)paramItem).isScrollEnd()) && (this.roleFlag != 0))
          {
            GameNetHandler.socketThread.requestMembers((short)this.clanInfo.alpha);
            this.inputPanel.setVisible(true);
          }
        }
        else if (this.tabDialog.pageIndex == 2)
        {
          if (paramShort == 2)
          {
            if ((paramItem.parent.isScrollEnd()) && (this.dataReady))
            {
              // Packet 171 layout: byte 3, familyId as a little-endian int, the length byte, then
              // pendingData; for example dataLength 4 gives 10 bytes.
              byte[] data = new byte[this.dataLength + 6];
              data[0] = 3;
              GameSocketThread.writeIntLE((int)this.gameState.familyId, data, 1);
              data[5] = this.dataLength;
              System.arraycopy(this.pendingData, 0, data, 6, this.dataLength);
              GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)171, (byte)1, data);
              this.inputPanel.setVisible(true);
            }
          }
          else if ((((PanelNode)paramItem).isScrollEnd()) && (this.dataReady))
          {
            byte[] data = new byte[this.dataLength + 6];
            data[0] = 3;
            GameSocketThread.writeIntLE((int)this.gameState.familyId, data, 1);
            data[5] = this.dataLength;
            System.arraycopy(this.pendingData, 0, data, 6, this.dataLength);
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)171, (byte)1, data);
            this.inputPanel.setVisible(true);
          }
        }
      }
      // Row hits end by marking the parent list as scrollable.
      if (paramShort == 2)
        return paramItem.parent.markScrollable();
    }
    return 0;
  }

  @Override
  public final int onHitRange(Item item, short paramShort, int paramInt1, int paramInt2)
  {
    // Drag ranges on tagged rows are passed on to the parent list; onRecover does the same to
    // consume the mark set in onHit.
    if ((item.kind == -102) && (item.tag != null))
      return item.parent.scrollIfPending(paramInt1, paramInt2);
    return 0;
  }

  @Override
  public final void reset()
  {
  }

  @Override
  protected final void onEvent(int paramInt1, int paramInt2, int paramInt3, int paramInt4, Object paramObject)
  {
  }

  public final void onClanInfo(byte[] data)
  {
    // Parsing happens in the posted loader, which gets this manager and the raw packet; this call
    // only queues it.
    GameNetHandler.backGround.post(new FamilyMemberLoader(this, data));
  }

  @Override
  protected final byte onFinish()
  {
    synchronized (this)
    {
      if (this.session == null)
      {
        // Resource 142 is loaded on the first open only.
        if (this.layoutData == null)
          this.layoutData = BackGround.loadResource(142, (byte)9, new LoadRequest());
        this.session = BackGround.netHandler.createDialog(this.layoutData, 0, (ActionListener)this);
        this.tabDialog = (TabDialog)this.session.findChildById(81);
        this.inputPanel = (ActionHandler3)this.session.findChildById(104);
        // body is the info page, pages[1] is the member list (page 1), and pages[2] is page 2.
        Window body = this.tabDialog.pages[0];
        this.statusIcon = (ActionHandler3)body.findChildById(30);
        this.nameLabel = (TextDlgItem)body.findChildById(1);
        this.levelLabel = (TextDlgItem)body.findChildById(2);
        this.rankLabel = (TextDlgItem)body.findChildById(3);
        this.onlineLabel = (TextDlgItem)body.findChildById(4);
        this.statLabel1 = (TextDlgItem)body.findChildById(5);
        this.statLabel2 = (TextDlgItem)body.findChildById(6);
        this.statLabel3 = (TextDlgItem)body.findChildById(7);
        this.statLabel4 = (TextDlgItem)body.findChildById(8);
        this.statLabel5 = (TextDlgItem)body.findChildById(9);
        this.statLabel6 = (TextDlgItem)body.findChildById(10);
        this.statLabel7 = (TextDlgItem)body.findChildById(11);
        this.extraLabel = (TextDlgItem)body.findChildById(12);
        this.leaderLabel = (TextDlgItem)body.findChildById(16);
        this.createdLabel = (LinkDlgItem)body.findChildById(17);
        this.noticeBox = (TextBox)body.findChildById(13);
        this.quitButton = (BitmapItem)body.findChildById(14);
        this.actionButton = (BitmapItem)body.findChildById(15);
        this.createButton = (BitmapItem)body.findChildById(22);
        this.pageOffset = 0;
        Window nextPage = this.tabDialog.pages[1];
        this.rootPanel = (PanelNode)nextPage.findChildById(1);
        this.infoPanel = (PanelNode)this.rootPanel.findChildById(2);
        // The template rows are laid out before their children are looked up, and labelWidth and
        // normalColor are later read from them.
        this.infoPanel.calcItemSizeAndPos();
        this.iconItem = (ActionHandler3)this.infoPanel.findChildById(1);
        this.iconItem.disableClip((byte)2);
        this.roleLabel = (TextDlgItem)this.infoPanel.findChildById(2);
        this.dateLabel = (TextDlgItem)this.infoPanel.findChildById(3);
        this.cityLabel = (TextDlgItem)this.infoPanel.findChildById(4);
        this.countLabel = (TextDlgItem)this.infoPanel.findChildById(5);
        this.rootPanel2 = (PanelNode)this.tabDialog.pages[2].findChildById(1);
        this.listPanel = (PanelNode)this.rootPanel2.findChildById(2);
        this.listPanel.calcItemSizeAndPos();
        this.headLabel = (TextDlgItem)this.listPanel.findChildById(1);
        this.footLabel = (TextDlgItem)this.listPanel.findChildById(2);
        this.listLink = (LinkDlgItem)this.listPanel.findChildById(3);
        this.labelWidth = this.countLabel.value;
        this.normalColor = this.infoPanel.layerIndex;
        GameNetHandler.backGround.post(new ViewRefresher(this));
        BackGround.netHandler.showDialog(this.session, true);
        // Members get the waiting panel and a 5-byte request made of a little-endian short 5, the
        // char '}' and byte -1; everyone else only sees the create button.
        if (this.gameState.familyId > 0)
        {
          this.inputPanel.setVisible(true);
          GameSocketThread socket = GameNetHandler.socketThread;
          byte[] data = new byte[5];
          GameSocketThread.writeShortLE((short)5, data, 0);
          GameSocketThread.writeCharLE('}', data, 2);
          data[4] = -1;
          socket.writeIfConnected(data);
        }
        else
        {
          this.createButton.setVisible(true);
        }
      }
      else
      {
        // When the dialog already exists, a hidden one is added back and raised, and it is focused
        // in every case.
        if (!this.session.isVisibleFlag())
        {
          this.session.setVisible(true);
          BackGround.netHandler.addDialog(this.session);
          BackGround.netHandler.bringToFront(this.session);
        }
        BackGround.netHandler.focusDialog(this.session);
      }
      return 0;
    }
  }

  @Override
  public final int onRemove(Item item, short paramShort)
  {
    return 0;
  }

  @Override
  public final int onRecover(Item item, short paramShort, int paramInt)
  {
    if ((item.kind == -102) && (item.tag != null))
      return item.parent.consumeScrollable();
    return 0;
  }

  public final void onClanUpdate(byte[] data)
  {
    synchronized (this)
    {
      if (this.session == null)
        return;
      this.inputPanel.setVisible(false);

      // A 4-byte reply means the player has no family: both tabs are locked and only the create
      // button stays visible.
      if (data.length == 4)
      {
        this.lockedA = true;
        this.lockedB = true;
        this.createButton.setVisible(true);
        this.actionButton.setVisible(false);
        this.quitButton.setVisible(false);
        return;
      }
      this.createButton.setVisible(false);
      // Fields sit at fixed offsets: strings start at 4, 22, 48 and 106, single bytes at 41-45 and
      // 104-105, little-endian shorts at 46 and 66-70, and ints every 4 bytes from 72 to 100.
      this.clanInfo.name = GameSocketThread.readUnicodeString(data, 4).trim();
      this.clanInfo.title = GameSocketThread.readUnicodeString(data, 22).trim();
      this.clanInfo.align = data[41];
      this.clanInfo.style = data[42];
      this.clanInfo.border = data[43];
      this.clanInfo.shadow = data[44];
      this.clanInfo.layer = data[45];
      this.clanInfo.fontSize = GameSocketThread.readShortLE(data, 46);
      this.clanInfo.text = GameSocketThread.readUnicodeString(data, 48).trim();
      this.clanInfo.width = GameSocketThread.readShortLE(data, 66);
      this.clanInfo.height = GameSocketThread.readShortLE(data, 68);
      this.clanInfo.index = GameSocketThread.readShortLE(data, 70);
      this.clanInfo.posX = GameSocketThread.readIntLE(data, 72);
      this.clanInfo.posY = GameSocketThread.readIntLE(data, 76);
      this.clanInfo.widthPx = GameSocketThread.readIntLE(data, 80);
      this.clanInfo.heightPx = GameSocketThread.readIntLE(data, 84);
      this.clanInfo.offsetX = GameSocketThread.readIntLE(data, 88);
      this.clanInfo.offsetY = GameSocketThread.readIntLE(data, 92);
      this.clanInfo.padX = GameSocketThread.readIntLE(data, 96);
      this.clanInfo.padY = GameSocketThread.readIntLE(data, 100);
      this.clanInfo.columns = data[104];
      this.clanInfo.rows = data[105];
      this.clanInfo.message = GameSocketThread.readUnicodeString(data, 106);
      this.clanInfo.message.length();
      this.clanInfo.spacing = 1;

      this.statusIcon.setVisible(false);

      this.leaderLabel.setItemText(this.clanInfo.title);

      // founding date as "YYYY-MM-DD HH:MM"
      String binStr = String.valueOf(this.clanInfo.fontSize);
      // Each part below 10 gets a leading zero; for example 7 becomes "-07" and 12 becomes "-12".
      if (this.clanInfo.layer < 10)
        binStr = new StringBuilder(String.valueOf(binStr)).append("-0").append(this.clanInfo.layer).toString();
      else
        binStr = new StringBuilder(String.valueOf(binStr)).append("-").append(this.clanInfo.layer).toString();
      if (this.clanInfo.shadow < 10)
        binStr = new StringBuilder(String.valueOf(binStr)).append("-0").append(this.clanInfo.shadow).toString();
      else
        binStr = new StringBuilder(String.valueOf(binStr)).append("-").append(this.clanInfo.shadow).toString();

      if (this.clanInfo.border < 10)
        binStr = new StringBuilder(String.valueOf(binStr)).append(" 0").append(this.clanInfo.border).toString();
      else
        binStr = new StringBuilder(String.valueOf(binStr)).append(" ").append(this.clanInfo.border).toString();
      if (this.clanInfo.style < 10)
        binStr = new StringBuilder(String.valueOf(binStr)).append(":0").append(this.clanInfo.style).toString();
      else
        binStr = new StringBuilder(String.valueOf(binStr)).append(":").append(this.clanInfo.style).toString();
      this.createdLabel.setItemText(new StringBuilder(String.valueOf(this.clanInfo.text)).append("于").append(binStr).append("创立").toString());

      this.nameLabel.setItemText(this.clanInfo.name);
      this.levelLabel.setItemText(String.valueOf(this.clanInfo.height));
      // A rank of 0 or less shows "--"; for example index 3 shows as 第3名.
      if (this.clanInfo.index <= 0)
        this.rankLabel.setItemText("--");
      else {
        this.rankLabel.setItemText("第" + (int)this.clanInfo.index + "名");
      }
      // Shown as columns/rows, for example 5/20.
      this.onlineLabel.setItemText(new StringBuilder(String.valueOf(this.clanInfo.columns)).append("/").append(this.clanInfo.rows).toString());
      this.statLabel1.setItemText(String.valueOf(this.clanInfo.posX));
      this.statLabel2.setItemText(String.valueOf(this.clanInfo.posY));
      this.statLabel3.setItemText(String.valueOf(this.clanInfo.heightPx));
      this.statLabel4.setItemText(String.valueOf(this.clanInfo.offsetX));
      this.statLabel5.setItemText(String.valueOf(this.clanInfo.offsetY));
      this.statLabel6.setItemText(String.valueOf(this.clanInfo.padX));
      this.statLabel7.setItemText(String.valueOf(this.clanInfo.padY));
      this.noticeBox.setItemText(this.clanInfo.message);

      // Only ranked members may edit the notice and see button 14; rank 2 gets the dissolve text
      // and everyone else gets the quit text.
      if (GameNetHandler.gameState.familyRank > 0)
      {
        if (GameNetHandler.gameState.familyRank == 2)
        {
          this.actionButton.setItemText("解散家族");
        }
        else
        {
          this.actionButton.setItemText("退出家族");
        }
        this.quitButton.setVisible(true);
        this.actionButton.setVisible(true);

        this.noticeBox.inited = true;
        this.noticeBox.readOnly = false;
      }
      else
      {
        this.actionButton.setItemText("退出家族");
        this.quitButton.setVisible(false);
        this.actionButton.setVisible(true);

        this.noticeBox.inited = false;
        this.noticeBox.readOnly = true;
      }
    }
  }

  @Override
  public final int onStart(Item item, short paramShort)
  {
    return 0;
  }

  @Override
  protected final void onExit()
  {
  }

  public final void onMemberJoin(byte[] data)
  {
    GameNetHandler.backGround.post(new RecordListLoader(this, data));
  }

  @Override
  public final int onEnd(Item item, short paramShort)
  {
    // 81 is the tab dialog's id, so this runs on every tab switch and fetches the selected page
    // unless that page is locked.
    if (paramShort == 81)
    {
      switch (this.tabDialog.pageIndex)
      {
      case 1:
        if ((!this.lockedA) && (this.gameState.familyId > 0))
        {
          this.inputPanel.setVisible(true);
          GameNetHandler.socketThread.requestMembers((short)0);
        }
        break;
      case 2:
        if ((!this.lockedB) && (this.gameState.familyId > 0))
        {
          // The page 2 continuation is reset, so paging restarts from the first batch.
          this.dataReady = false;
          this.dataLength = 0;
          this.pendingData = new byte[0];
          byte[] data = new byte[5];
          // Packet 170 carries byte 3 followed by familyId as a little-endian int.
          data[0] = 3;
          this.inputPanel.setVisible(true);
          GameSocketThread.writeIntLE((int)this.gameState.familyId, data, 1);
          GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)170, (byte)1, data);
        }
        break;
      default:
        break;
      }
    }
    return 0;
  }

  public final void onMemberKick(byte[] data)
  {
    GameNetHandler.backGround.post(new PagedRecordListLoader(this, data));
  }

  /**
   * Clears the record and every member slot, shows the status icon and returns to page 0; the
   * label texts stay as they were.
   */
  public final void clearClanInfo()
  {
    synchronized (this)
    {
      if (this.session == null)
        return;
      this.clanInfo.name = "";
      this.clanInfo.title = " ";
      this.clanInfo.width = 0;
      this.clanInfo.height = 0;
      this.clanInfo.posX = 0;
      this.clanInfo.posY = 0;
      this.clanInfo.widthPx = 0;
      this.clanInfo.columns = 0;
      this.clanInfo.rows = 0;
      this.clanInfo.index = 0;
      this.clanInfo.message = "";
      this.clanInfo.visibleCount = 0;
      this.clanInfo.spacing = 0;
      for (int i = 0; i < this.clanInfo.buttons.length; i++)
        this.clanInfo.buttons[i] = null;

      this.statusIcon.setVisible(true);
      this.tabDialog.setPageIndex((byte)0);
    }
  }

  public final void onMemberRoleChange(byte[] data)
  {
    synchronized (this)
    {
      if (this.session == null)
        return;
      // The member key is read at offset 4 and the role at offset 8; when the key is the player's
      // own, the player's familyRank is updated as well.
      int memberKey = GameSocketThread.readIntLE(data, 4);
      short roleValue = GameSocketThread.readShortLE(data, 8);
      if (memberKey == this.gameState.playerId)
        this.gameState.familyRank = (byte)roleValue;
      // Slots that are not loaded yet are null and are skipped.
      for (int k = 0; k < this.clanInfo.columns; k++)
      {
        if ((this.clanInfo.buttons[k] == null) || (this.clanInfo.buttons[k].key != memberKey))
          continue;
        this.clanInfo.buttons[k].state = (byte)roleValue;
        ((TextDlgItem)this.clanInfo.buttons[k].widget.findChildById(3)).setItemText(ClanManager.ROLE_NAMES[roleValue]);
        this.clanInfo.buttons[k].state = (byte)roleValue;
        break;
      }
    }
  }

  /**
   * Unlike the other packet handlers it takes no lock itself; only the clearClanInfo call does.
   */
  public final void onMemberLeave(byte[] data)
  {
    int k = 0;
    int memberKey = GameSocketThread.readIntLE(data, 4);
    short familyValue = GameSocketThread.readShortLE(data, 8);
    String memberName = GameSocketThread.readUnicodeString(data, 10);
    // The player is treated as leaving only when both the family id and the member key match; then
    // all family and guild ids and ranks drop to 0.
    if ((familyValue == this.gameState.familyId) && (memberKey == this.gameState.playerId))
    {
      clearClanInfo();

      this.gameState.guildRank = 0;
      this.gameState.familyRank = 0;
      this.gameState.guildId = 0;
      this.gameState.familyId = 0;
      BattleScene.hud.sendSystemMessage("你退出了家族", 3);
    }
    else
    {
      if (familyValue == this.gameState.familyId)
        BattleScene.hud.sendSystemMessage("\"" + memberName + "\"退出了家族", 3);
      else {
        BattleScene.hud.sendSystemMessage("\"" + memberName + "\"退出了帮会", 3);
      }
      // clanInfo.width is the short parsed at offset 66 in onClanUpdate; rows are only removed
      // when it equals the packet's family value.
      if (familyValue == this.clanInfo.width)
      {
        for (; k < this.clanInfo.columns; k++)
        {
          if ((this.clanInfo.buttons[k] == null) || (this.clanInfo.buttons[k].key != memberKey))
            continue;
          this.clanInfo.columns -= 1;
          TaskButton removed = this.clanInfo.buttons[k];
          // Shifts the rest of the array down by one; for example with slots A, B, C, when B
          // leaves C moves to index 1 and columns goes from 3 to 2.
          for (; k < this.clanInfo.buttons.length - 1; k++)
            this.clanInfo.buttons[k] = this.clanInfo.buttons[(k + 1)];
          this.clanInfo.buttons[(this.clanInfo.buttons.length - 1)] = null;
          // The removed row goes to a posted updater, and the method returns after the first
          // match.
          GameNetHandler.backGround.post(new ProgressUpdater(this, removed));
          return;
        }
      }
    }
  }
}
