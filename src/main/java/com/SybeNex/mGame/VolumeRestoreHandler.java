/*
 * Handles event 2 from a dialog item unless the item's state is 1. It clears settings slot 8,
 * saves the settings, unpauses dialogue, raises the music volume when it is below the requested
 * share, and releases the parent window.
 */
package com.SybeNex.mGame;

final class VolumeRestoreHandler extends BaseActor
{
  final GameSocketThread owner;
  private final int volumePercent;

  VolumeRestoreHandler(GameSocketThread socket, int percent)
  {
    this.owner = socket;
    this.volumePercent = percent;
  }

  public final int onFinish(Window dialog, short result)
  {
    return 0;
  }

  public final int onEvent(Item item, short eventId)
  {
    switch (eventId)
    {
    case 2:
      if (item.state == 1)
        break;
      GameConfig.settings[8] = 0;
      GameSocketThread.saveRecord("SystemSet", GameConfig.settings);

      EventBus.instance.dialoguePaused = false;

      // raise the music volume to the requested share of the maximum if it is lower
      if ((this.volumePercent > 0) && (EventBus.instance.audioManager.getStreamVolume(3) < EventBus.instance.maxVolume * this.volumePercent / 100))
      {
        // For example, a maxVolume of 15 at 60 percent gives 9, using integer division.
        int vol = EventBus.instance.maxVolume * this.volumePercent / 100;
        EventBus.instance.audioManager.setStreamVolume(3, vol, 0);
      }

      ((Window)item.parent).release();

      break;
    }

    return 0;
  }
}
