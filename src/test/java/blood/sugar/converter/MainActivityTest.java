/*
 * Robolectric tests that launch the app's main screen through its manifest launcher intent and
 * check the conversion fields, buttons, toolbar menu, mail and link intents, dialogs and
 * interstitial ad. Each test gets a fresh activity from start(). The helpers type into fields,
 * click buttons or fire menu items, then read back field text, the next started intent or the
 * latest alert dialog. Helpers that trigger work drain the main looper so that posted tasks have
 * run before anything is asserted.
 */
package blood.sugar.converter;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String APP = "Blood Sugar Converter";
    /**
     * Exact text expected for a copied or shared result after entering 5.5 mmol/L, including the
     * trailing space.
     */
    private static final String RESULT = "mmol/L: 5.5 - mg/dL: 99.000 - mg%: 99.000 ";

    private MainActivity activity;

    @Before
    public void start() {
        // Resolving the launch intent from the package manager checks that the manifest routes the
        // launcher to MainActivity, not only that the class can be built.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("blood.sugar.converter");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume before the test touches it.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Draining the looper runs tasks posted during startup, such as the interstitial load that
        // the ad test expects to be complete.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * No looper idle is needed here: the assertions that follow expect the other two fields to
     * change as soon as the text is set.
     */
    private void type(int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private void assertFields(String mol, String mgdl, String mg) {
        assertEquals(mol, ((EditText) activity.findViewById(R.id.mol)).getText().toString());
        assertEquals(mgdl, ((EditText) activity.findViewById(R.id.mgdl)).getText().toString());
        assertEquals(mg, ((EditText) activity.findViewById(R.id.mg)).getText().toString());
    }

    private void click(int button) {
        activity.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Fires the item through the toolbar's own menu, so the activity's menu handling is exercised
     * without opening an overflow popup.
     */
    private void menu(int item) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idle();
    }

    private void assertOpened(String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /**
     * Unwraps the chooser to reach the inner ACTION_SEND intent, whose recipients must be exactly
     * a one-element array holding the given address.
     */
    private void assertMail(String to, String subject, String text) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send an mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[]{to}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Fails unless the most recent dialog is still showing with an OK positive button, then
     * returns the custom view set on it for the caller to cast.
     */
    private View dialogView() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        return shadowOf(dialog).getView();
    }

    @Test
    public void startShowsToolbarFieldsButtonsAndBanner() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(APP, activity.getSupportActionBar().getTitle());
        assertEquals(APP, toolbar.getTitle());
        // Five items match the five menu actions exercised below: send, about, rate, feedback and
        // more apps.
        assertEquals(5, toolbar.getMenu().size());
        assertFields("", "", "");
        for (int button : new int[]{R.id.copyCalculoBlood, R.id.shareCalculoBlood,
                R.id.refreshCalculoBlood, R.id.comparaCalculoBlood}) {
            assertTrue(activity.findViewById(button).isShown());
        }
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void typingInEachFieldFillsTheOtherTwo() {
        type(R.id.mol, "5.5");
        assertFields("5.5", "99.000", "99.000");
        // The expected values imply a factor of 18 between mmol/L and mg/dL: 100 / 18 = 5.5555…,
        // shown as 5.55556, while mg% mirrors mg/dL.
        type(R.id.mgdl, "100");
        assertFields("5.55556", "100", "100.000");
        type(R.id.mg, "90");
        assertFields("5.000", "90.000", "90");
    }

    @Test
    public void underACommaLocaleResultsKeepAPointSoEditingOneConvertsOn() {
        // The default locale is JVM-wide, so it is saved here and restored in finally to keep it
        // from leaking into later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            type(R.id.mol, "5.5");
            assertFields("5.5", "99.000", "99.000");
            ((EditText) activity.findViewById(R.id.mgdl)).append("1");
            assertFields("5.50001", "99.0001", "99.00010");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void copyPutsTheResultOnTheClipboardAndSaysSo() {
        type(R.id.mol, "5.5");
        click(R.id.copyCalculoBlood);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Compares against the whole result line, so a change to any field's format breaks this
        // and both mail tests.
        assertEquals(RESULT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("result copied", snackbar.getText().toString());
    }

    @Test
    public void shareSendsTheResultByMail() {
        type(R.id.mol, "5.5");
        click(R.id.shareCalculoBlood);
        assertMail("", APP + " - Send result", RESULT);
    }

    @Test
    public void menuSendResultSendsTheResultByMail() {
        type(R.id.mol, "5.5");
        menu(R.id.send);
        assertMail("", APP + " - Send result", RESULT);
    }

    @Test
    public void clearEmptiesAllFieldsAndConvertingGoesOn() {
        type(R.id.mol, "5.5");
        click(R.id.refreshCalculoBlood);
        assertFields("", "", "");
        type(R.id.mol, "5.5");
        assertFields("5.5", "99.000", "99.000");
    }

    @Test
    public void compareShowsTheReferenceLevels() {
        click(R.id.comparaCalculoBlood);
        TextView levels = (TextView) dialogView();
        assertEquals(activity.getString(R.string.compare_levels), levels.getText().toString());
    }

    @Test
    public void menuAboutShowsTheImageAndAppName() {
        menu(R.id.about);
        LinearLayout about = (LinearLayout) dialogView();
        assertNotNull(((ImageView) about.getChildAt(0)).getDrawable());
        assertEquals(APP, ((TextView) about.getChildAt(1)).getText().toString());
    }

    @Test
    public void menuRateOpensTheMarketPage() {
        menu(R.id.calificar);
        assertOpened("market://details?id=blood.sugar.converter");
    }

    @Test
    public void menuRateFallsBackToTheWebPageWhenNoAppHandlesMarket() {
        // Only this web URL gets a resolvable handler; the market URI is left with none.
        String web = "http://play.google.com/store/apps/details?id=blood.sugar.converter";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // market attempt fails and the test expects the web URL to be the next one opened.
        shadowOf(activity.getApplication()).checkActivities(true);
        menu(R.id.calificar);
        assertOpened(web);
    }

    @Test
    public void menuFeedbackMailsTheDeveloper() {
        menu(R.id.sendMy);
        assertMail("feedback@mail.example", APP, "My opinion on this App is ...");
    }

    @Test
    public void menuMoreAppsAndNavegateToUrlOpenTheirPage() {
        menu(R.id.seemore);
        assertOpened("https://play.google.com/store/apps/developer?id=SampleDeveloper");
        // Called statically with the activity as context, showing that any URL can be opened
        // through the same path as the menu links.
        MainActivity.navegateToUrl(activity, "https://example.org/page");
        assertOpened("https://example.org/page");
    }

    @Test
    public void aReadyInterstitialShowsOnShareAndANewOneIsRequested() {
        assertTrue(activity.mInterstitialAd.isLoaded());
        // Clicks directly rather than through click(), because that helper idles the looper and
        // would let the reload finish before the next check.
        activity.findViewById(R.id.shareCalculoBlood).performClick();
        // Showing the ready ad consumes it, so nothing is loaded until the newly requested load
        // runs on the main looper.
        assertFalse(activity.mInterstitialAd.isLoaded());
        // Running the posted load makes the replacement ad ready, which proves a new request was
        // made after the close.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void decimalsFollowTheLengthOfTheFractionalRemainder() {
        // A whole number yields three decimals, matching the "99.000" and "90.000" shown in the
        // fields.
        assertEquals("%.3f", MainActivity.calculoDecimales(99.0));
        assertEquals("%.5f", MainActivity.calculoDecimales(1.125));
        assertEquals("%.7f", MainActivity.calculoDecimales(1.0625));
        assertEquals("%.9f", MainActivity.calculoDecimales(1.015625));
        // The expected precision does not keep growing with the fraction's length: this input
        // yields fewer decimals than the previous one.
        assertEquals("%.5f", MainActivity.calculoDecimales(1.00390625));
        // 0.875 rounds up to 1: the remainder -0.125 is one character longer than 0.125.
        assertEquals("%.7f", MainActivity.calculoDecimales(0.875));
    }

    @Test
    public void eachConversionCodeHasItsFactor() {
        // Codes 1 to 6 each pick a direction between the three units, with 1 and 2 both turning
        // 5.5 mmol/L into 99.000.
        assertEquals("99.000", activity.calculoAzucarSangre(5.5f, 1));
        assertEquals("99.000", activity.calculoAzucarSangre(5.5f, 2));
        assertEquals("5.000", activity.calculoAzucarSangre(90, 3));
        assertEquals("90.000", activity.calculoAzucarSangre(90, 4));
        assertEquals("5.000", activity.calculoAzucarSangre(90, 5));
        assertEquals("90.000", activity.calculoAzucarSangre(90, 6));
        // A code outside one to six is expected to produce 0.000 rather than fail.
        assertEquals("0.000", activity.calculoAzucarSangre(90, 7));
    }

    @Test
    public void anEmptyFieldALoneMinusOrAPointLeavesTheOtherTwoBlank() {
        type(R.id.mgdl, "100");
        // Replacing "100" with a lone minus must also blank the values that the earlier conversion
        // filled in.
        type(R.id.mgdl, "-");
        assertFields("", "-", "");
        type(R.id.mol, ".");
        assertFields(".", "", "");
        type(R.id.mgdl, "-.");
        assertFields("", "-.", "");
        type(R.id.mg, ".");
        assertFields("", "", ".");
        type(R.id.mol, "5.5");
        type(R.id.mol, "");
        assertFields("", "", "");
    }

    @Test
    public void anotherFieldConvertsAfterOneHasConvertedAndAfterClear() {
        // After one field has converted, typing into a different field must still drive the
        // conversion, and the same must hold after the clear button.
        type(R.id.mol, "5.5");
        type(R.id.mg, "90");
        assertFields("5.000", "90.000", "90");
        click(R.id.refreshCalculoBlood);
        type(R.id.mgdl, "90");
        assertFields("5.000", "90", "90.000");
    }
}
