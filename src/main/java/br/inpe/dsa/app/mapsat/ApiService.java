/*
 * Builds a Retrofit client that sends requests to the ServerLink.CWS base URL and parses JSON with
 * Gson, over an OkHttp client with 10-second connect and read timeouts.
 */
package br.inpe.dsa.app.mapsat;

import br.inpe.dsa.app.mapsat.model.ServerLink;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiService {
  /**
   * Each call builds a new OkHttpClient and Retrofit, and nothing is cached between calls.
   */
  public static Retrofit getClient() {

    OkHttpClient httpClient = new OkHttpClient.Builder()
        .readTimeout(10, TimeUnit.SECONDS)
        .connectTimeout(10, TimeUnit.SECONDS).build();

    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(ServerLink.CWS)
        .addConverterFactory(GsonConverterFactory.create())
        .client(httpClient)
        .build();

    return retrofit;
  }

}
