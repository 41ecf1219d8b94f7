package com.SybeNex.mGame;

import android.os.SystemClock;

/**
 * Builds its whole control tree from one layout packet in onReceive and tears it down in
 * release(). Its own hit callbacks do nothing.
 */
public final class BattlePanel extends ObjectBase implements ActionListener {

    public static final int[] MA_TEMPLATE_IDS;
    public static final int[] MD_TEMPLATE_IDS;
    public static final int[] ME_TEMPLATE_IDS;
    public static final int[] MH_TEMPLATE_IDS;
    public static final int[] MI_TEMPLATE_IDS;
    public static final int[] MJ_TEMPLATE_IDS;
    public static final int[] MN_TEMPLATE_IDS;

    @Override
    public final int onHit(Item source, short btnId, int control) {
        return 0;
    }

    @Override
    public final int onHitRange(Item source, short row, int col, int tx) {
        return 0;
    }

    /**
     * The limitTime value that last triggered loadHero(1) in checkRefresh.
     */
    long lastRefreshTime;
    Window actionPanel;

    @Override
    public final void reset() {
        if (mapPacket != null) {
            mapPacket.release();
            mapPacket = null;
        }

        if (pendingPacket != null) {
            pendingPacket.release();
            pendingPacket = null;
        }

        if (actionPanel != null) {
            actionPanel.release();
            actionPanel = null;
        }

        if (mainSlot != null) {
            mainSlot.setSelected(false);
            mainSlot = null;
        }

        if (leftArrow != null) {
            leftArrow.setSelected(false);
            leftArrow = null;
        }

        if (selectedToggle != null) {
            selectedToggle.setRectId(0);
            selectedToggle = null;
        }

        if (buttonA.isShown()) {
            bagPanel.setGidAndAction(0, 0);
        }

        portraitView.setOpen(false);
        selectedIndex = -1;
        emblemPanel.tag = 0;
        isLoaded = false;
        enabled = false;
        // The ';' sent here pairs with the ':' sent in onReceive when the panel opens for the
        // player's own id. Both depend on currentMode equalling settings.playerId.
        if (currentMode == settings.playerId) {
            sender.sendCharCommand(';');
            itemManager.dialogManager.hide(1);
            itemManager.dialogManager.hide(3);
        }

        itemManager.removeDialog(actionSource);
        actionSource.setVisible(false);
        if (actionMenu != null && actionMenu.panel != null) {
            actionMenu.panel.nextDialog = null;
            actionMenu.panel.release();
        }

        // cooldowns sets the count. attrLabels holds six entries and hpValues is read at the same
        // index, so both must be at least as long as cooldowns. Each label goes back to showing
        // its hp value.
        for (int index = 0; index < cooldowns.length; index++) {
            cooldowns[index] = 0;
            this.attrLabels[index].setText(String.valueOf(hpValues[index]));
            this.attrLabels[index].setTextColor(-256);
        }

        if (autoSeller.soundId > 0) {
            EventBus.instance.stopDialogue1(autoSeller.soundId);
            // Zeroed after stopping, so a later release does not stop the same dialogue again.
            autoSeller.soundId = 0;
        }

        if ((PetCultivationScene.instance != null) && (PetCultivationScene.instance.sceneBody != null)) {
            PetCultivationScene.instance.sceneBody.release();
        }

        if ((UpgradeScreen.instance != null) && (UpgradeScreen.instance.panel != null)) {
            UpgradeScreen.instance.panel.release();
        }

        if (TitlePanel.instance != null) {
            TitlePanel.instance.dismiss();
        }

        if (isRefreshing) {
            // The flag is cleared before sending, so one release sends the packet once. The flush
            // pushes it out now rather than with a later send.
            isRefreshing = false;
            sender.sendShortIntPacket((short) 0, (short) 263, (byte) 1, 165);
            BattleScene.gameSender.flush();
        }
    }

