/*
 * Shows the user's food basket in a ListView and lets them delete checked orders or open an order
 * screen for one restaurant. onCreate reads two people counts from the intent, creates a new
 * static list, and sends a "foodrestaurantbasketview" request through the Menu activity. This
 * class adds no items itself; the list and adapter are static fields reached without an instance.
 * Tapping a row toggles its check flag in the model. The delete button counts checked rows, asks
 * for confirmation, sends a "foodrestaurantbasketdelete" message listing them and then asks for
 * the basket again. Each row's order button opens FoodRestaurant_BasketDetail with the people
 * counts and that row's fields, and row images load through ImageLoadTask.
 */
package com.evdanix.unicallgm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class FoodRestaurant_Basket extends AppCompatActivity {
    private static final String TAG ="FoodRestaurant_Basket";
    public Context mContext = null;
    Button ButtonDelete;
    /**
     * Read from the "RLpeople" and "RSpeople" extras and only passed on to the detail screen;
     * getStringExtra gives null when an extra is missing.
     */
    private String Lpeople;
    private String Speople;
    /**
     * Groups thousands with commas: 12000 formats as "12,000" and 1500000 as "1,500,000".
     */
    DecimalFormat CalcFormatter = new DecimalFormat("###,###");

    private ListView mListView;
    /**
     * Static, so the adapter and list can be reached without an instance; both are replaced on
     * every onCreate.
     */
    static FoodRestBasketAdapter mAdapter;
    static ArrayList<FoodRestBasketItem> mMessageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foodrestaurantbasket);

        mContext = this;
        setTitle("식사 주문바구니 보기");

        Intent intent = getIntent();
        Lpeople = intent.getStringExtra("RLpeople");
        Speople = intent.getStringExtra("RSpeople");

        ButtonDelete = findViewById(R.id.ButtonDelete);
        ButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts checked rows regardless of their count field; that total is what the
                // dialog shows.
                int count = 0;
                for (int i = 0; i < mMessageList.size(); i++) {
                    Log.d(TAG, "check_999 : " + mMessageList.get(i).lcheck + " / " + mMessageList.get(i).lrestname + " / " + mMessageList.get(i).lcount);
                    if (mMessageList.get(i).getcheck()) {
                        count++;
                    }
                }

                // With no checked row the dialog is skipped and a toast asks the user to pick one.
                if(count > 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(FoodRestaurant_Basket.this);
                    builder.setTitle("알림");
                    builder.setMessage("( " + count + ") 개의 주문을 삭제합니까?");
                    builder.setCancelable(true);

                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts with the connection id, then adds each checked row whose
                            // count is above zero; with id 5, A checked with count 2 and B checked
                            // with count 0, the message is "5|A|". lcount must be an integer
                            // string here or parseInt throws. If no checked row has a positive
                            // count, "5|" alone is still sent.
                            String sendMsg = Menu.connectionId + "|";
                            for (int i = 0; i < mMessageList.size(); i++) {
                                if (mMessageList.get(i).lcheck &&
                                        Integer.parseInt(mMessageList.get(i).lcount) > 0) {
                                    sendMsg = sendMsg + mMessageList.get(i).lrestname + "|";
                                }
                            }
                            ((Menu) Menu.mContext).sendMessageToServer("foodrestaurantbasketdelete", sendMsg);
                            // The basket is asked for again, so the list shows what is left.
                            ((Menu) Menu.mContext).sendMessageToServer("foodrestaurantbasketview", Menu.connectionId + "|" + Loading.FoodAddr + "|");
                        }
                    });
                    // Cancel only closes the dialog; nothing is sent and the checks stay.
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                }else{
                    Toast.makeText(FoodRestaurant_Basket.this.mContext, " 주문을 선택해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mListView = findViewById(R.id.lv_message);
        // A fresh list each time, so the adapter created next and the static field point at the
        // same object.
        mMessageList = new ArrayList<FoodRestBasketItem>();

        // The adapter needs an Activity as its context, since getView casts it to inflate rows.
        mAdapter = new FoodRestBasketAdapter(this, mMessageList);
        mListView.setAdapter(mAdapter);
        mMessageList.clear();

        // Same request shape as the restaurant list: "connectionId|FoodAddr|"; on any failure the
        // basket stays empty and the user is told.
        try {
            // Fields are joined with "|" and end with one; connectionId 12 and FoodAddr "A" give
            // "12|A|".
            String sendMsg = Menu.connectionId + "|" +
                    Loading.FoodAddr +"|";

            ((Menu) Menu.mContext).sendMessageToServer("foodrestaurantbasketview", sendMsg);
        } catch (Exception e) {
            showMsg("서버에 전송하지 못했습니다.");
        }

        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            //순서대로 부모 AdapterView, 뷰( 선택된 항목), 선택된 항목의 자료순서, 선택된항목의 아이디
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The check state lives in the model, not the CheckBox; the refresh that follows
                // rebinds the rows so each CheckBox shows the flag.
                mMessageList.get(position).lcheck = !mMessageList.get(position).lcheck;
                mAdapter.notifyDataSetChanged();
                for (int i = 0; i < mMessageList.size(); i++) {
                    Log.d(TAG, "check_9991 : " + mMessageList.get(i).lcheck + " / " + mMessageList.get(i).lrestname + " / " + mMessageList.get(i).lcount);
                }
            }
        };
        mListView.setOnItemClickListener(mItemClickListener);
        mAdapter.notifyDataSetChanged();
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One basket row: lcheck is the user's selection, toggled by row taps and read by the delete
     * button.
     */
    public static class FoodRestBasketItem {
        public boolean lcheck;
        public String lno;
        public String lURL;
        public String lrestname;
        public String laddress;
        public String ldescription;
        public String lprice;
        public String lcount;
        /**
         * Boxed; getView unboxes it, so it must not be null when a row is shown.
         */
        public Boolean ltip;

        /**
         * Stores its arguments in the order check, no, URL, restname, address, description, price,
         * count, tip.
         */
        public FoodRestBasketItem(boolean _check, String _no, String _URL, String _restname, String _address, String _description, String _price, String _count, Boolean _tip) {
            this.lcheck = _check;
            this.lno = _no;
            this.lURL = _URL;
            this.lrestname = _restname;
            this.laddress = _address;
            this.ldescription = _description;
            this.lprice = _price;
            this.lcount = _count;
            this.ltip = _tip;
        }

        public void setcheck(boolean mdata) {
            this.lcheck = mdata;
        }

        public boolean getcheck() {
            return this.lcheck;
        }

        public void setcount(String mdata) {
            this.lcount = mdata;
        }

        public String getno() {
            return this.lno;
        }

        public String getURL() {
            return this.lURL;
        }

        public String getrestname() {
            return this.lrestname;
        }

        public String getaddress() {
            return this.laddress;
        }

        public String getdescription() {
            return this.ldescription;
        }

        public String getprice() {
            return this.lprice;
        }

        public String getcount() {
            return this.lcount;
        }

        public Boolean gettip() {
            return this.ltip;
        }
    }

    public class FoodRestBasketAdapter extends BaseAdapter {
        Context mContext = null;
        LayoutInflater mLayoutInflater = null;
        private ArrayList<FoodRestBasketItem> m_oData = null;
        /**
         * Unused by getView, which inflates the layout by its resource id directly.
         */
        static final int Layout = R.layout.foodrestaurantbasket_item;

        public FoodRestBasketAdapter(Context context, ArrayList<FoodRestBasketItem> data) {
            mContext = context;
            m_oData = data;
            // Built from the context, but getView inflates with the Activity's own inflater
            // instead.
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
            // The row position doubles as the id, so ids are stable only while the list does not
            // change.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;

            // A new view gets a holder stored in its tag; a recycled view reuses that holder, so
            // the view lookups run once per view.
            if (convertView == null) {
                // Inflated with a null parent, so the ListView attaches the row when it is
                // returned.
                view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.foodrestaurantbasket_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is set on every bind, so a recycled view does not keep the checkbox or
            // text of the row it showed before.
            holder.oCheckbox.setChecked(m_oData.get(position).getcheck());
            holder.oTextNo.setText(m_oData.get(position).getno());
            holder.oTextURL.setText(m_oData.get(position).getURL());
            holder.oTextRestName.setText(m_oData.get(position).getrestname());

            // For example a price of "12000" shows as "12,000".
            if (!TextUtils.isEmpty(m_oData.get(position).getprice())) {
                // Price and count must be integer strings; parseInt throws on anything else. When
                // empty, they show as empty.
                holder.oTextPrice.setText(CalcFormatter.format(Integer.parseInt(m_oData.get(position).getprice())));
            } else {
                holder.oTextPrice.setText("");
            }
            if (!TextUtils.isEmpty(m_oData.get(position).getcount())) {
                holder.oTextCount.setText(CalcFormatter.format(Integer.parseInt(m_oData.get(position).getcount())));
            } else {
                holder.oTextCount.setText("");
            }
            // INVISIBLE hides the tip label but keeps its space, so rows with and without it line
            // up.
            if(m_oData.get(position).gettip()) {
                holder.oTextTip.setVisibility(View.VISIBLE);
            }else {
                holder.oTextTip.setVisibility(View.INVISIBLE);
            }

            // Looked up on every bind, not kept in the holder; the listener replaces the one set
            // for the previous row and captures this position.
            Button ButtonOrder = view.findViewById(R.id.ButtonOrder);
            ButtonOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the row from the list when the button is clicked, stores the
                    // restaurant name in the shared Loading field and passes the people counts and
                    // row fields to the detail screen.
                    Loading.FoodRest = m_oData.get(position).getrestname();
                    Intent intent = new Intent(FoodRestaurant_Basket.this, FoodRestaurant_BasketDetail.class);
                    intent.putExtra("RLpeople", Lpeople);
                    intent.putExtra("RSpeople", Speople);
                    intent.putExtra("RURL", m_oData.get(position).getURL());
                    intent.putExtra("Rname", m_oData.get(position).getrestname());
                    intent.putExtra("Raddress", m_oData.get(position).getaddress());
                    intent.putExtra("Rdescription", m_oData.get(position).getdescription());
                    startActivity(intent);
                }
            });

            // Reads the URL from the TextView just filled above, so it matches this row; a recycled
            // view first drops the image of the row it showed before.
            if (!TextUtils.equals(holder.oTextURL.getText(), (String) holder.oImageURL.getTag())) {
                holder.oImageURL.setImageDrawable(null);
                holder.oImageURL.setTag(holder.oTextURL.getText().toString());
            }
            if (!TextUtils.isEmpty(holder.oTextURL.getText())){
                if(holder.oImageURL.getDrawable() == null){
                    new ImageLoadTask(holder.oTextURL.getText().toString(), holder.oImageURL).execute();
                }
            }
            // The same view object, newly inflated or recycled, is returned filled for this
            // position.
            return view;
        }

        /**
         * Holds the row's views, found once when the row is inflated.
         */
        class ViewHolder {
            CheckBox oCheckbox;
            TextView oTextNo;
            TextView oTextURL;
            ImageView oImageURL;
            TextView oTextRestName;
            TextView oTextPrice;
            TextView oTextCount;
            TextView oTextTip;

            public ViewHolder(View orgView) {
                oCheckbox = orgView.findViewById(R.id.checkbox);

                oTextNo = orgView.findViewById(R.id.tv_item_No);
                oTextURL = orgView.findViewById(R.id.tv_item_URL);
                oImageURL = orgView.findViewById(R.id.item_image);
                oTextRestName = orgView.findViewById(R.id.tv_item_Restname);
                oTextPrice = orgView.findViewById(R.id.tv_item_Price);
                oTextCount = orgView.findViewById(R.id.tv_item_Count);
                oTextTip = orgView.findViewById(R.id.tv_item_Tip);
            }
        }

        /**
         * Same loader as the restaurant list: background download at 1/4 scale, null on any
         * failure, set only while the view still shows this URL's row.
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
                // Stays null if URL parsing or openConnection fails, which is why finally checks
                // it.
                HttpURLConnection connection = null;
                try {
                    URL urlConnection = new URL(url);
                    connection = (HttpURLConnection) urlConnection.openConnection();
                    connection.setDoInput(true);
                    connection.connect();

                    InputStream input = connection.getInputStream();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // 800x600 decodes to 200x150.
                    options.inSampleSize = 4;
                    // A stream that cannot be decoded gives null, posted like any failure.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input, null, options);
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
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // The tag holds the URL of the row this view was last bound to; a result for
                // another URL is dropped, and a null bitmap clears the view.
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
