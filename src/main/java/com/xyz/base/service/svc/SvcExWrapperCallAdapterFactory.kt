/*
 * Adapts Retrofit service methods through the RxJava2 adapter, then wraps the result so failures
 * surface as BadRequestException carrying the method's RequestConfig buzCodeType. get() lets an
 * RxJava2 factory resolve the return type and hands its adapter and the annotation to Wrapper.
 * Wrapper.adapt converts errors on Observable, Flowable, Single, Maybe and Completable results,
 * and seeds ServerTimeHolder from a RESULT payload while it holds no time. A plain Call result is
 * wrapped in CallWrapper, which converts execute exceptions and enqueue failures the same way.
 */
package com.xyz.base.service.svc

import android.content.Context

import com.xyz.base.service.auth.api.ServerTimeHolder
import com.xyz.base.utils.L

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Type
import java.util.concurrent.Executors

import okhttp3.Request

import okio.Timeout

import org.reactivestreams.Publisher

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class SvcExWrapperCallAdapterFactory(val context: Context) : CallAdapter.Factory() {

	/**
	 * Adapted streams subscribe on a scheduler backed by a cached thread pool, which reuses idle
	 * threads and creates new ones when all are busy.
	 */
	private val mRxJava2CallAdapterFactory: RxJava2CallAdapterFactory =
		RxJava2CallAdapterFactory.createWithScheduler(
			Schedulers.from(
				Executors.newCachedThreadPool()
			)
		)

	@Suppress("UNCHECKED_CAST")
	override fun get(
		returnType: Type,
		annotations: Array<Annotation>,
		retrofit: Retrofit
	): CallAdapter<Any, Any>? {
		// Returning null when the RxJava2 factory rejects the return type lets Retrofit try the
		// next registered factory.
		val callAdapter = mRxJava2CallAdapterFactory[returnType, annotations, retrofit]
			?: return null

		L.i("annotations ${annotations.joinToString { it.toString() }}")
		// Takes the first RequestConfig annotation; without one, buzCodeType reaches
		// BadRequestException as null.
		val requestConfigAnnotation =
			annotations.find { it -> it is RequestConfig } as? RequestConfig

		return Wrapper(callAdapter as CallAdapter<Any, Any>, requestConfigAnnotation)
	}

	/**
	 * Treating the delegate adapter as Any-typed lets a single adapt() branch on the runtime class
	 * of whatever the delegate returns.
	 */
	@Suppress("UNCHECKED_CAST")
	inner class Wrapper(
		private val realCallAdapter: CallAdapter<Any, Any>,
		val requestConfig: RequestConfig? = null
	): CallAdapter<Any, Any> {

		override fun responseType(): Type {
			return realCallAdapter.responseType()
		}

		// Wraps every error into BadRequestException and records the server time
		// from the first RESULT received when none is known yet.
		override fun adapt(call: Call<Any>): Any {

			L.i("requestConfig?.buzCodeType ${requestConfig?.buzCodeType}")
			// The server time is only written while getServerTimeMillis() is null, so this adapter
			// never overwrites a time that is already set.
			return when (val result = realCallAdapter.adapt(call)) {
				is Observable<*> -> (result as Observable<Any>)
					.onErrorResumeNext(Function<Throwable, ObservableSource<Any>> { throwable ->
						Observable.error(
							BadRequestException(
								context,
								requestConfig?.buzCodeType,
								throwable
							)
						)
					})
					.doOnNext { r ->
						if (r is RESULT<*> && ServerTimeHolder.getServerTimeMillis() == null) {
							ServerTimeHolder.updateServerTime(r.longTime)
						}
					}
				is Flowable<*> -> (result as Flowable<Any>)
					.onErrorResumeNext(Function<Throwable, Publisher<Any>> { throwable ->
						Flowable.error<Any>(
							BadRequestException(
								context,
								requestConfig?.buzCodeType,
								throwable
							)
						)
					})
					.doOnNext { r ->
						if (r is RESULT<*> && ServerTimeHolder.getServerTimeMillis() == null) {
							ServerTimeHolder.updateServerTime(r.longTime)
						}
					}
				is Single<*> -> (result as Single<Any>)
					.onErrorResumeNext { throwable ->
						Single.error<Any>(
							BadRequestException(
								context,
								requestConfig?.buzCodeType,
								throwable
							)
						)
					}
					.doOnSuccess { r ->
						if (r is RESULT<*> && ServerTimeHolder.getServerTimeMillis() == null) {
							ServerTimeHolder.updateServerTime(r.longTime)
						}
					}
				is Maybe<*> -> (result as Maybe<Any>)
					.onErrorResumeNext(Function<Throwable, MaybeSource<Any>> { throwable ->
						Maybe.error<Any>(
							BadRequestException(
								context,
								requestConfig?.buzCodeType,
								throwable
							)
						)
					})
					.doOnSuccess { r ->
						if (r is RESULT<*> && ServerTimeHolder.getServerTimeMillis() == null) {
							ServerTimeHolder.updateServerTime(r.longTime)
						}
					}
				is Completable -> result
					.onErrorResumeNext { throwable ->
						Completable.error(BadRequestException(
							context,
							requestConfig?.buzCodeType,
							throwable
						))
					}
				is Call<*> -> {
					CallWrapper(result as Call<Any>, context, requestConfig)
				}
				else -> result as Any
			}
		}
	}

	private class CallWrapper<T>(
		val call: Call<T>,
		val context: Context,
		val requestConfig: RequestConfig?
	) : Call<T> {

		override fun execute(): Response<T> {
			try {
				// Any Throwable from the delegate, such as an IOException or a runtime exception,
				// is rethrown as BadRequestException with the original passed along.
				return call.execute()
			} catch (t: Throwable) {
				throw BadRequestException(
					context,
					requestConfig?.buzCodeType,
					t
				)
			}
		}

		override fun enqueue(callback: Callback<T>) {
			// Routes results through CallbackWrapper so asynchronous failures are converted the
			// same way execute() converts exceptions.
			call.enqueue(CallbackWrapper(callback))
		}

		override fun cancel() {
			call.cancel()
		}

		override fun clone(): Call<T> {
			return call.clone()
		}

		override fun isCanceled(): Boolean {
			return call.isCanceled
		}

		override fun isExecuted(): Boolean {
			return call.isExecuted
		}

		override fun request(): Request {
			return call.request()
		}

		override fun timeout(): Timeout {
			return call.timeout()
		}

		private inner class CallbackWrapper(val callback: Callback<T>) : Callback<T> {

			override fun onFailure(call: Call<T>, t: Throwable) {
				callback.onFailure(call, BadRequestException(
					context,
					requestConfig?.buzCodeType,
					t
				))
			}

			/**
			 * Any HTTP response, including a non-2xx status, reaches the callback unchanged; only
			 * onFailure errors are converted.
			 */
			override fun onResponse(call: Call<T>, response: Response<T>) {
				callback.onResponse(call, response)
			}
		}
	}
}
