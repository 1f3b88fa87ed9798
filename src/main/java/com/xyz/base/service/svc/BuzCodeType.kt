/*
 * Enumerates business types, each paired with an Android string resource id. value holds that id
 * as an Int from the generated R class, not the text itself, so reading the text needs a Resources
 * or Context call such as getString(value). Many entry names match constants in BuzCode, but
 * nothing here links them, and some names differ; for example, ALLOCATION points at dispatch2_code
 * while BuzCode names LI05 DISPATCH2. Resource ids are assigned at build time, so a persisted
 * value may not match after a rebuild. ordinal and values() both follow declaration order.
 */
package com.xyz.base.service.svc

import com.xyz.base.service.R

/**
 *  业务类型，用于区分不同的业务
 */
enum class BuzCodeType(val value: Int) {

    /**
     * 未知
     */
    UNKNOWN(R.string.unknown_code),

    /**
     * 获取专题信息
     */
    GET_SUBJECT(R.string.get_subject_code),

    /**
     * 获取频道
     */
    GET_CHANNEL_CONTENT(R.string.get_channel_content_code),
    /**
     * 获取频道
     */
    GET_CHANNEL_CONTENT_CACHE_3600S(R.string.get_channel_content_cache_3600s_code),

    /**
     * 获取频道
     */
    GET_CHANNEL_CONTENT_CACHE_ONLY(R.string.get_channel_content_cache_only_code),
    /**
     * 获取频道
     */
    GET_CHANNEL_CONTENT_REMOTE_ONLY(R.string.get_channel_content_remote_only_code),

    /**
     * 获取单频道详情 v2
     */
    GET_CHANNEL_CONTENT_V2(R.string.get_channel_content_v2),

    /**
     * 获取频道信息
     */
    GET_CHANNELS(R.string.get_channels_code),

    /**
     * 获取频道信息
     */
    GET_CHANNELS_CACHE_600S(R.string.get_channels_cache_600s_code),

    /**
     * 获取频道信息
     */
    GET_CHANNELS_CACHE_ONLY(R.string.get_channels_cache_only_code),

    /**
     * 获取频道信息
     */
    GET_CHANNELS_REMOTE_ONLY(R.string.get_channels_remote_only_code),

    /**
     * 获取频道内容
     */
    GET_COLUMN_CONTENT(R.string.get_column_content_code),

    /**
     * 获取频道内容
     */
    GET_COLUMN_CONTENT_CACHE_ONLY(R.string.get_column_content_cache_only_code),

    /**
     * 获取频道内容
     */
    GET_COLUMN_CONTENT_REMOTE_ONLY(R.string.get_column_content_remote_only_code),

    /**
     * 获取单栏目详情
     */
    GET_COLUMN_DETAIL(R.string.get_column_detail_code),

    /**
     * 获取所有分组栏目
     */
    GET_ALL_CHANNELS(R.string.get_all_channels_code),
    /**
     * 获取专辑详情
     */
    GET_ALBUM_DETAIL(R.string.get_album_detail_code),

    /**
     * 获取专辑详情2
     */
    GET_ALBUM_DETAIL2(R.string.get_album_detail2_code),
    /**
     * 获取相关视频
     */
    GET_RECOMMENDATION(R.string.get_recommendation_code),

    /**
     * 搜索節目
     */
    GET_SEARCH(R.string.get_search_code),
    /**
     * 搜索節目
     */
    GET_SEARCH2(R.string.get_search2_code),
    /**
     * 字幕
     */
    GET_SUBTITLES(R.string.get_subtitles_code),

    /**
     * 下载字幕
     */
    DOWNLOAD_SUBTITLE(R.string.download_subtitle_code),

    /**
     * 获取筛选可列表
     */
    GET_FILTER(R.string.get_filter_code),

    /**
     * 获取筛选可列表
     */
    GET_FILTER_V2(R.string.get_filter_v2_code),

    /**
     * 获取相关视频 v2
     */
    GET_RECOMMENDATION_V2(R.string.get_recommendation_v2_code),

