/*
 * Shows the terms-of-use page under a fixed title; its only control, the close button, finishes
 * the activity and returns to the screen that opened it, with no result or agreement recorded.
 */
package com.evdanix.unicallgm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class CustomerTerms_1 extends AppCompatActivity {
    Button ButtonClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customerterms_1);

        ButtonClose = findViewById(R.id.ButtonClose);
        ButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle("이용약관");
    }
}
