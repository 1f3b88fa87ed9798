package com.xyz.download.support

import com.xyz.base.utils.Dispatcher

/**
 * 特殊的监听器调度器
 *
 * 主要针对于[PackageDownloadListener]
 */
class SpecialDispatcher(name: String) : Dispatcher<PackageDownloadListener>(name) {

}
