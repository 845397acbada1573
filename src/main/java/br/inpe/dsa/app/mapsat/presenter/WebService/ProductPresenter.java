package br.inpe.dsa.app.mapsat.presenter.WebService;

import br.inpe.dsa.app.mapsat.ApiService;
import br.inpe.dsa.app.mapsat.model.product.Product;
import br.inpe.dsa.app.mapsat.model.product.ProductCallBack;
import br.inpe.dsa.app.mapsat.presenter.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the CWS for the newest files of a product; the lists come newest first.
 */
public class ProductPresenter {

    /**
     * The {type} path segment of ApiClient.
     */
    private static final String TYPE = "geo";

    /**
     * The newest product, delivered to the callback on the main thread.
     */
    public static void getProductList(ProductCallBack callBack, int productId) {
        getProductList(callBack, productId, 1);
    }

    /**
     * The newest count products. A failed request or a non-2xx answer calls onFail; an empty
     * list is passed on as it is.
     */
    public static void getProductList(final ProductCallBack callBack, int productId, int count) {
        getCall(productId, count).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFail();
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                callBack.onFail();
            }
        });
    }

    /**
     * Runs on the calling (background) thread. On failure it returns a Product without URL, whose
     * image then fails to load.
     */
    public static Product getSyncProductList(int productId) {
        try {
            List<Product> products = getCall(productId, 1).execute().body();
            if (products != null && !products.isEmpty()) {
                return products.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Product();
    }

    private static Call<List<Product>> getCall(int productId, int count) {
        return ApiService.getClient().create(ApiClient.class).getListByProductId(TYPE, productId, count);
    }
}
