/*
 * Applies the category array for the spinner position captured when the choice was made, without
 * reading the spinner again.
 */
package fr.talvedor.almafus;

import java.util.Arrays;

class SpinnerSelectRunnable implements Runnable {
    final SpinnerItemListener listener;
    final int position;

    SpinnerSelectRunnable(SpinnerItemListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        listener.adapter.applyFilter(Arrays.asList(listener.categories.get(position)));
    }
}
