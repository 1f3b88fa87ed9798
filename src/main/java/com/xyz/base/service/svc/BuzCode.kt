/*
 * Holds business codes as string constants on a singleton object, each a two-letter group prefix
 * plus a two-digit number, such as KT02 or VO32. Being const values, they are inlined at each use
 * site at compile time. The reflective main walks the object's fields and prints each value with a
 * label. The label comes from the nested Desc annotation when a field carries it, and from the
 * field's own name otherwise. Desc keeps runtime retention so that this reflective lookup can see
 * it.
 */
package com.xyz.base.service.svc

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.jvm.JvmStatic

/**
 * 业务码
 */
object BuzCode {

    /**
     * 获取指定分类栏目
     */
    const val COLUMNS = "KT02"

    /**
     * ktv上获取频道列表
     */
    const val CHANNEL = "KT03"

    /**
     * 查询歌曲列表
     */
    const val SONG_LIST = "KT04"

    /**
     * 查询歌星列表
     */
    const val SINGER_LIST = "KT05"

    /**
     * 查询点歌专辑列表
     */
    const val SUBJECT_LIST = "KT06"

    /**
     * 查询专辑信息
     */
    const val SUBJECT_INFO = "KT07"

    /**
     * 查询单曲信息
     */
    const val SONG_INFO = "KT08"

    /**
     * 查询推荐点歌列表
     */
    const val RECOMMEND_SONG_LIST = "KT09"

    /**
     * 查询推荐点歌歌星
     */
    const val RECOMMEND_SINGER_LIST = "KT10"
    /**
     * 设备登陆
     */
    const val DEVICE_LOGIN = "DE00"

    /**
     * 使用订单id获取鉴权状态
     */
    const val GET_AUTH_PACKAGES = "DE01"

    /**
     * 使用订单code获取鉴权状态
     */
    const val GET_AUTH_CR_PACKAGES = "DE02"

    /**
     * 获取第三方真实鉴权状态(blbs)
     */
    const val GET_REAL_AUTH_PACKAGES = "DE03"



    /**
     * 未知
     */
    @Desc("未知")
    const val UNKNOWN = "UN00"
    /**
     * 获取应用分类列表
     */
    const val GET_CATEGORY_LIST = "AP00"

    /**
     * 获取应用列表
     */
    const val GET_APP_LIST = "AP01"
    /**
     * 获取应用列表
     */
    const val GET_APP_LIST_2 = "AP08"
    /**
     * 获取应用列表 -根据 bundle id 列表
     */
    const val GET_APP_LIST_BY_BUNDLE_ID_2 = "AP07"

    /**
     * 获取应用分类标签列表
     */
    const val GET_APP_TAG_LIST = "AP02"

    /**
     * 获取应用列表 -根据 bundle id 列表
     */
    const val GET_APP_LIST_BY_BUNDLE_ID = "AP03"

    /**
     * 获取焦点图列表
     */
    const val GET_FOCUS_LIST = "AP04"

    /**
     * 上报下载量
     */
    const val REPORT_DOWNLOAD = "AP05"

    /**
     * OTA开关接口
     */
    const val GET_APP_CONTROL = "AP06"


    /**
     * 设备注册
     */
    const val REGISTER = "AU00"
    /**
     * 设备登陆接口
     */
    const val LOGIN = "AU01"
    /**
     * helpConfig
     */
    const val HELP_CONFIG = "AU02"
    /**
     * 通过STBcode 登陆
     */
    const val STB_LOGIN = "AU03"
    /**
     * 通过STBcode '测试渠道‘ 登陆
     */
    const val STB_TEST_LOGIN = "AU04"
    /**
     * stb 注册
     */
    const val STB_REGISTER = "AU05"
    /**
     * stb 重新绑定
     */
    const val STB_REBIND = "AU06"
    /**
     * stb 试用
     */
    const val STB_TRIAL = "AU07"
    /**
     * 获取在线设备
     */
    const val ONLINE = "AU08"

