/*
 * Tests ProductPresenter's product lists against files served from the temporary folder. ask wraps
 * the asynchronous getProductList: its callback appends the list on success or null on failure,
 * and waitFor runs the main looper until one answer arrives. getSyncProductList is called directly
 * and returns a single Product.
 */
package br.inpe.dsa.app.mapsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.inpe.dsa.app.mapsat.model.product.Product;
import br.inpe.dsa.app.mapsat.model.product.ProductCallBack;
import br.inpe.dsa.app.mapsat.presenter.WebService.ProductPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProductPresenterTest extends AppTest {

    /**
     * The answer to one asynchronous request: the list, or null after onFail.
     */
    private List<List<Product>> ask(int productId, int count) throws Exception {
        // A list rather than a variable, because the anonymous callback can only touch an
        // effectively final reference; empty also tells "no answer yet" apart from a null answer.
        List<List<Product>> answers = new ArrayList<>();
        ProductPresenter.getProductList(new ProductCallBack() {
            @Override
            public void onSuccess(List<Product> products) {
                answers.add(products);
            }

            @Override
            public void onFail() {
                answers.add(null);
            }
        }, productId, count);
        waitFor(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void listsTheNewestProductsNewestFirst() throws Exception {
        // The files are 30, 20 and 10 minutes old, so asking for 2 must return the 10-minute file
        // and then the 20-minute one, leaving out the oldest.
        image(5388, 0, 30);
        File middle = image(5388, 0, 20);
        File newest = image(5388, 0, 10);

        List<Product> products = ask(5388, 2).get(0);
        assertEquals(2, products.size());
        assertTrue(products.get(0).getUrl().endsWith(newest.getName()));
        assertTrue(products.get(1).getUrl().endsWith(middle.getName()));
        // Both times are divided by 60000, so only the minute has to match and seconds or
        // milliseconds are ignored.
        assertEquals(newest.lastModified() / 60000, products.get(0).getFileDate().getTime() / 60000);
        assertEquals("5388/" + newest.getName(), products.get(0).getFilePath());
    }

    @Test
    public void unknownProductFailsAndAProductWithoutFilesIsAnEmptyList() throws Exception {
        // 9721 has a folder without files and answers with an empty list; 1234 has no folder and
        // goes to onFail.
        new File(data.getRoot(), "9721").mkdirs();

        assertNull(ask(1234, 1).get(0));
        assertTrue(ask(9721, 1).get(0).isEmpty());
    }

    @Test
    public void syncListGivesTheNewestProductOrOneWithoutUrl() throws Exception {
        image(4960, 0, 20);
        File newest = image(4960, 0, 10);

        assertTrue(ProductPresenter.getSyncProductList(4960).getUrl().endsWith(newest.getName()));
        // An unknown product still yields a Product object, with a null URL and date rather than a
        // null result.
        Product missing = ProductPresenter.getSyncProductList(1234);
        assertNull(missing.getUrl());
        assertNull(missing.getFileDate());
    }
}
