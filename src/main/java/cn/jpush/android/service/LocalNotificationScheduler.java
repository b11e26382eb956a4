/*
 * Stores local notifications in a database and delivers them when due, through one lazily created
 * instance whose database methods share a static database handle and one reusable record.
 * addNotification writes a row and, for near-term times, has postCheck post a ScheduledCheckTask
 * on the main looper. rescheduleAll does the same for the rows queryDue returns, and
 * sendPendingNotifications broadcasts every status-1 row and resets it. Most methods open the
 * database per call and close it in a finally block.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.data.NotificationDatabase;
import cn.jpush.android.data.NotificationRecord;
import cn.jpush.android.util.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalNotificationScheduler
{
  private static LocalNotificationScheduler instance;
  /**
   * Bound to the main looper, so each task from postCheck runs on the main thread.
   */
  private Handler handler = null;
  Context context = null;
  private static ExecutorService executor;
  String packageName = "";
  /**
   * Row buffer that each readRecord call overwrites; its fields hold only the last row read.
   */
  static NotificationRecord record;
  static NotificationDatabase database;
  private static final String[] strings;

  private LocalNotificationScheduler(Context context)
  {
    Logger2.debug();
    handler = new Handler(Looper.getMainLooper());
    this.context = context;
    packageName = this.context.getPackageName();
  }

  /**
   * Later calls return the first instance, and their context argument is ignored.
   */
  public static LocalNotificationScheduler getInstance(Context context)
  {
    Logger2.debug();
    if (instance == null)
      instance = new LocalNotificationScheduler(context);
    return instance;
  }

  private synchronized void postCheck(long notificationId, long delay)
  {
    Logger2.debug();
    if (notificationId < 0L)
    {
      Logger2.error();
      return;
    }
    if (handler != null)
    {
      ScheduledCheckTask task = new ScheduledCheckTask(this, notificationId);
      // A past broadcast time gives a zero or negative delay, e.g. -10000 for ten seconds ago, so
      // the task is posted to run at once.
      if (delay <= 0L)
      {
        Logger2.debug();
        handler.post(task);
        return;
      }
      new StringBuilder(strings[5]).append(delay);
      Logger2.debug();
      handler.postDelayed(task, delay);
    }
  }

  /**
   * Sends an ordered broadcast with the content, package name, extra and a fixed 1, limited to the
   * package's category and to receivers holding a permission made of the package name plus a fixed
   * suffix.
   */
  final void sendNotificationBroadcast(Context context, String content, String packageName, String extra)
  {
    Logger2.debug();
    Intent intent = new Intent(strings[11]);
    intent.putExtra(strings[9], extra);
    intent.putExtra(strings[7], packageName);
    intent.putExtra(strings[12], content);
    intent.putExtra(strings[10], 1);
    intent.addCategory(packageName);
    context.sendOrderedBroadcast(intent, packageName + strings[8]);
    Logger2.debug();
  }

  final synchronized void sendPendingNotifications(Context context)
  {
    Logger2.debug();
    Cursor cursor = null;
    try
    {
      if (database == null)
        database = new NotificationDatabase(context);
      database.open();
      // Each status-1 row is broadcast, then written back with status 0, so a later query for
      // status 1 skips it.
      cursor = database.queryByStatus(1, System.currentTimeMillis());
      if (cursor.moveToFirst())
      {
        do
        {
          database.readRecord(cursor, record);
          String content = record.getContent();
          sendNotificationBroadcast(context, content, packageName, "");
          database.update(record.getId(), 0, 0, 0, record.getContent(), record.getBroadcastTime(), record.getAddTime());
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      // A failure ends the loop; rows already sent keep status 0 and the rest stay unchanged.
      Logger2.warn(strings[0], new StringBuilder(strings[6]).append(e.getMessage()).toString());
      e.printStackTrace();
    } finally {
      if (cursor != null)
        cursor.close();
      database.close();
    }
  }

  /**
   * Returns false only when a database step throws; a row with status above 0 is rewritten with
   * status 0 and the next field set to 1.
   */
  public final synchronized boolean checkNotification(Context context, long notificationId)
  {
    Logger2.debug(strings[0], strings[2]);
    if (database == null)
      database = new NotificationDatabase(context);
    Cursor cursor = null;
    try
    {
      database.open();
      cursor = database.queryById(notificationId, 0);
      database.readRecord(cursor, record);
      if (record.getStatus() > 0)
      {
        new StringBuilder(strings[1]).append(record.getStatus());
        Logger2.debug();
        database.update(notificationId, 0, 1, 0, record.getContent(), record.getBroadcastTime(), record.getAddTime());
      }
    }
    catch (Exception e) {
      return false;
    } finally {
      if (cursor != null)
        cursor.close();
      database.close();
    }
    return true;
  }

  public final synchronized boolean addNotification(Context context, JPushLocalNotification notification)
  {
    Logger2.debug(strings[0], strings[13]);
    long now = System.currentTimeMillis();
    // E.g. a time two minutes ahead gives 120000 ms, and a past time gives a negative delay.
    long delay = notification.getBroadcastTime() - now;
    // The stopped state is only logged; the notification is stored anyway.
    if (ServiceInterface.isStopped(context))
      Logger2.debug();
    if (database == null)
      database = new NotificationDatabase(context);
    Cursor cursor = null;
    try
    {
      database.open();
      cursor = database.queryById(notification.getNotificationId(), 0);
      database.readRecord(cursor, record);
      // A matching id means the notification is already stored, so its row is overwritten with
      // status 1 rather than inserted again.
      if (record.getId() != notification.getNotificationId())
        database.insert(notification.getNotificationId(), 1, 0, 0, notification.toJSON(), notification.getBroadcastTime(), now);
      else
        database.update(notification.getNotificationId(), 1, 0, 0, notification.toJSON(), notification.getBroadcastTime(), now);
    }
    catch (Exception e) {
      return false;
    } finally {
      if (cursor != null)
        cursor.close();
      database.close();
    }
    // notifications due within five minutes are scheduled right away
    if (delay < 300000L)
      postCheck(notification.getNotificationId(), delay);
    return true;
  }

  /**
   * The check result is only logged, and no exception here is caught.
   */
  public final synchronized void checkDatabase(Context context)
  {
    Logger2.debug(strings[0], strings[3]);
    if (database == null)
      database = new NotificationDatabase(context);
    database.open();
    if (database.check())
      Logger2.debug();
    database.close();
  }

  /**
   * Posts a check for every row that queryDue returns for now and 300000 ms, delayed by each row's
   * remaining time; e.g. a row due at now + 90000 runs in 90000 ms.
   */
  public final synchronized void rescheduleAll(Context context)
  {
    Logger2.debug();
    try
    {
      if (database == null)
        database = new NotificationDatabase(context);
      Cursor cursor = null;
      try
      {
        database.open();
        long now = System.currentTimeMillis();
        cursor = database.queryDue(now, 300000L);
        if (cursor.moveToFirst())
        {
          do
          {
            database.readRecord(cursor, record);
            postCheck(record.getId(), record.getBroadcastTime() - now);
          } while (cursor.moveToNext());
        }
      } catch (Exception e) {
      } finally {
        if (cursor != null)
          cursor.close();
        database.close();
      }
      return;
    } catch (Exception e) {
      new StringBuilder(strings[4]).append(e);
      Logger2.debug();
      e.printStackTrace();
    }
  }

  public final void submitLoadTask(Context context)
  {
    Logger2.debug();
    executor.execute(new PendingNotificationsTask(this, context));
  }

  // XOR-decodes the obfuscated string constants
  static
  {
    String[] values = new String[14];
    for (int index = 0; index < values.length; index++)
    {
      char[] data = "".toCharArray();
      int position = 0;
      do
      {
        int key;
        switch (position % 5)
        {
        case 0:
          key = 90;
          break;
        case 1:
          key = 11;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 48;
          break;
        default:
          key = 47;
        }
        data[position] = (char)(data[position] ^ key);
        position++;
      } while (position < data.length);
      values[index] = new String(data).intern();
    }
    strings = values;
    // One worker thread, so tasks from submitLoadTask run one after another, off the caller's
    // thread.
    executor = Executors.newSingleThreadExecutor();
    record = new NotificationRecord();
  }
}
