/*
 * Holds static lookup tables shared across the game: parallel per-tier number arrays, display
 * strings indexed by small codes, colour arrays, and three tables filled by static blocks. Nothing
 * here checks bounds, so callers must keep each index below that table's own length, which differs
 * from table to table. lineNames, propertySuffixes, chatTagsA, chatTagsB and officeNames are
 * public and not final, so the arrays themselves can be swapped at run time. The final arrays can
 * still have their elements changed.
 */
package com.SybeNex.mGame;

public final class GameTables {

	/**
	 * Ten ids: index 0 holds 0, and indexes 1 to 9 run consecutively from 22201.
	 */
	public static final short[] codeIds = { 0, 22201, 22202, 22203, 22204, 22205, 22206, 22207, 22208, 22209 };
	/**
	 * statsA to statsF, priceTable, rateTable, upgradeCountA and upgradeCountB are parallel
	 * seven-entry arrays, so one index selects the same tier in each. In every one of them,
	 * indexes 2, 3 and 5 hold equal values, as do indexes 4 and 6, and statsD matches statsE entry
	 * for entry.
	 */
	public static final short[] statsA = {42, 34, 63, 63, 84, 63, 84};
	public static final short[] statsB = { 45, 45, 68, 68, 90, 68, 90 };
	public static final short[] statsC = { 12, 8, 20, 20,30,20, 30};
	public static final short[] statsD = { 10, 8, 16, 16, 24, 16,24};
	public static final short[] statsE =  { 10, 8, 16, 16, 24, 16,24 };
	public static final short[] statsF = { 16, 12, 25, 25,38, 25, 38 };
	public static final short[] priceTable = { 75, 60, 120, 120, 180, 120, 180 };
	public static final short[] rateTable = { 18, 18, 27, 27, 36, 27, 36 };
	public static final short[] upgradeCountA = { 3, 2, 5, 5, 8, 5, 8 };
	public static final short[] upgradeCountB = { 2, 1, 3, 3, 5, 3, 5 };
	public static String[] lineNames = { "电信线路", "联通线路", "移动线路", "教育网线路", "其他线路1", "其他线路2", "其他线路2" };

	/**
	 * Nine entries, and indexes 6 to 8 share one value; colorNames has only eight entries.
	 */
	public static final int[] colorTable = {
			0xffffffff,  // 0: 白色
			0xff14fef0,  // 1: 蓝色
			0xffffff00,  // 2: 黄色
			0xff00ff00,  // 3: 绿色
			0xffc525f3,  // 4: 紫色
			0xfffc42c1,  // 5: 完美
			0xffff1a35,  // 6: 神
			0xffff1a35,  // 7: 神
			0xffff1a35  // 8: 神
	};

	/**
	 * Seven entries, the first two empty; setNames has only six, while levelLabels has seven.
	 */
	public static final String[] suitNames = {
			"",
			"",
			"级绿套",
			"级绿套",
			"级紫套",
			"级美套",
			"级神套"
	};

	public static final String[] levelLabels = {
			"20",      // 0: 20级
			"40",      // 1: 40级
			"60",      // 2: 60级
			"80",      // 3: 80级
			"100",     // 4: 100级
			"120",     // 5: 120级
			"140"      // 6: 140级
	};

	public static final String[] setNames = {
			"5星套装",    // 0: 5星套装
			"5星套装",    // 1: 5星套装
			"8星套装",    // 2: 8星套装
			"10星套装",   // 3: 10星套装
			"12星套装",   // 4: 12星套装
			"15星套装"    // 5: 15星套装
	};
	public static final String[] colorNames = {
			"白色",
			"蓝色",
			"黄色",
			"绿色",
			"紫色",
			"完美",
			"神圣",
			"神圣"
	};
	/**
	 * Five entries, because Java ignores the trailing comma; elementTags has seven, the first two
	 * empty.
	 */
	public static final String[] elementNames = {
			"【金】",
			"【木】",
			"【水】",
			"【火】",
			"【土】",

	};
	public static final String[] elementTags = {
			"",

			"",

			"【黄】",
			"【绿】",
			"【紫】",
			"【美】",
			"【神】"
	};
	/**
	 * petNames, dropRates, successRates, hitRates and critRates each hold nine entries, with "--"
	 * at index 8.
	 */
	public static final String[] petNames = {
			"白宠",
			"蓝宠",
			"黄宠",
			"绿宠",
			"紫宠",
			"美宠",
			"神宠",
			"神宠【满】",
			"--"              // 未知
	};
	public static final String[] dropRates = {

			"0%",
			"0.5%+",
			"1%+",
			"2%+",
			"4%+",
			"8%+",
			"14%+",
			"20%",
			"--",


	};

