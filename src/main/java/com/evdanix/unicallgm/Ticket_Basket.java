/*
 * Shows a basket of gift certificates as a checkable list, keeps running totals of the checked
 * rows, and hands the checked ones on to payment. onCreate builds the list and adapter over the
 * static mMessageList, then sends a "ticketbasketview" request through Menu with the connection id
 * and the two country names held in Loading. onCreate adds no rows itself; the list and adapter
 * are static so other classes in the package can fill and refresh them. Each row tap flips that
 * item's lcheck and rewrites the count and price totals. The pay button asks for confirmation,
 * sends "ticketpayment", puts the bill in Loading and starts EasyPay.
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

public class Ticket_Basket extends AppCompatActivity {

    private static final String TAG = "Ticket_Basket";
    public Context mContext;
    private ListView mListView;
    /**
     * Static so code outside this activity can reach the list and adapter; each onCreate replaces
     * both with fresh instances, so any older reference points at a list no longer shown.
     */
    static TicketBasketAdapter mAdapter;
    static ArrayList<TicketBasketItem> mMessageList;
    TextView d_count;
    TextView d_price;
    Button ButtonView;
    /**
     * Groups thousands with commas, e.g. 15000 becomes "15,000"; used for the row texts and for
     * both totals.
     */
    DecimalFormat CalcFormatter = new DecimalFormat("###,###");
    /**
     * Read from the RLpeople and RSpeople intent extras in onCreate; null when an extra is absent.
     */
    private String Lpeople;
    private String Speople;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketbasket);

        // Kept so the anonymous listeners can reach this activity for Toasts.
        mContext = this;

        d_count = findViewById(R.id.d_count);
        d_price = findViewById(R.id.d_price);

        setTitle("상품권 주문바구니 보기");

        // 인텐트 수신
        Intent intent = getIntent();
        Lpeople = intent.getStringExtra("RLpeople");
        Speople = intent.getStringExtra("RSpeople");

        ButtonView = findViewById(R.id.ButtonView);
        ButtonView.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Counts every checked row, whatever its lcount, to decide whether to show the
                // confirmation dialog and which number it quotes.
                int count = 0;

                for(int n = 0; n < mMessageList.size(); n++) {
                    Log.d(TAG , "check_999 : " + mMessageList.get(n).lcheck + " / " + mMessageList.get(n).lname + " / " + mMessageList.get(n).lcount);

                    if (mMessageList.get(n).getcheck()) {
                        count += 1;
                    }
                }

                if(count > 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Ticket_Basket.this);
                    // 다이얼로그 제목 설정
                    alertDialog.setTitle("알림");
                    // 다이얼로그 메시지 설정
                    alertDialog.setMessage("( " + count + ") 개의 상품권을 결제합니까?");
                    // 확인 버튼 설정
                    alertDialog
                            .setCancelable(true) // 다이얼로그 취소여부 설정
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        // 확인버튼 클릭시 설정(★★★)
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Builds the connection id followed by the name of
                                            // each checked row whose lcount is above zero, each
                                            // ending in "|", e.g. "ID|A|B|". A checked row with
                                            // lcount "0" is counted in the dialog but left out
                                            // here, and lcount must parse as an integer.
                                            String msg = Menu.connectionId + "|" ;
                                            for (int n = 0; n < mMessageList.size(); n++) {
                                                if (mMessageList.get(n).lcheck == true) {
                                                    if(Integer.parseInt(mMessageList.get(n).lcount) > 0) {
                                                        msg += mMessageList.get(n).lname + "|";
                                                    }
                                                }
                                            }

                                            ((Menu) Menu.mContext).sendMessageToServer("ticketpayment", msg);

                                            // The bill is handed over through Loading's static
                                            // fields before EasyPay starts; the price is the
                                            // comma-grouped text currently shown in d_price, e.g.
                                            // "15,000", not a bare number.
                                            Loading.mBillName = "Guide_Ticket";
                                            Loading.mBillPrice = d_price.getText().toString();

                                            Intent intent = new Intent(Ticket_Basket.this, EasyPay.class);

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                } else {
                    // Reached when no row is checked; nothing is sent to the server.
                    Toast.makeText(mContext, " 상품권을 선택해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /*
            [ 상품권 장바구니 리스트 ]
         */
        mListView = findViewById(R.id.lv_message);

        // The adapter holds this same list instance, so rows added to it show once
        // notifyDataSetChanged is called.
        mMessageList = new ArrayList<TicketBasketItem> ();
        mAdapter = new TicketBasketAdapter(this, mMessageList);
        mListView.setAdapter(mAdapter);

        // 장바구니 리스트 초기화
        mMessageList.clear();

        // Requests the basket for the selected country and city; those names come from Loading,
        // which UsingCountry sets when a row is picked there. Any exception, including
        // Menu.mContext not being a Menu, only shows a toast.
        try {
            String message = Menu.connectionId + "|" + Loading.country_Name1 + "|" + Loading.country_Name2 + "|";

            ((Menu) Menu.mContext).sendMessageToServer("ticketbasketview", message);
        } catch (Exception e) {
            showMsg("서버에 전송하지 못했습니다.");
        }

        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
                // Flips the tapped row's check and redraws so its checkbox follows.
                mMessageList.get(position).lcheck = !mMessageList.get(position).lcheck;
                mAdapter.notifyDataSetChanged();

                // Totals are recomputed from scratch over all rows on each tap, e.g. checked rows
                // with lcount "2" and "1" and lprice "10000" and "5000" give d_count "3" and
                // d_price "15,000". Both strings are parsed with no empty check, so every checked
                // row needs integer text in both. With an empty list the loop body never runs and
                // the totals keep their previous text.
                int tcount = 0;
                int tprice = 0;

                for (int n = 0; n < mMessageList.size(); n++) {
                    if (mMessageList.get(n).lcheck == true) {
                        tcount += Integer.parseInt(mMessageList.get(n).lcount);
                        tprice += Integer.parseInt(mMessageList.get(n).lprice);
                    }
                    d_count.setText(CalcFormatter.format(tcount));
                    d_price.setText(CalcFormatter.format(tprice));
                }
            }
        };

        mListView.setOnItemClickListener(mItemClickListener);

        /*
            [ 상품권 장바구니 리스트 초기화 ]
         */

        mAdapter.notifyDataSetChanged();
    } // End of OnCreate

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * One basket row. lprice and lcount are held as strings and parsed as integers for display and
     * totals; lURL is the image address the adapter loads; lcheck is the selection flag the click
     * listener flips directly.
     */
    public static class TicketBasketItem {
        public boolean lcheck;
        public String lno;
        public String lURL;
        public String lname;
        public String lprice;
        public String lcount;

        public TicketBasketItem(boolean check, String no, String URL, String name, String price, String count) {
            lcheck = check;
            lno = no;
            lURL = URL;
            lname = name;
            lprice = price;
            lcount = count;
        }

        public void setcheck (boolean check) {
            lcheck = check;
        }

        public boolean getcheck() {
            return lcheck;
        }

        public void setcount (String count) {
            lcount = count;
        }

        public String getno() {
            return lno;
        }

        public String getURL() {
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
    }

    /**
     * Adapter over the shared basket list, holding the same ArrayList instance; row ids are simply
     * positions.
     */
    public class TicketBasketAdapter extends BaseAdapter {


        Context mContext = null;
        LayoutInflater mLayoutInflater = null;
        private ArrayList<TicketBasketItem> m_oData = null;
        static final int Layout = R.layout.ticketbasket_item;

        public TicketBasketAdapter(Context context, ArrayList<TicketBasketItem> _oData) {
            mContext = context;
            m_oData = _oData;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            ViewHolder holder;

            // Inflates a row only when there is no view to reuse, and stores its child views in a
            // ViewHolder tag so reused rows skip the lookups.
            if (v == null) {
                LayoutInflater vi = ((Activity) mContext).getLayoutInflater();
                v = vi.inflate(Layout, null);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.oCheckbox.setChecked(m_oData.get(position).getcheck());
            holder.oTextNo.setText(m_oData.get(position).getno());
            holder.oTextURL.setText(m_oData.get(position).getURL());
            holder.oTextName.setText(m_oData.get(position).getname());

            // An empty price or count shows blank; otherwise the string is parsed and
            // comma-grouped, e.g. "5000" shows as "5,000".
            if (!TextUtils.isEmpty(m_oData.get(position).getprice())) {
                holder.oTextPrice.setText(CalcFormatter.format(Integer.parseInt(m_oData.get(position).getprice())));
            } else {
                holder.oTextPrice.setText("");
            }

            if (!TextUtils.isEmpty(m_oData.get(position).getcount())) {
                holder.oTextCount.setText(CalcFormatter.format(Integer.parseInt(m_oData.get(position).getcount())));
            } else {
                holder.oTextCount.setText("");
            }

            // 재사용된 뷰는 이전 행의 이미지를 지운다
            if (!TextUtils.equals(holder.oTextURL.getText(), (String) holder.oImageURL.getTag())) {
                // The image view's tag records the URL it is bound to; when a reused row gets a
                // different URL the old bitmap is dropped and the tag updated, so the check below
                // sees no drawable and loads the new one.
                holder.oImageURL.setImageDrawable(null);
                holder.oImageURL.setTag(holder.oTextURL.getText().toString());
            }
            // 이미 로딩된 이미지가 있는지 검사
            if(!TextUtils.isEmpty(holder.oTextURL.getText())) {
                // Starts a download only when the URL is non-empty and no bitmap is set yet, so a
                // row already showing its image is not fetched again.
                if (holder.oImageURL.getDrawable() == null) {
                    ImageLoadTask task = new ImageLoadTask(holder.oTextURL.getText().toString(), holder.oImageURL);
                    task.execute();
                }
            }

            return v;
        }

        /**
         * Downloads and decodes one image off the UI thread, then sets it only if the view's tag
         * still names the same URL, so a recycled row now bound to another URL ignores a late
         * result.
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
                    connection = (HttpURLConnection)urlConnection.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 4 decodes at a quarter of the width and height, one
                    // sixteenth of the pixels.
                    options.inSampleSize = 4;
                    Bitmap myBitmap = BitmapFactory.decodeStream(input, null, options);

                    return myBitmap;

                } catch (Exception e) {
                    // Any failure, such as a malformed URL or an I/O error, yields null instead of
                    // throwing.
                    e.printStackTrace();
                    return null;
                } finally {
                    // Closes the stream and its socket, after a failure too.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // When the tag still matches, a null result from a failed load is set too, leaving
                // the view empty.
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(result);
                }
            }
        }


        /**
         * Caches the row's child views; oTextURL holds the image address as text, and getView
         * reads it back as the source for the image load.
         */
        class ViewHolder {
            CheckBox oCheckbox;
            TextView oTextNo;
            TextView oTextURL;
            ImageView oImageURL;
            TextView oTextName;
            TextView oTextPrice;
            TextView oTextCount;

            public ViewHolder(View v) {
                oCheckbox = v.findViewById(R.id.checkbox);
                oTextNo = v.findViewById(R.id.tv_item_No);
                oTextURL = v.findViewById(R.id.tv_item_URL);
                oImageURL = v.findViewById(R.id.item_image);
                oTextName = v.findViewById(R.id.tv_item_Name);
                oTextPrice = v.findViewById(R.id.tv_item_Price);
                oTextCount = v.findViewById(R.id.tv_item_Count);
            }
        }
    }
}
