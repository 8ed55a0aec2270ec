/*
 * Robolectric tests of the My_Order screen and the OrderFragment card list inside it.
 * bookEmilyTomorrow creates a lesson through BookLesson before the screen loads. shown builds the
 * time text a card should display from that study time and the cached time zone. The tests check
 * the card's teacher, course and time, that the contact rows copy to the clipboard, and that a tap
 * on the card opens a chat. They also check the empty notice, that a refresh uses a time zone
 * cached after loading, and that leaving early or refreshing with the backend stopped throws
 * nothing.
 */
package dorterex.myapplication;

import Cardsview.OrderFragment;

import Config.Config;

import Netconnection.BookLesson;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;

public class OrdersTest extends JobTestBase {
    /**
     * The server's clock runs at UTC+8. It picks tomorrow's date and the 10:00 slot as the server
     * sees them.
     */
    private static final ZoneOffset SERVER = ZoneOffset.ofHours(8);

    /**
     * Books Emily Clarke's open 10:00 slot of tomorrow (server clock) for the logged-in student, as
     * Confirm_Order sends it (the instant less 28800 s); returns that study time.
     */
    private long bookEmilyTomorrow() {
        // For example, 10:00 at +08:00 on the next day is 02:00 UTC of that day, given here in
        // epoch seconds.
        long slot = LocalDate.now(SERVER).plusDays(1).atTime(LocalTime.of(10, 0)).toEpochSecond(SERVER);
        // A one-element array lets the callbacks write the outcome. A failure is stored as "fail "
        // plus its code, so the assertion below shows the code.
        String[] status = {null};
        new BookLesson(Config.getCachedUID(app), "101", "20", new String[]{String.valueOf(slot - 28800)},
                s -> status[0] = s, code -> status[0] = "fail " + code);
        waitFor(() -> status[0] != null);
        assertEquals("2", status[0]);
        return slot - 28800;
    }

    /** How a card shows a study time once moved by the cached time zone (hours off UTC). */
    private static String shown(long studyTime, int timezone) {
        // The study time is the slot less 8 h, so adding (timezone + 8) h with timezone 0 gives
        // back the slot. With -5 it adds 3 h, giving 21:00 UTC of the previous day. The result is
        // formatted in the JVM's default zone, with the seconds fixed to 00.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:00")
                .format(Instant.ofEpochSecond(studyTime + (timezone + 8) * 3600L).atZone(ZoneId.systemDefault()));
    }

    private String clipboard() {
        // Reads the first item of the primary clip, which throws if nothing was copied.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void bookedLessonsShowWithTeacherCourseTimeAndContactsToCopy() {
        logIn(); // the seeded student's time zone is 0
        long time = bookEmilyTomorrow();
        My_Order m = start(My_Order.class);
        ListView list = m.findViewById(R.id.order_cardlist_fragment);
        // Exactly one card is expected, since only one lesson was booked.
        waitFor(() -> list.getChildCount() == 1);
        View card = list.getChildAt(0);
        assertEquals("Emily Clarke", text(card, R.id.order_carddemo_extra_username));
        assertEquals("Everyday English", text(card, R.id.order_carddemo_extra_picasso_main_inner_secondaryTitle));
        assertEquals(shown(time, 0), text(card, R.id.order_carddemo_extra_picasso_main_inner_title));
        assertEquals(View.GONE, m.findViewById(R.id.order_no_infor).getVisibility());

        card.findViewById(R.id.order_qq_linear).performClick();
        // The QQ row copies the teacher's QQ number and shows the Coped toast; the Skype row below
        // copies the Skype name.
        assertEquals("20020", clipboard());
        assertEquals(app.getString(R.string.Coped), ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.order_skype_linear).performClick();
        assertEquals("emily.teaches", clipboard());

        card.performClick();
        // The chat target is "20", the teacher id passed to BookLesson.
        assertEquals("20", RongIM.getLastTargetId());
    }

    @Test
    public void noOrdersShowsTheNoticeAndARefreshShowsNewOnesMovedByTheCachedTimeZone() {
        logIn();
        My_Order m = start(My_Order.class);
        waitFor(() -> m.findViewById(R.id.order_no_infor).getVisibility() == View.VISIBLE);

        long time = bookEmilyTomorrow();
        // The time zone is cached only after the screen has loaded, so only the refresh can use
        // -5.
        Config.cacheIntUserinfor(app, -5, Config.KEY_timezone);
        ListView list = m.findViewById(R.id.order_cardlist_fragment);
        ((OrderFragment) m.getSupportFragmentManager().findFragmentById(R.id.my_order_fragment)).onRefreshStarted(list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(shown(time, -5), text(list.getChildAt(0), R.id.order_carddemo_extra_picasso_main_inner_title));
    }

    @Test
    public void leavingBeforeTheAnswerOrRefreshingAfterAFailedFetchCrashesNothing() throws Exception {
        logIn();
        bookEmilyTomorrow();
        synchronized (backend.Backend.class) { // the server answers only once the screen has gone
            // The screen is set up and torn down inside the lock, before any answer can arrive.
            Robolectric.buildActivity(My_Order.class).setup().pause().stop().destroy();
        }
        // Time for the held-back answer to reach the destroyed screen; the test passes if nothing
        // throws.
        settle(1500);
        backend.Backend.stop();
        try {
            My_Order m = start(My_Order.class);
            waitFor(() -> m.findViewById(R.id.order_no_infor).getVisibility() == View.VISIBLE); // the fetch failed
            ((OrderFragment) m.getSupportFragmentManager().findFragmentById(R.id.my_order_fragment)).onRefreshStarted(null);
            settle(5500); // and the refresh too: its spinner ends after five seconds
        } finally {
            backend.Backend.start();
        }
    }
}
