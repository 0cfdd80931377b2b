/*
 * Connects the sign-up layout to SignUpViewModel in both directions. Each LiveData the view model
 * exposes is observed under a local field id 0–7, and a change sets the matching bit in
 * mDirtyFlags through onFieldChange; setViewModel sets 0x100 and invalidateAll sets 0x200.
 * executeBindings snapshots and clears those bits, re-reads only the LiveData whose own bit or a
 * model/full bit is set, and pushes the values into views. Text watchers copy edits back into the
 * MutableLiveData inputs, and the back button and name end icon reach the view model through
 * numbered callbacks.
 */
package com.ralneria.feature.authentication.firebase.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralneria.feature.authentication.firebase.BR;
import com.ralneria.feature.authentication.firebase.R;
import com.ralneria.feature.authentication.firebase.generated.callback.Function0;
import com.ralneria.feature.authentication.firebase.generated.callback.OnClickListener;

/**
 * Implementing both listener interfaces lets one OnClickListener and one Function0 object, each
 * built with this binding and a source id, route their events back into _internalCallbackOnClick
 * and _internalCallbackInvoke.
 */
public class FragmentSignupBindingImpl extends FragmentSignupBinding implements OnClickListener.Listener, Function0.Listener {

    /**
     * Describes the include inside the container at binding index 1; 15 is the total number of
     * binding slots mapBindings fills.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // The tooltip layout included under bindings[1] is stored at index 9, which the
        // constructor casts to LayoutTooltipBinding.
        sIncludes.setIncludes(1, 
            new String[] {"layout_tooltip"},
            new int[] {9},
            new int[] {com.ralneria.feature.authentication.firebase.R.layout.layout_tooltip});
        // Views that carry an id but no expression are located by id and stored at these indexes,
        // e.g. loading_layout at 8 and button_register at 14; the views with expressions are
        // located by their tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ralneria.feature.authentication.firebase.R.id.loading_layout, 8);
        sViewsWithIds.put(com.ralneria.feature.authentication.firebase.R.id.text_title, 10);
        sViewsWithIds.put(com.ralneria.feature.authentication.firebase.R.id.input_layout_email, 11);
        sViewsWithIds.put(com.ralneria.feature.authentication.firebase.R.id.input_layout_password, 12);
        sViewsWithIds.put(com.ralneria.feature.authentication.firebase.R.id.input_layout_repeat_password, 13);
        sViewsWithIds.put(com.ralneria.feature.authentication.firebase.R.id.button_register, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Holds the container at binding index 1 that wraps the included tooltip; the constructor
     * clears its tag and executeBindings never writes to it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Handed to the name layout; both callbacks read mViewModel at the moment of the event, so
     * they never need reinstalling after setViewModel.
     */
    @Nullable
    private final kotlin.jvm.functions.Function0 mCallback2;

