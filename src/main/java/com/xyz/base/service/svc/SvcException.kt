/*
 * Declares buzCode and a nullable cause for implementing exception types.
 */
package com.xyz.base.service.svc

interface SvcException {
	val buzCode: String
	val cause: Throwable?
}
