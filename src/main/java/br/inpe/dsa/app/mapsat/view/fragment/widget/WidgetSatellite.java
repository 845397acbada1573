/*
 * Lets the user pick a satellite product for a home-screen widget from a two-column grid of
 * section headers and product cells. In onCreate, the widget id is read from the hosting
 * activity's intent into the static WidgetViewAdapter.mAppWidgetId, and the activity finishes if
 * the id is invalid. getListProducts builds the fixed product list. It is called once for the
 * adapter and again on every span lookup, and each call yields the same order, so positions agree.
 * loadIDPref reads back the product id stored under the satellite prefix plus a widget id.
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
import br.inpe.dsa.app.mapsat.model.satellite.Goes13;
import br.inpe.dsa.app.mapsat.model.widget.WidgetAdapter;
import br.inpe.dsa.app.mapsat.view.adapter.WidgetViewAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class WidgetSatellite extends Fragment {


    /**
     * Looks up the int under PREF_PREFIX_KEY_SATELITE joined with the widget id, and returns 0
     * when none is stored. The if and else both end up returning the stored value.
     */
    public static int loadIDPref(Context context, int appWidgetId) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);

        int productIDRef = sharedPreferences.getInt(Constants.PREF_PREFIX_KEY_SATELITE + appWidgetId, 0);
        if (productIDRef != 0) {
            return productIDRef;
        } else {
            return 0;
        }

    }

    /**
     * Filled by ButterKnife.bind in onCreateView through WidgetSatellite_ViewBinding.
     */
    @BindView(R.id.recycleProducts)
    RecyclerView recycleProducts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_widget, container, false);
        ButterKnife.bind(this, view);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Each lookup rebuilds the list with getListProducts and checks the entry at that
        // position. A String header spans both columns, and a product takes one. For example,
        // position 14 is the "NEVOEIRO" header and spans 2, while position 15 spans 1. An
        // exception, such as an index past the 21 entries, yields 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    if (getListProducts().get(position) instanceof String) {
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
        // The adapter gets its own freshly built list, whose contents match the one the span
        // lookup reads.
        recycleProducts.setAdapter(new WidgetViewAdapter(getActivity(), getListProducts(), Constants.PREF_PREFIX_KEY_SATELITE));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Find the widget id from the intent.
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // onCreate precedes onCreateView, so the static widget id shared with the adapter is
            // set before the adapter exists.
            WidgetViewAdapter.mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If they gave us an intent without the widget id, just bail.
        if (WidgetViewAdapter.mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            getActivity().finish();
        }

    }

    /**
     * Returns 21 entries in this order: the intro at 0, "GOES 16" at 1 with products at 2-4, "GOES
     * 13" at 5 with products at 6-13, "NEVOEIRO" at 14 and 15, "RADIACÃO" at 16 and 17, and
     * "OCEANO" at 18 with products at 19-20.
     */
    private List<Object> getListProducts() {

        List<Object> objectList = new ArrayList<>();
        objectList.add("Selecione um produto de satélite para o widget ou na aba o lado. Selecione " +
                "um radar: " + "\n");
        objectList.add("GOES 16");
        objectList.add(new WidgetAdapter(5388, "IR REALÇADA", R.drawable.widget_goes16_irrelacada));
        objectList.add(new WidgetAdapter(5380, "WV REALÇADA", R.drawable.widget_goes16_wvrealcada));
        objectList.add(new WidgetAdapter(5366, "VISÍVEL", R.drawable.widget_goes16_visivel));

        objectList.add("GOES 13");
        objectList.add(new WidgetAdapter(Goes13.ID_INFRA_RED_ENHANCED_LOW_SOUTH_AMERICA, "IR REALÇADA", R.drawable.widget_goes13_irrealcada));
        objectList.add(new WidgetAdapter(Goes13.ID_WATER_VAPOR_ENHANCED_LOW_SOUTH_AMERICA, "WV REALÇADA", R.drawable.widget_goes13_wvrealcada));
        objectList.add(new WidgetAdapter(Goes13.ID_COLORFUL_LOW_SOUTH_AMERICA, "COLORIDA", R.drawable.widget_goes13_colorida));
        objectList.add(new WidgetAdapter(5910, "BLUE MARBLE", R.drawable.widget_goes13_blue_marble));
        objectList.add(new WidgetAdapter(Goes13.ID_WATER_VAPOR_LOW_SOUTH_AMERICA, "WV", R.drawable.widget_goes13_wv));
        objectList.add(new WidgetAdapter(Goes13.ID_INFRA_RED_LOW_SOUTH_AMERICA, "IR", R.drawable.widget_goes13_ir));
        objectList.add(new WidgetAdapter(Goes13.ID_VISIBLE_LOW_SOUTH_AMERICA, "VIS", R.drawable.widget_goes13_visivel));
        objectList.add(new WidgetAdapter(Goes13.ID_COMPOST_LOW_SOUTH_AMERICA, "IR + VIS", R.drawable.widget_goes13_irvis));

        objectList.add("NEVOEIRO");
        objectList.add(new WidgetAdapter(2296, "NEVOEIRO", R.drawable.widget_goes13_nevoeiro));

        objectList.add("RADIACÃO");
        objectList.add(new WidgetAdapter(4008, "IUV", R.drawable.widget_goes13_iuv));

        objectList.add("OCEANO");
        // 9721 and 5134 are the same ids SST and SSW use as defaults.
        objectList.add(new WidgetAdapter(9721, "TSM", R.drawable.widget_goes13_tsm));
        objectList.add(new WidgetAdapter(5134, "VSM", R.drawable.widget_goes13_vsm));

        return objectList;

    }


}
