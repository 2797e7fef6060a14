/*
 * Closes the premium dialog, then asks the activity to open its settings popup anchored on the
 * view given at construction, which DayMoreClickListener sets to the settings button.
 */
package fr.talvedor.almafus;

import android.content.DialogInterface;
import android.view.View;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final DayMoreClickListener moreListener;
    final View view;

    OpenSettingsClickListener(DayMoreClickListener moreListener, View view){
        this.moreListener = moreListener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        moreListener.clickListener.adapter.activity.openSettingsPopup(view);
    }
}
