package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

public class PopupPresenter implements Popup.Presenter {
    private Popup.View view;
    private Popup.Model model;

    public PopupPresenter(Popup.View view, Popup.Model model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // the popup's content is the web page the view loads itself: nothing to fetch here
    }
}
