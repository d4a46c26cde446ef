/*
 * List screen for choosing a voucher group; the tapped row's name goes back to the caller as the
 * "result" extra with RESULT_OK. On creation it binds a static item list to TicketGroupAdapter,
 * sends a "ticketgroup" request through the Menu activity, and adds one fixed item locally.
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

public class TicketGroup extends AppCompatActivity {
    public Context mContext;
    static ArrayList<TicketGroupItem> mMessageList;
    static TicketGroupAdapter mAdapter;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketgroup);

        this.mContext = this;
        setTitle("즐길거리 상품권 종류 선택");

        mListView = findViewById(R.id.lv_message);
        mMessageList = new ArrayList<>();
        mAdapter = new TicketGroupAdapter(this,mMessageList);
        mListView.setAdapter(mAdapter);

        mMessageList.clear();

        try {
            // Format is the connection ID, then the two country names, each followed by "|"; the
            // ID "c1" with names "A" and "B" gives "c1|A|B|". A failed cast, a null, or a send
            // error lands in the catch.
            String sendText = Menu.connectionId + "|"+Loading.country_Name1+ "|" + Loading.country_Name2+"|";
            ((Menu) Menu.mContext).sendMessageToServer("ticketgroup", sendText);

        } catch (Exception e) {
            showMsg("서버에 전송하지 못했습니다.");
        }
        // position indexes mMessageList directly, which matches the rows because the adapter reads
        // the same list in the same order.
        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Toast.makeText(mContext,"상품권 종류 : "+ mMessageList.get(position).getname()+" 를 선택했습니다.",Toast.LENGTH_SHORT).show();
                // This intent has no target; it only carries the "result" extra back to the
                // caller's onActivityResult.
                Intent intent = new Intent() ;
                intent.putExtra("result", mMessageList.get(position).getname());
                setResult(RESULT_OK, intent);  //RESULT_OK를 보내면서 intent를 setResult을 이용하여 결과 값 전달
                finish(); //액티비티 종료
            }
        };

        mListView.setOnItemClickListener(mItemClickListener);

        // Added during onCreate, before the ListView first lays out, so the row appears without
        // notifyDataSetChanged; its null number shows as empty text.
        mMessageList.add(new TicketGroupItem(null, "해양스포츠","바다의 시원한 바람과 함께 힐링타임"));

    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Plain holder for one row; being static, it needs no TicketGroup instance.
     */
    public static class TicketGroupItem { // 각 아이템의 객체
        public String lno;
        public String lname;
        public String ldescription;

        public TicketGroupItem(String no, String name, String description) {
            lno = no;
            lname = name;
            ldescription = description;
        }
        public String getno() { return lno; }
        public String getname() { return lname; }
        public String getdescription() { return ldescription; }

    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show up on the next redraw.
     */
    public class TicketGroupAdapter extends BaseAdapter {
        Context mContext = null;
        LayoutInflater mLayoutInflater = null;
        private ArrayList<TicketGroupItem> m_oData = null;
        public TicketGroupAdapter(Context context, ArrayList<TicketGroupItem> _oData) {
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
            // The row position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call; convertView is not reused.
            View view = mLayoutInflater.inflate(R.layout.ticketgroup_item, null);

            TextView textViewItemNo = view.findViewById(R.id.tv_item_No);
            TextView textViewItemName = view.findViewById(R.id.tv_item_Name);
            TextView textViewItemDescription= view.findViewById(R.id.tv_item_Description);

            textViewItemNo.setText(m_oData.get(position).getno());
            textViewItemName.setText(m_oData.get(position).getname());
            textViewItemDescription.setText(m_oData.get(position).getdescription());

            return view;
        }
    }
}
