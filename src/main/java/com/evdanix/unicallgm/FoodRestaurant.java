/*
 * Shows a list of restaurants in a RecyclerView and lets the user open a map or a detail screen
 * for one of them. onCreate clears the shared static list, sends a "foodrestaurant" request
 * through the Menu activity and refreshes the adapter. This class adds no items itself; the list
 * and adapter are public static fields, so they can be reached without an instance. Each bound row
 * fills its text, starts an ImageLoadTask for its picture, and wires two buttons that pass the
 * row's name and address on. RecyclerTouchListener turns taps and long presses on rows into
 * ClickListener callbacks.
 */
package com.evdanix.unicallgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FoodRestaurant extends AppCompatActivity {
    private static final String TAG ="FoodRestaurant";
    /**
     * Set to this activity in onCreate; null before that.
     */
    public Context mContext = null;

    /**
     * Static, so it outlives any one activity instance and is shared by all of them; onCreate
     * clears it so rows from an earlier visit do not show again.
     */
    public static ArrayList<FoodRestItem> mMessageList = new ArrayList<>();
    /**
     * Replaced by a new adapter on every onCreate, always wrapping the same static list.
     */
    public static FoodRestAdapter mAdapter;

    RecyclerView mRecyclerView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foodrestaurant);

        mContext = this;
        setTitle("레스토랑 선택");

        mRecyclerView = findViewById(R.id.lv_message);
        // The adapter keeps a reference to mMessageList, not a copy, so clearing or filling that
        // list is seen after a notifyDataSetChanged call.
        mAdapter = new FoodRestAdapter(mMessageList);
        mRecyclerView.setAdapter(mAdapter);
        mMessageList.clear();

        // The request reuses the Menu activity through its static context; on any failure,
        // including a cast error or a null context, the list stays empty and the user is told.
        try {
            // Fields are joined with "|" and end with one; for example connectionId 12 and
            // FoodAddr "A" give "12|A|".
            String sendMsg = Menu.connectionId + "|" +
                    Loading.FoodAddr +"|";

            ((Menu) Menu.mContext).sendMessageToServer("foodrestaurant", sendMsg);
        } catch (Exception e) {
            showMsg("서버에 전송하지 못했습니다.");
        }
        // The RecyclerView lays out nothing until it has both an adapter and a layout manager;
        // both are set before the first refresh.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.notifyDataSetChanged();
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public static class FoodRestItem {
        public String lno;
        public String lURL;
        public String lname;
        public String laddress;
        public String ldescription;

        public FoodRestItem(String _no, String _URL, String _name, String _address, String _description) {
            this.lno = _no;
            this.lURL = _URL;
            this.lname = _name;
            this.laddress = _address;
            this.ldescription = _description;
        }

        public String getno() {
            return this.lno;
        }

        public String getURL() {
            return this.lURL;
        }

        public String getname() {
            return this.lname;
        }

        public String getaddress() {
            return this.laddress;
        }

        public String getdescription() {
            return this.ldescription;
        }
    }

    /**
     * Inner, not static, so row buttons can start activities through FoodRestaurant.this and call
     * setResult on this activity.
     */
    class FoodRestAdapter extends RecyclerView.Adapter<FoodRestAdapter.ViewHolder> {
        private ArrayList<FoodRestItem> mData = null;

        FoodRestAdapter(ArrayList<FoodRestItem> list) {
            mData = list;
        }

        @Override
        public FoodRestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.foodrestaurant_item, parent, false);
            FoodRestAdapter.ViewHolder vh = new FoodRestAdapter.ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Final so the click listeners below capture this row's item and not a later one.
            final FoodRestItem item = mData.get(position);

            // The address is not shown in the row; only the two buttons use it.
            holder.oTextNo.setText(item.getno());
            holder.oTextURL.setText(item.getURL());
            holder.oTextName.setText(item.getname());
            holder.oTextDescription.setText(item.getdescription());

            // A recycled holder first drops the picture of the row it showed before. Only rows with a
            // non-empty URL start a download, and only when the view has no image yet.
            if (!TextUtils.equals(item.getURL(), (String) holder.oImageURL.getTag())) {
                holder.oImageURL.setImageDrawable(null);
                holder.oImageURL.setTag(item.getURL());
            }
            if (!TextUtils.isEmpty(item.getURL())){
                if(holder.oImageURL.getDrawable() == null){
                    new ImageLoadTask(item.getURL(), holder.oImageURL).execute();
                }
            }

            // A new listener is set on every bind, replacing the one from the row this holder
            // showed before.
            holder.oButtonMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FoodRestaurant.this, AddrGoogleMap.class);
                    intent.putExtra("Rtype", "food");
                    intent.putExtra("Rname", item.getname());
                    intent.putExtra("Raddress", item.getaddress());
                    Log.d(TAG, "check_00880 : " + item.getaddress());
                    startActivity(intent);
                }
            });

            holder.oButtonMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chosen name is stored in the shared Loading field before the detail
                    // screen starts; setResult only reaches a caller that started this activity
                    // for a result.
                    Loading.FoodRest = item.getname();
                    setResult(RESULT_OK, new Intent().putExtra("result", item.getname()));
                    Intent intent = new Intent(FoodRestaurant.this, FoodRestaurant_Detail.class);
                    intent.putExtra("Rname", item.getname());
                    intent.putExtra("Raddress", item.getaddress());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Looks up the row's views once per holder so binding does not search the view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView oTextNo;
            TextView oTextURL;
            ImageView oImageURL;
            TextView oTextName;
            TextView oTextDescription;
            Button oButtonMap;
            Button oButtonMenu;

            ViewHolder(View item) {
                super(item);

                oTextNo = item.findViewById(R.id.tv_item_No);
                oTextURL = item.findViewById(R.id.tv_item_URL);
                oImageURL = item.findViewById(R.id.item_image);
                oTextName = item.findViewById(R.id.tv_item_Name);
                oTextDescription = item.findViewById(R.id.tv_item_Description);
                oButtonMap = item.findViewById(R.id.ButtonMap);
                oButtonMenu = item.findViewById(R.id.ButtonMenu);
            }
        }

        /**
         * Downloads one image off the UI thread and sets it on the given view, unless the view has
         * been bound to another row meanwhile; on any error it logs and posts null, which clears
         * the view.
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
                // it before disconnecting.
                HttpURLConnection connection = null;
                try {
                    URL urlConnection = new URL(url);
                    connection = (HttpURLConnection) urlConnection.openConnection();
                    connection.setDoInput(true);
                    connection.connect();

                    InputStream input = connection.getInputStream();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a quarter of the width and height; an 800x600 image becomes
                    // 200x150, one sixteenth of the pixels.
                    options.inSampleSize = 4;
                    // decodeStream returns null for data it cannot decode; that null is posted
                    // like a failure.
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
                // The tag was set to the row's URL when it was bound; if the view now shows
                // another URL, this result is dropped.
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Positions come from getChildAdapterPosition and can be RecyclerView.NO_POSITION when the
     * child has no adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }

    /**
     * Feeds row touches to a GestureDetector; a tap reports onClick and a long press reports
     * onLongClick, each with the row view under the touch.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private FoodRestaurant.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector's onTouchEvent return true on the lifting
                    // event of a tap, which is what fires onClick below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row is found from the press coordinates; a press between rows finds no
                    // child and reports nothing.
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
            // With short-circuit evaluation the detector is fed only events that land on a child
            // while a listener is set.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never intercepts, so scrolling and the row buttons still get their touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowintercept) {}
    }
}
