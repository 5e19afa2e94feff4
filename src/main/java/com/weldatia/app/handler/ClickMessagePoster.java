/*
 * Runnable that sends a message with what 0 to the given handler, so code on another thread can
 * hand work to the handler's looper thread.
 */
package com.weldatia.app.handler;

import android.os.Handler;
import android.os.Message;

public class ClickMessagePoster implements Runnable {

    private final Handler handler;

    public ClickMessagePoster(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        Message msg = handler.obtainMessage(0);
        handler.sendMessage(msg);
    }
}