    /**
     * 获取IP信息
     */
    const val GET_IP_INFO = "LO00"

    /**
     * 获取跳转组件链接接口
     */
    const val GET_URL = "LI03"
    /**
     * 获取频道分类集合
     */
    const val GET_CHANNEL_CATEGORY = "LI00"

    /**
     * 获取点播频道列表
     */
    const val GET_CHANNEL_LIST = "LI01"

    /**
     * 获取 EPG
     */
    const val GET_EPG = "LI02"
    /**
     * 直播推荐
     */
    const val DISPATCH = "LI04"
    /**
     * 获取直播链接
     */
    const val DISPATCH2 = "LI05"

    const val SCREEN = "LI06"

    /**
     * 获取直播台当前播放节目和下一个节目
     */
    const val GET_VLIVE_PLAYING = "LI07"

    /**
     * 获取直播台列表
     */
    const val GET_VLIVE_KINDS = "LI08"

    /**
     * 根据直播台获取频道列表
     */
    const val GET_VLIVE_CHANNEL = "LI09"

    /**
     * 获取直播台所有节目
     */
    const val GET_VLIVE_ALL_PROGRAM = "LI10"

    /**
     * 获取第一页专题数据
     */
    const val GET_SUBJECT = "VO00"
    /**
     * 获取单频道详情
     */
    const val GET_CHANNEL_CONTENT = "VO01"
    /**
     * 获取单频道详情 - 使用缓存
     */
    const val GET_CHANNEL_CONTENT_CACHE_3600S = "VO02"
    /**
     * 获取单频道详情 - 使用缓存
     */
    const val GET_CHANNEL_CONTENT_CACHE_ONLY = "VO03"
    /**
     * 获取单频道详情 - 远程数据
     */
    const val GET_CHANNEL_CONTENT_REMOTE_ONLY = "VO04"
    /**
     * 获取所有频道推荐
     */
    const val GET_CHANNELS = "VO05"
    /**
     * 获取所有频道推荐 - 缓存600s
     */
    const val GET_CHANNELS_CACHE_600S = "VO06"
    /**
     * 获取所有频道推荐 - 使用缓存
     */
    const val GET_CHANNELS_CACHE_ONLY = "VO07"

    /**
     * 获取所有频道推荐 - 远程数据
     */
    const val GET_CHANNELS_REMOTE_ONLY = "VO08"
    /**
     * 获取频道内容
     */
    const val GET_COLUMN_CONTENT = "VO09"
    /**
     * 获取频道内容 - 使用缓存
     */
    const val GET_COLUMN_CONTENT_CACHE_ONLY = "VO10"
    /**
     * 获取频道内容 - 远程数据
     */
    const val GET_COLUMN_CONTENT_REMOTE_ONLY = "VO11"

    /**
     * 获取所有分组栏目
     */
    const val GET_ALL_CHANNELS = "VO12"
    /**
     * 获取专辑详情
     */
    const val GET_ALBUM_DETAIL = "VO13"

    /**
     * 获取专辑详情2
     */
    const val GET_ALBUM_DETAIL2 = "VO14"
    /**
     * 獲取臨近相關視頻
     */
    const val GET_RECOMMENDATION = "VO15"
    /**
     * 搜索節目
     */
    const val GET_SEARCH = "VO16"
    /**
     * 搜索节目（用于电视）(只支持独立盒子)
     */
    const val GET_SEARCH2 = "VO17"
    /**
     * 获取字幕列表
     */
    const val GET_SUBTITLES = "VO18"

    /**
     * 下载字幕
     */
    const val DOWNLOAD_SUBTITLE = "VO19"

    /**
     * 单个专题频道获取所有子列表
     */
    const val GET_FILTER = "VO20"

    /**
     * 单个专题频道获取所有子列表
     */
    const val GET_FILTER_V2 = "VO21"

