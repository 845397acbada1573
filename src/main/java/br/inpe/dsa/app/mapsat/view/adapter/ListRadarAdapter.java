/*
 * Lists radars in a RecyclerView, one text row per Radar showing its name. Binding a row also asks
 * ProductPresenter for that radar's products. Its callback appends an unavailable note to the name
 * when the newest product is too old. Tapping the name hands the Radar to the RadarClickListener
 * given at construction. The list reference is stored as given, so later changes to it need the
 * usual adapter notifications.
 */
package br.inpe.dsa.app.mapsat.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.extras.DateTools;
import br.inpe.dsa.app.mapsat.model.product.Product;
import br.inpe.dsa.app.mapsat.model.product.ProductCallBack;
import br.inpe.dsa.app.mapsat.model.radar.Radar;
import br.inpe.dsa.app.mapsat.presenter.WebService.ProductPresenter;
import br.inpe.dsa.app.mapsat.presenter.radar.RadarClickListener;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ListRadarAdapter extends RecyclerView.Adapter<ListRadarAdapter.ViewHolder> {

    private Activity activity;
    private List<Radar> radarList;
    private RadarClickListener radarClickListener;

    public ListRadarAdapter(List<Radar> radarList, Activity activity, RadarClickListener radarClickListener) {
        this.radarList = radarList;
        this.activity = activity;
        this.radarClickListener = radarClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_radar, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtRadar;

        public ViewHolder(View itemView) {
            super(itemView);
            txtRadar = itemView.findViewById(R.id.txtRadar);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {
            // The Radar is final so the callback and the click listener below keep the entry bound
            // at this position.
            final Radar radar = radarList.get(position);

            // The plain name is set on every bind, which also clears a suffix left in this
            // recycled row by a previous radar; the callback may later replace it.
            holder.txtRadar.setText(radar.getNome());

            ProductCallBack call = new ProductCallBack() {
                @Override
                public void onSuccess(List<Product> shortProduct) {
                    // Current time converted by DateTools to GMT, used as the reference against
                    // the newest product's file date.
                    Date currentGmt = DateTools.convertDatetoGmt(new Date());

                    // Marks the radar as unavailable when its latest product is more than 2 hours old,
                    // unless the row has been recycled for another radar since
                    if (holder.getAdapterPosition() == position && shortProduct != null && !shortProduct.isEmpty()
                            && DateTools.isDelayed(currentGmt, shortProduct.get(0).getFileDate(), TimeUnit.HOURS.toMillis(2))) {
                        holder.txtRadar.setText(radar.getNome() + " - Indisponível");
                    }
                }

                @Override
                public void onFail() {

                }
            };
            ProductPresenter.getProductList(call, radar.getId());

            holder.txtRadar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radarClickListener.onClick(radar);
                }
            });
        } catch (Exception e) {
            // Any exception while binding, such as an out-of-range position, is printed and not
            // rethrown, leaving the row partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return radarList.size();
    }

}
