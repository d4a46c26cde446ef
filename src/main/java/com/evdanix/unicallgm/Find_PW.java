/*
 * Lets a user look up their password by giving name, phone number and account ID, sent over the
 * signaling connection. onCreate creates a CustomerWebSocketRTCClient with fixed connection
 * parameters, wires the reset and find buttons, and connects last. The find button requires all
 * three fields, asks for confirmation, and ServerWrite sends a pipe-delimited "Find_PW" message.
 * Server replies arrive through the CustomerSignalingEvents callbacks and are shown as toasts on
 * the UI thread. onDestroy disconnects and clears the client.
 */
package com.evdanix.unicallgm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Find_PW extends AppCompatActivity implements
        CustomerAppRTCClient.CustomerSignalingEvents {

    private static final String TAG = "Find_ID";

    /**
     * Fixed server address used for the connection parameters in onCreate; every instance of this
     * screen connects to it.
     */
    private static final String connectionUrl = "https://www.rtc-server.example:9012";
    /**
     * Public static field, empty unless set elsewhere; its value at onCreate time is what the
     * connection parameters receive.
     */
    public static String connectionId = "";
    Button ButtonFind;
    Button ButtonRestart;
    Button ButtonCheckReq;
    Button ButtonCheckRes;

    EditText d_Name;
    EditText d_Phone;
    EditText d_Id;

    /**
     * Static, so the last submitted name, phone and ID outlive this screen and can be read from
     * other classes; only ServerWrite sets them.
     */
    public static String NAME;
    public static String PHONE;
    public static String ID;

    private Context mContext;

    private CustomerAppRTCClient appRtcClient;

    private CustomerAppRTCClient.CustomerConnectionParameters connectionParameters;

    /**
     * Not assigned in this class, so it stays false unless other code in the package changes it.
     */
    static boolean loopback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpw_activity);
        // Stored for the reply callbacks, which use it as the toast context.
        setmContext(this);

        // Create connection client. Use CustomerWebSocketRTCClient.
        setAppRtcClient(new CustomerWebSocketRTCClient(this));
        // Create connection parameters.
        connectionParameters = new CustomerAppRTCClient.CustomerConnectionParameters(connectionUrl, connectionId, loopback, null);


        ButtonFind = findViewById(R.id.Buttonfind_pw);
        ButtonRestart = findViewById(R.id.ButtonRestart);
        ButtonCheckReq = findViewById(R.id.check_req_button);
        ButtonCheckRes = findViewById(R.id.rescheck_button);

        d_Id = findViewById(R.id.input_id);
        d_Name = findViewById(R.id.input_name);
        d_Phone = findViewById(R.id.phone_input);


        ButtonRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears all three inputs; nothing is sent to the server.
                d_Name.setText("");
                d_Phone.setText("");
                d_Id.setText("");
            }
        });

        // Confirm the entered details before sending the lookup request.
        ButtonFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked in the order name, phone, ID, so only the first empty one is
                // reported; the request goes out only after all three are filled and OK is
                // pressed.
                if (TextUtils.isEmpty(d_Name.getText().toString())) {
                    showMsg("성명을 입력해주세요.");
                } else if (TextUtils.isEmpty(d_Phone.getText().toString())) {
                    showMsg("전화번호를 입력해주세요.");
                } else if (TextUtils.isEmpty(d_Id.getText().toString())) {
                    showMsg("아이디를 입력해주세요.");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Find_PW.this);
                    builder.setTitle("알림");
                    builder.setMessage("입력하신 정보가 확실하십니까?");
                    builder.setCancelable(true);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ServerWrite();
                        }
                    })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
            }
        });

        setTitle("비밀번호 찾기");

        // Connecting runs last in onCreate, after the views and listeners exist.
        appRtcClient.connectToServer(connectionParameters);
    }

    /**
     * Joins the three fields with a trailing pipe after each; name Kim, phone 0101234 and ID kim01
     * give "Kim|0101234|kim01|", sent as type "Find_PW".
     */
    public void ServerWrite() {
        NAME = d_Name.getText().toString();
        PHONE = d_Phone.getText().toString();
        ID = d_Id.getText().toString();
        String connectionFindQuery =  NAME + "|" + PHONE + "|" + ID + "|";
        sendMessageToServer("Find_PW", connectionFindQuery);
    }

    @Override
    protected void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // Disconnect from the signaling server and drop the client.
    private void disconnect() {
        if (appRtcClient != null) {
            appRtcClient.disconnectFromServer();
            // After this the field is null, so repeat calls are no-ops and sendMessageToServer
            // must not be called again.
            appRtcClient = null;
        }
    }

    public void sendMessageToServer(String type, String message) {
        this.appRtcClient.sendMessage(type, message);
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public CustomerAppRTCClient getAppRtcClient() {
        return appRtcClient;
    }

    public void setAppRtcClient(CustomerAppRTCClient appRtcClient) {
        this.appRtcClient = appRtcClient;
    }

    @Override
    public void onCustomerSaveOK(final String msg) {
        // runOnUiThread moves the toast onto the main thread whichever thread delivers the
        // callback; only the exact reply "OK" shows a message.
        runOnUiThread(new Runnable() {
            public void run() {
                if (msg.equals("OK")) {

                    // success
                    Toast.makeText(mContext, "회원가입이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onFindID(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Shows the ID reply unchanged inside the message, for the long toast duration.
                Toast.makeText(mContext, "회원님의 아이디는 " + msg + " 입니다.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFindPW(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Shows the password reply text unchanged inside the message, for the long toast
                // duration.
                Toast.makeText(mContext, "회원님의 패스워드는 " + msg + " 입니다.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onChannelClose() {
    }

    @Override
    public void onReceipt(UnicallGM.ReceiveItem[] receiveItems) {
    }

}
