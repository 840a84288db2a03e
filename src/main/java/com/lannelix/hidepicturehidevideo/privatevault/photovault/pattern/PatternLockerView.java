/*
 * Custom view that tracks one touch gesture over nine dots in a square the size of the smaller
 * side, drawing the joined dots and a line to the finger. Touch down clears any earlier gesture,
 * and moves add dots within a third of a cell of the finger. Lift reports the dots to the listener
 * and schedules clearRunnable, which a new touch cancels. The listener always gets copies of the
 * list. onDraw reads hitIndexList, isError and the last touch point, so every change to them ends
 * in invalidate.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 by 3 grid of dots joined by dragging a finger over them. The finished gesture stays on screen
 * for a moment, in the error colour after updateStatus(true), then clears itself.
 */
public class PatternLockerView extends View {
    /**
     * How long a finished gesture stays visible before clearRunnable wipes it.
     */
    private static final long CLEAR_DELAY_MS = 600;

    /**
     * Dot indices in the order they were hit, each index at most once.
     */
    private final List<Integer> hitIndexList = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int hitColor;
    private final int errorColor;
    private OnPatternChangeListener listener;
    private boolean isError;
    /**
     * True between touch down and lift or cancel; while it is true onDraw adds the line to the
     * finger.
     */
    private boolean drawing;
    private float touchX, touchY;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            hitIndexList.clear();
            isError = false;
            invalidate();
            if (listener != null) {
                listener.onClear(PatternLockerView.this);
            }
        }
    };

    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours are read once here, so a theme change needs a new view.
        dotPaint.setColor(ContextCompat.getColor(context, R.color.dot_off));
        hitColor = ContextCompat.getColor(context, R.color.primary);
        errorColor = ContextCompat.getColor(context, R.color.error);
        hitPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the finished gesture in the error colour, or in the normal one.
     */
    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    private float cell() {
        // A cell is a third of the smaller side. On a 900 by 1200 view a cell is 300, so the dots
        // sit at 150, 450 and 750 on each axis from the top left.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        // The column is index % 3 and the row is index / 3. With 300 cells, index 5 is column 2,
        // row 1, centred at (750, 450).
        return cell() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return cell() * (index / 3 + 0.5f);
    }

    private void hit(float x, float y) {
        for (int i = 0; i < 9; i++) {
            // The hit radius is a third of a cell, 100 px with 300 px cells. Only dots under the
            // finger are added, so a dot skipped between two move events is not filled in. Dots
            // hit in the same event are added in index order.
            if (!hitIndexList.contains(i) && Math.hypot(x - centerX(i), y - centerY(i)) < cell() / 3) {
                hitIndexList.add(i);
                if (listener != null) {
                    // The listener gets a copy, so it cannot change the view's own list.
                    listener.onChange(this, new ArrayList<>(hitIndexList));
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pending clear from the last gesture is cancelled so that it cannot wipe the
                // new one.
                removeCallbacks(clearRunnable);
                hitIndexList.clear();
                isError = false;
                drawing = true;
                if (listener != null) {
                    listener.onStart(this);
                }
                hit(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                hit(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // A tap that hit no dot reports nothing and schedules no clear.
                if (!hitIndexList.isEmpty()) {
                    if (listener != null) {
                        // The listener may call updateStatus here, so the error colour is set
                        // before the delayed clear is posted.
                        listener.onComplete(this, new ArrayList<>(hitIndexList));
                    }
                    postDelayed(clearRunnable, CLEAR_DELAY_MS);
                }
                break;
        }
        invalidate();
        // Every event is consumed, so the view keeps receiving the move and up events that follow.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot radius is an eighth of a cell and the line width half of that: 37.5 and 18.75 px
        // with 300 px cells.
        float radius = cell() / 8;
        hitPaint.setColor(isError ? errorColor : hitColor);
        hitPaint.setStrokeWidth(radius / 2);
        for (int i = 1; i < hitIndexList.size(); i++) {
            int from = hitIndexList.get(i - 1), to = hitIndexList.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), hitPaint);
        }
        // The line to the finger is drawn only while the finger is down and at least one dot is
        // hit.
        if (drawing && !hitIndexList.isEmpty()) {
            int last = hitIndexList.get(hitIndexList.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, hitPaint);
        }
        for (int i = 0; i < 9; i++) {
            // Hit dots are painted with the line's paint, so they change to the error colour along
            // with it.
            canvas.drawCircle(centerX(i), centerY(i), radius, hitIndexList.contains(i) ? hitPaint : dotPaint);
        }
    }
}
