/*
 * Screen that offers to add a channel through PlusFriendService using the shared
 * Loading.plusFriendID, or to close. When it is created with Loading.country_ID equal to "0000",
 * it first shows a dialog asking the user to choose a country (city), and OK opens UsingCountry.
 */
package com.evdanix.unicallgm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kakao.plusfriend.PlusFriendService;
import com.kakao.util.exception.KakaoException;

public class Plan extends AppCompatActivity {
    public  Context mContext;
    Button ButtonYes, ButtonNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan);

        // Kept so the anonymous click listeners can hand a Context to Toast, since inside them
        // `this` is the listener, not the activity.
        this.mContext = this;

        ButtonYes = findViewById(R.id.ButtonYes);
        ButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // TextUtils.isEmpty is true for both null and "", so a missing ID shows the
                    // "no channel ID" toast instead of calling the service.
                    if (!TextUtils.isEmpty(Loading.plusFriendID)) {
                        // addFriend may throw KakaoException, which the catch below turns into a
                        // "could not add the channel" toast.
                        PlusFriendService.getInstance().addFriend(Plan.this, Loading.plusFriendID);
                    }
                    else{
                        Toast.makeText(mContext, "카카오 채널 아이디가 없습니다.", Toast.LENGTH_SHORT).show();
                    }
                } catch (KakaoException e) {
                    Toast.makeText(mContext, "카카오 채널을 추가하지 못했습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ButtonNo = findViewById(R.id.ButtonNo);
        ButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Putting the constant first means a null country_ID compares false and skips the dialog
        // instead of throwing.
        if( "0000".equals(Loading.country_ID)){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("알림");
            alertDialog.setMessage("이용국가(도시)를 먼저 선택해 주세요.");
            alertDialog.setCancelable(true);
            // OK starts UsingCountry on top of this screen, which stays on the back stack; Cancel
            // has no listener and only dismisses, as do back and outside touches because the
            // dialog is cancelable.
            alertDialog.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Plan.this, UsingCountry.class);
                            startActivity(intent);
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();

        }

        setTitle("가이드톡 - 여행설계하기(무료)");

    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
