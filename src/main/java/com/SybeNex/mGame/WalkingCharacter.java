/*
 * Moves a map character one tile at a time along a queue of path nodes and draws its body with
 * attached action sprites. Every input arrives through onEvent, keyed by arg0. Code -9 is the
 * periodic tick: it animates the label strips, moves the current step pixel by pixel from
 * per-frame delta tables, and plays or ends action animations. Other codes place the character,
 * load its body sprite, and receive label frames and action resources. loadMap installs a body
 * sprite and reapplies attached actions through applyAllTiles and applyEndTile, while
 * clearActionTiles undoes one action slot. setEffect requests action resources, and the -22 branch
 * accepts a result only when its id matches the pending request.
 */
package com.SybeNex.mGame;

// Map character that steps tile by tile along a queued path and carries attached effect sprites.
public final class WalkingCharacter extends BaseActor2 {
    // BaseActor2 fields as used here: shortA/shortB tile, shortC/shortD pixel and shortE/shortF
    // screen position; longA the scene key, intA the sprite resource id, text the name, layer the
    // sprite, cells its frames, background the world; byteA action, byteB direction, byteC busy,
    // byteD action finished (set on the owner), byteE idle phase, byteF loading, byteG mode, byteH
    // area type; boolA hidden, boolB animating; owner heads the linked objects; state 1 removed.
    byte moveSpeed;
    /**
     * Tick delay while walking, computed as (400 - node.delay) / stepFrames when a step starts,
     * then shortened while more nodes wait in the queue, with a floor of 20.
     */
    short stepDelay;
    /**
     * Pixels added to shortC on each walking tick, indexed by frameIndex; loadMap takes it from
     * layer.flags.
     */
    byte[] stepDxTable;
    /**
     * Pixels added to shortD on each walking tick, indexed by frameIndex; loadMap takes it from
     * layer.extras, and straight vertical steps add each entry twice.
     */
    byte[] stepDyTable;
    /**
     * Ticks spent in the current step; the step ends on the tick where stepCount + 1 reaches
     * frameLimit.
     */
    byte stepCount;
    /**
     * Tile where the current step began; when the step ends it moves by moveSpeed toward dirX and
     * dirY.
     */
    short tileX;
    short tileY;
    /**
     * Tick count for a straight vertical step, half of stepFrames.
     */
    byte halfStepFrames;
    /**
     * Set when the idle loop chose a random pause, so the next idle tick puts idleDelay back into
     * the animator.
     */
    boolean blinkFlag;
    /**
     * Frame counts per action, indexed by byteA; index 1 also sets the walking step length in
     * loadMap.
     */
    byte[] frameCountTable;
    /**
     * Idle frame counter, wrapped at layer.data[0] and reset to 0 whenever a step starts or an
     * action ends.
     */
    byte idleFrame;
    /**
     * Frame counters for actions 2 to 7, one per action, each wrapped at frameCountTable of that
     * action.
     */
    byte animCount2;
    byte animCount3;
    byte animCount4;
    byte animCount5;
    byte animCount6;
    byte animCount7;
    /**
     * Frame counter for action 8, which loops at frameCountTable[8] and never ends by itself.
     */
    byte waitCount;
    /**
     * After an action's last frame this is 1, then rises by one per tick; above 5 the character
     * goes back to idle.
     */
    byte pauseTimer;
    /**
     * Toggles on each walking tick so that frameIndex advances on every second tick only.
     */
    boolean stepFlag;
    /**
     * Ticks in a step that changes column, set to frameCountTable[1] / 2 in loadMap.
     */
    byte stepFrames;
    /**
     * Step direction sign on the column axis: -1, 0 or 1; dirY does the same for rows.
     */
    byte dirX;
    byte dirY;
    /**
     * While true the tick consumes the path queue; it is cleared when a poll finds the queue
     * empty.
     */
    boolean isMoving;
    /**
     * Object whose byteD is set to 1 when an action of cases 2 to 7 finishes with animMode 0.
     */
    BaseActor2 trigger;
    /**
     * Horizontal offset that centres the name text over the body: (layer width - text width) / 2.
     */
    short nameOffset;
    FrameAnimator spriteView;
    /**
     * Scheduler entry created once in loadMap; its index is set to stepDelay while walking and to
     * idleDelay or a random delay at rest.
     */
    SlotEntry animator;
    /**
     * Idle tick delay, set in loadMap to the sprite's cols times 50.
     */
    short idleDelay;
    /**
     * Ticks in the current step: stepFrames, halfStepFrames for vertical steps, or 0 after
     * loadMap.
     */
    byte frameLimit;
    /**
     * Cycles 0, 1, 2, 3 over successive steps and picks where in the delta tables each step
     * starts.
     */
    byte animStep;
    /**
     * Time of the last input; 400 ms later the tick switches to action 8 and sets this back to 0.
     */
    long lastInputTime;
    /**
     * When 1, loaded attack, skill and counter actions are painted onto the body cells.
     */
    byte modeFlag;
    byte animMode;
    /**
     * Source body sprite; tile edits read base origins and row widths here and write into cells.
     */
    TabPanel spriteData;
    /**
     * Current index into stepDxTable and stepDyTable during a step.
     */
    byte frameIndex;
    byte animPhase;
    /**
     * Selects the default attack painting: 0 paints the whole default panel, -1 only its last tile
     * when a skill action is loaded.
     */
    short targetKind;
    /**
     * Offset from the body pivot to the bodyEffect pivot, added to the screen position to give
     * attachX and attachY.
     */
    short offsetX;
    short offsetY;
    /**
     * Optional sprite drawn at attachX/attachY, which are refreshed whenever the screen position
     * changes.
     */
    TabPanel bodyEffect;
    short attachX;
    short attachY;
    /**
     * Count of nodes in the path queue; pollPathNode lowers it under the object's lock.
     */
    short queueSize;
    /**
     * Head and tail of the path queue; polling clears the tail when the head runs out.
     */
    LinkedNode2 pathHead;
    LinkedNode2 pathTail;
    /**
     * Pending resource requests for the skill, attack, counter and body slots; a response counts
     * only when its packet length equals the matching id.
     */
    LoadRequest skillEffect;
    LoadRequest upperEffect;
    LoadRequest lowerEffect;
    LoadRequest pendingEffect;
    short nameX;
    short textX;
    short nameY;
    String infoText;
    short textEnabled;
    /**
     * Packets whose payloads supply frontFrames and backFrames, the label strips drawn above the
     * character.
     */
    Packet frontEvent;
    Packet backEvent;
    TabPanel frontFrames;
    TabPanel backFrames;
    byte frameIndexA;
    byte frameIndexB;
    /**
     * Non-zero enables the 250 ms label strip animation in the tick.
     */
    byte animating;
    long lastFrameTime;
    /**
     * Length in ms of the busy state held in byteC, measured from pauseStart.
     */
    int pauseDuration;
    long pauseStart;
    short labelWidth;
    short textY;
    short labelY;
    short textPadding;
    byte facing;
    /**
     * Loaded action resources for the attack, counter and skill slots; each stays set until
     * cleared through -102 or clearActionTiles.
     */
    BitmapLoader attackAction;
    BitmapLoader counterAction;
    BitmapLoader skillAction;
    /**
     * Packet of the body sprite loaded through the -21 branch with param 0; -101 drops it and
     * falls back to the world's sprite.
     */
    Packet pendingMoveEvent;
    Packet attackEvent;
    Packet counterEvent;
    Packet skillEvent;
    BattleScene scene;
    byte[] tempBuffer;

