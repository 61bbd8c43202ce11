package cn.lansabex.tms_siji;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

/**
 * What the me-tab, help and settings tests add to {@link AppTestSupport}: picking one started
 * screen out of several, and reaching the rows of a list.
 */
public final class MeTestSupport {
    private MeTestSupport() {
    }

    /**
     * The next started intent that names classNameOrAction (its component's class, or its action
     * when it has no component), skipping the others; waits up to 10 s. Consumed.
     */
    public static Intent startedOf(String classNameOrAction) {
        final Intent[] found = new Intent[1];
        AppTestSupport.waitUntil(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                String name = i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
                if (classNameOrAction.equals(name)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    /** The view of the row at position, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The text of the view id in the row at position. */
    public static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
