package com.ralneria.feature.authentication.firebase.model

import java.io.Serializable

/**
 * Base class for navigation events.
 */
open class NavigationEvent : Serializable
