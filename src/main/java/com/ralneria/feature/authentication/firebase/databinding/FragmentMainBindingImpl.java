/*
 * Concrete welcome binding: it attaches one click listener to the continue button on the first
 * rebind and forwards clicks to whatever model is set at that moment. It binds no expressions and
 * observes no LiveData, so a model change only matters for later clicks.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralneria.feature.authentication.firebase.BR;
import com.ralneria.feature.authentication.firebase.R;
import com.ralneria.feature.authentication.firebase.generated.callback.OnClickListener;
import com.ralneria.feature.authentication.firebase.presentation.main.MainViewModel;

/**
 * Slot 1 is the continue button (source id 1 of the click callback), slot 2 the background image.
 */
public class FragmentMainBindingImpl extends FragmentMainBinding implements OnClickListener.Listener {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The background image has an id but no expression, so it takes slot 2, after the button's
        // tagged slot 1.
        sViewsWithIds.put(R.id.image_background, 2);
    }
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback1;

    public FragmentMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private FragmentMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing observable is read.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        ((View) bindings[0]).setTag(null);
        // The button is a tagged slot as well as a public field, so its tag is cleared through
        // that field.
        this.buttonContinue.setTag(null);
        setRootTag(root);
        mCallback1 = new OnClickListener(this, 1);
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
        // Only viewModel is accepted; any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((MainViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable MainViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 schedules a pass that does nothing, since executeBindings only acts on bit
            // 0x2.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x2 comes only from invalidateAll, so after the constructor's call the listener is
        // set once; a later setViewModel leaves flags at 0x1, and this is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            this.buttonContinue.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        MainViewModel viewModel = mViewModel;
        // The source id is ignored because there is one callback; with no model the click does
        // nothing.
        if (viewModel != null) {
            viewModel.onContinueRequested();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
