package com.SybeNex.mGame;

public final class PvpBattleRoom
    extends ObjectBase
    implements ActionListener
{

    public static void applyPlayerList(byte abyte0[])
    {
        if(PvpMatchScreen.instance != null)
            PvpMatchScreen.instance.reset();
        if(instance == null)
            instance = new PvpBattleRoom();
        instance.onFinish();
        PvpBattleRoom pvpbattleroom = instance;
        if(pvpbattleroom.dialog != null)
        {
            pvpbattleroom.teamSide = abyte0[8];
            int i = GameSocketThread.readIntLE(abyte0, 4) - 30000;
            if(i < 0)
                i = 0;
            int l = abyte0[10];
            ActionHandler3 aactionhandler3[];
            ActionHandler3 aactionhandler3_1[];
            BitmapItem abuttongroup[];
            BitmapItem abuttongroup1[];
            ActionHandler3 aactionhandler3_2[];
            ActionHandler3 aactionhandler3_3[];
            TextDlgItem atextlabel[];
            TextDlgItem atextlabel1[];
            if(pvpbattleroom.teamSide == 2)
            {
                pvpbattleroom.teamOnePanel.setVisible(true);
                pvpbattleroom.teamTwoPanel.setVisible(false);
                aactionhandler3 = pvpbattleroom.teamOnePlayers;
                aactionhandler3_1 = pvpbattleroom.teamOneInfos;
                abuttongroup = pvpbattleroom.teamOneNames;
                abuttongroup1 = pvpbattleroom.teamOneBenchNames;
                aactionhandler3_2 = pvpbattleroom.teamOneBenchPlayers;
                aactionhandler3_3 = pvpbattleroom.teamOneBenchInfos;
                atextlabel = pvpbattleroom.teamOneBenchBars;
                atextlabel1 = pvpbattleroom.teamOneBars;
            } else
            {
                pvpbattleroom.teamOnePanel.setVisible(false);
                pvpbattleroom.teamTwoPanel.setVisible(true);
                aactionhandler3 = pvpbattleroom.teamTwoPlayers;
                aactionhandler3_1 = pvpbattleroom.teamTwoInfos;
                abuttongroup = pvpbattleroom.teamTwoNames;
                abuttongroup1 = pvpbattleroom.teamTwoBenchNames;
                aactionhandler3_2 = pvpbattleroom.teamTwoBenchPlayers;
                aactionhandler3_3 = pvpbattleroom.teamTwoBenchInfos;
                atextlabel = pvpbattleroom.teamTwoBenchBars;
                atextlabel1 = pvpbattleroom.teamTwoBars;
            }
            int i1 = 0;
            int j1 = 0;
            int k1 = 11;
            BattleScene gamestate = GameNetHandler.gameState;
            while(l > 0) 
            {
                l--;
                byte byte1 = abyte0[k1];
                int i2 = k1 + 2;
                GameSocketThread.readShortLE(abyte0, i2);
                i2 += 2;
                short word1 = GameSocketThread.readShortLE(abyte0, i2);
                i2 += 2;
                short word2 = GameSocketThread.readShortLE(abyte0, i2);
                i2 += 2;
                short word3 = GameSocketThread.readShortLE(abyte0, i2);
                i2 += 2;
                int l1 = GameSocketThread.readIntLE(abyte0, i2);
                i2 += 4;
                int j2 = GameSocketThread.readIntLE(abyte0, i2);
                i2 += 4;
                int k2 = GameSocketThread.readIntLE(abyte0, i2);
                k1 = i2 + 4;
                String s = GameSocketThread.readUnicodeString(abyte0, k1);
                k1 += 18;
                pvpbattleroom.entered = false;
                if(byte1 == 2)
                {
                    if(l1 == gamestate.playerId && word1 == gamestate.mapId2)
                    {
                        aactionhandler3[i1].setSelected(true);
                        if(word3 > 0)
                        {
                            pvpbattleroom.hintLabel.setVisible(true);
                            pvpbattleroom.readyButton.setGrey(true);
                            pvpbattleroom.readyButton.inited = false;
                            pvpbattleroom.enterButton.setGrey(true);
                            pvpbattleroom.enterButton.inited = false;
                            pvpbattleroom.backButton.setVisible(true);
                            pvpbattleroom.entered = true;
                        }
                    }
                    aactionhandler3_1[i1].tag = Integer.valueOf(j2);
                    abuttongroup[i1].setImageId(PvpMatchScreen.mapTeamCode(word2));
                    if(gamestate.mapId2 == word1)
                        abuttongroup[i1].text4 = "\u672C\u670D-".concat(String.valueOf(s));
                    else
                        abuttongroup[i1].text4 = "\u5916\u670D-".concat(String.valueOf(s));
                    if(word3 > 0)
                    {
                        byte byte2 = (byte)(k2 & 0xff);
                        byte byte3 = (byte)(k2 >> 8 & 0xff);
                        int word4 = (byte)(k2 >> 16 & 0xff);
                        if(word4 < 0)
                            word4 += 256;
                        short level = (short)word4;
                        aactionhandler3_1[i1].setItemInfo(word3, byte2, true, (short)0, (short)0, false, false, false, (short)0, (short)0);
                        byte classIndex = byte3 >= 0 && byte3 <= 4 ? byte3 : 0;
                        aactionhandler3_1[i1].text8 = (new StringBuilder(String.valueOf(String.valueOf(level)))).append("\u7EA7").append(GameTables.classNames[classIndex]).toString();
                        atextlabel1[i1].setItemText((new StringBuilder(String.valueOf(String.valueOf(level)))).append("\u7EA7").toString());
                    } else
                    {
                        aactionhandler3_1[i1].text8 = "\u7B49\u5F85\u786E\u8BA4\u89D2\u8272!";
                    }
                    i1++;
                } else
                {
                    if(l1 == gamestate.playerId && word1 == gamestate.mapId2)
                    {
                        aactionhandler3_2[j1].setSelected(true);
                        if(word3 > 0)
                        {
                            pvpbattleroom.hintLabel.setVisible(true);
                            pvpbattleroom.readyButton.setGrey(true);
                            pvpbattleroom.readyButton.inited = false;
                            pvpbattleroom.enterButton.setGrey(true);
                            pvpbattleroom.enterButton.inited = false;
                            pvpbattleroom.backButton.setVisible(true);
                            pvpbattleroom.entered = true;
                        }
                    }
                    aactionhandler3_3[j1].tag = Integer.valueOf(j2);
                    abuttongroup1[j1].setImageId(PvpMatchScreen.mapTeamCode(word2));
                    if(gamestate.mapId2 == word1)
                        abuttongroup1[j1].text4 = "\u672C\u670D-".concat(String.valueOf(s));
                    else
                        abuttongroup1[j1].text4 = "\u5916\u670D-".concat(String.valueOf(s));
                    if(word3 > 0)
                    {
                        byte byte5 = (byte)(k2 & 0xff);
                        byte byte6 = (byte)(k2 >> 8 & 0xff);
                        int word5 = (byte)(k2 >> 16 & 0xff);
                        if(word5 < 0)
                            word5 += 256;
                        short level = (short)word5;
                        aactionhandler3_3[j1].setItemInfo(word3, byte5, true, (short)0, (short)0, false, false, false, (short)0, (short)0);
                        byte classIndex = byte6 >= 0 && byte6 <= 4 ? byte6 : 0;
                        aactionhandler3_3[j1].text8 = (new StringBuilder(String.valueOf(String.valueOf(level)))).append("\u7EA7").append(GameTables.classNames[classIndex]).toString();
                        atextlabel[j1].setItemText((new StringBuilder(String.valueOf(String.valueOf(level)))).append("\u7EA7").toString());
                    } else
                    {
                        aactionhandler3_3[j1].text8 = "\u7B49\u5F85\u786E\u8BA4\u89D2\u8272!";
                    }
                    j1++;
                }
            }
            pvpbattleroom.durationMs = i;
            pvpbattleroom.startTime = System.currentTimeMillis();
            pvpbattleroom.isCountdownOver();
            if(pvpbattleroom.refreshTimer == null)
                pvpbattleroom.refreshTimer = GameNetHandler.scheduler.enqueue(pvpbattleroom, 1000);
        }
    }

    private boolean isCountdownOver()
    {
        long l = durationMs - (System.currentTimeMillis() - startTime);
        boolean countdownOver;
        if(l < 0L)
        {
            countdownOver = true;
        } else
        {
            countdownLabel.setItemText((new StringBuilder("\u5012\u8BA1\u65F6:")).append((500L + l) / 1000L).toString());
            countdownOver = false;
        }
        return countdownOver;
    }

    @Override
    public final byte onPress(int i, int j, byte byte0)
    {
        return 0;
    }

    @Override
    public final int getState(int i)
    {
        return 0;
    }

    @Override
    public final int onFinish(Window window, short word0)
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
    public final int getCost(Item gamenode)
    {
        return 0;
    }

    @Override
    public final int onEvent(Item gamenode, short word0)
    {
        switch(word0)
        {
        case 30:
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)196, (byte)1, new byte[] {
                2
            });
            if(gamenode != null)
            {
                ((BitmapItem)gamenode).setGrey(true);
                gamenode.inited = false;
                BackGround.gameThread.showToolTip("\u8FDB\u5165\u6218\u573A\u4E2D...\u8BF7\u8010\u5FC3\u7B49\u5F85\u5176\u4ED6\u73A9\u5BB6\u7684\u8FDB\u5165...\n\u4F60\u4E5F\u53EF\u4EE5\u5173\u95ED\u8FD9\u4E2A\u9875\u9762\u8FDB\u5165\u540E\u53F0\u7B49\u5F85");
                hintLabel.setVisible(true);
                enterButton.setGrey(true);
                enterButton.inited = false;
                backButton.setVisible(true);
                entered = true;
            }
            break;

        case 38:
            MessageDialog.showListDialog((short)9, "\u653E\u5F03\u7ADE\u6280", "\u786E\u5B9A;\u53D6\u6D88", "\u5982\u679C\u60A8\u653E\u5F03\u672C\u573A\u5DF2\u5339\u914D\u597D\u7684PVP\u7ADE\u6280\uFF0C\u7CFB\u7EDF\u5C06\u6263\u9664\u4F601\u70B9PVP\u79EF\u5206\uFF08PVP\u603B\u79EF\u5206\u5C0F\u4E8E0\u5C06\u4E0D\u80FD\u83B7\u5F97PVP\u80DC\u5229\u5956\u52B1\u7684\u91D1\u5238\u54E6\uFF09\uFF0C\u8BF7\u4E09\u601D\uFF01", new short[] {
                39, 40
            }, this);
            break;

        case 39:
            // the room closes before the give-up goes out, so a next room that answers it opens anew
            dialog.release();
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
    public final int onHit(Item gamenode, short word0, int i)
    {
        return 0;
    }

    @Override
    public final int onHitRange(Item gamenode, short word0, int i, int j)
    {
        return 0;
    }

    @Override
    public final void reset()
    {
        if(dialog != null)
            dialog.release();
    }

    @Override
    protected final void onEvent(int i, int j, int k, int l, Object obj)
    {
        if(k == -7)
        {
            if(hintLabel.isVisibleFlag())
            {
                dotIndex++;
                if(dotIndex >= dotFrames.length)
                    dotIndex = 0;
                hintLabel.setItemText(dotFrames[dotIndex]);
            }
            if(isCountdownOver())
            {
                if(!entered)
                    onEvent(null, (short)30);
                dialog.release();
            }
        }
    }

    @Override
    protected final byte onFinish()
    {
        synchronized(this)
        {
            if(dialog == null)
            {
                dotIndex = 0;
                byte abyte0[] = BackGround.loadResource(177, (byte)9, new LoadRequest());
                dialog = BackGround.netHandler.createDialog(abyte0, 0, this);
                countdownLabel = (BitmapItem)dialog.findChildById(1);
                readyButton = (BitmapItem)dialog.findChildById(30);
                backButton = (BitmapItem)dialog.findChildById(90);
                enterButton = (BitmapItem)dialog.findChildById(38);
                teamOnePanel = (PanelNode)dialog.findChildById(10);
                teamTwoPanel = (PanelNode)dialog.findChildById(11);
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
    public final int onRemove(Item gamenode, short word0)
    {
        return 0;
    }

    @Override
    public final int onRecover(Item gamenode, short word0, int i)
    {
        return 0;
    }

    public final void applyPlayerUpdate(byte abyte0[])
    {
        if(dialog != null)
        {
            teamSide = abyte0[4];
            int i = GameSocketThread.readIntLE(abyte0, 5);
            short word0 = GameSocketThread.readShortLE(abyte0, 13);
            int j = GameSocketThread.readIntLE(abyte0, 15);
            ActionHandler3 aactionhandler3[];
            ActionHandler3 aactionhandler3_1[];
            TextDlgItem atextlabel[];
            TextDlgItem atextlabel1[];
            if(teamSide == 2)
            {
                aactionhandler3 = teamOneInfos;
                aactionhandler3_1 = teamOneBenchInfos;
                atextlabel = teamOneBars;
                atextlabel1 = teamOneBenchBars;
            } else
            {
                aactionhandler3 = teamTwoInfos;
                aactionhandler3_1 = teamTwoBenchInfos;
                atextlabel = teamTwoBars;
                atextlabel1 = teamTwoBenchBars;
            }
            for(int k = 0; k < aactionhandler3.length; k++)
            {
                if(aactionhandler3[k].tag != null && ((Integer)aactionhandler3[k].tag).intValue() == i)
                {
                    byte byte2 = (byte)(j & 0xff);
                    byte byte3 = (byte)(j >> 8 & 0xff);
                    int byte4 = (byte)(j >> 16 & 0xff);
                    short level = (short)(byte4 < 0 ? byte4 + 256 : byte4);
                    aactionhandler3[k].setItemInfo(word0, byte2, true, (short)0, (short)0, false, false, false, (short)0, (short)0);
                    byte classIndex = byte3 >= 0 && byte3 <= 4 ? byte3 : 0;
                    aactionhandler3[k].text8 = (new StringBuilder(String.valueOf(String.valueOf(level)))).append("\u7EA7").append(GameTables.classNames[classIndex]).toString();
                    atextlabel[k].setItemText((new StringBuilder(String.valueOf(String.valueOf(level)))).append("\u7EA7").toString());
                    return;
                }
            }

            for(int j1 = 0; j1 < aactionhandler3_1.length; j1++)
            {
                if(aactionhandler3_1[j1].tag != null && ((Integer)aactionhandler3_1[j1].tag).intValue() == i)
                {
                    byte byte5 = (byte)(j & 0xff);
                    byte byte6 = (byte)(j >> 8 & 0xff);
                    int byte7 = (byte)(j >> 16 & 0xff);
                    short level = (short)(byte7 < 0 ? byte7 + 256 : byte7);
                    aactionhandler3_1[j1].setItemInfo(word0, byte5, true, (short)0, (short)0, false, false, false, (short)0, (short)0);
                    byte classIndex = byte6 >= 0 && byte6 <= 4 ? byte6 : 0;
                    aactionhandler3_1[j1].text8 = (new StringBuilder(String.valueOf(String.valueOf(level)))).append("\u7EA7").append(GameTables.classNames[classIndex]).toString();
                    atextlabel1[j1].setItemText((new StringBuilder(String.valueOf(String.valueOf(level)))).append("\u7EA7").toString());
                    return;
                }
            }
        }
    }

    @Override
    public final int onStart(Item gamenode, short word0)
    {
        return 0;
    }

    @Override
    protected final void onExit()
    {
    }

    @Override
    public final int onEnd(Item gamenode, short word0)
    {
        return 0;
    }

    public static final String dotFrames[] = {
        "\u5F00\u6218\u4E2D", "\u5F00\u6218\u4E2D.", "\u5F00\u6218\u4E2D..", "\u5F00\u6218\u4E2D..."
    };
    public static PvpBattleRoom instance;
    BitmapItem readyButton;
    BitmapItem enterButton;
    BitmapItem backButton;
    SlotEntry refreshTimer;
    byte teamSide;
    boolean entered;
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
