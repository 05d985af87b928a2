/*
 * Keeps the process's single MQTT client and runs connect, disconnect, publish, subscribe and
 * unsubscribe on it through Paho's asynchronous client. connect must come first: it tears down any
 * earlier client, builds a fresh one with in-memory persistence and installs the message callback.
 * Until then, the other operations throw a not-connected MqttException. Every action listener and
 * the message callback are wrapped so that Paho's calls are reposted to the main thread's Handler.
 */
package com.lorlenix.wygamesdk.subscribe.MqttLibs.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.logging.Level;
import java.util.logging.Logger;

// Paho calls back on its own threads; every callback is handed to the main thread, as the callers touch views.
public class MqttManager {
    private static final String TAG = "MqttManager";
    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it, another
     * thread could see the reference before the constructor has finished.
     */
    private static volatile MqttManager mInstance;
    /**
     * Bound to the main looper, so every wrapped callback runs on the UI thread, in the order Paho
     * delivered it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private MqttAsyncClient client;

    private MqttManager() {
    }

    public static MqttManager getInstance() {
        if (mInstance == null) {
            synchronized (MqttManager.class) {
                if (mInstance == null) {
                    mInstance = new MqttManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Keeps the application context rather than the one passed in, so this process-long singleton
     * never holds on to an Activity.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * False before the first connect and after the connection drops; true only when a client
     * exists and Paho reports it connected.
     */
    public boolean isConneect() {
        return client != null && client.isConnected();
    }

    public void connect(ConnectCommand command, IMqttActionListener listener) throws MqttException {
        // Any earlier client is disconnected with no quiesce time and then closed, even when it
        // was not connected, so its threads and callback are released before the field is
        // replaced.
        if (client != null) {
            if (client.isConnected()) {
                client.disconnect(0);
            }
            client.close();
        }
        // Paho logs through java.util.logging; tracing turns on every level, and otherwise only
        // INFO and above are kept.
        Logger.getLogger("org.eclipse.paho.client.mqttv3").setLevel(command.isTraceEnabled() ? Level.ALL : Level.INFO);
        // With MemoryPersistence, in-flight QoS 1 and 2 state lives only in memory and is lost
        // when the process dies.
        client = new MqttAsyncClient(command.getServerUri(), command.getClientId(), new MemoryPersistence());
        client.setCallback(onMain(command.getMessageListener()));
        // The call returns at once; success or failure arrives later on the main thread through
        // the wrapped listener. A null listener means no report at all.
        client.connect(command.getOptions(), null, onMain(listener));
    }

    public void disConnect(DisconnectCommand command, IMqttActionListener listener) throws MqttException {
        // The quiesce timeout comes from the command (30000 ms unless set), giving pending work
        // that long before the link closes.
        connected().disconnect(command.getQuiesceTimeout(), null, onMain(listener));
    }

    public void pub(PubCommand command, IMqttActionListener listener) throws MqttException {
        connected().publish(command.getTopic(), command.getPayload(), command.getQos(), command.isRetained(), null, onMain(listener));
    }

    public void subs(SubsCommand command, IMqttActionListener listener) throws MqttException {
        // Topics and QoS levels pair up by index, so both arrays must have the same length; Paho
        // rejects a mismatch.
        connected().subscribe(command.getmTopic(), command.getmQos(), null, onMain(listener));
    }

    public void unSub(UnsubCommand command, IMqttActionListener listener) throws MqttException {
        connected().unsubscribe(command.getTopic(), null, onMain(listener));
    }

    /**
     * Only checks that a client was ever created, not that it is connected; an existing but
     * disconnected client is returned, and Paho reports that failure itself.
     */
    private MqttAsyncClient connected() throws MqttException {
        if (client == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        return client;
    }

    /**
     * A null listener stays null so Paho gets none; otherwise each result is posted to the main
     * thread and reaches the caller after Paho's own callback has returned.
     */
    private IMqttActionListener onMain(final IMqttActionListener listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(final IMqttToken asyncActionToken) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(asyncActionToken);
                    }
                });
            }

            @Override
            public void onFailure(final IMqttToken asyncActionToken, final Throwable exception) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(asyncActionToken, exception);
                    }
                });
            }
        };
    }

    /**
     * Same wrapping for the connection callback: connection loss, arriving messages and delivery
     * receipts are each reposted to the main thread.
     */
    private MqttCallback onMain(final MqttCallback callback) {
        if (callback == null) {
            return null;
        }
        return new MqttCallback() {
            @Override
            public void connectionLost(final Throwable cause) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.connectionLost(cause);
                    }
                });
            }

            @Override
            public void messageArrived(final String topic, final MqttMessage message) {
                // Paho's messageArrived returns as soon as the work is queued, so the listener
                // runs later on the main thread. An exception it throws is caught and logged, so
                // it cannot crash the UI thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.messageArrived(topic, message);
                        } catch (Exception e) {
                            Log.e(TAG, "messageArrived " + topic, e);
                        }
                    }
                });
            }

            @Override
            public void deliveryComplete(final IMqttDeliveryToken token) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.deliveryComplete(token);
                    }
                });
            }
        };
    }
}
