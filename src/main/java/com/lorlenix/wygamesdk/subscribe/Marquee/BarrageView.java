/*
 * Draws a scrolling message band driven by a ValueAnimator. initParam turns string settings into
 * paints, speed and count, with a default for every unparseable value. start runs once the view
 * has a width, from initParam or from onSizeChanged. While a run is active, animator is non-null,
 * and onDraw and onTouchEvent act only then. The end of the run, detaching, or the window going
 * GONE sets finished, and after that start never runs again.
 */
package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

// A band (background colour and alpha) at the top, middle or bottom of the view, across which the message scrolls
// count times at speed dp per second, then the view hides itself.
public class BarrageView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private String text = "";
    private float speed;
    private int count = 1;
    private String position = "";
    private boolean toRight;
    private boolean autoStart;
    /**
     * Once set, start returns at once, so each view plays its message at most once.
     */
    private boolean finished;
    /**
     * Left edge of the text in pixels, written by the animator on every frame.
     */
    private float textX;
    /**
     * Non-null only during a run; this is the is-showing test for drawing and touch.
     */
    private ValueAnimator animator;
    private OnClickActionListener onClickActionListener;

    public interface OnClickActionListener {
        void onClick(String action);
    }

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(sp(14));
        bgPaint.setColor(Color.BLACK);
        // Speed is in pixels per second: 80 dp until initParam replaces it.
        speed = dp(80);
    }

    public void initParam(boolean autoStart, String speed, String count, String position, String direction,
                          String textColor, String bgColor, String alpha, String textSize, String message) {
        this.autoStart = autoStart;
        this.text = message;
        // Unparseable or non-positive numbers fall back to the defaults: speed 80, count 1, text
        // size 14.
        float s = toFloat(speed, 80);
        this.speed = dp(s > 0 ? s : 80);
        // Fractional counts are truncated, so 2.9 plays twice.
        int c = (int) toFloat(count, 1);
        this.count = c > 0 ? c : 1;
        this.position = position;
        // Any direction other than right, in any letter case, scrolls leftward.
        this.toRight = "right".equalsIgnoreCase(direction);
        textPaint.setColor(toColor(textColor, Color.WHITE));
        float size = toFloat(textSize, 14);
        textPaint.setTextSize(sp(size > 0 ? size : 14));
        // alpha as 0..1, or as a percentage when above 1
        float a = toFloat(alpha, 0.5f);
        // For example 50 becomes 0.5, while 0.3 stays; the value is then clamped to 0..1 and
        // scaled to 0..255, so 0.5 gives 128.
        if (a > 1) {
            a = a / 100f;
        }
        bgPaint.setColor(toColor(bgColor, Color.BLACK));
        bgPaint.setAlpha(Math.round(Math.max(0f, Math.min(a, 1f)) * 255));
        // Text size sets the band height, so the view must be measured again.
        requestLayout();
        // Without a width yet, the run waits for onSizeChanged.
        if (autoStart && getWidth() > 0) {
            start();
        }
    }

    public void setOnClickActionListener(OnClickActionListener listener) {
        this.onClickActionListener = listener;
    }

    private void start() {
        if (animator != null || finished) {
            return;
        }
        float textWidth = textPaint.measureText(text);
        // The text travels from fully off one edge to fully off the other. Example: a 1000 px
        // view, 200 px of text and 240 px/s (80 dp at 3x density) give 1200 / 240 * 1000 = 5000 ms
        // per pass.
        float distance = getWidth() + textWidth;
        animator = ValueAnimator.ofFloat(toRight ? -textWidth : getWidth(), toRight ? getWidth() : -textWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long) (distance / speed * 1000));
        // Repeats are one fewer than passes, so count 3 crosses the band three times.
        animator.setRepeatCount(count - 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when stop cancels the animator, since Android's cancel ends the
                // animation. With animator null, onDraw draws nothing.
                animator = null;
                finished = true;
                setVisibility(View.GONE);
            }
        });
        // Sets the start position before the first frame, so no stale x is drawn.
        textX = toRight ? -textWidth : getWidth();
        animator.start();
    }

    private void stop() {
        // Sets finished even when no run has started, so a view stopped before layout never starts
        // later.
        finished = true;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE stops the run; INVISIBLE leaves it going.
        if (visibility == View.GONE) {
            stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (autoStart && w > 0) {
            start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's constraint; the wanted height is the band height rounded up,
        // limited by the height constraint.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.ceil(bandHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        float top = bandTop();
        canvas.drawRect(0, top, getWidth(), top + bandHeight(), bgPaint);
        // The baseline sits 6 dp plus the ascent below the band top; bandHeight adds 12 dp, so 6
        // dp remain under the descent.
        canvas.drawText(text, textX, top + dp(6) - textPaint.getFontMetrics().ascent, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float top = bandTop();
        // Touches outside the band, or when nothing is showing, are not consumed.
        if (animator == null || event.getY() < top || event.getY() > top + bandHeight()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (onClickActionListener != null) {
            // The listener always receives the fixed action string click.
            onClickActionListener.onClick("click");
        }
        return true;
    }

    private float bandHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent + dp(12);
    }

    private float bandTop() {
        if ("bottom".equalsIgnoreCase(position)) {
            // The band sits at the bottom, is centred for middle or center, and sits at the top
            // for any other value.
            return getHeight() - bandHeight();
        } else if ("middle".equalsIgnoreCase(position) || "center".equalsIgnoreCase(position)) {
            return (getHeight() - bandHeight()) / 2;
        }
        return 0;
    }

    private float toFloat(String value, float def) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private int toColor(String value, int def) {
        try {
            // A missing # is added, so ff0000 and #ff0000 parse the same; invalid values give the
            // default colour.
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
