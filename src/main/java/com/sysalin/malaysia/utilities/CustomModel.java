package com.sysalin.malaysia.utilities;

/**
 * Shared model that tells the tab screen to reload the inbox. Screens call changeState(true) after
 * something that may bring new inbox messages; the listener (ConsumerTabActivity) then gets
 * callInbox(). With no listener set the change is dropped.
 */
public class CustomModel {

    private static CustomModel instance;

    private OnCustomStateListener listener;

    private CustomModel() {
    }

    public static synchronized CustomModel getInstance() {
        if (instance == null) {
            instance = new CustomModel();
        }
        return instance;
    }

    public void setListener(OnCustomStateListener listener) {
        this.listener = listener;
    }

    /**
     * Every caller passes true; the listener is called whatever the value.
     */
    public void changeState(boolean state) {
        if (listener != null) {
            listener.callInbox();
        }
    }

    public interface OnCustomStateListener {
        void callInbox();
    }
}
