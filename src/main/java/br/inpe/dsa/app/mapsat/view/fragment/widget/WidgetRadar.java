/*
 * Lets the user pick a radar for a home-screen widget from a two-column grid. In onCreate, the
 * widget id is read from the hosting activity's intent into the static
 * WidgetViewAdapter.mAppWidgetId, which WidgetSatellite also writes. The activity finishes when
 * that id is invalid. onCreateView builds a mixed list of an intro text, a "RADAR" header and one
 * entry per radar from RadarList. It hands the list to the adapter with the radar key prefix.
 * loadIDRadarPref reads back ints stored under that prefix plus a widget id.
 */
package br.inpe.dsa.app.mapsat.view.fragment.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.extras.Constants;
import br.inpe.dsa.app.mapsat.extras.RadarList;
import br.inpe.dsa.app.mapsat.model.widget.WidgetAdapter;
import br.inpe.dsa.app.mapsat.model.widget.WidgetAdapterRadar;
import br.inpe.dsa.app.mapsat.view.adapter.WidgetViewAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class WidgetRadar extends Fragment {


    /**
     * Reads the int stored under the radar prefix joined with the widget id, so widget 42 uses key
     * PREF_PREFIX_KEY_RADAR + "42". It returns 0 when nothing is stored, and both branches return
     * the stored value.
     */
    public static int loadIDRadarPref(Context context, int appWidgetId) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);

        int IdRadarRef = sharedPreferences.getInt(Constants.PREF_PREFIX_KEY_RADAR + appWidgetId, 0);
        if (IdRadarRef != 0) {
            return IdRadarRef;
        } else {
            return 0;
        }

    }

    /**
     * Set by ButterKnife.bind in onCreateView through WidgetRadar_ViewBinding, and must not be
     * touched before that call.
     */
    @BindView(R.id.recycleProducts)
    RecyclerView recycleProducts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_widget, container, false);
        ButterKnife.bind(this, view);

        // Strings in this list act as full-width rows, and WidgetAdapter items act as single grid
        // cells.
        List<Object> objectList = new ArrayList<>();
        objectList.add("Selecione um radar para o widget ou na aba ao lado selecione um produto de "
                + "satélite." + "\n");

        objectList.add("RADAR");
        for (WidgetAdapterRadar adapterRadar : RadarList.getAllRadars()) {
            objectList.add(new WidgetAdapter(adapterRadar.getId(), adapterRadar.getNome(), adapterRadar
                    .getImgResource()));
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // With two columns, a String at a position takes the whole row (span 2) and anything else
        // takes one cell. Positions 0 and 1 are the intro and the "RADAR" header, so radars pair
        // up two per row from position 2. Any exception, such as a position past the list, falls
        // back to span 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    if (objectList.get(position) instanceof String) {
                        return 2;
                    } else {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
            }
        });
        recycleProducts.setLayoutManager(gridLayoutManager);
        // This uses the same list instance as the span lookup, so its positions line up with the
        // adapter's.
        recycleProducts.setAdapter(new WidgetViewAdapter(getActivity(), objectList, Constants.PREF_PREFIX_KEY_RADAR));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Find the widget id from the intent.
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // onCreate runs before onCreateView, so the shared static id is set before the adapter
            // is created.
            WidgetViewAdapter.mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If they gave us an intent without the widget id, just bail.
        if (WidgetViewAdapter.mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            getActivity().finish();
        }

    }


}
