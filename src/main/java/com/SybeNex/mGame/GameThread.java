/*
 * Runs a worker loop that drains a queue of input events and sends each one to the current screen
 * object. The loop also times out tooltips and dims the game when idle. handleTouch and other
 * callers append ListNode entries through enqueueEvent under queueLock. run waits up to
 * waitTimeout ms, detaches the whole chain and routes each entry by its type code to onEvent,
 * onPress or getState. When touchMode is off, a fling started on release decays by 10% per pass
 * until it stops. Once brightnessState is 0, three minutes without a press dims the screen and
 * mutes audio, and the next press restores them from GameConfig.settings.
 */
package com.SybeNex.mGame;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class GameThread extends Thread {
  /**
   * When true, a drag release ends with a type 1 event and a possible tap; when false, it starts a
   * fling. run resets it to false whenever a fling ends.
   */
  static boolean touchMode;
  public static byte brightnessLevel = (byte) 8;
  public static final byte[] cursorSteps = new byte[] { 15, 8, 4 };
  static byte maxLevel = 3;
  BattleScene host;
  short lastX;
  short lastY;
  TabPanel input;
  long toolTipTime;
  short mouseDeltaX;
  /**
   * Singly linked FIFO guarded by queueLock; both ends are null when it is empty, and run takes
   * the whole chain at once.
   */
  ListNode queueHead;
  ListNode queueTail;
  ActionListener activeView;
  Actor cursorState;
  boolean inputActive;
  Object queueLock = new Object();
  /**
   * Upper bound in ms on each wait in run: 25 during a fling so the decay steps run often, and 100
   * otherwise.
   */
  int waitTimeout = 100;
  BackGround game;
  /**
   * Receives dispatched events; when null, run takes the head item of topLayer on the next event.
   */
  public ObjectBase currentScreen;
  short cursorX;
  short cursorY;
  boolean toolTipShowing;
  /**
   * Starts at -1, is 1 while idle dimming is on, and is 0 after a press restores brightness;
   * dimming only starts from 0.
   */
  byte brightnessState;

  /**
   * frame is 1 after a press and 0 after a release; active marks a running fling; sizeX/sizeY hold
   * the press position and later the fling speed.
   */
  FrameData touchState;
  byte dragState;
  byte pointerState;
  byte prevState;
  byte maxCount;
  long lastActivityTime;

  public GameThread(final BackGround game) {
    this.game = game;
    this.currentScreen = null;
    this.cursorX = 50;
    this.cursorY = 50;
    this.toolTipShowing = false;
    this.brightnessState = -1;
    this.touchState = new FrameData();
    this.dragState = 0;
    this.pointerState = 0;
    this.currentScreen = BackGround.netHandler;
    this.prevState = -1;
    this.maxCount = 3;
    this.lastActivityTime = System.currentTimeMillis();
  }

  /**
   * A negative cmd hides the native cursor and clears cursorState; any other value moves it to (x,
   * y).
   */
  public final void setCursor(final byte cmd, final short x, final short y) {
    if (cmd < 0) {
      this.cursorState = null;
      Cocos2dxSyGame.HideCursor();
    } else
      Cocos2dxSyGame.SetCursorToXy(cmd, x, y, false);
  }

  public final void handleTouch(int x, int y, boolean pressed) {
    inputActive = pressed;
    if (pressed) {
      if (toolTipShowing) {
        Cocos2dxSyGame.CloseToolTips();
        toolTipShowing = false;
      }
      // A new press stops a running fling: type 1 becomes onEvent action -12 in run, and the wait
      // goes back to 100 ms.
      if (touchState.active) {
        enqueueEvent((byte) 1, touchState.originX, touchState.originY);
        touchState.active = false;
        waitTimeout = 100;
      }
      // Undoes idle dimming: brightness goes back to its default, and music, sound pool and
      // dialogue follow settings 1, 0 and 8.
      if (brightnessState == 1) {
        brightnessState = 0;
        BackGround.activity
            .setBrightness(-1);
        EventBus.setMusicMuted(GameConfig.settings[1] == 1);
        EventBus.setSoundPoolDisabled(GameConfig.settings[0] == 1);
        EventBus.setDialoguePaused(GameConfig.settings[8] == 1);
      }
      // endTime equals the press time, so the 300 ms tap window on release is measured from the
      // press.
      touchState.startTime = lastActivityTime = System.currentTimeMillis();
      touchState.frame = (byte) 1;
      cursorX = (short) x;
      cursorY = (short) y;
      lastX = cursorX;
      lastY = cursorY;
      touchState.sizeX = (short) x;
      touchState.sizeY = (short) y;
      touchState.endTime = touchState.startTime;
      enqueueEvent((byte) 6, (short) x, (short) y);
    } else {
      // While routeState is 1 the release goes to the drag control (heroMove) only, and frame is left
      // unchanged.
      if (host.routeState == 1) {
        BattleScene.heroMove.onFinish(null, (short) 0);
        return;
      }
      // Type 7 makes run call activeView.onStart once and then clear activeView.
      if (activeView != null)
        enqueueEvent((byte) 7, (short) x, (short) y);
      switch (touchState.frame) {
      case 1:
        // With frame still 1 the release counts as a tap: run sends command 126 if the screen's
        // getState(126) returns Integer.MAX_VALUE.
        enqueueEvent((byte) 3, (short) 0, (short) 0);
        break;
      case 2:
        cursorX = (short) x;
        cursorY = (short) y;
        if (touchMode) {
          enqueueEvent((byte) 1, touchState.originX, touchState.originY);
          // Still a tap if the release is under 25 px from the press on each axis and within 300
          // ms, e.g. press (100,100), release (120,90) after 200 ms.
          if (Math.abs(x - touchState.sizeX) < 25
              && Math.abs(y - touchState.sizeY) < 25
              && (System.currentTimeMillis() - touchState.endTime) < 300L)
            enqueueEvent((byte) 3, (short) 0, (short) 0);
        } else {
          // Fling speed is the origin offset times 25 over the press length in ms, with a minimum
          // of 1 ms; for example, originX 200 after 500 ms gives 10.
          int velX = (int) (System.currentTimeMillis() - touchState.startTime);
          if (velX == 0)
            velX++;
          touchState.sizeX = (short) (touchState.originX * 25 / velX);
          touchState.sizeY = (short) (touchState.originY * 25 / velX);
          touchState.active = true;
          waitTimeout = 25;
        }
      }
      // Every release path clears frame except the routeState 1 return above.
      touchState.frame = (byte) 0;
    }
  }

  public final void showToolTip(final String text) {
    if ((text == null) || (text.length() == 0)) {
      if (toolTipShowing) {
        toolTipShowing = false;
        Cocos2dxSyGame.CloseToolTips();
      }
      return;
    }
    toolTipTime = System.currentTimeMillis();
    toolTipShowing = true;
    Cocos2dxSyGame.SetToolTips(cursorX, cursorY, text);
  }

  public final void showToolTipDelayed(final String text, final int delay) {
    if ((text == null) || (text.length() == 0)) {
      if (toolTipShowing) {
        toolTipShowing = false;
        Cocos2dxSyGame.CloseToolTips();
      }
      return;
    }
    // Backdating toolTipTime by 7000 − delay makes run close it after about delay ms; for example,
    // with delay 2000 it closes roughly 2 s later.
    toolTipTime = (System.currentTimeMillis() - 7000L + delay);
    toolTipShowing = true;
    Cocos2dxSyGame.SetToolTips(cursorX, cursorY, text);
  }

  public final void showToolTipAt(final String text, final short x, final short y) {
    if ((text == null) || (text.length() == 0)) {
      if (toolTipShowing) {
        Cocos2dxSyGame.CloseToolTips();
        toolTipShowing = false;
      }
      return;
    }
    toolTipTime = System.currentTimeMillis();
    Cocos2dxSyGame.SetToolTips(x, y, text);
    toolTipShowing = true;
  }

  public final void enqueueEvent(byte kind, short data, short data2) {
    final ListNode node = new ListNode();
    node.type = kind;
    node.x = data;
    node.y = data2;
    synchronized (this.queueLock) {
      if (queueTail == null) {
        queueTail = node;
        queueHead = node;
      } else {
        queueTail.next = node;
        queueTail = node;
      }
      // notify wakes run at once, so an event does not wait out the rest of waitTimeout.
      this.queueLock.notify();
      return;
    }
  }

  @Override
  public final void run() {
    final GameNetHandler handler;
    ListNode lastNode = null;
    byte[] toolTip = null;
    handler = BackGround.netHandler;
    this.waitTimeout = 100;
    while (BackGround.running)
      try {
        final ListNode queue;
        synchronized (GameThread.this.queueLock) {
          try {
            GameThread.this.queueLock.wait(GameThread.this.waitTimeout);
          } catch (final InterruptedException e) {
            e.printStackTrace(System.err);
          }
          // New events posted after this point start a fresh chain, which the next pass picks up.
          GameThread.this.queueTail = null;
          queue = GameThread.this.queueHead;
          GameThread.this.queueHead = null;
        }
        final long ms = System.currentTimeMillis();
        for (ListNode current = queue; current != null; current = current.next) {
          ObjectBase alive = currentScreen;
          if (alive == null) {
            final ItemNode2 list = handler.topLayer.head;
            if (list.item != null) {
              alive = list.item;
              currentScreen = alive;
            } else
              alive = handler;
          }
          // Codes: 1 end (-12), 2 press, 3 tap check, 4 action -10, 5 action -11 remembered for
          // fling decay, 6 press with dialog routing, 7 release to activeView, 15 press then tap
          // check, 16 hero move.
          switch (current.type) {
          case 1:
            alive.onEvent(current.x, current.y, -12, 0, null);
            break;
          case 2:
            alive.onPress(current.x, current.y, (byte) 1);
            break;
          case 3:
            if (alive.getState(126) == Integer.MAX_VALUE)
              BackGround.netHandler.sendCommand(126);
            break;
          case 4:
            alive.onEvent(current.x, current.y, -10, 0, null);
            break;
          case 5:
            alive.onEvent(current.x, current.y, -11, 0, null);
            // lastNode outlives the pass so the fling decay below reuses the last type 5 offsets.
            lastNode = current;
            break;
          case 6: {
            // For a Window whose dialogHandle differs from the native side's last drawn dialog,
            // the layers are searched top, panel, popup, then base for the window with that
            // handle.
            if ((alive.kind == -100) || (alive.kind == -101)) {
              final long lastDlg = CAdditionFuns.GetLastDrawDlg();
              if (((Window) alive).dialogHandle != lastDlg) {
                ObjectBase target = null;
                // the first layer holding a dialog with this handle decides the target
                search: {
                  // Each walk follows prev until a node with no item; a matching dialog with
                  // state 1 yields no target.
                  for (ItemNode2 list = handler.topLayer.head; list.item != null; list = list.prev)
                    if (((Window) list.item).dialogHandle == lastDlg) {
                      target = list.item.state == 1 ? null : (Window) list.item;
                      break search;
                    }
                  for (ItemNode2 list = handler.panelLayer.head; list.item != null; list = list.prev)
                    if (((Window) list.item).dialogHandle == lastDlg) {
                      target = list.item.state == 1 ? null : (Window) list.item;
                      break search;
                    }
                  for (ItemNode2 list = handler.popupLayer.head; list.item != null; list = list.prev)
                    if (((Window) list.item).dialogHandle == lastDlg) {
                      target = list.item.state == 1 ? null : (Window) list.item;
                      break search;
                    }
                  for (ItemNode2 list = handler.baseLayer.head; list.item != null; list = list.prev)
                    if (((Window) list.item).dialogHandle == lastDlg) {
                      target = list.item.state == 1 ? null : (Window) list.item;
                      break search;
                    }
                }
                // A target that accepts the press becomes currentScreen, and the default handling
                // below is skipped.
                if (target != null
                    && target.onPress(current.x, current.y, (byte) 1) != -1) {
                  currentScreen = target;
                  break;
                }
              }
            }
            // A result of -1 means the press was refused; the current screen then falls back to
            // netHandler, which gets the same press.
            if (alive.onPress(current.x, current.y, (byte) 1) == -1) {
              if (alive == currentScreen)
                currentScreen = BackGround.netHandler;
              currentScreen.onPress(current.x, current.y, (byte) 1);
            }
            break;
          }
          case 7:
            if (activeView == null)
              break;
            activeView.onStart(null, (short) 0);
            activeView = null;
            break;
          case 15:
            if (alive.onPress(current.x, current.y, (byte) 1) == -1) {
              if (alive == currentScreen)
                currentScreen = BackGround.netHandler;
              currentScreen.onPress(current.x, current.y, (byte) 1);
            }
            if ((currentScreen != null) && currentScreen.getState(126) == Integer.MAX_VALUE)
              BackGround.netHandler.sendCommand(126);
            break;
          case 16:
            if (host.routeState == 1)
              BattleScene.heroMove.moveTo(current.x, current.y);
            break;
          default:
            break;
          }
        }
        // Runs only when no events are queued. Each pass shrinks the offsets to 90% with integer
        // division, e.g. 10→9→8…→1→0 (and -5→-4), sending -11 until both are 0 and then -12.
        if ((queueHead == null) && touchState.active) {
          final ObjectBase currentView = (currentScreen != null ? currentScreen
              : handler);
          if (!touchMode) {
            lastNode.x = (short) (lastNode.x * 90 / 100);
            lastNode.y = (short) (lastNode.y * 90 / 100);
            if ((lastNode.x != 0 || lastNode.y != 0))
              currentView.onEvent(lastNode.x, lastNode.y, -11, 0, null);
            else {
              currentView.onEvent(0, 0, -12, 0, null);
              touchState.active = false;
              touchMode = false;
              waitTimeout = 100;
            }
          } else {
            currentView.onEvent(0, 0, -12, 0, null);
            touchState.active = false;
            touchMode = false;
            waitTimeout = 100;
          }
        }
        // The close can lag the 7000 ms mark by up to one waitTimeout.
        if (toolTipShowing && ((ms - toolTipTime) >= 7000L)) {
          Cocos2dxSyGame.CloseToolTips();
          toolTipShowing = false;
        }
        // Dims only with an empty queue, brightnessState 0 and 180000 ms since the last press;
        // resource 210 loads once into toolTip and is shown as a dialog.
        if ((queueHead != null) || (brightnessState != 0)
            || ((ms - lastActivityTime) < 180000L))
          continue;
        BackGround.activity
            .setBrightness(0);
        if (toolTip == null)
          toolTip = BackGround.loadResource(210, (byte) 9,
              new LoadRequest());
        if (toolTip != null) {
          final GameNetHandler net = BackGround.netHandler;
          net.showDialog(net.createDialog(toolTip, 0, (ActionListener) null), true);
        }
        brightnessState = 1;
        EventBus.setMusicMuted(true);
        EventBus.setSoundPoolDisabled(true);
        EventBus.setDialoguePaused(true);
      } catch (final Exception e) {
        CrashReport.postCatchedException(e);
        if (BackGround.debugMode) {
          final StackTraceElement[] stackTrace = e.getStackTrace();
          String info = "MainUserRun:" + e.toString() + ":==>";
          for (int i = 0; i < stackTrace.length; i++) {
            info = String.valueOf(info) + stackTrace[i].getClassName()
                + "." + stackTrace[i].getMethodName() + "()["
                + stackTrace[i].getLineNumber() + "].";
          }
          BattleScene.showMessage(info, 0);
          System.err.println(info);
        }
      } catch (final Throwable err) {
        if (BackGround.debugMode) {
          final StackTraceElement[] thrStackTrace = err.getStackTrace();
          String info = "MainUserRun-OutOfMemoryError:" + err.toString() + ":==>";
          for (int i = 0; i < thrStackTrace.length; i++) {
            info = String.valueOf(info) + thrStackTrace[i].getClassName()
                + "." + thrStackTrace[i].getMethodName() + "()["
                + thrStackTrace[i].getLineNumber() + "].";
          }
          BattleScene.showMessage(info, 0);
        }
        System.gc();
      }
  }
}
