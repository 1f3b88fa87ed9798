/*
 * Holds a category's numeric kind id, name and ver string.
 */
package com.xyz.base.service.live.bean.vlive

import com.xyz.base.utils.support.Bean

class CategoryBean : Bean {
	var kindId: Int = 0
	var name: String? = null
	var ver: String? = null
}