	public static final String[] successRates = {
			"50%",       // 0: 50%
			"55%",       // 1: 55%
			"60%",       // 2: 60%
			"65%",       // 3: 65%
			"70%",       // 4: 70%
			"80%",       // 5: 80%
			"90%",       // 6: 90%
			"100%",      // 7: 100%
			"--"         // 8: 未知
	};
	public static final String[] hitRates = {
			"80%",       // 0: 80%
			"85%",       // 1: 85%
			"90%",       // 2: 90%
			"92%",       // 3: 92%
			"94%",       // 4: 94%
			"96%",       // 5: 96%
			"98%",       // 6: 98%
			"100%",      // 7: 100%
			"--"         // 8: 未知
	};

	public static final String[] critRates = {
			"100%",    // 0: 100%
			"100%",    // 1: 100%
			"100%",    // 2: 100%
			"100",     // 3: 100
			"100%",    // 4: 100%
			"100%",    // 5: 100%
			"100%",    // 6: 100%
			"100%",    // 7: 100%
			"--"       // 8: 未知
	};
	/**
	 * Seven entries; the last two are equal.
	 */
	public static final int[] expTable = {
			75,       // 0: 等级0经验
			500,      // 1: 等级1经验
			10000,    // 2: 等级2经验
			100000,   // 3: 等级3经验
			480000,   // 4: 等级4经验
			960000,   // 5: 等级5经验
			960000    // 6: 等级6经验
	};

	/**
	 * EXP to reach the next level, indexed by level: levelExp for players and pets, levelExpSpecial
	 * for the player in the special battle mode (sceneMode 2, sceneSubMode 1). The first commit
	 * holds no values for these tables; these are placeholders: level n needs n*n*100 points.
	 */
	public static final long[] levelExp = new long[201];
	public static final long[] levelExpSpecial = new long[201];
	static {
		// Levels 0 to 200 are valid indexes in both tables; CountdownTask reads one index higher
		// each time its bar wraps. For example, level 12 needs 12*12*100 = 14400.
		for (int n = 0; n < levelExp.length; n++) {
			levelExp[n] = (long) n * n * 100;
			levelExpSpecial[n] = (long) n * n * 100;
		}
	}

	/**
	 * Six entries; attributeNames uses the same index order, entry for entry.
	 */
	public static final String[] classNames = {
			"刀客",
			"祭司",
			"弓手",
			"巫医",
			"道士",
			"无职"
	};

	// 职业属性字符串
	public static final String[] attributeNames = {
			"力量",   // 0: 刀客属性
			"灵力",   // 1: 祭司属性
			"力量",   // 2: 弓手属性
			"灵力",   // 3: 巫医属性
			"灵力",   // 4: 道士属性
			 "无"    // 5: 无职属性
	};
	/**
	 * Three entries.
	 */
	public static final String[] genderNames = {
			"男女",
			"男",
			"女"

	};
	/**
	 * Nineteen entries, indexes 0 to 18; indexes 3 and 4 share a name, as do 5 and 6.
	 */
	public static final String[] equipSlotNames = {
			"副手",    // 0: 0号位置
			"武器",       // 1: 1号位置
			"盔甲",     // 2: 2号位置
			"护腕",       // 3: 3号位置
			"护腕",       // 4: 4号位置
			"戒指",       // 5: 5号位置
			"戒指",       // 6: 6号位置
			"头盔",      // 7: 7号位置
			"鞋",        // 8: 8号位置
			"腰带",       // 9: 9号位置
			"项链",        // 10: A号位置
			"坐骑",     // 11: B号位置
			"蹄铁",       // 12: C号位置
			"骑蹬",       // 13: D号位置
			"骑鞭",       // 14: E号位置
			"骑鞍",       // 15: F号位置
			"时装",    //16 G
			"饰品",     //17 H
			"发型"     //18 I



	};

	/**
	 * Three entries; the last is empty.
	 */
	public static final String[] attackTypeTags = {
			"(法)",
			"(物)",
			""
	};

