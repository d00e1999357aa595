/*
 * Keeps asking the user to rate the app until a stored preference marks the review as done. The
 * constructor only creates a timer when "complete_a_five_star_review" is false; scheduling starts
 * with scheduleNext. scheduleNext adds a minute to the wait, caps it at an hour, and queues a
 * ReminderTask. When the task fires, it moves to the UI thread and shows a dialog that cannot be
 * dismissed. OK opens the store page and sets awaitingReturn. Cancel calls scheduleNext again, so
 * every refusal lengthens the next wait.
 */
package app.rating;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.base.common.BaseActivity;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import app.init.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

import video.download.tube.player.browse.blion.R;

/**
 * 今回 評価してもらえなければ、次回から待使時間延長 最大1時間
 * を繰り返します。
 * */
public final class RateReminder {
    public final BaseActivity activity;
    public Timer timer;
    /**
     * startTime is when the current wait began. remainingDelay is the wait still owed and drops to
     * 0 once the dialog shows. leaveTime is never written in this class.
     */
    public long startTime, leaveTime, remainingDelay;
    /**
     * 1,200,000 ms. Each scheduleNext raises it before use, so the first reminder actually fires
     * after 21 minutes.
     */
    public long delayMillis=20*60*1000;//20分後
    public final class ReminderTask extends TimerTask{
        @Override
        public final void run() {
            Activity activity=RateReminder.this.activity;
            // TimerTask runs on the timer's own thread, and the dialog must be created on the UI
            // thread.
            if (activity!=null)
                activity.runOnUiThread(new ShowDialogRunnable());
        }
        public final class ShowDialogRunnable implements  Runnable{

            @Override
            public final void run() {
                // Zero marks that no wait is pending once the dialog is on screen.
                remainingDelay =0L;
                String title=activity.getString(R.string.str_evaluate_button);
                String content=activity.getString(R.string.str_evaluate_content);
                MessageDialog.show(title, content,activity.getString(R.string.str_ok), activity.getString(R.string.str_cancel))
                        .setCustomView(new RateDialogView())
                        .setOkButton(new RateClickListener())
                        .setCancelButton(new RemindLaterListener())
                        .setCancelable(false);
                }
            public final class RateClickListener implements OnDialogButtonClickListener{

                    @Override
                    public final boolean onClick(BaseDialog baseDialog, View v) {
                        // Set before leaving for the store, so the screen can tell on return that
                        // the user was sent to rate.
                        awaitingReturn=true;
                        //商店に転送
                        try {
                            String uri="market://details?id="+activity.getPackageName();
                            Uri u=Uri.parse(uri);
                            Intent intent = new Intent(Intent.ACTION_VIEW,u);
                            activity.startActivity(intent);
                        }
                        //商店回避
                        catch (Exception ex){
                            awaitingReturn=false;
                            timer.cancel();
                            timer = null;
                            reminderTask = null;
                        }
                        return false;
                    }
                }
            public final class RemindLaterListener implements OnDialogButtonClickListener{

                    @Override
                    public final boolean onClick(BaseDialog baseDialog, View v) {
                        awaitingReturn=false;
                        // Postponing re-queues the reminder with a delay one minute longer than
                        // before.
                        scheduleNext();
                        return false;
                    }
                }
            public final class RateDialogView  extends OnBindView {
                public RateDialogView() {
                    super(R.layout.layout_custom_view);
                }
                @Override
                public final void onBind(Object baseDialog, View view) {
                }

            }
        }
    }

    /**
     * True only after OK was pressed and the store opened; a failed launch or Cancel clears it.
     */
    public boolean awaitingReturn;
    public ReminderTask reminderTask;
    public RateReminder(BaseActivity activity) {

        this.activity = activity;
        //評価完成確認
        SharedPreferences sharedPreferences= NetworkUtils.prefs;
        boolean completed= sharedPreferences.getBoolean("complete_a_five_star_review",false);

        // When the review is already marked complete, no timer is made and remainingDelay stays 0.
        if (!completed) {
            timer = new Timer("evaluate");
            remainingDelay =delayMillis;
        }
    }
    /**
     * Shows the review dialog now (the main screen does so when the user comes back from the
     * store too soon).
     */
    public final void showReview() {
        // An outer task is created only to reach its inner runnable. run() executes on the calling
        // thread, so this must be called from the UI thread.
        new ReminderTask().new ShowDialogRunnable().run();
    }

    public final void scheduleNext(){
        // The delay grows by one minute per postponement and is capped at one hour, so 20
        // minutes becomes 21.
        delayMillis+=1*60*1000;
        // After 40 postponements from 20 minutes the delay reaches 60 minutes and stays there.
        if (delayMillis>=60*60*1000){
            delayMillis=60*60*1000;
        }
        remainingDelay=delayMillis;
        startTime=System.currentTimeMillis();
        reminderTask = new ReminderTask();
        // The store-failure path cancels and nulls the timer, and a cancelled Timer cannot accept
        // tasks, so a new one is made here.
        if (timer ==null)timer = new Timer("evaluate");
        timer.schedule(reminderTask, remainingDelay);
    }
}
