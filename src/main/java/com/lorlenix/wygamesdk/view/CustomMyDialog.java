/*
 * A dialog with an optional title, a scrolling message, and one, two or three buttons chosen by
 * the show mode: SHOW_ONE (1), 2 (the default) or 3. The constructors only store texts, listeners
 * and the mode. onCreate inflates wy_fragment_my_dialog, hides an empty title or message, and sets
 * any non-empty button labels. It then switches on the mode to hide the views that mode doesn't
 * use and to attach click handlers. Only the first constructor accepts a mode, the second and
 * third listeners, the third label and the buttonTwoBack copy. setCanotBackPress is separate and
 * optional.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResUtils;

public class CustomMyDialog extends Dialog {
    private String title;
    private String content;
    private View.OnClickListener oneClickListener;
    private View.OnClickListener twoClickListener;
    private View.OnClickListener threeClickListener;
    private String buttonOne;
    private String buttonTwo;
    /**
     * Copy of buttonTwo for the wy_my_dialog_button2_back_tx view, which mode 3 shows instead of
     * button2Tv. Only the first constructor sets it.
     */
    private String buttonTwoBack;
    private String buttonThree;
    /**
     * A value other than 1, 2 or 3 matches no case in onCreate, so every view stays visible and
     * this class attaches no click handlers.
     */
    private int show = 2;
    private static final int SHOW_ONE = 1;

    public CustomMyDialog(int show, Context context, String title, String content, View.OnClickListener oneClickListener, View.OnClickListener twoClickListener, View.OnClickListener threeClickListener, String buttonOne, String buttonTwo, String buttonThree) {
        // Each constructor applies the my_dialog style, resolved by name.
        super(context, ResUtils.getResId("my_dialog", "style"));
        this.title = title;
        this.content = content;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonTwoBack = buttonTwo;
        this.buttonThree = buttonThree;
        this.oneClickListener = oneClickListener;
        this.twoClickListener = twoClickListener;
        this.threeClickListener = threeClickListener;
        this.show = show;
    }

    /**
     * Keeps the default mode 2. twoClickListener stays null here, so the second button only
     * dismisses.
     */
    public CustomMyDialog(Context context, String title, String content, View.OnClickListener oneClickListener, String buttonOne, String buttonTwo) {
        super(context, ResUtils.getResId("my_dialog", "style"));
        this.title = title;
        this.content = content;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.oneClickListener = oneClickListener;
    }
