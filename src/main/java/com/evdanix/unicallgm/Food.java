/*
 * Gathers a travel region, a restaurant and two head counts for a meal order, using picker screens
 * for the region and the restaurant. FoodAddress and FoodRestaurant are started for a result, and
 * onActivityResult writes the returned text into the matching TextView. ButtonType records which
 * button opened the region picker. If the restaurant or basket button is pressed before a region
 * is chosen, the region picker runs first and its result then carries on to the screen that was
 * asked for. The two head-count fields accept only digits, through CustomInputFilter.
 */
package com.evdanix.unicallgm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Pattern;

public class Food extends AppCompatActivity {

    Button ButtonView;
    Button ButtonRestOrderView;
    Button ButtonRestaurant;
    Button ButtonAddress;

    TextView d_Address;
    TextView d_Restaurant;
    TextView d_LPeople;
    TextView d_SPeople;

    private static final String TAG = "Food";

    private Context mContext;

    /**
     * Pending action after a region pick: 0 none, 1 open the restaurant picker, 2 open the basket.
     * Each button sets it, and a RESULT_OK region reply resets it to 0; a cancelled pick leaves it
     * as it was until the next button press.
     */
    int ButtonType = 0;

    /**
     * Request codes that let onActivityResult tell a region result from a restaurant result.
     */
    private static final int ADDRESS = 1001;
    private static final int RESTAURANT = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food);

        ButtonView = findViewById(R.id.ButtonView);
        ButtonRestOrderView = findViewById(R.id.ButtonRestOrderView);
        ButtonRestaurant = findViewById(R.id.ButtonRestaurant);
        ButtonAddress = findViewById(R.id.ButtonAddress);

        d_Address = findViewById(R.id.d_address);
        d_Restaurant = findViewById(R.id.d_restaurant);
        d_LPeople = findViewById(R.id.d_Lpeople);
        // Each count field has its filter array replaced with the digits-only filter.
        d_LPeople.setFilters(new InputFilter[]{new CustomInputFilter()});
        d_SPeople = findViewById(R.id.d_Speople);
        d_SPeople.setFilters(new InputFilter[]{new CustomInputFilter()});

        ButtonAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonType = 0;
                Intent intentAddr = new Intent(Food.this, FoodAddress.class);
                startActivityForResult(intentAddr, ADDRESS);
            }
        });

        ButtonRestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonType = 1;
                // A region is required first. With none chosen, the region picker opens, and
                // ButtonType 1 makes onActivityResult open the restaurant picker afterwards.
                if (TextUtils.isEmpty(d_Address.getText().toString())) {
                    showMsg("여행지역을 선택해주세요.");
                    Intent intentAddr = new Intent(Food.this, FoodAddress.class);
                    startActivityForResult(intentAddr, ADDRESS);
                } else {
                    Intent intentRest = new Intent(Food.this, FoodRestaurant.class);
                    startActivityForResult(intentRest, RESTAURANT);
                }
            }
        });

        ButtonRestOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonType = 2;
                // Same region check as the restaurant button, but ButtonType 2 leads to the basket
                // once a region comes back.
                if (TextUtils.isEmpty(d_Address.getText().toString())) {
                    showMsg("여행지역을 선택해주세요.");
                    Intent intentAddr = new Intent(Food.this, FoodAddress.class);
                    startActivityForResult(intentAddr, ADDRESS);
                } else {
                    // The basket is started without waiting for a result; both counts are passed
                    // as strings under RLpeople and RSpeople and may be empty, since nothing
                    // checks them.
                    Intent intentRestBas = new Intent(Food.this, FoodRestaurant_Basket.class);
                    intentRestBas.putExtra("RLpeople", d_LPeople.getText().toString());
                    intentRestBas.putExtra("RSpeople", d_SPeople.getText().toString());
                    startActivity(intentRestBas);
                }

            }
        });

        ButtonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Food.this);
                builder.setTitle("알림");
                builder.setMessage("하시겠습니까?");
                builder.setCancelable(true);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });


        setTitle("가이드톡 - 식사주문하기");
    }

    @Override
    protected void onDestroy() {


        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Filter on the count fields: inserted text that holds any non-digit is dropped entirely and a
     * toast is shown, while empty text passes so deletions still work.
     */
    protected class CustomInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[0-9]+$");
            // Typing "7" matches ^[0-9]+$ and is kept; pasting "12a" fails the match, so nothing
            // is inserted, not even the "12".
            if (source.equals("") || ps.matcher(source).matches()) {
                return source;
            }
            Toast.makeText(getApplicationContext(), "Only numbers can be entered!!", Toast.LENGTH_LONG).show();
            return "";
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK replies change the screen; any other result code just reaches the break.
        switch (requestCode){

            case ADDRESS:
                if(resultCode == RESULT_OK){
                    // The text is the "country|city" string built by FoodAddress, for example
                    // "Japan|Osaka". It is shown unchanged and also copied into Loading.FoodAddr.
                    d_Address.setText(data.getStringExtra("result"));
                    Loading.FoodAddr = data.getStringExtra("result");

                    // Carries on with the action that was waiting for a region, then clears
                    // ButtonType so that a later pick started from the address button opens
                    // nothing more.
                    switch (ButtonType){
                        case 1:
                            Intent intentRest = new Intent(Food.this, FoodRestaurant.class);
                            startActivityForResult(intentRest, RESTAURANT);

                            ButtonType = 0;
                            break;

                        case 2:
                            Intent intentRestBas = new Intent(Food.this, FoodRestaurant_Basket.class);
                            intentRestBas.putExtra("RLpeople", d_LPeople.getText().toString());
                            intentRestBas.putExtra("RSpeople", d_SPeople.getText().toString());
                            startActivity(intentRestBas);

                            ButtonType = 0;
                            break;

                        default:
                            ButtonType = 0;
                            break;
                    }

                }
                break;

            case RESTAURANT:
                if(resultCode == RESULT_OK){
                    // The restaurant picker's result text replaces whatever restaurant was shown
                    // before.
                    d_Restaurant.setText(data.getStringExtra("result"));
                }
                break;

                default:
                    break;

        }

    }

}
