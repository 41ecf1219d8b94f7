package com.SybeNex.mGame;

/**
 * The player market screen: the own-sales and market listing pages, the sell and quick-sell bag
 * grids and the row templates that SaleRecordTask copies for each listing row.
 * <p>
 * Opened by the server's market frame (dispatcher 0x1D82) with layout 131 (no layout id in the
 * code). The own sales (topPanel) and the market listings (bottomPanel) get their rows from the
 * listing frames (SaleRecordTask); a listing's 购买 (47) opens ShopWindow, whose result comes back
 * to BuyResultHandler; a delisting result goes to DelistResultHandler. The quick-sell grid
 * (InventoryReloader: green and better equipment) opens the instant-sell panel EquipPricePanel for
 * the tapped item, the sell grid (ShopListReloader: tradeable items) the buy-request board
 * BuyRequestScreen on that item's buy requests, and 求购 (20) the board on its own requests.
 */
final class GameSceneBase extends ObjectBase implements ActionListener {
    static GameSceneBase activeScene;
    static byte[] layout;
    Window list;
    Window contentView;
    TextDlgItem goldLabel;
    TextDlgItem stoneLabel;
    PanelNode topPanel;
    PanelNode bottomPanel;
    PanelNode buyTarget;
    PanelNode dropTarget;
    ListDialogItem bagPanel;
    ListDialogItem shopPanel;
    StatusBlock selectedItem;

    byte ownColor;
    int ownTotal;
    short ownCount;
    TextDlgItem ownPageLabel;
    PanelNode ownList;
    Item ownLoadingView;
    PanelNode ownRowTemplate;
    ActionHandler3 ownIconTemplate;
    LinkDlgItem ownNameTemplate;
    TextDlgItem ownQuantityTemplate;
    TextDlgItem ownTimeTemplate;
    BitmapItem ownCurrencyTemplate;
    TextDlgItem ownPriceTemplate;
    BitmapItem ownActionTemplate;

    byte marketColor;
    int marketTotal;
    short marketCount;
    TextDlgItem marketPageLabel;
    PanelNode marketList;
    Item marketLoadingView;
    PanelNode marketRowTemplate;
    ActionHandler3 marketIconTemplate;
    LinkDlgItem marketNameTemplate;
    TextDlgItem marketQuantityTemplate;
    LinkDlgItem marketSellerTemplate;
    TextDlgItem marketTimeTemplate;
    BitmapItem marketCurrencyTemplate;
    TextDlgItem marketPriceTemplate;
    BitmapItem marketActionTemplate;

    final void selectItem(StatusBlock item) {
        selectedItem = item;
    }

    /** The market frame: builds and shows the screen (one shared instance). */
    static void open(byte[] packet) {
        if (layout == null) {
            layout = BackGround.loadResource(131, (byte) 9, new LoadRequest());
        }
        if (activeScene == null) {
            activeScene = new GameSceneBase();
        }
        synchronized (activeScene) {
            if (activeScene.list != null) {
                activeScene.list.release();
            }
            activeScene.onFinish();
        }
    }

