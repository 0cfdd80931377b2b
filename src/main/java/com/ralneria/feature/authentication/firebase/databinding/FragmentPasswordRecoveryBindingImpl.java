/*
 * Binds the password recovery sheet to a PasswordRecoveryViewModel: the email field is two-way
 * bound to emailInput, and another view follows the loading LiveData. Both LiveData objects are
 * observed, in slots 0 and 1. A change in either marks the binding dirty, and executeBindings
 * pushes both values to the views. Typing flows back through an InverseBindingListener that writes
 * the field's text into emailInput, which in turn triggers a rebind.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralneria.feature.authentication.firebase.BR;
import com.ralneria.feature.authentication.firebase.R;
import com.ralneria.feature.authentication.firebase.presentation.passwordRecovery.PasswordRecoveryViewModel;
import com.ralneria.feature.authentication.firebase.utils.ViewViewBindingAdapterKt;

/**
 * Slots: 1 email (two-way), 2 loading overlay; 3 and 4 views with ids only.
 */
public class FragmentPasswordRecoveryBindingImpl extends FragmentPasswordRecoveryBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These views have ids but no bindings; mapBindings puts them in slots 3 and 4 so the base
        // class can expose them.
        sViewsWithIds.put(R.id.input_layout_email, 3);
        sViewsWithIds.put(R.id.button_restore, 4);
    }
    // views
    @NonNull
    private final android.view.View mboundView2;

    public FragmentPasswordRecoveryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 1 the email field, 2 the loading view, and 3 and 4 the
        // id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private FragmentPasswordRecoveryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local field slots, for loading and emailInput. Array slots 4, 1 and 3 become the
        // button, the email field and its layout.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        this.inputEmail.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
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
        if (BR.viewModel == variableId) {
            setViewModel((PasswordRecoveryViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable PasswordRecoveryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Fields 0 and 1 are viewModel.loading and emailInput; any change re-reads the values.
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
        PasswordRecoveryViewModel viewModel = mViewModel;
        LiveData<Boolean> viewModelLoading = null;
        MutableLiveData<String> viewModelEmailInput = null;

        if (viewModel != null) {
            viewModelLoading = viewModel.getLoading();
            viewModelEmailInput = viewModel.getEmailInput();
        }
        updateLiveDataRegistration(0, viewModelLoading);
        // Slot 1 is observed even though this binding also writes to it, so each keystroke comes
        // back as a field change and a rebind.
        updateLiveDataRegistration(1, viewModelEmailInput);
        boolean viewModelLoadingValue = safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);

        if ((dirtyFlags & 0x2L) != 0) {
            // Attached once, on the pass after invalidateAll. Only the inverse listener is given,
            // and it runs on each text change.
            TextViewBindingAdapter.setTextWatcher(this.inputEmail, null, null, null, inputEmailandroidTextAttrChanged);
        }
        // setText leaves the field untouched when the text already matches, so writing the typed
        // value back does not reset the cursor or start a loop.
        TextViewBindingAdapter.setText(this.inputEmail, viewModelEmailInput != null ? viewModelEmailInput.getValue() : null);
        ViewViewBindingAdapterKt.setIsVisibleOrGone(this.mboundView2, viewModelLoadingValue);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener inputEmailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            PasswordRecoveryViewModel viewModel = mViewModel;
            // The typed text is dropped while there is no view model or no emailInput.
            if (viewModel != null && viewModel.getEmailInput() != null) {
                viewModel.getEmailInput().setValue(TextViewBindingAdapter.getTextString(inputEmail));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel, viewModel.loading, viewModel.emailInput
        flag 1 (0x2L): null
    flag mapping end*/
}
