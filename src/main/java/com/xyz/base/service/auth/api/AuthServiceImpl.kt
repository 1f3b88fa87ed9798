/*
 * Adapts each AuthService call to AuthServiceInner by wrapping its arguments in a request body and
 * returning the inner call's Flowable. The login-type calls forward the product code, sub product
 * and location. login2, signInV2 and signInV3 fill a missing country or city from the locate
 * service's IP info. stbLogin also enriches its result: when the server returns valid days but no
 * product models, it queries the product service for each product code and builds the models. If
 * any of those queries fails, it builds them from the valid days alone.
 */
package com.xyz.base.service.auth.api

import android.content.Context
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.auth.bean.HelpConfig
import com.xyz.base.service.auth.bean.LoginResultBean
import com.xyz.base.service.auth.bean.RegResultBean
import com.xyz.base.service.auth.bean.StbRegResultBean
import com.xyz.base.service.locate.api.getIpInfo
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.SvcSecEncryptRequestBody
import com.xyz.base.utils.L
import io.reactivex.Flowable

class AuthServiceImpl(private val authServiceInner: AuthServiceInner) : AuthService {
    /**
     * Country and city are forwarded exactly as given, so a null stays null; unlike login2, there
     * is no IP lookup here.
     */
    override fun login(productCode: String, subProductCode: String, country: String?, city: String?): Flowable<RESULT<LoginResultBean>> {
        return authServiceInner.login(
            LoginRequestBody(productCode),
            sub = subProductCode,
            country = country,
            city = city
        )
    }

    /**
     * Each null country or city is replaced by getIpInfo's countryCode or city, and stays null if
     * getIpInfo returns null. The lookup runs while the arguments are evaluated, before the
     * Flowable is returned.
     */
    override fun login2(productCode: String, subProductCode: String, country: String?, city: String?): Flowable<RESULT<LoginResultBean>> {
        return authServiceInner.login2(
            LoginRequestBody(productCode),
            sub = subProductCode,
            country = country ?: getIpInfo(ServiceProvider.getLocateService())?.countryCode,
            city = city ?: getIpInfo(ServiceProvider.getLocateService())?.city
        )
    }

    override fun signInV2(productCode: String, subProductCode: String, country: String?, city: String?): Flowable<RESULT<LoginResultBean>> {
        return authServiceInner.signInV2(
            LoginRequestBody(productCode),
            sub = subProductCode,
            country = country ?: getIpInfo(ServiceProvider.getLocateService())?.countryCode,
            city = city ?: getIpInfo(ServiceProvider.getLocateService())?.city
        )
    }

    override fun signInV3(context: Context, action: LoginRequestBodyV3.Action, productCode: String, fg: LoginRequestBodyV3.Fg, timeSeq: Sequence<Long>, country: String?, city: String?, tag: String?): Flowable<RESULT<LoginResultBean>> {
        // The V3 body is assembled from the context, action, flag and time sequence; tag is
        // forwarded unchanged.
        val requestBody = LoginRequestBodyV3(context, action, productCode, fg, timeSeq)
        return authServiceInner.signInV3(
            requestBody,
            country = country ?: getIpInfo(ServiceProvider.getLocateService())?.countryCode,
            city = city ?: getIpInfo(ServiceProvider.getLocateService())?.city,
            tag = tag
        )
    }

    override fun register(authCode: String): Flowable<RESULT<RegResultBean>> {
        return authServiceInner.register(RegisterRequestBody(authCode = authCode))
    }

    override fun helpConfig(queryCode: String, productCode: String): Flowable<RESULT<List<HelpConfig>>> {
        // The query code and product code are sent as the "code" and "product" entries of the
        // request body.
        return authServiceInner.helpConfig(SvcSecEncryptRequestBody("code" to queryCode, "product" to productCode))
    }