    /**
     * mapBindings walks root and fills all 15 slots using sIncludes and sViewsWithIds; the
     * resulting array goes to the private constructor.
     */
    public FragmentSignupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentSignupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the count of observed fields, local ids 0–7 in onFieldChange; the indexes cast here
        // must agree with the tags and sViewsWithIds entries, e.g. inputName at 4, inputEmail at 5
        // and tooltipName at 9.
        super(bindingComponent, root, 8
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (com.ralneria.feature.authentication.firebase.databinding.LayoutTooltipBinding) bindings[9]
            );
        // These views were found through their tags; clearing the tags afterwards leaves
        // View.getTag free for other use.
        this.buttonBack.setTag(null);
        this.inputEmail.setTag(null);
        this.inputLayoutName.setTag(null);
        this.inputName.setTag(null);
        this.inputPassword.setTag(null);
        this.inputRepeatPassword.setTag(null);
        // The root container at index 0 has no public field in the base class, so it is kept here
        // only to clear its tag.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers tooltipName as contained in this binding, so its rebind requests go through
        // here and its bindings run from executeBindingsOn.
        setContainedBinding(this.tooltipName);
        // Tags the root with this binding so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Source ids 1 and 2 come back as sourceId; each callback method serves a single source,
        // so neither branches on it.
        mCallback2 = new Function0(this, 2);
        // Marks everything dirty before the first pass, so the initial model values, listeners and
        // tooltip message all get applied.
        invalidateAll();
    }

    /**
     * Assigns 0x200 rather than ORing, dropping any individual bits; this loses nothing because
     * every mask tested in executeBindings contains 0x200. The included tooltip is invalidated
     * too, so both refresh in one pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        tooltipName.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if any own bit is set or the included tooltip binding still has its own
     * pending changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (tooltipName.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only BR.viewModel is accepted; any other id returns false and leaves state untouched, and a
     * value of another type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.ralneria.feature.authentication.firebase.presentation.signup.SignUpViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the new model first, then sets 0x100, which intersects every LiveData mask, so the
     * next executeBindings re-reads and re-registers all seven view-model LiveData objects; with
     * null, each registration gets null and the views receive null or false values.
     */
    public void setViewModel(@Nullable com.ralneria.feature.authentication.firebase.presentation.signup.SignUpViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Notifies observers of this binding's own viewModel property before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Forwards the owner to the included binding too, so its LiveData are observed under the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        tooltipName.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called by the base class when an observed object changes; localFieldId is the id given to
     * updateLiveDataRegistration and selects which dirty bit to set. Returning true makes the base
     * class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelShowNameTooltip((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelNameInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelPasswordInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelRepeatPasswordInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            // Id 5 is the included tooltip binding; its bit 0x20 is left out of the 0x3df mask, so
            // its change alone re-reads no view-model LiveData.
            case 5 :
                return onChangeTooltipName((com.ralneria.feature.authentication.firebase.databinding.LayoutTooltipBinding) object, fieldId);
            case 6 :
                return onChangeViewModelEmailInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelNameInputError((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below reacts only to BR._all, which is what a LiveData change reports; any
     * other field id returns false and no rebind follows. The bit follows the flag map, e.g.
     * loading sets 0x1 and nameInputError sets 0x80.
     */
    private boolean onChangeViewModelLoading(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowNameTooltip(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelShowNameTooltip, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNameInput(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelNameInput, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPasswordInput(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPasswordInput, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRepeatPasswordInput(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelRepeatPasswordInput, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTooltipName(com.ralneria.feature.authentication.firebase.databinding.LayoutTooltipBinding TooltipName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEmailInput(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelEmailInput, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNameInputError(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelNameInputError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes the dirty bits and zeroes them under the lock first, so a change arriving while views
     * are being updated sets fresh bits and triggers another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelShowNameTooltipGetValue = null;
        boolean viewModelShowNameTooltipSafeUnboxViewModelShowNameTooltipGetValue = false;
        java.lang.Boolean viewModelLoadingGetValue = null;
        // Reads mViewModel once into a local so a concurrent setViewModel cannot switch models
        // halfway through this pass.
        com.ralneria.feature.authentication.firebase.presentation.signup.SignUpViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelRepeatPasswordInput = null;
        java.lang.String viewModelNameInputValue = null;
        java.lang.Boolean viewModelNameInputErrorGetValue = null;
        boolean viewModelNameInputErrorSafeUnboxViewModelNameInputErrorGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPasswordInput = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmailInput = null;
        boolean viewModelLoadingSafeUnboxViewModelLoadingGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelNameInput = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelNameInputError = null;
        java.lang.String viewModelRepeatPasswordInputValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelShowNameTooltip = null;
        java.lang.String viewModelEmailInputValue = null;
        java.lang.String viewModelPasswordInputValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoading = null;

        // 0x3df covers every bit except 0x20; each nested mask pairs one LiveData bit with 0x300
        // (model change or full invalidate). Example: if only emailInput changed, dirtyFlags is
        // 0x40, so only the 0x340 read here and the 0x340 setText below run; after setViewModel
        // (0x100) all seven reads run.
        if ((dirtyFlags & 0x3dfL) != 0) {


            if ((dirtyFlags & 0x301L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    // Points observation id 0 at the current LiveData and drops the previous one;
                    // a null model passes null, which only removes the observer.
                    updateLiveDataRegistration(0, viewModelLoading);


                    // A missing LiveData or a null value ends as false after safeUnbox, so the
                    // view always gets a defined boolean.
                    if (viewModelLoading != null) {
                        // read viewModel.loading.getValue()
                        viewModelLoadingGetValue = viewModelLoading.getValue();
                    }


                    // read safeUnbox(viewModel.loading.getValue())
                    viewModelLoadingSafeUnboxViewModelLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGetValue);
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showNameTooltip
                        viewModelShowNameTooltip = viewModel.getShowNameTooltip();
                    }
                    updateLiveDataRegistration(1, viewModelShowNameTooltip);


                    if (viewModelShowNameTooltip != null) {
                        // read viewModel.showNameTooltip.getValue()
                        viewModelShowNameTooltipGetValue = viewModelShowNameTooltip.getValue();
                    }


                    // read safeUnbox(viewModel.showNameTooltip.getValue())
                    viewModelShowNameTooltipSafeUnboxViewModelShowNameTooltipGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowNameTooltipGetValue);
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.nameInput
                        viewModelNameInput = viewModel.getNameInput();
                    }
                    updateLiveDataRegistration(2, viewModelNameInput);


                    if (viewModelNameInput != null) {
                        // read viewModel.nameInput.getValue()
                        viewModelNameInputValue = viewModelNameInput.getValue();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.passwordInput
                        viewModelPasswordInput = viewModel.getPasswordInput();
                    }
                    updateLiveDataRegistration(3, viewModelPasswordInput);


                    if (viewModelPasswordInput != null) {
                        // read viewModel.passwordInput.getValue()
                        viewModelPasswordInputValue = viewModelPasswordInput.getValue();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.repeatPasswordInput
                        viewModelRepeatPasswordInput = viewModel.getRepeatPasswordInput();
                    }
                    updateLiveDataRegistration(4, viewModelRepeatPasswordInput);


                    if (viewModelRepeatPasswordInput != null) {
                        // read viewModel.repeatPasswordInput.getValue()
                        viewModelRepeatPasswordInputValue = viewModelRepeatPasswordInput.getValue();
                    }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.emailInput
                        viewModelEmailInput = viewModel.getEmailInput();
                    }
                    updateLiveDataRegistration(6, viewModelEmailInput);


                    if (viewModelEmailInput != null) {
                        // read viewModel.emailInput.getValue()
                        viewModelEmailInputValue = viewModelEmailInput.getValue();
                    }
            }
            if ((dirtyFlags & 0x380L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.nameInputError
                        viewModelNameInputError = viewModel.getNameInputError();
                    }
                    updateLiveDataRegistration(7, viewModelNameInputError);


                    if (viewModelNameInputError != null) {
                        // read viewModel.nameInputError.getValue()
                        viewModelNameInputErrorGetValue = viewModelNameInputError.getValue();
                    }


                    // read safeUnbox(viewModel.nameInputError.getValue())
                    viewModelNameInputErrorSafeUnboxViewModelNameInputErrorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNameInputErrorGetValue);
            }
        }
        // Runs only on full invalidation: the listeners, text watchers and tooltip message don't
        // depend on which model is set, because the handlers read mViewModel when they fire.
        if ((dirtyFlags & 0x200L) != 0) {

            this.buttonBack.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputEmailandroidTextAttrChanged);
            // mCallback2 goes to the name layout's adapter; when invoked it calls
            // onNameTooltipRequested on the current model.
            com.ralneria.feature.authentication.firebase.utils.TextViewBindingAdapterKt.onEndIconCheckListener(this.inputLayoutName, mCallback2);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputRepeatPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputRepeatPasswordandroidTextAttrChanged);


            // The tooltip text is a fixed string resource, so it is set only when everything is
            // invalidated.
            this.tooltipName.setMessage(getRoot().getResources().getString(R.string.help_name_privacy));
        }
        // Each write below uses the same mask as its read above, so a view is touched only when
        // its own source or the model changed. setText skips text equal to the current content,
        // which stops the inverse watcher from looping.
        if ((dirtyFlags & 0x340L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputEmail, viewModelEmailInputValue);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // A null nameInputError becomes false here, turning the error area off.
            this.inputLayoutName.setErrorEnabled(viewModelNameInputErrorSafeUnboxViewModelNameInputErrorGetValue);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            // The end-icon state receives the boxed value, which can be null, while the tooltip
            // visibility on the next line gets false for null.
            com.ralneria.feature.authentication.firebase.utils.TextViewBindingAdapterKt.setEndIconActivated(this.inputLayoutName, viewModelShowNameTooltipGetValue);
            com.ralneria.feature.authentication.firebase.utils.ViewViewBindingAdapterKt.setIsVisibleOrGone(this.tooltipName.getRoot(), viewModelShowNameTooltipSafeUnboxViewModelShowNameTooltipGetValue);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputName, viewModelNameInputValue);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputPassword, viewModelPasswordInputValue);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputRepeatPassword, viewModelRepeatPasswordInputValue);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // loadingLayout visibility follows loading, with a null LiveData or value treated as
            // false.
            com.ralneria.feature.authentication.firebase.utils.ViewViewBindingAdapterKt.setIsVisibleOrGone(this.loadingLayout, viewModelLoadingSafeUnboxViewModelLoadingGetValue);
        }
        // Runs the included tooltip binding's pending changes, including a message set above, in
        // this same pass.
        executeBindingsOn(tooltipName);
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.ralneria.feature.authentication.firebase.presentation.signup.SignUpViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // mViewModel is read once into a local; with no model set the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onBackRequested();
        }
    }
    /**
     * Same null rule as the click handler; returns null in place of a Unit value.
     */
    public final kotlin.Unit _internalCallbackInvoke(int sourceId ) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.ralneria.feature.authentication.firebase.presentation.signup.SignUpViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onNameTooltipRequested();
        }
        return null;
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener inputEmailandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // When the email field's text changes, the current text is copied into
        // viewModel.emailInput; nothing happens if no model or no LiveData is present. setValue
        // must run on the main thread, where text-change events are delivered.
        @Override
        public void onChange() {
            // Inverse of viewModel.emailInput.getValue()
            //         is viewModel.emailInput.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputEmail);
            // localize variables for thread safety
            // viewModel.emailInput
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmailInput = null;
            // viewModel
            com.ralneria.feature.authentication.firebase.presentation.signup.SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.emailInput != null
            boolean viewModelEmailInputJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelEmailInput = viewModel.getEmailInput();

                viewModelEmailInputJavaLangObjectNull = (viewModelEmailInput) != (null);
                if (viewModelEmailInputJavaLangObjectNull) {




                    // This setValue fires observation id 6, so a later executeBindings calls
                    // setText with the same text, which it skips as unchanged.
                    viewModelEmailInput.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * Same write-back for the name field into viewModel.nameInput, echoed through observation id
     * 2.
     */
    private androidx.databinding.InverseBindingListener inputNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.nameInput.getValue()
            //         is viewModel.nameInput.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputName);
            // localize variables for thread safety
            // viewModel
            com.ralneria.feature.authentication.firebase.presentation.signup.SignUpViewModel viewModel = mViewModel;
            // viewModel.nameInput
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelNameInput = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.nameInput != null
            boolean viewModelNameInputJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelNameInput = viewModel.getNameInput();

                viewModelNameInputJavaLangObjectNull = (viewModelNameInput) != (null);
                if (viewModelNameInputJavaLangObjectNull) {




                    viewModelNameInput.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * Same write-back for the password field into viewModel.passwordInput, echoed through
     * observation id 3.
     */
    private androidx.databinding.InverseBindingListener inputPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.passwordInput.getValue()
            //         is viewModel.passwordInput.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputPassword);
            // localize variables for thread safety
            // viewModel.passwordInput
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPasswordInput = null;
            // viewModel
            com.ralneria.feature.authentication.firebase.presentation.signup.SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.passwordInput != null
            boolean viewModelPasswordInputJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelPasswordInput = viewModel.getPasswordInput();

                viewModelPasswordInputJavaLangObjectNull = (viewModelPasswordInput) != (null);
                if (viewModelPasswordInputJavaLangObjectNull) {




                    viewModelPasswordInput.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * Same write-back for the repeat-password field into viewModel.repeatPasswordInput, echoed
     * through observation id 4.
     */
    private androidx.databinding.InverseBindingListener inputRepeatPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.repeatPasswordInput.getValue()
            //         is viewModel.repeatPasswordInput.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputRepeatPassword);
            // localize variables for thread safety
            // viewModel
            com.ralneria.feature.authentication.firebase.presentation.signup.SignUpViewModel viewModel = mViewModel;
            // viewModel.repeatPasswordInput
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelRepeatPasswordInput = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.repeatPasswordInput != null
            boolean viewModelRepeatPasswordInputJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelRepeatPasswordInput = viewModel.getRepeatPasswordInput();

                viewModelRepeatPasswordInputJavaLangObjectNull = (viewModelRepeatPasswordInput) != (null);
                if (viewModelRepeatPasswordInputJavaLangObjectNull) {




                    viewModelRepeatPasswordInput.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loading
        flag 1 (0x2L): viewModel.showNameTooltip
        flag 2 (0x4L): viewModel.nameInput
        flag 3 (0x8L): viewModel.passwordInput
        flag 4 (0x10L): viewModel.repeatPasswordInput
        flag 5 (0x20L): tooltipName
        flag 6 (0x40L): viewModel.emailInput
        flag 7 (0x80L): viewModel.nameInputError
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): null
    flag mapping end*/
}
