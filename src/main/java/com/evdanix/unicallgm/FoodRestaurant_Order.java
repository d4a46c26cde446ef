/*
 * Builds an order summary screen: restaurant image, name, description, area and party size from
 * intent extras and shared static values, a list of order notes and a list of ordered dishes with
 * a grand total. Both lists and their adapters are static fields that each onCreate replaces with
 * new instances, so other classes reach whichever screen opened last. The dish adapter draws each
 * row and, on every call, recomputes the grand total from the whole list into m_Total. onCreate
 * then sends two requests with the same payload through the Menu activity's context, and the map
 * button opens AddrGoogleMap with the restaurant name and address.
 */
package com.evdanix.unicallgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FoodRestaurant_Order extends AppCompatActivity  {

    private static final String TAG = "FoodRestaurant_Order";
    private static final int ADDRESS = 1001;
    private static final int RESTAURANT = 1002;


    private Context mContext;
    private ListView mListView;
    private ListView mListViewTip;
    /**
     * Static so other screens can reach the dish list and adapter; each new onCreate replaces
     * both.
     */
    static FoodRestOrderAdapter mAdapter;
    static ArrayList<FoodRestOrderItem> mMessageList;
    static FoodRestOrderTipAdapter mTipAdapter;
    static ArrayList<FoodRestOrderTipItem> mMessageListTip;


    private String Lpeople;
    private String Speople;

    private String RURL;
    private String Rname;
    private String Raddress;
    private String Rdescription;

    TextView m_Area;
    TextView m_People;
    TextView m_Total;

    TextView m_RestName;
    TextView m_Description;
    ImageView m_ImageURL;

    Button m_ButtonMap;

    /**
     * Running sum shared with the row adapter, which resets and rebuilds it on each getView call.
     */
    int total=0;

    /**
     * Groups thousands and drops decimals, e.g. 27000 formats as "27,000" where the locale groups
     * with commas.
     */
    DecimalFormat CalcFormatter = new DecimalFormat("###,###");


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foodrestaurantorder);

        m_Area = findViewById(R.id.tv_area);
        m_People = findViewById(R.id.tv_people);
        m_Total = findViewById(R.id.tv_totalprice);

        m_ImageURL = findViewById(R.id.tv_image);
        m_RestName = findViewById(R.id.tv_item_Name);
        m_Description = findViewById(R.id.tv_item_Description);



        Intent intent = getIntent();
        Lpeople = intent.getStringExtra("RLpeople");
        Speople = intent.getStringExtra("RSpeople");
        RURL = intent.getStringExtra("RURL");
        Rname = intent.getStringExtra("Rname");
        Raddress = intent.getStringExtra("Raddress");
        Rdescription = intent.getStringExtra("Rdescription");

        // The area text comes from the static FoodAddr field of Loading, not from this intent.
        m_Area.setText(Loading.FoodAddr);
        // RURL must be present, since toString is called on it before the task starts.
        new RestImageLoadTask(RURL.toString(), m_ImageURL).execute();
        m_RestName.setText(Rname);
        m_Description.setText(Rdescription);

        // With no child count only the adult count is shown; %S upper-cases its argument, which
        // leaves digits unchanged.
        if (TextUtils.isEmpty(Speople)) {
            m_People.setText(String.format("%S people.", Lpeople));
        } else {
            // Both extras must parse as integers here, e.g. RLpeople "3" and RSpeople "2" give "5
            // people. There is 2 children."
            m_People.setText(String.format("%d people. There is %S children.", Integer.parseInt(Lpeople) + Integer.parseInt(Speople), Speople));
        }



        setTitle("주문표");


        m_ButtonMap = findViewById(R.id.ButtonMap);

        m_ButtonMap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(FoodRestaurant_Order.this, AddrGoogleMap.class);
                // Marks the request as a food place for the map screen, along with the restaurant
                // name and address to show.
                intent.putExtra("Rtype", "food");
                intent.putExtra("Rname", Rname);
                intent.putExtra("Raddress", Raddress);


                startActivity(intent);
            }
        });


        //*****************************************************
        //주문 주의사항
        //*****************************************************
        mListViewTip = findViewById(R.id.lv_messageTip);
        mMessageListTip = new ArrayList<FoodRestOrderTipItem>( );
        // The adapter is bound to the list before the notes are added; they are added within
        // onCreate, before the list is first drawn.
        mTipAdapter = new FoodRestOrderTipAdapter( this, mMessageListTip );
        mListViewTip.setAdapter(mTipAdapter);
        mMessageListTip.clear( );

        mMessageListTip.add(new FoodRestOrderTipItem("고기를 많이 주세요(Please give me a lot of meat)"));
        mMessageListTip.add(new FoodRestOrderTipItem("고수는 넣지 마세요(Do not add coriander.)"));
        mMessageListTip.add(new FoodRestOrderTipItem("후추를 사용하지 마세요(Don't use pepper.)"));



        mListView = findViewById(R.id.lv_message);
        mMessageList = new ArrayList<FoodRestOrderItem>( );
        mAdapter = new FoodRestOrderAdapter( this, mMessageList );
        mListView.setAdapter(mAdapter);
        mMessageList.clear( );

        // Fields are number, image URL, name, price, count and row total; the row total is passed
        // as given, not computed, and each row here equals price times count, e.g. 7000 x 2 =
        // 14000.
        mMessageList.add(new FoodRestOrderItem(null,"http://images.example/testserver/img/ch2.jpg","바지락 칼국수","7000","2", "14000"));
        mMessageList.add(new FoodRestOrderItem(null,"http://images.example/testserver/img/ch3.jpg","매운 돈가스","9000","3","27000"));
        mMessageList.add(new FoodRestOrderItem(null,"http://images.example/testserver/img/ch1.jpg","고등어 구이","11000","1","11000"));
        mMessageList.add(new FoodRestOrderItem(null,"http://images.example/testserver/img/ch3.jpg","갈치조림","9000","1","9000"));
        // Tells the list the data changed after the four rows were added.
        mAdapter.notifyDataSetChanged();

        // Any failure while sending the two requests, including a Menu context that is not yet
        // set, is told to the user and the screen still opens.
        try {
            // Payload is the connection id and the restaurant value from Loading, each followed by
            // a pipe.
            String sendMsg = Menu.connectionId + "|" + Loading.FoodRest + "|";

            ((Menu)Menu.mContext).sendMessageToServer("foodrestaurantorder1", sendMsg);
            ((Menu)Menu.mContext).sendMessageToServer("foodrestaurantorder2", sendMsg);
        } catch (Exception e) {
            showMsg("서버에 전송하지 못했습니다.");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    public void onBackPressed() {
        finish();
    }

    private void showMsg(String strMsg) {
        Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * One dish row held as strings; all but the number must be decimal integers or empty for the
     * adapter to format them.
     */
    public static class FoodRestOrderItem {
            public String lno="";
            public String lURL="";
            public String lname="";
            public String lprice="";
            public String lcount="";
            public String ltprice="";

        public FoodRestOrderItem(String No, String URL, String Name, String Price, String Count, String Tprice) {
                this.lno = No;
                this.lURL = URL;
                this.lname = Name;
                this.lprice = Price;
                this.lcount = Count;
                this.ltprice = Tprice;
            }

            /**
             * Only the count changes; ltprice keeps its old value, so the row total and the grand
             * total are not recomputed from the new count.
             */
            public void setcount(String cnt){
                this.lcount = cnt;
            }

            public String getno(){
                return lno;
            }

            public String getURL(){
                return lURL;
            }

            public String getname() {
                return lname;
            }

            public String getprice() {
                return lprice;
            }

            public String getcount() {
                return lcount;
            }

            public String gettprice() {
                return ltprice;
            }

        }


    /**
     * Inner, not static, so rows can use the activity's CalcFormatter, total and m_Total.
     */
    public class FoodRestOrderAdapter  extends BaseAdapter {

        Context mContext        = null;
        LayoutInflater mLayoutInflater = null;
        private ArrayList<FoodRestOrderItem> m_oData = null;

        public FoodRestOrderAdapter(Context mContext, ArrayList<FoodRestOrderItem> m_oData) {
            this.mContext = mContext;
            this.m_oData = m_oData;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return m_oData.size();
        }

        public Object getItem(int position) {
            return m_oData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a fresh row view on each call rather than reusing convertView, so each call also
         * starts a new image download for that row.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = mLayoutInflater.inflate(R.layout.foodrestaurantorder_item_1, null);

            TextView oTextNo = view.findViewById(R.id.tv_item_No);
            TextView oTextURL = view.findViewById(R.id.tv_item_URL);
            ImageView oImageURL = view.findViewById(R.id.item_image);
            TextView oTextName = view.findViewById(R.id.tv_item_Name);
            TextView oTextPrice = view.findViewById(R.id.tv_item_Price);
            TextView oTextCount = view.findViewById(R.id.tv_item_count);
            TextView oTextTPrice = view.findViewById(R.id.tv_item_TPrice);

            oTextNo.setText(m_oData.get(position).getno());
            oTextURL.setText(m_oData.get(position).getURL());
            oTextName.setText(m_oData.get(position).getname());
            // An empty value leaves the layout's text in place; a non-empty one is parsed and
            // grouped, so it must be a decimal integer.
            if (!TextUtils.isEmpty(m_oData.get(position).getprice())){
                oTextPrice.setText(CalcFormatter.format(Integer.parseInt(m_oData.get(position).getprice())));
            }

            if (!TextUtils.isEmpty(m_oData.get(position).getcount())) {
                oTextCount.setText(CalcFormatter.format(Integer.parseInt(m_oData.get(position).getcount())));
            }

            if (!TextUtils.isEmpty(m_oData.get(position).gettprice())) {
                oTextTPrice.setText(CalcFormatter.format(Integer.parseInt(m_oData.get(position).gettprice())));
            }

            // getView 는 여러 번 불리므로 합계는 전체 목록에서 다시 계산
            total = 0;
            // For the four rows set in onCreate this gives 14000 + 27000 + 11000 + 9000 = 61000,
            // shown as "61,000"; rows with an empty total add nothing.
            for (FoodRestOrderItem item : m_oData) {
                if (!TextUtils.isEmpty(item.gettprice())) {
                    total += Integer.parseInt(item.gettprice());
                }
            }
            m_Total.setText(CalcFormatter.format(total));

            // Reads the URL back from the row's text view; an empty one skips the download and the
            // image stays as the layout defines it.
            if (!TextUtils.isEmpty(oTextURL.getText())) {
                new ImageLoadTask(oTextURL.getText().toString(), oImageURL).execute();
            }


            return view;
        }

        /**
         * Fetches one row's image off the UI thread, decoding it the same way as
         * RestImageLoadTask.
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
                    // One pixel in four per side is kept, so the bitmap holds about 1/16 of the
                    // full image's pixels.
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
                // Reached after any exception, and the row's image is then set to null.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // Runs on the UI thread, on the view this row was built with, even if that view is
                // no longer on screen.
                imageView.setImageBitmap(result);
            }
        }

    }


    /**
     * One order note shown as a single line of text.
     */
    public static class FoodRestOrderTipItem {
        public String ltip="";

        public FoodRestOrderTipItem(String tip) {
            this.ltip = tip;
        }

        public String gettip(){
            return ltip;
        }
    }

    /**
     * Shows each note as its own row, built from a fresh inflated view on each call.
     */
    public class FoodRestOrderTipAdapter  extends BaseAdapter {

        Context mContext        = null;
        LayoutInflater mLayoutInflater = null;
        private ArrayList<FoodRestOrderTipItem> m_oData = null;

        public FoodRestOrderTipAdapter(Context mContext, ArrayList<FoodRestOrderTipItem> m_oData) {
            this.mContext = mContext;
            this.m_oData = m_oData;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return m_oData.size();
        }

        public Object getItem(int position) {
            return m_oData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = mLayoutInflater.inflate(R.layout.foodrestaurantorder_item_2, null);

            TextView oTextTip = view.findViewById(R.id.tv_item_Tip);

            oTextTip.setText(m_oData.get(position).gettip());


            return view;
        }

    }


    /**
     * Loads the restaurant's header image from RURL with the same connect, downsample and
     * null-on-failure steps as the row task.
     */
    public class RestImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private ImageView imageView;

        public RestImageLoadTask(String url, ImageView imageView) {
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
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result from a failed load clears the header image.
            imageView.setImageBitmap(result);
        }
    }



}
