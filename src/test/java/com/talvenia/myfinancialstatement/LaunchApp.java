/*
 * Robolectric run that finds the launcher activity in the manifest, builds it, then builds the
 * activity it started. It prints the main screen's title, the month's income, expense and
 * cash-flow texts with their currency texts, and the bottom-bar items with the selected one
 * marked. It then draws the window into a bitmap under native graphics and writes it as a PNG. It
 * asserts nothing, so only a missing view or intent makes it fail.
 */
package com.talvenia.myfinancialstatement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Not a test: starts the app from its launcher, prints the main screen, saves target/launch.png. Run with -Dtest=LaunchApp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The query is limited to this package, and get(0) takes the first launcher entry; with
        // none it throws.
        String name = context.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        System.out.println("launcher activity: " + name);
        // setClassName gives the intent an explicit component, and setup runs the lifecycle
        // through resume so the activity is on screen.
        Activity splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main.setClassName(context, name)).setup().get();
        // Robolectric records a started intent instead of launching it, so the next activity is
        // built by hand from that intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("hands over to: " + next.getComponent().getClassName());
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Draining the main looper runs posted work such as fragment transactions before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        System.out.println("income this month: " + text(activity, R.id.currency_edit_transactions_income) + text(activity, R.id.income_transactions_value));
        System.out.println("expense this month: " + text(activity, R.id.currency_edit_transactions_expense) + text(activity, R.id.expense_transactions_value));
        System.out.println("cash flow this month: " + text(activity, R.id.currency_edit_transactions_cashflow) + text(activity, R.id.cashflow_transactons_value));
        Menu bottom = ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).getMenu();
        for (int i = 0; i < bottom.size(); i++) {
            System.out.println("bottom bar: " + bottom.getItem(i).getTitle() + (bottom.getItem(i).isChecked() ? " (selected)" : ""));
        }

        View root = activity.getWindow().getDecorView();
        // The config sets the display to 360 by 640 dp at xhdpi, which is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/launch.png");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
