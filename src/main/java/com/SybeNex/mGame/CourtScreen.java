/*
 * Builds and drives a tabbed court dialog that shows one nation at a time. Its first page holds
 * ruler names, relation lists, numeric details and an announcement box; an office page (pageIndex
 * 1) holds fifteen appointment slots; list pages sit at pageIndex 2 to 4. ensureLoaded keeps one
 * shared instance and calls onFinish(), which inflates the dialog from a loaded resource, caches
 * its widgets by child id and sends the opening requests for playerNation. Presses (onEvent), page
 * switches (onEnd) and scrolls past a list's end (onHit) send packets tagged with playerNation and
 * show actionButton until a reply arrives. Server replies come in through the apply methods, which
 * lock and skip their work while sceneManager is null, or through the post methods, which hand raw
 * bytes to background tasks; onFinish(Window, short) drops the widget references and clears most
 * page request flags.
 */
package com.SybeNex.mGame;

public final class CourtScreen extends ObjectBase implements ActionListener {
	/**
	 * The one shared instance, created by the first ensureLoaded call and not cleared anywhere in
	 * this class. applyCounts locks on it, and dispatchToNation posts its loader only while it
	 * exists.
	 */
	public static CourtScreen currentInstance;
	/**
	 * Short names indexed by nation number. A picker button with id 61 to 66 selects nation id -
	 * 60, so nation 3 reads entry 3. Lookups go through shortNationName, which returns an empty
	 * string for any index outside these seven entries.
	 */
	public static final String[] shortNationNames = {
		"\u4e2d", "\u664b", "\u8d75",
		"\u51c9", "\u590f", "\u9b4f",
		"\u71d5" };
	public static final String[] nationNames = {
		"\u4e2d\u7acb", "\u664b\u56fd",
		"\u8d75\u56fd", "\u51c9\u56fd",
		"\u590f\u56fd", "\u9b4f\u56fd",
		"\u71d5\u56fd" };
	TextDlgItem lblDetail4;
	TextDlgItem lblDetail5;
	TextDlgItem lblDetail6;
	TextDlgItem lblDetail7;
	TextDlgItem lblDetail8;
	TextDlgItem lblDetail9;
	TextDlgItem lblDetail10;
	TextDlgItem lblCountA;
	TextDlgItem lblCountB;
	/**
	 * Announcement box on the first page. applyNationInfo fills it and makes it writable only when
	 * the player's name matches the king name in the reply, and onEvent case 21 reads it back to
	 * publish.
	 */
	TextBox nationInfoPanel;
	/**
	 * Made visible and inited under the same king-name test as nationInfoPanel, and hidden
	 * otherwise.
	 */
	BitmapItem nationToggle;
	/**
	 * Nation picker holding buttons 61 to 66. onEvent case 1 shows it; choosing a nation and every
	 * onEnd call hide it again.
	 */
	PanelNode mainPanel;
	/**
	 * Announcement text from the last nation info reply, or the text last published with success.
	 * Case 21 compares the edit box against it, ignoring case, and refuses to publish text that
	 * has not changed.
	 */
	String announcement;
	/**
	 * Fifteen office buttons indexed by slot; slot k is child k + 1 of the office panel. A slot's
	 * tag holds the IdEntry of its holder, or null while the office is vacant. The office types 8
	 * and 9 each own two slots and pick between them by testing these tags.
	 */
	ActionHandler3[] officeSlots;
	/**
	 * Name labels for the same fifteen slots, children 20 to 34. Each label's tag is an Integer
	 * used as a permission bit: 1 makes a press on the matching slot open OfficeAppointment, and 0
	 * shows that office's tooltip instead.
	 */
	TextDlgItem[] officeLabels;
	/**
	 * Holder id per slot, 0 when vacant; index 0 is the king. Permission checks compare the
	 * player's id with superior entries. For example, officeIds[1] decides who besides the king
	 * may act on slots 3 and 4.
	 */
	int[] officeIds;
	/**
	 * Shown or hidden together with kingdomIcon, according to byte 64 of the nation info reply.
	 */
	LinkDlgItem officeBadge;
	/**
	 * Carries the king's IdEntry as its tag. Its rect id is 2 when the player is king or the
	 * throne is vacant, and 1 when someone else holds it.
	 */
	BitmapItem officeToggle1;
	/**
	 * Visible only while the throne is vacant. applyOfficeList greys it when the viewed nation is
	 * not the player's own.
	 */
	BitmapItem officeToggle2;
	/**
	 * Shown when the viewed nation is the player's own and hasSkillFlag is 0 or 14; for 14 it also
	 * gets different text.
	 */
	BitmapItem leaveOfficeToggle;
	PanelNode officeList;
	PanelNode officeSubList;
	/**
	 * Row on the third page now drawn in the highlight color. When another row is touched, this
	 * row gets rowColor back before the new one is highlighted.
	 */
	PanelNode selectedOfficeRow;
	ActionHandler3 firstOfficeSlot;
	TextDlgItem officeHeader;
	TextDlgItem officeDescription;
	/**
	 * Continuation bytes for the page-4 list. onHit copies cachedLength bytes of cachedData into
	 * each next-part request, so cachedData must hold at least that many bytes. onEnd resets them
	 * to 0 and an empty array before the first request.
	 */
	byte cachedLength;
	byte[] cachedData;
	/**
	 * Continuation bytes for the page-3 list, sent with command 174 while taxRequested is true.
	 * onHit copies cachedTaxLength bytes of cachedTax into each request.
	 */
	byte cachedTaxLength;
	byte[] cachedTax;
	short statusCode;
	/**
	 * IdEntry of the current king, or null while the throne is vacant; kept in step with
	 * officeSlots[0].tag.
	 */
	IdEntry pendingOffice;
	/**
	 * Nation whose data the dialog shows. It starts as the player's own (playerInfo.aiSide) and is
	 * changed by picker buttons 61 to 66. Every request carries it, and applyOfficeChange ignores
	 * updates for any other nation.
	 */
	byte playerNation;
	TextDlgItem officeRank;
	LinkDlgItem officeIconA;
	LinkDlgItem officeIconB;
	PanelNode rewardPanel;
	PanelNode rewardRow;
	PanelNode selectedRewardRow;
	TextDlgItem rewardLabel1;
	TextDlgItem rewardLabel2;
	TextDlgItem rewardLabel3;
	TextDlgItem rewardLabel4;
	LinkDlgItem rewardIcon;
	PanelNode militaryPanel;
	PanelNode militaryList;
	PanelNode militaryRow;
	TextDlgItem militaryLabel1;
	TextDlgItem militaryLabel2;
	TextDlgItem militaryLabel3;
	TextDlgItem militaryLabel4;
	PanelNode dialogPanel;
	PanelNode dialogList;
	PanelNode dialogRow;
	TextDlgItem dialogLabel1;
	TextDlgItem dialogLabel2;
	LinkDlgItem dialogIcon;
	/**
	 * Dialog resource bytes, loaded on the first opening. onFinish(Window, short) keeps them, so
	 * later openings skip the load.
	 */
	byte[] pendingPacket;
	/**
	 * Root window of the dialog; null means the dialog is closed. The apply methods test it under
	 * lock, and onEvent case 105 releases it under the same lock.
	 */
	Window sceneManager;
	/**
	 * Tab dialog, child 83. Its pageIndex selects which branches of onEvent, onHit and onEnd run,
	 * so one id can mean different things on different pages.
	 */
	TabDialog playerData;
	/**
	 * Child 104. It is shown whenever a request goes out and hidden by applyNationInfo,
	 * applyOfficeList and postStatus, so it stays up while a reply is outstanding.
	 */
	ActionHandler3 actionButton;
	/**
	 * Child 100; receives the same nation name as nationIcon in applyNationInfo.
	 */
	BitmapItem statusToggle;
	/**
	 * Both colors are read from the page-4 row template when the dialog is built. rowColor is the
	 * background restored on a row when another row is highlighted in cases 30, 40, 43 and 50.
	 */
	int labelColor;
	int rowColor;
	TextDlgItem lblKing;
	TextDlgItem lblConsort;
	TextDlgItem lblKingTitle;
	TextDlgItem lblConsortTitle;
	TextDlgItem lblVassals;
	TextDlgItem lblSuzerain;
	TextDlgItem lblTruces;
	TextDlgItem lblAllies;
	TextDlgItem lblEnemies;
	LinkDlgItem kingdomIcon;
	/**
	 * Besides showing the nation name, its color is the default color of picker buttons for listed
	 * nations that are neither viewed nor hostile.
	 */
	LinkDlgItem nationIcon;
	TextDlgItem lblDetail1;
	TextDlgItem lblDetail2;
	TextDlgItem lblDetail3;
	TextDlgItem lblWarRecord;
	byte[] defaultRanks;
	/**
	 * Per-page flags: onEnd sends a page's first request only while that page's flag is false.
	 * applyOfficeList sets downloadRequested after filling the office page, so returning to page 1
	 * does not fetch the list again. Picking a different nation clears them, which makes every
	 * page fetch anew.
	 */
	boolean downloadRequested;
	boolean dismissRequested;
	boolean defendRequested;
	boolean missionRequested;
	/**
	 * onHit sends page-3 continuation requests only while this is true.
	 */
	boolean taxRequested;
	boolean gridScrollRequested;
	/**
	 * Gates page-4 continuation requests in onHit. onEnd clears it together with the cached bytes
	 * before the first page-4 request.
	 */
	boolean militaryRequested;
	/**
	 * IdEntry picked for dismissal in case 36. The confirming case 39 reads its key and clears it.
	 */
	IdEntry pendingRequest;
	/**
	 * Three chat helper slots. Only index 1 is ever created in this class, lazily in case 3, and
	 * then reused.
	 */
	ChatHelper[] windows;
	/**
	 * Game state captured once at construction. It supplies the player's id, name, own nation
	 * (aiSide) and the hasSkillFlag value that every permission check here reads.
	 */
	BattleScene playerInfo;

	public CourtScreen() {
		// Every request flag starts false and no dismissal is pending, so the first visit to each
		// page sends its request.
		this.defaultRanks = (new byte[] { 0, 0, 1, 2, 5, 6, 3, 4, 11, 13, 8, 7, 9, 10 });
		this.downloadRequested = false;
		this.dismissRequested = false;
		this.defendRequested = false;
		this.missionRequested = false;
		this.taxRequested = false;
		this.gridScrollRequested = false;
		this.militaryRequested = false;
		this.pendingRequest = null;
		this.windows = new ChatHelper[3];
		this.playerInfo = GameNetHandler.gameState;
	}

	public static void ensureLoaded() {
		if (currentInstance == null) {
			currentInstance = new CourtScreen();
		}
		// Builds the dialog on the first call, or after onFinish(Window, short) has cleared it.
		// Otherwise it shows and focuses the existing one.
		currentInstance.onFinish();
	}

	@Override
	public final byte onPress(int x, int y, byte value) {
		return 0;
	}

	@Override
	public final int getState(int value) {
		return 0;
	}

