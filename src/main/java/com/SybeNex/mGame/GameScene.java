/*
 * Builds and runs a shop screen from one server packet. The constructor splits the mode byte and
 * keeps the packet body after its 32-byte header. onFinish() then loads the layout resource, and
 * loadScene() creates the dialog, fills the currency bar and clones one row per entry, using the
 * widgets of the layout's first entry as templates. In play mode 0 the entries go onto a single
 * board; in other modes they are spread over the pages of a tab dialog, beside a second tab panel
 * whose rows loadData parses from a separate block and hands to posted tasks. onEvent turns
 * presses into panel switches, small int requests sent on the scene's dataSource, or a purchase
 * passed to the host's item sender, while onHit, onHitRange and onRecover send drags to the list
 * under the pointer.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

/**
 * loadScene registers this scene as the created dialog's listener, so widget callbacks for that
 * window arrive in the handler methods below.
 */
public final class GameScene extends ObjectBase implements ActionListener {
    Window window;
    /**
     * Layout resource handed to host.createDialog. onFinish() loads it only when it is still null,
     * a -31 message replaces it, and reset drops it.
     */
    byte[] payload;
    /**
     * Packet body without its 32-byte header. Offsets 0-1 hold the entry count, including the
     * template entry, and the template entry itself is parsed from offset 4 by buildTree.
     */
    byte[] dataBytes;
    GameNetHandler host;
    DrawDialogItem overlay;
    PanelNode board;
    /**
     * Tab dialog used when playMode is not 0. Board mode never assigns it, so the handlers test
     * playMode before reading it.
     */
    TabDialog mainPanel;

    /**
     * Detail popup opened in onEvent when a tagged entry that is not a VIP row is pressed.
     */
    ItemPanel resultPanel;

    /**
     * Template entry container. Its width divided into the list width gives the number of entries
     * per row, and its position is copied into every cloned entry.
     */
    PanelNode rootView;
    TextDlgItem titleLabel;
    TextDlgItem coinLabel;
    TextDlgItem tokenLabel;
    TextDlgItem levelLabel;
    TextDlgItem scoreLabel;
    ActionHandler3 pointsLabel;
    LinkDlgItem priceHint;
    BitmapItem actionButton;
    BitmapItem rewardButton;
    /**
     * Rows of the first int table in loadData. Each row has valuesPerRow ints read little-endian.
     */
    IntArrayKey[] itemSlots;
    /**
     * Rows of the second table in loadData, each resolved to a name and a text through indexes 1
     * and 3 of its values.
     */
    StringPairKey[] choiceSlots;
    /**
     * The same widget as the one whose alpha loadScene sets from levelText. Panel switching in
     * onEvent sets its alpha to 0 or 30.
     */
    ActionHandler3 freeLabel;

    /**
     * Resource id passed to BackGround.loadResource in onFinish() to fetch the layout payload.
     */
    short itemId;
    /**
     * costPrimary, cardKind and costSecondary are not read by the scene itself; they are only
     * forwarded unchanged to host.itemSender.setup on each purchase.
     */
    short costPrimary;
    /**
     * 0 selects the single-board layout. Any other value selects the tabbed main panel, and the
     * scroll handlers give special treatment only to value 1.
     */
    byte playMode;
    /**
     * Must parse as a signed byte, because loadScene passes it to Byte.parseByte for an alpha
     * value.
     */
    String levelText;
    byte cardKind;
    /**
     * Low five bits of the mode byte. Values 1, 2 and 4 choose which currencies the bar shows,
     * which reward icon frame is used and which balance a purchase checks.
     */
    byte modeCode;
    byte costSecondary;
    /**
     * 0 for plain modes, 1 when the mode byte's top bits are 7, and 2 when they are 6. Tier 2
     * greys out and disables every buy button.
     */
    byte rankTier=0;
    /**
     * Page of mainPanel to open on first build when positive. Tiers 1 and 2 take it from
     * gameState.tabIndex instead of the packet.
     */
    byte bonusType;
    boolean loading;
    /**
     * Set by loadData once a VIP data block has been parsed. A later loadScene then sends request
     * 3 on dataSource.
     */
    boolean dataReady=false;
    /**
     * Resolved lazily by the first loadData call. onFinish(Window, short) uses it being non-null
     * to decide whether the VIP widget references need clearing.
     */
    TabDialog vipPanel;
    BitmapItem vipButton;

    BitmapItem refillButton;

    BitmapItem upgradeButton;

    BitmapItem extraButton;

    /**
     * Only looked up when dataSource is 247, and shown there while both balances are below 50.
     */
    ActionHandler3 balanceLabel;

    PanelNode cardView;
    TextDlgItem cardTitle;

    ActionHandler3 cardCount;
    BitmapItem cardButtonA;
    BitmapItem cardButtonB;
    TextDlgItem cardNote;

    BitmapItem cardToggle;
    ActionHandler3 cardTimer;
    ActionHandler3 cardBadge;
    PanelNode cardGroup;
    TextDlgItem cardInfo;

    ActionHandler3 cardStatus;
    BitmapItem cardAction;
    BitmapItem cardSwitch;
    /**
     * Assigned in loadScene only for mode 4 with dataSource 247, so it points at the latest such
     * scene.
     */
    public static GameScene activeScene;
    public static final byte[] levelBits;
    /**
     * Static, so each new scene overwrites the seed of the one before.
     */
    static int sceneSeed;
    public static final int[] directionMasks;

    static {
        levelBits=new byte[]{2,1,4,4,4};
        // Index i is a tab page and the value is its mask bit, e.g. mask bit 1 goes to page 1 and
        // bit 2 to page 0. All eight bits appear, so any non-zero mask byte selects at least one
        // page.
        directionMasks=new int[]{2,1,4,128,8,32,16,64};
    }

    /**
     * Only decodes arguments and copies data. The dialog is built later by onFinish() or by a -31
     * message, and packet offsets for each argument are listed on open.
     */
    public GameScene(GameNetHandler gameContext,int seed,short imageId,byte playMode,String levelText, byte modeByte,short scrollRate,short costPrimary,byte cardKind,byte costSecondary, byte[] data) {
        host =gameContext;
        sceneSeed=seed;
        // This value is the first argument of every request packet the scene sends, and 247 marks
        // the variant that sets activeScene and plays talk lines.
        dataSource=scrollRate;
        char rawByte=0;
        // Converts the signed byte to 0..255 so that the shift below sees the top three bits, e.g.
        // -28 becomes 228.
        if(modeByte<0) {
            rawByte = (char) (modeByte + 256);
        }else{
            rawByte=(char)modeByte;
        }
        // Values above 31 carry a bonus in bits 5-7. For example, 0x44 (68) gives bonusType 2,
        // rankTier 0 and modeCode 4, while 228 gives top bits 7, so rankTier 1, the page comes
        // from tabIndex, and modeCode is 228 & 31 = 4.
        if(rawByte> 0x1f) {
            bonusType = (byte) (rawByte >> 5);
            // Top-bit values 6 and 7 are not pages: they select a tier, and the page to open is
            // taken from the current game state.
            if(bonusType>=6){
                if(bonusType==7){
                    rankTier =1;
                }else{
                    rankTier =2;
                }
                bonusType= GameNetHandler.gameState.tabIndex;
            }else{
                rankTier =0;
            }
            this.modeCode = (byte) (rawByte & 0x1f);
        }else{
            // At 31 or below the byte is the mode itself, with no bonus page and no tier.
            rankTier=0;
            bonusType =0;
            this.modeCode =modeByte;
        }
        this.levelText = levelText;
        this.itemId = imageId;
        this.playMode = playMode;
        this.costPrimary =costPrimary;
        this.costSecondary =costSecondary;
        this.cardKind =cardKind;
        // Drops the 32-byte header that open's offsets cover. A packet shorter than 32 bytes makes
        // the array size negative and throws.
        dataBytes =new byte[data.length-32];
        System.arraycopy(data,32,dataBytes,0, dataBytes.length);
        loading=false;
        // Created once per scene and reused for every detail popup that onEvent opens.
        resultPanel= ItemPanel.open((short) 0,null,"");
    }

