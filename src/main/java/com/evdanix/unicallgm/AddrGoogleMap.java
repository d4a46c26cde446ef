package com.evdanix.unicallgm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hands a restaurant's or ticket place's address (extras Rname, Raddress) to the device's map app,
 * then closes.
 */
public class AddrGoogleMap extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String name = getIntent().getStringExtra("Rname");
        String address = getIntent().getStringExtra("Raddress");

        // geo:0,0?q= asks the map app to search the query, with the name in parentheses as its
        // label; encoding keeps spaces, ? and & in the address intact. A missing extra becomes the
        // text null.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address + "(" + name + ")"))));
        // Nothing is shown here, so the activity leaves at once.
        finish();
    }
}