    /**
     * Slot numbers start at 1, so slot 1 uses slotArray[0]. The window opens only when the hud
     * level is at least 10 and that slot is empty. Slot 0 would index -1 and throw. slotArray must
     * have at least three entries. If the resource does not load, nothing changes.
     */
    final void loadHero(byte slot) {
        if ((BattleScene.hud.level >= 10) && (slotArray[slot - 1] == null)) {

            int top = 0;

            for (int index = 0; index < 3; index++) {
                if (slotArray[index] != null) {
                    top++;
                }
            }

            byte[] data = BackGround.loadResource(109, (byte) 9, new LoadRequest());
            if (data != null) {
                Window node = itemManager.createDialog(data, 0, this);
                slotArray[(slot - 1)] = node;
                // The node keeps the 1-based slot in its tag, while child 126 gets the 0-based
                // index.
                node.tag = slot;
                ((ActionHandler3) node.getChild(126)).setActionIndex((byte) (slot - 1));
                itemManager.addDialog(node);
                node.showAfterTalk();

                // Poll until the window is ready, giving up after 300 tries.
                int iii = 0;
                while (!node.isInited()) {
                    // Each try sleeps 5 ms on the calling thread, so a window that never
                    // initialises blocks it for about 1.5 s.
                    SystemClock.sleep(5L);
                    iii++;
                    if (iii >= 300) {
                        break;
                    }
                }

                // Runs even when the poll above gave up, so the window may be placed before it
                // reports itself initialised.
                node.refreshClientXY();
                // Lifts the new window by one window height for each of the first three slots
                // already occupied, counted before this one was stored. With two occupied slots
                // and a height of 40, it sits 80 above its client Y.
                node.calcOffset(node.clientX, (short) (node.clientY - top * node.height));
            }
        }
    }

    /**
     * Redraws the cells of both slots from the current contents of GameState.hud.items. It
     * exchanges nothing itself, so the hud array must already hold the swapped items. A slot maps
     * to row slot / columns and column slot % columns. For example, with 5 columns slot 12 gives
     * row 2, column 2, and row * columns + column gives 12 back as the tag index. Does nothing
     * until autoSeller is set by the -31 load. A column count of zero throws ArithmeticException.
     */
    public final void swapTiles(int fromSlot, int toSlot) {
        if (autoSeller != null) {

            int chunk = bagList.getColCount();
            int r1 = fromSlot / chunk;
            int c1 = fromSlot % chunk;
            ListItemHolder temp = new ListItemHolder(bagList.cellIdAt(r1, c1), bagList);
            ItemData roll = BattleScene.hud.items[fromSlot];
            bagList.tags[(r1 * chunk + c1)] = roll;
            temp.bindItem(roll);
            r1 = toSlot / chunk;
            c1 = toSlot % chunk;
            temp = new ListItemHolder(bagList.cellIdAt(r1, c1), bagList);
            roll = BattleScene.hud.items[toSlot];
            bagList.tags[(chunk * r1 + c1)] = roll;
            temp.bindItem(roll);
        }
    }