	@Override
	public final int onFinish(Window window, short reason) {
		BackGround.netHandler.rewardScene.releaseItem(6);
		this.sceneManager = null;
		this.playerData = null;
		this.actionButton = null;
		this.statusToggle = null;
		this.nationIcon = null;
		this.lblKing = null;
		this.lblConsort = null;
		this.lblConsortTitle = null;
		this.lblKingTitle = null;
		this.mainPanel = null;
		this.lblVassals = null;
		this.lblSuzerain = null;
		this.lblTruces = null;
		this.lblAllies = null;
		this.lblEnemies = null;
		this.lblDetail1 = null;
		this.lblDetail2 = null;
		this.lblDetail3 = null;
		this.lblWarRecord = null;
		this.lblDetail4 = null;
		this.lblDetail5 = null;
		this.lblDetail6 = null;
		this.lblDetail7 = null;
		this.lblDetail8 = null;
		this.lblDetail9 = null;
		this.lblDetail10 = null;
		this.nationInfoPanel = null;
		this.nationToggle = null;
		this.lblCountA = null;
		this.lblCountB = null;
		this.officeSlots = null;
		this.officeLabels = null;
		this.officeIds = null;
		this.leaveOfficeToggle = null;
		this.officeList = null;
		this.officeSubList = null;
		this.selectedOfficeRow = null;
		this.firstOfficeSlot = null;
		this.officeHeader = null;
		this.officeDescription = null;
		this.officeRank = null;
		this.officeIconA = null;
		this.officeIconB = null;
		this.rewardPanel = null;
		this.rewardRow = null;
		this.selectedRewardRow = null;
		this.rewardLabel1 = null;
		this.rewardLabel2 = null;
		this.rewardLabel3 = null;
		this.rewardLabel4 = null;
		this.rewardIcon = null;
		this.militaryPanel = null;
		this.militaryList = null;
		this.militaryRow = null;
		this.militaryLabel1 = null;
		this.militaryLabel2 = null;
		this.militaryLabel3 = null;
		this.militaryLabel4 = null;
		this.dialogPanel = null;
		this.dialogList = null;
		this.dialogRow = null;
		this.dialogLabel1 = null;
		this.dialogLabel2 = null;
		this.dialogIcon = null;
		this.pendingOffice = null;
		this.pendingRequest = null;
		// Clearing these flags makes each page send its request again through onEnd on the next
		// opening.
		this.downloadRequested = false;
		this.dismissRequested = false;
		this.defendRequested = false;
		this.missionRequested = false;
		this.gridScrollRequested = false;
		this.militaryRequested = false;
		return 0;
	}

	@Override
	public final int getCost(Item node) {
		return 0;
	}