    /**
     * 搜索节目 v2
     */
    GET_SEARCH_V2(R.string.get_search_v2_code),

    /**
     * 获取专题列表
     */
    GET_SUBJECT_M(R.string.get_subject_m_code),

    /**
     * 获取单频道详情
     */
    GET_CHANNEL_CONTENT_M(R.string.get_channel_content_m_code),

    /**
     * 获取所有频道列表
     */
    GET_CHANNELS_M(R.string.get_channels_m_code),

    /**
     * 获取栏目内容
     */
    GET_COLUMN_CONTENT_M(R.string.get_column_content_m_code),

    /**
     * 获取专辑详情
     */
    GET_ALBUM_DETAIL_M(R.string.get_album_detail_m_code),
    /**
     * 获取点播相关
     */
    GET_RECOMMENDATION_M(R.string.get_recommendation_m_code),
    /**
     * 搜索節目
     */
    GET_SEARCH_M(R.string.get_search_m_code),
    /**
     *  获取字幕
     */
    GET_SUBTITLES_M(R.string.get_subtitles_m_code),
    /**
     * 获取轮播封面图  更换广告位
     */
    GET_LOOP_VIDEO(R.string.get_loop_video),
    /**
     * 获取 krc 文件
     */
    GET_KRC_FILE(R.string.get_krc_file),

    /**
     * 获取频道分类
     */
    GET_CHANNEL_CATEGORY(R.string.get_channel_category_code),

    /**
     * 获取频道列表
     */
    GET_CHANNEL_LIST(R.string.get_channel_list_code),

    /**
     * 获取电视节目
     */
    GET_EPG(R.string.get_epg_code),

    /**
     * 获取播放链接
     */
    GET_URL(R.string.get_url_code),

    /**
     * 直播推荐
     */
    DISPATCH(R.string.dispatch_code),

    /**
     * 直播推荐
     */
    ALLOCATION(R.string.dispatch2_code),

    /**
     * 直播推荐
     */
    DISPATCH_V2(R.string.dispatch_v2_code),

    /**
     * 直播推荐
     */
    DL_DISPATCH_V2(R.string.dl_dispatch_v2_code),

    /**
     * screen
     */
    SCREEN(R.string.screen_code),


    /**
     * 正在直播列表
     */
    GET_VLIVE_PLAYING(R.string.get_vlive_playing_code),

    /**
     * 直播台列表
     */
    GET_VLIVE_KINDS(R.string.get_vlive_kinds_code),

    /**
     * 直播台频道列表
     */
    GET_VLIVE_CHANNEL(R.string.get_vlive_channel_code),

    /**
     * 直播台所有节目
     */
    GET_VLIVE_ALL_PROGRAM(R.string.get_vlive_all_program_code),
    /**
     * 直播推荐
     */
    MU_DISPATCH(R.string.music_dispatch_code),


    /**
     * 应用分类列表获取
     */
    GET_CATEGORY_LIST(R.string.get_category_list_code),
    /**
     * APP列表获取 应用首页和分类
     */
    GET_APP_LIST(R.string.get_app_list_code),

    /**
     * APP列表获取 应用首页和分类
     */
    GET_APP_LIST_2(R.string.get_app_list_2_code),
    /**
     * 应用详情标签获取
     */
    GET_APP_TAG_LIST(R.string.get_app_tag_list_code),
    /**
     * 应用详情获取
     */
    GET_APP_LIST_BY_BUNDLE_ID(R.string.get_app_list_by_bundle_id_code),

    /**
     * 焦点图
     */
    GET_FOCUS_LIST(R.string.get_focus_list_code),

    /**
     * 上报下载
     */
    REPORT_DOWNLOAD(R.string.report_download_code),
    /**
     * ota 上架开关
     */
    GET_APP_CONTROL(R.string.get_app_control_code),
    /**
     * 应用详情获取
     */
    GET_APP_LIST_BY_BUNDLE_ID_2(R.string.get_app_list_by_bundle_id_2_code),

