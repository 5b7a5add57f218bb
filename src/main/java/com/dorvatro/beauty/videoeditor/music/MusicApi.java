/*
 * Declares the single Retrofit call that fetches the music groups; its Cache-Control header lets
 * an HTTP cache serve a stored response within that age.
 */
package com.dorvatro.beauty.videoeditor.music;

import com.dorvatro.beauty.videoeditor.music.bean.MusicResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface MusicApi {
    @GET("Material_library/public/V1/DorvaTroPlus/getGroupAudioNew?statue=2")
    @Headers({"Cache-Control: public, max-age=604800"}) // one week
    Call<MusicResponse> getMusicGroups();
}
