/*
 * Registered through @Config on ExtrasMapsTest. There, building and setting up a MyMapView runs
 * these empty bodies for the controller's constructor, zoom listener, zoom-in and zoom-out
 * enabling, and visibility.
 */
package com.TeltaTo.LoneWolfBiblio.extras;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test helper: Robolectric's own stand-in for the platform zoom buttons builds no buttons, so the
 * map view's calls that enable or show them have nothing to act on; here they do nothing.
 */
@Implements(ZoomButtonsController.class)
public class ExtrasZoomButtonsShadow {
    @Implementation
    protected void __constructor__(View ownerView) {}

    @Implementation
    protected void setOnZoomListener(ZoomButtonsController.OnZoomListener listener) {}

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {}

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {}

    @Implementation
    protected void setVisible(boolean visible) {}
}
