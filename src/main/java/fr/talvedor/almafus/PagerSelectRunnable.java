/*
 * Applies the filter currently selected in the spinner again, mapping its selected position to the
 * category array at that index.
 */
package fr.talvedor.almafus;

import java.util.Arrays;

class PagerSelectRunnable implements Runnable {
    final PageChangeListener listener;

    PagerSelectRunnable(PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final int position = listener.spinner.getSelectedItemPosition();
        listener.adapter.applyFilter(Arrays.asList(listener.categories.get(position)));
    }
}
