/*
 * Shows the shoe ID and customer name carried as Intent extras, each filled into a formatted
 * string resource, below a toolbar used as the action bar. The crash handler is set before the
 * layout is inflated, so a failure while inflating is logged under this screen's class name.
 */
package com.example.hakunamatata.shoesticket.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.example.hakunamatata.shoesticket.ExceptionHandler.ExceptionHandler;
import com.example.hakunamatata.shoesticket.R;

/**
 * Shows the shoe ID and the customer name that ShoesListActivity hands on.
 */
public class DetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler each time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(DetailActivity.this));
        setContentView(R.layout.activity_detail);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        String shoeID = getIntent().getStringExtra(ShoesListActivity.KEY_SHOEID);
        String custName = getIntent().getStringExtra("custname");
        ((TextView) findViewById(R.id.txtShoeID)).setText(getString(R.string.detail_shoe_id, shoeID));
        ((TextView) findViewById(R.id.txtCustName)).setText(getString(R.string.detail_customer, custName));
    }
}
