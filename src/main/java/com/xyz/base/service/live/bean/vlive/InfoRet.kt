/*
 * Generic wrapper pairing one info payload with ret and desc strings.
 */
package com.xyz.base.service.live.bean.vlive

import com.xyz.base.utils.support.Bean

class InfoRet<DATA> : Bean {
	var info: DATA? = null
	var ret: String? = null
	var desc: String? = null
}