    @Override
    protected final byte onFinish() {
        list = BackGround.netHandler.createDialog(layout, 0, this);
        goldLabel = (TextDlgItem) list.findChildById(3);
        stoneLabel = (TextDlgItem) list.findChildById(4);
        goldLabel.setItemText("" + GameNetHandler.gameState.mapFlagV);
        stoneLabel.setItemText("" + GameNetHandler.gameState.gridX);
        bagPanel = (ListDialogItem) list.findChildById(18);
        shopPanel = (ListDialogItem) list.findChildById(19);
        PanelNode own = (PanelNode) list.findChildById(10);
        ownPageLabel = (TextDlgItem) own.findChildById(11);
        ownLoadingView = own.findChildById(12);
        ownList = (PanelNode) own.findChildById(13);
        ownRowTemplate = (PanelNode) ownList.findChildById(30);
        ownIconTemplate = (ActionHandler3) ownRowTemplate.findChildById(31);
        ownNameTemplate = (LinkDlgItem) ownRowTemplate.findChildById(32);
        ownQuantityTemplate = (TextDlgItem) ownRowTemplate.findChildById(33);
        ownTimeTemplate = (TextDlgItem) ownRowTemplate.findChildById(34);
        ownCurrencyTemplate = (BitmapItem) ownRowTemplate.findChildById(35);
        ownPriceTemplate = (TextDlgItem) ownRowTemplate.findChildById(36);
        ownActionTemplate = (BitmapItem) ownRowTemplate.findChildById(37);
        PanelNode market = (PanelNode) list.findChildById(14);
        marketPageLabel = (TextDlgItem) market.findChildById(15);
        marketLoadingView = market.findChildById(16);
        marketList = (PanelNode) market.findChildById(17);
        marketRowTemplate = (PanelNode) marketList.findChildById(39);
        marketIconTemplate = (ActionHandler3) marketRowTemplate.findChildById(40);
        marketNameTemplate = (LinkDlgItem) marketRowTemplate.findChildById(41);
        marketQuantityTemplate = (TextDlgItem) marketRowTemplate.findChildById(42);
        marketSellerTemplate = (LinkDlgItem) marketRowTemplate.findChildById(43);
        marketTimeTemplate = (TextDlgItem) marketRowTemplate.findChildById(44);
        marketCurrencyTemplate = (BitmapItem) marketRowTemplate.findChildById(45);
        marketPriceTemplate = (TextDlgItem) marketRowTemplate.findChildById(46);
        marketActionTemplate = (BitmapItem) marketRowTemplate.findChildById(47);
        // The templates are only copied: the lists hold the listing rows alone.
        ownList.clearAllChild();
        marketList.clearAllChild();
        topPanel = ownList;
        bottomPanel = marketList;
        buyTarget = dropTarget = null;
        contentView = list;
        BackGround.netHandler.showDialog(list, true);
        GameNetHandler.backGround.post(new InventoryReloader(this));
        GameNetHandler.backGround.post(new ShopListReloader(this));
        return 0;
    }

    @Override
    public final int onFinish(Window closed, short eventId) {
        // The helpers do nothing once list is null, and the balances are no longer shown.
        list = null;
        contentView = null;
        buyTarget = null;
        dropTarget = null;
        selectedItem = null;
        return 0;
    }

    @Override
    public final int onEvent(Item source, short eventId) {
        switch (eventId) {
            case 18: {
                int index = bagPanel.getSelectIndex();
                if (index == -1 || bagPanel.tags[index] == null) {
                    break;
                }
                selectItem((StatusBlock) bagPanel.tags[index]);
                EquipPricePanel.show(selectedItem);
                break;
            }
            case 19: {
                int index = shopPanel.getSelectIndex();
                if (index == -1 || shopPanel.tags[index] == null) {
                    break;
                }
                selectItem((StatusBlock) shopPanel.tags[index]);
                openBuyRequests(selectedItem);
                break;
            }
            case 20:
                openBuyRequests(null);
                break;
            case 37: {
                // An own listing's 下架: [8][0x0109][listing id], in the form of ShopWindow's buy;
                // the answer 0x1D81 (DelistResultHandler) takes the row down
                byte[] buffer = new byte[8];
                GameSocketThread.writeShortLE((short) 8, buffer, 0);
                GameSocketThread.writeCharLE('\u0109', buffer, 2);
                GameSocketThread.writeIntLE(((StatusBlock) source.tag).serial, buffer, 4);
                GameNetHandler.socketThread.writeIfConnected(buffer);
                break;
            }
            case 47:
                // A listing row's 购买: the row is the target of the buy result.
                buyTarget = (PanelNode) source.parent;
                ShopWindow.show((StatusBlock) source.tag);
                break;
            case 50:
                list.release();
                break;
            default:
                break;
        }
        return 0;
    }

    private static void openBuyRequests(StatusBlock item) {
        if (BuyRequestScreen.instance == null) {
            BuyRequestScreen.instance = new BuyRequestScreen();
        }
        BuyRequestScreen.instance.selectedItem = item;
        BuyRequestScreen.instance.onFinish();
    }

    @Override
    public final byte onPress(int x, int y, byte action) {
        return 0;
    }

    @Override
    public final int onHitRange(Item node, short eventId, int x, int y) {
        return 0;
    }

    @Override
    public final int getCost(Item node) {
        return 0;
    }

    @Override
    public final int onHit(Item node, short eventId, int value) {
        return 0;
    }

    @Override
    public final int onRecover(Item node, short eventId, int value) {
        return 0;
    }

    @Override
    public final int onRemove(Item node, short eventId) {
        return 0;
    }

    @Override
    public final int onStart(Item node, short eventId) {
        return 0;
    }

    @Override
    public final int onEnd(Item node, short eventId) {
        return 0;
    }

    @Override
    public final int getState(int value) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void onEvent(int type, int arg1, int arg2, int arg3, Object data) {
    }

    @Override
    protected final void onExit() {
    }
}
