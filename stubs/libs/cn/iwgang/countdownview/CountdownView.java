// Stand-in for the CountdownView library: a text view counting down on the main looper.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/** Shows the remaining time (mm:ss, or h:mm:ss) and tells its listener each second's remaining seconds and the end. */
public class CountdownView extends TextView {

    private CountDownTimer timer;
    private OnCountdownEndListener listener;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        show(0);
    }

    /** Counts down from millis, replacing any running countdown. */
    public void start(long millis) {
        stop();
        show(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
                if (listener != null) listener.onPregress((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                timer = null;
                show(0);
                if (listener != null) listener.onEnd(CountdownView.this);
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    private void show(long millis) {
        long seconds = (millis + 999) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            setText(String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60));
        } else {
            setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);

        /** Each tick, with the remaining whole seconds. */
        void onPregress(int progress);
    }
}
