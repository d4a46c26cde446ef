/*
 * Terms-agreement screen with two separate checkboxes and a third "agree to all" box, kept in step
 * with the integer flags TERMS_AGREE_1 to TERMS_AGREE_3. Each checkbox's click listener updates
 * its own flag and sets the other boxes, so the third flag becomes 1 only when both separate terms
 * are checked. The Next button opens the Customer sign-up screen only when the third flag is 1.
 * Otherwise it shows a toast naming the first term not yet agreed to. Two more buttons open the
 * full text of each term.
 */
package com.evdanix.unicallgm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class CustomerTerms extends AppCompatActivity {

    CheckBox check1,check2,check3;
    public Button ButtonNext;
    /**
     * The flags mirror the checkboxes: 1 means agreed and 0 means not. They change only inside the
     * click listeners, because setChecked does not fire an OnClickListener, so each listener
     * updates the other flags itself.
     */
    public int TERMS_AGREE_1 = 0;
    public int TERMS_AGREE_2 = 0;
    public int TERMS_AGREE_3 = 0;
    Button Button1,Button2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customerterms);

        check1 = findViewById(R.id.check_1);
        check2 = findViewById(R.id.check_2);
        check3 = findViewById(R.id.check_3);
        Button1 = findViewById(R.id.btn_1);
        Button2 = findViewById(R.id.btn_2);
        ButtonNext = findViewById(R.id.ButtonNext);


        check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking box 1 while box 2 is already checked also checks box 3. Unchecking box
                // 1 always clears box 3 but leaves box 2 as it is.
                if(check1.isChecked() == true) {
                    TERMS_AGREE_1 = 1;
                    if(check2.isChecked()) {
                        check3.setChecked(true);
                        TERMS_AGREE_3 = 1;
                    }
                }else{
                    TERMS_AGREE_1 = 0;
                    check3.setChecked(false);
                    TERMS_AGREE_3 = 0;
                }
            }
        });

        check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as box 1, with the roles of box 1 and box 2 swapped.
                if(check2.isChecked() == true) {
                    TERMS_AGREE_2 = 1;
                    if(check1.isChecked()) {
                        check3.setChecked(true);
                        TERMS_AGREE_3 = 1;
                    }
                }else{
                    TERMS_AGREE_2 = 0;
                    check3.setChecked(false);
                    TERMS_AGREE_3 = 0;
                }
            }
        });
        check3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "agree to all" box sets or clears both separate boxes and all three flags
                // together.
                if (check3.isChecked() == true) {
                    check1.setChecked(true);
                    check2.setChecked(true);
                    TERMS_AGREE_1 = 1;
                    TERMS_AGREE_2 = 1;
                    TERMS_AGREE_3 = 1;
                }else{
                    check1.setChecked(false);
                    check2.setChecked(false);
                    TERMS_AGREE_1 = 0;
                    TERMS_AGREE_2 = 0;
                    TERMS_AGREE_3 = 0;
                }
            }
        });

        ButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every path that sets flag 3 to 1 needs both boxes checked, and every uncheck
                // clears it, so this test means both terms are agreed. For example, with box 1
                // checked and box 2 unchecked, flag 3 is 0 and the second message appears.
                if(TERMS_AGREE_3 == 1) {
                    Intent intent = new Intent(CustomerTerms.this, Customer.class);
                    // This screen stays underneath, so backing out of Customer returns here with
                    // the boxes unchanged.
                    startActivity(intent);
                }else{
                    if(TERMS_AGREE_1 != 1){

                        showMsg("이용약관을 동의해주세요");
                    }else{

                        // Reached when term 1 is agreed but flag 3 is 0, which leaves term 2 as
                        // the missing agreement.
                        if(TERMS_AGREE_2 != 1) {
                            showMsg("개인정보취급약관을 동의해주세요");
                        }
                    }
                }
            }
        });

        Button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Opens the full text of term 1. Reading it does not change any checkbox or
                    // flag.
                    Intent intent = new Intent(CustomerTerms.this, CustomerTerms_1.class);
                    startActivity(intent);

            }
        });
        Button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerTerms.this, CustomerTerms_2.class);
                startActivity(intent);
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {

        // Finishes this screen without sending back any agreement result.
        finish();
    }
    private void showMsg(String Msg){

        Toast toast = Toast.makeText(this,Msg,  Toast.LENGTH_SHORT);
        toast.show();
    }
}
