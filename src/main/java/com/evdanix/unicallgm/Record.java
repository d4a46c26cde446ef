/*
 * Shows the reservation record list and asks the server for its contents by sending a "Record"
 * message with the connection ID through the Menu activity. Rows come only from the static list
 * and adapter, which this class creates empty and never fills itself.
 */
package com.evdanix.unicallgm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Record extends AppCompatActivity {
    public Context mContext;
    /**
     * Static, so it is reachable through the class; each onCreate replaces it with a new empty
     * list, dropping earlier entries.
     */
    static ArrayList<String> mMessageList;
    Button ButtonMainM;
    static ArrayAdapter<String> mAdapter;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record);

        this.mContext = this;

        ButtonMainM = findViewById(R.id.ButtonClose);
        ButtonMainM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("예약기록");
        mListView = findViewById(R.id.lv_message);

        mMessageList = new ArrayList<>();

        // The adapter wraps mMessageList itself, so strings added to that list appear as tv_item
        // rows once the adapter is notified.
        mAdapter = new ArrayAdapter<>(this,R.layout.record_item,R.id.tv_item,mMessageList);
        mListView.setAdapter(mAdapter);

        // The cast requires Menu.mContext to be a Menu; a ClassCastException, a null, or a send
        // failure all land in the catch and show a toast. The message is the connection ID plus a
        // trailing "|".
        try {
            String sendText = Menu.connectionId + "|";
            ((Menu) Menu.mContext).sendMessageToServer("Record", sendText);

        } catch (Exception e) {
            showMsg("서버에 전송하지 못했습니다.");
        }
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
