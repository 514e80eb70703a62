/*
 * Builds the bundled SQLite file in one run. The file named by the first argument is deleted and
 * created again, the tables are made from SCHEMA, then dates, states, towns and a prayer row per
 * day for each town are inserted. Each Myanmar name from STATES and TOWNS goes through the
 * Unicode-to-Zawgyi converter. Each time is written as HH:mm:ss in Asia/Yangon, whatever the zone
 * of the machine running it. Date ids and prayer dateIds are counted the same way, starting from 1
 * on 1 January 2015.
 */
import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.Qibla;
import com.batoulapps.adhan.data.DateComponents;
import com.google.myanmartools.TransliterateU2Z;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes the database that the app copies from its assets: the 365 days of 2015, the states and
 * regions (ids in the MIMU state order, Yangon Region 13), towns with their coordinates and qibla
 * bearing, and a prayer row for every day and town. Times are computed with the adhan library,
 * Karachi method (fajr and isha at 18 degrees) with Hanafi asr, in Myanmar time (UTC+6:30).
 * Myanmar names are written here in Unicode and stored in Zawgyi, as the app reads them.
 */
public class DbGen {
    // id, English name, Myanmar name (Unicode)
    static final String[][] STATES = {
        {"1", "Kachin State", "ကချင်ပြည်နယ်"},
        {"2", "Kayah State", "ကယားပြည်နယ်"},
        {"3", "Kayin State", "ကရင်ပြည်နယ်"},
        {"4", "Chin State", "ချင်းပြည်နယ်"},
        {"5", "Sagaing Region", "စစ်ကိုင်းတိုင်းဒေသကြီး"},
        {"6", "Tanintharyi Region", "တနင်္သာရီတိုင်းဒေသကြီး"},
        {"7", "Bago Region (East)", "ပဲခူးတိုင်းဒေသကြီး (အရှေ့)"},
        {"8", "Bago Region (West)", "ပဲခူးတိုင်းဒေသကြီး (အနောက်)"},
        {"9", "Magway Region", "မကွေးတိုင်းဒေသကြီး"},
        {"10", "Mandalay Region", "မန္တလေးတိုင်းဒေသကြီး"},
        {"11", "Mon State", "မွန်ပြည်နယ်"},
        {"12", "Rakhine State", "ရခိုင်ပြည်နယ်"},
        {"13", "Yangon Region", "ရန်ကုန်တိုင်းဒေသကြီး"},
        {"14", "Shan State (South)", "ရှမ်းပြည်နယ် (တောင်)"},
        {"15", "Shan State (North)", "ရှမ်းပြည်နယ် (မြောက်)"},
        {"16", "Shan State (East)", "ရှမ်းပြည်နယ် (အရှေ့)"},
        {"17", "Ayeyarwady Region", "ဧရာဝတီတိုင်းဒေသကြီး"},
        {"18", "Nay Pyi Taw Union Territory", "နေပြည်တော် ပြည်ထောင်စုနယ်မြေ"},
    };

    // id (state id * 20 + place in the state), English name, Myanmar name (Unicode), state id,
    // latitude, longitude
    static final Object[][] TOWNS = {
        {21, "Bhamo", "ဗန်းမော်", 1, 24.2590, 97.2340},
        {22, "Myitkyina", "မြစ်ကြီးနား", 1, 25.3833, 97.3964},
        {41, "Loikaw", "လွိုင်ကော်", 2, 19.6742, 97.2092},
        {61, "Hpa-An", "ဘားအံ", 3, 16.8895, 97.6339},
        {81, "Hakha", "ဟားခါး", 4, 22.6436, 93.6047},
        {101, "Monywa", "မုံရွာ", 5, 22.1086, 95.1358},
        {102, "Sagaing", "စစ်ကိုင်း", 5, 21.8787, 95.9797},
        {121, "Dawei", "ထားဝယ်", 6, 14.0833, 98.1944},
        {122, "Myeik", "မြိတ်", 6, 12.4394, 98.6003},
        {141, "Bago", "ပဲခူး", 7, 17.3352, 96.4814},
        {142, "Taungoo", "တောင်ငူ", 7, 18.9427, 96.4340},
        {161, "Pyay", "ပြည်", 8, 18.8246, 95.2222},
        {181, "Magway", "မကွေး", 9, 20.1496, 94.9325},
        {182, "Pakokku", "ပခုက္ကူ", 9, 21.3333, 95.0833},
        {201, "Mandalay", "မန္တလေး", 10, 21.9750, 96.0836},
        {202, "Meiktila", "မိတ္ထီလာ", 10, 20.8779, 95.8584},
        {203, "Pyin Oo Lwin", "ပြင်ဦးလွင်", 10, 22.0333, 96.4667},
        {221, "Mawlamyine", "မော်လမြိုင်", 11, 16.4905, 97.6283},
        {222, "Thaton", "သထုံ", 11, 16.9200, 97.3700},
        {241, "Sittwe", "စစ်တွေ", 12, 20.1462, 92.8983},
        {261, "Thanlyin", "သန်လျင်", 13, 16.7667, 96.2500},
        {262, "Twante", "တွံတေး", 13, 16.7100, 95.9300},
        {263, "Yangon", "ရန်ကုန်", 13, 16.8056, 96.1561},
        {281, "Taunggyi", "တောင်ကြီး", 14, 20.7892, 97.0378},
        {301, "Lashio", "လားရှိုး", 15, 22.9333, 97.7500},
        {321, "Kengtung", "ကျိုင်းတုံ", 16, 21.2922, 99.6083},
        {341, "Hinthada", "ဟင်္သာတ", 17, 17.6483, 95.4578},
        {342, "Pathein", "ပုသိမ်", 17, 16.7792, 94.7325},
        {361, "Nay Pyi Taw", "နေပြည်တော်", 18, 19.7450, 96.1297},
    };

