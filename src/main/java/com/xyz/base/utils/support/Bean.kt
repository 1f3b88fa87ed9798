/*
 * Marker type for objects that can be serialized through Java serialization.
 */
package com.xyz.base.utils.support

import java.io.Serializable

interface Bean : Serializable
