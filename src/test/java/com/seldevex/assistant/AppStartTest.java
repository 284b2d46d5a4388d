package com.seldevex.assistant;

import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the launcher activity of the manifest against the stub server, follows the
 * screens it opens, prints each one and draws the last to target/start.png; then, with no session,
 * each of the ten tabs of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstStartOpensTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < 5; i++) {
            Intent next = nextScreen(screen);
            if (next == null) {
                break;
            }
            screen = open(next);
        }
        draw(screen, new File("target/start.png"));
        assertEquals(MainActivity.class, screen.getClass());
        eachTabOpens((MainActivity) screen);
    }

    /**
     * Per tab: a text of its content (服务 has images and a list from the server only) and, where it
     * needs a login, the view that leads to RegisterActivity.
     */
    private static final Object[][] TABS = {
            {"品牌曝光", 0}, {"生源采集", R.id.bbzx_ta_fragment_scan_validate}, {"朋友圈广告", 0},
            {"回访中", R.id.bbzx_ta_fragment_scan_validate}, {"已入学", 0}, {"意向学员", R.id.tool_fenqi_ll},
            {"登录发现惊喜", R.id.login_btn}, {null, R.id.all_col_iv}, {"开通学员卡", R.id.bbzx_ta_activity_finish_btn},
            {"设置", R.id.setting}};

    private static void eachTabOpens(MainActivity main) throws Exception {
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_tabs);
        for (int i = 0; i < TABS.length; i++) {
            bar.getChildAt(i).performClick();
            settle();
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            assertTrue("tab " + i, tab.isVisible() && (TABS[i][0] == null || texts(tab.getView()).contains(TABS[i][0])));
            if ((int) TABS[i][1] != 0) {
                tab.getView().findViewById((int) TABS[i][1]).performClick();
                assertNextScreen(RegisterActivity.class, main);
            }
        }
    }

    static void draw(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn " + png);
    }
}
