/*
 * Builds and runs a character panel that can show the local player or another player, loading its
 * dialog layout once and then filling its widgets from server packets. The first onFinish call
 * loads layout resource 61 and passes it to onEvent with code -31, which looks up every widget by
 * child id and stores it in the fields. Later onFinish calls reuse that window: they clear the pet
 * and summon widgets and send the requests again. Most packet handlers compare an int at offset 4
 * with currentMode and ignore data for anyone else. Clicks reach onEvent(Item, short), which
 * dispatches on the tab page and on the parent's dataSource. reset releases popups and sends ';'
 * to pair with the ':' sent when the own panel opens.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;
import android.os.SystemClock;

/**
 * Character screen with five tab pages: 0 attribute points, 1 tickets, 2 equipment, 3 summons and
 * pets, 4 bag. It can show another player's data. Actions that change data run only while
 * currentMode equals gameState.playerId; otherwise most of them show a hint or message instead.
 */
public final class BattlePanel extends ObjectBase implements ActionListener {

    long openTime;
    /**
     * Sub-panel 2 of the bag tab window (child 105), holding the bag list and the three counters.
     * handleRideData hides it and shows pendingPanelB in its place.
     */
    PanelNode pendingPanel;
    ListDialogItem itemSlotGrid;
    /**
     * Child 5 of the attribute sub-panel. refreshView writes 400 minus gameState.fadeY into it,
     * and resetPanels writes a dash.
     */
    TextDlgItem cancelButton;
    TextDlgItem colorLabelA;
    /**
     * Child 1 of the attribute sub-panel. handleRideData writes the shown player's name followed
     * by an entry of BattleScene.actionNames. refreshView writes classNames[5] here when the own
     * class index is -1.
     */
    TextDlgItem colorLabelB;
    /**
     * Ride name label on the ride tab. refreshDetail writes field y and colours it by grade, and
     * readPetList writes the no-ride text.
     */
    TextDlgItem progressBarA;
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
    /**
     * Child 45 of the attribute sub-panel. updateLevelLabel picks its rect, 0 to 3, by value band,
     * and pressing it (event 45) keeps the tooltip stored in its text4 on screen for five seconds.
     */
    BitmapItem backgroundImage;
    /**
     * Child 42. refreshView shows it only once hud exp has reached expToNext, and event 42 on it
     * sends the fixed request of type 107.
     */
    ActionHandler3 progressBarFlag;
    ActionHandler3 levelBarSprite;
    BitmapItem[] iconRow;
    ActionHandler3 expBarSprite;
    TextDlgItem critText;
    /**
     * Ride advance button (ride detail child 35, event 35). refreshDetail and readPetList grey it
     * unless the next grade's level or tier requirement is met, and always grey it for another
     * player.
     */
    BitmapItem sectionA;
    /**
     * Eight pet stat lines that pair with hoverLayers. setSlotPair writes a name into entries 2n
     * and 2n+1, and the reset code puts a fixed placeholder in the even entries and dashes in the
     * odd ones.
     */
    TextDlgItem[] overlayLayers;
    LinkDlgItem[] itemSlots;
    /**
     * Child 2 of the main window. Its action index mirrors the tab page and is set on build, by
     * setPetState and by onEnd.
     */
    ActionHandler3 skillPanel;
    ScrollContainer contentPane;
    /**
     * Popup released by events 110 to 113 and by reset, which also clears the field.
     */
    Window actionPanel;
    BitmapItem mpBarSprite;
    /**
     * Character model view (main tab child 30). handleClick codes 23 and 24 turn it through eight
     * directions, and handleRideData replaces its model and parts.
     */
    ActionHandler3 bagGrid;
    BitmapItem armorSlot;
    BitmapItem selectionFrame;
    LinkDlgItem[] itemCells;
    /**
     * Ride model preview (ride tab child 30). From build time on its tag holds an Equipment,
     * starting as a blank one, so readPetList can hand the previous ride to UpgradeScreen and
     * events 35 and 36 can read the shown grade.
     */
    ActionHandler3 bagCursor;
    ActionHandler3 bottomRuler;
    /**
     * The summon toggle whose model matched the last summon record in onUnitInfo. Its tag holds
     * that SpriteInfo, and its dataSource minus 80 gives the summon index used by resetEquipPanel.
     */
    BitmapItem lockIcon;
    ActionHandler3 pressFrame;
    /**
     * Ride grade slot currently marked selected. readPetList moves it to the slot of the current
     * grade, and reset unselects it and clears the field.
     */
    ActionHandler3 leftArrow;
    ActionHandler3 upArrow;
    ActionHandler3 bannerPanel;
    /**
     * Pet action popup (pet window child 4) with buttons 110 to 117. It is shown when the own
     * player clicks a filled pet slot and hidden after the popup actions and by reset.
     */
    PanelNode portraitView;
    BitmapItem nameTagImage;
    /**
     * Main tab child 33. The build step also stores it in starLevelIcon, and parsePetSkills sets
     * its rect through that alias.
     */
    BitmapItem flagImage;
    BitmapItem selectionPanel;
    BitmapItem hoverFrame;
    TextDlgItem critPercentText;
    /**
     * Summon cards with child ids 70 to 75. A click on card n selects extraToggles[n] in onEvent.
     */
    ActionHandler3[] cardPanels;
    ActionHandler3 mountSprite;
    TextDlgItem dodgeText;
    TextDlgItem dodgePercentText;
    TextDlgItem statusBar;
    DrawDialogItem descLabel;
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
    ActionHandler3 dropTarget;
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
    /**
     * Main tab child 109 holding the set badge. parsePetSkills shows it only from currentLevel 85,
     * and handleClick 109 describes the set level.
     */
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
    /**
     * Main tab child 100. updateActiveControl draws a number into it through sendNumber.
     */
    BitmapItem shadowSprite;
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
    /**
     * First of three entry holders on the relations tab. Their tags hold the IdEntry whose key
     * events 14 to 19 send, and a null tag means the entry is empty.
     */
    BitmapItem colorSwatchA;
    BitmapItem colorSwatchB;
    BitmapItem colorSwatchC;
    /**
     * Value side of the eight pet stat lines. In each pair the first entry shows the stat value
     * and the second the tame rate as a percent.
     */
    TextDlgItem[] hoverLayers;
    TextDlgItem[] labelRows;
    /**
     * Experience bar measured against hud.expToNext. descLabel uses the level experience tables
     * instead.
     */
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
    /**
     * Summon button in the pet popup (child 110, event 110). refreshPet greys it while this pet is
     * the one already out.
     */
    BitmapItem confirmButton;
    TextDlgItem backButton;
    BitmapItem panelImage;
    BitmapItem popupImage;
    BitmapItem tooltipImage;
    BitmapItem emblemImage;
    BitmapItem[] slotFrames;
    byte currentIndex;
    /**
     * Tier byte from parsePetSkills. A ride grade also unlocks once this reaches the grade's
     * rideBonusRates entry, even below the level requirement.
     */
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
    short selectedItemId;
    int offsetX;
    int offsetY;
    int scrollOffset;
    /**
     * Sort dialog layout (resource 199), loaded on first use by initSortDialog and then kept.
     */
    byte[] rawDataA = null;
    /**
     * Eight checkbox states for the sort dialog, one byte each, where 1 means checked. They come
     * from a stored record or from defaults.
     */
    byte[] rawDataB = null;
    /**
     * Open sort settings dialog, or null. reset releases it.
     */
    Window pendingPacket = null;
    /**
     * Listener that receives the sort dialog's events instead of this panel.
     */
    BaseSkill callback = new SortSettingsListener(this);
    /**
     * Main panel window built from resource 61. It stays null until the first onFinish, which uses
     * that to choose between building and reshowing, and most widget fields are set only once it
     * exists.
     */
    Window actionSource = null;
    /**
     * Set when the layout is built and on each reopen; reset clears it.
     */
    boolean isLoaded = false;
    /**
     * Gates updateActiveControl and updateHudCounter. It is set on build and when the own panel
     * reopens; a reopen for another player clears it and sends ';' if it was set.
     */
    boolean active = false;
    BattleScene gameState;
    /**
     * Bag list x used to place the bag item menu. 0 means not measured yet, so the first item
     * click measures it.
     */
    short itemPosition;
    /**
     * Right edge of equipSlots[18], used as the x of the worn item menu. 0 means not measured yet.
     */
    short currentValue;
    /**
     * Byte 30 of the ride packet. Only the value 1 makes handleRideData read the three part ids.
     */
    byte rideState;
    GameNetHandler itemManager;
    /**
     * Copied into the tab dialog's enabled flag on build and on reopen; it also gates setPetState.
     */
    boolean active2;
    /**
     * Class index of the shown player, with -1 stored as 0. parsePetSkills adds it to the icon
     * frame of empty slots 0 and 1. It starts at -1.
     */
    byte lastLevel;
    /**
     * Tab page to show. setPetState sets it, build and every onFinish apply it, and resetPanels
     * sets it back to 0.
     */
    byte autoSellFlag;
    long lastUseTime;
    /**
     * Set by onFinish just before it builds the layout, so an onFinish call made meanwhile returns
     * at once. The build step clears it again.
     */
    boolean isClosed;
    /**
     * Set true on build for the own player and false for others; reset clears it.
     */
    boolean enabled;
    /**
     * Up to three hero windows, indexed slot - 1. onFinish(Window, short) clears an entry when its
     * window closes, which lets loadHero create it again.
     */
    Window[] slotArray;
    /**
     * Fight order: entry i holds the pet slot placed at position i, or -1. It is filled from bytes
     * 10 to 14 of the pet list packet and kept consistent by events 112 to 117.
     */
    byte[] bindIndexes;
    /**
     * Shared item action menu, opened once in the constructor and reconfigured by each openItem
     * call. Its sourceId is set to currentMode before use.
     */
    ItemPanel actionMenu;
    GameSocketThread sender;

    /**
     * Eleven-entry tables indexed by ride grade 0 to 10. readPetList copies one entry of each into
     * the Equipment it builds for a grade not yet owned, so refreshDetail can show that grade's
     * values. Example: the placeholder for grade 3 gets 2000 in fields e and f.
     */
    public static final int[] MA_TEMPLATE_IDS = {0, 100, 1000, 2000, 4000, 8000, 14000, 20000, 26000, 32000, 38000};
    public static final int[] MB_TEMPLATE_IDS = {0, 100, 1000, 2000, 4000, 8000, 14000, 20000, 26000, 32000, 38000};
    /**
     * Copied into fields u and v, which refreshDetail shows divided by ten with a percent sign, so
     * grade 2's 40 appears as 4.0%.
     */
    public static final int[] MC_TEMPLATE_IDS = {0, 10, 40, 60, 100, 140, 180, 220, 255, 290, 325};
    public static final int[] MD_TEMPLATE_IDS = {0, 10, 40, 60, 100, 140, 180, 220, 255, 290, 325};
    /**
     * Copied into fields g and h of a placeholder and shown as plain numbers.
     */
    public static final int[] ME_TEMPLATE_IDS = {0, 30, 150, 300, 500, 800, 1200, 1600, 2000, 2400, 2800};
    public static final int[] MF_TEMPLATE_IDS = {0, 30, 150, 300, 500, 800, 1200, 1600, 2000, 2400, 2800};


    /**
     * Copied into field s and shown as a percent, so grade 1's 10 appears as 1.0%.
     */
    public static final int[] itemIds = {0, 10, 50, 70, 90, 120, 150, 180, 220, 260, 300};
    public static final int[] MH_TEMPLATE_IDS = {0, 10, 50, 70, 90, 120, 150, 180, 220, 260, 300};

    /**
     * Copied into fields i and j and shown as plain numbers.
     */
    public static final int[] MI_TEMPLATE_IDS = {0, 30, 400, 700, 1100, 1500, 2000, 2500, 3000, 3500, 4000};
    public static final int[] MJ_TEMPLATE_IDS = {0, 30, 400, 700, 1100, 1500, 2000, 2500, 3000, 3500, 4000};

    /**
     * levelTable goes into field w and extraTable into field x, both shown divided by ten as
     * percents.
     */
    public static final int[] levelTable = {0, 10, 50, 70, 90, 120, 150, 180, 220, 260, 300};
    public static final int[] extraTable = {0, 10, 50, 70, 90, 120, 150, 180, 220, 260, 300};
    /**
     * Copied into field k and shown as a plain number; grade 4 shows 180.
     */
    public static final int[] strengthTable = {160, 160, 160, 170, 180, 190, 200, 210, 220, 240, 240};
    /**
     * Copied into field r. The tables below go into l, m, p, q, n and o in the order readPetList
     * assigns them.
     */
    public static final int[] skillGrowthA = {0, 10, 20, 40, 60, 80, 100, 120, 120, 120, 120};
    public static final int[] agilityTable = {0, 5, 20, 35, 50, 70, 100, 140, 140, 140, 140};
    public static final int[] intellectTable = {0, 5, 20, 35, 50, 70, 100, 140, 140, 140, 140};
    public static final int[] skillCostC = {0, 5, 20, 35, 50, 70, 100, 140, 140, 140, 140};
    public static final int[] skillCostD = {0, 5, 20, 35, 50, 70, 100, 140, 140, 140, 140};
    public static final int[] growthTable = {0, 5, 20, 35, 50, 70, 100, 140, 140, 140, 140};
    public static final int[] potentialTable = {0, 5, 20, 35, 50, 70, 100, 140, 140, 140, 140};

    /**
     * Model icon ids for placeholder grades, read with the same grade index as the tables above.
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
     * Seven lines in the same order as earthSpiritStats; showTabLabels uses this set for summon
     * index 1.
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
     * Set for summon index 4 in showTabLabels.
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

    /**
     * Set for summon index 5 in showTabLabels.
     */
    public static final String[] phantomSpiritStats = {
            "幻灵-中战-群体(未召回)",
            "1-10",
            "主人生命×(149%-161.1%)",
            "主人法攻×(100%-107%)",
            "--",
            "主人物防",
            "主人法防"
    };
    /**
     * Set for summon index 2 in showTabLabels.
     */
    public static final String[] elfSpiritStats = {
            "精灵-远战-群体(未召回)",
            "1-10",
            "主人生命×(107.5%-138.5%)",
            "--",
            "主人法攻",
            "主人物防",
            "主人法防"
    };
    /**
     * Set for summon index 3 in showTabLabels.
     */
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
     * Paired with levelRequirements by index. A grade opens when currentLevel reaches
     * levelRequirements or currentTier reaches this entry. Example: opening index 4 needs level 70
     * or tier 8.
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
     * Experience needed within each grade. refreshDetail divides the grade's progress by it: grade
     * 1 with 3000 gives a bar at 0.4 and the text 3000/7500. Grade 9's entry also marks the last
     * grade as full.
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
     * Running totals of gradeDivisors: 50, then 50 + 7500 = 7550, then 7550 + 25000 = 32500.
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
     * Name tables. onStatusUpdate uses guildRoleNames for statLabels[2], clanRoleNames for
     * statLabels[3] and gradeLabels, indexed by packet byte 9, for statLabels[1].
     */
    public static final String[] weaponTypeNames = {"刀", "杖", "弓", "扇", "笛"};
    public static final String[] artifactNames = {"护盾", "法球", "箭袋", "腰铃", "法镜"};
    public static final String[] clanRoleNames = {"成员", "副族长", "族长"};
    public static final String[] guildRoleNames = {"帮众", "长老", "副帮主", "帮主"};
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
     * Icons for the eight ride grade slots, indexed by slot plus shift, so indexes 0 to 9 are
     * reached. iconVariants supplies the matching variant byte.
     */
    public static final short[] iconIds = {
            4508, 4701, 4704, 4677, 4700,
            4585, 4655, 4679, 4741, 4742
    };
    public static final byte[] iconVariants = {0,0,0,0,0,0,0,0,0,0};

    /**
     * Labels under the grade slots, indexed by slot plus shift in readPetList.
     */
    public static final String[] requirementNames = {
            "一阶", "二阶", "三阶", "四阶", "五阶",
            "六阶", "七阶", "八阶", "九阶", "十阶"
    };
    /**
     * Model ids of the six summons in the order of spiritNames and skillSlotMap. onUnitInfo
     * matches a summon's model against this list to find its toggle.
     */
    public static final short[] mountItemIds = {6020, 6021, 6023, 6001, 6022, 6024};
    public static final String[] spiritNames = {"土灵", "雪灵", "精灵", "仙灵", "魔灵", "幻灵"};

    /**
     * Command slot for each summon index, used by event 76. Example: index 2 runs
     * gameState.commands[14].
     */
    public static final byte[] skillSlotMap = {1, 4, 14, 20, 6, 12};