    @Override
    protected final byte onFinish() {
        return 0;
    }

    /**
     * Dispatches on arg0 as an event code. type and param carry the tile for -39 and a sub-kind
     * for -21, arg1 picks the action slot for -102, and dst carries the packet or object that the
     * branch casts.
     */
    @Override
    protected final void onEvent(int type, int param, int arg0, int arg1, Object dst) {
        switch (arg0) {
            case -102:
                // Drop the action sprite of the given slot and fall back to the default one
                switch (arg1) {
                    // Slot 4 is the counter slot; its tiles are reset to base cells rather than
                    // repainted with a default panel.
                    case 4:
                        if (this.counterAction != null) {
                            setEffect(this.counterAction.dataSource, (byte) 4);
                            clearActionTiles(1);
                            this.counterAction = null;
                        }
                        return;
                    case 5:
                        if (this.attackAction != null) {
                            // Facing 1 selects the helpPanel default, and any other facing selects
                            // defaultTarget.
                            if (this.facing == (byte) 1) {
                                applyAllTiles(BattleScene.helpPanel);
                            } else {
                                applyAllTiles(BattleScene.defaultTarget);
                            }
                            setEffect(this.attackAction.dataSource, (byte) 5);
                            this.attackAction = null;
                        }
                        return;
                    case 8:
                        if (this.skillAction != null) {
                            if (this.facing == (byte) 1) {
                                applyAllTiles(BattleScene.menuPanel);
                            } else {
                                applyAllTiles(BattleScene.infoPanel);
                            }
                            setEffect(this.skillAction.dataSource, (byte) 8);
                            this.skillAction = null;
                        }
                        return;
                    default:
                        return;
                }
            // Swaps the loaded body back to the world's sprite; facing 2 uses the alternate one.
            case -101:
                if (this.pendingMoveEvent != null) {
                    this.pendingMoveEvent = null;
                    if (this.facing == (byte) 2) {
                        loadMap(this.background.altBodySprite);
                    } else {
                        loadMap(this.background.bodySprite);
                    }
                    // Sprite ids 5501 and 5502 keep the world's sprite. Any other id cuts the
                    // owner of a still-pending body request and asks again, and the result is
                    // checked in the -21 branch against pendingEffect.id.
                    if (this.intA != 5501 && this.intA != 5502) {
                        if (this.pendingEffect != null) {
                            this.pendingEffect.owner = null;
                        }
                        this.pendingEffect = BackGround.requestResource(this.intA, (byte) 1, -21, this, (short) 0, (byte) 6, (byte) 3);
                    }
                }
                return;
            case -39:
                // Place the character directly on the given tile
                this.shortA = (short) type;
                this.shortB = (short) param;
                this.tileX = this.shortA;
                this.tileY = this.shortB;
                // Pixel position is the tile scaled by BattleScene.pendingState (columns) or
                // lastMode (rows), minus the layer's offset. For example, tile 3 with a scale of
                // 32 and columns 16 gives 3 * 32 - 16 = 80.
                this.shortC = (short) ((this.shortA * BattleScene.pendingState) - this.layer.columns);
                this.shortD = (short) ((this.shortB * BattleScene.lastMode) - this.layer.rows);
                // byteA 0 puts the character at rest on the new tile.
                this.byteA = (byte) 0;
                // For example, a layer 64 wide and a name 40 wide give nameOffset 12.
                this.nameOffset = (short) ((this.layer.width - BackGround.textPaint.measureText(text)) / 2.0F);
                this.shortE = (short) (this.shortC - this.background.cameraX);
                this.shortF = (short) (this.shortD - this.background.cameraY);
                this.spriteView.pixelX = (short) (this.shortE + this.spriteView.posX);
                this.spriteView.pixelY = (short) (this.shortF + this.spriteView.posY);
                if (this.bodyEffect != null) {
                    this.attachX = (short) (this.shortE + this.offsetX);
                    this.attachY = (short) (this.shortF + this.offsetY);
                }
                return;
            case -38: {
                // Pushes dst onto the front of the owner chain, linking it through its prev field
                // to the previous head.
                ObjectBase obj = (ObjectBase) dst;
                obj.prev = this.owner;
                this.owner = obj;
                return;
            }
            case -37:
                // Passes the exit on to the sprite view only when one exists.
                if (this.spriteView != null) {
                    this.spriteView.onExit();
                    return;
                }
                return;
            case -22: {
                // A requested action resource finished loading
                Packet packet = (Packet) dst;
                BitmapLoader data = (BitmapLoader) packet.payload;
                // Kinds 1 and 2 fill the attack slot, kinds 3 and 4 the skill slot, and any other
                // kind the counter slot.
                switch (data.kind) {
                    case 1:
                    case 2:
                        // The slot's earlier packet is dropped before the id check, so even a
                        // stale response clears it.
                        if (this.attackEvent != null) {
                            this.attackEvent = null;
                        }
                        // A response is taken only if a request is pending and its packet length
                        // equals that request's id; otherwise a newer request has replaced it.
                        if (this.upperEffect == null || packet.length != this.upperEffect.id) {
                            return;
                        }
                        this.upperEffect = null;
                        this.attackEvent = packet;
                        this.attackAction = data;
                        // The action is painted at once only in mode 1; otherwise it is kept for a
                        // later loadMap.
                        if (this.modeFlag == 1) {
                            applyAllTiles(data);
                            return;
                        }
                        return;
                    case 3:
                    case 4:
                        if (this.skillEvent != null) {
                            this.skillEvent = null;
                        }
                        if (this.skillEffect == null || packet.length != this.skillEffect.id) {
                            return;
                        }
                        this.skillEffect = null;
                        this.skillEvent = packet;
                        this.skillAction = data;
                        // When the default attack target is in use (targetKind -1), a new skill
                        // resets the attack tiles (or the default panel's tiles) and repaints only
                        // the last tile of the default panel.
                        if (this.modeFlag > (byte) 0 && this.targetKind == (short) -1) {
                            clearActionTiles(2);
                            if (this.facing == (byte) 1) {
                                applyEndTile(BattleScene.helpPanel);
                            } else {
                                applyEndTile(BattleScene.defaultTarget);
                            }
                        }
                        if (this.modeFlag == 1) {
                            applyAllTiles(data);
                            return;
                        }
                        return;
                    default:
                        if (this.counterEvent != null) {
                            this.counterEvent = null;
                        }
                        if (this.lowerEffect == null || packet.length != this.lowerEffect.id) {
                            return;
                        }
                        this.lowerEffect = null;
                        this.counterEvent = packet;
                        this.counterAction = data;
                        if (this.modeFlag == 1) {
                            applyAllTiles(data);
                            return;
                        }
                        return;
                }
            }
            case -21:
                // A removed character ignores all loaded resources.
                if (this.state == (byte) 1) {
                    return;
                }
                switch (param) {
                    case 0:
                        if (this.pendingMoveEvent != null) {
                            this.pendingMoveEvent = null;
                        }
                        // Body sprite result: accepted only when it answers the current
                        // pendingEffect request, then installed through loadMap.
                        if (this.pendingEffect == null || ((Packet) dst).length != this.pendingEffect.id) {
                            return;
                        }
                        this.pendingEffect = null;
                        if (this.state != (byte) 1) {
                            this.pendingMoveEvent = (Packet) dst;
                            loadMap((TabPanel) this.pendingMoveEvent.payload);
                            return;
                        }
                        return;
                    case 101: {
                        this.frontEvent = (Packet) dst;
                        TabPanel frames = (TabPanel) this.frontEvent.payload;
                        // nameX -1 means not placed yet, so the strip is centred over the body;
                        // for a body 64 wide and a strip 24 wide, nameX is 20.
                        if (this.nameX == (short) -1) {
                            this.nameX = (short) ((this.layer.width - frames.width) / 2);
                        }
                        this.frameIndexA = (byte) 0;
                        this.frontFrames = frames;
                        // Restarting the frame clock gives the new strip a full 250 ms on its
                        // first frame.
                        this.lastFrameTime = System.currentTimeMillis();
                        return;
                    }
                    case 102: {
                        this.backEvent = (Packet) dst;
                        TabPanel frames = (TabPanel) this.backEvent.payload;
                        // The back strip is always re-centred, unlike the front strip which keeps
                        // a nameX already set.
                        this.nameY = (short) ((this.layer.width - frames.width) / 2);
                        this.frameIndexB = (byte) 0;
                        this.backFrames = frames;
                        this.lastFrameTime = System.currentTimeMillis();
                        return;
                    }
                    default:
                        return;
                }
            case -9:
                // Per-frame update: label animation, walking and action animation
                if (this.state != (byte) 1 && this.byteG != (byte) 1) {
                    long now = System.currentTimeMillis();
                    // Every 250 ms while animating is non-zero, each strip advances and wraps at
                    // its data[0]; with data[0] = 3 the index runs 0, 1, 2, 0.
                    if (this.animating != (byte) 0 && now - this.lastFrameTime >= 250) {
                        this.lastFrameTime = now;
                        if (this.frontFrames != null) {
                            if (this.frontFrames.data[0] > this.frameIndexA + 1) {
                                this.frameIndexA = (byte) (this.frameIndexA + 1);
                            } else {
                                this.frameIndexA = (byte) 0;
                            }
                        }
                        if (this.backFrames != null) {
                            if (this.backFrames.data[0] > this.frameIndexB + 1) {
                                this.frameIndexB = (byte) (this.frameIndexB + 1);
                            } else {
                                this.frameIndexB = (byte) 0;
                            }
                        }
                    }
                    // The busy flag clears once pauseDuration ms have passed since pauseStart.
                    if (this.byteC == (byte) 1 && now - this.pauseStart >= this.pauseDuration) {
                        this.byteC = (byte) 0;
                    }
                    // 400 ms after lastInputTime was set, the character switches to action 8 with
                    // its counter at 0 and the idle delay. Setting lastInputTime to 0 makes this
                    // fire once, and the rest of this tick is skipped.
                    if (this.lastInputTime > 0 && now - this.lastInputTime >= 400) {
                        this.byteA = (byte) 8;
                        this.waitCount = (byte) 0;
                        this.animator.index = this.idleDelay;
                        this.lastInputTime = 0;
                        return;
                    }
                    // While moving, a non-zero byteA means a step is under way; otherwise the next
                    // node is polled to start one.
                    if (this.isMoving) {
                        if (this.byteA != (byte) 0) {
                            // Because loadMap sets frameLimit to 0, a body reload during a step
                            // makes the next tick treat that step as done.
                            if (this.stepCount + 1 >= this.frameLimit) {
                                // Current step finished: take the next path node or stop
                                if (this.dirX > 0) {
                                    // tileX and tileY held the step's start tile, so adding
                                    // moveSpeed in the travel direction lands them on the step's
                                    // end.
                                    this.tileX = (short) (this.tileX + this.moveSpeed);
                                } else if (this.dirX < 0) {
                                    this.tileX = (short) (this.tileX - this.moveSpeed);
                                }
                                if (this.dirY > 0) {
                                    this.tileY = (short) (this.tileY + this.moveSpeed);
                                } else if (this.dirY < 0) {
                                    this.tileY = (short) (this.tileY - this.moveSpeed);
                                }
                                // Taking the next node here chains steps without an idle tick in
                                // between.
                                LinkedNode2 node = pollPathNode();
                                if (node != null) {
                                    this.dirX = (byte) 0;
                                    this.dirY = (byte) 0;
                                    this.frameLimit = this.stepFrames;
                                    // For example, node.delay 100 and stepFrames 6 give (400 -
                                    // 100) / 6 = 50 ms per tick.
                                    this.stepDelay = (short) ((400 - node.delay) / this.stepFrames);
                                    // queueSize is read after the poll, so it counts the nodes
                                    // still waiting. With stepDelay 50 and 2 waiting, 50 -
                                    // 2*10*2*50/100 = 30 ms; with 3 waiting, 50 - 45 = 5, raised
                                    // to 20.
                                    if (this.queueSize > 1) {
                                        // Walk faster while more nodes are queued
                                        this.stepDelay = (short) (this.stepDelay - ((((this.queueSize * 10) * this.queueSize) * this.stepDelay) / 100));
                                        if (this.stepDelay < 20) {
                                            this.stepDelay = (short) 20;
                                        }
                                    }
                                    // The current tile is saved before moveActor so that comparing
                                    // it with shortA/shortB afterwards yields the step direction.
                                    this.tileX = this.shortA;
                                    this.tileY = this.shortB;
                                    // moveActor gets the scene key, the current tile and the
                                    // node's target; the code then reads shortA/shortB as the tile
                                    // to walk to.
                                    this.background.moveActor(this.longA, this.shortA, this.shortB, node.x, node.y);
                                    // A smaller target row gives dirY -1 and a larger one 1, and
                                    // the same holds for columns. A step with no column change is
                                    // straight vertical and lasts halfStepFrames ticks.
                                    if (this.tileY > this.shortB) {
                                        this.dirY = (byte) -1;
                                    } else if (this.tileY < this.shortB) {
                                        this.dirY = (byte) 1;
                                    }
                                    if (this.tileX > this.shortA) {
                                        this.dirX = (byte) -1;
                                    } else if (this.tileX < this.shortA) {
                                        this.dirX = (byte) 1;
                                    } else {
                                        this.frameLimit = this.halfStepFrames;
                                    }
                                    this.idleFrame = (byte) 0;
                                    // getDirection maps the sign pair to byteB, which loadMap also
                                    // uses to pick the frame set cells[byteA][byteB].
                                    this.byteB = BattleScene.getDirection(this.dirX, this.dirY);
                                    this.animator.index = this.stepDelay;
                                    this.stepCount = (byte) 0;
                                    this.stepFlag = false;
                                    // Successive steps start at staggered table offsets. With
                                    // frameLimit 4 the starting frameIndex runs 0, 2, 4, 6, then 0
                                    // again.
                                    switch (this.animStep) {
                                        case 0:
                                            this.frameIndex = (byte) 0;
                                            this.animStep = (byte) 1;
                                            break;
                                        case 1:
                                            this.frameIndex = (byte) (this.frameLimit / 2);
                                            this.animStep = (byte) 2;
                                            break;
                                        case 2:
                                            this.frameIndex = this.frameLimit;
                                            this.animStep = (byte) 3;
                                            break;
                                        case 3:
                                            this.frameIndex = (byte) (this.frameLimit + (this.frameLimit / 2));
                                            this.animStep = (byte) 0;
                                            break;
                                        default:
                                            break;
                                    }
                                    // The first pixel move happens in the tick that starts the
                                    // step. Straight vertical steps add the dy entry twice,
                                    // because they have half as many ticks.
                                    if (this.dirX > 0) {
                                        this.shortC = (short) (this.shortC + this.stepDxTable[this.frameIndex]);
                                    } else if (this.dirX < 0) {
                                        this.shortC = (short) (this.shortC - this.stepDxTable[this.frameIndex]);
                                    }
                                    if (this.dirX == 0) {
                                        if (this.dirY > 0) {
                                            this.shortD = (short) ((this.shortD + this.stepDyTable[this.frameIndex]) + this.stepDyTable[this.frameIndex]);
                                        } else if (this.dirY < 0) {
                                            this.shortD = (short) ((this.shortD - this.stepDyTable[this.frameIndex]) - this.stepDyTable[this.frameIndex]);
                                        }
                                    } else if (this.dirY > 0) {
                                        this.shortD = (short) (this.shortD + this.stepDyTable[this.frameIndex]);
                                    } else if (this.dirY < 0) {
                                        this.shortD = (short) (this.shortD - this.stepDyTable[this.frameIndex]);
                                    }
                                    // Screen position is world position minus the camera; the
                                    // sprite view and attached effect follow it.
                                    this.shortE = (short) (this.shortC - this.background.cameraX);
                                    this.shortF = (short) (this.shortD - this.background.cameraY);
                                    this.spriteView.pixelX = (short) (this.shortE + this.spriteView.posX);
                                    this.spriteView.pixelY = (short) (this.shortF + this.spriteView.posY);
                                    if (this.bodyEffect != null) {
                                        this.attachX = (short) (this.shortE + this.offsetX);
                                        this.attachY = (short) (this.shortF + this.offsetY);
                                    }
                                    this.byteA = (byte) 1;
                                    return;
                                }
                                // The queue is empty. The character goes idle, and its pixel
                                // position is recomputed from the tile, so any gap between the
                                // summed deltas and the tile spacing is dropped.
                                this.idleFrame = (byte) 0;
                                this.byteA = (byte) 0;
                                this.animator.index = this.idleDelay;
                                this.shortC = (short) ((this.shortA * BattleScene.pendingState) - this.layer.columns);
                                this.shortD = (short) ((this.shortB * BattleScene.lastMode) - this.layer.rows);
                                this.shortE = (short) (this.shortC - this.background.cameraX);
                                this.shortF = (short) (this.shortD - this.background.cameraY);
                                this.spriteView.pixelX = (short) (this.shortE + this.spriteView.posX);
                                this.spriteView.pixelY = (short) (this.shortF + this.spriteView.posY);
                                if (this.bodyEffect != null) {
                                    this.attachX = (short) (this.shortE + this.offsetX);
                                    this.attachY = (short) (this.shortF + this.offsetY);
                                }
                                this.animStep = (byte) 0;
                                this.isMoving = false;
                                return;
                            }
                            // Mid-step tick: count it and move by the current table entry.
                            this.byteA = (byte) 1;
                            this.stepCount = (byte) (this.stepCount + 1);
                            // frameIndex advances every second tick. With frameLimit 4 and a start
                            // at 0, the indexes used are 0, 0, 1, 1.
                            if (this.stepFlag) {
                                this.frameIndex = (byte) (this.frameIndex + 1);
                            }
                            this.stepFlag = !this.stepFlag;
                            if (this.dirX > 0) {
                                this.shortC = (short) (this.shortC + this.stepDxTable[this.frameIndex]);
                            } else if (this.dirX < 0) {
                                this.shortC = (short) (this.shortC - this.stepDxTable[this.frameIndex]);
                            }
                            if (this.dirX == 0) {
                                if (this.dirY > 0) {
                                    this.shortD = (short) ((this.shortD + this.stepDyTable[this.frameIndex]) + this.stepDyTable[this.frameIndex]);
                                } else if (this.dirY < 0) {
                                    this.shortD = (short) ((this.shortD - this.stepDyTable[this.frameIndex]) - this.stepDyTable[this.frameIndex]);
                                }
                            } else if (this.dirY > 0) {
                                this.shortD = (short) (this.shortD + this.stepDyTable[this.frameIndex]);
                            } else if (this.dirY < 0) {
                                this.shortD = (short) (this.shortD - this.stepDyTable[this.frameIndex]);
                            }
                            this.shortE = (short) (this.shortC - this.background.cameraX);
                            this.shortF = (short) (this.shortD - this.background.cameraY);
                            this.spriteView.pixelX = (short) (this.shortE + this.spriteView.posX);
                            this.spriteView.pixelY = (short) (this.shortF + this.spriteView.posY);
                            if (this.bodyEffect != null) {
                                this.attachX = (short) (this.shortE + this.offsetX);
                                this.attachY = (short) (this.shortF + this.offsetY);
                            }
                            return;
                        }
                        // No step under way, so the next node starts the first step of a walk.
                        LinkedNode2 node = pollPathNode();
                        if (node == null) {
                            this.isMoving = false;
                            return;
                        }
                        // The first step uses the base delay only; the queue-length speed-up
                        // applies only to chained steps.
                        this.stepDelay = (short) ((400 - node.delay) / this.stepFrames);
                        this.tileX = this.shortA;
                        this.tileY = this.shortB;
                        this.background.moveActor(this.longA, this.shortA, this.shortB, node.x, node.y);
                        // If moveActor left the tile unchanged, the character is snapped back to
                        // its tile at rest. isMoving stays true, so the next tick polls again.
                        if (this.tileX == this.shortA && this.tileY == this.shortB) {
                            this.shortC = (short) ((this.shortA * BattleScene.pendingState) - this.layer.columns);
                            this.shortD = (short) ((this.shortB * BattleScene.lastMode) - this.layer.rows);
                            this.byteA = (byte) 0;
                            this.nameOffset = (short) ((this.layer.width - BackGround.textPaint.measureText(text)) / 2.0F);
                            this.shortE = (short) (this.shortC - this.background.cameraX);
                            this.shortF = (short) (this.shortD - this.background.cameraY);
                            this.spriteView.pixelX = (short) (this.shortE + this.spriteView.posX);
                            this.spriteView.pixelY = (short) (this.shortF + this.spriteView.posY);
                            if (this.bodyEffect != null) {
                                this.attachX = (short) (this.shortE + this.offsetX);
                                this.attachY = (short) (this.shortF + this.offsetY);
                            }
                            this.animStep = (byte) 0;
                            return;
                        }
                        this.dirX = (byte) 0;
                        this.dirY = (byte) 0;
                        this.frameLimit = this.stepFrames;
                        if (this.tileY > this.shortB) {
                            this.dirY = (byte) -1;
                        } else if (this.tileY < this.shortB) {
                            this.dirY = (byte) 1;
                        }
                        if (this.tileX > this.shortA) {
                            this.dirX = (byte) -1;
                        } else if (this.tileX < this.shortA) {
                            this.dirX = (byte) 1;
                        } else {
                            this.frameLimit = this.halfStepFrames;
                        }
                        this.idleFrame = (byte) 0;
                        this.byteB = BattleScene.getDirection(this.dirX, this.dirY);
                        // Resetting the scheduler time makes the first step delay count from now;
                        // chained steps keep the running time.
                        this.animator.time = System.currentTimeMillis();
                        this.animator.index = this.stepDelay;
                        this.stepCount = (byte) 0;
                        this.stepFlag = false;
                        switch (this.animStep) {
                            case 0:
                                this.frameIndex = (byte) 0;
                                this.animStep = (byte) 1;
                                break;
                            case 1:
                                this.frameIndex = (byte) (this.frameLimit / 2);
                                this.animStep = (byte) 2;
                                break;
                            case 2:
                                this.frameIndex = this.frameLimit;
                                this.animStep = (byte) 3;
                                break;
                            case 3:
                                this.frameIndex = (byte) (this.frameLimit + (this.frameLimit / 2));
                                this.animStep = (byte) 0;
                                break;
                            default:
                                break;
                        }
                        if (this.dirX > 0) {
                            this.shortC = (short) (this.shortC + this.stepDxTable[this.frameIndex]);
                        } else if (this.dirX < 0) {
                            this.shortC = (short) (this.shortC - this.stepDxTable[this.frameIndex]);
                        }
                        if (this.dirX == 0) {
                            if (this.dirY > 0) {
                                this.shortD = (short) ((this.shortD + this.stepDyTable[this.frameIndex]) + this.stepDyTable[this.frameIndex]);
                            } else if (this.dirY < 0) {
                                this.shortD = (short) ((this.shortD - this.stepDyTable[this.frameIndex]) - this.stepDyTable[this.frameIndex]);
                            }
                        } else if (this.dirY > 0) {
                            this.shortD = (short) (this.shortD + this.stepDyTable[this.frameIndex]);
                        } else if (this.dirY < 0) {
                            this.shortD = (short) (this.shortD - this.stepDyTable[this.frameIndex]);
                        }
                        this.shortE = (short) (this.shortC - this.background.cameraX);
                        this.shortF = (short) (this.shortD - this.background.cameraY);
                        this.byteA = (byte) 1;
                        this.spriteView.pixelX = (short) (this.shortE + this.spriteView.posX);
                        this.spriteView.pixelY = (short) (this.shortF + this.spriteView.posY);
                        if (this.bodyEffect != null) {
                            this.attachX = (short) (this.shortE + this.offsetX);
                            this.attachY = (short) (this.shortF + this.offsetY);
                        }
                    }
                    // Action frames are counted only while boolB is set.
                    if (this.boolB) {
                        switch (this.byteA) {
                            // Idle: loop through layer.data[0] frames. At the wrap, a layer
                            // offsetX of -1 keeps the regular delay; any other value draws a
                            // random delay between offsetX and offsetY, and blinkFlag restores
                            // idleDelay on the next tick.
                            case 0:
                                if (this.blinkFlag) {
                                    this.animator.index = this.idleDelay;
                                    this.blinkFlag = false;
                                }
                                if (this.idleFrame + 1 >= this.layer.data[0]) {
                                    this.idleFrame = (byte) 0;
                                    if (this.layer.offsetX != (short) -1) {
                                        this.animator.index = this.background.randomDelay(this.layer.offsetX, this.layer.offsetY);
                                        this.blinkFlag = true;
                                        return;
                                    }
                                    return;
                                }
                                this.idleFrame = (byte) (this.idleFrame + 1);
                                return;
                            case 1:
                                return;
                            // Cases 2 to 7 share one pattern. Each counts up to
                            // frameCountTable[n], then sets pauseTimer to 1 and, with animMode 0,
                            // sets the trigger's byteD. It then holds five ticks until pauseTimer
                            // passes 5 and returns to idle. With frameCountTable[2] = 4, three
                            // counting ticks come before the wrap.
                            case 2:
                                if (this.pauseTimer > (byte) 0) {
                                    this.pauseTimer = (byte) (this.pauseTimer + 1);
                                    if (this.pauseTimer > (byte) 5) {
                                        this.idleFrame = (byte) 0;
                                        this.byteA = (byte) 0;
                                        return;
                                    }
                                    return;
                                } else if (this.animCount2 + 1 >= this.frameCountTable[2]) {
                                    this.pauseTimer = (byte) 1;
                                    this.animCount2 = (byte) 0;
                                    this.animPhase = (byte) 0;
                                    this.animator.index = this.idleDelay;
                                    if (this.animMode == (byte) 0 && this.trigger != null) {
                                        this.trigger.byteD = (byte) 1;
                                        return;
                                    }
                                    return;
                                } else {
                                    this.animCount2 = (byte) (this.animCount2 + 1);
                                    return;
                                }
                            case 3:
                                if (this.pauseTimer > (byte) 0) {
                                    this.pauseTimer = (byte) (this.pauseTimer + 1);
                                    if (this.pauseTimer > (byte) 5) {
                                        this.idleFrame = (byte) 0;
                                        this.byteA = (byte) 0;
                                        return;
                                    }
                                    return;
                                } else if (this.animCount3 + 1 >= this.frameCountTable[3]) {
                                    this.pauseTimer = (byte) 1;
                                    this.animPhase = (byte) 0;
                                    this.animCount3 = (byte) 0;
                                    this.animator.index = this.idleDelay;
                                    if (this.animMode == (byte) 0 && this.trigger != null) {
                                        this.trigger.byteD = (byte) 1;
                                        return;
                                    }
                                    return;
                                } else {
                                    this.animCount3 = (byte) (this.animCount3 + 1);
                                    return;
                                }
                            case 4:
                                if (this.pauseTimer > (byte) 0) {
                                    this.pauseTimer = (byte) (this.pauseTimer + 1);
                                    if (this.pauseTimer > (byte) 5) {
                                        this.idleFrame = (byte) 0;
                                        this.byteA = (byte) 0;
                                        return;
                                    }
                                    return;
                                } else if (this.animCount4 + 1 >= this.frameCountTable[4]) {
                                    this.pauseTimer = (byte) 1;
                                    this.animCount4 = (byte) 0;
                                    this.animPhase = (byte) 0;
                                    this.animator.index = this.idleDelay;
                                    if (this.animMode == (byte) 0 && this.trigger != null) {
                                        this.trigger.byteD = (byte) 1;
                                        return;
                                    }
                                    return;
                                } else {
                                    this.animCount4 = (byte) (this.animCount4 + 1);
                                    return;
                                }
                            case 5:
                                if (this.pauseTimer > (byte) 0) {
                                    this.pauseTimer = (byte) (this.pauseTimer + 1);
                                    if (this.pauseTimer > (byte) 5) {
                                        this.idleFrame = (byte) 0;
                                        this.byteA = (byte) 0;
                                        return;
                                    }
                                    return;
                                } else if (this.animCount5 + 1 >= this.frameCountTable[5]) {
                                    this.pauseTimer = (byte) 1;
                                    this.animCount5 = (byte) 0;
                                    this.animPhase = (byte) 0;
                                    this.animator.index = this.idleDelay;
                                    if (this.animMode == (byte) 0 && this.trigger != null) {
                                        this.trigger.byteD = (byte) 1;
                                        return;
                                    }
                                    return;
                                } else {
                                    this.animCount5 = (byte) (this.animCount5 + 1);
                                    return;
                                }
                            case 6:
                                if (this.pauseTimer > (byte) 0) {
                                    this.pauseTimer = (byte) (this.pauseTimer + 1);
                                    if (this.pauseTimer > (byte) 5) {
                                        this.idleFrame = (byte) 0;
                                        this.byteA = (byte) 0;
                                        return;
                                    }
                                    return;
                                } else if (this.animCount6 + 1 >= this.frameCountTable[6]) {
                                    this.pauseTimer = (byte) 1;
                                    this.animCount6 = (byte) 0;
                                    this.animPhase = (byte) 0;
                                    this.animator.index = this.idleDelay;
                                    if (this.animMode == (byte) 0 && this.trigger != null) {
                                        this.trigger.byteD = (byte) 1;
                                        return;
                                    }
                                    return;
                                } else {
                                    this.animCount6 = (byte) (this.animCount6 + 1);
                                    return;
                                }
                            case 7:
                                if (this.pauseTimer > (byte) 0) {
                                    this.pauseTimer = (byte) (this.pauseTimer + 1);
                                    if (this.pauseTimer > (byte) 5) {
                                        this.idleFrame = (byte) 0;
                                        this.byteA = (byte) 0;
                                        return;
                                    }
                                    return;
                                } else if (this.animCount7 + 1 >= this.frameCountTable[7]) {
                                    this.pauseTimer = (byte) 1;
                                    this.animCount7 = (byte) 0;
                                    this.animator.index = this.idleDelay;
                                    if (this.animMode == (byte) 0 && this.trigger != null) {
                                        this.trigger.byteD = (byte) 1;
                                        return;
                                    }
                                    return;
                                } else {
                                    this.animCount7 = (byte) (this.animCount7 + 1);
                                    return;
                                }
                            // Action 8 loops its frames; this branch never changes byteA, so the
                            // loop lasts until byteA is set elsewhere.
                            case 8:
                                if (this.waitCount + 1 >= this.frameCountTable[8]) {
                                    this.waitCount = (byte) 0;
                                    return;
                                } else {
                                    this.waitCount = (byte) (this.waitCount + 1);
                                    return;
                                }
                            default:
                                return;
                        }
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void reset() {
        if (this.state == (byte) 1) {
        }
    }

    /**
     * Paints only the last tile of the action onto the body cells, sized to the action's last
     * frame bitmap. It is used when a skill needs just the final tile of the default attack panel.
     */
    private void applyEndTile(BitmapLoader target) {
        FrameBitmap[] result = target.frames;
        FrameInfo2[] tiles = target.sprites;
        if (this.cells != null) {
            FrameInfo2 selectedTile = tiles[tiles.length - 1];
            // flag is a linear cell number and spriteData.data[type] the row width. With a width
            // of 4 and flag 9, y = 2 and x = 1.
            int y = selectedTile.flag / this.spriteData.data[selectedTile.type];
            int x = selectedTile.flag % this.spriteData.data[selectedTile.type];
            int index = selectedTile.direction;
            // direction is the preferred layer. If it is out of range or its flipMode differs from
            // the tile's group, the layers are searched from the last one down for a matching
            // flipMode; if none matches, the index stays as given.
            if (index >= this.cells[selectedTile.type][y][x].length || this.cells[selectedTile.type][y][x][index].flipMode != selectedTile.group) {
                for (int j = this.cells[selectedTile.type][y][x].length - 1; j >= 0; j--) {
                    if (this.cells[selectedTile.type][y][x][j].flipMode == selectedTile.group) {
                        index = j;
                        break;
                    }
                }
            }
            // The origin is the untouched source cell's origin plus the tile's source offset, so
            // repeated painting does not accumulate.
            this.cells[selectedTile.type][y][x][index].originX = (short) ((this.spriteData.cells[selectedTile.type][y][x][index].originX + selectedTile.srcX));
            this.cells[selectedTile.type][y][x][index].originY = (short) ((this.spriteData.cells[selectedTile.type][y][x][index].originY + selectedTile.srcY));
            this.cells[selectedTile.type][y][x][index].anchorX = selectedTile.frameWidth;
            this.cells[selectedTile.type][y][x][index].anchorY = selectedTile.frameHeight;
            this.cells[selectedTile.type][y][x][index].width = (short) result[result.length - 1].bitmap.getWidth();
            this.cells[selectedTile.type][y][x][index].height = (short) result[result.length - 1].bitmap.getHeight();
            this.cells[selectedTile.type][y][x][index].mirror = result[selectedTile.kind].state;
            this.cells[selectedTile.type][y][x][index].setBitmap(result[selectedTile.kind].bitmap);
        }
    }

    /**
     * Installs a body sprite: it refreshes positions, the animation tables and the scheduler
     * entry, then repaints attached actions and lays out the labels.
     */
    private void loadMap(TabPanel sprite) {
        this.spriteData = sprite;
        // Per-character cells come from a copy, while spriteData keeps the source that tile edits
        // read base origins from.
        TabPanel temp = sprite.copy();
        this.cells = temp.cells;
        this.shortC = (short) ((this.shortA * BattleScene.pendingState) - temp.columns);
        this.shortD = (short) ((this.shortB * BattleScene.lastMode) - temp.rows);
        // For example, cols 4 gives an idle delay of 200 ms.
        this.idleDelay = (short) (temp.cols * 50);
        // The scheduler entry and sprite view are each created only on the first load; later loads
        // reuse them.
        if (this.animator == null) {
            this.animator = GameNetHandler.scheduler.enqueue(this, this.idleDelay);
        }
        this.animator.index = this.idleDelay;
        this.nameOffset = (short) ((temp.width - BackGround.textPaint.measureText(text)) / 2.0F);
        this.shortE = (short) (this.shortC - this.background.cameraX);
        this.shortF = (short) (this.shortD - this.background.cameraY);
        if (this.spriteView == null) {
            this.spriteView = new FrameAnimator(this, this.background, (byte) 5, (byte) 1);
        }
        this.spriteView.onEvent(0, 0, -4, 0, temp);
        this.layer = temp;
        this.spriteView.pixelX = (short) (this.shortE + this.spriteView.posX);
        this.spriteView.pixelY = (short) (this.shortF + this.spriteView.posY);
        this.moveSpeed = this.layer.rowsCount;
        this.stepDxTable = this.layer.flags;
        this.stepDyTable = this.layer.extras;
        this.frameCountTable = this.layer.data;
        // With frameCountTable[1] = 12, a column step lasts 6 ticks and a vertical step 3.
        this.stepFrames = (byte) (this.frameCountTable[1] / 2);
        this.halfStepFrames = (byte) (this.stepFrames / 2);
        // A character mid-step keeps its walking delay rather than the idle delay set above.
        if (this.byteA == (byte) 1) {
            this.animator.index = this.stepDelay;
        }
        this.frameLimit = (byte) 0;
        // In mode 1 the actions are painted in the order attack (or a default chosen by
        // targetKind), skill (or menuPanel/infoPanel), then counter. Later writes win on any cell
        // two actions share.
        if (this.modeFlag == (byte) 1) {
            if (this.attackAction != null) {
                applyAllTiles(this.attackAction);
            } else {
                if (this.targetKind == (short) 0) {
                    if (this.facing == (byte) 1) {
                        applyAllTiles(BattleScene.helpPanel);
                    } else {
                        applyAllTiles(BattleScene.defaultTarget);
                    }
                }
                if (this.targetKind == (short) -1) {
                    if (this.skillAction == null) {
                        if (this.facing == (byte) 1) {
                            applyAllTiles(BattleScene.helpPanel);
                        } else {
                            applyAllTiles(BattleScene.defaultTarget);
                        }
                    } else if (this.facing == (byte) 1) {
                        applyEndTile(BattleScene.helpPanel);
                    } else {
                        applyEndTile(BattleScene.defaultTarget);
                    }
                }
            }
            if (this.skillAction != null) {
                applyAllTiles(this.skillAction);
            } else if (this.facing == (byte) 1) {
                applyAllTiles(BattleScene.menuPanel);
            } else {
                applyAllTiles(BattleScene.infoPanel);
            }
            if (this.counterAction != null) {
                applyAllTiles(this.counterAction);
            }
        }
        this.tempBuffer = null;
        // Offsets the frame set for the current action and direction to the new screen position.
        TabPanel.shiftCells(this.shortE, this.shortF, this.cells[this.byteA][this.byteB]);
        if (this.bodyEffect != null) {
            this.offsetX = (short) (this.layer.pivotX - this.bodyEffect.pivotX);
            this.offsetY = (short) (this.layer.pivotY - this.bodyEffect.pivotY);
            this.attachX = (short) (this.shortE + this.offsetX);
            this.attachY = (short) (this.shortF + this.offsetY);
        }
        // The first panel of the scene is told of the change only when its session id matches this
        // character's scene key.
        if (this.scene.charList[0] != null && this.scene.charList[0].sessionId == this.longA) {
            this.scene.charList[0].onEvent(0, this.kind, 1, 0, this);
        }
        layoutLabels();
    }

    /**
     * Requests the action resource id for slot kind 4 (counter), 5 (attack) or 8 (skill). The
     * result comes back through onEvent code -22.
     */
    private void setEffect(short id, byte kind) {
        switch (kind) {
            case (byte) 4:
                // Nothing is requested when the slot already shows this id or when a request for
                // the same id is pending.
                if (this.counterAction == null || this.counterAction.dataSource != id) {
                    if (this.lowerEffect != null) {
                        if (this.lowerEffect.id != id) {
                            // A pending request for a different id loses its owner, so its late
                            // result is not delivered here.
                            this.lowerEffect.owner = null;
                        } else {
                            return;
                        }
                    }
                    this.lowerEffect = BackGround.requestResource(id, (byte) 3, -22, this, (short) 0, kind, (byte) -1);
                    return;
                }
                return;
            case (byte) 5:
                if (this.attackAction == null || this.attackAction.dataSource != id) {
                    if (this.upperEffect != null) {
                        if (this.upperEffect.id != id) {
                            this.upperEffect.owner = null;
                        } else {
                            return;
                        }
                    }
                    this.upperEffect = BackGround.requestResource(id, (byte) 3, -22, this, (short) 0, kind, (byte) -1);
                    return;
                }
                return;
            case (byte) 8:
                if (this.skillAction == null || this.skillAction.dataSource != id) {
                    if (this.skillEffect != null) {
                        if (this.skillEffect.id != id) {
                            this.skillEffect.owner = null;
                        } else {
                            return;
                        }
                    }
                    this.skillEffect = BackGround.requestResource(id, (byte) 3, -22, this, (short) 0, kind, (byte) -1);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Undoes one action slot: 0 is the skill, 1 the counter, and 2 the attack or, without one, the
     * facing's default panel. The slot's tiles get their base origin, zero anchor, 1x1 size and no
     * mirror.
     */
    private void clearActionTiles(int index) {
        BitmapLoader effect;
        switch (index) {
            case 0:
                if (this.skillAction == null) {
                    return;
                }
                effect = this.skillAction;
                break;
            case 1:
                if (this.counterAction == null) {
                    return;
                }
                effect = this.counterAction;
                break;
            case 2:
                if (this.attackAction == null) {
                    if (this.facing == (byte) 1) {
                        effect = BattleScene.helpPanel;
                        break;
                    }
                    effect = BattleScene.defaultTarget;
                    break;
                }
                effect = this.attackAction;
                break;
            default:
                return;
        }
        FrameInfo2[] tiles = effect.sprites;
        if (this.cells != null) {
            // Each tile is located and its layer searched exactly as in applyEndTile.
            for (int i = 0; i < tiles.length; i++) {
                FrameInfo2 selectedTile = tiles[i];
                int y = selectedTile.flag / this.spriteData.data[selectedTile.type];
                int x = selectedTile.flag % this.spriteData.data[selectedTile.type];
                int tempIndex = selectedTile.direction;
                if (tempIndex >= this.cells[selectedTile.type][y][x].length || this.cells[selectedTile.type][y][x][tempIndex].flipMode != selectedTile.group) {
                    for (int j = this.cells[selectedTile.type][y][x].length - 1; j >= 0; j--) {
                        if (this.cells[selectedTile.type][y][x][j].flipMode == selectedTile.group) {
                            tempIndex = j;
                            break;
                        }
                    }
                }
                this.cells[selectedTile.type][y][x][tempIndex].originX = this.spriteData.cells[selectedTile.type][y][x][tempIndex].originX;
                this.cells[selectedTile.type][y][x][tempIndex].originY = this.spriteData.cells[selectedTile.type][y][x][tempIndex].originY;
                this.cells[selectedTile.type][y][x][tempIndex].anchorX = (short) 0;
                this.cells[selectedTile.type][y][x][tempIndex].anchorY = (short) 0;
                this.cells[selectedTile.type][y][x][tempIndex].width = (short) 1;
                this.cells[selectedTile.type][y][x][tempIndex].height = (short) 1;
                this.cells[selectedTile.type][y][x][tempIndex].mirror = (byte) 0;
            }
            // Slot references and packets are cleared only when cells exist; with no cells loaded
            // the slot stays as it was.
            switch (index) {
                case 0:
                    if (this.skillEvent != null) {
                        this.skillEvent = null;
                    }
                    this.skillAction = null;
                    break;
                case 1:
                    if (this.counterEvent != null) {
                        this.counterEvent = null;
                    }
                    this.counterAction = null;
                    break;
                case 2:
                    if (this.attackEvent != null) {
                        this.attackEvent = null;
                    }
                    this.attackAction = null;
                    break;
            }
            if (this.scene.charList[0] != null && this.scene.charList[0].sessionId == this.longA) {
                this.scene.charList[0].onEvent(0, this.kind, 1, 0, this);
            }
        }
    }

    /**
     * Writes every tile of an action onto the body cells. The origin is the base origin plus the
     * tile's offset, and the anchor, size, mirror state and bitmap come from the tile and its
     * frame.
     */
    private void applyAllTiles(BitmapLoader target) {
        FrameBitmap[] result = target.frames;
        FrameInfo2[] tiles = target.sprites;
        if (this.cells == null) {
            return;
        }
        // For kinds 1 and 2, the tiles before the last use their own dstX/dstY size, and the last
        // tile uses the last frame bitmap's size.
        if (target.kind == (byte) 1 || target.kind == (byte) 2) {
            // The last tile takes the size of the last frame bitmap
            int i;
            for (i = 0; i < tiles.length - 1; i++) {
                FrameInfo2 selectedTile = tiles[i];
                int y = selectedTile.flag / this.spriteData.data[selectedTile.type];
                int x = selectedTile.flag % this.spriteData.data[selectedTile.type];
                int tempIndex = selectedTile.direction;
                if (tempIndex >= this.cells[selectedTile.type][y][x].length || this.cells[selectedTile.type][y][x][tempIndex].flipMode != selectedTile.group) {
                    for (int j = this.cells[selectedTile.type][y][x].length - 1; j >= 0; j--) {
                        if (this.cells[selectedTile.type][y][x][j].flipMode == selectedTile.group) {
                            tempIndex = j;
                            break;
                        }
                    }
                }
                // An exception while writing one tile is printed, and the loop moves on to the
                // next tile.
                try {
                    this.cells[selectedTile.type][y][x][tempIndex].originX = (short) ((this.spriteData.cells[selectedTile.type][y][x][tempIndex].originX + selectedTile.srcX));
                    this.cells[selectedTile.type][y][x][tempIndex].originY = (short) ((this.spriteData.cells[selectedTile.type][y][x][tempIndex].originY + selectedTile.srcY));
                    this.cells[selectedTile.type][y][x][tempIndex].anchorX = selectedTile.frameWidth;
                    this.cells[selectedTile.type][y][x][tempIndex].anchorY = selectedTile.frameHeight;
                    this.cells[selectedTile.type][y][x][tempIndex].width = selectedTile.dstX;
                    this.cells[selectedTile.type][y][x][tempIndex].height = selectedTile.dstY;
                    this.cells[selectedTile.type][y][x][tempIndex].mirror = result[selectedTile.kind].state;
                    this.cells[selectedTile.type][y][x][tempIndex].setBitmap(result[selectedTile.kind].bitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            FrameInfo2 selectedTile2 = tiles[tiles.length - 1];
            int y2 = selectedTile2.flag / this.spriteData.data[selectedTile2.type];
            int x2 = selectedTile2.flag % this.spriteData.data[selectedTile2.type];
            int tempIndex2 = selectedTile2.direction;
            if (tempIndex2 >= this.cells[selectedTile2.type][y2][x2].length || this.cells[selectedTile2.type][y2][x2][tempIndex2].flipMode != selectedTile2.group) {
                for (int k = this.cells[selectedTile2.type][y2][x2].length - 1; k >= 0; k--) {
                    if (this.cells[selectedTile2.type][y2][x2][k].flipMode == selectedTile2.group) {
                        tempIndex2 = k;
                        break;
                    }
                }
            }
            try {
                this.cells[selectedTile2.type][y2][x2][tempIndex2].originX = (short) ((this.spriteData.cells[selectedTile2.type][y2][x2][tempIndex2].originX + selectedTile2.srcX));
                this.cells[selectedTile2.type][y2][x2][tempIndex2].originY = (short) ((this.spriteData.cells[selectedTile2.type][y2][x2][tempIndex2].originY + selectedTile2.srcY));
                this.cells[selectedTile2.type][y2][x2][tempIndex2].anchorX = selectedTile2.frameWidth;
                this.cells[selectedTile2.type][y2][x2][tempIndex2].anchorY = selectedTile2.frameHeight;
                this.cells[selectedTile2.type][y2][x2][tempIndex2].width = (short) result[result.length - 1].bitmap.getWidth();
                this.cells[selectedTile2.type][y2][x2][tempIndex2].height = (short) result[result.length - 1].bitmap.getHeight();
                this.cells[selectedTile2.type][y2][x2][tempIndex2].mirror = result[selectedTile2.kind].state;
                this.cells[selectedTile2.type][y2][x2][tempIndex2].setBitmap(result[selectedTile2.kind].bitmap);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        } else {
            // Other kinds use each tile's own dstX/dstY for every tile.
            for (int i = 0; i < tiles.length; i++) {
                FrameInfo2 selectedTile2 = tiles[i];
                int y2 = selectedTile2.flag / this.spriteData.data[selectedTile2.type];
                int x2 = selectedTile2.flag % this.spriteData.data[selectedTile2.type];
                int tempIndex2 = selectedTile2.direction;
                if (tempIndex2 >= this.cells[selectedTile2.type][y2][x2].length || this.cells[selectedTile2.type][y2][x2][tempIndex2].flipMode != selectedTile2.group) {
                    for (int k = this.cells[selectedTile2.type][y2][x2].length - 1; k >= 0; k--) {
                        if (this.cells[selectedTile2.type][y2][x2][k].flipMode == selectedTile2.group) {
                            tempIndex2 = k;
                            break;
                        }
                    }
                }
                try {
                    this.cells[selectedTile2.type][y2][x2][tempIndex2].originX = (short) ((this.spriteData.cells[selectedTile2.type][y2][x2][tempIndex2].originX + selectedTile2.srcX));
                    this.cells[selectedTile2.type][y2][x2][tempIndex2].originY = (short) ((this.spriteData.cells[selectedTile2.type][y2][x2][tempIndex2].originY + selectedTile2.srcY));
                    this.cells[selectedTile2.type][y2][x2][tempIndex2].anchorX = selectedTile2.frameWidth;
                    this.cells[selectedTile2.type][y2][x2][tempIndex2].anchorY = selectedTile2.frameHeight;
                    this.cells[selectedTile2.type][y2][x2][tempIndex2].width = selectedTile2.dstX;
                    this.cells[selectedTile2.type][y2][x2][tempIndex2].height = selectedTile2.dstY;
                    this.cells[selectedTile2.type][y2][x2][tempIndex2].mirror = result[selectedTile2.kind].state;
                    this.cells[selectedTile2.type][y2][x2][tempIndex2].setBitmap(result[selectedTile2.kind].bitmap);
                } catch (Exception ex22) {
                    ex22.printStackTrace();
                }
            }
        }
        // Repainting notifies the first scene panel when it belongs to this character, as loadMap
        // and clearActionTiles also do.
        SessionScene panel = this.scene.charList[0];
        if (panel != null && panel.sessionId == this.longA) {
            panel.onEvent(0, this.kind, 1, 0, this);
        }
    }

    /**
     * Removes and returns the head path node, or null when the queue is empty. The update holds
     * this object's lock, so changes to the queue elsewhere need the same lock to keep head, tail
     * and queueSize consistent.
     */
    private LinkedNode2 pollPathNode() {
        LinkedNode2 node = null;
        synchronized (this) {
            if (this.pathHead != null) {
                node = this.pathHead;
                this.pathHead = node.next;
                if (this.pathHead == null) {
                    this.pathTail = null;
                }
                this.queueSize = (short) (this.queueSize - 1);
            }
        }
        return node;
    }

    /**
     * Centres the labels over the body. With textEnabled and a body 64 wide, info text 30 wide and
     * padding 10, nameX = (64 - 40) / 2 = 12 and textX = 22. Without info text the front strip is
     * centred instead.
     */
    private void layoutLabels() {
        if (this.textEnabled != (short) 0) {
            if (this.infoText.length() > 0) {
                this.nameX = (short) ((this.layer.width - (BackGround.textPaint.measureText(this.infoText) + this.textPadding)) / 2.0F);
                this.textX = (short) (this.nameX + this.textPadding);
            } else if (this.frontFrames != null) {
                this.nameX = (short) ((this.layer.width - this.frontFrames.width) / 2);
            }
        }
        if (this.backFrames != null) {
            // The back strip is re-centred whenever it is loaded, whatever textEnabled is.
            this.nameY = (short) ((this.layer.width - this.backFrames.width) / 2);
        }
    }

    @Override
    protected final int computeValue() {
        return 0;
    }

    @Override
    protected final void onExit() {
    }
}
