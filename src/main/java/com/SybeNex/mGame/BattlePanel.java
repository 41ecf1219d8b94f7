package com.SybeNex.mGame;

public final class BattlePanel extends ObjectBase implements ActionListener {

    long openTime;
    Window pendingPanel;
    ListDialogItem itemSlotGrid;
    TextDlgItem cancelButton;
    TextDlgItem colorLabelA;
    TextDlgItem colorLabelB;
    DrawDialogItem progressBarA;
    DrawDialogItem hpBar;
    TextDlgItem attackText;
    TextDlgItem attackPercentText;
    TextDlgItem countLabel;
    TextDlgItem defensePercentText;
    TextDlgItem magicText;
    TextDlgItem levelLabel2;
    TextDlgItem speedText;
    TextDlgItem skillLabel;
    TextDlgItem[] slotImages;
    BitmapItem borderImage;
    BitmapItem backgroundImage;
    BitmapItem progressBarFlag;
    ActionHandler3 levelBarSprite;
    BitmapItem[] eventSlots;
    BitmapItem[] iconRow;
    ActionHandler3 expBarSprite;
    TextDlgItem critText;
    BitmapItem sectionA;
    TextDlgItem[] overlayLayers;
    LinkDlgItem[] itemSlots;
    LinkDlgItem skillPanel;
    ScrollContainer contentPane;
    Window actionPanel;
    ActionHandler3 mpBarSprite;
    ActionHandler3 bagGrid;
    BitmapItem armorSlot;
    BitmapItem selectionFrame;
    ActionHandler3[] itemCells;
    ActionHandler3 bagCursor;
    ActionHandler3 bottomRuler;
    BitmapItem lockIcon;
    ActionHandler3 pressFrame;
    ActionHandler3 leftArrow;
    ActionHandler3 upArrow;
    ActionHandler3 bannerPanel;
    PanelNode portraitView;
    BitmapItem nameTagImage;
    BitmapItem flagImage;
    BitmapItem selectionPanel;
    BitmapItem hoverFrame;
    TextDlgItem critPercentText;
    ActionHandler3 cardPanels;
    ActionHandler3 mountSprite;
    TextDlgItem dodgeText;
    TextDlgItem dodgePercentText;
    TextDlgItem statusBar;
    TextDlgItem descLabel;
    TextDlgItem levelLabel;
    TextDlgItem goldIcon;
    TextDlgItem hintLabel;
    TextDlgItem foodIcon;
    TextDlgItem scrollTrack;
    TextDlgItem scrollThumb;
    TextDlgItem infoLabelF;
    TextDlgItem gemIcon;
    TextDlgItem infoLabelC;
    TextDlgItem infoLabelD;
    ActionHandler3[] starSprites;
    BitmapItem dropTarget;
    BitmapItem frameImage;
    BitmapItem headerImage;
    BitmapItem footerImage;
    BitmapItem iconImage;
    BitmapItem[] starRow;
    BitmapItem[] frameRow;
    BitmapItem[] tabRow;
    DrawDialogItem mpBar;
    TextDlgItem infoLabelG;
    ActionHandler3 petSprite;
    PanelNode textRenderer;
    ActionHandler3 effectSprite;
    LinkDlgItem packetStorageC;
    BitmapItem portraitImage;
    BitmapItem avatarImage;
    ActionHandler3 weaponSprite;
    TextDlgItem infoLabelH;
    TextDlgItem agilityText;
    BitmapItem badgeImage;
    BitmapItem titleImage;
    BitmapItem shadowImage;
    LinkDlgItem packetStorageB;
    LinkDlgItem actionButton;
    LinkDlgItem confirmSlot;
    ActionHandler3 armorSprite;
    ActionHandler3 flashSprite;
    ActionHandler3 cursorSprite;
    ActionHandler3 iconSprite;
    ActionHandler3 rideSprite;
    TextDlgItem intellectText;
    TextDlgItem luckText;
    TextDlgItem hpText;
    TextDlgItem mpText;
    TextDlgItem gridSlot;
    TextDlgItem closeIcon;
    TextDlgItem descCutBottom;
    TextDlgItem descCutCenter;
    TextDlgItem descCutTop;
    BitmapItem glowImage;
    BitmapItem[] gemRow;
    ActionHandler3[] iconSprites;
    ActionHandler3 shadowSprite;
    ActionHandler3[] effectSprites;
    BitmapItem[] badgeRow;
    BitmapItem[] markRow;
    ListDialogItem itemList;
    BitmapItem arrowImage;
    BitmapItem markImage;
    BitmapItem starImage;
    BitmapItem cornerImage;
    BitmapItem dividerImage;
    BitmapItem tabImage;
    BitmapItem highlightImage;
    TextDlgItem colorSwatchA;
    TextDlgItem colorSwatchB;
    TextDlgItem colorSwatchC;
    TextDlgItem[] hoverLayers;
    TextDlgItem[] labelRows;
    DrawDialogItem expBar;
    DrawDialogItem loadBar;
    PanelNode rightArrow;
    TextDlgItem[] buttonRow;
    BitmapItem cursorImage;
    BitmapItem coverImage;
    ActionHandler3 markerSprite;
    TextDlgItem infoLabelA;
    TextDlgItem infoLabelB;
    TextDlgItem checkBox;
    TextDlgItem radioButton;
    PanelNode detailView;
    PanelNode listView;
    ActionHandler3 starSprite;
    ActionHandler3 glowSprite;
    ActionHandler3[] numberSprites;
    ActionHandler3 arrowSprite;
    ActionHandler3 numberSprite;
    ActionHandler3 titleSprite;
    TextDlgItem scrollThumbA;
    TextDlgItem scrollTrackA;
    TextDlgItem dimOverlay;
    TextDlgItem titleLabel;
    TextDlgItem nameLabel;
    TextDlgItem tipLabel;
    TextDlgItem confirmButton;
    TextDlgItem backButton;
    BitmapItem panelImage;
    BitmapItem popupImage;
    BitmapItem tooltipImage;
    BitmapItem emblemImage;
    BitmapItem[] slotFrames;
    byte currentIndex;
    byte currentTier;
    byte selectedTab;
    byte pageIndex;
    byte mountGrade;
    short itemId;
    short itemCount;
    short targetId;
    short mountId;
    BitmapItem bannerImage;
    BitmapItem[] cellFrames;
    PanelNode previewView;
    PanelNode modelView;
    TextDlgItem pageLabel;
    TextDlgItem valueLabel;
    TextDlgItem timeLabel;
    Window dialog;
    UiMenu menu;
    short selectedItemId;
    int offsetX;
    int offsetY;
    int scrollOffset;
    byte[] rawDataA = null;
    byte[] rawDataB = null;
    Window pendingPacket = null;
    /**
     * Field initializers run before the constructor body, so this listener is created while
     * gameState, itemManager, sender and the other constructor-set fields are still null or zero.
     */
    BaseSkill callback = new SortSettingsListener(this);
    boolean isRefreshing = false;
    Window actionSource = null;
    boolean isLoaded = false;
    boolean active = false;
    BattleScene gameState;
    short itemPosition;
    short currentValue;
    byte rideState;
    GameNetHandler itemManager;
    short[] hpValues;
    short[] cooldowns;
    boolean active2;
    byte lastLevel;
    byte autoSellFlag;
    long lastUseTime;
    boolean isClosed;
    boolean enabled;
    Window[] slotArray;
    byte[] bindIndexes;
    ItemPanel actionMenu;
    NetSender sender;

