package com.valrilio.kuaibao.android.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torbeno.android.agnetty.utils.StorageUtil;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.GalleryActivity;
import com.valrilio.kuaibao.android.ui.widget.PhotoViewPager;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.concurrent.Callable;

/** The gallery, opened by its link. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every gallery is opened by an app that ArticleDetailTest.login
        // has logged in.
        ArticleDetailTest.login();
    }

    @Test
    public void linkShowsTheServerImagesAndPagesToTheSecond() throws Exception {
        // Gallery 108's first caption is "Lanterns on the water" and its counter starts at 1/4,
        // which is what the waits below expect.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://www.newsapp.example/gallery/108"));
        // setup() takes the activity through create, start, resume and becoming visible. The views
        // exist after it, but the texts and pictures are awaited separately.
        final Activity gallery = Robolectric.buildActivity(GalleryActivity.class, link).setup().get();
        final View root = gallery.getWindow().getDecorView();
        // The pager is looked up inside the condition on each poll, and the wait needs both the
        // caption text and the picture in view.
        TestSupport.waitFrames("first picture", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(root).contains("Lanterns on the water")
                        && shown((PhotoViewPager) gallery.findViewById(R.id.gallery_view_pager));
            }
        });
        // The pager is looked up again after the wait and kept final, so the second wait's
        // condition can reuse it.
        final PhotoViewPager pager = (PhotoViewPager) gallery.findViewById(R.id.gallery_view_pager);
        // The counter holds the 1-based page number, a slash, the page count 4, two spaces and the
        // gallery title. On the first page it reads 1/4.
        assertTrue(TestSupport.texts(root).contains("1/4  Gallery: lantern festival"));
        // The index is zero-based, so 1 moves to the second of the four pages, which the counter
        // must then show as 2/4.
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
        // Walks all attached children of the pager rather than one current item, because pages
        // next to the visible one can be attached as well.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView photo = (ImageView) pager.getChildAt(i).findViewById(R.id.gallery_photo);
            // A child counts only when its left edge equals the pager's horizontal scroll offset,
            // that is, when it is the page in view. For example, a child laid out at left 480
            // matches only while getScrollX() returns 480. A child with no photo view, or a photo
            // with no drawable yet, is passed over.
            if (photo != null && photo.getDrawable() != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return true;
            }
        }
        // When no child in view has a drawable, the picture is not shown yet and the wait's
        // condition stays false.
        return false;
    }

    @Test
    public void lastPageRecommendsOtherGalleriesThatOpenOnTap() throws Exception {
        // Gallery 601 is expected to reach four adapter pages; moving to its last page, index 3,
        // should bring up the recommendation grid.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://www.newsapp.example/gallery/601"));
        final Activity gallery = Robolectric.buildActivity(GalleryActivity.class, link).setup().get();
        TestSupport.waitFrames("recommendation page", 10000, new Callable<Boolean>() {
            public Boolean call() {
                PhotoViewPager pager = (PhotoViewPager) gallery.findViewById(R.id.gallery_view_pager);
                // The page count is checked instead of a caption, so this wait ends as soon as the
                // adapter holds four pages.
                return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
            }
        });
        ((PhotoViewPager) gallery.findViewById(R.id.gallery_view_pager)).setCurrentItem(3);
        // By this point the pager has been moved to index 3, its last page. A one-element array
        // lets the anonymous Callable pass back the grid it found, because it can only read final
        // locals.
        final RecyclerView[] grid = new RecyclerView[1];
        TestSupport.waitFrames("recommended gallery", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // The grid is looked up on every poll and may be null until the last page has
                // brought it in.
                grid[0] = (RecyclerView) gallery.findViewById(R.id.id_tjRv);
                return grid[0] != null && grid[0].getChildCount() > 0
                        && TestSupport.texts(grid[0]).contains("Gallery: lantern festival");
            }
        });
        // Each row's own texts are searched, and every row whose texts include the wanted title is
        // clicked.
        for (int i = 0; i < grid[0].getChildCount(); i++) {
            if (TestSupport.texts(grid[0].getChildAt(i)).contains("Gallery: lantern festival")) {
                grid[0].getChildAt(i).performClick();
            }
        }
        // The screen reached by the tap comes from TestSupport.startNext. Its window must show
        // "Lanterns on the water", the same caption gallery 108 starts with.
        final View next = TestSupport.startNext().getWindow().getDecorView();
        TestSupport.waitFrames("recommended gallery shown", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(next).contains("Lanterns on the water");
            }
        });
    }

    /** The share sheet's download button saves the shown picture. */
    @Test
    public void downloadButtonSavesThePicture() throws Exception {
        // Both storage permissions are granted on the application's shadow before the activity is
        // built, so any permission check made while saving finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://www.newsapp.example/gallery/108"));
        final Activity gallery = Robolectric.buildActivity(GalleryActivity.class, link).setup().get();
        // Only the picture in view is awaited here, because the download acts on the shown
        // picture.
        TestSupport.waitFrames("first picture", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return shown((PhotoViewPager) gallery.findViewById(R.id.gallery_view_pager));
            }
        });
        // The saved pictures are looked for in a WaNews folder under StorageUtil's root directory.
        // If the folder does not exist yet, saved returns 0.
        final File dir = new File(StorageUtil.getRootDir(gallery), "WaNews");
        // Starting from zero files makes the later check for exactly one file a check on this
        // download alone.
        assertEquals(0, saved(dir));
        // The more button opens the share sheet as a popup window, whose content view is read from
        // the shadow's latest popup.
        gallery.findViewById(R.id.id_moreBtn).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View download = sheet.findViewById(R.id.id_func_three);
        // The third function slot must carry the download label checked here before it is touched.
        assertTrue(TestSupport.texts(sheet).contains("下載"));
        // A down event and an up event at the same uptime, at (0,0) in the button's own
        // coordinates, form a tap delivered through dispatchTouchEvent instead of performClick.
        long now = SystemClock.uptimeMillis();
        download.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        download.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        TestSupport.waitFrames("saved picture", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once exactly one non-empty .jpg is in the folder and the latest
                // toast reads "Picture saved". A second saved file would keep the condition false.
                return saved(dir) == 1 && "Picture saved".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The number of non-empty pictures in the folder. */
    private static int saved(File dir) {
        // listFiles returns null when the folder is missing or is not a directory, and the loop
        // guard turns that into a count of 0.
        int n = 0;
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Zero-length files and files with other extensions are skipped, so a picture file
            // that has been created but not yet written does not count.
            if (files[i].getName().endsWith(".jpg") && files[i].length() > 0) {
                n++;
            }
        }
        return n;
    }
}
