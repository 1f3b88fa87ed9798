/*
 * Generic wrapper pairing a list payload with ret and desc strings.
 */
package com.xyz.base.service.live.bean.vlive

import com.xyz.base.utils.support.Bean

class ListRet<DATA> : Bean {
	var list: List<DATA>? = null
	var ret: String? = null
	var desc: String? = null
}
