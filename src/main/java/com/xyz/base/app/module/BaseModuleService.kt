/*
 * Combines the context-holding ARouter provider base with the ModuleService interface and adds
 * nothing else.
 */
package com.xyz.base.app.module

abstract class BaseModuleService : BaseARouterProvider(), ModuleService {

}
