// Test-only second network (name "Pangle") with the agents of TapjoyAdapter.
package com.cleversolutions.adapters;

/**
 * The same agents under a second network name, so a test can run two networks side by side.
 */
public class PangleAdapter extends TapjoyAdapter {
    public PangleAdapter() {
        super("Pangle");
    }
}
