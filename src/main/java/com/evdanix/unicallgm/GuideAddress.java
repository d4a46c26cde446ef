/*
 * Asks for the customer's location in a window 90% as wide and 40% as tall as the screen. OK with
 * an empty field shows a toast and keeps the screen open; otherwise the text is returned under
 * "result" with RESULT_OK and the screen closes.
 */
package com.evdanix.unicallgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class GuideAddress extends Activity {

    private static final String TAG = "GuideAddress";
    private Context mContext;
    Button   ButtonOK;
    EditText d_Location;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideaddress);

        Context applicationContext = getApplicationContext( );
        DisplayMetrics dm =applicationContext.getResources( ).getDisplayMetrics( );

        int width = dm.widthPixels;
        // 현재 화면의 비율값 추출
        int height = dm.heightPixels;
        getWindow().getAttributes().width = (int)(width * 0.9);
        // E.g. a 1080 x 1920 screen gives a 972 x 768 window.
        getWindow().getAttributes().height = (int)(height * 0.4);

        ButtonOK = findViewById(R.id.ButtonView);
        d_Location = findViewById(R.id.d_location);

        ButtonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 위치가 없으면 넘어가지 않는다.
                if (TextUtils.isEmpty(d_Location.getText().toString())) {
                    showMsg("고객위치를 입력해주세요.");

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result", d_Location.getText().toString());
                    // The caller reads the location from the "result" extra when the result code
                    // is RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        setTitle("고객위치 입력화면");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Closes without setting a result, so no location is returned to the caller.
     */
    public void onBackPressed() {
        finish();
    }

    private void showMsg(String strMsg) {
        Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
    }



}