    /**
     * 设备注册
     */
    REGISTER(R.string.register_code),
    /**
     * 设备登陆接口
     */
    LOGIN(R.string.login_code),
    /**
     * helpConfig
     */
    HELP_CONFIG(R.string.help_config_code),
    /**
     * 通过STBcode 登陆
     */
    STB_LOGIN(R.string.stb_login_code),
    /**
     * 通过STBcode '测试渠道‘ 登陆
     */
    STB_TEST_LOGIN(R.string.stb_test_login_code),
    /**
     * stb 注册
     */
    STB_REGISTER(R.string.stb_register_code),
    /**
     * stb 重新绑定
     */
    STB_REBIND(R.string.stb_rebind_code),
    /**
     * stb 试用
     */
    STB_TRIAL(R.string.stb_trial_code),
    /**
     * 获取在线设备
     */
    ONLINE(R.string.online_code),

    /**
     * CN_RELEASE has no counterpart constant in BuzCode. Its resource name, cn_release, lacks the
     * _code suffix that most entries use, so a search for that suffix will miss it. Its value is
     * whatever id R.string.cn_release receives at build time.
     */
    CN_RELEASE(R.string.cn_release),

    /**
     * CK_STATUS likewise has no BuzCode constant. Its resource name, ckstatus, cannot be derived
     * from the entry name by the lowercase-plus-_code pattern that maps ONLINE to online_code.
     */
    CK_STATUS(R.string.ckstatus),

    /**
     * 设备登陆
     */
    DEVICE_LOGIN(R.string.device_login_code),

    /**
     * 使用订单id获取鉴权状态
     */
    GET_AUTH_PACKAGES(R.string.get_auth_packages_code),

    /**
     * 使用订单code获取鉴权状态
     */
    GET_AUTH_CR_PACKAGES(R.string.get_auth_cr_packages_code),

    /**
     * 获取第三方真实鉴权状态(blbs)
     */
    GET_REAL_AUTH_PACKAGES(R.string.get_real_auth_packages_code),

    /**
     * 使用ordercode 获取鉴权状态
    */
    GET_AUTH_PACKAGES_BY_CODE(R.string.get_auth_packages_by_code),

    /**
     * adb 打开和关闭功能
     */
    ADB_HELPER(R.string.adb_helper),
    //==========================================

    /**
     * 歌曲识别
     */
    RECOGNIZE(R.string.recognize_code),
    /**
     * 配置相关
     */
    CONFIGURATION(R.string.configuration_code),

    /**
     * 获取歌曲分类
     */
    GET_KTV_TAGS_LIST(R.string.get_ktv_tags_list_code),
    /**
     * 获取指定分类栏目
     */
    COLUMNS(R.string.columns_code),

    /**
     * ktv上获取频道列表
     */
    CHANNEL(R.string.channel_code),
    /**
     * 查询歌曲列表
     */
    SONG_LIST(R.string.song_list_code),

    /**
     * 查询歌曲列表
     */
    QUERY_SONG_LIST(R.string.query_song_list_code),
    /**
     * 查询歌曲列表
     */
    QUERY_SONG_LIST_V2(R.string.query_song_list_v2_code),
    /**
     * 查询歌星列表
     */
    SINGER_LIST(R.string.singer_list_code),

    /**
     * 查询歌星列表
     */
    QUERY_SINGER_LIST(R.string.query_singer_list_code),
    /**
     * 查询点歌专辑列表
     */
    SUBJECT_LIST(R.string.subject_list_code),
    /**
     * 查询专辑信息
     */
    SUBJECT_INFO(R.string.subject_info_code),

    /**
     * 查询单曲信息
     */
    SONG_INFO(R.string.song_info_code),

    /**
     * 查询单曲信息 v2
     */
    SONG_INFOV2(R.string.song_info_code_v2),

    /**
     * 查询推荐点歌列表
     */
    RECOMMEND_SONG_LIST(R.string.recommend_song_list_code),

