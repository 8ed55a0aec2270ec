/*
 * Drives the teacher booking flow under Robolectric, through the hub's teachers tab, a card's chat
 * and Book actions, the Teacher_Profile week view and course card, Confirm_Order and the orders
 * list. The default time zone is pinned to Tokyo before each test and restored afterwards, so slot
 * times, sent timestamps and the shown zone don't depend on the machine. Helpers call the week
 * view's listeners directly to load months and click slots. They wait on the main looper for the
 * backend's answers. The assertions rely on the backend's seed data, such as teacher 20 with
 * courses 101 and 102.
 */
package dorterex.myapplication;

import Cardsview.ProfessionalFragment;

import Config.Config;

import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp") // tall enough for every teacher's card
public class BookingTest extends JobTestBase {
    private static final String ZONE = "Asia/Tokyo"; // a whole-hour zone, neither UTC nor the server's UTC+8
    /**
     * Saved in pinTheTimeZone so restoreTheTimeZone can put it back. Without the restore, later
     * test classes would run in Tokyo time.
     */
    private TimeZone machineZone;

    @Before
    public void pinTheTimeZone() {
        machineZone = TimeZone.getDefault();
        // Set before any activity starts, so the Calendar instances made during a test use Tokyo.
        // A test may override it again, and the restore still brings back the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone(ZONE));
    }

    @After
    public void restoreTheTimeZone() {
        TimeZone.setDefault(machineZone);
    }

    /** The teachers tab of the hub, its cards shown. */
    private ListView teachers(LanguagePartner hub) {
        // The teachers list id exists only once that fragment's view is made, hence the first
        // wait.
        hub.findViewById(R.id.language_partner_tab_teachers).performClick();
        waitFor(() -> hub.findViewById(R.id.professional_cardlist_fragment) != null);
        ListView list = hub.findViewById(R.id.professional_cardlist_fragment);
        // Five cards is the seeded teacher count. Waiting for all five children means the answer
        // came and was laid out; the tall qualifier keeps every card on screen.
        waitFor(() -> list.getChildCount() == 5);
        return list;
    }

    /** What the Book button of Emily Clarke's card hands to Teacher_Profile. */
    private Intent bookEmily() {
        // Starts from a fresh hub each time, so every caller gets an Intent built from the same
        // seeded data.
        View emily = tapTarget(teachers(openHub()), "Emily Clarke");
        emily.findViewById(R.id.Book).performClick();
        Intent book = started();
        assertEquals(Teacher_Profile.class.getName(), book.getComponent().getClassName());
        return book;
    }

