/*
 * Decides when to ask the user to rate the app, keeping a launch count, the first-launch time and
 * a "don't show again" flag in a private SharedPreferences file. app_launched is meant to run once
 * per launch (Mysaved.onCreate calls it): it bumps the counter and, once both thresholds are met,
 * builds the dialog through showRateDialog with the same editor. The dialog's buttons write back
 * through that editor. Rating or declining sets the flag that makes app_launched return at once
 * from then on. Postponing resets the counter and start time so both thresholds must be met again.
 */
package com.fenvotia.ssmdiclaw;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
    /**
     * Minimum age, in days since the stored first launch, before the dialog may appear.
     */
    private final static int DAYS_UNTIL_PROMPT = 3;
    /**
     * Minimum number of counted launches before the dialog may appear.
     */
    private final static int LAUNCHES_UNTIL_PROMPT = 15;


    public static void app_launched(Context mContext)
    {

        SharedPreferences prefs = mContext.getSharedPreferences("Rateappssmruen", Context.MODE_PRIVATE);
        // Once either the rate or the decline button has stored true, launches are no longer
        // counted and the dialog never reappears.
        if (prefs.getBoolean("dontshowagain", false))
        {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero is the getLong default, so it marks a first launch that has never been recorded;
        // the current time is stored as the start of the waiting period.
        if (date_firstLaunch == 0)
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Prompt only after enough launches and at least n days
        if (launch_count >= LAUNCHES_UNTIL_PROMPT)
        {
            // The offset is computed in int: 3*24*60*60*1000 = 259,200,000 ms, within int range,
            // then widened when added to the long. For example, the 15th launch two days after the
            // first launch does not prompt, but the count keeps growing, so the first launch after
            // day three does.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
            {
                showRateDialog(mContext, editor);
            }
        }

        // Dialog.show does not block, so this apply runs right after the dialog appears and stores
        // the new count and start time. The button handlers later apply their own changes through
        // the same editor.
        editor.apply();
    }

    /**
     * The layout is built in code: a vertical LinearLayout holding a message and three buttons. If
     * editor is null, the buttons still act and dismiss but store nothing, so the prompt comes
     * back on a later launch.
     */
    public static void showRateDialog(Context mContext, final SharedPreferences.Editor editor)
    {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + mContext.getResources().getString(R.string.app_name));
        // Back presses and outside taps do not close the dialog, so it ends only through one of
        // the three buttons.
        dialog.setCancelable(false);
        // The window background is made transparent so that only the layout's border drawable
        // shows as the dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        ll.setBackground(mContext.getResources().getDrawable(R.drawable.border_dialogue));


        TextView tv = new TextView(mContext);

        tv.setText("Огромное спасибо за использование нашего приложения '"+
                mContext.getResources().getString(R.string.app_name)+"'."+"Поддержите нас поставив 5 звезд.");
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(23);
        tv.setPadding(10, 0, 10, 10);
        ll.setPadding(10, 10, 10, 10);
        ll.addView(tv);

        // One LayoutParams instance is shared by all three buttons: full width, 2 px side and 5 px
        // vertical margins.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(2,5,2,5);

        Button b1 = new Button(mContext);

        b1.setBackground(mContext.getResources().getDrawable(R.drawable.button_gradient_bg));
        b1.setText("Оценить");
        b1.setLayoutParams(lp);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null)
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.apply();
                }
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);


        b2.setBackground(mContext.getResources().getDrawable(R.drawable.button_gradient_bg));
        b2.setText("Напомнить мне позже");
        b2.setLayoutParams(lp);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null)
                {
                    // Restarting the wait from now with a zero count means 15 more launches and
                    // three more days before the next prompt.
                    editor.putLong("date_firstlaunch", System.currentTimeMillis());
                    editor.putLong("launch_count", 0);
                    editor.apply();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);

        b3.setBackground(mContext.getResources().getDrawable(R.drawable.button_gradient_bg));
        b3.setText("Нет, спасибо");
        b3.setLayoutParams(lp);
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null)
                {
                    // Stores the same flag as the rate button, so declining and rating both stop
                    // all future prompts.
                    editor.putBoolean("dontshowagain", true);
                    editor.apply();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }

}
