package com.xyz.base.service.help.bean

/**
 * {
 * "devicehelps": [
 * {
 * "id": 6,
 * "language": "en",
 * "title": "en-US",
 * "version": "0e2b3013766c45fe836c33951c6669dc",
 * "fileUrl": "https: //files.example/file/aaaa.md",
 * "fileSize": 65212,
 * "fileMd5": "147842e2dc9f69eaadf79e1ce1750e0e",
 * "updatedAt": 1616606075459,
 * "deviceModel": "MG1-GUN"
 * },
 * {
 * "id": 7,
 * "language": "zh-CN",
 * "title": "zh-CN",
 * "version": "0e2b3013766c45fe836c33951c6669dc",
 * "fileUrl": "https: //files.example/file/aaaa.md",
 * "fileSize": 65212,
 * "fileMd5": "147842e2dc9f69eaadf79e1ce1750e0e",
 * "updatedAt": 1616606075459,
 * "deviceModel": "MG1-GUN"
 * },
 * {
 * "id": 8,
 * "language": "ru",
 * "title": "ru",
 * "version": "230fbe1b8b19d39785bd14c7c032057d",
 * "fileUrl": "https: //files.example/file/aadf.html",
 * "fileSize": 65212,
 * "fileMd5": "d0e4b2dc5ddc08123f53bcb00e0c23c6",
 * "updatedAt": 1616606075459,
 * "deviceModel": "MG1-GUN"
 * }
 * ],
 * "devicehelpErrors": []
 * }
 */
data class HelperVersionBean(
    val deviceModel: String,
    val fileMd5: String,
    val fileSize: Long,
    val fileUrl: String,
    val id: Long,
    val language: String,
    val title: String,
    val version: String,
)