//SHOW_ONE
    public CustomMyDialog(Context context, String title, String content, String buttonOne, View.OnClickListener oneClickListener) {
        super(context, ResUtils.getResId("my_dialog", "style"));
        this.title = title;
        this.content = content;
        this.buttonOne = buttonOne;
        this.oneClickListener = oneClickListener;
        this.show = SHOW_ONE;
    }

    /**
     * Same fields as the constructor two above, in a different parameter order. It is also mode 2,
     * with a second button that only dismisses.
     */
    public CustomMyDialog(Context context, String title, String content, String buttonOne, View.OnClickListener oneClickListener, String buttonTwo) {
        super(context, ResUtils.getResId("my_dialog", "style"));
        this.title = title;
        this.content = content;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.oneClickListener = oneClickListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getResId("wy_fragment_my_dialog", "layout"));

        TextView titleTv = (TextView) findViewById(ResUtils.getResId("wy_my_dialog_title_tv", "id"));
        TextView contentTv = (TextView) findViewById(ResUtils.getResId("wy_my_dialog_content_tv", "id"));
        TextView button1Tv = (TextView) findViewById(ResUtils.getResId("wy_my_dialog_button1_tx", "id"));
        TextView button2Tv = (TextView) findViewById(ResUtils.getResId("wy_my_dialog_button2_tx", "id"));
        TextView button2BackTv = (TextView) findViewById(ResUtils.getResId("wy_my_dialog_button2_back_tx", "id"));
        TextView button3Tv = (TextView) findViewById(ResUtils.getResId("wy_my_dialog_button3_tx", "id"));
        View button1View = findViewById(ResUtils.getResId("wy_my_dialog_button1_view", "id"));
        View button2View = findViewById(ResUtils.getResId("wy_my_dialog_button2_view", "id"));
        View button3View = findViewById(ResUtils.getResId("wy_my_dialog_button3_view", "id"));
        // Lets a long message scroll within its TextView.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        } else {
            contentTv.setVisibility(View.GONE);
        }
        // An empty or null label keeps whatever text the layout gives that view.
        if (!TextUtils.isEmpty(buttonOne)) {
            button1Tv.setText(buttonOne);
        }
        if (!TextUtils.isEmpty(buttonTwo)) {
            button2Tv.setText(buttonTwo);
        }
        if (!TextUtils.isEmpty(buttonTwoBack)) {
            button2BackTv.setText(buttonTwoBack);
        }
        if (!TextUtils.isEmpty(buttonThree)) {
            button3Tv.setText(buttonThree);
        }

        // Each case hides the views its mode doesn't use and then attaches handlers only to the
        // visible buttons.
        switch (show) {
            case SHOW_ONE:
                // Mode 1 hides all three _view views and every button except button1Tv.
                button1View.setVisibility(View.GONE);
                button2View.setVisibility(View.GONE);
                button3View.setVisibility(View.GONE);
                button2Tv.setVisibility(View.GONE);
                button2BackTv.setVisibility(View.GONE);
                button3Tv.setVisibility(View.GONE);
                // A caller's listener replaces the default handler, so it must dismiss the dialog
                // itself if it should close. Only a null listener gets the plain dismiss.
                button1Tv.setOnClickListener(null != oneClickListener ? oneClickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // Every button a mode keeps gets the same wy_shape_btn_square background.
                button1Tv.setBackgroundResource(ResUtils.getResId("wy_shape_btn_square", "drawable"));
                break;
            // Mode 2 keeps button1Tv, button2Tv and button1View, and hides the second and third
            // _view views along with the back and third buttons.
            case 2:
                button2View.setVisibility(View.GONE);
                button3View.setVisibility(View.GONE);
                button2BackTv.setVisibility(View.GONE);
                button3Tv.setVisibility(View.GONE);
                button1Tv.setOnClickListener(null != oneClickListener ? oneClickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                button2Tv.setOnClickListener(null != twoClickListener ? twoClickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                button1Tv.setBackgroundResource(ResUtils.getResId("wy_shape_btn_square", "drawable"));
                button2Tv.setBackgroundResource(ResUtils.getResId("wy_shape_btn_square", "drawable"));
                break;
            // Mode 3 hides button1View and button2Tv, and keeps button1Tv, button2BackTv,
            // button3Tv, button2View and button3View.
            case 3:
                button1View.setVisibility(View.GONE);
                button2Tv.setVisibility(View.GONE);
                button1Tv.setOnClickListener(null != oneClickListener ? oneClickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // The second action is attached to the back view, so in this mode its label comes
                // from buttonTwoBack, not buttonTwo.
                button2BackTv.setOnClickListener(null != twoClickListener ? twoClickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // threeClickListener and buttonThree can be non-null only through the first
                // constructor.
                button3Tv.setOnClickListener(null != threeClickListener ? threeClickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                button1Tv.setBackgroundResource(ResUtils.getResId("wy_shape_btn_square", "drawable"));
                button2BackTv.setBackgroundResource(ResUtils.getResId("wy_shape_btn_square", "drawable"));
                button3Tv.setBackgroundResource(ResUtils.getResId("wy_shape_btn_square", "drawable"));
                break;
        }

    }

    /**
     * Replaces any key listener set earlier. The dialog handles back on the key-up, so consuming
     * the back ACTION_UP is enough to stop back from closing it, whatever the cancelable flag. All
     * other keys return false and go on to normal handling.
     */
    public void setCanotBackPress() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                } else return false;
            }
        });
    }
}
