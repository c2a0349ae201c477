/*
 * Draws the letters in equal bands from top to bottom and turns touches into letter picks. Each
 * touch event maps its y position to a band index in dispatchTouchEvent, which stores it in
 * choose, tells the listener, fills the optional TextView and asks for a redraw. onDraw reads
 * choose to colour and embolden that one band. Lifting or cancelling the touch resets choose to
 * -1, hides the TextView and clears the tint, so the next touch always reports its first letter
 * again.
 */
package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letters A to Z down the side of a list. Touching or sliding over a letter reports it to
 * the listener and shows it large in the given TextView until the finger lifts.
 */
public class SideBar extends View {
    /**
     * Index order is band order: band i from the top shows LETTERS[i], and dispatchTouchEvent
     * indexes this array with the band it computes.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView textView;
    /**
     * -1 marks no letter chosen; real bands run 0 to 25, so onDraw highlights nothing while it
     * holds.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each letter gets an equal share of the height; for example, a 520 px bar gives 20 px
        // bands.
        float singleHeight = (float) getHeight() / LETTERS.length;
        float maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        // The size is 12sp, or 80% of a band if that is smaller; at a scale of 2, 12sp is 24 px,
        // so 20 px bands get 16 px text.
        paint.setTextSize(Math.min(maxTextSize, singleHeight * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF1E88E5") : Color.parseColor("#FF666666"));
            paint.setFakeBoldText(i == choose);
            float x = (width - paint.measureText(LETTERS[i])) / 2;
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down until the glyphs' middle sits on the band's centre.
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Converts y into a band by proportion: y 105 on a 520 px bar gives 105/520*26 = 5.25,
        // truncated to 5, "F". A finger slightly above the top (y -10) truncates toward zero to 0,
        // while y at or past the bottom gives 26 or more.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Any action other than up or cancel, down and move included, tints the bar while
                // the finger is on it.
                setBackgroundColor(Color.parseColor("#22000000"));
                // Skipping the band already chosen keeps a slide within one letter from firing the
                // listener on every move; the range check drops the out-of-bar values computed
                // above.
                if (c != choose && c >= 0 && c < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[c]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true without calling super claims the whole gesture, so move and up events
        // keep arriving here, and the view's own onTouchEvent and touch listeners are never run.
        return true;
    }
}
