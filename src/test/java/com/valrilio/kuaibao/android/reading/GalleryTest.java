package com.valrilio.kuaibao.android.reading;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.GalleryActivity;
import com.valrilio.kuaibao.android.ui.widget.PhotoViewPager;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** J15 the gallery, opened by its link. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void setUp() throws Exception {
        ArticleDetailTest.login();
    }

    @Test
    public void linkShowsTheServerImagesAndPagesToTheSecond() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://www.newsapp.example/gallery/108"));
        final Activity gallery = Robolectric.buildActivity(GalleryActivity.class, link).setup().get();
        final View root = gallery.getWindow().getDecorView();
        TestSupport.waitFrames("first picture", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(root).contains("Lanterns on the water")
                        && shown((PhotoViewPager) gallery.findViewById(R.id.gallery_view_pager));
            }
        });
        final PhotoViewPager pager = (PhotoViewPager) gallery.findViewById(R.id.gallery_view_pager);
        assertTrue(TestSupport.texts(root).contains("1/4  Gallery: lantern festival"));
        pager.setCurrentItem(1);
        TestSupport.waitFrames("second picture", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(root).contains("Crowds on the bridge") && shown(pager);
            }
        });
        assertTrue(TestSupport.texts(root).contains("2/4  Gallery: lantern festival"));
    }

    /** The picture of the current page has its image. */
    private static boolean shown(PhotoViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView photo = (ImageView) pager.getChildAt(i).findViewById(R.id.gallery_photo);
            if (photo != null && photo.getDrawable() != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lastPageRecommendsOtherGalleriesThatOpenOnTap() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://www.newsapp.example/gallery/601"));
        final Activity gallery = Robolectric.buildActivity(GalleryActivity.class, link).setup().get();
        TestSupport.waitFrames("recommendation page", 10000, new Callable<Boolean>() {
            public Boolean call() {
                PhotoViewPager pager = (PhotoViewPager) gallery.findViewById(R.id.gallery_view_pager);
                return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
            }
        });
        ((PhotoViewPager) gallery.findViewById(R.id.gallery_view_pager)).setCurrentItem(3);
        final RecyclerView[] grid = new RecyclerView[1];
        TestSupport.waitFrames("recommended gallery", 10000, new Callable<Boolean>() {
            public Boolean call() {
                grid[0] = (RecyclerView) gallery.findViewById(R.id.id_tjRv);
                return grid[0] != null && grid[0].getChildCount() > 0
                        && TestSupport.texts(grid[0]).contains("Gallery: lantern festival");
            }
        });
        for (int i = 0; i < grid[0].getChildCount(); i++) {
            if (TestSupport.texts(grid[0].getChildAt(i)).contains("Gallery: lantern festival")) {
                grid[0].getChildAt(i).performClick();
            }
        }
        final View next = TestSupport.startNext().getWindow().getDecorView();
        TestSupport.waitFrames("recommended gallery shown", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(next).contains("Lanterns on the water");
            }
        });
    }
}
