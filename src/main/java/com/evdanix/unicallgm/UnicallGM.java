/*
 * Shows a list of incoming orders and lets the user accept or decline each one. onCreate sends a
 * "Receipt" request through Menu with the connection id, then binds ReceiveAdapter to the static
 * mMessageList; it adds no rows itself. Tapping a row opens a dialog whose buttons send "Accept"
 * or "NotAccept" with that order's number and, only when the send does not throw, remove the row
 * and refresh the list. The stop button and the back key both just finish the activity.
 */
package com.evdanix.unicallgm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class UnicallGM extends Activity {

    /**
     * Static so other classes in the package can reach them; onCreate replaces mMessageList,
     * nMessageList and RecNo with new empty lists each time, while mIDlist is created once with
     * the class.
     */
    static ArrayList<ReceiveItem> mMessageList;
    static ArrayList<String> nMessageList;
    static ArrayList<String> mIDlist = new ArrayList<String>();
    public Context mContext;
    private ListView mListView;
    static ArrayList<String> RecNo;
    static ReceiveAdapter mAdapter;
    static ArrayAdapter nAdapter;
    Button ButtonStop;
    boolean start;
    /**
     * Built once, when the class is first initialized, from whatever Loading.mBillName and
     * Loading.mBillPrice hold at that moment; later changes to those fields do not alter it.
     */
    public static String URL1 = "http://203.0.113.10/best/easypay/mobile/mobile/order.php?itme=" +  Loading.mBillName + "&price=" + Loading.mBillPrice;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive);

        mContext = this;

        ButtonStop = findViewById(R.id.ButtonStop);

        setTitle("오더검색 화면");

        // A failed send, including Menu.mContext not being a Menu, only shows a toast; the screen
        // still opens.
        try {
            String message = Menu.connectionId + "|";

            ((Menu) Menu.mContext).sendMessageToServer("Receipt", message);

        } catch (Exception e) {
            showMsg("서버에 전송하지 못했습니다.");
        }

        ButtonStop.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mListView = findViewById(R.id.lv_message);
        // parseColor reads #AARRGGBB, so the divider is a partly transparent blue, 3 pixels high.
        mListView.setDivider(new ColorDrawable(Color.parseColor("#660000FF")));
        mListView.setDividerHeight(3);

        nMessageList = new ArrayList<String>();
        mMessageList = new ArrayList<ReceiveItem>();
        nAdapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.tv_item, nMessageList);
        mAdapter = new ReceiveAdapter(this, mMessageList);
        mListView.setAdapter(mAdapter);

        RecNo = new ArrayList<String>();

        // One builder serves every tap; each tap replaces both button listeners before show(), so
        // the dialog acts on the position of the row that opened it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id){

                builder.setTitle("접수하시겠습니까?");
                builder.setPositiveButton("접수", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {
                            // Sends "connectionId|no|", e.g. "ID|17|"; the row is removed by the
                            // position captured at tap time, and only after the send returns
                            // without an exception.
                            String message = Menu.connectionId + "|" + mMessageList.get(position).no + "|";

                            ((Menu) Menu.mContext).sendMessageToServer("Accept", message);

                        } catch (Exception e) {
                            // An order the server was not told of stays in the list.
                            showMsg("서버에 전송하지 못했습니다.");
                            return;
                        }
                        mMessageList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        showMsg("접수되었습니다.");
                    }
                });

                builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {
                            // Declining sends the same message shape under "NotAccept"; on success
                            // the row is removed the same way, but no confirmation toast is shown.
                            String message = Menu.connectionId + "|" + mMessageList.get(position).no + "|";

                            ((Menu) Menu.mContext).sendMessageToServer("NotAccept", message);
                        } catch (Exception e) {
                            showMsg("서버에 전송하지 못했습니다.");
                            return;
                        }
                        mMessageList.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                builder.show();
            }
        };

        mListView.setOnItemClickListener(mItemClickListener);

        start = true;
    }

    /**
     * Back finishes the activity, the same as the stop button.
     */
    public void onBackPressed() {
        finish();
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One order row; no is the number sent to the server on accept or decline, and the other
     * fields are shown as text.
     */
    static public class ReceiveItem {


        public int no;
        public String job;
        public String address;
        public String price;
        public String phone;
        public String via;

        public ReceiveItem(int _no, String _job, String _address, String _price, String _phone, String _via) {

            no = _no;
            job = _job;
            address = _address;
            price = _price;
            phone = _phone;
            via = _via;

        }
    }

    /**
     * ArrayAdapter over the list it is given; getView reads rows from that list directly and
     * reuses row views through an ItemBox tag.
     */
    public class ReceiveAdapter extends ArrayAdapter<ReceiveItem> {

        Context context;
        List<ReceiveItem> list;

        static final int Layout = R.layout.receive_item;

        public ReceiveAdapter(Context context, List<ReceiveItem> list) {

            super(context, Layout, list);

            this.context = context;
            this.list = list;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            ItemBox itembox;

            if (v == null) {

                LayoutInflater vi = ((Activity) context).getLayoutInflater();
                v = vi.inflate(Layout, null);
                itembox = new ItemBox(v);
                v.setTag(itembox);

            } else {

                itembox = (ItemBox) v.getTag();

            }

            // Binds five text fields; the order number is not displayed.
            itembox.job.setText(list.get(position).job);
            itembox.address.setText(list.get(position).address);
            itembox.price.setText(list.get(position).price);
            itembox.phone.setText(list.get(position).phone);
            itembox.via.setText(list.get(position).via);

            return v;

        }

        /**
         * Holds the row's child views, looked up once when the row is inflated.
         */
        class ItemBox {

            LinearLayout background;
            LinearLayout backfilm;

            TextView job;
            TextView address;
            TextView price;
            TextView phone;
            TextView via;

            public ItemBox(View v) {

                background = v.findViewById(R.id.item_background);
                backfilm = v.findViewById(R.id.backfilm);

                job = v.findViewById(R.id.job);
                address = v.findViewById(R.id.address);
                price = v.findViewById(R.id.price);
                phone = v.findViewById(R.id.phone);
                via = v.findViewById(R.id.via);
            }
        }
    }
}
