/*
 * Drives the manual barcode entry screen the way a user would. typed opens the screen and fills
 * the input, confirmed also presses the confirm button, and next waits for the screen that gets
 * started, removes it and checks its class. Each test begins with a freshly reset history and a
 * running fake server from PriceTest.start, and reuses PriceTest's helpers for reading views and
 * dialogs. The tests cover a known barcode, an unknown one entered with the Enter key, rejected
 * input, lookups started from the history list with their error replies, and cancelling a lookup.
 */
package com.albetra.qrcodescan;

import static com.albetra.qrcodescan.AppTestSupport.await;
import static com.albetra.qrcodescan.PriceTest.*;
import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.albetra.qrcodescan.activity.*;
import com.albetra.qrcodescan.model.ScanRecord;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;

/** Manual entry, started with the scanner's intent. */
@RunWith(RobolectricTestRunner.class)
public class InputBarcodeTest {

    /**
     * Fake price server, started fresh before each test by PriceTest.start and stopped after it.
     */
    fmserver.Server server;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static InputBarcodeActivity typed(String text) {
        // open sets the component on the intent, so an empty intent is enough to launch the entry
        // screen.
        InputBarcodeActivity a = open(InputBarcodeActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.barcode_input)).setText(text);
        return a;
    }

    static InputBarcodeActivity confirmed(String text) {
        InputBarcodeActivity a = typed(text);
        a.findViewById(R.id.confirm_barcode_button).performClick();
        return a;
    }

    /**
     * The next screen is started asynchronously after the lookup, so it is awaited first.
     * getNextStartedActivity then removes it, so a second call returns null.
     */
    static Intent next(Activity a, Class<?> expected) {
        assertTrue(await(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void knownBarcodeOpensThePriceScreenWithTheReply() {
        InputBarcodeActivity a = confirmed(KNOWN);
        Intent next = next(a, ResultGoodPriceActivity.class);
        // Both sides are string concatenations, for example "69012345678921". The barcode extra
        // must equal KNOWN and the from extra must be 1.
        assertEquals(KNOWN + 1, next.getStringExtra("barcode") + next.getIntExtra("from", 0));
        assertTrue(a.isFinishing());
        ScanRecord r = (ScanRecord) BarcodeCacheManager.getInstance().getHistory().get(0);
        // The newest history row must have type 0 and the typed barcode as its detail, compared as
        // the single string "06901234567892".
        assertEquals(0 + KNOWN, r.getType() + r.getTypeDetail());

        ResultGoodPriceActivity price = open(ResultGoodPriceActivity.class, next);
        // This is checked without await, unlike PriceTest's barcode-only open, so all five
        // sections already exist when setup returns.
        assertEquals(5, content(price).getChildCount()); // at once
        price.findViewById(R.id.btn_camera).performClick(); // from 1: just closes
        assertTrue(price.isFinishing());
    }

    @Test
    public void unknownBarcodeByEnterOpensTheNoPriceScreen() {
        InputBarcodeActivity a = typed("12345678");
        // Enter on the input confirms just as the button does. Eight digits is long enough, unlike
        // the seven rejected in the toast test.
        a.findViewById(R.id.barcode_input).dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_ENTER));
        Intent next = next(a, ResultNoGoodsPriceActivity.class);
        assertTrue(a.isFinishing());
        // Each pass reopens the no-price screen from the same intent and closes it a different
        // way. 0 is not a view id here and selects the hardware back key.
        for (int id : new int[] {R.id.btn_back, R.id.btn_camera, R.id.return_btn, 0}) {
            Activity none = open(ResultNoGoodsPriceActivity.class, next);
            // The title shows the barcode-info label followed by the barcode itself.
            assertEquals(s(R.string.barcode_info) + "12345678|", texts(none.findViewById(R.id.goods_title)));
            if (id == 0) {
                none.onKeyDown(KEYCODE_BACK, new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
            } else {
                none.findViewById(id).performClick();
            }
            assertTrue(none.isFinishing());
        }
    }

    @Test
    public void emptyOrShortInputOnlyToasts() throws Exception {
        InputBarcodeActivity a = typed("");
        // With an empty input, the short confirm button only shows a toast.
        a.findViewById(R.id.confirm_barcode_button_s).performClick();
        assertEquals(s(R.string.scan_empty_history_toast), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.barcode_input)).setText("1234567");
        a.findViewById(R.id.confirm_barcode_button_s).performClick();
        assertEquals(s(R.string.scan_length_is_not_enough_history_toast), ShadowToast.getTextOfLatestToast());
        // settle gives background work time to post back, so the null check below cannot pass just
        // because a start is still pending.
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Rejected input is not saved: the text history's first entry is still the placeholder
        // tip.
        assertEquals(s(R.string.text_history_null_tip), BarcodeCacheManager.getInstance().getTextHistory().get(0));
    }

    @Test
    public void listedBarcodesAreLookedUpAgainAndTheirErrorsShown() throws Exception {
        InputBarcodeActivity a = typed("");
        ListView list = a.findViewById(R.id.barcode_history_list);
        // With no history, the list holds a single row, the placeholder tip.
        assertEquals(s(R.string.text_history_null_tip) + "|", texts(list));
        list.performItemClick(null, 0, 0); // the placeholder
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());

        // Because they are saved in this order, the later one becomes the first row, as the texts
        // check below shows.
        for (String code : new String[] {"6900000000045", "6900000000014"}) {
            BarcodeCacheManager.getInstance().saveHistory(new ScanRecord(0, code, "", "", code, "", -1, "", "", "", ""));
        }
        // A fresh screen is opened so that its list is built from the two saved rows.
        a = typed("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // resume shows the keyboard
        list = a.findViewById(R.id.barcode_history_list);
        assertEquals("6900000000014|6900000000045|", texts(list));
        InputMethodManager imm = a.getSystemService(InputMethodManager.class);
        // The keyboard is hidden first, so seeing it again after the dialog proves the screen
        // shows it again.
        imm.hideSoftInputFromWindow(null, 0);
        list.performItemClick(null, 1, 1); // resCode 4
        answer("The price service is under maintenance", s(R.string.ok));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After the maintenance error is acknowledged, the screen stays open and brings the
        // keyboard back within 400 ms.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertFalse(a.isFinishing());
        list.performItemClick(null, 0, 0); // resCode 99
        answer(s(R.string.more_relogin), s(R.string.yes));
        // The relogin answer closes the entry screen itself.
        assertTrue(a.isFinishing());
    }

    @Test
    public void closingTheLoadingDialogCancelsTheLookup() throws Exception {
        // Here "untouched" means the screen is still open: the cancelled reply neither started
        // another screen nor closed this one.
        assertCancels(() -> confirmed(KNOWN), a -> !a.isFinishing());
    }
}