    /**
     * The mall or shop frame (dispatcher 0x1D03, the answer to the function bar's 247/1): from 4 the
     * session seed (int), the layout id, playMode, the mode byte, the arg (e.g. 247), the purchase
     * code, payType, the purchase dialog kind, the alpha text in a 14-byte UTF-16 slot at 18, and
     * from 32 the entry list (the constructor drops the first 32 bytes). Builds and shows the screen.
     */
    static void open(byte[] packet) {
        // onFinish() runs immediately on the new scene, so the resource load and the layout both
        // happen inside this call.
        new GameScene(BackGround.netHandler, GameSocketThread.readIntLE(packet, 4), GameSocketThread.readShortLE(packet, 8),
                packet[10], GameSocketThread.readUnicodeString(packet, 18), packet[11], GameSocketThread.readShortLE(packet, 12),
                GameSocketThread.readShortLE(packet, 14), packet[16], packet[17], packet).onFinish();
    }

    /**
     * Binds the template widgets under root's child 1 and fills them from the first entry at
     * offset 4 of dataBytes. It returns the offset just after that entry, where the next entry's
     * group and mask bytes begin. buildNode later clones these templates, so this must run before
     * any buildNode call.
     */
    private int buildTree(ScrollContainer root) {
        rootView=(PanelNode) root.findChildById(1);
        titleLabel=(TextDlgItem) rootView.findChildById(1);
        pointsLabel=(ActionHandler3) rootView.findChildById(2);
        levelLabel=(TextDlgItem) rootView.findChildById(4);
        scoreLabel=(TextDlgItem) rootView.findChildById(3);
        actionButton=(BitmapItem) rootView.findChildById(5);
        priceHint=(LinkDlgItem) rootView.findChildById(6);
        rewardButton=(BitmapItem) rootView.findChildById(7);
        // The entry id is stored on the template container and action button, just as buildNode
        // gives each clone its id.
        rootView.dataSource= GameSocketThread.readShortLE(dataBytes,4);
        int cursor=4;
        byte slot = dataBytes[6];
        // The kind byte doubles as a colour index. Values outside colorTable leave the title at
        // its layout colour.
        if(slot>=0&&slot<GameTables.colorTable.length) {
            titleLabel.setTextColor(GameTables.colorTable[slot]);
        }
        // Skips the 2-byte id at 4 and the kind byte at 6. The width byte at 7 follows.
        cursor+=3;
        StatusBlock itemData = new StatusBlock();

        itemData.category =slot;
        itemData.width =GameSocketThread.readUnsignedByte(dataBytes,7);
        cursor++;
        itemData.iconId = GameSocketThread.readShortLE(dataBytes,8);
        cursor+=2;
        itemData.price = GameSocketThread.readIntLE(dataBytes,10);
        cursor+=4;
        // Original price is used only to decide whether the struck-through hint is shown.
        int original = GameSocketThread.readIntLE(dataBytes,14);
        cursor+=4;
        // Count byte at 18. Byte 19 is skipped, so the name starts at the even offset 20.
        itemData.height = dataBytes[18];
        cursor+=2;
        itemData.name = GameSocketThread.readUnicodeString(dataBytes,20);
        // UTF-16 name plus a 2-byte terminator, e.g. a 3-character name takes 8 bytes.
        cursor+=itemData.name.length()*2+2;
        // The width byte is displayed as a level inside a fixed suffix text.
        levelLabel.setItemText("("+ String.valueOf(itemData.width)+"级)");
        // Fixed slot, origin and quality for every shop entry, matching the values buildNode uses.
        itemData.slot =-1;
        itemData.originY=100;
        itemData.quality=3;
        itemData.itemId =rootView.dataSource;
        rootView.tag =itemData;
        pointsLabel.enableIconDraw();
        pointsLabel.setItem(itemData);
        pointsLabel.tag =itemData;
        scoreLabel.setItemText(String.valueOf(itemData.price));
        actionButton.dataSource =rootView.dataSource;
        actionButton.tag =itemData;
        // The old price appears only when it is strictly higher than the current one and the
        // layout has the hint widget; otherwise the hint keeps its layout state.
        if(original>itemData.price&&priceHint!=null){
            if(BackGround.sizeIndex ==0){
                priceHint.setFontSize(14.0f);
            }else{
                priceHint.setFontSize(20.0f);
            }
            priceHint.setItemText("原价"+original);
            priceHint.setVisible(true);
            priceHint.setUnderLine((byte) 2);
        }
        // Picks the reward icon frame per currency mode. Other modes leave the layout frame.
        switch (modeCode){
            case 1:
                rewardButton.setRectId(0);
                break;
            case 2:
                rewardButton.setRectId(1);
                break;
            case 4:
                rewardButton.setRectId(3);
                break;
        }
        titleLabel.setItemText(itemData.name);
        // Cursor runs 4, 7, 8, 10, 14, 18, 20, then past the name, so a 3-character name returns
        // 28.
        return cursor;
    }