    /**
     * 查询推荐点歌歌星
     */
    RECOMMEND_SINGER_LIST(R.string.recommend_singer_list_code),

    /**
     * 查询歌星专辑
     */
    SINGER_ALBUM(R.string.singer_album_code),
    // ==================================================
    /**
     * 获取手机 IP 信息
     */
    GET_IP_API(R.string.get_ip_api_code),
    /**
     * 手机直播
     */
    GET_MOBILE_LIVE_DATA(R.string.get_mobile_live_data_code),
    /**
     * 手机直播2
     */
    GET_MOBILE_LIVE_DATA2(R.string.get_mobile_live_data2_code),
    /**
     * 获取手机回播源（手机端）
     */
    GET_MOBILE_VOD_URL(R.string.get_mobile_vod_url_code),
    /**
     * 获取播放列表
     */
    GET_PLIST(R.string.get_plist_code),
    /**
     * 手机分类（手机端）
     */
    GET_MOBILE_CHANNEL_CATEGORY(R.string.get_mobile_channel_category_code),
    /**
     * mobile 注册
     */
    M_REGISTER(R.string.m_register_code),
    /**
     *  mobile 注册2 - 通过电话号码
     */
    M_REGISTER2(R.string.m_register2_code),
    /**
     * mobile 登录
     */
    M_LOGIN(R.string.m_login_code),
    /**
     *  mobile 登录2 - 通过电话号码
     */
    M_LOGIN2(R.string.m_login2_code),
    /**
     *  鉴权
     */
    M_AUTH(R.string.m_auth_code),
    /**
     * 找回密码
     */
    M_RETRIEVE_PWD(R.string.m_retrieve_pwd_code),
    /**
     * 试用
     */
    M_PROBATION_AUTH(R.string.m_probation_auth_code),
    /**
     *  mobile 我的包月
     */
    MY_PACKAGE(R.string.my_package_code),

    /**
     * 绑定接口
     */
    M_BIND(R.string.m_bind_code),
    /**
     * mobile 重新绑定
     */
    M_REBIND(R.string.m_rebind_code),
    /**
     *  mobile 解绑
     */
    M_UNBIND(R.string.m_unbind_code),

    /**
     * 解绑盒子
     */
    UNBIND(R.string.unbind_code),

    /**
     * 获取应用更新信息
     */
    UPDATE_CHECK(R.string.update_check_code),

    /**
     * 获取应用更新信息2
     */
    UPDATE_CHECK2(R.string.update_check2_code),

    /**
     * 获取所有产品列表
     */
    GET_PRODUCTS(R.string.get_products_code),

    /**
     * 根据产品获取栏目
     */
    GET_PRODUCT_COLUMNS(R.string.get_product_columns_code),

    /**
     * 根据产品获取栏目 - 使用缓存
     */
    GET_PRODUCT_COLUMNS_CACHE600S(R.string.get_product_columns_cache600s_code),

    /**
     * 获取产品包关联参数列表
     */
    GET_PRODUCT_PARAM_LIST(R.string.get_product_param_list_code),

    /**
     * 根据产品获取栏目 - 远程数据
     */
    GET_PRODUCT_COLUMNS_REMOTE_ONLY(R.string.get_product_columns_remote_only_code),
    /**
     * 获取所有产品列表
     */
    GET_PRODUCTS_CACHE600S(R.string.get_products_cache600s_code),
    /**
     * 根据产品获取栏目 - 使用缓存
     */
    GET_PRODUCT_COLUMNS_CACHE_ONLY(R.string.get_product_columns_cache_only_code),

    /**
     * 获取更新域名文件url
     */
    GET_RETRY_HOSTS_FILE_URL(R.string.get_retry_hosts_file_url),

    /**
     * 获取retry替换 url
     */
    GET_ORZ_URL_REPLACEMENT(R.string.get_orz_url_replacement),
    /**
     * 用户日志上传
     */
    UPLOAD_DATA(R.string.upload_data_code),
    /**
     *心跳相关
     */
    HEARD_BEAT(R.string.heard_beat_code),
    // ===================start rtk 版本==========================
    /**
     * 心跳相关 2
     */
    HEART_BEAT2(R.string.heart_beat_2_code),

