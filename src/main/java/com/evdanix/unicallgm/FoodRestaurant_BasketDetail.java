/*
 * Shows an order sheet as two lists, ordered menu lines and selectable request notes, and passes
 * the user on to the order screen. onCreate binds both static lists to their adapters, clears
 * them, and sends two server requests keyed to the current connection and restaurant. Nothing in
 * this class adds rows, so rows reach the lists only through the static fields. Tapping a note
 * flips its flag and redraws the list. The button sends the flagged notes to the server, then
 * starts FoodRestaurant_Order with the six extras this screen received, under the same keys.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

public class FoodRestaurant_BasketDetail extends AppCompatActivity {

    private ListView mListView;
    private ListView mListViewTip;

    Button ButtonView;
    /**
     * These six hold the extras read in onCreate and are passed on unchanged to the order screen;
     * a missing extra stays null and is forwarded as null.
     */
    private String Lpeople;
    private String Speople;
    private String RURL;
    private String Rname;
    private String Raddress;
    private String Rdescription;

    private static final String TAG = "FoodRestaurant_BasketDetail";
    public Context mContext;
    /**
     * Static, so they belong to the class rather than to one screen: each onCreate replaces them
     * with new empty lists and adapters, and they point at those of the screen created last.
     */
    static ArrayList<FoodRestBasketDetailItem> mMessageList;
    static FoodRestBasketDetailAdapter mAdapter;
    static ArrayList<FoodRestBasketTipItem> mMessageListTip;
    static FoodRestBasketTipAdapter mTipAdapter;
    /**
     * Groups thousands for the price, count and line-total columns, with no fraction digits: 12000
     * shows as 12,000 where the locale's grouping mark is a comma.
     */
    DecimalFormat CalcFormatter = new DecimalFormat ("###,###");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foodrestaurantbasketdetail);
        mContext = this;

        setTitle("주문표 보기");

        Intent intent = getIntent();
        Lpeople = intent.getStringExtra("RLpeople");
        Speople = intent.getStringExtra("RSpeople");
        RURL = intent.getStringExtra("RURL");
        Rname = intent.getStringExtra("Rname");
        Raddress = intent.getStringExtra("Raddress");
        Rdescription = intent.getStringExtra("Rdescription");

        ButtonView = findViewById(R.id.ButtonView);

        ButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The message is the connection id and restaurant, then one field per checked
                // note, each ending in '|'. With notes A, B and C and only B checked, B| follows
                // the prefix; with none checked, only the prefix is sent.
                String data = Menu.connectionId + "|" + Loading.FoodRest + "|";

                // 체크된 요청사항만 전송
                for(int i=0; i< mMessageListTip.size(); i++) {
                    if(mMessageListTip.get(i).lcheck){
                        data += mMessageListTip.get(i).ltip + '|';
                    }
                }

                ((Menu) Menu.mContext).sendMessageToServer("foodrestauranttip", data);

                // The note message is sent before the order screen starts, and this screen stays
                // beneath it because finish is not called.
                Intent intent = new Intent(FoodRestaurant_BasketDetail.this, FoodRestaurant_Order.class);

                intent.putExtra("RLpeople", Lpeople);
                intent.putExtra("RSpeople", Speople);
                intent.putExtra("RURL", RURL);
                intent.putExtra("Rname", Rname);
                intent.putExtra("Raddress", Raddress);
                intent.putExtra("Rdescription", Rdescription);

                startActivity(intent);

            }

        });

        mListViewTip = findViewById(R.id.lv_messageTip);

        // A new list and adapter are made on every onCreate, so checked flags from an earlier
        // visit do not carry over.
        mMessageListTip = new ArrayList<FoodRestBasketTipItem>();
        mTipAdapter = new FoodRestBasketTipAdapter(FoodRestaurant_BasketDetail.this, mMessageListTip);
        mListViewTip.setAdapter(mTipAdapter);

        // << this just for refresh data >>
        mMessageListTip.clear();
        mTipAdapter.notifyDataSetChanged();

        mListView = findViewById(R.id.lv_message);

        mMessageList = new ArrayList<FoodRestBasketDetailItem>();
        mAdapter = new FoodRestBasketDetailAdapter(FoodRestaurant_BasketDetail.this, mMessageList);
        mListView.setAdapter(mAdapter);

        // << this just for refresh data >>
        mMessageList.clear();

        String data;

        // Both requests share one message of connection id and restaurant. If either send throws,
        // including when Menu.mContext is not a Menu, the rest of the block is skipped and a short
        // toast is shown instead.
        try {
            data = Menu.connectionId + "|" + Loading.FoodRest + "|";
            ((Menu) Menu.mContext).sendMessageToServer("foodrestaurantbasketdetailview1", data);
            ((Menu) Menu.mContext).sendMessageToServer("foodrestaurantbasketdetailview2", data);
        } catch (Exception e) {
            showMsg("서버에 전송하지 못했습니다.");
        }

        // Taps on a menu line do nothing; only note rows react to taps.
        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        };

        mListView.setOnItemClickListener(mItemClickListener);

        AdapterView.OnItemClickListener mTipItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's flag, not the CheckBox widget, is what the button reads when it
                // builds the message, and getView rebuilds each CheckBox from this flag on redraw.
                mMessageListTip.get(position).lcheck = !mMessageListTip.get(position).lcheck;
                mTipAdapter.notifyDataSetChanged();
            }
        };

        mListViewTip.setOnItemClickListener(mTipItemClickListener);

        // Redraws the menu list after it was cleared above, so it starts empty on screen.
        mAdapter.notifyDataSetChanged();

    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // Adapter
    public class FoodRestBasketTipAdapter extends BaseAdapter {
        Context mContext = null;
        LayoutInflater mLayoutInflater = null;

        private ArrayList<FoodRestBasketTipItem> m_oData = null;

        public FoodRestBasketTipAdapter(Context context, ArrayList<FoodRestBasketTipItem> data) {

            mContext = context;
            m_oData = data;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return m_oData.size();
        }

        @Override
        public Object getItem(int position) {
            return m_oData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so no state from another row
            // can remain; the checkbox and text are set from the item at position.
            View view = mLayoutInflater.inflate(R.layout.foodrestaurantbasketdetail_item_2, null);

            // CheckBox
            CheckBox lcheck = view.findViewById(R.id.checkbox);
            TextView ltip = view.findViewById(R.id.tv_item_Tip);

            lcheck.setChecked(m_oData.get(position).getcheck());
            ltip.setText(m_oData.get(position).gettip());

            return view;
        }

    }

    /**
     * One request note: ltip is the text sent to the server and lcheck says whether it is
     * included. Both fields are public, and the tap handler changes lcheck directly rather than
     * through setcheck.
     */
    public static class FoodRestBasketTipItem {
        public boolean lcheck;
        public String ltip;

        public FoodRestBasketTipItem(boolean lcheck, String ltip) {
            this.lcheck = lcheck;
            this.ltip = ltip;
        }

        public void setcheck(boolean lcheck) {
            this.lcheck = lcheck;
        }

        public boolean getcheck() {
            return lcheck;
        }

        public String gettip() {
            return ltip;
        }

    }

    // Adapter
    public class FoodRestBasketDetailAdapter extends BaseAdapter {
        Context mContext = null;
        LayoutInflater mLayoutInflater = null;

        private ArrayList<FoodRestBasketDetailItem> m_oData = null;

        public FoodRestBasketDetailAdapter(Context context, ArrayList<FoodRestBasketDetailItem> data) {

            mContext = context;
            m_oData = data;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return m_oData.size();
        }

        @Override
        public Object getItem(int position) {
            return m_oData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call. Price, count and line total must each be empty
            // or an int string: an empty one leaves its field blank, and a value is parsed and
            // grouped, so "12000" shows as 12,000.
            View view = mLayoutInflater.inflate(R.layout.foodrestaurantbasketdetail_item_1, null);

            // View
            TextView oTextNo = view.findViewById(R.id.tv_item_No);
            TextView oTextURL = view.findViewById(R.id.tv_item_URL);
            ImageView oImageURL = view.findViewById(R.id.item_image);
            TextView oTextRestName = view.findViewById(R.id.tv_item_Restname);
            TextView oTextName = view.findViewById(R.id.tv_item_Name);
            TextView oTextPrice = view.findViewById(R.id.tv_item_Price);
            TextView oTextCount = view.findViewById(R.id.tv_item_count);
            TextView oTextTPrice = view.findViewById(R.id.tv_item_TPrice);

            oTextNo.setText(m_oData.get(position).getno());
            oTextURL.setText(m_oData.get(position).getURL());
            oTextRestName.setText(m_oData.get(position).getrestname());
            oTextName.setText(m_oData.get(position).getname());
            if(!TextUtils.isEmpty(m_oData.get(position).getprice())){
                oTextPrice.setText(CalcFormatter.format(Integer.parseInt(m_oData.get(position).getprice())));
            }

            if(!TextUtils.isEmpty(m_oData.get(position).getcount())){
                oTextCount.setText(CalcFormatter.format(Integer.parseInt(m_oData.get(position).getcount())));
            }

            if(!TextUtils.isEmpty(m_oData.get(position).gettprice())){
                oTextTPrice.setText(CalcFormatter.format(Integer.parseInt(m_oData.get(position).gettprice())));
            }

            // The URL is read back from the text view just filled, and a download starts only when
            // it is not empty. Each call starts its own task, so redrawing a row fetches its image
            // again.
            String URL = oTextURL.getText().toString();

            if(!TextUtils.isEmpty(oTextURL.getText())) {
                FoodRestBasketDetailAdapter.ImageLoadTask task = new ImageLoadTask(URL, oImageURL);
                task.execute();
            }

            return view;

        }

        /**
         * Downloads one image off the main thread and puts it into the given view when done.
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

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a quarter of the width and height, one sixteenth of the pixels:
                    // an 800 by 600 image comes out 200 by 150.
                    options.inSampleSize = 4;

                    Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                    return bitmap;

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream and its socket, after a failure too.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Any failure, whether in the URL, the connection or the decoding, reaches here,
                // and the task returns null.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {

                super.onPostExecute(result);
                // Runs on the main thread; a null result from a failed load leaves the view with
                // no image.
                imageView.setImageBitmap(result);
            }
        }

    }

    /**
     * One ordered menu line, with every field a string as received. The constructor takes the
     * restaurant name before the URL, which differs from the field order, so arguments go by
     * position.
     */
    public static class FoodRestBasketDetailItem {
        public String lno;
        public String lURL;
        public String lrestname;
        public String lname;
        public String lprice;
        public String lcount;

        public String ltprice;

        public FoodRestBasketDetailItem(String lno, String lrestname, String lURL, String lname, String lprice, String lcount, String ltprice) {
            this.lno = lno;
            this.lURL = lURL;
            this.lrestname = lrestname;
            this.lname = lname;
            this.lprice = lprice;
            this.lcount = lcount;
            this.ltprice = ltprice;

        }

        public void setcount(String lcount) {
            this.lcount = lcount;
        }

        public String getno() {
            return lno;
        }

        public String getURL() {
            return lURL;
        }

        public String getrestname() {
            return lrestname;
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
}