    /**
     * Every table from here through potentialTable holds eleven entries, indices 0 to 10, and none
     * decreases from one index to the next. The names come in pairs (MA/MB, MC/MD,
     * itemIds/MH_TEMPLATE_IDS, levelTable/extraTable and so on) whose values are identical, so a
     * change to one leaves its partner out of step unless both are edited.
     */
    public static final int[] MA_TEMPLATE_IDS = {0, 100, 1000, 2000, 4000, 8000, 14000, 20000, 26000, 32000, 38000};
    public static final int[] MB_TEMPLATE_IDS = {0, 100, 1000, 2000, 4000, 8000, 14000, 20000, 26000, 32000, 38000};
    public static final int[] MC_TEMPLATE_IDS = {0, 10, 40, 60, 100, 140, 180, 220, 255, 290, 325};
    public static final int[] MD_TEMPLATE_IDS = {0, 10, 40, 60, 100, 140, 180, 220, 255, 290, 325};
    public static final int[] ME_TEMPLATE_IDS = {0, 30, 150, 300, 500, 800, 1200, 1600, 2000, 2400, 2800};
    public static final int[] MF_TEMPLATE_IDS = {0, 30, 150, 300, 500, 800, 1200, 1600, 2000, 2400, 2800};


    public static final int[] itemIds = {0, 10, 50, 70, 90, 120, 150, 180, 220, 260, 300};
    public static final int[] MH_TEMPLATE_IDS = {0, 10, 50, 70, 90, 120, 150, 180, 220, 260, 300};

    public static final int[] MI_TEMPLATE_IDS = {0, 30, 400, 700, 1100, 1500, 2000, 2500, 3000, 3500, 4000};
    public static final int[] MJ_TEMPLATE_IDS = {0, 30, 400, 700, 1100, 1500, 2000, 2500, 3000, 3500, 4000};