    /**
     * Parses one entry at offset, using the same layout as buildTree, and returns the offset just
     * past it. It then adds a copy of every template widget under a new container on parent. A top
     * of rootView.clientOrgY with style 16 starts a new row, and top 0 with style 10 continues the
     * current row. The caller chooses which.
     */
    private int buildNode(ScrollContainer parent, byte[] src, int offset, short style, int top, int left) {
        // Field order is id 2, kind 1, width 1, icon 2, price 4, original 4, count 1, pad 1, name.
        // That is 16 fixed bytes before the UTF-16 string.
        int res=offset;
        short itemId=GameSocketThread.readShortLE(src, res);
        res+=2;
        byte kind = src[res++];
        short width=GameSocketThread.readUnsignedByte(src, res);
        res++;
        short value=GameSocketThread.readShortLE(src, res);
        res+=2;
        int price=GameSocketThread.readIntLE(src, res);
        res+=4;
        int original=GameSocketThread.readIntLE(src, res);
        res+=4;
        // Count becomes itemData.height, which onEvent uses in mode 4 to choose the balance and
        // purchase type.
        byte count=src[res];
        res+=2;
        String name=GameSocketThread.readUnicodeString(src, res);
        res+=name.length()*2+2;
        StatusBlock itemData = new StatusBlock();
        itemData.itemId =itemId;
        itemData.height =count;
        itemData.width =width;
        itemData.name =name;
        itemData.category =kind;
        itemData.iconId =value;
        itemData.price =price;
        itemData.slot =-1;
        itemData.originY=100;
        itemData.quality=3;
        // The container gets the entry id as its own id, which is what enableItems and
        // disableItems search for. Its size and look are copied from the template container.
        PanelNode bg = new PanelNode(this, rootView.background,style, (short) 0, (short) 0, (byte) 3, rootView.layerIndex,rootView.innerOffset, (short) 0, rootView.groupId, left, top, rootView.clientOrgW, rootView.clientOrgH, rootView.flags, itemId, parent, null, (byte)0, (byte)0,(byte)0,this);
        parent.addChild(bg);
        bg.tag =itemData;

        TextDlgItem title;
        // Title colour comes from colorTable via the kind byte, falling back to the template's own
        // value.
        title = new TextDlgItem(this, null, titleLabel.styleCode, (short) 0, (short) 0, (byte) 1,
                (kind>=0&&kind<GameTables.colorTable.length?GameTables.colorTable[kind]:titleLabel.value), titleLabel.clientOrgX, titleLabel.clientOrgY, titleLabel.clientOrgW, titleLabel.clientOrgH, titleLabel.dataSource, titleLabel.flags, name, bg, (byte) 0, null);

        TextDlgItem level;
        level = new TextDlgItem(this, null, levelLabel.styleCode, (short) 0, (short) 0, (byte) 1,
                levelLabel.value, levelLabel.clientOrgX, levelLabel.clientOrgY, levelLabel.clientOrgW, levelLabel.clientOrgH, levelLabel.dataSource, levelLabel.flags, "(" + String.valueOf(width) + "级)",
                bg, (byte) 0, null);

        ActionHandler3 icon = new ActionHandler3(this, 0, null, (byte) 0, (byte) 0,
                pointsLabel.styleCode, (short) 0, (short) 0, (byte) 3, '\0',
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, pointsLabel.clientOrgX, pointsLabel.clientOrgY, pointsLabel.clientOrgW, pointsLabel.clientOrgH, pointsLabel.dataSource, pointsLabel.flags, "", bg, null, null);
        icon.enableIconDraw();
        icon.setItem(itemData);
        icon.tag =itemData;

        BitmapItem rewardIcon;
            // Reward icon copies the template reward button but takes its flags from the action
            // button template.
            rewardIcon = new BitmapItem(this,
                    null, rewardButton.styleCode, rewardButton.anchorX, rewardButton.anchorY,(byte)  1, rewardButton.kind3,
                    rewardButton.imgData2,rewardButton.offsetX,rewardButton.offsetY, rewardButton.clientOrgX, rewardButton.clientOrgY, rewardButton.clientOrgW, rewardButton.clientOrgH,rewardButton.dataSource,actionButton.flags,"",bg, null, bg);


        TextDlgItem priceLabel;
        priceLabel = new TextDlgItem(this, null, scoreLabel.styleCode, (short) 0, (short) 0, (byte) 1,
                scoreLabel.value, scoreLabel.clientOrgX, scoreLabel.clientOrgY, scoreLabel.clientOrgW, scoreLabel.clientOrgH, scoreLabel.dataSource, scoreLabel.flags, String.valueOf(price), bg, (byte) 0, null);

        BitmapItem buyButton;

            // The buy button also gets the entry id, so a container and its button share one id
            // and enableItems finds the button inside the container found by that same id.
            buyButton = new BitmapItem(this, null, actionButton.styleCode, actionButton.anchorX, actionButton.anchorY, (byte) 3,actionButton.kind3,
                    actionButton.imgData2,actionButton.offsetX,actionButton.offsetY,actionButton.clientOrgX, actionButton.clientOrgY, actionButton.clientOrgW, actionButton.clientOrgH,itemId,actionButton.flags,"",bg, null, bg);
        // Tier 2 scenes list entries whose buy buttons cannot be pressed.
        if(this.rankTier ==2){
            buyButton.setGrey(true);
            buyButton.enabled=false;
        }
        buyButton.tag =itemData;

        LinkDlgItem oldPrice=null;
        // Same old-price rule as buildTree, with layout flag bit 0 forced on for the clone.
        if(original >price&&priceHint!=null){
                oldPrice = new LinkDlgItem(this, null, (short) 0, priceHint.styleCode, (short) 0, (short) 0, (byte) (priceHint.layoutFlags | 1), priceHint.color,
                        priceHint.clientOrgX, priceHint.clientOrgY, priceHint.clientOrgW, priceHint.clientOrgH, priceHint.dataSource, priceHint.flags, "原价"+original, bg, null,(byte)0,null);
                oldPrice.setUnderLine((byte)2);
                if(BackGround.sizeIndex ==0){
                    oldPrice.setFontSize(14.0f);
                }else{
                    oldPrice.setFontSize(20.0f);
                }
        }
        switch (modeCode){
            case 1:
                rewardIcon.setRectId(0);
                break;
            case 2:
                rewardIcon.setRectId(1);
                break;
            case 4:
                // In mode 4, entries with these three names switch to image 5010 frame 1 instead
                // of frame 3.
                if(name.equalsIgnoreCase("金票")||name.equalsIgnoreCase("大金票")||name.equalsIgnoreCase("金叶子")){
                    rewardIcon.setImageId((short) 5010);
                    rewardIcon.setRectId(1);
                }else{
                    rewardIcon.setRectId(3);
                }
                break;
        }
        // Children are attached only after all are built, so the entry appears complete. The old
        // price goes last and only when it was created.
        bg.addChild(title);
        bg.addChild(level);
        bg.addChild(icon);
        bg.addChild(rewardIcon);
        bg.addChild(priceLabel);
        bg.addChild(buyButton);
        if(oldPrice!=null){
            bg.addChild(oldPrice);
        }
        // Offset after the name, so the caller's next group byte sits at res.
        return res;
    }

