/*
 * Shows Loading's bill name and price and a close button; it charges nothing and sets no result.
 */
package com.evdanix.unicallgm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the payment service (EasyPay). It shows the bill (Loading.mBillName,
 * Loading.mBillPrice), charges nothing and answers unpaid; it never becomes paid.
 */
public class EasyPay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView bill = new TextView(this);
        bill.setText("상품명 : " + Loading.mBillName + "\n결제금액 : " + Loading.mBillPrice + "\n\n결제되지 않았습니다. (결제 서비스 없음)");
        layout.addView(bill);
        Button ButtonClose = new Button(this);
        ButtonClose.setText("닫기");
        ButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(ButtonClose);
        setContentView(layout);

        setTitle("결제");
    }
}
