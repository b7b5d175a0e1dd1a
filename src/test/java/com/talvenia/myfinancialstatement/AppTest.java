package com.talvenia.myfinancialstatement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.mainfragments.Transactions;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

/** Starts the app from its launcher and follows the Intents it sends, as a user's taps would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String[] MONTHS = {"None", "January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /** A month other than this one, in this year. */
    static final int OTHER_MONTH = MONTH == 1 ? 2 : MONTH - 1;

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetSpinner() {
        // The app keeps the spinner choice in a static field, which outlives one test.
        Transactions.position_spinner = 0;
    }

    @Before
    public void forgetSnackbars() throws Exception {
        // The snackbar manager is static too, but the looper's timeouts are dropped after each
        // test: a snackbar left showing would make the next test's one wait, held only weakly,
        // so that a garbage collection could drop it unseen.
        Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
        Method getInstance = manager.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Object instance = getInstance.invoke(null);
        for (String record : new String[]{"currentSnackbar", "nextSnackbar"}) {
            Field field = manager.getDeclaredField(record);
            field.setAccessible(true);
            field.set(instance, null);
        }
    }

    /** A dd/MM/yyyy date in this month. */
    static String day(int day) {
        return String.format("%02d/%02d/%d", day, MONTH, YEAR);
    }

    /** Stores a row as the new-transaction forms do, before or after the app starts; returns its id. */
    int add(String type, String name, String amount, String date, String category) {
        int month = Integer.parseInt(date.split("/")[1]);
        new SqlHelper(context).addNewTransaction(type, name, amount, date, MONTHS[month], "", category);
        java.util.List<String> ids = new SqlHelper(context).getIndividualItem(SqlHelper.ID_COL, SqlHelper.TYPE_TRANSACTION);
        return Integer.parseInt(ids.get(ids.size() - 1));
    }

    MainActivity startApp() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String name = context.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        Activity splash = Robolectric.buildActivity(activityClass(name), main.setClassName(context, name)).setup().get();
        return follow(splash, MainActivity.class);
    }

    /** Builds the activity that from started last, and checks that it is of the expected class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    /** Taps an item of the main screen's drawer. */
    static void drawer(MainActivity main, int item) {
        ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a shown view of the activity's window, a snackbar's included, has this text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
