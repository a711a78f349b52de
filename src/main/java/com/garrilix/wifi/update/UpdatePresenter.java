package com.garrilix.wifi.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.garrilix.wifi.R;

/**
 * Tells the user a new version is out (the settings row only offers it when the server marked
 * one) and on confirm opens the app's page in the app store.
 */
public class UpdatePresenter {

    public Activity activity;

    public UpdatePresenter(Activity activity) {
        this.activity = activity;
    }

    /** {@code type} names where the check was started; the prompt is the same for each. */
    public void checkUpdate(String type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setNegativeButton(R.string.update_later, null)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage();
                    }
                })
                .show();
    }

    public void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.update_no_store, Toast.LENGTH_SHORT).show();
        }
    }
}
