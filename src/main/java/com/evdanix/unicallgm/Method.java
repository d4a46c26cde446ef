/*
 * Shows the how-to-use page from the method layout under a fixed title, with one close button that
 * finishes the activity and returns to the previous screen.
 */
package com.evdanix.unicallgm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class Method extends AppCompatActivity {
    Button ButtonClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.method);

        ButtonClose = findViewById(R.id.ButtonClose);
        ButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("이용방법");
    }
}
