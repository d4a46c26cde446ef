/*
 * Shows a list of travel regions and hands the one the user taps back to the caller. onCreate
 * builds an empty list and adapter, then asks the server for regions through the Menu activity's
 * connection. Rows appear only once items are added to mMessageList and the adapter is told of the
 * change. Tapping a row returns "country|city" with RESULT_OK and closes the screen, and Food
 * reads that in onActivityResult.
 */
package com.evdanix.unicallgm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class FoodAddress extends AppCompatActivity {

    public Context mContext;
    /**
     * Static, so they can be reached without this instance; each onCreate replaces both with new
     * objects.
     */
    static ArrayList<FoodAddrItem> mMessageList;
    static FoodAddrAdapter mAdapter;

    private ListView mListView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foodaddress);


        mContext = this;


        setTitle("여행지역 선택");

        mListView = findViewById(R.id.lv_message);

        mMessageList = new ArrayList<>();
        mAdapter = new FoodAddrAdapter(this, mMessageList);
        mListView.setAdapter(mAdapter);
        mMessageList.clear();
        try {
            // The request is Menu.connectionId followed by a pipe, sent through the Menu instance
            // held in Menu.mContext. Any exception, a failed cast included, shows a toast and
            // leaves the list empty.
            String connectionQuery = Menu.connectionId + "|";
            ((Menu) Menu.mContext ).sendMessageToServer("foodaddress", connectionQuery);

        }
        catch (Exception e) {
            showMsg("서버에 전송하지 못했습니다.");
        }

        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {


                // A tap on row N reads item N of mMessageList, so the rows must stay in the list's
                // order.
                Toast.makeText(mContext, "여행지역 : " + mMessageList.get(position).getcountry() + " " + mMessageList.get(position).getcity() + " 를 선택했습니다."  , Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                // Country and city are joined with a pipe, so "Japan" and "Osaka" give
                // "Japan|Osaka"; the row number is not returned.
                intent.putExtra("result", mMessageList.get(position).getcountry() + "|" + mMessageList.get(position).getcity());
                setResult(RESULT_OK, intent);
                finish();

            }
        };
        mListView.setOnItemClickListener(mItemClickListener);

    }


    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One row of region data (number, country and city, all strings), read through plain getters.
     */
    public static class FoodAddrItem {

        public String lno;
        public String lcountry;
        public String lcity;


        public FoodAddrItem(String no, String country, String city) {
            this.lno = no;
            this.lcountry = country;
            this.lcity = city;
        }

        public String getno() {
            return this.lno;
        }

        public String getcountry() {
            return this.lcountry;
        }

        public String getcity() {
            return this.lcity;
        }

    }

    /**
     * Adapter over the list it is given. It keeps that reference rather than a copy, so changes to
     * mMessageList appear once the adapter is notified.
     */
    public class FoodAddrAdapter extends BaseAdapter {

        Context mContext = null;
        LayoutInflater mLayoutInflater = null;
        private ArrayList<FoodAddrItem> m_oData = null;

        public FoodAddrAdapter(Context context, ArrayList<FoodAddrItem> _oData) {
            super();
            this.mContext = context;
            this.m_oData = _oData;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return m_oData.size();
        }

        public Object getItem(int position) {
            return m_oData.get(position);
        }

        /**
         * The position is used as the row ID.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call, with no parent, and its three text views
            // are filled from the item at position.
            View itemLayout = mLayoutInflater.inflate(R.layout.foodaddress_item, null);

            TextView txtno = itemLayout.findViewById(R.id.tv_item_No);
            TextView txtcountry = itemLayout.findViewById(R.id.tv_item_Name);
            TextView txtcity = itemLayout.findViewById(R.id.tv_item_Description);

            txtno.setText(m_oData.get(position).getno());
            txtcountry.setText(m_oData.get(position).getcountry());
            txtcity.setText(m_oData.get(position).getcity());

            return itemLayout;
        }

    }


}
