package com.SybeNex.mGame;

/**
 * The player market screen: the own-sales and market listing pages, the sell and quick-sell bag
 * grids and the row templates that SaleRecordTask copies for each listing row.
 */
final class GameSceneBase {
    static GameSceneBase activeScene;
    Window list;
    Window contentView;
    TextDlgItem goldLabel;
    TextDlgItem stoneLabel;
    PanelNode topPanel;
    PanelNode bottomPanel;
    PanelNode buyTarget;
    PanelNode dropTarget;
    int slotTotal;
    int usedSlots;
    int itemCount2;
    int selectedIndex;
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
}