    public static final int[] levelTable = {0, 10, 50, 70, 90, 120, 150, 180, 220, 260, 300};
    public static final int[] extraTable = {0, 10, 50, 70, 90, 120, 150, 180, 220, 260, 300};
    /**
     * Unlike the tables around it, this one starts at 160 instead of 0.
     */
    public static final int[] strengthTable = {160, 160, 160, 170, 180, 190, 200, 210, 220, 240, 240};
    /**
     * Rises to 120 at index 6 and stays there through index 10.
     */
    public static final int[] skillGrowthA = {0, 10, 20, 40, 60, 80, 100, 120, 120, 120, 120};
    public static final int[] agilityTable = {0, 5, 20, 35, 50, 70, 100, 140, 140, 140, 140};
    public static final int[] intellectTable = {0, 5, 20, 35, 50, 70, 100, 140, 140, 140, 140};
    public static final int[] skillCostC = {0, 5, 20, 35, 50, 70, 100, 140, 140, 140, 140};
    public static final int[] skillCostD = {0, 5, 20, 35, 50, 70, 100, 140, 140, 140, 140};
    public static final int[] growthTable = {0, 5, 20, 35, 50, 70, 100, 140, 140, 140, 140};
    public static final int[] potentialTable = {0, 5, 20, 35, 50, 70, 100, 140, 140, 140, 140};

    /**
     * Eleven entries while petDescriptions has ten; the last two ids are equal.
     */
    public static final short[] petIconIds = {5503, 5564, 5555, 5542, 5561, 5514, 5508, 5523, 5565, 5568, 5568};

    // 坐骑各阶名称
    public static final String[] petDescriptions = {"一阶坐骑", "二阶坐骑", "三阶坐骑", "四阶坐骑",
            "五阶坐骑", "六阶坐骑", "七阶坐骑", "八阶坐骑",
            "九阶坐骑", "十阶坐骑"};

    // 各灵兽的说明文字：名称、星级、生命、攻击、防御
    public static final String[] earthSpiritStats = {
            "土灵-近战-单体(未召回)",
            "1-10",
            "720-23000(变异)",
            "17-484(变异)",
            "--",
            "72-1600(变异)",
            "72-1600(变异)"
    };

    /**
     * Same seven-field layout as earthSpiritStats: name, star range, then five value fields, with
     * "--" where a field has no value.
     */
    public static final String[]  labelsB  = {
            "雪灵-远战-单体(未召回)",
            "1-10",
            "3300-6660",
            "--",
            "73-192",
            "217-485",
            "217-485"
    };
    /**
     * Values here are given relative to the owner's stats rather than as fixed numbers.
     */
    public static final String[] demonSpiritStats = {
            "魔灵-中战-群体(未召回)",
            "1-10",
            "主人生命×(117.5%-149%)",
            "主人法攻",
            "--",
            "主人物防",
            "主人法防"
    };

    public static final String[] phantomSpiritStats = {
            "幻灵-中战-群体(未召回)",
            "1-10",
            "主人生命×(149%-161.1%)",
            "主人法攻×(100%-107%)",
            "--",
            "主人物防",
            "主人法防"
    };
    public static final String[] elfSpiritStats = {
            "精灵-远战-群体(未召回)",
            "1-10",
            "主人生命×(107.5%-138.5%)",
            "--",
            "主人法攻",
            "主人物防",
            "主人法防"
    };
    public static final String[] immortalSpiritStats = {
            "仙灵-远战-群体(未召回)",
            "1-10",
            "主人生命×(139.2%-151.8%)",
            "--",
            "主人法攻×(100%-105%)",
            "主人物防",
            "主人法防"
    };
    // 各装备位置的名称
    public static final String[]  emptyLabels  = {
            "副手装备位置", "武器装备位置", "盔甲装备位置", "护腕装备位置",
            "护腕装备位置", "戒指装备位置", "戒指装备位置", "头盔装备位置",
            "鞋子装备位置", "腰带装备位置", "项链装备位置", "坐骑装备位置",
            "蹄铁装备位置", "骑镫装备位置", "骑鞭装备位置", "骑鞍装备位置",
            "待开放",
            "待开放",
            "发型装备位置"
    };


    // 坐骑进阶所需等级
    public static final int[] levelRequirements = {
            0,
            40,
            50,
            60,
            70,
            80,
            90,
            100,
            105,
            110,
            115,
            121,
    };

    /**
     * Twelve entries, the same count as levelRequirements and one more than positionNames; indices
     * 0 and 1 both hold 0.
     */
    public static final int[] rideBonusRates = {
            0,
            0,
            5,
            5,
            8,
            8,
            10,
            10,
            12,
            13,
            13,
            16
    };

