package com.xyz.base.service.svc

/** The body is not the service's (an HTML page, or a tag that is not this process's). */
class InvalidNetworkResponseException : BadResponseException("NETWORK", null)
