/*
 * Wakes the service components returned by StringUtils.getServiceComponents by starting each one.
 * It skips the whole run when the last stored wakeup time, kept in SdkConfig in seconds, lies
 * within thresholdSeconds of now in either direction. The time is recorded before any service is
 * started, so a run that fails partway still counts as a wakeup. A SecurityException from
 * startService stops the loop, and the remaining components are not started.
 */
package cn.jpush.android.service;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.SdkConfig;
import cn.jpush.android.util.Logger2;
import cn.jpush.android.util.StringUtils;

import java.util.List;

final class ServiceWakeupTask implements Runnable {
	private static final String[] strings;

    final PushService service;
    /**
     * Minimum gap in seconds between wakeups, compared with the absolute difference.
     */
    final long thresholdSeconds;

    ServiceWakeupTask(PushService service, long thresholdSeconds) {
        this.service = service;
        this.thresholdSeconds = thresholdSeconds;
    }

    @Override
    public final void run() {
        try {
            long nowSeconds = System.currentTimeMillis() / 1000L;
            // A value of -1 means no wakeup has been recorded, so the first run always proceeds.
            long previousSeconds = SdkConfig.getLastWakeupTime();
            new StringBuilder(strings[1]).append(nowSeconds).append(strings[2]).append(previousSeconds);
            Logger2.debug();
            if(-1L != previousSeconds) {
                long diffSeconds = nowSeconds - previousSeconds;
                // Abs also skips runs after a clock step backwards. With a threshold of 3600 and a
                // previous time of 1000, now = 2000 gives 1000 and skips, while now = 5000 gives
                // 4000 and proceeds.
                if(Math.abs(diffSeconds) <= thresholdSeconds) {
                    new StringBuilder(strings[4]).append(diffSeconds);
                    Logger2.verbose();
                    return;
                }
            }
            List<ComponentName> componentNames = StringUtils.getServiceComponents(service.getApplicationContext());
            // Stored before the loop, so even a null or empty list, or an exception inside the
            // loop, starts a new threshold window.
            SdkConfig.setLastWakeupTime(nowSeconds);
            // A null list is treated as empty.
            int size = componentNames != null ? componentNames.size() : 0;
            for(int i = 0; i < size; i++) {
                Intent intent = new Intent();
                intent.setComponent(componentNames.get(i));
                // On API 12 and later, the flag lets the intent reach services in packages that
                // are in the stopped state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                {
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                }
                service.startService(intent);
            }
        }
        catch(SecurityException e) {
            Logger2.warn(strings[3], strings[0]);
            e.printStackTrace();
        }
    }
    
    // Decodes the string table.
    static {
    	String[] table = new String[5];
    	String encoded = "";
    	// State -1 fills slot 0, and each later state fills the next slot until state 3 fills slot
    	// 4 and publishes the table.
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
    							key = 80;
    							break;
    						case 1:
    							key = 110;
    							break;
    						case 2:
    							key = 40;
    							break;
    						case 3:
    							key = 3;
    							break;
    						default:
    							key = 28;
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
    						encoded = "";
    						state = 1;
    						index = 2;
    						continue outer;
    					case 1:
    						table[index] = value;
    						encoded = "";
    						state = 2;
    						index = 3;
    						continue outer;
    					case 2:
    						table[index] = value;
    						index = 4;
    						encoded = "";
    						state = 3;
    						continue outer;
    					case 3:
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
}
