/*
 * Shows a long toast with one fixed text each time it handles a message; the message content is
 * never read, so every message gives the same toast.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler
{
  final DownloadService service;
  private static final String text;
  private Context context;

  public ToastHandler(DownloadService service, Context context)
  {
    // Binding to the main looper lets messages sent from any thread show the toast on the UI
    // thread.
    super(context.getMainLooper());
    this.service = service;
    this.context = context;
  }

  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
  }

  // XOR-decodes the obfuscated string constant
  static
  {
    char[] data = "".toCharArray();
    int position = 0;
    do
    {
      int key;
      switch (position % 5)
      {
      case 0:
        key = 71;
        break;
      case 1:
        key = 42;
        break;
      case 2:
        key = 70;
        break;
      case 3:
        key = 36;
        break;
      default:
        key = 44;
      }
      data[position] = (char)(data[position] ^ key);
      position++;
    } while (position < data.length);
    text = new String(data).intern();
  }
}