	/**
	 * Fifteen entries.
	 */
	public static final int[] rankColors = {
			0xff009cff,
			0xfff83103,
			0xffff00c0,
			0xffff00c0,
			0xffc000ff,
			0xffc000ff,
			0xffc000ff,
			0xffc000ff,

			0xff51c206,
			0xff51c206,
			0xff51c206,
			0xff51c206,
			0xff51c206,
			0xff51c206,
			0xff51c206

	};
	/**
	 * Eleven entries.
	 */
	public static final int[] campColors = {
			0xff35e2f7,
			0xffabaffe,
			0xffffffff,
			0xff3ffe87,
			0xff00ff80,
			0xffbdfd34,
			0xfffbc647,
			0xfffc4949,
			0xffffffff,
			0xfff529db,
			0xfff529db
	};
	/**
	 * fillColors, lineColorsA, lineColorsB and lineColorsC each hold ten entries, and every entry
	 * within an array is identical; only lineColorsC has less than full alpha.
	 */
	public static final int[] fillColors = {
			0xff7ce781,
			0xff7ce781,
			0xff7ce781,
			0xff7ce781,
			0xff7ce781,
			0xff7ce781,
			0xff7ce781,
			0xff7ce781,
			0xff7ce781,
			0xff7ce781
	};
	public static final int[] lineColorsA = {
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b
	};
	public static final int[] lineColorsB = {
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b,
			0xff7b8c9b
	};
	public static final int[] lineColorsC = {
			0xaa292330,
			0xaa292330,
			0xaa292330,
			0xaa292330,
			0xaa292330,
			0xaa292330,
			0xaa292330,
			0xaa292330,
			0xaa292330,
			0xaa292330

	};

	/**
	 * propertyNames, propertySuffixes and propertyLengths are parallel seventeen-entry arrays.
	 * Every length is 2 except the last, which is 4.
	 */
	public static final String[] propertyNames = {
			"力量",
			"灵力",
			"精力",
			"耐力",
			"体质",
			"智慧",
			"技能",
			"技能等级",
			"生命",
			"法术",
			"物攻",
			"法攻",
			"物防",
			"法防",
			"移动速度",
			"攻击速度",
			"剩余时间"
	};
	public static String[] propertySuffixes = {
			"",// 力量
			"",// 灵力
			"",// 精力
			"",// 耐力
			"",// 体质
			"",// 智慧
			"",// 技能
			"",// 技能等级
			"%", // 生命
			"%",// 法术
			"%",// 物攻
			"%",// 法攻
			"%",// 物防
			"%",// 法防
			"",// 移动速度
			"",  // 攻击速度
			"分钟" // 剩余时间
	};
	public static final byte[] propertyLengths = {
			2, // 力量
			2, // 灵力
			2, // 精力
			2, // 耐力
			2, // 体质
			2, // 智慧
			2, // 技能
			2, // 技能等级
			2, // 生命
			2, // 法术
			2, // 物攻
			2, // 法攻
			2, // 物防
			2, // 法防
			2, // 移动速度
			2, // 攻击速度
			4  // 剩余时间
	};
	/**
	 * bonusTextA and bonusTextB each hold eleven entries, indexes 0 to 10. Both reach +80% at
	 * index 10, and bonusTextA already reaches it at index 9.
	 */
	public static final String[] bonusTextA = {
			"+0%",   // 0
			"+10%",  // 1
			"+15%",  // 2
			"+20%",  // 3
			"+25%",  // 4
			"+30%",  // 5
			"+38%",  // 6
			"+50%",  // 7
			"+65%",  // 8
			"+80%",   // 9
			"+80%"  // 10
	};

	public static final String[] bonusTextB = {
			"+0%",   // 0
			"+5%",   // 1
			"+10%",  // 2
			"+15%",  // 3
			"+20%",  // 4
			"+25%",  // 5
			"+32%",   // 6
			"+40%",  // 7
			"+55%",  // 8
			"+70%",  // 9
			"+80%"  // 10
	};
	/**
	 * Five entries, because the trailing comma adds none; tierColorsAlt also has five, and
	 * tierCounts has nine, the first 80 and the rest 20.
	 */
	public static final int[] tierColors = {

			0xffffffff,
			0xff14fef0,
			0xffffff00,
			0xff00ff00,
			0xffd714d9,
	};
	public static final int[] tierColorsAlt = {

			0xff532c06,
			0xff4a0009,
			0xff004f19,
			0xff1b1d2b,
			0xff1b1d2b
	};
	public static final int[] tierCounts = {
			80,
			20,
			20,
			20,
			20,
			20,
			20,
			20,
			20

	};

