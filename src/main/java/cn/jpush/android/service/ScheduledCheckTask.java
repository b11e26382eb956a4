/*
 * Checks one stored notification when postCheck's handler runs it, reading the row into the
 * scheduler's shared record and choosing one action. A set cancel flag rewrites the row with
 * status 0. A status above 1 is decreased by one. Status 1 sends the broadcast once the broadcast
 * time has passed, then sets status 0.
 */
package cn.jpush.android.service;

import android.database.Cursor;

import cn.jpush.android.data.NotificationDatabase;
import cn.jpush.android.util.Logger2;

final class ScheduledCheckTask
  implements Runnable
{
  final LocalNotificationScheduler owner;
  final long notificationId;

  ScheduledCheckTask(LocalNotificationScheduler owner, long notificationId)
  {
    this.owner = owner;
    this.notificationId = notificationId;
  }

  @Override
  public final void run()
  {
    if ((LocalNotificationScheduler.database == null) && (owner.context != null))
      LocalNotificationScheduler.database = new NotificationDatabase(owner.context);
    Cursor cursor = null;
    try
    {
      LocalNotificationScheduler.database.open();
      cursor = LocalNotificationScheduler.database.queryById(notificationId, 0);
      LocalNotificationScheduler.database.readRecord(cursor, LocalNotificationScheduler.record);
      // The cancel flag is tested first, so a cancelled row is never broadcast, whatever its
      // status.
      if (1 == LocalNotificationScheduler.record.getCancelFlag())
      {
        Logger2.debug();
        LocalNotificationScheduler.database.update(LocalNotificationScheduler.record.getId(), 0, 1, 0, LocalNotificationScheduler.record.getContent(), LocalNotificationScheduler.record.getBroadcastTime(), LocalNotificationScheduler.record.getAddTime());
      }
      else if (LocalNotificationScheduler.record.getStatus() <= 1)
      {
        if (LocalNotificationScheduler.record.getStatus() == 1) {
          Logger2.debug();
          long now = System.currentTimeMillis();
          // A row not yet due is left unchanged and no new task is posted here, so it waits for
          // another postCheck.
          if (LocalNotificationScheduler.record.getBroadcastTime() <= now)
          {
            owner.sendNotificationBroadcast(owner.context, LocalNotificationScheduler.record.getContent(), owner.packageName, "");
            LocalNotificationScheduler.database.update(LocalNotificationScheduler.record.getId(), 0, 0, 0, LocalNotificationScheduler.record.getContent(), LocalNotificationScheduler.record.getBroadcastTime(), LocalNotificationScheduler.record.getAddTime());
          } else {
            Logger2.debug();
          }
        } else {
          Logger2.debug();
        }
      }
      else {
        Logger2.debug();
        // E.g. status 3 is written back as 2 without broadcasting.
        LocalNotificationScheduler.database.update(LocalNotificationScheduler.record.getId(), LocalNotificationScheduler.record.getStatus() - 1, 0, 0, LocalNotificationScheduler.record.getContent(), LocalNotificationScheduler.record.getBroadcastTime(), LocalNotificationScheduler.record.getAddTime());
      }
    }
    catch (Exception e)
    {
    } finally {
      if (cursor != null)
        cursor.close();
      LocalNotificationScheduler.database.close();
    }
  }
}
