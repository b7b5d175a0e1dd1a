/*
 * Exercises the Categories, Settings, drawer and help screens through Robolectric. openSettings
 * goes through the drawer's settings item, and openCategories then taps the categories entry on
 * that Settings screen, so both start from a MainActivity given by startApp. Dialogs come from
 * ShadowDialog's latest dialog, and click and longPress idle after acting, so the dialog's effect
 * is in place before the assertions. Saved choices are checked twice: in MainActivity's or
 * Splash's static state, and in the preferences file named by Splash.PACKAGE_NAME.
 */
package com.talvenia.myfinancialstatement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.tabs.TabLayout;
import com.talvenia.myfinancialstatement.activities.Categories;
import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.activities.NewTransaction;
import com.talvenia.myfinancialstatement.activities.PrivacyPolicy;
import com.talvenia.myfinancialstatement.activities.Settings;
import com.talvenia.myfinancialstatement.activities.Splash;
import com.talvenia.myfinancialstatement.activities.TermsConditions;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/** Categories (job 10), Settings (job 11), the drawer's other items (job 12) and help (job 13). */
public class SettingsTest extends AppTest {

    @Test
    public void categoriesFromSettingsAddACapitalisedExpenseThatTheNewExpenseFormOffers() {
        Categories categories = openCategories(startApp());
        categories.findViewById(R.id.fab_categories).performClick();
        idle();
        AlertDialog add = dialog();
        // Item 1 of the add dialog's list makes the new category an expense, and the typed "pets"
        // is expected back capitalised as "Pets".
        add.getListView().performItemClick(null, 1, 1);
        find(add.getWindow().getDecorView(), EditText.class).setText("pets");
        click(add, DialogInterface.BUTTON_POSITIVE);
        assertTrue(MainActivity.expenseCategories.contains("Pets"));
        // The new category must be in both the static list and the "expenseCategories" string set
        // in preferences.
        assertTrue(prefs().getStringSet("expenseCategories", new HashSet<>()).contains("Pets"));
        ListView expenses = categories.findViewById(R.id.recycler_categories_expense);
        // The list view has as many rows as the static list, with the new one last. setSelection
        // scrolls there so that shows can find its drawn text.
        assertEquals(MainActivity.expenseCategories.size(), expenses.getCount());
        assertEquals("Pets", expenses.getItemAtPosition(expenses.getCount() - 1));
        expenses.setSelection(expenses.getCount() - 1);
        idle();
        assertTrue(shows(expenses, "Pets"));

        // A fresh main screen's new-expense form, on tab 1, must offer the added category in its
        // category picker.
        MainActivity main = startApp();
        main.findViewById(R.id.fab).performClick();
        NewTransaction form = follow(main, NewTransaction.class);
        ((TabLayout) form.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        form.findViewById(R.id.category_new_expense).performClick();
        idle();
        assertTrue(items(dialog().getListView().getAdapter()).contains("Pets"));
    }

    @Test
    public void anEmptyNameIsRefusedAndDeletingAsksFirstButKeepsTheLastOfAType() {
        Categories categories = openCategories(startApp());
        categories.findViewById(R.id.fab_categories).performClick();
        idle();
        // Pressing Ok with no name typed shows the toast and leaves the three default income
        // categories as they were.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Enter valid category name!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Monthly Salary", "Others", "Passive Income"), MainActivity.incomeCategories);

        ListView incomes = categories.findViewById(R.id.recycler_categories_income);
        // A long press asks "Are you sure?", and Cancel keeps all three. Two confirmed deletes
        // then remove Monthly Salary at position 0, leaving Others and Passive Income, and Passive
        // Income at position 1, leaving Others.
        longPress(incomes, 0);
        assertTrue(shows(dialog().getWindow().getDecorView(), "Are you sure?"));
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, MainActivity.incomeCategories.size());
        longPress(incomes, 0);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        longPress(incomes, 1);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Others"), MainActivity.incomeCategories);
        // The preferences set is rewritten to match the list after the deletes.
        assertEquals(new HashSet<>(Arrays.asList("Others")), prefs().getStringSet("incomeCategories", null));
        // Confirming the delete of the only income category left keeps it and shows the
        // last-category message instead.
        longPress(incomes, 0);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Others"), MainActivity.incomeCategories);
        assertTrue(shows(categories, "This last category and It can't be delete"));
    }

