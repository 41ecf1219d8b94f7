/*
 * Runs the deferred login on its own thread, sending the user, password, callback and mode the
 * connection saved earlier.
 */
package com.SybeNex.mGame;

final class LoginThread extends Thread
{
  final ServerConnection owner;

  LoginThread(ServerConnection server)
  {
    this.owner = server;
  }

  public final void run()
  {
    this.owner.sendLoginPacket(this.owner.savedUser, this.owner.savedPass, this.owner.loginCallback, this.owner.loginMode);
  }
}
