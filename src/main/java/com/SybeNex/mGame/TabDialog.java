/*
 * Implements a tabbed dialog window backed by a native node created through Cocos2dxSyGame, either
 * standalone or as a tab item under an owner container. refreshPages or the -5 event gathers the
 * child windows into pages and picks activeChild. Touches pass through hitTest or computeFlag,
 * which refresh cached geometry and derive client and content coordinates. They then reach
 * onFinish, which tries the hover item, then the items, then the native tab lookup, and finally
 * the active page. Offset and extent queries go to an inited hover item, else to the active page;
 * amount queries also need the content point to lie on the active page.
 */
package com.SybeNex.mGame;

import android.graphics.Bitmap;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class TabDialog extends Window {
  short[] pageHeights;
  byte dialogKind;
  /**
   * Set by the -20 event with sub-key 0; its payload is cached as normalBitmap.
   */
  Packet normalImage;
  /**
   * Start of each page's span, accumulated in the constructor.
   */
  short[] pageStarts;
  short[] pageWidths;
  byte pageIndex;
  /**
   * Width of each page's span, copied from x.
   */
  short[] pageSpans;
  /**
   * Receives forwarded touches and events; within this class it is set only by refreshPages, the
   * -5 event and setPageIndex, so one of them must run before touch routing uses it.
   */
  Window activeChild;
  /**
   * Filled from the topChildren chain; its length is pageCount, so the chain must not be longer.
   */
  Window[] pages;
  boolean pendingClick;
  /**
   * Number of tabs, taken from the constructor argument named borderWidth.
   */
  byte pageCount;
  short[] pageOffsets;
  byte[] pageFlags;
  /**
   * Set by the -20 event with sub-key 1; its payload is cached as pressedBitmap.
   */
  Packet pressedImage;
  Bitmap normalBitmap;
  Bitmap pressedBitmap;
  short[] pageTops;

  /**
   * Passes most geometry to Window, then creates the native node. With a null owner it builds a
   * standalone dialog and nativeHandle becomes its content node. Otherwise it builds an item
   * parented to owner.nativeHandle and leaves dialogHandle at 0. ownerType is set only when
   * gestureState is still null after super: 3 if fitsWithin4, else 0.
   */
  public TabDialog(ActionListener listener, BackGround ctx, byte[] cmd, byte index, short num, short radius, short width, byte height, byte borderWidth, int color, short xOffset, short yOffset, short texWidth, short texHeight, short rowHeight, short[] x, int topWidth, int bottomWidth, int leftHeight, int rightHeight, int extraX, short extraY, short leftX, int rightX, String infoIdx, ScrollContainer owner, byte actionType, byte isList, byte visible, Object ref) {
    super(listener, true, ctx, cmd, num, radius, width, height, color, xOffset, yOffset, topWidth, bottomWidth, leftHeight, rightHeight, extraX, leftX, rightX, infoIdx, owner, actionType, isList, visible, ref);
    this.dialogKind = index;
    this.pageIndex = 0;
    this.stateA = 0;
    if (this.gestureState == null) {
      if (this.fitsWithin4) {
        this.ownerType = 3;
      } else {
        this.ownerType = 0;
      }
    }

    this.pendingClick = false;
    this.pageCount = borderWidth;
    this.normalImage = null;
    this.pressedImage = null;
    this.hoverItem = null;
    this.kind = -101;
    this.pages = new Window[this.pageCount];
    this.pageHeights = new short[this.pageCount];
    this.pageOffsets = new short[this.pageCount];
    this.pageTops = new short[this.pageCount];
    this.pageWidths = new short[this.pageCount];
    this.pageFlags = new byte[this.pageCount];
    this.pageStarts = new short[this.pageCount];
    this.pageSpans = new short[this.pageCount];
    int index2 = 0;
    short spanStart = 0;

    // i2 and index2 advance together. Each start is the span plus the previous end, and the next
    // end is start plus span: x {10, 20} gives starts 10 and 40, spans 10 and 20, and a final end
    // of 60. x needs at least pageCount entries.
    for(short i2 = 0; index2 < this.pageCount; ++i2) {
      this.pageStarts[index2] = (short)(x[i2] + spanStart);
      this.pageSpans[index2] = x[i2];
      spanStart = (short)(this.pageSpans[index2] + this.pageStarts[index2]);
      ++index2;
    }

    if (owner == null) {
      this.dialogHandle = Cocos2dxSyGame.CreateTabDialog(index, num, radius, width, height, borderWidth, color, xOffset, yOffset, texWidth, texHeight, rowHeight, x, topWidth, bottomWidth, leftHeight, rightHeight, extraX, extraY, 0, leftX, rightX);
      this.nativeHandle = Cocos2dxSyGame.GetContentNode(this.dialogHandle);
    } else {
      this.dialogHandle = 0L;
      this.nativeHandle = Cocos2dxSyGame.CreateTabParentDlgItem(index, num, radius, width, height, borderWidth, color, xOffset, yOffset, texWidth, texHeight, rowHeight, x, topWidth, bottomWidth, leftHeight, rightHeight, extraX, extraY, 0, leftX, rightX, owner.nativeHandle);
    }

  }

  public final int getPageIndex() {
    // Reports page 0 while there is no native node, whatever pageIndex holds.
    return this.nativeHandle == 0L ? 0 : this.pageIndex;
  }

  public final void refreshPages() {
    // Sets provisional bounds from the root position; localRight and localBottom are width or
    // height plus twice the anchor, e.g. width 50 and anchor 5 give 60.
    this.localX = (short)(this.rootX - this.anchorX);
    this.localY = (short)(this.rootY - this.anchorY);
    this.localRight = (short)(this.width + this.anchorX + this.anchorX);
    this.localBottom = (short)(this.height + this.anchorY + this.anchorY);
    // Pages are filled by walking from topChildren through prev, so pages[0] is topChildren.
    Window dialog = (Window)this.topChildren;
    int index = 0;
    // Going through getPageIndex forces pageIndex to 0 when there is no native node, so pages[0]
    // is picked below.
    this.pageIndex = (byte)this.getPageIndex();

    while(dialog != null) {
      this.pages[index] = dialog;
      dialog = (Window)dialog.prev;
      ++index;
    }

    // The extraData7 script runs once per assignment, since it is cleared after running;
    // refreshPages and the -5 event share it.
    if (this.extraData7 != null) {
      GameNetHandler.valuesS.runScript(this, this.extraData7, 0, this.dataSource);
      this.extraData7 = null;
    }

    this.activeChild = this.pages[this.pageIndex];
  }

  /**
   * Hit-tests a touch in parent coordinates. A hit records client and content coordinates and
   * returns onFinish's result, which is 1. A miss returns -1 after onExit only when visibleFlag is
   * false, and 0 otherwise.
   */
  @Override
  protected final byte computeFlag(int cx, int cy) {
    byte result = 0;
    short[] buf = new short[12];
    // getAllPosInfo fills buf in the order the comparisons read it: client x/y, width, height,
    // padding x/y, offset x/y, clip x/y, clip width/height. Fields and bounds are rewritten only
    // on a change; e.g. clientX 100, anchorX 5 and width 50 give localX 95 and localRight 155.
    this.getAllPosInfo(buf);
    if (this.clientX != buf[0] || this.clientY != buf[1] || this.width != buf[2] || this.height != buf[3] || this.paddingX != buf[4] || this.paddingY != buf[5] || this.offsetX != buf[6] || this.offsetY != buf[7] || this.clipX != buf[8] || this.clipY != buf[9] || this.clipWidth != buf[10] || this.clipHeight != buf[11]) {
      this.clientX = buf[0];
      this.clientY = buf[1];
      this.paddingX = buf[4];
      this.paddingY = buf[5];
      this.offsetX = buf[6];
      this.offsetY = buf[7];
      this.clipX = buf[8];
      this.clipY = buf[9];
      this.clipWidth = buf[10];
      this.clipHeight = buf[11];
      this.width = buf[2];
      this.height = buf[3];
      this.localX = (short)(this.clientX - this.anchorX);
      this.localY = (short)(this.clientY - this.anchorY);
      this.localRight = (short)(this.localX + this.width + this.anchorX + this.anchorX);
      this.localBottom = (short)(this.localY + this.height + this.anchorY + this.anchorY);
    }

    // Bounds are inclusive on all four edges.
    if (this.localX <= cx && this.localRight >= cx && this.localY <= cy && this.localBottom >= cy) {
      this.x = (short)(cx - this.clientX);
      this.y = (short)(cy - this.clientY);
      // A hit needs the point inside the clip rectangle; contentX is then in scrolled content
      // space, e.g. x 30, clipX 10 and offsetX -20 give 40.
      if (this.x >= this.clipX && this.x <= this.clipX + this.clipWidth && this.y >= this.clipY && this.y <= this.clipY + this.clipHeight) {
        this.inClip = true;
        this.contentX = (short)(this.x - this.clipX - this.offsetX);
        this.contentY = (short)(this.y - this.clipY - this.offsetY);
      } else {
        this.inClip = false;
      }

      result = this.onFinish();
    } else if (!this.visibleFlag) {
      this.onExit();
      result = -1;
    }

    return result;
  }

  /**
   * Returns 0 unless an inited hover item takes the query or the last content point lies inside
   * the active page's local bounds.
   */
  @Override
  protected final int calcAmount(int time, short speed) {
    int result = 0;
    if (this.hoverItem != null && this.hoverItem.inited) {
      result = this.hoverItem.calcAmount(time, speed);
    } else if (this.inClip && this.activeChild.localX <= this.contentX && this.activeChild.localRight >= this.contentX && this.activeChild.localY <= this.contentY && this.activeChild.localBottom >= this.contentY) {
      result = this.activeChild.calcAmount(time, speed);
    }

    return result;
  }

  /**
   * p3 is the message code. -100, -14, -4 and -1 are absorbed, and unknown codes go to Window with
   * p5 dropped.
   */
  @Override
  public final void onEvent(int p1, int p2, int p3, int p4, Object p5) {
    switch(p3) {
      case -100:
      case -14:
      case -4:
        return;
      // Sub-key p2 0 sets the normal image and 1 the pressed one; other sub-keys are ignored, and
      // nothing is stored once state is 1.
      case -20:
        if (this.state == 1) return;
        switch(p2) {
          case 0:
            this.normalImage = (Packet)p5;
            this.normalBitmap = (Bitmap)this.normalImage.payload;
            break;
          case 1:
            this.pressedImage = (Packet)p5;
            this.pressedBitmap = (Bitmap)this.pressedImage.payload;
            break;
          case 10:
            return;
        }

        if (this.parent == null) {
        }
        return;
      // These codes are forwarded unchanged to the active page.
      case -12:
      case -11:
      case -10:
        this.activeChild.onEvent(p1, p2, p3, p4, p5);
        return;
      // Repeats refreshPages, except that pageIndex is kept as is even without a native node.
      case -5:
        this.localX = (short)(this.rootX - this.anchorX);
        this.localY = (short)(this.rootY - this.anchorY);
        this.localRight = (short)(this.width + this.anchorX + this.anchorX);
        this.localBottom = (short)(this.height + this.anchorY + this.anchorY);
        Window dlg = (Window)this.topChildren;

        for(int i = 0; dlg != null; ++i) {
          this.pages[i] = dlg;
          dlg = (Window)dlg.prev;
        }

        if (this.extraData7 != null) {
          GameNetHandler.valuesS.runScript(this, this.extraData7, 0, this.dataSource);
          this.extraData7 = null;
        }

        this.activeChild = this.pages[this.pageIndex];
        return;
      case -1:
        if (this.parent == null) {
        }
        break;
      default:
        super.onEvent(p1, p2, p3, p4, null);
    }

  }

  /**
   * Handles a hit at client x/y. A current hover item is tried first with computeFlag; any result
   * other than -1 keeps it, and the dialog then only activates, notifies and comes to front.
   */
  @Override
  protected final byte onFinish() {
    byte result = this.hoverItem != null ? this.hoverItem.computeFlag(this.x, this.y) : (byte)-1;
    if (result == -1) {
      this.hoverItem = null;

      // The first item hit becomes the hover item; a click message takes precedence over
      // listener.onStart, which also needs a nonzero dataSource.
      for(Item item = this.tailB; item != null; item = (Item)item.next) {
        if (item.hitTest(this.x, this.y)) {
          this.hoverItem = item;
          // Unlike the other paths, an item hit returns without bringToFront.
          item.onFinish();
          this.activate();
          if (this.extraData5 != null) {
            GameNetHandler.valuesS.runScript(this, this.extraData5, 0, this.dataSource);
            return 1;
          }
          if (this.dataSource != 0 && this.listener != null) {
            this.listener.onStart(this, this.dataSource);
          }

          return 1;
        }
      }

      // A negative index means no tab lies under the point; switching closes the old page first
      // and sets the touch frame to 0, so the release is not taken as a click.
      int index = this.nativeHandle == 0L ? 0 : Cocos2dxSyGame.GetPageByClientXYPos(this.nativeHandle, this.x, this.y);
      if (index >= 0 && index != this.pageIndex) {
        this.activeChild.onExit();
        this.setPageIndex((byte)index);
        BackGround.gameThread.touchState.frame = 0;
      } else if (this.inClip) {
        // When the tab under the point is already active or no tab is hit, a point inside the clip
        // goes to the active page in content coordinates.
        this.activeChild.computeFlag(this.contentX, this.contentY);
      }

      if (this.extraData5 != null) {
        GameNetHandler.valuesS.runScript(this, this.extraData5, 0, this.dataSource);
      } else if (this.dataSource != 0 && this.listener != null) {
        this.listener.onStart(this, this.dataSource);
      }

      // Only a dialog without a parent is brought to front, and only when it is not already the
      // current screen.
      if (this.parent == null && BackGround.gameThread.currentScreen != this) BackGround.netHandler.bringToFront(this);
      return 1;
    } else {
      this.activate();

      if (this.extraData5 != null) {
        GameNetHandler.valuesS.runScript(this, this.extraData5, 0, this.dataSource);
      } else if (this.dataSource != 0 && this.listener != null) {
        this.listener.onStart(this, this.dataSource);
      }

      if (this.parent == null && BackGround.gameThread.currentScreen != this) BackGround.netHandler.bringToFront(this);

      return 1;

    }
  }

  /**
   * Routes to an inited hover item, else to the active page, with no bounds check, unlike
   * calcAmount.
   */
  @Override
  protected final int calcOffset(int speed, short time) {
    return this.hoverItem != null && this.hoverItem.inited ? this.hoverItem.calcOffset(speed, time) : this.activeChild.calcOffset(speed, time);
  }

  /**
   * Switches to page p1, which must index pages, and does nothing when p1 is already active or
   * there is no native node. It sets the native active page and refreshes the new page's geometry.
   * It passes the last content point to that page when inside the clip, then runs the page's
   * dataBuffer script with this dialog's dataSource, falling back to listener.onEnd.
   */
  public final void setPageIndex(byte p1) {
    long l = this.nativeHandle;
    if (this.pageIndex == p1 || l == 0L) {
      return;
    }

    if (this.fitsWithin512) {
      EventBus.addSound((short) 999, (short) 0, 133);
    }

    this.pageIndex = p1;
    Cocos2dxSyGame.SetActivePage(l, this.pageIndex);
    this.activeChild = this.pages[this.pageIndex];
    // The same refresh computeFlag uses, applied to the new page so its bounds are current before
    // it receives the point.
    ScrollContainer sc = this.activeChild;
    short[] buf = new short[12];
    sc.getAllPosInfo(buf);
    if (sc.clientX != buf[0] || sc.clientY != buf[1] || sc.width != buf[2] || sc.height != buf[3] || sc.paddingX != buf[4] || sc.paddingY != buf[5] || sc.offsetX != buf[6] || sc.offsetY != buf[7] || sc.clipX != buf[8] || sc.clipY != buf[9] || sc.clipWidth != buf[10] || sc.clipHeight != buf[11]) {
      sc.clientX = buf[0];
      sc.clientY = buf[1];
      sc.width = buf[2];
      sc.height = buf[3];
      sc.paddingX = buf[4];
      sc.paddingY = buf[5];
      sc.offsetX = buf[6];
      sc.offsetY = buf[7];
      sc.clipX = buf[8];
      sc.clipY = buf[9];
      sc.clipWidth = buf[10];
      sc.clipHeight = buf[11];
      sc.localX = (short)(sc.clientX - sc.anchorX);
      sc.localY = (short)(sc.clientY - sc.anchorY);
      sc.localRight = (short)(sc.localX + sc.width + sc.anchorX + sc.anchorX);
      sc.localBottom = (short)(sc.localY + sc.height + sc.anchorY + sc.anchorY);
    }

    if (this.inClip) {
      this.activeChild.computeFlag(this.contentX, this.contentY);
    }

    if (this.activeChild.dataBuffer != null) {
      GameNetHandler.valuesS.runScript(this.activeChild, this.activeChild.dataBuffer, 0, this.dataSource);
    } else if (this.dataSource != 0 && this.listener != null) {
      this.listener.onEnd(this, this.dataSource);
    }

  }

  /**
   * Returns false at once when not visible or not inited, before geometry or the last hit point is
   * touched.
   */
  @Override
  protected final boolean hitTest(int cx, int cy) {
    if (!this.isVisibleFlag() || !this.inited) {
      return false;
    } else {
      short[] buf = new short[12];
      this.getAllPosInfo(buf);
      if (this.clientX != buf[0] || this.clientY != buf[1] || this.width != buf[2] || this.height != buf[3] || this.paddingX != buf[4] || this.paddingY != buf[5] || this.offsetX != buf[6] || this.offsetY != buf[7] || this.clipX != buf[8] || this.clipY != buf[9] || this.clipWidth != buf[10] || this.clipHeight != buf[11]) {
        this.clientX = buf[0];
        this.clientY = buf[1];
        this.width = buf[2];
        this.height = buf[3];
        this.paddingX = buf[4];
        this.paddingY = buf[5];
        this.offsetX = buf[6];
        this.offsetY = buf[7];
        this.clipX = buf[8];
        this.clipY = buf[9];
        this.clipWidth = buf[10];
        this.clipHeight = buf[11];
        this.localX = (short)(this.clientX - this.anchorX);
        this.localY = (short)(this.clientY - this.anchorY);
        this.localRight = (short)(this.localX + this.width + this.anchorX + this.anchorX);
        this.localBottom = (short)(this.localY + this.height + this.anchorY + this.anchorY);
      }

      // The touch point is recorded even when it misses; true is returned anywhere inside the
      // bounds, even if inClip stays false outside the clip.
      this.lastHitX = (short)cx;
      this.lastHitY = (short)cy;
      if (this.localX <= cx && this.localRight >= cx && this.localY <= cy && this.localBottom >= cy) {
        this.x = (short)(cx - this.clientX);
        this.y = (short)(cy - this.clientY);
        if (this.x >= this.clipX && this.x <= this.clipX + this.clipWidth && this.y >= this.clipY && this.y <= this.clipY + this.clipHeight) {
          this.inClip = true;
          this.contentX = (short)(this.x - this.clipX - this.offsetX);
          this.contentY = (short)(this.y - this.clipY - this.offsetY);
        } else {
          this.inClip = false;
        }

        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * When GameSocketThread.hasFlag finds 128 in flags, the dialog is released instead. Otherwise
   * the active page exits first and then the extraData6 script runs, if set.
   */
  @Override
  protected final void onExit() {
    if (GameSocketThread.hasFlag(this.flags, 128)) {
      this.release();
    } else {
      this.activeChild.onExit();
      if (this.extraData6 != null) {
        GameNetHandler.valuesS.runScript(this, this.extraData6, 0, this.dataSource);
      }

    }
  }

  /**
   * Routed like calcOffset.
   */
  @Override
  protected final int calcExtent(int time, short speed) {
    return this.hoverItem != null && this.hoverItem.inited ? this.hoverItem.calcExtent(time, speed) : this.activeChild.calcExtent(time, speed);
  }
}
