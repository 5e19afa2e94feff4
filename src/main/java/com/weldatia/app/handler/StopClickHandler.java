package com.weldatia.app.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Chronometer;
import android.widget.ImageButton;

/**
 * Handler que ejecuta la accion de hacer click sobre el boton de stop y detiene el cronometro
 */
public class StopClickHandler implements Handler.Callback {

    private final ImageButton button;
    private final Chronometer timer;

    public StopClickHandler(ImageButton button, Chronometer timer) {
        this.button = button;
        this.timer = timer;
    }

    /**
     * Only message 0 is acted on; it simulates a press of the stop button and halts the counter.
     * Every message is reported as handled.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            button.performClick();
            timer.stop();
        }
        return true;
    }
}
