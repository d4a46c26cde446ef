/*
 * Shows a server-supplied list of gift tickets and lets the user choose quantities. onCreate
 * builds a RecyclerView over a fresh static list, then sends a "ticketinfo" request through the
 * Menu screen's sendMessageToServer. The list and adapter are public static, so TicketInfo_Count
 * can write a row's count and total and then redraw. The adapter formats numeric fields with
 * thousands grouping, tints rows whose count is above zero, and loads each row's image on a
 * background task keyed by the ImageView tag. Each row's buttons open either the map screen or the
 * quantity screen.
 */
package com.evdanix.unicallgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

public class TicketInfo extends AppCompatActivity {

    private static final String TAG = "TicketInfo";
    /**
     * Set to this activity in onCreate and kept public so other code can reach the running
     * instance.
     */
    public Context mContext;

    Button ButtonBasket;

    /**
     * Shared by every TicketInfo instance and by TicketInfo_Count, which indexes it by the
     * position passed in the intent. onCreate replaces it with a new list each time, so a row
     * index refers to the list of the latest TicketInfo.
     */
    public static ArrayList<TicketInfoItem> mMessageList = new ArrayList<>();
    /**
     * Recreated in onCreate around the new list. TicketInfo_Count calls notifyDataSetChanged on it
     * after updating a row.
     */
    public static TicketInfoAdapter mAdapter;
    RecyclerView mRecyclerView = null;