    /**
     * 獲取臨近相關視頻
     */
    const val GET_RECOMMENDATION_V2 = "VO22"
    /**
     * 搜索节目v2（用于电视）
     */
    const val GET_SEARCH_V2 = "VO23"
    /**
     * 获取第一页专题数据
     */
    const val GET_SUBJECT_M = "VO24"

    /**
     * 获取单频道详情
     */
    const val GET_CHANNEL_CONTENT_M = "VO25"

    /**
     * 获取所有频道推荐
     */
    const val GET_CHANNELS_M = "VO26"

    /**
     * 获取频道内容
     */
    const val GET_COLUMN_CONTENT_M = "VO27"
    /**
     * 获取专辑详情
     */
    const val GET_ALBUM_DETAIL_M = "VO28"

    /**
     * 獲取臨近相關視頻
     */
    const val GET_RECOMMENDATION_M = "VO29"

    /**
     * 搜索节目 独立机顶盒 （用于电视）
     */
    const val GET_SEARCH_M = "VO30"
    /**
     * 获取字幕列表
     */
    const val GET_SUBTITLES_M = "VO31"

    /**
     * 获取单栏目详情
     */
    const val GET_COLUMN_DETAIL = "VO32"

    /**
     * 获取手机直播源（手机端）
     */
    const val GET_MOBILE_LIVE_DATA = "MO00"
    /**
     * 获取手机直播源2（手机端）
     */
    const val GET_MOBILE_LIVE_DATA2 = "MO01"
    /**
     * 获取手机回播源（手机端）
     */
    const val GET_MOBILE_VOD_URL = "MO02"

    /**
     * 获取播放列表
     */
    const val GET_PLIST = "MO03"
    /**
     * 手机分类（手机端）
     */
    const val GET_MOBILE_CHANNEL_CATEGORY = "MO04"
    /**
     *  mobile 注册
     */
    const val M_REGISTER = "MO05"

    /**
     * mobile 注册2 - 通过电话号码
     */
    const val M_REGISTER2 = "MO06"
    /**
     *  mobile 登录
     */
    const val M_LOGIN = "MO07"
    /**
     *  mobile 登录2 - 通过电话号码
     */
    const val M_LOGIN2 = "MO08"
    /**
     *  鉴权
     */
    const val M_AUTH = "MO09"
    /**
     *  找回密码
     */
    const val M_RETRIEVE_PWD = "MO10"
    /**
     * 试用接口
     */
    const val M_PROBATION_AUTH = "MO11"
    /**
     *  mobile 我的包月
     */
    const val MY_PACKAGE = "MO12"

    /**
     * 绑定接口
     */
    const val M_BIND = "MO13"
    /**
     *  mobile 重新绑定
     */
    const val M_REBIND = "MO14"
    /**
     *  mobile 解绑
     */
    const val M_UNBIND = "MO15"

    /**
     * 解绑盒子
     */
    const val UNBIND = "MO16"


    /**
     * 获取应用更新信息
     */
    const val UPDATE_CHECK = "OT00"

    /**
     * 获取应用更新信息2
     */
    const val UPDATE_CHECK2 = "OT01"
    /**
     * 获取所有产品列表
     */
    const val GET_PRODUCTS = "PR00"

    /**
     * 根据产品获取栏目
     */
    const val GET_PRODUCT_COLUMNS = "PR01"

    /**
     * 根据产品获取栏目 - 使用缓存
     */
    const val GET_PRODUCT_COLUMNS_CACHE600S = "PR02"

    /**
     * 获取产品包关联参数列表
     */
    const val GET_PRODUCT_PARAM_LIST = "PR03"
    /**
     * 获取所有产品列表
     */
    const val GET_PRODUCTS_CACHE600S = "PR04"

    /**
     * 根据产品获取栏目 - 远程数据
     */
    const val GET_PRODUCT_COLUMNS_REMOTE_ONLY = "PR05"