	@Override
	public final int onEvent(Item node, short id) {
		switch (id) {
		case 1:
			// Kind -57 opens the nation picker and makes it the hover item of the grandparent.
			// Kind -62 is the king slot, which opens OfficeAppointment with type 1 when permitted.
			if (node.kind == -57) {
				this.mainPanel.setVisible(true);
				node.parent.parent.hoverItem = this.mainPanel;
			} else if (node.kind == -62) {
				// This compares Integer references. It matches because autoboxing of 1 returns the
				// cached Integer instance, the same one the apply methods store in the tag.
				if (this.officeLabels[0].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[0].tag, (byte) 1);
				} else {
					BackGround.gameThread.showToolTip("\u56fd\u738b:\u5468\u85aa30000\u91d1\u5238\uff0c\u62e5\u6709\u6240\u6709\u5b98\u5458\u7684\u4efb\u514d\u6743\n8\u661f\u5957\u4ee5\u4e0a\u5e2e\u4e3b\u53ef\u7533\u8bf7");
				}
			}
			break;
		case 2:
			// Worked example of the office pattern: id 4 uses slot 3 and type 6, and
			// applyOfficeList maps type 6 back to slot 3. The slot tag passed on is null while the
			// office is vacant.
			if (this.playerData.pageIndex == 1) {
				if (this.officeLabels[1].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[1].tag, (byte) 2);
				} else {
					BackGround.gameThread.showToolTip("\u4e1e\u76f8:\u5468\u85aa20000\u91d1\u5238\uff0c\u7531\u672c\u56fd\u56fd\u738b\u4efb\u514d\n8\u661f\u5957\u4ee5\u4e0a\u53ef\u4efb\u804c");
				}
			}
			break;
		case 3:
			if (this.playerData.pageIndex == 4) {
				// On page 4 the same id opens a chat for the touched row. The entry has key 0 and
				// takes its label from the row's tag, which must be a String.
				IdEntry message = new IdEntry();
				message.key = 0;
				message.label = (String) node.tag;

				// Any chat window still on screen is reset before windows[1] is bound, so one chat
				// shows at a time.
				for (int index = 0; index < this.windows.length; ++index) {
					if (this.windows[index] != null && this.windows[index].entity != null) {
						if (this.windows[index].entity.isVisibleFlag()) {
							this.windows[index].reset();
						}
					}
				}

				if (this.windows[1] == null) {
					// Created once with 48 and this as listener, then reused by later presses.
					this.windows[1] = new ChatHelper((short) 48, this);
				}

				this.windows[1].bindTarget(message, null);
			} else {
				if (this.playerData.pageIndex == 1) {
					if (this.officeLabels[2].tag == (Integer) 1) {
						OfficeAppointment.open(this.officeSlots[2].tag, (byte) 3);
					} else {
						BackGround.gameThread.showToolTip("\u5927\u5c06\u519b:\u5468\u85aa20000\u91d1\u5238\uff0c\u7531\u672c\u56fd\u56fd\u738b\u4efb\u514d\n8\u661f\u5957\u4ee5\u4e0a\u53ef\u4efb\u804c");
					}
				}
			}
			break;
		case 4:
			if (this.playerData.pageIndex == 1) {
				if (this.officeLabels[3].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[3].tag, (byte) 6);
				} else {
					BackGround.gameThread.showToolTip("\u4e2d\u4e66\u4ee4:\u5468\u85aa15000\u91d1\u5238\uff0c\u7531\u672c\u56fd\u56fd\u738b\u6216\u8005\u4e1e\u76f8\u4efb\u514d\n5\u661f\u5957\u4ee5\u4e0a\u53ef\u4efb\u804c");
				}
			}
			break;
		case 5:
			if (this.playerData.pageIndex == 1) {
				if (this.officeLabels[4].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[4].tag, (byte) 7);
				} else {
					BackGround.gameThread.showToolTip("\u5c1a\u4e66\u4ee4:\u5468\u85aa15000\u91d1\u5238\uff0c\u7531\u672c\u56fd\u56fd\u738b\u6216\u8005\u4e1e\u76f8\u4efb\u514d\n5\u661f\u5957\u4ee5\u4e0a\u53ef\u4efb\u804c");
				}
			}
			break;
		case 6:
			if (this.playerData.pageIndex == 1) {
				if (this.officeLabels[5].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[5].tag, (byte) 4);
				} else {
					BackGround.gameThread.showToolTip("\u5de6\u5c06\u519b:\u5468\u85aa15000\u91d1\u5238\uff0c\u7531\u672c\u56fd\u56fd\u738b\u6216\u8005\u5927\u5c06\u519b\u4efb\u514d\n5\u661f\u5957\u4ee5\u4e0a\u53ef\u4efb\u804c");
				}
			}
			break;
		case 7:
			if (this.playerData.pageIndex == 1) {
				if (this.officeLabels[6].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[6].tag, (byte) 5);
				} else {
					BackGround.gameThread.showToolTip("\u53f3\u5c06\u519b:\u5468\u85aa15000\u91d1\u5238\uff0c\u7531\u672c\u56fd\u56fd\u738b\u6216\u8005\u5927\u5c06\u519b\u4efb\u514d\n5\u661f\u5957\u4ee5\u4e0a\u53ef\u4efb\u804c");
				}
			}
			break;
		case 8:
			if (this.playerData.pageIndex == 1) {
				if (this.officeLabels[7].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[7].tag, (byte) 11);
				} else {
					BackGround.gameThread.showToolTip("\u6237\u90e8\u5c1a\u4e66:\u5468\u85aa10000\u91d1\u5238\uff0c\u53ef\u81ea\u4e3b\u7533\u8bf7\uff0c\u672c\u56fd\u56fd\u738b\u6216\u8005\u4e2d\u4e66\u4ee4\u6709\u4efb\u514d\u6743\n5\u661f\u5957\u4ee5\u4e0a\u53ef\u4efb\u804c");
				}
			}
			break;
		case 9:
			if (this.playerData.pageIndex == 1) {
				if (this.officeLabels[8].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[8].tag, (byte) 10);
				} else {
					BackGround.gameThread.showToolTip("\u540f\u90e8\u5c1a\u4e66:\u5468\u85aa10000\u91d1\u5238\uff0c\u53ef\u81ea\u4e3b\u7533\u8bf7\uff0c\u672c\u56fd\u56fd\u738b\u6216\u8005\u4e2d\u4e66\u4ee4\u6709\u4efb\u514d\u6743\n5\u661f\u5957\u4ee5\u4e0a\u53ef\u4efb\u804c");
				}
			}
			break;
		case 10:
			if (this.playerData.pageIndex == 1) {
				if (this.officeLabels[9].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[9].tag, (byte) 12);
				} else {
					BackGround.gameThread.showToolTip("\u5175\u90e8\u5c1a\u4e66:\u5468\u85aa10000\u91d1\u5238\uff0c\u53ef\u81ea\u4e3b\u7533\u8bf7\uff0c\u672c\u56fd\u56fd\u738b\u6216\u8005\u5c1a\u4e66\u4ee4\u6709\u4efb\u514d\u6743\n5\u661f\u5957\u4ee5\u4e0a\u53ef\u4efb\u804c");
				}
			}
			break;
		case 11:
			if (this.playerData.pageIndex == 1) {
				if (this.officeLabels[10].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[10].tag, (byte) 13);
				} else {
					BackGround.gameThread.showToolTip("\u5de5\u90e8\u5c1a\u4e66:\u5468\u85aa10000\u91d1\u5238\uff0c\u53ef\u81ea\u4e3b\u7533\u8bf7\uff0c\u672c\u56fd\u56fd\u738b\u6216\u8005\u5c1a\u4e66\u4ee4\u6709\u4efb\u514d\u6743\n5\u661f\u5957\u4ee5\u4e0a\u53ef\u4efb\u804c");
				}
			}
			break;
		case 12:
		case 13:
			if (this.playerData.pageIndex == 1) {
				// Two slots share office type 8: id 12 acts on slot 11 and id 13 on slot 12.
				if (this.officeLabels[id - 1].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[id - 1].tag, (byte) 8);
				} else {
					BackGround.gameThread.showToolTip("\u6355\u5934:\u5468\u85aa10000\u91d1\u5238\uff0c\u6740\u4eba\u4e0d\u7ea2\u540d\uff0c\u53ef\u81ea\u4e3b\u7533\u8bf7\uff0c\u672c\u56fd\u56fd\u738b\u6216\u8005\u5de6\u5c06\u519b\u6709\u4efb\u514d\u6743\n5\u661f\u5957\u4ee5\u4e0a\u53ef\u4efb\u804c");
				}
			}
			break;
		case 14:
		case 15:
			if (this.playerData.pageIndex == 1) {
				// Office type 9 likewise spans slots 13 and 14, reached from ids 14 and 15.
				if (this.officeLabels[id - 1].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[id - 1].tag, (byte) 9);
				} else {
					BackGround.gameThread.showToolTip("\u6355\u5934:\u5468\u85aa10000\u91d1\u5238\uff0c\u6740\u4eba\u4e0d\u7ea2\u540d\uff0c\u53ef\u81ea\u4e3b\u7533\u8bf7\uff0c\u672c\u56fd\u56fd\u738b\u6216\u8005\u53f3\u5c06\u519b\u6709\u4efb\u514d\u6743\n5\u661f\u5957\u4ee5\u4e0a\u53ef\u4efb\u804c");
				}
			}
			break;
		case 19:
			// Same action as the kind -62 branch of case 1, but only on page 1.
			if (this.playerData.pageIndex == 1) {
				if (this.officeLabels[0].tag == (Integer) 1) {
					OfficeAppointment.open(this.officeSlots[0].tag, (byte) 1);
				} else {
					BackGround.gameThread.showToolTip("\u56fd\u738b:\u5468\u85aa30000\u91d1\u5238\uff0c\u62e5\u6709\u6240\u6709\u5b98\u5458\u7684\u4efb\u514d\u6743\n8\u661f\u5957\u4ee5\u4e0a\u5e2e\u4e3b\u53ef\u7533\u8bf7");
				}
			}
			break;
		case 21:
			// Publishing is limited to players whose hasSkillFlag is 1.
			if (this.playerInfo.hasSkillFlag == 1) {
				String text = this.nationInfoPanel.getItemText();
				if (text.compareToIgnoreCase(this.announcement) == 0) {
					MessageDialog.show("\u63d0\u793a",
							"\u8bf7\u5148\u4fee\u6539\u516c\u544a\u5185\u5bb9\u7136\u540e\u518d\u70b9\u53d1\u5e03!", (byte) 1);
				} else {
					GameSocketThread socket = GameNetHandler.socketThread;
					// Layout: 2-byte little-endian total length, 2-byte command char, then the
					// text. The size gives the string two bytes beyond its characters, matching
					// the length*2+2 stepping used when strings are read. For "abc": 3*2 + 4 + 2 =
					// 12 bytes.
					byte[] packet = new byte[text.length() * 2 + 4 + 2];
					GameSocketThread.writeShortLE((short) packet.length, packet, 0);
					GameSocketThread.writeCharLE('\u013d', packet, 2);
					GameSocketThread.writeUnicodeString(text, packet, 4);
					if (socket.writeIfConnected(packet)) {
						MessageDialog.show("\u63d0\u793a", "\u516c\u544a\u53d1\u5e03\u6210\u529f",
								(byte) 0);
						// The stored text changes only when the write succeeded, so a failed send
						// lets the same text be published again.
						this.announcement = text;
					}
				}
			}
			break;
		case 30:
			// highlight the touched row and restore the previous one
			if (node.kind == -102 && this.selectedOfficeRow != node) {
				if (this.selectedOfficeRow != null) {
					this.selectedOfficeRow.setBgColor(this.rowColor);
				}
				this.selectedOfficeRow = (PanelNode) node;
				this.selectedOfficeRow.setBgColor(-1304664707);
			}
			break;
		case 33:
			// The player with hasSkillFlag 14 gets the resign dialog. Any other nonzero value is
			// refused, and 0 gets the apply dialog. The dialogs pass action ids 41 or 37 with this
			// as listener; both are cases below. 38 has no case and falls to default.
			if (this.playerInfo.hasSkillFlag == 14) {
				MessageDialog.showListDialog((short) 9, "\u8f9e\u5b98", "\u786e\u5b9a;\u53d6\u6d88", "\u4f60\u786e\u5b9a\u8981\u8f9e\u6389;#FF0000\u5fa1\u6797\u519b;\u5b98\u804c\u5417\uff1f", new short[] { 41, 38 }, this);
			} else {
				if (GameNetHandler.gameState.hasSkillFlag != 0) {
					MessageDialog.show("\u63d0\u793a",
							"\u4f60\u5df2\u7ecf\u6709\u5b98\u804c\u5728\u8eab\uff0c\u4e0d\u80fd\u518d\u7533\u8bf7\u5b98\u804c\u4e86", (byte) 1);
				} else {
					MessageDialog.showListDialog((short) 9, "\u7533\u8bf7\u5b98\u804c", "\u786e\u5b9a;\u53d6\u6d88", "\u4f60\u786e\u5b9a\u8981\u7533\u8bf7\u6210\u4e3a;#FF0000\u5fa1\u6797\u519b;\u5417\uff1f\u3010\u4efb\u671f\u81f3\u5c11\u4e00\u5468\u3011", new short[] { 37, 38 }, this);
				}
			}
			break;
		case 35:
			if (this.playerData.pageIndex == 2) {
				IdEntry message = (IdEntry) node.tag;
				// On page 2 the row tag is an IdEntry; its key becomes the battle mode before the
				// battle's onFinish runs.
				GameNetHandler.gameState.battle.currentMode = message.key;
				GameNetHandler.gameState.battle.onFinish();
			}
			break;
		case 36:
			// Dismissal is offered only to a hasSkillFlag 1 player viewing their own nation. The
			// chosen entry waits in pendingRequest until case 39 sends it.
			if (this.playerData.pageIndex == 2 && this.playerInfo.hasSkillFlag == 1
					&& this.playerNation == this.playerInfo.aiSide) {
				IdEntry message = (IdEntry) node.tag;
				short[] actions = new short[] { 39, 38 };
				MessageDialog.showListDialog((short) 9, "\u7f62\u514d\u5b98\u804c", "\u786e\u5b9a;\u53d6\u6d88",
						"\u4f60\u786e\u5b9a\u8981\u7f62\u514d \u5fa1\u6797\u519b;#00FF00" + message.label + ";\u5417\uff1f",
						actions, this);
				this.pendingRequest = message;
			}
			break;
		case 37: {
			// Six bytes: a request kind (1 here, 3 in case 39, 4 in case 41), the value 14, then a
			// little-endian int id. All three go out as command 127.
			byte[] packet = new byte[6];
			packet[0] = 1;
			packet[1] = 14;
			GameSocketThread.writeIntLE(this.playerInfo.playerId, packet, 2);
			GameNetHandler.socketThread.sendShortBytesPacket((short) 0,
					(short) 127, (byte) 1, packet);
			BattleScene.showMessage("\u6b63\u5728\u5904\u7406\u60a8\u7684\u8bf7\u6c42...", 0);
			break;
		}
		case 39: {
			byte[] packet = new byte[6];
			packet[0] = 3;
			packet[1] = 14;
			// Relies on case 36 having stored pendingRequest; the id sent is the dismissed entry's
			// key, not the player's.
			GameSocketThread.writeIntLE(this.pendingRequest.key, packet, 2);
			GameNetHandler.socketThread.sendShortBytesPacket((short) 0,
					(short) 127, (byte) 1, packet);
			BattleScene.showMessage("\u6b63\u5728\u5904\u7406\u60a8\u7684\u6307\u4ee4...", 0);
			// Cleared after sending, so a second confirmation cannot reuse the same entry.
			this.pendingRequest = null;
			break;
		}
		case 40:
			// Row highlight for the page-3 list, using the same highlight and restore colors as
			// case 30; a kind -57 press shows a tooltip instead.
			if (node.kind == -102 && this.selectedRewardRow != node) {
				if (this.selectedRewardRow != null) {
					this.selectedRewardRow.setBgColor(this.rowColor);
				}
				this.selectedRewardRow = (PanelNode) node;
				this.selectedRewardRow.setBgColor(-1304664707);
			} else if (node.kind == -57) {
				BackGround.gameThread.showToolTip("\u4ee3\u7406\u56fd\u738b\u5982\u4f55\u767b\u57fa\u6b63\u5f0f\u56fd\u738b\uff1a\u6253\u8d62\u5e2e\u4f1a\u62a2\u738b\u6218(\u5e2e\u4f1a\u6218\u4e8b\u5b98\u5468\u516d\u7ea6\u6218\uff0c\u5468\u65e5\u665a\u4e0a\u5f00\u6218)");
			}
			break;
		case 41: {
			byte[] packet = new byte[6];
			packet[0] = 4;
			packet[1] = 14;
			GameSocketThread.writeIntLE(this.playerInfo.playerId, packet, 2);
			GameNetHandler.socketThread.sendShortBytesPacket((short) 0,
					(short) 127, (byte) 1, packet);
			BattleScene.showMessage("\u6b63\u5728\u5904\u7406\u60a8\u7684\u6307\u4ee4...", 0);
			break;
		}
		case 43:
			if (node.kind == -102 && this.militaryRow != node) {
				if (this.militaryRow != null) {
					this.militaryRow.setBgColor(this.rowColor);
				}
				this.militaryRow = (PanelNode) node;
				this.militaryRow.setBgColor(-1304664707);
			}
			break;
		case 45: {
			// The row's tag must hold an Integer; it is sent as the int payload of command 180.
			int value = (Integer) node.tag;
			GameNetHandler.socketThread.sendShortIntPacket((short) 0,
					(short) 180, (byte) 1, value);
			break;
		}
		case 50:
			// Row highlight for the page-4 list.
			if (node.kind == -102 && this.dialogRow != node) {
				if (this.dialogRow != null) {
					this.dialogRow.setBgColor(this.rowColor);
				}
				this.dialogRow = (PanelNode) node;
				this.dialogRow.setBgColor(-1304664707);
			}
			break;
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66: {
			// The picker closes whether or not the nation changes.
			this.mainPanel.setVisible(false);
			// Example: id 63 selects nation 3. Choosing the nation already shown sends nothing.
			byte nation = (byte) (id - 60);
			if (nation != this.playerNation) {
				// Cached pages belong to the previous nation, so every page flag is cleared and
				// each page fetches again on its next visit.
				this.downloadRequested = false;
				this.dismissRequested = false;
				this.defendRequested = false;
				this.missionRequested = false;
				this.gridScrollRequested = false;
				this.militaryRequested = false;
				this.playerNation = nation;
				this.actionButton.setVisible(true);
				GameNetHandler.socketThread.requestNationInfo(this.playerNation);
				// The leave-office control is offered only on the player's own nation, and only
				// for hasSkillFlag 0 or 14, as in onFinish().
				if (this.playerNation == this.playerInfo.aiSide) {
					if (this.playerInfo.hasSkillFlag == 0) {
						this.leaveOfficeToggle.setVisible(true);
					} else if (this.playerInfo.hasSkillFlag == 14) {
						this.leaveOfficeToggle.setVisible(true);
						this.leaveOfficeToggle.setItemText("\u9000\u51fa\u5fa1\u6797\u519b");
					}
				} else {
					this.leaveOfficeToggle.setVisible(false);
				}
			}
			break;
		}
		case 70:
			BackGround.gameThread.showToolTipDelayed("\u4ee3\u7406\u56fd\u738b\u5982\u4f55\u767b\u57fa\u6b63\u5f0f\u56fd\u738b\uff1a\u6253\u8d62\u5e2e\u4f1a\u62a2\u738b\u6218(\u5e2e\u4f1a\u6218\u4e8b\u5b98\u5468\u516d\u7ea6\u6218\uff0c\u5468\u65e5\u665a\u4e0a\u5f00\u6218)", 12000);
			break;
		case 105:
			// Locks the same monitor as the apply methods, so a reply being applied finishes
			// before the window is released.
			synchronized (this) {
				this.sceneManager.release();
			}
			break;
		default:
			break;
		}

		return 0;
	}

	@Override
	public final int onHit(Item node, short id, int delta) {
		if (delta <= -5) {
			if (this.playerData.pageIndex == 3) {
				// The page-3 list containers mark themselves or their parent scrollable and return
				// without requesting anything.
				if (id == 43 || id == 42) {
					return id == 43 ? node.parent.markScrollable()
							: ((PanelNode) node).markScrollable();
				}

				// scrolled to the end with more entries pending: request the next part
				if (id == 40) {
					// Rows (id 40) test their parent's scroll end; other ids test the node itself.
					// Both send the same continuation request.
					if (node.parent.isScrollEnd() && this.taxRequested) {
						this.actionButton.setVisible(true);
						// Layout: nation as a little-endian int at 0, the length byte at 4, the
						// cached bytes from 5. One spare byte stays 0 at the end. Example:
						// cachedTaxLength 3 gives 9 bytes, token at 5 to 7 and byte 8 zero.
						byte[] packet = new byte[this.cachedTaxLength + 6];
						this.actionButton.setVisible(true);
						GameSocketThread.writeIntLE((int) this.playerNation, packet, 0);
						packet[4] = this.cachedTaxLength;
						System.arraycopy(this.cachedTax, 0, packet, 5,
								this.cachedTaxLength);
						GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 174,
								(byte) 1, packet);
					}
				} else if (((ScrollContainer) node).isScrollEnd() && this.taxRequested) {
					this.actionButton.setVisible(true);
					byte[] packet = new byte[this.cachedTaxLength + 6];
					this.actionButton.setVisible(true);
					GameSocketThread.writeIntLE((int) this.playerNation, packet, 0);
					packet[4] = this.cachedTaxLength;
					System.arraycopy(this.cachedTax, 0, packet, 5,
							this.cachedTaxLength);
					GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 174,
							(byte) 1, packet);
				}
			} else if (this.playerData.pageIndex == 4) {
				if (id == 50) {
					if (node.parent.isScrollEnd() && this.militaryRequested) {
						// Layout: 1 at byte 0, nation int at 1 to 4, length byte at 5, cached
						// bytes from 6. Example: cachedLength 2 gives 8 bytes filled exactly; sent
						// as command 171.
						byte[] packet = new byte[this.cachedLength + 6];
						packet[0] = 1;
						GameSocketThread.writeIntLE((int) this.playerNation, packet, 1);
						packet[5] = this.cachedLength;
						System.arraycopy(this.cachedData, 0, packet, 6,
								this.cachedLength);
						GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 171,
								(byte) 1, packet);
						this.actionButton.setVisible(true);
					}
				} else if (((ScrollContainer) node).isScrollEnd() && this.militaryRequested) {
					byte[] packet = new byte[this.cachedLength + 6];
					packet[0] = 1;
					GameSocketThread.writeIntLE((int) this.playerNation, packet, 1);
					packet[5] = this.cachedLength;
					System.arraycopy(this.cachedData, 0, packet, 6,
							this.cachedLength);
					GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 171,
							(byte) 1, packet);
					this.actionButton.setVisible(true);
				}
			}
		}

		// List rows and their lists mark the parent container scrollable. Other ids consume
		// nothing.
		return id != 30 && id != 40 && id != 50 && id != 43 ? 0
				: node.parent.markScrollable();
	}

	@Override
	public final int onHitRange(Item node, short id, int x, int y) {
		// Only rows that carry a tag hand the range to their parent. Everything else consumes
		// nothing.
		return node.kind == -102 && node.tag != null ? node.parent.scrollIfPending(x, y)
				: 0;
	}

	@Override
	public final void reset() {
	}

	@Override
	protected final void onEvent(int x, int y, int width, int height, Object value) {
	}

	private static String shortNationName(int nation) {
		// Guards against nation bytes outside the table, including negative ones, by returning an
		// empty name instead of throwing.
		return nation >= 0 && nation < shortNationNames.length ? shortNationNames[nation] : "";
	}

	/**
	 * Parses a nation info reply and fills the first page plus the picker colors. Fixed fields run
	 * from offset 4 to 65; three chained strings follow from 66, then a zero-terminated list of
	 * existing nations.
	 */
	public final void applyNationInfo(byte[] data) {
		synchronized (this) {
			// A reply arriving after the dialog closed is dropped.
			if (this.sceneManager == null) {
				return;
			}
			// Seven little-endian ints at 4 to 28, shown as plain numbers on the detail labels.
			int detail1 = GameSocketThread.readIntLE(data, 4);
			int detail2 = GameSocketThread.readIntLE(data, 8);
			int detail3 = GameSocketThread.readIntLE(data, 12);
			int detail4 = GameSocketThread.readIntLE(data, 16);
			int detail5 = GameSocketThread.readIntLE(data, 20);
			int detail6 = GameSocketThread.readIntLE(data, 24);
			int detail7 = GameSocketThread.readIntLE(data, 28);
			// Wins and losses (32, 34) feed the war record text; shorts at 36 to 40 fill three
			// more detail labels.
			short wins = GameSocketThread.readShortLE(data, 32);
			short losses = GameSocketThread.readShortLE(data, 34);
			short detail8 = GameSocketThread.readShortLE(data, 36);
			short detail9 = GameSocketThread.readShortLE(data, 38);
			short detail10 = GameSocketThread.readShortLE(data, 40);
			byte nationIndex = data[42];
			byte suzerain = data[43];
			// Each relation list has five bytes on the wire. Copying it into six bytes with a
			// trailing 0 guarantees the name loops below stop by index 5 even when all five
			// entries are nonzero.
			byte[] vassals = new byte[6];
			System.arraycopy(data, 44, vassals, 0, 5);
			vassals[5] = 0;
			byte[] allies = new byte[6];
			System.arraycopy(data, 49, allies, 0, 5);
			allies[5] = 0;
			byte[] truces = new byte[6];
			System.arraycopy(data, 54, truces, 0, 5);
			truces[5] = 0;
			byte[] enemies = new byte[6];
			System.arraycopy(data, 59, enemies, 0, 5);
			enemies[5] = 0;
			byte iconFlag = data[64];
			byte rulerGender = data[65];
			// Each string takes its length*2 + 2 bytes. Example: a king name of 2 characters puts
			// the consort name at 66 + 6 = 72.
			String kingName = GameSocketThread.readUnicodeString(data, 66);
			short offset = (short) (kingName.length() * 2 + 2 + 66);
			String consortName = GameSocketThread.readUnicodeString(data, offset);
			offset = (short) (offset + (consortName.length() * 2 + 2));
			this.announcement = GameSocketThread.readUnicodeString(data, offset);
			offset = (short) (offset + (this.announcement.length() * 2 + 2));
			// At most six entries are stored, so index 6 stays 0 and ends the matching below.
			// Reading also stops at the end of data.
			byte[] nationList = new byte[7];

			// the list of existing nations is zero-terminated
			int count = 0;
			while (count < nationList.length - 1 && offset < data.length
					&& (nationList[count] = data[offset]) != 0) {
				count++;
				offset++;
			}

			int listIndex = 0;
			// Walks buttons 61 to 66 with one index into nationList, which therefore must be
			// ascending. Example: {2, 5} colors buttons 62 and 65 and greys the rest; {5, 2} would
			// grey nation 2 because the index never reaches it.
			for (int childId = 61; childId < 67; ++childId) {
				Item item = this.mainPanel.findChildById(childId);
				if (nationList[listIndex] == childId - 60) {
					if (nationList[listIndex] != this.playerNation) {
						int enemyIndex;
						for (enemyIndex = 0; enemyIndex < 5; ++enemyIndex) {
							// Setting enemyIndex to 100 before breaking marks the hit, so the
							// default color below is skipped.
							if (nationList[listIndex] == enemies[enemyIndex]) {
								item.setItemColor(-1048576);
								enemyIndex = 100;
								break;
							}
						}

						if (enemyIndex != 100) {
							item.setItemColor(this.nationIcon.color);
						}
					} else {
						// The viewed nation gets its own color regardless of the enemy list.
						item.setItemColor(-16715776);
					}

					item.inited = true;
					++listIndex;
				} else {
					// Nations absent from the list are greyed and their buttons marked not inited.
					item.setItemColor(-8355712);
					item.inited = false;
				}
			}

			String nationName;
			// A nation with at least one vassal gets an extra leading character in its name.
			if (vassals[0] != 0) {
				nationName = "\u5927" + shortNationName(nationIndex) + "\u56fd";
			} else {
				nationName = shortNationName(nationIndex) + "\u56fd";
			}

			if (iconFlag == 0) {
				this.kingdomIcon.setVisible(false);
				this.officeBadge.setVisible(false);
			} else {
				this.kingdomIcon.setVisible(true);
				this.officeBadge.setVisible(true);
			}

			this.nationIcon.setItemText(nationName);
			this.statusToggle.setItemText(nationName);
			this.lblDetail1.setItemText(String.valueOf(detail1));
			this.lblDetail2.setItemText(String.valueOf(detail2));
			this.lblDetail3.setItemText(String.valueOf(detail3));
			this.lblWarRecord.setItemText("\u80dc " + String.valueOf(wins)
					+ " \u8d1f " + (int) losses);
			this.lblDetail4.setItemText(String.valueOf(detail4));
			this.lblDetail5.setItemText(String.valueOf(detail5));
			this.lblDetail6.setItemText(String.valueOf(detail6));
			this.lblDetail7.setItemText(String.valueOf(detail7));
			this.lblDetail8.setItemText(String.valueOf(detail8));
			this.lblDetail9.setItemText(String.valueOf(detail9));
			this.lblDetail10.setItemText(String.valueOf(detail10));
			this.nationInfoPanel.setItemText(this.announcement);
			// A ruler gender byte of 0 or 1 selects one pair of title strings; any other value
			// selects the other pair.
			if (rulerGender <= 1) {
				this.lblKingTitle.setItemText("\u56fd\u738b");
				this.lblConsortTitle.setItemText("\u738b\u540e");
			} else {
				this.lblKingTitle.setItemText("\u5973\u738b");
				this.lblConsortTitle.setItemText("\u4eb2\u738b");
			}

			// Empty names and empty relation lists are shown as "--".
			if (kingName.length() == 0) {
				kingName = "--";
			}

			String consortText = consortName.length() == 0 ? "--" : consortName;
			this.lblKing.setItemText(kingName);
			this.lblConsort.setItemText(consortText);
			String names = "";

			// Joins the nonzero nation bytes with a separator; the terminating 0 added above ends
			// each loop.
			for (int index = 0; vassals[index] != 0; ++index) {
				if (index > 0) {
					names = names + "\u3001";
				}

				names = names + shortNationName(vassals[index]);
			}

			if (names.length() == 0) {
				this.lblVassals.setItemText("--");
			} else {
				this.lblVassals.setItemText(names);
			}

			names = "";

			for (int index = 0; allies[index] != 0; ++index) {
				if (index > 0) {
					names = names + "\u3001";
				}

				names = names + shortNationName(allies[index]);
			}

			if (names.length() == 0) {
				this.lblAllies.setItemText("--");
			} else {
				this.lblAllies.setItemText(names);
			}

			names = "";

			for (int index = 0; truces[index] != 0; ++index) {
				if (index > 0) {
					names = names + "\u3001";
				}

				names = names + shortNationName(truces[index]);
			}

			if (names.length() == 0) {
				this.lblTruces.setItemText("--");
			} else {
				this.lblTruces.setItemText(names);
			}

			names = "";

			for (int index = 0; enemies[index] != 0; ++index) {
				if (index > 0) {
					names = names + "\u3001";
				}

				names = names + shortNationName(enemies[index]);
			}

			if (names.length() == 0) {
				this.lblEnemies.setItemText("--");
			} else {
				this.lblEnemies.setItemText(names);
			}

			if (suzerain == 0) {
				this.lblSuzerain.setItemText("--");
			} else {
				this.lblSuzerain.setItemText("\u5927" + shortNationName(suzerain)
						+ "\u56fd");
			}

			// only the king may edit and publish the announcement
			if (kingName.equalsIgnoreCase(this.playerInfo.objName)) {
				this.nationToggle.inited = true;
				this.nationToggle.setVisible(true);
				this.nationInfoPanel.inited = true;
				this.nationInfoPanel.readOnly = false;
			} else {
				this.nationToggle.inited = false;
				this.nationToggle.setVisible(false);
				this.nationInfoPanel.inited = false;
				this.nationInfoPanel.readOnly = true;
			}

			// The reply has been applied, so the busy marker goes away.
			this.actionButton.setVisible(false);
		}
	}

	@Override
	protected final byte onFinish() {
		int index = 1;
		synchronized (this) {
			if (this.sceneManager == null) {
				if (this.pendingPacket == null) {
					// The resource is loaded once and kept in pendingPacket across openings.
					this.pendingPacket = BackGround.loadResource(98, (byte) 9, new LoadRequest());
				}

				this.sceneManager = BackGround.netHandler.createDialog(this.pendingPacket, 0, (ActionListener) this);
				this.playerData = (TabDialog) this.sceneManager.findChildById(83);
				this.actionButton = (ActionHandler3) this.sceneManager.findChildById(104);
				this.statusToggle = (BitmapItem) this.sceneManager.findChildById(100);
				// Pages are reached by following prev from topChildren. The ids handled per
				// pageIndex match this order: 1 is the office page, 2 lists 31/30, 3 lists 40 to
				// 43, and 4 list 50.
				ScrollContainer firstPage = (ScrollContainer) this.playerData.topChildren;
				ScrollContainer infoPanel = (ScrollContainer) firstPage.findChildById(1);
				this.mainPanel = (PanelNode) infoPanel.findChildById(52);
				this.nationIcon = (LinkDlgItem) infoPanel.findChildById(1);
				// The picker button of the player's own nation (60 + aiSide) gets a distinct text
				// color.
				this.mainPanel.findChildById(this.playerInfo.aiSide + 60).setTextColor(-256);
				this.lblKing = (TextDlgItem) infoPanel.findChildById(2);
				this.lblConsort = (TextDlgItem) infoPanel.findChildById(4);
				this.lblConsortTitle = (TextDlgItem) infoPanel.findChildById(31);
				this.lblKingTitle = (TextDlgItem) infoPanel.findChildById(32);
				this.lblVassals = (TextDlgItem) infoPanel.findChildById(3);
				this.lblSuzerain = (TextDlgItem) infoPanel.findChildById(5);
				this.lblTruces = (TextDlgItem) infoPanel.findChildById(6);
				this.lblAllies = (TextDlgItem) infoPanel.findChildById(7);
				this.lblEnemies = (TextDlgItem) infoPanel.findChildById(8);
				this.kingdomIcon = (LinkDlgItem) infoPanel.findChildById(70);
				this.lblDetail1 = (TextDlgItem) infoPanel.findChildById(9);
				this.lblDetail2 = (TextDlgItem) infoPanel.findChildById(10);
				this.lblDetail3 = (TextDlgItem) infoPanel.findChildById(11);
				this.lblWarRecord = (TextDlgItem) infoPanel.findChildById(12);
				this.lblDetail4 = (TextDlgItem) infoPanel.findChildById(13);
				this.lblDetail5 = (TextDlgItem) infoPanel.findChildById(14);
				this.lblDetail6 = (TextDlgItem) infoPanel.findChildById(15);
				this.lblDetail7 = (TextDlgItem) infoPanel.findChildById(16);
				this.lblDetail8 = (TextDlgItem) infoPanel.findChildById(17);
				this.lblDetail9 = (TextDlgItem) infoPanel.findChildById(18);
				this.lblDetail10 = (TextDlgItem) infoPanel.findChildById(19);
				this.nationInfoPanel = (TextBox) infoPanel.findChildById(20);
				this.nationToggle = (BitmapItem) infoPanel.findChildById(21);
				this.lblCountA = (TextDlgItem) infoPanel.findChildById(22);
				this.lblCountB = (TextDlgItem) infoPanel.findChildById(23);
				ScrollContainer secondPage = (ScrollContainer) firstPage.prev;
				ScrollContainer officePanel = (ScrollContainer) secondPage.findChildById(1);
				this.officeIds = new int[15];
				this.officeSlots = new ActionHandler3[15];

				for (int slot = 1; slot <= 15; ++slot) {
					// Slot k is child k + 1; for example slot 3 is child 4, and its label below is
					// child 23.
					this.officeSlots[slot - 1] = (ActionHandler3) officePanel.findChildById(slot);
				}

				this.officeLabels = new TextDlgItem[15];
				// Label 0 stays visible. Labels 1 to 14 start hidden, with index starting at 1
				// from its declaration above.
				this.officeLabels[0] = (TextDlgItem) officePanel.findChildById(20);
				for (; index < 15; ++index) {
					this.officeLabels[index] = (TextDlgItem) officePanel.findChildById(index + 20);
					this.officeLabels[index].setVisible(false);
				}

				this.officeBadge = (LinkDlgItem) officePanel.findChildById(40);
				this.officeToggle1 = (BitmapItem) officePanel.findChildById(19);
				this.officeToggle2 = (BitmapItem) officePanel.findChildById(35);
				ScrollContainer thirdPage = (ScrollContainer) secondPage.prev;
				ScrollContainer guardPanel = (ScrollContainer) thirdPage.findChildById(1);
				this.leaveOfficeToggle = (BitmapItem) guardPanel.findChildById(33);
				this.officeList = (PanelNode) guardPanel.findChildById(31);
				this.officeSubList = (PanelNode) this.officeList.findChildById(30);
				this.selectedOfficeRow = null;
				this.firstOfficeSlot = (ActionHandler3) this.officeSubList.findChildById(1);
				this.officeHeader = (TextDlgItem) this.officeSubList.findChildById(2);
				this.officeDescription = (TextDlgItem) this.officeSubList.findChildById(3);
				this.officeRank = (TextDlgItem) this.officeSubList.findChildById(4);
				this.officeIconA = (LinkDlgItem) this.officeSubList.findChildById(35);
				this.officeIconB = (LinkDlgItem) this.officeSubList.findChildById(36);
				// Same visibility rule as the nation switch in onEvent, applied to the player's
				// own nation.
				if (this.playerInfo.hasSkillFlag == 0) {
					this.leaveOfficeToggle.setVisible(true);
				} else if (this.playerInfo.hasSkillFlag == 14) {
					this.leaveOfficeToggle.setVisible(true);
					this.leaveOfficeToggle.setItemText("\u9000\u51fa\u5fa1\u6797\u519b");
				}

				ScrollContainer fourthPage = (ScrollContainer) thirdPage.prev;
				ScrollContainer listPanel = (ScrollContainer) fourthPage.findChildById(1);
				this.rewardPanel = (PanelNode) listPanel.findChildById(41);
				this.rewardRow = (PanelNode) this.rewardPanel.findChildById(40);
				this.selectedRewardRow = null;
				this.rewardLabel1 = (TextDlgItem) this.rewardRow.findChildById(1);
				this.rewardLabel2 = (TextDlgItem) this.rewardRow.findChildById(2);
				this.rewardLabel3 = (TextDlgItem) this.rewardRow.findChildById(3);
				this.rewardLabel4 = (TextDlgItem) this.rewardRow.findChildById(4);
				this.rewardIcon = (LinkDlgItem) this.rewardRow.findChildById(45);
				this.militaryPanel = (PanelNode) listPanel.findChildById(42);
				this.militaryList = (PanelNode) this.militaryPanel.findChildById(43);
				this.militaryRow = null;
				this.militaryLabel1 = (TextDlgItem) this.militaryList.findChildById(1);
				this.militaryLabel2 = (TextDlgItem) this.militaryList.findChildById(2);
				this.militaryLabel3 = (TextDlgItem) this.militaryList.findChildById(3);
				this.militaryLabel4 = (TextDlgItem) this.militaryList.findChildById(4);
				// Fifth page: a list container 51 holding the row template 50 with three children.
				this.dialogPanel = (PanelNode) ((ScrollContainer) ((ScrollContainer) fourthPage.prev).findChildById(1)).findChildById(51);
				this.dialogList = (PanelNode) this.dialogPanel.findChildById(50);
				this.dialogRow = null;
				this.dialogLabel1 = (TextDlgItem) this.dialogList.findChildById(1);
				this.dialogLabel2 = (TextDlgItem) this.dialogList.findChildById(2);
				this.dialogIcon = (LinkDlgItem) this.dialogList.findChildById(3);
				// Read before any row is highlighted, so rowColor is the template's original
				// background.
				this.labelColor = this.dialogLabel2.value;
				this.rowColor = this.dialogList.layerIndex;
				// Clears the list pages on the background thread before the dialog is shown.
				GameNetHandler.backGround.post(new ClearListsTask(this));
				BackGround.netHandler.showDialog(this.sceneManager, true);
				this.actionButton.setVisible(true);
				// Every opening starts on the player's own nation, whatever was viewed before.
				this.playerNation = this.playerInfo.aiSide;
				GameNetHandler.socketThread.requestNationInfo(this.playerNation);
				GameSocketThread socket = GameNetHandler.socketThread;
				// Four bytes: little-endian length 4, then the command char, with no payload.
				byte[] packet = new byte[4];
				GameSocketThread.writeShortLE((short) 4, packet, 0);
				GameSocketThread.writeCharLE('\u0154', packet, 2);
				socket.writeIfConnected(packet);
				return 0;
			}

			// Re-adds and raises a dialog that was hidden but not torn down.
			if (!this.sceneManager.isVisibleFlag()) {
				this.sceneManager.setVisible(true);
				BackGround.netHandler.addDialog(this.sceneManager);
				BackGround.netHandler.bringToFront(this.sceneManager);
			}

			// Runs on both paths of a reopen, so the dialog always ends up focused.
			BackGround.netHandler.focusDialog(this.sceneManager);
			return 0;
		}
	}

	@Override
	public final int onRemove(Item node, short id) {
		return 0;
	}

	@Override
	public final int onRecover(Item node, short id, int delta) {
		// Mirrors onHitRange: tagged rows let their parent consume the pending scroll; everything
		// else returns 0.
		return node.kind == -102 && node.tag != null ? node.parent.consumeScrollable() : 0;
	}

	public final void applyCounts(byte[] data) {
		// Locks currentInstance, then writes to this instance's labels when its dialog is open.
		// The two ints at offsets 4 and 8 fill lblCountA and lblCountB.
		if (currentInstance != null) {
			synchronized (currentInstance) {
				if (this.sceneManager != null) {
					int countA = GameSocketThread.readIntLE(data, 4);
					int countB = GameSocketThread.readIntLE(data, 8);
					this.lblCountA.setItemText(String.valueOf(countA));
					this.lblCountB.setItemText(String.valueOf(countB));
				}
			}
		}
	}

	@Override
	public final int onStart(Item node, short id) {
		return 0;
	}

	@Override
	protected final void onExit() {
	}

	public final void dispatchToNation(byte[] data) {
		CourtScreen instance = CourtScreen.currentInstance;
		// The loader gets both this and the current shared instance, and is posted only when one
		// exists.
		if (instance != null) {
			GameNetHandler.backGround.post(new BattleInfoLoader(this, instance, data));
		}
	}

	@Override
	public final int onEnd(Item node, short id) {
		this.mainPanel.setVisible(false);
		switch (this.playerData.pageIndex) {
		case 1:
			if (!this.downloadRequested) {
				this.actionButton.setVisible(true);
				// The reply arrives in applyOfficeList, which sets downloadRequested.
				GameNetHandler.socketThread.requestOfficeList(this.playerNation);
			}
			break;
		case 2:
			if (!this.dismissRequested) {
				this.actionButton.setVisible(true);
				GameSocketThread socket = GameNetHandler.socketThread;
				byte nation = this.playerNation;
				// Five bytes: little-endian length 5, command char, then the nation as one byte.
				byte[] packet = new byte[5];
				GameSocketThread.writeShortLE((short) 5, packet, 0);
				GameSocketThread.writeCharLE('\u013c', packet, 2);
				packet[4] = nation;
				socket.writeIfConnected(packet);
			}
			break;
		case 3:
			if (!this.defendRequested) {
				byte[] packet = new byte[4];
				this.actionButton.setVisible(true);
				GameSocketThread.writeIntLE((int) this.playerNation, packet, 0);
				// The same 4-byte nation payload goes out twice, as commands 172 and 173.
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0,
						(short) 172, (byte) 1, packet);
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0,
						(short) 173, (byte) 1, packet);
			}
			break;
		case 4:
			if (!this.gridScrollRequested) {
				// A fresh first request drops the old continuation bytes, so a later onHit cannot
				// send a token from an earlier listing.
				this.militaryRequested = false;
				this.cachedLength = 0;
				this.cachedData = new byte[0];
				byte[] packet = new byte[5];
				packet[0] = 1;
				this.actionButton.setVisible(true);
				GameSocketThread.writeIntLE((int) this.playerNation, packet, 1);
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0,
						(short) 170, (byte) 1, packet);
			}
			break;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Parses the office list for the viewed nation and rebuilds every slot's holder, label, action
	 * index and permission bit. Each slot is either set from a record or handled by the vacancy
	 * pass, so no state from an earlier list remains.
	 */
	public final void applyOfficeList(byte[] data) {
		synchronized (this) {
			if (this.sceneManager == null) {
				return;
			}

			this.actionButton.setVisible(false);
			// Header: king id at 4, a rank byte at 8, an online byte at 9. The king's name starts
			// at 12 only when the id is positive.
			int kingId = GameSocketThread.readIntLE(data, 4);
			byte kingRank = data[8];
			byte kingOnline = data[9];

			for (int index = 0; index < this.officeIds.length; ++index) {
				this.officeIds[index] = 0;
			}

			int offset;
			String kingName;
			// Example: a king named "ab" starts the records at 12 + 6 = 18. With no king they
			// start at 14.
			if (kingId > 0) {
				kingName = GameSocketThread.readUnicodeString(data, 12);
				offset = (short) (kingName.length() * 2 + 2 + 12);
			} else {
				offset = 14;
				kingName = "";
			}

			// The rank byte selects the king slot's action: 3 for rank 0 or 1, 0 otherwise.
			if (kingRank <= 1) {
				this.officeSlots[0].setActionIndex((byte) 3);
			} else {
				this.officeSlots[0].setActionIndex((byte) 0);
			}

			// Clearing every tag first lets the type 8 and 9 records fill their two slots in
			// arrival order, and lets the vacancy pass spot empty slots.
			for (int index = 0; index < this.officeSlots.length; ++index) {
				this.officeSlots[index].tag = null;
			}

			this.pendingOffice = null;
			this.pendingRequest = null;
			// Rights to appoint or apply are granted only while the viewed nation is the player's
			// own.
			boolean ownNation = this.playerNation == this.playerInfo.aiSide;
			if (kingId > 0) {
				IdEntry king = new IdEntry();
				king.key = kingId;
				king.online = kingOnline;
				king.label = kingName;
				this.officeIds[0] = kingId;
				this.officeLabels[0].setItemText(kingName);
				this.officeLabels[0].setVisible(true);
				// Offline and online holders get different text colors; the same pair is used for
				// every slot.
				if (kingOnline == 0) {
					this.officeLabels[0].setItemTextColor(-4145152);
				} else {
					this.officeLabels[0].setItemTextColor(-16728064);
				}

				this.officeSlots[0].tag = king;
				this.officeToggle1.tag = king;
				this.pendingOffice = king;
				this.officeToggle2.setVisible(false);
				if (kingId == this.playerInfo.playerId) {
					this.officeLabels[0].tag = (Integer) 1;
					this.officeToggle1.setRectId(2);
				} else {
					this.officeToggle1.setRectId(1);
					this.officeLabels[0].tag = (Integer) 0;
				}
			} else {
				// Vacant throne: any player viewing their own nation gets permission bit 1 on the
				// king slot; for another nation both toggles are greyed.
				this.officeSlots[0].tag = null;
				this.officeToggle1.tag = null;
				this.officeToggle1.setRectId(2);
				this.officeToggle2.setVisible(true);
				if (ownNation) {
					this.officeToggle1.setGrey(false);
					this.officeToggle2.setGrey(false);
					this.officeLabels[0].tag = (Integer) 1;
				} else {
					this.officeToggle1.setGrey(true);
					this.officeToggle2.setGrey(true);
					this.officeLabels[0].tag = (Integer) 0;
				}

				this.officeLabels[0].setVisible(false);
			}

			int length = data.length;
			// Each record is a 4-byte holder id, an office type byte, an online byte, then the
			// name.
			while (offset < length) {
				int holderId = GameSocketThread.readIntLE(data, offset);
				offset += 4;
				short position = (short) offset;
				byte officeType = data[position++];
				byte online = data[position++];
				String holderName = GameSocketThread.readUnicodeString(data, position);
				// Example: a record with the name "ab" takes 4 + 1 + 1 + 6 = 12 bytes.
				offset = (short) (position + (holderName.length() * 2 + 2));
				IdEntry holder = new IdEntry();
				holder.key = holderId;
				holder.label = holderName;
				holder.online = online;
				// slot of the office, slot of the superior office that may appoint it (-1 for the king only)
				// and the action shown to others and to those who may appoint
				int slot;
				int superior;
				byte otherAction;
				byte ownAction;
				// The type-to-slot mapping here is the one applyOfficeChange uses and the inverse
				// of the type bytes onEvent passes to OfficeAppointment.
				switch (officeType) {
				case 2:
					slot = 1;
					superior = -1;
					otherAction = 4;
					ownAction = 47;
					break;
				case 3:
					slot = 2;
					superior = -1;
					otherAction = 5;
					ownAction = 48;
					break;
				case 4:
					slot = 5;
					superior = 2;
					otherAction = 8;
					ownAction = 51;
					break;
				case 5:
					slot = 6;
					superior = 2;
					otherAction = 9;
					ownAction = 52;
					break;
				case 6:
					slot = 3;
					superior = 1;
					otherAction = 6;
					ownAction = 49;
					break;
				case 7:
					slot = 4;
					superior = 1;
					otherAction = 7;
					ownAction = 50;
					break;
				case 8:
					// The first type 8 record fills slot 11 and the next fills slot 12; a third
					// would overwrite slot 12.
					if (this.officeSlots[11].tag == null) {
						slot = 11;
					} else {
						slot = 12;
					}
					superior = 5;
					otherAction = 14;
					ownAction = 57;
					break;
				case 9:
					if (this.officeSlots[13].tag == null) {
						slot = 13;
					} else {
						slot = 14;
					}
					superior = 6;
					otherAction = 14;
					ownAction = 57;
					break;
				case 10:
					slot = 8;
					superior = 3;
					otherAction = 13;
					ownAction = 56;
					break;
				case 11:
					slot = 7;
					superior = 3;
					otherAction = 12;
					ownAction = 55;
					break;
				case 12:
					slot = 9;
					superior = 4;
					otherAction = 11;
					ownAction = 54;
					break;
				case 13:
					slot = 10;
					superior = 4;
					otherAction = 10;
					ownAction = 53;
					break;
				default:
					// The offset has already moved past the record, so an unknown type is skipped
					// without breaking the parse.
					continue;
				}

				this.officeIds[slot] = holderId;
				this.officeSlots[slot].tag = holder;
				this.officeLabels[slot].setItemText(holderName);
				this.officeLabels[slot].setVisible(true);
				if (online == 0) {
					this.officeLabels[slot].setItemTextColor(-4145152);
				} else {
					this.officeLabels[slot].setItemTextColor(-16728064);
				}

				// Permission goes to the holder, to the king of the player's own nation, and to
				// the holder of the superior slot there. Example: type 10 fills slot 8 with
				// superior 3, so the player in slot 3 gets action 56. officeIds is filled in
				// record order, so a superior is seen only if its record came earlier.
				if (holderId != this.playerInfo.playerId && (!ownNation || this.playerInfo.playerId != kingId)
						&& (superior < 0 || !ownNation || this.playerInfo.playerId != this.officeIds[superior])) {
					this.officeLabels[slot].tag = (Integer) 0;
					this.officeSlots[slot].setActionIndex(otherAction);
				} else {
					this.officeLabels[slot].tag = (Integer) 1;
					this.officeSlots[slot].setActionIndex(ownAction);
				}
			}

			// Vacancy pass. Slots 1 and 2 can be filled only by the king, slots 3 and 4 also by
			// the slot 1 holder, and slots 5 and 6 also by the slot 2 holder.
			TextDlgItem label;
			if (this.officeSlots[1].tag == null) {
				label = this.officeLabels[1];
				label.setVisible(false);
				if (ownNation && this.playerInfo.playerId == kingId) {
					label.tag = (Integer) 1;
					this.officeSlots[1].setActionIndex((byte) 15);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[1].setActionIndex((byte) 26);
				}
			}

			if (this.officeSlots[2].tag == null) {
				label = this.officeLabels[2];
				label.setVisible(false);
				if (ownNation && this.playerInfo.playerId == kingId) {
					label.tag = (Integer) 1;
					this.officeSlots[2].setActionIndex((byte) 16);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[2].setActionIndex((byte) 27);
				}
			}

			if (this.officeSlots[3].tag == null) {
				label = this.officeLabels[3];
				label.setVisible(false);
				if (ownNation
						&& (this.playerInfo.playerId == kingId || this.playerInfo.playerId == this.officeIds[1])) {
					label.tag = (Integer) 1;
					this.officeSlots[3].setActionIndex((byte) 17);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[3].setActionIndex((byte) 28);
				}
			}

			if (this.officeSlots[4].tag == null) {
				label = this.officeLabels[4];
				label.setVisible(false);
				if (ownNation
						&& (this.playerInfo.playerId == kingId || this.playerInfo.playerId == this.officeIds[1])) {
					label.tag = (Integer) 1;
					this.officeSlots[4].setActionIndex((byte) 18);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[4].setActionIndex((byte) 29);
				}
			}

			if (this.officeSlots[5].tag == null) {
				label = this.officeLabels[5];
				label.setVisible(false);
				if (ownNation
						&& (this.playerInfo.playerId == kingId || this.playerInfo.playerId == this.officeIds[2])) {
					label.tag = (Integer) 1;
					this.officeSlots[5].setActionIndex((byte) 19);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[5].setActionIndex((byte) 30);
				}
			}

			if (this.officeSlots[6].tag == null) {
				label = this.officeLabels[6];
				label.setVisible(false);
				if (ownNation
						&& (this.playerInfo.playerId == kingId || this.playerInfo.playerId == this.officeIds[2])) {
					label.tag = (Integer) 1;
					this.officeSlots[6].setActionIndex((byte) 20);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[6].setActionIndex((byte) 31);
				}
			}

			// From slot 7 on, a vacant slot in the player's own nation is always actionable. The
			// king or the superior holder gets one action index, and any other member gets
			// another. For another nation the bit is 0.
			if (this.officeSlots[7].tag == null) {
				label = this.officeLabels[7];
				label.setVisible(false);
				if (ownNation
						&& (this.playerInfo.playerId == kingId || this.playerInfo.playerId == this.officeIds[3])) {
					label.tag = (Integer) 1;
					this.officeSlots[7].setActionIndex((byte) 23);
				} else if (ownNation) {
					label.tag = (Integer) 1;
					this.officeSlots[7].setActionIndex((byte) 39);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[7].setActionIndex((byte) 44);
				}
			}

			if (this.officeSlots[8].tag == null) {
				label = this.officeLabels[8];
				label.setVisible(false);
				if (ownNation
						&& (this.playerInfo.playerId == kingId || this.playerInfo.playerId == this.officeIds[3])) {
					label.tag = (Integer) 1;
					this.officeSlots[8].setActionIndex((byte) 24);
				} else if (ownNation) {
					label.tag = (Integer) 1;
					this.officeSlots[8].setActionIndex((byte) 40);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[8].setActionIndex((byte) 45);
				}
			}

			if (this.officeSlots[9].tag == null) {
				label = this.officeLabels[9];
				label.setVisible(false);
				if (ownNation
						&& (this.playerInfo.playerId == kingId || this.playerInfo.playerId == this.officeIds[4])) {
					label.tag = (Integer) 1;
					this.officeSlots[9].setActionIndex((byte) 22);
				} else if (ownNation) {
					label.tag = (Integer) 1;
					this.officeSlots[9].setActionIndex((byte) 38);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[9].setActionIndex((byte) 43);
				}
			}

			if (this.officeSlots[10].tag == null) {
				label = this.officeLabels[10];
				label.setVisible(false);
				if (ownNation
						&& (this.playerInfo.playerId == kingId || this.playerInfo.playerId == this.officeIds[4])) {
					label.tag = (Integer) 1;
					this.officeSlots[10].setActionIndex((byte) 21);
				} else if (ownNation) {
					label.tag = (Integer) 1;
					this.officeSlots[10].setActionIndex((byte) 37);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[10].setActionIndex((byte) 42);
				}
			}

			if (this.officeSlots[11].tag == null) {
				label = this.officeLabels[11];
				label.setVisible(false);
				if (ownNation
						&& (this.playerInfo.playerId == kingId || this.playerInfo.playerId == this.officeIds[5])) {
					label.tag = (Integer) 1;
					this.officeSlots[11].setActionIndex((byte) 25);
				} else if (ownNation) {
					label.tag = (Integer) 1;
					this.officeSlots[11].setActionIndex((byte) 41);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[11].setActionIndex((byte) 46);
				}
			}

			if (this.officeSlots[12].tag == null) {
				label = this.officeLabels[12];
				label.setVisible(false);
				if (ownNation
						&& (this.playerInfo.playerId == kingId || this.playerInfo.playerId == this.officeIds[5])) {
					label.tag = (Integer) 1;
					this.officeSlots[12].setActionIndex((byte) 25);
				} else if (ownNation) {
					label.tag = (Integer) 1;
					this.officeSlots[12].setActionIndex((byte) 41);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[12].setActionIndex((byte) 46);
				}
			}

			if (this.officeSlots[13].tag == null) {
				label = this.officeLabels[13];
				label.setVisible(false);
				if (ownNation
						&& (this.playerInfo.playerId == kingId || this.playerInfo.playerId == this.officeIds[6])) {
					label.tag = (Integer) 1;
					this.officeSlots[13].setActionIndex((byte) 25);
				} else if (ownNation) {
					label.tag = (Integer) 1;
					this.officeSlots[13].setActionIndex((byte) 41);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[13].setActionIndex((byte) 46);
				}
			}

			if (this.officeSlots[14].tag == null) {
				label = this.officeLabels[14];
				label.setVisible(false);
				if (ownNation
						&& (this.playerInfo.playerId == kingId || this.playerInfo.playerId == this.officeIds[6])) {
					label.tag = (Integer) 1;
					this.officeSlots[14].setActionIndex((byte) 25);
				} else if (ownNation) {
					label.tag = (Integer) 1;
					this.officeSlots[14].setActionIndex((byte) 41);
				} else {
					label.tag = (Integer) 0;
					this.officeSlots[14].setActionIndex((byte) 46);
				}
			}

			// Marks page 1 as loaded, so onEnd will not request it again until the flag is
			// cleared.
			this.downloadRequested = true;
		}
	}

	public final void postResult(byte[] data) {
		GameNetHandler.backGround.post(new BattleReportTask(this, data));
	}

	public final void postEvent(byte[] data) {
		GameNetHandler.backGround.post(new WarReportLoader(this, data));
	}

	/**
	 * Applies one appointment or removal pushed by the server. It adjusts the affected slot and,
	 * when the player gains a superior office, the rights over its subordinate slots.
	 */
	public final synchronized void applyOfficeChange(byte[] data) {
		if (this.sceneManager != null) {
			String name = null;
			int holderId = GameSocketThread.readIntLE(data, 4);
			byte officeType = data[8];
			// A nonzero flag means appointed; the name string at 10 is read only when the flag is
			// exactly 1.
			byte appointed = data[9];
			if (appointed == 1) {
				name = GameSocketThread.readUnicodeString(data, 10);
			}

			// The nation byte sits at a fixed offset 28, independent of the name length. Updates
			// for any nation other than the one on screen are ignored.
			byte nation = data[28];
			if (this.playerNation == nation) {
				// Type 14 updates the page-2 list. Nothing happens until that list has been loaded
				// (dismissRequested); then the row whose TaskButton key matches the id is
				// refreshed on the background thread.
				if (officeType == 14) {
					if (this.dismissRequested) {
						for (Item row = this.officeList.topChildren; row != null; row = (Item) row.prev) {
							if (((TaskButton) row.tag).key == holderId) {
								PanelNode container = (PanelNode) row;
								GameNetHandler.backGround.post(new PanelRefreshTask(this, container));
								// A refreshed row stops being the highlighted one, so the next
								// highlight does not restore its color.
								if (this.selectedOfficeRow == container) {
									this.selectedOfficeRow = null;
								}

								return;
							}
						}
						return;
					}
				} else {
					int slotIndex;
					IdEntry holder;
					ActionHandler3 slot;
					TextDlgItem label;
					switch (officeType) {
					case 1:
						// A new king is marked online, shown in the online color and stored in the
						// slot, toggle and pendingOffice, as applyOfficeList does.
						if (appointed > 0) {
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							this.officeIds[0] = holderId;
							this.officeLabels[0].setItemText(name);
							this.officeLabels[0].setVisible(true);
							this.officeLabels[0].setItemTextColor(-16728064);
							this.officeSlots[0].tag = holder;
							this.officeToggle1.tag = holder;
							this.pendingOffice = holder;
							this.officeToggle2.setVisible(false);
							if (holderId == this.playerInfo.playerId) {
								this.officeLabels[0].tag = (Integer) 1;
								this.officeToggle1.setRectId(2);

								// When the player becomes king, every other slot becomes
								// actionable. Vacant slots 1 to 10 get the index from
								// vacantActions and slots 11 to 14 get 25. Filled slots 1 to 10
								// get that index + 32 and slots 11 to 14 get 57. Example: slot 3
								// gets 17 when vacant and 49 when filled.
								byte[] vacantActions = { 0, 15, 16, 17, 18, 19, 20, 23, 24, 22, 21 };
								for (int index = 1; index < this.officeSlots.length; ++index) {
									this.officeLabels[index].tag = (Integer) 1;
									if (this.officeSlots[index].tag == null) {
										if (index >= 11) {
											this.officeSlots[index].setActionIndex((byte) 25);
										} else {
											this.officeSlots[index].setActionIndex(vacantActions[index]);
										}
									} else if (index >= 11) {
										this.officeSlots[index].setActionIndex((byte) 57);
									} else {
										this.officeSlots[index].setActionIndex((byte) (vacantActions[index] + 32));
									}
								}
							} else {
								// When someone else becomes king, the player loses only the king
								// slot's permission here; other slots keep their current rights.
								this.officeToggle1.setRectId(1);
								this.officeLabels[0].tag = (Integer) 0;
							}
						} else {
							// Vacant throne: both toggles are shown ungreyed and the king slot
							// becomes actionable for the player.
							this.officeSlots[0].tag = null;
							this.officeIds[0] = 0;
							this.pendingOffice = null;
							this.officeToggle1.tag = null;
							this.officeToggle1.setRectId(2);
							this.officeToggle2.setVisible(true);
							this.officeToggle1.setGrey(false);
							this.officeToggle2.setGrey(false);
							this.officeLabels[0].tag = (Integer) 1;
							this.officeLabels[0].setVisible(false);
						}
						break;
					case 2:
						if (appointed > 0) {
							this.officeIds[1] = holderId;
							slot = this.officeSlots[1];
							label = this.officeLabels[1];
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							slot.tag = holder;
							label.setItemText(name);
							label.setVisible(true);
							label.setItemTextColor(-16728064);
							// A player appointed to slot 1 gains rights over slots 3 and 4. Each
							// gets the filled action (49, 50) when occupied or the vacant one (17,
							// 18) when empty.
							if (holderId == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 47);
								if (this.officeSlots[3].tag != null) {
									this.officeSlots[3].setActionIndex((byte) 49);
								} else {
									this.officeSlots[3].setActionIndex((byte) 17);
								}

								this.officeLabels[3].tag = (Integer) 1;
								if (this.officeSlots[4].tag != null) {
									this.officeSlots[4].setActionIndex((byte) 50);
								} else {
									this.officeSlots[4].setActionIndex((byte) 18);
								}

								this.officeLabels[4].tag = (Integer) 1;
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 4);
							}
						} else {
							this.officeIds[1] = 0;
							slot = this.officeSlots[1];
							label = this.officeLabels[1];
							label.setVisible(false);
							// officeIds[0] holds the current king's id (0 when there is none), set
							// by applyOfficeList or by the king case above. Vacated slots check it
							// to decide who may refill them.
							if (this.officeIds[0] == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 15);
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 26);
							}
						}
						break;
					case 3:
						if (appointed > 0) {
							this.officeIds[2] = holderId;
							slot = this.officeSlots[2];
							label = this.officeLabels[2];
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							slot.tag = holder;
							label.setItemText(name);
							label.setVisible(true);
							label.setItemTextColor(-16728064);
							// A player appointed to slot 2 gains rights over slots 5 and 6 in the
							// same way.
							if (holderId == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 48);
								if (this.officeSlots[5].tag != null) {
									this.officeSlots[5].setActionIndex((byte) 51);
								} else {
									this.officeSlots[5].setActionIndex((byte) 19);
								}

								this.officeLabels[5].tag = (Integer) 1;
								if (this.officeSlots[6].tag != null) {
									this.officeSlots[6].setActionIndex((byte) 52);
								} else {
									this.officeSlots[6].setActionIndex((byte) 20);
								}

								this.officeLabels[6].tag = (Integer) 1;
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 5);
							}
						} else {
							this.officeIds[2] = 0;
							slot = this.officeSlots[2];
							label = this.officeLabels[2];
							label.setVisible(false);
							if (this.officeIds[0] == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 16);
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 27);
							}
						}
						break;
					case 4:
						if (appointed > 0) {
							this.officeIds[5] = holderId;
							slot = this.officeSlots[5];
							label = this.officeLabels[5];
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							slot.tag = holder;
							label.setItemText(name);
							label.setVisible(true);
							label.setItemTextColor(-16728064);
							// Holding slot 5 grants rights over slots 11 and 12: 57 when filled,
							// 25 when vacant.
							if (holderId == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 51);
								if (this.officeSlots[11].tag != null) {
									this.officeSlots[11].setActionIndex((byte) 57);
								} else {
									this.officeSlots[11].setActionIndex((byte) 25);
								}

								this.officeLabels[11].tag = (Integer) 1;
								if (this.officeSlots[12].tag != null) {
									this.officeSlots[12].setActionIndex((byte) 57);
								} else {
									this.officeSlots[12].setActionIndex((byte) 25);
								}

								this.officeLabels[12].tag = (Integer) 1;
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 8);
							}
						} else {
							this.officeIds[5] = 0;
							slot = this.officeSlots[5];
							label = this.officeLabels[5];
							label.setVisible(false);
							// A vacated slot 5 stays actionable for the king or the slot 2 holder;
							// anyone else gets action 30.
							if (this.officeIds[0] != this.playerInfo.playerId && this.officeIds[2] != this.playerInfo.playerId) {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 30);
							} else {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 19);
							}
						}
						break;
					case 5:
						if (appointed > 0) {
							this.officeIds[6] = holderId;
							slot = this.officeSlots[6];
							label = this.officeLabels[6];
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							slot.tag = holder;
							label.setItemText(name);
							label.setVisible(true);
							label.setItemTextColor(-16728064);
							// Holding slot 6 grants rights over slots 13 and 14 in the same way.
							if (holderId == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 52);
								if (this.officeSlots[13].tag != null) {
									this.officeSlots[13].setActionIndex((byte) 57);
								} else {
									this.officeSlots[13].setActionIndex((byte) 25);
								}

								this.officeLabels[13].tag = (Integer) 1;
								if (this.officeSlots[14].tag != null) {
									this.officeSlots[14].setActionIndex((byte) 57);
								} else {
									this.officeSlots[14].setActionIndex((byte) 25);
								}

								this.officeLabels[14].tag = (Integer) 1;
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 9);
							}
						} else {
							this.officeIds[6] = 0;
							slot = this.officeSlots[6];
							label = this.officeLabels[6];
							label.setVisible(false);
							if (this.officeIds[0] != this.playerInfo.playerId && this.officeIds[2] != this.playerInfo.playerId) {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 31);
							} else {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 20);
							}
						}
						break;
					case 6:
						if (appointed > 0) {
							this.officeIds[3] = holderId;
							slot = this.officeSlots[3];
							label = this.officeLabels[3];
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							slot.tag = holder;
							label.setItemText(name);
							label.setVisible(true);
							label.setItemTextColor(-16728064);
							// Holding slot 3 grants rights over slots 7 and 8: 55 and 56 when
							// filled, 23 and 24 when vacant.
							if (holderId == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 49);
								if (this.officeSlots[7].tag != null) {
									this.officeSlots[7].setActionIndex((byte) 55);
								} else {
									this.officeSlots[7].setActionIndex((byte) 23);
								}

								this.officeLabels[7].tag = (Integer) 1;
								if (this.officeSlots[8].tag != null) {
									this.officeSlots[8].setActionIndex((byte) 56);
								} else {
									this.officeSlots[8].setActionIndex((byte) 24);
								}

								this.officeLabels[8].tag = (Integer) 1;
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 6);
							}
						} else {
							this.officeIds[3] = 0;
							slot = this.officeSlots[3];
							label = this.officeLabels[3];
							label.setVisible(false);
							if (this.officeIds[0] != this.playerInfo.playerId && this.officeIds[1] != this.playerInfo.playerId) {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 28);
							} else {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 17);
							}
						}
						break;
					case 7:
						if (appointed > 0) {
							this.officeIds[4] = holderId;
							slot = this.officeSlots[4];
							label = this.officeLabels[4];
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							slot.tag = holder;
							label.setItemText(name);
							label.setVisible(true);
							label.setItemTextColor(-16728064);
							// Holding slot 4 grants rights over slots 9 and 10: 54 and 53 when
							// filled, 22 and 21 when vacant.
							if (holderId == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 50);
								if (this.officeSlots[9].tag != null) {
									this.officeSlots[9].setActionIndex((byte) 54);
								} else {
									this.officeSlots[9].setActionIndex((byte) 22);
								}

								this.officeLabels[9].tag = (Integer) 1;
								if (this.officeSlots[10].tag != null) {
									this.officeSlots[10].setActionIndex((byte) 53);
								} else {
									this.officeSlots[10].setActionIndex((byte) 21);
								}

								this.officeLabels[10].tag = (Integer) 1;
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 7);
							}
						} else {
							this.officeIds[4] = 0;
							slot = this.officeSlots[4];
							label = this.officeLabels[4];
							label.setVisible(false);
							if (this.officeIds[0] != this.playerInfo.playerId && this.officeIds[1] != this.playerInfo.playerId) {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 29);
							} else {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 18);
							}
						}
						break;
					case 8:
						if (appointed > 0) {
							// Like applyOfficeList, an appointment fills slot 11 when it is empty
							// and slot 12 otherwise.
							if (this.officeSlots[11].tag == null) {
								slotIndex = 11;
							} else {
								slotIndex = 12;
							}

							this.officeIds[slotIndex] = holderId;
							slot = this.officeSlots[slotIndex];
							label = this.officeLabels[slotIndex];
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							slot.tag = holder;
							label.setItemText(name);
							label.setVisible(true);
							label.setItemTextColor(-16728064);
							if (holderId == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 57);
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 14);
							}
						} else {
							// A removal frees the slot whose holder key matches the id. When slot
							// 11 does not match, slot 12 is freed.
							if (this.officeSlots[11].tag != null && ((IdEntry) this.officeSlots[11].tag).key == holderId) {
								slotIndex = 11;
							} else {
								slotIndex = 12;
							}

							this.officeIds[slotIndex] = 0;
							slot = this.officeSlots[slotIndex];
							label = this.officeLabels[slotIndex];
							label.setVisible(false);
							// A freed slot 11 or 12 stays actionable for the king or the slot 5
							// holder. Anyone else gets action 41 with bit 0.
							if (this.officeIds[0] != this.playerInfo.playerId && this.officeIds[5] != this.playerInfo.playerId) {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 41);
							} else {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 25);
							}
						}
						break;
					case 9:
						if (appointed > 0) {
							if (this.officeSlots[13].tag == null) {
								slotIndex = 13;
							} else {
								slotIndex = 14;
							}

							this.officeIds[slotIndex] = holderId;
							slot = this.officeSlots[slotIndex];
							label = this.officeLabels[slotIndex];
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							slot.tag = holder;
							label.setItemText(name);
							label.setVisible(true);
							label.setItemTextColor(-16728064);
							if (holderId == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 57);
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 14);
							}
						} else {
							// Same lookup for slots 13 and 14, with the slot 6 holder as superior.
							if (this.officeSlots[13].tag != null && ((IdEntry) this.officeSlots[13].tag).key == holderId) {
								slotIndex = 13;
							} else {
								slotIndex = 14;
							}

							this.officeIds[slotIndex] = 0;
							slot = this.officeSlots[slotIndex];
							label = this.officeLabels[slotIndex];
							label.setVisible(false);
							if (this.officeIds[0] != this.playerInfo.playerId && this.officeIds[6] != this.playerInfo.playerId) {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 41);
							} else {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 25);
							}
						}
						break;
					case 10:
						if (appointed > 0) {
							this.officeIds[8] = holderId;
							slot = this.officeSlots[8];
							label = this.officeLabels[8];
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							slot.tag = holder;
							label.setItemText(name);
							label.setVisible(true);
							label.setItemTextColor(-16728064);
							// Slots 7 to 10 have no subordinates, so a change there touches only
							// its own slot.
							if (holderId == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 56);
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 13);
							}
						} else {
							this.officeIds[8] = 0;
							slot = this.officeSlots[8];
							label = this.officeLabels[8];
							label.setVisible(false);
							if (this.officeIds[0] != this.playerInfo.playerId && this.officeIds[3] != this.playerInfo.playerId) {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 40);
							} else {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 24);
							}
						}
						break;
					case 11:
						if (appointed > 0) {
							this.officeIds[7] = holderId;
							slot = this.officeSlots[7];
							label = this.officeLabels[7];
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							slot.tag = holder;
							label.setItemText(name);
							label.setVisible(true);
							label.setItemTextColor(-16728064);
							if (holderId == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 55);
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 12);
							}
						} else {
							this.officeIds[7] = 0;
							slot = this.officeSlots[7];
							label = this.officeLabels[7];
							label.setVisible(false);
							if (this.officeIds[0] != this.playerInfo.playerId && this.officeIds[3] != this.playerInfo.playerId) {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 39);
							} else {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 23);
							}
						}
						break;
					case 12:
						if (appointed > 0) {
							this.officeIds[9] = holderId;
							slot = this.officeSlots[9];
							label = this.officeLabels[9];
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							slot.tag = holder;
							label.setItemText(name);
							label.setVisible(true);
							label.setItemTextColor(-16728064);
							if (holderId == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 54);
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 11);
							}
						} else {
							this.officeIds[9] = 0;
							slot = this.officeSlots[9];
							label = this.officeLabels[9];
							label.setVisible(false);
							if (this.officeIds[0] != this.playerInfo.playerId && this.officeIds[4] != this.playerInfo.playerId) {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 38);
							} else {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 22);
							}
						}
						break;
					case 13:
						if (appointed > 0) {
							this.officeIds[10] = holderId;
							slot = this.officeSlots[10];
							label = this.officeLabels[10];
							holder = new IdEntry();
							holder.key = holderId;
							holder.online = 1;
							holder.label = name;
							slot.tag = holder;
							label.setItemText(name);
							label.setVisible(true);
							label.setItemTextColor(-16728064);
							if (holderId == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 53);
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 10);
							}
						} else {
							this.officeIds[10] = 0;
							slot = this.officeSlots[10];
							label = this.officeLabels[10];
							label.setVisible(false);
							// Written the other way round but the same rule: the king or the slot
							// 4 holder keeps rights over a freed slot 10.
							if (this.officeIds[0] == this.playerInfo.playerId || this.officeIds[4] == this.playerInfo.playerId) {
								label.tag = (Integer) 1;
								slot.setActionIndex((byte) 21);
							} else {
								label.tag = (Integer) 0;
								slot.setActionIndex((byte) 37);
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	public final void postNotice(byte[] data) {
		// Only posts the raw reply to the background thread; any parsing happens in that task.
		GameNetHandler.backGround.post(new DefenseReportTask(this, data));
	}

	public final void postStatus(byte[] data) {
		// Copying the field first means the null check and the call use the same reference even if
		// onFinish(Window, short) clears it meanwhile. The busy marker drops before the task runs.
		ActionHandler3 button = this.actionButton;
		if (button != null) {
			button.setVisible(false);
		}
		GameNetHandler.backGround.post(new MessageReportTask(this, data));
	}

	public final void postSync(byte[] data) {
		// Posts the raw bytes with this screen to the background thread, like the other post
		// methods.
		GameNetHandler.backGround.post(new BattleTimelineLoader(this, data));
	}
}
