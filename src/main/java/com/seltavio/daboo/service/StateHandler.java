/*
 * Dispatches PostStatesService messages on the looper passed in, driving registration with delayed
 * retries, repeating pings, exit, config download and shutdown. Network work runs as tasks on
 * service.executor, which receive service.handler so results come back as further messages
 * (257/258 after registration, 259/260 after pings). Handling shares state with the service:
 * pendingAction, the exiting flag, the heartbeat schedule, the executor and the HTTP client.
 * Message 768 quits the looper, drains the executor and closes the HTTP connection manager, so no
 * message may need those afterwards.
 */
package com.seltavio.daboo.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.utils.log.Logger;

import java.util.concurrent.TimeUnit;

class StateHandler extends Handler {

    final PostStatesService service;

    public StateHandler(PostStatesService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    /**
     * Used only to label the debug log line; codes it does not list are logged as "unknown
     * message.what".
     */
    private String eventName(Message msg) {
        String name = "unknown message.what";
        if (msg.what == 256) {
            name = "EVENT_INIT_REGISTRATION_ID_BEGINNING";
        } else if (msg.what == 257) {
            name = "EVENT_INIT_REGISTRATION_ID_SUCCESSFUL";
        } else if (msg.what == 258) {
            name = "EVENT_INIT_REGISTRATION_ID_FAILURE";
        } else if (msg.what == 512) {
            name = "EVENT_ACTION_PING";
        } else if (msg.what == 513) {
            name = "EVENT_ACTION_EXIT";
        } else if (msg.what == 514) {
            name = "EVENT_ACTION_CONFIG";
        } else if (msg.what == 260) {
            name = "EVENT_POST_EXIT_SUCCESSFUL";
        } else if (msg.what == 259) {
            name = "EVENT_POST_PING_SUCCESSFUL";
        } else if (msg.what == 768) {
            name = "EVENT_QUIT";
        }
        return name;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.debugTagged("PostStatesService", "Handling incoming message: " + msg + " = " + eventName(msg));
        GlobalContext gc = (GlobalContext) service.getApplication();
        switch (msg.what) {
            case 256:
                // When arg2 is 0, queued 256 retries are dropped so an older scheduled retry does
                // not run beside this attempt.
                if (msg.arg2 == 0) {
                    removeMessages(256);
                }
                // Downstream, 257 and 258 read arg1 as the start id for stopSelf(int), and 258
                // compares arg2 with 3.
                service.executor.execute(new RegistrationTask(gc, service.httpClient, service.handler,
                        msg));
                break;

            case 257:
                // A null obj saves nothing and sends no service action, but the start id is still
                // released below.
                if (msg.obj != null) {
                    gc.saveRegistrationId(msg.obj.toString());
                    gc.sendServiceAction(4);
                }
                service.stopSelf(msg.arg1);
                break;

            case 258:
                // Trace: arg2 of 2 reposts 256 after 60000 ms with the same arg1, arg2 and obj,
                // while arg2 of 3 stops the service.
                if (msg.arg2 < 3) {
                    sendMessageDelayed(Message.obtain(service.handler,
                                    256,
                                    msg.arg1, msg.arg2, msg.obj),
                            60000L);
                } else {
                    service.stopSelf(msg.arg1);
                }
                break;

            case 260:
            case 259: {
                // 260 and 259 share this block; exited is true only for 260.
                boolean exited = msg.what == 260;
                // TextUtils.equals treats two nulls as equal, so a null obj while pendingAction is
                // null counts as unchanged.
                boolean changed = !TextUtils.equals(service.pendingAction, (String) msg.obj);
                if (!exited && changed) {
                    new ConnectivityCheckThread(this).start();
                }
                // An exit clears the stored action; a ping stores obj, so the next ping is
                // compared against it.
                service.pendingAction = exited ? null : (String) msg.obj;
            }
            break;


            case 512: {
                // Cancelling before scheduling again at the end keeps a single heartbeat pending.
                service.cancelHeartBeat();
                service.exiting = true;
                // Dropping queued 513 and 512 before reposting 512 leaves one pending ping; an
                // interval config of 300 gives a delay of 300000 ms.
                removeMessages(513);
                removeMessages(512);
                service.executor.execute(new PingTask(gc, service.httpClient, service.handler, false));
                sendEmptyMessageDelayed(512,
                        gc.getLongConfig("interval") * 1000L);
                service.scheduleHeartBeat();
                break;
            }

            case 513:
                service.exiting = false;
                removeMessages(513);
                removeMessages(512);
                // Same task as 512 but with true as the last argument; the removals above mean no
                // queued ping follows it.
                service.executor.execute(new PingTask(gc, service.httpClient, service.handler, true));
                // Without a start id, stopSelf() stops the service whatever starts came later,
                // unlike the other cases.
                service.stopSelf();
                service.cancelHeartBeat();
                break;

            case 514:
                service.executor.execute(new ConfigDownloadTask(gc, service.httpClient));
                // The download keeps running on the executor; stopSelf(arg1) stops only if arg1 is
                // the latest start id.
                service.stopSelf(msg.arg1);
                break;

            case 768:
                // Order: drop queued pings, quit the looper, refuse new tasks, poll each second
                // until running tasks end, and only then close the HTTP connections they may use.
                removeMessages(512);
                service.handler.getLooper().quit();
                service.executor.shutdown();
                try {
                    while (!service.executor.awaitTermination(1, TimeUnit.SECONDS)) {
                        Logger.debugTagged("PostStatesService", "waitting for close executor!");
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early; the connection manager is still shut down
                    // afterwards.
                    e.printStackTrace();
                }
                Logger.debugTagged("PostStatesService", "has allready close executor!");
                service.httpClient.getConnectionManager().shutdown();
                break;
            default:
                Logger.warnTagged("PostStatesService", "what=" + msg.what);
                break;
        }
    }
}
