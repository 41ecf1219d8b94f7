/*
 * Runs the pre-battle room of a PVP match. One shared instance opens a dialog window, fills its
 * seats and hero list from the server's room packet, and lets the player pick a hero and its
 * skills before a countdown ends. enterBattle() parses the room packet and enqueues a timer entry
 * on the shared scheduler. onPlayerReady() and onHeroGranted() apply later server updates, and
 * onEvent(Item, short) turns clicks into outgoing packets 196, 197 and 198. The -7 event handler
 * animates the status text; when the countdown runs out, it sends a random owned hero if none was
 * sent and then closes the window. Widgets are looked up in onFinish() and dropped in
 * onFinish(Window, short), so a non-null session is how the update methods tell that a room is
 * open.
 */
package com.SybeNex.mGame;

import java.util.Random;

public final class BattleRoomScreen extends ObjectBase implements ActionListener {
    /**
     * Created on the first enterBattle() call and kept afterwards; each new room reuses it.
     */
    public static BattleRoomScreen instance;

    /**
     * Packet layout after a 4-byte header: an int countdown at 4, mode at 8, own side at 9 and the
     * player-row count at 10. Then come 40-byte player rows from 11, a hero count byte and
     * variable-length hero records. Widgets are filled in place, so the dialog must already exist,
     * which the onFinish() call below ensures.
     */
    public static void enterBattle(byte[] bs) {
        // Any open match-search screen is reset before the room takes over.
        if (PvpMatchScreen.instance != null) {
            PvpMatchScreen.instance.reset();
        }
        if (instance == null) {
            instance = new BattleRoomScreen();
        }
        // onFinish() builds the window only when session is null. On an already open room it
        // closes the window instead, so an open room is reused as it is.
        if (instance.session == null) {
            instance.onFinish();
        }
        BattleRoomScreen room = instance;
        // The countdown is the sent value minus 30000, floored at 0, and is compared with elapsed
        // milliseconds: a sent 45000 gives 15000, shown as 15 seconds, while anything at or under
        // 30000 gives 0.
        int base = GameSocketThread.readIntLE(bs, 4) - 30000;
        int duration = base < 0 ? 0 : base;
        byte mode = bs[8];
        byte sideFlag = bs[9];
        byte count = bs[10];
        int selectedKey = 0;
        room.battleMode = mode;
        BitmapItem[] names;
        TextDlgItem[] texts;
        BitmapItem[] subNames;
        TextDlgItem[] subTexts;
        ActionHandler3[] slots;
        ActionHandler3[] statusSlots;
        // Mode 0 uses the three-seat panels (seat panel A for this side, roster panel B for the
        // other); any other mode uses the five-seat panels C and B. The local arrays then point at
        // whichever set is visible, so the row loop below does not depend on the mode.
        if (mode == 0) {
            room.seatPanelA.setVisible(true);
            room.seatPanelC.setVisible(false);
            room.rosterPanelB.setVisible(true);
            room.seatPanelB.setVisible(false);
            slots = room.seatSlotsA;
            statusSlots = room.seatStatusA;
            names = room.seatNamesA;
            texts = room.seatTextA;
            subNames = room.rosterNamesB;
            subTexts = room.rosterTextB;
        } else {
            room.seatPanelA.setVisible(false);
            room.seatPanelC.setVisible(true);
            room.rosterPanelB.setVisible(false);
            room.seatPanelB.setVisible(true);
            slots = room.seatSlotsC;
            statusSlots = room.seatStatusC;
            names = room.seatNamesC;
            texts = room.seatTextC;
            subNames = room.seatNamesB;
            subTexts = room.seatTextB;
        }
        BattleScene gameState = GameNetHandler.gameState;
        int offset = 11;
        int seatIndex = 0;
        int rosterIndex = 0;
        // sideFlag 1 gives mode button A action 0 and B action 1; any other value swaps them.
        if (sideFlag == 1) {
            room.modeButtonA.setActionIndex((byte) 0);
            room.modeButtonB.setActionIndex((byte) 1);
        } else {
            room.modeButtonA.setActionIndex((byte) 1);
            room.modeButtonB.setActionIndex((byte) 0);
        }
        // Each player row is 40 bytes: the side byte plus one skipped byte, an unused short,
        // server id, team code, ready short, player id, tag, key and an 18-byte name field. The
        // name is read as a string, but the offset always advances by the full 18.
        while (count > 0) {
            count = (byte) (count - 1);
            byte rowSide = bs[offset];
            offset += 2;
            GameSocketThread.readShortLE(bs, offset);
            offset += 2;
            short serverId = GameSocketThread.readShortLE(bs, offset);
            offset += 2;
            short teamCode = GameSocketThread.readShortLE(bs, offset);
            offset += 2;
            short ready = GameSocketThread.readShortLE(bs, offset);
            offset += 2;
            int playerId = GameSocketThread.readIntLE(bs, offset);
            offset += 4;
            int tag = GameSocketThread.readIntLE(bs, offset);
            offset += 4;
            int keyId = GameSocketThread.readIntLE(bs, offset);
            offset += 4;
            String name = GameSocketThread.readUnicodeString(bs, offset);
            offset += 18;
            // Rows on this client's side fill the own seats in order, and all other rows fill the
            // opponent roster; the indexes only grow, so packet order decides seat order.
            if (rowSide == sideFlag) {
                // The own row must match both the player id and the server id. Its tag becomes
                // ownerId, which onPlayerReady() compares with incoming ids.
                if (playerId == gameState.playerId && serverId == gameState.mapId2) {
                    room.ownerId = tag;
                    slots[seatIndex].setSelected(true);
                    // A nonzero ready value on the own row puts the room into much the same locked
                    // state a start click leaves. It sets battleStarted so the countdown will not
                    // auto-pick, and keeps keyId so the chosen hero can be reselected below.
                    if (ready > 0) {
                        room.statusLabel.setVisible(true);
                        room.startButton.setGrey(true);
                        room.startButton.inited = false;
                        room.cancelButton.setGrey(true);
                        room.cancelButton.inited = false;
                        room.readyLabel.setVisible(true);
                        room.rosterPanelA.inited = false;
                        room.battleStarted = true;
                        selectedKey = keyId;
                    }
                }
                // The tag stored here, not playerId, is what onPlayerReady() later matches to find
                // this seat.
                names[seatIndex].tag = Integer.valueOf(tag);
                names[seatIndex].setImageId(PvpMatchScreen.mapTeamCode(teamCode));
                // The name prefix tells whether the player is on this client's server (本服) or
                // another one (外服).
                if (gameState.mapId2 == serverId) {
                    names[seatIndex].text4 = (new StringBuilder("本服-")).append(name).toString();
                } else {
                    names[seatIndex].text4 = (new StringBuilder("外服-")).append(name).toString();
                }
                // Own-side seats pass the ready value to setItemInfo, the same call
                // onPlayerReady() makes with its hero code; otherwise the seat's text8 says the
                // character still awaits confirmation.
                if (ready != 0) {
                    statusSlots[seatIndex].setItemInfo(ready, (byte) 0, true, (short) 0, (short) 0, false, false,
                            false, (short) 0, (short) 0);
                    statusSlots[seatIndex].text8 = "就绪";
                    texts[seatIndex].setItemText("就绪");
                } else {
                    statusSlots[seatIndex].text8 = "等待确认角色!";
                }
                seatIndex++;
            } else {
                subNames[rosterIndex].tag = Integer.valueOf(tag);
                subNames[rosterIndex].setImageId(PvpMatchScreen.mapTeamCode(teamCode));
                if (gameState.mapId2 == serverId) {
                    subNames[rosterIndex].text4 = (new StringBuilder("本服-")).append(name).toString();
                } else {
                    subNames[rosterIndex].text4 = (new StringBuilder("外服-")).append(name).toString();
                }
                if (ready != 0) {
                    subTexts[rosterIndex].setItemText("就绪");
                }
                rosterIndex++;
            }
        }
        // offset now points at the hero count, and pos10 tracks the start of each hero record
        // after it.
        int pos10 = offset + 1;
        byte heroTotal = bs[offset];
        room.heroCount = heroTotal;
        byte slot = 0;
        // Each hero record is 20 fixed bytes (group, hero id, sub id, icon id, four skill ids,
        // four slot tags, owned count), followed by the name and description strings.
        while (slot < heroTotal) {
            MonsterData hero = new MonsterData();
            hero.statusNames = new String[4];
            int pos11 = pos10 + 1;
            hero.groupId = bs[pos10];
            int pos12 = pos11 + 2;
            hero.heroId = GameSocketThread.readShortLE(bs, pos11);
            int pos13 = pos12 + 2;
            hero.heroSubId = GameSocketThread.readShortLE(bs, pos12);
            int pos14 = pos13 + 2;
            hero.iconId = GameSocketThread.readShortLE(bs, pos13);
            // The icon id is one higher when this client is on side 2.
            if (sideFlag == 2) {
                hero.iconId = (short) (hero.iconId + 1);
            }
            hero.skillIds = new short[4];
            hero.skillIds[0] = GameSocketThread.readShortLE(bs, pos14);
            int pos15 = pos14 + 2;
            hero.skillIds[1] = GameSocketThread.readShortLE(bs, pos15);
            int pos16 = pos15 + 2;
            hero.skillIds[2] = GameSocketThread.readShortLE(bs, pos16);
            int pos17 = pos16 + 2;
            hero.skillIds[3] = GameSocketThread.readShortLE(bs, pos17);
            int pos18 = pos17 + 2;
            hero.slotTags = new byte[4];
            byte[] tags = hero.slotTags;
            int pos19 = pos18 + 1;
            tags[0] = bs[pos18];
            int pos20 = pos19 + 1;
            tags[1] = bs[pos19];
            int pos21 = pos20 + 1;
            tags[2] = bs[pos20];
            int pos22 = pos21 + 1;
            tags[3] = bs[pos21];
            int pos23 = pos22 + 1;
            hero.ownedCount = bs[pos22];
            hero.heroName = GameSocketThread.readUnicodeString(bs, pos23);
            // Each string takes two bytes per character plus two more, so a 3-character name
            // advances 8 bytes.
            int pos24 = pos23 + (hero.heroName.length() * 2 + 2);
            hero.heroDesc = GameSocketThread.readUnicodeString(bs, pos24);
            int pos25 = pos24 + (hero.heroDesc.length() * 2 + 2);
            // Only ten slots exist (ids 70 to 79), and slot i always shows hero record i.
            room.teamSlots[slot].setIconFile(hero.heroSubId);
            room.teamSlots[slot].tag = hero;
            room.teamSlots[slot].text8 = (new StringBuilder(String.valueOf(hero.heroName)))
                    .append("\r\n").append(hero.heroDesc).toString();
            // selectedKey packs the group id in its low byte and the hero id above it, so a key of
            // 0x0305 matches group 5, hero 3. A matching hero is reselected with its icon and four
            // skill slots, as a click on codes 70 to 79 would, but no packet is sent.
            if (selectedKey != 0 && hero.groupId == (byte) (selectedKey & 255)
                    && hero.heroId == selectedKey >> 8) {
                room.selectedSlot = room.teamSlots[slot];
                room.selectedSlot.setSelected(true);
                room.selectedHero = hero;
                room.heroPanel.setGid(room.selectedHero.iconId, (byte) 0, (byte) 1, (byte) -1, false);
                for (int i = 0; i < 4; i++) {
                    room.heroSlots[i].changeGid(room.selectedHero.skillIds[i], 0);
                    room.heroSlots[i].tag = Byte.valueOf(room.selectedHero.slotTags[i]);
                    room.heroSlots[i].setGrey(false);
                }
            }
            pos10 = pos25;
            slot = (byte) (slot + 1);
        }
        // The countdown restarts from now; calling isCountdownOver() at once puts the first value
        // in the label.
        room.countdownDuration = duration;
        room.startTime = System.currentTimeMillis();
        room.isCountdownOver();
        // The timer entry is enqueued only once per window; onFinish(Window, short) marks it done
        // and clears it.
        if (room.refreshTimer == null) {
            AniMovieThread movieThread = GameNetHandler.scheduler;
            room.refreshTimer = movieThread.enqueue(room, 1000);
        }
    }

