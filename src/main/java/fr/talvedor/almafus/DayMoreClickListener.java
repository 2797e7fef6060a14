/*
 * Answers the snackbar's "more" action with a dialog. When AppUtils.isShowDetailsUnlocked is true,
 * it shows the Ad's title, description and icon at once. Otherwise it shows a premium notice with
 * three buttons: cancel, a rewarded-video button handled by WatchAdClickListener, and a settings
 * button handled by OpenSettingsClickListener. The Ad and the activity are reached through the
 * DayClickListener that created this listener.
 */
package fr.talvedor.almafus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class DayMoreClickListener implements View.OnClickListener {
    final DayClickListener clickListener;
    final int resIcon;

    DayMoreClickListener(DayClickListener clickListener, int resIcon){
        this.clickListener = clickListener;
        this.resIcon = resIcon;
    }

    @Override
    public void onClick(View v) {
        AlertDialog dialog = new AlertDialog.Builder(clickListener.adapter.activity).create();

        if(AppUtils.isShowDetailsUnlocked()) {
            dialog.setTitle(clickListener.ad.getTitle());
            dialog.setMessage(clickListener.ad.getDescription());
            dialog.setIcon(resIcon);
        }
        else {
            dialog.setTitle(R.string.premium);
            dialog.setMessage(clickListener.adapter.activity.getString(R.string.buy_show_details));

            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, clickListener.adapter.activity.getString(R.string.cancel),
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }
            );

            String rewardText;
            int rewardCount = AdManager.getInstance().rewardedCount;
            // The neutral label tells what a press will do. With a positive count it is the
            // "remains" text plus the count (a count of 2 appends " 2"), and WatchAdClickListener
            // then shows the details without a video. At zero or below it offers a video instead.
            if (rewardCount > 0) {
                rewardText = clickListener.adapter.activity.getString(R.string.remains) + " " +
                        AdManager.getInstance().rewardedCount;
            } else {
                rewardText = clickListener.adapter.activity.getString(R.string.show_ad_video);
            }
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, rewardText, new WatchAdClickListener(this));

            // The settings button is handed on as the anchor for openSettingsPopup's snackbar: the
            // clicked snackbar view is gone from the screen by then.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, clickListener.adapter.activity.getString(R.string.action_settings),
                    new OpenSettingsClickListener(this, clickListener.adapter.activity.findViewById(R.id.setting_btn)));
        }

        dialog.show();
    }
}
