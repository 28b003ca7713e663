/*
 * Fetches the shoes that match either a barcode or a style and colour pair, and shows them in a
 * RecyclerView where tapping a row opens DetailActivity. The criteria and customer name come from
 * the launching intent. searchShoes posts the criteria as a form, and parseJson turns the answer
 * into SearchShoeData rows and a new adapter. The raw answer is kept in jsonShoeList so a
 * recreated screen can rebuild the list without a second request. A non-Success answer closes the
 * screen with a message.
 */
package com.example.hakunamatata.shoesticket.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.hakunamatata.shoesticket.Adapter.SearchShoeAdapter;
import com.example.hakunamatata.shoesticket.CommonFunctions;
import com.example.hakunamatata.shoesticket.ExceptionHandler.ExceptionHandler;
import com.example.hakunamatata.shoesticket.Model.SearchShoeData;
import com.example.hakunamatata.shoesticket.Preferences.SettingsPreference;
import com.example.hakunamatata.shoesticket.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoesListActivity extends AppCompatActivity {

    /**
     * Extra key under which the tapped shoe's ID goes to DetailActivity.
     */
    public static final String KEY_SHOEID = "shoeid";
    private static final String TAG = "ShoesListActivity";
    RecyclerView recyclerSearchShoe;

    String colorID;
    String styleID;
    /**
     * A non-empty barcode selects a barcode search; otherwise styleID and colorID are sent.
     */
    String barcode;

    /**
     * Form field names in the POST body. The IDs from PlaceOrderActivity are sent under the "Code"
     * names.
     */
    private String POSTPARAM_COLORID = "ColorCode";
    private String POSTPARAM_STYLEID = "StyleCode";
    private String POSTPARAM_BARCODE = "ProductBarcode";
    private ProgressDialog mprogress;
    private RequestQueue requestQueue;
    String custName;

    SearchShoeData searchShoeData;
    List<SearchShoeData> searchShoeDataList = new ArrayList<>();
    SearchShoeAdapter searchShoeAdapter;

    /**
     * Raw response of the last search, or "" until one arrives; it is saved with the instance
     * state.
     */
    String jsonShoeList = "";
    public final String KEY_SAVEDJSON = "SAVEDJSON";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ShoesListActivity.this));

        setContentView(R.layout.activity_shoes_list);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mprogress = new ProgressDialog(this);
        mprogress.setCanceledOnTouchOutside(false);
        mprogress.setCancelable(false);
        mprogress.setMessage("Please Wait");
        requestQueue = Volley.newRequestQueue(this);




        Bundle extras = getIntent().getExtras();
        // Without extras the RecyclerView is never set up and no search is sent.
        if(extras!=null){
            custName = extras.getString("custname");
            barcode  = extras.getString("barcode");
            // Keys defined by PlaceOrderActivity, which puts "0" as the colour when none was
            // chosen.
            colorID = extras.getString(PlaceOrderActivity.KEY_COLORID);
            styleID = extras.getString(PlaceOrderActivity.KEY_STYLEID);

            Log.d(TAG, "onCreate: Customer Name from CustomerActivity : "+ custName);
            Log.d(TAG, "onCreate: colorID from PlaceOrderactivity : "+ colorID);
            Log.d(TAG, "onCreate: styleID from PlacerderActivity : "+ styleID);
            Log.d(TAG, "onCreate: barcode from CustomerActivity : "+ barcode);

            recyclerSearchShoe = findViewById(R.id.recyclerSearchShoe);
            CommonFunctions.setVerticalRecyclerView(ShoesListActivity.this,recyclerSearchShoe);

            // A restored instance reuses the saved response instead of repeating the POST.
            // If the save happened before the response arrived, the stored string is "", and
            // the POST is sent again.
            if (savedInstanceState==null || savedInstanceState.getString(KEY_SAVEDJSON).equals("")) {
                searchShoes();
            } else {
                // The string is stored again so a further save still carries the response.
                parseJson(savedInstanceState.getString(KEY_SAVEDJSON));
                jsonShoeList = savedInstanceState.getString(KEY_SAVEDJSON);
            }

        }



    }

    /**
     * Shows the blocking dialog and posts the criteria. The answer's body is parsed and kept; on
     * error only a log line is written and the dialog closes.
     */
    private void searchShoes() {
        mprogress.show();



        StringRequest stringRequest = new StringRequest(Request.Method.POST, SettingsPreference.getIPAddress(ShoesListActivity.this)+"/QuikKixAPP/api/Shoe/SearchShoe", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mprogress.dismiss();
                if(response!=null){

                    parseJson(response);
                    // Stored after parsing, even when parseJson has finished the screen for a
                    // non-Success answer.
                    jsonShoeList = response;

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error.getMessage());
                mprogress.dismiss();
            }
        }){

            @Override
            public String getBodyContentType() {
                // Form encoding makes Volley send the getParams map as key=value pairs.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            // A barcode search takes precedence over style/colour filters
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                // Example: with barcode "" from PlaceOrderActivity, style "5" and colour "0", the
                // body has StyleCode=5 and ColorCode=0. With a barcode, only ProductBarcode is
                // sent.
                if (!barcode.equals("")) {
                    params.put(POSTPARAM_BARCODE, barcode);
                } else {
                    params.put(POSTPARAM_STYLEID, styleID);
                    params.put(POSTPARAM_COLORID, colorID);
                }
                return params;
            }
        };

        requestQueue.add(stringRequest);

    }



    /**
     * Expects "Message" equal to "Success" and a "Data" array of products, each with ten string
     * fields. Every parse appends to searchShoeDataList and attaches a new adapter over the whole
     * list.
     */
    private void parseJson(String response){
        try {
            JSONObject jsonObjectResponse = new JSONObject(response);
            if (jsonObjectResponse.getString("Message").equals("Success")) {
                JSONArray searchJson = jsonObjectResponse.getJSONArray("Data");
                Log.d(TAG, "onResponse: " + searchJson.toString());
                for (int i = 0; i < searchJson.length(); i++) {
                    JSONObject productObject = searchJson.getJSONObject(i);
                    String ID = productObject.getString("ID");
                    String StockCode = productObject.getString("StockCode");
                    String ColorCode = productObject.getString("ColorCode");
                    String StyleCode = productObject.getString("StyleCode");
                    String SizeID = productObject.getString("SizeID");
                    String ShoeName = productObject.getString("ShoeName");
                    String StyleName = productObject.getString("StyleName");
                    String ColorName = productObject.getString("ColorName");
                    String Size = productObject.getString("Size");
                    String Quantity = productObject.getString("Quantity");
                    // The constructor takes StyleCode, SizeID, then ColorCode, an order that
                    // differs from how the fields are read.
                    searchShoeData = new SearchShoeData(ID, StockCode, StyleCode, SizeID, ColorCode, ShoeName, StyleName, ColorName, Size, Quantity);
                    searchShoeDataList.add(searchShoeData);
                }

                // Each row click passes the shoe ID and customer name on to DetailActivity.
                searchShoeAdapter = new SearchShoeAdapter(ShoesListActivity.this, searchShoeDataList, new SearchShoeAdapter.MyClickListner() {
                    @Override
                    public void onClick(String shoeID) {
                        Intent detailIntent = new Intent(ShoesListActivity.this,DetailActivity.class);
                        detailIntent.putExtra(KEY_SHOEID,shoeID);
                        detailIntent.putExtra("custname", custName);
                        startActivity(detailIntent);
                    }
                });
                recyclerSearchShoe.setAdapter(searchShoeAdapter);
                // The list is made visible only after a successful parse.
                recyclerSearchShoe.setVisibility(View.VISIBLE);

            }else {
                // finish() only schedules the close, so the toast after it still appears.
                finish();
                Toast.makeText(ShoesListActivity.this, "No product found", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the raw string is saved; the rows are rebuilt by parseJson on recreation.
        outState.putString(KEY_SAVEDJSON,jsonShoeList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No late answer may dismiss the dialog of this destroyed screen.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_placeorder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both the up arrow and the cancel item from menu_placeorder close the screen.
        switch(id){
            case android.R.id.home:
              finish();
                break;
            case R.id.item_cancel:
                finish();
                break;
           
        }
        return super.onOptionsItemSelected(item);
    }
}
