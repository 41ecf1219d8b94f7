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

  public final int onFinish(Dialog dialog, short result)
  {
    return 0;
  }

  public final int onEvent(Item item, short eventId)
  {
    switch (eventId)
    {
    case 2:
      if (item.finished == 1)
        break;
      SettingsPage.settings[8] = 0;
      GameSocketThread.saveRecord("SystemSet", SettingsPage.settings);

      SoundManager.instance.dialoguePaused = false;

      // raise the music volume to the requested share of the maximum if it is lower
      if ((this.volumePercent > 0) && (SoundManager.instance.audioManager.getStreamVolume(3) < SoundManager.instance.maxVolume * this.volumePercent / 100))
      {
        int vol = SoundManager.instance.maxVolume * this.volumePercent / 100;
        SoundManager.instance.audioManager.setStreamVolume(3, vol, 0);
      }

      ((Dialog)item.parent).release();

      break;
    }

    return 0;
  }
}
