/*
 * Loads a per-class skill dialog and fills it with one slot per skill. It sends a packet for most
 * button presses, and can plan how to spend the player's unspent points automatically, then show
 * that plan in a preview dialog. onFinish() toggles the main dialog or requests its resource, and
 * the -31 callback in onEvent builds the dialog. Button 44 (or 45/46) resolves a branch mode,
 * resets remainingPoints and the node chain, and calls planUpgrades; its result goes to
 * applyUpgrades, which extends the same chain and builds the preview. mode, remainingPoints and
 * the chain from skillChainHead to skillChainTail are the state these steps share.
 */
package com.SybeNex.mGame;

/**
 * Implements ActionListener so that dialogs created with this panel as listener (the main dialog
 * and the chooser with id 12) report item events to the onEvent, onHit, onHitRange and onRecover
 * methods below.
 */
public final class SkillTreePanel extends ObjectBase
    implements ActionListener
{

    /**
     * player supplies classIndex, commands (indexed by skill id, null where the player has no such
     * skill) and cursorX, which the code uses as the player's unspent point count.
     */
    public SkillTreePanel(BattleScene player)
    {
        this.player = player;
        dialog = null;
        loading = false;
        guiManager = BackGround.netHandler;
        skillEffects = new SkillPage();
        // mode 0 means no branch has been picked; 1 and 2 are set by buttons 45 and 46 or by the
        // branch detection in onEvent, and mode 2 switches both the walk in planUpgrades and the
        // order in applyUpgrades to the second branch.
        mode = 0;
        pendingMode = 0;
        skillChainTail = null;
        // Registers as rewardScene.rewardMenu; onFinish clears it again.
        guiManager.rewardScene.rewardMenu = this;
    }

    // Spends points on the basic skills up to level 3, starting at startSkill; returns the skill it stopped at.
    private int planUpgrades(int startSkill)
    {
      // Walks skill ids upward from startSkill, buying at most up to level 3 per skill and
      // appending one LinkedNode per touched skill: stateA is the id, stateB the starting level,
      // stateC the planned level and count the summed cost. After skill 5 the walk goes to 14 in
      // mode 2 and to 6 otherwise. It ends at 13, at 21, when points run out, or at the first
      // skill whose next level needs a higher hud level.
      int nextSkill;
      short playerLevel = BattleScene.hud.level;
      nextSkill = startSkill;
      do
      {
          if (remainingPoints > 0)
          {
              // The tables have 22 rows, ids 0 to 21; stepping past 21 in the second branch lands
              // here and the walk ends on 21.
              if (nextSkill >= 22) { nextSkill = 21; break;}
              if (player.commands[nextSkill] == null)
              {
                  // Skill 0 can only be the starting id, because ids only rise between iterations.
                  // Its node starts the chain as both head and tail instead of being appended, and
                  // no level-0 requirement is checked for it.
                  if (nextSkill == 0)
                  {
                      LinkedNode node = new LinkedNode();
                      node.stateA = 0;
                      skillChainTail = node;
                      skillChainHead = node;
                      node.stateC = 0;
                      node.stateB = 0;
                      node.count = 0;
                      do
                      {
                          if (remainingPoints <= 0)
                          {
                              break; 
                          }
                          remainingPoints--;
                          // Costs are indexed by the level before the step, so raising skill 0
                          // from 0 to 3 adds skillCost[0][0] + [0][1] + [0][2] = 0 + 20 + 40 = 60.
                          node.count += skillCost[0][node.stateC];
                          node.stateC++;
                          if (node.stateC >= 3)
                          {
                              break; 
                          }
                          // The check reads the requirement of the level about to be bought next.
                          // At hud level 4 with 5 points: level 1 is bought, req[0][1] = 3 passes,
                          // level 2 is bought, then req[0][2] = 6 fails, and 0 is returned with 3
                          // points left.
                          if (playerLevel < skillLevelReq[0][node.stateC])
                          {
                              nextSkill = 0;
                              return nextSkill;
                          }
                      } while (true);
                      // After skill 0 the walk moves to skill 1 even with no points left; the
                      // check at the top of the loop then ends it.
                      nextSkill++;
                      continue;
                  } else
                  if (playerLevel >= skillLevelReq[nextSkill][0])
                  {
                      // Reached only when the hud level meets the skill's level-0 requirement,
                      // e.g. 26 for skill 6 or 66 for skill 13; the node is linked after the
                      // current tail.
                      LinkedNode node = new LinkedNode();
                      node.stateA = (short)nextSkill;
                      // The tail is still null when the walk began at a nonzero id, so this node
                      // becomes the whole chain.
                      if (skillChainTail == null)
                      {
                          skillChainHead = node;
                          skillChainTail = node;
                      } else
                      {
                          skillChainTail.parent = node;
                          skillChainTail = node;
                      }
                      node.stateC = 0;
                      node.stateB = 0;
                      node.count = 0;
                      do
                      {
                          if (remainingPoints <= 0)
                          {
                              break; 
                          }
                          remainingPoints--;
                          node.count += skillCost[nextSkill][node.stateC];
                          node.stateC++;
                          if (node.stateC >= 3)
                          {
                              break; 
                          }
                          // Returning here leaves nextSkill on this partly raised skill, so
                          // applyUpgrades still treats it as in range.
                          if (playerLevel < skillLevelReq[nextSkill][node.stateC])
                          {
                              return nextSkill;
                          }
                      } while (true);
                      // When the last point went into this skill, the walk stops on it instead of
                      // stepping ahead.
                      if (remainingPoints != 0)
                      {
                          // in mode 2 the chain continues with the second branch (skills 14 and up)
                          if (nextSkill == 5)
                          {
                              if (mode == 2)
                              {
                                  nextSkill = 14;
                                   continue;
                              } else
                              {
                                  nextSkill = 6;
                                  continue;
                              }
                          }
                          // Skill 13 ends the first branch; in mode 2 the walk never visits ids 6
                          // to 13.
                          if (nextSkill == 13)
                          {
                              break;
                          }
                          nextSkill++;
                          continue;
                      } else
                      {
                          break;
                      }
                  }
                  // A missing skill whose level-0 requirement is above the hud level makes the
                  // walk back up to the previous id on its path. So 14 returns to 5 and a blocked
                  // 9 returns 8, and the caller never gets an id that has no node.
                  if (nextSkill == 14)
                  {
                      nextSkill = 5;
                  } else
                  {
                      nextSkill--;
                  }
                  break;
              } else
              if (player.commands[nextSkill].level >= 3)
              {
                  if (nextSkill == 5)
                  {
                      if (mode == 2)
                      {
                          nextSkill = 14;
                          continue;
                      } else
                      {
                          nextSkill = 6;
                          continue;
                      }
                  }
                  if (nextSkill == 13)
                  {
                      break;
                  }
                  nextSkill++;
                  continue;
              } else
              if (playerLevel >= skillLevelReq[nextSkill][player.commands[nextSkill].level])
              {
                  // An existing skill below level 3 whose current-level requirement is met gets a
                  // node that starts at its current level, so stateB and stateC begin equal and
                  // count at 0.
                  LinkedNode node = new LinkedNode();
                  node.stateA = (short)nextSkill;
                  if (skillChainTail == null)
                  {
                      skillChainHead = node;
                      skillChainTail = node;
                  } else
                  {
                      skillChainTail.parent = node;
                      skillChainTail = node;
                  }
                  node.stateC = player.commands[nextSkill].level;
                  node.stateB = node.stateC;
                  node.count = 0;
                  do
                  {
                      if (remainingPoints <= 0)
                      {
                          break; 
                      }
                      remainingPoints--;
                      node.count += skillCost[nextSkill][node.stateC];
                      node.stateC++;
                      if (node.stateC >= 3)
                      {
                          break; 
                      }
                      if (playerLevel < skillLevelReq[nextSkill][node.stateC])
                      {
                          return nextSkill;
                      }
                  } while (true);
                  if (remainingPoints != 0)
                  {
                      if (nextSkill == 5)
                      {
                          if (mode == 2)
                          {
                              nextSkill = 14;
                              continue;
                          } else
                          {
                              nextSkill = 6;
                              continue;
                          }
                      }
                      if (nextSkill == 13)
                      {
                          break;
                      }
                      nextSkill++;
                      continue;
                  } else
                  {
                      break;
                  }
              } else
              {
                  // An existing skill below 3 whose next level needs a higher hud level ends the
                  // walk on that skill.
                  break;
              }
          } else
          {
              break;
          }
      } while (true);
      // Worked case: hud level 7, no skills, 5 points, start 0. Skill 0 goes to level 3 for 60,
      // then skill 1 (needs 6) buys level 1 for 168. req[1][1] = 8 is above 7, so 1 is returned
      // with one point left for applyUpgrades.
      return nextSkill;
    }

    /**
     * Spends the points left by planUpgrades in the class's priority order, up to level 10 per
     * skill. It only touches ids not above startSkill, and only skills the chain already holds or
     * the player already has. It then shows a hint if nothing was planned, or the preview dialog
     * 206 with one row per node, the summed cost and the points used. Every path returns 0.
     */
    private int applyUpgrades(int startSkill)
    {
        int []list= null;
        short playerLevel = BattleScene.hud.level;
      // classIndex picks the pair of orders; modes 0 and 1 share the Default order and mode 2 uses
      // the Special one.
      switch (player.classIndex) {
          case 0:
            switch (mode)
            {
            case 0:
            case 1:
                list = careerOrder0Default;
                break;
            case 2:
                list = careerOrder0Special;
                break;
            }
            break;
          case 1:
            switch (mode)
            {
            case 0:
            case 1:
                list = careerOrder1Default;
                break;
            case 2:
                list = careerOrder1Special;
                break;
            }
            break;
          case 2:
            switch (mode)
            {
            case 0:
            case 1:
                list = careerOrder2Default;
                break;
            case 2:
                list = careerOrder2Special;
                break;
            }
            break;
          case 3:
            switch (mode)
            {
            case 0:
            case 1:
                list = careerOrder3Default;
                break;
            case 2:
                list = careerOrder3Special;
                break;
            }
            break;
          case 4:
            switch (mode)
            {
            case 0:
            case 1:
                list = careerOrder4Default;
                break;
            case 2:
                list = careerOrder4Special;
                break;
            }
            break;
      }
        int totalPoints;
        LinkedNode node;
        int i;
        // the last two skills of each order need level 113
        if (playerLevel < 113)
        {
            // For example, careerOrder1Default has 11 entries, so below hud level 113 only the
            // first 9 are tried and skills 6 and 7 are left out.
            i = list.length - 2;
        } else
        {
            i = list.length;
        }
        
        for (int b1 = 0; b1 < i && remainingPoints  > 0; b1++)
        {
            int skillId = list[b1];
            // For example, startSkill 5 with careerOrder0Default below level 113 tries only 2, 3,
            // 5 and 1, in that order.
            if (startSkill < skillId)
            {
                continue;
            }
            boolean bfound = false;
            // A skill already in the chain keeps its node and gains levels from its planned level,
            // so planUpgrades's cap of 3 can be passed here.
            for(node = skillChainHead; node != null; node = node.parent)
            {
                if (node.stateA == skillId)
                {
                    do
                    {
                        // Unlike planUpgrades, the requirement of the next level is checked before
                        // each point is spent.
                        if (remainingPoints <= 0 || playerLevel < skillLevelReq[skillId][node.stateC])
		                {
		                    break;
		                }
		                remainingPoints--;
		                node.count += skillCost[skillId][node.stateC];
		                node.stateC++;
		                // Level 10 is the ceiling here; skillCost rows have 10 columns, for steps
		                // from levels 0 through 9.
		                if (node.stateC >= 10)
		                {
		                    break; 
		                }
                    }
                    while (true);
                    bfound = true;
                    break;
                }
            }
            if (bfound) {continue;}
            // Skills with no command are never started here; only planUpgrades adds new skills to
            // the chain.
            if (player.commands[skillId] == null || playerLevel < skillLevelReq[skillId][player.commands[skillId].level])
            {
                continue ;   
            }
            node = new LinkedNode();
            node.stateC = player.commands[skillId].level;
            node.stateB = node.stateC;
            node.stateA = (short)skillId;
            do
            {
                if (remainingPoints <= 0)
                {
                    break;
                }
                remainingPoints--;
                node.count += skillCost[skillId][node.stateC];
                node.stateC++;
                // When stateC reaches 10, the requirement lookup reads column 10 (value 200)
                // before the ceiling test, which keeps the index inside the 11-column table.
                if (playerLevel < skillLevelReq[skillId][node.stateC] || node.stateC >= 10)
                {
                    break; 
                }
            } while (true);
            // insert the node keeping the chain sorted by skill id
            boolean inserted = false;
            LinkedNode node1 = skillChainHead;
            if (node1 == null)
            {
                skillChainHead = node;
            } else
            {
                LinkedNode node2 = null;
                while (node1 != null)
                {
                    // Nodes with an equal or lower id are passed over, so the new node goes in
                    // front of the first higher id. Chains from planUpgrades are already
                    // ascending, so the whole chain stays ordered.
                    if (node1.stateA <= skillId)
                    {
                        node2 = node1;
                        node1 = node1.parent;
                        continue;
                    }
                    node.parent = node1;
                    if (node2 == null)
                    {
                        skillChainHead = node;
                    } else
                    {
                        node2.parent = node;
                    }
                    inserted = true;
                    break;
                }
                // No higher id was found: node2 is then the last node and the new one is appended
                // after it.
                if (!inserted)
                {
                    node2.parent = node;
                }
            }
        }
        // An empty chain means planUpgrades planned nothing and no owned skill in the order could
        // rise; only a hint dialog is shown.
        if (skillChainHead == null)
        {
            MessageDialog.show("\u6280\u80FD\u52A0\u70B9\u63D0\u793A", "\u5F53\u524D\u6211\u4EEC\u5EFA\u8BAE\u9884\u7559\u6280\u80FD\u70B9\u7528\u4F5C\u4FEE\u70BC\u9AD8\u7EA7\u6280\u80FD\u4F7F\u7528", (byte)1);
            return 0;
        } else
        {
            // An open preview with id 206 is only brought forward and focused; its rows are not
            // refilled from this chain.
            Window d = guiManager.findDialog((short)206);
            if (d == null)
            {
                byte[] data = BackGround.loadResource(206, (byte)9, new LoadRequest());
                SkillHandler actor = new SkillHandler(this);
                d = BackGround.netHandler.createDialog(data, 0, actor);
                // The layout is reached by fixed child ids: 101, then 100 as the row container,
                // then its child 100 as the template row. Children 1 to 4 of the template row are
                // the name link, start level, bitmap and target level.
                PanelNode panel = (PanelNode)d.findChildById(101);
                PanelNode panel1 = (PanelNode)panel.findChildById(100);
                // actor.owner is the row container, the same panel the extra rows below are added
                // to.
                actor.owner = panel1;
                panel = (PanelNode)panel1.findChildById(100);
                LinkDlgItem linkItem = (LinkDlgItem)panel.findChildById(1);
                TextDlgItem textItem = (TextDlgItem)panel.findChildById(2);
                BitmapItem bitmapItem = (BitmapItem)panel.findChildById(3);
                TextDlgItem itemA = (TextDlgItem)panel.findChildById(4);
                // The head node fills the template row itself, so a one-node chain adds no rows.
                node = skillChainHead;
                linkItem.setItemText(skillNames[player.classIndex][node.stateA]);
                textItem.setItemText(String.valueOf(node.stateB));
                itemA.setItemText(String.valueOf(node.stateC));
                totalPoints = node.count;
                node = node.parent;
                // one row per further skill, copied from the first row's layout
                while (node != null) 
                {
                    // Each further row is a new PanelNode that copies the template's geometry,
                    // flags and data source, with panel1 as its parent.
                    PanelNode panelNode = new PanelNode(actor, null, (short)16, panel.anchorX, panel.anchorY, panel.layoutFlags, panel.layerIndex, panel.innerOffset, panel.itemKind, panel.groupId, panel.clientOrgX, panel.clientOrgY, panel.clientOrgW, panel.clientOrgH, panel.flags, panel.dataSource, panel1, null, (byte)0, (byte)0, (byte)0, null);
                    panel1.addChild(panelNode);
                    panelNode.setRoundValue();
                    LinkDlgItem linkItemB = new LinkDlgItem(actor, null, (short)0, linkItem.styleCode, linkItem.anchorX, linkItem.anchorY, linkItem.layoutFlags, linkItem.color, linkItem.clientOrgX, linkItem.clientOrgY, linkItem.clientOrgW, linkItem.clientOrgH, linkItem.dataSource, linkItem.flags, skillNames[player.classIndex][node.stateA], panelNode, "", (byte)0, null);
                    panelNode.addChild(linkItemB);
                    // The row link's tag is set to the skill id; the template row's link is not
                    // tagged here.
                    linkItemB.tag = node.stateA;
                    panelNode.addChild(new TextDlgItem(null, null, textItem.styleCode, (short)0, (short)0, textItem.layoutFlags, textItem.value, textItem.clientOrgX, textItem.clientOrgY, textItem.clientOrgW, textItem.clientOrgH, textItem.dataSource, textItem.flags, String.valueOf(node.stateB), panelNode, (byte)0, null));
                    panelNode.addChild(new BitmapItem(null, null, bitmapItem.styleCode, bitmapItem.anchorX, bitmapItem.anchorY, bitmapItem.layoutFlags, bitmapItem.kind3, new byte[1], bitmapItem.offsetX, bitmapItem.offsetY, bitmapItem.clientOrgX, bitmapItem.clientOrgY, bitmapItem.clientOrgW, bitmapItem.clientOrgH, bitmapItem.dataSource, bitmapItem.flags, "", panelNode, "", null));
                    panelNode.addChild(new TextDlgItem(null, null, itemA.styleCode, (short)0, (short)0, itemA.layoutFlags, itemA.value, itemA.clientOrgX, itemA.clientOrgY, itemA.clientOrgW, itemA.clientOrgH, itemA.dataSource, itemA.flags, String.valueOf(node.stateC), panelNode, (byte)0, null));
                    // totalPoints adds up each node's count and is shown in item 10. Item 11 shows
                    // cursorX minus remainingPoints, e.g. 5 - 1 = 4 after the worked case in
                    // planUpgrades.
                    totalPoints += node.count;
                    node = node.parent;
                }
                ((TextDlgItem)d.findChildById(10)).setItemText(String.valueOf(totalPoints));
                ((TextDlgItem)d.findChildById(11)).setItemText(String.valueOf(player.cursorX - remainingPoints));
                BackGround.netHandler.showDialog(d, true);
            } else
            {
                d.bringToTopAndWait();
                BackGround.netHandler.focusDialog(d);
            }
            return 0;
        }
    }

    /**
     * Press events, state queries, cost queries, removal, start and end events are not used by
     * this panel; each returns 0.
     */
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

    /**
     * Only the end of the main skill dialog matters here. It releases reward-scene item 4, drops
     * every reference built in the -31 callback and unregisters the panel, so the next onFinish()
     * requests the resource again. Other windows, such as the branch chooser, change nothing.
     */
    @Override
    public final int onFinish(Window d, short i)
    {
        if (d == dialog)
        {
            BackGround.netHandler.rewardScene.releaseItem(4);
            skillSlots = null;
            dialog = null;
            uiHost = null;
            pointsLabel = null;
            skillEffects = null;
            guiManager.rewardScene.rewardMenu = null;
        }
        return 0;
    }

    @Override
    public final int getCost(Item item)
    {
        return 0;
    }

    /**
     * Kind -102 is a slot item; x is a 1-based id, so x - 1 indexes both commands and skillSlots,
     * which share numbering. Kind -53 is a button, handled by its id.
     */
    @Override
    public final int onEvent(Item item, short x)
    {
        switch (item.kind) {
            case -102:
            skillEffects.update(player.commands[x - 1], skillSlots[x - 1]);
            break;
          case -53:
            // Buttons 45 and 46 set mode to 1 or 2, release the window two levels above the
            // button, and are then handled as button 44.
            switch (x)
            {
            case 45:
                mode = 1;
                x = 44;
                ((Window)item.parent.parent).release();
                break;
            case 46:
                mode = 2;
                x = 44;
                ((Window)item.parent.parent).release();
                break;
            }
            if (x != 44) {
        		// Any other button sends a two-byte packet whose first byte is the parent panel's
        		// dataSource minus one.
        		byte[] data = { (byte)(item.parent.dataSource - 1), 0x00};
        		GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)7, (byte)2, data);
        	} else {
        		// Automatic allocation needs unspent points and a chosen class; if either is
        		// missing, a message is shown and the event ends.
        		if (player.cursorX == 0) {
        			BattleScene.showMessage("您已经没有可分配的技能点了！", 0);
        			break;
        		}
                else if (player.classIndex == -1) {
            
        			BattleScene.showMessage("您还没有选择职业！", 0);
        			break;
        		}
                else if (BattleScene.hud.level >= 26) {                    
                        // pick the branch the player has already put more points into
                        int mrt = 0;                  
                        // Pairs (l, l + 8) are scanned from 13 down to 6, stopping at the first
                        // pair where either skill exists. Only the first present gives 1, only the
                        // second gives 2, and both present gives the higher level, with ties going
                        // to 1. For example, 13/21 absent, 12 at level 4 and 20 at level 6 gives
                        // 2.
                        if (mode == 0) {
        					for (int l = 13; l >= 6; l--) {
        						if (player.commands[l] != null) {
        							if (player.commands[l + 8] == null) {
        								mrt = 1;
        							} else if (player.commands[l].level > player.commands[l + 8].level) {
        								mrt = 1;
        							} else {
                                        mrt = player.commands[l].level < player.commands[l + 8].level ? 2 : 1;
                                    }
        							break;
        						} else if (player.commands[l + 8] != null) {
                                    mrt = 2;
                                    break;
                                }
        					}
        				}
        				switch (mrt) {
                            case 0:
                                if (mode == 0) {
                                    // points needed to bring skills up to 6 to level 3
                                    int needed = 0;
                                    // For example, commands[6] null and commands[5] at level 2
                                    // give 3 + 1 = 4. The scan stops at the first existing skill
                                    // counting down, so with none of 0 to 6 present, needed is 21.
                                    for (int k = 6; k >= 0;) {
                                        if (player.commands[k] == null) {
                                            needed += 3;
                                            k--;
                                        } else {
                                            if (player.commands[k].level < 3) {
                                                needed += 3 - player.commands[k].level;
                                            }
                                            break;
                                        }
                                    }
                                    // With enough points, the chooser dialog 12 opens with child
                                    // classIndex + 1 made visible, and the event ends without
                                    // allocating. With too few points, mode stays 0 and allocation
                                    // goes on below.
                                    if (player.cursorX >= needed) {
                                        Window d = guiManager.findDialog((short)12);
                                        if (d == null) {
                                            byte[] data = BackGround.loadResource(12, (byte)9, new LoadRequest());
                                            d = BackGround.netHandler.createDialog(data, 0, (ActionListener)this);
                                            d.findChildById(player.classIndex + 1).setVisible(true);
                                            BackGround.netHandler.showDialog(d, true);
                                            return 0;
                                        }
                                        d.bringToTopAndWait();
                                        // A chooser that is already open is reused and made the
                                        // game thread's current screen.
                                        BackGround.gameThread.currentScreen = d;
                                        return 0;
                                    }
                                }
                                break;
        					// The detected branch is stored in mode, so the allocation below and
        					// later presses use it without detecting again.
        					case 1:
        						mode = 1;
        						pendingMode = 1;
        						break;
        					case 2:
        						mode = 2;
        						pendingMode = 2;
                                break;
        				}
        		}
        			
        			// Each mode picks a start id, the highest skill the player has in a range,
        			// then resets the chain and remainingPoints. planUpgrades must run first
        			// because applyUpgrades extends its chain and spends from the same
        			// remainingPoints.
        			switch (mode) {
                        case 0: {
                            int i = 0;
                            // Mode 0 scans ids 6 down to 0; if none exist, the start stays 0.
                            for (int k = 6; k >= 0;) {
                                    if (player.commands[k] != null) {
                                        i = k;
                                        break;
                                    } else {
                                            k--;
                                    }
                            }
                            skillChainTail = null;
                            skillChainHead = null;
                            remainingPoints = player.cursorX;
                            startLevel = i;
                            applyUpgrades(planUpgrades(i));
                            }
                            break;
                        case 1: {
                            int i = 0;
                            // Mode 1 scans ids 13 down to 0, so a player who already has
                            // first-branch skills resumes from the highest of them.
                            for (int k = 13; k >= 0;) {
                                    if (player.commands[k] != null) {
                                        i = k;
                                        break;
                                    } else {
                                            k--;
                                    }
                            }
                            skillChainTail = null;
                            skillChainHead = null;
                            remainingPoints = player.cursorX;
                            startLevel = i;
                            applyUpgrades(planUpgrades(i));
                            }
                            break;
                        case 2: {
                            int i = 0;
                            // Mode 2 scans ids 21 down to 14 first; if none exist, it falls back
                            // to the highest of 0 to 6, so the walk can pass through 5 into 14.
                            for (int k = 21; k >= 14;) {
                                    if (player.commands[k] != null) {
                                        i = k;
                                        break;
                                    } else {
                                            k--;
                                    }
                            }
                            int k = i;
                            if (i == 0) {
                                for (int l = 6; l >= 0;) {
                                        if (player.commands[l] != null) {
                                            k = l;
                                            break;
                                        } else {
                                                l--;
                                        }
                                }
                            }
                            skillChainTail = null;
                            skillChainHead = null;
                            remainingPoints = player.cursorX;
                            startLevel = k;
                            applyUpgrades(planUpgrades(k));
                        }
                            break;
                    }
            }

            }
        return 0;
    }

    /**
     * For slot items, onHit, onHitRange and onRecover forward to the active tab page's scroll
     * handling (mark, scroll by y and z, consume) and return 1; any other item gets 0.
     */
    @Override
    public final int onHit(Item item, short x, int y)
    {
        if (item.kind == -102)
        {
            uiHost.activeChild.markScrollable();
            return 1;
        } else
        {
            return 0;
        }
    }

    @Override
    public final int onHitRange(Item item, short x, int y, int z)
    {
        if (item.kind == -102)
        {
            uiHost.activeChild.scrollIfPending(y, z);
            return 1;
        } else
        {
            return 0;
        }
    }

    @Override
    public final void reset()
    {
    }

    /**
     * Callback for the resource requested in onFinish(): msgType -31 matches the id passed there,
     * and data is a Packet whose byte payload describes the dialog. Other message types are
     * ignored.
     */
    @Override
    protected final void onEvent(int a1, int a2, int msgType, int a4, Object data)
    {
        Packet ed;
        if (msgType == -31)
        {
            ed = (Packet)data;
            byte[] payload = (byte[])ed.payload;
            int idx = 0;
            short curHour = BattleScene.hud.level;
            dialog = BackGround.netHandler.createDialog(payload, 0, (ActionListener)this);
            // loading is cleared once the dialog exists, so later onFinish() calls toggle it
            // instead of requesting again.
            loading = false;
            hintImage = (BitmapItem)dialog.findChildById(44);
            pointsLabel = (TextDlgItem)dialog.findChildById(1);
            pointsLabel.setItemText(String.valueOf(player.cursorX));
            uiHost = (TabDialog)dialog.findChildById(2);
            // Byte 0 of dialog.tag is the total slot count, and byte 0 of each of the 3 tab pages'
            // tags is that page's count. idx keeps counting across pages, so slot k, commands[k]
            // and child id k + 1 on its page refer to the same skill, and the page counts must not
            // add up past the total.
            byte[] exceData = (byte[])dialog.tag;
            skillSlots = new SkillSlot[exceData[0]];
            for (int k = 0; k < 3; k++)
            {
                Window pageDialog = uiHost.pages[k];
                exceData = (byte[])pageDialog.tag;
                byte cmdCount = exceData[0];
                for (int i = 0; i < cmdCount; i++)
                {
                    SkillSlot slot = new SkillSlot();
                    PanelNode panelNode = (PanelNode)pageDialog.findChildById(idx + 1);
                    slot.host = panelNode;
                    slot.view = (BitmapItem)panelNode.findChildById(0);
                    slot.item = (ActionHandler3)panelNode.findChildById(1);
                    slot.item.disableClip((byte)2);
                    slot.dataA = (TextDlgItem)panelNode.findChildById(2);
                    slot.dataB = (TextDlgItem)panelNode.findChildById(3);
                    slot.viewB = (BitmapItem)panelNode.findChildById(4);
                    if (player.commands[idx] != null)
                    {
                        slot.dataA.setItemTextColor(GameTables.highlightColors[0]);
                        // The level color is chosen by level / 2, e.g. level 7 uses colorTable[3]
                        // and level 10 uses colorTable[5].
                        slot.dataB.setItemTextColor(GameTables.colorTable[player.commands[idx].level / 2]);
                        // Level 10, the same ceiling applyUpgrades uses, gets a longer suffix than
                        // other levels.
                        if (player.commands[idx].level == 10)
                        {
                            slot.dataB.setItemText(String.valueOf(player.commands[idx].level) + "\u7EA7\u3010\u6EE1\u3011");
                        } else
                        {
                            slot.dataB.setItemText(String.valueOf(player.commands[idx].level) + "\u7EA7");
                        }
                        slot.item.setActionIndex((byte)0);
                        slot.item.setGrey(false);
                        // viewB is shown when the hud level reaches the command's unlockLevel, and
                        // visibleDefault is set to match in both cases.
                        if (curHour >= player.commands[idx].unlockLevel)
                        {
                            slot.viewB.visibleDefault = true;
                            slot.viewB.setVisible(true);
                            slot.viewB.setRectUpDown(2, 3, 2);
                        } else
                        {
                            slot.viewB.setVisible(false);
                            slot.viewB.visibleDefault = false;
                        }
                    } else
                    {
                        // For a skill the player lacks, byte 0 of dataB's tag holds a hud level
                        // threshold; reaching it highlights the name and shows viewB, and the item
                        // stays grey either way.
                        if (curHour >= ((byte[])slot.dataB.tag)[0])
                        {
                            slot.dataA.setItemTextColor(GameTables.highlightColors[1]);
                            slot.viewB.setVisible(true);
                            slot.viewB.setRectUpDown(0, 1, 0);
                        }
                        slot.item.setActionIndex((byte)0);
                        slot.item.setGrey(true);
                    }
                    skillSlots[idx] = slot;
                    idx++;
                }

            }

            guiManager.showDialog(dialog, true);
        }
    }

    /**
     * Toggles the main dialog. The synchronized block and the loading flag keep two calls from
     * both sending a request while the first resource is still pending.
     */
    @Override
    protected final byte onFinish()
    {
        synchronized (this)
        {
            if (!loading)
            {
                if (dialog == null)
                {
                    if (player.classIndex >= 0)
                    {
                        loading = true;
                        // The resource id is classIndex + 30, e.g. 32 for class 2; -31 is the
                        // message type that onEvent handles when the resource arrives.
                        BackGround.requestResource(player.classIndex + 30, (byte)2, -31, this, (short)0, (byte)1, (byte)3);
                    } else
                    {
                        MessageDialog.show("\u63D0\u793A", "\u60A8\u76EE\u524D\u8FD8\u6CA1\u53EF\u7528\u7684\u6280\u80FD\uFF01", (byte)-1);
                    }
                } else
                if (dialog.isVisibleFlag())
                {
                    // An existing dialog is hidden if visible, or shown again as it is, without
                    // reloading.
                    guiManager.hideWindow(dialog);
                } else
                {
                    dialog.setVisible(true);
                    guiManager.showDialog(dialog, true);
                }
            }
        }
        return 0;
    }

    @Override
    public final int onRemove(Item item, short x)
    {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short x, int y)
    {
        if (item.kind == -102)
        {
            uiHost.activeChild.consumeScrollable();
            return 1;
        } else
        {
            return 0;
        }
    }

    @Override
    public final int onStart(Item item, short x)
    {
        return 0;
    }

    @Override
    protected final void onExit()
    {
    }

    @Override
    public final int onEnd(Item item, short x)
    {
        return 0;
    }

    /**
     * Checking dialog is enough, because pointsLabel is set with it in the -31 callback and
     * cleared with it in onFinish(Window, short).
     */
    public final void refreshPoints()
    {
        if (dialog != null)
        {
            pointsLabel.setItemText(String.valueOf(player.cursorX));
        }
    }

    BattleScene player;
    SkillPage skillEffects;
    TabDialog uiHost;
    TextDlgItem pointsLabel;
    /**
     * Indexed like player.commands; built in the -31 callback and cleared when the main dialog
     * finishes.
     */
    SkillSlot skillSlots[];
    BitmapItem hintImage;
    Window dialog;
    boolean loading;
    GameNetHandler guiManager;
    byte mode;
    byte pendingMode;
    /**
     * Points not yet assigned during one plan; it starts at cursorX and is shared by planUpgrades
     * and applyUpgrades.
     */
    int remainingPoints;
    int startLevel;
    /**
     * The chain runs from the head through parent links in ascending skill id; the tail is used
     * only by planUpgrades for appending.
     */
    LinkedNode skillChainHead;
    LinkedNode skillChainTail;
    /**
     * 22 rows by skill id with 11 columns: column L is the hud level needed to buy level L + 1.
     * Rows 14 to 21 repeat rows 6 to 13, so both branches unlock at the same levels, and column 10
     * holds 200, read when a level index reaches 10.
     */
    public static final short skillLevelReq[][] = {
        {
            1, 3, 6, 10, 13, 16, 19, 22, 25, 28, 
            200
        }, {
            6, 8, 10, 13, 16, 19, 22, 25, 28, 31, 
            200
        }, {
            10, 12, 14, 17, 20, 23, 26, 29, 32, 35, 
            200
        }, {
            14, 15, 18, 21, 24, 27, 30, 33, 36, 39, 
            200
        }, {
            18, 20, 22, 25, 28, 31, 34, 37, 40, 43, 
            200
        }, {
            22, 24, 26, 32, 37, 42, 47, 52, 57, 62, 
            200
        }, {
            26, 28, 30, 36, 41, 46, 51, 56, 61, 66, 
            200
        }, {
            30, 32, 34, 40, 45, 50, 55, 60, 65, 70, 
            200
        }, {
            34, 36, 38, 44, 49, 54, 59, 64, 69, 74, 
            200
        }, {
            38, 40, 42, 56, 62, 68, 74, 80, 86, 92, 
            200
        }, {
            42, 46, 50, 64, 70, 76, 82, 88, 94, 100, 
            200
        }, {
            50, 54, 58, 70, 76, 82, 88, 94, 100, 106, 
            200
        }, {
            58, 62, 66, 76, 82, 88, 94, 100, 106, 112, 
            200
        }, {
            66, 70, 76, 82, 88, 94, 100, 106, 112, 118, 
            200
        }, {
            26, 28, 30, 36, 41, 46, 51, 56, 61, 66, 
            200
        }, {
            30, 32, 34, 40, 45, 50, 55, 60, 65, 70, 
            200
        }, {
            34, 36, 38, 44, 49, 54, 59, 64, 69, 74, 
            200
        }, {
            38, 40, 42, 56, 62, 68, 74, 80, 86, 92, 
            200
        }, {
            42, 46, 50, 64, 70, 76, 82, 88, 94, 100, 
            200
        }, {
            50, 54, 58, 70, 76, 82, 88, 94, 100, 106, 
            200
        }, {
            58, 62, 66, 76, 82, 88, 94, 100, 106, 112, 
            200
        }, {
            66, 70, 76, 82, 88, 94, 100, 106, 112, 118, 
            200
        }
    };
    /**
     * 22 rows by skill id with 10 columns: column L is the cost of raising a skill from L to L +
     * 1, summed into node.count. Rows 14 to 21 repeat rows 6 to 13.
     */
    public static final int skillCost[][] = {
        {
            0, 20, 40, 80, 160, 320, 640, 1000, 1500, 2000
        }, {
            168, 150, 200, 300, 500, 1000, 1500, 2000, 2500, 3000
        }, {
            250, 200, 250, 300, 350, 400, 600, 800, 1200, 2500
        }, {
            500, 400, 500, 600, 700, 800, 1000, 1500, 2500, 4000
        }, {
            800, 400, 500, 600, 700, 800, 1000, 1200, 1400, 1800
        }, {
            1500, 600, 700, 800, 900, 1200, 1500, 2000, 2500, 3000
        }, {
            600, 700, 800, 900, 1200, 1400, 1700, 2000, 2500, 3000
        }, {
            700, 800, 900, 1200, 1400, 1800, 2500, 3000, 3500, 4000
        }, {
            900, 1200, 1500, 2000, 2500, 3500, 4500, 5500, 6500, 7500
        }, {
            1600, 1800, 2000, 2200, 2600, 2800, 3000, 3200, 3400, 3600
        }, {
            2000, 2500, 3000, 3500, 4000, 5000, 6000, 7000, 8000, 9000
        }, {
            10000, 12000, 14000, 16000, 18000, 20000, 22000, 24000, 26000, 28000
        }, {
            15000, 16000, 17000, 18000, 19000, 20000, 21000, 22000, 23000, 24000
        }, {
            20000, 22000, 24000, 26000, 28000, 30000, 32000, 34000, 36000, 38000
        }, {
            600, 700, 800, 900, 1200, 1400, 1700, 2000, 2500, 3000
        }, {
            700, 800, 900, 1200, 1400, 1800, 2500, 3000, 3500, 4000
        }, {
            900, 1200, 1500, 2000, 2500, 3500, 4500, 5500, 6500, 7500
        }, {
            1600, 1800, 2000, 2200, 2600, 2800, 3000, 3200, 3400, 3600
        }, {
            2000, 2500, 3000, 3500, 4000, 5000, 6000, 7000, 8000, 9000
        }, {
            10000, 12000, 14000, 16000, 18000, 20000, 22000, 24000, 26000, 28000
        }, {
            15000, 16000, 17000, 18000, 19000, 20000, 21000, 22000, 23000, 24000
        }, {
            20000, 22000, 24000, 26000, 28000, 30000, 32000, 34000, 36000, 38000
        }
    };
    /**
     * One row per classIndex, each with 22 names indexed by skill id; used for the preview rows.
     */
    public static final String skillNames[][] = {
        {
            "\u6708\u5149\u65a9", "\u900d\u9065\u6b65\u6cd5", "\u5f15\u5200\u8bc0", "\u5200\u5149\u62a4\u4f53", "\u660e\u6708\u65a9", "\u7a81\u51fb\u00b7\u9041", "\u516d\u5408\u65a9", "\u5288\u5366\u65a9", "\u70bc\u5316\u4f53\u683c", "\u5200\u6c14", 
            "\u91d1\u521a\u62a4\u4f53", "\u72c2\u66b4\u4e00\u51fb", "\u56de\u98ce\u626b\u53f6", "\u7edd\u5730\u780d\u6740", "\u516b\u65b9\u85cf\u5200", "\u72ec\u5288\u534e\u5c71", "\u5185\u606f\u5fc3\u6cd5", "\u5200\u9b42", "\u7f61\u6c14\u62a4\u4f53", "\u4ee5\u5b88\u4ee3\u653b", 
            "\u6a2a\u626b\u5343\u519b", "\u9738\u738b\u7edd\u6740"
        }, {
            "\u70c8\u7130\u672f", "\u5143\u6c14\u00b7\u9041", "\u964d\u9b54\u8bc0", "\u5148\u7956\u4e4b\u9b42", "\u5bd2\u51b0\u5492", "\u98de\u9041", "\u4e09\u5473\u771f\u706b", "\u5929\u96f7\u6012\u706b", "\u70c8\u706b\u4e4b\u9b42", "\u70c8\u706b\u771f\u8bc0", 
            "\u706b\u795e\u62a4\u4f53", "\u6df1\u5ea6\u707c\u70ed", "\u70c8\u706b\u71ce\u539f", "\u5730\u72f1\u70c8\u706b", "\u66b4\u98ce\u96ea", "\u51b0\u7bad\u672f", "\u51b0\u9b42\u96ea\u9b44", "\u51b0\u96ea\u4e4b\u8d50", "\u51b0\u4e4b\u76fe", "\u51b0\u51bb\u4e09\u5c3a", 
            "\u51b0\u5929\u96ea\u5730", "\u6781\u5ea6\u971c\u5bd2"
        }, {
            "\u6d41\u4e91\u7bad", "\u8ffd\u4e91\u624b", "\u5f15\u7bad\u8bc0", "\u6e05\u98ce\u8bc0", "\u7a7f\u9b42\u7bad", "\u5f71\u4e4b\u821e\u00b7\u9041", "\u7bad\u82e5\u6d41\u661f", "\u767e\u6b65\u7a7f\u6768", "\u5f3a\u5316\u4f53\u80fd", "\u795e\u5c04\u672f", 
            "\u91ce\u6027\u62a4\u7532", "\u7206\u7532\u795e\u5c04", "\u5929\u7f57\u5730\u7f51", "\u795e\u7f57\u5929\u5f81", "\u7bad\u5982\u96e8\u4e0b", "\u674e\u5e7f\u5c04\u864e", "\u5f13\u8f6c\u4e7e\u5764", "\u674e\u5e7f\u9644\u8eab", "\u795e\u5f13\u62a4\u4f53", "\u7cbe\u51c6\u5c04\u51fb", 
            "\u4e07\u7bad\u9f50\u53d1", "\u540e\u7fbf\u5c04\u65e5"
        }, {
            "\u6148\u60b2\u5492", "\u5999\u624b\u56de\u6625", "\u9632\u62a4\u7ed3\u754c", "\u795e\u4e4b\u795d\u798f", "\u5927\u6148\u60b2\u5492", "\u6c90\u6625\u98ce\u00b7\u9041", "\u56de\u98ce\u62c2\u67f3", "\u98ce\u971c\u50b2\u9aa8", "\u98ce\u4e4b\u7075", "\u9a6d\u98ce\u8bc0", 
            "\u72c2\u98ce\u8d77\u76fe", "\u98ce\u795e\u9b54\u5492", "\u98de\u6c99\u8d70\u77f3", "\u96f7\u4e91\u98ce\u66b4", "\u6c90\u6625\u6768\u67f3", "\u4f5b\u5149\u666e\u7167", "\u5929\u5730\u540c\u5bff", "\u795e\u4e4b\u629a\u4f51", "\u5b88\u62a4\u751f\u547d", "\u8d77\u6b7b\u56de\u751f", 
            "\u4ed9\u9e64\u795e\u9488", "\u9690\u5f62"
        }, {
            "\u7384\u97f3\u51fb", "\u53ec\u5524\u571f\u7075", "\u4f59\u97f3\u7ed5\u6881", "\u4f53\u80fd\u5145\u6c9b", "\u53ec\u5524\u96ea\u7075", "\u8ff7\u8e2a\u6b65\u00b7\u9041", "\u53ec\u5524\u9b54\u7075", "\u9b54\u97f3\u6444\u5fc3", "\u9b54\u5fc3\u8bc0", "\u6697\u9ed1\u4e4b\u7075", 
            "\u9ed1\u6697\u65b9\u821f", "\u675f\u624b\u5c31\u64d2", "\u53ec\u5524\u5e7b\u7075", "\u9500\u9b42\u8680\u9aa8", "\u53ec\u5524\u7cbe\u7075", "\u4ed9\u97f3\u5165\u8033", "\u957f\u751f\u8bc0", "\u592a\u9633\u4e4b\u5149", "\u94a2\u94c1\u58c1\u5792", "\u4ee5\u7259\u8fd8\u7259", 
            "\u53ec\u5524\u4ed9\u7075", "\u5fd8\u6211\u4e4b\u5883"
        }
    };
    /**
     * Priority orders for applyUpgrades, one Default and one Special per class. For classes 0, 1,
     * 2 and 4, the Special order is the Default order with each id from 6 to 13 raised by 8; class
     * 3's Special order is arranged differently. No list holds 0 or 4, so those skills rise only
     * through planUpgrades, to at most level 3.
     */
    public static final int careerOrder0Default[] = {
        2, 3, 5, 11, 8, 12, 13, 9, 10, 1, 
        6, 7
    };
    public static final int careerOrder0Special[] = {
        2, 3, 5, 19, 16, 20, 21, 17, 18, 1, 
        14, 15
    };
    /**
     * Class 1's lists have 11 entries and also hold no 5, so for this class skill 5 likewise rises
     * only through planUpgrades.
     */
    public static final int careerOrder1Default[] = {
        1, 2, 11, 8, 12, 13, 9, 10, 3, 6, 
        7
    };
    public static final int careerOrder1Special[] = {
        1, 2, 19, 16, 20, 21, 17, 18, 3, 14, 
        15
    };
    public static final int careerOrder2Default[] = {
        1, 2, 5, 11, 8, 12, 13, 9, 10, 3, 
        6, 7
    };
    public static final int careerOrder2Special[] = {
        1, 2, 5, 19, 16, 20, 21, 17, 18, 3, 
        14, 15
    };
    public static final int careerOrder3Default[] = {
        1, 2, 3, 5, 13, 11, 8, 9, 10, 12, 
        6, 7
    };
    public static final int careerOrder3Special[] = {
        1, 2, 3, 5, 15, 16, 19, 17, 18, 21, 
        20, 14
    };
    public static final int careerOrder4Default[] = {
        5, 2, 3, 11, 13, 12, 8, 9, 10, 7, 
        1, 6
    };
    public static final int careerOrder4Special[] = {
        5, 2, 3, 19, 21, 20, 16, 17, 18, 15, 
        1, 14
    }; 
}
