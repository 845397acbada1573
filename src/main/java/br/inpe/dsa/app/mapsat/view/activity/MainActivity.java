package br.inpe.dsa.app.mapsat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.inpe.dsa.app.mapsat.presenter.configurations.ConfigurationPresenter;

/**
 * The launcher: opens the favourite screen of the settings and closes.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent().setClassName(this, new ConfigurationPresenter(this).getFavoriteActivityPackage()));
        finish();
    }
}
