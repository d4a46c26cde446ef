package com.evdanix.unicallgm;

/**
 * The state the screens share: the chosen country/city (set by UsingCountry), the chosen food
 * region and restaurant, ticket group and ticket, the event count of the last *_calc reply and
 * the bill EasyPay shows.
 */
public class Loading {
    /**
     * Statics last as long as the process; the tests reset every field to these start values
     * before each run.
     */
    public static String country_ID = "0000";
    public static String country_Name1 = "";
    public static String country_Name2 = "";
    public static String country_Url;
    public static String plusFriendID;
    public static String FoodAddr;
    public static String FoodRest;
    public static String TicketGroup;
    public static String TicketInfo;
    public static String openEventCount = "0000";
    public static String mBillName;
    public static String mBillPrice;
}
