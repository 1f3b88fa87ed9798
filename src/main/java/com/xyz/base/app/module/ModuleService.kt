package com.xyz.base.app.module

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * @describe 模块标识、模块对外提供接口
 */
interface ModuleService : IProvider {
}
