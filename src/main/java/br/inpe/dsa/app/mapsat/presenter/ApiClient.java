/*
 * Retrofit interface for fetching lists of products by ID.
 */
package br.inpe.dsa.app.mapsat.presenter;

import br.inpe.dsa.app.mapsat.model.product.Product;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiClient {

    /**
     * The path order is type/numberImages/productId, but listSize is the last parameter. So ("x",
     * 2950, 10) requests "x/10/2950".
     */
    @GET("{type}/{numberImages}/{productId}")
    Call<List<Product>> getListByProductId(@Path("type") String type, @Path("productId") int productId, @Path("numberImages") int listSize);

}
