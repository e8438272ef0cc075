package com.velrodex.sms.trace;

import com.google.firebase.components.ComponentRegistrar;
import com.velrodex.sms.components.Component;
import com.velrodex.sms.components.ComponentContainer;
import com.velrodex.sms.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracedComponentRegistrar implements ComponentRegistrarProcessor {

    public static Object runTraced(String componentName, Component<?> component, ComponentContainer container) {
        return runWithTrace(componentName, component, container);
    }

    private static Object runWithTrace(String componentName,
                                       Component<?> component,
                                       ComponentContainer container) {
        try {
            TraceSections.beginSection(componentName);
            // Calls the factory held by the original component, not this wrapper, so this does not
            // recurse back into TracedComponent.
            return component.getFactory().compute(container);
        } finally {
            // In finally so a throwing factory still closes its section and later sections on this
            // thread stay correctly nested.
            TraceSections.endSection();
        }
    }


    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> result = new ArrayList<>();

        for (Component<?> component : registrar.getComponents()) {
            String name = component.getName();
            // Unnamed components pass through untraced; list order is kept.
            if (name != null) {
                component = component.withFactory(new TracedComponent(name, component));
            }

            result.add(component);
        }

        return result;
    }
}
