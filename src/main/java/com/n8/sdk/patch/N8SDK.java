package com.n8.sdk.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.n8.sdk.patch.tool.N8PSaveTool;
import com.n8.sdk.patch.tool.N8PayResult;
import com.n8.sdk.patch.tool.N8PayTool;

/**
 * The pay check: a feature behind it runs only when the saved pay state says paid. Otherwise the
 * user is asked to pay; a payment that does not succeed closes the screen.
 */
public class N8SDK {
    /**
     * Created lazily in getInstance; the method is synchronized so two threads cannot each create
     * one.
     */
    private static N8SDK instance;

    public static synchronized N8SDK getInstance() {
        if (instance == null) {
            instance = new N8SDK();
        }
        return instance;
    }

    /** @return true when paid; false when the pay prompt was shown instead. */
    public boolean check(final Activity activity) {
        // No prompt for a missing or finishing activity; the caller just gets false.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (N8PSaveTool.getPayState(activity)) {
            return true;
        }
        // Not cancelable: back does not dismiss it, so the user must pick Pay or Close.
        new AlertDialog.Builder(activity)
                .setTitle("Purchase needed")
                .setMessage("This feature is available after purchase.")
                .setCancelable(false)
                .setPositiveButton("Pay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pay(activity);
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
        // False even if the user goes on to pay; the caller sees the paid state only on a later
        // check.
        return false;
    }

    private void pay(final Activity activity) {
        N8PayTool.pay(activity, "", new N8PayTool.PayResultCallback() {
            @Override
            public void onSuccess(N8PayResult result) {
                // Only success stores the state. The activity stays open, and the next check
                // passes.
                N8PSaveTool.savePayState(activity, true);
            }

            @Override
            public void onConfirming(N8PayResult result) {
                // A payment still being confirmed counts as not paid, so the screen closes as on
                // cancel or failure.
                activity.finish();
            }

            @Override
            public void onCancel(N8PayResult result) {
                activity.finish();
            }

            @Override
            public void onFail(N8PayResult result) {
                activity.finish();
            }
        });
    }
}
