/*
 * Carries one pushed message as read from JSON: its kind, texts, links, buttons, a click target, a
 * style and display settings such as close controls, speed, count, position and direction. There
 * are no setters or constructors, so the private fields are filled only by reflection such as
 * Gson's; under Gson's default naming each field name, underscores included, is its JSON key.
 * Every value, even counts, speeds and flags, is a String, and a key missing from the JSON leaves
 * its getter returning null.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

import java.util.List;

public class MqttMessageBody {
    // red_dot, marquee, alert, popup, ucenter, offline, system
    private String type;
    private String title;
    private String message;
    private String icon_url;
    private String url;
    private String action;
    private String retry;
    /**
     * Null, not an empty list, when the JSON has no buttons.
     */
    private List<MqttMessageButtons> buttons;
    private Click click;
    private MqttMessageStyle style;
    private String is_alpha;
    private String close_button;
    private String close_docker;
    private String shade_close;
    private String speed;
    private String count;
    private String position;
    private String direction;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public String getRetry() {
        return retry;
    }

    public List<MqttMessageButtons> getButtons() {
        return buttons;
    }

    public Click getClick() {
        return click;
    }

    public MqttMessageStyle getStyle() {
        return style;
    }

    public String getIs_alpha() {
        return is_alpha;
    }

    public String getClose_button() {
        return close_button;
    }

    public String getClose_docker() {
        return close_docker;
    }

    public String getShade_close() {
        return shade_close;
    }

    public String getSpeed() {
        return speed;
    }

    public String getCount() {
        return count;
    }

    public String getPosition() {
        return position;
    }

    public String getDirection() {
        return direction;
    }

    /**
     * Action and link of a tap, shared with MqttMessageButtons.
     */
    public static class Click {
        private String action;
        private String url;

        public String getAction() {
            return action;
        }

        public String getUrl() {
            return url;
        }
    }
}