    /** The slots the week view shows this month and the next, from the app's own month loader. */
    private static List<WeekViewEvent> slots(WeekView week) {
        // Loads the current month and the next, passing 1-based months because Calendar.MONTH is
        // 0-based. For example, in December it asks for month 12, then add rolls the year over and
        // it asks for month 1 of the next year.
        List<WeekViewEvent> out = new ArrayList<>();
        Calendar month = Calendar.getInstance();
        for (int i = 0; i < 2; i++, month.add(Calendar.MONTH, 1)) {
            out.addAll(week.getMonthChangeListener().onMonthChange(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
        }
        return out;
    }

    /** An open slot at least an hour ahead. */
    private WeekViewEvent openSlot(Teacher_Profile t) {
        // Booked slots are drawn in silver, and any other colour counts as open.
        int grey = t.getResources().getColor(R.color.silver);
        for (WeekViewEvent e : slots(t.findViewById(R.id.weekView))) {
            // The start must be more than 3,600,000 ms (one hour) after now, so a slot about to
            // begin or already begun is never chosen.
            if (e.getColor() != grey && e.getStartTime().getTimeInMillis() > System.currentTimeMillis() + 3600_000) return e;
        }
        throw new AssertionError("no open slot");
    }

    private static void tap(Teacher_Profile t, WeekViewEvent slot) {
        WeekView week = t.findViewById(R.id.weekView);
        // Calls the click listener directly with an empty RectF, so the outcome doesn't depend on
        // where the slot is drawn.
        week.getEventClickListener().onEventClick(slot, new RectF());
    }

    private static void selectCourse(Teacher_Profile t, String name) {
        // The toast with the course name shows that the tap was taken.
        tapTarget(t.findViewById(R.id.course_card), name).performClick();
        assertEquals(name, ShadowToast.getTextOfLatestToast());
        settle(50); // the selection goes to the screen as a broadcast
    }

    @Test
    public void teachersShowAsCardsThatOpenAChatAndBookOpensTheirProfile() {
        LanguagePartner hub = openHub();
        ListView list = teachers(hub);
        assertEquals(app.getString(R.string.title_activity_professional_teachers), hub.getTitle().toString());
        View emily = tapTarget(list, "Emily Clarke");
        assertEquals(4.8f, ((RatingBar) emily.findViewById(R.id.ratingbar)).getRating(), 0.25f);
        assertEquals("United States  New York", text(emily, R.id.professional_carddemo_extra_picasso_main_inner_title));
        assertEquals("$20/ 25mins", text(emily, R.id.professional_carddemo_extra_picasso_main_inner_secondaryTitle));
        assertEquals("Friendly native speaker; conversation and business English.", text(emily, R.id.introduction));
        assertEquals("2008-2012 Columbia University", text(emily, R.id.education));
        assertEquals("Linguistics", text(emily, R.id.major));
        assertEquals("English teacher", text(emily, R.id.job));
        assertEquals("2013-2024 Brightside Language School", text(emily, R.id.postion));

        emily.performClick();
        // Tapping the card itself opens a chat whose target is the teacher's id, 20.
        assertEquals("20", RongIM.getLastTargetId());

        emily.findViewById(R.id.Book).performClick();
        Intent book = started();
        assertEquals(Teacher_Profile.class.getName(), book.getComponent().getClassName());
        assertEquals("20", book.getStringExtra("teacher_id"));
        assertEquals(Arrays.asList("Everyday English", "Business English"), book.getStringArrayListExtra("course_name"));
        assertEquals(Arrays.asList(101, 102), book.getIntegerArrayListExtra("cid"));
        // gethour travels as the string "true", not as a boolean extra.
        assertEquals("true", book.getStringExtra("gethour"));
        assertEquals(5 * 7, book.getIntegerArrayListExtra("hour").size()); // five hours a day, seven days

        // Moves the teacher to another city on the backend, so the manual refresh below must
        // refetch the cards to show Boston.
        moveTo("20", "United States", "Boston");
        ((ProfessionalFragment) hub.getSupportFragmentManager().findFragmentById(R.id.language_partner_content)).onRefreshStarted(list);
        waitFor(() -> "United States  Boston".equals(
                text(tapTarget(list, "Emily Clarke"), R.id.professional_carddemo_extra_picasso_main_inner_title)));
    }

    @Test
    public void bookingAnOpenSlotConfirmsTheOrderAndOpensMyOrders() {
        Teacher_Profile t = start(Teacher_Profile.class, bookEmily());
        WeekView week = t.findViewById(R.id.weekView);
        int grey = t.getResources().getColor(R.color.silver);
        // Seeded bookings must already show before any choice, so openSlot's grey filter has slots
        // to skip.
        assertTrue(slots(week).stream().anyMatch(e -> e.getColor() == grey)); // booked slots show grey
        // The week view menu item switches the view to seven visible days.
        shadowOf(t).clickMenuItem(R.id.action_week_view);
        assertEquals(7, week.getNumberOfVisibleDays());

        selectCourse(t, "Everyday English");
        WeekViewEvent slot = openSlot(t);
        tap(t, slot);
        assertEquals("Booked 1 lesson", text(t, R.id.num_course));
        tap(t, slot); // a second tap takes it out again
        // With no slot chosen the confirm row is hidden; the third tap brings it back so confirm
        // can be pressed.
        assertEquals(View.GONE, t.findViewById(R.id.time_confirm_linear).getVisibility());
        tap(t, slot);
        assertEquals(View.VISIBLE, t.findViewById(R.id.time_confirm_linear).getVisibility());

        t.findViewById(R.id.confirm).performClick();
        // Opening Confirm_Order must also finish Teacher_Profile.
        Confirm_Order c = startNext(Confirm_Order.class);
        assertTrue(t.isFinishing());
        assertEquals("Everyday English", text(c, R.id.booked_course_name));
        // The booked time is listed in local Tokyo time to the minute, with seconds written as 00.
        // For example, a 10:30 start shows as "... 10:30:00".
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(slot.getStartTime().getTime());
        assertEquals(time, ((ListView) c.findViewById(R.id.book_time_list)).getAdapter().getItem(0));
        assertTrue(text(c, R.id.confirm_order_timezone).contains(ZONE));

        c.findViewById(R.id.Order_Confirm).performClick();
        c.findViewById(R.id.Order_Confirm).performClick(); // again while the booking is on its way: not sent twice
        assertEquals(My_Order.class.getName(), started().getComponent().getClassName());
        assertTrue(c.isFinishing());
        // Runs the looper for 500 ms, so an answer to a duplicate request would have arrived
        // before the dialog check.
        settle(500);
        assertNull(ShadowDialog.getLatestDialog()); // no refusal of a second booking
    }

    @Test
    public void inAHalfHourZoneInSummerTimeTheSlotShownIsBookedAndListedAtThatTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Adelaide")); // UTC+9:30, +10:30 in its summer
        // Started after the zone switch, so the week view draws Adelaide times. The @After
        // restores the machine's zone, and @Before pins Tokyo again for the next test.
        Teacher_Profile t = start(Teacher_Profile.class, bookEmily());
        selectCourse(t, "Everyday English");
        WeekViewEvent slot = openSlot(t);
        tap(t, slot);
        t.findViewById(R.id.confirm).performClick();
        startNext(Confirm_Order.class).findViewById(R.id.Order_Confirm).performClick();
        // The backend is reset before each test, so the single order listed is the one just
        // booked.
        ListView orders = startNext(My_Order.class).findViewById(R.id.order_cardlist_fragment);
        waitFor(() -> orders.getChildCount() == 1);
        Calendar s = slot.getStartTime(); // the day and time the week view draws
        // The order title must match these fields exactly. With Adelaide's half-hour offset, a
        // time converted with the wrong offset would differ by 30 or 60 minutes.
        String time = String.format("%d-%02d-%02d %02d:%02d:00", s.get(Calendar.YEAR), s.get(Calendar.MONTH) + 1,
                s.get(Calendar.DAY_OF_MONTH), s.get(Calendar.HOUR_OF_DAY), s.get(Calendar.MINUTE));
        assertEquals(time, text(orders.getChildAt(0), R.id.order_carddemo_extra_picasso_main_inner_title));
    }

    @Test
    public void aChosenSlotStaysChosenWhenItsMonthIsLoadedAgain() {
        Teacher_Profile t = start(Teacher_Profile.class, bookEmily());
        // openSlot returns the first open slot, and tapping it chooses that slot.
        tap(t, openSlot(t));
        tap(t, openSlot(t)); // the same slot, made anew by the month loader: taken out again
        // The hidden confirm row proves the second tap matched the first slot by its time, not by
        // the same object.
        assertEquals(View.GONE, t.findViewById(R.id.time_confirm_linear).getVisibility());
    }

    @Test
    public void confirmRefusesWithoutACourseAShortBalanceOrAContact() {
        Intent book = bookEmily();
        // Cached before Teacher_Profile starts, so it reads the short balance.
        Config.cacheUserinfor(app, "10.00", Config.KEY_money);
        Teacher_Profile t = start(Teacher_Profile.class, book);
        tap(t, openSlot(t));
        // With a slot chosen but no course, the refusal dialog shows and no screen opens.
        t.findViewById(R.id.confirm).performClick();
        assertEquals(app.getString(R.string.Book_fail_tips_unselect_course), sweetDialog("Oops...").getContentText());
        assertNull(nextStarted());

        selectCourse(t, "Everyday English"); // 20 for the lesson, 10 in hand
        t.findViewById(R.id.confirm).performClick();
        // Short of money, confirm opens Finance and closes the profile.
        assertEquals(Finance.class.getName(), nextStarted());
        assertTrue(t.isFinishing());

        Config.cacheUserinfor(app, "500.00", Config.KEY_money); // no QQ and no Skype: to Profile
        Config.cacheUserinfor(app, "", Config.KEY_contact_qq);
        Config.cacheUserinfor(app, "0", Config.KEY_contact_skype); // as Profile saves it emptied
        // A fresh profile activity reads the newly cached balance and contacts.
        t = start(Teacher_Profile.class, book);
        selectCourse(t, "Everyday English");
        tap(t, openSlot(t));
        t.findViewById(R.id.confirm).performClick();
        // With enough money but no contact, a rationale dialog shows and Profile opens. The null
        // check after it proves only one screen was started.
        assertEquals(app.getString(R.string.permission_rationale), sweetDialog("Oops...").getContentText());
        assertEquals(Profile.class.getName(), nextStarted());
        assertNull(nextStarted());

        Config.cacheUserinfor(app, "10.00", Config.KEY_money); // short and no contact: to Finance alone
        t = start(Teacher_Profile.class, book);
        selectCourse(t, "Everyday English");
        tap(t, openSlot(t));
        t.findViewById(R.id.confirm).performClick();
        // The balance check comes before the contact check, so Finance opens and the null below
        // shows Profile was not started as well.
        assertEquals(Finance.class.getName(), nextStarted());
        assertNull(nextStarted());
    }

    @Test
    public void confirmOrderSendsTheLocalTimesLessEightHoursAndARefusalShowsOops() {
        // Logs in first so the cached uid and profile are the seeded student's.
        logIn();
        Intent order = new Intent(app, Confirm_Order.class) // as Teacher_Profile hands it on
                .putExtra("cid", 101).putExtra("cname", "Everyday English").putExtra("cprice", "20.0").putExtra("teacher_id", "20")
                .putExtra("book_time", new ArrayList<>(Arrays.asList("2030-01-02 03:04:00", "2030-07-01 00:30:00")));
        Confirm_Order c = start(Confirm_Order.class, order);
        // The expected value is the local Tokyo time as epoch seconds, less 28800 (eight hours).
        // For example, 03:04 in Tokyo (UTC+9) is 18:04 UTC the day before, and taking eight hours
        // off gives 10:04 UTC.
        long first = LocalDateTime.of(2030, 1, 2, 3, 4).atZone(ZoneId.of(ZONE)).toEpochSecond() - 28800;
        // Tokyo has no summer time, so the July time gets the same UTC+9 offset as January.
        long second = LocalDateTime.of(2030, 7, 1, 0, 30).atZone(ZoneId.of(ZONE)).toEpochSecond() - 28800;
        // Create_Unix is public on Confirm_Order, so the converted strings can be checked without
        // sending them.
        assertArrayEquals(new String[]{String.valueOf(first), String.valueOf(second)}, c.Create_Unix());
        assertEquals(2, ((ListView) c.findViewById(R.id.book_time_list)).getAdapter().getCount());

        c.findViewById(R.id.Order_Confirm).performClick(); // no slot of the teacher's at those times
        SweetAlertDialog oops = sweetDialog("Oops...");
        assertEquals("Something went wrong!", oops.getContentText());
        assertNull(nextStarted());
        // A refusal keeps the user on Confirm_Order: nothing starts and the activity stays open.
        assertFalse(c.isFinishing());
    }

    // Teacher-list cases: the course card

    @Test
    public void theEleventhCourseShowsUnselectedUntilTapped() {
        // Eleven courses, all with cid 101, empty cover URLs and price 20, replace Emily's seeded
        // ones in the intent.
        ArrayList<String> names = new ArrayList<>(), covers = new ArrayList<>();
        ArrayList<Float> prices = new ArrayList<>();
        ArrayList<Integer> cids = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            names.add("Course " + i);
            covers.add("");
            prices.add(20f);
            cids.add(101);
        }
        Intent book = bookEmily().putExtra("course_name", names).putExtra("course_imgurl", covers)
                .putExtra("course_price", prices).putExtra("cid", cids); // as if Emily taught eleven courses
        Teacher_Profile t = start(Teacher_Profile.class, book);
        // Lets the course card lay out its rows before the eleventh one is looked up.
        settle(300);
        View row = tapTarget(t.findViewById(R.id.course_card), "Course 10");
        // No drawable on the select image means the eleventh row starts unselected.
        assertNull(((ImageView) row.findViewById(R.id.course_select)).getDrawable());
        // Tapping then selects it, which selectCourse confirms by the toast.
        selectCourse(t, "Course 10");
    }
}
