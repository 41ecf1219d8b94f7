/*
 * Drives the recruit panel of a WarScreen: onEvent dispatches on event codes, starting from the
 * recruit data stored as a LayoutInfo in panel.armyOrderLayer.tag and from four gauge widgets
 * whose Integer tags hold the chosen quantities. Opening a quantity field (31/33/35/37) points a
 * shared NumberPadInput at that field, with this handler as its listener. Code 120 then reads the
 * input back, clamps it and recomputes the four resource totals. Code 90 packs the gauge values
 * into a 13-byte request, shows a waiting text and releases the panel. onFinish sets every recruit
 * widget reference on the panel to null, so the recruit events must not arrive after it.
 */
package com.SybeNex.mGame;

/** 征兵面板事件处理器
 *  - 21/22/23/24/25/39: 刷新所选兵车的信息
 *  - 31/33/35/37: 打开征兵数量输入框
 *  - 90: 发送征兵请求
 *  - 120: 数量输入完成, 重新计算资源消耗 */
final class RecruitHandler extends BaseActor {
    /**
     * Screen whose widgets this handler reads and writes; this class adds no other field, so every
     * quantity lives in widget tags or in the LayoutInfo.
     */
    final WarScreen panel;

    RecruitHandler(WarScreen panel) { super(); this.panel = panel; }

