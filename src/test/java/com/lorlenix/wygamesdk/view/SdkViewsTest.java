/*
 * Covers two views on their own. ClearableEditText shows a right-hand clear icon once it holds
 * focus and text, and clears only when a tap lands inside that icon. CustomMyDialog, given three
 * texts and a null, shows its title, message and a single button, and dismisses itself when that
 * button is clicked.
 */
package com.lorlenix.wygamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The SDK's views no screen uses yet.
@RunWith(RobolectricTestRunner.class)
public class SdkViewsTest {
    /**
     * JUnit creates a new instance per test method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void touchUp(View view, float x) {
        // Sends an ACTION_UP at the view's vertical centre. Only x decides whether the touch falls
        // on the icon at the right edge.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void clearableEditTextClearsWhenItsIconIsTapped() {
        ClearableEditText edit = new ClearableEditText(activity);
        activity.setContentView(edit);
        edit.requestFocus();
        edit.setText("player1");
        // Idling lets any posted work run before the right compound drawable, at index 2, is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(edit.getCompoundDrawables()[2]);

        // A tap at x = 1 is far from the icon, so the text must stay.
        touchUp(edit, 1);
        assertEquals("player1", edit.getText().toString());
        // This x falls just inside the right-hand drawable area. For example, a 300-pixel view
        // with 20 pixels of right padding is tapped at 275.
        touchUp(edit, edit.getWidth() - edit.getPaddingRight() - 5);
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void customMyDialogShowsItsMessageAndClosesOnItsButton() {
        CustomMyDialog dialog = new CustomMyDialog(activity, "温馨提示", "账号已在其他设备登录", "知道了", null);
        dialog.show();
        TextView button = dialog.findViewById(ResUtils.getResId("wy_my_dialog_button1_tx", "id"));
        assertEquals("温馨提示", ((TextView) dialog.findViewById(ResUtils.getResId("wy_my_dialog_title_tv", "id"))).getText().toString());
        assertEquals("账号已在其他设备登录", ((TextView) dialog.findViewById(ResUtils.getResId("wy_my_dialog_content_tv", "id"))).getText().toString());
        assertEquals("知道了", button.getText().toString());
        // Only the first button is shown; the second is GONE.
        assertEquals(View.GONE, dialog.findViewById(ResUtils.getResId("wy_my_dialog_button2_tx", "id")).getVisibility());

        button.performClick();
        assertFalse(dialog.isShowing());
    }
}
