package com.ralriren.investment.old.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralriren.investment.old.android.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The README's start command runs this: the app from its launcher to MainActivity, on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends StubServerTestBase {

    @Test
    public void launcherGuideAndMainWithItsTabs() throws Exception {
        MainActivity main = startApp();
        List<String> texts = texts(main);
        System.out.println("Screen texts: " + texts);
        File picture = picture(main, "main");
        System.out.println("Picture: " + picture.getAbsolutePath());
        assertTrue(picture.length() > 0);
        assertTrue(texts.contains("新手专享30天"));
        // the start's own requests reach the server: no "请求失败,请重试"
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
