package com.zy.course.shadow;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco 2.0 keeps fetched bytes in native memory chunks (libimagepipeline.so), which the JVM
 * can't load: a download then dies in OkHttp's thread and the image never arrives. Java buffer
 * chunks (MemoryChunkType.BUFFER_MEMORY) hold them here instead.
 */
@Implements(ImagePipelineConfig.class)
public class ShadowImagePipelineConfig {

    @Implementation
    protected int getMemoryChunkType() {
        return 1;
    }
}
