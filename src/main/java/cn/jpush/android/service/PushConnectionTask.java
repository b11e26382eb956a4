/*
 * Runs one push connection from start to finish on a worker thread. It opens a native connection,
 * fetches sis info, opens the link, registers if the SDK is not yet registered, and logs in. It
 * then loops on RecvPush, parsing each packet, forwarding most of them to the service handler and
 * acting on them by command. Any failed step, or the end of the loop, ends in closeConnection,
 * which reports the closed id to the handler as message 7301. The static connectionId and closing
 * fields hold the shared connection state; ServiceMessageHandler also reads and resets them.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.SdkConfig;
import cn.jpush.android.SdkGlobals;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.MessageFilter;
import cn.jpush.android.helpers.ResponseHelper;
import cn.jpush.android.util.Logger2;
import cn.jpush.protocol.common.messages.PushMessage;
import cn.jpush.protocol.common.messages.PushMessageProcessor;
import cn.jpush.protocol.common.packets.ErrorCodeResponse;
import cn.jpush.protocol.common.packets.MessageResponse;
import cn.jpush.protocol.common.packets.PacketParser;
import cn.jpush.protocol.common.packets.ResponsePacket;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Because connectionId and closing are static, every instance reads and writes the same connection
 * state.
 */
public final class PushConnectionTask implements Runnable {
	/**
	 * Holds 20 log tags and message prefixes, filled once by the static block below; index 4
	 * serves as the log tag throughout.
	 */
	private static final String[] strings;
	// Decodes the string table and creates the shared connection state.
	static {
		String[] table = new String[20];
		String encoded = "";
		// State -1 enters the default branch, which fills slot 0 and moves to state 0 and index 1;
		// each later state fills the next slot, and state 18 fills slot 19 and publishes the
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
								key = 104;
								break;
							case 1:
								key = 57;
								break;
							case 2:
								key = 25;
								break;
							case 3:
								key = 47;
								break;
							default:
								key = 70;
								break;
						}
						// Each char is XORed with one of five keys, chosen by its position modulo
						// 5.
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
							break;
						case 1:
							table[index] = value;
							index = 3;
							encoded = "";
							state = 2;
							break;
						case 2:
							table[index] = value;
							index = 4;
							encoded = "";
							state = 3;
							break;
						case 3:
							table[index] = value;
							encoded = "";
							state = 4;
							index = 5;
							break;
						case 4:
							table[index] = value;
							index = 6;
							encoded = "";
							state = 5;
							break;
						case 5:
							table[index] = value;
							encoded = "";
							state = 6;
							index = 7;
							break;
						case 6:
							table[index] = value;
							encoded = "";
							state = 7;
							index = 8;
							break;
						case 7:
							table[index] = value;
							encoded = "";
							state = 8;
							index = 9;
							break;
						case 8:
							table[index] = value;
							encoded = "";
							state = 9;
							index = 10;
							break;
						case 9:
							table[index] = value;
							encoded = "";
							state = 10;
							index = 11;
							break;
						case 10:
							table[index] = value;
							encoded = "";
							state = 11;
							index = 12;
							break;
						case 11:
							table[index] = value;
							encoded = "";
							state = 12;
							index = 13;
							break;
						case 12:
							table[index] = value;
							encoded = "";
							state = 13;
							index = 14;
							break;
						case 13:
							table[index] = value;
							encoded = "";
							state = 14;
							index = 15;
							break;
						case 14:
							table[index] = value;
							encoded = "";
							state = 15;
							index = 16;
							break;
						case 15:
							table[index] = value;
							encoded = "";
							state = 16;
							index = 17;
							break;
						case 16:
							table[index] = value;
							encoded = "";
							state = 17;
							index = 18;
							break;
						case 17:
							table[index] = value;
							index = 19;
							encoded = "";
							state = 18;
							break;
						case 18:
							table[index] = value;
							// The shared fields are created only after the last slot is stored;
							// connectionId starts at 0, which the code treats as having no open
							// connection.
							strings = table;
							connectionId = new AtomicLong(0L);
							closing = new AtomicBoolean(false);
							break outer;
						default:
							table[index] = value;
							encoded = "";
							state = 0;
							index = 1;
							break;
					}
					break;
				}
				decoding = 1;
			}
		}
	}

    /**
     * Holds 0 when no connection is open; closeConnection, the receive loop and handler message
     * 1009 all read it.
     */
    public static AtomicLong connectionId;
    /**
     * Set to true while PushProtocol.Close runs, and cleared afterwards or by handler message
     * 7307.
     */
    public static AtomicBoolean closing;
    /**
     * Volatile so that a stop() call from another thread is seen by the receive loop's next check.
     */
    private volatile boolean stopRequested = false;
    private Context context;
    private Handler handler;
    private boolean forceRegister;

    public PushConnectionTask(Context context, Handler handler, boolean forceRegister) {
        this.context = context;
        this.handler = handler;
        this.forceRegister = forceRegister;
    }

    /**
     * Does nothing but log when the id is already 0, so calling it twice closes only once. If
     * Close throws, the id stays as it was and closing stays true until message 7301 or 7307 is
     * handled.
     */
    private void closeConnection() {
    	Logger2.debug(strings[4], (new StringBuilder(strings[17])).append(connectionId.get()).toString());
        if(0L != connectionId.get()) {
            try {
                closing.set(true);
                // Whatever Close returns becomes the shared id; later checks treat a returned 0 as
                // closed.
                connectionId.set(PushProtocol.Close(connectionId.get()));
                Logger2.debug(strings[4], (new StringBuilder(strings[18])).append(connectionId.get()).toString());
                closing.set(false);
            } catch(Exception ex) {
                Logger2.logException();
            }

            // Sent even when Close threw, so the service always hears about the close attempt.
            Message msg = Message.obtain(handler, 7301);
            ConnectingHelper.sendConnectionToHandler(msg, connectionId.get());
        }else {
            Logger2.debug();
        }
    }

    public final void stop() {
        Logger2.debug(strings[4], (new StringBuilder(strings[19])).append(connectionId.get()).toString());
        // The flag is set before closing, so when RecvPush returns, the loop either sees the id at
        // 0 or exits on the flag.
        stopRequested = true;
        closeConnection();
    }

    @Override
    public final void run() {
    	Logger2.info(strings[4], (new StringBuilder(strings[3])).append(Thread.currentThread().getId()).toString());
        connectionId.set(PushProtocol.InitConn());
        (new StringBuilder(strings[1])).append(connectionId.get());
        Logger2.debug();
        // The sis result may be null; openConnection is still called with it.
        SisInfo sis = ConnectingHelper.sendSis(context);
        if(sis != null) {
            sis.configure();
        }

        if(!ConnectingHelper.openConnection(context, connectionId.get(), sis)) {
            closeConnection();
            return;
        }

        // Registration is attempted only for an unregistered SDK; forceRegister is passed through
        // to it.
        if(!SdkConfig.isRegistered()) {
            if(!ConnectingHelper.register(context, connectionId.get(), forceRegister)) {
                // On error code 86400, message 1001 is queued for 100 ms later, and the handler
                // answers it by stopping the service.
                if(86400 == SdkConfig.getLastErrorCode()) {
                    Logger2.verbose();
                    handler.sendEmptyMessageDelayed(1001, 100L);
                } else {
                    Logger2.verbose();
                }
                closeConnection();
                return;
            }
        }

        // A negative result means login failed, a positive one is a refusal code sent as 7306, and
        // 0 means success.
        int loginres = ConnectingHelper.login(context, connectionId.get());
        if(loginres < 0) {
            closeConnection();
            return;
        }
        if(loginres > 0) {
            // The id is captured before closeConnection replaces it, so 7306 carries the id that
            // was refused.
            long connId = connectionId.get();
            (new StringBuilder(strings[5])).append(loginres);
            Logger2.verbose();
            Message msg = Message.obtain(handler, 7306);
            ConnectingHelper.sendConnectionToHandler(msg, connId);
            closeConnection();
            return;
        }

        // The receive loop runs only if the id is still nonzero after login; otherwise the method
        // just warns and returns.
        if(0L != connectionId.get()) {
            long connId = connectionId.get();
            Logger2.verbose(strings[4], (new StringBuilder(strings[14])).append(connId).toString());
            Message msg = Message.obtain(handler, 7304);
            ConnectingHelper.sendConnectionToHandler(msg, connId);
            // The buffer is reused on every read, so each packet is copied into an array of exact
            // length before it is parsed.
            byte buf[] = new byte[8192];
            while(!stopRequested) {
                Logger2.debug(strings[4], strings[12]);
                // Returns the number of bytes received, or a non-positive status.
                int n = PushProtocol.RecvPush(connectionId.get(), buf, 86400);
                Logger2.debug(strings[4], (new StringBuilder(strings[9])).append(n).append(strings[10]).append(connectionId.get()).append(strings[7]).append(SdkGlobals.status).toString());
                // When another thread has closed the connection, the method returns without
                // calling closeConnection again.
                if(0L == connectionId.get()) {
                	Logger2.warn(strings[4], strings[6]);
                    return;
                }
                
                if(n <= 0) {
                    // A result of -994 is not an error: it falls through to the debug log and the
                    // loop reads again. Any other non-positive result ends the loop.
                    if(n != -994) {
                    	Logger2.debug(strings[4], (new StringBuilder(strings[8])).append(n).toString());
                        break;
                    }
                } else {
                    byte pack[] = new byte[n];
                    System.arraycopy(buf, 0, pack, 0, n);
                    ResponsePacket packet = PacketParser.parse(pack);
                    // Unparseable bytes are dropped and reading continues.
                    if(packet == null) {
                        Logger2.error();
                        continue;
                    }
                    Logger2.debug(strings[4], (new StringBuilder(strings[16])).append(packet.getCommand()).toString());
                    Logger2.verbose(strings[4], packet.toString());
                    // Packets flagged here are not forwarded to the service handler.
                    boolean skipForward = false;
                    // Command 3 is never forwarded, command 19 is held back when its code is 10 or
                    // 2, and command 100 is held back when MessageFilter rejects its content;
                    // every other command is forwarded.
                    switch(packet.getCommand()) {
                    case 19:
                        ErrorCodeResponse errorResponse = (ErrorCodeResponse)packet;
                        skipForward = errorResponse.getCode() == 10 || errorResponse.getCode() == 2;
                        break;

                    case 3:
                        skipForward = true;
                        break;

                    case 100:
                        MessageResponse messageResponse = (MessageResponse)packet;
                        PushMessage pushMessage = messageResponse.getMessage();
                        if(pushMessage != null)
                            skipForward = MessageFilter.shouldIgnore(pushMessage.getContent());
                        else
                            Logger2.error();
                        break;
                    }
                    if(!skipForward) {
                        Message forward = Message.obtain(handler, 7302, packet);
                        ConnectingHelper.sendConnectionToHandler(forward, connectionId.get());
                    }
                    
                    // A packet with a nonzero status code is logged and given no further handling,
                    // even though it may already have been forwarded.
                    if(packet.code != 0) {
                    	Logger2.warn(strings[4], (new StringBuilder(strings[15])).append(packet.code).append(strings[0]).append(packet.message).toString());
                        continue;
                    }
                    switch(packet.getCommand()) {
                    case 3:
                        ResponseHelper.handle(context, handler, connectionId.get(), packet);
                        continue;

                    case 10:
                    	Logger2.warn();
                        continue;

                    case 19:
                        long connectionId1 = connectionId.get();
                        int errorCode = ((ErrorCodeResponse)packet).getCode();
                        // Code 2 sends 7303 with the current id, and the handler passes it on to
                        // the service.
                        if(errorCode == 2) {
                        	Logger2.debug();
                            Message msgNew = Message.obtain(handler, 7303);
                            ConnectingHelper.sendConnectionToHandler(msgNew, connectionId1);
                            continue;
                        }
                        if(errorCode != 10) {
                        	(new StringBuilder(strings[13])).append(errorCode);
                            Logger2.warn();
                            continue;
                        }
                        // This break leaves only the switch, so code 10 reaches the debug log
                        // below and the loop reads again.
                        break;

                    case 100:
                        // Push messages are processed with both the parsed packet and its raw
                        // bytes.
                        PushMessageProcessor.process(context, handler, packet, pack);
                        continue;
                    	
                    default:
                    	(new StringBuilder(strings[11])).append(packet.getCommand());
                        Logger2.warn();
                        continue;
                    }
                }
                Logger2.debug();
            }
            if(stopRequested) {
            	Logger2.debug(strings[4], (new StringBuilder(strings[2])).append(connectionId.get()).toString());
            }
            
            // If stop() already closed the connection, the id is 0 here, so this call only logs.
            closeConnection();
            return;
        }
        Logger2.warn();
    }
}
