/*
 * Handles, on the service's thread, the numbered messages sent by PushConnectionTask and others,
 * and turns them into calls on PushService or its worker thread. It holds the service only through
 * a weak reference and drops every message once the service has been collected or its worker
 * thread is no longer alive. Messages 7301, 7302, 7303, 7304 and 7306 read their connection id
 * from the message's data bundle under one shared key. Messages 1006 and 1007 send themselves
 * follow-up messages with a delay, so reconnects and network-state handling run later.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.helpers.BroadcastHelper;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.util.Logger2;
import cn.jpush.protocol.common.packets.RequestPacket;

import java.lang.ref.WeakReference;

final class ServiceMessageHandler extends Handler {
	/**
	 * Holds 3 entries; index 2 is the bundle key for the connection id.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] table = new String[3];
		String encoded = "";
		// State -1 fills slot 0, state 0 fills slot 1, and state 1 fills slot 2 and publishes the
		// table.
		int state = -1;
		int index = 0;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int decoding;
			if (length <= 1) {
				pos = 0;
				decoding = 1;
			} else {
				pos = 0;
				decoding = 0;
			}
			while (true) {
				if (decoding != 0) {
					int keyIndex = pos;
					while (true) {
						char ch = chars[pos];
						int key;
						switch (keyIndex % 5) {
							case 0:
								key = 83;
								break;
							case 1:
								key = 98;
								break;
							case 2:
								key = 40;
								break;
							case 3:
								key = 55;
								break;
							default:
								key = 75;
								break;
						}
						chars[pos] = (char) (ch ^ key);
						keyIndex++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = keyIndex;
					decoding = 0;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (state) {
						case 0:
							table[index] = value;
							index = 2;
							encoded = "";
							state = 1;
							continue outer;
						case 1:
							table[index] = value;
							strings = table;
							break outer;
						default:
							table[index] = value;
							encoded = "";
							state = 0;
							index = 1;
							continue outer;
					}
				}
				decoding = 1;
			}
		}
	}

	/**
	 * Weak, so pending messages do not keep a stopped service in memory.
	 */
	private final WeakReference<PushService> serviceRef;

	public ServiceMessageHandler(PushService pushservice)
	{
		serviceRef = new WeakReference<PushService>(pushservice);
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		new StringBuilder(strings[0]).append(msg.toString());
		Logger2.verbose();
        PushService pushService = serviceRef.get();
        // Without a live worker thread, there is nothing to dispatch to or reconnect through.
        if(pushService != null && pushService.workerThread != null && pushService.workerThread.isAlive()) {
            Context context = pushService.getApplicationContext();
            switch(msg.what) {
            // Sent by PushConnectionTask after a registration failure with error 86400.
            case 1001:
            	Logger2.debug();
                pushService.stopSelf();
                ConnectingHelper.sendConnectionChanged(context, ConnectionState.DISCONNECTED);
                break;

            case 1002:
                BroadcastHelper.broadcast(context, true, PushService.statusType, PushService.statusCode, PushService.statusMessage);
                break;

            case 1003:
                pushService.stopSelf();
                break;

            case 1004:
                PushService.access$3300(pushService, true);
                break;

            case 1005:
                PushService.access$3300(pushService, false);
                break;

            // Debounces reconnects: each 1006 cancels pending 1010 and 1011 messages and restarts
            // a 3-second wait. For example, 1006 at 0 s and again at 2 s gives one reconnect, at 5
            // s.
            case 1006:
                removeMessages(1011);
                removeMessages(1010);
                sendEmptyMessageDelayed(1011, 3000L);
                break;

            // This is not deduplicated, so two 1007 messages within 200 ms produce two 1010
            // messages.
            case 1007:
                sendEmptyMessageDelayed(1010, 200L);
                break;

            case 1010:
                PushService.access$3200(pushService, pushService.networkState);
                break;

            case 1011:
                pushService.reconnect();
                break;

            case 1009:
                // Uses the current shared id, while 7302 uses the id that was captured when the
                // packet was sent.
                pushService.workerThread.dispatch(PushConnectionTask.connectionId.get(), msg.obj);
                break;

            case 7301:
                PushService.onConnectionClosed(pushService, msg.getData().getLong(strings[2]));
                break;

            case 7302:
                pushService.workerThread.dispatch(msg.getData().getLong(strings[2]), msg.obj);
                break;

            case 7303:
                PushService.access$3700(pushService, msg.getData().getLong(strings[2]));
                break;

            case 7304:
                PushService.onLoggedIn(pushService, msg.getData().getLong(strings[2]));
                break;

            case 7306:
                PushService.onLoginRefused(pushService, msg.getData().getLong(strings[2]), msg.arg2);
                break;

            case 7307:
            	// Clears the flag that closeConnection leaves set when Close throws.
            	PushConnectionTask.closing.set(false);
                break;

            case 7501:
                pushService.workerThread.sendRequest((RequestPacket)msg.obj, 0);
                break;

            // Handled the same way as 7501.
            case 7502:
                pushService.workerThread.sendRequest((RequestPacket)msg.obj, 0);
                break;

            case 1022:
                PushService.access$3800(pushService);
                break;
    			
            default:
            	new StringBuilder(strings[1]).append(msg.what);
                Logger2.verbose();
                break;
            }

        } else {
        	Logger2.warn();
        }
	}
}