    /**
     * Creates the dialog from payload and lays out every entry from dataBytes. It then picks the
     * opening page, shows the window, and for dataSource 247 shows the low-balance label and plays
     * a talk line. Both branches return false. It needs payload and dataBytes to be set, which is
     * not the case after reset.
     */
    private boolean loadScene() {
        window = this.host.createDialog(payload, 0, (ActionListener) this);
        BitmapItem firstCurrencyIcon=(BitmapItem) window.findChildById(6);
        BitmapItem secondCurrencyIcon=(BitmapItem) window.findChildById(7);
        ((ActionHandler3)window.findChildById(2)).setItemAlpha(Byte.parseByte(levelText));
        // The count includes the template entry, so the loops below start at 1 and build itemCount
        // minus 1 clones.
        short itemCount= GameSocketThread.readShortLE(dataBytes, 0);
        coinLabel =(TextDlgItem) window.findChildById(3);
        tokenLabel=(TextDlgItem) window.findChildById(4);
        // Each mode shows its own pair of balances with matching icon frames. onRecover keeps the
        // same pairing when balances change.
        switch (modeCode){
            case 1:
                coinLabel.setItemText(String.valueOf(GameNetHandler.gameState.mapFlagU));
                tokenLabel.setItemText(String.valueOf(GameNetHandler.gameState.mapFlagV));
                coinLabel.setTextColor(-986896);
                firstCurrencyIcon.setImageId((short) 5018);
                firstCurrencyIcon.setRectId(0);
                secondCurrencyIcon.setImageId((short) 5018);
                secondCurrencyIcon.setRectId(1);
                break;
            case 2:
                coinLabel.setItemText(String.valueOf(GameNetHandler.gameState.gridX));
                tokenLabel.setItemText(String.valueOf(GameNetHandler.gameState.mapFlagV));
                coinLabel.setTextColor(-32768);
                firstCurrencyIcon.setImageId((short) 5010);
                firstCurrencyIcon.setRectId(0);
                secondCurrencyIcon.setImageId((short) 5018);
                secondCurrencyIcon.setRectId(1);
                break;
            case 4:
                coinLabel.setItemText(String.valueOf(GameNetHandler.gameState.ingotCoupons));
                tokenLabel.setItemText(String.valueOf(GameNetHandler.gameState.gridY));
                coinLabel.setTextColor(-32768);
                firstCurrencyIcon.setImageId((short) 5010);
                firstCurrencyIcon.setRectId(1);
                secondCurrencyIcon.setImageId((short) 5018);
                secondCurrencyIcon.setRectId(3);
                // Only the mode-4 scene opened with dataSource 247 is published as activeScene.
                if(this.dataSource ==247){
                    activeScene =this;
                }
                break;
        }
        // Board mode puts every entry on one container, or on a tab dialog inside it, and needs no
        // VIP panel.
        if(playMode ==0){
            board =(PanelNode)window.findChildById(1);
            int cursor=buildTree(board);
            // Integer division, e.g. a 300-wide board with 96-wide entries gives 3 per row.
            int maxPerRow=board.clientOrgW/rootView.clientOrgW;
            int columnCount=0;
            TabDialog tabs=null;
            int[] offsets = null;
            // In board mode the group byte is skipped, so only the mask decides between tab pages
            // and the plain board.
            for(int level=1;level<itemCount;level++){
                // each entry is preceded by a group byte and a tab mask byte
                int maskPos=cursor+1;
                byte mask=dataBytes[maskPos];
                int entryStart=maskPos+1;
                // A non-zero mask places the entry on every tab page whose bit is set in it, e.g.
                // mask 0x05 gives pages 1 and 2.
                if(mask!=0){
                    // The tab dialog (child 100) and its per-page counters are fetched once, on
                    // the first masked entry, and columnCount records that this has happened.
                    if(columnCount ==0) {
                        tabs = (TabDialog) board.findChildById(100);
                        offsets = new int[tabs.pages.length];
                        columnCount = 1;
                    }
                    cursor=entryStart;
                    for(int pageIndex=0;pageIndex<directionMasks.length;pageIndex++){
                        if((directionMasks[pageIndex]&mask)!=0){
                            // Each page counts its own entries, so with 3 per row that page's 1st,
                            // 4th, 7th entries start rows. Every call reads the same entryStart,
                            // so cursor ends past this entry.
                            if (offsets[pageIndex] % maxPerRow == 0) {
                                cursor=buildNode(tabs.pages[pageIndex], dataBytes, entryStart, (short) 16, rootView.clientOrgY, rootView.clientOrgX);
                            } else {
                                cursor=buildNode(tabs.pages[pageIndex], dataBytes, entryStart, (short) 10, 0, rootView.clientOrgX);
                            }
                            offsets[pageIndex]++;
                        }
                    }
                }else if(level%maxPerRow ==0) {
                    cursor=buildNode(board,dataBytes,entryStart,(short)16,rootView.clientOrgY,rootView.clientOrgX);
                } else {
                    cursor=buildNode(board,dataBytes,entryStart,(short)10,0,rootView.clientOrgX);
                }
            }

            // Shown at once with no page selection or talk line, unlike the tabbed path.
            this.host.showDialog(window,true);
            return false;
        }

        // The template entry counts as group 0, since its group byte is never read.
        byte lastGroup=0;
        byte nodeType=1;
        // The tab dialog is tagged with this scene.
        mainPanel=(TabDialog)window.findChildById(1);
        mainPanel.tag =this;

        freeLabel=(ActionHandler3)window.findChildById(2);

        Item page;
        // Entries start on the top page. currentPage moves one step along prev each time the group
        // byte changes.
        Item currentPage = page = mainPanel.topChildren;
        ScrollContainer list= (ScrollContainer) ((Window) page).findChildById(1);
        int cursor=buildTree(list);
        // In tier 2 the template's own buy button is greyed too, matching the clones.
        if(this.rankTier ==2){
            actionButton.setGrey(true);
            actionButton.enabled=false;
        }
        int maxPerRow=list.clientOrgW/rootView.clientOrgW;
        int columnCount=0;
        TabDialog listScrollPane=null;
        int[] offsets = null;
        int level=1;
        // Each record is a group byte, a mask byte, then an entry in buildNode's layout.
        while(level<itemCount){
            // Group is read before the mask test, but the masked branch overwrites it with
            // lastGroup so tabbed entries never trigger a page move.
            byte group=dataBytes[cursor];
            byte mask=dataBytes[cursor+1];
            int entryStart=cursor+2;
            if(mask!=0){
                if(columnCount ==0){
                    // The sub-tab dialog is looked up on whichever page list points to when the
                    // first masked entry appears.
                    listScrollPane=(TabDialog)(list.findChildById(100));
                    offsets = new int[listScrollPane.pages.length];
                    columnCount=1;
                }
                cursor=entryStart;
                for(int pageIndex=0;pageIndex<directionMasks.length;pageIndex++){
                    if((directionMasks[pageIndex]&mask)!=0){
                        if (offsets[pageIndex] % maxPerRow == 0) {
                            cursor=buildNode(listScrollPane.pages[pageIndex], dataBytes, entryStart, (short) 16, rootView.clientOrgY, rootView.clientOrgX);
                        } else {
                            cursor=buildNode(listScrollPane.pages[pageIndex], dataBytes, entryStart, (short) 10, 0, rootView.clientOrgX);
                        }
                        offsets[pageIndex]++;
                    }
                }
                // Keeps lastGroup unchanged after a masked entry.
                group=lastGroup;
            }else if(group!=lastGroup){
                // a new group starts on the next page
                currentPage=(Item) currentPage.prev;
                list=(ScrollContainer)((Window) currentPage).findChildById(1);
                // Style 0 at the row position starts the new page's first row, and nodeType
                // restarts at 1 so that entry counts as position 0.
                cursor=buildNode(list,dataBytes,entryStart,(short)0, rootView.clientOrgY, rootView.clientOrgX);
                nodeType=1;
            }else{
                // With 3 per row, after a page's first entry nodeType goes 1, 2, 3, so the 3rd
                // entry after it starts the next row.
                if(nodeType%maxPerRow ==0) {
                    cursor=buildNode(list,dataBytes,entryStart,(short)16,rootView.clientOrgY,rootView.clientOrgX);
                } else {
                    cursor=buildNode(list,dataBytes,entryStart,(short)10,0,rootView.clientOrgX);
                }
                nodeType++;
                group=lastGroup;
            }
            level++;
            lastGroup=group;
        }
        // Only true when loadData already ran for this scene, so this rebuild re-requests the VIP
        // data block with request 3.
        if(dataReady){
            GameNetHandler.socketThread.sendShortBytesPacket(this.dataSource,(short)3,(byte)1,null);
        }
        // Remembers which refresh task to post. Posting waits until the window is shown.
        int pendingTask=0;
        // A bonus page from the packet takes priority over the guide and VIP page rules.
        if (this.bonusType> 0) {
            mainPanel.setPageIndex(this.bonusType);
        }else if(this.window.dataSource ==102){
            if(GameNetHandler.gameState.guideActive){
                ItemUtil current = ItemUtil.instance;
                if (current != null) {
                    switch (current.state){
                        case 0:
                            mainPanel.setPageIndex((byte) 0);
                            break;
                        case 1:
                            mainPanel.setPageIndex((byte) 2);
                            break;
                        case 2:
                            mainPanel.setPageIndex((byte) 3);
                            if(listScrollPane!=null){
                                StatusBlock item = current.selectedItem;
                                if(item!=null){
                                    // Maps the guide's selected item category to a sub-tab, e.g.
                                    // category 0 to page 1 and category 10 to page 3. Categories 5
                                    // and 6 and unlisted values leave the sub-tab alone.
                                    switch (item.category){
                                        case 0:
                                            listScrollPane.setPageIndex((byte) 1);
                                            break;
                                        case 1:
                                            listScrollPane.setPageIndex((byte) 0);
                                            break;
                                        case 2:
                                            listScrollPane.setPageIndex((byte) 2);
                                            break;
                                        case 3:
                                        case 4:
                                            listScrollPane.setPageIndex((byte) 4);
                                            break;
                                        case 7:
                                            listScrollPane.setPageIndex((byte) 6);
                                            break;
                                        case 8:
                                            listScrollPane.setPageIndex((byte) 5);
                                            break;
                                        case 9:
                                            listScrollPane.setPageIndex((byte) 7);
                                            break;
                                        case 10:
                                            listScrollPane.setPageIndex((byte) 3);
                                            break;
                                    }
                                }
                            }
                            break;
                        case 3:
                            mainPanel.setPageIndex((byte) 1);
                            break;
                        case 4:
                            mainPanel.setPageIndex((byte) 0);
                            pendingTask=1;
                            break;
                        case 5:
                            mainPanel.setPageIndex((byte) 2);
                            pendingTask=3;
                            break;
                    }
                }
            }else{
                // VIP levels 1-2 open page 5, 3-4 open page 4, and 5 opens page 2. Levels 4 and 5
                // also schedule a refresh.
                switch (GameNetHandler.gameState.vipLevel){
                    case 1:
                    case 2:
                        mainPanel.setPageIndex((byte) 5);
                        break;
                    case 3:
                        mainPanel.setPageIndex((byte) 4);
                        break;
                    case 4:
                        mainPanel.setPageIndex((byte) 4);
                        pendingTask=2;
                        break;
                    case 5:
                        mainPanel.setPageIndex((byte) 2);
                        pendingTask=3;
                        break;
                }
            }
        }
        // Shown before the refresh tasks are posted, so those tasks run against a visible window.
        this.host.showDialog(window, true);
        switch (pendingTask){
            case 1:
                // Each task is posted after a 50 ms pause on the calling thread.
                SystemClock.sleep(50L);
                GameNetHandler.backGround.post(new SlotZeroRefresh(this));
                break;
            case 2:
                SystemClock.sleep(50L);
                GameNetHandler.backGround.post(new SlotFourRefreshB(this));
                break;
            case 3:
                SystemClock.sleep(50L);
                GameNetHandler.backGround.post(new SlotTwoRefreshAlt(this));
                break;
        }
        if(this.dataSource ==247){
            balanceLabel =(ActionHandler3)(window.findChildById(23));
            // The label shows only when both balances are under 50. One balance of 50 or more
            // keeps it hidden.
            if(GameNetHandler.gameState.gridY <50&&GameNetHandler.gameState.ingotCoupons <50){
                balanceLabel.setVisible(true);
            }
            // Talk 3802 plays when the main panel is visible. Otherwise channels 1 to 109 get 3803
            // and all others, including 0, get 3804, as in onEvent case 22.
            if(mainPanel.isVisibleFlag()){
                this.window.talkId=3802;
            }else if(BackGround.channelId !=0&& BackGround.channelId <110){
                this.window.talkId=3803;
            }else{
                this.window.talkId=3804;
            }
            this.window.playTalk();
        }
        return false;
    }
    @Override
    public final byte onPress(int x, int y, byte param) {
        return 0;
    }

