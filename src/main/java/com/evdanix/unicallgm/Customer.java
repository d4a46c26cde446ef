/*
 * Sign-up screen: it checks six text fields, asks for confirmation in a dialog, and sends the
 * values as one pipe-delimited "customer" message through a CustomerWebSocketRTCClient. That
 * client is created and connected in onCreate, and onDestroy disconnects it and sets it to null,
 * so sendMessageToServer only works between those two points. Server replies arrive through the
 * CustomerSignalingEvents callbacks, which move their toasts onto the UI thread. The static ID,
 * PW, NAME, PHONE and EMAIL fields hold the last submitted values and are shared by every
 * instance.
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

public class Customer extends AppCompatActivity implements CustomerAppRTCClient.CustomerSignalingEvents {

    private static final String TAG = "Customer";
    private CustomerAppRTCClient appRtcClient;
    private CustomerAppRTCClient.CustomerConnectionParameters connectionParameters;
    /**
     * Static and empty by default, and read only once, when onCreate builds the connection
     * parameters, so any other value must be set before the activity is created.
     */
    public static String connectionId = "";
    public static String ID;
    public static String PW;
    public static String NAME;
    public static String PHONE;
    public static String EMAIL;
    EditText d_ID,d_PW,d_PW2,d_Name,d_Phone,d_Email;
    Button ButtonOK,ButtonRefresh,ButtonCheckReq,ButtonCheckRes;
    private Context mContext;
    /**
     * Static flag passed to the connection parameters. It is false unless something sets it before
     * onCreate.
     */
    static boolean loopback;



    private static final String connectionUrl = "https://www.signal-host.example:9012";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer);
        // Stored so that the signaling callbacks build their toasts with this activity as the
        // context.
        setmContext(this);
        setAppRtcClient(new CustomerWebSocketRTCClient(this));
        // The three-argument constructor leaves urlParameters null.
        connectionParameters = new CustomerAppRTCClient.CustomerConnectionParameters(
                connectionUrl, connectionId, loopback);

        ButtonOK = findViewById(R.id.ButtonView);
        ButtonRefresh = findViewById(R.id.ButtonRefresh);
        ButtonCheckReq = findViewById(R.id.ButtonCheckReq);
        ButtonCheckRes = findViewById(R.id.ButtonCheckRes);

        d_ID = findViewById(R.id.d_id);
        d_PW = findViewById(R.id.d_pw);
        d_PW2 = findViewById(R.id.d_pw2);
        d_Name = findViewById(R.id.d_name);
        d_Phone = findViewById(R.id.d_phone);
        d_Email = findViewById(R.id.d_email);

        ButtonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The checks run in order and stop at the first failure, so only one toast
                // appears. For example, an empty ID with mismatched passwords reports only the
                // missing ID. The passwords are compared with equals on the raw text, so case and
                // spaces count.
                if (TextUtils.isEmpty(d_ID.getText().toString())) {
                    showMsg("아이디를 입력해주세요.");
                } else if (TextUtils.isEmpty(d_PW.getText().toString())) {
                    showMsg("비밀번호를 입력해주세요.");
                } else if (TextUtils.isEmpty(d_PW2.getText().toString())) {
                    showMsg("확인비밀번호를 입력해주세요.");
                } else if (!d_PW.getText().toString().equals(d_PW2.getText().toString())) {
                    showMsg("비밀번호가 서로 다릅니다.\n확인 바랍니다.");
                } else if (TextUtils.isEmpty(d_Name.getText().toString())) {
                    showMsg("성명을 입력해주세요.");
                } else if (TextUtils.isEmpty(d_Phone.getText().toString())) {
                    showMsg("전화번호를 입력해주세요.");
                } else if (TextUtils.isEmpty(d_Email.getText().toString())) {
                    showMsg("e-mail를 입력해주세요.");
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Customer.this);
                    alert.setTitle("알림");
                    alert.setMessage("회원가입 하시겠습니까?");
                    alert.setCancelable(true);
                    // ServerWrite runs only on OK. Cancel has a null listener, so it just
                    // dismisses the dialog.
                    alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            ServerWrite();
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();
                }
            }
        });

        ButtonRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Clears all six inputs but leaves the static copies from the last submission as
                // they are.
                d_ID.setText("");
                d_PW.setText("");
                d_PW2.setText("");
                d_Name.setText("");
                d_Phone.setText("");
                d_Email.setText("");
            }
        });

        setTitle("회원가입");
        // The connection starts only here, after the views and listeners are set up.
        appRtcClient.connectToServer(connectionParameters);

    }
    /**
     * Copies the fields into the static values and joins them with "|", ending in a trailing
     * delimiter. For example, ID "kim", PW "pw1", NAME "Kim", PHONE "0101" and EMAIL "a@b" give
     * "kim|pw1|Kim|0101|a@b|". The confirmation password is not sent.
     */
    public void ServerWrite(){

        ID = d_ID.getText().toString();
        PW = d_PW.getText().toString();
        NAME = d_Name.getText().toString();
        PHONE = d_Phone.getText().toString();
        EMAIL = d_Email.getText().toString();

        sendMessageToServer("customer",ID + "|" + PW + "|" + NAME + "|" + PHONE + "|" + EMAIL + "|");
    }

    @Override
    protected void onDestroy() {
        // The client is disconnected before the superclass teardown runs.
        disconnect();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onBackPressed() {

        // Finishing returns to whichever activity started this one, such as the terms screen.
        finish();
    }
    private void showMsg(String Msg){

        Toast toast = Toast.makeText(this,Msg,Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * The null check makes repeated calls do nothing. After this runs, sendMessageToServer must
     * not be called, because the client reference is null.
     */
    private void disconnect() {
        if (appRtcClient != null) {
            appRtcClient.disconnectFromServer();
            appRtcClient = null;
        }
    }
    /**
     * Forwards directly to the client with no null check, so it is valid only between onCreate and
     * disconnect.
     */
    public void sendMessageToServer(String action, String data){
        appRtcClient.sendMessage(action,data);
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
        // runOnUiThread moves the toast onto the UI thread. Only the exact reply "OK" produces a
        // toast, and any other reply shows nothing.
        runOnUiThread(new Runnable() {
            public void run() {
                if(msg.equals("OK")) {
                    Toast.makeText(mContext, "회원가입이 완료되었습니다.", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    public void onFindID(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Shows the server's reply text inside a long toast.
                Toast.makeText(mContext, "회원님의 아이디는 "+ msg + " 입니다.", Toast.LENGTH_LONG).show();


            }
        });
    }

    @Override
    public void onFindPW(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, "회원님의 패스워드는 "+ msg + " 입니다.",Toast.LENGTH_LONG).show();


            }
        });

    }

    @Override
    public void onChannelClose() {

    }

    @Override
    public void onReceipt(UnicallGM.ReceiveItem[] item) {

    }
}
