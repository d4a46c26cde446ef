/*
 * Lets the user pick a country and city from a list and returns the choice to the caller. onCreate
 * binds ReceiveAdapter to the static mMessageList and sends a "country" request through Menu; it
 * adds no rows itself. Tapping a row copies its number, names, URL and plusid into Loading's
 * static fields, where Ticket_Basket later reads the two names for its basket request. It then
 * returns the row's URL as the "result" extra with RESULT_OK and finishes.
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

public class UsingCountry extends AppCompatActivity {

    public Context mContext;
    private ListView mListView;
    /**
     * Static so other classes in the package can reach them; each onCreate replaces both with new
     * instances.
     */
    static ReceiveAdapter mAdapter;
    static ArrayList<ReceiveItem> mMessageList;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.usingcountry);

        mContext = this;

        setTitle("이용국가(도시)");

        mListView = findViewById(R.id.lv_message);


        mMessageList = new ArrayList<ReceiveItem> ();
        mAdapter = new ReceiveAdapter(this, mMessageList);
        mListView.setAdapter(mAdapter);

        // 사용국가 리스트 초기화
        mMessageList.clear();

        // A failed send, including Menu.mContext not being a Menu, only shows a toast and the
        // screen stays open.
        try {
            String message = Menu.connectionId + "|";

            ((Menu) Menu.mContext).sendMessageToServer("country", message);
        } catch (Exception e) {
            showMsg("서버에 전송하지 못했습니다.");
        }

        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id){
                // The selection is shared through Loading's static fields; the result intent
                // carries only the URL.
                Loading.country_ID = mMessageList.get(position).getno();
                Loading.country_Name1 = mMessageList.get(position).getcountry();
                Loading.country_Name2 = mMessageList.get(position).getcity();
                Loading.country_Url = mMessageList.get(position).geturl();
                Loading.plusFriendID = mMessageList.get(position).getplusid();
                Toast.makeText(mContext, "이용국가(도시) : " + Loading.country_Name1 + Loading.country_Name2 + " 를 선택했습니다.", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                // The caller receives the URL under "result"; leaving by back sets no result here.
                intent.putExtra("result", mMessageList.get(position).geturl());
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
     * One country/city row; all fields are strings, and only the number, country and city are
     * displayed.
     */
    static public class ReceiveItem {

        public String lno;
        public String lcountry;
        public String lcity;
        public String lurl;
        public String lplusid;

        public ReceiveItem(String _no, String _country, String _city, String _url, String _plusid) {

            lno = _no;
            lcountry = _country;
            lcity = _city;
            lurl = _url;
            lplusid = _plusid;
        }

        public String getno() {
            return lno;
        }

        public String getcountry() {
            return lcountry;
        }

        public String getcity() {
            return lcity;
        }

        public String geturl() {
            return lurl;
        }

        public String getplusid() {
            return lplusid;
        }

    }

    /**
     * Adapter over the shared country list, holding the same ArrayList instance; row ids are
     * positions.
     */
    public class ReceiveAdapter extends BaseAdapter {


        Context mContext = null;
        LayoutInflater mLayoutInflater = null;
        private ArrayList<ReceiveItem> m_oData = null;
        public ReceiveAdapter(Context context, ArrayList<ReceiveItem> _oData) {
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
            // Inflates a new row on every call and ignores convertView, so no row view is reused.
            View v = mLayoutInflater.inflate(R.layout.usingcountry_item, null);
            TextView textNo = v.findViewById(R.id.tv_item_No);
            TextView textCountry = v.findViewById(R.id.tv_item_Name);
            TextView textCity = v.findViewById(R.id.tv_item_Description);
            textNo.setText(m_oData.get(position).getno());
            textCountry.setText(m_oData.get(position).getcountry());
            textCity.setText(m_oData.get(position).getcity());
            return v;
        }
    }
}
