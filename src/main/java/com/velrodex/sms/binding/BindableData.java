package com.velrodex.sms.binding;

/**
 * Data that a screen binds while it shows it (a list, a conversation, a query). The holder binds
 * it under its binding id; loaders started for that id deliver results only while isBound(id)
 * holds, so results that arrive after the screen let go are dropped.
 */
public abstract class BindableData {
    private String bindingId;

    public void bind(String bindingId) {
        if (this.bindingId != null && !this.bindingId.equals(bindingId)) {
            throw new IllegalStateException("already bound to " + this.bindingId);
        }
        this.bindingId = bindingId;
    }

    public void unbind(String bindingId) {
        if (this.bindingId != null && this.bindingId.equals(bindingId)) {
            this.bindingId = null;
            onUnbind();
        }
    }

    public boolean isBound() {
        return bindingId != null;
    }

    public boolean isBound(String bindingId) {
        return bindingId != null && bindingId.equals(this.bindingId);
    }

    /**
     * Releases what the data holds (loaders, listeners) once the screen let go of it.
     */
    protected void onUnbind() {
    }
}