    /**
     * The INSERTs in main bind values by position, so each table's column order here must match
     * the order main sets them in; for example, town's qibla comes before latitude and longitude.
     */
    static final String[] SCHEMA = {
        "CREATE TABLE `date` (`id` INTEGER NOT NULL, `day` TEXT NOT NULL, PRIMARY KEY(`id`))",
        "CREATE TABLE `prayer` (`townId` INTEGER NOT NULL, `dateId` INTEGER NOT NULL, `fajr` TEXT NOT NULL, `shurooq` TEXT NOT NULL, `dhuhr` TEXT NOT NULL, `asr` TEXT NOT NULL, `maghrib` TEXT NOT NULL, `isha` TEXT NOT NULL, PRIMARY KEY(`townId`, `dateId`))",
        "CREATE TABLE `state` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `myanmarName` TEXT NOT NULL, PRIMARY KEY(`id`))",
        "CREATE TABLE `town` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `myanmarName` TEXT NOT NULL, `stateId` INTEGER NOT NULL, `qibla` REAL NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`id`))",
        // Room's schema version (PrayerDb's @Database version)
        "PRAGMA user_version = 1",
    };

    /**
     * Needs the output path as args[0]; without it the array access throws before anything is
     * written.
     */
    public static void main(String[] args) throws Exception {
        File out = new File(args[0]);
        // Removing an existing file first lets the CREATE TABLE statements, which have no IF NOT
        // EXISTS, succeed on a second run.
        out.delete();
        TransliterateU2Z u2z = new TransliterateU2Z("Unicode to Zawgyi");
        // Formatting in Asia/Yangon (UTC+6:30) gives local wall-clock times: an instant at 00:00
        // UTC is stored as 06:30:00. AlarmTest reads these strings back with LocalTime.parse.
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
        hms.setTimeZone(TimeZone.getTimeZone("Asia/Yangon"));
        CalculationParameters params = CalculationMethod.KARACHI.getParameters();
        params.madhab = Madhab.HANAFI;

        // Opening a jdbc:sqlite URL creates the file; the SQLite JDBC driver must be on the
        // classpath.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + out.getPath())) {
            try (Statement st = db.createStatement()) {
                // The schema statements run before autocommit is turned off, so each is committed
                // as it runs.
                for (String sql : SCHEMA) st.execute(sql);
            }
            // From here on, every insert shares one transaction committed at the end: 365 date
            // rows, the state and town rows, and 29 * 365 = 10,585 prayer rows.
            db.setAutoCommit(false);
            PreparedStatement date = db.prepareStatement("INSERT INTO date VALUES (?, ?)");
            LocalDate day = LocalDate.of(2015, 1, 1);
            // 2015 is not a leap year, so ids run from 1 (2015-01-01) to 365 (2015-12-31), and the
            // loop stops when day reaches 2016; toString stores ISO yyyy-MM-dd.
            for (int id = 1; day.getYear() == 2015; id++, day = day.plusDays(1)) {
                date.setInt(1, id);
                date.setString(2, day.toString());
                date.executeUpdate();
            }
            PreparedStatement state = db.prepareStatement("INSERT INTO state VALUES (?, ?, ?)");
            for (String[] s : STATES) {
                state.setInt(1, Integer.parseInt(s[0]));
                state.setString(2, s[1]);
                state.setString(3, u2z.convert(s[2]));
                state.executeUpdate();
            }
            PreparedStatement town = db.prepareStatement("INSERT INTO town VALUES (?, ?, ?, ?, ?, ?, ?)");
            PreparedStatement prayer = db.prepareStatement("INSERT INTO prayer VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
            for (Object[] t : TOWNS) {
                // The casts need the values in TOWNS to box as Integer for ids and Double for
                // coordinates; a coordinate written as 97 instead of 97.0 would throw
                // ClassCastException.
                Coordinates at = new Coordinates((Double) t[4], (Double) t[5]);
                town.setInt(1, (Integer) t[0]);
                town.setString(2, (String) t[1]);
                town.setString(3, u2z.convert((String) t[2]));
                town.setInt(4, (Integer) t[3]);
                // Rounds the qibla bearing to two decimals: 292.3456 becomes 29234.56, rounds to
                // 29235 and is stored as 292.35.
                town.setDouble(5, Math.round(new Qibla(at).direction * 100) / 100.0);
                town.setDouble(6, (Double) t[4]);
                town.setDouble(7, (Double) t[5]);
                town.executeUpdate();
                // The date loop left day at 2016-01-01, so it is reset for each town.
                day = LocalDate.of(2015, 1, 1);
                // Ids are counted exactly as in the date table, so prayer.dateId matches date.id.
                for (int id = 1; day.getYear() == 2015; id++, day = day.plusDays(1)) {
                    PrayerTimes p = new PrayerTimes(at,
                        new DateComponents(2015, day.getMonthValue(), day.getDayOfMonth()), params);
                    // Matches the prayer columns from fajr to isha, with sunrise stored as
                    // shurooq; times[i] is bound to parameter 3 + i.
                    Date[] times = {p.fajr, p.sunrise, p.dhuhr, p.asr, p.maghrib, p.isha};
                    prayer.setInt(1, (Integer) t[0]);
                    prayer.setInt(2, id);
                    for (int i = 0; i < times.length; i++) prayer.setString(3 + i, hms.format(times[i]));
                    prayer.executeUpdate();
                }
            }
            // None of the rows inserted after the schema are stored until this commit.
            db.commit();
        }
        System.out.println("wrote " + out);
    }
}