    /**
     * 根据产品获取栏目 - 使用缓存
     */
    const val GET_PRODUCT_COLUMNS_CACHE_ONLY = "PR06"

    /**
     * 用户日志上传
     */
    const val UPLOAD_DATA = "RE00"
    /**
     *心跳相关
     */
    const val HEARD_BEAT = "RE01"

    //==========================================
    /**
     * 歌曲识别
     */
    const val RECOGNIZE = "SP00"
    /**
     * 配置相关
     */
    const val CONFIGURATION = "KT00"

    /**
     * 获取歌曲分类
     */
    const val GET_KTV_TAGS_LIST = "KT01"

    //=============================begin rtk 版本 ===================================
    /**
     * 获取 模版版本
     */
    const val GET_TEMPLATE_VERSION = "TE00"

    /**
     * 获取模版配置项
     */
    const val GET_TEMPLATE_TAB = "TE01"

    /**
     * 获取模版单元配置项
     */
    const val GET_TAB_CELL = "TE02"

    /**
     * 获取模版 ext
     */
    const val GET_TEMPLATE_EXT = "TE03"
    /**
     * 后台开关获取接口
     */
    const val IS_BACKDOOR_ENABLE = "TE04"

    //=============================end rtk 版本 ===================================

    //=============================start 断点续播 声明 ===================================
    /**
     * 获取最小续播点
     */
    const val GET_RESUME_POINT_LIST = "US00"
    /**
     * 获取收藏
     */
    const val GET_BOOKMARK_LIST = "US01"
    /**
     * 获取续播点
     */
    const val GET_RESUME_POINT = "US02"
    /**
     * 添加续播点
     */
    const val PUT_RESUME_POINT = "US03"
    /**
     * 添加收藏
     */

    const val PUT_BOOKMARK = "US04"
    /**
     * 删除收藏
     */
    const val DELETE_BOOKMARK = "US05"

    /**
     * 是否已收藏
     */
    const val CHECK_BOOKMARK = "US06"

    /**
     * US07 and the following US08 extend the US series after CHECK_BOOKMARK's US06. main lists
     * this one as US07: GET_API_LIST. BuzCodeType declares an entry named GET_API_LIST, but no
     * code here maps one to the other.
     */
    const val GET_API_LIST = "US07"

    /**
     * This is the last code in the US run, and main prints it as US08: SEND_DATA. A new code only
     * needs a new const in this object, because main discovers fields by reflection rather than
     * from a hand-kept list.
     */
    const val SEND_DATA = "US08"


    /**
     * 打印所有字段的值及其描述（无 Desc 注解时使用字段名）
     */
    @JvmStatic
    fun main(args: Array<String>) {
        // declaredFields returns each field declared on the object's class. That includes every
        // const, compiled to a static field, and the singleton's own INSTANCE field, whose printed
        // value is the object itself. The JVM returns these in no guaranteed order, so printed
        // order may differ from source order.
        BuzCode::class.java.declaredFields.forEach {
            // Desc is declared with FIELD target and RUNTIME retention, so it sits on the backing
            // field and is still present at run time. If either setting were missing, this filter
            // would find nothing and every line would fall back to the field name.
            val annotations: List<Annotation> = it.annotations.filter { a -> a is Desc }
            // firstOrNull yields null for each field without @Desc, and the nullable cast lets
            // that null through. In this object only UNKNOWN carries @Desc, so only its lookup
            // returns an annotation here.
            val desc: Desc? = annotations.firstOrNull() as Desc?
            val value = desc?.desc ?: it.name
            // Field.get ignores its receiver for static fields, so passing this works for the
            // consts. Example: UNKNOWN prints "UN00: 未知" from its annotation, while COLUMNS, which
            // has none, falls back to its name and prints "KT02: COLUMNS".
            println("${it.get(this)}: $value")
        }

    }

    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD)
    annotation class Desc(val desc: String = "")
}
