/*
 * Checks that the home-screen widget loads news from the server and opens the tapped item.
 * Creating the widget runs TDNewsProvider, which asks TDNewsFetchDataService for news. The test
 * runs that service by hand and waits until the widget shows its refresh control and the service's
 * static dataList is filled. TDNewsWidgetService's factory then builds the list rows from that
 * data. A tap is rebuilt by merging the first row's fill-in intent into the list's template
 * PendingIntent, and the result must name the item's detail screen.
 */
package com.valrilio.kuaibao.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.appwidget.TDNewsFetchDataService;
import com.valrilio.kuaibao.android.appwidget.TDNewsProvider;
import com.valrilio.kuaibao.android.appwidget.TDNewsWidgetService;
import com.valrilio.kuaibao.android.ui.activity.CooperativeDetailActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.Callable;

/** The home-screen widget fills from the server and opens the tapped item. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void widgetShowsServerNewsAndTapOpensItem() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // dataList is static, so it is cleared to make the wait below pass only on data fetched by
        // this run.
        TDNewsFetchDataService.dataList = null;
        final AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // the launcher adds the widget: onUpdate asks the fetch service for news
        final int id = shadowOf(manager).createWidget(TDNewsProvider.class, R.layout.tdnews_widget_layout);
        Intent fetch = TestSupport.startedService(TDNewsFetchDataService.class);
        // Robolectric does not run started services, so the fetch service is built and started
        // with the recorded intent.
        Robolectric.buildService(TDNewsFetchDataService.class, fetch).create().startCommand(0, 1);
        TestSupport.waitFor("widget views", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = shadowOf(manager).getViewFor(id);
                // Waits until the refresh control is visible and the fetched list is non-empty.
                return v != null && v.findViewById(R.id.tdnews_widget_id_refresh).getVisibility() == View.VISIBLE
                        && TDNewsFetchDataService.dataList != null && !TDNewsFetchDataService.dataList.isEmpty();
            }
        });

        // The factory is asked for this widget id, and onDataSetChanged must run before getCount
        // and getViewAt return the loaded rows.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(TDNewsWidgetService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        rows.onDataSetChanged();
        // The server returns enough items for ten rows.
        assertEquals(10, rows.getCount());
        RemoteViews first = rows.getViewAt(0);
        View row = first.apply(app, new FrameLayout(app));
        String title = ((TextView) row.findViewById(R.id.tdnews_widget_id_item_title)).getText().toString();
        assertEquals(TDNewsFetchDataService.dataList.get(0).getTitle(), title);
        assertEquals("City Daily", ((TextView) row.findViewById(R.id.tdnews_widget_id_item_webname)).getText().toString());

        // a tap merges the row's fill-in into the list's template: the item's detail screen
        PendingIntent template = find(((AdapterView<?>) shadowOf(manager).getViewFor(id)
                .findViewById(R.id.tdnews_widget_id_data_list)).getOnItemClickListener(), PendingIntent.class, 2);
        // The template's saved intent is copied so fillIn leaves it unchanged. fillIn with flags 0
        // copies the component only when the template has none, so the component comes from the
        // template and the row's extras are merged in.
        Intent open = new Intent(shadowOf(template).getSavedIntent());
        // The row's fill-in intent lies inside the RemoteViews' action objects, so the search goes
        // five levels deep.
        open.fillIn(find(first, Intent.class, 5), 0);
        assertEquals(CooperativeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(TDNewsFetchDataService.dataList.get(0).getId(), open.getStringExtra("id"));
        assertTrue(open.getBooleanExtra("push_flag", false));
    }

    /** The value of the given type that RemoteViews keeps in its actions or click listener. */
    private static <T> T find(Object root, Class<T> type, int depth) throws Exception {
        // The type check comes before the depth check, so a value at the last allowed level is
        // still returned. For example, with depth 2 from the click listener, a PendingIntent in a
        // field of a field of the listener is found.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The search stops at null, at depth 0, and at java.lang objects such as strings and boxed
        // numbers, so it does not walk into JDK internals.
        if (root == null || depth == 0 || root.getClass().getName().startsWith("java.lang")) {
            return null;
        }
        // List elements are searched one level deeper, each in order. If none matches, the list's
        // own fields are still searched below.
        if (root instanceof List) {
            for (Object item : (List<?>) root) {
                T found = find(item, type, depth - 1);
                if (found != null) {
                    return found;
                }
            }
        }
        for (Field f : root.getClass().getDeclaredFields()) {
            // Primitives cannot hold the type, and static fields are shared state rather than part
            // of this object, so both are skipped.
            if (!f.getType().isPrimitive() && !Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                T found = find(f.get(root), type, depth - 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
