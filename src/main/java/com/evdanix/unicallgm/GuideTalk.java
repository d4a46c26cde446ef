/*
 * Books a guide-talk service by collecting a customer location, a start and end date and a price,
 * then sending the booking to the server and opening payment. The location comes either from
 * GpsTracker coordinates, which the Geocoder turns into a country and region, or from the
 * GuideAddress screen through onActivityResult. Location services and runtime permission are
 * checked along the way. Date picks update shared start and end fields and drange, the inclusive
 * day count, which Calculation turns into a base price, two discounts and a final price. The Calc
 * button only sends a request through Menu, and the OK button needs a price in d_Price before
 * ServerWrite sends the booking and EasyPay opens. Connection, country, event-count and bill
 * values are shared through static fields of Loading and Menu.
 */
package com.evdanix.unicallgm;

import android.Manifest;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GuideTalk extends AppCompatActivity {

    /**
     * Fine location is at index 0 and coarse at index 1. The rationale checks read them by these
     * indexes, and onRequestPermissionsResult acts only when it gets back as many results as this
     * array holds.
     */
    String[] REQUIRED_PERMISSIONS  = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static final String TAG = "GuideTalk";
    /**
     * Request codes that tell the callbacks apart: 2001 is the return from location settings, 100
     * is the permission request and 1001 is the return from GuideAddress.
     */
    private static final int GPS_ENABLE_REQUEST_CODE = 2001;
    private static final int PERMISSIONS_REQUEST_CODE = 100;
    private static final int GUIDEADDRESS = 1001;

    /**
     * Set to the instance in onCreate, so it refers to the most recently created screen, for code
     * that reaches this screen statically the way this class reaches Menu.mContext.
     */
    public static Context mContext;

    Button ButtonOK, ButtonCalc, ButtonRefresh, ButtonGPS, ButtonKeyin, ButtonDate1, ButtonDate2;
    TextView d_Address, d_Date, d_Time,  d_Price, d_Baseprice, d_Dc1, d_Dc2;

    /**
     * Inclusive number of booked days; 0 means no valid range yet, which blocks the Calc button.
     */
    int drange;
    /**
     * End date parts as unpadded strings, such as "3"; they stay null until the first end pick.
     */
    String eyyy, emmm, eddd;

    Date mDate = new Date();
    SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    SimpleDateFormat DateYear = new SimpleDateFormat("yyyy");
    SimpleDateFormat DateMonth = new SimpleDateFormat("MM");
    SimpleDateFormat DateDay = new SimpleDateFormat("dd");

    String getTime = DateFormat.format(mDate);
    /**
     * Until a start date is picked, these hold today's date zero-padded, as in "03". A pick stores
     * them unpadded, as in "3", and both forms parse to the same int.
     */
    String syyy = DateYear.format(mDate);
    String smmm = DateMonth.format(mDate);
    String sddd = DateDay.format(mDate);

    /**
     * Pricing inputs for Calculation: 50000 per day, a 20% discount while the event count is below
     * 1000, and a flat 20000 off for bookings of 3 days or more.
     */
    int danga = 50000;
    int DC1Count = 1000;
    double DC1value = 0.20;
    int DC2value = 20000;

    /**
     * Overwritten from Loading.openEventCount each time Calculation runs.
     */
    int returnCount = 1001;

    private GpsTracker gpsTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidetalk);

        mContext = this;

        ButtonOK = findViewById(R.id.ButtonView);
        ButtonCalc = findViewById(R.id.ButtonCalc);
        ButtonRefresh = findViewById(R.id.ButtonRefresh);
        ButtonGPS = findViewById(R.id.ButtonAddress);
        ButtonKeyin = findViewById(R.id.ButtonKeyin);
        ButtonDate1 = findViewById(R.id.ButtonRestaurant);
        ButtonDate2 = findViewById(R.id.ButtonDate2);

        d_Address = findViewById(R.id.d_address);
        d_Date = findViewById(R.id.d_date);
        d_Time = findViewById(R.id.d_time);
        // Fixed service hours; only Refresh clears this text.
        d_Time.setText("09:00 ~ 23:00");
        d_Price = findViewById(R.id.d_price);
        d_Baseprice = findViewById(R.id.d_baseprice);
        d_Dc1 = findViewById(R.id.d_dc1);
        d_Dc2 = findViewById(R.id.d_dc2);

        // Reset on each open; Calculation parses it, and a value below DC1Count grants the first
        // discount.
        Loading.openEventCount = "0000";

        ButtonGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and the permission request both return at once without waiting for
                // the user, so the coordinates below are read in the same click whatever the user
                // later chooses.
                if ( !checkLocationServicesStatus() ) {

                    showDialogForLocationServiceSetting();
                } else {

                    checkRunTimePermission();
                }


                // A new tracker is made on each click. Its coordinates are turned by
                // getCurrentAddress into a "country region" text, or into that method's failure
                // message.
                gpsTracker = new GpsTracker(GuideTalk.this);

                double latitude = gpsTracker.getLatitude();
                double longitude = gpsTracker.getLongitude();

                String address = getCurrentAddress(latitude, longitude);

                d_Address.setText(address);
            }
        });

        ButtonKeyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideTalk.this, GuideAddress.class);
                // The typed address comes back in onActivityResult under GUIDEADDRESS.
                startActivityForResult(intent, GUIDEADDRESS);
            }
        });

        ButtonDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 picks the start date; showDate treats any other value, such as the 2 below, as
                // the end date.
                showDate(1);
            }
        });

        ButtonDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDate(2);
            }
        });

        ButtonCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, address first and then the date range; the confirmation
                // appears only when both pass.
                if (TextUtils.isEmpty(d_Address.getText().toString())) {
                    showMsg("고객위치를 입력해주세요.");
                } else if (TextUtils.isEmpty(d_Date.getText().toString()) || drange == 0) {
                    // A start date alone, or an end date refused, leaves no days to price.
                    showMsg("이용날짜를 입력해주세요.");
                } else {

                    AlertDialog.Builder builder_order = new AlertDialog.Builder(GuideTalk.this);
                    builder_order.setTitle("알림");
                    builder_order.setMessage("이용요금을 계산하시겠습니까?");
                    builder_order.setCancelable(true);
                    builder_order.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // The request is a pipe-separated list that ends in a
                                        // trailing "|". A failed send is told to the user.
                                        String request = Menu.connectionId+"|"+Loading.country_ID+"|"+Loading.country_Name1+"|"+Loading.country_Name2+"|";
                                        ((Menu) Menu.mContext).sendMessageToServer("guidetalk_calc", request);
                                    } catch (Exception e3) {
                                        showMsg("서버에 전송하지 못했습니다.");
                                    }
                                }
                            }
                    )
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
            }
        });

        ButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // d_Price is filled only by Calculation and emptied by Refresh, so payment cannot
                // start before a price is shown or after a reset.
                if (TextUtils.isEmpty(d_Price.getText().toString())) {
                    showMsg("이용요금을 먼저 계산해야 합니다.");
                } else {

                    AlertDialog.Builder builder_order = new AlertDialog.Builder(GuideTalk.this);
                    builder_order.setTitle("알림");
                    builder_order.setMessage("이용요금을 결제하시겠습니까?");
                    builder_order.setCancelable(true);
                    builder_order.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // ServerWrite runs before the bill fields are stored and
                                    // payment opens; a booking not sent opens no payment.
                                    // mBillPrice gets the comma-formatted price text, such as
                                    // "100,000".
                                    if (!GuideTalk.this.ServerWrite()) {
                                        return;
                                    }

                                    Loading.mBillName = "Guide_Talk";
                                    Loading.mBillPrice = d_Price.getText().toString();

                                    Intent intent = new Intent(GuideTalk.this, EasyPay.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                    )
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
            }
        });

        ButtonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shown text only; the stored date parts and drange keep their values
                // until the next pick.
                d_Address.setText("");
                d_Date.setText("");
                d_Time.setText("");
                d_Price.setText("");
                d_Baseprice.setText("");
                d_Dc1.setText("");
                d_Dc2.setText("");
            }
        });

        // When this country check passes, the user is asked to choose a country (city) first. OK
        // opens UsingCountry and cancel stays on this screen.
        if (Loading.country_ID == "0000" && Loading.country_Name1 == "0000") {

            AlertDialog.Builder builder_order = new AlertDialog.Builder(GuideTalk.this);
            builder_order.setTitle("알림");
            builder_order.setMessage("이용국가(도시)를 먼저 선택해 주세요.");
            builder_order.setCancelable(true);
            builder_order.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(GuideTalk.this, UsingCountry.class);
                            startActivity(intent);
                        }
                    }
            )
            .setNegativeButton(android.R.string.cancel, null)
            .show();
        }

        Log.d("GuideTalk", "check_GuideTalk : "+ Loading.country_ID +" / "+ Loading.country_Name1 +" / "+ Loading.country_Name2);
        this.setTitle("가이드톡 예약화면");

        // Runs the GPS lookup once as the screen opens, after every listener is in place.
        ButtonGPS.performClick();
    }

    /**
     * Sends the booking to the server as one pipe-separated line. The fields are the connection
     * and country fields, address, start date, end date, the "TALK" tag, price, base price and the
     * two discounts. The dates go in unpadded, as in "2024-3-5". If no end date has been picked,
     * the end date goes as "null-null-null". Returns false, after telling the user, when the
     * booking could not be sent.
     */
    public boolean ServerWrite() {

        String address = d_Address.getText().toString();
        // Built from the stored parts as they are, so before any start pick the start date goes
        // out zero-padded.
        String usingdate2 = syyy +"-"+ smmm +"-"+ sddd;
        String usingdate3 = eyyy +"-"+ emmm +"-"+ eddd;
        String price = d_Price.getText().toString();
        String baseprice = d_Baseprice.getText().toString();
        String dc1 = d_Dc1.getText().toString();
        String dc2 = d_Dc2.getText().toString();

        try {
            String request = Menu.connectionId+"|"+Loading.country_ID+"|"+Loading.country_Name1+"|"+Loading.country_Name2+"|"+address+"|"+usingdate2+"|"+usingdate3+"|"+"TALK"+"|"+price+"|"+baseprice+"|"+dc1+"|"+dc2+"|";
            ((Menu) Menu.mContext).sendMessageToServer("guidetalk", request);
        } catch (Exception e2) {
            showMsg("서버에 전송하지 못했습니다.");
            return false;
        }
        return true;
    }

    /**
     * Opens a date picker that starts on the stored start date for both picks. DatePicker months
     * are 0-based, so one is added when a month is stored and taken off again when the picker's
     * initial month is set.
     */
    void showDate(final int date) {

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                if (date == 1) {
                    syyy = Integer.toString(year);
                    smmm = Integer.toString((month+1));
                    sddd = Integer.toString(dayOfMonth);

                    // The end parts are null before the first end pick, so TextUtils.isEmpty is
                    // true and only "start ~ " is shown.
                    if (!TextUtils.isEmpty(eyyy) && !TextUtils.isEmpty(emmm) && !TextUtils.isEmpty(eddd)) {
                        // The display pads month and day to two digits, although the stored parts
                        // stay unpadded.
                        d_Date.setText(syyy +"-"+ String.format("%02d", Integer.parseInt(smmm)) +"-"+ String.format("%02d", Integer.parseInt(sddd)) + " ~ " + eyyy +"-"+ String.format("%02d", Integer.parseInt(emmm)) +"-"+ String.format("%02d",Integer.parseInt(eddd)));
                    } else {
                        d_Date.setText(syyy +"-"+ String.format("%02d", Integer.parseInt(smmm)) +"-"+ String.format("%02d", Integer.parseInt(sddd)) + " ~ ");
                    }

                } else {

                    // An end pick alone does not update d_Date here; the block below rewrites it,
                    // because the start parts are always set.
                    eyyy = Integer.toString(year);
                    emmm = Integer.toString((month + 1));
                    eddd = Integer.toString(dayOfMonth);
                }

                    // The day count is worked out once both dates are set, whichever was picked last.
                    if (!TextUtils.isEmpty(syyy) && !TextUtils.isEmpty(smmm) && !TextUtils.isEmpty(sddd) && !TextUtils.isEmpty(eyyy) && !TextUtils.isEmpty(emmm) && !TextUtils.isEmpty(eddd)) {
                        // Returns start minus end in days, so an end date after the start gives a
                        // negative number.
                        drange = GetDifferenceOfDate(Integer.parseInt(syyy), Integer.parseInt(smmm), Integer.parseInt(sddd), Integer.parseInt(eyyy), Integer.parseInt(emmm), Integer.parseInt(eddd));

                        // A positive difference means the end date falls before the start date.
                        // The end half of the display is dropped and drange is reset to 0, so
                        // the price is not calculated until a valid end date is picked.
                        if (drange > 0) {
                            d_Date.setText(syyy +"-"+ String.format("%02d", Integer.parseInt(smmm)) +"-"+ String.format("%02d", Integer.parseInt(sddd)) + " ~ ");
                            showMsg("종료일자을 확인바랍니다.");

                            drange = 0;
                        } else {

                            // number of days including both the start and the end day
                            drange = (drange - 1) * -1;

                            d_Date.setText(syyy +"-"+ String.format("%02d", Integer.parseInt(smmm)) +"-"+ String.format("%02d",Integer.parseInt(sddd)) + " ~ " + eyyy +"-"+ String.format("%02d", Integer.parseInt(emmm)) +"-"+ String.format("%02d",Integer.parseInt(eddd)) + " (" + drange + " 일간)");
                                showMsg("이용일자가 "+drange+" 일 성정되었습니다.");
                        }
                    }
            }
        }, Integer.parseInt(syyy), Integer.parseInt(smmm)-1, Integer.parseInt(sddd));
        datePickerDialog.setMessage("이용일자");
        datePickerDialog.show();
    }

    // Start day minus end day; zero or negative when the end date is not before the start date.
    public static int GetDifferenceOfDate(int syear, int smonth, int sday, int eyear, int emonth, int eday) {

        int counts = 0;

        Calendar sCalendar = Calendar.getInstance();
        int syearDays = 0;
        // Whole years between the two dates are counted in. Calendar.set(i, 12, 0) rolls the
        // thirteenth month, day 0, back to the last day of December of year i, so DAY_OF_YEAR
        // gives that year's length, 365 or 366.
        if(syear > eyear) {
            for(int i = eyear; i < syear; i++) {
                sCalendar.set(i, 12, 0);
                syearDays = syearDays+sCalendar.get(Calendar.DAY_OF_YEAR);
            }
            counts = counts + syearDays;
            syearDays = 0;
        } else if(syear < eyear) {
            // When the end falls in a later year, those year lengths are subtracted instead.
            for(int i = syear; i < eyear; i++) {
                sCalendar.set(i, 12, 0);
                syearDays = syearDays+sCalendar.get(Calendar.DAY_OF_YEAR);
            }
            counts = counts - syearDays;
            syearDays = 0;
        }
        // Months arrive 1-based and Calendar months are 0-based. syearDays was reset to 0 above,
        // so sDays is just the start's day of the year.
        sCalendar.set(syear, smonth-1, sday);
        int sDays = syearDays + sCalendar.get(Calendar.DAY_OF_YEAR);

        sCalendar.set(eyear, emonth-1, eday);
        int eDays = 0 + sCalendar.get(Calendar.DAY_OF_YEAR);

        // Example: a start on day 364 of a 365-day year and an end on day 2 of the next year give
        // counts = -365 + 364 - 2 = -3, which showDate turns into 4 days.
        counts = counts + sDays - eDays;

        return counts;
    }

    /**
     * Builds the bill from drange and the event count and writes the base price, both discounts
     * prefixed with "- " and the final price, all in "###,###" form. Example: drange 3 and
     * openEventCount "0000" give a base of 150000 and dc1 = 30000, since 0 is below 1000. dc2 is
     * 20000, since 3 days reach the minimum, so the price is "100,000".
     */
    public void Calculation() {

        Log.d("GuideTalk", "check_99_talk : "+ Loading.openEventCount);

        DecimalFormat formatter = new DecimalFormat("###,###");

        int baseprice = danga*drange;
        String sprice = formatter.format(baseprice);
        d_Baseprice.setText(sprice);

        // parseInt throws unless openEventCount is a plain integer string; "0000" parses to 0.
        returnCount = Integer.parseInt(Loading.openEventCount);

        int dc1 = 0;
        if (returnCount < DC1Count) {
            // Math.round on a double gives a long, so the result goes through String.valueOf to
            // let parseInt return an int.
            dc1 = Integer.parseInt(String.valueOf(Math.round(danga*drange*DC1value)));
        }
        sprice = formatter.format(dc1);
        d_Dc1.setText("- " + sprice);

        int dc2 = 0;
        if (drange >= 3) {
            dc2 = DC2value;
        }
        sprice = formatter.format(dc2);
        d_Dc2.setText("- " + sprice);

        // dc1 now holds the total discount taken off the base below.
        dc1 += dc2;

        sprice = formatter.format(baseprice - dc1);
        d_Price.setText(sprice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Closes this screen with finish() in place of the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private void showMsg(String msg) {

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the location request from checkRunTimePermission is handled, and only when one
        // result comes back for each permission asked; any other result is ignored.
        if (permsRequestCode == PERMISSIONS_REQUEST_CODE && grantResults.length == REQUIRED_PERMISSIONS.length) {

            boolean check_result = true;

            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    check_result = false;
                    break;
                }
            }

            if (check_result) {

                return ;
            }
            else {

                // A rationale still being due means the user denied without blocking further
                // requests, so the screen closes. Otherwise the screen stays open with a pointer
                // to the app settings.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, REQUIRED_PERMISSIONS[0])
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, REQUIRED_PERMISSIONS[1])) {

                    Toast.makeText(this, "퍼미션이 거부되었습니다. 앱을 다시 실행하여 퍼미션을 허용해주세요.", Toast.LENGTH_LONG).show();
                    finish();
                }
                else {

                    Toast.makeText(this, "퍼미션이 거부되었습니다. 설정(앱 정보)에서 퍼미션을 허용해야 합니다. ", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Requests both location permissions when either one is missing, and does nothing when both
     * are granted. The answer arrives in onRequestPermissionsResult.
     */
    void checkRunTimePermission() {

        int hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasFineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                hasCoarseLocationPermission == PackageManager.PERMISSION_GRANTED) {


        }

        else {

            // The explaining toast is shown only when the system says a rationale is due; the
            // request is made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, REQUIRED_PERMISSIONS[0])) {
                Toast.makeText(this, "이 앱을 실행하려면 위치 접근 권한이 필요합니다.", Toast.LENGTH_LONG).show();

                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS,
                        PERMISSIONS_REQUEST_CODE);


            } else {


                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS,
                        PERMISSIONS_REQUEST_CODE);
            }

        }

    }

    /**
     * Turns coordinates into "country region" text from the first Geocoder result. On failure it
     * returns a message text instead of throwing, and the caller shows that text in the address
     * field as it is.
     */
    public String getCurrentAddress( double latitude, double longitude) {

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        List<Address> addresses;

        try {

            // Up to 7 results are asked for, but only the first is used.
            addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    7);
        } catch (IOException ioException) {

            return "지오코더 서비스 사용불가";
        } catch (IllegalArgumentException illegalArgumentException) {

            return "잘못된 GPS 좌표";

        }



        if (addresses == null || addresses.size() == 0) {
            return "주소 미발견";

        }

        Address address = addresses.get(0);
        return address.getCountryName() +" " +address.getAdminArea();

    }

    /**
     * OK opens the system location settings for a result under GPS_ENABLE_REQUEST_CODE; cancel
     * just closes the dialog.
     */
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

            // On return from location settings, permission is checked if a provider is now on. The
            // address is not looked up again here.
            case GPS_ENABLE_REQUEST_CODE:


                if (checkLocationServicesStatus()) {
                    if (checkLocationServicesStatus()) {

                        Log.d("@@@", "onActivityResult : GPS 활성화 되있음");

                        checkRunTimePermission();
                        return;
                    }
                }
                break;

            case GUIDEADDRESS:

                if (resultCode == RESULT_OK) {
                    // GuideAddress returns the typed address in the "result" extra; a return
                    // without RESULT_OK leaves the field as it was.
                    String address = data.getStringExtra("result");
                    d_Address.setText(address);
                }
        }
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    public boolean checkLocationServicesStatus() {

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

}