    @Override
    public final int getState(int i) {
        return 0;
    }

    @Override
    public final int onFinish(Window closed, short hash) {
        // Unlinks this.window, not the closed argument.
        GameNetHandler.gameState.removeNode(window);
        coinLabel = null;
        tokenLabel = null;
        titleLabel = null;
        pointsLabel = null;
        levelLabel = null;
        scoreLabel = null;
        priceHint = null;
        actionButton = null;
        rewardButton = null;
        window = null;
        mainPanel = null;
        // The VIP references exist only after loadData has resolved vipPanel, so they are cleared
        // only in that case.
        if (vipPanel != null) {
            vipPanel = null;
            vipButton = null;
            balanceLabel = null;
            refillButton = null;
            cardView = null;
            cardTitle = null;
            cardCount = null;
            cardButtonA = null;
            cardButtonB = null;
            cardNote = null;
            cardToggle = null;
            cardTimer = null;
            cardBadge = null;
            cardGroup = null;
            cardInfo = null;
            cardStatus = null;
            cardAction = null;
            overlay = null;
            itemSlots = null;
            choiceSlots = null;
        }
        return 0;
    }

    @Override
    public final int getCost(Item source) {
        return 0;
    }

    @Override
    public final int onEvent(Item source, short hash) {
        // Kind -53 buttons: untagged ones are panel controls, Row-tagged ones belong to the VIP
        // panel, and StatusBlock-tagged ones are buy buttons.
        if (source.kind == -53) {
            // Untagged buttons are identified by the hash passed with the event.
            if(source.tag==null){
                switch (hash) {
                    case 6:
                    case 7:
                        // Hashes 6 and 7 are the two currency icons. Their text4 is shown as a
                        // tooltip unless one is already up.
                        if (!BackGround.gameThread.toolTipShowing) {
                            BackGround.gameThread.showToolTip(((BitmapItem) source).text4);
                        }
                        break;
                    case 21:
                        // Hash 21 returns to the main panel: freeLabel alpha 0, the button frames
                        // swapped back, and talk 3802.
                        freeLabel.setItemAlpha((byte) 0);
                        vipButton.setRectId(0);
                        refillButton.setRectId(3);
                        mainPanel.setVisible(true);
                        vipPanel.setVisible(false);
                        window.talkId=3802;
                        window.playTalk();
                        break;
                    case 22:
                        // Hash 22 opens the VIP panel on page 0 and hides the low-balance label.
                        // The talk line follows the same channel rule as loadScene.
                        balanceLabel.setVisible(false);
                        freeLabel.setItemAlpha((byte) 30);
                        vipButton.setRectId(1);
                        refillButton.setRectId(2);
                        mainPanel.setVisible(false);
                        vipPanel.setVisible(true);
                        vipPanel.setPageIndex((byte) 0);
                        BackGround.gameThread.showToolTip("亲，在面板上选面额即可充值！");
                        if( BackGround.channelId !=0&& BackGround.channelId <110){
                            window.talkId=3803;
                        }else{
                            window.talkId=3804;
                        }
                        window.playTalk();
                        break;
                    // Hash 50 and every other untagged hash close the window.
                    case 50:
                        window.release();
                        break;
                    default:
                        window.release();
                        break;
                }
            }else if(playMode!=0&&!mainPanel.isVisibleFlag()){
                IntArrayKey row=(IntArrayKey)source.tag;
                if(vipPanel.pageIndex ==0){
                    // Page 0 rows go to the activity's third-party pay call with row values 0 and
                    // 3. Rows on other pages send request 5 carrying value 0 as a little-endian
                    // int.
                    BackGround.activity.ThirdPartPay(row.values[0],row.values[3]);
                }else{
                    byte[] bs=new byte[4];
                    GameSocketThread.writeIntLE(row.values[0],bs,0);
                    GameNetHandler.socketThread.sendShortBytesPacket(dataSource,(short)5,(byte)1,bs);
                    BackGround.gameThread.showToolTip("正在提交数据..");
                }
            }else{
                int coins;
                StatusBlock item = (StatusBlock) source.tag;
                // The balance passed to the sender depends on the currency mode. Modes other than
                // 1, 2 and 4 pass 0 and their own modeCode.
                switch (modeCode) {
                    case 1:
                        coins = GameNetHandler.gameState.mapFlagU;
                        break;
                    case 2:
                        coins = GameNetHandler.gameState.mapFlagV;
                        break;
                    case 4:
                        // In tier 0, entries with count 8 are paid from ingotCoupons with type 8,
                        // and all others from gridY with their count as the type. Tiers 1 and 2
                        // always use gridY with type 4.
                        if(this.rankTier ==0) {
                            if(item.height==8){
                                coins= GameNetHandler.gameState.ingotCoupons;
                                host.itemSender.setup(item, dataSource, costPrimary, cardKind, costSecondary, (byte) 8, rankTier, coins);
                                return 0;
                            }
                            coins= GameNetHandler.gameState.gridY;
                            host.itemSender.setup(item, dataSource, costPrimary, cardKind, costSecondary, (byte) item.height, rankTier, coins);
                            return 0;
                        }
                        coins = GameNetHandler.gameState.gridY;
                        host.itemSender.setup(item, dataSource, costPrimary, cardKind, costSecondary, (byte) 4, rankTier, coins);
                        return 0;
                    default:
                        coins = 0;
                        break;
                }
                // Modes 1 and 2 reach here with modeCode as the purchase type.
                host.itemSender.setup(item, dataSource, costPrimary, cardKind, costSecondary, modeCode, rankTier, coins);
            }
        } else if(source.tag!=null){
            // Tagged non-button items are VIP rows, sending request 4 with value 0, when the VIP
            // panel is showing. Otherwise they are entries, whose detail popup is opened with slot
            // reset to -1.
            if(playMode!=0&&!mainPanel.isVisibleFlag()){
                byte[] bs=new byte[4];
                GameSocketThread.writeIntLE(((IntArrayKey)source.tag).values[0],bs,0);
                GameNetHandler.socketThread.sendShortBytesPacket(dataSource,(short)4,(byte)1,bs);
            }else {
                StatusBlock item = (StatusBlock) source.tag;
                item.slot =-1;
                resultPanel.openItem(null, item, BackGround.gameThread.cursorX, false, null, null, new int[0], (byte) 7, false);
            }
        }else if(source.kind ==-62){
            switch (hash){
                case 7:
                {
                    IntArrayKey row=(IntArrayKey) source.parent.tag;
                    byte[] bs=new byte[4];
                    GameSocketThread.writeIntLE(row.values[1],bs,0);
                    GameNetHandler.socketThread.sendShortBytesPacket(dataSource,(short)8,(byte)1,bs);
                }
                break;
                case 8:
                {
                    IntArrayKey row=(IntArrayKey) source.parent.tag;
                    byte[] bs=new byte[4];
                    GameSocketThread.writeIntLE(row.values[1],bs,0);
                    GameNetHandler.socketThread.sendShortBytesPacket(dataSource,(short)9,(byte)1,bs);
                }
                break;
            }
        }
        return 0;
    }

