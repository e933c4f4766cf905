// Stand-in for the app's HTTP server: its in-memory data, seeded from seed.json, and the rules over it.
package parkingserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import parkingserver.Model.Barn;
import parkingserver.Model.Bill;
import parkingserver.Model.Booking;
import parkingserver.Model.Lot;
import parkingserver.Model.Message;
import parkingserver.Model.OpenTime;
import parkingserver.Model.Plate;
import parkingserver.Model.User;

/**
 * Everything the server knows. Not thread-safe: the server calls it while holding its lock.
 */
final class Store {

    final Model.Seed seed;
    final List<User> users;
    final List<Barn> barns;
    final List<Booking> bookings = new ArrayList<>();
    final List<Bill> bills = new ArrayList<>();
    final List<Message> messages;
    final List<Model.Suggestion> suggestions = new ArrayList<>();
    private int nextId = 1000;

    Store(String seedPath) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Model.Seed.class);
        }
        users = seed.users;
        barns = seed.carBarns;
        messages = seed.messages;
        String now = now();
        for (User u : users) {
            if (u.loginId == null) u.loginId = u.mobile;
            if (u.regTime == null) u.regTime = now;
            // a seeded balance is shown as one top-up, so the bill list adds up
            if (u.validGold > 0) addBill(u, "200", "充值", "账户充值", u.validGold, "");
        }
        for (Barn b : barns) {
            for (Lot l : b.lots) {
                l.barn = b;
                for (OpenTime t : l.openTimes) if (t.ID == null) t.ID = newId();
                for (Plate p : l.plates) if (p.id == null) p.id = newId();
            }
        }
        for (Message m : messages) {
            if (m.msgid == null) m.msgid = newId();
            if (m.create_time == null) m.create_time = now;
        }
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    // ---- look-ups ----

    User userByLogin(String loginId) {
        for (User u : users) if (u.loginId.equals(loginId) || u.mobile.equals(loginId)) return u;
        return null;
    }

    User userByToken(String token) {
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    Lot lot(String lotId) {
        for (Barn b : barns) for (Lot l : b.lots) if (l.lot_id.equals(lotId)) return l;
        return null;
    }

    Booking booking(String id) {
        for (Booking b : bookings) if (b.ID.equals(id)) return b;
        return null;
    }

    /** The user who runs the lot: the delegate while it is entrusted, else the owner. */
    static boolean manages(Lot lot, User u) {
        return u.loginId.equals(lot.delegate != null ? lot.delegate : lot.owner);
    }

    static boolean ownsOrManages(Lot lot, User u) {
        return u.loginId.equals(lot.owner) || u.loginId.equals(lot.delegate);
    }

    /** A booking that is not cancelled and not over yet. */
    boolean isActive(Booking b) {
        Date end = parseDate(b.end);
        return !b.cancelled && end != null && end.after(new Date());
    }

    boolean hasActiveBooking(Lot lot) {
        for (Booking b : bookings) if (b.lotId.equals(lot.lot_id) && isActive(b)) return true;
        return false;
    }

    static Plate plate(Lot lot, String listType, String number) {
        for (Plate p : lot.plates) {
            if ((listType == null || p.list_type.equals(listType)) && p.license_plat_num.equalsIgnoreCase(number)) return p;
        }
        return null;
    }

    // ---- availability ----

    /**
     * Why the lot cannot be booked from start to end by this plate, or null when it can.
     * skipBooking is a booking to leave out of the overlap check (or null).
     */
    String unavailable(Lot lot, Date start, Date end, String plateNumber, String skipBooking) {
        if (!"1".equals(lot.lot_openorclose)) return "该车位已关闭";
        if (!isOpen(lot, start, end)) return "该时段车位未开放";
        for (Booking b : bookings) {
            if (!b.lotId.equals(lot.lot_id) || b.cancelled || b.ID.equals(skipBooking)) continue;
            Date s = parseDate(b.start), e = parseDate(b.end);
            if (s != null && e != null && s.before(end) && start.before(e)) return "该时段车位已被预约";
        }
        if (plateNumber != null && !plateNumber.isEmpty() && plate(lot, "2", plateNumber) != null) {
            return "该车牌已被车主列入黑名单";
        }
        return null;
    }

    /** Weekly lots: each day of the span must lie in an open time of that weekday; others: inside open_date..end_date. */
    static boolean isOpen(Lot lot, Date start, Date end) {
        if ("0".equals(lot.day_state) && !lot.openTimes.isEmpty()) {
            Calendar day = Calendar.getInstance();
            day.setTime(start);
            while (day.getTime().before(end)) {
                int week = day.get(Calendar.DAY_OF_WEEK) - 1;
                int from = day.get(Calendar.HOUR_OF_DAY) * 60 + day.get(Calendar.MINUTE);
                Calendar next = (Calendar) day.clone();
                next.set(Calendar.HOUR_OF_DAY, 0);
                next.set(Calendar.MINUTE, 0);
                next.set(Calendar.SECOND, 0);
                next.set(Calendar.MILLISECOND, 0);
                next.add(Calendar.DAY_OF_MONTH, 1);
                int to = next.getTime().after(end)
                        ? (int) ((end.getTime() - day.getTimeInMillis()) / 60000) + from : 24 * 60;
                boolean covered = false;
                for (OpenTime t : lot.openTimes) {
                    if (String.valueOf(week).equals(t.WEEK) && minutes(t.openStartTime) <= from
                            && endMinutes(t.openEndTime) >= to) {
                        covered = true;
                    }
                }
                if (!covered) return false;
                day = next;
            }
            return true;
        }
        Date open = parseDate(lot.open_date), close = parseDate(lot.end_date);
        return (open == null || !start.before(open)) && (close == null || !end.after(close));
    }

    static int minutes(String hhmm) {
        try {
            String[] p = hhmm.trim().split(":");
            return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** "23:59" (and "24:00") close at midnight. */
    static int endMinutes(String hhmm) {
        int m = minutes(hhmm);
        return m >= 23 * 60 + 59 ? 24 * 60 : m;
    }

    /** Fee for the span: the lot's fee for every started half hour. */
    static double fee(Lot lot, Date start, Date end) {
        long halfHours = (end.getTime() - start.getTime() + 30 * 60000 - 1) / (30 * 60000);
        return round(lot.lot_fees * halfHours);
    }

    // ---- money and messages ----

    Bill addBill(User u, String type, String typeName, String content, double amount, String orderNumber) {
        Bill b = new Bill();
        b.id = newId();
        b.loginId = u.loginId;
        b.type = type;
        b.typeName = typeName;
        b.content = content;
        b.goldNum = money(amount);
        b.regTime = now();
        b.orderNumber = orderNumber.isEmpty() ? "NO" + b.id + UUID.randomUUID().toString().substring(0, 6) : orderNumber;
        b.payeeName = u.userName;
        b.accountPayee = u.mobile;
        bills.add(b);
        return b;
    }

    /** Income of a lot's booking (or its reversal when negative), split between owner and delegate. */
    void payIncome(Lot lot, Booking booking, double amount) {
        User owner = userByLogin(lot.owner);
        User delegate = lot.delegate == null ? null : userByLogin(lot.delegate);
        double ownerPart = delegate == null ? amount : round(amount * lot.scale / 100.0);
        credit(owner, ownerPart, lot, booking);
        if (delegate != null) credit(delegate, round(amount - ownerPart), lot, booking);
    }

    private void credit(User u, double amount, Lot lot, Booking booking) {
        if (u == null || amount == 0) return;
        u.validGold = round(u.validGold + amount);
        u.myIncome = round(u.myIncome + amount);
        Bill b = amount > 0
                ? addBill(u, "305", "车位收益", lot.barn.cb_name + lot.lot_number + "车位被预约的收益", amount, "")
                : addBill(u, "304", "收益退回", lot.barn.cb_name + lot.lot_number + "车位预约取消，退回收益", -amount, "");
        describe(b, lot, booking);
    }

    void describe(Bill b, Lot lot, Booking booking) {
        b.parkingNumber = booking.plate;
        b.parkingPlace = lot.barn.cb_name + " " + lot.lot_number;
        b.startDate = booking.start;
        b.endDate = booking.end;
    }

    void tell(String loginId, String title, String text) {
        Message m = new Message();
        m.msgid = newId();
        m.userId = loginId;
        m.title = title;
        m.message = text;
        m.create_time = now();
        messages.add(m);
    }

    // ---- formats ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String minuteFormat(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(d);
    }

    /** Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" (also with '/'); null when it is none of them. */
    static Date parseDate(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        String t = s.trim().replace('/', '-').replace('T', ' ');
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(f, Locale.US);
                format.setLenient(false);
                return format.parse(t);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
