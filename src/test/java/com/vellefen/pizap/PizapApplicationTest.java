/*
 * Checks that Robolectric creates the manifest's application as a PizapApplication, and that
 * PZBaseApplication.getInstance() returns that very object.
 */
package com.vellefen.pizap;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vellefen.shared.PZBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PizapApplicationTest {
    @Test
    public void hostCreatesTheApplicationTheManifestNames() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PizapApplication);
        assertSame(RuntimeEnvironment.getApplication(), PZBaseApplication.getInstance());
    }
}
