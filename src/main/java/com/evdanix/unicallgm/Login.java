/*
 * Collects an id and password, checks that neither is empty, copies both into Menu's static
 * connectionId and connectionpw, and starts Menu. The same button logs out when loginState is
 * true, restoring the logged-out buttons. The other buttons open Menu directly, the terms screen
 * for sign-up, and the find-id and find-password screens.
 */
package com.evdanix.unicallgm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Login extends AppCompatActivity {

    /**
     * Static and shared across screens; this class only ever clears it, and while it is true the
     * login button acts as log-out.
     */
    public static boolean loginState;
    /**
     * Static so other classes can reach the buttons; they refer to the views of the most recently
     * created Login.
     */
    public static ImageButton mloginButton;
    public static Button mmenuButton, mcustomerButton, mKakaoButton, mNaverButton;
    Button ButtonFindID, ButtonFindPW;
    EditText d_ID, d_PW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        d_ID = findViewById(R.id.d_id);
        d_PW = findViewById(R.id.d_pw);
        mloginButton = findViewById(R.id.ButtonLogin);
        mmenuButton = findViewById(R.id.ButtonMenu);
        mcustomerButton = findViewById(R.id.ButtonCustomer);
        mKakaoButton = findViewById(R.id.ButtonKakao);
        mNaverButton = findViewById(R.id.ButtonNaver);
        ButtonFindID = findViewById(R.id.ButtonFindID);
        ButtonFindPW = findViewById(R.id.ButtonFindPW);

        mloginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (loginState) {
                    loginState = false;
                    mloginButton.setBackgroundResource(R.drawable.btn_login);
                    mmenuButton.setVisibility(View.GONE);
                    mKakaoButton.setVisibility(View.VISIBLE);
                    mNaverButton.setVisibility(View.VISIBLE);
                    mcustomerButton.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(d_ID.getText().toString())) {
                    showMsg("아이디를 입력해주세요.");
                } else if (TextUtils.isEmpty(d_PW.getText().toString())) {
                    showMsg("비밀번호를 입력해주세요.");
                } else {
                    // Set before startActivity so that Menu starts with the typed values already
                    // in place.
                    Menu.connectionId = d_ID.getText().toString();
                    Menu.connectionpw = d_PW.getText().toString();
                    startActivity(new Intent(Login.this, Menu.class));
                }
            }
        });

        mmenuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts Menu without touching connectionId or connectionpw, so Menu runs with
                // whatever values they already hold.
                startActivity(new Intent(Login.this, Menu.class));
            }
        });

        mcustomerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Login.this, CustomerTerms.class));
            }
        });

        ButtonFindID.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Login.this, Find_ID.class));
            }
        });

        ButtonFindPW.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Login.this, Find_PW.class));
            }
        });

        setTitle("가이드톡 - 로그인");
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
