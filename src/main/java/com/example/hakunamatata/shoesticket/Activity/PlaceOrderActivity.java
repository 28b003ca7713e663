/*
 * Lets the user pick a style and, optionally, a colour from two spinners filled by the server,
 * then opens ShoesListActivity with the chosen IDs. On a fresh start onCreate sends two GET
 * requests. After recreation it reparses the raw JSON kept in the saved state instead. Each
 * response is stored as a string and handed to a parse method, which fills a data list and the
 * matching spinner labels. The customer name received in the intent is passed on to the next
 * screen.
 */
package com.example.hakunamatata.shoesticket.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.hakunamatata.shoesticket.ExceptionHandler.ExceptionHandler;
import com.example.hakunamatata.shoesticket.Model.ColorCodeData;
import com.example.hakunamatata.shoesticket.Model.StyleCodeData;
import com.example.hakunamatata.shoesticket.Preferences.SettingsPreference;
import com.example.hakunamatata.shoesticket.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderActivity extends AppCompatActivity {

    private static final String TAG = "PlaceOrderActivity";

    private Button btnSearchProduct;

    private ProgressDialog mprogress;
    private RequestQueue requestQueue;

    private MaterialSpinner spinnerStyleCode;
    private MaterialSpinner spinnerColorCode;

    /**
     * Extra keys for the chosen style and colour IDs; ShoesListActivity reads the same constants.
     */
    public static final String KEY_STYLEID = "SID";
    public static final String KEY_COLORID = "CID";
    /**
     * Received under "custname" and forwarded unchanged to ShoesListActivity.
     */
    private String custName = "";

    private ColorCodeData colorCodeData;
    private StyleCodeData styleCodeData;

    /**
     * Scratch fields that each parsed entry overwrites, so after parsing they hold the last
     * entry's values.
     */
    private String styleID, stylename, stylecode;
    private String colorID, colorName, colorCode;

    /**
     * Raw text of the last successful response, or "" until one arrives; onSaveInstanceState
     * stores these strings.
     */
    private String jsonStyleCode = "";
    private String jsonColorCode = "";

    private String KEY_SAVEDSTYLE = "STYLECODE";
    private String KEY_SAVEDCOLOR = "COLORCODE";

    /**
     * Parsed entries in server order, one per spinner label after the placeholder.
     */
    private List<StyleCodeData> styleCodeDatas = new ArrayList<>();
    private List<ColorCodeData> colorCodeDatas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(PlaceOrderActivity.this));
        setContentView(R.layout.activity_place_order);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            // Bundle.getString gives null when the key is absent, and that value is then forwarded
            // as is.
            custName = bundle.getString("custname");
        }

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        spinnerStyleCode = findViewById(R.id.spinnerStyleCode);
        spinnerColorCode = findViewById(R.id.spinnerColorCode);

        btnSearchProduct = findViewById(R.id.btnSearchProduct);
        // The dialog cannot be dismissed by the user; only the request callbacks close it.
        mprogress = new ProgressDialog(this);
        mprogress.setMessage("Please wait");
        mprogress.setCanceledOnTouchOutside(false);
        mprogress.setCancelable(false);
        requestQueue = Volley.newRequestQueue(this);

        // On recreation the spinners are rebuilt from the saved raw JSON instead of being fetched
        // again. If a request had not finished before the save, the stored string is "", so
        // parsing throws inside the catch and that request is sent again.
        if (savedInstanceState != null) {
            // Parsing reads the saved string directly, and the field is assigned afterwards so a
            // later save stores the same text again.
            parseStyleCode(savedInstanceState.getString(KEY_SAVEDSTYLE));
            parseColorCode(savedInstanceState.getString(KEY_SAVEDCOLOR));
            jsonStyleCode = savedInstanceState.getString(KEY_SAVEDSTYLE);
            jsonColorCode = savedInstanceState.getString(KEY_SAVEDCOLOR);
            if (jsonStyleCode.equals("")) {
                getStyleCode();
            }
            if (jsonColorCode.equals("")) {
                getColorCode();
            }
        } else {
            // The dialog is shown only on a fresh start; both requests share it, so the first
            // answer or error closes it.
            mprogress.show();
            getStyleCode();
            getColorCode();
        }

        btnSearchProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A style is required while the colour is optional; with no style chosen the user
                // only gets a toast.
                if (spinnerStyleCode.getSelectedIndex() != 0) {

                    // "0" means no colour filter
                    String cID = "0";
                    // Spinner index 0 is the "Select ..." placeholder, so data lists are offset by one
                    String sID = styleCodeDatas.get(spinnerStyleCode.getSelectedIndex() - 1).getID();

                    if (spinnerColorCode.getSelectedIndex() != 0) {
                        cID = colorCodeDatas.get(spinnerColorCode.getSelectedIndex() - 1).getColorID();
                    }

                    Log.d(TAG, "onClick: ColorID : " + cID + " StyleID : " + sID);

                    Intent startShoeIntent = new Intent(PlaceOrderActivity.this, ShoesListActivity.class);
                    startShoeIntent.putExtra(KEY_COLORID, cID);
                    startShoeIntent.putExtra(KEY_STYLEID, sID);
                    // An empty barcode makes ShoesListActivity search by style and colour.
                    startShoeIntent.putExtra("barcode", "");
                    startShoeIntent.putExtra("custname", custName);
                    startActivity(startShoeIntent);
                } else {
                    Toast.makeText(PlaceOrderActivity.this, "Please select style name and color name", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Fetches all styles with a GET to the server address from SettingsPreference. A successful
     * answer is kept as raw text and parsed into the style spinner.
     */
    private void getStyleCode() {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, SettingsPreference.getIPAddress(this) + "/QuikKixAPP/api/Shoe/GetAllStyleCode", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                // Dismissed before the null check, so the dialog closes whatever the body holds.
                mprogress.dismiss();
                if (response != null) {
                    // Storing the text is what lets a recreated screen skip this request.
                    jsonStyleCode = response.toString();
                    parseStyleCode(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error.getMessage());
                // On failure jsonStyleCode stays "", so a recreated screen sends the request
                // again.
                mprogress.dismiss();
            }
        });

        // The screen's one request queue, stopped when the screen is destroyed.
        requestQueue.add(jsObjRequest);
    }

    /**
     * Same flow as getStyleCode but for colours, filling jsonColorCode and the colour spinner.
     */
    private void getColorCode() {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, SettingsPreference.getIPAddress(this) + "/QuikKixAPP/api/Shoe/GetAllColorCodes", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                mprogress.dismiss();
                if (response != null) {

                    jsonColorCode = response.toString();
                    parseColorCode(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error.getMessage());
                mprogress.dismiss();
            }
        });

        requestQueue.add(jsObjRequest);
    }

    /**
     * Expects an object whose "Message" is "Success" and whose "Data" array holds objects with
     * "ID", "StyleName" and "StyleCode". For two entries the spinner gets ["Select Style", name1,
     * name2], and the list gets two StyleCodeData items in that order.
     */
    void parseStyleCode(String stringJSON) {

        ArrayList<String> styleCodeArrayList = new ArrayList<>();
        styleCodeArrayList.add(0, "Select Style");
        JSONObject response = null;
        try {

            response = new JSONObject(stringJSON);
            // Any other message leaves the spinner and list as they were.
            if (response.getString("Message").equals("Success")) {

                JSONArray styleCodeJson = response.getJSONArray("Data");
                Log.d(TAG, "onResponse: Style Code Json : " + styleCodeJson.toString());
                for (int i = 0; i < styleCodeJson.length(); i++) {
                    JSONObject styleCodeObject = styleCodeJson.getJSONObject(i);
                    styleID = styleCodeObject.getString("ID");
                    stylename = styleCodeObject.getString("StyleName");
                    stylecode = styleCodeObject.getString("StyleCode");
                    Log.d(TAG, "onResponse: StyleID : " + styleID);
                    Log.d(TAG, "onResponse: StyleName : " + stylename);
                    Log.d(TAG, "onResponse: StyleCode : " + stylecode);

                    styleCodeData = new StyleCodeData(styleID, stylecode, stylename);
                    styleCodeDatas.add(styleCodeData);
                    // The label for entry i lands at spinner index i + 1, which the click handler
                    // relies on.
                    styleCodeArrayList.add(stylename);
                }
                // Items are set only after the whole array is read.
                spinnerStyleCode.setItems(styleCodeArrayList);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors parseStyleCode for colours, reading "ID", "ColorCode" and "ColorName" from each
     * element of "Data".
     */
    void parseColorCode(String stringJSON) {
        ArrayList<String> colorCodeArrayList = new ArrayList<>();
        colorCodeArrayList.add(0, "Select Color");
        JSONObject response = null;
        try {
            response = new JSONObject(stringJSON);
            if (response != null && response.getString("Message").equals("Success")) {
                JSONArray colorCodeJson = response.getJSONArray("Data");
                Log.d(TAG, "onResponse: Color Code Json : " + colorCodeJson.toString());
                for (int i = 0; i < colorCodeJson.length(); i++) {
                    JSONObject colorCodeObject = colorCodeJson.getJSONObject(i);
                    colorID = colorCodeObject.getString("ID");
                    colorCode = colorCodeObject.getString("ColorCode");
                    colorName = colorCodeObject.getString("ColorName");
                    Log.d(TAG, "onResponse: ColorID : " + colorID);
                    Log.d(TAG, "onResponse: ColorCode : " + colorCode);
                    Log.d(TAG, "onResponse: ColorName : " + colorName);

                    // The constructor takes ID, code, then name, which is not the order the keys
                    // are read.
                    colorCodeData = new ColorCodeData(colorID, colorCode, colorName);
                    colorCodeDatas.add(colorCodeData);
                    colorCodeArrayList.add(colorName);

                }
                spinnerColorCode.setItems(colorCodeArrayList);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SAVEDSTYLE, jsonStyleCode);
        outState.putString(KEY_SAVEDCOLOR, jsonColorCode);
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
        // Both the up arrow and the cancel item close the screen; super is still called
        // afterwards.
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
