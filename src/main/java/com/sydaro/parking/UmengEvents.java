package com.sydaro.parking;

/**
 * Event ids handed to MobclickAgent.onEvent.
 */
public class UmengEvents {
    public static final String OWNER_CENTER = "owner_center";
    public static final String CAR_PORT = "car_port";
    public static final String BOOKING_MANAGE = "booking_manage";
    public static final String LOGIN = "login";
    public static final String EVENT_CANCEL_BOOKING = "event_cancel_booking";
    public static final String EVENT_BOOKING_MANAGE = "event_booking_manage";
    public static final String EVENT_REGISTER = "event_register";
    public static final String CARPORT_PARKING_TAB = "carport_parking_tab";
    public static final String CARPORT_SPECIAL_TAB = "carport_special_tab";
    public static final String CARPORT_ADD = "carport_add";
    public static final String ADD_VEHICLE = "add_vehicle";
    public static final String ADD_BLACK_LIST = "add_black_list";
    public static final String EVENT_BILL = "event_bill";
    public static final String EVENT_RECHARGE = "event_recharge";
    public static final String EVENT_WITHDRAW = "event_withdraw";
    public static final String EVENT_MESSAGE = "event_message";
    public static final String EVENT_MORE = "event_more";
    public static final String EVENT_UPDATE_PWD = "event_update_pwd";
    public static final String EVENT_VERSION_UPDATE = "event_version_update";
    public static final String EVENT_ABOUT_US = "event_about_us";
    public static final String EVENT_FEEDBACK = "event_feedback";
}