    @Test
    public void currencyAndDarkModeChosenInSettingsAreSavedAndKeptOnAFreshStart() throws Exception {
        // Earlier tests' activities are never destroyed here, and a night-mode change would recreate them too.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // sActivityDelegates is a private static field, so setAccessible is needed before its
        // collection can be read and cleared.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        try {
            Settings settings = openSettings(startApp());
            ((Spinner) settings.findViewById(R.id.currency_spinner_settings)).setSelection(Arrays.asList(MainActivity.currencies).indexOf("$"));
            idle();
            assertEquals("$", MainActivity.currency);
            assertEquals("$", prefs().getString("currency", null));
            // The dark mode switch must set Splash.isDarkModeOn, store "isDarkModeOn" and make
            // MODE_NIGHT_YES the default night mode.
            settings.findViewById(R.id.dark_mode_switch_settings).performClick();
            idle();
            assertTrue(Splash.isDarkModeOn);
            assertTrue(prefs().getBoolean("isDarkModeOn", false));
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

            // A fresh start reads the choices back from the preferences.
            Splash.isDarkModeOn = false;
            // The static flag was reset just above, so finding it true again shows that the start
            // read it back from preferences.
            MainActivity main = startApp();
            assertEquals("$", text(main, R.id.currency_edit_transactions_income));
            assertTrue(Splash.isDarkModeOn);
            // Checks the night bits of the new activity's configuration, not only the flag.
            assertEquals(Configuration.UI_MODE_NIGHT_YES, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        } finally {
            // Restoring MODE_NIGHT_NO in finally keeps night mode out of later tests even when an
            // assertion fails.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Test
    public void drawerRatesOnTheStoreSharesTheTextAndOpensPolicyAndTerms() {
        MainActivity main = startApp();
        drawer(main, R.id.rate_ham);
        // getNextStartedActivity hands back started intents one at a time, so each drawer action
        // is read right after it runs.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + context.getPackageName(), rate.getDataString());

        drawer(main, R.id.share_ham);
        // Share wraps an ACTION_SEND carrying share_ham_text in a chooser, and the inner intent is
        // read from EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(context.getString(R.string.share_ham_text), send.getStringExtra(Intent.EXTRA_TEXT));

        drawer(main, R.id.privacy_ham_nav);
        // Privacy policy and terms each open their own activity, which shows the matching string
        // resource in text_page.
        assertEquals(context.getString(R.string.privacy_policy), text(follow(main, PrivacyPolicy.class), R.id.text_page));
        drawer(main, R.id.terms_ham_nav);
        assertEquals(context.getString(R.string.terms_conditions), text(follow(main, TermsConditions.class), R.id.text_page));
    }

    @Test
    public void rateFallsBackToTheWebPageWhenNoStoreAppIsThere() {
        MainActivity main = startApp();
        // The device has a browser but no store app.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer(main, R.id.rate_ham);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), rate.getDataString());
    }

    @Test
    public void infoItemsShowHowToUseAndTheCategoriesHelp() {
        MainActivity main = startApp();
        // The main menu's info item opens a dialog with the "How to Use" heading and the use
        // string.
        shadowOf(main).clickMenuItem(R.id.info_main_menu);
        idle();
        View help = dialog().getWindow().getDecorView();
        assertTrue(shows(help, "How to Use"));
        assertTrue(shows(help, context.getString(R.string.use)));

        Categories categories = openCategories(main);
        // The Categories screen has its own info item, which shows info_text.
        shadowOf(categories).clickMenuItem(R.id.info_category_menu);
        idle();
        assertTrue(shows(dialog().getWindow().getDecorView(), context.getString(R.string.info_text)));
    }

    private static Settings openSettings(MainActivity main) {
        // Needs MainActivity as the current screen, since the settings item sits in its drawer.
        drawer(main, R.id.settings_ham_nav);
        return follow(main, Settings.class);
    }

    private static Categories openCategories(MainActivity main) {
        Settings settings = openSettings(main);
        // The Categories screen opens from the Settings screen, not from the drawer.
        settings.findViewById(R.id.categories_settings).performClick();
        return follow(settings, Categories.class);
    }

    private SharedPreferences prefs() {
        // Opens the same preferences file the app uses, named by Splash.PACKAGE_NAME, with mode 0
        // (private).
        return context.getSharedPreferences(Splash.PACKAGE_NAME, 0);
    }

    private static AlertDialog dialog() {
        // The cast assumes the latest dialog is an androidx AlertDialog; any other kind throws
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static void longPress(ListView list, int position) {
        // Calls the long-click listener directly, passing position as both the position and the
        // id. getChildAt returns a row only if it is laid out, and null otherwise.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        idle();
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf turns each adapter item into its toString text for comparison.
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A depth-first search that checks the root itself first and returns the first match. A
        // view that is not a ViewGroup skips the loop, so a non-matching leaf gives null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
