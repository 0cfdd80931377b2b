/*
 * Concrete login binding: it keeps the email and password fields in sync with the model's
 * MutableLiveData both ways and sends two link clicks to the model through one callback. On each
 * rebind it shows the title resource and the loading flag. Three LiveData slots are registered on
 * every pass, and a change in any of them sets bit 0x1 and schedules a rebind. Text watchers and
 * click listeners are attached once, under bit 0x2 from invalidateAll. User edits flow back
 * through the inverse listeners, which write the model and so trigger a rebind that writes the
 * same text back.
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
import com.ralneria.feature.authentication.firebase.generated.callback.OnClickListener;
import com.ralneria.feature.authentication.firebase.presentation.login.LoginViewModel;
import com.ralneria.feature.authentication.firebase.utils.TextViewBindingAdapterKt;
import com.ralneria.feature.authentication.firebase.utils.ViewViewBindingAdapterKt;

/**
 * Slots: 1 title, 2 email, 3 password (two-way), 4 recover password and 5 register (click source
 * ids 1 and 2), 6 loading overlay; 7 to 9 views with ids only.
 */
public class FragmentLoginBindingImpl extends FragmentLoginBinding implements OnClickListener.Listener {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression go into slots 7 to 9, after the tagged
        // slots 0 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.input_layout_email, 7);
        sViewsWithIds.put(R.id.input_layout_password, 8);
        sViewsWithIds.put(R.id.button_log_in, 9);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.view.View mboundView4;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final android.view.View mboundView6;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.view.View.OnClickListener mCallback2;

    public FragmentLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers tagged views by their index, and id-only views through
        // sViewsWithIds, into one array of 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, 0 to 2, for loading, email input and password input, in the order
        // executeBindings registers them.
        super(bindingComponent, root, 3
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        // The fields passed up to the parent are also tagged slots, so their binding tags are
        // cleared here through the parent's fields.
        this.inputEmail.setTag(null);
        this.inputPassword.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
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
        // Returns true only for viewModel and spannableTitleStringResourceId; a value of the wrong
        // type fails the cast.
        if (BR.viewModel == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else if (BR.spannableTitleStringResourceId == variableId) {
            setSpannableTitleStringResourceId((Integer) variable);
        }
        else {
            return false;
        }
        return true;
    }

    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        // Swapping the model needs only bit 0x1: the next pass moves the three registrations to
        // the new model's LiveData, and the listeners, attached once, read mViewModel when they
        // fire.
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
        // Fields 0 to 2 are viewModel.loading, emailInput and passwordInput; any change re-reads
        // the values.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true makes the runtime schedule a rebind for the change.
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
        LoginViewModel viewModel = mViewModel;
        LiveData<Boolean> viewModelLoading = null;
        MutableLiveData<String> viewModelEmailInput = null;
        MutableLiveData<String> viewModelPasswordInput = null;

        // Without a model all three stay null, and the registrations below drop observers from any
        // earlier model.
        if (viewModel != null) {
            viewModelLoading = viewModel.getLoading();
            viewModelEmailInput = viewModel.getEmailInput();
            viewModelPasswordInput = viewModel.getPasswordInput();
        }
        updateLiveDataRegistration(0, viewModelLoading);
        updateLiveDataRegistration(1, viewModelEmailInput);
        updateLiveDataRegistration(2, viewModelPasswordInput);
        // A missing model, LiveData or value all give false.
        boolean viewModelLoadingValue = safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);

        // Attached once: the watchers call the inverse listeners below on each edit, and the
        // clicks reach _internalCallbackOnClick with source ids 1 and 2.
        if ((dirtyFlags & 0x2L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.inputEmail, null, null, null, inputEmailandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.inputPassword, null, null, null, inputPasswordandroidTextAttrChanged);
            this.mboundView4.setOnClickListener(mCallback1);
            this.mboundView5.setOnClickListener(mCallback2);
        }
        // setText skips unchanged text, which ends the two-way loop.
        TextViewBindingAdapter.setText(this.inputEmail, viewModelEmailInput != null ? viewModelEmailInput.getValue() : null);
        // A null model or LiveData passes null text to the adapter.
        TextViewBindingAdapter.setText(this.inputPassword, viewModelPasswordInput != null ? viewModelPasswordInput.getValue() : null);
        TextViewBindingAdapterKt.spannableText(this.mboundView1, mSpannableTitleStringResourceId);
        ViewViewBindingAdapterKt.setIsVisibleOrGone(this.mboundView6, viewModelLoadingValue);
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        LoginViewModel viewModel = mViewModel;
        if (viewModel == null) {
            return;
        }
        // Source id 1 is the view in slot 4 and 2 the view in slot 5; the log-in button gets no
        // callback in this class.
        switch(sourceId) {
            case 1:
                viewModel.onRecoverPasswordRequested();
                break;
            case 2:
                viewModel.onRegisterRequested();
                break;
        }
    }
    // Inverse Binding Event Handlers: user edits go back into the model's inputs
    private InverseBindingListener inputEmailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The model is read at edit time; with no model or no email LiveData, the edit stays
            // only in the view. Example: typing "a@b" stores "a@b" in emailInput, the change sets
            // bit 0x1, and the rebind finds the field already holds "a@b".
            LoginViewModel viewModel = mViewModel;
            if (viewModel != null && viewModel.getEmailInput() != null) {
                viewModel.getEmailInput().setValue(TextViewBindingAdapter.getTextString(inputEmail));
            }
        }
    };
    private InverseBindingListener inputPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            LoginViewModel viewModel = mViewModel;
            // Same as the email listener, for the password field and passwordInput.
            if (viewModel != null && viewModel.getPasswordInput() != null) {
                viewModel.getPasswordInput().setValue(TextViewBindingAdapter.getTextString(inputPassword));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel, its loading, emailInput and passwordInput, spannableTitleStringResourceId
        flag 1 (0x2L): null
    flag mapping end*/
}