    @Override
    public final int onHit(Item source, short hash, int value) {
        // Returns 1 when the hit marks a list as scrollable, else 0.
        int handled = 0;
        if(playMode==1){
            // Only tagged -102 items start a drag. The target is child 1 of the visible panel's
            // active page, or the active page of a sub-tab dialog (kind -101) when that is under
            // the pointer.
            if(source.kind==-102&&source.tag!=null){
                if(mainPanel.isVisibleFlag()){
                    ScrollContainer pane=(PanelNode)mainPanel.activeChild.findChildById(1);
                    if(pane.hoverItem.kind==-101){
                        ((TabDialog)pane.hoverItem).activeChild.markScrollable();
                    }else{
                        pane.markScrollable();
                    }
                }else{
                    ScrollContainer pane=(PanelNode)vipPanel.activeChild.findChildById(1);
                    if(pane.hoverItem.kind==-101){
                        ((TabDialog)pane.hoverItem).activeChild.markScrollable();
                    }else{
                        pane.markScrollable();
                    }
                }
                handled=1;
            }
        }else if(source!=window&&source!=board){
            if(board.hoverItem.kind==-101){
                ((TabDialog)board.hoverItem).activeChild.markScrollable();
            }else{
                board.markScrollable();
            }
            handled=1;
        }
        return handled;
    }

    @Override
    public final int onHitRange(Item source, short hash, int dx, int dy) {
        // Follows the same target choice as onHit, so a drag scrolls the same container that the
        // hit marked while the hover item and visible panel stay the same.
        int handled = 0;
        if(playMode==1){
            if(source.kind==-102&&source.tag!=null){
                if(mainPanel.isVisibleFlag()){
                    ScrollContainer pane=(PanelNode)mainPanel.activeChild.findChildById(1);
                    if(pane.hoverItem.kind==-101){
                        ((TabDialog)pane.hoverItem).activeChild.scrollIfPending(dx,dy);
                    }else{
                        pane.scrollIfPending(dx,dy);
                    }
                }else{
                    ScrollContainer pane=(PanelNode)vipPanel.activeChild.findChildById(1);
                    if(pane.hoverItem.kind==-101){
                        ((TabDialog)pane.hoverItem).activeChild.scrollIfPending(dx,dy);
                    }else{
                        pane.scrollIfPending(dx,dy);
                    }
                }
                handled=1;
            }
        }else if(source.kind==-102&&source.tag!=null){
            if(board.hoverItem.kind==-101){
                ((TabDialog)board.hoverItem).activeChild.scrollIfPending(dx,dy);
            }else{
                board.scrollIfPending(dx,dy);
            }
            handled=1;
        }
        return handled;
    }

    @Override
    public final void reset() {
        // Takes the scene lock shared with loadData and onFinish(), so a release never interleaves
        // with a VIP data parse or a rebuild.
        synchronized (this) {
            if (window != null) {
                window.release();
            }
            // Clearing both buffers forces onFinish() to reload the layout resource, while the
            // entry data cannot be rebuilt without a new packet.
            payload = null;
            dataBytes = null;
        }
    }

