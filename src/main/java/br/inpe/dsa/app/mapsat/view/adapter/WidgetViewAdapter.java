/*
 * Lists widget choices under section headings for a widget configuration activity, from one mixed
 * list where String entries are headings and WidgetAdapter entries are choices. Tapping a choice
 * stores its id in shared preferences under the key prefix plus the static mAppWidgetId. It then
 * asks WidgetMapSAT to redraw that widget and finishes the activity with RESULT_OK and the widget
 * id. mAppWidgetId must hold the widget being configured before any choice is tapped.
 */
package br.inpe.dsa.app.mapsat.view.adapter;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.WidgetMapSAT;
import br.inpe.dsa.app.mapsat.extras.Constants;
import br.inpe.dsa.app.mapsat.model.widget.WidgetAdapter;

import java.util.List;

public class WidgetViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String PREF_PREFIX_KEY;
    /**
     * Static, so it is shared by all instances and set from outside; it selects both the
     * preference key and the widget that is redrawn.
     */
    public static int mAppWidgetId;
    private Activity activity;
    private List<Object> listAdapter;
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    public WidgetViewAdapter(Activity activity, List<Object> listAdapter, String PREF_PREFIX_KEY) {
        this.activity = activity;
        this.listAdapter = listAdapter;
        this.PREF_PREFIX_KEY = PREF_PREFIX_KEY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any unexpected view type gets an item row, as TYPE_ITEM does.
        switch (viewType) {
            case TYPE_TITLE:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
                viewHolder = new TitleViewHolder(v);
                break;
            case TYPE_ITEM:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_map_sat, parent, false);
                viewHolder = new ItemViewHolder(v1);
                break;
            default:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_map_sat, parent, false);
                viewHolder = new ItemViewHolder(v2);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int viewType = holder.getItemViewType();
        switch (viewType) {
            case TYPE_TITLE:{
                // The instanceof check skips binding for entries that are neither String nor
                // WidgetAdapter, which getItemViewType also maps to TYPE_TITLE.
                if(listAdapter.get(position) instanceof String) {
                    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                    String titleContent = (String) listAdapter.get(position);

                    titleViewHolder.txtTitle.setText(titleContent);
                    // The first heading uses 22sp and later headings 16sp; setting the size in
                    // both branches matters because holders are recycled between positions.
                    if (position == 0)
                        titleViewHolder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    else
                        titleViewHolder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                }
                break;
            }
            case TYPE_ITEM:{
                if(listAdapter.get(position) instanceof WidgetAdapter){
                    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                    final WidgetAdapter widgetAdapter = (WidgetAdapter)listAdapter.get(position);
                    itemViewHolder.ivButtonSatelite.setImageResource(widgetAdapter.getImgResource());
                    itemViewHolder.txtName.setText(widgetAdapter.getName());

                    // The WidgetAdapter is captured final so the listener saves the id of the
                    // entry bound here.
                    itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SavePrefs(activity.getApplicationContext(), widgetAdapter.getId());
                        }
                    });
                }

                break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return listAdapter.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Order of checks: WidgetAdapter gives an item row, String gives a heading, and anything
        // else also falls back to a heading.
        if(listAdapter.get(position) instanceof WidgetAdapter){
            return TYPE_ITEM;
        }else if (listAdapter.get(position) instanceof String){
            return TYPE_TITLE;
        }
        return TYPE_TITLE;

    }

    private class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView txtName;
        ImageView ivButtonSatelite;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txtName);
            this.ivButtonSatelite = itemView.findViewById(R.id.ivButtonSatelite);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;

        TitleViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);

        }
    }

    /**
     * Saving must come before setParameter, which redraws the widget and finishes the activity.
     */
    private void SavePrefs(Context context, int id) {
        // Save the chosen id in our prefs and return that they clicked OK.
        saveIDPref(context, mAppWidgetId, id);
        setParameter(context);
    }

    private void setParameter(Context context){
        // Push widget update to surface with the new mAppWidgetId

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);



        WidgetMapSAT.updateAppWidget(context, appWidgetManager, mAppWidgetId);

        // Make sure we pass back the original mAppWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        activity.setResult(Activity.RESULT_OK, resultValue);
        activity.finish();
    }

    private void saveIDPref(Context context, int appWidgetId, int idText) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The key is the prefix followed by the widget id, so prefix p and widget 7 give key p7.
        // Each widget instance keeps its own choice, and a second choice for the same widget
        // overwrites the first.
        prefs.putInt(PREF_PREFIX_KEY + appWidgetId, idText);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.apply();
    }
}
