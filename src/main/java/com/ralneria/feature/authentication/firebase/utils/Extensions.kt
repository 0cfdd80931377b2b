/*
 * Validates email and password input and chains flows of Result, running the next step only on
 * success and passing failures through; transformLatest cancels an inner flow still running when a
 * newer result arrives.
 */
@file:OptIn(kotlin.experimental.ExperimentalTypeInference::class)

package com.ralneria.feature.authentication.firebase.utils

import android.util.Patterns
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

fun CharSequence?.isValidEmail(): Boolean =
    !isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun CharSequence?.isNotValidEmail(): Boolean =
    !this.isValidEmail()

/**
 * Needs at least 8 characters; whitespace-only text fails even if long enough.
 */
fun CharSequence?.isValidPassword(): Boolean =
    !isNullOrBlank() && this.length >= 8

fun CharSequence?.isNotValidPassword(): Boolean =
    !this.isValidPassword()

fun <T> Flow<Result<T>>.doWhenSuccess(@BuilderInference func: suspend (T) -> Unit): Flow<Result<T>> =
    switchMapWhenSuccess {
        func(it)
        flowOf(Result.success(it))
    }

fun <TIn, TOut> Flow<Result<TIn>>.switchMapWhenSuccess(@BuilderInference successMap: suspend (TIn) -> Flow<Result<TOut>>): Flow<Result<TOut>> =
    transformLatest { result ->
        emitAll(
            if (result.isSuccess) {
                successMap(result.getOrThrow())
            } else {
                // Rewraps the failure so its exception carries on under the new type.
                flowOf(Result.failure(result.exceptionOrNull() ?: NullPointerException()))
            }
        )
    }