    /**
     * Bonus lines indexed by step. parsePetSkills maps its guard byte 0, 5, 8, 10, 12 or 15 to the
     * current and next entries here.
     */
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
        // The network handler and the socket thread are read from static fields once, so the panel
        // keeps the instances that exist at construction.
        this.itemManager=BackGround.netHandler;
        // Six attribute slots: base values and points added in the current edit.
        this.baseAttributes = new short[6];
        this.addedPoints = new short[6];
        this.active2 = true;
        // Starts at -1 until the class index is first stored.
        this.lastLevel = (byte) -1;
        this.autoSellFlag = (byte) 0;
        this.lastUseTime = 0;
        this.isClosed = false;
        this.enabled = false;
        // Room for three hero windows, filled by loadHero.
        this.slotArray = new Window[3];
        this.bindIndexes = new byte[5];
        // The menu is created once with the unequip label and reused for worn and bag items.
        actionMenu = ItemPanel.open((short) 6, this,"卸下");
        this.sender = GameNetHandler.socketThread;
    }

    Window mainWindow;
    TextDlgItem jobText;
    TextDlgItem defenseText;
    TextDlgItem magicAttackText;
    TextDlgItem magicDefenseText;
    TextDlgItem hitText;
    TextDlgItem strengthText;
    TextDlgItem[] attributeTexts;
    BitmapItem titleIcon;
    BitmapItem vipIcon;
    ActionHandler3 mountSlot;
    BitmapItem[] upperIcons;
    BitmapItem[] lowerIcons;
    ActionHandler3 petSlot;
    TextDlgItem[] equipTexts;
    LinkDlgItem[] relationLinks;
    LinkDlgItem masterLink;
    /**
     * Relations popup from resource 108. openChat creates it, and reset or its own closing clears
     * it.
     */
    Window mapPacket;
    BitmapItem flagIcon;
    BitmapItem markIcon;
    ActionHandler3[] equipSlots;
    ActionHandler3 selectedSlot;
    TextDlgItem nameText;
    LinkDlgItem pupilLink;
    BitmapItem rankIcon;
    BitmapItem starIcon;
    BitmapItem medalIcon;
    LinkDlgItem guildLink;
    LinkDlgItem teamLink;
    LinkDlgItem mateLink;
    TextDlgItem captionText;
    BitmapItem friendButton;
    BitmapItem teamButton;
    BitmapItem mailButton;
    BitmapItem giftButton;
    BitmapItem followButton;
    BitmapItem duelButton;
    BitmapItem blockButton;
    BitmapItem chatButton;
    BitmapItem tradeButton;
    BitmapItem portraitIcon;
    BitmapItem[] portraitIcons;
    /**
     * Set level byte read by parsePetSkills. It picks the badge rect and the text shown by
     * handleClick 109.
     */
    byte skillSetLevel;
    /**
     * Default sort choice for the own player, taken from parsePetSkills (stage minus 2, clamped at
     * 0). 0 checks the third box by default and any other value the fourth.
     */
    byte sortMode;
    /**
     * Value passed to openChat (87 or 88) and stored here.
     */
    short menuPosition;
    TextDlgItem descText;
    /**
     * Compared with gameState.playerId to tell the own player from another.
     * Player shown on the panel; it equals gameState.playerId when the panel shows the player's own
     * data.
     */
    int currentMode;
    /**
     * Level used by the ride unlock checks. refreshView sets it from hud.level for the own player,
     * handleRideData from bytes 38 and 39, and resetPanels sets it to 0.
     */
    int currentLevel;

    /**
     * Writes one stat into pair pairIndex and returns the next pair index, so callers can chain
     * calls and skip zero stats. Example: pairIndex 1 writes overlay and hover entries 2 and 3,
     * and a tameRate of 125 shows as 12.5%.
     */
    private int setSlotPair(String text, int identType, short enhanceVal, int pairIndex) {
        int textIndex = pairIndex * 2;
        this.overlayLayers[textIndex].setItemText(text);
        this.overlayLayers[textIndex + 1].setItemText(text);
        this.hoverLayers[textIndex].setItemText(String.valueOf(identType));
        this.hoverLayers[textIndex + 1].setItemText(enhanceVal / 10.0 + "%");
        return pairIndex + 1;
    }

    /**
     * Turns a number into rect ids for a digit image: each decimal digit becomes its value, led by
     * a fixed id 10. Example: 305 becomes {10, 3, 0, 5}, four rects.
     */
    private static void sendNumber(BitmapItem bitmapItem, int value) {
        char[] charToSend = String.valueOf(value).toCharArray();
        byte[] arrayToSend = new byte[charToSend.length + 1];
        for (int i = 0; i < charToSend.length; i++) {
            arrayToSend[i + 1] = (byte) (charToSend[i] - '0');
        }
        arrayToSend[0] = 10;
        bitmapItem.setRectIds(arrayToSend.length, arrayToSend);
    }

    /**
     * Fills the summon info labels from one SpriteInfo. blendMode 0 picks the physical suffix and
     * a dash for startTime; any other value picks the magic suffix and shows startTime. A null
     * record shows the waiting text and dashes.
     */
    private void showItemInfo(SpriteInfo pSpriteInfo) {
        if (pSpriteInfo != null) {
            if (pSpriteInfo.blendMode == 0) {
                this.goldIcon.setItemText(pSpriteInfo.name + "(物)");
                this.gemIcon.setItemText(pSpriteInfo.name + "(物)");
                this.foodIcon.setItemText("--");
            } else {
                this.goldIcon.setItemText(pSpriteInfo.name + "(法)");
                this.gemIcon.setItemText(pSpriteInfo.name + "(法)");
                this.foodIcon.setItemText(String.valueOf(pSpriteInfo.startTime));
            }
            this.infoLabelG.setItemText(String.valueOf(pSpriteInfo.endTime));
            this.infoLabelH.setItemText(String.valueOf(pSpriteInfo.duration));
            this.infoLabelD.setItemText(String.valueOf(pSpriteInfo.frameIndex) + "/" + String.valueOf(pSpriteInfo.frameCount));
            this.infoLabelC.setItemText(String.valueOf(pSpriteInfo.offsetY));
            // flipFlag indexes colorTable, so it must stay within that table.
            this.goldIcon.setItemTextColor(GameTables.colorTable[pSpriteInfo.flipFlag]);
        } else {
            this.gemIcon.setItemText("[等待召唤]");
            this.infoLabelF.setItemText("--");
            this.infoLabelG.setItemText("--");
            this.infoLabelH.setItemText("--");
            this.infoLabelD.setItemText("--");
            this.infoLabelC.setItemText("--");
            this.foodIcon.setItemText("--");
            this.goldIcon.setItemTextColor(GameTables.colorTable[0]);
        }
    }

    /**
     * Builds the action menu for a worn item. The item's slot is the negated equipment index
     * written by parsePetSkills, so slot -13 is index 13. For another player the menu shows
     * details only, with no button and no extra actions.
     */
    private void onItemClick(ActionHandler3 slot) {
        // The menu x is measured once from the right edge of equipSlots[18] and then reused.
        if (currentValue == 0) {
            equipSlots[18].refreshRootXY();
            currentValue = (short) (equipSlots[18].rootX + equipSlots[18].clientOrgW);
        }

        final short pos = currentValue;
        actionMenu.sourceId = this.currentMode;
        if (this.currentMode == gameState.playerId) {
            final StatusBlock item = (StatusBlock) slot.tag;
            // Slot -11 never gets the unequip button, and neither does slot -18 when genderType is
            // 2; both fall to the view-only menu at the end.
            if (item.slot != -11 && (item.slot != -18 || gameState.genderType != 2)) {
                // Slots -12 to -15 choose their actions by quality, slots -1 to -10 by whether
                // quality is 6, and slots -16 and below get the button only when genderType is 2.
                if (item.slot > -16) {
                    if (item.slot < -11) {
                        switch (item.quality) {
                            case 5:
                                // Each list gains action 19 when the item has holes. Example: slot
                                // -13, quality 5, two holes gives {10, 11, 14, 19}; with no holes
                                // it gives {10, 11, 14}.
                                if (item.holeCount > 0) {
                                    actionMenu.openItem(this, item, pos, true,
                                            "卸下", this.actionSource, new int[]{
                                                        10, 11, 14, 19}, (byte) 2, false);
                                    break;
                                }
                                actionMenu.openItem(this, item, pos, true,
                                        "卸下", this.actionSource, new int[]{
                                            10, 11, 14}, (byte) 2, false);
                                break;
                            case 6:
                                if (item.holeCount > 0) {
                                    actionMenu.openItem(this, item, pos, true,
                                            "卸下", this.actionSource, new int[]{
                                                11, 14, 19}, (byte) 2, false);
                                    break;
                                }
                                actionMenu.openItem(this, item, pos, true,
                                        "卸下", this.actionSource, new int[]{
                                            11, 14}, (byte) 2, false);
                                break;
                            default:
                                if (item.holeCount > 0) {
                                    actionMenu.openItem(this, item, pos, true,
                                            "卸下", this.actionSource, new int[]{
                                                10, 11, 19}, (byte) 2, false);
                                    break;
                                }
                                actionMenu.openItem(this, item, pos, true,
                                        "卸下", this.actionSource, new int[]{
                                            10, 11}, (byte) 2, false);
                                break;
                        }
                    } else if (item.quality == 6) {
                        actionMenu.openItem(this, item, pos, true, "卸下",
                                this.actionSource, new int[]{11, 12, 14, 19}, (byte) 2, false);
                    } else {
                        actionMenu.openItem(this, item, pos, true, "卸下",
                                this.actionSource,
                                new int[]{10, 11, 12, 19}, (byte) 2, false);
                    }
                } else if (gameState.genderType == 2) {
                    actionMenu.openItem(this, item, pos, true, "卸下",
                            this.actionSource, new int[0], (byte) 2, false);
                } else {
                    actionMenu.openItem(this, item, pos, false, null,
                            this.actionSource, new int[0], (byte) 2, false);
                }
            } else {
                actionMenu.openItem(this, item, pos, false, null,
                        this.actionSource, new int[0], (byte) 2, false);
            }
        } else {
            StatusBlock item = (StatusBlock) slot.tag;
            actionMenu.openItem(this, item, pos, false, null,
                    this.actionSource, new int[0], (byte) 2, false);
        }
    }

    /**
     * Opens or moves the relations popup beside the cursor and stores the clicked entry in its
     * buttons 31 and 32, which onEvent reads back. The first call loads resource 108 and creates
     * the window.
     */
    private void openChat(IdEntry pButton, short xPos) {
        this.menuPosition = xPos;
        if (mapPacket == null) {
            byte[] buf = BackGround.loadResource(108, (byte) 9, new LoadRequest());
            mapPacket = itemManager.createDialog(buf, 0, this);
            short w = BackGround.gameThread.cursorX;
            short h = BackGround.gameThread.cursorY;
            // A popup that would pass the bottom edge opens above the cursor. Example: screen
            // height 480, cursor y 400, height 150 gives y 250.
            if (mapPacket.height + h > BackGround.screenHeight) {
                h = (short) (h - mapPacket.height);
            }

            // The right limit leaves out the cut width reported by Cocos2dxSyGame, so the popup
            // stays inside the usable width.
            int scrPixWidth = Cocos2dxSyGame.m_CutWidth;
            if (mapPacket.width + w > BackGround.screenWidth - scrPixWidth) {
                w = (short) (BackGround.screenWidth - scrPixWidth - mapPacket.width);
            }
            // Flipping upward can go negative on a tall popup, so y is clamped at 0.
            if (h < 0) {
                h = 0;
            }
            mapPacket.setPositionX(w);
            mapPacket.setPositionY(h);
            itemManager.showDialog(this.mapPacket, true);
        } else {
            short x = BackGround.gameThread.cursorX;
            short y = BackGround.gameThread.cursorY;
            if (mapPacket.height + y > BackGround.screenHeight) {
                y = (short) (y - mapPacket.height);
            }
            int scrPixWidth = Cocos2dxSyGame.m_CutWidth;
            if (mapPacket.width + x > BackGround.screenWidth - scrPixWidth) {
                x = (short) (BackGround.screenWidth - scrPixWidth - mapPacket.width);
            }
            if (y < 0) {
                y = 0;
            }
            // An existing popup is moved, raised and made visible instead of being created again.
            mapPacket.setPositionByWinPos(x, y);
            itemManager.bringToFront(mapPacket);
            if (!mapPacket.isVisibleFlag()) {
                mapPacket.setVisible(true);
            }
        }
        mapPacket.findChildById(31).tag = pButton;
        mapPacket.findChildById(32).tag = pButton;
    }

    /**
     * Shows a signed value with a band colour. Below -150 uses rect 3, -150 to -1 rect 2, 0 to 149
     * rect 1, and 150 and up rect 0. Example: -20 selects rect 2. The value is also kept in
     * statusBar.tag.
     */
    private void updateLevelLabel(short value) {
        this.statusBar.setItemText(String.valueOf(value));
        this.statusBar.tag = value;
        if (value < -150) {
            this.backgroundImage.setRectId(3);
            this.statusBar.setItemTextColor(-1044464);
            this.levelLabel.setItemTextColor(-1048576);
        } else if (value < 0) {
            this.backgroundImage.setRectId(2);
            this.statusBar.setItemTextColor(-24416);
            this.levelLabel.setItemTextColor(-57312);
        } else if (value < 150) {
            this.backgroundImage.setRectId(1);
            this.statusBar.setItemTextColor(-986896);
            this.levelLabel.setItemTextColor(-2039584);
        } else {
            this.backgroundImage.setRectId(0);
            this.statusBar.setItemTextColor(-16715776);
            this.levelLabel.setItemTextColor(-2039584);
        }
    }

    /**
     * Press animation: moves the item 2 pixels right and down, waits through
     * BackGround.delay(100), then puts it back. The original position is saved into clientOrgX and
     * clientOrgY, overwriting them.
     */
    private static void drawFrame(Item drawPos) {
        drawPos.refreshClientXY();
        drawPos.clientOrgX = drawPos.clientX;
        drawPos.clientOrgY = drawPos.clientY;
        drawPos.setPositionByWinPos((short) (drawPos.clientX + 2), (short) (drawPos.clientY + 2));
        BackGround.delay(100);
        drawPos.setPositionByWinPos(drawPos.clientOrgX, drawPos.clientOrgY);
    }

    /**
     * Handles the shared equipment area on pages 0, 1 and 4. In the main tab, child id i is stored
     * at equipSlots[i - 1] (see the layout step), hence id - 1. Example: id 1 is equipSlots[0].
     */
    private void handleClick(short id) {
        if (id <= 19) {
            if (equipSlots[id - 1].tag != null) {
                // detailMode 1 opens the action menu, any other mode only shows the slot's hint
                if (gameState.detailMode == 1) {
                    onItemClick(equipSlots[id - 1]);
                } else {
                    BackGround.gameThread.showToolTip(equipSlots[id - 1].text);
                }
                // Only one slot stays marked: the previous selection is cleared before the new one
                // is set.
                if (selectedSlot != null) {
                    selectedSlot.setSelected(false);
                }
                selectedSlot = equipSlots[id - 1];
                selectedSlot.setSelected(true);
            } else {
                BackGround.gameThread.showToolTip(emptyLabels[id - 1]);
            }
        } else {
            switch (id) {
                // Ids 23 and 24 are the two turn buttons (headerPanel and footerPanel). The
                // direction wraps, so 7 + 1 becomes 0 and 0 - 1 becomes 7.
                case 23: {
                    // turn the avatar through its eight directions
                    drawFrame(headerPanel);
                    int direction = this.bagGrid.getDirIndex();
                    if (direction == 7) {
                        this.bagGrid.setDirIndex((byte) 0);
                        break;
                    }
                    this.bagGrid.setDirIndex((byte) (direction + 1));
                    break;
                }
                case 24: {
                    int direction = this.bagGrid.getDirIndex();
                    drawFrame(footerPanel);
                    if (direction == 0) {
                        this.bagGrid.setDirIndex((byte) 7);
                        break;
                    }
                    this.bagGrid.setDirIndex((byte) (direction - 1));
                    break;
                }
                // Opens the suit panel for the shown player, mode 1 for ids 30 and 32 and mode 2
                // for id 33.
                case 30:
                case 32:
                    EquipSuitPanel.open(currentMode, (byte) 1);
                    break;
                case 33:
                    EquipSuitPanel.open(currentMode, (byte) 2);
                    break;
                case 109:
                    // describe the set bonus for the current set level
                    switch (skillSetLevel) {
                        case 5:
                            BackGround.gameThread.showToolTip("5\u8f6c\u795e\u5957:\u53cc\u653b+5%,\u53cc\u9632+5%,\u751f\u547d+5%\u3010\u5df2\u6fc0\u6d3b\u3011\n7\u8f6c\u795e\u5957:\u53cc\u653b+7%,\u53cc\u9632+7%,\u751f\u547d+7%(\u5168\u8eab11\u4ef67\u8f6c\u795e\u5668\u53ef\u6fc0\u6d3b),\u70b9\u91d1\u4e89\u9738\u7b49\u6240\u5f97\u88c5\u5907\u89e3\u9664\u5356\u91d1\u9650\u5236");
                            break;
                        case 7:
                            BackGround.gameThread.showToolTip("7\u8f6c\u795e\u5957:\u53cc\u653b+7%,\u53cc\u9632+7%,\u751f\u547d+7%\uff0c\u5df2\u89e3\u9664\u70b9\u91d1\u4e89\u9738\u7b49\u6240\u5f97\u88c5\u5907\u5356\u91d1\u9650\u5236\u3010\u5df2\u6fc0\u6d3b\u3011\n9\u8f6c\u795e\u5957:\u53cc\u653b+9%,\u53cc\u9632+9%,\u751f\u547d+9%(\u5168\u8eab11\u4ef69\u8f6c\u795e\u5668\u53ef\u6fc0\u6d3b)\uff0c\u89e3\u9664\u70b9\u91d1\u4e89\u9738\u7b49\u6240\u5f97\u88c5\u5907\u5356\u91d1\u9650\u5236");
                            break;
                        case 9:
                            BackGround.gameThread.showToolTip("9\u8f6c\u795e\u5957\uff08\u9876\u7ea7\uff09:\u53cc\u653b+9%,\u53cc\u9632+9%,\u751f\u547d+9%,\u5df2\u89e3\u9664\u70b9\u91d1\u4e89\u9738\u7b49\u6240\u5f97\u88c5\u5907\u5356\u91d1\u9650\u5236\u3010\u5df2\u6fc0\u6d3b\u3011");
                            break;
                        default:
                            BackGround.gameThread.showToolTip("5\u8f6c\u795e\u5957:\u53cc\u653b+5%,\u53cc\u9632+5%,\u751f\u547d+5%(\u5168\u8eab11\u4ef65\u8f6c\u795e\u5668\u53ef\u6fc0\u6d3b)");
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends an 8-byte frame: length 8 at offset 0, a command character at 2 and an int at 4.
     * Callers pass currentMode as the int. writeIfConnected decides whether it goes out.
     */
    private void sendPacket(int stopType) {
        byte[] buf = new byte[8];
        GameSocketThread.writeShortLE((short) 8, buf, 0);
        GameSocketThread.writeCharLE('đ', buf, 2);
        GameSocketThread.writeIntLE(stopType, buf, 4);
        this.sender.writeIfConnected(buf);
    }

    /**
     * Fills the seven summon info labels with the fixed text set for summon index 0 to 5, in the
     * order of spiritNames. Any other index leaves the labels unchanged.
     */
    private void showTabLabels(int tabId) {
        String[] labels;
        switch (tabId) {
            case 0:
                labels = BattlePanel.earthSpiritStats;
                break;
            case 1:
                labels = BattlePanel.labelsB;
                break;
            case 2:
                labels = BattlePanel.elfSpiritStats;
                break;
            case 3:
                labels = BattlePanel.immortalSpiritStats;
                break;
            case 4:
                labels = BattlePanel.demonSpiritStats;
                break;
            case 5:
                labels = BattlePanel.phantomSpiritStats;
                break;
            default:
                return;
        }
        this.gemIcon.setItemText(labels[0]);
        this.infoLabelC.setItemText(labels[1]);
        this.infoLabelD.setItemText(labels[2]);
        this.infoLabelF.setItemText(labels[3]);
        this.foodIcon.setItemText(labels[4]);
        this.infoLabelG.setItemText(labels[5]);
        this.infoLabelH.setItemText(labels[6]);
    }

    /**
     * Puts every attribute, relation and ride widget back to placeholders before another player's
     * data arrives. currentLevel becomes 0, so unlock checks start closed.
     */
    private void resetPanels() {
        currentLevel = 0;
        this.levelLabel.setItemText("-");
        this.statusBar.setItemText("-");
        this.colorLabelA.setItemText("-");
        this.closeButton.setItemText("-");
        this.expBar.setItemText("-");
        this.expBar.setProcess(0.0f);
        this.descLabel.setProcess(0.0f);
        this.descLabel.setItemText("-");
        this.attackLabel.setItemText("-");
        this.defenseLabel.setItemText("-");
        this.lifeLabel.setItemText("-");
        this.cancelButton.setItemText("-");
        this.hitLabel.setItemText("-");
        this.dodgeLabel.setItemText("-");
        this.critLabel.setItemText("-");
        this.speedLabel.setItemText("-");
        this.inputField.setItemText("-");
        this.titleLabel.setItemText("-");
        for (int i = 0; i < this.attrLabels.length; ++i) {
            this.attrLabels[i].setItemText("-");
        }
        this.fightToggle.setVisible(false);
        this.bodyIcon.setVisible(false);
        this.lockToggle.setVisible(false);
        this.progressBarFlag.setVisible(false);
        // armorIcons is indexed with the length of slotButtonsA, so both arrays must be the same
        // size
        for (int i = 0; i < this.slotButtonsA.length; ++i) {
            this.slotButtonsA[i].setVisible(false);
            this.armorIcons[i].setVisible(false);
        }
        // Moving away from a later page also resets autoSellFlag, so the next onFinish stays on
        // page 0.
        if (this.autoSeller.pageIndex != 0) {
            this.autoSellFlag = 0;
            this.autoSeller.setPageIndex((byte) 0);
        }
        this.selectionFrame.setVisible(false);
        this.hoverFrame.setVisible(false);
        for (int i = 0; i < this.statLabels.length; ++i) {
            this.statLabels[i].setItemText("-");
        }
        this.colorSwatchA.setRectId(0);
        this.colorSwatchB.setRectId(1);
        this.colorSwatchC.setRectId(1);
        this.iconSetA.setItemText("-");
        // Clearing inited on the link items makes them inactive until onStatusUpdate fills them
        // again.
        this.iconSetA.inited = false;
        this.iconSetB.setItemText("-");
        this.iconSetB.inited = false;
        this.iconSetC.setItemText("-");
        this.iconSetC.inited = false;
        for (int i = 0; i < this.itemCells.length; ++i) {
            this.itemCells[i].setItemText("-");
            this.itemCells[i].inited = false;
        }
        this.petNameButton.setItemText("-");
        this.petNameButton.inited = false;
        this.actionButton.setItemText("-");
        this.actionButton.inited = false;
        this.extraToggleA.inited = false;
        // The summon buttons and the seven pet action panels are greyed; handlePetList and
        // onUnitInfo turn them on again for the own player.
        this.evolveFx.inited = false;
        this.evolveFx.setGrey(true);
        this.extraToggleA.setGrey(true);
        this.listModel.inited = false;
        this.panelA.inited = false;
        this.panelA.setGrey(true);
        this.bonusSlot.inited = false;
        this.bonusSlot.setGrey(true);
        this.extraSlot.inited = false;
        this.extraSlot.setGrey(true);
        this.panelD.inited = false;
        this.panelD.setGrey(true);
        this.auxSlot.inited = false;
        this.auxSlot.setGrey(true);
        this.hiddenSlot.inited = false;
        this.hiddenSlot.setGrey(true);
        this.lockedSlot.inited = false;
        this.lockedSlot.setGrey(true);
    }

    /**
     * Clears the pet detail widgets: four skill cells, name, both bars, level, attack type and the
     * eight stat lines.
     */
    private void resetPetPanel() {
        for (int i = 0; i < 4; ++i) {
            this.petCells[i].changeGid(0, 0);
        }
        this.listModel.setItemText("--");
        this.listModel.setItemColor(GameTables.colorTable[0]);
        this.fadeOverlay.setItemText("宠物名");
        this.levelBar.setItemText("--");
        this.levelBar.setProcess(0.0f);
        this.expBar2.setItemText("--");
        this.expBar2.setProcess(0.0f);
        this.dimOverlay.setItemText("--");
        this.flashOverlay.setItemText("--");
        for (int i = 0; i < 8; ++i) {
            if (i % 2 == 0) {
                this.overlayLayers[i].setItemText("未驯化");
            } else {
                this.overlayLayers[i].setItemText("--");
            }
            this.hoverLayers[i].setItemText("--");
        }
        // The shared model preview and name label are cleared only while the summon sub-page
        // (buttonA) is visible.
        if (this.buttonA.isVisibleFlag()) {
            if (this.bagPanel.gid != 0) {
                this.bagPanel.changeGid(0, 0);
            }
            this.goldIcon.setItemText("--");
            this.goldIcon.setItemTextColor(GameTables.colorTable[0]);
        }
    }

    /**
     * hides the summon slot and shows either the spirit name for lockIcon or "--"
     */
    private void resetEquipPanel() {
        // Tag 0 marks summon data as not requested, so onEnd asks again when page 3 is shown.
        this.emblemPanel.tag = 0;
        this.emblemPanel.setVisible(false);
        if (lockIcon != null) {
            // Summon toggles carry dataSource 80 to 85, so the subtraction gives index 0 to 5 into
            // spiritNames.
            int index = lockIcon.dataSource - 80;
            this.goldIcon.setItemText(BattlePanel.spiritNames[index]);
            this.goldIcon.setItemTextColor(GameTables.colorTable[0]);
        } else {
            this.goldIcon.setItemText("--");
        }
        this.infoLabelC.setItemText("--");
        this.infoLabelD.setItemText("--");
        this.infoLabelF.setItemText("--");
        this.infoLabelG.setItemText("--");
        this.infoLabelH.setItemText("--");
    }

    /**
     * Opens the sort settings dialog, or raises it if it is already open. Checkbox child i + 1
     * shows rawDataB[i], and the dialog's events go to callback.
     */
    private void initSortDialog() {
        if (rawDataA == null) {
            rawDataA = BackGround.loadResource(199, (byte) 9, new LoadRequest());
            // The saved states are looked up only on the first call, from the record named objName
            // + "_SortSet" + mapId2.
            if (this.rawDataB == null) {
                this.rawDataB = GameSocketThread.loadRecord(gameState.objName + "_SortSet" + gameState.mapId2);
            }
            // Default states: boxes 0, 1 and 6 checked, plus box 2 when sortMode is 0 or box 3
            // otherwise.
            if (rawDataB == null) {
                rawDataB = new byte[8];
                rawDataB[0] = 1;
                rawDataB[1] = 1;
                if (sortMode == 0) {
                    rawDataB[2] = 1;
                    rawDataB[3] = 0;
                    rawDataB[4] = 0;
                } else {
                    rawDataB[2] = 0;
                    rawDataB[3] = 1;
                    rawDataB[4] = 0;
                }
                rawDataB[5] = 0;
                rawDataB[6] = 1;
                rawDataB[7] = 0;
            }
        }
        if (pendingPacket == null) {
            pendingPacket = itemManager.createDialog(rawDataA, 0, (ActionListener) this.callback);
            for (int index = 0; index < rawDataB.length; ++index) {
                ((CheckBoxItem) pendingPacket.findChildById(index + 1)).setChecked(rawDataB[index] == 1);
            }
            itemManager.showDialog(pendingPacket, true);
        } else {
            itemManager.bringToFront(pendingPacket);
            itemManager.focusDialog(pendingPacket);
        }
    }

    /**
     * Builds the action menu for lastClickedItem, a bag item, with mode 1 and the stored bag list
     * x. Items with useFlag 1 get a use label, or an equip label for category 3, and action 16 is
     * added when height is above 1.
     */
    private void showItemActions() {
        final short pos = this.itemPosition;
        actionMenu.mode = 1;
        if (this.lastClickedItem.useFlag == 1) {
            String action = "使用";
            if (this.lastClickedItem.category == 3) {
                action = "装备";
            }
            if (this.lastClickedItem.height > 1) {
                if (this.lastClickedItem.bindType == 0) {
                    actionMenu.openItem(this, this.lastClickedItem,
                            pos, true,
                            action, this.actionSource, new int[]{
                                17, 20, 16}, (byte) 1, true);
                } else {
                    actionMenu.openItem(this, this.lastClickedItem,
                            pos, true,
                            action, this.actionSource, new int[]{
                                17, 20, 16}, (byte) 1, true);
                }
            } else if (this.lastClickedItem.bindType == 0) {
                actionMenu.openItem(this, this.lastClickedItem,
                        pos, true,
                        action, this.actionSource, new int[]{
                            17, 20}, (byte) 1, true);
            } else {
                actionMenu.openItem(this, this.lastClickedItem,
                        pos, true,
                        action, this.actionSource, new int[]{
                            17, 20}, (byte) 1, true);
            }
        } else {
            String action;
            int[] menu;
            boolean showBtn;
            int[] menu1;
            // Category 1 gets the use label, category 3 the equip label, category 5 the learn
            // label, and categories 0, 2 and 4 no button. Action 17 is common to nearly every
            // list.
            switch (this.lastClickedItem.category) {
                case 1:
                    menu1 = new int[]{17};
                    if (this.lastClickedItem.height > 1) {
                        menu1 = new int[]{17, 16};
                    }
                    action = "使用";
                    showBtn = true;
                    break;
                case 3:
                    // Category 3 chooses actions by star, subType, originX, bindType, quality and
                    // holeCount. Example: star 0, subType 14, originX 5, quality 5, no holes gives
                    // {10, 11, 14, 17} when bound and {10, 11, 14} when bindType is 0.
                    if (this.lastClickedItem.star > 0) {
                        switch (this.lastClickedItem.quality) {
                            case 3:
                            case 4:
                            case 5:
                                menu1 = new int[]{10, 11, 12, 19};
                                break;
                            case 6:
                                menu1 = new int[]{11, 12, 14, 19};
                                break;
                            default:
                                menu1 = new int[]{10, 11, 17, 19};
                                break;
                        }
                    } else if (this.lastClickedItem.subType < 12) {
                        switch (this.lastClickedItem.quality) {
                            case 3:
                            case 4:
                            case 5:
                                menu1 = new int[]{13, 10, 11, 19};
                                break;
                            case 6:
                                menu1 = new int[]{13, 11, 14, 19};
                                break;
                            default:
                                menu1 = new int[]{10, 11, 17, 19};
                                break;
                        }
                    } else if (this.lastClickedItem.subType == 18) {
                        menu1 = new int[]{17};
                    } else {
                        if (this.lastClickedItem.originX != 0) {
                            if (this.lastClickedItem.bindType == 0) {
                                if (this.lastClickedItem.quality >= 3) {
                                    if (this.lastClickedItem.quality >= 5) {
                                        if (this.lastClickedItem.holeCount > 0) {
                                            menu1 = new int[]{10, 11, 14, 19};
                                        } else {
                                            menu1 = new int[]{10, 11, 14};
                                        }
                                    } else if (this.lastClickedItem.holeCount > 0) {
                                        menu1 = new int[]{10, 11, 17, 19};
                                    } else {
                                        menu1 = new int[]{10, 11, 17};
                                    }
                                } else if (this.lastClickedItem.holeCount > 0) {
                                    menu1 = new int[]{10, 11, 17, 19};
                                } else {
                                    menu1 = new int[]{10, 11, 17};
                                }
                            }
                            else {
                                if (this.lastClickedItem.quality >= 3) {
                                    if (this.lastClickedItem.quality >= 5) {
                                        if (this.lastClickedItem.holeCount > 0) {
                                            menu1 = new int[]{10, 11, 14, 19};
                                        } else {
                                            menu1 = new int[]{10, 11, 14, 17};
                                        }
                                    } else if (this.lastClickedItem.holeCount > 0) {
                                        menu1 = new int[]{10, 11, 17, 19};
                                    } else {
                                        menu1 = new int[]{10, 11, 17};
                                    }
                                } else if (this.lastClickedItem.holeCount > 0) {
                                    menu1 = new int[]{10, 11, 17, 19};
                                } else {
                                    menu1 = new int[]{10, 11, 17};
                                }
                            }
                        } else if (this.lastClickedItem.bindType == 0) {
                            menu = new int[]{11, 14, 17};
                            menu1 = menu;
                        } else {
                            menu = new int[]{11, 14, 17};
                            menu1 = menu;
                            if (this.lastClickedItem.locked == 0) {
                                menu = new int[]{11, 14, 17};
                                menu1 = menu;
                            }
                        }
                    }
                    action = "装备";
                    showBtn = true;
                    break;
                case 5:
                    action = "学习";
                    showBtn = true;
                    menu1 = new int[]{17};
                    break;
                default:
                    menu1 = new int[]{17};
                    // Categories 2, 4 and 0 get no main button; the use path in onEvent rejects
                    // the same categories.
                    if ((this.lastClickedItem.category == 2 || this.lastClickedItem.category == 4 || this.lastClickedItem.category == 0)) {
                        action = null;
                        showBtn = false;
                    } else {
                        action = "使用";
                        showBtn = true;
                    }
                    if (this.lastClickedItem.height > 1) {
                        if (this.lastClickedItem.originX != 0) {
                            menu1 = new int[]{10, 16, 17};
                        } else {
                            menu1 = new int[]{16, 17};
                        }
                    } else if (this.lastClickedItem.originX != 0) {
                        menu1 = new int[]{10, 17};
                    } else {
                        menu1 = new int[]{17};
                    }
                    break;
            }
            actionMenu.openItem(this, this.lastClickedItem, pos, showBtn, action,
                    this.actionSource, menu1, (byte) 1, true);
        }
    }

    /**
     * Listener callbacks this panel does not use return 0.
     */
    @Override
    public final byte onPress(int x, int y, byte action) {
        return 0;
    }

    @Override
    public final int getState(int windowCode) {
        return 0;
    }

    /**
     * Clears the field that refers to a closing dialog, so the next request creates it again. Hero
     * windows are matched by identity in slotArray.
     */
    @Override
    public final int onFinish(Window pDialog, short retCode) {
        if (pDialog == this.mapPacket) {
            this.mapPacket = null;
        } else if (pDialog == this.mainWindow) {
            this.mainWindow = null;
        } else {
            for (int j = 0; j < 3; ++j) {
                if (pDialog == this.slotArray[j]) {
                    this.slotArray[j] = null;
                    break;
                }
            }
        }
        return 0;
    }

    @Override
    public final int getCost(Item pItem) {
        return 0;
    }

    TextDlgItem[] attrLabels;
    ActionHandler3 selectedEquipSlot;
    ActionHandler3 selectedDetailSlot;
    BitmapItem selectedSummonSlot;
    ActionHandler3[] petSlots;
    ActionHandler3 selectedPetSlot;
    /**
     * Event id passed to the confirmation dialog that code 32 opens.
     */
    short dialogEventId;
    ListDialogItem bagList;
    /**
     * Bag item from the last single click. With lastClickTime it detects a second click within 800
     * ms, and showItemActions builds its menu from it.
     */
    StatusBlock lastClickedItem;
    /**
     * Unassigned attribute points. Each plus click moves one into addedPoints and each minus click
     * moves one back, so freePoints plus the six addedPoints stays constant while editing.
     */
    short freePoints;
    /**
     * Cached sort record used by bag code 17, kept apart from rawDataB.
     */
    byte[] sortSettings = null;
    /**
     * Set when the ride toggle is pressed; reset sends the follow-up request once and clears it.
     */
    boolean rideChanged = false;
    /**
     * A dialog treated as part of the panel: its events take the page path, and its code 100
     * closes the panel.
     */
    Window popupDialog = null;
    /**
     * Base value of each of the six attributes, shown when no points are added.
     */
    short[] baseAttributes;
    short[] addedPoints;
    /**
     * Cleared when a hero window switches the view back to the own player.
     */
    byte viewSource;
    long lastClickTime;

    /**
     * Dispatches clicks and dialog replies. Events from the tab dialog or popupDialog tree go by
     * tab page and by the parent's dataSource. Other codes come from the action menu, message
     * dialogs, the relations popup and hero windows.
     */
    @Override
    public final int onEvent(Item thisObj, short eventCode) {
        // Starts at 1 and drops to 0 when the scan in code 43 finds no added point.
        int hasAddedPoints = 1;
        // An item without a parent is ignored and the call returns 0.
        if (thisObj.parent != null) {
            ScrollContainer container = thisObj.parent;
            int found;
            // look for the tab container or the popup dialog among the ancestors
            while (true) {
                if (container == null) {
                    found = 0;
                    break;
                }
                if (container == this.autoSeller || container == this.popupDialog) {
                    found = 1;
                    break;
                }
                container = container.parent;
            }
            if (found != 0) {
                if (eventCode == 100 && thisObj.parent == this.popupDialog) {
                    reset();
                    return 0;
                }
                if (eventCode == 125 && thisObj.parent == this.autoSeller) {
                    // The storage panel is created on first use and then asked to open.
                    if (StoragePanel.instance == null) {
                        new StoragePanel();
                    }
                    StoragePanel.instance.onFinish();
                    return 0;
                }
                // Within each page, dataSource 1 marks the shared equipment area and 2 marks the
                // page's own widgets.
                switch (this.autoSeller.pageIndex) {
                    case 0:
                        // attribute points
                        if (thisObj.parent.dataSource == 1) {
                            handleClick(eventCode);
                            return 0;
                        }
                        if (thisObj.parent.dataSource == 2) {
                            switch (eventCode) {
                                case 42:
                                    {
                                        // Plays the press animation on the level button and sends
                                        // the fixed request of type 107 with value 90.
                                        drawFrame(this.progressBarFlag);
                                        this.sender.sendShortIntPacket((short) 0, (short) 107, (byte) 1, 90);
                                        return 0;
                                    }
                                case 43:
                                    {
                                        int index = 0;
                                        while (true) {
                                            if (index >= 6) {
                                                hasAddedPoints = 0;
                                                break;
                                            }
                                            if (this.addedPoints[index] != 0) {
                                                break;
                                            }
                                            index++;
                                        }
                                        if (hasAddedPoints != 0) {
                                            // Disables both toggles and every plus and minus
                                            // button before the six addedPoints are sent.
                                            this.fightToggle.enabled = false;
                                            this.bodyIcon.enabled = false;
                                            for (int i = 0; i < 6; i++) {
                                                this.slotButtonsA[i].enabled = false;
                                                this.armorIcons[i].enabled = false;
                                            }
                                            this.sender.sendAttributePoints(this.addedPoints);
                                            return 0;
                                        }
                                        return 0;
                                    }
                                case 44:
                                    {
                                        // Class index -1 means no class yet, so no recommendation
                                        // is possible.
                                        if (this.gameState.classIndex == -1) {
                                            BattleScene.showMessage("\u4f60\u8fd8\u6ca1\u6709\u9009\u62e9\u804c\u4e1a\uff0c\u65e0\u6cd5\u7ed9\u4f60\u63a8\u8350\u52a0\u70b9",
                                                    0);
                                            return 0;
                                        }
                                        // Reply codes for the recommendation dialog: -7 confirms
                                        // and is handled below, -8 is not handled.
                                        short[] codes = {-7, -8};
                                        String text = "\u4f60\u7684\u804c\u4e1a\u662f;#F0F000" + GameNetHandler.classNames[this.gameState.classIndex]
                                                + ";,\u6211\u4eec\u5efa\u8bae\u60a8\u5168\u90e8\u52a0;#F0F000"
                                                + GameNetHandler.attributeNames[this.gameState.classIndex];
                                        MessageDialog.showListDialog((short) 9, "\u52a0\u5c5e\u6027", "\u786e\u5b9a;\u53d6\u6d88",
                                                text + ";,\u60a8\u786e\u5b9a\u5417?", codes, this);
                                        // Plays the voice line numbered 5843 plus the class index.
                                        EventBus.instance.playDialogue1(this.gameState.classIndex + 5843);
                                        return 0;
                                    }
                                case 45:
                                    // Event 45 comes from backgroundImage, whose tooltip stays up
                                    // for five more seconds.
                                    BackGround.gameThread.toolTipTime = System.currentTimeMillis() + 5000L;
                                    return 0;
                                default:
                                    // Minus buttons have ids 34 to 39 and plus buttons 24 to 29,
                                    // so both map to attribute 0 to 5. Example: code 36 returns
                                    // one point from attribute 2 to freePoints, and code 26 adds
                                    // one to it.
                                    if (eventCode > 30) {
                                        int index = eventCode - 34;
                                        if (this.addedPoints[index] != 0) {
                                            this.addedPoints[index]--;
                                            if (this.addedPoints[index] == 0) {
                                                this.attrLabels[index].setItemText(String.valueOf(this.baseAttributes[index]));
                                                // With no added points left, the label shows the
                                                // base value alone in the normal colour, as reset
                                                // also sets.
                                                this.attrLabels[index].setItemTextColor(-256);
                                            } else {
                                                this.attrLabels[index].setItemText(String.valueOf(this.baseAttributes[index])
                                                        + " +" + String.valueOf(this.addedPoints[index]));
                                            }
                                            this.inputField.setItemText(String.valueOf(++this.freePoints));
                                        }
                                        return 0;
                                    }
                                    // Without free points a plus click does nothing.
                                    if (this.freePoints != 0) {
                                        int index = eventCode - 24;
                                        this.addedPoints[index]++;
                                        this.attrLabels[index].setItemText(String.valueOf(this.baseAttributes[index])
                                                + " +" + String.valueOf(this.addedPoints[index]));
                                        if (this.addedPoints[index] == 1) {
                                            // The first added point switches the label to the
                                            // highlight colour; later points keep it.
                                            this.attrLabels[index].setItemTextColor(-16711936);
                                        }
                                        this.inputField.setItemText(String.valueOf(--this.freePoints));
                                    }
                                    return 0;
                            }
                        }
                        return 0;
                    case 1:
                        // alliance tickets
                        if (thisObj.parent.dataSource == 1) {
                            handleClick(eventCode);
                            break;
                        }
                        if (thisObj.parent.dataSource == 2) {
                            switch (eventCode) {
                                // Codes 14 to 19 are the three entry holders and their link texts.
                                // Packet 129 carries 5 bytes: the entry key as an int, then a
                                // selector byte 0 to 3.
                                case 14:
                                case 17:
                                    if (this.colorSwatchA.tag != null) {
                                        IdEntry entry = (IdEntry) this.colorSwatchA.tag;
                                        // For the first holder, bit 0 of the entry type picks the
                                        // selector. Types 0 and 2 send 0, types 1 and 3 send 1;
                                        // onStatusUpdate and onTimeUpdate set these types.
                                        if ((entry.type & 1) == 0) {
                                            // Only the own panel sends; another player's panel
                                            // shows a tooltip instead.
                                            if (this.currentMode == this.gameState.playerId) {
                                                byte[] data = new byte[5];
                                                GameSocketThread.writeIntLE(entry.key, data, 0);
                                                data[4] = 0;
                                                this.sender.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                                break;
                                            }
                                            BackGround.gameThread.showToolTip("\u53ef\u548c\u5546\u76df\u4e3b\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u6838\u5fc3\u5546\u76df\u4ea4\u6613\u624b\u7eed\u8d39:30%,\u666e\u901a\u5546\u76df\u4ea4\u6613\u624b\u7eed\u8d39:40%");
                                            break;
                                        }
                                        if (this.currentMode == this.gameState.playerId) {
                                            byte[] data = new byte[5];
                                            GameSocketThread.writeIntLE(entry.key, data, 0);
                                            data[4] = 1;
                                            this.sender.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                            break;
                                        }
                                        BackGround.gameThread.showToolTip("\u53ef\u4e0e\u6838\u5fc3\u5546\u76df\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u4ea4\u6613\u624b\u7eed\u8d39:30%");
                                        break;
                                    }
                                    // With an empty first holder, key 0 is sent with selector 1.
                                    if (this.currentMode == this.gameState.playerId) {
                                        byte[] data = new byte[5];
                                        GameSocketThread.writeIntLE(0, data, 0);
                                        data[4] = 1;
                                        this.sender.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                        break;
                                    }
                                    BackGround.gameThread.showToolTip("\u53ef\u4e0e\u6838\u5fc3\u5546\u76df\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u4ea4\u6613\u624b\u7eed\u8d39:30%");
                                    break;
                                case 15:
                                case 18:
                                    // The second and third holders always send selectors 2 and 3,
                                    // with key 0 when empty.
                                    if (this.colorSwatchB.tag != null) {
                                        IdEntry entry = (IdEntry) this.colorSwatchB.tag;
                                        if (this.currentMode == this.gameState.playerId) {
                                            byte[] data = new byte[5];
                                            GameSocketThread.writeIntLE(entry.key, data, 0);
                                            data[4] = 2;
                                            this.sender.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                            break;
                                        }
                                        BackGround.gameThread.showToolTip("\u53ef\u4e0e\u666e\u901a\u5546\u76df\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u4ea4\u6613\u624b\u7eed\u8d39:40%");
                                        break;
                                    }
                                    if (this.currentMode == this.gameState.playerId) {
                                        byte[] data = new byte[5];
                                        GameSocketThread.writeIntLE(0, data, 0);
                                        data[4] = 2;
                                        this.sender.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                        break;
                                    }
                                    BackGround.gameThread.showToolTip("\u53ef\u4e0e\u666e\u901a\u5546\u76df\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u4ea4\u6613\u624b\u7eed\u8d39:40%");
                                    break;
                                case 16:
                                case 19:
                                    if (this.colorSwatchC.tag != null) {
                                        IdEntry entry = (IdEntry) this.colorSwatchC.tag;
                                        if (this.currentMode == this.gameState.playerId) {
                                            byte[] data = new byte[5];
                                            GameSocketThread.writeIntLE(entry.key, data, 0);
                                            data[4] = 3;
                                            this.sender.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                            break;
                                        }
                                        BackGround.gameThread.showToolTip("\u53ef\u4e0e\u666e\u901a\u5546\u76df\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u4ea4\u6613\u624b\u7eed\u8d39:40%");
                                        break;
                                    }
                                    if (this.currentMode == this.gameState.playerId) {
                                        byte[] data = new byte[5];
                                        GameSocketThread.writeIntLE(0, data, 0);
                                        data[4] = 3;
                                        this.sender.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                        break;
                                    }
                                    BackGround.gameThread.showToolTip("\u53ef\u4e0e\u666e\u901a\u5546\u76df\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u4ea4\u6613\u624b\u7eed\u8d39:40%");
                                    break;
                                // Relation cells 20 to 22 open the relations popup with the
                                // clicked cell's IdEntry.
                                case 20:
                                    openChat((IdEntry) thisObj.tag, (short) 88);
                                    break;
                                case 21:
                                case 22:
                                    openChat((IdEntry) thisObj.tag, (short) 87);
                                    break;
                                case 23:
                                    // The tag is the Short id that onStatusUpdate stored. Packet
                                    // 117 has a zero byte and then that id as an int from offset
                                    // 1.
                                    if (this.petNameButton.isVisibleFlag() && this.petNameButton.tag != null) {
                                        byte[] data = new byte[5];
                                        data[0] = 0;
                                        GameSocketThread.writeIntLE((int) ((Short) this.petNameButton.tag).shortValue(), data, 1);
                                        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 117, (byte) 1, data);
                                    }
                                    break;
                                case 24:
                                    // Child 24, the selection frame, opens the title panel.
                                    TitlePanel.open();
                                    break;
                                case 25:
                                    // Packet 125 carries the id as a four-byte int from offset 0.
                                    if (this.actionButton.isVisibleFlag() && this.actionButton.tag != null) {
                                        byte[] data = new byte[4];
                                        data[0] = 0;
                                        GameSocketThread.writeIntLE((int) ((Short) this.actionButton.tag).shortValue(), data, 0);
                                        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 125, (byte) 1, data);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 2:
                        // equipment
                        if (thisObj.parent.dataSource == 1) {
                            // Codes 0–18 are equipment slot indexes into equipSlots and
                            // emptyLabels; larger codes are the buttons handled in the switch
                            // below.
                            if (eventCode <= 18) {
                                if (this.equipSlots[eventCode].tag != null) {
                                    if (this.gameState.detailMode == 1) {
                                        onItemClick(this.equipSlots[eventCode]);
                                    } else {
                                        BackGround.gameThread.showToolTip(this.equipSlots[eventCode].text);
                                    }
                                    if (this.selectedEquipSlot != null && this.selectedEquipSlot != this.equipSlots[eventCode]) {
                                        this.selectedEquipSlot.setSelected(false);
                                    }
                                    this.equipSlots[eventCode].setSelected(true);
                                    this.selectedEquipSlot = this.equipSlots[eventCode];
                                    return 0;
                                }
                                BackGround.gameThread.showToolTip(emptyLabels[eventCode]);
                                return 0;
                            }
                            switch (eventCode) {
                                case 37:
                                    {
                                        // Sends the fixed ride request 263 with 164 and marks
                                        // rideChanged, so reset later sends the matching 165. The
                                        // page goes back to 0 and a tooltip is chosen by
                                        // cursorCol.
                                        this.sender.sendShortIntPacket((short) 0, (short) 263, (byte) 1, 164);
                                        this.rideChanged = true;
                                        this.autoSeller.setPageIndex((byte) 0);
                                        BackGround.gameThread.showToolTip(this.gameState.cursorCol == 0 ? "\u4e0a\u9a6c\u8bbe\u7f6e\u6210\u529f"
                                                : "\u4e0b\u9a6c\u8bbe\u7f6e\u6210\u529f");
                                        return 0;
                                    }
                                case 50:
                                    {
                                        // Buttons 50 and 51 turn the ride preview with the same 0
                                        // to 7 wraparound as the character model.
                                        int dir = this.bagCursor.getDirIndex();
                                        drawFrame(this.bagSlotA);
                                        if (dir == 0) {
                                            this.bagCursor.setDirIndex((byte) 7);
                                            return 0;
                                        }
                                        this.bagCursor.setDirIndex((byte) (dir - 1));
                                        return 0;
                                    }
                                case 51:
                                    {
                                        // Button 51 plays its press animation twice, before and
                                        // after reading the direction.
                                        drawFrame(this.bagSlotB);
                                        int dir = this.bagCursor.getDirIndex();
                                        drawFrame(this.bagSlotB);
                                        if (dir == 7) {
                                            this.bagCursor.setDirIndex((byte) 0);
                                            return 0;
                                        }
                                        this.bagCursor.setDirIndex((byte) (dir + 1));
                                        return 0;
                                    }
                                case 100:
                                    {
                                        // Dialog 205 is raised if it is already open, otherwise
                                        // opened.
                                        Window foundDialog = this.itemManager.findDialog((short) 205);
                                        if (foundDialog != null) {
                                            foundDialog.bringToTop();
                                            return 0;
                                        }
                                        this.itemManager.openPanel(205);
                                        return 0;
                                    }
                                default:
                                    return 0;
                            }
                        }
                        if (thisObj.parent.dataSource == 2) {
                            switch (eventCode) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                    // Detail slots 1–8: clicking the selected one again does
                                    // nothing. A slot without an Equipment still becomes selected,
                                    // but the detail view keeps the previous item.
                                    if (this.selectedDetailSlot != thisObj) {
                                        if (this.selectedDetailSlot != null) {
                                            this.selectedDetailSlot.setSelected(false);
                                        }
                                        this.selectedDetailSlot = (ActionHandler3) thisObj;
                                        this.selectedDetailSlot.setSelected(true);
                                        Equipment equip = (Equipment) this.selectedDetailSlot.tag;
                                        if (equip != null) {
                                            refreshDetail(equip);
                                            // state -1 adds the hint for that position;
                                            // equip.b indexes positionNames.
                                            if (equip.c == -1) {
                                                BackGround.gameThread.showToolTip(positionNames[equip.b]);
                                            }
                                            return 0;
                                        }
                                    }
                                    return 0;
                                case 35:
                                    {
                                        // 35 and 36 open the upgrade screen in mode 1 or 2 for the
                                        // item in the preview. Nothing happens while the preview
                                        // has no Equipment tag.
                                        Equipment equip = (Equipment) this.bagCursor.tag;
                                        if (equip != null) {
                                            UpgradeScreen.open((byte) 1, (byte) equip.b, equip);
                                        }
                                        return 0;
                                    }
                                case 36:
                                    {
                                        Equipment equip = (Equipment) this.bagCursor.tag;
                                        if (equip != null) {
                                            UpgradeScreen.open((byte) 2, (byte) equip.b, equip);
                                        }
                                        return 0;
                                    }
                                case 37:
                                    // Child 37 of the detail area opens the mount panel.
                                    MountPanel.show();
                                    return 0;
                                default:
                                    return 0;
                            }
                        }
                        return 0;
                    case 3:
                        // summons and pets
                        switch (eventCode) {
                            case 10:
                                if (!this.buttonA.isVisibleFlag()) {
                                    // The two sub-tab images swap rects (0 and 3 against 2 and 1)
                                    // to mark which sub-page is active.
                                    this.iconPanelA.setRectId(0);
                                    this.extraToggleC.setRectId(3);
                                    this.buttonA.setVisible(true);
                                    this.buttonB.setVisible(false);
                                    if (this.selectedSummonSlot != null) {
                                        // Summon slots carry dataSource 80–85, so subtracting 80
                                        // gives index 0–5 into mountItemIds, spiritNames and
                                        // skillSlotMap.
                                        int index = this.selectedSummonSlot.dataSource - 80;
                                        // The preview and labels change only when the preview
                                        // shows another model; reselecting the same summon leaves
                                        // them as they are.
                                        if (this.bagPanel.gid != mountItemIds[index]) {
                                            this.bagPanel.setGid(mountItemIds[index], (byte) 0, (byte) 1, (byte) 0, false);
                                            if (this.selectedSummonSlot.tag == null) {
                                                this.goldIcon.setItemText(spiritNames[index]);
                                                this.goldIcon.setItemTextColor(GameNetHandler.colorMatrix[0]);
                                                return 0;
                                            }
                                            SpriteInfo summon = (SpriteInfo) this.selectedSummonSlot.tag;
                                            // blendMode 0 and any other value get different name
                                            // suffixes.
                                            if (summon.blendMode == 0) {
                                                this.goldIcon.setItemText(summon.name + "(\u7269)");
                                            } else {
                                                this.goldIcon.setItemText(summon.name + "(\u6cd5)");
                                            }
                                            // flipFlag indexes GameNetHandler.colorMatrix; entry 0 is also
                                            // used for empty slots.
                                            this.goldIcon.setItemTextColor(GameNetHandler.colorMatrix[summon.flipFlag]);
                                        }
                                        return 0;
                                    }
                                    // With no summon selected, the preview and name are cleared.
                                    this.bagPanel.changeGid(0, 0);
                                    this.goldIcon.setItemText("--");
                                    this.goldIcon.setItemTextColor(GameNetHandler.colorMatrix[0]);
                                }
                                return 0;
                            case 11:
                                if (!this.buttonB.isVisibleFlag()) {
                                    this.iconPanelA.setRectId(2);
                                    this.extraToggleC.setRectId(1);
                                    this.buttonA.setVisible(false);
                                    this.buttonB.setVisible(true);
                                    // Switching to the pet sub-page shows the selected pet's model
                                    // and name, or clears them.
                                    if (this.selectedPetSlot != null) {
                                        // Pet slots carry dataSource 50–54, giving index 0–4 into
                                        // petSlots, bindIndexes and bindSlots.
                                        int index = this.selectedPetSlot.dataSource - 50;
                                        if (this.petSlots[index].tag != null) {
                                            ItemData3 pet = (ItemData3) this.petSlots[index].tag;
                                            // modelId 0 is shown like an empty slot: the
                                            // preview is cleared even though the slot holds a pet.
                                            if (pet.modelId == 0) {
                                                this.bagPanel.changeGid(0, 0);
                                                this.goldIcon.setItemText("--");
                                                this.goldIcon.setItemTextColor(GameNetHandler.colorMatrix[0]);
                                                return 0;
                                            }
                                            this.bagPanel.setGid(pet.modelId, (byte) 0, (byte) 1, (byte) 0, false);
                                            this.goldIcon.setItemText(pet.name);
                                            this.goldIcon.setItemTextColor(GameNetHandler.colorMatrix[pet.spiritLevel]);
                                            return 0;
                                        }
                                        this.bagPanel.changeGid(0, 0);
                                        this.goldIcon.setItemText("--");
                                        this.goldIcon.setItemTextColor(GameNetHandler.colorMatrix[0]);
                                        return 0;
                                    }
                                    this.bagPanel.changeGid(0, 0);
                                    this.goldIcon.setItemText("--");
                                    this.goldIcon.setItemTextColor(GameNetHandler.colorMatrix[0]);
                                }
                                return 0;
                            case 13:
                                {
                                    // Buttons 13 and 14 turn the shared preview, with the press
                                    // animation on the clicked button.
                                    drawFrame(thisObj);
                                    int dir = this.bagPanel.getDirIndex();
                                    if (dir == 7) {
                                        this.bagPanel.setDirIndex((byte) 0);
                                        return 0;
                                    }
                                    this.bagPanel.setDirIndex((byte) (dir + 1));
                                    return 0;
                                }
                            case 14:
                                {
                                    int dir = this.bagPanel.getDirIndex();
                                    drawFrame(thisObj);
                                    if (dir == 0) {
                                        this.bagPanel.setDirIndex((byte) 7);
                                        return 0;
                                    }
                                    this.bagPanel.setDirIndex((byte) (dir - 1));
                                    return 0;
                                }
                            case 40:
                                // Renaming needs the player's own panel, a selected pet and a
                                // nonzero modelId.
                                if (this.currentMode == this.gameState.playerId && this.selectedPetSlot != null) {
                                    ItemData3 pet = (ItemData3) this.selectedPetSlot.tag;
                                    if (pet != null && pet.modelId != 0) {
                                        // The new name comes from the text box and must be 1 to 8
                                        // characters without '*'. The pet index is dataSource -
                                        // 50. An invalid name restores the old one.
                                        String name = this.listModel.getItemText();
                                        if (name.length() != 0 && name.length() <= 8 && name.indexOf('*') < 0) {
                                            this.sender.renamePet(name, (byte) (this.selectedPetSlot.dataSource - 50));
                                            return 0;
                                        }
                                        BackGround.gameThread.showToolTip("\u5ba0\u7269\u540d\u5b57\u4e0d\u5408\u6cd5\uff0c\u5ba0\u7269\u540d\u5b57\u957f\u5ea61-8\u4e2a\u5b57\u7b26");
                                        this.listModel.setItemText(pet.name);
                                        return 0;
                                    }
                                    BackGround.gameThread.showToolTip("\u8bf7\u5148\u9009\u62e9\u8981\u6539\u540d\u7684\u5ba0\u7269");
                                }
                                return 0;
                            case 43:
                                if (this.gameState.playerId == this.currentMode) {
                                    if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                        // Codes 43 to 46 open the cultivation scene in modes 2, 3,
                                        // 4 and 1 for the selected pet.
                                        PetCultivationScene.openPetScene((byte) 2, (byte) (this.selectedPetSlot.dataSource - 50),
                                                (ItemData3) this.selectedPetSlot.tag);
                                    }
                                    return 0;
                                }
                                BattleScene.showMessage("\u60a8\u4e0d\u662f\u4e3b\u4eba\uff0c\u4e0d\u80fd\u64cd\u4f5c", 0);
                                return 0;
                            case 44:
                                if (this.gameState.playerId == this.currentMode) {
                                    if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                        PetCultivationScene.openPetScene((byte) 3, (byte) (this.selectedPetSlot.dataSource - 50),
                                                (ItemData3) this.selectedPetSlot.tag);
                                    }
                                    return 0;
                                }
                                BattleScene.showMessage("\u60a8\u4e0d\u662f\u4e3b\u4eba\uff0c\u4e0d\u80fd\u64cd\u4f5c", 0);
                                return 0;
                            case 45:
                                if (this.gameState.playerId == this.currentMode) {
                                    if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                        PetCultivationScene.openPetScene((byte) 4, (byte) (this.selectedPetSlot.dataSource - 50),
                                                (ItemData3) this.selectedPetSlot.tag);
                                    }
                                    return 0;
                                }
                                BattleScene.showMessage("\u60a8\u4e0d\u662f\u4e3b\u4eba\uff0c\u4e0d\u80fd\u64cd\u4f5c", 0);
                                return 0;
                            case 46:
                                if (this.gameState.playerId == this.currentMode) {
                                    if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                        PetCultivationScene.openPetScene((byte) 1, (byte) (this.selectedPetSlot.dataSource - 50),
                                                (ItemData3) this.selectedPetSlot.tag);
                                    }
                                    return 0;
                                }
                                BattleScene.showMessage("\u60a8\u4e0d\u662f\u4e3b\u4eba\uff0c\u4e0d\u80fd\u64cd\u4f5c", 0);
                                return 0;
                            case 47:
                                if (this.gameState.playerId == this.currentMode) {
                                    if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                        ItemData3 pet = (ItemData3) this.selectedPetSlot.tag;
                                        // A pet with generation above 0 cannot be sealed.
                                        if (pet.generation > 0) {
                                            BackGround.gameThread.showToolTip("\u62b1\u6b49\uff01\u4e8c\u4ee3\u5ba0\u7269\u4e0d\u80fd\u518d\u5c01\u5370\u4e86");
                                            return 0;
                                        }
                                        // The fee in the text is (spiritLevel + 1) * 1000, so spiritLevel
                                        // 2 costs 3000. -2 comes back as confirm and -3 as cancel.
                                        short[] codes = {-2, -3};
                                        MessageDialog.showListDialog((short) 9, "\u5c01\u5370\u786e\u8ba4", "\u786e\u5b9a;\u53d6\u6d88",
                                                "\u5c01\u5370\u5ba0\u7269\uff0c\u5c06\u83b7\u5f97\u4e00\u4e2a1\u7ea7\u975e\u7ed1\u5b9a\u7684II\u4ee3\u5ba0\u7269\u86cb\uff0c\u5c06\u6536\u53d6;#FF0000"
                                                + (pet.spiritLevel + 1) * 1000
                                                + "\u91d1\u952d;\u4f5c\u4e3a\u5c01\u5370\u8d39\u7528\uff0c;#00F0F0\u5ba0\u7269\u86cb\u989c\u8272\u548c\u5c01\u5370\u524d\u989c\u8272\u4e00\u81f4;,\u662f\u5426\u786e\u8ba4\u8981\u5c01\u5370\uff1f",
                                                codes, this);
                                    }
                                    return 0;
                                }
                                BattleScene.showMessage("\u60a8\u4e0d\u662f\u4e3b\u4eba\uff0c\u4e0d\u80fd\u64cd\u4f5c", 0);
                                return 0;
                            case 48:
                                if (this.gameState.playerId == this.currentMode) {
                                    if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                        // Reply codes for the release dialog: -1 goes to the
                                        // release handler, -3 does nothing.
                                        MessageDialog.showListDialog((short) 9, "\u653e\u751f\u786e\u8ba4", "\u786e\u5b9a;\u53d6\u6d88",
                                                "\u653e\u751f\u5ba0\u7269\uff0c\u5ba0\u7269\u6d88\u5931\uff0c\u5982\u679c\u5ba0\u7269\u7b49\u7ea7\u5927\u4e8e20\u7ea7\u4f60\u5c06\u83b7\u5f97\u4e00\u9897\u5ba0\u7269\u7ecf\u9a8c\u4e39,\u662f\u5426\u786e\u8ba4\u8981\u653e\u751f\uff1f",
                                                new short[]{-1, -3}, this);
                                    }
                                    return 0;
                                }
                                BattleScene.showMessage("\u60a8\u4e0d\u662f\u4e3b\u4eba\uff0c\u4e0d\u80fd\u64cd\u4f5c", 0);
                                return 0;
                            case 50:
                            case 51:
                            case 52:
                            case 53:
                            case 54:
                                // Codes 50 to 54 select pet slot 0 to 4. A new selection loads its
                                // details or clears the panel.
                                if (this.selectedPetSlot != thisObj) {
                                    if (this.selectedPetSlot != null) {
                                        this.selectedPetSlot.setSelected(false);
                                    }
                                    this.selectedPetSlot = (ActionHandler3) thisObj;
                                    this.selectedPetSlot.setSelected(true);
                                    if (thisObj.tag != null) {
                                        refreshPet((ItemData3) thisObj.tag, (short) (eventCode - 50));
                                    } else {
                                        resetPetPanel();
                                    }
                                }
                                // For the own pet the action popup opens and is recorded as the
                                // grandparent's hover item; onRemove clears that record with code
                                // -1000.
                                if (thisObj.tag != null && this.currentMode == this.gameState.playerId) {
                                    this.portraitView.setVisible(true);
                                    thisObj.parent.parent.hoverItem = this.portraitView;
                                }
                                return 0;
                            case 60:
                            case 61:
                            case 62:
                            case 63:
                            case 64:
                                if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                    int index = this.selectedPetSlot.dataSource - 50;
                                    ItemData3 pet = (ItemData3) this.selectedPetSlot.tag;
                                    // Packet 110 body is 6 bytes: pet slot, skill index 0 to 4
                                    // (code minus 60), then currentMode as an int. It is sent only
                                    // when that skill id is positive.
                                    byte[] data = new byte[6];
                                    data[0] = (byte) index;
                                    data[1] = (byte) (eventCode - 60);
                                    GameSocketThread.writeIntLE(this.currentMode, data, 2);
                                    if (pet.skillIds[data[1]] > 0) {
                                        this.sender.sendShortBytesPacket((short) 0, (short) 110, (byte) 1, data);
                                        return 0;
                                    }
                                }
                                return 0;
                            case 70:
                            case 71:
                            case 72:
                            case 73:
                            case 74:
                            case 75:
                                {
                                    // Codes 70 to 75 select summon toggle 0 to 5; rect 1 marks the
                                    // selected toggle and rect 0 the others.
                                    BitmapItem slot = this.extraToggles[eventCode - 70];
                                    if (this.selectedSummonSlot != slot) {
                                        if (this.selectedSummonSlot != null) {
                                            this.selectedSummonSlot.setRectId(0);
                                        }
                                        this.selectedSummonSlot = slot;
                                        this.selectedSummonSlot.setRectId(1);
                                        SpriteInfo summon;
                                        // When the preview already shows this summon's model, the
                                        // labels are left as they are and summon stays null, which
                                        // takes the no-summon branch below.
                                        if (this.bagPanel.gid != mountItemIds[eventCode - 70]) {
                                            this.bagPanel.setGid(mountItemIds[eventCode - 70], (byte) 0, (byte) 1, (byte) 0, false);
                                            if (this.selectedSummonSlot.tag == null) {
                                                this.goldIcon.setItemText(spiritNames[eventCode - 70]);
                                                this.goldIcon.setItemTextColor(GameNetHandler.colorMatrix[0]);
                                                showTabLabels(eventCode - 70);
                                                summon = null;
                                            } else {
                                                summon = (SpriteInfo) this.selectedSummonSlot.tag;
                                                showItemInfo(summon);
                                            }
                                        } else {
                                            summon = null;
                                        }
                                        // On the own panel, a summon with data enables dismiss
                                        // (extraToggleA, event 77) and greys summon (evolveFx,
                                        // event 76); without data it is the reverse.
                                        if (this.currentMode == this.gameState.playerId) {
                                            if (summon != null) {
                                                if (!this.extraToggleA.enabled) {
                                                    this.extraToggleA.enabled = true;
                                                    this.extraToggleA.setGrey(false);
                                                }
                                                if (this.evolveFx.enabled) {
                                                    this.evolveFx.enabled = false;
                                                    this.evolveFx.setGrey(true);
                                                }
                                                return 0;
                                            }
                                            if (this.extraToggleA.enabled) {
                                                this.extraToggleA.enabled = false;
                                                this.extraToggleA.setGrey(true);
                                            }
                                            if (!this.evolveFx.enabled) {
                                                this.evolveFx.enabled = true;
                                                this.evolveFx.setGrey(false);
                                            }
                                            return 0;
                                        }
                                    }
                                    return 0;
                                }
                            case 76:
                                if (this.currentMode == this.gameState.playerId) {
                                    if (this.selectedSummonSlot != null && this.selectedSummonSlot.tag != null
                                            && this.gameState.enemyAddr != 0L) {
                                        BackGround.gameThread.showToolTip("\u53ec\u5524\u517d\u5df2\u7ecf\u51fa\u6218");
                                        return 0;
                                    }
                                    if (this.selectedSummonSlot != null) {
                                        int index = this.selectedSummonSlot.dataSource - 80;
                                        Actor skill = this.gameState.commands[skillSlotMap[index]];
                                        if (skill == null) {
                                            BackGround.gameThread.showToolTip("\u5c1a\u672a\u638c\u63e1\u8fd9\u9879\u6280\u80fd");
                                            return 0;
                                        }
                                        // Summoning runs the player's command at
                                        // skillSlotMap[index]; no command there gives a tooltip
                                        // instead.
                                        this.gameState.executeCommand(skill, null);
                                        return 0;
                                    }
                                }
                                return 0;
                            case 77:
                                if (this.currentMode == this.gameState.playerId && this.selectedSummonSlot != null) {
                                    int index = this.selectedSummonSlot.dataSource - 80;
                                    if (this.gameState.enemyAddr != 0L) {
                                        // The dismiss request is sent only while enemyAddr is
                                        // nonzero, but the slot and badge are cleared in either
                                        // case.
                                        this.sender.dismissSummon();
                                    }
                                    this.gemIcon.setItemText("[\u7b49\u5f85\u53ec\u5524]");
                                    this.extraToggleA.enabled = false;
                                    this.evolveFx.enabled = true;
                                    this.evolveFx.setGrey(false);
                                    this.extraToggleA.setGrey(true);
                                    this.selectedSummonSlot.tag = null;
                                    this.itemToggles[index].setVisible(false);
                                }
                                return 0;
                            case 110:
                                if (this.currentMode == this.gameState.playerId && this.selectedPetSlot != null
                                        && this.selectedPetSlot.tag != null) {
                                    int index = this.selectedPetSlot.dataSource - 50;
                                    // Event 110 requests summoning the selected pet by slot index
                                    // and closes the popup.
                                    this.sender.summonPet((short) index);
                                    this.portraitView.setVisible(false);
                                }
                                return 0;
                            case 111:
                                if (this.currentMode == this.gameState.playerId && this.selectedPetSlot != null
                                        && this.selectedPetSlot.tag != null) {
                                    // Recall applies only to the pet at selectedIndex, after
                                    // which the clicked button is disabled and greyed. The menu
                                    // closes in both cases.
                                    if (this.selectedPetSlot.dataSource - 50 == this.selectedIndex) {
                                        this.sender.recallPet();
                                        thisObj.enabled = false;
                                        ((BitmapItem) thisObj).setGrey(true);
                                    }
                                    this.portraitView.setVisible(false);
                                }
                                return 0;
                            case 112:
                                if (this.currentMode == this.gameState.playerId && this.selectedPetSlot != null
                                        && this.selectedPetSlot.tag != null) {
                                    int index = this.selectedPetSlot.dataSource - 50;
                                    // bindIndexes and the badge change only when sendPacket reports
                                    // success, but the selection and the menu are cleared in both
                                    // outcomes.
                                    if (this.sender.sendShortBytesPacket((short) 0, (short) 119, (byte) 1, new byte[]{118, (byte) index, -1})) {
                                        for (int i = 0; i < this.bindIndexes.length; i++) {
                                            if (this.bindIndexes[i] == index) {
                                                this.bindIndexes[i] = -1;
                                            }
                                        }
                                        // bindSlots[index] is the fight order badge on pet slot
                                        // index.
                                        this.bindSlots[index].setVisible(false);
                                    } else {
                                        BattleScene.showMessage("\u8bbe\u7f6e\u6307\u4ee4\u53d1\u9001\u5931\u8d25\uff1a\u8bf7\u68c0\u67e5\u7f51\u7edc",
                                                0);
                                    }
                                    this.selectedPetSlot.setSelected(false);
                                    this.selectedPetSlot = null;
                                    this.portraitView.setVisible(false);
                                }
                                return 0;
                            case 113:
                            case 114:
                            case 115:
                            case 116:
                            case 117:
                                // put the selected pet at a place in the fight order
                                if (this.currentMode == this.gameState.playerId && this.selectedPetSlot != null
                                        && this.selectedPetSlot.tag != null) {
                                    int index = this.selectedPetSlot.dataSource - 50;
                                    // Codes 113 to 117 give fight order positions 0 to 4, sent as
                                    // {118, position, slot}.
                                    byte order = (byte) (eventCode - 113);
                                    if (this.sender.sendShortBytesPacket((short) 0, (short) 119, (byte) 1, new byte[]{118, order, (byte) index})) {
                                        // Keeps each pet in at most one fight slot and each fight
                                        // slot holding one pet. The pet's old slot is freed first,
                                        // then a pet already holding the target slot loses its
                                        // badge. Example: pet 1 in slot 2 moved to slot 0, held by
                                        // pet 3, leaves bindIndexes[2] = -1, bindIndexes[0] = 1 and pet
                                        // 3's badge hidden.
                                        for (int i = 0; i < this.bindIndexes.length; i++) {
                                            if (this.bindIndexes[i] == index) {
                                                this.bindIndexes[i] = -1;
                                                break;
                                            }
                                        }
                                        if (this.bindIndexes[order] >= 0) {
                                            this.bindSlots[this.bindIndexes[order]].setVisible(false);
                                        }
                                        this.bindIndexes[order] = (byte) index;
                                        this.bindSlots[index].setVisible(true);
                                        this.bindSlots[index].setRectId((int) order);
                                    } else {
                                        BattleScene.showMessage("\u8bbe\u7f6e\u6307\u4ee4\u53d1\u9001\u5931\u8d25\uff1a\u8bf7\u68c0\u67e5\u7f51\u7edc",
                                                0);
                                    }
                                    this.selectedPetSlot.setSelected(false);
                                    this.selectedPetSlot = null;
                                    this.portraitView.setVisible(false);
                                }
                                return 0;
                            case 118:
                                // Shows the help text for 23 seconds and plays talk 6174.
                                BackGround.gameThread.showToolTipDelayed("\u5ba0\u7269\u54c1\u8d28\u8d8a\u597d\u52a0\u6210\u6bd4\u4f8b\u503c\u8d8a\u9ad8\uff0c\u7b49\u7ea7\u8d8a\u9ad8\u52a0\u6210\u5c5e\u6027\u503c\u8d8a\u591a\n\u51fa\u6218\u5ba0\u7269\u653b\u9632\u5c5e\u6027\u4e0e\u81ea\u8eab\u54c1\u8d28\u4ee5\u53ca\u7b49\u7ea7\u5bc6\u5207\u76f8\u5173\n\u6302\u673a\u6216\u70b9\u51fb\u5ba0\u7269\u56fe\u6807\uff0c\u5ba0\u7269\u51fa\u6218\u4f18\u5148\u7ea7\u6309\u71671#-5#\u987a\u5e8f\u51fa\u6218\n\u6bd4\u59821#\u6218\u5ba0\u51b7\u5374\u6216\u8005\u672a\u8bbe\u7f6e\uff0c\u81ea\u52a8\u53ec\u55242#\u6218\u5ba0\uff0c\u4f9d\u6b64\u7c7b\u63a8",
                                        23000);
                                this.autoSeller.talkId = 6174;
                                this.autoSeller.playTalk();
                                return 0;
                            default:
                                return 0;
                        }
                    case 4:
                        // bag
                        if (thisObj.parent.dataSource == 1) {
                            handleClick(eventCode);
                            return 0;
                        }
                        // Bag actions run only on the player's own panel, while dataSource 1
                        // buttons above go to handleClick for any panel.
                        if (thisObj.parent.dataSource == 2 && this.gameState.playerId == this.currentMode) {
                            switch (eventCode) {
                                case 1:
                                    {
                                        // The bag list's tags run parallel to
                                        // BattleScene.hud.items, so the selected index finds the
                                        // item.
                                        int selected = this.bagList.getSelectIndex();
                                        if (selected >= 0) {
                                            StatusBlock item = (StatusBlock) this.bagList.tags[selected];
                                            if (item == null) {
                                                this.lastClickedItem = null;
                                                return 0;
                                            }
                                            // a second click on the same item within 800 ms uses it
                                            if (this.lastClickedItem == item && System.currentTimeMillis() - this.lastClickTime < 800L) {
                                                if (item.useFlag == 1) {
                                                    this.gameState.useItem(item);
                                                    return 0;
                                                }
                                                if (item.jobLimit > 0 && this.gameState.classIndex != item.jobLimit) {
                                                    BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u804c\u4e1a\u4e0d\u7b26\u5408\u3002",
                                                            0);
                                                    return 0;
                                                }
                                                // The level limit is checked against
                                                // BattleScene.hud.level, while job and gender
                                                // come from player.
                                                if (item.level > 0 && BattleScene.hud.level < item.level) {
                                                    BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u7b49\u7ea7\u4e0d\u591f\u3002",
                                                            0);
                                                    return 0;
                                                }
                                                if (item.sexLimit > 0 && this.gameState.genderType != item.sexLimit) {
                                                    BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u6027\u522b\u4e0d\u7b26\u5408\u3002",
                                                            0);
                                                    return 0;
                                                }
                                                // Items outside categories 0, 2 and 4 are used with
                                                // packet 29: item id as a short, the item's slot
                                                // byte, then 1.
                                                if (item.category != 2 && item.category != 4 && item.category != 0) {
                                                    short itemId = item.itemId;
                                                    byte[] data = new byte[4];
                                                    GameSocketThread.writeShortLE(itemId, data, 0);
                                                    data[2] = item.slot;
                                                    data[3] = 1;
                                                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 29, (byte) 1, data);
                                                    return 0;
                                                }
                                                BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u4e0d\u80fd\u4f7f\u7528\u8be5\u7c7b\u578b\u7269\u54c1\u3002",
                                                        0);
                                                return 0;
                                            }
                                            this.lastClickedItem = item;
                                            this.lastClickTime = System.currentTimeMillis();
                                            this.bagList.setSelectedIndex(selected);
                                            // The bag list x is measured on the first click and
                                            // reused to place the menu.
                                            if (this.itemPosition == 0) {
                                                this.bagList.refreshRootXY();
                                                this.itemPosition = this.bagList.rootX;
                                            }
                                            showItemActions();
                                        }
                                        return 0;
                                    }
                                case 14:
                                    {
                                        // Code 14 sends request 246 with no body.
                                        GameNetHandler.socketThread.sendShortBytesPacket((short) 246, (short) 1, (byte) 1, null);
                                        return 0;
                                    }
                                case 15:
                                    ItemUtil.openWindow(null, (byte) 1, (byte) 0);
                                    return 0;
                                case 17:
                                    {
                                        // The settings are loaded once from the record named
                                        // accountId + "_SortSet" + mapId2 and cached in the field.
                                        // Defaults built below are cached too, but nothing here
                                        // writes them back.
                                        if (this.sortSettings == null) {
                                            this.sortSettings = GameSocketThread.loadRecord(this.gameState.objName + "_SortSet"
                                                    + this.gameState.mapId2);
                                        }
                                        if (this.sortSettings == null) {
                                            this.sortSettings = new byte[8];
                                            this.sortSettings[0] = 1;
                                            this.sortSettings[1] = 1;
                                            if (this.sortMode == 0) {
                                                this.sortSettings[2] = 1;
                                                this.sortSettings[3] = 0;
                                                this.sortSettings[4] = 0;
                                            } else {
                                                this.sortSettings[2] = 0;
                                                this.sortSettings[3] = 1;
                                                this.sortSettings[4] = 0;
                                            }
                                            this.sortSettings[5] = 0;
                                            this.sortSettings[6] = 1;
                                            this.sortSettings[7] = 0;
                                        }
                                        // Sort packet 31 body: the two enable flags, then a choice
                                        // for each enabled flag. Example: defaults with sortMode 0
                                        // send {1, 1, 2, 2}, and with another sortMode {1, 1, 3,
                                        // 2}.
                                        byte[] data = new byte[4];
                                        data[0] = this.sortSettings[0];
                                        data[1] = this.sortSettings[1];
                                        if (data[0] > 0) {
                                            // Boxes 2 to 4 map to choices 2, 3 and 4, and boxes 5
                                            // to 7 to choices 1, 2 and 3; the first checked box
                                            // wins.
                                            if (this.sortSettings[2] == 1) {
                                                data[2] = 2;
                                            } else if (this.sortSettings[3] == 1) {
                                                data[2] = 3;
                                            } else {
                                                data[2] = 4;
                                            }
                                        }
                                        if (data[1] > 0) {
                                            if (this.sortSettings[5] == 1) {
                                                data[3] = 1;
                                            } else if (this.sortSettings[6] == 1) {
                                                data[3] = 2;
                                            } else {
                                                data[3] = 3;
                                            }
                                        }
                                        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 31, (byte) 1, data);
                                        return 0;
                                    }
                                case 18:
                                    initSortDialog();
                                    return 0;
                                default:
                                    return 0;
                            }
                        }
                        return 0;
                    default:
                        break;
                }
            } else {
                switch (eventCode) {
                    // Codes -10 to -15 come from the action menu and store pendingSlot 0 to 5.
                    // Each needs a free bag cell and then sends the unequip action with the
                    // positive slot. Example: code -13 on an item in slot -4 stores pendingSlot 3
                    // and sends (4, 1).
                    case -15:
                        if (this.gameState.playerId == this.currentMode) {
                            // Slot -11 refuses these actions with a message.
                            if (this.actionMenu.item.slot == -11) {
                                MessageDialog.show("\u63d0\u793a",
                                        "\u9a6c\u5339\u4e0d\u80fd\u652f\u6301\u8fd9\u4e2a\u64cd\u4f5c\uff01", (byte) -1);
                                return 0;
                            }
                            StatusBlock[] bagItems = BattleScene.hud.items;
                            // Any null cell in hud.items counts as free; a full bag shows a
                            // failure message.
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    BattleScene.hud.pendingSlot = 5;
                                    BattleScene.hud.pendingId = this.actionMenu.item.itemId;
                                    this.sender.sendEquipAction((byte) -this.actionMenu.item.slot, (byte) 1);
                                    return 0;
                                }
                            }
                            MessageDialog.show("\u64cd\u4f5c\u5931\u8d25",
                                    "\u8be5\u64cd\u4f5c\u9700\u8981\u80cc\u5305\u81f3\u5c11\u6709\u4e00\u4e2a\u7a7a\u683c",
                                    (byte) -1);
                            return 0;
                        }
                        return 0;
                    case -14:
                        if (this.gameState.playerId == this.currentMode) {
                            if (this.actionMenu.item.slot == -11) {
                                MessageDialog.show("\u63d0\u793a",
                                        "\u9a6c\u5339\u4e0d\u80fd\u652f\u6301\u8fd9\u4e2a\u64cd\u4f5c\uff01", (byte) -1);
                                return 0;
                            }
                            StatusBlock[] bagItems = BattleScene.hud.items;
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    BattleScene.hud.pendingSlot = 4;
                                    BattleScene.hud.pendingId = this.actionMenu.item.itemId;
                                    this.sender.sendEquipAction((byte) -this.actionMenu.item.slot, (byte) 1);
                                    return 0;
                                }
                            }
                            MessageDialog.show("\u64cd\u4f5c\u5931\u8d25",
                                    "\u8be5\u64cd\u4f5c\u9700\u8981\u80cc\u5305\u81f3\u5c11\u6709\u4e00\u4e2a\u7a7a\u683c",
                                    (byte) -1);
                            return 0;
                        }
                        return 0;
                    case -13:
                        if (this.gameState.playerId == this.currentMode) {
                            if (this.actionMenu.item.slot == -11) {
                                MessageDialog.show("\u63d0\u793a",
                                        "\u9a6c\u5339\u4e0d\u80fd\u652f\u6301\u8fd9\u4e2a\u64cd\u4f5c\uff01", (byte) -1);
                                return 0;
                            }
                            StatusBlock[] bagItems = BattleScene.hud.items;
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    BattleScene.hud.pendingSlot = 3;
                                    BattleScene.hud.pendingId = this.actionMenu.item.itemId;
                                    this.sender.sendEquipAction((byte) -this.actionMenu.item.slot, (byte) 1);
                                    return 0;
                                }
                            }
                            MessageDialog.show("\u64cd\u4f5c\u5931\u8d25",
                                    "\u8be5\u64cd\u4f5c\u9700\u8981\u80cc\u5305\u81f3\u5c11\u6709\u4e00\u4e2a\u7a7a\u683c",
                                    (byte) -1);
                            return 0;
                        }
                        return 0;
                    case -12:
                        if (this.gameState.playerId == this.currentMode) {
                            if (this.actionMenu.item.slot == -11) {
                                MessageDialog.show("\u63d0\u793a",
                                        "\u9a6c\u5339\u4e0d\u80fd\u652f\u6301\u8fd9\u4e2a\u64cd\u4f5c\uff01", (byte) -1);
                                return 0;
                            }
                            StatusBlock[] bagItems = BattleScene.hud.items;
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    BattleScene.hud.pendingSlot = 2;
                                    BattleScene.hud.pendingId = this.actionMenu.item.itemId;
                                    this.sender.sendEquipAction((byte) -this.actionMenu.item.slot, (byte) 1);
                                    return 0;
                                }
                            }
                            MessageDialog.show("\u64cd\u4f5c\u5931\u8d25",
                                    "\u8be5\u64cd\u4f5c\u9700\u8981\u80cc\u5305\u81f3\u5c11\u6709\u4e00\u4e2a\u7a7a\u683c",
                                    (byte) -1);
                            return 0;
                        }
                        return 0;
                    case -11:
                        if (this.gameState.playerId == this.currentMode) {
                            if (this.actionMenu.item.slot == -11) {
                                MessageDialog.show("\u63d0\u793a",
                                        "\u9a6c\u5339\u4e0d\u80fd\u652f\u6301\u8fd9\u4e2a\u64cd\u4f5c\uff01", (byte) -1);
                                return 0;
                            }
                            StatusBlock[] bagItems = BattleScene.hud.items;
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    BattleScene.hud.pendingSlot = 1;
                                    BattleScene.hud.pendingId = this.actionMenu.item.itemId;
                                    this.sender.sendEquipAction((byte) -this.actionMenu.item.slot, (byte) 1);
                                    return 0;
                                }
                            }
                            MessageDialog.show("\u64cd\u4f5c\u5931\u8d25",
                                    "\u8be5\u64cd\u4f5c\u9700\u8981\u80cc\u5305\u81f3\u5c11\u6709\u4e00\u4e2a\u7a7a\u683c",
                                    (byte) -1);
                            return 0;
                        }
                        return 0;
                    case -10:
                        if (this.gameState.playerId == this.currentMode) {
                            if (this.actionMenu.item.slot == -11) {
                                MessageDialog.show("\u63d0\u793a",
                                        "\u9a6c\u5339\u4e0d\u80fd\u652f\u6301\u8fd9\u4e2a\u64cd\u4f5c\uff01", (byte) -1);
                                return 0;
                            }
                            StatusBlock[] bagItems = BattleScene.hud.items;
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    BattleScene.hud.pendingSlot = 0;
                                    BattleScene.hud.pendingId = this.actionMenu.item.itemId;
                                    this.sender.sendEquipAction((byte) -this.actionMenu.item.slot, (byte) 1);
                                    return 0;
                                }
                            }
                            MessageDialog.show("\u64cd\u4f5c\u5931\u8d25",
                                    "\u8be5\u64cd\u4f5c\u9700\u8981\u80cc\u5305\u81f3\u5c11\u6709\u4e00\u4e2a\u7a7a\u683c",
                                    (byte) -1);
                            return 0;
                        }
                        return 0;
                    case -7:
                        // recommended points confirmed: put all free points on the class attribute
                        if (this.freePoints > 0) {
                            for (int i = 0; i < 6; i++) {
                                this.addedPoints[i] = 0;
                            }
                            // Classes 0 and 2 put every free point on attribute 0, all other
                            // classes on attribute 1. Example: class 3 with 12 free points sends
                            // {0, 12, 0, 0, 0, 0}.
                            switch (this.gameState.classIndex) {
                                case 0:
                                case 2:
                                    this.addedPoints[0] = this.freePoints;
                                    break;
                                default:
                                    this.addedPoints[1] = this.freePoints;
                                    break;
                            }
                            this.freePoints = 0;
                            this.bodyIcon.enabled = false;
                            this.sender.sendAttributePoints(this.addedPoints);
                            return 0;
                        }
                        return 0;
                    case -6:
                    case -1:
                        // release the selected pet
                        if (this.currentMode == this.gameState.playerId && this.selectedPetSlot != null
                                && this.selectedPetSlot.tag != null) {
                            int index = this.selectedPetSlot.dataSource - 50;
                            ItemData3 pet = (ItemData3) this.selectedPetSlot.tag;
                            // -1 is the first confirmation. Pets of spiritLevel 3 and up get a second
                            // dialog whose -6 code skips this check and sends directly.
                            if (eventCode == -1 && pet.spiritLevel >= 3) {
                                short[] codes = {-6, -3};
                                MessageDialog.showListDialog((short) 9, "\u653e\u751f\u518d\u6b21\u786e\u8ba4", "\u786e\u5b9a;\u53d6\u6d88",
                                        "\u653e\u751f\u5ba0\u7269\u5219\u5ba0\u7269\u6d88\u5931\uff0c\u60a8\u7684\u5ba0\u7269\u5df2\u7ecf\u662f"
                                        + GameNetHandler.qualityNames[pet.spiritLevel]
                                        + "\u3002\u7075\u70bc\u4e0d\u6613,\u786e\u5b9a\u771f\u7684\u8981\u653e\u751f\u5417\uff1f",
                                        codes, this);
                                return 0;
                            }
                            // Packet 96 body: the pet id as an int, the slot index, then 0.
                            byte[] data = new byte[6];
                            GameSocketThread.writeIntLE(pet.petId, data, 0);
                            data[4] = (byte) index;
                            data[5] = 0;
                            this.sender.sendShortBytesPacket((short) 0, (short) 96, (byte) 1, data);
                            break;
                        }
                        return 0;
                    case -3:
                    // Cancel codes do nothing.
                    case 106:
                        return 0;
                    case -2:
                        // seal the selected pet
                        if (this.currentMode == this.gameState.playerId && this.selectedPetSlot != null
                                && this.selectedPetSlot.tag != null) {
                            int index = this.selectedPetSlot.dataSource - 50;
                            ItemData3 pet = (ItemData3) this.selectedPetSlot.tag;
                            // Gold is checked locally with the same fee the confirm text showed,
                            // so spiritLevel 0 needs 1000 and spiritLevel 2 needs 3000. Packet 97 body is
                            // 5 bytes: the pet id as an int and the slot index.
                            int cost = (pet.spiritLevel + 1) * 1000;
                            if (this.gameState.mapFlagU < cost) {
                                BattleScene.showMessage("\u62b1\u6b49\uff0c\u91d1\u952d\u4e0d\u591f\u4e86\uff0c\u5c01\u5370\u5931\u8d25",
                                        0);
                                return 0;
                            }
                            byte[] data = new byte[5];
                            GameSocketThread.writeIntLE(pet.petId, data, 0);
                            data[4] = (byte) index;
                            this.sender.sendShortBytesPacket((short) 0, (short) 97, (byte) 1, data);
                            break;
                        }
                        return 0;
                    case 31:
                        if (thisObj.parent != null && thisObj.parent.dataSource == 108) {
                            IdEntry entry = (IdEntry) thisObj.tag;
                            // The menu is released and the panel moved to page 0 first; onFinish
                            // runs only after currentMode holds the member's key.
                            reset();
                            this.autoSeller.setPageIndex((byte) 0);
                            this.currentMode = entry.key;
                            onFinish();
                        }
                        break;
                    case 32:
                        if (thisObj.parent != null && thisObj.parent.dataSource == 108) {
                            IdEntry entry = (IdEntry) thisObj.tag;
                            // Asks for confirmation, under dialogEventId, before removing the
                            // relation with entry.key, then releases the popups through reset.
                            MessageDialog.showDialog((short) 9, "\u63d0\u793a", null,
                                    "\u4f60\u786e\u5b9a\u8981\u4e0e;#00F000" + entry.label
                                    + ";\u89e3\u9664\u5e08\u5f92\u5173\u7cfb\u5417\uff1f ", entry.key, (short) 0, this.dialogEventId,
                                    (byte) 1);
                            reset();
                        }
                        break;
                    case 42:
                        {
                            // Code 42 is the action menu's main button; the menu closes before
                            // anything is sent.
                            StatusBlock menuItem = this.actionMenu.item;
                            this.actionMenu.closePanel();
                            if (this.gameState.playerId == this.currentMode) {
                                byte position = menuItem.slot;
                                // a worn item is taken off, a bag item is used
                                if (position <= 0 && (position != 0 || menuItem != BattleScene.hud.items[position])) {
                                    if (menuItem.slot == -11) {
                                        MessageDialog.show("\u63d0\u793a", "\u9a6c\u5339\u4e0d\u80fd\u5378\u4e0b\uff01", (byte) -1);
                                        return 0;
                                    }
                                    StatusBlock[] bagItems = BattleScene.hud.items;
                                    for (int i = 0; i < bagItems.length; i++) {
                                        if (bagItems[i] == null) {
                                            // Unequipping needs a free bag cell and sends the
                                            // positive slot with action 0.
                                            this.sender.sendEquipAction((byte) -menuItem.slot, (byte) 0);
                                            return 0;
                                        }
                                    }
                                    MessageDialog.show("\u5378\u88c5\u5931\u8d25",
                                            "\u80cc\u5305\u5df2\u6ee1\uff0c\u8bf7\u5148\u6e05\u7406\u80cc\u5305",
                                            (byte) -1);
                                    return 0;
                                }
                                if (menuItem != null) {
                                    if (menuItem.useFlag == 1) {
                                        this.gameState.useItem(menuItem);
                                        return 0;
                                    }
                                    if (menuItem.jobLimit > 0 && this.gameState.classIndex != menuItem.jobLimit) {
                                        BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u804c\u4e1a\u4e0d\u7b26\u5408\u3002",
                                                0);
                                        return 0;
                                    }
                                    if (menuItem.level > 0 && BattleScene.hud.level < menuItem.level) {
                                        BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u7b49\u7ea7\u4e0d\u591f\u3002",
                                                0);
                                        return 0;
                                    }
                                    if (menuItem.sexLimit > 0 && this.gameState.genderType != menuItem.sexLimit) {
                                        BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u6027\u522b\u4e0d\u7b26\u5408\u3002",
                                                0);
                                        return 0;
                                    }
                                    if (menuItem.category != 2 && menuItem.category != 4 && menuItem.category != 0) {
                                        short itemId = menuItem.itemId;
                                        byte[] data = new byte[4];
                                        GameSocketThread.writeShortLE(itemId, data, 0);
                                        data[2] = menuItem.slot;
                                        data[3] = 1;
                                        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 29, (byte) 1, data);
                                        return 0;
                                    }
                                    BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u4e0d\u80fd\u4f7f\u7528\u8be5\u7c7b\u578b\u7269\u54c1\u3002",
                                            0);
                                    return 0;
                                }
                            }
                            return 0;
                        }
                    case 109:
                    case 126:
                        {
                            Window dialog;
                            byte action;
                            // Code 109 comes from a hero window itself and 126 from its child;
                            // either way the window tag holds the slot byte set by loadHero.
                            if (eventCode == 109) {
                                action = (Byte) thisObj.tag;
                                dialog = (Window) thisObj;
                            } else {
                                dialog = (Window) thisObj.parent;
                                action = (Byte) dialog.tag;
                            }
                            // Slots 1 and 2 switch the panel back to the own player, slot 3 clears
                            // the dialog focus. The window is released in every case.
                            switch (action) {
                                case 1:
                                case 2:
                                    {
                                        this.viewSource = 0;
                                        this.currentMode = this.gameState.playerId;
                                        onFinish();
                                        break;
                                    }
                                case 3:
                                    this.itemManager.focusDialog(null);
                                    break;
                                default:
                                    break;
                            }
                            dialog.release();
                            return 0;
                        }
                    case 110:
                        this.actionPanel.release();
                        return 0;
                    case 111:
                        this.actionPanel.release();
                        return 0;
                    case 112:
                        this.actionPanel.release();
                        return 0;
                    case 113:
                        this.actionPanel.release();
                        if (this.gameState.playerId == this.currentMode) {
                            // Event 113 also sends option (1, 1), but only on the own panel.
                            this.sender.sendOption((byte) 1, (byte) 1);
                        }
                        return 0;
                    default:
                        break;
                }
            }
            // Paths that end in break return 1; most handled events return 0 directly.
            return 1;
        }
        return 0;
    }

    @Override
    public final int onHit(Item source, short btnId, int control) {
        return 0;
    }

    @Override
    public final int onHitRange(Item source, short row, int col, int tx) {
        return 0;
    }

    /**
     * The expToNext value for which checkRefresh last opened hero window 1.
     */
    long lastRefreshTime;

    /**
     * Closes the panel's popups, clears selections and ends the own-player session. The main
     * window is removed and hidden but kept, so onFinish can show it again without rebuilding.
     */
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

        // The shared preview is cleared only while the summon sub-page is visible.
        if (buttonA.isVisibleFlag()) {
            bagPanel.changeGid(0, 0);
        }

        portraitView.setVisible(false);
        // -1 means no pet is out; tag 0 lets page 3 request summon data again.
        selectedIndex = -1;
        emblemPanel.tag = 0;
        isLoaded = false;
        enabled = false;
        // The ';' sent here pairs with the ':' sent in onEvent when the panel opens for the
        // player's own id. Both depend on currentMode equalling gameState.playerId.
        if (currentMode == gameState.playerId) {
            sender.sendCharCommand(';');
            itemManager.rewardScene.releaseItem(1);
            itemManager.rewardScene.releaseItem(3);
        }

        // The window leaves the manager and is hidden, but actionSource keeps it for the next
        // onFinish.
        itemManager.removeDialog(actionSource);
        actionSource.setVisible(false);
        if (actionMenu != null && actionMenu.panel != null) {
            // The menu's chained dialog link is cleared before its panel is released.
            actionMenu.panel.nextDialog = null;
            actionMenu.panel.release();
        }

        // addedPoints sets the count. attrLabels holds six entries and baseAttributes is read at
        // the same index, so both must be at least as long as addedPoints. Each label goes back to
        // showing its base value.
        for (int index = 0; index < addedPoints.length; index++) {
            addedPoints[index] = 0;
            this.attrLabels[index].setItemText(String.valueOf(baseAttributes[index]));
            this.attrLabels[index].setTextColor(-256);
        }

        // A talk started by event 118 is stopped, and the id is reset to 0.
        if (autoSeller.playingTalkId > 0) {
            EventBus.instance.stopDialogue1(autoSeller.playingTalkId);
            autoSeller.playingTalkId = 0;
        }

        // Cultivation, upgrade and title screens opened from this panel are closed with it.
        if ((PetCultivationScene.instance != null) && (PetCultivationScene.instance.sceneBody != null)) {
            PetCultivationScene.instance.sceneBody.release();
        }

        if ((UpgradeScreen.instance != null) && (UpgradeScreen.instance.panel != null)) {
            UpgradeScreen.instance.panel.release();
        }

        if (TitlePanel.instance != null) {
            TitlePanel.instance.reset();
        }

        if (rideChanged) {
            // The flag is cleared before sending, so one release sends the packet once. The
            // quick-ride hint is shown after it.
            rideChanged = false;
            sender.sendShortIntPacket((short) 0, (short) 263, (byte) 1, 165);
            BattleScene.heroMove.showHint();
        }
    }

    /**
     * Opens hero window slot (1 to 3) once hud.level reaches 10 and that slot is free. The window
     * is stacked above those already open: with two open and a height of 60 it moves up 120
     * pixels.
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
                // The byte tag lets onEvent codes 109 and 126 tell the windows apart.
                node.tag = slot;
                ((ActionHandler3) node.findChildById(126)).setActionIndex((byte) (slot - 1));
                itemManager.addDialog(node);
                node.showAfterTalk();

                // Poll until the window is ready, giving up after 300 tries.
                int iii = 0;
                // Waits in 5 ms sleeps for at most about 1.5 seconds; the window is placed even if
                // it never reports ready.
                while (!node.isInited()) {
                    SystemClock.sleep(5L);
                    iii++;
                    if (iii >= 300) {
                        break;
                    }
                }

                node.refreshClientXY();
                node.calcOffset(node.clientX, (short) (node.clientY - top * node.height));
            }
        }
    }

    /**
     * Rebinds two bag cells from hud.items after an item moves between them. A slot is split by
     * the column count: with 5 columns slot 12 is row 2, column 2, and its tag index is again 12.
     */
    public final void swapTiles(int fromSlot, int toSlot) {
        // Does nothing before the layout is built.
        if (autoSeller != null) {

            int chunk = bagList.getColCount();
            int row = fromSlot / chunk;
            int column = fromSlot % chunk;
            ListItemHolder temp = new ListItemHolder(bagList.getItemAt(row, column), bagList);
            StatusBlock roll = BattleScene.hud.items[fromSlot];
            bagList.tags[(row * chunk + column)] = roll;
            temp.bindItem(roll);
            row = toSlot / chunk;
            column = toSlot % chunk;
            temp = new ListItemHolder(bagList.getItemAt(row, column), bagList);
            roll = BattleScene.hud.items[toSlot];
            bagList.tags[(chunk * row + column)] = roll;
            temp.bindItem(roll);
        }
    }

    @Override
    protected final void onEvent(int group, int id, int nData, int cId, Object para) {

        switch (nData) {
            case -31:
                byte[] data = (byte[]) para;
                actionSource = itemManager.createDialog(data, 0, this);

                // Child 107 is the tab dialog; child 100 is polled below to know when the window
                // is ready.
                autoSeller = (TabDialog) actionSource.findChildById(107);
                tailIcon = (BitmapItem) actionSource.findChildById(100);
                // Clears the flag that onFinish set before calling here, so later onFinish calls
                // refresh instead of waiting.
                isClosed = false;

                skillPanel = (ActionHandler3) actionSource.findChildById(2);
                skillPanel.setActionIndex(autoSellFlag);

                autoSeller.enabled = active2;

                confirmToggle = (BitmapItem) autoSeller.findChildById(125);
                borderImage = (BitmapItem) autoSeller.findChildById(126);
                primaryItemSlot = (ActionHandler3) autoSeller.findChildById(106);

                Window window = (Window) autoSeller.findChildById(101);
                PanelNode mainTab = (PanelNode) window.findChildById(1);
                // The 19 equipment slots come from two places. Main tab ids 1 to 11 fill indexes 0
                // to 10, ids 17 to 19 fill 16 to 18, and the ride tab's ids 11 to 15 fill 11 to 15
                // further down.
                equipSlots = new ActionHandler3[19];

                ActionHandler3 action;
                for (int i = 1; i <= 11; i++) {
                    action = (ActionHandler3) mainTab.findChildById(i);
                    equipSlots[(i - 1)] = action;
                }

                for (int i = 17; i <= 19; i++) {
                    action = (ActionHandler3) mainTab.findChildById(i);
                    equipSlots[(i - 1)] = action;
                }

                // Model views are created with clipping off so the whole figure is drawn.
                bagGrid = (ActionHandler3) mainTab.findChildById(30);
                textRenderer = (PanelNode) mainTab.findChildById(109);
                nameTagImage = (BitmapItem) textRenderer.findChildById(1);
                bagGrid.disableClip((byte) 1);
                mpBarSprite = (BitmapItem) mainTab.findChildById(25);
                expBarSprite = (ActionHandler3) mainTab.findChildById(29);
                rankBadge = (BitmapItem) mainTab.findChildById(32);
                flagImage = (BitmapItem) mainTab.findChildById(33);
                // Same widget under a second name; parsePetSkills uses starLevelIcon.
                starLevelIcon = flagImage;
                tierIcon = (ActionHandler3) mainTab.findChildById(31);
                selectionPanel = (BitmapItem) mainTab.findChildById(34);
                tooltipPanel = (TextDlgItem) mainTab.findChildById(35);
                levelBarSprite = (ActionHandler3) mainTab.findChildById(36);
                shadowSprite = (BitmapItem) mainTab.findChildById(100);
                footerPanel = (ActionHandler3) mainTab.findChildById(24);
                headerPanel = (ActionHandler3) mainTab.findChildById(23);
                PanelNode sub = (PanelNode) window.findChildById(2);
                colorLabelB = (TextDlgItem) sub.findChildById(41);
                colorLabelA = (TextDlgItem) sub.findChildById(1);
                titleLabel = (TextDlgItem) sub.findChildById(13);
                backgroundImage = (BitmapItem) sub.findChildById(45);
                statusBar = (TextDlgItem) sub.findChildById(46);
                closeButton = (TextDlgItem) sub.findChildById(2);
                expBar = (DrawDialogItem) sub.findChildById(3);
                descLabel = (DrawDialogItem) sub.findChildById(21);
                levelLabel = (TextDlgItem) sub.findChildById(4);
                cancelButton = (TextDlgItem) sub.findChildById(5);
                attackLabel = (TextDlgItem) sub.findChildById(6);
                defenseLabel = (TextDlgItem) sub.findChildById(7);
                lifeLabel = (TextDlgItem) sub.findChildById(8);
                speedLabel = (TextDlgItem) sub.findChildById(9);
                critLabel = (TextDlgItem) sub.findChildById(10);
                dodgeLabel = (TextDlgItem) sub.findChildById(11);
                hitLabel = (TextDlgItem) sub.findChildById(20);
                bodyIcon = (BitmapItem) sub.findChildById(44);
                lockToggle = (ActionHandler3) sub.findChildById(47);
                progressBarFlag = (ActionHandler3) sub.findChildById(42);
                inputField = (TextDlgItem) sub.findChildById(12);
                attrLabels = new TextDlgItem[6];
                slotButtonsA = new BitmapItem[6];
                armorIcons = new BitmapItem[6];
                // The bars draw their text as given and fill with one fixed colour.
                expBar.setCutModule(false);
                descLabel.setCutModule(false);
                expBar.setProcessOpModule(true);
                descLabel.setProcessOpModule(true);
                descLabel.setFillColor(-6250336);
                expBar.setFillColor(-6250336);
                backgroundImage.text4 = "善心值影响本国或者友国NPC商人的服务以及挂机药品价格";
                int iii = 0;

                // Children 14-19 give the six labels that reset() resets by index.
                for (int j = 14; j <= 19; j++) {
                    attrLabels[iii] = (TextDlgItem) sub.findChildById(j);
                    iii++;
                }

                fightToggle = (BitmapItem) sub.findChildById(43);
                int jjjj = 0;
                // Plus buttons are children 24 to 29 and minus buttons 34 to 39, matching the
                // codes onEvent maps to attributes 0 to 5.
                for (int j = 24; j <= 29; j++) {
                    slotButtonsA[jjjj] = (BitmapItem) sub.findChildById(j);
                    armorIcons[jjjj] = (BitmapItem) sub.findChildById(j + 10);
                    jjjj++;
                }

                // Relations tab, window 102, sub-panel 2. Children 1 to 13 are stat labels, 14 to
                // 16 entry holders, 17 to 19 their links, 20 to 22 relation cells, 23 and 25 the
                // two name links.
                sub = (PanelNode) ((Window) autoSeller.findChildById(102)).findChildById(2);
                statLabels = new TextDlgItem[13];
                itemCells = new LinkDlgItem[3];

                for (int j = 1; j <= 13; j++) {
                    statLabels[(j - 1)] = (TextDlgItem) sub.findChildById(j);
                }

                colorSwatchA = (BitmapItem) sub.findChildById(14);
                colorSwatchB = (BitmapItem) sub.findChildById(15);
                colorSwatchC = (BitmapItem) sub.findChildById(16);
                iconSetA = (LinkDlgItem) sub.findChildById(17);
                iconSetB = (LinkDlgItem) sub.findChildById(18);
                iconSetC = (LinkDlgItem) sub.findChildById(19);

                for (int j = 20; j <= 22; j++) {
                    LinkDlgItem sidebar = (LinkDlgItem) sub.findChildById(j);
                    itemCells[(j - 20)] = sidebar;
                }

                petNameButton = (LinkDlgItem) sub.findChildById(23);
                actionButton = (LinkDlgItem) sub.findChildById(25);
                selectionFrame = (BitmapItem) sub.findChildById(24);
                hoverFrame = (BitmapItem) sub.findChildById(26);
                pressFrame = (ActionHandler3) sub.findChildById(40);
                checkBox = (TextDlgItem) sub.findChildById(41);
                radioButton = (TextDlgItem) sub.findChildById(42);
                pressFrame.disableClip((byte) 1);

                // Ride tab, window 103. Sub-panel 1 holds the preview, turn buttons and the
                // remaining equipment slots; sub-panel 2 holds the grade slots and stats.
                window = (Window) autoSeller.findChildById(103);
                sub = (PanelNode) window.findChildById(1);
                for (int j = 11; j <= 15; j++) {
                    equipSlots[j] = (ActionHandler3) sub.findChildById(j);
                }

                progressBarA = (TextDlgItem) sub.findChildById(2);
                bagCursor = (ActionHandler3) sub.findChildById(30);
                bagCursor.disableClip((byte) 1);
                // A blank Equipment tag lets readPetList read the previous ride on its first call.
                bagCursor.tag = new Equipment();
                bagSlotA = (ActionHandler3) sub.findChildById(50);
                bagSlotB = (ActionHandler3) sub.findChildById(51);
                bottomRuler = (ActionHandler3) sub.findChildById(35);
                armorSlot2 = (ActionHandler3) sub.findChildById(36);
                bootsSlot = (BitmapItem) sub.findChildById(34);
                beltSlot = (BitmapItem) sub.findChildById(37);
                // Sub-panel 100 holds the step bonus widgets that parsePetSkills fills.
                sub = (PanelNode) sub.findChildById(100);
                rightArrow = sub;
                upArrow = (ActionHandler3) sub.findChildById(1);
                dropTarget = (ActionHandler3) sub.findChildById(4);
                hintIcon = (TextDlgItem) sub.findChildById(2);
                warnIcon = (TextDlgItem) sub.findChildById(3);
                infoIcon = (TextDlgItem) sub.findChildById(5);
                errorIcon = (TextDlgItem) sub.findChildById(6);
                sub = (PanelNode) window.findChildById(2);
                equipSlots2 = new ActionHandler3[8];
                ringSlots = new BitmapItem[8];
                braceletSlots = new BitmapItem[8];
                necklaceSlots = new BitmapItem[8];

                // Eight grade slots with ids 1 to 8 and markers at 40 to 47. Lock icons (50 to 57)
                // and labels (60 to 67) exist from slot 1 on, so index 0 of those two arrays stays
                // null and readPetList skips it.
                for (int j = 0; j < 8; j++) {
                    equipSlots2[j] = ((ActionHandler3) sub.findChildById(j + 1));
                    equipSlots2[j].enableIconDraw();

                    equipSlots2[j].setItemInfo(iconIds[j], iconVariants[j], true, (short) 0, (short) 0, false, false, false, (short) 0, (short) 0);
                    ringSlots[j] = ((BitmapItem) sub.findChildById(j + 40));
                    if (j > 0) {
                        braceletSlots[j] = ((BitmapItem) sub.findChildById(j + 50));
                        necklaceSlots[j] = ((BitmapItem) sub.findChildById(j + 60));
                    }
                }

                gradeBar = (DrawDialogItem) sub.findChildById(33);
                gradeBar.setCutModule(false);
                gradeBar.setProcessOpModule(true);
                gradeBar.setFillColor(-6250336);
                // Children 35 to 37 are the advance, second upgrade and mount buttons; they start
                // on rect 0.
                closeIcon = (TextDlgItem) sub.findChildById(34);
                sectionA = (BitmapItem) sub.findChildById(35);
                armorSlot = (BitmapItem) sub.findChildById(36);
                helmSlot = (BitmapItem) sub.findChildById(37);
                sectionA.setRectId(0);
                armorSlot.setRectId(0);
                helmSlot.setRectId(0);
                hintLabel = (TextDlgItem) sub.findChildById(13);
                agilityText = (TextDlgItem) sub.findChildById(20);
                intellectText = (TextDlgItem) sub.findChildById(14);
                scrollThumb = (TextDlgItem) sub.findChildById(15);
                scrollTrack = (TextDlgItem) sub.findChildById(18);
                luckText = (TextDlgItem) sub.findChildById(19);
                mpText = (TextDlgItem) sub.findChildById(16);
                hpText = (TextDlgItem) sub.findChildById(17);
                attackText = (TextDlgItem) sub.findChildById(32);
                attackPercentText = (TextDlgItem) sub.findChildById(21);
                countLabel = (TextDlgItem) sub.findChildById(22);
                defensePercentText = (TextDlgItem) sub.findChildById(23);
                magicText = (TextDlgItem) sub.findChildById(24);
                levelLabel2 = (TextDlgItem) sub.findChildById(25);
                speedText = (TextDlgItem) sub.findChildById(28);
                skillLabel = (TextDlgItem) sub.findChildById(29);
                critText = (TextDlgItem) sub.findChildById(26);
                critPercentText = (TextDlgItem) sub.findChildById(27);
                dodgeText = (TextDlgItem) sub.findChildById(30);
                dodgePercentText = (TextDlgItem) sub.findChildById(31);

                // Pets and summons, window 104. Sub-panel 1 holds the shared preview and name
                // label, sub-panel 3 the summon page and sub-panel 2 the pet page.
                window = (Window) autoSeller.findChildById(104);
                sub = (PanelNode) window.findChildById(1);
                bagPanel = (ActionHandler3) sub.findChildById(1);
                bagPanel.disableClip((byte) 1);
                goldIcon = (TextDlgItem) sub.findChildById(2);
                iconPanelA = (BitmapItem) sub.findChildById(10);
                extraToggleC = (BitmapItem) sub.findChildById(11);
                bannerPanel = (ActionHandler3) sub.findChildById(13);
                cardPanel = (ActionHandler3) sub.findChildById(14);
                sub = (PanelNode) window.findChildById(3);
                gemIcon = (TextDlgItem) sub.findChildById(2);
                buttonA = sub;
                cardPanels = new ActionHandler3[6];
                extraToggles = new BitmapItem[6];
                itemToggles = new BitmapItem[6];

                // Summon cards are 70 to 75, toggles 80 to 85 and out badges 86 to 91, all indexed
                // 0 to 5 like mountItemIds.
                for (int index = 0; index < 6; index++) {
                    cardPanels[index] = (ActionHandler3) sub.findChildById(index + 70);
                    extraToggles[index] = (BitmapItem) sub.findChildById(index + 80);
                    itemToggles[index] = (BitmapItem) sub.findChildById(index + 86);
                }
                selectedToggle = null;

                evolveFx = (BitmapItem) sub.findChildById(76);
                extraToggleA = (BitmapItem) sub.findChildById(77);
                evolveFx.setRectId(0);
                extraToggleA.setRectId(0);

                infoLabelC = (TextDlgItem) sub.findChildById(3);
                infoLabelD = (TextDlgItem) sub.findChildById(4);
                foodIcon = (TextDlgItem) sub.findChildById(5);
                infoLabelF = (TextDlgItem) sub.findChildById(9);
                infoLabelG = (TextDlgItem) sub.findChildById(6);
                infoLabelH = (TextDlgItem) sub.findChildById(7);
                emblemPanel = (ActionHandler3) sub.findChildById(105);
                emblemPanel.tag = 0;

                sub = (PanelNode) window.findChildById(2);
                buttonB = sub;
                seal = (ActionHandler3) sub.findChildById(105);
                seal.tag = 0;
                petSlots = new ActionHandler3[5];
                materialSlots = new BitmapItem[5];
                bindSlots = new BitmapItem[5];

                // Pet slots are children 50 to 54, out markers 55 to 59 and fight order badges 70
                // to 74, indexed by pet slot.
                for (int j = 0; j < 5; j++) {
                    petSlots[j] = (ActionHandler3) sub.findChildById(j + 50);
                    petSlots[j].enableIconDraw();
                    materialSlots[j] = (BitmapItem) sub.findChildById(j + 55);
                    bindSlots[j] = (BitmapItem) sub.findChildById(j + 70);
                }

                mainSlot = null;
                // Children 40 and 43 to 48 are the rename, cultivation, seal and release buttons
                // that handlePetList enables as a group.
                bonusSlot = (BitmapItem) sub.findChildById(43);
                extraSlot = (BitmapItem) sub.findChildById(44);
                panelD = (BitmapItem) sub.findChildById(45);
                auxSlot = (BitmapItem) sub.findChildById(46);
                hiddenSlot = (BitmapItem) sub.findChildById(47);
                lockedSlot = (BitmapItem) sub.findChildById(48);
                bonusSlot.setRectId(0);
                extraSlot.setRectId(0);
                panelD.setRectId(0);
                auxSlot.setRectId(0);
                hiddenSlot.setRectId(0);
                lockedSlot.setRectId(0);

                petCells = new ActionHandler3[4];
                for (int j = 60; j < 64; j++) {
                    petCells[(j - 60)] = (ActionHandler3) sub.findChildById(j);
                }

                panelA = (BitmapItem) sub.findChildById(40);
                panelA.setRectId(0);
                listModel = (TextBox) sub.findChildById(49);
                flashOverlay = (TextDlgItem) sub.findChildById(13);
                dimOverlay = (TextDlgItem) sub.findChildById(14);
                levelBar = (DrawDialogItem) sub.findChildById(15);
                expBar2 = (DrawDialogItem) sub.findChildById(16);
                fadeOverlay = (TextDlgItem) sub.findChildById(19);
                levelBar.setCutModule(false);
                expBar2.setCutModule(false);
                levelBar.setProcessOpModule(true);
                expBar2.setProcessOpModule(true);
                expBar2.setFillColor(-6250336);
                levelBar.setFillColor(-6250336);
                overlayLayers = new TextDlgItem[8];
                hoverLayers = new TextDlgItem[8];

                // Stat lines alternate ids: names at 21, 23 and so on up to 35, values at 22 to
                // 36.
                for (int j = 21, ii = 0; ii < 8; ii++) {
                    overlayLayers[ii] = (TextDlgItem) sub.findChildById(j++);
                    hoverLayers[ii] = (TextDlgItem) sub.findChildById(j++);
                }

                listModel.itemTag = -1440144592;
                fadeOverlay.setItemText("I代");
                // Child 4 is the pet action popup. Its child 108 holds ten detail labels, and
                // children 110 to 117 are the summon, recall, unbind and five fight order buttons.
                sub = (PanelNode) (portraitView = (PanelNode) window.findChildById(4)).findChildById(108);
                detailLabels = new TextDlgItem[10];

                for (int index = 0; index < 10; index++) {
                    detailLabels[index] = (TextDlgItem) sub.findChildById(index + 1);
                }

                confirmButton = (BitmapItem) portraitView.findChildById(110);
                cancelButton2 = (BitmapItem) portraitView.findChildById(111);
                currentTarget = (BitmapItem) portraitView.findChildById(112);
                freeSlots = new BitmapItem[5];

                for (int j = 0; j < 5; j++) {
                    freeSlots[j] = (BitmapItem) portraitView.findChildById(j + 113);
                }

                // Bag tab, window 105: the list and the three counters updated by updateHudCounter
                // keys 1, 2 and 16.
                window = (Window) autoSeller.findChildById(105);
                pendingPanel = (PanelNode) window.findChildById(2);
                pendingPanelB = (PanelNode) window.findChildById(3);
                actionLabel = (TextDlgItem) pendingPanel.findChildById(2);
                counterB = (TextDlgItem) pendingPanel.findChildById(3);
                counterC = (TextDlgItem) pendingPanel.findChildById(4);
                bagList = (ListDialogItem) pendingPanel.findChildById(1);
                bagList.applyItemIcon();
                StatusBlock[] itemSlots = BattleScene.hud.items;
                // The panel registers with the hud so bag changes reach it through swapTiles and
                // setTile.
                BattleScene.hud.slotListener = this;
                actionLabel.setItemText(String.valueOf(gameState.mapFlagU));
                counterB.setItemText(String.valueOf(gameState.mapFlagV));
                counterC.setItemText(String.valueOf(gameState.gridY));
                // One list cell per bag slot; tags keep the StatusBlock of each cell, including
                // null for empty ones.
                bagList.addItem(BackGround.slotCount);
                bagList.tags = new Object[BackGround.slotCount];
                for (int i = 0; i < BackGround.slotCount; i++) {
                    StatusBlock item = itemSlots[i];
                    bagList.tags[i] = item;
                    if (item != null) {
                        new ListItemHolder(bagList.getItem(i), bagList).bindItem(item);
                    }
                }
                // Icon and layout refreshes are posted to the background handler rather than run
                // here.
                GameNetHandler.backGround.post(new IconRefreshTask(this));

                window = (Window) autoSeller.findChildById(102);
                Window node2 = (Window) autoSeller.findChildById(105);
                GameNetHandler.backGround.post(new DualRefreshTask(this, window, mainTab, node2));
                // The other tabs share the layout of the first tab.
                sub = (PanelNode) window.findChildById(1);
                // The second and third tab bodies take the main tab's origin and height.
                sub.clientOrgX = mainTab.clientOrgX;
                sub.clientOrgY = mainTab.clientOrgY;
                sub.clientOrgH = mainTab.clientOrgH;
                sub = (PanelNode) node2.findChildById(1);
                sub.clientOrgX = mainTab.clientOrgX;
                sub.clientOrgY = mainTab.clientOrgY;
                sub.clientOrgH = mainTab.clientOrgH;
                itemManager.showDialog(actionSource, true);
                // Poll until the panel is ready, giving up after 300 tries.
                iii = 0;
                // Same bounded wait as in loadHero, about 1.5 seconds at most.
                while (!tailIcon.isInited()) {
                    SystemClock.sleep(5L);
                    iii++;
                    if (iii >= 300) {
                        break;
                    }
                }

                // The stored page is applied only after the wait.
                autoSeller.setPageIndex(autoSellFlag);
                isLoaded = true;
                // For the own player, the panel is enabled and ':' is sent, matched by ';' in
                // reset(). A rideState of 0 picks the first belt label, and any other value
                // picks the second.
                if (currentMode == gameState.playerId) {
                    enabled = true;
                    sender.sendCharCommand(':');
                    bagGrid.setMainUserData((byte) (-1));
                    beltSlot.setItemText(gameState.cursorCol == 0 ? "上马" : "下马");
                    refreshView();

                    // The loop stops at n == 2, so only labels 0 and 1 are cleared.
                    for (int n = 0; (n != 2) && (n < statLabels.length); n++) {
                        statLabels[n].setItemText("-");
                    }
                } else {
                    // For another player, the panel stays disabled and is reset, then its id is
                    // packed into four bytes and sent (reset after the send, it could clear a fast
                    // reply).
                    enabled = false;
                    resetPanels();
                    byte[] idBytes = new byte[4];
                    GameSocketThread.writeIntLE(currentMode, idBytes, 0);
                    sender.sendShortBytesPacket((short) 0, (short) 16, (byte) 1, idBytes);
                }
                // Both branches end by sending currentMode.
                sender.sendIntOnly(currentMode);
                active = true;
                // The tab dialog is pushed as an effect on the scene once everything is bound.
                gameState.pushEffect((Item) autoSeller);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps hero window 1 tied to hud.expToNext. A time below it releases the window; otherwise
     * the window is opened once for each new expToNext value.
     */
    final void checkRefresh(long time) {
        if (time < BattleScene.hud.expToNext) {
            if (slotArray[0] != null) {
                slotArray[0].release();
            }

        } else if (this.lastRefreshTime != BattleScene.hud.expToNext) {
            this.lastRefreshTime = BattleScene.hud.expToNext;
            loadHero((byte) 1);
        }
    }

    /**
     * Rebinds bag cell mode to item1 and stores it in the list tags. Any exception is printed and
     * the call returns normally.
     */
    final void setTile(StatusBlock item1, byte mode) {
        try {
            long roll = bagList.getItem(mode);
            bagList.tags[mode] = item1;
            new ListItemHolder(roll, bagList).bindItem(item1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextBox listModel;
    ActionHandler3 emblemPanel;
    TabDialog autoSeller;
    TextDlgItem tooltipPanel;

    ActionHandler3 headerPanel;
    ActionHandler3 footerPanel;

    TextDlgItem fadeOverlay;
    BitmapItem confirmToggle;

    BitmapItem tailIcon;
    BitmapItem fightToggle;
    TextDlgItem closeButton;
    BitmapItem[] slotButtonsA;
    BitmapItem[] armorIcons;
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
    TextDlgItem[] statLabels;
    LinkDlgItem petNameButton;
    ActionHandler3 primaryItemSlot;
    BitmapItem rankBadge;
    ActionHandler3[] equipSlots2;
    BitmapItem helmSlot;
    BitmapItem bootsSlot;
    BitmapItem beltSlot;
    BitmapItem[] ringSlots;
    BitmapItem[] braceletSlots;
    BitmapItem[] necklaceSlots;
    DrawDialogItem gradeBar;
    LinkDlgItem iconSetA;
    LinkDlgItem iconSetB;
    LinkDlgItem iconSetC;
    ActionHandler3 armorSlot2;
    ActionHandler3 bagSlotA;
    ActionHandler3 bagSlotB;
    BitmapItem selectedToggle;
    BitmapItem[] itemToggles;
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
    DrawDialogItem levelBar;
    DrawDialogItem expBar2;
    TextDlgItem[] detailLabels;
    BitmapItem cancelButton2;
    TextDlgItem hintIcon;
    TextDlgItem warnIcon;
    TextDlgItem infoIcon;
    TextDlgItem errorIcon;
    PanelNode buttonA;
    PanelNode buttonB;
    ActionHandler3 cardPanel;
    ActionHandler3 bagPanel;
    ActionHandler3 seal;
    BitmapItem extraToggleA;
    BitmapItem evolveFx;
    BitmapItem iconPanelA;
    BitmapItem extraToggleC;
    BitmapItem[] extraToggles;
    byte selectedIndex;
    BitmapItem currentTarget;
    BitmapItem[] freeSlots;
    PanelNode pendingPanelB;
    TextDlgItem actionLabel;
    TextDlgItem counterB;
    TextDlgItem counterC;
	byte difficulty;
	short skillIdA;
	short skillIdB;
	short bonusShort;
	int petCount;

	/**
	 * Shows one ride grade in the detail area from an Equipment record. A non-negative level field
	 * (c) means the grade is owned: its number, progress bar and buttons are shown. A negative one
	 * shows the closed icon and greys the buttons.
	 */
	final void refreshDetail(Equipment equipment) {
		this.bagCursor.setGid(equipment.a, (byte) 0, (byte) 1, (byte) -1, false);
		this.progressBarA.setItemText(equipment.y);
		this.bottomRuler.setVisible(true);
		this.bottomRuler.setActionIndex((byte) equipment.b);
		this.armorSlot2.setVisible(true);
		this.armorSlot2.setActionIndex((byte) equipment.b);
		if (equipment.c >= 0) {
			this.bootsSlot.setVisible(true);
			int levels = equipment.c;
			BattlePanel.sendNumber(this.bootsSlot, levels);
			this.closeIcon.setVisible(false);
			int progress = equipment.d;
			// Progress is divided by the grade's divisor. Example: grade 2 with 12500 gives 0.5
			// and the text 12500/25000.
			this.gradeBar.setProcess((float) progress / gradeDivisors[equipment.b]);
			this.gradeBar.setItemText(new StringBuilder(String.valueOf(progress)).append("/").append((int) gradeDivisors[equipment.b]).toString());
			// Actions are offered only when viewing one's own ride, that is when currentMode
			// equals gameState.playerId.
			if (this.currentMode == this.gameState.playerId) {
				// The advance button is greyed when both the level and the tier are below the next
				// grade's needs, or when grade 9 is full. Example: grade 3, level 65, tier 5
				// against 70 and 8 is greyed; tier 8 opens it.
				if ((this.currentLevel < levelRequirements[equipment.b + 1] && this.currentTier < rideBonusRates[equipment.b + 1])
						|| (equipment.b == 9 && equipment.d >= gradeDivisors[9])) {
					this.sectionA.inited = false;
					this.sectionA.setGrey(true);
				} else {
					this.sectionA.inited = true;
					this.sectionA.setGrey(false);
				}
				this.armorSlot.inited = true;
				this.armorSlot.setGrey(false);
				this.helmSlot.inited = true;
				this.helmSlot.setGrey(false);
			} else {
				this.sectionA.inited = false;
				this.armorSlot.inited = false;
				this.sectionA.setGrey(true);
				this.armorSlot.setGrey(true);
				this.helmSlot.inited = false;
				this.helmSlot.setGrey(true);
			}
		} else {
			this.closeIcon.setVisible(true);
			this.bootsSlot.setVisible(false);
			this.gradeBar.setProcess(0.0F);
			this.gradeBar.setItemText("--");
			this.sectionA.inited = false;
			this.armorSlot.inited = false;
			this.sectionA.setGrey(true);
			this.armorSlot.setGrey(true);
			this.helmSlot.inited = false;
			this.helmSlot.setGrey(true);
		}
		// Grades above 6 reuse colour 6.
		if (equipment.b > 6) {
			this.progressBarA.setItemTextColor(GameTables.colorTable[6]);
		} else {
			this.progressBarA.setItemTextColor(GameTables.colorTable[equipment.b]);
		}
		this.hintLabel.setItemText(String.valueOf(equipment.k));
		this.agilityText.setItemText(String.valueOf(equipment.e));
		this.intellectText.setItemText(String.valueOf(equipment.l));
		this.scrollThumb.setItemText(String.valueOf(equipment.m));
		this.scrollTrack.setItemText(String.valueOf(equipment.n));
		this.luckText.setItemText(String.valueOf(equipment.o));
		this.hpText.setItemText(String.valueOf(equipment.p));
		this.mpText.setItemText(String.valueOf(equipment.q));
		this.attackText.setItemText(String.valueOf(equipment.r));
		this.countLabel.setItemText(String.valueOf(equipment.f));
		this.magicText.setItemText(String.valueOf(equipment.g));
		this.speedText.setItemText(String.valueOf(equipment.i));
		this.critText.setItemText(String.valueOf(equipment.h));
		this.dodgeText.setItemText(String.valueOf(equipment.j));
		// These six fields are tenths of a percent: 125 shows 12.5%.
		this.attackPercentText
				.setItemText(new StringBuilder(String.valueOf(String.valueOf(((double) (equipment.u)) / 10))).append("%").toString());
		this.defensePercentText
				.setItemText(new StringBuilder(String.valueOf(String.valueOf(((double) (equipment.v)) / 10))).append("%").toString());
		this.levelLabel2
				.setItemText(new StringBuilder(String.valueOf(String.valueOf(((double) (equipment.s)) / 10))).append("%").toString());
		this.skillLabel.setItemText(new StringBuilder(String.valueOf(String.valueOf(((double) (equipment.w)) / 10)))
				.append("%").toString());
		this.critPercentText.setItemText(new StringBuilder(String.valueOf(String.valueOf(((double) (equipment.t)) / 10))).append("%").toString());
		this.dodgePercentText.setItemText(new StringBuilder(String.valueOf(String.valueOf(((double) (equipment.x)) / 10)))
				.append("%").toString());
	}

	/**
	 * Shows one pet in the detail area and sets the popup buttons. A modelId of 0 means only list
	 * data is present: details are requested with currentMode and the slot, and loading text is
	 * shown until onPetInfo calls back with the full record.
	 */
	final void refreshPet(ItemData3 data, short slot) {
		if (data.modelId == 0) {
			this.sender.sendIntShort(this.currentMode, slot);
			this.emblemPanel.setVisible(true);
			this.detailLabels[0].setItemText("加载中..");
			this.detailLabels[0].setItemColor(GameTables.colorTable[0]);
			this.detailLabels[2].setItemText("加载中..");
			this.detailLabels[2].setItemColor(GameTables.colorTable[0]);
			this.currentTarget.inited = false;
			this.currentTarget.setGrey(true);
			for (int index = 0; index < this.petCount; index++) {
				this.freeSlots[index].inited = false;
				this.freeSlots[index].setGrey(true);
			}
		} else {
			for (int i = 0; i < 4; i++) {
				if (data.skillIds[i] > 0) {
					this.petCells[i].changeGid(data.skillIds[i], 0);
				} else {
					this.petCells[i].changeGid(0, 0);
				}
			}
			this.listModel.setItemText(data.name);
			this.listModel.setItemColor(GameTables.colorTable[data.spiritLevel]);
			this.fadeOverlay.setItemText("宠物名");
			// Both bars show current over required: spirit experience against expTable by
			// spiritLevel, and experience against levelExp by level.
			this.levelBar.setItemText(new StringBuilder(String.valueOf(String.valueOf(data.spiritExp))).append("/")
					.append(GameTables.expTable[data.spiritLevel]).toString());
			this.levelBar.setProcess(((float) data.spiritExp) / ((float) GameTables.expTable[data.spiritLevel]));
			this.expBar2.setItemText(new StringBuilder(String.valueOf(String.valueOf(data.exp))).append("/").append(GameTables.levelExp[data.level]).toString());
			this.expBar2.setProcess(((float) data.exp) / ((float) GameTables.levelExp[data.level]));
			this.dimOverlay.setItemText(String.valueOf(data.level));
			if (data.flag == 0) {
				this.flashOverlay.setItemText("【物攻】");
			} else {
				this.flashOverlay.setItemText("【法攻】");
			}
			for (int i = 0; i < 8; i++) {
				if (i % 2 == 0) {
					this.overlayLayers[i].setItemText("未驯化");
				} else {
					this.overlayLayers[i].setItemText("--");
				}
				this.hoverLayers[i].setItemText("--");
			}
			// Only positive stats get a line, packed from pair 0 in the order HP, physical
			// defence, magic defence, physical attack, magic attack. Example: HP and physical
			// attack only fill pairs 0 and 1.
			int slotIndex;
			if (data.hp > 0) {
				slotIndex = this.setSlotPair("生命", data.hp, data.tameRate, 0);
			} else {
				slotIndex = 0;
			}
			if (data.physDef > 0) {
				slotIndex = this.setSlotPair("物防", data.physDef, data.tameRate, slotIndex);
			}
			if (data.magicDef > 0) {
				slotIndex = this.setSlotPair("法防", data.magicDef, data.tameRate, slotIndex);
			}
			if (data.physAtk > 0) {
				slotIndex = this.setSlotPair("物攻", data.physAtk, data.tameRate, slotIndex);
			}
			if (data.magicAtk > 0) {
				this.setSlotPair("法攻", data.magicAtk, data.tameRate, slotIndex);
			}
			// a full grade 6 pet is shown as the next grade
			int grade = data.spiritLevel;
			if (grade == 6 && data.spiritExp == GameTables.expTable[6]) {
				grade += 1;
			}
			// Rows 0, 1 and 4 to 6 describe the current grade, rows 2, 3 and 7 to 9 the next one,
			// so the tables need an entry at grade + 1.
			this.detailLabels[0].setItemText(GameTables.petNames[grade]);
			this.detailLabels[0].setItemColor(GameTables.colorTable[grade]);
			this.detailLabels[2].setItemText(GameTables.petNames[grade + 1]);
			this.detailLabels[2].setItemColor(GameTables.colorTable[grade + 1]);
			this.detailLabels[1].setItemText(GameTables.dropRates[grade]);
			this.detailLabels[3].setItemText(GameTables.dropRates[grade + 1]);
			this.detailLabels[4].setItemText(GameTables.hitRates[grade]);
			this.detailLabels[5].setItemText(GameTables.critRates[grade]);
			this.detailLabels[6].setItemText(GameTables.successRates[grade]);
			this.detailLabels[7].setItemText(GameTables.hitRates[grade + 1]);
			this.detailLabels[8].setItemText(GameTables.critRates[grade + 1]);
			this.detailLabels[9].setItemText(GameTables.successRates[grade + 1]);
			// The shared preview and name follow the pet only while the pet sub-page is visible.
			if (this.buttonB.isVisibleFlag()) {
				if (this.bagPanel.gid != data.modelId) {
					this.bagPanel.setGid(data.modelId, (byte) 0, (byte) 1, (byte) -1, false);
				}
				this.goldIcon.setItemText(data.name);
				this.goldIcon.setItemTextColor(GameTables.colorTable[data.spiritLevel]);
			}
			// When this pet is the one out, summon is greyed and recall enabled; otherwise the
			// reverse.
			if (this.selectedIndex == slot && this.gameState.enemyAddr != 0L) {
				this.confirmButton.inited = false;
				this.confirmButton.setGrey(true);
				this.cancelButton2.inited = true;
				this.cancelButton2.setGrey(false);
			} else {
				this.confirmButton.inited = true;
				this.confirmButton.setGrey(false);
				this.cancelButton2.inited = false;
				this.cancelButton2.setGrey(true);
			}
			// A visible fight order badge means the pet holds a position, so unbind is enabled.
			// One position button is shown per pet. Example: bindIndexes {2, 0, -1, -1, -1}, slot
			// 0, three pets: button 1 is greyed and buttons 0 and 2 enabled.
			if (this.bindSlots[slot].visible) {
				this.currentTarget.inited = true;
				this.currentTarget.setGrey(false);
				// only the first free slot bound to this pet stays greyed
				boolean flag = true;
				for (int i = 0; i < this.petCount; i++) {
					if (!this.freeSlots[i].visible) {
						this.freeSlots[i].setVisible(true);
					}
					if (this.bindIndexes[i] == slot && flag) {
						this.freeSlots[i].inited = false;
						this.freeSlots[i].setGrey(true);
						flag = false;
					} else {
						this.freeSlots[i].inited = true;
						this.freeSlots[i].setGrey(false);
					}
				}
			} else {
				this.currentTarget.inited = false;
				this.currentTarget.setGrey(true);
				for (int i = 0; i < this.petCount; i++) {
					if (!this.freeSlots[i].visible) {
						this.freeSlots[i].setVisible(true);
					}
					this.freeSlots[i].inited = true;
					this.freeSlots[i].setGrey(false);
				}
			}
		}
	}

	/**
	 * Reads the shown player's ride packet. Layout: player id int at 4, a name from 8, an action
	 * name index at 26, byte 27, ride model short at 28, state at 30, variant at 31, parts at 32,
	 * 34 and 36, level at 38, a signed value at 40, then the blocks for parsePetSkills and
	 * readPetList.
	 */
	final void handleRideData(byte[] ds) {
		int k = GameSocketThread.readIntLE(ds, 4);
		if (k != this.currentMode) {
			return;
		}
		String s = GameSocketThread.readUnicodeString(ds, 8);
		this.colorLabelA.setItemText(new StringBuilder(String.valueOf(s)).append(BattleScene.actionNames[ds[26]]).toString());
		this.difficulty = ds[27];
		short rideId = GameSocketThread.readShortLE(ds, 28);
		this.rideState = ds[30];
		byte variant = ds[31];
		ActionHandler3 rideView = this.bagGrid;
		long handle = rideView.nativeHandle;
		// The old model is cleared through the native handle before the new one is set.
		if (handle != 0L) {
			rideView.gid = 0;
			Cocos2dxSyGame.SPGroupDlgItemClearGID(handle);
		}
		this.bagGrid.setGid(rideId, (byte) 0, (byte) 1, (byte) -1, false);
		if (this.rideState == 1) {
			short partA = GameSocketThread.readShortLE(ds, 32);
			this.skillIdA = partA;
			short partB = GameSocketThread.readShortLE(ds, 34);
			this.skillIdB = partB;
			short partC = GameSocketThread.readShortLE(ds, 36);
			this.bonusShort = partC;
			// missing parts fall back to defaults; parts of the other id range are converted
			if (this.skillIdA == 0) {
				if (rideId > 6000) {
					if (this.difficulty == 1) {
						this.skillIdA = 6201;
					} else {
						this.skillIdA = 6202;
					}
				} else if (this.difficulty == 1) {
					this.skillIdA = 5801;
				} else {
					this.skillIdA = 5802;
				}
				partA = this.skillIdA;
			} else if (rideId > 6000) {
				if (partA < 6000) {
					if (this.difficulty == 1) {
						partA = ActionHandler3.lookupPrimaryCode(partA);
					} else {
						partA = ActionHandler3.lookupSecondaryCode(partA);
					}
				}
			} else if (partA > 6000) {
				if (this.difficulty == 1) {
					partA = ActionHandler3.lookupPrimaryCode(partA);
				} else {
					partA = ActionHandler3.lookupSecondaryCode(partA);
				}
			}
			if (this.skillIdB == 0) {
				if (rideId > 6000) {
					if (this.difficulty == 1) {
						this.skillIdB = 6313;
					} else {
						this.skillIdB = 6318;
					}
				} else if (this.difficulty == 1) {
					this.skillIdB = 5803;
				} else {
					this.skillIdB = 5804;
				}
				partB = this.skillIdB;
			} else if (rideId > 6000) {
				if (partB > 0 && partB < 6000) {
					if (this.difficulty == 1) {
						partB = ActionHandler3.lookupLegCode(partB);
					} else {
						partB = ActionHandler3.lookupHeadCode(partB);
					}
				}
			} else if (partB > 6000) {
				if (this.difficulty == 1) {
					partB = ActionHandler3.lookupLegCode(partB);
				} else {
					partB = ActionHandler3.lookupHeadCode(partB);
				}
			}
			// The second part is applied only when positive.
			this.bagGrid.changeView(partA, this.difficulty, variant);
			if (partB > 0) {
				this.bagGrid.changeView(partB, this.difficulty, variant);
			}
			// With no third part, a DelayedCommand with the variant is posted to the background
			// handler.
			if (this.bonusShort == 0) {
				GameNetHandler.backGround.post(new DelayedCommand(this, variant));
			} else {
				if (rideId > 6000) {
					if (partC < 6000) {
						partC = ActionHandler3.lookupCodeByType(partC, variant);
					}
				} else {
					if (partC > 6000) {
						partC = ActionHandler3.lookupCodeByType(partC, variant);
					}
				}
				this.bagGrid.changeView(partC, this.difficulty, variant);
			}
		} else {
			this.skillIdA = 0;
			this.skillIdB = 0;
			this.bonusShort = 0;
		}
		this.currentLevel = GameSocketThread.readShortLE(ds, 38);
		this.closeButton.setItemText(String.valueOf(this.currentLevel));
		this.updateLevelLabel(GameSocketThread.readShortLE(ds, 40));
		// parsePetSkills returns the offset just past its block, and readPetList starts there.
		int nextOffset = this.parsePetSkills(ds, 42);
		this.pendingPanel.setVisible(false);
		this.pendingPanelB.setVisible(true);
		this.readPetList(ds, nextOffset);
	}

	/**
	 * Reads the ride grade block starting at i. A leading short of -1 means no ride: every grade
	 * slot gets a placeholder and the details show dashes. A negative value keeps the ride record
	 * but hides the ride button. A positive value shows the ride and its grades.
	 */
	final void readPetList(byte[] ds, int i) {
		short type = GameSocketThread.readShortLE(ds, i);
		int offset = i + 2;
		Equipment previous = (Equipment) this.bagCursor.tag;
		this.primaryItemSlot.setVisible(false);
		// The previous record is marked not owned so the preview and later comparisons see no
		// ride.
		if (type == -1) {
			previous.a = 0;
			previous.c = -1;
			for (int slot = 0; slot < 8; slot++) {
				this.ringSlots[slot].setVisible(false);
				this.equipSlots2[slot].setItemInfo(iconIds[slot], iconVariants[slot], true, (short) 0, (short) 0, false, false, false, (short) 0, (short) 0);
				Equipment existing = (Equipment) this.equipSlots2[slot].tag;
				// A placeholder is built only for a slot with no tag or an owned record; existing
				// placeholders are kept.
				if (existing == null || existing.c >= 0) {
					Equipment filler = new Equipment();
					filler.a = petIconIds[slot];
					filler.b = (short) slot;
					filler.c = -1;
					filler.d = 0;
					filler.e = MA_TEMPLATE_IDS[slot];
					filler.f = MB_TEMPLATE_IDS[slot];
					filler.g = ME_TEMPLATE_IDS[slot];
					filler.h = MF_TEMPLATE_IDS[slot];
					filler.i = MI_TEMPLATE_IDS[slot];
					filler.j = MJ_TEMPLATE_IDS[slot];
					filler.k = (short) strengthTable[slot];
					filler.l = (short) agilityTable[slot];
					filler.m = (short) intellectTable[slot];
					filler.n = (short) growthTable[slot];
					filler.o = (short) potentialTable[slot];
					filler.p = (short) skillCostC[slot];
					filler.q = (short) skillCostD[slot];
					filler.r = (short) skillGrowthA[slot];
					filler.s = (short) itemIds[slot];
					filler.t = (short) MH_TEMPLATE_IDS[slot];
					filler.u = (short) MC_TEMPLATE_IDS[slot];
					filler.v = (short) MD_TEMPLATE_IDS[slot];
					filler.w = (short) levelTable[slot];
					filler.x = (short) extraTable[slot];
					filler.y = petDescriptions[slot];
					this.equipSlots2[slot].tag = filler;
				}
			}
			this.bagCursor.setGid(0, (byte) 0, (byte) 1, (byte) 0, false);
			this.bottomRuler.setVisible(false);
			this.armorSlot2.setVisible(false);
			this.bootsSlot.setVisible(false);
			this.progressBarA.setItemText("【无坐骑】");
			this.hintLabel.setItemText("--");
			this.agilityText.setItemText("--");
			this.intellectText.setItemText("--");
			this.scrollThumb.setItemText("--");
			this.scrollTrack.setItemText("--");
			this.luckText.setItemText("--");
			this.hpText.setItemText("--");
			this.mpText.setItemText("--");
			this.attackText.setItemText("--");
			this.attackPercentText.setItemText("--");
			this.countLabel.setItemText("--");
			this.defensePercentText.setItemText("--");
			this.magicText.setItemText("--");
			this.levelLabel2.setItemText("--");
			this.speedText.setItemText("--");
			this.skillLabel.setItemText("--");
			this.critText.setItemText("--");
			this.critPercentText.setItemText("--");
			this.dodgeText.setItemText("--");
			this.dodgePercentText.setItemText("--");
			this.gradeBar.setProcess(0.0F);
			this.gradeBar.setItemText("--");
			this.sectionA.inited = false;
			this.armorSlot.inited = false;
			this.helmSlot.inited = false;
			this.sectionA.setGrey(true);
			this.armorSlot.setGrey(true);
			this.helmSlot.setGrey(true);
		} else {
			// Record layout after the short: grade short, level int, progress int, six more ints
			// (e to j), fourteen shorts (k to x), then the name string, 62 bytes before the
			// string.
			Equipment current = new Equipment();
			if (type < 0) {
				current.a = (short) (-type);
			} else {
				current.a = type;
			}
			current.b = GameSocketThread.readShortLE(ds, offset);
			short grade = current.b;
			offset += 2;
			current.c = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.d = GameSocketThread.readIntLE(ds, offset);
			int progress = current.d;
			offset += 4;
			current.e = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.f = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.g = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.h = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.i = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.j = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.k = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.l = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.m = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.n = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.o = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.p = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.q = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.r = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.s = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.t = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.u = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.v = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.w = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.x = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.y = GameSocketThread.readUnicodeString(ds, offset);
			if (type > 0) {
				boolean isSelf = false;
				if (this.gameState.playerId == this.currentMode) {
					isSelf = true;
				}
				this.beltSlot.setVisible(isSelf);
				this.bagCursor.tag = current;
				this.refreshDetail(current);
				// grades from 5 on show the slot window shifted by two
				int shift;
				if (current.b >= 5) {
					shift = 2;
				} else {
					shift = 0;
				}
				for (int slot = 0; slot < this.ringSlots.length; slot++) {
					if (this.braceletSlots[slot] != null) {
						boolean unlocked;
						// A lock icon is greyed only when both the level and the tier fall short
						// of that grade's needs.
						if (levelRequirements[slot + shift] > this.currentLevel && this.currentTier < rideBonusRates[slot + shift]) {
							unlocked = false;
						} else {
							unlocked = true;
						}
						this.braceletSlots[slot].setGrey(!unlocked);
						this.necklaceSlots[slot].setItemText(requirementNames[slot + shift]);
					}
				}
				// Every owned grade slot shares the same current record as its tag. Example: grade
				// 6 with shift 2 fills slots 0 to 4 with grades 2 to 6 and leaves slots 5 to 7 for
				// grades 7 to 9.
				for (int slot = 0; slot <= current.b - shift; slot++) {
					this.ringSlots[slot].setVisible(true);
					this.equipSlots2[slot].tag = current;
					this.equipSlots2[slot].setItemInfo(iconIds[slot + shift], iconVariants[slot + shift], true, (short) 0, (short) 0, false,
							false, false, (short) 0, (short) 0);
				}
				for (int slot = current.b + 1 - shift; slot < 8; slot++) {
					this.ringSlots[slot].setVisible(false);
					this.equipSlots2[slot].tag = null;
				}
				// The selection moves to the slot of the current grade, current.b - shift.
				if (this.leftArrow != null) {
					if (this.leftArrow != this.equipSlots2[current.b - shift]) {
						this.leftArrow.setSelected(false);
						this.leftArrow = this.equipSlots2[current.b - shift];
						this.leftArrow.setSelected(true);
					}
				} else {
					this.leftArrow = this.equipSlots2[current.b - shift];
					this.leftArrow.setSelected(true);
				}
				if (this.gameState.playerId == this.currentMode) {
					// The upgrade screen gets the new record first and the old one second on this
					// path; the hidden path below passes them the other way round.
					if (UpgradeScreen.instance != null) {
						UpgradeScreen.instance.updateEquipment(current, previous);
					}
				}
				// The loop above nulled these tags, so every slot past the current grade gets a
				// fresh placeholder with its grade's icon.
				for (int slot = current.b + 1 - shift; slot < 8; slot++) {
					Equipment existing = (Equipment) this.equipSlots2[slot].tag;
					if (existing == null || existing.c >= 0) {
						Equipment filler = new Equipment();
						filler.a = petIconIds[slot + shift];
						filler.b = (short) (slot + shift);
						filler.c = -1;
						filler.d = 0;
						filler.e = MA_TEMPLATE_IDS[slot + shift];
						filler.f = MB_TEMPLATE_IDS[slot + shift];
						filler.g = ME_TEMPLATE_IDS[slot + shift];
						filler.h = MF_TEMPLATE_IDS[slot + shift];
						filler.i = MI_TEMPLATE_IDS[slot + shift];
						filler.j = MJ_TEMPLATE_IDS[slot + shift];
						filler.k = (short) strengthTable[slot + shift];
						filler.l = (short) agilityTable[slot + shift];
						filler.m = (short) intellectTable[slot + shift];
						filler.n = (short) growthTable[slot + shift];
						filler.o = (short) potentialTable[slot + shift];
						filler.p = (short) skillCostC[slot + shift];
						filler.q = (short) skillCostD[slot + shift];
						filler.r = (short) skillGrowthA[slot + shift];
						filler.s = (short) itemIds[slot + shift];
						filler.t = (short) MH_TEMPLATE_IDS[slot + shift];
						filler.u = (short) MC_TEMPLATE_IDS[slot + shift];
						filler.v = (short) MD_TEMPLATE_IDS[slot + shift];
						filler.w = (short) levelTable[slot + shift];
						filler.x = (short) extraTable[slot + shift];
						filler.y = petDescriptions[slot + shift];
						this.equipSlots2[slot].tag = filler;
						this.equipSlots2[slot].setItemInfo(iconIds[slot + shift], iconVariants[slot + shift], true, (short) 0, (short) 0, false,
								false, false, (short) 0, (short) 0);
					}
				}
			} else {
				this.beltSlot.setVisible(false);
				if (this.gameState.playerId == this.currentMode) {
					if (UpgradeScreen.instance != null) {
						UpgradeScreen.instance.updateEquipment(previous, current);
					}
				}
			}
			// For another player all three ride buttons are greyed; for the own player the advance
			// rule matches refreshDetail.
			if (this.currentMode != this.gameState.playerId) {
				this.sectionA.inited = false;
				this.armorSlot.inited = false;
				this.helmSlot.inited = false;
				this.sectionA.setGrey(true);
				this.armorSlot.setGrey(true);
				this.helmSlot.setGrey(true);
			} else {
				if ((this.currentLevel < levelRequirements[grade + 1] && this.currentTier < rideBonusRates[grade + 1])
						|| (grade == 9 && progress >= gradeDivisors[9])) {
					this.sectionA.inited = false;
					this.sectionA.setGrey(true);
				} else {
					this.sectionA.inited = true;
					this.sectionA.setGrey(false);
				}
				this.armorSlot.inited = true;
				this.helmSlot.inited = true;
				this.armorSlot.setGrey(false);
				this.helmSlot.setGrey(false);
			}
		}
	}

    ActionHandler3 tierIcon;
    BitmapItem starLevelIcon;
    TextDlgItem statusLabel;
    short lastCode;

    /**
     * Opens or refreshes the panel for currentMode under this object's lock. The first call only
     * starts the layout build. Later calls clear the pet and summon widgets and show the window.
     * When the window was hidden they also resend the opening requests and apply the stored page.
     */
    @Override
    protected final byte onFinish() {
        this.actionMenu.sourceId = currentMode;
        synchronized (this) {
            if (this.isClosed) {
                return 0;
            }

            // The item utility surface is reset first on every call.
            if (ItemUtil.instance != null) {
                ItemUtil.instance.canvasSurface.reset();
            }

            if (this.actionSource == null) {
                // The flag is set before building so a second call made during the build returns.
                this.isClosed = true;
                this.onEvent(0, 0, -31, 0,
                    BackGround.loadResource(61, (byte)9, new LoadRequest()));
                return 0;
            }

            this.isLoaded = true;

            this.resetEquipPanel();
            this.emblemPanel.tag = 0;
            this.emblemPanel.setVisible(false);

            // Every pet slot is emptied; handlePetList fills them again from the server's reply.
            for (int i = 0; i < this.petSlots.length; i++) {
                this.petSlots[i].setItem((StatusBlock)null);
                this.petSlots[i].tag = null;
            }

            for (int i = 0; i < this.petCells.length; i++) {
                this.petCells[i].changeGid(0, 0);
            }

            if (this.textRenderer.isVisibleFlag()) {
                this.bagPanel.setGid(0, (byte)0, (byte)1, (byte)0, false);
                this.goldIcon.setItemText(" ");
            }

            this.mainSlot = null;

            this.listModel.setItemText("");

            this.fadeOverlay.setItemText("I代");

            this.levelBar.setItemText("--");
            this.levelBar.setProcess(0.0f);

            this.dimOverlay.setItemText("--");

            this.expBar2.setItemText("--");
            this.expBar2.setProcess(0.0f);

            for (int i = 0; i < 8; i++) {
                if (i % 2 == 0) {
                    this.overlayLayers[i].setItemText("未驯化");
                } else {
                    this.overlayLayers[i].setItemText("--");
                }
                this.hoverLayers[i].setItemText("--");
            }

            boolean needSendPacket;

            // A window that is still visible is only shown again; the opening requests go out only
            // when it was hidden.
            if (this.actionSource.isVisibleFlag()) {
                this.itemManager.showDialog(this.actionSource, true);
                needSendPacket = false;
            } else {
                this.primaryItemSlot.setVisible(true);
                this.actionSource.setVisible(true);
                this.itemManager.showDialog(this.actionSource, true);
                this.itemManager.showDialog(this.actionSource, true);
                needSendPacket = true;
            }

            if (needSendPacket) {
                // The own player starts a session with ':', matched by ';' in reset, and the local
                // scene refreshes the attribute tab.
                if (this.currentMode == this.gameState.playerId) {
                    this.active = true;
                    this.sender.sendCharCommand(':');

                    this.bagGrid.setFrameIndex((byte)-1);

                    this.beltSlot.setItemText(this.gameState.cursorCol == 0 ? "上马" : "下马");

                    this.refreshView();

                    for (int i = 0; i < this.statLabels.length; i++) {
                        this.statLabels[i].setItemText("-");
                    }

                    this.colorSwatchA.setRectId(0);
                    this.colorSwatchB.setRectId(1);
                    this.colorSwatchC.setRectId(1);

                    this.iconSetA.setItemText("-");
                    this.iconSetA.enabled = false;
                    this.iconSetB.setItemText("-");
                    this.iconSetB.enabled = false;
                    this.iconSetC.setItemText("-");
                    this.iconSetC.enabled = false;

                    for (int i = 0; i < this.itemCells.length; i++) {
                        this.itemCells[i].setItemText("-");
                        this.itemCells[i].enabled = false;
                    }

                    this.petNameButton.setItemText("-");
                    this.petNameButton.enabled = false;
                    this.actionButton.setItemText("-");
                    this.actionButton.enabled = false;
                } else {
                    // Viewing another player ends an own-player session first, then clears the
                    // panels and requests that player with packet 16 and the id as an int.
                    if (this.active) {
                        this.active = false;
                        this.sender.sendCharCommand(';');
                    }
                    this.resetPanels();
                    byte[] resetData = new byte[4];
                    GameSocketThread.writeIntLE(this.currentMode, resetData, 0);
                    this.sender.sendShortBytesPacket((short)0, (short)16, (byte)1, resetData);
                }

                this.sender.sendIntOnly(this.currentMode);
            }

            if (this.autoSellFlag != this.autoSeller.pageIndex) {
                this.autoSeller.setPageIndex(this.autoSellFlag);
            }
            // Page 3 requests summon data at once and marks it as requested (tag 1).
            if (this.autoSeller.pageIndex == 3) {
                this.emblemPanel.tag = 1;
                this.emblemPanel.setVisible(true);
                this.summonPet(this.currentMode);
                this.sendPacket(this.currentMode);
            }

            // The two bag controls show only on page 4 of the own panel.
            if (this.currentMode == this.gameState.playerId) {
                if (this.autoSellFlag == 4) {
                    this.confirmToggle.setVisible(true);
                    this.borderImage.setVisible(true);
                } else {
                    this.borderImage.setVisible(false);
                    this.confirmToggle.setVisible(false);
                }
            } else {
                this.confirmToggle.setVisible(false);
                this.borderImage.setVisible(false);
            }

            this.autoSeller.enabled = this.active2;
        }
        return 0;
    }

    /**
     * Code -1000 clears the hover item of the active page, which event codes 50 to 54 set to the
     * pet popup.
     */
    @Override
    public final int onRemove(Item item, short code) {
        if (code == -1000) {
            autoSeller.activeChild.hoverItem = null;
        }
        return 0;
    }

    /**
     * A call without an item forwards the code to updateHudCounter.
     */
    @Override
    public final int onRecover(Item item, short code, int value) {
        if (item == null) {
            updateHudCounter(code);
        }
        return 0;
    }

    /**
     * Reads the set and equipment block starting at payloadOffset and returns the offset just past
     * it. Four header bytes (tier, stage, a skipped byte, an index) are followed by two icon
     * shorts, class, step and set bytes, then the equipment entries.
     */
    final int parsePetSkills(byte[] data, int payloadOffset) {
        int offset = payloadOffset;
        byte tier = data[offset++];
        byte spiritStage = data[offset++];
        // skip one byte
        offset++;
        byte elementTier = data[offset++];

        this.currentTier = tier;
        int colorIndex = 0;
        // Tier sets the ride button rect: 5 gives 1, 8 gives 2, 10 gives 3, 12 to 14 give 4, 15
        // gives 5 and other tiers 0. Example: tier 13 gives 4.
        switch (tier) {
            case 5: colorIndex = 1; break;
            case 8: colorIndex = 2; break;
            case 10: colorIndex = 3; break;
            case 12: case 13: case 14: colorIndex = 4; break;
            case 15: colorIndex = 5; break;
        }

        if (spiritStage != 0) {
            this.tooltipPanel.setItemTextColor(GameTables.colorTable[spiritStage]);
            this.tooltipPanel.setItemText(String.valueOf(GameTables.levelLabels[elementTier]) + GameTables.suitNames[spiritStage]);
        } else {
            this.tooltipPanel.setItemTextColor(-4144960);
            // Without a stage the label names the level rounded down to a multiple of 20, so level
            // 47 shows 40 and levels up to 20 show 20.
            if (this.currentLevel > 20) {
                this.tooltipPanel.setItemText("" + (this.currentLevel / 20 * 20) + "级绿套");
            } else {
                this.tooltipPanel.setItemText("20级绿套");
            }
        }

        // Stage minus 2, clamped at 0, picks the star rect and, for the own player, the default
        // sort choice.
        byte skillLevel = (byte)(spiritStage - 2);
        if (skillLevel < 0) {
            skillLevel = 0;
        }

        if (this.currentMode == gameState.playerId) {
            this.sortMode = skillLevel;
        }

        this.beltSlot.setRectId(colorIndex);
        this.starLevelIcon.setRectId((int)skillLevel);
        // Tier 0 shows action 5 greyed.
        if (tier == 0) {
            this.tierIcon.setActionIndex((byte)5);
            this.tierIcon.setGrey(true);
        } else {
            this.tierIcon.setActionIndex(tier);
            this.tierIcon.setGrey(false);
        }

        short expBarId = GameSocketThread.readShortLE(data, offset); offset += 2;
        short iconId = GameSocketThread.readShortLE(data, offset); offset += 2;
        this.expBarSprite.changeGid(iconId, 0);
        this.levelBarSprite.changeGid(expBarId, 0);

        // Class byte -1 shows classNames[5]; lastLevel keeps the byte with -1 stored as 0.
        if (data[offset] == (byte)-1) {
            this.hintLabel.setItemText(GameTables.classNames[5]);
        } else {
            this.hintLabel.setItemText(GameTables.classNames[data[offset]]);
        }
        if (this.lastLevel != data[offset]) {
            this.lastLevel = data[offset];
            if (this.lastLevel == -1) {
                this.lastLevel = 0;
            }
        }
        offset++;

        byte guard = data[offset++];
        this.skillSetLevel = data[offset++];
        // The set badge shows from level 85: set levels 5, 7 and 9 get rects 2, 3 and 4, and any
        // other value rect 2 greyed.
        if (this.currentLevel >= 85) {
            this.textRenderer.setVisible(true);
            switch (this.skillSetLevel) {
                case 5:
                    this.mpBarSprite.setRectId(2);
                    this.mpBarSprite.setGrey(false);
                    break;
                case 7:
                    this.mpBarSprite.setRectId(3);
                    this.mpBarSprite.setGrey(false);
                    break;
                case 9:
                    this.mpBarSprite.setRectId(4);
                    this.mpBarSprite.setGrey(false);
                    break;
                default:
                    this.mpBarSprite.setRectId(2);
                    this.mpBarSprite.setGrey(true);
                    break;
            }
        } else {
            this.textRenderer.setVisible(false);
        }

        // Steps 0, 5, 8, 10 and 12 show the current and next bonus lines; step 0 also greys the
        // current one. Step 15 hides the next bonus. Other values leave these widgets as they
        // were.
        switch (guard) {
            case 0:
                this.upArrow.setVisible(true);
                this.colorLabelB.setVisible(true);
                this.infoIcon.setVisible(true);
                this.dropTarget.setActionIndex((byte)5);
                this.dropTarget.setGrey(true);
                this.upArrow.setActionIndex((byte)8);
                this.upArrow.setGrey(true);
                this.warnIcon.setItemText(spiritBonusDescriptions[0]);
                this.warnIcon.setItemTextColor(-4144960);
                this.colorLabelB.setItemText(spiritBonusDescriptions[1]);
                this.colorLabelB.setItemTextColor(-4144960);
                this.errorIcon.setItemText("(未获得)");
                this.errorIcon.setItemTextColor(-4144960);
                this.infoIcon.setItemText("八星套");
                this.infoIcon.setItemTextColor(-4144960);
                break;
            case 5:
                this.upArrow.setVisible(true);
                this.colorLabelB.setVisible(true);
                this.infoIcon.setVisible(true);
                this.dropTarget.setActionIndex((byte)5);
                this.dropTarget.setGrey(false);
                this.upArrow.setActionIndex((byte)8);
                this.upArrow.setGrey(true);
                this.warnIcon.setItemText(spiritBonusDescriptions[0]);
                this.warnIcon.setItemTextColor(-256);
                this.colorLabelB.setItemText(spiritBonusDescriptions[1]);
                this.colorLabelB.setItemTextColor(-4144960);
                this.errorIcon.setItemText("(已获得)");
                this.errorIcon.setItemTextColor(-256);
                this.infoIcon.setItemText("八星套");
                this.infoIcon.setItemTextColor(-4144960);
                break;
            case 8:
                this.upArrow.setVisible(true);
                this.colorLabelB.setVisible(true);
                this.infoIcon.setVisible(true);
                this.dropTarget.setActionIndex((byte)8);
                this.dropTarget.setGrey(false);
                this.upArrow.setActionIndex((byte)10);
                this.upArrow.setGrey(true);
                this.warnIcon.setItemText(spiritBonusDescriptions[1]);
                this.warnIcon.setItemTextColor(-256);
                this.colorLabelB.setItemText(spiritBonusDescriptions[2]);
                this.colorLabelB.setItemTextColor(-4144960);
                this.errorIcon.setItemText("(已获得)");
                this.errorIcon.setItemTextColor(-256);
                this.infoIcon.setItemText("十星套");
                this.infoIcon.setItemTextColor(-4144960);
                break;
            case 10:
                this.upArrow.setVisible(true);
                this.colorLabelB.setVisible(true);
                this.infoIcon.setVisible(true);
                this.dropTarget.setActionIndex((byte)10);
                this.dropTarget.setGrey(false);
                this.upArrow.setActionIndex((byte)12);
                this.upArrow.setGrey(true);
                this.warnIcon.setItemText(spiritBonusDescriptions[2]);
                this.warnIcon.setItemTextColor(-256);
                this.colorLabelB.setItemText(spiritBonusDescriptions[3]);
                this.colorLabelB.setItemTextColor(-4144960);
                this.errorIcon.setItemText("(已获得)");
                this.errorIcon.setItemTextColor(-256);
                this.infoIcon.setItemText("十二星套");
                this.infoIcon.setItemTextColor(-4144960);
                break;
            case 12:
                this.upArrow.setVisible(true);
                this.colorLabelB.setVisible(true);
                this.infoIcon.setVisible(true);
                this.dropTarget.setActionIndex((byte)12);
                this.dropTarget.setGrey(false);
                this.upArrow.setActionIndex((byte)15);
                this.upArrow.setGrey(true);
                this.warnIcon.setItemText(spiritBonusDescriptions[3]);
                this.warnIcon.setItemTextColor(-256);
                this.colorLabelB.setItemText(spiritBonusDescriptions[4]);
                this.colorLabelB.setItemTextColor(-4144960);
                this.errorIcon.setItemText("(已获得)");
                this.errorIcon.setItemTextColor(-256);
                this.infoIcon.setItemText("十五星套");
                this.infoIcon.setItemTextColor(-4144960);
                break;
            case 15:
                this.upArrow.setVisible(false);
                this.colorLabelB.setVisible(false);
                this.infoIcon.setVisible(false);
                this.dropTarget.setActionIndex((byte)15);
                this.dropTarget.setGrey(false);
                this.warnIcon.setItemText(spiritBonusDescriptions[4]);
                this.warnIcon.setItemTextColor(-256);
                this.errorIcon.setItemText("(已获得)");
                this.errorIcon.setItemTextColor(-256);
                break;
        }

        int equipSlotCount;
        int equipIter;
        // Flag 1 means a single-slot update: the next byte is both the loop start and the slot, so
        // the loop runs once. Example: bytes 1, 7 run iteration 7 only and read slot 7. Otherwise
        // 19 entries follow.
        if (data[offset++] == (byte)1) {
            // this byte is also read again below as the first slot index
            equipIter = data[offset];
            equipSlotCount = 1 + equipIter;
        } else {
            equipIter = 0;
            equipSlotCount = 19;
        }

        while (equipIter < equipSlotCount) {
            byte slot = data[offset++];
            byte itemType = data[offset++];
            boolean slotInRange = slot >= 0 && slot < this.equipSlots.length;
            // Type -1 marks an empty slot with a default icon; slots 0 and 1 offset their frame by
            // class, so class 2 gives frame 26 for slot 0.
            if (itemType == (byte)-1) {
                if (slotInRange) {
                    if (slot == 0) {
                        this.equipSlots[slot].setItemInfo((short)0, (byte)0, true, (short)20117, (short)(this.lastLevel + 24), false, false, false, (short)0, (short)0);
                    } else if (slot == 1) {
                        this.equipSlots[slot].setItemInfo((short)0, (byte)0, true, (short)20117, (short)(this.lastLevel + 19), false, false, false, (short)0, (short)0);
                    } else {
                        this.equipSlots[slot].setItemInfo((short)0, (byte)0, true, (short)20117, (short)slot, false, false, false, (short)0, (short)0);
                    }
                    this.equipSlots[slot].tag = null;
                }
            } else {
                StatusBlock item2 = new StatusBlock();
                // Worn items get the negated slot, which onItemClick and onEvent code 42 rely on.
                item2.slot = (byte)(-slot);
                item2.itemId = itemType;
                // Slots 4 and 6 share the subtype of slots 3 and 5, matching the paired names in
                // emptyLabels.
                switch (slot) {
                    case 4: item2.subType = 3; break;
                    case 6: item2.subType = 5; break;
                    default: item2.subType = slot; break;
                }
                item2.category = 3;
                // Entry layout after slot and type: quality, value byte, a short, two tier bytes,
                // icon short, speed short, a 4-byte field, then the name.
                item2.quality = data[offset++];
                item2.baseValue = data[offset++];
                item2.originY = GameSocketThread.readShortLE(data, offset);
                offset += 2;
                byte classIndex = data[offset++];
                item2.tierA = classIndex;
                item2.tierB = data[offset++];
                short extraCode = GameSocketThread.readShortLE(data, offset);
                offset += 2;
                item2.iconId = extraCode;
                boolean isSpecial = false;
                if (item2.category == 3) {
                    isSpecial = item2.extraFlag > 0;
                }
                // Slots outside equipSlots are still read in full, so the offset stays aligned for
                // the next entry.
                if (slotInRange) {
                    this.equipSlots[slot].setItemInfo(extraCode, itemType, true, GameTables.codeIds[item2.tierA], (short)0, item2.quality == 1, isSpecial, false, (short)0, item2.baseValue);
                    this.equipSlots[slot].setItemNjd(item2.originY);
                }
                item2.speed = GameSocketThread.readShortLE(data, offset);
                offset += 2;
                item2.originX = GameSocketThread.readShortLE(data, offset);
                // Only a short is read into originX, but the field takes four bytes.
                offset += 4;
                item2.name = GameSocketThread.readUnicodeString(data, offset);
                // Strings take two bytes per character plus two.
                offset += item2.name.length() * 2 + 2;
                if (slotInRange) {
                    this.equipSlots[slot].tag = item2;
                }
            }
            equipIter++;
        }

        return offset;
    }

    /**
     * Worn items are given out only for the own panel; another player's slots give null.
     */
    final StatusBlock getEquipItem(int index) {
        return this.currentMode == this.gameState.playerId ? (StatusBlock)this.equipSlots[index].tag : null;
    }

    public final void setPetState(byte value) {
        this.autoSellFlag = value;
        // Before the first open there is no panel yet: onFinish loads it on this page.
        if (this.active2 && this.actionSource != null) {
            this.skillPanel.setActionIndex(value);
            this.autoSeller.setPageIndex(this.autoSellFlag);
        }
    }

    /**
     * Applies a rename result: player id at 4, slot at 8, a sync flag at 9 and the new name from
     * 10. Flag 1 with a summon out also renames the on-screen unit.
     */
    final void renamePet(byte[] data) {
        int mode = GameSocketThread.readIntLE(data, 4);
        byte pos = data[8];
        byte syncName = data[9];
        String newName = GameSocketThread.readUnicodeString(data, 10);
        if (syncName == 1 && this.gameState.enemyAddr != 0L) {
            Cocos2dxSyGame.SetObjNameByEAddr(this.gameState.enemyAddr, newName);
        }
        // The slot is checked against the pet slot count, and its tag must hold pet data.
        if (this.currentMode == mode && pos >= 0 && pos < this.petSlots.length) {
            ((ItemData3)this.petSlots[pos].tag).name = newName;
            BattleScene.showMessage("宠物名称修改成功", 0);
        }
    }

    @Override
    public final int onStart(Item item, short code) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    /**
     * Requests summon data for addrIdx with the same 8-byte frame as sendPacket but another
     * command character. The own player outside class 4 is marked as having no summon (tag 2)
     * without a request.
     */
    final void summonPet(int addrIdx) {
        if (addrIdx == this.gameState.playerId && this.gameState.classIndex != 4) {
            this.emblemPanel.tag = 2;
            this.emblemPanel.setVisible(false);
            this.emblemPanel.enabled = false;
            this.goldIcon.setItemText("[无召唤兽]");
        } else {
            GameSocketThread out = this.sender;
            byte[] summonData = new byte[8];
            GameSocketThread.writeShortLE((short)8, summonData, 0);
            GameSocketThread.writeCharLE('\u0110', summonData, 2);
            GameSocketThread.writeIntLE(addrIdx, summonData, 4);
            out.writeIfConnected(summonData);
        }
    }

    /**
     * Handles the summon reply: player id at 4, a result int at 8 and the pet index at 12. 0 marks
     * the summoned pet and switches the popup buttons; -1, -3 and -4 have fixed outcomes; other
     * values are a wait in seconds, so 30 shows a message with 30.
     */
    final void onSummonResult(byte[] data) {
        int checkAddr = GameSocketThread.readIntLE(data, 4);
        if (this.currentMode == checkAddr) {
            int cooldownMs = GameSocketThread.readIntLE(data, 8);
            this.selectedIndex = data[12];
            switch (cooldownMs) {
                case -4: {
                    break;
                }
                case -3: {
                    BattleScene.showMessage("宠物召唤失败:你的银锭不够了", 0);
                    break;
                }
                case -1: {
                    BattleScene.showMessage("宠物已经不存在！", 0);
                    break;
                }
                case 0: {
                    int k = 0;
                    // Only the summoned pet's marker stays visible.
                    while (k < this.materialSlots.length) {
                        if (k == this.selectedIndex) {
                            this.materialSlots[k].setVisible(true);
                            this.confirmButton.enabled = false;
                            this.confirmButton.setGrey(true);
                            this.cancelButton2.enabled = true;
                            this.cancelButton2.setGrey(false);
                        } else {
                            this.materialSlots[k].setVisible(false);
                        }
                        ++k;
                    }
                    break;
                }
                default: {
                    BattleScene.showMessage("宠物召唤失败:该宠物还需等" + cooldownMs + "秒才能召唤", 0);
                    break;
                }
            }
        }
    }

    /**
     * Reads one pet record at fixed offsets: name at 12, level at 30, id at 32, experience as a
     * long at 36, then ints from 44 to 64, icon and model shorts at 68 and 70, bytes at 72 to 75.
     * Slot -1 sends the record to the cultivation scene only.
     */
    final void onPetInfo(byte[] data, int payloadOffset) {
        int magic = GameSocketThread.readIntLE(data, 4);
        int offset = payloadOffset + 4;
        if (this.currentMode != magic) {
            return;
        }
        short slotIdxLE = GameSocketThread.readShortLE(data, 8);
        offset += 4;

        if (slotIdxLE == -1) {
            ItemData3 petData = new ItemData3();
            petData.name = GameSocketThread.readUnicodeString(data, 12);
            offset += 18;
            petData.level = GameSocketThread.readShortLE(data, 30);
            petData.petId = GameSocketThread.readIntLE(data, 32);
            petData.exp = GameSocketThread.readLongLE(data, 36);
            petData.spiritExp = GameSocketThread.readIntLE(data, 44);
            petData.hp = GameSocketThread.readIntLE(data, 48);
            petData.physDef = GameSocketThread.readIntLE(data, 52);
            petData.magicDef = GameSocketThread.readIntLE(data, 56);
            petData.physAtk = GameSocketThread.readIntLE(data, 60);
            petData.magicAtk = GameSocketThread.readIntLE(data, 64);
            petData.iconId = GameSocketThread.readShortLE(data, 68);
            petData.modelId = GameSocketThread.readShortLE(data, 70);
            petData.generation = data[72];
            petData.spiritLevel = data[73];
            petData.flag = data[74];
            // The skill offset works out to payloadOffset + 76, so with payloadOffset 0 the four
            // skill shorts start right after the byte at 75.
            int skillOffset = offset + 2 + 4 + 8 + 4 + 4 + 4 + 4 + 4 + 4 + 2 + 2 + 1 + 1 + 1 + 1;
            petData.tameRate = data[75];
            // The tame rate is an unsigned byte: -56 becomes 200.
            if (petData.tameRate < 0) {
                petData.tameRate += 256;
            }
            petData.skillIds = new short[5];
            for (int v = 0; v < 4; v++) {
                petData.skillIds[v] = GameSocketThread.readShortLE(data, skillOffset);
                skillOffset += 2;
            }
            if (PetCultivationScene.instance != null) {
                ItemData3 oldPetData = (ItemData3)this.petSlots[PetCultivationScene.instance.slotIndex].tag;
                PetCultivationScene.instance.refreshPetPair(oldPetData, petData);
            }
            return;
        }

        this.emblemPanel.setVisible(false);

        // Out-of-range slots are dropped after hiding the loading marker.
        if (slotIdxLE < 0 || slotIdxLE >= this.petSlots.length) {
            return;
        }

        if (slotIdxLE != -1) {
            ItemData3 pet = new ItemData3();
            pet.name = GameSocketThread.readUnicodeString(data, 12);
            offset += 18;
            pet.level = GameSocketThread.readShortLE(data, 30);
            pet.petId = GameSocketThread.readIntLE(data, 32);
            pet.exp = GameSocketThread.readLongLE(data, 36);
            pet.spiritExp = GameSocketThread.readIntLE(data, 44);
            pet.hp = GameSocketThread.readIntLE(data, 48);
            pet.physDef = GameSocketThread.readIntLE(data, 52);
            pet.magicDef = GameSocketThread.readIntLE(data, 56);
            pet.physAtk = GameSocketThread.readIntLE(data, 60);
            pet.magicAtk = GameSocketThread.readIntLE(data, 64);
            pet.iconId = GameSocketThread.readShortLE(data, 68);
            pet.modelId = GameSocketThread.readShortLE(data, 70);
            pet.generation = data[72];
            pet.spiritLevel = data[73];
            pet.flag = data[74];
            int skillOffset = offset + 2 + 4 + 8 + 4 + 4 + 4 + 4 + 4 + 4 + 2 + 2 + 1 + 1 + 1 + 1;
            pet.tameRate = data[75];
            if (pet.tameRate < 0) {
                pet.tameRate += 256;
            }
            pet.skillIds = new short[5];
            for (int v = 0; v < 4; v++) {
                pet.skillIds[v] = GameSocketThread.readShortLE(data, skillOffset);
                skillOffset += 2;
            }
            // The new record replaces the slot's tag, and the cultivation scene gets the new and
            // old records when it shows this slot.
            ItemData3 oldPetData = (ItemData3)this.petSlots[slotIdxLE].tag;
            this.petSlots[slotIdxLE].tag = pet;
            this.petSlots[slotIdxLE].setColor(pet.spiritLevel);
            this.refreshPet(pet, slotIdxLE);
            if (PetCultivationScene.instance != null && PetCultivationScene.instance.slotIndex == slotIdxLE) {
                PetCultivationScene.instance.refreshPetPair(pet, oldPetData);
            }
        }
    }

    /**
     * Runs when the tab page changes. skillPanel follows the page, and page 3 requests summon data
     * only when none is requested yet (tag 0).
     */
    @Override
    public final int onEnd(Item item, short code) {
        this.skillPanel.setActionIndex(this.autoSeller.pageIndex);
        switch (this.autoSeller.pageIndex) {
            case 3:
                if (((Integer)this.emblemPanel.tag).intValue() == 0) {
                    this.emblemPanel.tag = 1;
                    this.emblemPanel.setVisible(true);
                    this.summonPet(this.currentMode);
                    this.sendPacket(this.currentMode);
                }
                break;
            default:
                break;
        }
        if (this.currentMode == this.gameState.playerId) {
            if (this.autoSeller.pageIndex == 4) {
                this.confirmToggle.setVisible(true);
                this.borderImage.setVisible(true);
            } else {
                this.borderImage.setVisible(false);
                this.confirmToggle.setVisible(false);
            }
        }
        return 0;
    }

    BitmapItem activeControl;
    TextDlgItem classLabel;
    byte gender;

    // 刷新视图控件
    final void refreshView()
    {
        // Refreshes the attribute tab from the local scene and hud, so it applies to the own
        // player.
        gender = gameState.genderType;
        if (-1 == gameState.classIndex) {
           colorLabelA.setItemText(GameTables.classNames[5]);
        }

        if (lastLevel != gameState.classIndex) {
            lastLevel = gameState.classIndex;

            if (lastLevel == -1) {
                lastLevel = 0;
            }
        }

        // 等级
        currentLevel = BattleScene.hud.level;

        titleLabel.setItemText(gameState.titleText);

        updateLevelLabel(gameState.hpValue);

        // 等级
        closeButton.setItemText(String.valueOf(BattleScene.hud.level));

        // 经验条
        if (BattleScene.hud.exp >= BattleScene.hud.expToNext) {
            // At or past expToNext the bar is full and the level button appears.
            expBar.setItemText((new StringBuilder())
                    .append(BattleScene.hud.expToNext)
                    .append("/").append(BattleScene.hud.expToNext)
                    .toString());
            progressBarFlag.setVisible(true);

            expBar.setProcess(1.0F);
        } else {
            float expOffset = (float) ((double) BattleScene.hud.exp / (double) BattleScene.hud.expToNext);
            expBar.setProcess(expOffset);
            expBar.setItemText(((new StringBuilder())
                    .append(BattleScene.hud.exp)
                    .append("/")
                    .append(BattleScene.hud.expToNext))
                    .toString());
            progressBarFlag.setVisible(false);
        }

        // One scene mode uses the special experience table; otherwise levelExp by level.
        if (gameState.sceneMode == 2 && gameState.sceneSubMode == 1) {
            float expOffset = (float) ((double) BattleScene.hud.exp / GameTables.levelExpSpecial[BattleScene.hud.level]);
            descLabel.setProcess(expOffset);
            descLabel.setItemText(((new StringBuilder())
                    .append(BattleScene.hud.exp)
                    .append("/")
                    .append(GameTables.levelExpSpecial[BattleScene.hud.level]))
                    .toString());
        } else {
            float expOffset = (float) ((double) BattleScene.hud.exp / GameTables.levelExp[BattleScene.hud.level]);
            descLabel.setProcess(expOffset);
            descLabel.setItemText(new StringBuilder().append(BattleScene.hud.exp).append("/").append(GameTables.levelExp[BattleScene.hud.level]).toString());
        }

        levelLabel.setItemText((new StringBuilder())
                .append(BattleScene.hud.mp)
                .append("/")
                .append(BattleScene.hud.maxMp)
                .toString());

        hintLabel.setItemText((new StringBuilder())
                .append(BattleScene.hud.hp)
                .append("/")
                .append(BattleScene.hud.maxHp)
                .toString());
        cancelButton.setItemText(String.valueOf(400 - gameState.fadeY));
        // The six added points are added to freePoints, and the point controls show only while
        // the total is positive.
        int coolDown = freePoints;
        //取冷却的总和
        for (int i = 0; i < 6; i++) {
            coolDown += addedPoints[i];
        }

        if (coolDown <= 0) {
            fightToggle.setVisible(false);
            selectionPanel.setVisible(false);
            lockToggle.setVisible(false);
            for (int i = 0; i < 6; i++) {
                slotButtonsA[i].setVisible(false);
                armorIcons[i].setVisible(false);
            }
        } else {
            fightToggle.setVisible(true);
            selectionPanel.setVisible(true);
            lockToggle.setVisible(true);
            for (int i = 0; i < 6; i++) {
                slotButtonsA[i].setVisible(true);
                armorIcons[i].setVisible(true);
            }
        }
        // Only class 4 gets the summon sub-tabs; other classes are held on the pet sub-page.
        if (gameState.classIndex == 4) {
            iconPanelA.setVisible(true);
            extraToggleC.setVisible(true);
        } else {
            iconPanelA.setVisible(false);
            extraToggleC.setVisible(false);
            buttonA.setVisible(false);
            buttonB.setVisible(true);
        }
    }

    /**
     * Draws value into the badge while the panel is active; onStatusUpdate passes the value it
     * shows in statLabels[9].
     */
    public final void updateActiveControl(int value) {

        if (active) {
            sendNumber(shadowSprite, value);
        }
    }

    // 仅在当前模式为自己时刷新指定槽位的宠物
	final void handlePetChange(byte[] b){
		// Updates one pet's model and icon: model short at 4, icon short at 6, slot at 8. The slot
		// must already hold pet data.
		if (currentMode == gameState.playerId){
			short equipId = GameSocketThread.readShortLE(b, 4);
			short petId = GameSocketThread.readShortLE(b, 6);
			byte slot = b[8];
			ItemData3 data = (ItemData3)petSlots[slot].tag;
			data.iconId = petId;
			data.modelId = equipId;
			// The preview switches to the new model whichever sub-page is visible.
			if(bagPanel.gid != equipId){
				bagPanel.setGid(equipId, (byte) 0, (byte) 1, (byte) 0, false);
			}
			petSlots[slot].setIconFile(petId);
			if(PetCultivationScene.instance != null && PetCultivationScene.instance.slotIndex == slot){
				PetCultivationScene.instance.refreshSlot(petId);
			}
		}
	}

    // 宠物列表回包
    final void handlePetList(byte[] b, int offSet) {
		// The mode id sits at byte 4, and the list is applied only when it matches currentMode.
		// seal is hidden either way.
		int jt = GameSocketThread.readIntLE(b, 4);
        // pos starts after the four-byte id.
        int pos = offSet + 4;
		
		// The seal marker is hidden whichever player the list belongs to.
		seal.setVisible(false);
		//当前模式和jt一致
		if(currentMode == jt){
		
			// Another mode's list disables and greys the list and the seven panels; one's own list
			// enables them. listModel.enabled stands for all of them, so they must be switched together.
			if(currentMode != gameState.playerId){
				if(listModel.enabled){
					listModel.enabled = false;
					panelA.enabled = false;
					panelA.setGrey(true);
					bonusSlot.enabled = false;
					bonusSlot.setGrey(true);
					extraSlot.enabled = false;
					extraSlot.setGrey(true);
					panelD.enabled = false;
					panelD.setGrey(true);
					auxSlot.enabled = false;
					auxSlot.setGrey(true);
					hiddenSlot.enabled = false;
					hiddenSlot.setGrey(true);
					lockedSlot.enabled = false;
					lockedSlot.setGrey(true);
				}
			}else{
				if(!listModel.enabled){
					listModel.enabled = true;
					panelA.enabled = true;
					panelA.setGrey(false);
					bonusSlot.enabled = true;
					bonusSlot.setGrey(false);
					extraSlot.enabled = true;
					extraSlot.setGrey(false);
					panelD.enabled = true;
					panelD.setGrey(false);
					auxSlot.enabled = true;
					auxSlot.setGrey(false);
					hiddenSlot.enabled = true;
					hiddenSlot.setGrey(false);
					lockedSlot.enabled = true;
					lockedSlot.setGrey(false);
				}
			}
			
			// A packet of exactly 8 bytes carries no list and only clears the main selection.
			if(b.length != 8){
				this.selectedIndex = b[8];
				//绑定信息复制
				System.arraycopy(b, 10, this.bindIndexes, 0, this.bindIndexes.length);
				
				byte[] petLvs = new byte[5];
				System.arraycopy(b, 15, petLvs, 0, 5);
				
				// Skips selectedIndex, a spare byte, five bind bytes and five levels, twelve bytes
				// in all.
				pos += 2 + 5 + 5;
				
				boolean hascurrent = false;
				// petCount counts filled slots; the position buttons from petCount on are hidden.
				petCount = 0;
				for(int i = 0; i < 5; i++){
					short petId = GameSocketThread.readShortLE(b, pos);
					pos += 2;
					// 将宠物信息保存到petSlot的itemData中
					if(petId > 0){ // 如果有宠物
						petCount += 1;
						if(i == this.selectedIndex){
							hascurrent = true;
						}
						this.petSlots[i].setItemInfo(petId, petLvs[i], true,(short) 0, (short) 0, false, false, false, (short) 1, (short) 0);
						ItemData3 data = new ItemData3();
						data.iconId = petId;
						data.modelId = 0;
						data.spiritLevel = petLvs[i];
						this.petSlots[i].tag = data;
						// 绑定槽位
						this.bindSlots[i].setVisible(false);
						// A pet's badge shows the first position that holds it, with that position
						// as rect. Example: bindIndexes {-1, 3, -1, -1, -1} puts rect 1 on pet 3.
						for(int sx = 0; sx < this.bindIndexes.length; sx++){
							if(bindIndexes[sx] == i){
								bindSlots[i].setVisible(true);
								bindSlots[i].setRectId(sx);
								break;
							}
						}
					}else{
						this.petSlots[i].setItem((StatusBlock)null);
						this.petSlots[i].tag = null;
						this.bindSlots[i].setVisible(false);
					}
					this.materialSlots[i].setVisible(false);
				}
				// 隐藏多余的
				for(int i = petCount; i <5; i++){
					this.freeSlots[i].setVisible(false);
				}
				
				// The full record of the selected pet follows the list only when that slot holds a
				// pet.
				if(hascurrent){
					
					// 主宠物数据
					ItemData3 data = new ItemData3();
					data.name = GameSocketThread.readUnicodeString(b, pos);
					pos += 18;
					data.level = GameSocketThread.readShortLE(b, pos);
					pos += 2;
					data.petId = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.exp = GameSocketThread.readLongLE(b, pos);
					pos += 8;
					data.spiritExp = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.hp = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.physDef = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.magicDef = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.physAtk = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.magicAtk = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.iconId = GameSocketThread.readShortLE(b, pos);
					pos += 2;
					data.modelId = GameSocketThread.readShortLE(b, pos);
					pos += 2;
					data.generation = b[pos];
					pos += 1;
					data.spiritLevel = b[pos];
					pos += 1;
					data.flag = b[pos];
					pos += 1;
					data.tameRate = b[pos];
					pos += 1;
					// 按无符号字节处理
					if (data.tameRate < 0) {
						data.tameRate += 256;
					}

					data.skillIds = new short[5];
					for (int i = 0; i < 4; i++) {
						data.skillIds[i] = GameSocketThread.readShortLE(b, pos);
						pos += 2;
					}
					
					// The full record replaces the list entry, and that slot becomes the main
					// selection.
					this.petSlots[this.selectedIndex].tag = data;
					if (mainSlot != null) {
						this.mainSlot.setSelected(false);
					}
					mainSlot = this.petSlots[this.selectedIndex];
					mainSlot.setSelected(true);
					
					// The out marker shows only for the own player while a summon address is set.
					if (currentMode == gameState.playerId && gameState.enemyAddr != 0L) {
						materialSlots[selectedIndex].setVisible(true);
					}
					
					// 刷新培养面板
					refreshPet(data, selectedIndex);
					return;
				}
				// A selected index pointing at an empty slot is dropped.
				this.selectedIndex = -1;
				return;
			}
			if (mainSlot != null) {
				mainSlot.setSelected(false);
			}
		}
    }

	/**
	 * Hides the out marker of the selected pet while the panel window is visible.
	 */
	final void hideMaterialSlot(){
		if (actionSource != null && actionSource.isVisibleFlag()
				&& selectedIndex != -1) {
			materialSlots[selectedIndex].setVisible(false);
		}
	}

    // 更新hud状态
    final void updateHudCounter(int key) {
        if (active) {
            switch (key) {
                case 1:
                    actionLabel.setItemText(String.valueOf(gameState.mapFlagU));
                    break;
                case 2:
                    counterB.setItemText(String.valueOf(gameState.mapFlagV));
                    break;
                case 16:
                    counterC.setItemText(String.valueOf(gameState.gridY));
                    break;
                default:
                    break;
            }
        }
    }

    // 移除宠物后刷新宠物面板
	final void handlePetRemoved(byte[] bp){
		// Removes pet tgId from the own list by moving the later pets up one slot. Example: [A, B,
		// C, D, empty] without B becomes [A, C, D, empty, empty].
		if (currentMode == gameState.playerId) {
			int tgId = bp[4];
			// A later selected index moves down with its pet, and the out marker moves with it.
			// Example: selected 3, removed 1 gives selected 2.
			if (selectedIndex == tgId) {
				materialSlots[tgId].setVisible(false);
				selectedIndex = -1;
			} else if (selectedIndex > tgId) {
				// 之前选择的大于现在
				boolean markerShown = materialSlots[selectedIndex].visible;
				materialSlots[selectedIndex].setVisible(false);
				selectedIndex--;
				materialSlots[selectedIndex].setVisible(markerShown);
				if (mainSlot != null) {
					mainSlot.setSelected(false);
					mainSlot = petSlots[selectedIndex];
				}
			}
			boolean needBreak = false;
			// 后面的宠物依次前移，遇到空槽为止
			for (int i = tgId + 1; i < petSlots.length; i++) {
				ItemData3 data = (ItemData3) petSlots[i].tag;
				petSlots[i - 1].tag = data;
				// The move stops at the first empty slot; a full list clears the last slot after
				// the loop.
				if (data == null) {
					petSlots[i - 1].setItem((StatusBlock) null);
					needBreak = true;
					break;
				} else {
					petSlots[i - 1].setItemInfo(data.iconId, data.spiritLevel, true, (short) 0, (short) 0, false, false, false, (short) 1, (short) 0);
					petSlots[i].tag = null;
				}
			}
			if (!needBreak) {
				petSlots[petSlots.length - 1].setItem((StatusBlock) null);
				petSlots[petSlots.length - 1].tag = null;
			}
			// 主宠物已为空
			if (mainSlot == null || mainSlot.tag == null) {
				mainSlot = null;
				resetPetPanel();
			} else {
				mainSlot.setSelected(true);
				refreshPet((ItemData3) mainSlot.tag, (short) (mainSlot.dataSource - 50));
			}
		}
	}

	/**
	 * Reads the shown player's relations packet: country and rank bytes at 8 and 9, then guild,
	 * clan, relation cells, counters, an effect with its timer, a flag, a text and the three entry
	 * holders. Strings take two bytes per character plus two.
	 */
	final void onStatusUpdate(byte packet[], int i)
	{
		int j = GameSocketThread.readIntLE(packet, 4);
		int k = i + 4;
		if(currentMode == j)
		{
			// the leading fields sit at fixed offsets, the rest follows the variable-length strings
			k++;
			statLabels[0].setItemText(BattleScene.countryNames[packet[8]]);
			statLabels[1].setItemText(gradeLabels[packet[9]]);
			short id = GameSocketThread.readShortLE(packet, 10);
			k += 3;
			// A positive guild id shows its name as a link and a role; the id goes into the link's
			// tag for event 25.
			if(id > 0)
			{
				actionButton.inited = true;
				actionButton.setItemText(GameSocketThread.readUnicodeString(packet, 12));
				actionButton.setUnderLine((byte)1);
				actionButton.width = (short)(int)BackGround.textPaint.measureText(actionButton.getItemText());
				k = 12 + 2 + 2 * actionButton.getItemText().length();
				statLabels[2].setItemText(guildRoleNames[packet[k++]]);
				actionButton.tag = id;
			} else
			{
				actionButton.setItemText("-");
				actionButton.setUnderLine((byte)0);
				actionButton.inited = false;
				statLabels[2].setItemText("-");
			}
			// The clan block follows the guild block; a positive id shows the clan name and role
			// in the same way, for event 23.
			if((id = GameSocketThread.readShortLE(packet, k)) > 0)
			{
				k += 2;
				petNameButton.inited = true;
				petNameButton.setItemText(GameSocketThread.readUnicodeString(packet, k));
				petNameButton.setUnderLine((byte)1);
				petNameButton.width = (short)(int)BackGround.textPaint.measureText(petNameButton.getItemText());
				k += 2 + 2 * petNameButton.getItemText().length();
				statLabels[3].setItemText(clanRoleNames[packet[k++]]);
				petNameButton.tag = id;
			} else
			{
				k += 2;
				petNameButton.setItemText("-");
				petNameButton.setUnderLine((byte)0);
				statLabels[3].setItemText("-");
			}
			k += 4;
			int l = GameSocketThread.readIntLE(packet, k);
			IdEntry cellMessage1;
			IdEntry cellMessage2;
			k += 4;
			// Relation cells are clickable only on the own panel.
			if(currentMode == gameState.playerId)
			{
				itemCells[0].inited = true;
				itemCells[1].inited = true;
				itemCells[2].inited = true;
				selectionFrame.inited = true;
				selectionFrame.setVisible(true);
			} else
			{
				itemCells[0].inited = false;
				itemCells[1].inited = false;
				itemCells[2].inited = false;
				selectionFrame.setVisible(false);
			}
			// The relation int has three forms. 0 is followed by a type byte with one or two
			// key-and-label entries for cells 1 and 2. -1 clears all three cells. Any other value
			// is the key of cell 0, followed by its label.
			switch(l)
			{
			case 0:
				itemCells[0].setItemText("-");
				itemCells[0].inited = false;
				itemCells[0].setUnderLine((byte)0);
				switch(packet[k++])
				{
				case 1:
					(cellMessage1 = new IdEntry()).key = GameSocketThread.readIntLE(packet, k);
					k += 4;
					cellMessage1.label = GameSocketThread.readUnicodeString(packet, k);
					k += 2 + 2 * cellMessage1.label.length();
					itemCells[1].setItemText(cellMessage1.label);
					itemCells[1].width = (short)(int)BackGround.textPaint.measureText(cellMessage1.label);
					itemCells[1].tag = cellMessage1;
					itemCells[1].setUnderLine((byte)1);
					k += 4;
					itemCells[1].inited = true;
					statLabels[6].setItemText("-");
					itemCells[2].setItemText("-");
					itemCells[2].setUnderLine((byte)0);
					itemCells[2].inited = false;
					break;

				case 2:
					itemCells[0].inited = true;
					(cellMessage1 = new IdEntry()).key = GameSocketThread.readIntLE(packet, k);
					k += 4;
					cellMessage1.label = GameSocketThread.readUnicodeString(packet, k);
					k += 2 + 2 * cellMessage1.label.length();
					itemCells[1].setItemText(cellMessage1.label);
					itemCells[1].width = (short)(int)BackGround.textPaint.measureText(cellMessage1.label);
					itemCells[1].tag = cellMessage1;
					itemCells[1].setUnderLine((byte)1);
					k += 4;
					itemCells[1].inited = true;
					(cellMessage2 = new IdEntry()).key = GameSocketThread.readIntLE(packet, k);
					k += 4;
					cellMessage2.label = GameSocketThread.readUnicodeString(packet, k);
					k += 2 + 2 * cellMessage2.label.length();
					itemCells[2].setItemText(cellMessage2.label);
					itemCells[2].width = (short)(int)BackGround.textPaint.measureText(cellMessage2.label);
					itemCells[2].tag = cellMessage2;
					itemCells[2].setUnderLine((byte)1);
					k += 4;
					itemCells[2].inited = true;
					break;

				default:
					itemCells[0].inited = false;
					itemCells[0].setUnderLine((byte)0);
					itemCells[0].setItemText("-");
					itemCells[1].inited = false;
					itemCells[1].setUnderLine((byte)0);
					itemCells[1].setItemText("-");
					itemCells[2].inited = false;
					itemCells[2].setUnderLine((byte)0);
					itemCells[2].setItemText("-");
					break;
				}
				break;

			case -1: 
				itemCells[0].setUnderLine((byte)0);
				itemCells[0].inited = false;
				itemCells[1].inited = false;
				itemCells[1].setUnderLine((byte)0);
				itemCells[2].inited = false;
				itemCells[2].setUnderLine((byte)0);
				itemCells[0].setItemText("-");
				itemCells[1].setItemText("-");
				itemCells[2].setItemText("-");
				break;

			default:
				itemCells[0].inited = true;
				itemCells[0].setUnderLine((byte)1);
				(cellMessage1 = new IdEntry()).key = l;
				cellMessage1.label = GameSocketThread.readUnicodeString(packet, k);
				k += 2 + 2 * cellMessage1.label.length();
				itemCells[0].setItemText(cellMessage1.label);
				itemCells[0].tag = cellMessage1;
				itemCells[0].width = (short)(int)BackGround.textPaint.measureText(cellMessage1.label);
				itemCells[1].inited = false;
				itemCells[2].inited = false;
				itemCells[1].setUnderLine((byte)0);
				itemCells[2].setUnderLine((byte)0);
				itemCells[1].setItemText("-");
				itemCells[2].setItemText("-");
				break;
			}
			statLabels[7].setItemText(String.valueOf(GameSocketThread.readIntLE(packet, k)));
			k += 4;
			statLabels[8].setItemText(String.valueOf(GameSocketThread.readIntLE(packet, k)));
			k += 4;
			// The third counter feeds statLabels[9] and the badge; the fourth is a rank where -1
			// shows the over-1000 text.
			j = GameSocketThread.readIntLE(packet, k);
			k += 4;
			l = GameSocketThread.readIntLE(packet, k);
			k += 4;
			statLabels[9].setItemText(String.valueOf(j));
			if(l != -1)
				statLabels[10].setItemText("【第 " + l + " 名】");
			else
				statLabels[10].setItemText("【排名:>1000名】");
			updateActiveControl(j);
			statLabels[11].setItemText(String.valueOf(GameSocketThread.readIntLE(packet, k)));
			k += 4;
			statLabels[12].setItemText(String.valueOf(GameSocketThread.readIntLE(packet, k)));
			k += 4;
			id = GameSocketThread.readShortLE(packet, k);
			k += 2;
			// id here feeds the effect and also decides the text when there is no countdown
			// below.
			pressFrame.setEffect(id, (short) 0);
			// The 4-byte timer value has three meanings. Zero means no countdown, and the label is
			// empty or shows a permanent text depending on id. A negative value cancels any
			// countdown and shows an expires-anytime text. A positive value starts a countdown on
			// radioButton.
			if((l = GameSocketThread.readIntLE(packet, k)) == 0)
			{
				if(radioButton.childItem != null)
					((CountdownTimer)radioButton.childItem).cancel();
				if(id == 0)
					radioButton.setItemText("");
				else
					radioButton.setItemText("长期有效");
			} else
			if(l < 0)
			{
				if(radioButton.childItem != null)
					((CountdownTimer)radioButton.childItem).cancel();
				radioButton.setItemText("随时失效");
			} else
			{
				CountdownTimer.start(radioButton, l, (short)-1, (short)0, (byte)0, (byte)0, (byte)3);
			}
			k += 4;
			// The flag byte decides whether hoverFrame shows, and the byte after it is kept in its
			// tag.
			hoverFrame.setVisible(packet[k++] != 0);
			hoverFrame.tag = new byte[] {
				packet[k++]
			};
			String s = GameSocketThread.readUnicodeString(packet, k);
			checkBox.setItemText(s);
			// The dash shows only when there is neither an effect nor text.
			if(id == 0 && s.length() == 0)
				checkBox.setItemText("--");
			k += 2 + 2 * s.length();
			l = GameSocketThread.readIntLE(packet, k);
			k += 4;
			// An int of 0 means three entry holders follow, each with an int key (0 empty,
			// positive active, negative inactive), a label and a day count. Example: key -42
			// stores key 42, type 1, grey text and a disabled link.
			if(l == 0)
			{
				IdEntry talkmessage1;
				IdEntry talkmessage2;
				IdEntry talkmessage3;
				if((l = GameSocketThread.readIntLE(packet, k)) != 0)
				{
					k += 4;
					(talkmessage1 = new IdEntry()).label = GameSocketThread.readUnicodeString(packet, k);
					k += 2 + 2 * talkmessage1.label.length();
					if(l > 0)
					{
						talkmessage1.key = l;
						iconSetA.setItemText(talkmessage1.label);
						iconSetA.setTextColor(0xff00c000);
						iconSetA.inited = true;
						talkmessage1.type = 3;
					} else
					if(l < 0)
					{
						talkmessage1.key = -l;
						iconSetA.setItemText(talkmessage1.label);
						iconSetA.setTextColor(0xff808080);
						iconSetA.inited = false;
						talkmessage1.type = 1;
					}
					colorSwatchA.tag = talkmessage1;
					iconSetA.setUnderLine((byte)1);
					talkmessage1.index = GameSocketThread.readShortLE(packet, k);
					k += 2;
					colorSwatchA.setRectId(0);
					statLabels[4].setItemText("(余:" + (int)talkmessage1.index + "天)");
				} else
				{
					k += 4;
					colorSwatchA.tag = null;
					colorSwatchA.setRectId(0);
					iconSetA.setItemText("未指定");
					iconSetA.setUnderLine((byte)0);
					iconSetA.setTextColor(0xff808080);
					iconSetA.inited = false;
					statLabels[4].setItemText("");
				}
				if((l = GameSocketThread.readIntLE(packet, k)) != 0)
				{
					k += 4;
					(talkmessage2 = new IdEntry()).label = GameSocketThread.readUnicodeString(packet, k);
					k += 2 + 2 * talkmessage2.label.length();
					if(l > 0)
					{
						talkmessage2.key = l;
						iconSetB.setItemText(talkmessage2.label);
						iconSetB.setTextColor(0xff00c000);
						iconSetB.inited = true;
						talkmessage2.type = 3;
					} else
					if(l < 0)
					{
						talkmessage2.key = -l;
						iconSetB.setItemText(talkmessage2.label);
						iconSetB.setTextColor(0xff808080);
						iconSetB.inited = false;
						talkmessage2.type = 1;
					}
					colorSwatchB.tag = talkmessage2;
					iconSetB.setUnderLine((byte)1);
					talkmessage2.index = GameSocketThread.readShortLE(packet, k);
					k += 2;
					statLabels[5].setItemText("(余:" + (int)talkmessage2.index + "天)");
				} else
				{
					k += 4;
					colorSwatchB.tag = null;
					iconSetB.setItemText("未指定");
					iconSetB.setUnderLine((byte)0);
					iconSetB.setTextColor(0xff808080);
					iconSetB.inited = false;
					statLabels[5].setItemText("");
				}
				if((l = GameSocketThread.readIntLE(packet, k)) != 0)
				{
					k += 4;
					(talkmessage3 = new IdEntry()).label = GameSocketThread.readUnicodeString(packet, k);
					k += 2 + 2 * talkmessage3.label.length();
					if(l > 0)
					{
						talkmessage3.key = l;
						iconSetC.setItemText(talkmessage3.label);
						iconSetC.setTextColor(0xff00c000);
						iconSetC.inited = true;
						talkmessage3.type = 3;
					} else
					if(l < 0)
					{
						talkmessage3.key = -l;
						iconSetC.setItemText(talkmessage3.label);
						iconSetC.setTextColor(0xff808080);
						iconSetC.inited = false;
						talkmessage3.type = 1;
					}
					iconSetC.setUnderLine((byte)1);
					colorSwatchC.tag = talkmessage3;
					talkmessage3.index = GameSocketThread.readShortLE(packet, k);
					statLabels[6].setItemText("(余:" + (int)talkmessage3.index + "天)");
				} else
				{
					k += 4;
					colorSwatchC.tag = null;
					iconSetC.setItemText("未指定");
					iconSetC.setUnderLine((byte)0);
					iconSetC.setTextColor(0xff808080);
					iconSetC.inited = false;
					statLabels[6].setItemText("");
				}
				return;
			}
			// A nonzero int is the key of a single entry in the first holder, with types 2 or 0
			// and rect 2; the other two holders are emptied.
			IdEntry talkmessage4;
			(talkmessage4 = new IdEntry()).label = GameSocketThread.readUnicodeString(packet, k);
			k += 2 + 2 * talkmessage4.label.length();
			if(l > 0)
			{
				talkmessage4.key = l;
				iconSetA.setItemText(talkmessage4.label);
				iconSetA.setTextColor(0xff00c000);
				iconSetA.inited = true;
				talkmessage4.type = 2;
			} else
			{
				talkmessage4.key = -l;
				iconSetA.setItemText(talkmessage4.label);
				iconSetA.setTextColor(0xff808080);
				iconSetA.inited = false;
				talkmessage4.type = 0;
			}
			colorSwatchA.tag = talkmessage4;
			talkmessage4.index = GameSocketThread.readShortLE(packet, k);
			k += 2;
			colorSwatchA.setRectId(2);
			colorSwatchB.tag = null;
			colorSwatchC.tag = null;
			iconSetB.setItemText("");
			iconSetB.setTextColor(0xff808080);
			iconSetB.inited = false;
			iconSetC.setItemText("");
			iconSetC.setTextColor(0xff808080);
			iconSetC.inited = false;
			statLabels[4].setItemText("(余:" + (int)talkmessage4.index + "天)");
			statLabels[5].setItemText("");
			statLabels[6].setItemText("");
		}
	}

	/**
	 * Sends the opening request again only while the own panel's window is visible.
	 */
	final void checkSendPacket()
	{
		if(actionSource != null && currentMode == gameState.playerId && actionSource.isVisibleFlag())
			sendPacket(currentMode);
	}

	/**
	 * Reads a summon record. A negative id means that player has no summon. Otherwise the record
	 * sits at fixed offsets: name at 8, model at 26, ints from 28 to 44, shorts at 48 and 50, and
	 * two bytes at 52 and 53.
	 */
	final void onUnitInfo(byte packet[])
	{
		int ownerId = GameSocketThread.readIntLE(packet, 4);
		if(ownerId < 0)
		{
			if(currentMode == -ownerId)
			{
				emblemPanel.tag = 2;
				emblemPanel.setVisible(false);
				goldIcon.setItemText("[无召唤兽]");
				gemIcon.setItemText("--");
				// The own player can summon (evolveFx) only when lockIcon is set; another player's
				// buttons are greyed.
				if(currentMode == gameState.playerId)
				{
					extraToggleA.inited = false;
					extraToggleA.setGrey(true);
					if(lockIcon == null)
					{
						evolveFx.inited = false;
						evolveFx.setGrey(true);
					} else
					{
						evolveFx.inited = true;
						evolveFx.setGrey(false);
					}
				} else
				{
					extraToggleA.inited = false;
					evolveFx.inited = false;
					evolveFx.setGrey(true);
					extraToggleA.setGrey(true);
				}
			}
		} else
		if(currentMode == ownerId)
		{
			SpriteInfo generalinfo = new SpriteInfo();
			emblemPanel.tag = 2;
			emblemPanel.setVisible(false);
			// fixed-layout record: the name field ends before offset 26
			generalinfo.name = GameSocketThread.readUnicodeString(packet, 8);
			generalinfo.x = GameSocketThread.readShortLE(packet, 26);
			generalinfo.frameIndex = GameSocketThread.readIntLE(packet, 28);
			generalinfo.frameCount = GameSocketThread.readIntLE(packet, 32);
			generalinfo.startTime = GameSocketThread.readIntLE(packet, 36);
			generalinfo.endTime = GameSocketThread.readIntLE(packet, 40);
			generalinfo.duration = GameSocketThread.readIntLE(packet, 44);
			generalinfo.offsetX = GameSocketThread.readShortLE(packet, 48);
			generalinfo.offsetY = GameSocketThread.readShortLE(packet, 50);
			generalinfo.flipFlag = packet[52];
			generalinfo.blendMode = packet[53];
			// The preview takes the summon's model only while the summon sub-page is visible; a
			// model of 0 or below clears it.
			if(buttonA.isVisibleFlag())
				if(generalinfo.x > 0)
					bagPanel.setGid(generalinfo.x, (byte)0, (byte)1, (byte)-1, false);
				else
					bagPanel.changeGid(0, 0);
			if(generalinfo.blendMode == 0)
			{
				goldIcon.setItemText(generalinfo.name + "(物)");
				gemIcon.setItemText(generalinfo.name + "(物)");
			} else
			{
				goldIcon.setItemText(generalinfo.name + "(法)");
				gemIcon.setItemText(generalinfo.name + "(法)");
			}
			foodIcon.setItemText(String.valueOf(generalinfo.startTime));
			infoLabelG.setItemText(String.valueOf(generalinfo.endTime));
			infoLabelH.setItemText(String.valueOf(generalinfo.duration));
			infoLabelD.setItemText((new StringBuilder(String.valueOf(generalinfo.frameIndex))).append("/").append(generalinfo.frameCount).toString());
			infoLabelC.setItemText(String.valueOf(generalinfo.offsetY));
			// flipFlag indexes GameTables.colorTable directly, so it must be a valid index.
			goldIcon.setItemTextColor(GameTables.colorTable[generalinfo.flipFlag]);
			if(currentMode == gameState.playerId)
			{
				if(!extraToggleA.inited)
				{
					extraToggleA.inited = true;
					extraToggleA.setGrey(false);
				}
				if(evolveFx.inited)
				{
					evolveFx.inited = false;
					evolveFx.setGrey(true);
				}
			} else
			{
				if(extraToggleA.inited)
				{
					extraToggleA.inited = false;
					extraToggleA.setGrey(true);
				}
				if(evolveFx.inited)
				{
					evolveFx.inited = false;
					evolveFx.setGrey(true);
				}
			}
			// itemToggles.length bounds mountItemIds and extraToggles as well, so those arrays must
			// be at least as long.
			for(int index = 0; index < itemToggles.length; index++)
			{
				// The toggle whose model matches becomes lockIcon and keeps the record; the others
				// lose their tags. The out badge follows gameState.callItemId.
				if(generalinfo.x == mountItemIds[index])
				{
					if(lockIcon != null)
						lockIcon.setRectId(0);
					lockIcon = extraToggles[index];
					lockIcon.setRectId(1);
					lockIcon.tag = generalinfo;
				} else
				{
					extraToggles[index].tag = null;
				}
				if(gameState.callItemId == mountItemIds[index])
					itemToggles[index].setVisible(true);
				else
					itemToggles[index].setVisible(false);
			}

		}
	}

	/**
	 * Empties every bag cell and its tag.
	 */
	final void clearBagItems()
	{
		int i = bagList.getItemCount();
		for(int j = 0; j < i; j++)
		{
			(new ListItemHolder(bagList.getItem(j), bagList)).bindItem(null);
			bagList.tags[j] = null;
		}

	}

	/**
	 * Clears the summon area when the packet's id is the shown player.
	 */
	final void onResetEquip(byte packet[])
	{
		int ownerId = GameSocketThread.readIntLE(packet, 4);
		if(currentMode == ownerId)
			resetEquipPanel();
	}

	/**
	 * Updates one entry holder: selector at 4, key at 5, days at 9 and label from 11. Selector 0
	 * writes the single-entry form of the first holder (types 2 or 0, rect 2), 1 its list form
	 * (types 3 or 1, rect 0), and 2 and 3 the other holders.
	 */
	final void onTimeUpdate(byte packet[])
	{
		byte selector = packet[4];
		int key = GameSocketThread.readIntLE(packet, 5);
		short days = GameSocketThread.readShortLE(packet, 9);
		String s = GameSocketThread.readUnicodeString(packet, 11);
		IdEntry talkmessage = null;
		talkmessage = new IdEntry();
		talkmessage.label = s;
		talkmessage.index = days;
		switch(selector)
		{
		case 0:
			if(key > 0)
			{
				talkmessage.key = key;
				iconSetA.setItemText(talkmessage.label);
				iconSetA.setTextColor(0xff00c000);
				iconSetA.inited = true;
				talkmessage.type = 2;
			} else
			if(key < 0)
			{
				talkmessage.key = -key;
				iconSetA.setItemText(talkmessage.label);
				iconSetA.setTextColor(0xff808080);
				iconSetA.inited = false;
				talkmessage.type = 0;
			} else
			{
				// A key of 0 clears the label and day text but leaves the holder's tag as it was.
				iconSetA.setItemText("未指定");
				iconSetA.setUnderLine((byte)0);
				iconSetA.setTextColor(0xff808080);
				iconSetA.inited = false;
				statLabels[4].setItemText("");
				break;
			}
			// For a nonzero key the new entry is stored and its day count shown.
			colorSwatchA.tag = talkmessage;
			colorSwatchA.setRectId(2);
			statLabels[4].setItemText("(余:" + (int)talkmessage.index + "天)");
			break;

		case 1:
			if(key > 0)
			{
				talkmessage.key = key;
				iconSetA.setItemText(talkmessage.label);
				iconSetA.setTextColor(0xff00c000);
				iconSetA.inited = true;
				talkmessage.type = 3;
			} else
			if(key < 0)
			{
				talkmessage.key = -key;
				iconSetA.setItemText(talkmessage.label);
				iconSetA.setTextColor(0xff808080);
				iconSetA.inited = false;
				talkmessage.type = 1;
			} else
			{
				iconSetA.setItemText("未指定");
				iconSetA.setUnderLine((byte)0);
				iconSetA.setTextColor(0xff808080);
				iconSetA.inited = false;
				statLabels[4].setItemText("");
				break;
			}
			colorSwatchA.tag = talkmessage;
			iconSetA.setUnderLine((byte)1);
			colorSwatchA.setRectId(0);
			statLabels[4].setItemText("(余:" + (int)talkmessage.index + "天)");
			break;

		case 2:
			if(key > 0)
			{
				talkmessage.key = key;
				iconSetB.setItemText(talkmessage.label);
				iconSetB.setTextColor(0xff00c000);
				iconSetB.inited = true;
				talkmessage.type = 3;
			} else
			if(key < 0)
			{
				talkmessage.key = -key;
				iconSetB.setItemText(talkmessage.label);
				iconSetB.setTextColor(0xff808080);
				iconSetB.inited = false;
				talkmessage.type = 1;
			} else
			{
				iconSetB.setItemText("未指定");
				iconSetB.setTextColor(0xff808080);
				iconSetB.setUnderLine((byte)0);
				iconSetB.inited = false;
				statLabels[5].setItemText("");
				break;
			}
			colorSwatchB.tag = talkmessage;
			iconSetB.setUnderLine((byte)1);
			statLabels[5].setItemText("(余:" + (int)talkmessage.index + "天)");
			break;

		case 3:
			if(key > 0)
			{
				talkmessage.key = key;
				iconSetC.setItemText(talkmessage.label);
				iconSetC.setTextColor(0xff00c000);
				iconSetC.inited = true;
				talkmessage.type = 3;
			} else
			if(key < 0)
			{
				talkmessage.key = -key;
				iconSetC.setItemText(talkmessage.label);
				iconSetC.setTextColor(0xff808080);
				iconSetC.inited = false;
				talkmessage.type = 1;
			} else
			{
				iconSetC.setItemText("未指定");
				iconSetC.setUnderLine((byte)0);
				iconSetC.setTextColor(0xff808080);
				iconSetC.inited = false;
				statLabels[6].setItemText("");
				break;
			}
			colorSwatchC.tag = talkmessage;
			iconSetC.setUnderLine((byte)1);
			statLabels[6].setItemText("(余:" + (int)talkmessage.index + "天)");
			break;

		default:
			break;
		}
	}
}
