/*
 * Form for picking a voucher group and a voucher and entering two head counts. The group, voucher
 * and order-view buttons open TicketGroup, TicketInfo and Ticket_Basket; when no group is shown
 * yet, the voucher and order-view buttons detour through TicketGroup first and record the pending
 * action in ButtonType, which onActivityResult resumes once a group comes back. The chosen group
 * is shown in d_Group and copied into the static Loading.TicketGroup. Both head-count fields
 * accept only digits through CustomInputFilter.
 */
package com.evdanix.unicallgm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Pattern;

public class Ticket extends AppCompatActivity {
    private static final String TAG = "Ticket";
    private Context mContext;
    Button ButtonGroup,ButtonTicket,ButtonView,ButtonTicketOrderView;
    /**
     * Request codes that let onActivityResult tell which child activity returned; their only
     * requirement is that they differ.
     */
    private static final int GROUP = 1001 ;
    private static final int TICKET = 1002;

    /**
     * Pending action after a group is picked: 0 none, 1 open TicketInfo, 2 open Ticket_Basket.
     * Each button sets it before launching, and every successful group result resets it to 0.
     */
    int ButtonType = 0;
    TextView d_Group,d_Ticket,d_LPeople,d_SPeople;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket);

        ButtonView = findViewById(R.id.ButtonView);
        ButtonTicketOrderView = findViewById(R.id.ButtonTicketOrderView);
        ButtonTicket = findViewById(R.id.ButtonTicket);
        ButtonGroup = findViewById(R.id.ButtonGroup);

        d_Group = findViewById(R.id.d_group);
        d_Ticket = findViewById(R.id.d_ticket);


        d_LPeople = findViewById(R.id.d_Lpeople);
        // Each head-count field gets its own filter instance; any insertion with a non-digit is
        // dropped whole.
        d_LPeople.setFilters( new InputFilter[]{ new CustomInputFilter() });

        d_SPeople = findViewById(R.id.d_Speople);
        d_SPeople.setFilters( new InputFilter[]{ new CustomInputFilter() });

        ButtonGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a group from this button should only fill the field, so no follow-up
                // action is queued.
                ButtonType = 0;

                Intent intent = new Intent(Ticket.this, TicketGroup.class);
                startActivityForResult(intent, GROUP);
            }
        });


        ButtonTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonType = 1;

                // An empty group field means no group has been chosen yet, so the user is sent to
                // TicketGroup and the voucher screen opens afterwards from onActivityResult.
                if(TextUtils.isEmpty(d_Group.getText().toString())) {
                    showMsg("상품권 종류를 선택해주세요.");
                    Intent intent = new Intent(Ticket.this, TicketGroup.class);
                    startActivityForResult(intent, GROUP);
                }
                else{
                    Intent intent = new Intent(Ticket.this, TicketInfo.class);
                    startActivityForResult(intent, TICKET);
                }
            }
        });

        ButtonTicketOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonType = 2;
                if(TextUtils.isEmpty(d_Group.getText().toString())) {
                    showMsg("상품권 종류를 선택해주세요.");
                    Intent intent = new Intent(Ticket.this, TicketGroup.class);
                    startActivityForResult(intent, GROUP);
                }
                else {
                    // Started without a request code, so nothing comes back from the basket
                    // screen.
                    Intent intent = new Intent(Ticket.this, Ticket_Basket.class);
                    startActivity(intent);
                }
            }
        });

        ButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Ticket.this);
                alertDialog.setTitle("알림");
                alertDialog.setMessage("하시겠습니까?");
                alertDialog.setCancelable(true);

                alertDialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();

            }
        });

        setTitle("가이드톡 - 즐길거리 상품권");

    }

    /**
     * Called on every edit with the inserted text in source; returning source keeps it and
     * returning "" drops it. Typing "5" passes, while pasting "12a" fails the pattern, shows a
     * toast, and leaves the field unchanged.
     */
    protected class CustomInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The + needs at least one digit, so an empty source, as in a deletion, passes only
            // through the equals check below.
            Pattern ps = Pattern.compile("^[0-9]+$");
            if (source.equals("") || ps.matcher(source).matches()) { return source; }
            Toast.makeText(getApplicationContext(), "Only numbers can be entered!!", Toast.LENGTH_LONG).show();
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /*
         Callback function
    */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes other than GROUP and TICKET are ignored.
        switch (requestCode) {
            case GROUP :
                // If the group pick is cancelled, neither the field nor ButtonType changes; the
                // next button press overwrites ButtonType anyway.
                if (resultCode == RESULT_OK) {
                    d_Group.setText(data.getStringExtra("result"));
                    Loading.TicketGroup = data.getStringExtra("result");

                    // Resumes the action queued by the pressed button. For example, pressing the
                    // voucher button with an empty group sets ButtonType to 1; after TicketGroup
                    // returns RESULT_OK, d_Group is filled, TicketInfo opens with TICKET, and
                    // ButtonType returns to 0.
                    switch (ButtonType){
                        case 1:
                            Intent intentTicket = new Intent(Ticket.this, TicketInfo.class);
                            startActivityForResult(intentTicket, TICKET);
                            ButtonType = 0;
                            break;
                        case 2:
                            Intent intent = new Intent(Ticket.this, Ticket_Basket.class);
                            startActivity(intent);
                            ButtonType = 0;
                            break;
                        default:
                            ButtonType = 0;
                            break;
                    }
                }
                break;
            case TICKET :
                if (resultCode == RESULT_OK) {
                    // The voucher name comes back under the same "result" key that TicketGroup
                    // uses.
                    d_Ticket.setText(data.getStringExtra("result"));
                }
                break;
        }
    }
}
