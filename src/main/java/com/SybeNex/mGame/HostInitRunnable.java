/*
 * Runs GameHost.initialize on the thread it is posted to, then clears holder[0] to end onFinish's
 * wait.
 */
package com.SybeNex.mGame;

final class HostInitRunnable implements Runnable {
  final GameHost owner;
  
  private final byte[] holder;
  
  HostInitRunnable(GameHost paramGameHost, byte[] paramArrayOfbyte) {
    this.owner = paramGameHost;
    this.holder = paramArrayOfbyte;
  }
  
  @Override
  public final void run() {
    this.owner.initialize();
    this.holder[0] = 0;
  }
}