    override fun stbLogin(
        productCode: String,
        subProductCode: String,
        country: String?,
        city: String?
    ): Flowable<RESULT<LoginResultBean>> {
        // Product models are only derived here when the result has non-empty validDays and null or
        // empty productModels; otherwise the login result is emitted as received.
        return authServiceInner.stbLogin(
            requestBody = LoginRequestBody(productCode),
            sub = subProductCode,
            country = country,
            city = city
        ).flatMap { resultA ->
            val validDaysString = resultA.result?.validDays
            // Fill in product models from the product service when the login result only carries valid days
            if (!validDaysString.isNullOrEmpty() && resultA.result?.productModels.isNullOrEmpty()){
                // Emits one (validDays entry, product) pair per entry; toList waits for all of
                // them. Because flatMap may interleave, productModels can come out in a different
                // order than validDays.
                Flowable.fromIterable(validDaysString).flatMap { validDaysBean ->
                    ServiceProvider.getProductService().getProducts(productKey = validDaysBean.productCode)
                        .map {
                            // first() throws when getProducts returns an empty list, which, like
                            // any request failure, sends the whole enrichment to onErrorReturn.
                            validDaysBean to it.result.first()
                        }
                }
                    .toList().toFlowable()
                    .map { pairList ->
                        resultA.result?.productModels = pairList.map { (validDaysBean, productBean) ->
                            LoginResultBean.ProductModelsBean().apply {
                                this.validDays = validDaysBean.validDays
                                this.extData = productBean.extendData
                                this.modelName = productBean.productName
                                this.modelTitle = productBean.productName
                                this.productCode = validDaysBean.productCode
                                modeLogo = productBean.imgUrl
                                modeBgImg = productBean.bgImg
                            }
                        }
                        resultA
                    }
                    .onErrorReturn {
                        // Any failure replaces the enrichment with models built from validDays
                        // only. Product code serves as name and title, and empty strings fill the
                        // image and extra data, so the login result is still emitted rather than
                        // the error.
                        L.w(it.stackTraceToString())
                        resultA.result?.productModels = resultA.result?.validDays?.map {
                            LoginResultBean.ProductModelsBean().apply {
                                this.validDays = it.validDays
                                this.extData = ""
                                this.modelName = it.productCode
                                this.modelTitle = it.productCode
                                this.productCode = it.productCode
                                this.modeLogo = ""
                                this.modeBgImg = ""
                            }
                        }
                        resultA
                    }
            }else{
                // Results that already carry product models, or have no valid days, pass through
                // unchanged.
                Flowable.just(resultA)
            }
        }
    }

    override fun stbTestLogin(productCode: String): Flowable<RESULT<LoginResultBean>> {
        return authServiceInner.stbTestLogin(LoginRequestBody(productCode))
    }

    override fun stbRegister(authCode: String, userType: Int): Flowable<RESULT<StbRegResultBean>> {
        // The auth code travels under "auCode" and the user type as an Int under "userType".
        return authServiceInner.stbRegister(
            SvcSecEncryptRequestBody(
                "auCode" to authCode,
                "userType" to userType
            )
        )
    }

    override fun stbRebind(passwordOrAuthCode: String): Flowable<RESULT<StbRegResultBean>> {
        // The single argument, whether password or auth code, is sent under the "pwd" key.
        return authServiceInner.stbRebind(
            SvcSecEncryptRequestBody(
                "pwd" to passwordOrAuthCode
            )
        )
    }

    override fun stbTrial(): Flowable<RESULT<StbRegResultBean>> {
        return authServiceInner.stbTrial(StbTrialRequestBody())
    }

    override fun online(): Flowable<RESULT<Any>> {
        return authServiceInner.online(SvcSecEncryptRequestBody())
    }

    override fun releaseCN(ip: String, country: String, vpn: Boolean): Flowable<RESULT<Any>> {
        // The IP, country and VPN flag go in the body, and the three remaining inner parameters
        // are passed as empty strings.
        return authServiceInner.releaseCN(
            SvcSecEncryptRequestBody(
                "ip" to ip,
                "country" to country,
                "vpn" to vpn
            ),
            "",
            "",
            ""
        )
    }
}
