/*
 * Listens to a ViewFlow's view switches and scroll changes, and reports its selected position.
 */
package com.velrodex.sms.widget5;

public interface FlowController extends
        ViewFlow.OnViewSwitchListener {
    public void onFlowScrollChanged(int h, int v, int oldh, int oldv);

    public void setViewFlow(ViewFlow flow);
    public int getCurrentSelectedPosition();
}