    @Override
    protected final void onEvent(int itemId, int arg, int messageId, int w, Object o) {
        Packet packet;
        switch (messageId){
            // Message -31 delivers the layout as a Packet payload and builds the scene from it the
            // same way onFinish() does when no window exists.
            case -31:
                packet=(Packet)o;
                payload=(byte[])packet.payload;
                loading =false;
                loadScene();
                GameNetHandler.gameState.pushEffect((Item) window);
                break;
            default:
                break;
        }
    }
    /**
     * Parses a VIP data block and hands it to a posted task for the window, then waits for that
     * task while holding the scene lock. The first call binds the VIP widgets and posts a
     * ListBuilder; later calls post a RefreshTask2 with the previous tables. Nothing happens when
     * no window exists.
     */
    public final void loadData(byte[] data, int pos){
        synchronized (this){
            Window current=window;
            if(current!=null){
                IntArrayKey[] oldItemSlots=itemSlots;
                StringPairKey[] oldChoiceSlots=choiceSlots;
                boolean init=false;
                // The VIP widgets are looked up only on the first call. Ids 20-24 come from the
                // window, and the card groups come from the first two VIP pages, reached through
                // topChildren and its prev.
                if(vipPanel==null) {
                    vipPanel=(TabDialog)current.findChildById(20);
                    vipButton=(BitmapItem)current.findChildById(21);
                    refillButton =(BitmapItem)current.findChildById(22);
                    upgradeButton=(BitmapItem)current.findChildById(24);
                    extraButton=(BitmapItem)(vipPanel.findChildById(3));
                    vipButton.setVisible(true);
                    refillButton.setVisible(true);
                    ScrollContainer firstPage=(ScrollContainer) vipPanel.topChildren;
                    cardView=(PanelNode)((ScrollContainer) firstPage.findChildById(1)).findChildById(1);
                    cardTitle=(TextDlgItem)cardView.findChildById(1);
                    cardCount=(ActionHandler3)cardView.findChildById(2);
                    cardButtonA =(BitmapItem) cardView.findChildById(3);
                    cardButtonB =(BitmapItem) cardView.findChildById(4);
                    cardNote=(TextDlgItem)cardView.findChildById(5);
                    cardToggle=(BitmapItem)cardView.findChildById(6);
                    cardTimer=(ActionHandler3)cardView.findChildById(7);
                    cardBadge =(ActionHandler3)cardView.findChildById(8);
                    cardGroup=(PanelNode) ((ScrollContainer) ((ScrollContainer) firstPage.prev).findChildById(1)).findChildById(1);
                    cardInfo=(TextDlgItem)cardGroup.findChildById(1);
                    cardStatus=(ActionHandler3)cardGroup.findChildById(2);
                    cardAction=(BitmapItem) cardGroup.findChildById(3);
                    overlay=(DrawDialogItem) cardGroup.findChildById(4);
                    cardSwitch=(BitmapItem) cardGroup.findChildById(5);
                    init=true;
                }
                dataReady =true;
                // The counts are read at fixed offsets 4 and 5, while the values start at pos+2,
                // which is right after them when pos is 4. For example, 2 rows of 4 values use 32
                // bytes.
                byte rowCount=data[4];
                int cursor=pos+1+1;
                byte valuesPerRow=data[5];
                // Negative counts give empty arrays, and the loops do not run because i < count is
                // false.
                itemSlots =new IntArrayKey[Math.max(0,rowCount)];
                for(int i=0;i<rowCount;i++){

                    IntArrayKey row=new IntArrayKey();
                    itemSlots[i]=row;
                    row.values=new int[Math.max(0,valuesPerRow)];
                    for(int j=0;j<valuesPerRow;j++){
                        row.values[j]=GameSocketThread.readIntLE(data, cursor);
                        cursor+=4;
                    }
                }
                // Free UTF-16 string passed only to ListBuilder on the first call.
                String rawStrings=GameSocketThread.readUnicodeString(data, cursor);
                cursor+=rawStrings.length()*2+2;
                byte bitSize=data[cursor];
                cursor++;
                // The names table and then the texts table, each a count byte followed by that
                // many terminated UTF-16 strings.
                String[] names=new String[Math.max(0,bitSize)];
                for(int i=0;i<bitSize;i++){
                    names[i]= GameSocketThread.readUnicodeString(data, cursor);
                    cursor+=names[i].length()*2+2;
                }
                bitSize=data[cursor];
                cursor++;
                String[] texts=new String[Math.max(0,bitSize)];
                for(int i=0;i<bitSize;i++){
                    texts[i]= GameSocketThread.readUnicodeString(data, cursor);
                    cursor+=texts[i].length()*2+2;
                }
               rowCount=data[cursor];
               cursor++;
                valuesPerRow=data[cursor];
                cursor++;
                choiceSlots =new StringPairKey[Math.max(0,rowCount)];
                for(int i=0;i<rowCount;i++){
                    StringPairKey choice=new StringPairKey();
                    choiceSlots[i]= choice;
                    choice.values=new int[Math.max(0,valuesPerRow)];
                    for(int j=0;j<valuesPerRow;j++){
                        choice.values[j]= GameSocketThread.readIntLE(data,cursor);
                        cursor+=4;
                    }
                    // Value 3 indexes texts and value 1 indexes names. A missing, negative or
                    // out-of-range index gives an empty string, e.g. values {5, 9, 0, 1} with two
                    // names takes texts[1] and an empty name.
                    int textIndex=choice.values.length>3?choice.values[3]:-1;
                    if(textIndex>=0&&textIndex<texts.length){
                        choice.valueKey=texts[textIndex];
                    }else{
                        choice.valueKey="";
                    }
                    int nameIndex=choice.values.length>1?choice.values[1]:-1;
                    choice.nameKey=(nameIndex>=0&&nameIndex<names.length)?names[nameIndex]:"";
                }
                // Single-byte flag shared with the posted task. The task is given this array, so a
                // non-zero byte ends the wait below.
                final byte[] buff=new byte[1];
                if(!init) {
                    GameNetHandler.backGround.post(new RefreshTask2(this, oldItemSlots, oldChoiceSlots,buff));
                }else{
                    GameNetHandler.backGround.post(new ListBuilder(this, rawStrings,buff));
                }
                // wait for the scheduled task to signal completion, with a time limit
                int keepTime=0;
                // Polls every 50 ms and gives up after 102 sleeps, about 5.1 seconds. The scene
                // lock stays held the whole time, so reset and onFinish() wait too.
                while (buff[0]==0) {
                    SystemClock.sleep(50L);
                    int timeout = 100;
                    if(keepTime >timeout){
                        break;
                    }
                    keepTime++;
                }
            }
        }
    }
    /**
     * Re-enables buy buttons from 3-byte records starting at offset 8: a 2-byte entry id, then a
     * page byte. For example, itemCount 2 reads offsets 8-13.
     */
    public final void enableItems(byte[] data,short itemCount){
        byte lastLevel=-1;
        PanelNode page= null;
        int n=0;
        int offset=8;
        while(n<itemCount){
            short key= GameSocketThread.readShortLE(data, offset);
            offset+=2;
            byte level=data[offset];
            offset++;
            if(level !=lastLevel){
                // Page byte n refers to mainPanel child n+1. Its list (child 1) is looked up again
                // only when the page byte changes between records.
                page=(PanelNode)(((Window)mainPanel.findChildById(level +1)).findChildById(1));
                lastLevel=level;
            }
            // The entry container and its buy button share the entry id, as buildNode assigns
            // them. A missing container or button skips the record.
            PanelNode entry=(PanelNode)page.findChildById((int) key);
            if(entry!=null){
                BitmapItem button=(BitmapItem)entry.findChildById((int) key);
                if(button!=null){
                    button.setGrey(false);
                    button.enabled=true;
                }
            }
            n++;
        }
    }
    @Override
    protected final byte onFinish() {
        synchronized (this) {
            if (payload == null) {
                // The load request is type 9 for the layout id, and is skipped when a payload is
                // already held.
                payload = BackGround.loadResource(this.itemId, (byte) 9, new LoadRequest());
            }
            if (window == null) {
                loadScene();
                GameNetHandler.gameState.pushEffect((Item) window);
            } else {
                BackGround.netHandler.bringToFront(window);
                BackGround.netHandler.activeWindow = window;
                // Repeats loadScene's opening page rules for layout 102, but posts different
                // refresh tasks without the 50 ms pause and does not look at bonusType.
                if (window.dataSource == 102) {
                    if (GameNetHandler.gameState.guideActive) {
                        ItemUtil current = ItemUtil.instance;
                        if(current != null) {
                            switch (current.state){
                                case 0:
                                    mainPanel.setPageIndex((byte) 0);
                                    break;
                                case 1:
                                    mainPanel.setPageIndex((byte) 2);
                                    break;
                                case 2:
                                    mainPanel.setPageIndex((byte) 3);
                                    // Here the sub-tab dialog is reached through the page 3 list,
                                    // child 100, because the local from loadScene is not kept.
                                    TabDialog listScrollPane=(TabDialog)((PanelNode)mainPanel.pages[3].findChildById(1)).findChildById(100);

                                        if(listScrollPane!=null){
                                            StatusBlock item = current.selectedItem;
                                            if(item!=null){
                                            switch (item.category){
                                                case 0:
                                                    listScrollPane.setPageIndex((byte) 1);
                                                    break;
                                                case 1:
                                                    listScrollPane.setPageIndex((byte) 0);
                                                    break;
                                                case 2:
                                                    listScrollPane.setPageIndex((byte) 2);
                                                    break;
                                                case 3:
                                                case 4:
                                                    listScrollPane.setPageIndex((byte) 4);
                                                    break;
                                                case 7:
                                                    listScrollPane.setPageIndex((byte) 6);
                                                    break;
                                                case 8:
                                                    listScrollPane.setPageIndex((byte) 5);
                                                    break;
                                                case 9:
                                                    listScrollPane.setPageIndex((byte) 7);
                                                    break;
                                                case 10:
                                                    listScrollPane.setPageIndex((byte) 3);
                                                    break;
                                            }
                                            }
                                        }
                                    break;
                                case 3:
                                    mainPanel.setPageIndex((byte) 1);
                                    break;
                                case 4:
                                    mainPanel.setPageIndex((byte) 0);
                                    GameNetHandler.backGround.post(new SlotFourRefresh(this));
                                    break;
                                case 5:
                                    mainPanel.setPageIndex((byte) 2);
                                    GameNetHandler.backGround.post(new SlotTwoRefresh(this));
                                    break;
                            }
                        }
                    }else{
                        switch (GameNetHandler.gameState.vipLevel){
                            case 1:
                            case 2:
                                mainPanel.setPageIndex((byte) 5);
                                break;
                            case 3:
                                mainPanel.setPageIndex((byte) 4);
                                break;
                            case 4:
                                mainPanel.setPageIndex((byte) 4);
                                GameNetHandler.backGround.post(new SlotFourRefreshAlt(this));
                                break;
                            case 5:
                                mainPanel.setPageIndex((byte) 2);
                                GameNetHandler.backGround.post(new SlotZeroRefreshAlt(this));
                                break;
                        }
                    }
                }
            }
            return 0;
        }
    }