    @Override
    protected final void onEvent(int group, int id, int nData, int cId, Object para) {

        switch (nData) {
            case -31:
                byte[] data = (byte[]) para;
                actionSource = itemManager.createDialog(data, 0, this);

                autoSeller = (TabDialog) actionSource.getChild(107);
                tailIcon = (BitmapItem) actionSource.getChild(100);
                isClosed = false;

                skillPanel = (ActionHandler3) actionSource.getChild(2);
                skillPanel.setActionIndex(autoSellFlag);

                autoSeller.editable = active2;

                confirmToggle = (BitmapItem) autoSeller.getChild(125);
                borderImage = (BitmapItem) autoSeller.getChild(126);
                primaryItemSlot = (ActionHandler3) autoSeller.getChild(106);

                Window window = (Window) autoSeller.getChild(101);
                PanelNode mainTab = (PanelNode) window.getChild(1);
                // Indices 0-10 and 16-18 come from the first tab. Indices 11-15 are filled from
                // window 103 further down, so all 19 entries are set only after that loop.
                equipSlots = new ActionHandler3[19];

                ActionHandler3 action;
                for (int i = 1; i <= 11; i++) {
                    action = (ActionHandler3) mainTab.getChild(i);
                    equipSlots[(i - 1)] = action;
                }

                for (int i = 17; i <= 19; i++) {
                    action = (ActionHandler3) mainTab.getChild(i);
                    equipSlots[(i - 1)] = action;
                }

                bagGrid = (ActionHandler3) mainTab.getChild(30);
                textRenderer = (PanelNode) mainTab.getChild(109);
                nameTagImage = (BitmapItem) textRenderer.getChild(1);
                bagGrid.disableClip((byte) 1);
                mpBarSprite = (ActionHandler3) mainTab.getChild(25);
                expBarSprite = (ActionHandler3) mainTab.getChild(29);
                rankBadge = (BitmapItem) mainTab.getChild(32);
                flagImage = (BitmapItem) mainTab.getChild(33);
                selectionPanel = (BitmapItem) mainTab.getChild(34);
                tooltipPanel = (TextDlgItem) mainTab.getChild(35);
                levelBarSprite = (ActionHandler3) mainTab.getChild(36);
                shadowSprite = (BitmapItem) mainTab.getChild(100);
                footerPanel = (ActionHandler3) mainTab.getChild(24);
                headerPanel = (ActionHandler3) mainTab.getChild(23);
                PanelNode sub = (PanelNode) window.getChild(2);
                colorLabelB = (TextDlgItem) sub.getChild(41);
                colorLabelA = (TextDlgItem) sub.getChild(1);
                backgroundImage = (BitmapItem) sub.getChild(45);
                statusBar = (TextDlgItem) sub.getChild(46);
                closeButton = (TextDlgItem) sub.getChild(2);
                expBar = (DrawDialogItem) sub.getChild(3);
                descLabel = (DrawDialogItem) sub.getChild(21);
                levelLabel = (TextDlgItem) sub.getChild(4);
                cancelButton = (TextDlgItem) sub.getChild(5);
                attackLabel = (TextDlgItem) sub.getChild(6);
                defenseLabel = (TextDlgItem) sub.getChild(7);
                lifeLabel = (TextDlgItem) sub.getChild(8);
                speedLabel = (TextDlgItem) sub.getChild(9);
                critLabel = (TextDlgItem) sub.getChild(10);
                dodgeLabel = (TextDlgItem) sub.getChild(11);
                hitLabel = (TextDlgItem) sub.getChild(20);
                bodyIcon = (BitmapItem) sub.getChild(44);
                lockToggle = (ActionHandler3) sub.getChild(47);
                progressBarFlag = (ActionHandler3) sub.getChild(42);
                inputField = (TextDlgItem) sub.getChild(12);
                attrLabels = new TextDlgItem[6];
                slotButtonsA = new BitmapItem[6];
                armorIcons = new BitmapItem[6];
                expBar.setLabelVisible(false);
                descLabel.setLabelVisible(false);
                expBar.setFilled(true);
                descLabel.setFilled(true);
                descLabel.setBarColor(-6250336);
                expBar.setBarColor(-6250336);
                backgroundImage.text4 = "善心值影响本国或者友国NPC商人的服务以及挂机药品价格";
                int iii = 0;

                // Children 14-19 give the six labels that release() resets by index.
                for (int j = 14; j <= 19; j++) {
                    attrLabels[iii] = (TextDlgItem) sub.getChild(j);
                    iii++;
                }

                fightToggle = (BitmapItem) sub.getChild(43);
                int jjjj = 0;
                // Slot buttons come from children 24-29, and their icons from the ids ten higher,
                // 34-39.
                for (int j = 24; j <= 29; j++) {
                    slotButtonsA[jjjj] = (BitmapItem) sub.getChild(j);
                    armorIcons[jjjj] = (BitmapItem) sub.getChild(j + 10);
                    jjjj++;
                }

                sub = (PanelNode) ((Window) autoSeller.getChild(102)).getChild(2);
                statLabels = new TextDlgItem[13];
                itemCells = new LinkDlgItem[3];

                for (int j = 1; j <= 13; j++) {
                    statLabels[(j - 1)] = (TextDlgItem) sub.getChild(j);
                }

                colorSwatchA = (BitmapItem) sub.getChild(14);
                colorSwatchB = (BitmapItem) sub.getChild(15);
                colorSwatchC = (BitmapItem) sub.getChild(16);
                iconSetA = (LinkDlgItem) sub.getChild(17);
                iconSetB = (LinkDlgItem) sub.getChild(18);
                iconSetC = (LinkDlgItem) sub.getChild(19);

                for (int j = 20; j <= 22; j++) {
                    LinkDlgItem sidebar = (LinkDlgItem) sub.getChild(j);
                    itemCells[(j - 20)] = sidebar;
                }

                petNameButton = (LinkDlgItem) sub.getChild(23);
                actionButton = (LinkDlgItem) sub.getChild(25);
                selectionFrame = (BitmapItem) sub.getChild(24);
                hoverFrame = (BitmapItem) sub.getChild(26);
                pressFrame = (ActionHandler3) sub.getChild(40);
                checkBox = (TextDlgItem) sub.getChild(41);
                radioButton = (TextDlgItem) sub.getChild(42);
                pressFrame.disableClip((byte) 1);

                window = (Window) autoSeller.getChild(103);
                sub = (PanelNode) window.getChild(1);
                for (int j = 11; j <= 15; j++) {
                    equipSlots[j] = (ActionHandler3) sub.getChild(j);
                }

                progressBarA = (TextDlgItem) sub.getChild(2);
                bagCursor = (ActionHandler3) sub.getChild(30);
                bagCursor.disableClip((byte) 1);
                bagCursor.tag = new Equipment();
                bagSlotA = (ActionHandler3) sub.getChild(50);
                bagSlotB = (ActionHandler3) sub.getChild(51);
                bottomRuler = (ActionHandler3) sub.getChild(35);
                armorSlot2 = (ActionHandler3) sub.getChild(36);
                bootsSlot = (BitmapItem) sub.getChild(34);
                beltSlot = (BitmapItem) sub.getChild(37);
                sub = (PanelNode) sub.getChild(100);
                // rightArrow holds the nested container with id 100. The icons below are its
                // children, not the tab's.
                rightArrow = sub;
                upArrow = (ActionHandler3) sub.getChild(1);
                dropTarget = (ActionHandler3) sub.getChild(4);
                hintIcon = (TextDlgItem) sub.getChild(2);
                warnIcon = (TextDlgItem) sub.getChild(3);
                infoIcon = (TextDlgItem) sub.getChild(5);
                errorIcon = (TextDlgItem) sub.getChild(6);
                sub = (PanelNode) window.getChild(2);
                equipSlots2 = new ActionHandler3[8];
                ringSlots = new BitmapItem[8];
                braceletSlots = new BitmapItem[8];
                necklaceSlots = new BitmapItem[8];

                // Entries come from children 1-8 and rings from 40-47, so iconIds and iconVariants
                // need at least eight entries. Bracelets (51-57) and necklaces (61-67) are filled
                // only from j = 1, so index 0 of both arrays stays null.
                for (int j = 0; j < 8; j++) {
                    equipSlots2[j] = ((ActionHandler3) sub.getChild(j + 1));
                    equipSlots2[j].enableIconDraw();

                    equipSlots2[j].setItemInfo(iconIds[j], iconVariants[j], true, (short) 0, (short) 0, false, false, false, (short) 0, (short) 0);
                    ringSlots[j] = ((BitmapItem) sub.getChild(j + 40));
                    if (j > 0) {
                        braceletSlots[j] = ((BitmapItem) sub.getChild(j + 50));
                        necklaceSlots[j] = ((BitmapItem) sub.getChild(j + 60));
                    }
                }

                gradeBar = (DrawDialogItem) sub.getChild(33);
                gradeBar.setLabelVisible(false);
                gradeBar.setFilled(true);
                gradeBar.setBarColor(-6250336);
                closeIcon = (TextDlgItem) sub.getChild(34);
                sectionA = (BitmapItem) sub.getChild(35);
                armorSlot = (BitmapItem) sub.getChild(36);
                helmSlot = (BitmapItem) sub.getChild(37);
                sectionA.setFrameIndex(0);
                armorSlot.setFrameIndex(0);
                helmSlot.setFrameIndex(0);
                hintLabel = (TextDlgItem) sub.getChild(13);
                agilityText = (TextDlgItem) sub.getChild(20);
                intellectText = (TextDlgItem) sub.getChild(14);
                scrollThumb = (TextDlgItem) sub.getChild(15);
                scrollTrack = (TextDlgItem) sub.getChild(18);
                luckText = (TextDlgItem) sub.getChild(19);
                mpText = (TextDlgItem) sub.getChild(16);
                hpText = (TextDlgItem) sub.getChild(17);
                attackText = (TextDlgItem) sub.getChild(32);
                attackPercentText = (TextDlgItem) sub.getChild(21);
                countLabel = (TextDlgItem) sub.getChild(22);
                defensePercentText = (TextDlgItem) sub.getChild(23);
                magicText = (TextDlgItem) sub.getChild(24);
                levelLabel2 = (TextDlgItem) sub.getChild(25);
                speedText = (TextDlgItem) sub.getChild(28);
                skillLabel = (TextDlgItem) sub.getChild(29);
                critText = (TextDlgItem) sub.getChild(26);
                critPercentText = (TextDlgItem) sub.getChild(27);
                dodgeText = (TextDlgItem) sub.getChild(30);
                dodgePercentText = (TextDlgItem) sub.getChild(31);

                window = (Window) autoSeller.getChild(104);
                sub = (PanelNode) window.getChild(1);
                bagPanel = (ActionHandler3) sub.getChild(1);
                bagPanel.disableClip((byte) 1);
                goldIcon = (TextDlgItem) sub.getChild(2);
                iconPanelA = (BitmapItem) sub.getChild(10);
                extraToggleC = (BitmapItem) sub.getChild(11);
                bannerPanel = (ActionHandler3) sub.getChild(13);
                cardPanel = (ActionHandler3) sub.getChild(14);
                sub = (PanelNode) window.getChild(3);
                gemIcon = (TextDlgItem) sub.getChild(2);
                buttonA = sub;
                cardPanels = new ActionHandler3[6];
                extraToggles = new BitmapItem[6];
                itemToggles = new BitmapItem[6];

                // Cards use children 70-75, extras 80-85 and item toggles 86-91.
                for (int index = 0; index < 6; index++) {
                    cardPanels[index] = (ActionHandler3) sub.getChild(index + 70);
                    extraToggles[index] = (BitmapItem) sub.getChild(index + 80);
                    itemToggles[index] = (BitmapItem) sub.getChild(index + 86);
                }
                selectedToggle = null;

                evolveFx = (BitmapItem) sub.getChild(76);
                extraToggleA = (BitmapItem) sub.getChild(77);
                evolveFx.setFrameIndex(0);
                extraToggleA.setFrameIndex(0);

                infoLabelC = (TextDlgItem) sub.getChild(3);
                infoLabelD = (TextDlgItem) sub.getChild(4);
                foodIcon = (TextDlgItem) sub.getChild(5);
                infoLabelF = (TextDlgItem) sub.getChild(9);
                infoLabelG = (TextDlgItem) sub.getChild(6);
                infoLabelH = (TextDlgItem) sub.getChild(7);
                emblemPanel = (ActionHandler3) sub.getChild(105);
                emblemPanel.tag = 0;

                sub = (PanelNode) window.getChild(2);
                buttonB = sub;
                seal = (ActionHandler3) sub.getChild(105);
                seal.tag = 0;
                petSlots = new ActionHandler3[5];
                materialSlots = new BitmapItem[5];
                bindSlots = new BitmapItem[5];

                // Pets use children 50-54, materials 55-59 and binds 70-74.
                for (int j = 0; j < 5; j++) {
                    petSlots[j] = (ActionHandler3) sub.getChild(j + 50);
                    petSlots[j].enableIconDraw();
                    materialSlots[j] = (BitmapItem) sub.getChild(j + 55);
                    bindSlots[j] = (BitmapItem) sub.getChild(j + 70);
                }

                mainSlot = null;
                bonusSlot = (BitmapItem) sub.getChild(43);
                extraSlot = (BitmapItem) sub.getChild(44);
                panelD = (BitmapItem) sub.getChild(45);
                auxSlot = (BitmapItem) sub.getChild(46);
                hiddenSlot = (BitmapItem) sub.getChild(47);
                lockedSlot = (BitmapItem) sub.getChild(48);
                bonusSlot.setFrameIndex(0);
                extraSlot.setFrameIndex(0);
                panelD.setFrameIndex(0);
                auxSlot.setFrameIndex(0);
                hiddenSlot.setFrameIndex(0);
                lockedSlot.setFrameIndex(0);

                petCells = new ActionHandler3[4];
                for (int j = 60; j < 64; j++) {
                    petCells[(j - 60)] = (ActionHandler3) sub.getChild(j);
                }

                panelA = (BitmapItem) sub.getChild(40);
                panelA.setFrameIndex(0);
                listModel = (TextBox) sub.getChild(49);
                flashOverlay = (TextDlgItem) sub.getChild(13);
                dimOverlay = (TextDlgItem) sub.getChild(14);
                levelBar = (DrawDialogItem) sub.getChild(15);
                expBar2 = (DrawDialogItem) sub.getChild(16);
                fadeOverlay = (TextDlgItem) sub.getChild(19);
                levelBar.setLabelVisible(false);
                expBar2.setLabelVisible(false);
                levelBar.setFilled(true);
                expBar2.setFilled(true);
                expBar2.setBarColor(-6250336);
                levelBar.setBarColor(-6250336);
                overlayLayers = new TextDlgItem[8];
                hoverLayers = new TextDlgItem[8];

                // j runs from 21 to 36 in pairs. Overlays take the odd ids 21, 23 … 35, and hovers
                // take the even ids 22, 24 … 36.
                for (int j = 21, ii = 0; ii < 8; ii++) {
                    overlayLayers[ii] = (TextDlgItem) sub.getChild(j++);
                    hoverLayers[ii] = (TextDlgItem) sub.getChild(j++);
                }

                listModel.itemTag = -1440144592;
                fadeOverlay.setText("I代");
                // portraitView is set from child 4 of the window in the same statement, and sub
                // becomes its child 108.
                sub = (PanelNode) (portraitView = (PanelNode) window.getChild(4)).getChild(108);
                detailLabels = new TextDlgItem[10];

                for (int index = 0; index < 10; index++) {
                    detailLabels[index] = (TextDlgItem) sub.getChild(index + 1);
                }

                confirmButton = (BitmapItem) portraitView.getChild(110);
                cancelButton2 = (BitmapItem) portraitView.getChild(111);
                currentTarget = (BitmapItem) portraitView.getChild(112);
                freeSlots = new BitmapItem[5];

                for (int j = 0; j < 5; j++) {
                    freeSlots[j] = (BitmapItem) portraitView.getChild(j + 113);
                }

                window = (Window) autoSeller.getChild(105);
                pendingPanel = (PanelNode) window.getChild(2);
                pendingPanelB = (PanelNode) window.getChild(3);
                actionLabel = (TextDlgItem) pendingPanel.getChild(2);
                counterB = (TextDlgItem) pendingPanel.getChild(3);
                counterC = (TextDlgItem) pendingPanel.getChild(4);
                bagList = (ListDialogItem) pendingPanel.getChild(1);
                bagList.applyItemIcon();
                ItemData[] itemSlots = BattleScene.hud.items;
                BattleScene.hud.activePanel = this;
                actionLabel.setText(String.valueOf(settings.gold));
                counterB.setText(String.valueOf(settings.silver));
                counterC.setText(String.valueOf(settings.ingot));
                // The grid and its tags are both sized to BackGround.capacity, so hud.items must
                // hold at least that many entries. Empty slots keep a null tag and get no counter.
                bagList.addItem(BackGround.slotCount);
                bagList.tags = new Object[BackGround.slotCount];
                for (int i = 0; i < BackGround.slotCount; i++) {
                    ItemData item = itemSlots[i];
                    bagList.tags[i] = item;
                    if (item != null) {
                        new ListItemHolder(bagList.cellId(i), bagList).bindItem(item);
                    }
                }
                GameNetHandler.backGround.post(new IconRefreshTask(this));

                window = (Window) autoSeller.getChild(102);
                Window node2 = (Window) autoSeller.getChild(105);
                GameNetHandler.backGround.post(new DualRefreshTask(this, window, mainTab, node2));
                // The other tabs share the layout of the first tab.
                sub = (PanelNode) window.getChild(1);
                sub.originX = mainTab.originX;
                sub.originY = mainTab.originY;
                sub.contentHeight = mainTab.contentHeight;
                sub = (PanelNode) node2.getChild(1);
                sub.originX = mainTab.originX;
                sub.originY = mainTab.originY;
                sub.contentHeight = mainTab.contentHeight;
                itemManager.showDialog(actionSource, true);
                // Poll until the panel is ready, giving up after 300 tries.
                iii = 0;
                while (!tailIcon.isReady()) {
                    SystemClock.sleep(5L);
                    iii++;
                    if (iii >= 300) {
                        break;
                    }
                }

                // Runs even if the poll gave up before tailIcon was ready.
                autoSeller.setPageIndex(autoSellFlag);
                isLoaded = true;
                // For the own player, the panel is enabled and ':' is sent, matched by ';' in
                // release(). A rideState of 0 picks the first belt label, and any other value
                // picks the second.
                if (currentMode == settings.playerId) {
                    enabled = true;
                    sender.sendCharCommand(':');
                    bagGrid.setMainUserData((byte) (-1));
                    beltSlot.setItemText(settings.rideState == 0 ? "上马" : "下马");
                    refreshHud();

                    // The loop ends as soon as n reaches 2, so only statLabels[0] and [1] are set
                    // to "-". The other eleven labels keep whatever text they already had.
                    for (int n = 0; (n != 2) && (n < statLabels.length); n++) {
                        statLabels[n].setText("-");
                    }
                } else {
                    // For another player, the panel stays disabled, its id is packed into four
                    // bytes and sent, and the panels are reset.
                    enabled = false;
                    byte[] idBytes = new byte[4];
                    GameSocketThread.writeIntLE(currentMode, idBytes, 0);
                    sender.sendShortBytesPacket((short) 0, (short) 16, (byte) 1, idBytes);
                    resetPanels();
                }
                // Sent in both branches, after the branch-specific packets.
                sender.sendIntOnly(currentMode);
                active = true;
                settings.pushEffect((Item) autoSeller);
                break;
            default:
                break;
        }
    }

