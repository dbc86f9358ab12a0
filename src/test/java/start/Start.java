package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.activities.MainActivity;
import com.telrazo.lasantabiblia.activities.SplashSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StandIn;

/**
 * The app's start, not a test: Robolectric is the app's host here. It brings the stand-in server
 * up, launches the launcher (SplashSetupActivity) as on a new install, lets its update step run
 * against the stand-in, accepts the terms of use as the user would, follows the hand-over to
 * MainActivity and prints what each screen shows. Run it with the README's start command,
 * {@code mvn -B test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        StandIn.start();

        SplashSetupActivity splash = Robolectric.buildActivity(SplashSetupActivity.class).setup().get();
        show("SplashSetupActivity", splash.getWindow().getDecorView());
        ProgressBar app = splash.findViewById(R.id.progressBar_splash_screen_app);
        // Waits up to 3000 × 20 ms ≈ 60 s for the bar to reach 100; with no bar there is no wait.
        for (int i = 0; i < 3000 && app != null && app.getProgress() < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reports the progress reached even when the wait ran out below 100.
        if (app != null) System.out.println("Update from the stand-in: " + app.getProgress() + "%");

        // The terms dialog shows only on a new install; otherwise there may be no dialog, or an
        // old one already closed.
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            show("Terms of use (dialog)", terms.getWindow().getDecorView());
            // Prints the label of the choice about to be tapped, so the output shows what was
            // accepted.
            System.out.println("-> tapping \"" + ((TextView) terms.findViewById(
                    R.id.textView_dialog_informacion_accion_nombre_1)).getText() + "\"");
            terms.findViewById(R.id.linearLayout_dialog_informacion_accion_1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // MainActivity is built from the intent the launcher started, so it gets the same extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("The launcher started no screen.");
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(next.getComponent().getShortClassName(), main.getWindow().getDecorView());
    }

    private static void show(String screen, View root) {
        System.out.println();
        System.out.println("==== " + screen + " ====");
        print(root, "");
        System.out.println();
    }

    /** Prints the text of the visible views, lists with their rows, in the order they stand. */
    private static void print(View view, String indent) {
        // Invisible views are skipped with all their children; drawers are printed through
        // printContent instead.
        if (view.getVisibility() != View.VISIBLE) return;
        printContent(view, indent);
    }

    private static void printContent(View view, String indent) {
        // Buttons are TextViews, so their labels print here too.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Every line of a multi-line text gets the indent.
                System.out.println(indent + text.toString().trim().replace("\n", "\n" + indent));
            }
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list), indent + "- ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // In a DrawerLayout, children with a gravity are drawers; the main content has
                // NO_GRAVITY.
                if (group instanceof DrawerLayout && ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
                    System.out.println(indent + "[side drawer, " + (((DrawerLayout) group).isDrawerOpen(child) ? "open" : "closed") + "]");
                    // A closed drawer is kept invisible; its content is printed all the same.
                    printContent(child, indent + "    ");
                } else if (child.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                        && ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() instanceof BottomSheetBehavior) {
                    // The peek height is in pixels: the part of the sheet visible while it is
                    // collapsed.
                    System.out.println(indent + "[bottom sheet, " + ((BottomSheetBehavior<?>) ((CoordinatorLayout.LayoutParams)
                            child.getLayoutParams()).getBehavior()).getPeekHeight() + " px showing]");
                    print(child, indent + "    ");
                } else {
                    print(child, indent);
                }
            }
        }
    }
}