    /**
     * Groups digits by thousands and shows no decimals, using the default locale's grouping
     * separator; for example, 15000 becomes "15,000" where the separator is a comma.
     */
    DecimalFormat CalcFormatter = new DecimalFormat("###,###");

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketinfo);

        mContext = this;

        ButtonBasket = findViewById(R.id.ButtonBasket);

        // 장바구니 버튼 클릭 이벤트 처리
        ButtonBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Basket 버튼을 누르면 장바구니 화면을 호출한다.
                Intent intent = new Intent(TicketInfo.this, Ticket_Basket.class);
                startActivity(intent);
            }
        });

        setTitle("상품권 선택");

        mRecyclerView = findViewById(R.id.lv_message);

        // A new list object replaces the static one before the adapter is built, so the adapter
        // and any later TicketInfo_Count both hold this same instance.
        mMessageList = new ArrayList<>();
        mAdapter = new TicketInfoAdapter(mMessageList);
        mRecyclerView.setAdapter(mAdapter);
        mMessageList.clear();

        // On any failure while sending the request, the list stays empty and the user is told.
        try {

            // 매장 상품권 리스트 명령어 'ticketinfo' 전송
            String Message = Menu.connectionId + "|" + Loading.country_Name1 + "|" + Loading.country_Name2 + "|" + Loading.TicketGroup + "|";
            ((Menu) Menu.mContext).sendMessageToServer("ticketinfo", Message);
        }
        catch (Exception e) {
            // Reached if building or sending the request throws, including a ClassCastException
            // when Menu.mContext is not a Menu. The body carries the connection id, both country
            // names and the ticket group, each ended by "|".
            showMsg("서버에 전송하지 못했습니다.");
        }

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Redraws the RecyclerView with whatever the list holds at this point.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 화면에 메시지를 출력하기 위한 코드
     */
    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // RecyclerView Adapter
    public class TicketInfoAdapter extends RecyclerView.Adapter<TicketInfoAdapter.ViewHolder> {

        /**
         * Holds the same list object that is passed in, not a copy, so changes made to
         * TicketInfo.mMessageList show up after notifyDataSetChanged.
         */
        private ArrayList<TicketInfoItem> mData = null;

        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * The count is held as a TextView, so the row only displays it; the count is edited on
             * TicketInfo_Count.
             */
            TextView oTextNo, oTextURL, oTextName, oTextPrice, oTextDescription, oEditCount, oTextTPrice;
            LinearLayout lay_count;
            Button oButtonMap, oButtonInfo;
            ImageView oImageURL;

            /**
             * Looks up each child view once per inflated row, so later binds reuse these
             * references instead of searching the view tree again.
             */
            ViewHolder(View itemView) {
                super(itemView);
                oTextNo = itemView.findViewById(R.id.tv_item_No);
                oTextURL = itemView.findViewById(R.id.tv_item_URL);
                oImageURL = itemView.findViewById(R.id.item_image);
                oTextName = itemView.findViewById(R.id.tv_item_Name);
                oTextPrice = itemView.findViewById(R.id.tv_item_Price);
                oTextDescription = itemView.findViewById(R.id.tv_item_Description);

                oEditCount = itemView.findViewById(R.id.et_count);
                oTextTPrice = itemView.findViewById(R.id.tv_item_TPrice);
                lay_count = itemView.findViewById(R.id.lay_count);

                oButtonMap = itemView.findViewById(R.id.ButtonMap);
                oButtonInfo = itemView.findViewById(R.id.ButtonInfo);
            }
        }

        TicketInfoAdapter(ArrayList<TicketInfoItem> list) {
            mData = list;
        }

        @Override
        public TicketInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View view = inflater.inflate(R.layout.ticketinfo_item, parent, false);

            ViewHolder vh = new ViewHolder(view);

            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // position is final so the Info listener can capture it and pass it to
            // TicketInfo_Count as the row's index into mMessageList.
            final TicketInfoItem item = mData.get(position);

            holder.oTextNo.setText(item.getno());
            holder.oTextURL.setText(item.getURL());
            holder.oTextName.setText(item.getname());
            // When present, the price must be plain digits, because Integer.parseInt throws on
            // commas or other text. An empty price shows as empty.
            if(! TextUtils.isEmpty(item.getprice())) {
                // For example, a price of "15000" shows as "15,000".
                holder.oTextPrice.setText(CalcFormatter.format(Integer.parseInt(item.getprice())));
            } else {
                holder.oTextPrice.setText("");
            }
            holder.oTextDescription.setText(item.getdescription());

            if(! TextUtils.isEmpty(item.getcount())) {
                // Count and total follow the same rule as price: a total stored as "45000" shows
                // as "45,000", and an empty value shows as empty.
                holder.oEditCount.setText(CalcFormatter.format(Integer.parseInt(item.getcount())));
            } else {
                holder.oEditCount.setText("");
            }
            if(! TextUtils.isEmpty(item.gettprice())) {
                holder.oTextTPrice.setText(CalcFormatter.format(Integer.parseInt(item.gettprice())));
            } else {
                holder.oTextTPrice.setText("");
            }

            // getcount must not be null here, because toString is called on it before any null
            // check. An empty count leaves the quantity area white.
            if(TextUtils.isEmpty(item.getcount().toString()) || item.getcount().toString().equalsIgnoreCase("")) {
                holder.lay_count.setBackgroundColor(Color.WHITE);
            }
            else {
                // A positive count such as "3" marks the row as chosen with a yellow tint, while
                // "0" stays white. Non-digit text throws here.
                if(Integer.parseInt(item.getcount().toString()) > 0) {
                    holder.lay_count.setBackgroundColor(Color.rgb(243, 234, 137));
                }
                else {
                    holder.lay_count.setBackgroundColor(Color.WHITE);
                }
            }
            // ImageView 에 이미지 불러오기
            // A recycled holder first drops the image of the row it showed before.
            if (!TextUtils.equals(item.getURL(), (String) holder.oImageURL.getTag())) {
                holder.oImageURL.setImageDrawable(null);
                // The tag records which URL this ImageView currently belongs to, and the download
                // task compares its own URL against it when it finishes.
                holder.oImageURL.setTag(item.getURL());
            }
            if (! TextUtils.isEmpty(item.getURL())) {
                // A holder that already shows this row's image keeps it, and no new download
                // starts for it.
                if (holder.oImageURL.getDrawable() == null) {
                    // The download runs on AsyncTask's background executor, and the bitmap is set
                    // on the main thread.
                    new ImageLoadTask(item.getURL(), holder.oImageURL).execute();
                }
            }

            holder.oButtonMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(TicketInfo.this, AddrGoogleMap.class);
                    // The type "ticket", together with the row's name and address, makes up the
                    // extras that AddrGoogleMap receives.
                    intent.putExtra("Rtype", "ticket");
                    intent.putExtra("Rname", item.getname());
                    intent.putExtra("Raddress", item.getaddress());
                    startActivity(intent);
                }
            });

            holder.oButtonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the chosen name in a static field; TicketInfo_Count reads
                    // Loading.TicketInfo when it builds its basket messages.
                    Loading.TicketInfo = item.getname();

                    // Info 버튼을 누르면 수량 입력화면을 호출한다.
                    Intent intent = new Intent(TicketInfo.this, TicketInfo_Count.class);

                    // 화면에 표시할 내용을 Intent 객체에 저장하여 TicketInfo_Count 액티비티로 전달한다.
                    intent.putExtra("Position", position);
                    // Every extra is a String except Position, which is an int. TicketInfo_Count
                    // parses Price as an integer, so Price must be plain digits.
                    intent.putExtra("No", item.getno());
                    intent.putExtra("URL", item.getURL());
                    intent.putExtra("Name", item.getname());
                    intent.putExtra("Price", item.getprice());
                    intent.putExtra("Description", item.getdescription());
                    intent.putExtra("Count", item.getcount());
                    intent.putExtra("TPrice", item.gettprice());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns the size of the shared list at the moment RecyclerView asks.
            return mData.size();
        }

        //ASyncTask = AsyncTask<입력 값, 진행률, 결과 값>
        public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
            /**
             * The URL this task was started for, compared with the view's tag when the task
             * completes.
             */
            private String url;
            private ImageView imageView;

            public ImageLoadTask(String url, ImageView imageView) {
                this.url = url;
                this.imageView = imageView;
            }

            // 별도의 스레드로 동작되는 코드 , url에 있는 이미지 파일을 읽어옵니다.
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                try {
                    // Any failure is caught below and yields a null bitmap: a malformed URL, a
                    // network error, or an HTTP error status that makes getInputStream throw.
                    URL urlConnection = new URL(url);
                    connection = (HttpURLConnection) urlConnection.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();

                    // 안드로이드에서는 Bitmap을 decoding해서 처리한다.
                    // 이미지 읽기 : 비트맵 이미지 생성, SampleSize는 이미지크기 : 홀수로하면 정확한 그림이 나오지않음(축소조정 size)
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 4 keeps one pixel in four along each side, so a 1600x1200
                    // image decodes to 400x300 and uses one sixteenth of the memory.
                    options.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream and its socket, after a failure too.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Null when the download failed; decodeStream also returns null for data it cannot
                // decode.
                return bitmap;
            }

            // 메인 스레드에서 동작되는 코드 ,doInBackground에서 결과값을 받습니다.
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A holder bound to another row meanwhile keeps that row's image.
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);   // url로부터 읽어들인 이미지를 ImageView에 보여줍니다.
                }
            }
        }
    }
    /**
     * A plain row record holding every field as a String, as received. Only count and total can
     * change, through setcount and settprice.
     */
    public static class TicketInfoItem {
        public String lno;
        public String lURL;
        public String lname;
        public String laddress;
        public String lprice;
        public String ldescription;

        public String lcount;
        public String ltprice;

        public TicketInfoItem(String no, String URL, String name, String address, String price, String description, String count, String tprice) {
            lno = no;
            lURL = URL;
            lname = name;
            laddress = address;
            lprice = price;
            ldescription = description;

            lcount = count;
            ltprice = tprice;
        }

        /**
         * TicketInfo_Count calls these with the typed count and the total with its commas removed.
         */
        public void setcount(String count) { lcount = count; }
        public void settprice(String tprice) { ltprice = tprice; }

        public String getno() { return lno; }
        public String getURL() { return lURL; }
        public String getname() { return lname; }
        public String getaddress() { return laddress; }
        public String getprice() { return lprice; }
        public String getdescription() { return ldescription; }

        public String getcount() { return lcount; }
        public String gettprice() { return ltprice; }
    }

    /**
     * Turns raw touches on a RecyclerView into tap and long-press callbacks on a
     * FoodRestaurant_Detail.ClickListener.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private FoodRestaurant_Detail.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final FoodRestaurant_Detail.ClickListener clickListener) {
            this.clickListener = clickListener;
            // Returning true from onSingleTapUp makes gestureDetector.onTouchEvent report the tap
            // inside onInterceptTouchEvent. Long presses arrive through the detector's own
            // onLongPress callback instead.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a
                        // child whose position cannot be resolved, such as one being removed.
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The null and listener checks short-circuit first, so a touch that lands outside any
            // child is never passed to the gesture detector.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never claims the gesture, so the row's own views and the list's
            // scrolling still receive it.
            return false;
        }
        @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) { }
        @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
    }
    /**
     * A pair of callbacks for a row tap and a long press, each given the row view and its adapter
     * position.
     */
    public interface ClickListener {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }
}