    /** onEvent: keyCode=事件码, source=触发事件的控件 */
    @Override
    public final int onEvent(Item source, short keyCode) {
        // Every case except default reads the LayoutInfo from armyOrderLayer.tag, so that layer
        // must still be set; onEvent returns 0 on every path, the early tooltip exits included.
        switch (keyCode) {
            // 刷新所选兵车的信息
            case 21: case 22:
            case 23: case 24:
            // Fills the info texts: the first gets rl.kind, which does not change with the
            // selection, the next three get the selected part's channelB, channelC and channelD,
            // and channelA goes to showArmyCounts rather than to a text.
            case 25: case 39: {
                LayoutInfo recruitLayer = (LayoutInfo) panel.armyOrderLayer.tag;
                // flags of zero or less means there is nothing to recruit; this check runs before
                // parts is indexed, so an empty panel only shows a tooltip.
                if(recruitLayer.flags <= 0){ BackGround.gameThread.showToolTip("没有可征的兵车"); return 0; }
                // The check index of the first icon row selects the entry in parts, so it must be
                // a valid index into that array.
                short sel = panel.armyIcons[0].getCheckIndex();
                ColorBytes unitData = recruitLayer.parts[sel];
                int amount = recruitLayer.kind;
                panel.unitAttackText.setItemText(String.valueOf(amount));
                panel.unitDefenseText.setItemText(String.valueOf(unitData.channelB));
                panel.unitMoraleText.setItemText(String.valueOf(unitData.channelC));
                panel.unitStatusLine.setItemText(String.valueOf(unitData.channelD));
                panel.showArmyCounts(unitData.channelA); // 按所选国家重算可调兵数量
                break;
            }
            // 确定征兵
            case 90: {
                LayoutInfo recruitLayer = (LayoutInfo) panel.armyOrderLayer.tag;
                if(recruitLayer.flags <= 0){ BackGround.gameThread.showToolTip("没有可征的兵车"); return 0; }
                // The gauge tags are unboxed here, so each one must already hold an Integer,
                // normally set by the 120 path below.
                int gA = (Integer)panel.armyGauge1.tag;
                int gB = (Integer)panel.armyGauge2.tag;
                int gC = (Integer)panel.armyGauge3.tag;
                int gD = (Integer)panel.armyGauge4.tag;
                // A request with all four quantities at zero is refused with a tooltip, and
                // nothing is sent.
                if(gA == 0 && gB == 0 && gC == 0 && gD == 0){
                    BackGround.gameThread.showToolTip("请先设置征调兵力"); return 0;
                }
                // subKind 为 11 或 12 时发送 879 请求, 其余发送 779 请求
                if(recruitLayer.subKind == 11 || recruitLayer.subKind == 12){
                    // Layout of the 13 bytes: 0-3 the request code written by writeIntLE, 4-6 the
                    // battle's sideOne, sideTwo and battleMode, 7 the subKind, 8 channelA of the
                    // chosen part, 9-12 the four gauge values.
                    byte[] recData = new byte[13];
                    // With subKind 11 the part is always parts[0] whatever is selected; with 12
                    // the selected icon decides.
                    short unitId = (recruitLayer.subKind == 12)
                        ? panel.armyIcons[0].getCheckIndex() : 0;
                    GameSocketThread.writeIntLE(879, recData, 0);
                    recData[4] = panel.battleInfo.sideOne;
                    recData[5] = panel.battleInfo.sideTwo;
                    recData[6] = panel.battleInfo.battleMode;
                    recData[7] = (byte) recruitLayer.subKind;
                    recData[8] = (byte) recruitLayer.parts[unitId].channelA;
                    // The byte casts keep only the low 8 bits, so a gauge value above 127 is sent
                    // as a negative byte and 300 would arrive as 44.
                    recData[9] = (byte) gA; recData[10] = (byte) gB;
                    recData[11] = (byte) gC; recData[12] = (byte) gD;
                    GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)254, (byte)1, recData);
                    panel.groupTipText.setItemText("正在调度援兵..."); // 换上等待调度文案
                } else {
                    // Same byte layout as the branch above, but the part always follows the
                    // current selection; subKind and channelA are stored without a cast, which
                    // Java accepts only because those fields are already bytes.
                    byte[] recData = new byte[13];
                    short unitId = panel.armyIcons[0].getCheckIndex();
                    GameSocketThread.writeIntLE(779, recData, 0);
                    recData[4] = panel.battleInfo.sideOne;
                    recData[5] = panel.battleInfo.sideTwo;
                    recData[6] = panel.battleInfo.battleMode;
                    recData[7] = recruitLayer.subKind;
                    recData[8] = recruitLayer.parts[unitId].channelA;
                    recData[9] = (byte) gA; recData[10] = (byte) gB;
                    recData[11] = (byte) gC; recData[12] = (byte) gD;
                    GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)254, (byte)1, recData);
                    panel.groupTipText.setItemText("正在等待盟国征兵审核..."); // 等待盟国征兵审核
                }
                // 显示等待提示并关闭征兵面板
                panel.scrollHost.inited = true;
                panel.scrollHost.setVisible(true); // 显示文本框
                panel.campaignLayer.hoverItem = panel.scrollHost;
                panel.armyOrderLayer.release();
                break;
            }
            // 打开征兵数量输入框
            case 31: case 33:
            case 35: case 37: {
                LayoutInfo rl = (LayoutInfo) panel.armyOrderLayer.tag; // 从征兵面板取征兵数据
                if(rl.flags <= 0){ BackGround.gameThread.showToolTip("没有可征的兵车"); return 0; }
                short sel = panel.armyIcons[0].getCheckIndex();
                ColorBytes unitData = rl.parts[sel];
                // maxQty ends up as the smaller of what the selection offers for this field and
                // the room left in battleInfo for it (max minus current).
                int maxQty;
                switch(source.dataSource) {
                    case 31:
                        if(rl.subKind != 11){
                            BackGround.gameThread.showToolTip("只有本国可以出征元神");
                            return 0;
                        }
                        // Field 31 takes its unit value from rl.kind rather than from a part
                        // channel, e.g. kind 20 with maxA 15 and curA 5 gives min(20, 10) = 10.
                        maxQty = Math.min(rl.kind, panel.battleInfo.maxA - panel.battleInfo.curA);
                        break;
                    case 33:
                        maxQty = unitData.channelB;
                        // For example, channelB 50 with maxB 40 and curB 10 gives canOne 30, so
                        // the pad allows 0-30.
                        int canOne = panel.battleInfo.maxB - panel.battleInfo.curB;
                        if(maxQty > canOne) maxQty = canOne;
                        break;
                    case 35:
                        maxQty = unitData.channelC;
                        int canTwo = panel.battleInfo.maxC - panel.battleInfo.curC;
                        if(maxQty > canTwo) maxQty = canTwo;
                        break;
                    case 37:
                        maxQty = unitData.channelD;
                        int canThree = panel.battleInfo.maxD - panel.battleInfo.curD;
                        if(maxQty > canThree) maxQty = canThree;
                        break;
                    // Any other source gets a limit of 0.
                    default: maxQty = 0;
                }
                // The field's current text is stored as an Integer in its tag before the pad
                // opens; parseInt throws NumberFormatException if that text is not a plain
                // integer.
                source.tag = Integer.parseInt(source.getItemText());
                // One NumberPadInput is created on first use, with this handler as its listener,
                // and then reused. Later openings only change its source, hint and maxValue, so
                // the title and listener stay as they were first set.
                if(panel.panelHandler == null){
                    panel.panelHandler = new NumberPadInput(source, "输入征兵数量", "0-" + maxQty, maxQty, this);
                } else {
                    panel.panelHandler.source = source;
                    // The hint shows the allowed range as text, e.g. "0-30" for a limit of 30.
                    panel.panelHandler.hint = "0-" + maxQty;
                    panel.panelHandler.maxValue = maxQty;
                }
                panel.panelHandler.onFinish(); // 打开数量输入框
                break;
            }
            // 数量输入完成: 重新计算资源消耗
            case 120: {
                // Relies on panelHandler having been set by an earlier 31/33/35/37 event; its
                // source is the field just edited, and maxValue is the limit computed for it then.
                LayoutInfo rl = (LayoutInfo) panel.armyOrderLayer.tag;
                Item input = panel.panelHandler.source;
                int maxVal = panel.panelHandler.maxValue;
                int val = Integer.parseInt(input.getItemText());
                // Only the upper bound is enforced: a value over the limit is cut back in both the
                // text and val, so 80 typed against a limit of 30 becomes 30; the result becomes
                // the field's tag.
                if(val > maxVal){ input.setItemText(String.valueOf(maxVal)); val = maxVal; }
                input.tag = val;

                // 当前可用的四种资源
                int avail1 = rl.left;
                int avail2 = rl.top;
                int avail3 = rl.height;
                int avail4 = rl.width;
                // 四种资源的消耗合计
                int spent1 = 0, spent2 = 0, spent3 = 0, spent4 = 0;
                // overflow ORs together the results of updateCostLimit for every gauge checked, so
                // the tooltip below appears once if any of them returned true.
                boolean overflow = false;
                // Each case walks the gauges with the edited one first, so it is checked against
                // the full resources and the rest against what remains. Each gauge is charged from
                // its own table: gauge1 unitCostTable, gauge2 baseCost, gauge3 upgradeCost, gauge4
                // bonusCost.
                switch(input.dataSource) {
                    case 31: {
                        // Only gauges with a positive tag are checked. The tag is read again after
                        // updateCostLimit, and that value is what is charged: 3 units at a cost of
                        // 10 in the first resource take 30 from avail1 and add 30 to spent1.
                        if((Integer)panel.armyGauge1.tag > 0){
                            overflow |= WarScreen.updateCostLimit(panel.armyGauge1, (Integer)panel.armyGauge1.tag, avail1, avail2, avail3, avail4);
                            int val1 = (Integer)panel.armyGauge1.tag;
                            if(val1 > 0){
                                avail1 -= val1*WarScreen.unitCostTable[0]; avail2 -= val1*WarScreen.unitCostTable[1]; avail3 -= val1*WarScreen.unitCostTable[2]; avail4 -= val1*WarScreen.unitCostTable[3];
                                spent1 += val1*WarScreen.unitCostTable[0]; spent2 += val1*WarScreen.unitCostTable[1]; spent3 += val1*WarScreen.unitCostTable[2]; spent4 += val1*WarScreen.unitCostTable[3];
                            }
                        }
                        // With subKind 11 only gauge1 counts here; otherwise gauges 4, 3 and 2
                        // follow in that order.
                        if(rl.subKind != 11){
                        	if((Integer)panel.armyGauge4.tag > 0){
                        		overflow |= WarScreen.updateCostLimit(panel.armyGauge4, (Integer)panel.armyGauge4.tag, avail1, avail2, avail3, avail4);
        	                    int val4 = (Integer)panel.armyGauge4.tag;
                                if(val4 > 0){
                                    avail1 -= val4*WarScreen.bonusCost[0]; avail2 -= val4*WarScreen.bonusCost[1]; avail3 -= val4*WarScreen.bonusCost[2]; avail4 -= val4*WarScreen.bonusCost[3];
                                    spent1 += val4*WarScreen.bonusCost[0]; spent2 += val4*WarScreen.bonusCost[1]; spent3 += val4*WarScreen.bonusCost[2]; spent4 += val4*WarScreen.bonusCost[3];
                                }
                        	}
                        	if((Integer)panel.armyGauge3.tag > 0){
                        		overflow |= WarScreen.updateCostLimit(panel.armyGauge3, (Integer)panel.armyGauge3.tag, avail1, avail2, avail3, avail4);
        	                     int val3 = (Integer)panel.armyGauge3.tag;
                                 if(val3 > 0){
                                     avail1 -= val3*WarScreen.upgradeCost[0]; avail2 -= val3*WarScreen.upgradeCost[1]; avail3 -= val3*WarScreen.upgradeCost[2]; avail4 -= val3*WarScreen.upgradeCost[3];
                                     spent1 += val3*WarScreen.upgradeCost[0]; spent2 += val3*WarScreen.upgradeCost[1]; spent3 += val3*WarScreen.upgradeCost[2]; spent4 += val3*WarScreen.upgradeCost[3];
                                 }
                        	}
                        	// The last gauge in each sequence only adds to the totals; avail is
                        	// not lowered because no later check reads it.
                        	if((Integer)panel.armyGauge2.tag > 0){
                        		overflow |= WarScreen.updateCostLimit(panel.armyGauge2, (Integer)panel.armyGauge2.tag, avail1, avail2, avail3, avail4);
        	                     int val2 = (Integer)panel.armyGauge2.tag;
                                 if(val2 > 0){
                                     spent1 += val2*WarScreen.baseCost[0]; spent2 += val2*WarScreen.baseCost[1]; spent3 += val2*WarScreen.baseCost[2]; spent4 += val2*WarScreen.baseCost[3];
                                 }
                        	}
                        }
                        break;
                    }
                    // Field 33 starts with gauge2, then gauges 4 and 3; gauge1 is left out of the
                    // totals when subKind is not 11.
                    case 33: {
                    	if(rl.subKind != 11){
                    		if((Integer)panel.armyGauge2.tag > 0){
                                overflow |= WarScreen.updateCostLimit(panel.armyGauge2, (Integer)panel.armyGauge2.tag, avail1, avail2, avail3, avail4);
                                 int val2 = (Integer)panel.armyGauge2.tag;
                                 if(val2 > 0){
                                    avail1 -= val2*WarScreen.baseCost[0]; avail2 -= val2*WarScreen.baseCost[1]; avail3 -= val2*WarScreen.baseCost[2]; avail4 -= val2*WarScreen.baseCost[3];
                                    spent1 += val2*WarScreen.baseCost[0]; spent2 += val2*WarScreen.baseCost[1]; spent3 += val2*WarScreen.baseCost[2]; spent4 += val2*WarScreen.baseCost[3];
                                 }
                             }
                            if((Integer)panel.armyGauge4.tag > 0){
                                overflow |= WarScreen.updateCostLimit(panel.armyGauge4, (Integer)panel.armyGauge4.tag, avail1, avail2, avail3, avail4);
                                 int val4 = (Integer)panel.armyGauge4.tag;
                                 if(val4 > 0){
                                    avail1 -= val4*WarScreen.bonusCost[0]; avail2 -= val4*WarScreen.bonusCost[1]; avail3 -= val4*WarScreen.bonusCost[2]; avail4 -= val4*WarScreen.bonusCost[3];
                                    spent1 += val4*WarScreen.bonusCost[0]; spent2 += val4*WarScreen.bonusCost[1]; spent3 += val4*WarScreen.bonusCost[2]; spent4 += val4*WarScreen.bonusCost[3];
                                }
                            }
                            if((Integer)panel.armyGauge3.tag > 0){
                                overflow |= WarScreen.updateCostLimit(panel.armyGauge3, (Integer)panel.armyGauge3.tag, avail1, avail2, avail3, avail4);
                                 int val3 = (Integer)panel.armyGauge3.tag;
                                 if(val3 > 0){
                                    spent1 += val3*WarScreen.upgradeCost[0]; spent2 += val3*WarScreen.upgradeCost[1]; spent3 += val3*WarScreen.upgradeCost[2]; spent4 += val3*WarScreen.upgradeCost[3];
                                 }
                            }
                    	} else {
                    		// With subKind 11 only gauge1 is counted, checked against the full
                    		// resources.
                    		if((Integer)panel.armyGauge1.tag > 0){
                        		overflow |= WarScreen.updateCostLimit(panel.armyGauge1, (Integer)panel.armyGauge1.tag, avail1, avail2, avail3, avail4);
        	                    int val1 = (Integer)panel.armyGauge1.tag;
                                 if(val1 > 0){
                                    spent1 += val1*WarScreen.unitCostTable[0]; spent2 += val1*WarScreen.unitCostTable[1]; spent3 += val1*WarScreen.unitCostTable[2]; spent4 += val1*WarScreen.unitCostTable[3];
                                 }
                        	}
                    	}
                        break;
                    }
                    // Field 37 starts with gauge4, then gauges 3 and 2.
                    case 37: {
                    	if(rl.subKind != 11){
                    		if((Integer)panel.armyGauge4.tag > 0){
                        		overflow |= WarScreen.updateCostLimit(panel.armyGauge4, (Integer)panel.armyGauge4.tag, avail1, avail2, avail3, avail4);
        	                     int val4 = (Integer)panel.armyGauge4.tag;
                                 if(val4 > 0){
                                    avail1 -= val4*WarScreen.bonusCost[0]; avail2 -= val4*WarScreen.bonusCost[1]; avail3 -= val4*WarScreen.bonusCost[2]; avail4 -= val4*WarScreen.bonusCost[3];
                                    spent1 += val4*WarScreen.bonusCost[0]; spent2 += val4*WarScreen.bonusCost[1]; spent3 += val4*WarScreen.bonusCost[2]; spent4 += val4*WarScreen.bonusCost[3];
                                 }
                        	}
                    		if((Integer)panel.armyGauge3.tag > 0){
                        		overflow |= WarScreen.updateCostLimit(panel.armyGauge3, (Integer)panel.armyGauge3.tag, avail1, avail2, avail3, avail4);
        	                     int val3 = (Integer)panel.armyGauge3.tag;
                                 if(val3 > 0){
                                    avail1 -= val3*WarScreen.upgradeCost[0]; avail2 -= val3*WarScreen.upgradeCost[1]; avail3 -= val3*WarScreen.upgradeCost[2]; avail4 -= val3*WarScreen.upgradeCost[3];
                                     spent1 += val3*WarScreen.upgradeCost[0]; spent2 += val3*WarScreen.upgradeCost[1]; spent3 += val3*WarScreen.upgradeCost[2]; spent4 += val3*WarScreen.upgradeCost[3];
                                 }
                        	}
                        	if((Integer)panel.armyGauge2.tag > 0){
                        		overflow |= WarScreen.updateCostLimit(panel.armyGauge2, (Integer)panel.armyGauge2.tag, avail1, avail2, avail3, avail4);
        	                     int val2 = (Integer)panel.armyGauge2.tag;
                                 if(val2 > 0){
                                     spent1 += val2*WarScreen.baseCost[0]; spent2 += val2*WarScreen.baseCost[1]; spent3 += val2*WarScreen.baseCost[2]; spent4 += val2*WarScreen.baseCost[3];
                                 }
                        	}
                    	} else {
                    		if((Integer)panel.armyGauge1.tag > 0){
                        		overflow |= WarScreen.updateCostLimit(panel.armyGauge1, (Integer)panel.armyGauge1.tag, avail1, avail2, avail3, avail4);
        	                    int val1 = (Integer)panel.armyGauge1.tag;
                                 if(val1 > 0){
                                    spent1 += val1*WarScreen.unitCostTable[0]; spent2 += val1*WarScreen.unitCostTable[1]; spent3 += val1*WarScreen.unitCostTable[2]; spent4 += val1*WarScreen.unitCostTable[3];
                                 }
                        	}
                    	}
                        break;
                    }
                    // Field 35 starts with gauge3, then gauges 4 and 2.
                    case 35: {
                        if(rl.subKind != 11){
                        	if((Integer)panel.armyGauge3.tag > 0){
                        		overflow |= WarScreen.updateCostLimit(panel.armyGauge3, (Integer)panel.armyGauge3.tag, avail1, avail2, avail3, avail4);
                             int val3 = (Integer)panel.armyGauge3.tag;
                             if(val3 > 0){
                                avail1 -= val3*WarScreen.upgradeCost[0]; avail2 -= val3*WarScreen.upgradeCost[1]; avail3 -= val3*WarScreen.upgradeCost[2]; avail4 -= val3*WarScreen.upgradeCost[3];
                                spent1 += val3*WarScreen.upgradeCost[0]; spent2 += val3*WarScreen.upgradeCost[1]; spent3 += val3*WarScreen.upgradeCost[2]; spent4 += val3*WarScreen.upgradeCost[3];
                             }
                        	}
                        	if((Integer)panel.armyGauge4.tag > 0){
                        		overflow |= WarScreen.updateCostLimit(panel.armyGauge4, (Integer)panel.armyGauge4.tag, avail1, avail2, avail3, avail4);
        	                     int val4 = (Integer)panel.armyGauge4.tag;
                                 if(val4 > 0){
                                    avail1 -= val4*WarScreen.bonusCost[0]; avail2 -= val4*WarScreen.bonusCost[1]; avail3 -= val4*WarScreen.bonusCost[2]; avail4 -= val4*WarScreen.bonusCost[3];
                                    spent1 += val4*WarScreen.bonusCost[0]; spent2 += val4*WarScreen.bonusCost[1]; spent3 += val4*WarScreen.bonusCost[2]; spent4 += val4*WarScreen.bonusCost[3];
                                 }
                        	}
                        	if((Integer)panel.armyGauge2.tag > 0){
                        		overflow |= WarScreen.updateCostLimit(panel.armyGauge2, (Integer)panel.armyGauge2.tag, avail1, avail2, avail3, avail4);
        	                     int val2 = (Integer)panel.armyGauge2.tag;
                                 if(val2 > 0){
                                     spent1 += val2*WarScreen.baseCost[0]; spent2 += val2*WarScreen.baseCost[1]; spent3 += val2*WarScreen.baseCost[2]; spent4 += val2*WarScreen.baseCost[3];
                                 }
                        	}
                        } else {
                    		if((Integer)panel.armyGauge1.tag > 0){
                        		overflow |= WarScreen.updateCostLimit(panel.armyGauge1, (Integer)panel.armyGauge1.tag, avail1, avail2, avail3, avail4);
        	                    int val1 = (Integer)panel.armyGauge1.tag;
                                 if(val1 > 0){
                                    spent1 += val1*WarScreen.unitCostTable[0]; spent2 += val1*WarScreen.unitCostTable[1]; spent3 += val1*WarScreen.unitCostTable[2]; spent4 += val1*WarScreen.unitCostTable[3];
                                 }
                        	}
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Shown at most once per input, after every gauge has been checked.
                if(overflow) BackGround.gameThread.showToolTip("下列原因致征兵数量变化\n1.本国资源不足\n2.征兵国家兵力不足");
                // The four totals are written even when no gauge counted; in that case each reads
                // 0.
                panel.armyBonus1.setItemText(String.valueOf(spent1));
                panel.armyBonus2.setItemText(String.valueOf(spent2));
                panel.armyBonus3.setItemText(String.valueOf(spent3));
                panel.armyBonus4.setItemText(String.valueOf(spent4));
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /** onFinish: 清空征兵面板的控件引用 */
    @Override
    public final int onFinish(Window msgBox, short msgValue) {
        // After these assignments every recruit widget field of the panel is null, so any onEvent
        // case that reads armyOrderLayer or the gauges would throw NullPointerException.
        panel.armyOrderLayer = null;
        panel.armyTroopsText = null;
        panel.armyWoundedText = null;
        panel.armyStatusText = null;
        panel.armyLossText = null;
        panel.armyIcons = null;
        panel.armyGauge1 = null;
        panel.armyGauge2 = null;
        panel.armyGauge3 = null;
        panel.armyGauge4 = null;
        panel.armyBonus1 = null;
        panel.armyBonus2 = null;
        panel.armyBonus3 = null;
        panel.armyBonus4 = null;
        panel.statAttack = null;
        panel.statDefense = null;
        panel.statMorale = null;
        panel.statSupply = null;
        panel.unitIndexText = null;
        panel.unitAttackText = null;
        panel.unitDefenseText = null;
        panel.unitMoraleText = null;
        panel.unitStatusLine = null;
        // The campaign layer is made visible again only if it exists; the method returns 0 either
        // way.
        if (panel.campaignLayer != null) {
            panel.campaignLayer.setVisible(true);
        }
        return 0;
    }
}