    // 各阶坐骑的进阶条件说明
    public static final String[] positionNames = {

            "0",
            "赤骥:40级可进阶获得",
            "霹雳白狼:50级或五星套可进阶获得",
            "金甲战虎:60级或五星套可进阶获得",
            "冰麒麟:70级或八星套可进阶获得",
            "九尾火狐:80级或八星套可进阶获得",
            "冰魄战虎:90级或十星套可进阶获得",
            "火麒麟:100级或十星套可进阶获得",
            "上古麒麟:105级或十二星套可进阶获得",
            "九天神兽:110级或十三星套可进阶获得",
            "121级可进阶获得"
    };

    /**
     * Ten entries, indices 0 to 9, the same count as requirementNames and rankExpTotals.
     */
    public static final float[] gradeDivisors = {
            50.0f,
            7500.0f,
            25000.0f,
            50000.0f,
            125000.0f,
            250000.0f,
            500000.0f,
            876000.0f,
            1360000.0f,
            1980000.0f
    };
    /**
     * From index 3 on, each total is the previous total plus gradeDivisors at the same index, e.g.
     * 82500 = 32500 + 50000 and 5173500 = 3193500 + 1980000. Both tables hold ten entries; when
     * editing one, recheck the other.
     */
    public static final int[] rankExpTotals = {
            50,
            7550,
            32500,
            82500,
            207500,
            457500,
            957500,
            1833500,
            3193500,
            5173500
    };

    /**
     * Five weapon names, matched by position with the five entries of artifactNames.
     */
    public static final String[] weaponTypeNames = {"刀", "杖", "弓", "扇", "笛"};
    public static final String[] artifactNames = {"护盾", "法球", "箭袋", "腰铃", "法镜"};
    public static final String[] clanRoleNames = {"成员", "副族长", "族长"};
    public static final String[] guildRoleNames = {"帮众", "长老", "副帮主", "帮主"};
    /**
     * Index 0 is the plain rank; indices 8 and 9 hold the same text.
     */
    public static final String[] gradeLabels = {
            "平民",
            "国王",
            "丞相",
            "大将军",
            "左将军",
            "右将军",
            "中书令",
            "尚书令",
            "捕头",
            "捕头",
            "吏部尚书",
            "户部尚书",
            "兵部尚书",
            "工部尚书",
            "御林军"
    };

    /**
     * Ten ids, matched one-to-one by position with iconVariants.
     */
    public static final short[] iconIds = {
            4508, 4701, 4704, 4677, 4700,
            4585, 4655, 4679, 4741, 4742
    };
    /**
     * One byte per entry of iconIds; every entry is 0 here.
     */
    public static final byte[] iconVariants = {0,0,0,0,0,0,0,0,0,0};

    public static final String[] requirementNames = {
            "一阶", "二阶", "三阶", "四阶", "五阶",
            "六阶", "七阶", "八阶", "九阶", "十阶"
    };
    /**
     * Six entries, kept in the same order and length as spiritNames, skillSlotMap and
     * spiritBonusDescriptions.
     */
    public static final short[] mountItemIds = {6020, 6021, 6023, 6001, 6022, 6024};
    public static final String[] spiritNames = {"土灵", "雪灵", "精灵", "仙灵", "魔灵", "幻灵"};

    public static final byte[] skillSlotMap = {1, 4, 14, 20, 6, 12};

    public static final String[] spiritBonusDescriptions = {
            "命+5% 防+0% 攻+0% 移速+0% 暴击+0%",
            "命+8% 防+8% 攻+0% 移速+0% 暴击+0%",
            "命+10% 防+10% 攻+10% 移速+0% 暴击+0%",
            "命+12% 防+12% 攻+12% 移速+5% 暴击+0%",
            "命+15% 防+15% 攻+15% 移速+10% 暴击+15%",
            "命+15% 防+15% 攻+15% 移速+10% 暴击+15%"
    };

    /**
     * 构造函数
     */
    public BattlePanel(BattleScene gameState) {
        this.gameState = (BattleScene) gameState;
        this.itemPosition = (short) 0;
        this.currentValue = (short) 0;
        this.rideState = (byte) 0;
        // Only the reference held at construction is kept; a later reassignment of
        // BackGround.netHandler does not reach this panel.
        this.itemManager=BackGround.netHandler;
        // Six entries, the same count as spiritNames, mountItemIds, skillSlotMap and
        // spiritBonusDescriptions.
        this.hpValues = new short[6];
        this.cooldowns = new short[6];
        this.active2 = true;
        // Starts at -1 rather than 0, so it never equals a recorded level of 0 or higher.
        this.lastLevel = (byte) -1;
        this.autoSellFlag = (byte) 0;
        this.lastUseTime = 0;
        this.isClosed = false;
        this.enabled = false;
        this.slotArray = new Window[3];
        this.bindIndexes = new byte[5];
        actionMenu = ItemPanel.open((short) 6, this,"卸下");
        this.sender = GameNetHandler.socketThread;
    }

}
