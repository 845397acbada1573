/*
 * Lists radar choices for configuring a widget, one row with image and name per
 * WidgetAdapterRadar. Tapping a row stores the radar's id in the named shared preferences under
 * the prefix plus the static mAppWidgetId. It then redraws the widget through WidgetMapSAT and
 * finishes the activity with RESULT_OK. The preference name and prefix are static, so every
 * instance uses the values passed to the most recent constructor.
 */
package br.inpe.dsa.app.mapsat.view.adapter;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.WidgetMapSAT;
import br.inpe.dsa.app.mapsat.model.widget.WidgetAdapterRadar;

import java.util.List;

public class WidgetViewAdapterRadar extends RecyclerView.Adapter<WidgetViewAdapterRadar.ViewHolder> {

    private static String PREF_PREFIX_KEY;
    private static String PREFS_NAME;
    /**
     * Set from outside before a row is tapped; it names the widget whose preference is written and
     * which is redrawn.
     */
    public static int mAppWidgetId;
    private Activity activity;
    private List<WidgetAdapterRadar> listAdapter;

    public WidgetViewAdapterRadar(String prefsName, String prefPrefixKey, Activity activity, List<WidgetAdapterRadar> listAdapter) {
        PREFS_NAME = prefsName;
        PREF_PREFIX_KEY = prefPrefixKey;
        this.activity = activity;
        this.listAdapter = listAdapter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_map_sat, parent, false);
        return new ViewHolder(v1);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Image and name are read at getAdapterPosition, while the click listener reads the entry
        // at the position passed to this bind.
        holder.ivButtonSatelite.setImageResource(listAdapter.get(holder.getAdapterPosition()).getImgResource());
        holder.txtName.setText(listAdapter.get(holder.getAdapterPosition()).getNome());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SavePrefs(activity.getApplicationContext(), listAdapter.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listAdapter.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        ImageView ivButtonSatelite;

        public ViewHolder(View itemView) {
            super(itemView);

            this.txtName = itemView.findViewById(R.id.txtName);
            this.ivButtonSatelite = itemView.findViewById(R.id.ivButtonSatelite);
        }
    }

    /**
     * The id is saved before setParameter, which redraws the widget and finishes the activity.
     */
    private void SavePrefs(Context context, int id) {
        saveIDPrefRadar(context, mAppWidgetId, id);
        setParameter(context);
    }

    private void setParameter(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Push widget update to surface with the new mAppWidgetId
        WidgetMapSAT.updateAppWidget(context, appWidgetManager, mAppWidgetId);

        // Make sure we pass back the original mAppWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        activity.setResult(Activity.RESULT_OK, resultValue);
        activity.finish();
    }

    private static void saveIDPrefRadar(Context context, int appWidgetId, int idText) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Example: prefix r and widget 12 give key r12; a later choice for the same widget
        // replaces the stored id.
        prefs.putInt(PREF_PREFIX_KEY + appWidgetId, idText);
        // apply updates memory at once and persists to disk in the background.
        prefs.apply();
    }
}