    @Override
    public final int onRemove(Item source, short id) {
        return 0;
    }

    /**
     * With a null source, id is a single balance bit (1, 2, 4, 8 or 16), and each label is
     * refreshed only in the modes whose bar shows that balance, matching loadScene's layout. A
     * non-null source ends a drag.
     */
    @Override
    public final int onRecover(Item source, short id, int value) {
        int handled = 0;
        if (source == null) {
            // Balance updates after the window has closed are ignored.
            if (this.window != null) {
                switch (id) {
                    case 1:
                        // Bit 1 (mapFlagU) appears in the first label for every mode except 2 and
                        // 4.
                        if (this.modeCode != 4 && this.modeCode != 2) {
                            coinLabel.setItemText(String.valueOf(GameNetHandler.gameState.mapFlagU));
                        }
                        break;
                    case 2:
                        if (this.modeCode == 1 || this.modeCode == 2 || this.modeCode == 16) {
                            tokenLabel.setItemText(String.valueOf(GameNetHandler.gameState.mapFlagV));
                        }
                        break;
                    case 4:
                        if (this.modeCode == 4 || this.modeCode == 8) {
                            tokenLabel.setItemText(String.valueOf(GameNetHandler.gameState.gridY));
                        }
                        break;
                    case 8:
                        if (this.modeCode == 4 || this.modeCode == 8) {
                            coinLabel.setItemText(String.valueOf(GameNetHandler.gameState.ingotCoupons));
                        }
                        break;
                    case 16:
                        if (this.modeCode == 2 || this.modeCode == 16) {
                            coinLabel.setItemText(String.valueOf(GameNetHandler.gameState.gridX));
                        }
                        break;
                }


            }
        } else if(playMode==1) {
            // Ends the drag on the same container that onHit and onHitRange chose.
            if (source.kind == -102&&source.tag!=null) {
                if(mainPanel.isVisibleFlag()){
                    ScrollContainer pane=(PanelNode) mainPanel.activeChild.findChildById(1);
                    if(pane.hoverItem.kind==-101){
                        ((TabDialog)pane.hoverItem).activeChild.consumeScrollable();
                    }else{
                        pane.consumeScrollable();
                    }
                }else{
                    ScrollContainer pane=(PanelNode) vipPanel.activeChild.findChildById(1);
                    if(pane.hoverItem.kind==-101){
                        ((TabDialog)pane.hoverItem).activeChild.consumeScrollable();
                    }else{
                        pane.consumeScrollable();
                    }
                }
                handled = 1;
            }
        }else if(source.kind==-102&&source.tag!=null){
            if(board.hoverItem.kind==-101){
                ((TabDialog)board.hoverItem).activeChild.consumeScrollable();
            }else{
                board.consumeScrollable();
            }
            handled=1;
        }
        return handled;
    }
    /**
     * Mirror of enableItems over the same records, greying and disabling each found button
     * instead.
     */
    public final void disableItems(byte[] data,short itemCount){
        byte lastLevel=-1;
        PanelNode page= null;
        int n=0;
        int offset=8;
        while(n<itemCount){
            short key= GameSocketThread.readShortLE(data, offset);
            offset+=2;
            byte level=data[offset];
            offset++;
            if(level !=lastLevel){
                page=(PanelNode)(((Window)mainPanel.findChildById(level +1)).findChildById(1));
                lastLevel=level;
            }
            PanelNode entry=(PanelNode)page.findChildById((int) key);
            if(entry!=null){
                BitmapItem button=(BitmapItem)entry.findChildById((int) key);
                if(button!=null){
                    button.setGrey(true);
                    button.enabled=false;
                }
            }
            n++;
        }
    }
    @Override
    public final int onStart(Item source, short hash) {
        return 0;
    }

    @Override
    protected final void onExit() {

    }

    @Override
    public final int onEnd(Item source, short id) {
        return 0;
    }
}
