/*
 * Runs the PVP battle room dialog through one shared instance. applyPlayerList builds or raises
 * the dialog, fills one team's main and bench slots from a player list packet, restarts the
 * countdown and schedules a 1000 ms timer. applyPlayerUpdate later refreshes the one slot whose
 * stored entry id matches. Each cmd -7 advances the hint dots and checks the countdown; at expiry
 * the enter request goes out if the player has not entered, and the dialog is released.
 * onFinish(Window, short) drops every widget reference and cancels the timer, so packet handlers
 * that test dialog do nothing until onFinish() rebuilds it.
 */
package com.SybeNex.mGame;

public final class PvpBattleRoom
    extends ObjectBase
    implements ActionListener
{

    /**
     * Fills the room from a player list packet: the int at 4 is the countdown base, byte 8 the
     * side, byte 10 the member count, and 40-byte member records start at 11. Any open match
     * screen is reset first, and onFinish() either builds the dialog or raises the existing one.
     */
    public static void applyPlayerList(byte packet[])
    {
        if(PvpMatchScreen.instance != null)
            PvpMatchScreen.instance.reset();
        if(instance == null)
            instance = new PvpBattleRoom();
        instance.onFinish();
        PvpBattleRoom room = instance;
        if(room.dialog != null)
        {
            room.teamSide = packet[8];
            // The countdown is the packet value less 30 s and never goes below zero. For example,
            // 45000 gives 15000 ms, while 20000 gives 0, so the first timer tick ends the
            // countdown.
            int countdownMs = GameSocketThread.readIntLE(packet, 4) - 30000;
            if(countdownMs < 0)
                countdownMs = 0;
            int memberCount = packet[10];
            ActionHandler3 mainPlayers[];
            ActionHandler3 mainInfos[];
            BitmapItem mainNames[];
            BitmapItem benchNames[];
            ActionHandler3 benchPlayers[];
            ActionHandler3 benchInfos[];
            TextDlgItem benchBars[];
            TextDlgItem mainBars[];
            // Side 2 uses team one's three-slot widgets and hides team two's panel; any other
            // value uses team two's five-slot widgets.
            if(room.teamSide == 2)
            {
                room.teamOnePanel.setVisible(true);
                room.teamTwoPanel.setVisible(false);
                mainPlayers = room.teamOnePlayers;
                mainInfos = room.teamOneInfos;
                mainNames = room.teamOneNames;
                benchNames = room.teamOneBenchNames;
                benchPlayers = room.teamOneBenchPlayers;
                benchInfos = room.teamOneBenchInfos;
                benchBars = room.teamOneBenchBars;
                mainBars = room.teamOneBars;
            } else
            {
                room.teamOnePanel.setVisible(false);
                room.teamTwoPanel.setVisible(true);
                mainPlayers = room.teamTwoPlayers;
                mainInfos = room.teamTwoInfos;
                mainNames = room.teamTwoNames;
                benchNames = room.teamTwoBenchNames;
                benchPlayers = room.teamTwoBenchPlayers;
                benchInfos = room.teamTwoBenchInfos;
                benchBars = room.teamTwoBenchBars;
                mainBars = room.teamTwoBars;
            }
            // Main and bench counters fill slots in the order records arrive, so slot i holds the
            // i-th record of that kind.
            int mainCount = 0;
            int benchCount = 0;
            int offset = 11;
            BattleScene gameState = GameNetHandler.gameState;
            while(memberCount > 0) 
            {
                memberCount--;
                // Record layout from its start: slot type at +0, an unread byte at +1, a short
                // read and dropped at +2, server id +4, avatar code +6, hero id +8, player id +10,
                // entry id +14, packed hero info +18, and an 18-byte name at +22, which gives 40
                // bytes per record.
                byte slotType = packet[offset];
                int fieldOffset = offset + 2;
                GameSocketThread.readShortLE(packet, fieldOffset);
                fieldOffset += 2;
                short serverId = GameSocketThread.readShortLE(packet, fieldOffset);
                fieldOffset += 2;
                short avatarCode = GameSocketThread.readShortLE(packet, fieldOffset);
                fieldOffset += 2;
                short heroId = GameSocketThread.readShortLE(packet, fieldOffset);
                fieldOffset += 2;
                int playerId = GameSocketThread.readIntLE(packet, fieldOffset);
                fieldOffset += 4;
                int entryId = GameSocketThread.readIntLE(packet, fieldOffset);
                fieldOffset += 4;
                int heroInfo = GameSocketThread.readIntLE(packet, fieldOffset);
                offset = fieldOffset + 4;
                String name = GameSocketThread.readUnicodeString(packet, offset);
                offset += 18;
                room.entered = false;
                // Slot type 2 goes to the main slots and any other value goes to the bench.
                if(slotType == 2)
                {
                    // The local player's record is the one whose player id and server id both
                    // match the game state, and its slot is highlighted. A positive hero id means
                    // the hero is already confirmed, so the ready and enter buttons are greyed and
                    // disabled and the hint and back button appear.
                    if(playerId == gameState.playerId && serverId == gameState.mapId2)
                    {
                        mainPlayers[mainCount].setSelected(true);
                        if(heroId > 0)
                        {
                            room.hintLabel.setVisible(true);
                            room.readyButton.setGrey(true);
                            room.readyButton.inited = false;
                            room.enterButton.setGrey(true);
                            room.enterButton.inited = false;
                            room.backButton.setVisible(true);
                            room.entered = true;
                        }
                    }
                    // applyPlayerUpdate later searches for a slot by the entry id stored in this
                    // tag.
                    mainInfos[mainCount].tag = Integer.valueOf(entryId);
                    mainNames[mainCount].setImageId(PvpMatchScreen.mapTeamCode(avatarCode));
                    // The name gets one prefix when the record's server id equals the local
                    // player's and another prefix otherwise.
                    if(gameState.mapId2 == serverId)
                        mainNames[mainCount].text4 = "\u672C\u670D-".concat(String.valueOf(name));
                    else
                        mainNames[mainCount].text4 = "\u5916\u670D-".concat(String.valueOf(name));
                    // Packed hero info holds the icon id in the low byte, the class code in the
                    // next byte and the level, read unsigned, in the third byte. For example,
                    // 0x00C80301 gives icon 1, class 3 and level 200, because the byte 0xC8 casts
                    // to -56 and 256 is added back.
                    if(heroId > 0)
                    {
                        byte iconId = (byte)(heroInfo & 0xff);
                        byte classCode = (byte)(heroInfo >> 8 & 0xff);
                        int rawLevel = (byte)(heroInfo >> 16 & 0xff);
                        if(rawLevel < 0)
                            rawLevel += 256;
                        short level = (short)rawLevel;
                        mainInfos[mainCount].setItemInfo(heroId, iconId, true, (short)0, (short)0, false, false, false, (short)0, (short)0);
                        // Class codes outside 0..4 fall back to index 0 of GameTables.classNames.
                        byte classIndex = classCode >= 0 && classCode <= 4 ? classCode : 0;
                        mainInfos[mainCount].text8 = (new StringBuilder(String.valueOf(level))).append("\u7EA7").append(GameTables.classNames[classIndex]).toString();
                        mainBars[mainCount].setItemText((new StringBuilder(String.valueOf(level))).append("\u7EA7").toString());
                    } else
                    {
                        // A record with a hero id of 0 or less only gets the waiting text in its
                        // info slot, and its level bar is left unchanged.
                        mainInfos[mainCount].text8 = "\u7B49\u5F85\u786E\u8BA4\u89D2\u8272!";
                    }
                    mainCount++;
                } else
                {
                    // Bench records go through the same steps as main records, using the bench
                    // widget arrays and the bench counter.
                    if(playerId == gameState.playerId && serverId == gameState.mapId2)
                    {
                        benchPlayers[benchCount].setSelected(true);
                        if(heroId > 0)
                        {
                            room.hintLabel.setVisible(true);
                            room.readyButton.setGrey(true);
                            room.readyButton.inited = false;
                            room.enterButton.setGrey(true);
                            room.enterButton.inited = false;
                            room.backButton.setVisible(true);
                            room.entered = true;
                        }
                    }
                    benchInfos[benchCount].tag = Integer.valueOf(entryId);
                    benchNames[benchCount].setImageId(PvpMatchScreen.mapTeamCode(avatarCode));
                    if(gameState.mapId2 == serverId)
                        benchNames[benchCount].text4 = "\u672C\u670D-".concat(String.valueOf(name));
                    else
                        benchNames[benchCount].text4 = "\u5916\u670D-".concat(String.valueOf(name));
                    if(heroId > 0)
                    {
                        byte iconId = (byte)(heroInfo & 0xff);
                        byte classCode = (byte)(heroInfo >> 8 & 0xff);
                        int rawLevel = (byte)(heroInfo >> 16 & 0xff);
                        if(rawLevel < 0)
                            rawLevel += 256;
                        short level = (short)rawLevel;
                        benchInfos[benchCount].setItemInfo(heroId, iconId, true, (short)0, (short)0, false, false, false, (short)0, (short)0);
                        byte classIndex = classCode >= 0 && classCode <= 4 ? classCode : 0;
                        benchInfos[benchCount].text8 = (new StringBuilder(String.valueOf(level))).append("\u7EA7").append(GameTables.classNames[classIndex]).toString();
                        benchBars[benchCount].setItemText((new StringBuilder(String.valueOf(level))).append("\u7EA7").toString());
                    } else
                    {
                        benchInfos[benchCount].text8 = "\u7B49\u5F85\u786E\u8BA4\u89D2\u8272!";
                    }
                    benchCount++;
                }
            }
            // Every list packet restarts the countdown from now, and the immediate isCountdownOver
            // call puts the first value on the label without waiting for a tick.
            room.durationMs = countdownMs;
            room.startTime = System.currentTimeMillis();
            room.isCountdownOver();
            // A timer is scheduled only when none exists, so repeated list packets do not stack
            // timers; onFinish(Window, short) cancels it and clears the field.
            if(room.refreshTimer == null)
                room.refreshTimer = GameNetHandler.scheduler.enqueue(room, 1000);
        }
    }

    /**
     * Remaining time is durationMs minus the time since startTime. While it is not negative, the
     * label shows it rounded to the nearest second and the method returns false; for example,
     * 14600 ms shows 15 and 14400 shows 14. Once it drops below zero, the label keeps its last
     * text and true is returned.
     */
    private boolean isCountdownOver()
    {
        long remainingMs = durationMs - (System.currentTimeMillis() - startTime);
        boolean countdownOver;
        if(remainingMs < 0L)
        {
            countdownOver = true;
        } else
        {
            countdownLabel.setItemText((new StringBuilder("\u5012\u8BA1\u65F6:")).append((500L + remainingMs) / 1000L).toString());
            countdownOver = false;
        }
        return countdownOver;
    }

    @Override
    public final byte onPress(int x, int y, byte kind)
    {
        return 0;
    }

    @Override
    public final int getState(int value)
    {
        return 0;
    }

    /**
     * Under the same lock as onFinish(), drops every widget reference and cancels the refresh
     * timer when a dialog is open. The dialog check makes a second call do nothing, and handlers
     * that test dialog skip their work until the dialog is rebuilt.
     */
    @Override
    public final int onFinish(Window closedDialog, short event)
    {
        synchronized(this)
        {
            if(dialog != null)
            {
                dialog = null;
                teamOnePanel = null;
                teamTwoPanel = null;
                teamOneBench = null;
                teamOneSlots = null;
                teamTwoBench = null;
                teamTwoSlots = null;
                teamOneBenchNames = null;
                teamOneNames = null;
                teamTwoBenchNames = null;
                teamTwoNames = null;
                teamOneBenchPlayers = null;
                teamOneBenchInfos = null;
                teamOnePlayers = null;
                teamOneInfos = null;
                teamTwoBenchPlayers = null;
                teamTwoBenchInfos = null;
                teamTwoPlayers = null;
                teamTwoInfos = null;
                countdownLabel = null;
                readyButton = null;
                enterButton = null;
                backButton = null;
                teamOneBenchBars = null;
                teamTwoBenchBars = null;
                teamOneBars = null;
                teamTwoBars = null;
                hintLabel = null;
                if(refreshTimer != null)
                {
                    AniMovieThread.markDone(refreshTimer);
                    refreshTimer = null;
                }
            }
            return 0;
        }
    }

    @Override
    public final int getCost(Item item)
    {
        return 0;
    }

    /**
     * Handles the room's button events, and every event returns 0.
     */
    @Override
    public final int onEvent(Item item, short event)
    {
        switch(event)
        {
        // Event 30 sends packet 196 with payload 2. When a button raised it, the room UI is locked
        // the same way a confirmed local hero locks it in applyPlayerList. With a null item, as on
        // countdown expiry, only the packet goes out.
        case 30:
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)196, (byte)1, new byte[] {
                2
            });
            if(item != null)
            {
                ((BitmapItem)item).setGrey(true);
                item.inited = false;
                BackGround.gameThread.showToolTip("\u8FDB\u5165\u6218\u573A\u4E2D...\u8BF7\u8010\u5FC3\u7B49\u5F85\u5176\u4ED6\u73A9\u5BB6\u7684\u8FDB\u5165...\n\u4F60\u4E5F\u53EF\u4EE5\u5173\u95ED\u8FD9\u4E2A\u9875\u9762\u8FDB\u5165\u540E\u53F0\u7B49\u5F85");
                hintLabel.setVisible(true);
                enterButton.setGrey(true);
                enterButton.inited = false;
                backButton.setVisible(true);
                entered = true;
            }
            break;

        // Event 38 asks for confirmation first; the list dialog reports its two buttons back to
        // this listener as events 39 and 40, and 40 reaches the default case.
        case 38:
            MessageDialog.showListDialog((short)9, "\u653E\u5F03\u7ADE\u6280", "\u786E\u5B9A;\u53D6\u6D88", "\u5982\u679C\u60A8\u653E\u5F03\u672C\u573A\u5DF2\u5339\u914D\u597D\u7684PVP\u7ADE\u6280\uFF0C\u7CFB\u7EDF\u5C06\u6263\u9664\u4F601\u70B9PVP\u79EF\u5206\uFF08PVP\u603B\u79EF\u5206\u5C0F\u4E8E0\u5C06\u4E0D\u80FD\u83B7\u5F97PVP\u80DC\u5229\u5956\u52B1\u7684\u91D1\u5238\u54E6\uFF09\uFF0C\u8BF7\u4E09\u601D\uFF01", new short[] {
                39, 40
            }, this);
            break;

        case 39:
            // the room closes before the give-up goes out, so a next room that answers it opens anew
            dialog.release();
            // Packet 198 carries teamSide as last set by a list or update packet.
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)198, (byte)1, new byte[] {
                teamSide
            });
            break;

        default:
            break;
        }
        return 0;
    }

    @Override
    public final int onHit(Item item, short event, int value)
    {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short event, int from, int to)
    {
        return 0;
    }

    @Override
    public final void reset()
    {
        // Releases the open dialog if there is one; a room without a dialog is left unchanged.
        if(dialog != null)
            dialog.release();
    }

    /**
     * Only cmd -7 is handled. While the hint is visible, each one steps the hint text through the
     * four dotFrames, and then the countdown is checked.
     */
    @Override
    protected final void onEvent(int x, int y, int cmd, int value, Object data)
    {
        if(cmd == -7)
        {
            if(hintLabel.isVisibleFlag())
            {
                dotIndex++;
                // The index wraps after the last frame, so successive ticks show frames 1, 2, 3, 0
                // and so on.
                if(dotIndex >= dotFrames.length)
                    dotIndex = 0;
                hintLabel.setItemText(dotFrames[dotIndex]);
            }
            // When time is up, a player who has not entered is sent in through event 30 with no
            // item, so only the request packet goes out; the dialog is released in both cases.
            if(isCountdownOver())
            {
                if(!entered)
                    onEvent(null, (short)30);
                dialog.release();
            }
        }
    }

    /**
     * Builds the dialog from layout resource 177 when none is open; otherwise it raises and
     * focuses the existing one. It shares the lock with onFinish(Window, short), so a build and a
     * teardown cannot interleave.
     */
    @Override
    protected final byte onFinish()
    {
        synchronized(this)
        {
            if(dialog == null)
            {
                dotIndex = 0;
                byte resource[] = BackGround.loadResource(177, (byte)9, new LoadRequest());
                dialog = BackGround.netHandler.createDialog(resource, 0, this);
                countdownLabel = (BitmapItem)dialog.findChildById(1);
                readyButton = (BitmapItem)dialog.findChildById(30);
                backButton = (BitmapItem)dialog.findChildById(90);
                enterButton = (BitmapItem)dialog.findChildById(38);
                teamOnePanel = (PanelNode)dialog.findChildById(10);
                teamTwoPanel = (PanelNode)dialog.findChildById(11);
                // Each team panel holds a main-slot panel (id 45) and a bench panel (id 44).
                // Inside them, slot i uses child id 10+i for the player, 20+i for the name and
                // 60+i for the level bar.
                teamOneSlots = (PanelNode)teamOnePanel.findChildById(45);
                teamOneSlots.setRoundValue();
                teamOneBench = (PanelNode)teamOnePanel.findChildById(44);
                teamOneBench.setRoundValue();
                hintLabel = (TextDlgItem)dialog.findChildById(31);
                teamOnePlayers = new ActionHandler3[3];
                teamOneNames = new BitmapItem[3];
                teamOneInfos = new ActionHandler3[3];
                teamOneBars = new TextDlgItem[3];
                for(int i = 0; i < 3; i++)
                {
                    teamOnePlayers[i] = (ActionHandler3)teamOneSlots.findChildById(i + 10);
                    // Team one's info ids start at 13, right after its three player ids 10..12.
                    teamOneInfos[i] = (ActionHandler3)teamOneSlots.findChildById(i + 13);
                    teamOneNames[i] = (BitmapItem)teamOneSlots.findChildById(i + 20);
                    teamOneBars[i] = (TextDlgItem)teamOneSlots.findChildById(i + 60);
                    teamOneBars[i].setFontId(1);
                }

                teamOneBenchPlayers = new ActionHandler3[3];
                teamOneBenchNames = new BitmapItem[3];
                teamOneBenchInfos = new ActionHandler3[3];
                teamOneBenchBars = new TextDlgItem[3];
                for(int i = 0; i < 3; i++)
                {
                    teamOneBenchPlayers[i] = (ActionHandler3)teamOneBench.findChildById(i + 10);
                    teamOneBenchInfos[i] = (ActionHandler3)teamOneBench.findChildById(i + 13);
                    teamOneBenchNames[i] = (BitmapItem)teamOneBench.findChildById(i + 20);
                    teamOneBenchBars[i] = (TextDlgItem)teamOneBench.findChildById(i + 60);
                    teamOneBenchBars[i].setFontId(1);
                }

                teamTwoSlots = (PanelNode)teamTwoPanel.findChildById(45);
                teamTwoSlots.setRoundValue();
                teamTwoBench = (PanelNode)teamTwoPanel.findChildById(44);
                teamTwoBench.setRoundValue();
                teamTwoPlayers = new ActionHandler3[5];
                teamTwoNames = new BitmapItem[5];
                teamTwoInfos = new ActionHandler3[5];
                teamTwoBars = new TextDlgItem[5];
                for(int i = 0; i < 5; i++)
                {
                    teamTwoPlayers[i] = (ActionHandler3)teamTwoSlots.findChildById(i + 10);
                    // Team two has five slots, so its info ids start at 15, after player ids
                    // 10..14.
                    teamTwoInfos[i] = (ActionHandler3)teamTwoSlots.findChildById(i + 15);
                    teamTwoNames[i] = (BitmapItem)teamTwoSlots.findChildById(i + 20);
                    teamTwoBars[i] = (TextDlgItem)teamTwoSlots.findChildById(i + 60);
                    teamTwoBars[i].setFontId(1);
                }

                teamTwoBenchPlayers = new ActionHandler3[5];
                teamTwoBenchNames = new BitmapItem[5];
                teamTwoBenchInfos = new ActionHandler3[5];
                teamTwoBenchBars = new TextDlgItem[5];
                for(int i = 0; i < 5; i++)
                {
                    teamTwoBenchPlayers[i] = (ActionHandler3)teamTwoBench.findChildById(i + 10);
                    teamTwoBenchInfos[i] = (ActionHandler3)teamTwoBench.findChildById(i + 15);
                    teamTwoBenchNames[i] = (BitmapItem)teamTwoBench.findChildById(i + 20);
                    teamTwoBenchBars[i] = (TextDlgItem)teamTwoBench.findChildById(i + 60);
                    teamTwoBenchBars[i].setFontId(1);
                }

                BackGround.netHandler.showDialog(dialog, true);
                return 0;
            }
            BackGround.netHandler.bringToFront(dialog);
            BackGround.netHandler.focusDialog(dialog);
            return 0;
        }
    }

    @Override
    public final int onRemove(Item item, short event)
    {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short event, int value)
    {
        return 0;
    }

    /**
     * Refreshes one slot after a hero choice: byte 4 is the side, the int at 5 the entry id, the
     * short at 13 the hero id and the int at 15 the packed hero info. The slot is found by the
     * entry id applyPlayerList stored in each info widget's tag, searching main slots before the
     * bench. Only the first match changes, and an unknown id changes nothing. This packet also
     * overwrites teamSide.
     */
    public final void applyPlayerUpdate(byte packet[])
    {
        if(dialog != null)
        {
            teamSide = packet[4];
            int entryId = GameSocketThread.readIntLE(packet, 5);
            short heroId = GameSocketThread.readShortLE(packet, 13);
            int heroInfo = GameSocketThread.readIntLE(packet, 15);
            ActionHandler3 mainInfos[];
            ActionHandler3 benchInfos[];
            TextDlgItem mainBars[];
            TextDlgItem benchBars[];
            if(teamSide == 2)
            {
                mainInfos = teamOneInfos;
                benchInfos = teamOneBenchInfos;
                mainBars = teamOneBars;
                benchBars = teamOneBenchBars;
            } else
            {
                mainInfos = teamTwoInfos;
                benchInfos = teamTwoBenchInfos;
                mainBars = teamTwoBars;
                benchBars = teamTwoBenchBars;
            }
            for(int i = 0; i < mainInfos.length; i++)
            {
                if(mainInfos[i].tag != null && ((Integer)mainInfos[i].tag).intValue() == entryId)
                {
                    byte iconId = (byte)(heroInfo & 0xff);
                    byte classCode = (byte)(heroInfo >> 8 & 0xff);
                    int rawLevel = (byte)(heroInfo >> 16 & 0xff);
                    // The level uses the same unsigned decoding as applyPlayerList, so a third
                    // byte of 0xFF gives 255 rather than -1.
                    short level = (short)(rawLevel < 0 ? rawLevel + 256 : rawLevel);
                    mainInfos[i].setItemInfo(heroId, iconId, true, (short)0, (short)0, false, false, false, (short)0, (short)0);
                    byte classIndex = classCode >= 0 && classCode <= 4 ? classCode : 0;
                    mainInfos[i].text8 = (new StringBuilder(String.valueOf(level))).append("\u7EA7").append(GameTables.classNames[classIndex]).toString();
                    mainBars[i].setItemText((new StringBuilder(String.valueOf(level))).append("\u7EA7").toString());
                    return;
                }
            }

            for(int i = 0; i < benchInfos.length; i++)
            {
                if(benchInfos[i].tag != null && ((Integer)benchInfos[i].tag).intValue() == entryId)
                {
                    byte iconId = (byte)(heroInfo & 0xff);
                    byte classCode = (byte)(heroInfo >> 8 & 0xff);
                    int rawLevel = (byte)(heroInfo >> 16 & 0xff);
                    short level = (short)(rawLevel < 0 ? rawLevel + 256 : rawLevel);
                    benchInfos[i].setItemInfo(heroId, iconId, true, (short)0, (short)0, false, false, false, (short)0, (short)0);
                    byte classIndex = classCode >= 0 && classCode <= 4 ? classCode : 0;
                    benchInfos[i].text8 = (new StringBuilder(String.valueOf(level))).append("\u7EA7").append(GameTables.classNames[classIndex]).toString();
                    benchBars[i].setItemText((new StringBuilder(String.valueOf(level))).append("\u7EA7").toString());
                    return;
                }
            }
        }
    }

    @Override
    public final int onStart(Item item, short event)
    {
        return 0;
    }

    @Override
    protected final void onExit()
    {
    }

    @Override
    public final int onEnd(Item item, short event)
    {
        return 0;
    }

    /**
     * Four frames of the hint text with zero to three trailing dots, indexed by dotIndex.
     */
    public static final String dotFrames[] = {
        "\u5F00\u6218\u4E2D", "\u5F00\u6218\u4E2D.", "\u5F00\u6218\u4E2D..", "\u5F00\u6218\u4E2D..."
    };
    /**
     * The single shared room, created on first use by applyPlayerList.
     */
    public static PvpBattleRoom instance;
    BitmapItem readyButton;
    BitmapItem enterButton;
    BitmapItem backButton;
    /**
     * The scheduler entry for the 1000 ms tick; it is null when no timer runs.
     */
    SlotEntry refreshTimer;
    /**
     * A value of 2 selects team one's widgets and any other value selects team two's.
     */
    byte teamSide;
    /**
     * Once true, countdown expiry does not send the enter request again.
     */
    boolean entered;
    /**
     * durationMs counts down from startTime, and each list packet resets both.
     */
    long startTime;
    int durationMs;
    int dotIndex;
    PanelNode teamOnePanel;
    PanelNode teamTwoPanel;
    PanelNode teamOneBench;
    PanelNode teamOneSlots;
    PanelNode teamTwoBench;
    PanelNode teamTwoSlots;
    BitmapItem teamOneBenchNames[];
    BitmapItem teamOneNames[];
    BitmapItem teamTwoBenchNames[];
    BitmapItem teamTwoNames[];
    ActionHandler3 teamOneBenchPlayers[];
    ActionHandler3 teamOneBenchInfos[];
    ActionHandler3 teamOnePlayers[];
    ActionHandler3 teamOneInfos[];
    ActionHandler3 teamTwoBenchPlayers[];
    ActionHandler3 teamTwoBenchInfos[];
    ActionHandler3 teamTwoPlayers[];
    ActionHandler3 teamTwoInfos[];
    TextDlgItem teamOneBenchBars[];
    TextDlgItem teamTwoBenchBars[];
    TextDlgItem teamOneBars[];
    TextDlgItem teamTwoBars[];
    TextDlgItem hintLabel;
    Window dialog;
    BitmapItem countdownLabel;
}
