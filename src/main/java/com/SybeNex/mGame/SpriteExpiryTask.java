/*
 * Fades and hides expired rows of a Sprite, then stops its scheduler entry when no row is visible.
 */
package com.SybeNex.mGame;

final class SpriteExpiryTask implements Runnable {
  final Sprite owner;
  
  SpriteExpiryTask(Sprite paramSprite) {
    this.owner = paramSprite;
  }
  
  @Override
  public final void run() {
    try {
      long currentTime = System.currentTimeMillis();
      int k = 0;
      for (int i = 0; i < 4; i++) {
        if (this.owner.data_filed[i].isVisibleFlag()) {
          int timer = (int)(currentTime - ((ItemSlot)this.owner.data_filed[i].tag).expireTime);
          if (timer >= this.owner.duration) {
            this.owner.data_filed[i].setVisible(false);
          } else {
            int k1;
            // In the last 2000 ms, alpha falls linearly over the row's RGB: with 5000 ms duration
            // and 4000 elapsed, 1000 remain and alpha is 127.
            if ((k1 = this.owner.duration - timer) < 2000) {
              int n1 = k1 * 255 / 2000;
              int n2 = ((ItemSlot)(this.owner.data_filed[i]).tag).count & 0xFFFFFF; //提取后24位（RGB）
              int n3 = n1 << 24;
            
              this.owner.data_filed[i].topChildren.setItemColor(n3 | n2); //剩余两秒内逐渐淡出
            } 
          } 
        } else {
          k++;
        } 
      } 
      // Once all four rows are hidden, the strip is hidden and timer is set to null, so the next
      // message enqueues a new entry.
      if (k == 4) { //都关的情况
        this.owner.stage.setVisible(false);
        AniMovieThread.markDone(this.owner.timer);
        this.owner.timer = null;
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
}
