/*
 * Callback that either hands over the loaded list of Product items or reports failure without
 * giving any detail.
 */
package br.inpe.dsa.app.mapsat.model.product;

import java.util.List;

public interface ProductCallBack {
    void onSuccess(List<Product> products);

    void onFail();
}