    /**
     * Non-null only while the dialog is open; it is cleared only in onFinish(Window, short).
     */
    Window session;
    BitmapItem startButton;
    BitmapItem cancelButton;
    ActionHandler3 modeButtonA;
    ActionHandler3 modeButtonB;
    /**
     * Battle-starting text with zero to three dots, cycled by the -7 event while the status label
     * is visible.
     */
    public static final String[] loadingFrames = new String[]{"开战中", "开战中.", "开战中..", "开战中..."};
    PanelNode rosterPanelA;
    PanelNode rosterPanelB;
    PanelNode seatPanelA;
    PanelNode seatPanelB;
    PanelNode seatPanelC;
    TextDlgItem statusLabel;
    BitmapItem countdownLabel;
    ActionHandler3 heroPanel;
    ActionHandler3[] heroSlots;
    ActionHandler3[] teamSlots;
    ActionHandler3[] seatSlotsA;
    BitmapItem[] seatNamesA;
    ActionHandler3[] seatStatusA;
    TextDlgItem[] seatTextA;
    ActionHandler3[] rosterSlotsB;
    BitmapItem[] rosterNamesB;
    TextDlgItem[] rosterTextB;
    ActionHandler3[] seatSlotsC;
    BitmapItem[] seatNamesC;
    ActionHandler3[] seatStatusC;
    TextDlgItem[] seatTextC;
    ActionHandler3[] seatSlotsB;
    BitmapItem[] seatNamesB;
    TextDlgItem[] seatTextB;
    BitmapItem readyLabel;
    SlotEntry refreshTimer;
    /**
     * True once this client has sent its hero choice or the server reports its row ready; it stops
     * the countdown from auto-picking.
     */
    boolean battleStarted;
    ChatHelper dialog;
    MonsterData selectedHero;
    ActionHandler3 selectedSlot;
    long startTime;
    /**
     * Milliseconds, measured from startTime.
     */
    int countdownDuration;
    int frameIndex;
    byte battleMode;
    /**
     * Number of valid entries in teamSlots; the auto-pick wraps within it.
     */
    byte heroCount;
    /**
     * The tag of this client's own player row.
     */
    int ownerId;

