/*
 * Initializes a test-mode manager through TestSdk, which resets process statics and supplies the
 * Tapjoy test provider, then checks the mediator type, test mode and that CAS now returns this
 * manager.
 */
package com.cleversolutions.ads;

import static org.junit.Assert.*;

import com.cleversolutions.adapters.TapjoyAdapter;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.internal.mediation.MediationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitializationTest {

    @Test
    public void testModeCreatesAdaptersAndBecomesCurrentManager() throws Exception {
        AdsManager manager = TestSdk.initTestManager(CAS.newBuilder().withManagerId("demo"));
        assertTrue(MediationManager.INSTANCE.getMediator("Tapjoy") instanceof TapjoyAdapter);
        assertTrue(manager.isTestAdMode());
        assertSame(manager, CAS.getManager());
    }
}
