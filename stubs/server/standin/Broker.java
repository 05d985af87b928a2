// The push server's MQTT broker: Moquette in process on 127.0.0.1 at a free port, named in the game server's
// `subscribe` answer. Publishes to a topic as the push server does and records what clients do, one line each:
// "connect <client id> <username>", "subscribe <client id> <topic>", "unsubscribe <client id> <topic>", "disconnect <client id>".
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Runs a real in-process Moquette broker, so clients speak actual MQTT to it. The push server's
 * messages reach clients only when publish is called here.
 */
public class Broker {
    public final int port;
    private final Server server = new Server();
    private final List<String> events = new ArrayList<>();

    private Broker(int port) {
        this.port = port;
    }

    public static Broker start(GameServer gameServer) throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Broker b = new Broker(port);
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("persistence_enabled", "false");
        // Anonymous clients are let in, so the username and password handed out in the subscribe
        // answer are not needed to connect.
        props.setProperty("allow_anonymous", "true");
        List<InterceptHandler> handlers = Collections.singletonList(b.recorder());
        b.server.startServer(new MemoryConfig(props), handlers);
        gameServer.broker("127.0.0.1", port);
        return b;
    }

    public void stop() {
        server.stopServer();
    }

    public void publish(String topic, String message) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(message.getBytes(StandardCharsets.UTF_8))).build(), "push-server");
    }

    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    // removes one recorded occurrence of the event; false when there is none
    public synchronized boolean take(String event) {
        return events.remove(event);
    }

    private synchronized void record(String event) {
        events.add(event);
    }

    private InterceptHandler recorder() {
        return new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "standin";
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                record("connect " + msg.getClientID() + " " + msg.getUsername());
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage msg) {
                record("disconnect " + msg.getClientID());
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                record("subscribe " + msg.getClientID() + " " + msg.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
                record("unsubscribe " + msg.getClientID() + " " + msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        };
    }
}
