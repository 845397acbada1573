/*
 * Wires WidgetRadar's recycleProducts to the view with id recycleProducts inside the given source
 * view. unbind clears it again.
 */
package br.inpe.dsa.app.mapsat.view.fragment.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.inpe.dsa.app.mapsat.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WidgetRadar_ViewBinding implements Unbinder {
  private WidgetRadar target;

  public WidgetRadar_ViewBinding(WidgetRadar target, View source) {
    this.target = target;

    // Throws if the source has no view with this id, or if that view is not a RecyclerView.
    target.recycleProducts = Utils.findRequiredViewAsType(source, R.id.recycleProducts, "field 'recycleProducts'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WidgetRadar target = this.target;
    // Only one unbind is allowed, because the target is cleared on the first call and a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleProducts = null;
  }
}