    @Override
    protected final byte onFinish() {
        synchronized (this) {
            if (this.session == null) {
                this.frameIndex = 0;
                LoadRequest payload = new LoadRequest();
                byte[] layout = BackGround.loadResource(176, (byte) 9, payload);
                this.session = BackGround.netHandler.createDialog(layout, 0, (ActionListener) this);
                this.countdownLabel = (BitmapItem) this.session.findChildById(1);
                this.startButton = (BitmapItem) this.session.findChildById(30);
                this.cancelButton = (BitmapItem) this.session.findChildById(38);
                this.modeButtonA = (ActionHandler3) this.session.findChildById(31);
                this.modeButtonB = (ActionHandler3) this.session.findChildById(32);
                this.rosterPanelA = (PanelNode) this.session.findChildById(40);
                this.readyLabel = (BitmapItem) this.session.findChildById(90);
                this.rosterPanelA.calcItemSizeAndPos();
                this.heroPanel = (ActionHandler3) this.session.findChildById(50);
                // Hero slots use ids 70 to 79 inside roster panel A and skill slots use ids 60 to
                // 63 in the window, the same codes onEvent(Item, short) switches on.
                this.teamSlots = new ActionHandler3[10];
                this.heroSlots = new ActionHandler3[4];
                int i = 0;
                while (i < 10) {
                    this.teamSlots[i] = (ActionHandler3) this.rosterPanelA.findChildById(i + 70);
                    i += 1;
                }

                i = 0;
                while (i < 4) {
                    this.heroSlots[i] = (ActionHandler3) this.session.findChildById(i + 60);
                    // Skill slots stay grey until a hero is selected.
                    this.heroSlots[i].setGrey(true);
                    i += 1;
                }

                this.seatPanelA = (PanelNode) this.session.findChildById(41);
                this.seatPanelA.calcItemSizeAndPos();
                this.seatPanelC = (PanelNode) this.session.findChildById(42);
                this.seatPanelC.calcItemSizeAndPos();
                this.rosterPanelB = (PanelNode) this.session.findChildById(43);
                this.rosterPanelB.calcItemSizeAndPos();
                this.seatPanelB = (PanelNode) this.session.findChildById(44);
                this.seatPanelB.calcItemSizeAndPos();
                this.statusLabel = (TextDlgItem) this.session.findChildById(33);
                // The three-seat panels hold slots at ids 10-12, status at 13-15, names at 20-22
                // and text at 60-62; the five-seat panels below use 10-14, 15-19, 20-24 and 60-64.
                // Opponent panels have no status widgets.
                this.seatSlotsA = new ActionHandler3[3];
                this.seatNamesA = new BitmapItem[3];
                this.seatStatusA = new ActionHandler3[3];
                this.seatTextA = new TextDlgItem[3];
                this.rosterSlotsB = new ActionHandler3[3];
                this.rosterNamesB = new BitmapItem[3];
                this.rosterTextB = new TextDlgItem[3];
                i = 0;
                while (i < 3) {
                    this.seatSlotsA[i] = (ActionHandler3) this.seatPanelA.findChildById(i + 10);
                    this.seatStatusA[i] = (ActionHandler3) this.seatPanelA.findChildById(i + 13);
                    this.seatNamesA[i] = (BitmapItem) this.seatPanelA.findChildById(i + 20);
                    this.seatTextA[i] = (TextDlgItem) this.seatPanelA.findChildById(i + 60);
                    this.seatTextA[i].setFontId(1);
                    this.rosterSlotsB[i] = (ActionHandler3) this.rosterPanelB.findChildById(i + 10);
                    this.rosterNamesB[i] = (BitmapItem) this.rosterPanelB.findChildById(i + 20);
                    this.rosterTextB[i] = (TextDlgItem) this.rosterPanelB.findChildById(i + 60);
                    this.rosterTextB[i].setFontId(1);
                    i += 1;
                }

                this.seatSlotsC = new ActionHandler3[5];
                this.seatNamesC = new BitmapItem[5];
                this.seatStatusC = new ActionHandler3[5];
                this.seatTextC = new TextDlgItem[5];
                this.seatSlotsB = new ActionHandler3[5];
                this.seatNamesB = new BitmapItem[5];
                this.seatTextB = new TextDlgItem[5];
                i = 0;
                while (i < 5) {
                    this.seatSlotsC[i] = (ActionHandler3) this.seatPanelC.findChildById(i + 10);
                    this.seatStatusC[i] = (ActionHandler3) this.seatPanelC.findChildById(i + 15);
                    this.seatNamesC[i] = (BitmapItem) this.seatPanelC.findChildById(i + 20);
                    this.seatTextC[i] = (TextDlgItem) this.seatPanelC.findChildById(i + 60);
                    this.seatTextC[i].setFontId(1);
                    this.seatSlotsB[i] = (ActionHandler3) this.seatPanelB.findChildById(i + 10);
                    this.seatNamesB[i] = (BitmapItem) this.seatPanelB.findChildById(i + 20);
                    this.seatTextB[i] = (TextDlgItem) this.seatPanelB.findChildById(i + 60);
                    this.seatTextB[i].setFontId(1);
                    i += 1;
                }

                // Each new window starts with no hero sent.
                this.battleStarted = false;
                BackGround.netHandler.showDialog(this.session, true);
            } else {
                BackGround.netHandler.hideWindow(this.session);
                BackGround.netHandler.removeDialog(this.session);
            }

            return (byte) 0;
        }
    }

