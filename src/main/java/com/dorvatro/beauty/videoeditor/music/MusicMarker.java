/*
 * Declares no methods, so implementing it adds only the type itself.
 */
package com.dorvatro.beauty.videoeditor.music;

public interface MusicMarker {
}
