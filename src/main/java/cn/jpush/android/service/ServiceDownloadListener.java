/*
 * Receives callbacks for one DownloadService download and turns them into progress updates, result
 * broadcasts and bookkeeping on the service's current task. onProgress feeds the progress
 * notification unless the listener is silent. onComplete records the result path on the task by
 * its kind, sends a result code, queues a delayed handler message and updates the task. onFinished
 * cancels the notification, broadcasts on success and finishes the task with the final status.
 */
package cn.jpush.android.service;

import cn.jpush.android.data.DownloadNotification;
import cn.jpush.android.data.NotificationTask;
import cn.jpush.android.helpers.BroadcastHelper;
import cn.jpush.android.helpers.NotificationBuilder;
import cn.jpush.android.util.Logger2;
import cn.jpush.android.util.StringUtils;

final class ServiceDownloadListener
  implements DownloadListener
{
  private static final String[] strings;
  final DownloadService service;
  final boolean silent;
  final int notificationId;

  ServiceDownloadListener(DownloadService service, boolean silent, int notificationId)
  {
    this.service = service;
    this.silent = silent;
    this.notificationId = notificationId;
  }

  @Override
  public final void onFinished(int status)
  {
    // The progress notification is removed whatever the status.
    service.notificationManager.cancel(notificationId);
    if (DownloadNotificationHelper.isSuccess(status))
    {
      service.task.errorShown = true;
      BroadcastHelper.send(service.task.context, 1011, service);
      String title = "";
      try {
        title = ((DownloadNotification)service.task).title;
      } catch (Exception e) {
        // not a download notification: keep the empty title
      }
      title = StringUtils.buildTitle(service, title);
      BroadcastHelper.send(service.task.context, 1022, title, service);
    }
    service.task.done = true;
    DownloadService.finishTask(service, notificationId, service.task, status);
  }

  @Override
  public final void onProgress(long current, long total) {
    StringBuilder message = new StringBuilder(strings[2]);
    float amount = (float)current;
    // The percentage is computed in float, e.g. 512 of 2048 gives 25; a total of 0 yields Infinity
    // or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
    message.append((int)(amount / (float)total * 100.0F)).append(strings[0]);
    message.append(current).append(strings[1]);
    message.append(total);
    Logger2.debug();
    // A silent listener only logs progress and never touches the notification.
    if (!this.silent)
      this.service.updateProgress(this.service.task, this.notificationId, current, total);
  }

  @Override
  public final void onComplete(String basePath, boolean error)
  {
    service.task.completed = true;
    DownloadService.runningTasks.remove(service.task);
    // Default code, kept when no branch below changes it, e.g. a download notification whose file
    // checkInstalled rejects.
    int built = 1001;
    if (service.task.isDownloadNotification()){
      DownloadNotification task = (DownloadNotification)service.task;
      task.downloadedFile = basePath;
      task.installing = false;
      // When checkInstalled reports true, the code becomes 1003 and the task is marked as
      // installing.
      if (NotificationBuilder.checkInstalled(task.fileName, task.fileDir, service)) {
        built = 1003;
        task.installing = true;
      }
    }
    else if (service.task.isNotificationTask()) {
      built = 1004;
      NotificationTask task = ((NotificationTask)service.task);
      task.taskPath = basePath;
    } else if (service.task.isPlain()) {
      service.task.resultPath = basePath;
    }
    int code = built;
    // An error overrides whatever code the task kind chose.
    if (error)
      code = 1013;
    BroadcastHelper.send(service.task.context, code, service);
    if (!service.task.isPlain())
      service.handler.sendEmptyMessageDelayed(notificationId, 500L);
    service.task.done = true;
    DownloadService.updateTask(service, service.task);
  }

  // XOR-decodes the obfuscated string constants
  static
  {
    String[] values = new String[3];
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
          key = 73;
          break;
        case 1:
          key = 104;
          break;
        case 2:
          key = 65;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 37;
        }
        data[position] = (char)(data[position] ^ key);
        position++;
      } while (position < data.length);
      values[index] = new String(data).intern();
    }
    strings = values;
  }
}
