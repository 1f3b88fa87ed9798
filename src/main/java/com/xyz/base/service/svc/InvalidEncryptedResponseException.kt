package com.xyz.base.service.svc

/** The body could not be decrypted. */
class InvalidEncryptedResponseException : BadResponseException("DECRYPT", null)
