/*
 * Text colour and a nested font whose size, like the colour, stays the string received; missing
 * keys read as null.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

public class MqttMessageStyleText {
    private String color;
    private Font font;

    public String getColor() {
        return color;
    }

    public Font getFont() {
        return font;
    }

    public static class Font {
        private String size;

        public String getSize() {
            return size;
        }
    }
}