    /**
     * 软件升级
     */
    OTA_PUT(R.string.ota_put),

    /**
     * 获取 模版版本
     */
    GET_TEMPLATE_VERSION(R.string.get_template_version_code),

    /**
     * 获取模版配置项
     */
    GET_TEMPLATE_TAB(R.string.get_template_tab_code),

    /**
     * 获取模版单元配置项
     */
    GET_TAB_CELL(R.string.get_tab_cell_code),

    /**
     * 获取模版 ext
     */
    GET_TEMPLATE_EXT(R.string.get_template_ext_code),
    /**
     * 后台开关获取接口
     */
    IS_BACKDOOR_ENABLE(R.string.is_backdoor_enable_code),
    /**
     * 首页轮播广告
     */
    GET_BANNERS(R.string.get_banners),

    /**
     * 根据 id 获取播放列表
     */
    GET_PLAYLIST(R.string.get_playlist),

    // =================================== rtk 版本结束 ========================================
    /**
     * 最近观看列表
     */
    GET_RESUME_POINT_LIST(R.string.get_resume_point_list_code),
    /**
     * 收藏列表
     */
    GET_BOOKMARK_LIST(R.string.get_bookmark_list_code),
    /**
     * 获取续播点
     */
    GET_RESUME_POINT(R.string.get_resume_point_code),
    /**
     * 添加续播点
     */
    PUT_RESUME_POINT(R.string.put_resume_point_code),
    /**
     * 添加收藏
     */
    PUT_BOOKMARK(R.string.put_bookmark_code),
    /**
     * 删除收藏
     */
    DELETE_BOOKMARK(R.string.delete_bookmark_code),
    /**
     * 是否已收藏
     */
    CHECK_BOOKMARK(R.string.check_bookmark_code),
    /**
     * 获取 web api 列表
     */
    GET_API_LIST(R.string.get_api_list_code),

    /**
     * This entry shares its name with BuzCode.SEND_DATA, whose value is US08. Here, though, value
     * is the Int id of R.string.send_data_code, so it cannot be compared with that string
     * directly; the resource must first be resolved to text, and that text is not visible here.
     */
    SEND_DATA(R.string.send_data_code),

    /**
     * 广告信息 7200
     */
    GET_MARQUEE_CACHE7200S(R.string.get_marquee_cache7200s_code),

    /**
     * 广告信息
     */
    GET_MARQUEE_CONTENT(R.string.get_marquee_content),
    /**
     * 获取最新的 h5 版本
     */
    GET_HTML_VERSION(R.string.html_version),
    /**
     * 用户登陆
     */
    EDU_LOGIN(R.string.edu_login),
    /**
     * 用户注册
     */
    EDU_REGISTER(R.string.edu_register),

    /**
     * This entry opens a run of GET_PERSON_* and study-related entries that follows EDU_LOGIN and
     * EDU_REGISTER; none of them has a constant in BuzCode. Like those entries, its resource name
     * has no _code suffix. The trailing comma after CHK_UPLOAD lets a new entry be appended at the
     * end without editing that line.
     */
    GET_PERSON_PLAN_ITEM_LIST(R.string.get_person_plan_item_list),
    /**
     *词汇分页列表
     */
    GET_PERSON_WORD_LIST(R.string.get_person_word_list),
    /**
     *学习记录
     */
    GET_PERSON_STUDY_RECORD(R.string.get_person_study_record),
    /**
     * 计划完成结果提交
     */
    REPORT_STUDY_RESULT(R.string.report_study_result),
    /**
     * 应用启动获取内容配额配置
     */
    DCFG_GET_CFG(R.string.dcfg_get_cfg),

    /**
     * 上传日志
     */
    UPLOAD_LOG(R.string.upload_log),

    /**
     * 校验上报
     */
    CHK_UPLOAD(R.string.check_upload),

}
