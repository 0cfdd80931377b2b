/*
 * Exposes the view's code highlighting and click listener as data-binding attributes that forward
 * to its methods.
 */
@file:JvmName("InputCodeViewKt")

package com.ralneria.feature.authentication.firebase.ui

import androidx.databinding.BindingAdapter

@BindingAdapter("inputCodeView:setCurrentCodeTint")
fun InputCodeView.setCurrentCodeTint(currentCode: List<Int>?) = setCurrentInputCode(currentCode)

/**
 * The member setOnItemClickListener takes precedence over this extension, so the call forwards
 * rather than recursing.
 */
@BindingAdapter("inputCodeView:setOnItemClickListener")
fun InputCodeView.setOnItemClickListener(listener: InputCodeView.OnInputCodeViewClickListener) = setOnItemClickListener(listener)
