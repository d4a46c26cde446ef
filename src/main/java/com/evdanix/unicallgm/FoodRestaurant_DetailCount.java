/*
 * Shows one menu item's number, image link, name, price and description in a window sized to part
 * of the screen, and lets the user edit how many to order. The item's fields and its row index
 * arrive as intent extras. Pressing OK writes the typed count into the row at that index in
 * FoodRestaurant_Detail's static mMessageList and refreshes that class's static mAdapter, so both
 * must already be set before this screen opens. The item image is fetched off the UI thread by
 * ImageLoadTask and shown when it arrives.
 */
package com.evdanix.unicallgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FoodRestaurant_DetailCount  extends Activity {

    private static final String TAG = "FoodRestaurant_DetailCount";
    private Context mContext;
    Button   ButtonOK;
    TextView oTextNo;
    TextView oTextURL;
    ImageView oImageURL;
    TextView oTextName;
    TextView oTextPrice;
    TextView oTextDescription;

    String ino;
    String iurl;
    String iname;
    String iprice;
    String idescription;
    String icount;
    /**
     * Row index into FoodRestaurant_Detail.mMessageList; it stays 0 when the intent has no
     * "Position" extra, so the first row is edited.
     */
    int iposition=0;


    EditText oEditCount;



    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foodrestaurantdetailcount);

        Context applicationContext = getApplicationContext( );
        DisplayMetrics dm =applicationContext.getResources( ).getDisplayMetrics( );

        int width = dm.widthPixels;
        // 현재 화면의 비율값 추출
        int height = dm.heightPixels;
        // Window takes 90% of the screen width and 60% of its height, e.g. 1080 x 1920 pixels
        // gives 972 x 1152.
        getWindow().getAttributes().width = (int)(width * 0.9);
        getWindow().getAttributes().height = (int)(height * 0.6);


//***************************************************************************
// String No, String URL, String Name, String Price, String Description, String Count
//***************************************************************************
        Intent intent = getIntent();
        iposition = intent.getIntExtra("Position", 0);
        ino = intent.getStringExtra("No");
        iurl = intent.getStringExtra("URL");
        iname = intent.getStringExtra("Name");
        iprice = intent.getStringExtra("Price");
        idescription = intent.getStringExtra("Description");
        icount = intent.getStringExtra("Count");


        ButtonOK = findViewById(R.id.ButtonView);

        oTextNo = findViewById(R.id.tv_item_No);
        oTextURL = findViewById(R.id.tv_item_URL);
        oImageURL = findViewById(R.id.item_image);
        oTextName = findViewById(R.id.tv_item_Name);
        oTextPrice = findViewById(R.id.tv_item_Price);
        oTextDescription = findViewById(R.id.tv_item_Description);

        oTextNo.setText(ino);
        oTextURL.setText(iurl);
        oTextName.setText(iname);
        oTextPrice.setText(iprice);
        oTextDescription.setText(idescription);


        // Downloads only when a URL was passed and the view has no image yet, so an image already
        // set for the view is kept.
        if (!TextUtils.isEmpty(iurl) && oImageURL.getDrawable()==null) {
            new ImageLoadTask(iurl, oImageURL).execute();
        }


        //*****************************************************
        //주문 갯수
        //*****************************************************
        oEditCount = findViewById(R.id.et_count);
        oEditCount.setText(icount);

        // Focuses the count field and forces the soft keyboard open so the user can type at once.
        oEditCount.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);




        ButtonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is stored as typed, with no numeric check, so an empty field stores an
                // empty string.
                String strEditCount = oEditCount.getText().toString();

                // The shared list is changed outside its adapter, so notifyDataSetChanged is
                // needed for the list screen to redraw the new count.
                FoodRestaurant_Detail.mMessageList.get(iposition).setcount(strEditCount);
                FoodRestaurant_Detail.mAdapter.notifyDataSetChanged();



                finish();
            }
        });
        setTitle("식사 주문수량 입력화면");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Closes without touching the shared list, so the edited count is kept only through OK.
     */
    public void onBackPressed() {
        finish();
    }

    private void showMsg(String strMsg) {
        Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Fetches and decodes the item image on a background thread, then sets it on the given view on
     * the UI thread.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private ImageView imageView;

        public ImageLoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            HttpURLConnection connection = null;
            try {
                URL urlConnection = new URL(url);
                connection = (HttpURLConnection) urlConnection.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                BitmapFactory.Options option = new BitmapFactory.Options();
                // Decodes one pixel in four per side, so an 800 x 600 image becomes 200 x 150 and
                // uses about 1/16 of the memory.
                option.inSampleSize = 4;        // 이미지 사이즈 줄여 놓음.
                Bitmap myBitmap = BitmapFactory.decodeStream(input, null, option);
                return myBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the stream and its socket, after a failure too.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Any failure in connecting or decoding ends here, and onPostExecute then sets a null
            // bitmap, which clears the view.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            imageView.setImageBitmap(result);
        }
    }
}
