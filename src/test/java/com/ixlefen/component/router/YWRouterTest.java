/*
 * Starts the router over the route classes on the class path. Checks that the autowired-injection
 * provider is found both by its interface and by its route path, and that both lookups give the
 * same object.
 */
package com.ixlefen.component.router;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import com.alibaba.android.arouter.facade.service.AutowiredService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YWRouterTest {

    @Test
    public void providerIsFoundByClassAndByPathFromTheGeneratedRouteClasses() {
        YWRouter.init(ApplicationProvider.getApplicationContext(), false);

        AutowiredService byClass = YWRouter.getService(AutowiredService.class);
        assertNotNull(byClass);
        // assertSame, not assertEquals: the path lookup must give back the very object the class
        // lookup gave, not a second equal one.
        assertSame(byClass, YWRouter.getServiceByPath("/arouter/service/autowired", AutowiredService.class));
    }
}
