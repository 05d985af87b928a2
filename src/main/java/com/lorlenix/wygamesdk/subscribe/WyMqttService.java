/*
 * Keeps one MQTT push connection open for the logged-in account and turns each incoming JSON
 * message into an SDK action on screen. subscribe() asks the backend for broker settings, init()
 * stores them in static fields, connect() builds a ConnectCommand from them, and on success sub()
 * subscribes to the returned topics. The shared callback's messageArrived parses each payload and
 * picks a handler by its type field: red dot, marquee, alert dialog, popup, sidebar, offline or
 * system notification. The isOffLine flag is shared by the offline handler, the connection-lost
 * callback and the connect success path, so that a server-ordered disconnect does not at once
 * trigger an automatic reconnect. Delayed retries use new Handler(), which binds to the calling
 * thread's Looper, so the methods that schedule them must run on a thread that has one.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.result.ResultSubscribe.ResultSubscribeBody;
import com.lorlenix.wygamesdk.bean.result.ResultSubscribe.ResultSubscribePayloadTopics;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.ConnectCommand;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.DisconnectCommand;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.MqttManager;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.PubCommand;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.SubsCommand;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.UnsubCommand;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import com.lorlenix.wygamesdk.subscribe.MqttMessage.MqttMessageBody;
import com.lorlenix.wygamesdk.subscribe.MqttMessage.MqttMessageButtons;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.ImageLoader;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.NetworkUtils;
import com.lorlenix.wygamesdk.utils.NotificationUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.BrowserUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.view.CustomMyDialog;

import java.util.List;

import okhttp3.ResponseBody;

public class WyMqttService {
    private static final String TAG = "MqttEngine";
    /**
     * Single shared instance, created by getInstance().
     */
    private static WyMqttService mqttEngine;
    /**
     * Broker settings start empty and are all replaced together by init() from the subscribe
     * response. connect(), sub(), subUnTopic() and unsub() read them, so connect() needs init() to
     * have run first: PORT must parse as an integer.
     */
    private static String HOST = "";
    private static String PORT = "";
    private static String USERNAME = "";
    private static String PASSWORD = "";
    private static int KEEPALIVE = 60;
    private static String CLIENTID = "";
    private static String[] PUBLISH_TOPIC = new String[]{};
    private static String[] RESPONSE_TOPIC = new String[]{};
    private static int[] QOS = new int[]{};
    private static String UNSUBSCRIBE_TOPICS = "";
    /**
     * -1 means the subscribe response marked no topic as the exit topic; subUnTopic() skips its
     * work unless this is 0 or more.
     */
    private static int UNSUBSCRIBE_QOS = -1;
    public static final String WEB_GAME_URL = "webGameUrl";
    /**
     * Built once and then updated in place on each later connect(), so a reconnect picks up any
     * settings init() has replaced since.
     */
    private ConnectCommand connectCommand;
    /**
     * The alert dialog now on screen, if any; alertType() dismisses it before showing a new one,
     * so at most one alert from this class is visible.
     */
    private CustomMyDialog mDialog;
    /**
     * URL of the last alert button that carried one; btnAction("jump") opens it, so every jump
     * button in one alert shares it.
     */
    private String dialogJumpUrl = "";
    /**
     * True after an offline message and false again after a successful connect; while true,
     * connectionLost() schedules no reconnect.
     */
    private boolean isOffLine = false;
    /**
     * Counts consecutive network checks that found no network; it is reset on the first check that
     * finds one and is only used in the log.
     */
    private int getNetworkStatusTimes = 0;

    /**
     * Installed on the ConnectCommand by connect(); it handles both connection loss and incoming
     * messages.
     */
    private MqttCallback callback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            LogUtils.d("断开连接");
            //进行重连
            if (!isOffLine) {

                // After a 2 s delay, reconnects through subscribe(), not connect(), so broker
                // settings are fetched fresh. When the network is down, isConnectIsNomarl() posts
                // another connectionLost() after 3 s, giving one check about every 5 s (3 s plus 2
                // s) until the network returns or isOffLine turns true.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isConnectIsNomarl() comes first, so its retry side effect runs whether
                        // or not the later checks would pass. The uid and token checks stop
                        // reconnects after logout.
                        if (isConnectIsNomarl() && !MqttManager.getInstance().isConneect() && !TextUtils.isEmpty(GlobalConfig.uid) && !TextUtils.isEmpty(GlobalConfig.token)) {
                            subscribe(GlobalConfig.uid, GlobalConfig.token);
                        }
                    }
                }, 2000);
            }


        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {


            // The payload is decoded as UTF-8 JSON. If JsonUtils returns null, the message is
            // dropped.
            String jsonStr = new String(message.getPayload(), "UTF-8");
            MqttMessageBody body = JsonUtils.fromJson(jsonStr, MqttMessageBody.class);
            if (body != null) {

                // Types not listed here are ignored.
                switch (body.getType()) {
                    case "red_dot":
                        redDotType(body);
                        break;
                    case "marquee":
                        marqueeType(body);
                        break;
                    case "alert":
                        alertType(body);
                        break;
                    case "popup":
                        popupType(body);
                        break;
                    case "ucenter":
                        uCenter(body);
                        break;
                    case "offline":
                        offLine(body);
                        break;
                    case "system":
                        systemPushMessage(body);
                        break;
                }
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }
    };

    /**
     * 发送系统通知
     *
     * @param mqttMessageBody
     */
    private void systemPushMessage(MqttMessageBody mqttMessageBody) {

        // Earlier notifications are cleared before the icon check, so they disappear even when
        // this message ends up showing nothing.
        if (SdkManager.currentActivity != null) {
            NotificationUtils.cancelAll(SdkManager.currentActivity);
        }

        // A notification is posted only when the icon URL, after ResUtils.parseUrl, is non-empty
        // and starts with "http"; otherwise the message only clears notifications.
        if (mqttMessageBody.getIcon_url() != null) {
            String icon_url = ResUtils.parseUrl(mqttMessageBody.getIcon_url());
            if (!TextUtils.isEmpty(icon_url) && icon_url.startsWith("http")) {

                // The image download blocks, so building and showing the notification runs on a
                // new background thread.
                new Thread(
                        new Runnable() {
                            public void run() {
                                // A missing title or message becomes an empty string rather than
                                // null in the notification.
                                String title = "";
                                if (mqttMessageBody.getTitle() != null) {
                                    title = mqttMessageBody.getTitle();
                                }

                                String message = "";
                                if (mqttMessageBody.getMessage() != null) {
                                    message = mqttMessageBody.getMessage();
                                }


                                Bitmap bitmap = ImageLoader.getBitmap(mqttMessageBody.getIcon_url());

                                new NotificationUtils(ResUtils.getContext()).showNotification(title, message, bitmap);
                            }
                        }
                ).start();

            }
        }

    }


    /**
     * 处理下线消息，retry 不为 "0" 时按 retry 秒后重新订阅
     */
    private void offLine(MqttMessageBody body) {
        // A message without a retry field changes nothing, not even isOffLine.
        if (body.getRetry() != null) {
            int retrySeconds;
            try {
                // The value is parsed before any state changes, so a non-numeric retry such as
                // "abc" is logged and leaves the connection and isOffLine as they were.
                retrySeconds = Integer.parseInt(body.getRetry().trim());
            } catch (NumberFormatException e) {
                LogUtils.i("offline retry is not a number: " + body.getRetry());
                return;
            }
            // Set before disconnecting, so connectionLost(), if it fires, does not schedule a
            // competing reconnect.
            isOffLine = true;
            // Exactly "0" means stay disconnected. isOffLine stays true until some later connect()
            // succeeds.
            if (body.getRetry().equals("0")) {
                //断开连接
                if (MqttManager.getInstance().isConneect()) {
                    disconnect();
                }
            } else {
                disconnect();
                // For example, retry "30" disconnects now and resubscribes after 30 × 1000 = 30000
                // ms. The multiplication is done in long so large second counts do not wrap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the user logged out during the wait, uid or token is empty and no
                        // resubscribe happens.
                        if (!TextUtils.isEmpty(GlobalConfig.uid) && !TextUtils.isEmpty(GlobalConfig.token)) {
                            subscribe(GlobalConfig.uid, GlobalConfig.token);
                        }
                    }
                }, (long) retrySeconds * 1000L);
            }
        }
    }

    /**
     * 推送中间的消息框
     */
    private void alertType(MqttMessageBody body) {
        // With a null or empty button list, no dialog is shown, even if there is a title and
        // message.
        if (body.getButtons() != null) {

            List<MqttMessageButtons> buttons = body.getButtons();
            // The full list size goes to the dialog as its button count, including buttons that
            // have no label.
            int litsSize = buttons.size();

            if (litsSize > 0) {

                String btnOneAction = "";
                String btnTwoAction = "";
                String btnThreeARction = "";

                String btnOneLabel = "";
                String btnTwoLabel = "";
                String btnThreeLabel = "";

                // Labels and actions fill their three slots independently: each non-empty value
                // takes the first empty slot. So for buttons [{label null, action "close"}, {label
                // "OK", action "jump"}], slot one gets label "OK" but action "close". An
                // empty-string value leaves its slot open for the next one. Values past the third
                // slot are ignored.
                for (MqttMessageButtons filed : buttons) {
                    if (filed.getLabel() != null) {
                        if (TextUtils.isEmpty(btnOneLabel)) {
                            btnOneLabel = filed.getLabel();
                        } else if (TextUtils.isEmpty(btnTwoLabel)) {
                            btnTwoLabel = filed.getLabel();
                        } else if (TextUtils.isEmpty(btnThreeLabel)) {
                            btnThreeLabel = filed.getLabel();
                        }
                    }

                    if (filed.getClick() != null) {
                        if (filed.getClick().getAction() != null) {
                            if (TextUtils.isEmpty(btnOneAction)) {
                                btnOneAction = filed.getClick().getAction();
                            } else if (TextUtils.isEmpty(btnTwoAction)) {
                                btnTwoAction = filed.getClick().getAction();
                            } else if (TextUtils.isEmpty(btnThreeARction)) {
                                btnThreeARction = filed.getClick().getAction();
                            }
                        }

                        // Each button with a URL overwrites the previous one, so the last wins. It
                        // is also copied to GlobalConfig.dialogUrl for use outside this class.
                        if (filed.getClick().getUrl() != null) {
                            dialogJumpUrl = ResUtils.parseUrl(filed.getClick().getUrl());
                            GlobalConfig.dialogUrl = ResUtils.parseUrl(filed.getClick().getUrl());
                        }
                    }
                }


                String title = body.getTitle();
                String message = body.getMessage();

                // With no foreground activity, no dialog appears, but dialogJumpUrl and
                // GlobalConfig.dialogUrl have already been updated.
                if (SdkManager.currentActivity != null) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    // Effectively final copies, so the anonymous click listeners can capture them.
                    String finalBtnOneAction = btnOneAction;
                    String finalBtnTwoAction = btnTwoAction;
                    String finalBtnThreeARction = btnThreeARction;

                    mDialog = new CustomMyDialog(litsSize, SdkManager.currentActivity, title, message,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnAction(finalBtnOneAction);
                                    // The action runs before dismiss; for "exit", btnAction ends
                                    // the process, so dismiss is never reached.
                                    mDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnAction(finalBtnTwoAction);
                                    mDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnAction(finalBtnThreeARction);
                                    mDialog.dismiss();
                                }
                            },
                            btnOneLabel,
                            btnTwoLabel,
                            btnThreeLabel
                    );

                    // Back press and outside touches are disabled, so only a button can close the
                    // alert.
                    mDialog.setCanotBackPress();
                    mDialog.setCanceledOnTouchOutside(false);

                    mDialog.show();
                }

            }


        }
    }


    /**
     * 打开关闭url
     */


    private void uCenter(MqttMessageBody body) {

        // A missing action becomes "", which matches neither branch below, so the message does
        // nothing.
        String uCenterAction = "";
        if (body.getAction() != null) {
            uCenterAction = body.getAction();
        }

        String uCenterUrl = "";
        if (body.getUrl() != null) {
            uCenterUrl = ResUtils.parseUrl(body.getUrl());
        }

        // Either branch passes the parsed URL, or "" when it is missing, so "open" always opens
        // the sidebar.
        if (uCenterAction.equals("open")) {
            if (!TextUtils.isEmpty(uCenterUrl)) {
                FloatingMagnetView.initFloatBallSidebar(uCenterUrl);
            } else {
                FloatingMagnetView.initFloatBallSidebar("");
            }
        } else if (uCenterAction.equals("close")) {
            FloatingMagnetView.removeFloatBallSidebar();
        }

    }

    /**
     * 推送弹框消息
     */
    private void popupType(MqttMessageBody body) {

        // Defaults used when fields are missing: opaque, no close button, docker kept, landscape
        // "0", outside tap closes, and size 0 × 0 px.
        boolean isAlpha = false;

        boolean closeButton = false;

        boolean closeDocker = false;

        String isLandscape = "0";

        boolean isCancelOutClose = true;

        int popUpTypeWitdh = 0;

        int popUpTypeHeight = 0;

        // Only the exact string "1" turns these flags on. Putting the constant first means a null
        // field is simply false.
        if ("1".equals(body.getIs_alpha())) {
            isAlpha = true;
        }


        if ("1".equals(body.getClose_button())) {
            closeButton = true;
        }

        if (body.getClose_docker() != null) {
            if (body.getClose_docker().equals("1")) {
                closeDocker = true;
            }
        }

        //屏幕方向，默认 "0"
        if (body.getStyle() != null && body.getStyle().getLandscape() != null) {
            // The landscape value is passed through as a string without checking it.
            isLandscape = body.getStyle().getLandscape();
        }


        // Width and height arrive as dp strings and are converted to px. If a style is present but
        // either value is not an integer, including null, which also throws NumberFormatException,
        // the whole popup is dropped. Without a style, the size stays 0.
        if (body.getStyle() != null) {
            if (body.getStyle() != null) {
                try {
                    popUpTypeWitdh = AppInfoUtils.dp2px(Integer.parseInt(body.getStyle().getWidth()));
                    popUpTypeHeight = AppInfoUtils.dp2px(Integer.parseInt(body.getStyle().getHeight()));
                } catch (NumberFormatException e) {
                    LogUtils.i("popup size is not a number");
                    return;
                }
            }

        }

        // If the parsed URL is empty, the check below shows no popup.
        String url = ResUtils.parseUrl(body.getUrl());

        // Only "0" stops a tap outside from closing the popup; any other value keeps the default.
        if (body.getShade_close() != null) {
            if (body.getShade_close().equals("0")) {
                isCancelOutClose = false;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            SdkManager.addPopup(popUpTypeWitdh, popUpTypeHeight, url, isCancelOutClose, isAlpha, closeButton, isLandscape, closeDocker);
        }

    }

    /**
     * 推送红点类型
     */
    private void redDotType(MqttMessageBody body) {
        // A null or empty URL is passed as ""; the action is passed through unchanged.
        SdkManager.floatBallNotify(body.getAction(), (body.getUrl() == null || TextUtils.isEmpty(body.getUrl())) ? "" : body.getUrl());
    }


    /**
     * 推送走马灯类型
     */
    private void marqueeType(MqttMessageBody body) {
        // Every missing field becomes "", and all values reach SdkManager.addMarquee as strings,
        // so parsing and defaults are left to it.
        String speed = "";
        if (body.getSpeed() != null) {
            speed = body.getSpeed();
        }

        String count = "";
        if (body.getCount() != null) {
            count = body.getCount();
        }

        String position = "";

        if (body.getPosition() != null) {
            position = body.getPosition();
        }

        String direction = "";

        if (body.getDirection() != null) {
            direction = body.getDirection();
        }

        String textColor = "";
        String backGroundColor = "";
        String alpha = "";
        String textSize = "";

        // Style values come from style.text.color, style.text.font.size, style.background.color
        // and style.background.alpha; each missing level leaves its values as "".
        if (body.getStyle() != null) {
            if (body.getStyle().getText() != null) {
                if (body.getStyle().getText().getColor() != null) {
                    textColor = body.getStyle().getText().getColor();
                }

                if (body.getStyle().getText().getFont() != null) {
                    if (body.getStyle().getText().getFont().getSize() != null) {
                        textSize = body.getStyle().getText().getFont().getSize();
                    }
                }
            }

            if (body.getStyle().getBackground() != null) {
                if (body.getStyle().getBackground().getColor() != null) {
                    backGroundColor = body.getStyle().getBackground().getColor();
                }

                if (body.getStyle().getBackground().getAlpha() != null) {
                    alpha = body.getStyle().getBackground().getAlpha();
                }

            }

        }

        // Tapping jumps only when click.action is exactly "jump"; the URL is parsed either way.
        boolean isJump = false;
        String jumpUrl = "";
        if (body.getClick() != null) {

            if (body.getClick().getAction() != null) {
                if (body.getClick().getAction().equals("jump")) {
                    isJump = true;
                }
            }

            if (body.getClick().getUrl() != null) {
                jumpUrl = ResUtils.parseUrl(body.getClick().getUrl());
            }
        }


        String message = "";
        if (body.getMessage() != null) {
            message = body.getMessage();
        }
        // The marquee is added even when the message is empty.
        SdkManager.addMarquee(ResUtils.getContext(), speed, count, position, direction, textColor, backGroundColor, alpha, textSize, isJump, jumpUrl, message);

    }

    /**
     * action is never null here because the slots start as empty strings. An empty or unknown
     * action matches no case, so the click only dismisses the dialog.
     */
    private void btnAction(String action) {
        switch (action) {
            case "close":
                break;
            case "exit":
                SdkManager.removeFloatBall();
                // Removes the floating ball first, then ends the app's own process.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case "jump":
                if (!TextUtils.isEmpty(dialogJumpUrl)) {
                    // Opens the URL saved from the alert's buttons.
                    BrowserUtils.openUrl(dialogJumpUrl);
                }
                break;
        }
    }

    /**
     * Private; use getInstance().
     */
    private WyMqttService() {

    }

    /**
     * Returns Build.SERIAL, or a fixed fallback string when that is empty.
     */
    private String getClientId() {

        LogUtils.d("getClientId() " + Build.SERIAL);
        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial)) {
            serial = "222222";
        }
        return serial;
    }

    /**
     * Created lazily on the first call and reused after that.
     */
    public static WyMqttService getInstance() {
        if (mqttEngine == null) {
            mqttEngine = new WyMqttService();
        }
        return mqttEngine;
    }

    /**
     * 初始化mqtt
     *
     * @param host
     * @param port
     * @param username
     * @param password
     * @param keepAlive
     * @param clienId
     * @param topics
     * @param qos
     */

    private static void init(String host, String port, String username, String password,
                             int keepAlive, String clienId, String[] topics, int[] qos, String unSubscribeTopic, int unsubQos) {
        // Replaces every broker setting at once; subscribe() calls this right before connect().
        HOST = host;
        PORT = port;
        USERNAME = username;
        PASSWORD = password;
        KEEPALIVE = keepAlive;
        CLIENTID = clienId;
        RESPONSE_TOPIC = topics;
        QOS = qos;
        UNSUBSCRIBE_TOPICS = unSubscribeTopic;
        UNSUBSCRIBE_QOS = unsubQos;


    }

    /**
     * Both a check and a retry trigger: with no network, it returns false and also posts
     * connectionLost() after 3 s, which starts the reconnect loop again unless isOffLine is true.
     */
    private boolean isConnectIsNomarl() {
        if (NetworkUtils.isNetworkAvailable()) {
            getNetworkStatusTimes = 0;
            return true;
        } else {
            getNetworkStatusTimes++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("Mqtt Network state is not available:" + "重试" + getNetworkStatusTimes + "次");
                    callback.connectionLost(new Throwable());
                }
            }, 3000);

        }
        return false;
    }


    /**
     * 连接
     */
    public void connect() {
        // Does nothing if already connected, so new settings from init() take effect only after
        // the current connection ends.
        if (MqttManager.getInstance().isConneect()) {
            return;
        }
        // When there is no network, the check has already scheduled a retry through
        // connectionLost().
        if (isConnectIsNomarl()) {
            try {


                if (connectCommand == null) {
                    // parseInt(PORT) throws NumberFormatException unless init() has supplied a
                    // numeric port; only MqttException is caught below. Clean session means the
                    // broker keeps no subscriptions between connections, so sub() must run after
                    // every connect.
                    connectCommand = new ConnectCommand().setClientId(CLIENTID)
                            .setServer(HOST)
                            .setPort(Integer.parseInt(PORT))
                            .setUserNameAndPassword(USERNAME, PASSWORD)
                            .setKeepAlive(KEEPALIVE)
                            .setTimeout(10)
                            .setCleanSession(true)
                            .setTraceEnabled(false);
                } else {
                    connectCommand.setClientId(CLIENTID)
                            .setServer(HOST)
                            .setPort(Integer.parseInt(PORT))
                            .setUserNameAndPassword(USERNAME, PASSWORD)
                            .setKeepAlive(KEEPALIVE)
                            .setTimeout(10)
                            .setCleanSession(true)
                            .setTraceEnabled(false);

                }
                // Reattached on each connect so messages and connection loss always reach this
                // instance's callback.
                connectCommand.setMessageListener(callback);

                // The manager gets an application context before the connection is attempted.
                MqttManager.getInstance().setContext(ResUtils.getContext());

                MqttManager.getInstance().connect(connectCommand, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        LogUtils.i("Connect onSuccess() ");
                        // Clearing the flag re-enables automatic reconnects; subscribing right
                        // away is needed because of the clean session.
                        isOffLine = false;
                        sub();

                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        // On failure, connect() is tried again after 2 s with the same settings;
                        // each try checks the connection state and the network again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connect();
                            }
                        }, 2000);

                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();


            }
        }


    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Does nothing when not connected, so offLine() can call it unconditionally.
        if (MqttManager.getInstance().isConneect() == false) {
            return;
        }
        try {
            MqttManager.getInstance().disConnect(new DisconnectCommand().setQuiesceTimeout(1), new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LogUtils.i("onSuccess() ");

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布消息
     *
     * @throws MqttException
     */
    public void pub() throws MqttException {
        // Publishes a fixed text to a fixed topic at QoS 1, not retained. MqttException goes to
        // the caller.
        MqttManager.getInstance().pub(new PubCommand().setMessage("哈哈哈，我来了").setQos(1).setTopic("/demo-host.example/mqttlibs").setRetained(false), new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                LogUtils.d("onSuccess() ");
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            }
        });
    }


    /**
     * 订阅
     */

    private void sub() {
        try {
            if (!MqttManager.getInstance().isConneect()) {
                return;
            }
            // Topics and QoS levels are parallel arrays from subscribe(), so RESPONSE_TOPIC[i] is
            // subscribed at QOS[i]. If either is empty, nothing is subscribed.
            if (RESPONSE_TOPIC.length > 0 && QOS.length > 0) {

                MqttManager.getInstance().subs(new SubsCommand().setmQos(QOS).setmTopic(RESPONSE_TOPIC), new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        LogUtils.i("sub onSuccess() ");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        LogUtils.i("sub onFailure() ");
                    }
                });
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 订阅解绑的消息
     */

    public void subUnTopic() {
        try {
            if (!MqttManager.getInstance().isConneect()) {
                return;
            }
            // Subscribes only the topic marked "exit", at that topic's own QoS.
            if (!TextUtils.isEmpty(UNSUBSCRIBE_TOPICS) && UNSUBSCRIBE_QOS >= 0) {

                MqttManager.getInstance().subs(new SubsCommand().setmQos(new int[]{UNSUBSCRIBE_QOS}).setmTopic(new String[]{UNSUBSCRIBE_TOPICS}), new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        LogUtils.i("subUnTopic onSuccess() ");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        LogUtils.i("subUnTopic onFailure() ");
                    }
                });
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订阅
     */

    public void unsub() {
        try {
            // Unsubscribes only the exit topic; the other RESPONSE_TOPIC entries stay subscribed.
            if (!MqttManager.getInstance().isConneect() || TextUtils.isEmpty(UNSUBSCRIBE_TOPICS)) {
                return;
            }

            MqttManager.getInstance().unSub(new UnsubCommand().setTopic(UNSUBSCRIBE_TOPICS), new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LogUtils.i("unsub onSuccess() ");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogUtils.i("unsub onFailure() ");
                }
            });
        } catch (MqttException e) {
            // A failed unsubscribe is only logged.
            LogUtils.i("unsub e");
        }
    }


    /**
     * Static, because reconnect paths call it to fetch fresh broker settings before connecting.
     */
    public static void subscribe(String accountId, String accountToken) {
        // The stored "BaseUrlSubscribe" preference is only used as a check here: with no base URL
        // from either source, no request is made.
        if (TextUtils.isEmpty(GlobalConfig.subscribeBaseUrl)) {
            String baseParams = PreferenceUtils.getInstance().getString("BaseUrlSubscribe");
            if (TextUtils.isEmpty(baseParams)) {
                return;
            }
        }

        // Asynchronous. All work happens in onNext, and any exception there is caught below and
        // only printed, leaving the current settings as they were.
        RetrofitUtils.getInstance().subscribe(RequestBodyBuilder.getInstance().subscribe(accountId, accountToken),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody t) {

                        try {
                            ResultSubscribeBody result = JsonUtils.fromJson(ResponseBodyUtils.toText(t), ResultSubscribeBody.class);
                            if (result != null) {
                                // Only status "ok" with a payload of type "mqtt" continues; every
                                // other response is silently ignored.
                                if (result.getStatus().equals("ok")) {
                                    if (result.getPayload() != null) {
                                        if (result.getPayload().getType() != null) {

                                            String type = result.getPayload().getType();
                                            if (type.equals("mqtt")) {
                                                String host = "";
                                                String port = "";
                                                String username = "";
                                                String password = "";
                                                String clientId = "";
                                                int keepAlive = 60;
                                                String[] topics = new String[]{};
                                                int[] qos = new int[]{};

                                                String unSubscribeTopic = "";
                                                int unSubscribeQos = -1;


                                                host = result.getPayload().getIp();

                                                port = result.getPayload().getPort();

                                                username = result.getPayload().getUsername();

                                                password = result.getPayload().getPassword();

                                                if (result.getPayload().getKeep_alive() != null) {
                                                    // keep_alive stays 60 when absent. A non-numeric
                                                    // value throws and is caught below, so nothing
                                                    // connects.
                                                    keepAlive = Integer.parseInt(result.getPayload().getKeep_alive());
                                                }

                                                clientId = result.getPayload().getClient_id();

                                                if (result.getPayload().getTopics() != null) {
                                                    List<ResultSubscribePayloadTopics> list = result.getPayload().getTopics();

                                                    // One array slot per topic. A non-numeric qos aborts
                                                    // the whole response through the catch below.
                                                    topics = new String[list.size()];
                                                    qos = new int[list.size()];

                                                    for (int i = 0; i < list.size(); i++) {
                                                        topics[i] = list.get(i).getTopic();
                                                        qos[i] = Integer.parseInt(list.get(i).getQos());

                                                        // A topic marked "exit" is also remembered as the
                                                        // exit topic and still stays in the normal topic
                                                        // list. If several are marked, the last one wins.
                                                        if (!TextUtils.isEmpty(list.get(i).getUnsubscribe())) {
                                                            if (list.get(i).getUnsubscribe().equals("exit")) {
                                                                unSubscribeTopic = list.get(i).getTopic();
                                                                unSubscribeQos = Integer.parseInt(list.get(i).getQos());
                                                            }
                                                        }

                                                    }

                                                    // init and connect run only when the payload has a
                                                    // topic list; without one, no settings change and no
                                                    // connection is made.
                                                    WyMqttService.init(host, port, username, password, keepAlive, clientId, topics, qos, unSubscribeTopic, unSubscribeQos);
                                                    WyMqttService.getInstance().connect();
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {
                                // Shown only when the response body could not be parsed into a
                                // result.
                                ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_net_work_error", "string")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                    // Request errors are dropped here; a later retry can only come from
                    // connectionLost() or offLine() calling subscribe() again.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 检查登录结果中是否包含订阅动作，有则标记为需要订阅
     *
     * @param responseBody
     */
    public static void isSub(ResultLoginBody responseBody) {
        // Sets GlobalConfig.isSubscribe to true at the first action of type "subscribe" and stops
        // looking. It never sets the flag back to false, so an earlier true stays.
        if (responseBody != null && responseBody.getActions() != null) {
            List<ResulLoginActions> list = responseBody.getActions();
            if (list.size() > 0) {
                for (ResulLoginActions filed : list) {
                    if (filed.getType().equals("subscribe")) {
                        GlobalConfig.isSubscribe = true;
                        return;
                    }
                }
            }
        }
    }


}