    /**
     * Applies a server notice that one player is ready: mode at 4, player id at 5 and hero code at
     * 13; the int at 15 is read and discarded. The player is found by seat tag, first among own
     * seats, then among opponents, and only the first match is updated.
     */
    public final void onPlayerReady(byte[] bs) {
        synchronized (this) {
            if (this.session != null) {
                byte mode = bs[4];
                int playerId = GameSocketThread.readIntLE(bs, 5);
                short heroCode = GameSocketThread.readShortLE(bs, 13);
                this.battleMode = mode;
                GameSocketThread.readIntLE(bs, 15);
                BitmapItem[] names;
                ActionHandler3[] statusSlots;
                TextDlgItem[] texts;
                TextDlgItem[] subTexts;
                BitmapItem[] subNames;
                int i;
                // Uses the mode from this packet, not the one from enterBattle(), to choose the
                // seat set.
                if (mode == 0) {
                    statusSlots = this.seatStatusA;
                    subNames = this.rosterNamesB;
                    names = this.seatNamesA;
                    subTexts = this.rosterTextB;
                    texts = this.seatTextA;
                } else {
                    names = this.seatNamesC;
                    subNames = this.seatNamesB;
                    statusSlots = this.seatStatusC;
                    texts = this.seatTextC;
                    subTexts = this.seatTextB;
                }

                i = 0;
                while (i < names.length) {
                    if (names[i].tag != null && ((Integer) names[i].tag).intValue() == playerId) {
                        statusSlots[i].setItemInfo(heroCode, (byte) 0, true, (short) 0, (short) 0, false, false, false,
                                (short) 0, (short) 0);
                        statusSlots[i].text8 = "玩家已经就绪";
                        texts[i].setItemText("就绪");
                        // When the ready player is this client, roster panel A has inited cleared,
                        // as enterBattle() does for an own row that is already ready.
                        if (this.ownerId == playerId) {
                            this.rosterPanelA.inited = false;
                        }
                        return;
                    }
                    i++;
                }

                i = 0;
                while (i < subNames.length) {
                    if (subNames[i].tag != null && ((Integer) subNames[i].tag).intValue() == playerId) {
                        subTexts[i].setItemText("就绪");
                        return;
                    }
                    i++;

                }
            }

        }

    }

