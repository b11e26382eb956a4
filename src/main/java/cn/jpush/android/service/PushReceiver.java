/*
 * Handles the broadcasts sent to the push SDK's receiver. It picks a branch by comparing the
 * intent action against entries of a string table, which the static initializer fills once when
 * the class loads. Apart from logging, nothing happens until SdkEnvironment reports the
 * application context ready. The branches restart or reschedule the push service, report package
 * events and message statuses through BroadcastHelper, open a downloaded file, show notifications
 * or toasts, forward message intents to the app's own receiver, and track connectivity.
 * Connectivity changes also set the shared static DownloadNotificationHelper.networkAvailable flag
 * and resume pending DownloadService tasks.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.ApiBridge;
import cn.jpush.android.data.DownloadNotification;
import cn.jpush.android.data.NotificationData;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.data.SentMessageStore;
import cn.jpush.android.helpers.BroadcastHelper;
import cn.jpush.android.helpers.NotificationBuilder;
import cn.jpush.android.util.DeviceHelper;
import cn.jpush.android.util.Logger2;
import cn.jpush.android.util.StringHelper;
import cn.jpush.android.util.StringUtils;

import java.io.File;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Fifty-one entries, written only by the static initializer. Every branch of onReceive reads
	 * its action names, extra keys and log texts from here by index, so the indices must stay in
	 * step with the order in which the initializer stores them.
	 */
	private static final String[] decodedStrings;

	// Builds the string table, XOR-decoding each entry one character per pass with a five-value key.
	static {
		// Sized for the last slot the initializer writes, index 50.
		String[] strings = new String[51];
		String current = "";
		// caseIndex starts at -1, so the first finished entry falls into the default branch, which
		// stores slot 0 and sets caseIndex to 0. Each later case stores its slot and raises both
		// counters by one.
		int caseIndex = -1;
		int index = 0;

		decoding: {
			while (true) {
				char[] chars = current.toCharArray();
				int len = chars.length;
				int start;
				int needsInit;
				// Entries of zero or one character go straight to the XOR step. For longer entries
				// the else branch runs first, finds start below len and sets needsInit, so every
				// entry reaches the XOR step.
				if (len <= 1) {
					start = 0;
					needsInit = 1;
				} else {
					start = 0;
					needsInit = 0;
				}

				while (true) {
					if (needsInit != 0) {
						int pos = start;

						// Each pass XORs only chars[start] and then breaks out, because len is
						// non-zero. start = pos then moves on to the next character, and the outer
						// loop alternates between this step and the completion check until start
						// reaches len.
						while (true) {
							char ch = chars[start];
							int key;
							// The key depends on the position modulo 5. For positions 0 to 5 the
							// keys are 25, 30, 30, 95, 14 and then 25 again.
							switch (pos % 5) {
							case 0:
								key = 25;
								break;
							case 1:
							case 2:
								key = 30;
								break;
							case 3:
								key = 95;
								break;
							default:
								key = 14;
							}

							chars[start] = (char) (ch ^ key);
							++pos;
							if (len != 0) {
								break;
							}

							start = len;
						}

						start = pos;
						needsInit = 0;
					} else {
						// Once every character has been XORed, the interned result is stored in
						// the current slot and the counters move on to the next one.
						if (len <= start) {
							String result = (new String(chars)).intern();
							switch (caseIndex) {
							case 0:
								strings[index] = result;
								current = "";
								caseIndex = 1;
								index = 2;
								break;
							case 1:
								strings[index] = result;
								current = "";
								caseIndex = 2;
								index = 3;
								break;
							case 2:
								strings[index] = result;
								current = "";
								caseIndex = 3;
								index = 4;
								break;
							case 3:
								strings[index] = result;
								current = "";
								caseIndex = 4;
								index = 5;
								break;
							case 4:
								strings[index] = result;
								current = "";
								caseIndex = 5;
								index = 6;
								break;
							case 5:
								strings[index] = result;
								current = "";
								caseIndex = 6;
								index = 7;
								break;
							case 6:
								strings[index] = result;
								current = "";
								caseIndex = 7;
								index = 8;
								break;
							case 7:
								strings[index] = result;
								current = "";
								caseIndex = 8;
								index = 9;
								break;
							case 8:
								strings[index] = result;
								current = "";
								caseIndex = 9;
								index = 10;
								break;
							case 9:
								strings[index] = result;
								current = "";
								caseIndex = 10;
								index = 11;
								break;
							case 10:
								strings[index] = result;
								current = "";
								caseIndex = 11;
								index = 12;
								break;
							case 11:
								strings[index] = result;
								current = "";
								caseIndex = 12;
								index = 13;
								break;
							case 12:
								strings[index] = result;
								current = "";
								caseIndex = 13;
								index = 14;
								break;
							case 13:
								strings[index] = result;
								current = "";
								caseIndex = 14;
								index = 15;
								break;
							case 14:
								strings[index] = result;
								current = "";
								caseIndex = 15;
								index = 16;
								break;
							case 15:
								strings[index] = result;
								current = "";
								caseIndex = 16;
								index = 17;
								break;
							case 16:
								strings[index] = result;
								current = "";
								caseIndex = 17;
								index = 18;
								break;
							case 17:
								strings[index] = result;
								current = "";
								caseIndex = 18;
								index = 19;
								break;
							case 18:
								strings[index] = result;
								current = "";
								caseIndex = 19;
								index = 20;
								break;
							case 19:
								strings[index] = result;
								current = "";
								caseIndex = 20;
								index = 21;
								break;
							case 20:
								strings[index] = result;
								current = "";
								caseIndex = 21;
								index = 22;
								break;
							case 21:
								strings[index] = result;
								current = "";
								caseIndex = 22;
								index = 23;
								break;
							case 22:
								strings[index] = result;
								current = "";
								caseIndex = 23;
								index = 24;
								break;
							case 23:
								strings[index] = result;
								current = "";
								caseIndex = 24;
								index = 25;
								break;
							case 24:
								strings[index] = result;
								current = "";
								caseIndex = 25;
								index = 26;
								break;
							case 25:
								strings[index] = result;
								current = "";
								caseIndex = 26;
								index = 27;
								break;
							case 26:
								strings[index] = result;
								current = "";
								caseIndex = 27;
								index = 28;
								break;
							case 27:
								strings[index] = result;
								current = "";
								caseIndex = 28;
								index = 29;
								break;
							case 28:
								strings[index] = result;
								current = "";
								caseIndex = 29;
								index = 30;
								break;
							case 29:
								strings[index] = result;
								current = "";
								caseIndex = 30;
								index = 31;
								break;
							case 30:
								strings[index] = result;
								current = "";
								caseIndex = 31;
								index = 32;
								break;
							case 31:
								strings[index] = result;
								current = "";
								caseIndex = 32;
								index = 33;
								break;
							case 32:
								strings[index] = result;
								current = "";
								caseIndex = 33;
								index = 34;
								break;
							case 33:
								strings[index] = result;
								current = "";
								caseIndex = 34;
								index = 35;
								break;
							case 34:
								strings[index] = result;
								current = "";
								caseIndex = 35;
								index = 36;
								break;
							case 35:
								strings[index] = result;
								current = "";
								caseIndex = 36;
								index = 37;
								break;
							case 36:
								strings[index] = result;
								current = "";
								caseIndex = 37;
								index = 38;
								break;
							case 37:
								strings[index] = result;
								current = "";
								caseIndex = 38;
								index = 39;
								break;
							case 38:
								strings[index] = result;
								current = "";
								caseIndex = 39;
								index = 40;
								break;
							case 39:
								strings[index] = result;
								current = "";
								caseIndex = 40;
								index = 41;
								break;
							case 40:
								strings[index] = result;
								current = "";
								caseIndex = 41;
								index = 42;
								break;
							case 41:
								strings[index] = result;
								current = "";
								caseIndex = 42;
								index = 43;
								break;
							case 42:
								strings[index] = result;
								current = "";
								caseIndex = 43;
								index = 44;
								break;
							case 43:
								strings[index] = result;
								current = "";
								caseIndex = 44;
								index = 45;
								break;
							case 44:
								strings[index] = result;
								current = "";
								caseIndex = 45;
								index = 46;
								break;
							case 45:
								strings[index] = result;
								current = "";
								caseIndex = 46;
								index = 47;
								break;
							case 46:
								strings[index] = result;
								current = "";
								caseIndex = 47;
								index = 48;
								break;
							case 47:
								strings[index] = result;
								current = "";
								caseIndex = 48;
								index = 49;
								break;
							case 48:
								strings[index] = result;
								current = "";
								caseIndex = 49;
								index = 50;
								break;
							case 49:
								strings[index] = result;
								// Slot 50 is stored here, and the labeled break is the only way
								// out of the outer loop.
								break decoding;
							default:
								strings[index] = result;
								current = "";
								caseIndex = 0;
								index = 1;
							}
							// Leaves the inner loop, so the outer loop reloads current as the
							// characters of the next entry.
							break;
						}

						needsInit = 1;
					}
				}
			}
		}

		// Assigned only after all slots, up to 50, have been written.
		decodedStrings = strings;
	}

	/**
	 * Public and static, so a single value is shared by every receiver instance and by any code in
	 * the process.
	 */
	public static PushEntity pushMessage = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is only logged.
		if(intent == null) {
			Logger2.warn(decodedStrings[8], decodedStrings[11]);
		} else {
			String action;
			// A NullPointerException while reading or logging the action stops handling after a
			// warning.
			try {
				action = intent.getAction();
				Logger2.debug(decodedStrings[8], (new StringBuilder(decodedStrings[13])).append(action).toString());
			} catch (NullPointerException ex) {
				Logger2.warn(decodedStrings[8], decodedStrings[23]);
				return;
			}

			// Every action branch is gated on this check. When it is false, the broadcast is
			// dropped without logging.
			if(cn.jpush.android.SdkEnvironment.isReady(context.getApplicationContext())) {
				if(action.equals(decodedStrings[34])) {
					// Refreshes device info first, then asks ServiceInterface to schedule a
					// restart with a delay argument of 500.
					DeviceHelper.refresh(context);
					ServiceInterface.scheduleRestart(context, 500);
				} else {
					String dataString;
					boolean result;
					if(action.equals(decodedStrings[26])) {
						dataString = intent.getDataString();
						if(dataString == null) {
							Logger2.warn(decodedStrings[8], action + decodedStrings[14]);
							return;
						}

						// Guards the substring(8) below, which removes the first eight characters.
						// The remainder is what gets looked up, reported and checked against the
						// appkey.
						if(dataString.trim().length() <= 8 || !dataString.startsWith(decodedStrings[24])) {
							Logger2.warn(decodedStrings[8], (new StringBuilder(decodedStrings[47])).append(dataString).toString());
							return;
						}

						// Becomes true only when the stored appkey differs from decodedStrings[49]
						// and checkAppKey rejects it for this remainder. That case triggers the
						// extra 1100 status report.
						result = false;

						dataString = dataString.substring(8);
						// The package event is reported whether or not lookup finds stored ids.
						// Empty ids end handling without any status report.
						String sendIds = SentMessageStore.lookup(context, dataString);
						BroadcastHelper.reportPackageEvent(context, PackageReport.added(dataString));

						try {
							if(!TextUtils.isEmpty(sendIds)) {
								// parts[0] is the message id, reported with status 1002. parts[1]
								// and parts[2], when present, supply the appkey and the package
								// name; otherwise both stay empty.
								String[] parts = sendIds.split("");
								if(parts.length <= 0) {
									return;
								}

								String actionMessageId = parts[0];
								BroadcastHelper.reportStatus(actionMessageId, 1002, context);
								String appkey = "";
								if(parts.length >= 2) {
									appkey = parts[1];
								}

								String packageName = "";
								if(parts.length >= 3) {
									packageName = parts[2];
								}

								Logger2.errorTrace();
								if(!appkey.equals(decodedStrings[49])) {
									if(!StringUtils.checkAppKey(context, dataString, appkey)) {
										result = true;
									}
								}

								if(result) {
									Logger2.debugTrace();
									BroadcastHelper.reportStatus(actionMessageId, 1100, context);
								}

								// Falls back to the message id when no package name was recorded.
								ApiBridge.notifyPackage(context, StringHelper.isEmpty(packageName)?actionMessageId:packageName);
							}
							return;
						} catch (Exception ex) {
							Logger2.errorTrace();
							return;
						}
					}

					if(action.equals(decodedStrings[44])) {
						dataString = intent.getDataString();
						if(dataString == null) {
							Logger2.warn(decodedStrings[8], (action + decodedStrings[14]));
							return;
						}

						// Same guard as in the branch above, for the same substring(8).
						if(dataString.trim().length() <= 8 || !dataString.startsWith(decodedStrings[24])) {
							Logger2.warn(decodedStrings[8], (decodedStrings[47] + dataString));
							return;
						}

						String dataString1 = dataString.substring(8);
						// Unlike the branch above, no stored ids are looked up; only the removal
						// is reported.
						BroadcastHelper.reportPackageEvent(context, PackageReport.removed(dataString1));
					} else if(action.equals(decodedStrings[37])) {
						ServiceInterface.restart(context);
					} else {
						PushEntity notificationExtra;
						Intent outIntent;
						if(action.equals(decodedStrings[7])) {
							// Precondition: a complete entity sent with this action must be a
							// DownloadNotification, because it is cast to that type after
							// isComplete.
							notificationExtra = (PushEntity)intent.getSerializableExtra(decodedStrings[10]);
							if(notificationExtra == null) {
								return;
							}

							if(!notificationExtra.isComplete()) {
								return;
							}

							BroadcastHelper.reportStatus(notificationExtra.messageId, 1015, context);
							DownloadNotification download = (DownloadNotification)notificationExtra;
							outIntent = new Intent();
							// NEW_TASK is required because the activity is started from a receiver
							// context rather than an activity. The file path becomes a file URI
							// paired with a MIME type taken from the table.
							outIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							outIntent.setAction(decodedStrings[40]);
							outIntent.setDataAndType(Uri.fromFile(new File(download.filePath)), decodedStrings[16]);
							context.startActivity(outIntent);
						} else if(action.startsWith(decodedStrings[32])) {
							// An id of 0, which is also the default when the extra is absent,
							// applies the push-stopped and can-show checks. Any other id skips
							// both checks.
							int msgId = intent.getIntExtra(decodedStrings[0], 0);
							(new StringBuilder(decodedStrings[4])).append(msgId);
							Logger2.debugTrace();
							if(msgId == 0) {
								if(ServiceInterface.isPushStopped(context)) {
									Logger2.infoTrace();
									return;
								}

								if(!StringUtils.canShowNotification(context)) {
									Logger2.infoTrace();
									return;
								}
							}

							// Empty content ends handling without aborting the broadcast.
							String notificationContent = intent.getStringExtra(decodedStrings[41]);
							if(StringHelper.isEmpty(notificationContent)) {
								return;
							}

							String extras = intent.getStringExtra(decodedStrings[1]);
							// NotificationBuilder.build gets the content, the extras string and
							// two more string extras. A null result is traced and ends handling.
							NotificationData notificationData = NotificationBuilder.build(context, notificationContent, intent.getStringExtra(decodedStrings[25]), extras, intent.getStringExtra(decodedStrings[18]));
							if(notificationData == null) {
								Logger2.warnTrace();
								return;
							}

							if(notificationData.showNotification) {
								notificationData.fromReceiver = true;
								NotificationBuilder.show(context, notificationData);
							}
							// Reached even when showNotification is false. It stops delivery to
							// later receivers only when the broadcast was sent ordered.
							this.abortBroadcast();
						} else {
							String notificationExtra2;
							if(action.startsWith(decodedStrings[45])) {
								// When this boolean extra is set, a toast is shown. Otherwise the
								// intent is forwarded to the app's receiver below.
								if(intent.getBooleanExtra(decodedStrings[22], false)) {
									String msgExtras = intent.getStringExtra(decodedStrings[48]);
									// An id of -1, also the default, shows a plain toast whose
									// text is replaced by the decodedStrings[15] extra when that
									// extra is non-empty. Ids 1 and 2 swap in other first and
									// second parts for the styled text; any other id keeps the
									// defaults.
									int toastId = intent.getIntExtra(decodedStrings[2], -1);
									if(toastId == -1) {
										notificationExtra2 = intent.getStringExtra(decodedStrings[15]);
										Toast plainToast = Toast.makeText(context, msgExtras, Toast.LENGTH_LONG);
										View toastView = plainToast.getView();
										// The layout is probed rather than assumed. If the view is
										// null, is not a LinearLayout, or its first child is not a
										// TextView, the toast is shown unchanged at its default
										// size.
										if(toastView instanceof LinearLayout) {
											View child = ((LinearLayout)toastView).getChildAt(0);
											if(child instanceof TextView) {
												TextView tv1 = (TextView)child;
												if(!StringHelper.isEmpty(notificationExtra2)) {
													tv1.setText(notificationExtra2);
												}

												tv1.setTextSize(13.0F);
											}
										}

										plainToast.show();
										return;
									}

									// The styled path needs a non-empty message; with an empty
									// one, nothing is shown.
									if(StringHelper.isEmpty(msgExtras)) {
										return;
									}

									String lead = decodedStrings[20];
									String firstPart = decodedStrings[38];
									String separator = decodedStrings[28];
									String secondPart = decodedStrings[29];
									switch(toastId) {
									case 1:
										firstPart = decodedStrings[9];
										separator = decodedStrings[28];
										secondPart = decodedStrings[30];
										break;
									case 2:
										firstPart = decodedStrings[42];
										separator = decodedStrings[28];
										secondPart = decodedStrings[5];
									}

									// Highlights the message, the first part (without its two leading characters) and the second part.
									SpannableStringBuilder msg = new SpannableStringBuilder(lead + msgExtras + firstPart + separator + secondPart + decodedStrings[50]);
									// All three spans use the same color and exclusive ends.
									// Example: with lead length 2, message length 5, firstPart
									// length 6 and separator length 1, the spans cover 2 to 7, 9
									// to 13, and 14 to 14 plus the length of secondPart.
									msg.setSpan(new ForegroundColorSpan(-13527041), lead.length(), lead.length() + msgExtras.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									msg.setSpan(new ForegroundColorSpan(-13527041), lead.length() + msgExtras.length() + 2, lead.length() + msgExtras.length() + firstPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									msg.setSpan(new ForegroundColorSpan(-13527041), lead.length() + msgExtras.length() + firstPart.length() + separator.length(), lead.length() + msgExtras.length() + firstPart.length() + separator.length() + secondPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									// makeText receives the plain message. The spanned text
									// replaces it only when the inner TextView is found.
									Toast toast = Toast.makeText(context, msgExtras, Toast.LENGTH_LONG);
									View tView = toast.getView();
									if(tView instanceof LinearLayout) {
										View text = ((LinearLayout)tView).getChildAt(0);
										if(text instanceof TextView) {
											TextView tv = (TextView)text;
											if(msg != null) {
												tv.setText(msg);
											}

											tv.setTextSize(13.0F);
										}
									}

									toast.show();
									return;
								}

								// When a message id is present, status 1000 is reported unless the
								// decodedStrings[21] extra is present but empty. A missing extra
								// still leads to a report.
								String notificationExtra1 = intent.getStringExtra(decodedStrings[36]);
								if(!StringHelper.isEmpty(notificationExtra1)) {
									notificationExtra2 = intent.getStringExtra(decodedStrings[21]);
									(new StringBuilder(decodedStrings[17])).append(notificationExtra2);
									Logger2.debugTrace();
									if(1 != (notificationExtra2 == null?0:("".equals(notificationExtra2)?1:0))) {
										BroadcastHelper.reportStatus(notificationExtra1, 1000, context);
									}
								}

								// Forwarding needs a receiver for decodedStrings[19]. Without one,
								// onReceiverMissing is called and nothing is sent.
								if(!StringUtils.hasReceiver(context, decodedStrings[19], true)) {
									Logger2.debug(decodedStrings[8], decodedStrings[46]);
									StringUtils.onReceiverMissing(context);
									return;
								}

								outIntent = new Intent(decodedStrings[19]);
								// All original extras are copied. The category is the target
								// package taken from the extra, or this app's package name when
								// the extra is empty, and that same name plus decodedStrings[27]
								// is the permission a receiver must hold.
								outIntent.putExtras(intent.getExtras());
								notificationExtra2 = intent.getStringExtra(decodedStrings[31]);
								if(StringHelper.isEmpty(notificationExtra2)) {
									notificationExtra2 = context.getPackageName();
								}

								outIntent.addCategory(notificationExtra2);
								(new StringBuilder(decodedStrings[12])).append(notificationExtra2);
								Logger2.infoTrace();
								context.sendBroadcast(outIntent, notificationExtra2 + decodedStrings[27]);
								return;
							}

							boolean connected;
							// Matched ignoring case, unlike the other actions.
							if(action.equalsIgnoreCase(decodedStrings[33])) {
								NetworkInfo network = (NetworkInfo)intent.getParcelableExtra(decodedStrings[43]);
								if(network == null) {
									Logger2.warnTrace();
									return;
								}

								(new StringBuilder(decodedStrings[6])).append(network.toString());
								Logger2.debugTrace();
								// Changes on MMS and SUPL networks are only logged and never
								// change the stored network state.
								if(ConnectivityManager.TYPE_MOBILE_MMS == network.getType() || ConnectivityManager.TYPE_MOBILE_SUPL == network.getType()) {
									Logger2.debugTrace();
								} else {
									// When this extra is set, the device is treated as
									// disconnected whatever the reported state, so the state
									// checks below are skipped.
									if(intent.getBooleanExtra(decodedStrings[3], false)) {
										Logger2.debugTrace();
										DownloadNotificationHelper.networkAvailable = false;
										ServiceInterface.onNetworkDisconnected(context);
										connected = false;
										StringUtils.setNetworkState(context, connected);
										return;
									}

									// CONNECTED resumes downloads only when DownloadService
									// reports pending tasks. Any other state besides DISCONNECTED,
									// such as CONNECTING, stores false without notifying
									// ServiceInterface.
									if(NetworkInfo.State.CONNECTED == network.getState()) {
										Logger2.debugTrace();
										ServiceInterface.onNetworkConnected(context);
										DownloadNotificationHelper.networkAvailable = true;
										if(DownloadService.hasPendingTasks()) {
											DownloadService.resumeTasks(context);
										}

										connected = true;
									} else if(NetworkInfo.State.DISCONNECTED == network.getState()) {
										Logger2.debugTrace();
										DownloadNotificationHelper.networkAvailable = false;
										ServiceInterface.onNetworkDisconnected(context);
										connected = false;
									} else {
										(new StringBuilder(decodedStrings[39])).append(network.getState()).append(decodedStrings[35]);
										Logger2.debugTrace();
										connected = false;
									}

									// Each path that is not MMS or SUPL ends by storing the
									// connected flag.
									StringUtils.setNetworkState(context, connected);
									return;
								}
							}
						}
					}
				}
			}
		}

	}
}
