/*
 * Opens a list of title/value rows and asks the server for the user's info by sending a Myinfo
 * action with Menu.connectionId followed by a bar, e.g. "guest|", through the Menu held in
 * Menu.mContext. The list and adapter are static and are replaced on every onCreate, so rows from
 * an earlier visit are dropped.
 */
package com.evdanix.unicallgm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Myinfo extends AppCompatActivity {
    /**
     * The adapter reads this list on each call, so the rows shown are whatever it holds when the
     * ListView next asks.
     */
    static ArrayList<MyinfoItem> mMessageList;
    static MyinfoAdapter mAdapter;
    Button ButtonMainM;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo);

        ButtonMainM = findViewById(R.id.ButtonClose);
        ButtonMainM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("내정보");
        mListView = findViewById(R.id.lv_message);

        mMessageList = new ArrayList<>();
        mAdapter = new MyinfoAdapter();
        mListView.setAdapter(mAdapter);

        // Any exception from the cast or the send is swallowed, leaving the list empty with no
        // message.
        try {
            String sendText = Menu.connectionId + "|";
            ((Menu) Menu.mContext).sendMessageToServer("Myinfo", sendText);

        } catch (Exception e) {
        }
    }

    public static class MyinfoItem {
        public String title;
        public String value;

        public MyinfoItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    public class MyinfoAdapter extends BaseAdapter {

        public int getCount() {
            return mMessageList.size();
        }

        public Object getItem(int position) {
            return mMessageList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position; convertView is not reused.
            View itemLayout = getLayoutInflater().inflate(R.layout.myinfo_item, parent, false);

            ((TextView) itemLayout.findViewById(R.id.tv_title)).setText(mMessageList.get(position).title);
            ((TextView) itemLayout.findViewById(R.id.tv_value)).setText(mMessageList.get(position).value);

            return itemLayout;
        }
    }
}