    /**
     * Before the limit time, every call releases slot 0's window. At or after it, hero slot 1 is
     * loaded at most once per distinct limitTime value, because lastRefreshTime records the value
     * that triggered the load. The slot 0 entry is not nulled here, and loadHero only fills an
     * empty slot.
     */
    final void checkRefresh(long time) {
        if (time < BattleScene.hud.limitTime) {
            if (slotArray[0] != null) {
                slotArray[0].release();
            }

        } else if (this.lastRefreshTime != BattleScene.hud.limitTime) {
            this.lastRefreshTime = BattleScene.hud.limitTime;
            loadHero((byte) 1);
        }
    }

    /**
     * mode is used as the bag index. A negative or too-large index throws, and the exception is
     * only printed. The tag is written before bindItem, so a failure there leaves the new tag
     * without its counter.
     */
    final void setTile(ItemData item1, byte mode) {
        try {
            long roll = bagList.cellId(mode);
            bagList.tags[mode] = item1;
            new ListItemHolder(roll, bagList).bindItem(item1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final short[] iconIds;
    public static final byte[] iconVariants;
    byte[] rawDataB = null;
    Window pendingPacket = null;
    Window mapPacket;
    /**
     * When true, release() clears it and sends one throttled packet.
     */
    boolean isRefreshing = false;
    Window actionSource = null;
    boolean isLoaded = false;
    boolean active = false;
    BattleScene settings;
    short currentValue;
    GameNetHandler itemManager;
    /**
     * Read in step with cooldowns and attrLabels by index.
     */
    short[] hpValues;
    short[] cooldowns;
    /**
     * Copied into autoSeller.editable on load.
     */
    boolean active2;
    /**
     * Sets both the skill panel's action index and the page shown after load.
     */
    byte autoSellFlag;
    boolean isClosed;
    boolean enabled;
    /**
     * Indexed by the 1-based slot number minus one. loadHero counts only the first three entries.
     */
    Window[] slotArray;
    ItemPanel actionMenu;
    GameSocketThread sender;

    TextBox listModel;
    ActionHandler3 emblemPanel;
    TabDialog autoSeller;
    ActionHandler3 pressFrame;
    BitmapItem backgroundImage;
    TextDlgItem tooltipPanel;

    ActionHandler3 headerPanel;
    ActionHandler3 footerPanel;

    PanelNode portraitView;

    TextDlgItem fadeOverlay;
    LinkDlgItem actionButton;
    TextDlgItem statusBar;

    ActionHandler3 skillPanel;
    BitmapItem confirmToggle;
    /**
     * Compared with settings.playerId to tell the own player from another.
     */
    int currentMode;
    BitmapItem borderImage;

    BitmapItem tailIcon;
    BitmapItem fightToggle;
    TextDlgItem closeButton;

    TextDlgItem[] attrLabels;
    TextDlgItem progressBarA;
    BitmapItem[] slotButtonsA;
    BitmapItem[] armorIcons;

    TextDlgItem levelLabel;
    TextDlgItem cancelButton;
    DrawDialogItem expBar;
    DrawDialogItem descLabel;
    TextDlgItem attackLabel;
    TextDlgItem defenseLabel;
    TextDlgItem lifeLabel;
    TextDlgItem speedLabel;
    TextDlgItem critLabel;
    TextDlgItem dodgeLabel;
    TextDlgItem hitLabel;
    TextDlgItem inputField;
    BitmapItem bodyIcon;
    ActionHandler3 lockToggle;
    ActionHandler3 progressBarFlag;
    TextDlgItem[] statLabels;
    LinkDlgItem[] itemCells;
    LinkDlgItem petNameButton;
    ActionHandler3 primaryItemSlot;
    ActionHandler3[] equipSlots;
    BitmapItem shadowSprite;
    ActionHandler3 bagGrid;
    ActionHandler3 mpBarSprite;
    ActionHandler3 expBarSprite;
    ActionHandler3 levelBarSprite;
    PanelNode textRenderer;
    BitmapItem nameTagImage;
    BitmapItem rankBadge;
    BitmapItem selectionPanel;
    BitmapItem flagImage;
    TextDlgItem colorLabelA;
    TextDlgItem colorLabelB;
    TextDlgItem attackText;
    TextDlgItem attackPercentText;
    TextDlgItem countLabel;
    TextDlgItem defensePercentText;
    TextDlgItem magicText;
    TextDlgItem levelLabel2;
    TextDlgItem speedText;
    TextDlgItem skillLabel;
    TextDlgItem critText;
    TextDlgItem critPercentText;
    TextDlgItem dodgeText;
    TextDlgItem dodgePercentText;
    ActionHandler3[] equipSlots2;
    BitmapItem sectionA;
    BitmapItem armorSlot;
    BitmapItem helmSlot;
    BitmapItem bootsSlot;
    BitmapItem beltSlot;
    BitmapItem[] ringSlots;
    BitmapItem[] braceletSlots;
    BitmapItem[] necklaceSlots;
    DrawDialogItem gradeBar;
    TextDlgItem closeIcon;
    ActionHandler3 leftArrow;
    PanelNode rightArrow;
    ActionHandler3 upArrow;
    BitmapItem selectionFrame;
    BitmapItem hoverFrame;
    TextDlgItem checkBox;
    TextDlgItem radioButton;
    BitmapItem colorSwatchA;
    BitmapItem colorSwatchB;
    BitmapItem colorSwatchC;
    LinkDlgItem iconSetA;
    LinkDlgItem iconSetB;
    LinkDlgItem iconSetC;
    ActionHandler3 bagCursor;
    ActionHandler3 bottomRuler;
    ActionHandler3 armorSlot2;
    ActionHandler3 bagSlotA;
    ActionHandler3 bagSlotB;
    TextDlgItem hintLabel;
    TextDlgItem agilityText;
    TextDlgItem intellectText;
    TextDlgItem scrollThumb;
    TextDlgItem scrollTrack;
    TextDlgItem luckText;
    TextDlgItem hpText;
    TextDlgItem mpText;
    BitmapItem selectedToggle;
    BitmapItem[] itemToggles;
    ActionHandler3[] petSlots;
    ActionHandler3 mainSlot;
    ActionHandler3[] petCells;
    BitmapItem[] materialSlots;
    BitmapItem[] bindSlots;
    BitmapItem panelA;
    BitmapItem bonusSlot;
    BitmapItem extraSlot;
    BitmapItem panelD;
    BitmapItem auxSlot;
    BitmapItem hiddenSlot;
    BitmapItem lockedSlot;
    TextDlgItem flashOverlay;
    TextDlgItem dimOverlay;
    TextDlgItem[] overlayLayers;
    TextDlgItem[] hoverLayers;
    DrawDialogItem levelBar;
    DrawDialogItem expBar2;
    TextDlgItem[] detailLabels;
    BitmapItem confirmButton;
    BitmapItem cancelButton2;
    ActionHandler3 dropTarget;
    TextDlgItem hintIcon;
    TextDlgItem warnIcon;
    TextDlgItem infoIcon;
    TextDlgItem errorIcon;
    PanelNode buttonA;
    PanelNode buttonB;
    ActionHandler3 bannerPanel;
    ActionHandler3 cardPanel;
    ActionHandler3[] cardPanels;
    ActionHandler3 bagPanel;
    ActionHandler3 seal;
    TextDlgItem goldIcon;
    TextDlgItem gemIcon;
    TextDlgItem infoLabelC;
    TextDlgItem infoLabelD;
    TextDlgItem foodIcon;
    TextDlgItem infoLabelF;
    TextDlgItem infoLabelG;
    TextDlgItem infoLabelH;
    BitmapItem extraToggleA;
    BitmapItem evolveFx;
    BitmapItem iconPanelA;
    BitmapItem extraToggleC;
    BitmapItem[] extraToggles;
    byte selectedIndex;
    BitmapItem currentTarget;
    BitmapItem[] freeSlots;
    PanelNode pendingPanel;
    PanelNode pendingPanelB;
    TextDlgItem actionLabel;
    TextDlgItem counterB;
    TextDlgItem counterC;
    ListDialogItem bagList;
}
