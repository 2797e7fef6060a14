/*
 * Shows one day's entry on its own page. newInstance packs month, day and language into the
 * arguments; onViewCreated reads them back, loads the matching Ad from AdRepository and fills the
 * date, image, quantity and name, title and description views. onSaveInstanceState writes the same
 * three keys, so after recreation the saved bundle is read instead of the arguments.
 */
package fr.talvedor.almafus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fr.talvedor.almafus.Ad;
import fr.talvedor.almafus.AppUtils;
import fr.talvedor.almafus.R;
import fr.talvedor.almafus.data.AdRepository;

import java.util.Calendar;

public class AlmanaxFragment extends Fragment {
    private int month;
    private int day;
    private String language;

    public static AlmanaxFragment newInstance(Calendar time, String language) {
        Bundle args = new Bundle();
        // Calendar.MONTH counts from 0, so 1 is added to store months 1 to 12 (March becomes 3).
        // AdRepository.getAd and the date label both get that value.
        args.putInt("BUNDLE_MONTH", time.get(Calendar.MONTH) + 1);
        args.putInt("BUNDLE_DAY", time.get(Calendar.DAY_OF_MONTH));
        args.putString("BUNDLE_LANG", language);
        AlmanaxFragment fragment = new AlmanaxFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_almanax, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A saved bundle takes priority over the arguments, and both use the same keys. With
        // neither, day and month stay 0 and language stays null.
        if (savedInstanceState == null){
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            day = savedInstanceState.getInt("BUNDLE_DAY");
            month = savedInstanceState.getInt("BUNDLE_MONTH");
            language = savedInstanceState.getString("BUNDLE_LANG");
        }
        AdRepository repository = new AdRepository(getActivity());
        Ad ad = repository.getAd(month, day, language);
        // A day without a row leaves the page empty.
        if (ad == null) {
            return;
        }

        TextView dateLabel = view.findViewById(R.id.dateLabel);
        ImageView itemImg = view.findViewById(R.id.itemImg);
        TextView itemQtyAndNameLabel = view.findViewById(R.id.itemQtyAndNameLabel);
        TextView bonusLabel = view.findViewById(R.id.bonusLabel);
        TextView detailsLabel = view.findViewById(R.id.detailsLabel);

        // For example, day 14 of month 3 reads "14 " followed by the name AppUtils returns for
        // month 3.
        dateLabel.setText(ad.getDay() + " " + AppUtils.getMonthName(getContext(), ad.getMonth()));
        itemImg.setImageDrawable(AppUtils.loadImage(getContext(), ad.getItemId()));
        itemQtyAndNameLabel.setText(ad.getQuantity() + "x " + ad.getItemName());
        bonusLabel.setText(ad.getTitle());
        detailsLabel.setText(ad.getDescription());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // On sauvegarde les données à restaurer (jour, mois, langue)
        outState.putInt("BUNDLE_DAY", day);
        outState.putInt("BUNDLE_MONTH", month);
        outState.putString("BUNDLE_LANG", language);
    }
}
