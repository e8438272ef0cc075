package com.velrodex.sms.trace;

import com.velrodex.sms.components.Component;
import com.velrodex.sms.components.ComponentContainer;
import com.velrodex.sms.components.ComponentFactory;

/**
 * Stands in for a component's own factory, so each compute call is recorded as a trace section
 * under the component's name.
 */
public final class TracedComponent implements ComponentFactory {

    public final String name;
    public final Component component;

    public TracedComponent(String name, Component component) {
        this.name = name;
        this.component = component;
    }

    @Override
    public final Object compute(ComponentContainer container) {
        return TracedComponentRegistrar.runTraced(name, component, container);
    }
}