    /**
     * Stores the name the server returns for one of the selected hero's skill slots and shows it
     * in a popup. The packet must name the selected hero (group at 5, hero id at 6) and give a
     * slot tag at 8; the string starts at 9. Otherwise, or when no slot carries that tag, nothing
     * happens.
     */
    public final void onHeroGranted(byte[] bs) {
        synchronized (this) {
            if (this.session != null) {
                if (this.selectedHero != null) {
                    int off = 5;
                    byte groupId = bs[off];
                    ++off;
                    short heroId = GameSocketThread.readShortLE(bs, off);
                    off += 2;
                    byte slotTag = bs[off];
                    ++off;
                    if (this.selectedHero.groupId == groupId) {
                        if (this.selectedHero.heroId == heroId) {
                            int i = 0;
                            while (i < this.selectedHero.slotTags.length) {
                                if (this.selectedHero.slotTags[i] == slotTag) {
                                    // Cached so that a later click on this skill slot shows the
                                    // name locally instead of sending another 197 packet.
                                    this.selectedHero.statusNames[i] = GameSocketThread.readUnicodeString(bs, off);
                                    IdEntry entry = new IdEntry();
                                    entry.label = this.selectedHero.statusNames[i];
                                    // One popup helper is created lazily and reused;
                                    // onFinish(Window, short) resets it.
                                    if (this.dialog == null) {
                                        this.dialog = new ChatHelper((short) 48, null);
                                    }

                                    this.dialog.bindTarget(entry, null);
                                    return;
                                }
                                i++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only once elapsed time exceeds the duration; until then it shows the seconds
     * left, rounded to nearest. For example, 14600 ms left shows 15, 14400 shows 14, and exactly 0
     * shows 0 without expiring.
     */
    private boolean isCountdownOver() {
        long remaining = (this.countdownDuration - (System.currentTimeMillis() - this.startTime));
        boolean over = false;
        if (remaining < 0L) {
            over = true;
        } else {
            this.countdownLabel.setItemText((new StringBuilder("倒计时:")).append((remaining + 500) / 1000L).toString());
        }
        return over;
    }

    @Override
    public final int onEvent(Item node, short code) {
        int heroListSize = 0;
        switch (code) {
            // Start requires a selected hero with a nonzero owned count, then sends packet 196
            // holding 1, the group id, hero id and sub id. node is null when the countdown
            // auto-picks, so only a real click greys the buttons and shows the waiting tooltip;
            // battleStarted is set either way.
            case 30: {
                if (this.selectedHero == null) {
                    BackGround.gameThread.showToolTip("请选择出战的英雄");
                    break;
                } else if (this.selectedHero.ownedCount == 0) {
                    BackGround.gameThread.showToolTip("抱歉,您还没有获得该英雄");
                    break;
                }
                byte[] payload = new byte[6];
                payload[0] = 1;
                payload[1] = this.selectedHero.groupId;
                GameSocketThread.writeShortLE(this.selectedHero.heroId, payload, 2);
                GameSocketThread.writeShortLE(this.selectedHero.heroSubId, payload, 4);
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 196, (byte) 1, payload);
                if (node != null) {
                    BitmapItem startButton = (BitmapItem) node;
                    startButton.setGrey(true);
                    node.inited = false;
                    this.statusLabel.setVisible(true);
                    BackGround.gameThread.showToolTip(
                                    "进入战场中...请耐心等待其他玩家的进入...\n你也可以关闭这个页面进入后台等待");
                    this.readyLabel.setVisible(true);
                    this.cancelButton.setGrey(true);
                    this.cancelButton.inited = false;
                }
                this.battleStarted = true;
                break;
            }
            // Cancel asks for confirmation first; the prompt warns of losing 1 PVP point. Its
            // buttons report codes 39 and 40, and only 39 has a case here.
            case 38:
                MessageDialog
                        .showListDialog((short) 9, "放弃竞技", "确定;取消",
                                "如果您放弃本场已匹配好的PVP竞技，系统将扣除你1点PVP积分（PVP总积分小于0将不能获得PVP胜利奖励的金券哦），请三思！",
                                new short[] { 39, 40 }, this);
                break;
            // Confirmed give-up: sends packet 198 with the room's mode and releases the window.
            case 39:
                byte[] quitPayload = new byte[1];
                quitPayload[0] = this.battleMode;
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 198, (byte) 1, quitPayload);
                this.session.release();
                break;
            // Skill slots: code - 60 is the slot index 0 to 3. Slot tags are set only once a hero
            // is chosen, so an untouched slot is ignored. A cached status name is shown locally;
            // otherwise packet 197 is sent with the slot's tag in byte 4.
            case 60:
            case 61:
            case 62:
            case 63:
                if (node.tag != null) {
                    if (this.selectedHero != null) {
                        if (this.selectedHero.statusNames[code - 60] != null) {
                            IdEntry entry = new IdEntry();
                            entry.label = this.selectedHero.statusNames[code - 60];
                            if (this.dialog == null) {
                                this.dialog = new ChatHelper((short) 48, null);
                            }

                            this.dialog.bindTarget(entry, null);
                        } else {
                            byte[] skillPayload = new byte[5];
                            skillPayload[0] = 1;
                            skillPayload[1] = this.selectedHero.groupId;
                            GameSocketThread.writeShortLE(this.selectedHero.heroId, skillPayload, 2);
                            skillPayload[4] = ((Byte) node.tag).byteValue();
                            GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 197, (byte) 1, skillPayload);
                        }
                    }
                }
                break;
            // Hero slots: clicking the slot already selected does nothing. Otherwise the previous
            // slot is deselected, or on the first pick the skill slots are ungreyed. The hero's
            // icon and four skills fill the panel, and packet 197 is sent with -1 in byte 4, where
            // a skill click sends a slot tag.
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
                if (node.tag != null) {
                    if (node != this.selectedSlot) {
                        if (this.selectedSlot != null) {
                            this.selectedSlot.setSelected(false);
                        } else {
                            while (heroListSize < this.heroSlots.length) {
                                this.heroSlots[heroListSize].setGrey(false);
                                ++heroListSize;
                            }
                        }
                        this.selectedSlot = (ActionHandler3) node;
                        this.selectedSlot.setSelected(true);
                        this.selectedHero = ((MonsterData) node.tag);
                        this.heroPanel.setGid(this.selectedHero.iconId, (byte) 0, (byte) 1, (byte) -1, false);
                        int i = 0;
                        while (i < this.heroSlots.length) {
                            this.heroSlots[i].changeGid(this.selectedHero.skillIds[i], 0);
                            this.heroSlots[i].tag = Byte.valueOf(this.selectedHero.slotTags[i]);
                            this.heroSlots[i].setGrey(false);
                            ++i;
                        }
                        byte[] selectPayload = new byte[5];
                        selectPayload[0] = 1;
                        selectPayload[1] = this.selectedHero.groupId;
                        GameSocketThread.writeShortLE(this.selectedHero.heroId, selectPayload, 2);
                        selectPayload[4] = -1;
                        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 197, (byte) 1, selectPayload);
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    protected final void onEvent(int x, int y, int eventCode, int extra, Object data) {
        // -7 is the only event code handled; each one advances the status animation and checks the
        // countdown.
        if (eventCode == -7) {
            if (this.statusLabel.isVisibleFlag()) {
                this.frameIndex++;
                if (this.frameIndex >= loadingFrames.length) {
                    this.frameIndex = 0;
                }
                this.statusLabel.setItemText(loadingFrames[this.frameIndex]);
            }
            // When time runs out the window is always released, after auto-sending a hero if none
            // was sent yet.
            if (this.isCountdownOver()) {
                if (!this.battleStarted) {
                    // no hero picked in time: choose one at random
                    Random rand = new Random();
                    int pick = rand.nextInt();
                    if (pick < 0) {
                        pick = -pick;
                    }

                    // The pick is reduced into range, then probes forward with wrap-around for an
                    // owned hero. With 4 heroes, a start of 2 and only hero 0 owned, it visits 2,
                    // 3, 0. If no hero is owned it ends back at the start, and the start handler
                    // then refuses with its tooltip.
                    pick = pick % this.heroCount;
                    for (int n = 0; n < this.heroCount
                            && ((MonsterData) this.teamSlots[pick].tag).ownedCount == 0; n++) {
                        pick = (pick + 1) % this.heroCount;
                    }
                    this.selectedHero = ((MonsterData) this.teamSlots[pick].tag);
                    this.onEvent(null, (short) 30);
                }
                this.session.release();
            }
        }
    }

    @Override
    protected final void onExit() {
    }

    /**
     * Closes an open window; does nothing when none is open.
     */
    @Override
    public final void reset() {
        if (this.session != null) {
            this.session.release();
        }

    }

    /**
     * This and the following handlers have no behaviour in this screen and return 0.
     */
    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int onHit(Item item, short code, int value) {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short code, int x, int y) {
        return 0;
    }

    @Override
    public final byte onPress(int x, int y, byte kind) {
        return 0;
    }

    @Override
    public final int getState(int value) {
        return 0;
    }

    @Override
    public final int onStart(Item item, short code) {
        return 0;
    }

    @Override
    public final int onEnd(Item item, short code) {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short code) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short code, int value) {
        return 0;
    }

    /**
     * Drops every widget reference so the next enterBattle() rebuilds the window, stops the timer
     * entry and disposes of the popup helper. battleMode, heroCount and ownerId are not cleared
     * here; enterBattle() overwrites them.
     */
    @Override
    public final int onFinish(Window closedDialog, short code) {
        synchronized (this) {
            this.session = null;
            this.modeButtonA = null;
            this.modeButtonB = null;
            this.heroPanel = null;
            this.heroSlots = null;
            this.teamSlots = null;
            this.rosterPanelA = null;
            this.rosterPanelB = null;
            this.seatPanelA = null;
            this.seatPanelB = null;
            this.seatPanelC = null;
            this.rosterNamesB = null;
            this.seatNamesA = null;
            this.seatNamesB = null;
            this.seatNamesC = null;
            this.seatSlotsA = null;
            this.seatStatusA = null;
            this.rosterSlotsB = null;
            this.seatSlotsC = null;
            this.seatStatusC = null;
            this.seatSlotsB = null;
            this.rosterTextB = null;
            this.seatTextB = null;
            this.statusLabel = null;
            this.countdownLabel = null;
            this.startButton = null;
            this.cancelButton = null;
            this.readyLabel = null;
            this.seatTextA = null;
            this.seatTextC = null;
            if (this.refreshTimer != null) {
                AniMovieThread movieThread = GameNetHandler.scheduler;
                movieThread.markDone(this.refreshTimer);
                this.refreshTimer = null;
            }

            this.selectedHero = null;
            this.selectedSlot = null;
            if (this.dialog != null) {
                this.dialog.reset();
                this.dialog = null;
            }

            return 0;
        }
    }
}
