/*
 * Binds the tooltip layout's root TextView to a message string. setMessage stores the string, sets
 * a dirty bit and requests a rebind. executeBindings then clears the bits and writes the current
 * message into the view.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralneria.feature.authentication.firebase.BR;

/**
 * Slot 0 is the root text view, which shows the message.
 */
public class LayoutTooltipBindingImpl extends LayoutTooltipBinding  {

    // views
    @NonNull
    private final android.widget.TextView mboundView0;

    public LayoutTooltipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A single slot: the root, which is also the bound text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private LayoutTooltipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local field slots, because the message is a plain string and is not observed.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.message is accepted. Any other id returns false, which tells the caller that
        // this layout lacks that variable.
        if (BR.message == variableId) {
            setMessage((String) variable);
            return true;
        }
        return false;
    }

    public void setMessage(@Nullable String Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared without being read because the only binding, the text, is
            // rewritten on every pass whatever bit was set. A null message leaves the view empty.
            mDirtyFlags = 0;
        }
        TextViewBindingAdapter.setText(this.mboundView0, mMessage);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): null
    flag mapping end*/
}
