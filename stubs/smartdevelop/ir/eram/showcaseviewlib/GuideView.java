/*
 * Stand-in for the showcase library's GuideView, which no registry here serves. It has only the
 * members CalculatorActivity calls: a plain dimmed overlay on the activity's window with the content
 * text beside the target view; a touch outside the text removes it.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

public class GuideView extends FrameLayout {
    private final Activity activity;
    private final View target;
    private final TextView message;

    private GuideView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        target = builder.targetView;
        setBackgroundColor(0x99000000);
        message = new TextView(activity);
        message.setText(builder.contentText);
        message.setTextSize(builder.contentTextSize);
        message.setTextColor(Color.BLACK);
        message.setBackgroundColor(Color.WHITE);
        message.setPadding(24, 24, 24, 24);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] here = new int[2];
        int[] there = new int[2];
        getLocationInWindow(here);
        target.getLocationInWindow(there);
        message.setX(there[0] - here[0]);
        message.setY(there[1] - here[1] + target.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        boolean onMessage = x >= message.getX() && x < message.getX() + message.getWidth()
                && y >= message.getY() && y < message.getY() + message.getHeight();
        if (event.getAction() == MotionEvent.ACTION_UP && !onMessage) {
            ((ViewGroup) getParent()).removeView(this);
        }
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private View targetView;
        private String contentText;
        private float contentTextSize = 14;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The title is dropped in this stub, so only the content text shows, whereas the library's
         * GuideView draws the title above the content.
         */
        public Builder setTitle(String title) {
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            return this;
        }

        public Builder setIndicatorHeight(float height) {
            return this;
        }

        public Builder setIndicatorWidthSize(float width) {
            return this;
        }

        /**
         * The dismiss type is ignored here: this stub always closes on a touch-up outside the
         * message, whereas the library chooses how to dismiss from the given DismissType.
         */
        public Builder setDismissType(DismissType dismissType) {
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
