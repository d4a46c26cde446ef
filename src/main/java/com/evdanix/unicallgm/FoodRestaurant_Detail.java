/*
 * Lists a restaurant's menu, opens a count screen for a tapped item, and sends every item with a
 * positive count to the server as a basket. onCreate binds the static menu list to a RecyclerView
 * adapter, clears it and sends a request for the restaurant's menu; rows are not added in this
 * class. A touch listener turns taps into the position of the tapped row, and that position is
 * passed with the row's fields to FoodRestaurant_DetailCount. The basket button counts rows with a
 * count above zero, asks for confirmation, builds one '|'-separated message with name, count,
 * price and line total per row, sends it and closes the screen.
 */
package com.evdanix.unicallgm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FoodRestaurant_Detail extends AppCompatActivity {

    private static final String TAG = "FoodRestaurant_Detail";
    Button ButtonBasket;
    public Context mContext;

    /**
     * Static and public, so code outside this instance can read and change the rows. onCreate
     * replaces this initial list with a new one, so a reference taken earlier points at the old
     * list.
     */
    public static ArrayList<FoodRestDetailItem> mMessageList = new ArrayList<FoodRestDetailItem>();
    public static FoodRestDetailAdapter mAdapter;

    RecyclerView mRecyclerView = null;

    private String Rname;
    private String Raddress;

    /**
     * Groups thousands for prices and counts, with no fraction digits: 6000 shows as 6,000 where
     * the grouping mark is a comma.
     */
    DecimalFormat CalcFormatter = new DecimalFormat ("###,###");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foodrestaurantdetail);

        mContext = this;

        Intent intent = getIntent();

        Rname = intent.getStringExtra("Rname");
        Raddress = intent.getStringExtra("Raddress");

        setTitle("레스토랑 메뉴선택");

        mRecyclerView = findViewById(R.id.lv_message);

        mMessageList = new ArrayList<FoodRestDetailItem>();
        mAdapter = new FoodRestDetailAdapter(mMessageList);
        mRecyclerView.setAdapter(mAdapter);

        // << this just for refresh data >>
        mMessageList.clear();

        // A tap passes the row's position and every field except lcheck to the count screen. That
        // screen starts on top, and this one stays open beneath it.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The position comes from getChildAdapterPosition. It is NO_POSITION (-1) while the
                // layout is changing, and such a tap is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                FoodRestDetailItem item = mMessageList.get(position);

                Intent intent = new Intent(FoodRestaurant_Detail.this, FoodRestaurant_DetailCount.class);

                // Position indexes the static list, so it stays valid only while that list keeps
                // the same order.
                intent.putExtra("Position", position);
                intent.putExtra("No", item.getno());
                intent.putExtra("URL", item.getURL());
                intent.putExtra("Name", item.getname());
                intent.putExtra("Price", item.getprice());
                intent.putExtra("Description", item.getdescription());
                intent.putExtra("Count", item.getcount());
                startActivity(intent);

            }

            // Long presses are detected but do nothing here.
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        ButtonBasket = findViewById(R.id.ButtonBasket);

        ButtonBasket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Counts menu rows with a count above zero, not the sum of the quantities: counts
                // 2, empty, 0 and 1 give 2. Every count must be empty or an int string, or
                // parseInt throws.
                int Counttotal = 0;

                // 수량이 1개 이상인 메뉴 개수
                for (int i = 0; i < mMessageList.size(); i++) {

                    Log.d(TAG, "check_D_999 : " + mMessageList.get(i).lcheck + " / " + mMessageList.get(i).lname + " / " + mMessageList.get(i).lcount);

                    if (!TextUtils.isEmpty(mMessageList.get(i).lcount)) {
                        if(Integer.parseInt(mMessageList.get(i).lcount)>0){
                            Counttotal = Counttotal + 1;
                        }
                    }
                }

                // With no counted row, only a toast is shown and nothing is sent.
                if(Counttotal > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FoodRestaurant_Detail.this);

                    // 여기서 부터는 알림창의 속성 설정
                    builder.setTitle("알림")        // 제목 설정
                            .setMessage("( " + Counttotal +") 개의 메뉴를 식사 주문바구니에 담겠습니까?")        // 메세지 설정
                            .setCancelable(true)        // 뒤로 버튼 클릭시 취소 가능 설정
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                // 확인 버튼 클릭시 설정
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The message starts with connection id, restaurant and
                                    // address, then adds four fields per counted row. A row named
                                    // Noodle with count 2 and price 6000 appends
                                    // Noodle|2|6000|12000|.
                                    String data = Menu.connectionId + "|" + Loading.FoodRest + '|' + Loading.FoodAddr + '|';

                                    for(int i = 0; i < mMessageList.size(); i++) {

                                        // 개수 있어야 한다.
                                        if (!TextUtils.isEmpty(mMessageList.get(i).lcount)) {
                                            if (Integer.parseInt(mMessageList.get(i).lcount) > 0) {
                                                data = data + mMessageList.get(i).lname + '|' + mMessageList.get(i).lcount + '|' + mMessageList.get(i).lprice + '|';
                                                // An empty price, which the list shows as no price,
                                                // gives a line total of 0. A non-numeric price throws
                                                // here, and a large count times price can overflow int.
                                                data = data + Integer.parseInt(mMessageList.get(i).lcount) * (TextUtils.isEmpty(mMessageList.get(i).lprice) ? 0 : Integer.parseInt(mMessageList.get(i).lprice)) + '|';
                                            }
                                        }
                                    }
                                    ((Menu) Menu.mContext).sendMessageToServer("foodrestaurantbasket", data);

                                    Log.d(TAG, "check_1099__ : " + data);

                                    // The screen closes only after OK and the send; cancel or back
                                    // leaves it open with the counts unchanged.
                                    finish();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();        // 보여주기

                }else {
                    showMsg("주문수량을 확인 바랍니다.");
                }

            }

        });

        String data;

        // On any failure, including Menu.mContext not being a Menu, the list stays empty and the
        // user is told.
        try {
            data = Menu.connectionId + "|" + Loading.FoodRest + '|';
            ((Menu) Menu.mContext).sendMessageToServer("foodrestaurantdetail", data);
        } catch (Exception e) {
            showMsg("서버에 전송하지 못했습니다.");
        }

        // A RecyclerView shows no rows until it has a layout manager, and this one stacks rows
        // vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter.notifyDataSetChanged();

    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives the row's child view and its adapter position, which can be
     * RecyclerView.NO_POSITION.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Watches touches inside the RecyclerView without taking them over, and reports taps and long
     * presses on rows through ClickListener.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {

            this.clickListener = clickListener;
            // onSingleTapUp returns true only for the up event that completes a tap;
            // onInterceptTouchEvent relies on that return to fire onClick once per tap, and not on
            // down, move or scroll events.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press reports the row under the finger when the press is recognised,
                    // before the finger lifts.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every event goes to the detector only when a child lies under it, so a tap on empty
            // space reports nothing.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e))
                clickListener.onClick(child, rv.getChildAdapterPosition(child));


            // Returning false never intercepts, so rows and scrolling still get every event, and
            // onTouchEvent here is not called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    }

    // Adapter
    public class FoodRestDetailAdapter extends RecyclerView.Adapter<FoodRestDetailAdapter.ViewHolder> {

        private ArrayList<FoodRestDetailItem> mData = null;

        // 생성자에서 데이터 리스트 객체를 전달받음.
        FoodRestDetailAdapter(ArrayList<FoodRestDetailItem> list) {

            // The adapter keeps the same list object as the static field, so changes made through
            // the field appear after notifyDataSetChanged.
            mData = list;
        }

        // ViewHolder(아이템 뷰를 위한 뷰 홀더 객체)를 생성해야 할 때 호출됨.
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Context context = parent.getContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with the parent for layout parameters but not attached, because
            // RecyclerView attaches holder views itself.
            View view = inflater.inflate(R.layout.foodrestaurantdetail_item, parent, false);
            ViewHolder vh = new ViewHolder(view);

            return vh;
        }

        // position에 표시 될 item을 세팅 (onCreateViewHolder에서 생성된 view와 실제 data를 연결)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // A holder is reused for other rows, so every view is set on each bind, including the
            // empty cases below.
            FoodRestDetailItem item = mData.get(position);

            holder.oTextNo.setText(item.getno());
            holder.oTextURL.setText(item.getURL());
            holder.oTextName.setText(item.getname());


            // An empty price shows as empty, so a reused holder shows no value from another item.
            if(!TextUtils.isEmpty(item.getprice())){
                holder.oTextPrice.setText(CalcFormatter.format(Integer.parseInt(item.getprice())));
            } else {
                holder.oTextPrice.setText("");
            }

            holder.oTextDescription.setText(item.getdescription());

            // 개수 표시
            if(!TextUtils.isEmpty(item.getcount())){
                holder.oEditCount.setText(CalcFormatter.format(Integer.parseInt(item.getcount())));
            } else {
                holder.oEditCount.setText("");
            }

            // 수량이 있는 메뉴는 배경을 강조
            if (TextUtils.isEmpty(item.getcount().toString()) || item.getcount().toString().equalsIgnoreCase("")) {
                holder.lay_count.setBackgroundColor(Color.WHITE);
            } else {
                // A count above zero gets the yellow highlight; zero or a negative count stays
                // white, the same as an empty count.
                if(Integer.parseInt(item.getcount().toString())>0) {
                    holder.lay_count.setBackgroundColor(Color.rgb(243, 234, 137));
                } else {
                    holder.lay_count.setBackgroundColor(Color.WHITE);
                }
            }

            String URL = holder.oTextURL.getText().toString();

            // A reused holder first drops the image of the item it showed before; the image is then
            // loaded only when the holder has no drawable yet.
            if (!TextUtils.equals(item.getURL(), (String) holder.oImageURL.getTag())) {
                holder.oImageURL.setImageDrawable(null);
                holder.oImageURL.setTag(item.getURL());
            }
            if(!TextUtils.isEmpty(item.getURL()) && holder.oImageURL.getDrawable() == null) {
                // The task takes the URL from the text view, which holds the same text as
                // item.getURL and the tag set above.
                ImageLoadTask task = new ImageLoadTask(URL, holder.oImageURL);
                task.execute();
            }

        }

        /**
         * Finds each row view once, when the holder is made, so a bind only sets values.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            // View
            TextView oTextNo;
            TextView oTextURL;
            ImageView oImageURL;
            TextView oTextName;
            TextView oTextPrice;
            TextView oTextDescription;
            TextView oEditCount;
            LinearLayout lay_count;

            ViewHolder(View itemView) {
                super(itemView);

                oTextNo = itemView.findViewById(R.id.tv_item_No);
                oTextURL = itemView.findViewById(R.id.tv_item_URL);
                oImageURL = itemView.findViewById(R.id.item_image);
                oTextName = itemView.findViewById(R.id.tv_item_Name);
                oTextPrice = itemView.findViewById(R.id.tv_item_Price);
                oTextDescription = itemView.findViewById(R.id.tv_item_Description);
                oEditCount = itemView.findViewById(R.id.et_count);
                lay_count = itemView.findViewById(R.id.lay_count);


            }

        }

        // getItemCount() - 전체 데이터 갯수 리턴.
        @Override
        public int getItemCount() {

            return mData.size();
        }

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
                    // Decodes at a quarter of the width and height: an 800 by 600 image comes out
                    // 200 by 150.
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
                // A failure anywhere in the download or decoding ends here with a null result.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {

                super.onPostExecute(result);
                // The tag holds the URL of the item the holder now shows, and a result for any
                // other URL is dropped. A null result with a matching tag leaves the view empty,
                // and the next bind of that item tries again because the drawable is still null.
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(result);
                }
            }
        }

    }

    /**
     * One menu row, with its values as strings. The basket button reads lcount, name and price
     * directly, and lcheck is read in this class only by the log line.
     */
    public static class FoodRestDetailItem {
        public boolean lcheck;
        public String lno;
        public String lURL;
        public String lname;
        public String lprice;
        public String lcount;
        public String ldescription;

        public FoodRestDetailItem(boolean lcheck, String lno, String lURL, String lname, String lprice, String lcount, String ldescription) {
            this.lcheck = lcheck;
            this.lno = lno;
            this.lURL = lURL;
            this.lname = lname;
            this.lprice = lprice;
            this.lcount = lcount;
            this.ldescription = ldescription;

        }

        public void setcheck(boolean lcheck) {
            this.lcheck = lcheck;
        }

        public void setcount(String lcount) {
            this.lcount = lcount;
        }

        public boolean getcheck() {
            return lcheck;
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

        public String getdescription() {
            return ldescription;
        }

    }
}
