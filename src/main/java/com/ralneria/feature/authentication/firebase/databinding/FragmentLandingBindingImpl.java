/*
 * Concrete landing binding: it takes its views from the tagged slots and routes the three button
 * clicks through one callback to the model. On each rebind it pushes the title resource and the
 * model's loading flag into the views. Setters and LiveData changes set bit 0x1, invalidateAll
 * sets bit 0x2, and executeBindings consumes both. Only bit 0x2 gates any work, so listeners are
 * attached on the first pass while the text and overlay are redone on every pass.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.ralneria.feature.authentication.firebase.BR;
import com.ralneria.feature.authentication.firebase.generated.callback.OnClickListener;
import com.ralneria.feature.authentication.firebase.presentation.landing.LandingViewModel;
import com.ralneria.feature.authentication.firebase.utils.TextViewBindingAdapterKt;
import com.ralneria.feature.authentication.firebase.utils.ViewViewBindingAdapterKt;

/**
 * Slots: 1 title, 2 Google, 3 email, 4 register (click source ids 1 to 3), 5 loading overlay.
 */
public class FragmentLandingBindingImpl extends FragmentLandingBinding implements OnClickListener.Listener {

    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.view.View mboundView2;
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.view.View mboundView4;
    @NonNull
    private final android.view.View mboundView5;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.view.View.OnClickListener mCallback3;

    public FragmentLandingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: index 0 is the root and 1 to 5 are the tagged views; there are no includes or
        // id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }
    private FragmentLandingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, for the loading LiveData registered in executeBindings.
        super(bindingComponent, root, 1);
        ((View) bindings[0]).setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // Each callback carries the source id that _internalCallbackOnClick switches on.
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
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
        // Returns true only for the two declared ids; a value of the wrong type fails the cast
        // with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((LandingViewModel) variable);
        }
        else if (BR.spannableTitleStringResourceId == variableId) {
            setSpannableTitleStringResourceId((Integer) variable);
        }
        else {
            return false;
        }
        return true;
    }

    public void setViewModel(@Nullable LandingViewModel ViewModel) {
        // A rebind reads mViewModel when it runs, so storing it and setting bit 0x1 is enough;
        // click listeners are not reattached because clicks read mViewModel when they happen.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public void setSpannableTitleStringResourceId(@Nullable Integer SpannableTitleStringResourceId) {
        this.mSpannableTitleStringResourceId = SpannableTitleStringResourceId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.spannableTitleStringResourceId);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is viewModel.loading; a change re-reads the values.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LandingViewModel viewModel = mViewModel;
        LiveData<Boolean> viewModelLoading = null;

        // With no model the loading LiveData stays null, and registering null in slot 0 drops any
        // observer left on the previous model's LiveData.
        if (viewModel != null) {
            viewModelLoading = viewModel.getLoading();
        }
        // Re-registering on every pass keeps slot 0 on the current model's LiveData; LiveData is
        // only observed once a lifecycle owner is set on the binding.
        updateLiveDataRegistration(0, viewModelLoading);
        // safeUnbox turns a missing model, a missing LiveData or a null value into false.
        boolean viewModelLoadingValue = safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);

        // Bit 0x2 is only set by invalidateAll, which the constructor calls, so the listeners are
        // attached on the first pass and kept after that. For example, a later setViewModel leaves
        // flags at 0x1, and this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView2.setOnClickListener(mCallback1);
            this.mboundView3.setOnClickListener(mCallback2);
            this.mboundView4.setOnClickListener(mCallback3);
        }
        TextViewBindingAdapterKt.spannableText(this.mboundView1, mSpannableTitleStringResourceId);
        ViewViewBindingAdapterKt.setIsVisibleOrGone(this.mboundView5, viewModelLoadingValue);
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        LandingViewModel viewModel = mViewModel;
        // Clicks before a model is set, or after it is cleared, do nothing.
        if (viewModel == null) {
            return;
        }
        // Source ids 1, 2 and 3 belong to the views in slots 2, 3 and 4; any other id does
        // nothing.
        switch(sourceId) {
            case 1:
                viewModel.onContinueWithGoogleRequested();
                break;
            case 2:
                viewModel.onContinueWithEmailRequested();
                break;
            case 3:
                viewModel.onRegisterWithEmailRequested();
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel, viewModel.loading, spannableTitleStringResourceId
        flag 1 (0x2L): null
    flag mapping end*/
}
