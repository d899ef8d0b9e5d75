/*
 * Lists selectable languages, each row showing a title, a flag image fetched with Glide and a
 * checkbox. Each Languages model carries two flags: checked follows the checkbox through its
 * listener, while languageSelect is flipped by tapping the row and drives the highlight and the
 * indicator. Counts come from the list given to the constructor, but binding reads the model from
 * the hosting SelectCountryAndLanguage activity's languages list. So context must be that
 * activity, and the two lists must line up by position.
 */
package app.particle;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.activity.SelectCountryAndLanguage;
import com.example.beely.model.LanguageDetails;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

    public Context context;
    public ArrayList<LanguageDetails.Languages> languages;

    public LanguageAdapter(Context context, ArrayList<LanguageDetails.Languages> languages) {
        this.context = context;
        this.languages = languages;
    }


    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_country_language_item, parent, false);
        return new LanguageHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }


    @Override
    public void onBindViewHolder(final LanguageHolder holder, final int position) {
        final LanguageDetails.Languages model = ((SelectCountryAndLanguage) context).languages.get(position);
        holder.titleView.setText(model.getLangTitle());
        Log.e("LANGUAGE_IMAGE",""+model.getLangImg());
        Glide.with(context).load(model.getLangImg()).into(holder.flagView);

        // Tapping the card only toggles the checkbox, which updates checked through the listener
        // below but leaves languageSelect and the highlight as they were.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.toggle();
            }
        });

        // Flips languageSelect for this position and sets all four visuals to match; e.g. an
        // unselected row becomes selected, checked and highlighted and shows its indicator.
        // Setting the checkbox here also fires the checked listener, so checked ends up equal to
        // the new selection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (languages.get(position).isLanguageSelect()) {
                    holder.selectLayout.setSelected(false);
                    holder.titleView.setSelected(false);
                    holder.checkBox.setChecked(false);
                    holder.selectIndicator.setVisibility(View.GONE);
                    languages.get(position).setLanguageSelect(false);
                } else {
                    holder.selectLayout.setSelected(true);
                    holder.titleView.setSelected(true);
                    holder.selectIndicator.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                    languages.get(position).setLanguageSelect(true);
                }
            }
        });
        // The listener is replaced before setChecked below, so restoring state on a recycled
        // holder writes into this row's model and not into the one the holder showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                model.setChecked(isChecked);
            }
        });
        holder.checkBox.setChecked(model.isChecked());
        // A checked model forces languageSelect to true. An unchecked one clears the visuals but
        // leaves languageSelect untouched, so a row selected earlier can bind without its
        // highlight.
        if (model.isChecked()) {
            holder.selectLayout.setSelected(true);
            holder.selectIndicator.setVisibility(View.VISIBLE);
            languages.get(position).setLanguageSelect(true);
        } else {
            holder.selectLayout.setSelected(false);
            holder.selectIndicator.setVisibility(View.GONE);
        }
    }

    public class LanguageHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView flagView;
        public CheckBox checkBox;
        public CardView cardView;
        public RelativeLayout mainLayout;
        public RelativeLayout selectLayout;
        public View selectIndicator;

        public LanguageHolder(View v) {
            super(v);
            checkBox = (CheckBox) v.findViewById(R.id.cbLanguage);
            titleView = (TextView) v.findViewById(R.id.tvName);
            cardView = (CardView) v.findViewById(R.id.cvRoot);
            mainLayout = (RelativeLayout) v.findViewById(R.id.rlMainLanguage);
            selectLayout = (RelativeLayout) v.findViewById(R.id.rlSelectLanguage);
            selectIndicator = v.findViewById(R.id.viewSelectLanguage);
            flagView = (ImageView) v.findViewById(R.id.ivLangImage);
        }
    }

}
