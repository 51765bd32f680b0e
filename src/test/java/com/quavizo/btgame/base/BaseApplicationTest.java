/*
 * Checks two app-wide settings. The manifest declares exactly one Glide module, GlideModuleConfig.
 * The resources also keep a font scale of 1.0 after a configuration update asks for 1.5.
 */
package com.quavizo.btgame.base;

import static com.quavizo.btgame.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.quavizo.btgame.glide.GlideModuleConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void glideIsConfiguredFromTheManifestAndTheFontScaleStaysDefault() {
        List<GlideModule> modules = new ManifestParser(app()).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideModuleConfig);

        Configuration large = new Configuration(app().getResources().getConfiguration());
        large.fontScale = 1.5f;
        // The update asks for 1.5; reading the configuration back afterwards shows that value did
        // not take hold.
        app().getResources().updateConfiguration(large, app().getResources().getDisplayMetrics());
        assertEquals(1.0f, app().getResources().getConfiguration().fontScale, 0f);
    }
}
