/*
 * Signs in and creates one student before each test, then works through the student centre web
 * screen. One test saves a comment through the API, checks the centre's count line, downloads the
 * page the web view last loaded and finds the comment there, then moves on to the single-student
 * screen. Another writes a comment with two photos served by a content provider registered under
 * the media store authority, checks the length rule and the picker's limit, and reads the saved
 * comment back. The last attaches a video whose file does not exist and checks that nothing is
 * stored.
 */
package com.seldevex.assistant.webview;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.activity.StudentArchiveJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.pickimg.ImageGridActivity;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.BindStudentSuccessActivity;
import com.seldevex.assistant.activity.ThumbStuFileActivity;
import com.seldevex.assistant.eventbus.VideoEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

import de.greenrobot.event.EventBus;

/** 学员互动: the student centre page, its sharing, and writing a student's comment. */
@RunWith(RobolectricTestRunner.class)
public class StudentCommentJobsTest {
    /**
     * Id of the student created before each test; comments are saved and queried against it.
     */
    private long student;

    @Before
    public void teacherWithAStudent() throws Exception {
        signIn();
        student = student("小明");
    }

    @Test
    public void shareTheStudentCentre() throws Exception {
        // The comment is saved straight through the API, so the centre already has content when it
        // opens.
        post(ConstantUrl.SAVECOMMENT_URL, new JSONObject().put("studentId", student)
                .put("comments", new JSONArray().put(new JSONObject().put("content", "今天钢琴课表现很好，继续加油"))));
        // click hands back the screen that the button opens.
        Activity centre = click(overview(), R.id.stu_arc_tv);
        // The count line reads one student, matching the single student made before the test.
        expect(true, () -> shown(centre).contains("共1个学员，点击此处按学员查看档案内容"));
        // The URL the web view last loaded is fetched directly and read whole: the \A delimiter
        // makes Scanner return everything up to the end of input as one token.
        String page = new Scanner(new URL(shadowOf((WebView) centre.findViewById(R.id.web_view)).getLastLoadedUrl()).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        // The page is passed as the assertion message, so a failure shows what was served.
        assertTrue(page, page.contains("今天钢琴课表现很好，继续加油"));
        tap(centre, R.id.share_iv);
        assertTrue(dialog().contains("已关联的学员只能查看自己的档案内容"));
        // Position 1 skips the list header and selects 小明, the only student.
        Activity single = itemClick(click(centre, R.id.total_stu_rl), R.id.pulltorefresh_listview, 1);
        assertEquals("小明", text(single, R.id.single_name_tv));
        // The single screen's add button carries that student's id on to the comment editor.
        assertEquals(student, click(single, R.id.add_new_iv).getIntent().getLongExtra("studentId", 0));
    }

    @Test
    public void writeACommentWithPhotosForAnUnboundStudent() throws Exception {
        // The provider answers from these two files, which are written to disk so the paths exist.
        Photos.paths = new String[] {photo("a"), photo("b")};
        // Registering under MediaStore.AUTHORITY routes the app's media queries to Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        // The centre's add button leads to a student list, and row 1 opens the comment editor for
        // the student.
        Activity edit = itemClick(click(open(BrowseStudentCenterActivityWebView.class, new Intent()), R.id.add_new_iv),
                R.id.pulltorefresh_listview, 1);
        type(edit, R.id.stu_edit, "表现很好");
        tap(edit, R.id.save_stu_file_tv);
        // A comment under ten characters is refused, and 表现很好 has four.
        seeToast("请填写评语，且不少于10个字");
        GridView grid = (GridView) edit.findViewById(R.id.addimg_grid);
        // Cell 0 of the image grid is the add tile, and tapping it opens a chooser dialog.
        grid.getChildAt(0).findViewById(R.id.add_img_grid_item).performClick();
        settle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list)).performItemClick(null, 1, 1);
        // Item 1 in the chooser starts the image picker, which the test opens from the intent it
        // started.
        Activity photos = open(nextScreen(edit));
        GridView all = (GridView) photos.findViewById(R.id.gridview);
        // Both paths the provider returns appear as cells in the picker.
        expect(2, all::getChildCount);
        all.getChildAt(0).findViewById(R.id.id_item_image).performClick();
        all.getChildAt(1).findViewById(R.id.id_item_image).performClick();
        tap(photos, R.id.save_img);
        // Two picked images plus the add tile give the editor's grid three cells.
        assertEquals(3, grid.getCount());
        grid.performItemClick(null, 0, 0);
        // Tapping a filled cell opens the thumbnail viewer.
        assertEquals(ThumbStuFileActivity.class.getName(), nextScreen(edit).getComponent().getClassName());
        // This text runs past ten characters, so the save goes ahead.
        type(edit, R.id.stu_edit, "今天钢琴课表现很好，继续加油");
        tap(edit, R.id.save_stu_file_tv);
        // The save ends in a dialog, and the wait needs both its right button and its showing
        // state before clicking.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.right_tv) != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's right button leads to BindStudentSuccessActivity.
        assertEquals(BindStudentSuccessActivity.class, dialogClick(edit, R.id.right_tv).getClass());
        JSONObject saved = query(ConstantUrl.QUERYCOMMENTHISTORY_URL, "studentId", "" + student, "pageNum", "0", "pageSize", "10")
                .getJSONArray("commentList").getJSONObject(0);
        // The comment at index 0 must hold the typed text together with an imgUrl under /files/,
        // showing that text and photos were stored together.
        assertTrue(saved.toString(), saved.getString("content").startsWith("今天") && saved.getString("imgUrl").contains("/files/"));

        Activity more = open(ImageGridActivity.class, new Intent().putExtra("imageNum", 8));
        ((GridView) more.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.id_item_image).performClick();
        ((GridView) more.findViewById(R.id.gridview)).getChildAt(1).findViewById(R.id.id_item_image).performClick();
        // Even with imageNum 8 passed, the second selection is refused and the toast states a
        // one-image limit.
        seeToast("你最多能选择1张图片");
    }

    @Test
    public void aCommentWhoseVideoIsNotSentIsNotSaved() throws Exception {
        Activity edit = itemClick(click(open(BrowseStudentCenterActivityWebView.class, new Intent()), R.id.add_new_iv),
                R.id.pulltorefresh_listview, 1);
        String video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.mp4").getPath(); // gone before it is sent
        // A frame registered for the path lets the metadata retriever produce a thumbnail even
        // though no file exists.
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        EventBus.getDefault().post(new VideoEvent(video)); // as the recorder hands it back
        type(edit, R.id.stu_edit, "今天钢琴课表现很好，继续加油");
        tap(edit, R.id.save_stu_file_tv);
        // Sending the missing video fails, and the failure shows up as the network error toast.
        seeToast("网络连接失败，请检查网络");
        // No comment is stored for the student, and the editor stays open.
        assertEquals(0, query(ConstantUrl.QUERYCOMMENTHISTORY_URL, "studentId", "" + student, "pageNum", "0", "pageSize", "10")
                .getJSONArray("commentList").length());
        assertFalse(edit.isFinishing());
    }

    /**
     * Writes a 40×30 PNG into the cache dir and returns its path; try-with-resources closes the
     * stream before the path is returned.
     */
    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The device's media store, holding the photos. */
    public static class Photos extends ContentProvider {
        /**
         * Static, so the test can set the rows before the system creates the provider instance.
         */
        static String[] paths;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every query, whatever its uri, projection or selection, gets a single DATA column
            // with one row per path, in array order.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing here: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
