/*
 * Runs the rewarded-video button of the premium dialog. A positive AdManager.rewardedCount opens
 * the details dialog at once; otherwise a rewarded video is shown with a callback bound to the
 * same Ad. The dialog is dismissed in both cases.
 */
package fr.talvedor.almafus;

import android.content.DialogInterface;

class WatchAdClickListener implements DialogInterface.OnClickListener {
    final DayMoreClickListener moreListener;

    WatchAdClickListener(DayMoreClickListener moreListener){
        this.moreListener = moreListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (AdManager.getInstance().rewardedCount > 0) {
            moreListener.clickListener.adapter.showRewardDialog(moreListener.clickListener.ad);
        } else {
            AdManager.getInstance().showRewardedAd(moreListener.clickListener.adapter.activity,
                    moreListener.clickListener.adapter.createRewardCallback(moreListener.clickListener.adapter.activity, moreListener.clickListener.ad));
        }

        dialogInterface.dismiss();
    }

}
