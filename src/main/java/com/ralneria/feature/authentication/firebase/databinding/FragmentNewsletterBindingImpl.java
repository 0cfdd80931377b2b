/*
 * Binds the newsletter prompt screen to a NewsletterViewModel: two views send clicks to the view
 * model, and a third view follows its loading LiveData. setViewModel or a LiveData change sets a
 * dirty bit and requests a rebind. executeBindings later takes and clears the bits under the
 * object lock, re-reads the view model and pushes values to the views. Both click views share one
 * _internalCallbackOnClick, which tells them apart by the source id each OnClickListener was built
 * with.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.ralneria.feature.authentication.firebase.BR;
import com.ralneria.feature.authentication.firebase.generated.callback.OnClickListener;
import com.ralneria.feature.authentication.firebase.presentation.newsletter.NewsletterViewModel;
import com.ralneria.feature.authentication.firebase.utils.ViewViewBindingAdapterKt;

/**
 * Slots: 1 request access and 2 not now (click source ids 1 and 2), 3 loading overlay.
 */
public class FragmentNewsletterBindingImpl extends FragmentNewsletterBinding implements OnClickListener.Listener {

    // views
    @NonNull
    private final android.view.View mboundView1;
    @NonNull
    private final android.view.View mboundView2;
    @NonNull
    private final android.view.View mboundView3;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.view.View.OnClickListener mCallback2;

    public FragmentNewsletterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a four-slot array: slot 0 is the root and slots 1 to 3 are the bound
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }
    private FragmentNewsletterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, used for the loading LiveData that executeBindings registers.
        super(bindingComponent, root, 1);
        ((View) bindings[0]).setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 pick the branch taken in _internalCallbackOnClick.
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        // Replaces the all-ones initial flag value with only the listener bit, so the first pass
        // attaches the click listeners. The view model values are re-read on every pass anyway.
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
        if (BR.viewModel == variableId) {
            setViewModel((NewsletterViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable NewsletterViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        // Only bit 0 is set here, but executeBindings reads the view model whatever bits are set,
        // so the new model's loading value reaches the overlay on the next pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is viewModel.loading.
        if (fieldId == BR._all) {
            // A LiveData change reports BR._all. Any other field id leaves the flags unchanged and
            // returns false, so no rebind follows.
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
            // Taking and clearing the flags under the lock means a change arriving during this
            // pass sets new bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NewsletterViewModel viewModel = mViewModel;
        LiveData<Boolean> viewModelLoading = null;

        if (viewModel != null) {
            viewModelLoading = viewModel.getLoading();
        }
        // Registering slot 0 on every pass moves the observer to the current view model's
        // LiveData, or drops it when there is none.
        updateLiveDataRegistration(0, viewModelLoading);
        // A missing view model or a null loading value unboxes to false.
        boolean viewModelLoadingValue = safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);

        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
        }
        ViewViewBindingAdapterKt.setIsVisibleOrGone(this.mboundView3, viewModelLoadingValue);
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        NewsletterViewModel viewModel = mViewModel;
        // Clicks before a view model is set do nothing, and source ids other than 1 and 2 fall
        // through the switch.
        if (viewModel == null) {
            return;
        }
        switch(sourceId) {
            case 1:
                viewModel.onRequestAccessRequested();
                break;
            case 2:
                viewModel.onContinueToAppRequested();
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel, viewModel.loading
        flag 1 (0x2L): null
    flag mapping end*/
}
