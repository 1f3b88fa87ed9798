package com.xyz.base.service

import com.google.gson.Gson
import com.xyz.base.service.ktv.bean.SongInfo
import com.xyz.base.service.live.api.VLiveService
import com.xyz.base.service.music.api.MusicService
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
class ServiceApisTest {
    /**
     * The last request built; each call below overwrites it.
     */
    private var sent: Request? = null

    // Builds each request and keeps it instead of sending it.
    private val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1/")
        .callFactory(Call.Factory { sent = it; error("not sent") })
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create()).build()

    @Test
    fun requestsCarryTheirArgumentsWhereThePathAndMethodWantThem() {
        val music = retrofit.create(MusicService::class.java)
        // test() subscribes, which builds and stores the request. The error from the call factory
        // goes to the test observer, not to the test.
        music.getSingerList(1, 20, "M", "A", "CN", 0).test()
        assertEquals("/video-operation/api/aud/audioSingerList/1/20/M/A/CN/0.json", sent!!.url.encodedPath)
        music.getSingerAlbumList(1, 20, 7, 0).test()
        assertEquals("http://127.0.0.1/video-operation/api/aud/audioAlbumList/1/20/7/0.json", sent!!.url.toString())

        retrofit.create(VLiveService::class.java).getPlaying("{}".toRequestBody()).test()
        // The request body goes with POST, and the method and path are checked together.
        assertEquals("POST /fscarousel/getPlaying", "${sent!!.method} ${sent!!.url.encodedPath}")
    }

    @Test
    fun aSongInfoWithBackgroundsAndLyricsSerializes() {
        val song = Gson().fromJson("""{"albumId":5,"backgroundList":[{"contentId":9}],"kmList":[{}]}""", SongInfo::class.java)
        // Passes only if writeObject throws no NotSerializableException, that is, every nested
        // bean, including those in the background and lyric lists, is Serializable.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(song)
    }
}
