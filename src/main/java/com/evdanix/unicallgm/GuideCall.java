/*
 * Books a guide for a place, a date range and daily hours, and prices the booking. onCreate wires
 * spinners for guide type and start and end hour, plus buttons for a GPS address, a typed address
 * from GuideAddress, two date pickers, calc, confirm and reset. Picking a start hour rebuilds the
 * end-hour list and re-runs the end listener, which writes the hour count. The date picker keeps
 * the date strings and the day count drange, which Calculation turns into a base price and two
 * discounts. Confirm needs a shown price, sends the booking through ServerWrite to the Menu
 * activity, then sets Loading's bill fields and opens EasyPay.
 */
package com.evdanix.unicallgm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All booking state lives in instance fields that the listeners read and overwrite in place, so
 * the order of the user's picks decides what ServerWrite and Calculation see.
 */
public class GuideCall extends AppCompatActivity {

    Button ButtonOK, ButtonCalc, ButtonRefresh, ButtonGPS, ButtonKeyin, ButtonDate1, ButtonDate2;
    /**
     * Set to this activity in onCreate, so it points at the most recently created instance.
     */
    public static Context mContext;
    TextView d_Address, d_Date, d_Time, d_Price, d_Baseprice, d_Dc1, d_Dc2;
    Spinner d_STime, d_ETime, d_GuideMan;

    Date mDate = new Date();
    /**
     * These formatters run once at construction, so the defaults below come from the moment the
     * activity object was created.
     */
    SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    SimpleDateFormat DateYear = new SimpleDateFormat("yyyy");
    SimpleDateFormat DateMonth = new SimpleDateFormat("MM");
    SimpleDateFormat DateDay = new SimpleDateFormat("dd");
    String getTime = DateFormat.format(mDate);
    /**
     * The start-date parts default to today's year with a two-digit month and day; showDate parses
     * them to open its picker and replaces them after a start pick.
     */
    String syyy = DateYear.format(mDate);
    String smmm = DateMonth.format(mDate);
    String sddd = DateDay.format(mDate);
    /**
     * The end-date parts stay null until an end date is picked; TextUtils.isEmpty treats null as
     * empty, which is how showDate tells that no end date exists yet.
     */
    String eyyy, emmm, eddd;

    /**
     * Price per day; Calculation multiplies it by drange for the base price.
     */
    int danga = 50000;
    /**
     * Calculation gives the rate discount only while the parsed Loading.openEventCount is below
     * this threshold.
     */
    int DC1Count = 1000;
    /**
     * Rate applied to the base price for the first discount, so 0.2 takes a fifth off.
     */
    double DC1value = 0.2;
    /**
     * Flat amount taken off when drange is 3 days or more.
     */
    int DC2value = 20000;

    /**
     * Overwritten by Calculation with the parsed event count before it is compared with DC1Count.
     */
    int returnCount = 1001;

    /**
     * Request code for the GuideAddress screen, matched in onActivityResult to read the typed
     * address.
     */
    private static final int GUIDEADDRESS = 1001;

    /**
     * Inclusive day count of the chosen range; stays 0 until a valid range is picked, and the calc
     * button refuses 0.
     */
    int drange;
    /**
     * How many hours after the chosen start hour the rebuilt end-hour list begins.
     */
    int trange = 4;
    /**
     * cTime is a scratch counter that both hour-list builders reset and step through.
     */
    int sTime = 0, eTime = 0, cTime = 0;

    /**
     * Index 0 is fine location and index 1 coarse, which the rationale checks rely on.
     */
    String[] REQUIRED_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int PERMISSIONS_REQUEST_CODE = 100;
    private static final int GPS_ENABLE_REQUEST_CODE = 2001;
    private static final String TAG = "GuideCall";