	/**
	 * Ten entries; indexes 1 and 9 hold the same tag. chatTagsB has seven.
	 */
	public static String[] chatTagsA = {
			"[系统]",
			"[私]",
			"[队]",
			"[家]",
			"[帮]",
			"[国]",
			"[友国]",
			"[世]",
			"[群发]",
			"[私]"
	};
	public static String[] chatTagsB = {
			"[中]",
			"[晋]",
			"[赵]",
			"[凉]",
			"[夏]",
			"[魏]",
			"[燕]"
	};
	/**
	 * Fifteen entries, indexes 0 to 14; indexes 8 and 9 hold the same title.
	 */
	public static String[] officeNames = {
			"[平民]",      // 0: 平民
			"[国王]",      // 1: 国王
			"[丞相]",      // 2: 丞相
			"[大将军]",    // 3: 大将军
			"[左将军]",    // 4: 左将军
			"[右将军]",    // 5: 右将军
			"[中书令]",    // 6: 中书令
			"[尚书令]",    // 7: 尚书令
			"[捕头]",      // 8: 捕头
			"[捕头]",      // 9: 捕头
			"[吏部尚书]",  // 10: 吏部尚书
			"[户部尚书]",  // 11: 户部尚书
			"[兵部尚书]",  // 12: 兵部尚书
			"[工部尚书]",  // 13: 工部尚书
			"[御林军]"     // 14: 御林军
	};

	/**
	 * Two colours, both with partial alpha.
	 */
	public static final int[] panelColors = {
			0xafffffff,
			0xafffe4c4
	};

	/**
	 * Eight ids; the last three repeat the first three.
	 */
	public static final short[] itemIds = {
			21002,
			21003,
			21004,
			21005,
			21006,
			21002,
			21003,
			21004
	};

	/**
	 * menuNames and guildNames each hold eight entries.
	 */
	public static final String[] menuNames = new String[]{
			"人物",
			"背包",
			"任务",
			"技能",
			"队伍",
			"社会",
			"挂机",
			"设置"
	};


	public static final String[] guildNames={
			"盟国",
			"和平",
			"国家",
			"帮派",
			"家族",
			"PK",
			"善恶",
			"队伍"
	};

	/**
	 * 好友列表颜色
	 */
	public static final int[] gcolor={
			0xffa4dcf6,
			0xffff0000,
			0xff888888,
			0xff00ffff
	};
	/**
	 * Sixty-six entries, indexes 0 to 65; several indexes share one repeated string, and indexes
	 * 56 and 61 hold the same name.
	 */
	public static final String[] mapNames = {
			"没定义",
			"武乡村",
			"上党城",
			"北原山",
			"桃花源",
			"八卦阵",
			"洛阳城",
			"远古遗迹",
			"没定义",
			"七宝堂",
			"中亭",
			"百兽林",
			"东郊要塞",
			"南郊要塞",
			"东郊",
			"南郊",
			"黑水沼泽",
			"边境",
			"没定义",
			"边关",
			"西火焰谷",
			"山洞",
			"东火焰谷",
			"火焰裂痕",
			"没定义",
			"幻境",
			"没定义",
			"没定义",
			"天关练功房",
			"没定义",
			"帮会地图",
			"金谷园",
			"没定义",
			"绿林",
			"须弥山",
			"虎牢关",
			"没定义",
			"金墉城",
			"监牢",
			"西周遗址",
			"没定义",
			"坐骑地图（装备）",
			"邺城",
			"没定义",
			"边境小城",
			"声东击西",
			"北郊",
			"西郊",
			"亡命窟一层",
			"亡命窟二层",
			"亡命窟三层",
			"亡命窟四层",
			"没定义",
			"亡命窟五层",
			"刀山",
			"火海",
			"王者之战",
			"家族地图",
			"家族试炼",
			"宠物仙境",
			"仙灵岛",
			"王者之战",
			"没定义",
			"英雄之战",
			"亡命窟六层",
			"亡命窟七层"
	};

	/**
	 * Two values, the same two that borderColors holds.
	 */
	public static final int[] highlightColors = {
			-1577041, /* 高亮条上边框颜色 */
			-7340032 /* 高亮条下边框颜色 */

	};


	/**
	 * Honour names of the arena result rows, indexed by the honour bytes 1..127
	 * (RankScreen.buildRankList, ResultRowsBuilder). The first commit holds no values for this
	 * table; these are placeholders.
	 */
	public static final String[] honorNames = new String[128];
	static {
		honorNames[0] = "";
		// Index 0 stays empty; for example, index 7 becomes 称号7.
		for (int i = 1; i < honorNames.length; i++) {
			honorNames[i] = "称号" + i;
		}
	}

	public static final int[] borderColors = {
			-1577041,  /* 高亮条上边框颜色 */
			-7340032, /* 高亮条下边框颜色 */




	};


}
