// Stand-in for the app's HTTP server: the records it keeps (users, car barns, lots, bookings, bills, messages).
package parkingserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain records of the server stand-in. Field names follow the seed file (seed.json), which Gson
 * maps onto them; what the app reads is built from them in {@link ParkingServer}.
 */
final class Model {

    private Model() {
    }

    static class User {
        String loginId;          // the mobile number; the app logs in with it
        String mobile;
        String userName;
        String email = "";
        String password;         // as the app sends it: hex SHA-1 of the plain password
        double validGold;        // balance bookings are paid from
        double tasteGold;        // trial money (shown only)
        double myIncome;         // sum of parking income
        String regTime;
        String lastLoginDate = "";
        transient String token;  // the current ticket; a new login replaces it
    }

    static class Door {
        String id;
        String cbIoType;         // "0" exit, "1" entrance, other: both
        String cbIoTypeName;
        double cbIoLb;           // longitude
        double cbIoDb;           // latitude
    }

    static class Barn {
        String cb_id;
        String cb_name;
        double cb_lb;            // longitude
        double cb_db;            // latitude
        List<Door> cb_doors = new ArrayList<>();
        List<Lot> lots = new ArrayList<>();
    }

    static class OpenTime {
        String ID;
        String WEEK;             // 0 Sunday, 1..6 Monday..Saturday
        String NUM;              // group number: entries saved together share it
        String openStartTime;    // HH:mm
        String openEndTime;      // HH:mm
    }

    static class Plate {
        String id;
        String list_type;        // "1" white list, "2" black list
        String license_plat_num;
    }

    static class Lot {
        String lot_id;
        String lot_number;
        String owner;            // loginId of the owner
        String delegate;         // loginId of the user the lot is entrusted to, or null
        int scale;               // owner's share of the income in % while entrusted
        String car_model;        // 101 car, 102 truck, 104 bus
        double lot_fees;         // fee per half hour
        String lot_openorclose = "1";
        String day_state = "1";  // "0" weekly open times, "1" open between open_date and end_date
        String open_date = "";
        String end_date = "";
        List<String> pics = new ArrayList<>();
        List<OpenTime> openTimes = new ArrayList<>();
        List<Plate> plates = new ArrayList<>();
        transient Barn barn;
    }

    static class Booking {
        String ID;
        String loginId;
        String lotId;
        String plate;
        String carModel;
        String start;            // yyyy-MM-dd HH:mm
        String end;
        double fee;
        String created;
        boolean cancelled;
    }

    static class Bill {
        String id;
        String loginId;
        String type;             // 200 top-up, 201 withdrawal, 301 booking, 303 refund, 304 income returned, 305 income
        String typeName;
        String content;
        String goldNum;
        String regTime;
        String orderNumber;
        String payeeName = "";
        String accountPayee = "";
        String auditFlag = "1";
        String auditFlagName = "已完成";
        String parkingNumber = "";
        String parkingPlace = "";
        String startDate = "";
        String endDate = "";
    }

    static class Message {
        String msgid;
        String userId;           // loginId of the receiver
        String title;
        String message;
        String create_time;
        String hasread = "0";
    }

    static class Suggestion {
        String loginId;
        String content;
        String time;
    }

    static class DictEntry {
        String id;
        String dictType;
        String dictCode;
        String dictValue;
        String parentId = "0";
    }

    /** The shape of seed.json. */
    static class Seed {
        String _comment;
        String version;
        String versionCode;
        String versionContent;
        List<User> users = new ArrayList<>();
        List<Barn> carBarns = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        List<DictEntry> dictionary = new ArrayList<>();
    }
}
