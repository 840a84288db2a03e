/*
 * Shows a list of languages as radio buttons with at most one checked, and reports the chosen code
 * through getSelectLang. languageList holds the labels and selectedLanguage holds the codes at the
 * same indexes, so selectedLanguage must be at least as long. lastSelectedPosition decides which
 * button is checked, and a check change or a row tap updates it and rebinds all rows. Until the
 * user picks, each bind compares its code with the saved one.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    Context activity;
    String[] selectedLanguage;
    String[] languageList;
    /**
     * Stays -1 until a bound row matches the saved code or the user picks a row.
     */
    private int lastSelectedPosition = -1;
    String defaultLang, selectLang = "";
    /**
     * Once true, binds stop matching against the saved code, so the user's pick wins.
     */
    boolean isSelected = false;

    public LanguageAdapter(Context activity, String[] selectedLanguage, String[] languageList) {
        this.activity = activity;
        this.selectedLanguage = selectedLanguage;
        this.languageList = languageList;

        // The saved language code, or "en" when none is stored. It preselects a row, and it is
        // the answer until a bound or picked row gives another.
        defaultLang = Pref.getStringValue(activity, "language", "en");
        selectLang = defaultLang;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new ViewHolder(inflater.inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Example: with the saved code "fr" and codes {"en","fr"}, binding row 1 sets
        // lastSelectedPosition to 1. Only rows bound so far can match, so no row shows checked
        // until the matching row is bound.
        if (!isSelected) {
            if (defaultLang.equals(selectedLanguage[position])) {
                lastSelectedPosition = position;
            }
        }
        holder.langBtn.setText(languageList[position]);
        // The listener is cleared before setChecked so that the recycled holder's old listener
        // does not fire and record a pick.
        holder.langBtn.setOnCheckedChangeListener(null);
        holder.langBtn.setChecked(lastSelectedPosition == position);
        holder.langBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSelected = true;
                lastSelectedPosition = position;
                // The rebind is posted to run after this check change finishes instead of inside
                // it.
                new Handler().post(new Runnable() {
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });

        // selectLang is set during bind. It keeps the saved code if no code matched and nothing was
        // picked.
        if (lastSelectedPosition != -1) {
            // Example: after row 2 is picked, the rebind sets selectLang to selectedLanguage[2].
            selectLang = selectedLanguage[lastSelectedPosition];
        }
    }

    public String getSelectLang() {
        return selectLang;
    }

    @Override
    public int getItemCount() {
        return languageList.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton langBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            langBtn = itemView.findViewById(R.id.lang_radio);
            // A tap anywhere on the row uses the holder's current adapter position, not the
            // position from bind, and rebinds immediately.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSelected = true;
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
