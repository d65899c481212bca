package com.valrilio.kuaibao.android.reading;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.TopicActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** Topics, from a list row and from a link. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @Before
    public void setUp() throws Exception {
        ArticleDetailTest.login();
    }

    @Test
    public void listRowOpensTheTopicWithItsItems() throws Exception {
        // The activity that tapListItem gives for this row must be a TopicActivity.
        Activity topic = ArticleDetailTest.tapListItem("1", "# Topic: the road to the finals #");
        assertTrue(topic instanceof TopicActivity);
        List<String> texts = waitItems(topic);
        // The title and the description are looked for in the window's texts returned by
        // waitItems, which cover more than the list.
        assertTrue(texts.contains("# Topic: the road to the finals #"));
        assertTrue(texts.contains("All stories about this season's cup."));
    }

    @Test
    public void linkOpensTheTopicOfItsId() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://www.newsapp.example/topic/item/107"));
        // There are no asserts here: the test rests on waitItems seeing the three stories of topic
        // 107 within its wait.
        waitItems(Robolectric.buildActivity(TopicActivity.class, link).setup().get());
    }

    private static List<String> waitItems(Activity topic) throws Exception {
        // The list is found once, before the wait, so the recyclerview id must already be inflated
        // when the activity is passed in.
        final RecyclerView list = (RecyclerView) topic.findViewById(R.id.recyclerview);
        TestSupport.waitFrames("topic items", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // Each poll measures the list at exactly 480 by 3000 px and lays it out there,
                // because a RecyclerView attaches rows only during layout. The tall height lets
                // all three stories be bound at the same time.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 3000);
                List<String> texts = TestSupport.texts(list);
                return texts.contains("Home side reaches the cup final") && texts.contains("Coach names squad for the final")
                        && texts.contains("Tickets for the final sold out");
            }
        });
        // Returns the texts of the whole window, read after the wait, so the topic header outside
        // the list is included.
        return TestSupport.texts(topic.getWindow().getDecorView());
    }
}
