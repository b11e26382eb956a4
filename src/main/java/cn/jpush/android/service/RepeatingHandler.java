/*
 * On each message, unless the owner's stopped flag is set, it passes the owner's current and total
 * values to the callback when one is given. It then posts message 0 through the owner's handler
 * two seconds later, so progress keeps repeating until the owner stops.
 */
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.util.Logger2;

final class RepeatingHandler extends Handler {
	final DownloadNotificationHelper owner;
	private DownloadListener callback = null;

	public RepeatingHandler(DownloadNotificationHelper owner, Looper looper, DownloadListener callback) {
		super(looper);
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(this.owner.stopped) {
			Logger2.verboseTrace();
		} else {
			if(this.callback != null) {
				this.callback.onProgress(this.owner.current, this.owner.total);
			}

			this.owner.handler.sendEmptyMessageDelayed(0, 2000L);
		}
	}
}