    private GpsTracker gpsTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guidecall);

        mContext = this;

        ButtonOK = findViewById(R.id.ButtonView);
        ButtonCalc = findViewById(R.id.ButtonCalc);
        ButtonRefresh = findViewById(R.id.ButtonRefresh);
        ButtonGPS = findViewById(R.id.ButtonAddress);
        ButtonKeyin = findViewById(R.id.ButtonKeyin);
        ButtonDate1 = findViewById(R.id.ButtonDate1);
        ButtonDate2 = findViewById(R.id.ButtonDate2);

        d_Address = findViewById(R.id.d_address);
        d_Date = findViewById(R.id.d_date);
        d_Time = findViewById(R.id.d_time);
        d_STime = findViewById(R.id.d_stime);
        d_ETime = findViewById(R.id.d_etime);
        d_Price = findViewById(R.id.d_price);
        d_Baseprice = findViewById(R.id.d_baseprice);
        d_Dc1 = findViewById(R.id.d_dc1);
        d_Dc2 = findViewById(R.id.d_dc2);
        d_GuideMan = findViewById(R.id.d_guideman);

        // The event count is reset on every create; Calculation parses it, and "0000" parses to 0.
        Loading.openEventCount = "0000";


        //======================================== 통역인 (내국인/현지인) 설정
        List<String> lsGuide = new ArrayList<String>();
        // The guide-type listener only toasts the choice; nothing else in this class reads the
        // selection.
        lsGuide.add("한국인");
        lsGuide.add("현지인");
        lsGuide.add("헬퍼");

        ArrayAdapter<String> guideData = new ArrayAdapter<>(this, R.layout.spinner_item, lsGuide);
        guideData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        d_GuideMan.setAdapter(guideData);

        d_GuideMan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showMsg((String)d_GuideMan.getItemAtPosition(position));
            }

            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        //======================================== 시간 동시 지정하기 시작
        List<String> lsSTime = new ArrayList<String>();
        List<String> lsETime = new ArrayList<String>();

        cTime = 0;
        // Counting from 0 gives 25 labels, "00" through "24"; the wrap at 25 is never reached here
        // because the loop ends after 24.
        for (int i=0; i<25; i++) {
            lsSTime.add(String.format("%02d", cTime));
            lsETime.add(String.format("%02d", cTime));

            cTime++;

            if(cTime == 25) cTime = 1;
        }

        //======================================== 시작시간
        ArrayAdapter<String> sTimeData = new ArrayAdapter<>(this, R.layout.spinner_item, lsSTime);
        sTimeData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        d_STime.setAdapter(sTimeData);

        d_STime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                showMsg((String)d_STime.getItemAtPosition(position));

                // The start hour comes from the label text, so the label "00" gives 0.
                sTime = Integer.parseInt(d_STime.getItemAtPosition(position).toString());

                // Maps the start hour to the first end hour in the range 1 to 24: with sTime 22
                // and trange 4, (22+4-1)%24+1 = 2, and with sTime 0 it is 4.
                cTime = (sTime + trange - 1) % 24 + 1;

                // The same list object backs eTimeData, so clearing and refilling it changes the
                // end spinner's rows in place.
                lsETime.clear();

                // Again 25 rows, wrapping from 24 to 01: for sTime 22 the list runs 02 to 24, then
                // 01, 02.
                for (int i=0; i<25; i++) {

                    lsETime.add(String.format("%02d", cTime));

                    cTime++;

                    if(cTime == 25) cTime = 1;
                }

                // The end spinner shows the rebuilt list, and eTime and the hours are read again
                // from its selected row, as picking that row would.
                ((ArrayAdapter<?>) d_ETime.getAdapter()).notifyDataSetChanged();
                d_ETime.getOnItemSelectedListener().onItemSelected(d_ETime, d_ETime.getSelectedView(), d_ETime.getSelectedItemPosition(), d_ETime.getSelectedItemId());
            }

            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        //======================================== 종료시간
        ArrayAdapter<String> eTimeData = new ArrayAdapter<>(this, R.layout.spinner_item, lsETime);
        eTimeData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        d_ETime.setAdapter(eTimeData);

        d_ETime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                showMsg((String)d_ETime.getItemAtPosition(position));

                int dTime;

                // eTime is kept in the field because ServerWrite reads it later.
                eTime = Integer.parseInt(d_ETime.getItemAtPosition(position).toString());

                // A later end hour gives the plain difference, so 10 to 14 gives 4.
                if(sTime < eTime) {
                    dTime = eTime - sTime;
                } else  {
                    // Otherwise the range crosses midnight: sTime 22 and eTime 2 give (25-22)+2-1
                    // = 4, and equal hours such as 5 and 5 give 24.
                    dTime = (25-sTime) + eTime - 1;
                }

                d_Time.setText(String.format("%d", dTime));
            }

            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });


        //======================================== GPS 주소 읽기 시작

        ButtonGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With location services off a settings dialog is offered, otherwise permissions
                // are requested; both return at once, so the lookup below runs without waiting for
                // either outcome.
                if (!checkLocationServicesStatus()) {

                    showDialogForLocationServiceSetting();
                }else {
                    checkRunTimePermission();
                }

                // A new tracker is made on each click, and its coordinates are read straight away.
                gpsTracker = new GpsTracker(GuideCall.this);

                double latitude = gpsTracker.getLatitude();
                double longitude = gpsTracker.getLongitude();

                // The geocoder result, or one of its error texts, becomes the address text.
                String address = getCurrentAddress(latitude, longitude);
                d_Address.setText(address);
            }
        });


        //======================================== 고객주소 직접 입력
        ButtonKeyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(GuideCall.this, GuideAddress.class);
                // The typed address comes back in onActivityResult under the GUIDEADDRESS request
                // code.
                startActivityForResult( intent, GUIDEADDRESS );

            }
        });

        //======================================== 시작날자 지정
        ButtonDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The argument 1 makes the picked date the start date; 2 below makes it the end
                // date.
                showDate(1);

            }
        });

        //======================================== 종료날자 지정
        ButtonDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDate(2);

            }
        });
        //======================================== 계산하기
        ButtonCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Address and date text must both be nonempty, and the dates must give a day count,
                // before the calc request is sent. A geocoder error message also counts as an
                // address.
                if(TextUtils.isEmpty(d_Address.getText().toString())) {
                    showMsg("고객위치를 입력해주세요.");
                } else if(TextUtils.isEmpty(d_Date.getText().toString()) || drange == 0) {
                    showMsg("이용날짜를 입력해주세요.");
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(GuideCall.this);
                    builder.setTitle("알림");
                    builder.setMessage("이용요금을 계산하시겠습니까?");
                    builder.setCancelable(true);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialoginterface, int i)
                        {

                            try{
                                // The calc request carries only the connection id and the three
                                // country fields, each followed by a pipe, with no address, dates
                                // or hours.
                                String server_string = Menu.connectionId + "|" +
                                                        Loading.country_ID + "|" +
                                                        Loading.country_Name1 + "|" +
                                                        Loading.country_Name2 + "|";

                                ((Menu) Menu.mContext).sendMessageToServer("guidecall_calc", server_string);
                            } catch (Exception e) {
                                // Reached when the cast of Menu.mContext or the send throws for
                                // any reason.
                                showMsg("서버에 전송하지 못했습니다.");
                            }

                        }
                    })
                            .setNegativeButton(android.R.string.cancel, null).show();

                }

            }
        });

        //======================================== 확 인
        ButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The price stays empty until Calculation fills it, and the reset button empties
                // it again.
                if(TextUtils.isEmpty(d_Price.getText().toString())) {
                    showMsg("이용요금을 먼저 계산해야 합니다.");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GuideCall.this);
                    builder.setTitle("알림");
                    builder.setMessage("이용요금을 결제하시겠습니까?");
                    builder.setCancelable(true);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialoginterface, int i)
                        {

                            // The booking is sent before the bill fields are set and the payment
                            // screen starts. A booking that could not be sent opens no payment.
                            if (!ServerWrite()) {
                                return;
                            }

                            // Name and grouped price text are placed in Loading's static fields
                            // before EasyPay starts.
                            Loading.mBillName = "Guide_Call";
                            Loading.mBillPrice = d_Price.getText().toString();

                            Intent intent_member = new Intent(GuideCall.this, EasyPay.class);
                            // The payment screen is started with the new-task flag added to its
                            // intent.
                            intent_member.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            GuideCall.this.startActivity(intent_member);

                        }
                    })
                            .setNegativeButton(android.R.string.cancel, null).show();
                }

            }
        });

        //======================================== 입력 초기화
        ButtonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the texts are cleared; drange, the hours and the date strings keep their
                // values, though the calc button still stops on the empty date text.
                d_Address.setText("");
                d_Date.setText("");
                d_Time.setText("");
                d_Price.setText("");
                d_Baseprice.setText("");
                d_Dc1.setText("");
                d_Dc2.setText("");

            }
        });


        // When both country fields still hold the "0000" value, a dialog asks for a country first;
        // OK opens UsingCountry and cancel leaves this screen as it is.
        if((Loading.country_ID == "0000") && (Loading.country_Name1 == "0000")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("알림");
            builder.setMessage("이용국가(도시)를 먼저 선택해 주세요.");
            builder.setCancelable(true);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialoginterface, int i)
                {

                    startActivity(new Intent(GuideCall.this, UsingCountry.class));

                }
            })
                    .setNegativeButton(android.R.string.cancel, null).show();

        }

        Log.d(TAG, "check_GuideCall : " + Loading.country_ID + " / " + Loading.country_Name1 + " / " + Loading.country_Name2);

        setTitle("가이드콜 예약화면");

        // Runs the GPS button's handler once everything is wired, so an address is looked up as
        // the screen opens.
        ButtonGPS.performClick();
    }

    /**
     * Sends the booking as pipe-separated fields with a trailing pipe. The receiver depends on
     * this exact field order. Start and end dates are not zero-padded here, and an end date never
     * picked is sent as "null". Returns false, after telling the user, when the booking could not
     * be sent.
     */
    public boolean ServerWrite(){

        String guide_Address = d_Address.getText().toString();
        // The start fields default to today's padded values and become unpadded after a start
        // pick.
        String guide_SDate = syyy + "-" + smmm + "-" + sddd;
        String guide_EDate = eyyy + "-" + emmm + "-" + eddd;
        // Hours are written without padding, so start 22 and end 2 give "22:00 ~ 2:00".
        String guide_STime = sTime + ":00 ~ " + eTime + ":00";
        String guide_Price = d_Price.getText().toString();
        String guide_Baseprice = d_Baseprice.getText().toString();
        String guide_Dc1 = d_Dc1.getText().toString();
        String guide_Dc2 = d_Dc2.getText().toString();

        try {

            // Twelve fields in all: connection, three country fields, address, two dates, hours,
            // price, base price and two discount texts, which still carry their leading "- ".
            String server_string = Menu.connectionId + "|" +
                                    Loading.country_ID + "|" +
                                    Loading.country_Name1 + "|" +
                                    Loading.country_Name2 + "|" +
                                    guide_Address + "|" +
                                    guide_SDate + "|" +
                                    guide_EDate + "|" +
                                    guide_STime + "|" +
                                    guide_Price + "|" +
                                    guide_Baseprice + "|" +
                                    guide_Dc1 + "|" +
                                    guide_Dc2 + "|";

            ((Menu) Menu.mContext).sendMessageToServer("guidecall", server_string);

        } catch (Exception e) {
            // Any exception from the cast or the send is caught here.
            showMsg("서버에 전송하지 못했습니다.");
            return false;
        }
        return true;
    }

    /**
     * sw 1 stores the picked date as the start and any other value as the end; both paths then try
     * to work out the day count.
     */
    void showDate(int sw) {
        // The picker always opens on the current start date, even when choosing an end date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                if(sw == 1) {

                    syyy = Integer.toString(year);
                    // DatePicker months count from 0, so 1 is added before storing.
                    smmm = Integer.toString(month+1);
                    sddd = Integer.toString(dayOfMonth);

                    // Before any end date exists only the start and a trailing " ~ " are shown.
                    if( (TextUtils.isEmpty(eyyy)) || (TextUtils.isEmpty(emmm)) || (TextUtils.isEmpty(eddd)) ) {

                        d_Date.setText(syyy + "-" + String.format("%02d", Integer.parseInt(smmm)) + "-" + String.format("%02d", Integer.parseInt(sddd)) + " ~ ");

                    } else {

                        d_Date.setText(syyy + "-" + String.format("%02d", Integer.parseInt(smmm)) + "-" + String.format("%02d", Integer.parseInt(sddd)) + " ~ " +
                                        eyyy + "-" + String.format("%02d", Integer.parseInt(emmm)) + "-" + String.format("%02d", Integer.parseInt(eddd)));
                    }

                } else {

                    eyyy = Integer.toString(year);
                    emmm = Integer.toString(month+1);
                    // An end pick updates the text only through the day-count step below, which
                    // runs because the start fields always hold values.
                    eddd = Integer.toString(dayOfMonth);
                }

                    // The day count is worked out once both dates are set, whichever was picked last.
                    if( (TextUtils.isEmpty(syyy)) || (TextUtils.isEmpty(smmm)) || (TextUtils.isEmpty(sddd)) ||
                            (TextUtils.isEmpty(eyyy)) || (TextUtils.isEmpty(emmm)) || (TextUtils.isEmpty(eddd)) ) {
                    } else {

                        drange = GetDifferenceOfDate(Integer.parseInt(syyy), Integer.parseInt(smmm), Integer.parseInt(sddd),
                                                    Integer.parseInt(eyyy), Integer.parseInt(emmm), Integer.parseInt(eddd));

                        // drange is start minus end, so a positive value means the end date
                        // precedes the start date. The end is then dropped from the display and
                        // drange is reset to 0, which the calc button refuses.
                        if( drange > 0 ) {

                            d_Date.setText(syyy + "-" + String.format("%02d", Integer.parseInt(smmm)) + "-" + String.format("%02d", Integer.parseInt(sddd)) + " ~ ");

                            showMsg("종료일자을 확인바랍니다.");

                            drange = 0;

                        } else {

                            // Negating and adding one gives an inclusive count: start day 10 and
                            // end day 12 give -2, so drange becomes 3.
                            drange = (drange - 1) * (-1);

                            d_Date.setText(syyy + "-" + String.format("%02d", Integer.parseInt(smmm)) + "-" +  String.format("%02d", Integer.parseInt(sddd)) + " ~ " +
                                            eyyy + "-" +  String.format("%02d", Integer.parseInt(emmm)) + "-" +  String.format("%02d", Integer.parseInt(eddd)) +
                                            " (" + drange + " 일간)");

                            showMsg("이용일자가 " + drange + " 일 성정되었습니다.");

                        }

                    }

            }
        }, Integer.parseInt(syyy), Integer.parseInt(smmm)-1, Integer.parseInt(sddd));

        datePickerDialog.setMessage("이용일자");
        datePickerDialog.show();
    }

    //======================================== 이용일자 계산하기
    public static int GetDifferenceOfDate(int y1, int m1, int d1, int y2, int m2, int d2) {

        // Counts each date as days from a common year start and returns date1 minus date2, so a
        // later second date gives a negative result.
        int nTotalDate1 = 0, nTotalDate2 = 0, nDiffOfYear = 0, nDiffOfDay = 0;
        Calendar cal = Calendar.getInstance();

        if(y1 > y2) {

            for(int i= y2; i< y1; i++) {

                // Month 12 with day 0 rolls over to the last day of December in year i under
                // Calendar's default lenient mode, so DAY_OF_YEAR gives that year's length, 365 or
                // 366.
                cal.set(i, 12, 0);

                nDiffOfYear += cal.get(Calendar.DAY_OF_YEAR);
            }

            // The earlier year's side of the subtraction gets no offset; the later year's side
            // gets the length of every year from the earlier year up to its own.
            nTotalDate1 += nDiffOfYear;

        } else if(y1 < y2) {

            for(int i= y1; i< y2; i++) {
                cal.set(i, 12, 0);

                nDiffOfYear += cal.get(Calendar.DAY_OF_YEAR);
            }
            nTotalDate2 += nDiffOfYear;
        }

        // Month is turned back to 0-based before Calendar reads the day of the year.
        cal.set(y1, m1-1, d1);
        nTotalDate1 += cal.get(Calendar.DAY_OF_YEAR);


        cal.set(y2, m2-1, d2);
        nTotalDate2 += cal.get(Calendar.DAY_OF_YEAR);

        // Example: start on day 360 and end on day 5 of the next year, a 365-day year, give 360 -
        // 370 = -10, which showDate turns into 11 days.
        nDiffOfDay = nTotalDate1 - nTotalDate2;

        return nDiffOfDay;
    }

    //======================================== 이용요금 계산하기 걸과를 표시한다.
    public void Calculation() {
        // Reads drange and the static event count at the moment it is called, so both must already
        // be set.
        Log.d(TAG, "check_99_call : " + Loading.openEventCount);

        // Amounts are grouped in thousands, so 150000 is shown as 150,000 with comma grouping.
        DecimalFormat dec = new DecimalFormat("###,###");

        int dc1;
        int dc2;

        // Three days at 50000 give a base of 150000.
        int baseValue = drange * danga;
        String baseString = dec.format(baseValue);
        d_Baseprice.setText(baseString);

        // The parsed count is stored in returnCount and compared in one step; with the "0000" set
        // in onCreate it is 0, below 1000.
        if( (returnCount = Integer.parseInt(Loading.openEventCount)) < DC1Count ) {
            // Math.round returns a long, which is turned into an int through its text; 150000
            // times 0.2 gives 30000.
            dc1 = Integer.parseInt(String.valueOf(Math.round((danga * drange) * DC1value)));
        } else {
            dc1 = 0;
        }
        String dc1String = dec.format(dc1);
        d_Dc1.setText("- " + dc1String);

        if(drange >= 3 ) {
            // With three days both discounts apply: 150000 - 30000 - 20000 gives a price of
            // 100,000.
            dc2 = DC2value;
        } else {
            dc2 = 0;
        }
        String dc2String = dec.format(dc2);
        d_Dc2.setText("- " + dc2String);

        // No floor is applied, so discounts larger than the base would show a negative price.
        String priceString = dec.format( (baseValue - dc1 - dc2) );
        d_Price.setText(priceString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen at once with finish.
        finish();
    }
    /**
     * Every user message from this screen is a short toast.
     */
    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the location request with a result for both permissions is handled; other request
        // codes fall through untouched.
        if(requestCode == PERMISSIONS_REQUEST_CODE && grantResults.length == REQUIRED_PERMISSIONS.length) {

            boolean check_result = true;

            for(int result : grantResults) {
                if(result != PackageManager.PERMISSION_GRANTED) {
                    check_result = false;

                    break;
                }
            }
            // When both are granted nothing more happens here; the address is fetched only on the
            // next GPS click.
            if(check_result) {

            } else {

                // A rationale can still be shown after a plain denial, so the user is told to
                // restart and the screen closes.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, REQUIRED_PERMISSIONS[0]) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, REQUIRED_PERMISSIONS[1])) {

                    Toast.makeText(this, "퍼미션이 거부되었습니다. 앱을 다시 실행하여 퍼미션을 허용해주세요.", Toast.LENGTH_LONG).show();
                    finish();

                } else {

                    // No rationale means the system will not ask again, so the user is pointed to
                    // the app settings and the screen stays open.
                    Toast.makeText(this, "퍼미션이 거부되었습니다. 설정(앱 정보)에서 퍼미션을 허용해야 합니다. ", Toast.LENGTH_LONG).show();

                }
            }
        }
    }
    /**
     * Returns as soon as the request is made; the answer arrives later in
     * onRequestPermissionsResult.
     */
    void checkRunTimePermission() {

        int hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);


        if (hasFineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                hasCoarseLocationPermission == PackageManager.PERMISSION_GRANTED) {

        } else {

            // Both branches request the same permissions; the first also shows a toast explaining
            // why location is needed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, REQUIRED_PERMISSIONS[0])) {

                Toast.makeText(GuideCall.this, "이 앱을 실행하려면 위치 접근 권한이 필요합니다.", Toast.LENGTH_LONG).show();

                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS,
                        PERMISSIONS_REQUEST_CODE);


            } else {
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS,
                        PERMISSIONS_REQUEST_CODE);
            }

        }

    }
    /**
     * Returns a readable text in every case: the country and admin area of the first match, or a
     * short error text that then goes into the address field.
     */
    public String getCurrentAddress( double latitude, double longitude) {

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        List<Address> addresses;

        try {
            // Asks for up to seven matches; only the first is used.
            addresses = geocoder.getFromLocation(latitude, longitude, 7);
        } catch (IOException ioException) {

            // The geocoder throws IOException when its service or network cannot be reached.
            return "지오코더 서비스 사용불가";
        } catch (IllegalArgumentException illegalArgumentException) {

            // IllegalArgumentException is thrown for a latitude or longitude out of range.
            return "잘못된 GPS 좌표";
        }

        if (addresses == null || addresses.size() == 0) {

            return "주소 미발견";

        }
        Address address = addresses.get(0);

        // Only country and admin area are joined with a space; street details are not used.
        return address.getCountryName() + " "
                + address.getAdminArea();

    }

    private void showDialogForLocationServiceSetting() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("위치 서비스 비활성화");
        builder.setMessage("앱을 사용하기 위해서는 위치 서비스가 필요합니다.\n"
                + "위치 설정을 수정하실래요?");
        builder.setCancelable(true);
        builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent callGPSSettingIntent
                        = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Returning from the settings screen comes back through onActivityResult with
                // GPS_ENABLE_REQUEST_CODE.
                startActivityForResult(callGPSSettingIntent, GPS_ENABLE_REQUEST_CODE);
            }
        });
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case GPS_ENABLE_REQUEST_CODE:
                // 설정에서 돌아왔을 때 위치 서비스가 켜져 있으면 권한을 확인합니다.
                if (checkLocationServicesStatus()) {
                    // When services are now on, permissions are checked; the address is not
                    // fetched again here.
                    if (checkLocationServicesStatus()) {

                        Log.d("@@@", "onActivityResult : GPS 활성화 되있음");

                        checkRunTimePermission();
                        return;
                    }
                }

                break;

            case GUIDEADDRESS:

                // The typed address is read from the "result" extra only when GuideAddress ends
                // with RESULT_OK; a cancel keeps the old text.
                if( resultCode == Activity.RESULT_OK ) {
                    d_Address.setText(data.getStringExtra("result"));
                }

                break;
        }
    }

    /**
     * Either the GPS or the network provider being on counts as location services enabled.
     */
    public boolean checkLocationServicesStatus() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

}
