/*
 * Binds the parental code screen: a TextView shows the expected code against what has been typed,
 * and an InputCodeView keypad reports taps to the ParentalCodeViewModel. The currentCode LiveData
 * is observed in slot 0, so each change marks the binding dirty. A later executeBindings then
 * re-reads both the valid code and the current code and hands them to the two views.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.ralneria.feature.authentication.firebase.BR;
import com.ralneria.feature.authentication.firebase.R;
import com.ralneria.feature.authentication.firebase.presentation.parentalCode.ParentalCodeViewBindingAdaptersKt;
import com.ralneria.feature.authentication.firebase.presentation.parentalCode.ParentalCodeViewModel;
import com.ralneria.feature.authentication.firebase.ui.InputCodeView;
import com.ralneria.feature.authentication.firebase.ui.InputCodeViewKt;

import java.util.List;

/**
 * Slots: 1 the code text (typed part tinted in colorAccent), 2 the keypad.
 */
public class FragmentParentalCodeBindingImpl extends FragmentParentalCodeBinding  {

    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final InputCodeView mboundView2;
    // listeners: a keypad tap enters its number
    @NonNull
    private final InputCodeView.OnInputCodeViewClickListener mCallback1 = number -> {
        // Reads the field at tap time, so taps go to whichever view model is current and are
        // dropped while none is set.
        ParentalCodeViewModel viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.onCodeInput(number);
        }
    };

    public FragmentParentalCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root, 1 the code text view and 2 the keypad.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }
    private FragmentParentalCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, for the currentCode LiveData.
        super(bindingComponent, root, 1);
        ((View) bindings[0]).setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (InputCodeView) bindings[2];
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
            setViewModel((ParentalCodeViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable ParentalCodeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is viewModel.currentCode.
        if (fieldId == BR._all) {
            // Only BR._all, which a LiveData change reports, sets the view model bit; other field
            // ids are ignored.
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
        ParentalCodeViewModel viewModel = mViewModel;
        List<Integer> viewModelValidCode = null;
        LiveData<List<Integer>> viewModelCurrentCode = null;

        if (viewModel != null) {
            // validCode is a plain list, read once per pass and not observed, so a change to it
            // only shows after some other rebind.
            viewModelValidCode = viewModel.getValidCode();
            viewModelCurrentCode = viewModel.getCurrentCode();
        }
        // Registering slot 0 on every pass keeps the observer on the current view model's LiveData
        // and drops it when the view model is null.
        updateLiveDataRegistration(0, viewModelCurrentCode);
        // The current code stays null when there is no view model or no value yet, and both
        // adapters receive that null.
        List<Integer> viewModelCurrentCodeValue = viewModelCurrentCode != null ? viewModelCurrentCode.getValue() : null;

        if ((dirtyFlags & 0x2L) != 0) {
            // Attached only on the pass after invalidateAll; the lambda never changes, so once is
            // enough.
            InputCodeViewKt.setOnItemClickListener(this.mboundView2, mCallback1);
        }
        // colorAccent is resolved from the text view's resources on every pass and handed to
        // setCode together with both lists.
        ParentalCodeViewBindingAdaptersKt.setCode(this.mboundView1, viewModelValidCode, viewModelCurrentCodeValue, getColorFromResource(this.mboundView1, R.color.colorAccent));
        InputCodeViewKt.setCurrentCodeTint(this.mboundView2, viewModelCurrentCodeValue);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel, viewModel.currentCode
        flag 1 (0x2L): null
    flag mapping end*/
}
